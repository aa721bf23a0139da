package com.hp.autopassj.core.secretkey.utility;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.SignatureCalculator;
import com.hp.autopassj.core.secretkey.SecretKeyConstants;
import com.hp.autopassj.exception.core.SecretKeyReadException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.services.crypto.HPCrypto;
import com.hp.autopassj.services.logger.Logger;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.zip.CRC32;

/**
 * Turns the stored "key,value:*:checksum" entries of one product into decrypted field values.
 */
public class SecretKeyReader {
	SecretKeyFileAccess seckeyFileAccess = null;

	private static final Package PACKAGE = SecretKeyReader.class.getPackage();
	private static final String CLASS = SecretKeyReader.class.getName();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static final Logger LOG = Logger.getLogger(CLASS);

	/**
	 * Constructor for the SecretKeyReader
	 * 
	 * @throws CryptoException
	 */

	public SecretKeyReader() throws CryptoException {
	}

	/**
	 * Reads the SecretKeyFile and decrypts the values of all field identifiers
	 * of the given product key
	 * 
	 * @return HashMap<String, String> {Maps every field identifier to its
	 *         decrypted value or NULL. Invalid entries will be set to NULL}
	 * @throws SecretKeyReadException
	 */
	public HashMap<String, String> readSecretKeyFile(String strProductKey, String fileName, long argFileLockSize) throws SecretKeyReadException {
		// Holds one entry for every field identifier, with null for any field that is missing,
		// malformed, fails the checksum or fails to decrypt.
		HashMap<String, String> hmProductKeysSecKeyObjects = new HashMap<String, String>();
		final String methodName = "readSecretKeyFile";

		HashMap<String, String> hmSecretKeysValues = SecretKeyFileAccess.readSecretKeys(fileName, argFileLockSize);

		String strEncryptedValue = null;
		String strDecryptedValue = null;
		String strValue = null;
		String strtmpKVPair = null;
		String strTmp = null;

		// Following two variables are used for calculating theChecksum
		String sReadCheckSum = null;
		String sCalculatedCheckSum = null;
		int fieldIDlen = SecretKeyConstants.m_FieldIdentifiers.size();
		LOG.debug(methodName, MESSAGES.getMessage("info.Reading.SecretKey.ProductKey") + strProductKey);
		LOG.debug(methodName, MESSAGES.getMessage("ingo.Reading.SecretKey.file") + fileName);
		for (int field = 0; field < fieldIDlen; field++) {
			LOG.debug(methodName, "Field Identifiers: " + SecretKeyConstants.m_FieldIdentifiers.get(field));

			if (!hmSecretKeysValues.isEmpty()) {
				// The file key is the product key directly followed by the field identifier, with
				// no separator.
				strEncryptedValue = hmSecretKeysValues.get(strProductKey + SecretKeyConstants.m_FieldIdentifiers.get(field));
			}
			// If no value is found we continue and store null value
			if (strEncryptedValue == null) {
				LOG.debug(methodName, MESSAGES.getMessage("info.Missing.value.key.continue.read.valid.data"));
				hmProductKeysSecKeyObjects.put(SecretKeyConstants.m_FieldIdentifiers.get(field), null);
			} else {
				int index = -1;

				// ":*:" separates the encrypted value from its checksum. Only the first occurrence
				// counts.
				index = strEncryptedValue.indexOf(":*:");
				if (index == -1) {
					LOG.debug(methodName, MESSAGES.getMessage("info.Invalid.tokens.secret.key.CheckSum.delim.missing") + strEncryptedValue);
					LOG.debug(methodName, MESSAGES.getMessage("info.continue.other.fields.valid.data"));
					hmProductKeysSecKeyObjects.put(SecretKeyConstants.m_FieldIdentifiers.get(field), null);
					continue;
				} else {
					strValue = strEncryptedValue.substring(0, index);
					index = index + ":*:".length();

					strTmp = strEncryptedValue.substring(index + 2);
					LOG.debug(methodName, "Checksum Value from Key: 0x" + strTmp);
					sReadCheckSum = strEncryptedValue.substring(index + 4);

					// Rebuilds the stored line without its checksum, in the same "key,value" form
					// the file uses, so a change to either key or value fails the comparison.
					strtmpKVPair = strProductKey + SecretKeyConstants.m_FieldIdentifiers.get(field) + "," + strValue;

					try {
						sCalculatedCheckSum = SignatureCalculator.signature(strtmpKVPair);
					} catch (NoSuchAlgorithmException argException) {
						argException.printStackTrace();
					}

					LOG.debug(methodName, MESSAGES.getFormattedMessage("info.Checksum.Value.Calculated", sReadCheckSum));

					// A mismatch nulls only this field; the remaining fields are still read.
					if (!sReadCheckSum.equals(sCalculatedCheckSum)) {
						LOG.debug(methodName, MESSAGES.getMessage("info.Checksum.doesn.match.Key.tampered.product"));
						LOG.debug(methodName, MESSAGES.getMessage("info.continue.other.fields.valid.data"));
						hmProductKeysSecKeyObjects.put(SecretKeyConstants.m_FieldIdentifiers.get(field), null);
						continue;
					} else {
						try {
							// Decryption failure affects only this field.
							strDecryptedValue = HPCrypto.decryptString(strValue, HPCrypto.EncryptionMode.SECRETKEY);
						} catch (CryptoException excCrypto) {
							LOG.error(methodName, MESSAGES.getMessage("info.Decryption.Failed.for.key") + strValue);
							LOG.debug(methodName, MESSAGES.getMessage("info.continue.other.fields.valid.data"));
							hmProductKeysSecKeyObjects.put(SecretKeyConstants.m_FieldIdentifiers.get(field), null);
							continue;
						}

						hmProductKeysSecKeyObjects.put(SecretKeyConstants.m_FieldIdentifiers.get(field), strDecryptedValue);
					} // end of else
				} // end of else
			}
		} // end of for

		return hmProductKeysSecKeyObjects;
	}

	/**
	 * This method calculate the CRC32.
	 * 
	 * @return int
	 * @param addr
	 *            byte array to calculate the CRC32
	 * @param nbytes
	 *            No. of bytes to use
	 */
	private int checksumCRC32(byte addr[], int nbytes) {
		// Covers only addr[0] to addr[nbytes-1].
		CRC32 objCRC32 = new CRC32();
		objCRC32.update(addr, 0, nbytes);
		// The cast keeps the low 32 bits, so values of 0x80000000 and above become negative, e.g.
		// 0xFFFFFFFF gives -1.
		return (int) objCRC32.getValue();

	}// end of method
}// end of class
