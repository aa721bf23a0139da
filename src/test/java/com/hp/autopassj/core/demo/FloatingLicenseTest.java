package com.hp.autopassj.core.demo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.autopassj.standin.LicenseServerStandIn;

import org.junit.Test;

/**
 * Floating licences through the demo APIs (100, 800, 900, 44, 28, 200, 300, 64, 35, 36) against the stand-in licence server,
 * which issues nothing.
 */
public class FloatingLicenseTest {

    /**
     * A check-out is refused by the stand-in naming the feature; check-in and renew of the feature answer that
     * nothing was issued; release-all gets the stand-in's refusal.
     */
    @Test
    public void checkOutCheckInRenewReleaseAll() throws Exception {
        LicenseServerStandIn standIn = new LicenseServerStandIn(0);
        standIn.start();
        try (DemoSession s = new DemoSession()) {
            s.run("-r 45 127.0.0.1~" + standIn.getPort() + "~http");
            String checkOut = s.run("-r 100 1 1 127.0.0.1 1100 1.0 1 15");
            assertTrue(checkOut, checkOut.contains("Error code       : 9999"));
            assertTrue(checkOut, checkOut.contains("CHECK_OUT of feature 1100 version 1.0"));
            String checkIn = s.run("-r 200 1 1 0 1 127.0.0.1 1100 1.0");
            assertTrue(checkIn, checkIn.contains("Error code       : 5997"));
            assertTrue(checkIn, checkIn.contains("No licenses found to check in for the feature. 1100:1.0"));
            String renew = s.run("-r 300 1 1 127.0.0.1 1100 1.0");
            assertTrue(renew, renew.contains("Error code       : 574"));
            String releaseAll = s.run("-r 64");
            assertTrue(releaseAll, releaseAll.contains("Error code       : 9999"));
            assertTrue(releaseAll, releaseAll.contains("RELEASE_ALL"));
            assertTrue(s.run("-r 200 1 1 0 1").contains("Parameters are missing."));
        } finally {
            standIn.stop();
        }
    }

    /**
     * The implicit floating feature 2100 is checked out (800), commuter checked out (900) and checked out with
     * validation (44) from the stand-in, which refuses naming its enabler 1100; support of a feature (28) is
     * answered both ways, and "null" is no licence server.
     */
    @Test
    public void implicitCheckOutsAndFeatureSupport() throws Exception {
        LicenseServerStandIn standIn = new LicenseServerStandIn(0);
        standIn.start();
        String server = "127.0.0.1~" + standIn.getPort() + "~http";
        try (DemoSession s = new DemoSession()) {
            s.run("-r 45 " + server);
            assertTrue(s.run("-r 800 1 127.0.0.1 2100 1.0 1 15").contains("CHECK_OUT of feature 1100 version 1.0"));
            assertTrue(s.run("-r 900 trip 1 127.0.0.1 2100 1.0 1 1").contains("COMMUTER_CO of feature 1100 version 1.0"));
            assertTrue(s.run("-r 400 2", "-r 44 1 127.0.0.1 1 2100 1.0 1 15").contains("CHECK_OUT of feature 1100 version 1.0"));
            String none = s.run("-r 28 1 1100 1.0 null");
            assertTrue(none, none.contains("No license server is given for the request."));
            assertTrue(none, none.contains("Does not support Feature id - 1100"));
            assertTrue(s.run("-r 28 1 1100 1.0 " + server).contains("Ls \t" + server + "\t Does not support Feature id - 1100"));
        } finally {
            standIn.stop();
        }
    }

    /**
     * The reports per mode answer that no licence was found: seat mode 1, and the set of all concurrent
     * licences for a lock.
     */
    @Test
    public void reportsPerModeFindNothing() throws Exception {
        try (DemoSession s = new DemoSession()) {
            String seat = s.run("-r 35 1 1000 1.0");
            assertTrue(seat, seat.contains("Error code       : 5997"));
            String set = s.run("-r 36 4 1 127.0.0.1");
            assertTrue(set, set.contains("Error code       : 5997"));
            assertFalse(seat + set, (seat + set).contains("Exception"));
        }
    }
}
