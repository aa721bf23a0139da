package com.hp.autopassj.core.pdf.builder;

import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.exception.pdf.ProductDefinitionConstructException;
import com.hp.autopassj.exception.pdf.ProductDefinitionDecryptException;
import com.hp.autopassj.exception.pdf.ProductDefinitionParseException;
import com.hp.autopassj.exception.pdf.ProductDefinitionReadException;

import java.util.HashMap;
import java.util.List;

/**
 * Subclasses run four steps in order: read raw data, decrypt it, parse it into a string map, then
 * construct the definition from that map. Each step takes the previous step's output.
 */
public abstract class Builder {

	/**
	 * Null until setDataSource is called, so read steps must handle an unset source.
	 */
	protected String m_productDefinitionDataSource = null;		// Network Address or Full Path of PDF
    protected String m_productDefinitionCryptoType = null;
    /**
     * Starts at 2 when nothing sets it; ProductDefinitionBuilder overwrites it before the read
     * step.
     */
    protected int enableAutopassCryptoType = 2;		// AutopassCryptoType used for decryption (Def: 2)

	/**
     * Gets the AutopassCryptoType
     *
     * @return int enableAutopassCryptoType
     */
    public int getEnableAutopassCryptoType() {
        return enableAutopassCryptoType;
    }

    /**
     * Sets AutopassCryptoType on the basis of input
     *
     * @param argAutopassCryptoType
     *            Sets autopass crypto type
     */
    public void setEnableAutopassCryptoType(int argAutopassCryptoType) {
        enableAutopassCryptoType = argAutopassCryptoType;
    }

	/**
	 * Returns raw items for the decrypt step; an empty list makes ProductDefinitionBuilder fail
	 * with 7004.
	 */
	public abstract List<Object> readProductDefinition() throws ProductDefinitionReadException;
	public abstract List<Object> decryptProductDefinition(List<Object> argRawProductDefinitionList) throws ProductDefinitionDecryptException;
	/**
	 * An empty map is treated by ProductDefinitionBuilder as an invalid file.
	 */
	public abstract HashMap<String, String> parseProductDefinition(List<Object> argDecryptedProductDefinitionList) throws ProductDefinitionParseException;
	public abstract ProductDefinition constructProductDefinition(HashMap<String, String> argParsedProductDefinitionMap) throws ProductDefinitionConstructException;
	/**
	 * Sets an data source for product definition builder
	 * @param argDataSource - Network Address or Full Path of Product Definition
	 */
	public void setDataSource(String argDataSource) {
		m_productDefinitionDataSource = argDataSource;
		return;
	}
	
	/**
	 * Gets an data source for product definition builder
	 * @return The product definition source
	 */
	public String getDataSource() {
		return m_productDefinitionDataSource;
	}
	
	 /**
     * Sets an crypto type for product definition builder
     * @param argCryptoType - Crypto Type
     */
	public void setCryptoType(String argCryptoType){
		m_productDefinitionCryptoType = argCryptoType;
		return;
	}
	
	/**
     * Gets the crypto type for product definition builder
     * @return The product definition crypto type
     */
	public String getCryptoType(){
		return m_productDefinitionCryptoType;
	}

}
