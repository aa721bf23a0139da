package com.hp.autopassj.common.interfaces;

import java.util.List;

/**
 * Asks the server which of the given license IDs it has revoked.
 */
public interface RevokeRequest {

	/**
	 * The license IDs whose revocation state is asked for.
	 */
	List<String> getLicenseIdList();

	void setLicenseIdList(List<String> argLicenseIds);

	String getUniqueID();

	void setUniqueID(String argUniqueID);

	/**
	 * The custom property sets sent with the revocation query.
	 */
	Properties[] getCustomProperties();

	void setCustomProperties(Properties[] argProperties);
}
