/*
 * Reads and writes the whole set of product configurations held in one XML file through JAXB, and
 * keeps the last parsed object in memory. getProductConfigurations parses the file only when
 * nothing is cached or when the file's modification time is newer than the time stored after the
 * last read or write. It then checks that the data is not empty and that no group ID repeats.
 * setProductConfigurations replaces the cached object and rewrites the file. Both paths take a
 * read/write lock looked up by file name in a static map, so instances in one JVM that name the
 * same file share one lock: reads can overlap each other but not a write.
 */
package com.hp.autopassj.core.config.xml;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.FileUtils;
import com.hp.autopassj.exception.config.xml.XMLProductConfigurationException;
import com.hp.autopassj.services.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * Represents the configuration of XML file specific to a product.
 */
public class XMLFileProductConfiguration implements XMLProductConfiguration {

	/**
	 * Used both as the JAXB context path and to find the message source.
	 */
	private static final Package	PACKAGE						= XMLFileProductConfiguration.class.getPackage();
	private static final String		CLASS						= XMLFileProductConfiguration.class.getName();

	private static final MessageImpl	MESSAGES					= MessageFactory.getMessageSource(PACKAGE);

    private static final Logger		LOG							= Logger.getLogger(CLASS);

    /**
     * Static, so every instance in the JVM shares it; keyed by the file name string exactly as
     * passed to the constructor, and read or changed only while holding lockObject.
     */
    private static Map<String, ReadWriteLock> lockMap = new HashMap<String, ReadWriteLock>();
    private static Object lockObject = new Object();
    
	private final String				xmlProductConfigFileName;
	private final File					xmlProductConfigFile;

	private JAXBContext jc;
    private Marshaller marshaller;
    private Unmarshaller unmarshaller;
    
    private ProductConfigurations productConfigurations;
    private PersistenceDB autopassUsagePeristenceLocalDB;
    
    /**
     * Modification time of the file after the last successful read or the last write; it stays 0
     * until then.
     */
    private long configFileLastModifiedTime;

	/**
	 * Only builds the JAXB objects; the file is neither opened nor checked here, so a missing or
	 * unreadable file shows up on the first get or set.
	 */
	public XMLFileProductConfiguration(String argXMLProductConfigFileName) throws XMLProductConfigurationException {
		xmlProductConfigFileName = argXMLProductConfigFileName;
		xmlProductConfigFile = new File(argXMLProductConfigFileName);
		
		productConfigurations = null;
		configFileLastModifiedTime = 0;
		
		try {
			// A package-name context path needs the JAXB classes (an ObjectFactory or jaxb.index)
			// in that package; any failure here is reported as error 14511.
			jc = JAXBContext.newInstance(PACKAGE.getName());
			marshaller = jc.createMarshaller();
			
			// Write the XML indented
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			unmarshaller = jc.createUnmarshaller();
		} catch (JAXBException ex) {
			String message = MESSAGES.getFormattedMessage("exception.config.xml.product.configuration.file.JAXB.instance.creation",
					PACKAGE.getName(),
					ex.getMessage());
			LOG.error("XMLFileProductConfiguration()", message);
			throw new XMLProductConfigurationException(14511, message);
		}
	}
	
	/**
	 * Returns null when the file does not exist and leaves any cached object as it is; throws
	 * 14507 if the path is not a regular file and 14508 if it cannot be read.
	 */
	@Override
	public ProductConfigurations getProductConfigurations() throws XMLProductConfigurationException {		
		if (!xmlProductConfigFile.exists()) {
			return null;
		} 

		if (!xmlProductConfigFile.isFile()) {
            String message = MESSAGES.getFormattedMessage("exception.config.xml.product.configuration.not.a.file",
							xmlProductConfigFile.getPath());
            LOG.error("XMLFileProductConfiguration.getProductConfigurations()", message);
            throw new XMLProductConfigurationException(14507, message);
        } else if (!xmlProductConfigFile.canRead()) {
            String message = MESSAGES.getFormattedMessage("exception.config.xml.product.configuration.file.cannot.be.read",
					xmlProductConfigFile.getPath());
            LOG.error("XMLFileProductConfiguration.getProductConfigurations()", message);
            throw new XMLProductConfigurationException(14508, message);
       
        } else if ((productConfigurations == null) || (xmlProductConfigFile.lastModified() > configFileLastModifiedTime)) {
	        // Example: the object was cached at time 1000 and the file now reports 1500, so it is
	        // parsed again; if the file still reports 1000, the cached object is returned without
	        // opening the file.
	        FileInputStream xmlProductConfigFileStream = null;
	        ReadWriteLock fileReadWriteLock = null;
	        
	        try {
	        	fileReadWriteLock = acquireFileReadWriteLock();
	        	// The shared read lock only keeps out a concurrent setProductConfigurations on the
	        	// same file name in this JVM; other processes are not covered.
	        	fileReadWriteLock.readLock().lock();
	        	xmlProductConfigFileStream = new FileInputStream(xmlProductConfigFile);
	        	
	        	// The field is replaced before validation, so if processProductConfigurations
	        	// throws, the field holds the rejected data; the stored time is not advanced, so
	        	// the next call parses again if the file's time is newer than the last stored one.
	        	productConfigurations = (ProductConfigurations) unmarshaller.unmarshal(xmlProductConfigFileStream);
	        	processProductConfigurations(productConfigurations);
	        } catch (XMLProductConfigurationException processProdConfEx) {
	        	// Validation errors pass through with their own codes; every other failure,
	        	// including JAXB and I/O errors, becomes 14509.
	        	throw processProdConfEx;
			} catch (Exception ex) {
		        	String message = MESSAGES.getFormattedMessage("exception.config.xml.product.configuration.file.unmarshalling",
							xmlProductConfigFile.getPath(),
							ex.getMessage());
		        	LOG.error("XMLFileProductConfiguration.getProductConfigurations()", message);
					throw new XMLProductConfigurationException(14509, message);
	        } finally {
	        	// The stream is closed before the lock is released; a failure to unlock is also
	        	// reported as 14509.
	        	FileUtils.close(xmlProductConfigFileStream);
		        if (fileReadWriteLock != null) {
		        	try {
		        		fileReadWriteLock.readLock().unlock();
			        } catch (Exception ex) {
			        	String message = MESSAGES.getFormattedMessage("exception.config.xml.product.configuration.file.unmarshalling",
								xmlProductConfigFile.getPath(),
								ex.getMessage());
			        	LOG.error("XMLFileProductConfiguration.getProductConfigurations()", message);
						throw new XMLProductConfigurationException(14509, message);
			        }
		        }
	        }
	        // Reached only after a successful parse and validation, because each failure above
	        // throws.
	        configFileLastModifiedTime = xmlProductConfigFile.lastModified();
        }

		return productConfigurations;
	}
	
	/**
	 * Rejects a null or empty list with 14513, and repeated group IDs with 14514, comparing IDs
	 * after upper-casing: for example, "grp1" followed by "GRP1" both become "GRP1", the second
	 * add returns false and the method throws.
	 */
	private void processProductConfigurations(ProductConfigurations prodConfs) throws XMLProductConfigurationException {
        HashSet<String> checkDuplicateGroup = new HashSet<String>();

		if ( (prodConfs == null) || prodConfs.getProductConfiguration().isEmpty()) {
            String message = MESSAGES.getFormattedMessage("exception.config.xml.product.configuration.file.no.config.data",
							xmlProductConfigFile.getPath());
            LOG.error("XMLFileProductConfiguration.processProductConfigurations()", message);
            throw new XMLProductConfigurationException(14513, message);
		} else {
			for ( ProductConfiguration aProdConf : prodConfs.getProductConfiguration() ) {
				if ( ! checkDuplicateGroup.add(aProdConf.autopassGroupID.toUpperCase())) {
					prodConfs = null;
		            String message = MESSAGES.getFormattedMessage("exception.config.xml.product.configuration.file.duplicate.sections.found",
							xmlProductConfigFile.getPath());
		            LOG.error("XMLFileProductConfiguration.processProductConfigurations()", message);
		            throw new XMLProductConfigurationException(14514, message);
				}
			}
		}
	}
	
	/**
	 * Update the .xml file with the new Product Configurations  
	 */
	@Override
	public void setProductConfigurations(ProductConfigurations argProductConfigurations) throws XMLProductConfigurationException {
		// The cached object is replaced before writing, so it holds the new object even when the
		// write below fails.
		productConfigurations = argProductConfigurations;
		
        FileOutputStream xmlProductConfigFileStream = null;
        ReadWriteLock fileReadWriteLock = null;
        
        try {
        	fileReadWriteLock = acquireFileReadWriteLock();
        	// The write lock waits until all readers and any writer on the same file name in this
        	// JVM have finished.
        	fileReadWriteLock.writeLock().lock();
        	// FileOutputStream creates the file or truncates an existing one; a missing directory
        	// or a denied path raises FileNotFoundException, reported as 14512, while marshalling
        	// and other failures become 14510.
        	xmlProductConfigFileStream = new FileOutputStream(xmlProductConfigFile);
        	marshaller.marshal(productConfigurations, xmlProductConfigFileStream);
        } catch (FileNotFoundException ex) {
            String message = MESSAGES.getFormattedMessage("exception.config.xml.product.configuration.file.creation",
							xmlProductConfigFile.getPath(),
							ex.getMessage());
            LOG.error("XMLFileProductConfiguration.setProductConfigurations(...)", message);
            throw new XMLProductConfigurationException(14512, message);
        } catch (Exception ex) {
        	String message = MESSAGES.getFormattedMessage("exception.config.xml.product.configuration.file.marshalling",
							xmlProductConfigFile.getPath(),
							ex.getMessage());
            LOG.error("XMLFileProductConfiguration.setProductConfigurations(...)", message);
            throw new XMLProductConfigurationException(14510, message);
        } finally {
        	FileUtils.close(xmlProductConfigFileStream);
	        if (fileReadWriteLock != null) {
	        	try {
	        		fileReadWriteLock.writeLock().unlock();
		        } catch (Exception ex) {
		        	String message = MESSAGES.getFormattedMessage("exception.config.xml.product.configuration.file.marshalling",
									xmlProductConfigFile.getPath(),
									ex.getMessage());
		            LOG.error("XMLFileProductConfiguration.setProductConfigurations(...)", message);
		            throw new XMLProductConfigurationException(14510, message);
		        }
	        }
        }
        // Storing the time of this write stops the next get from parsing again what was just
        // written, unless the file changes after that.
        configFileLastModifiedTime = xmlProductConfigFile.lastModified();
	}

	/**
	 * Creates one ReentrantReadWriteLock per file name on first use; the map is a plain HashMap,
	 * so the lookup and the insert happen together under lockObject to stop two threads from
	 * creating separate locks for the same name.
	 */
	private ReadWriteLock acquireFileReadWriteLock() {
		ReadWriteLock aReadWriteLock = null;
        synchronized (lockObject) {
        	aReadWriteLock = lockMap.get(xmlProductConfigFileName);
        	if (aReadWriteLock == null) {
        		aReadWriteLock = new ReentrantReadWriteLock();
        		lockMap.put(xmlProductConfigFileName, aReadWriteLock);
        	}
        }
        return aReadWriteLock;
	}
}
