package com.hp.autopassj.core.license;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.FileUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.config.DefaultValues;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionCache;
import com.hp.autopassj.core.pdf.ProductDefinitionCacheFactory;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.trackingstore.ItemAccessor;
import com.hp.autopassj.core.trackingstore.registry.RegistryItemAccessor;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.services.crypto.HPCrypto;
import com.hp.autopassj.services.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ClockTamper {


    private static final Package PACKAGE = ClockTamper.class.getPackage();

    /** Error messages for the package */
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

    private static final String CLASS = ClockTamper.class.getName();

    static private final Logger LOG = Logger.getLogger(CLASS);

    private static String LAST_ACESS_TIME = "LicenseStoreLastAccessTime";
    
    private static boolean IS_WINDOWS = false;
    private static String OS_NAME = null;
	
    static {
    	OS_NAME = System.getProperty("os.name").toLowerCase();
        IS_WINDOWS = (OS_NAME.indexOf("windows") != -1);
    }
    
    private String m_autopassGroup = null;
    
    /**
     * Clock Tampering parameters
     */
    private String m_cryptoType = DefaultValues.getDefaultProductDefinitionCryptoType();
    private String m_lastAccessTimeKey = null;
    
    private ItemAccessor licStoreLastAccessTimePrefs = null;
    
    private static final String CLOCK_TAMPER_LICNESE_KEY = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><HPLicense><licenseVersion>1.0</licenseVersion><licenseID>4ef6a9ee-4d22-4277-aa99-d1c7c687f24a</licenseID><keyID>b75f4b8650d2fb951dbcdf815ea8083787d1eaff~f211abdfd4a9ef7f3e3143fe540cff378d8fd116</keyID><productInfo>iLAGwRX18S420rZy/09+1WcrRw87f65YFCbsOg52vOE=</productInfo><ltu>1</ltu><creation>02/12/2014T18:22:13+0530</creation><activation>02/12/2014T18:22:13+0530</activation><expiration type=\"com.hp.license.expirationValueType.date\">FOREVER</expiration><capacity uom=\"units\">1</capacity><validity>permanent</validity><origin><system>APSC</system><user>HPCLTP</user><purpose>ClockTamper</purpose></origin><constraints><lockList><lock type=\"com.hp.license.lockType.ipAddress\">*.*.*.*</lock><lock type=\"com.hp.license.lockType.deviceID\">any</lock><lock type=\"com.hp.license.lockType.hostName\">any</lock><lock type=\"com.hp.license.lockType.cloudID\">any</lock></lockList></constraints><description>HP Clock Tampering Explicit Feature</description><signature>fLpS6hjvniWhfLzL8QGUCCsofHtKtGh1n8UqGWi36gKIfYdlSpOyzKhEdHB4roo5Xz/Bsd+7hoK0OLjsMQLMXuss7DwQNn1Xnu/BN6xvRSCdDFfmfbY7NQ4e6GlK/AEP8/TSC7zUWT6Zs+hV3dNfUbTH6xVh2I8JOTxn1bS9VNN8eQ+vwmtkxzw8CK7rNK1Za8se43ywt5tyfPI2bgGX2nF59k67KouUxeprTxdC9F/uWUQVR9iw8/Brx/UIdGwds7Gxnf3i1+95aYFAJ7AwAbG7v9p1tPSDd/UFcVhnRl6/cLyoBx7Vn6VDz/6WEuPT8chnqioD3q/bNnL6fK175A==</signature></HPLicense>";
    
    public static final int CLOCK_TAMPER_FEATURE_ID = 11111;
    public static final String CLOCK_TAMPER_FEATURE_VERSION = "1";

    private File m_lsStoreProperties = null;

    public static boolean isClockTamperingTracked = false;
    private static boolean entriesExist = false;

    /**
     * A fair read/write lock guards the store across all instances, because the file and the
     * registry entry are shared by the whole process.
     */
    private static ReentrantReadWriteLock s_reentarantReadWriteLock = new ReentrantReadWriteLock(true);
    private static ReentrantReadWriteLock.ReadLock s_readLock  = s_reentarantReadWriteLock.readLock();
    private static ReentrantReadWriteLock.WriteLock s_writeLock = s_reentarantReadWriteLock.writeLock();
    /**
     * This holds the kind of lock taken by the most recent acquireLock call. It is shared across
     * all threads.
     */
    private static boolean s_isReadLock = false;
    /**
     * The grace period is in milliseconds. The default 600000 ms equals 10 minutes, and
     * setGracePeriod can replace it.
     */
    private long m_gracePeriod = 600000; // 10 minutes
    
    public ClockTamper(String argAutopassJGroup) throws LicenseStoreException {
    	this.m_autopassGroup = argAutopassJGroup;
    	init();
    }

    public void createClockTamperingKeys() throws LicenseStoreException {

            // entriesExist is static, so the store is set up at most once per class loader and not
            // once per instance.
            if (!entriesExist) {
                if (IS_WINDOWS){
                	// On Windows the last access time is kept in the registry.

                    try {
                        licStoreLastAccessTimePrefs = new RegistryItemAccessor("ccb0889197a159684d33ecc970d7b57593004781", HPCrypto.EncryptionMode.CLOCKTAMPERING);
                        LOG.info("LicenseStore", MESSAGES.getMessage("Clock.tampering.store.is.created.successfully"));
                        // The flag is set only after the accessor is built without error, so a
                        // failure leaves setup to be retried on the next call.
                        entriesExist = true;
                    }
                    catch (TrackingStoreAccessException trackingstore) {
                        LOG.error("LicenseStore.init()", "Tracking store error");
                        throw new LicenseStoreException(trackingstore.getAutopassJErrorDetails());
                    }
                }
                //If a non-windows platform create a file to store the last access time
                else {
                	LOG.info("LicenseStore",MESSAGES.getMessage("Clock.Tampering.is.enabled.in.NonWinodws.Creating.clocktampering.store"));
					String path = FileUtils.createMultipleFolders("/usr/share", "com.hp.autopass/", "lsstore.properties");
					if(path != null){
						LOG.info("LicenseStore.init()", MESSAGES.getFormattedMessage("The.file.is.created", path));

						m_lsStoreProperties = new File(path);

						// entriesExist is set only when a new file is created. If the file already
						// exists, setup runs again on the next call.
						if (!FileUtils.checkIfFileExists(path))
						{
							try
							{
								m_lsStoreProperties.createNewFile();
								entriesExist = true;
							}
							catch (IOException ioException)
							{
								LOG.error("LicenseStore.init()", ioException.toString());
							}
						}
					}
					else{
						// When the folder cannot be created, m_lsStoreProperties stays null. Reads
						// then return 0 and writes do nothing.
						LOG.info("LicenseStore.init()", "The file /usr/share/com.hp.autopass/lsstore.properties could not be created");
					}
                }
            }
    }

    private void init() throws LicenseStoreException
    {

        // create key for storing LastAccessTime
        try
        {
            // The registry key name is stored encrypted, and every get and put must use this same
            // encrypted form to find the value.
            m_lastAccessTimeKey = HPCrypto.encryptString(LAST_ACESS_TIME, HPCrypto.EncryptionMode.CLOCKTAMPERING);
        }
        catch (CryptoException argException)
        {
            LOG.debug("LicenseStore", MESSAGES.getMessage("exception.pdf.encryption.failed"), argException);
            throw new LicenseStoreException(7011, MESSAGES.getFormattedMessage("exception.pdf.encryption.failed", m_cryptoType));
        }
    }


    /**
     * <code>isClockTamperingEanabled</code> checks whether the product definition contains the clock tamper feature.
     * @param argProductDefinition
     * @return true if clock tampering is tracked
     */
    public boolean isClockTamperingEanabled(ProductDefinition argProductDefinition)
    {
        ProductDefinitionCacheFactory productDefinitionCacheFactory = ProductDefinitionCacheFactory.getInstance();
        ProductDefinitionCache productDefinitionCache = productDefinitionCacheFactory.getProductDefinitionCache(argProductDefinition);

        Feature feature = productDefinitionCache.getFeature(CLOCK_TAMPER_FEATURE_ID, CLOCK_TAMPER_FEATURE_VERSION);
        if (feature != null)
        {
            // This flag is static and is never reset here. Once any product definition contains
            // the feature, later calls return true for every product.
            isClockTamperingTracked = true;
        }
        return isClockTamperingTracked;
    }

    /**
     * <code>addClockTamperLicense</code> adds ClockTamper pseudo license to the list of licenses if not already present.
     * 
     * @param argLicList 
     *            - Collection of licenses to which the Pseudo License for Clock Tamper needs to be added
     * @throws InvalidLicenseException
     */

    public void addClockTamperLicense(List<License> argLicList) throws InvalidLicenseException {

        License clockTamperLicense = null;
        try {

            final String argLicenseKeyOrPath = CLOCK_TAMPER_LICNESE_KEY;
            int argLicenseStringOrFile = 0;

            clockTamperLicense = HPCrypto.decryptLicense(argLicenseKeyOrPath, argLicenseStringOrFile);
            boolean isLicPresent = false;

            for (License lic : argLicList) {

                // The loop stops at the first duplicate, so the pseudo license is added only when
                // no equal license is in the list.
                if (LicenseUtility.isDuplicateLicense(lic, clockTamperLicense)) {
                    isLicPresent = true;
                    break;
                }
                else {
                    isLicPresent = false;
                }
            }

            if (!isLicPresent)
                argLicList.add(clockTamperLicense);

        } catch (CryptoException argException) {
            // When decryption fails, clockTamperLicense is still null at this point.
            argLicList.add(clockTamperLicense);
        }
    }

    /**
	 * <code>checkIfMachineIsClockTampered</code> checks the CurrentDateTime with LicenseStore Last Access Time in Registry
	 * 			when it is Windows platform, if it is non-windows platform then it checks with the last access time in the file.
	 * If current DateTime is less than LicenseStoreLastAccessTime, then machine time is turned back
	 * else nothing Tampering.
	 * @return boolean True if machine time has been changed
	 * @throws LicenseStoreException
	 */
    public boolean checkIfMachineIsClockTampered() throws LicenseStoreException {
        boolean result = false;

        // Reading the stored time may also write it, when no valid value is found.
        final long lastAccessTimeInTicks = getLicenseStoreLastAccessTime();

        final Date currentAccessTime = new Date();
        final long currentAccessTimeInTicks = currentAccessTime.getTime();


        // A strict comparison is used, so a current time equal to the stored time does not count
        // as tampering. Any backward step, however small, does.
        if (currentAccessTimeInTicks < lastAccessTimeInTicks) {
            result = true;
        }

        return result;
    }

    /**
    * <code>checkIfExceedsGracePeriod</code> checks the CurrentDateTime with LicenseStore Last Access Time in Registry
    * 			when it is Windows platform, if it is non-windows platform then it checks with the last access time in the file.
    * If current DateTime plus the grace period is less than LicenseStoreLastAccessTime, then Grace period is exceeded and Clock Tampered Event is true 
    * else nothing Tampering.
    * @param notifyListeners whether the license handler gets a clock tampering notification
    * @return boolean True if Grace period is exceeded
    * @throws LicenseStoreException
    */

    public boolean checkIfExceedsGracePeriod(boolean notifyListeners) throws LicenseStoreException {
        boolean result = false;
        final long lastAccessTimeInTicks = getLicenseStoreLastAccessTime();

        final Date currentAccessTime = new Date();
        final long currentAccessTimeInTicks = currentAccessTime.getTime() + m_gracePeriod;


        // The grace period is added to the current time, so a clock set back by up to
        // m_gracePeriod milliseconds is tolerated. For example, with the default 600000 ms, a
        // clock that reads 5 minutes earlier than the stored time passes, and one that reads 15
        // minutes earlier fails.
        if (currentAccessTimeInTicks < lastAccessTimeInTicks) {
            result = true;
            if (notifyListeners) {
            	// The listener gets the stored last access time and the current clock reading, not
            	// the value with the grace period added.
            	ConfigurationManager.getConfiguration(m_autopassGroup).getLicenseHandler().clockTamperingNotification(new Date(lastAccessTimeInTicks), currentAccessTime);
            }
        }

        return result;

    }    

    
    /**
	* <code>getLicenseStoreLastAccessTime</code> is used if it is windows platform the last access time of the LicenseStore in Registry
    * 	if it is non windows platform then it gets the last access time from the file 
    * else if it has any errors then it updates that Time to Current Time.
    * @return LastAccessTime 
    * @throws LicenseStoreException
    */

    private long getLicenseStoreLastAccessTime() throws LicenseStoreException {

        long lastAccessTime = 0;
        String strEncryptedLastAccessTime = null;
        String strLastAccessTime = null;
        if (IS_WINDOWS){
        	//We store the LastAccessTime in registry in case of Windows OS
            try
            {
                if (licStoreLastAccessTimePrefs != null)
                    strEncryptedLastAccessTime = licStoreLastAccessTimePrefs.get(m_lastAccessTimeKey);
            }
            catch (TrackingStoreAccessException e)
            {
                LOG.debug("getLicenseStoreLastAccessTime", e.toString());
            }

            // A missing registry value, or no accessor at all, starts tracking from the current
            // time instead of reporting tampering.
            if (strEncryptedLastAccessTime == null)
                lastAccessTime = updateLicenseStoreLastAccessTime();
            else
            {   
                try
                {
                    strLastAccessTime = HPCrypto.decryptString(strEncryptedLastAccessTime, HPCrypto.EncryptionMode.CLOCKTAMPERING);
                    lastAccessTime = StringUtils.getLongValue(strLastAccessTime);
                }
                catch (CryptoException argException)
                {
                    // A stored value that cannot be decrypted is overwritten with the current
                    // time, so the check that follows compares against now.
                    lastAccessTime = updateLicenseStoreLastAccessTime();
                }
            }
        }
        //In case of non-windows systems we store the last access time in the lsstore.properties file under /usr/share/com.hp.autopass
        else{
        	lastAccessTime = getLastAccessTime();
        	// A zero or negative value covers a missing file, an unreadable or undecryptable entry
        	// and an empty file. Each of these resets the stored time to now, so the first check
        	// after a reset never reports tampering.
        	if(lastAccessTime <= 0){
        		lastAccessTime = updateLicenseStoreLastAccessTime();
        	}
        }
        
        return lastAccessTime;
    }

    /**
    * <code>updateLicenseStoreLastAccessTime</code> stores the current time as last access time
	* in the Registry in case of windows platform else in the file
    * @return LastAccessTime 
     * @throws LicenseStoreException 
    */
    public long updateLicenseStoreLastAccessTime() throws LicenseStoreException{

        // Update CurrentTime in license store
        long lastAccessTime = (new Date()).getTime();
        String strEncryptedLastAccessTime = null;
        try
        {
            strEncryptedLastAccessTime = HPCrypto.encryptString(String.valueOf(lastAccessTime), HPCrypto.EncryptionMode.CLOCKTAMPERING);
        }
        catch (CryptoException argException)
        {
            LOG.debug("updateLicenseStoreLastAccessTime", MESSAGES.getMessage("exception.pdf.encryption.failed"), argException);
            throw new LicenseStoreException(7011, MESSAGES.getFormattedMessage("exception.pdf.encryption.failed", m_cryptoType));
        }
        
        //In case of windows we store the LastAccessTime in registry.
        if (IS_WINDOWS){
        	try
        	{
        		// A failed registry write is only logged, and the caller still receives the new
        		// time.
        		licStoreLastAccessTimePrefs.put(m_lastAccessTimeKey, strEncryptedLastAccessTime);
        	}
        	catch (Exception e)
        	{
        		LOG.debug("updateLicenseStoreLastAccessTime", e.toString());
        	}
        }
        //In case of non-windows OS we update the same in the license store property file.
        else{
        	// File write failures are logged inside setLastAccessTime and are not passed on to the
        	// caller.
        	setLastAccessTime(strEncryptedLastAccessTime);
        }

        return lastAccessTime;

    }
    
    
    /**
    * <code>getLastAccessTime</code> method is used when access time is got from the file.
    * @return lastAccessTime 
    */

    private long getLastAccessTime() {

        RandomAccessFile raLicFile = null;
        FileChannel channel = null;
        long lastAccessTime = 0;
        FileLock fileLock = null;
        if (m_lsStoreProperties != null)
        {
        try {
            //lock datasource for reading
            acquireLock(true);
            raLicFile = new RandomAccessFile(m_lsStoreProperties, "r");

            channel = raLicFile.getChannel();
            
            fileLock = acquireFileLock(channel, true);

                //Read the file and decrypt the stored last access time
                String strInputLine = null;
                String strLastAccessTime = null;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] b = new byte[1024];

                // The file is read in 1024-byte chunks until end of file, so entries of any length
                // are handled.
                for (int count = raLicFile.read(b); count != -1; count = raLicFile.read(b))
                {
                    baos.write(b, 0, count);
                }

                // The whole file is read as one ASCII string and decrypted as a single value,
                // matching the single entry that setLastAccessTime writes.
                strInputLine = new String(baos.toString("ASCII"));

                if (strInputLine != null)
                {
                    try {
                        strLastAccessTime = HPCrypto.decryptString(strInputLine, HPCrypto.EncryptionMode.CLOCKTAMPERING);
                    } catch (CryptoException e) {
                        LOG.debug("getLastAccessTime", e.toString());
                    }
                    // If decryption failed, strLastAccessTime is still null here, and the result
                    // depends on how StringUtils.getLongValue treats null.
                    lastAccessTime = StringUtils.getLongValue(strLastAccessTime);
                }


            } catch (Exception ioException) {
                LOG.debug("getLastAccessTime", ioException.toString());

                //Read lastAccessTime as 0 as something went wrong, so, we will update the current time.

            } finally {//release all locks and close
            	releaseAllLocks(fileLock);
                if (raLicFile != null) {
                    try {
                        raLicFile.close();
                    } catch (IOException ioException) {
                        LOG.debug("getLastAccessTime", ioException.toString());
                    }
                }
        }
        }
			return lastAccessTime;
    }
    
    /**
	    * <code>setLastAccessTime</code> method is used when the access time is set into the file for non-winodws platforms.
    * @param strEncryptedLastAccessTime
    */

    private void setLastAccessTime(String strEncryptedLastAccessTime)
    {

        RandomAccessFile raLicFile = null;
        FileChannel channel = null;
        FileLock fileLock = null;
        
        if (m_lsStoreProperties != null)
        {
        	try
        	{
        		// lock datasource for writing, no other thread may read or write meanwhile
        		acquireLock(false);

        		// The "rws" mode makes each write reach the storage device before the call
        		// returns.
        		raLicFile = new RandomAccessFile(m_lsStoreProperties, "rws");
        		//move pointer to end of the file
        		raLicFile.seek(raLicFile.length());  

        		channel = raLicFile.getChannel();

        		fileLock = acquireFileLock(channel, false);

        		if (raLicFile.getChannel().isOpen())
        		{
        			// Encode the string into bytes using ASCII
        			String encoding = "ASCII";

        			Charset chset = Charset.forName(encoding);
        			// Characters that cannot be encoded in ASCII are replaced during encoding.
        			ByteBuffer bytBuf = chset.encode(strEncryptedLastAccessTime);

        			// Extract the bytes
        			byte[] bytArr = bytBuf.array();

        			//Reset the file to 0 bytes before writing
        			strEncryptedLastAccessTime = new String(bytArr);
        			// The file is truncated before each write, so it only ever holds one encrypted
        			// timestamp. The seek to the end above does not change where the write lands.
        			raLicFile.setLength(0);

        			//Write the encoded bytes into a file
        			raLicFile.write(strEncryptedLastAccessTime.getBytes());
        		}
        	}
        	catch (Exception ioException)
        	{
        		LOG.debug("setLastAccessTime", ioException.toString());
        	}
        	finally
        	{//release all locks and close
        		releaseAllLocks(fileLock);
        		if (raLicFile != null)
        		{
        			try
        			{
        				raLicFile.close();
        			}
        			catch (IOException ioException)
        			{
        				LOG.debug("setLastAccessTime", ioException.toString());
        			}
        		}
        	}
        }
    }
    
    
    /**
     * <code>acquireLock</code> will lock the cache for read/write accordingly
     */
    private static void acquireLock(boolean argReadLock)
    {

        if (argReadLock)
        {
            s_readLock.lock();
        }
        else
        {
            s_writeLock.lock();
        }
        // A single static flag records which of the two locks was taken last. releaseAllLocks uses
        // it to pick the lock to unlock, so acquire and release must stay paired in the same
        // method.
        s_isReadLock = argReadLock;

    }
    private FileLock acquireFileLock(FileChannel argFileChannel, boolean argReadLock) throws IOException
    {
        
    	LOG.info("acquireLock", MESSAGES.getFormattedMessage("File.lock.size.is", ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().getFileLockSize()));
        // The lock spans from byte 0 up to the configured lock size. A shared lock is used for
        // reads and an exclusive lock for writes.
        FileLock lock = argFileChannel.lock(0, ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().getFileLockSize(), argReadLock);

        if (argReadLock)
        {
            LOG.debug("acquireLock", MESSAGES.getMessage("Datasource.locked.for.Reading"));
        }
        else
        {
            LOG.debug("acquireLock", MESSAGES.getMessage("Datasource.locked.for.Reading writing"));
        }
        return lock;

    }
    /**
     * The file lock is released before the in-process lock. This keeps other threads out until the
     * file is free again.
     */
    private static void releaseAllLocks(FileLock arglock)
    {
        releaseLock(arglock);
        if (s_isReadLock)
        {
            s_readLock.unlock();
        }
        else
        {
            s_writeLock.unlock();
        }
    }
    /**
     * <code>releaseLock</code> method is used to release the file lock once either read/write is completed
     */
    private static void releaseLock(FileLock arglock)
    {
        if (arglock != null)
        {

            // The lock is released only if it is still valid, and errors while releasing are
            // ignored so that the in-process lock is still unlocked afterwards.
            if (arglock.isValid())
            {
                try {
                    arglock.release();
                } catch (IOException ioException) {

                }
            }
        }
    }
    
    
    /**
     * <code>removeClockTamperLicense</code> method is used to remove clockTamper pseudo license.
     * @param lics
     */
    public static void removeClockTamperLicense(List<License> lics,String argAutopassGroup) {
    	License clockTamperLicense = null ;
		try {
			clockTamperLicense = HPCrypto.decryptLicense(CLOCK_TAMPER_LICNESE_KEY, 0);


			// An iterator is used so that matching entries can be removed during the loop. Every
			// duplicate is removed, not only the first.
			for (Iterator<License> lstIter = lics.iterator(); lstIter.hasNext(); ) {
				License lic = lstIter.next();
				if (LicenseUtility.isDuplicateLicense(lic, clockTamperLicense)) {
					lstIter.remove();
				}
			}
		} catch (InvalidLicenseException argException) {

			argException.printStackTrace();
		} catch (CryptoException argException) {
			argException.printStackTrace();
		}
	}
    

    /**
     * <code>getClockTamperedLicenseKeys</code> returns the Licenses which got tampered. 
     * @param argProductContext
     * @return List<License>
     * @throws AutopassJException
     */
    public List<License> getClockTamperedLicenseKeys(String argProductContext,Lock argLock) throws AutopassJException {
        List<License> clockTamperedLicenseKeys = new ArrayList<License>();

        // Licenses are collected only when the clock went back and the step also goes beyond the
        // grace period. The second call passes false, so this path never sends a listener
        // notification.
        if (checkIfMachineIsClockTampered() && checkIfExceedsGracePeriod(false)) {
            ProductDefinitionCacheFactory productDefinitionCacheFactory = ProductDefinitionCacheFactory.getInstance();
            ProductDefinitionCache productDefinitionCache = productDefinitionCacheFactory.getProductDefinitionCache(argProductContext);
            List<Feature> clockTamperingFeatureList = productDefinitionCache.getClockTamperedEnabledFeatureList();
            if (clockTamperingFeatureList != null) {
                HashMap<String, License> allLicenses = LicenseUtility.getLicenses(productDefinitionCache.getProductDefinition(),m_autopassGroup);

                // Only features that the product definition marks as tracked for clock tampering
                // are considered, and of those only licenses that still pass validation.
                for (String key : allLicenses.keySet()) {
                    License license = allLicenses.get(key);
                    int featureID = license.getFeatureID();
                    String featureVersion = license.getFeatureVersion();
                    Feature licFeature = productDefinitionCache.getFeature(featureID, featureVersion);

                    if (clockTamperingFeatureList.contains(licFeature)) {
                        if (LicenseUtility.validate(productDefinitionCache.getProductDefinition(), license,argLock,m_autopassGroup)) {
                            clockTamperedLicenseKeys.add(license);
                        }
                    }

                }
            }
        }
        return clockTamperedLicenseKeys;

    }

    
    /**
     * Override the grace period following clock tamper.
     */
    public void setGracePeriod(long argGracePeriod) {
    	m_gracePeriod = argGracePeriod;
	}
}
