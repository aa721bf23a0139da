package com.hp.autopassj.core.config.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PersistenceDB complex type: the local usage persistence
 * connection settings of a product configuration.
 * 
 * <pre>
 * &lt;complexType name="PersistenceDB">
 *   &lt;sequence>
 *     &lt;element name="url" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *     &lt;element name="userName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *     &lt;element name="password" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *     &lt;element name="dbschema" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PersistenceDB", propOrder = {
    "url",
    "userName",
    "password",
    "dbschema"
})
public class PersistenceDB {

    // FIELD access binds these fields directly, so values come only from unmarshalling; every
    // element is optional, so any getter may return null.
    protected String url;
    protected String userName;
    protected String password;
    // propOrder lists these field names, so a renamed field must be renamed there too.
    protected String dbschema;

    /**
     * Gets the value of the url property.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Gets the value of the userName property.
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Gets the value of the password property.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Gets the value of the dbschema property.
     */
    public String getDbschema() {
        return dbschema;
    }

}
