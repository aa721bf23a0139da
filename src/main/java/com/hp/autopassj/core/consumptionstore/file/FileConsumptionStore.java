/*
 * Holds string-to-string consumption data backed by two ConsumptionStoreMap instances, one opened
 * on a primary location and one on a secondary location, with a caller-supplied id that getId
 * returns unchanged.
 */
package com.hp.autopassj.core.consumptionstore.file;

import com.hp.autopassj.core.consumptionstore.ConsumptionStore;
import com.hp.autopassj.core.consumptionstore.ConsumptionStoreAccessException;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

public class FileConsumptionStore extends AbstractMap<String, String> implements ConsumptionStore {

	private ConsumptionStoreMap primaryStoreMap;
	private ConsumptionStoreMap secondaryStoreMap;

	private final String id;

	public FileConsumptionStore(String primaryLocation, String secondaryLocation, String id)
		throws ConsumptionStoreAccessException
	{

		// The primary map is built first, so if its construction throws, the secondary map is
		// never created and no store is returned.
		primaryStoreMap = new ConsumptionStoreMap(primaryLocation);
		secondaryStoreMap = new ConsumptionStoreMap(secondaryLocation);
		this.id = id;

	}

	/**
	 * Returns the ID of this store.
	 * @return the ID of the store
	 */
	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public Set<Map.Entry<String, String>> entrySet() {
		return null;
	}
}
