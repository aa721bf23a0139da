package com.hp.autopassj.core.vud;

/**
 * Called by the VUDCycleTracker when a new VUD cycle begins.
 */
interface VUDConsumptionRefresher {

	/**
	 * Resets the VUD consumption for the new cycle.
	 */
	void refreshVUDConsumptionMap();

}
