/*
 * Builds a tracking store by reflection, naming the class from this class's package, the tracking
 * store source type configured for the factory's autopass group, and the suffix "TrackingStore".
 * It then invokes that class's constructor with the two store paths and the encryption mode.
 * Failures are logged; a cause matching the configured permission/registry-access message yields a
 * null store, and any other failure becomes a TrackingStoreAccessException with code 8062.
 */
package com.hp.autopassj.core.trackingstore.registry;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.trackingstore.TrackingStore;
import com.hp.autopassj.core.trackingstore.TrackingStoreFactory;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.services.crypto.HPCrypto;
import com.hp.autopassj.services.logger.Logger;

import java.lang.reflect.Constructor;

/**
 * The Class RegistryTrackingStoreFactory.
 */
public class RegistryTrackingStoreFactory
    implements TrackingStoreFactory
{
    private static Class primaryStore = null;
    private static Class secondaryStore = null;
    private String strPrimaryStorePath;
    private String strSecondaryStorePath;

    // Get the package for the class, which will be com.hp.autopassj.core.trackingstore.registry ...
    private static final Package PACKAGE = RegistryTrackingStoreFactory.class.getPackage();

    private static final String CLASS = RegistryTrackingStoreFactory.class.getName();
    private static final Logger LOG = Logger.getLogger( CLASS );
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource( RegistryVUDTrackingStoreFactory.class.getPackage() );
    private String m_autopassGroup;

    /**
     * Instantiates a new registry tracking store factory.
     */
    public RegistryTrackingStoreFactory( String argAutopassGroup )
    {
        // The group is read again on each createTrackingStore call, so each call sees the
        // configuration current at that time.
        this.m_autopassGroup = argAutopassGroup;
    }

    @Override
    public TrackingStore createTrackingStore( String argPrimaryStorePath, String argSecondaryStorePath, HPCrypto.EncryptionMode encryptionMode ) throws TrackingStoreAccessException
    {
        TrackingStore vudTStore = null;

        // Construct the fully qualified class name for the tracking store ...
        // e.g. com.hp.autopassj.core.trackingstore.registry.RegistryTrackingStore
        String trackingSourceName = PACKAGE.getName() + "." + ConfigurationManager.getConfiguration( this.m_autopassGroup )
            .getConfigurationManager().getTrackingStoreSourceType() + "TrackingStore";

        try
        {
            Class trackingStore = Class.forName( trackingSourceName );
            // The target class must have a public constructor taking exactly (String, String,
            // EncryptionMode); otherwise NoSuchMethodException reaches the catch block with no
            // cause and is rethrown as code 8062.
            Constructor ctor = trackingStore.getConstructor( String.class, String.class, HPCrypto.EncryptionMode.class );
            vudTStore = (TrackingStore)ctor.newInstance( argPrimaryStorePath, argSecondaryStorePath, encryptionMode );
        }
        catch( Exception e )
        {
            LOG.error("RegistryVUDTrackingStoreFactory =>>", "Unhandled Exception occured while creating tracking store.", e);
            // An exception thrown inside the constructor arrives wrapped in
            // InvocationTargetException, so its cause carries the store's own error; a class that
            // cannot be found usually has no cause.
            if( e.getCause() != null )
            {
                // Matching is by substring of the cause's text, and a match returns null instead
                // of throwing, so callers must handle a null store.
                if( e.getCause().toString().contains( MESSAGES.getMessage( "Permission.denied.or.Accessing.registry.failed" ) ) )
                {
                    vudTStore = null;
                }
                else
                {
                    vudTStore = null;
                    throw new TrackingStoreAccessException( 8062, MESSAGES.getMessage( "Unhandled.Exception.occured.while.creating.tracking.store" ) );
                }
            }
            else
            {
                vudTStore = null;
                throw new TrackingStoreAccessException( 8062, MESSAGES.getMessage( "Unhandled.Exception.occured.while.creating.tracking.store" ) );
            }
        }
        return vudTStore;
    }

}
