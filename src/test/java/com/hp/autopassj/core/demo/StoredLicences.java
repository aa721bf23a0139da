package com.hp.autopassj.core.demo;

import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseDataSource;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.server.FloatingLicense;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test support: licences built directly (not from a licence key) and put into the licence store of a demo session
 * the way Installer does after the check (LicenseStore.addLicense). The session must use {@link #SETTING}: the
 * licence file would be read back and its keys checked again, which built licences cannot pass, so the session's
 * licences are kept by {@link Memory} instead, a data source configured through autopassj.datasource.impl.
 */
public final class StoredLicences {

    /** The DemoSession setting that makes the session keep its licences in a {@link Memory} data source. */
    public static final String SETTING = "autopassj.datasource.impl=" + Memory.class.getName();

    /**
     * Static helpers only; the class is never instantiated.
     */
    private StoredLicences() {
    }

    /**
     * A seat licence of the demo product (feature version 1.0) locked to the IP address 127.0.0.1.
     *
     * @param id its licence id and source string
     * @param featureID the feature
     * @param capacity its capacity
     * @param start start date, seconds since the epoch
     * @param expiry expiry date, seconds since the epoch, or License.PERMANENT
     */
    public static License seat(String id, int featureID, long capacity, long start, long expiry) throws Exception {
        // Each licence field maps to a list of string values.
        Map<String, List<String>> fields = new HashMap<String, List<String>>();
        fields.put("licenseID", Arrays.asList(id));
        fields.put("featureID", Arrays.asList(String.valueOf(featureID)));
        fields.put("featureVersion", Arrays.asList("1.0"));
        fields.put("description", Arrays.asList("Built for a test"));
        License license = new License(id, License.LicenseFormat.OVKEY4, null, null, fields);
        license.setCapacity(capacity);
        // Actual capacity starts equal to capacity, so the stored licence reports its full
        // capacity.
        license.setActualCapacity(capacity);
        license.setExtStartDate(start);
        license.setExtExpiryDate(expiry);
        // The licence is locked by IP address only. The address is set both as the single IP
        // address and as the list of addresses.
        license.setLockedTypeList(new ArrayList<Integer>(Arrays.asList(Lock.IP_ADDRESS)));
        license.setIPAddress("127.0.0.1");
        license.setIpAddresses(new ArrayList<String>(Arrays.asList("127.0.0.1")));
        return license;
    }

    /**
     * A floating licence of the demo product (feature version 1.0, password type 101) issued by the licence server
     * at 127.0.0.1 on the given port over http; its fields are set directly instead of read from a verified string.
     *
     * @param id its licence id and licence string
     * @param featureID the feature
     * @param port the licence server's port
     */
    public static FloatingLicense floating(String id, int featureID, int port) throws Exception {
        // No real key stands behind the string, so decrypt does nothing. getLicenseID returns the
        // given id because no decryption fills it in.
        FloatingLicense license = new FloatingLicense(id) {
            @Override
            public void decrypt() {
            }

            @Override
            public String getLicenseID() {
                return id;
            }
        };
        license.setFeatureID(featureID);
        license.setFeatureVersion("1.0");
        license.setPasswordType(101);
        // The licence server is named by these attributes, all of them strings in lists.
        license.getAttibuteList().put("serverHostName", Arrays.asList("127.0.0.1"));
        license.getAttibuteList().put("serverPort", Arrays.asList(String.valueOf(port)));
        license.getAttibuteList().put("serverProtocol", Arrays.asList("http"));
        return license;
    }

    /** Adds the licences to the store of the session's group (the default group) as Installer does. */
    public static void add(License... licenses) throws Exception {
        // The group must be the one the session uses, or the licences land in a store the session
        // never reads. Arrays.asList is fixed-size, so it is copied into an ArrayList.
        ConfigurationManager.getConfiguration("AUTOPASS_DEFAULT_GROUP").getConfigurationManager().getLicenseStore()
                .addLicense(new ArrayList<License>(Arrays.asList(licenses)));
    }

    /** A licence data source that keeps the licence strings in memory and is never changed from outside. */
    public static class Memory extends LicenseDataSource {

        /**
         * Licence strings are kept in the order they were persisted, and duplicates are kept.
         */
        private final ArrayList<String> m_licenses = new ArrayList<String>();

        @Override
        public synchronized ArrayList<String> getLicenses() {
            // Returns a copy, so callers cannot change the stored list.
            return new ArrayList<String>(m_licenses);
        }

        @Override
        public synchronized boolean persist(String argLicense) {
            return m_licenses.add(argLicense);
        }

        @Override
        public synchronized boolean persist(List<String> argLicenses) {
            return m_licenses.addAll(argLicenses);
        }

        @Override
        public synchronized boolean remove(String argLicense) {
            // ArrayList.remove removes only the first equal string.
            return m_licenses.remove(argLicense);
        }

        @Override
        public synchronized boolean removeLicenseSet(List<String> argLicenses) {
            // removeAll removes every equal string, duplicates included.
            return m_licenses.removeAll(argLicenses);
        }

        @Override
        public boolean isDirty(long lastSyncTime) {
            // Nothing changes the licences from outside, so the store never has to read them
            // again.
            return false;
        }

        @Override
        public long getCurrentAccessTime() {
            // A constant access time, consistent with never being dirty.
            return 1L;
        }

        /**
         * Locking is not needed here because the methods that change the list are synchronized.
         */
        @Override
        public void lockDataSource(boolean readOnly) {
        }

        @Override
        public void releaseDataSource() {
        }
    }
}
