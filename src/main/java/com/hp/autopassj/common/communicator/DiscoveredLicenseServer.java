package com.hp.autopassj.common.communicator;

import com.hp.autopassj.bean.LicenseServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The license servers one discovery has found so far.
 */
public class DiscoveredLicenseServer extends DiscoveredServer {

	/**
	 * Copy-on-write, so a listener can walk the list while the discovery thread adds servers.
	 */
	private final List<LicenseServer> m_licenseServerList = new CopyOnWriteArrayList<LicenseServer>();

	/**
	 * Returns the servers found so far; it grows while the discovery runs.
	 */
	public List<LicenseServer> getLicenseServerList() {
		return m_licenseServerList;
	}
}
