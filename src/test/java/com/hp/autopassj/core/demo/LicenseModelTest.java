/*
 * Sets the licence model through the demo and checks the read-back, that a rejected set leaves the
 * model unchanged, and whether the stored seat licence appears in the API 7 report under each
 * model.
 */
package com.hp.autopassj.core.demo;

import static org.junit.Assert.assertTrue;

import com.hp.autopassj.core.license.License;

import org.junit.Test;

/** Licence model (APIs 400 set, 500 get) and its effect on the licence report. */
public class LicenseModelTest {

    @Test
    public void setGetAndReportPerModel() throws Exception {
        try (DemoSession s = new DemoSession(StoredLicences.SETTING)) {
            // Stored before the first API call, so every later report runs against this single
            // permanent seat licence for feature 1000.
            StoredLicences.add(StoredLicences.seat("SEAT-1000-NOW", 1000, 5, 0, License.PERMANENT));
            assertTrue(s.run("-r 500").contains("License Model is set to - SEAT_LICENSE_MODEL"));

            assertTrue(s.run("-r 400 4").contains("License Model is set to - ALL_CONCURRENT_LICENSE_MODEL"));
            assertTrue(s.run("-r 500").contains("License Model is set to - ALL_CONCURRENT_LICENSE_MODEL"));
            // the seat licence is not reported under the concurrent models
            assertTrue(s.run("-r 7 1 127.0.0.1").contains("Error code       : 5997"));

            assertTrue(s.run("-r 400 7").contains("License Model is set to - SEAT_ALL_CONCURRENT_LICENSE_MODEL"));
            assertTrue(s.run("-r 7 1 127.0.0.1").contains("SEAT-1000-NOW"));

            assertTrue(s.run("-r 400 8").contains("Error code       : 9505"));
            assertTrue(s.run("-r 400 0").contains("Error code       : 9505"));
            assertTrue(s.run("-r 500").contains("License Model is set to - SEAT_ALL_CONCURRENT_LICENSE_MODEL"));
        }
    }
}
