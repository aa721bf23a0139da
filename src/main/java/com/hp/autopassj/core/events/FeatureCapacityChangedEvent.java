package com.hp.autopassj.core.events;

import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.license.Lock;

import java.util.Set;

/**
 * An event that is raised when the capacity of a particular Feature changes.
 */
public class FeatureCapacityChangedEvent extends AbstractAutopassEvent {
    
    /**
     * The Feature inside the feature family of the Feature License for which an Event 
     * was raised as a result of Feature Capacity change
     */
    private final Feature capacityChangedFeature;
    /**
     * The Actual Aggregated Capacity for capacityChangedFeature at the time of invoking the Feature Capacity Change Listeners
     */
    private final long actualCapacity;
    /**
     * The Actual Aggregated Capacity for capacityChangedFeature at the time of raising the Feature Capacity Change Event from the 
     * AutopassJ core.
     */
    private final long currentCapacity;
    /**
     * The Listener, which have been registered for this event
     */
    private final Set<AutopassEventListener> listenerSet;
    
    /**
     * Parameterized Constructor
     * @param argEventType The EventType of the event
     * @param argAutopassGroup The Autopass Group for which this event is generated
     * @param argProductCode The product code of the product for which this event is generated
     * @param argProductVersion The product version of the product for which this event is generated.
     * @param argProductDescription Product Description of the product for which this event is generated
     * @param argFeatureId The feature Id of the feature to which this event relates 
     * @param argFeatureVersion The feature version of the feature to which this event relates
     * @param argFeatureType The FEATURE_TYPE of the Feature for which this event is generated
     * @param argCapacityChangedFeature The Feature inside the feature family of the Feature License for which an Event 
      * was raised as a result of Feature Capacity change
     * @param argActualCapacity The Actual Aggregated Capacity for capacityChangedFeature at the time of invoking the Feature Capacity Change Listeners
     * @param argCurrentCapacity The Actual Aggregated Capacity for capacityChangedFeature at the time of raising the Feature Capacity Change Event from the 
     * AutopassJ core.
     * @param argLock The Lock in which this event occurred
     * @param argListenerSet The Listener, which have been registered for this event
     */
    public FeatureCapacityChangedEvent(EventType argEventType, String argAutopassGroup, String argProductCode,
            String argProductVersion, String argProductDescription, int argFeatureId, String argFeatureVersion, FEATURE_TYPE argFeatureType, Feature argCapacityChangedFeature, long argActualCapacity,
            long argCurrentCapacity, Lock argLock,  Set<AutopassEventListener> argListenerSet) {
        // The listener set is stored as given. EventQueueManager dispatches to this set instead of
        // looking up registered listeners for this type.
        super(argEventType, argAutopassGroup, argProductCode, argProductVersion, argProductDescription, argFeatureId, argFeatureVersion, argFeatureType, argLock);
        this.capacityChangedFeature = argCapacityChangedFeature;
        this.actualCapacity = argActualCapacity;
        this.currentCapacity = argCurrentCapacity;
        // The reference is stored as given, so later changes by the caller are seen at dispatch. A
        // null or empty set means no listener is notified.
        this.listenerSet = argListenerSet;
    }
    /**
     * Called when an instance of FeatureCapacityChangedEvent needs to be created with specific values for 
     * event Id and event generation time.
     * @param argEventType The EventType of the event
     * @param argAutopassGroup The Autopass Group for which this event is generated
     * @param argProductCode The product code of the product for which this event is generated
     * @param argProductVersion The product version of the product for which this event is generated.
     * @param argProductDescription Product Description of the product for which this event is generated
     * @param argFeatureId The feature Id of the feature to which this event relates 
     * @param argFeatureVersion The feature version of the feature to which this event relates
     * @param argFeatureType The FEATURE_TYPE of the Feature for which this event is generated
     * @param argCapacityChangedFeature The Feature inside the feature family of the Feature License for which an Event 
      * was raised as a result of Feature Capacity change
     * @param argActualCapacity The Actual Aggregated Capacity for capacityChangedFeature at the time of invoking the Feature Capacity Change Listeners
     * @param argCurrentCapacity The Actual Aggregated Capacity for capacityChangedFeature at the time of raising the Feature Capacity Change Event from the 
     * AutopassJ core.
     * @param argLock The Lock in which this event occurred
     * @param argListenerSet The Listener, which have been registered for this event
     * @param argEventId The Event Id
     * @param argEventTimeMillis The time stamp with respect to which this event was generated in milliseconds after January 1, 1970 UTC
     */
    public FeatureCapacityChangedEvent(EventType argEventType, String argAutopassGroup, String argProductCode,   
            String argProductVersion, String argProductDescription, int argFeatureId, String argFeatureVersion, FEATURE_TYPE argFeatureType, Feature argCapacityChangedFeature, long argActualCapacity,
            long argCurrentCapacity, Lock argLock,  Set<AutopassEventListener> argListenerSet, String argEventId, long argEventTimeMillis) {
        // This variant keeps a supplied event id and timestamp instead of generating new ones.
        super(argEventType, argAutopassGroup, argProductCode, argProductVersion, argProductDescription, argFeatureId, argFeatureVersion, argFeatureType, argLock, argEventId, argEventTimeMillis);
        this.capacityChangedFeature = argCapacityChangedFeature;
        this.actualCapacity = argActualCapacity;
        this.currentCapacity = argCurrentCapacity;
        this.listenerSet = argListenerSet;
    }
    /**
     * Returns the Feature inside the feature family of the Feature License for which an Event was raised as a result of Feature Capacity change
     * @return the Feature inside the feature family of the Feature License for which an Event was raised as a result of Feature Capacity change.
     */
    public Feature getCapacityChangedFeature() {
        return this.capacityChangedFeature;
    }
    /**
     * Returns the actualCapacity for Feature in this Listener.
     * @return the actualCapacity for Feature in this Listener.
     */
    public long getActualCapacity() {
        return this.actualCapacity;
    }
    /**
     * Returns the current consolidated Capacity for Feature in this Listener.
     * @return the current consolidated Capacity for Feature in this Listener.
     */
    public long getCurrentCapacity() {
        return this.currentCapacity;
    }
    /**
     * Method to return Listener Set for this Event
     * @return the listenerSet
     */
    Set<AutopassEventListener> getListenerSet() {
        // Package-private, so only the events package, including the dispatcher, can read the
        // listeners.
        return this.listenerSet;
    }
}
