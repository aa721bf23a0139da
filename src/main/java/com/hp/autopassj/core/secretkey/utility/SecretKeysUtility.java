package com.hp.autopassj.core.secretkey.utility;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.common.util.Utilities;
import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.config.ConfigurationBean;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.builder.ProductDefinitionBuilder;
import com.hp.autopassj.core.secretkey.SecretKey;
import com.hp.autopassj.core.secretkey.SecretKeyAccessor;
import com.hp.autopassj.core.secretkey.SecretKeyConstants;
import com.hp.autopassj.core.secretkey.SecretKeyUtility;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.core.SecretKeyException;
import com.hp.autopassj.exception.core.SecretKeyNotValidException;
import com.hp.autopassj.exception.core.SecretKeyReadException;
import com.hp.autopassj.exception.core.SecretKeyWriteException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.services.crypto.HPCrypto;
import com.hp.autopassj.services.logger.Logger;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * Class SecretKeysUtility
 *
 * This utility provides interface to external application to verify, repair and remove secret keys for an
 * AUTOPass PDF. The application can be performed depending on the mode passed.
 *
 */
public class SecretKeysUtility
{
  /**
   * All log messages for this class are stored in <code>MESSAGES</code>.
   */
  static final private Package PACKAGE = SecretKeyFileAccess.class.getPackage();
  static final private String CLASS = SecretKeyFileAccess.class.getName();
  static final private MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
  static final private Logger LOG = Logger.getLogger(CLASS);

  /** To hold the files reading results */
  private int m_result = 0;

  /** SecretKey object to store the value in required fields */
  private SecretKey secKeyObj = null;

  // Default time elapsed value used when it is missing in all files
  private static int DEFAULT_TIME_ELAPSED = 0;

  // Hash Maps to hold the decrypted values from the secret key files
  private HashMap<String, String> hashMapFile1 =  null;
  private HashMap<String, String> hashMapFile2 =  null;
  private HashMap<String, String> hashMapFile3 =  null;

  // Arrays to hold the validity of the fields in secret key properties file
  private int[] validArray1 =  { -1, -1, -1, -1, -1 }; // -1 - invalide value, 0 - valid value
  private int[] validArray2 =  { -1, -1, -1, -1, -1 };
  private int[] validArray3 =  { -1, -1, -1, -1, -1 };

  // Product / Feature id, version encrypted string
  private String strEncKey = null;

  // Secret key reader object to read the secrete key files
  private SecretKeyReader seKeyReader = null;

  // Secret key accesser to read & write the secrete key object
  private SecretKeyAccessor secAccessor = null;

  // AutopassJ object to process the value from its Factory part
  private AutopassJ apj = null;

  // Values required for populating the secrete key object
  private String m_installDate = null;
  private String m_firstUseDate = null;
  private String m_lastUseDate = null;
  private int m_usedDayCount = -1;
  private int m_timeElapsed = -1;
  private int m_featureID;
  private String m_featureVersion = null;

  //group name of the PDF configuration in the autopassj configuration file
  private String m_groupName;

  /** File lock size */
  long m_fileLockSize;

  /**
   * Variable to hold the PDF configuration details from the property file
   */
  private ConfigurationBean m_configurationBean;

  /**
   * The following helper method creates the AutopassJ object,
   * Initialize processing the value from AutopassJ object
   * @param argGroupName - Group name of the PDF configuration in the autopassj configuration file
   * @param propObj - AUTOPassJ properties
   * @throws AutopassJException
   */
  public SecretKeysUtility(Properties propObj, String argGroupName) throws AutopassJException {

    m_groupName = argGroupName;
    // The configuration must be loaded before the accessor and file lock size are read from it,
    // and before encryptProductKey looks up this group.
    m_configurationBean = ConfigurationManager.getConfiguration(m_groupName);

    //get file access
    secAccessor = m_configurationBean.getSecretKeyStore().getSecretKeyAccessor();
    m_fileLockSize = m_configurationBean.getConfigurationManager().getFileLockSize();
    try {
      apj = new AutopassJ(propObj);
      // strEncKey is computed here so that the key is known as soon as the object exists. repair,
      // remove and check each recompute it before use.
      encryptProductKey();
    } catch(CryptoException cryptoExc) {
      // Crypto failures are rethrown as AutopassJException carrying the same error details.
      throw new AutopassJException( cryptoExc.getAutopassJErrorDetails() );
    }
  }

  /**
   * Creates the utility from an AUTOPassJ properties file
   * @param confFile - AUTOPassJ properties file
   * @param argGroupName - Group name of the PDF configuration in the autopassj configuration file
   * @throws AutopassJException
   */
  public SecretKeysUtility(String confFile, String argGroupName) throws AutopassJException {
    // Loads the properties file and delegates, so both constructors set up the same state.
    this( Utilities.getProperties(confFile), argGroupName);
  }

  /**
   * @see #SecretKeysUtility(Properties propObj, String argGroupName)
   */
  private void encryptProductKey() throws CryptoException, AutopassJException {

    // Declare name of the method for logging
    final String methodName = "encryptProductKey";

    // Gets the encryption type
    int enableCryptoType = ConfigurationManager.getConfiguration(m_groupName).getAutopassJConfigData().getEnableAutoPassCryptoType();
    String strSecretKey = ConfigurationManager.getConfiguration(m_groupName).getAutopassJConfigData().getSymmetricKey();
    ConfigurationManager.getConfiguration(m_groupName).getAutopassJConfigData().getPublicCertificate();
    String commonName = ConfigurationManager.getConfiguration(m_groupName).getAutopassJConfigData().getCommonName();

    // Processing of value from AutopassJ AutoPass PDF factory method
    ProductDefinitionBuilder pdfbuilder = new ProductDefinitionBuilder(apj.getProductDefinitionMode(),apj.getProductDefinitionPath(),apj.getProductDefinitionCryptoType());
    pdfbuilder.setCryptoType(enableCryptoType);
    ProductDefinition  prodDef =  pdfbuilder.buildProductDefintion();

    // Get the license from the AutopassJ factory
    List<String> ioFeatures;
    ioFeatures = prodDef.getIOPasswords();

    if (ioFeatures != null && ioFeatures.size() > 0) { //to avoid npe exception

      // Only the first IO password in the product definition is decrypted to obtain the feature ID
      // and version.
      String rawLicense = ioFeatures.get(0);

      //decrypt the License to get the FeatureID and Featureversion
      License licenseObj = null;
      // Uses the overload without a symmetric key and common name only when the key is blank and
      // no common name is configured. Otherwise both are passed to the decryption.
      if( StringUtils.isNullOrWhitespace(strSecretKey) && commonName == null ) {
        licenseObj = HPCrypto.decryptLicense( rawLicense, enableCryptoType );
      }
      else {
        licenseObj = HPCrypto.decryptLicense( rawLicense, enableCryptoType, strSecretKey , commonName );
      }
      m_featureID = licenseObj.getFeatureID();
      m_featureVersion = licenseObj.getFeatureVersion();

      // String to hold the key
      String strKey = "";
      // The lookup key is "featureID:featureVersion", for example "12:1.0". After encryption it is
      // the key under which this product's secret key is stored and read.
      strKey += m_featureID + ":" + m_featureVersion ;

      LOG.debug(methodName, MESSAGES.getMessage("info.InstantOn.Key.featureID.featureVersion"), strKey);

      strEncKey = HPCrypto.encryptString(strKey, HPCrypto.EncryptionMode.SECRETKEY);

    } else {
      // An empty or null IO password list makes every public operation fail here with error 7048,
      // and the product definition path is appended to the message.
      throw new SecretKeyException(7048 ,MESSAGES.getMessage("info.InstantOn.license.not.found.PDF") + apj.getProductDefinitionPath());
    }

  }

  /**
   * Update the secrete key object with the values
   *
   * @param iFieldId - Field Id of the valid value in the secrete files
   * @param strDecryptedValue - the actual vlaue stored in the file
   */
  private void populateSecretKey(int iFieldId, String strDecryptedValue) {

    // Declare name of the method for logging
    final String methodName = "populateSecretKey";

    LOG.debug(methodName, MESSAGES.getMessage("info.SecretKeyDecrypted.value") + strDecryptedValue);

    try {
      Calendar cal;
      // Field index mapping: 0 install date, 1 first use date, 2 last use date, 3 used day count,
      // 4 time elapsed. Indexes 0..4 also select entries of SecretKeyConstants.m_FieldIdentifiers.
      switch(iFieldId) {
        case 0:
          // Set the Install date
          cal = SecretKeyUtility.getDate(strDecryptedValue);
          m_installDate = strDecryptedValue;
          LOG.debug(methodName, MESSAGES.getMessage("info.InstallDate.secretKey") + cal);
          secKeyObj.setDateOfInstallation(cal);
          break;
        case 1:
          // Set first used date
          cal = SecretKeyUtility.getDate(strDecryptedValue);
          m_firstUseDate = strDecryptedValue;
          LOG.debug(methodName, MESSAGES.getMessage("info.FirstUseDate.secretKey") + cal);
          secKeyObj.setDateOfFirstUse(cal);
          break;
        case 2:
          // Set the last used date
          cal = SecretKeyUtility.getDate(strDecryptedValue);
          m_lastUseDate = strDecryptedValue;
          LOG.debug(methodName, MESSAGES.getMessage("info.lastUseDate.secretKey") + cal);
          secKeyObj.setDateOfLastUse(cal);
          break;
        case 3:
          // Set the days used
          LOG.debug(methodName, MESSAGES.getMessage("info.UsedDayCount.secretKey") + Integer.parseInt(strDecryptedValue));
          m_usedDayCount  = Integer.parseInt(strDecryptedValue);
          secKeyObj.setUsedDayCount(m_usedDayCount);
           break;
        case 4:
          LOG.debug(methodName, MESSAGES.getMessage("info.elapsedTime.secretKey") + Integer.parseInt(strDecryptedValue));
          m_timeElapsed  = Integer.parseInt(strDecryptedValue);
          secKeyObj.setTimeElapsed(m_timeElapsed);
          break;
        default:
          LOG.error(methodName,MESSAGES.getFormattedMessage("info.Invalid.SecretKey.field.Ignore.key", iFieldId));
          break;
      }
    } catch(AutopassJException apjException) {
      LOG.error(methodName, MESSAGES.getFormattedMessage("info.Invalid.SecretKey.field.Ignore.key", iFieldId));
    }
  }

  /**
   * Read the decrypted data from the secret key property files
   *
   * @throws AutopassJException
   */
  private void readSecretKeyFiles() throws AutopassJException {

    for (String strSecKeyFileName: SecretKeyConstants.m_KeyFileNames ) {
      HashMap<String, String> hashmap = null;

      // A fresh all -1 array is created for each file. A file that fails to read therefore ends
      // with a null map and no valid fields, and stale results from a previous file never carry
      // over.
      int[] validfieldArray =  { -1, -1, -1, -1, -1 };
      try {
        // Read the secret key file into hash map
        hashmap = seKeyReader.readSecretKeyFile(strEncKey,strSecKeyFileName, m_fileLockSize);

        // Check each and very field is valid value or not
        for ( int field = 0; field < 5; field++ ) {

          String decrypt =  hashmap.get(SecretKeyConstants.m_FieldIdentifiers.get(field));

          // If the value if not null then, it is a valid one
          if ( decrypt != null ) {
            validfieldArray[field] = 0;
          }
        }

      } catch (SecretKeyReadException secreadException) {
        // Continue reading the remaining secret key files
        LOG.debug("readFile",MESSAGES.getMessage("info.Continue.reading.files.valid"));
      }

      // Now based on the file name, the hash map and valid array are stored in the correct attributes.
      if ( SecretKeyConstants.m_KeyFileNames.get(0).compareToIgnoreCase(strSecKeyFileName) == 0 ) {
        hashMapFile1 = hashmap;
        validArray1 = validfieldArray;
      }
      else if ( SecretKeyConstants.m_KeyFileNames.get(1).compareToIgnoreCase(strSecKeyFileName) == 0 ) {
        hashMapFile2 = hashmap;
        validArray2 = validfieldArray;
      }
      else if ( SecretKeyConstants.m_KeyFileNames.get(2).compareToIgnoreCase(strSecKeyFileName) == 0 ) {
        hashMapFile3 = hashmap;
        validArray3 = validfieldArray;
      }
    }
  }

  /**
   * This function will check all the valid files one by one to return the install date.
   *
   * @return a String representation of date
   *
   * @see #computeInstallDate()
   */
  private String getIstallDate() {

    String installDate = null;

    // Check each and every file keys. Desired values may be present in any files.
    if ( validArray1[1] != -1 ) {
      installDate = hashMapFile1.get(SecretKeyConstants.m_FieldIdentifiers.get(1));
    }
    else if ( validArray2[1] != -1 ) {
      installDate = hashMapFile2.get(SecretKeyConstants.m_FieldIdentifiers.get(1));
    }
    else if ( validArray3[1] != -1 ){
      installDate = hashMapFile3.get(SecretKeyConstants.m_FieldIdentifiers.get(1));
    }
    else if ( validArray1[2] != -1 ) {
      installDate = hashMapFile1.get(SecretKeyConstants.m_FieldIdentifiers.get(2));
    }
    else if ( validArray2[2] != -1 ) {
      installDate = hashMapFile2.get(SecretKeyConstants.m_FieldIdentifiers.get(2));
    }
    else if ( validArray3[2] != -1 ){
      installDate = hashMapFile3.get(SecretKeyConstants.m_FieldIdentifiers.get(2));
    }

    return installDate;
  }

  /**
   * This function will compute InstallDate from the
   * FirstUseDate or, if that is not available, the LastUseDate
   * stored in the files
   *
   * @see #computeEmptyFields()
   */
  private void computeInstallDate() {
    String installDate = getIstallDate();

    if ( installDate != null) {
      populateSecretKey(0, installDate);
    }
  }

  /**
   * This function will check all the valid files one by one to return the UsedDayCount.
   *
   * @return a Integer value as UsedDayCount
   *
   * @see #computeFirstUseDate()
   * @see #computeLastUseDate()
   */
  private int getUsedDayCount() {
    // A value of -1 means no file holds a used day count, and callers test for exactly -1.
    int usedDayCount = -1;

    // Check each and every file keys. Desired values may be present in any files.
    if ( validArray1[3] != -1 ) {
      usedDayCount = Integer.parseInt(hashMapFile1.get(SecretKeyConstants.m_FieldIdentifiers.get(3)));
    }
    else if ( validArray2[3] != -1 ) {
      usedDayCount = Integer.parseInt(hashMapFile2.get(SecretKeyConstants.m_FieldIdentifiers.get(3)));
    }
    else if ( validArray3[3] != -1 ){
      usedDayCount = Integer.parseInt(hashMapFile3.get(SecretKeyConstants.m_FieldIdentifiers.get(3)));
    }

    return usedDayCount;
  }

  /**
   * This function will compute FirstUseDate from LastUseDate and usedDayCount
   *
   * @see #computeEmptyFields()
   */
  private void computeFirstUseDate() throws SecretKeyNotValidException {

    String lastUse = null;
    // Check each and every file keys. Desired values may be present in any files.
    if ( validArray1[2] != -1 ) {
      lastUse = hashMapFile1.get(SecretKeyConstants.m_FieldIdentifiers.get(2));
    }
    else if ( validArray2[2] != -1 ) {
      lastUse = hashMapFile2.get(SecretKeyConstants.m_FieldIdentifiers.get(2));
    }
    else if ( validArray3[2] != -1 ){
      lastUse = hashMapFile3.get(SecretKeyConstants.m_FieldIdentifiers.get(2));
    }

    // If lastUse value is available in any file
    if ( lastUse != null ) {
      // Check for valid usedDayCount value
      int usedDayCount = getUsedDayCount();

      // A day count is needed to derive the first use date. Without one, the last use date itself
      // is taken as the first use date.
      if ( usedDayCount != -1 ) {
        Calendar lastUseDate  = new GregorianCalendar();
        lastUseDate = SecretKeyUtility.getDate(lastUse);

        // Derive the first Used date
        lastUseDate.add(Calendar.DATE,-usedDayCount);

        secKeyObj.setDateOfFirstUse(lastUseDate);
      } else {
        // If usedDayCount value is also not available then populate with lastUse value
        populateSecretKey(1, lastUse);
      }
    } else {
      // With no last use date in any file, the first use date falls back to the install date set
      // earlier in the loop. If that is also missing, the field is left unset.
      if (  m_installDate != null ) {
        // If first and last used dates are not available then first used date will be the install date
        populateSecretKey(1, m_installDate);
      }
    }
  }

  /**
   * This function will compute LastUseDate from FirstUseDate and usedDayCount
   *
   * @see #computeEmptyFields()
   */
  private void computeLastUseDate() throws SecretKeyNotValidException {
    if ( m_firstUseDate != null ) {

      int usedDayCount = getUsedDayCount();

      // Check for valid usedDayCount value
      if ( usedDayCount != -1 ) {
        Calendar firstUseDate  = SecretKeyUtility.getDate(m_firstUseDate);

        // Derive the last Used date
        firstUseDate.add(Calendar.DATE,usedDayCount);

        secKeyObj.setDateOfLastUse(firstUseDate);
      } else {
        // If usedDayCount value is also not available then populate with firstUsedDate value
        populateSecretKey(2, m_firstUseDate);
      }
    } else {
      // With no first use date known, the last use date falls back to the install date. If that is
      // also missing, the field stays unset.
      if (  m_installDate != null) {
        // If used dates are not available then last used date will be the install date
        populateSecretKey(2, m_installDate);
      }
    }
  }

  /**
   * This function will compute UsedDayCount from FirstUseDate
   *
   *@param firstOrInstall - first used date or install used date
   *
   * @see #computeEmptyFields()
   */
  private void setUsedDayCount(String firstOrInstall) throws SecretKeyNotValidException {

    // Stays 0 when no last use date was read, so a key with only an install or first use date gets
    // zero used days.
    int usedDayCount = 0;

    Calendar firstUseDate  = SecretKeyUtility.getDate(firstOrInstall);

    // Check for last use date value
    if ( m_lastUseDate != null ) {
      Calendar lastUseDate  = SecretKeyUtility.getDate(m_lastUseDate);

      long firstUsemSeconds = firstUseDate.getTimeInMillis();
      long lasttUsemSeconds = lastUseDate.getTimeInMillis();

      // calculate the difference in days
      long diffmSeconds = lasttUsemSeconds - firstUsemSeconds;
      // Whole days between the two dates, truncated toward zero. For example, a first date of 1
      // Jan and a last date of 11 Jan differ by 864,000,000 ms, which divided by 86,400,000 gives
      // 10. A partial day is dropped, and a last date earlier than the first gives a negative
      // count.
      usedDayCount = (int) (diffmSeconds / (24 * 60 * 60 * 1000));
    }

    secKeyObj.setUsedDayCount(usedDayCount);
  }

  /**
   * This function will compute UsedDayCount from FirstUseDate/InstallDate
   *
   * @see #setUsedDayCount(String)
   * @see #computeEmptyFields()
   */
  private void computeUsedDayCount() throws SecretKeyNotValidException {

    // Check for first use date value
    if ( m_firstUseDate != null) {
      setUsedDayCount(m_firstUseDate);
    }
    else if ( m_installDate != null ) {
      setUsedDayCount(m_installDate);
    }
  }

  /**
   * This function will compute the missed fields of the Secret keys file
   *
   * @see #computeInstallDate()
   * @see #computeFirstUseDate()
   * @see #computeLastUseDate()
   * @see #computeUsedDayCount()
   * @see #computeEmptyFields()
   */
  private void computeMissingFields(int field) {

    try {
      // Check the valid values based on the index
      switch(field) {
        case 0:
          // If all the files does not contain given valid fields then install date must be calculated
          computeInstallDate();
          break;
        case 1:
          // If all the files does not contain given valid fields then first use date must be calculated
          computeFirstUseDate();
          break;
        case 2:
          // If all the files does not contain given valid fields then last use date must be calculated
          computeLastUseDate();
          break;
        case 3:
          computeUsedDayCount();
          break;
        case 4:
          // Time elapsed is never derived from the other fields. When no file has it, it is set to
          // DEFAULT_TIME_ELAPSED, which is 0.
          secKeyObj.setTimeElapsed(DEFAULT_TIME_ELAPSED);
          break;
        default:
          LOG.error("computeMissingFields",MESSAGES.getFormattedMessage("info.Invalid.SecretKey.field.Ignore.key", field));
          break;
      }
    } catch(AutopassJException apjexception) {
      LOG.error("computeMissingFields", MESSAGES.getFormattedMessage("info.Invalid.SecretKey.field.Ignore.key", field));
    }
  }

  /**
   * This function will compute the missed fields of the Secret keys file
   *
   * @throws SecretKeyReadException
   * @throws SecretKeyWriteException
   */
  private void computeEmptyFields() throws SecretKeyReadException, SecretKeyWriteException {

    // Fields are filled in index order 0..4, and the order matters. Field 0 sets m_installDate
    // before field 1 may fall back on it. Field 1 sets m_firstUseDate before field 2 derives from
    // it. Field 2 sets m_lastUseDate before field 3 computes the day count from it.
    for ( int field = 0; field < 5; field++ ) {
      // Check the valid vlaues based on the index
      if ( ( validArray1[field] != -1 ) && ( hashMapFile1 != null ) ) {
        populateSecretKey(field, hashMapFile1.get(SecretKeyConstants.m_FieldIdentifiers.get(field)));
      } else if (( validArray2[field] != -1 ) && ( hashMapFile2 != null )) {
        populateSecretKey(field, hashMapFile2.get(SecretKeyConstants.m_FieldIdentifiers.get(field)));
      } else if (( validArray3[field] != -1 ) && ( hashMapFile3 != null )) {
        populateSecretKey(field, hashMapFile3.get(SecretKeyConstants.m_FieldIdentifiers.get(field)));
      } else {
        computeMissingFields(field);
      }
    }

    // Write must be the computed values of the secrete keys
    HashMap<String, SecretKey> writemap = new HashMap<String, SecretKey>();
    // Exactly one entry is written, keyed by the encrypted product key, so it replaces the entry
    // that repair found invalid.
    writemap.put(strEncKey, secKeyObj);

    secAccessor.writeSecretKeyObject(writemap);
  }

  /**
   * This API will repair the Secret keys if they are invalid.
   *
   * @return an integer value will be set as 1 if Secret Keys page already available and valid.
   * @throws AutopassJException
   */
  public int repair() throws AutopassJException {
    // A new SecretKey is created on every repair call, so values populated by an earlier call are
    // not written again.
    secKeyObj = new SecretKey();

    // Declare name of the method for logging
    final String methodName = "repair";

    try {

      //get file access
      m_configurationBean = ConfigurationManager.getConfiguration(m_groupName);
      // A reset accessor is taken here, unlike remove and check, which use getSecretKeyAccessor.
      secAccessor = m_configurationBean.getSecretKeyStore().resetSecretKeyAccessor();
      seKeyReader = new SecretKeyReader();
      encryptProductKey();

      SecretKeyAccessor accessor = m_configurationBean.getSecretKeyStore().resetSecretKeyAccessor();
      HashMap<String, SecretKey> hmSecretKeys = accessor.readSecretKeyObject();

      SecretKey secretKeyObjRead = hmSecretKeys.get(strEncKey);

      // If not valid secret key, due to some reasons it is null, exception is thrown.
      if ( secretKeyObjRead == null ) {
        // A missing entry for this product's key is reported as error 7015 rather than being
        // repaired.
        throw new AutopassJException( 7015 , MESSAGES.getMessage("exception.secretkey.notfound"));
      }

      // To check whether secret key already present and valid or not
      if (! (secretKeyObjRead.isBIsValidSecretKey())) {
        LOG.debug(methodName, MESSAGES.getMessage("info.Keys.not.valid.read.all.Secret.key.files"));
        // Read the all possible values from the files
        readSecretKeyFiles();
        // Repair the values and populate
        LOG.debug(methodName, MESSAGES.getMessage("info.Compute.missing.fields"));
        computeEmptyFields();
        // 0 means the key was invalid and has been rewritten from the file values and computed
        // fields.
        m_result = 0;
      } else {
        m_result = 1;
      }

    }  catch(CryptoException cryptoExc) {
      throw new AutopassJException( cryptoExc.getAutopassJErrorDetails() );
    }

    return m_result;
  }

  /**
   * This API will remove the Secret keys if they are invalid.
   *
   * @return an integer value will be set as 1 if Secret Keys page already available and valid.
   * @throws AutopassJException
   */
  public int remove() throws AutopassJException {
    try {
      // Initilazids the class attributes
      encryptProductKey();

      SecretKeyAccessor accessor = ConfigurationManager.getConfiguration(m_groupName).getSecretKeyStore().getSecretKeyAccessor();
      HashMap<String, SecretKey> hmSecretKeys = accessor.readSecretKeyObject();

      SecretKey secretKeyObjRead = hmSecretKeys.get(strEncKey);

      // If not valid secret key, due to some reasons it is null, exception is thrown.
      if ( secretKeyObjRead == null ) {
        throw new AutopassJException( 7015 , MESSAGES.getMessage("exception.secretkey.notfound"));
      }

      // To check whether secret key already present and valid or not
      if (! (secretKeyObjRead.isBIsValidSecretKey())) {
        // Keys are removed only when invalid. A valid key is kept and 1 is returned.
        SecretKeyFileAccess.removeSecKeys(strEncKey, m_fileLockSize);
        m_result = 0;
      } else {
        m_result = 1;
      }
    }  catch(CryptoException cryptoExc) {
      throw new AutopassJException( cryptoExc.getAutopassJErrorDetails() );
    }

    return m_result;
  }

  /**
   * This API will check the status of the Secret keys.
   *
   * @return an integer value will be set as 1 if Secret Keys page already available and valid.
   * @throws AutopassJException
   */
  public int check() throws AutopassJException {
    try {
      // Initilazids the class attributes
      encryptProductKey();

      SecretKeyAccessor accessor = ConfigurationManager.getConfiguration(m_groupName).getSecretKeyStore().getSecretKeyAccessor();
      HashMap<String, SecretKey> hmSecretKeys = accessor.readSecretKeyObject();

      SecretKey secretKeyObjRead = hmSecretKeys.get(strEncKey);

      // If not valid secret key, due to some reasons it is null, exception is thrown.
      if ( secretKeyObjRead == null ) {
        throw new AutopassJException( 7015 , MESSAGES.getMessage("exception.secretkey.notfound"));
      }

      // To check whether secret key already present and valid or not
      if (! (secretKeyObjRead.isBIsValidSecretKey())) {
        // check never returns 0. An invalid key is reported by throwing error 7014, and a missing
        // key by throwing error 7015.
        throw new AutopassJException( 7014 , MESSAGES.getMessage("exception.invalid"));
      } else {
        m_result = 1;
      }
    }  catch(CryptoException cryptoExc) {
      throw new AutopassJException( cryptoExc.getAutopassJErrorDetails() );
    }

    return m_result;
  }

  /**
   * This function will display the usage of the options.
   *
   */
  public static void printUsage () {
    System.out.println ();
    System.out.println ("Invalid parameters");
    System.out.println ();
    System.out.println ("Usage :");
    System.out.println ("java com.hp.autopassj.core.secretkey.utility.SecretKeysUtility <Option> <AutopassJConfigFile>");
    System.out.println ();
    System.out.println ("<Option> :");
    System.out.println ("\t-check  : To check wheether Secret keys are valid");
    System.out.println ("\t-repair : To repair Secret keys if they are invalid");
    System.out.println ("\t-remove : To remove Secret keys if they are invalid");
    System.out.println ();
    System.out.println ("<AutopassJConfigFile> : AutopassJ configuration properties file");
  }

  /**
   * Command line entry point: <code>&lt;Option&gt; &lt;AutopassJConfigFile&gt;</code> with -check, -repair or
   * -remove; prints the result, or the usage for wrong arguments.
   */
  public static void main(String[] args) {
    if (args.length != 2 || !args[0].matches("-check|-repair|-remove")) {
      printUsage();
      System.exit(1);
    }
    int result = -1;
    AutopassJ autopassJ = null;
    try {
      Properties props = Utilities.getProperties(args[1]);
      // The constructor reads the group's configuration, so the group is set up first.
      autopassJ = new AutopassJ(props);
      SecretKeysUtility utility = new SecretKeysUtility(props, autopassJ.getAutopassGroup());
      result = args[0].equals("-check") ? utility.check() : args[0].equals("-repair") ? utility.repair() : utility.remove();
      System.out.println(args[0] + " : " + result);
    } catch (AutopassJException e) {
      System.out.println(e.getAutopassJErrorDetails().getErrorCode() + " : " + e.getAutopassJErrorDetails().getErrorMessage()
          + " : " + e.getAutopassJErrorDetails().getCustomMessage());
    }
    if (autopassJ != null) {
      autopassJ.exit();
    }
    // ends the threads the library started
    System.exit(result < 0 ? 1 : 0);
  }
}
