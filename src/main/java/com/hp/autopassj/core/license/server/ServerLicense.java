package com.hp.autopassj.core.license.server;

/**
 * A license issued by a license server, naming that server.
 */
public interface ServerLicense {

	String getServerProtocol();

	/**
	 * FloatingLicense returns -1 when the port field is missing or not digits.
	 */
	int getServerPort();

	String getServerHostName();

	/** @return the redundant server's host name; may be null, empty or "null" */
	String getRedundantServerHostName();
}
