package com.hp.autopassj.core.pdf;

import com.hp.autopassj.core.Feature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class keeps one {@link ProductDefinitionCache} per product definition
 * and caches lookups of product definitions by unique key and by product
 * code and version.
 */
public class ProductDefinitionCacheFactory {

	/**
	 * Created eagerly at class load and returned by getInstance.
	 */
	protected static ProductDefinitionCacheFactory s_pdCache = new ProductDefinitionCacheFactory();

	/**
	 * Keyed by ProductDefinition, so equal definitions that are different objects share one
	 * cache entry.
	 */
	private  Map<ProductDefinition, ProductDefinitionCache> m_cacheMap = new HashMap<ProductDefinition, ProductDefinitionCache>();

	/**
	 * Static lookup caches shared by every caller and never cleared, so they keep returning the
	 * first definition found for a key. None of these maps are synchronized.
	 */
	private static Map<String, ProductDefinition> s_productDefinitionMap = new HashMap<String, ProductDefinition>();
	
	private static Map<String, ProductDefinition> s_productDefinitionToIDMap = new HashMap<String, ProductDefinition>();

	/**
	 * Get the {@link ProductDefinitionCache} associated to the product
	 * definition found for the given context. If one exists it is reused. If
	 * it does not exist, it is created and associated to the product
	 * definition and then returned.
	 * 
	 * @param argProductDefinitionContext
	 *            context used to look up the product definition.
	 * 
	 * @return product definition cache associated to the product definition.
	 */
	public ProductDefinitionCache getProductDefinitionCache(String argProductDefinitionContext) {
		final ProductDefinitionStore store = ProductDefinitionStore.getInstance();
		// The definition returned here may be null, and it is used as the cache key either way.
		final ProductDefinition pd = store.getProductDefinition(argProductDefinitionContext);
		return getProductDefinitionCache(pd);
	}

	/**
	 * Get the {@link ProductDefinitionCache} associated to the given product
	 * definition file . If one exists it is reused. It the product definition
	 * cache for a product definition file does not exist, it is created and
	 * associated to the product definition file and then returned.
	 * 
	 * @param argProductDefinition
	 *            product definition file.
	 * 
	 * @return product definition cache associated to the product definition
	 *         file.
	 */
	public ProductDefinitionCache getProductDefinitionCache(final ProductDefinition argProductDefinition) {
		// Creates the cache lazily on first request and reuses it afterwards.
		ProductDefinitionCache pdc = m_cacheMap.get(argProductDefinition);
		if (pdc == null) {
			pdc = new ProductDefinitionCache(argProductDefinition);
			m_cacheMap.put(argProductDefinition, pdc);
		}
		return pdc;
	}

	/**
	 * Get the {@link ProductDefinitionCache} associated to the given product
	 * definition file . If one exists it is reused. It the product definition
	 * cache for a product definition file does not exist, it is created and
	 * associated to the product definition file and then returned. If optional
	 * boolean argument is true then the ProductDefinitionCache for the given
	 * product definition file is recreated.
	 * 
	 * @param argProductDefinition
	 *            product definition file.
	 * @param argRefresh
	 *            if product definition cache should be recreated.
	 * 
	 * @return product definition cache associated to the product definition
	 *         file.
	 */
	protected ProductDefinitionCache getProductDefinitionCache(final ProductDefinition argProductDefinition,
			boolean argRefresh) {
		ProductDefinitionCache pdc = null;
		// A refresh replaces any cached entry with a freshly built cache.
		if (argRefresh) {
			pdc = new ProductDefinitionCache(argProductDefinition);
			m_cacheMap.put(argProductDefinition, pdc);
		} else {
			pdc = getProductDefinitionCache(argProductDefinition);
		}
		return pdc;
	}

	/**
	 * This method returns only instance of this class.
	 * 
	 * @return only instance of this class.
	 */
	public static ProductDefinitionCacheFactory getInstance() {
		return s_pdCache;
	}

	/**
	 * This method returns product definition.
	 * 
	 * @param argUniqueKey
	 *            , unique key against which product definition is searched.
	 * 
	 * @return product definition
	 */
	public static ProductDefinition getProductDefinition(String argUniqueKey) {
		// Only successful lookups are cached. A key with no match is searched again on every call.
		if (s_productDefinitionMap.containsKey(argUniqueKey)) {
			return s_productDefinitionMap.get(argUniqueKey);
		}
		List<ProductDefinition> pdFiles = ProductDefinitionStore.getInstance().getAllProductDefinitions();
		for (ProductDefinition productDefinition : pdFiles) {
			if (productDefinition.getUniqueProductDefinitionKey().equals(argUniqueKey)) {
				s_productDefinitionMap.put(argUniqueKey, productDefinition);
				return productDefinition;
			}
		}
		return null;
	}

	/**
	 * This method returns product definition list.
	 * 
	 * @param argFeatureId
	 *            , feature id
	 * @param argFeatureVersion
	 *            , feature version
	 * @return productDefinition list associated with the feature id.
	 */
	public List<ProductDefinition> getProductDefinitionByFeature(int argFeatureId, String argFeatureVersion) {
		// Builds a cache for every stored definition as a side effect of the scan.
		List<ProductDefinition> productDefinitionsPerFeature = new ArrayList<ProductDefinition>();
		List<ProductDefinition> pdFiles = ProductDefinitionStore.getInstance().getAllProductDefinitions();
		ProductDefinitionCache cache = null;
		Feature feature = null;
		for (ProductDefinition productDefinition : pdFiles) {
			cache = getProductDefinitionCache(productDefinition);
			feature = cache.getCoreFeature(argFeatureId, argFeatureVersion);
			if (feature != null) {
				productDefinitionsPerFeature.add(productDefinition);
			}
		}
		return productDefinitionsPerFeature;
	}

	/**
	 * This method returns product definition.
	 * 
	 * @param argproductCode
	 *            , product code
	 * @param argProductVersion
	 *            , product version
	 * @return productDefinition
	 */
	public ProductDefinition getProductDefinitionByProductInfo(String argproductCode, String argProductVersion) {
		// Example: code "ABC" with version "2.0" gives the key "ABC:2.0".
		String key = argproductCode + ':' + argProductVersion;
		
		// A null entry counts as absent, so only hits are cached.
		if(s_productDefinitionToIDMap.get(key) != null){
			return s_productDefinitionToIDMap.get(key);
		}
		
		List<ProductDefinition> pdFiles = ProductDefinitionStore.getInstance().getAllProductDefinitions();
		for (ProductDefinition productDefinition : pdFiles) {
			// A stored definition with a null product code or version makes this comparison throw.
			// The first match in store order wins.
			if (productDefinition.getProductCode().equals(argproductCode)
					&& productDefinition.getProductVersion().equals(argProductVersion)) {
				s_productDefinitionToIDMap.put(key, productDefinition); 
				return productDefinition;
			}
		}
		return null;
	}

}
