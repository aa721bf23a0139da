package com.hp.autopassj.core.consumable;

/**
 * 
 * Wrapper class used to manage capacity and timeOfLastConsumption data.
 * 
 */

public class ConsumptionInfo {
	/*
	 * Stores the long value contained in the ConsumptionUnit being processed as the availableCapacity.
	 */
	public long availableCapacity;
	/*
	 * Stores the long value representing the time at which the last consumption was done in the VUDObj.
	 */
	public long timeOfLastConsumption;
	
	/**
	 * 
	 * Constructor - initializes the data members. 
	 * 
	 * @param availableCapacity
	 * @param timeOfLastConsumption
	 */

	public ConsumptionInfo(long availableCapacity, long timeOfLastConsumption) {
		super();
		// Values are stored as given, and negative numbers are accepted.
		this.availableCapacity = availableCapacity;
		this.timeOfLastConsumption = timeOfLastConsumption;
	}
	
	/**
	 * 
	 * available capacity value in the VUDO corresponding to this license.
	 * 
	 * @return long availableCapacity
	 */
	
	public long getAvailableCapacityLong() {
		return availableCapacity;
	}
	
	/**
	 * 
	 * sets the available capacity
	 * 
	 * @param availableCapacity
	 */

	public void setAvailableCapacity(long availableCapacity) {
		this.availableCapacity = availableCapacity;
	}

	public long getTimeOfLastConsumption() {
		return timeOfLastConsumption;
	}

	public void setTimeOfLastConsumption(long timeOfLastConsumption) {
		this.timeOfLastConsumption = timeOfLastConsumption;
	}

}
