package com.hp.autopassj.core.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.autopassj.core.license.License;

import org.junit.Test;

/** Licence status and details (APIs 3, 4, 5, 13, 35, 53), on the shipped configuration and with licences built directly. */
public class StatusAndDetailsTest {

    /**
     * The line the demo prints when a request finds no licence. It is counted, not just searched
     * for, so that every request in a run must produce it.
     */
    private static final String NO_LICENCE = "Error code       : 5997";

    /**
     * Counts literal occurrences. Pattern.quote keeps the text from being read as a regex, and the
     * limit -1 keeps trailing empty pieces, so a match at the very end still counts: "x5997"
     * splits into 2 pieces, giving 1.
     */
    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void emptyStoreAnswersNoLicence() throws Exception {
        try (DemoSession s = new DemoSession()) {
            String out = s.run("-r 3", "-r 3 1 127.0.0.1", "-r 4 1000 1.0 1 127.0.0.1", "-r 5 1", "-r 13 1000 1.0 06/01/2025",
                    "-r 53 06/01/2025 1 127.0.0.1");
            // Six requests are sent, and each one must answer with no licence.
            assertEquals(6, count(out, NO_LICENCE));
        }
    }

    @Test
    public void licencesAreReportedForTheNodeAndDate() throws Exception {
        try (DemoSession s = new DemoSession(StoredLicences.SETTING)) {
            StoredLicences.add(StoredLicences.seat("SEAT-1000-NOW", 1000, 5, 0, License.PERMANENT),
                    StoredLicences.seat("SEAT-1000-OLD", 1000, 3, 0, 1000000000L),
                    StoredLicences.seat("SEAT-1000-LATER", 1000, 2, 4102444800L, License.PERMANENT));

            // the status is the last aggregated licence: the implicit feature enabled by rule RT:0
            assertTrue(s.run("-r 3 1 127.0.0.1").contains("Feature ID            : 2000"));
            assertTrue(s.run("-r 3 1 10.0.0.9").contains(NO_LICENCE));

            String detail = s.run("-r 4 1000 1.0 1 127.0.0.1");
            assertTrue(detail.contains("License string        : SEAT-1000-NOW"));
            // Only SEAT-1000-NOW is valid today, so the capacity is its 5. SEAT-1000-OLD has
            // expired and SEAT-1000-LATER has not started.
            assertTrue(detail.contains("Actual Capacity       : 5"));

            // With the first argument 1, API 5 lists only explicit features.
            String explicitSet = s.run("-r 5 1 1 127.0.0.1");
            assertTrue(explicitSet.contains("Feature ID            : 1000"));
            assertFalse(explicitSet.contains("Feature ID            : 2000"));
            // With the first argument 0, it lists the implicit feature instead.
            assertTrue(s.run("-r 5 0 1 127.0.0.1").contains("Feature ID            : 2000"));

            // at a date: the licence expired in 2001 counts in 2000, the one starting in 2100 counts in 2101
            assertTrue(s.run("-r 13 1000 1.0 06/01/2000 1 127.0.0.1").contains("Actual Capacity       : 8"));
            // The sums are NOW + OLD = 5 + 3 = 8 at the first date and NOW + LATER = 5 + 2 = 7 at
            // the second.
            assertTrue(s.run("-r 13 1000 1.0 06/01/2101 1 127.0.0.1").contains("Actual Capacity       : 7"));

            // report per mode (API 35): the expired licence only with the include-expired flag after the lock
            assertFalse(s.run("-r 35 1 1000 1.0 1 127.0.0.1 0").contains("SEAT-1000-OLD"));
            assertTrue(s.run("-r 35 1 1000 1.0 1 127.0.0.1 1").contains("SEAT-1000-OLD"));

            // At a date, API 53 reports both the explicit feature 1000 and the implicit feature
            // 2000.
            String implicit = s.run("-r 53 06/01/2025 1 127.0.0.1");
            assertTrue(implicit.contains("Feature ID            : 1000"));
            assertTrue(implicit.contains("Feature ID            : 2000"));
        }
    }
}
