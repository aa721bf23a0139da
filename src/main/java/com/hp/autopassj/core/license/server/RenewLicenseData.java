package com.hp.autopassj.core.license.server;

import com.hp.autopassj.core.FeatureDetails;

import java.util.List;

/**
 * The raw licenses of one feature that go to one license server in a renew request.
 */
public class RenewLicenseData {

	/**
	 * Fully qualified because this package has its own ServerLicense, a different type.
	 */
	private List<com.hp.autopassj.common.interfaces.ServerLicense> m_serverLicenseList;
	private FeatureDetails m_featureDetails;

	public List<com.hp.autopassj.common.interfaces.ServerLicense> getServerLicenseList() {
		return m_serverLicenseList;
	}

	public void setServerLicenseList(List<com.hp.autopassj.common.interfaces.ServerLicense> argServerLicenseList) {
		m_serverLicenseList = argServerLicenseList;
	}

	public FeatureDetails getFeatureDetails() {
		return m_featureDetails;
	}

	public void setFeatureDetails(FeatureDetails argFeatureDetails) {
		m_featureDetails = argFeatureDetails;
	}
}
