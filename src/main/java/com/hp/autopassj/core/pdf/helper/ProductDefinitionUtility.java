package com.hp.autopassj.core.pdf.helper;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.TrackerLicense;
import com.hp.autopassj.core.license.server.FloatingLicense;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * The class is a utility that provides basic helper methods that takes a
 * product definition instance and and returns the required data.
 * <br/><br/>
 *
 * The class was coded so that there is no need to write similar code again
 * and again when we need to fetch some information out of the product
 * definition.
 */

public class ProductDefinitionUtility
{
	/*
     * The method getRulesCount(ProductDefinition) returns a integer
     * denoting the number of rules available in the given rule table
     * of the product definition.
     *
     * This method returns 0 if no rules are available in the rule table.
     */
    public static int getRulesCount(ProductDefinition argProductDefinition,
    							    Integer ruleTableNumber)
    {
    	// A rule table number that does not exist gives 0 instead of an error.
    	List<Rule> ruleTable = (List) argProductDefinition.getRules().get(ruleTableNumber);
    	
    	return ((ruleTable != null) ? ruleTable.size() : 0);
    }//end getRulesCount().
    
	/*
	 * This static method takes a ProductDefinition reference object which
	 * holding the whole data of the product definition file and returns all the
	 * feature rules available in the given rule table.
	 *
	 * The rules are stored on a TreeMap keyed by rule count and returned.
	 *
	 * @param argProductDefinition - Contains all details of the product definition
	 *
	 * @return featureRuleMap - Map containing the feature rules
	 */
	public static TreeMap<Integer, String> getFeatureRules(ProductDefinition argProductDefinition,
													       Integer ruleTableNumber)
	{
		TreeMap<Integer, String> featureRuleMap = new TreeMap<Integer, String>();

		// Unlike getRulesCount, a rule table that does not exist makes the loop below throw
		// NullPointerException. Rules that share a rule count overwrite each other, and the last
		// one wins.
		List<Rule> ruleList = (List) argProductDefinition.getRules().get(ruleTableNumber);
		
		for(Rule rule : ruleList)
		{
			featureRuleMap.put(rule.getRuleCount(), rule.getFeatureRule());	
		}
		
		return featureRuleMap;
	}//end getFeatureRules().

	/*
     * This method will return all the capacity rules of the given rule table
     * in the form of a TreeMap keyed by rule count.
     *
     * @param - argProductDefinition - hold the product definition.
     * @param - ruleTableNumber - the rule table to read
     */
    public static TreeMap<Integer, String> getCapacityRules(ProductDefinition argProductDefinition,
    										  			  Integer ruleTableNumber)
    {
    	TreeMap<Integer, String> capacityRuleMap = new TreeMap<Integer, String>();
    	
    	// A missing rule table throws NullPointerException here as well. The TreeMap returns the
    	// capacity rules in ascending rule count order.
    	List<Rule> ruleList = (List) argProductDefinition.getRules().get(ruleTableNumber);
    	
    	for(Rule rule : ruleList)
    	{
    		capacityRuleMap.put(rule.getRuleCount(), rule.getCapacityRule());    		
    	}
    	
    	return capacityRuleMap;
    }//end getCapacityRules().
    
    /**
	 * This method is used to check if the product definition contains a
	 * feature with the given feature id and feature version
	 * 
	 * @param argTheFeatureID - The feature id to be searched
	 * 
	 * @param argFeatureVersion - The required feature version
	 */
    public static boolean isLicenseBelongs(ProductDefinition argProductDefinition,
    									   int argTheFeatureID,
    									   String argFeatureVersion)
	{
		Feature feature = getFeature(argProductDefinition, argTheFeatureID, argFeatureVersion);
	
		return !(NullUtils.isNull(feature));
	
	}//isLicenseBelongs().
    
    /**
	 * This method returns the first feature of the product definition
	 * with the given feature id
	 * 
	 * @param argProductDefinition productDefinition instance
	 * @param argTheFeatureID - The feature id to be searched
     * @return Feature which matches the feature id passed, else null
	 */
	public static Feature getFeature(ProductDefinition argProductDefinition,
			int argTheFeatureID) {

		Feature feature = null;

		if (argProductDefinition != null) {
			List<Feature> theFeaturesList = argProductDefinition.getFeatures();

			// The list order decides the result. When several versions share the id, the first one
			// in the product definition's list is returned.
			for (Feature theFeature : theFeaturesList) {
				if (theFeature.getFeatureID() == argTheFeatureID) {
					feature = theFeature;
					break;
				}// end if.
			}
		}// end if.

		return feature;

	}// getFeature().
    
	/**
	 * This method returns the first feature of the product definition
	 * with the given feature id and feature version
	 * 
	 * @pararm argProductDefinition
     * @param argTheFeatureID
     * @param argFeatureVersion
	 * @return feature that matches the passed feature id and feature version, else null
	 */
	public static Feature getFeature(ProductDefinition argProductDefinition,
			int argTheFeatureID, String argFeatureVersion) {

		Feature feature = null;

		if (argProductDefinition != null) {
			List<Feature> theFeaturesList = argProductDefinition.getFeatures();

			for (Feature theFeature : theFeaturesList) {
				// A feature whose version is null throws NullPointerException here, but only if it
				// comes before any match in the list.
				if (theFeature.getFeatureID() == argTheFeatureID
						&& theFeature.getFeatureVersion().equals(
								argFeatureVersion)) {
					feature = theFeature;
					break;
				}// end if.
			}
		}// end if.

		return feature;

	}// getFeature().
	
	/**
	 * Takes a feature id and returns true if it a IO feature else returns
	 * false. It will return true based on the values available in the
	 * IOExplicit or IOImplicitFeature tag.
	 * 
	 * @param argTheFeatureID -
	 *            int feature id that needs to be tested for IO featuers
	 * @return true if argTheFeatureID is part of IO feature else returns false
	 */
	public static boolean isIOFeature(ProductDefinition argProductDefinition,
			int argTheFeatureID) {
		boolean isIO = false;
		String metodName = "isIOFeature";

		// When IO is not allowed, the result is false without looking at any IO features.
		if (argProductDefinition.isIOAllowed() == true) {
			List<String> allIOFeatures = argProductDefinition.getIOFeatures();
			if ((allIOFeatures != null) && (allIOFeatures.size() != 0)) {
				for (String theFeature : argProductDefinition.getIOFeatures()) {
					// Each IO entry has the form "id:version", and only the id part is compared,
					// so every version of a listed id counts as IO.
					if (getFeatureID(theFeature) == argTheFeatureID) {
						isIO = true;
						return true;
					}// end if
				}// end for.
			} else {
				LOG.info(metodName, MESSAGES.getFormattedMessage(
						"info.no.IOexplicit.features",
						argProductDefinition.getProductDescription()));
			}

			// The implicit feature is still checked when the explicit list is empty or has no
			// match.
			String implicitFeat = argProductDefinition.getIOImplicitFeature();
			if (implicitFeat != null) {
				if (getFeatureID(implicitFeat) == argTheFeatureID) {
					isIO = true;
					return true;
				}// end if.
			} else {
				LOG.info(metodName, MESSAGES.getFormattedMessage(
						"info.no.IOimplicit.features",
						argProductDefinition.getProductDescription()));
			}// end if.
		}// end if.

		return isIO;
	}// end isIOFeature().
    
	/**
	 * Takes a string that has both the feature id and feature version in the <br/>
	 * format featureID:featureVersion and extract the feature id and converts it as
	 * int and returns the feature.
	 * 
	 * @param argFeatureVersion -
	 *            String that has both the feature id and feature version in the <br/>
	 *            format featureID:featureVersion.
	 * @return featureID in int format
	 */
	private static int getFeatureID(String argFeatureVersion) {
		ArrayList<String> theList = StringUtils.getTokens(argFeatureVersion, ":");
		return StringUtils.getIntegerValue(theList.get(0));
	}// end getFeatureID().
    
	/**
	 * This method will iterate over product definition and will build a Map which
	 * will have distinct Feature ID as key and feature version as value which are
	 * specified in product definition with @explicit true
	 * 
	 * @param argProductDefinition
	 * @return the map, or null if no explicit feature is found
	 */
	public static HashMap<Integer, ArrayList<String>> getExplicitFeaturesList(
			ProductDefinition argProductDefinition) {
		// The result is null rather than an empty map, both when the feature list is null and when
		// no feature is explicit. Callers must check for null.
		HashMap<Integer, ArrayList<String>> explicitFeatureIDsMap = null;
		List<Feature> features = argProductDefinition.getFeatures();
		if (!NullUtils.isNull(features)) {
			explicitFeatureIDsMap = new HashMap<Integer, ArrayList<String>>();
			for (Feature aFeature : features) {
				if (aFeature.isExplicit()) {
					int featureID = aFeature.getFeatureID();
					String featureVersion = aFeature.getFeatureVersion();
					ArrayList<String> featureVersionList = explicitFeatureIDsMap
							.get(featureID);
					if (NullUtils.isNull(featureVersionList)) {
						featureVersionList = new ArrayList<String>();
					}
					LOG.debug("getExplicitFeaturesList", MESSAGES
							.getFormattedMessage("info.adding.featireid.version",
									featureID, featureVersion));
					// Versions are added in list order without removing duplicates, so a repeated
					// id:version entry appears twice.
					featureVersionList.add(featureVersion);
					explicitFeatureIDsMap.put(featureID, featureVersionList);
				}
			}
		}
		if (!NullUtils.isNull(explicitFeatureIDsMap)
				&& !explicitFeatureIDsMap.isEmpty()) {
			return explicitFeatureIDsMap;
		}
		return null;
	}// getExplicitFeaturesList().

	/**
     * This method will iterate over product definition and will build a Map 
     * which will have distinct Feature ID as key and 
     * feature version as value which are specified in product definition 
     * with @explicit false
     * 
     * @param argProductDefinition
     * @return the map, or null if no implicit feature is found
     */
    public static HashMap<Integer, ArrayList<String>> getImplicitFeaturesList(ProductDefinition argProductDefinition)
    {
    	HashMap<Integer, ArrayList<String>> implicitFeatureIDsMap = null;
    	List<Feature> features = argProductDefinition.getFeatures();
    	if(!NullUtils.isNull(features))
    	{
    		implicitFeatureIDsMap = new HashMap<Integer, ArrayList<String>>();
    		for(Feature aFeature:features)
    		{
    			if(!aFeature.isExplicit())
    			{
    				int featureID = aFeature.getFeatureID();
        			String featureVersion = aFeature.getFeatureVersion(); 
        			ArrayList<String> featureVersionList = implicitFeatureIDsMap.get(featureID);
        			if(NullUtils.isNull(featureVersionList))
        			{
        				featureVersionList = new ArrayList<String>();
        			}//end if.
        			// This logs under the name of the explicit method, so its messages cannot be
        			// told apart from those of getExplicitFeaturesList.
        			LOG.debug("getExplicitFeaturesList", MESSAGES.getFormattedMessage("info.adding.featireid.version",featureID,featureVersion));
        			
        			featureVersionList.add(featureVersion);
        			
        			implicitFeatureIDsMap.put(featureID, featureVersionList);
    			}//end if.
    		}//end for.
    	}//end if.
    	
    	if(!NullUtils.isNull(implicitFeatureIDsMap) && !implicitFeatureIDsMap.isEmpty())
    	{
    		return implicitFeatureIDsMap;
    	}
    	else
    	{
    		return null;
    	}
	    	
    }//getImplicitFeaturesList().
    
    /**
     *This method gets the features from product def which has @explicit set to 
     *true and @licenseModel set to 3.
     */
    public static Set<com.hp.autopassj.core.Feature> getExplicitVUDFeature(ProductDefinition argProductDefinition)
    {
    	List<Feature> aPDFeatureList = argProductDefinition.getFeatures();
    	// Null is returned when no feature matches. A null feature list throws
    	// NullPointerException in the loop below.
    	Set<com.hp.autopassj.core.Feature> featureSet = null;
    	for(Feature aPDFeature:aPDFeatureList)
    	{
    		// The value 3 is VUD_LICENSE.
    		if (aPDFeature.isExplicit() && 3 == aPDFeature.getLicenseModel())
    		{
    			if(featureSet == null)
    			{
    				featureSet = new HashSet<com.hp.autopassj.core.Feature>();
    			}//end if.
    			
    			// Duplicates are removed according to the equality of
    			// com.hp.autopassj.core.Feature.
    			com.hp.autopassj.core.Feature feature = new com.hp.autopassj.core.Feature(aPDFeature.getFeatureID(),aPDFeature.getFeatureVersion());
    			featureSet.add(feature);
    		}//end if.
    	}//end for.
    	return featureSet;
    }//end getExplicitVUDFeature().
    
    /**
     * This method iterates through the licenses and check for the license model.
     * @param argLicenses
     * @return licenses of type VUD,consumable,lc and floating and also the other licenses
     */
    public static HashMap<String, ArrayList<License>> getLicenseType(ProductDefinition argProductDefinition,List<License> argLicenses)
    {
    	List<Feature> feature =  argProductDefinition.getFeatures();
    	ArrayList<License> vudLicenses = new ArrayList<License>();
    	ArrayList<License> conLicenses = new ArrayList<License>();
    	ArrayList<License> lcLicenses = new ArrayList<License>();
    	ArrayList<License> floatingLicenses = new ArrayList<License>();
    	ArrayList<License> licenses = new ArrayList<License>();
    	HashMap <String, ArrayList<License>> map  = new HashMap<String, ArrayList<License>>();
    	if(argLicenses != null)
    	{
    		// Each license is compared against every feature, so a feature id listed in several
    		// versions adds the same license once for each matching feature.
    		for(Iterator iaLicense = argLicenses.iterator(); iaLicense.hasNext();)
        	{
        		License iaLicData = (License) iaLicense.next();
        		for(Feature featureData : feature)
        		{
        			if(iaLicData.getFeatureID() == featureData.getFeatureID())
        			{
        				if(3 == featureData.getLicenseModel())
        				{
        					vudLicenses.add(iaLicData);
        					map.put("VUD_LICENSE", vudLicenses);
        				}
        				else if(2 == featureData.getLicenseModel())
        				{
        					conLicenses.add(iaLicData);
        					map.put("CONSUMABLE_LICENSE", conLicenses);
        				}
        				else if(4 == featureData.getLicenseModel())
        				{
        					lcLicenses.add(iaLicData);
        					map.put("LC_LICENSE", lcLicenses);
        				}
        				else if(1 == featureData.getLicenseModel())
        				{
        					// A feature of model 1 that holds a license which is neither floating
        					// nor tracker goes into OTHER_LICENSES.
        					if((iaLicData instanceof FloatingLicense || ((Object) iaLicData) instanceof TrackerLicense))
        					{
        						floatingLicenses.add(iaLicData);
        						map.put("FLOATING_LICENSE", floatingLicenses);
        					}
        					else
        					{
        					   licenses.add(iaLicData);
        					   map.put("OTHER_LICENSES", licenses);
        					}
        				}
        				else
        				{
        					licenses.add(iaLicData);
 					        map.put("OTHER_LICENSES", licenses);
        				}
        			}
        		}
        	}
    	}
    	// A key is present only if at least one license was sorted under it. A null license list
    	// gives an empty map.
    	return map;
    }
    
    public static boolean isVUDLicense(ProductDefinition argProductDefinition,License argLicenses)
    {
    	List<Feature> feature =  argProductDefinition.getFeatures();
    	boolean flag = false;
    	// Only the last feature with a matching id decides the result, because a later match
    	// overwrites an earlier one. No match gives false.
    	for(Feature featureData : feature)
		{
    		if(argLicenses.getFeatureID() == featureData.getFeatureID())
			{
    			if(3 == featureData.getLicenseModel())
				{
    				flag = true;
				}
    			else
				{
    				flag = false;
				}
			}
		}
    	return flag;
    }
    
    public static boolean isConsumableLicense(ProductDefinition argProductDefinition,License argLicenses)
    {
    	List<Feature> feature =  argProductDefinition.getFeatures();
    	boolean flag = false;
    	for(Feature featureData : feature)
		{
    		if(argLicenses.getFeatureID() == featureData.getFeatureID())
			{
    			if(2 == featureData.getLicenseModel())
				{
    				flag = true;
				}
    			else
				{
    				flag = false;
				}
			}
		}
    	return flag;
    }
    
    public static boolean isLCLicense(ProductDefinition argProductDefinition,License argLicenses)
    {
    	List<Feature> feature =  argProductDefinition.getFeatures();
    	boolean flag = false;
    	for(Feature featureData : feature)
		{
    		if(argLicenses.getFeatureID() == featureData.getFeatureID())
			{
    			// Here model 1, which is floating, also counts as LC, so a floating feature
    			// returns true from both isLCLicense and isFloatingLicense.
    			if(4 == featureData.getLicenseModel())
				{
    				flag = true;
				}
    			else if(1 == featureData.getLicenseModel())
				{
    				flag = true;
				}
    			else
				{
    				flag = false;
				}
			}
		}
    	return flag;
    }
    
    public static boolean isFloatingLicense(ProductDefinition argProductDefinition,License argLicenses)
    {
    	List<Feature> feature =  argProductDefinition.getFeatures();
    	boolean flag = false;
    	for(Feature featureData : feature)
		{
    		if(argLicenses.getFeatureID() == featureData.getFeatureID())
			{
    			if(1 == featureData.getLicenseModel())
				{
    				flag = true;
				}
    			else
				{
    				flag = false;
				}
			}
		}
    	return flag;
    }
    
    /**
     *This method gets the features from product def which has @explicit set to 
     *true and @licenseModel set to 2.
     */
    public static HashSet<com.hp.autopassj.core.Feature> getExplicitConsumableFeature(ProductDefinition argProductDefinition)
    {
    	List<Feature> aPDFeatureList = argProductDefinition.getFeatures();
    	HashSet<com.hp.autopassj.core.Feature> featureSet = null;
    	for(Feature aPDFeature:aPDFeatureList)
    	{
    		if (aPDFeature.isExplicit() && 2 == aPDFeature.getLicenseModel())
    		{
    			if(featureSet == null)
    			{
    				featureSet = new HashSet<com.hp.autopassj.core.Feature>();
    			}//end if.
    			
    			com.hp.autopassj.core.Feature feature = new com.hp.autopassj.core.Feature(aPDFeature.getFeatureID(),aPDFeature.getFeatureVersion());
    			featureSet.add(feature);
    		}//end if.
    	}//end for.
    	return featureSet;
    }//end getExplicitConsumableFeature().
    
    /**
     *This method gets the features from product def which has @explicit set to true and @licenseModel set to 4
     * and 1.
     */
    public static HashSet<com.hp.autopassj.core.Feature> getExplicitLCFeature(ProductDefinition argProductDefinition)
    {
    	List<Feature> aPDFeatureList = argProductDefinition.getFeatures();
    	HashSet<com.hp.autopassj.core.Feature> featureSet = null;
    	for(Feature aPDFeature:aPDFeatureList)
    	{
    		// This includes floating features of model 1 as well as LC features of model 4, which
    		// matches isLCLicense.
    		if (aPDFeature.isExplicit() && (4 == aPDFeature.getLicenseModel() || 1 == aPDFeature.getLicenseModel()))
    		{
    			if(featureSet == null)
    			{
    				featureSet = new HashSet<com.hp.autopassj.core.Feature>();
    			}//end if.
    			
    			com.hp.autopassj.core.Feature feature = new com.hp.autopassj.core.Feature(aPDFeature.getFeatureID(),aPDFeature.getFeatureVersion());
    			featureSet.add(feature);
    		}//end if.
    	}//end for.
    	return featureSet;
    }//end getExplicitLCFeature().
    
    /**
     *This method gets the features from product def which has @explicit set to true and @licenseModel set to 1.
     */
    public static HashSet<com.hp.autopassj.core.Feature> getExplicitFloatingFeature(ProductDefinition argProductDefinition)
    {
    	List<Feature> aPDFeatureList = argProductDefinition.getFeatures();
    	HashSet<com.hp.autopassj.core.Feature> featureSet = null;
    	for(Feature aPDFeature:aPDFeatureList)
    	{
    		if (aPDFeature.isExplicit() && 1 == aPDFeature.getLicenseModel())
    		{
    			if(featureSet == null)
    			{
    				featureSet = new HashSet<com.hp.autopassj.core.Feature>();
    			}//end if.
    			
    			com.hp.autopassj.core.Feature feature = new com.hp.autopassj.core.Feature(aPDFeature.getFeatureID(),aPDFeature.getFeatureVersion());
    			featureSet.add(feature);
    		}//end if.
    	}//end for.
    	return featureSet;
    }//end getExplicitFloatingFeature().
    
    
    
    public static String constructProductDefinitionFileName(ProductDefinition argProductDefinition){
    	
    	StringBuilder sbDestinationFileName = new StringBuilder();
		// The name is the product code with spaces removed, then "_", the version and ".pd". For
		// example, code "My App" at version 2.1 gives "MyApp_2.1.pd".
		return sbDestinationFileName.append(StringUtils.removeSpace(argProductDefinition.getProductCode())).append("_").
		append(argProductDefinition.getProductCurrentVersionStr()).append(".pd").toString();
    }
    
    /**
     * These fields are initialised when the class loads, before any static method runs, so LOG and
     * MESSAGES are ready when isIOFeature uses them.
     */
    private static final Package PACKAGE = ProductDefinitionUtility.class.getPackage();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static String CLASSNAME = ProductDefinitionUtility.class.getName();	
	private static Logger LOG = Logger.getLogger(CLASSNAME);

}//end ProductDefinitionUtility.
