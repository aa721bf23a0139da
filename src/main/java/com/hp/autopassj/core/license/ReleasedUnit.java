package com.hp.autopassj.core.license;

import com.hp.autopassj.core.Feature;

import java.util.List;
import java.util.Map;

/**
 * This class is used to get the details of the released units of a VUD license 
 * and the implicit feature for which the units were released. 
 *
 */
public class ReleasedUnit {
		
	private Feature implicitFeature;
	/**
	 * Stored as given; the constructor applies no unit conversion.
	 */
	private long timeOfLastRelease = 0;
	private Map<Feature, Long> releaseMap = null;
	private List<License> releasedLicenseList = null;
	private long totalReleasedCapacity = 0;

	
	/**
	 * Stores the map and list by reference, so later changes made through them show up here and
	 * the reverse.
	 */
	public ReleasedUnit(Map<Feature, Long> releaseMap, 
					long timeOfLastRelease, Feature implicitFeature,
					List<License> releasedLicenseList,
					long totalReleasedCapacity) {
		this.timeOfLastRelease = timeOfLastRelease;
		this.releaseMap = releaseMap;
		this.implicitFeature = implicitFeature;
		this.releasedLicenseList = releasedLicenseList;
		this.totalReleasedCapacity = totalReleasedCapacity;
	}
	
	/**
	 *  returns the timestamp of the last release for this license.
	 *
	 * @return timestamp of last release.
	 */
	public long getTimeOfLastRelease() {
		return timeOfLastRelease;
	}
	
	/**
	 *  returns the implicit feature for which the consumption for dependent entitled feature happened.
	 *
	 * @return Feature object to which this implicit feature corresponds.
	 */
	public Feature getImplicitFeature() {

		return implicitFeature;
	}
	
	/**
	 *  returns the map of released features of this license.
	 *
	 * @return map with the released Feature as key.
	 */
	public Map<Feature, Long> getReleaseMap() {
		return releaseMap;
	}
	
	/**
	 *  returns list of filtered licenses for which implicit feature is consumed and released.
	 *
	 * @return list of filtered licenses for which implicit feature is consumed and released.
	 */
	public List<License> getReleasedLicenseList()
	{
	   return releasedLicenseList;
	}
	
	/**
	 *  returns the total released capacity for this license.
	 *
	 * @return the total released capacity for this license.
	 */
	public int getTotalReleasedCapacity() {
		// Narrowing cast: totals above Integer.MAX_VALUE wrap, so use getTotalReleasedCapacityLong
		// for large values.
		return (int) totalReleasedCapacity;
	}
	
	
	
	/**
	 *  returns the total released capacity for this license.
	 *
	 * @return the total released capacity for this license.
	 */
	public long getTotalReleasedCapacityLong() {
		return totalReleasedCapacity;
	}
	
	/**
	 *  sets the timestamp of the last release for this license.
	 *   
	 * @param argTimeOfLastRelease - timestamp of last release.
	 */
	public void setTimeOfLastRelease(long argTimeOfLastRelease) {
		timeOfLastRelease = argTimeOfLastRelease;
	}
	
	/**
	 *  sets Feature object corresponding to this implicit feature id.
	 *   
	 * @param argImplicitFeature - Feature object corresponding to this implicit feature id.
	 */
	public void setImplicitFeature(Feature argImplicitFeature) {
		implicitFeature = argImplicitFeature;
	}
	
	/**
	 *  sets the map of released features of this license.
	 *   
	 * @param argReleaseMap - map with the released Feature as key.
	 */
	public void setReleaseMap(Map<Feature, Long> argReleaseMap) {
		releaseMap = argReleaseMap;
	}
	
	/**
	 *  sets list of filtered licenses for which implicit feature is consumed and released.
	 *   
	 * @param argReleasedLicenseList - list of released licenses.
	 */
	public void setReleasedLicenseList(List<License> argReleasedLicenseList) {
		this.releasedLicenseList = argReleasedLicenseList;
	}
	
	/**
	 * sets the total released capacity for this license.
	 * 
	 * @param argTotalReleasedCapacity - released capacity.
	 */
	public void setTotalReleasedCapacity(long argTotalReleasedCapacity) {
		totalReleasedCapacity = argTotalReleasedCapacity;
	}
	
	
	
}
