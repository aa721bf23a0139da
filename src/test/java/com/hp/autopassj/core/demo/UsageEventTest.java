/*
 * Checks how usage requests (API 1300) are measured against the licensed capacity and how the
 * accepted ones end up in the usage store. A demo session keeps its licences in memory, and its
 * output is searched for the refusal code. Accepted usage is then read back through the default
 * group's event accessor. The accessor is polled because events reach the store some time after
 * the run returns. A second test alternates two overage limits and checks that the last one set
 * applies. A third test builds two local persistence services and checks that a listener writes
 * only into its own.
 */
package com.hp.autopassj.core.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.events.AutopassEvent;
import com.hp.autopassj.core.events.EventAccess;
import com.hp.autopassj.core.events.EventType;
import com.hp.autopassj.core.events.UsageEvent;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.usage.UsagePersistenceListener;
import com.hp.autopassj.core.usage.localdb.AutopassUsagePersistenceLocalService;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * Usage event (API 1300, EventAccess.useFeature): usage within the licensed capacity is queued as a usage event that
 * reaches the usage store, more is refused unless an overage (EventAccess.setMaxOverageAllowed) allows it.
 */
public class UsageEventTest {

    private static final String REFUSED = "Error code       : 13000";

    @Test
    public void usageIsCheckedAgainstTheLicensedCapacityAndStored() throws Exception {
        try (DemoSession s = new DemoSession(StoredLicences.SETTING)) {
            // Before any licence is added the store is empty, so even a request of 3 units is
            // refused.
            assertTrue(s.run("-r 1300 1000 1.0 1 127.0.0.1 3").contains(REFUSED));

            StoredLicences.add(StoredLicences.seat("SEAT-1000-NOW", 1000, 5, 0, License.PERMANENT));
            // With SEAT-1000-NOW giving capacity 5 and no overage set in this session, a request
            // of 3 fits and a request of 7 does not.
            assertFalse(s.run("-r 1300 1000 1.0 1 127.0.0.1 3").contains(REFUSED));
            assertTrue(s.run("-r 1300 1000 1.0 1 127.0.0.1 7").contains(REFUSED));

            // read back from the usage store of the shipped configuration, through the accessor AutopassJ.getEventAccessor() returns
            EventAccess accessor = ConfigurationManager.getConfiguration("AUTOPASS_DEFAULT_GROUP")
                    .getEventAccessor(s.dir.resolve("demo.pd").toString());
            // Usage and insufficient-capacity events are both requested, but usage() keeps only
            // UsageEvent instances; the assertions below expect exactly one, from the accepted
            // request of 3.
            Set<EventType> types = EnumSet.of(EventType.USAGE_EVENT, EventType.INSUFFICIENT_CAPACITY);
            // The query is repeated every 100 ms for up to 10 seconds until any usage event
            // appears, then checked once more outside the loop by the assertions.
            long end = System.currentTimeMillis() + 10000;
            List<UsageEvent> usage = usage(accessor.retrieveUsageEvents(null, null, null, types));
            while (usage.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(100);
                usage = usage(accessor.retrieveUsageEvents(null, null, null, types));
            }
            assertEquals(1, usage.size());
            // The single event records 3 units used out of the 5 that SEAT-1000-NOW makes
            // available.
            assertEquals(3, usage.get(0).getUsedCapacity());
            assertEquals(5, usage.get(0).getAvailableCapacity());
        }
    }

    @Test
    public void theLastMaximumOverageSetForAFeatureIsTheOneApplied() throws Exception {
        try (DemoSession s = new DemoSession(StoredLicences.SETTING)) {
            StoredLicences.add(StoredLicences.seat("SEAT-1000-OVERAGE", 1000, 5, 0, License.PERMANENT));
            EventAccess access = ConfigurationManager.getConfiguration("AUTOPASS_DEFAULT_GROUP").getEventAccessor(s.dir.resolve("demo.pd").toString());
            // 100% allows 10 of the 5 licensed, 20% allows 6; a setting left over from before is taken at random
            for (int i = 0; i < 6; i++) {
                // Even passes set 100 percent (up to 10 of the 5 licensed, so 8 passes) and odd
                // passes set 20 percent (limit 6, so 8 is refused); the expected refusal therefore
                // flips on every pass.
                access.setMaxOverageAllowed(new Feature(1000, "1.0"), i % 2 == 0 ? 100 : 20);
                assertEquals("setting " + i, i % 2 == 1, s.run("-r 1300 1000 1.0 1 127.0.0.1 8").contains(REFUSED));
            }
        }
    }

    @Test
    public void eachUsageListenerPersistsIntoItsOwnStore() throws Exception {
        AutopassUsagePersistenceLocalService first = new AutopassUsagePersistenceLocalService();
        AutopassUsagePersistenceLocalService second = new AutopassUsagePersistenceLocalService();
        // Only the listener built with the first service is notified; the second listener exists
        // only to show that it does not write into the first service, and its own service must
        // stay empty.
        UsagePersistenceListener listener = new UsagePersistenceListener(first);
        new UsagePersistenceListener(second);
        listener.notifyAutopassEvent(new UsageEvent(EventType.USAGE_EVENT, "AUTOPASS_DEFAULT_GROUP", "DEMO", "1.0", "demo",
                1000, "1.0", AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE, 3, 5, 3, 0, null, null));
        assertEquals(1, first.retrieveUsageEvents(null, null, null, null).size());
        assertTrue(second.retrieveUsageEvents(null, null, null, null).isEmpty());
    }

    /**
     * Keeps only the UsageEvent instances from the retrieved events, so other AutopassEvent types
     * returned by the query are dropped.
     */
    private static List<UsageEvent> usage(List<AutopassEvent> argEvents) {
        List<UsageEvent> usage = new ArrayList<UsageEvent>();
        for (AutopassEvent event : argEvents) {
            if (event instanceof UsageEvent) {
                usage.add((UsageEvent) event);
            }
        }
        return usage;
    }
}
