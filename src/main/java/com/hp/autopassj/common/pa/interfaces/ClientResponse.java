/*
 * Read-only view of an activation answer: the response code, activation key, feature ID and
 * version, unique ID, license and error details.
 */
package com.hp.autopassj.common.pa.interfaces;

/**
 * The activation answer; code 200 means success.
 */
public interface ClientResponse {

	int getClientResponseCode();

	String getActivationKey();

	int getFeatureID();

	String getFeatureVersion();

	String getUniqueID();

	String getLicense();

	int getErrorCode();

	String getErrorMessage();

	String getCustomMessage();
}
