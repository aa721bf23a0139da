/*
 * Connects a pluggable usage-persistence store to the event system of one configuration group.
 * performUsageRelatedConfiguration hands a UsagePersistenceStore task to the group's scheduler,
 * and that task reports back through onUsageConfiguration. On success the store is published on
 * the group's ConfigurationBean and events cached by the synchronize listener are replayed into
 * it. That listener is then detached, and a persistence listener is registered for the event types
 * and feature capacity parameters read from the product XML configuration. On failure the
 * exception is recorded, the synchronize listener is detached and the exception is rethrown.
 * setLocalDB and setListnerToSynchronize take effect only if called before the scheduling call and
 * the callback that read them.
 */
package com.hp.autopassj.persistence.sync.facilitator;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.task.scheduler.SchedulerStarter;
import com.hp.autopassj.core.config.ConfigurationBean;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.config.xml.Events;
import com.hp.autopassj.core.config.xml.XMLProductConfigurationManager;
import com.hp.autopassj.core.events.AutopassEvent;
import com.hp.autopassj.core.events.AutopassEventListener;
import com.hp.autopassj.core.events.ConsumableEvent;
import com.hp.autopassj.core.events.CustomEvent;
import com.hp.autopassj.core.events.EventListenerRegistrar;
import com.hp.autopassj.core.events.EventType;
import com.hp.autopassj.core.events.FeatureActivationEvent;
import com.hp.autopassj.core.events.FeatureCapacityChangedEvent;
import com.hp.autopassj.core.events.FeatureCapacityEventParameters;
import com.hp.autopassj.core.events.FeatureExpiryEvent;
import com.hp.autopassj.core.events.FloatingEvent;
import com.hp.autopassj.core.events.InsufficientCapacityEvent;
import com.hp.autopassj.core.events.LicenseEvent;
import com.hp.autopassj.core.events.OverageEvent;
import com.hp.autopassj.core.events.UsageEvent;
import com.hp.autopassj.core.usage.AutoPassUsagePersistence;
import com.hp.autopassj.core.usage.UsagePersistenceListener;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * <p>
 * Title: UsagePersistanceHandler 
 * </p> 
 * <p>
 * Description: This class is used to store the instance of AutoPassUsagePersistence, the registration of the same
 * with the corresponding Event is taken care by this class
 * </p> 
 */
public class UsagePersistanceHandler implements UsagePersistenceCallBackInterface {
    /**
     * Initialize package name
     */
    private final Package PACKAGE = UsagePersistanceHandler.class.getPackage();
    
    /**
     * Initialize class name
     */
    private final String CLASS = UsagePersistanceHandler.class.getName();
    
    /**
     * Message source used to build formatted messages
     */
    private  MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
 
    /**
     * Logger for this class
     */
    private final Logger LOG = Logger.getLogger(CLASS);
    
    /**
     * The name of the corresponding persistent class implementation selected by the user for persistent layer
     */
    private String classTypeName = "";
    
    /**
     * Flag to have local DB setup or not.
     */
    private boolean localDB = false;
    
    /**
     * Group name to which the event would be attached to
     */
    private String groupName = "AUTOPASS_DEFAULT_GROUP";
    
    /**
     * It will hold the instance of the UsagePersistenceStore task
     */
    private UsagePersistenceStore storeCreator = null;
    
    /**
     * It will hold the instance of class which has the events to be synchronized
     */
    private SychronizePersistenceListener listnerToSynchronize = null;
    
    /**
     * To hold the instance of AutoPassUsagePersistence
     */
    private volatile AutoPassUsagePersistence usagePersistenceStore = null;
    
    /**
     * To hold the value of instance of Exception
     */
    private volatile Exception usageException; 
    
    /**
     * Store the instance of autopassj property
     */
    private Properties autopassjProperties = null;
    
    /**
     * Parameterized Constructor 
     * @param argClassTypeName: fully qualified class name of the AutoPassUsagePersistence implementation
     * @param argGroupName: Group name of the event need to be register
     * @param argAutopassjProperties: AutopassJ Property
     */
    public UsagePersistanceHandler(String argClassTypeName, String argGroupName, Properties argAutopassjProperties){
        // The name is stored as given; performUsageRelatedConfiguration treats null or empty as no
        // persistence configured and schedules nothing.
        classTypeName = argClassTypeName;
        // The properties supply the pd file path under the key autopassj.pd.file.path, used to
        // look up the event registrar. When they are null, the success path publishes the store
        // but registers no listener.
        autopassjProperties = argAutopassjProperties;
        // Only a non-empty group replaces the default, so null or "" keeps AUTOPASS_DEFAULT_GROUP
        // while "grpA" yields "grpA". Every later configuration lookup uses this name.
        if (argGroupName != null && !argGroupName.isEmpty())
        {
            groupName = argGroupName;
        }
    }
    
    /**
     * To set true if local DB setup is required. Otherwise false
     * @param argLocalDB : boolean value local DB setup is required or not
     */
    public void setLocalDB(boolean argLocalDB){
        // The flag is copied into the store task when performUsageRelatedConfiguration runs, so
        // changing it afterwards does not reach the task already scheduled.
        localDB = argLocalDB;
    }
    
    /**
     * To set the instance of the class type which has the events to be synchronized with database
     * @param argListener: instance of SychronizePersistenceListener
     */
    public void setListnerToSynchronize(SychronizePersistenceListener argListener){
        // This listener is read only inside onUsageConfiguration, where its cached events are
        // replayed and it is unregistered. If it stays null, no backlog is replayed and nothing is
        // unregistered.
        listnerToSynchronize = argListener;
    }
    
    /**
     * To perform necessary configurations like initialize database connection and also take necessary actions for 
     * register event listeners to hold the events and also to store the events to database when database is available. 
     */
    public void performUsageRelatedConfiguration(){
        // Without a persistence class name there is nothing to build, so no task is added and this
        // method triggers no callback.
        if((classTypeName != null && !classTypeName.isEmpty())){
            SchedulerStarter m_scheculerStarter = ConfigurationManager.getConfiguration(groupName).getSchedulerStarter();
            // The task is kept in a field so the success callback can take it off the scheduler
            // once the store exists.
            storeCreator = new UsagePersistenceStore();
            // The task reports its outcome back through onUsageConfiguration on this handler,
            // passing either a store or an exception.
            storeCreator.setReturnTo(this);
            storeCreator.setClassTypeName(classTypeName);
            storeCreator.setGroupName(groupName);
            storeCreator.setLocalDB(localDB);
            // Building the store is left to the group's scheduler rather than done inline, so this
            // method returns before the outcome is known.
            m_scheculerStarter.addTask(storeCreator);
        }
    }
    
    /**
     * <p>This method will be called when initialization of AutoPassUsagePersistence is complete. If regintration was unsuccessful
     * then throw an exception back to the implementing application else store the instance and register the corresponsing event. </p>
     * @param argResultObject: instance of AutoPassUsagePersistence on sucess else null
     * @param argException: null if registration of AutoPassUsagePersistence is successful else the corresponding exception
     */
    @Override
    public void onUsageConfiguration(Object argResultObject, Exception argException) throws Exception
    {
        // Both collections are filled from the product XML configuration before the branches, so
        // failure and success act on the same event set.
        List<FeatureCapacityEventParameters> featureCapacityEventParametersList = new ArrayList<FeatureCapacityEventParameters>();
        Set<EventType> eventTypes = new HashSet<EventType>();
        
        computeEvents(eventTypes, featureCapacityEventParametersList);
        
        // On failure the exception is recorded for getUsageException, the synchronize listener is
        // detached, and the exception is rethrown to whoever invoked the callback. If neither an
        // exception nor an AutoPassUsagePersistence arrives, neither branch runs and the callback
        // has no effect.
        if(argException != null){
            this.usageException = argException;
            
            unregisterEventListeners(eventTypes, featureCapacityEventParametersList);
            
            throw argException;
            
        } else if(argResultObject != null && argResultObject instanceof AutoPassUsagePersistence){
            // On success the store is kept in the volatile field and published on the group's
            // ConfigurationBean, where other code in the group can reach it.
            usagePersistenceStore = (AutoPassUsagePersistence)argResultObject;
            ConfigurationBean configurationBean = ConfigurationManager.getConfiguration(groupName);
            configurationBean.setAutopassUsagePersistence(usagePersistenceStore);
            
            // Listener registration and backlog replay happen only when properties were given,
            // because the registrar lookup needs the pd file path from them.
            if(autopassjProperties != null){
                configureEventTypeListStore(eventTypes, featureCapacityEventParametersList);   
            }
            
            // Once the store exists its creation task is no longer needed, so it is taken off the
            // group's scheduler. The containsTask check skips removal when the task is absent or
            // was never created.
            SchedulerStarter m_scheculerStarter = ConfigurationManager.getConfiguration(groupName).getSchedulerStarter();
            //Remove persistence task handler from scheduler
            if(storeCreator != null &&  m_scheculerStarter.containsTask(storeCreator)){
                m_scheculerStarter.removeTask(storeCreator);
            }
        } 
        }

    /**
     * Detaches the synchronize listener, if set, from both the configured event types and the
     * feature capacity change parameters. It uses the registrar found for the group and the pd
     * file path in the properties. With no synchronize listener the list stays empty and no
     * unregister call is made, though the registrar is still looked up. Any AutopassJException
     * from the lookup or from unregistering propagates to the caller.
     */
    private void unregisterEventListeners(Set<EventType> eventTypes, List<FeatureCapacityEventParameters> featureCapacityEventParametersList)
            throws AutopassJException {
        EventListenerRegistrar autopassEventListenerRegistrar = null;

        autopassEventListenerRegistrar = ConfigurationManager.getConfiguration(groupName)
                .getAutopassEventManager(autopassjProperties.getProperty("autopassj.pd.file.path"));

        List<AutopassEventListener> unregisterEventListeners = new ArrayList<AutopassEventListener>();

        if (listnerToSynchronize != null) {
            unregisterEventListeners.add(listnerToSynchronize);
        }

        if (unregisterEventListeners.size() > 0) {
            autopassEventListenerRegistrar
                    .unregisterEventListeners(unregisterEventListeners, ConfigurationManager.eventListDetails(eventTypes));
            // Feature capacity change listening is removed in a separate call per listener, with
            // the parameter list, apart from the plain event types.
            for (AutopassEventListener listener : unregisterEventListeners) {
                autopassEventListenerRegistrar.unregisterFeatureCapacityChangeEventListener(listener,
                        featureCapacityEventParametersList);
            }
        }

    }

    /**
     * Adds to the two caller-supplied collections from the group's XML product configuration,
     * without clearing them first. Feature capacity event parameters are added only when the
     * parameter list exists and holds at least one entry. Configured event names are converted by
     * getEventTypeSet and added to the type set.
     */
    private void computeEvents(Set<EventType> eventTypes, List<FeatureCapacityEventParameters> featureCapacityEventParametersList)
            throws AutopassJException {
        XMLProductConfigurationManager anXMLProductConfigurationManager = ConfigurationManager.getConfiguration(groupName)
                .getXMLProductConfigurationManager();

        Events eventList = anXMLProductConfigurationManager.getEventList();

        // The chained checks stop at the first absent level. A configuration without capacity
        // parameters therefore leaves the parameter list untouched instead of failing on null.
        if (anXMLProductConfigurationManager.getFeatureCapacityEventParameterList() != null
                && anXMLProductConfigurationManager.getFeatureCapacityEventParameterList()
                        .getFeatureCapacityEventParameter() != null
                && anXMLProductConfigurationManager.getFeatureCapacityEventParameterList()
                        .getFeatureCapacityEventParameter().size() > 0) {
            featureCapacityEventParametersList.addAll(ConfigurationManager.getFeatureCapacityEventParameters(
                    anXMLProductConfigurationManager.getFeatureCapacityEventParameterList().getFeatureCapacityEventParameter()));
        }

        // Event names are copied into a plain list for getEventTypeSet; a null event list yields
        // an empty name list.
        List<String> events = new ArrayList<String>();
        if (eventList != null) {
            for (String event : eventList.getEvent()) {
                events.add(event);
            }
        }
        eventTypes.addAll(ConfigurationManager.getEventTypeSet(events));
    }
    
    /**
     * <p>To register the instance if AutopassUsageListner which would register for the events registered in pd file with the
     * autopass handler</p>
     * @param eventTypes
     * @param featureCapacityEventParametersList
     * @throws AutopassJException
     */
    private void configureEventTypeListStore(Set<EventType> eventTypes, List<FeatureCapacityEventParameters> featureCapacityEventParametersList) throws AutopassJException{
         EventListenerRegistrar autopassEventListenerRegistrar = null;
         List<AutopassEvent> cachedEvents = null;
            // Nothing happens until a store has been set, because the new listener writes into it.
            if (usagePersistenceStore != null) {
                // This single listener receives live events from now on and writes each into the
                // current store.
                AutopassEventListener anAutopassEventListener = computeEventTypeListStore(autopassjProperties);
                List<AutopassEventListener> listeners = new ArrayList<AutopassEventListener>();
                listeners.add(anAutopassEventListener);
                // The registrar is looked up with the same group and pd file path that
                // unregisterEventListeners uses.
                autopassEventListenerRegistrar = ConfigurationManager.getConfiguration(groupName).getAutopassEventManager(autopassjProperties.getProperty("autopassj.pd.file.path"));
                try {
                    // The cache is read before the synchronize listener is unregistered. This
                    // captures the backlog gathered while no store existed.
                    if (listnerToSynchronize != null) {
                        cachedEvents = listnerToSynchronize.getAutopassEvents();
                    }

                    // The steps run in a fixed order: detach the synchronize listener, write the
                    // backlog, then register the persistence listener. As a result the backlog is
                    // written before the new listener is registered.
                    unregisterEventListeners(eventTypes, featureCapacityEventParametersList);
                    // Only cached events whose type is among the configured types are written; see
                    // persistEventsToStore.
                    persistEventsToStore(cachedEvents, eventTypes);

                    // The persistence listener takes over the same event types and feature
                    // capacity parameters that the synchronize listener was just removed from.
                    autopassEventListenerRegistrar.registerEventListeners(listeners, ConfigurationManager.eventListDetails(eventTypes));

                    autopassEventListenerRegistrar.registerFeatureCapacityChangeEventListener(anAutopassEventListener,
                            featureCapacityEventParametersList);
                }catch (AutopassJException argException) {
                    final String message = MESSAGES.getFormattedMessage("exception.config.autopass.usage.event.type.store.instance.creation.error", argException.getMessage(),autopassEventListenerRegistrar);
                    LOG.error("configureEventTypeListStore", message);
                    throw new AutopassJException(14525, message);
                }
        }
    }
    
    /**
     * Replays cached events into the store, skipping null entries and events whose type is not in
     * the configured set; a null or empty list does nothing. For example, cached LICENSE_ADDED,
     * null and FLOATING_CHECKOUT entries with configured types {LICENSE_ADDED, CUSTOM} lead to
     * exactly one persistLicenseEvent call.
     */
    private void persistEventsToStore(List<AutopassEvent> argCachedEvents, Set<EventType> argEventTypes){
        
        
        //Add all collected events to persist
        if(argCachedEvents != null && argCachedEvents.size() > 0){
            for (AutopassEvent eventToStore : argCachedEvents)
            {
                if (eventToStore != null && argEventTypes.contains(eventToStore.getEventType()))
                {
                    // Persist the event to the store
                    persistAutopassEvent(eventToStore);
                }
            }
        }
    }
    
    /**
     * <p> To store the autopass event to persistent store </p>
     */
    private void persistAutopassEvent( final AutopassEvent argAutopassEvent ) {
 
        // Declare specialized event objects
        ConsumableEvent conEvent = null;
        // Each case casts to the event class for its type and calls the matching persist method on
        // the store held at that moment. The cast relies on each type being carried by that class;
        // a mismatch throws ClassCastException.
        CustomEvent customEvent = null;
        LicenseEvent licEvent=null;
        FloatingEvent floatingEvent = null;
        FeatureActivationEvent argFeatureActivationEvent = null;
        FeatureExpiryEvent argFeatureExpiryEvent = null;
        FeatureCapacityChangedEvent argFeatureCapacityChangedEvent = null;
        InsufficientCapacityEvent argInsufficientCapacityEvent = null;
        UsageEvent argUsageEvent = null;
        OverageEvent argOverageEvent = null;

        // Determine type of event
        switch ( argAutopassEvent.getEventType() ) {

        // All five license types, from added through expiry, go to persistLicenseEvent.
        case LICENSE_ADDED :
            licEvent = (LicenseEvent) argAutopassEvent;
            usagePersistenceStore.persistLicenseEvent(licEvent);
            break;
        case LICENSE_DELETED :
            licEvent = (LicenseEvent) argAutopassEvent;
            usagePersistenceStore.persistLicenseEvent(licEvent);
            break;
        case LICENSE_ABOUT_TO_EXPIRE :
            licEvent = (LicenseEvent) argAutopassEvent;
            usagePersistenceStore.persistLicenseEvent(licEvent);
            break;
        case LICENSE_JUST_EXPIRED :
            licEvent = (LicenseEvent) argAutopassEvent;
            usagePersistenceStore.persistLicenseEvent(licEvent);
            break;
        case LICENSE_EXPIRY:
            licEvent = (LicenseEvent) argAutopassEvent;
            usagePersistenceStore.persistLicenseEvent(licEvent);
            break;
            
        // Floating, commuter and remote commuter types all go to persistFloatingEvent.
        case FLOATING_CHECKOUT :
        	floatingEvent = ( FloatingEvent ) argAutopassEvent;
        	usagePersistenceStore.persistFloatingEvent(floatingEvent);
        	break;
            
        case FLOATING_CHECKIN:
        	floatingEvent = ( FloatingEvent ) argAutopassEvent;
        	usagePersistenceStore.persistFloatingEvent(floatingEvent);
        	break;
            
        case FLOATING_RENEW :
        	floatingEvent = ( FloatingEvent ) argAutopassEvent;
        	usagePersistenceStore.persistFloatingEvent(floatingEvent);
        	break;
            
        case FLOATING_REVOKE :
        	floatingEvent = ( FloatingEvent ) argAutopassEvent;
        	usagePersistenceStore.persistFloatingEvent(floatingEvent);
        	break;
            
        case COMMUTER_CHECKOUT :
        	floatingEvent = ( FloatingEvent ) argAutopassEvent;
        	usagePersistenceStore.persistFloatingEvent(floatingEvent);
        	break;
            
        case COMMUTER_CHECKIN:
        	floatingEvent = ( FloatingEvent ) argAutopassEvent;
        	usagePersistenceStore.persistFloatingEvent(floatingEvent);
        	break;

        case COMMUTER_RENEW :
        	floatingEvent = ( FloatingEvent ) argAutopassEvent;
        	usagePersistenceStore.persistFloatingEvent(floatingEvent);
        	break;
            
        case REMOTE_COMMUTER_LICENSE_ADDED :
        	floatingEvent = ( FloatingEvent ) argAutopassEvent;
        	usagePersistenceStore.persistFloatingEvent(floatingEvent);
        	break;
            
        case REMOTE_COMMUTER_CHECKOUT :
        	floatingEvent = ( FloatingEvent ) argAutopassEvent;
        	usagePersistenceStore.persistFloatingEvent(floatingEvent);
        	break;
            
        case REMOTE_COMMUTER_CHECKIN :
        	floatingEvent = ( FloatingEvent ) argAutopassEvent;
        	usagePersistenceStore.persistFloatingEvent(floatingEvent);
        	break;

        // Consumable, VUD and tracker types all go to persistConsumableEvent.
        case CONSUMABLE_CONSUMPTION:
        	conEvent = ( ConsumableEvent ) argAutopassEvent;
        	usagePersistenceStore.persistConsumableEvent(conEvent);
        	break;

        case CONSUMABLE_RELEASE :
        	conEvent = ( ConsumableEvent ) argAutopassEvent;
        	usagePersistenceStore.persistConsumableEvent(conEvent);
        	break;

        case VUD_CONSUMPTION :
        	conEvent = ( ConsumableEvent ) argAutopassEvent;
        	usagePersistenceStore.persistConsumableEvent(conEvent);
        	break;

        case VUD_RELEASE :
        	conEvent = ( ConsumableEvent ) argAutopassEvent;
        	usagePersistenceStore.persistConsumableEvent(conEvent);
        	break;
            
        case VUD_CYCLE_END :
        	conEvent = ( ConsumableEvent ) argAutopassEvent;
        	usagePersistenceStore.persistConsumableEvent(conEvent);
        	break;
            
        case VUD_PEAK_CONSUMPTION :
        	conEvent = ( ConsumableEvent ) argAutopassEvent;
        	usagePersistenceStore.persistConsumableEvent(conEvent);
        	break;
            
        case TRACKER_CONSUMPTION :
        	conEvent = ( ConsumableEvent ) argAutopassEvent;
        	usagePersistenceStore.persistConsumableEvent(conEvent);
        	break;
   
        case TRACKER_RELEASE :
        	conEvent = ( ConsumableEvent ) argAutopassEvent;
        	usagePersistenceStore.persistConsumableEvent(conEvent);
        	break;
   

        // Custom events have their own persist method and cast.
        case CUSTOM :
        	customEvent = ( CustomEvent ) argAutopassEvent;
        	usagePersistenceStore.persistCustomEvent(customEvent);
        	break;
        
		// Explicit and implicit activation share persistFeatureActivationEvent, just as both
		// expiry types share persistFeatureExpiryEvent.
		case EXPLICIT_FEATURE_ACTIVATION:
			argFeatureActivationEvent = ( FeatureActivationEvent ) argAutopassEvent;
			usagePersistenceStore.persistFeatureActivationEvent(argFeatureActivationEvent);
			break;
		case IMPLICIT_FEATURE_ACTIVATION:
			argFeatureActivationEvent = ( FeatureActivationEvent ) argAutopassEvent;
			usagePersistenceStore.persistFeatureActivationEvent(argFeatureActivationEvent);
			break;
		case IMPLICIT_FEATURE_EXPIRY:
			argFeatureExpiryEvent = ( FeatureExpiryEvent ) argAutopassEvent;
			usagePersistenceStore.persistFeatureExpiryEvent(argFeatureExpiryEvent);
			break;
		case EXPLICIT_FEATURE_EXPIRY:
			argFeatureExpiryEvent = ( FeatureExpiryEvent ) argAutopassEvent;
			usagePersistenceStore.persistFeatureExpiryEvent(argFeatureExpiryEvent);
			break;
		// Capacity change, insufficient capacity, usage and overage events each go to their own
		// persist method.
		case FEATURE_CAPACITY_CHANGED:
			argFeatureCapacityChangedEvent = ( FeatureCapacityChangedEvent ) argAutopassEvent;
			usagePersistenceStore.persistFeatureCapacityChangedEvent(argFeatureCapacityChangedEvent);
			break;
		case INSUFFICIENT_CAPACITY:
			argInsufficientCapacityEvent = ( InsufficientCapacityEvent ) argAutopassEvent;
			usagePersistenceStore.persistInsufficientCapacityEvent(argInsufficientCapacityEvent);
			break;
		case USAGE_EVENT:
			argUsageEvent = ( UsageEvent ) argAutopassEvent;
			usagePersistenceStore.persistUsageEvent(argUsageEvent);
			break;
		case OVERAGE_EVENT:
			argOverageEvent = ( OverageEvent ) argAutopassEvent;
			usagePersistenceStore.persistOverageEvent(argOverageEvent);
			break;

        // Any event type without a case reaches this empty default and is dropped without error.
        default:
        }
    }
    
    /**
     * Returns the store set by the success callback or by the setter, or null while neither has
     * happened.
     */
    public AutoPassUsagePersistence getUsagePersistenceStore() {
        return usagePersistenceStore;
    }

    /**
     * Replacing the store changes the target of later persistAutopassEvent calls only. It does not
     * update the ConfigurationBean or the listener already built with the earlier store.
     */
    public void setUsagePersistenceStore(AutoPassUsagePersistence argUsagePersistenceStore) {
        this.usagePersistenceStore = argUsagePersistenceStore;
    }

    /**
     * Returns null until a failure is reported or set; a later successful callback does not clear
     * it.
     */
    public Exception getUsageException() {
        return usageException;
    }
    
    /**
     * Lets callers set or clear the recorded exception; the handler itself writes it only on the
     * failure path of onUsageConfiguration.
     */
    public void setUsageException(Exception argUsageException) {
        this.usageException = argUsageException;
    }
    
    
    /**
     * Builds the listener that writes live events into the store held when this is called, which
     * configureEventTypeListStore has already checked to be non-null.
     */
    private AutopassEventListener computeEventTypeListStore(Properties argAutopassJProperties) throws AutopassJException
    {
        return new UsagePersistenceListener(usagePersistenceStore);
    }
}
