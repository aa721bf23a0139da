package com.hp.autopassj.core.secretkey.utility;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.core.secretkey.SecretKeyConstants;
import com.hp.autopassj.exception.core.SecretKeyReadException;
import com.hp.autopassj.exception.core.SecretKeyWriteException;
import com.hp.autopassj.services.logger.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads and rewrites the secret key files. Each line holds "key,value", and the key starts with an
 * encoded product key.
 */
public class SecretKeyFileAccess {

	private static final String CLASS = SecretKeyFileAccess.class.getName();
	private static final MessageImpl MESSAGES;
	private static final Logger LOG;
	private static final Package PACKAGE = SecretKeyFileAccess.class.getPackage();

	// Initialized after PACKAGE so the message source sees the package
	static {
		// Depends on PACKAGE, which is assigned earlier in textual order, so it is not null here.
		MESSAGES = MessageFactory.getMessageSource(PACKAGE);
		LOG = Logger.getLogger(CLASS);
	}

	/**
	 * Deletes the secret keys of the given product from all secret key files
	 * 
	 * @param strEncProductKey
	 *            - prefix of the lines to be removed
	 * @param argFileLockSize
	 *            - size of the region to lock in each file
	 * @throws SecretKeyWriteException
	 *             - if a secret key file cannot be written
	 */
	public static void removeSecKeys(String strEncProductKey, long argFileLockSize) throws SecretKeyWriteException {
		String methodName = "removeSecKeys";

		// To copy all the secret keys to the file
		ArrayList<String> secKeysToFile;

		// To Create SecretKeyFileName instance
		String strSecKeyFileName;
		// To All the Secret Key File Names
		String[] fileNames = SecretKeyConstants.m_KeyFileNames.toArray(new String[0]);

		// Every file in the list is processed in turn. An exception on one file stops the loop, so
		// later files keep their keys.
		for (int noOfFiles = 0; noOfFiles < fileNames.length; noOfFiles++) {
			// A new list per file, so kept lines from one file are never written into another.
			secKeysToFile = new ArrayList<String>();
			strSecKeyFileName = fileNames[noOfFiles];
			RandomAccessFile secKeyFile = null;
			FileLock lock1 = null;
			try {
				// Get the instance of the secret key file
				secKeyFile = new RandomAccessFile(strSecKeyFileName, "rw");
				// Get the channel to lock the file
				FileChannel fChannel = secKeyFile.getChannel();
				// Lock the file
				lock1 = fChannel.lock(0, argFileLockSize, false);

				// RandomAccessFile.readLine maps each byte to one char, and writeBytes writes back
				// each char's low byte, so kept lines keep their byte values.
				String strInputLine = null;
				// Point to the first start of the file
				secKeyFile.seek(0);

				// Read the Secret Keys and check if the key to be removed is
				// found if not, write it in the secKeysToFile
				while ((strInputLine = secKeyFile.readLine()) != null) {
					// Make sure there is something in the line we read.
					if (strInputLine.length() > 0) {
						// Check if this key, value pair does not have to be
						// deleted
						if (!strInputLine.startsWith(strEncProductKey)) {
							// Add the input line to Array List
							secKeysToFile.add(strInputLine);
						} // end of if clause (!strInputLine.startsWith(strEncProductKey))
					} // end if clause (strInputLine.length() > 0)
				} // end of while
					// Change the size of the file to 0, before we write in the
					// file again
				secKeyFile.setLength(0);
				// The whole file is read into memory before truncating, so nothing is lost if the
				// read fails part way.
				secKeyFile.seek(0);

				// Copy remaining secret keys
				int numKeys = secKeysToFile.size();
				for (int i = 0; i < numKeys; i++) {
					// The separator comes before each line, not after it. The rewritten file
					// starts with a line break and has none at the end, e.g. kept "a,1" and "b,2"
					// give NEW_LINE+"a,1"+NEW_LINE+"b,2". With no kept lines the file is left
					// empty.
					secKeyFile.writeBytes(Constants.NEW_LINE + secKeysToFile.get(i));
				}

				// release the lock
				if (!NullUtils.isNull(lock1) && lock1.isValid()) {
					lock1.release();
				}

				LOG.debug(methodName, MESSAGES.getMessage("info.All.remaining.secret.keys.written.back.file")
						+ strSecKeyFileName);
			} catch (SecurityException securityException) {
				// Write access to the secret key file was denied
				LOG.error(methodName, MESSAGES.getMessage("info.Secret.Key.Write.Access.Denied"), securityException.getMessage());
				// Both failure kinds map to the same error code and message. Only the log shows
				// the cause.
				throw new SecretKeyWriteException(5982, MESSAGES.getMessage("exception.seckey.write"));
			} catch (IOException ioExce) {
				// Catch IOException and log Error
				LOG.error(methodName, MESSAGES.getMessage("info.Error.writing.Secret.Key.info"), ioExce);
				throw new SecretKeyWriteException(5982, MESSAGES.getMessage("exception.seckey.write"));
			} finally {
				// Runs on success and failure. Closing the file also releases any lock still held.
				try {
					// Close the file
					if (!NullUtils.isNull(secKeyFile)) {
						secKeyFile.close();
					}
				} catch (Exception exc) {
					// A close failure is only logged, so the method still returns normally or
					// rethrows the original error.
					LOG.error(methodName, MESSAGES.getMessage("info.IO.Error.closing.stream.handle.SecretKey.file"));
				}
			} // end of finally
		} // end of for
	} // end of method

	/**
	 * Reads the secret keys-values from the file and return in the
	 * HashMap<String, String> hmSecretKeysValues
	 * 
	 * @return HashMap<String, String> hmSecretKeysValues
	 * @throws SecretKeyReadException
	 *             - if the file is missing, not accessible or cannot be read
	 */
	public static HashMap<String, String> readSecretKeys(String strSecKeyFileName, long argFileLockSize) throws SecretKeyReadException {
		// Returned as is; an empty map means no usable line was found.
		HashMap<String, String> hmSecretKeysValues = new HashMap<String, String>();
		FileInputStream fis = null;
		BufferedReader bufReader = null;
		FileLock lock;

		String strKey = null;
		String strValue = null;
		String strInputLine = null;
		final String methodName = "readSecretKeys";

		try {

			lock = null;
			try {
				LOG.debug(methodName, MESSAGES.getMessage("info.Opening.InputStream") + strSecKeyFileName);
				// A missing file becomes SecretKeyReadException 5981 below, not an empty map.
				fis = new FileInputStream(strSecKeyFileName);
				bufReader = new BufferedReader(new InputStreamReader(fis));

				// Get the channel to lock the file
				FileChannel fChannel = fis.getChannel();
				LOG.info(methodName, MESSAGES.getMessage("info.File.lock.size") + argFileLockSize);
				// Shared lock, which a read-only FileInputStream channel permits. It blocks while
				// removeSecKeys holds its exclusive lock on the same region.
				lock = fChannel.lock(0l, argFileLockSize, true);
			} catch (FileNotFoundException fnfe) {
				LOG.debug(methodName, "Secret Key File:  not found", fnfe.getMessage());
				throw new SecretKeyReadException(5981, "Secret Key File not found");
			} catch (SecurityException secExc) {
				LOG.error(methodName, MESSAGES.getMessage("info.Secret.Key.Read.Access.Denied"), secExc.getMessage());
				// Read access to the secret key file was denied
				throw new SecretKeyReadException(5981, MESSAGES.getMessage("exception.seckey.readaccess.failed"));
			}

			while ((strInputLine = bufReader.readLine()) != null) {

				int index = -1;

				// Splits at the first comma only, so the value may itself contain commas: "k,a,b"
				// gives key "k" and value "a,b".
				index = strInputLine.indexOf(",");

				// Lines without a comma, including empty lines, are skipped.
				if (index == -1) {
					LOG.debug(methodName, MESSAGES.getMessage("info.Invalid.tokens.secretKey"), strInputLine);
				} else {
					strKey = strInputLine.substring(0, index);
					index = index + ",".length();
					strValue = strInputLine.substring(index);
					LOG.debug(methodName, MESSAGES.getMessage("info.Tokens.SecretKey") + strKey + ", " + strValue);
					// A repeated key keeps the value from the later line.
					hmSecretKeysValues.put(strKey, strValue);
				}
			} // end of While

			LOG.debug(methodName, MESSAGES.getMessage("info.Closing.InputStream") + strSecKeyFileName);

			// release the lock
			if (!NullUtils.isNull(lock)) {
				lock.release();
			}

			bufReader.close();
			fis.close();
		} // end of try block
		catch (IOException e) {
			LOG.error(methodName, e.getMessage(), e);
			throw new SecretKeyReadException(5981, MESSAGES.getMessage("exception.seckey.read.fail"));
		} finally {
			try {
				// Close the reader
				if (!NullUtils.isNull(bufReader)) {
					bufReader.close();
				}
				// Close the input stream
				if (!NullUtils.isNull(fis)) {
					fis.close();
				}
			} catch (IOException IOExce) {
				LOG.error(methodName, MESSAGES.getMessage("info.IO.Error.closing.stream.handle.SecretKey.file"), IOExce.toString());
			}
			if (hmSecretKeysValues.isEmpty()) {
				LOG.debug(methodName, MESSAGES.getMessage("info.InstantOn.license.keys.not.found"), MESSAGES.getMessage("info.Either.not.installed.or.deleted"));
			}
		} // end of finally

		// Reached only if no exception was thrown.
		return hmSecretKeysValues;
	} // end of method

} // end of class
