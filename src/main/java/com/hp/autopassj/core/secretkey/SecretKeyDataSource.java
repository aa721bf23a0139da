package com.hp.autopassj.core.secretkey;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.core.SecretKeyReadException;
import com.hp.autopassj.exception.core.SecretKeyWriteException;

import java.util.HashMap;

/**
 * Source of the stored secret key entries ("key" to "value:*:checksum" strings) of instant-on
 * licences. A custom source is created by its no-argument constructor.
 */
public abstract class SecretKeyDataSource {

	/**
	 * Reads all secret key entries.
	 * 
	 * @return the entries; empty when none are stored
	 */
	public abstract HashMap<String, String> readSecretKeys() throws SecretKeyReadException;

	/**
	 * Merges the given entries into the stored ones and writes them.
	 */
	public abstract void writeSecretKeys(HashMap<String, String> hmUpdatedSecretKey)
			throws SecretKeyWriteException, SecretKeyReadException;

	/**
	 * Tells whether the stored entries changed since they were last read.
	 */
	public abstract boolean isSecretKeyModified();

	/**
	 * Deletes all stored secret key entries.
	 */
	public abstract void deleteSecretKeys() throws AutopassJException;

}
