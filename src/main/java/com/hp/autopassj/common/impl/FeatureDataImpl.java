/*
 * Mutable description of one requested feature: its ID and version plus commuter days, expiry and
 * capacity. Each field is zero or null until its setter is called.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.FeatureData;

/**
 * One requested feature.
 */
public class FeatureDataImpl implements FeatureData {

	private int m_featureID;
	private String m_featureVersion;
	private int m_commuterNoOfDays;
	/**
	 * Field and setter are both int, so the largest expiry this can hold is 2,147,483,647 ms,
	 * about 24.8 days.
	 */
	private int m_expiryInMillis;
	private int m_capacity;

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

	public int getCommuterNoOfDays() {
		return m_commuterNoOfDays;
	}

	public void setCommuterNoOfDays(int argCommuterNoOfDays) {
		m_commuterNoOfDays = argCommuterNoOfDays;
	}

	public int getExpiryInMillis() {
		return m_expiryInMillis;
	}

	public void setExpiryInMillis(int argExpiryInMillis) {
		m_expiryInMillis = argExpiryInMillis;
	}

	public int getCapacity() {
		return m_capacity;
	}

	public void setCapacity(int argCapacity) {
		m_capacity = argCapacity;
	}
}
