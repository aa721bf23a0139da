package com.hp.autopassj.core.vud;

/**
 *
 * Tracking information relating to a VUD license. Info includes currently
 * available capacity.
 *
 */
public class VUDTrackingInfo {

  /**
   * Remaining capacity.
   */
  private long availableCapacity;

  /**
   * Peak consumption.
   */
  private long peakConsumption;

  /**
   * Time of last capacity consumption.
   */
  private long timeOfLastConsumption;
  
  /**
   * Currently used Capacity Count
   */
  private long currentConsumption;

  /**
   * Constructor for a new instance of a VUDTrackingInfo.
   *
   * @param availableCapacity Remaining capacity.
   * @param peakConsumption Peak consumption.
   * @param timeOfLastConsumption Last capacity consumption.
   */
  public VUDTrackingInfo(long availableCapacity, long peakConsumption, long timeOfLastConsumption) {
    // No range checks are made here; callers such as VUDStoreElementValue validate the values
    // first.
    this.availableCapacity = availableCapacity;
    this.peakConsumption = peakConsumption;
    this.timeOfLastConsumption = timeOfLastConsumption;
  }


  /**
   * Get the available capacity.
   * @return the available capacity.
   */
  public long getAvailableCapacityLong() {
    return this.availableCapacity;
  }


  /**
   * Get the peak consumption.
   * @return the peak consumption.
   */
  public long getPeakConsumptionLong() {
    return this.peakConsumption;
  }


  /**
   * Returns the time of the last usage.
   * 
   * @return the time of the last usage.
   */
  public long getTimeOfLastConsumption() {
    return this.timeOfLastConsumption;
  }


  /**
   * Set the available capacity left.
   * @param availableCapacity The available capacity.
   */
  public void setAvailableCapacity(long availableCapacity) {
    this.availableCapacity = availableCapacity;
  }


  /**
   * Set the peak consumption of capacity.
   * @param peakConsumption The peak consumption of capacity.
   */
  public void setPeakConsumption(long peakConsumption) {
    this.peakConsumption = peakConsumption;
  }


  /**
   * Set the last capacity consumption.
   * @param timeOfLastConsumption Last capacity consumption.
   */
  public void setTimeOfLastConsumption(long timeOfLastConsumption) {
    this.timeOfLastConsumption = timeOfLastConsumption;
  }
  
  /**
   * Returns the number of capacity units consumed for this instance
   * @return The number of consumed capacity units for this instance
   */
  public long getCurrentConsumptionLong() {
    // Not set by the constructor, so it reads 0 until setCurrentConsumption is called.
    return this.currentConsumption;  
  }
  
  /**
   * Set the current number of capacity units consumed for this instance
   * @param currentConsumpton The number of consumed capacity units
   */
  public void setCurrentConsumption(long currentConsumpton) {
	  // This value is not part of the signed string built by VUDStoreElementValue.
	  this.currentConsumption = currentConsumpton;
  }
}
