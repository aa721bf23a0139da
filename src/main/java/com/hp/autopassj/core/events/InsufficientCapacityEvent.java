/*
 * Carries a requested capacity, an available capacity and a map from Feature to a long value
 * alongside the common event fields given to the superclass. Both constructors set the same three
 * fields, and the second one also forwards an explicit event id and time. All fields are final and
 * have only getters.
 */
package com.hp.autopassj.core.events;

import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.license.Lock;

import java.util.Map;

/** Event describing a capacity request whose requested capacity exceeds the available capacity.
 */
public class InsufficientCapacityEvent extends AbstractAutopassEvent {
    private final long                 requestedCapacity;  
    private final long                 availableCapacity;
    /**
     * The map is stored by reference, with no copy made here, so later changes by the creator show
     * through getFeaturesPriorityMap.
     */
    private final Map<Feature, Long>  featuresPriorityMap; 
    
    public InsufficientCapacityEvent(EventType argEventType, String argAutopassGroup, 
            String argProductCode, String argProductVersion, String argProductDescription,
            int argFeatureId, String argFeatureVersion, AutopassEvent.FEATURE_TYPE argFeatureType, 
            long argRequestedCapacity, long argAvailableCapacity, Map<Feature, Long> argFeaturesPriorityMap,
            Lock argLock) {                
        
        super(argEventType, argAutopassGroup, argProductCode, argProductVersion, argProductDescription, argFeatureId, argFeatureVersion, argFeatureType, argLock);
        // Nothing here checks that the requested capacity exceeds the available capacity. The two
        // values are stored as given, for example requested 50 and available 30.
        requestedCapacity   = argRequestedCapacity;
        availableCapacity   = argAvailableCapacity;
        featuresPriorityMap = argFeaturesPriorityMap;
    }   
    
    // Variant taking an explicit event id and event time
    public InsufficientCapacityEvent(EventType argEventType, String argAutopassGroup, 
            		 String argProductCode, String argProductVersion, String argProductDescription,
            		 int argFeatureId, String argFeatureVersion, AutopassEvent.FEATURE_TYPE argFeatureType, 
            		 long argRequestedCapacity, long argAvailableCapacity, Map<Feature, Long> argFeaturesPriorityMap,
                     Lock argLock , String argEventId , long argEventTimeMillis) {                
    
		super(argEventType, argAutopassGroup, argProductCode, argProductVersion, argProductDescription, argFeatureId, argFeatureVersion, argFeatureType, argLock , argEventId , argEventTimeMillis);
    	requestedCapacity   = argRequestedCapacity;
    	availableCapacity   = argAvailableCapacity;
    	featuresPriorityMap = argFeaturesPriorityMap;
	}   

    public long getRequestedCapacity() {
        return requestedCapacity;
    }
    
    public long getAvailableCapacity() {
        return availableCapacity;
    }

    /**
     * This returns the same map instance the constructor received, so callers that modify it
     * change the event's contents.
     */
    public Map<Feature, Long> getFeaturesPriorityMap() {
        return featuresPriorityMap;
    }
}
