package com.hp.autopassj.core.events;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.config.ConfigurationBean;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.config.xml.XMLProductConfigurationManager;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseStore;
import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.exception.config.xml.XMLProductConfigurationException;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.services.logger.Logger;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Singleton instance that is responsible for queuing events raised by various Autopass components
 * and notifying the registered listeners of these events using a threadpool
 */
public class EventQueueManager {
    /**
     * BlockingQueue for holding the AutopassEvent
     */
    private final BlockingQueue<AutopassEvent> eventQueue = new LinkedBlockingQueue<AutopassEvent>();
    /**
     * Object used for locking
     */
    private static final Object lockObject = new Object();
    /**
     * Volatile reference to the single instance of this class
     */
    private static volatile EventQueueManager theInstance = null;
    /**
     * Reference to the notifier
     */
    private EventNotifier theEventNotifier;
    /**
     * ExecutorService for executing tasks
     */
    private static ExecutorService eventNotificationExecutor = null;
    /**
     * Number of milliseconds in a minute
     */
    private static final int MILLISECS_IN_MIN = 60*1000;
    /**
     * Number of milliseconds in a second
     */
    private static final int MILLISECS_IN_SEC = 1000;
    /**
     * Wait time between checks to determine whether any license is about to expire
     */
    private static final int WAIT_TIME_BETWEEN_LICENSE_EXPIRY_CHECKS = 1*MILLISECS_IN_MIN;
    /**
     * Limit beyond which the AUTOPASS-NODE should not generate a LICENSE_EXPIRY Event at the time
     * of restart
     */
    private static final int LICENSE_EXPIRY_TIME_LIMIT = 1*60*MILLISECS_IN_MIN;


    /**
     * Client Package
     */
    private static final Package PACKAGE = EventQueueManager.class.getPackage();
    /**
     * The class
     */
    private static final String CLASS = EventQueueManager.class.getName();
    
    /**
     * Message container
     */
    private static final MessageImpl MESSAGES;
    
    /**
     * Logger
     */
    private static final Logger LOG;
    
    static {
        // Resolved once per class; every instance shares the same message source and logger.
        MESSAGES = MessageFactory.getMessageSource(PACKAGE);
        LOG=Logger.getLogger(CLASS);
    }
    
    /**
     * True if this EventQueueManager should be shut down
     */
    private volatile boolean shouldShutDown = false;

    /**
     * Inner classed invoked for performing notification
     */
    private class EventNotifier implements Runnable {
        /**
         * Thread where the Event Notification takes place
         */
        private Thread eventNotifierThread;
        /**
         * Set that contains details of Pre-Expiry License signature(s) for which notifications have already been sent.
         * The main aim here is to prevent sending multiple notifications for the same license(s).
         */
        private Set<String> notifiedPreExpiryLicenseSet;
        /**
         * Set that contains details of Expired License signature(s) for which notifications have already been sent.
         * The main aim here is to prevent sending multiple notifications for the same license(s).
         */
        private Set<String> notifiedExpiredLicenseSet;
        /**
         * Set that contains details of Post-Expiry License signature(s) for which notifications have already been sent.
         * The main aim here is to prevent sending multiple notifications for the same license(s).
         */
        private Set<String> notifiedPostExpiryLicenseSet;
        /**
         * Last time when it was checked whether there are any licenses for which evatualtions should be done
         */
        private long lastLicenseExpiryCheckTime = 0;
        /**
         * The object used for locking
         */
        private Object notificationLock = null;
        /**
         * Constructor that creates and starts the daemon notifier thread
         */
        public EventNotifier() {
            // The thread is created before the sets and lock are assigned but started only after
            // them, so run() never sees null fields.
            eventNotifierThread = new Thread(this);
            notifiedPreExpiryLicenseSet = new HashSet<String>();
            notifiedExpiredLicenseSet = new HashSet<String>();
            notifiedPostExpiryLicenseSet = new HashSet<String>();
            notificationLock = new Object();
            // Daemon, so a JVM exit is not held up if shutDown() is never called.
            eventNotifierThread.setDaemon(true);
            eventNotifierThread.start();
        }
        
        /**
         * @see java.lang.Runnable#run()
         * (non-Javadoc)
         */
        public void run() {
            AutopassEvent anAutopassEvent;
            //Event Notification Loop
            do {
                //First, check for license expiry (only if the last expiry time is more than WAIT_TIME_BETWEEN_LICENSE_EXPIRY_CHECKS time ago)
                long currentTime = System.currentTimeMillis();
                // The first pass always runs the check, because lastLicenseExpiryCheckTime starts
                // at 0. After that it runs at most once a minute, even when events keep the poll
                // below from waiting.
                if(currentTime - lastLicenseExpiryCheckTime >= WAIT_TIME_BETWEEN_LICENSE_EXPIRY_CHECKS) {
                    checkforLicenseExpiry();
                    lastLicenseExpiryCheckTime = currentTime;
                }
                // Cleared on each pass so an event handled in the previous pass is not dispatched
                // again after an interrupt or a timeout.
                anAutopassEvent = null;
                try {
                    // Waits at most one check interval, so the expiry check and the shutdown flag
                    // are both looked at roughly once a minute even when no events arrive.
                    anAutopassEvent = eventQueue.poll(WAIT_TIME_BETWEEN_LICENSE_EXPIRY_CHECKS, TimeUnit.MILLISECONDS);
                } catch (InterruptedException ex) {
                    //Do nothing here
                }
                if (anAutopassEvent != null) {
                    notifyListeners(anAutopassEvent);
                }  
            } while(!shouldShutDown);
            // Once the shutdown flag is seen, events still queued are handed to the pool before it
            // is shut down, so they are not dropped.
            while (!eventQueue.isEmpty()) {
                anAutopassEvent = eventQueue.poll();
                if(anAutopassEvent != null) {
                    notifyListeners(anAutopassEvent);
                }
            }
            // This thread owns the pool's shutdown. Tasks already submitted still run, but
            // notifyListeners skips new work once the pool has terminated.
            eventNotificationExecutor.shutdown();
         }
        
        /**
         * Check which if there is any License Expiry
         */
        private void checkforLicenseExpiry() {
            // Every group is scanned, and each of its event managers is handled separately. The
            // dedup sets below are keyed only by license signature, so they are shared across all
            // groups and managers.
            Map<String, ConfigurationBean> groupInformation = ConfigurationManager.getGroupInformation();
            for(Entry<String, ConfigurationBean> anEntry : groupInformation.entrySet()) {
                String autopassGroup = anEntry.getKey();
                if (autopassGroup != null) {
                    ConfigurationBean aConfigurationBean = anEntry.getValue();
                    if (aConfigurationBean != null) {
                        ConfigurationManager aConfigurationManager = aConfigurationBean.getConfigurationManager();
                        LicenseStore aLicenseStore = aConfigurationManager.getLicenseStore();
                        Collection<AutopassEventManager> autopassEventManagerColl = aConfigurationBean.getAllAutopassEventManagers();
                        for(AutopassEventManager anAutopassEventManager : autopassEventManagerColl) {
                            boolean shouldCheckLicensePreExipry = anAutopassEventManager.isListeningTo(EventType.LICENSE_ABOUT_TO_EXPIRE);
                            boolean shouldCheckLicenseExpiry = anAutopassEventManager.isListeningTo(EventType.LICENSE_EXPIRY);
                            boolean shouldCheckLicensePostExpiry = anAutopassEventManager.isListeningTo(EventType.LICENSE_JUST_EXPIRED);
                            // A manager listening to none of the three expiry-related types is
                            // skipped before its license store is read.
                            if (!shouldCheckLicensePreExipry && !shouldCheckLicenseExpiry && !(shouldCheckLicensePostExpiry)) {
                                //We were not listening to LICENSE_ABOUT_TO_EXPIRE, LICENSE_EXPIRY or LICENSE_JUST_EXPIRED event for this
                                //Autopass Event Manager. Therefore, no evaluation required.
                                continue;
                            }
                            List<License> licenseList = null;
                            try {
                                // A store failure is treated the same as an empty store: no expiry
                                // events for this manager in this pass.
                                licenseList = aLicenseStore.getLicenses();
                            } catch (LicenseStoreException argException) {
                                //If can not get license list, then nothing to do.
                            }
                            if (licenseList == null || licenseList.isEmpty()) {
                                //No Licenses, so nothing to do.
                                continue;
                            }
                            XMLProductConfigurationManager aXMLProductConfigurationManager = aConfigurationBean.getXMLProductConfigurationManager();
                            Long licensePreExpiryTime = null;
                            Long licensePostExpiryTime = null;
                            List<License> licensesAboutToExpireList = null;
                            List<License> licensesExpiredList = null;
                            List<License> licensesJustExpiredList = null;
                            try {
                                // The configured value is in minutes. For example, 30 gives
                                // 1,800,000 ms. If it is not configured, the value stays null and
                                // pre-expiry checks are skipped.
                                licensePreExpiryTime = aXMLProductConfigurationManager.getLicensePreExpiryNotificationTime()*MILLISECS_IN_MIN;
                            } catch (XMLProductConfigurationException argException) {
                                //License Pre-Expiry was not mentioned
                            }
                            try {
                                // Same conversion as above. A null value disables the "just
                                // expired" window for this manager.
                                licensePostExpiryTime = aXMLProductConfigurationManager.getLicensePostExpiryNotificationTime()*MILLISECS_IN_MIN;
                            } catch (XMLProductConfigurationException argException) {
                                //License Post-Expiry was not mentioned
                            }
                            // One timestamp is shared by every comparison in this pass and by the
                            // generated events, so they all agree on "now".
                            long currentTimeInMillis = System.currentTimeMillis();
                            synchronized(notificationLock) {
                                for(License aLicense : licenseList) {
                                    //Check whether the license is (or is about to) expired
                                    long licenseExpiryTime = aLicense.getExtExpiryDate();
                                    // Licenses carrying this expiry value are never evaluated. The
                                    // check is made on the raw value, before it is converted to
                                    // milliseconds.
                                    if (licenseExpiryTime != 900703L) {  //Is a non-perpetual License
                                        // The expiry date is held in seconds and is converted to
                                        // match currentTimeMillis.
                                        long licenseExpiryTimeInMillis = licenseExpiryTime*MILLISECS_IN_SEC;
                                        if (shouldCheckLicensePreExipry && licensePreExpiryTime != null) {
                                            //Evaluate Licenses that are about to expire
                                            boolean isNotified = notifiedPreExpiryLicenseSet.contains(aLicense.getSignature());
                                            // Window is [expiry - preExpiry, expiry). The license
                                            // must not have expired yet, and the signature must
                                            // not have been notified before.
                                            if(!isNotified && ((licenseExpiryTimeInMillis - licensePreExpiryTime) <= currentTimeInMillis) && (currentTimeInMillis < licenseExpiryTimeInMillis)) {
                                                //The License is about to expire and we have not send notification for this license yet
                                                if (licensesAboutToExpireList == null) {
                                                    licensesAboutToExpireList = new ArrayList<License>();
                                                }
                                                licensesAboutToExpireList.add(aLicense);
                                                notifiedPreExpiryLicenseSet.add(aLicense.getSignature());
                                                // A license reported as about to expire skips the
                                                // expired and just-expired checks in this pass,
                                                // because it has not yet expired anyway.
                                                continue; //Go to next license, no more evaluation for this license is required.
                                            }
                                        }
                                        //If the license is not about to expire, check whether the license has expired or not
                                        if (shouldCheckLicenseExpiry) {
                                            synchronized(notifiedPreExpiryLicenseSet) {
                                                boolean isNotified = notifiedExpiredLicenseSet.contains(aLicense.getSignature());
                                                // Window is [expiry, expiry + 1 hour]. A license
                                                // that expired longer ago than that produces no
                                                // LICENSE_EXPIRY event, for example after a restart.
                                                if(!isNotified && (licenseExpiryTimeInMillis <= currentTimeInMillis) && (currentTimeInMillis <= (licenseExpiryTimeInMillis+LICENSE_EXPIRY_TIME_LIMIT))) {
                                                    if (licensesExpiredList == null) {
                                                        licensesExpiredList = new ArrayList<License>();
                                                    }
                                                    licensesExpiredList.add(aLicense);
                                                    notifiedExpiredLicenseSet.add(aLicense.getSignature());
                                                }
                                            }
                                        }
                                        //Check whether the license has expired and the applicable time limit for sending of "Just Expired"
                                        //notifications has not passed yet.
                                        if (shouldCheckLicensePostExpiry && licensePostExpiryTime != null) {
                                            boolean isNotified = notifiedPostExpiryLicenseSet.contains(aLicense.getSignature());
                                            // Window is [expiry, expiry + configured post-expiry
                                            // minutes], checked independently of the
                                            // LICENSE_EXPIRY window above.
                                            if (!isNotified && (licenseExpiryTimeInMillis <= currentTimeInMillis) && (currentTimeInMillis <= (licenseExpiryTimeInMillis+licensePostExpiryTime))) {
                                                if (licensesJustExpiredList == null) {
                                                    licensesJustExpiredList = new ArrayList<License>();
                                                }
                                                licensesJustExpiredList.add(aLicense);
                                                notifiedPostExpiryLicenseSet.add(aLicense.getSignature());
                                            }
                                        }
                                    }                                    
                                }
                            }
                            // Events are queued outside notificationLock and grouped per feature:
                            // one event per feature, carrying that feature's licenses.
                            if(licensesAboutToExpireList != null) {
                                //Generate License Pre-expiry Feature specific Event(s)
                                Map<Feature, List<License>> featureLicenseListMap = LicenseUtility.computeFeatureLicenseListMap(licensesAboutToExpireList);
                                for(Entry<Feature, List<License>> keyValuePair : featureLicenseListMap.entrySet()) {
                                    Feature aFeature = keyValuePair.getKey();
                                    List<License> featureAboutToExpireLicenseList = keyValuePair.getValue();
                                    LicenseEvent licensesAboutToExpireEvent = new LicenseEvent(EventType.LICENSE_ABOUT_TO_EXPIRE, autopassGroup, anAutopassEventManager.getProductCode(), anAutopassEventManager.getProductVersion(), anAutopassEventManager.getProductDescription(), aFeature.getFeatureID(), aFeature.getFeatureVersion(), featureAboutToExpireLicenseList, null);
                                    licensesAboutToExpireEvent.setEventTimeMillis(currentTimeInMillis);
                                    anAutopassEventManager.queueEvent(licensesAboutToExpireEvent);
                                }
                            }
                            if(licensesExpiredList != null) {
                                //Generate License Expiry Feature specific Event(s)
                                Map<Feature, List<License>> featureLicenseListMap = LicenseUtility.computeFeatureLicenseListMap(licensesExpiredList);
                                for(Entry<Feature, List<License>> keyValuePair : featureLicenseListMap.entrySet()) {
                                    Feature aFeature = keyValuePair.getKey();
                                    List<License> featureExpiredLicenseList = keyValuePair.getValue();
                                    LicenseEvent licensesExpiredEvent = new LicenseEvent(EventType.LICENSE_EXPIRY, autopassGroup, anAutopassEventManager.getProductCode(), anAutopassEventManager.getProductVersion(), anAutopassEventManager.getProductDescription(), aFeature.getFeatureID(), aFeature.getFeatureVersion(), featureExpiredLicenseList, null);
                                    licensesExpiredEvent.setEventTimeMillis(currentTimeInMillis);
                                    anAutopassEventManager.queueEvent(licensesExpiredEvent);
                                }
                            }
                            if(licensesJustExpiredList != null) {
                                //Generate Post License Expiry Feature specific Event(s)
                                Map<Feature, List<License>> featureLicenseListMap = LicenseUtility.computeFeatureLicenseListMap(licensesJustExpiredList);
                                for(Entry<Feature, List<License>> keyValuePair : featureLicenseListMap.entrySet()) {
                                    Feature aFeature = keyValuePair.getKey();
                                    List<License> featureJustExpiredLicenseList = keyValuePair.getValue();
                                    LicenseEvent licensesJustExpiredEvent = new LicenseEvent(EventType.LICENSE_JUST_EXPIRED, autopassGroup, anAutopassEventManager.getProductCode(), anAutopassEventManager.getProductVersion(), anAutopassEventManager.getProductDescription(), aFeature.getFeatureID(), aFeature.getFeatureVersion(), featureJustExpiredLicenseList, null);
                                    licensesJustExpiredEvent.setEventTimeMillis(currentTimeInMillis);
                                    anAutopassEventManager.queueEvent(licensesJustExpiredEvent);
                                }
                            }
                        }
                    }
                }
            }
        }
        
        /**
         * Notifies the listeners of an event
         * @param anAutopassEvent The AutopassEvent to be notified
         */
        private void notifyListeners(final AutopassEvent anAutopassEvent) {
            // Once the pool has terminated, the event is dropped silently.
            if (!eventNotificationExecutor.isTerminated()) {
                eventNotificationExecutor.execute(new Runnable() {
                    public void run() {
                        EventType eventType = anAutopassEvent.getEventType();
                        String autopassGroup = anAutopassEvent.getAutopassGroup();
                        String productCode = anAutopassEvent.getProductCode();
                        String productVersion = anAutopassEvent.getProductVersion();
                        // Blocks this pool thread, retrying every 5 seconds, until the group's
                        // configuration exists.
                        AutopassEventManager eventManager = getConfigurationBean(autopassGroup).getAutopassEventManagerPerProductInfo(productCode, productVersion);
                        // None when AutopassJ exited (product definitions reset) while the event was queued.
                        if (eventManager == null) {
                            return;
                        }
                        List<InetAddress> inetAddressList = eventManager.getFilteredHostInetAddresses();
                        anAutopassEvent.setEventGeneratedSystemInetAdresses(inetAddressList);
                        // Capacity-change events carry their own listener set. Every other type
                        // looks up the manager's listeners for the type.
                        if (eventType.equals(EventType.FEATURE_CAPACITY_CHANGED)) {
                            //Do all event listening operations here
                            //Get the Listeners
                            final FeatureCapacityChangedEvent featureCapacityChangedEvent = (FeatureCapacityChangedEvent) anAutopassEvent;
                            final Set<AutopassEventListener> listenerSet = featureCapacityChangedEvent.getListenerSet();
                            //Notify the Listeners of the Event
                            if (listenerSet != null && !listenerSet.isEmpty()) {
                                for (final AutopassEventListener listener : listenerSet) {
                                    if (listener != null) {
                                        // Each listener runs as its own task, so one slow or
                                        // failing listener does not delay the others.
                                        eventNotificationExecutor.execute(new Runnable() {
                                            public void run() {
                                                try {
                                                    // Any exception from a listener is swallowed so that
                                                    // other listeners still get notified.
                                                    listener.notifyAutopassEvent(featureCapacityChangedEvent);
                                                } catch(Exception ex) {
                                                    //Ignore and go on to the next listener
                                                }
                                            }
                                        }); 
                                    }
                                }
                            }
                            
                        } else {
                            try {
                                // The read lock is held only while tasks are submitted, not while
                                // listeners run. It is released in finally even if the lookup
                                // throws.
                                eventManager.eventTypeListenerReadLock();
                                Set<AutopassEventListener> listenerSet = eventManager.getListeners(eventType);
                                if (listenerSet != null && !listenerSet.isEmpty()) {
                                    for (final AutopassEventListener listener : listenerSet) {
                                        if (listener != null) {
                                            eventNotificationExecutor.execute(new Runnable() {
                                                public void run() {
                                                    try {
                                                        listener.notifyAutopassEvent(anAutopassEvent);
                                                    } catch (Exception ex) {
                                                        //Ignore, and go quietly to the next listener
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            } finally {
                                eventManager.eventTypeListenerReadUnlock();
                            }
                        }
                    }
                });
            }
        }
        
      //Clear notified Pre-Expiry License Set
        void clearNotifiedPreExpiryLicenseSet() {
            // Takes the same lock as the expiry scan, so a clear never happens in the middle of a
            // pass. After a clear, licenses still inside the window are notified again on the next
            // check.
            synchronized(notificationLock) {
                notifiedPreExpiryLicenseSet.clear();
            }
        }
        
      //Clear notified Expired License Set
        void clearNotifiedExpiredLicenseSet() {
            synchronized(notificationLock) {
                notifiedExpiredLicenseSet.clear();
            }
        }
        
      //Clear notified Post-Expiry License Set
        void clearNotifiedPostExpiryLicenseSet() {
            synchronized(notificationLock) {
                notifiedPostExpiryLicenseSet.clear();
            }
        }
   }
    
    /**  
     * Private constructor for singleton pattern
     */
    private EventQueueManager() {
        // Starting the notifier thread here means the thread exists as soon as the singleton does.
        theEventNotifier = new EventNotifier();
    }
    
    /**
     * Performs all the actions related to shutting down of this object
     */
    static public void shutDown() {
        // The flag is set before the interrupt so the loop exits after its current poll rather
        // than waiting again.
        theInstance.shouldShutDown = true;
        try {
            theInstance.theEventNotifier.eventNotifierThread.interrupt();
            // Waits until the queued events have been drained and the pool has been shut down.
            theInstance.theEventNotifier.eventNotifierThread.join();
        } catch (InterruptedException argException) {
            //Nothing to do at this level.
            return;
        } finally {
            // Always cleared, even when the join is interrupted, so the next getInstance() builds
            // a fresh manager and a fresh pool.
            theInstance = null;
        }
    }
    
    /**
     * Method to get the instance of EventQueueManager
     * @return The singleton instance of this class.
     */
    static public EventQueueManager getInstance() {
        EventQueueManager result = theInstance;
        if (result == null) {
            synchronized(lockObject) {
                result = theInstance;
                if (result == null) {
                    // The volatile write publishes the instance. The pool is assigned just after
                    // it, still under the lock, and is shared by nested listener tasks.
                    result = theInstance = new EventQueueManager();
                    // The pool has five threads, shared by the dispatch tasks and the per-listener
                    // tasks.
                    eventNotificationExecutor = Executors.newFixedThreadPool(5);
                }
            }
        }
        return result;
    }
    
    /**
     * Queue the event in the BlockingQueue for later notification to listeners
     * @param anAutopassEvent The Event to be queued
     * @return boolean true if the event queuing operation is successful or false if eventQueueManager has been shutDown
     */
    boolean queueEvent(AutopassEvent anAutopassEvent) {
        boolean queueStatus = true;
        if(!this.shouldShutDown) {
            // The queue is unbounded, so offer always succeeds while the manager is running. The
            // shutdown flag is the only rejection.
            eventQueue.offer(anAutopassEvent);
        } else {
            queueStatus = false;
        }
        return queueStatus;
    }
    
  //Clear notified Pre-Expiry License Set
    void clearNotifiedPreExpiryLicenseSet() {
        this.theEventNotifier.clearNotifiedPreExpiryLicenseSet();
    }
    
  //Clear notified Expired License Set
    void clearNotifiedExpiredLicenseSet() {
        this.theEventNotifier.clearNotifiedExpiredLicenseSet();
    }
    
  //Clear notified Post-Expiry License Set
    void clearNotifiedPostExpiryLicenseSet() {
        this.theEventNotifier.clearNotifiedPostExpiryLicenseSet();
    }
    
    /**
     * Private method to suspend until the ConfigurationBean for a particular group is not null.
     * @param autopassGroup
     * @return the ConfigurationBean for the parameter Autopass Group
     */
    private ConfigurationBean getConfigurationBean(String autopassGroup) {
        // Retries every 5 seconds while the configuration is missing. An interrupt is logged and
        // the retry continues.
        while(ConfigurationManager.getConfiguration(autopassGroup) == null) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException argException) {
                LOG.error("EventQueueManager.getConfigurationBean", argException.getMessage());
            }
        }
        return ConfigurationManager.getConfiguration(autopassGroup);
    }
    
}
