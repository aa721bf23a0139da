/*
 * Wraps one raw license string issued by a license server; the value is stored and returned
 * unchanged, and stays null until set.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.ServerLicense;

/**
 * Carries one raw license.
 */
public class ServerLicenseImpl implements ServerLicense {

	private String m_rawLicense;

	public String getRawLicense() {
		return m_rawLicense;
	}

	public void setRawLicense(String argRawLicense) {
		m_rawLicense = argRawLicense;
	}
}
