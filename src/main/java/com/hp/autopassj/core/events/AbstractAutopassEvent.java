/*
 * Holds the data shared by licensing events: product identity, feature details, a lock, an event
 * ID and timestamp, and the addresses of the system that raised the event. Subclasses in this
 * package call one of three constructors, and the values are then read back through the
 * AutopassEvent getters. The only setters change the timestamp and the address list, so both can
 * be filled in after construction.
 */
package com.hp.autopassj.core.events;

import com.hp.autopassj.common.util.GuidGenerator;
import com.hp.autopassj.core.license.Lock;

import java.net.InetAddress;
import java.util.List;

/**
 * Package-private, so only classes in this package can extend it.
 */
abstract class AbstractAutopassEvent implements AutopassEvent
{
    protected String eventID;
    protected long   eventTimeMillis;
    protected EventType eventType;
    protected AutopassEvent.FEATURE_TYPE featureType;
    protected int          featureId;
    protected String       featureVersion;
    protected String productCode;
    protected String productVersion;
    protected String productDescription;
    protected String autopassGroup;
    /**
     * No constructor sets this, so it stays null until setEventGeneratedSystemInetAdresses is
     * called.
     */
    protected List<InetAddress> inetAddressList;
    protected Lock   aLock;

    /**
     * Creates a new event: the ID comes from GuidGenerator and the time is read from the system
     * clock here, so the timestamp marks when the object was built, not when it is later
     * delivered.
     */
    public AbstractAutopassEvent( final EventType  eventType,
                                  final String     autopassGroup,
                                  final String     productCode,
                                  final String     productVersion,
                                  final String     productDescription,
                                  final int        argFeatureId,
                                  final String     argFeatureVersion,
                                  final AutopassEvent.FEATURE_TYPE argFeatureType,
                                  final Lock       argLock)
    {
        this.eventType          = eventType;
        this.autopassGroup      = autopassGroup;
        this.eventID            = GuidGenerator.getGuidFromDefault();
        this.productCode        = productCode;
        this.productVersion     = productVersion;
        this.productDescription = productDescription;
        this.featureId          = argFeatureId;
        this.featureVersion     = argFeatureVersion;
        this.featureType        = argFeatureType;
        this.aLock              = argLock;
        this.eventTimeMillis    = System.currentTimeMillis();
    }
    /**
     * Rebuilds an event from an ID and time supplied by the caller, so no GUID is generated and
     * the clock is not read; the given values are kept exactly as passed.
     */
    public AbstractAutopassEvent( final EventType  eventType,
                                  final String     autopassGroup,
                                  final String     productCode,
                                  final String     productVersion,
                                  final String     productDescription,
                                  final int        argFeatureId,
                                  final String     argFeatureVersion,
                                  final AutopassEvent.FEATURE_TYPE argFeatureType,
                                  final Lock       argLock,
                                  final String     argEventId,
                                  final long       argEventTimeMillis)
    {
        this.eventType          = eventType;
        this.autopassGroup      = autopassGroup;
        this.eventID            = argEventId;
        this.productCode        = productCode;
        this.productVersion     = productVersion;
        this.productDescription = productDescription;
        this.featureId          = argFeatureId;
        this.featureVersion     = argFeatureVersion;
        this.featureType        = argFeatureType;
        this.aLock              = argLock;
        this.eventTimeMillis    = argEventTimeMillis;
    }

    /**
     * Sets only the event type, group, product fields and a fresh ID, so featureId stays 0,
     * featureVersion, featureType and aLock stay null, and eventTimeMillis stays 0 until
     * setEventTimeMillis is called.
     */
    public AbstractAutopassEvent( final EventType  eventType,
                                  final String     autopassGroup,
                                  final String     productCode,
                                  final String     productVersion,
                                  final String     productDescription )
    {
        this.eventType          = eventType;
        this.autopassGroup      = autopassGroup;
        this.eventID            = GuidGenerator.getGuidFromDefault();
        this.productCode        = productCode;
        this.productVersion     = productVersion;
        this.productDescription = productDescription;
    }
    public String getEventID()
    {
        return eventID;
    }

    public String getAutopassGroup()
    {
        return autopassGroup;
    }


    @Override
    public long getEventTimeMillis()
    {
        return eventTimeMillis;
    }

    @Override
    public EventType getEventType()
    {
        return eventType;
    }

    @Override
    public int getFeatureId()
    {
        return featureId;
    }

    public String getFeatureVersion()
    {
        return featureVersion;
    }

    @Override
    public FEATURE_TYPE getFeatureType()
    {
        return featureType;
    }

    @Override
    public String getProductCode()
    {
        return productCode;
    }

    @Override
    public String getProductDescription()
    {
        return productDescription;
    }

    @Override
    public String getProductVersion()
    {
        return productVersion;
    }

    /**
     * Replaces whatever time a constructor set; it is the only way to give a time to events built
     * by the five-argument constructor.
     */
    public  void   setEventTimeMillis( final long argEventTimeMillis )
    {
        this.eventTimeMillis = argEventTimeMillis;
    }
    @Override
    public void setEventGeneratedSystemInetAdresses(List<InetAddress> argInetAddressList)
    {
       // Keeps the caller's list reference rather than a copy, so later changes to that list show
       // through the getter, and passing null clears it.
       inetAddressList = argInetAddressList;
    }
    @Override
    public List<InetAddress>      getEventGeneratedSystemInetAdresses()
    {
        return inetAddressList;
    }

    @Override
    public Lock getLock()
    {
        // Returns null for events built by the five-argument constructor.
        return aLock;
    }
}
