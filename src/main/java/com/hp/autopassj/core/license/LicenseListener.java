package com.hp.autopassj.core.license;

import java.util.List;

/**
 * Notified with the licenses read from a data source; it may filter them.
 */
public interface LicenseListener {

	/**
	 * @param license the licenses read
	 * @param notAddedLicenses receives the license strings the listener refuses
	 * @return the licenses to keep
	 */
	List<License> update(List<License> license, List<String> notAddedLicenses);
}
