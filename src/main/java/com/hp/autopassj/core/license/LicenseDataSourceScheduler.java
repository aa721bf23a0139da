package com.hp.autopassj.core.license;

/**
 * Supplied by an application to have the license data source re-read periodically.
 */
public interface LicenseDataSourceScheduler {

	/**
	 * @return the delay between two reads, in seconds
	 */
	long getLicenseSchedulerDelay();

	/**
	 * @param argDelay the delay between two reads, in seconds
	 */
	void setLicenseSchedulerDelay(long argDelay);

	/**
	 * Called when a scheduled read fails.
	 * @param argLicenseFile the license file
	 * @param argException the failure
	 */
	void handleDataSourceSchedulerException(String argLicenseFile, Exception argException);
}
