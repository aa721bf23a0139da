package com.hp.autopassj.core.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.UnReportedLicenseStore;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** Reports (APIs 6, 7 grouped by licence type, 70 unreported licences). */
public class ReportByTypeTest {

    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void emptyStore() throws Exception {
        try (DemoSession s = new DemoSession()) {
            assertTrue(s.run("-r 6 1000 1.0 1 127.0.0.1").contains("Error code       : 5997"));
            assertTrue(s.run("-r 7").contains("Error code       : 5997"));
            assertEquals(3, count(s.run("-r 70 2"), "No license found."));
        }
    }

    @Test
    public void reportsWithAndWithoutExpiredLicences() throws Exception {
        try (DemoSession s = new DemoSession(StoredLicences.SETTING)) {
            StoredLicences.add(StoredLicences.seat("SEAT-1000-NOW", 1000, 5, 0, License.PERMANENT),
                    StoredLicences.seat("SEAT-1000-OLD", 1000, 3, 0, 1000000000L),
                    StoredLicences.seat("FLOAT-1100-NOW", 1100, 4, 0, License.PERMANENT));

            String valid = s.run("-r 6 1000 1.0 1 127.0.0.1");
            assertTrue(valid.contains("SEAT-1000-NOW"));
            assertFalse(valid.contains("SEAT-1000-OLD"));
            assertTrue(s.run("-r 6 1000 1.0 1 127.0.0.1 1").contains("SEAT-1000-OLD"));

            String set = s.run("-r 7 1 127.0.0.1");
            assertEquals(2, count(set, "License string"));
            assertTrue(set.contains("FLOAT-1100-NOW"));
            assertEquals(3, count(s.run("-r 7 1 127.0.0.1 1"), "License string"));
            assertTrue(s.run("-r 7 1 10.0.0.9").contains("Error code       : 5997"));
        }
    }

    @Test
    public void unreportedLicencesByKind() throws Exception {
        // the store the licence store fills when it drops licences whose depends-on licence is missing
        // or that another licence overrides
        try (DemoSession s = new DemoSession(StoredLicences.SETTING)) {
            UnReportedLicenseStore.setDependsOnlicenses(new ArrayList<License>(Arrays.asList(
                    StoredLicences.seat("SEAT-1000-DEPENDS", 1000, 1, 0, License.PERMANENT))));
            UnReportedLicenseStore.setOverridenLicenses(new ArrayList<License>(Arrays.asList(
                    StoredLicences.seat("SEAT-1000-OVERRIDDEN", 1000, 1, 0, License.PERMANENT))));
            String dependsOn = s.run("-r 70 0");
            assertTrue(dependsOn.contains("SEAT-1000-DEPENDS"));
            assertFalse(dependsOn.contains("SEAT-1000-OVERRIDDEN"));
            String overridden = s.run("-r 70 1");
            assertTrue(overridden.contains("SEAT-1000-OVERRIDDEN"));
            assertFalse(overridden.contains("SEAT-1000-DEPENDS"));
            String all = s.run("-r 70 2");
            assertTrue(all.contains("SEAT-1000-DEPENDS") && all.contains("SEAT-1000-OVERRIDDEN") && all.contains("No license found."));
        } finally {
            UnReportedLicenseStore.setDependsOnlicenses(new ArrayList<License>());
            UnReportedLicenseStore.setOverridenLicenses(new ArrayList<License>());
        }
    }
}
