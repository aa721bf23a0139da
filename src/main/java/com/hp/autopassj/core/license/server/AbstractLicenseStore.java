package com.hp.autopassj.core.license.server;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.ClockTamper;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.notify.FloatingLicenseStatusManager;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * LicenseStore is responsible for managing the licenses in the system.  It stores all the
 * in-use licenses.
 */

//Provides Generic implementation for all license store classes
public abstract class AbstractLicenseStore implements LicenseStore {

	/**
	 * The read/write lock below is static, so every store instance in the process shares one lock;
	 * a write on any store blocks reads on all of them.
	 */
	private static Logger LOG = Logger.getLogger(AbstractLicenseStore.class.getName());

	/**
     * Licenses held in the store.
     */
	protected List<License> m_licenses = Collections.synchronizedList(new ArrayList<License>());

    /**
     * Map of lock against each license
     */
    protected Map<License, ReentrantLock> m_licenseLock =
            Collections.synchronizedMap(new HashMap<License, ReentrantLock>());

    /**
     * Reentrant read write lock for license store that provides lock for license store
     */
    protected static ReentrantReadWriteLock s_reentarantReadWriteLock =
            new ReentrantReadWriteLock(true);

    /**
     * Read lock for floating license store
     */
    protected static ReentrantReadWriteLock.ReadLock s_readLock =
            s_reentarantReadWriteLock.readLock();

    /**
     * Write lock for floating license store
     */
    protected static ReentrantReadWriteLock.WriteLock s_writeLock =
            s_reentarantReadWriteLock.writeLock();

    // autopass group name
    public String m_autopassGroup;

    /**
     * Constructor
     * @param argAutopassGroup
     */
    public AbstractLicenseStore(String argAutopassGroup) {
        m_autopassGroup = argAutopassGroup;
    }

    @Override
    public void addLicense(List<License> argLicenseList, FloatingLicenseStatusManager.LicenseAction argAction)
            throws LicenseStoreException {
        // The lock is taken inside try, so if lock() itself failed the finally would call unlock()
        // on a lock this thread does not hold.
        try {
            //Acquire write lock for writing license
            s_writeLock.lock();

            // check for duplicates
            for (License l : argLicenseList) {
                // Duplicates are judged by License.equals, and the check is linear, so adding n
                // licenses to a store of m costs about n times m comparisons.
                if (!m_licenses.contains(l))
                    m_licenses.add(l);
            }

            // Notify the floating license status manager
            if (argAction != null) {
                // The manager is notified with the whole argument list, including entries skipped
                // above as already present.
                FloatingLicenseStatusManager.notifyAddLicense(argLicenseList, argAction);
            }

        } finally {
            //Release write lock
            s_writeLock.unlock();
        }
    }

    /**
     * Removes all licenses.
     */
    @Override
    public List<License> removeAll(String argAction)
            throws LicenseStoreException {
        // The snapshot is taken before the write lock is held, so a license added between this
        // copy and clear() is removed but not returned.
        List<License> licenseRemoved = new ArrayList<License>(m_licenses);

        try {
            //Acquire write lock for writing licenses
            s_writeLock.lock();

            // Clearing first means the manager is always passed the now empty list, never the
            // removed licenses.
            m_licenses.clear();

            // Notify the floating license status manager
            if (argAction != null) {
                // Any non-null argAction triggers notification, but the action sent is always
                // REMOVE_ALL; the string value itself is not used.
                FloatingLicenseStatusManager.notifyRemoveLicense(m_licenses,
                        FloatingLicenseStatusManager.LicenseAction.REMOVE_ALL);
            }
        } finally {
            //Release write lock
            s_writeLock.unlock();
        }

        return licenseRemoved;
    }

    /**
     * returns all licenses with password type 101.
     */
    @Override
    public List<License> getAllLicenses()
            throws LicenseStoreException {
        // Only licenses whose password type is 101 are returned; all others stay in the store but
        // are never listed here or by methods built on this one.
        List<License> licenses = new ArrayList<License>();

        try {
            //Acquire read lock to read licenses
            s_readLock.lock();

            for (License license : m_licenses) {
                if (license.getPasswordType() == 101)
                {
                    licenses.add(license);
                }
             }

        } finally {
            //Release read lock
            s_readLock.unlock();
        }
        //adding clock tamper in the last
        ClockTamper clockTamper =
                ConfigurationManager.getConfiguration(this.m_autopassGroup).getClockTampering();

        // The clock tamper check runs after the read lock is released, so adding the tamper
        // license never happens under the store lock.
        if(clockTamper.checkIfMachineIsClockTampered()) {
            //If the product is clock tampered and not in grace period then set the only clock
            //tampered license
            if(clockTamper.checkIfExceedsGracePeriod(true)){
                // The tamper license is appended to the filtered copy, not to the store, so it
                // only shows up in this result.
                clockTamper.addClockTamperLicense(licenses);
            }
        }else {
            //Once clock tampering is detected it should always be tracked afterwards
            if (ClockTamper.isClockTamperingTracked) {
                // When no tampering is seen now but it was tracked before, each read refreshes the
                // stored last access time.
                clockTamper.updateLicenseStoreLastAccessTime();
            }
        }
        return licenses;
    }

    /**
     * Returns all licenses belonged to a particular lic server
     */
    @Override
    public List<License> getAllLicenses(LicenseServer argLicenseServer) throws LicenseStoreException {
        // Built on the filtered list above, so only type 101 server licenses are matched,
        // including any appended clock tamper license that is a ServerLicense.
        List<License> licensesFromStore = getAllLicenses();
        List<License> licenseList = new ArrayList<License>();
        LicenseServer licenseServer = null;
        for (License license : licensesFromStore) {
            if (license instanceof ServerLicense) {
                licenseServer = getLicenseServer((ServerLicense) license);
                // Matching uses checkEquals, so a license whose primary or first secondary equals
                // either server of the argument is included.
                if (checkEquals(licenseServer,argLicenseServer)) {
                    licenseList.add(license);
                }
            }
        }
        return licenseList;
    }

    /** Check if arg1 and arg2 are identical if not it will consider
     * them identical if primary and secondary license server
     * entries match.
     * cases covered:
     *             Case 1: primary and primary are matching
     *   		   Case 2: secondary and secondary are matching
     *   		   Case 3: primary is matching with secondary and vice versa.
     * @param argLicenseServer1
     * @param argLicenseServer2
     * @return
     */
    private boolean checkEquals(LicenseServer argLicenseServer1, LicenseServer argLicenseServer2) {
	   // check if primary is matching
	   if(isValid(argLicenseServer1,argLicenseServer2)) {
		   // Equal primaries match at once; neither argument may be null here, as equals is called
		   // on the first.
		   return true;
	   }
	   LicenseServer sLicenseServer = null;
	   if((argLicenseServer1.getSecondaryList() != null && !argLicenseServer1.getSecondaryList().isEmpty())
				&& (argLicenseServer2.getSecondaryList() != null && !argLicenseServer2.getSecondaryList().isEmpty())) {
		   List<LicenseServer> licenseServer1SecondaryList = argLicenseServer1.getSecondaryList();
		   List<LicenseServer> licenseServer2SecondaryList = argLicenseServer2.getSecondaryList();
		   // case: primary with first secondary.
		   sLicenseServer = licenseServer2SecondaryList.get(0);
		   if(isValid(argLicenseServer1,sLicenseServer)) {
			   return true;
		   }
		   for (LicenseServer licenseServer1 : licenseServer1SecondaryList) {
			   for (LicenseServer licenseServer2 : licenseServer2SecondaryList) {
				   if(isValid(licenseServer1,licenseServer2)) {
					   return true;
				   }
			   }
		   }
	   } else if(argLicenseServer2.getSecondaryList() != null && !argLicenseServer2.getSecondaryList().isEmpty()) {
		   // Only the first secondary of each list is tried in these one-sided branches.
		   sLicenseServer = argLicenseServer2.getSecondaryList().get(0);
		   if(isValid(argLicenseServer1,sLicenseServer)) {
			   return true;
		   }
	   } else if (argLicenseServer1.getSecondaryList() != null && !argLicenseServer1.getSecondaryList().isEmpty()) {
		   sLicenseServer = argLicenseServer1.getSecondaryList().get(0);
		   if(isValid(argLicenseServer2,sLicenseServer)) {
			   return true;
		   }
	   }
	return false;
    }

	private boolean isValid(LicenseServer argLicenseServer1, LicenseServer argLicenseServer2) {
		return argLicenseServer1.equals(argLicenseServer2);
	}

    /**
     * Returns all license servers extracted from all available licenses
     */
    private List<LicenseServer> getLicenseServers(List<License> argLicenseList)
            throws LicenseStoreException {
        // Servers are keyed by their toString text, so two servers print alike are treated as one.
        Map<String, LicenseServer> licenseServerMap =
                Collections.synchronizedMap(new HashMap<String, LicenseServer>());
        Set<String> keySet = Collections.synchronizedSet(new HashSet<String>());
        for (License license : argLicenseList) {
            // standard license do not have associated lic server
            if (license instanceof ServerLicense) {
                LicenseServer licenseServer = getLicenseServer((ServerLicense) license);
                String key = licenseServer.toString();
                List<LicenseServer> slist = licenseServer.getSecondaryList();
                String skey = null;
                keySet.add(key);
                if (slist != null && !slist.isEmpty()) {
                    LicenseServer sLicenseServer = slist.get(0);
                    skey = sLicenseServer.toString();
                    keySet.add(skey);
                }
                if (skey != null) {
                    // Both concatenation orders are checked so a pair listed as primary A with
                    // secondary B and one listed as B with A count once; e.g. keys "A"+"B" and
                    // "B"+"A".
                    String key1 = key + skey;
                    String key2 = skey + key;
                    // Avoid duplication
                    if (!licenseServerMap.containsKey(key1) && !licenseServerMap.containsKey(key2)) {
                        licenseServerMap.put(key1, licenseServer);
                    } else {
                        // The first license seen for a pair wins; later duplicates are skipped.
                        continue;
                    }
                } else {
                    // A server with no secondary is keyed by its own text only, so it is not
                    // merged with a pair whose primary prints the same.
                    licenseServerMap.put(key, licenseServer);
                }
            }
        }
        return new ArrayList<LicenseServer>(licenseServerMap.values());
    }

    @Override
    public List<LicenseServer> getAllLicenseServer() throws LicenseStoreException {
        return getLicenseServers(getAllLicenses());
    }

    // Returns the license server parsed from license
    public LicenseServer getLicenseServer(ServerLicense argServerLicense) {
        String protocol = argServerLicense.getServerProtocol();
        int port = argServerLicense.getServerPort();
        String primaryHostName = argServerLicense.getServerHostName();
        String secondaryHostName = argServerLicense.getRedundantServerHostName();
        // The secondary shares the primary's port and protocol; only the host name differs.
        LicenseServer primarylicenseServer = new LicenseServer(primaryHostName, port, protocol);
        // The literal text "null", in any case, is treated as no secondary host, as is an empty
        // name.
        if (secondaryHostName != null &&
                !secondaryHostName.equalsIgnoreCase("null") &&
                !secondaryHostName.isEmpty()) {
            final LicenseServer secondaryLicenseServer =
                    new LicenseServer(secondaryHostName, port, protocol);
            final List<LicenseServer> secondaryLicenseServerList = new ArrayList<LicenseServer>();
            secondaryLicenseServerList.add(secondaryLicenseServer);
            primarylicenseServer.setSecondaryList(secondaryLicenseServerList);
        }
        return primarylicenseServer;
    }

    /**
     * Returns true if the given license is locked. False otherwise.
     */
    @Override
    public boolean isLicenseLocked(License argLicense){
        // A missing entry counts as unlocked; isLocked reports a hold by any thread, not only the
        // caller.
        ReentrantLock reentrantLock = m_licenseLock.get(argLicense);
        if (reentrantLock != null && reentrantLock.isLocked()) {
            return true;
        }
        return false;
    }

    /**
     * Unlocks the given license.
     */
    @Override
    public void unlockLicense(License argLicense) {
        if (m_licenseLock.containsKey(argLicense)) {
            // Change the state of reentrant lock to false
            ReentrantLock reentrantLock = m_licenseLock.get(argLicense);
            if (reentrantLock != null && reentrantLock.isLocked()) {
                try {
                    // unlock() throws IllegalMonitorStateException when the calling thread does
                    // not hold the lock; the catch then swaps in a new unlocked lock so the
                    // license is freed anyway.
                    reentrantLock.unlock();
                    m_licenseLock.put(argLicense, reentrantLock);
                } catch (Exception argException) {
                    // be resilient
                    reentrantLock = new ReentrantLock();
                    m_licenseLock.put(argLicense, reentrantLock);
                }
            }
        }
    }

    /**
     * Unlocks the given licenses.
     */
    @Override
    public void unlockLicenses(List<License> argLicenses) {
        for (License argLicense : argLicenses) {
            if (m_licenseLock.containsKey(argLicense)) {
                // Change the state of reentrant lock to false
                ReentrantLock reentrantLock = m_licenseLock.get(argLicense);
                if (reentrantLock != null && reentrantLock.isLocked()) {
                    try {
                        reentrantLock.unlock();
                        m_licenseLock.put(argLicense, reentrantLock);
                    } catch (Exception argException) {
                        // be resilient
                        reentrantLock = new ReentrantLock();
                        m_licenseLock.put(argLicense, reentrantLock);
                    }
                }
            }
        }
    }

    /**
     * Locks the given license.
     */
    @Override
    public void lockLicense(License argLicense) {
        if (m_licenseLock.containsKey(argLicense)) {
            // Change the state of reentrant lock to lock
            ReentrantLock reentrantLock = m_licenseLock.get(argLicense);
            // A lock already held, by this or another thread, is left as is, so this never blocks
            // waiting for another holder.
            if (reentrantLock != null && !reentrantLock.isLocked()) {
                try {
                    reentrantLock.lockInterruptibly();
                    m_licenseLock.put(argLicense, reentrantLock);
                } catch (InterruptedException argException) {
                    LOG.error("lockLicense", argException.toString());
                }
            }
        } else {
            // Add new entry
            ReentrantLock reentrantLock = new ReentrantLock();
            try {
                // A fresh lock is acquired before it is stored; if the thread is interrupted the
                // entry is not added and the license stays unlocked.
                reentrantLock.lockInterruptibly();
                m_licenseLock.put(argLicense, reentrantLock);
            } catch (InterruptedException argException) {
                LOG.error("lockLicense", argException.toString());
            }
        }
    }
}
