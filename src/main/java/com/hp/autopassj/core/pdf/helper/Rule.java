package com.hp.autopassj.core.pdf.helper;

/**
 * One rule of a product definition rule table: its number, feature rule and capacity rule.
 */
public class Rule {

	/**
	 * Plain holder filled by the setters. Fields stay 0 or null until set, and nothing checks the
	 * rule strings.
	 */
	private int m_ruleCount;
	private String m_featureRule;
	private String m_capacityRule;

	/** @return the rule number */
	public int getRuleCount() {
		return m_ruleCount;
	}

	/** @param argRuleCount the rule number */
	public void setRuleCount(int argRuleCount) {
		m_ruleCount = argRuleCount;
	}

	/** @return the feature rule */
	public String getFeatureRule() {
		return m_featureRule;
	}

	/** @param argFeatureRule the feature rule */
	public void setFeatureRule(String argFeatureRule) {
		m_featureRule = argFeatureRule;
	}

	/** @return the capacity rule */
	public String getCapacityRule() {
		return m_capacityRule;
	}

	/** @param argCapacityRule the capacity rule */
	public void setCapacityRule(String argCapacityRule) {
		m_capacityRule = argCapacityRule;
	}
}
