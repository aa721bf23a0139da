package com.hp.autopassj.core.events;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.pdf.ProductDefinitionCacheFactory;
import com.hp.autopassj.services.logger.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Singleton keeper of overage cache entries per product definition context.
 * The instance is created with "double checked locking".
 */
public class OverageCacheFactory {
	private static final Package PACKAGE = OverageCacheFactory.class.getPackage();
	private static final String CLASS = OverageCacheFactory.class.getName();
	private static final Logger LOG = Logger.getLogger(CLASS);
	private static MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static final Object lockObject = new Object();
	private static Map<String,Set<OverageCache>> m_cacheMap = new HashMap<String,Set<OverageCache>>();

	private volatile static OverageCacheFactory theInstance = null;
	
	private OverageCacheFactory() { 
	}
	
	/**
	 * Replaces the feature's entry, if there is one.
	 */
	public void putOverageCache(String argProductDefinitContext, Feature argFeature, int argCapacity) {
		Set<OverageCache> argOverageCacheSet = m_cacheMap.get(argProductDefinitContext);
		OverageCache  overageCacheObj = new OverageCache(argFeature, argCapacity);
		if(argOverageCacheSet == null) {
			argOverageCacheSet = new HashSet<OverageCache>();
			argOverageCacheSet.add(overageCacheObj);
		} else {
			argOverageCacheSet.removeIf(overageCache -> overageCache.getFeature().equals(argFeature));
			argOverageCacheSet.add(overageCacheObj);
		}
		// Putting the set back also covers the first entry for a context, whose set was just
		// created.
		m_cacheMap.put(argProductDefinitContext, argOverageCacheSet);
		
	}
	
	/**
	 * Returns null when the product definition has no such feature or when no cached entry
	 * matches.
	 */
	public OverageCache getOverageCache(String argProductDefinitionContext,Feature argFeature) {
		Set<OverageCache> overageCacheSet = new HashSet<OverageCache>();
 		OverageCache overageCache = null;
 		//Return if feature not available in cache
 		if(ProductDefinitionCacheFactory.getInstance()
       			.getProductDefinitionCache(argProductDefinitionContext).getFeature
       			(argFeature.getFeatureID(),argFeature.getFeatureVersion()) != null){
 			if(m_cacheMap != null) {
 				overageCacheSet = m_cacheMap.get(argProductDefinitionContext);
 				if(overageCacheSet != null) {
 					for (OverageCache overageC : overageCacheSet) {
 						LOG.info("inside getOverageCache", MESSAGES.getMessage("info.inside.getOverageCache.overage"));
 						if(overageC.getFeature().equals(argFeature)) {
 							overageCache = overageC;
 						}
 					}
 				}
 			}
 		}
		return overageCache;
	}
	

	/**
	 * The volatile field together with the second check under lockObject makes concurrent first
	 * calls create only one instance.
	 */
	public static OverageCacheFactory getInstance() {
	        // A local copy means the volatile field is read only once on the common path, when the
	        // instance already exists.
	        OverageCacheFactory result = theInstance;

	        // First check if instance is available.
	        if (result == null) {
	            synchronized(lockObject) {
	                // Second check, another thread may have created it meanwhile
	                result = theInstance;
	                if (result == null) {
	                    theInstance = result = new OverageCacheFactory();
	                }
	            }
	        }

	        return result;
	}
}
