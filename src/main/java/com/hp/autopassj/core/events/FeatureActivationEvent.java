package com.hp.autopassj.core.events;

import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.license.Lock;

/**
 * Event raised on Feature activation.
 */
public class FeatureActivationEvent extends AbstractAutopassEvent {
    
    /**
     * The {@link Feature}object that denotes which feature got activated
     */
    private Feature activatedFeature;
    /**
     * Parameterized constructor for the event
     * @param argEventType The EventType of the event
     * @param argAutopassGroup The Autopass Group for which this event is generated
     * @param argProductCode The product code of the product for which this event is generated
     * @param argProductVersion The product version of the product for which this event is generated.
     * @param argProductDescription Product Description of the product for which this event is generated
     * @param argFeatureId The feature Id of the feature to which this event relates 
     * @param argFeatureVersion The feature version of the feature to which this event relates
     * @param argFeatureType The FEATURE_TYPE of the Feature for which this event is generated
     * @param argFeature The {@link Feature} object that denotes which feature got activated
     * @param argLock The Lock in which this event occurred
     */
    public FeatureActivationEvent(EventType argEventType, String argAutopassGroup, String argProductCode,
            String argProductVersion, String argProductDescription, int argFeatureId, String argFeatureVersion, FEATURE_TYPE argFeatureType, Feature argFeature, Lock argLock) {
        // Fields common to all events, including feature type and lock, are handled by the
        // superclass.
        super(argEventType, argAutopassGroup, argProductCode, argProductVersion, argProductDescription, argFeatureId, argFeatureVersion, argFeatureType, argLock);
        this.activatedFeature = argFeature;
    }
    /**
     * Constructor called when an instance of FeatureActivationEvent needs to be created with specific values for 
     * event Id and event generation time.
     * @param argEventType The EventType of the event
     * @param argAutopassGroup The Autopass Group for which this event is generated
     * @param argProductCode The product code of the product for which this event is generated
     * @param argProductVersion The product version of the product for which this event is generated.
     * @param argProductDescription Product Description of the product for which this event is generated
     * @param argFeatureId The feature Id of the feature to which this event relates 
     * @param argFeatureVersion The feature version of the feature to which this event relates
     * @param argFeatureType The FEATURE_TYPE of the Feature for which this event is generated
     * @param argFeature The {@link Feature} object that denotes which feature got activated
     * @param argLock The Lock in which this event occurred
     * @param argEventId The Event Id
     * @param argEventTimeMillis The time stamp with respect to which this event was generated in milliseconds after January 1, 1970 UTC
     */
    public FeatureActivationEvent(EventType argEventType, String argAutopassGroup, String argProductCode,
            String argProductVersion, String argProductDescription, int argFeatureId, String argFeatureVersion, FEATURE_TYPE argFeatureType, Feature argFeature, Lock argLock, String argEventId, long argEventTimeMillis) {
        // This variant keeps a supplied event id and timestamp instead of generating new ones.
        super(argEventType, argAutopassGroup, argProductCode, argProductVersion, argProductDescription, argFeatureId, argFeatureVersion, argFeatureType, argLock, argEventId, argEventTimeMillis);
        this.activatedFeature = argFeature;
    }
    /**
     * Method to return the {@link Feature}object that denotes which feature got activated
     * @return the {@link Feature}object that denotes which feature got activated
     */
    public Feature getActivatedFeature() {
        // May be null if the event was constructed with a null feature.
        return this.activatedFeature;
    }
}
