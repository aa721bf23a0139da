package com.hp.autopassj.common.interfaces;

/**
 * Carries one raw license issued by a license server.
 */
public interface ServerLicense {

	/**
	 * The license text as received from the server.
	 */
	String getRawLicense();

	void setRawLicense(String argRawLicense);
}
