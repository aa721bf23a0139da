/*
 * Contract for a renew request: per-feature license data, a client unique ID, custom properties
 * and a request time. Each has both a getter and a setter.
 */
package com.hp.autopassj.common.interfaces;

import java.util.List;

/**
 * Asks the server to renew licenses, grouped per feature.
 */
public interface RenewRequest {

	List<LicenseRequestData> getLicenseRequestData();

	void setLicenseRequestData(List<LicenseRequestData> argData);

	String getUniqueID();

	void setUniqueID(String argUniqueID);

	Properties[] getCustomProperties();

	void setCustomProperties(Properties[] argProperties);

	long getRequestTime();

	void setRequestTime(long argRequestTime);
}
