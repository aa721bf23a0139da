package com.hp.autopassj.core.license;

import com.hp.autopassj.core.Feature;

import java.util.Map;

/**
 * This class holds the information about consumed feature.
 *
 */
public class ConsumedUnit {


    /**
     * Consumption capacity of the enablerID on a particular product
     */
    private final long consumedCapacity;

    /**
     * Consumed capacity per feature for this Consumption
     */
    private Map<Feature, Long> consumptionMap;
    /**
     * Consumption time in milliseconds, as returned by getTimeOfConsumption.
     */
    private final long timeOfConsumption;

    /**
     * Constructor of the class
     *
     * @param currentConsumptionMap  final Generic Consumption percentage of the feature.
     * @param argConsumedCapacity final Total percentage of possible feature consumption
     * @param argTimeOfConsumption final Time at which the feature is consumed
     */
    public ConsumedUnit(final Map<Feature, Long> currentConsumptionMap, final long argConsumedCapacity, final long argTimeOfConsumption) {
        // The map reference is kept as passed, not copied, so setFeatureCapacityToRelease writes
        // into the caller's map.
        this.consumptionMap = currentConsumptionMap;
        this.consumedCapacity = argConsumedCapacity;
        this.timeOfConsumption = argTimeOfConsumption;
    }

    /**
     * Returns the total capacity possible on a particular enablerID
     *
     * @return total capacity of the enablerID
     */
    public int getTotalConsumedCapacity() {
        // The narrowing cast wraps values above Integer.MAX_VALUE; getTotalConsumedCapacityLong
        // returns the full value.
        return (int) consumedCapacity;
    }

    /**
     * Returns the total capacity possible on a particular enablerID
     *
     * @return total capacity of the enablerID
     */
    public long getTotalConsumedCapacityLong() {
        return consumedCapacity;
    }

    /**
     * @return consumption map for the Enabler decremented through this consumption unit.
     */
    public Map<Feature, Long> getConsumptionMap() {
        return this.consumptionMap;
    }

    /**
     * @param argFeature -- Feature for which capacity consumed is required.
     * @return capacity consumed for the feature through this ConsumedUnit.
     */
    public long getFeatureCapacityConsumed(final Feature argFeature) {
        // A feature missing from the map gives 0 rather than null. A key that is present but
        // mapped to null would throw NullPointerException on unboxing.
        if (this.consumptionMap.containsKey(argFeature)) {
            return this.consumptionMap.get(argFeature).longValue();
        }
        return 0;
    }

    /**
     * Register feature id and capacity to release for the feature while releasing the ConsumptionUnit.
     *
     * @param argFeature -- Feature whose capacity is to be released.
     * @param argReleaseCapacity -- Capacity to be released for the feature.
     */
    public void setFeatureCapacityToRelease(final Feature argFeature, final long argReleaseCapacity) {
        // This replaces any consumed value for the feature, so after a release call the map holds
        // release capacities instead of consumed ones.
        this.consumptionMap.put(argFeature, argReleaseCapacity);
    }

    /**
     * Set release map of Enabler.
     *
     * @param argReleaseMap --- consumption map to be released.
     */
    public void setReleaseMap(final Map<Feature, Long> argReleaseMap) {
        // Swaps the whole map reference, so later reads and puts use the new map; the total
        // capacity and the time stay unchanged.
        this.consumptionMap = argReleaseMap;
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
