/*
 * Carries one usage metric record as mutable properties, filled one setter at a time and read back
 * through matching getters with no checks or derived values. As a JAXB root element with no access
 * annotations, it is bound through its public getter/setter pairs, so element names follow the
 * accessor names rather than the field names. Values that come from enums, such as event type and
 * feature type, are held as text.
 */
package com.hp.autopassj.core.usage.metrics;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Model class holding the data for each event
 * 
 */
@XmlRootElement
public class SMUsageMetrics implements Serializable {
    /**
     * The field name differs from its accessor pair getEventID/setEventID; JAXB binds the property
     * by the accessor name eventID, so renaming the field leaves the XML unchanged.
     */
    private String eventtID;
    /**
     * Holds a millisecond timestamp in a primitive long, so it cannot be null and reads as 0 if
     * never set.
     */
    private long eventTimeMillis;
    private String eventType;
    private String featureType;
    private int featureId;
    private String featureVersion;
    private String productCode;
    private String productVersion;
    private String productDescription;
    private String autopassGroup;
    /**
     * Both capacity values are primitive longs that read as 0 when never set, so an unset value
     * cannot be told apart from a real zero.
     */
    private long actualCapacity;
    private long currentCapacity;
    public String getEventID() {
        return eventtID;
    }
    
    public void setEventID(String argEventID) {
        this.eventtID = argEventID;
    }
    
    public long getEventTimeMillis() {
        return eventTimeMillis;
    }
    
    public void setEventTimeMillis(long argEventTimeMillis) {
        this.eventTimeMillis = argEventTimeMillis;
    }
    
    public String getEventType() {
        return eventType;
    }
    
    public void setEventType(String argEventType) {
        this.eventType = argEventType;
    }
    
    public String getFeatureType() {
        return featureType;
    }
    
    public void setFeatureType(String argsFeatureType) {
        this.featureType = argsFeatureType;
    }
    
    public int getFeatureId() {
        return featureId;
    }
    
    public void setFeatureId(int argFeatureId) {
        this.featureId = argFeatureId;
    }
    
    public String getFeatureVersion() {
        return featureVersion;
    }
    
    public void setFeatureVersion(String argFeatureVersion) {
        this.featureVersion = argFeatureVersion;
    }
    
    public String getProductCode() {
        return productCode;
    }
    
    public void setProductCode(String argProductCode) {
        this.productCode = argProductCode;
    }
    
    public String getProductVersion() {
        return productVersion;
    }
    
    public void setProductVersion(String argProductVersion) {
        this.productVersion = argProductVersion;
    }
    
    public String getProductDescription() {
        return productDescription;
    }
    
    public void setProductDescription(String argProductDescription) {
        this.productDescription = argProductDescription;
    }
    
    public String getAutopassGroup() {
        return autopassGroup;
    }
    
    public void setAutopassGroup(String argAutopassGroup) {
        this.autopassGroup = argAutopassGroup;
    }
    
    public long getActualCapacity() {
        return actualCapacity;
    }
    
    public void setActualCapacity(long argActualCapacity) {
        this.actualCapacity = argActualCapacity;
    }
    
    public long getCurrentCapacity() {
        return currentCapacity;
    }
    
    public void setCurrentCapacity(long argCurrentCapacity) {
        this.currentCapacity = argCurrentCapacity;
    }

}
