/*
 * Checks that SecretKeyStore returns a key it created and raises the key's used-day count once
 * when a new day begins. Its data source is kept in a HashMap field instead of files. The test
 * registers a ConfigurationBean under its own group and sets the store on that bean. The @After
 * method removes the group from ConfigurationManager again.
 */
package com.hp.autopassj.core.secretkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.autopassj.core.config.ConfigurationBean;
import com.hp.autopassj.core.config.ConfigurationManager;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

public class SecretKeyStoreTest {

	private static final String GROUP = "SecretKeyStoreTest";

	/** Keeps the secret key entries in memory instead of the data directory. */
	private final HashMap<String, String> stored = new HashMap<String, String>();
	/**
	 * Reads return a copy of the map, writes merge into it and delete clears it;
	 * isSecretKeyModified always answers false.
	 */
	private final SecretKeyDataSource dataSource = new SecretKeyDataSource() {
		@Override
		public HashMap<String, String> readSecretKeys() {
			return new HashMap<String, String>(stored);
		}

		@Override
		public void writeSecretKeys(HashMap<String, String> hmUpdatedSecretKey) {
			stored.putAll(hmUpdatedSecretKey);
		}

		@Override
		public boolean isSecretKeyModified() {
			return false;
		}

		@Override
		public void deleteSecretKeys() {
			stored.clear();
		}
	};

	@After
	public void removeGroup() {
		ConfigurationManager.getGroupInformation().remove(GROUP);
	}

	@Test
	public void createdKeyIsReadBackAndCountsOneMoreUsedDayOnceOnANewDay() throws Exception {
		ConfigurationBean bean = new ConfigurationBean();
		ConfigurationManager.setConfiguration(GROUP, bean);
		SecretKeyStore store = new SecretKeyStore(dataSource, GROUP);
		bean.setSecretKeyStore(store);

		SecretKey created = new SecretKey();
		created.setUsedDayCount(3);
		// The last use is set to the day before now in UTC, so the first read falls on a new day.
		Calendar yesterday = new GregorianCalendar(TimeZone.getTimeZone("Etc/UTC"));
		yesterday.add(Calendar.DATE, -1);
		created.setDateOfLastUse(yesterday);
		store.createSecretKey(7, "1.0", created);

		SecretKey read = store.getSecretKey(7, "1.0");
		assertTrue(read.isBIsValidSecretKey() && read.isbIsMigrated());
		// The count rises from 3 to 4 on the first read of the new day, and a second read on the
		// same day leaves it at 4.
		assertEquals(4, read.getUsedDayCount());
		assertEquals(4, store.getSecretKey(7, "1.0").getUsedDayCount());

		// A fresh store over the same map, set on the bean, still reads 4, so the raised count was
		// written through to the data source.
		SecretKeyStore reopened = new SecretKeyStore(dataSource, GROUP);
		bean.setSecretKeyStore(reopened);
		assertEquals(4, reopened.getSecretKey(7, "1.0").getUsedDayCount());
	}
}
