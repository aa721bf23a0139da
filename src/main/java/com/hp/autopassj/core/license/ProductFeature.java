package com.hp.autopassj.core.license;

import com.hp.autopassj.core.pdf.ProductDefinition;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used to represent feature information.
 * ProductFeature class provides methods to record the capacity and expiry date of that
 * feature in the current state of the currently set system.
 */

public class ProductFeature {
	
	private boolean bStartFlag = true;
	private boolean canRun = false;
	private long intCapacity = 0;
	private int intFeatureID = -1;
	private int intIODaysRemaining = -1;
	private int intIODuration = -1;
	private boolean isExist = false;
	private boolean isExpired = true;
	private boolean isOveridden = true;
	private boolean isValidNode = false;
	private long lngExtExpDate = -1;
	private long lngExtStartDate = -1;
	private long lngIOStartDate = -1;
	private String strFeatureDescription;
	private String strFeatureVersion;

	private ArrayList<String> enablingLicenses = null;
	
	private List<Enabler> m_enablerList = new ArrayList<Enabler>();
	private Date m_expDate;
	private Lock m_lock;
	private ProductDefinition m_productDefinition;
	public List<License> m_currentValidLicenseList;
	
	/**
	 * Constructor to create ProductFeature object
	 *  
	 * @param argFeatureID - Product feature ID as defined in the product definition.
	 * @param argFeatureVersion - Product feature version as defined in the product definition.
	 * @param argLock - A {@link Lock Lock} object which provides System ID.
	 * @param argEvaluationDate - Date on which ProductFeature information to be get from the Lock
	 */
	public ProductFeature(int argFeatureID, String argFeatureVersion, Lock argLock, Date argEvaluationDate) {
		this(argFeatureID, argFeatureVersion, null, argLock, argEvaluationDate);
	}
	
	/**
	 * Constructor to create ProductFeature object.
	 * 
	 * @param argFeatureID - Product feature ID as defined in the product definition.
	 * @param argFeatureVersion - Product feature version as defined in the product definition.
	 * @param argProductDefinition - A {@link ProductDefinition ProductDefinition} object which provides Product ID.
	 * @param argLock - A {@link Lock Lock} object which provides System ID.
	 * @param argExpDate - Date on which ProductFeature information to be get from the Lock
	 */
	public ProductFeature(int argFeatureID, String argFeatureVersion, ProductDefinition argProductDefinition, Lock argLock, Date argExpDate) {
		setFeatureID(argFeatureID);
		setFeatureVersion(argFeatureVersion);
		setProductDefinition(argProductDefinition);
		setLock(argLock);
		setExpDate(argExpDate);
	}
	
	/**
	 *  returns the status indicating whether the corresponding product feature is in a position to be used
	 *  
	 * @return True - If the product feature can be used.
	 * 				 False - otherwise.
	 */	
	public Boolean canRun() {
		return canRun;
	}
	
	/**
	 * This method is used to calculate Capacity and Expiration/Start date of this feature.
	 * 
	 * @param argDate  - date on which feature information to be evaluated
	 */
	public void evaluate(Date argDate) {
		
		// Running extremes start at values any real time beats: -1 for a maximum and
		// Long.MAX_VALUE for a minimum, so the first enabler always replaces them.
		long maxExpiryTime = -1;
		long expiryTime = 0;
		long minIOStartTime = Long.MAX_VALUE;
		long ioStartTime = 0;
		long minStartTime = Long.MAX_VALUE;
		long startTime = 0;
		
		boolean hasAllEnablerExpired = true;
		boolean isAllEnablerBeforeStartDate = true;
		boolean isAnyNodeValid = false;
		// Stays true only while every valid-node enabler reports all its licenses as instant-on;
		// once false, later enablers no longer lower the instant-on start.
		boolean isAllInstantOn = true;
		
		// Invalid-node enablers are tracked separately and used only when no valid-node enabler
		// exists, so they never affect the result once a valid node is present.
		boolean isInvalidNodeEnablerBeforeStartDate = true;
		boolean hasAllInvalidNodeEnablerExpired = true; 
		
		long maxInvalidNodeExpiryTime = -1;
		long invalidNodeMinStartTime = Long.MAX_VALUE;
		
		
		// An empty enabler list only clears the exist flag; every other field keeps its value from
		// the previous call or its initial default.
		if(m_enablerList.size()>0){
		    Iterator<Enabler> enablerLicenseIterator = m_enablerList.iterator();
		    while (enablerLicenseIterator.hasNext()) 
        	{
		    	Enabler enabler = enablerLicenseIterator.next();
		    	// Each enabler is evaluated against the stored m_expDate, not argDate, which this
		    	// method never reads.
		    	enabler.evaluate(m_productDefinition, m_lock,m_expDate);

		    	expiryTime = enabler.getExpiryTime();
		    	startTime = enabler.getStartTime();
		    	
		    	if(enabler.isValidNode()) {
		    		if(minStartTime > startTime)
		    			minStartTime = startTime;
		    		
		    		if(isAllInstantOn){
		    			// Short-circuit: the instant-on start of the enabler that turns this false
		    			// is still folded into the minimum.
		    			isAllInstantOn = enabler.isAllLicenseIO();
		    			ioStartTime = enabler.getInstantOnStartTime();
		    			if(minIOStartTime > ioStartTime)
			    			minIOStartTime = ioStartTime;
		    		}
		    		
		    		if(maxExpiryTime < expiryTime)
		    			maxExpiryTime = expiryTime;
	    			
		    		// Latches to false at the first enabler that is not expired, so the feature
		    		// counts as expired only if every valid-node enabler is.
		    		if(hasAllEnablerExpired){
		    			hasAllEnablerExpired = enabler.isExpired();
		    		}
		    		if(isAllEnablerBeforeStartDate){
		    			isAllEnablerBeforeStartDate = enabler.isBeforeStartDate();
		    		}
		    		// A single valid-node enabler is enough to switch every derived date and flag
		    		// to the valid-node set.
		    		isAnyNodeValid = true;
		    	
		    	} else {
	    		       
		    		if(invalidNodeMinStartTime > startTime)
		    			invalidNodeMinStartTime = startTime;
		    		
		    		if(maxInvalidNodeExpiryTime < expiryTime)
		    			maxInvalidNodeExpiryTime = expiryTime;
		    		
	    			if(isInvalidNodeEnablerBeforeStartDate){
	    				isInvalidNodeEnablerBeforeStartDate = enabler.isBeforeStartDate();
		    		}
		    		
	    			if(hasAllInvalidNodeEnablerExpired){
		    			hasAllInvalidNodeEnablerExpired = enabler.isExpired();
		    		}
		    	}
            }
		    
		    setExist(true);
		    setValidNode(isAnyNodeValid);
		    // Capacity is reset to -1 (ignore) on each evaluation; it is not summed from the
		    // enablers here.
		    setCapacity(-1);
		    
		    if(isAnyNodeValid){
		    	setExtStartDate(minStartTime);
		    	setExpired(hasAllEnablerExpired);
		    	setExtExpiryDate(maxExpiryTime);
		    	setBeforeStartDate(isAllEnablerBeforeStartDate);
		    }else{
		    	setExtStartDate(invalidNodeMinStartTime);
		    	setExpired(hasAllInvalidNodeEnablerExpired);
		    	setExtExpiryDate(maxInvalidNodeExpiryTime);
		    	setBeforeStartDate(isInvalidNodeEnablerBeforeStartDate);
		    }
		    
		    // If any valid-node enabler was not all instant-on, the instant-on start date keeps
		    // its earlier value.
		    if(isAllInstantOn){
		    	setIOStartDate(minIOStartTime);
		    }
		    
		    // Overridden means present, usable by dates and node, yet not allowed to run; canRun
		    // must be set before evaluate for this to be right.
		    if(isExist && !canRun() && ! isExpired() && 
		    		isValidNode() && !isBeforeStartDate())
            {
	            setOveridden(true);
            }else
            	setOveridden(false);
		    
		} else {  
		   
			setExist(false);
			
		}
	}
	
	/**
	 *  returns the capacity of the feature. if the capacity is set to negative value then it can be ignored.
	 *  
	 * @return the capacity of the feature set.
	 */
	public int getCapacity() {
		// Narrowing cast: capacities above Integer.MAX_VALUE wrap, so use getCapacityLong for
		// large values.
		return (int) intCapacity;
	}
	
	/**
	 *  returns the capacity of the feature. if the capacity is set to negative value then it can be ignored.
	 *  
	 * @return the capacity of the feature set.
	 */
	public long getCapacityLong() {
		return intCapacity;
	}
	
	/**
	 * returns the list of enablers for which the current product feature is dependent upon.
	 *
	 * @return the list of {@link Enabler} objects of this feature.
	 */
	public List<Enabler> getEnablerList() {
		// Returns the live internal list; changes by the caller alter this feature's enablers.
		return m_enablerList;
	}
	
	/**
	 * returns a list containing all enabling feature id for which the current product feature is dependent upon.
	 *
	 * @return a list of the enabling feature IDs, each followed by a comma.
	 */
	public ArrayList<String> getEnablingLicenseList(){
		// Each ID gets its own trailing comma, e.g. ["12","34"] becomes ["12,","34,"]; a null or
		// empty source gives an empty list, never null.
		ArrayList<String> enablingLicenseWithComma = new ArrayList<String>();
		if (enablingLicenses != null && enablingLicenses.size() > 0) 
		{
	        Iterator<String> iterator = enablingLicenses.iterator();
	        while (iterator.hasNext()) 
        	{
	        	String lic = iterator.next();
	        	String featureIdWithComma = lic+",";
	        	enablingLicenseWithComma.add(featureIdWithComma);
            }
		}
		return enablingLicenseWithComma;
	}

    public List<String> getEnablingLicenseListForInternaUse() {
		// Unlike getEnablingLicenseList, this returns the stored list itself without commas and
		// may be null.
		return enablingLicenses;
	}
	
	/**
	 * returns the evaluation date of this product feature  
	 *  
	 * @return the date on which the product feature to be evaluated.
	 */
	public Date getEvaluationDate() {
		// Returns the date given to the constructor, which evaluate passes to every enabler.
		return m_expDate;
	}

	/**
	 * returns the expiration date of the feature. if the date is set to negative value then it can be ignored.
	 *  
	 * @return the Expiry date of the feature set.
	 */
	public long getExtExpiryDate() {
		return lngExtExpDate;
	}

	/**
	 * returns the start date of the feature. if the date is set to negative value then it can be ignored.
	 *  
	 * @return the Start date of the feature set.
	 */
	public long getExtStartDate() {
		return lngExtStartDate;
	}
	
	/**
	 * returns the product feature description of this product feature.
	 *  
	 * @return the feature description string assigned to this feature.
	 */
	public String getFeatureDescription() {
		return strFeatureDescription;
	}

	/**
	 * returns the unique feature ID of this product feature.
	 *  
	 * @return the feature ID assigned to this feature.
	 */
	public int getFeatureID() {
		return intFeatureID;
	}

	/**
	 * returns the feature version of this product feature.
	 *  
	 * @return the feature version string assigned to this feature.
	 */
	public String getFeatureVersion() {
		return strFeatureVersion;
	}
	
	/**
	 * returns the number of days remaining for reporting the Instant-on option.
	 *  
	 * @return number of days remaining.
	 */
	public int getIODaysRemaining(){
		return intIODaysRemaining;
	}

	/**
	 * returns the number of days of Instant-on option.
	 *  
	 * @return number of days .
	 */
	public int getIODuration() {
		return intIODuration;
	}
	
	/**
	 * returns the start date of the Instant-on key.
	 *  
	 * @return the Start date of the Instant-on key.
	 */
	public long getIOStartDate() {
		return lngIOStartDate;
	}

	/**
	 * returns the lock object for corresponding product feature object.
	 * 
	 * @return Lock object for the corresponding ProductFeature object.
	 */
	public Lock getLock() {
		return m_lock;
	}
	
	/**
	 * returns the product definition of the product feature.
	 * 
	 * @return product definition
	 */
	public ProductDefinition getProductDefinition() {
		return m_productDefinition;
	}
	
	/**
	 *  returns the status indicating whether the Feature is before its start date.
	 *  
	 * @return True if the feature's licenses are before their start date.
	 * 			False otherwise
	 */
	public boolean isBeforeStartDate(){
		return bStartFlag;
	}
	
	/**
	 *  returns the status indicating whether the Feature exists.
	 *  
	 * @return True if feature exists in lock.
	 * 			False otherwise
	 */
	public boolean isExist() {
		return isExist;
	}

	/**
	 *  returns the status indicating whether the Feature has expired.
	 *  
	 * @return True if the feature has expired.
	 * 			False otherwise
	 */
	public boolean isExpired() {
		return isExpired;
	}
	
	/**
	 *  returns the status indicating whether the Feature is overridden.
	 *  
	 * @return True if
	 * 					- Feature exists in lock.
	 * 					- Feature is not current usable.
	 * 					- Feature is not expired.
	 * 					- Feature valid node license exists.
	 * 					- Feature's license is in valid period
	 * 			False otherwise.
	 */
	public boolean isOveridden() {
		return isOveridden;
	}
	
	/**
	 *  returns the status indicating whether the Feature has valid node license.
	 *  
	 * @return True if feature have valid node license.
	 * 			False otherwise
	 */
	public boolean isValidNode() {
		return isValidNode;
	}
	/**
	 *  set the status indicating whether the corresponding feature has valid license in a valid period.
	 *  
	 * @param startFlag 
	 * 				- if true corresponding feature has not a valid period.
	 * 				- if false corresponding feature has valid period.
	 */
	public void setBeforeStartDate(boolean startFlag){
		bStartFlag = startFlag;
	}
	/**
	 *  set the status indicating whether the corresponding product feature is in a position to be used
	 *  
	 * @param argCanRun 
	 * 				- if true can be used
	 * 				- if false corresponding product feature cannot be used.
	 */
	public void setCanRun(Boolean argCanRun) {
		canRun = argCanRun;
	}
	
	/**
	 *  sets the capacity of corresponding feature.
	 *  
	 * @param intCapacity 
	 * 				- capacity of the feature.
	 */
	public void setCapacity(long intCapacity) {
		this.intCapacity = intCapacity;
	}

	/**
	 * replaces the enabler list of this feature.
	 * @param argEnablerList - An enabler list.
	 */
	public void setEnablerList(List<Enabler> argEnablerList) {
		// Copies the elements so later changes to the argument list do not reach this feature; a
		// null argument throws before anything is added but after the clear.
		m_enablerList.clear();
		m_enablerList.addAll(argEnablerList);
	}

	public void setEnablingLicenseList(ArrayList<String> argEnablingLicenses) {
		enablingLicenses = argEnablingLicenses;
	}

	/**
	 *  sets the status indicating whether the feature exists in lock.
	 *  
	 * @param argExist 
	 * 				- if true corresponding feature exist in lock.
	 * 				- if false corresponding feature doesn't exist in lock.
	 */
	public void setExist(boolean argExist) {
		isExist = argExist;
	}
	
	/**
	 *  sets the status indicating whether the feature has expired.
	 *  
	 * @param argExpired 
	 * 				- if true corresponding feature license cannot be used.
	 * 				- if false it is a valid case.
	 */
	public void setExpired(boolean argExpired) {
		isExpired = argExpired;
	}
	
	/**
	 *  sets expiration date of corresponding feature.
	 *  
	 * @param lngExtExpDate 
	 * 				- expiration date of the feature.
	 */
	public void setExtExpiryDate(long lngExtExpDate) {
		this.lngExtExpDate = lngExtExpDate;
	}
	
	/**
	 *  sets start date of corresponding feature.
	 *  
	 * @param lngExtStartDate 
	 * 				- start date of the feature.
	 */
	public void setExtStartDate(long lngExtStartDate) {
		this.lngExtStartDate = lngExtStartDate;
	}
	
	/**
	 *  sets feature description for corresponding product feature object.
	 *  
	 * @param strFeatureDesc 
	 * 				- feature description string.
	 */
	public void setFeatureDescription(String strFeatureDesc) {
		strFeatureDescription = strFeatureDesc;
	}
	
	/**
	 *  sets ID for corresponding product feature object.
	 *  
	 * @param intFeatureID 
	 * 				- the feature ID.
	 */
	public void setFeatureID(int intFeatureID) {
		this.intFeatureID = intFeatureID;
	}
	
	/**
	 *  sets feature version for corresponding product feature object.
	 *  
	 * @param strFeatureVersion 
	 * 				- feature version string.
	 */
	public void setFeatureVersion(String strFeatureVersion) {
		this.strFeatureVersion = strFeatureVersion;
	}
	
	/**
	 *  sets remaining instant-on days for corresponding product feature object.
	 *  
	 * @param intIODaysRemaining
	 * 				- remaining instant-on days.
	 */
	public void setIODaysRemaining(int intIODaysRemaining){
		this.intIODaysRemaining = intIODaysRemaining;
	}
	
	/**
	 *  sets total number of instant-on days for corresponding product feature object.
	 *  
	 * @param intIODuration
	 * 				- total number of instant-on days.
	 */
	public void setIODuration(int intIODuration) {
		this.intIODuration = intIODuration;
	}

	/**
	 *  sets the start date of instant-on key for the feature.
	 *  
	 * @param lngIOStartDate 
	 * 				- start date of the instant-on key.
	 */
	public void setIOStartDate(long lngIOStartDate) {
		this.lngIOStartDate = lngIOStartDate;
	}
	
	/**
	 *  sets lock object for corresponding product feature object.
	 *  
	 * @param argLock 
	 * 				- a lock object.
	 */
	public void setLock(Lock argLock) {
		m_lock = argLock;
	}
	
	/**
	 *  sets the status indicating whether the Feature is overridden.
	 *  
	 * @param argOveridden 
	 * 				- if true corresponding feature is overridden.
	 * 				- if false corresponding feature isn't overridden.
	 */
	public void setOveridden(boolean argOveridden) {
		isOveridden = argOveridden;
	}
	
	/**
	 *  sets the status indicating whether the product feature has at least one valid node license.
	 *  
	 * @param argValidNode 
	 * 				- if true product feature has at least one valid node license.
	 * 				- if false product feature has no valid node license.
	 */
	public void setValidNode(boolean argValidNode) {
		isValidNode = argValidNode;
	}

	protected void setExpDate(Date argExpDate) {
		m_expDate = argExpDate;
	}
	
	/**
	 * returns the expiration date of the feature. if the date is set to negative value then it can be ignored.
	 *  
	 * @return the expiration date of the feature set.
	 */
	public long getExtExpiryTimeInMillis() {
		long time = getExtExpiryDate();
		return getTimeInMillis(time);
	}
	
	/**
	 *  used to covert time in seconds to  milliseconds if not eternal
	 *  
	 * @param argTimeInSec  - time in seconds
	 */
	private long getTimeInMillis(long argTimeInSec){
		long time = argTimeInSec;
		// 900703 is a sentinel that maps to -1 instead of being scaled; any other value is seconds
		// times 1000, e.g. 1700 gives 1700000, and -1 gives -1000.
		if(time == 900703)
			time = -1;
		else
			time = time * 1000;
		return time;
	}

	/**
	 * returns the start date of the Feature. if the date is set to negative value then it can be ignored.
	 *  
	 * @return the start date of the feature set.
	 */
	public long getExtStartTimeInMillis() {
		long time = getExtStartDate();
		return getTimeInMillis(time);
	}

	/**
	 * returns the instant on start date of the feature. if the date is set to negative value then it can be ignored.
	 *  
	 * @return the Instant on key Start date of the feature set.
	 */
	public long getIOStartTimeInMillis(){
		long time = getIOStartDate();
		return getTimeInMillis(time);
	}
	
	protected void setProductDefinition(ProductDefinition argProductDefinition) {
		m_productDefinition = argProductDefinition;
	}
	
	public void setCurrentValidLicense(List<License> argValidLicense){
		m_currentValidLicenseList = argValidLicense;
	}
	
	public List<License> getCurrentValidLicense(){
		return m_currentValidLicenseList;
	}



}
