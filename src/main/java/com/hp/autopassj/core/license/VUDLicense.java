package com.hp.autopassj.core.license;

/**
 * A license of a VUD feature with its consumption figures.
 */
public class VUDLicense extends License {

	private int m_peakConsumption;
	private long m_startMinuteCapacity;
	private long m_timeOfLastConsumption;

	/** @return the peak consumption */
	public int getPeakConsumption() {
		return m_peakConsumption;
	}

	/** @return the capacity at the start minute of the cycle */
	public long getStartMinuteCapacityLong() {
		return m_startMinuteCapacity;
	}

	/** @return the time of the last consumption */
	public long getTimeOfLastConsumption() {
		return m_timeOfLastConsumption;
	}
}
