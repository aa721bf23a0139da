/*
 * Holds the input of a check-in for one feature: its implicit and explicit Feature, the feature
 * details, the licenses to check in and a remove code. A plain mutable holder with no checks;
 * fields stay null, false or 0 until set.
 */
package com.hp.autopassj.core.license.server;

import com.hp.autopassj.core.FeatureDetails;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.pdf.helper.Feature;

import java.util.List;

/**
 * The licenses of one feature to check in, with what to remove on success (1, 2 or 3).
 */
public class CheckInData {

	private boolean m_simpleCheckIn;
	private Feature m_implicitFeature;
	private Feature m_explicitFeature;
	private FeatureDetails m_featureDetails;
	/**
	 * Stored exactly as given, with no range check, so values outside 1 to 3 pass through; it
	 * reads 0 until setRemove is called.
	 */
	private int m_remove;
	private List<License> m_licenseList;

	public void setSimpleCheckIn(boolean argSimpleCheckIn) {
		m_simpleCheckIn = argSimpleCheckIn;
	}

	public Feature getImplicitFeature() {
		return m_implicitFeature;
	}

	public void setImplicitFeature(Feature argFeature) {
		m_implicitFeature = argFeature;
	}

	public Feature getExplicitFeature() {
		return m_explicitFeature;
	}

	public void setExplicitFeature(Feature argFeature) {
		m_explicitFeature = argFeature;
	}

	public FeatureDetails getFeatureDetails() {
		return m_featureDetails;
	}

	public void setFeatureDetails(FeatureDetails argFeatureDetails) {
		m_featureDetails = argFeatureDetails;
	}

	public int getRemove() {
		return m_remove;
	}

	public void setRemove(int argRemove) {
		m_remove = argRemove;
	}

	public List<License> getLicenseList() {
		return m_licenseList;
	}

	public void setLicenseList(List<License> argLicenseList) {
		m_licenseList = argLicenseList;
	}
}
