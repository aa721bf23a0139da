package com.hp.autopassj.core.license;

/**
 * A license of a tracked (LC) feature, with the time of its last consumption.
 */
public class TrackerLicense extends License {

	/**
	 * This is not taken from the copied license. It stays 0 until setTimeOfLastConsumption is
	 * called.
	 */
	private long m_timeOfLastConsumption;

	/**
	 * @param argLicense the license to copy
	 */
	public TrackerLicense(License argLicense) {
		super(argLicense);
	}

	/** Used by subclasses that build themselves. */
	protected TrackerLicense() {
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
