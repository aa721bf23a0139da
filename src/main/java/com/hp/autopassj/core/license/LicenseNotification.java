package com.hp.autopassj.core.license;

import java.util.ArrayList;

/**
 * Keeps {@link LicenseListener}s and passes licenses through them.
 */
public interface LicenseNotification {

	/** @param argListener the listener to add */
	void registerListener(LicenseListener argListener);

	/** @param argListener the listener to remove */
	void removeListener(LicenseListener argListener);

	/**
	 * @param argLicenses the licenses read
	 * @return the licenses kept by all listeners
	 */
	ArrayList<License> notifyListeners(ArrayList<License> argLicenses);
}
