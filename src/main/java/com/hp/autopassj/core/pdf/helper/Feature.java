package com.hp.autopassj.core.pdf.helper;

import java.util.HashMap;

/**
 * The class corresponds to all the feature information parsed from the Feature tag
 * in the product definition. This class contains the necessary fields for holding
 * feature data like feature description, feature id, feature version, etc.
 */

public class Feature implements Cloneable
{
    public static final int SEAT_LICENSE = 0;
    public static final int FLOATING_LICENSE = 1;
    public static final int CONSUMABLE_LICENSE = 2;
    public static final int VUD_LICENSE = 3;
    public static final int LC_LICENSE = 4;
	
	private int m_featureID = 0;
    private String m_featureDescription = null;
    private String m_featureVersion = null;
    private boolean m_explicit = false;
    private boolean m_reportable = false;
    private boolean m_aggregation = false;
    private boolean m_canEnable = false;
    /**
     * Capacity, commuter and expiry fields start at -1, so a caller can tell a value never set
     * from the product definition apart from a real zero.
     */
    private int m_defaultCapacity = -1;
    private int m_minCapacity = -1;
    private int m_commuterNoOfDays = -1;
    private int m_commuterNoOfDaysSecondary = -1;
    private int m_concurrentExpiryMinutes = -1;
    private int m_requiredCapacity = -1;
    private int m_commuterFlag = -1;
    /**
     * Zero means the feature is not shared; isShareable() treats only the exact value
     * SHARABLE_FEATURE as shareable, so any other non-zero value is not shareable.
     */
    private int shared = 0;
    /**
     * Clock expiry stays enabled unless the property list passed to setFeaturePropertyList holds
     * the clock expiration key.
     */
    private boolean enable_clock_expiry = true;
    
    private HashMap<String, String> featurePropertyList = new HashMap<String, String>();
    
    public static final int COMMUTER_DISABLED=2;
    public static final int COMMUTER_ENABLED=1;
    public static final int COMMUTER_CONFIGURED_BY_ADMIN=3;
    /**
     * COMMUTER_DISABLED_BY_ADMIN has the same value as COMMUTER_CONFIGURED_BY_ADMIN, so a
     * comparison against 3 cannot tell these two apart.
     */
    public static final int COMMUTER_DISABLED_BY_ADMIN=3;
    public static final int COMMUTER_ENABLED_BY_ADMIN=4;
    public static final int SHARABLE_FEATURE = 0x01;
    
    public int getShared()
    {
    	return this.shared;
    }
    
    public boolean isShareable()
    {
    	// Equality with SHARABLE_FEATURE is tested rather than a bit mask, so a value such as 3
    	// that contains the 0x01 bit still returns false.
    	return( (shared == SHARABLE_FEATURE) ? true: false );
    }
    
    public void setShared(int argShared)
    {
    	this.shared = argShared;
    }
    
    public int getRequiredCapacity()
    {
    	return m_requiredCapacity;
    }
    
    public void setRequiredCapacity(int argRequiredCapacity)
    {
    	this.m_requiredCapacity = argRequiredCapacity;
    }
    
    /** By default, assume it is a seat license **/
    private int m_licenseModel = SEAT_LICENSE; 
    
    /** Used for storing the clockTampering Model information if it is tracked  or not.*/
    private boolean isClockTamperingTracked = false;
    
    /** Used for storing the clockTampering Model information if it is allowed or not.*/
    private boolean isClockTamperingAllowed = false;
    
    public Feature()
    {
    	
    }
    /**
     * Returns the feature id of the feature object
     * @return featureID - int value that represents the feature id
     */

    public int getFeatureID()
    {
    	return m_featureID;
    }//end getFeatureID().
   
    /**
     * Sets the value of the feature id
     *
     * @param featureID - int feature id of the feature
     */
   
    public void setFeatureID(int featureID)
    {
    	m_featureID = featureID;
    }//end setFeatureID().
    
    /**
     * The method returns the feature description field set with the
     * feature object.
     *
     * @return feature name - the feature description field
     */
    
    public String getFeatureDescription()
    {
    	return m_featureDescription;
    }//end getFeatureDescription().
    
    /**
     * The method sets the feature description, the name of the feature.
     *
     * @param featureDescription - The feature name of the feature.
     */
    public void setFeatureDescription(String featureDescription)
    {
    	m_featureDescription = featureDescription;
    }//end setFeatureDescription().
    
    /**
     * The method returns the feature version field set with the
     * feature object.
     *
     * @return featureVersion - the feature version field
     */
    
    public String getFeatureVersion()
    {
    	return m_featureVersion;
    }//end getFeatureVersion().
    
    /**
     * The method sets the feature version, the version of the feature.
     * <br/>
     * For example, 1.0 for feature AutoPass 1.0
     *
     * @param featureVersion - The version of the feature.
     */
    public void setFeatureVersion(String featureVersion)
    {
    	m_featureVersion = featureVersion;
    }//end setFeatureVersion().
    
    /**
     * The isExplicit() method just returns the explicit field which mentions
     * whether the feature is explicit or not.
     *
     * @return true if the feature is explicit, else returns false
     */
    public boolean isExplicit()
    {
    	return m_explicit;
    }//end isExplicit().
    
    /**
     * The method explicit takes a boolean value as the parameter
     * which sets the status of the feature as "explicit" or not.
     *
     * @param explicit - Boolean value to set the status of the feature.
     */
    public void setExplicit(boolean explicit)
    {
    	m_explicit = explicit;
    }//end setExplicit().
    
    /**
     * This method isReportable() returns the reportable field which states
     * whether the feature is supposed to be reported or not.
     *
     * It returns the value in the reportable field.
     *
     */
    public boolean isReportable()
    {
    	return m_reportable;
    }//end isReportable().
    
    /**
     * This method sets the value of the reportable field in the feature object.
     *
     * @param isReportable - true if the feature is to be reported
     */
    public void setReportable(boolean isReportable)
    {
    	m_reportable = isReportable;
    }//end setReportable().
    
    /**
     * This method isAggregation() returns a boolean value that says whether
     * the feature can be aggregated or not. (ie) whether multiple licenses
     * for the feature can the aggregated or not.
     *
     * If license capacity info for the feature is overriding, it will be set as false,
     * else it will be set as true
     *
     * @return aggregation - true if the licenses belonging to this feature can be aggregated
     */
    public boolean isAggregation()
    {
    	return m_aggregation;
    }//end isAggregation().
    
    /**
     * The method sets the value of the aggregation field which tells whether
     * the feature can be aggregated or not.
     *
     * The parameter acceptedValue should be "true" if the licenses of the features
     * have to be aggregated or it should be false because we don't want the
     * licenses to be aggregated.
     *
     * @parm aggregation - true if the licenses of this feature has to be aggregated
     */
    public void setAggregation(boolean aggregation)
    {
    	m_aggregation = aggregation;
    }//end setAggregation().
    
    /**
     * This canEnable() method returns a boolean value which tells whether
     * the feature will enable other features or not.
     * The return value depends on the value in the canEnable field.
     *
     * The canEnable field is a value that is taken from the Feature
     * tag in the product definition.
     *
     * @return true if the feature enables any other features, else return false
     */
    public boolean canEnable()
    {
    	return m_canEnable;
    }//end canEnable().
    
    /**
     * This method sets the value of the canEnable field based on the
     * parameter passed to the method.
     *
     * @param canEnable - true if this feature enables other features else set as false
     *
     */
    public void setCanEnable(boolean canEnable)
    {
    	m_canEnable = canEnable;
    }//end setCanEnable().
    
    /**
     * This returns the value stored in the defaultCapacity field which
     * is obtained from the Feature tag in the product definition.
     *
     * @return defaultCapacity - the value in the defaultCapacity field
     */
    public int getDefaultCapacity()
    {
    	return m_defaultCapacity;
    }//end getDefaultCapacity().
    
    /**
     * This sets the value of the defaultCapacity field that is inside
     * the feature element of the feature in the product definition
     *
     * @param defaultCapacity - the defaultCapacity
     *
     */
    public void setDefaultCapacity(int defaultCapacity)
    {
    	m_defaultCapacity = defaultCapacity;
    }//end setDefaultCapacity().
    
    /**
     * Sets the type of the license model for the particular license
     * which resides with this feature.
     *  For instance the seat license has 0, the floating license 1,
     *  Consumable and tracker license 2, VUD license 3 and LC license 4
     */
    public void setLicenseModel(int argLicenseModel)
    {
    	this.m_licenseModel = argLicenseModel;
    }
    /**
     * Gets the type of the license model for the particular license
     * which resides with this feature.
     *  For instance the seat license has 0, the floating license 1,
     *  Consumable and tracker license 2
     */
    public int getLicenseModel()
    {
    	return this.m_licenseModel;
    }
    
    /**
     * Sets the type of the license to be tracked for the domain of
     * the particular FeatureID .
     */
    public void setIsClockTamperingTracked(boolean argIsClockTamperingTracked)
    {
    	this.isClockTamperingTracked = argIsClockTamperingTracked;
    }
    
    /**
     * Gets the type of the license,whether it can be tracked for the particular featureID 
     */
    public boolean isClockTamperingTracked()
    {
    	return this.isClockTamperingTracked;
    }
    
    /**
     * This method set minCapacity value to the m_minCapacity
     *
     */
    public void setMinCapacity(int argMinCapacity)
    {
      m_minCapacity = argMinCapacity;
     
    }//end setMinCapacity().
    
    /**
     * This method returns minCapacity value to calling method
     *
     * @return m_minCapacity the minimum capacity
     */
    public int getMinCapacity()
    {
    	return m_minCapacity;
    }//end getMinCapacity().
    
    /**
     * This method returns the Commuter License Days in Primary DB
     *
     * @return commuterNoOfDays for which the commuter license needs to be borrowed.
     *
     */
    public int getCommuterNoOfDays()
    {
    	return m_commuterNoOfDays;
    }//end getCommuterNoOfDays().
    
    public void setCommuterNoOfDays(int argCommuterNoOfDays)
    {
    	m_commuterNoOfDays = argCommuterNoOfDays;
    }//end setCommuterNoOfDays().
    
    /**
     * This method returns the Commuter License Days in Secondary DB
     *
     * @return commuterNoOfDays for which the commuter license needs to be borrowed.
     *
     */
    public int getCommuterNoOfDaysSecondary()
    {
    	return m_commuterNoOfDaysSecondary;
    }//end getCommuterNoOfDaysSecondary().
    
    public void setCommuterNoOfDaysSecondary(int argCommuterNoOfDaysSecondary)
    {

    	m_commuterNoOfDaysSecondary = argCommuterNoOfDaysSecondary;
    }//end setCommuterNoOfDaysSecondary().
    
    /**
     * This method gets the commuter enable flag from the product def.
     * @return m_commuterFlag :whether the commuterlicense is enabled or not
     */
    public int getCommuterFlag()
    {
    	return m_commuterFlag;
    	
    }
    
    /**
     *This method sets the commuter flag from product def to the member var.
     */
    public void setCommuterFlag(int argCommuterFlag)
    {
    	m_commuterFlag = argCommuterFlag;
    }
    
    /**
     * This method creates a KEY which is similar to hash code. This KEY is
     * generated from the FeatureID and FeatureVersion and can be used for
     * comparisions of the featuer.
     *
     * @return - key String. the key that identifies the feature
     */
    public String getKey()
    {
    	// The key has the form "id:version", for example 1234:1.0. A null version gives
    	// "1234:null", so two features with no version but the same id share a key.
    	StringBuffer sb = new StringBuffer();
    	sb.append(getFeatureID());
    	sb.append(':');
    	sb.append(getFeatureVersion());
    	return sb.toString();
    }//end getKey().

	public String toString()
	{
		return getKey();
	}//end toString().
	
	/**
	 * Two features are equal when their classes match exactly and their keys match. Description,
	 * capacity, license model and properties are ignored.
	 */
	public boolean equals(Object argFeatureObject)
	{
		boolean isValid = false;
		
		if(argFeatureObject == null)
		{
			isValid = false;
		}
		else if (getClass().equals(argFeatureObject.getClass()) == false)
		{
			isValid = false;
		}
		else if ((argFeatureObject instanceof Feature) == true)
		{
			String featureKey = ((Feature)argFeatureObject).getKey();
			if (featureKey.equals(this.getKey()) == true)
			{
				isValid = true;
			}
		}
		return (isValid);
	}//end equals().
	
	public int hashCode()
	{
		int hashCode = 0;
		
		// getKey() never returns null, so this check always passes. The hash agrees with equals
		// because both are built from the same key.
		if (getKey() != null)
		{
			hashCode = getKey().hashCode();
		}
		return hashCode;
	}//end hashCode().
	
	/**
	 * This method sets the concurrent expiry in minutes to the member variable.
	 */
	public void setConcurrentExpiryMinutes(int argConcurrentExpiryMinutes)
	{
		m_concurrentExpiryMinutes = argConcurrentExpiryMinutes;
	}//end setConcurrentExpiryMinutes().
	
	/**
	 * This method gets the concurrent expiry in minutes.
	 */
	public int getConcurrentExpiryInMinutes()
	{
		return m_concurrentExpiryMinutes;
	}//end getConcurrentExpiryInMinutes().
	
  /**
   * This is a shallow copy. The clone shares the same featurePropertyList map, so changing the
   * properties through one copy changes them for the other.
   */
  public Feature clone() throws CloneNotSupportedException {
	  
		return (Feature)super.clone();
	}

/**
 * @return the featurePropertyList
 */
public HashMap<String, String> getFeaturePropertyList() {
	// The live map is returned, not a copy. Putting the clock expiration key into it directly does
	// not update enable_clock_expiry; only setFeaturePropertyList reads that key.
	return featurePropertyList;
}
/**
 * @param argFeaturePropertyList the featurePropertyList to set
 */
public void setFeaturePropertyList(
		HashMap<String, String> argFeaturePropertyList) {
	// A null map is accepted and stored as it is. In that case getFeaturePropertyList returns
	// null, and the clock expiry flag keeps its previous value.
	this.featurePropertyList = argFeaturePropertyList;
	
	if((this.featurePropertyList != null) &&
			(this.featurePropertyList.containsKey("AP_ENABLE_SYSTEM_CLOCK_EXPIRATION_LIVE_CONCURRENT") == true))
	{
			String strFlag = this.featurePropertyList.get("AP_ENABLE_SYSTEM_CLOCK_EXPIRATION_LIVE_CONCURRENT");
			// Boolean.parseBoolean returns true only for "true" in any case. Any other text, or a
			// null value stored under the key, turns clock expiry off.
			enable_clock_expiry = Boolean.parseBoolean(strFlag);
	}
}

/*
 * Method to check if SYSTEM time clock expiry is enabled
 */
public boolean IsClockExpiryEnabled()
{
	return enable_clock_expiry;
}


}//End Feature.
