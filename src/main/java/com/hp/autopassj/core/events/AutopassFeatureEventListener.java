/*
 * Watches the license state of one product definition on a daemon worker thread and turns
 * differences into feature activation, capacity change and expiry events queued on the event
 * manager. The worker keeps a snapshot map from feature to license, first built when the worker is
 * created. Each time it wakes, it rebuilds a fresh map through the group's license handler,
 * compares it with the snapshot, queues events and then keeps the fresh map as the new snapshot.
 * It wakes when notifyAutopassEvent puts an event into a two-slot queue, or after sixty seconds
 * with none. Interrupting the worker, through stopListenerTask or a failure in
 * notifyAutopassEvent, ends the loop.
 */
package com.hp.autopassj.core.events;

import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.LicenseHandler;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.services.logger.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class AutopassFeatureEventListener implements AutopassEventListener {
    private final AutopassEventManager autopassEventManager;
    private final String productDefinitionPath;
    private final String autopassGroup;
    /**
     * Taken from the group's configuration in the constructor; both license queries in
     * buildFeatureDetailsMap go through it, so it must be set before the worker is created.
     */
    private LicenseHandler aLicHandler;
    /**
     * Snapshot the worker compares against; set by the worker constructor and replaced after each
     * cycle that builds a fresh map.
     */
    private Map<Feature, License> origFeatureDetailsMap = null;
    /**
     * One lock shared by all instances, filled once by the static block below and passed unchanged
     * to every license query.
     */
    private final static Lock wildCardLock = new Lock();

    /**
     * Features the product definition marks explicit; this set decides whether activation and
     * expiry events are typed explicit or implicit.
     */
    private final Set<Feature> explicitFeatureSet = new HashSet();

    private AutopassFeatureEventWorkerThread theWorkerThread;

    /**
     * Together with eventCount, counts worker cycles in a window that restarts once 300000 ms have
     * passed since this time.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * Longest wait in poll, 60000 ms, so licenses are rechecked at least once a minute even when
     * no event arrives.
     */
    private static final int WAIT_TIME_BETWEEN_LICENSE_EXPIRY_CHECKS = 60 * 1000;

    /**
     * Bounded to two entries; offer on a full queue returns false without adding the event, so
     * notifying never blocks the caller.
     */
    private final BlockingQueue<AutopassEvent> featureChangeEventQueue = new LinkedBlockingQueue(2);

    static {
        wildCardLock.putValue(1, "*.*.*.*");
        wildCardLock.putValue(2, "any");
        wildCardLock.putValue(4, "any");
    }

    private final static Logger LOG =
            Logger.getLogger(AutopassFeatureEventListener.class.getName());

    private long eventCount = 0L;

    /**
     * Order matters here: the license handler and the explicit set must exist before the worker is
     * created, because the worker constructor builds the first snapshot with the handler and then
     * starts the thread that reads the explicit set.
     */
    public AutopassFeatureEventListener(AutopassEventManager argAutopassEventManager,
                                        ProductDefinition argProductDefinition,
                                        String argProductDefinitionPath, String argAutopassGroup) {
        autopassEventManager = argAutopassEventManager;
        productDefinitionPath = argProductDefinitionPath;
        autopassGroup = argAutopassGroup;
        // Get the LicenseHandler for the specified Autopass Group
        aLicHandler = ConfigurationManager.getConfiguration(autopassGroup).getLicenseHandler();
        buildExplicitFeatureSet(argProductDefinition);
        theWorkerThread = new AutopassFeatureEventWorkerThread();
    }

    /**
     * Copies every feature flagged explicit into explicitFeatureSet as an id and version pair;
     * features not flagged are left out and later count as implicit.
     */
    private void buildExplicitFeatureSet(ProductDefinition argProductDefinition) {
        List<com.hp.autopassj.core.pdf.helper.Feature> featureList = argProductDefinition.getFeatures();

        for (Iterator iterator = featureList.iterator(); iterator.hasNext(); ) {
            com.hp.autopassj.core.pdf.helper.Feature feature = (com.hp.autopassj.core.pdf.helper.Feature) iterator.next();

            if (feature.isExplicit()) {
                explicitFeatureSet.add(new Feature(feature.getFeatureID(), feature.getFeatureVersion()));
            }
        }

    }

    /**
     * Wakes the worker by queuing the event, but only while the worker thread is not RUNNABLE, for
     * example while it waits in poll; an event that arrives during a check is not queued. The
     * worker treats an arrival only as a wake-up, since each check rebuilds state from the license
     * handler. If anything here throws, the worker is interrupted and joined, which stops it.
     */
    public void notifyAutopassEvent(AutopassEvent argAnAutopassEvent) {
        try {
            if (theWorkerThread.getWorkerThreadHandle().getState() != Thread.State.RUNNABLE) {
                featureChangeEventQueue.offer(argAnAutopassEvent);
            }
        } catch (Exception e) {
            LOG.info("stopTask()", "Stopping the Feature Capacity Event listener thread...");
            try {
                theWorkerThread.getWorkerThreadHandle().interrupt();
                theWorkerThread.getWorkerThreadHandle().join();
            } catch (InterruptedException argException) {
            }
        }
    }

    /**
     * Interrupting the worker makes its pending or next poll throw InterruptedException, which
     * sets stopWork and ends run; join then waits for the thread to end. If the calling thread is
     * interrupted during join, the exception is swallowed and the method returns without waiting
     * further.
     */
    public void stopListenerTask() {
        LOG.info("stopTask()", "Stopping the Feature Capacity Event listener thread...");
        try {
            theWorkerThread.getWorkerThreadHandle().interrupt();
            theWorkerThread.getWorkerThreadHandle().join();
        } catch (InterruptedException argException) {
        }
    }

    /**
     * Owns the daemon thread that runs the compare loop; it reads and replaces the outer snapshot
     * origFeatureDetailsMap.
     */
    private class AutopassFeatureEventWorkerThread implements Runnable {
        private Thread workerThread;
        private volatile boolean stopWork = false;

        /**
         * The first snapshot is built on the creating thread before the thread starts, so the
         * first check compares against the licenses seen at construction. Daemon status lets the
         * JVM exit while this thread still runs.
         */
        public AutopassFeatureEventWorkerThread() {
            origFeatureDetailsMap = buildFeatureDetailsMap();

            workerThread = new Thread(this);
            workerThread.setDaemon(true);
            workerThread.start();
        }

        public void run() {
            while (!stopWork) {
                try {
                    // Returns an event, or null after the timeout; either way a full check
                    // follows, so one path serves both notifications and the periodic expiry
                    // checks.
                    AutopassEvent anEvent = featureChangeEventQueue.poll(WAIT_TIME_BETWEEN_LICENSE_EXPIRY_CHECKS, TimeUnit.MILLISECONDS);
                    checkForFeatureChanges();
                    eventCount++;
                    long currTime = System.currentTimeMillis();
                    // Example: with startTime t, the first cycle at or after t+300000 ms resets
                    // the counter to 0 and starts a new window at the current time.
                    if ((currTime - startTime) >= 300000) {
                        startTime = currTime;
                        eventCount = 0L;
                    }
                } catch (InterruptedException argException) {
                    // Interrupted by a stop request
                    stopWork = true;
                }
            }
        }

        /**
         * Runs one compare cycle. Listener interest is read fresh every time, so listeners
         * registered between cycles count from the next one. When nobody listens to any of the
         * five event types, no license query runs and the snapshot is left as it was.
         */
        private void checkForFeatureChanges() {
            // Let us check for global interest first
            boolean shouldCheckExplicitFeatureActivation = autopassEventManager.isListeningTo(EventType.EXPLICIT_FEATURE_ACTIVATION);
            boolean shouldCheckImplicitFeatureActivation = autopassEventManager.isListeningTo(EventType.IMPLICIT_FEATURE_ACTIVATION);
            boolean shouldCheckFeatureActivation = shouldCheckExplicitFeatureActivation ||
                    shouldCheckImplicitFeatureActivation;
            boolean shouldCheckFeatureCapacityChange = autopassEventManager.isListeningTo(EventType.FEATURE_CAPACITY_CHANGED);
            boolean shouldCheckExplicitFeatureExpiry = autopassEventManager.isListeningTo(EventType.EXPLICIT_FEATURE_EXPIRY);
            boolean shouldCheckImplicitFeatureExpiry = autopassEventManager.isListeningTo(EventType.IMPLICIT_FEATURE_EXPIRY);
            boolean shouldCheckFeatureExpiry = shouldCheckExplicitFeatureExpiry ||
                    shouldCheckImplicitFeatureExpiry;

            if (shouldCheckFeatureActivation ||
                    shouldCheckFeatureCapacityChange ||
                    shouldCheckFeatureExpiry) {
                // Fresh view of the licenses; it becomes the snapshot at the end of this block.
                Map<Feature, License> currentFeatureDetailsMap = buildFeatureDetailsMap();
                Set<Map.Entry<Feature, License>> currentFeatureDetailsEntrySet = currentFeatureDetailsMap.entrySet();

                if (shouldCheckFeatureActivation ||
                        shouldCheckFeatureCapacityChange) {
                    // Lookup origFeatureDetails Map and see if anything has changed
                    for (Map.Entry<Feature, License> anEntry : currentFeatureDetailsEntrySet) {
                        Feature currentFeature = anEntry.getKey();
                        License currentLicense = anEntry.getValue();
                        License origLicense = origFeatureDetailsMap.get(currentFeature);

                        // If the original Feature is not available or
                        // if the original Feature is available, but the original License Capacity is 0
                        // then its an activation event
                        if (origLicense == null || origLicense.getCapacityLong() == 0L) {
                            if (shouldCheckFeatureActivation) {
                                // The explicit or implicit event type comes from
                                // explicitFeatureSet, while the event's FEATURE_TYPE comes from
                                // the flag that buildFeatureDetailsMap put on the Feature; an
                                // event is queued only if someone listens to that exact type.
                                EventType eventType = explicitFeatureSet.contains(currentFeature) ?
                                        EventType.EXPLICIT_FEATURE_ACTIVATION : EventType.IMPLICIT_FEATURE_ACTIVATION;
                                if ((eventType.equals(EventType.EXPLICIT_FEATURE_ACTIVATION) &&
                                        shouldCheckExplicitFeatureActivation) ||
                                        (eventType.equals(EventType.IMPLICIT_FEATURE_ACTIVATION)
                                                && shouldCheckImplicitFeatureActivation)) {
                                    FeatureActivationEvent featureActivationEvent = new FeatureActivationEvent(eventType,
                                            autopassGroup,
                                            autopassEventManager.getProductCode(),
                                            autopassEventManager.getProductVersion(),
                                            autopassEventManager.getProductDescription(),
                                            currentFeature.getFeatureID(),
                                            currentFeature.getFeatureVersion(),
                                            currentFeature.isExplicit() ?
                                                    AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE :
                                                    AutopassEvent.FEATURE_TYPE.IMPLICIT_FEATURE,
                                            currentFeature,
                                            null);
                                    // Put the event into a queue
                                    autopassEventManager.queueEvent(featureActivationEvent);
                                }
                            }
                        }
                        // Check if the feature capacity has changed
                        else if (shouldCheckFeatureCapacityChange) {
                            // A zero or missing original capacity took the activation branch
                            // above, so origCapacity is non-zero here and the percentage below
                            // never divides by zero. The read lock guards the listener map while
                            // it is read, and finally releases it even if building the event
                            // throws.
                            try {
                                autopassEventManager.featureCapacityChangeListenerReadLock();
                                Map<Feature, Set<FeatureChangePercentListener>> aFeatureCapacityChangeListenerMap = autopassEventManager.getFeatureCapacityChangeListenerMap();
                                Set<FeatureChangePercentListener> percentListenerSet = aFeatureCapacityChangeListenerMap.get(currentFeature);

                                // A feature with no registered percent thresholds produces no
                                // capacity event.
                                if (percentListenerSet != null) {
                                    long currentCapacity = currentLicense.getCapacityLong();
                                    long origCapacity = origLicense.getCapacityLong();

                                    if (currentCapacity != origCapacity &&
                                            currentCapacity != 0L) {
                                        // If the capacity has dropped to 0, no capacity change event is sent
                                        // Calculate the percent change
                                        double percentChange = ((double) (currentCapacity - origCapacity) / (double) origCapacity) * 100;
                                        // Rounds away from zero, so a small change still counts as
                                        // at least one percent: 200 to 150 gives -25.0 and then
                                        // -25; 3 to 4 gives 33.33 and then 34.
                                        int integralPercentChange = (percentChange > 0 ? (int) Math.ceil(percentChange) : (int) Math.floor(percentChange));
                                        // Now traverse through the percentListenerSet to determine who to intimate
                                        Set<AutopassEventListener> notificationListenerSet = null;
                                        for (Iterator<FeatureChangePercentListener> iterator = percentListenerSet.iterator(); iterator.hasNext(); ) {
                                            FeatureChangePercentListener aFCPL = iterator.next();
                                            int interestedPercentChange = aFCPL.getPercentChange();
                                            AutopassEventListener interestedListener = aFCPL.getFeatureCapacityChangeEventListener();
                                            // A negative threshold matches decreases at least that
                                            // large, any other matches increases: for a change of
                                            // -25, a listener at -20 is told and one at -30 is
                                            // not. A listener at 0 is told of any increase but of
                                            // no decrease.
                                            if (interestedPercentChange < 0) {
                                                // This is decrease in feature capacity
                                                if (integralPercentChange <= interestedPercentChange) {
                                                    if (notificationListenerSet == null) {
                                                        notificationListenerSet = new HashSet();
                                                    }
                                                    notificationListenerSet.add(interestedListener);
                                                }
                                            } else {
                                                if (integralPercentChange >= interestedPercentChange) {
                                                    if (notificationListenerSet == null) {
                                                        notificationListenerSet = new HashSet();
                                                    }
                                                    notificationListenerSet.add(interestedListener);
                                                }
                                            }
                                        }
                                        if (notificationListenerSet != null) {
                                            FeatureCapacityChangedEvent featureCapacityChangedEvent = new FeatureCapacityChangedEvent(EventType.FEATURE_CAPACITY_CHANGED,
                                                    autopassGroup,
                                                    autopassEventManager.getProductCode(),
                                                    autopassEventManager.getProductVersion(),
                                                    autopassEventManager.getProductDescription(),
                                                    currentFeature.getFeatureID(),
                                                    currentFeature.getFeatureVersion(),
                                                    currentFeature.isExplicit() ? AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE : AutopassEvent.FEATURE_TYPE.IMPLICIT_FEATURE,
                                                    currentFeature,
                                                    origCapacity,
                                                    currentCapacity,
                                                    null,
                                                    notificationListenerSet);
                                            // Put the event into a queue
                                            autopassEventManager.queueEvent(featureCapacityChangedEvent);
                                        }
                                    }
                                }
                            }
                            finally {
                                autopassEventManager.featureCapacityChangeListenerReadUnlock();
                            }
                        }
                    }
                }

                // Check for Feature Expiry
                if (shouldCheckFeatureExpiry) {
                    // Walks the old snapshot: a feature counts as expired when it is missing from
                    // the fresh map or its capacity is now 0.
                    Set<Map.Entry<Feature, License>> origFeatureDetailsEntrySet = origFeatureDetailsMap.entrySet();

                    for (Map.Entry<Feature, License> anEntry : origFeatureDetailsEntrySet) {
                        Feature origFeature = anEntry.getKey();
                        License currentLicense = currentFeatureDetailsMap.get(origFeature);
                        // Check if the feature was Active earlier and is not Active now
                        if (currentLicense != null && (currentLicense.getCapacityLong() != 0L)) {
                            // The feature is still active and hence there is no expiry
                            continue;
                        }

                        EventType eventType = explicitFeatureSet.contains(origFeature) ? EventType.EXPLICIT_FEATURE_EXPIRY :
                                EventType.IMPLICIT_FEATURE_EXPIRY;

                        if ((eventType.equals(EventType.EXPLICIT_FEATURE_EXPIRY) &&
                                shouldCheckExplicitFeatureExpiry) ||
                                (eventType.equals(EventType.IMPLICIT_FEATURE_EXPIRY) &&
                                        shouldCheckImplicitFeatureExpiry)) {
                            // Raise the Feature Expiry event
                            FeatureExpiryEvent featureExpiryEvent = new FeatureExpiryEvent(eventType,
                                    autopassGroup,
                                    autopassEventManager.getProductCode(),
                                    autopassEventManager.getProductVersion(),
                                    autopassEventManager.getProductDescription(),
                                    origFeature.getFeatureID(),
                                    origFeature.getFeatureVersion(),
                                    origFeature.isExplicit() ?
                                            AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE :
                                            AutopassEvent.FEATURE_TYPE.IMPLICIT_FEATURE,
                                    origFeature,
                                    null);

                            // Put the event into a queue
                            autopassEventManager.queueEvent(featureExpiryEvent);
                        }
                    }
                }
                // Swapping the snapshot only after both passes means the activation, capacity and
                // expiry checks all compare against the same previous state.
                origFeatureDetailsMap = currentFeatureDetailsMap;
            }
        }

        /**
         * Queries explicit licenses and then implicit ones with the shared lock. If the first
         * query throws, both lists stay null; if the second throws, only explicit licenses are
         * kept. When the explicit list is null or empty, the immutable empty map is returned even
         * if implicit licenses exist. Implicit entries are put after explicit ones, so a key equal
         * to an explicit one takes the implicit license.
         */
        private Map<Feature, License> buildFeatureDetailsMap() {
            List<License> implicitLicenseList = null;
            List<License> explicitLicenseList = null;
            Map<Feature, License> featureDetailsMap = Collections.EMPTY_MAP;

            try {
                // Read the current set of explicit feature details
                explicitLicenseList = aLicHandler.getLicenseDetailSet(productDefinitionPath, wildCardLock, true);
                // Read the current set of implicit feature details
                implicitLicenseList = aLicHandler.getLicenseDetailSet(productDefinitionPath, wildCardLock, false);
            } catch (AutopassJException argException) {

            }

            if (explicitLicenseList != null &&
                    !explicitLicenseList.isEmpty()) {

                featureDetailsMap = new HashMap();
                for (Iterator<License> iterator = explicitLicenseList.iterator(); iterator.hasNext(); ) {
                    License license = iterator.next();
                    // The third argument marks the Feature explicit; events later read this flag
                    // for their FEATURE_TYPE.
                    Feature feature = new Feature(license.getFeatureID(), license.getFeatureVersion(), true);
                    featureDetailsMap.put(feature, license);
                }

                if (implicitLicenseList != null &&
                        !implicitLicenseList.isEmpty()) {
                    for (Iterator<License> iterator = implicitLicenseList.iterator(); iterator.hasNext(); ) {
                        License license = iterator.next();
                        // Marked implicit, so events built from this entry report
                        // IMPLICIT_FEATURE.
                        Feature feature = new Feature(license.getFeatureID(), license.getFeatureVersion(), false);
                        featureDetailsMap.put(feature, license);
                    }
                }
            }

            return featureDetailsMap;
        }

        public Thread getWorkerThreadHandle() {
            return this.workerThread;
        }
    }
}
