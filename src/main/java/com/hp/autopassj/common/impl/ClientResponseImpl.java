/*
 * Mutable holder for the server's answer about a single feature or license, filled in field by
 * field through its setters. Numeric fields start at 0 and references at null, so a freshly built
 * instance reports response code 0 until a code is set.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.ClientResponse;
import java.util.List;

/**
 * The answer for one feature or license.
 */
public class ClientResponseImpl implements ClientResponse {

	/**
	 * setClientResponseCode exists only on this class, so code holding the ClientResponse
	 * interface can read this code but not change it.
	 */
	private int m_clientResponseCode;
	/**
	 * Kept apart from the response code, so an error code and message can be recorded without
	 * touching the overall code.
	 */
	private int m_errorCode;
	private String m_errorMessage;
	private String m_customMessage;
	private int m_featureID;
	private String m_featureVersion;
	/**
	 * Raw license strings returned for this feature, kept by reference as passed to setLicenses.
	 */
	private List<String> m_licenses;
	/**
	 * IDs the server reports as revoked; the ClientResponse interface exposes only the getter for
	 * this list.
	 */
	private List<String> m_revokedLicenseIDList;

	public int getClientResponseCode() {
		return m_clientResponseCode;
	}

	public void setClientResponseCode(int argClientResponseCode) {
		m_clientResponseCode = argClientResponseCode;
	}

	public int getErrorCode() {
		return m_errorCode;
	}

	public void setErrorCode(int argErrorCode) {
		m_errorCode = argErrorCode;
	}

	public String getErrorMessage() {
		return m_errorMessage;
	}

	public void setErrorMessage(String argErrorMessage) {
		m_errorMessage = argErrorMessage;
	}

	public String getCustomMessage() {
		return m_customMessage;
	}

	public void setCustomMessage(String argCustomMessage) {
		m_customMessage = argCustomMessage;
	}

	public int getFeatureID() {
		return m_featureID;
	}

	public void setFeatureID(int argFeatureID) {
		m_featureID = argFeatureID;
	}

	public String getFeatureVersion() {
		return m_featureVersion;
	}

	public void setFeatureVersion(String argFeatureVersion) {
		m_featureVersion = argFeatureVersion;
	}

	public List<String> getLicenses() {
		return m_licenses;
	}

	public void setLicenses(List<String> argLicenses) {
		m_licenses = argLicenses;
	}

	public List<String> getRevokedLicenseIDList() {
		return m_revokedLicenseIDList;
	}

	public void setRevokedLicenseIDList(List<String> argRevokedLicenseIDList) {
		m_revokedLicenseIDList = argRevokedLicenseIDList;
	}
}
