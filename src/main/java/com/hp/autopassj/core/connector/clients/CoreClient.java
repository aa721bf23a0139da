package com.hp.autopassj.core.connector.clients;

import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.connector.AutopassJCoreConnector;
import com.hp.autopassj.core.events.AutopassEvent;
import com.hp.autopassj.core.events.AutopassEventListener;
import com.hp.autopassj.core.events.EventType;
import com.hp.autopassj.core.events.LifeCycleEvent;
import com.hp.autopassj.core.events.LockEvent;
import com.hp.autopassj.core.external.AutopassJCoreExternal;
import com.hp.autopassj.core.license.Lock;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Default connector of the library (loaded by name by ConfigurationManager). It keeps, for each
 * AutopassJ instance, the locks reported by its LOCK_DETECTED events until the instance exits.
 * It sends nothing anywhere, so load, start, stop and flush have nothing to do.
 */
public class CoreClient implements AutopassJCoreExternal, AutopassJCoreConnector, AutopassEventListener {

	/**
	 * Concurrent map and concurrent key sets, so events can be recorded while getLocks reads from
	 * another thread.
	 */
	private final Map<AutopassJ, Set<Lock>> m_locks = new ConcurrentHashMap<AutopassJ, Set<Lock>>();

	@Override
	public void init(Properties properties) {
	}

	@Override
	public void load() {
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void flush() {
	}

	/**
	 * Returns the locks reported for the instance so far.
	 */
	@Override
	public Set<Lock> getLocks(AutopassJ apjObj) {
		Set<Lock> locks = apjObj == null ? null : m_locks.get(apjObj);
		// A copy is returned, so callers cannot change the stored set; a null or unknown instance
		// gives an empty set, never null.
		return locks == null ? Collections.<Lock>emptySet() : new HashSet<Lock>(locks);
	}

	/**
	 * Records the lock of a LOCK_DETECTED event; forgets an instance on its AUTOPASS_INST_EXIT.
	 */
	@Override
	public void notifyAutopassEvent(AutopassEvent event) {
		if (event instanceof LockEvent) {
			LockEvent lockEvent = (LockEvent) event;
			if (lockEvent.getAutopassJ() != null && lockEvent.getLock() != null) {
				// Events lacking an instance or a lock are ignored; computeIfAbsent creates an
				// instance's set atomically.
				m_locks.computeIfAbsent(lockEvent.getAutopassJ(), k -> ConcurrentHashMap.newKeySet()).add(lockEvent.getLock());
			}
		} else if (event instanceof LifeCycleEvent && event.getEventType() == EventType.AUTOPASS_INST_EXIT
				&& ((LifeCycleEvent) event).getAutopassJ() != null) {
			// Dropping the instance keeps the map from growing; a lock reported after the exit
			// starts a new set.
			m_locks.remove(((LifeCycleEvent) event).getAutopassJ());
		}
	}
}
