package com.hp.autopassj.core.enforce;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.autopasstracker.TrackerTrackingInfo;
import com.hp.autopassj.core.config.ConfigurationBean;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.consumable.ConsumptionInfo;
import com.hp.autopassj.core.enforce.engine.RuleEngine;
import com.hp.autopassj.core.license.ConsumableLicense;
import com.hp.autopassj.core.license.Enabler;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.ProductFeature;
import com.hp.autopassj.core.license.TrackerLicense;
import com.hp.autopassj.core.license.VUDLicense;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.core.vud.VUDTrackingInfo;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.core.LicenseEnforceException;
import com.hp.autopassj.exception.core.RuleEngineException;
import com.hp.autopassj.exception.license.LicenseValidationException;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Aggregates the licenses of a product per feature. The explicit licenses valid on a date and node
 * are summed per explicit feature (capacity added up, earliest start, latest expiry; the single
 * licenses kept as capacity and enabler licenses); the product definition's rules
 * ({@link RuleEngine}) then derive the licenses of implicit features.
 */
public class Enforcer {

	private static final String CLASS = Enforcer.class.getName();
	private static final Logger LOG = Logger.getLogger(CLASS);
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(Enforcer.class.getPackage());

	/**
	 * Passed to every LicenseUtility call and to ConfigurationManager, so one Enforcer sees only
	 * this group's licenses and trackers.
	 */
	private final String m_group;

	/**
	 * @param argAutopassGroup the configuration group whose licenses are used
	 */
	public Enforcer(String argAutopassGroup) {
		m_group = argAutopassGroup;
	}

	/**
	 * @param argProductDefinitionPath the product context
	 * @return its product definition, or null when it is not loaded
	 */
	protected ProductDefinition getProductDefinition(String argProductDefinitionPath) {
		// Any runtime failure of the store reads as not loaded; requireProductDefinition turns
		// that null into error 7004.
		try {
			return ProductDefinitionStore.getInstance().getProductDefinition(argProductDefinitionPath);
		}
		catch (RuntimeException argException) {
			LOG.debug("getProductDefinition", argException.toString());
			return null;
		}
	}

	/**
	 * The aggregated licenses valid now; see {@link #getAllAggregatedLicenses(String, boolean, Lock, Date)}.
	 */
	public ArrayList<License> getAllAggregatedLicenses(String argProductContext, boolean argExplicit, Lock argLock) throws AutopassJException {
		return getAllAggregatedLicenses(argProductContext, argExplicit, argLock, new Date());
	}

	/**
	 * @param argExplicit true for the explicit features' licenses only; false for all licenses after
	 *        the rules (explicit and implicit features)
	 * @return the aggregated licenses valid on the date and node
	 */
	public ArrayList<License> getAllAggregatedLicenses(String argProductContext, boolean argExplicit, Lock argLock, Date argDate)
			throws AutopassJException {
		return aggregate(argProductContext, argExplicit, argLock, argDate, false);
	}

	/**
	 * @param argFlag "Expired" to include expired licenses
	 * @return the aggregated licenses on the date and node
	 */
	public ArrayList<License> getAllAggregatedLicenses(String argProductContext, boolean argExplicit, Lock argLock, String argFlag,
			Date argDate) throws AutopassJException {
		// Any flag but "Expired" in some letter case, null included, leaves expired licenses out.
		return aggregate(argProductContext, argExplicit, argLock, argDate, "Expired".equalsIgnoreCase(argFlag));
	}

	/**
	 * @param argFeatureID feature ID, -1 for all
	 * @param argFeatureVersion feature version, null or "X" for all
	 * @return the aggregated licenses of the feature valid on the date and node
	 */
	public List<License> getAllAggregatedLicenses(int argFeatureID, String argFeatureVersion, String argProductContext, boolean argExplicit,
			Lock argLock, Date argDate) throws AutopassJException {
		List<License> licenses = new ArrayList<License>();
		for (License license : getAllAggregatedLicenses(argProductContext, argExplicit, argLock, argDate)) {
			// -1 and a null or "X" version (either case) are wildcards; any other version must
			// match exactly.
			if ((argFeatureID == -1 || license.getFeatureID() == argFeatureID)
					&& (argFeatureVersion == null || "X".equalsIgnoreCase(argFeatureVersion) || argFeatureVersion.equals(license.getFeatureVersion()))) {
				licenses.add(license);
			}
		}
		return licenses;
	}

	private ArrayList<License> aggregate(String argProductContext, boolean argExplicit, Lock argLock, Date argDate, boolean argIncludeExpired)
			throws AutopassJException {
		ProductDefinition productDefinition = requireProductDefinition(argProductContext);
		// The copy keeps the source's iteration order, which fixes the order of the result; a null
		// map gives no licenses.
		Map<String, License> licenses = getTempLicensesMap(LicenseUtility.getAllSeatAndConncurrentLicenses(productDefinition, m_group));
		ArrayList<License> explicitLicenses = aggregateExplicit(productDefinition, licenses, argLock, argDate, argIncludeExpired);
		// The rules derive implicit licenses from the already summed explicit ones, so aggregation
		// must come first.
		ArrayList<License> finalLicenses = argExplicit ? explicitLicenses : applyRuleEngine(productDefinition, explicitLicenses);
		// The final pass drops licenses whose feature the definition does not know or that report
		// themselves invalid.
		return new ArrayList<License>(getAggregatedLicenses(productDefinition, finalLicenses, argExplicit, argLock, argProductContext));
	}

	/**
	 * @return a copy of the map, for aggregation
	 */
	protected Map<String, License> getTempLicensesMap(Map<String, License> argLicenses) {
		return argLicenses == null ? new LinkedHashMap<String, License>() : new LinkedHashMap<String, License>(argLicenses);
	}

	/**
	 * Sums the licenses valid on the date and node per explicit feature of the product definition.
	 * The given licenses are not changed.
	 * @return one aggregated license per explicit feature
	 * @throws LicenseEnforceException if the product definition is missing
	 */
	public ArrayList<License> getAllExplicitAggregatedLicenses(ProductDefinition argProductDefinition, Map<String, License> argLicenses,
			Lock argLock, Date argDate) throws LicenseEnforceException {
		return aggregateExplicit(argProductDefinition, argLicenses, argLock, argDate, false);
	}

	private ArrayList<License> aggregateExplicit(ProductDefinition argProductDefinition, Map<String, License> argLicenses, Lock argLock,
			Date argDate, boolean argIncludeExpired) throws LicenseEnforceException {
		if (argProductDefinition == null) {
			throw new LicenseEnforceException(7004, MESSAGES.getFormattedMessage("exception.pdf.builder.failed",
					MESSAGES.getMessage("info.enforce.pd.object.empty")));
		}
		// Insertion order: each feature appears where its first valid license was met.
		Map<Feature, License> aggregated = new LinkedHashMap<Feature, License>();
		for (License license : argLicenses.values()) {
			com.hp.autopassj.core.pdf.helper.Feature feature = ProductDefinitionUtility.getFeature(argProductDefinition,
					license.getFeatureID(), license.getFeatureVersion());
			// Licenses of unknown or implicit features, and those failing validation, are skipped
			// without error.
			if (feature == null || !feature.isExplicit() || !isValid(argProductDefinition, license, argLock, argDate, argIncludeExpired)) {
				continue;
			}
			Feature key = new Feature(license.getFeatureID(), license.getFeatureVersion(), true);
			License sum = aggregated.get(key);
			if (sum == null) {
				// The first license is copied, then its capacity and enabler lists cleared, so the
				// lists end up holding exactly the licenses added at the end of this loop, the
				// first one included.
				sum = new License(license);
				sum.getCapacityLicense().clear();
				sum.getEnablerLicense().clear();
				sum.setFeatureDescription(feature.getFeatureDescription());
				aggregated.put(key, sum);
			}
			else {
				// Two licenses of capacity 10 and 5 sum to 15; the start becomes the earlier of
				// the two.
				sum.setCapacity(sum.getCapacityLong() + license.getCapacityLong());
				sum.setActualCapacity(sum.getActualCapacityLong() + license.getActualCapacityLong());
				sum.setExtStartDate(Math.min(sum.getExtStartDate(), license.getExtStartDate()));
				// PERMANENT is tested apart from the numeric comparison, and once the sum is
				// PERMANENT it stays so. Expiries 100 and 200 give 200; 100 and PERMANENT give
				// PERMANENT.
				if (sum.getExtExpiryDate() != License.PERMANENT
						&& (license.getExtExpiryDate() == License.PERMANENT || license.getExtExpiryDate() > sum.getExtExpiryDate())) {
					sum.setExtExpiryDate(license.getExtExpiryDate());
				}
			}
			sum.copyCapacityLicense(Collections.singletonList(license));
			sum.copyEnablerLicense(Collections.singletonMap(keyOf(license), license));
		}
		return new ArrayList<License>(aggregated.values());
	}

	private boolean isValid(ProductDefinition argProductDefinition, License argLicense, Lock argLock, Date argDate, boolean argIncludeExpired) {
		try {
			// With expired licenses included only the node lock is checked, not the date.
			return argIncludeExpired ? LicenseUtility.validateNode(argProductDefinition, argLock, argLicense, m_group)
					: LicenseUtility.validate(argProductDefinition, argLicense, argLock, argDate, m_group);
		}
		catch (LicenseValidationException argException) {
			// A license that fails validation only drops out of the sum.
			LOG.debug("isValid", argException.toString());
			return false;
		}
	}

	private static String keyOf(License argLicense) {
		// A license without a raw string is keyed by its identity hash, so two such copies of one
		// license get different keys.
		return argLicense.getRawLicense() == null ? String.valueOf(System.identityHashCode(argLicense)) : argLicense.getRawLicense();
	}

	private static boolean hasRules(ProductDefinition argProductDefinition) {
		// Rules count as present only when the list exists and its first entry is set.
		return argProductDefinition.getRules() != null && argProductDefinition.getRules().get(0) != null;
	}

	/**
	 * Applies the product definition's rules to the aggregated explicit licenses.
	 * @return the explicit licenses with the implicit licenses derived from them
	 * @throws LicenseEnforceException if a rule fails
	 */
	public ArrayList<License> applyRuleEngine(ProductDefinition argProductDefinition, ArrayList<License> argExplicitLicenses)
			throws LicenseEnforceException {
		// Without a definition, rules or explicit licenses nothing is derived; a copy is returned
		// so the caller's list is never the result.
		if (argProductDefinition == null || !hasRules(argProductDefinition) || argExplicitLicenses.isEmpty()) {
			return new ArrayList<License>(argExplicitLicenses);
		}
		try {
			return new RuleEngine().getFinalLicenses(argProductDefinition, argExplicitLicenses);
		}
		catch (RuleEngineException argException) {
			// Rule failures keep their error details under the enforce exception type.
			throw new LicenseEnforceException(argException.getAutopassJErrorDetails());
		}
	}

	/**
	 * @param argExplicit true to keep only the licenses of explicit features
	 * @return the valid licenses of the product's features among the given ones
	 */
	public List<License> getAggregatedLicenses(ProductDefinition argProductDefinition, ArrayList<License> argLicenses, boolean argExplicit,
			Lock argLock, String argProductDefinitionPath) throws AutopassJException {
		List<License> licenses = new ArrayList<License>();
		for (License license : argLicenses) {
			com.hp.autopassj.core.pdf.helper.Feature feature = ProductDefinitionUtility.getFeature(argProductDefinition,
					license.getFeatureID(), license.getFeatureVersion());
			// With argExplicit true, licenses of implicit features are dropped as well.
			if (feature != null && license.isValid() && (!argExplicit || feature.isExplicit())) {
				licenses.add(license);
			}
		}
		return licenses;
	}

	/**
	 * @return the licenses grouped by kind (VUD_LICENSE, CONSUMABLE_LICENSE, LC_LICENSE,
	 *         FLOATING_LICENSE, OTHER_LICENSES)
	 */
	public HashMap<String, ArrayList<License>> getLicenseType(String argProductContext, List<License> argLicenses) {
		// Unlike aggregation, a missing definition gives an empty map, not an exception.
		ProductDefinition productDefinition = getProductDefinition(argProductContext);
		HashMap<String, ArrayList<License>> licenses = productDefinition == null ? new HashMap<String, ArrayList<License>>()
				: ProductDefinitionUtility.getLicenseType(productDefinition, argLicenses);
		for (Map.Entry<String, ArrayList<License>> group : licenses.entrySet()) {
			for (ListIterator<License> iterator = group.getValue().listIterator(); iterator.hasNext();) {
				iterator.set(withFigures(group.getKey(), iterator.next()));
			}
		}
		return licenses;
	}

	/**
	 * @return for the VUD, consumable and LC groups a VUDLicense, ConsumableLicense or TrackerLicense copy of the
	 *         license with its figures from the group's tracking store (0 when the store holds none); else the license
	 */
	private License withFigures(String argGroup, License argLicense) {
		// A manager that is not configured leaves the copy without figures rather than failing.
		ConfigurationBean configuration = ConfigurationManager.getConfiguration(m_group);
		try {
			if ("VUD_LICENSE".equals(argGroup)) {
				VUDLicense license = new VUDLicense(argLicense);
				VUDTrackingInfo info = configuration.getVUDManager() == null ? null : configuration.getVUDManager().getVUDTrackingInfo(argLicense);
				if (info != null) {
					license.setConsumption((int) info.getPeakConsumptionLong(), info.getAvailableCapacityLong(), info.getTimeOfLastConsumption());
				}
				return license;
			}
			if ("CONSUMABLE_LICENSE".equals(argGroup)) {
				ConsumableLicense license = new ConsumableLicense(argLicense);
				ConsumptionInfo info = configuration.getConsumableManager() == null ? null
						: configuration.getConsumableManager().getConsumptionTrackingInfo(argLicense);
				if (info != null) {
					license.setTimeOfLastConsumption(info.getTimeOfLastConsumption());
				}
				return license;
			}
			if ("LC_LICENSE".equals(argGroup)) {
				TrackerLicense license = new TrackerLicense(argLicense);
				TrackerTrackingInfo info = configuration.getTrackingManager() == null ? null
						: configuration.getTrackingManager().getLCTrackingInfo(argLicense.getSignature());
				if (info != null) {
					license.setTimeOfLastConsumption(info.getTimeOfLastConsumption());
					// Locked capacity is what the tracker no longer reports available: capacity
					// 100 with 30 available gives 70.
					license.setLockedCapacity(argLicense.getCapacityLong() - info.getAvailableCapacityLong());
				}
				return license;
			}
		}
		catch (AutopassJException argException) {
			// On failure the plain license is returned, so that slot of the group does not hold
			// the subclass.
			LOG.error("getLicenseType", argException.toString());
		}
		return argLicense;
	}

	/**
	 * @return the product features of the given features
	 */
	public List<ProductFeature> getProductFeatureList(String argProductContext, List<Feature> argFeatures, Lock argLock, Date argDate)
			throws AutopassJException {
		List<ProductFeature> productFeatures = new ArrayList<ProductFeature>();
		for (Feature feature : argFeatures) {
			productFeatures.add(getProductFeature(argProductContext, feature.getFeatureID(), feature.getFeatureVersion(), argLock, argDate));
		}
		return productFeatures;
	}

	/**
	 * Evaluates a feature on a date and node. Each license of an explicit feature is one enabler;
	 * for an implicit feature each combination of explicit features that the rules name is one
	 * enabler, holding for each of those features its license valid on this node with the latest
	 * expiry.
	 * @return the evaluated product feature
	 * @throws AutopassJException if the product definition or the feature is unknown
	 */
	public ProductFeature getProductFeature(String argProductContext, int argFeatureID, String argFeatureVersion, Lock argLock, Date argDate)
			throws AutopassJException {
		ProductDefinition productDefinition = requireProductDefinition(argProductContext);
		com.hp.autopassj.core.pdf.helper.Feature feature = ProductDefinitionUtility.getFeature(productDefinition, argFeatureID, argFeatureVersion);
		if (feature == null) {
			throw new AutopassJException(5985, MESSAGES.getFormattedMessage("exception.invalid.feature", argFeatureID + ":" + argFeatureVersion));
		}
		Map<String, List<License>> byFeature = new HashMap<String, List<License>>();
		for (License license : LicenseUtility.getAllSeatAndConncurrentLicenses(productDefinition, m_group).values()) {
			// Raw, unaggregated licenses are grouped under the same bracketed key the rule
			// combinations use, so lookups below match only when the rule engine writes features
			// as [ID:version].
			byFeature.computeIfAbsent(ruleKey(license.getFeatureID(), license.getFeatureVersion()), k -> new ArrayList<License>()).add(license);
		}
		String featureKey = ruleKey(argFeatureID, argFeatureVersion);
		List<List<String>> combinations = new ArrayList<List<String>>();
		if (feature.isExplicit()) {
			// An explicit feature is its own single combination; an implicit one without rules
			// gets none, hence no enablers and no enabling features.
			combinations.add(Collections.singletonList(featureKey));
		}
		else if (hasRules(productDefinition)) {
			try {
				for (String combination : new RuleEngine().getAllExplicitEnablerList(productDefinition, argFeatureID, argFeatureVersion)) {
					List<String> keys = new ArrayList<String>();
					// A combination such as "[1:1.0], [2:1.0]" yields the keys [1:1.0] and
					// [2:1.0].
					for (String key : combination.split(",")) {
						keys.add(key.trim());
					}
					combinations.add(keys);
				}
			}
			catch (RuleEngineException argException) {
				throw new LicenseEnforceException(argException.getAutopassJErrorDetails());
			}
		}
		List<Enabler> enablers = new ArrayList<Enabler>();
		ArrayList<String> enablingFeatures = new ArrayList<String>();
		for (List<String> combination : combinations) {
			if (feature.isExplicit()) {
				// One enabler per license of the feature, all under the same name, whether or not
				// the license is valid now.
				for (License license : byFeature.getOrDefault(featureKey, Collections.<License>emptyList())) {
					Enabler enabler = new Enabler(featureKey, true, m_group);
					enabler.putLicense(keyOf(license), license);
					enablers.add(enabler);
				}
			}
			else {
				Enabler enabler = new Enabler(String.join(",", combination), true, m_group);
				for (String key : combination) {
					// A named feature with no license at all drops the whole combination.
					License best = best(productDefinition, argLock, byFeature.get(key));
					if (best == null) {
						enabler = null;
						break;
					}
					enabler.putLicense(keyOf(best), best);
				}
				if (enabler != null) {
					enablers.add(enabler);
				}
			}
			// Every named feature is listed once, in first-seen order, even when its combination
			// gave no enabler.
			for (String key : combination) {
				if (!enablingFeatures.contains(key)) {
					enablingFeatures.add(key);
				}
			}
		}
		ProductFeature productFeature = new ProductFeature(argFeatureID, argFeatureVersion, productDefinition, argLock, argDate);
		productFeature.setFeatureDescription(feature.getFeatureDescription());
		productFeature.setEnablerList(enablers);
		productFeature.setEnablingLicenseList(enablingFeatures);
		// Whether the feature can run rests on the aggregated licenses, not on the enablers built
		// above.
		List<License> valid = getAllAggregatedLicenses(argFeatureID, argFeatureVersion, argProductContext, feature.isExplicit(), argLock, argDate);
		productFeature.setCanRun(!valid.isEmpty());
		productFeature.evaluate(argDate);
		long capacity = 0;
		for (License license : valid) {
			capacity += license.getCapacityLong();
		}
		// Capacities 10 and 5 give 15; -1 marks no valid license, distinct from a valid capacity
		// of 0.
		productFeature.setCapacity(valid.isEmpty() ? -1 : capacity);
		// LicenseHandler.getEnablingLicense takes the enabled explicit licences from here: for an
		// implicit feature that can run, the valid licences of the explicit features enabling it.
		List<License> current = valid;
		if (!feature.isExplicit() && !valid.isEmpty()) {
			current = new ArrayList<License>();
			for (License license : getAllAggregatedLicenses(argProductContext, true, argLock, argDate)) {
				if (enablingFeatures.contains(ruleKey(license.getFeatureID(), license.getFeatureVersion()))) {
					current.add(license);
				}
			}
		}
		productFeature.setCurrentValidLicense(current);
		return productFeature;
	}

	private License best(ProductDefinition argProductDefinition, Lock argLock, List<License> argLicenses) {
		License best = null;
		boolean bestNode = false;
		for (License license : argLicenses == null ? Collections.<License>emptyList() : argLicenses) {
			boolean node;
			try {
				node = LicenseUtility.validateNode(argProductDefinition, argLock, license, m_group);
			}
			catch (LicenseValidationException argException) {
				// A validation error counts as not valid on this node.
				node = false;
			}
			// A license valid on this node beats one that is not; between equals the later expiry
			// wins, and ties keep the earlier license. A license not valid here is still chosen
			// when no other exists.
			if (best == null || (node && !bestNode) || (node == bestNode && expiry(license) > expiry(best))) {
				best = license;
				bestNode = node;
			}
		}
		return best;
	}

	private static long expiry(License argLicense) {
		// PERMANENT maps to the largest long so it outlasts any dated expiry.
		return argLicense.getExtExpiryDate() == License.PERMANENT ? Long.MAX_VALUE : argLicense.getExtExpiryDate();
	}

	private static String ruleKey(int argFeatureID, String argFeatureVersion) {
		// Feature 101 version 1.0 gives [101:1.0].
		return "[" + argFeatureID + ":" + argFeatureVersion + "]";
	}

	private ProductDefinition requireProductDefinition(String argProductContext) throws LicenseEnforceException {
		ProductDefinition productDefinition = getProductDefinition(argProductContext);
		if (productDefinition == null) {
			// Same code 7004 and message as aggregateExplicit gives for a null definition.
			throw new LicenseEnforceException(7004, MESSAGES.getFormattedMessage("exception.pdf.builder.failed",
					MESSAGES.getMessage("info.enforce.pd.object.empty")));
		}
		return productDefinition;
	}
}
