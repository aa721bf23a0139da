/*
 * Builds a VUDTrackingStore by reflection. It joins this class's package name, the tracking store
 * source type read from the configuration of the group given at construction, and the suffix
 * "VUDTrackingStore" into a class name, loads that class and calls its two-String constructor with
 * the primary and secondary store paths. Any failure is logged. If the failure's cause text
 * contains the message looked up under the permission-denied key, null is returned. Otherwise a
 * TrackingStoreAccessException with code 8062 is thrown.
 */
package com.hp.autopassj.core.trackingstore.registry;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.trackingstore.VUDTrackingStore;
import com.hp.autopassj.core.trackingstore.VUDTrackingStoreFactory;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.services.logger.Logger;

import java.lang.reflect.Constructor;

public class RegistryVUDTrackingStoreFactory implements VUDTrackingStoreFactory {

    private static Class primaryStore = null;
    private static Class secondaryStore = null;
    private String strPrimaryStorePath;
    private String strSecondaryStorePath;

    private static final Package PACKAGE = RegistryVUDTrackingStoreFactory.class.getPackage();
    private static final String CLASS = RegistryVUDTrackingStoreFactory.class.getName();
    private static final Logger LOG = Logger.getLogger(CLASS);
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(RegistryVUDTrackingStoreFactory.class.getPackage());
    /**
     * Group name used to fetch the configuration on every createVUDTrackingStore call, so a change
     * to that group's source type takes effect on the next call.
     */
    private String m_groupName = null;

    public RegistryVUDTrackingStoreFactory(String argGroupName) {
        this.m_groupName = argGroupName;
    }

    /**
     * Creates the tracking store whose class name is built from this package, the configured tracking store source type and the suffix
     * "VUDTrackingStore". Returns null when the registry could not be accessed.
     *
     * @param argsPrimaryStorePath
     * @param argsSecondaryStorePath
     */
    @Override
    public VUDTrackingStore createVUDTrackingStore(String argsPrimaryStorePath, String argsSecondaryStorePath) throws TrackingStoreAccessException {
        VUDTrackingStore vudTStore = null;
        // The configuration is read on each call. For a source type of Xyz, the name becomes
        // com.hp.autopassj.core.trackingstore.registry.XyzVUDTrackingStore, so the store class
        // must sit in this same package.
        String trackingSourceName = PACKAGE.getName() + '.' + ConfigurationManager.getConfiguration(this.m_groupName).getConfigurationManager().getVUDTrackingStoreSourceType()
                + "VUDTrackingStore";
        try {

            Class trackingStore = Class.forName(trackingSourceName);
            // The loaded class needs a public constructor taking exactly (String, String).
            // Otherwise NoSuchMethodException lands in the catch below, and since it carries no
            // cause it ends in the thrown TrackingStoreAccessException.
            Constructor ctor = trackingStore.getConstructor(String.class, String.class);
            vudTStore = (VUDTrackingStore) ctor.newInstance(argsPrimaryStorePath, argsSecondaryStorePath);
        }
        catch (Exception e) {
        	LOG.error("RegistryVUDTrackingStoreFactory =>>", MESSAGES.getMessage("Unhandled.Exception.occured.while.creating.tracking.store"), e);
            // Only the cause is inspected. An exception thrown inside the store's constructor
            // reaches here wrapped in InvocationTargetException, whose cause is that original
            // exception, so this text match picks out the store's own access failure and returns
            // null instead of throwing.
            if ((e.getCause() != null) && (e.getCause().toString().contains(MESSAGES.getMessage("Permission.denied.or.Accessing.registry.failed")))) {
                vudTStore = null;
            }
            else {
                vudTStore = null;
                // The caller gets only the fixed code 8062 and message. The underlying exception
                // appears only in the log entry written above.
                throw new TrackingStoreAccessException(8062,
                        MESSAGES.getMessage("Unhandled.Exception.occured.while.creating.tracking.store"));
            }
        }
        return vudTStore;
    }
}
