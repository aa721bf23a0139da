package com.hp.autopassj.core.pdf;

/**
 *
 * The class ProductDefinitionConstants is a placeholder for all the constants required by ProductDefinition object.
 *
 */
@SuppressWarnings("HardCodedStringLiteral")
public class ProductDefinitionConstants {
  
        // Mode for the input file
	public enum ProductDefinitionMode {Text, XML,DB};
	
        /**
         * Tag and section names read from a product definition file; the values must match the
         * file text exactly, since lookups by these names are plain string comparisons.
         */
        public static final String PDF ="PDF";
	public static final String CURRENT_VERSION ="CurrentVersion";
	public static final String ID ="ID";
	public static final String BUNDLE ="Bundle";
	public static final String PROD_TYPE ="ProductType";
	public static final String GS ="GS";
	public static final String PRODUCT_CODE = "ProductCode";
	public static final String PRODUCT_DESC = "ProductDescription";
	/**
	 * Same text as CURRENT_VERSION, so either constant finds the same tag; changing one without
	 * the other makes them find different tags.
	 */
	public static final String CURRENT_VERSION_GS = "CurrentVersion";
	public static final String PLATFORMS_SUPPORTED = "PlatformsSupported";
	public static final String DEFAULT_LANGUAGE_CODE = "DefaultLanguageCode";
	public static final String DEFAULT_COUNTRY_CODE = "DefaultCountryCode";
	public static final String LOCALE_SUPPORTED = "LocaleSupported";
	public static final String LANGUAGE_CODE = "LanguageCode";
	public static final String COUNTRY_CODE = "CountryCode";
	public static final String NODE_TYPE = "NodeType";
	public static final String CLOUD_BYOL = "CloudBYOL";
	public static final String CLOUD_PREDEFINED = "CloudPreDefined";
	public static final String CLOUD_SAAS = "CloudSaaS";
	public static final String CLUSTERING_ALLOWED= "ClusteringAllowed";
	public static final String PD_COMMUTER_DAYS = "CommuterDays";
	public static final String BL_SIGN = "blSign";
	/**
	 * The trailing space on this line is outside the string; the tag text itself has none.
	 */
	public static final String ENTITLEMENT_REQUIRED_INDICATOR = "EntitlementRequiredIndicator"; 
	
	// Aux and UsageTracking file tags
	public static final String SOFTWARE_CREATOR = "SoftwareCreator"; // tag value in aux and usagetracking file PDF section	
	public static final String SOFTWARE_LICENSOR = "SoftwareLicensor"; // tag value in aux and usagetracking file PDF section		
	public static final String SOFTWARE_ID = "SoftwareID";// tag value in aux and usagetracking file PDF section
	public static final String TAG_CREATOR = "TagCreator"; // tag value in aux and usagetracking file PDF section
	public static final String PRODUCT_FAMILY = "ProductFamily"; // tag value in aux file PDF section
	public static final String PRODUCT_FAMILY_VERSION = "ProductFamilyVersion"; // tag value in aux file PDF section
	public static final String NODE_TYPE_VALIDATION = "NodeTypeValidation"; // tag value in aux & usagetracking file PDF section
	//GS:IO
	public static final String GS_IO = "GS:IO"; // GS:IO section
	public static final String GS_IO_ALLOWED = "IOAllowed"; // tag value in GS:IO section
	public static final String GS_IO_DURATION = "Duration"; // tag value in GS:IO section
	public static final String GS_IO_FIRST_USE = "FirstUse"; // tag value in GS:IO section
	public static final String GS_IO_PASSWORDS = "Passwords"; // tag value in GS:IO section for usage tracking file
	public static final String GS_IO_FEATURES = "Features"; // tag values in GS:IO section
	public static final String GS_IO_IMPLICT_FEATURES = "ImplicitFeature"; // tag value in GS:IO section
	public static final String GS_IO_EXPLICT_FEATURES = "ExplicitFeature"; // tag value in GS:IO section
	public static final String GS_IO_OBSOLETE_FEATURES = "ObsoleteFeatures"; // tag value in GS:IO section
	public static final String GS_IO_NOT_IO_FEATURES = "NotIOFeatures"; // tag value in GS:IO section

	//GS:IP
	public static final String GS_IP = "GS:IP"; // GS:IP section
	public static final String GS_IP_FILTER = "Filter"; // tag value in GS:IP section
	public static final String IPV4 = "IPv4"; // tag value in GS:IP:Filter section
	public static final String IPV6 = "IPv6"; // tag value in GS:IP:Filter section
	public static final String GS_IP_FILTER_LOOPBACK = "LOOPBACK"; // tag value in IP address of filter section
	public static final String GS_IP_FILTER_MULTICAST = "MULTICAST"; // tag value in IP address of filter section
	public static final String GS_IP_FILTER_SITELOCAL = "SITELOCAL"; // tag value in IP address of filter section
	public static final String GS_IP_FILTER_LINKLOCAL = "LINKLOCAL"; // tag value in IP address of filter section

	// Server lock types
	public static final String SERVER_LOCK_TYPE = "ServerLockType"; // general tag Values
	public static final String SERVER_LOCK_TYPE_VALIDATION = "ServerLockTypeValidation"; // tag values for validation
	public static final String CONCURRENT_EXPIRY_TIME = "ConcurrentExpiryTime"; //Tag value for Concurrent license expiry
	/**
	 * Short section names; a file that spells them in full will not match.
	 */
	public static final String FEATURE_TABLE = "FT"; // Feature Table Section in Product Definition File
	public static final String RULE_TABLE = "RT"; // Rule Table Section in Product Definition File
	public static final String COUNT = "Count"; 
	public static final String PDF_OEM = "OEM"; // Tag used in Product Definition File
	/**
	 * A Java charset name rather than a tag: big-endian UTF-16 that reads a byte order mark.
	 */
	public static final String PDF_DECODE_TECH = "UnicodeBig"; // Tag used in Product Definition File
	/**
	 * Separators for splitting tag values; DELIMETER keeps its spelling because other code refers
	 * to it by this name.
	 */
	public static final String DELIMETER = ","; 
	public static final String SEMI_COLON = ";"; 
	public static final String COLON = ":"; 
	public static final String TILDE = "~"; 
	public static final String GS_SUBSCRIPTION_ENABLED = "SubscriptionEnabled";
	public static final String FLT_SECTION = "FLT";
	
	// Sub-Node Types
	public static final String SUB_NODE_TYPE = "SubNodeType";
	public static final String OVERAGE_ALLOWED = "OverageAllowed";
	public static final String OVERAGE_PERCENTAGE = "OveragePercentage";
	public static final String OVERAGE_THRESHOLD = "OverageThreshold";
	public static final String POSTPAIDMODEL_ALLOWED = "PostPaidModelAllowed";
	/**
	 * Marker value for an overage setting, used in place of a number.
	 */
	public static final String INFINITE_OVERAGE = "Infinite";
	public static final String FEATURE_PROPERTY_TABLE = "FPT";
	
	/**
	 * Key with an AP_ prefix, unlike the tag names above, so it is not looked up in a product
	 * definition file section.
	 */
	public static final String ENABLE_SYSTEM_CLOCK_EXPIRATION_LIVE_CONCURRENT = "AP_ENABLE_SYSTEM_CLOCK_EXPIRATION_LIVE_CONCURRENT";
}
