package com.hp.autopassj.common.communicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.autopassj.bean.AutopassServer;
import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.standin.LicenseServerStandIn;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class AutoDiscoverClientTest {

	/**
	 * Discovery sent to the stand-in's address and port finds the stand-in.
	 */
	@Test
	public void discoveryFindsStandIn() throws Exception {
		LicenseServerStandIn standIn = new LicenseServerStandIn(0);
		standIn.start();
		List<LicenseServer> found = new CopyOnWriteArrayList<LicenseServer>();
		CountDownLatch end = new CountDownLatch(1);
		try {
			AutoDiscoverClient client = new AutoDiscoverClient("127.0.0.1", standIn.getPort());
			client.register(new DiscoverListener() {
				public void discovered(DiscoveredServer argDiscoveredServer, AutopassServer argServer) {
					found.add((LicenseServer) argServer);
				}

				public void discoveredLS(DiscoveredLicenseServer argDiscovered, LicenseServer argServer) {
				}

				public void discoveryStart() {
				}

				public void discoveryEnd() {
					end.countDown();
				}

				public boolean isDiscovering() {
					return end.getCount() > 0;
				}
			});
			client.discover("APC 8.0", 1000, 1);
			assertTrue(end.await(10, TimeUnit.SECONDS));
		} finally {
			standIn.stop();
		}
		assertEquals(1, found.size());
		assertEquals(new LicenseServer("127.0.0.1", standIn.getPort(), "http"), found.get(0));
	}
}
