package com.hp.autopassj.core.license;

/**
 * A license of a consumable feature, with the time of its last consumption.
 */
public class ConsumableLicense extends License {

	private long m_timeOfLastConsumption;

	/** @return the time of the last consumption */
	public long getTimeOfLastConsumption() {
		return m_timeOfLastConsumption;
	}
}
