/*
 * Mutable holder of a license's tracked usage: available capacity and time of last consumption,
 * set at construction and changeable through setters, plus a current consumption value.
 */
package com.hp.autopassj.core.autopasstracker;

/**
 * Data holder.(Value setters and getters)
 * 
 */
public class TrackerTrackingInfo {

    private long availableCapacity;
    private long timeOfLastConsumption;
    /**
     * Public and not set by the constructor, so it starts at 0 until setCurrentConsumption or
     * direct assignment changes it.
     */
    public long currentConsumption;

    public TrackerTrackingInfo(long availableCapacity, long timeOfLastConsumption) {
        this.availableCapacity = availableCapacity;
        this.timeOfLastConsumption = timeOfLastConsumption;
    }

    public long getAvailableCapacityLong() {
        return availableCapacity;
    }

    public void setAvailableCapacity(long availableCapacity) {
        this.availableCapacity = availableCapacity;
    }

    public long getTimeOfLastConsumption() {
        return timeOfLastConsumption;
    }

    public void setTimeOfLastConsumption(long timeOfLastConsumption) {
        this.timeOfLastConsumption = timeOfLastConsumption;
    }

    public long getCurrentConsumptionLong() {
        return currentConsumption;
    }

    public void setCurrentConsumption(long currentConsumpton) {
        this.currentConsumption = currentConsumpton;
    }
}
