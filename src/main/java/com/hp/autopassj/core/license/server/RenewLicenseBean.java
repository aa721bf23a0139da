/*
 * Pairs a license with the renewed license that replaces it. Both fields are null until set and
 * are stored as given, without checks.
 */
package com.hp.autopassj.core.license.server;

import com.hp.autopassj.core.license.License;

/**
 * A renewed license with the license it replaces.
 */
public class RenewLicenseBean {

	private License m_oldLicense;
	private License m_newLicense;

	public License getOldLicense() {
		return m_oldLicense;
	}

	public void setOldLicense(License argLicense) {
		m_oldLicense = argLicense;
	}

	public License getNewLicense() {
		return m_newLicense;
	}

	public void setNewLicense(License argLicense) {
		m_newLicense = argLicense;
	}
}
