package com.hp.autopassj.core.events;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.license.host.Host;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.core.IPAddressException;
import com.hp.autopassj.services.logger.Logger;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Keeps two listener registries, each with its own read/write lock: clients by EventType, and
 * per-Feature percent-change listeners. One internal AutopassFeatureEventListener is registered
 * for license and capacity event types only while some feature event or capacity listener needs
 * it, and is dropped when the last such interest goes away.
 */
public class AutopassEventManager implements EventListenerRegistrar {
	
	private static final Package PACKAGE = AutopassEventManager.class.getPackage();
	private static final String CLASS = AutopassEventManager.class.getName();
	
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static final Logger LOG = Logger.getLogger(CLASS);
	
	/*
	 * Map to keep listeners interested in a particular EventType
	 */
	private final Map<EventType, Set<AutopassEventListener>> eventTypeListenerMap = new HashMap<EventType, Set<AutopassEventListener>>();
	
	/*
	 * Map to keep PercentChange interested listeners at Feature level.
	 * This listener will be used to notify about the change in Feature Capacity.
	 */
	private final Map<Feature, Set<FeatureChangePercentListener>> featureCapacityChangeListenerMap = new HashMap<Feature, Set<FeatureChangePercentListener>>();
	
	/*
	 * Lock for eventTypeListenerMap and interestedEventTypeSet
	 */
	private final ReadWriteLock eventTypeListenerLock = new ReentrantReadWriteLock();
	
	/*
	 * Lock for featureCapacityChangeListenerMap
	 */
	private final ReadWriteLock featureCapacityChangeListenerLock = new ReentrantReadWriteLock();
	/*
	 * Reference to EventQueueManager instance to queue incoming events.
	 * Will be initialized as part of first EventType registration.
	 * Can be used for quick access to feed the incoming events 
	 */
	private EventQueueManager theEventQueueManager = null;
	
	/*
	 * Set to hold the list of currently interested EventTypes
	 */
	private final Set<EventType> interestedEventTypeSet = new HashSet<EventType>();
	
	private final String productDefinitionPath;
	private final String productCode;
	private final String productVersion;
	private final String productDescription;
	private final ProductDefinition productDefinition;
	private AutopassFeatureEventListener anAutopassFeatureEventListener = null;
	
	/*
	 * Lists holding the EventTypes which affect Feature and/or Feature Level Capacity
	 */
	private static final List<EventType> featureAffectingCommonEventTypeList = new ArrayList<EventType>();
	private static final List<EventType> featureCapacityAffectingExclusiveEventTypeList = new ArrayList<EventType>();
	private static final List<EventType> featureCapacityAffectingEventTypeList = new ArrayList<EventType>();
	
	/*
	 * Set holding the Feature level Events which serves as a filter to decide the need to register/unregister
	 */
	private static final Set<EventType> featureEventType = new HashSet<EventType>();
	
	/*
	 * Additional attributes required for creating AutopassLicenseEvents
	 */
	private final String theAutopassGroup;
	/**
	 * This field is static but is assigned by each constructor, so the most recently built
	 * manager's host addresses are shared by all instances.
	 */
	private static List<InetAddress> inetAddressList;
	
	static {
		featureAffectingCommonEventTypeList.add(EventType.LICENSE_ADDED);
		featureAffectingCommonEventTypeList.add(EventType.LICENSE_DELETED);
		featureAffectingCommonEventTypeList.add(EventType.LICENSE_EXPIRY);
		
		featureCapacityAffectingExclusiveEventTypeList.add(EventType.VUD_CONSUMPTION);
		featureCapacityAffectingExclusiveEventTypeList.add(EventType.VUD_PEAK_CONSUMPTION);
		featureCapacityAffectingExclusiveEventTypeList.add(EventType.VUD_RELEASE);
		featureCapacityAffectingExclusiveEventTypeList.add(EventType.CONSUMABLE_CONSUMPTION);
		featureCapacityAffectingExclusiveEventTypeList.add(EventType.CONSUMABLE_RELEASE);
		featureCapacityAffectingExclusiveEventTypeList.add(EventType.TRACKER_CONSUMPTION);
		featureCapacityAffectingExclusiveEventTypeList.add(EventType.TRACKER_RELEASE);
		featureCapacityAffectingExclusiveEventTypeList.add(EventType.FLOATING_CHECKOUT);
		featureCapacityAffectingExclusiveEventTypeList.add(EventType.FLOATING_CHECKIN);
		featureCapacityAffectingExclusiveEventTypeList.add(EventType.FLOATING_RENEW);
		featureCapacityAffectingExclusiveEventTypeList.add(EventType.FLOATING_REVOKE);
		featureCapacityAffectingExclusiveEventTypeList.add(EventType.COMMUTER_CHECKOUT);
		featureCapacityAffectingExclusiveEventTypeList.add(EventType.COMMUTER_CHECKIN);
		featureCapacityAffectingExclusiveEventTypeList.add(EventType.COMMUTER_RENEW);
		featureCapacityAffectingExclusiveEventTypeList.add(EventType.REMOTE_COMMUTER_CHECKOUT);
		featureCapacityAffectingExclusiveEventTypeList.add(EventType.REMOTE_COMMUTER_CHECKIN);
		featureCapacityAffectingExclusiveEventTypeList.add(EventType.REMOTE_COMMUTER_LICENSE_ADDED);
		
		// The combined list holds the common license types followed by the capacity-only types.
		// Capacity listeners register against this whole list, but their removal undoes it in two
		// separate steps.
		featureCapacityAffectingEventTypeList.addAll(featureAffectingCommonEventTypeList);
		featureCapacityAffectingEventTypeList.addAll(featureCapacityAffectingExclusiveEventTypeList);
		
		featureEventType.add(EventType.IMPLICIT_FEATURE_ACTIVATION);
		featureEventType.add(EventType.IMPLICIT_FEATURE_EXPIRY);
		featureEventType.add(EventType.EXPLICIT_FEATURE_ACTIVATION);
		featureEventType.add(EventType.EXPLICIT_FEATURE_EXPIRY);
		featureEventType.add(EventType.USAGE_EVENT);
		featureEventType.add(EventType.INSUFFICIENT_CAPACITY);
		featureEventType.add(EventType.OVERAGE_EVENT);
	}
	
	/**
	 * Creates a AutopassEventManager instance
	 * @param argProductDefinitionPath 
	 * @param argAutopassGroup 
	 */
	public AutopassEventManager(String argProductDefinitionPath, String argAutopassGroup) {
		ProductDefinitionStore aPDStore =  ProductDefinitionStore.getInstance();
		productDefinition = aPDStore.getProductDefinition(argProductDefinitionPath);
		
		productCode = productDefinition.getProductCode();
		productVersion = productDefinition.getProductVersion();
		productDescription = productDefinition.getProductDescription();
		
		theAutopassGroup = argAutopassGroup;
		productDefinitionPath = argProductDefinitionPath;
		
		//get the local host InetAddresses
		Host thisHost = new Host(productDefinition, argAutopassGroup);
		try {
			inetAddressList = thisHost.getFilteredLocalHostInetAddresses();
		}
		catch (IPAddressException argException) {
			// When the local addresses cannot be filtered, getFilteredHostInetAddresses returns
			// null instead of an empty list.
			inetAddressList = null;
		}
	}
	
	/**
	 * Implementation method for EventListenerRegistrar interface.
	 * @param aListener AutopassEventListener client to be notified 
	 * @param featureCapacityEventParametersList List<FeatureCapacityEventParameters> containing feature and percentage change
	 */
	@Override
	public void registerFeatureCapacityChangeEventListener(AutopassEventListener aListener, List<FeatureCapacityEventParameters> featureCapacityEventParametersList) {
		if ((aListener != null) && (featureCapacityEventParametersList != null) && !featureCapacityEventParametersList.isEmpty()) {
			try {
				featureCapacityChangeListenerLock.writeLock().lock();
				
				for (FeatureCapacityEventParameters aFCEP : featureCapacityEventParametersList) {
					Feature feature = aFCEP.getFeature();
					Set<FeatureChangePercentListener> featureChangePercentListenerSet = featureCapacityChangeListenerMap.get(feature);
					if (featureChangePercentListenerSet == null) {
						featureChangePercentListenerSet = new HashSet<FeatureChangePercentListener>();
						featureCapacityChangeListenerMap.put(feature, featureChangePercentListenerSet);
					}
					
					int percentChange = aFCEP.getPercentChange();
					// Each (listener, percent) pair is a separate entry. Registering the same
					// listener at 5 and 10 percent for one Feature keeps two entries, and
					// unregistering removes only the pair with a matching percent.
					FeatureChangePercentListener aFCPL = new FeatureChangePercentListener(aListener, percentChange);
					
					// Adding an equal pair a second time does not create a duplicate, because the
					// entries are kept in a HashSet.
					featureChangePercentListenerSet.add(aFCPL);
				}
				
				//register to EventListenerRegistrar interface for events affecting feature capacity
				registerEventListeners(getAutopassFeatureEventListener(), featureCapacityAffectingEventTypeList);
				
				//add FEATURE_CAPACITY_CHANGED event as an interested event in internal interested event list
				try {
					eventTypeListenerLock.writeLock().lock();
					// FEATURE_CAPACITY_CHANGED only enters the interested set through this method.
					// Every public register or unregister by EventType rejects it with 11000.
					interestedEventTypeSet.add(EventType.FEATURE_CAPACITY_CHANGED);
				}
				finally {
					eventTypeListenerLock.writeLock().unlock();
				}
			}
			catch (AutopassJException ex) {
				// 11000 bad Event type specification.
				return;
			}
			finally {
				featureCapacityChangeListenerLock.writeLock().unlock();
			}
		}
	}

	/**
	 * Implementation method for EventListenerRegistrar interface.
	 * @param aListener AutopassEventListener client to be notified 
	 * @param featureCapacityEventParametersList List<FeatureCapacityEventParameters> containing feature and percentage change
	 */
	@Override
	public void unregisterFeatureCapacityChangeEventListener(AutopassEventListener aListener, List<FeatureCapacityEventParameters> featureCapacityEventParametersList) {
		if ((aListener != null) && (featureCapacityEventParametersList != null) && !featureCapacityEventParametersList.isEmpty()) {
			try {
				featureCapacityChangeListenerLock.writeLock().lock();
			
				for (FeatureCapacityEventParameters aFCEP : featureCapacityEventParametersList) {
					Feature feature = aFCEP.getFeature();
					Set<FeatureChangePercentListener> featureChangePercentListenerSet = featureCapacityChangeListenerMap.get(feature);
					// Features that were never registered are skipped without any change.
					if (featureChangePercentListenerSet != null) {
						int percentChange = aFCEP.getPercentChange();
						FeatureChangePercentListener aFCPL = new FeatureChangePercentListener(aListener, percentChange);
						
						//remove the feature percent change listener from the set of interest
						featureChangePercentListenerSet.remove(aFCPL);
						
						// An emptied Feature set is removed from the map, so an empty map means no
						// capacity listener remains anywhere.
						if (featureChangePercentListenerSet.isEmpty()) {
							featureCapacityChangeListenerMap.remove(feature);
							if (featureCapacityChangeListenerMap.isEmpty()) {
								try {
									// The last capacity listener is gone, so the capacity-only
									// event types are dropped first. The common license event
									// types stay while any feature event is still listened to,
									// because feature events also depend on them.
									unregisterEventListeners(anAutopassFeatureEventListener, featureCapacityAffectingExclusiveEventTypeList);
									// This takes the eventTypeListenerLock read lock.
									// unregisterEventListeners above already took and released the
									// write lock, so no read lock is requested while that write
									// lock is held here.
									if (!isListentingToFeatureEvent()) {
										unregisterEventListeners(anAutopassFeatureEventListener, featureAffectingCommonEventTypeList);
										anAutopassFeatureEventListener = null;
									}
								}
								catch (AutopassJException ex) {
									/* Ignore */
								}
								
								try {
									eventTypeListenerLock.writeLock().lock();
									interestedEventTypeSet.remove(EventType.FEATURE_CAPACITY_CHANGED);
								}
								finally {
									eventTypeListenerLock.writeLock().unlock();
								}
							}
						}
					}
				}
			}
			finally {
				featureCapacityChangeListenerLock.writeLock().unlock(); 
			}
		}
	}

	/**
	 * Implementation method for EventListenerRegistrar interface exposed by EventListenerRegistrar interface.
	 * @param argListener AutopassEventListener client to be notified 
	 * @param eventTypeList List<EventType> to be notified
	 */
	@Override
	public void registerEventListeners(AutopassEventListener argListener, List<EventType> eventTypeList) throws AutopassJException {
		if ((argListener != null) && (eventTypeList != null) && !eventTypeList.isEmpty()) {
			/*
			 * Check if the EventType is FEATURE_CAPACITY_CHANGED and accordingly throw exception that this EventType cannot be explicitly registered 
			 */
			boolean isBadEventTypeSpecified = checkForEventType(eventTypeList, EventType.FEATURE_CAPACITY_CHANGED);
			if (isBadEventTypeSpecified) {
				// 11000 bad Event type specification.
				String message = MESSAGES.getFormattedMessage("exception.registration.bad.event.type.specified", "FEATURE_CAPACITY_CHANGED");
				LOG.error("AutopassEventManager.registerEventListeners(...)", message);
				throw new AutopassJException(11000, message);
			}
			else {
				try {
					eventTypeListenerLock.writeLock().lock();
					Set<AutopassEventListener> listenerSet;
					for (EventType eventType : eventTypeList) {
						if (eventType != null) {
							//check and add to event set of interest if it is an feature event
							registerIfFeatureEvent(eventType);
							
							listenerSet = eventTypeListenerMap.get(eventType);
							if (listenerSet == null) {
								listenerSet = new HashSet<AutopassEventListener>();
								eventTypeListenerMap.put(eventType, listenerSet);
							}
							listenerSet.add(argListener);
							
							// The queue manager is looked up on the first successful registration.
							// Until then queueEvent drops every event and returns false.
							if (theEventQueueManager == null)
								theEventQueueManager =  EventQueueManager.getInstance();
							
							//check and clear the associated expiry event lists to ensure expiry event notification on registration
							checkAndClearLicenseExpiryNotifications(eventType);
							
							//add the EventType to the currently interested EventTypes
							interestedEventTypeSet.add(eventType);
						}
					}
				}
				finally {
					eventTypeListenerLock.writeLock().unlock();
				}
			}
		}
	}

	/**
	 * Implementation method for EventListenerRegistrar interface exposed by EventListenerRegistrar interface.
	 * @param argListenerList List<AutopassEventListener> containing the list of AutopassEventListener objects to be notified 
	 * @param eventTypeList List<EventType> to be notified
	 */
	@Override
	public void registerEventListeners(List<AutopassEventListener> argListenerList, List<EventType> eventTypeList) throws AutopassJException {
		if ((argListenerList != null) && !argListenerList.isEmpty() && (eventTypeList != null) && !eventTypeList.isEmpty()) {
			/*
			 * Check if the EventType is FEATURE_CAPACITY_CHANGED and accordingly throw exception that this FEATURE_CAPACITY_CHANGED EventType cannot be explicitly registered 
			 */
			boolean isBadEventTypeSpecified = checkForEventType(eventTypeList, EventType.FEATURE_CAPACITY_CHANGED);
			if (isBadEventTypeSpecified) {
				// 11000 bad Event type specification.
				String message = MESSAGES.getFormattedMessage("exception.registration.bad.event.type.specified", "FEATURE_CAPACITY_CHANGED");
				LOG.error("AutopassEventManager.registerEventListeners(...)", message);
				throw new AutopassJException(11000, message);
			}
			else {
				try {
					eventTypeListenerLock.writeLock().lock();
					Set<AutopassEventListener> listenerSet;
					for (EventType eventType : eventTypeList) {
						if (eventType != null) {
							//check and add to event set of interest if it is an feature event
							registerIfFeatureEvent(eventType);
							
							listenerSet = eventTypeListenerMap.get(eventType);
							if (listenerSet == null) {
								listenerSet = new HashSet<AutopassEventListener>();
								eventTypeListenerMap.put(eventType, listenerSet);
							}
							listenerSet.addAll(argListenerList);
							
							if (theEventQueueManager == null)
								theEventQueueManager =  EventQueueManager.getInstance();
							
							//check and clear the associated expiry event lists to ensure expiry event notification on registration
							checkAndClearLicenseExpiryNotifications(eventType);
							
							//add the EventType to the currently interested EventTypes
							interestedEventTypeSet.add(eventType);
						}
					}
				}
				finally {
					eventTypeListenerLock.writeLock().unlock();
				}
			}
		}
	}

	/**
	 * Implementation method for EventListenerRegistrar interface exposed by EventListenerRegistrar interface.
	 * @param eventListenerRegMap Map<EventType, List<AutopassEventListener>>
	 */
	@Override
	public void registerEventListeners(Map<EventType, List<AutopassEventListener>> eventListenerRegMap) throws AutopassJException {
		if ((eventListenerRegMap != null) && !eventListenerRegMap.isEmpty()) {
			/*
			 * Check if the EventType is FEATURE_CAPACITY_CHANGED and accordingly throw exception that this FEATURE_CAPACITY_CHANGED EventType cannot be explicitly registered 
			 */
			Set<EventType> eventTypeSet = eventListenerRegMap.keySet();
			boolean isBadEventTypeSpecified = checkForEventType(eventTypeSet, EventType.FEATURE_CAPACITY_CHANGED);
			if (isBadEventTypeSpecified) {
				// 11000 bad Event type specification.
				String message = MESSAGES.getFormattedMessage("exception.registration.bad.event.type.specified", "FEATURE_CAPACITY_CHANGED");
				LOG.error("AutopassEventManager.registerEventListeners(...)", message);
				throw new AutopassJException(11000, message);
			}
			else {
				try {
					eventTypeListenerLock.writeLock().lock();
					Set<AutopassEventListener> listenerSet;
					
					for(Map.Entry<EventType, List<AutopassEventListener>> entry : eventListenerRegMap.entrySet()) {
						EventType eventType = entry.getKey();
						if (eventType != null) {
							//check and add to event set of interest if it is an feature event
							registerIfFeatureEvent(eventType);
							
							List<AutopassEventListener> eventListenerList = entry.getValue();
							// A map entry whose listener list is null or empty registers nothing
							// for that type. registerIfFeatureEvent has still run for it, so a
							// feature event type can pull in the internal listener without any
							// client.
							if ((eventListenerList != null) && !eventListenerList.isEmpty()) {
								listenerSet = eventTypeListenerMap.get(eventType);
								if (listenerSet == null) {
									listenerSet = new HashSet<AutopassEventListener>();
									eventTypeListenerMap.put(eventType, listenerSet);
								}
								listenerSet.addAll(eventListenerList);
								
								if(theEventQueueManager == null)
									theEventQueueManager = EventQueueManager.getInstance();
								
								//check and clear the associated expiry event lists to ensure expiry event notification on registration
								checkAndClearLicenseExpiryNotifications(eventType);
								
								// add the EventType to the currently interested EventTypes
								interestedEventTypeSet.add(eventType);
							}
						}
					}
				}
				finally {
					eventTypeListenerLock.writeLock().unlock();
				}
			}	
		}
	}

	/**
	 * Implementation method for EventListenerRegistrar interface exposed by EventListenerRegistrar interface.
	 * @param aListener AutopassEventListener client to be notified 
	 * @param eventTypeList List<EventType> to be notified
	 */
	@Override
	public void unregisterEventListeners(AutopassEventListener aListener, List<EventType> eventTypeList) throws AutopassJException {
		if ((aListener != null) && (eventTypeList != null) && !eventTypeList.isEmpty()) {
			/*
			 * Check if the EventType is FEATURE_CAPACITY_CHANGED and accordingly throw exception that this FEATURE_CAPACITY_CHANGED EventType cannot be explicitly unregistered 
			 */
			boolean isBadEventTypeSpecified = checkForEventType(eventTypeList, EventType.FEATURE_CAPACITY_CHANGED);
			if (isBadEventTypeSpecified) {
				// 11000 bad Event type specification.
				String message = MESSAGES.getFormattedMessage("exception.registration.bad.event.type.specified", "FEATURE_CAPACITY_CHANGED");
				LOG.error("unregisterEventListeners(...)", message);
				throw new AutopassJException(11000, message);
			}
			else {
				try {
					eventTypeListenerLock.writeLock().lock();
					Set<AutopassEventListener> listenerSet;
					for (EventType eventType : eventTypeList) {
						if (eventType != null) {
							listenerSet = eventTypeListenerMap.get(eventType);
							if (listenerSet != null) {
								listenerSet.remove(aListener);
								// The type stops being reported as interested only when its last
								// listener is removed. The empty set stays in
								// eventTypeListenerMap, so getListeners can return an empty set
								// instead of null.
								if (listenerSet.isEmpty()) {
									// remove the EventType from the currently interested EventTypes
									interestedEventTypeSet.remove(eventType);
									
									// Called while this thread holds the write lock.
									// unregisterFurtherForFeatureEvent reads under the read lock,
									// which the holder of a ReentrantReadWriteLock write lock may
									// also take.
									if (checkForFeatureEvent(eventType)) {
										unregisterFurtherForFeatureEvent();
									}
								}
							}
						}
					}
				}
				finally {
					eventTypeListenerLock.writeLock().unlock();
				}
			}
		}
	}

	/**
	 * Implementation method for EventListenerRegistrar interface exposed by EventListenerRegistrar interface.
	 * @param argListenerList List<AutopassEventListener> containing the list of AutopassEventListener objects to be unregistered for notification 
	 * @param eventTypeList List<EventType> from which the listeners need to be removed
	 */
	@Override
	public void unregisterEventListeners(List<AutopassEventListener> argListenerList, List<EventType> eventTypeList) throws AutopassJException {
		// Unlike the single-listener overload, this overload does not check for
		// FEATURE_CAPACITY_CHANGED. Asking to remove it therefore finds no entry and changes
		// nothing.
		if ((argListenerList != null) && !argListenerList.isEmpty() && (eventTypeList != null) && !eventTypeList.isEmpty()) {
				try {
					eventTypeListenerLock.writeLock().lock();
					Set<AutopassEventListener> listenerSet;
					
					for (EventType eventType : eventTypeList) {
						if (eventType != null) {
							listenerSet = eventTypeListenerMap.get(eventType);
							if (listenerSet != null) {
								listenerSet.removeAll(argListenerList);
								if (listenerSet.isEmpty()) {
									// remove the EventType from the currently interested EventTypes
									interestedEventTypeSet.remove(eventType);
									
									if (checkForFeatureEvent(eventType)) {
										unregisterFurtherForFeatureEvent();
									}
								}
							}
						}
					}	
				}
				finally {
					eventTypeListenerLock.writeLock().unlock();
				}
		}
	}

	/**
	 * Implementation method for EventListenerRegistrar interface exposed by EventListenerRegistrar interface.
	 * @param eventListenerUnregMap Map<EventType, List<AutopassEventListener>>
	 */
	@Override
	public void unregisterEventListeners(Map<EventType, List<AutopassEventListener>> eventListenerUnregMap) throws AutopassJException {
		if ((eventListenerUnregMap != null) && !eventListenerUnregMap.isEmpty()) {
				try {
					eventTypeListenerLock.writeLock().lock();
					Set<AutopassEventListener> listenerList;
					
					for(Map.Entry<EventType, List<AutopassEventListener>> entry : eventListenerUnregMap.entrySet())	{
						EventType eventType = entry.getKey();
						if (eventType != null) {
							List<AutopassEventListener> eventListenerList = entry.getValue();
							if ((eventListenerList != null) && !eventListenerList.isEmpty()) {
								listenerList = eventTypeListenerMap.get(eventType);
								if (listenerList != null) {
									listenerList.removeAll(eventListenerList);
									if (listenerList.isEmpty()) {
										// remove the EventType from the currently interested EventTypes
										interestedEventTypeSet.remove(eventType);
										
										if (checkForFeatureEvent(eventType)) {
											unregisterFurtherForFeatureEvent();
										}
									}
								}
							}
						}
					}
				}
				finally {
					eventTypeListenerLock.writeLock().unlock();
				}
		}
	}

	/**
	 * Simple Getter method that returns the set AutopassEventListener objects for an EventType if any.
	 * @param anEventType EventType for which listener set need to be returned.
	 * @return Set<AutopassEventListener>, null if no AutopassEventListeners are registered for passed EventType anEventType.
	 */
	public Set<AutopassEventListener> getListeners(EventType anEventType) {
		// This read takes no lock. Callers are expected to bracket it with
		// eventTypeListenerReadLock and eventTypeListenerReadUnlock.
		return eventTypeListenerMap.get(anEventType);
	}
	
	/**
	 * Method that is used to feed the incoming AutopassEvent into the EventQueueManager for the event to be processed and accordingly passed over to client.
	 * @param anAutopassEvent
	 * @return  true if successfully inserted, false otherwise
	 */
	public boolean queueEvent(AutopassEvent anAutopassEvent) {
		boolean result = false;
		
		// Returns false until at least one EventType has been registered.
		if (theEventQueueManager != null)
			result = theEventQueueManager.queueEvent(anAutopassEvent);
		
		return result;
	}
	
	/**
	 * Method that checks if a particular EventType is listened by any listeners.
	 * @param anEventType 
	 * @return true if found in the set of currently interested EventTypes, false otherwise even if it is found in the list Map
	 */
	public boolean isListeningTo(EventType anEventType) {
		boolean result = false;
		
		/*
		 * Read the set of currently interested EventTypes
		 */
		try {
			eventTypeListenerLock.readLock().lock();
			// The answer comes from interestedEventTypeSet rather than the listener map, which can
			// still hold emptied sets.
			result = interestedEventTypeSet.contains(anEventType);
		}
		finally {
			eventTypeListenerLock.readLock().unlock();
		}
		
		return result;
	}
	
	/*
	 * Refers only to the list maintained for Feature related events which not include the explicitly registered
	 * FEATURE_CAPACITY_CHANGED event types
	 */
	private boolean isListentingToFeatureEvent() {
		boolean result = false;
		
		try {
			eventTypeListenerLock.readLock().lock();
			// Only the feature-level types are checked here. License types and
			// FEATURE_CAPACITY_CHANGED do not count.
			for (EventType anEventType : featureEventType) {
				if (interestedEventTypeSet.contains(anEventType)) {
					result = true;
					break;
				}
			}
		}
		finally {
			eventTypeListenerLock.readLock().unlock();
		}
		
		return result;
	}
	
	/**
	 * Package-level lock hooks. Every lock call must be matched by exactly one unlock on the same
	 * thread.
	 */
	void eventTypeListenerReadLock() {
		eventTypeListenerLock.readLock().lock();
	}
	
	void eventTypeListenerReadUnlock() {
		eventTypeListenerLock.readLock().unlock();
	}
	
	public String getProductCode() {
		return productCode;
	}

	public String getProductVersion() {
		return productVersion;
	}

	public String getProductDescription() {
		return productDescription;
	}
	
	void featureCapacityChangeListenerReadLock() {
		featureCapacityChangeListenerLock.readLock().lock();
	}
	
	void featureCapacityChangeListenerReadUnlock() {
		featureCapacityChangeListenerLock.readLock().unlock(); 
	}
	
	public List<InetAddress> getFilteredHostInetAddresses() {
		return inetAddressList;	
	}
	
	private boolean registerIfFeatureEvent(EventType argEventType) {
		boolean result = checkForFeatureEvent(argEventType);
		
		if (result) {
			try {
				registerEventListeners(getAutopassFeatureEventListener(), featureAffectingCommonEventTypeList);
			}
			catch (AutopassJException argException) {
				/* Ignore this */
			}
		}
		
		return result;
	}
	
	private boolean checkForFeatureEvent(EventType argEventType) {
		return featureEventType.contains(argEventType);
	}
	
	private boolean unregisterFurtherForFeatureEvent() {
		// The internal listener may be released only when no feature event type is of interest and
		// no capacity listener remains. The capacity map is read here without
		// featureCapacityChangeListenerLock.
		boolean result = (!isListentingToFeatureEvent() && featureCapacityChangeListenerMap.isEmpty());
					
		if (result) {
			/*
			 * Unregister the internal feature listener from the common feature affecting event types
			 * and release the instance
			 */
			try {
				// Setting the field to null forces the next feature registration to build a new
				// AutopassFeatureEventListener.
				unregisterEventListeners(anAutopassFeatureEventListener, featureAffectingCommonEventTypeList);
				anAutopassFeatureEventListener = null;
			}
			catch (AutopassJException ex) {
				/* Ignore this */
			}
		}
		
		return result;
	}
	
	/*
	 * Helper method that checks if a bad EventType is specified like FEATURE_CAPACITY_CHANGED which
	 * cannot be explicitly registered or unregistered
	 */
	private boolean checkForEventType(Collection<EventType> argEventTypeList, EventType argEventType) {
		boolean result = false;
		
		for (EventType eventType : argEventTypeList) {
			// Compares enum names, so a null element in the list is skipped rather than failing.
			if (eventType != null && eventType.name().equals(argEventType.name())) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the live map, not a copy. Callers should hold featureCapacityChangeListenerReadLock
	 * while they read it.
	 */
	Map<Feature, Set<FeatureChangePercentListener>> getFeatureCapacityChangeListenerMap() {
		return featureCapacityChangeListenerMap;
	}
	
	/**
	 * Helper method that lazily creates and returns the AutopassFeatureEventListener instance
	 * @return an instance of AutopassEventListener
	 */
	private AutopassEventListener getAutopassFeatureEventListener() {
		// The listener is created lazily, and only one exists at a time. It is rebuilt after being
		// released.
		if (anAutopassFeatureEventListener == null) {
			anAutopassFeatureEventListener = new AutopassFeatureEventListener(this, productDefinition, productDefinitionPath, theAutopassGroup);
		}
		
		return anAutopassFeatureEventListener;
	}
	
	/*
	 * Helper method that clears the already notified license set matching a registered expiry EventType,
	 * so that the corresponding expiry events get notified again after registration.
	 */
	private void checkAndClearLicenseExpiryNotifications(EventType argEventType) {
		switch (argEventType) {
			case LICENSE_ABOUT_TO_EXPIRE: {
				// theEventQueueManager must be non-null here. Every caller sets it just before
				// calling this method.
				theEventQueueManager.clearNotifiedPreExpiryLicenseSet();
				break;
			}
			case LICENSE_EXPIRY: {
				theEventQueueManager.clearNotifiedExpiredLicenseSet();
				break;
			}
			case LICENSE_JUST_EXPIRED: {
				theEventQueueManager.clearNotifiedPostExpiryLicenseSet();
				break;
			}
			default: /* Ignore */
		}
	}
	
	public void stopAutopassFeatureEventListenerTask() {
		// Stops the internal listener's task only if one currently exists.
		if (anAutopassFeatureEventListener != null) {
			anAutopassFeatureEventListener.stopListenerTask();
		}
	}
}
