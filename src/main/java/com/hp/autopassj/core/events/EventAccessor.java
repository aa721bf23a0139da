/*
 * Acts as the event-side facade for one group and product context. Custom events are built from
 * the product code, version and description read from the event manager at construction, then
 * handed back to that manager through queueEvent. Retrieval and purge calls go to a usage store
 * manager that stays null until setUsageStoreManager is called; until then, retrievals return null
 * and purges do nothing. Each useFeature variant looks up the group's configuration, fires a
 * lock-detected event with the AutopassJ reference set by setAutopass, and then delegates usage
 * accounting to the group's license handler.
 */
package com.hp.autopassj.core.events;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.config.ConfigurationBean;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.persistence.sync.facilitator.UsageStoreManager;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Implementation of {@link com.hp.autopassj.core.events.EventAccess EventAccess}.
 *
 */
public class EventAccessor implements EventAccess {

    /**
     * The class name
     */
	private static final String CLASS = EventAccessor.class.getName();

    /**
     * The logger
     */
    private static final Logger LOG = Logger.getLogger(CLASS);

    /**
     * The event manager
     */
    private final AutopassEventManager aem;
	/**
	 * Key passed to ConfigurationManager.getConfiguration on every useFeature and
	 * setMaxOverageAllowed call, so configuration is resolved per call rather than held by this
	 * object.
	 */
	private final String autopassGroup;
	private final String productCode;
    private final String productVersion;
    private final String productDescription;
    private final String productContext;
    /**
     * Not final and not set by the constructor; it is null until setUsageStoreManager runs, and
     * every store-backed method checks it before delegating.
     */
    private UsageStoreManager usageStoreManager;
	
	/**
	 * Null until setAutopass is called; it is passed unchanged to generateLockDetectedEvent in
	 * every useFeature variant.
	 */
	private AutopassJ autopass;

    /**
     * Reference to this package entity
     */
    private static final Package PACKAGE = EventAccessor.class.getPackage();

    /**
     * The messages resource
     */
    private static MessageImpl MESSAGES;
    
    /**
     * Initialize the message source
     */
    static {
        MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    }
	
	/**
     * Creates an event accessor for the given group and product context, taking the product
     * attributes from the given event manager.
     * 
     */
	public EventAccessor(String argAutopassGroup, String argProductContext, AutopassEventManager argAEM)
	{
		autopassGroup      = argAutopassGroup;
		aem                = argAEM;      
		productContext     = argProductContext;  		
		// Product attributes are copied once here from the event manager, so each custom event
		// created later carries these values even if the manager's getters would now return
		// others.
		productCode        = aem.getProductCode();
		productVersion     = aem.getProductVersion();
		productDescription = aem.getProductDescription();
	}
		
	@Override
	public CustomEvent notifyCustomEvent(String argCustomEventType, String argCustomerID, String argUserID, int argUserCapacity, int argFeatureID, 
	                                     String argFeatureVersion, AutopassEvent.FEATURE_TYPE argFeatureType, Lock argLock, String argModule, String argActivity, Map<String, String> argCustomAttributeMap) 
	{
		CustomEvent aCustomEvent = null ;
		// If the CustomEvent constructor throws, the exception is only logged and not rethrown, so
		// aCustomEvent stays null and the method returns null, as the interface contract allows.
		try
        {
		    aCustomEvent = new CustomEvent(autopassGroup, productCode, productVersion, productDescription, argFeatureID, argFeatureVersion,
				                           argFeatureType, argLock, argCustomerID, argUserID, argCustomEventType, argModule, argActivity, argCustomAttributeMap, argUserCapacity);
        }
        catch (AutopassJException argException)
        {
            LOG.error("EventAccessor.notifyCustomEvent", argException.getMessage());
        }

		aem.queueEvent(aCustomEvent);
		return aCustomEvent;
	}

    public CustomEvent notifyCustomEvent(String argCustomEventType, String argCustomerID, String argUserID, 
    									 int argUserCapacity, String argCustomMetricName, 
    									 Lock argLock, String argModule, String argActivity, 
    									 Map<String, String> argCustomAttributeMap) 
    {
		CustomEvent aCustomEvent = null ;
		try
        {
            // Unlike the feature-id overload, no feature id, version or type is passed; the custom
            // metric name takes their place in the event.
            aCustomEvent = new CustomEvent(autopassGroup, productCode, productVersion, productDescription,
            							   argCustomMetricName,	argLock, argCustomerID, argUserID,
                                           argCustomEventType, argModule, argActivity,
                                           argCustomAttributeMap, argUserCapacity);
        }
        catch (AutopassJException argException)
        {
            LOG.error("EventAccessor.notifyCustomEvent", argException.getMessage());
        }

		aem.queueEvent(aCustomEvent);
		return aCustomEvent;		
	}

	@Override
	public List<CustomEvent> retrieveCustomEvents(String argCustomEventType, String argCustomerId, String argUserId, 
 			 String argModule, String argActivity, Date argFrom, Date argTo) throws AutopassJException
	{
		List<CustomEvent>   aCustomEventList = null; 
		
 		// Returns null rather than an empty list when no usage store manager has been set.
 		if(usageStoreManager != null)
 			 aCustomEventList = usageStoreManager.retrieveCustomEvents(argCustomEventType, argCustomerId, 
 																	   argUserId, argModule, argActivity, 
 																	   argFrom, argTo);
 		
 		return aCustomEventList;
	}
	
	/**
     * To populate all event type
     *
     * @param argEventTypeSet ignored; replaced by a new set
     * @return a set containing every event type
     *
     */
	private Set<EventType> populateAllEventType(Set<EventType> argEventTypeSet)
	{
        // The argument is never read; the method always builds a fresh set holding every EventType
        // constant.
        List<EventType> aEventTypeList = new ArrayList<EventType>(Arrays.asList(EventType.values()));
        argEventTypeSet = new HashSet<EventType>(aEventTypeList);

        return argEventTypeSet;
	}
	
	
	@Override
	public List<AutopassEvent> retrieveUsageEvents(Set<Feature> argFeatureSet, Date argFrom, Date argTo, Set<EventType> argEventTypeSet) throws AutopassJException
	{
		List<AutopassEvent>   aEventList = null; 

        // A null or empty filter means all event types; for example, an empty set is replaced by a
        // set of every EventType value. Only the local parameter is reassigned, so the caller's
        // set is not changed.
        if(null == argEventTypeSet || argEventTypeSet.isEmpty() == true)
        {
            argEventTypeSet =populateAllEventType(argEventTypeSet);
        }

		if(usageStoreManager != null)
			aEventList = usageStoreManager.retrieveUsageEvents(argFeatureSet, argFrom, argTo, argEventTypeSet);
		
		return aEventList;
	}

	@Override
	public List<AutopassEvent> retrieveLicenseUsageEvents(Set<String> argLicense, Date argFrom, Date argTo, Set<EventType> argEventTypeSet) throws AutopassJException
	{
		List<AutopassEvent>   aEventList = null; 

        // Same all-types default as retrieveUsageEvents; here the filter applies to events for the
        // given license identifiers.
        if(null == argEventTypeSet || argEventTypeSet.isEmpty() == true)
        {
            argEventTypeSet =populateAllEventType(argEventTypeSet);
        }
        
		// Returns null when no usage store manager has been set, even after the event-type default
		// has been applied.
		if(usageStoreManager != null)
			aEventList = usageStoreManager.retrieveLicenseUsageEvents(argLicense, argFrom, argTo, argEventTypeSet);
		
		return aEventList;
	}

	@Override
	public void purgeOthers(int argNumberOfRecords) throws AutopassJException 
	{
	    // purge other events 
		if(usageStoreManager  != null) 
			usageStoreManager.purgeOthers(argNumberOfRecords);		
	}

	@Override
	public void purgeBefore(java.util.Date argDate) throws AutopassJException 
	{
        // purge events before the given date
		if(usageStoreManager  != null) 
			usageStoreManager.purgeBefore(argDate);
		
	}
	
	@Override
	public void useFeature(Feature argFeature, int argUsedCapacity, Lock argLock) throws AutopassJException
	{
		// The lock-detected event is generated first, so the license handler records usage only
		// after generateLockDetectedEvent returns; an exception from that call skips the usage
		// step. The configuration is looked up again on the next line with the same group key.
		ConfigurationBean configurationBean = ConfigurationManager.getConfiguration(autopassGroup);
		configurationBean.getConfigurationManager().generateLockDetectedEvent(autopass, configurationBean, productContext, argLock);
		ConfigurationManager.getConfiguration(autopassGroup).getLicenseHandler().useFeature(productContext, argFeature, argUsedCapacity, argLock);
	}
	
	
	@Override
	public void useFeature(Feature argFeature, int argUsedCapacity, Lock argLock, Date argOnDate) throws AutopassJException
	{
		ConfigurationBean configurationBean = ConfigurationManager.getConfiguration(autopassGroup);
		configurationBean.getConfigurationManager().generateLockDetectedEvent(autopass, configurationBean, productContext, argLock);
		// Same order as the three-argument variant, with argOnDate passed to the license handler
		// for date-based license detection.
		ConfigurationManager.getConfiguration(autopassGroup).getLicenseHandler().useFeature(productContext, argFeature, argUsedCapacity, argLock, argOnDate);
	}

	
	@Override
	public void useFeature(Feature argFeature, int argUsedCapacity, List<License> argLicenseList, Lock argLock, Date argOnDate) throws AutopassJException
	{
		ConfigurationBean configurationBean = ConfigurationManager.getConfiguration(autopassGroup);
		configurationBean.getConfigurationManager().generateLockDetectedEvent(autopass, configurationBean, productContext, argLock);
		// Passes the caller's license list so that detection is limited to those licenses,
		// together with the detection date.
		ConfigurationManager.getConfiguration(autopassGroup).getLicenseHandler().
				useFeature(productContext, argFeature, argUsedCapacity, argLicenseList, argLock, argOnDate);
	}
	
	
	@Override
	public void useFeature(Feature argFeature, int argUsedCapacity, List<License> argLicenseList, Lock argLock) throws AutopassJException
	{
		ConfigurationBean configurationBean = ConfigurationManager.getConfiguration(autopassGroup);
		configurationBean.getConfigurationManager().generateLockDetectedEvent(autopass, configurationBean, productContext, argLock);
		// License-list variant without a date; the lock-detected event is still generated before
		// delegation.
		ConfigurationManager.getConfiguration(autopassGroup).getLicenseHandler().useFeature(productContext, argFeature, argUsedCapacity, argLicenseList, argLock);
	}

	
	@Override
    public void setMaxOverageAllowed(Feature argFeature, int argOverageAllowedCapacity)
    {
		// Unlike useFeature, no lock-detected event is generated here; the call only forwards the
		// feature and overage value, scoped by this accessor's product context.
		ConfigurationManager.getConfiguration(autopassGroup).getLicenseHandler().setMaxOverageAllowed(productContext, argFeature, argOverageAllowedCapacity);
    }


	
	/**
	 * Sets the UsageStoreManager
	 */
	public void setUsageStoreManager(UsageStoreManager argUsageStoreManager) 
	{
		// Must be called before any retrieval or purge call has an effect; passing null turns
		// those calls back into null returns and no-ops.
		usageStoreManager = argUsageStoreManager;
	}
	
	/**
	 * Sets the autopass
	 */
	public void setAutopass(AutopassJ argAutopass) 
	{
		// Should be set before useFeature is called, because the stored reference is what
		// generateLockDetectedEvent receives.
		autopass = argAutopass;
	}

	
}
