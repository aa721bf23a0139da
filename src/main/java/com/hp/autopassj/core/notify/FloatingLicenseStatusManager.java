package com.hp.autopassj.core.notify;

import com.hp.autopassj.core.license.License;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Process-wide registry of FloatingLicenseStatusListener objects; the license stores, renew and
 * revoke report their changes here and each registered listener is called in turn.
 */
public final class FloatingLicenseStatusManager {

	/**
	 * What caused licenses to be added or removed.
	 */
	public enum LicenseAction {
		CHECKIN, CHECKOUT, EXPIRY, INSTALL_COMMUTER, REISSUE, RELEASE_ALL, REMOVE_ALL, REVOKE
	}

	/**
	 * Copy-on-write: a listener may register or unregister during a notification without error,
	 * and each loop sees the set as it was when it began; a listener equal to one already in is
	 * not added twice.
	 */
	private static final Set<FloatingLicenseStatusListener> LISTENERS = new CopyOnWriteArraySet<FloatingLicenseStatusListener>();

	private FloatingLicenseStatusManager() {
	}

	public static void registerFloatingLicenseListener(FloatingLicenseStatusListener argListener) {
		LISTENERS.add(argListener);
	}

	public static void unregisterFloatingLicenseListener(FloatingLicenseStatusListener argListener) {
		LISTENERS.remove(argListener);
	}

	public static void unregisterAllFloatingLicenseListener() {
		LISTENERS.clear();
	}

	/**
	 * Tells every listener that the licenses were added.
	 */
	public static void notifyAddLicense(List<License> argLicenses, LicenseAction argAction) {
		LicenseStatusEvent event = new LicenseStatusEvent(argLicenses, argAction);
		// An exception from a listener propagates and the listeners after it are not called.
		for (FloatingLicenseStatusListener listener : LISTENERS) {
			listener.notifyAddLicense(event);
		}
	}

	/**
	 * Tells every listener that the license was removed.
	 */
	public static void notifyRemoveLicense(License argLicense, LicenseAction argAction) {
		// Wraps the license in an immutable one-element list, so listeners see the same event
		// shape either way.
		notifyRemoveLicense(Collections.singletonList(argLicense), argAction);
	}

	/**
	 * Tells every listener that the licenses were removed.
	 */
	public static void notifyRemoveLicense(List<License> argLicenses, LicenseAction argAction) {
		LicenseStatusEvent event = new LicenseStatusEvent(argLicenses, argAction);
		for (FloatingLicenseStatusListener listener : LISTENERS) {
			listener.notifyRemoveLicense(event);
		}
	}

	/**
	 * Tells every listener that the old licenses were renewed as the new ones.
	 */
	public static void notifyRenew(List<License> argOldLicenses, List<License> argNewLicenses) {
		// No event object here: listeners get the two lists directly, with no action.
		for (FloatingLicenseStatusListener listener : LISTENERS) {
			listener.notifyRenew(argOldLicenses, argNewLicenses);
		}
	}

	/**
	 * Tells every listener that the heartbeat's auto-renew replaced the old licenses.
	 */
	public static void notifyAutoRenew(List<License> argOldLicenses, List<License> argNewLicenses) {
		for (FloatingLicenseStatusListener listener : LISTENERS) {
			listener.notifyAutoRenew(argOldLicenses, argNewLicenses);
		}
	}
}
