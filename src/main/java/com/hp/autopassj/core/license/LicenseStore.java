/*
 * Keeps the licenses of one configuration group in a synchronized in-memory list, flags each entry
 * DEFAULT, ADDED or REMOVED, and reconciles the list with a LicenseDataSource and with a global
 * license store. The constructor loads both stores, seeds raw-string caches, raises
 * FEATURE_DETECTED events and may start a fixed-rate task that calls synchronize. addLicense,
 * removeLicense and removeLicenseSet only change the list, flags and dirtyTimeStamp. When the
 * scheduler is off they call synchronize at once and roll back on a persist failure. synchronize
 * runs syncWithDataSource, which pulls and decrypts data-source strings, merges new ones and
 * flushes ADDED and REMOVED entries, and then syncWithGlobalDataSource, which mirrors cacheLicense
 * into the global store. A last access time, stored encrypted in system preferences, lets
 * getLicenses detect a clock set back and append an embedded clock-tamper license.
 */
package com.hp.autopassj.core.license;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.blacklist.license.BlackListFilter;
import com.hp.autopassj.core.config.ConfigurationBean;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.config.DefaultValues;
import com.hp.autopassj.core.events.AutopassEvent;
import com.hp.autopassj.core.events.AutopassEventManager;
import com.hp.autopassj.core.events.EventType;
import com.hp.autopassj.core.events.LicenseEvent;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.license.DataSourceNotFoundException;
import com.hp.autopassj.exception.license.DataSourcePersistException;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import com.hp.autopassj.exception.license.LicenseAlreadyExistException;
import com.hp.autopassj.exception.license.LicenseConstructException;
import com.hp.autopassj.exception.license.LicenseNotFoundException;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.exception.license.LicenseValidationException;
import com.hp.autopassj.services.crypto.AutopassCryptoHandler;
import com.hp.autopassj.services.crypto.HPCrypto;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * <code>LicenseStore</code> is an abstraction for in-memory storage, kept in sync with a DataSource like DB or PropertyFile.
 *  All the types of operation like add and remove licenses are taken care at this level.
 *
 *  Note: loading the LicenseStore for a given configuration group validates the licenses, and sync up validates them too.
 *  Raw license strings are cached with their objects so that known strings need no new license object.
 */

public class LicenseStore {

    private LicenseStore licenseStore = null;
    /**
     * List of valid licenses added to the store.
     */
    private List<License> licenses;
    /**
     * List of non-hpe licenses and garbage lines added to the store.
     */
    private List<String> nonLicenseEntry;
    /**
     * Time at which storage & DataSource is synchronized
     */
    private long lastSyncTimeFromDS;
    /**
     * Time at which in-memory storage is updated.
     * Reset to zero after a sync if no modification happened in between.
     */
    private long dirtyTimeStamp;
    /**
     * licDS-LicenseDataSource Object v will handle particular Resource type(DB or FileSystem -Property file/XML)
     */
    private LicenseDataSource licDS;
    /**
     * Global store taken from the configuration bean; syncWithGlobalDataSource persists into it
     * every raw license string cached in cacheLicense and removes from it those no longer cached.
     */
    private LicenseGlobalStore licGlobalStore;
    // static final to ensure single instantiation per class
    private static final Package PACKAGE = LicenseStore.class.getPackage();
    /**
     * Message lookup keyed by this package; most exception texts and log messages in this class
     * are resolved through it.
     */
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    private static final Logger LOG = Logger.getLogger(LicenseStore.class.getName());
    private static final String CLASS = LicenseStore.class.getName();
    private Properties configProp = new Properties();
    /**
     * Single-threaded scheduled executor, so runs of the scheduled sync task never overlap one
     * another; it is created for every store, even when the scheduler is disabled, and only
     * stopLicStoreScheduler shuts it down.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    //Autopassj LicenseStore Clock Tampering
    private final String lastAccessTime = "LicenseStoreLastAccessTime";
    /**
     * Filled in the constructor and used only to format the encryption and decryption failure
     * messages.
     */
    private String cryptoType;
    /**
     * Preference key under which the encrypted last access time is stored; it is the PDF-encrypted
     * form of lastAccessTime and is computed once in the constructor.
     */
    private String lastAccessTimeKey;
    /**
     * Stays null unless clock tampering is enabled for the product definition at construction;
     * while it is null the last access time reads as 0 and updates are computed but not stored.
     */
    private Preferences licStoreLastAccessTimePrefs = null;

    //HP Clock Tamper License
    private static final String clockTamperingLicenseKey = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
            + "<HPLicense>"
            + "<licenseVersion>1.0</licenseVersion>"
            + "<licenseID>4ef6a9ee-4d22-4277-aa99-d1c7c687f24a</licenseID>"
            + "<keyID>b75f4b8650d2fb951dbcdf815ea8083787d1eaff~f211abdfd4a9ef7f3e3143fe540cff378d8fd116</keyID>"
            + "<productInfo>iLAGwRX18S420rZy/09+1WcrRw87f65YFCbsOg52vOE=</productInfo>"
            + "<ltu>1</ltu>"
            + "<creation>02/12/2014T18:22:13+0530</creation>"
            + "<activation>02/12/2014T18:22:13+0530</activation>"
            + "<expiration type=\"com.hp.license.expirationValueType.date\">FOREVER</expiration>"
            + "<capacity uom=\"units\">1</capacity>"
            + "<validity>permanent</validity>"
            + "<origin>"
            + "<system>APSC</system>"
            + "<user>HPCLTP</user>"
            + "<purpose>ClockTamper</purpose>"
            + "</origin>"
            + "<constraints>"
            + "<lockList>"
            + "<lock type=\"com.hp.license.lockType.ipAddress\">*.*.*.*</lock>"
            + "<lock type=\"com.hp.license.lockType.deviceID\">any</lock>"
            + "<lock type=\"com.hp.license.lockType.hostName\">any</lock>"
            + "<lock type=\"com.hp.license.lockType.cloudID\">any</lock>"
            + "</lockList>"
            + "</constraints>"
            + "<description>HP Clock Tampering Explicit Feature</description>"
            + "<signature>fLpS6hjvniWhfLzL8QGUCCsofHtKtGh1n8UqGWi36gKIfYdlSpOyzKhEdHB4roo5Xz/Bsd+7hoK0OLjsMQLMXuss7DwQNn1Xnu/BN6xvRSCdDFfmfbY7NQ4e6GlK/AEP8/TSC7zUWT6Zs+hV3dNfUbTH6xVh2I8JOTxn1bS9VNN8eQ+vwmtkxzw8CK7rNK1Za8se43ywt5tyfPI2bgGX2nF59k67KouUxeprTxdC9F/uWUQVR9iw8/Brx/UIdGwds7Gxnf3i1+95aYFAJ7AwAbG7v9p1tPSDd/UFcVhnRl6/cLyoBx7Vn6VDz/6WEuPT8chnqioD3q/bNnL6fK175A==</signature>"
            + "</HPLicense>";

    /**
     * Public feature ID for the clock-tamper license; no member of this class reads it.
     */
    public static final int clockTamperingLicenseFeatureID = 11111;

    /**
     * Used when the constructor gets a null or empty group; every configuration lookup in this
     * class is made with this value.
     */
    private String m_autopassGroup = "AUTOPASS_DEFAULT_GROUP";
    /**
     * Reassigned from ConfigurationManager at the start of several methods instead of being cached
     * once, so each of those calls works with the group's current configuration bean.
     */
    private ConfigurationBean m_configurationBean;
    /**
     * Maps a raw license string to its decrypted License so syncWithDataSource can skip decrypting
     * strings it has seen; it is seeded in the constructor, gains an entry when an ADDED license
     * is flushed and loses entries when REMOVED ones leave the data source, and it is also the
     * source that the global store is mirrored from.
     */
    private Map<String, License> cacheLicense = new HashMap<String, License>();

    //Global Preference Objects
    private Map<String, License> globalCacheLicense = new HashMap<String, License>();
    /**
     * Loaded from the global store in the constructor only; after that, syncWithGlobalDataSource
     * maintains globalCacheLicense and never touches this list.
     */
    private List<License> globallicenses;

    /**
     * Builds the store in a fixed order: data-source licenses with their events and cache, global
     * licenses, non-license lines, the first global sync, the encrypted preference key, the
     * clock-tamper node, and the scheduler last. A LicenseConstructException from either load
     * becomes a LicenseStoreException with the same error code and custom message.
     * lastSyncTimeFromDS stays 0 until getLicenses or addLicense reloads from the data source.
     */
    public LicenseStore(LicenseDataSource argLicenseDataSource, String argAutopassGroup)
            throws LicenseStoreException {
        // A synchronized list makes single calls such as add or toArray atomic, but iteration
        // still needs an explicit synchronized(licenses), which is why the loops in this class
        // lock the list.
        licenses = Collections.synchronizedList(new ArrayList<License>()); //we need explicitly synchronize in case of memory
        globallicenses = Collections.synchronizedList(new ArrayList<License>()); //we need explicitly synchronize in case of memory
        nonLicenseEntry = Collections.synchronizedList(new ArrayList<String>());

        // A null or empty group argument leaves the default group name in place.
        if (argAutopassGroup != null && !argAutopassGroup.isEmpty()) {
            m_autopassGroup = argAutopassGroup;
        }

        ConfigurationBean configurationBean = ConfigurationManager.getConfiguration(m_autopassGroup);
        licDS = argLicenseDataSource;

        //get the global Preference Store
        licGlobalStore = configurationBean.getGlobalLicenses();

        // Holding the list lock while filling it keeps any other thread that iterates under the
        // lock from seeing a half-loaded list.
        synchronized (licenses) {
            try {
                licenses.addAll(LicenseFactory.getLicenses(licDS, m_autopassGroup));
                if (!licenses.isEmpty()) {
                    // Grouping by feature means each listener gets one FEATURE_DETECTED event per
                    // feature, carrying all licenses of that feature, and all events share one
                    // timestamp.
                    Map<Feature, List<License>> featureLicenseListMap = LicenseUtility.computeFeatureLicenseListMap(licenses);
                    long currentTimeInMillis = System.currentTimeMillis();
                    for (Map.Entry<Feature, List<License>> keyValuePair : featureLicenseListMap.entrySet()) {
                        //Notifying listeners of the detected features
                        Feature aFeature = keyValuePair.getKey();
                        List<License> featureAddedLicList = keyValuePair.getValue();

                        // Listeners are looked up per feature ID and version; only those listening
                        // to FEATURE_DETECTED receive an event.
                        List<AutopassEventManager> anAutopassEventManagerList = configurationBean.getAutopassEventManager(aFeature.getFeatureID(), aFeature.getFeatureVersion());
                        for (AutopassEventManager anAutopassEventManager : anAutopassEventManagerList) {
                            if (anAutopassEventManager.isListeningTo(EventType.FEATURE_DETECTED)) {
                                generateLicenseEvent(anAutopassEventManager, EventType.FEATURE_DETECTED, aFeature, featureAddedLicList, currentTimeInMillis);
                            }
                        }
                    }
                }

                // Seeds the raw-string cache so the first sync reuses these objects instead of
                // decrypting the same strings again; when two licenses share a raw string, the
                // later one stays in the map.
                for (License license : licenses) {
                    cacheLicense.put(license.getRawLicense(), license);
                }

            } catch (LicenseConstructException e) {
                LOG.debug("LicenseStore", MESSAGES.getMessage("exception.pdf.encryption.failed"), e);
                throw new LicenseStoreException(e.getAutopassJErrorDetails().getErrorCode(), e.getAutopassJErrorDetails().getCustomMessage());
            }
        }

        //global
        synchronized (globallicenses) {
            try {
                // The global store is loaded the same way, and a construction failure is mapped to
                // a LicenseStoreException in the same way.
                globallicenses.addAll(LicenseFactory.getLicenses(licGlobalStore, m_autopassGroup));
                for (License license : globallicenses) {
                    globalCacheLicense.put(license.getRawLicense(), license);
                }

            } catch (LicenseConstructException e) {
                LOG.debug("LicenseStore", MESSAGES.getMessage("exception.pdf.encryption.failed"), e);
                throw new LicenseStoreException(e.getAutopassJErrorDetails().getErrorCode(), e.getAutopassJErrorDetails().getCustomMessage());
            }
        }
        // Lines of the data source that are not licenses are kept so that a sync recognises them
        // and does not record them twice.
        nonLicenseEntry.addAll(LicenseFactory.getNonLicenseEntry(licDS, m_autopassGroup));

        cryptoType = DefaultValues.getDefaultProductDefinitionCryptoType();
        // Pushes every raw string now in cacheLicense into the global store and drops global
        // entries missing from it, so the global store mirrors this group from the start.
        syncWithGlobalDataSource();
        try {
            // The preference key is encrypted once here; a CryptoException ends construction with
            // error 7011.
            lastAccessTimeKey = AutopassCryptoHandler.getEncryptedString(AutopassCryptoHandler.CryptoType.PDF, lastAccessTime);
        } catch (CryptoException e) {
            LOG.debug("LicenseStore", MESSAGES.getMessage("exception.pdf.encryption.failed"), e);
            throw new LicenseStoreException(7011,
                    MESSAGES.getFormattedMessage("exception.pdf.encryption.failed", cryptoType));
        }

        // The tracking node under the clock-tampering preference path is prepared only when the
        // product definition at the configured path has clock tampering enabled.
        ClockTamper clockTamper = ConfigurationManager.getConfiguration(m_autopassGroup).getClockTampering();
        String productDefinitionPath = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassJConfigData().getValue("autopassj.pd.file.path");
        if (clockTamper.isClockTamperingEanabled(ConfigurationManager.getProductDefinitionStore().getProductDefinition(productDefinitionPath))) {
            licStoreLastAccessTimePrefs = Preferences.systemNodeForPackage(Constants.clockTamperingStorePath);
            try {

                // Preferences.node creates the child node when it does not exist; a
                // BackingStoreException from nodeExists ends construction with error 8062.
                if (licStoreLastAccessTimePrefs != null && !licStoreLastAccessTimePrefs.nodeExists("ccb0889197a159684d33ecc970d7b57593004781")) {
                    licStoreLastAccessTimePrefs.node("ccb0889197a159684d33ecc970d7b57593004781");
                }
            } catch (BackingStoreException be) {
                LOG.error("LicenseStore =>>", "Unhandled Exception occured while creating tracking store.", be);
                throw new LicenseStoreException(8062, "Unhandled Exception occured while creating tracking store.");
            }

        }

        LOG.info("LicenseStore", "License Store Created");

        // Started last, so the first scheduled sync runs against a fully built store.
        startLicStoreScheduler();
    }

    /**
     * Only clears the licenseStore field; the executor keeps running until stopLicStoreScheduler
     * is called.
     */
    public void exit() {
        licenseStore = null;
    }

    /**
     * When enabled, synchronize is scheduled with the configured delay as both initial delay and
     * period, in seconds; a delay of 300 gives a first sync after 5 minutes and then one every 5
     * minutes. When disabled nothing is scheduled, and the mutating methods sync inline instead.
     */
    private void startLicStoreScheduler() {
        m_configurationBean = ConfigurationManager.getConfiguration(m_autopassGroup);
        if (m_configurationBean.getConfigurationManager().isLicenseStoreSchedulerEnabled()) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The persist failure is caught inside run because, under
                        // scheduleAtFixedRate, an exception that escapes a run suppresses every
                        // later run of the task.
                        synchronize();
                    } catch (DataSourcePersistException ExcepObj) {
                        LOG.info("startLicStoreScheduler", MESSAGES.getFormattedMessage("Exception.in.Scheduled.Task", ExcepObj.getLocalizedMessage()));
                        handleDataSourceSchedulerExcepn(ExcepObj);
                    }
                }
            };
            try {
                executor.scheduleAtFixedRate(task, m_configurationBean.getConfigurationManager().getLicenseStoreSchedulerDelay(),
                        ConfigurationManager.getConfiguration(m_autopassGroup).
                        getConfigurationManager().getLicenseStoreSchedulerDelay(), TimeUnit.SECONDS);
            } catch (RejectedExecutionException rejExecException) {
                LOG.info("startLicStoreScheduler", MESSAGES.getMessage("info.scheduler.couldnot.start"));
                handleDataSourceSchedulerExcepn(rejExecException);
            }
            LOG.info("startLicStoreScheduler", MESSAGES.getMessage("Scheduler.Started.to.sync.from.DataSource"));

        }
    }

    /**
     * Hands the exception, together with the configured license file, to the configured
     * LicenseDataSourceScheduler; with no scheduler object it is only logged at debug level and
     * goes no further.
     */
    private void handleDataSourceSchedulerExcepn(Exception ExcepObj) {
        m_configurationBean = ConfigurationManager.getConfiguration(m_autopassGroup);
        LicenseDataSourceScheduler scheduler = m_configurationBean.getConfigurationManager().getDatasourceSchedulerObject();
        if (scheduler != null) {
            scheduler.handleDataSourceSchedulerException(m_configurationBean.getConfigurationManager().getLicenseFile(), ExcepObj);
        } else {
            LOG.debug("startLicStoreScheduler", MESSAGES.getMessage("exception.license.datasource.exception.handler.method.invoke.failed"));
        }
    }

    /**
     * A final sync runs before shutdown so pending in-memory changes reach the data source; it
     * runs even when the scheduler was never enabled, and shutdownNow interrupts a scheduled sync
     * that is still running.
     */
    public void stopLicStoreScheduler() {
        try {
            synchronize();
        } catch (DataSourcePersistException eobj) {
            LOG.info("stopLicStoreScheduler", MESSAGES.getFormattedMessage("info.exceprion.scheduled.task", eobj.getLocalizedMessage()));
            handleDataSourceSchedulerExcepn(eobj);
        }

        if (!executor.isShutdown()) {
            executor.shutdownNow();
        }
    }

    /**
     * Returns a snapshot: toArray on the synchronized list is atomic, so callers can walk the
     * array while the live list changes.
     */
    private License[] getAllLicensesArray() {
        return licenses.toArray(new License[0]);
    }

    private String[] getAllNonLicensesArray() {
        return nonLicenseEntry.toArray(new String[0]);
    }

    /**
     * Gets all the licenses(Both Valid and Invalid Licenses) array present in store except Removed flagged License
     */
    public License[] getLicensesArray() {
        // REMOVED entries stay in the list until the next sync deletes them, so they are filtered
        // out here.
        List<License> defaultLics = new ArrayList<License>();
        synchronized (licenses) {
            for (License storeElement : licenses) {
                String flag = storeElement.getSyncFlag();
                // Every store entry must carry a non-null sync flag, because equals is called on
                // it.
                if (flag.equals(Constants.LICENSE_DEFAULT) || flag.equals(Constants.LICENSE_ADDED)) {
                    defaultLics.add(storeElement);
                }
            }
        }
        return defaultLics.toArray(new License[0]);
    }

    /**
     * Gets all the licenses(Both Valid and Invalid Licenses) present in store except Removed flagged License
     */
    public List<License> getLicenses() throws LicenseStoreException {
        List<License> defaultLics = new ArrayList<License>();
        // Reloads from the data source when the scheduler is off and the data source changed since
        // the last load, or whenever it reports an access time of 0; in all other cases the
        // in-memory list is returned.
        if ((!ConfigurationManager.getConfiguration(m_autopassGroup).
                getConfigurationManager().isLicenseStoreSchedulerEnabled() && licDS.isDirty(lastSyncTimeFromDS)) || licDS.getCurrentAccessTime() == 0) {
            ArrayList<License> localLicenseList = LicenseFactory.getLicenses(licDS, m_autopassGroup);
            ArrayList<License> localLicenses = new ArrayList<License>();
            ArrayList<License> removableLicenses = new ArrayList<License>();
            ArrayList<License> localInvalidLicenseList;

            //Code for Dependency Licenses Handling
            for (License license : localLicenseList) {
                // A license passes unless one of its listed dependency IDs is missing from the
                // whole loaded list; for example, A depending on [B, C] with only B present is set
                // aside. The check runs against every loaded license, not only those that passed.
                boolean foundAll = true;
                if (license.getDependsOnLicenseList() != null && (license.getDependsOnLicenseList().size() > 0)) {
                    for (String dependsOnLicenseId : license.getDependsOnLicenseList()) {
                        boolean found = false;
                        for (License licenseCopy : localLicenseList) {
                            if (licenseCopy.getLicenseID().equals(dependsOnLicenseId)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            foundAll = false;
                            break;
                        }
                    }
                }

                if (foundAll) {
                    localLicenses.add(license);
                } else {
                    removableLicenses.add(license);
                }
            }
            // Licenses with a missing dependency are handed to UnReportedLicenseStore and are
            // neither stored nor returned.
            UnReportedLicenseStore.setDependsOnlicenses(removableLicenses);
            //End of Code for Dependency Licenses Handling

            //Code for Overrides Licenses Handling
            removableLicenses = new ArrayList<License>();
            // Every license whose ID appears in another license's overrides list is dropped; for
            // example, X overriding [Y] keeps X and drops Y, and two licenses overriding each
            // other are both dropped. A license can be collected more than once, which removeAll
            // tolerates.
            for (License license : localLicenses) {
                if ((license.getOverridesLicenseList() != null) && (license.getOverridesLicenseList().size() > 0)) {
                    for (String overrideLicenseId : license.getOverridesLicenseList()) {
                        for (License licenseCopy : localLicenses) {
                            if (licenseCopy.getLicenseID().equals(overrideLicenseId)) {
                                removableLicenses.add(licenseCopy);
                            }
                        }
                    }
                }
            }
            // Overridden licenses are reported to UnReportedLicenseStore even when the list is
            // empty.
            UnReportedLicenseStore.setOverridenLicenses(removableLicenses);
            if (removableLicenses.size() > 0) {
                localLicenses.removeAll(removableLicenses);
            }
            //End of Code for Overrides Licenses Handling

            defaultLics.addAll(localLicenses);
            // The memory list is replaced wholesale: entries not yet flushed are dropped, and
            // every reloaded license is flagged DEFAULT. This clear and refill does not hold the
            // list lock.
            licenses.clear();

            LOG.info("getLicenses", MESSAGES.getMessage("info.reading.lic.datastore"));
            for (License lics : defaultLics) {
                // An entry equal to one already added is skipped, so the reload adds no
                // duplicates.
                if (!licenses.contains(lics)) {
                    lics.setSyncFlag(Constants.LICENSE_DEFAULT);
                    licenses.add(lics);
                }
            }
            // Records the data-source access time so the isDirty checks here and in addLicense
            // measure changes from this load.
            lastSyncTimeFromDS = licDS.getCurrentAccessTime();

            // Non-license lines that still decrypt with crypto type 0 are reported as invalid
            // licenses, and lines that fail are ignored; when none decrypt, the previously
            // reported set is left as it is.
            ArrayList<String> localNonLicenseList = LicenseFactory.getNonLicenseEntry(licDS, m_autopassGroup);
            localInvalidLicenseList = new ArrayList<License>();

            for (String lic : localNonLicenseList) {
                try {
                    License tempLicense = HPCrypto.decryptLicense(lic, 0);
                    localInvalidLicenseList.add(tempLicense);
                } catch (Exception argException) {
                }
            }

            if (localInvalidLicenseList.size() > 0) {
                UnReportedLicenseStore.setInvalidLicenses(localInvalidLicenseList);
            }

        } else {
            // Memory path: as in getLicensesArray, only DEFAULT and ADDED entries are returned,
            // read under the list lock.
            LOG.info("getLicenses", MESSAGES.getMessage("info.reading.lic.memory"));
            synchronized (licenses) {
                List<String> rawLicList = new ArrayList<String>();
                String rawLic = null;
                for (License storeElement : licenses) {
                    String flag = storeElement.getSyncFlag();
                    if (flag.equals(Constants.LICENSE_DEFAULT) || flag.equals(Constants.LICENSE_ADDED)) {
                        defaultLics.add(storeElement);
                        rawLicList.add(rawLic);
                    }
                }
            }
        }

        //Clock Tampering
        ClockTamper clockTamper = ConfigurationManager.getConfiguration(m_autopassGroup).getClockTampering();
        // After either path, a tampered machine past its grace period gets the clock-tamper
        // license appended to the returned list; otherwise, while tracking is on, each call
        // refreshes the stored last access time.
        if (clockTamper.checkIfMachineIsClockTampered()) {
            if (clockTamper.checkIfExceedsGracePeriod(true)) {
                clockTamper.addClockTamperLicense(defaultLics);
            }
        } else {
            if (ClockTamper.isClockTamperingTracked) {
                clockTamper.updateLicenseStoreLastAccessTime();
            }
        }

        return defaultLics;
    }

    /**
     * Decrypts the embedded clock-tamper license with crypto type 0 and appends it unless the list
     * already holds a duplicate of it; it returns on the first duplicate found.
     */
    private void addClockTamperLicense(List<License> argLicList) throws InvalidLicenseException, CryptoException {
        License clockTamperLicense = HPCrypto.decryptLicense(clockTamperingLicenseKey, 0);
        for (License lic : argLicList) {
            if (LicenseUtility.isDuplicateLicense(lic, clockTamperLicense)) {
                return;
            }
        }
        argLicList.add(clockTamperLicense);
    }

    /**
     * The public form never notifies the license handler.
     */
    public boolean isClockTampered() throws LicenseStoreException {
        return isClockTampered(false);
    }

    /**
     * Tampering means the wall clock is earlier than the stored last access time; a stored
     * 1,000,000 ms against a current 999,000 ms gives true. Without a preference node the stored
     * time reads 0, so the result is always false.
     */
    private boolean isClockTampered(boolean notifyListeners) throws LicenseStoreException {
        boolean result = false;

        long lastAccessTimeInTicks = getLicenseStoreLastAccessTime();
        Date currentAccessTime = new Date();
        long currentAccessTimeInTicks = currentAccessTime.getTime();

        // The comparison is strict, so an unchanged clock is not tampering.
        if (currentAccessTimeInTicks < lastAccessTimeInTicks) {
            result = true;
            if (notifyListeners) {
                ConfigurationManager.getConfiguration(m_autopassGroup).
                        getLicenseHandler().clockTamperingNotification(new Date(lastAccessTimeInTicks), currentAccessTime);
            }
        }
        return result;
    }

    /**
     * Reads the encrypted value from the fixed child node. When no value is stored yet, the
     * current time is written and returned, so a first check compares the clock with itself. A
     * decryption failure gives error 7012, and a decrypted value that is not a number makes
     * Long.parseLong throw NumberFormatException.
     */
    private long getLicenseStoreLastAccessTime() throws LicenseStoreException {
        long lastAccessTime = 0;
        String strEncryptedLastAccessTime = null;
        if (licStoreLastAccessTimePrefs != null) {
            strEncryptedLastAccessTime = licStoreLastAccessTimePrefs.node("ccb0889197a159684d33ecc970d7b57593004781").get(lastAccessTimeKey, null);
            if (strEncryptedLastAccessTime == null) {
                lastAccessTime = updateLicenseStoreLastAccessTime();
            } else {
                String strLastAccessTime = null;
                try {
                    strLastAccessTime = AutopassCryptoHandler.getDecryptedString(AutopassCryptoHandler.CryptoType.PDF, strEncryptedLastAccessTime);
                } catch (CryptoException e) {
                    LOG.debug("LicenseStore", MESSAGES.getMessage("exception.pdf.decryption.failed"), e);
                    throw new LicenseStoreException(7012,
                            MESSAGES.getFormattedMessage("exception.pdf.decryption.failed", cryptoType));
                }
                lastAccessTime = Long.parseLong(strLastAccessTime);
            }
        }
        return lastAccessTime;
    }

    /**
     * Encrypts the current epoch milliseconds as a decimal string and stores it under the
     * encrypted key; the time is returned even when no preference node exists and nothing is
     * written, and an encryption failure gives error 7011.
     */
    public long updateLicenseStoreLastAccessTime() throws LicenseStoreException {
        Date now = new Date();
        long lastAccessTime = now.getTime();
        String strEncryptedLastAccessTime = null;
        try {
            strEncryptedLastAccessTime = AutopassCryptoHandler.getEncryptedString(AutopassCryptoHandler.CryptoType.PDF, String.valueOf(lastAccessTime));
        } catch (CryptoException e) {
            LOG.debug("updateLicenseStoreLastAccessTime", MESSAGES.getMessage("exception.pdf.encryption.failed"), e);
            throw new LicenseStoreException(7011,
                    MESSAGES.getFormattedMessage("exception.pdf.encryption.failed", cryptoType));
        }
        if (licStoreLastAccessTimePrefs != null) {
            licStoreLastAccessTimePrefs.node("ccb0889197a159684d33ecc970d7b57593004781").put(lastAccessTimeKey, strEncryptedLastAccessTime);
        }

        return lastAccessTime;
    }


    /**
     * Adds the given licenses to the store unless they already exist. Undecrypted licenses are decrypted first;
     * a null or non-decryptable license aborts the whole call.
     *
     * @throws LicenseStoreException
     */
    public int addLicense(ArrayList<License> arglics) throws LicenseStoreException {
        // With no result holder, duplicates are skipped without being reported.
        return addLicense(arglics, null);
    }

    /**
     * ensures that arguments licenses are added to the store with sync flag as added
     *
     * @param arglics
     */
    public int addLicense(ArrayList<License> arglics, AddLicenseResult addLicenseResult) throws LicenseStoreException {
        // Each argument is validated and decrypted, checked against the store, and the new ones
        // are merged as ADDED. They are flushed when the scheduler is off and announced through
        // events, and the method returns how many were new.
        m_configurationBean = ConfigurationManager.getConfiguration(m_autopassGroup);
        LOG.info("addLicense", "Indie addLicense");
        List<License> addLicstoStore = new ArrayList<License>();

        //additional storage for holding DS licenses
        List<License> licsStoreDS = new ArrayList<License>();

        // With the scheduler off and a changed data source, the store is first reloaded and
        // duplicates are judged against the fresh data-source licenses. Otherwise they are judged
        // against the current memory list, REMOVED entries included, so a license pending removal
        // still counts as existing.
        if (!m_configurationBean.getConfigurationManager().isLicenseStoreSchedulerEnabled()
                && licDS.isDirty(lastSyncTimeFromDS)) { //Update Store from DS only if DS changed and the scheduler is not enabled
            licsStoreDS.addAll(LicenseFactory.getLicenses(licDS, m_autopassGroup));
            licenses.clear();

            LOG.info("addLicense", MESSAGES.getMessage("info.reading.lic.datastore"));
            for (License lics : licsStoreDS) {
                if (!licenses.contains(lics)) {
                    lics.setSyncFlag(Constants.LICENSE_DEFAULT);
                    licenses.add(lics);
                }
            }
            lastSyncTimeFromDS = licDS.getCurrentAccessTime();
        } else {
            licsStoreDS.addAll(licenses);
        }

        // A null argument gives 1012 and an undecryptable one gives 1010. Both throw before
        // anything is merged, so earlier arguments of the same call are not added either.
        for (License lic : arglics) {
            if (lic == null) {
                throw new LicenseValidationException(1012, MESSAGES.getFormattedMessage(
                        "exception.invalid.password", MESSAGES.getMessage("info.password.value.null")));
            }

            if (!lic.isDecrypted) {
                try {
                    lic.decrypt();
                } catch (InvalidLicenseException e) { //Throwing Licenses Related exception if not decrypted
                    LOG.info("addLicense", "Indie InvalidLicenseException");
                    e.printStackTrace();
                    throw new LicenseValidationException(1010, MESSAGES.getFormattedMessage(
                            "exception.invalid.password", MESSAGES.getMessage("info.password.value.non.decryptable")));
                }
            }

            LOG.info("addLicense", "License Decrypted");

            boolean licExists = false;
            // Only the store is checked, so the same license passed twice in arglics is not caught
            // here.
            licExists = LicenseUtility.doesLicenseListContainsLicense(licsStoreDS, lic);

            if (!licExists) {
                lic.setSyncFlag(Constants.LICENSE_ADDED);
                addLicstoStore.add(lic);
                LOG.info("addLicense", "Add License To store");
            } else {

                // A duplicate is recorded in the result with error 1013 and is not counted.
                if (addLicenseResult != null)
                    addLicenseResult.addInvalidLicense(lic.getRawLicense(), new InvalidLicenseException(1013, MESSAGES.getMessage("exception.license.exist")));
            }
        }

        //persisting to licenses
        synchronized (licenses) {
            // The whole batch is merged in one locked step.
            licenses.addAll(addLicstoStore);
        }

        // Marks memory as changed; syncWithDataSource resets this to 0 only when no newer change
        // happened during its run.
        dirtyTimeStamp = Calendar.getInstance().getTimeInMillis();

        if (!m_configurationBean.getConfigurationManager().isLicenseStoreSchedulerEnabled()) {
            try {
                // On a persist failure this call's additions are taken back out of memory and the
                // exception is rethrown, so the caller sees none of them stored.
                synchronize();
            } catch (DataSourcePersistException e) {
                licenses.removeAll(addLicstoStore);
                throw e;
            }
        }

        // Valid results are reported only after a successful flush, or straight away when the
        // scheduler handles flushing.
        if (addLicenseResult != null) {
            for (License lic : addLicstoStore) {
                addLicenseResult.addValidLicense(lic.getRawLicense());
            }
        }

        // Per feature of the new licenses, listeners get LICENSE_ADDED and FEATURE_DETECTED events
        // with one shared timestamp.
        if (!addLicstoStore.isEmpty()) {
            Map<Feature, List<License>> featureLicenseListMap = LicenseUtility.computeFeatureLicenseListMap(addLicstoStore);
            long currentTimeInMillis = System.currentTimeMillis();
            for (Map.Entry<Feature, List<License>> keyValuePair : featureLicenseListMap.entrySet()) {
                Feature aFeature = keyValuePair.getKey();
                List<License> featureAddedLicList = keyValuePair.getValue();

                List<AutopassEventManager> anAutopassEventManagerList = m_configurationBean.getAutopassEventManager(aFeature.getFeatureID(), aFeature.getFeatureVersion());
                for (AutopassEventManager anAutopassEventManager : anAutopassEventManagerList) {
                    if (anAutopassEventManager.isListeningTo(EventType.LICENSE_ADDED)) {
                        generateLicenseEvent(anAutopassEventManager, EventType.LICENSE_ADDED, aFeature, featureAddedLicList, currentTimeInMillis);
                    }
                    if (anAutopassEventManager.isListeningTo(EventType.FEATURE_DETECTED)) {
                        generateLicenseEvent(anAutopassEventManager, EventType.FEATURE_DETECTED, aFeature, featureAddedLicList, currentTimeInMillis);
                    }
                }
            }
        }
        return addLicstoStore.size();
    }

    /**
     * Builds the event and adds the license model and feature description from the first
     * product-definition feature matching both ID and version; an unmatched feature leaves them
     * unset. The event is then queued on the given manager.
     */
    private void generateLicenseEvent(AutopassEventManager anAutopassEventManager, EventType eventType,
                                      Feature aFeature, List<License> licenseList, long currentTimeInMillis) {
        String productCode = anAutopassEventManager.getProductCode();
        String productVersion = anAutopassEventManager.getProductVersion();
        String productDescription = anAutopassEventManager.getProductDescription();
        LicenseEvent aLicenseAddedEvent = new LicenseEvent(
                eventType, m_autopassGroup, productCode, productVersion,
                productDescription, aFeature.getFeatureID(), aFeature.getFeatureVersion(), licenseList, null);
        String productDefinitionPath = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassJConfigData().getValue("autopassj.pd.file.path");
        ProductDefinition productDefinition = ConfigurationManager.getProductDefinitionStore().getProductDefinition(productDefinitionPath);
        List<com.hp.autopassj.core.pdf.helper.Feature> features = productDefinition.getFeatures();

        for (com.hp.autopassj.core.pdf.helper.Feature feature : features) {
            if (feature.getFeatureID() == aFeature.getFeatureID()
                    && feature.getFeatureVersion().equals(aFeature.getFeatureVersion())) {
                aLicenseAddedEvent.setLicenseModel(feature.getLicenseModel());
                aLicenseAddedEvent.setFeatureDescription(feature.getFeatureDescription());
                break;
            }
        }

        aLicenseAddedEvent.setEventTimeMillis(currentTimeInMillis);
        anAutopassEventManager.queueEvent(aLicenseAddedEvent);
    }


    /**
     * Marks the store license with the same licenseID as removed; the argument is matched by licenseID only.
     *
     * @param lic
     */
    public void removeLicense(License lic) throws LicenseNotFoundException, DataSourceNotFoundException, DataSourcePersistException {
        // Every store entry whose licenseID equals the argument's is flagged REMOVED, entries
        // already REMOVED included; only the last match's previous flag is kept for rollback.
        boolean licNotExistence = true;
        License matchedLicString = null;
        String originalSyncFlag = null;
        synchronized (licenses) {
            for (License storeElement : licenses) {
                if (storeElement.getLicenseID().equals(lic.getLicenseID())) {
                    matchedLicString = storeElement;
                    originalSyncFlag = storeElement.getSyncFlag();
                    storeElement.setSyncFlag(Constants.LICENSE_REMOVED);
                    dirtyTimeStamp = Calendar.getInstance().getTimeInMillis();
                    LOG.info("removeLicense", MESSAGES.getFormattedMessage("info.lic.tag", storeElement.getRawLicense()));
                    licNotExistence = false;
                }
            }
        }

        // The LICENSE_DELETED event carries the caller's object rather than the store entry, and
        // no event time is set on it here.
        if (!licNotExistence) {
            List<License> deletedLicenseList = new ArrayList<License>();
            deletedLicenseList.add(lic);
            int featureID = lic.getFeatureID();
            String featureVersion = lic.getFeatureVersion();

            List<AutopassEventManager> anAutopassEventManagerList = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassEventManager(featureID, featureVersion);
            for (AutopassEventManager anAutopassEventManager : anAutopassEventManagerList) {
                if (anAutopassEventManager.isListeningTo(EventType.LICENSE_DELETED)) {
                    String productCode = anAutopassEventManager.getProductCode();
                    String productVersion = anAutopassEventManager.getProductVersion();
                    String productDescription = anAutopassEventManager.getProductDescription();
                    AutopassEvent aLicenseDeletedEvent = new LicenseEvent(
                            EventType.LICENSE_DELETED, m_autopassGroup, productCode, productVersion,
                            productDescription, featureID, featureVersion, deletedLicenseList, null);
                    anAutopassEventManager.queueEvent(aLicenseDeletedEvent);
                }
            }
        }

        // Thrown only after no entry matched, so events go out only for a license that was found.
        if (licNotExistence) {
            throw new LicenseNotFoundException(5999, MESSAGES.getMessage("exception.invalid.password"));
        }
        // On a persist failure only the last matched entry gets its previous flag back before the
        // exception is rethrown.
        if (!ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().isLicenseStoreSchedulerEnabled()) {
            try {
                synchronize();
            } catch (DataSourcePersistException e) {
                if (!NullUtils.isNull(matchedLicString) && !NullUtils.isNull(originalSyncFlag))
                    matchedLicString.setSyncFlag(originalSyncFlag);
                throw e;
            }
        }
    }

    /**
     * Marks the store licenses with the same licenseIDs as removed; the arguments are matched by licenseID only.
     *
     * @param lics
     */
    public void removeLicenseSet(ArrayList<License> lics) throws LicenseNotFoundException, DataSourceNotFoundException, DataSourcePersistException {
        boolean licNotExistence = true;
        License matchedLicString = null;
        String originalSyncFlag = null;
        List<License> deletedLicenseList = new ArrayList<License>();
        synchronized (licenses) {
            for (License storeElement : licenses) {
                for (int k = 0; k < lics.size(); k++) {
                    // Every store entry is compared with every argument; with store [A, B] and
                    // arguments [B, C], B is flagged and C is ignored, and the call fails only
                    // when nothing matched.
                    if (storeElement.getLicenseID().equals(lics.get(k).getLicenseID())) {
                        matchedLicString = storeElement;
                        originalSyncFlag = storeElement.getSyncFlag();
                        deletedLicenseList.add(lics.get(k));
                        storeElement.setSyncFlag(Constants.LICENSE_REMOVED);
                        dirtyTimeStamp = Calendar.getInstance().getTimeInMillis();
                        LOG.info("removeLicense", MESSAGES.getFormattedMessage("info.lic.tag", storeElement.getRawLicense()));
                        licNotExistence = false;
                    }
                }
            }
        }

        if (!licNotExistence) {
            // Events are grouped by feature of the caller's licenses, and each event carries only
            // that feature's licenses and a shared timestamp.
            Map<Feature, List<License>> featureLicenseListMap = LicenseUtility.computeFeatureLicenseListMap(deletedLicenseList);

            ConfigurationBean aConfigurationBean = ConfigurationManager.getConfiguration(m_autopassGroup);
            long currentTimeInMillis = System.currentTimeMillis();
            for (Map.Entry<Feature, List<License>> keyValuePair : featureLicenseListMap.entrySet()) {
                Feature aFeature = keyValuePair.getKey();
                List<License> featureDeletedLicenseList = keyValuePair.getValue();

                List<AutopassEventManager> autopassEventManagerList = aConfigurationBean.getAutopassEventManager(aFeature.getFeatureID(), aFeature.getFeatureVersion());
                for (AutopassEventManager anAutopassEventManager : autopassEventManagerList) {
                    boolean shouldGenerateLicenseDeletedEvent = anAutopassEventManager.isListeningTo(EventType.LICENSE_DELETED);
                    if (shouldGenerateLicenseDeletedEvent) {
                        String productCode = anAutopassEventManager.getProductCode();
                        String productVersion = anAutopassEventManager.getProductVersion();
                        String productDescription = anAutopassEventManager.getProductDescription();
                        LicenseEvent aLicenseDeletedEvent = new LicenseEvent(
                                EventType.LICENSE_DELETED, m_autopassGroup, productCode, productVersion,
                                productDescription, aFeature.getFeatureID(), aFeature.getFeatureVersion(), featureDeletedLicenseList, null);
                        aLicenseDeletedEvent.setEventTimeMillis(currentTimeInMillis);
                        anAutopassEventManager.queueEvent(aLicenseDeletedEvent);
                    }
                }
            }
        }

        // Error 5997 is raised only when no argument matched any store entry.
        if (licNotExistence) {
            throw new LicenseNotFoundException(5997, MESSAGES.getMessage("exception.no.license.found"));
        }
        if (!ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().isLicenseStoreSchedulerEnabled()) {
            try {
                synchronize();
            } catch (DataSourcePersistException e) {
                // Rollback restores the previous flag of the last matched entry only; earlier
                // matches stay REMOVED in memory.
                if (!NullUtils.isNull(matchedLicString) && !NullUtils.isNull(originalSyncFlag))
                    matchedLicString.setSyncFlag(originalSyncFlag);
                throw e;
            }
        }
    }

    /**
     * Sets the flag on every store entry with the same licenseID, under the list lock; sync uses
     * it to turn ADDED into DEFAULT and DEFAULT into REMOVED.
     */
    private void setSyncFlag(License lic, String flag) throws LicenseStoreException {
        synchronized (licenses) {
            for (License storeElement : licenses) {
                if (storeElement.getLicenseID().equals(lic.getLicenseID())) {
                    storeElement.setSyncFlag(flag);
                }
            }
        }
    }

    /**
     * Flushes pending changes when the object is finalized; an exception thrown from finalize is
     * ignored by the JVM.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        synchronize();
    }

    /**
     * Resolves the data source from the callback object, or instantiates it by class name from the configured type
     *
     * @return
     */
    private LicenseDataSource getLicenseDataSource() throws LicenseStoreException {
        // In callback mode the configured object is returned, and a null one gives 5801. Otherwise
        // the class name is built from the package, ".License", the configured type and
        // "DataSource", so type File gives LicenseFileDataSource in this package; any reflection
        // failure gives 5805.
        LicenseDataSource licDS = null;

        //CallbackEnabled Logic
        if (ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().isCallBackEnabled()) {
            licDS = ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().getCallbackObject();

            if (licDS == null) {
                throw new LicenseStoreException(5801, MESSAGES.getMessage("exception.license.callback.datasource.object.notfound"));
            }
        } else {
            String dataSourceName = PACKAGE.getName() + ".License" + ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().getLicenseDataSourceType() + "DataSource";

            try {
                licDS = (LicenseDataSource) Class.forName(dataSourceName).newInstance();
            } catch (Exception e) {
                throw new LicenseStoreException(5805, MESSAGES.getFormattedMessage("exception.license.datasource.notfound", dataSourceName));
            }
        }
        return licDS;
    }

    /**
     * This will sync memory with DS and vice-versa, then sync with the global store
     */

    public void synchronize() throws DataSourcePersistException {
        // Global sync runs only after a successful data-source sync, and a LicenseStoreException
        // from either becomes 5807 with the original custom message. The finally block releases
        // the data source on every path, matching the lock taken in syncWithDataSource.
        try {
            syncWithDataSource(dirtyTimeStamp);
            syncWithGlobalDataSource();
        } catch (LicenseStoreException e) {
            throw new DataSourcePersistException(5807,
                    e.getAutopassJErrorDetails().getCustomMessage());
        } finally {
            licDS.releaseDataSource();
        }
    }

    /**
     * This will perform synchronization activities between memory and DS
     *
     * @param storeDirtyTime
     * @throws LicenseStoreException
     */
    private synchronized void syncWithDataSource(long storeDirtyTime) throws LicenseStoreException {
        // First snapshots the store and locks the data source, then reads its strings, decrypting
        // uncached ones and merging new ones into memory. Next it flags DEFAULT entries absent
        // from the data source as REMOVED, and last it flushes ADDED entries into it and REMOVED
        // ones out of it. The method is synchronized on this, so a scheduled and an inline sync
        // never run it at the same time.
        m_configurationBean = ConfigurationManager.getConfiguration(m_autopassGroup);

        //list all the licenses in store[Both valid and invalid licenses]
        License[] licenseListFromStore = getAllLicensesArray();

        List<String> licenseListFromDataSource = new ArrayList<String>();
        List<License> licenseListFromDataSourceObject = new ArrayList<License>();

        // The lock taken here is released by synchronize's finally block, whether this method
        // returns or throws.
        licDS.lockDataSource(false);

        //1.Get all valid licenses from Data Source
        licenseListFromDataSource = licDS.getLicenses();

        LOG.info("SYNC WITH DATASOURCE", MESSAGES.getMessage("info.refresh.activity"));
        LOG.debug("synchronize", MESSAGES.getMessage("Datasource.locked"));

        //Iterating over the licenses comes from DS
        for (String dsElement : licenseListFromDataSource) {
            // A cached string reuses its object and skips decryption and the duplicate check.
            try {
                License dsElementObject;
                //Check if it is in cache
                dsElementObject = cacheLicense.get(dsElement);

                if (dsElementObject == null) {

                    int enableCryptoType = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassJConfigData().getEnableAutoPassCryptoType();

                    String secretKey = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassJConfigData().getSymmetricKey();

                    ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassJConfigData().getPublicCertificate();

                    String commonName = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassJConfigData().getCommonName();

                    // The key-based form is chosen when a secret key is set or a common name is
                    // non-null; only a blank key together with a null common name uses the plain
                    // form.
                    if (StringUtils.isNullOrWhitespace(secretKey) && commonName == null) {
                        dsElementObject = HPCrypto.decryptLicense(dsElement, enableCryptoType);
                    } else {
                        dsElementObject = HPCrypto.decryptLicense(dsElement, enableCryptoType, secretKey, commonName);
                    }

                    //Skip OVKEY4 licenses containing special characters
                    if (dsElementObject.getLicenseFormat() == License.LicenseFormat.OVKEY4 && LicenseUtility.doesLicenseContainsSpecialChar(dsElement))
                        continue;

                    // Duplicates are checked against the snapshot taken at the start, not the live
                    // list.
                    boolean existFlag = false;
                    //check with storage to avoid duplication
                    for (License storeElement : licenseListFromStore) {
                        if (LicenseUtility.isDuplicateLicense(storeElement, dsElementObject)) {
                            existFlag = true;
                            LOG.info("SYNC WITH DATASOURCE", MESSAGES.getFormattedMessage("info.license.exist.store", dsElement));
                            break;
                        }
                    }

                    /*
                     * Add to list meant for DS licences
                     */
                    licenseListFromDataSourceObject.add(dsElementObject);

                    // A new license goes in through addLicenseForSync, which flags it ADDED, and
                    // is flipped to DEFAULT at once because it already lives in the data source.
                    // With DEFAULT it can be marked REMOVED once it disappears from there. It is
                    // not put into cacheLicense at this point.
                    if (!existFlag) {//means license not exists at storage then we have to add it
                        LOG.info("SYNC WITH DATASOURCE", MESSAGES.getFormattedMessage("info.license.exist.store", dsElement));

                        addLicenseForSync(dsElementObject);
                        setSyncFlag(dsElementObject, Constants.LICENSE_DEFAULT);

                        LOG.info("SYNC WITH DATASOURCE", MESSAGES.getFormattedMessage("info.lic.added.in.store", dsElement));
                    }
                } else {
                    licenseListFromDataSourceObject.add(dsElementObject);
                }
            } catch (InvalidLicenseException e) {//It may also be a non-license entry
                // Error 1010 marks a non-license line, which is recorded once by trimmed
                // comparison. Lines failing with another code, or with a CryptoException or
                // AutopassJException, are dropped for this sync.
                if (e.getAutopassJErrorDetails().getErrorCode() == 1010) {
                    boolean nonLicExistFlag = false;
                    for (String nonLicElement : getAllNonLicensesArray()) {
                        if (dsElement.trim().equals(nonLicElement.trim())) {
                            nonLicExistFlag = true;
                            LOG.info("SYNC WITH DATASOURCE", MESSAGES.getFormattedMessage("info.non.lic.string", dsElement));
                        }
                    }
                    if (!nonLicExistFlag) {
                        nonLicenseEntry.add(dsElement);
                        LOG.info("SYNC WITH DATASOURCE", MESSAGES.getFormattedMessage("info.commuter.lic.added", dsElement));
                    }
                }
            } catch (CryptoException e) {
            } catch (AutopassJException e) {
            }
        }

        //if store is having any flag as default and if do not having corresponding license in DS then we can consider as removed
        for (License storeElement : licenseListFromStore) {
            // A DEFAULT entry with no duplicate among the decrypted data-source licenses was
            // deleted from the data source elsewhere, so it is flagged REMOVED here.
            boolean tobeRemovedFromStore = true;
            if (storeElement.getSyncFlag().equals(Constants.LICENSE_DEFAULT)) {
                for (License dsElement : licenseListFromDataSourceObject) {
                    if (LicenseUtility.isDuplicateLicense(storeElement, dsElement)) {
                        tobeRemovedFromStore = false;
                    }
                }
                if (tobeRemovedFromStore) {
                    setSyncFlag(storeElement, Constants.LICENSE_REMOVED);
                }
            }
        }

        //Flush the store modifications into DS
        LOG.info("SYNC WITH DATASOURCE", "FLUSHING ACTIVITY Started");

        LOG.info("SYNC WITH DATASOURCE", MESSAGES.getFormattedMessage("info.no.lic.before.flushing", licenseListFromStore.length));
        ArrayList<String> licstoremovefromDataSource = new ArrayList<String>();
        ArrayList<String> addLicstoDataSource = new ArrayList<String>();
        for (License storeElement : licenseListFromStore) {
            String flag = storeElement.getSyncFlag();
            // An ADDED entry missing from the data source is queued for persisting by raw string,
            // flagged DEFAULT and cached; one already present keeps its flag.
            if (flag.equals(Constants.LICENSE_ADDED)) {

                if (!LicenseUtility.doesListContainsLicense(licenseListFromDataSourceObject, storeElement)) {
                    addLicstoDataSource.add(storeElement.getRawLicense());
                    setSyncFlag(storeElement, Constants.LICENSE_DEFAULT);
                    cacheLicense.put(storeElement.getRawLicense(), storeElement);
                    LOG.info("SYNC WITH DATASOURCE", MESSAGES.getFormattedMessage("info.flush.activity", storeElement.getRawLicense().substring(0, 5), storeElement.getSyncFlag()));
                }
            } else if (flag.equals(Constants.LICENSE_REMOVED))
            {
                // For a REMOVED entry, every matching data-source license is queued for removal by
                // raw string and uncached; the entry leaves memory even when the data source held
                // no match.
                List<License> licList = LicenseUtility.getAllMatchingLicenseFromList(licenseListFromDataSourceObject, storeElement);
                if (!licList.isEmpty()) {
                    for (License license : licList) {
                        licstoremovefromDataSource.add(license.getRawLicense());
                        cacheLicense.remove(license.getRawLicense());
                    }
                }
                synchronized (licenses) {
                    licenses.remove(storeElement);
                }

            } else if (flag.equals(Constants.LICENSE_DEFAULT)) {
                if (!LicenseUtility.doesListContainsLicense(licenseListFromDataSourceObject, storeElement))
                    licenses.remove(storeElement);
            }
        }

        LOG.info("SYNC WITH DATASOURCE", MESSAGES.getFormattedMessage("info.flush.activity.lic.remove", licstoremovefromDataSource.size()));
        // Removals are written before additions; a failure in either gives 5807 and skips the
        // reset of dirtyTimeStamp below.
        if (licstoremovefromDataSource.size() != 0) {
            try {
                licDS.removeLicenseSet(licstoremovefromDataSource);
            } catch (AutopassJException e) {
                throw new LicenseStoreException(5807, e.getAutopassJErrorDetails().getCustomMessage());
            }
        }
        //Adding the licenses marked as ADDED into DS
        LOG.info("SYNC WITH DATASOURCE", MESSAGES.getFormattedMessage("info.flush.activity.lic.added", addLicstoDataSource.size()));
        if (addLicstoDataSource.size() != 0) {
            try {
                licDS.persist(addLicstoDataSource);
            } catch (AutopassJException e) {
                throw new LicenseStoreException(5807, e.getAutopassJErrorDetails().getCustomMessage());
            }
        }
        //Persist the decryptable non-license entries that are missing from DS
        LOG.info("SYNC WITH DATASOURCE", MESSAGES.getFormattedMessage("info.no.non.lic.before.flushing", getAllNonLicensesArray().length));
        // Non-license lines that nonetheless decrypt and are not literally among the data-source
        // strings are persisted one at a time, and each failure gives 5807.
        int enableCryptoType = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassJConfigData().getEnableAutoPassCryptoType();

        for (String nonLicElement : getAllNonLicensesArray()) {
            License temp = null;
            ArrayList<String> nonLicspersist = new ArrayList<String>();

            ArrayList<String> nonLicsremove = new ArrayList<String>();
            try {
                temp = HPCrypto.decryptLicense(nonLicElement, enableCryptoType);
                if (!licenseListFromDataSource.contains(nonLicElement)) {
                    nonLicspersist.add(nonLicElement);
                    LOG.info("SYNC WITH DATASOURCE", MESSAGES.getFormattedMessage("info.non.lic.string.added", nonLicElement));
                }
            } catch (InvalidLicenseException e) {
            } catch (CryptoException argException) {

            }

            if (nonLicspersist.size() != 0) {
                try {
                    licDS.persist(nonLicspersist);
                } catch (AutopassJException e) {
                    throw new LicenseStoreException(5807, e.getAutopassJErrorDetails().getCustomMessage());
                }
            }
            if (nonLicsremove.size() != 0) {
                try {
                    licDS.removeLicenseSet(nonLicsremove);
                } catch (AutopassJException e) {
                    throw new LicenseStoreException(5807, MESSAGES.getMessage("Exception.flush."));
                }
            }

        }
        //applicable if no update in between

        if (dirtyTimeStamp == storeDirtyTime) {//Reset zero only if modification not happened in-between
            dirtyTimeStamp = 0;
        }
        LOG.info("SYNC WITH DATASOURCE", MESSAGES.getFormattedMessage("Last.Sync.Time", lastSyncTimeFromDS));
    }

    /**
     * This function will used at the time of sync to transfer DS licenses into memory
     *
     * @param lic
     * @throws LicenseStoreException
     */
    private void addLicenseForSync(License lic) throws LicenseStoreException {

        // A null license gives 1012 and an undecryptable one gives 1012 as well. The license is
        // then flagged ADDED, appended under the lock, and dirtyTimeStamp is bumped.
        if (lic == null) {
            throw new LicenseValidationException(1012, MESSAGES.getFormattedMessage(
                    "exception.invalid.password", MESSAGES.getMessage("info.password.null")));
        }

        if (!lic.isDecrypted) {
            try {
                lic.decrypt();
            } catch (InvalidLicenseException e) { //Throwing Licenses Related exception if not decrypted
                throw new LicenseValidationException(1012, MESSAGES.getFormattedMessage(
                        "exception.invalid.password", MESSAGES.getMessage("info.password.non.decryptable")));
            }
        }

        // Only DEFAULT and ADDED entries are checked, so an entry pending removal with the same ID
        // does not block. During sync, a clash here means the same licenseID on a license that
        // isDuplicateLicense did not match.
        if (licenses.size() != 0) {
            //Get All Licenses() will give less performance so we will use getlicenesArray
            for (License element : getLicensesArray()) {
                if (element.getLicenseID().equals(lic.getLicenseID())) {
                    throw new LicenseAlreadyExistException(1013, MESSAGES.getFormattedMessage("exception.password.exist", lic.getRawLicense()));
                }
            }
        }

        lic.setSyncFlag(Constants.LICENSE_ADDED);
        synchronized (licenses) {
            licenses.add(lic);
        }

        dirtyTimeStamp = Calendar.getInstance().getTimeInMillis();

        LOG.info("ADD LICENSE", MESSAGES.getFormattedMessage("info.license.added.store.sync.activity", lic.getRawLicense(), lic.getSyncFlag()));
    }

    /**
     * Validation is delegated to LicenseFactory for this store's data source and group.
     */
    public List<String> validate() throws LicenseStoreException {
        return LicenseFactory.validate(licDS, m_autopassGroup);
    }

    /**
     * For each blacklisted raw key present in cacheLicense, the cached License is removed from the
     * memory list. The cache entry and the data source are left as they are, and no event is
     * queued.
     */
    public void notifyListenersForExistingLicenses(BlackListFilter license) {
        List<String> licKeys = license.getAllBlackListedLicenseKeys();
        for (int i = 0; i < licKeys.size(); i++) {
            if (cacheLicense.containsKey(licKeys.get(i))) {
                License license1 = cacheLicense.get(licKeys.get(i));
                licenses.remove(license1);
            }
        }
    }


    /**
     * Mirrors cacheLicense into the global store by raw key. Keys missing from the global cache
     * are persisted and cached there, and global keys no longer in cacheLicense are dropped from
     * both. Persist and remove failures are swallowed, so the global cache may list keys that the
     * store lacks.
     */
    public void syncWithGlobalDataSource() {

        //1.Add License from Custom Store to Global Store
        //2.Remove License from Global Store not in Custom Store

        Iterator iter = cacheLicense.entrySet().iterator();
        ArrayList<String> addLicstoDataSource = new ArrayList<String>();

        while (iter.hasNext()) {
            Map.Entry mEntry = (Map.Entry) iter.next();
            if (globalCacheLicense.get(mEntry.getKey()) == null) {
                addLicstoDataSource.add((String) mEntry.getKey());
                globalCacheLicense.put((String) mEntry.getKey(), (License) mEntry.getValue());
            }
        }


        //Adding the new licenses into the global store
        LOG.info("SYNC WITH Global DATASOURCE", MESSAGES.getFormattedMessage("info.flush.activity.lic.added", addLicstoDataSource.size()));
        if (addLicstoDataSource.size() != 0) {
            try {
                licGlobalStore.persist(addLicstoDataSource);
            } catch (AutopassJException e) {
            }
        }

        Iterator iterremove = globalCacheLicense.entrySet().iterator();
        ArrayList<String> nonLicsremove = new ArrayList<String>();
        while (iterremove.hasNext()) {
            Map.Entry mEntry = (Map.Entry) iterremove.next();
            if (cacheLicense.get(mEntry.getKey()) == null) {
                nonLicsremove.add((String) mEntry.getKey());
            }
        }
        for (String removelic : nonLicsremove) {
            globalCacheLicense.remove(removelic);
        }

        LOG.info("SYNC WITH DATASOURCE", MESSAGES.getFormattedMessage("info.flush.activity.lic.remove", nonLicsremove.size()));
        try {
            // removeLicenseSet is called even when the list is empty.
            licGlobalStore.removeLicenseSet(nonLicsremove);
        } catch (AutopassJException e) {
        }

    }
}
