package com.hp.autopassj.core.pdf.builder;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.exception.pdf.ProductDefinitionException;
import com.hp.autopassj.services.logger.Logger;

import java.util.HashMap;
import java.util.List;

/**
 * This class constructs a ProductDefinitionBuilder by acting upon the input parameters and instantiates the Builder for the given mode.
 * This builds the ProductDefinition by reading product definition file from given Path
 *
 */
public class ProductDefinitionBuilder {
	
	private static final Package PACKAGE = ProductDefinitionBuilder.class.getPackage();
	/** Class Name */
	private static final String CLASS = ProductDefinitionBuilder.class.getName();

	/** Message handlers */
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

	/** Built in Logger */
	private static final Logger LOG = Logger.getLogger(CLASS);
	
	private String m_productDefinitionMode;
	private String m_productDefinitionPath;
    private String m_productDefinitionCryptoType;

    private int cryptoType = 2;

	/**
	 * The crypto type string and the int crypto type are separate settings; the int one starts at
	 * 2 and only changes through setCryptoType.
	 */
	public ProductDefinitionBuilder(String argPdfMode,String argPdfPath, String argPdfCryptoType){
		this.m_productDefinitionMode = argPdfMode;
		this.m_productDefinitionPath = argPdfPath;
        this.m_productDefinitionCryptoType = argPdfCryptoType;
	}

	public int getCryptoType() {
		return cryptoType;
	}

	public void setCryptoType(int argCryptoType) {
		this.cryptoType = argCryptoType;
	}

	public ProductDefinition buildProductDefintion() throws ProductDefinitionException{
		LOG.info("buildProductDefintion",MESSAGES.getMessage("info.pdf.builder.get"));
		Builder builder = getProductDefinitionBuilder();
		ProductDefinition productDefinition = null;
		// Settings are copied onto the builder before reading, since each step reads them from the
		// builder rather than from this object.
		builder.setEnableAutopassCryptoType(cryptoType);
		builder.setDataSource(m_productDefinitionPath);
        builder.setCryptoType(m_productDefinitionCryptoType);
		//  Read Product Definition
		List<Object> rawProductDefinitionList = builder.readProductDefinition();
		// An empty read result fails with 7004, but an empty decrypt result skips parse and
		// construct and returns null without error, so callers must handle a null definition.
		if(rawProductDefinitionList.size() != 0){
		//  Decrypt Product Definition
		List<Object> decryptedProductDefinitionList = builder.decryptProductDefinition(rawProductDefinitionList);
		if(decryptedProductDefinitionList.size() != 0 && !(decryptedProductDefinitionList.isEmpty())){
			// Parse Product Definition	
			HashMap<String,String> parsedProductDefinitionMap = builder.parseProductDefinition(decryptedProductDefinitionList);
			// A file that decrypts to lines but yields no key/value entries is rejected here
			// instead of producing an empty definition.
			if(parsedProductDefinitionMap.size() == 0)
			{
				throw new ProductDefinitionException(7004,MESSAGES.getFormattedMessage("exception.invalid.pd.file",builder.getDataSource()));
			}
			// Construct Product Definition				
	   		productDefinition =  builder.constructProductDefinition(parsedProductDefinitionMap);
		}
		LOG.info("buildProductDefintion", MESSAGES.getMessage("info.pdf.builder.done"));

		return productDefinition;
		}
		else
		{
			throw new ProductDefinitionException(7004, MESSAGES.getFormattedMessage("exception.pdf.builder.failed","PDList is Zero"));
		}
	}

	// Private Method which instantiates the Builder class for the Product Definition Mode
	private Builder getProductDefinitionBuilder() throws ProductDefinitionException {
		Builder productDefinitionBuilder = null;
		try {
		  // The mode string is spliced into a class name, so any class reachable by that name is
		  // loaded; it must be a Builder subclass with a public no-arg constructor, or the cast or
		  // instantiation fails and surfaces as error 5903.
		  productDefinitionBuilder =  (Builder) Class.forName(getClassName()).newInstance();
		}catch(ClassNotFoundException e){
			throw new ProductDefinitionException(5903,MESSAGES.getFormattedMessage("exception.pdf.builder.failed",e.toString()));
		}catch(InstantiationException e){
			throw new ProductDefinitionException(5903,MESSAGES.getFormattedMessage("exception.pdf.builder.failed",e.toString()));
		}catch(IllegalAccessException e){
			throw new ProductDefinitionException(5903,MESSAGES.getFormattedMessage("exception.pdf.builder.failed",e.toString()));
		}		
		
		return productDefinitionBuilder;
	}
	
	// Private Method which builds Class Name for ProductDefinitionBuilder Class
	private String getClassName(){
		// The name is package + "." + mode + "ProductDefinition" + "Builder"; mode "Text" yields
		// com.hp.autopassj.core.pdf.builder.TextProductDefinitionBuilder, so a null mode gives
		// "nullProductDefinitionBuilder".
		StringBuffer className = new StringBuffer(Builder.class.getPackage().getName());
		className.append(".");
		className.append(getProductDefinitionMode());
		className.append(ProductDefinition.class.getSimpleName());
		className.append(Builder.class.getSimpleName());
		
		return className.toString();
	}
	
	/**
	 * Gets the Product Definition Mode  
	 * @return The Product Definition Mode 
	 */
	public String getProductDefinitionMode() {
		return m_productDefinitionMode;
	}

    /**
     * Gets the Product Definition Crypto Type
     * @return The Product Definition Crypto Type
     */
    public String getProductDefinitionCryptoType() {
        return m_productDefinitionCryptoType;
    }
}
