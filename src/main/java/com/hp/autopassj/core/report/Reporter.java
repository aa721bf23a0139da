/*
 * Builds filtered lists of stored licences for one autopass group and removes chosen licences from
 * that group's licence store. Each public entry point first resolves a ProductDefinition from a
 * product context name, then loads licences through LicenseUtility or the group's LicenseStore.
 * The listing paths go through validate, which keeps licences whose feature and version match,
 * derives dates from the secret key store, copies feature descriptions from the product definition
 * and keeps only licences that pass LicenseUtility validation. The removal paths select licences
 * either by feature and version or by matching decrypted licence strings against stored ones, then
 * pass the whole selection to removeLicenseSet in one call. Store and crypto failures reach
 * callers as LicenseReportException.
 */
package com.hp.autopassj.core.report;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.common.xml.XMLParser;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.hplicense.LicenseList;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseStore;
import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.core.secretkey.SecretKey;
import com.hp.autopassj.core.secretkey.SecretKeyStore;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.core.LicenseReportException;
import com.hp.autopassj.exception.core.SecretKeyException;
import com.hp.autopassj.exception.core.SecretKeyNotValidException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.license.DataSourceNotFoundException;
import com.hp.autopassj.exception.license.DataSourcePersistException;
import com.hp.autopassj.exception.license.LicenseConstructException;
import com.hp.autopassj.exception.license.LicenseNotFoundException;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.exception.license.LicenseValidationException;
import com.hp.autopassj.services.crypto.HPCrypto;
import com.hp.autopassj.services.logger.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Holds no state beyond the group name, and every call looks up configuration and the product
 * definition afresh, so one instance can serve several product contexts.
 */
public class Reporter {

	private static final String CLASS = Reporter.class.getName();
	private static final Logger LOG = Logger.getLogger(CLASS);
	/**
	 * MESSAGES is built from this package, and static fields initialise in textual order, so this
	 * declaration must stay above MESSAGES.
	 */
	private static final Package PACKAGE = Reporter.class.getPackage();

	/**
	 * Creates a reporter for the given autopass group.
	 */
	public Reporter (String argAutopassGroup) {
		// The group name selects the configuration, licence store and secret key store in every
		// later call on this instance.
		m_autopassGroup = argAutopassGroup;
	}
	
	/** Message source. */
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	// auto pass group name
	private String m_autopassGroup ;
	
	/**
	 * Get all the licenses from the store save decrypted licenses and return as list
	 * of Licenses.
	 * 
	 * @param argLicenseMode
	 *            License Mode, could be SEAT ONLY / COMMUTER / SEAT + COMCURRENT / etc.
	 * @param argIncludeExpiredPasswords
	 *            Boolean value, for including expired password in the list, if true expired passwords expired license included, otherwise it is not included in the list.
	 * @param argLock
	 *            Lock object required for license encryption.
	 * @param argFeatureID
	 *            Feature ID of the license passed by the user
	 * @param argFeatureVersion
	 *            Feature Version of the license passed by the user
	 * @return List of all the licenses persisted in the licensing store.
	 * @throws AutopassJException
	 *             When report cannot be run.
	 * 
	 */
	public ArrayList<License> getAllLicensesPerMode(int argLicenseMode, boolean argIncludeExpiredPasswords,
							Lock argLock, int argFeatureID, String argFeatureVersion,String argProductContext)
			throws LicenseReportException, DataSourceNotFoundException,
			LicenseConstructException, DataSourcePersistException, AutopassJException {
		/* Get all the licenses for the product */
		return getAllLicenses(argLicenseMode, argIncludeExpiredPasswords, argLock, argFeatureID, argFeatureVersion,argProductContext);
	}

	/**
	 * Get all the licenses from the store per specified mode, save decrypted
	 * licenses and return as list of Licenses.
	 * 
	 * I/P parameters as specified.
	 * 
	 */
	private ArrayList<License> getAllLicenses(int argLicenseMode, boolean argIncludeExpiredPasswords,
											  Lock argLock, int argFeatureID, String argFeatureVersion,String argProductContext)
                                                                                                        throws LicenseReportException,
                                                                                                                DataSourceNotFoundException,
                                                                                                                LicenseConstructException,
                                                                                                                DataSourcePersistException,
                                                                                                                AutopassJException {
		// Resolved before the store is read so that the same definition drives retrieval, feature
		// descriptions and validation.
		ProductDefinition productDefinition = getProductDefinition(argProductContext);
		ArrayList<License> allLicenses = new ArrayList<License>();
		// Starts as an empty map, so a mode outside 1 to 7 matches no branch, falls through to the
		// emptiness check and is reported as having no licences with error 5997.
		Map<String, License> licenses = new HashMap<>();
		try { // Retrieve all the licenses
			// Each mode value picks one LicenseUtility query: 1 seat, 2 normal concurrent, 3
			// commuter, 4 concurrent, 5 seat plus normal concurrent, 6 seat plus commuter, 7 seat
			// plus concurrent, as named by the called methods.
			if (argLicenseMode== 1)
				licenses = LicenseUtility.getAllSeatLicenses(
						productDefinition, m_autopassGroup);
			else if (argLicenseMode==2)
				licenses = LicenseUtility.getAllNomalConcurrentLicenses(
						productDefinition, m_autopassGroup);
			else if (argLicenseMode==3)
				licenses = LicenseUtility.getAllCommuterLicenses(
						productDefinition, m_autopassGroup);
			else if (argLicenseMode== 4)
				licenses = LicenseUtility
						.getAllConcurrentLicenses(productDefinition, m_autopassGroup);
			else if (argLicenseMode == 5)
				licenses = LicenseUtility
						.getAllSeatAndNormalConcurrentLicenses(productDefinition, m_autopassGroup);
			else if(argLicenseMode == 6 )
				licenses = LicenseUtility
						.getAllSeatAndCommuterLicenses(productDefinition, m_autopassGroup);
			else if(argLicenseMode == 7)
				licenses = LicenseUtility
						.getAllSeatAndConncurrentLicenses(productDefinition, m_autopassGroup);
			
			// An empty store result is an error rather than an empty report; validate can still
			// return an empty list when every licence is filtered out.
			if(NullUtils.isNull(licenses) || licenses.isEmpty())
				throw new LicenseReportException(5997,MESSAGES.getMessage("info.no.product.specific.lic"));		
		} catch (LicenseNotFoundException LicExcpObj) {

			// Store lookup failures keep their original error details but are rethrown as the
			// report exception callers expect.
			throw new LicenseReportException(
					LicExcpObj.getAutopassJErrorDetails());
		} catch (LicenseStoreException argException) {

			throw new LicenseReportException(
					argException.getAutopassJErrorDetails());
		}

		// validate works on clones of the fetched licences, so the date and description setters it
		// calls act on the clones rather than on the objects in this map.
		allLicenses = validate(licenses, argFeatureID, argFeatureVersion,
									argIncludeExpiredPasswords, argLock, productDefinition);
		return allLicenses;
	}

	/**
	 * Get all the licenses from the store based upon the parameters specified
	 * and save decrypted licenses and return as a list of Licenses.
	 * 
	 * @param argIsDescription
	 *            Boolean, whether Commuter Description string is passed instead of Feature Description
	 * @param argIncludeExpiredLicenes
	 *            Boolean value, for including expired licenses in the list, if
	 *            true expiredlicenses included, otherwise they are not included
	 *            in the list.
	 * @param argLock
	 *            Lock object required for license encryption.
	 * @param argArgValue
	 *            This string contains Feature ID or Feature Description
	 * @return The list of licenses persisted in the license store.
	 * @throws LicenseStoreException
	 * @throws AutopassJException
	 *             When report cannot be run.
	 * 
	 */

	public ArrayList<License> reportCommuterLicenses(String argProductContext,boolean argIncludeExpiredLicenes,
													 Lock argLock, String argArgValue, boolean argIsDescription) throws LicenseStoreException, LicenseReportException, AutopassJException {

		ProductDefinition productDefinition = getProductDefinition(argProductContext);
		Map<String,License> licenses = new HashMap<String, License>();
		ArrayList<License> allLicenses = new ArrayList<License>();

		// The feature ID or commuter description in argArgValue is applied by this query itself,
		// and unlike getAllLicenses an empty result is not turned into an error.
		licenses = LicenseUtility.getAllCommuterLicenses(productDefinition, argArgValue, argIsDescription, m_autopassGroup);

		// Passing -1 and "X" makes validate accept every feature and version, because the
		// selection was already made by the query above.
		allLicenses = validate(licenses, -1, "X", argIncludeExpiredLicenes, argLock, productDefinition);
		return allLicenses;
	}

	/**
	 * Returns the licences from the map that match the requested feature and version and pass
	 * validation. A feature ID of -1 accepts every licence. Licences whose secret key lookup
	 * throws SecretKeyException are dropped quietly, while a CryptoException aborts the whole
	 * report.
	 */
	private ArrayList<License> validate(Map<String,License> licenses, int argFeatureID, String argFeatureVersion, boolean argIncludeExpiredPasswords, Lock argLock, ProductDefinition productDefinition) throws LicenseReportException{

		ArrayList<License> allLicenses = new ArrayList<License>();

		HashMap<String,License> tempLicenses = new HashMap<String,License>() ;
		for(Map.Entry<String, License> entry : licenses.entrySet()) {
			try{
				// Licences with feature ID 11111 are never cloned, so they never reach the result.
				if(entry.getValue().getFeatureID() != 11111){
					License tempLicense = (License)entry.getValue().clone();
					tempLicenses.put(entry.getKey(), tempLicense);
				}
			}
			catch (CloneNotSupportedException argException) {
				// A licence that cannot be cloned is logged and left out of the report instead of
				// failing it.
				LOG.error( "validate", argException.toString() );
			}
		}
		
		for (License license : tempLicenses.values()) {
			
			String licVersion = license.getFeatureVersion();

			// Only the part before the first dot is compared: "2.5" requested and "2.0" stored
			// both reduce to "2" and match. argFeatureVersion is overwritten with its first part,
			// so after the first licence later passes tokenize an already reduced value and leave
			// it unchanged.
			StringTokenizer versionTokens = new StringTokenizer(argFeatureVersion,".");
			StringTokenizer licVersionTokens = new StringTokenizer(licVersion,".");
			if(versionTokens.hasMoreTokens()){
				 argFeatureVersion = versionTokens.nextToken();
			}
			if(licVersionTokens.hasMoreTokens()){
				licVersion = licVersionTokens.nextToken();
			}

			int licenseFeatureID = license.getFeatureID();
			// Matches when the IDs are equal and the major versions agree or either side is "x" in
			// any case; an argFeatureID of -1 bypasses both the ID and the version test.
			if ((licenseFeatureID == argFeatureID
					&& (licVersion
						.equals(argFeatureVersion)
						|| argFeatureVersion
								.equalsIgnoreCase("x")
						|| licVersion
								.equalsIgnoreCase("x")))
					|| argFeatureID == -1)
			{
					// For password type 0 the remaining days, extended expiry and start date come
					// from the secret key stored for this feature ID and its full, unreduced
					// version.
					if (license.getPasswordType() == 0) {
						SecretKeyStore secretKeyStore = ConfigurationManager
								.getConfiguration(m_autopassGroup)
								.getSecretKeyStore();
						try {

							SecretKey secretKey = secretKeyStore.getSecretKey(license.getFeatureID(), license.getFeatureVersion());

							// A key that is not migrated is rejected with error 7014 before any
							// dates are computed.
							if(!secretKey.isbIsMigrated())
								throw new SecretKeyNotValidException(7014,MESSAGES.getFormattedMessage("exception.invalid.secretkey",license.getFeatureID()+":"+license.getFeatureVersion()));
							
							// Remaining days are the IO duration minus the days the key has been
							// used, floored at zero: duration 30 with 12 used gives 18, and 30
							// with 45 used gives 0, which puts the expiry at today.
							int DaysRemaining = license
									.getIODuration()
									- secretKey
											.getUsedDayCount();
							if(DaysRemaining < 0)
								DaysRemaining = 0;
							// Expiry is today plus the remaining days with hour, minute and second
							// set to 00:00:00; for 18 days that is the start of the day 18 days
							// from now, stored below in seconds since the epoch.
							Calendar calendar = new GregorianCalendar();
							calendar.add(Calendar.DATE, DaysRemaining);

							calendar.set(Calendar.HOUR_OF_DAY, 0);
							calendar.set(Calendar.MINUTE, 0);
							calendar.set(Calendar.SECOND, 0);

							license.setExtExpiryDate(calendar
									.getTimeInMillis() / 1000);
							license.setIODaysRemaining(DaysRemaining);
							// The start date is the key's installation date, converted from
							// milliseconds to seconds like the expiry.
							license.setIOStartDate(secretKey
									.getDateOfInstallation()
									.getTimeInMillis() / 1000);

						} catch (SecretKeyException obj) {
							// A licence whose key cannot be read is skipped entirely, so it gets
							// no description, no validation and no place in the result.
							continue;
						} catch (CryptoException CryptoExcpObj) {
							// Crypto failures abort the report instead of skipping one licence.
							throw new LicenseReportException(
									getErrorDetailsFromCrypto(CryptoExcpObj));
						}
					}
					// If several features share the licence's ID, the last one in the list sets
					// the description; a licence with no matching feature keeps the description it
					// already has.
					List<Feature> features = productDefinition
							.getFeatures();
					int size = features.size();
					for (int counter = 0; counter < size; counter++) {
						Feature tempFeature = features
								.get(counter);
						if (tempFeature.getFeatureID() == license
								.getFeatureID()) 
							license
									.setFeatureDescription(tempFeature
											.getFeatureDescription());
						
					}
					// When expired entries are wanted the licence is checked with validateNode,
					// otherwise LicenseUtility.validate decides; only licences that pass the
					// chosen check have their expiry moved to midnight and are added.
					if(argIncludeExpiredPasswords){
						try {
							if(LicenseUtility.validateNode(productDefinition, argLock, license, m_autopassGroup)){
								LicenseUtility
								.setExpiryDateToMidnight(license);
								allLicenses.add(license);
							}
							else
									LOG.debug("getAllLicenses", "Invalid License"+license.getDecryptedLicense());
						} catch (LicenseValidationException obj) {
							// A validation exception counts as a failed check: the licence is
							// logged at debug level, left out, and the loop goes on.
							LOG.debug("getAllLicenses", "Invalid License"+license.getDecryptedLicense());
						}
					}
					else{
						try {
							if(LicenseUtility.validate(productDefinition, license, argLock, m_autopassGroup)){
								LicenseUtility
								.setExpiryDateToMidnight(license);
								allLicenses.add(license);
							}
							else{
								LOG.debug("getAllLicenses", MESSAGES.getFormattedMessage("Invalid.License", license.getDecryptedLicense()));
							}
						} catch (LicenseValidationException obj) {
							LOG.debug("getAllLicenses",MESSAGES.getFormattedMessage("Invalid.License", license.getDecryptedLicense()));
						}
					}
			}
		}
		// Order follows HashMap iteration over the clones and is not sorted.
		return allLicenses;
	}

	/**
	 * Every public method resolves its product definition through this lookup in the shared
	 * product definition store, keyed by the product context name.
	 */
	private ProductDefinition getProductDefinition(String argProductContext) {
		return ConfigurationManager.getProductDefinitionStore().getProductDefinition(argProductContext);
	}

	/**
	 * Remove the licenses from the store save as return as list of Licenses.
	 * 
	 * @param argLock
	 *            Lock object required for license encryption.
	 * @param argFeatureID
	 *            Feature ID of the licenses to be removed.
	 * @param argFeatureVersion
	 *            Feature Version of the licenses to be removed.
	 * @return The list of licenses removed from the licensing store.
	 * @throws AutopassJException
	 *             When report cannot be run.
	 * 
	 */
	public ArrayList<License> removeLicenses(String argProductContext, Lock argLock,
			int argFeatureID, String argFeatureVersion)
			throws LicenseReportException, DataSourceNotFoundException,
			DataSourcePersistException, LicenseConstructException,
			LicenseStoreException, AutopassJException {

		
		ProductDefinition productDefinition = getProductDefinition(argProductContext);
		ArrayList<License> licstoremove = new ArrayList<License>();

		// The store is fetched up front because the selected licences are removed in a single call
		// at the end.
		LicenseStore licenseStore = ConfigurationManager.getConfiguration(m_autopassGroup)
				.getLicenseStore();
		HashMap<String, License> licenses;
		try {
			/* Retrieve the set of persisted licenses */
			licenses = LicenseUtility.getLicenses(productDefinition, m_autopassGroup);
			// No stored licences for the product ends the call with error 5997 before anything is
			// removed.
			if(NullUtils.isNull(licenses) || licenses.isEmpty())
				throw new LicenseReportException(5997,MESSAGES.getMessage("info.no.product.specific.lic"));	
		} catch (LicenseNotFoundException LicExcpObj) {
			throw new LicenseReportException(
					LicExcpObj.getAutopassJErrorDetails());
		}

		HashMap<String, License> tempLicenses = new HashMap<String, License>();
		for (Map.Entry<String, License> entry : licenses.entrySet()) {
			License tempLicense = new License(entry.getValue());
			tempLicenses.put(entry.getKey(), tempLicense);
		}
		// tempFeatureVersion keeps the caller's full version while argFeatureVersion may be
		// reduced below: "2.0" becomes "2" and matches licences of version "2" or "2.0", "2.1"
		// stays "2.1", and a single-part "2" is left unchanged.
		String tempFeatureVersion = argFeatureVersion;
		StringTokenizer tokens = new StringTokenizer(tempFeatureVersion,
				".");
		// A version like "2.0" also matches a licence of its major part only
		if(tokens.countTokens()>1){
			 argFeatureVersion = tokens.nextToken();
			if(!tokens.nextToken().equals("0"))
				argFeatureVersion = tempFeatureVersion;
		}

		// Unlike validate, versions are compared as whole strings, so a request for "2.1" does not
		// select a licence of "2.5"; "x" on either side matches any version of the same ID, and an
		// argFeatureID of -1 selects every licence.
		for (License license : licenses.values()) {
			if ((license.getFeatureID() == argFeatureID
					&& (license.getFeatureVersion().equals(argFeatureVersion)
							|| license.getFeatureVersion().equals(tempFeatureVersion)
							|| argFeatureVersion.equalsIgnoreCase("x") || license
								.getFeatureVersion().equalsIgnoreCase("x")))
					|| (argFeatureID == -1)) {
				// Only licences that pass validateNode are selected; a failed check or a
				// validation exception leaves the licence in the store.
				try {
					if (!LicenseUtility.validateNode(productDefinition, argLock,
							license, m_autopassGroup))
						continue;
				} catch (LicenseValidationException obj) {
					continue;
				}
				List<Feature> features = productDefinition
						.getFeatures();
				int size = features.size();
				for (int i = 0; i < size; i++) {
					if (features.get(i).getFeatureID() == license
							.getFeatureID()) {
						license.setFeatureDescription(features.get(i)
								.getFeatureDescription());
					}
				}
				// For password type 0 the remaining days, expiry and start date are recomputed
				// from the secret key for the returned objects.
				if (license.getPasswordType() == 0) {
					SecretKeyStore secretKeyStore = ConfigurationManager
							.getConfiguration(m_autopassGroup)
							.getSecretKeyStore();
					try {

						SecretKey secretKey = secretKeyStore.getSecretKey(
								license.getFeatureID(), license.getFeatureVersion());

						if(!secretKey.isbIsMigrated())
							throw new SecretKeyNotValidException(7014,MESSAGES.getFormattedMessage("exception.invalid.secretkey",license.getFeatureID()+":"+license.getFeatureVersion()));
						
						
						int DaysRemaining = license.getIODuration() - secretKey.getUsedDayCount();
						Calendar calendar = new GregorianCalendar();
						calendar.add(Calendar.DATE, DaysRemaining);

						calendar.set(Calendar.HOUR_OF_DAY, 0);
						calendar.set(Calendar.MINUTE, 0);
						calendar.set(Calendar.SECOND, 0);

						license.setExtExpiryDate(calendar.getTimeInMillis() / 1000);
						license.setIODaysRemaining(DaysRemaining);
						license.setIOStartDate(secretKey.getDateOfInstallation().getTimeInMillis() / 1000);

					}catch (SecretKeyException obj) {
						// A key that cannot be read also keeps the licence out of the removal set,
						// so it stays in the store.
						continue;
					} catch (CryptoException CryptoExcpObj) {
						throw new LicenseReportException(
								getErrorDetailsFromCrypto(CryptoExcpObj));
					}
				}

				// Each selected licence is returned with its expiry moved to midnight, matching
				// the form of the report output.
				LicenseUtility.setExpiryDateToMidnight(license);
				licstoremove.add(license);
			}
		}

		try {
			// All selected licences are removed in one call, which is made even when the selection
			// is empty; store failures are rethrown with their original error details.
			licenseStore.removeLicenseSet(licstoremove);
		} catch (LicenseNotFoundException licExcpObj) {
			throw new LicenseReportException(
					licExcpObj.getAutopassJErrorDetails());
		} catch (DataSourceNotFoundException srcNotFndExcpObj) {
			throw new LicenseReportException(
					srcNotFndExcpObj.getAutopassJErrorDetails());
		} catch (DataSourcePersistException persistExcpObj) {
			throw new LicenseReportException(
					persistExcpObj.getAutopassJErrorDetails());
		}
		return licstoremove;
	}

	/**
	 * Removes the stored licences that match the given encrypted licence strings and returns the
	 * decrypted matches. A string may be a single licence or an XML document with a LicenseList
	 * root. Strings that cannot be decrypted are skipped without error.
	 */
	public ArrayList<License> removeLicensesList(String argProductContext,
			List<String> argLicenseStringList)
			throws LicenseReportException, DataSourceNotFoundException,
			DataSourcePersistException, LicenseConstructException,
			LicenseStoreException, AutopassJException {
		
		ProductDefinition productDefinition = getProductDefinition(argProductContext);
		ArrayList<License> licstoremove = new ArrayList<License>();

		LicenseStore licenseStore = ConfigurationManager.getConfiguration(m_autopassGroup)
				.getLicenseStore();
		HashMap<String, License> licenses;
		try {
			/* Retrieve the set of persisted licenses */
			licenses = LicenseUtility.getLicenses(productDefinition, m_autopassGroup);
			if(NullUtils.isNull(licenses) || licenses.isEmpty())
				throw new LicenseReportException(5997,MESSAGES.getMessage("info.no.product.specific.lic"));	
		} catch (LicenseNotFoundException LicExcpObj) {
			throw new LicenseReportException(
					LicExcpObj.getAutopassJErrorDetails());
		}
		// Crypto settings are read once before the loop; whether a symmetric key, common name or
		// public certificate is configured decides which decryptLicense overload is used.
		int enableCryptoType = ConfigurationManager.getConfiguration(m_autopassGroup)
				.getAutopassJConfigData().getEnableAutoPassCryptoType();
		String strSecretKey = ConfigurationManager.getConfiguration(m_autopassGroup)
				.getAutopassJConfigData().getSymmetricKey();
		InputStream publicKey = ConfigurationManager.getConfiguration(m_autopassGroup)
				.getAutopassJConfigData().getPublicCertificate();
		String commonName = ConfigurationManager.getConfiguration(m_autopassGroup)
				.getAutopassJConfigData().getCommonName();

		for (String licenseString : argLicenseStringList) {

			License license = null;
			boolean isXML = true;
			// A fresh parser is used for each string, and any exception while parsing marks the
			// string as non-XML and sends it to plain decryption.
			XMLParser xmlParser = new XMLParser();
			List<String> subLicenses = null;
			try {
				xmlParser.loadXML(licenseString);
				// Only a LicenseList root yields children; other well-formed XML leaves
				// subLicenses null, so the whole string is decrypted as one licence.
				if (xmlParser.isRootName(LicenseList.class.getSimpleName())) 
					subLicenses = xmlParser.getRootChildren();

			} catch (Exception argException) {
				isXML = false;
			}

			try {

				if (subLicenses != null && subLicenses.size() > 0 && isXML) {

					License licenseObj = null;
					for (String tempLicense : subLicenses) {
						// For list children the two-argument decryption is used only when no
						// symmetric key and no common name are configured; otherwise both are
						// passed.
						if (StringUtils.isNullOrWhitespace(strSecretKey)
								&& commonName == null) {

							license = HPCrypto.decryptLicense(tempLicense,
									enableCryptoType);
						} else {
							license = HPCrypto.decryptLicense(tempLicense,
									enableCryptoType, strSecretKey, commonName);
						}

					}

				} else {
					// A single licence string uses the public certificate instead of the common
					// name to choose between the two decryption forms.
					if (StringUtils.isNullOrWhitespace(strSecretKey)
							&& publicKey == null) {

						license = HPCrypto.decryptLicense(licenseString,
								enableCryptoType);
					} else {
						license = HPCrypto.decryptLicense(licenseString,
								enableCryptoType, strSecretKey, publicKey);
					}

				} 
			} catch (AutopassJException invalidLicenseException) {
				// Any AutopassJException from decryption drops this string and moves on to the
				// next one.
				continue;
			} 
			// The decrypted licence is compared with every stored licence, and each stored entry
			// that isDuplicateLicense reports as equal adds the decrypted licence to the removal
			// set.
			for (Map.Entry<String, License> entry : licenses.entrySet()){
				if (LicenseUtility.isDuplicateLicense(entry.getValue(), license)) {

					// Dates come from the secret key as in removeLicenses; a failed key lookup
					// continues the inner loop, skipping only this stored entry.
					if (license.getPasswordType() == 0) {
						SecretKeyStore secretKeyStore = ConfigurationManager
								.getConfiguration(m_autopassGroup)
								.getSecretKeyStore();
						try {

							SecretKey secretKey = secretKeyStore.getSecretKey(
									license.getFeatureID(),
									license.getFeatureVersion());
							if(!secretKey.isbIsMigrated())
								throw new SecretKeyNotValidException(7014,MESSAGES.getFormattedMessage("exception.invalid.secretkey",license.getFeatureID() + ":" + license.getFeatureVersion()));
	
							int DaysRemaining = license.getIODuration()
									- secretKey.getUsedDayCount();
							Calendar calendar = new GregorianCalendar();
							calendar.add(Calendar.DATE, DaysRemaining);

							calendar.set(Calendar.HOUR_OF_DAY, 0);
							calendar.set(Calendar.MINUTE, 0);
							calendar.set(Calendar.SECOND, 0);

							license.setExtExpiryDate(calendar.getTimeInMillis() / 1000);
							license.setIODaysRemaining(DaysRemaining);
							license.setIOStartDate(secretKey.getDateOfInstallation().getTimeInMillis() / 1000);

						} catch (SecretKeyException obj) {
							continue;
						} catch (CryptoException CryptoExcpObj) {
							throw new LicenseReportException(
									getErrorDetailsFromCrypto(CryptoExcpObj));
						}
					}

					// The decrypted object, not the stored one, is what goes into the removal set
					// and the returned list.
					LicenseUtility.setExpiryDateToMidnight(license);
					licstoremove.add(license);
				}
			}
		}
		try {
			// Removal and error wrapping follow removeLicenses.
			licenseStore.removeLicenseSet(licstoremove);
		} catch (LicenseNotFoundException licExcpObj) {
			throw new LicenseReportException(
					licExcpObj.getAutopassJErrorDetails());
		} catch (DataSourceNotFoundException srcNotFndExcpObj) {
			throw new LicenseReportException(
					srcNotFndExcpObj.getAutopassJErrorDetails());
		} catch (DataSourcePersistException persistExcpObj) {
			throw new LicenseReportException(
					persistExcpObj.getAutopassJErrorDetails());
		}
		return licstoremove;
	}

	/**
	 * Exposes the error details carried by a crypto exception so they can be rethrown inside a
	 * LicenseReportException.
	 */
	public ErrorDetails getErrorDetailsFromCrypto(
			CryptoException argCryptoExcption) {

		return argCryptoExcption
				.getAutopassJErrorDetails();
	}

	/**
	 * Returns a list of Product Explicit Feature list retrieved from PDF
	 * 
	 * @see ProductDefinitionUtility#getExplicitFeaturesList(ProductDefinition)
	 * @param argProductContext
	 *            name of the product context whose product definition is
	 *            used
	 * @return an HashMap of explicit FeatureIds and the list of commuter descriptions
	 */
	public HashMap<Integer, ArrayList<String>> getExplicitFeaturesList(String argProductContext) {
		// Delegates to ProductDefinitionUtility on the definition for the given context; the
		// licence store is not consulted.
		return ProductDefinitionUtility.getExplicitFeaturesList(getProductDefinition(argProductContext));
	}

	/**
	 * Uses the same lookup as getExplicitFeaturesList, returning the implicit features keyed by
	 * feature ID.
	 */
	public HashMap<Integer, ArrayList<String>> getImplicitFeaturesList(String argProductContext) {
		return ProductDefinitionUtility.getImplicitFeaturesList(getProductDefinition(argProductContext));
	}


}
