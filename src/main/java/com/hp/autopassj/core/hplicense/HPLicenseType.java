package com.hp.autopassj.core.hplicense;

import org.w3c.dom.Element;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import java.util.ArrayList;
import java.util.List;

/**
 * An &lt;HPLicense&gt; document. Only the license ID is read here; every other element
 * (licenseVersion, keyID, productInfo, ltu, creation, activation, expiration, capacity, validity,
 * origin, constraints, description, signature, ...) is kept as it is, so a license read and written
 * again keeps all its content.
 */
@XmlRootElement(name = "HPLicense")
@XmlAccessorType(XmlAccessType.FIELD)
public class HPLicenseType {

	@XmlElement(name = "licenseID")
	private String licenseID;

	/**
	 * Every child element except licenseID lands here as a DOM element, in document order. This is
	 * what lets a license that was read be marshalled back whole; without this list those elements
	 * would be dropped on write.
	 */
	@XmlAnyElement
	private List<Element> content = new ArrayList<Element>();

	/** @return the license ID */
	public String getLicenseID() {
		return licenseID;
	}
}
