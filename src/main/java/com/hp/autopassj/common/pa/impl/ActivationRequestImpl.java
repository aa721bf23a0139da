/*
 * Mutable holder for the unique id and license key of one activation; both fields start null, and
 * each setter replaces its value without checks.
 */
package com.hp.autopassj.common.pa.impl;

import com.hp.autopassj.common.pa.interfaces.ActivationRequest;

/**
 * Carries the license key to activate.
 */
public class ActivationRequestImpl implements ActivationRequest {

	private String m_uniqueId;
	/**
	 * Read and written as getLiceneKey and setLiceneKey, the names the ActivationRequest interface
	 * declares.
	 */
	private String m_liceneKey;

	public String getUniqueId() {
		return m_uniqueId;
	}

	public void setUniqueId(String argUniqueId) {
		m_uniqueId = argUniqueId;
	}

	public String getLiceneKey() {
		return m_liceneKey;
	}

	public void setLiceneKey(String argLiceneKey) {
		m_liceneKey = argLiceneKey;
	}
}
