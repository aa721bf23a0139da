package com.hp.autopassj.core.productdefinition;

/**
 * A feature of the product definition as shown to applications.
 */
public class FeatureInfo {

	/**
	 * All fields are final and set only in the constructor. The license model is stored as given,
	 * with no check that it lies in 0 to 4.
	 */
	private final int m_featureID;
	private final String m_featureVersion;
	private final String m_featureDescription;
	private final int m_licenseModel;

	/**
	 * @param argFeatureID feature ID
	 * @param argFeatureVersion feature version
	 * @param argFeatureDescription feature description
	 * @param argLicenseModel license model (0 seat, 1 floating, 2 consumable, 3 VUD, 4 tracker)
	 */
	public FeatureInfo(int argFeatureID, String argFeatureVersion, String argFeatureDescription, int argLicenseModel) {
		m_featureID = argFeatureID;
		m_featureVersion = argFeatureVersion;
		m_featureDescription = argFeatureDescription;
		m_licenseModel = argLicenseModel;
	}

	/** @return the feature ID */
	public int getFeatureID() {
		return m_featureID;
	}

	/** @return the feature version */
	public String getFeatureVersion() {
		return m_featureVersion;
	}

	/** @return the feature description */
	public String getFeatureDescription() {
		return m_featureDescription;
	}

	/** @return the license model */
	public int getLicenseModel() {
		return m_licenseModel;
	}
}
