/*
 * Keeps encrypted key/value pairs for VUD tracking in two java.util.prefs Preferences trees, a
 * primary and a secondary, each addressed through node(path) with a path given to the constructor.
 * Writes encrypt key and value with the safe scheme, put them in both trees, and usually stamp an
 * encrypted last-modified time. Reads look up the safe-encrypted key first and fall back to the
 * legacy-encrypted key; a legacy hit is rewritten under the safe key. The store handles, paths and
 * derived time keys are static, so the constructor must run before any other method, and each new
 * instance re-points every existing instance to the latest paths.
 */
package com.hp.autopassj.core.trackingstore.registry;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.common.util.SignatureCalculator;
import com.hp.autopassj.core.trackingstore.TrackingStore;
import com.hp.autopassj.core.trackingstore.VUDTrackingStore;
import com.hp.autopassj.core.vud.VUDManager;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.services.crypto.AutopassCryptoHandler;
import com.hp.autopassj.services.crypto.HPCrypto;
import com.hp.autopassj.services.logger.Logger;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Implements VUDTrackingStore with no real transactions: each write method does its own flushing,
 * and the two store trees are kept in step by writing the same ciphertext to both.
 */
public class RegistryVUDTrackingStore implements VUDTrackingStore {

	private static final String CLASS = RegistryVUDTrackingStore.class.getName();

	private static final Logger LOG = Logger.getLogger(CLASS);

	private static final Package PACKAGE = VUDManager.class.getPackage();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

	/**
	 * Static, so shared by all instances; assigned only in the constructor, and every method
	 * dereferences them without a null check.
	 */
	private static Preferences primaryStore = null;
	private static Preferences secondaryStore = null;
	/**
	 * Node paths under each root; each read and write goes through
	 * primaryStore.node(strPrimaryStorePath) or the secondary equivalent rather than the root
	 * itself.
	 */
	private static String strPrimaryStorePath;
	private static String strSecondaryStorePath;

	/**
	 * Supplies the Preferences root for each store, given a constant and the caller's path.
	 */
	private RegistryTrackingStoreModel vudModel = new RegistryTrackingStoreModel();
	/**
	 * Plain name of the time entry; it is never used as a stored key itself, only its signature in
	 * encrypted form.
	 */
	private static final String lastModifiedTimeKey = "LastModifiedTime";
	// Encrypted Key is formed by encrypting the signature of lastModifiedTimeKey;
	private static String encryptedLastModifiedTimeKey = null;
	/**
	 * Key under which every write path stores the time; readLastModifiedTime also accepts the
	 * legacy form and migrates it to this one.
	 */
	private static String safeEncryptedLastModifiedTimeKey = null;
	/**
	 * Signature of lastModifiedTimeKey; both encrypted key forms are computed from it.
	 */
	private static String shaLastModifiedTimeKey = null;

	/**
	 * Scratch state for the write paths, overwritten on every put; sdfDestination is set in the
	 * constructor and put fails if it is null.
	 */
	Date lastModifiedTime = null;
	String dateTimeValue = null;
	SimpleDateFormat sdfDestination = null;

	/**
	 * Resolves both stores and derives the time keys; a missing signature algorithm becomes
	 * TrackingStoreAccessException 8006 after logging.
	 */
	public RegistryVUDTrackingStore(String argPrimaryStorePath, String argSecondaryStorePath)
			throws TrackingStoreAccessException {
		try {
			strPrimaryStorePath = argPrimaryStorePath;
			strSecondaryStorePath = argSecondaryStorePath;

			// Assignments go to static fields, so constructing a second instance changes where all
			// instances read and write.
			primaryStore = vudModel.getVUDTrackingStoreModel(Constants.primaryStorePath, strPrimaryStorePath);
			secondaryStore = vudModel.getVUDTrackingStoreModel(Constants.secondaryStorePath, strSecondaryStorePath);

			// Signature failure throws NoSuchAlgorithmException, caught below; crypto failures in
			// the encrypters throw TrackingStoreAccessException straight out.
			shaLastModifiedTimeKey = SignatureCalculator.signature(lastModifiedTimeKey);
			// Encrypted Key is formed by encrypting the signature of lastModifiedTimeKey;
			encryptedLastModifiedTimeKey = cryptoEncrypter(shaLastModifiedTimeKey);
			// Both forms are kept because readLastModifiedTime must find the time under either
			// scheme.
			safeEncryptedLastModifiedTimeKey = safeCryptoEncrypter(shaLastModifiedTimeKey);
			// The pattern must match the one parsed in getLastModifiedTime, or stored times read
			// back as 0.
			sdfDestination = new SimpleDateFormat("EEE MMM yyyy d HH:mm:ss");
		} catch (NoSuchAlgorithmException e) {
			String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
			LOG.error("RegistryVUDTrackingStore()", message);

			throw new TrackingStoreAccessException(8006, message);
		}
	}

	/**
	 * No-op; writes flush per call, so there is nothing to open.
	 */
	@Override
	public void beginTransaction(TrackingStore.MODE mode)
			throws TrackingStoreAccessException {
		// Returning at once means mode is ignored.
		return;
	}

	/**
	 * A null or empty key or a null value is silently ignored; the key check uses equals, not
	 * trim, so a blank key like a single space is written.
	 */
	@Override
	public void put(String key, String value) throws TrackingStoreAccessException {

		if (key != null && !key.equals("") && value != null) {
			// writerBlock encrypts both and writes them to both stores.
			writerBlock(key, value);
		}
	}

	/**
	 * Writes one pair plus a fresh timestamp to the primary, flushes it, then does the same for
	 * the secondary.
	 */
	private void writerBlock(String key, String value) throws TrackingStoreAccessException {

		String safeEncryptedValue = null;
		String safeEncryptedKey = null;
		String encryptedCurrentDateTime = null;
		try {

			safeEncryptedKey = safeCryptoEncrypter(key);
			safeEncryptedValue = safeCryptoEncrypter(value);

			// Nothing at all is written when either ciphertext is null or blank, so the timestamp
			// is only updated on a real write.
			if (safeEncryptedKey != null && safeEncryptedValue != null && !safeEncryptedKey.trim().equals("")
					&& !safeEncryptedValue.trim().equals("")) {

				// The time is taken per write, formatted with the shared pattern, then encrypted
				// like any value.
				lastModifiedTime = new Date();
				dateTimeValue = sdfDestination.format(lastModifiedTime);

				encryptedCurrentDateTime = safeCryptoEncrypter(dateTimeValue);

				// Primary is written and flushed first; if its flush throws, the secondary is not
				// touched and the stores differ until the next write.
				primaryStore.node(strPrimaryStorePath).put(safeEncryptedKey, safeEncryptedValue);
				primaryStore.node(strPrimaryStorePath).put(safeEncryptedLastModifiedTimeKey, encryptedCurrentDateTime);
				primaryStore.flush();

				secondaryStore.node(strSecondaryStorePath).put(safeEncryptedKey, safeEncryptedValue);
				secondaryStore.node(strSecondaryStorePath).put(safeEncryptedLastModifiedTimeKey,
						encryptedCurrentDateTime);
				secondaryStore.flush();

			}
		} catch (BackingStoreException e) {
			String message = MESSAGES.getMessage("exception.backing.store");
			LOG.error("VUDTrackingStore.writerBlock(String Key, String Value)", message);

			throw new TrackingStoreAccessException(8075, message);
		}
	}

	/**
	 * Writes all valid entries to both stores, then one timestamp and one flush per store for the
	 * whole batch.
	 */
	@Override
	public void put(Map<String, String> keyValueMap) throws TrackingStoreAccessException {
		String safeEncryptedValue = null;
		String safeEncryptedKey = null;
		String encryptedCurrentDateTime = null;
		// A null or empty map writes nothing, not even the timestamp.
		if (keyValueMap != null && !keyValueMap.isEmpty()) {
			try {

				for (Map.Entry<String, String> entry : keyValueMap.entrySet()) {
					// Entries with null or blank keys or null values are skipped one by one; the
					// others are still written.
					if (entry.getKey() != null && !entry.getKey().trim().equals("") && entry.getValue() != null) {

						safeEncryptedKey = safeCryptoEncrypter(entry.getKey());
						safeEncryptedValue = safeCryptoEncrypter(entry.getValue());

						// Entries whose ciphertext is null or blank are skipped without error.
						if (safeEncryptedKey != null && safeEncryptedValue != null
								&& !safeEncryptedKey.trim().equals("") && !safeEncryptedValue.trim().equals("")) {
							primaryStore.node(strPrimaryStorePath).put(safeEncryptedKey, safeEncryptedValue);
							secondaryStore.node(strSecondaryStorePath).put(safeEncryptedKey, safeEncryptedValue);
						}
					}
				}
				// The timestamp is updated once the loop ends, even if every entry was skipped.
				lastModifiedTime = new Date();
				dateTimeValue = sdfDestination.format(lastModifiedTime);

				encryptedCurrentDateTime = safeCryptoEncrypter(dateTimeValue);
				primaryStore.node(strPrimaryStorePath).put(safeEncryptedLastModifiedTimeKey, encryptedCurrentDateTime);
				secondaryStore.node(strSecondaryStorePath).put(safeEncryptedLastModifiedTimeKey,
						encryptedCurrentDateTime);
				// Flushing after all puts means a failure here leaves the unflushed batch in
				// memory only; both flushes are attempted in order.
				primaryStore.flush();
				secondaryStore.flush();
			} catch (BackingStoreException e) {
				String message = MESSAGES.getMessage("exception.backing.store");
				LOG.error("VUDTrackingStore.writerBlock(String Key, String Value)", message);

				throw new TrackingStoreAccessException(8075, message);
			}
		}
	}

	/*
	 *
	 * @see com.hp.autopassj.core.trackingstore.VUDTrackingStore#get(java.util.Set)
	 */
	@Override
	public Map<String, String> get(Set<String> keySet) throws TrackingStoreAccessException {
		Map<String, String> resultMap = null;
		String resultKey = null;
		String decryptedValue = null;
		String encryptedKey = null;
		String safeEncryptedKey = null;
		if (keySet != null && !keySet.isEmpty()) {
			resultMap = new HashMap<String, String>();

			for (String key : keySet) {
				if (key != null && !key.trim().equals("")) {
					safeEncryptedKey = safeCryptoEncrypter(key);
					// NA is the default when the key is absent, so an NA or empty stored value
					// also counts as missing.
					resultKey = primaryStore.node(strPrimaryStorePath).get(safeEncryptedKey, "NA");
					if (!NullUtils.isNull(resultKey) && !resultKey.equals("NA") && !resultKey.equals("")) {
						decryptedValue = safeCryptoDecrypter(resultKey);
						resultMap.put(key, decryptedValue);

					} else {

						// Legacy fallback: the same key encrypted with the older scheme.
						encryptedKey = cryptoEncrypter(key);
						resultKey = primaryStore.node(strPrimaryStorePath).get(encryptedKey, "NA");

						if (!NullUtils.isNull(resultKey) && !resultKey.equals("NA") && !resultKey.equals("")) {
							decryptedValue = cryptoDecrypter(resultKey);
							// Migrates a legacy hit to the safe key in the primary only; nothing
							// is flushed and the legacy entry is kept.
							primaryStore.node(strPrimaryStorePath).put(safeEncryptedKey,
									safeCryptoEncrypter(decryptedValue));
							resultMap.put(key, decryptedValue);

						}

						else
							resultMap.put(key, null);
					}

				}
			}
		}
		return resultMap;

	}

	/*
	 *
	 * @see com.hp.autopassj.core.trackingstore.VUDTrackingStore#get(java.lang.
	 * String)
	 */
	@Override
	public String get(String key) throws TrackingStoreAccessException {
		String result = null;
		if (key != null && !key.equals("")) {
			result = readerBlock(key);
		}
		return result;
	}

	/**
	 * Reads from the primary store only: tries the safe key, then the legacy key, migrating a
	 * legacy hit into the primary unflushed; returns null when neither is found.
	 */
	private String readerBlock(String key) throws TrackingStoreAccessException {
		String resultKey = null;
		String decryptedValue = null;
		String encryptedKey = null;
		String safeEncryptedKey = null;

		safeEncryptedKey = safeCryptoEncrypter(key);
		if (safeEncryptedKey != null && safeEncryptedKey.trim() != "") {
			resultKey = primaryStore.node(strPrimaryStorePath).get(safeEncryptedKey, "NA");
			if (!NullUtils.isNull(resultKey) && !resultKey.equals("NA") && !resultKey.equals("")) {
				decryptedValue = safeCryptoDecrypter(resultKey);

			} else {

				encryptedKey = cryptoEncrypter(key);
				resultKey = primaryStore.node(strPrimaryStorePath).get(encryptedKey, "NA");
				if (!NullUtils.isNull(resultKey) && !resultKey.equals("NA") && !resultKey.equals("")) {
					decryptedValue = cryptoDecrypter(resultKey);
					// The migrated value is re-encrypted with the safe scheme before it is stored
					// under the safe key.
					primaryStore.node(strPrimaryStorePath).put(safeEncryptedKey, safeCryptoEncrypter(decryptedValue));

				} else

					decryptedValue = null;
			}
		}
		return decryptedValue;

	}

	/*
	 *
	 * @see
	 * com.hp.autopassj.core.trackingstore.VUDTrackingStore#refreshAndGet(java
	 * .util.Set)
	 */
	@Override
	public Map<String, String> refreshAndGet(Set<String> keySet) throws TrackingStoreAccessException {

		Map<String, String> resultMap = new HashMap<String, String>();
		String resultKey = null;
		String decryptedValue = null;
		String encryptedKey = null;
		String safeEncryptedKey = null;
		String safeEncryptedValue = null;

		for (String key : keySet) {
			if (key != null && !key.trim().equals("")) {

				safeEncryptedKey = safeCryptoEncrypter(key);
				if (safeEncryptedKey != null && !safeEncryptedKey.equals(""))
					resultKey = secondaryStore.node(strSecondaryStorePath).get(safeEncryptedKey, "NA");
				// Only the NA default counts as missing here, so an empty stored value is passed
				// to the decrypter, unlike get.
				if (!NullUtils.isNull(resultKey) && !resultKey.equals("NA")) {
					decryptedValue = safeCryptoDecrypter(resultKey);
					// The secondary ciphertext is copied unchanged because both stores use the
					// same safe encryption.
					primaryStore.node(strPrimaryStorePath).put(safeEncryptedKey, resultKey);
					resultMap.put(key, decryptedValue);

				} else {
					// Legacy fallback in the secondary; a hit is re-encrypted with the safe scheme
					// and stored under the safe key in both trees, without flushing.
					encryptedKey = cryptoEncrypter(key);
					resultKey = secondaryStore.node(strSecondaryStorePath).get(encryptedKey, "NA");
					if (!NullUtils.isNull(resultKey) && !resultKey.equals("NA")) {
						decryptedValue = cryptoDecrypter(resultKey);
						safeEncryptedValue = safeCryptoEncrypter(decryptedValue);
						primaryStore.node(strPrimaryStorePath).put(safeEncryptedKey, safeEncryptedValue);
						secondaryStore.node(strSecondaryStorePath).put(safeEncryptedKey, safeEncryptedValue);
						resultMap.put(key, decryptedValue);

					} else
						resultMap.put(key, null);

				}
			}

		}
		return resultMap;
	}

	/*
	 *
	 * @see
	 * com.hp.autopassj.core.trackingstore.VUDTrackingStore#refreshAndGet(java
	 * .lang.String)
	 */
	@Override
	public String refreshAndGet(String key) throws TrackingStoreAccessException {
		String resultKey = null;
		String decryptedValue = null;
		String encryptedKey = null;
		String safeEncryptedKey = null;
		String safeEncryptedValue = null;

		if (key != null && !key.equals("")) {

			safeEncryptedKey = safeCryptoEncrypter(key);
			if (safeEncryptedKey != null && !safeEncryptedKey.equals(""))
				resultKey = secondaryStore.node(strSecondaryStorePath).get(safeEncryptedKey, "NA");

			if (!NullUtils.isNull(resultKey) && !resultKey.equals("NA")) {
				// The raw ciphertext is copied to the primary before decrypting; a decryption
				// failure throws, but the copy has already been made.
				primaryStore.node(strPrimaryStorePath).put(safeEncryptedKey, resultKey);
				decryptedValue = safeCryptoDecrypter(resultKey);

			} else {
				// Legacy fallback mirrors the Set form, rewriting both stores under the safe key.
				encryptedKey = cryptoEncrypter(key);
				resultKey = secondaryStore.node(strSecondaryStorePath).get(encryptedKey, "NA");
				if (!NullUtils.isNull(resultKey) && !resultKey.equals("NA")) {
					decryptedValue = cryptoDecrypter(resultKey);
					safeEncryptedValue = safeCryptoEncrypter(decryptedValue);
					primaryStore.node(strPrimaryStorePath).put(safeEncryptedKey, safeEncryptedValue);
					secondaryStore.node(strSecondaryStorePath).put(safeEncryptedKey, safeEncryptedValue);

				}
			}
		}
		return decryptedValue;
	}

	/**
	 * Reads the last modified time, falling back from the primary to the
	 * secondary store and from the safe to the legacy encrypted key.
	 *
	 * @param key
	 * @return
	 * @throws TrackingStoreAccessException
	 *             in case of any issues with access to the tracking store
	 */
	private String readLastModifiedTime(String key) throws TrackingStoreAccessException {

		String resultKey = null;
		String decryptedValue = null;
		String safeEncryptedValue = null;

		if (key != null && !key.equals("")) {

			resultKey = primaryStore.node(strPrimaryStorePath).get(key, "NA");
			if (!NullUtils.isNull(resultKey) && !resultKey.equals("NA") && !resultKey.equals("")) {
				decryptedValue = safeCryptoDecrypter(resultKey);
			} else {
				resultKey = secondaryStore.node(strSecondaryStorePath).get(key, "NA");
				if (!NullUtils.isNull(resultKey) && !resultKey.equals("NA")) {
					decryptedValue = safeCryptoDecrypter(resultKey);
					// The copy targets safeEncryptedLastModifiedTimeKey, not key, so both are
					// assumed to be equal.
					primaryStore.node(strPrimaryStorePath).put(safeEncryptedLastModifiedTimeKey, resultKey);
				} else {
					resultKey = primaryStore.node(strPrimaryStorePath).get(encryptedLastModifiedTimeKey, "NA");
					if (!NullUtils.isNull(resultKey) && !resultKey.equals("NA") && !resultKey.equals("")) {
						decryptedValue = cryptoDecrypter(resultKey);
						safeEncryptedValue = safeCryptoEncrypter(decryptedValue);
						primaryStore.node(strPrimaryStorePath).put(safeEncryptedLastModifiedTimeKey,
								safeEncryptedValue);
						secondaryStore.node(strSecondaryStorePath).put(safeEncryptedLastModifiedTimeKey,
								safeEncryptedValue);
					} else {
						resultKey = secondaryStore.node(strSecondaryStorePath).get(encryptedLastModifiedTimeKey,
								"NA");
						if (!NullUtils.isNull(resultKey) && !resultKey.equals("NA")) {
							decryptedValue = cryptoDecrypter(resultKey);
							safeEncryptedValue = safeCryptoEncrypter(decryptedValue);
							primaryStore.node(strPrimaryStorePath).put(safeEncryptedLastModifiedTimeKey,
									safeEncryptedValue);
							secondaryStore.node(strSecondaryStorePath).put(safeEncryptedLastModifiedTimeKey,
									safeEncryptedValue);
						}
					}
				}
			}

		}
		// Null when no form exists in either store, which getLastModifiedTime turns into 0.
		return decryptedValue;
	}

	/**
	 * @return tickcount - represents the number of ticks from 01/01/1970 till
	 *         the last modified time of tracking store
	 */
	@Override
	public long getLastModifiedTime() {

		long ticks = 0;
		try {
			String dateTime = readLastModifiedTime(safeEncryptedLastModifiedTimeKey);
			if (dateTime == null || dateTime.equals("")) {
				ticks = 0;
			} else {
				if (dateTime.equals("0")) {
					ticks = 0;
				} else {
					// A local formatter with the same pattern as the field, so parsing does not
					// touch the instance formatter used by writes.
					SimpleDateFormat sdfDestination = new SimpleDateFormat("EEE MMM yyyy d HH:mm:ss");
					Date date = sdfDestination.parse(dateTime);
					// Milliseconds since the epoch of the parsed date, in the JVM default time
					// zone and locale.
					ticks = date.getTime();
				}
			}
		} catch (Exception parseException) {
			String message = MESSAGES.getFormattedMessage("exception.in.parsing.date", "EEE MMM yyyy d HH:mm:ss");
			LOG.error("readLastModifiedTime(String key)", message);
		}
		return ticks;
	}

	/**
	 * This is a private helper method for encrypting the given string
	 *
	 * @param value
	 *            String to be encrypted
	 * @return Encrypted String
	 * @throws TrackingStoreAccessException
	 *             in case of any issues with access to the tracking store
	 */
	private String cryptoEncrypter(String value) throws TrackingStoreAccessException {

		String encryptedString = null;
		try {

			if (value == null) {
				return null;
			}
			encryptedString = AutopassCryptoHandler.getEncryptedString(AutopassCryptoHandler.CryptoType.PDF, value);

			return encryptedString;
		} catch (CryptoException ce) {

			String message = MESSAGES.getMessage("exception.crypto.encryption");
			LOG.error("VUDTrackingStore ==>", "Unhandled Exception occured while encrypting string", ce);
			throw new TrackingStoreAccessException(8061, message);

		}
	}

	/**
	 * This is a private helper method for encrypting the given string for
	 * safer side
	 *
	 * @param value
	 *            String to be encrypted
	 * @return Encrypted String
	 * @throws TrackingStoreAccessException
	 *             in case of any issues with access to the tracking store
	 */
	private String safeCryptoEncrypter(String value) throws TrackingStoreAccessException {

		String encryptedString = null;
		try {

			if (value == null) {
				return null;
			}
			encryptedString = HPCrypto.encryptString(value, HPCrypto.EncryptionMode.VUD);

			return encryptedString;
		} catch (CryptoException ce) {

			String message = MESSAGES.getMessage("exception.crypto.encryption");
			LOG.error("VUDTrackingStore ==>", "Unhandled Exception occured while encrypting string", ce);
			throw new TrackingStoreAccessException(8061, message);

		}
	}

	/**
	 * This is a private helper method for decrypting the given string
	 *
	 * @param value
	 *            String to be decrypted
	 * @return decryptedString Decrypted String
	 * @throws TrackingStoreAccessException
	 *             in case of any issues with access to the tracking store
	 */
	private String cryptoDecrypter(String value) throws TrackingStoreAccessException {

		String decryptedString = null;
		try {

			if (value == null) {
				return decryptedString;
			}
			decryptedString = AutopassCryptoHandler.getDecryptedString(AutopassCryptoHandler.CryptoType.PDF, value);

			return decryptedString;
		} catch (CryptoException ce) {

			String message = MESSAGES.getMessage("exception.crypto.decryption");
			LOG.error(" VUDTrackingStore ==>", "Unhandled Exception occured while decrypting String", ce);
			throw new TrackingStoreAccessException(8075, message);

		}
	}

	/**
	 * This is a private helper method for decrypting the given string for
	 * Safer side
	 *
	 * @param value
	 *            String to be decrypted
	 * @return decryptedString Decrypted String
	 * @throws TrackingStoreAccessException
	 *             in case of any issues with access to the tracking store
	 */
	private String safeCryptoDecrypter(String value) throws TrackingStoreAccessException {

		String decryptedString = null;
		try {

			if (value == null) {
				return null;
			}
			decryptedString = HPCrypto.decryptString(value, HPCrypto.EncryptionMode.VUD);

			return decryptedString;
		} catch (CryptoException ce) {

			String message = MESSAGES.getMessage("exception.crypto.decryption");
			LOG.error(" VUDTrackingStore ==>", "Unhandled Exception occured while decrypting String", ce);
			throw new TrackingStoreAccessException(8075, message);

		}
	}

	@Override
	public void endTransaction() throws TrackingStoreAccessException {
		return;
	}

	/*
	 * This is to get id of the trackingstore.
	 */
	public String getId() {

		return null;
	}

	/**
	 * Clears the VUD information from the primary and secondary stores.
	 *
	 * @throws TrackingStoreAccessException
	 *             in case of any issues with access to the tracking store
	 */
	@Override
	public void clearVUDInfo() throws TrackingStoreAccessException {
		try {
			primaryStore.node(strPrimaryStorePath).clear();
		} catch (BackingStoreException e) {
			String message = MESSAGES.getMessage("exception.vud.store.clear.exception");
			LOG.debug("VUDTrackingStore", MESSAGES.getMessage("exception.vud.store.clear.exception"), message);
			throw new TrackingStoreAccessException(8077, message);
		} catch (IllegalArgumentException e) {
			String message = MESSAGES.getMessage("exception.vud.store.clear.exception");
			LOG.debug("VUDTrackingStore", MESSAGES.getMessage("exception.vud.store.clear.exception"), message);
			throw new TrackingStoreAccessException(8077, message);
		}
		try {
			secondaryStore.node(strSecondaryStorePath).clear();
		} catch (BackingStoreException e) {
			String message = MESSAGES.getMessage("exception.vud.store.clear.exception");
			LOG.debug("VUDTrackingStore", MESSAGES.getMessage("exception.vud.store.clear.exception"), message);
			throw new TrackingStoreAccessException(8078, message);
		} catch (IllegalArgumentException e) {
			String message = MESSAGES.getMessage("exception.vud.store.clear.exception");
			LOG.debug("VUDTrackingStore", MESSAGES.getMessage("exception.vud.store.clear.exception"), message);
			throw new TrackingStoreAccessException(8078, message);
		}

	}

	/**
	 * This is an internal method to specifically update lastmodifiedtime in the
	 * tracking store.
	 *
	 * @param value
	 *            specifies the the time for the entity
	 * @throws TrackingStoreAccessException
	 *             in case of any issues with access to the tracking store
	 */
	private void updateLastModifiedTime(String value) throws TrackingStoreAccessException {
		try {
			String encryptedCurrentDateTime = null;

			encryptedCurrentDateTime = safeCryptoEncrypter(value);
			if (encryptedCurrentDateTime != null) {
				primaryStore.node(strPrimaryStorePath).put(safeEncryptedLastModifiedTimeKey, encryptedCurrentDateTime);
				primaryStore.flush();
				secondaryStore.node(strSecondaryStorePath).put(safeEncryptedLastModifiedTimeKey,
						encryptedCurrentDateTime);
				secondaryStore.flush();
			}
		} catch (BackingStoreException backingstore) {
			String message = MESSAGES.getMessage("exception.backing.store");
			LOG.error("updateLastModifiedTime(String Value)", message);

			throw new TrackingStoreAccessException(8075, message);
		}
	}

	/**
	 * This is to set last modified time in trackingstore.
	 *
	 * @param value
	 *            specifies the lastmodifiedtime in trackingstore
	 */
	@Override
	public void putLastModifiedTime(long value) {
		String strLastModifiedTime = Long.valueOf(value).toString();

		try {
			if (strLastModifiedTime == null) {
				String message = MESSAGES.getMessage("error.specified.value.is.null");
				LOG.error("VUDTrackingStore.putLastModifiedTime(long Value", message);

				throw new TrackingStoreAccessException(8063, message);
			}
			updateLastModifiedTime(strLastModifiedTime);
		} catch (TrackingStoreAccessException trackingstore) {

			String message = MESSAGES.getMessage("error.specified.value.is.null");
			LOG.error("VUDTrackingStore.updateLastModifiedTime(String Value)", message);
		}

	}

	/**
	 * This method is to read value associated with given key
	 *
	 * @param key
	 *            to specify the entity
	 * @return Corresponding value
	 * @throws TrackingStoreAccessException
	 *             in case of any issues with access to the tracking store
	 */
	private String readFromPrimaryStore(String key) throws TrackingStoreAccessException {
		String resultKey = null;
		String decryptedValue = null;
		String encryptedKey = null;
		String safeEncryptedKey = null;
		try {
			safeEncryptedKey = safeCryptoEncrypter(key);
			resultKey = primaryStore.node(strPrimaryStorePath).get(safeEncryptedKey, "NA");
			if (!NullUtils.isNull(resultKey) && !resultKey.equals("NA")) {
				decryptedValue = safeCryptoDecrypter(resultKey);
			} else {

				encryptedKey = cryptoEncrypter(key);
				resultKey = primaryStore.node(strPrimaryStorePath).get(encryptedKey, "NA");
				if (!NullUtils.isNull(resultKey) && !resultKey.equals("NA")) {
					decryptedValue = cryptoDecrypter(resultKey);
					// A legacy hit is migrated into the primary under the safe key without
					// flushing.
					primaryStore.node(strPrimaryStorePath).put(safeEncryptedKey, safeCryptoEncrypter(decryptedValue));
				}
			}
		} catch (Exception e) {
			LOG.error("VUDStartMinuteTrackingStore.writerBlock(String Key, String Value) =>>",
					MESSAGES.getMessage("Unhandled.Exception.occured.while.creating.tracking.store"), e);

			throw new TrackingStoreAccessException(8062,
					MESSAGES.getMessage("Unhandled.Exception.occured.while.creating.tracking.store"));
		}
		return decryptedValue;
	}

	/**
	 * This is get vud start minute
	 *
	 * @param key
	 *            to specify the entity
	 * @return Corresponding value for the given key
	 * @throws TrackingStoreAccessException
	 *             in case of any issues with access to the tracking store
	 */
	@Override
	public String getVUDStartMinute(String key) throws TrackingStoreAccessException {

		String result = null;
		if (key != null && !key.equals("")) {
			result = readFromPrimaryStore(key);
		}
		return result;
	}

	/**
	 * This is set start minute of VUD
	 *
	 * @param key
	 *            to specify the entity
	 * @param value
	 *            specifies value corresponding to key
	 * @throws TrackingStoreAccessException
	 *             in case of any issues with access to the tracking store
	 */
	@Override
	public void setVUDStartMinute(String key, String value) throws TrackingStoreAccessException {

		String safeEncryptedValue = null;
		String safeEncryptedKey = null;

		try {

			// The value is encrypted before the key; a crypto failure in either is caught by the
			// general catch and rethrown as 8062.
			safeEncryptedValue = safeCryptoEncrypter(value);
			safeEncryptedKey = safeCryptoEncrypter(key);

			if (safeEncryptedKey != null && safeEncryptedValue != null && !safeEncryptedKey.trim().equals("")) {

				primaryStore.node(strPrimaryStorePath).put(safeEncryptedKey, safeEncryptedValue);
				primaryStore.flush();
				secondaryStore.node(strSecondaryStorePath).put(safeEncryptedKey, safeEncryptedValue);
				secondaryStore.flush();
			}
		} catch (BackingStoreException e) {
			String message = MESSAGES.getMessage("exception.backing.store");
			LOG.error("VUDStartMinuteTrackingStore.writerBlock(String Key, String Value)", message);

			throw new TrackingStoreAccessException(8075, message);
		} catch (Exception e) {

			LOG.error("VUDStartMinuteTrackingStore.writerBlock(String Key, String Value) =>>",
					MESSAGES.getMessage("Unhandled.Exception.occured.while.creating.tracking.store"), e);

			throw new TrackingStoreAccessException(8062,
					MESSAGES.getMessage("Unhandled.Exception.occured.while.creating.tracking.store"));
		}
	}
}
