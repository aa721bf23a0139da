/*
 * Pairs the raw server licenses of one feature with that feature's data, forming one entry in a
 * renew request's list. Both fields are null until set, and the list is kept by reference, not
 * copied.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.FeatureData;
import com.hp.autopassj.common.interfaces.LicenseRequestData;
import java.util.List;

/**
 * The licenses of one feature to renew.
 */
public class LicenseRequestDataImpl implements LicenseRequestData {

	private List<String> m_serverLicenses;
	private FeatureData m_featureData;

	public List<String> getServerLicenses() {
		return m_serverLicenses;
	}

	public void setServerLicenses(List<String> argServerLicenses) {
		m_serverLicenses = argServerLicenses;
	}

	public FeatureData getFeatureData() {
		return m_featureData;
	}

	public void setFeatureData(FeatureData argFeatureData) {
		m_featureData = argFeatureData;
	}
}
