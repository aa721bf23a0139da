package com.hp.autopassj.core;

import java.util.Objects;

/**
 * A request for a feature: ID, version, capacity, expiry in minutes and commuter days. Equal by
 * feature ID and version, so it can key result maps.
 */
public class FeatureDetails {

	private int m_featureID;
	private String m_featureVersion;
	private long m_capacity;
	private int m_expiryInMinutes;
	private int m_noOfCommuterDays;

	/** @return the feature ID */
	public int getFeatureID() {
		return m_featureID;
	}

	/** @param argFeatureID the feature ID */
	public void setFeatureID(int argFeatureID) {
		m_featureID = argFeatureID;
	}

	/** @return the feature version */
	public String getFeatureVersion() {
		return m_featureVersion;
	}

	/** @param argFeatureVersion the feature version */
	public void setFeatureVersion(String argFeatureVersion) {
		m_featureVersion = argFeatureVersion;
	}

	/** @return the requested capacity */
	public int getCapacity() {
		// The value is stored as a long; the cast keeps only its low 32 bits, so 5000000000 comes
		// back as 705032704.
		return (int) m_capacity;
	}

	/** @param argCapacity the requested capacity */
	public void setCapacity(long argCapacity) {
		m_capacity = argCapacity;
	}

	/** @return the expiry in minutes */
	public int getExpiryInMinutes() {
		return m_expiryInMinutes;
	}

	/** @param argExpiryInMinutes the expiry in minutes */
	public void setExpiryInMinutes(int argExpiryInMinutes) {
		m_expiryInMinutes = argExpiryInMinutes;
	}

	/** @return the number of commuter days */
	public int getNoOfCommuterDays() {
		return m_noOfCommuterDays;
	}

	/** @param argNoOfCommuterDays the number of commuter days */
	public void setNoOfCommuterDays(int argNoOfCommuterDays) {
		m_noOfCommuterDays = argNoOfCommuterDays;
	}

	/** @return the feature as a {@link Feature} key */
	public Feature getFeature() {
		return new Feature(m_featureID, m_featureVersion);
	}

	@Override
	public boolean equals(Object argObject) {
		if (this == argObject) {
			return true;
		}
		if (!(argObject instanceof FeatureDetails)) {
			return false;
		}
		FeatureDetails other = (FeatureDetails) argObject;
		// Capacity, expiry and commuter days are ignored, so two requests for one feature with
		// different capacities are equal and a map keyed by them keeps one entry.
		return m_featureID == other.m_featureID && Objects.equals(m_featureVersion, other.m_featureVersion);
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals; change both together.
		return Objects.hash(m_featureID, m_featureVersion);
	}

	@Override
	public String toString() {
		return m_featureID + ":" + m_featureVersion;
	}
}
