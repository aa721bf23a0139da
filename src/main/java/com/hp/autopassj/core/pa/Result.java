/*
 * Outcome of one activation, where isValid tells which other fields apply. A valid result carries
 * activation key, feature details, unique ID and license; an invalid one carries only error
 * details. All fields start null or false, which is what getResult returns for a null response.
 */
package com.hp.autopassj.core.pa;

import com.hp.autopassj.core.license.License;
import com.hp.autopassj.exception.ErrorDetails;

public class Result {
	
	private boolean m_isValid = false;
	private FeatureDetails m_featureDetails = null;
	/**
	 * May be null even when the result is valid, if license decryption failed.
	 */
	private License m_license = null;
	private ErrorDetails m_errorDetails = null;
	private String m_uniqueID = null;
	private String m_activationKey = null;
	
	public boolean isValid() {
		return m_isValid;
	}
	public void setValid(boolean isValid) {
		this.m_isValid = isValid;
	}
	public FeatureDetails getFeatureDetails() {
		return m_featureDetails;
	}
	public void setFeatureDetails(FeatureDetails featureDetails) {
		this.m_featureDetails = featureDetails;
	}
	public License getLicense() {
		return m_license;
	}
	public void setLicense(License license) {
		this.m_license = license;
	}
	public ErrorDetails getErrorDetails() {
		return m_errorDetails;
	}
	public void setErrorDetails(ErrorDetails errorDetails) {
		this.m_errorDetails = errorDetails;
	}
	public String getUniqueID() {
		return m_uniqueID;
	}
	public void setUniqueID(String uniqueID) {
		this.m_uniqueID = uniqueID;
	}
	public String getActivationKey() {
		return m_activationKey;
	}
	public void setActivationKey(String activationKey) {
		this.m_activationKey = activationKey;
	}
	

}
