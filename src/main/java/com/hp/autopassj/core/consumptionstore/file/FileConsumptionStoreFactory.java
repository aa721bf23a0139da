/*
 * Creates file-based consumption stores by passing both locations and the id straight to the
 * FileConsumptionStore constructor, so any ConsumptionStoreAccessException it raises reaches the
 * caller unchanged.
 */
package com.hp.autopassj.core.consumptionstore.file;

import com.hp.autopassj.core.consumptionstore.ConsumptionStore;
import com.hp.autopassj.core.consumptionstore.ConsumptionStoreAccessException;
import com.hp.autopassj.core.consumptionstore.ConsumptionStoreFactory;

public class FileConsumptionStoreFactory implements ConsumptionStoreFactory
{
	@Override
	public ConsumptionStore createConsumptionStore(String primaryLocation, String secondaryLocation, String id)
		throws ConsumptionStoreAccessException
	{
		return new FileConsumptionStore(primaryLocation, secondaryLocation, id);
	}
}
