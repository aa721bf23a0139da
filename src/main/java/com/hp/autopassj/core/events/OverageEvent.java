/*
 * Overage event that adds an overage capacity, a requested capacity, an overage-allowed capacity
 * and a license key to the common fields passed to the superclass. Both constructors reject a null
 * feature type with error 7080. The second constructor also forwards an explicit event id and
 * time. All instance fields are final and have only getters.
 */
package com.hp.autopassj.core.events;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.exception.AutopassJException;

public class OverageEvent extends AbstractAutopassEvent {                        
    private final long overageCapacity;
    private final long requestdCapacity;
    private final long overageAllowedCapacity;
    private final String licenseKey;
    private static final Package PACKAGE = OverageEvent.class.getPackage();
	private static MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
        
    public OverageEvent(EventType argEventType, String argAutopassGroup, 
            String argProductCode, String argProductVersion, String argProductDescription,
            int argFeatureId, String argFeatureVersion, AutopassEvent.FEATURE_TYPE argFeatureType, long argOverageCapacity, 
            long argRequestdCapacity, long argOverageAllowedCapacity, Lock argLock, String argLicenseSignature) throws AutopassJException{

        // Java requires the superclass call to come first, so the superclass receives the feature
        // type before the null check below runs.
        super(argEventType, argAutopassGroup, argProductCode, argProductVersion, argProductDescription, argFeatureId, argFeatureVersion, argFeatureType, argLock);
        // Because the fields are final, the exception path leaves them unset. No object is
        // produced in that case, and the caller gets an AutopassJException instead.
        if(argFeatureType == null){
        	throw new AutopassJException(7080,MESSAGES.getMessage("exception.feature.featuretype.cannot.be.null"));
		}else{
			overageCapacity = argOverageCapacity;
			requestdCapacity  = argRequestdCapacity;
			overageAllowedCapacity    = argOverageAllowedCapacity;
			// The parameter is named as a signature but is stored and exposed as the license key.
			licenseKey = argLicenseSignature;
		}
        
    }
    
    // Variant taking an explicit event id and event time
    public OverageEvent(EventType argEventType, String argAutopassGroup, 
            		 String argProductCode, String argProductVersion, String argProductDescription,
                     int argFeatureId, String argFeatureVersion, AutopassEvent.FEATURE_TYPE argFeatureType, long argOverageCapacity, 
                     long argRequestdCapacity, long argOverageAllowedCapacity, Lock argLock, String argLicenseSignature , String argEventId, long argEventTimeMillis) throws AutopassJException{

    	// The superclass call again comes first, carrying the explicit event id and time, and then
    	// the null check repeats.
    	super(argEventType, argAutopassGroup, argProductCode, argProductVersion, argProductDescription, argFeatureId, argFeatureVersion, argFeatureType, argLock , argEventId , argEventTimeMillis);
    	if(argFeatureType == null){
    		throw new AutopassJException(7080,MESSAGES.getMessage("exception.feature.featuretype.cannot.be.null"));
    	}else{
    		overageCapacity = argOverageCapacity;
    		requestdCapacity  = argRequestdCapacity;
    		overageAllowedCapacity    = argOverageAllowedCapacity;
    		licenseKey = argLicenseSignature;
    	}

    }
    
    /**
     * No relation among the three capacities is enforced. For example, overage 20, requested 120
     * and overage-allowed 50 are stored as given.
     */
    public long getOverageCapacity() {
        return overageCapacity;
    }
    
    public long getRequestdCapacity() {
        return requestdCapacity;
    }
    
    public long getOverageAllowedCapacity() {
        return overageAllowedCapacity;
    }
    
    public String getLicenseKey() {
        return licenseKey;
    }
}
