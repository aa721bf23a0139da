/*
 * Read-write view of the server's answer for one feature or license. The exceptions are the
 * response code and the revoked license ID list, which have getters only, so holders of this
 * interface cannot set them.
 */
package com.hp.autopassj.common.interfaces;

import java.util.List;

/**
 * The server's answer for one feature or license; code 200 means success.
 */
public interface ClientResponse {

	int getClientResponseCode();

	int getErrorCode();

	void setErrorCode(int argCode);

	String getErrorMessage();

	void setErrorMessage(String argMessage);

	String getCustomMessage();

	void setCustomMessage(String argMessage);

	int getFeatureID();

	void setFeatureID(int argFeatureID);

	String getFeatureVersion();

	void setFeatureVersion(String argFeatureVersion);

	List<String> getLicenses();

	void setLicenses(List<String> argLicenses);

	List<String> getRevokedLicenseIDList();
}
