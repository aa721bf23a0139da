package com.hp.autopassj.common.pa.interfaces;

/**
 * Carries the license key to activate.
 */
public interface ActivationRequest {

	String getUniqueId();

	void setUniqueId(String argUniqueId);

	/**
	 * Returns the key given to setLiceneKey.
	 */
	String getLiceneKey();

	void setLiceneKey(String argLicenseKey);
}
