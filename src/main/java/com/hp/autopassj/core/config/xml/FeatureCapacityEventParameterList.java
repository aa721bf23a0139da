package com.hp.autopassj.core.config.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FeatureCapacityEventParameterList complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="FeatureCapacityEventParameterList">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="featureCapacityEventParameter" type="{}FeatureCapacityEventParameter" maxOccurs="unbounded" minOccurs="0" form="unqualified"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FeatureCapacityEventParameterList", propOrder = {
    "featureCapacityEventParameter"
})
public class FeatureCapacityEventParameterList {

    // Left null until first accessed. It may hold zero or more entries.
    protected List<FeatureCapacityEventParameter> featureCapacityEventParameter;

    /**
     * Gets the value of the featureCapacityEventParameter property.
     * 
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the featureCapacityEventParameter property.
     * 
     * <p>For example, to add a new item, do as follows:
     * 
     * <pre>
     *    getFeatureCapacityEventParameter().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list {@link FeatureCapacityEventParameter }
     * 
     * 
     * @return The value of the featureCapacityEventParameter property.
     */
    public List<FeatureCapacityEventParameter> getFeatureCapacityEventParameter() {
        // Creates the list on first access, so callers never receive null. Changes made to the
        // returned list are changes to this object.
        if (featureCapacityEventParameter == null) {
            featureCapacityEventParameter = new ArrayList<FeatureCapacityEventParameter>();
        }
        return this.featureCapacityEventParameter;
    }

}
