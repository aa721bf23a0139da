/*
 * Starts a LicenseServerStandIn, then adds, lists, validates, replaces and removes licence-server
 * entries through one DemoSession, each step's output showing the list the previous steps left. A
 * second test sets and reads back the sequence, client id and time difference. Server strings take
 * the form host~port~protocol.
 */
package com.hp.autopassj.core.demo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.autopassj.standin.LicenseServerStandIn;

import org.junit.Test;

/**
 * Licence-server list management through the demo APIs (45, 46, 47, 49, 50, 56, 54/55, 65/66, 111), against the
 * stand-in licence server.
 */
public class LicenseServerListTest {

    /**
     * Servers are added with validation, listed with the status the heartbeat found, validated, replaced and removed.
     */
    @Test
    public void addGetValidateSetRemove() throws Exception {
        LicenseServerStandIn standIn = new LicenseServerStandIn(0);
        standIn.start();
        // Both strings name the same LicenseServerStandIn port, one by address and one by host
        // name, so the replace on API 56 can be told apart in the list.
        String server = "127.0.0.1~" + standIn.getPort() + "~http";
        String other = "localhost~" + standIn.getPort() + "~http";
        try (DemoSession s = new DemoSession()) {
            assertTrue(s.run("-r 45 " + server + " 1").contains("Successfully Added servers : \n" + server));
            assertTrue(s.run("-r 46").contains("127.0.0.1:" + standIn.getPort() + " (http) version 9.1 ACTIVE"));
            // validation shows each server's status; a string that cannot be read is skipped
            String validated = s.run("-r 47 " + server + " |<8.0:x>| 127.0.0.1~1~http");
            assertTrue(validated, validated.contains("127.0.0.1:" + standIn.getPort() + " (http) version 9.1 ACTIVE"));
            assertTrue(validated, validated.contains("127.0.0.1:1 (http) DOWN"));
            assertTrue(validated, validated.contains("Could not Form License Server Object for - |<8.0:x>|"));
            // Of the two comma-separated entries only h6 follows the success header; the entry
            // with port 0 is not among those added.
            String added = s.run("-r 45 h5~0~http,h6~8080~http");
            assertTrue(added, added.contains("Successfully Added servers : \nh6~8080~http"));
            // h7 was never added, yet the removal still reports success.
            assertTrue(s.run("-r 49 h6~8080~http h7~0~http").contains("License Server(s) has been removed Successfully"));
            assertTrue(s.run("-r 56 " + other).contains("Successfully Added servers : \n" + other));
            String list = s.run("-r 46");
            assertTrue(list.contains("localhost:" + standIn.getPort()));
            assertFalse(list.contains("127.0.0.1:" + standIn.getPort()));
            assertTrue(s.run("-r 49 " + other).contains("License Server(s) has been removed Successfully"));
            assertTrue(s.run("-r 46").contains("No License Servers Configured"));
            s.run("-r 45 " + server);
            // Run after API 50 in the same call, API 46 finds the list empty again.
            assertTrue(s.run("-r 50", "-r 46").contains("No License Servers Configured"));
        } finally {
            standIn.stop();
        }
    }

    /**
     * Sequence, client id and client-server time difference are printed as set.
     */
    @Test
    public void sequenceClientIdAndTimeDifference() throws Exception {
        try (DemoSession s = new DemoSession()) {
            assertTrue(s.run("-r 55 1", "-r 54").contains("PRIMARY"));
            assertTrue(s.run("-r 55 0", "-r 54").contains("SECONDARY"));
            assertTrue(s.run("-r 65 demo-client", "-r 66").contains("Client ID set is demo-client"));
            assertTrue(s.run("-r 65").contains("Parameters are missing."));
            // The argument 2 comes back as 172800000 ms, that is 2 × 86400000, the milliseconds in
            // two days.
            assertTrue(s.run("-r 111 2").contains("Time difference in Milli Seconds is : 172800000"));
        }
    }
}
