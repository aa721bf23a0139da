package com.hp.autopassj.core.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.autopassj.bean.AutopassServer;
import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.net.HeartBeat;
import com.hp.autopassj.standin.LicenseServerStandIn;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Licence-server status listener of the demo (APIs 60, 61): a heartbeat carrying the listeners of the session's
 * heartbeat manager, as each heartbeat round does, tells the registered listener of the stand-in's status changes.
 * (The manager's own rounds poll only servers of held floating licences, at least a minute apart.)
 */
public class LicenseServerStatusListenerTest {

    /**
     * Its own group, so the listener registered here reaches no heartbeat manager of another
     * test's session.
     */
    private static final String GROUP = "LICENSE_SERVER_STATUS_LISTENER_TEST";

    /**
     * Registered, the listener is told that the stand-in became active and then down; unregistered, it is not told.
     */
    @Test
    public void registeredListenerIsToldWhenStandInStops() throws Exception {
        LicenseServerStandIn standIn = new LicenseServerStandIn(0);
        standIn.start();
        try (DemoSession s = new DemoSession("autopassj.group=" + GROUP)) {
            // API 60 registers the demo listener on the group's heartbeat manager.
            s.run("-r 60");
            LicenseServer server = new LicenseServer("127.0.0.1", standIn.getPort(), "http");
            HeartBeat heartBeat = new HeartBeat(server);
            // The manager's own rounds are too rare to wait for, so this heartbeat is run directly
            // with the manager's listeners attached.
            heartBeat.setHearttBeatListener(ConfigurationManager.getConfiguration(GROUP).getConfigurationManager()
                    .getHeartBeatManager().getHeartBeatListeners());
            // The first round moves the server from UNKNOWN to ACTIVE.
            assertTrue(printed(heartBeat).contains("Previous State : UNKNOWN\nCurrent State : ACTIVE"));
            standIn.stop();
            assertTrue(printed(heartBeat).contains("Previous State : ACTIVE\nCurrent State : DOWN"));
            s.run("-r 61");
            // Forced back to ACTIVE so the next round is a real change; empty output then proves
            // no listener is left, while the status still drops to DOWN.
            server.setStatus(AutopassServer.Status.ACTIVE);
            assertEquals("", printed(heartBeat));
            assertEquals(AutopassServer.Status.DOWN, server.getStatus());
        } finally {
            standIn.stop();
        }
    }

    /**
     * Returns what the listeners print during one heartbeat round; System.out is restored even if
     * the run throws.
     */
    private static String printed(HeartBeat argHeartBeat) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Auto-flush, so everything printed is in the buffer when it is read.
        System.setOut(new PrintStream(buffer, true));
        try {
            argHeartBeat.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }
}
