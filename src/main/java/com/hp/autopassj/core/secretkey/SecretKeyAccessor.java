package com.hp.autopassj.core.secretkey;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.SignatureCalculator;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.core.SecretKeyNotValidException;
import com.hp.autopassj.exception.core.SecretKeyReadException;
import com.hp.autopassj.exception.core.SecretKeyWriteException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.secretkey.SecretKeyStoreException;
import com.hp.autopassj.services.crypto.HPCrypto;
import com.hp.autopassj.services.logger.Logger;

import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * This class is respnsible for storing the secret key values - 
 * date of installation, 
 * date of first use, 
 * last use date, 
 * day cont and time elapsed in encrypted format 
 */
public class SecretKeyAccessor {
	
	/** Data source for secret key data */
	public static SecretKeyDataSource seckeyDS = null;
	
	/**
	 * Messages are looked up per package, so keys used below must exist in this package's message
	 * source.
	 */
	private static final Package PACKAGE = SecretKeyAccessor.class.getPackage();
	private static final String CLASS = SecretKeyAccessor.class.getName(); 
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static final Logger LOG = Logger.getLogger(CLASS);
	
	private String m_autopassGroup;
	/**
	 * Instantiates a new secret key accessor.
	 * 
	 * @param argSecretKeyDataSource
	 *            the SecretKey datasource
	 * @param argAutopassGroup
	 *            the autopass group whose configuration is used
	 * @throws CryptoException
	 *             if any crypto related exceptions occur
	 * @throws SecretKeyStoreException 
	 */
	public SecretKeyAccessor(SecretKeyDataSource argSecretKeyDataSource, String argAutopassGroup)
			throws CryptoException, SecretKeyStoreException {
			// The data source is static, so building a second accessor replaces the source for
			// every instance.
			seckeyDS = argSecretKeyDataSource;
			m_autopassGroup = argAutopassGroup;
	}

	/**
	 *
	 * This method is used to construct secret key objects by reading secret keys
	 * provided by respective secret key dataSource
	 *
	 *
	 * @return a map containing the product key identifier and its corresponding SecretKey 
	 * object or an empty map if no secret keys are found in any of the files
	 * @throws SecretKeyReadException
	 *
	 */

	public HashMap<String, SecretKey> readSecretKeyObject() throws SecretKeyReadException {

		//Map with product identifier as the key and the SecretKey object as the value
		HashMap<String,SecretKey> hmProductKeysSecKeyObjects = new HashMap<String,SecretKey>();

		//Collection to hold the product keys
		LinkedHashSet<String> lsetProductKeys = new LinkedHashSet<String>();

		String methodName = "readSecretKeyObject";

		boolean readStoreobj =false;
		
		//1st call- read the secret key file and fill the map with all entries from the file
		HashMap<String,String> hmSecretKeysValues = seckeyDS.readSecretKeys();

		//2nd call - prepare the collection for product keys based on the key/value pairs in the map
		lsetProductKeys = readProductKeys(hmSecretKeysValues);

		// Store the value for each field identifier
		String strEncryptedValue = null, strDecryptedValue = null, strValue = null, strtmpKVPair=null,strTmp=null;

		// Store the read and calculated values of check sum
		String sReadCheckSum = null, sCalculatedCheckSum = null;

		// One entry is expected per field identifier, and the loop index doubles as the
		// SEC_KEY_*_FIELD constant (0 to 4).
		int fieldIDlen = SecretKeyConstants.m_FieldIdentifiers.size();

		//SecretKeyStore Object
		SecretKeyStore secretKeyStore = ConfigurationManager.getConfiguration(m_autopassGroup).getSecretKeyStore();

		for(String strProductKey : lsetProductKeys){

			SecretKey objSecretKey = new SecretKey();

			LOG.debug(methodName, MESSAGES.getFormattedMessage("info.Reading.SecretKey.info.ProductKey", strProductKey));

			//Read secret keys from file - read all the five key/value pairs
			for (int field = 0; field < fieldIDlen; field++) {

				LOG.debug(methodName, MESSAGES.getFormattedMessage("Field.Identifiers", SecretKeyConstants.m_FieldIdentifiers.get(field)));

				if (!hmSecretKeysValues.isEmpty()) {
					// Checking whether key exists and getting respective value
					// from map
					strEncryptedValue = hmSecretKeysValues.get(strProductKey+ SecretKeyConstants.m_FieldIdentifiers.get(field));
				}

				// Reading stops at the first bad field, so later fields keep their SecretKey
				// defaults.
				if (strEncryptedValue == null) {

					LOG.debug(methodName, MESSAGES.getMessage("info.Missing.value.key"));

					objSecretKey.setBIsValidSecretKey(false);
					break;
				}
				int index = -1;
				index = strEncryptedValue.indexOf(SecretKeyConstants.CHKSUM_DELIM);
				if (index == -1) {

					LOG.debug(methodName,MESSAGES.getFormattedMessage("info.Invalid.tokens", strEncryptedValue));

					objSecretKey.setBIsValidSecretKey(false);
					break;
				}

				strValue = strEncryptedValue.substring(0, index);

				// Read Check sum from file
				index = index	+ SecretKeyConstants.CHKSUM_DELIM.length();
				// Layout written by writeSecretKeyObject is encrypted + ":*:" + "0X%X" + checksum.
				// Skipping the 4-character "0X%X" literal leaves the bare checksum; for example,
				// "ab:*:0X%X1F" gives index 5 and a checksum of "1F".
				strTmp = strEncryptedValue.substring(index+2);
				LOG.debug(methodName,MESSAGES.getFormattedMessage("info.Checksum.Value.Key", strTmp));
				sReadCheckSum = strEncryptedValue.substring(index+4);

				// Prepare 'Key,Value' pair
				strtmpKVPair = strProductKey+SecretKeyConstants.m_FieldIdentifiers.get(field)+ SecretKeyConstants.KEY_VAL_DELIM	+ strValue;

				// Calculate the signature
				try {
					sCalculatedCheckSum = SignatureCalculator.signature(strtmpKVPair);
				} catch (NoSuchAlgorithmException argException) {
					argException.printStackTrace();
				}

				LOG.debug(methodName,MESSAGES.getFormattedMessage("info.Checksum.Value.Calculated", sReadCheckSum));

				// Compare both checksums
				if (sCalculatedCheckSum.equals(sReadCheckSum))
				{
					try {
						// Decrypt the string value [in turn the 'ecnrypted value']
						strDecryptedValue = HPCrypto.decryptString(strValue,HPCrypto.EncryptionMode.SECRETKEY);
						// Field 3 is the used day count. When the store reports a match for it,
						// the remaining fields are skipped and the store's object is used instead.
						if(field==3 && secretKeyStore !=null)
						{
							if(!StringUtils.isNullOrWhitespace(strDecryptedValue))
							{
								int usedDayCountFile = Integer.parseInt(strDecryptedValue);
								if(secretKeyStore.comparewithStore(strProductKey, usedDayCountFile))
								{
									readStoreobj = true;
									break;
								}

							}
						}
						populateSecretKey(field,strDecryptedValue,objSecretKey);
					} catch (CryptoException excCrypto) {
						LOG.error(methodName,	MESSAGES.getFormattedMessage("info.Decryption.Failed.key",strValue));
						objSecretKey.setBIsValidSecretKey(false);
						break;
					} catch (SecretKeyNotValidException excSecKeyNotValid) {
						objSecretKey.setBIsValidSecretKey(false);
						break;
					}
				}	
				else {
					LOG.error(methodName, MESSAGES.getMessage("info.Checksum.doesnt.Key.tampered.product"));
					objSecretKey.setBIsValidSecretKey(false);
					break;
				}
			}

			// Reset per product so that one store hit does not carry over to the next product.
			if(readStoreobj){
				objSecretKey = secretKeyStore.getStoreSecKeyObject(strProductKey);
				readStoreobj =false;
			}



			hmProductKeysSecKeyObjects.put(strProductKey, objSecretKey);

			
		}


		return hmProductKeysSecKeyObjects;

	}

	/**
	 *
	 * This method is used to extract product keys from the key/value map
	 * provided by respective secret key dataSource and returns the collection of product keys
	 *
	 *
	 * @return a collection containing the product keys
	 *
	 */

	private LinkedHashSet<String> readProductKeys(HashMap<String,String> hmSecretKeyValue) {	

		//Iterator over the key set of the key/value pair 
		Iterator<String> itKeys = hmSecretKeyValue.keySet().iterator();
		//local variable to hold the current product key in the loop
		String strKeywithFieldName=null, strProductKey=null;
		//index where the field identifier begins
		int iIndex = -1;
		LinkedHashSet<String> lsetProductKeys = new LinkedHashSet<String>();

		//flag to test valid key/value pair
		boolean bFound = false;

		String methodName = "readProductKeys";



		while(itKeys.hasNext()){

			strKeywithFieldName = itKeys.next();

			//Debug statements
			LOG.debug(methodName,"Key: "+strKeywithFieldName);
			
			for(String ele: lsetProductKeys){

				if(strKeywithFieldName.contains(ele)){
					
					break;
				}
			}

			bFound = false;

			//Strip of the field identifier and store only the product key associated with the key/value pair
			for(int i =0; i<5; i++ ){

				// Only the first 5 identifiers are tried, which must stay in step with
				// m_FieldIdentifiers.
				iIndex = strKeywithFieldName.indexOf(SecretKeyConstants.m_FieldIdentifiers.get(i));


				//No match for this field identifier; try the next one
				if(iIndex  == -1){
					continue;
				}
				//Found a match
				else{
					bFound = true;
					//Subtract the field identifier and store the product key in local variable
					strProductKey = strKeywithFieldName.substring(0, iIndex);
					//Debug statement
					LOG.debug(methodName, MESSAGES.getFormattedMessage("info.ProductKey", strProductKey));

					//check if the product key is already present
					if(!lsetProductKeys.contains(strProductKey)){
						//A new product key; store it in the set
						lsetProductKeys.add(strProductKey);
					}
					//Breakout of for loop
					break;
				}
			}
			//If no match for any of the 5 field identifiers log error and move next
			if(!bFound){

				LOG.error(methodName,MESSAGES.getMessage("Invalid.Secret.Key"),MESSAGES.getFormattedMessage("info.Invalid.Secret.Key.entry", strKeywithFieldName));
			}
		}	
		return lsetProductKeys;
	}

	/**
	 * 
	 * This method is used to store the secret key objects for every product
	 * This method takes care of writing the secret keys for a single product
	 * It takes individual properties to prepare key/value pair to be written
	 * To the end file.
	 * 
	 * The method does the following: 
	 * 1. Prepare the key by concatenating product key with corresponding field 
	 * identifiers. 
	 * 2. Encrypt the values implicitly and prepare the 'Key, Value' pair 
	 * 3. Calculate the signature for 'Key, Value' pair 
	 * 4. Create a new entry by appending the signature to the secret key 
	 * 5. Put it to collection
	 * 
	 * 
	 * @param hmProductkeySecKeyObjs
	 *            - HashMap containing the product keys as keys and the secret key objects as corresponding values
	 * @throws SecretKeyWriteException
	 * @throws SecretKeyReadException
	 */

	public void writeSecretKeyObject(HashMap<String, SecretKey> hmProductkeySecKeyObjs) throws SecretKeyWriteException, SecretKeyReadException {

		//Iterator to the product keys in the map
		Iterator<String> itProductKeys = hmProductkeySecKeyObjs.keySet().iterator();

		//Local variable to hold the current product key in the loop
		String strProductKey = null;

		//Local variable to hold the current key to be written to the file
		String strKey = null;

		//Local variable to hold the decrypted value of corresponding field 
		String strDecValue = null;

		//Local variable to hold the encrypted value of corresponding field
		String strEncValue = null;

		//Local variable to hold the value written for the current key
		String strValue = null;

		//Local key/value to hold the key/value pair to be written to the file
		HashMap<String, String> hmSecKeysValues = new HashMap<String, String>();

		//Local string to hold the calculated check sum
		String sCheckSum = null;

		String methodName = "writeSecretKeyObject";

		// Local map to keep the key/object pairs read from file
		HashMap<String,SecretKey> hmSecretKeys = null;

		//Read all the secret keys from the file
		hmSecretKeys = readSecretKeyObject();
		
		//Iterate through the key set for every product and write the corresponding secret key objects (read and current) to the file
		while(itProductKeys.hasNext()){

			//Read the current product key
			strProductKey = itProductKeys.next();

			// Get the secretKey object representing the corresponding product
			// key from the input map
			SecretKey objSecretKey = hmProductkeySecKeyObjs.get(strProductKey);

			//Check if the secret key object related to the product key is invalid (given by tha caller of the method)
			if (!objSecretKey.isBIsValidSecretKey()) {
				continue;
			}

			// Read the secret key object from the file
			SecretKey secretKeyObjRead = hmSecretKeys.get(strProductKey);
			if (secretKeyObjRead != null) {
				int memUsedDayCount = objSecretKey.getUsedDayCount();
				int readUsedDayCount = secretKeyObjRead.getUsedDayCount();
				// Do not overwrite a higher used day count read from the file
				if (memUsedDayCount < readUsedDayCount) {
					continue;
				}
			}

			LOG.debug(methodName, MESSAGES.getFormattedMessage("info.Writing.Secret.Keys.for.Product", strProductKey));

			try {

				for (int i = 0; i < SecretKeyConstants.m_FieldIdentifiers.size(); i++) {

					//Append the product key to the corresponding field identifier from the list
					strKey = strProductKey+SecretKeyConstants.m_FieldIdentifiers.get(i);

					LOG.debug(methodName, MESSAGES.getFormattedMessage("Field.Identifiers", SecretKeyConstants.m_FieldIdentifiers.get(i)));

					strDecValue = retreiveFieldInfo(i, objSecretKey);

					//Encrypt the field value using HPCrypto encrypt method
					strEncValue = HPCrypto.encryptString(strDecValue,HPCrypto.EncryptionMode.SECRETKEY);

					//Prepare the Key and Value for check sum calcultaion [Key, Encrypted Value]
					strValue = strKey  + SecretKeyConstants.KEY_VAL_DELIM	+ strEncValue;

					//Compute signature of Key,Value string
					sCheckSum = SignatureCalculator.signature(strValue);

					//Now append the check sum to the above string for  identity purpose
					strValue = strEncValue + SecretKeyConstants.CHKSUM_DELIM+"0X%X"+sCheckSum;

					//Debug statement
					LOG.debug(methodName,"-------- Checksum: 0X%X"+sCheckSum);

					//Store the key,value pair in the map for writing to the file
					hmSecKeysValues.put(strKey, strValue);
				}
			} catch (Exception e) {
				// If any field fails, the rest of that product's fields are skipped. Fields
				// already put into the map for it are still written.
				LOG.error(methodName, MESSAGES.getFormattedMessage("info.Encryption.Failed.key",strDecValue), e.getMessage());
			}
		}

		if (hmSecKeysValues.size() > 0) {
			seckeyDS.writeSecretKeys(hmSecKeysValues);
		}
	}

	/**
	 * This method is used to retrieve the field values of the secret key
	 * object on the basis of the field identifier
	 * 
	 * @param iField
	 *            - corresponding field identifier from character sequence
	 * @param objSecretKey
	 *            - corresponding secretKey object whose field values are to be
	 *            retrieved
	 * @return String - retrieved field value
	 * @throws SecretKeyNotValidException
	 */
	private String retreiveFieldInfo(int iField, SecretKey objSecretKey) throws SecretKeyNotValidException {
		String strTemp = null;
		int iTemp = -1;
		String methodName = "retreiveFieldInfo";
		Calendar calDate = null;

		switch (iField) {

		/** This case is executed for installation date retrieval */
		case SecretKeyConstants.SEC_KEY_INST_FIELD:

			// This call also zeroes the time fields on the caller's object.
			calDate = objSecretKey.getDateOfInstallation();
			strTemp = SecretKeyUtility.getDateString(calDate);
			LOG.debug(methodName, MESSAGES.getFormattedMessage("info.installDate.secretKey", strTemp));
			break;

			/** This case is executed for first use date retrieval */
		case SecretKeyConstants.SEC_KEY_FIRSTUSE_FIELD:

			calDate = objSecretKey.getDateOfFirstUse();
			strTemp = SecretKeyUtility.getDateString(calDate);
			LOG.debug(methodName, MESSAGES.getFormattedMessage("info.firstuseDate.secretKey", strTemp));
			break;

			/** This case is executed for last use date retrieval */
		case SecretKeyConstants.SEC_KEY_LASTUSE_FIELD:

			calDate = objSecretKey.getDateOfLastUse();
			strTemp = SecretKeyUtility.getDateString(calDate);
			LOG.debug(methodName, MESSAGES.getFormattedMessage("info.lastuseDate.secretKey", strTemp));
			break;

			/** This case is executed for usedDay count retrieval */
		case SecretKeyConstants.SEC_KEY_USEDDAYCOUNT_FIELD:

			iTemp = objSecretKey.getUsedDayCount();
			strTemp = String.valueOf(iTemp);
			LOG.debug(methodName,	MESSAGES.getFormattedMessage("info.usedDayCount.secretKey", Integer.valueOf(iTemp)));
			break;

			/** This case is executed for elapsed time retrieval */
		case SecretKeyConstants.SEC_KEY_TIMEELAPSED_FIELD:

			iTemp = objSecretKey.getTimeElapsed();
			strTemp = String.valueOf(iTemp);
			LOG.debug(methodName,	MESSAGES.getFormattedMessage("info.elapsed.secretKey",	Integer.valueOf(iTemp)));
			break;

		default:

			throw new SecretKeyNotValidException(MESSAGES.getFormattedMessage("info.Invalid.token.Secretkey.doesnt.contain.token",	Integer.valueOf(iField)));

		}

		return strTemp;
	}

	/**
	 * This method is used to populate the corresponding secret key objects
	 * through retrieved field values from secret keys while reading
	 * 
	 * @param iFieldId
	 *            - corresponding field id for which value is to be populated
	 * @param strDecryptedValue
	 *            - value of particular key which is to be populated
	 * @param objSecretKey
	 *            - the corresponding secret key object for which field values
	 *            are to be populated
	 * @throws SecretKeyNotValidException
	 * 
	 */
	private void populateSecretKey(int iFieldId, String strDecryptedValue, SecretKey objSecretKey) throws SecretKeyNotValidException {

		// Maps a field index back onto the SecretKey. An index outside 0 to 4 throws, and the
		// reader treats that as an invalid key. A non-numeric count throws NumberFormatException,
		// which is not caught in the reader.
		Calendar cal = null;
		String methodName = "populateSecretKey";

		LOG.debug(methodName, MESSAGES.getFormattedMessage("info.SecretKeyDecrypted.value", strDecryptedValue));

		switch (iFieldId) {

		case SecretKeyConstants.SEC_KEY_INST_FIELD:

			cal = SecretKeyUtility.getDate(strDecryptedValue);
			LOG.debug(methodName, MESSAGES.getFormattedMessage("info.InstallDate.from.secretKey", cal));
			objSecretKey.setDateOfInstallation(cal);
			break;

		case SecretKeyConstants.SEC_KEY_FIRSTUSE_FIELD:
			cal = SecretKeyUtility.getDate(strDecryptedValue);
			LOG.debug(methodName, MESSAGES.getFormattedMessage("info.FirstUseDate.from.secretKey", cal));
			objSecretKey.setDateOfFirstUse(cal);
			break;

		case SecretKeyConstants.SEC_KEY_LASTUSE_FIELD:

			cal = SecretKeyUtility.getUTCDate(strDecryptedValue);
			LOG.debug(methodName, MESSAGES.getFormattedMessage("info.lastUseDate.from.secretKey", cal));
			objSecretKey.setDateOfLastUse(cal);
			break;

		case SecretKeyConstants.SEC_KEY_USEDDAYCOUNT_FIELD:

			LOG.debug(methodName, MESSAGES.getFormattedMessage("info.UsedDayCount.from.secretKey", Integer.parseInt(strDecryptedValue)));
			objSecretKey.setUsedDayCount(Integer.parseInt(strDecryptedValue));
			break;

		case SecretKeyConstants.SEC_KEY_TIMEELAPSED_FIELD:

			LOG.debug(methodName, MESSAGES.getFormattedMessage("info.elapsedTime.from.secretKey", Integer.parseInt(strDecryptedValue)));
			objSecretKey.setTimeElapsed(Integer.parseInt(strDecryptedValue));
			break;

		default:
			LOG.error(methodName, MESSAGES.getFormattedMessage("infoInvalid.ScretKey.field.Ignore.key", Integer.valueOf(iFieldId)));

			throw new SecretKeyNotValidException("Invalid SecretKey field");
		}

	}

	/**
	 * deletes secret key store.
	 * 
	 * @throws AutopassJException
	 *             if any thing goes wrong while deleting the file
	 */
	public void deleteSecretKeys() throws AutopassJException {
		seckeyDS.deleteSecretKeys();
	}
}
