package com.hp.autopassj.core.config.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Events complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Events">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="event" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Events", propOrder = {
    "event"
})
public class Events {

    // Left null until first accessed. It may hold zero or more entries.
    protected List<String> event;

    /**
     * Gets the value of the event property.
     * 
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the event property.
     * 
     * <p>For example, to add a new item, do as follows:
     * 
     * <pre>
     *    getEvent().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list {@link String}
     * 
     * 
     * @return The value of the event property.
     */
    public List<String> getEvent() {
        // Creates the list on first access, so callers never receive null. The caller gets the
        // live list, not a copy.
        if (event == null) {
            event = new ArrayList<String>();
        }
        return this.event;
    }

}
