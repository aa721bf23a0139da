package com.hp.autopassj.core.vud;

import com.hp.autopassj.services.logger.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Tracks the daily VUD cycle, which begins at a set minute of the day (UTC, as LicenseHandler
 * converts it) and lasts one day. At the end of each cycle a daemon timer calls the refresher,
 * then the next cycle begins.
 */
class VUDCycleTracker {

	private static final Logger LOG = Logger.getLogger(VUDCycleTracker.class.getName());

	/**
	 * Daemon thread, so a pending cycle end does not keep the JVM running. One thread runs all
	 * tasks in turn.
	 */
	private final Timer m_timer = new Timer("VUDCycleTracker", true);
	private final VUDConsumptionRefresher m_refresher;
	private TimerTask m_cycleEndTask;
	private int m_vudStartMinute;
	private long m_cycleStart;

	/**
	 * @param argVUDStartMinute minute of the day at which each cycle begins, 0 to 1439
	 * @param argRefresher called at the end of each cycle
	 */
	VUDCycleTracker(int argVUDStartMinute, VUDConsumptionRefresher argRefresher) {
		m_refresher = argRefresher;
		setVUDStartMinute(argVUDStartMinute);
	}

	synchronized int getVUDStartMinute() {
		return m_vudStartMinute;
	}

	/**
	 * Sets the minute of the day at which cycles begin; the current cycle is the one holding now.
	 */
	synchronized void setVUDStartMinute(int argVUDStartMinute) {
		m_vudStartMinute = argVUDStartMinute;
		beginCurrentCycle();
	}

	private void beginCurrentCycle() {
		Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		long now = start.getTimeInMillis();
		// For example, start minute 90 sets 01:30 UTC today.
		start.set(Calendar.HOUR_OF_DAY, m_vudStartMinute / 60);
		start.set(Calendar.MINUTE, m_vudStartMinute % 60);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		// If that time is still ahead, the current cycle began the day before. For example, at
		// 00:45 UTC with start 01:30, the cycle began at 01:30 yesterday. So m_cycleStart is never
		// after now.
		if (start.getTimeInMillis() > now) {
			start.add(Calendar.DATE, -1);
		}
		m_cycleStart = start.getTimeInMillis();
		// The old end task is cancelled so only one refresh fires per cycle after the start minute
		// changes.
		if (m_cycleEndTask != null) {
			m_cycleEndTask.cancel();
		}
		m_cycleEndTask = new TimerTask() {
			@Override
			public void run() {
				// A TimerTask that throws cancels its Timer. Catching here keeps the timer alive
				// and the next cycle scheduled.
				try {
					m_refresher.refreshVUDConsumptionMap();
				} catch (RuntimeException e) {
					LOG.error("VUDCycleTracker.run()", "VUD cycle refresh failed", e);
				}
				// The timer thread runs outside setVUDStartMinute's lock, so it takes the lock
				// itself.
				synchronized (VUDCycleTracker.this) {
					beginCurrentCycle();
				}
			}
		};
		m_timer.schedule(m_cycleEndTask, new Date(getVUDCycleEndTime()));
	}

	/**
	 * Returns the start of the current cycle, in milliseconds since the epoch.
	 */
	synchronized long getVUDCycleStartTime() {
		return m_cycleStart;
	}

	/**
	 * Returns the end of the current cycle (the start of the next), in milliseconds since the epoch.
	 */
	synchronized long getVUDCycleEndTime() {
		Calendar end = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		end.setTimeInMillis(m_cycleStart);
		// UTC has no daylight saving, so one calendar day is always 24 hours.
		end.add(Calendar.DATE, 1);
		return end.getTimeInMillis();
	}

	/**
	 * Tells whether the time lies in the current cycle.
	 */
	synchronized boolean isConsumedDuringCurrentCycle(long argTimeMillis) {
		// Start is inclusive and end exclusive, so the boundary instant belongs to the next cycle.
		return argTimeMillis >= m_cycleStart && argTimeMillis < getVUDCycleEndTime();
	}
}
