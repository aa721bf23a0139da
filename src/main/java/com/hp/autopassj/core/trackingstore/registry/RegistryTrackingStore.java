/*
 * Keeps string key/value pairs in two java.util.prefs Preferences nodes, a primary and a
 * secondary, and encrypts both keys and values before storing them. Writes go to every node that
 * exists, together with an encrypted timestamp stored under a hashed-then-encrypted key. Reads try
 * the primary node first and fall back to the secondary; a value found only in the secondary is
 * copied back into the primary so later reads hit it directly. A lookup finds an entry only if
 * encrypting the key again gives the same text that was used when it was written, so get(Set) also
 * retries with a second, fallback encryption scheme. The two Preferences roots are static, so all
 * instances share them.
 */
package com.hp.autopassj.core.trackingstore.registry;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.common.util.SignatureCalculator;
import com.hp.autopassj.core.trackingstore.TrackingStore;
import com.hp.autopassj.core.vud.VUDManager;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.services.crypto.AutopassCryptoHandler;
import com.hp.autopassj.services.crypto.HPCrypto;
import com.hp.autopassj.services.logger.Logger;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class RegistryTrackingStore implements TrackingStore {
	private static final String CLASS = RegistryTrackingStore.class.getName();
	/**
	 * Message texts come from the message source of VUDManager's package, so every key looked up
	 * through MESSAGES must exist there.
	 */
	private static final Package PACKAGE = VUDManager.class.getPackage();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	
	private static final Logger LOG = Logger.getLogger(CLASS);
	/**
	 * Static, so each constructor call replaces the root for every existing instance too; the last
	 * store constructed decides which Preferences tree all instances read and write.
	 */
	private static Preferences primaryStore=null;
	private static Preferences secondaryStore=null;
	private String strPrimaryStorePath;
	private String strSecondaryStorePath;
	private HPCrypto.EncryptionMode encryptionMode;
	private RegistryTrackingStoreModel vudModel = new RegistryTrackingStoreModel();
	/**
	 * The plain name is never written as is; the constructor hashes it and then encrypts the hash
	 * to build the key actually used in the nodes.
	 */
	private static final String lastModifiedTimeKey="LastModifiedTime";
	private String encryptedLastModifiedTimeKey=null;
	private String shaLastModifiedTimeKey=null;
	/**
	 * These three fields are overwritten on each write that stamps the time; they hold no state
	 * that a later read depends on.
	 */
	Date lastModifiedTime=null;
	String dateTimeValue=null;
	SimpleDateFormat sdfDestination=null;
	
	public RegistryTrackingStore(String argPrimaryStorePath,String argSecondaryStorePath ,HPCrypto.EncryptionMode encryptionMode) throws TrackingStoreAccessException {
		try {
			 strPrimaryStorePath= argPrimaryStorePath;
			 strSecondaryStorePath=argSecondaryStorePath;
		 // Both roots come from the model using a constant plus the caller's path, and every later
		 // access goes through node(path) on these roots.
		 primaryStore=vudModel.getVUDTrackingStoreModel(Constants.primaryStorePath,strPrimaryStorePath);
		 secondaryStore=vudModel.getVUDTrackingStoreModel(Constants.secondaryStorePath,strSecondaryStorePath);
		 this.encryptionMode = encryptionMode;
		 // The hash and the encryption are computed once here, so writerBlock, put(Map),
		 // updateLastModifiedTime and readLastModifiedTime all use the identical key text.
		 shaLastModifiedTimeKey=SignatureCalculator.signature(lastModifiedTimeKey);
		 encryptedLastModifiedTimeKey=cryptoEncrypter(shaLastModifiedTimeKey);
		 // This pattern has to match the one in getLastModifiedTime, or stored timestamps will not
		 // parse back.
		 sdfDestination = new SimpleDateFormat("EEE MMM yyyy d HH:mm:ss");	
		} catch (NoSuchAlgorithmException e) {
           String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
      	   LOG.error("RegistryTrackingStore()", message);
      	   // NoSuchAlgorithmException can only come from the signature call, so a missing hash
      	   // algorithm surfaces as code 8006 and no store is usable.
      	   throw new TrackingStoreAccessException(8006, message);
      }
	}
	
	/**
	 * Sets up only the primary path and root; the encryption mode, the secondary path, the
	 * timestamp key and the formatter are left unset by this constructor.
	 */
	public RegistryTrackingStore(String argPrimaryStorePath,HPCrypto.EncryptionMode encryptionMode) throws TrackingStoreAccessException {
		
			 strPrimaryStorePath= argPrimaryStorePath;
		
		 primaryStore=vudModel.getVUDTrackingStoreModel(Constants.primaryStorePath,strPrimaryStorePath);
			
	}


	@Override
	public void beginTransaction(MODE mode) throws TrackingStoreAccessException {
		// nothing to do for the registry store
	}

	@Override
	public void put(String key, String value) throws TrackingStoreAccessException {
		// A null or empty key, or a null value, is ignored without error; an empty value is
		// accepted and stored.
		if (key != null && !key.equals("") && value != null) {
			writerBlock(key, value); 		
		}
	}
	
  /**
   * Encrypts the value first and then the key, so a failure in either throws before any node is
   * touched.
   */
  private void writerBlock(String Key, String Value) throws TrackingStoreAccessException  {
	  
      String encryptedValue=null;
      String encryptedKey=null;
      String encryptedCurrentDateTime=null;
      try {
      	   		encryptedValue=cryptoEncrypter(Value);
      	   		encryptedKey=cryptoEncrypter(Key);
          		// An empty encrypted key is rejected here because the Preferences API does not
          		// accept an empty string as a key.
          		if (encryptedKey != null && encryptedValue != null && !encryptedKey.equals("")) {
          			if (primaryStore.nodeExists(strPrimaryStorePath)) {
          			primaryStore.node(strPrimaryStorePath).put(encryptedKey, encryptedValue);
          			// The timestamp is refreshed and encrypted once and reused for the secondary
          			// node below, so both nodes record the same time for this write.
          			lastModifiedTime=new Date();
          			dateTimeValue=sdfDestination.format(lastModifiedTime);
          			encryptedCurrentDateTime=cryptoEncrypter(dateTimeValue);
          			primaryStore.node(strPrimaryStorePath).put(encryptedLastModifiedTimeKey,encryptedCurrentDateTime);
          			// Flushing the root forces the pending change, including the new timestamp,
          			// out to the backing store before the secondary write starts.
          			primaryStore.flush();
          			}
          			if (secondaryStore.nodeExists(strSecondaryStorePath)) {
          			secondaryStore.node(strSecondaryStorePath).put(encryptedKey, encryptedValue);
          			secondaryStore.node(strSecondaryStorePath).put(encryptedLastModifiedTimeKey,encryptedCurrentDateTime);
          			secondaryStore.flush();
          			}
          		}	   
      	} catch (BackingStoreException e) {
      	      String message = MESSAGES.getMessage("exception.backing.store");
      	      LOG.error("VUDTrackingStore.writerBlock(String Key, String Value)", message);   
      	      throw new TrackingStoreAccessException(8075, message);
      	}
  }

	/**
	 * Writes every accepted entry to both nodes first, then stamps the time and flushes each root
	 * once, so a large batch costs one flush per store rather than one per entry.
	 */
	@Override
	public void put(Map<String, String> keyValueMap) throws TrackingStoreAccessException {
		String encryptedValue=null;
	     String encryptedKey=null;
	     String encryptedCurrentDateTime=null;
	    try {
		if (keyValueMap!=null) { 
			for (Map.Entry<String,String> entry:keyValueMap.entrySet()) {
				// Entries with a null or empty key or a null value are skipped individually; the
				// rest of the batch is still written.
				if (entry.getKey() != null && !entry.getKey().equals("") && entry.getValue() != null) {
	     			encryptedValue=cryptoEncrypter(entry.getValue());
	     	   		encryptedKey=cryptoEncrypter(entry.getKey());
	         		if (encryptedKey != null && encryptedValue != null && !encryptedKey.equals("")) {
	         			if (primaryStore.nodeExists(strPrimaryStorePath)) {
	         			primaryStore.node(strPrimaryStorePath).put(encryptedKey, encryptedValue);
	         			}
	         			if (secondaryStore.nodeExists(strSecondaryStorePath)) {
	         			secondaryStore.node(strSecondaryStorePath).put(encryptedKey, encryptedValue);
	         			}
	         		}   			
				}	
			}
				// The timestamp is written even when no entry passed the filter; an empty but
				// non-null map still updates the time and flushes both stores.
				lastModifiedTime=new Date();
				dateTimeValue=sdfDestination.format(lastModifiedTime);
				encryptedCurrentDateTime=cryptoEncrypter(dateTimeValue);
				primaryStore.node(strPrimaryStorePath).put(encryptedLastModifiedTimeKey,encryptedCurrentDateTime);
				secondaryStore.node(strSecondaryStorePath).put(encryptedLastModifiedTimeKey,encryptedCurrentDateTime);
				primaryStore.flush();
				secondaryStore.flush();
		
		} // if keyValueMap is not null
	    } catch (BackingStoreException e) {
	      	      String message = MESSAGES.getMessage("exception.backing.store");
	      	      LOG.error("VUDTrackingStore.writerBlock(String Key, String Value)", message);   
	      	      throw new TrackingStoreAccessException(8075, message);
	      	}
	}


	/**
	 * For each key, up to four lookups run in order: configured encryption in the primary, then in
	 * the secondary, then the fallback encryption in the primary, then in the secondary. The first
	 * hit wins.
	 */
	@Override
	public Map<String, String> get(Set<String> keySet) throws TrackingStoreAccessException {
		Map<String, String> resultMap=new HashMap<String, String>();
		String resultKey=null;
		String decryptedValue=null;
		String decryptedKey=null;
		String encryptedKey=null;
		try {
			for (String Key:keySet) {
				// A null key, or a missing primary node, makes the key absent from the result map
				// altogether rather than mapped to null.
				if (Key != null && primaryStore.nodeExists(strPrimaryStorePath)) {
					// Passing true selects the configured scheme only, with no silent fallback, so
					// a miss can be retried below with the other scheme explicitly.
					encryptedKey=cryptoEncrypter(Key,true);
					resultKey=primaryStore.node(strPrimaryStorePath).get(encryptedKey, "NA");
					// "NA" is the default returned for a missing entry, so a stored value that is
					// literally "NA" reads as missing; an empty value in the primary is treated as
					// missing as well.
					if (!NullUtils.isNull(resultKey) && !resultKey.equals("NA") && !resultKey.equals("")) {
						decryptedValue=cryptoDecrypter(resultKey);
						// The result map is keyed by decrypting the encrypted key rather than by
						// Key itself.
						decryptedKey=cryptoDecrypter(encryptedKey);
						resultMap.put(decryptedKey, decryptedValue);
					} // if found in primary store
					else {
							if (secondaryStore.nodeExists(strSecondaryStorePath)) {
								resultKey=secondaryStore.node(strSecondaryStorePath).get(encryptedKey, "NA");
									if (!NullUtils.isNull(resultKey) && !resultKey.equals("NA")) {
									// The copy back into the primary is not flushed here, so it
									// reaches the backing store only on a later flush or on the
									// Preferences implementation's own schedule.
									primaryStore.node(strPrimaryStorePath).put(encryptedKey, resultKey); // stored back resultKey(encrypted)
									decryptedValue=cryptoDecrypter(resultKey);
									decryptedKey=cryptoDecrypter(encryptedKey);
									resultMap.put(decryptedKey, decryptedValue);
									} // found in secondary store
									else {
										// retry with the legacy encryption of the key
										encryptedKey=cryptoEncrypter(Key,false);
											// The primary is checked again under the
											// fallback-encrypted key, for entries that were
											// written with the other scheme.
											resultKey=primaryStore.node(strPrimaryStorePath).get(encryptedKey, "NA");
											if (!NullUtils.isNull(resultKey) && !resultKey.equals("NA") && !resultKey.equals("")) {
												decryptedValue=cryptoDecrypter(resultKey);
												decryptedKey=cryptoDecrypter(encryptedKey);
												resultMap.put(decryptedKey, decryptedValue);
											} // if found in primary store
											else {
												if (secondaryStore.nodeExists(strSecondaryStorePath)) {
												resultKey=secondaryStore.node(strSecondaryStorePath).get(encryptedKey, "NA");
													if (!NullUtils.isNull(resultKey) && !resultKey.equals("NA")) {
													primaryStore.node(strPrimaryStorePath).put(encryptedKey, resultKey); // stored back resultKey(encrypted)
													decryptedValue=cryptoDecrypter(resultKey);
													decryptedKey=cryptoDecrypter(encryptedKey);
													resultMap.put(decryptedKey, decryptedValue);
													} // found in secondary store
													else {
														// Mapping to null records that the key was searched
														// for in both schemes and both stores without
														// success; if the secondary node does not exist, the
														// key is left out instead.
														decryptedKey=cryptoDecrypter(encryptedKey);
														resultMap.put(decryptedKey, null);
														}//not found in secondary store
												}	// if secondaryStore is existing under the given key
											}	// not found in primary store
									}// if not found in secondary store with new encryption

						} // if secondaryStore is existing under the given key
					}
				} // if primaryStore is existing under the given key
				
	}// for iteration for keys
		} catch (BackingStoreException e) {
			 String message = MESSAGES.getMessage("exception.backing.store");
  	    	 LOG.error("VUDTrackingStore.get(Set<String> keySet)", message);   
  	    	 throw new TrackingStoreAccessException(8075, message);
		}
		return resultMap;
	} //get(Set<String> keySet)

	@Override
	public String get(String key) throws TrackingStoreAccessException {
		String result=null;
		// A null or empty key returns null without touching either store.
		if (key!= null && !key.equals("")) {
			result=readerBlock(key);
		}
		return result;
	}
	


	 /**
	  * Uses the one-argument encrypter, so the fallback scheme is used only if the configured one
	  * throws. Unlike get(Set), a miss under the first key text is not retried with the other
	  * scheme.
	  */
	 private String readerBlock(String Key) throws TrackingStoreAccessException  {
      String resultKey=null;
      String decryptedValue=null;
      String encryptedKey=null;
      try {
      	  // A missing primary node makes the whole read return null, without consulting the
      	  // secondary.
      	  if (!primaryStore.nodeExists(strPrimaryStorePath)) {
      				return decryptedValue;			
      		}
      	    encryptedKey=cryptoEncrypter(Key);
      	   	resultKey=primaryStore.node(strPrimaryStorePath).get(encryptedKey, "NA");   	 	   
      		if (NullUtils.isNull(resultKey) || resultKey.equals("NA") || resultKey.equals("")) {
      		  		if (secondaryStore.nodeExists(strSecondaryStorePath)) {
      		  		resultKey=secondaryStore.node(strSecondaryStorePath).get(encryptedKey, "NA");
      		  				// Unlike the primary check, an empty value found in the secondary is
      		  				// accepted and decrypted.
      		  				if (!NullUtils.isNull(resultKey) && !resultKey.equals("NA")) {
      		  					decryptedValue=cryptoDecrypter(resultKey);
      		  				// A value found only in the secondary is repaired into the primary
      		  				// without a flush.
      		  				primaryStore.node(strPrimaryStorePath).put(encryptedKey, resultKey);
      		  				}				
      		  	else {
      		  		decryptedValue=null;
      		  	}
      		  	}		
      		}
      		else {
      			decryptedValue=cryptoDecrypter(resultKey);
      			
      		}
	  } catch (BackingStoreException e) {
	      	      String message = MESSAGES.getMessage("exception.backing.store");
	      	      LOG.error("readerBlock(String Key)", message);
	      	      throw new TrackingStoreAccessException(8075, message);
	      	}
			return decryptedValue;
  }

	/**
	 * Ignores whatever the primary holds and overwrites it with the secondary's encrypted value
	 * for each key found there. Keys missing from the secondary map to null, and if the secondary
	 * node does not exist, no keys are returned at all.
	 */
	@Override
	public Map<String, String> refreshAndGet(Set<String> keySet) throws TrackingStoreAccessException {
		// Gets the values of the keys from the secondary store and writes back to primary again.
		Map<String, String> resultMap=new HashMap<String, String>();
		String resultKey=null;
		String decryptedValue=null;
		String decryptedKey=null;
		String encryptedKey=null;
		try {
			for (String Key:keySet) {
				if (Key != null && !Key.equals("")) {
					if (secondaryStore.nodeExists(strSecondaryStorePath)) {
						encryptedKey=cryptoEncrypter(Key);
						if (encryptedKey!= null && !encryptedKey.equals("")) {
							resultKey=secondaryStore.node(strSecondaryStorePath).get(encryptedKey, "NA");
							decryptedKey=cryptoDecrypter(encryptedKey);
						}
							if (!NullUtils.isNull(resultKey) && !resultKey.equals("NA")) {
								decryptedValue=cryptoDecrypter(resultKey);
								primaryStore.node(strPrimaryStorePath).put(encryptedKey, resultKey); // stored back resultKey(encrypted)
								resultMap.put(decryptedKey, decryptedValue);
							} // found in secondary store
							else {
								resultMap.put(decryptedKey, null);
							}// for not found in secondary store
					} // if secondaryStore is existing under the given key
				}// if Key is not null or empty
				
			}// for iteration for keys
		} catch (BackingStoreException e) {
			String message = MESSAGES.getMessage("exception.backing.store");
	      	      LOG.error("refreshAndGet(Set<String> keySet)", message);
	      	      throw new TrackingStoreAccessException(8075, message);
		}
		return resultMap;
	}

	/**
	 * Returns null for a null or empty key, for a missing secondary node, or when the key is
	 * absent there; otherwise it overwrites the primary entry with the secondary's value.
	 */
	@Override
	public String refreshAndGet(String key) throws TrackingStoreAccessException {
		// Gets the values of the keys from the secondary store and writes back to primary again.
		String resultKey=null;
		String decryptedValue=null;
		String encryptedKey=null;
		try {
				if (key != null && !key.equals("")) {
					if (secondaryStore.nodeExists(strSecondaryStorePath)) {
						encryptedKey=cryptoEncrypter(key);
						if (encryptedKey!= null && !encryptedKey.equals("")) {
							resultKey=secondaryStore.node(strSecondaryStorePath).get(encryptedKey, "NA");
						}
							if (!NullUtils.isNull(resultKey) && !resultKey.equals("NA")) {
							primaryStore.node(strPrimaryStorePath).put(encryptedKey, resultKey); // stored back resultKey(encrypted)
							decryptedValue=cryptoDecrypter(resultKey);
							}// found in secondary store
					} // if secondaryStore is existing under the given key
				}// if Key is not null or empty		
		
		} catch (BackingStoreException e) {
			String message = MESSAGES.getMessage("exception.backing.store");
	      	      LOG.error("refreshAndGet(String key)", message);
	      	      throw new TrackingStoreAccessException(8075, message);
		}
		return decryptedValue;
	}

	 /**
	  * The key passed in is already in its stored, encrypted form, so it is used directly and
	  * never encrypted again. Falling back to the secondary does not copy the value back into the
	  * primary.
	  */
	 private String readLastModifiedTime(String key) throws TrackingStoreAccessException  {
	      String resultKey=null;
	      String decryptedValue=null;
		  try {
	      	   if (key!= null && !key.equals("")) {
	      	     resultKey=primaryStore.node(strPrimaryStorePath).get(key, "NA");   	 	   
	      		if (NullUtils.isNull(resultKey) || resultKey.equals("NA") || resultKey.equals("")) {
	      		  		if (secondaryStore.nodeExists(strSecondaryStorePath)) {
	      		  		resultKey=secondaryStore.node(strSecondaryStorePath).get(key, "NA");
	      		  				if (!NullUtils.isNull(resultKey) && !resultKey.equals("NA")) {
	      		  					decryptedValue=cryptoDecrypter(resultKey);
	      		  				}				
	      		  	else {
	      		  		decryptedValue=null;
	      		  	}
	      		  	}		
	      		}
	      		else {
	      			decryptedValue=cryptoDecrypter(resultKey);
	      		}
	      	   } // if key not null or empty	
	      	} catch (BackingStoreException e) {
	      	      String message = MESSAGES.getMessage("exception.backing.store");
	      	      LOG.error("readLastModifiedTime(String key)", message);
	      	      throw new TrackingStoreAccessException(8075, message);
	      	}
			return decryptedValue;
	  }

	/**
	 * Returns epoch milliseconds, or 0 when no timestamp is stored, when the stored text is "0",
	 * or when reading or parsing fails; errors are logged and never thrown.
	 */
	@Override
	public long getLastModifiedTime() {
		long ticks = 0;
		try {
			 String dateTime=null;
		 	dateTime=readLastModifiedTime(encryptedLastModifiedTimeKey);
		 	if (dateTime != null && !dateTime.equals("")) {
		 		if (!dateTime.equals("0")) {
		 			// The pattern has no milliseconds field, so precision is whole seconds: a
		 			// write made 750 ms past a second reads back 750 ms earlier than it happened.
		 			SimpleDateFormat sdfDestination = new SimpleDateFormat("EEE MMM yyyy d HH:mm:ss");
		 			Date date=sdfDestination.parse(dateTime);
		 			ticks=date.getTime();
		 		} // if dateTime not equal to 0
		 		else return ticks;
		 	  } //if dateTime not null
		 	else return ticks;
		} catch(Exception parseException) {
	      	      String message = MESSAGES.getFormattedMessage("exception.in.parsing.date", "EEE MMM yyyy d HH:mm:ss");
	      	      LOG.error("readLastModifiedTime(String key)", message);
	      	      
		}
		return ticks;
	}
	
     /**
      * Tries the configured encryption mode first and falls back to the handler's PDF type only
      * when that throws CryptoException. If both fail, code 8061 is thrown and the first failure
      * is logged. A null input returns null.
      */
     private String cryptoEncrypter(String value) throws TrackingStoreAccessException {
    	  String encryptedString = null;
    		try {
    			if (value == null) return null;
    			encryptedString = HPCrypto.encryptString(value, encryptionMode);
    		} catch(CryptoException ce) {
    			try {
					encryptedString= AutopassCryptoHandler.getEncryptedString(AutopassCryptoHandler.CryptoType.PDF, value);
				} catch (CryptoException argException) {
		      		 String message = MESSAGES.getMessage("exception.crypto.encryption");
		 			 LOG.error("VUDTrackingStore ==>","Unhandled Exception occured while encrypting string",ce);
				     throw new TrackingStoreAccessException(8061, message);
				}
    		}	
		return encryptedString;
    }
     
    /**
     * Uses exactly one scheme, with no fallback: true selects the configured mode, false selects
     * the PDF-type handler. This lets get(Set) build both possible key texts for the same plain
     * key.
     */
    private String cryptoEncrypter(String value,boolean newEncryptionOnly) throws TrackingStoreAccessException {
   	  String encryptedString = null;
   		try {
   			if (value == null) return null;
   			if (newEncryptionOnly) {
   		    encryptedString = HPCrypto.encryptString(value, encryptionMode);
   			}
   			else {
    			encryptedString= AutopassCryptoHandler.getEncryptedString(AutopassCryptoHandler.CryptoType.PDF, value);
   			}
    		} catch(CryptoException ce) {
      		 String message = MESSAGES.getMessage("exception.crypto.encryption");
 			 LOG.error("VUDTrackingStore ==>","Unhandled Exception occured while encrypting string",ce);
				throw new TrackingStoreAccessException(8061, message);	
    		}	
		return encryptedString;
   }

     /**
      * Mirrors the encrypter's order, configured mode first and PDF type second. Any non-crypto
      * exception from the first attempt skips the fallback and becomes code 8075. An exception
      * thrown inside the first catch is not caught by the later catch(Exception).
      */
     private String cryptoDecrypter(String value) throws TrackingStoreAccessException{
    	  String decryptedString = null;
    		try {
    			if (value == null) return null;
    			decryptedString = HPCrypto.decryptString(value, encryptionMode);
    		} catch(CryptoException ce) {
    			try {
	    			decryptedString = AutopassCryptoHandler.getDecryptedString(AutopassCryptoHandler.CryptoType.PDF, value);
    			}
    			catch(CryptoException argException) {
           		 	String message = MESSAGES.getMessage("exception.crypto.decryption");   
           		    LOG.error(" VUDTrackingStore ==>","Unhandled Exception occured while decrypting String", ce);
           		    throw new TrackingStoreAccessException(8075, message);
    			}
    		}
    		catch(Exception e) {
       		 	String message = MESSAGES.getMessage("exception.crypto.decryption");
    	        throw new TrackingStoreAccessException(8075, message);
    		}
		return decryptedString;
    }
     
	public String getId() {
		// Always returns null; this store has no identifier.
		return null;
	}

	/**
	 * Preferences.clear removes the keys of each node but not its child nodes. A failure on the
	 * primary throws 8077 before the secondary is touched; a failure on the secondary throws 8078.
	 * Neither node is flushed here.
	 */
	@Override
	public void clearVUDInfo() throws TrackingStoreAccessException {
	LOG.info("VUdManager.clearVUDInfo()", "Inside  Registy Trackingstore");
	try {
		LOG.info("VUdManager.clearVUDInfo()", "Inside  Primary store Trackingstore");
	 primaryStore.node(strPrimaryStorePath).clear();
		}
	catch (BackingStoreException e) {
	      		String message = MESSAGES.getMessage("exception.vud.store.clear.exception");
	            LOG.debug("VUDTrackingStore", MESSAGES.getMessage("exception.vud.store.clear.exception"), message);
	    	    throw new TrackingStoreAccessException(8077, message);
	      	}
	catch (IllegalArgumentException e) {
	      		String message = MESSAGES.getMessage("exception.vud.store.clear.exception");
	            LOG.debug("VUDTrackingStore", MESSAGES.getMessage("exception.vud.store.clear.exception"), message);
	    	    throw new TrackingStoreAccessException(8077, message);
	}
	try {
		LOG.info("VUdManager.clearVUDInfo()", "Inside  secondary store Trackingstore");
	secondaryStore.node(strSecondaryStorePath).clear();
		}
	catch (BackingStoreException e) {
	      			String message = MESSAGES.getMessage("exception.vud.store.clear.exception");
	            LOG.debug("VUDTrackingStore", MESSAGES.getMessage("exception.vud.store.clear.exception"), message);
	    	    throw new TrackingStoreAccessException(8078, message);
	      	}
	catch (IllegalArgumentException e) {
				String message = MESSAGES.getMessage("exception.vud.store.clear.exception");
	            LOG.debug("VUDTrackingStore", MESSAGES.getMessage("exception.vud.store.clear.exception"), message);
	    	    throw new TrackingStoreAccessException(8078, message);
	}
	}

	
	/**
	 * Encrypts the given text and writes it under the shared timestamp key in each existing node,
	 * flushing each one. Any string is stored as is, with no date formatting.
	 */
	private void updateLastModifiedTime(String Value) throws TrackingStoreAccessException  {
		  String encryptedValue=null;
	      try {
	      	   		String encryptedCurrentDateTime=cryptoEncrypter(Value);
	      	   		encryptedValue=cryptoEncrypter(Value);
	          		if (encryptedValue != null) {
	          			if (primaryStore.nodeExists(strPrimaryStorePath)) {
	          			primaryStore.node(strPrimaryStorePath).put(encryptedLastModifiedTimeKey,encryptedCurrentDateTime);
	          			primaryStore.flush();
	          			}
	          			if (secondaryStore.nodeExists(strSecondaryStorePath)) {
	              			secondaryStore.node(strSecondaryStorePath).put(encryptedLastModifiedTimeKey,encryptedCurrentDateTime);
	              			secondaryStore.flush();
	              			}
	          		}	   
	      	} catch (BackingStoreException backingstore) {
	      	      String message = MESSAGES.getMessage("exception.backing.store");
	      	      LOG.error("updateLastModifiedTime(String Value)", message);   
	      	      throw new TrackingStoreAccessException(8075, message);
	      	}
	  }

	
	@Override
	public void putLastModifiedTime(long value) {
		// The long is stored as its decimal text, for example 1500 becomes "1500", rather than in
		// the date pattern that writerBlock uses.
		String strLastModifiedTime=Long.valueOf(value).toString();
		try
		{
		if (strLastModifiedTime == null ) {
  			String message = MESSAGES.getMessage("error.specified.value.is.null");
      		LOG.error("VUDTrackingStore.putLastModifiedTime(long Value", message);
    	    throw new TrackingStoreAccessException(8063, message);	
		}
		updateLastModifiedTime(strLastModifiedTime);
		} catch (TrackingStoreAccessException trackingstore) {
  			String message = MESSAGES.getMessage("error.specified.value.is.null");
  	      	LOG.error("VUDTrackingStore.updateLastModifiedTime(String Value)", message);

		}
  		
	}

	/**
	 * Reads a raw, unencrypted value from a fixed child node of the shared primary root, using Key
	 * exactly as given with no encryption or decryption. Preferences.node creates that child if it
	 * is missing. A missing entry, a stored "NA", or any exception yields null.
	 */
	public String readFromPrimaryStore(String Key) {
		String resultKey=null;
		try {
			Preferences primaryStore=RegistryTrackingStore.primaryStore;
		       if (Preferences.systemRoot().nodeExists("ccb0889197a159684d33ecc970d7b57593004781")) { 
		    	   resultKey=primaryStore.node("ccb0889197a159684d33ecc970d7b57593004781").get(Key, "NA");
		   	} else {
		    	   resultKey=primaryStore.node("ccb0889197a159684d33ecc970d7b57593004781").get(Key, "NA");
		   	} //else
		       if (NullUtils.isNull(resultKey) || resultKey.equals("NA")){
		    return null;
		   	}else
			return resultKey;
			} catch (BackingStoreException e) {
			}
		catch (Exception e) {
		}
			return resultKey;
		}
	
 /**
  * Writes Key and Value unencrypted into the same fixed child node that readFromPrimaryStore
  * reads, and flushes right away. A null or empty key or a null value is ignored, and every
  * exception is swallowed, so the caller gets no signal of failure.
  */
 public void writerToPrimaryStore(String Key,String Value) {
	try {
   		  	if (Key!= null && Value != null && !Key.equals(""))  {
	  		  	Preferences primaryStore=RegistryTrackingStore.primaryStore;
      		  	if (Preferences.systemRoot().nodeExists("ccb0889197a159684d33ecc970d7b57593004781")) {
      		  	primaryStore.node("ccb0889197a159684d33ecc970d7b57593004781").put(Key, Value);
      		  	primaryStore.flush();
      		  	}  
      		  	else {
      		  		primaryStore.node("ccb0889197a159684d33ecc970d7b57593004781").put(Key, Value);
          		  	primaryStore.flush();
      		  	} // else
			}  // if Key not null or empty
   			} catch (BackingStoreException e) {
   			}
   			catch (Exception e) {
   			}

   			}

	@Override
	public void endTransaction() throws TrackingStoreAccessException {
		// nothing to do for the registry store
	}
	
}
