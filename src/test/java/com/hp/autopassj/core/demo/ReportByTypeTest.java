/*
 * Checks the demo's reports against licences stored directly: an empty store, expired licences
 * shown only on request, the unreported-licence store read by kind, and capacity licences for
 * features 1200 to 1400 reported once each with their consumption. Shared state outside the
 * session, the static unreported lists and java.util.prefs nodes, is restored in finally blocks.
 */
package com.hp.autopassj.core.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.license.ConsumptionUnit;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.UnReportedLicenseStore;

import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.prefs.Preferences;

import org.junit.Test;

/** Reports (APIs 6, 7 grouped by licence type, 70 unreported licences). */
public class ReportByTypeTest {

    /**
     * Splitting with the limit -1 keeps trailing empty strings, so the piece count is one more
     * than the occurrences: "aXbX" split on "X" gives "a", "b", "" and 3 - 1 = 2, where the
     * default limit would drop the last piece and give 1. Pattern.quote makes dots and other regex
     * characters in part match literally.
     */
    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void emptyStore() throws Exception {
        try (DemoSession s = new DemoSession()) {
            assertTrue(s.run("-r 6 1000 1.0 1 127.0.0.1").contains("Error code       : 5997"));
            assertTrue(s.run("-r 7").contains("Error code       : 5997"));
            // Counted rather than looked for, so the assertion fails if API 70 with kind 2 prints
            // that message more or fewer than three times.
            assertEquals(3, count(s.run("-r 70 2"), "No license found."));
        }
    }

    @Test
    public void reportsWithAndWithoutExpiredLicences() throws Exception {
        try (DemoSession s = new DemoSession(StoredLicences.SETTING)) {
            // The OLD licence has expiry 1000000000, which lies in the past, while the others are
            // permanent; all share feature 1000 except FLOAT-1100-NOW.
            StoredLicences.add(StoredLicences.seat("SEAT-1000-NOW", 1000, 5, 0, License.PERMANENT),
                    StoredLicences.seat("SEAT-1000-OLD", 1000, 3, 0, 1000000000L),
                    StoredLicences.seat("FLOAT-1100-NOW", 1100, 4, 0, License.PERMANENT));

            String valid = s.run("-r 6 1000 1.0 1 127.0.0.1");
            assertTrue(valid.contains("SEAT-1000-NOW"));
            assertFalse(valid.contains("SEAT-1000-OLD"));
            // The trailing 1 adds expired licences to the report, bringing in SEAT-1000-OLD.
            assertTrue(s.run("-r 6 1000 1.0 1 127.0.0.1 1").contains("SEAT-1000-OLD"));

            String set = s.run("-r 7 1 127.0.0.1");
            // Without the trailing 1 the report holds the two unexpired licences across features
            // 1000 and 1100; with it, three.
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
            // Set through static setters, so the lists outlive the session; the finally block
            // empties them for later tests.
            UnReportedLicenseStore.setDependsOnlicenses(new ArrayList<License>(Arrays.asList(
                    StoredLicences.seat("SEAT-1000-DEPENDS", 1000, 1, 0, License.PERMANENT))));
            UnReportedLicenseStore.setOverridenLicenses(new ArrayList<License>(Arrays.asList(
                    StoredLicences.seat("SEAT-1000-OVERRIDDEN", 1000, 1, 0, License.PERMANENT))));
            // Kind 0 reports the depends-on list, 1 the overridden list and 2 both.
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

    @Test
    public void capacityLicencesPrintWithTheirFigures() throws Exception {
        // the consumable and VUD stores' java.util.prefs nodes, shared by every group: the keys added here are removed
        Map<Preferences, Set<String>> keysBefore = new HashMap<Preferences, Set<String>>();
        for (String node : new String[] { "g7a4de83be6f04d384101c96dd38ac9759dd2c6c", "k13c23a35e7e1407623ab5a82625e76a6a6209d0",
                "f769af97f94ecafcf10b3edf3cc569f5e3f42023", "j7e198ade358405163084e118543ca6f71626f99" }) {
            for (Preferences root : new Preferences[] { Preferences.systemRoot(), Preferences.userRoot() }) {
                Preferences prefs = root.node("/com/hp/autopassj/common/" + node);
                keysBefore.put(prefs, new HashSet<String>(Arrays.asList(prefs.keys())));
            }
        }
        // The process id makes the licence ids differ between runs sharing those preference nodes.
        String id = "GROUPED_" + ProcessHandle.current().pid() + "_";
        try (DemoSession s = new DemoSession(StoredLicences.SETTING)) {
            List<License> licences = new ArrayList<License>();
            for (int featureID : new int[] { 1200, 1300, 1400 }) {
                Map<String, List<String>> fields = new HashMap<String, List<String>>();
                fields.put("licenseID", Arrays.asList(id + featureID));
                fields.put("featureID", Arrays.asList(String.valueOf(featureID)));
                fields.put("featureVersion", Arrays.asList("1.0"));
                fields.put("capacity", Arrays.asList("10"));
                fields.put("lock.ipAddress", Arrays.asList("127.0.0.1"));
                licences.add(new License(id + featureID, License.LicenseFormat.OVKEY4, id + featureID, null, fields));
            }
            StoredLicences.add(licences.toArray(new License[0]));
            // a further instance of the session's group, as API 2 makes, consumes 4 of the VUD licence
            Properties props = new Properties();
            try (Reader reader = Files.newBufferedReader(s.dir.resolve("autopassj.properties"))) {
                props.load(reader);
            }
            Lock lock = new Lock();
            lock.putValue(Lock.IP_ADDRESS, "127.0.0.1");
            // The 4 units consumed here for feature 1300 are the figure the report below must show
            // as Peak Consumption, while Locked Capacity stays 0.
            new AutopassJ(props).getAutopassJVUD(false).consume(new ConsumptionUnit(1300, "1.0",
                    Collections.singletonList(new Feature(1300, "1.0")), lock, 4));

            String report = s.run("-r 7 1 127.0.0.1");
            assertFalse(report.contains("ClassCastException"));
            for (int featureID : new int[] { 1200, 1300, 1400 }) {
                // Exactly one occurrence per feature: a licence listed under more than one
                // grouping would count twice.
                assertEquals(1, count(report, "License string        : " + id + featureID));
            }
            assertTrue(report.contains("Peak Consumption      : 4"));
            assertTrue(report.contains("Locked Capacity       : 0"));
        } finally {
            for (Map.Entry<Preferences, Set<String>> entry : keysBefore.entrySet()) {
                // Only keys absent from the snapshot are removed, so values present before the
                // test survive; flush then writes the removals to the backing store.
                for (String key : entry.getKey().keys()) {
                    if (!entry.getValue().contains(key)) {
                        entry.getKey().remove(key);
                    }
                }
                entry.getKey().flush();
            }
        }
    }
}
