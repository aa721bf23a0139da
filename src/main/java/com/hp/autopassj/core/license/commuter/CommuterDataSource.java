package com.hp.autopassj.core.license.commuter;

import com.hp.autopassj.exception.license.LicenseStoreException;

import java.util.List;

/**
 * Persistent store of the raw commuter licenses, each kept with the description and unique ID
 * of its check-out. A class configured in
 * <code>autopassj.concurrent.license.commuter.datasource.impl</code> extends this and has a
 * no-argument constructor.
 */
public abstract class CommuterDataSource {

	/**
	 * Stores the licenses under the description and the first unique ID of the bean.
	 *
	 * @return true if stored
	 */
	public abstract boolean persist(List<String> argRawLicenses, DescriptionBean argDescriptionBean)
			throws LicenseStoreException;

	/** @return the time of the last change of the store */
	public abstract long getCurrentAccessTime();

	/** @return true if the store changed since the given time */
	public abstract boolean isDirty(long argLastSyncTime);

	/** @return all stored raw licenses */
	public abstract List<String> getLicenses() throws LicenseStoreException;

	/**
	 * @param argIsDescription true to match the description, false to match the unique ID
	 * @param argValue the description or unique ID
	 * @return the raw licenses stored under it
	 */
	public abstract List<String> getLicenses(boolean argIsDescription, String argValue)
			throws LicenseStoreException;

	/** Removes the given raw licenses; @return true if the store was written */
	public abstract boolean removeLicenseSet(List<String> argRawLicenses) throws LicenseStoreException;

	/** Replaces a raw license by its renewed form; @return true if it was found */
	public abstract boolean replace(String argOldRawLicense, String argNewRawLicense)
			throws LicenseStoreException;

	/**
	 * @param argDescriptionsOnly true for all descriptions, false for the unique IDs of one
	 * @param argDescription the description whose unique IDs are wanted
	 * @return the distinct descriptions or unique IDs, in stored order
	 */
	public abstract List<String> getAllCheckedOutDetails(boolean argDescriptionsOnly, String argDescription)
			throws LicenseStoreException;
}
