/*
 * Callback contract for floating-license changes: a listener is initialized with a group name,
 * then told of licenses added, removed, renewed or auto-renewed.
 */
package com.hp.autopassj.core.notify;

import com.hp.autopassj.core.license.License;

import java.util.List;

public interface FloatingLicenseStatusListener {
	public void init(String argAutopassGroup);

	public void notifyRemoveLicense(LicenseStatusEvent argLicenseStatusEvent);

	public void notifyAddLicense(LicenseStatusEvent argLicenseStatusEvent);

	/**
	 * Gets the license lists from before and after renewal so an implementation can compare them.
	 */
	public void notifyAutoRenew(List<License> argOldList,
			List<License> argNewList);

	public void notifyRenew(List<License> argOldList, List<License> argNewList);
}
