/*
 * Keeps license strings as a single XML license list in a file under a global directory, and lets
 * callers read, add, remove and clear entries or rebuild the file when its modification time
 * differs from a given one. The public read, persist and remove methods all go through the
 * synchronized fileAccess, which branches on an operation code. Each branch takes a static,
 * process-wide write lock, then an OS file lock, and unmarshals the file into a LicenseList. It
 * then edits that list, drops both locks, reopens the file under an exclusive lock and rewrites it
 * in full. A read of a plain-text file converts the text into the XML format and saves it back.
 */
package com.hp.autopassj.core.license;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.FileUtils;
import com.hp.autopassj.common.util.PlatformUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.hplicense.HPLicenseType;
import com.hp.autopassj.core.hplicense.LicenseList;
import com.hp.autopassj.core.hplicense.RawLicenseType;
import com.hp.autopassj.exception.license.DataSourceNotFoundException;
import com.hp.autopassj.exception.license.DataSourcePersistException;
import com.hp.autopassj.exception.license.LicenseConstructException;
import com.hp.autopassj.services.crypto.MarshallerFactory;
import com.hp.autopassj.services.crypto.UnMarshallerFactory;
import com.hp.autopassj.services.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LicenseGlobalStore {
	private String licFilePath = null;
	private String fileName = null;
	/**
	 * Replaced on every read and handed to the Result, so the list a caller gets from getLicenses
	 * is this same object until the next read replaces the field.
	 */
	private volatile ArrayList<String> licStringsFromDS = null;
	private static final Package PACKAGE = LicenseGlobalStore.class.getPackage();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static final Logger LOG = Logger.getLogger(LicenseGlobalStore.class.getName());

	/**
	 * Final fields with constant initializers are compile-time constants, which is what lets them
	 * serve as case labels in fileAccess.
	 */
	private final int read_All_licenses = 1;
	private final int persist_Licenses = 2;
	private final int remove_Licenses = 3;
	/**
	 * Static, so every instance in the JVM shares one fair lock; waiting threads get it roughly in
	 * arrival order. OS file locks only guard against other processes, and overlapping locks taken
	 * twice within one JVM raise OverlappingFileLockException, so this lock orders the threads.
	 */
	private static ReentrantReadWriteLock s_reentarantReadWriteLock = new ReentrantReadWriteLock(true);
	private static ReentrantReadWriteLock.ReadLock s_readLock = s_reentarantReadWriteLock.readLock();
	private static ReentrantReadWriteLock.WriteLock s_writeLock = s_reentarantReadWriteLock.writeLock();
	/**
	 * Tells releaseAllLocks which half of the shared lock to unlock; every call in this class
	 * passes false to acquireLock, so it stays false.
	 */
	private static boolean s_isReadLock = false;
	/**
	 * Byte length of the file region locked from offset 0; a region may extend past the current
	 * end of the file.
	 */
	private long m_fileLockSize = 0;

	/*
	 * Builds the license file path inside the global directory and makes sure
	 * the file exists.
	 */
	public LicenseGlobalStore(String filePath, Long argFileLockSize) {

		// Kept so syncWithGlobalStore can recreate the same file by name.
		fileName = filePath;

		// The directory path and file name are joined with no separator added, so the separator
		// has to come from one of the two parts.
		StringBuilder strDesinationPath = new StringBuilder(FileUtils.getGlobalDirectoryPath());
		strDesinationPath.append(filePath);
		licFilePath = strDesinationPath.toString();
		// Auto-unboxing the Long throws NullPointerException if the caller passes null.
		m_fileLockSize = argFileLockSize;
		// Creates the directory, or the file with an empty list, as needed; its boolean result is
		// not used here.
		LicFileExistsInGlobalDirectory(filePath);

	}

	/**
	 * Persist the license into GlobalStore
	 * 
	 * @param licString
	 * @return success
	 * @throws DataSourceNotFoundException
	 * @throws DataSourcePersistException
	 */
	public boolean persist(String licString) throws DataSourceNotFoundException, DataSourcePersistException {
		// Wraps the single string so it takes the same list path as persist(List).
		ArrayList<String> licStrings = new ArrayList<String>();
		licStrings.add(licString);
		Result r = fileAccess(licFilePath, licStrings, persist_Licenses);
		return r.isSuccess();
	}

	/**
	 * Persist the licenses into GlobalStore
	 * 
	 * @param arlStrLics
	 * @return success
	 * @throws DataSourceNotFoundException
	 * @throws DataSourcePersistException
	 */
	public boolean persist(List<String> arlStrLics) throws DataSourceNotFoundException, DataSourcePersistException {
		Result r = fileAccess(licFilePath, arlStrLics, persist_Licenses);
		return r.isSuccess();
	}

	/**
	 * Delete the license from GlobalStore
	 * 
	 * @param licString
	 * @return success
	 * @throws DataSourceNotFoundException
	 * @throws DataSourcePersistException
	 */

	public boolean remove(String licString) throws DataSourceNotFoundException, DataSourcePersistException {
		ArrayList<String> licStrings = new ArrayList<String>();
		licStrings.add(licString);
		Result r = fileAccess(licFilePath, licStrings, remove_Licenses);
		return r.isSuccess();
	}

	/**
	 * Obtains the licenses from GlobalStore
	 * 
	 * @return ArrayList<String> licenses
	 * @throws DataSourceNotFoundException
	 * @throws LicenseConstructException
	 */
	public ArrayList<String> getLicenses() throws DataSourceNotFoundException, LicenseConstructException {
		Result r = null;
		try {
			// No list is needed for a read, so null is passed; only the persist and remove
			// branches call lics.size().
			r = fileAccess(licFilePath, null, read_All_licenses);
		} catch (DataSourcePersistException e) {
			String message = MESSAGES.getFormattedMessage("exception.license.construction.from.datasource", licFilePath);
			LOG.error("fileAccess", message, e);
			// Keeps the error code and custom message of the underlying failure, so callers of
			// getLicenses see the same details as callers of persist.
			throw new LicenseConstructException(e.getAutopassJErrorDetails().getErrorCode(),
					e.getAutopassJErrorDetails().getCustomMessage());
		}
		return r.getLicFromDS();
	}

	/**
	 * Delete the licenses from GlobalStore
	 * 
	 * @param licStrings
	 * @return success
	 * @throws DataSourceNotFoundException
	 * @throws DataSourcePersistException
	 */

	public boolean removeLicenseSet(List<String> licStrings) throws DataSourceNotFoundException, DataSourcePersistException {
		Result r = fileAccess(licFilePath, licStrings, remove_Licenses);
		return r.isSuccess();
	}

	/**
	 * 
	 * @param licFilePath
	 *            is the full path of the license file.
	 * @param lics
	 *            is the list of license strings
	 * @param fileOperation
	 *            is the integer representing the type of file operation to be
	 *            performed.
	 * @return result object having success flag and, for the read operation,
	 *         the list of all licenses
	 * @throws DataSourceNotFoundException
	 * @throws DataSourcePersistException
	 *             if there is an error reading or writing the file
	 */
	private synchronized Result fileAccess(String licFilePath, List<String> lics, int fileOperation) throws DataSourceNotFoundException,
			DataSourcePersistException {

		// Every branch first takes the in-process write lock, then opens the file and its channel.
		// The lock, file and channel live outside the try so the finally block can always release
		// and close whatever was obtained, even after a failure part way through.
		FileLock lock = null;
		RandomAccessFile raLicFile = null;
		File f = new File(licFilePath);
		Result r = new Result();
		FileChannel fChannel = null;

		try {

			String strInputLine = null;
			LicenseList hpLicenseListType = null;

			switch (fileOperation) {
			case read_All_licenses:

				acquireLock(false);
				raLicFile = new RandomAccessFile(f, "r");
				fChannel = raLicFile.getChannel();
				// Read mode needs a shared file lock, because asking for an exclusive lock on a
				// channel opened with "r" throws NonWritableChannelException.
				lock = acquireFileLock(fChannel, true);
				LOG.debug("fileAccess", MESSAGES.getFormattedMessage("info.reading.lic.file", licFilePath));

				// Collects the trimmed, non-empty lines as a fallback. It is used only if the file
				// cannot be parsed as a license list.
				licStringsFromDS = new ArrayList<String>();
				raLicFile.seek(0);
				while ((strInputLine = raLicFile.readLine()) != null) {
					strInputLine = strInputLine.trim();
					if (strInputLine.length() > 0) {
						licStringsFromDS.add(strInputLine);
					}
				}

				hpLicenseListType = null;
				try {

					// On success the raw lines are discarded and the list is rebuilt with one
					// marshalled XML string per entry.
					hpLicenseListType = (LicenseList) UnMarshallerFactory.getLicenseListUnMarshaller().unmarshal(f);

					licStringsFromDS = new ArrayList<String>();

					for (Object object : hpLicenseListType.getHPLicenseOrRawLicense()) {
						StringWriter wr = new StringWriter();
						try {
							if (object.getClass().equals(HPLicenseType.class)) {
								MarshallerFactory.getHPLicenseMarshaller().marshal(object, wr);
							} else if (object.getClass().equals(RawLicenseType.class)) {
								MarshallerFactory.getRawLicenseMarshaller().marshal(object, wr);
							}
						} catch (Exception marshalException) {
							marshalException.printStackTrace();
						}
						// An entry that fails to marshal, or is of neither known type, still adds
						// an empty string.
						licStringsFromDS.add(wr.toString().trim());
					}

				} catch (Exception argException) {
					// Text that names these elements is treated as broken XML and fails the read,
					// rather than being taken as plain-text license lines.
					if (licStringsFromDS.toString().contains("LicenseList") || licStringsFromDS.toString().contains("RawLicense")) {

						String message = MESSAGES.getMessage("exception.license.datasource.xml.parse.operation.failed");
						LOG.error("unmarshal ", message, argException);
						System.out.println(argException.getCause().getMessage());
						throw new DataSourcePersistException(8024, argException.getCause().getMessage());
					} else {
						// plain-text license file: convert it into the XML license list format
						hpLicenseListType = new LicenseList();

						// Each line becomes a raw license unless it starts with '#'. For example,
						// the lines "# note" and "ABC" yield one raw license with value "ABC", and
						// the returned list then holds one marshalled string.
						for (String rawLic : licStringsFromDS) {
							RawLicenseType rawLicenseType = new RawLicenseType();
							rawLicenseType.setValue(rawLic);
							rawLicenseType.setType("OvKey4");

							if (!rawLic.trim().startsWith(String.valueOf('#'))) {
								hpLicenseListType.getHPLicenseOrRawLicense().add(rawLicenseType);
							}

						}

						try {
							licStringsFromDS = new ArrayList<String>();

							for (Object rawObject : hpLicenseListType.getHPLicenseOrRawLicense()) {
								StringWriter wr = new StringWriter();
								MarshallerFactory.getRawLicenseMarshaller().marshal(rawObject, wr);
								licStringsFromDS.add(wr.toString().trim());
							}

							// A file lock cannot be upgraded, so the shared lock is dropped and
							// the file is reopened writable under an exclusive lock; another
							// writer may run between the two.
							releaseAllLocks(lock);
							if (raLicFile != null) {
								raLicFile.close();
							}

							acquireLock(false);
							raLicFile = new RandomAccessFile(f, "rws");
							fChannel = raLicFile.getChannel();
							lock = acquireFileLock(fChannel, false);
							// Truncating before writing keeps a shorter new document from leaving
							// trailing bytes of the old one.
							raLicFile.setLength(0);
							raLicFile.seek(0);

							StringWriter wr = new StringWriter();

							MarshallerFactory.getLicenseListMarshaller().marshal(hpLicenseListType, wr);
							// writeBytes keeps only the low eight bits of each char, so the XML is
							// written one byte per character.
							raLicFile.writeBytes(wr.getBuffer().toString());
							LOG.debug("fileAccess", MESSAGES.getMessage("info.all.lic.removed"));

						} catch (Exception e) {
							String message = MESSAGES.getFormattedMessage("exception.license.datasource.i/o.operation.failed", licFilePath);
							LOG.error("fileAccess", message, e);
							throw new DataSourcePersistException(5808, message);
						}

					}

				}
				// Both the parsed and the converted read paths end here, with the list returned
				// through the Result.
				r.setSuccess(true);
				r.setLicFromDS(licStringsFromDS);
				break;
			case persist_Licenses:

				acquireLock(false);
				// "rws" writes content and metadata through to storage on every update, and
				// creates the file if it is absent.
				raLicFile = new RandomAccessFile(f, "rws");
				fChannel = raLicFile.getChannel();
				// The check can throw and end the operation; the finally block still releases the
				// in-process lock and closes the file.
				if (PlatformUtils.isWindows())
					vistaFileVirtualizationCheck();
				// Only a shared lock is held while reading, so other processes can still read
				// until the exclusive rewrite below.
				lock = acquireFileLock(fChannel, true);

				hpLicenseListType = null;
				try {
					LOG.debug("fileAccess", MESSAGES.getMessage("info.persisting.all.file"));

					InputStream stream;
					HPLicenseType licenseType;
					RawLicenseType rawLicenseType;
					int licSize = lics.size();

					// New entries are appended to the existing list; no check for duplicates is
					// made, so persisting the same string twice stores two entries.
					hpLicenseListType = (LicenseList) UnMarshallerFactory.getLicenseListUnMarshaller().unmarshal(f);

					for (int i = 0; i < licSize; i++) {

						try {

							stream = new ByteArrayInputStream(lics.get(i).getBytes("UTF-8"));

							// Each string is tried first as an HPLicenseType, and if that fails,
							// as a RawLicenseType.
							licenseType = ((HPLicenseType) UnMarshallerFactory.getHPLicenseUnMarshaller().unmarshal(stream));
							hpLicenseListType.getHPLicenseOrRawLicense().add(licenseType);

						} catch (Exception e) {

							try {

								stream = new ByteArrayInputStream(lics.get(i).getBytes("UTF-8"));

								rawLicenseType = ((RawLicenseType) UnMarshallerFactory.getRawLicenseUnMarshaller().unmarshal(stream));
								hpLicenseListType.getHPLicenseOrRawLicense().add(rawLicenseType);

							} catch (Exception ei) {
								// A string that parses as neither type is skipped, and the
								// operation still reports success.
								ei.printStackTrace();
							}

						}

					}

					// Releases the shared lock and reopens the file for an exclusive rewrite, as
					// in the read conversion path.
					releaseAllLocks(lock);
					if (raLicFile != null) {
						raLicFile.close();
					}

					acquireLock(false);
					raLicFile = new RandomAccessFile(f, "rws");
					fChannel = raLicFile.getChannel();
					lock = acquireFileLock(fChannel, false);
					raLicFile.setLength(0);
					raLicFile.seek(0);

					StringWriter wr = new StringWriter();

					MarshallerFactory.getLicenseListMarshaller().marshal(hpLicenseListType, wr);
					raLicFile.writeBytes(wr.getBuffer().toString());

				} catch (Exception e) {
					e.printStackTrace();
					String message = MESSAGES.getFormattedMessage("exception.license.datasource.i/o.operation.failed", licFilePath);
					LOG.error("fileAccess", message, e);
					throw new DataSourcePersistException(5808, message);
				}

				r.setSuccess(true);
				break;
			case remove_Licenses:

				acquireLock(false);
				raLicFile = new RandomAccessFile(f, "rws");
				fChannel = raLicFile.getChannel();
				if (PlatformUtils.isWindows())
					vistaFileVirtualizationCheck();

				lock = acquireFileLock(fChannel, true);

				hpLicenseListType = null;

				try {
					LOG.debug("fileAccess", MESSAGES.getMessage("info.persisting.all.file"));

					InputStream stream;
					HPLicenseType licenseType;
					RawLicenseType rawLicenseType;
					int licSize = lics.size();

					// HPLicenseType entries are matched by license ID and raw entries by value.
					// Only the first match is removed for each input string; strings with no match
					// are ignored.
					hpLicenseListType = (LicenseList) UnMarshallerFactory.getLicenseListUnMarshaller().unmarshal(f);
					for (int i = 0; i < licSize; i++) {

						try {
							stream = new ByteArrayInputStream(lics.get(i).getBytes("UTF-8"));
							licenseType = (HPLicenseType) UnMarshallerFactory.getHPLicenseUnMarshaller().unmarshal(stream);

							for (Object licenseTypeObject : hpLicenseListType.getHPLicenseOrRawLicense()) {
								if (licenseTypeObject instanceof HPLicenseType) {
									if (licenseType.getLicenseID().equals(((HPLicenseType) licenseTypeObject).getLicenseID())) {
										// Leaving the loop right after removal avoids continuing a
										// for-each over a list that has just been changed, which
										// would throw ConcurrentModificationException.
										hpLicenseListType.getHPLicenseOrRawLicense().remove(licenseTypeObject);
										break;
									}
								}
							}

						} catch (Exception e) {

							try {

								stream = new ByteArrayInputStream(lics.get(i).getBytes("UTF-8"));

								rawLicenseType = (RawLicenseType) UnMarshallerFactory.getRawLicenseUnMarshaller().unmarshal(stream);
								for (Object licenseTypeObject : hpLicenseListType.getHPLicenseOrRawLicense()) {
									if (licenseTypeObject instanceof RawLicenseType) {
										// A string that fails as an HPLicenseType is retried as a
										// raw license and compared by its exact value.
										if (rawLicenseType.getValue().equals(((RawLicenseType) licenseTypeObject).getValue())) {
											hpLicenseListType.getHPLicenseOrRawLicense().remove(licenseTypeObject);
											break;
										}
									}
								}

							} catch (Exception ei) {
								ei.printStackTrace();
							}

						}
					}

					releaseAllLocks(lock);
					if (raLicFile != null) {
						raLicFile.close();
					}

					acquireLock(false);
					raLicFile = new RandomAccessFile(f, "rws");
					fChannel = raLicFile.getChannel();
					lock = acquireFileLock(fChannel, false);
					raLicFile.setLength(0);
					raLicFile.seek(0);

					StringWriter wr = new StringWriter();

					MarshallerFactory.getLicenseListMarshaller().marshal(hpLicenseListType, wr);
					raLicFile.writeBytes(wr.getBuffer().toString());

				} catch (Exception e) {

					String message = MESSAGES.getFormattedMessage("exception.license.datasource.i/o.operation.failed", licFilePath);
					LOG.error("fileAccess", message, e);
					throw new DataSourcePersistException(5808, message);
				}

				r.setSuccess(true);
				break;
			default:
				break;
			}
		} catch (IOException e) {
			// Failures opening, locking or reading the file are reported as a
			// DataSourcePersistException with the file path in the message.
			String message = MESSAGES.getFormattedMessage("exception.license.datasource.i/o.operation.failed", licFilePath);
			LOG.error("fileAccess", message, e);
			throw new DataSourcePersistException(5808, message);

		} finally {
			// Runs once per call and matches the last in-process lock taken. Where a branch
			// already released and reacquired the locks, this still leaves the hold count
			// balanced.
			releaseAllLocks(lock);
			try {
				if (raLicFile != null) {
					raLicFile.close();
				}
			} catch (IOException e) {
				LOG.error("fileAccess", e.toString());
			}
		}
		return r;
	}

	/**
	 * Acquires the shared (read) or exclusive (write) in-process lock
	 * 
	 * @param argReadLock
	 *            Set to false for exclusive lock, true for shared lock
	 */
	private static void acquireLock(boolean argReadLock) {
		// Lock acquisition blocks until the lock is free; it is always released through
		// releaseAllLocks.
		if (argReadLock) {
			s_readLock.lock();
		} else {
			s_writeLock.lock();
		}

		// Overwritten on every call, so it reflects only the most recent acquisition.
		s_isReadLock = argReadLock;
	}

	/**
	 * Acquire a file lock on the file channel
	 * 
	 * @param argFileChannel
	 *            File channel over which lock has to be acquired
	 * @param argReadLock
	 *            True if readlock is to be acquired, false if writelock
	 * @return FileLock File lock acquired
	 */
	private FileLock acquireFileLock(FileChannel argFileChannel, boolean argReadLock) throws IOException {
		LOG.info("acquireLock", "File lock size is, " + m_fileLockSize);
		// FileChannel.lock blocks until no other process holds a conflicting lock on the region.
		FileLock lock = argFileChannel.lock(0L, m_fileLockSize, argReadLock);
		if (argReadLock) {
			LOG.debug("acquireLock", MESSAGES.getMessage("info.datastore.locked.reading"));
		} else {
			LOG.debug("acquireLock", MESSAGES.getMessage("info.datastore.locked.writing"));
		}
		return lock;
	}

	/**
	 * Releases the file lock and the in-process lock
	 * 
	 * @param argLock
	 *            FileLock file lock to be released
	 */
	private void releaseAllLocks(FileLock argLock) {
		// The file lock is released before the in-process lock, so no other thread of this JVM can
		// try to lock the file while it is still held.
		releaseLock(argLock);
		if (s_isReadLock) {
			s_readLock.unlock();
		} else {
			s_writeLock.unlock();
		}
	}

	/**
	 * Release a file lock on the file channel
	 * 
	 * @param argLock
	 *            File lock to be released
	 */
	private static void releaseLock(FileLock argLock) {
		// Skips a null lock and one already released, so releasing twice is harmless.
		if (argLock != null && argLock.isValid()) {
			try {
				argLock.release();
			} catch (IOException ingore) {
			}
		}
	}

	/**
	 * Vista Virtual Folder Check<br>
	 * the check checks whether the License file exists in Virtual Folder.
	 * Delete the license file and throws a message asking to re-do the current
	 * operation.
	 * 
	 * @throws DataSourcePersistException
	 */
	private void vistaFileVirtualizationCheck() throws DataSourcePersistException {
		// A missing OS version string fails the operation instead of skipping the check.
		String v = PlatformUtils.getOSVersion();
		if (StringUtils.isNull(v)) {
			throw new DataSourcePersistException(2, MESSAGES.getMessage("exception.os.version"));
		}

		float version = StringUtils.getFloatValue(v);
		// The version string is parsed as a float, so "6.1" gives 6.1 and runs the check, while
		// "5.1" skips it.
		if (version >= 6) {
			File f = null;

			try {
				f = new File(licFilePath);
			} catch (Exception n) {
				String message = MESSAGES.getFormattedMessage("exception.invalid.licensefile.path", licFilePath);
				LOG.error("fileAccess", message, n);
				throw new DataSourcePersistException(3, MESSAGES.getFormattedMessage("exception.invalid.licensefile.path", licFilePath));
			}

			// The real file must be writable before any VirtualStore copy is looked for.
			if (!f.canWrite()) {
				throw new DataSourcePersistException(6, MESSAGES.getMessage("exception.licfile.not.writable"));
			}

			f = null;

			String strUserHomeDir = PlatformUtils.getUserHome();
			// Drops the first three characters of the path, so "C:\ProgramData\x.lic" becomes
			// "ProgramData\x.lic" under the VirtualStore directory.
			String strLicVirtualFilePath = licFilePath.substring(3);
			if (strUserHomeDir.length() == 0) {
				LOG.error("VistaFileVirtualizationCheck", MESSAGES.getMessage("info.vista.check.unable.get.appl"));
				throw new DataSourcePersistException(4, MESSAGES.getMessage("exception.local.app.data"));
			}

			StringBuffer strLocalVirtualDir = new StringBuffer(strUserHomeDir);
			strLocalVirtualDir.append(File.separatorChar);
			strLocalVirtualDir.append("AppData");
			strLocalVirtualDir.append(File.separatorChar);
			strLocalVirtualDir.append("Local");
			strLocalVirtualDir.append(File.separatorChar);
			strLocalVirtualDir.append("VirtualStore");
			strLocalVirtualDir.append(File.separatorChar);
			strLocalVirtualDir.append(strLicVirtualFilePath);

			File strLocalVirtualFile = new File(strLocalVirtualDir.toString());
			// Finding a VirtualStore copy always ends in an exception. If the copy is deleted the
			// caller is asked to repeat the operation; otherwise the error reports that the delete
			// failed.
			if (strLocalVirtualFile.exists()) {
				if (strLocalVirtualFile.delete()) {
					LOG.error("VistaFileVirtualizationCheck", MESSAGES.getMessage("info.vista.check.lic.deneid"));
					throw new DataSourcePersistException(1, MESSAGES.getFormattedMessage("exception.licensefile.write", licFilePath));
				} else {
					LOG.error("VistaFileVirtualizationCheck", "Vista Check: License File delete Error");
					throw new DataSourcePersistException(5, MESSAGES.getFormattedMessage("exception.virtual.licfile.delete", licFilePath));
				}
			}
		} else {
			// Do nothing as this is not Vista OS
		}
	}

	// for global directory support
	private boolean LicFileExistsInGlobalDirectory(String filePath) {

		// Returns true only when the file already exists. Any exception is logged and yields
		// false.
		final String methodName = "LicFileExistsInGlobalDirectory";

		try {

			String destionFileName = filePath;

			StringBuilder strDesinationPath = new StringBuilder(FileUtils.getGlobalDirectoryPath());

			File destinationFile = new File(strDesinationPath.toString());

			// The directory must exist before the file name is appended and checked.
			if (destinationFile.exists()) {
				strDesinationPath.append(destionFileName);
				destinationFile = new File(strDesinationPath.toString());
				if (destinationFile.exists()) {
					return true;
				}

				// A newly created file is filled with an empty license list, so later reads and
				// writes can unmarshal it.
				FileUtils.createFile(FileUtils.getGlobalDirectoryPath(), filePath);
				clearGlobalFile();

			} else {
				// In this branch only the directory is created; the license file itself is not
				// created here.
				FileUtils.createDir(destinationFile);
				LOG.info(methodName, MESSAGES.getFormattedMessage("info.globalstore.directory.created", destinationFile.getAbsolutePath()));
			}

		} catch (Exception ex) {
			LOG.error(methodName, ex.getMessage());
		}
		return false;
	}

	public boolean syncWithGlobalStore(long lastSyncTimeFromDS) {

		final String methodName = "syncWithGlobalStore";
		System.out.println(lastSyncTimeFromDS);
		System.out.println(new File(licFilePath).lastModified());
		System.out.println(new Date(lastSyncTimeFromDS).toString());
		System.out.println(new Date(new File(licFilePath).lastModified()).toString());
		// File.lastModified returns 0 for a missing file, so passing 0 for a missing file counts
		// as in sync.
		if (new File(licFilePath).lastModified() != lastSyncTimeFromDS) {
			try {

				String destionFileName = fileName;

				StringBuilder strDesinationPath = new StringBuilder(FileUtils.getGlobalDirectoryPath());

				File destinationFile = new File(strDesinationPath.toString());

				if (destinationFile.exists()) {
					strDesinationPath.append(destionFileName);
					destinationFile = new File(strDesinationPath.toString());
					if (destinationFile.exists()) {
						// Deletes the existing file, recreates it and writes an empty license
						// list, discarding all stored licenses.
						destinationFile.delete();
						FileUtils.createFile(FileUtils.getGlobalDirectoryPath(), fileName);

						System.out.println("syncWithGlobalStore");

						clearGlobalFile();
						LOG.info("syncWithGlobalStore", "syncWithGlobalStore ");
					}
				}

			} catch (Exception ex) {
				LOG.error(methodName, ex.getMessage());
			}
			// Returns true whenever the times differ, even if rebuilding the file failed and was
			// only logged.
			return true;
		}

		return false;
	}

	public void clearGlobalFile() {

		// Writes an empty LicenseList over the file. This method is not synchronized; it is kept
		// apart from fileAccess only by the shared static write lock.
		LicenseList hpLicenseListType = new LicenseList();
		FileLock lock = null;
		RandomAccessFile raLicFile = null;

		try {

			acquireLock(false);
			File f = new File(licFilePath);
			new Result();
			FileChannel fChannel = null;

			// No file lock exists yet, so this call only unlocks the in-process lock taken just
			// above.
			releaseAllLocks(lock);

			if (raLicFile != null) {
				raLicFile.close();
			}

			acquireLock(false);
			raLicFile = new RandomAccessFile(f, "rws");
			fChannel = raLicFile.getChannel();
			// The exclusive file lock keeps other processes out while the file is truncated and
			// rewritten.
			lock = acquireFileLock(fChannel, false);
			raLicFile.setLength(0);
			raLicFile.seek(0);

			StringWriter wr = new StringWriter();

			MarshallerFactory.getLicenseListMarshaller().marshal(hpLicenseListType, wr);

			raLicFile.writeBytes(wr.getBuffer().toString());
			LOG.debug("fileAccess", MESSAGES.getMessage("info.all.lic.removed"));

		} catch (Exception e) {
			// Failures are printed and swallowed, so callers cannot tell whether the file was
			// cleared.
			e.printStackTrace();
		} finally {
			releaseAllLocks(lock);
			try {
				if (raLicFile != null) {
					raLicFile.close();
				}
			} catch (IOException e) {
				LOG.error("fileAccess", e.toString());
			}
		}
	}
}
