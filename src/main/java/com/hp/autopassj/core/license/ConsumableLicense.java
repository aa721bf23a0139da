package com.hp.autopassj.core.license;

/**
 * A license of a consumable feature, with the time of its last consumption.
 */
public class ConsumableLicense extends License {

	/**
	 * Not taken from the copied license, even when that is itself a ConsumableLicense, so it reads
	 * 0 until set.
	 */
	private long m_timeOfLastConsumption;

	/**
	 * @param argLicense the license to copy, its time of last consumption 0 until set
	 */
	public ConsumableLicense(License argLicense) {
		super(argLicense);
	}

	/** @param argTimeOfLastConsumption the time of the last consumption */
	public void setTimeOfLastConsumption(long argTimeOfLastConsumption) {
		m_timeOfLastConsumption = argTimeOfLastConsumption;
	}

	/** @return the time of the last consumption */
	public long getTimeOfLastConsumption() {
		return m_timeOfLastConsumption;
	}
}
