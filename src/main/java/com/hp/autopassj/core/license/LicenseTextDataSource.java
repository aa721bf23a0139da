package com.hp.autopassj.core.license;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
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
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * This LicenseTextDataSource is a text file based implementation of LicenseDataSource which
 * maintains the licenses for a given application in it. The License file should be in XML format.
 * Each XML entry corresponds to a license. Following is the sample entry for a file based data
 * store.
 * 
 * <pre>
 * {@code
 * <?xml version="1.0" encoding="us-ascii"?>
 * <LicenseList>
 * 	<HPLicense>
 * 		<name>Feature1</name>
 * 		<expirationDate>01-Sep-2009</expirationDate>
 * 		<licenseID>5</licenseID>
 * 		<quantity>10</quantity>
 * 		<featureId>1234</featureId>
 * 		<version>any</version>
 * 		<lock />
 * 		<authorizedUsers />
 * 		<attributes />
 * 	</HPLicense>
 * </LicenseList>
 * }
 * </pre>
 * 
 * A file holding plain license lines instead of XML is converted to this format on read.
 */
public class LicenseTextDataSource extends LicenseDataSource
{
	private String licFilePath = null;

	/**
	 * Holds the license strings from the most recent read. Each read rebuilds it; getLicenses
	 * hands this same list out through Result.
	 */
	private volatile ArrayList<String> licStringsFromDS = null;

	private static final Package PACKAGE = LicenseTextDataSource.class.getPackage();

	private static final MessageImpl MESSAGES;

	private static final Logger LOG;

	private static final String CLASS = LicenseTextDataSource.class.getName();

	private final int read_All_licenses = 1;

	private final int persist_Licenses = 2;

	private final int remove_Licenses = 3;

	/**
	 * These locks are static, so every instance in this JVM shares them, even instances backed by
	 * different files.
	 */
	private static ReentrantReadWriteLock s_reentarantReadWriteLock;

	private static ReentrantReadWriteLock.ReadLock s_readLock;

	private static ReentrantReadWriteLock.WriteLock s_writeLock;

	/**
	 * Records which lock the last acquireLock call took, so that releaseAllLocks unlocks the
	 * matching one. It is shared by all threads, just like the locks.
	 */
	private static boolean s_isReadLock;

	// File Lock Size to use while doing lock
	private long m_fileLockSize = 0;

	static
	{
		MESSAGES = MessageFactory.getMessageSource(PACKAGE);
		LOG = Logger.getLogger(CLASS);
		// A fair lock hands waiting threads the lock in arrival order.
		s_reentarantReadWriteLock = new ReentrantReadWriteLock(true);
		s_readLock = s_reentarantReadWriteLock.readLock();
		s_writeLock = s_reentarantReadWriteLock.writeLock();
		s_isReadLock = false;
	}

	/**
	 * Creates a data source backed by the given license file.
	 * 
	 * @param filePath location of licence file where LicenseTextDataSource persist
	 * @param argFileLockSize size of the region of the licence file to lock
	 */
	public LicenseTextDataSource(String filePath, Long argFileLockSize)
	{
		this.licFilePath = filePath;
		// Unboxing the Long means a null argFileLockSize throws NullPointerException here.
		this.m_fileLockSize = argFileLockSize;
	}

	/**
	 * Returns the entire set of licenses for a given application, each as a marshalled string. No
	 * license fetched from File will be filtered.
	 * 
	 * @return ArrayList of all licenses for a application
	 */
	@Override
	public ArrayList<String> getLicenses() throws DataSourceNotFoundException, LicenseConstructException
	{
		// fetch entire licensing model
		Result r;
		try
		{
			r = fileAccess(licFilePath, null, read_All_licenses);
		}
		catch (DataSourcePersistException e)
		{
			String message = MESSAGES.getFormattedMessage("exception.license.construction.from.datasource", licFilePath);
			LOG.error("fileAccess", message, e);
			throw new LicenseConstructException(e.getAutopassJErrorDetails().getErrorCode(), e.getAutopassJErrorDetails()
					.getCustomMessage());
		}
		return r.getLicFromDS();
	}

	/**
	 * persists a given license to the persistent store in XML format.
	 * 
	 * @param licString representing the license to persist in LicenseTextDataSource
	 */
	@Override
	public boolean persist(String licString) throws DataSourceNotFoundException, DataSourcePersistException
	{
		ArrayList<String> licStrings = new ArrayList<String>();
		licStrings.add(licString);
		Result r = fileAccess(licFilePath, licStrings, persist_Licenses);
		return r.isSuccess();
	}

	/**
	 * Persists the input licenses to the FS.
	 * 
	 * @param arlStrLics representing the licenses to persist in LicenseTextDataSource
	 */
	@Override
	public boolean persist(List<String> arlStrLics) throws DataSourceNotFoundException, DataSourcePersistException
	{
		Result r = fileAccess(licFilePath, arlStrLics, persist_Licenses);
		return r.isSuccess();
	}

	/**
	 * Removes the input String license from the FS.
	 * 
	 * @param licString representing the license to remove from LicenseTextDataSource
	 */
	@Override
	public boolean remove(String licString) throws DataSourceNotFoundException, DataSourcePersistException
	{
		ArrayList<String> licStrings = new ArrayList<String>();
		licStrings.add(licString);
		Result r = fileAccess(licFilePath, licStrings, remove_Licenses);
		return r.isSuccess();
	}

	/**
	 * Helper method for acquiring the in-process read or write lock guarding license data.
	 * 
	 * @param argReadLock true to acquire the read lock, false to acquire the write lock
	 * 
	 */

	private static void acquireLock(boolean argReadLock)
	{

		if (argReadLock)
		{
			s_readLock.lock();
		}
		else
		{
			s_writeLock.lock();
		}
		s_isReadLock = argReadLock;
	}

	private FileLock acquireFileLock(FileChannel argFileChannel, boolean argReadLock) throws IOException
	{
		LOG.info("acquireLock", "File lock size is, " + m_fileLockSize);
		// Locks bytes 0 to m_fileLockSize of the file. The lock is held for this JVM process and
		// guards against other processes. A shared lock needs a channel opened for reading, and an
		// exclusive lock needs one opened for writing.
		FileLock lock = argFileChannel.lock(0, m_fileLockSize, argReadLock);
		if (argReadLock)
		{
			LOG.debug("acquireLock", MESSAGES.getMessage("info.datastore.locked.reading"));
		}
		else
		{
			LOG.debug("acquireLock", MESSAGES.getMessage("info.datastore.locked.writing"));
		}
		return lock;
	}

	private void releaseAllLocks(FileLock argLock)
	{

		releaseLock(argLock);
		if (s_isReadLock)
		{
			s_readLock.unlock();
		}
		else
		{
			s_writeLock.unlock();
		}
	}

	/**
	 * Helper method for releasing the file lock held on the license file.
	 * 
	 */
	private static void releaseLock(FileLock argLock)
	{
		// Skipped when no lock was taken yet, or when closing the channel already invalidated it.
		if ((argLock != null) && argLock.isValid())
		{
			try
			{
				argLock.release();
			}
			catch (IOException e)
			{
				// No need to do anything.
			}
		}
	}

	/**
	 * Reads, persists or removes licenses in the license file, under the in-process lock and a
	 * file lock.
	 * 
	 * @param licFilePath path of the license file
	 * @param argStrLics licenses to persist or remove, null for the read operation
	 * @param fileOperation read/persist/remove to determine the operation needed upon the file
	 * @return Result returned by the file access operation
	 */
	private synchronized Result fileAccess(String licFilePath, List<String> argStrLics, int fileOperation)
			throws DataSourceNotFoundException, DataSourcePersistException
	{
		FileLock lock = null;
		RandomAccessFile raLicFile = null;
		FileChannel fChannel = null;
		File f = new File(licFilePath);
		Result r = new Result();

		try
		{
			LicenseList hpLicenseListType;
			switch (fileOperation)
			{
				// Get Operation
				case read_All_licenses:
					String strInputLine = null;
					// Even the read path takes the in-process write lock, so reads are exclusive
					// within the JVM. A read can rewrite the file later in this same call.
					acquireLock(false);
					raLicFile = new RandomAccessFile(f, "r");
					fChannel = raLicFile.getChannel();
					lock = acquireFileLock(fChannel, true);
					LOG.debug("fileAccess", MESSAGES.getFormattedMessage("info.reading.lic.file", licFilePath));
					// The raw lines are trimmed and blank lines dropped. They serve as the
					// fallback when the file does not parse as XML.
					licStringsFromDS = new ArrayList<String>();
					raLicFile.seek(0);
					while ((strInputLine = raLicFile.readLine()) != null)
					{
						strInputLine = strInputLine.trim();
						if (strInputLine.length() > 0)
						{
							licStringsFromDS.add(strInputLine);
						}
					}
					// HP License file maybe empty. Total file read into a list
					// and validated for representing a Licensing XML file
					hpLicenseListType = null;
					try
					{
						// On a successful parse, the line list is replaced by one marshalled
						// string per entry in the file.
						hpLicenseListType = (LicenseList) UnMarshallerFactory.getLicenseListUnMarshaller().unmarshal(
								f);
						licStringsFromDS = new ArrayList<String>();
						Iterator itr = hpLicenseListType.getHPLicenseOrRawLicense().iterator();
						while (itr.hasNext())
						{
							Object object = itr.next();
							StringWriter wr = new StringWriter();
							try
							{
								// The class must match exactly. An entry of any other class leaves
								// wr empty, and an empty string is still added to the list.
								if (object.getClass().equals(HPLicenseType.class)) {
									MarshallerFactory.getHPLicenseMarshaller().marshal(object, wr);
								} else if (object.getClass().equals(RawLicenseType.class)) {
									MarshallerFactory.getRawLicenseMarshaller().marshal(object, wr);
								}
							}
							catch (Exception argException1)
							{
								argException1.printStackTrace();
							}
			
							licStringsFromDS.add(wr.toString().trim());
						}
					}
					catch (Exception argException)
					{
						// If the text names the list or raw-license elements, a parse failure is
						// reported instead of converted. This keeps a damaged XML file from being
						// rewritten as raw lines.
						if(licStringsFromDS.toString().contains("LicenseList") || licStringsFromDS.toString().contains("RawLicense")) {
							String message = MESSAGES.getMessage("exception.license.datasource.xml.parse.operation.failed");
							LOG.error("unmarshal ", message, argException);
							System.out.println(argException.getCause().getMessage());
							throw new DataSourcePersistException(8024, argException.getCause().getMessage());
						}
						// Not an XML license file: wrap each non-comment line as a raw license
						// and rewrite the file in XML format
						hpLicenseListType = new LicenseList();
						ListIterator itr = licStringsFromDS.listIterator();

						while (itr.hasNext())
						{
							String strCurrentLic = (String) itr.next();
							RawLicenseType rawLicenseType =  new RawLicenseType();
							rawLicenseType.setValue(strCurrentLic);
							// Every converted line gets the fixed type "OvKey4". Lines starting
							// with '#' are treated as comments and left out.
							rawLicenseType.setType("OvKey4");
								if(!strCurrentLic.trim().startsWith(String.valueOf('#')))
								hpLicenseListType.getHPLicenseOrRawLicense().add(rawLicenseType);
						}
						try
						{
							licStringsFromDS = new ArrayList<String>();
							Iterator itr1 = hpLicenseListType.getHPLicenseOrRawLicense().iterator();
							while (itr1.hasNext())
							{
								Object object = itr1.next();
								StringWriter wr = new StringWriter();
								MarshallerFactory.getRawLicenseMarshaller().marshal(object, wr);

								licStringsFromDS.add(wr.toString().trim());
							}
							// A FileLock cannot be upgraded, and an exclusive lock needs a
							// writable channel. So the shared lock is dropped and the file is
							// reopened before locking it exclusively.
							releaseAllLocks(lock);
							if (raLicFile != null)
							{
								raLicFile.close();
							}
							acquireLock(false);
							// With "rws", content and metadata updates are written to the storage
							// device synchronously.
							raLicFile = new RandomAccessFile(f, "rws");
							fChannel = raLicFile.getChannel();
							lock = acquireFileLock(fChannel, false);

							// Truncating first ensures no bytes remain from older, longer content
							// past the new end.
							raLicFile.setLength(0);
							raLicFile.seek(0);
							StringWriter wr = new StringWriter();

							// perform xml marshalling
							MarshallerFactory.getLicenseListMarshaller().marshal(hpLicenseListType, wr);
							// writeBytes writes only the low byte of each char, so only
							// single-byte characters come through unchanged.
							raLicFile.writeBytes(wr.getBuffer().toString());
							LOG.debug("fileAccess", MESSAGES.getMessage("info.all.lic.removed"));
						}
						catch (Exception e)
						{
							String message = MESSAGES.getFormattedMessage(
									"exception.license.datasource.i/o.operation.failed", licFilePath);
							LOG.error("fileAccess", message, e);
							throw new DataSourcePersistException(5808, message);
						}
					}
					r.setSuccess(true);
					r.setLicFromDS(licStringsFromDS);
					break;

				// Persist Operation
				case persist_Licenses:
					acquireLock(false);
					raLicFile = new RandomAccessFile(f, "rws");

					fChannel = raLicFile.getChannel();

					// On Windows, the check runs before any file lock is taken. It throws if the
					// file is not writable or a virtual copy exists.
					if (PlatformUtils.isWindows())
					{
						vistaFileVirtualizationCheck();
					}
					// A shared lock is held while the existing list is read. The exclusive lock is
					// taken only for the rewrite.
					lock = acquireFileLock(fChannel, true);
					hpLicenseListType = null;
					try
					{
						LOG.debug("fileAccess", MESSAGES.getMessage("info.persisting.all.file"));
						int licSize = argStrLics.size();
						hpLicenseListType = (LicenseList) UnMarshallerFactory.getLicenseListUnMarshaller().unmarshal(
								f);
						for (int i = 0; i < licSize; i = i + 1)
						{
							try {
								// Each input is tried first as an HPLicense, then as a RawLicense.
								// Input that is neither is skipped and the rest are still written.
								// Duplicates are appended again.
								InputStream stream = new ByteArrayInputStream(argStrLics.get(i).getBytes("UTF-8"));
								HPLicenseType licenseType = (HPLicenseType) UnMarshallerFactory.getHPLicenseUnMarshaller()
										.unmarshal(stream);
								hpLicenseListType.getHPLicenseOrRawLicense().add(licenseType);
							} catch(Exception e) {
								try {
									InputStream stream = new ByteArrayInputStream(argStrLics.get(i).getBytes("UTF-8"));
									RawLicenseType licenseType = (RawLicenseType) UnMarshallerFactory.getRawLicenseUnMarshaller()
											.unmarshal(stream);
									hpLicenseListType.getHPLicenseOrRawLicense().add(licenseType);
								} catch(Exception ex) {
									ex.printStackTrace();
								}
							}
						}
						releaseAllLocks(lock);
						if (raLicFile != null)
							raLicFile.close();
						acquireLock(false);
						raLicFile = new RandomAccessFile(f, "rws");
						fChannel = raLicFile.getChannel();
						lock = acquireFileLock(fChannel, false);

						raLicFile.setLength(0);
						raLicFile.seek(0);
						StringWriter wr = new StringWriter();
						// perform xml marshalling        
						MarshallerFactory.getLicenseListMarshaller().marshal(hpLicenseListType, wr);
						raLicFile.writeBytes(wr.getBuffer().toString());
						
					}
					catch (Exception e)
					{
						String message = MESSAGES.getFormattedMessage("exception.license.datasource.i/o.operation.failed", licFilePath);
						LOG.error("fileAccess", message, e);
						throw new DataSourcePersistException(5808, message);
					}
					r.setSuccess(true);
					break;

				case remove_Licenses:
					// DELETE Operation
					acquireLock(false);
					raLicFile = new RandomAccessFile(f, "rws");

					fChannel = raLicFile.getChannel();

					if (PlatformUtils.isWindows())
					{
						vistaFileVirtualizationCheck();
					}
					lock = acquireFileLock(fChannel, true);
					hpLicenseListType = null;
					try
					{
						LOG.debug("fileAccess", MESSAGES.getMessage("info.persisting.all.file"));
						int licSize = argStrLics.size();
						hpLicenseListType = (LicenseList) UnMarshallerFactory.getLicenseListUnMarshaller().unmarshal(
								f);
						for (int i = 0; i < licSize; i = i + 1)
						{
							try {
								InputStream stream = new ByteArrayInputStream(argStrLics.get(i).getBytes("UTF-8"));
								HPLicenseType licenseType = (HPLicenseType) UnMarshallerFactory.getHPLicenseUnMarshaller()
										.unmarshal(stream);
								Iterator itr = hpLicenseListType.getHPLicenseOrRawLicense().iterator();
								while (itr.hasNext())
								{
									Object obj = itr.next();
									// HP licenses are matched by licenseID and raw licenses by
									// value. Only the first match for each input is removed, and
									// inputs with no match are ignored.
									if (obj instanceof HPLicenseType &&
											licenseType.getLicenseID().equals(((HPLicenseType)obj).getLicenseID()))
									{
										hpLicenseListType.getHPLicenseOrRawLicense().remove(obj);
										break;
									}
								}
							} catch(Exception e) {
								try {
									InputStream stream = new ByteArrayInputStream(argStrLics.get(i).getBytes("UTF-8"));
									RawLicenseType licenseType = (RawLicenseType) UnMarshallerFactory.getRawLicenseUnMarshaller()
											.unmarshal(stream);
									Iterator itr = hpLicenseListType.getHPLicenseOrRawLicense().iterator();
									while (itr.hasNext())
									{
										
										Object obj = itr.next();
										if (obj instanceof RawLicenseType &&
												licenseType.getValue().equals(((RawLicenseType)obj).getValue()))
										{
											hpLicenseListType.getHPLicenseOrRawLicense().remove(obj);
											break;
										}
									}
								} catch(Exception ex) {
									ex.printStackTrace();
								}
							}
						}

						releaseAllLocks(lock);

						if (raLicFile != null)
							raLicFile.close();

						acquireLock(false);
						raLicFile = new RandomAccessFile(f, "rws");
						fChannel = raLicFile.getChannel();
						lock = acquireFileLock(fChannel, false);

						raLicFile.setLength(0);
						// Setting to zero
						raLicFile.seek(0);

						// perform xml marshalling
						StringWriter wr = new StringWriter();
						MarshallerFactory.getLicenseListMarshaller().marshal(hpLicenseListType, wr);
						raLicFile.writeBytes(wr.getBuffer().toString());
					}
					catch (Exception e)
					{
						String message = MESSAGES.getFormattedMessage("exception.license.datasource.i/o.operation.failed", licFilePath);
						LOG.error("fileAccess", message, e);
						throw new DataSourcePersistException(5808, message);
					}
					r.setSuccess(true);
					break;
			}

		}
		catch (java.io.IOException e)
		{
			String message = MESSAGES.getFormattedMessage("exception.license.datasource.i/o.operation.failed", licFilePath);
			LOG.error("fileAccess", message, e);
			throw new DataSourcePersistException(5808, message);

		}
		finally
		{
			releaseAllLocks(lock);
			try
			{
				if (raLicFile != null)
					raLicFile.close();
			}
			catch (IOException e)
			{
				LOG.error("fileAccess", e.toString());

			}
		}
		return r;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hp.autopassj.core.license.LicenseDataSource#isDirty(long)
	 */
	@Override
	public boolean isDirty(long lastSyncTime)
	{
		// Any difference in modification time counts as dirty, whether earlier or later.
		// File.lastModified returns 0 for a missing file.
		return (new File(licFilePath).lastModified() != lastSyncTime) ? true : false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hp.autopassj.core.license.LicenseDataSource#getCurrentAccessTime()
	 */
	@Override
	public long getCurrentAccessTime()
	{
		return new File(licFilePath).lastModified();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hp.autopassj.core.license.LicenseDataSource#lockDataSource(boolean)
	 */
	@Override
	public void lockDataSource(boolean readOnly) throws DataSourcePersistException, DataSourceNotFoundException
	{
		// Nothing to do; locking is done per file access.

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hp.autopassj.core.license.LicenseDataSource#releaseDataSource()
	 */
	@Override
	public void releaseDataSource()
	{
		// Nothing to do; locking is done per file access.

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hp.autopassj.core.license.LicenseDataSource#removeLicenseSet(java.util.List)
	 */
	@Override
	public boolean removeLicenseSet(List<String> licStrings) throws DataSourceNotFoundException, DataSourcePersistException
	{
		Result r = fileAccess(licFilePath, licStrings, remove_Licenses);
		return r.isSuccess();
	}

	/**
	 * Checks, on Windows version 6.0 and later, that the license file is writable and that no
	 * virtualized copy of it exists in the user's VirtualStore.
	 * 
	 */
	private void vistaFileVirtualizationCheck() throws DataSourcePersistException
	{
		String v = PlatformUtils.getOSVersion();
		if (StringUtils.isNull(v))
		{
			throw new DataSourcePersistException(2,
					MESSAGES.getMessage("exception.os.version"));
		}
		else
		{
			float version = StringUtils.getFloatValue(v);
			// The check runs only for version 6.0 and later. For example, "6.1" qualifies and
			// "5.1" does not.
			if (version >= 6.0)
			{

				File f;
				try
				{
					f = new File(licFilePath);
				}
				catch (Exception n)
				{
					String message = MESSAGES.getFormattedMessage("exception.invalid.licensefile.path", licFilePath);
					LOG.error("fileAccess", message, n);
					throw new DataSourcePersistException(3, MESSAGES.getFormattedMessage(
							"exception.invalid.licensefile.path", licFilePath));
				}
				// An unwritable license file fails with code 6.
				if (!f.canWrite())
					throw new DataSourcePersistException(6, MESSAGES.getMessage("exception.licfile.not.writable"));
				f = null;

				String strUserHomeDir = PlatformUtils.getUserHome();
				// Drops the first three characters. For example, "C:\ProgramData\a.lic" becomes
				// "ProgramData\a.lic". A path shorter than three characters throws
				// StringIndexOutOfBoundsException.
				String strLicVirtualFilePath = licFilePath.substring(3);
				if (strUserHomeDir.length() == 0)
				{
					LOG.error("VistaFileVirtualizationCheck", MESSAGES.getMessage("info.vista.check.unable.get.appl"));
					throw new DataSourcePersistException(4, MESSAGES.getMessage("exception.local.app.data"));
				}

				StringBuffer strLocalVirtualDir = new StringBuffer(strUserHomeDir);
				strLocalVirtualDir.append(File.separatorChar).append("AppData").append(File.separatorChar).append("Local")
						.append(File.separatorChar).append("VirtualStore").append(File.separatorChar).append(strLicVirtualFilePath);
				File strLocalVirtualFile = new File(strLocalVirtualDir.toString());
				// A virtual copy always fails the call. The code is 1 when the copy was deleted
				// and 5 when it was not.
				if (strLocalVirtualFile.exists())
				{
					if (strLocalVirtualFile.delete())
					{
						LOG.error("VistaFileVirtualizationCheck", MESSAGES.getMessage("info.vista.check.lic.deneid"));
						throw new DataSourcePersistException(1, MESSAGES.getFormattedMessage(
								"exception.licensefile.write", licFilePath));
					}
					LOG.error("VistaFileVirtualizationCheck", "Vista Check: License File delete Error");
					throw new DataSourcePersistException(5, MESSAGES.getFormattedMessage(
							"exception.virtual.licfile.delete", licFilePath));
				}
			}
		}
	}

}
