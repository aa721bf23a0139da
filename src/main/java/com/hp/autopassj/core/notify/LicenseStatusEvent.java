package com.hp.autopassj.core.notify;

import com.hp.autopassj.core.license.License;

import java.util.List;

/**
 * Floating licenses that were added to or removed from a store, and the action that did it.
 */
public class LicenseStatusEvent {

	private final List<License> m_licenses;

	private final FloatingLicenseStatusManager.LicenseAction m_action;

	public LicenseStatusEvent(List<License> argLicenses, FloatingLicenseStatusManager.LicenseAction argAction) {
		// Keeps the caller's list itself, not a copy, so later changes to that list show through
		// getLicenses.
		m_licenses = argLicenses;
		m_action = argAction;
	}

	public List<License> getLicenses() {
		return m_licenses;
	}

	public FloatingLicenseStatusManager.LicenseAction getAction() {
		return m_action;
	}
}
