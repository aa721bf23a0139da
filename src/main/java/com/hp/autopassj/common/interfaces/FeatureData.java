/*
 * Contract for one requested feature: an int ID, a String version, and int commuter days, expiry
 * and capacity. Each is a getter and setter pair.
 */
package com.hp.autopassj.common.interfaces;

/**
 * One requested feature.
 */
public interface FeatureData {

	int getFeatureID();

	void setFeatureID(int argFeatureID);

	String getFeatureVersion();

	void setFeatureVersion(String argFeatureVersion);

	int getCommuterNoOfDays();

	void setCommuterNoOfDays(int argDays);

	int getExpiryInMillis();

	void setExpiryInMillis(int argExpiry);

	int getCapacity();

	void setCapacity(int argCapacity);
}
