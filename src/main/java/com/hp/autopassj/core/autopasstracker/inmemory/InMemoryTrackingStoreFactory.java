/*
 * Creates the tracking store for one license group by reflection, picking the class from the
 * group's configured tracking-store source type.
 */
package com.hp.autopassj.core.autopasstracker.inmemory;

import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.trackingstore.TrackingStore;
import com.hp.autopassj.core.trackingstore.TrackingStoreFactory;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.services.crypto.HPCrypto;
import com.hp.autopassj.services.logger.Logger;

import java.lang.reflect.Constructor;

public class InMemoryTrackingStoreFactory implements TrackingStoreFactory {

    private final static Logger LOG = Logger.getLogger(InMemoryTrackingStoreFactory.class.getName());
    // Create package and class name strings
    private static final String CLASS = InMemoryTrackingStoreFactory.class.getName();
    private static final Package PACKAGE = InMemoryTrackingStoreFactory.class.getPackage();
    String m_autopassGroup; // License Group to be used for management.

    /**
     * Creates a factory for the given license group.
     */
    public InMemoryTrackingStoreFactory(String argAutopassGroup) {
        this.m_autopassGroup = argAutopassGroup;
    }

    @Override
    public TrackingStore createTrackingStore(String argPrimaryStorePath, String argSecondaryStorePath, HPCrypto.EncryptionMode encryptionMode)
            throws TrackingStoreAccessException {
        TrackingStore vudTStore = null;
        // The class name is this package's name, a dot, the configured source type and
        // "TrackingStore". A type of InMemory gives
        // com.hp.autopassj.core.autopasstracker.inmemory.InMemoryTrackingStore, so only classes in
        // this package can be chosen.
        String trackingSourceName = PACKAGE.getName()
                + '.'
                + ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager()
                        .getLCTrackingStoreSourceType() + "TrackingStore";
        try {
            Class trackingStore = Class.forName(trackingSourceName);
            // The class needs a public (String, String, EncryptionMode) constructor, and the three
            // arguments are passed through unchanged.
            Constructor ctor = trackingStore.getConstructor(String.class, String.class, HPCrypto.EncryptionMode.class);
            vudTStore = (TrackingStore) ctor.newInstance(argPrimaryStorePath, argSecondaryStorePath, encryptionMode);
        } catch (Exception e) {
            // Any failure is logged with its cause and rethrown as TrackingStoreAccessException
            // code 8062 without the cause. This covers a missing class, a class without that
            // constructor, a constructor that throws, and a class that is not a TrackingStore.
            LOG.error("InMemoryTrackingStoreFactory =>>", "Unhandled Exception occured while creating tracking store.", e);
            throw new TrackingStoreAccessException(8062, "Unhandled Exception occured while creating tracking store.");
        }
        return vudTStore;
    }
}
