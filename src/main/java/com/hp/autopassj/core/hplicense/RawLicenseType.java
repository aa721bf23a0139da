package com.hp.autopassj.core.hplicense;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

/**
 * A plain license key line kept as &lt;RawLicense type="OvKey4"&gt;line&lt;/RawLicense&gt;.
 */
@XmlRootElement(name = "RawLicense")
@XmlAccessorType(XmlAccessType.FIELD)
public class RawLicenseType {

	/**
	 * The element's text content is the whole license line. The key format goes in the type
	 * attribute beside it, not in a child element.
	 */
	@XmlValue
	private String value;

	@XmlAttribute(name = "type")
	private String type;

	/** @return the license line */
	public String getValue() {
		return value;
	}

	/** @param argValue the license line */
	public void setValue(String argValue) {
		value = argValue;
	}

	/** @return the key format */
	public String getType() {
		return type;
	}

	/** @param argType the key format */
	public void setType(String argType) {
		type = argType;
	}
}
