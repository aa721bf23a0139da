package com.hp.autopassj.core.license;

/**
 * A license of a VUD feature with its consumption figures.
 */
public class VUDLicense extends License {

	private int m_peakConsumption;
	private long m_startMinuteCapacity;
	private long m_timeOfLastConsumption;

	/**
	 * @param argLicense the license to copy, its figures 0 until set
	 */
	public VUDLicense(License argLicense) {
		super(argLicense);
	}

	/**
	 * @param argPeakConsumption the peak consumption
	 * @param argStartMinuteCapacity the capacity at the start minute of the cycle
	 * @param argTimeOfLastConsumption the time of the last consumption
	 */
	public void setConsumption(int argPeakConsumption, long argStartMinuteCapacity, long argTimeOfLastConsumption) {
		// The three figures are always set together, so one cannot be updated without passing the
		// others. No range is checked, and zero or negative values are kept as given.
		m_peakConsumption = argPeakConsumption;
		m_startMinuteCapacity = argStartMinuteCapacity;
		m_timeOfLastConsumption = argTimeOfLastConsumption;
	}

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
