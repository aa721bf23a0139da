package com.hp.autopassj.core.demo;

import static org.junit.Assert.assertTrue;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.standin.LicenseServerStandIn;

import org.junit.Test;

/**
 * Product activation through the demo API 68 against the stand-in licence server, on the port activation uses
 * (the licence server's default port on this machine).
 */
public class ProductActivationTest {

    /**
     * The stand-in refuses the activation of the session's product.
     */
    @Test
    public void activationIsRefused() throws Exception {
        // Activation uses the licence server's default port, so the server must bind there, not on
        // a free port.
        LicenseServerStandIn standIn = new LicenseServerStandIn(LicenseServer.DEFAULT_PORT);
        standIn.start();
        try (DemoSession s = new DemoSession()) {
            String out = s.run("-r 68 NOT-A-LICENCE-KEY 1");
            assertTrue(out, out.contains("Error code       : 9999"));
            // The refusal names the product code from the session and version 1.0.
            assertTrue(out, out.contains("Activation of product " + s.productCode + " 1.0 refused"));
        } finally {
            standIn.stop();
        }
    }
}
