package com.hp.autopassj.core.trackingstore;

import com.hp.autopassj.exception.core.TrackingStoreAccessException;

/**
 * Reads and writes single items of a durable store.
 */
public interface ItemAccessor {

	/**
	 * Begins a transaction in the given mode.
	 */
	public void beginTransaction(TrackingStore.MODE mode);

	/**
	 * Ends the transaction started by beginTransaction.
	 */
	public void endTransaction();

	/**
	 * Reads the value stored under the key, or null.
	 */
	public String get(String argKey) throws TrackingStoreAccessException;

	/**
	 * Stores the value under the key.
	 */
	public void put(String argKey, String argValue) throws TrackingStoreAccessException;

}
