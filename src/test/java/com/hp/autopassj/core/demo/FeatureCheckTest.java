package com.hp.autopassj.core.demo;

import static org.junit.Assert.assertEquals;

import com.hp.autopassj.core.license.License;

import org.junit.Test;

/** Feature checks at a date (APIs 15 canRun, 16 isExist, 17 isExpired, 18 isValidNode, 19 isBeforeStartDate, 20 isOveridden). */
public class FeatureCheckTest {

    /** Runs 15 to 20 for the feature, date and lock and returns their six results, e.g. "true false ...". */
    private static String checks(DemoSession s, String feature, String date, String lock) {
        StringBuilder results = new StringBuilder();
        for (int api = 15; api <= 20; api++) {
            // Only API 15 also takes a time, e.g. "-r 15 <feature> <date> 10:00:00 <lock>". The
            // lock is appended for all six.
            String out = s.run("-r " + api + " " + feature + " " + date + (api == 15 ? " 10:00:00" : "") + lock);
            // 8 is the length of "Result: ". If the text is missing, indexOf gives -1 and reading
            // starts at 7, so the result is wrong without an exception.
            results.append(out.substring(out.indexOf("Result: ") + 8).trim()).append(' ');
        }
        return results.toString().trim();
    }

    @Test
    public void checksFollowTheLicencesAtTheDate() throws Exception {
        try (DemoSession s = new DemoSession(StoredLicences.SETTING)) {
            // No licence is installed yet. The six results are in the order canRun, isExist,
            // isExpired, isValidNode, isBeforeStartDate, isOveridden.
            assertEquals("false false true false true true", checks(s, "1000 1.0", "06/01/2025", " 1 127.0.0.1"));

            StoredLicences.add(StoredLicences.seat("SEAT-1000-OLD", 1000, 3, 0, 1000000000L));
            // valid in 2000, expired (in 2001) by 2025, not on another node
            assertEquals("true true false true false false", checks(s, "1000 1.0", "06/01/2000", " 1 127.0.0.1"));
            assertEquals("false true true true false false", checks(s, "1000 1.0", "06/01/2025", " 1 127.0.0.1"));
            assertEquals("false true false false false false", checks(s, "1000 1.0", "06/01/2000", " 1 10.0.0.9"));
            // the implicit feature 2000 through rule RT:0
            assertEquals("true true false true false false", checks(s, "2000 1.0", "06/01/2000", " 1 127.0.0.1"));
            assertEquals("false true true true false false", checks(s, "2000 1.0", "06/01/2025", " 1 127.0.0.1"));

            // This licence never ends, so the feature runs again once its start has passed.
            StoredLicences.add(StoredLicences.seat("SEAT-1000-LATER", 1000, 2, 4102444800L, License.PERMANENT));
            // before the start of both licences; valid again from 2100
            assertEquals("false true false true true false", checks(s, "1000 1.0", "06/01/1960", " 1 127.0.0.1"));
            assertEquals("true true false true false false", checks(s, "1000 1.0", "06/01/2101", " 1 127.0.0.1"));
        }
    }
}
