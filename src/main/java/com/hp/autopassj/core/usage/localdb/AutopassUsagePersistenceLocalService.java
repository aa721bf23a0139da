/*
 * Every persist method funnels into one synchronized append to a single list, so the list holds
 * events in arrival order and grows until purgeOthers or purgeBefore trims it. The retrieve
 * methods scan that whole list under the same lock and filter it through the shared helpers:
 * matches for the time window and event type, hasFeature and same for feature and field filters,
 * and getLicenseNames for licence membership. No call order is needed, since nothing has to be
 * opened or connected first.
 */
package com.hp.autopassj.core.usage.localdb;

import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.events.AutopassEvent;
import com.hp.autopassj.core.events.ConsumableEvent;
import com.hp.autopassj.core.events.CustomEvent;
import com.hp.autopassj.core.events.EventType;
import com.hp.autopassj.core.events.FeatureActivationEvent;
import com.hp.autopassj.core.events.FeatureCapacityChangedEvent;
import com.hp.autopassj.core.events.FeatureExpiryEvent;
import com.hp.autopassj.core.events.FloatingEvent;
import com.hp.autopassj.core.events.InsufficientCapacityEvent;
import com.hp.autopassj.core.events.LicenseEvent;
import com.hp.autopassj.core.events.OverageEvent;
import com.hp.autopassj.core.events.UsageEvent;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.usage.AutoPassUsagePersistanceServiceStore;
import com.hp.autopassj.services.logger.Logger;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Default usage persistence (loaded by name by ConfigurationManager): keeps the usage events of
 * the running process in memory, in the order they were persisted. No database is used; the
 * connection settings of the product configuration are accepted and not used.
 */
public class AutopassUsagePersistenceLocalService implements AutoPassUsagePersistanceServiceStore {

	private static final Logger LOG = Logger.getLogger(AutopassUsagePersistenceLocalService.class.getName());

	/**
	 * Guarded by this instance's lock: persist, the retrieve methods and the purges are all
	 * synchronized, so a scan never runs while another thread appends or removes.
	 */
	private final List<AutopassEvent> m_events = new ArrayList<AutopassEvent>();

	/**
	 * There is no database connection.
	 * 
	 * @throws SQLException
	 *             always
	 */
	@Override
	public Connection getConnection() throws SQLException {
		// Callers that ask for a connection get this exception on every call.
		throw new SQLException("Usage events are kept in memory; there is no database connection");
	}

	/**
	 * Accepts the connection settings; the events are kept in memory.
	 */
	@Override
	public void createConnection(String url, String portid, String dbase, String userid, boolean isOracle) {
		LOG.info("AutopassUsagePersistenceLocalService.createConnection", "Usage events are kept in memory");
	}

	/**
	 * The crypto and key setters below have no effect, because nothing is encrypted or written
	 * out.
	 */
	@Override
	public void setEnableCryptoType(int enableCryptoType) {
	}

	@Override
	public void setSymmetricKey(String symmetricKey) {
	}

	@Override
	public void setPublicKey(InputStream publicKey) {
	}

	@Override
	public void setCommonName(String commonName) {
	}

	private synchronized void persist(AutopassEvent argEvent) {
		// Null events are dropped without error, so every stored entry is non-null and the filters
		// can call its getters directly.
		if (argEvent != null) {
			m_events.add(argEvent);
		}
	}

	@Override
	public void persistLicenseEvent(LicenseEvent licenseEvent) {
		persist(licenseEvent);
	}

	@Override
	public void persistFloatingEvent(FloatingEvent argAnFloatingEvent) {
		persist(argAnFloatingEvent);
	}

	@Override
	public void persistConsumableEvent(ConsumableEvent argAnConsumableEvent) {
		persist(argAnConsumableEvent);
	}

	@Override
	public void persistFeatureActivationEvent(FeatureActivationEvent argFeatureActivationEvent) {
		persist(argFeatureActivationEvent);
	}

	@Override
	public void persistFeatureExpiryEvent(FeatureExpiryEvent argFeatureExpiryEvent) {
		persist(argFeatureExpiryEvent);
	}

	@Override
	public void persistFeatureCapacityChangedEvent(FeatureCapacityChangedEvent argFeatureCapacityChangedEvent) {
		persist(argFeatureCapacityChangedEvent);
	}

	@Override
	public void persistCustomEvent(CustomEvent argACustomEvent) {
		persist(argACustomEvent);
	}

	@Override
	public void persistInsufficientCapacityEvent(InsufficientCapacityEvent argInsufficientCapacityEvent) {
		persist(argInsufficientCapacityEvent);
	}

	@Override
	public void persistUsageEvent(UsageEvent argUsageEvent) {
		persist(argUsageEvent);
	}

	@Override
	public void persistOverageEvent(OverageEvent argOverageEvent) {
		persist(argOverageEvent);
	}

	/**
	 * Returns the events of the given types and features between the dates (null: no bound, null
	 * or empty set: any).
	 */
	@Override
	public synchronized List<AutopassEvent> retrieveUsageEvents(Set<Feature> features, Date startDate, Date endDate,
			Set<EventType> eventTypes) {
		// A new list is built on each call, but it holds the stored event objects themselves.
		List<AutopassEvent> result = new ArrayList<AutopassEvent>();
		for (AutopassEvent event : m_events) {
			// An empty feature set counts as no filter, just like null.
			if (matches(event, startDate, endDate, eventTypes) && (features == null || features.isEmpty() || hasFeature(features, event))) {
				result.add(event);
			}
		}
		return result;
	}

	/**
	 * Returns the custom events of the given custom event type, customer ID, user ID, module and
	 * activity (null: any) between the dates.
	 */
	@Override
	public synchronized List<CustomEvent> retrieveCustomEvents(String field1, String field2, String field3, String field4,
			String field5, Date startDate, Date endDate) {
		List<CustomEvent> result = new ArrayList<CustomEvent>();
		for (AutopassEvent event : m_events) {
			// Passing null event types to matches leaves the type unchecked; the instanceof test
			// alone restricts the result to custom events.
			if (event instanceof CustomEvent && matches(event, startDate, endDate, null)) {
				CustomEvent custom = (CustomEvent) event;
				if (same(field1, custom.getCustomEventType()) && same(field2, custom.getCustomerID())
						&& same(field3, custom.getUserID()) && same(field4, custom.getModule())
						&& same(field5, custom.getActivity())) {
					result.add(custom);
				}
			}
		}
		return result;
	}

	/**
	 * Returns the events of the given types between the dates that belong to one of the licences
	 * (licence ID, or the licence key of usage and overage events).
	 */
	@Override
	public synchronized List<AutopassEvent> retrieveLicenseUsageEvents(Set<String> licenseNames, Date startDate,
			Date endDate, Set<EventType> eventTypes) {
		List<AutopassEvent> result = new ArrayList<AutopassEvent>();
		for (AutopassEvent event : m_events) {
			// A null licence set matches nothing, so the result is then empty rather than every
			// event.
			if (matches(event, startDate, endDate, eventTypes) && licenseNames != null) {
				Set<String> names = getLicenseNames(event);
				// getLicenseNames returns a set built for this call, so retainAll changes only
				// that set; a non-empty intersection means the event names at least one requested
				// licence.
				names.retainAll(licenseNames);
				if (!names.isEmpty()) {
					result.add(event);
				}
			}
		}
		return result;
	}

	/**
	 * Keeps only the last noOfStoredRecords events.
	 */
	@Override
	public synchronized void purgeOthers(int noOfStoredRecords) {
		// Example: with 10 events and noOfStoredRecords 3, remove is 7 and the 7 oldest entries
		// go, which leaves the newest 3. A negative count is treated as 0 and clears the list; a
		// count of at least the size removes nothing.
		int remove = m_events.size() - Math.max(noOfStoredRecords, 0);
		if (remove > 0) {
			m_events.subList(0, remove).clear();
		}
	}

	/**
	 * Removes the events created before the date.
	 */
	@Override
	public synchronized void purgeBefore(Date dateOfCreation) {
		// Events created exactly at the given instant are kept, since only strictly earlier times
		// are removed.
		m_events.removeIf(event -> event.getEventTimeMillis() < dateOfCreation.getTime());
	}

	private static boolean matches(AutopassEvent event, Date startDate, Date endDate, Set<EventType> eventTypes) {
		long time = event.getEventTimeMillis();
		// Both bounds are inclusive: an event stamped exactly at startDate or at endDate passes.
		return (startDate == null || time >= startDate.getTime()) && (endDate == null || time <= endDate.getTime())
				&& (eventTypes == null || eventTypes.isEmpty() || eventTypes.contains(event.getEventType()));
	}

	private static boolean hasFeature(Set<Feature> features, AutopassEvent event) {
		for (Feature feature : features) {
			// Versions are compared through same, so a feature whose version is null matches an
			// event of that ID with any version.
			if (feature.getFeatureID() == event.getFeatureId() && same(feature.getFeatureVersion(), event.getFeatureVersion())) {
				return true;
			}
		}
		return false;
	}

	private static boolean same(String filter, String value) {
		// A null filter accepts any value, including null. A non-null filter needs an equal value,
		// so a null value never matches it.
		return filter == null || filter.equals(value);
	}

	private static Set<String> getLicenseNames(AutopassEvent event) {
		Set<String> names = new HashSet<String>();
		// Only the first matching type adds names. An event of no listed type, or a licence or
		// floating event whose details are null, gives an empty set and is never returned by
		// retrieveLicenseUsageEvents.
		if (event instanceof LicenseEvent && ((LicenseEvent) event).getAssociatedLicenses() != null) {
			for (License license : ((LicenseEvent) event).getAssociatedLicenses()) {
				names.add(license.getLicenseID());
			}
		} else if (event instanceof FloatingEvent && ((FloatingEvent) event).getFloatingLicenseDetails() != null) {
			names.add(((FloatingEvent) event).getFloatingLicenseDetails().getLicenseID());
		} else if (event instanceof UsageEvent) {
			names.add(((UsageEvent) event).getLicenseKey());
		} else if (event instanceof OverageEvent) {
			names.add(((OverageEvent) event).getLicenseKey());
		}
		return names;
	}
}
