package com.hp.autopassj.core.vud;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.SignatureCalculator;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.LicenseHandler;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.events.AutopassEvent;
import com.hp.autopassj.core.events.AutopassEventManager;
import com.hp.autopassj.core.events.ConsumableEvent;
import com.hp.autopassj.core.events.EventType;
import com.hp.autopassj.core.events.InsufficientCapacityEvent;
import com.hp.autopassj.core.license.ConsumableReleasedUnit;
import com.hp.autopassj.core.license.ConsumedUnit;
import com.hp.autopassj.core.license.ConsumptionUnit;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseStore;
import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.VUDLicenseCycleUsageInfo;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.core.trackingstore.TrackingStore.MODE;
import com.hp.autopassj.core.trackingstore.VUDTrackingStore;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.core.ConsumptionException;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.exception.core.VUDCycleStartException;
import com.hp.autopassj.exception.core.VUDStoreElementValueException;
import com.hp.autopassj.services.logger.Logger;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

/**
 * VUDManager Class is responsible for the operations related to VUD Tracking Store. This class provides mechanism to
 * consume and release the capacity and get the VUD information from the VUD Tracking Store
 *
 */
public class VUDManager implements VUDConsumptionRefresher {

    private static final Package PACKAGE = VUDManager.class.getPackage();
    private static final String CLASS = VUDManager.class.getName();
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    private static final Logger LOG = Logger.getLogger(CLASS);
    private VUDTrackingStore theVUDTrackingStore;
    private Map<String, Set<Feature>> thePDFeatureMap;
    /**
     * This map is not synchronized itself. Changes to it are made under this object's monitor.
     */
    private Map<Feature, VUDConsumptionInfo> consumptionMap;
    private VUDCycleTracker theVUDCycleTracker;
    public static final int DEFAULT_VUD_START_MIN = 0;
    private final String vudStartMinuteKey;
    private int theVUDStartMinute;
    String m_autopassGroup;

    /**
     * These are the in-memory per-feature counters for the current cycle. Peak minus current is
     * capacity already consumed in the cycle that can be reused without touching the store.
     */
    private class VUDConsumptionInfo {

        public long availableCapacity;
        public long peakConsumption;
        public long currentConsumption;
        public long timeOfLastConsumption;

        public VUDConsumptionInfo(long availableCapacity,
                long peakConsumption, long currentConsumption, long timeOfLastConsumption) {
            this.availableCapacity = availableCapacity;
            this.currentConsumption = currentConsumption;
            this.peakConsumption = peakConsumption;
            this.timeOfLastConsumption = timeOfLastConsumption;
        }
    }

    /**
     * VUDManager Constructor
     *
     * @param argVUDTrackingStore VUDTrackingStore instance.
     * @param argAutopassGroup Autopass group used to look up the configuration.
     * @throws AutopassJException
     */
    public VUDManager(VUDTrackingStore argVUDTrackingStore, String argAutopassGroup) throws AutopassJException {
        if (argVUDTrackingStore != null) {
            m_autopassGroup = argAutopassGroup;
            theVUDTrackingStore = argVUDTrackingStore;
            // The feature-set cache is read by getFeatureSet outside any monitor, so it uses a
            // synchronized map.
            thePDFeatureMap = Collections.synchronizedMap(new HashMap<String, Set<Feature>>());
            consumptionMap = new HashMap<Feature, VUDConsumptionInfo>();
            try {
                // The start minute is stored under a signature of a fixed name, not under the
                // plain name.
                vudStartMinuteKey = SignatureCalculator.signature("VUDStartMinute");
            } catch (NoSuchAlgorithmException ex) {
                String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
                LOG.error("VUDManager.consume(...)", message);
                throw new AutopassJException(8006, message);
            }
            theVUDStartMinute = getVUDStartMinute();
            theVUDCycleTracker = new VUDCycleTracker(theVUDStartMinute, this);
        } else {
            // Without a tracking store the manager is left mostly unset. Operations that need the
            // store fail through checkVUDTrackingStore.
            vudStartMinuteKey = "";
        }
    }

    public int getVUDStartMinute() throws AutopassJException {

        // The store is not null when called from the constructor, because the constructor only
        // calls this after checking the store.
        checkVUDTrackingStore();
        // The transaction still has to be ended in the finally block
        boolean endTransaction = true;
        int vudStartMinute = DEFAULT_VUD_START_MIN;
        try {
            theVUDTrackingStore.beginTransaction(MODE.READ);
            String vudStartMinuteStr = theVUDTrackingStore.getVUDStartMinute(vudStartMinuteKey);
            // Transaction ended here, so the finally block must not end it again
            theVUDTrackingStore.endTransaction();
            // The flag is cleared as soon as the read transaction ends, because setVUDStartMinute
            // below opens its own transactions.
            endTransaction = false;

            if (vudStartMinuteStr != null) {
                try {
                    vudStartMinute = Integer.parseInt(vudStartMinuteStr);
                } catch (NumberFormatException ex) {
                    // A stored value that cannot be parsed falls back to minute 0 without being
                    // rewritten.
                    vudStartMinute = DEFAULT_VUD_START_MIN; // default value if not already set
                }
            } else {
                LOG.info("VUDManager.getVUDStartMinute()", MESSAGES.getFormattedMessage("info.vud.start.minute.init", vudStartMinute));
                // When no value is stored yet, the default is persisted so that later reads find
                // it.
                setVUDStartMinute(vudStartMinute);
            }
        } finally {
            if (endTransaction) {
                theVUDTrackingStore.endTransaction();
            }
        }
        return vudStartMinute;
    }

    public void setVUDStartMinute(int argVUDStartMinute) throws AutopassJException {
        // The start minute is a minute of the day, from 0 (00:00) to 1439 (23:59).
        if (argVUDStartMinute < 0 || argVUDStartMinute > 23 * 60 + 59) {
            String message = MESSAGES.getFormattedMessage("exception.vud.cycle.start.minute.out.of.range", argVUDStartMinute);
            LOG.error("VUDManager.setVUDStartMinute(...)", message);
            throw new VUDCycleStartException(8012, message);
        }
        if (theVUDTrackingStore != null) {
            synchronized (this) {
                try {
                    theVUDTrackingStore.beginTransaction(MODE.WRITE);
                    // The tracker is still null while the constructor reads the start minute for
                    // the first time, so no consumption check applies then.
                    if (theVUDCycleTracker != null) {
                        long timeOfLastConsumption = theVUDTrackingStore.getLastModifiedTime();
                        // The start minute cannot be changed once something has been consumed in
                        // the current cycle, because that would move the cycle boundaries under
                        // that consumption.
                        if (theVUDCycleTracker.isConsumedDuringCurrentCycle(timeOfLastConsumption)) {
                            String message = MESSAGES.getMessage("exception.vud.cycle.start.minute.cannot.be.reset");
                            LOG.error("VUDManager.setVUDStartMinute(...)", message);
                            throw new VUDCycleStartException(8013, message);
                        }
                    }
                } catch (TrackingStoreAccessException ex) {
                    throw ex;
                } finally {
                    theVUDTrackingStore.endTransaction();
                }

                // Reset the consumption map and the tracking store for the current cycle
                refreshVUDConsumptionMap();

                try {
                    theVUDTrackingStore.beginTransaction(MODE.WRITE);
                    theVUDTrackingStore.setVUDStartMinute(vudStartMinuteKey, Integer.toString(argVUDStartMinute));
                } catch (TrackingStoreAccessException ex) {
                    throw ex;
                } finally {
                    theVUDTrackingStore.endTransaction();
                }
                if (theVUDCycleTracker != null) {
                    // The in-memory tracker is updated only after the store write has succeeded.
                    theVUDCycleTracker.setVUDStartMinute(argVUDStartMinute);
                }
            } // synchronized (this)
        }
    }

    /**
     * To get the VUD information from VUD Tracking Store. First get the vudStoreElementValue if it is not null then
     * return VUDTrackingInfo
     *
     * @param license
     * @return VUDTrackingInfo
     * @throws AutopassJException
     */
    public VUDTrackingInfo getVUDTrackingInfo(License license) throws AutopassJException {
        VUDTrackingInfo vudInfo = null;
        if (license != null) {
            VUDStoreElementValue value = null;
            String licenseSignature = null;
            String licVUDInfoStr = null;
            try {
                licenseSignature = license.getLicenseID();
                licVUDInfoStr = getVUDInfo(licenseSignature);
                if (licVUDInfoStr != null) {
                    // An empty stored string is treated like an unreadable entry, and the entry is
                    // refreshed from the store before it is parsed.
                    if (licVUDInfoStr.equals("")) {
                        value = refreshAndGetVUDTrackingInfo(licenseSignature);
                    } else {
                        value = new VUDStoreElementValue(licenseSignature, licVUDInfoStr);
                    }
                    vudInfo = value.getVUDTrackingInfo();
                }
            } catch (NoSuchAlgorithmException e) {
                String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
                LOG.error("VUDManager.consume(...)", message);
                throw new AutopassJException(8006, message);
            } catch (VUDStoreElementValueException e) {
                // An entry that cannot be parsed is refreshed once. If it still cannot be parsed,
                // the exception from the refresh propagates.
                value = refreshAndGetVUDTrackingInfo(licenseSignature);
                vudInfo = value.getVUDTrackingInfo();
            }
        }
        return vudInfo;
    }

    /**
     * To get the VUD information from VUD Tracking Store. First get the Refresh and get vudInfo from TrackingStore if
     * vudinfo is not null then convert to vudStoreElementValue Object
     *
     * @param argLicSignature
     * @return VUDStoreElementValue
     * @throws AutopassJException
     * @throws VUDStoreElementValueException
     */
    private VUDStoreElementValue refreshAndGetVUDTrackingInfo(String argLicSignature)
            throws AutopassJException, VUDStoreElementValueException {
        VUDStoreElementValue value = null;
        String licVUDInfoStr = refreshAndGetVUDInfo(argLicSignature);
        if (licVUDInfoStr != null) {
            try {
                value = new VUDStoreElementValue(argLicSignature, licVUDInfoStr);
            } catch (VUDStoreElementValueException ex) {
                throw ex;
            } catch (NoSuchAlgorithmException ex) {
                String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
                LOG.error("VUDManager.consume(...)", message);
                throw new AutopassJException(8006, message);
            }
        }

        return value;
    }

    /**
     * get VUDInfo from TrackingStore based the input is license signature
     *
     * @param argLicSig
     * @return String
     * @throws TrackingStoreAccessException
     */
    private String getVUDInfo(String argLicSig) throws TrackingStoreAccessException {
        checkVUDTrackingStore();
        String licVUDInfoStr = null;
        if (argLicSig != null) {
            synchronized (this) {
                try {
                    theVUDTrackingStore.beginTransaction(MODE.READ);
                    // get the VUD info for the license signature
                    licVUDInfoStr = theVUDTrackingStore.get(argLicSig);
                } catch (TrackingStoreAccessException ex) {
                    throw ex;
                } finally {
                    theVUDTrackingStore.endTransaction();
                }
            }
        }

        return licVUDInfoStr;
    }

    /**
     * Refresh and get the VUD Info from trackingstore based the input is License signature
     *
     * @param argLicSig
     * @return String
     * @throws TrackingStoreAccessException
     */
    private String refreshAndGetVUDInfo(String argLicSig) throws TrackingStoreAccessException {
        checkVUDTrackingStore();
        String licVUDInfoStr = null;
        synchronized (this) {
            try {
                /*
                 * Begin the transaction with write mode to refresh and do the update in the same transaction
                 */
                theVUDTrackingStore.beginTransaction(MODE.WRITE);
                licVUDInfoStr = theVUDTrackingStore.refreshAndGet(argLicSig);
            } catch (TrackingStoreAccessException ex) {
                throw ex;
            } finally {
                theVUDTrackingStore.endTransaction();
            }
        }
        return licVUDInfoStr;
    }

    /**
     * Without a cycle tracker, nothing counts as consumed in the current cycle.
     */
    public boolean isConsumedDuringCurrentCycle(long timeOfLastConsumption) {
        if (theVUDCycleTracker != null) {
            return theVUDCycleTracker.isConsumedDuringCurrentCycle(timeOfLastConsumption);
        }
        return false;
    }

    /**
     * To consume the capacity for given consumption unit. It filters the explicit feature list of the consumption
     * unit against the enabled explicit features, updates the consumption information of each remaining feature in
     * the consumption map, computes the capacity to consume from the consumption map and from the VUD TrackingStore
     * and generates the corresponding events.
     *
     * @param argProductContext
     * @param argConsumptionUnit
     * @return ConsumedUnit
     * @throws AutopassJException
     */
    public ConsumedUnit consume(String argProductContext, ConsumptionUnit argConsumptionUnit)
            throws AutopassJException {
        checkVUDTrackingStore();
        ConsumedUnit aConsumedUnit = null;
        if (isVUDTrackingStoreAvailable()) {

            // Ensure that the VUD Cycle Tracker has the latest VUD Start Minute
            if (theVUDCycleTracker.getVUDStartMinute() != getVUDStartMinute()) {
                theVUDCycleTracker.setVUDStartMinute(getVUDStartMinute());
            }

            if (argConsumptionUnit != null) {
                long capacityRequested = argConsumptionUnit.getCapacityLong();
                // A zero request returns an empty result without validation, store access or
                // events.
                if (capacityRequested == 0) {
                    return new ConsumedUnit(null, 0L, 0L);
                }
                License licenseToConsume = argConsumptionUnit.getLicenseToConsume();
                // A specific license to consume is accepted only when the unit also names a
                // positive feature id and a non-empty feature version.
                if (licenseToConsume != null && (argConsumptionUnit.getFeatureId() <= 0 || argConsumptionUnit.getFeatureVersion() == null || argConsumptionUnit.getFeatureVersion().length() == 0)) {
                    String message = MESSAGES.getMessage("exception.vud.license.specified.notsuppoted");
                    LOG.error("VUDManager.consume(...)", message);
                    throw new ConsumptionException(8089, message);
                }
                // Get the enabled explicit feature list	
                LicenseHandler aLicHandler = ConfigurationManager.getConfiguration(m_autopassGroup).getLicenseHandler();
                Lock aLock = argConsumptionUnit.getLock();
                List<Feature> featureList = aLicHandler.getEnabledExplicitLicenses(argProductContext, aLock, argConsumptionUnit.getFeatureId(), argConsumptionUnit.getFeatureVersion());
                if (featureList == null || featureList.isEmpty()) {
                    throw new ConsumptionException(8015, MESSAGES.getMessage("exception.specified.explicit.feature.list.invalid"));
                }

                Map<Feature, Long> filteredPriorityMap = new LinkedHashMap<>(); // Retained for Insufficient Capacity Event
                // The insertion order of the explicit feature list is the consumption priority.
                // Features that are not enabled are dropped here, before the store is opened.
                LinkedHashSet<Feature> filteredConsumptionPriorityList = new LinkedHashSet<>(argConsumptionUnit.getExplicitFeatureList());
                // Filter the Priority List
                filteredConsumptionPriorityList.retainAll(featureList);
                if (filteredConsumptionPriorityList.isEmpty()) {
                    throw new ConsumptionException(8005, MESSAGES.getMessage("exception.specified.explicit.feature.list.invalid"));
                }
                Map<String, License> sigLicenseMap = new HashMap<String, License>();
                Map<Feature, Map<String, VUDStoreElementValue>> featureLicSigVUDInfoMap = new HashMap<Feature, Map<String, VUDStoreElementValue>>();
                // One timestamp is shared by every map entry, store entry and event of this
                // consumption. Release later compares it against the current cycle.
                long timeOfConsumption = (new Date()).getTime();
                long totalAvailableCapacity = 0;
                long totalPeakConsumption = 0;
                long totalCurrentConsumption = 0;
                Set<Feature> featureSet = getFeatureSet(argProductContext);
                if (featureSet == null || featureSet.isEmpty()) {
                    String message = MESSAGES
                            .getFormattedMessage("exception.no.vud.feature.in.pd.file", argProductContext);
                    LOG.error("VUDManager.consume(...)", message);
                    throw new ConsumptionException(8014, message);
                }

                // The monitor and the write transaction cover the read, the capacity check and the
                // writes together, so concurrent consumers cannot both spend the same capacity.
                synchronized (this) {
                    try {
                        theVUDTrackingStore.beginTransaction(MODE.WRITE);
                        for (Feature feature : argConsumptionUnit.getExplicitFeatureList()) {
                            // A feature must be enabled, be a VUD feature of this product
                            // definition, and not be processed already. This way duplicates in the
                            // explicit list are counted once.
                            if (featureList.contains(feature) && featureSet.contains(feature) && !filteredPriorityMap.containsKey(feature)) {
                                // Update the consumption Map as needed
                                VUDConsumptionInfo aConsumptionInfo = updateConsumptionMap(argProductContext, feature, aLock, sigLicenseMap, featureLicSigVUDInfoMap);
                                if (aConsumptionInfo != null) {
                                    totalAvailableCapacity += aConsumptionInfo.availableCapacity;
                                    totalPeakConsumption += aConsumptionInfo.peakConsumption;
                                    totalCurrentConsumption += aConsumptionInfo.currentConsumption;
                                }

                                // Keep the feature in the consumption priority list
                                filteredConsumptionPriorityList.add(feature);
                                // Calculate Feature Capacity for InsufficientCapacityEvent
                                long featureCap = aConsumptionInfo.availableCapacity + aConsumptionInfo.peakConsumption - aConsumptionInfo.currentConsumption;
                                filteredPriorityMap.put(feature, featureCap);
                            }
                        }

                        if (filteredConsumptionPriorityList.isEmpty()) {
                            throw new ConsumptionException(8005, MESSAGES.getMessage("exception.specified.explicit.feature.list.invalid"));
                        }
                        // Check whether consumption request can be satisfied
                        long readilyConsumableCapacity = (totalPeakConsumption - totalCurrentConsumption);
                        // A zero or negative result means the reusable part alone covers the
                        // request and the store is not touched.
                        long capacityToConsumeFromVUDStore = capacityRequested - readilyConsumableCapacity;
                        // The check is made against the sum over all filtered features, before
                        // anything is changed. So either the whole request is met or nothing in
                        // the map or store is modified.
                        if (capacityToConsumeFromVUDStore > totalAvailableCapacity) {
                            List<AutopassEventManager> anAutopassEventManagerListForInsufficientCapcityEvent = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassEventManager(
                                    argConsumptionUnit.getFeatureId(), argConsumptionUnit.getFeatureVersion());
                            /*
                             * Section for InsufficientCapacityEvents to be generated
                             */
                            for (AutopassEventManager anAutopassEventManager : anAutopassEventManagerListForInsufficientCapcityEvent) {
                                if (anAutopassEventManager.isListeningTo(EventType.INSUFFICIENT_CAPACITY)) {
                                    // Create Insufficient Capacity Event for Main Feature having additional fields
                                    String productCode = anAutopassEventManager.getProductCode();
                                    String productVersion = anAutopassEventManager.getProductVersion();
                                    String productDescription = anAutopassEventManager.getProductDescription();
                                    AutopassEvent aVUDConsumptionEvent = new InsufficientCapacityEvent(EventType.INSUFFICIENT_CAPACITY, m_autopassGroup, productCode, productVersion, productDescription,
                                            argConsumptionUnit.getFeatureId(), argConsumptionUnit.getFeatureVersion(), AutopassEvent.FEATURE_TYPE.IMPLICIT_FEATURE, capacityToConsumeFromVUDStore, totalAvailableCapacity, filteredPriorityMap, aLock);
                                    anAutopassEventManager.queueEvent(aVUDConsumptionEvent);
                                }
                            }

                            // Create Insufficient Capacity Event for each Additional Feature
                            for (Map.Entry<Feature, Long> aFeature : filteredPriorityMap.entrySet()) {
                                int featureID = aFeature.getKey().getFeatureID();
                                String featureVersion = aFeature.getKey().getFeatureVersion();
                                List<AutopassEventManager> anAutopassEventManagerList2 = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassEventManager(featureID, featureVersion);
                                for (AutopassEventManager anAutopassEventManager : anAutopassEventManagerList2) {
                                    if (anAutopassEventManager.isListeningTo(EventType.INSUFFICIENT_CAPACITY)) {
                                        String productCode = anAutopassEventManager.getProductCode();
                                        String productVersion = anAutopassEventManager.getProductVersion();
                                        String productDescription = anAutopassEventManager.getProductDescription();
                                        AutopassEvent aVUDConsumptionEvent = new InsufficientCapacityEvent(EventType.INSUFFICIENT_CAPACITY, m_autopassGroup, productCode, productVersion, productDescription,
                                                featureID, featureVersion, AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE, capacityToConsumeFromVUDStore, aFeature.getValue().longValue(), null, aLock);
                                        anAutopassEventManager.queueEvent(aVUDConsumptionEvent);
                                    }
                                }
                            }

                            // The reported total is the new capacity plus the reusable capacity,
                            // which is the most this request could have obtained.
                            String message = MESSAGES.getFormattedMessage("exception.specified.capacity.exceeds.available.capacity", capacityRequested, totalAvailableCapacity + readilyConsumableCapacity);
                            LOG.error("VUDManager.consume(...)", message);
                            throw new ConsumptionException(8004, message);
                        }

                        // Compute the capacity to be consumed from the consumption map
                        long capacityToConsumeFromConsumptionMap = 0;
                        // When the store is needed, all of the reusable capacity is used first and
                        // the rest comes from the store. Otherwise the whole request is met from
                        // reusable capacity.
                        if (capacityToConsumeFromVUDStore > 0) {
                            capacityToConsumeFromConsumptionMap = readilyConsumableCapacity;
                        } else {
                            capacityToConsumeFromConsumptionMap = capacityRequested;
                        }
                        Map<Feature, Long> currentConsumptionMap = new LinkedHashMap<Feature, Long>();
                        // Consume from the consumption map as long as possible
                        if (capacityToConsumeFromConsumptionMap > 0) {
                            // Reusable capacity is taken from the features in priority order, and
                            // that order is kept in the result map.
                            consumeFromConsumptionMap(currentConsumptionMap, filteredConsumptionPriorityList,
                                    capacityToConsumeFromConsumptionMap, timeOfConsumption);
                        }

                        //  Consume from the VUD Store if required
                        if (capacityToConsumeFromVUDStore > 0) {
                            try {
                                // This runs after consumeFromConsumptionMap, so a feature that
                                // appears in both steps has its store amount added to its map
                                // amount in the result.
                                consumeFromVUDStore(currentConsumptionMap, filteredConsumptionPriorityList,
                                        capacityToConsumeFromVUDStore, timeOfConsumption, sigLicenseMap, featureLicSigVUDInfoMap);
                            } catch (NoSuchAlgorithmException ex) {
                                String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
                                LOG.error("VUDManager.consume(...)", message);
                                throw new AutopassJException(8006, message);
                            }
                        }
                        aConsumedUnit = new ConsumedUnit(currentConsumptionMap, capacityRequested, timeOfConsumption);

                        List<AutopassEventManager> anAutopassEventManagerList = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassEventManager(
                                argConsumptionUnit.getFeatureId(), argConsumptionUnit.getFeatureVersion());
                        /*
                         * Section for events to be generated
                         */
                        for (AutopassEventManager anAutopassEventManager : anAutopassEventManagerList) {
                            if (anAutopassEventManager.isListeningTo(EventType.VUD_CONSUMPTION)) {
                                String productCode = anAutopassEventManager.getProductCode();
                                String productVersion = anAutopassEventManager.getProductVersion();
                                String productDescription = anAutopassEventManager.getProductDescription();
                                AutopassEvent aVUDConsumptionEvent = new ConsumableEvent(EventType.VUD_CONSUMPTION, m_autopassGroup, productCode, productVersion, productDescription,
                                        argConsumptionUnit.getFeatureId(), argConsumptionUnit.getFeatureVersion(), AutopassEvent.FEATURE_TYPE.IMPLICIT_FEATURE, aConsumedUnit, null, null, null, null, aLock);
                                anAutopassEventManager.queueEvent(aVUDConsumptionEvent);
                            }
                        }

                        if (capacityToConsumeFromVUDStore > 0) {
                            List<VUDLicenseCycleUsageInfo> vudPeakConsumption = new ArrayList<VUDLicenseCycleUsageInfo>();
                            // The reported peak is the previous total peak plus the new capacity
                            // drawn from the store in this call.
                            long argPeakConsumption = capacityToConsumeFromVUDStore + totalPeakConsumption;
                            License lic = new License();
                            // This is a placeholder license for the aggregate usage record. It
                            // carries no real license content.
                            lic.setRawLicense("");
                            VUDLicenseCycleUsageInfo vUDLicenseCycleUsageInfo = new VUDLicenseCycleUsageInfo(lic, totalAvailableCapacity, argPeakConsumption, 
                                    theVUDCycleTracker.getVUDCycleStartTime(), timeOfConsumption, theVUDCycleTracker.getVUDCycleEndTime());

                            vudPeakConsumption.add(vUDLicenseCycleUsageInfo);
                            /*
                             * Section for events to be generated
                             */
                            for (AutopassEventManager anAutopassEventManager : anAutopassEventManagerList) {
                                if (anAutopassEventManager.isListeningTo(EventType.VUD_PEAK_CONSUMPTION)) {
                                    String productCode = anAutopassEventManager.getProductCode();
                                    String productVersion = anAutopassEventManager.getProductVersion();
                                    String productDescription = anAutopassEventManager.getProductDescription();
                                    ConsumableEvent aConsumableEvent = new ConsumableEvent(EventType.VUD_PEAK_CONSUMPTION, m_autopassGroup, productCode, productVersion, productDescription,
                                            argConsumptionUnit.getFeatureId(), argConsumptionUnit.getFeatureVersion(), AutopassEvent.FEATURE_TYPE.IMPLICIT_FEATURE, null, null, null, vudPeakConsumption, null, null);
                                    anAutopassEventManager.queueEvent(aConsumableEvent);
                                }
                            }
                        }

                        Set<Feature> explicitConsumptionFeatureSet = currentConsumptionMap.keySet();
                        for (Feature aFeature : explicitConsumptionFeatureSet) {
                            int featureID = aFeature.getFeatureID();
                            String featureVersion = aFeature.getFeatureVersion();
                            List<AutopassEventManager> anAutopassEventManagerList2 = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassEventManager(featureID, featureVersion);
                            /*
                             * Section for events to be generated
                             */
                            for (AutopassEventManager anAutopassEventManager : anAutopassEventManagerList2) {
                                if (anAutopassEventManager.isListeningTo(EventType.VUD_CONSUMPTION)) {
                                    String productCode = anAutopassEventManager.getProductCode();
                                    String productVersion = anAutopassEventManager.getProductVersion();
                                    String productDescription = anAutopassEventManager.getProductDescription();
                                    AutopassEvent aVUDConsumptionEvent = new ConsumableEvent(EventType.VUD_CONSUMPTION, m_autopassGroup, productCode, productVersion, productDescription,
                                            featureID, featureVersion, AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE, aConsumedUnit, null, null, null, null, aLock);
                                    anAutopassEventManager.queueEvent(aVUDConsumptionEvent);
                                }
                            }
                            if (capacityToConsumeFromVUDStore > 0) {
                                List<VUDLicenseCycleUsageInfo> vudPeakConsumption = new ArrayList<VUDLicenseCycleUsageInfo>();
                                long argPeakConsumption = capacityToConsumeFromVUDStore + totalPeakConsumption;
                                License lic = new License();
                                lic.setRawLicense("");
                                VUDLicenseCycleUsageInfo vUDLicenseCycleUsageInfo = new VUDLicenseCycleUsageInfo(lic, totalAvailableCapacity, argPeakConsumption, 
                                        theVUDCycleTracker.getVUDCycleStartTime(), timeOfConsumption, theVUDCycleTracker.getVUDCycleEndTime());

                                vudPeakConsumption.add(vUDLicenseCycleUsageInfo);
                                /*
                                 * Section for events to be generated
                                 */
                                for (AutopassEventManager anAutopassEventManager : anAutopassEventManagerList2) {
                                    if (anAutopassEventManager.isListeningTo(EventType.VUD_PEAK_CONSUMPTION)) {
                                        String productCode = anAutopassEventManager.getProductCode();
                                        String productVersion = anAutopassEventManager.getProductVersion();
                                        String productDescription = anAutopassEventManager.getProductDescription();
                                        ConsumableEvent aConsumableEvent = new ConsumableEvent(EventType.VUD_PEAK_CONSUMPTION, m_autopassGroup, productCode, productVersion, productDescription,
                                                featureID, featureVersion, AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE, null, null, null, vudPeakConsumption, null, null);
                                        anAutopassEventManager.queueEvent(aConsumableEvent);
                                    }
                                }
                            }
                        }
                    } catch (TrackingStoreAccessException ex) {
                        throw ex;
                    } finally {
                        // The transaction is ended on every path, including after the
                        // insufficient-capacity exception has been thrown.
                        theVUDTrackingStore.endTransaction();
                    }
                }
            }
        }
        return aConsumedUnit;
    }

    /**
     * Update the entry in the consumption map for the specified feature. An existing entry only gets its available
     * capacity updated; otherwise a new entry is added to the map.
     *
     * @param argProductContext
     * @param argFeature
     * @param argLock
     * @param argSigLicenseMap
     * @param argFeatureLicSigVUDInfoMap
     * @return VUDConsumptionInfo
     * @throws AutopassJException
     */
    private VUDConsumptionInfo updateConsumptionMap(String argProductContext, Feature argFeature, Lock argLock,
            Map<String, License> argSigLicenseMap, Map<Feature, Map<String, VUDStoreElementValue>> argFeatureLicSigVUDInfoMap)
            throws AutopassJException {

        VUDConsumptionInfo aConsumptionInfo = null;
        // The store is read inside the caller's transaction, so this lookup must not open another
        // one.
        VUDTrackingInfo featureVUDInfo = getVUDTrackingInfo(argProductContext, argFeature, argLock, false, argSigLicenseMap, argFeatureLicSigVUDInfoMap);
        if (consumptionMap.containsKey(argFeature)) {
            aConsumptionInfo = consumptionMap.get(argFeature);
            // For a feature already in the map, only the available capacity is refreshed from the
            // store. Peak and current consumption remain the in-memory figures for the cycle.
            aConsumptionInfo.availableCapacity = featureVUDInfo.getAvailableCapacityLong();
        } else {
            // A new entry starts with zero current consumption. Its peak comes from the store, so
            // capacity consumed earlier in this cycle, by this or another process, counts as
            // reusable.
            aConsumptionInfo = new VUDConsumptionInfo(featureVUDInfo.getAvailableCapacityLong(), featureVUDInfo.getPeakConsumptionLong(), 0L, featureVUDInfo.getTimeOfLastConsumption());
            consumptionMap.put(argFeature, aConsumptionInfo);
        }

        return aConsumptionInfo;
    }

    /**
     * To get the VUDTracking Information for given feature. It retrieves all license signatures based on product
     * context, feature, lock and get the VUD Information for all VUD licenses for given feature
     *
     * @param argProductContext the product context is representation of PD file
     * @param argFeature feature used for consume.
     * @param argLock Hardware information of the host.
     * @param shouldSynchronize should synchronized the VUD TrackingStore before getting VUD info from VUD TrackingStore
     * @param argSigLicenseMap instance of hashmap with key as license signature and value as corresponding lic. It
     * provides effectiveness
     * @param argFeatureLicSigVUDInfoMap instance of hashmap with key as feature and value as vudElementstorevalue.
     * @return VUDTrackingInfo
     * @throws AutopassJException
     */
    private VUDTrackingInfo getVUDTrackingInfo(String argProductContext, Feature argFeature, Lock argLock,
            boolean shouldSynchronize, Map<String, License> argSigLicenseMap,
            Map<Feature, Map<String, VUDStoreElementValue>> argFeatureLicSigVUDInfoMap)
            throws AutopassJException {
        VUDTrackingInfo vudInfo = new VUDTrackingInfo(0, 0, 0);
        if (argProductContext != null && argFeature != null) {
            Map<String, License> sigLicenseMap = new HashMap<String, License>();
            Map<String, VUDStoreElementValue> licSigVUDInfoMap;
            getLicenseSignatures(argProductContext, argFeature, argLock, sigLicenseMap);
            if (!sigLicenseMap.equals("")) {
                Set<String> allLicenseSig = sigLicenseMap.keySet();

                // Get the capacities and consumptions of all licenses
                licSigVUDInfoMap = new HashMap<String, VUDStoreElementValue>();
                Map<String, String> licVUDInfoMap = getLicenseVUDInfo(allLicenseSig, shouldSynchronize);
                if (licVUDInfoMap != null) {
                    // Compute the consumption information for the feature
                    computeFeatureVUDInfo(licVUDInfoMap, vudInfo, true, shouldSynchronize, licSigVUDInfoMap);

                    for (Entry<String, VUDStoreElementValue> entry : licSigVUDInfoMap.entrySet()) {
                        String licSig = entry.getKey();
                        VUDStoreElementValue licVUDInfo = entry.getValue();
                        // A license with no store entry has never been consumed, so its full
                        // license capacity counts as available.
                        if (licVUDInfo == null) {
                            License lic = sigLicenseMap.get(licSig);
                            vudInfo.setAvailableCapacity(vudInfo.getAvailableCapacityLong() + lic.getCapacityLong());
                        }
                    }

                }
                for (Entry<String, License> entry : sigLicenseMap.entrySet()) {
                    String signature = entry.getKey();
                    License license = entry.getValue();
                    // The licenses found are merged into the caller's map so that
                    // setVUDTrackingInfo can look up capacities for signatures without store
                    // entries.
                    argSigLicenseMap.put(signature, license);
                }
                argFeatureLicSigVUDInfoMap.put(argFeature, licSigVUDInfoMap);
            }
        }
        return vudInfo;
    }

    /**
     * To get the VUDTracking Information for given feature. It retrieves all license signatures based on product
     * context, feature, lock and get the VUD Information for all VUD licenses for given feature
     *
     * @param argProductContext the product context is representation of PD file
     * @param argFeature feature used for consume.
     * @param argLock Hardware information of the host.
     * @return VUDTrackingInfo
     * @throws AutopassJException
     */
    private VUDTrackingInfo getVUDTrackingInfo(String argProductContext, Feature argFeature, Lock argLock)
            throws AutopassJException {
        VUDTrackingInfo vudInfo = new VUDTrackingInfo(0, 0, 0);
        if (argProductContext != null && argFeature != null) {
            Map<String, License> sigLicenseMap = new HashMap<String, License>();
            Map<String, VUDStoreElementValue> licSigVUDInfoMap;
            getLicenseSignatures(argProductContext, argFeature, argLock, sigLicenseMap);
            if (!sigLicenseMap.equals("")) {
                Set<String> allLicenseSig = sigLicenseMap.keySet();

                // Get the capacities and consumptions of all licenses
                licSigVUDInfoMap = new HashMap<String, VUDStoreElementValue>();
                // The store is read without a transaction here. Callers decide whether they need
                // one.
                Map<String, String> licVUDInfoMap = getLicenseVUDInfo(allLicenseSig, false);
                if (licVUDInfoMap != null) {
                    // Compute the consumption information for the feature
                    computeFeatureVUDInfo(licVUDInfoMap, vudInfo, false, licSigVUDInfoMap);

                    // Same rule as above: a license without an entry adds its full license
                    // capacity.
                    for (Entry<String, VUDStoreElementValue> entry : licSigVUDInfoMap.entrySet()) {
                        String licSig = entry.getKey();
                        VUDStoreElementValue licVUDInfo = entry.getValue();
                        if (licVUDInfo == null) {
                            License lic = sigLicenseMap.get(licSig);
                            vudInfo.setAvailableCapacity(vudInfo.getAvailableCapacityLong() + lic.getCapacityLong());
                        }
                    }
                }
            }
        }
        return vudInfo;
    }

    /**
     * To get the license signatures from given argproductcontext, feature, and lock. Verify the feature is present from
     * featureSet by given argfeature. If it is true, need to be get the licenses from licstore of the configuration. It
     * checks the lic object against the feature and validates it, if both are true then set the signature and lic in
     * hashmap(sigLicenseMap)
     *
     * @param argProductContext
     * @param argFeature
     * @param argLock
     * @param argSigLicenseMap
     * @throws AutopassJException
     */
    private void getLicenseSignatures(String argProductContext, Feature argFeature, Lock argLock,
            Map<String, License> argSigLicenseMap)
            throws AutopassJException {
        Set<Feature> featureSet = getFeatureSet(argProductContext);
        // Only features that are VUD features of the product definition are looked up. Others give
        // an empty map.
        if (featureSet != null && featureSet.contains(argFeature)) {
            LicenseStore licStore = ConfigurationManager.getConfiguration(m_autopassGroup).getLicenseStore();
            List<License> licList = licStore.getLicenses();
            if (licList != null && !licList.isEmpty()) {
                ProductDefinitionStore aPDStore = ProductDefinitionStore.getInstance();
                ProductDefinition aPD = aPDStore.getProductDefinition(argProductContext);
                for (License lic : licList) {
                    if (argFeature.getFeatureID() == lic.getFeatureID()
                            && argFeature.getFeatureVersion().equals(lic.getFeatureVersion())) {
                        // Only licenses that pass validation for this lock and product definition
                        // are counted.
                        if (LicenseUtility.validate(aPD, lic, argLock, m_autopassGroup)) {
                            argSigLicenseMap.put(lic.getLicenseID(), lic);
                        }
                    }
                }
            }
        }
    }

    private Set<Feature> getFeatureSet(String argProductContext) {
        Set<Feature> resultSet = null;
        // Feature sets are cached by product context for the life of the manager, so later changes
        // to a definition are not picked up.
        if (thePDFeatureMap.containsKey(argProductContext)) {
            resultSet = thePDFeatureMap.get(argProductContext);
        } else {
            ProductDefinitionStore aPDStore = ProductDefinitionStore.getInstance();
            ProductDefinition aPD = aPDStore.getProductDefinition(argProductContext);
            resultSet = ProductDefinitionUtility.getExplicitVUDFeature(aPD);

            thePDFeatureMap.put(argProductContext, resultSet);
        }
        return resultSet;
    }

    /**
     * gets the license VUD info from the VUD trackingstore. check the VUDTrackingstore and begin the transaction with
     * synchronized
     *
     * @param keySet
     * @param shouldSynchronize
     * @return Map with string and string
     * @throws TrackingStoreAccessException
     */
    private Map<String, String> getLicenseVUDInfo(Set<String> keySet, boolean shouldSynchronize)
            throws TrackingStoreAccessException {
        checkVUDTrackingStore();
        Map<String, String> licVUDInfoMap = null;
        // When synchronizing, this uses its own read transaction under the monitor. Otherwise it
        // assumes the caller already holds one.
        if (shouldSynchronize) {

            synchronized (this) {
                try {
                    theVUDTrackingStore.beginTransaction(MODE.READ);
                    licVUDInfoMap = theVUDTrackingStore.get(keySet);
                } catch (TrackingStoreAccessException ex) {
                    throw ex;
                } finally {
                    theVUDTrackingStore.endTransaction();
                }
            }
        } else {
            try {
                licVUDInfoMap = theVUDTrackingStore.get(keySet);
            } catch (TrackingStoreAccessException ex) {
                throw ex;
            }
        }
        return licVUDInfoMap;
    }

    /**
     * gets the feature VUD info based on licvud info, shouldRefresh and shouldSynchronize. creates VUDStoreElementValue
     * for next step and put the sig, vud info into the hashmap. Entries that cannot be read are added into the
     * refreshkeyset when shouldRefresh is set, and the feature VUD information is computed again for them after
     * refreshing the trackingstore
     *
     * @param licVUDInfoMap
     * @param featureVUDInfo
     * @param shouldRefresh
     * @param shouldSynchronize
     * @param argLicSigVUDInfoMap
     * @throws AutopassJException
     */
    private void computeFeatureVUDInfo(Map<String, String> licVUDInfoMap, VUDTrackingInfo featureVUDInfo,
            boolean shouldRefresh, boolean shouldSynchronize,
            Map<String, VUDStoreElementValue> argLicSigVUDInfoMap)
            throws AutopassJException {
        VUDStoreElementValue aVUDStoreElementValue = null;
        Set<String> refreshKeySet = null;
        for (Entry<String, String> entry : licVUDInfoMap.entrySet()) {
            String licenseSignature = entry.getKey();
            String licVUDInfo = entry.getValue();
            if (licVUDInfo != null) {
                try {
                    aVUDStoreElementValue = new VUDStoreElementValue(licenseSignature, licVUDInfo);
                    argLicSigVUDInfoMap.put(licenseSignature, aVUDStoreElementValue);
                } catch (VUDStoreElementValueException e) {
                    // Unreadable entries are collected and refreshed together after the loop,
                    // instead of one at a time.
                    if (shouldRefresh) {
                        if (refreshKeySet == null) {
                            refreshKeySet = new HashSet<String>();
                        }
                        LOG.error("VUDManager.computeFeatureVUDInfo(...)",
                                MESSAGES.getFormattedMessage("error.vud.license.key.for.refresh",
                                        licenseSignature));
                        refreshKeySet.add(licenseSignature);
                    } else {
                        LOG.error("VUDManager.computeFeatureVUDInfo(...)",
                                MESSAGES.getFormattedMessage("error.vud.license.key.ignored",
                                        licenseSignature));
                    }
                    continue;
                } catch (NoSuchAlgorithmException ex) {
                    String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
                    LOG.error("VUDManager.consume(...)", message);
                    throw new AutopassJException(8006, message);
                }

                // Get the available capacity
                long licAvailableCapacity = aVUDStoreElementValue.getAvailableCapacityLong();
                // Zero or negative stored capacity adds nothing to the feature's available
                // capacity.
                if (licAvailableCapacity > 0L) {
                    // Update the available capacity of the feature
                    featureVUDInfo.setAvailableCapacity(featureVUDInfo.getAvailableCapacityLong()
                            + licAvailableCapacity);
                }

                // Get the peak consumption for the current VUD cycle
                long licTimeOfLastConsumption = aVUDStoreElementValue.getTimeOfLastConsumption();
                // Only peaks from the current cycle count. Older peaks are treated as expired.
                if (isConsumedDuringCurrentCycle(licTimeOfLastConsumption)) {
                    featureVUDInfo.setPeakConsumption(featureVUDInfo.getPeakConsumptionLong()
                            + aVUDStoreElementValue.getPeakConsumptionLong());
                    // The feature's last consumption time is the latest time among its licenses
                    // used in this cycle.
                    if (licTimeOfLastConsumption > featureVUDInfo.getTimeOfLastConsumption()) {
                        featureVUDInfo.setTimeOfLastConsumption(licTimeOfLastConsumption);
                    }
                }
            } else {
                argLicSigVUDInfoMap.put(licenseSignature, null);
            }
        }

        if (shouldRefresh && refreshKeySet != null) {
            // Refresh trackingstore for elements that could not be read
            Map<String, String> refreshedLicVUDInfoMap = refreshAndGetLicenseVUDInfo(refreshKeySet,
                    shouldSynchronize);
            // The retry passes false for refresh, so an entry that still cannot be read is ignored
            // rather than refreshed again.
            computeFeatureVUDInfo(refreshedLicVUDInfoMap, featureVUDInfo, false, shouldSynchronize, argLicSigVUDInfoMap);
        }
    }

    /**
     * gets the feature VUD info based on licvud info. creates VUDStoreElementValue for next step and put the sig, vud
     * info into the hashmap. Entries that cannot be read are ignored.
     *
     * @param licVUDInfoMap
     * @param featureVUDInfo
     * @param shouldRefresh
     * @param argLicSigVUDInfoMap
     * @throws AutopassJException
     */
    private void computeFeatureVUDInfo(Map<String, String> licVUDInfoMap, VUDTrackingInfo featureVUDInfo,
            boolean shouldRefresh,
            Map<String, VUDStoreElementValue> argLicSigVUDInfoMap)
            throws AutopassJException {
        VUDStoreElementValue aVUDStoreElementValue = null;
        for (Entry<String, String> entry : licVUDInfoMap.entrySet()) {
            String licenseSignature = entry.getKey();
            String licVUDInfo = entry.getValue();
            if (licVUDInfo != null) {
                try {
                    aVUDStoreElementValue = new VUDStoreElementValue(licenseSignature, licVUDInfo);
                    argLicSigVUDInfoMap.put(licenseSignature, aVUDStoreElementValue);
                } catch (VUDStoreElementValueException e) {
                    LOG.error("VUDManager.computeFeatureVUDInfo(...)",
                            MESSAGES.getFormattedMessage("error.vud.license.key.ignored", licenseSignature));
                    continue;
                } catch (NoSuchAlgorithmException ex) {
                    String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
                    LOG.error("VUDManager.consume(...)", message);
                    throw new AutopassJException(8006, message);
                }
                // Get the available capacity
                long licAvailableCapacity = aVUDStoreElementValue.getAvailableCapacityLong();
                if (licAvailableCapacity > 0L) {
                    // Update the available capacity of the feature
                    featureVUDInfo.setAvailableCapacity(featureVUDInfo.getAvailableCapacityLong()
                            + licAvailableCapacity);
                }
                // Get the peak consumption for the current VUD cycle
                long licTimeOfLastConsumption = aVUDStoreElementValue.getTimeOfLastConsumption();
                // Here the time is overwritten by each license in turn, so it ends as the time of
                // the last license iterated.
                featureVUDInfo.setTimeOfLastConsumption(licTimeOfLastConsumption);
                if (isConsumedDuringCurrentCycle(licTimeOfLastConsumption)) {
                    featureVUDInfo.setPeakConsumption(featureVUDInfo.getPeakConsumptionLong()
                            + aVUDStoreElementValue.getPeakConsumptionLong());
                    if (licTimeOfLastConsumption > featureVUDInfo.getTimeOfLastConsumption()) {
                        featureVUDInfo.setTimeOfLastConsumption(licTimeOfLastConsumption);
                    }
                }
            } else {
                argLicSigVUDInfoMap.put(licenseSignature, null);
            }
        }
    }

    /**
     * Refreshes the trackingstore entries for the given keys and gets the license VUD information. When
     * shouldSynchronize is set, it is done in its own write transaction.
     *
     * @param keySet
     * @param shouldSynchronize
     * @return Map with String and String
     * @throws TrackingStoreAccessException
     */
    private Map<String, String> refreshAndGetLicenseVUDInfo(Set<String> keySet, boolean shouldSynchronize)
            throws TrackingStoreAccessException {
        checkVUDTrackingStore();
        Map<String, String> licVUDInfoMap = null;
        if (shouldSynchronize) {
            synchronized (this) {
                try {
                    theVUDTrackingStore.beginTransaction(MODE.WRITE);
                    licVUDInfoMap = theVUDTrackingStore.refreshAndGet(keySet);
                } catch (TrackingStoreAccessException ex) {
                    throw ex;
                } finally {
                    theVUDTrackingStore.endTransaction();
                }
            }
        } else {
            try {
                licVUDInfoMap = theVUDTrackingStore.refreshAndGet(keySet);
            } catch (TrackingStoreAccessException ex) {
                throw ex;
            }
        }
        return licVUDInfoMap;
    }

    /**
     * To consume the capacity from consumption map. For each feature it checks the readily consumable capacity. If it
     * is greater than zero, then Compute the actual amount of capacity to be consumed, store this value in
     * currentConsumptionMap and subtract this from the capacityToConsume, as long as possible
     *
     * @param currentConsumptionMap
     * @param featureList
     * @param capacityToConsume
     * @param timeOfConsumption
     */
    private void consumeFromConsumptionMap(Map<Feature, Long> currentConsumptionMap,
            LinkedHashSet<Feature> featureList, long capacityToConsume, long timeOfConsumption) {
        // The features must already be in the consumption map. The consume step adds every
        // filtered feature there before calling this.
        for (Feature feature : featureList) {
            VUDConsumptionInfo vudInfo = consumptionMap.get(feature);

            // Compute the current capacity
            long capacityReadilyConsumable = vudInfo.peakConsumption - vudInfo.currentConsumption;
            // A feature whose current consumption has reached its peak has nothing reusable and is
            // skipped.
            if (capacityReadilyConsumable <= 0) {
                continue;
            } else {
                // Compute the actual amount of capacity to be consumed
                long consumptionCapacity = (capacityToConsume > capacityReadilyConsumable)
                        ? capacityReadilyConsumable : capacityToConsume;

                // Reusing capacity raises current consumption but not peak, because this capacity
                // was already counted in the cycle's peak.
                vudInfo.currentConsumption += consumptionCapacity;
                vudInfo.timeOfLastConsumption = timeOfConsumption;

                LOG.info("VUDManager.consumeFromConsumptionMap(...)",
                        MESSAGES.getFormattedMessage("info.consumption.map.consume",
                                consumptionCapacity, feature));

                currentConsumptionMap.put(feature, consumptionCapacity);
                capacityToConsume -= consumptionCapacity;
                if (capacityToConsume == 0) {
                    break;
                }
            }
        }
    }

    /**
     * To consume the capacity from VUD tracking store. Check the available capacity of the feature if available then
     * process the step otherwise get the next feature hence when the capacity to consume is equal to zero then break
     * the process. We have to Compute the actual amount of capacity to be consumed based on capacity to consume and
     * available capacity. If the consumed capacity already added then get the previousConsumedCapacity from it
     * otherwise initialize that to zero. Store this in currentConsumptionMap and set the VUD information to the
     * VUDTrackingstore and reduce from the capacity to consume the current consumption capacity.
     *
     * @param currentConsumptionMap
     * @param featureList
     * @param capacityToConsume
     * @param timeOfConsumption
     * @param argSigLicenseMap
     * @param argFeatureLicSigVUDInfoMap
     * @throws TrackingStoreAccessException
     * @throws VUDStoreElementValueException
     * @throws NoSuchAlgorithmException
     */
    private void consumeFromVUDStore(Map<Feature, Long> currentConsumptionMap,
            LinkedHashSet<Feature> featureList, long capacityToConsume,
            long timeOfConsumption, Map<String, License> argSigLicenseMap,
            Map<Feature, Map<String, VUDStoreElementValue>> argFeatureLicSigVUDInfoMap)
            throws TrackingStoreAccessException,
            VUDStoreElementValueException, NoSuchAlgorithmException {
        for (Feature feature : featureList) {

            VUDConsumptionInfo vudInfo = consumptionMap.get(feature);

            // Features with no remaining store capacity are skipped, and the request moves to the
            // next feature in priority order.
            if (vudInfo.availableCapacity <= 0L) {
                continue;
            } else {
                // Compute the actual amount of capacity to be consumed
                long consumptionCapacity = (capacityToConsume > vudInfo.availableCapacity)
                        ? vudInfo.availableCapacity : capacityToConsume;

                Map<String, VUDStoreElementValue> vudInfoMap = argFeatureLicSigVUDInfoMap.get(feature);

                // The store is written before the in-memory figures, so a store failure leaves
                // this feature's map entry unchanged.
                setVUDTrackingInfo(vudInfoMap, consumptionCapacity, timeOfConsumption, argSigLicenseMap);

                // Update the consumption for the current feature
                vudInfo.availableCapacity -= consumptionCapacity;
                // New capacity raises the available, peak and current figures together, keeping
                // peak minus current unchanged for this feature.
                vudInfo.peakConsumption += consumptionCapacity;
                vudInfo.currentConsumption += consumptionCapacity;
                vudInfo.timeOfLastConsumption = timeOfConsumption;

                long consumedCapacity = 0;
                if (currentConsumptionMap.containsKey(feature)) {
                    consumedCapacity = currentConsumptionMap.get(feature);
                }

                currentConsumptionMap.put(feature, consumedCapacity + consumptionCapacity);
                capacityToConsume -= consumptionCapacity;
                if (capacityToConsume == 0) {
                    break;
                }
            }
        }
    }

    /**
     * To Set VUD Tracking Information into the VUD TrackingStore. The licenses are processed in the order given by
     * VUDLicenseSignatureComparator; for each of them the consumed capacity, peak consumption and time of last
     * consumption are computed. Finally, the string form of each resulting VUDStoreElementValue is put with its
     * signature into the VUDTrackingstore
     *
     * @param argVUDInfoMap
     * @param capacityToConsume
     * @param timeOfLastConsumption
     * @param argSigLicenseMap
     * @throws TrackingStoreAccessException
     * @throws VUDStoreElementValueException
     * @throws NoSuchAlgorithmException
     */
    private void setVUDTrackingInfo(Map<String, VUDStoreElementValue> argVUDInfoMap,
            long capacityToConsume, long timeOfLastConsumption, Map<String, License> argSigLicenseMap)
            throws
            TrackingStoreAccessException, VUDStoreElementValueException, NoSuchAlgorithmException {
        // The tree map orders the licenses with VUDLicenseSignatureComparator built over the
        // signature-to-license map, so capacity is drawn from licenses in the comparator's order
        // rather than the hash order of the incoming map. A comparator that reports two signatures
        // as equal would merge their entries.
        TreeMap<String, VUDStoreElementValue> sortedVUDInfoMap = new TreeMap<String, VUDStoreElementValue>(new VUDLicenseSignatureComparator(argSigLicenseMap));
        if (theVUDTrackingStore != null) {
            for (Entry<String, VUDStoreElementValue> entry : argVUDInfoMap.entrySet()) {
                sortedVUDInfoMap.put(entry.getKey(), entry.getValue());
            }
            Map<String, String> keyValueMap = new HashMap<String, String>();
            for (Entry<String, VUDStoreElementValue> entry : sortedVUDInfoMap.entrySet()) {
                String signature = entry.getKey();
                VUDStoreElementValue vudValue = entry.getValue();
                // A null element value means the store holds no entry for this license yet. Its
                // full license capacity is then taken as available, and its peak starts from this
                // consumption alone.
                long availableCapacity = 0L;
                if (vudValue == null) {
                    License lic = argSigLicenseMap.get(signature);
                    availableCapacity = lic.getCapacityLong();
                } else {
                    availableCapacity = vudValue.getAvailableCapacityLong();
                }

                // Compute the amount of capacity that can be consumed from this license
                long consumptionCapacity = (capacityToConsume > availableCapacity) ? availableCapacity
                        : capacityToConsume;
                long peakConsumption = 0L;
                if (vudValue == null) {
                    peakConsumption = consumptionCapacity;
                } else {
                    // A peak recorded in an earlier cycle is not carried forward. The new peak is
                    // the old peak plus this consumption only when the license was last used in
                    // the current cycle; otherwise it restarts at this consumption.
                    peakConsumption = isConsumedDuringCurrentCycle(vudValue.getTimeOfLastConsumption())
                            ? vudValue.getPeakConsumptionLong() + consumptionCapacity : consumptionCapacity;
                }

                // The remaining capacity is written back with the new peak and the consumption
                // time. For example, 20 available minus 20 consumed stores 0 available with a peak
                // of 20.
                long netAvailableCapacity = availableCapacity - consumptionCapacity;
                VUDStoreElementValue resultVUDValue = new VUDStoreElementValue(signature,
                        netAvailableCapacity, peakConsumption, timeOfLastConsumption);

                keyValueMap.put(signature, resultVUDValue.toString());

                LOG.debug("VUDManager.setVUDTrackingInfo(...)",
                        MESSAGES.getFormattedMessage("info.license.vud.info.write",
                                resultVUDValue.toString(), signature));
                capacityToConsume -= consumptionCapacity;
                if (capacityToConsume == 0) {
                    // Licenses after the one that satisfies the request are not rewritten, so
                    // their stored values and times stay as they were.
                    break;
                }
            }

            // All changed licenses are written in a single put inside the caller's write
            // transaction.
            theVUDTrackingStore.put(keyValueMap);
        }
    }

    /**
     * Releases the capacity of the ConsumedUnit from the ConsumptionMap if it was consumed during the current VUD
     * cycle. It gets the actual released capacity for each entry of the release map, computes the total capacity
     * released into a ConsumableReleasedUnit, then creates the VUD_RELEASE event for each feature and adds it into the
     * event queue
     *
     * @param argConsumedUnit
     */
    public void release(ConsumedUnit argConsumedUnit) {
        if (argConsumedUnit != null && theVUDCycleTracker != null) {

            long timeOfConsumption = argConsumedUnit.getTimeOfConsumption();
            // Consumption from an earlier cycle is not released, because the cycle refresh has
            // already reset those counters.
            if (theVUDCycleTracker.isConsumedDuringCurrentCycle(timeOfConsumption)) {
                Map<Feature, Long> releaseMap = argConsumedUnit.getConsumptionMap();
                if (releaseMap != null && !releaseMap.isEmpty()) {
                    synchronized (this) {
                        Map<Feature, Long> netReleaseMap = new HashMap<Feature, Long>(releaseMap.size());
                        int totalCapacityReleased = 0;
                        for (Entry<Feature, Long> entry : releaseMap.entrySet()) {
                            Feature feature = entry.getKey();
                            long capacityToRelease = entry.getValue();
                            long releasedCapacity = capacityToRelease;
                            // Features no longer in the map, and non-positive amounts, are left
                            // out of the released unit.
                            if (capacityToRelease > 0 && consumptionMap.containsKey(feature)) {
                                VUDConsumptionInfo vudInfo = consumptionMap.get(feature);
                                // At most the feature's current consumption is released. For
                                // example, releasing 10 when the current consumption is 6 releases
                                // 6 and sets it to 0.
                                if (vudInfo.currentConsumption > capacityToRelease) {
                                    LOG.info("VUDManager.release(...)", MESSAGES
                                            .getFormattedMessage("info.vud.feature.consumption.release",
                                                    capacityToRelease, feature));
                                    // Release lowers only current consumption. The peak stays, so
                                    // the capacity becomes reusable for the rest of the cycle.
                                    vudInfo.currentConsumption -= capacityToRelease;
                                } else {
                                    LOG.info("VUDManager.release(...)", MESSAGES
                                            .getFormattedMessage("info.vud.feature.consumption.release",
                                                    vudInfo.currentConsumption, feature));
                                    releasedCapacity = vudInfo.currentConsumption;
                                    vudInfo.currentConsumption = 0;
                                }

                                netReleaseMap.put(feature, releasedCapacity);
                                totalCapacityReleased += releasedCapacity;
                            }

                        }
                        ConsumableReleasedUnit aReleasedUnit = new ConsumableReleasedUnit(netReleaseMap, totalCapacityReleased, timeOfConsumption);
                        /*
                         * Generate VUD_RELEASE event for each explicit feature and add it into event queue
                         */
                        Set<Feature> featureSet = netReleaseMap.keySet();
                        for (Feature aFeature : featureSet) {
                            int featureID = aFeature.getFeatureID();
                            String featureVersion = aFeature.getFeatureVersion();
                            List<AutopassEventManager> anAutopassEventManagerList = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassEventManager(featureID, featureVersion);
                            for (AutopassEventManager anAutopassEventManager : anAutopassEventManagerList) {
                                if (anAutopassEventManager.isListeningTo(EventType.VUD_RELEASE)) {
                                    String productCode = anAutopassEventManager.getProductCode();
                                    String productVersion = anAutopassEventManager.getProductVersion();
                                    String productDescription = anAutopassEventManager.getProductDescription();
                                    AutopassEvent aVUDReleaseEvent = new ConsumableEvent(EventType.VUD_RELEASE, m_autopassGroup, productCode, productVersion, productDescription,
                                            featureID, featureVersion, AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE, null, aReleasedUnit, null, null, null, null);
                                    anAutopassEventManager.queueEvent(aVUDReleaseEvent);
                                }
                            }

                        }
                    } // synchronized (this)
                }
            }
        }
    }

    /**
     * Resets the consumption of all features in the consumption map, then resets the consumption of all licenses in
     * the VUD TrackingStore for the new VUD cycle within one transaction. It does not inform the
     * releaseEventListeners.
     */
    @Override
    public void refreshVUDConsumptionMap() {
        if (theVUDTrackingStore != null) {
            // In-memory counters are reset first, so new consumption in the next cycle does not
            // reuse last cycle's peaks.
            if (consumptionMap != null && !consumptionMap.isEmpty()) {
                LOG.info("VUDManager.refreshVUDConsumptionMap()", MESSAGES.getMessage("info.consumption.map.refresh"));
                synchronized (this) {
                    // Reset consumption map
                    for (Entry<Feature, VUDConsumptionInfo> entry : consumptionMap.entrySet()) {
                        VUDConsumptionInfo aVUDConsumptionInfo = entry.getValue();
                        if (aVUDConsumptionInfo != null) {
                            aVUDConsumptionInfo.currentConsumption = 0;
                            aVUDConsumptionInfo.peakConsumption = 0;
                            aVUDConsumptionInfo.timeOfLastConsumption = 0;
                        }
                    }
                }
            }

            // Release the current capacity of all licenses
            try {
                try {
                    theVUDTrackingStore.beginTransaction(MODE.WRITE);
                    // Reset TrackingStore capacity
                    refreshVUDConsumptionStore();
                    // The transaction is ended only on success. If refreshVUDConsumptionStore
                    // throws, this call does not end it.
                    theVUDTrackingStore.endTransaction();
                } catch (AutopassJException ex) {
                    String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
                    LOG.error("VUDManager.consume(...)", message);
                }
            } finally {
            }
        }
    }

    /**
     * It gets the VUD information of all VUD licenses from the VUD TrackingStore and resets their peak consumption and
     * time of last consumption. It generates VUD_CYCLE_END event subject to availability of Autopass Event Managers.
     * All the lock code types of a product definition are set to wildcard values to validate the lic.
     *
     * @throws AutopassJException
     */
    public void refreshVUDConsumptionStore() throws AutopassJException {
        checkVUDTrackingStore();
        Map<String, License> sigLicenseMap = new HashMap<String, License>();
        // Get all the license signatures
        getAllLicenseSignatures(sigLicenseMap);

        List<VUDLicenseCycleUsageInfo> vudLicenseCycleUsageInfoList = new ArrayList<VUDLicenseCycleUsageInfo>();
        Collection<AutopassEventManager> autopassEventManagerColl = ConfigurationManager.getConfiguration(m_autopassGroup).getAllAutopassEventManagers();
        List<AutopassEventManager> vudAutopassEventManagerList = new ArrayList<AutopassEventManager>(autopassEventManagerColl.size());
        for (AutopassEventManager anAutopassEventManager : autopassEventManagerColl) {
            if (anAutopassEventManager.isListeningTo(EventType.VUD_CYCLE_END)) {
                vudAutopassEventManagerList.add(anAutopassEventManager);
            }
        }
        // Cycle-end usage is collected only when a listener exists and a tracker supplies the
        // cycle bounds.
        boolean shouldGenerateVUDCycleEndEvent = ((!vudAutopassEventManagerList.isEmpty()) && theVUDCycleTracker != null);
        long vudCycleStartTime = 0L;
        long vudCycleEndTime = 0L;
        if (shouldGenerateVUDCycleEndEvent) {
            vudCycleStartTime = theVUDCycleTracker.getVUDCycleStartTime();
            vudCycleEndTime = theVUDCycleTracker.getVUDCycleEndTime();
        }
        if (!sigLicenseMap.isEmpty()) {
            Set<String> refreshKeySet = null;
            Set<String> allLicenseSig = sigLicenseMap.keySet();
            Map<String, String> licVUDInfoMap = null;
            // The store is read without its own transaction because refreshVUDConsumptionMap
            // already holds a write transaction.
            licVUDInfoMap = getLicenseVUDInfo(allLicenseSig, false);
            Map<String, String> keyValueMap = new HashMap<String, String>();
            if (licVUDInfoMap != null) {
                for (Entry<String, String> entry : licVUDInfoMap.entrySet()) {
                    String licenseSignature = entry.getKey();
                    String licVUDInfo = entry.getValue();
                    if (licVUDInfo != null) {
                        try {
                            VUDStoreElementValue aVUDStoreElementValue = new VUDStoreElementValue(licenseSignature, licVUDInfo);
                            if (shouldGenerateVUDCycleEndEvent) {
                                VUDLicenseCycleUsageInfo aVUDLicenseCycleUsageInfo = new VUDLicenseCycleUsageInfo(sigLicenseMap.get(licenseSignature), aVUDStoreElementValue.getAvailableCapacityLong(),
                                        aVUDStoreElementValue.getPeakConsumptionLong(), vudCycleStartTime, aVUDStoreElementValue.getTimeOfLastConsumption(), vudCycleEndTime);
                                vudLicenseCycleUsageInfoList.add(aVUDLicenseCycleUsageInfo);
                            }
                            // Each license keeps its remaining capacity, while its peak and last
                            // consumption time are reset to zero for the new cycle.
                            VUDStoreElementValue updatedVUDStoreElementValue = new VUDStoreElementValue(licenseSignature, aVUDStoreElementValue.getAvailableCapacityLong(), 0L, 0L);
                            keyValueMap.put(licenseSignature, updatedVUDStoreElementValue.toString());
                        } catch (VUDStoreElementValueException e) {
                            if (refreshKeySet == null) {
                                refreshKeySet = new HashSet<String>();
                            }
                            LOG.error("VUDManager.computeFeatureVUDInfo(...)",
                                    MESSAGES.getFormattedMessage("error.vud.license.key.for.refresh",
                                            licenseSignature));
                            refreshKeySet.add(licenseSignature);
                        } catch (NoSuchAlgorithmException ex) {
                            String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
                            LOG.error("VUDManager.consume(...)", message);
                            throw new AutopassJException(8006, message);
                        }
                    }
                }
            }
            if (refreshKeySet != null) {
                Map<String, String> refreshedLicVUDInfoMap = refreshAndGetLicenseVUDInfo(refreshKeySet, false);
                for (Entry<String, String> entry : refreshedLicVUDInfoMap.entrySet()) {
                    String licenseSignature = entry.getKey();
                    String licVUDInfo = entry.getValue();
                    if (licVUDInfo != null) {
                        try {
                            VUDStoreElementValue aVUDStoreElementValue = new VUDStoreElementValue(licenseSignature, licVUDInfo);
                            if (shouldGenerateVUDCycleEndEvent) {
                                VUDLicenseCycleUsageInfo aVUDLicenseCycleUsageInfo = new VUDLicenseCycleUsageInfo(sigLicenseMap.get(licenseSignature), aVUDStoreElementValue.getAvailableCapacityLong(),
                                        aVUDStoreElementValue.getPeakConsumptionLong(), vudCycleStartTime, aVUDStoreElementValue.getTimeOfLastConsumption(), vudCycleEndTime);
                                vudLicenseCycleUsageInfoList.add(aVUDLicenseCycleUsageInfo);
                            }
                            VUDStoreElementValue updatedVUDStoreElementValue = new VUDStoreElementValue(licenseSignature, aVUDStoreElementValue.getAvailableCapacityLong(), 0L, 0L);
                            keyValueMap.put(licenseSignature, updatedVUDStoreElementValue.toString());
                        } catch (VUDStoreElementValueException e) {
                            LOG.error("VUDManager.computeFeatureVUDInfo(...)",
                                    MESSAGES.getFormattedMessage("error.vud.license.key.ignored",
                                            licenseSignature));
                            // An entry that is still unreadable after refresh is left as it is in
                            // the store.
                            continue;
                        } catch (NoSuchAlgorithmException ex) {
                            String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
                            LOG.error("VUDManager.consume(...)", message);
                            throw new AutopassJException(8006, message);
                        }
                    }
                }
            }
            if (!keyValueMap.isEmpty()) {
                theVUDTrackingStore.put(keyValueMap);
                /*
                 * Set the time of the last consumption to a minimal value,
                 * so that isConsumedDuringCurrentCycle() will return false
                 */

                long timeOfLastConsumption = 0L;
                // A last-modified time of 0 makes setVUDStartMinute treat the new cycle as having
                // no consumption yet.
                theVUDTrackingStore.putLastModifiedTime(timeOfLastConsumption);
            }
        }

        /*
         * Fire VUD_CYCLE_END event subject to whether event listeners exist
         */
        if (shouldGenerateVUDCycleEndEvent) {
            Map<Feature, List<VUDLicenseCycleUsageInfo>> featureVUDLicenseCycleUsageInfoListMap
                    = LicenseUtility.computeFeatureVUDLicenseCycleUsageInfoMap(vudLicenseCycleUsageInfoList);
            for (Entry<Feature, List<VUDLicenseCycleUsageInfo>> keyValuePair
                    : featureVUDLicenseCycleUsageInfoListMap.entrySet()) {
                Feature aFeature = keyValuePair.getKey();
                List<VUDLicenseCycleUsageInfo> vudLicenseCycleUsageInfoList2 = keyValuePair.getValue();
                Collection<AutopassEventManager> anAutopassEventManagerColl = null;
                anAutopassEventManagerColl = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassEventManager(aFeature.getFeatureID(), aFeature.getFeatureVersion());
                for (AutopassEventManager vudAutopassEventManager : vudAutopassEventManagerList) {
                    // Cycle-end events go only to managers that listen for them and are registered
                    // for this feature.
                    if (anAutopassEventManagerColl.contains(vudAutopassEventManager)) {
                        // Construct VUD Cycle End Event by passing EventType.VUD_CYCLE_END for the explicit feature
                        String productCode = vudAutopassEventManager.getProductCode();
                        String productVersion = vudAutopassEventManager.getProductVersion();
                        String productDescription = vudAutopassEventManager.getProductDescription();
                        ConsumableEvent aConsumableEvent = new ConsumableEvent(EventType.VUD_CYCLE_END, m_autopassGroup, productCode, productVersion, productDescription,
                                aFeature.getFeatureID(), aFeature.getFeatureVersion(), AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE, null, null, null, vudLicenseCycleUsageInfoList2, null, null);
                        vudAutopassEventManager.queueEvent(aConsumableEvent);
                    }
                }
            }
        }
    }

    /**
     * get all license signatures of the VUD features of all product definitions
     *
     * @param argSigLicenseMap
     * @throws AutopassJException
     */
    private void getAllLicenseSignatures(Map<String, License> argSigLicenseMap) throws AutopassJException {
        Set<Feature> featureSet = null;

        // Go through all product definitions
        ProductDefinitionStore aPDStore = ProductDefinitionStore.getInstance();
        Map<String, ProductDefinition> allPD = aPDStore.getAllProductContext();
        for (Entry<String, ProductDefinition> pd_KeyValue : allPD.entrySet()) {
            featureSet = ProductDefinitionUtility.getExplicitVUDFeature(pd_KeyValue.getValue());
            if (featureSet != null) {
                LicenseStore licStore = ConfigurationManager.getConfiguration(m_autopassGroup).getLicenseStore();
                List<License> licList = licStore.getLicenses();
                if (licList != null && !licList.isEmpty()) {
                    ProductDefinition aPD = pd_KeyValue.getValue();
                    // Set ALL the locks for this PD
                    Lock argLock = new Lock();
                    List<String> nodeTypeList = aPD.getNodeType();
                    for (String nodeType : nodeTypeList) {
                        int iKey = Integer.parseInt(nodeType);
                        if (iKey == 1) {
                            argLock.putValue(1, "*.*.*.*");
                        } else if (iKey == 2) {
                            argLock.putValue(2, "any");
                        } else if (iKey == 4) {
                            argLock.putValue(4, "any");
                        }
                    }
                    for (License lic : licList) {
                        for (Feature fea : featureSet) {
                            if (fea.getFeatureID() == lic.getFeatureID()
                                    && fea.getFeatureVersion().equals(lic.getFeatureVersion())) {
                                if (LicenseUtility.validate(aPD, lic, argLock, m_autopassGroup)) {
                                    try {
                                        argSigLicenseMap.put(lic.getLicenseID(), lic);
                                    } catch (Exception ex) {
                                        String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
                                        LOG.error("VUDManager.consume(...)", message);
                                        throw new AutopassJException(8006, message);
                                    }
                                }
                                // A license matches at most one feature, so the search stops at
                                // the first match.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * To Release all the consumption map. First check the consumption map is not null and not empty. Synchronized that
     * and release the current consumption of each feature, build a ConsumableReleasedUnit for it, then create the
     * autopassevent object for particular feature and add this event object into the event queue.
     */
    public void releaseAllConsumptionMap() {
        if (consumptionMap != null && !consumptionMap.isEmpty()) {
            LOG.info("releaseAllConsumptionMap()", MESSAGES.getMessage("info.consumption.map.release"));
            synchronized (this) {
                for (Entry<Feature, VUDConsumptionInfo> entry : consumptionMap.entrySet()) {
                    Map<Feature, Long> netReleaseMap = new HashMap<Feature, Long>(1);
                    // A release event is sent for every feature in the map, including features
                    // with nothing consumed, in which case the released amount is 0.
                    long CapacityReleased = 0;
                    long timeOfConsumption = 0;
                    Feature feature = entry.getKey();
                    VUDConsumptionInfo aVUDConsumptionInfo = entry.getValue();
                    if (aVUDConsumptionInfo != null) {
                        CapacityReleased = aVUDConsumptionInfo.currentConsumption;
                        timeOfConsumption = aVUDConsumptionInfo.timeOfLastConsumption;
                        // Only current consumption is cleared. Peak and available capacity remain.
                        aVUDConsumptionInfo.currentConsumption = 0;
                    }
                    netReleaseMap.put(feature, CapacityReleased);
                    
                    ConsumableReleasedUnit aReleasedUnit = new ConsumableReleasedUnit(netReleaseMap, CapacityReleased ,timeOfConsumption);
                    /*
                     * Generate VUD_RELEASE event for each of the feature in rel map and add it into event queue
                     */
                    int featureID = feature.getFeatureID();
                    String featureVersion = feature.getFeatureVersion();
                    List<AutopassEventManager> anAutopassEventManagerList = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassEventManager(featureID, featureVersion);
                    for (AutopassEventManager anAutopassEventManager : anAutopassEventManagerList) {
                        if (anAutopassEventManager.isListeningTo(EventType.VUD_RELEASE)) {
                            String productCode = anAutopassEventManager.getProductCode();
                            String productVersion = anAutopassEventManager.getProductVersion();
                            String productDescription = anAutopassEventManager.getProductDescription();
                            AutopassEvent aVUDReleaseEvent = new ConsumableEvent(EventType.VUD_RELEASE, m_autopassGroup, productCode, productVersion, productDescription,
                                    featureID, featureVersion, AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE, null, aReleasedUnit, null, null, null, null);
                            anAutopassEventManager.queueEvent(aVUDReleaseEvent);
                        }
                    }
                } // for each
            } // synchronized (this)
        }
    }

    public VUDTrackingInfo getVUDTrackingInfoByFeatureID(String argProductContext, int featureID, String featureVersion, Lock argLock)
            throws AutopassJException {

        Feature argFeature = new Feature(featureID, featureVersion);
        VUDTrackingInfo vudTrackingInfo = new VUDTrackingInfo(0, 0, 0);

        Set<Feature> featureSet = getFeatureSet(argProductContext);
        if (featureSet != null && featureSet.contains(argFeature)) {

            VUDConsumptionInfo vudConsumptionInfo = null;
            // The map is searched by scanning the entries with equals rather than by a direct
            // lookup.
            for (Entry<Feature, VUDConsumptionInfo> vudConsumptionInfo1 : consumptionMap.entrySet()) {
                if (vudConsumptionInfo1.getKey().equals(argFeature)) {
                    vudConsumptionInfo = vudConsumptionInfo1.getValue();
                }
            }
            // A feature consumed in this process is reported from the in-memory figures. Otherwise
            // the figures are computed from the store without refreshing unreadable entries.
            if (vudConsumptionInfo != null) {
                vudTrackingInfo.setAvailableCapacity(vudConsumptionInfo.availableCapacity);
                vudTrackingInfo.setPeakConsumption(vudConsumptionInfo.peakConsumption);
                vudTrackingInfo.setTimeOfLastConsumption(vudConsumptionInfo.timeOfLastConsumption);
                vudTrackingInfo.setCurrentConsumption(vudConsumptionInfo.currentConsumption);
            } else {
                vudTrackingInfo = getVUDTrackingInfo(argProductContext, argFeature, argLock);
            }
        }

        return vudTrackingInfo;
    }

    public void clearVUDTrackingStore() throws TrackingStoreAccessException {
        LOG.info("VUdManager.clearVUDTrackingStore()", "begins clearVUDTrackingStore");
        checkVUDTrackingStore();
        if (isVUDTrackingStoreAvailable()) {
            synchronized (this) {
                try {
                    theVUDTrackingStore.beginTransaction(MODE.WRITE);
                    LOG.info("VUdManager.clearVUDTrackingStore()", "Inside clearVUDTrackingStore");
                    theVUDTrackingStore.clearVUDInfo();
                } catch (TrackingStoreAccessException ex) {
                    LOG.debug("clearVUDTrackingStore", MESSAGES.getMessage("exception.vud.store.clear.exception"), ex);
                    throw ex;
                } finally {
                    theVUDTrackingStore.endTransaction();
                }
            }
        }
    }

    /**
     * This returns 0 when there is no tracking store, and so no cycle tracker.
     */
    public long getVUDCycleStartTime() throws AutopassJException {
        if (theVUDCycleTracker != null) {
            return theVUDCycleTracker.getVUDCycleStartTime();
        }
        return 0;
    }

    public void clearVUDConsumptionMap() throws AutopassJException {
        checkVUDTrackingStore();
        if (consumptionMap != null && !consumptionMap.isEmpty()) {
            synchronized (this) {
                consumptionMap.clear();
            }
        }
        // Ensure that the VUD Cycle Tracker has the latest VUD Start Minute
        if (theVUDCycleTracker.getVUDStartMinute() != getVUDStartMinute()) {
            theVUDCycleTracker.setVUDStartMinute(getVUDStartMinute());
        }
    }

    /**
     * All store operations that need the tracking store fail here with error 5811 when the manager
     * was built without one.
     */
    private void checkVUDTrackingStore() throws TrackingStoreAccessException {
        if (theVUDTrackingStore == null) {
            ErrorDetails ed = new ErrorDetails();
            ed.setErrorCode(5811);
            ed.setErrorMessage(MESSAGES.getMessage("exception.vudmanager.tracking.store.unavailable"));
            ed.setCustomMessage(MESSAGES.getMessage("exception.vudmanager.tracking.store.unavailable"));
            throw new TrackingStoreAccessException(ed);
        }
    }

    public boolean isVUDTrackingStoreAvailable() {
        if (theVUDTrackingStore != null) {
            return true;
        }
        return false;
    }
}
