package com.hp.autopassj.core;

import java.util.Objects;

/**
 * A feature of the product definition named by its feature ID and version. Two features are equal
 * when ID and version are equal, so fresh objects can serve as map and set keys.
 */
public class Feature {

	private final int m_featureID;
	private final String m_featureVersion;
	/**
	 * Not part of equals or hashCode: an explicit and a non-explicit feature with the same ID and
	 * version are equal.
	 */
	private final boolean m_explicit;

	/**
	 * @param argFeatureID feature ID
	 * @param argFeatureVersion feature version
	 */
	public Feature(int argFeatureID, String argFeatureVersion) {
		this(argFeatureID, argFeatureVersion, false);
	}

	/**
	 * @param argFeatureID feature ID
	 * @param argFeatureVersion feature version
	 * @param argExplicit whether the feature is explicit
	 */
	public Feature(int argFeatureID, String argFeatureVersion, boolean argExplicit) {
		m_featureID = argFeatureID;
		m_featureVersion = argFeatureVersion;
		m_explicit = argExplicit;
	}

	/** @return the feature ID */
	public int getFeatureID() {
		return m_featureID;
	}

	/** @return the feature version */
	public String getFeatureVersion() {
		return m_featureVersion;
	}

	/** @return whether the feature is explicit */
	public boolean isExplicit() {
		return m_explicit;
	}

	@Override
	public boolean equals(Object argObject) {
		if (this == argObject) {
			return true;
		}
		if (!(argObject instanceof Feature)) {
			return false;
		}
		Feature other = (Feature) argObject;
		return m_featureID == other.m_featureID && Objects.equals(m_featureVersion, other.m_featureVersion);
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals; a null version is allowed.
		return Objects.hash(m_featureID, m_featureVersion);
	}

	@Override
	public String toString() {
		// Example: ID 12 with version "1.0" gives "12:1.0".
		return m_featureID + ":" + m_featureVersion;
	}
}
