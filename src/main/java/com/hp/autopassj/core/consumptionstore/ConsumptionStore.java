package com.hp.autopassj.core.consumptionstore;

import java.util.Map;

/**
 * A named map of consumption data kept in a durable store.
 */
public interface ConsumptionStore extends Map<String, String> {

	/**
	 * Returns the ID of this store.
	 */
	public String getId();

}
