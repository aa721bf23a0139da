package com.hp.autopassj.core.demo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.autopassj.core.license.License;

import org.junit.Test;

/**
 * Remove (APIs 8 and 9): licences built directly behind the check and stored as the installer does, removed by
 * feature and then all; on the empty store the answer is 5997.
 */
public class RemoveLicensesTest {

    @Test
    public void removesByFeatureThenTheRestThenFindsNone() throws Exception {
        try (DemoSession s = new DemoSession(StoredLicences.SETTING)) {
            // Two features, so each removal can be seen to touch only what it targets.
            StoredLicences.add(StoredLicences.seat("REMOVE-TEST-1000", 1000, 1, 0, License.PERMANENT),
                    StoredLicences.seat("REMOVE-TEST-1200", 1200, 1, 0, License.PERMANENT));

            // Removes by feature 1000 only and prints what was removed.
            String out = s.run("-r 8 1000 1.0 1 127.0.0.1");
            assertTrue(out, out.contains("License string        : REMOVE-TEST-1000"));
            assertFalse(out, out.contains("REMOVE-TEST-1200"));
            // API 9 removes everything left, so only the 1200 licence is printed.
            out = s.run("-r 9 1 127.0.0.1");
            assertTrue(out, out.contains("License string        : REMOVE-TEST-1200"));
            assertFalse(out, out.contains("REMOVE-TEST-1000"));
            // The store is now empty; API 9 with no arguments still answers 5997.
            out = s.run("-r 9");
            assertTrue(out, out.contains("Error code       : 5997\nError message    : No license found."));
        }
    }
}
