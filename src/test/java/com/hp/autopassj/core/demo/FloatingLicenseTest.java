package com.hp.autopassj.core.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.impl.ClientResponseImpl;
import com.hp.autopassj.common.impl.ResponseImpl;
import com.hp.autopassj.common.interfaces.ClientResponse;
import com.hp.autopassj.core.FeatureDetails;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.events.AutopassEvent;
import com.hp.autopassj.core.events.AutopassEventListener;
import com.hp.autopassj.core.events.EventListenerRegistrar;
import com.hp.autopassj.core.events.EventType;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.ProductFeature;
import com.hp.autopassj.core.license.concurrent.ConcurrentLicenseUtility;
import com.hp.autopassj.core.license.server.LicenseStore;
import com.hp.autopassj.core.license.server.revoke.Revoke;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.net.HeartBeat;
import com.hp.autopassj.standin.LicenseServerStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Floating licences through the demo APIs (100, 800, 900, 44, 28, 200, 300, 64, 35, 36) against the stand-in licence
 * server, which issues nothing; the steps it never reaches (implicit check-out enablers, revoke) with objects built
 * directly.
 */
public class FloatingLicenseTest {

    /**
     * Must match the group the session runs under: the floating store and event manager used below
     * are looked up by this name.
     */
    private static final String GROUP = "AUTOPASS_DEFAULT_GROUP";

    /**
     * A check-out is refused by the stand-in naming the feature; check-in and renew of the feature answer that
     * nothing was issued; release-all gets the stand-in's refusal.
     */
    @Test
    public void checkOutCheckInRenewReleaseAll() throws Exception {
        // Port 0 asks for any free port; the port actually bound is read back with getPort.
        LicenseServerStandIn standIn = new LicenseServerStandIn(0);
        standIn.start();
        try (DemoSession s = new DemoSession()) {
            // Servers are given as host~port~protocol; adding it first is what lets the check-out,
            // renew and release below reach it.
            s.run("-r 45 127.0.0.1~" + standIn.getPort() + "~http");
            String checkOut = s.run("-r 100 1 1 127.0.0.1 1100 1.0 1 15");
            // 9999 is the refusal the server sends back for the check-out request.
            assertTrue(checkOut, checkOut.contains("Error code       : 9999"));
            assertTrue(checkOut, checkOut.contains("CHECK_OUT of feature 1100 version 1.0"));
            // Check-in gets 5997 because the refused check-out left nothing issued to give back.
            String checkIn = s.run("-r 200 1 1 0 1 127.0.0.1 1100 1.0");
            assertTrue(checkIn, checkIn.contains("Error code       : 5997"));
            assertTrue(checkIn, checkIn.contains("No licenses found to check in for the feature. 1100:1.0"));
            String renew = s.run("-r 300 1 1 127.0.0.1 1100 1.0");
            assertTrue(renew, renew.contains("Error code       : 574"));
            String releaseAll = s.run("-r 64");
            assertTrue(releaseAll, releaseAll.contains("Error code       : 9999"));
            assertTrue(releaseAll, releaseAll.contains("RELEASE_ALL"));
            // Without its trailing arguments API 200 answers that parameters are missing instead
            // of failing.
            assertTrue(s.run("-r 200 1 1 0 1").contains("Parameters are missing."));
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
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
            // The refusal names 1100, not 2100: the implicit feature is requested through its
            // enabler.
            assertTrue(s.run("-r 800 1 127.0.0.1 2100 1.0 1 15").contains("CHECK_OUT of feature 1100 version 1.0"));
            assertTrue(s.run("-r 900 trip 1 127.0.0.1 2100 1.0 1 1").contains("COMMUTER_CO of feature 1100 version 1.0"));
            assertTrue(s.run("-r 400 2", "-r 44 1 127.0.0.1 1 2100 1.0 1 15").contains("CHECK_OUT of feature 1100 version 1.0"));
            // The literal word "null" as the server argument means no server at all.
            String none = s.run("-r 28 1 1100 1.0 null");
            assertTrue(none, none.contains("No license server is given for the request."));
            assertTrue(none, none.contains("Does not support Feature id - 1100"));
            // Each server line is tab-separated: "Ls", the server as given, then the answer.
            assertTrue(s.run("-r 28 1 1100 1.0 " + server).contains("Ls \t" + server + "\t Does not support Feature id - 1100"));
        } finally {
            standIn.stop();
        }
    }

    /**
     * The enablers of an implicit check-out of several features (API 100 with isExplicit 0): an entry with no
     * floating enabler is refused with 7024 even after an entry that had one.
     */
    @Test
    public void implicitCheckOutRefusesLaterFeatureWithoutFloatingEnabler() throws Exception {
        try (DemoSession s = new DemoSession()) {
            // The product definition the session loaded, so the features below resolve against it.
            ProductDefinition pd = ConfigurationManager.getProductDefinitionStore().getProductDefinition(s.dir.resolve("demo.pd").toString());
            Map<FeatureDetails, ProductFeature> map = new LinkedHashMap<FeatureDetails, ProductFeature>();
            // The LinkedHashMap keeps 1100, which has a floating enabler, before 1000, so the
            // refusal must come from a later entry and not the first.
            for (int featureID : new int[] { 1100, 1000 }) {
                FeatureDetails details = new FeatureDetails();
                details.setFeatureID(featureID);
                details.setFeatureVersion("1.0");
                ProductFeature productFeature = new ProductFeature(featureID, "1.0", pd, null, new Date());
                // Each feature names itself as its enabler in "[id:version]" form, for example
                // "[1000:1.0]".
                productFeature.setEnablingLicenseList(new ArrayList<String>(Arrays.asList("[" + featureID + ":1.0]")));
                map.put(details, productFeature);
            }
            try {
                // Expected to throw; reaching fail means 1000 was accepted as floating.
                new ConcurrentLicenseUtility(GROUP).getFeaturesToCheckOut(pd, map);
                fail("seat feature checked out as floating");
            } catch (AutopassJException e) {
                assertEquals(7024, e.getAutopassJErrorDetails().getErrorCode());
            }
        }
    }

    /**
     * A licence the licence server names as revoked in its heartbeat answer leaves the floating store and each
     * listener of floating revoke events is told of it once.
     */
    @Test
    public void revokedLicenceIsAnnouncedOnce() throws Exception {
        try (DemoSession s = new DemoSession()) {
            // Synchronized because events may arrive on another thread, as the polling wait below
            // allows.
            List<AutopassEvent> events = Collections.synchronizedList(new ArrayList<AutopassEvent>());
            AutopassEventListener listener = events::add;
            List<EventType> types = Collections.singletonList(EventType.FLOATING_REVOKE);
            EventListenerRegistrar registrar = ConfigurationManager.getConfiguration(GROUP).getAutopassEventManager(s.dir.resolve("demo.pd").toString());
            registrar.registerEventListeners(listener, types);
            try {
                LicenseStore store = ConfigurationManager.getConfiguration(GROUP).getFloatingLicenseStore();
                store.addLicense(Collections.<License>singletonList(StoredLicences.floating("REVOKED-1100", 1100, 7)), null);
                ClientResponseImpl answer = new ClientResponseImpl();
                answer.setClientResponseCode(200);
                answer.setRevokedLicenseIDList(Collections.singletonList("REVOKED-1100"));
                ResponseImpl response = new ResponseImpl();
                response.setClientResponse(Collections.<ClientResponse>singletonList(answer));
                new Revoke(GROUP).afterHeartBeat(new HeartBeat(new LicenseServer("127.0.0.1", 7, "http")), response);

                assertTrue(store.getAllLicenses().isEmpty());
                // Waits up to 10 seconds for the first event, checking every 100 ms.
                long end = System.currentTimeMillis() + 10000;
                while (events.isEmpty() && System.currentTimeMillis() < end) {
                    Thread.sleep(100);
                }
                // One more second lets a duplicate announcement arrive before counting; without it
                // a second event could go unseen.
                Thread.sleep(1000);
                assertEquals(1, events.size());
            } finally {
                // The registrar belongs to the group's configuration, so the listener is removed
                // in finally or it would outlive this test.
                registrar.unregisterEventListeners(listener, types);
            }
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
            // No stack trace may reach the output of either report.
            assertFalse(seat + set, (seat + set).contains("Exception"));
        }
    }
}
