/*
 * Holds the features checked out together as one group. setFeatures keeps the caller's list
 * itself, so later changes to that list show through getFeatures.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.FeatureData;
import com.hp.autopassj.common.interfaces.Groups;
import java.util.List;

/**
 * A group of requested features.
 */
public class GroupsImpl implements Groups {

	private List<FeatureData> m_features;

	public List<FeatureData> getFeatures() {
		return m_features;
	}

	public void setFeatures(List<FeatureData> argFeatures) {
		m_features = argFeatures;
	}
}
