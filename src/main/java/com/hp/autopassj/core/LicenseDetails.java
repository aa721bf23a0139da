package com.hp.autopassj.core;

import com.hp.autopassj.core.license.server.FloatingLicense;

/**
 * A floating license with the number of commuter days asked for it.
 */
public class LicenseDetails {

	private FloatingLicense m_floatingLicense;
	/**
	 * Plain holder: the setters accept any value, a null license and zero or negative day counts
	 * included, and nothing here checks them.
	 */
	private int m_commuterNoOfDays;

	/** @return the floating license */
	public FloatingLicense getFloatingLicense() {
		return m_floatingLicense;
	}

	/** @param argFloatingLicense the floating license */
	public void setFloatingLicense(FloatingLicense argFloatingLicense) {
		m_floatingLicense = argFloatingLicense;
	}

	/** @return the number of commuter days */
	public int getCommuterNoOfDays() {
		return m_commuterNoOfDays;
	}

	/** @param argCommuterNoOfDays the number of commuter days */
	public void setCommuterNoOfDays(int argCommuterNoOfDays) {
		m_commuterNoOfDays = argCommuterNoOfDays;
	}
}
