/*
 * Keeps each built product definition in memory, keyed by the path string it was loaded from, and
 * builds it only on the first add of that path. An add runs these steps in order: default the
 * mode, require a path, build through ProductDefinitionBuilder, store it in the map, record the
 * path, notify listeners, then copy the file into the global directory if it is not there yet. The
 * path is recorded in Java Preferences on Windows, with a fallback from the system node to the
 * user node. On other systems it goes into a properties file under /usr/share, held under an
 * exclusive file lock. One instance is shared through getInstance, while the listener list is
 * static; only the add and lookup-by-path methods are synchronized.
 */
package com.hp.autopassj.core.pdf;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.FileUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.pdf.builder.ProductDefinitionBuilder;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.exception.pdf.ProductDefinitionException;
import com.hp.autopassj.exception.pdf.ProductDefinitionPathNotValidException;
import com.hp.autopassj.services.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.prefs.Preferences;

/**
 * The Class ProductDefinitionStore.
 *
 *
 * The ProductDefinitionStore is the singleton object, it is an in-memory store for ProductDefinition objects.
 * 
 *
 */

@SuppressWarnings("HardCodedStringLiteral")
public final  class ProductDefinitionStore implements Cloneable {

    /** The m_product definitions. */
    private HashMap<String, ProductDefinition> m_productDefinitions = new HashMap<>();
    /**
     * Selects the message bundle used for every log and exception text in this class.
     */
    private static final Package PACKAGE = ProductDefinitionStore.class.getPackage();
    private static final String CLASS = ProductDefinitionStore.class.getName();
    // Singleton instance
    private static ProductDefinitionStore s_productDefinitionStore = null;
    /**
     * Nothing in this class reassigns this field, so getCurrentProductContext hands back this
     * empty instance.
     */
    private ProductDefinition m_currentproductDefinition = new ProductDefinition();
    /**
     * Joins the four key parts in setProductDefinitionPath and also separates the numeric suffix
     * added when a key is already taken.
     */
    private static final char DELIMITER = '_';
    /**
     * Static, so every listener registered through the static methods is notified by whichever
     * store instance adds a definition.
     */
    private static List<ProductDefinitionListener> s_eventListener = new ArrayList<ProductDefinitionListener>();
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    private static final Logger LOG = Logger.getLogger(CLASS);
    // windows registry content
	private Preferences productDefinitionPathSysPrefs;
   	private Preferences productDefinitionPathUserPrefs;
   	private static int counter = 0;
   	/**
   	 * Both OS fields are recomputed on every setProductDefinitionPath call, so their defaults here
   	 * are never consulted.
   	 */
   	private static boolean IS_WINDOWS = false;
   	private static String OS_NAME = null;
   	


    /**
     * Instantiates a new product definition store.
     */
    private ProductDefinitionStore() {

    }

    /**
     * Get an instance of the store.
     *
     * @return the instance
     */
    public static ProductDefinitionStore getInstance() {

        // Double-checked: the lock is taken only while no instance exists, and the second check
        // stops two racing threads from both constructing one.
        if (null == s_productDefinitionStore) {
            synchronized (ProductDefinitionStore.class) {
                if (null == s_productDefinitionStore) {
                    s_productDefinitionStore = new ProductDefinitionStore();
                }
            }

        }
        return s_productDefinitionStore;
    }
    
    

    /***
     * Overridden to prevent cloning.
     *
     */
    @Override
    public Object clone() throws CloneNotSupportedException {

        // Refusing to clone keeps getInstance the only way to reach a store.
        throw new CloneNotSupportedException();
    }


    /**
     * Register the Product Definition Event listener.
     *
     * @param argListener the arg listener
     */

    public static void registerProductDefinitionListener(ProductDefinitionListener argListener) {
        // ArrayList accepts duplicates, so a listener registered twice is called twice per add.
        s_eventListener.add(argListener);

    }

    /**
     * Unregister the Product Definition Event listener.
     *
     * @param argListener the arg listener
     */
    public static void unregisterProductDefinitionListener(ProductDefinitionListener argListener) {
        // Removes only the first matching entry, so a listener added twice needs two calls.
        s_eventListener.remove(argListener);

    }


    /**
     * Notify listener, when addProductDefinition API is called.
     *
     * @param argProductDefinition the arg product definition
     * @param argMode the arg mode
     * @param argProductDefinitionPath the arg product definition path
     * @param argProductDefinitionCryptoType the arg product definition crypto type
     */
    public void notifyListener(ProductDefinition argProductDefinition,
            String argMode,
            String argProductDefinitionPath,
            String argProductDefinitionCryptoType
                              ) {

        // Listeners run in registration order on the calling thread; note that the crypto type is
        // passed before the path, the reverse of this method's parameters.
        for (ProductDefinitionListener listener : s_eventListener) {
            listener.productDefinitionAdded(this,
                                            argProductDefinition,
                                            argMode,
                                            argProductDefinitionCryptoType,
                                            argProductDefinitionPath);
        }
    }

    /**
     * argLockSize is used only for the file lock on non-Windows systems, and cryptoType only
     * configures the builder.
     */
    public synchronized void addProductDefinition(String argMode,
            String argProductDefinitionPath,
            String argProductDefinitionCryptoType,
            Long argLockSize,
            int cryptoType)
    throws ProductDefinitionException {

        LOG.info("addProductDefinition", MESSAGES.getFormattedMessage("info.pdf.add", argMode,
                 argProductDefinitionPath));
        String productDefinitionMode = argMode;
        String productDefinitionPath = argProductDefinitionPath;
        String productDefinitionCryptoType = argProductDefinitionCryptoType;

        //Use the default Mode, when mode is not sent by the caller.

        if (StringUtils.isNullOrWhitespace(productDefinitionMode)) {

            // A null or blank mode is replaced by the configured default before building.
            productDefinitionMode = ConfigurationManager.getDefaultProductDefinitionMode();
            LOG.info("addProductDefinition", MESSAGES.getFormattedMessage("info.pdf.mode", productDefinitionMode));
        }
        // The path is required because it is both the map key and the file that is read, recorded
        // and copied.
        if (StringUtils.isNullOrWhitespace(productDefinitionPath)) {

            /**
             * You required Product Definition Path at the minimum.
             */
            throw new ProductDefinitionPathNotValidException(5991,
                    MESSAGES.getFormattedMessage("exception.pdf.path.missing",
                                                 productDefinitionPath));
        }
        LOG.info("addProductDefinition", MESSAGES.getFormattedMessage("info.pdf.path", productDefinitionPath));

        /**
         * Multiple Product Definitions are supported.
         * You can add product definitions and switch context between product definitions, but parse only one at a time.
         */
        if (!m_productDefinitions.containsKey(productDefinitionPath)) {

            // Reached only for a path not yet in the map, so adding the same path again skips
            // building, recording, notifying and copying. The key is the path string as given, so
            // two spellings of the same file give two entries.
            ProductDefinition productDefinition =
                getProductDefinitionFromBuilder(productDefinitionMode, productDefinitionPath,
                                                productDefinitionCryptoType, cryptoType);
            m_productDefinitions.put(productDefinitionPath, productDefinition);
            // The path is recorded before listeners run, and any failure there is logged inside
            // the method rather than thrown.
            setProductDefinitionPath(productDefinition,argProductDefinitionPath,argLockSize);
           
            /** Notify observers and let them handle event accordingly. */
            notifyListener(productDefinition, productDefinitionMode, argProductDefinitionPath,
                           argProductDefinitionCryptoType);
            LOG.info("addProductDefinition", MESSAGES.getFormattedMessage("info.pdf.store", productDefinitionMode,
                     productDefinitionPath));
             // store the PD in global directory
            if(!productDefinitionExistsInGlobalDirectory(productDefinition)) {
                // The existence check also creates the global directory when it is missing, so the
                // copy that follows can find it.
                storeProductDefinitionToGlobalRepository(productDefinitionPath, productDefinition);
            }
        }
    }

    /**
     * Copies the source file byte for byte into the global directory under a name derived from the
     * definition. Every exception is logged and swallowed, so addProductDefinition still succeeds
     * when the copy fails.
     */
    private void storeProductDefinitionToGlobalRepository(String argProductDefinitionPath, ProductDefinition productDefinition) {
        String methodName = "storeProductDefinitionToGlobalRepository";
        if(productDefinition == null) {
            LOG.warn(methodName, MESSAGES.getMessage("warn.globalstore.pdf.null"));
            return;
        }
        try {
            // The name comes from the definition's content, not from the source path, so two
            // sources that describe the same product share one global file.
            String destionFileName = ProductDefinitionUtility.constructProductDefinitionFileName(productDefinition);
            StringBuilder strDesinationPath = new StringBuilder(FileUtils.getGlobalDirectoryPath());
            File destinationFile = new File(strDesinationPath.toString());
            /*
             * check for dir present, if present check for product definition
             */
            if(destinationFile.exists()) {
                // The file name is appended directly to the directory string; no separator is
                // inserted between them.
                strDesinationPath.append(destionFileName);
                destinationFile = new File(strDesinationPath.toString());
                // An existing global file is never overwritten.
                if(!destinationFile.exists()) {
                    File sourceFile = new File(argProductDefinitionPath);
                    InputStream in = new FileInputStream(sourceFile);
                    OutputStream out = new FileOutputStream(destinationFile);
                    
                        // read returns -1 at end of stream, which ends the loop; each pass writes
                        // only the length bytes actually read.
                        byte[] buffer = new byte[1024];
                        int length;
                     try {
                    	//copy the file content in bytes 
                        while ((length = in.read(buffer)) > 0) {
                            out.write(buffer, 0, length);
                        }
                        // Logged only after the whole file has been copied without an exception.
                        LOG.info(methodName, MESSAGES.getFormattedMessage("info.globalstore.pdfile.copied", destionFileName, destinationFile.getParent()));
                    } catch (Exception e) {
                    	LOG.error(methodName, e.getMessage());
                    }
                    finally {
                    	//close the reader and writer
                      in.close();
                      out.close();
                    }                    
                }

            }
            else {
                // When the directory is absent, nothing is copied and only this message is
                // written.
                LOG.info(methodName, MESSAGES.getFormattedMessage("warn.globalstore.directory.not.available",destinationFile.getAbsolutePath()));
            }
        }catch (Exception ex) {
            LOG.error(methodName, ex.getMessage());
        }
        
    }

    /**
     * Answers whether the global copy exists, creating the directory as a side effect when it is
     * missing. Any exception yields false, which makes the caller attempt the copy.
     */
    private boolean productDefinitionExistsInGlobalDirectory(ProductDefinition argProductDefinition) {
        String methodName = "productDefinitionExistsInGlobalDirectory";
        try {
            String destionFileName = ProductDefinitionUtility.constructProductDefinitionFileName(argProductDefinition);
            StringBuilder strDesinationPath = new StringBuilder(FileUtils.getGlobalDirectoryPath());
            File destinationFile = new File(strDesinationPath.toString());
            /*
             * check for dir present, if present check for product definition
             */
            if(!destinationFile.exists()) {
                FileUtils.createDir(destinationFile);
                // DIR is created, hence PD file need to be added
                LOG.info(methodName, MESSAGES.getFormattedMessage("info.globalstore.directory.created",destinationFile.getAbsolutePath()));
                // A directory that has just been created cannot already hold the file.
                return false;
            }
            strDesinationPath.append(destionFileName);
            destinationFile = new File(strDesinationPath.toString());
            if(!destinationFile.exists()) {
                return false;
            }
            else {
                return true;
            }
        }catch (Exception ex) {
            LOG.error(methodName, ex.getMessage());
        }
        return false;
    }

    /**
     * Gets the product definition.
     *
     * @param argProductDefinitionContext the product definition path used as key
     * @return the product definition from the store, to be set to current context of the parser.
     */
    public synchronized ProductDefinition getProductDefinition(String argProductDefinitionContext) {
        // Stays null when the path was never added, so callers must handle a null result.
        ProductDefinition productDefinition = null;
        LOG.info("getProductDefinition",
                 MESSAGES.getFormattedMessage("info.pdf.get", argProductDefinitionContext));

        if (m_productDefinitions != null &&  m_productDefinitions.containsKey(argProductDefinitionContext)) {
            productDefinition =  m_productDefinitions.get(argProductDefinitionContext);
        }

        return productDefinition;
    }


    public ProductDefinition getCurrentProductContext() {
        return m_currentproductDefinition;
    }

    /**
     * Linear scan using equals over every entry; if several paths hold equal definitions, the last
     * one in HashMap iteration order wins, and null is returned when none match.
     */
    public String getProductDefinitionKey(ProductDefinition argProductDefinition) {

        Set<String> keySet = m_productDefinitions.keySet();
        String key = null;

        for (String pdPath : keySet) {

            ProductDefinition pd = m_productDefinitions.get(pdPath);

            if (pd.equals(argProductDefinition)) {

                key = pdPath;
            }
        }
        return key;
    }

    /**
     * Returns a new list, so changing it leaves the store alone; its order follows the HashMap and
     * is not the order of adding.
     */
    public List<ProductDefinition> getAllProductDefinitions() {

        return new ArrayList<ProductDefinition>(m_productDefinitions.values());
    }


    /**
     * A fresh builder is created for each build, and the crypto type must be set before
     * buildProductDefintion runs.
     */
    private ProductDefinition getProductDefinitionFromBuilder(String argProductDefinitionMode,
            String argProductDefinitionPath, String argProductDefinitionCryptoType, int cryptoType)
    throws ProductDefinitionException {
        LOG.info("getProductDefinitionFromBuilder", MESSAGES.getFormattedMessage("info.pdf.builder.init",
                 argProductDefinitionMode, argProductDefinitionPath));
        ProductDefinitionBuilder productDefinitionBuilder =
            new ProductDefinitionBuilder(argProductDefinitionMode, argProductDefinitionPath,
                                         argProductDefinitionCryptoType);
        productDefinitionBuilder.setCryptoType(cryptoType);
        return productDefinitionBuilder.buildProductDefintion();
    }

    /**
     * Gets the all product context.
     *
     * @return the all product context available, includes all the Product Context, and loaded Product Definitions.
     */
    public Map<String, ProductDefinition>  getAllProductContext() {
        // Returns the store's own map, so a caller's puts or removes change the store directly and
        // bypass the synchronized methods.
        return m_productDefinitions;

    }

    /**
	 * To acquire the read lock or write lock on ProductDefinition files depending upon the argReadLock value.
	 * 
	 * @param argFileChannel
	 * @param argReadLock
	 * @param argLockSize
	 * @return
	 * @throws IOException
	 */
	private FileLock acquireFileLock(FileChannel argFileChannel, boolean argReadLock, Long argLockSize)
			throws IOException {
		
		// Locks bytes 0 through argLockSize; the boolean selects a shared lock for reading and an
		// exclusive one otherwise. lock blocks until the region is free, and a null argLockSize
		// fails on unboxing.
		FileLock lock = argFileChannel.lock(0, argLockSize, argReadLock);
		
		if (argReadLock) {
			LOG.debug("acquireLock", "Datasource locked for Reading");
		} else {
			LOG.debug("acquireLock", "Datasource locked for writing");
		}
		return lock;
	}
    /**
     * To store the Product Definition path into Registry/file
     * @param productDefinition
     * @param argProductDefinitionPath
     * @param argLockSize
     */
    private void setProductDefinitionPath(ProductDefinition productDefinition, 
    										String argProductDefinitionPath,
    										Long argLockSize){
    	// Key example: id P1, version 2, code ABC and product version 1.0 give "P1_2_ABC_1.0",
    	// which is then lowercased to "p1_2_abc_1.0".
    	StringBuilder sb = new StringBuilder();	    	
    	sb.append(productDefinition.getPdfId());
    	sb.append(DELIMITER);
    	sb.append(productDefinition.getPdfCurrentVersion());
    	sb.append(DELIMITER);
    	sb.append(productDefinition.getProductCode());
    	sb.append(DELIMITER);
    	sb.append(productDefinition.getProductVersion());
    	String strRep = sb.toString();
    	// Lowercasing means keys that differ only in case are treated as the same key.
    	strRep=strRep.toLowerCase();
    	File pdfile = new File(argProductDefinitionPath);
    	
    	/*
         * Get the OS Name
         */
        OS_NAME = System.getProperty("os.name").toLowerCase();
        
        /* 
         * Determine if windows OS
         */
        IS_WINDOWS = (OS_NAME.indexOf("windows") != -1);     
        
        String strInputLine = null;
        FileLock lock = null;
        
        // The Windows branch records the path under the Preferences node /pdf/pdfilepath.
        if (IS_WINDOWS)
		{
        	productDefinitionPathSysPrefs = Preferences.systemRoot();
        	// createProductDefinitionStore makes the /pdf/pdfilepath node when it is absent and
        	// returns the same root.
        	productDefinitionPathSysPrefs = createProductDefinitionStore(productDefinitionPathSysPrefs);
        	
        	if(productDefinitionPathSysPrefs != null)
            {
        		try {
            		
            		if(productDefinitionPathSysPrefs.nodeExists("/pdf/pdfilepath"))
            		{
            			Preferences myPrefs = productDefinitionPathSysPrefs.node("/pdf/pdfilepath");		
            			
            			// probe write access to the system node before updating it
            			myPrefs.put("canWrite","true");
            			myPrefs.remove("canWrite");
            			// The absolute path is stored, so relative inputs from different working
            			// directories become distinct values.
            			updatePrefs(myPrefs,strRep,pdfile.getAbsolutePath());
                		// flush pushes the change to the backing store; an exception here also
                		// triggers the user-node fallback.
                		productDefinitionPathSysPrefs.flush();
            		}
            		
    			} catch (Exception sysWriteException) 
    			{
    				// fall back to the user node when the system node is not usable
    				LOG.debug("setProductDefinitionPath", sysWriteException.toString() );
    				// Reached only when the system-node attempt throws, for example when write
    				// access is denied.
    				productDefinitionPathUserPrefs = Preferences.userRoot();
    		        productDefinitionPathUserPrefs = createProductDefinitionStore(productDefinitionPathUserPrefs);
    		            	
    		        if(productDefinitionPathUserPrefs != null)
    		        {
    		            try { 
    		                		
    		                if(productDefinitionPathUserPrefs.nodeExists("/pdf/pdfilepath"))
    		                {
    		                	Preferences myPrefs = productDefinitionPathUserPrefs.node("/pdf/pdfilepath");		
    		                	updatePrefs(myPrefs,strRep,pdfile.getAbsolutePath());
    		                	productDefinitionPathUserPrefs.flush();
    		                			
    		                }  			
    		 				
    				} catch (Exception userWriteException) 
    					{
    					LOG.debug("setProductDefinitionPath", userWriteException.toString() );
    				}
            	}		                
	            }   
            	
            }
		}
    	else
    	{
    		// On every non-Windows system, the key=value file is placed under a com.hp.autopass
    		// folder in /usr/share.
    		final String datadir="/usr/share";
    		final String fileName=Constants.linux_pdFileProperties;
    			
    		String path = null;
    		RandomAccessFile raLicFile = null;
    		FileChannel channel = null;
    		
    		try		
    		{
    			
    			// If this returns null, createFile stays null and the RandomAccessFile constructor
    			// throws, which the catch below logs.
    			path = FileUtils.createMultipleFolders(datadir, "com.hp.autopass/".trim(), fileName);  
    			LOG.info("setProductDefinitionPath", MESSAGES.getFormattedMessage("File.for.the.pd.discovery.is", path));
				File createFile = null;
    			if(path != null){
    				if (!FileUtils.checkIfFileExists(path)) {
    					LOG.info("setProductDefinitionPath", MESSAGES.getFormattedMessage("File.is.not.present", path));
    					createFile = new File(path);
    					createFile.createNewFile();
    					LOG.info("setProductDefinitionPath", MESSAGES.getFormattedMessage("Created.the.file", path));
    				}
    				else{
    					createFile = new File(path); 
    				}	
    			}
    			
    			// Mode rws writes content and metadata to the device synchronously on each update.
    			raLicFile = new RandomAccessFile(createFile, "rws");
    			channel = raLicFile.getChannel();
    			// An exclusive lock is taken because the file is read, changed and rewritten as
    			// one step.
    			lock = acquireFileLock(channel, false, argLockSize);
    			
    			if(raLicFile.getChannel().isOpen()){
    				// Reading goes through the same descriptor, so it starts at the channel's
    				// position, which is 0 for a newly opened file.
    				FileInputStream fis = new FileInputStream(raLicFile.getFD());
                    BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                    Properties properties = new Properties();
               	 
                    while ((strInputLine = br.readLine()) != null) {
					// Each line is expected to be key=value; only the first two pieces of the
					// split are kept.
					String[] existingValues = strInputLine.split("=");
					properties.put(existingValues[0], existingValues[1]);					
					}			
    				
					String PDFileKey = strRep;

					// Suffix search: if "k" is held by a different path, "k_1" is tried, then
					// "k_2", and so on, until either the same path is found (nothing added) or a
					// free key takes it.
					int count = 1;
					while (true) {
						if (properties.containsKey(PDFileKey))
						{
							String value = properties.getProperty(PDFileKey);
							
							if (value.equals(pdfile.getAbsolutePath())) 
							{
								break;
							}
							else {

								PDFileKey = strRep + DELIMITER + count;

								count++;
							}
						} else {
							properties.put(PDFileKey, pdfile.getAbsolutePath());
							break;
						}
					}	
					
					// The file is truncated, and because the shared read position was past the new
					// length, it moves back to 0, so the rewrite starts at the beginning.
					raLicFile.setLength(0);
					// Properties enumerates in hash order, so line order is not kept between
					// rewrites.
					Enumeration enumeration = properties.propertyNames();
					StringBuilder sbuilder = new StringBuilder();			
					
					while (enumeration.hasMoreElements()) {
						String key= (String) enumeration.nextElement();
						sbuilder.append(key).append("=").append(properties.getProperty(key)).append("\n");
					}			
				  		 				 
    				// writeBytes writes only the low byte of each character.
    				raLicFile.writeBytes(sbuilder.toString());
    						
    			}
    			
    		}
    			catch(Exception e)
    			{
    				// Failures, including lock and I/O errors, are logged at debug level only and
    				// do not reach addProductDefinition.
    				LOG.debug("setProductDefinitionPath", e.toString() );
    			}
    			
    			 finally {

    						// Releasing the lock and then closing its channel also closes the file
    						// that the channel belongs to.
    						if (lock != null) {                
    							if (lock != null && lock.isValid()) {
    	            	try {
    	                lock.release();
    	                lock.channel().close();
    	            } catch (IOException e) {
    	            }
    	        }

    					}
    	
    			}	
    		
    			
    }
    }
    
    /**
     * To update Registry/File using individual PDFKey
     * @param myPrefs
     * @param argPDFKey
     * @param argPDFPath
     */
    private void updatePrefs(Preferences myPrefs,String argPDFKey, String argPDFPath){
		// Same suffix search as the file branch: a free key takes the path, a key already holding
		// this path ends the search, and any other value moves on to key_1, key_2 and so on.
		String pdfKey = argPDFKey;
		int count = 1;
		while (true)
		{
			// With "" as the default, a missing key reads as empty and takes the put branch.
			String storedPDFilePath = myPrefs.get(pdfKey, "");
			if(storedPDFilePath == null)
			{
				myPrefs.put(pdfKey,argPDFPath);
				break;
			}
			else if(storedPDFilePath.length() == 0)
			{
				myPrefs.put(pdfKey, argPDFPath);
				break;
			}
			else 
			{
				if (storedPDFilePath.equals(argPDFPath)) 
				{
					break;
				} 
				else 
				{
					pdfKey = argPDFKey+'_'+count;
					count++;
				}
			}				
			
								
		}
		
    }
    
    /**
     * To create the Registry key where the Product Definition paths are stored
     * @param argPrefs
     * @return
     */
    private Preferences createProductDefinitionStore(Preferences argPrefs)
	{

		// Ensures the /pdf/pdfilepath node exists and flushes it. Every exception is logged, and
		// the argument is returned unchanged, so a null root comes back as null.
		try {
			
			if (argPrefs != null) {
				if (!argPrefs.nodeExists("/pdf/pdfilepath")) {
					argPrefs.node("/pdf/pdfilepath");
					
				}
				
				argPrefs.flush();
			}else{
				// A null root throws here, is caught at once below, and is only logged.
				throw new TrackingStoreAccessException(8052, MESSAGES.getMessage("Unable.to.create.Tracking.store"));
			}
		} catch (Exception e) {


			LOG.error("VUDTrackingStoreModel =>> VUDTrackingStoreModel(String) =>>", MESSAGES.getMessage("Unhandled.Exception.occured.while.creating.tracking.store"),e);

		} 
		return argPrefs;
	}
    
    /**
     * To clear the ProductDefinition Store in memory.
     * @return instance of ProductDefinitionStore.
     */
    public ProductDefinitionStore resetProductDefinitionStore() {
        // Only the in-memory map is cleared; listeners, recorded paths and global-directory copies
        // remain.
        m_productDefinitions.clear();
        if (null == s_productDefinitionStore) {
            synchronized (ProductDefinitionStore.class) {
                    s_productDefinitionStore = new ProductDefinitionStore();
            }

        }
        // Because this runs on an instance, the existing singleton is normally returned, with its
        // map now empty.
        return s_productDefinitionStore;
    }

}
