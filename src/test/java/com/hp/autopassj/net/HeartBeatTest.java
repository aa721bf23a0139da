package com.hp.autopassj.net;

import static org.junit.Assert.assertEquals;

import com.hp.autopassj.bean.AutopassServer;
import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.standin.LicenseServerStandIn;

import org.junit.Test;

public class HeartBeatTest {

	/**
	 * A heartbeat marks a running server active and a stopped one down.
	 */
	@Test
	public void heartBeatMarksRunningServerActiveAndStoppedServerDown() throws Exception {
		LicenseServerStandIn standIn = new LicenseServerStandIn(0);
		standIn.start();
		LicenseServer server = new LicenseServer("127.0.0.1", standIn.getPort(), "http");
		try {
			new HeartBeat(server).run();
			assertEquals(AutopassServer.Status.ACTIVE, server.getStatus());
		} finally {
			standIn.stop();
		}
		// The same LicenseServer object is reused, so this run must overwrite the ACTIVE status
		// set above.
		new HeartBeat(server).run();
		assertEquals(AutopassServer.Status.DOWN, server.getStatus());
	}
}
