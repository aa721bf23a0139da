/*
 * Persistence contract with one persist method per event class. It also inherits the retrieval and
 * purge methods of AutopassEventRetrieval and AutoPassEventClean. The two listeners in this
 * package call these methods after casting each event by its type. No persist method declares a
 * checked exception, unlike retrieval and purge, which throw AutopassJException, so a persist
 * failure can reach a listener only as an unchecked exception.
 */
package com.hp.autopassj.core.usage;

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
 * AutoPassUsagePersistence is the interface for persisting, retrieving and purging Autopass events.
 *
 */
public interface AutoPassUsagePersistence extends AutopassEventRetrieval, AutoPassEventClean {

    /**
     * Called by both listeners for all five license types: added, deleted, about to expire, just
     * expired and expiry.
     */
    public void persistLicenseEvent(LicenseEvent licenseEvent);

    /**
     * Called for floating, commuter and remote commuter types, including
     * REMOTE_COMMUTER_LICENSE_ADDED.
     */
    public void persistFloatingEvent(FloatingEvent argAnFloatingEvent);

    public void persistConsumableEvent(ConsumableEvent argAnConsumableEvent);

    public void persistFeatureActivationEvent(FeatureActivationEvent argFeatureActivationEvent);

    public void persistFeatureExpiryEvent(FeatureExpiryEvent argFeatureExpiryEvent);

    public void persistFeatureCapacityChangedEvent(FeatureCapacityChangedEvent argFeatureCapacityChangedEvent);

    public void persistCustomEvent(CustomEvent argACustomEvent);

    public void persistInsufficientCapacityEvent(InsufficientCapacityEvent argInsufficientCapacityEvent);

    /**
     * Of the two listeners shown, only UsagePersistenceListener calls this and
     * persistOverageEvent.
     */
    public void persistUsageEvent(UsageEvent argUsageEvent);

    public void persistOverageEvent(OverageEvent argOverageEvent);

}
