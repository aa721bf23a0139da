package com.hp.autopassj.core.consumptionstore;

/**
 * Creates consumption stores.
 */
public interface ConsumptionStoreFactory {

	/**
	 * Builds the store with the given ID kept at the primary and secondary locations.
	 */
	public ConsumptionStore createConsumptionStore(String primaryLocation, String secondaryLocation, String id)
			throws ConsumptionStoreAccessException;

}
