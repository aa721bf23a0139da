package com.hp.autopassj.core.license;

import com.hp.autopassj.core.Feature;

import java.util.Map;

/**
 * Represents the details of the Locked(Lock) feature capacity.
 * <ul>
 * <li>Implicit Feature
 * <li>Explicit Feature list - mapped to capacity locked(reserved)
 * <li>Locked(Reserved) capacity per Explicit Feature.
 * <li>Lock properties
 * </ul>
 */
public class LockedUnit
{
	/** Locked capacity */
	private long lockedCapacity = 0;

	private long timeOflock = 0;

	private Feature implicitFeature = null;

	private Lock lock = null;

	private Map<Feature, Long> releaseMap = null;

	private Map<Feature, Long> lockMap = null;

	public LockedUnit(Map<Feature, Long> currentConsumptionMap, long argLockedCapacity, long argTimeOfConsumption,
			Map<Feature, Long> argReleaseMap, Feature implicitFeature, Lock argLock)
	{
		this.implicitFeature = implicitFeature;
		// Both maps are kept by reference, so changes made by the caller show through the getters.
		this.lockMap = currentConsumptionMap;
		this.lockedCapacity = argLockedCapacity;
		this.timeOflock = argTimeOfConsumption;
		this.releaseMap = argReleaseMap;
		this.lock = argLock;
	}

	/**
	 * Gets the total locked capacity.
	 * 
	 * @return int value of total locked capacity
	 */
	public int getTotalLockedCapacity()
	{
		// The cast truncates to int. For example, 3,000,000,000 becomes -1,294,967,296. Use
		// getTotalLockedCapacityLong for large values.
		return (int) lockedCapacity;
	}

	/**
	 * Gets the total locked capacity for Long
	 * 
	 * @return long value of total locked capacity of for Long
	 */
	public long getTotalLockedCapacityLong()
	{
		return lockedCapacity;
	}

	/**
	 * Gets the time of lock.
	 * 
	 * @return time in long the feature was locked.
	 */
	public long getTimeOfLock()
	{
		return timeOflock;
	}

	/**
	 * Gets the feature to locked capacity mapping.
	 * 
	 * @return Map <Feature, Long> feature to capacity mapping which is locked
	 */
	public Map<Feature, Long> getLockMap()
	{
		return lockMap;
	}

	/**
	 * Gets the feature to release capacity mapping.
	 * 
	 * @return Map <Feature, Long> feature to capacity mapping which is to be released in case of
	 *         release and consume
	 */
	public Map<Feature, Long> getReleaseMap()
	{
		return releaseMap;
	}

	/**
	 * Returns the capacity locked(reserved) for a Explicit feature passed.
	 * 
	 * @param argFeature Feature to return the locked(reserved) capacity for
	 * @return long capacity locked for the passed feature.
	 */
	public long getFeatureCapacityConsumed(Feature argFeature)
	{
		// A feature absent from the lock map reports 0.
		if (lockMap.containsKey(argFeature))
			return lockMap.get(argFeature).longValue();
		return 0;
	}

	/**
	 * This method is used to set explicit feature and release capacity mapping to this locked unit
	 * 
	 * @param argFeature argFeature Explicit feature to set
	 * @param argReleaseCapacity argReleaseCapacity - Capacity to set for the corresponding feature
	 *            for release map.
	 */
	public void setFeatureCapacityToRelease(Feature argFeature, long argReleaseCapacity)
	{
		// Writes into the map passed at construction or through setReleaseMap, so that map must be
		// non-null and modifiable.
		releaseMap.put(argFeature, argReleaseCapacity);
	}

	/**
	 * Sets the feature to capacity to release mapping.
	 * 
	 * @param argReleaseMap argReleaseMap - Map of explicit feature to capacities
	 * 
	 */
	public void setReleaseMap(Map<Feature, Long> argReleaseMap)
	{
		releaseMap = argReleaseMap;
	}

	/**
	 * Gets the implicit feature on which the explicit features are mapped to.
	 * 
	 * @return Feature implicit feature
	 */

	public Feature getImplicitFeature()
	{
		return implicitFeature;
	}

	/**
	 * Sets the implicit feature on which the explicit features are mapped to.
	 * 
	 * @param argImplicitFeature Feature implicit feature to set
	 */
	public void setImplicitFeature(Feature argImplicitFeature)
	{
		implicitFeature = argImplicitFeature;
	}

	/**
	 * Gets the lock object.
	 * 
	 * @return Lock associated with this feature
	 */
	public Lock getLock()
	{
		return lock;
	}

	/**
	 * Sets the lock object.
	 * 
	 * @param argLock Lock - Lock Object to set
	 */
	public void setLock(Lock argLock)
	{
		lock = argLock;
	}
}
