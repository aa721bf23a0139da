/*
 * Defines the view of a licensing event that listeners receive: product and feature identity,
 * event ID, type and time, a lock, and the network addresses of the originating system, which is
 * the only property with a setter.
 */
package com.hp.autopassj.core.events;

import com.hp.autopassj.core.license.Lock;

import java.net.InetAddress;
import java.util.List;

public interface AutopassEvent
{
    enum FEATURE_TYPE { IMPLICIT_FEATURE,
                        EXPLICIT_FEATURE }
    String  getAutopassGroup();

    String getProductCode();

    String getProductVersion();

    String getProductDescription();

    long  getEventTimeMillis();

    String   getEventID();

    EventType getEventType();

    int       getFeatureId();

    String  getFeatureVersion();

    AutopassEvent.FEATURE_TYPE getFeatureType();

    List<InetAddress>      getEventGeneratedSystemInetAdresses();

    void setEventGeneratedSystemInetAdresses(List<InetAddress> argInetAddressList);

    Lock getLock();
}
