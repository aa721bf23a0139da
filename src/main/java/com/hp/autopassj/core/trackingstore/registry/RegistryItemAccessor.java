/*
 * Adapts a RegistryTrackingStore to the ItemAccessor interface. The constructor builds the store
 * from a path and an encryption mode, and single-key reads and writes go straight to its primary
 * store. Transaction begin and end do nothing here, so calls are not grouped.
 */
package com.hp.autopassj.core.trackingstore.registry;

import com.hp.autopassj.core.trackingstore.ItemAccessor;
import com.hp.autopassj.core.trackingstore.TrackingStore;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.services.crypto.HPCrypto;

public class RegistryItemAccessor implements ItemAccessor {

    RegistryTrackingStore registryTrackingStore = null;
	private static String strPrimaryStoragePath = "f769af97f94ecafcf10b3edf3cc569f5e3f42023";
	public  RegistryItemAccessor(String storagePath,  HPCrypto.EncryptionMode encryptionMode)throws TrackingStoreAccessException {
		// Any TrackingStoreAccessException from creating the store propagates, so no accessor is
		// built.
		registryTrackingStore  = new RegistryTrackingStore(storagePath, encryptionMode);
	}

	@Override
	public void beginTransaction(TrackingStore.MODE mode) {
		
	}

	@Override
	public void endTransaction() {
		
	}

	@Override
	public String get(String argKey) throws TrackingStoreAccessException {
		return registryTrackingStore.readFromPrimaryStore(argKey);
	}

	@Override
	public void put(String argKey, String argValue)
			throws TrackingStoreAccessException {
	    registryTrackingStore.writerToPrimaryStore(argKey, argValue);
		
	}

}
