package com.hp.autopassj.core.pdf;

import com.hp.autopassj.core.pdf.helper.Feature;

import java.util.ArrayList;
import java.util.List;

/**
 * The features of one product definition, sorted by kind once, for repeated lookups.
 */
public class ProductDefinitionCache {

	private final ProductDefinition m_productDefinition;
	private final List<Feature> m_explicit = new ArrayList<Feature>();
	private final List<Feature> m_implicit = new ArrayList<Feature>();
	private final List<Feature> m_clockTampered = new ArrayList<Feature>();

	/**
	 * @param argProductDefinition the product definition, may be null (then every list is empty)
	 */
	public ProductDefinitionCache(ProductDefinition argProductDefinition) {
		m_productDefinition = argProductDefinition;
		// When the definition or its feature list is null, every list stays empty and every lookup
		// returns null.
		if (argProductDefinition != null && argProductDefinition.getFeatures() != null) {
			for (Feature feature : argProductDefinition.getFeatures()) {
				(feature.isExplicit() ? m_explicit : m_implicit).add(feature);
				if (feature.isClockTamperingTracked()) {
					m_clockTampered.add(feature);
				}
			}
		}
	}

	/** @return the product definition */
	public ProductDefinition getProductDefinition() {
		return m_productDefinition;
	}

	/** @return the explicit features */
	public List<Feature> getExplicitFeatures() {
		// Returns the cache's own list, not a copy, so changes made by a caller are seen by every
		// later lookup.
		return m_explicit;
	}

	/** @return the implicit features */
	public List<Feature> getImplicitFeatures() {
		return m_implicit;
	}

	/** @return the features tracked for clock tampering */
	public List<Feature> getClockTamperedEnabledFeatureList() {
		return m_clockTampered;
	}

	/** @return the explicit floating features (license model 1) */
	public List<Feature> getFloatingFeatures() {
		return getExplicitFeatures(Feature.FLOATING_LICENSE);
	}

	/** @return the explicit consumable features (license model 2) */
	public List<Feature> getConsumableFeatures() {
		return getExplicitFeatures(Feature.CONSUMABLE_LICENSE);
	}

	/** @return the explicit VUD features (license model 3) */
	public List<Feature> getVUDFeatures() {
		return getExplicitFeatures(Feature.VUD_LICENSE);
	}

	/** @return the explicit tracker features (license model 4) */
	public List<Feature> getTrackerFeatures() {
		return getExplicitFeatures(Feature.LC_LICENSE);
	}

	/**
	 * @return the feature with the given ID and version, or null
	 */
	public Feature getFeature(int argFeatureID, String argFeatureVersion) {
		// Explicit features are searched first, so if the same ID and version appear in both
		// lists, the explicit one is returned.
		for (Feature feature : m_explicit) {
			if (matches(feature, argFeatureID, argFeatureVersion)) {
				return feature;
			}
		}
		for (Feature feature : m_implicit) {
			if (matches(feature, argFeatureID, argFeatureVersion)) {
				return feature;
			}
		}
		return null;
	}

	/**
	 * @return the feature with the given ID and version as a {@link com.hp.autopassj.core.Feature},
	 *         or null
	 */
	public com.hp.autopassj.core.Feature getCoreFeature(int argFeatureID, String argFeatureVersion) {
		Feature feature = getFeature(argFeatureID, argFeatureVersion);
		// The result carries the requested ID and version and takes only the explicit flag from
		// the feature found.
		return feature == null ? null : new com.hp.autopassj.core.Feature(argFeatureID, argFeatureVersion, feature.isExplicit());
	}

	/**
	 * Builds a new list on each call, so callers may change it. Only explicit features are
	 * considered.
	 */
	private List<Feature> getExplicitFeatures(int argLicenseModel) {
		List<Feature> features = new ArrayList<Feature>();
		for (Feature feature : m_explicit) {
			if (feature.getLicenseModel() == argLicenseModel) {
				features.add(feature);
			}
		}
		return features;
	}

	private static boolean matches(Feature argFeature, int argFeatureID, String argFeatureVersion) {
		// A feature with a null version never matches, even when the requested version is null.
		return argFeature.getFeatureID() == argFeatureID && argFeature.getFeatureVersion() != null
				&& argFeature.getFeatureVersion().equals(argFeatureVersion);
	}
}
