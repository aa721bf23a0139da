package com.hp.autopassj.core.secretkey;

import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.core.SecretKeyException;
import com.hp.autopassj.exception.core.SecretKeyNotFoundException;
import com.hp.autopassj.exception.core.SecretKeyNotValidException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.secretkey.SecretKeyStoreException;
import com.hp.autopassj.services.crypto.HPCrypto;
import com.hp.autopassj.services.logger.Logger;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Secret keys of the instant-on licences of one group, keyed by the encrypted
 * "featureID:featureVersion". Counts the days on which each key is used and keeps the keys read
 * in memory; with the scheduler on, they are saved every scheduler period and on stop, else at
 * once.
 */
public class SecretKeyStore {

	private static final String CLASS = SecretKeyStore.class.getName();
	private static final Logger LOG = Logger.getLogger(CLASS);
	/**
	 * Dividing epoch milliseconds by this gives the UTC day number, which getSecretKey compares.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/** Executor of the scheduler; set by the installer or by startSecKeyStoreScheduler. */
	public ScheduledExecutorService executor = null;

	private final SecretKeyDataSource m_dataSource;
	private final String m_autopassGroup;
	private SecretKeyAccessor m_accessor;
	/**
	 * Concurrent map because getSecretKey fills it unsynchronized while save copies it on the
	 * scheduler thread.
	 */
	private final Map<String, SecretKey> m_keys = new ConcurrentHashMap<String, SecretKey>();

	public SecretKeyStore(SecretKeyDataSource argDataSource, String argAutopassGroup)
			throws CryptoException, SecretKeyStoreException {
		m_dataSource = argDataSource;
		m_autopassGroup = argAutopassGroup;
		m_accessor = new SecretKeyAccessor(argDataSource, argAutopassGroup);
	}

	/**
	 * Returns the valid secret key of the feature, marked migrated. The first read on a new day
	 * (UTC) adds one to its used day count.
	 * 
	 * @throws SecretKeyNotFoundException
	 *             if no key is stored for the feature
	 * @throws SecretKeyException
	 *             if the key is invalid or cannot be read or saved
	 */
	public SecretKey getSecretKey(int featureID, String featureVersion)
			throws SecretKeyNotFoundException, SecretKeyException, CryptoException {
		String productKey = getProductKey(featureID, featureVersion);
		SecretKey secretKey = m_accessor.readSecretKeyObject().get(productKey);
		if (secretKey == null) {
			throw new SecretKeyNotFoundException(7015, "Secret key not found: " + featureID + ":" + featureVersion);
		}
		if (!secretKey.isBIsValidSecretKey()) {
			throw new SecretKeyNotValidException(7014, "Invalid secret key: " + featureID + ":" + featureVersion);
		}
		secretKey.setbIsMigrated(true);
		// Compares UTC day numbers. For example, a last use at 23:59 UTC and a read at 00:01 the
		// next day give days N and N+1, so the count goes up once. Further reads that day add
		// nothing.
		boolean newDay = secretKey.getDateOfLastUse().getTimeInMillis() / DAY_MILLIS < System.currentTimeMillis() / DAY_MILLIS;
		if (newDay) {
			// A negative count is taken as 0, so the first counted day gives 1.
			secretKey.setUsedDayCount(Math.max(secretKey.getUsedDayCount(), 0) + 1);
			secretKey.setDateOfLastUse(new GregorianCalendar(TimeZone.getTimeZone("Etc/UTC")));
		}
		m_keys.put(productKey, secretKey);
		// Without a running scheduler the new count is written at once. Otherwise it waits in
		// m_keys for the next periodic save or for stop.
		if (newDay && (executor == null || executor.isShutdown())) {
			save();
		}
		return secretKey;
	}

	/**
	 * Stores a new secret key for the feature; a key already stored with a higher used day count
	 * is kept.
	 */
	public synchronized void createSecretKey(int featureID, String featureVersion, SecretKey argSecretKey)
			throws SecretKeyException, CryptoException {
		// Negative used day counts are stored as 0.
		if (argSecretKey.getUsedDayCount() < 0) {
			argSecretKey.setUsedDayCount(0);
		}
		HashMap<String, SecretKey> keys = new HashMap<String, SecretKey>();
		keys.put(getProductKey(featureID, featureVersion), argSecretKey);
		// Writes through the accessor and not into m_keys. The key is held in memory only after
		// getSecretKey reads it.
		m_accessor.writeSecretKeyObject(keys);
	}

	/**
	 * Tells whether the key held in memory is at least as recent as the used day count read from
	 * the data source, so that the reader takes it instead.
	 */
	public boolean comparewithStore(String productKey, int usedDayCountFromFile) {
		SecretKey secretKey = m_keys.get(productKey);
		return secretKey != null && secretKey.getUsedDayCount() >= usedDayCountFromFile;
	}

	/**
	 * Returns the key held in memory for the encrypted product key, or null.
	 */
	public SecretKey getStoreSecKeyObject(String productKey) {
		return m_keys.get(productKey);
	}

	public SecretKeyAccessor getSecretKeyAccessor() {
		return m_accessor;
	}

	/**
	 * Replaces the accessor by a new one and forgets the keys held in memory, so that they are
	 * read again from the data source.
	 */
	public SecretKeyAccessor resetSecretKeyAccessor() throws CryptoException, SecretKeyStoreException {
		// Cleared before the accessor is replaced, so comparewithStore cannot prefer keys read
		// before the reset.
		m_keys.clear();
		m_accessor = new SecretKeyAccessor(m_dataSource, m_autopassGroup);
		return m_accessor;
	}

	/**
	 * Deletes the stored secret keys and forgets the ones held in memory.
	 */
	public void deleteSecretKeys() throws AutopassJException {
		m_keys.clear();
		m_accessor.deleteSecretKeys();
	}

	/**
	 * Saves the keys held in memory every scheduler period (getSecretKeyStoreSchedulerDelay
	 * seconds), creating the executor when none is set.
	 */
	public void startSecKeyStoreScheduler() {
		// An executor set by the installer is reused rather than replaced.
		if (executor == null) {
			executor = Executors.newSingleThreadScheduledExecutor();
		}
		long delay = ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager()
				.getSecretKeyStoreSchedulerDelay();
		// The first save runs one period after start, then once every period. saveQuietly only
		// logs failures, because a task that threw would stop all later runs.
		executor.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				saveQuietly();
			}
		}, delay, delay, TimeUnit.SECONDS);
		LOG.info("startSecKeyStoreScheduler", "Secret key store scheduler started, period " + delay + " s");
	}

	/**
	 * Saves the keys held in memory once more and stops the scheduler.
	 */
	public void stopSecKeyStoreScheduler() {
		// Shut down first so no further periodic save starts. save is synchronized, so the final
		// save cannot interleave with one still running.
		executor.shutdown();
		saveQuietly();
	}

	private void saveQuietly() {
		try {
			save();
		} catch (SecretKeyException e) {
			LOG.error("SecretKeyStore.save()", e.getMessage(), e);
		}
	}

	private synchronized void save() throws SecretKeyException {
		// Nothing is written until at least one key has been read into memory.
		if (!m_keys.isEmpty()) {
			// Writes a copy so the write works on a fixed snapshot while getSecretKey keeps adding
			// keys.
			m_accessor.writeSecretKeyObject(new HashMap<String, SecretKey>(m_keys));
		}
	}

	private static String getProductKey(int featureID, String featureVersion) throws CryptoException {
		// For example, ID 12 and version "1.0" give the encryption of "12:1.0". m_keys and the
		// data source are keyed by this same form.
		return HPCrypto.encryptString(featureID + ":" + featureVersion, HPCrypto.EncryptionMode.SECRETKEY);
	}
}
