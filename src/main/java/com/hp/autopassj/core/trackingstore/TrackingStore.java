package com.hp.autopassj.core.trackingstore;

import com.hp.autopassj.exception.core.TrackingStoreAccessException;

import java.util.Map;
import java.util.Set;

/**
 * Provides interface definition mechanism for durable storage.
 */

public interface TrackingStore {

	/**
	 * Access mode passed to beginTransaction.
	 */
	public enum MODE {

		/**
		 * Specifies the read mode of tracking store.
		 */
		READ,

		/**
		 * Specifies the write mode of tracking store.
		 */
		WRITE

	};

	/**
	 * Begin a transaction to read/write/update information to/from the durable
	 * storage.
	 * 
	 * @throws TrackingStoreAccessException
	 * 
	 */
	public void beginTransaction(TrackingStore.MODE mode)
			throws TrackingStoreAccessException;

	/**
	 * This is the method call to read a value from the tracking store for a
	 * given key.
	 * 
	 * @param argKey
	 *            - Key to read the value from the tracking store. It is the
	 *            responsiblity of the caller to ensure that the calls are
	 *            transactional
	 * @return - Looked up tracking store value
	 * @throws TrackingStoreAccessException
	 */

	public String get(String argKey) throws TrackingStoreAccessException;

	/**
	 * Stores one value under a key; callers keep the calls inside a transaction, as with get.
	 */
	public void put(String argKey, String argValue)
			throws TrackingStoreAccessException;

	/**
	 * Like get, but intended to reload from the durable storage before reading the key.
	 */
	public String refreshAndGet(String argKey)
			throws TrackingStoreAccessException;

	/**
	 * Batch form of get, returning a value for each requested key.
	 */
	public Map<String, String> get(Set<String> argKeySet)
			throws TrackingStoreAccessException;

	public void put(Map<String, String> argTagValue)
			throws TrackingStoreAccessException;

	public Map<String, String> refreshAndGet(Set<String> argKeySet)
			throws TrackingStoreAccessException;

	/**
	 * Epoch-based time of the last change; putLastModifiedTime takes it in seconds.
	 */
	public long getLastModifiedTime();

	public void putLastModifiedTime(long argEpochSeconds)
			throws TrackingStoreAccessException;

	public void clearVUDInfo() throws TrackingStoreAccessException;

	/**
	 * Ends the transaction started by beginTransaction.
	 * 
	 * @throws TrackingStoreAccessException
	 */
	public void endTransaction() throws TrackingStoreAccessException;

}
