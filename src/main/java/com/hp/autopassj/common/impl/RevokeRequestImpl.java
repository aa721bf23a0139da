/*
 * Mutable holder for a revoke query: the license IDs to check, the client's unique ID and optional
 * custom properties. Each is stored as given and stays null until set.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.common.interfaces.RevokeRequest;
import java.util.List;

/**
 * A revoke request.
 */
public class RevokeRequestImpl implements RevokeRequest {

	/**
	 * Read-write here, while the answering ClientResponse exposes its revoked ID list only through
	 * a getter.
	 */
	private List<String> m_licenseIdList;
	private String m_uniqueID;
	private Properties[] m_customProperties;

	public List<String> getLicenseIdList() {
		return m_licenseIdList;
	}

	public void setLicenseIdList(List<String> argLicenseIdList) {
		m_licenseIdList = argLicenseIdList;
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
}
