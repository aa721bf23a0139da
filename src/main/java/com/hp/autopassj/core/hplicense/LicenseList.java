package com.hp.autopassj.core.hplicense;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import java.util.ArrayList;
import java.util.List;

/**
 * The license file document: a &lt;LicenseList&gt; of &lt;HPLicense&gt; and &lt;RawLicense&gt; entries.
 */
@XmlRootElement(name = "LicenseList")
@XmlAccessorType(XmlAccessType.FIELD)
public class LicenseList {

	/**
	 * Each entry's class shows which element it came from, and entries keep document order. A file
	 * read and written back therefore keeps its HPLicense and RawLicense entries interleaved as
	 * before.
	 */
	@XmlElements({ @XmlElement(name = "HPLicense", type = HPLicenseType.class),
			@XmlElement(name = "RawLicense", type = RawLicenseType.class) })
	private List<Object> hpLicenseOrRawLicense = new ArrayList<Object>();

	/**
	 * @return the live list of entries ({@link HPLicenseType} or {@link RawLicenseType})
	 */
	public List<Object> getHPLicenseOrRawLicense() {
		return hpLicenseOrRawLicense;
	}
}
