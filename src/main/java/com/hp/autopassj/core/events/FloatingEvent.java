/*
 * Two constructors hand the common event fields to the superclass, one of them with an explicit
 * event id and time. They keep the License apart from those fields, and only the getter reads it.
 */
package com.hp.autopassj.core.events;

import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;

/**
 * Event carrying the details of a floating license.
 */
public class FloatingEvent extends AbstractAutopassEvent {      
    /**
     * This field is not final, but no setter exists, so it keeps the License passed at
     * construction.
     */
    private License floatingLicense;

    public FloatingEvent(EventType argEventType, String argAutopassGroup,
    					 String argProductCode, String argProductVersion, String argProductDescription,
                         License argLicense, int argFeatureId, String argFeatureVersion,
                         AutopassEvent.FEATURE_TYPE argFeatureType, Lock argLock) {
        
        // The License comes before the feature id in this parameter list, unlike the superclass
        // call's order, so callers must match this signature.
        super(argEventType, argAutopassGroup, argProductCode, argProductVersion, argProductDescription, argFeatureId, argFeatureVersion, argFeatureType, argLock);
        floatingLicense = argLicense;
    }
    
    // Variant taking an explicit event id and event time
    public FloatingEvent(EventType argEventType, String argAutopassGroup,
			 String argProductCode, String argProductVersion, String argProductDescription,
            License argLicense, int argFeatureId, String argFeatureVersion,
            AutopassEvent.FEATURE_TYPE argFeatureType, Lock argLock , String argEventId , long argEventTimeMillis) {
    
    	super(argEventType, argAutopassGroup, argProductCode, argProductVersion, argProductDescription, argFeatureId, argFeatureVersion, argFeatureType, argLock , argEventId , argEventTimeMillis);
        floatingLicense = argLicense;
    }
    
    /**
     * Returns the stored License reference, which may be null if null was passed in.
     */
    public License getFloatingLicenseDetails() {
        return floatingLicense;
    }
}
