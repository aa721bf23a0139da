package com.hp.autopassj.core.license;

import com.hp.autopassj.exception.license.DataSourceNotFoundException;
import com.hp.autopassj.exception.license.DataSourcePersistException;
import com.hp.autopassj.exception.license.LicenseConstructException;

import java.util.ArrayList;
import java.util.List;

/**
 * Where license strings are kept. An application may supply its own implementation; the default is
 * {@link LicenseTextDataSource}.
 */
public abstract class LicenseDataSource {

	/**
	 * @return all license strings of the data source
	 */
	public abstract ArrayList<String> getLicenses() throws DataSourceNotFoundException, LicenseConstructException;

	/**
	 * Stores one license string.
	 */
	public abstract boolean persist(String argLicense) throws DataSourceNotFoundException, DataSourcePersistException;

	/**
	 * Stores license strings.
	 */
	public abstract boolean persist(List<String> argLicenses) throws DataSourceNotFoundException, DataSourcePersistException;

	/**
	 * Removes one license string.
	 */
	public abstract boolean remove(String argLicense) throws DataSourceNotFoundException, DataSourcePersistException;

	/**
	 * Removes license strings.
	 */
	public abstract boolean removeLicenseSet(List<String> argLicenses) throws DataSourceNotFoundException, DataSourcePersistException;

	/**
	 * @param lastSyncTime access time of the last synchronisation
	 * @return whether the data source changed since then
	 */
	public abstract boolean isDirty(long lastSyncTime);

	/**
	 * @return the current access time of the data source
	 */
	public abstract long getCurrentAccessTime();

	/**
	 * Locks the data source for reading or writing.
	 */
	public abstract void lockDataSource(boolean readOnly) throws DataSourcePersistException, DataSourceNotFoundException;

	/**
	 * Releases the lock taken by {@link #lockDataSource(boolean)}.
	 */
	public abstract void releaseDataSource();
}
