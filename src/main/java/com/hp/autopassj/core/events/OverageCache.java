/*
 * Mutable pair of a Feature and an int capacity. It does not override equals or hashCode, so sets
 * compare entries by identity, which is why OverageCacheFactory removes the old entry by feature
 * before adding a new one.
 */
package com.hp.autopassj.core.events;

import com.hp.autopassj.core.Feature;

public class OverageCache {

	private Feature m_feature;
	private int m_capacity ;
	
	public  OverageCache(Feature argFeature, int argCapacity) {
		
		this.m_feature = argFeature;
		this.m_capacity = argCapacity;
	}
	
	public Feature getFeature() {
		return m_feature;
	}
	public void setFeature(Feature argFeature) {
		this.m_feature = argFeature;
	}
	public int getCapacity() {
		return m_capacity;
	}
	public void setCapacity(int argCapacity) {
		this.m_capacity = argCapacity;
	}
}
