/*
 * Exercises capacity accounting of consumable, VUD and tracker features on one AutopassJ instance
 * started once for the class. start() snapshots the shared preference nodes, moves the default
 * time zone, writes a patched product definition and properties into a temporary directory, starts
 * AutopassJ with in-memory licences and adds eight built licences to the licence store; stop()
 * undoes each of these. The tests share those licences but each uses its own feature IDs. So one
 * test's consumption never changes another's available capacity, and every refusal is checked
 * against the 8004 message naming what remains.
 */
package com.hp.autopassj.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.autopassj.core.autopasstracker.TrackerManager;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.demo.StoredLicences;
import com.hp.autopassj.core.license.ConsumableRevertUnit;
import com.hp.autopassj.core.license.ConsumedUnit;
import com.hp.autopassj.core.license.ConsumptionUnit;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.LockUnit;
import com.hp.autopassj.core.license.LockedUnit;
import com.hp.autopassj.core.license.ReleasedUnit;
import com.hp.autopassj.core.vud.VUDManager;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;

import java.io.File;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Consumable, VUD and tracker capacity through AutopassJConsumable, AutopassJVUD and AutopassJTracker, with
 * licences built directly (behind the check) and added to the licence store as Installer does. The shipped product
 * definition (own product code) has consumable feature 1200, VUD feature 1300 and tracker feature 1400.
 */
public class CapacityTest {

    /** The consumable and VUD stores' java.util.prefs nodes (system and user), shared by every group. */
    private static final String[] STORE_NODES = { "g7a4de83be6f04d384101c96dd38ac9759dd2c6c", "k13c23a35e7e1407623ab5a82625e76a6a6209d0",
            "f769af97f94ecafcf10b3edf3cc569f5e3f42023", "j7e198ade358405163084e118543ca6f71626f99" };

    /**
     * Serves as group name, product code and licence id prefix; the process id keeps parallel runs
     * on one machine apart in the shared stores and left-over files.
     */
    private static final String ID = "CAPACITY_TEST_" + ProcessHandle.current().pid();

    /**
     * One lock for every request and every built licence; its IP address is set before any
     * capacity request, matching each licence's lock.ipAddress field.
     */
    private static final Lock LOCK = new Lock();

    /**
     * Keys and values of each store node before the run, so stop() can drop keys the run added and
     * put back values it changed.
     */
    private static final Map<Preferences, Map<String, String>> s_prefsBefore = new HashMap<Preferences, Map<String, String>>();

    /**
     * Default zone before the run, restored in stop(); the run uses a UTC+5:30 zone so local and
     * UTC minute-of-day differ by a non-whole hour.
     */
    private static TimeZone s_timeZone;

    private static Path s_dir;

    /**
     * Stays null if start() fails before construction, which stop() checks before calling exit().
     */
    private static AutopassJ s_autopassJ;

    /** Starts AutopassJ on the shipped configuration with its own group and product code, in a zone away from UTC. */
    @BeforeClass
    public static void start() throws Exception {
        // Even indices open system-root nodes and odd indices user-root nodes, following the
        // system/user pairs in STORE_NODES.
        for (int i = 0; i < STORE_NODES.length; i++) {
            Preferences node = (i % 2 == 0 ? Preferences.systemRoot() : Preferences.userRoot()).node("/com/hp/autopassj/common/" + STORE_NODES[i]);
            Map<String, String> values = new HashMap<String, String>();
            for (String key : node.keys()) {
                values.put(key, node.get(key, null));
            }
            s_prefsBefore.put(node, values);
        }
        s_timeZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        s_dir = Files.createTempDirectory("autopassj-capacity");
        // added: consumable 1201, trackers 1401 and 1402, and implicit 2200 enabled by the consumable 1201 or the seat 1000
        String pd = Files.readString(Path.of("conf/demo.pd")).replace("GS:ProductCode,AUTOPASSJ_DEMO;", "GS:ProductCode," + ID + ";");
        // The rule count is raised by one so the appended rule is counted: a shipped count of 1
        // becomes 2 and the new rule is written as RT:0:2.
        Matcher rules = Pattern.compile("RT:0:Count,(\\d+);").matcher(pd);
        rules.find();
        int rule = Integer.parseInt(rules.group(1)) + 1;
        // replaceFirst changes only the first count entry, the one find() located; the new FT and
        // RT lines are appended after it.
        Files.writeString(s_dir.resolve("demo.pd"), rules.replaceFirst("RT:0:Count," + rule + ";")
                + "\nFT:1201:1.0,Second consumable feature~true~true~false~true~1~2~0;"
                + "\nFT:1401:1.0,Second tracker feature~true~true~false~true~1~4~1~1~7~3~0~0;"
                + "\nFT:1402:1.0,Third tracker feature~true~true~false~true~1~4~1~1~7~3~0~0;"
                + "\nFT:2200:1.0,Implicit consumable feature~false~true~false~true~1~2~0;"
                + "\nRT:0:" + rule + "," + rule + "~[2200:1.0]=[1201:1.0].[1000:1.0]~NC;\n");
        // AutopassJ is pointed at this copy of the licence file, so conf/ stays unchanged.
        Files.copy(Path.of("conf/LicFile.xml"), s_dir.resolve("LicFile.xml"));
        Properties props = new Properties();
        try (Reader reader = Files.newBufferedReader(Path.of("conf/autopassj.properties"))) {
            props.load(reader);
        }
        // Group, data directory, licence file and product definition are all redirected to the
        // temporary directory and this run's group.
        props.setProperty("autopassj.group", ID);
        props.setProperty("autopassj.data.dir", s_dir.toString());
        props.setProperty("autopassj.license.file", s_dir.resolve("LicFile.xml").toString());
        props.setProperty("autopassj.pd.file.path", s_dir.resolve("demo.pd").toString());
        // built licences cannot pass the check again when the licence file is read back: keep them in memory
        props.setProperty("autopassj.datasource.impl", StoredLicences.Memory.class.getName());
        s_autopassJ = new AutopassJ(props);
        LOCK.putValue(Lock.IP_ADDRESS, "127.0.0.1");
        // Capacities per feature: 1200 gets 10 from C1 plus 5 from C2, 15 in all; 1300, 1400, 1401
        // and 1402 get 10 each; 1201 gets 5; 1000 is the seat S1.
        ConfigurationManager.getConfiguration(ID).getConfigurationManager().getLicenseStore().addLicense(new ArrayList<License>(
                Arrays.asList(license("C1", 1200, 10), license("C2", 1200, 5), license("V1", 1300, 10), license("T1", 1400, 10),
                license("C3", 1201, 5), license("S1", 1000, 1), license("T2", 1401, 10), license("T3", 1402, 10))));
    }

    /** Ends AutopassJ and removes its files and what it left in the shared stores. */
    @AfterClass
    public static void stop() throws Exception {
        // The finally block restores the zone, preferences and files even when exit() throws.
        try {
            if (s_autopassJ != null) {
                s_autopassJ.exit();
            }
        } finally {
            TimeZone.setDefault(s_timeZone);
            for (Map.Entry<Preferences, Map<String, String>> entry : s_prefsBefore.entrySet()) {
                Preferences node = entry.getKey();
                // First pass removes keys that were absent before the run; the second writes back
                // every earlier value; flush persists both.
                for (String key : node.keys()) {
                    if (!entry.getValue().containsKey(key)) {
                        node.remove(key);
                    }
                }
                for (Map.Entry<String, String> before : entry.getValue().entrySet()) {
                    node.put(before.getKey(), before.getValue());
                }
                node.flush();
            }
            try (Stream<Path> files = Files.walk(s_dir)) {
                // Reverse order visits children before their directories, so each directory is
                // empty when it is deleted.
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
            // Files whose names start with ID and an underscore belong to this run; listFiles
            // returns null when the directory is missing or unreadable, hence the empty array.
            File[] copies = new File("/usr/share/com.hp.autopass").listFiles((d, name) -> name.startsWith(ID + "_"));
            for (File copy : copies == null ? new File[0] : copies) {
                copy.delete();
            }
        }
    }

    /** A licence of the product locked to 127.0.0.1; its id (and store key) is unique to this run. */
    private static License license(String name, int featureID, long capacity) throws Exception {
        // Each field holds a one-element list; the licence carries only id, feature, version 1.0,
        // capacity and the IP lock.
        Map<String, List<String>> fields = new HashMap<String, List<String>>();
        fields.put("licenseID", Arrays.asList(ID + "_" + name));
        fields.put("featureID", Arrays.asList(String.valueOf(featureID)));
        fields.put("featureVersion", Arrays.asList("1.0"));
        fields.put("capacity", Arrays.asList(String.valueOf(capacity)));
        fields.put("lock.ipAddress", Arrays.asList("127.0.0.1"));
        // The name is appended to ID, so C1 becomes CAPACITY_TEST_<pid>_C1, unique per run and per
        // name.
        return new License(ID + "_" + name, License.LicenseFormat.OVKEY4, ID + "_" + name, null, fields);
    }

    /**
     * Request feature list with the single feature at version 1.0.
     */
    private static List<Feature> features(int featureID) {
        return Collections.singletonList(new Feature(featureID, "1.0"));
    }

    /**
     * Only ID, version 1.0 and capacity are set, as the lock and release calls here need.
     */
    private static FeatureDetails details(int featureID, long capacity) {
        FeatureDetails details = new FeatureDetails();
        details.setFeatureID(featureID);
        details.setFeatureVersion("1.0");
        details.setCapacity(capacity);
        return details;
    }

    /** Asserts the call is refused for lack of capacity, naming the capacity still available. */
    private static void assertRefused(long requested, long available, Callable<?> call) throws Exception {
        try {
            // If the call succeeds, fail() throws an AssertionError, which is not an
            // AutopassJException and so escapes this catch.
            call.call();
            fail(requested + " granted");
        } catch (AutopassJException e) {
            // Both the code 8004 and the exact message with the requested and available numbers
            // must match.
            assertEquals(8004, e.getAutopassJErrorDetails().getErrorCode());
            assertEquals("The requested capacity " + requested + " exceeds the available capacity " + available + ".",
                    e.getAutopassJErrorDetails().getCustomMessage());
        }
    }

    @Test
    public void consumableCapacityIsConsumedAcrossLicencesAndReleased() throws Exception {
        AutopassJConsumable consumable = s_autopassJ.getAutopassJConsumable();
        // 1200 has 15 in all from C1 and C2; taking 4 leaves 11, so a request for 12 is refused
        // naming 11.
        ConsumedUnit consumed = consumable.consume(new ConsumptionUnit(1200, "1.0", features(1200), LOCK, 4));
        assertEquals(Collections.singletonMap(new Feature(1200, "1.0"), 4L), consumed.getConsumptionMap());
        assertRefused(12, 11, () -> consumable.consume(new ConsumptionUnit(1200, "1.0", features(1200), LOCK, 12)));

        Map<String, Integer> released = consumable.release(new ConsumableRevertUnit(new Feature(1200, "1.0"), LOCK, 3));
        // The released amounts are summed over the returned map, so the check holds whichever
        // licences gave the 3 back.
        assertEquals(3, released.values().stream().mapToInt(Integer::intValue).sum());
        // 11 plus the 3 released makes 14 available: 15 is refused, 14 is granted, and then
        // nothing is left for a request of 1.
        assertRefused(15, 14, () -> consumable.consume(new ConsumptionUnit(1200, "1.0", features(1200), LOCK, 15)));
        assertEquals(14L, consumable.consume(new ConsumptionUnit(1200, "1.0", features(1200), LOCK, 14)).getTotalConsumedCapacityLong());
        assertRefused(1, 0, () -> consumable.consume(new ConsumptionUnit(1200, "1.0", features(1200), LOCK, 1)));
    }

    @Test
    public void consumableConsumptionPassesOverAnEnablingFeatureThatIsNotConsumable() throws Exception {
        // 2200 is enabled by 1201 or 1000; 1000 is a seat feature, so all 3 are charged to 1201,
        // whose only licence C3 has 5.
        ConsumedUnit consumed = s_autopassJ.getAutopassJConsumable().consume(new ConsumptionUnit(2200, "1.0",
                Arrays.asList(new Feature(1000, "1.0"), new Feature(1201, "1.0")), LOCK, 3));
        assertEquals(Collections.singletonMap(new Feature(1201, "1.0"), 3L), consumed.getConsumptionMap());
    }

    @Test
    public void vudCapacityReleasedInTheCycleIsReusedAndTheCyclePeakIsCharged() throws Exception {
        AutopassJVUD vud = s_autopassJ.getAutopassJVUD(false);
        VUDManager manager = ConfigurationManager.getConfiguration(ID).getVUDManager();
        // the cycle begins at the stored minute of the UTC day, which the answer shows in its local fields
        Calendar start = Calendar.getInstance();
        start.setTime(vud.getVUDStartMinute());
        // Turns the local hour and minute into minutes from midnight, e.g. 02:15 gives 135, to
        // compare with the stored minute.
        assertEquals(manager.getVUDStartMinute(), start.get(Calendar.HOUR_OF_DAY) * 60 + start.get(Calendar.MINUTE));

        ConsumedUnit consumed = vud.consume(new ConsumptionUnit(1300, "1.0", features(1300), LOCK, 4));
        assertEquals(Collections.singletonMap(new Feature(1300, "1.0"), 4L), consumed.getConsumptionMap());
        // V1 gives 10; taking 4 leaves 6, so 7 is refused naming 6.
        assertRefused(7, 6, () -> vud.consume(new ConsumptionUnit(1300, "1.0", features(1300), LOCK, 7)));
        vud.release(consumed);
        // the 4 released stay charged to this cycle's peak and can be taken again
        assertEquals(10L, vud.consume(new ConsumptionUnit(1300, "1.0", features(1300), LOCK, 10)).getTotalConsumedCapacityLong());
        assertRefused(1, 0, () -> vud.consume(new ConsumptionUnit(1300, "1.0", features(1300), LOCK, 1)));
        // releaseAll frees the 10 in use, yet the cycle's peak stays 10, so exactly 10 can be
        // taken again.
        vud.releaseAll();
        assertEquals(10L, vud.consume(new ConsumptionUnit(1300, "1.0", features(1300), LOCK, 10)).getTotalConsumedCapacityLong());
        try {
            // Moving the start minute while the cycle holds consumption is refused with 8013.
            vud.setVUDStartMinute(new java.util.Date());
            fail("start minute moved in a cycle with consumption");
        } catch (AutopassJException e) {
            assertEquals(8013, e.getAutopassJErrorDetails().getErrorCode());
        }

        // at the end of the cycle (as its timer does) the peak of 10 is charged to the licence for good
        manager.refreshVUDConsumptionMap();
        // Once the peak is charged, the licence has nothing left, so even after releasing
        // everything 1 is refused naming 0.
        vud.releaseAll();
        assertRefused(1, 0, () -> vud.consume(new ConsumptionUnit(1300, "1.0", features(1300), LOCK, 1)));
    }

    @Test
    public void trackerCapacityIsLockedAndReleased() throws Exception {
        AutopassJTracker tracker = s_autopassJ.getAutopassJTracker();
        // T1 gives 10; locking 4 leaves 6, so 7 is refused naming 6, and 6 more empties it.
        LockedUnit locked = tracker.acquireCapacity(new LockUnit(1400, "1.0", features(1400), LOCK, 4));
        assertEquals(Collections.singletonMap(new Feature(1400, "1.0"), 4L), locked.getLockMap());
        assertRefused(7, 6, () -> tracker.acquireCapacity(new LockUnit(1400, "1.0", features(1400), LOCK, 7)));
        assertEquals(6L, tracker.acquireCapacity(new LockUnit(1400, "1.0", features(1400), LOCK, 6)).getTotalLockedCapacityLong());

        // Releasing the first 4 frees only those, so 5 is refused naming 4 and 4 is granted.
        ReleasedUnit released = tracker.releaseCapacity(locked);
        assertEquals(Collections.singletonMap(new Feature(1400, "1.0"), 4L), released.getReleaseMap());
        assertRefused(5, 4, () -> tracker.acquireCapacity(new LockUnit(1400, "1.0", features(1400), LOCK, 5)));
        assertEquals(4L, tracker.acquireCapacity(new LockUnit(1400, "1.0", features(1400), LOCK, 4)).getTotalLockedCapacityLong());
    }

    @Test
    public void trackerLockToALicenceMayTakeItsLastCapacity() throws Exception {
        TrackerManager manager = ConfigurationManager.getConfiguration(ID).getTrackingManager();
        // as a checkout does for the licence granted: the lock is kept under the licence's signature
        License licence = license("L1", 1403, 5);
        Feature feature = new Feature(1403, "1.0");
        // 2 plus 3 locks all 5 of L1's capacity, so the next lock of 1 goes past it and fails with
        // 8507.
        manager.lockToLicense(licence, details(1403, 2), feature, 2, LOCK);
        manager.lockToLicense(licence, details(1403, 3), feature, 3, LOCK);
        try {
            manager.lockToLicense(licence, details(1403, 1), feature, 1, LOCK);
            fail("locked past the licence's capacity");
        } catch (TrackingStoreAccessException e) {
            assertEquals(8507, e.getAutopassJErrorDetails().getErrorCode());
        }
    }

    @Test
    public void trackerReleaseOfImplicitFeaturesReportsEachFeatureAlone() throws Exception {
        AutopassJTracker tracker = s_autopassJ.getAutopassJTracker();
        // 1401 and 1402 each lock from their own 10-unit licence, T2 and T3.
        tracker.acquireCapacity(new LockUnit(1401, "1.0", features(1401), LOCK, 3));
        tracker.acquireCapacity(new LockUnit(1402, "1.0", features(1402), LOCK, 4));
        // One ReleasedUnit comes back per requested feature, in request order, each naming only
        // its own feature and one licence.
        List<ReleasedUnit> released = s_autopassJ.getAutopassJConcurrentInstance().releaseCapacity(LOCK,
                Arrays.asList(details(1401, 3), details(1402, 4)));
        assertEquals(Collections.singletonMap(new Feature(1401, "1.0"), 3L), released.get(0).getReleaseMap());
        assertEquals(1, released.get(0).getReleasedLicenseList().size());
        assertEquals(Collections.singletonMap(new Feature(1402, "1.0"), 4L), released.get(1).getReleaseMap());
        assertEquals(1, released.get(1).getReleasedLicenseList().size());
    }
}
