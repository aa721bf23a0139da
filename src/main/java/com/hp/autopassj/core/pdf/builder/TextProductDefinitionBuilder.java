package com.hp.autopassj.core.pdf.builder;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.loader.TextProductDefinitionLoader;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.pdf.ProductDefinitionConstructException;
import com.hp.autopassj.exception.pdf.ProductDefinitionDecryptException;
import com.hp.autopassj.exception.pdf.ProductDefinitionParseException;
import com.hp.autopassj.exception.pdf.ProductDefinitionReadException;
import com.hp.autopassj.services.crypto.HPCrypto;
import com.hp.autopassj.services.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * This class builds a ProductDefinition from an encrypted PD text file
 */
public class TextProductDefinitionBuilder extends Builder{
	
	private static final Package PACKAGE = TextProductDefinitionBuilder.class.getPackage();
	/** Class Name */
	private static final String CLASS = ProductDefinitionBuilder.class.getName();

	/** Message handlers */
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

	/** Built in Logger */
	private static final Logger LOG = Logger.getLogger(CLASS);
	
	/**
	 * Wraps the Full Path of PDF in a File
	 * and returns it as raw PDF Data to TextProductDefinitionBuilder
	 * @return the raw PDF Data 
	 * @throws ProductDefinitionReadException if the data source is not set
	 */
	@Override
	public List<Object> readProductDefinition() throws ProductDefinitionReadException {
		
		ArrayList<Object> rawlist = new ArrayList<Object>();
		try{
			File fileObject = new File(getDataSource());
			rawlist.add(fileObject);
			return rawlist;
		}catch(java.lang.NullPointerException nullPointerException){
			throw new ProductDefinitionReadException(5904,MESSAGES.getFormattedMessage("exception.pdf.reader.failed",nullPointerException.toString()));
		}
	}
	
	/**
	 * Decrypts the PD file obtained from the Network Address/Full Path
	 * and returns PD to TextProductDefinitionBuilder if decrypting fails, sends exception 
	 * @return the decrypted PDF 
	 * @throws ProductDefinitionDecryptException if decryption fails
	 */

	@Override
	public List<Object> decryptProductDefinition(List<Object> argListToDecrypt) throws ProductDefinitionDecryptException {
		ArrayList<Object> decryptedProductDefinitionList = new ArrayList<Object>();

        decryptedProductDefinitionList = decryptSecuredProductDefinition(argListToDecrypt);

		return decryptedProductDefinitionList;
	}

    /**
     * Decrypts the PD file obtained from the Network Address/Full Path
     * and returns PD to TextProductDefinitionBuilder if decrypting fails, sends exception
     * @return the decrypted PDF
     * @throws ProductDefinitionDecryptException if decryption fails
     */
    private ArrayList<Object> decryptSecuredProductDefinition(List<Object> argListToDecrypt) throws ProductDefinitionDecryptException {

        ArrayList<Object> decryptedProductDefinitionList = new ArrayList<Object>();

        for(Object objectFile :  argListToDecrypt){
			FileInputStream fileInputStream = null;
			try{
				File readFile = (File)objectFile;
				fileInputStream = new FileInputStream(readFile);
				List<String>stringProductDefinitionList =HPCrypto.decryptProductDefintion(fileInputStream, getEnableAutopassCryptoType());
				if(stringProductDefinitionList!=null && !stringProductDefinitionList.isEmpty())
				{
					decryptedProductDefinitionList.addAll(stringProductDefinitionList);
				}
			}
			catch(FileNotFoundException fileNotFoundException){
				throw new ProductDefinitionDecryptException(5991,MESSAGES.getFormattedMessage("exception.pdf.reader.failed",fileNotFoundException.toString()));
			}
			catch(CryptoException cryptoException){
				throw new ProductDefinitionDecryptException(5905,MESSAGES.getFormattedMessage("exception.pdf.decryption.failed",cryptoException.toString()));
			}
			finally{
				if(!NullUtils.isNull(fileInputStream)){
					try{
						fileInputStream.close();
					}
					catch(IOException ioException){
						throw new ProductDefinitionDecryptException(5904,MESSAGES.getFormattedMessage("exception.pdf.reader.failed",ioException.toString()));
					}
				}
			}
		}
		return decryptedProductDefinitionList;
    }

	/**
	 * Parses the PD lines obtained after decryption
	 * and returns parsed PD to TextProductDefinitionBuilder, if parsing fails sends exception 
	 * @return the parsed PDF 
	 * @throws ProductDefinitionParseException if parsing fails
	 */
	@Override
	public HashMap<String, String> parseProductDefinition(List<Object> argListToParse) throws ProductDefinitionParseException {
		
		HashMap<String, String> parsedProductDefinitionMap = new HashMap<String, String>();
		
		 /* line counter */
        int count = 0;
        String stringToParse = null;
        
        if(argListToParse.isEmpty()){
        	throw new ProductDefinitionParseException(5908,MESSAGES.getFormattedMessage("exception.pdf.parse.failed",MESSAGES.getMessage("info.pdf.empty")));
        }
        else{
        	for(Object objectToParse :  argListToParse){
        		stringToParse = (String)objectToParse;
            count++;
            if(!StringUtils.isNull(stringToParse)){
            	stringToParse = stringToParse.trim();
            }else {
            	 parsedProductDefinitionMap.clear();
                 throw new ProductDefinitionParseException(5908,MESSAGES.getFormattedMessage("exception.pdf.parse.failed",stringToParse));
            }
            if(stringToParse.length() > 0 && '#' != stringToParse.charAt(0) && stringToParse.endsWith(";")){
            	try {
                    StringTokenizer stringTokenizer = new StringTokenizer(stringToParse, ",");
                    if(stringTokenizer.countTokens() != 2){
                        parsedProductDefinitionMap.clear();
                        throw new ProductDefinitionParseException(5908,MESSAGES.getFormattedMessage("exception.pdf.parse.failed",count));
                    }
                    String key = getKey(stringTokenizer.nextToken());
                    String value = getValue(stringTokenizer.nextToken());
                    /* Adding data to Map */
                    if (!parsedProductDefinitionMap.containsKey(key)) {
                        parsedProductDefinitionMap.put(key, value);
                    } else {
                    	throw new ProductDefinitionParseException(5909,MESSAGES.getFormattedMessage("exception.pdf.parse.failed.duplicate.key.error", count));
                    }
                } catch (NoSuchElementException noSuchElementException) {
                    parsedProductDefinitionMap.clear();;
                    throw new ProductDefinitionParseException(5908,MESSAGES.getFormattedMessage("exception.pdf.parse.failed",count));
            }   	
            	
            }
        	}
        }
		return parsedProductDefinitionMap;
	}
	
	/**
	 * Builds/Constructs the ProductDefinition from the parsed PD map
	 * and returns the constructed PD to TextProductDefinitionBuilder
	 * @return the constructed PDF 
	 * @throws ProductDefinitionConstructException if construction fails
	 */
	@Override
	public ProductDefinition constructProductDefinition(HashMap<String, String> argMapToConstruct) throws ProductDefinitionConstructException {		
		ProductDefinition productDefinition = new ProductDefinition();
		TextProductDefinitionLoader productDefinitionTextLoader = new TextProductDefinitionLoader(argMapToConstruct);
		
		//Set PD Current Version
	   	productDefinition.setPdfCurrentVersion(productDefinitionTextLoader.getPdfCurrentVersion()); 
	   	
	   	//Set PD ID
	   	productDefinition.setPdfId(productDefinitionTextLoader.getPdfId());
	   	
	   	//Set PD Bundled or not 
		productDefinition.setPdfBundled(productDefinitionTextLoader.isPdfBundled());
		
		// Set Product Type OEM
		productDefinition.setProductTypeOEM(productDefinitionTextLoader.isProductTypeOEM());
		
		//Set PD Products Family
		productDefinition.setProductFamily(productDefinitionTextLoader.getProductFamily());
		
		//Set PD Products Family Version
		productDefinition.setProductFamilyVersion(productDefinitionTextLoader.getProductFamilyVersion());
		
		//Set PD Products Code
		productDefinition.setProductCode(productDefinitionTextLoader.getProductCode());
		
		//Set PD Description
		productDefinition.setProductDescription(productDefinitionTextLoader.getProductDescription());
		
		//Set Product Current Version
		productDefinition.setProductCurrentVersion(productDefinitionTextLoader.getProductCurrentVersion());
		
		//Set Product Current Version String
		productDefinition.setProductCurrentVersionStr(productDefinitionTextLoader.getProductCurrentVersionStr());

		//Set Product Version supported
		productDefinition.setProductVersion(productDefinitionTextLoader.getProductVersion());
		
		//Set Platform Supported
		productDefinition.setPlatformsSupported(productDefinitionTextLoader.getPlatformsSupported());
		
		//Set DEFAULT LANGUAGE CODE
		productDefinition.setDefaultLanguageCode(productDefinitionTextLoader.getDefaultLanguageCode()); 
		
		//Set DEFAULT COUNTRY CODE
		productDefinition.setDefaultCountryCode(productDefinitionTextLoader.getDefaultCountryCode());
		
		//Set LOCALES Supported
		productDefinition.setLocalesSupported(productDefinitionTextLoader.getLocalesSupported());
		
		//Set NODE_TYPE    
		productDefinition.setNodeType(productDefinitionTextLoader.getNodeType());
		
		// Set Node type validation
		productDefinition.setNodeTypeValidation(productDefinitionTextLoader.getNodeTypeValidation());
		
		//Set SUBNODE_TYPE
		productDefinition.setSubNodeType(productDefinitionTextLoader.getProductLock(productDefinition.getNodeType()));

		//Set cloud BYOL lock types
		productDefinition.setCloudBYOLLockTypes(productDefinitionTextLoader.getCloudBYOLLockTypes());

		//get predefinedLicenseTypes
		productDefinition.setCloudPredfinedLockTypes(productDefinitionTextLoader.getCloudPredfinedLockTypes());

		//get SaaS license types
		productDefinition.setCloudSaaSLockTypes(productDefinitionTextLoader.getCloudSaaSLockTypes());
		
		// Set Clustering is Allowed?
		productDefinition.setClusteringAllowed(productDefinitionTextLoader.isClusteringAllowed());

       //Set BL_SIGN
        productDefinition.setBlSign(productDefinitionTextLoader.getBlSign());

     //Set EntitlementRequired Indicator
        productDefinition.setEntitlementRerquiredIndicator(productDefinitionTextLoader.isEntitlementRequiredIndicator());
		
		//Set Software Creator
		productDefinition.setSoftwareCreator(productDefinitionTextLoader.getSoftwareCreator());
		
		
		//Set Software Licensor
		productDefinition.setSoftwareLicensor(productDefinitionTextLoader.getSoftwareLicensor());
		
		// Set SoftwareID
		productDefinition.setSoftwareId(productDefinitionTextLoader.getSoftwareId());

		//Set TAG CREATOR
		productDefinition.setTagCreator(productDefinitionTextLoader.getTagCreator());
		
		// Set Concurrent_Expiry_Time, falling back to 15 minutes when outside 1..60
      	int concurrentExpiryTimeInMinutes = productDefinitionTextLoader.getConcurrentExpiryTime();
		if(concurrentExpiryTimeInMinutes <=0 || concurrentExpiryTimeInMinutes > 60) {
			LOG.warn("constructProductDefinition", MESSAGES.getFormattedMessage("warning.conncurrent.time.not.valid",concurrentExpiryTimeInMinutes,15));
			productDefinition.setConcurrentExpiryTime(15);
		}else{
			productDefinition.setConcurrentExpiryTime(concurrentExpiryTimeInMinutes);
		}

		// Set Overage Percentage
      	productDefinition.setOveragePercentage(productDefinitionTextLoader.getOveragePercentage());

        //Set Post Paid Model Allowed
        productDefinition.setPostPaidModelAllowed(productDefinitionTextLoader.getPostPaidModelAllowed());

		// Set IO Allowed
		productDefinition.setIOAllowed(productDefinitionTextLoader.isIOAllowed());

		// Set Subscriptions Enabled
		productDefinition.setSubscriptionEnabled(productDefinitionTextLoader.isSubscriptionEnabled());

		// Set IO Properties
		if (productDefinition.isIOAllowed()) {
			// Set IO Duration
			productDefinition.setIODuration(productDefinitionTextLoader.getIODuration());
			// Set IO First Use
			productDefinition.setIOFirstUse(productDefinitionTextLoader.isIOFirstUse());
			// Set Issue Override Passwords
			productDefinition.setIOPasswords(productDefinitionTextLoader.getIOPasswords());
			// Set IO Features
			productDefinition.setIOFeatures(productDefinitionTextLoader.getIOFeatures());
			// Set IO Obsolete Features
			productDefinition.setIOObsoleteFeatures(productDefinitionTextLoader.getIOObsoleteFeatures());
			// Set IO Implicit Feature
			productDefinition.setIOImplicitFeature(productDefinitionTextLoader.getIOImplicitFeature());
		}


		// Set IONOT_IO features
		productDefinition.setIONotIOFeatures(productDefinitionTextLoader.getIONotIOFeatures());

      	// Set IPv4 Filters
      	productDefinition.setIpv4Filters(productDefinitionTextLoader.getIPv4Filters());    
      	
      	// Set IPv6 Filters
      	productDefinition.setIpv6Filters(productDefinitionTextLoader.getIPv6Filters());     
      	
       	//Set Features
	   	productDefinition.setFeatures(productDefinitionTextLoader.getFeatures());       
	   	
	   	// Set PD_COMMUTER_DURATION
	   	productDefinition.setCommuterNoDaysPerPDF(productDefinitionTextLoader.getPdCommuterDays());
	   	
		// Set ServerLockType
		productDefinition.setServerLockType(productDefinitionTextLoader.getServerLockType());
		
		// Set ServerLockType validation
		productDefinition.setServerLockTypeValidation(productDefinitionTextLoader.getServerLockTypeValidation());

		// set Rules
		productDefinition.setRules(productDefinitionTextLoader.getRules());
       	      	      
		return productDefinition;
	}
	
	/**
	 * Trims the key String by invoking StringUtils.trimText()
	 * @return the key String
	 */
	private String getKey(String argKey){
		return StringUtils.trimText(argKey);
	}
	
	/**
	 * Replaces the terminating semicolon(;) of the value String and trims it by invoking StringUtils.trimText()
	 * @return the value String
	 */
	private String getValue(String argKey){
		return StringUtils.trimText(argKey.replace(';', '\u0000'));
	}
}
