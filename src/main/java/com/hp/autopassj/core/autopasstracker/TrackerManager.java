package com.hp.autopassj.core.autopasstracker;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.FeatureDetails;
import com.hp.autopassj.core.LicenseHandler;
import com.hp.autopassj.core.autopasstracker.inmemory.InMemoryTrackingStoreFactory;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.events.AutopassEvent;
import com.hp.autopassj.core.events.AutopassEvent.FEATURE_TYPE;
import com.hp.autopassj.core.events.AutopassEventManager;
import com.hp.autopassj.core.events.ConsumableEvent;
import com.hp.autopassj.core.events.EventType;
import com.hp.autopassj.core.events.InsufficientCapacityEvent;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.LockUnit;
import com.hp.autopassj.core.license.LockedUnit;
import com.hp.autopassj.core.license.ReleasedUnit;
import com.hp.autopassj.core.license.server.LicenseStore;
import com.hp.autopassj.core.notify.FloatingLicenseStatusListener;
import com.hp.autopassj.core.notify.FloatingLicenseStatusManager;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.core.trackingstore.TrackingStore;
import com.hp.autopassj.core.trackingstore.TrackingStore.MODE;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.core.ConsumptionException;
import com.hp.autopassj.exception.core.TrackerStoreElementValueException;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.services.logger.Logger;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

/**
 * This class takes care of license management.
 * 
 */
public class TrackerManager
{
    private static final Package  PACKAGE      = TrackerManager.class.getPackage();
    private static final String   CLASS        = TrackerManager.class.getName();

    private static volatile TrackerManager theLCManager;

    private TrackingStore         theLCTrackingStore;
    private Map<String, Set<Feature>> thePDFeatureMap;
    private Map<Feature, TrackerConsumptionInfo> consumptionMap;
    private FloatingLicenseStatusListener trackerLicenseListener;

    public static enum Lock_On
    {
        IMPLICIT,
        EXPLICIT
    }
    private LicenseStore m_licenseStore = null;

    private String                        m_autopassGroup;

    private static final MessageImpl      MESSAGES     = MessageFactory.getMessageSource(PACKAGE);
    private static final Logger           LOG          = Logger.getLogger(CLASS);

    /**
     * This subclass is mapped to values for both License Key and Feature ID. It
     * is a holder for the available capacity for a license, and current
     * consumption capacity and last consumption time for a feature. It serves
     * to improve performance for the refresh mechanism.
     * 
     */
    private class TrackerConsumptionInfo
    {
        public long availableCapacity;
        public long currentConsumption;
        public long timeOfLastConsumption;

        public TrackerConsumptionInfo(long argAvailableCapacity,
                                      long argCurrentConsumption,
                                      long argTimeOfLastConsumption)
        {
            this.availableCapacity = argAvailableCapacity;
            this.currentConsumption = argCurrentConsumption;
            this.timeOfLastConsumption = argTimeOfLastConsumption;
        }
    }

    /**
     * The constructor.
     * 
     * @param argLCTrackingStore
     *            The reference to the tracking store object.
     * @throws AutopassJException 
     */
    public TrackerManager(TrackingStore argLCTrackingStore, final String argAutopassGroup) throws AutopassJException
    {
        super();

        this.theLCTrackingStore = argLCTrackingStore;
        this.m_autopassGroup = argAutopassGroup;
        // The feature cache is a synchronized map because getFeatureSet is reached outside
        // synchronized(this). consumptionMap is a plain HashMap whose updates in acquire and
        // release happen under this object's monitor.
        this.thePDFeatureMap = Collections.synchronizedMap(new HashMap<String, Set<Feature>>());
        consumptionMap = new HashMap<Feature, TrackerConsumptionInfo>();
        //subscribe for listener to listen for license expiry notification
        this.trackerLicenseListener = new TrackerLicenseExpiryListener();
        this.trackerLicenseListener.init(argAutopassGroup);
        // Registers for floating license status notices for this group as soon as the manager is
        // built.
        FloatingLicenseStatusManager.registerFloatingLicenseListener(trackerLicenseListener);
        
        this.m_licenseStore = ConfigurationManager.getConfiguration(m_autopassGroup).getFloatingLicenseStore();
    }

    // Used for CLI diagnostic purpose
    /**
     * Returns the tracker tracking info object for the given license key.
     * 
     * This method is only intended for use in CLI diagnostics. Shouldn't be
     * used in any other scenarios.
     * 
     * @param licenseSignature
     *            The signature of a floating license for which the tracker
     *            tracking info has to be retrieved
     * @return Returns the tracker tracking info
     * @throws AutopassJException 
     */
    public TrackerTrackingInfo getLCTrackingInfo(final String licenseSignature) throws AutopassJException
    {
        // Returns null when the signature has no tracking record or the record cannot be decoded.
        TrackerTrackingInfo vudInfo = null;
        TrackerStoreElementValue aValue = null;
        String licVUDInfoStr = getVUDInfo(licenseSignature);
        if (licVUDInfoStr != null)
        {
            try
            {
                aValue = new TrackerStoreElementValue(licenseSignature,licVUDInfoStr);
                vudInfo = aValue.getLCTrackingInfo();
            }
            catch (NoSuchAlgorithmException argException)
            {
                LOG.error("getLCTrackingInfo", argException.toString());
            }
        }
        return vudInfo;
    }
    
    /**
     * This function will compute the TrackerTrackingInfo if the current consumption is zero and will not trigger any
     * consumption event and it will also won't block client program flow.
     * 
     * 
     * @param argProductContext
     *            The product context for which the implicit feature capacity is
     *            requested
     * @param featureID
     *            The features ID value for which the capacity is requested
     * @param featureVersion
     *            The features version value for which the capacity is requested
     * @param argLock
     *            The lock description for which the capacity is requested.
     * @return TrackerTrackingInfo - Available capacity of this feature
     * @throws AutopassJException 
     */
    public TrackerTrackingInfo getLCTrackingInfoByFeatureID(final String argProductContext, int featureID,
                    String featureVersion, final Lock argLock) throws AutopassJException
    {
        Feature argFeature = new Feature(featureID, featureVersion);
        TrackerTrackingInfo lcTrackingInfo = new TrackerTrackingInfo(0L, 0L);
        Set<Feature> featureSet = this.getFeatureSet(argProductContext);
        if(featureSet != null && featureSet.contains(argFeature)){

            TrackerConsumptionInfo lcConsumptionInfo = null;
            for(Entry<Feature, TrackerConsumptionInfo> lcConsumptionInfo1 : consumptionMap.entrySet())
            {
                if(lcConsumptionInfo1.getKey().equals(argFeature))
                {
                    //generate license signatures from pdf file
                    Map<String, License> sigLicenseMap = new HashMap<String, License>();
                    // get all license signatures from license store
                    try
                    {
                        getAllLicenseSignatures(sigLicenseMap);
                    }
                    catch (LicenseStoreException argException)
                    {
                        LOG.error("getLCTrackingInfoByFeatureID",argException.toString());
                    }
                    catch (AutopassJException argException)
                    {
                        LOG.error("getLCTrackingInfoByFeatureID",argException.toString());
                    }

                    lcConsumptionInfo = lcConsumptionInfo1.getValue();
                }
            }
            // Figures already cached for the feature are returned as they are; otherwise they are
            // computed from the store without refreshing.
            if(lcConsumptionInfo != null)
            {
                lcTrackingInfo.setAvailableCapacity(lcConsumptionInfo.availableCapacity);
                lcTrackingInfo.setTimeOfLastConsumption(lcConsumptionInfo.timeOfLastConsumption);
                lcTrackingInfo.setCurrentConsumption(lcConsumptionInfo.currentConsumption);
            }
            else
            {
                lcTrackingInfo = getLCTrackingInfo(argProductContext, argFeature, argLock);
                lcTrackingInfo.setAvailableCapacity(lcTrackingInfo.getAvailableCapacityLong());
            }
        }
        return lcTrackingInfo;
    }

    /**
     * Returns the Floating License Tracking Store Info for the given License
     * signature. This call is MT-safe.
     * 
     * @param argLicSig
     *            The signature of a floating license for which the tracker
     *            tracking store info has to be retrieved
     * @return String Returns the tracker tracking store info
     * @throws TrackingStoreAccessException
     *             This will be thrown when there is an error while trying to
     *             access the tracking store
     */
    private String getVUDInfo(final String argLicSig) throws TrackingStoreAccessException
    {
        String licVUDInfoStr = null;

        if (theLCTrackingStore != null)
        {
            // The single-record read runs under the monitor in its own READ transaction.
            synchronized (this)
            {
                try
                {
                    theLCTrackingStore.beginTransaction(MODE.READ);
                    licVUDInfoStr = theLCTrackingStore.get(argLicSig);
                }
                catch (TrackingStoreAccessException argException)
                {
                    throw argException;
                }
                finally
                {
                    theLCTrackingStore.endTransaction();
                }
            }
        }

        return licVUDInfoStr;
    }
    /**
     * This method allows floating license capacity to be consumed. It will
     * throw an exception if there isn't sufficient capacity available to
     * consume. This will be a blocking call. This call will be MT-safe
     * 
     * @param argProductContext
     *            The product context for which the implicit feature capacity is
     *            requested
     * @param argLockUnit
     *            The floating license object for which the capacity is
     *            requested
     * @param argLock_On
     *            The instance which specifies whether consumption should be
     *            happen implicit based or explicit based.
     * @return LockedUnit Returns the consumed capacity information.
     * @throws AutopassJException
     */
    public LockedUnit acquireCapacity(final String argProductContext,
                                  final LockUnit argLockUnit,
                                  Lock_On argLock_On)
                                          throws AutopassJException
    {

        LockedUnit aConsumedUnit = null;
        if (argLockUnit != null)
        {

            // Get License capacity requested from the LockedUnit object.
            long capacityRequested = argLockUnit.getCapacityLong();
            // A zero request returns an empty unit without reading licenses or opening a
            // transaction.
            if (capacityRequested == 0)
            {
                return new LockedUnit(null, 0L, 0L, null, null, null);
            }

            LicenseHandler aLicHandler = ConfigurationManager.getConfiguration(m_autopassGroup).getLicenseHandler();

            Lock aLock = argLockUnit.getLock();
            List<Feature> featureList = aLicHandler.getEnabledExplicitLicenses(argProductContext, aLock, argLockUnit
                            .getFeatureId(), argLockUnit.getFeatureVersion());

            // The enabled explicit licenses must exist for this implicit feature, or the request
            // is refused before the store is touched.
            if (featureList == null || featureList.isEmpty())
            {
                throw new ConsumptionException(8015, MESSAGES
                                .getMessage("exception.specified.explicit.tracker.feature.list.invalid"));
            }

            Map<Feature, Long> filteredPriorityMap = new LinkedHashMap<Feature, Long>();

            // Create a LinkedHashSet to hold the priority list
            LinkedHashSet<Feature> filteredConsumptionPriorityList = new LinkedHashSet<Feature>(
                            argLockUnit.getExplicitFeatureList());
            filteredConsumptionPriorityList.retainAll(featureList);

            if (filteredConsumptionPriorityList.isEmpty())
            {
                throw new ConsumptionException(8005, MESSAGES
                                .getMessage("exception.specified.explicit.tracker.feature.list.invalid"));
            }

            Map<String, License> sigLicenseMap = new HashMap<String, License>();
            Map<Feature, Map<String, TrackerStoreElementValue>> featureLicSigVUDInfoMap =
                new HashMap<Feature, Map<String, TrackerStoreElementValue>>();
            long timeOfConsumption = (new Date()).getTime();
            long totalAvailableCapacity = 0L;
            long totalCurrentConsumption=0L;
            Set<Feature> featureSet = this.getFeatureSet(argProductContext);
            if (featureSet == null || featureSet.isEmpty())
            {
                //This is needed to throw exception to module trying to do floating consumption
                //Scenario: PD has consumable licenses, But implicit feature has no tracker capabilities in PD.
                //Then any consumption trial should not go to the tracking store
                String message = MESSAGES.getFormattedMessage("exception.no.tracker.feature.in.pd.file",
                                argProductContext);
                LOG.error("TrackerManager.consume(...)",message);
                throw new ConsumptionException(8207,message);
            }

            // Everything from reading capacity to writing consumption happens under one monitor
            // and one WRITE transaction, so two requests cannot both count the same capacity. The
            // helpers called inside are passed shouldSynchronize false.
            synchronized (this)
            {
                try
                {
                    theLCTrackingStore.beginTransaction(TrackingStore.MODE.WRITE);

                    // Pull out the feature list for IMPLICIT or EXPLICIT feature in the license files which are
                    // activated
                    if (argLock_On == Lock_On.IMPLICIT)
                    {
                        for (Iterator<Feature> featureList_It = featureList.iterator(); featureList_It.hasNext();)
                        {
                            Feature feature = featureList_It.next();
                            if (featureList.contains(feature) && featureSet.contains(feature)
                                            && (!filteredConsumptionPriorityList.contains(feature)))
                            {
                                // For each feature, get LC tracking info
                                TrackerConsumptionInfo aConsumptionInfo = this.updateConsumptionMap(
                                                argProductContext, feature, aLock, sigLicenseMap,
                                                featureLicSigVUDInfoMap);
                                if (aConsumptionInfo != null)
                                {
                                    totalAvailableCapacity += aConsumptionInfo.availableCapacity;
                                    totalCurrentConsumption += aConsumptionInfo.currentConsumption;
                                }                            
                                filteredConsumptionPriorityList.add(feature);
                            }
                        }
                    }
                    else
                    {
                        // Explicit mode walks the caller's list in order. filteredPriorityMap
                        // records each feature's free capacity once, which the
                        // insufficient-capacity events report.
                        for (Iterator<Feature> explicitFeatureList_It = argLockUnit.getExplicitFeatureList()
                                        .iterator(); explicitFeatureList_It.hasNext();)
                        {
                            Feature feature = explicitFeatureList_It.next();
                            if (featureList.contains(feature) && featureSet.contains(feature)
                                            && (!filteredPriorityMap.containsKey(feature)))
                            {
                                // For each feature, get LC tracking info
                                TrackerConsumptionInfo aConsumptionInfo = this.updateConsumptionMap(
                                                argProductContext, feature, aLock, sigLicenseMap,
                                                featureLicSigVUDInfoMap);
                                if (aConsumptionInfo != null)
                                {
                                    totalAvailableCapacity += aConsumptionInfo.availableCapacity;
                                    totalCurrentConsumption += aConsumptionInfo.currentConsumption;
                                }
                                // Free capacity per feature is available capacity minus the
                                // in-memory consumption, as reported to listeners.
                                long featureCap = aConsumptionInfo.availableCapacity
                                                - aConsumptionInfo.currentConsumption;
                                filteredPriorityMap.put(feature, featureCap);
                                filteredConsumptionPriorityList.add(feature);
                            }
                        }
                    }

                    if (filteredConsumptionPriorityList.isEmpty())
                    {
                        throw new ConsumptionException(8005, MESSAGES
                                        .getMessage("exception.specified.explicit.feature.list.invalid"));
                    }

                    long capacityToConsumeFromVUDStore = capacityRequested;
                    // When the summed available capacity cannot cover the request, listeners for
                    // the implicit feature and for each explicit feature are notified, then the
                    // request fails with nothing written to the store.
                    if (capacityToConsumeFromVUDStore > totalAvailableCapacity)
                    {
                        List<AutopassEventManager> anAutopassEventManagerListForInsufficientCapcityEvent = ConfigurationManager.getConfiguration(this.m_autopassGroup).getAutopassEventManager(
                                        argLockUnit.getFeatureId(), argLockUnit.getFeatureVersion());
                        for (AutopassEventManager anAutopassEventManager : anAutopassEventManagerListForInsufficientCapcityEvent)
                        {
                            if (anAutopassEventManager.isListeningTo(EventType.INSUFFICIENT_CAPACITY))
                            {
                                String productCode = anAutopassEventManager.getProductCode();
                                String productVersion = anAutopassEventManager.getProductVersion();
                                String productDescription = anAutopassEventManager.getProductDescription();
                                AutopassEvent aVUDConsumptionEvent = new InsufficientCapacityEvent(
                                                EventType.INSUFFICIENT_CAPACITY,
                                                this.m_autopassGroup,
                                                productCode,
                                                productVersion,
                                                productDescription,
                                                argLockUnit.getFeatureId(),
                                                argLockUnit.getFeatureVersion(),
                                                FEATURE_TYPE.IMPLICIT_FEATURE,
                                                capacityToConsumeFromVUDStore,
                                                totalAvailableCapacity,
                                                filteredPriorityMap,
                                                aLock);
                                anAutopassEventManager.queueEvent(aVUDConsumptionEvent);

                            }
                        }
                        for (Entry<Feature, Long> aFeature : filteredPriorityMap.entrySet())
                        {
                            int featureID = aFeature.getKey().getFeatureID();
                            String featureVersion = aFeature.getKey().getFeatureVersion();

                            List<AutopassEventManager> anAutopassEventManagerList = ConfigurationManager.getConfiguration(this.m_autopassGroup)
                                            .getAutopassEventManager(featureID, featureVersion);
                            for (AutopassEventManager anAutopassEventManager : anAutopassEventManagerList)
                            {
                                if (anAutopassEventManager.isListeningTo(EventType.INSUFFICIENT_CAPACITY))
                                {
                                    String productCode = anAutopassEventManager.getProductCode();
                                    String productVersion = anAutopassEventManager.getProductVersion();
                                    String productDescription = anAutopassEventManager.getProductDescription();
                                    AutopassEvent aVUDConsumptionEvent = new InsufficientCapacityEvent(
                                                    EventType.INSUFFICIENT_CAPACITY,
                                                    this.m_autopassGroup,
                                                    productCode,
                                                    productVersion,
                                                    productDescription,
                                                    featureID,
                                                    featureVersion,
                                                    FEATURE_TYPE.EXPLICIT_FEATURE,
                                                    capacityToConsumeFromVUDStore,
                                                    aFeature.getValue(),
                                                    null,
                                                    aLock);
                                    anAutopassEventManager.queueEvent(aVUDConsumptionEvent);

                                }
                            }

                        }
                        String message = MESSAGES.getFormattedMessage(
                                        "exception.specified.capacity.exceeds.available.capacity", capacityRequested,
                                        totalAvailableCapacity);
                        LOG.error("TrackerManager.consume(...)",message);
                        throw new ConsumptionException(8004, message);
                    }

                    // pick license one by one and decrement from available capacity and add same in map
                    Map<Feature, Long> currentConsumptionMap = new LinkedHashMap<Feature, Long>();

                    // consumeFromLCStore writes to the store only when there is something to take.
                    if (capacityToConsumeFromVUDStore > 0L)
                    {
                        try
                        {
                            this.consumeFromLCStore(currentConsumptionMap,
                                            filteredConsumptionPriorityList,
                                            capacityToConsumeFromVUDStore,
                                            timeOfConsumption,
                                            sigLicenseMap,
                                            featureLicSigVUDInfoMap, argLockUnit.getFeatureId(), argLockUnit.getFeatureVersion());
                        }
                        catch (NoSuchAlgorithmException ex)
                        {
                            String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
                            LOG.error("TrackerManager.consume(...)",message);
                            throw new AutopassJException(8006,message);
                        }
                    }
                    Feature impFeature = new Feature(argLockUnit.getFeatureId(), argLockUnit.getFeatureVersion());

                    // The same map instance is passed as both the consumption map and the release
                    // map, so releasing this unit later returns exactly what was taken per
                    // feature.
                    aConsumedUnit = new LockedUnit(currentConsumptionMap,
                                                         capacityRequested,
                                                         timeOfConsumption,
                                                         currentConsumptionMap,
                                                         impFeature, argLockUnit.getLock());
                                                         

                    // Notify all registered events about VUDConsumptionEvent as a
                    // result of successful license acquisition
                    List<AutopassEventManager> anAutopassEventManagerList = ConfigurationManager.getConfiguration(this.m_autopassGroup)
                                    .getAutopassEventManager(argLockUnit.getFeatureId(), argLockUnit.getFeatureVersion());
                    for (AutopassEventManager anAutopassEventManager : anAutopassEventManagerList)
                    {
                        if (anAutopassEventManager.isListeningTo(EventType.TRACKER_CONSUMPTION))
                        {
                            ProductDefinitionStore aPDStore = ProductDefinitionStore.getInstance();
                            ProductDefinition aPD = aPDStore.getProductDefinition(argProductContext);
                            String productCode = aPD.getProductCode();
                            String productVersion = aPD.getProductVersion();
                            String productDescription = aPD.getProductDescription();
                            AutopassEvent aVUDConsumptionEvent = new ConsumableEvent(
                                            EventType.TRACKER_CONSUMPTION,
                                            this.m_autopassGroup,
                                            productCode,
                                            productVersion,
                                           productDescription,
                                            argLockUnit.getFeatureId(), 
                                            argLockUnit.getFeatureVersion(),
                                            FEATURE_TYPE.IMPLICIT_FEATURE,
                                            null,
                                            null,
                                            null,null,
                                            aConsumedUnit,argLockUnit.getLock());
                            anAutopassEventManager.queueEvent(aVUDConsumptionEvent);
                        }
                    }
                    // An explicit-feature consumption event is raised only for features that
                    // actually supplied capacity.
                    Set<Feature> explicitConsumptionFeatureSet = currentConsumptionMap.keySet();
                    for (Feature aFeature : explicitConsumptionFeatureSet)
                    {
                        int featureID = aFeature.getFeatureID();
                        String featureVersion = aFeature.getFeatureVersion();
                        List<AutopassEventManager> anAutopassEventManagerList2 = ConfigurationManager.getConfiguration(this.m_autopassGroup)
                                        .getAutopassEventManager(featureID, featureVersion);
                        for (AutopassEventManager anAutopassEventManager : anAutopassEventManagerList2)
                        {
                            if (anAutopassEventManager.isListeningTo(EventType.TRACKER_CONSUMPTION))
                            {
                                String productCode = anAutopassEventManager.getProductCode();
                                String productVersion = anAutopassEventManager.getProductVersion();
                                String productDescription = anAutopassEventManager.getProductDescription();
                                AutopassEvent aVUDConsumptionEvent = new ConsumableEvent(
                                                EventType.TRACKER_CONSUMPTION,
                                                this.m_autopassGroup,
                                                productCode,
                                                productVersion,
                                                productDescription,
                                                featureID,
                                                featureVersion,
                                                FEATURE_TYPE.EXPLICIT_FEATURE,
                                                null,
                                                null,
                                                null,null,
                                                aConsumedUnit,argLockUnit.getLock());
                                anAutopassEventManager.queueEvent(aVUDConsumptionEvent);
                            }
                        }
                    }
                }
                catch (TrackingStoreAccessException argException)
                {
                    // Rethrown unchanged; the finally block still ends the transaction.
                    throw argException;
                }
                finally
                {
                    theLCTrackingStore.endTransaction();
                }
            }
        }
        return aConsumedUnit;
    }

    /**
     * Acquires each implicit feature in turn. The explicit list handed to each LockUnit is the
     * list built up so far, so the nth call sees the first n features. The first failure is logged
     * and the units acquired up to that point are returned.
     */
    public List<LockedUnit> acquireCapacity( Lock argLock, final List<FeatureDetails> argImplcitFeatureCollection,
                    final String argProductContext)
    {
        LockUnit lockUnit = null;
        List< LockedUnit> lockedUnit = new ArrayList<LockedUnit>();
        List<Feature> dummyFeatureList = new ArrayList<Feature>();
        try
        {
            for (FeatureDetails featureDetails : argImplcitFeatureCollection)
            {

                dummyFeatureList.add(new Feature(featureDetails.getFeatureID(), featureDetails.getFeatureVersion()));
                lockUnit = new LockUnit(featureDetails.getFeatureID(),
                                featureDetails.getFeatureVersion(),
                                dummyFeatureList,
                                argLock,
                                featureDetails.getCapacity());
                lockedUnit.add(acquireCapacity( argProductContext,  lockUnit,  Lock_On.IMPLICIT));
            }
        }
        catch (AutopassJException argException)
        {
            LOG.error("acquireCapacity",argException.toString());
        }
        
        return lockedUnit;
    }

    /**
     * This function will update the consumption Information in consumption Map.
     * 
     * @param argProductContext
     *            The product context
     * @param argFeature
     *            The LicenseUnit object for which the isConsumable is requested
     * @param argLock
     *            The lock description for which the isConsumable is requested
     * @param argSigLicenseMap
     *            The map we are going to populate for recording a list of valid
     *            license.
     * @param argFeatureLicSigVUDInfoMap
     *            The map we are going to populate for recording the license
     *            signature and consumption information.
     * @return TrackerConsumptionInfo The TrackerConsumptionInfo object for the
     *         updated consumption information
     * @throws AutopassJException
     */
    private TrackerConsumptionInfo updateConsumptionMap(final String argProductContext,
                                                   final Feature argFeature,
                                                   final Lock argLock,
                                                   final Map<String, License> argSigLicenseMap,
                                                   final Map<Feature, Map<String, TrackerStoreElementValue>> argFeatureLicSigVUDInfoMap)
                                                                   throws AutopassJException
    {
        // Reads through the variant that may refresh corrupted records. It fills both reference
        // maps used later for writing.
        TrackerConsumptionInfo aConsumptionInfo = null;
        //For each feature, get LC tracking info
        TrackerTrackingInfo featureVUDInfo = getLCTrackingInfo(argProductContext, argFeature, argLock, false,
                                                                  argSigLicenseMap, argFeatureLicSigVUDInfoMap);
        //if this feature contains in consumptionMap
        if (consumptionMap.containsKey(argFeature))
        {
            aConsumptionInfo = this.consumptionMap.get(argFeature);
            
            aConsumptionInfo.availableCapacity = featureVUDInfo.getAvailableCapacityLong();

        }
        else
        {
            // A feature seen for the first time starts with zero consumption in this process.
            aConsumptionInfo = new TrackerConsumptionInfo(featureVUDInfo.getAvailableCapacityLong(),
                            0,
                            featureVUDInfo.getTimeOfLastConsumption());
            this.consumptionMap.put(argFeature, aConsumptionInfo);
        }
        return aConsumptionInfo;
    }

    /**
     * Retrieves the tracking info (available capacity, and last time of consumption) for this feature 
     * by consulting the tracking store or by checking the refreshed tracking info
     * @param argProductContext The product context corresponding to this feature
     * @param argFeature The feature whose tracking info is required
     * @param argLock The context within which this feature has been requested. Only those elements of the PD matching
     * this context will be checked
     * @param shouldSynchronize Should synchronize the tracking store call? If this call is part of a parent method
     * that has already synchronized, then this has to be false. Otherwise, it has to be true 
     * @param argSigLicenseMap This map is populated with a list of valid license signatures for this feature
     * @param argFeatureLicSigVUDInfoMap This map is populated with the tracking store values of the license signatures
     * @return The tracking values for this feature
     * @throws LicenseStoreException
     * @throws AutopassJException
     */
    private TrackerTrackingInfo getLCTrackingInfo(final String argProductContext,
                                              final Feature argFeature,
                                              final Lock argLock,
                                              final boolean shouldSynchronize,
                                              final Map<String, License> argSigLicenseMap,
                                              final Map<Feature, Map<String, TrackerStoreElementValue>> argFeatureLicSigVUDInfoMap)
                                                              throws LicenseStoreException, AutopassJException
    {
        // Initialize return object
        TrackerTrackingInfo vudInfo = new TrackerTrackingInfo(0, 0);
        // The license store is looked up again on each call, so the lock checks below use the
        // group's current configuration.
        m_licenseStore = ConfigurationManager.getConfiguration(m_autopassGroup).getFloatingLicenseStore();
        // Validations on input parameters
        if (argProductContext != null && argFeature != null)
        {
            // Populate map of signature to License objects based on the product
            // definition file
            Map<String, License> sigLicenseMap = new HashMap<String, License>();
            getLicenseSignatures(argProductContext, argFeature, argLock, sigLicenseMap);

            //Extract license signatures from the signature to license mapping of the product definition


            Set<String> allLicenseSig = sigLicenseMap.keySet();

            if (!allLicenseSig.equals(""))
            {

                // Get license tracking info for each of the license
                // signatures
                Map<String, TrackerStoreElementValue> licSigVUDInfoMap = new HashMap<String, TrackerStoreElementValue>();
                Map<String, String> licVUDInfoMap = getLicenseLCInfo(allLicenseSig, shouldSynchronize);
                if (licVUDInfoMap != null)
                {
                    // Sum up the tracking info values of all the licenses
                    computeFeatureLCInfo(licVUDInfoMap, vudInfo, true, shouldSynchronize, licSigVUDInfoMap);
                    //for the license whose tracking info is null, we will consider whole capacity as
                    //available capacity. This is logical assumption as not to be considered for any
                    //consumption case. because our provider is tracked store so whatever update in
                    //tracked stored then only it will reflect here
                    for (Entry<String, TrackerStoreElementValue> entry : licSigVUDInfoMap.entrySet())
                    {
                        String licSig = entry.getKey();
                        TrackerStoreElementValue licVUDInfo = entry.getValue();
                        // A null value means the license has no tracking record. Its full capacity
                        // counts as available unless it is locked by a consumption in progress.
                        if (licVUDInfo == null)
                        {

                          License lic = sigLicenseMap.get(licSig);
                          if(m_licenseStore.isLicenseLocked(lic)){
                              continue;
                          }
                          vudInfo.setAvailableCapacity(vudInfo.getAvailableCapacityLong() + lic.getCapacityLong());
                        }
                    }
                }
                // Locked licenses are left out of the map used for writing, so a concurrent
                // consumption's pending update is not overwritten.
                for (Entry<String, License> entry : sigLicenseMap.entrySet())
                {
                    String signature = entry.getKey();
                    License license = entry.getValue();
                    //This licenses are used perform consumption. We have exclude licenses which are
                    //currently Locked. Otherwise we will loose updated information and will perform
                    //over writing for consumption and released, leads to inconsistent behavior for
                    //auto-pass.
                    if(m_licenseStore.isLicenseLocked(license)){
                        continue;
                    }
                    argSigLicenseMap.put(signature, license);
                }

                // Populate the reference map with the licenses and their
                // corresponding tracking info in the Tracking Store
                argFeatureLicSigVUDInfoMap.put(argFeature, licSigVUDInfoMap);
            }
        }
        return vudInfo;
    }

    /**
     * Retrieves the tracking info (available capacity, and last time of consumption) for this feature 
     * by consulting the tracking store without refreshing any info
     * 
     * @param argProductContext The product context corresponding to this feature
     * @param argFeature The feature whose tracking info is required
     * @param argLock The context within which this feature has been requested. Only those elements of the PD matching
     * this context will be checked
     * @return The tracking values for this feature
     * @throws LicenseStoreException
     * @throws AutopassJException
     */
    private TrackerTrackingInfo getLCTrackingInfo(final String argProductContext,
                                              final Feature argFeature,
                                              final Lock argLock)
                                                              throws AutopassJException
    {
        // Initialize return object
        TrackerTrackingInfo vudInfo = new TrackerTrackingInfo(0, 0);

        // Validations on input parameters
        if (argProductContext != null && argFeature != null)
        {
            // Populate map of signature to License objects based on the product
            // definition file
            Map<String, License> sigLicenseMap = new HashMap<String, License>();
            getLicenseSignatures(argProductContext, argFeature, argLock, sigLicenseMap);

            //Extract license signatures from the signature to license mapping of the product definition
            Set<String> allLicenseSig = sigLicenseMap.keySet();

            if (!allLicenseSig.equals(""))
            {
                // Get license tracking info for each of the license
                // signatures
                Map<String, TrackerStoreElementValue> licSigVUDInfoMap = new HashMap<String, TrackerStoreElementValue>();
                // This read-only variant never refreshes and never synchronizes on its own. Unlike
                // the other variant it does not skip locked licenses.
                Map<String, String> licVUDInfoMap = this.getLicenseLCInfo(allLicenseSig, false);
                if (licVUDInfoMap != null)
                {
                    // Sum up the tracking info values of all the licenses
                    this.computeFeatureLCInfo(licVUDInfoMap, vudInfo, true, licSigVUDInfoMap);
                    //for the license whose tracking info is null, we will consider whole capacity as
                    //available capacity. This is logical assumption as not to be considered for any
                    //consumption case. because our provider is tracked store so whatever update in
                    //tracked stored then only it will reflect here
                    for (Entry<String, TrackerStoreElementValue> entry : licSigVUDInfoMap.entrySet())
                    {
                        String licSig = entry.getKey();
                        TrackerStoreElementValue licVUDInfo = entry.getValue();
                        if (licVUDInfo == null)
                        {
                            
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
     * Iterates through all the product contexts and gets all the valid signatures
     * for their tracker features in the license file
     * 
     * @param argSigLicenseMap
     *            The Map of License Signatures and the corresponding License
     *            objects
     * @throws LicenseStoreException
     * @throws AutopassJException
     */
    private void getAllLicenseSignatures(final Map<String, License> argSigLicenseMap)
                                                                                     throws LicenseStoreException,
                                                                                     AutopassJException
    {
        Set<Feature> featureSet = null;

        // Read the list of licenses in Product Definition
        ProductDefinitionStore aPDStore = ProductDefinitionStore.getInstance();
        Map<String, ProductDefinition> allPD = aPDStore.getAllProductContext();
        for(Entry<String, ProductDefinition> pd_KeyValue : allPD.entrySet())
        {
            featureSet = ProductDefinitionUtility.getExplicitLCFeature(pd_KeyValue.getValue());
            
            if(featureSet != null)
            {
                ProductDefinition aPD = pd_KeyValue.getValue();
                List<License> licList = new ArrayList<License>(LicenseUtility.getLicenses(aPD,this.m_autopassGroup).values());

                if (licList != null && !licList.isEmpty())
                {
                    int iKey = 1;
                    Lock argLock = new Lock();
                    List<String> nodeTypeList = new ArrayList<String>();
                    nodeTypeList = aPD.getNodeType();
                    for (String nodeType : nodeTypeList)
                    {
                        // Node types must be numeric strings or parseInt throws. Types 1, 2 and 4
                        // get wildcard lock values so validation accepts any IP, host or device.
                        iKey = Integer.parseInt(nodeType);
                        if (iKey == 1)
                        {
                            //value for default IP address
                            argLock.putValue(1, "*.*.*.*");
                        }
                        else if (iKey == 2)
                        {
                            //value for default Host ID
                            argLock.putValue(2, "any");

                        }
                        else if (iKey == 4)
                        {
                            //value for default device ID
                            argLock.putValue(4, "any");

                        }
                    }

                    for (License lic : licList)
                    {
                        for(Feature fea:featureSet)
                        {
                            if (fea.getFeatureID() == lic.getFeatureID() && fea.getFeatureVersion().equals(lic.getFeatureVersion()))
                            {
                                // For licenses with model 1, the server lock types from the
                                // definition also get wildcard values.
                                if (lic.getLicenseModel() == 1)
                                {
                                    List<String> serverLockTypeList = aPD.getServerLockType();
                                    for (String nodeType : serverLockTypeList)
                                    {
                                        iKey = Integer.parseInt(nodeType);
                                        if (iKey == 1)
                                        {
                                            //value for default IP address
                                            argLock.putValue(1, "*.*.*.*");
                                        }
                                        else if (iKey == 2)
                                        {
                                            //value for default Host ID
                                            argLock.putValue(2, "any");

                                        }
                                        else if (iKey == 4)
                                        {
                                            //value for default device ID
                                            argLock.putValue(4, "any");

                                        }
                                    }
                                }
                                // Verify license according the PD adn lock information
                                if (LicenseUtility.validate(aPD, lic, argLock, this.m_autopassGroup))
                                {
                                    // Store the signature and license in the reference
                                    // map
                                    argSigLicenseMap.put(lic.getSignature(), lic);
                                }
                                // Stops at the first feature matching this license; one license
                                // supplies one feature.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Iterates through the product context and gets all the valid signatures
     * for a given Feature in the license file
     * 
     * @param argProductContext
     *            The product context
     * @param argFeature
     *            The LicenseUnit object for which the isConsumable is requested
     * @param argLock
     *            The lock description for which the isConsumable is requested
     * @param argSigLicenseMap
     *            The Map of License Signatures and the corresponding License
     *            objects
     * @throws LicenseStoreException
     * @throws AutopassJException
     */
    private void getLicenseSignatures(final String argProductContext,
                                      final Feature argFeature,
                                      final Lock argLock,
                                      final Map<String, License> argSigLicenseMap)
                                                      throws LicenseStoreException, AutopassJException
    {
        Set<Feature> featureSet = this.getFeatureSet(argProductContext);

        // Only features the product definition marks as tracker features yield signatures, so an
        // unknown feature leaves the map empty.
        if (featureSet != null && featureSet.contains(argFeature))
        {
            HashMap<String, License> licenses = null;

            // Read the list of licenses in Product Definition
            ProductDefinitionStore aPDStore = ProductDefinitionStore.getInstance();
            ProductDefinition aPD = aPDStore.getProductDefinition(argProductContext);
            licenses = LicenseUtility.getLicenses(aPD,this.m_autopassGroup);

            // TODO: Optimize this by building a map of Feature - and all its
            // license signatures linked to it - and storing the license
            // signatures instead of entire license objects in this list
            List<License> licList = new ArrayList<License>(licenses.values());

            if (licList != null && !licList.isEmpty())
            {

                // Check for the feature list and record the license signature
                // providing the capacity for the given feature
                for (License lic : licList)
                {
                    // TODO: Simplify this by providing a method to compare
                    // features in <FeatureID,FeatureVersion> format
                    if (argFeature.getFeatureID() == lic.getFeatureID()
                                    && argFeature.getFeatureVersion().equals(lic.getFeatureVersion()))
                    {
                        // Verify license according the PD and lock information
                        if (LicenseUtility.validate(aPD, lic, argLock, this.m_autopassGroup))
                        {
                            // Store the signature and license in the reference
                            // map
                            argSigLicenseMap.put(lic.getSignature(), lic);
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts a list of Feature objects to a set, for use in verifying
     * retrieval from the Product Definition file
     * 
     * @param argProductContext
     *            The product context
     * @return A set of Feature objects, each being defined by a FeatureID and
     *         FeatureVersion pair
     */
    private Set<Feature> getFeatureSet(final String argProductContext)
    {

        Set<Feature> resultSet = null;

        // Check if there is a Feature Set corresponding to this product context
        // in memory
        if (this.thePDFeatureMap.containsKey(argProductContext))
        {

            // Retrieve from the Map
            resultSet = this.thePDFeatureMap.get(argProductContext);
        }
        else
        {

            // Read the Product Definition from the store
            ProductDefinitionStore aPDStore = ProductDefinitionStore.getInstance();
            ProductDefinition aPD = aPDStore.getProductDefinition(argProductContext);

            // Create the set for fast search

            resultSet = ProductDefinitionUtility.getExplicitLCFeature(aPD);

            // Now put in the map
            this.thePDFeatureMap.put(argProductContext, resultSet);
        }

        return resultSet;
    }

    /**
     * Gets all tracking records for all valid signatures for this feature, from
     * the Tracking Store
     * 
     * @param keySet
     *            These are all the unique license signatures for which the
     *            tracking info needs to be retrieved
     * @return A map of the tracking record value for each of the corresponding
     *         license signatures
     * @throws TrackingStoreAccessException
     */
    private Map<String, String> getLicenseLCInfo(final Set<String> keySet, final boolean shouldSynchronize)
                                                                                                        throws
                                                                                                        TrackingStoreAccessException
    {

        Map<String, String> licLCInfoMap = null;

        // Callers already inside synchronized(this) with an open transaction pass false, to avoid
        // opening a nested transaction.
        if (shouldSynchronize)
        {
            synchronized (this)
            {
                try
                {
                    theLCTrackingStore.beginTransaction(MODE.READ);
                    licLCInfoMap = theLCTrackingStore.get(keySet);
                }
                catch (TrackingStoreAccessException argException)
                {
                    throw argException;
                }
                finally
                {
                    theLCTrackingStore.endTransaction();
                }
            }
        }
        else
        {
            try
            {
                licLCInfoMap = theLCTrackingStore.get(keySet);
            }
            catch (TrackingStoreAccessException argException)
            {
                throw argException;
            }
        }
        return licLCInfoMap;
    }

    /**
     * Gets the sum of all the available capacities and latest time of
     * consumption for all the licenses of this feature, from the tracking store
     * info
     * 
     * @param licVUDInfoMap
     *            A map of valid License Signatures for the given feature and
     *            their corresponding tracking store info
     * @param featureLCInfo
     *            The tracking info computed among all the licenses for
     *            this feature
     * @param shouldRefresh
     *            Is this call the first pass? If so, then the tracking store
     *            will be refreshed before extracting info. In the second pass,
     *            the refresh will not be called
     * @param shouldSynchronize
     *            Should synchronize the tracking store call? Has to be true if
     *            this is called directly from a public method in the
     *            TrackerManager, or no other methods have synchronized already
     * @param argLicSigVUDInfoMap
     *            This map is populated with the tracking info value for each of
     *            the licenses involved in this feature
     * @throws AutopassJException
     */
    private void computeFeatureLCInfo(final Map<String, String> licVUDInfoMap,
                                    final TrackerTrackingInfo featureLCInfo,
                                    final boolean shouldRefresh,
                                    final boolean shouldSynchronize,
                                    final Map<String, TrackerStoreElementValue> argLicSigVUDInfoMap)
                                                                    throws AutopassJException
    {

        TrackerStoreElementValue aLCStoreElementValue = null;
        Set<String> refreshKeySet = null;
        long licAvailableCapacity = 0L;
        long licTimeOfLastConsumption = 0L;

        // Loop for all the licenses
        for (Entry<String, String> entry : licVUDInfoMap.entrySet())
        {

            String licenseSignature = entry.getKey();
            String licVUDInfo = entry.getValue();

            if (licVUDInfo != null)
            {
                try
                {
                    aLCStoreElementValue = new TrackerStoreElementValue(licenseSignature,licVUDInfo);
                    //populate map
                    argLicSigVUDInfoMap.put(licenseSignature, aLCStoreElementValue);
                }
                catch (TrackerStoreElementValueException argException)
                {

                    // Add the corrupted license key to the list for doing a
                    // refresh the first time
                    if (shouldRefresh)
                    {
                        if (refreshKeySet == null)
                        {
                            refreshKeySet = new HashSet<String>();
                        }
                        LOG.error("TrackerManager.computeFeatureLCInfo(...)",MESSAGES.getFormattedMessage("error.tracker.license.key.for.refresh",licenseSignature));
                        refreshKeySet.add(licenseSignature);
                        continue;
                    }
                    else
                    {
                        // Log a severe warning about the corruption of license
                        // key data, and proceed to consider only the
                        // valid keys
                        LOG.error("TrackerManager.computeFeatureLCInfo(...)",MESSAGES.getFormattedMessage("error.tracker.license.key.ignored",licenseSignature));
                        continue;
                    }
                }
                catch (NoSuchAlgorithmException ex)
                {
                    String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
                    LOG.error("TrackerManager.computeFeatureLCInfo(...)",message);
                    throw new AutopassJException(8006,message);
                }

                // Add up the available capacity info
                // TODO: what happens when the capacity is zero or
                // negative, but the time of last consumption is from a
                // previous successful consumption, and hasn't been cleared
                // during refresh by another path? Perhaps we should make sure
                // the time of last consumption is zeroed out when the available
                // capacity info is going to be zero or negative
                licAvailableCapacity = aLCStoreElementValue.getAvailableCapacityLong();
                // Only positive record capacities are added, so a zero or negative record adds
                // nothing rather than lowering the feature total. For example, records of 5, 0 and
                // -2 give 5.
                if (licAvailableCapacity > 0)
                {
                    featureLCInfo.setAvailableCapacity(featureLCInfo.getAvailableCapacityLong() + licAvailableCapacity);
                }

                // Store the maximum of the time of last consumption
                licTimeOfLastConsumption = aLCStoreElementValue.getTimeOfLastConsumption();
                // The feature keeps the latest consumption time among its licenses.
                if (licTimeOfLastConsumption > featureLCInfo.getTimeOfLastConsumption())
                {
                    featureLCInfo.setTimeOfLastConsumption(licTimeOfLastConsumption);
                }
            }
            else
            {
                argLicSigVUDInfoMap.put(licenseSignature, null);
            }
        }

        // If, there is a non-empty list of keys to be refreshed, and then this
        // is the first time, then refresh them
        if (shouldRefresh && (refreshKeySet != null) && (!refreshKeySet.isEmpty()))
        {

            Map<String, String> refreshedLicLCInfoMap = this.refreshAndGetLicenseLCInfo(refreshKeySet,
                                                                                        shouldSynchronize);
            // Call update with the updated info, and indicate it should not
            // attempt refresh again
            this.computeFeatureLCInfo(refreshedLicLCInfoMap, featureLCInfo, false, shouldSynchronize, argLicSigVUDInfoMap);
        }
    }

    /**
     * Gets the sum of all the available capacities and latest time of
     * consumption for all the licenses of this feature, from the tracking store
     * info
     * 
     * @param licLCInfoMap
     *            A map of valid License Signatures for the given feature and
     *            their corresponding tracking store info
     * @param featureLCInfo
     *            The tracking info computed among all the licenses for
     *            this feature
     * @param shouldRefresh
     *            Unused in this variant; corrupted keys are always ignored
     * @param argLicSigVUDInfoMap
     *            This map is populated with the tracking info value for each of
     *            the licenses involved in this feature
     * @throws AutopassJException
     */
    private void computeFeatureLCInfo(final Map<String, String> licLCInfoMap,
                                    final TrackerTrackingInfo featureLCInfo,
                                    final boolean shouldRefresh,
                                    final Map<String, TrackerStoreElementValue> argLicSigVUDInfoMap)
                                                                    throws AutopassJException
    {

        TrackerStoreElementValue aLCStoreElementValue = null;
        long licAvailableCapacity = 0L;
        long licTimeOfLastConsumption = 0L;

        // Loop for all the licenses
        for (Entry<String, String> entry : licLCInfoMap.entrySet())
        {

            String licenseSignature = entry.getKey();
            String licLCInfo = entry.getValue();

            if (licLCInfo != null)
            {

                try
                {

                    aLCStoreElementValue = new TrackerStoreElementValue(licenseSignature,licLCInfo);
                    //populate map
                    argLicSigVUDInfoMap.put(licenseSignature, aLCStoreElementValue);
                }
                catch (TrackerStoreElementValueException argException)
                {

                    // Log a severe warning about the corruption of license key
                    // data, and proceed to consider only the valid keys
                    LOG.error("TrackerManager.computeFeatureLCInfo(...)",MESSAGES.getFormattedMessage("error.tracker.license.key.ignored",licenseSignature));
                    continue;
                }
                catch (NoSuchAlgorithmException ex)
                {
                    String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
                    LOG.error("TrackerManager.computeFeatureLCInfo(...)",message);
                    throw new AutopassJException(8006,message);
                }

                // Add up the available capacity info
                // TODO: what happens when the capacity is zero or
                // negative, but the time of last consumption is from a
                // previous successful consumption, and hasn't been cleared
                // during refresh by another path? Perhaps we should make sure
                // the time of last consumption is zeroed out when the available
                // capacity info is going to be zero or negative
                licAvailableCapacity = aLCStoreElementValue.getAvailableCapacityLong();
                if (licAvailableCapacity > 0)
                {
                    featureLCInfo.setAvailableCapacity(featureLCInfo.getAvailableCapacityLong() + licAvailableCapacity);
                }

                // Store the maximum of the time of last consumption
                licTimeOfLastConsumption = aLCStoreElementValue.getTimeOfLastConsumption();

                if (licTimeOfLastConsumption > featureLCInfo.getTimeOfLastConsumption())
                {
                    featureLCInfo.setTimeOfLastConsumption(licTimeOfLastConsumption);
                }
            }
            else
            {
                argLicSigVUDInfoMap.put(licenseSignature, null);
            }
        }

    }

    /**
     * Refreshes and then fetches information from the Floating License Tracking
     * Store for the specified license signatures. This call is MT-safe.
     * 
     * @param keySet
     *            The license signatures to be refreshed
     * @param shouldSynchronize
     *            Should synchronize the tracking store call? Has to be true if
     *            this is called directly from a public method in the
     *            TrackerManager, or no other methods have synchronized already
     * @see TrackingStore#refreshAndGet(java.util.Set)
     * @return Returns the Floating License Tracking Store Information for the
     *         specified signatures
     * @throws TrackingStoreAccessException
     *             This will be thrown when there is an error while trying to
     *             access the tracking store
     */
    private Map<String, String> refreshAndGetLicenseLCInfo(final Set<String> keySet,
                                                           final boolean shouldSynchronize)
                                                                                           throws
                                                                                           TrackingStoreAccessException
    {

        Map<String, String> licVUDInfoMap = null;

        // The refresh runs in a WRITE transaction when it opens its own, since refreshAndGet is
        // the store's refresh path.
        if (shouldSynchronize)
        {
            synchronized (this)
            {
                try
                {
                    theLCTrackingStore.beginTransaction(MODE.WRITE);
                    licVUDInfoMap = theLCTrackingStore.refreshAndGet(keySet);
                }
                catch (TrackingStoreAccessException argException)
                {
                    throw argException;
                }
                finally
                {
                    theLCTrackingStore.endTransaction();
                }
            }
        }
        else
        {
            try
            {
                licVUDInfoMap = theLCTrackingStore.refreshAndGet(keySet);
            }
            catch (TrackingStoreAccessException argException)
            {
                throw argException;
            }
        }
        return licVUDInfoMap;
    }

    /**
     * Consumes from the tracking store one licence at a time and stores that
     * consumption back into the store. It also populates a map of consumption
     * by feature, required for posting a consumption event.
     * 
     * @param currentConsumptionMap
     *            Populates the map of consumption to each feature (could be a
     *            subset of the priority list). This is required for posting a
     *            consumption event
     * @param featureList
     *            The priority list to be processed for when consumption of the
     *            given capacity is to be done
     * @param capacityToConsume
     *            The capacity that has to be consumed
     * @param timeOfConsumption
     *            The time at which consumption is taking place.
     * @param argSigLicenseMap
     *            This map is populated with a list of valid license signatures
     *            for the features involved
     * @param argFeatureLicSigVUDInfoMap
     *            This map is populated with the tracking store values of the
     *            license signatures for the features involved
     * @throws TrackingStoreAccessException
     * @throws TrackerStoreElementValueException
     * @throws NoSuchAlgorithmException
     */
    private void consumeFromLCStore(final Map<Feature, Long> currentConsumptionMap,
                                  final LinkedHashSet<Feature> featureList,
                                  long capacityToConsume,
                                  final long timeOfConsumption,
                                  final Map<String, License> argSigLicenseMap,
                                  final Map<Feature, Map<String, TrackerStoreElementValue>> argFeatureLicSigVUDInfoMap,
                                  final int implFeatureId,
                                  final String implFeatureVersion)
                                                  throws TrackingStoreAccessException, TrackerStoreElementValueException,
                                                  NoSuchAlgorithmException
    {

        // Loop for all the features in the priority list
        for (Iterator<Feature> featureList_It = featureList.iterator(); featureList_It.hasNext();)
        {

            Feature feature = featureList_It.next();

            // Disregard 0 total capacity
            TrackerConsumptionInfo lcInfo = consumptionMap.get(feature);
            // Features with nothing left are skipped, so their licenses are never rewritten.
            if (lcInfo.availableCapacity <= 0)
            {
                continue;
            }
            //populate the consumption capacity for the feature
            long consumptionCapacity = (capacityToConsume > lcInfo.availableCapacity) ? lcInfo.availableCapacity
                                                                                      : capacityToConsume;

            // Record the consumption for this feature and update the license
            // tracking stores
            // For a given feature, set the value for tracker tracking store
            Map<String, TrackerStoreElementValue> lcInfoMap = argFeatureLicSigVUDInfoMap.get(feature);
            this.setLCTrackingInfo(lcInfoMap, consumptionCapacity, timeOfConsumption, argSigLicenseMap, implFeatureId, implFeatureVersion);

            // Update the local consumption map to discount for this
            // consumption
            lcInfo.availableCapacity -= consumptionCapacity;
            lcInfo.currentConsumption += consumptionCapacity;
            lcInfo.timeOfLastConsumption = timeOfConsumption;

            // Update the current consumption map for return
            long consumedCapacity = 0;
            if (currentConsumptionMap.containsKey(feature))
            {
                consumedCapacity = currentConsumptionMap.get(feature);
            }

            // Adds to any amount already recorded for this feature in this request, so the
            // returned map holds one total per explicit feature.
            currentConsumptionMap.put(feature, consumedCapacity + consumptionCapacity);

            // Recompute how much more is left to be consumed
            capacityToConsume -= consumptionCapacity;
            // If done, no need to go through other priority features.
            if (capacityToConsume == 0)
            {
                break;
            }
        }
    }

    /**
     * Sets the value of the tracker tracking store for a set of license
     * signatures. It also updates them by decrementing the consumption capacity
     * from the first licence picked from the map in the order given by
     * TrackerLicenseSignatureComparator, and moves on to the next until the
     * consumption capacity is fully consumed. This method is always called within a
     * tracking store transaction.
     * 
     * @param argLCInfoMap
     *            The map of key-store element value pairs for a feature
     * @param capacityToConsume
     *            The consumption capacity to be allocated
     * @param timeOfLastConsumption
     *            The time of consumption to be stored
     * @param argSigLicenseMap
     *            Map of valid license signatures for this feature
     * @throws NoSuchAlgorithmException
     * @throws TrackerStoreElementValueException
     * @throws TrackingStoreAccessException 
     */
    private void setLCTrackingInfo(final Map<String, TrackerStoreElementValue> argLCInfoMap,
                                 long capacityToConsume,
                                 final long timeOfLastConsumption,
                                 final Map<String, License> argSigLicenseMap,
                                 int implFeatureId,
                                 String implFeatureVersion) throws NoSuchAlgorithmException,
                                                           TrackerStoreElementValueException, TrackingStoreAccessException
    {
        this.m_licenseStore = ConfigurationManager.getConfiguration(m_autopassGroup).getFloatingLicenseStore();
        // Lock all the licenses involved by calling the License Store
        for (Entry<String, License> entry : argSigLicenseMap.entrySet())
        {
            License license = entry.getValue();
            m_licenseStore.lockLicense(license);
        }

        // Sort the value map.

        TreeMap<String, TrackerStoreElementValue> sortedLCInfoMap = new TreeMap<String, TrackerStoreElementValue>(
                        new TrackerLicenseSignatureComparator(argSigLicenseMap));
        // The licenses are re-keyed into a TreeMap ordered by TrackerLicenseSignatureComparator,
        // so consumption always drains licenses in the same order. Release depends on that order,
        // since it walks it backwards.
        for (Entry<String, TrackerStoreElementValue> entry : argLCInfoMap.entrySet())
        {
            sortedLCInfoMap.put(entry.getKey(), entry.getValue());
        }

        // One by one for each license, decrement the consumption from the
        // others
        Map<String, String> keyValueMap = new HashMap<String, String>();

        for (Entry<String, TrackerStoreElementValue> entry : sortedLCInfoMap.entrySet())
        {

            String signature = entry.getKey();
            TrackerStoreElementValue vudValue = entry.getValue();
            long availableCapacity = 0;
            String mapBetweenImplAndCapacity = "";
            // A license with no tracking record has never been drawn from, so its full license
            // capacity counts as available and its mapping string starts empty.
            if (vudValue == null)
            {
                License lic = argSigLicenseMap.get(signature);
                availableCapacity = lic.getCapacityLong();
            }
            else
            {
                availableCapacity = vudValue.getAvailableCapacity();
                mapBetweenImplAndCapacity = vudValue.getMapBetweenImplAndCapacity();
            }

            // Consume
            long consumptionCapacity = (capacityToConsume > availableCapacity) ? availableCapacity : capacityToConsume;
            
            // Records in the license's "id:version:capacity" list how much this implicit feature
            // now holds from it, so release can later give back exactly that amount.
            mapBetweenImplAndCapacity = formNewMapBetweenImplAndCapacity(mapBetweenImplAndCapacity,consumptionCapacity,
                            implFeatureId, implFeatureVersion);

            long netAvailableCapacity = availableCapacity - consumptionCapacity;
            // The record stores the net available capacity and the consumption time. The third
            // argument is always written as 0L here.
            TrackerStoreElementValue resultVUDValue = new TrackerStoreElementValue(signature,
                                                                                     netAvailableCapacity,
                                                                                     0L,
                                                                                     timeOfLastConsumption, 
                                                                                     mapBetweenImplAndCapacity);

            // Record this value for the license signature in the map
            keyValueMap.put(signature, resultVUDValue.toString());
            LOG.debug("TrackerManager.setLCTrackingInfo(...)", MESSAGES.getFormattedMessage("info.license.tracker.info.write",resultVUDValue.toString(),signature));

            // Recompute how much more is left to be consumed
            capacityToConsume -= consumptionCapacity;
            // If done, no need to go through other features.
            if (capacityToConsume == 0)
            {
                break;
            }
        }

        // Now write to the key-value store the updated record
        theLCTrackingStore.put(keyValueMap);

        // Unlock all the licenses
        for (Entry<String, License> entry : argSigLicenseMap.entrySet())
        {
            License license = entry.getValue();
            
            m_licenseStore.unlockLicense(license);
           
        }
    }

    /**
     * Call to trigger removal of mapping between implicit and explicit. Used
     * whenever a PD is being removed.
     * 
     * @param expFeatureID
     *            The ID of the explicit feature whose mapping is to be removed
     * @param expFeatureVersion
     *            The version of the explicit feature
     * @param implFeatureId
     *            The ID of the implicit feature whose mapping is to be removed
     * @param implFeatureVersion
     *            The version of the implicit feature
     * @param argProductContext
     *            The PDID from where the implicit feature got consumed
     */
    public void removeMapping(int expFeatureID, String expFeatureVersion, int implFeatureId,
                             String implFeatureVersion, String argProductContext)
    {
        Feature argFeature = new Feature(expFeatureID, expFeatureVersion);

        for(Entry<Feature, TrackerConsumptionInfo> lcConsumptionInfo1 : consumptionMap.entrySet())
        {
            if(lcConsumptionInfo1.getKey().equals(argFeature))
            {
                //generate license signatures from pdf file
                Map<String, License> sigLicenseMap = new HashMap<String, License>();

                try
                {
                    getAllLicenseSignatures(sigLicenseMap);
                }
                catch (LicenseStoreException argException)
                {
                    LOG.error("removeMapping",argException.toString());
                }
                catch (AutopassJException argException)
                {
                    LOG.error("removeMapping",argException.toString());
                }

                if (sigLicenseMap.size() > 0)
                {
                    try
                    {
                        ProductDefinitionStore aPDStore = ProductDefinitionStore.getInstance();
                        ProductDefinition aPD = aPDStore.getProductDefinition(argProductContext);
                        List<License> licList = new ArrayList<License>(LicenseUtility.getLicenses(aPD,this.m_autopassGroup).values());
                        String comma=",";
                        Map<String, String> keyValueMap = new HashMap<String, String>();
                        for (Entry<String, License> signatureLicense : sigLicenseMap.entrySet())
                        {
                            if (licList.contains(signatureLicense.getValue()) && signatureLicense.getValue().getFeatureID() == expFeatureID && signatureLicense.getValue().getFeatureVersion().equals(expFeatureVersion))                      
                            {
                                String licVUDInfoStr = theLCTrackingStore.get(signatureLicense.getKey());
                                if (licVUDInfoStr != null)
                                {
                                    TrackerStoreElementValue aValue = new TrackerStoreElementValue(signatureLicense.getKey(),
                                                    licVUDInfoStr);
                                    String mapBetweenImplAndCapacity = aValue.getMapBetweenImplAndCapacity();
                                    // Entries for the given implicit feature are summed and
                                    // dropped; the rest are rebuilt in the same
                                    // "id:version:capacity" form.
                                    String[] arrayMapBetweenImplAndCapacity = mapBetweenImplAndCapacity.split(",");
                                    long releasedCapacity = 0;
                                    String localMapBetweenImplAndCapacity ="";
                                    for(String elementmapBetweenImplAndCapacity : arrayMapBetweenImplAndCapacity){
                                        if(!elementmapBetweenImplAndCapacity.isEmpty())
                                        {
                                            String[] parsedData = elementmapBetweenImplAndCapacity.split(":");
                                            if(Integer.parseInt(parsedData[0]) == implFeatureId && parsedData[1].equals(implFeatureVersion))
                                            {                    
                                                releasedCapacity = releasedCapacity + Long.parseLong(parsedData[2]);
                                               
                                            }
                                            else
                                            {
                                                localMapBetweenImplAndCapacity = localMapBetweenImplAndCapacity + parsedData[0] + ":" + parsedData[1] + ":" + Long.parseLong(parsedData[2]) + comma;
                                            }
                                        }
                                        
                                    }   
                                    if (releasedCapacity > 0)
                                    {
                                            // The dropped amounts go back into available capacity,
                                            // keeping the previous consumption time.
                                            aValue = new TrackerStoreElementValue(signatureLicense.getKey(),aValue.getAvailableCapacityLong() + releasedCapacity,0L,aValue.getTimeOfLastConsumption(),localMapBetweenImplAndCapacity);
                                            keyValueMap.put(signatureLicense.getKey(),aValue.toString());
                                    }
                                }
                            }
                            // The batch so far is written after each signature is examined, each
                            // time in its own WRITE transaction.
                            if (keyValueMap != null && !keyValueMap.isEmpty())
                            {
                                try
                                {
                                    theLCTrackingStore.beginTransaction(MODE.WRITE);
                                    // write to the tracking store
                                    theLCTrackingStore.put(keyValueMap);
                                }
                                finally
                                {
                                    theLCTrackingStore.endTransaction();
                                }
                            }
                        }
                    }
                    catch (Exception argException)
                    {
                        LOG.error("removeMapping",argException.toString());
                    }
                    }

            }
        
        }
    }
    
    /**
     * Returns the explicit features that hold capacity consumed by the given implicit feature.
     * 
     * @param implFeatureId valid Implicit Feature Id.
     * @param implFeatureVersion valid Implicit Feature Version.
     * @param argProductContext
     *            The product context of the implicit feature
     * @return List<Feature> Returns the explicit features mapped to the given implicit feature
     */
    public List<com.hp.autopassj.core.pdf.helper.Feature> getAllExplicitFeatures(int implFeatureId, String implFeatureVersion,
                    String argProductContext)
    {

        List<com.hp.autopassj.core.pdf.helper.Feature> explList = new ArrayList<com.hp.autopassj.core.pdf.helper.Feature>();

        for (Entry<Feature, TrackerConsumptionInfo> lcConsumptionInfo1 : consumptionMap.entrySet())
        {
            //generate license signatures from pdf file
            Map<String, License> sigLicenseMap = new HashMap<String, License>();

            try
            {
                getAllLicenseSignatures(sigLicenseMap);
            }
            catch (LicenseStoreException argException)
            {
                LOG.error("getAllExplicitFeatures",argException.toString());
            }
            catch (AutopassJException argException)
            {
                LOG.error("getAllExplicitFeatures",argException.toString());
            }

            if (sigLicenseMap.size() > 0)
            {
                try
                {
                    ProductDefinitionStore aPDStore = ProductDefinitionStore.getInstance();
                    ProductDefinition aPD = aPDStore.getProductDefinition(argProductContext);                            
                    List<License> licList = new ArrayList<License>(LicenseUtility.getLicenses(aPD,this.m_autopassGroup).values());
                    for (Entry<String, License> signatureLicense : sigLicenseMap.entrySet())
                    {
                        if (licList.contains(signatureLicense.getValue()))
                        {
                            String licVUDInfoStr = theLCTrackingStore.get(signatureLicense.getKey());
                            if (licVUDInfoStr != null)
                            {
                                TrackerStoreElementValue aValue = new TrackerStoreElementValue(signatureLicense.getKey(),
                                                licVUDInfoStr);
                                String mapBetweenImplAndCapacity = aValue.getMapBetweenImplAndCapacity();
                                String[] arrayMapBetweenImplAndCapacity = mapBetweenImplAndCapacity.split(",");
                                for (String elementmapBetweenImplAndCapacity : arrayMapBetweenImplAndCapacity)
                                {
                                    if (!elementmapBetweenImplAndCapacity.isEmpty())
                                    {
                                        String[] parsedData = elementmapBetweenImplAndCapacity.split(":");
                                        // Entries without exactly three fields are skipped rather
                                        // than parsed.
                                        if (parsedData.length == 3 && (Integer.parseInt(parsedData[0]) == implFeatureId && parsedData[1]
                                                        .equals(implFeatureVersion)))
                                        {
                                            com.hp.autopassj.core.pdf.helper.Feature expFeature = new com.hp.autopassj.core.pdf.helper.Feature();
                                            expFeature.setFeatureID(lcConsumptionInfo1.getKey().getFeatureID());
                                            expFeature.setFeatureVersion(lcConsumptionInfo1.getKey().getFeatureVersion());
                                            if (!explList.contains(expFeature))
                                            {
                                                explList.add(expFeature);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                catch (Exception argException)
                {
                    LOG.error("getAllExplicitFeatures",argException.toString());
                }
            }
        }
        return explList;
         
    }
    
    /**
     * Adds the consumed capacity of the implicit feature to the
     * "id:version:capacity" mapping list.
     */
    private static String formNewMapBetweenImplAndCapacity(String mapBetweenImplAndCapacity, long consumptionCapacity, int implFeatureId,
                    String implFeatureVersion)
    {
        // Example: "7:1.0:5,9:2.0:3" plus 2 for feature 7 version 1.0 gives "7:1.0:7,9:2.0:3".
        // Plus 4 for feature 8 version 1.0 instead appends ",8:1.0:4".
        String localMapBetweenImplAndCapacity ="";
        if (mapBetweenImplAndCapacity.isEmpty())
        {
            // With an empty list the result is a single entry and needs no separator.
            localMapBetweenImplAndCapacity = implFeatureId + ":" + implFeatureVersion + ":" + consumptionCapacity;
        }

        else
        {
            String[] arrayMapBetweenImplAndCapacity = mapBetweenImplAndCapacity.split(",");
            String comma = ",";
            boolean found = false;
            for (String elementmapBetweenImplAndCapacity : arrayMapBetweenImplAndCapacity)
            {
                if (!elementmapBetweenImplAndCapacity.isEmpty())
                {
                    String[] parsedData = elementmapBetweenImplAndCapacity.split(":");
                    if (Integer.parseInt(parsedData[0]) == implFeatureId && parsedData[1].equals(implFeatureVersion))
                    {
                        localMapBetweenImplAndCapacity = localMapBetweenImplAndCapacity + implFeatureId + ":"
                                        + implFeatureVersion + ":" + (Long.parseLong(parsedData[2]) + consumptionCapacity) + comma;
                        found = true;
                    }
                    else
                    {
                        // Entries for other implicit features are copied unchanged. Empty segments
                        // left by stray commas are dropped.
                        localMapBetweenImplAndCapacity = localMapBetweenImplAndCapacity + elementmapBetweenImplAndCapacity + comma;
                    }
                }
            }

            if (!found)
            {
                localMapBetweenImplAndCapacity = localMapBetweenImplAndCapacity + implFeatureId + ":" + implFeatureVersion + ":" + consumptionCapacity + comma;
            }            

        }

        // Each entry is built with a trailing comma, so the last one is trimmed to keep the stored
        // list comma-separated with no empty tail.
        if (localMapBetweenImplAndCapacity.endsWith(","))
        {
            localMapBetweenImplAndCapacity = localMapBetweenImplAndCapacity.substring(0,
                            localMapBetweenImplAndCapacity.length() - 1);
        }
        return localMapBetweenImplAndCapacity;
    }
    
    /**
     * Subtracts the released capacity of the implicit feature from the
     * "id:version:capacity" mapping list, dropping the entry when nothing is left.
     */
    private static String releaseNewMapBetweenImplAndCapacity(String mapBetweenImplAndCapacity, long releaseCapacity, int implFeatureId,
                    String implFeatureVersion)
    {
        // Example: "7:1.0:5,9:2.0:3" with 2 released for feature 7 version 1.0 gives
        // "7:1.0:3,9:2.0:3". Releasing 5 or more drops the 7:1.0 entry entirely. An empty input
        // yields an empty string.
        String localMapBetweenImplAndCapacity = "";

        if (!mapBetweenImplAndCapacity.isEmpty())
        {

            String[] arrayMapBetweenImplAndCapacity = mapBetweenImplAndCapacity.split(",");
            String comma = ",";
            for (String elementmapBetweenImplAndCapacity : arrayMapBetweenImplAndCapacity)
            {
                if (!elementmapBetweenImplAndCapacity.isEmpty())
                {
                    String[] parsedData = elementmapBetweenImplAndCapacity.split(":");
                    if (Integer.parseInt(parsedData[0]) == implFeatureId && parsedData[1].equals(implFeatureVersion))
                    {

                        // The entry survives only while a positive amount remains, so no zero or
                        // negative amounts are ever stored.
                        if (Integer.parseInt(parsedData[2]) - releaseCapacity > 0)
                        {
                            localMapBetweenImplAndCapacity = localMapBetweenImplAndCapacity + implFeatureId + ":"
                                            + implFeatureVersion + ":" + (Long.parseLong(parsedData[2]) - releaseCapacity)
                                            + comma;
                        }
                    }
                    else
                    {
                        localMapBetweenImplAndCapacity = localMapBetweenImplAndCapacity + elementmapBetweenImplAndCapacity
                                        + comma;
                    }
                }
            }
            
        }

        if (localMapBetweenImplAndCapacity.endsWith(","))
        {
            localMapBetweenImplAndCapacity = localMapBetweenImplAndCapacity.substring(0, localMapBetweenImplAndCapacity.length() - 1);
        }
        return localMapBetweenImplAndCapacity;
    }
    
    /**
     * Returns the capacity recorded for the implicit feature in the
     * "id:version:capacity" mapping list.
     */
    private static long getLockedCapacityForImplicit(String mapBetweenImplAndCapacity, int implFeatureId, String implFeatureVersion)
    {
         // Returns the amount for the matching entry, or 0 when there is none. If the list holds
         // the same feature twice, the last entry wins.
         long lockedCapacity = 0L;
        if (!mapBetweenImplAndCapacity.isEmpty())
        {

            String[] arrayMapBetweenImplAndCapacity = mapBetweenImplAndCapacity.split(",");
        
            for (String elementmapBetweenImplAndCapacity : arrayMapBetweenImplAndCapacity)
            {
                if (!elementmapBetweenImplAndCapacity.isEmpty())
                {
                    String[] parsedData = elementmapBetweenImplAndCapacity.split(":");
                    if (Integer.parseInt(parsedData[0]) == implFeatureId && parsedData[1].equals(implFeatureVersion))
                    {

                        lockedCapacity = Long.parseLong(parsedData[2]);                        
                    }
                    
                }
            }   
        }
        return lockedCapacity;
    }    
    

    /**
     * This method allows floating license capacity to be released.
     * 
     * @param argLockedUnit
     *            The locked unit that needs t be released
     * @return Returns the released capacity information.
     * @throws AutopassJException
     * 
     */
    public ReleasedUnit releaseCapacity(final LockedUnit argLockedUnit) throws AutopassJException
    {
        ReleasedUnit releasedUnit = null;
        long totalReleasedCapacity = 0L;
        long timeOfRelease = (new Date()).getTime();

        Map<License, Long> releasedLicenseDictionary = new HashMap<License, Long>();
        List<License> releasedLicenseList = new ArrayList<License>();
    
        
        if (argLockedUnit != null)
        {
            Map<Feature, Long> tempStoreReleaseMap = new HashMap<Feature, Long>();
            Map<Feature, Long> tempReleaseMap = new HashMap<Feature, Long>();
            
            Map<Feature, Long> releaseMap = argLockedUnit.getReleaseMap();

            // Check whether release is meaningful
            if (releaseMap != null && !releaseMap.isEmpty())
            {

                synchronized (this)
                {

                    // For each feature, decrement the VUD stores
                    long releasedCapacity =0L;
                    for (Iterator<Feature> releaseMap_It = releaseMap.keySet().iterator(); releaseMap_It.hasNext();)
                    {
                        Feature feature = releaseMap_It.next();
                        long capacityToRelease = releaseMap.get(feature);
                    
                        tempStoreReleaseMap.put(feature, capacityToRelease);

                        // Check that the consumption capacity is a valid value
                        if (((capacityToRelease <= 0) && (capacityToRelease != -1)) || (!consumptionMap.containsKey(feature)))
                        {
                            tempReleaseMap.put(feature, 0L);
                        }
                        else
                        {
                            // Get this feature's consumption info
                            TrackerConsumptionInfo lcInfo = consumptionMap.get(feature);
                            // tempStoreReleaseMap holds exactly this one feature and amount,
                            // because it is cleared at the end of each pass.
                            releasedLicenseDictionary = this.releaseCapacityFromConsumptionStore(
                                            argLockedUnit.getImplicitFeature(), tempStoreReleaseMap,
                                            argLockedUnit.getLock());

                            // The released amounts are summed across licenses. releasedCapacity is
                            // reset after each feature, so this sum belongs to this feature only.
                            for (Entry<License, Long> entryLic : releasedLicenseDictionary.entrySet())
                            {
                                releasedCapacity += entryLic.getValue();
                                releasedLicenseList.add(entryLic.getKey());
                            }

                            if (releasedCapacity != 0L)
                            {
                                LOG.info("TrackerManager.release(...)",
                                                        MESSAGES.getFormattedMessage("info.tracker.feature.consumption.release", capacityToRelease, feature));

                                // The in-memory figures move by what the store actually released,
                                // which can be less than what was asked for.
                                lcInfo.currentConsumption = lcInfo.currentConsumption - releasedCapacity;
                                // TODO: The time should also be adjusted here
                                lcInfo.availableCapacity = lcInfo.availableCapacity + releasedCapacity;
                                totalReleasedCapacity = totalReleasedCapacity + releasedCapacity;
                                tempReleaseMap.put(feature, releasedCapacity);
                            }
                        }
                        tempStoreReleaseMap.clear();
                        releasedCapacity = 0;
                    }
                    
                    
                    
                    releasedUnit = new ReleasedUnit(tempReleaseMap, 
                                                    timeOfRelease,
                                                    argLockedUnit.getImplicitFeature(),
                                                    releasedLicenseList,
                                                     totalReleasedCapacity);
                                    
                }
            }
        }
        //List of events which are subscribe for Tracker Release
        List<AutopassEventManager> anAutopassEventManagerList = ConfigurationManager.getConfiguration(this.m_autopassGroup)
                        .getAutopassEventManager(argLockedUnit.getImplicitFeature().getFeatureID(),
                                        argLockedUnit.getImplicitFeature().getFeatureVersion());
        for (AutopassEventManager anAutopassEventManager : anAutopassEventManagerList)
        {
            if (anAutopassEventManager.isListeningTo(EventType.TRACKER_RELEASE))
            {
                String productCode = anAutopassEventManager.getProductCode();
                String productVersion = anAutopassEventManager.getProductVersion();
                String productDescription = anAutopassEventManager.getProductDescription();
                AutopassEvent aVUDConsumptionEvent = new ConsumableEvent(
                                EventType.TRACKER_RELEASE,
                                this.m_autopassGroup,
                                productCode,
                                productVersion,
                                productDescription,
                                argLockedUnit.getImplicitFeature().getFeatureID(),
                                argLockedUnit.getImplicitFeature().getFeatureVersion(),
                                FEATURE_TYPE.IMPLICIT_FEATURE,
                                null,
                                null,
                                releasedUnit,null,null,
                                argLockedUnit.getLock());
                anAutopassEventManager.queueEvent(aVUDConsumptionEvent);
            }
        }
        //List of events which are subscribe for Tracker Release for Explicit feature
        if (releasedUnit != null && releasedUnit.getReleaseMap()!= null && releasedUnit.getReleaseMap().size() >0)
        {

        // One event is queued per explicit feature, each carrying a ReleasedUnit holding only that
        // feature's amount, while the license list and total cover the whole release.
        for (Entry<Feature , Long> individualReleaseMap : releasedUnit.getReleaseMap().entrySet())
        {
           int featureID = individualReleaseMap.getKey().getFeatureID();
           String featureVersion = individualReleaseMap.getKey().getFeatureVersion();
           Map<Feature , Long> releaseMap =   new HashMap<Feature , Long>();
           releaseMap.put(individualReleaseMap.getKey(), individualReleaseMap.getValue());
           ReleasedUnit releasedUnitTemp  = new ReleasedUnit(releaseMap, 
                                            timeOfRelease,
                                            argLockedUnit.getImplicitFeature(),
                                            releasedLicenseList,
                                             totalReleasedCapacity);
        List<AutopassEventManager> anAutopassEventManagerList2 = ConfigurationManager.getConfiguration(this.m_autopassGroup)
                        .getAutopassEventManager(featureID,
                                featureVersion);
        for (AutopassEventManager anAutopassEventManager : anAutopassEventManagerList2)
        {
            if (anAutopassEventManager.isListeningTo(EventType.TRACKER_RELEASE))
            {
                String productCode = anAutopassEventManager.getProductCode();
                String productVersion = anAutopassEventManager.getProductVersion();
                String productDescription = anAutopassEventManager.getProductDescription();
                AutopassEvent aVUDConsumptionEvent = new ConsumableEvent(
                                EventType.TRACKER_RELEASE,
                                this.m_autopassGroup,
                                productCode,
                                productVersion,
                                productDescription,
                                featureID,
                                featureVersion,
                                FEATURE_TYPE.EXPLICIT_FEATURE,
                                null,
                                null,
                                releasedUnitTemp,null,null,
                                argLockedUnit.getLock());
                anAutopassEventManager.queueEvent(aVUDConsumptionEvent);
            }
        }
        
           }
        }
        
        return releasedUnit;
    }

    /**
     * This method allows floating license capacity to be Released.
     * 
     * @param argLock
     *            The lock description for which the capacity is to be released
     * @param argFeatureDetails
     *            The feature details for which the capacity is to be released
     * @param argProductContext
     *            The product context of the features
     * @throws AutopassJException
     */
    public List<ReleasedUnit> releaseCapacity(final Lock argLock,
                                        final List<FeatureDetails> argFeatureDetails,
                                        final String argProductContext) throws AutopassJException
    {
        List<ReleasedUnit> releaseUnitList = new ArrayList<ReleasedUnit>();
        List<Feature> featureList = null;
        long finalReleasedCap = 0L;

        LockedUnit lockedUnit = null;

        LicenseHandler aLicHandler = ConfigurationManager.getConfiguration(this.m_autopassGroup).getLicenseHandler();
        ReleasedUnit releasedUnit = null;
        for (FeatureDetails featureDetails : argFeatureDetails)
        {            
            Map<Feature, Long> releaseMap = new HashMap<Feature, Long>();
            Map<Feature, Long> updatedReleaseMap = new HashMap<Feature, Long>();
            List<License> licenseList = new ArrayList<License>();
            featureList = aLicHandler.getEnabledExplicitLicenses(argProductContext,
                                                                 argLock,
                                                                 featureDetails.getFeatureID(),
                                                                 featureDetails.getFeatureVersion());
            
            if (featureList.size() > 0)
            {               
                finalReleasedCap = featureDetails.getCapacity();

                long tempReleaseCapacity = 0L;
                if (featureList != null)
                {
                    for (Feature feature : featureList)
                    {
                        releaseMap.put(feature, finalReleasedCap);
                        lockedUnit = new LockedUnit(releaseMap,
                                                    0,
                                                    0,
                                                    releaseMap,
                                                    new Feature(featureDetails.getFeatureID(), featureDetails
                                                                    .getFeatureVersion()),
                                                    argLock);

                        Feature argFeature = new Feature(featureDetails.getFeatureID(), featureDetails
                                                        .getFeatureVersion());

                        // Skips the explicit feature when the implicit feature holds nothing in
                        // the tracking store, so no empty release runs or raises events.
                        if (getLockedCapacity(argProductContext, argFeature) == 0)
                        {
                            continue;
                        }
                        // releaseCapacity replaces releaseMap with its own result map, which is
                        // then cleared before the next feature is tried.
                        releasedUnit = releaseCapacity(lockedUnit);
                        releaseMap = releasedUnit.getReleaseMap();

                        if(releasedUnit.getTotalReleasedCapacityLong() != 0)
                        {
                            // With -1, every explicit feature is released in full and the loop
                            // does not stop early.
                            if (finalReleasedCap == -1L)
                            {
                                updatedReleaseMap.put(feature, releasedUnit.getTotalReleasedCapacityLong());
                                licenseList.addAll(releasedUnit.getReleasedLicenseList());
                                tempReleaseCapacity += releasedUnit.getTotalReleasedCapacityLong();

                            }

                            else if (finalReleasedCap > 0L)
                            {
                                finalReleasedCap = finalReleasedCap - releasedUnit.getTotalReleasedCapacityLong();
                                updatedReleaseMap.put(feature, releasedUnit.getTotalReleasedCapacityLong());
                                licenseList.addAll(releasedUnit.getReleasedLicenseList());
                                tempReleaseCapacity += releasedUnit.getTotalReleasedCapacityLong();              
                            }
                        }

                        if(finalReleasedCap == 0L)
                        {
                            break;
                        }
                        releaseMap.clear();

                    }
                }
                
              
                    // One summary ReleasedUnit is added per implicit feature that has enabled
                    // explicit licenses.
                    releaseUnitList.add(new ReleasedUnit(updatedReleaseMap, releasedUnit != null ? releasedUnit
                                .getTimeOfLastRelease() : 0L, new Feature(featureDetails.getFeatureID(),
                                featureDetails.getFeatureVersion()), licenseList, tempReleaseCapacity));
                
            }
        }
        return releaseUnitList;
    }

   /**
     * Returns the capacity currently held for the given implicit feature in the
     * tracking store.
     * 
     * @param argProductContext
     *            The product context of the implicit feature
     * @param impFeature
     *            The implicit feature
     * @return The locked capacity of the implicit feature
     * @throws TrackingStoreAccessException
     */
    public long getLockedCapacity(final String argProductContext,
                           Feature impFeature) throws TrackingStoreAccessException
    {
        long implicitCapacity = 0L;
        // generate license signatures from pdf file
        Map<String, License> sigLicenseMap = new HashMap<String, License>();
        // get all license signatures from license store
        try
        {
            getAllLicenseSignatures(sigLicenseMap);
        }
        catch (LicenseStoreException argException)
        {
            LOG.error("getLockedCapacity",argException.toString());
        }
        catch (AutopassJException argException)
        {
            LOG.error("getLockedCapacity",argException.toString());
        }

        if (sigLicenseMap.size() > 0)
        {
            try
            {
                //Start Transaction
                this.theLCTrackingStore.beginTransaction(MODE.READ);
                // Read the license from the PD store
                ProductDefinitionStore aPDStore = ProductDefinitionStore.getInstance();
                ProductDefinition aPD = aPDStore.getProductDefinition(argProductContext);
                List<License> licList = new ArrayList<License>(LicenseUtility.getLicenses(aPD, this.m_autopassGroup)
                                .values());
                for (Entry<String, License> signatureLicense : sigLicenseMap.entrySet())
                {
                    if (licList.contains(signatureLicense.getValue()))
                    {
                        String licVUDInfoStr = this.theLCTrackingStore.get(signatureLicense.getKey());
                        if (licVUDInfoStr != null)
                        {
                            TrackerStoreElementValue aValue = new TrackerStoreElementValue(signatureLicense.getKey(),
                                            licVUDInfoStr);
                            String mapBetweenImplAndCapacity = aValue.getMapBetweenImplAndCapacity();
                            if (!mapBetweenImplAndCapacity.isEmpty())
                            {
                                String[] arrayMapBetweenImplAndCapacity = mapBetweenImplAndCapacity
                                                .split(",");
                                for (String elementmapBetweenImplAndCapacity : arrayMapBetweenImplAndCapacity)
                                {
                                    if (!elementmapBetweenImplAndCapacity.isEmpty())
                                    {
                                        String[] parsedData = elementmapBetweenImplAndCapacity
                                                        .split(":");
                                        // The implicit feature's holdings are summed over every
                                        // license in this product definition.
                                        if (Integer.parseInt(parsedData[0]) == impFeature
                                                        .getFeatureID()
                                                        && parsedData[1].equals(impFeature
                                                                        .getFeatureVersion()))
                                        {
                                            //populate capacity
                                            implicitCapacity += Long.parseLong(parsedData[2]);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception argException)
            {
                LOG.error("getLockedCapacity",argException.toString());
            }
            finally
            {
                //end transaction
                this.theLCTrackingStore.endTransaction();
            }
        }
        return implicitCapacity;
    }

    /**
     * Releases the floating license capacity back to the floating license
     * tracking store
     * 
     * @param impFeature
     *            The implicit feature for which the release is being called.
     * @param releaseMap
     *            List of features with their corresponding release capacity.
     * @param argLock
     *            The lock description the released licenses have to match
     * @return The released capacity per license
     * @throws AutopassJException
     *             Can throw a variety of exceptions, from product definition
     *             store to key store exceptions while trying to release the
     *             floating license capacity. Needs to be
     *             caught and handled.
     */
    private Map<License, Long> releaseCapacityFromConsumptionStore(Feature impFeature,
                                         Map<Feature, Long> releaseMap,
                                         final Lock argLock)
                                                                           throws
                                                                           TrackerStoreElementValueException,
                                         AutopassJException
    {
        Map<License, Long> releaseLicenseCapacity = new HashMap<License, Long>();
        Feature argfeature = null;
        long staticcapacity = 0L;
        // Take the feature and capacity from the map
        for (Entry<Feature, Long> cap : releaseMap.entrySet())
        {
            argfeature = cap.getKey();
            // Only the last entry of releaseMap is kept. releaseCapacity always passes a map
            // holding a single feature, so that entry is the feature and amount to release; -1
            // means release everything held.
            staticcapacity = cap.getValue();
        }

        // generate license signatures from pdf file
        Map<String, License> sigLicenseMap = new HashMap<String, License>();
        if (releaseMap != null && !releaseMap.isEmpty())
        {
            // get all license signatures from license store
            getAllLicenseSignatures(sigLicenseMap);
            if (sigLicenseMap.size() > 0)
            {
                License releaseLicense = null;
                Set<String> allLicenseSig = sigLicenseMap.keySet();
                List<String> keys = new ArrayList<String>();
                // Get license tracking info for each of the license signatures
                Map<String, String> licVUDInfoMap = getLicenseLCInfo(allLicenseSig, false);
                LinkedHashMap<String, String> tempDictionary = new LinkedHashMap<String, String>();

                Map<String, String> keyValueMap = new HashMap<String, String>();

                TrackerStoreElementValue aLCStoreElementValue = null;
                TrackerStoreElementValue updatedVUDStoreElementValue = null;
                long availableCapacity = 0L;
                long timeOfLastConsumption = 0L;

                if (licVUDInfoMap != null)
                {
                    Map<String, TrackerStoreElementValue> licSigVUDValue = new HashMap<String, TrackerStoreElementValue>();
                    // The values are nulled here only to feed the sort. The stored strings are
                    // looked up again from licVUDInfoMap when the reversed map is built.
                    for (Entry<String, String> entry : licVUDInfoMap.entrySet())
                    {
                        licSigVUDValue.put(entry.getKey(), null);
                    }

                    TreeMap<String, TrackerStoreElementValue> sortedLCInfoMap = new TreeMap<String, TrackerStoreElementValue>(
                                    new TrackerLicenseSignatureComparator(sigLicenseMap));
                    for (Entry<String, TrackerStoreElementValue> entrySortedMap : licSigVUDValue.entrySet())
                    {
                        sortedLCInfoMap.put(entrySortedMap.getKey(), entrySortedMap.getValue());
                    }

                    for (Entry<String, TrackerStoreElementValue> entry : sortedLCInfoMap.entrySet())
                    {
                        keys.add(entry.getKey());
                    }

                    try
                    {
                        Object[] tempArray = keys.toArray();
                        int length = (tempArray == null ? 0 : tempArray.length);
                        // Walks the signatures in reverse of the comparator order that consumption
                        // uses, so capacity goes back first to the licenses that were drawn from
                        // last.
                        for (int i = length - 1; i >= 0; i--)
                        {
                            String strValue = tempArray[i].toString();
                            if (strValue != null)
                            {
                                tempDictionary.put(strValue, licVUDInfoMap.get(strValue));
                            }
                        }

                        // Loop for all the licenses for reverse order
                        for (Entry<String, String> entry : tempDictionary.entrySet())
                        {
                            String licenseSignature = entry.getKey();
                            // Licenses with no tracking record were never drawn from, so there is
                            // nothing to release on them.
                            if (entry.getValue() != null)
                            {
                                if(sigLicenseMap.containsKey(licenseSignature))
                                {
                                    License lic = sigLicenseMap.get(licenseSignature);
                                    //compare lock if Lock is there then only continue for Release process. 
                                    if(compareLock(lic, argLock) && releaseMap!=null&&!releaseMap.isEmpty())
                                    {
                                        for (Entry<Feature ,Long> entryRMap : releaseMap.entrySet())
                                        {
                                            Feature feature = entryRMap.getKey();
                                            // staticcapacity counts down as licenses are released.
                                            // Once it reaches 0 the remaining entries are skipped,
                                            // while -1 keeps every license eligible.
                                            if(((staticcapacity > 0) || (staticcapacity == -1)) )
                                            {

                                                if (feature.getFeatureID() == lic.getFeatureID()
                                                    && feature.getFeatureVersion().equals(lic.getFeatureVersion())
                                                    && argfeature.getFeatureID() == feature.getFeatureID()
                                                    && feature.getFeatureVersion().equals(lic.getFeatureVersion()))
                                                {
                                                    aLCStoreElementValue = new TrackerStoreElementValue(entry.getKey(),
                                                                    entry.getValue());
                                                    availableCapacity = aLCStoreElementValue.getAvailableCapacityLong();
                                                    timeOfLastConsumption = aLCStoreElementValue.getTimeOfLastConsumption();
                                                    String mapBetweenImplAndCapacity = aLCStoreElementValue.getMapBetweenImplAndCapacity();
                                                    //consume capacity for particular explicit feature 
                                                    long totalCapacityConsumed = getLockedCapacityForImplicit(mapBetweenImplAndCapacity,
                                                                    impFeature.getFeatureID(), impFeature.getFeatureVersion());
                                                    // Licenses on which this implicit feature holds
                                                    // nothing are left untouched.
                                                    if (totalCapacityConsumed == 0)
                                                    {
                                                        continue;
                                                    }

                                                    if (aLCStoreElementValue != null)
                                                    {
                                                        long finalReleaseCapacity = 0;
                                                        // Example: holding 5 with a request of 3 releases 3
                                                        // and leaves 0 to go. Holding 2 with a request of 3
                                                        // releases 2 and leaves 1 for the next license. With
                                                        // -1 the whole 5 is released.
                                                        if (staticcapacity == -1)
                                                        {
                                                            finalReleaseCapacity = totalCapacityConsumed;
                                                        }
                                                        else
                                                        {
                                                            if (totalCapacityConsumed > staticcapacity)
                                                            {
                                                                finalReleaseCapacity = staticcapacity;
                                                                staticcapacity = 0;
                                                            }
                                                            else
                                                            {
                                                                finalReleaseCapacity = totalCapacityConsumed;
                                                                staticcapacity = staticcapacity - totalCapacityConsumed;
                                                            }
                                                        }
                                                        mapBetweenImplAndCapacity = aLCStoreElementValue.getMapBetweenImplAndCapacity();
                                                        mapBetweenImplAndCapacity = releaseNewMapBetweenImplAndCapacity(
                                                                        mapBetweenImplAndCapacity, finalReleaseCapacity, impFeature
                                                                                        .getFeatureID(), impFeature.getFeatureVersion());
                                                        // The released amount goes back into the license's
                                                        // available capacity, and its consumption time is
                                                        // kept as it was.
                                                        updatedVUDStoreElementValue = new TrackerStoreElementValue(
                                                                        licenseSignature, availableCapacity + finalReleaseCapacity,
                                                                        0L, timeOfLastConsumption, mapBetweenImplAndCapacity);
                                                        keyValueMap.put(licenseSignature, updatedVUDStoreElementValue.toString());
                                                        releaseLicense = sigLicenseMap.get(licenseSignature);
                                                        if (releaseLicense != null)
                                                        {
                                                            releaseLicenseCapacity.put(releaseLicense, finalReleaseCapacity);
                                                        }
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                // released all capacity
                                                break;
                                            }
                                        }
                                    } 
                                }
                            }
                        
                        }
                    }
                    catch (NoSuchAlgorithmException ex)
                    {
                        String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
                        LOG.error("TrackerManager.releaseCapacityFromConsumptionStore(...)", message);
                        throw new AutopassJException(8006, message);
                    }
                    // Changes are written once, in a WRITE transaction of their own, after every
                    // license has been evaluated. Nothing is written if nothing was released.
                    if (keyValueMap != null && !keyValueMap.isEmpty())
                    {
                        try
                        {
                            theLCTrackingStore.beginTransaction(MODE.WRITE);
                            // write to the tracking store
                            theLCTrackingStore.put(keyValueMap);
                        }
                        finally
                        {
                            theLCTrackingStore.endTransaction();
                        }
                    }
                }
            }
        }
        return releaseLicenseCapacity;
    }

    /**
     * Remove the signature from tracking store.
     * 
     * @param key
     *            The Signature
     */
    public void clearSignature(final String key)
    {
        if (theLCTrackingStore != null)
        {
            
            try
            {
                if(key != null && !key.isEmpty())
                {
                    try
                    {
                        theLCTrackingStore.beginTransaction(TrackingStore.MODE.WRITE);
                        // Writing null for the key clears that signature's record.
                        theLCTrackingStore.put(key,null);
                    }
                    finally
                    {
                        theLCTrackingStore.endTransaction();
                        
                    }
                }
            }
            catch (TrackingStoreAccessException argException)
            {
                LOG.error("clearSignature",argException.toString());
            }
        }

    }   
    
    /**
     * To clear latest capacity released to consumptionMap
     * @param argFeature
     *            The explicit feature whose consumption is adjusted
     * @param capacityToRelease
     *            The capacity that was released
     * @param licenseSignature
     *            The signature of the license the capacity was released to
     * @throws AutopassJException 
     */
    public void clearFeatureDetails(Feature argFeature , long capacityToRelease, String licenseSignature) throws AutopassJException
    {
        TrackerTrackingInfo tInfo = getLCTrackingInfo(licenseSignature);
        if (tInfo != null)
        {
            long releaseCapacity = 0L;
            // Only the part not covered by the license's available capacity is taken off
            // consumption. For example, 3 available and 5 released lowers consumption by 2.
            if (tInfo.getAvailableCapacityLong() < capacityToRelease)
            {
                releaseCapacity = capacityToRelease - tInfo.getAvailableCapacityLong();

                TrackerConsumptionInfo vudInfo = null;
                vudInfo = consumptionMap.get(argFeature);
                if (vudInfo != null)
                {
                    if (vudInfo.currentConsumption > 0)
                    {
                        vudInfo.currentConsumption -= releaseCapacity;

                    }
                }
            }
        }
        
       
    }
    
    /**
     * Call to clear a feature from the consumptionMap.
     * 
     * @param featureID
     *            The feature to be removed
     * @param featureVersion
     *            The feature verssion corresponding to the said featureID
     */
    public void clearFeature(int featureID, String featureVersion)
    {
        Feature argFeature = new Feature(featureID, featureVersion);

        if (consumptionMap != null && !consumptionMap.isEmpty())
        {
            // Removes the feature's cached figures; its next use rebuilds them from the store with
            // zero consumption.
            synchronized (consumptionMap)
            {
                consumptionMap.remove(argFeature);
            }
        }
        
    }

    /**
     * This method sets current consumption to ZERO for all features in the
     * consumption map.
     */
    public void releaseAllConsumptionMap()
    {
        if (consumptionMap != null && !consumptionMap.isEmpty())
        {
            LOG.info("TrackerManager.releaseAllConsumptionMap()",
                     MESSAGES.getMessage("info.consumption.map.refresh"));
            synchronized (this)
            {
                for(Entry<Feature, TrackerConsumptionInfo> entry: consumptionMap.entrySet())
                {
                    TrackerConsumptionInfo aVUDConsumptionInfo = entry.getValue();
                    if (aVUDConsumptionInfo != null)
                    {
                        // Only consumption is zeroed; available capacity keeps its last value
                        // until the next refresh.
                        aVUDConsumptionInfo.currentConsumption = 0;
                    }
                }
            }
        }

    }

    /**
     * Returns the implicit features that consumed capacity from the given explicit feature.
     * 
     * @param featureID valid Explicit Feature Id.
     * @param featureVersion valid Explicit Feature Version.
     * @return Set<Feature> Returns the implicit features mapped to the given explicit feature
     */
    public Set<com.hp.autopassj.core.pdf.helper.Feature> getExplicitImplicitMappingSet(int featureID, String featureVersion)
    {

        Set<com.hp.autopassj.core.pdf.helper.Feature> featureSet = new HashSet<com.hp.autopassj.core.pdf.helper.Feature>();

        Feature argFeature = new Feature(featureID, featureVersion);

        for (Entry<Feature, TrackerConsumptionInfo> lcConsumptionInfo1 : consumptionMap.entrySet())
        {
            if (lcConsumptionInfo1.getKey().equals(argFeature))
            {
                // generate license signatures from pdf file
                Map<String, License> sigLicenseMap = new HashMap<String, License>();

                try
                {
                    getAllLicenseSignatures(sigLicenseMap);
                }
                catch (LicenseStoreException argException)
                {
                    LOG.error("getExplicitImplicitMappingSet",argException.toString());
                }
                catch (AutopassJException argException)
                {
                    LOG.error("getExplicitImplicitMappingSet",argException.toString());
                }

                if (sigLicenseMap.size() > 0)
                {
                    try
                    {
                        for (Entry<String, License> signatureLicense : sigLicenseMap.entrySet())
                        {
                            if (signatureLicense.getValue().getFeatureID() == featureID
                                            && signatureLicense.getValue().getFeatureVersion().equals(featureVersion))
                            {
                                String licVUDInfoStr = theLCTrackingStore.get(signatureLicense.getKey());
                                if (licVUDInfoStr != null)
                                {
                                    TrackerStoreElementValue aValue = new TrackerStoreElementValue(signatureLicense.getKey(),
                                                    licVUDInfoStr);
                                    String mapBetweenImplAndCapacity = aValue.getMapBetweenImplAndCapacity();
                                    String[] arrayMapBetweenImplAndCapacity = mapBetweenImplAndCapacity.split(",");
                                    
                                    for (String elementmapBetweenImplAndCapacity : arrayMapBetweenImplAndCapacity)
                                    {
                                        if (!elementmapBetweenImplAndCapacity.isEmpty())
                                        {
                                            String[] parsedData = elementmapBetweenImplAndCapacity.split(":");
                                            com.hp.autopassj.core.pdf.helper.Feature impFeature = new com.hp.autopassj.core.pdf.helper.Feature();
                                            impFeature.setFeatureID(Integer.parseInt(parsedData[0]));
                                            impFeature.setFeatureVersion(parsedData[1]);
                                            featureSet.add(impFeature);
                                           

                                        }
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception argException)
                    {
                        LOG.error("getExplicitImplicitMappingSet",argException.toString());
                    }
                }
            }
        }
        return featureSet;
    }

    /**
     * Returns for each explicit feature in the consumption map the implicit
     * features mapped in the tracking store.
     *      
     * @return Map<Feature, Set<Feature>> Returns the explicit to implicit feature mappings
     */
    public Map<com.hp.autopassj.core.pdf.helper.Feature,Set< com.hp.autopassj.core.pdf.helper.Feature>> getAllMapppings()
    {

        Map<com.hp.autopassj.core.pdf.helper.Feature,Set< com.hp.autopassj.core.pdf.helper.Feature>> allMap = new HashMap<com.hp.autopassj.core.pdf.helper.Feature,Set< com.hp.autopassj.core.pdf.helper.Feature>>();


        for (Entry<Feature, TrackerConsumptionInfo> lcConsumptionInfo1 : consumptionMap.entrySet())
        {
            
            com.hp.autopassj.core.pdf.helper.Feature expFeature = new com.hp.autopassj.core.pdf.helper.Feature();
            expFeature.setFeatureID(lcConsumptionInfo1.getKey().getFeatureID());
            expFeature.setFeatureVersion(lcConsumptionInfo1.getKey().getFeatureVersion());
            
            
            
            Set<com.hp.autopassj.core.pdf.helper.Feature> featureSet = new HashSet<com.hp.autopassj.core.pdf.helper.Feature>();
            // generate license signatures from pdf file
            Map<String, License> sigLicenseMap = new HashMap<String, License>();

            try
            {
                getAllLicenseSignatures(sigLicenseMap);
            }
            catch (LicenseStoreException argException)
            {
                LOG.error("getAllMapppings",argException.toString());
            }
            catch (AutopassJException argException)
            {
                LOG.error("getAllMapppings",argException.toString());
            }

            if (sigLicenseMap.size() > 0)
            {
                try
                {
                    for (Entry<String, License> signatureLicense : sigLicenseMap.entrySet())
                    {
                        String licVUDInfoStr = theLCTrackingStore.get(signatureLicense.getKey());
                        if (licVUDInfoStr != null)
                        {
                            TrackerStoreElementValue aValue = new TrackerStoreElementValue(signatureLicense.getKey(),
                                            licVUDInfoStr);
                            String mapBetweenImplAndCapacity = aValue.getMapBetweenImplAndCapacity();
                            String[] arrayMapBetweenImplAndCapacity = mapBetweenImplAndCapacity.split(",");
                            
                            for (String elementmapBetweenImplAndCapacity : arrayMapBetweenImplAndCapacity)
                            {
                                if (!elementmapBetweenImplAndCapacity.isEmpty())
                                {
                                    String[] parsedData = elementmapBetweenImplAndCapacity.split(":");
                                    com.hp.autopassj.core.pdf.helper.Feature impFeature = new com.hp.autopassj.core.pdf.helper.Feature();
                                    impFeature.setFeatureID(Integer.parseInt(parsedData[0]));
                                    impFeature.setFeatureVersion(parsedData[1]);
                                    featureSet.add(impFeature);
                                   
                                }
                            }
                        }
                    }
                }
                catch (Exception argException)
                {
                    LOG.error("getAllMapppings",argException.toString());
                }
            }
            allMap.put(expFeature, featureSet);
        }
        return allMap;        
    }
    
    /**
     * Checks whether the given implicit feature has consumed capacity from the given explicit feature.
     * 
     * @param expFeatureID valid Explicit Feature Id.
     * @param expFeatureVersion valid Explicit Feature Version.
     * @param implFeatureId valid Implicit Feature Id.
     * @param implFeatureVersion valid Implicit Feature Version.
     * @return boolean Returns true if the mapping exists
     */
    public boolean checkIfMappingExists(int expFeatureID, String expFeatureVersion, int implFeatureId, String implFeatureVersion)
    {

        Feature argFeature = new Feature(expFeatureID, expFeatureVersion);
        for (Entry<Feature, TrackerConsumptionInfo> lcConsumptionInfo1 : consumptionMap.entrySet())
        {
            if (lcConsumptionInfo1.getKey().equals(argFeature))
            {
                // generate license signatures from pdf file
                Map<String, License> sigLicenseMap = new HashMap<String, License>();
                try
                {
                    getAllLicenseSignatures(sigLicenseMap);
                }
                catch (LicenseStoreException argException)
                {
                    LOG.error("checkIfMappingExists",argException.toString());
                }
                catch (AutopassJException argException)
                {
                    LOG.error("checkIfMappingExists",argException.toString());
                }

                if (sigLicenseMap.size() > 0)
                {
                    try
                    {
                        for (Entry<String, License> signatureLicense : sigLicenseMap.entrySet())
                        {
                            if (signatureLicense.getValue().getFeatureID() == expFeatureID
                                            && signatureLicense.getValue().getFeatureVersion().equals(expFeatureVersion))
                            {
                                String licVUDInfoStr = theLCTrackingStore.get(signatureLicense.getKey());
                                if (licVUDInfoStr != null)
                                {
                                    TrackerStoreElementValue aValue = new TrackerStoreElementValue(signatureLicense.getKey(),
                                                    licVUDInfoStr);
                                    String mapBetweenImplAndCapacity = aValue.getMapBetweenImplAndCapacity();
                                    String[] arrayMapBetweenImplAndCapacity = mapBetweenImplAndCapacity.split(",");
                                    
                                    for (String elementmapBetweenImplAndCapacity : arrayMapBetweenImplAndCapacity)
                                    {
                                        if (!elementmapBetweenImplAndCapacity.isEmpty())
                                        {
                                            String[] parsedData = elementmapBetweenImplAndCapacity.split(":");
                                            
                                            if (Integer.parseInt(parsedData[0]) == implFeatureId && parsedData[1].equals(implFeatureVersion))
                                            {

                                                // Returns as soon as any license of the explicit
                                                // feature lists the implicit feature.
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception argException)
                    {
                        LOG.error("checkIfMappingExists",argException.toString());
                    }
                }
            }
        }
        return false;
    }
    /**
     * To clear all entries from local tracking store.
     * 
     * @throws TrackingStoreAccessException
     *             This will be thrown in case the store can not be cleared.
     */
    public void clearTrackerTrackingStore() throws TrackingStoreAccessException
    {
        synchronized(this)
        {
            try
            {
                theLCTrackingStore.beginTransaction(MODE.WRITE);
                theLCTrackingStore.clearVUDInfo();
            }
            catch (TrackingStoreAccessException ex)
            {
                LOG.debug("clearTrackerTrackingStore", MESSAGES.getMessage("exception.tracker.store.clear.exception"), ex);
                throw ex;
            }
            finally
            {
                theLCTrackingStore.endTransaction();
            }
        }
    }
    

    /**
     * This method checks the lock value for the input license. This will match any of the keys in
     * Lock object with that of the values in license
     * 
     * @param argLicense
     *            The license to match the lock against
     * @param argLock
     *            The lock to validate against, which contains a list of values for each node type
     * @return True if the lock matches with the license, otherwise false
     */
    private boolean compareLock(final License argLicense, final Lock argLock)
    {
        // A null lock matches any license.
        if(argLock==null){
            return true;
        }

        // Lock types are tried in the order 4, 16, 2, 1, 8. The first value that matches the
        // license's single field or any of its listed values returns true.
        List<String> lockValue = argLock.getValue(4);
        if (lockValue != null)
        {
            for (String lock : lockValue)
            {
                // Get device ID
                // Match with license device ID
                if (lock.trim().equalsIgnoreCase(argLicense.getDeviceID().trim()))
                {
                    return true;
                }
            }
            
            if (argLicense.getDeviceIDs() != null && !argLicense.getDeviceIDs().isEmpty())
            {
                for (String deviceID : argLicense.getDeviceIDs())
                {
                    for (String lock : lockValue)
                    {
                        if (lock.trim().equalsIgnoreCase(deviceID.trim()))
                        {
                            return true;
                        }
                    }
                }
            }

        }

        lockValue = argLock.getValue(16);
        if (lockValue != null)
        {
            for (String lock : lockValue)
            {
                // Get MAC address or CLOUD ID
                // Match with license MAC address and CLOUD ID
                if (lock.trim().equalsIgnoreCase(argLicense.getMACAdd().trim()) || lock.trim().equalsIgnoreCase(argLicense.getCloudID().trim()))
                {
                    return true;
                }
            }
            if (argLicense.getCloudIDs() != null && !argLicense.getCloudIDs().isEmpty())
            {
                for (String cloudID : argLicense.getCloudIDs())
                {
                    for (String lock : lockValue)
                    {
                        if (lock.trim().equalsIgnoreCase(cloudID.trim()))
                        {
                            return true;
                        }
                    }
                }
            }
        }

        lockValue = argLock.getValue(2);
        if (lockValue != null)
        {
            for (String lock : lockValue)
            {
                // Get Host ID
                // Match with license Host ID
                if (lock.trim().equalsIgnoreCase(argLicense.getHostID().trim()))
                {
                    return true;
                }
            }
            if (argLicense.getHostIDs() != null && !argLicense.getHostIDs().isEmpty())
            {
                for (String hostID : argLicense.getHostIDs())
                {
                    for (String lock : lockValue)
                    {
                        if (lock.trim().equalsIgnoreCase(hostID.trim()))
                        {
                            return true;
                        }
                    }
                }
            }
        }

        lockValue = argLock.getValue(1);
        if (lockValue != null)
        {
            for (String lock : lockValue)
            {
                // Get IP address
                // And match with license IP address
                if (lock.trim().equalsIgnoreCase(argLicense.getIPAddress().trim()))
                {
                    return true;
                }
            }

            if (argLicense.getIpAddresses() != null && !argLicense.getIpAddresses().isEmpty())
            {
                for (String ipAddress : argLicense.getIpAddresses())
                {
                    for (String lock : lockValue)
                    {
                        if (lock.trim().equalsIgnoreCase(ipAddress.trim()))
                        {
                            return true;
                        }
                    }
                }
            }
        }

        // This check is exact and case-sensitive, unlike the trimmed, case-insensitive checks
        // above.
        lockValue = argLock.getValue(8);
        if (lockValue != null)
        {
            // Get MAC address
            // And match with license MAC address
           if (lockValue.contains(argLicense.getMACAdd())){
               return true;
           }
        }

        return false;
    }
    /**
     * Locks to license and changes tracking Info
     * 
     * @param argLicense The license that we want to lock to
     * @param argArgFeatureDetails The implicit feature details
     * @param argExplicitFeature The explicit feature of the license
     * @param argCapacity The capacity to lock
     * @param argLock2 The lock description
     * @throws TrackingStoreAccessException 
     */
    
    public void lockToLicense(final License argLicense, final FeatureDetails argArgFeatureDetails, Feature argExplicitFeature, final long argCapacity, Lock argLock2) throws TrackingStoreAccessException {
        
            long timeOfConsumption = (new Date()).getTime();
            LockedUnit aConsumedUnit = null;
            TrackerStoreElementValue updateTrackerStoreElementValue = null;
            TrackerConsumptionInfo aConsumptionInfo = null;  
        try {
            
            theLCTrackingStore.beginTransaction(MODE.WRITE);              
            String lockInfo = theLCTrackingStore.get(argLicense.getSignature());
            long availableCapacity =0;
            if (lockInfo != null && !lockInfo.isEmpty()) {
               updateTrackerStoreElementValue = new TrackerStoreElementValue(argLicense.getSignature(), lockInfo);
                availableCapacity = updateTrackerStoreElementValue.getAvailableCapacity();
                if (availableCapacity < argCapacity) {
                    throw new TrackingStoreAccessException(8507, MESSAGES.getMessage("Not.able.to.write.into.Tracking.Sotre"));
                }
                availableCapacity = availableCapacity - argCapacity;
                String implicitCapacityMap = formNewMapBetweenImplAndCapacity(updateTrackerStoreElementValue.getMapBetweenImplAndCapacity(), 
                    argCapacity, argArgFeatureDetails.getFeatureID(), argArgFeatureDetails.getFeatureVersion());
                updateTrackerStoreElementValue = new TrackerStoreElementValue(argLicense.getSignature(), availableCapacity,
                                0L, timeOfConsumption, implicitCapacityMap);
                if (consumptionMap.containsKey(argExplicitFeature))
                {
                    aConsumptionInfo = consumptionMap.get(argExplicitFeature);
                    aConsumptionInfo.availableCapacity -= argCapacity;                 
                    aConsumptionInfo.currentConsumption += argCapacity;
                    aConsumptionInfo.timeOfLastConsumption = timeOfConsumption;
                }

            } else {
                                              
                // With no record yet, the remainder is taken from the license's actual capacity.
                availableCapacity = argLicense.getActualCapacityLong() - argCapacity;   
                String implicitCapacityMap = formNewMapBetweenImplAndCapacity("", 
                    argCapacity, argArgFeatureDetails.getFeatureID(), argArgFeatureDetails.getFeatureVersion());
                updateTrackerStoreElementValue = new TrackerStoreElementValue(argLicense.getSignature(), availableCapacity,
                                0L, timeOfConsumption, implicitCapacityMap);
             
                if (consumptionMap.containsKey(argExplicitFeature))
                {
                    aConsumptionInfo = consumptionMap.get(argExplicitFeature);
                    // This adds the license's remainder to the feature's figure, since a license
                    // with no record was not yet counted in it.
                    aConsumptionInfo.availableCapacity += availableCapacity;
                    aConsumptionInfo.currentConsumption += argCapacity;
                    aConsumptionInfo.timeOfLastConsumption = timeOfConsumption;
                } 
                else
                {
                    aConsumptionInfo = new TrackerConsumptionInfo(availableCapacity, argCapacity,
                                    timeOfConsumption);
                    consumptionMap.put(argExplicitFeature , aConsumptionInfo);
                }
            }
            // Writes the record under the WRITE transaction opened above, before any events are
            // queued.
            theLCTrackingStore.put(argLicense.getSignature(), updateTrackerStoreElementValue.toString());
            Feature implicitFeature = new Feature(argArgFeatureDetails.getFeatureID(),argArgFeatureDetails.getFeatureVersion());
            Map<Feature, Long> currentConsumptionMap = new HashMap<Feature, Long>();
            currentConsumptionMap.put(argExplicitFeature, argCapacity);
            aConsumedUnit = new LockedUnit(currentConsumptionMap, 
                                            argCapacity,
                                            timeOfConsumption, 
                                            null,implicitFeature,argLock2);
                

            // Notify all registered events about VUDConsumptionEvent as a
            // result of successful license acquisition
            List<AutopassEventManager> anAutopassEventManagerList = ConfigurationManager.getConfiguration(this.m_autopassGroup)
                            .getAutopassEventManager(argArgFeatureDetails.getFeatureID(), argArgFeatureDetails.getFeatureVersion());
            for (AutopassEventManager anAutopassEventManager : anAutopassEventManagerList)
            {
                if (anAutopassEventManager.isListeningTo(EventType.TRACKER_CONSUMPTION))
                {
                    String productCode = anAutopassEventManager.getProductCode();
                    String productVersion = anAutopassEventManager.getProductVersion();
                    String productDescription = anAutopassEventManager.getProductDescription();
                    AutopassEvent aVUDConsumptionEvent = new ConsumableEvent(
                                    EventType.TRACKER_CONSUMPTION,
                                    this.m_autopassGroup,
                                    productCode,
                                    productVersion,
                                   productDescription,
                                    argArgFeatureDetails.getFeatureID(), 
                                    argArgFeatureDetails.getFeatureVersion(),
                                    FEATURE_TYPE.IMPLICIT_FEATURE,
                                    null,
                                    null,
                                    null,null,
                                    aConsumedUnit,argLock2);
                    anAutopassEventManager.queueEvent(aVUDConsumptionEvent);
                }
            }
            
        }catch (TrackingStoreAccessException ex)
        {
            throw ex;
        }
        catch (Exception argException)
        {
            LOG.error("lockToLicense",argException.toString());
        }
        finally
        {
            //end transaction
           theLCTrackingStore.endTransaction();
        }
        

    }
    
    private InMemoryTrackingStoreFactory createPlatformSpecificFactory()
    {
        return new InMemoryTrackingStoreFactory(this.m_autopassGroup);
    }
}
