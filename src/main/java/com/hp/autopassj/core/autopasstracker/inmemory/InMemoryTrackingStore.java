/*
 * Tracking store that keeps key/value strings in a HashMap held by each instance, so nothing
 * outlives the object. Transactions do nothing, and refreshAndGet reads the same map as get. The
 * last-modified-time operations and getId throw UnsupportedOperationException. Single and bulk
 * reads and writes go through the same key check.
 */
package com.hp.autopassj.core.autopasstracker.inmemory;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.trackingstore.TrackingStore;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.services.crypto.HPCrypto;
import com.hp.autopassj.services.logger.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class InMemoryTrackingStore implements TrackingStore {

    private Map<String, String> memoryCollection = null;

    private static final Logger LOG = Logger.getLogger(InMemoryTrackingStore.class.getName());
    // Create package and class name strings
    @SuppressWarnings("unused")
    private static final String CLASS = InMemoryTrackingStore.class.getName();
    private static final Package PACKAGE = InMemoryTrackingStore.class.getPackage();
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    /**
     * Static, so every constructor call rewrites the one value shared by all instances.
     */
    private static String lastModifiedTimeKey = null;
    private static final String lastModifiedTimeKeySHA = null;
    private static final String lastModifiedTime = "LastModifiedTime";

    public InMemoryTrackingStore() {
        this.memoryCollection = new HashMap<String, String>();
        lastModifiedTimeKey = lastModifiedTime;
    }

    /**
     * Path and encryption arguments are ignored; this (String, String, EncryptionMode) form is
     * what InMemoryTrackingStoreFactory looks up by reflection.
     */
    public InMemoryTrackingStore(String pStore, String sStore, HPCrypto.EncryptionMode encryptionMode) {
        this.memoryCollection = new HashMap<String, String>();
        lastModifiedTimeKey = lastModifiedTime;
    }

    /**
     * No-op: writes take effect at once and there is nothing to commit or roll back.
     */
    @Override
    public void beginTransaction(TrackingStore.MODE mode) throws TrackingStoreAccessException {
    }

    @Override
    public void endTransaction() throws TrackingStoreAccessException {
    }

    @Override
    public String get(String key) throws TrackingStoreAccessException {
        String strValue = null;
        // A null key is rejected with a logged error and code 5813, while a missing key is not an
        // error and returns null.
        if (key == null || key == "") {
            String message = MESSAGES.getMessage("error.specified.key.is.null");
            LOG.error("InMemoryTrackingStore.get(String Key)", message);
            throw new TrackingStoreAccessException(5813, message);
        } else {
            strValue = memoryCollection.get(key);
        }
        return strValue;
    }

    @Override
    public void put(String key, String value) throws TrackingStoreAccessException {
        // Same key rule as get; a null value is stored as is.
        if (key == null || key == "") {
            String message = MESSAGES.getMessage("error.specified.key.is.null");
            LOG.error("InMemoryTrackingStore.get(String Key)", message);
            throw new TrackingStoreAccessException(5813, message);

        } else {
            memoryCollection.put(key, value);
        }
    }

    @Override
    public String refreshAndGet(String key) throws TrackingStoreAccessException {
        return get(key);
    }

    @Override
    public void putLastModifiedTime(long value) throws TrackingStoreAccessException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, String> get(Set<String> keySet) throws TrackingStoreAccessException {
        Map<String, String> objCollection = new HashMap<String, String>();
        // Every requested key appears in the result, mapped to null when absent, and the first
        // null key aborts the whole read.
        for (String key : keySet) {
            objCollection.put(key, get(key));
        }
        return objCollection;
    }

    @Override
    public void put(Map<String, String> keyValueCollection) throws TrackingStoreAccessException {
        // Entries written before a rejected key stay in the map.
        for (Map.Entry<String, String> kvp : keyValueCollection.entrySet()) {
            put(kvp.getKey(), kvp.getValue());
        }
    }

    @Override
    public Map<String, String> refreshAndGet(Set<String> keySet) throws TrackingStoreAccessException {
        return get(keySet);
    }

    public String getId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getLastModifiedTime() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clearVUDInfo() {
        // Empties the whole map, not only tracking entries.
        this.memoryCollection.clear();
    }

}
