package com.hp.autopassj.core.auto.discover;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.net.HeartBeat;

import java.util.concurrent.Callable;

/**
 * The class is used to validate a Licence server by running a single
 * HeartBeat against it, which updates the server's details and status. It
 * implements the Callable Interface so that several servers can be validated
 * in parallel.
 */

public class ValidateServers implements Callable<LicenseServer> {

	/** The m_license server. */
	private LicenseServer m_licenseServer;

	/** The Constant m_timeOut. */
	private static final int m_timeOut = 5 * 1000;

	/**
	 * This is the constructor implementation of Validator with out specified
	 * the timeout value.
	 * 
	 * 
	 * @param licenseServer
	 */
	public ValidateServers(LicenseServer licenseServer) {

		// it calls the ValidateServers with the m_timeOut(default is 5 sec)
		this(licenseServer, m_timeOut);
	}

	/**
	 * This is the constructor implementation of Validator with specified
	 * timeOut. The timeOut is not used; validation always uses m_timeOut.
	 * 
	 * @param licenseServer
	 *            - Actual Licence Server to be validated.
	 * @param timeOut
	 *            - the time out (ignored).
	 */
	public ValidateServers(LicenseServer licenseServer, int timeOut) {
		// assign to local field variable.
		m_licenseServer = licenseServer;
	}

	/**
	 * This method used to validate the Requested Licence Server by running a
	 * HeartBeat against it.
	 * 
	 */
	private void validate() {

		// create an instance of HeartBeat and run it once
		HeartBeat heartBeat = new HeartBeat(m_licenseServer, m_timeOut);
		// Runs in the calling thread, so each validation task blocks its own pool thread until the
		// heartbeat finishes. The heartbeat is given the fixed 5000 ms timeout, and it updates the
		// status of the server object it was given, which is the same instance the caller holds.
		heartBeat.run();
	}

	/**
	 * Call.
	 * 
	 * @see java.util.concurrent.Callable#call()
	 */
	@Override
	public LicenseServer call() throws Exception {

		// just call the validate method
		this.validate();

		// return the license server
		return m_licenseServer;
	}
}
