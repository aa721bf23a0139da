package com.hp.autopassj.core.demo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.autopassj.standin.LicenseServerStandIn;

import org.junit.Test;

/**
 * Discovery through the demo APIs 127 (synchronous) and 27 (asynchronous), with the discovery settings pointing at the
 * stand-in licence server on this machine.
 */
public class DiscoveryTest {

    /**
     * Both discoveries find the stand-in, waiting the configured time-out (1 s, not the 5 s default).
     */
    @Test
    public void discoveryFindsStandIn() throws Exception {
        LicenseServerStandIn standIn = new LicenseServerStandIn(0);
        standIn.start();
        // The multicast address is set to loopback so that discovery reaches the local server
        // directly.
        try (DemoSession s = new DemoSession("autopassj.license.server.discover.ipv4.multicastAddress=127.0.0.1",
                "autopassj.license.server.discover.serverport=" + standIn.getPort(),
                "autopassj.license.server.discover.timeOut=1000")) {
            assertTrue(s.run("-r 127").contains("1 - 127.0.0.1~" + standIn.getPort() + "~http"));
            long start = System.currentTimeMillis();
            String out = s.run("-r 27");
            // 4 s is over the 1 s time-out and under the 5 s default, so this fails if the
            // time-out setting is ignored.
            assertTrue(System.currentTimeMillis() - start < 4000);
            assertTrue(out.contains("127.0.0.1:" + standIn.getPort() + " (http) version 9.1 ACTIVE"));
            assertFalse(out.contains("No License servers were discovered"));
        } finally {
            standIn.stop();
        }
    }
}
