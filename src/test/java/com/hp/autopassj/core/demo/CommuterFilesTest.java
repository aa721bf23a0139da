package com.hp.autopassj.core.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.autopassj.standin.LicenseServerStandIn;

import java.io.File;

import org.junit.Test;

/**
 * Commuter and remote commuter files: demo APIs 29, 32, 31, 39, 33 and 34 against the
 * licence server stand-in, which refuses every check-out.
 */
public class CommuterFilesTest {

    @Test
    public void commuterCheckOutAndRemoteCommuterFiles() throws Exception {
        // Later commands use getPort() after start, not the 0 given here.
        LicenseServerStandIn standIn = new LicenseServerStandIn(0);
        standIn.start();
        try (DemoSession s = new DemoSession()) {
            File request = s.dir.resolve("request.key").toFile();
            File response = s.dir.resolve("response.lic").toFile();
            File checkIn = s.dir.resolve("checkin.key").toFile();
            // This points the session at the server as host~port~protocol, the form discovery
            // prints.
            s.run("-r 45 127.0.0.1~" + standIn.getPort() + "~http");

            // commuter check-out: the stand-in's refusal naming the feature
            String out = s.run("-r 29 trip 1 1 127.0.0.1 1100 1.0 1 1");
            assertTrue(out, out.contains("9999"));
            assertTrue(out, out.contains("COMMUTER_CO of feature 1100 version 1.0"));

            // a made-up commuter licence string is refused with its code
            out = s.run("-r 32 trip:1|MADE-UP-COMMUTER-LICENCE");
            assertTrue(out, out.contains("Licenses installed: 0"));
            assertTrue(out, out.contains("Licenses not installed: 1"));
            assertTrue(out, out.contains("5999"));

            // remote commuter: request file, served by another client (39), its answer installed (33)
            out = s.run("-r 31 1 trip " + request + " 1 127.0.0.1 1100 1.0 2 5");
            assertTrue(out, out.contains("Key is generated and stored in - " + request.getAbsolutePath()));
            assertTrue(request.length() > 0);
            out = s.run("-r 39 " + request + " " + response);
            assertTrue(out, out.contains("Licenses are generated and stored in - " + response.getAbsolutePath()));
            assertTrue(out, out.contains("REMOTE_CO of feature 1100 version 1.0"));
            assertTrue(response.exists());
            // The server issues nothing, so the response file exists but is empty. Installing it
            // then counts 0 installed and 0 not installed.
            assertEquals(0, response.length());
            out = s.run("-r 33 " + response);
            assertTrue(out, out.contains("Licenses installed: 0"));
            assertTrue(out, out.contains("Licenses not installed: 0"));

            // remote commuter check-in: nothing was issued, so no file is written
            out = s.run("-r 34 " + checkIn + " 1 127.0.0.1 1 trip");
            assertTrue(out, out.contains("567"));
            assertFalse(checkIn.exists());
            // Without the trailing commuter name the argument count falls short and the demo
            // refuses the call.
            assertTrue(s.run("-r 34 " + checkIn + " 1 127.0.0.1 1").contains("Parameters are missing."));
        } finally {
            standIn.stop();
        }
    }
}
