/*
 * Usage event that adds used, available, requested and overage-allowed capacities plus a license
 * key to the common fields passed to the superclass. Both constructors reject a null feature type
 * with error 7080, and the second one also forwards an explicit event id and time. All instance
 * fields are final and read only through getters.
 */
package com.hp.autopassj.core.events;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.exception.AutopassJException;

public class UsageEvent extends AbstractAutopassEvent { 
    private final long usedCapacity;
	/**
	 * The value is kept exactly as supplied. It is not derived from the used or requested
	 * capacity.
	 */
	private final long availableCapacity; //Remaining capacity
	private final long requestedCapacity;
	private final long overageAllowedCapacity;
	private final String licenseKey;
	
	private static final Package PACKAGE = UsageEvent.class.getPackage();
	private static MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    
    /**
     * The constructor takes the capacities in the order used, available, requested,
     * overage-allowed. Callers must keep that order, because all four are long values and the
     * compiler cannot catch a swap.
     */
    public UsageEvent(EventType argEventType, String argAutopassGroup, 
            String argProductCode, String argProductVersion, String argProductDescription,
            int argFeatureId, String argFeatureVersion, AutopassEvent.FEATURE_TYPE argFeatureType,
            long argUsedCapacity, long argAvailableCapacity, long argRequestedCapacity,
            long argOverageAllowedCapacity, Lock argLock , String argLicenseKey) throws AutopassJException{                
        
        // The superclass call must be first, so it receives the feature type before the null check
        // runs.
        super(argEventType, argAutopassGroup, argProductCode, argProductVersion, argProductDescription, argFeatureId, argFeatureVersion, argFeatureType, argLock);
		// On null the exception is thrown before any final field is set, so no object results.
		if(argFeatureType == null){
			throw new AutopassJException(7080,MESSAGES.getMessage("exception.feature.featuretype.cannot.be.null"));
		} else{
			// The capacities are stored without checks. For example, used 80, available 20 and
			// requested 10 are kept as is, with nothing comparing requested against available.
			usedCapacity  = argUsedCapacity;
			requestedCapacity = argRequestedCapacity;
			availableCapacity = argAvailableCapacity;
			overageAllowedCapacity = argOverageAllowedCapacity; //This is overage allowed capacity
			
			licenseKey = argLicenseKey;
		}
    }
    
    // Variant taking an explicit event id and event time
    public UsageEvent(EventType argEventType, String argAutopassGroup, 
            		 String argProductCode, String argProductVersion, String argProductDescription,
                     int argFeatureId, String argFeatureVersion, AutopassEvent.FEATURE_TYPE argFeatureType,
                     long argUsedCapacity, long argAvailableCapacity, long argRequestedCapacity,
                     long argOverageAllowedCapacity, Lock argLock , String argLicenseKey , String argEventId, long argEventTimeMillis) throws AutopassJException{       
        
        // Same as the first constructor, except that the explicit event id and event time go to
        // the superclass's longer constructor.
        super(argEventType, argAutopassGroup, argProductCode, argProductVersion, argProductDescription, argFeatureId, argFeatureVersion, argFeatureType, argLock , argEventId , argEventTimeMillis);
		// This repeats the first constructor's null check and error code 7080, so both
		// constructors reject null the same way.
		if(argFeatureType == null){
			throw new AutopassJException(7080,MESSAGES.getMessage("exception.feature.featuretype.cannot.be.null"));
		} else{
			usedCapacity  = argUsedCapacity;
			requestedCapacity = argRequestedCapacity;
			availableCapacity = argAvailableCapacity;
			overageAllowedCapacity = argOverageAllowedCapacity;
			licenseKey = argLicenseKey;
		}
    }
    
    public long getUsedCapacity() {
        return usedCapacity;
    }
    
    /**
     * Returns the remaining capacity exactly as the creator supplied it.
     */
    public long getAvailableCapacity() {
    	return availableCapacity;
    }
    
    public long getRequestedCapacity() {
		return requestedCapacity;
	}
    
    public long getOverageAllowedCapacity() {
        return overageAllowedCapacity;
    }

    
    /**
     * Returns the key string as passed in. It may be null, since neither constructor checks it.
     */
    public String getLicenseKey() {
        return licenseKey;
    }
}
