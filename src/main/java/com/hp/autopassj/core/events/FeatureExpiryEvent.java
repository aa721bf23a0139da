/*
 * Expiry event that adds the expired Feature to the common event data, which both constructors
 * pass on to the superclass. The second constructor also forwards an explicit event id and event
 * time.
 */
package com.hp.autopassj.core.events;

import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.license.Lock;

public class FeatureExpiryEvent extends AbstractAutopassEvent {   
    private final Feature expiredFeature;

    /**
     * The Feature is stored exactly as given; nothing here checks that it matches the feature id
     * and version passed to the superclass.
     */
    public FeatureExpiryEvent(EventType argEventType, String argAutopassGroup, 
            String argProductCode, String argProductVersion, String argProductDescription,
            int argFeatureId, String argFeatureVersion, AutopassEvent.FEATURE_TYPE argFeatureType, Feature argFeature ,Lock argLock) {
        
        super(argEventType, argAutopassGroup, argProductCode, argProductVersion, argProductDescription, argFeatureId, argFeatureVersion, argFeatureType, argLock);
		expiredFeature = argFeature;        
    }
    
    public Feature getExpiredFeature() {
        return expiredFeature;
    }
    
    // Variant taking an explicit event id and event time
    public FeatureExpiryEvent(EventType argEventType, String argAutopassGroup, 
            String argProductCode, String argProductVersion, String argProductDescription,
            int argFeatureId, String argFeatureVersion, AutopassEvent.FEATURE_TYPE argFeatureType, Feature argFeature ,Lock argLock, String argEventId , long argEventTimeMillis) {
        
        // This constructor is the same as the first except that the event id and event time go to
        // the superclass's longer constructor.
        super(argEventType, argAutopassGroup, argProductCode, argProductVersion, argProductDescription, argFeatureId, argFeatureVersion, argFeatureType, argLock, argEventId , argEventTimeMillis);
		expiredFeature = argFeature;        
    }
}
