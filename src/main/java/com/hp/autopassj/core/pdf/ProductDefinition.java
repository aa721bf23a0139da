package com.hp.autopassj.core.pdf;

import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.pdf.helper.ProductLock;
import com.hp.autopassj.core.pdf.helper.Rule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Holds the settings parsed for one product definition. Identity comes only from the unique key
 * built from PDF id, PDF version, product code and version string.
 */
public class ProductDefinition {

	// version and pdf ID
	private float m_pdfCurrentVersion;
	private int m_pdfId;
	private boolean m_isPdfBundled;
	private boolean m_isProductTypeOEM;

	// product related
	private String m_productFamily;
	private String m_productFamilyVersion;
	private String m_productCode;
	private String m_productDescription;
	private float m_productCurrentVersion;
	private String productCurrentVersionStr;
	private String m_productVersion;
	private List<String> m_platformsSupported;

	// locales
	private String m_defaultLanguageCode;
	private String m_defaultCountryCode;
	private List<Locale> m_localesSupported;

	// node type
	private List<String> m_nodeType;
	private List<String> m_nodeTypeValidation;
	private List<String> m_subNodeType;
	private List<String> m_cloudBYOLLockTypes;
	private List<String> m_cloudPredfinedLockTypes;
	private List<String> m_cloudSaaSLockTypes;

	private boolean m_isClusteringAllowed;

	// blsign
	private String m_blSign;

	private boolean m_entitlementRerquiredIndicator;
	private String m_softwareCreator;
	private String m_softwareLicensor;
	private int m_softwareId;
	private String m_tagCreator;

	private int m_concurrentExpiryTime;
	
	// constants
	public static final String BL_SIGN = "blSign";

	// license related
	// IO period
	private boolean m_isIOAllowed;
	private boolean m_isSubscriptionEnabled;
	private int m_ioDuration;
	private boolean m_isIOFirstUse;
	private List<String> m_ioPasswords;
	private List<String> m_ioFeatures;
	private String m_ioImplicitFeature;
	private List<String> m_ioObsoleteFeatures;
	private List<String> m_ioNotIOFeatures;

	private List<String> m_ipv4Filters;
	private List<String> m_ipv6Filters;

	// features and rules
	private List<Feature> m_features;
	/**
	 * Rule lists are keyed by an integer.
	 */
	private HashMap<Integer, List<Rule>> m_rules;
	private ProductLock m_productLock = null;
	
	// server lock and commuter
	private List<String> m_serverLockType;
	private List<String> m_serverLockTypeValidation;
	private int m_commuterNoDaysPerPDF;

	// overage and aggregation
	private ArrayList<License> m_aggregatedLicenses;
	private ArrayList<License> m_explicitaggregatedLicenses;
	private HashMap<String, License> m_tempLicenses;
	private int m_overageAllowedPercentage;
	private boolean m_postPaidModelAllowed;

	/**
	 * Returns null for a feature id that was never marked.
	 */
	public Integer getIORemainingData(Integer featureID) {

		return m_IORemainingData.get(featureID);

	}

	/**
	 * Marks a feature by storing 1. No other value is ever written here.
	 */
	public void setIORemainingData(Integer featureID) {
		m_IORemainingData.put(featureID, 1); // remaining

	}

	/**
	 * Declared after its accessors. Being an instance initializer, it still runs before any method
	 * call.
	 */
	private HashMap<Integer, Integer> m_IORemainingData = new HashMap<Integer, Integer>();

	/**
	 * Get the current version of the PDF (PDF version)
	 * 
	 * @return an float.
	 */
	public float getPdfCurrentVersion() {
		return m_pdfCurrentVersion;
	}

	/**
	 * Set the current version of the PDF (PDF version)
	 * 
	 * @param argPdfCurrentVersion
	 *            the version of the PDF.
	 */
	public void setPdfCurrentVersion(float argPdfCurrentVersion) {
		this.m_pdfCurrentVersion = argPdfCurrentVersion;
	}

	/**
	 * Returns PDF Id.
	 * 
	 * @return an integer.
	 */
	public int getPdfId() {
		return m_pdfId;
	}

	/**
	 * Sets PDF Id.
	 * 
	 * @param argPdfId
	 *            PDF id.
	 */
	public void setPdfId(int argPdfId) {
		this.m_pdfId = argPdfId;
	}

	/**
	 * Is <code>PdfBundled</code>.
	 * 
	 * @return true if <code>PdfBundled</code>, else false.
	 */
	public boolean isPdfBundled() {
		return m_isPdfBundled;
	}

	/**
	 * Sets <code>PdfBundled</code>.
	 * 
	 * @param argIspdfBundled
	 *            a boolean.
	 */
	public void setPdfBundled(boolean argIspdfBundled) {
		this.m_isPdfBundled = argIspdfBundled;
	}

	/**
	 * Is <code>ProductTypeOEM</code>.
	 * 
	 * @return true if <code>ProductTypeOEM</code>, else false.
	 */
	public boolean isProductTypeOEM() {
		return m_isProductTypeOEM;
	}

	/**
	 * Sets <code>ProductTypeOEM</code>.
	 * 
	 * @param isProductTypeOEM
	 *            a boolean.
	 */
	public void setProductTypeOEM(boolean isProductTypeOEM) {
		this.m_isProductTypeOEM = isProductTypeOEM;
	}

	/**
	 * Returns product code.
	 * 
	 * @return product code.
	 */
	public String getProductCode() {
		return m_productCode;
	}

	/**
	 * Sets product code.
	 * 
	 * @param argProductCode
	 *            product code
	 */
	public void setProductCode(final String argProductCode) {
		m_productCode = argProductCode;
	}

	/**
	 * Returns product decription.
	 * 
	 * @return product decription.
	 */
	public String getProductDescription() {
		return m_productDescription;
	}

	/**
	 * Sets product description
	 * 
	 * @param argProductDescription
	 *            product description
	 */
	public void setProductDescription(final String argProductDescription) {
		m_productDescription = argProductDescription;
	}

	/**
	 * Returns current version of the product.
	 * 
	 * @return current version of the product.
	 */
	public float getProductCurrentVersion() {
		return m_productCurrentVersion;
	}

	/**
	 * Sets current version of the product.
	 * 
	 * @param argProductCurrentVersion
	 *            current version of the product.
	 */
	public void setProductCurrentVersion(float argProductCurrentVersion) {
		m_productCurrentVersion = argProductCurrentVersion;
	}

	/**
	 * Returns product version.
	 * 
	 * @return product version
	 */
	public String getProductVersion() {
		return m_productVersion;
	}

	/**
	 * Sets product version
	 * 
	 * @param argProductVersion
	 *            product version
	 */
	public void setProductVersion(String argProductVersion) {
		this.m_productVersion = argProductVersion;
	}

	/**
	 * Returns list of supported platform.
	 * 
	 * @return list of supported platform.
	 */
	public List<String> getPlatformsSupported() {
		return m_platformsSupported;
	}

	/**
	 * Sets list of supported platform.
	 * 
	 * @param argPlatformsSupported
	 *            list of supported platform.
	 */
	public void setPlatformsSupported(final List<String> argPlatformsSupported) {
		this.m_platformsSupported = argPlatformsSupported;
	}

	/**
	 * Returns default language code.
	 * 
	 * @return default language code.
	 */
	public String getDefaultLanguageCode() {
		return m_defaultLanguageCode;
	}

	/**
	 * Sets default language code
	 * 
	 * @param argDefaultLanguageCode
	 *            default language code.
	 */
	public void setDefaultLanguageCode(String argDefaultLanguageCode) {
		this.m_defaultLanguageCode = argDefaultLanguageCode;
	}

	/**
	 * Returns default country code.
	 * 
	 * @return default country code.
	 */
	public String getDefaultCountryCode() {
		return m_defaultCountryCode;
	}

	/**
	 * Sets default country code
	 * 
	 * @param argDefaultCountryCode
	 *            default country code.
	 */
	public void setDefaultCountryCode(String argDefaultCountryCode) {
		this.m_defaultCountryCode = argDefaultCountryCode;
	}

	/**
	 * Returns list of supported local.
	 * 
	 * @return list of supported local.
	 */
	public List<Locale> getLocalesSupported() {
		return m_localesSupported;
	}

	/**
	 * Sets list of supported local.
	 * 
	 * @param argLocalesSupported
	 *            list of supported local.
	 */
	public void setLocalesSupported(final List<Locale> argLocalesSupported) {
		this.m_localesSupported = argLocalesSupported;
	}

	/**
	 * Returns the node types of the product.
	 * 
	 * @return the node types of the product.
	 */
	public List<String> getNodeType() {
		return m_nodeType;
	}

	/**
	 * Sets the node types of the product.
	 * 
	 * @param argNodeType
	 *            node types.
	 */
	public void setNodeType(final List<String> argNodeType) {
		this.m_nodeType = argNodeType;
	}

	public void setNodeTypeValidation(List<String> nodeTypeValidation) {
		m_nodeTypeValidation = nodeTypeValidation;
	}

	public List<String> getNodeTypeValidation() {
		return m_nodeTypeValidation;
	}

	public boolean isClusteringAllowed() {
		return m_isClusteringAllowed;
	}

	public void setClusteringAllowed(boolean isClusteringAllowed) {
		this.m_isClusteringAllowed = isClusteringAllowed;
	}

	public String getBlSign() {
		return m_blSign;
	}

	public void setBlSign(String blSign) {
		this.m_blSign = blSign;
	}

	public boolean isIOAllowed() {
		return m_isIOAllowed;
	}

	public void setIOAllowed(boolean isIOAllowed) {
		this.m_isIOAllowed = isIOAllowed;
	}

	public boolean isSubscriptionEnabled() {
		return m_isSubscriptionEnabled;
	}

	public void setSubscriptionEnabled(boolean isSubscriptionEnabled) {
		this.m_isSubscriptionEnabled = isSubscriptionEnabled;
	}

	public int getIODuration() {
		return m_ioDuration;
	}

	public void setIODuration(int ioDuration) {
		this.m_ioDuration = ioDuration;
	}

	public boolean isIOFirstUse() {
		return m_isIOFirstUse;
	}

	public void setIOFirstUse(boolean isIOFirstUse) {
		this.m_isIOFirstUse = isIOFirstUse;
	}

	public List<String> getIOPasswords() {
		return m_ioPasswords;
	}

	public void setIOPasswords(List<String> ioPasswords) {
		this.m_ioPasswords = ioPasswords;
	}

	public List<String> getIOFeatures() {
		return m_ioFeatures;
	}

	public void setIOFeatures(List<String> ioFeatures) {
		this.m_ioFeatures = ioFeatures;
	}

	public String getIOImplicitFeature() {
		return m_ioImplicitFeature;
	}

	public void setIOImplicitFeature(String ioImplicitFeature) {
		this.m_ioImplicitFeature = ioImplicitFeature;
	}

	public List<String> getIOObsoleteFeatures() {
		return m_ioObsoleteFeatures;
	}

	public void setIOObsoleteFeatures(List<String> ioObsoleteFeatures) {
		this.m_ioObsoleteFeatures = ioObsoleteFeatures;
	}

	public List<String> getIONotIOFeatures() {
		return m_ioNotIOFeatures;
	}

	public void setIONotIOFeatures(List<String> ioNotIOFeatures) {
		this.m_ioNotIOFeatures = ioNotIOFeatures;
	}

	public List<String> getIpv4Filters() {
		return m_ipv4Filters;
	}

	public void setIpv4Filters(List<String> ipv4Filters) {
		this.m_ipv4Filters = ipv4Filters;
	}

	public List<String> getIpv6Filters() {
		return m_ipv6Filters;
	}

	public void setIpv6Filters(List<String> ipv6Filters) {
		this.m_ipv6Filters = ipv6Filters;
	}

	/**
	 * Returns list of {@link Feature} associated with product definition.
	 * 
	 * @return list of {@link Feature} associated with product definition.
	 */
	public List<Feature> getFeatures() {
		// Read-only view of the list. A null list set earlier makes this call throw.
		return Collections.unmodifiableList(m_features);
	}

	public int getCommuterNoDaysPerPDF() {
		return m_commuterNoDaysPerPDF;
	}

	public void setCommuterNoDaysPerPDF(int argCommuterNoDaysPerPDF) {
		this.m_commuterNoDaysPerPDF = argCommuterNoDaysPerPDF;
	}

	/**
	 * Sets list of {@link Feature} associated with the product definition.
	 * 
	 * @param argFeatures
	 *            list of {@link Feature} associated with the product definition.
	 */
	public void setFeatures(final List<Feature> argFeatures) {
		this.m_features = argFeatures;
	}

	/**
	 * Returns the {@link Rule} lists associated with the product definition.
	 * 
	 * @return the {@link Rule} lists associated with the product definition.
	 */
	public HashMap<Integer, List<Rule>> getRules() {
		return m_rules;
	}

	/**
	 * Sets the {@link Rule} lists associated with the product definition.
	 * 
	 * @param argRules
	 *            the {@link Rule} lists associated with the product definition.
	 */
	public void setRules(final HashMap<Integer, List<Rule>> argRules) {
		this.m_rules = argRules;
	}

	/**
	 * Returns unique key for product definition.
	 * 
	 * @return unique key for product definition.
	 */
	public String getUniqueProductDefinitionKey() {
		// Example: PDF id 12, PDF version 1.5f, code "ABC" and version string "2.0" give
		// "12_1.5_ABC_2.0". A null code or version string is appended as "null".
		StringBuffer key = new StringBuffer();
		return key.append(getPdfId()).append("_").append(getPdfCurrentVersion()).append("_").append(getProductCode())
				.append("_").append(getProductCurrentVersionStr()).toString();
	}
	
	/**
	 * Delegates to the typed overload, so equality rests only on the unique key. hashCode is
	 * derived from the same key.
	 */
	@Override
	public boolean equals(Object argObject) {
		if (argObject instanceof ProductDefinition) {
			return this.equals((ProductDefinition) argObject);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return getUniqueProductDefinitionKey().hashCode();
	}

	/**
	 * Throws NullPointerException for a null argument when called directly.
	 */
	public boolean equals(ProductDefinition argProductDefinition) {
		final String uniqueKey = this.getUniqueProductDefinitionKey();
		final String uniqueKeyArg = argProductDefinition.getUniqueProductDefinitionKey();
		return uniqueKey.equals(uniqueKeyArg);
	}

	/**
	 * This method sets concurrent expiry time.
	 */
	public void setConcurrentExpiryTime(int argConcurrentExpiryTime) {
		m_concurrentExpiryTime = argConcurrentExpiryTime;
	}

	/**
	 * This method returns concurrent expiry time.
	 */
	public int getConcurrentExpiryTime() {
		return m_concurrentExpiryTime;
	}

	/**
	 * @return the aggregatedLicenses
	 */
	public ArrayList<License> getAggregatedLicenses() {
		return m_aggregatedLicenses;
	}

	/**
	 * @param aggregatedLicenses
	 *            the aggregatedLicenses to set
	 */
	public void setAggregatedLicenses(ArrayList<License> aggregatedLicenses) {
		m_aggregatedLicenses = aggregatedLicenses;
	}

	/**
	 * @return the explicitaggregatedLicenses
	 */
	public ArrayList<License> getExplicitAggregatedLicenses() {
		return m_explicitaggregatedLicenses;
	}

	/**
	 * @param explicitaggregatedLicenses
	 *            the explicitaggregatedLicenses to set
	 */
	public void setExplicitAggregatedLicenses(ArrayList<License> explicitaggregatedLicenses) {
		m_explicitaggregatedLicenses = explicitaggregatedLicenses;
	}

	public HashMap<String, License> getTempLicenses() {
		return m_tempLicenses;
	}

	public void setTempdLicenses(HashMap<String, License> licenses) {
		m_tempLicenses = licenses;
	}

	public void setEntitlementRerquiredIndicator(boolean entitlementRerquiredIndicator) {
		m_entitlementRerquiredIndicator = entitlementRerquiredIndicator;
	}

	public boolean isEntitlementRerquiredIndicator() {
		return m_entitlementRerquiredIndicator;
	}

	public void setSoftwareCreator(String argSoftwareCreator) {
		m_softwareCreator = argSoftwareCreator;
	}

	public String getSoftwareCreator() {
		return m_softwareCreator;
	}

	public void setSoftwareLicensor(String argSoftwareLicensor) {
		m_softwareLicensor = argSoftwareLicensor;
	}

	public String getSoftwareLicensor() {
		return m_softwareLicensor;
	}

	public void setSoftwareId(int argSoftwareId) {
		m_softwareId = argSoftwareId;
	}

	public int getSoftwareId() {
		return m_softwareId;
	}

	public void setTagCreator(String argTagCreator) {
		m_tagCreator = argTagCreator;
	}

	public String getTagCreator() {
		return m_tagCreator;
	}

	/**
	 * @return the cloudBYOLLockTypes
	 */
	public List<String> getCloudBYOLLockTypes() {
		return m_cloudBYOLLockTypes;
	}

	/**
	 * @param cloudBYOLLockTypes
	 *            the cloudBYOLLockTypes to set
	 */
	public void setCloudBYOLLockTypes(List<String> cloudBYOLLockTypes) {
		this.m_cloudBYOLLockTypes = cloudBYOLLockTypes;
	}

	/**
	 * @return the cloudPredfinedLockTypes
	 */
	public List<String> getCloudPredfinedLockTypes() {
		return m_cloudPredfinedLockTypes;
	}

	/**
	 * @param cloudPredfinedLockTypes
	 *            the cloudPredfinedLockTypes to set
	 */
	public void setCloudPredfinedLockTypes(List<String> cloudPredfinedLockTypes) {
		this.m_cloudPredfinedLockTypes = cloudPredfinedLockTypes;
	}

	/**
	 * @return the cloudSaaSLockTypes
	 */
	public List<String> getCloudSaaSLockTypes() {
		return m_cloudSaaSLockTypes;
	}

	/**
	 * @param cloudSaaSLockTypes
	 *            the cloudSaaSLockTypes to set
	 */
	public void setCloudSaaSLockTypes(List<String> cloudSaaSLockTypes) {
		this.m_cloudSaaSLockTypes = cloudSaaSLockTypes;
	}

	public void setServerLockType(List<String> serverLockType) {
		m_serverLockType = serverLockType;
	}

	public List<String> getServerLockType() {
		return m_serverLockType;
	}

	/**
	 * Throws NullPointerException until setSubNodeType has supplied a ProductLock.
	 */
	public List<String> getSubNodeType(ProductLock.LockType argLockType) {
		return m_productLock.getSubLockType(argLockType);
	}
	
	/**
	 * Takes the ProductLock that getSubNodeType reads from. The subNodeType list field is not
	 * touched.
	 */
	public void setSubNodeType(ProductLock argProductLock) {
		m_productLock = argProductLock;
	}

	public void setServerLockTypeValidation(List<String> serverLockTypeValidation) {
		m_serverLockTypeValidation = serverLockTypeValidation;
	}

	public List<String> getServerLockTypeValidation() {
		return m_serverLockTypeValidation;
	}

	public void setOveragePercentage(int overagePercentage) {
		m_overageAllowedPercentage = overagePercentage;
	}

	public int getOveragePercentage() {
		return m_overageAllowedPercentage;
	}

	/**
	 * @return the m_postPaidModelAllowed
	 */
	public boolean isPostPaidModelAllowed() {
		return m_postPaidModelAllowed;
	}

	/**
	 * @param argPostPaidModelAllowed
	 *            the m_postPaidModelAllowed to set
	 */
	public void setPostPaidModelAllowed(boolean argPostPaidModelAllowed) {
		this.m_postPaidModelAllowed = argPostPaidModelAllowed;
	}

	public String getProductCurrentVersionStr() {
		return productCurrentVersionStr;
	}

	public void setProductCurrentVersionStr(String argProductCurrentVersionStr) {
		this.productCurrentVersionStr = argProductCurrentVersionStr;
	}

	public String getProductFamily() {
		return m_productFamily;
	}

	public void setProductFamily(String argProductFamily) {
		this.m_productFamily = argProductFamily;
	}

	public String getProductFamilyVersion() {
		return m_productFamilyVersion;
	}

	public void setProductFamilyVersion(String argProductFamilyVersion) {
		this.m_productFamilyVersion = argProductFamilyVersion;
	}

}
