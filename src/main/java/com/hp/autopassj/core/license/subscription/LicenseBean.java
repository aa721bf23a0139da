/*
 * Holds one license for XML binding: the wrapped License plus its ID, checksum, installation and
 * state-change times, and a state string. Only annotated fields are marshalled, so the state kept
 * in m_State never reaches the XML. The ID is seeded from the wrapped license's creation time when
 * a bean is built.
 */
package com.hp.autopassj.core.license.subscription;

import com.hp.autopassj.core.license.License;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "LicenseBean")
@XmlAccessorType(XmlAccessType.NONE)
public class LicenseBean {

    @XmlElement(name = "license")
    License license = new License();

    @XmlAttribute(name = "LicenceID")
    private long LicenceID;

    @XmlElement(name = "Checksum")
    private long Checksum;

    @XmlElement(name = "InstallationDate")
    private long InstallationDate;

    @XmlElement(name = "StateChangeDate")
    private long StateChangeDate;

    public enum Status {

        Active, Inactive, Deleted

    }
    ;
    
    /** State of the license */
    private String m_State = Status.Inactive.toString();

    /**
     * Creates a new instance of LicenseBean
     */
    public LicenseBean() {
        // The field initializer has already built a fresh License, so the ID becomes that new
        // license's creation time; a later setLicense does not change it.
        this.LicenceID = license.getCreatedTime();
    }

    
    /**
     * copy constructor
     * @param lb the bean to copy
     */
    public LicenseBean(LicenseBean lb) {
        // The ID comes from the source's license creation time, not from its LicenceID, so an ID
        // set through setLicenseID on the source is not carried over; the state is not copied
        // either and stays Inactive.
        this.LicenceID = lb.license.getCreatedTime();
        // The License reference is shared, so changes made through either bean's license show in
        // both.
        this.license = lb.license;
        this.Checksum = lb.getChecksum();
        this.InstallationDate = lb.getInstallationDate();
        this.StateChangeDate = lb.getStateChangeDate();
    }

    public long getLicenseID() {
        return this.LicenceID;
    }

    public void setLicenseID(long LicenceID) {
        this.LicenceID = LicenceID;
    }

    /**
     * Returns the license object
     */
    public License getLicense() {
        return license;
    }

    /**
     * Set the license object
     * @param lic
     */
    public void setLicense(License lic) {
        this.license = lic;
    }

    public long getChecksum() {

        return this.Checksum;
    }

    /**
     * set checksum
     * @param checksum
     */
    public void setChecksum(long checksum) {
        this.Checksum = checksum;
    }

    public long getInstallationDate() {
        return this.InstallationDate;
    }

    /**
     *  set the installation date
     * @param InstallationDate
     */
    public void setInstallationDate(long InstallationDate) {
        this.InstallationDate = InstallationDate;
    }

    public long getStateChangeDate() {
        return this.StateChangeDate;
    }

    /**
     * set the state change date
     * @param StateChangeDate
     */
    public void setStateChangeDate(long StateChangeDate) {
        this.StateChangeDate = StateChangeDate;
    }

    public String getState() {
        return this.m_State;
    }

    /**
     * set the state to active/inactive/deleted
     * @param State
     */
    public void setState(String State) {
        this.m_State = State;
    }
}
