package com.hp.autopassj.core.events;

/**
 * The types of event that an Autopass implementation can generate
 */
public enum EventType {
    
    /**
     * A new license is installed in the system
     */
    LICENSE_ADDED,
    /**
     * A previously installed license is deleted
     */
    LICENSE_DELETED,
    /**
     * This event is raised when a Feature License is about to be expired
     */
    LICENSE_ABOUT_TO_EXPIRE,
    /**
     * This event is raised when a Feature License is expired
     */
    LICENSE_EXPIRY,
    /**
     * This event is raised when a Feature License is just expired, i.e. has expired but the applicable
     * Grace Time Limit for being able to take this notification has also not expired.
     */
    LICENSE_JUST_EXPIRED,
    /**
     * A VUD consumption request was made 
     */
    VUD_CONSUMPTION,
    /**
     * A VUD peak capacity consumption and not merely consumption
     */
    VUD_PEAK_CONSUMPTION,
    /**
     * One or more VUD licenses have been released.
     */
    VUD_RELEASE,
    /**
     * The VUD cycle has ended.
     */
    VUD_CYCLE_END,
    /**
     * A consumable quantity has been consumed
     */
    CONSUMABLE_CONSUMPTION,
    /**
     * A consumable quantity has been released
     */
    CONSUMABLE_RELEASE,
    /**
     * A tracking quantity has been consumed
     */
    TRACKER_CONSUMPTION,
    /**
     * One or more tracker licenses have been released
     */
    TRACKER_RELEASE,
    /**
     * A floating feature is being checked-in
     */
    FLOATING_CHECKIN,
    /**
     * A floating feature is being checked-out
     */
    FLOATING_CHECKOUT,
    /**
     * A floating feature is being renewed
     */
    FLOATING_RENEW,
    /**
     * A floating feature is being revoked
     */
    FLOATING_REVOKE,
    /**
     * A commuter feature is being checked-in
     */
    COMMUTER_CHECKIN,
    /**
     * A commuter feature is being checked-out
     */
    COMMUTER_CHECKOUT,
    /**
     * A commuter feature is being renewed
     */
    COMMUTER_RENEW,
    /**
     * A Remote-Commuter feature is being checked-in
     */
    REMOTE_COMMUTER_CHECKIN,
    /**
     * A Remote-Commuter feature is being checked-out
     */
    REMOTE_COMMUTER_CHECKOUT,
    /**
     * A feature has expired implicitly, i.e. no explicit user actions were taken to expire the feature, the feature just expired.
     */
    IMPLICIT_FEATURE_EXPIRY,
    /**
     * A feature has expired explicitly, i.e. a user has explicitly made an API call to expire the feature.
     */
    EXPLICIT_FEATURE_EXPIRY,
    /**
     * A feature capacity changed event
     */
    FEATURE_CAPACITY_CHANGED,
    /**
     * A feature has been activated implicitly, i.e. no explicit user actions were taken to activate the feature, the feature just got activated.
     */
    IMPLICIT_FEATURE_ACTIVATION,
    /**
     * A feature has been activated explicitly, i.e. a user has explicitly made an API call to activate the feature.
     */
    EXPLICIT_FEATURE_ACTIVATION,
    /**
     * A custom user-defined event
     */
    CUSTOM,
    /**
     * A capacity consumption request tried to consume capacity above the feature's supported capacity
     */
    INSUFFICIENT_CAPACITY,
    /**
     * EVENTS ASSOCIATED WITH METERING
     */
    /**
     * An Overage EVent
     */
    OVERAGE_EVENT,
    /**
     * A Usage Event
     */
    USAGE_EVENT,
    /**
     * Remote-Commuter license(s) to be installed are available but have not yet been made effective.
     * This Event is generated to notify the client to invoke the installation mechanism.
     */
    REMOTE_COMMUTER_LICENSE_ADDED,
    /**
     * An event is generated when a specific Product's Autopass Library is initialized,  
     * notifying the listeners registered for this event about the fact the Product is detected.
     */
    PRODUCT_DETECTED,
    /**
     * An event is generated when a specific Product's Autopass Library is initialized,  
     * notifying the listeners registered for this event about the fact that a particular 
     * Product Feature is detected.
     */
    FEATURE_DETECTED,
    
    /**
     * An event notifying the listeners registered for this event about the fact that the Lock 
     * of the AutopassJ instance is detected.
     */
    
    LOCK_DETECTED,
    
    /**
     * An event Generated to Notify the init of any Autopass Instance
     */
    
    AUTOPASS_INST_INIT,
    
    /**
     * An event Generated to notify any Autopass Instance that this instance going to Exit
     */
    
    AUTOPASS_INST_EXIT,
    
    /**
     * The last constant in the enum. It has no description.
     */
    AUTOPASS_EXIT        
}
