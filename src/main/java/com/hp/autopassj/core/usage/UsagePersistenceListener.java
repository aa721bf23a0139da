/*
 * Stores every event it is notified of through the AutoPassUsagePersistence passed to its
 * constructor. It chooses the persist method by the event's type and casts the event to the class
 * that method takes. It covers the same types as AutoPassRegisterEventListeners plus USAGE_EVENT
 * and OVERAGE_EVENT. Persisting runs directly inside notifyAutopassEvent, so whoever fires the
 * event waits for the write and receives any unchecked exception it throws.
 */
package com.hp.autopassj.core.usage;

import com.hp.autopassj.core.events.AutopassEvent;
import com.hp.autopassj.core.events.AutopassEventListener;
import com.hp.autopassj.core.events.ConsumableEvent;
import com.hp.autopassj.core.events.CustomEvent;
import com.hp.autopassj.core.events.FeatureActivationEvent;
import com.hp.autopassj.core.events.FeatureCapacityChangedEvent;
import com.hp.autopassj.core.events.FeatureExpiryEvent;
import com.hp.autopassj.core.events.FloatingEvent;
import com.hp.autopassj.core.events.InsufficientCapacityEvent;
import com.hp.autopassj.core.events.LicenseEvent;
import com.hp.autopassj.core.events.OverageEvent;
import com.hp.autopassj.core.events.UsageEvent;

/**
 * This class provides an implementation of the interface AutopassEventListener which will be called back when there is an event and will
 * persist it, depending on the type of the event.
 */

public class UsagePersistenceListener implements AutopassEventListener {

    /**
     * Each instance keeps its own persistence object, set by its constructor.
     */
    private AutoPassUsagePersistence api = null;

    /**
     * Events received by this listener are persisted to the given persistence object.
     */
    public UsagePersistenceListener(AutoPassUsagePersistence autoPassUsagePersistenceLocal) {
        // Stored without a check. A null argument surfaces later as a NullPointerException on the
        // first event that reaches a persisting case.
        this.api = autoPassUsagePersistenceLocal;
    }

    /**
     * Performs operation depending upon the type of the event by invoking the appropriate persisting method. This method is called when an
     * event occurs.
     *
     * @param argAnAutopassEvent
     *            Refers an event where different types of events are differentiated by their respective types.
     */
    @Override
    public void notifyAutopassEvent(AutopassEvent argAnAutopassEvent) {

        // Only one of these is assigned per call, matching the branch taken. They start null and
        // are local, so calls share no state beyond the persistence object.
        ConsumableEvent conEvent = null;
        CustomEvent customEvent = null;
        LicenseEvent licEvent = null;
        FloatingEvent floatingEvent = null;
        FeatureActivationEvent argFeatureActivationEvent = null;
        FeatureExpiryEvent argFeatureExpiryEvent = null;
        FeatureCapacityChangedEvent argFeatureCapacityChangedEvent = null;
        InsufficientCapacityEvent argInsufficientCapacityEvent = null;
        UsageEvent argUsageEvent = null;
        OverageEvent argOverageEvent = null;

        // Cast to the exact object type based on the event type.
        switch (argAnAutopassEvent.getEventType()) {
        // A null event, or a null event type, throws NullPointerException at the switch. An event
        // whose class does not match its type throws ClassCastException at its cast, before any
        // persist call.
        case LICENSE_ADDED:
            licEvent = (LicenseEvent) argAnAutopassEvent;
            api.persistLicenseEvent(licEvent);
            break;
        // The five license types share persistLicenseEvent. Only the event object is passed, so
        // any distinction among them rests on what the event carries.
        case LICENSE_DELETED:
            licEvent = (LicenseEvent) argAnAutopassEvent;
            api.persistLicenseEvent(licEvent);
            break;
        case LICENSE_ABOUT_TO_EXPIRE:
            licEvent = (LicenseEvent) argAnAutopassEvent;
            api.persistLicenseEvent(licEvent);
            break;
        case LICENSE_JUST_EXPIRED:
            licEvent = (LicenseEvent) argAnAutopassEvent;
            api.persistLicenseEvent(licEvent);
            break;
        case LICENSE_EXPIRY:
            licEvent = (LicenseEvent) argAnAutopassEvent;
            api.persistLicenseEvent(licEvent);
            break;
        // Ten floating, commuter and remote commuter types, this one through
        // REMOTE_COMMUTER_CHECKIN, go to persistFloatingEvent. This includes
        // REMOTE_COMMUTER_LICENSE_ADDED, which is treated as a FloatingEvent rather than a
        // LicenseEvent.
        case FLOATING_CHECKOUT:
            floatingEvent = (FloatingEvent) argAnAutopassEvent;
            api.persistFloatingEvent(floatingEvent);
            break;
        case FLOATING_CHECKIN:
            floatingEvent = (FloatingEvent) argAnAutopassEvent;
            api.persistFloatingEvent(floatingEvent);
            break;
        case FLOATING_RENEW:
            floatingEvent = (FloatingEvent) argAnAutopassEvent;
            api.persistFloatingEvent(floatingEvent);
            break;
        case FLOATING_REVOKE:
            floatingEvent = (FloatingEvent) argAnAutopassEvent;
            api.persistFloatingEvent(floatingEvent);
            break;
        case COMMUTER_CHECKOUT:
            floatingEvent = (FloatingEvent) argAnAutopassEvent;
            api.persistFloatingEvent(floatingEvent);
            break;
        case COMMUTER_CHECKIN:
            floatingEvent = (FloatingEvent) argAnAutopassEvent;
            api.persistFloatingEvent(floatingEvent);
            break;
        case COMMUTER_RENEW:
            floatingEvent = (FloatingEvent) argAnAutopassEvent;
            api.persistFloatingEvent(floatingEvent);
            break;
        case REMOTE_COMMUTER_CHECKOUT:
            floatingEvent = (FloatingEvent) argAnAutopassEvent;
            api.persistFloatingEvent(floatingEvent);
            break;
        case REMOTE_COMMUTER_LICENSE_ADDED:
            floatingEvent = (FloatingEvent) argAnAutopassEvent;
            api.persistFloatingEvent(floatingEvent);
            break;
        case REMOTE_COMMUTER_CHECKIN:
            floatingEvent = (FloatingEvent) argAnAutopassEvent;
            api.persistFloatingEvent(floatingEvent);
            break;
        // Eight consumable, VUD and tracker types, this one through TRACKER_RELEASE, go to
        // persistConsumableEvent and must be ConsumableEvent objects.
        case CONSUMABLE_CONSUMPTION:
            conEvent = (ConsumableEvent) argAnAutopassEvent;
            api.persistConsumableEvent(conEvent);
            break;
        case CONSUMABLE_RELEASE:
            conEvent = (ConsumableEvent) argAnAutopassEvent;
            api.persistConsumableEvent(conEvent);
            break;
        case VUD_CONSUMPTION:
            conEvent = (ConsumableEvent) argAnAutopassEvent;
            api.persistConsumableEvent(conEvent);
            break;
        case VUD_RELEASE:
            conEvent = (ConsumableEvent) argAnAutopassEvent;
            api.persistConsumableEvent(conEvent);
            break;
        case VUD_CYCLE_END:
            conEvent = (ConsumableEvent) argAnAutopassEvent;
            api.persistConsumableEvent(conEvent);
            break;
        case VUD_PEAK_CONSUMPTION:
            conEvent = (ConsumableEvent) argAnAutopassEvent;
            api.persistConsumableEvent(conEvent);
            break;
        case TRACKER_CONSUMPTION:
            conEvent = (ConsumableEvent) argAnAutopassEvent;
            api.persistConsumableEvent(conEvent);
            break;
        case TRACKER_RELEASE:
            conEvent = (ConsumableEvent) argAnAutopassEvent;
            api.persistConsumableEvent(conEvent);
            break;
        case CUSTOM:
            customEvent = (CustomEvent) argAnAutopassEvent;
            api.persistCustomEvent(customEvent);
            break;
        // Explicit and implicit activation share one persist method, as do the two expiry types
        // that follow.
        case EXPLICIT_FEATURE_ACTIVATION:
            argFeatureActivationEvent = (FeatureActivationEvent) argAnAutopassEvent;
            api.persistFeatureActivationEvent(argFeatureActivationEvent);
            break;
        case IMPLICIT_FEATURE_ACTIVATION:
            argFeatureActivationEvent = (FeatureActivationEvent) argAnAutopassEvent;
            api.persistFeatureActivationEvent(argFeatureActivationEvent);
            break;
        case IMPLICIT_FEATURE_EXPIRY:
            argFeatureExpiryEvent = (FeatureExpiryEvent) argAnAutopassEvent;
            api.persistFeatureExpiryEvent(argFeatureExpiryEvent);
            break;
        case EXPLICIT_FEATURE_EXPIRY:
            argFeatureExpiryEvent = (FeatureExpiryEvent) argAnAutopassEvent;
            api.persistFeatureExpiryEvent(argFeatureExpiryEvent);
            break;
        case FEATURE_CAPACITY_CHANGED:
            argFeatureCapacityChangedEvent = (FeatureCapacityChangedEvent) argAnAutopassEvent;
            api.persistFeatureCapacityChangedEvent(argFeatureCapacityChangedEvent);
            break;
        case INSUFFICIENT_CAPACITY:
            argInsufficientCapacityEvent = (InsufficientCapacityEvent) argAnAutopassEvent;
            api.persistInsufficientCapacityEvent(argInsufficientCapacityEvent);
            break;
        // This case and OVERAGE_EVENT are the ones AutoPassRegisterEventListeners lacks. Routing
        // to that class instead of this one drops usage and overage events without notice.
        case USAGE_EVENT:
            argUsageEvent = (UsageEvent) argAnAutopassEvent;
            api.persistUsageEvent(argUsageEvent);
            break;
        case OVERAGE_EVENT:
            argOverageEvent = (OverageEvent) argAnAutopassEvent;
            api.persistOverageEvent(argOverageEvent);
            break;
        // A newly added event type with no case lands here without error or log, so each new type
        // needs its own case to be stored.
        default:
            // other event types are not persisted
            break;
        }
    } // notifyAutopassEvent

}
