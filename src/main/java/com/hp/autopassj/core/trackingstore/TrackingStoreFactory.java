/*
 * Creates a tracking store for a given platform, storage path and encryption mode. It fails with a
 * TrackingStoreAccessException when the store cannot be accessed.
 */
package com.hp.autopassj.core.trackingstore;

import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.services.crypto.HPCrypto;

/*
 * Creates tracking store instances for different platforms.
 */

public interface TrackingStoreFactory {

	public TrackingStore createTrackingStore(String argPlatformName,
			String argStoragePath, HPCrypto.EncryptionMode argEncryptionMode)
			throws TrackingStoreAccessException;

}
