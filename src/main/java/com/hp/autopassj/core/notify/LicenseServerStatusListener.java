package com.hp.autopassj.core.notify;

/**
 * Told when the heartbeat finds that a license server's status has changed.
 */
public interface LicenseServerStatusListener {

	/**
	 * Called with the server, its previous and its current status.
	 */
	void statusChange(LicenseServerEvent argLicenseServerEvent);
}
