/*
 * Wraps a list of LicenseBean entries so JAXB writes each one as a LicenseBean element under a
 * Licenses root; with NONE access, only this list is mapped.
 */
package com.hp.autopassj.core.license.subscription;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Licenses")
@XmlAccessorType(XmlAccessType.NONE)
public class Licenses {

    @XmlElements({@XmlElement(name = "LicenseBean")})
    List<LicenseBean> LicenseBean = new ArrayList<LicenseBean>();

    /**
     * Get Licenses
     */
    public List<LicenseBean> getLicenses() {
        return LicenseBean;
    }

    /**
     * Set Licenses
     * @param arglicences
     */
    public void setLicenses(List<LicenseBean> arglicences) {
        // Keeps the caller's list itself, so later changes to it show here.
        this.LicenseBean = arglicences;
    }
}
