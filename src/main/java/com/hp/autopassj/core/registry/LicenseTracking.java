package com.hp.autopassj.core.registry;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.services.crypto.AutopassCryptoHandler;
import com.hp.autopassj.services.logger.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.prefs.Preferences;

/**
 * Stores check-in data as encrypted key and value pairs in two preference nodes: a system-level
 * primary node and a user-level secondary node. A read from either node copies the value into the
 * other.
 */
public class LicenseTracking implements CommuterSecretKey {

	private static final String m_primaryRegistryKeys = "primaryRegistryKeys";
	private static final String m_secondaryRegistryKeys = "secondaryRegistryKeys";
	Preferences m_systemLevelPreference = null;
	Preferences m_userLevelPreference = null;
	private static final Package PACKAGE = LicenseTracking.class.getPackage();
	private static final MessageImpl MESSAGES;
	private static final Logger LOG;
	private static final String CLASS = LicenseTracking.class.getName();
	private static final String NA = "NA";
	private static final String EMPTY_STRING = "";

	static {
		MESSAGES = MessageFactory.getMessageSource(PACKAGE);
		LOG = Logger.getLogger(CLASS);
	}

	public LicenseTracking() {
		init();
	}

	/**
	 * Creates both nodes up front. A failure on one is only logged, so the other can still be
	 * used.
	 */
	private void init() {
		m_systemLevelPreference = Preferences.systemNodeForPackage(LicenseTracking.class);
		m_userLevelPreference = Preferences.userNodeForPackage(LicenseTracking.class);

		try {
			if (!m_systemLevelPreference.nodeExists(m_primaryRegistryKeys)) {
				m_systemLevelPreference.node(m_primaryRegistryKeys);
			}
		} catch (Exception e) {
			LOG.error("LicenseTracking.init()", MESSAGES.getFormattedMessage("exception.registry.system.init", e.getMessage()));
		}
		try {
			if (!m_userLevelPreference.nodeExists(m_secondaryRegistryKeys)) {
				m_userLevelPreference.node(m_secondaryRegistryKeys);
			}
		} catch (Exception e) {
			LOG.error("LicenseTracking.init()", MESSAGES.getFormattedMessage("exception.registry.user.init", e.getMessage()));
		}
	}

	@Override
	public void put(String arglicenseCheckSum, String argCheckedInDate) {

		// Null or empty keys and dates are silently ignored and nothing is written.
		if (arglicenseCheckSum != null && !arglicenseCheckSum.equals(EMPTY_STRING) && argCheckedInDate != null && !argCheckedInDate.equals(EMPTY_STRING)) {
			writerBlock(arglicenseCheckSum, argCheckedInDate);
		}

	}

	/**
	 * 
	 * This method is used to write data to system and user level registers.
	 * 
	 */

	private void writerBlock(String Key, String Value) {

		// Both key and value are encrypted. An encryption failure yields null, and then nothing is
		// written to either node.
		String encryptedValue = cryptoEncrypter(Value);
		String encryptedKey = cryptoEncrypter(Key);
		if (encryptedKey != null && encryptedValue != null) {

			// To write data to system level register
			try {
				if (m_systemLevelPreference.nodeExists(m_primaryRegistryKeys)) {
					m_systemLevelPreference.node(m_primaryRegistryKeys).put(encryptedKey, encryptedValue);
					// Flush pushes the entry to the backing store at once. The system write
					// failing, for example for lack of rights, does not stop the user write below.
					m_systemLevelPreference.flush();
					LOG.info("LicenseTracking.writerBlock(String Key, String Value)",
							MESSAGES.getFormattedMessage("info.writing.to.system.registry.success", encryptedKey, Value));
				}
			} catch (Exception e) {
				String message = MESSAGES.getMessage("exception.writing.system.registry");
				LOG.error("LicenseTracking.writerBlock(String Key, String Value)", message + " - " + e.getMessage());
			}

			// To write data to user level register
			try {
				if (m_userLevelPreference.nodeExists(m_secondaryRegistryKeys)) {
					m_userLevelPreference.node(m_secondaryRegistryKeys).put(encryptedKey, encryptedValue);
					m_userLevelPreference.flush();
					LOG.info("LicenseTracking.writerBlock(String Key, String Value)",
							MESSAGES.getFormattedMessage("info.writing.to.user.registry.success", encryptedKey, Value));
				}
			} catch (Exception e) {
				String message = MESSAGES.getMessage("exception.writing.user.registry");
				LOG.error("LicenseTracking.writerBlock(String Key, String Value)", message + " - " + e.getMessage());
			}
		}
	}

	@Override
	public void put(Map<String, String> argCheckInInfoMap) {

		if (argCheckInInfoMap != null) {
			for (Map.Entry<String, String> entry : argCheckInInfoMap.entrySet()) {
				if (entry.getKey() != null && !entry.getKey().equals(EMPTY_STRING) && entry.getValue() != null && !entry.getValue().equals(EMPTY_STRING)) {
					writerBlock(entry.getKey(), entry.getValue());
				}
			}

		}

	}

	@Override
	public Map<String, String> get(Set<String> keySet) {
		Map<String, String> resultMap = new HashMap<String, String>();
		for (String key : keySet) {
			if (key != null) {
				resultMap.put(key, readBlock(key));
			}
		}
		return resultMap;
	}

	/**
	 * This method to get the data from respective system and user level registries
	 */
	@Override
	public String get(String key) {
		String result = null;
		if (key != null && !key.equals(EMPTY_STRING))
			result = readBlock(key);
		return result;
	}

	/**
	 * 
	 * This method is used to read the data from system and user level registries
	 * 
	 * This method will read the data from system level registry if present it will
	 * return the value.if not present it will read the user level registry if
	 * present then it will copy the content in user level registry to system level
	 * registry .
	 * 
	 * If the specified key is not found in both the system level and user level
	 * registers, then it will return null.
	 * 
	 */

	private String readBlock(String key) {
		String primatyResultKey = null;
		String secondaryResultKey = null;
		String decryptedValue = null;
		String encryptedKey = cryptoEncrypter(key);

		try {
			if (m_systemLevelPreference.nodeExists(m_primaryRegistryKeys)) {

				// To check whether is there any value exist for this key
				primatyResultKey = m_systemLevelPreference.node(m_primaryRegistryKeys).get(encryptedKey, NA);

				// If no value then it will return as NA
				if (!NullUtils.isNull(primatyResultKey) && !primatyResultKey.equals(NA) && !primatyResultKey.equals(EMPTY_STRING)) {
					decryptedValue = cryptoDecrypter(primatyResultKey);
				}
			} else {
				// Recreates the missing primary node so that later writes can use it.
				m_systemLevelPreference.node(m_primaryRegistryKeys);

			}
		} catch (Exception e) {

			String message = MESSAGES.getFormattedMessage("exception.to.get.system.registry.details", key);
			LOG.error("LicenseTracking.readBlock()", message + "-" + e.getMessage());

		}
		try {

			if (m_userLevelPreference.nodeExists(m_secondaryRegistryKeys)) {
				if (!NullUtils.isNull(primatyResultKey) && !primatyResultKey.equals(NA) && !primatyResultKey.equals(EMPTY_STRING)) {
					// if system key value exist then it will be replicated in user level register
					secondaryResultKey = m_userLevelPreference.node(m_secondaryRegistryKeys).get(encryptedKey, NA);
					if (NullUtils.isNull(secondaryResultKey) || secondaryResultKey.equals(NA) || secondaryResultKey.equals(EMPTY_STRING)) {
						// Fills the user node only when it lacks the entry. An existing different
						// user value is left unchanged, and the system value wins.
						m_userLevelPreference.node(m_secondaryRegistryKeys).put(encryptedKey, primatyResultKey);
					}

				} else {

					// if Key is not there in system level register means it will check for the
					// value in user level register.
					// If it is there, then it will replicate the system level register.
					secondaryResultKey = m_userLevelPreference.node(m_secondaryRegistryKeys).get(encryptedKey, NA);
					if (!NullUtils.isNull(secondaryResultKey) && !secondaryResultKey.equals(NA) && !secondaryResultKey.equals(EMPTY_STRING)) {
						// Copies the user value back to the system node without flushing.
						m_systemLevelPreference.node(m_primaryRegistryKeys).put(encryptedKey, secondaryResultKey);

						// Only the decrypted system or user value is returned. If both are
						// missing, the result is null.
						decryptedValue = cryptoDecrypter(secondaryResultKey);

					} else {
						decryptedValue = null;
					}

				}

			} else {
				m_userLevelPreference.node(m_secondaryRegistryKeys);
				if (!NullUtils.isNull(primatyResultKey) && !primatyResultKey.equals(NA) && !primatyResultKey.equals(EMPTY_STRING)) {
					m_userLevelPreference.node(m_secondaryRegistryKeys).put(encryptedKey, primatyResultKey);
				}

			}

		} catch (Exception e) {

			String message = MESSAGES.getFormattedMessage("exception.to.get.user.registry.details", key);
			LOG.error("LicenseTracking.readBlock()", message + "-" + e.getMessage());
		}
		// Logged as success even when a block above failed or nothing was found.
		LOG.info("LicenseTracking.readBlock()", MESSAGES.getFormattedMessage("info.reading.registry.success", key));

		return decryptedValue;
	}

	/**
	 * 
	 * This method is to encrypt the given value using Crypto Services.
	 * 
	 */
	private String cryptoEncrypter(String value) {
		String encryptedString = null;
		try {
			if (value != null) {
				encryptedString = AutopassCryptoHandler.getEncryptedString(AutopassCryptoHandler.CryptoType.PDF, value);
			}
		} catch (CryptoException ce) {
			String message = MESSAGES.getMessage("exception.crypto.encryption");
			LOG.error("LicenseTracking.refreshAndGet()", message, ce);
		}
		return encryptedString;
	}

	/**
	 * 
	 * This method is to decrypt the given value using Crypto Services.
	 * 
	 */

	private String cryptoDecrypter(String value) {
		String decryptedString = null;
		try {
			if (value != null) {
				decryptedString = AutopassCryptoHandler.getDecryptedString(AutopassCryptoHandler.CryptoType.PDF, value);
			}
		} catch (CryptoException ce) {
			String message = MESSAGES.getMessage("exception.crypto.decryption");
			LOG.error("LicenseTracking.cryptoDecrypter()", message, ce);
		}
		return decryptedString;
	}
}
