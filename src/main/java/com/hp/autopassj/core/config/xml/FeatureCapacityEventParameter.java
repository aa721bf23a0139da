package com.hp.autopassj.core.config.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FeatureCapacityEventParameter complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="FeatureCapacityEventParameter">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="featureId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="featureVersion" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="percentChange" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FeatureCapacityEventParameter", propOrder = {
    "featureId",
    "featureVersion",
    "percentChange"
})
public class FeatureCapacityEventParameter {

    // Primitive int fields cannot be null, so an absent element leaves them at 0.
    protected int featureId;
    // Required by the schema. Even so, it can still be null if it is never set or is missing from
    // the parsed input.
    @XmlElement(required = true)
    protected String featureVersion;
    // Stored exactly as given. No range is enforced here.
    protected int percentChange;

    /**
     * Gets the value of the featureId property.
     * 
     */
    public int getFeatureId() {
        return featureId;
    }

    /**
     * Sets the value of the featureId property.
     * 
     */
    public void setFeatureId(int value) {
        this.featureId = value;
    }

    /**
     * Gets the value of the featureVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFeatureVersion() {
        return featureVersion;
    }

    /**
     * Sets the value of the featureVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFeatureVersion(String value) {
        this.featureVersion = value;
    }

    /**
     * Gets the value of the percentChange property.
     * 
     */
    public int getPercentChange() {
        return percentChange;
    }

    /**
     * Sets the value of the percentChange property.
     * 
     */
    public void setPercentChange(int value) {
        this.percentChange = value;
    }

}
