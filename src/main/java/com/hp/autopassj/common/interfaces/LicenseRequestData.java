package com.hp.autopassj.common.interfaces;

import java.util.List;

/**
 * The raw licenses of one feature in a renew request.
 */
public interface LicenseRequestData {

	List<String> getServerLicenses();

	void setServerLicenses(List<String> argLicenses);

	/**
	 * The feature the server licenses in this entry belong to.
	 */
	FeatureData getFeatureData();

	void setFeatureData(FeatureData argFeatureData);
}
