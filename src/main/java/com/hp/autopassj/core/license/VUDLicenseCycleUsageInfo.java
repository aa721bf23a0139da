package com.hp.autopassj.core.license;

/**
 * This class is used to represent the vud licenses information.
 * If a license is a VUD license type, additional information on the capacity 
 * consumed for a particular VUD license cycle is provided here.
 *
 */

public class VUDLicenseCycleUsageInfo 
{
	private License aLicense = null;
	private long availableCapacity = 0;
	private long peakConsumption = 0;
	private long vudCycleStartTime = 0;
	private long timeOfLastConsumption = 0;
	private long vudCycleEndTime = 0;
	
	public VUDLicenseCycleUsageInfo(License argLicense, long argAvailableCapacity, 
			long argPeakConsumption,  long argVUDCycleStartTime, long argTimeOfLastConsumption, long argVUDCycleEndTime){
		aLicense = argLicense;
		availableCapacity = argAvailableCapacity;
		peakConsumption = argPeakConsumption;
		vudCycleStartTime = argVUDCycleStartTime;
		timeOfLastConsumption = argTimeOfLastConsumption;
		vudCycleEndTime = argVUDCycleEndTime;
	}
	
	/**
	 * Returns VUD type License object
	 * 
	 * @return VUD type License object
	 */
	public License getVUDLicense() {
		return aLicense;
	}

	/**
	 * Returns available capacity within VUD cycle
	 * 
	 * @return available capacity within VUD cycle
	 */
	public int getAvailableCapacity() {
		// Narrowing cast: values above Integer.MAX_VALUE wrap, so use getAvailableCapacityLong for
		// large values.
		return (int) availableCapacity;
	}

	/**
	 * Returns available capacity within VUD cycle
	 * 
	 * @return available capacity within VUD cycle
	 */
	public long getAvailableCapacityLong() {
		return availableCapacity;
	}

	/**
	 * Returns peak capacity consumed within VUD cycle
	 * 
	 * @return peak capacity consumed within VUD cycle
	 */
	public int getPeakConsumption() {
		// Narrowing cast: values above Integer.MAX_VALUE wrap, so use getPeakConsumptionLong for
		// large values.
		return (int) peakConsumption;
	}

	/**
	 * Returns peak capacity consumed within VUD cycle
	 * 
	 * @return peak capacity consumed within VUD cycle
	 */
	public long getPeakConsumptionLong() {
		return peakConsumption;
	}

	/**
	 * Returns start time of VUD cycle. 
	 * 
	 * @return start time
	 */
	public long getVUDCycleStartTime() {
		return vudCycleStartTime;
	}

	/**
	 * Returns last consumed time
	 * 
	 * @return last consumed time
	 */
	public long getTimeOfLastConsumption() {
		return timeOfLastConsumption;
	}

	/**
	 * Returns end time of VUD cycle.
	 * 
	 * @return end time of VUD cycle
	 */
	public long getVUDCycleEndTime() {
		return vudCycleEndTime;
	}

}
