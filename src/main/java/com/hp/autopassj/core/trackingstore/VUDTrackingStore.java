package com.hp.autopassj.core.trackingstore;

import com.hp.autopassj.exception.core.TrackingStoreAccessException;

/**
 * Tracking store of VUD licences: a tracking store that also keeps the start minute of the VUD
 * cycle.
 */
public interface VUDTrackingStore extends TrackingStore {

	/**
	 * Reads the VUD cycle start minute stored under the given key.
	 * 
	 * @return the stored value, or null when absent
	 */
	public String getVUDStartMinute(String argKey) throws TrackingStoreAccessException;

	/**
	 * Stores the VUD cycle start minute under the given key.
	 */
	public void setVUDStartMinute(String argKey, String argValue) throws TrackingStoreAccessException;

}
