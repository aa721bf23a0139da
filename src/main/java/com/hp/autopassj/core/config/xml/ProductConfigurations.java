package com.hp.autopassj.core.config.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProductConfigurations complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ProductConfigurations">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="productConfiguration" type="{}ProductConfiguration" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductConfigurations", propOrder = {
    "productConfiguration"
})
@XmlRootElement
public class ProductConfigurations {

    // Left null until first accessed or set.
    private List<ProductConfiguration> productConfiguration;

    /**
     * Gets the value of the productConfiguration property.
     * 
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>For example, to add a new item, do as follows:
     * 
     * <pre>
     *    getProductConfiguration().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list {@link ProductConfiguration }
     * 
     * 
     * @return The value of the productConfiguration property.
     */
    public List<ProductConfiguration> getProductConfiguration() {
        // Creates the list on first access, so callers never receive null. The caller gets the
        // live list, not a copy.
        if (productConfiguration == null) {
            productConfiguration = new ArrayList<ProductConfiguration>();
        }
        return this.productConfiguration;
    }

    // Stores the given list reference without copying it. Passing null makes the next get create a
    // new empty list.
    public void setProductConfiguration(List<ProductConfiguration> argProductConfiguration) {
        productConfiguration = argProductConfiguration;
    }    
}
