package com.hp.autopassj.core.consumable;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.LicenseHandler;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.events.AutopassEvent;
import com.hp.autopassj.core.events.AutopassEventManager;
import com.hp.autopassj.core.events.ConsumableEvent;
import com.hp.autopassj.core.events.EventType;
import com.hp.autopassj.core.events.InsufficientCapacityEvent;
import com.hp.autopassj.core.license.ConsumableReleasedUnit;
import com.hp.autopassj.core.license.ConsumableRevertUnit;
import com.hp.autopassj.core.license.ConsumedUnit;
import com.hp.autopassj.core.license.ConsumptionUnit;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseStore;
import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.core.trackingstore.TrackingStore;
import com.hp.autopassj.core.trackingstore.TrackingStore.MODE;
import com.hp.autopassj.core.vud.VUDLicenseSignatureComparator;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.core.ConsumableStoreElementValueException;
import com.hp.autopassj.exception.core.ConsumptionException;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.services.logger.Logger;

import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

/**
 * Tracks consumable capacity per license in a TrackingStore, keyed by license signature (the
 * license ID here). It consumes capacity across features in priority order, releases capacity in
 * the reverse order, and queues consumption, release and insufficient-capacity events to
 * listeners. Every write to the store happens inside a WRITE transaction opened while holding
 * syncLock.
 */
public class ConsumableManager {
	/***************************************************
	 * STATIC SECTION
	 ***************************************************/
	private static final Package PACKAGE = ConsumableManager.class.getPackage();
	private static final String CLASS = ConsumableManager.class.getName();
	private TrackingStore theConsumableTrackingStore;
	private Map<String, Set<Feature>> thePDFeatureMap;

	/**
	 * Guards the tracking store within this instance only; each lock holder opens its own
	 * transaction.
	 */
	private Object syncLock = new Object();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static final Logger LOG = Logger.getLogger(CLASS);
	private String m_autopassGroup;
	/***************************************************
	 * INSTANCE SECTION
	 ***************************************************/

	/**
	 * Constructor to initialize an instance of ConsumableManager 
	 * <p>
	 * 
	 * @param	argTrackingStore	The tracking store
	 * @param 	argAutopassGroup
	 * @throws 	AutopassJException
	 * 
	 */

	public ConsumableManager(TrackingStore argTrackingStore, String argAutopassGroup) throws AutopassJException {

		theConsumableTrackingStore = argTrackingStore;
		m_autopassGroup = argAutopassGroup;
		// Synchronized because getFeatureSet is also called outside syncLock.
		thePDFeatureMap = Collections.synchronizedMap(new HashMap<String, Set<Feature>>());
	}

	/**
	 * Method to consume available capacities against VUDs present in the VUD Tracking Store based on the specified 
	 * <code>ConsumptionUnit</code>. 
	 * <p>
	 *  
	 * @param argProductContext		Product context/name <code>String</code> 
	 * @param argConsumptionUnit	<code>ConsumptionUnit</code> object consisting of the capacity 
	 * 								to be consumed and priority list of features 
	 * @return 		<code>ConsumedUnit</code>		<code>ConsumedUnit</code> object
	 * @throws 		AutopassJException 				If consumable tracking store is not available, consumption priority list is null, 
	 * 													archive does not contain an enabled explicit feature present in consumption priority list, 
	 * 													consumption priority list does not contain an explicit feature associated with the product context, 
	 * 													specified capacity is not available for consumption, 
	 * 													consumable store returns an element value that could not be parsed into a <code>ConsumableStoreElementValue</code> object, 
	 * 													signature algorithm is unavailable.
	 * 
	 */

	// Uses write lock and returns consumed unit
	public ConsumedUnit consume(String argProductContext, ConsumptionUnit argConsumptionUnit) 
			throws AutopassJException {
		final String aMethodName = "ConsumableManager.consume(...)";

		ConsumedUnit aConsumedUnit = null;

		checkConsumableTrackingStore();

		if (isConsumableTrackingStoreAvailable() && argConsumptionUnit != null) {
			long capacityRequested = argConsumptionUnit.getCapacityLong();
			// A zero request returns an empty unit without touching the store or queueing events.
			if (capacityRequested == 0){
				return new ConsumedUnit(null, 0L, 0L);
			}

			// A named license bypasses feature priority and consumes only from that license.
			License licenseToConsume = argConsumptionUnit.getLicenseToConsume();
			if (licenseToConsume != null) {
				return consumeFromLicense(argProductContext, argConsumptionUnit, licenseToConsume);
			}

			LicenseHandler aLicHandler  = ConfigurationManager.getConfiguration(m_autopassGroup).getLicenseHandler();
			Lock aLock = argConsumptionUnit.getLock();

			List<Feature> featureList = aLicHandler.getEnabledExplicitLicenses(
					argProductContext, aLock, 
					argConsumptionUnit.getFeatureId(), 
					argConsumptionUnit.getFeatureVersion());

			// Error 8015 is raised when the license handler itself returns nothing. Error 8005
			// below is raised when the caller's list shares no feature with it.
			if (featureList == null || featureList.isEmpty()) {
				String message  = MESSAGES.getMessage("exception.specified.consumable.explicit.feature.list.invalid");
				throw new ConsumptionException(8015, message);
			}

			/*MERGE WITH FEATURE LIST PRESENT IN CONSUMPTION UNIT*/  

			LinkedHashSet<Feature> filteredConsumptionPriorityList = new LinkedHashSet<Feature>(argConsumptionUnit.getExplicitFeatureList());
			// Keeps the caller's priority order and drops features that are not enabled explicit
			// licenses for this feature and lock. Duplicates collapse into their first position.
			filteredConsumptionPriorityList.retainAll(featureList);

			Map<Feature,Long> filteredPriorityMap = new LinkedHashMap<Feature,Long>();

			if (filteredConsumptionPriorityList.isEmpty()) {
				String message = MESSAGES.getMessage("exception.specified.consumable.explicit.feature.list.invalid");
				throw new ConsumptionException(8005, message);
			}

			/* UNTIL THIS STEP WE HAVE  _
			 * feature & lock
			 * eligible consumption feature list
			 */

			Map<String, License> sigLicenseMap = new HashMap<String, License>();
			Map<Feature, Map<String, ConsumableStoreElementValue>> featureLicSigConsumableInfoMap = 
					new HashMap<Feature, Map<String, ConsumableStoreElementValue>>();

			// One timestamp is shared by every license written during this call and is also
			// recorded in the ConsumedUnit.
			long timeOfConsumption = new Date().getTime();

			long totalAvailableCapacity = 0;
			Set<Feature> featureSet = getFeatureSet(argProductContext);

			if (featureSet == null || featureSet.isEmpty()) {
				String message = MESSAGES.getFormattedMessage("exception.no.consumable.feature.in.pd.file", argProductContext);
				LOG.error(aMethodName, message);
				throw new ConsumptionException(8208, message);
			}

			/***********************************************************
			 *   SYNCRHONIZATION begin
			 ***********************************************************/

			synchronized (syncLock) {

				try {
					// OPEN_TX
					theConsumableTrackingStore.beginTransaction(MODE.WRITE);
					// DB_READ_ALL
					for (Feature feature : argConsumptionUnit.getExplicitFeatureList()) {
						// Also requires the feature to be an explicit consumable feature of the
						// product definition. A feature that passes only the first filter is
						// neither counted nor consumed, even though it remains in the priority
						// set.
						if(featureList.contains(feature) && featureSet.contains(feature)){ // ALLOWED_FEATURE

							// A feature listed more than once is counted only once toward the
							// total available capacity.
							if (!filteredPriorityMap.containsKey(feature)) {

								ConsumptionInfo aConsumptionInfo = getConsumptionInfo(argProductContext, feature, aLock, false, sigLicenseMap, featureLicSigConsumableInfoMap);

								if (aConsumptionInfo != null) {
									totalAvailableCapacity += aConsumptionInfo.availableCapacity;
								}
								filteredConsumptionPriorityList.add(feature);
								long featureCap = aConsumptionInfo.availableCapacity;
								filteredPriorityMap.put(feature,featureCap);
							}
						}
					}
					// CHECK_EMPTY
					if (filteredConsumptionPriorityList.isEmpty()) {
						String message = MESSAGES.getMessage("exception.specified.consumable.explicit.feature.list.invalid");
						throw new ConsumptionException(8005, message);
					}
					// CHECK_CAPACITY
					if (capacityRequested > totalAvailableCapacity) {
						// EVENT=insufficient^capacity+implicit_feature_id
						List<AutopassEventManager> anAutopassEventManagerListForInsufficientCapcityEvent = 
								ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassEventManager(
										argConsumptionUnit.getFeatureId(),
										argConsumptionUnit.getFeatureVersion());

						for(AutopassEventManager anAutopassEventManager : anAutopassEventManagerListForInsufficientCapcityEvent)
						{
							if(anAutopassEventManager.isListeningTo(EventType.INSUFFICIENT_CAPACITY))
							{
								String productCode = anAutopassEventManager.getProductCode();
								String productVersion = anAutopassEventManager.getProductVersion();
								String productDescription = anAutopassEventManager.getProductDescription();

								AutopassEvent aConsumableConsumptionEvent = 
										new InsufficientCapacityEvent(EventType.INSUFFICIENT_CAPACITY,this.m_autopassGroup,productCode,productVersion,productDescription,argConsumptionUnit.getFeatureId(),argConsumptionUnit.getFeatureVersion(), AutopassEvent.FEATURE_TYPE.IMPLICIT_FEATURE,capacityRequested, totalAvailableCapacity, filteredPriorityMap,aLock);

								anAutopassEventManager.queueEvent(aConsumableConsumptionEvent);

							}

						}

						// EVENT=insufficient^capacity+explicit_feature_id
						for(Entry<Feature, Long> aFeature : filteredPriorityMap.entrySet()) {
							int featureID = aFeature.getKey().getFeatureID();
							String featureVersion = aFeature.getKey().getFeatureVersion();

							List<AutopassEventManager> anAutopassEventManagerList2 = 
									ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassEventManager(featureID, featureVersion);

							for(AutopassEventManager anAutopassEventManager : anAutopassEventManagerList2)
							{
								if(anAutopassEventManager.isListeningTo(EventType.INSUFFICIENT_CAPACITY))
								{
									String productCode = anAutopassEventManager.getProductCode();
									String productVersion = anAutopassEventManager.getProductVersion();
									String productDescription = anAutopassEventManager.getProductDescription();
									
									AutopassEvent aConsumableConsumptionEvent = 
											new InsufficientCapacityEvent(EventType.INSUFFICIENT_CAPACITY,this.m_autopassGroup,productCode,productVersion,productDescription,featureID,featureVersion, AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE,capacityRequested, aFeature.getValue(), null,aLock);

									anAutopassEventManager.queueEvent(aConsumableConsumptionEvent);
								}

							}

						}

						// Events are queued before the exception is thrown, so listeners hear
						// about the shortage even though the caller gets an error.
						String message = MESSAGES.getFormattedMessage("exception.specified.capacity.exceeds.available.capacity", argConsumptionUnit.getCapacityLong(), totalAvailableCapacity);
						LOG.error(aMethodName, message);
						throw new ConsumptionException(8004, message);
					}


					Map<Feature, Long> currentConsumptionMap = new LinkedHashMap<Feature, Long>();	

					try {
						// Consumes across the prioritized features until the requested capacity is covered
						consumeFromConsumableStore(currentConsumptionMap, filteredConsumptionPriorityList, capacityRequested, timeOfConsumption, sigLicenseMap,
								featureLicSigConsumableInfoMap);
					} catch (NoSuchAlgorithmException ex) {
						String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
						LOG.error(aMethodName, message);
						throw new AutopassJException(8006, message);
					}
					// The ConsumedUnit records the full requested amount. The totals check above
					// guarantees the per-feature values add up to it.
					aConsumedUnit = new ConsumedUnit(currentConsumptionMap, capacityRequested, timeOfConsumption);

					// EVENT = implicit^feature
					List<AutopassEventManager> anAutopassEventManagerList = 
							ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassEventManager(argConsumptionUnit.getFeatureId(), argConsumptionUnit.getFeatureVersion());
					for(AutopassEventManager anAutopassEventManager : anAutopassEventManagerList)
					{
						if(anAutopassEventManager.isListeningTo(EventType.CONSUMABLE_CONSUMPTION))
						{
							// The implicit event takes product details from the product
							// definition, while the explicit events take them from each event
							// manager.
							ProductDefinitionStore aPDStore = ProductDefinitionStore.getInstance();
							ProductDefinition aPD = aPDStore.getProductDefinition(argProductContext);
							String productCode = aPD.getProductCode();
							String productVersion = aPD.getProductVersion();
							String productDescription = aPD.getProductDescription();
							
							AutopassEvent aConsumableConsumptionEvent = 
									new ConsumableEvent(EventType.CONSUMABLE_CONSUMPTION,this.m_autopassGroup,productCode,productVersion,productDescription,argConsumptionUnit.getFeatureId(),argConsumptionUnit.getFeatureVersion(), AutopassEvent.FEATURE_TYPE.IMPLICIT_FEATURE,aConsumedUnit, null, null, null, null,aLock);

							anAutopassEventManager.queueEvent(aConsumableConsumptionEvent);
							
						}

					}

					// EVENT = explicit^feature
					Set<Feature> explicitConsumptionFeatureSet = currentConsumptionMap.keySet();

					for(Feature aFeature : explicitConsumptionFeatureSet){			
						int featureID = aFeature.getFeatureID();
						String featureVersion = aFeature.getFeatureVersion();
						List<AutopassEventManager> anAutopassEventManagerList2 = 
								ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassEventManager(featureID, featureVersion);

						for(AutopassEventManager anAutopassEventManager : anAutopassEventManagerList2)
						{
							if(anAutopassEventManager.isListeningTo(EventType.CONSUMABLE_CONSUMPTION))
							{
								String productCode = anAutopassEventManager.getProductCode();
								String productVersion = anAutopassEventManager.getProductVersion();
								String productDescription = anAutopassEventManager.getProductDescription();
								
								AutopassEvent aConsumableConsumptionEvent = 
										new ConsumableEvent(EventType.CONSUMABLE_CONSUMPTION,this.m_autopassGroup,productCode,productVersion,productDescription,featureID,featureVersion, AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE,aConsumedUnit, null, null, null, null,aLock);

								anAutopassEventManager.queueEvent(aConsumableConsumptionEvent);
								
							}

						}

					}		
				} catch (TrackingStoreAccessException ex) {
					throw ex;
				} finally {
					// COMMIT_TX
					theConsumableTrackingStore.endTransaction();
				}
			}
		}

		return aConsumedUnit;
	}


	/**
	 * Method to consume available capacity against a license based on the specified 
	 * <code>ConsumptionUnit</code>. 
	 * <p>
	 *  
	 * @param argProductContext 		Product context/name <code>String</code> 
	 * @param argConsumptionUnit 		<code>ConsumptionUnit</code> object consisting of the capacity 
	 * 								 	to be consumed and priority list of features 
	 * @param argLicenseToConsume 		<code>License</code> object consisting of the license information
	 * @return 			<code>ConsumedUnit</code>	<code>ConsumedUnit</code> object
	 * @throws 			AutopassJException 			If product definition does not contain any consumable features, 
	 * 												consumable store returns an element value that could not be parsed into a <code>ConsumableStoreElementValue</code> object, 
	 * 												specified capacity is not available for consumption, 
	 * 												signature algorithm is unavailable.
	 * 
	 */
	private ConsumedUnit consumeFromLicense(String argProductContext, ConsumptionUnit argConsumptionUnit, 
			License argLicenseToConsume) throws AutopassJException {

		checkConsumableTrackingStore();

		ConsumedUnit aConsumedUnit = null;
		Set<Feature> featureSet = getFeatureSet(argProductContext);

		if (featureSet != null && !featureSet.isEmpty()) {
			// Built with the consumable flag set so that it can be matched against the explicit
			// consumable features of the product definition.
			Feature consumableFeature = new Feature(argLicenseToConsume.getFeatureID(), argLicenseToConsume.getFeatureVersion(), true);
			String argConsumableLicenseKey = argLicenseToConsume.getLicenseID();
			if (featureSet.contains(consumableFeature)) {
				long timeOfConsumption = new Date().getTime();
				long capacityRequested = argConsumptionUnit.getCapacityLong();
				long availableCapacity = 0;
				Map<Feature,Long> filteredPriorityMap = new LinkedHashMap<Feature,Long>();

				/***********************************************************
				 *   SYNCRHONIZATION begin
				 ***********************************************************/
				synchronized (syncLock) {
					try {
						// OPEN_TX
						theConsumableTrackingStore.beginTransaction(MODE.WRITE);
						// DB_READ_ALL
						String licSignature = getLicenseSignature(argProductContext, argConsumableLicenseKey,argConsumptionUnit.getLock());
						// Runs inside this transaction, so the store is read without a nested
						// transaction.
						String licConsumableInfo = getLicenseConsumableInfo(licSignature, false);

						ConsumableStoreElementValue aCSEV = null;
						if (licConsumableInfo != null) {
							aCSEV = computeLicenseConsumableInfo(licSignature, licConsumableInfo, true, false);
							// CHECK_EMPTY
							if (aCSEV == null) {
								String message = MESSAGES.getFormattedMessage("exception.cannot.consume.from.specified.license", argConsumableLicenseKey);
								LOG.error("ConsumableManager.consumeFromLicense(...)", message);
								throw new ConsumptionException(8019, message);
							}
							availableCapacity = aCSEV.getAvailableCapacityLong();
							if (!filteredPriorityMap.containsKey(consumableFeature)) {
								filteredPriorityMap.put(consumableFeature,availableCapacity);
							}
						} else {
							// An untracked license starts from its actual capacity.
							availableCapacity = argLicenseToConsume.getActualCapacityLong();
							if (!filteredPriorityMap.containsKey(consumableFeature)) {
								filteredPriorityMap.put(consumableFeature,availableCapacity);
							}
						}

						// Example: actual capacity 100, tracked available 40, request 30. The
						// check passes and 10 is stored. A request of 50 would throw 8004 after
						// queueing events.
						if (capacityRequested > availableCapacity) {
							for(Entry<Feature, Long> aFeature : filteredPriorityMap.entrySet()) {
								int featureID = aFeature.getKey().getFeatureID();
								String featureVersion = aFeature.getKey().getFeatureVersion();
								List<AutopassEventManager> anAutopassEventManagerList2 = 
										ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassEventManager(featureID, featureVersion);
								for(AutopassEventManager anAutopassEventManager : anAutopassEventManagerList2) {
									if(anAutopassEventManager.isListeningTo(EventType.INSUFFICIENT_CAPACITY)) {
										String productCode = anAutopassEventManager.getProductCode();
										String productVersion = anAutopassEventManager.getProductVersion();
										String productDescription = anAutopassEventManager.getProductDescription();
										
										AutopassEvent aConsumableConsumptionEvent = 
												new InsufficientCapacityEvent(EventType.INSUFFICIENT_CAPACITY,this.m_autopassGroup,productCode,productVersion,productDescription,featureID,featureVersion, AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE,capacityRequested, aFeature.getValue(), null,argConsumptionUnit.getLock());
										anAutopassEventManager.queueEvent(aConsumableConsumptionEvent);
										
									}
								}
							}
							String message = MESSAGES.getFormattedMessage("exception.specified.capacity.exceeds.available.capacity", capacityRequested, availableCapacity);
							LOG.error("ConsumableManager.consumeFromLicense(...)", message);
							throw new ConsumptionException(8004, message);
						}

						String infoMessage =  MESSAGES.getFormattedMessage("info.license.consumption", capacityRequested, argConsumableLicenseKey);
						LOG.info("ConsumableManager.consumeFromLicense(...)", infoMessage);
						// MODIFY_AND_DB_WRITE LICENSE
						try {
							// Writes the net value directly. The value passed in is the one read
							// within this same transaction.
							consumeFromConsumableStore(licSignature, availableCapacity, capacityRequested, timeOfConsumption);
						} catch (NoSuchAlgorithmException ex) {
							String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
							LOG.error("ConsumableManager.consumeFromLicense(...)", message);
							throw new AutopassJException(8006, message);
						}

						Map<Feature, Long> currentConsumptionMap = new LinkedHashMap<Feature, Long>();
						// Only this license's feature appears in the result, with the full
						// requested amount.
						currentConsumptionMap.put(consumableFeature, capacityRequested);

						aConsumedUnit = new ConsumedUnit(currentConsumptionMap, capacityRequested, timeOfConsumption);

						// EVENT = explicit^feature
						Set<Feature> explicitConsumptionFeatureSet = currentConsumptionMap.keySet();
						for(Feature aFeature : explicitConsumptionFeatureSet){			
							int featureID = aFeature.getFeatureID();
							String featureVersion = aFeature.getFeatureVersion();
							List<AutopassEventManager> anAutopassEventManagerList2 = 
									ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassEventManager(featureID, featureVersion);
							for(AutopassEventManager anAutopassEventManager : anAutopassEventManagerList2) {
								
								if(anAutopassEventManager.isListeningTo(EventType.CONSUMABLE_CONSUMPTION)) {
									String productCode = anAutopassEventManager.getProductCode();
									String productVersion = anAutopassEventManager.getProductVersion();
									String productDescription = anAutopassEventManager.getProductDescription();
									
									AutopassEvent aConsumableConsumptionEvent = 
											new ConsumableEvent(EventType.CONSUMABLE_CONSUMPTION,this.m_autopassGroup,productCode,productVersion,productDescription,featureID,featureVersion, AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE,aConsumedUnit, null, null, null, null,argConsumptionUnit.getLock());

									anAutopassEventManager.queueEvent(aConsumableConsumptionEvent);
									
								}
							}
						}
					}  finally {
						// COMMIT_TX
						theConsumableTrackingStore.endTransaction();
					}
				}
			} else {
				String message = MESSAGES.getFormattedMessage("exception.invalid.consumable.license.specified", argConsumableLicenseKey);
				LOG.error("ConsumableManager.consumeFromLicense(...)", message);
				throw new AutopassJException(8017, message);
			}
		} else {
			String message = MESSAGES.getFormattedMessage("exception.no.consumable.feature.in.pd.file", argProductContext);
			LOG.error("ConsumableManager.consumeFromLicense(...)", message);
			throw new ConsumptionException(8208, message);
		}

		return aConsumedUnit;
	}


	/**
	 * Method to get <code>ConsumptionInfo</code> for the given feature.
	 * <p>
	 * The method is used to get the consumption info like <em>timeOfLastConsumption</em>, <em>availableCapacity</em> etc
	 * These values are derived from the license signatures obtained by matching the given feature ID and 
	 * the keys/signatures of the VUDs present in the tracking store
	 * 
	 * 
	 * @param argProductContext 					<code>String</code> consisting of product context/name
	 * @param argFeature 							<code>Feature</code> object consisting of the feature ID, 
	 * 												feature version and consumable flag (if feature is consumable)
	 * @param argLock 								<code>Lock</code> object
	 * @param shouldSynchronize 					If <em>true</em>,
	 * 												prevents other threads/processes from accessing the synchronized blocks 
	 * @param argSigLicenseMap 						Map of <code>License</code> objects with the license signatures as the keys
	 * @return <code>ConsumptionInfo</code>			<code>ConsumptionInfo<code> object
	 * @throws AutopassJException 					If signature algorithm is unavailable
	 */
	private ConsumptionInfo getConsumptionInfo(String argProductContext, Feature argFeature, 
			Lock argLock, boolean shouldSynchronize, Map<String, License> argSigLicenseMap, 
			Map<Feature, Map<String, ConsumableStoreElementValue>> argFeatureLicSigConsumableInfoMap) throws AutopassJException {
		// Stays at zero capacity when the context or feature is null, or when no valid licenses
		// match, so the feature adds nothing to the total.
		ConsumptionInfo ConsumableInfo =  new ConsumptionInfo(0L,0L);

		if (argProductContext != null && argFeature != null) {

			Map<String, License> sigLicenseMap =  new HashMap<String, License>();
			getLicenseSignatures(argProductContext, argFeature, argLock, sigLicenseMap);

			if (!sigLicenseMap.isEmpty()) {
				Set<String> licenseSigSet = sigLicenseMap.keySet();

				Map<String, ConsumableStoreElementValue> licSigConsumableInfoMap = new HashMap<String, ConsumableStoreElementValue>();
				Map<String, String> licConsumableInfoMap = getLicenseConsumableInfo(licenseSigSet, shouldSynchronize);
				if (licConsumableInfoMap != null ) {
					// Nested inside consume's open transaction with shouldSynchronize false, so
					// any refresh runs without starting a second transaction or taking syncLock
					// again.
					computeFeatureConsumableInfo(licConsumableInfoMap, ConsumableInfo, true, shouldSynchronize, licSigConsumableInfoMap);

					Set<Entry<String, ConsumableStoreElementValue>> entrySet = licSigConsumableInfoMap.entrySet();
					for(Entry<String, ConsumableStoreElementValue> entry : entrySet) {
						String licSig = entry.getKey();
						ConsumableStoreElementValue licConsumableInfo = entry.getValue();

						// Licenses with no tracked value count at their full license capacity.
						// Example: tracked values 40 and 0 plus one untracked license of 25 give
						// 65 available.
						if (licConsumableInfo == null) {
							License lic = sigLicenseMap.get(licSig);
							ConsumableInfo.setAvailableCapacity(ConsumableInfo.getAvailableCapacityLong() + lic.getCapacityLong());
						}
					}
				}

				Set<Map.Entry<String,License>> entrySet = sigLicenseMap.entrySet();
				for (Map.Entry<String, License> entry : entrySet) {
					String signature = entry.getKey();
					License license = entry.getValue();
					// Merged into the caller's map so that the comparator in setConsumptionInfo
					// can see every license across all features.
					argSigLicenseMap.put(signature, license);
				}

				// Stored per feature so that consumeFromConsumableStore reuses exactly the values
				// read in this transaction instead of reading the store again.
				argFeatureLicSigConsumableInfoMap.put(argFeature, licSigConsumableInfoMap);

			}
		}

		return ConsumableInfo;
	}


	/**
	 * Method to process the consumable information against license signatures.
	 * <p>
	 * <code>ConsumptionInfo</code> object is computed out of the stored and then synchronized <code>HashMap</code>
	 * <em>licConsumableInfoMap</em>, containing key-value pairs of key-license signature and value-consumable store element value
	 * <p>
	 * <em>licSigConsumableInfoMap</em> is updated with the computed and processed data 
	 * <p>
	 * Parsing errors related to <code>ConsumableStoreElementValue</code> retrieved from the 
	 * <code>TrackingStore</code> if any, are addressed by refreshing the consumable store with valid contents
	 * and reprocessing the data
	 * 
	 * @param licConsumableInfoMap 										<code>HashMap<code> consisting of the stored and synchronized consumable store values
	 * @param featureConsumptionInfo 									<code>ConsumptionInfo</code> object to hold computed feature consumable information
	 * @param shouldRefresh												If <em>true</em>,
	 * 																	initiates a refresh of the tracking store
	 * 																	Value is <em>false</em> only for infinite recursion guard
	 * @param shouldSynchronize											If <em>true</em>,
	 * 																	prevents other threads/processes from accessing the synchronized blocks 
	 * @param argLicSigaConsumptionInfoMap 								<code>Map<code> consisting of processed key-value pairs of key-license signature and
	 * 																value-<code>ConsumableStoreElementValue</code>
	 * @throws AutopassJException 										If the consumable store element value could not be parsed into a <code>ConsumableStoreElementValue</code> object,
	 * 																	signature algorithm is unavailable               
	 */
	private void computeFeatureConsumableInfo(Map<String, String> licConsumableInfoMap, 
			ConsumptionInfo featureConsumptionInfo, boolean shouldRefresh, boolean shouldSynchronize,
			Map<String, ConsumableStoreElementValue>  argLicSigaConsumptionInfoMap) throws AutopassJException {

		ConsumableStoreElementValue aConsumableStoreElementValue = null;
		Set<String> refreshKeySet = null;

		Set<Map.Entry<String,String>> entrySet = licConsumableInfoMap.entrySet();    
		for (Map.Entry<String, String> entry : entrySet) {
			String licenseSignature = entry.getKey();
			String licaConsumptionInfo = entry.getValue();

			// A null stored value is recorded as null in the output map so that callers can add
			// the full license capacity for untracked licenses.
			if (licaConsumptionInfo != null) {

				try {
					aConsumableStoreElementValue = new ConsumableStoreElementValue(licenseSignature, licaConsumptionInfo);
					argLicSigaConsumptionInfoMap.put(licenseSignature, aConsumableStoreElementValue);
				} catch (ConsumableStoreElementValueException e) {
					if (shouldRefresh) {
						if (refreshKeySet == null) {
							refreshKeySet = new HashSet<String>();
						}
						LOG.error("ConsumableManager.computeFeatureConsumableInfo(...)", MESSAGES.getFormattedMessage("error.consumable.license.key.for.refresh", licenseSignature));
						refreshKeySet.add(licenseSignature);
					} else {
						LOG.error("ConsumableManager.computeFeatureConsumableInfo(...)", MESSAGES.getFormattedMessage("error.consumable.license.key.ignored", licenseSignature));
					}
					continue;
				} catch (NoSuchAlgorithmException ex) {
					String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
					LOG.error("ConsumableManager.computeFeatureConsumableInfo(...)", message);
					throw new AutopassJException(8006, message);
				}

				long licAvailableCapacity = aConsumableStoreElementValue.getAvailableCapacityLong();
				// Only positive capacities are summed. A license at zero or below adds nothing to
				// the feature total.
				if (licAvailableCapacity > 0) {
					featureConsumptionInfo.setAvailableCapacity(featureConsumptionInfo.getAvailableCapacityLong() + licAvailableCapacity);
				}

				long licTimeOfLastConsumption = aConsumableStoreElementValue.getTimeOfLastConsumption();
				// The feature keeps the latest consumption time across all of its licenses.
				if (licTimeOfLastConsumption > featureConsumptionInfo.getTimeOfLastConsumption()) {
					featureConsumptionInfo.setTimeOfLastConsumption(licTimeOfLastConsumption);
				}
			} else {
				argLicSigaConsumptionInfoMap.put(licenseSignature, null);		
			}
		}

		// Only entries that failed to parse are refreshed. The second pass runs with shouldRefresh
		// false, so a value that still fails is logged and ignored instead of recursing again.
		// Values parsed in the first pass are not counted twice because the refreshed map holds
		// only the refresh keys.
		if (shouldRefresh && refreshKeySet != null) {
			Map<String, String> refreshedLicConsumableInfoMap = refreshAndGetLicenseConsumableInfo(refreshKeySet, shouldSynchronize);
			computeFeatureConsumableInfo(refreshedLicConsumableInfoMap, featureConsumptionInfo, false, shouldSynchronize, argLicSigaConsumptionInfoMap);
		}
	}


	/**
	 * Method to process the consumable information against a specific license signature.
	 * <p>
	 * Computes the <code>ConsumableStoreElementValue</code> out of the stored and then 
	 * synchronized <code>String</code> <em>argLicConsumableInfo</em>, obtained against the given 
	 * <em>argLicSignature</em>
	 * <p>
	 * Parsing errors if any are addressed by refreshing the consumable store with valid contents
	 * and reprocessing the data
	 * 
	 * @param argLicSignature 								<code>String</code> consisting of the license signature which needs to be processed
	 * @param argLicConsumableInfo 							<code>String</code> consisting of the stored and synchronized consumable store value
	 * @param shouldRefresh									If <em>true</em>,
	 * 														initiates a refresh of the tracking store
	 * 														Value is <em>false</em> only for infinite recursion guard
	 * @param shouldSynchronize								If <em>true</em>,
	 * 														prevents other threads/processes from accessing the synchronized blocks
	 * @return <code>ConsumableStoreElementValue<code>		<code>ConsumableStoreElementValue</code> object
	 * @throws AutopassJException 							If the consumable store element value could not be parsed into a <code>ConsumableStoreElementValue</code> object,
	 * 														signature algorithm is unavailable
	 */
	private ConsumableStoreElementValue computeLicenseConsumableInfo(String argLicSignature, String argLicConsumableInfo, 
			boolean shouldRefresh, boolean shouldSynchronize) throws AutopassJException {

		ConsumableStoreElementValue aConsumableStoreElementValue = null;

		if (argLicConsumableInfo != null) {
			try {
				aConsumableStoreElementValue = new ConsumableStoreElementValue(argLicSignature, argLicConsumableInfo);
				// A successful parse turns off the refresh below. A null input with shouldRefresh
				// true, or a parse failure, goes to a single refresh and reparse. The second call
				// passes false, so it returns either the parsed value or null without recursing
				// again.
				shouldRefresh = false;
			}  catch (ConsumableStoreElementValueException e) {
				if (shouldRefresh) {
					LOG.error("ConsumableManager.computeLicenseConsumableInfo(...)", MESSAGES.getFormattedMessage("error.consumable.license.key.for.refresh", argLicSignature));
				} else {
					LOG.error("ConsumableManager.computeLicenseConsumableInfo(...)", MESSAGES.getFormattedMessage("error.consumable.license.key.ignored", argLicSignature));
				}
			} catch (NoSuchAlgorithmException ex) {
				String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
				LOG.error("ConsumableManager.computeLicenseConsumableInfo(...)", message);
				throw new AutopassJException(8006, message);
			}
		}

		// Reached when the input was null or could not be parsed, and only on the first call.
		if(shouldRefresh) {
			String refreshedLicConsumableInfo = refreshAndGetLicenseConsumableInfo(argLicSignature, shouldSynchronize);
			return computeLicenseConsumableInfo(argLicSignature, refreshedLicConsumableInfo, false, shouldSynchronize);
		}

		return aConsumableStoreElementValue;
	}


	/**
	 * Method to refresh the VUD tracking store for the given set of license signatures 
	 * (obtained against a <code>ConsumptionInfo</code>) with valid contents and returning the consumption info out of the refreshed store.
	 * <p>
	 * Used for recovery from parsing error in consumable information for a particular feature
	 * 
	 * @param keySet 														<code>Set</code> consisting of license signatures to refresh
	 * @param shouldSynchronize												If <em>true</em>,
	 * 																		prevents other threads/processes from accessing the synchronized blocks 
	 * @return <code>HashMap<code>											<code>HashMap</code> object consisting of key-value pairs of 
	 * 																		key-signatures and value-corresponding consumable store element values for the given license signatures 
	 * @throws TrackingStoreAccessException									If consumable tracking store is not available, error in tracking store access                        
	 */
	private Map<String, String> refreshAndGetLicenseConsumableInfo(Set<String> keySet, boolean shouldSynchronize) 
			throws TrackingStoreAccessException {
		checkConsumableTrackingStore();

		Map<String, String> licaConsumptionInfoMap = null;
		// Callers already inside a transaction pass false, so no second transaction is begun under
		// syncLock.
		if (shouldSynchronize) {
			synchronized (syncLock) {
				try {
					// OPEN_TX
					theConsumableTrackingStore.beginTransaction(MODE.WRITE);
					// DB_READ_REFRESH_ALL
					licaConsumptionInfoMap = theConsumableTrackingStore.refreshAndGet(keySet);
				} catch (TrackingStoreAccessException ex) {
					throw ex;
				} finally {
					// COMMIT_TX
					theConsumableTrackingStore.endTransaction();
				}
			}
		} else {
			try {
				licaConsumptionInfoMap = theConsumableTrackingStore.refreshAndGet(keySet);
			} catch (TrackingStoreAccessException ex) {
				throw ex;
			}
		}

		return licaConsumptionInfoMap;
	}


	/**
	 * Method to refresh the VUD tracking store for the given license signature 
	 * (obtained against a <code>ConsumptionInfo</code>) with valid contents and returning the consumption info out of the refreshed store.
	 * 
	 * 
	 * @param key 												<code>String</code> consisting of the license signature
	 * @param shouldSynchronize								If <em>true</em>,
	 * 														prevents other threads/processes from accessing the synchronized blocks
	 * @return <code>String<code>								consumable store element value for the given license signature
	 * @throws TrackingStoreAccessException					If consumable tracking store is not available, error in tracking store access
	 */
	private String refreshAndGetLicenseConsumableInfo(String key, boolean shouldSynchronize) 
			throws TrackingStoreAccessException {
		checkConsumableTrackingStore();
		String licConsumptionInfo = null;
		if (shouldSynchronize) {			
			synchronized (syncLock) {
				try {
					// OPEN_TX
					theConsumableTrackingStore.beginTransaction(MODE.WRITE);	
					// DB_READ_REFRESH
					licConsumptionInfo = theConsumableTrackingStore.refreshAndGet(key);
				} finally {
					// COMMIT_TX
					theConsumableTrackingStore.endTransaction();
				}
			}
		} else {
			licConsumptionInfo = theConsumableTrackingStore.refreshAndGet(key);
		}
		return licConsumptionInfo;
	}


	/**
	 * Method to preform the consumption operation in <code>TrackingStore</code> against the specified set of licenses.
	 * 
	 * @param currentConsumptionMap						<code>Map</code> consisting of <code>Feature</code> object 
	 * 													as keys and the corresponding consumed capacity information as values
	 * @param featureList								<code>LinkedHashSet</code> consisting of prioritized <code>Feature</code>s to consume from
	 * @param capacityToConsume							<code>long</code> capacity to consume
	 * @param timeOfConsumption							<code>long</code> value of time of consumption
	 * @param argSigLicenseMap 							<code>Map</code> consisting of <code>License</code> objects against the license signatures
	 * @param argFeatureLicSigaConsumptionInfoMap 		<code>Map</code> consisting of key-feature:value-License signature to <code>ConsumableStoreElementValue</code> object map entry
	 * @throws TrackingStoreAccessException 			in case of error in tracking store access
	 * @throws ConsumableStoreElementValueException		in case of consumable store element value parsing error
	 * @throws NoSuchAlgorithmException					if signature algorithm is unavailable
	 */
	private void consumeFromConsumableStore(Map<Feature, Long> currentConsumptionMap, 
			LinkedHashSet<Feature> featureList, long capacityToConsume, long timeOfConsumption, 
			Map<String, License> argSigLicenseMap,
			Map<Feature, Map<String, ConsumableStoreElementValue>> argFeatureLicSigaConsumptionInfoMap) throws TrackingStoreAccessException, 
			ConsumableStoreElementValueException, NoSuchAlgorithmException {

		for(Feature feature : featureList) {
			Map<String, ConsumableStoreElementValue> consumableInfoMap = argFeatureLicSigaConsumptionInfoMap.get(feature);
			if (consumableInfoMap == null) {
				continue;
			}

			long consumptionCapacity = setConsumptionInfo(consumableInfoMap, 
					capacityToConsume, timeOfConsumption, argSigLicenseMap);

			currentConsumptionMap.put(feature, consumptionCapacity);
			capacityToConsume = capacityToConsume - consumptionCapacity;
			if (capacityToConsume == 0) {
				break;
			}
		}
	}

	/**
	 * Method to preform the consumption operation in <code>TrackingStore</code> against a particular license signature.
	 *  
	 * @param argLicSignature 							<code>String</code> consisting of the license signature
	 * @param argAvailableCapacity						<code>long</code> value of the available capacity
	 * @param argCapacityToConsume						<code>long</code> value of the capacity to consume
	 * @param argTimeOfConsumption						long</code> value of the time of consumption
	 * @throws TrackingStoreAccessException				in case of error in tracking store access
	 * @throws ConsumableStoreElementValueException		in case of consumable store element value parsing error
	 * @throws NoSuchAlgorithmException					if signature algorithm is unavailable
	 */
	private void consumeFromConsumableStore(String argLicSignature, 
			long argAvailableCapacity, long argCapacityToConsume, long argTimeOfConsumption) throws TrackingStoreAccessException, 
			ConsumableStoreElementValueException, NoSuchAlgorithmException {
		checkConsumableTrackingStore();
		// Example: 40 available and 30 consumed store 10. This method does not check for a
		// negative result; the caller checks the amount before calling.
		long netAvailableCapacity = argAvailableCapacity - argCapacityToConsume;
		ConsumableStoreElementValue  resultCSEV = new ConsumableStoreElementValue(argLicSignature, netAvailableCapacity, argTimeOfConsumption);

		theConsumableTrackingStore.put(argLicSignature, resultCSEV.toString());
	}

	/**
	 * Method to check the consumable store and set the consumption info in the VUD tracking store
	 * 
	 * @param argConsumableInfoMap				<code>Map</code> consisting of key-value pairs of key-license signature and
	 * 											value-<code>ConsumableStoreElementValue</code>
	 * @param capacityToConsume					<code>long</code> value of the capacity to be consumed
	 * @param timeOfLastConsumption				<code>long</code> value of time of consumption
	 * @param argSigLicenseMap					<code>Map</code> consisting of License objects with the license signatures as the keys
	 * @return									<code>long</code> value of the total capacity consumed
	 * @throws TrackingStoreAccessException		in case of error in tracking store access
	 * @throws ConsumableStoreElementValueException		in case of error in consumable store element value parsing
	 * @throws NoSuchAlgorithmException			in case signature algorithm is unavailable
	 */
	private long setConsumptionInfo(Map<String, ConsumableStoreElementValue> argConsumableInfoMap, long capacityToConsume, 
			long timeOfLastConsumption, Map<String, License> argSigLicenseMap) 
					throws TrackingStoreAccessException, ConsumableStoreElementValueException, NoSuchAlgorithmException {

		long totalCapacityConsumed = 0;

		if (theConsumableTrackingStore != null) {
			// The comparator is built from the signature-to-license map, so licenses are visited
			// in its order and not in hash order. releaseFromConsumableStore walks the same
			// ordering descending, so release undoes the most recently used licenses first.
			TreeMap<String, ConsumableStoreElementValue> sortedaConsumptionInfoMap = 
					new TreeMap<String, ConsumableStoreElementValue>(new VUDLicenseSignatureComparator(argSigLicenseMap));

			Set<Map.Entry<String,ConsumableStoreElementValue>> entrySet = argConsumableInfoMap.entrySet();
			for (Map.Entry<String, ConsumableStoreElementValue> entry : entrySet) {
				sortedaConsumptionInfoMap.put(entry.getKey(), entry.getValue());
			}

			Map<String, String> keyValueMap = new HashMap<String, String>();
			for (Map.Entry<String, ConsumableStoreElementValue> entry : sortedaConsumptionInfoMap.entrySet()) {
				String signature = entry.getKey();	
				ConsumableStoreElementValue consumableValue = entry.getValue();
				long AvailableCapacity = 0;

				// A null value means the store has never tracked this license, so its full license
				// capacity is treated as available. Example: an untracked license of capacity 50
				// and a request of 70 consume 50, store a net of 0, and leave 20 for the next
				// license.
				if (consumableValue == null) {
					License lic = argSigLicenseMap.get(signature);
					AvailableCapacity = lic.getCapacityLong();
				} else {
					AvailableCapacity = consumableValue.getAvailableCapacityLong();
				}

				// Licenses with zero or negative available capacity are skipped and are not
				// rewritten, so their stored time of last consumption stays unchanged.
				if (AvailableCapacity > 0) {
					// Takes the smaller of the remaining request and this license's capacity.
					// Example: remaining 30 with 80 available consumes 30 and stores 50.
					long consumptionCapacity = capacityToConsume > AvailableCapacity ? AvailableCapacity : capacityToConsume;
					totalCapacityConsumed += consumptionCapacity;
					long netAvailableCapacity = AvailableCapacity - consumptionCapacity;
					ConsumableStoreElementValue  resultVUDValue = new ConsumableStoreElementValue(signature, netAvailableCapacity, timeOfLastConsumption);
					keyValueMap.put(signature, resultVUDValue.toString());
					LOG.debug("ConsumableManager.setConsumptionInfo(...)",MESSAGES.getFormattedMessage("info.license.consumable.info.write", resultVUDValue.toString(), signature));

					capacityToConsume = capacityToConsume - consumptionCapacity;
					if (capacityToConsume == 0) {
						break;
					}
				}
			}

			// All changed licenses of one feature are written in a single put, and only when at
			// least one changed.
			if (keyValueMap.size() > 0){
				theConsumableTrackingStore.put(keyValueMap);
			}
		}

		return totalCapacityConsumed;
	}

	/**
	 * Method to fetch the features (consumable) from the product definition
	 * 
	 * @param argProductContext		<code>String</code> consisting of system product context/product definition name
	 * @return						<code>Set</code> consisting of the features (consumable) associated to the given system product context/product definition name
	 */
	private Set<Feature> getFeatureSet(String argProductContext) {
		Set<Feature> resultSet = null;

		// Results are cached per product context for the life of this manager, including a null
		// result, so later changes to the product definition are not seen here.
		if (thePDFeatureMap.containsKey(argProductContext)) {
			resultSet = thePDFeatureMap.get(argProductContext);
		} else {
			ProductDefinitionStore aPDStore = ProductDefinitionStore.getInstance();
			ProductDefinition aPD = aPDStore.getProductDefinition(argProductContext);
			resultSet = ProductDefinitionUtility.getExplicitConsumableFeature(aPD);
			thePDFeatureMap.put(argProductContext, resultSet);
		}
		return resultSet;
	}


	/**
	 * Method to compute the feature level information
	 * out of license level information by iterating over the license consumable info map. The feature level information is stored in the feature-keyed map.
	 * Values that cannot be parsed are ignored.
	 *
	 * @param 	licConsumableInfoMap 							<code>Map</code> consisting of <code>String</code>s of key-license signature and value-<code>ConsumableStoreElementValue</code>
	 * @param	featureConsumableInfo							<code>ConsumptionInfo</code> object
	 * @param 	shouldRefresh									not used by this variant
	 * @param 	argLicSigConsumableInfoMap 						<code>Map</code> consisting of key-feature:value-License signature to <code>ConsumableStoreElementValue</code> object map entry
	 * @throws AutopassJException								signature algorithm is unavailable
	 */
	private void computeFeatureConsumableInfo(Map<String, String> licConsumableInfoMap, 
			ConsumptionInfo featureConsumableInfo, boolean shouldRefresh,
			Map<String, ConsumableStoreElementValue> argLicSigConsumableInfoMap) throws AutopassJException {

		ConsumableStoreElementValue aConsumableStoreElementValue = null;

		Set<Map.Entry<String,String>> entrySet = licConsumableInfoMap.entrySet();
		for (Map.Entry<String, String> entry : entrySet) {
			String licenseSignature = entry.getKey();
			String licConsumableInfo = entry.getValue();

			if (licConsumableInfo != null) {

				try {
					aConsumableStoreElementValue = new ConsumableStoreElementValue(licenseSignature, licConsumableInfo);
					argLicSigConsumableInfoMap.put(licenseSignature, aConsumableStoreElementValue);
				} catch (ConsumableStoreElementValueException e) {
					LOG.error("ConsumableManager.computeFeatureConsumableInfo(...)", MESSAGES.getFormattedMessage("error.consumable.license.key.ignored", licenseSignature));
					continue;
				} catch (NoSuchAlgorithmException ex) {
					String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
					LOG.error("ConsumableManager.computeFeatureConsumableInfo(...)", message);
					throw new AutopassJException(8006, message);
				}

				long licAvailableCapacity = aConsumableStoreElementValue.getAvailableCapacityLong();
				if (licAvailableCapacity > 0) {
					featureConsumableInfo.setAvailableCapacity(featureConsumableInfo.getAvailableCapacityLong() + licAvailableCapacity);
				}

				long licTimeOfLastConsumption = aConsumableStoreElementValue.getTimeOfLastConsumption();
				if (licTimeOfLastConsumption > featureConsumableInfo.getTimeOfLastConsumption()) {
					featureConsumableInfo.setTimeOfLastConsumption(licTimeOfLastConsumption);
				}
			} else {
				argLicSigConsumableInfoMap.put(licenseSignature, null);
			}
		}
	}


	/**
	 * Method to get the element values from the consumable store against the specified set of key elements.
	 * 
	 * @param keySet 													<code>Set</code> consisting of <code>String</code>s of keys
	 * @param shouldSynchronize											if <em>true</em>, 
	 * 																	prevents other threads/processes from accessing the synchronized blocks
	 * @return <code>Map</code>											<code>Map</code> consisting of <code>String</code>s of key and corresponding value
	 * @throws TrackingStoreAccessException								in case of error in tracking store access
	 */
	private Map<String, String> getLicenseConsumableInfo(Set<String> keySet, boolean shouldSynchronize)
			throws TrackingStoreAccessException {
		checkConsumableTrackingStore();

		Map<String, String> licConsumableInfoMap = null;

		// Passing false assumes the caller already holds syncLock and an open transaction.
		if (shouldSynchronize) {
			synchronized (syncLock) {
				try {
					//OPEN_TX
					theConsumableTrackingStore.beginTransaction(MODE.READ);
					//DB_READ_ALL
					licConsumableInfoMap = theConsumableTrackingStore.get(keySet);
				} catch (TrackingStoreAccessException ex) {
					throw ex;
				} finally {
					//COMMIT_TX
					theConsumableTrackingStore.endTransaction();
				}
			}
		} else {
			licConsumableInfoMap = theConsumableTrackingStore.get(keySet);
		}
		return  licConsumableInfoMap;
	}


	/**
	 * Method to get the element value from the consumable store against a particular key.
	 * 
	 * @param key 													<code>String</code> key
	 * @param shouldSynchronize										if <em>true</em>, 
	 * 																prevents other threads/processes from accessing the synchronized blocks
	 * @return <code>String</code>									value corresponding to the specified key in <code>String</code> format
	 * @throws TrackingStoreAccessException							in case of error in tracking store access
	 */
	private String getLicenseConsumableInfo(String key, boolean shouldSynchronize) 
			throws TrackingStoreAccessException {
		checkConsumableTrackingStore();

		String licConsumableInfo = null;

		if (shouldSynchronize) {
			synchronized (syncLock) {	
				try {
					//OPEN_TX
					theConsumableTrackingStore.beginTransaction(MODE.READ);
					licConsumableInfo = theConsumableTrackingStore.get(key);
				} finally {
					//COMMIT_TX
					theConsumableTrackingStore.endTransaction();
				}
			}
		} else {
			licConsumableInfo = theConsumableTrackingStore.get(key);
		}
		return licConsumableInfo;
	}


	/**
	 * Method to get the license signatures from the licenses matching the specified lock and feature ID
	 * and store them in a <code>Map</code> object consisting of the signatures as the keys and corresponding 
	 * <code>License</code> objects as the values
	 * <p>
	 * If the specified feature is not consumable, no signatures are added to <code>argSigLicenseMap</code> 
	 * 
	 * @param 	argProductContext				<code>String</code> consisting of system product context/product definition name
	 * @param 	argFeature						<code>Feature</code> object consisting of the feature ID
	 * @param 	argLock							<code>Lock</code> object
	 * @param 	argSigLicenseMap				<code>Map</code> consisting of <code>String</code>s of key-license signatures and value- corresponding <code>License</code> objects
	 * @throws AutopassJException				signature algorithm is unavailable
	 */
	private void getLicenseSignatures(String argProductContext, Feature argFeature, Lock argLock, Map<String, License> argSigLicenseMap)
			throws AutopassJException {
		Set<Feature> featureSet = getFeatureSet(argProductContext);

		// A feature that is not an explicit consumable feature of the product definition yields no
		// signatures, so callers see zero capacity for it.
		if (featureSet != null && featureSet.contains(argFeature)) {
			LicenseStore licStore = ConfigurationManager.getConfiguration(m_autopassGroup).getLicenseStore();
			List<License> licList = licStore.getLicenses();

			if ( licList != null && !licList.isEmpty()) {
				ProductDefinitionStore aPDStore = ProductDefinitionStore.getInstance();
				ProductDefinition aPD = aPDStore.getProductDefinition(argProductContext);
				for (License lic : licList) {
					// A license must match both feature ID and version and must pass validation
					// against the product definition and lock.
					if ((argFeature.getFeatureID() == lic.getFeatureID()) &&
							argFeature.getFeatureVersion().equals(lic.getFeatureVersion()) &&
							LicenseUtility.validate(aPD, lic, argLock, m_autopassGroup)) {
						try {
							String licSignature = lic.getLicenseID();
							argSigLicenseMap.put(licSignature, lic);
						} catch (Exception ex) {
							String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
							LOG.error("ConsumableManager.getLicenseSignatures(...)", message);
							throw new AutopassJException(8006, message);
						}
					}
				}
			}
		}
	}


	/**
	 * Method to get the license signature matching the specified system product context/product definition name,
	 * license ID and lock
	 * 
	 *
	 * @param 	argProductContext							<code>String</code> consisting of system product context/product definition name
	 * @param 	argLicenseId								<code>String</code> consisting of the license ID
	 * @param 	argLock										<code>Lock</code> object
	 * @return <code>String</code>							license signature of the license as <code>String</code>
	 * @throws AutopassJException							<code>ConsumptionException</code> or signature algorithm is unavailable
	 */
	private String getLicenseSignature(String argProductContext, String argLicenseId, Lock argLock)
			throws AutopassJException {
		String licSignature = null;
		LicenseStore licStore = ConfigurationManager.getConfiguration(m_autopassGroup).getLicenseStore();
		List<License> licList = licStore.getLicenses();

		if ( licList != null && !licList.isEmpty()) {
			ProductDefinitionStore aPDStore = ProductDefinitionStore.getInstance();
			ProductDefinition aPD = aPDStore.getProductDefinition(argProductContext);

			// The first license with a matching ID decides: if it fails validation the loop stops,
			// the signature stays null, and 8018 is thrown.
			for (License lic : licList) {
				if (argLicenseId.equals(lic.getLicenseID())) {
					if (LicenseUtility.validate(aPD, lic, argLock, m_autopassGroup)) {
						try {
							licSignature = lic.getLicenseID();
						} catch (Exception ex) {
							String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
							LOG.error("ConsumableManager.getLicenseSignature(...)", message);
							throw new AutopassJException(8006, message);
						}
					} else {
						break;
					}
				} 
			}

			// An empty license list skips this check and returns null.
			if (licSignature == null) {
				String message = MESSAGES.getFormattedMessage("exception.no.matching.license.found", argLicenseId);
				LOG.error("ConsumableManager.getLicenseSignature(...)", message);
				throw new ConsumptionException(8018, message);
			}
		}
		return licSignature;
	}


	/**
	 * Method to get the consumption info for a given license signature
	 * 
	 * @param argLicSig										<code>String</code> consisting of the license signatures
	 * @return <code>String</code>							consumption info for the given license signature in <code>String</code> object type
	 * @throws TrackingStoreAccessException					in case of tracking store access error
	 */
	private String getConsumptionInfo(String argLicSig) throws TrackingStoreAccessException{

		checkConsumableTrackingStore();

		String licConsumableInfoStr = null;

		// Unlike the paired get methods, this one always takes syncLock and opens its own READ
		// transaction, so it must not be called while one is already open.
		synchronized (syncLock) {
			try {
				// OPEN_TX
				theConsumableTrackingStore.beginTransaction(MODE.READ);
				// DB_READ
				licConsumableInfoStr = theConsumableTrackingStore.get(argLicSig);
			} catch (TrackingStoreAccessException ex) {
				throw ex;
			} finally {
				// COMMIT_TX
				theConsumableTrackingStore.endTransaction();
			}
		}
		return licConsumableInfoStr;
	}


	/**
	 * Method to get the tracked consumption info (available capacity and time of last consumption)
	 * of the given license
	 * 
	 * @param 	license								<code>License</code> object
	 * @return 	<code>ConsumptionInfo</code>		<code>ConsumptionInfo</code> object, or <code>null</code> if nothing is tracked for the license
	 * @throws 	AutopassJException					in case of tracking store access error or signature algorithm is unavailable
	 */
	public ConsumptionInfo getConsumptionTrackingInfo(License license) throws AutopassJException {
		ConsumptionInfo aConsumptionInfo = null;

		if (license != null) {
			ConsumableStoreElementValue aValue = null;
			String licenseSignature = null;
			String licaConsumptionInfoStr = null;
			try {
				licenseSignature = license.getLicenseID();
				licaConsumptionInfoStr = getConsumptionInfo(licenseSignature);
				// Null means the license has never been tracked, so null is returned rather than a
				// zero capacity.
				if (licaConsumptionInfoStr != null) {
					// An empty stored value is refreshed before use
					if (licaConsumptionInfoStr.equals("")) {
						aValue = refreshAndGetConsumptionTrackingInfo(licenseSignature);
					} else {
						aValue = new ConsumableStoreElementValue(licenseSignature, licaConsumptionInfoStr);
					}
					aConsumptionInfo = new ConsumptionInfo(aValue.getAvailableCapacityLong(), aValue.getTimeOfLastConsumption());
				}
			} catch (ConsumableStoreElementValueException e) {
				aValue = refreshAndGetConsumptionTrackingInfo(licenseSignature);
				aConsumptionInfo = new ConsumptionInfo(aValue.getAvailableCapacityLong(), aValue.getTimeOfLastConsumption());
			} catch (Exception e) {
				String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
				LOG.error("ConsumableManager.getConsumptionTrackingInfo(...)", message);
				throw new AutopassJException(8006, message);
			}
		}
		return aConsumptionInfo;
	}


	/**
	 * Method to refresh the tracking store for the given license signature and parse the refreshed value
	 * 
	 * @param argLicSignature								<code>String</code> consisting of the license signature
	 * @return <code>ConsumableStoreElementValue</code>		parsed value, or <code>null</code> if nothing is stored
	 * @throws AutopassJException							in case of parsing error, tracking store access error or signature algorithm is unavailable
	 */
	private ConsumableStoreElementValue refreshAndGetConsumptionTrackingInfo(String argLicSignature)
			throws AutopassJException {
		ConsumableStoreElementValue aValue = null;
		String licaConsumptionInfoStr = refreshAndGetConsumptionInfo(argLicSignature);

		if (licaConsumptionInfoStr != null) {
			try {
				aValue = new ConsumableStoreElementValue(argLicSignature, licaConsumptionInfoStr);
			} catch (ConsumableStoreElementValueException ex) {
				throw ex;
			} catch (NoSuchAlgorithmException ex) {
				String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
				LOG.error("ConsumableManager.refreshAndGetConsumptionTrackingInfo(...)", message);
				throw new AutopassJException(8006, message);
			}
		}
		return aValue;
	}


	/**
	 * Method to refresh and get the consumption info for a given license signature
	 * 
	 * @param argLicSig										<code>String</code> consisting of the license signature
	 * @return <code>String</code>							refreshed consumption info for the given license signature
	 * @throws TrackingStoreAccessException					in case of tracking store access error
	 */
	private String refreshAndGetConsumptionInfo(String argLicSig) throws TrackingStoreAccessException {

		checkConsumableTrackingStore();

		String licConsumableInfoStr = null;

		// Opens a WRITE transaction because a refresh may rewrite the stored value.
		synchronized (syncLock) {
			try {
				// OPEN_TX
				theConsumableTrackingStore.beginTransaction(MODE.WRITE);
				// DB_READ_REFRESH
				licConsumableInfoStr = theConsumableTrackingStore.refreshAndGet(argLicSig);
			} catch (TrackingStoreAccessException ex) {
				throw ex;
			} finally {
				// COMMIT_TX
				theConsumableTrackingStore.endTransaction();
			}
		}
		return licConsumableInfoStr;
	}


	/**
	 * Method to fetch the consumption info, and hence the feature information (available capacity and >
	 * time of last consumption) out of the consumable store for a given feature ID
	 * 
	 * @param 	argProductContext					<code>String</code> consisting of system product context/product definition name
	 * @param 	argFeatureID						<code>int</code> value of feature ID
	 * @param 	argFeatureVersion					<code>String</code> version name of the feature
	 * @param 	argLock								<code>Lock</code> object
	 * @return 	<code>ConsumptionInfo</code>		<code>ConsumptionInfo</code> object
	 * @throws 	AutopassJException					signature algorithm is unavailable
	 */
	public ConsumptionInfo getConsumptionInfoByFeatureID(String argProductContext, int argFeatureID, String argFeatureVersion, Lock argLock)
			throws AutopassJException {

		Feature aFeature = new Feature(argFeatureID, argFeatureVersion);
		ConsumptionInfo ConsumableInfo =  new ConsumptionInfo(0L,0L);

		if (argProductContext != null) {
			Map<String, License> sigLicenseMap = new HashMap<String, License>();
			getLicenseSignatures(argProductContext, aFeature, argLock, sigLicenseMap);

			if (!sigLicenseMap.isEmpty()) {
				Set<String> allLicenseSig =sigLicenseMap.keySet();

				Map<String, ConsumableStoreElementValue> licSigConsumableInfoMap = new HashMap<String, ConsumableStoreElementValue>();
				Map<String, String> licConsumableInfoMap = getLicenseConsumableInfo(allLicenseSig, false);
				if (licConsumableInfoMap != null ) {
					// Uses the variant without refresh, so unparsable values are only logged and
					// add no capacity. Reads run without syncLock or a transaction because false
					// is passed.
					computeFeatureConsumableInfo(licConsumableInfoMap, ConsumableInfo, true, licSigConsumableInfoMap);

					Set<Entry<String, ConsumableStoreElementValue>> entrySet = licSigConsumableInfoMap.entrySet();
					for (Entry<String, ConsumableStoreElementValue> entry : entrySet) {

						String licSig = entry.getKey();
						ConsumableStoreElementValue licConsumableInfo = entry.getValue();

						// Untracked licenses add their full license capacity, matching the total
						// used by consume.
						if (licConsumableInfo == null) {
							License lic = sigLicenseMap.get(licSig);
							ConsumableInfo.setAvailableCapacity(ConsumableInfo.getAvailableCapacityLong() + lic.getCapacityLong());
						}
					}
				}
			}
		}
		return ConsumableInfo;
	}


	/**
	 * Method to clear the tracking store by clearing all the consumption tracking information
	 * 
	 * @throws TrackingStoreAccessException			in case of error in tracking store access
	 */
	public void clearConsumableStore() throws TrackingStoreAccessException {
		checkConsumableTrackingStore();

		// Always true here, because the check above has already thrown when the store is null.
		if (isConsumableTrackingStoreAvailable()) {
			synchronized (syncLock) {
				try {
					//OPEN_TX
					theConsumableTrackingStore.beginTransaction(MODE.WRITE);	
					//DB_CLEAR
					theConsumableTrackingStore.clearVUDInfo();
				}catch (TrackingStoreAccessException ex) {
					// Logged at debug level and then rethrown. The transaction is still ended in
					// finally.
					LOG.debug("clearConsumableStore",MESSAGES.getMessage("exception.consumable.store.clear.exception"),ex);
					throw ex;
				} finally {
					//COMMIT_TX
					theConsumableTrackingStore.endTransaction();
				}
			}
		}
	}


	/**
	 * Method to release the capacities from <code>TrackingStore</code> against licenses based on the 
	 * specified <code>ConsumableRevertUnit</code> object
	 * <code>ConsumableRevertUnit</code> object with a null license (no specific license is to be released)
	 * since revert capacities are applied in reverse order of their addition in the tracking store
	 * for a given feature, across the available revert licenses.
	 *  
	 * @param argProductContext							Product context/name <code>String</code>
	 * @param argConsumableRevertUnit					<code>ConsumableRevertUnit</code> object
	 * @return <code>Map</code>							Map with the license key and the respective amount released
	 * @throws AutopassJException						If consumable tracking store is not available, no license is found 
	 * 													for the specified feature and lock, or signature algorithm is unavailable
	 *  
	 */
	public Map <String, Long> release(String argProductContext, ConsumableRevertUnit argConsumableRevertUnit) throws AutopassJException {
		checkConsumableTrackingStore();
		
		long timeOfConsumption = new Date().getTime();
		
		// A named license is released only from that license. Otherwise the revert spreads across
		// all valid licenses of the explicit feature.
		License revertLicense = argConsumableRevertUnit.getLicense();
		boolean isReleaseLicenseSpecified = revertLicense != null;
		Map<String,Long> releaseMap = Collections.emptyMap();

		if(isReleaseLicenseSpecified){
			releaseMap = releaseFromLicense(argProductContext, argConsumableRevertUnit, revertLicense);
		}else if (argConsumableRevertUnit.getRevertCapacityLong() > 0) {
			LicenseHandler aLicHandler  = ConfigurationManager.getConfiguration(m_autopassGroup).getLicenseHandler();

			if (aLicHandler != null) {
				Map<String, License> sigLicenseMap = new HashMap<String, License>();

				Lock aLock = argConsumableRevertUnit.getLock();
				Feature feature = argConsumableRevertUnit.getExplicitFeature();

				synchronized (syncLock) {
					try {
						// OPEN_TX
						theConsumableTrackingStore.beginTransaction(MODE.WRITE);

						// Signature lookup and reads happen inside the same WRITE transaction as
						// the writes, so the released amounts match current stored values.
						getLicenseSignatures(argProductContext, feature, aLock, sigLicenseMap);
						if (sigLicenseMap.isEmpty()) {
							String message = MESSAGES.getFormattedMessage("exception.no.license.found.for.specified.explicit.feature.and.lock", feature.toString());
							throw new ConsumptionException(8088, message);
						}

						Set<String> licenseSigSet = sigLicenseMap.keySet();
						// DB_READ_ALL
						Map<String, String> licConsumableInfoMap = getLicenseConsumableInfo(licenseSigSet, false);

						Map<String, ConsumableStoreElementValue> licSigConsumableInfoMap = 
								new HashMap<String, ConsumableStoreElementValue>();

						ConsumptionInfo consumableInfo = new ConsumptionInfo(0L,0L);
						// Parse failures are refreshed once. Values that still fail are left out
						// of the map and are never released.
						computeFeatureConsumableInfo(licConsumableInfoMap, consumableInfo, true,false, licSigConsumableInfoMap);

						// An empty map means no license had a readable tracked value, so nothing
						// is written.
						if (licSigConsumableInfoMap.size() > 0 ) {
							releaseMap = releaseFromConsumableStore(sigLicenseMap, licSigConsumableInfoMap,argConsumableRevertUnit);
						}
					} finally {

						// COMMIT_TX
						theConsumableTrackingStore.endTransaction();
					}
				}
			}
		}

		// The event carries the requested revert capacity rather than the sum held in releaseMap.
		if(!releaseMap.isEmpty() && releaseMap.size()>0){

			// EVENT = CONSUMABLE_RELEASE
			List<AutopassEventManager> anAutopassEventManagerList = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassEventManager(
					argConsumableRevertUnit.getExplicitFeature().getFeatureID(),
					argConsumableRevertUnit.getExplicitFeature().getFeatureVersion());

			for(AutopassEventManager anAutopassEventManager : anAutopassEventManagerList)
			{

				if(anAutopassEventManager.isListeningTo(EventType.CONSUMABLE_RELEASE))
				{
					String productCode = anAutopassEventManager.getProductCode();
					String productVersion = anAutopassEventManager.getProductVersion();
					String productDescription = anAutopassEventManager.getProductDescription();
					Map<Feature,Long> relmap = new HashMap<Feature,Long>();
					relmap.put(argConsumableRevertUnit.getExplicitFeature(), argConsumableRevertUnit.getRevertCapacityLong());
					ConsumableReleasedUnit aConsumableReleasedUnit =  
							new ConsumableReleasedUnit(relmap, argConsumableRevertUnit.getRevertCapacityLong(), timeOfConsumption);

					AutopassEvent aConsumableReleaseEvent = new ConsumableEvent(EventType.CONSUMABLE_RELEASE,this.m_autopassGroup,productCode,productVersion,productDescription,argConsumableRevertUnit.getExplicitFeature().getFeatureID(),argConsumableRevertUnit.getExplicitFeature().getFeatureVersion(), AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE,null, aConsumableReleasedUnit, null, null, null,argConsumableRevertUnit.getLock());
					anAutopassEventManager.queueEvent(aConsumableReleaseEvent);
					

				}
			}
		}

		return releaseMap;
	}

	/**
	 * Method to release the specified capacity from <code>TrackingStore</code> against a specified revert 
	 * license based on the specified <code>ConsumableRevertUnit</code> object
	 * A specific license need to be indicated for release in the <code>ConsumableRevertUnit</code> object. 
	 * @param argProductContext							Product context/name <code>String</code>
	 * @param argConsumableRevertUnit					<code>ConsumableRevertUnit</code> object
	 * @param argRevertLicense							<code>License</code> to release against
	 * @return <code>Map</code>							Map with the license ID and the respective amount released
	 * @throws AutopassJException						If product definition does not contain any consumable features, 
	 * 													the revert feature is not consumable, no matching license is found,
	 * 													or signature algorithm is unavailable
	 */

	public Map <String, Long> releaseFromLicense (String argProductContext, ConsumableRevertUnit argConsumableRevertUnit, License argRevertLicense) throws AutopassJException{

		checkConsumableTrackingStore();
		Map<String,Long> releaseMap = Collections.emptyMap();

		long revertCapacity = argConsumableRevertUnit.getRevertCapacityLong();
		if (revertCapacity > 0) {
			LicenseHandler aLicHandler  = ConfigurationManager.getConfiguration(m_autopassGroup).getLicenseHandler();
			if (aLicHandler != null) {

				Lock aLock = argConsumableRevertUnit.getLock();
				Feature consumableRevertFeature = argConsumableRevertUnit.getExplicitFeature();

				String argRevertLicenseKey = argRevertLicense.getLicenseID();

				Set<Feature> featureSet = getFeatureSet(argProductContext);

				if (featureSet == null || featureSet.isEmpty()) {
					String message = MESSAGES.getFormattedMessage("exception.no.consumable.feature.in.pd.file", argProductContext);
					LOG.error("ConsumableManager.releaseFromLicense(...)", message);
					throw new ConsumptionException(8208, message);
				} else if (!featureSet.contains(consumableRevertFeature)) {
					String message = MESSAGES.getFormattedMessage("exception.invalid.consumable.license.specified", argRevertLicenseKey);
					LOG.error("ConsumableManager.releaseFromLicense(...)", message);
					throw new AutopassJException(8017, message);
				}

				long timeOfRelease = new Date().getTime();
				long capacityAvailableForRelease = 0;
				long availableCapacity = 0;

				/***********************************************************
				 *   SYNCRHONIZATION begin
				 ***********************************************************/

				synchronized (syncLock) {
					try {
						// OPEN_TX
						theConsumableTrackingStore.beginTransaction(MODE.WRITE);
						// DB_READ_ALL
						String licSignature = getLicenseSignature(argProductContext, argRevertLicenseKey, aLock);
						String licConsumableInfo = getLicenseConsumableInfo(licSignature, false);

						ConsumableStoreElementValue aCSEV = null;
						if (licConsumableInfo != null) {
							aCSEV = computeLicenseConsumableInfo(licSignature, licConsumableInfo, true, false);
							// CHECK_EMPTY
							if (aCSEV == null) {
								String message = MESSAGES.getFormattedMessage("exception.cannot.release.from.specified.license", argRevertLicenseKey);
								LOG.error("ConsumableManager.releaseFromLicense(...)", message);
								throw new ConsumptionException(8020, message);
							}
							availableCapacity = aCSEV.getAvailableCapacityLong();
							// Released room is whatever has been consumed: actual capacity minus
							// what is still available. Example: actual 100, available 40, revert
							// 80 releases 60.
							capacityAvailableForRelease = argRevertLicense.getActualCapacityLong() - availableCapacity;
						}
						// An untracked license leaves this at 0, so nothing is released and the
						// empty map is returned.
						if(capacityAvailableForRelease > 0){
							long capacityToRelease = (revertCapacity > capacityAvailableForRelease)?capacityAvailableForRelease:revertCapacity; 
							String infoMessage =  MESSAGES.getFormattedMessage("info.license.release", capacityToRelease, argRevertLicenseKey);
							LOG.info("ConsumableManager.releaseFromLicense(...)", infoMessage);
							// MODIFY_AND_DB_WRITE LICENSE
							try {
								releaseFromConsumableStore(licSignature, availableCapacity, capacityToRelease, timeOfRelease);
							} catch (NoSuchAlgorithmException argException) {
								String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
								LOG.error("ConsumableManager.releaseFromLicense(...)", message);
								throw new AutopassJException(8006, message);
							}
							releaseMap = new HashMap <String, Long> (1);
							// Keyed by license ID here, while releaseFromConsumableStore keys its
							// map by raw license.
							releaseMap.put(argRevertLicenseKey, capacityToRelease);
						}
					} finally {

						// COMMIT_TX
						theConsumableTrackingStore.endTransaction();
					}
				}
			}
		}
		return releaseMap;
	}

	/**
	 * Method to preform the release operation in <code>TrackingStore</code> against the specified set of licenses.
	 * 
	 * @param argSigLicenseMap 								<code>Map</code> consisting of <code>License</code> objects against the license signatures
	 * @param argLicSigConsumableInfoMap 					<code>Map</code> consisting of key-feature:value-License signature to <code>ConsumableStoreElementValue</code> object map entry
	 * @param argConsumableRevertUnit						<code>ConsumableRevertUnit</code> object
	 * @return <code>Map</code>						map of raw license to released amount
	 * @throws AutopassJException							in case of error in tracking store access or if signature algorithm is unavailable
	 */

	private Map <String, Long> releaseFromConsumableStore(Map<String, License> argSigLicenseMap, 
			Map<String, ConsumableStoreElementValue> argLicSigConsumableInfoMap, 
			ConsumableRevertUnit argConsumableRevertUnit) throws AutopassJException {

		checkConsumableTrackingStore();

		Map <String, Long> releaseMap = new HashMap <String, Long> (argLicSigConsumableInfoMap.size());

		TreeMap<String, ConsumableStoreElementValue> sortedConsumptionInfoMap = 
				new TreeMap<String, ConsumableStoreElementValue>(new VUDLicenseSignatureComparator(argSigLicenseMap));

		Set<Map.Entry<String,ConsumableStoreElementValue>> entrySet = argLicSigConsumableInfoMap.entrySet();
		for (Map.Entry<String, ConsumableStoreElementValue> entry : entrySet) {
			sortedConsumptionInfoMap.put(entry.getKey(), entry.getValue());
		}
		// Descending order visits licenses in the reverse of the consumption order, so the most
		// recently filled capacity is given back first.
		NavigableMap<String, ConsumableStoreElementValue> descSortedConsumptionInfoMap = sortedConsumptionInfoMap.descendingMap();

		long revertCapacity = argConsumableRevertUnit.getRevertCapacityLong();

		Set<Map.Entry<String,ConsumableStoreElementValue>> descEntrySet = descSortedConsumptionInfoMap.entrySet();
		Map<String, String> resultStoreMap = new HashMap<String, String>();

		// One timestamp is shared by every license written during this release.
		long timeOfRelease = new Date().getTime();
		for (Map.Entry<String, ConsumableStoreElementValue> entry : descEntrySet) {
			// Stops once the revert amount is covered. Licenses not reached keep their stored
			// values.
			if (revertCapacity <= 0){
				break;
			}
			String licSig =  entry.getKey();
			ConsumableStoreElementValue aCSEV = entry.getValue();
			// Untracked licenses have nothing consumed and are skipped.
			if (aCSEV != null) {
				License license =  argSigLicenseMap.get(licSig);
				long licAvailableCapacity = aCSEV.getAvailableCapacityLong(); 
				// Example: actual 50, available 10, remaining revert 25. Releases 25 and stores
				// 35. Remaining revert becomes 0, so the next iteration stops.
				long licReleaseCapacity = license.getActualCapacityLong() - licAvailableCapacity;
				if (licReleaseCapacity > 0 ) {
					licReleaseCapacity = (licReleaseCapacity > revertCapacity)?revertCapacity:licReleaseCapacity;
					revertCapacity -= licReleaseCapacity; 

					ConsumableStoreElementValue resultCSEV = null;

					try {
						resultCSEV = new ConsumableStoreElementValue(licSig, licAvailableCapacity + licReleaseCapacity, timeOfRelease);
					} catch (NoSuchAlgorithmException argException) {
						String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
						LOG.error("ConsumableManager.releaseFromConsumableStore(...)", message);
						throw new AutopassJException(8006, message);
					}

					resultStoreMap.put(licSig, resultCSEV.toString());
					String licKey = license.getRawLicense();
					releaseMap.put(licKey, Long.valueOf(licReleaseCapacity));
				}
			}
		}

		// A single batched write, made only when at least one license changed.
		if(resultStoreMap.size() > 0){
			theConsumableTrackingStore.put(resultStoreMap);
		}

		return releaseMap;
	}

	/**
	 * Method to preform the revert capacity operation in <code>TrackingStore</code> against a particular license signature.
	 *  
	 * @param argLicSignature 								<code>String</code> consisting of the license signature
	 * @param argAvailableCapacity							<code>long</code> value of the available capacity
	 * @param argCapacityToRelease							<code>long</code> value of the capacity to release
	 * @param argTimeOfRelease								long</code> value of the time of release
	 * @throws TrackingStoreAccessException					in case of error in tracking store access
	 * @throws ConsumableStoreElementValueException			in case of consumable store element value parsing error
	 * @throws NoSuchAlgorithmException						if signature algorithm is unavailable
	 */
	private void releaseFromConsumableStore(String argLicSignature, 
			long argAvailableCapacity, long argCapacityToRelease, long argTimeOfRelease) throws TrackingStoreAccessException, 
			ConsumableStoreElementValueException, NoSuchAlgorithmException {

		checkConsumableTrackingStore();
		
		// Example: 40 available and 60 released store 100. The caller caps the release at actual
		// capacity minus available.
		long netAvailableCapacity = argAvailableCapacity + argCapacityToRelease;
		ConsumableStoreElementValue  resultCSEV = new ConsumableStoreElementValue(argLicSignature, netAvailableCapacity, argTimeOfRelease);
		theConsumableTrackingStore.put(argLicSignature, resultCSEV.toString());
	}

	/**
	 * Method to check the consumable tracking store availability
	 * 
	 * @throws TrackingStoreAccessException 			in case of error in tracking store access
	 */
	private void checkConsumableTrackingStore() throws TrackingStoreAccessException {
		// Every store access path calls this first, so a manager built without a store fails with
		// error 5812 instead of a null dereference.
		if (theConsumableTrackingStore == null) {
			ErrorDetails ed = new ErrorDetails();	 
			ed.setErrorCode(5812);
			ed.setErrorMessage(MESSAGES.getMessage("exception.consumablemanager.tracking.store.unavailable"));
			throw new TrackingStoreAccessException(ed);
		}
	}


	/**
	 * Method to get the availability status of the consumable tracking store
	 * 
	 * @return					if <em>true</em>, 
	 * 							indicates that consumable store has been initialized
	 */
	public boolean isConsumableTrackingStoreAvailable() {
		if (theConsumableTrackingStore != null) {
			return true;
		} else {
			return false;
		}

	}
}
