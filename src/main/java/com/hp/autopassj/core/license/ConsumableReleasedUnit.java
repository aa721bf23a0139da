package com.hp.autopassj.core.license;

import com.hp.autopassj.core.Feature;

import java.util.Map;

/**
 * This class holds the information about Consumption of a feature. It holds the information about the percentage of feature
 * consumption and the Time of consumption.
 *
 */
public class ConsumableReleasedUnit {
    /**
     * Released capacity per feature
     */
    private Map<Feature, Long> releaseMap;
    /**
     * Total released capacity; the constructor performs no range check, so any long value,
     * including a negative one, is stored unchanged.
     */
    private final long releasedCapacity;

    /**
     * Time of the consumption in milliseconds, as returned by getTimeOfConsumption.
     */
    private final long timeOfConsumption;

    /**
     * ConsumableReleasedUnit constructor.
     *
     * @param argReleaseMap final Generic release percentage of the feature.
     * @param argReleasedCapacity final Total percentage of possible feature consumption
     * @param argTimeOfConsumption final Time at which the feature is consumed
     */
    public ConsumableReleasedUnit(Map<Feature, Long> argReleaseMap, long argReleasedCapacity, long argTimeOfConsumption) {
        // The map reference is stored as passed, so a null map is kept and later changes made
        // through the caller's reference show here.
        this.releaseMap = argReleaseMap;
        this.releasedCapacity = argReleasedCapacity;
        this.timeOfConsumption = argTimeOfConsumption;
    }

    /**
     * Returns the generic release percentage of the feature
     *
     * @return Generic release percentage
     */
    public Map<Feature, Long> getReleaseMap() {
        // Returns the stored reference itself, so callers that change the map change this unit's
        // release data.
        return releaseMap;
    }

    /**
     * Returns the total capacity possible on a particular enablerID
     *
     * @return total capacity of the enablerID
     */
    public long getTotalReleasedCapacity() {
        return this.releasedCapacity;
    }

    /**
     * Returns time of consumption of the feature.
     *
     * @return time in milliseconds
     */
    public long getTimeOfConsumption() {
        return timeOfConsumption;
    }
}
