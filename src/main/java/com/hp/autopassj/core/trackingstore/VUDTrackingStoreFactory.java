package com.hp.autopassj.core.trackingstore;

import com.hp.autopassj.exception.core.TrackingStoreAccessException;

/**
 * Creates VUD tracking stores.
 */
public interface VUDTrackingStoreFactory {

	/**
	 * Builds a VUD tracking store kept at the given primary and secondary paths.
	 */
	public VUDTrackingStore createVUDTrackingStore(String argPrimaryStorePath, String argSecondaryStorePath)
			throws TrackingStoreAccessException;

}
