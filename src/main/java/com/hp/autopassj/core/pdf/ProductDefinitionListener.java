package com.hp.autopassj.core.pdf;

/**
 * Notified when a product definition is added to the {@link ProductDefinitionStore}.
 */
public interface ProductDefinitionListener {

	/**
	 * @param argStore the store
	 * @param argProductDefinition the product definition added
	 * @param argMode the data source mode
	 * @param argCryptoType the crypto type string
	 * @param argPath the product definition path
	 */
	void productDefinitionAdded(ProductDefinitionStore argStore, ProductDefinition argProductDefinition, String argMode,
			String argCryptoType, String argPath);
}
