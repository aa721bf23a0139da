package com.hp.autopassj.core.license;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.license.DataSourceNotFoundException;
import com.hp.autopassj.exception.license.DataSourcePersistException;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import com.hp.autopassj.exception.license.LicenseConstructException;
import com.hp.autopassj.services.crypto.HPCrypto;
import com.hp.autopassj.services.logger.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Class used to construct the license objects for use by the library.
 * 
 */
public class LicenseFactory implements LicenseNotification{

	private static final Package PACKAGE = LicenseFactory.class.getPackage();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static final Logger LOG = Logger.getLogger(LicenseFactory.class.getName());
	
	private static final String CLASS = LicenseFactory.class.getName();
	/**
	 * Shared by every LicenseFactory instance, so a listener registered on one instance is
	 * notified by all, including the throwaway instances the static methods create.
	 */
	public static ArrayList<LicenseListener> observers = new ArrayList<LicenseListener>();
	/**
	 * Never cleared in this class, so each listener call appends to the same list and validate
	 * returns everything collected since class load.
	 */
	private final static List<String> notAddedLicense = new ArrayList<String>();

	/**
	 * Replaced by a new list on each getLicenses(LicenseDataSource, ...) call, so
	 * getNonLicenseEntry reports only the most recent call.
	 */
	private static ArrayList<String> nonLicString = new ArrayList<String>();

	/**
	 * Replaced by a new list on each getLicenses(LicenseGlobalStore, ...) call, so
	 * getGlobalNonLicenseEntry reports only the most recent call.
	 */
	private static ArrayList<String> globalNonLicString = new ArrayList<String>();

	/**
	 * Decrypts the licenses of the given LicenseDataSource and passes them to the registered listeners.
	 * Licenses that cannot be decrypted are skipped.
	 * @param licDS  data source that stores the licenses
	 * @param argAutopassGroup  configuration group to use
	 * @return list of license strings that were not added
	 * @throws DataSourceNotFoundException, LicenseConstructException, DataSourcePersistException
	 */
	public static List<String> validate(LicenseDataSource licDS, String argAutopassGroup)
			throws DataSourceNotFoundException, LicenseConstructException, DataSourcePersistException {
		
		LicenseFactory licenseFactory = new LicenseFactory();
		


		License license = null;
		// New license list
		ArrayList<License> licenses= new ArrayList<License>();
			
		
		//Loop through all the licenses to check the validity

		for(String licStr : licDS.getLicenses()){
			try {
				// Without a secret key and common name the default decryption is used
				
          	    int enableCryptoType  = ConfigurationManager.getConfiguration(argAutopassGroup).getAutopassJConfigData().getEnableAutoPassCryptoType();
				String secretKey = ConfigurationManager.getConfiguration(argAutopassGroup).getAutopassJConfigData().getSymmetricKey();
				InputStream publicKey = ConfigurationManager.getConfiguration(argAutopassGroup).getAutopassJConfigData().getPublicCertificate();
				String commonName = ConfigurationManager.getConfiguration(argAutopassGroup).getAutopassJConfigData().getCommonName();

	  	    	if(StringUtils.isNullOrWhitespace(secretKey) && commonName == null){
	  	    		license =  HPCrypto.decryptLicense(licStr, enableCryptoType);
	  	    	}else{
	  	    		license =  HPCrypto.decryptLicense(licStr,  enableCryptoType,secretKey,commonName);

				}
				
			} catch (AutopassJException inValid) {
				//Skip strings that cannot be decrypted
				
				continue;
				
			}
			// Reached only after a successful decrypt, because the catch above skips to the next
			// string.
			licenses.add(license);
		}
		
		licenseFactory.notifyListeners(licenses);
		
		// This is the shared static list filled by the listeners, not a list built for this call.
		return notAddedLicense;
	}
	
	/**
	 * Get licenses from the given LicenseDataSource.
	 * Used to get license from LicenseDataSource. This means by using this API, application can inject specific LicenseDataSource implementation.
	 * @param licDS  data source that stores the licenses
	 * @param argAutopassGroup  configuration group to use
	 * @return list of licenses returned by the registered listeners
	 * @throws DataSourceNotFoundException, LicenseConstructException, DataSourcePersistException
	 */
	public static ArrayList<License> getLicenses(LicenseDataSource licDS, String argAutopassGroup)
			throws DataSourceNotFoundException, LicenseConstructException, DataSourcePersistException {
		
		ArrayList<License> lics = new ArrayList<License>();
		nonLicString = new ArrayList<String>();
		
		LicenseFactory licenseFactory = new LicenseFactory();
		
		// The lock is held only while the strings are read and copied into the set, not while they
		// are decrypted.
		licDS.lockDataSource(true);
		// The set drops exact duplicate strings before any decryption. The array order that
		// follows is unspecified, so which of two equivalent licenses is kept can vary between
		// runs.
		HashSet<?> licStringHS = new HashSet<>(licDS.getLicenses());
		licDS.releaseDataSource();
		String[] licString = licStringHS.toArray(new String[0]);
		
		
		//remove entries containing special chars
		ArrayList<String> licArray = new ArrayList<String>();
		for( String element : licString)
		{
			// Strings with special characters are dropped silently and are never added to
			// nonLicString.
			if(!LicenseUtility.doesLicenseContainsSpecialChar(element))
				licArray.add(element);			
		}
		
		//	check for duplication
		boolean isDuplicate = false;
		License newLic = null;
		String rawLic = null;
		List<String> rawLicList = new ArrayList<String>();
	
		 
			
				//Loop through all the licenses to check the validity
			
				for( String element : licArray)
				{					
					LOG.info("getLicenses", MESSAGES.getFormattedMessage("String.from.License.Data.Source", element.toString()));//String at element from License Data source
					try {
						
							// Without a secret key and common name the default decryption is used
							
				      	    int enableCryptoType  = ConfigurationManager.getConfiguration(argAutopassGroup).getAutopassJConfigData().getEnableAutoPassCryptoType();
							String secretKey = ConfigurationManager.getConfiguration(argAutopassGroup).getAutopassJConfigData().getSymmetricKey();
							InputStream publicKey = ConfigurationManager.getConfiguration(argAutopassGroup).getAutopassJConfigData().getPublicCertificate();
							String commonName = ConfigurationManager.getConfiguration(argAutopassGroup).getAutopassJConfigData().getCommonName();


				  	    	// The two-argument decrypt is used only when the key is null or blank
				  	    	// and the common name is null. A non-null common name alone is enough
				  	    	// to pick the keyed path.
				  	    	if(StringUtils.isNullOrWhitespace(secretKey) && commonName == null){
								newLic=  HPCrypto.decryptLicense(element.toString(),  enableCryptoType);
							}else{

								newLic = HPCrypto.decryptLicense( element.toString(),  enableCryptoType, secretKey, commonName);

							}
							
							// A second check after the set: different strings can decrypt to a
							// license already in lics.
							isDuplicate = LicenseUtility.doesLicenseListContainsLicense(lics, newLic);
							rawLic = LicenseUtility.getStringWithSpecialCharRemovedAndAnnotationRemoved(newLic.getRawLicense());
							if (!isDuplicate) {
								
								// An APSC-generated license is only logged and left out when the
								// configuration disallows it. It is not added to nonLicString
								// either.
								if(newLic.isApscGenerated() && 
										!ConfigurationManager.getConfiguration(argAutopassGroup).getConfigurationManager().allowAPSCLickeys()){
									LOG.info("LicenseFactory.getLicenses", MESSAGES.getMessage("info.license.invalid.usage") +element.toString());//APSC licenses lics at element invalid usage
									
								}else {
						
									lics.add(newLic);
									
								}
								rawLicList.add(rawLic);
							}
						
					} catch (CryptoException e) {
						
						//Adding non license string for string that cannot be decrypted
						
						nonLicString.add(element);
						
					} catch (InvalidLicenseException e) {
						//Adding non license string for invalid license
						nonLicString.add(element);
					}
				}
				
				LOG.info("getLicenses", MESSAGES.getFormattedMessage("Total.number.of.Licenses.from.Data.Source", lics.size()));
				
				// The listeners may filter or replace the list, so the caller gets their result,
				// not the decrypted list.
				lics = licenseFactory.notifyListeners(lics);
        
			
			
		return lics;
	}
	
	/**
	 * The arguments are ignored; the method returns the list left by the last getLicenses
	 * data-source call.
	 */
	public static ArrayList<String> getNonLicenseEntry(LicenseDataSource licDS, String argAutopassGroup)
			throws DataSourceNotFoundException, LicenseConstructException, DataSourcePersistException {
		return nonLicString;
	}
	
	

	/**
	 * Construct concrete license object from encrypted license content.
	 * 
	 * @param encryptedLicString
	 *            Encrypted string format of license content
	 * @return License object
	 * @throws LicenseConstructException
	 */
	public static License constructLicFromString(String encryptedLicString) throws LicenseConstructException {
		License newLic = null;
		try {
			
				// Always uses crypto type 0 and the default decryption, with no configuration
				// lookup.
				newLic = HPCrypto.decryptLicense(encryptedLicString, 0);
			
			
		} catch (AutopassJException e) {
			// Every decryption failure is reported with code 1012 and the cause is not attached.
			throw new LicenseConstructException(1012, MESSAGES.getFormattedMessage("exception.invalid.password", MESSAGES.getMessage("password.value.is.not.decryptable")));
		}
		return newLic;
	}
	
	/**
	 * Construct concrete license object from encrypted license content.
	 * 
	 * @param encryptedLicString
	 *            Encrypted string format of license content
	 * @return License object
	 * @throws LicenseConstructException
	 */
	public static License constructLicFromString(String encryptedLicString, int enableCryptoType, String secretKey, InputStream publicKey ) throws LicenseConstructException {
		License newLic = null;
		try {
			
			// This overload chooses the branch by publicKey, not by commonName as the loops above
			// do.
			if(StringUtils.isNullOrWhitespace(secretKey) && publicKey == null){
				newLic = HPCrypto.decryptLicense(encryptedLicString,  enableCryptoType);
			}else{
				newLic = HPCrypto.decryptLicense(encryptedLicString,  enableCryptoType, secretKey, publicKey);
			}
			
		} catch (AutopassJException e) {
			throw new LicenseConstructException(1012, MESSAGES.getFormattedMessage("exception.invalid.password", MESSAGES.getMessage("password.value.is.not.decryptable")));
		}
		return newLic;
	}
	
	/**
	 * Registers the listeners
	 */
	@Override
	public void registerListener(LicenseListener o) {
		
		observers.add(o);
	}

	/**
	 * Removes the registered listeners
	 */
	@Override
	public void removeListener(LicenseListener o) {
		int i = observers.indexOf(o);
		if (i >= 0) {
			observers.remove(i);
		}
	}

	/**
	 * Notification for all the registered listeners
	 */
	@Override
	public ArrayList<License> notifyListeners(ArrayList<License> license) {
		ArrayList<License> lics = license;
		List<License> firstTimeLicenses = null, validLicenses=null;
		// Listeners run as a chain in registration order: the first gets the input list and each
		// later one gets the list returned by the one before it. With no listeners the input list
		// is returned unchanged.
		for (int i =0;i<observers.size();i++) {
			LicenseListener listener = observers.get(i);

			if(i==0){
				
				 firstTimeLicenses = listener
						.update(license, notAddedLicense);
				
			}else{
				
				 validLicenses = listener
						.update(firstTimeLicenses, notAddedLicense);
				firstTimeLicenses = validLicenses;
			}
			// The cast assumes every listener returns an ArrayList; any other List type fails here
			// with a ClassCastException.
			lics = (ArrayList<License>) firstTimeLicenses;				
			}
			
		return lics;
		
	}

	// GlobalStore Implementations:
	/**
	 * Get licenses from the given LicenseGlobalStore.
	 * 
	 * @param licDS global store that holds the licenses
	 * @param argAutopassGroup configuration group to use
	 * @return list of decrypted licenses
	 * @throws DataSourceNotFoundException
	 * @throws LicenseConstructException
	 * @throws DataSourcePersistException
	 */
	public static ArrayList<License> getLicenses(LicenseGlobalStore licDS, String argAutopassGroup)
			throws DataSourceNotFoundException, LicenseConstructException, DataSourcePersistException {
		
		ArrayList<License> lics = new ArrayList<License>();
		globalNonLicString = new ArrayList<String>();
		
		LicenseFactory licenseFactory = new LicenseFactory();
		
		
		// Unlike the data-source overload, the store is not locked while it is read.
		HashSet<?> licStringHS = new HashSet<>(licDS.getLicenses());
		
		String[] licString = licStringHS.toArray(new String[0]);
		
		
		//remove entries containing special chars
		ArrayList<String> licArray = new ArrayList<String>();
		for( String element : licString)
		{
			if(!LicenseUtility.doesLicenseContainsSpecialChar(element))
				licArray.add(element);			
		}
		
		//	check for duplication
		boolean isDuplicate = false;
		License newLic = null;
		String rawLic = null;
		List<String> rawLicList = new ArrayList<String>();
	
		 
			
				//Loop through all the licenses to check the validity
			
				for( String element : licArray)
				{					
					LOG.info("getLicenses", MESSAGES.getFormattedMessage("String.from.License.GlobalStore.Source", element.toString()));//String at element from License Data source
					try {
						
							// Without a secret key and common name the default decryption is used
				      	    int enableCryptoType  = ConfigurationManager.getConfiguration(argAutopassGroup).getAutopassJConfigData().getEnableAutoPassCryptoType();
							String secretKey = ConfigurationManager.getConfiguration(argAutopassGroup).getAutopassJConfigData().getSymmetricKey();
							InputStream publicKey = ConfigurationManager.getConfiguration(argAutopassGroup).getAutopassJConfigData().getPublicCertificate();
							String commonName = ConfigurationManager.getConfiguration(argAutopassGroup).getAutopassJConfigData().getCommonName();

				  	    	if(StringUtils.isNullOrWhitespace(secretKey) && commonName == null){
								newLic=  HPCrypto.decryptLicense(element.toString(), enableCryptoType);
							}else{

								newLic = HPCrypto.decryptLicense( element.toString(), enableCryptoType, secretKey, commonName);

							}
							
							// Same filtering as the data-source overload, but failures go to
							// globalNonLicString.
							isDuplicate = LicenseUtility.doesLicenseListContainsLicense(lics, newLic);
							rawLic = LicenseUtility.getStringWithSpecialCharRemovedAndAnnotationRemoved(newLic.getRawLicense());
							if (!isDuplicate) {
								
							if(newLic.isApscGenerated() &&
									!ConfigurationManager.getConfiguration(argAutopassGroup).getConfigurationManager().allowAPSCLickeys()){
									LOG.info("LicenseFactory.GlobalStore.getLicenses", MESSAGES.getMessage("info.license.invalid.usage") +element.toString());//APSC licenses lics at element invalid usage
									
								}else {
						
									lics.add(newLic);
									
								}
								rawLicList.add(rawLic);
							}
						
					} catch (CryptoException e) {
						
						//Adding non license string for string that cannot be decrypted
						
						globalNonLicString.add(element);
						
					} catch (InvalidLicenseException e) {
						//Adding non license string for invalid license
						globalNonLicString.add(element);
					}
				}
				
				
			
			
		// This overload returns the decrypted list directly and does not notify the listeners.
		return lics;
	}


	public static ArrayList<String> getGlobalNonLicenseEntry() {
		return globalNonLicString;
	}

	
	
}
