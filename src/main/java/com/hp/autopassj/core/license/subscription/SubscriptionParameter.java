/*
 * Describes one subscription for XML binding: its numeric ID, active flag, tenant, service,
 * customer and package numbers, and the Licenses holder with its LicenseBean entries. Only
 * annotated fields are mapped, so syncFlag stays out of the XML and starts at
 * Constants.LICENSE_DEFAULT.
 */
package com.hp.autopassj.core.license.subscription;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.axa.TagName;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "SubscriptionParameter")
@XmlAccessorType(XmlAccessType.NONE)
@TagName("Subscription")
public class SubscriptionParameter {

    @XmlAttribute(name = "ID")
    private int ID;

    /**
     * New subscriptions start active; the Active attribute replaces this only when it appears in
     * the XML being read.
     */
    @XmlAttribute(name = "Active")
    private boolean active = true;

    @XmlElement(name = "TenantID")
    private int TenantID;

    @XmlElement(name = "ServiceID")
    private int ServiceID;

    @XmlElement(name = "CustomerID")
    private int CustomerID;

    @XmlElement(name = "PackageID")
    private int PackageID;
    
    private String syncFlag = Constants.LICENSE_DEFAULT;

    public SubscriptionParameter() {
    }

    /**
     *  Constructor for the SubscriptionParameter object
     * @param sp
     */
    public SubscriptionParameter(SubscriptionParameter sp) {
        // Field initializers run before this body, so this.Licenses already exists even though it
        // is declared further down; the copy then shares sp's list object rather than copying its
        // beans.
        this.Licenses.setLicenses(sp.Licenses.getLicenses());
        this.TenantID = sp.getTenantID();
        this.ServiceID = sp.getServiceID();
        this.PackageID = sp.getPackageID();
        this.CustomerID = sp.getCustomerID();
        this.active = sp.getActive();
        // syncFlag is not copied, so the copy keeps the default value whatever sp holds.
        this.ID = sp.getID();
    }

    public boolean getActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;

    }

    public int getID() {
        return this.ID;
    }

    public void setID(int ID) {
        this.ID = ID;

    }

    public int getTenantID() {
        return this.TenantID;
    }

    public void setTenantID(int argTenantID) {
        this.TenantID = argTenantID;

    }

    public int getServiceID() {
        return this.ServiceID;
    }

    public void setServiceID(int argServiceID) {
        this.ServiceID = argServiceID;

    }

    public int getPackageID() {
        return this.PackageID;
    }

    public void setPackageID(int argPackageID) {
        this.PackageID = argPackageID;

    }

    public int getCustomerID() {
        return this.CustomerID;
    }

    public void setCustomerID(int argCustomerID) {
        this.CustomerID = argCustomerID;
    }

    /**
     * Declared after the constructors but still built at construction, so getLicenses returns a
     * non-null holder unless setLicenses replaces it with null.
     */
    @XmlElement(name = "Licenses")
    Licenses Licenses = new Licenses();

    public Licenses getLicenses() {
        return Licenses;
    }

    public void setLicenses(Licenses lics) {
        this.Licenses = lics;
    }

    public String getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(String argSyncFlag) {
        this.syncFlag = argSyncFlag;
    }
}
