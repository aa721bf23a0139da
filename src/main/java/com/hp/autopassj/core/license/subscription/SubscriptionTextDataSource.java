/*
 * Keeps subscriptions as XML in one license file, read and written whole through JAXB with Root as
 * the document element. Every public operation goes to one of two fileAccess overloads (the list
 * form works on whole subscriptions, the map form on licenses inside them) or to setStatus. Each
 * of these first reads one byte of the file, so a missing file fails and an empty file counts as
 * holding no data. It then takes this instance's fair read or write lock, unmarshals, edits in
 * memory and marshals the whole document back to the same path. On Windows, persist first runs the
 * VirtualStore check.
 */
package com.hp.autopassj.core.license.subscription;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.PlatformUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.exception.license.DataSourceNotFoundException;
import com.hp.autopassj.exception.license.DataSourcePersistException;
import com.hp.autopassj.exception.license.SubscriptionConstructException;
import com.hp.autopassj.services.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Text file implementation of SubscriptionDataSource.
 */
public class SubscriptionTextDataSource implements SubscriptionDataSource {

    /** The license file path. */
    private String licFilePath = null;

    /** The Constant read_All_licenses. */
    private final int read_All_licenses = 1;

    /** The Constant persist_Licenses. */
    private final int persist_Licenses = 2;

    /** The remove_ licenses. */
    private final int remove_Licenses = 3;

    /** The license strings. */
    private volatile ArrayList<String> licStringsFromDS = null;

    /** The Constant PACKAGE. */
    private static final Package PACKAGE = SubscriptionTextDataSource.class.getPackage();

    /** The Constant MESSAGES. */
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

    /** The Constant CLASS. */
    private static final String CLASS = SubscriptionTextDataSource.class.getName();

    /** The Constant LOG. */
    private static final Logger LOG = Logger.getLogger(CLASS);
    
    /** The s reentarant read write lock. */
    private ReentrantReadWriteLock s_reentarantReadWriteLock = new ReentrantReadWriteLock(true);
    
    /** The s read lock. */
    private ReentrantReadWriteLock.ReadLock s_readLock = s_reentarantReadWriteLock.readLock();
    
    /** The s write lock. */
    private ReentrantReadWriteLock.WriteLock s_writeLock = s_reentarantReadWriteLock.writeLock();
    
    /** Whether the read lock is held, to pick which lock to unlock. */
    private boolean s_isReadLock = false;
    
    /**
     * Instantiates a new text data source.
     *
     * @param filePath the file path
     * @param argFileLockSize the arg file lock size
     */
    public SubscriptionTextDataSource(final String filePath, Long argFileLockSize) {
       // Nothing checks the path here; every operation opens it again by name, so it must name an
       // existing file.
       this.licFilePath = filePath;
        // Unboxing a null argument throws NullPointerException. The field is declared at the end
        // of the class with initializer 0, but instance initializers run before the constructor
        // body, so this value stands; acquireFileLock uses it as the byte length of the region it
        // locks.
        m_fileLockSize = argFileLockSize;
    }

    /**
     * Instantiates a new text data source.
     */
    public SubscriptionTextDataSource(){
       // m_fileLockSize keeps its initializer 0 here. With this drive-letter path, the
       // substring(3) in vistaFileVirtualizationCheck drops the leading "C:\" and leaves
       // "test_setup\data\licfile.xml".
       this.licFilePath = "C:\\test_setup\\data\\licfile.xml";
    }

    
    /**
     * This method reads the license file into a list of SubscriptionParameter.
     * 
     * @return List<SubscriptionParameter> the list of subscriptions in the license file
     */
    
    @Override
    public List<SubscriptionParameter> getSubscriptions()
                                                    throws SubscriptionConstructException, DataSourceNotFoundException {
        // Only a DataSourcePersistException is translated below; a DataSourceNotFoundException
        // from the one-byte read reaches the caller unchanged.
        SubscriptionResult r;
        try {
            final List<SubscriptionParameter> l = new ArrayList<SubscriptionParameter>();
            // The list is passed only to fit the signature; the read branch never looks at it.
            r = fileAccess(licFilePath, l, read_All_licenses);
        } catch (DataSourcePersistException e) {
            final String message = MESSAGES.getFormattedMessage("exception.license.construction.from.datasource",
                                                                licFilePath);
            LOG.error("fileAccess", message, e);
            // Code 5994 replaces whatever code fileAccess used, and the original exception is kept
            // only in the log.
            throw new SubscriptionConstructException(5994,
                                                     MESSAGES.getFormattedMessage("exception.license.construction.from.datasource",
                                                                                  licFilePath));
        }
        // This list is null when the file is empty, when the root unmarshals to null, or when
        // unmarshalling threw a JAXBException, so callers must handle null.
        return r.getLicFromDS();
    }
    

    /**
     * This method persists a subscription into the license file.
     * 
     * @param licString the subscription.
     * @return true if the subscription is succesfully persisted into the license file.
     * @throws DataSourceNotFoundException
     * @throws DataSourcePersistException
     */
    @Override
    public boolean persist(SubscriptionParameter licString) throws DataSourceNotFoundException,
                                                        DataSourcePersistException {
        ArrayList<SubscriptionParameter> licStrings = new ArrayList<SubscriptionParameter>();
        // Wrapping the one subscription in a list reuses the list overload, so the same rule
        // applies: it is added only if no stored subscription has its ID.
        licStrings.add(licString);
        SubscriptionResult r = fileAccess(licFilePath, licStrings, persist_Licenses);
        return r.isSuccess();
    }
    
    /**
     * Persists multiple subscriptions into the license file.
     *
     * @param arlStrLics the arl str lics
     * @return true if the subscriptions are persisted.
     * @throws DataSourceNotFoundException the data source not found exception
     * @throws DataSourcePersistException the data source persist exception
     */
    @Override
    public boolean persist(final List<SubscriptionParameter> arlStrLics) throws DataSourceNotFoundException, DataSourcePersistException {
        // Incoming subscriptions whose ID already exists in the file are dropped, not overwritten;
        // only new IDs are appended.
        SubscriptionResult r = fileAccess(licFilePath, arlStrLics, persist_Licenses);
        return r.isSuccess();
    }
    
    
    
    /**
     * Adds the given licenses to the matching subscriptions in the license file.
     * 
     * @param arlStrLics the licenses to add, per subscription
     * @return true if the licenses are persisted.
     * @throws DataSourceNotFoundException
     * @throws DataSourcePersistException
     */
    @Override
    public boolean persist(Map<SubscriptionParameter, List<LicenseBean>> arlStrLics) throws DataSourceNotFoundException, DataSourcePersistException {
        // Goes to the map overload, which appends each entry's licenses to the stored subscription
        // with the key's ID instead of adding subscriptions.
        SubscriptionResult r = fileAccess(licFilePath, arlStrLics, persist_Licenses);
        return r.isSuccess();
    }
    

    
    /**
     * This method adds or removes the given licenses of subscriptions in the license file.
     * 
     * @param licFilePath the license file path
     * @param argSubscriptionToProcess the arg subscription to process
     * @param fileOperation the file operation
     * @return the result of the file operation
     * @throws DataSourcePersistException the data source persist exception
     * @throws DataSourceNotFoundException the data source not found exception
     */
    private SubscriptionResult fileAccess(final String licFilePath, Map<SubscriptionParameter, List<LicenseBean>> argSubscriptionToProcess, final int fileOperation) throws DataSourcePersistException,
    DataSourceNotFoundException {

        // This overload is not synchronized, so it relies only on the read/write lock to keep its
        // write apart from the other operations on this instance.
        File f = new File(licFilePath);
        SubscriptionResult r = new SubscriptionResult();
        JAXBContext jaxbContext = null;
        FileInputStream fis = null;
        // -1 is the end-of-stream value of FileInputStream.read, so it stays -1 only for an empty
        // file and marks "no data to unmarshal".
        int fileBytes = -1;
        
        try {
            fis = new FileInputStream(f);
            try {
                // One byte is enough to tell an empty file from a non-empty one. The stream is
                // closed in the finally block before JAXB opens the file again by path.
                fileBytes = fis.read();
            } catch (IOException argException) {
                // This exception is not caught by the FileNotFoundException handler, so it leaves
                // the method after the finally block runs.
                throw new DataSourceNotFoundException(4, MESSAGES.getMessage("exception.local.app.data"));
            }

        } catch (FileNotFoundException argException) {
            throw new DataSourcePersistException(5808, argException.toString());
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException argException) {
                // An exception thrown inside finally replaces any exception already on its way
                // out, so a close failure hides the read failure above.
                throw new DataSourcePersistException(5808, argException.toString());
            }
        }
        try {

            // Any other operation code, read_All_licenses included, matches no case and returns a
            // result with isSuccess still false.
            switch (fileOperation) {

            // The operation fields can serve as case labels because a final int field with a
            // constant initializer is a constant variable.
            case persist_Licenses:
                if (PlatformUtils.isWindows()) {
                    // A DataSourcePersistException from the check is caught by the handler at the
                    // end of this method and rethrown with code 5808.
                    vistaFileVirtualizationCheck();
                }
                s_writeLock.lock();
                List<SubscriptionParameter> subscriptionList = new ArrayList<SubscriptionParameter>();
                List<LicenseBean> licensesFromSub = new ArrayList<LicenseBean>();
                Root root = null;
                jaxbContext = JAXBContext.newInstance(Root.class);

                // When the file is empty, root stays null and subscriptionList stays empty, so no
                // entry finds a match.
                if (fileBytes != -1) {
                    root = (Root) (jaxbContext.createUnmarshaller()).unmarshal(f);

                    if (root != null) {
                        if (root.getSubscriptionParameters() != null) {
                            subscriptionList = root.getSubscriptionParameters();
                        }
                    } else {
                        root = new Root();
                    }
                }

                // Iterate through all elements in the map
                for (Map.Entry<SubscriptionParameter, List<LicenseBean>> pair : argSubscriptionToProcess.entrySet()) {
                    // get each subscription parameter
                    for (SubscriptionParameter subFromFile : subscriptionList) {
                        // Matching is by ID only. The break means that only the first stored
                        // subscription with that ID gets the licenses, and keys with no stored
                        // match are skipped without notice. For example, the map {ID 4 -> [L1,
                        // L2]} against stored IDs [3, 4] appends L1 and L2 to subscription 4.
                        if (pair.getKey().getID() == subFromFile.getID()) {
                            for (LicenseBean temp : pair.getValue()) {
                                // The licenses go into subscription objects taken from root, which
                                // is the object marshalled below. Nothing checks for duplicates,
                                // so persisting the same license twice stores it twice.
                                subFromFile.getLicenses().getLicenses().add (temp);
                            }
                            break;
                        }
                    }

                }
                
                try {
                    Marshaller marshaller = jaxbContext.createMarshaller();
                    marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

                    // The whole document is written over the file, not just the changed
                    // subscriptions.
                    marshaller.marshal(root, f);
                } catch (JAXBException e) {
                    String message = MESSAGES.getFormattedMessage("exception.license.datasource.i/o.operation.failed",
                                                                licFilePath);
                    LOG.error("fileAccess", message, e);
                    throw new DataSourcePersistException(5808,
                                                         message);
                }
                LOG.debug("fileAccess", "persisting all licenses : ");
                s_writeLock.unlock();
                r.setSuccess(true);
                break;

            // The map branch removes licenses from subscriptions; the subscriptions themselves
            // stay in the file.
            case remove_Licenses:
                LOG.debug("fileAccess", "remove_Many_License");
                s_writeLock.lock();
                LOG.debug("fileAccess", "Reading the license file" + licFilePath);
                jaxbContext = JAXBContext.newInstance(Root.class);
                try {
                    // With an empty file nothing is read or written, and the result still reports
                    // success.
                    if ( fileBytes != -1 ) {
                        Root fromFile = (Root) (jaxbContext.createUnmarshaller()).unmarshal(f);
                        List<SubscriptionParameter> subscriptionList1 = new ArrayList<SubscriptionParameter>();
                        List<LicenseBean> licensesFromSub1 = new ArrayList<LicenseBean>();

                        if ((fromFile != null) && (fromFile.getSubscriptionParameters() != null)) {
                            subscriptionList1 = fromFile.getSubscriptionParameters();
                        }

                        // Iterate through all elements in the map
                        for (Map.Entry<SubscriptionParameter, List<LicenseBean>> pair : argSubscriptionToProcess.entrySet()) {
                            // get each subscription parameter
                            for (SubscriptionParameter subFromFile : subscriptionList1) {
                                // Unlike the persist branch there is no break here, so every
                                // stored subscription with the key's ID has the licenses removed.
                                if (pair.getKey().getID() == subFromFile.getID()) {
                                    for (LicenseBean temp : pair.getValue()) {
                                        // A match is removed and count is stepped back so the
                                        // element that moves into that slot is checked as well.
                                        // With stored IDs [5, 5, 7] and 5 to remove: index 0 is
                                        // removed giving [5, 7], count goes back to 0, that 5 is
                                        // removed giving [7], and 7 is kept.
                                        for ( int count = 0; count < subFromFile.getLicenses().getLicenses().size(); count++) {
                                            if (subFromFile.getLicenses().getLicenses().get( count ).getLicenseID() == temp.getLicenseID() ) {
                                                subFromFile.getLicenses().getLicenses().remove( count );
                                                count--;
                                            }
                                        }
                                    }

                                }
                            }

                        }

                        Marshaller marshaller = jaxbContext.createMarshaller();
                        marshaller.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, true );
                        marshaller.marshal( fromFile, f );
                    }       
                } catch (JAXBException argException) {
                    // This exception is thrown inside the outer try, so the catch below turns it
                    // into code 5808 as well.
                    throw new DataSourcePersistException(4, MESSAGES.getMessage("exception.local.app.data"));
                }
                s_writeLock.unlock();
                r.setSuccess(true);
                
                break;
            }
            return r;
        } catch (Exception e) {
            final String message = MESSAGES.getFormattedMessage("exception.license.datasource.i/o.operation.failed",
                                                                licFilePath);
            LOG.error("fileAccess", message, e);
            throw new DataSourcePersistException(5808, message);
        }
    }

    /**
     * Removes a subscription from the license file.
     *
     * @param licString the licString
     * @return Boolean value true-remove succesfull, false-no remove.
     */
    @Override
    public boolean remove(final SubscriptionParameter licString) throws DataSourceNotFoundException,DataSourcePersistException{
        ArrayList<SubscriptionParameter> licStrings = new ArrayList<SubscriptionParameter>();
        licStrings.add(licString);
        // Removes the whole stored subscription whose ID matches, not just its licenses.
        SubscriptionResult r = fileAccess(licFilePath, licStrings, remove_Licenses);
        return r.isSuccess();
    }

    /**
     * Acquires a lock on a given channel of a file.
     *
     * @param argFileChannel For which a lock is required
     * @param argReadLock the arg read lock
     * @return FileLock Describes a lock held on a region of a file
     * @throws IOException Signals generic input/output exception for a failed or interrupted I/O
     *             operation
     */
    private FileLock acquireFileLock(FileChannel argFileChannel, boolean argReadLock) throws IOException {

        // FileChannel.lock blocks until the region from byte 0 to m_fileLockSize can be locked.
        // The flag chooses a shared lock for readers or an exclusive one for writers.
        FileLock lock;

        LOG.info("acquireLock", "File lock size is, " + m_fileLockSize);
        
        // Start at position 0 and lock m_fileLockSize bytes
        lock = argFileChannel.lock(0, m_fileLockSize, argReadLock);
        // The argument passed as the shared flag also picks which of the two messages is logged.
        if (argReadLock) {
            LOG.debug("acquireLock", MESSAGES.getMessage("info.datasource.locked.reading"));
        }
        else{
            LOG.debug("acquireLock", MESSAGES.getMessage("info.datasource.locked.writing"));
        }
        return lock;
    }
    
    /**
     * Releases the file lock and the read or write lock held by this thread.
     *
     * @param argLock the arg lock
     */
    private void releaseAllLocks(FileLock argLock) {
        // The file lock is released first, then the in-process lock named by s_isReadLock.
        // Unlocking a ReentrantReadWriteLock that the current thread does not hold throws
        // IllegalMonitorStateException, so the flag must match the lock actually taken.
        releaseLock(argLock);

        if (s_isReadLock) {
            s_readLock.unlock();
        } else {
            s_writeLock.unlock();
        }

    }

    /**
     * Releases file lock and the file channel used to get that lock.
     *
     * @param argLock the arg lock
     */
    private void releaseLock(FileLock argLock) {

        // A null or already invalid lock is skipped, so calling this twice is harmless. The
        // channel is closed only after a successful release, and an IOException from either call
        // is ignored.
        if (argLock != null) {

            if (argLock.isValid()) {

                try {
                    argLock.release();
                    argLock.channel().close();

                } catch (IOException e) {
                }
            }
        }
    }
    
    /**
     * Reads, persists or removes subscriptions in the license file.
     */
    private synchronized SubscriptionResult fileAccess(final String licFilePath, List<SubscriptionParameter> argSubscriptionToProcess, final int fileOperation) throws DataSourceNotFoundException,
    DataSourcePersistException {

        // This overload is synchronized on the instance, so at most one list-based operation runs
        // at a time. Its read and write locks mainly keep it apart from the map overload and
        // setStatus, which are not synchronized.
        File f = new File(licFilePath);
        SubscriptionResult r = new SubscriptionResult();
        JAXBContext jaxbContext = null;
        FileInputStream fis = null;
        int fileBytes = -1;

        try {
            fis = new FileInputStream(f);
            try {
                // Same one-byte probe as the map overload: a missing file gives code 5808 and a
                // failed read gives DataSourceNotFoundException.
                fileBytes = fis.read();
            } catch (IOException argException) {
                throw new DataSourceNotFoundException(4, MESSAGES.getMessage("exception.local.app.data"));
            }

        } catch (FileNotFoundException argException) {
            throw new DataSourcePersistException(5808, argException.toString());
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException argException) {
                throw new DataSourcePersistException(5808, argException.toString());
            }
        }
        try {
            switch (fileOperation) {

            case read_All_licenses:
                // The read lock lets other readers in but keeps writers out until the file has
                // been parsed.
                s_readLock.lock();
                LOG.debug("fileAccess", MESSAGES.getFormattedMessage("info.lic.reading", licFilePath));
                List<SubscriptionParameter> allSubscription = null;

                try {
                    jaxbContext = JAXBContext.newInstance(Root.class);

                    if (fileBytes != -1) {
                        Root fromFile = (Root) (jaxbContext.createUnmarshaller()).unmarshal(f);
                        if (fromFile != null) {
                            allSubscription = fromFile.getSubscriptionParameters();
                        }
                    }
                } catch (JAXBException argException) {
                    // A parse failure is printed but not rethrown, so the read still reports
                    // success with a null list.
                    argException.printStackTrace();
                }
                r.setSuccess(true);
                r.setLicFromDS(allSubscription);
                s_readLock.unlock();

                break;

            case persist_Licenses:
                if (PlatformUtils.isWindows()) {
                    vistaFileVirtualizationCheck();
                }
                s_writeLock.lock();
                boolean added = false;
                jaxbContext = JAXBContext.newInstance(Root.class);
                // Starting from a new Root means an empty file still produces a valid document
                // holding only the incoming subscriptions.
                Root root = new Root();
                List<SubscriptionParameter> subscriptionList = new ArrayList<SubscriptionParameter>();
                List<SubscriptionParameter> finalSubscriptionList = new ArrayList<SubscriptionParameter>();
                
                if (fileBytes != -1) {
                    root = (Root) (jaxbContext.createUnmarshaller()).unmarshal(f);

                    if (root != null) {
                        if (root.getSubscriptionParameters() != null) {
                            subscriptionList = root.getSubscriptionParameters();
                            // The separate copy collects the appends, so the stored list scanned
                            // below stays unchanged during the loop.
                            finalSubscriptionList.addAll( subscriptionList );
                        }                   
                    } else {
                        root = new Root();
                    }
                }
                
                
                // presentInStore is cleared after each incoming item so one match does not carry
                // over to the next. With stored IDs [1, 2] and incoming [2, 3, 3], the result is
                // [1, 2, 3, 3]: 2 is dropped, and both 3s are appended because incoming items are
                // compared only with the stored list, not with each other.
                Boolean presentInStore = false;
                for (SubscriptionParameter sub : argSubscriptionToProcess) {
                    for (SubscriptionParameter subFromFile : subscriptionList) {
                        if (sub.getID() == subFromFile.getID()) {
                            presentInStore = true;
                        }
                    }
                    if ( !presentInStore ) {
                        finalSubscriptionList.add(sub);
                    } else {
                        presentInStore = false;
                    }
                }

                // Setting the merged list replaces the parsed one, so stored entries keep their
                // order and new ones follow.
                root.setSubscriptionParameters(finalSubscriptionList);
                try {
                    Marshaller marshaller = jaxbContext.createMarshaller();
                    marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

                    marshaller.marshal(root, f);
                } catch (JAXBException e) {
                    String message = MESSAGES.getFormattedMessage("exception.license.datasource.i/o.operation.failed",
                                                                licFilePath);
                    LOG.error("fileAccess", message, e);
                    throw new DataSourcePersistException(5808,
                                                         message);
                }
                LOG.debug("fileAccess", "persisting all licenses : ");
                s_writeLock.unlock();
                r.setSuccess(true);
                break;

            case remove_Licenses:
                LOG.debug("fileAccess", "remove_Many_License");
                s_writeLock.lock();
                LOG.debug("fileAccess", "Reading the license file" + licFilePath);

                try {
                    jaxbContext = JAXBContext.newInstance(Root.class);
                    
                    if ( fileBytes != -1 ) {
                        
                        Root fromFile = (Root) (jaxbContext.createUnmarshaller()).unmarshal(f);
                        List<SubscriptionParameter> subscriptionList1 = new ArrayList<SubscriptionParameter>();
                        // Removals go to a copy while the loop walks the original list, so the
                        // list being iterated is never changed during iteration.
                        List<SubscriptionParameter> finalSubscriptionList1 = new ArrayList<SubscriptionParameter>();

                        if ((fromFile != null) && (fromFile.getSubscriptionParameters() != null)) {
                            subscriptionList1 = fromFile.getSubscriptionParameters();
                        }
                                
                        finalSubscriptionList1.addAll(subscriptionList1);
    
                        for (SubscriptionParameter sub : argSubscriptionToProcess) {
                            for (SubscriptionParameter subFromFile : subscriptionList1) {
                                if (sub.getID() == subFromFile.getID()) {
                                    // List.remove(Object) removes the first element equal to
                                    // subFromFile under SubscriptionParameter's equals. Every
                                    // incoming item is checked against every stored item, so all
                                    // stored entries with a listed ID go.
                                    finalSubscriptionList1.remove( subFromFile );
                                }
                            }
                        }
    
                        fromFile.setSubscriptionParameters(finalSubscriptionList1);
    
                        Marshaller marshaller = jaxbContext.createMarshaller();
                        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
    
                        marshaller.marshal(fromFile, f);
                        
                    }
                } catch (JAXBException argException) {
                    // As in the map overload, the catch below rethrows this as code 5808.
                    throw new DataSourcePersistException(4, MESSAGES.getMessage("exception.local.app.data"));
                }
                s_writeLock.unlock();
                r.setSuccess(true);

                break;
            }
            return r;
        } catch (Exception e) {
            final String message = MESSAGES.getFormattedMessage("exception.license.datasource.i/o.operation.failed",
                                                                licFilePath);
            LOG.error("fileAccess", message, e);
            throw new DataSourcePersistException(5808, message);
        }
    }
    

    /**
     * Checks if is dirty.
     *
     * @param lastSyncTime the last sync time
     * @return true, if is dirty
     */
    @Override
    public boolean isDirty( long lastSyncTime ) {
        // File.lastModified returns 0 for a missing file, so a missing file compared with 0 counts
        // as clean. Any difference counts as dirty, even an older timestamp: a sync time of 1000
        // against a modification time of 2000, or of 500, both give true.
        return (((new File(licFilePath)).lastModified()) != lastSyncTime );
    }


    /**
    * Gets the current file last modified time.
    *
    * @return long
    */
    @Override
    public long getCurrentAccessTime() {
        // This is the value that callers pass back to isDirty. It is 0 if the file does not exist
        // or its time cannot be read.
        return (new File(licFilePath)).lastModified();
    }
    

    /**
     * Does nothing for the text data source.
     *
     * @param readOnly a flag to specify whether to lock in read or write mode
     */
    @Override
    public void lockDataSource( final boolean readOnly )  {
    }

    /**
     * Does nothing for the text data source.
     */
    @Override
    public void releaseDataSource()  {
    }


    /**
     * Removes whole subscriptions, matched by ID, through the list overload's remove branch.
     */
    @Override
    public boolean removeSubscriptionSet(List<SubscriptionParameter> licStrings)  throws DataSourceNotFoundException, DataSourcePersistException {
        SubscriptionResult r = fileAccess(licFilePath,licStrings ,remove_Licenses);
        return r.isSuccess();
    }
    
    
    
    /**
     * Removes only the listed licenses from subscriptions matched by ID; the subscriptions stay in
     * the file.
     */
    @Override
    public boolean removeSubscriptionSet(Map<SubscriptionParameter, List<LicenseBean>> arlStrLics) throws DataSourceNotFoundException, DataSourcePersistException {
        SubscriptionResult r = fileAccess(licFilePath, arlStrLics, remove_Licenses);
        return r.isSuccess();
    }
    

    /**
     * This method is used to check the virtualization of the license file on windows vista or
     * greater os.
     * 
     * @throws DataSourcePersistException
     */
    private void vistaFileVirtualizationCheck() throws DataSourcePersistException {

        // Get the operating system version.
        String v = PlatformUtils.getOSVersion();
        // If StringUtils.isNull reports the version string as missing, the method fails with code
        // 2 instead of skipping the check.
        if (!StringUtils.isNull(v)) {

            float version = StringUtils.getFloatValue(v);
            // The version string is parsed as a float, so "6.1" gives 6.1 and the check runs,
            // while "5.1" gives 5.1 and the method returns without doing anything.
            if ( version >= 6.0 ) {
                File f;
                try {
                    // The File constructor throws only for a null path, which is reported here as
                    // an invalid path with code 3.
                    f = new File(licFilePath);
                } catch (Exception n) {
                    final String message = MESSAGES.getFormattedMessage("exception.invalid.licensefile.path",
                                                                        licFilePath);
                    LOG.error("fileAccess", message, n);
                    throw new DataSourcePersistException(3,
                                                         MESSAGES.getFormattedMessage("exception.invalid.licensefile.path",
                                                                                      licFilePath));
                }

                // canWrite is false both for a read-only file and for a file that does not exist;
                // either case fails with code 6.
                if (!f.canWrite()) {
                    throw new DataSourcePersistException(6,
                                                         MESSAGES.getMessage("exception.licfile.not.writable"));
                } else {
                    /*
                     * Delete a virtualized copy of the license file from the VirtualStore if one
                     * exists.
                     */
                    f = null;

                    String strUserHomeDir = PlatformUtils.getUserHome();

                    // The first three characters are dropped to remove a drive prefix such as
                    // "C:\", which leaves the path relative to the drive root as it appears under
                    // VirtualStore.
                    String strLicVirtualFilePath = licFilePath.substring(3);

                    // Without a home directory the VirtualStore path cannot be built, so the
                    // method fails with code 4.
                    if (strUserHomeDir.length() == 0) {
                        LOG.error("VistaFileVirtualizationCheck", MESSAGES.getMessage("info.vista.check.local.application.data.directory"));
                        throw new DataSourcePersistException(4,
                                                             MESSAGES.getMessage("exception.local.app.data"));
                    }
                    // Builds <home>\AppData\Local\VirtualStore\<path without drive>; for the
                    // default path that is
                    // <home>\AppData\Local\VirtualStore\test_setup\data\licfile.xml.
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

                    // If no virtual copy exists the method returns normally and the persist goes
                    // ahead.
                    if (strLocalVirtualFile.exists()) {
                        // Even a successful delete ends in an exception (code 1), so the persist
                        // does not go ahead; a failed delete gives code 5.
                        if (strLocalVirtualFile.delete()) {
                            LOG.error("VistaFileVirtualizationCheck", MESSAGES.getMessage("info.vista.check.lic.deneid"));
                            throw new DataSourcePersistException(1,
                                                                 MESSAGES.getFormattedMessage("exception.licensefile.write",
                                                                                              licFilePath));
                        } else {

                            LOG.error("VistaFileVirtualizationCheck", MESSAGES.getMessage("info.vista.check.license.file.delete"));
                            throw new DataSourcePersistException(5,
                                                                 MESSAGES.getFormattedMessage("exception.virtual.licfile.delete",
                                                                                              licFilePath));
                        }
                    }
                }
            }
        } else {

            // fileAccess's final handler turns this, and every other code thrown here, into 5808.
            throw new DataSourcePersistException(2, MESSAGES.getMessage("exception.os.version"));
        }

    }

    /**
     * Sets the active flag of all subscriptions belonging to the given tenants.
     */
    public Boolean setStatus( List<Integer> TenantID,  Boolean value) throws DataSourceNotFoundException, DataSourcePersistException {
        // This method is not synchronized and has no catch for all exceptions, so a JAXBException
        // reaches the caller as code 4 instead of 5808. Runtime exceptions pass through unchanged.
        JAXBContext jaxbContext = null;
        FileInputStream fis = null;
        int fileBytes = -1;
        File f = new File(licFilePath);
        try {
            fis = new FileInputStream(f);
            try {
                // Same one-byte emptiness probe as fileAccess, with the same exception codes.
                fileBytes = fis.read();
            } catch (IOException argException) {
                throw new DataSourceNotFoundException(4, MESSAGES.getMessage("exception.local.app.data"));
            }

        } catch (FileNotFoundException argException) {
            throw new DataSourcePersistException(5808, argException.toString());
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException argException) {
                throw new DataSourcePersistException(5808, argException.toString());
            }
        }

        
        s_writeLock.lock();
        try {
            jaxbContext = JAXBContext.newInstance(Root.class);
            
            // An empty file leaves nothing to change and nothing is written, but the method still
            // returns true.
            if ( fileBytes != -1 ) {
                
                Root fromFile = (Root) (jaxbContext.createUnmarshaller()).unmarshal(f);
                 if ((fromFile != null) ) {
                     for (Integer integer : TenantID) {
                         // Unboxing a null element of the list throws NullPointerException.
                         int tID = integer;
                         for (SubscriptionParameter sp : fromFile.getSubscriptionParameters() ) {
                             // Every stored subscription with this tenant ID is changed, so the
                             // list [7] switches all subscriptions of tenant 7; unmatched tenant
                             // IDs change nothing.
                             if ( sp.getTenantID() == tID) {
                                 sp.setActive( value );
                             }
                         }
                     }
                    
                    Marshaller marshaller = jaxbContext.createMarshaller();
                    marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

                    // The whole document is written back, including subscriptions that were not
                    // changed.
                    marshaller.marshal(fromFile, f);
                }
                
            }
        } catch (JAXBException argException) {
            throw new DataSourcePersistException(4, MESSAGES.getMessage("exception.local.app.data"));
        }

        s_writeLock.unlock();
        // The result is true whenever no exception is thrown, whether or not any subscription
        // matched.
        return true;
    }
    
    /**
     * Activate.
     *
     * @param TenantIDs the tenant ids to activate
     * @return true, if successful
     * @throws DataSourceNotFoundException the data source not found exception
     * @throws DataSourcePersistException the data source persist exception
     */
    @Override
    public boolean activate(List<Integer> TenantIDs)
            throws DataSourceNotFoundException, DataSourcePersistException  {
        // Sets the active flag to true for every stored subscription whose tenant ID is listed.
        return setStatus(TenantIDs, true);

    }
    
    
    /**
     * Deactivate.
     *
     * @param TenantIDs the tenant ids to deactivate
     * @return true, if successful
     * @throws DataSourceNotFoundException the data source not found exception
     * @throws DataSourcePersistException the data source persist exception
      */
    @Override
    public boolean deactivate(List<Integer> TenantIDs)
            throws DataSourceNotFoundException, DataSourcePersistException  {
        // Sets the active flag to false for every stored subscription whose tenant ID is listed.
        return setStatus(TenantIDs, false);

    }


    
    /**
     * Wrapper for the result of a license file operation:
     * 1) boolean : whether the operation succeeded
     * 2) List<SubscriptionParameter> : the subscriptions read from the store
     */
    private class SubscriptionResult {

        /**
         * Starts false, so a switch with no matching case returns an unsuccessful result.
         */
        private boolean isSuccess = false;
        
        public List<SubscriptionParameter> getLicFromDS() {
            return licFromDS;
        }

        public void setLicFromDS(List<SubscriptionParameter> licFromDS) {
            this.licFromDS = licFromDS;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public void setSuccess(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }

        /**
         * Stays null unless the read branch sets it; only getSubscriptions reads it.
         */
        private List<SubscriptionParameter> licFromDS = null;

        
    }


    
    /** The file lock size. */
    private long m_fileLockSize = 0;
    
}
