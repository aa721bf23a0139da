/*
 * Receives events and stores each one through the AutoPassUsagePersistence handed to its
 * constructor. It picks the persist method from the event's type and casts the event to the class
 * that method accepts. License, floating and commuter, consumable and VUD and tracker, custom,
 * feature activation, feature expiry, capacity-changed and insufficient-capacity types are
 * persisted. Unlike UsagePersistenceListener, it has no USAGE_EVENT or OVERAGE_EVENT case, so
 * those events fall to default and are not stored. Persisting happens directly inside
 * notifyAutopassEvent, so the caller waits for it and receives any unchecked exception it raises.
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

public class AutoPassRegisterEventListeners implements AutopassEventListener {

    /**
     * Each instance holds its own persistence object, set by its constructor.
     */
    private AutoPassUsagePersistence api = null;

    /**
     * The reference is stored without a check. A null argument surfaces as a NullPointerException
     * on the first event that reaches a persisting case, not here.
     */
    public AutoPassRegisterEventListeners(AutoPassUsagePersistence autoPassUsagePersistenceLocal) {
        this.api = autoPassUsagePersistenceLocal;
    }

    /**
     * Each cast assumes the event object really is the subclass that belongs to its type. An event
     * whose type and class disagree throws ClassCastException before anything is persisted.
     */
    @Override
    public void notifyAutopassEvent(com.hp.autopassj.core.events.AutopassEvent argAnAutopassEvent) {

        // Only one of these is assigned per call. They start null and never outlive the call.
        ConsumableEvent conEvent = null;
        CustomEvent customEvent = null;
        LicenseEvent licEvent = null;
        FloatingEvent floatingEvent = null;
        FeatureActivationEvent argFeatureActivationEvent = null;
        FeatureExpiryEvent argFeatureExpiryEvent = null;
        FeatureCapacityChangedEvent argFeatureCapacityChangedEvent = null;
        InsufficientCapacityEvent argInsufficientCapacityEvent = null;

        // A null event, or an event whose getEventType returns null, throws NullPointerException
        // here, because switching on a null enum value fails.
        switch (argAnAutopassEvent.getEventType()) {
        // The license cases, this one and the four below, all call persistLicenseEvent. Only the
        // event object is passed, so telling them apart rests on what the event itself carries.
        case LICENSE_ADDED:
            licEvent = (LicenseEvent) argAnAutopassEvent;
            api.persistLicenseEvent(licEvent);
            break;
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
        // Ten floating, commuter and remote commuter types go to persistFloatingEvent. This
        // includes REMOTE_COMMUTER_LICENSE_ADDED, which is handled as a FloatingEvent rather than
        // a LicenseEvent.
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
        // Eight consumable, VUD and tracker types, this one through TRACKER_RELEASE, share
        // persistConsumableEvent and must arrive as ConsumableEvent objects.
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
        // CUSTOM events must be CustomEvent objects, the same class that retrieveCustomEvents
        // returns.
        case CUSTOM:
            customEvent = (CustomEvent) argAnAutopassEvent;
            api.persistCustomEvent(customEvent);
            break;
        // Explicit and implicit activation share one persist method, as do the two expiry types
        // below.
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
        // Any type without a case above, including USAGE_EVENT and OVERAGE_EVENT, returns here
        // without persisting and without a log entry.
        default:
            break;
        }
    }
}
