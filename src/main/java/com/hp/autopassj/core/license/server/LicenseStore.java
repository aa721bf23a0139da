package com.hp.autopassj.core.license.server;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.notify.FloatingLicenseStatusManager;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.exception.license.LicenseStoreException;

import java.util.List;

/**
 * A store of the licenses obtained from license servers (floating and commuter licenses).
 */
public interface LicenseStore {

	/** Adds the licenses and notifies the listeners of the action. */
	void addLicense(List<License> argLicenseList, FloatingLicenseStatusManager.LicenseAction argAction)
			throws LicenseStoreException;

	/** Removes every license; returns the removed ones. */
	List<License> removeAll(String argAction) throws LicenseStoreException;

	/**
	 * Every stored license, of any server or product.
	 */
	List<License> getAllLicenses() throws LicenseStoreException;

	/** @return the licenses issued by the given server */
	List<License> getAllLicenses(LicenseServer argLicenseServer) throws LicenseStoreException;

	/** @return the licenses of the given product */
	List<License> getAllLicenses(ProductDefinition argProductDefinition) throws LicenseStoreException;

	/** @return the servers that issued the stored licenses */
	List<LicenseServer> getAllLicenseServer() throws LicenseStoreException;

	/** @return the licenses of the given feature */
	List<License> getLicense(Feature argFeature) throws LicenseStoreException;

	/** Removes the licenses of the given feature; returns the removed ones. */
	List<License> removeLicense(Feature argFeature, FloatingLicenseStatusManager.LicenseAction argAction)
			throws LicenseStoreException;

	boolean removeLicense(List<License> argLicenses, FloatingLicenseStatusManager.LicenseAction argAction)
			throws LicenseStoreException;

	boolean removeLicense(License argLicense, FloatingLicenseStatusManager.LicenseAction argAction)
			throws LicenseStoreException;

	/**
	 * Unlike the License overload, this declares no LicenseStoreException.
	 */
	boolean checkIfLicenseExists(Feature argFeature);

	boolean checkIfLicenseExists(License argLicense) throws LicenseStoreException;

	/** Replaces a license by its renewed form. */
	boolean replace(License argOldLicense, License argNewLicense) throws LicenseStoreException;

	void setLastModified(int argLastModified);

	/**
	 * A license stays locked from lockLicense until unlockLicense or unlockLicenses is called with
	 * it; isLicenseLocked reports that state.
	 */
	boolean isLicenseLocked(License argLicense);

	void lockLicense(License argLicense);

	void unlockLicense(License argLicense);

	void unlockLicenses(List<License> argLicenses);
}
