package com.hp.autopassj.core.config.xml;

import com.hp.autopassj.core.config.DefaultValues;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProductConfiguration complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ProductConfiguration">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="licensePreExpiryNotificationTime" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="licensePostExpiryNotificationTime" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="localUsageTracker" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="externalUsageImpl" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="autopassUsagePersistenceLocalDBConfig" type="{}PersistenceDB" minOccurs="0"/>
 *         &lt;element name="eventList" type="{}Events" minOccurs="0" form="unqualified"/>
 *         &lt;element name="featureCapacityEventParameterList" type="{}FeatureCapacityEventParameterList" minOccurs="0" form="unqualified"/>
 *         &lt;element name="autopassGroupID" type="{http://www.w3.org/2001/XMLSchema}string" form="unqualified"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductConfiguration", propOrder = {
    "licensePreExpiryNotificationTime",
    "licensePostExpiryNotificationTime",
    "localUsageTracker",
    "externalUsageImpl",
    "autopassUsagePersistenceLocalDBConfig",
    "eventList",
    "featureCapacityEventParameterList",
    "autopassGroupID"
})
public class ProductConfiguration {

    // Every optional element is a wrapper type, so null means "absent in the XML". Callers must
    // handle null and fall back to a default.
    protected Long licensePreExpiryNotificationTime;
    protected Long licensePostExpiryNotificationTime;
    protected Boolean localUsageTracker;
    protected String externalUsageImpl;
    protected PersistenceDB autopassUsagePersistenceLocalDBConfig;
    protected Events eventList;
    protected FeatureCapacityEventParameterList featureCapacityEventParameterList;
    // Required by the schema. The constructor gives it DEFAULT_GROUP, so it stays non-null unless
    // it is unmarshalled or set to null.
    @XmlElement(required = true)
    protected String autopassGroupID;

    public ProductConfiguration(){
        // Supplies the default group for instances built in code. A value read from XML overwrites
        // it.
        this.autopassGroupID = DefaultValues.DEFAULT_GROUP;
    }

    /**
     * Gets the value of the licensePreExpiryNotificationTime property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getLicensePreExpiryNotificationTime() {
        // Returns null when the element was absent. DefaultValues supplies a 1440-minute default
        // for this setting.
        return licensePreExpiryNotificationTime;
    }

    /**
     * Sets the value of the licensePreExpiryNotificationTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setLicensePreExpiryNotificationTime(Long value) {
        this.licensePreExpiryNotificationTime = value;
    }

    /**
     * Gets the value of the licensePostExpiryNotificationTime property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getLicensePostExpiryNotificationTime() {
        return licensePostExpiryNotificationTime;
    }

    /**
     * Sets the value of the licensePostExpiryNotificationTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setLicensePostExpiryNotificationTime(Long value) {
        this.licensePostExpiryNotificationTime = value;
    }

    /**
     * Gets the value of the localUsageTracker property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isLocalUsageTracker() {
        // Returns a Boolean, which may be null, so unboxing it directly can throw.
        return localUsageTracker;
    }

    /**
     * Sets the value of the localUsageTracker property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setLocalUsageTracker(Boolean value) {
        this.localUsageTracker = value;
    }

    /**
     * Gets the value of the externalUsageImpl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExternalUsageImpl() {
        return externalUsageImpl;
    }

    /**
     * Sets the value of the externalUsageImpl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExternalUsageImpl(String value) {
        this.externalUsageImpl = value;
    }

    /**
     * Gets the value of the autopassUsagePersistenceLocalDBConfig property.
     * 
     * @return
     *     possible object is
     *     {@link PersistenceDB }
     *     
     */
    public PersistenceDB getAutopassUsagePersistenceLocalDBConfig() {
        return autopassUsagePersistenceLocalDBConfig;
    }

    /**
     * Sets the value of the autopassUsagePersistenceLocalDBConfig property.
     * 
     * @param value
     *     allowed object is
     *     {@link PersistenceDB }
     *     
     */
    public void setAutopassUsagePersistenceLocalDBConfig(PersistenceDB value) {
        this.autopassUsagePersistenceLocalDBConfig = value;
    }

    /**
     * Gets the value of the eventList property.
     * 
     * @return
     *     possible object is
     *     {@link Events }
     *     
     */
    public Events getEventList() {
        return eventList;
    }

    /**
     * Sets the value of the eventList property.
     * 
     * @param value
     *     allowed object is
     *     {@link Events }
     *     
     */
    public void setEventList(Events value) {
        this.eventList = value;
    }

    /**
     * Gets the value of the featureCapacityEventParameterList property.
     * 
     * @return
     *     possible object is
     *     {@link FeatureCapacityEventParameterList }
     *     
     */
    public FeatureCapacityEventParameterList getFeatureCapacityEventParameterList() {
        return featureCapacityEventParameterList;
    }

    /**
     * Sets the value of the featureCapacityEventParameterList property.
     * 
     * @param value
     *     allowed object is
     *     {@link FeatureCapacityEventParameterList }
     *     
     */
    public void setFeatureCapacityEventParameterList(FeatureCapacityEventParameterList value) {
        this.featureCapacityEventParameterList = value;
    }

    /**
     * Gets the value of the autopassGroupID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAutopassGroupID() {
        return autopassGroupID;
    }

    /**
     * Sets the value of the autopassGroupID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAutopassGroupID(String value) {
        this.autopassGroupID = value;
    }

}
