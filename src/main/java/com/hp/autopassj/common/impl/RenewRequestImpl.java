/*
 * Mutable holder for a renew request: one LicenseRequestData per feature, plus the client's unique
 * ID, custom properties and request time. Setters store lists and arrays as given, without
 * copying.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.LicenseRequestData;
import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.common.interfaces.RenewRequest;
import java.util.List;

/**
 * A renew request.
 */
public class RenewRequestImpl implements RenewRequest {

	/**
	 * Null until set; each entry pairs a feature with the raw licenses to renew for it.
	 */
	private List<LicenseRequestData> m_licenseRequestData;
	private String m_uniqueID;
	private Properties[] m_customProperties;
	/**
	 * Zero until setRequestTime is called; nothing in this class stamps it.
	 */
	private long m_requestTime;

	public List<LicenseRequestData> getLicenseRequestData() {
		return m_licenseRequestData;
	}

	public void setLicenseRequestData(List<LicenseRequestData> argLicenseRequestData) {
		m_licenseRequestData = argLicenseRequestData;
	}

	public String getUniqueID() {
		return m_uniqueID;
	}

	public void setUniqueID(String argUniqueID) {
		m_uniqueID = argUniqueID;
	}

	public Properties[] getCustomProperties() {
		return m_customProperties;
	}

	public void setCustomProperties(Properties[] argCustomProperties) {
		m_customProperties = argCustomProperties;
	}

	public long getRequestTime() {
		return m_requestTime;
	}

	public void setRequestTime(long argRequestTime) {
		m_requestTime = argRequestTime;
	}
}
