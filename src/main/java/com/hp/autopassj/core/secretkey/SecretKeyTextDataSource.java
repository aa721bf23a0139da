/*
 * Keeps secret key pairs as plain "key,value" text lines in each file named by
 * SecretKeyConstants.m_KeyFileNames under the configured data directory. readSecretKeys opens each
 * file in list order under a shared lock and merges all lines into one map. It then records the
 * modification times of three key files, which isSecretKeyModified later compares against.
 * writeSecretKeys reads the current keys, overlays the updates, and rewrites the full merged map
 * into every file under an exclusive lock. It calls revertIO when an I/O or security error
 * interrupts that.
 */
package com.hp.autopassj.core.secretkey;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.FileUtils;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.common.util.PlatformUtils;
import com.hp.autopassj.core.config.ConfigurationBean;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.core.SecretKeyReadException;
import com.hp.autopassj.exception.core.SecretKeyWriteException;
import com.hp.autopassj.services.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Iterator;

public class SecretKeyTextDataSource extends SecretKeyDataSource {

    private static final Package PACKAGE = SecretKeyTextDataSource.class.getPackage();
    private static final String CLASS = SecretKeyTextDataSource.class.getName();
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    private static final Logger LOG = Logger.getLogger(CLASS);

    /**
     * Ends with the file separator, so list entries are appended to it directly to form full
     * paths.
     */
    private String m_fileDirectory = null;
    /**
     * Set only at the end of a successful readSecretKeys. Until then they stay 0, so an existing
     * file with a nonzero modification time compares as changed.
     */
    private long lastAccessTime1;
    private long lastAccessTime2;
    private long lastAccessTime3;
    /**
     * Length in bytes, from offset 0, of every shared or exclusive lock taken on a key file.
     * FileChannel allows the region to extend past the end of the file.
     */
    private long m_fileLockSize;
    private String m_groupName;
    private ConfigurationBean m_configurationBean;

    /**
     * The Long is unboxed into a long field, so a null argFileLockSize throws NullPointerException
     * here.
     */
    public SecretKeyTextDataSource(Long argFileLockSize, String argGroupName) {
        m_fileLockSize = argFileLockSize;
        m_groupName = argGroupName;
        m_configurationBean = ConfigurationManager.getConfiguration(m_groupName);
        m_fileDirectory = m_configurationBean.getConfigurationManager().getDataDir()+ Constants.FILE_SEPERATOR;
    }
	/**
	 * This method reads all secret key information from the secret key files
	 * and returns it as a map of key to value.
	 * 
	 * @throws SecretKeyReadException
	 *             If an IO error occurs or access to the secret keys is denied
	 * 
	 */
    @Override
	public HashMap<String, String> readSecretKeys()
			throws SecretKeyReadException {

		// One map is filled from all files. A key found in several files keeps the value from the
		// last file in list order.
		final HashMap<String, String> hmSecretKeysValues = new HashMap<>();


		FileInputStream fis = null;
		BufferedReader bufReader = null;
		String strKey = null;
		String strValue = null;
		String strInputLine = null;
		String methodName = "readSecretKeys";

		try {

			for (String strSecKeyFileName : SecretKeyConstants.m_KeyFileNames) {

				strSecKeyFileName = m_fileDirectory+ strSecKeyFileName;

				LOG.debug(methodName, MESSAGES.getMessage("info.Opening.InputStream")
					        + strSecKeyFileName);
		         // Retrieve secret keys under a shared lock.
				FileLock lock = null;
		         try {

						// A missing file fails here, before any lock is taken, and is skipped
						// below rather than ending the read.
						fis = new FileInputStream(strSecKeyFileName);
						bufReader = new BufferedReader(new InputStreamReader(fis));

		           	    FileChannel fChannel = fis.getChannel();
		           	    LOG.info("readSecretKeys", MESSAGES.getMessage("info.File.lock.size")
		           	    		+ m_fileLockSize);
						// The shared lock (third argument true) allows other readers but blocks
						// while writeSecretKeys holds its exclusive lock. As a result, a
						// half-written file is not read.
						lock = fChannel.lock(0, m_fileLockSize, true);

					} catch (FileNotFoundException fnfe) {
						// a missing key file is skipped
						LOG.debug(methodName,"Secret Key File:  not found",fnfe.getMessage());

						continue;
					} catch (SecurityException secExc) {
						LOG.error(methodName, MESSAGES.getMessage("info.Secret.Key.Read.Access.Denied"), secExc.getMessage());
						// Unlike a missing file, a denied access aborts the whole read, and
						// nothing gathered so far is returned.
						throw new SecretKeyReadException(5981,
								MESSAGES.getMessage("exception.seckey.readaccess.failed"));
					}

				while ((strInputLine = bufReader.readLine()) != null) {

					int index = -1;

					// Only the first comma splits the line. "a,b,c" gives key "a" and value "b,c",
					// "a," gives an empty value, and ",x" gives an empty key.
					index = strInputLine.indexOf(",");

					// lines without a delimiter are invalid
					if ((index == -1)) {

						LOG.debug(methodName, MESSAGES.getMessage("info.Invalid.tokens.secretKey"),strInputLine);

						continue;
					}

					strKey = strInputLine.substring(0, index);

					// Skips the one-character delimiter, so the value starts right after the first
					// comma.
					index = index + ",".length();

					strValue = strInputLine.substring(index);

					LOG.debug(methodName, MESSAGES.getMessage("info.Tokens.SecretKey")+strKey);

					hmSecretKeysValues.put(strKey, strValue);
				}

				LOG.debug(methodName, MESSAGES.getFormattedMessage("info.Closing.InputStream",strSecKeyFileName));

				// The lock is released before its stream is closed, leaving the file free for the
				// next writer.
				if(!NullUtils.isNull(lock)) {
      					   lock.release();
      				}
				bufReader.close();
				fis.close();
			}

			// Times are read only after every file has been read. File.lastModified returns 0 for
			// a file that does not exist.
			File secKeyFile1 = new File(m_configurationBean.getConfigurationManager().getDataDir()
					+ Constants.FILE_SEPERATOR + ".bmmYo8CaoYoXiFVtoyYJ");
			File secKeyFile2 = new File(m_configurationBean.getConfigurationManager().getDataDir()
					+ Constants.FILE_SEPERATOR + ".FonMBttp");
            File secKeyFile3=new File(m_configurationBean.getConfigurationManager().getDataDir()
            		+ Constants.FILE_SEPERATOR +SecretKeyConstants.SECRET_KEY3);
            lastAccessTime1 = secKeyFile1.lastModified();
            lastAccessTime2 = secKeyFile2.lastModified();
            lastAccessTime3=secKeyFile3.lastModified();


        }catch (IOException e) {
				// An IOException from locking or reading any file discards all entries read so far
				// and is reported as read failure 5981.
				LOG.error(methodName,e.getMessage(),e);
				throw new SecretKeyReadException(5981,
						MESSAGES.getMessage("exception.seckey.read.fail"));
		} finally {
			// Close errors are only logged, so they do not replace the result or exception already
			// on its way out.
			try {
				if (!NullUtils.isNull(bufReader)) {
					bufReader.close();
				}

				if (!NullUtils.isNull(fis)) {
					fis.close();
				}


			} catch (IOException IOExce) {
				LOG.error(methodName, MESSAGES.getMessage("info.IO.Error.closing.stream.handle.SecretKey.file"),IOExce.toString());
			}

			// An empty result is not an error. It is logged and the empty map is returned.
			if (hmSecretKeysValues.isEmpty()) {
				LOG.debug(methodName, MESSAGES.getMessage("info.InstantOn.license.keys.not.found"),MESSAGES.getMessage("info.Either.not.installed.or.deleted"));
			}
		}

		return hmSecretKeysValues;
	}


	/**
	 * This method merges the updated values into the existing secret keys
	 * and writes them to every secret key file, one "key,value" line each.
	 *
	 * @param hmUpdatedSecretKey contains updated key values as String.
	 * @throws SecretKeyWriteException if a key file cannot be written
	 * @throws SecretKeyReadException if the existing keys cannot be read
	 */
    @Override
	public void writeSecretKeys(HashMap<String, String> hmUpdatedSecretKey)
			throws SecretKeyWriteException, SecretKeyReadException {

        RandomAccessFile fos = null;
        boolean bOldKeyPresent = false;

        final String methodName = "writeSecretKeys";
        // Existing keys are read first so that keys not in the update are rewritten unchanged. The
        // modification times recorded by this read predate the write below.
        final HashMap<String, String> hmExistentSecretKeysValues = readSecretKeys();

        final Iterator<String> itHmUpdatedSecretKey = hmUpdatedSecretKey.keySet().iterator();
        // Updates only add or replace entries. No key can be removed this way, and a null value
        // would be written as the text "null".
        while (itHmUpdatedSecretKey.hasNext()) {

            final String strUpdatedHashKey = itHmUpdatedSecretKey.next();
            final String strUpdatedValue = hmUpdatedSecretKey.get(strUpdatedHashKey);
            hmExistentSecretKeysValues.put(strUpdatedHashKey, strUpdatedValue);
        }


        try {
            for (String strFileName : SecretKeyConstants.m_KeyFileNames) {
                strFileName = m_fileDirectory + strFileName;
                bOldKeyPresent = false;
                FileLock lock1 = null;
                final File fileSecKey = new File(strFileName);


                // hidden key files on Windows are written to a new file first
                if (PlatformUtils.isWindows() && (fileSecKey.exists()) && (fileSecKey.isHidden())) {
                    strFileName = strFileName + "_ApJ";
                    bOldKeyPresent = true;
                }

                // Existence is captured before RandomAccessFile creates the file, to decide below
                // whether write permission must be set.
                boolean FileAlreadyPresent;
                if (fileSecKey.exists()) {
                    FileAlreadyPresent = true;
                } else {
                    FileAlreadyPresent = false;
                }
                LOG.debug(methodName, MESSAGES.getMessage("info.Opening.InputStream") + strFileName);
                // Mode "rws" creates the file if missing and makes every write update content and
                // metadata on storage synchronously.
                fos = new RandomAccessFile(strFileName, "rws");


                final FileChannel fChannel = fos.getChannel();
                LOG.info("writeSecretKeys", MESSAGES.getMessage("info.File.lock.size")
                        + m_fileLockSize);
                // The exclusive lock must be held before truncating, so a reader under the shared
                // lock never sees the emptied file.
                lock1 = fChannel.lock(0, m_fileLockSize, false);
                // Truncation keeps leftover bytes from a longer old content from trailing the new
                // lines.
                fos.setLength(0); // truncate existing content


                //set write permission to file
                if ((!FileAlreadyPresent) || (bOldKeyPresent)) {
                    try {
                        // A failure here is thrown as SecretKeyWriteException, which the handlers
                        // below do not catch, so revertIO is not run for it.
                        FileUtils.setWritePermission(strFileName);
                    } catch (Exception exception) {
                        throw new SecretKeyWriteException(5982,
                                MESSAGES.getFormattedMessage(
                                        "exception.set.write.permission.fail", strFileName));
                    }
                }

                final Iterator<String> itKeys = hmExistentSecretKeysValues.keySet().iterator();

                final StringBuilder toWrite = new StringBuilder();
                while (itKeys.hasNext()) {

                    final String strHashKey = itKeys.next();
                    final String strValue = hmExistentSecretKeysValues.get(strHashKey);

                    toWrite.setLength(0);
                    // Each entry becomes one "key,value\n" line in HashMap iteration order. A key
                    // containing a comma reads back split: key "a,b" with value "c" returns as key
                    // "a" with value "b,c".
                    toWrite.append(strHashKey).append(",")
                            .append(strValue).append('\n');


                    // Encoded with the platform default charset, as is the reader in
                    // readSecretKeys.
                    fos.write(toWrite.toString().getBytes());
                }

                fos.close();
                // Closing the file also closes its channel and invalidates the lock. The isValid
                // check keeps release from being called on that closed channel.
                if (!NullUtils.isNull(lock1) && lock1.isValid()) {
                    lock1.release();
                }

                //Replace the old hidden key file with the newly written one
                if (bOldKeyPresent) {
                    boolean bFileOpr = false;

                    final File fileSecKeyNew = new File(strFileName);
                    // The "_ApJ" file takes the original name only if deleting the original
                    // succeeded. Otherwise both files remain.
                    bFileOpr = fileSecKey.delete();
                    if (bFileOpr) {
                        //success: Rename the new key file to old file name
                        fileSecKeyNew.renameTo(fileSecKey);
                    }
                }
            }
        } catch (SecurityException securityException) {
            LOG.error(methodName, MESSAGES.getMessage("info.Secret.ey.Write.Access.Denied"),securityException.getMessage());
            // Runs before the exception is thrown so an incomplete set of key files is removed.
            revertIO();
            throw new SecretKeyWriteException(5982,MESSAGES.getMessage("exception.seckey.write"));
        } catch (IOException ioExce) {
            LOG.error(methodName,MESSAGES.getMessage("info.Error.writing.Secret.Key.info"),ioExce);
            revertIO();
            throw new SecretKeyWriteException(5982,MESSAGES.getMessage("exception.seckey.write"));
        } finally {
            try {
                // Closes the handle left open when an exception interrupted work on a file.
                if (!NullUtils.isNull(fos)) {
                    fos.close();
                }
            } catch (Exception exc) {

                LOG.error(methodName, MESSAGES.getMessage("info.IO.Error.closing.stream.handle.SecretKey.file"));

            }
        }
	}


    /**
     * Returns false only when the first three listed files all exist and all match the times
     * recorded by the last read. A missing file or any changed time gives true. m_KeyFileNames
     * needs at least three entries.
     */
    @Override
	public boolean isSecretKeyModified() {

		final File secKeyFile1 = new File(m_fileDirectory+SecretKeyConstants.m_KeyFileNames.get(0));
        final long currentAccessTime1 = secKeyFile1.lastModified();
        final File secKeyFile2 = new File(m_fileDirectory+SecretKeyConstants.m_KeyFileNames.get(1));
        final long currentAccessTime2 = secKeyFile2.lastModified();
        final File secKeyFile3 = new File(m_fileDirectory+SecretKeyConstants.m_KeyFileNames.get(2));
        final long currentAccessTime3 = secKeyFile3.lastModified();

        if ((secKeyFile1.exists()) && (secKeyFile2.exists()) && (secKeyFile3.exists())) {
        	if((lastAccessTime1 == currentAccessTime1) && (lastAccessTime2 == currentAccessTime2)
        			&& (lastAccessTime3 == currentAccessTime3 )){
            	return false;
            }else{
            	return true;
            }

        } else {
                return true;
        }
	}

	/**
	 * Deletes all three key files only when at least one of them is missing, so a partial set does
	 * not remain. When all three exist, nothing is deleted. A SecurityException is logged and not
	 * rethrown, so the caller's own exception still propagates.
	 */
	private void revertIO() {
		LOG.info("revertIO", "Clean Secret Keys");
		File secKeyFile1 = new File(m_configurationBean.getConfigurationManager().getDataDir()
				+ Constants.FILE_SEPERATOR + ".bmmYo8CaoYoXiFVtoyYJ");
		File secKeyFile2 = new File(m_configurationBean.getConfigurationManager().getDataDir()
				+ Constants.FILE_SEPERATOR + ".FonMBttp");
        File secKeyFile3=new File(m_configurationBean.getConfigurationManager().getDataDir()
        		+ Constants.FILE_SEPERATOR +SecretKeyConstants.SECRET_KEY3);

		try {
			if (!secKeyFile1.exists() || !secKeyFile2.exists() || !secKeyFile3.exists()) {
				secKeyFile1.delete();
				secKeyFile2.delete();
				secKeyFile3.delete();
			}
		} catch (SecurityException secException) {
			LOG.error("revertIO",
					MESSAGES.getMessage("info.Not.able.revert.IO.Security.Exception"));
		}

	}

    /**
     * This method deletes the existing secret key files.
     *
     */
    @Override
    public void deleteSecretKeys() throws AutopassJException{

        // Each listed file is tried even after an earlier one fails. Failure is recorded only when
        // a SecurityException is thrown, and reported once at the end as code 8201.
        LOG.info("deleteSecretKeys", "Clean Secret Keys");
        boolean isSecKeyDelFailed=false;
        for (String secKeyFileName : SecretKeyConstants.m_KeyFileNames) {
            secKeyFileName = m_fileDirectory + secKeyFileName;
            File secKeyFile = new File(secKeyFileName);
            try {
                if (secKeyFile.exists()) {
                    secKeyFile.delete();
                }
            } catch (SecurityException ex) {
                isSecKeyDelFailed=true;
                LOG.error("deleteSecretKeys", MESSAGES.getFormattedMessage("exception.specific.secret.key.delete.fail",secKeyFileName));
            }
        }
        if (isSecKeyDelFailed){
            throw new AutopassJException(8201,MESSAGES.getMessage("exception.secret.key.cleanup.fail"));
        }
    }

}
