package com.hp.autopassj.core.license;

import java.util.Date;

/**
 * Supplied by an application to be told when the system clock was set back.
 */
public interface ClockTamperingListener {

	/**
	 * @param lastAccessTime the last access time recorded
	 * @param currentAccessTime the current time, earlier than the last access time
	 */
	void clockTamperingNotification(Date lastAccessTime, Date currentAccessTime);
}
