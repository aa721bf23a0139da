package com.hp.autopassj.common.interfaces;

import java.util.List;

/**
 * A group of features checked out together.
 */
public interface Groups {

	/**
	 * The features checked out together as one group.
	 */
	List<FeatureData> getFeatures();

	void setFeatures(List<FeatureData> argFeatures);
}
