/*
 * Drops removed licenses' explicit features from one license group's explicit/implicit store,
 * while add and renew events are ignored. The group comes from init, which must run before any
 * removal is reported.
 */
package com.hp.autopassj.core.autopasstracker;

import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.server.ExplicitImplicitStore;
import com.hp.autopassj.core.notify.FloatingLicenseStatusListener;
import com.hp.autopassj.core.notify.LicenseStatusEvent;

import java.util.List;

public class TrackerLicenseExpiryListener implements FloatingLicenseStatusListener {
	private String m_autopassGroupName;
	

	@Override
	public void notifyRemoveLicense(LicenseStatusEvent argLicenseStatusEvent) {

		for (License argLicense : argLicenseStatusEvent.getLicenses()) {
			// The group's store is looked up anew for each license in the event.
			ExplicitImplicitStore explicitImplicitStore = ConfigurationManager.getConfiguration(m_autopassGroupName)
					.getExplicitImplicitStore();
			explicitImplicitStore.removeExplicitFeature(argLicense);
		}
	}

	@Override
	public void notifyAddLicense(LicenseStatusEvent argLicenseStatusEvent) {
		
	}

	@Override
	public void notifyAutoRenew(List<License> argOldLicense,
			List<License> argNewLicense) {
	}

	@Override
	public void notifyRenew(List<License> argOldLicense,
			List<License> argNewLicense) {
	}

	@Override
	public void init(String argAutopassGroupName) {
		// This is the only place that sets the group name used by notifyRemoveLicense.
		m_autopassGroupName = argAutopassGroupName;
	}

}
