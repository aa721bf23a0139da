/*
 * Holds the input of a renew for one feature: its implicit and explicit Feature, the feature
 * details and the licenses to renew. A plain mutable holder with no checks; every field stays null
 * or false until its setter is called.
 */
package com.hp.autopassj.core.license.server;

import com.hp.autopassj.core.FeatureDetails;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.pdf.helper.Feature;

import java.util.List;

/**
 * The licenses of one feature to renew.
 */
public class RenewData {

	private boolean m_simpleRenew;
	private Feature m_implicitFeature;
	private Feature m_explicitFeature;
	private FeatureDetails m_featureDetails;
	/**
	 * Stored as given, by reference; a null list stays null.
	 */
	private List<License> m_licenseList;

	public void setSimpleRenew(boolean argSimpleRenew) {
		m_simpleRenew = argSimpleRenew;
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

	public List<License> getLicenseList() {
		return m_licenseList;
	}

	public void setLicenseList(List<License> argLicenseList) {
		m_licenseList = argLicenseList;
	}
}
