package com.hp.autopassj.core.config.xml;

import com.hp.autopassj.exception.config.xml.XMLProductConfigurationException;

/**
 * Storage of the product configurations as a whole; item-level access goes through
 * XMLProductConfigurationManager.
 */
public interface XMLProductConfiguration {
	
	/**
	 * Function to get the Product Configuration from the XML file
	 * 
	 * @return ProductConfigurations
	 */
	public ProductConfigurations getProductConfigurations () throws XMLProductConfigurationException;

	/**
	 *  Function to set the Product Configuration in the XML file
	 *  
	 * @param argProductConfigurations
	 */
	public void setProductConfigurations (ProductConfigurations argProductConfigurations) throws XMLProductConfigurationException;
}
