package com.hp.autopassj.common.communicator;

import com.hp.autopassj.bean.AutopassServer;
import com.hp.autopassj.bean.LicenseServer;

/**
 * Told by AutoDiscoverClient about the start and end of a discovery and about each server found.
 */
public interface DiscoverListener {

	/**
	 * Called for each server found, with the discovery result it was added to.
	 */
	void discovered(DiscoveredServer argDiscoveredServer, AutopassServer argServer);

	/**
	 * Called for each license server found.
	 */
	void discoveredLS(DiscoveredLicenseServer argDiscoveredLicenseServer, LicenseServer argLicenseServer);

	/**
	 * Called when a discovery starts, before discover() returns.
	 */
	void discoveryStart();

	/**
	 * Called when a discovery has ended.
	 */
	void discoveryEnd();

	/**
	 * Tells whether a discovery is running.
	 */
	boolean isDiscovering();
}
