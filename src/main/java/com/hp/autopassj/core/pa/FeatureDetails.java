/*
 * Plain holder for a feature's numeric ID, 0 until set, and version string, null until set, filled
 * from an activation response.
 */
package com.hp.autopassj.core.pa;

public class FeatureDetails {

	private int m_featureID = 0;
	private String m_featureVersion = null;

	public int getFeatureID() {
		return m_featureID;
	}

	public void setFeatureID(int featureID) {
		this.m_featureID = featureID;
	}

	public String getFeatureVersion() {
		return m_featureVersion;
	}

	public void setFeatureVersion(String featureVersion) {
		this.m_featureVersion = featureVersion;
	}

}
