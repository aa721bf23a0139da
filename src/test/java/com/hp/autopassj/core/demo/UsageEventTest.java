package com.hp.autopassj.core.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.events.AutopassEvent;
import com.hp.autopassj.core.events.AutopassEventListener;
import com.hp.autopassj.core.events.EventListenerRegistrar;
import com.hp.autopassj.core.events.EventType;
import com.hp.autopassj.core.events.UsageEvent;
import com.hp.autopassj.core.license.License;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Usage event (API 1300, EventAccess.useFeature): usage within the licensed capacity is queued as a usage event, more is refused. */
public class UsageEventTest {

    private static final String REFUSED = "Error code       : 13000";

    @Test
    public void usageIsCheckedAgainstTheLicensedCapacity() throws Exception {
        try (DemoSession s = new DemoSession(StoredLicences.SETTING)) {
            List<EventType> types = Arrays.asList(EventType.USAGE_EVENT, EventType.INSUFFICIENT_CAPACITY);
            List<AutopassEvent> events = Collections.synchronizedList(new ArrayList<AutopassEvent>());
            AutopassEventListener listener = events::add;
            EventListenerRegistrar registrar = ConfigurationManager.getConfiguration("AUTOPASS_DEFAULT_GROUP")
                    .getAutopassEventManager(s.dir.resolve("demo.pd").toString());
            registrar.registerEventListeners(listener, types);
            try {
                assertTrue(s.run("-r 1300 1000 1.0 1 127.0.0.1 3").contains(REFUSED));

                StoredLicences.add(StoredLicences.seat("SEAT-1000-NOW", 1000, 5, 0, License.PERMANENT));
                assertFalse(s.run("-r 1300 1000 1.0 1 127.0.0.1 3").contains(REFUSED));
                assertTrue(s.run("-r 1300 1000 1.0 1 127.0.0.1 7").contains(REFUSED));

                long end = System.currentTimeMillis() + 10000;
                while (usage(events).isEmpty() && System.currentTimeMillis() < end) {
                    Thread.sleep(100);
                }
                List<UsageEvent> usage = usage(events);
                assertEquals(1, usage.size());
                assertEquals(3, usage.get(0).getUsedCapacity());
                assertEquals(5, usage.get(0).getAvailableCapacity());
            } finally {
                registrar.unregisterEventListeners(listener, types);
            }
        }
    }

    private static List<UsageEvent> usage(List<AutopassEvent> argEvents) {
        List<UsageEvent> usage = new ArrayList<UsageEvent>();
        synchronized (argEvents) {
            for (AutopassEvent event : argEvents) {
                if (event instanceof UsageEvent) {
                    usage.add((UsageEvent) event);
                }
            }
        }
        return usage;
    }
}
