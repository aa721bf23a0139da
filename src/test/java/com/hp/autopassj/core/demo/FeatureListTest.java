/*
 * Checks through demo APIs how the shipped product definition's explicit features relate to its
 * implicit feature 2000. The first test runs with no licences; the second adds a permanent seat
 * licence for 1000 and expects 2000 to be enabled only for a request from the licence's address.
 */
package com.hp.autopassj.core.demo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.autopassj.core.license.License;

import org.junit.Test;

/** Explicit/implicit feature lists and mapping (APIs 14, 22, 23, 24, 67, 777). */
public class FeatureListTest {

    /**
     * Line printed for feature 1000 in the enabler answers; its padding must match the demo output
     * exactly.
     */
    private static final String FEATURE_1000 = "Feature Id        : 1000";

    @Test
    public void featureStructureOfTheShippedProductDefinition() throws Exception {
        try (DemoSession s = new DemoSession()) {
            String explicit = s.run("-r 14");
            for (String feature : new String[] { "1000", "1100", "1200", "1300", "1400" }) {
                assertTrue(explicit.contains("\n" + feature + ": [1.0]"));
            }
            // 2000 is implicit, so the explicit list must not name it.
            assertFalse(explicit.contains("2000:"));
            // the explicit feature enabling the implicit feature 2000 (rule RT:0), with or without licences
            assertTrue(s.run("-r 24 2000 1.0").contains(FEATURE_1000));
            String all = s.run("-r 67 2000 1.0");
            assertTrue(all.contains("Following single featire is required") && all.contains(FEATURE_1000));
            // Without licences nothing enables 2000, so API 23 finds no licence.
            assertTrue(s.run("-r 23 2000 1.0 1 127.0.0.1").contains("No license found."));
            assertTrue(s.run("-r 777").contains("No Explicit to Implicit Mapping found in the Store..."));
        }
    }

    @Test
    public void enabledExplicitLicencesOfAnImplicitFeature() throws Exception {
        try (DemoSession s = new DemoSession(StoredLicences.SETTING)) {
            StoredLicences.add(StoredLicences.seat("SEAT-1000-NOW", 1000, 5, 0, License.PERMANENT));
            assertTrue(s.run("-r 23 2000 1.0 1 127.0.0.1").contains(FEATURE_1000));
            assertTrue(s.run("-r 23 1000 1.0 1 127.0.0.1").contains(FEATURE_1000));
            assertTrue(s.run("-r 23 2000 1.0 1 10.0.0.9").contains("No license found."));
            // seat licences lock no tracker capacity, so there is no explicit to implicit mapping
            assertTrue(s.run("-r 777").contains("No Explicit to Implicit Mapping found in the Store..."));
        }
    }
}
