/*
 * Declares the operations for reading and changing the links between explicit features and the
 * implicit features they enable, and for clearing tracked data for explicit features. Call init
 * with the autopass group before anything else.
 */
package com.hp.autopassj.core.license.server;

import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.pdf.helper.Feature;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ExplicitImplicitStore {

	void init(String argAutopassGroup);

	void removeMapping(Feature argExplicitFeature, Feature argImplicitFeature, String argProductContext);

	boolean checkIfMappingExists(Feature argExplicitFeature, Feature argImplicitFeature);

	void removeExplicitFeature(Feature argExplicitFeature);

	void removeExplicitFeature(License anExpLic);

	Set<Feature> getExplicitImplicitMappingSet(Feature lfd);

	/**
	 * Resolves the explicit features that enable the given feature in the given product context,
	 * using the lock for the product feature lookup.
	 */
	List<Feature> getAllExplicitFeatures(Feature lfd, String productContext, Lock aLock);

	Map<Feature, Set<Feature>> getAllMapppings();
}
