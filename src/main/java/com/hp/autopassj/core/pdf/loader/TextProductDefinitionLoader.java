/*
 * Turns a product definition, already parsed into a flat map of colon-joined keys to string
 * values, into typed settings, lists, features, rules and lock settings. getKey joins parts with
 * ':' under the prefixes PDF, GS, GS:IO and GS:IP. Indexed lists are read as <prefix>:Count
 * followed by <prefix>:1 to <prefix>:n. Feature, limit, property and rule entries are found by
 * scanning every key for the FT, FLT, FPT and RT prefixes. getFeatures merges FT records with the
 * FLT and FPT data, and any 13-field feature record sets the server-lock flag. getServerLockType
 * and getServerLockTypeValidation check that flag, so they return empty lists until getFeatures
 * has run on the same instance.
 */
package com.hp.autopassj.core.pdf.loader;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.pdf.helper.FeatureProperty;
import com.hp.autopassj.core.pdf.helper.ProductLock;
import com.hp.autopassj.core.pdf.helper.Rule;
import com.hp.autopassj.exception.pdf.ProductDefinitionConstructException;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Each getter does a fresh lookup in the map and caches nothing. The one exception is the
 * server-lock flag, which parseFeature sets and nothing in this class ever clears.
 */
public class TextProductDefinitionLoader implements ProductDefinitionLoader {

	/**
	 * Product Definition Map which Contains property as key and property value
	 */
	private HashMap<String, String> m_productDefinitionMap =  null;
	
	/**
	 * This variable indicates whether server lock related entries are available in the fulfillment or not
	 */
	private boolean isServerLockAllowed =false;
	
	/**
	 * Private variable for logger and messages
	 */
	private static final Package PACKAGE = TextProductDefinitionLoader.class.getPackage();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	/**
	 * Used only by parseFeature, to report when commuter day counts are rounded or taken from the
	 * product-level setting.
	 */
	private static Logger LOG = Logger.getLogger(TextProductDefinitionLoader.class.getName());
	
	
	/** Constructor: TextProductDefinitionLoader
	 * This Constructor will Use When Loading Text Product Definition
	 * @param argProductDefinitionMap
	 * @throws ProductDefinitionConstructException
	 */
	public TextProductDefinitionLoader(HashMap<String, String> argProductDefinitionMap) throws ProductDefinitionConstructException {
		// A null map throws NullPointerException here, before the empty check is reached. An empty
		// map is rejected with a construction exception.
		if( argProductDefinitionMap.isEmpty() ) {
    		throw new ProductDefinitionConstructException(5906, 
    		        MESSAGES.getFormattedMessage("exception.pdf.construction.failed", MESSAGES.getMessage("info.pdf.empty")));
    	} else {
    		// The caller's map is kept by reference, so any later changes the caller makes are
    		// seen by every getter.
    		m_productDefinitionMap = argProductDefinitionMap;
    	}
	}
	
	
	/** Method:getPdfCurrentVersion
	 * @return float:PDF Current Version
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public float getPdfCurrentVersion() throws ProductDefinitionConstructException {
		// Looks up the key "PDF:CurrentVersion" and converts it with StringUtils.getFloatValue.
		return (StringUtils.getFloatValue(getValueFromTable(getPDFKey("CurrentVersion"))));
	}

	/** Method:getPdfId
	 * @return int PDF ID
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public int getPdfId() throws ProductDefinitionConstructException {
		// Looks up "PDF:ID".
		return StringUtils.getIntegerValue(getValueFromTable(getPDFKey("ID")));
	}

	/** Method : isPdfBundled
	 * @return boolean PDF Bundle flag
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public boolean isPdfBundled() throws ProductDefinitionConstructException {
		String key = getPDFKey("Bundle");
		String pdfBundle = m_productDefinitionMap.get(key);
		
		// A missing entry is replaced by "false". Boolean.parseBoolean returns true only for
		// "true" in any letter case, so any other text also yields false.
		if(StringUtils.isNull(pdfBundle)) {
			pdfBundle = Boolean.toString(false);
		}
		return Boolean.parseBoolean(pdfBundle);
	}
	
	/** Method : isProductTypeOEM
	 * @return boolean true if ProductType is OEM
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public boolean isProductTypeOEM() throws ProductDefinitionConstructException{
		String productTypeOEM = m_productDefinitionMap.get(getPDFKey("ProductType"));
		
		if(StringUtils.isNull(productTypeOEM)) {
			productTypeOEM = Boolean.toString(false);
		}
		
		// The comparison is case-sensitive. A missing value has already been replaced by "false",
		// so it can never match and the result is false.
		return productTypeOEM.equals("OEM");
	}

	/** Method:getPDFKey
	 * @param argKey
	 * @return String properties key Name
	 * @throws ProductDefinitionConstructException
	 */
	private String getPDFKey(String argKey) throws ProductDefinitionConstructException {
		// For example, getPDFKey("Bundle") gives "PDF:Bundle".
		return getKey("PDF", argKey);
	}
	
	 /** Method: getOveragePercentage
	 * @return Total overage percentage; Integer.MAX_VALUE when the value is "Infinite"
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public int getOveragePercentage() throws ProductDefinitionConstructException {
		// Stays 0 when "GS:OveragePercentage" is absent.
		int overagePer=0;
		String overagePercentage=getValueFromTable(getGSKey("OveragePercentage"));
		if(overagePercentage != null) {
			// "Infinite" matches in any letter case and becomes Integer.MAX_VALUE. Any other text,
			// such as "25", is converted to 25 through a second lookup of the same key.
			if(overagePercentage.equalsIgnoreCase("Infinite")) {
				overagePer=Integer.MAX_VALUE;
			} else {
			overagePer=StringUtils.getIntegerValue(getValueFromTable(getGSKey("OveragePercentage")));
			}
		}
		return overagePer;
	}
	
	/** Method: getPostPaidModelAllowed
	 * @return PostPaidModelAllowed flag 
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public boolean getPostPaidModelAllowed() throws ProductDefinitionConstructException {
		// Reads "GS:PostPaidModelAllowed". Unlike the is-methods below, a missing value is not
		// replaced with "false" here; it is passed straight to StringUtils.getBoolean.
		return StringUtils.getBoolean(getValueFromTable(getGSKey("PostPaidModelAllowed")));
	}

	/** Method:getProductCode
	 * @return Product Code
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public String getProductCode() throws ProductDefinitionConstructException {
		
		String key = getGSKey("ProductCode");		
		String productCode =  getValueFromTable(key);
		// The product code is the only GS value in this class that is mandatory. A missing value
		// raises an exception that names the key.
		if (StringUtils.isNull(productCode)){
			throw new ProductDefinitionConstructException(
		            5906,
		            MESSAGES.getFormattedMessage("exception.pdf.construction.failed.key", 
		                    key, productCode));
		}
				
		return productCode;
	}

	/** Method:getProductDescription
	 * @return Product Description
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public String getProductDescription() throws ProductDefinitionConstructException {
		return getValueFromTable(getGSKey("ProductDescription"));
	}

	/** Method:getProductCurrentVersion
	 * @return Product Current Version
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public float getProductCurrentVersion() throws ProductDefinitionConstructException {
		// The float form of "GS:CurrentVersion". The two methods below return the same entry as
		// unconverted text.
		return (StringUtils.getFloatValue(getValueFromTable(getGSKey("CurrentVersion"))));
	}
	
	public String getProductCurrentVersionStr() throws ProductDefinitionConstructException {
		return getValueFromTable(getGSKey("CurrentVersion"));
	}
	
	public String getProductVersion() throws ProductDefinitionConstructException {
		return (getValueFromTable(getGSKey("CurrentVersion")));
	}
	
	/** Method:getPlatformsSupported
	 * @return List<String> Platform Supported
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public List<String> getPlatformsSupported() throws ProductDefinitionConstructException {
		List<String> platformList = new ArrayList<String>();
		String platform = null;
		String key = null;
	
		// Follows the indexed-list pattern. "GS:PlatformsSupported:Count" gives n, then
		// "GS:PlatformsSupported:1" to ":n" are read in order.
		int count = getCount(getGSKey("PlatformsSupported"));
		for(int i = 1; i<=count; i++) {
			key = getKey(getGSKey("PlatformsSupported"), Integer.toString(i));
			platform = getValueFromTable(key);
			
			// Entries that are missing are skipped rather than rejected, so the list can be
			// shorter than the Count value.
			if(!StringUtils.isNull(platform)) {
				platformList.add(platform);
			}
		}
		return platformList;
	}
	
	/** Method:getDefaultLanguageCode
	 * @return String DefaultLanguageCode
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public String getDefaultLanguageCode() throws ProductDefinitionConstructException {
		return getValueFromTable(getGSKey("DefaultLanguageCode"));
	}

	/** Method:getDefaultCountryCode
	 * @return String DefaultCountryCode
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public String getDefaultCountryCode() throws ProductDefinitionConstructException {
		return getValueFromTable(getGSKey("DefaultCountryCode"));
	}
	
	/** Method: getLocalesSupported
	 * @return List<Locale> support locales in Properties
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public List<Locale> getLocalesSupported() throws ProductDefinitionConstructException{
		String languageCodeKey = null;
		String countryCodeKey = null;
		List<Locale> localesList = new ArrayList<Locale>();
		String languageCode = null;
		String countryCode = null;
		
		int count = getCount(getGSKey("LocaleSupported"));
		for(int i = 1 ; i<=count; i++) {
			// Builds two-level keys. For example, i = 2 gives "GS:LocaleSupported:2:LanguageCode"
			// and "GS:LocaleSupported:2:CountryCode".
			languageCodeKey = getKey(getKey(getGSKey("LocaleSupported"), Integer.toString(i)), "LanguageCode");
			countryCodeKey = getKey(getKey(getGSKey("LocaleSupported"), Integer.toString(i)), "CountryCode");
			
			languageCode = getValueFromTable(languageCodeKey);
			countryCode = getValueFromTable(countryCodeKey);
			
			// A locale is added only when both its language and country are present. A half-filled
			// entry is dropped without any error.
			if(!StringUtils.isNull(languageCode) && !StringUtils.isNull(countryCode)) {
				localesList.add(new Locale(languageCode, countryCode));
			}
		}
		return localesList;
	}
	
	
	/** Method:getNodeType
	 * @return List<String> Node Type from Definition
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public List<String> getNodeType() throws ProductDefinitionConstructException {
		
		List<String> nodeTypeList = new ArrayList<String>();
		String nodeType = null;
		String key = null;
		
		// Node types are mandatory, unlike the other lists. A Count that is not positive fails
		// after the else branch, and any missing entry from 1 to Count fails with its key in the
		// message.
		int count = getCount(getGSKey("NodeType"));
		if (count > 0) { 
			for(int i=1; i<=count; i++) {
				key = getKey(getGSKey("NodeType"), Integer.toString(i));
				nodeType= getValueFromTable(key);
				if(StringUtils.isNull(nodeType)) {							
					throw new ProductDefinitionConstructException(
								5906, 
								MESSAGES.getFormattedMessage("exception.pdf.construction.failed", 
										MESSAGES.getMessage("exception.pdf.lock.missing") 
										+ " at "
										+ key));
				}			
				nodeTypeList.add(nodeType);
			}
		}else {
			throw new ProductDefinitionConstructException(
						5906, 
						MESSAGES.getFormattedMessage("exception.pdf.construction.failed", 
								MESSAGES.getMessage("exception.pdf.lockCount.missing")));
		}
		return nodeTypeList;
	}
	
	/**
	 * Method to VM-Lock id type List
	 * @return List<String> List of VM Lock Types.
	 * @throws ProductDefinitionConstructException
	 */
	public List<String> getCloudBYOLLockTypes()throws ProductDefinitionConstructException{
		List<String> cloudBYOLLockTypes = new ArrayList<String>();
		String key = null;
		String lockType = null;
		// Reads "GS:CloudBYOL:Count" and then "GS:CloudBYOL:1" onward, skipping entries that are
		// missing. The two methods below follow the same pattern under CloudPreDefined and
		// CloudSaaS.
		int count = getCount(getGSKey("CloudBYOL"));
		
		for(int i=1; i<=count; i++) {
			key = getKey(getGSKey("CloudBYOL"), Integer.toString(i));
			lockType= getValueFromTable(key);
			if(!StringUtils.isNull(lockType)) {
				cloudBYOLLockTypes.add(lockType);	
			}
		}
		return cloudBYOLLockTypes;
	}
	
	/**
	 * Method to VM-Lock id type List
	 * @return List<String> List of VM Lock Types.
	 * @throws ProductDefinitionConstructException
	 */
	public List<String> getCloudPredfinedLockTypes()throws ProductDefinitionConstructException{
		List<String> cloudPredfinedLockTypes = new ArrayList<String>();
		String key = null;
		String lockType = null;
		int count = getCount(getGSKey("CloudPreDefined"));
		
		for(int i=1; i<=count; i++) {
			key = getKey(getGSKey("CloudPreDefined"), Integer.toString(i));
			lockType= getValueFromTable(key);
			if(!StringUtils.isNull(lockType)) {
				cloudPredfinedLockTypes.add(lockType);	
			}
		}
		return cloudPredfinedLockTypes;
	}
	
	/**
	 * Method to VM-Lock id type List
	 * @return List<String> List of VM Lock Types.
	 * @throws ProductDefinitionConstructException
	 */
	public List<String> getCloudSaaSLockTypes()throws ProductDefinitionConstructException{
		List<String> cloudSaaSLockTypes = new ArrayList<String>();
		String key = null;
		String lockType = null;
		int count = getCount(getGSKey("CloudSaaS"));

		for(int i=1; i<=count; i++) {
			key = getKey(getGSKey("CloudSaaS"), Integer.toString(i));
			lockType= getValueFromTable(key);
			if(!StringUtils.isNull(lockType)) {
				cloudSaaSLockTypes.add(lockType);		
			}
		}
		return cloudSaaSLockTypes;
	}
	
	/** Method:getNodeTypeValidation
	 * @return List<String> Node Type Validation from Definition
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public List<String> getNodeTypeValidation() throws ProductDefinitionConstructException {
		
		List<String> nodeTypeValidationList = new ArrayList<String>();
		String nodeType = null;
		String key = null;
		
		// The count check runs only when the validation count is zero or more. In that case it
		// must be exactly one less than the node type count; for example, "GS:NodeType:Count" = 3
		// requires "GS:NodeTypeValidation:Count" = 2.
		int count = getCount(getGSKey("NodeTypeValidation"));
		if (count > -1) { 
			int nodeCount = getCount(getGSKey("NodeType"));
			int expNodeValidCount = nodeCount -1;
			if(count != expNodeValidCount){
				throw new ProductDefinitionConstructException(
						5906, 
						MESSAGES.getFormattedMessage("exception.pdf.construction.failed", 
								MESSAGES.getMessage("exception.pdf.lockTypeValidation.incorrect") + " : expected value is " + expNodeValidCount ));
			}
		}
		// Every entry from 1 to count must be present, and the first missing one raises an
		// exception naming its key.
		for(int i=1; i<=count; i++) {
			key = getKey(getGSKey("NodeTypeValidation"), Integer.toString(i));
			nodeType= getValueFromTable(key);
			if(StringUtils.isNull(nodeType)) {							
				throw new ProductDefinitionConstructException(
							5906, 
							MESSAGES.getFormattedMessage("exception.pdf.construction.failed", 
									MESSAGES.getMessage("exception.pdf.lockTypeValidation.missing") 
									+ " at "
									+ key));
			}			
			nodeTypeValidationList.add(nodeType);
		}
		return nodeTypeValidationList;
	}
	
	/** Method:getServerLockTypeValidation
	 * @return List<String> Server Lock Type Validation from Definition
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public List<String> getServerLockTypeValidation() throws ProductDefinitionConstructException {
		
		List<String> serverLockTypeValidationList = new ArrayList<String>();
		// Stays false until parseFeature has processed a 13-field feature record, so calling this
		// before getFeatures returns an empty list.
		if(isServerLockAllowed) {
			
			String nodeType = null;
			String key = null;
			
			int count = getCount(getGSKey("ServerLockTypeValidation"));
			// Follows the same rule as node type validation, applied to server lock types. For
			// example, "GS:ServerLockType:Count" = 2 requires "GS:ServerLockTypeValidation:Count"
			// = 1.
			if (count > -1) { 
				int serLockCount = getCount(getGSKey("ServerLockType"));
				int expSrvLockValidation = serLockCount -1;
				if(count != expSrvLockValidation){
					throw new ProductDefinitionConstructException(
							5906, 
							MESSAGES.getFormattedMessage("exception.pdf.construction.failed", 
									MESSAGES.getMessage("exception.pdf.serverLockTypeValidation.incorrect") + " : Expected value is" + expSrvLockValidation ));
				}
			}
			for(int i=1; i<=count; i++) {
				key = getKey(getGSKey("ServerLockTypeValidation"), Integer.toString(i));
				nodeType= getValueFromTable(key);
				if(StringUtils.isNull(nodeType)) {							
					throw new ProductDefinitionConstructException(
								5906, 
								MESSAGES.getFormattedMessage("exception.pdf.construction.failed", 
										MESSAGES.getMessage("exception.pdf.serverLockTypeValidation.missing") 
										+ " at "
										+ key));
				}			
				serverLockTypeValidationList.add(nodeType);
			}
		}
		return serverLockTypeValidationList;
	}
	
	/** Method: isClusteringAllowed
	 * @return boolean Clustering Allow Flag
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public boolean isClusteringAllowed() throws ProductDefinitionConstructException {
		String key = getGSKey("ClusteringAllowed");
		// Reads the key directly from the map. A missing value becomes false, and
		// Boolean.parseBoolean accepts only "true", ignoring letter case.
		// isEntitlementRequiredIndicator, isIOAllowed and isSubscriptionEnabled use the same
		// pattern.
		String clusteringAllowed =  m_productDefinitionMap.get(key);
		
		if(StringUtils.isNull(clusteringAllowed)) {
			clusteringAllowed = Boolean.toString(false);
		}
		return Boolean.parseBoolean(clusteringAllowed);
	}

	/** Method:getBlSign
	 * @return BlSign Value
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public String getBlSign() throws ProductDefinitionConstructException {
		return getValueFromTable(getGSKey("blSign"));
	}

	/** Method:isEntitlementRequiredIndicator
	 * @return boolean Entitlement Required Indicator
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public boolean isEntitlementRequiredIndicator() throws ProductDefinitionConstructException {
		String key = getGSKey("EntitlementRequiredIndicator");
		String entitlementIndicator =  m_productDefinitionMap.get(key);
		
		if(StringUtils.isNull(entitlementIndicator)) {
			entitlementIndicator = Boolean.toString(false);
		}
		return Boolean.parseBoolean(entitlementIndicator);
	}

	/** Method:getSoftwareCreator
	 * @return String Software Creator
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public String getSoftwareCreator() throws ProductDefinitionConstructException {
		return getValueFromTable(getGSKey("SoftwareCreator"));
	}
	
	@Override
	public String getSoftwareLicensor() throws ProductDefinitionConstructException {
		return getValueFromTable(getGSKey("SoftwareLicensor"));
	}

	@Override
	public int getSoftwareId() throws ProductDefinitionConstructException {
		return StringUtils.getIntegerValue(getValueFromTable(getGSKey("SoftwareID")));
	}

	@Override
	public String getTagCreator() throws ProductDefinitionConstructException {
		return getValueFromTable(getGSKey("TagCreator"));
	}

	/** Method:isIOAllowed
	 * @return boolean IO Allowed
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public boolean isIOAllowed() throws ProductDefinitionConstructException {
		String key = getGSKey("IOAllowed");
		String ioAllowed =  m_productDefinitionMap.get(key);
		
		if(StringUtils.isNull(ioAllowed)) {
			ioAllowed = Boolean.toString(false);
		}
		return Boolean.parseBoolean(ioAllowed);
	}
	
	@Override
	public boolean isSubscriptionEnabled() throws ProductDefinitionConstructException {
		String key = getGSKey("SubscriptionEnabled");
		String subscriptionEnabled =  m_productDefinitionMap.get(key);
		
		if(StringUtils.isNull(subscriptionEnabled)) {
			subscriptionEnabled = Boolean.toString(false);
		}
		return Boolean.parseBoolean(subscriptionEnabled);
	}
	/** Method:getIODuration
	 * @return int IO Duration
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public int getIODuration() throws ProductDefinitionConstructException {
		// Looks up "GS:IO:Duration".
		return StringUtils.getIntegerValue(getValueFromTable(getGSIOKey("Duration")));
	}
	
	/*
	 * Looks up the key GS:IO:FirstUse; returns true if its value is "true", false otherwise or when missing.
	 */ 
	@Override
	public boolean isIOFirstUse() throws ProductDefinitionConstructException {
		String key = getGSIOKey("FirstUse");
		String ioFirstUse =  m_productDefinitionMap.get(key);
		
		if(StringUtils.isNull(ioFirstUse)) {
			ioFirstUse = Boolean.toString(false);
		}
		
		return Boolean.parseBoolean(ioFirstUse);
	}

	/** Method:getIOPasswords
	 * @return List<String> IO Password from Property
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public List<String> getIOPasswords() throws ProductDefinitionConstructException {
		List<String> ioPasswordsList = new ArrayList<String>();
		String ioPassword = null;
		String key = null;
	
		// Reads "GS:IO:Passwords:Count" and then "GS:IO:Passwords:1" onward, skipping missing
		// entries. The IO feature lists below follow the same pattern.
		int count = getCount(getGSIOKey("Passwords"));
		for(int i = 1; i<=count; i++) {
			key = getKey(getGSIOKey("Passwords"), Integer.toString(i));
			ioPassword = getValueFromTable(key);
			
			if(!StringUtils.isNull(ioPassword)) {
				ioPasswordsList.add(ioPassword);
			}
		}
		return ioPasswordsList;
	}
	
	/** Method:getIOFeatures
	 * @return List<String> List of IO Features
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public List<String> getIOFeatures() throws ProductDefinitionConstructException {
		List<String> ioFeaturesList = new ArrayList<String>();
		String ioFeature = null;
		String key = null;
	
		int count = getCount(getGSIOKey("Features"));
		for(int i = 1; i<=count; i++) {
			key = getKey(getGSIOKey("Features"), Integer.toString(i));
			ioFeature = getValueFromTable(key);
			
			if(!StringUtils.isNull(ioFeature)) {
				ioFeaturesList.add(ioFeature);
			}
		}
		return ioFeaturesList;
	}
	
	/** Method:getIOImplicitFeature
	 * @return String IO Implicit Feature
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public String getIOImplicitFeature() throws ProductDefinitionConstructException {
		return getValueFromTable(getGSIOKey("ImplicitFeature"));
	}
	
	/** Method:getIONotIOFeatures
	 * @return List<String> List Of IO  Not IO Feature
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public List<String> getIONotIOFeatures() throws ProductDefinitionConstructException {
		List<String> ioNotIOFeaturesList = new ArrayList<String>();
		String ioNotIOFeature = null;
		String key = null;
	
		int count = getCount(getGSIOKey("NotIOFeatures"));
		for(int i = 1; i<=count; i++) {
			key = getKey(getGSIOKey("NotIOFeatures"), Integer.toString(i));
			ioNotIOFeature = getValueFromTable(key);
			
			if(!StringUtils.isNull(ioNotIOFeature)) {
				ioNotIOFeaturesList.add(ioNotIOFeature);
			}
		}
		return ioNotIOFeaturesList;
	}
	
	/** Method:getIOObsoleteFeatures
	 * @return List<String> List OF IO Obsolete Features
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public List<String> getIOObsoleteFeatures() throws ProductDefinitionConstructException {
		List<String> ioObsoleteFeaturesList = new ArrayList<String>();
		String ioObsoleteFeature = null;
		String key = null;
	
		int count = getCount(getGSIOKey("ObsoleteFeatures"));
		for(int i = 1; i<=count; i++) {
			key = getKey(getGSIOKey("ObsoleteFeatures"), Integer.toString(i));
			ioObsoleteFeature = getValueFromTable(key);
			
			if(!StringUtils.isNull(ioObsoleteFeature)) {
				ioObsoleteFeaturesList.add(ioObsoleteFeature);
			}
		}
		return ioObsoleteFeaturesList;
	}
	
	/** Method:getIPv4Filters
	 * @return List<String> List of IPv4 Filter
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public List<String> getIPv4Filters() throws ProductDefinitionConstructException {
		List<String> ipv4FiltersList = new ArrayList<String>();
		String IPv4Filter = null;
		String key = null;
	
		// The key nests one level deeper. The count is at "GS:IP:Filter:IPv4:Count" and the
		// entries are at "GS:IP:Filter:IPv4:1" onward.
		int count = getCount(getKey(getGSIPKey("Filter"), "IPv4"));
		for(int i = 1; i<=count; i++) {
			key = getKey((getKey(getGSIPKey("Filter"), "IPv4")), Integer.toString(i));
			IPv4Filter = getValueFromTable(key);
			
			if(!StringUtils.isNull(IPv4Filter)) {
				ipv4FiltersList.add(IPv4Filter);
			}
		}
		return ipv4FiltersList;
	}
	
	/** Method:getIPv6Filters
	 * @return List<String> List of IPv6 Filters
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public List<String> getIPv6Filters() throws ProductDefinitionConstructException {
		List<String> ipv6FiltersList = new ArrayList<String>();
		String IPv6Filter = null;
		String key = null;
	
		int count = getCount(getKey(getGSIPKey("Filter"), "IPv6"));
		for(int i = 1; i<=count; i++) {
			key = getKey((getKey(getGSIPKey("Filter"), "IPv6")), Integer.toString(i));
			IPv6Filter = getValueFromTable(key);
			
			if(!StringUtils.isNull(IPv6Filter)) {
				ipv6FiltersList.add(IPv6Filter);
			}
		}
		return ipv6FiltersList;
	}
	
	
	/** Method:getServerLockType
	 * @return List<String> Server Lock Type from Definition
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public List<String> getServerLockType() throws ProductDefinitionConstructException {
		
		List<String> ServerLockTypeList = new ArrayList<String>();
		// Depends on getFeatures having already parsed a 13-field feature record; otherwise the
		// list comes back empty with no error.
		if(isServerLockAllowed) {
			
			String nodeType = null;
			String key = null;
			
			int count = getCount(getGSKey("ServerLockType"));
			// Once server locks are enabled, at least one lock type is required, and each indexed
			// entry must be present.
			if (count > 0) { 
				for(int i=1; i<=count; i++) {
					key = getKey(getGSKey("ServerLockType"), Integer.toString(i));
					nodeType= getValueFromTable(key);
					if(StringUtils.isNull(nodeType)) {							
						throw new ProductDefinitionConstructException(
									5906, 
									MESSAGES.getFormattedMessage("exception.pdf.construction.failed", 
											MESSAGES.getMessage("exception.pdf.serverLock.missing") 
											+ " at "
											+ key));
					}			
					ServerLockTypeList.add(nodeType);
				}
			}
			else {
				throw new ProductDefinitionConstructException(
							5906, 
							MESSAGES.getFormattedMessage("exception.pdf.construction.failed", 
									MESSAGES.getMessage("exception.pdf.serverLockCount.missing")));
			}
		}
		return ServerLockTypeList;
	}
	
	
	public int getConcurrentExpiryTime() throws ProductDefinitionConstructException{
		// Looks up "GS:ConcurrentExpiryTime".
		return StringUtils.getIntegerValue(getValueFromTable(getGSKey("ConcurrentExpiryTime")));
	}
	
	/**
	 * Method:getFLTDetails
	 * @return HashMap<String,String> key,values Pair of featureID and Minimum Capacity
	 * @throws ProductDefinitionConstructException
	 */

	public HashMap<String, String> getFLTDetails() throws ProductDefinitionConstructException{
		HashMap<String,String> fltMinCapacity= new HashMap<String,String>();
		
		// HashMap key order is unspecified. That is harmless here because each result is stored
		// under its own key.
		Iterator<String> fltMinCapacityList= m_productDefinitionMap.keySet().iterator();
		String key;
		
		while(fltMinCapacityList.hasNext()){
		key=fltMinCapacityList.next();
		
	 // Picks up keys beginning with "FLT"; the keys beginning with "FT" are the feature records
	 // that getFeatures handles.
	 if(key.startsWith("FLT"))	{
		String minCapacity=getValueFromTable(key);
		
		// an empty or blank min capacity is stored as "0"
		if (StringUtils.isNullOrWhitespace(minCapacity)) {			
			minCapacity = "0";
		}
		
		// substring(4) drops the first four characters, the "FLT" prefix and its separator. For
		// example, "FLT:12:1.0" is stored as "12:1.0", which matches the id:version string that
		// getFeatures builds.
		fltMinCapacity.put(key.substring(4), minCapacity); 
	  }	
		}
	return fltMinCapacity;
	}
	
	/**
	 * Method:getFPTDetails
	 * @return HashMap<String, FeatureProperty> key=featureID:featureVersion value=FeatureProperty object
	 * @throws ProductDefinitionConstructException
	 */
	public HashMap<String, FeatureProperty> getFPTDetails() throws ProductDefinitionConstructException{
		
		HashMap<String, FeatureProperty> featureProperties = new HashMap<String,FeatureProperty>();
		
		Iterator<String> fptList= m_productDefinitionMap.keySet().iterator();
		String featurePropertyElement;
		
		while(fptList.hasNext()){
		featurePropertyElement=fptList.next();
		
		// An FPT key has the form "FPT:<id>:<version>~<property>". For example, "FPT:12:1.0~color"
		// gives the feature "12:1.0" and the property name "color", with the map value as the
		// property value.
		if(featurePropertyElement.startsWith("FPT"))	{
		String featureKey=getKeyFromTable(featurePropertyElement,"FPT");
		String featureValue=getValueFromTable(featurePropertyElement);

		ArrayList<String> featurePropertyTokens=new ArrayList<String>();
		featurePropertyTokens=StringUtils.getTokens(featureKey,"~");
		
	    //featurePropertyTokens.get(0) gives featureID:featureVersion.
	    String featureInfo = featurePropertyTokens.get(0);
	    String featureKeyInfo = featurePropertyTokens.get(1);
	    
	    // Properties for the same id:version are gathered into one FeatureProperty. The first key
	    // creates the object, and later keys add to it.
	    if(featureProperties.containsKey(featureInfo))
	    {
	    	FeatureProperty fp = featureProperties.get(featureInfo);
	    	fp.addProperty(featureKeyInfo, featureValue);
	    }
	    else
	    {
	    	FeatureProperty fp = new FeatureProperty();
	    	fp.addFeature(featureInfo);
	    	fp.addProperty(featureKeyInfo, featureValue);
	    	featureProperties.put(featureInfo, fp);
	    }
	  }
	}
	return featureProperties;
	
}
	
	/**
	 * Method:getKeyFromTable
	 * Returns the part of the element after "<table>:", or null if it cannot be split into exactly two parts.
	 * @param argFeaturePropertyElement
	 * @param argFeaturePropertyTable
	 * @return String key
	 */
	private String getKeyFromTable(String argFeaturePropertyElement, String argFeaturePropertyTable){
		
		// String.split treats its argument as a regular expression, but "FPT:" contains no special
		// characters. If the text occurs twice, the split yields three parts and the method
		// returns null.
		String[] recordColumns = argFeaturePropertyElement.split(argFeaturePropertyTable + ":");
		
		if (recordColumns.length == 2) {
			return recordColumns[1];
		}
		
		return null;
	}

	/**
	 * Method:getFeatures to get feature details from property file
	 * @return List<Feature> feature properties , capacity details 
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public List<Feature> getFeatures() throws ProductDefinitionConstructException {
			List<Feature> featureList= new ArrayList<Feature>();
			
			 // The FPT and FLT data are built once, up front, so each FT record can be matched by
			 // its id:version.
			 HashMap<String, FeatureProperty> featureProperties =getFPTDetails();
			 HashMap<String,String> fltMinCapacityList= getFLTDetails();
			 
			String featureElement, featureElementValue;
			Iterator<String> featureKeys= m_productDefinitionMap.keySet().iterator();
			
			while(featureKeys.hasNext()) {
				featureElement=featureKeys.next();
			
			// Every key beginning with "FT" is treated as a feature record, and a record whose
			// value is missing is skipped.
			if(featureElement.startsWith("FT")) {
				featureElementValue=getValueFromTable(featureElement);

				if(!StringUtils.isNull(featureElementValue)) {
					int minCapacity = 0; 
		       		int commuterNoOfDays = 0;
		       		
		                 // The key and value are joined with ',' so that parseFeature can read the
		                 // id and version from before the last ',' and the fields from after it.
		                 Feature feature = parseFeature( featureElement + ',' + featureElementValue);
		
		                // Minimum capacity, commuter days and properties from FLT and FPT are
		                // merged only into explicit features. Non-explicit features keep what
		                // parseFeature set.
		                if(feature.isExplicit()) {
		                	String featureString = feature.getFeatureID() + ":" + feature.getFeatureVersion();
		                	String value = fltMinCapacityList.get(featureString);
		                	
		                	// An FLT value of "0", or a missing one, leaves parseFeature's values
		                	// in place. Otherwise it is read as "<minCapacity>~<commuterDays>";
		                	// for example, "5~30" sets 5 and 30, and a blank second part sets
		                	// commuter days to 0.
		                	if(!StringUtils.isNull(value) && !value.equals("0")) {
		                		
		                		String[] licenseDetails = value.split("~");
		                		minCapacity = StringUtils.getIntegerValue(licenseDetails[0]);
		                		
		                		if (StringUtils.isNullOrWhitespace(licenseDetails[1]))
		                			commuterNoOfDays = 0;
		                		else
		                			commuterNoOfDays = StringUtils.getIntegerValue(licenseDetails[1]);
		                		
		                		feature.setMinCapacity(minCapacity);
		                		feature.setCommuterNoOfDays(commuterNoOfDays);
		                	}
		                		// The FPT map is keyed by the same id:version text, so a feature
		                		// with no FPT entries keeps its property list unchanged.
		                		FeatureProperty fproperty = featureProperties.get(featureString);
		                	if(fproperty!= null) {
		                		feature.setFeaturePropertyList(fproperty.getPropertiesList());
		                    }
		                }
		                featureList.add(feature);
		               
		             }
				}
			}
			return featureList;
		 }

	
	/**
	 * Method parseFeature
	 * To parse Feature
	 * @return Feature parsed from the given record
	 * @throws ProductDefinitionConstructException
	 */
	 private Feature parseFeature( String argFeature) throws ProductDefinitionConstructException {
			
       // These are the only accepted field counts, meaning '~'-separated parts of the whole
       // "key,value" record. Each count selects a layout in the branches below.
       final int SIX = 6; final int EIGHT = 8; final int THIRTEEN = 13;
       int tokensSize = 0;
       int minCapacity = 0;
       String theFeature = argFeature;
       String lastString;
		
			Feature feature = new Feature();
			String featureDesc=null;
			
			ArrayList<String> checkTokens = StringUtils.getTokens(theFeature,"~");
			tokensSize = checkTokens.size();
			// Any other field count rejects the whole record, and the message includes the raw
			// record.
			if ((tokensSize != SIX) && (tokensSize != EIGHT)&& (tokensSize != THIRTEEN)) {
			    throw new ProductDefinitionConstructException(
        		        5906, 
        		        MESSAGES.getFormattedMessage("exception.invalid.feature", 
			                argFeature));		
			}

		    // The text before the last ',' is the map key. It must split into exactly three ':'
		    // parts, for example "FT:12:1.0", giving id 12 and version "1.0".
		    ArrayList<String> fetureIDVersion = StringUtils.getTokens(theFeature.substring(0,theFeature.lastIndexOf(',')),":");

		    if (fetureIDVersion.size() != 3) {
		        throw new ProductDefinitionConstructException(
		                5906, 
		                MESSAGES.getFormattedMessage("exception.invalid.feature", 
		                        argFeature));
	         }

		    // The description runs from just after the last ',' up to the first '~'.
		    featureDesc = theFeature.substring(theFeature.lastIndexOf(',') + 1 , theFeature.indexOf('~')); // Value
		    
		    // The middle fields are those between the first and last '~'. The last field is kept
		    // separately. For a six-field record "FT:12:1.0,desc~true~false~false~true~100",
		    // tokens holds the four flags and lastString is "100".
		    ArrayList<String> tokens = StringUtils.getTokens(theFeature.substring(theFeature.indexOf('~') + 1, theFeature.lastIndexOf('~')), "~");
		    lastString = theFeature.substring(theFeature.lastIndexOf('~') + 1 , theFeature.length());
		          
		          feature.setFeatureID(StringUtils.getIntegerValue(fetureIDVersion.get(1)));
	              feature.setFeatureVersion(fetureIDVersion.get(2));
	              feature.setFeatureDescription(featureDesc);
	              
	              // The first four middle fields are always the explicit, reportable, aggregation
	              // and can-enable flags, whatever the layout.
	              feature.setExplicit(StringUtils.getBoolean(tokens.get(0)));
	              feature.setReportable(StringUtils.getBoolean(tokens.get(1)));
	              feature.setAggregation(StringUtils.getBoolean(tokens.get(2)));
	              feature.setCanEnable(StringUtils.getBoolean(tokens.get(3)));

	              // In the six-field layout the last field is the default capacity. In the
	              // eight-field layout, middle fields 4 and 5 are capacity and license model, and
	              // the last field is the clock-tampering flag, where 1 means tracked.
	              if (tokensSize == SIX) {
	            	  feature.setDefaultCapacity(StringUtils.getIntegerValue(lastString));
	              } else if (tokensSize == EIGHT) {
	            	  feature.setDefaultCapacity(StringUtils.getIntegerValue(tokens.get(4)));
	            	  feature.setLicenseModel(StringUtils.getIntegerValue(tokens.get(5)));
	            	  feature.setIsClockTamperingTracked(StringUtils.getIntegerValue(lastString) == 1 ? true : false);
	              } else if(tokensSize == THIRTEEN){
	            		// The 13-field layout is what enables server lock handling for the rest of
	            		// this instance. Its middle fields 4 to 10 hold capacity, license model,
	            		// minimum capacity, commuter flag, the two commuter day counts and the
	            		// shared value.
	            		isServerLockAllowed = true;
		                feature.setDefaultCapacity(StringUtils.getIntegerValue(tokens.get(4)));
		                feature.setLicenseModel(StringUtils.getIntegerValue(tokens.get(5)));
		                minCapacity = StringUtils.getIntegerValue(tokens.get(6));
		                // Minimum capacity must be positive in this layout, so "0" rejects the
		                // record.
		                if(minCapacity <= 0) {
		                	throw new ProductDefinitionConstructException(
			        		        5906, 
			        		        MESSAGES.getFormattedMessage("exception.invalid.min.capacity", 
						                argFeature));
		                }
		                feature.setMinCapacity(minCapacity);
		                feature.setIsClockTamperingTracked(StringUtils.getIntegerValue(lastString) == 1 ? true : false);
		                
		                feature.setCommuterFlag(StringUtils.getIntegerValue(tokens.get(7)));
		                
		                // A commuter flag of 2 sets both day counts to zero and skips the day
		                // checks. Any other flag requires positive primary and secondary day
		                // counts.
		                if(StringUtils.getIntegerValue(tokens.get(7)) == 2) {
		                	feature.setCommuterNoOfDays(0);
		                	feature.setCommuterNoOfDaysSecondary(0);
		                } else {
		                	feature.setCommuterNoOfDays(StringUtils.getIntegerValue(tokens.get(8)));
		                	// A primary count below 1 is retried as a decimal. For example, "0.6"
		                	// rounds to 1 and is used, while "0.4" rounds to 0, so the
		                	// product-level "GS:CommuterDays" value is used instead.
		                	if(feature.getCommuterNoOfDays() < 1){
		                		//Round off the value
		                		Double value = StringUtils.getDoubleValue(tokens.get(8));
		                		Long roundOffValue = Math.round(value);
		                		if(roundOffValue < 1) {
		                			feature.setCommuterNoOfDays(getPdCommuterDays());
		                			LOG.info("TextProductDefinitionLoader.parseFeature()", MESSAGES.getFormattedMessage("info.commuter.days.taken.from.pd.level", 
		                					feature.getFeatureID()+":"+feature.getFeatureVersion(), feature.getCommuterNoOfDays(), getPdCommuterDays()));
		                		} else {
		                			feature.setCommuterNoOfDays(roundOffValue.intValue());
		                			LOG.info("TextProductDefinitionLoader.parseFeature()", MESSAGES.getFormattedMessage("info.commuter.days.rounded",
		                					feature.getFeatureID()+":"+feature.getFeatureVersion(), tokens.get(8),roundOffValue.intValue()));
		                		}
		                	}
		                	feature.setCommuterNoOfDaysSecondary(StringUtils.getIntegerValue(tokens.get(9)));
		                	// A secondary count that rounds to below 1 falls back to half the
		                	// primary count using integer division. For example, a primary of 7
		                	// gives 3, and a primary of 1 gives 0, which then fails the check
		                	// below.
		                	if(feature.getCommuterNoOfDaysSecondary() < 1){
		                		//Round off the value
		                		Double value = StringUtils.getDoubleValue(tokens.get(9));
		                		Long roundOffValue = Math.round(value);
		                		if(roundOffValue < 1) {
		                			feature.setCommuterNoOfDaysSecondary(feature.getCommuterNoOfDays()/2);
		                		} else {
		                			feature.setCommuterNoOfDaysSecondary(roundOffValue.intValue());
		                			LOG.info("TextProductDefinitionLoader.parseFeature()", MESSAGES.getFormattedMessage("info.commuter.days.secondary.rounded",
		                					feature.getFeatureID()+":"+feature.getFeatureVersion(), tokens.get(9),roundOffValue.intValue()));
		                		}
		                	}
		                	
		                	// After rounding and fallbacks, both counts must be at least 1.
		                	// Otherwise the feature is rejected and its id:version is named in the
		                	// message.
		                	if((feature.getCommuterNoOfDays() < 1) || (feature.getCommuterNoOfDaysSecondary() <1)) {
		                		throw new ProductDefinitionConstructException(
				        		        5906, 
				        		        MESSAGES.getFormattedMessage("exception.invalid.commuter.days", 
							                		feature.getFeatureID()+":"+feature.getFeatureVersion()));
		                	}
		                }
		                // The shared value is the last middle field of the 13-field layout.
		                feature.setShared(StringUtils.getIntegerValue(tokens.get(10)));
	              }
	              return feature;
		}
	 
	   /** 
		 * Method --> getRules
		 * 
		 * The returned HashMap is keyed by rule table index (0, 1, ...),
		 * each holding the List<Rule> of the RT:<index> table.
		 * 
		 * @throws ProductDefinitionConstructException
		 */
	 @Override
	 public HashMap<Integer, List<Rule>> getRules() throws ProductDefinitionConstructException {
		 
		 // Tables are numbered by ruleKey rather than by the key being visited, so the unspecified
		 // HashMap order does not affect which table gets which index.
		 HashMap<Integer, List<Rule>> m_ruleTable = new HashMap<Integer, List<Rule>>();
		 Integer ruleCnt = null;
		 String ruleCntKey = null;
		 List<Rule> ruleList = null;
		 String ruleTabElement;
		 Iterator<String> ruleKeys = m_productDefinitionMap.keySet().iterator();

		 int ruleKey = 0;

		 while (ruleKeys.hasNext()) { 
			 ruleTabElement = ruleKeys.next(); 
			// Each key beginning with "RT" is one chance to load the next table index. For
			// example, with RT:0:Count=2, RT:0:1, RT:0:2, RT:1:Count=1 and RT:1:1, the first two
			// RT keys visited load tables 0 and 1. The other three find no "RT:2:Count" and add
			// nothing.
			if( ruleTabElement.startsWith("RT")) {
				ruleCntKey = getKey(getKey("RT", Integer.valueOf(ruleKey).toString()), "Count");
				
				if(m_productDefinitionMap.containsKey(ruleCntKey)) {
					int count = StringUtils.getIntegerValue(m_productDefinitionMap.get(ruleCntKey));
				
					ruleList = new ArrayList<Rule>();
					for(int i = 1; i <= count ; i++) {
						String ruleTabKey = getKey(getKey("RT", Integer.valueOf(ruleKey).toString()) , Integer.valueOf(i).toString());
						String ruleTabValue = getValueFromTable(ruleTabKey);
						
						// Rule entries that are missing are skipped, so a table can hold fewer
						// rules than its Count value.
						if(!StringUtils.isNull(ruleTabValue)) {
							ruleList.add(parseRule(ruleTabKey + ',' + ruleTabValue));
						}
					}
					ruleCnt = ruleKey;
					m_ruleTable.put(ruleCnt,ruleList);
					// The index advances only after a table is loaded, so tables are read in the
					// order 0, 1, 2 and so on.
					ruleKey++;
				} 
			} 
		 }
		 
		 return m_ruleTable;
	 }
		
	 /**
	  * Method parseRule
	  * To get Rule from Property
	  * @param argRule
	  * @return Rule Object
	  * @throws ProductDefinitionConstructException
	  */
	private Rule parseRule( String argRule) throws ProductDefinitionConstructException {
		 
		 String theRule =  argRule;
	     Rule rule = new Rule();			        	 
	     String token = null;
	     ArrayList<String> ruleTokens= new ArrayList<String>();
	     // The record is "<key>,<value>", and the value must have three '~'-separated parts. For
	     // example, "RT:0:1,3~A~B" gives a rule count of 3 (the text after ','), feature rule "A"
	     // and capacity rule "B".
	     ruleTokens = StringUtils.getTokens(theRule,"~");
	        
	     //Separate the Tokens and set the Rule Entity 
	     if(ruleTokens.size() == 3) {
	    	 token = ruleTokens.get(0);
	    	 rule.setRuleCount(StringUtils.getIntegerValue(token.substring(token.indexOf(',') + 1)));
	    	 rule.setFeatureRule(ruleTokens.get(1));
	    	 rule.setCapacityRule(ruleTokens.get(2));
	    	 return rule; 
	     } else {
	         // Any other number of parts rejects the rule, and the message includes the raw
	         // record.
	         throw new ProductDefinitionConstructException(
        		        5906, 
        		        MESSAGES.getFormattedMessage("exception.invalid.rule", 
			                argRule));
	     }
		}
	
	/**
	 * Method:private String getValueFromTable(String theKey) 
	 * 
	 * @param theKey
	 * @return String property value from table 
	 * @throws ProductDefinitionConstructException
	 */
	private String getValueFromTable(String theKey ) throws ProductDefinitionConstructException {
	 		// A plain map lookup, so an absent key gives null.
	 		return m_productDefinitionMap.get(theKey);
	}
	
	/** Method: getCount
	 * @param argKey
	 * @return int Number of Count Value in Property
	 * @throws ProductDefinitionConstructException
	 */
	private int getCount(String argKey) throws ProductDefinitionConstructException {
		// For example, getCount("GS:NodeType") reads "GS:NodeType:Count". The raw text, or null if
		// absent, is passed to StringUtils.getIntegerValue.
		String key = getKey(argKey,  "Count");
		String count = m_productDefinitionMap.get(key);
		return StringUtils.getIntegerValue(count);
	}
	
	/**
	 * Method:getGSKey
	 * @param argKey
	 * @return String GS key Name
	 */
	private String getGSKey(String argKey) {
		// For example, getGSKey("ProductCode") gives "GS:ProductCode".
		return getKey("GS", argKey);
	}
	
	/**
	 * Method:getGSIOKey
	 * @param argKey
	 * @return String GS IO Key
	 */
	private String getGSIOKey(String argKey) {
		// For example, getGSIOKey("Duration") gives "GS:IO:Duration".
		return getKey("GS:IO", argKey);
	}
	
	/**
	 * Method:getGSIPKey
	 * @param argKey
	 * @return String GS IP Key
	 */
	private String getGSIPKey(String argKey) {
		// For example, getGSIPKey("Filter") gives "GS:IP:Filter".
		return getKey("GS:IP", argKey);
	}
	
	/**
	 * Method:getKey
	 * @param argKey1
	 * @param argKey2
	 * @return String Single Key
	 */
	private String getKey(String argKey1, String argKey2) {
		// Joins two parts with a single ':' and adds nothing else. For example, ("GS:NodeType",
		// "2") gives "GS:NodeType:2".
		StringBuffer sb = new StringBuffer(argKey1);
		sb.append(":");
		sb.append(argKey2);
		return sb.toString();
	}
	
	/**
	 * @returns: Noofdays should be counted for commuter license.
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public int getPdCommuterDays() throws ProductDefinitionConstructException {
		int commuterDays = 0;
		// A value that reads below 1 as an integer is retried as a decimal and rounded. For
		// example, "0.5" gives 1 and "0.4" gives 0.
		commuterDays = StringUtils.getIntegerValue(getValueFromTable(getGSKey("CommuterDays")));
    	if(commuterDays < 1) {
    		//Round off the value
    		Double value = StringUtils.getDoubleValue(getValueFromTable(getGSKey("CommuterDays")));
    		Long roundOffValue = Math.round(value);
    		commuterDays = roundOffValue.intValue();
    	}
    	return commuterDays;
	}
	
	/**
	* Method:getKey
	 * @param argKey1
	 * @param argKey2
	 * @return String Single Key
	 */
	private String getKey(String argKey1, int argKey2) {
		// The int overload lets getSubNodeTypes build keys from a lock type code and an index
		// without converting them to strings first.
		StringBuffer sb = new StringBuffer(argKey1);
		sb.append(":");
		sb.append(argKey2);
		return sb.toString();
	}
	
	/**
	 * Get Product Lock(s) to be used 
	 * @param argNodeTypes List<String> 
	 * @throws ProductDefinitionConstructException
	 */
	@Override
	public ProductLock getProductLock(List<String> argNodeTypes) throws ProductDefinitionConstructException {
		// Each node type string is converted to an int and mapped to a lock type. Types that match
		// no known lock type fall to the default branch and are ignored.
		ProductLock productLock = new ProductLock();
		
		List<String> subTypes = new ArrayList<String>();
		int nodeType = 0;
		for (String node : argNodeTypes) {
			nodeType = StringUtils.getIntegerValue(node);
			ProductLock.LockType lockType =  getLockType(nodeType);		
			switch (lockType) {
			case CLOUD_ID:
				subTypes = getSubNodeTypes(ProductLock.LockType.CLOUD_ID.getLockType());
				// Cloud ID locks always get at least one sub-type. When none are defined,
				// "product-codes" is used.
				if(subTypes.isEmpty()) {
					subTypes.add("product-codes");
					productLock.setSubLockType(ProductLock.LockType.CLOUD_ID, subTypes);
				} else {
					productLock.setSubLockType(ProductLock.LockType.CLOUD_ID, subTypes);
				}
				break;
			case IP_ADDRESS:
				subTypes = getSubNodeTypes(ProductLock.LockType.IP_ADDRESS.getLockType());
				productLock.setSubLockType(ProductLock.LockType.IP_ADDRESS, subTypes);
				break;
			case MAC_ADDRESS:
				subTypes = getSubNodeTypes(ProductLock.LockType.MAC_ADDRESS.getLockType());
				productLock.setSubLockType(ProductLock.LockType.MAC_ADDRESS, subTypes);
				break;
			case DEVICE_ID:
				subTypes = getSubNodeTypes(ProductLock.LockType.DEVICE_ID.getLockType());
				productLock.setSubLockType(ProductLock.LockType.DEVICE_ID, subTypes);
				break;
			case HOST_ID:
				subTypes = getSubNodeTypes(ProductLock.LockType.HOST_ID.getLockType());
				productLock.setSubLockType(ProductLock.LockType.HOST_ID, subTypes);
				break;
			default:
			}
		}
		return productLock;
	}
	
	/**
	 * Unlike the Count-based lists, sub-node types have no count key. Reading continues from index
	 * 1 until an index is missing.
	 */
	private List<String> getSubNodeTypes(int argSubNodeType) throws ProductDefinitionConstructException {
		
		int count = 1;
		String temp = null, value = null, key = null ;
		List<String> subTypes = new ArrayList<String>();
		
		key = getKey(getGSKey("SubNodeType"), argSubNodeType);
		
		// read GS:SubNodeType:<type>:1, :2, ... until the first missing entry
		while(count != 0) {
			temp = getKey(key, count);
			value = getValueFromTable(temp);
			if (value != null) {
				value = value.trim();
				// A blank entry is skipped but does not stop the scan. Only a missing key ends it.
				if (value.length() != 0 ) {
					subTypes.add(value);
				}
				count++;
			} else {
				count = 0;
			}
		}
		return subTypes;
	}
	
	/**
	 * The int is compared with each lock type's code in turn. A value that matches none of them
	 * gives NONE.
	 */
	private ProductLock.LockType getLockType(int nodeType) {
		
		ProductLock.LockType lockType = ProductLock.LockType.NONE;
		if (ProductLock.LockType.CLOUD_ID.getLockType() == nodeType) {
			lockType = ProductLock.LockType.CLOUD_ID;
		} else if (ProductLock.LockType.IP_ADDRESS.getLockType() == nodeType) {
			lockType = ProductLock.LockType.IP_ADDRESS;
		} else if (ProductLock.LockType.MAC_ADDRESS.getLockType() == nodeType) {
			lockType = ProductLock.LockType.MAC_ADDRESS;
		} else if (ProductLock.LockType.DEVICE_ID.getLockType() == nodeType) {
			lockType = ProductLock.LockType.DEVICE_ID;
		} else if (ProductLock.LockType.HOST_ID.getLockType() == nodeType) {
			lockType = ProductLock.LockType.HOST_ID;
		}
		return lockType;
	}
	
	
	/**
	 * method: getProductFamily
	 * PF: - GS:ProductFamily
	 */
	@Override
	public String getProductFamily() throws ProductDefinitionConstructException {
		// A product family that is not blank requires a version that is not blank. A missing or
		// blank family passes and is returned as stored.
		String productFamily = getValueFromTable(getGSKey("ProductFamily"));
		String productFamilyVersion = getValueFromTable(getGSKey("ProductFamilyVersion"));
		if(!StringUtils.isNullOrWhitespace(productFamily)) {
			if(StringUtils.isNullOrWhitespace(productFamilyVersion)) {
					throw new ProductDefinitionConstructException(
					5906, 
					MESSAGES.getMessage("exception.pdf.construction.failed.pfwithoutpfv"));
			}
		}
		return getValueFromTable(getGSKey("ProductFamily"));
	}
	
	/**
	 * method: getProductFamilyVersion
	 * PF: - GS:ProductFamilyVersion
	 */
	@Override
	public String getProductFamilyVersion() throws ProductDefinitionConstructException {
		String productFamily = getValueFromTable(getGSKey("ProductFamily"));
		String productFamilyVersion = getValueFromTable(getGSKey("ProductFamilyVersion"));
		// This is the reverse check. A version is rejected when the family is blank, so the two
		// values must be both set or both blank.
		if(StringUtils.isNullOrWhitespace(productFamily)) {
			if(!StringUtils.isNullOrWhitespace(productFamilyVersion)) {
				throw new ProductDefinitionConstructException(
						5906, 
						MESSAGES.getMessage("exception.pdf.construction.failed.pfvwithoutpf"));
			}
		}
		return productFamilyVersion;
	}
}
