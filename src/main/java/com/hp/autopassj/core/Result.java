package com.hp.autopassj.core;

import com.hp.autopassj.core.license.License;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * The outcome of a request for one feature: valid or not, the license granted, the check-out ID and
 * the error details of a failure.
 */
public class Result {

	/**
	 * A new Result reads as invalid with every other field null; nothing here ties the valid flag
	 * to which of license, check-out ID or error details are set.
	 */
	private boolean m_valid;
	/**
	 * The request itself, whose equality by feature ID and version tells which feature this
	 * outcome answers.
	 */
	private FeatureDetails m_featureDetails;
	private License m_license;
	private String m_checkOutId;
	private ErrorDetails m_errorDetails;

	/** @return whether the request succeeded */
	public boolean isValid() {
		return m_valid;
	}

	/** @param argValid whether the request succeeded */
	public void setValid(boolean argValid) {
		m_valid = argValid;
	}

	/** @return the requested feature */
	public FeatureDetails getFeatureDetails() {
		return m_featureDetails;
	}

	/** @param argFeatureDetails the requested feature */
	public void setFeatureDetails(FeatureDetails argFeatureDetails) {
		m_featureDetails = argFeatureDetails;
	}

	/** @return the license granted */
	public License getLicense() {
		return m_license;
	}

	/** @param argLicense the license granted */
	public void setLicense(License argLicense) {
		m_license = argLicense;
	}

	/** @return the check-out ID */
	public String getCheckOutId() {
		return m_checkOutId;
	}

	/** @param argCheckOutId the check-out ID */
	public void setCheckOutId(String argCheckOutId) {
		m_checkOutId = argCheckOutId;
	}

	/** @return the error details of a failed request */
	public ErrorDetails getErrorDetails() {
		return m_errorDetails;
	}

	/** @param argErrorDetails the error details of a failed request */
	public void setErrorDetails(ErrorDetails argErrorDetails) {
		m_errorDetails = argErrorDetails;
	}
}
