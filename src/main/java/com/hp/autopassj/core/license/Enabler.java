/*
 * Holds one enabler's licenses, keyed by string, and derives the enabler's overall status from
 * them. A caller fills the map through the constructor, putLicense or setLicenseMap, then calls
 * evaluate with a product definition, lock and date. evaluate folds every license into one latest
 * start time, one earliest expiry, a node-validity flag, a before-start flag and an all-instant-on
 * flag with its start time, and stores them in the fields the getters read. The getters return
 * stale or default values until evaluate has run; evaluate itself never sets m_evaluated.
 */
package com.hp.autopassj.core.license;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.exception.license.LicenseValidationException;
import com.hp.autopassj.services.logger.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Enabler
{

    private boolean                isAllLicenseIO;
    private boolean                m_beforeStartDate;
    private String                 m_enablerID;
    private boolean                m_exists;
    private boolean                m_expired;
    private long                   m_expiryTime;
    /**
     * Stays -1 unless an evaluate run finds every license instant-on; an evaluate where any
     * license is not instant-on leaves the previous value in place.
     */
    private long                   m_instantOnStartTime        = -1;
    /**
     * Created once in the constructor and never replaced, so a reference returned by getLicenseMap
     * keeps tracking later puts and setLicenseMap calls.
     */
    private Map<String, License>   m_licenseMap;
    private long                   m_startTime;
    private boolean                m_validNode;
    protected boolean              m_evaluated;

    /** PACKAGE */
    private static final Package   PACKAGE                     = Enabler.class.getPackage();
    /** CLASS */
    private static final String    CLASS                       = Enabler.class.getName();
    /** LOG */
    private static final Logger    LOG                         = Logger.getLogger(CLASS);
    /** MESSAGES */
    private static final MessageImpl MESSAGES    = MessageFactory.getMessageSource(PACKAGE);

    /**
     * Passed to LicenseUtility for node validation and for the instant-on start-date check.
     */
    private String                 m_autopassGroup;
    
    ///////////////////////////////////////////////////////////////////
    //////////////// Constructors //////////////////////////
    ///////////////////////////////////////////////////////////////////
    public Enabler(String argEnablerID)
    {
        // With this constructor or the two-argument one, m_exists starts false until setExists is
        // called.
        this(argEnablerID,false,"AUTOPASS_DEFAULT_GROUP");
    }

    public Enabler(String argEnablerID,String argGroupName){
    	this(argEnablerID,false,argGroupName);
    }
    /**
     * Enabler
     * 
     * @param argEnablerID
     * @param argExists
     * @param argGroup
     */
    public Enabler(String argEnablerID, boolean argExists,String argGroup)
    {
        this.m_enablerID = argEnablerID;
        this.m_exists = argExists;
        this.m_licenseMap = new HashMap<>();
        this.m_autopassGroup = argGroup;
    }

    ///////////////////////////////////////////////////////////////////
    //////////////// Public Methods //////////////////////////
    ///////////////////////////////////////////////////////////////////
    /**
     * @return the enablerID
     */
    public String getEnablerID()
    {
        return m_enablerID;
    }

    public long getExpiryTime()
    {
        return this.m_expiryTime;
    }

    /**
     * @return the LicenseMap
     */
    public Map<String, License> getLicenseMap()
    {
        // Returns the live map, not a copy, so changes made through it are seen by the next
        // evaluate.
        return m_licenseMap;
    }

    /**
     * @return the m_exists
     */
    public boolean isExists()
    {
        return m_exists;
    }

    /**
     * @return the m_expired
     */
    public boolean isExpired()
    {
        return this.m_expired;
    }

    /**
     * Method to add a license xml
     * 
     * @param argKey
     *            - Key
     * @param argLicense
     *            - LICENSE
     * 
     */
    public void putLicense(String argKey, License argLicense)
    {
        this.m_licenseMap.put(argKey, argLicense);
    }

    /**
     * @param argEnablerID
     *            the enablerID to set
     */
    public void setEnablerID(String argEnablerID)
    {
        this.m_enablerID = argEnablerID;
    }

    /**
     * @param argExists
     */
    public void setExists(boolean argExists)
    {
        m_exists = argExists;
    }

    /**
     * Method to set a license Map
     * 
     * @param argLicenseMap
     */
    public void setLicenseMap(Map<String, License> argLicenseMap)
    {
        // Clears and refills the existing map instead of storing the argument, so the field keeps
        // its single instance.
        this.m_licenseMap.clear();
        this.m_licenseMap.putAll(argLicenseMap);
    }

    /**
     * Private method to return the long value of sGetExpiry Date
     * 
     * @param argLicense
     * @return long
     */
    private long getExpiryDate(License argLicense)
    {
        long lExpiryDate = argLicense.getExtExpiryDate();
        // This sentinel is turned into Long.MAX_VALUE so it can never be the minimum in evaluate.
        if (lExpiryDate == 900703L)
        {
            lExpiryDate = Long.MAX_VALUE;
        }
        return lExpiryDate;
    }

    /**
     * Private method to return the long value of the start time
     * 
     * @param argLicense
     * @return long
     */
    private long getStartTime(License argLicense)
    {
        return argLicense.getExtStartDate();
    }

    /**
     * Private method validates the given Node
     * 
     * @param argLicense
     * @param argProductDef
     * @param argLock
     * @return boolean
     */
    private boolean isValidNode(License argLicense, ProductDefinition argProductDef, Lock argLock)
    {
        boolean isValidNode = false;

        try
        {
            // Any LicenseValidationException is logged at debug level and the node is treated as
            // invalid.
            isValidNode = LicenseUtility.validateNode(argProductDef, argLock, argLicense,m_autopassGroup);
        }
        catch (LicenseValidationException e)
        {
            LOG.debug("isValidNode", MESSAGES.getMessage("exception.license.deviceID.lock.value.not.passed"));
        }

        return isValidNode;
    }

    /**
     * Private method checking that the license start date has been reached
     * 
     * @param argLicense
     * @param argDate
     * @return boolean
     */
    private boolean isWithinStartDate(License argLicense, Date argDate)
    {
        boolean hasValidStartDate = false;
        // Instant-on licenses use the group-aware start-date check; all other licenses use the
        // plain one.
        if (argLicense.isIOLicense())
        {
            if (LicenseUtility.validateStartDateForIO(argLicense, argDate,m_autopassGroup))
            {
                hasValidStartDate = true;
            }
        }
        else
        {
            if (LicenseUtility.validateStartDate(argLicense, argDate))
            {
                hasValidStartDate = true;
            }
        }
        return hasValidStartDate;
    }

    protected void evaluate(ProductDefinition argProductDef, Lock argLock, Date argDate)
    {
        // With an empty map the loop is skipped: start time becomes -1, expiry becomes 900703L and
        // not expired, node valid, not before start, all-instant-on true with start time -1.
        Set<String> enablerStringSet = this.m_licenseMap.keySet();
        long minExpiryTime = Long.MAX_VALUE;
        boolean isNodeValid = true;
        boolean isBeforeStartDate = false;
        boolean isAllLicenseInstantOn = true;
        long maxIOStartTime = -1;
        long ioStartTime = 0;
        long maxStartTime = -1;
        long startTime = 0;

        for (String enablerStr : enablerStringSet)
        {
            License license = this.m_licenseMap.get(enablerStr);

            startTime = getStartTime(license);
            if (maxStartTime < startTime)
            {
                maxStartTime = startTime;
            }

            long expiryTime = getExpiryDate(license);
            if (expiryTime < minExpiryTime)
            {
                minExpiryTime = expiryTime;
            }

            // Once one license fails node validation, the rest are not validated and the flag
            // stays false.
            if (isNodeValid)
            {
                isNodeValid = isValidNode(license, argProductDef, argLock);
            }

            // A single license whose start date is not yet reached marks the whole enabler as
            // before its start date.
            if (!isBeforeStartDate)
            {
                isBeforeStartDate = !isWithinStartDate(license, argDate);
            }

            // The license that first turns the flag false still adds its instant-on start date,
            // but that maximum is only stored when every license is instant-on.
            if (isAllLicenseInstantOn)
            {
                isAllLicenseInstantOn = license.isIOLicense();

                ioStartTime = license.getIOStartDate();
                if (maxIOStartTime < ioStartTime)
                {
                    maxIOStartTime = ioStartTime;
                }
            }

        }

        // The instant-on flag must be set before its start time is stored, because the start time
        // is kept only when the flag is true.
        this.setAllLicenseIO(isAllLicenseInstantOn);
        if (isAllLicenseInstantOn)
        {
            this.setInstantOnStartTime(maxIOStartTime);
        }

        this.setValidNode(isNodeValid);
        this.setBeforeStartDate(isBeforeStartDate);

        this.setStartTime(maxStartTime);

        // Long.MAX_VALUE here means no license had a real expiry: either the map was empty or
        // every license carried the 900703L sentinel.
        if (minExpiryTime != Long.MAX_VALUE)
        {
            this.m_expiryTime = minExpiryTime;
            // hasExpired reads m_expiryTime, not its argument, so this assignment must come first.
            // With expiry 1000 s and a date at 999,999 ms, 1,000,000 < 999,999 is false, so the
            // enabler is not expired.
            this.m_expired = this.hasExpired(m_expiryTime, argDate);
        }
        else
        {
            // Restores the sentinel so callers see the same value they would find on a
            // never-expiring license.
            this.m_expiryTime = 900703L;
            this.m_expired = false;
        }

    }

    /**
     * @param expirtyTimeInSec
     * @param argDate
     * @return true if the expiry time (in seconds) lies before the given date
     */
    private boolean hasExpired(long expirtyTimeInSec, Date argDate)
    {
        // Expiry is held in seconds and converted to milliseconds to compare with Date.getTime().
        return (this.m_expiryTime * 1000L) < argDate.getTime();
    }

    public long getInstantOnStartTime()
    {
        return this.m_instantOnStartTime;
    }

    public long getStartTime()
    {
        return this.m_startTime;
    }

    protected boolean isAllLicenseIO()
    {
        return isAllLicenseIO;
    }

    public boolean isBeforeStartDate()
    {
        return m_beforeStartDate;
    }

    protected boolean isEvaluated()
    {
        return this.m_evaluated;
    }

    public boolean isValidNode()
    {
        return this.m_validNode;
    }

    protected void setAllLicenseIO(boolean argIsAllLicenseIO)
    {
        this.isAllLicenseIO = argIsAllLicenseIO;
    }

    protected void setBeforeStartDate(boolean argBeforeStartDate)
    {
        this.m_beforeStartDate = argBeforeStartDate;
    }

    /**
     * Only this setter changes m_evaluated; evaluate neither reads nor writes it.
     */
    protected void setEvaluated(boolean argEvaluated)
    {
        this.m_evaluated = argEvaluated;
    }

    protected void setInstantOnStartTime(long argInstantOnStartTime)
    {
        this.m_instantOnStartTime = argInstantOnStartTime;
    }

    protected void setStartTime(long argStartTime)
    {
        this.m_startTime = argStartTime;
    }

    protected void setValidNode(boolean argValidNode)
    {
        this.m_validNode = argValidNode;
    }
}
