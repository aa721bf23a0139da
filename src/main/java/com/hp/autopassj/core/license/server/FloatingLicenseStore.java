/*
 * Holds a group's floating licenses in the inherited m_licenses list. Reads are guarded by the
 * static read lock and changes by the static write lock, and these locks are shared by every store
 * instance. Each removal takes licenses out of the list and releases their per-license locks. When
 * an action is given, it also tells FloatingLicenseStatusManager. Lookups match on feature ID and
 * version. replace swaps one license for another under the write lock.
 */
package com.hp.autopassj.core.license.server;

import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.notify.FloatingLicenseStatusManager;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.exception.license.LicenseStoreException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class FloatingLicenseStore extends AbstractLicenseStore {

    public FloatingLicenseStore(String argAutopassGroup) {
        super(argAutopassGroup);
    }

    @Override
    public void addLicense(List<License> argLicenseList, 
                           FloatingLicenseStatusManager.LicenseAction argAction)
            throws LicenseStoreException {
        // Adds with the base class's duplicate check and notification and changes nothing.
        super.addLicense(argLicenseList, argAction);
    }

    @Override
    public List<License> removeLicense(Feature argFeature, FloatingLicenseStatusManager.LicenseAction argAction)
            throws LicenseStoreException {

        List<License> licenses = new ArrayList<License>();
        try {
            // getLicense then takes the read lock while the write lock is held.
            // ReentrantReadWriteLock lets the thread that holds the write lock also take the read
            // lock, so this does not block.
            s_writeLock.lock();
            licenses = getLicense(argFeature);
            for (License license : licenses) {
                // Each match is handled one at a time. With two licenses for feature 5 and version
                // "1.0", both are removed and unlocked, and two notifications go out. A null
                // action skips the notifications.
                m_licenses.remove(license);
                unlockLicense(license);

                // Notify the floating license status manager
                if (argAction != null) {
                    FloatingLicenseStatusManager.notifyRemoveLicense(license, argAction);
                }
            }
        } finally {
            //Release write reentrant lock
            s_writeLock.unlock();
        }
        return licenses;
    }

    /**
     * Removes the given licenses from the LicenseStore and releases their locks.
     *
     * @return
     */
    @Override
    public boolean removeLicense(List<License> argLicense, 
                                 FloatingLicenseStatusManager.LicenseAction argAction)
            throws LicenseStoreException {

        //Acquire write lock for reading and writing license store
        try {
            s_writeLock.lock();
            boolean removed = false;
            // Returns true if at least one license was removed.
            removed = m_licenses.removeAll(argLicense);
            if (argAction != null) {
                // The notification gets the list exactly as passed in, including any licenses that
                // were not in the store.
                FloatingLicenseStatusManager.notifyRemoveLicense(argLicense, argAction);
            }
            // Per-license locks are released only after the notification.
            unlockLicenses(argLicense);
            return removed;
        } finally {
            //Release write lock
            s_writeLock.unlock();
        }
    }

    @Override
    public List<License> getLicense(Feature argFeature)
            throws LicenseStoreException {
        List<License> licenses = new ArrayList<License>();

        try {
            //Acquire read lock to read Feature details
            s_readLock.lock();

            for (License license : m_licenses) {
                // Feature IDs are compared as ints and versions with a case-sensitive equals, so
                // "1.0" does not match "1.0a" or a version that differs only in case.
                if (argFeature.getFeatureID() == license.getFeatureID() &&
                        argFeature.getFeatureVersion().equals(license.getFeatureVersion())) {
                    licenses.add(license);
                }
            }
        } finally {
            //Release read lock
            s_readLock.unlock();
        }
        return licenses;
    }

    @Override
    public boolean checkIfLicenseExists(Feature argFeature) {
        List<License> licenses = new ArrayList<License>();

        try {
            // A LicenseStoreException leaves the list empty, so the method reports false.
            licenses = getLicense(argFeature);
        } catch (LicenseStoreException e) {
            // ignored; treated as no license found
        }

        if (!licenses.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean checkIfLicenseExists(License argLicense) throws LicenseStoreException {
        boolean isExist = false;
        try {
            //Acquire read lock to read Feature details
            s_readLock.lock();
            // The match uses License.equals through List.contains.
            if (m_licenses.contains(argLicense)) {
                isExist = true;
            }
        } finally {
            //Release read lock
            s_readLock.unlock();
        }
        return isExist;

    }

    @Override
    public boolean removeLicense(License argLicense, FloatingLicenseStatusManager.LicenseAction argAction)
            throws LicenseStoreException {

        //Acquire write lock for reading and writing license store
        try {
            s_writeLock.lock();
            // This is false when the license was absent, but the notification and the unlock still
            // run.
            boolean removed = m_licenses.remove(argLicense);
            // Notify the floating license status manager
            if (argAction != null) {
                FloatingLicenseStatusManager.notifyRemoveLicense(argLicense, argAction);
            }
            unlockLicense(argLicense);
            return removed;
        } finally {
            //Release write lock
            s_writeLock.unlock();
        }

    }

    /**
     * Returns allLicenses With Only Actual Explicit Features
     * @param argProductDefinition
     * @return List<License>
     * @throws LicenseStoreException
     */
    @Override
    public List<License> getAllLicenses(ProductDefinition argProductDefinition) throws LicenseStoreException {

    	// Maps each explicit feature ID to the versions the product definition allows for it.
    	HashMap<Integer, ArrayList<String>> explicitFeatureIDsMap = ProductDefinitionUtility.getExplicitFeaturesList(argProductDefinition);
        Set<Integer> expFeatureIDs = explicitFeatureIDsMap.keySet();

        List<License> allLicenses = new ArrayList<>();
        ArrayList<String> versions = new ArrayList<>();

        // A license is kept when its ID is a key and its version matches any listed version,
        // ignoring case. With ID 7 mapped to ["1.0", "2.0"], license 7/"2.0" is kept and 7/"3.0"
        // is dropped. The break stops at the first matching version.
        for(License lic: m_licenses){
                for(Integer theFeatureID: expFeatureIDs){
                	if(theFeatureID.intValue() == lic.getFeatureID()){
                        versions = explicitFeatureIDsMap.get(theFeatureID);
                        for(String version:versions){
                           if(lic.getFeatureVersion().equalsIgnoreCase(version)){
                               allLicenses.add(lic);
                               break;
                           }
		        }
		    }
		}
            }
        return allLicenses;
    }

    /**
     * Replaces a license in license store: removes the old license if present and
     * adds the new license.
     *
     * @return
     */
    @Override
    public boolean replace(License argOldLicense, License argNewLicense)
            throws LicenseStoreException {
        try {
            s_writeLock.lock();
            if (m_licenses.contains(argOldLicense)) {
                m_licenses.remove(argOldLicense);
            }
                // The new license is added whether or not the old one was there, and without the
                // contains check that addLicense uses.
                m_licenses.add(argNewLicense);
        } finally {
            //Release write lock
            s_writeLock.unlock();
        }
        // The result is true whenever the method returns normally.
        return true;
    }

    /**
     * Does nothing for the floating license store.
     * @param argLastModified
     */
    @Override
    public void setLastModified(int argLastModified) {
        // The floating store tracks no modification time, so this is a no-op.
        return;
    }
}
