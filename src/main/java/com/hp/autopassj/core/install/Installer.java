package com.hp.autopassj.core.install;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.FileUtils;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.common.util.SignatureCalculator;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.common.xml.XMLParser;
import com.hp.autopassj.core.config.ConfigurationBean;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.events.AutopassEvent;
import com.hp.autopassj.core.events.AutopassEventManager;
import com.hp.autopassj.core.events.EventType;
import com.hp.autopassj.core.events.FloatingEvent;
import com.hp.autopassj.core.hplicense.HPLicenseType;
import com.hp.autopassj.core.hplicense.LicenseList;
import com.hp.autopassj.core.hplicense.RawLicenseType;
import com.hp.autopassj.core.license.AddLicenseResult;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseStore;
import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.commuter.CommuterLicenseStore;
import com.hp.autopassj.core.license.commuter.DescriptionBean;
import com.hp.autopassj.core.license.commuter.UniqueIdBean;
import com.hp.autopassj.core.license.server.FloatingLicense;
import com.hp.autopassj.core.notify.FloatingLicenseStatusManager;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.core.registry.CommuterSecretKey;
import com.hp.autopassj.core.secretkey.SecretKey;
import com.hp.autopassj.core.secretkey.SecretKeyStore;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.core.LicenseInstallException;
import com.hp.autopassj.exception.core.SecretKeyException;
import com.hp.autopassj.exception.core.SecretKeyNotFoundException;
import com.hp.autopassj.exception.core.SecretKeyReadException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.license.DataSourceNotFoundException;
import com.hp.autopassj.exception.license.DataSourcePersistException;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import com.hp.autopassj.exception.license.LicenseNotFoundException;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.exception.license.LicenseValidationException;
import com.hp.autopassj.services.crypto.HPCrypto;
import com.hp.autopassj.services.crypto.MarshallerFactory;
import com.hp.autopassj.services.crypto.UnMarshallerFactory;
import com.hp.autopassj.services.logger.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The Class Installer.
 */
public class Installer {
	/**
	 * Looked up once in the constructor from ConfigurationManager and used only there, to resolve
	 * the product definition for the context string.
	 */
	private ProductDefinitionStore m_ProductDefinitionStore = null;

	/**
	 * Product definition for the constructor's context. The Instant On methods test it for null,
	 * but the add workers call isSubscriptionEnabled and the validation helpers on it directly, so
	 * every add path needs a non-null definition.
	 */
	private ProductDefinition m_productDefinition = null;

	/**
	 * Package, class name, message source and logger are resolved once when the class loads and
	 * are shared by all instances. Every log text and exception message in this class is looked up
	 * by key in MESSAGES.
	 */
	private static final Package PACKAGE = Installer.class.getPackage();
	private static final String CLASS = Installer.class.getName();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static final Logger LOG = Logger.getLogger(CLASS);

	/** The Autopass group. */
	private String m_autopassGroup;

	/** The m configuration bean. */
	private ConfigurationBean m_configurationBean;
	
	/**
	 * Rejections recorded by the two count-returning add workers, keyed by the decrypted License
	 * and holding the exception that explains the refusal. Entries build up across calls until
	 * clearLicenseException empties the map. getLicenseExceptions hands out this same map object,
	 * and a later rejection of an equal License replaces the earlier entry.
	 */
	private HashMap<License, AutopassJException> licenseNotAdded = new HashMap<License, AutopassJException>();

	/**
	 * Instantiates a new installer.
	 * 
	 * @param argProductDefinitionContext
	 *            the arg product definition context
	 * @param argAutopassGroup
	 *            the arg autopass group
	 */
	public Installer(String argProductDefinitionContext, String argAutopassGroup) {
		// The group name is kept as given. Every later lookup of the configuration bean, license
		// store, secret-key store and event managers passes it to
		// ConfigurationManager.getConfiguration.
		m_autopassGroup = argAutopassGroup;
		m_ProductDefinitionStore = ConfigurationManager.getProductDefinitionStore();
		// The definition is resolved by the context string and may come back null. In that case
		// installInstantOn only logs a not-allowed message and getIOPasswordsDetails throws error
		// 5997.
		m_productDefinition = m_ProductDefinitionStore.getProductDefinition(argProductDefinitionContext);
	}

	/**
	 * Method to install all available Instant on license.
	 * 
	 * @throws LicenseInstallException
	 *             the license install exception
	 * @throws SecretKeyReadException
	 */
	public void installInstantOn() throws LicenseInstallException, SecretKeyReadException {

		// Installing needs both a definition and its Instant On permission. Without either, only
		// the not-allowed message is logged and nothing is decrypted, stored or scheduled.
		if (!NullUtils.isNull(m_productDefinition) && m_productDefinition.isIOAllowed()) {

			// This password list goes straight to the worker. The single-feature overload copies
			// it before filtering.
			List<String> ioPasswordsList = m_productDefinition.getIOPasswords();
			// Cached in the field because the scheduler check after installation reads the bean's
			// secret-key store from it. addCommuterLicenses also writes this field.
			m_configurationBean = ConfigurationManager.getConfiguration(m_autopassGroup);

			LOG.info("installInstantOn",
					MESSAGES.getFormattedMessage("info.instanton.install", m_productDefinition));

			// An empty list is only logged here, with a count of zero. The worker it is then
			// passed to rejects an empty list with error 5997.
			if (ioPasswordsList.size() == 0) {
				LOG.info(
						"installInstantOn",
						MESSAGES.getFormattedMessage("info.instanton.license.not.found",
								m_productDefinition, Integer.valueOf(0)));
			}
			try {
				// Validation is off and secret-key creation is on. Each license that passes the
				// subscription, APSC, VUD/Consumable, special-character and duplicate filters gets
				// a secret key in the group's SecretKeyStore, and refused licenses are recorded in
				// licenseNotAdded rather than thrown.
				addLicense(ioPasswordsList, false, true);
			} catch (LicenseStoreException licenseStoreException) {
				// A store failure is rewrapped with its original error details, so the caller sees
				// the same code and messages under the install exception type.
				throw new LicenseInstallException(licenseStoreException.getAutopassJErrorDetails());
			}

			LOG.info("installInstantOn",
					MESSAGES.getFormattedMessage("info.instanton.install.done", m_productDefinition));

			// A null executor on the secret-key store is treated as "scheduler not yet started".
			// This branch assigns a single-thread scheduled executor before calling
			// startSecKeyStoreScheduler, so the field is set by the time the scheduler runs.
			if (m_configurationBean.getConfigurationManager()
					.isSecretKeySchedulerEnabled() && m_configurationBean.getSecretKeyStore().executor == null) {
				m_configurationBean.getSecretKeyStore().executor = Executors
						.newSingleThreadScheduledExecutor();
				m_configurationBean.getSecretKeyStore().startSecKeyStoreScheduler();
			}
		} else {
			LOG.info("installInstantOn",
					MESSAGES.getMessage("info.instanton.not.allowed"));
		}
	}

	/**
	 * Method to install Instant on license of a particular feature.
	 * 
	 * @param argFeatureID
	 *            the arg feature id
	 * @param argFeatureVersion
	 *            the arg feature version
	 * @throws LicenseInstallException
	 *             the license install exception
	 * @throws SecretKeyReadException 
	 */
	public void installInstantOn(int argFeatureID, String argFeatureVersion)
			throws LicenseInstallException, SecretKeyReadException {
		// The precondition is the same as in the no-argument overload. The difference is that
		// every password is first decrypted and only those whose feature ID and version match the
		// arguments are installed.
		if (!NullUtils.isNull(m_productDefinition) && m_productDefinition.isIOAllowed()) {

			m_configurationBean = ConfigurationManager.getConfiguration(m_autopassGroup);

			// The filter loop works on a copy of the definition's password list.
			List<String> ioPasswordsList = new ArrayList<String>();
			ioPasswordsList.addAll(m_productDefinition.getIOPasswords());

			LOG.info("installInstantOn",
					MESSAGES.getFormattedMessage("info.instanton.install", m_productDefinition));

			if (ioPasswordsList.size() == 0) {
				LOG.info(
						"installInstantOn",
						MESSAGES.getFormattedMessage("info.instanton.license.not.found",
								m_productDefinition, Integer.valueOf(0)));
			}

			// Collects the trimmed encrypted strings, not the decrypted License objects. The
			// worker therefore decrypts each matching string a second time when it adds it.
			List<String> ioPasswordsList1 = new ArrayList<String>();
			// The crypto type, symmetric key and common name are read once for the whole filter
			// loop. The add worker reads them again for each entry.
			int enableCryptoType = ConfigurationManager.getConfiguration(m_autopassGroup)
					.getAutopassJConfigData().getEnableAutoPassCryptoType();
			String secretKey = ConfigurationManager.getConfiguration(m_autopassGroup)
					.getAutopassJConfigData().getSymmetricKey();
			ConfigurationManager.getConfiguration(m_autopassGroup)
					.getAutopassJConfigData().getPublicCertificate();
			String commonName = ConfigurationManager.getConfiguration(m_autopassGroup)
					.getAutopassJConfigData().getCommonName();
			for (String str : ioPasswordsList) {

				str = str.trim();
				try {
					License lic = null;
					// Without a symmetric key (null or whitespace only) and with no common name,
					// the two-argument decrypt is used. If either is present, the four-argument
					// form receives both values. For example, a blank key with a common name set
					// still takes the four-argument path, passing the blank key along.
					if (StringUtils.isNullOrWhitespace(secretKey) && commonName == null) {
						lic = HPCrypto.decryptLicense(str, enableCryptoType);
					} else {
						lic = HPCrypto.decryptLicense(str, enableCryptoType,
								secretKey, commonName);
					}
					// The feature ID is compared as an int and the version with String.equals, so
					// the match is exact and case-sensitive. For example, a requested version
					// "1.0" does not match a license with version "1.0 " or "1.00".
					if (lic.getFeatureID() == argFeatureID
							&& lic.getFeatureVersion().equals(argFeatureVersion)) {
						ioPasswordsList1.add(str);
					}
				} catch (AutopassJException invalidLicenseException) {
					// Licenses that cannot be decrypted are skipped
				}
			}
			// When nothing matches, the method throws error 8209 instead of returning quietly.
			// This covers an empty password list, every entry failing to decrypt, and every entry
			// belonging to another feature.
			if (ioPasswordsList1.size() == 0) {
				throw new LicenseInstallException(8209,
						MESSAGES.getFormattedMessage("invalid.featureid.featureversion",
								Integer.valueOf(0)));
			}
			try {
				// Only the matching strings are installed, again with validation off and
				// secret-key creation on, so their rejections also land in licenseNotAdded.
				addLicense(ioPasswordsList1, false, true);
			} catch (LicenseStoreException licenseStoreException) {
				throw new LicenseInstallException(licenseStoreException.getAutopassJErrorDetails());
			}

			LOG.info("installInstantOn",
					MESSAGES.getFormattedMessage("info.instanton.install.done", m_productDefinition));

			if (m_configurationBean.getConfigurationManager()
					.isSecretKeySchedulerEnabled() && m_configurationBean.getSecretKeyStore().executor == null) {
				m_configurationBean.getSecretKeyStore().startSecKeyStoreScheduler();
			}
		} else {
			LOG.info("installInstantOn", MESSAGES.getMessage("info.instanton.not.allowed"));
		}
	}

	/**
	 * Method to get the Instant On license details.
	 * 
	 * @return the decrypted Instant On licenses
	 * @throws LicenseInstallException
	 *             the license install exception
	 */
	public List<License> getIOPasswordsDetails() throws LicenseInstallException {
		// Stays null when the definition is missing or Instant On is not allowed. Those cases fall
		// into the same 5997 error as an empty password list.
		List<String> ioPasswordsList = null;

		if (!NullUtils.isNull(m_productDefinition) && m_productDefinition.isIOAllowed()) {
			ioPasswordsList = m_productDefinition.getIOPasswords();

		}

		if (ioPasswordsList == null || ioPasswordsList.size() == 0) {
			throw new LicenseInstallException(5997,
					MESSAGES.getFormattedMessage("info.io.license.not.found", Integer.valueOf(0)));
		}
		License license = null;
		// Decrypts the Instant On passwords without storing anything. It returns the License
		// objects that survive the subscription device-ID filter and the special-character check;
		// the APSC, VUD and Consumable checks of the add workers are not applied here.
		List<License> addLicstoStore = new ArrayList<License>();
		List<String> licStrings = new ArrayList<String>();
		for (String theLicenseToAdd : ioPasswordsList) {
			theLicenseToAdd = theLicenseToAdd.trim();
			boolean isXML = true;
			// A fresh parser for each entry. If loading throws, the entry is treated as a single
			// encrypted license string.
			XMLParser xmlParser = new XMLParser();
			List<String> subLicenses = null;
			String tempDeviceID = "";
			try {
				xmlParser.loadXML(theLicenseToAdd);
				// Only a LicenseList root is expanded into its child elements. Any other
				// well-formed XML root is decrypted whole, just like a non-XML entry.
				if (xmlParser.isRootName(LicenseList.class.getSimpleName())) {
					subLicenses = xmlParser.getRootChildren();
				}
			} catch (Exception argException) {
				isXML = false;
			}
			ArrayList<License> licenseList = new ArrayList<License>();
			try {

				final int enableCryptoType = ConfigurationManager
						.getConfiguration(m_autopassGroup).getAutopassJConfigData()
						.getEnableAutoPassCryptoType();
				final String secretKey = ConfigurationManager.getConfiguration(m_autopassGroup)
						.getAutopassJConfigData().getSymmetricKey();
				ConfigurationManager.getConfiguration(m_autopassGroup)
						.getAutopassJConfigData().getPublicCertificate();
				final String commonName = ConfigurationManager.getConfiguration(m_autopassGroup)
						.getAutopassJConfigData().getCommonName();
				// All three conditions are needed for child-by-child decryption. A LicenseList
				// with no children falls back to decrypting the whole entry as one string.
				if (subLicenses != null && subLicenses.size() > 0 && isXML) {
					License licenseObj = null;
					// There is no per-child try here. One undecryptable child sends control to the
					// catch around the whole entry, which discards children already decrypted from
					// the same LicenseList and moves on to the next password.
					for (String license1 : subLicenses) {
						if (StringUtils.isNullOrWhitespace(secretKey) && commonName == null) {
							licenseObj = HPCrypto.decryptLicense(license1, enableCryptoType);
						} else {
							licenseObj = HPCrypto.decryptLicense(license1, enableCryptoType, secretKey,
									commonName);
						}
						licenseList.add(licenseObj);

					}

				} else {

					if (StringUtils.isNullOrWhitespace(secretKey) && commonName == null) {
						license = HPCrypto.decryptLicense(theLicenseToAdd, enableCryptoType);
					} else {
						license = HPCrypto.decryptLicense(theLicenseToAdd, enableCryptoType,
								secretKey, commonName);
					}
					licenseList.add(license);
				}
			} catch (AutopassJException e) {
				LOG.info("addLicense",
						MESSAGES.getFormattedMessage("info.license.not.decyptable", theLicenseToAdd));
				continue;
			}
			if (licenseList != null && licenseList.size() > 0) {
				for (License license1 : licenseList) {
					if (license1 != null) {
						// With subscriptions enabled, a license whose device ID is blank or "any"
						// after trimming is dropped without any record. For example, a device ID
						// of " ANY " trims to "ANY", matches "any" ignoring case, and is skipped.
						if (m_productDefinition.isSubscriptionEnabled()) {
							// check if feature is locked to ANY
							tempDeviceID = license1.getDeviceID();
							if (tempDeviceID.trim().equals("")
									|| tempDeviceID.trim().equalsIgnoreCase("any")) {
								/*
								 * Ignored License. License Locked to ANY not
								 * supported.
								 */
								continue;
							}
						}					
							
						// The special-character test is applied to the whole original entry, not
						// to the decrypted child. One offending character anywhere in a
						// LicenseList therefore drops all of its children.
						if  (!LicenseUtility.doesLicenseContainsSpecialChar(theLicenseToAdd)) {
							addLicstoStore.add(license1);
							licStrings.add(theLicenseToAdd);
						}
					}
				}
			}
		}
		// May be empty when every password was skipped. Only an absent or empty password list
		// raises 5997.
		return addLicstoStore;

	}

	/**
	 * Method to add license.
	 * 
	 * @param licenseList
	 *            the licenses
	 * @return integer
	 * @throws LicenseInstallException
	 *             the license install exception
	 */
	public int addLicenses(ArrayList<String> licenseList) throws LicenseInstallException {
		// Returns the count reported by the license store. It goes through the two-argument
		// addLicense with validation off and no secret keys, so refusals land in licenseNotAdded
		// rather than in the return value.
		int noOflicensesAdded = 0;
		try {
			// The whole list is formatted into the log message, so every license string passed in
			// appears in the info log.
			LOG.info("addLicenses", MESSAGES.getFormattedMessage("info.add.license", licenseList));
			noOflicensesAdded = addLicense(licenseList, false);
			LOG.info("addLicenses", MESSAGES.getMessage("info.add.license.done"));
			return noOflicensesAdded;

		} catch (NullPointerException nullPointerException) {
			// Only NullPointerException is translated here, into error 5907 carrying its text. A
			// LicenseInstallException from the worker passes through unchanged.
			throw new LicenseInstallException(
					5907,
					MESSAGES.getFormattedMessage("exception.install.license.failed",
							nullPointerException.toString()));
		}
	}
	
	/**
	 * Method to add license and get details.
	 * 
	 * @param licenseList
	 *            the licenses
	 * @param argLock
	 *            the lock
	 * @return AddLicenseResult
	 * @throws LicenseInstallException
	 *             the license install exception
	 */
	public AddLicenseResult addLicensesAndGetDetails(ArrayList<String> licenseList, Lock argLock) throws LicenseInstallException {
		AddLicenseResult addLicsResult = null;
		try {
			LOG.info("addLicenses", MESSAGES.getFormattedMessage("info.add.license", licenseList));
			// Validation is forced on and checked against the caller's lock. The lock-taking
			// details worker used here never creates secret keys.
			addLicsResult= addLicenseAndGetDetails(licenseList, true , argLock);
			LOG.info("addLicenses", MESSAGES.getMessage("info.add.license.done"));
			return addLicsResult;
		} catch (NullPointerException nullPointerException) {
			throw new LicenseInstallException(
					5907,
					MESSAGES.getFormattedMessage("exception.install.license.failed",
							nullPointerException.toString()));
		}
	}
	
	

	/**
	 * Method to add license and get details.
	 * 
	 * @param licenseList
	 *            the licenses
	 * @return AddLicenseResult
	 * @throws LicenseInstallException
	 *             the license install exception
	 */
	public AddLicenseResult addLicensesAndGetDetails(ArrayList<String> licenseList) throws LicenseInstallException {
		AddLicenseResult addLicsResult = null;
		try {
			LOG.info("addLicenses", MESSAGES.getFormattedMessage("info.add.license", licenseList));
			// Validation off and no lock. This reaches the three-argument details worker with
			// secret-key creation off, so every license that passes the filters is stored without
			// product or lock checks.
			addLicsResult= addLicenseAndGetDetails(licenseList,false);
			LOG.info("addLicenses", MESSAGES.getMessage("info.add.license.done"));
			return addLicsResult;
		} catch (NullPointerException nullPointerException) {
			nullPointerException.printStackTrace();
			throw new LicenseInstallException(
					5907,
					MESSAGES.getFormattedMessage("exception.install.license.failed",
							nullPointerException.toString()));
		}
	}

	/**
	 * Method to add licenses from a file.
	 * 
	 * @param argNewLicenseFilePath
	 *            the arg new license file path
	 * @param argLock
	 *            the lock
	 * @return integer
	 * @throws LicenseInstallException
	 *             the license install exception
	 */
	public int addLicensesFromFile(String argNewLicenseFilePath, Lock argLock) throws LicenseInstallException {
		int noOflicensesAdded = 0;

		// Rejected up front with error 2010, before anything is logged or opened.
		if (StringUtils.isNull(argNewLicenseFilePath)) {
			throw new LicenseInstallException(2010,
					MESSAGES.getMessage("exception.install.file.is.null"));
		}

		LOG.info("addLicensesFromFile",
				MESSAGES.getFormattedMessage("info.add.license", argNewLicenseFilePath));

		File theNewLicenseFile = new File(argNewLicenseFilePath);

		// A file that FileUtils reports as missing is also error 2010. The message carries its
		// canonical path so relative paths show where the lookup went.
		if (!FileUtils.checkIfFileExists(theNewLicenseFile)) {
			throw new LicenseInstallException(2010,
					MESSAGES.getFormattedMessage("exception.install.file.not.exists",
							FileUtils.getCanonicalPath(theNewLicenseFile)));
		}
		try {
			ArrayList<String> licenseList = new ArrayList<String>();
			// XML is tried first. Any exception while loading marks the file as plain text instead
			// of failing the call.
			boolean isXML = true;
			XMLParser xmlParser = new XMLParser();
			try {
				xmlParser.loadXML(theNewLicenseFile);
			} catch (Exception argException) {
				isXML = false;
			}
			if (isXML) {
				// Each recognised root is unmarshalled into typed objects and marshalled back to
				// one XML string per license, so the worker receives every license as its own
				// string whatever the file's shape. A well-formed file with any other root adds
				// nothing, and the worker's 5997 error for the empty list is then rewrapped as
				// 5907 by the outer catch.
				if (xmlParser.isRootName("LicenseList")) {
					LicenseList hpLicenseListType = (LicenseList) UnMarshallerFactory
							.getLicenseListUnMarshaller().unmarshal(theNewLicenseFile);
					// The list's children come in file order. Each one is written to its own
					// StringWriter using the marshaller that matches its exact class.
					for (Object lic : hpLicenseListType.getHPLicenseOrRawLicense()) {
						StringWriter wr = new StringWriter();
						if (lic.getClass().equals(HPLicenseType.class)) {
							MarshallerFactory.getHPLicenseMarshaller().marshal(lic, wr);
						} else if (lic.getClass().equals(RawLicenseType.class)) {
							MarshallerFactory.getRawLicenseMarshaller().marshal(lic, wr);
						}
						licenseList.add(wr.toString());
					}
				} else if (xmlParser.isRootName("HPLicense")) {
					HPLicenseType hpLicenseType = (HPLicenseType) UnMarshallerFactory
							.getHPLicenseUnMarshaller().unmarshal(theNewLicenseFile);
					StringWriter wr = new StringWriter();
					MarshallerFactory.getHPLicenseMarshaller().marshal(hpLicenseType, wr);
					licenseList.add(wr.toString());
				} else if (xmlParser.isRootName("RawLicense")) {
					RawLicenseType rawLicenseType = (RawLicenseType) UnMarshallerFactory
							.getRawLicenseUnMarshaller().unmarshal(theNewLicenseFile);
					StringWriter wr = new StringWriter();
					MarshallerFactory.getRawLicenseMarshaller().marshal(rawLicenseType, wr);
					licenseList.add(wr.toString());
				}
			} else {
				FileInputStream fileInputStream = null;
				InputStreamReader inputStreamReader = null;
				BufferedReader bufferedReader = null;
				String readLine = null;
				try {
					fileInputStream = new FileInputStream(theNewLicenseFile);
					inputStreamReader = new InputStreamReader(fileInputStream);
					bufferedReader = new BufferedReader(inputStreamReader);
					// Reads until readLine returns null. Lines starting with '#' or '!' and lines
					// that are blank after trimming are skipped; the others are kept untrimmed,
					// because the worker trims each entry. For example, the lines "# note", "   "
					// and "ABC 123" yield the single entry "ABC 123".
					while (!StringUtils.isNull(readLine = bufferedReader.readLine())) {
						if (!readLine.startsWith("#") && !readLine.startsWith("!")
								&& !readLine.trim().equals("")) {
							licenseList.add(readLine);
						}
					}
					// A text file whose kept lines mention any of the three XML element names is
					// taken to be XML that failed to parse, and is rejected with 8026 instead of
					// being decrypted line by line. The test searches the list's toString, so the
					// name appearing inside any single line is enough. The outer catch turns the
					// 8026 into 5907.
					if (licenseList.toString().contains("LicenseList")
							|| licenseList.toString().contains("RawLicense")
							|| licenseList.toString().contains("HPLicense")) {
						String message = MESSAGES
								.getMessage("exception.license.licenseFile.xml.parse.operation.failed");
						LOG.error("unmarshal ", message, "");
						throw new LicenseInstallException(8026,
								message);
					} else {
						LOG.info("addLicensesFromFile",
								MESSAGES.getMessage("info.add.license.done"));
					}
				} catch (NullPointerException nullPointerException) {
					// Each read failure becomes 5907 carrying the original exception's text. Like
					// every exception in this block, it is wrapped once more by the outer catch.
					throw new LicenseInstallException(
							5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",
									nullPointerException.toString()));
				} catch (FileNotFoundException fileNotFoundException) {
					throw new LicenseInstallException(
							5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",
									fileNotFoundException.toString()));
				} catch (UnsupportedEncodingException unsupportedEncodingException) {
					throw new LicenseInstallException(
							5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",
									unsupportedEncodingException.toString()));
				} catch (IOException ioException) {
					throw new LicenseInstallException(
							5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",
									ioException.toString()));
				} finally {
					// Close the BufferReader
					if (!NullUtils.isNull(bufferedReader)) {
						// The reader chain is closed from the outermost wrapper inward. A failing
						// close throws 5907 from the finally block, and that replaces any
						// exception already on its way out.
						try {
							bufferedReader.close();
						} catch (IOException e) {
							throw new LicenseInstallException(
									5907,
									MESSAGES.getFormattedMessage("exception.install.license.failed",
											e.toString()));
						}
					}
					// Close the InputStreamReader
					if (!NullUtils.isNull(inputStreamReader)) {
						try {
							inputStreamReader.close();
						} catch (IOException e) {
							throw new LicenseInstallException(
									5907,
									MESSAGES.getFormattedMessage("exception.install.license.failed",
											e.toString()));
						}
					}
					// Close the stream
					if (!NullUtils.isNull(fileInputStream)) {
						try {
							fileInputStream.close();
						} catch (IOException e) {
							throw new LicenseInstallException(
									5907,
									MESSAGES.getFormattedMessage("exception.install.license.failed",
											e.toString()));
						}
					}
				}
			}
			// Goes through the lock-taking overload. It validates every license against argLock,
			// never creates secret keys, and records refusals in licenseNotAdded.
			noOflicensesAdded = addLicense(licenseList , argLock);
			return noOflicensesAdded;

		} catch (Exception argException) {
			// Every failure in the block is re-thrown as 5907 with only the original message text,
			// so the more specific code is lost. This includes the 2010-free parser, reader and
			// worker errors, and the 8026 and 5997 install exceptions.
			throw new LicenseInstallException(
					5907,
					MESSAGES.getFormattedMessage("exception.install.license.failed",
							argException.getMessage()));
		}
	}
	
	/**
	 * Parses the file the same way as the lock-taking overload. Here the flag chooses validation
	 * in the three-argument worker, which also checks each license against the store's blacklist
	 * and builds its own lock. The outer handler wraps failures with the exception's toString
	 * rather than its message.
	 */
	public int addLicensesFromFile(String argNewLicenseFilePath, boolean argValidate) throws LicenseInstallException {
		int noOflicensesAdded = 0;

		if (StringUtils.isNull(argNewLicenseFilePath)) {
			throw new LicenseInstallException(2010,
					MESSAGES.getMessage("exception.install.file.is.null"));
		}

		LOG.info("addLicensesFromFile",
				MESSAGES.getFormattedMessage("info.add.license", argNewLicenseFilePath));

		File theNewLicenseFile = new File(argNewLicenseFilePath);

		if (!FileUtils.checkIfFileExists(theNewLicenseFile)) {
			throw new LicenseInstallException(2010,
					MESSAGES.getFormattedMessage("exception.install.file.not.exists",
							FileUtils.getCanonicalPath(theNewLicenseFile)));
		}
		try {
			ArrayList<String> licenseList = new ArrayList<String>();
			boolean isXML = true;
			XMLParser xmlParser = new XMLParser();
			try {
				// As above, any load failure switches the file to the line-reading branch instead
				// of aborting.
				xmlParser.loadXML(theNewLicenseFile);
			} catch (Exception argException) {
				isXML = false;
			}
			if (isXML) {
				// The recognised roots and their remarshalling match the lock-taking overload. Any
				// other root leaves the list empty, which ends in 5907.
				if (xmlParser.isRootName("LicenseList")) {
					LicenseList hpLicenseListType = (LicenseList) UnMarshallerFactory
							.getLicenseListUnMarshaller().unmarshal(theNewLicenseFile);
					for (Object lic : hpLicenseListType.getHPLicenseOrRawLicense()) {
						StringWriter wr = new StringWriter();
						if (lic.getClass().equals(HPLicenseType.class)) {
							MarshallerFactory.getHPLicenseMarshaller().marshal(lic, wr);
						} else if (lic.getClass().equals(RawLicenseType.class)) {
							MarshallerFactory.getRawLicenseMarshaller().marshal(lic, wr);
						}
						licenseList.add(wr.toString());
					}
				} else if (xmlParser.isRootName("HPLicense")) {
					HPLicenseType hpLicenseType = (HPLicenseType) UnMarshallerFactory
							.getHPLicenseUnMarshaller().unmarshal(theNewLicenseFile);
					StringWriter wr = new StringWriter();
					MarshallerFactory.getHPLicenseMarshaller().marshal(hpLicenseType, wr);
					licenseList.add(wr.toString());
				} else if (xmlParser.isRootName("RawLicense")) {
					RawLicenseType rawLicenseType = (RawLicenseType) UnMarshallerFactory
							.getRawLicenseUnMarshaller().unmarshal(theNewLicenseFile);
					StringWriter wr = new StringWriter();
					MarshallerFactory.getRawLicenseMarshaller().marshal(rawLicenseType, wr);
					licenseList.add(wr.toString());
				}
			} else {
				FileInputStream fileInputStream = null;
				InputStreamReader inputStreamReader = null;
				BufferedReader bufferedReader = null;
				String readLine = null;
				try {
					fileInputStream = new FileInputStream(theNewLicenseFile);
					inputStreamReader = new InputStreamReader(fileInputStream);
					bufferedReader = new BufferedReader(inputStreamReader);
					// Comment lines starting with '#' or '!' and blank lines are skipped; every
					// other line becomes one candidate license string.
					while (!StringUtils.isNull(readLine = bufferedReader.readLine())) {
						if (!readLine.startsWith("#") && !readLine.startsWith("!")
								&& !readLine.trim().equals("")) {
							licenseList.add(readLine);
						}
					}
					// The same 8026 rejection for text that names one of the XML element names.
					// The outer handler then reports it as 5907.
					if (licenseList.toString().contains("LicenseList")
							|| licenseList.toString().contains("RawLicense")
							|| licenseList.toString().contains("HPLicense")) {
						String message = MESSAGES
								.getMessage("exception.license.licenseFile.xml.parse.operation.failed");
						LOG.error("unmarshal ", message, "");
						throw new LicenseInstallException(8026,
								message);
					} else {
						LOG.info("addLicensesFromFile",
								MESSAGES.getMessage("info.add.license.done"));
					}
				} catch (NullPointerException nullPointerException) {
					throw new LicenseInstallException(
							5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",
									nullPointerException.toString()));
				} catch (FileNotFoundException fileNotFoundException) {
					throw new LicenseInstallException(
							5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",
									fileNotFoundException.toString()));
				} catch (UnsupportedEncodingException unsupportedEncodingException) {
					throw new LicenseInstallException(
							5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",
									unsupportedEncodingException.toString()));
				} catch (IOException ioException) {
					throw new LicenseInstallException(
							5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",
									ioException.toString()));
				} finally {
					// Close the BufferReader
					if (!NullUtils.isNull(bufferedReader)) {
						// A failing close throws from the finally block and replaces any exception
						// already raised while reading.
						try {
							bufferedReader.close();
						} catch (IOException e) {
							throw new LicenseInstallException(
									5907,
									MESSAGES.getFormattedMessage("exception.install.license.failed",
											e.toString()));
						}
					}
					// Close the InputStreamReader
					if (!NullUtils.isNull(inputStreamReader)) {
						try {
							inputStreamReader.close();
						} catch (IOException e) {
							throw new LicenseInstallException(
									5907,
									MESSAGES.getFormattedMessage("exception.install.license.failed",
											e.toString()));
						}
					}
					// Close the stream
					if (!NullUtils.isNull(fileInputStream)) {
						try {
							fileInputStream.close();
						} catch (IOException e) {
							throw new LicenseInstallException(
									5907,
									MESSAGES.getFormattedMessage("exception.install.license.failed",
											e.toString()));
						}
					}
				}
			}
			// Reaches the three-argument worker with secret-key creation off. When argValidate is
			// true, each license must be absent from the store's blacklist and pass
			// validateLicense before it is stored.
			noOflicensesAdded = addLicense(licenseList,argValidate);
			return noOflicensesAdded;

		} catch (Exception argException) {
			// Failures are reported as 5907 with the exception's toString, which includes its
			// class name.
			throw new LicenseInstallException(
					5907,
					MESSAGES.getFormattedMessage("exception.install.license.failed",
							argException.toString()));
		}
	}
	
	/**
	 * Parses the file like the other file methods but returns an AddLicenseResult. With
	 * argValidate off it goes through the three-argument details worker, which records every
	 * rejection in the result rather than in licenseNotAdded.
	 */
	public AddLicenseResult addLicenseFromFileAndGetDetails(String argNewLicenseFilePath,
			boolean argValidate) throws LicenseInstallException {
		AddLicenseResult addLicenseResult = null;

		if (StringUtils.isNull(argNewLicenseFilePath)) {
			throw new LicenseInstallException(2010,
					MESSAGES.getMessage("exception.install.file.is.null"));
		}

		LOG.info("addLicensesFromFile",
				MESSAGES.getFormattedMessage("info.add.license", argNewLicenseFilePath));

		File theNewLicenseFile = new File(argNewLicenseFilePath);

		if (!FileUtils.checkIfFileExists(theNewLicenseFile)) {
			throw new LicenseInstallException(2010,
					MESSAGES.getFormattedMessage("exception.install.file.not.exists",
							FileUtils.getCanonicalPath(theNewLicenseFile)));
		}
		try {
			ArrayList<String> licenseList = new ArrayList<String>();
			boolean isXML = true;
			XMLParser xmlParser = new XMLParser();
			try {
				// Any exception while loading makes the file go through the line-reading branch.
				xmlParser.loadXML(theNewLicenseFile);
			} catch (Exception argException) {
				isXML = false;
			}
			if (isXML) {
				// Each supported root is remarshalled into one XML string per license. An
				// unrecognised root leaves the list empty, so the worker's 5997 comes back to the
				// caller as 5907.
				if (xmlParser.isRootName("LicenseList")) {
					LicenseList hpLicenseListType = (LicenseList) UnMarshallerFactory
							.getLicenseListUnMarshaller().unmarshal(theNewLicenseFile);
					for (Object lic : hpLicenseListType.getHPLicenseOrRawLicense()) {
						StringWriter wr = new StringWriter();
						if (lic.getClass().equals(HPLicenseType.class)) {
							MarshallerFactory.getHPLicenseMarshaller().marshal(lic, wr);
						} else if (lic.getClass().equals(RawLicenseType.class)) {
							MarshallerFactory.getRawLicenseMarshaller().marshal(lic, wr);
						}
						licenseList.add(wr.toString());
					}
				} else if (xmlParser.isRootName("HPLicense")) {
					HPLicenseType hpLicenseType = (HPLicenseType) UnMarshallerFactory
							.getHPLicenseUnMarshaller().unmarshal(theNewLicenseFile);
					StringWriter wr = new StringWriter();
					MarshallerFactory.getHPLicenseMarshaller().marshal(hpLicenseType, wr);
					licenseList.add(wr.toString());
				} else if (xmlParser.isRootName("RawLicense")) {
					RawLicenseType rawLicenseType = (RawLicenseType) UnMarshallerFactory
							.getRawLicenseUnMarshaller().unmarshal(theNewLicenseFile);
					StringWriter wr = new StringWriter();
					MarshallerFactory.getRawLicenseMarshaller().marshal(rawLicenseType, wr);
					licenseList.add(wr.toString());
				}
			} else {
				FileInputStream fileInputStream = null;
				InputStreamReader inputStreamReader = null;
				BufferedReader bufferedReader = null;
				String readLine = null;
				try {
					fileInputStream = new FileInputStream(theNewLicenseFile);
					inputStreamReader = new InputStreamReader(fileInputStream);
					bufferedReader = new BufferedReader(inputStreamReader);
					// Keeps each non-comment, non-blank line as one entry, untrimmed.
					while (!StringUtils.isNull(readLine = bufferedReader.readLine())) {
						if (!readLine.startsWith("#") && !readLine.startsWith("!")
								&& !readLine.trim().equals("")) {
							licenseList.add(readLine);
						}
					}
					// Rejected with 8026 when the text lines name a license XML element. This is
					// rewrapped as 5907 by the outer handler.
					if (licenseList.toString().contains("LicenseList")
							|| licenseList.toString().contains("RawLicense")
							|| licenseList.toString().contains("HPLicense")) {
						String message = MESSAGES
								.getMessage("exception.license.licenseFile.xml.parse.operation.failed");
						LOG.error("unmarshal ", message, "");
						throw new LicenseInstallException(8026,
								message);
					} else {
						LOG.info("addLicensesFromFile",
								MESSAGES.getMessage("info.add.license.done"));
					}
				} catch (NullPointerException nullPointerException) {
					throw new LicenseInstallException(
							5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",
									nullPointerException.toString()));
				} catch (FileNotFoundException fileNotFoundException) {
					throw new LicenseInstallException(
							5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",
									fileNotFoundException.toString()));
				} catch (UnsupportedEncodingException unsupportedEncodingException) {
					throw new LicenseInstallException(
							5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",
									unsupportedEncodingException.toString()));
				} catch (IOException ioException) {
					throw new LicenseInstallException(
							5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",
									ioException.toString()));
				} finally {
					// Close the BufferReader
					if (!NullUtils.isNull(bufferedReader)) {
						try {
							bufferedReader.close();
						} catch (IOException e) {
							throw new LicenseInstallException(
									5907,
									MESSAGES.getFormattedMessage("exception.install.license.failed",
											e.toString()));
						}
					}
					// Close the InputStreamReader
					if (!NullUtils.isNull(inputStreamReader)) {
						try {
							inputStreamReader.close();
						} catch (IOException e) {
							throw new LicenseInstallException(
									5907,
									MESSAGES.getFormattedMessage("exception.install.license.failed",
											e.toString()));
						}
					}
					// Close the stream
					if (!NullUtils.isNull(fileInputStream)) {
						try {
							fileInputStream.close();
						} catch (IOException e) {
							throw new LicenseInstallException(
									5907,
									MESSAGES.getFormattedMessage("exception.install.license.failed",
											e.toString()));
						}
					}
				}
			}
			
			// Validation, when on, uses the no-lock path in the details worker. Decryption there
			// always honours the configured symmetric key and common name.
			addLicenseResult =  addLicenseAndGetDetails(licenseList, argValidate);
			return addLicenseResult;

		} catch (Exception argException) {
			throw new LicenseInstallException(
					5907,
					MESSAGES.getFormattedMessage("exception.install.license.failed",
							argException.toString()));
		}
	}
	
	/**
	 * Lock-taking variant whose result comes from the four-argument details worker. With
	 * argValidate set, licenses are validated against argLock. With it off, every license is
	 * decrypted with the two-argument call whatever key or common name is configured.
	 */
	public AddLicenseResult addLicenseFromFileAndGetDetails(String argNewLicenseFilePath,
			boolean argValidate, Lock argLock) throws LicenseInstallException {
		AddLicenseResult addLicenseResult = null;

		if (StringUtils.isNull(argNewLicenseFilePath)) {
			throw new LicenseInstallException(2010,
					MESSAGES.getMessage("exception.install.file.is.null"));
		}

		LOG.info("addLicensesFromFile",
				MESSAGES.getFormattedMessage("info.add.license", argNewLicenseFilePath));

		File theNewLicenseFile = new File(argNewLicenseFilePath);

		if (!FileUtils.checkIfFileExists(theNewLicenseFile)) {
			throw new LicenseInstallException(2010,
					MESSAGES.getFormattedMessage("exception.install.file.not.exists",
							FileUtils.getCanonicalPath(theNewLicenseFile)));
		}
		try {
			ArrayList<String> licenseList = new ArrayList<String>();
			boolean isXML = true;
			XMLParser xmlParser = new XMLParser();
			try {
				// As in the other file methods, a load failure only switches to line reading.
				xmlParser.loadXML(theNewLicenseFile);
			} catch (Exception argException) {
				isXML = false;
			}
			if (isXML) {
				// Same root handling: LicenseList children, a single HPLicense or a single
				// RawLicense each become one string per license.
				if (xmlParser.isRootName("LicenseList")) {
					LicenseList hpLicenseListType = (LicenseList) UnMarshallerFactory
							.getLicenseListUnMarshaller().unmarshal(theNewLicenseFile);
					for (Object lic : hpLicenseListType.getHPLicenseOrRawLicense()) {
						StringWriter wr = new StringWriter();
						if (lic.getClass().equals(HPLicenseType.class)) {
							MarshallerFactory.getHPLicenseMarshaller().marshal(lic, wr);
						} else if (lic.getClass().equals(RawLicenseType.class)) {
							MarshallerFactory.getRawLicenseMarshaller().marshal(lic, wr);
						}
						licenseList.add(wr.toString());
					}
				} else if (xmlParser.isRootName("HPLicense")) {
					HPLicenseType hpLicenseType = (HPLicenseType) UnMarshallerFactory
							.getHPLicenseUnMarshaller().unmarshal(theNewLicenseFile);
					StringWriter wr = new StringWriter();
					MarshallerFactory.getHPLicenseMarshaller().marshal(hpLicenseType, wr);
					licenseList.add(wr.toString());
				} else if (xmlParser.isRootName("RawLicense")) {
					RawLicenseType rawLicenseType = (RawLicenseType) UnMarshallerFactory
							.getRawLicenseUnMarshaller().unmarshal(theNewLicenseFile);
					StringWriter wr = new StringWriter();
					MarshallerFactory.getRawLicenseMarshaller().marshal(rawLicenseType, wr);
					licenseList.add(wr.toString());
				}
			} else {
				FileInputStream fileInputStream = null;
				InputStreamReader inputStreamReader = null;
				BufferedReader bufferedReader = null;
				String readLine = null;
				try {
					fileInputStream = new FileInputStream(theNewLicenseFile);
					inputStreamReader = new InputStreamReader(fileInputStream);
					bufferedReader = new BufferedReader(inputStreamReader);
					// Line filtering matches the other readers: '#' or '!' prefixes and blank
					// lines are ignored.
					while (!StringUtils.isNull(readLine = bufferedReader.readLine())) {
						if (!readLine.startsWith("#") && !readLine.startsWith("!")
								&& !readLine.trim().equals("")) {
							licenseList.add(readLine);
						}
					}
					// Text lines naming a license XML element give 8026, which becomes 5907 when
					// it leaves the method.
					if (licenseList.toString().contains("LicenseList")
							|| licenseList.toString().contains("RawLicense")
							|| licenseList.toString().contains("HPLicense")) {
						String message = MESSAGES
								.getMessage("exception.license.licenseFile.xml.parse.operation.failed");
						LOG.error("unmarshal ", message, "");
						throw new LicenseInstallException(8026,
								message);
					} else {
						LOG.info("addLicensesFromFile",
								MESSAGES.getMessage("info.add.license.done"));
					}
				} catch (NullPointerException nullPointerException) {
					throw new LicenseInstallException(
							5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",
									nullPointerException.toString()));
				} catch (FileNotFoundException fileNotFoundException) {
					throw new LicenseInstallException(
							5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",
									fileNotFoundException.toString()));
				} catch (UnsupportedEncodingException unsupportedEncodingException) {
					throw new LicenseInstallException(
							5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",
									unsupportedEncodingException.toString()));
				} catch (IOException ioException) {
					throw new LicenseInstallException(
							5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",
									ioException.toString()));
				} finally {
					// Close the BufferReader
					if (!NullUtils.isNull(bufferedReader)) {
						try {
							bufferedReader.close();
						} catch (IOException e) {
							throw new LicenseInstallException(
									5907,
									MESSAGES.getFormattedMessage("exception.install.license.failed",
											e.toString()));
						}
					}
					// Close the InputStreamReader
					if (!NullUtils.isNull(inputStreamReader)) {
						try {
							inputStreamReader.close();
						} catch (IOException e) {
							throw new LicenseInstallException(
									5907,
									MESSAGES.getFormattedMessage("exception.install.license.failed",
											e.toString()));
						}
					}
					// Close the stream
					if (!NullUtils.isNull(fileInputStream)) {
						try {
							fileInputStream.close();
						} catch (IOException e) {
							throw new LicenseInstallException(
									5907,
									MESSAGES.getFormattedMessage("exception.install.license.failed",
											e.toString()));
						}
					}
				}
			}
			
			// Any LicenseInstallException from the worker, including the empty-list 5997, is
			// caught below and re-thrown as 5907.
			addLicenseResult =  addLicenseAndGetDetails(licenseList, argValidate, argLock);
			return addLicenseResult;

		} catch (Exception argException) {
			throw new LicenseInstallException(
					5907,
					MESSAGES.getFormattedMessage("exception.install.license.failed",
							argException.toString()));
		}
	}

	/**
	 * Method to take a licenses back up.
	 * 
	 * @param argBackUpLicenseFilePath
	 *            the arg back up license file path
	 * @param argOverWrite
	 *            the arg over write
	 * @throws LicenseInstallException
	 *             the license install exception
	 * @throws LicenseStoreException
	 */
	public void backUpLicenseFile(String argBackUpLicenseFilePath, boolean argOverWrite)
			throws LicenseInstallException, LicenseStoreException {
		// A missing path is error 2010 before any file is touched.
		if (StringUtils.isNull(argBackUpLicenseFilePath)) {
			throw new LicenseInstallException(2010,
					MESSAGES.getMessage("exception.backup.file.is.null"));
		}

		File theBackUpLicenseFile = new File(argBackUpLicenseFilePath);

		try {
			// createNewFile returns true only when it created the file just now. Only then are
			// write permissions widened, so an existing backup file keeps its current permissions.
			if (theBackUpLicenseFile.createNewFile()) {
				// Writing the Backup path for all Users.
				try{
					FileUtils.setWritePermission(argBackUpLicenseFilePath);
				}catch(Exception argException){
					// A permission failure aborts with 2010 before any license is written. The
					// newly created file stays on disk, empty.
					throw new LicenseInstallException(
							2010,
							"Failed to set Write prermission for all users .File name:- "
									+ argBackUpLicenseFilePath);
				}

			}

			LOG.info("backUpLicenseFile",
					MESSAGES.getFormattedMessage("info.backup.license", theBackUpLicenseFile));

			// Inside backUpLicense the overwrite flag is inverted into FileWriter's append flag.
			backUpLicense(theBackUpLicenseFile, argOverWrite);

			LOG.info("backUpLicenseFile", MESSAGES.getMessage("info.backup.license.done"));
		} catch (IOException ie) {
			// Only an IOException from createNewFile arrives here, reported as 2010 with the
			// canonical path. Write and close failures inside backUpLicense use 5983 and pass
			// through.
			throw new LicenseInstallException(2010,
					MESSAGES.getFormattedMessage("exception.backup.file.not.exists",
							FileUtils.getCanonicalPath(theBackUpLicenseFile)));
		}
	}

	/**
	 * Method to add a license using the internal structures.
	 * 
	 * @param argLicenseList
	 *            the argLicenses
	 * @param argLock the argLock
	 * @return integer
	 * @throws LicenseInstallException
	 *             the license install exception
	 */
	private int addLicense(List<String> argLicenseList, Lock argLock) throws LicenseInstallException {
		int noOflicensesAdded = 0;
		try {
			// Validation on against the caller's lock, secret-key creation off. Refusals are
			// recorded in licenseNotAdded.
			noOflicensesAdded = addLicense(argLicenseList, true, false, argLock); 
		} catch (LicenseStoreException licenseStoreException) {
			// The store exception's details are carried over unchanged into the install exception.
			throw new LicenseInstallException(licenseStoreException.getAutopassJErrorDetails());
		}
		return noOflicensesAdded;
	}

	/**
	 * Method to add a license using the internal structures.
	 * 
	 * @param argLicenseList
	 *            the list of argLicenses
	 * @param argValidate
	 *            the argValidate
	 * @return integer
	 * @throws LicenseInstallException
	 *             the license install exception
	 */
	private int addLicense(List<String> argLicenseList, boolean argValidate)
			throws LicenseInstallException {
		int noOflicensesAdded = 0;
		try {
			// Routes to the three-argument worker with secret-key creation off. Validation, when
			// on, includes the store blacklist check.
			noOflicensesAdded = addLicense(argLicenseList, argValidate, false);
		} catch (LicenseStoreException licenseStoreException) {
			throw new LicenseInstallException(licenseStoreException.getAutopassJErrorDetails());
		}
		return noOflicensesAdded;
	}

	/**
	 * Method to add a license and get details using the internal structures.
	 * 
	 * @param argLicenseList
	 *            the list of argLicenses
	 * @param argValidate
	 *            the argValidate
	 * @param argLock
	 *            the lock
	 * @return AddLicenseResult
	 * @throws LicenseInstallException
	 *             the license install exception
	 */
	private AddLicenseResult addLicenseAndGetDetails(List<String> argLicenseList, boolean argValidate , Lock argLock)
			throws LicenseInstallException {
		AddLicenseResult addedLics = null;
		try {
			// Secret-key creation off. The four-argument details worker uses argLock when
			// validation is on.
			addedLics = addLicenseAndGetDetails(argLicenseList, argValidate, false, argLock);
		} catch (LicenseStoreException licenseStoreException) {
			licenseStoreException.printStackTrace();
			// Store failures keep their original error details when rewrapped.
			throw new LicenseInstallException(licenseStoreException.getAutopassJErrorDetails());
		}
		return addedLics;
	}
	
	/**
	 * Method to add a license and get details using the internal structures.
	 * 
	 * @param argLicenseList
	 *            the list of argLicenses
	 * @param argValidate
	 *            the argValidate
	 * @return AddLicenseResult
	 * @throws LicenseInstallException
	 *             the license install exception
	 */
	private AddLicenseResult addLicenseAndGetDetails(List<String> argLicenseList, boolean argValidate)
			throws LicenseInstallException {
		AddLicenseResult addedLics = null;
		try {
			// Reaches the three-argument details worker with secret-key creation off.
			addedLics = addLicenseAndGetDetails(argLicenseList, argValidate, false);
		} catch (LicenseStoreException licenseStoreException) {
			throw new LicenseInstallException(licenseStoreException.getAutopassJErrorDetails());
		}
		return addedLics;
	}


	/**
	 * Method to actually add the Licenses from the List.
	 * 
	 * @param argLicenseList
	 *            the arg license list
	 * @param argValidation
	 *            the arg validation
	 * @return integer
	 * @throws LicenseInstallException
	 *             the license install exception
	 * @throws LicenseValidationException
	 *             the license validation exception
	 */
	private int addLicense(List<String> argLicenseList, boolean argValidation, boolean argSecretKey, Lock argLock)
			throws LicenseInstallException, LicenseValidationException {
		License license = null;
		// addLicstoStore collects the licenses for the single store call at the end. licStrings is
		// the duplicate guard consulted through doesListContainsLicense, so a license equal to one
		// already accepted earlier in the same call is skipped. In this worker both lists receive
		// the same objects.
		ArrayList<License> addLicstoStore = new ArrayList<License>();
		ArrayList<License> licStrings = new ArrayList<License>();
		// An empty input fails at once with 5997, before anything is logged, decrypted or stored.
		if (argLicenseList.isEmpty()) {
			throw new LicenseInstallException(5997,
					MESSAGES.getFormattedMessage("info.install.license.not.found",
							Integer.valueOf(0)));
		}
		LOG.info("addLicense", MESSAGES.getMessage("info.add.license.store"));
		for (String theLicenseToAdd : argLicenseList) {
			// Trimming first keeps whitespace around file lines from affecting XML detection or
			// decryption.
			theLicenseToAdd = theLicenseToAdd.trim();
			ArrayList<License> licenseList = new ArrayList<License>();
			boolean isXML = true;
			XMLParser xmlParser = new XMLParser();
			List<String> subLicenses = null;
			try {
				// Loading a non-XML string throws, which is the expected signal for a single
				// encrypted license.
				xmlParser.loadXML(theLicenseToAdd);
				if (xmlParser.isRootName(LicenseList.class.getSimpleName())) {
					subLicenses = xmlParser.getRootChildren();
				}
			} catch (Exception argException) {
				isXML = false;
			}
			try {

				// The crypto type, symmetric key and common name are read from the group
				// configuration again for each entry.
				final int cryptoType = ConfigurationManager
						.getConfiguration(m_autopassGroup).getAutopassJConfigData()
						.getEnableAutoPassCryptoType();
				final String secretKey = ConfigurationManager.getConfiguration(m_autopassGroup)
						.getAutopassJConfigData().getSymmetricKey();
				ConfigurationManager.getConfiguration(m_autopassGroup)
						.getAutopassJConfigData().getPublicCertificate();
				final String commonName = ConfigurationManager.getConfiguration(m_autopassGroup)
						.getAutopassJConfigData().getCommonName();

				// Inside a LicenseList each child has its own try. A bad child is logged and
				// skipped while its siblings are still processed.
				if (subLicenses != null && subLicenses.size() > 0 && isXML) {
					License licenseObj = null;
					for (String license1 : subLicenses) {
						try {
							if (StringUtils.isNullOrWhitespace(secretKey) && commonName == null) {
								licenseObj = HPCrypto.decryptLicense(license1, cryptoType);
							} else {
								licenseObj = HPCrypto.decryptLicense(license1, cryptoType, secretKey,
										commonName);
							}
							licenseList.add(licenseObj);
						}
						catch (InvalidLicenseException e) {
							// The log names the whole entry, not the child that failed.
							LOG.info("addLicense",
									MESSAGES.getFormattedMessage("info.license.not.decyptable",
											theLicenseToAdd));

						} catch (CryptoException e) {
							LOG.info("addLicense",
									MESSAGES.getFormattedMessage("info.license.not.decyptable",
											theLicenseToAdd));
						}
					}

				} else {

					// Same key rule as elsewhere: a blank key with no common name selects the
					// two-argument decrypt, and anything else passes both values.
					if (StringUtils.isNullOrWhitespace(secretKey) && commonName == null) {
						license = HPCrypto.decryptLicense(theLicenseToAdd, cryptoType);
					} else {
						license = HPCrypto.decryptLicense(theLicenseToAdd, cryptoType, secretKey,
								commonName);
					}
					licenseList.add(license);
				}
			} 
			catch (InvalidLicenseException e) {
				// A plain entry that fails decryption is logged and skipped. Only these two
				// exception types are handled; others leave the method.
				LOG.info("addLicense",
						MESSAGES.getFormattedMessage("info.license.not.decyptable", theLicenseToAdd));
				continue;
			} catch (CryptoException e) {
				LOG.info("addLicense",
						MESSAGES.getFormattedMessage("info.license.not.decyptable", theLicenseToAdd));
				continue;
			}

			if (licenseList.size() > 0) {
				for (License license1 : licenseList) {
					// If license is null continue
					if (license1 != null) {
						// The subscription filter drops a blank or "any" device ID without adding
						// anything to licenseNotAdded.
						if (m_productDefinition.isSubscriptionEnabled()) {
							// check if feature is locked to ANY
							String tempDeviceID = license1.getDeviceID();
							if (tempDeviceID.trim().equals("")
									|| tempDeviceID.trim().equalsIgnoreCase("any")) {
								/*
								 * Ignored License. License Locked to ANY not
								 * supported.
								 */
								continue;
							}
						}	
						
						/*
						 * Reject APSC generated licenses unless the configuration
						 * allows them.
						 */
						if (license1.isApscGenerated()
								&& !ConfigurationManager.getConfiguration(m_autopassGroup)
										.getConfigurationManager().allowAPSCLickeys()) {
							// An APSC-generated license is refused unless allowAPSCLickeys is set.
							// The refusal is logged together with the raw license and recorded in
							// licenseNotAdded under code 8021 instead of being thrown, so the rest
							// of the batch continues.
							LOG.info("LicenseFactory.getLicenses",
									MESSAGES.getMessage("info.license.invalid.usage")
											+ license1.getRawLicense());
							ErrorDetails ed = new ErrorDetails();
							ed.setErrorCode(8021);
							ed.setErrorMessage(MESSAGES.getMessage("info.license.invalid.usage"));
							ed.setCustomMessage(MESSAGES.getFormattedMessage(
									"exception.license.add.failed", license1.getRawLicense()));
							// Keyed by the License itself, so the caller can match each refusal to
							// the decrypted license, not to the input string.
							licenseNotAdded.put(license1, new LicenseInstallException(ed));
							continue;
							
						}
						
						/*
						 * Check if the license is VUD type then VUD Tracking
						 * store should be initialized before adding
						 * file/Instant on license.
						 */
						if (ProductDefinitionUtility.isVUDLicense(m_productDefinition,
								license1)) {
							// A VUD license needs a group configuration whose VUD manager exists
							// and reports its tracking store as available. The null checks
							// short-circuit left to right, so getVUDManager is only called on a
							// non-null configuration. If any link is missing, the license is
							// recorded under 7036 and skipped.
							if (ConfigurationManager
									.getConfiguration(m_autopassGroup) == null
									|| ConfigurationManager
											.getConfiguration(m_autopassGroup)
											.getVUDManager() == null
									|| !ConfigurationManager
											.getConfiguration(m_autopassGroup)
											.getVUDManager()
											.isVUDTrackingStoreAvailable()) {
								ErrorDetails ed = new ErrorDetails();
								ed.setErrorCode(7036);
								ed.setErrorMessage(MESSAGES.getMessage("exception.vud.license.add.permission.denied"));
								ed.setCustomMessage(MESSAGES.getFormattedMessage("exception.license.add.failed",license1.getRawLicense())); 
								licenseNotAdded.put(license1, new LicenseInstallException(ed));
								continue;
							}
						}
						/*
						 * Check if the license is Consumable type then
						 * Consumable Tracking store should be initialized
						 * before adding file/Instant on license.
						 */
						else if (ProductDefinitionUtility.isConsumableLicense(
								m_productDefinition, license1)) {
							// Reached only when the license is not VUD, because of the else-if. A
							// license that is both is checked only against the VUD store.
							if (ConfigurationManager
									.getConfiguration(m_autopassGroup) == null
									|| ConfigurationManager
											.getConfiguration(m_autopassGroup)
											.getConsumableManager() == null
									|| !ConfigurationManager
											.getConfiguration(m_autopassGroup)
											.getConsumableManager()
											.isConsumableTrackingStoreAvailable()) {
								ErrorDetails ed = new ErrorDetails();
								ed.setErrorCode(7036);
								ed.setErrorMessage(MESSAGES.getMessage("exception.consumable.license.add.permission.denied"));
								ed.setCustomMessage(MESSAGES.getFormattedMessage("exception.license.add.failed",license1.getRawLicense())); 
								licenseNotAdded.put(license1, new LicenseInstallException(ed));
								continue;
							}
						}
						/*
						 * Checking for license for special characters. Dont add
						 * license containing special char.
						 */
						if (!LicenseUtility.doesLicenseContainsSpecialChar(theLicenseToAdd)
								&& !LicenseUtility.doesListContainsLicense(licStrings,
										license1)) {

							// With validation on, a license that fails is dropped without a
							// licenseNotAdded entry. validateLicense only logs the reason.
							if (argValidation) {
								if (validateLicense(license1, argLock)) {
									addLicstoStore.add(license1);
									licStrings.add(license1);
								}
							} else {
								addLicstoStore.add(license1);
								licStrings.add(license1);
							}
							// Runs whether or not validation accepted the license. A failure
							// throws and ends the call before the collected batch is written to
							// the store.
							if (argSecretKey) {
								createSecretKey(license1);
							}

						}
					}
				}
			}
		}
		int licsAdded = 0;
		// All accepted licenses are written in one store call, and the store's own count is
		// returned rather than the batch size.
		licsAdded = updateLicenseStore(addLicstoStore);
		LOG.info("addLicense", MESSAGES.getMessage("info.add.license.store.done"));
		return licsAdded;
	}
	
	/**
	 * Method to actually add the Licenses from the List.
	 * 
	 * @param argLicenseList
	 *            the arg license list
	 * @param argValidation
	 *            the arg validation
	 * @return integer
	 * @throws LicenseInstallException
	 *             the license install exception
	 * @throws LicenseValidationException
	 *             the license validation exception
	 */
	private int addLicense(List<String> argLicenseList, boolean argValidation, boolean argSecretKey)
			throws LicenseInstallException, LicenseValidationException, LicenseStoreException {
		// Same pipeline as the lock-taking worker with two differences. Validation first asks the
		// store for its blacklist. It then validates each license with a Lock built by getLock
		// instead of one supplied by the caller.
		ArrayList<License> addLicstoStore = new ArrayList<License>();
		ArrayList<License> licStrings = new ArrayList<License>();
		// An empty input is error 5997.
		if (argLicenseList.isEmpty()) {
			throw new LicenseInstallException(5997,
					MESSAGES.getFormattedMessage("info.install.license.not.found",
							Integer.valueOf(0)));
		}
		LOG.info("addLicense", MESSAGES.getMessage("info.add.license.store"));
		for (String theLicenseToAdd : argLicenseList) {
			theLicenseToAdd = theLicenseToAdd.trim();
			ArrayList<License> licenseList = new ArrayList<License>();
			boolean isXML = true;
			XMLParser xmlParser = new XMLParser();
			List<String> subLicenses = null;
			try {
				// A parse failure means the entry is a single encrypted string, not an error.
				xmlParser.loadXML(theLicenseToAdd);
				if (xmlParser.isRootName(LicenseList.class.getSimpleName())) {
					subLicenses = xmlParser.getRootChildren();
				}
			} catch (Exception argException) {
				isXML = false;
			}
			try {

				final int enableCryptoType = ConfigurationManager
						.getConfiguration(m_autopassGroup).getAutopassJConfigData()
						.getEnableAutoPassCryptoType();
				final String secretKey = ConfigurationManager.getConfiguration(m_autopassGroup)
						.getAutopassJConfigData().getSymmetricKey();
				ConfigurationManager.getConfiguration(m_autopassGroup)
						.getAutopassJConfigData().getPublicCertificate();
				final String commonName = ConfigurationManager.getConfiguration(m_autopassGroup)
						.getAutopassJConfigData().getCommonName();

				// Children of a LicenseList are decrypted one by one, each in its own try, so one
				// failure does not discard the others.
				if (subLicenses != null && subLicenses.size() > 0 && isXML) {
					License licenseObj = null;
					for (String license1 : subLicenses) {
						try {
							if (StringUtils.isNullOrWhitespace(secretKey) && commonName == null) {
								licenseObj = HPCrypto.decryptLicense(license1, enableCryptoType);
							} else {
								licenseObj = HPCrypto.decryptLicense(license1, enableCryptoType,
										secretKey, commonName);
							}
							licenseList.add(licenseObj);
						}
						catch (InvalidLicenseException e) {
							// Logs the whole entry text for a failing child and goes on to the
							// next child.
							LOG.info("addLicense",
									MESSAGES.getFormattedMessage("info.license.not.decyptable",
											theLicenseToAdd));

						} catch (CryptoException e) {
							LOG.info("addLicense",
									MESSAGES.getFormattedMessage("info.license.not.decyptable",
											theLicenseToAdd));
						}
					}

				} else {
					License license = null;
					if (StringUtils.isNullOrWhitespace(secretKey) && commonName == null) {
						license = HPCrypto.decryptLicense(theLicenseToAdd, enableCryptoType);
					} else {
						license = HPCrypto.decryptLicense(theLicenseToAdd, enableCryptoType,
								secretKey, commonName);
					}
					licenseList.add(license);
				}
			} 
			catch (InvalidLicenseException e) {
				// A plain entry that fails decryption is logged and skipped; nothing is recorded
				// in licenseNotAdded for it.
				LOG.info("addLicense",
						MESSAGES.getFormattedMessage("info.license.not.decyptable", theLicenseToAdd));
				continue;
			} catch (CryptoException e) {
				LOG.info("addLicense",
						MESSAGES.getFormattedMessage("info.license.not.decyptable", theLicenseToAdd));
				continue;
			}

			if (licenseList.size() > 0) {
				for (License license1 : licenseList) {

					// The subscription check drops a blank or "any" device ID silently.
					if (m_productDefinition.isSubscriptionEnabled()) {
						// check if feature is locked to ANY
						String tempDeviceID = license1.getDeviceID();
						if (tempDeviceID.trim().equals("")
								|| tempDeviceID.trim().equalsIgnoreCase("any")) {
							/*
							 * Ignored License. License Locked to ANY not
							 * supported.
							 */
							continue;
						}
					}		
					
					/*
					 * Reject APSC generated licenses unless the configuration
					 * allows them.
					 */
					if (license1.isApscGenerated()
							&& !ConfigurationManager.getConfiguration(m_autopassGroup)
									.getConfigurationManager().allowAPSCLickeys()) {
						// An APSC-generated license is refused with 8021 into licenseNotAdded
						// unless the configuration allows such keys.
						LOG.info("LicenseFactory.getLicenses",
								MESSAGES.getMessage("info.license.invalid.usage")
										+ license1.getRawLicense());
						ErrorDetails ed = new ErrorDetails();
						ed.setErrorCode(8021);
						ed.setErrorMessage(MESSAGES.getMessage("info.license.invalid.usage"));
						ed.setCustomMessage(MESSAGES.getFormattedMessage(
								"exception.license.add.failed", license1.getRawLicense()));
						licenseNotAdded.put(license1, new LicenseInstallException(ed));
						continue;						
					}
					
					/*
					 * Check if the license is VUD type then VUD Tracking store
					 * should be initialized before adding file/Instant on
					 * license.
					 */
					if (ProductDefinitionUtility.isVUDLicense(m_productDefinition, license1)) {
						// Missing configuration, a missing VUD manager or an unavailable VUD
						// tracking store gives a 7036 entry in licenseNotAdded.
						if (ConfigurationManager.getConfiguration(m_autopassGroup) == null
								|| ConfigurationManager.getConfiguration(m_autopassGroup)
										.getVUDManager() == null
								|| !ConfigurationManager.getConfiguration(m_autopassGroup)
										.getVUDManager().isVUDTrackingStoreAvailable()) {
							ErrorDetails ed = new ErrorDetails();
							ed.setErrorCode(7036);
							ed.setErrorMessage(MESSAGES
									.getMessage("exception.vud.license.add.permission.denied"));
							ed.setCustomMessage(MESSAGES.getFormattedMessage(
									"exception.license.add.failed", license1.getRawLicense()));
							licenseNotAdded.put(license1, new LicenseInstallException(ed));
							continue;
						}
					}
					/*
					 * Check if the license is Consumable type then Consumable
					 * Tracking store should be initialized before adding
					 * file/Instant on license.
					 */
					else if (ProductDefinitionUtility.isConsumableLicense(m_productDefinition,
							license1)) {
						// The Consumable tracking store must be available in the same way, and
						// only for licenses that are not VUD.
						if (ConfigurationManager.getConfiguration(m_autopassGroup) == null
								|| ConfigurationManager.getConfiguration(m_autopassGroup)
										.getConsumableManager() == null
								|| !ConfigurationManager.getConfiguration(m_autopassGroup)
										.getConsumableManager()
										.isConsumableTrackingStoreAvailable()) {
							ErrorDetails ed = new ErrorDetails();
							ed.setErrorCode(7036);
							ed.setErrorMessage(MESSAGES
									.getMessage("exception.consumable.license.add.permission.denied"));
							ed.setCustomMessage(MESSAGES.getFormattedMessage(
									"exception.license.add.failed", license1.getRawLicense()));
							licenseNotAdded.put(license1, new LicenseInstallException(ed));
							continue;
						}
					}
					/*
					 * Checking for license for special characters. Dont add
					 * license containing special char.
					 */
					if (!LicenseUtility.doesLicenseContainsSpecialChar(theLicenseToAdd)
							&& !LicenseUtility.doesListContainsLicense(licStrings, license1)) {
						if (argValidation) {
							//Call to validate blacklist of licenses
							List<String> blackListedLicense = ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().getLicenseStore().validate();
							if (!LicenseUtility.doesStringListContainsLicense(blackListedLicense,license1,m_autopassGroup)) { 
								// Uses the no-lock validateLicense, which builds a new Lock
								// through getLock for each call.
								if (validateLicense(license1)) {
									addLicstoStore.add(license1);
									licStrings.add(license1);
								}
							}	
						} else {
							addLicstoStore.add(license1);
							licStrings.add(license1);
						}

						// Secret keys are created only when the caller asked for them, as
						// installInstantOn does. This happens even for a license that validation
						// turned down.
						if (argSecretKey) {
							createSecretKey(license1);
						}

					}
				}
			}
		}
		// The store count is returned. Refusals are visible only through getLicenseExceptions.
		int licsAdded = updateLicenseStore(addLicstoStore);
		LOG.info("addLicense", MESSAGES.getMessage("info.add.license.store.done"));
		return licsAdded;
	}

	/**
	 * Method to actually add the Licenses and get details from the List.
	 * 
	 * @param argLicenseList
	 *            the arg license list
	 * @param argValidation
	 *            the arg validation
	 * @return AddLicenseResult
	 * @throws LicenseInstallException
	 *             the license install exception
	 * @throws LicenseValidationException
	 *             the license validation exception
	 */
	private AddLicenseResult addLicenseAndGetDetails(List<String> argLicenseList, boolean argValidation, boolean argSecretKey, Lock argLock)
			throws LicenseInstallException, LicenseValidationException {
		// Every rejection is collected here as the entry string with an exception. The store call
		// at the end adds its own outcome to the same object, which becomes the return value.
		AddLicenseResult addLicResult = new AddLicenseResult();
		ArrayList<License> addLicstoStore = new ArrayList<License>();
		ArrayList<License> licStrings = new ArrayList<License>();
		// An empty input still throws 5997 rather than returning an empty result.
		if (argLicenseList.isEmpty()) {
			throw new LicenseInstallException(5997,
					MESSAGES.getFormattedMessage("info.install.license.not.found",
							Integer.valueOf(0)));
		}
		LOG.info("addLicenseAndGetDetails", MESSAGES.getMessage("info.add.license.store"));
		for (String theLicenseToAdd : argLicenseList) {
			theLicenseToAdd = theLicenseToAdd.trim();
			ArrayList<License> licenseList = new ArrayList<License>();
			boolean isXML = true;
			XMLParser xmlParser = new XMLParser();
			List<String> subLicenses = null;
			try {
				// A parse failure marks the entry as one encrypted string.
				xmlParser.loadXML(theLicenseToAdd);
				if (xmlParser.isRootName(LicenseList.class.getSimpleName())) {
					subLicenses = xmlParser.getRootChildren();
				}				
			} catch (Exception argException) {
				isXML = false;
			}
			try {

				final int enableCryptoType = ConfigurationManager
						.getConfiguration(m_autopassGroup).getAutopassJConfigData()
						.getEnableAutoPassCryptoType();
				final String secretKey = ConfigurationManager.getConfiguration(m_autopassGroup)
						.getAutopassJConfigData().getSymmetricKey();
				ConfigurationManager.getConfiguration(m_autopassGroup)
						.getAutopassJConfigData().getPublicCertificate();
				final String commonName = ConfigurationManager.getConfiguration(m_autopassGroup)
						.getAutopassJConfigData().getCommonName();

				if (subLicenses != null && subLicenses.size() > 0 && isXML) {
					License licenseObj = null;
					for (String license1 : subLicenses) {
						try {
							// With validation off, the configured symmetric key and common name
							// are ignored and the two-argument decrypt is used. With it on, the
							// usual rule picks the form: a blank key and no common name give the
							// two-argument call, anything else the four-argument call.
							if (!argValidation)
								licenseObj = HPCrypto.decryptLicense(license1, enableCryptoType);
							else {
								if (StringUtils.isNullOrWhitespace(secretKey) && commonName == null)
									licenseObj = HPCrypto.decryptLicense(license1, enableCryptoType);
								else {
									licenseObj = HPCrypto.decryptLicense(license1, enableCryptoType, secretKey, commonName);
								}
							}
							licenseList.add(licenseObj);
						}
						catch (AutopassJException e) {
							LOG.info("addLicenseAndGetDetails",
									MESSAGES.getMessage("InvalidLicenseException"));
							LOG.info("addLicenseAndGetDetails",
									MESSAGES.getFormattedMessage("info.license.not.decyptable",
											theLicenseToAdd));
							
							addLicResult.addInvalidLicense(theLicenseToAdd, e);
						} 
					}

				} else {
					License license = null;
					// The same flag-dependent choice of decrypt call applies to a plain entry.
					if (!argValidation)
						license = HPCrypto.decryptLicense(theLicenseToAdd, enableCryptoType);
					else {
						if (StringUtils.isNullOrWhitespace(secretKey) && commonName == null)
							license = HPCrypto.decryptLicense(theLicenseToAdd, enableCryptoType);
						else {
							license = HPCrypto.decryptLicense(theLicenseToAdd, enableCryptoType, secretKey, commonName);
						}						
					}
					licenseList.add(license);					
				}
			} 		
			catch (AutopassJException e) {
				// A plain entry that fails records one invalid entry with the original exception
				// and is skipped.
				LOG.info("addLicenseAndGetDetails",
						MESSAGES.getMessage("InvalidLicenseException"));
				LOG.info("addLicenseAndGetDetails",
						MESSAGES.getFormattedMessage("info.license.not.decyptable", theLicenseToAdd));
				
				addLicResult.addInvalidLicense(theLicenseToAdd, e);
				continue;
			} 
			

			if (licenseList.size() > 0) {
				for (License license1 : licenseList) {

					if (m_productDefinition.isSubscriptionEnabled()) {
						// check if feature is locked to ANY
						String tempDeviceID = license1.getDeviceID();
						// Unlike the count workers, a blank or "any" device ID under subscriptions
						// is reported in the result with code 7031 instead of being dropped
						// silently.
						if (tempDeviceID.trim().equals("")
								|| tempDeviceID.trim().equalsIgnoreCase("any")) {
							/*
							 * Ignored License. License Locked to ANY not
							 * supported.
							 */
							addLicResult.addInvalidLicense(theLicenseToAdd, new InvalidLicenseException(7031, MESSAGES.getFormattedMessage("exception.invalid.password",MESSAGES.getMessage("password.locked.to.any.is.not.acceptable.in.SAAS.Environment"))));		
							
							continue;
						}
					}
					
					/*
					 * Reject APSC generated licenses unless the configuration
					 * allows them.
					 */
					if (license1.isApscGenerated() && !ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().allowAPSCLickeys())
					{
						LOG.info("LicenseFactory.getLicenses", MESSAGES
								.getMessage("info.license.invalid.usage")
								+ license1.getRawLicense());
						ErrorDetails ed = new ErrorDetails();
						ed.setErrorCode(8021);
						ed.setErrorMessage( MESSAGES
								.getMessage("info.license.invalid.usage"));						
						ed.setCustomMessage(MESSAGES.getFormattedMessage(
								"exception.license.add.failed", license1.getRawLicense()));
						// APSC, VUD and Consumable refusals are keyed by the license's raw text,
						// while decryption and validation failures are keyed by the input entry.
						// For an entry that is a LicenseList, the two keys are different strings.
						addLicResult.addInvalidLicense(license1.getRawLicense(), new LicenseInstallException(ed));	
						continue;
					}
					
					
					/*
					 * Check if the license is VUD type then VUD Tracking store
					 * should be initialized before adding file/Instant on
					 * license.
					 */
					if (ProductDefinitionUtility.isVUDLicense(m_productDefinition, license1)) {
						// A VUD license needs an available VUD tracking store. Otherwise it is
						// recorded as a 7036 LicenseInstallException.
						if (ConfigurationManager.getConfiguration(m_autopassGroup) == null
								|| ConfigurationManager.getConfiguration(m_autopassGroup)
										.getVUDManager() == null
								|| !ConfigurationManager.getConfiguration(m_autopassGroup)
										.getVUDManager().isVUDTrackingStoreAvailable()) {
							ErrorDetails ed = new ErrorDetails();
							ed.setErrorCode(7036);
							ed.setErrorMessage(MESSAGES
									.getMessage("exception.vud.license.add.permission.denied"));
							ed.setCustomMessage(MESSAGES.getFormattedMessage(
									"exception.license.add.failed", license1.getRawLicense()));							
							addLicResult.addInvalidLicense(license1.getRawLicense(), new LicenseInstallException(ed));								
							continue;
						}
					}
					/*
					 * Check if the license is Consumable type then Consumable
					 * Tracking store should be initialized before adding
					 * file/Instant on license.
					 */
					else if (ProductDefinitionUtility.isConsumableLicense(m_productDefinition,
							license1)) {
						// Only non-VUD licenses reach the Consumable tracking-store check. A
						// failure is recorded as 7036.
						if (ConfigurationManager.getConfiguration(m_autopassGroup) == null
								|| ConfigurationManager.getConfiguration(m_autopassGroup)
										.getConsumableManager() == null
								|| !ConfigurationManager.getConfiguration(m_autopassGroup)
										.getConsumableManager()
										.isConsumableTrackingStoreAvailable()) {
							ErrorDetails ed = new ErrorDetails();
							ed.setErrorCode(7036);
							ed.setErrorMessage(MESSAGES
									.getMessage("exception.consumable.license.add.permission.denied"));
							ed.setCustomMessage(MESSAGES.getFormattedMessage(
									"exception.license.add.failed", license1.getRawLicense()));
							addLicResult.addInvalidLicense(license1.getRawLicense(), new LicenseInstallException(ed));									
							continue;
						}
					}
					/*
					 * Checking for license for special characters. Dont add
					 * license containing special char.
					 */
					if (!LicenseUtility.doesLicenseContainsSpecialChar(theLicenseToAdd)
							&& !LicenseUtility.doesListContainsLicense(licStrings, license1)) {
						if (argValidation) {
							// A failed validation against argLock is reported as 5999 under the
							// input entry. Duplicates already accepted in this call are skipped
							// without any record.
							if (validateLicense(license1, argLock)) {
								addLicstoStore.add(license1);
								licStrings.add(license1);
							}
							else {
								addLicResult.addInvalidLicense(theLicenseToAdd, new InvalidLicenseException(5999, MESSAGES.getMessage("exception.invalid.password")));									
							}
						} else {
							addLicstoStore.add(license1);
							licStrings.add(license1);
						}

						if (argSecretKey) {
							createSecretKey(license1);
						}

					}
				}
			}
		}
		// The store both adds the batch and records outcomes in addLicResult. The count it returns
		// is not used here; the result object carries the outcome.
		updateLicenseStore(addLicstoStore , addLicResult);
		LOG.info("addLicenseAndGetDetails", MESSAGES.getMessage("info.add.license.store.done"));
		return addLicResult;
	}
	
	/**
	 * Method to actually add the Licenses and get details from the List.
	 * 
	 * @param argLicenseList
	 *            the arg license list
	 * @param argValidation
	 *            the arg validation
	 * @return AddLicenseResult
	 * @throws LicenseInstallException
	 *             the license install exception
	 * @throws LicenseValidationException
	 *             the license validation exception
	 */
	private AddLicenseResult addLicenseAndGetDetails(List<String> argLicenseList, boolean argValidation, boolean argSecretKey)
			throws LicenseInstallException, LicenseValidationException, LicenseStoreException {
		// Same as the lock-taking details worker except for four points. Decryption always honours
		// the configured key and common-name rule. Only InvalidLicenseException and
		// CryptoException are caught. A child's InvalidLicenseException is keyed by the child
		// string. Validation builds its lock through getLock.
		AddLicenseResult addLicResult = new AddLicenseResult();
		ArrayList<License> addLicstoStore = new ArrayList<License>();
		ArrayList<License> licStrings = new ArrayList<License>();
		// An empty input throws 5997.
		if (argLicenseList.isEmpty()) {
			throw new LicenseInstallException(5997,
					MESSAGES.getFormattedMessage("info.install.license.not.found",
							Integer.valueOf(0)));
		}
		LOG.info("addLicenseAndGetDetails", MESSAGES.getMessage("info.add.license.store"));
		for (String theLicenseToAdd : argLicenseList) {
			theLicenseToAdd = theLicenseToAdd.trim();
			ArrayList<License> licenseList = new ArrayList<License>();
			boolean isXML = true;
			XMLParser xmlParser = new XMLParser();
			List<String> subLicenses = null;
			try {
				xmlParser.loadXML(theLicenseToAdd);
				if (xmlParser.isRootName(LicenseList.class.getSimpleName())) {
					subLicenses = xmlParser.getRootChildren();
				}				
			} catch (Exception argException) {
				isXML = false;
			}
			try {

				final int enableCryptoType = ConfigurationManager
						.getConfiguration(m_autopassGroup).getAutopassJConfigData()
						.getEnableAutoPassCryptoType();
				final String secretKey = ConfigurationManager.getConfiguration(m_autopassGroup)
						.getAutopassJConfigData().getSymmetricKey();
				ConfigurationManager.getConfiguration(m_autopassGroup)
						.getAutopassJConfigData().getPublicCertificate();
				final String commonName = ConfigurationManager.getConfiguration(m_autopassGroup)
						.getAutopassJConfigData().getCommonName();

				// Each child of a LicenseList has its own try, so one bad child becomes one
				// invalid entry while its siblings continue.
				if (subLicenses != null && subLicenses.size() > 0 && isXML) {
					License licenseObj = null;
					for (String license1 : subLicenses) {
						try {
							if (StringUtils.isNullOrWhitespace(secretKey) && commonName == null)
							    licenseObj = HPCrypto.decryptLicense(license1, enableCryptoType);
							else
							    licenseObj = HPCrypto.decryptLicense(license1, enableCryptoType, secretKey, commonName);
							
							licenseList.add(licenseObj);
						}
						catch (InvalidLicenseException e) {
							LOG.info("addLicenseAndGetDetails",
									MESSAGES.getFormattedMessage("info.license.not.decyptable",
											license1));
							// For a child, an InvalidLicenseException is recorded under the
							// child's text, but a CryptoException under the whole entry's text.
							addLicResult.addInvalidLicense(license1, e);
						} 
						catch (CryptoException e) {
							LOG.info("addLicenseAndGetDetails",
									MESSAGES.getFormattedMessage("info.license.not.decyptable",
											theLicenseToAdd));
							// A CryptoException is converted into an InvalidLicenseException by
							// copying its code, message and custom message into fresh
							// ErrorDetails. The result therefore holds a single exception type for
							// decryption failures.
							ErrorDetails errorDetails = new ErrorDetails();
							errorDetails.setCustomMessage(e.getAutopassJErrorDetails().getCustomMessage());
							errorDetails.setErrorMessage(e.getAutopassJErrorDetails().getErrorMessage());
							errorDetails.setErrorCode(e.getAutopassJErrorDetails().getErrorCode());
							InvalidLicenseException invalidLicenseException = new InvalidLicenseException(errorDetails);
							addLicResult.addInvalidLicense(theLicenseToAdd, invalidLicenseException);
						}
					}

				} else {
					License license = null;
					if (StringUtils.isNullOrWhitespace(secretKey) && commonName == null)
						license = HPCrypto.decryptLicense(theLicenseToAdd, enableCryptoType);
					else
						license = HPCrypto.decryptLicense(theLicenseToAdd, enableCryptoType, secretKey, commonName);
					
					licenseList.add(license);					
				}
			} 		
			catch (InvalidLicenseException e) {
				// A plain entry's InvalidLicenseException is recorded as is, and the entry is
				// skipped.
				LOG.info("addLicenseAndGetDetails",
						MESSAGES.getFormattedMessage("info.license.not.decyptable", theLicenseToAdd));
				addLicResult.addInvalidLicense(theLicenseToAdd, e);
				continue;
			} 
			catch (CryptoException e) {
				LOG.info("addLicenseAndGetDetails",
						MESSAGES.getFormattedMessage("info.license.not.decyptable",
								theLicenseToAdd));
				// The same CryptoException conversion is applied for a plain entry before it is
				// skipped.
				ErrorDetails errorDetails = new ErrorDetails();
				errorDetails.setCustomMessage(e.getAutopassJErrorDetails().getCustomMessage());
				errorDetails.setErrorMessage(e.getAutopassJErrorDetails().getErrorMessage());
				errorDetails.setErrorCode(e.getAutopassJErrorDetails().getErrorCode());
				InvalidLicenseException invalidLicenseException = new InvalidLicenseException(errorDetails);
				addLicResult.addInvalidLicense(theLicenseToAdd, invalidLicenseException);
				continue;
			} 
			

			if (licenseList.size() > 0) {
				for (License license1 : licenseList) {

					if (m_productDefinition.isSubscriptionEnabled()) {
						// check if feature is locked to ANY
						String tempDeviceID = license1.getDeviceID();
						// A blank or "any" device ID with subscriptions enabled is reported as
						// 7031 in the result rather than stored.
						if (tempDeviceID.trim().equals("")
								|| tempDeviceID.trim().equalsIgnoreCase("any")) {
							/*
							 * Ignored License. License Locked to ANY not
							 * supported.
							 */
							addLicResult.addInvalidLicense(theLicenseToAdd, new InvalidLicenseException(7031, MESSAGES.getFormattedMessage("exception.invalid.password",MESSAGES.getMessage("password.locked.to.any.is.not.acceptable.in.SAAS.Environment"))));		
							
							continue;
						}
					}
					
					/*
					 * Reject APSC generated licenses unless the configuration
					 * allows them.
					 */
					if (license1.isApscGenerated() && !ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().allowAPSCLickeys())
					{
						// An APSC-generated license is refused as 8021 unless the configuration
						// allows these keys.
						LOG.info("LicenseFactory.getLicenses", MESSAGES
								.getMessage("info.license.invalid.usage")
								+ license1.getRawLicense());
						ErrorDetails ed = new ErrorDetails();
						ed.setErrorCode(8021);
						ed.setErrorMessage(MESSAGES
								.getMessage("info.license.invalid.usage"));						
						ed.setCustomMessage(MESSAGES.getFormattedMessage(
								"exception.license.add.failed", license1.getRawLicense()));
						addLicResult.addInvalidLicense(license1.getRawLicense(), new LicenseInstallException(ed));	
						continue;
					}
					
					
					/*
					 * Check if the license is VUD type then VUD Tracking store
					 * should be initialized before adding file/Instant on
					 * license.
					 */
					if (ProductDefinitionUtility.isVUDLicense(m_productDefinition, license1)) {
						// The tracking-store checks for VUD and then Consumable licenses record
						// 7036 under the license's raw text when a store is not available.
						if (ConfigurationManager.getConfiguration(m_autopassGroup) == null
								|| ConfigurationManager.getConfiguration(m_autopassGroup).getVUDManager() == null
								|| !ConfigurationManager.getConfiguration(m_autopassGroup).getVUDManager().isVUDTrackingStoreAvailable()) {
							ErrorDetails ed = new ErrorDetails();
							ed.setErrorCode(7036);
							ed.setErrorMessage(MESSAGES.getMessage("exception.vud.license.add.permission.denied"));
							ed.setCustomMessage(MESSAGES.getFormattedMessage("exception.license.add.failed", license1.getRawLicense()));							
							addLicResult.addInvalidLicense(license1.getRawLicense(), new LicenseInstallException(ed));								
							continue;
						}
					}
					/*
					 * Check if the license is Consumable type then Consumable
					 * Tracking store should be initialized before adding
					 * file/Instant on license.
					 */
					else if (ProductDefinitionUtility.isConsumableLicense(m_productDefinition, license1)) {
						if (ConfigurationManager.getConfiguration(m_autopassGroup) == null
								|| ConfigurationManager.getConfiguration(m_autopassGroup).getConsumableManager() == null
								|| !ConfigurationManager.getConfiguration(m_autopassGroup).getConsumableManager().isConsumableTrackingStoreAvailable()) {
							ErrorDetails ed = new ErrorDetails();
							ed.setErrorCode(7036);
							ed.setErrorMessage(MESSAGES.getMessage("exception.consumable.license.add.permission.denied"));
							ed.setCustomMessage(MESSAGES.getFormattedMessage("exception.license.add.failed", license1.getRawLicense()));
							addLicResult.addInvalidLicense(license1.getRawLicense(), new LicenseInstallException(ed));									
							continue;
						}
					}
					/*
					 * Checking for license for special characters. Dont add
					 * license containing special char.
					 */
					if (!LicenseUtility.doesLicenseContainsSpecialChar(theLicenseToAdd)&& !LicenseUtility.doesListContainsLicense(licStrings, license1)) {
						if (argValidation) {
							ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().getLicenseStore().validate();
							// No lock is supplied by the caller; validateLicense builds one
							// through getLock. A failure is reported as 5999.
							if (validateLicense(license1)) {
								addLicstoStore.add(license1);
								licStrings.add(license1);
							}
							else {
								addLicResult.addInvalidLicense(theLicenseToAdd, new InvalidLicenseException(5999, MESSAGES.getMessage("exception.invalid.password")));									
							}
						} else {
							addLicstoStore.add(license1);
							licStrings.add(license1);
						}

						// Secret keys are created only on request and regardless of the validation
						// outcome.
						if (argSecretKey) {
							createSecretKey(license1);
						}

					}
				}
			}
		}
		// The store records its own outcome into addLicResult. Its returned count is not used.
		updateLicenseStore(addLicstoStore , addLicResult);
		LOG.info("addLicenseAndGetDetails", MESSAGES.getMessage("info.add.license.store.done"));
		return addLicResult;
	}

	/**
	 * Method to validate every License.
	 * 
	 * @param argLicense
	 *            the arg license
	 * @param argLock the argLock
	 * @return true, if successful
	 */
	private boolean validateLicense(License argLicense, Lock argLock) {
		// Starts as valid and is cleared by the first check that fails. The checks are product
		// membership by feature ID and version, then LicenseUtility.validate with the lock and
		// group. A LicenseValidationException is logged and counts as invalid, so this method
		// reports through its return value and never through an exception.
		boolean isLicenseValid = true;
		try {
			/*
			 * Check for Product mapping of this license
			 */
			if (!(ProductDefinitionUtility.isLicenseBelongs(m_productDefinition,
					argLicense.getFeatureID(), argLicense.getFeatureVersion()))) {
				isLicenseValid = false;
				LOG.info("addLicense", MESSAGES.getFormattedMessage("info.license.not.belongs.to.product", argLicense.getRawLicense()));
			} else if (!(LicenseUtility.validate(m_productDefinition, argLicense, argLock, m_autopassGroup))) {
				isLicenseValid = false;
				LOG.info(
						"addLicense",
						MESSAGES.getFormattedMessage("info.license.validation.failed",
								argLicense.getRawLicense()));
			}
		} catch (LicenseValidationException e) {
			LOG.info("addLicense",
					MESSAGES.getFormattedMessage("info.license.validation.failed",
							argLicense.getRawLicense()));
			isLicenseValid = false;
		}
		return isLicenseValid;
	}
	
	/**
	 * Same checks as the lock-taking overload. The lock passed on is built by getLock from a new
	 * Lock on every call.
	 */
	private boolean validateLicense(License argLicense) {
		boolean isLicenseValid = true;
		try {
			/*
			 * Check for Product mapping of this license
			 */
			if (!(ProductDefinitionUtility.isLicenseBelongs(m_productDefinition,
					argLicense.getFeatureID(), argLicense.getFeatureVersion()))) {
				isLicenseValid = false;
				LOG.info("addLicense", MESSAGES.getFormattedMessage("info.license.not.belongs.to.product", argLicense.getRawLicense()));
			} else if (!(LicenseUtility.validate(m_productDefinition, argLicense, getLock(new Lock()), m_autopassGroup))) {
				isLicenseValid = false;
				LOG.info(
						"addLicense",
						MESSAGES.getFormattedMessage("info.license.validation.failed",
								argLicense.getRawLicense()));
			}
		} catch (LicenseValidationException e) {
			LOG.info("addLicense",
					MESSAGES.getFormattedMessage("info.license.validation.failed",
							argLicense.getRawLicense()));
			isLicenseValid = false;
		}
		return isLicenseValid;
	}
	
	// Sets the lock value for key -1 to an empty string.
	private Lock getLock(Lock argLock) {		
		argLock.putValue(-1, "");
		// The lock passed in is changed and returned, not copied.
		return argLock;
	}

	/**
	 * Method to update the actual License Store.
	 * 
	 * @param argLicense
	 *            the arg license
	 * @throws LicenseInstallException
	 *             the license install exception
	 */
	private int updateLicenseStore(ArrayList<License> argLicense) throws LicenseInstallException {
		// Reaches the store through the bean's ConfigurationManager, whereas the result-taking
		// overload calls the bean's own getLicenseStore. Both look up the same group.
		LicenseStore licenseStore = ConfigurationManager.getConfiguration(m_autopassGroup)
				.getConfigurationManager().getLicenseStore();
		int numLicsAdded = 0;
		try {
			// Called with the batch even when every entry was refused and the list is empty.
			numLicsAdded = licenseStore.addLicense(argLicense);
		} catch (LicenseStoreException licenseStoreException) {
			throw new LicenseInstallException(licenseStoreException.getAutopassJErrorDetails());
		}
		return numLicsAdded;
	}
	
	/**
	 * Method to update the actual License Store.
	 * 
	 * @param argLicense
	 *            the arg license
	 * @throws LicenseInstallException
	 *             the license install exception
	 */
	private int updateLicenseStore(ArrayList<License> argLicense , AddLicenseResult addLicsResult) throws LicenseInstallException {
		LicenseStore licenseStore = ConfigurationManager
				.getConfiguration(m_autopassGroup).getLicenseStore();
		
		// The store's toString is logged so the store instance in use shows in the info log.
		LOG.info("updateLicenseStore", "get LicenseStore" + licenseStore);		
		int numLicsAdded = 0;
		try {
			LOG.info("updateLicenseStore", "Before updateLicenseStore");
			// The store adds the batch and fills addLicsResult with its per-license outcome.
			numLicsAdded = licenseStore.addLicense(argLicense , addLicsResult);
			LOG.info("updateLicenseStore", "After updateLicenseStore");
		} catch (LicenseStoreException licenseStoreException) {
			licenseStoreException.printStackTrace();
			throw new LicenseInstallException(licenseStoreException.getAutopassJErrorDetails());
		} catch (Exception licenseStoreException) {
			LOG.info("updateLicenseStore", "Inside updateLicenseStore");
			licenseStoreException.printStackTrace();
			throw new LicenseInstallException(licenseStoreException.getMessage());
		}
		return numLicsAdded;
	}

	/**
	 * Method to create a Secret Key for the license.
	 * 
	 * @param argLicense
	 *            the arg license
	 * @throws LicenseInstallException
	 *             the license install exception
	 */
	private void createSecretKey(License argLicense) throws LicenseInstallException {

		// Only licenses of password type 0 without the BIO start flag get a secret key; all others
		// return at once. The key store is the group's SecretKeyStore.
		if (argLicense.getPasswordType() == 0
				&& !argLicense.isBIOStartFlag()) {
			SecretKeyStore secretKeyStore = ConfigurationManager
					.getConfiguration(m_autopassGroup).getSecretKeyStore();
			boolean createNewSecKey = false;
			try {
				// An existing key for this feature ID and version is kept only if it is marked
				// migrated; otherwise a new one is created. A SecretKeyNotFoundException also
				// leads to creation instead of failing.
				SecretKey secretKey = secretKeyStore
						.getSecretKey(argLicense.getFeatureID(), argLicense.getFeatureVersion());
				if (!secretKey.isbIsMigrated()) {
					createNewSecKey = true;
				}
			}

			catch (SecretKeyNotFoundException e) {
				createNewSecKey = true;
			} catch (SecretKeyException secretKeyException) {
				// Other key-store or crypto errors are logged at debug level and thrown as
				// LicenseInstallException with the original details. This ends the whole add call.
				LOG.debug("createSecretKey", secretKeyException.toString());

				throw new LicenseInstallException(secretKeyException.getAutopassJErrorDetails());
			} catch (CryptoException cryptoException) {

				LOG.debug("createSecretKey", cryptoException.toString());

				throw new LicenseInstallException(getErrorDetailsFromCrypto(cryptoException));
			}

			if (createNewSecKey) {
				try {
					// The key is created under the license's feature ID and version, holding a
					// newly constructed SecretKey.
					secretKeyStore.createSecretKey(argLicense.getFeatureID(),
							argLicense.getFeatureVersion(),
							new SecretKey());
				} catch (SecretKeyException secretKeyException) {
					// When creation fails, the license is removed from the license store before
					// the exception is thrown, so it is not left installed without its key.
					removeInstantOnLicense(argLicense);
					LOG.debug("createSecretKey", secretKeyException.toString());

					throw new LicenseInstallException(secretKeyException.getAutopassJErrorDetails());
				} catch (CryptoException cryptoException) {
					removeInstantOnLicense(argLicense);
					LOG.debug("createSecretKey", cryptoException.toString());
					throw new LicenseInstallException(getErrorDetailsFromCrypto(cryptoException));
				}
			}
		}
	}

	/**
	 * Removal failures are only logged, so the caller still sees the exception from
	 * createSecretKey that triggered the removal.
	 */
	private void removeInstantOnLicense(License argLicense) {
		LicenseStore licenseStore = ConfigurationManager.getConfiguration(m_autopassGroup)
				.getConfigurationManager().getLicenseStore();
		try {
			licenseStore.removeLicense(argLicense);
		} catch (LicenseNotFoundException licenseNotFoundException) {
			LOG.error("removeAddedLicense",
					licenseNotFoundException.getAutopassJErrorDetails().getCustomMessage());
		} catch (DataSourceNotFoundException dataSourceNotFoundException) {
			LOG.error("removeAddedLicense",
					dataSourceNotFoundException.getAutopassJErrorDetails().getCustomMessage());
		} catch (DataSourcePersistException dataSourcePersistException) {
			LOG.error("removeAddedLicense",
					dataSourcePersistException.getAutopassJErrorDetails().getCustomMessage());
		}
	}

	/**
	 * Method to write the Back up to the output stream.
	 * 
	 * @param argBackUpFile
	 *            the arg back up file
	 * @param argOverride
	 *            whether to overwrite instead of append
	 * 
	 * @throws LicenseInstallException
	 *             the license install exception
	 * @throws LicenseStoreException 
	 */
	private void backUpLicense(File argBackUpFile, boolean argOverride)
			throws LicenseInstallException, LicenseStoreException {
		// argOverride true opens the file without append and replaces its content; false appends
		// after what is already there. For example, two backups with argOverride false leave every
		// license written twice.
		boolean argAppend = !argOverride;

		LicenseStore licenseStore = ConfigurationManager.getConfiguration(m_autopassGroup)
				.getConfigurationManager().getLicenseStore();
		List<License> licenseList = licenseStore.getLicenses();

		// An empty store is refused with 5997 before the file is opened. A file just created by
		// backUpLicenseFile therefore stays empty.
		if (licenseList.isEmpty()) {
			throw new LicenseInstallException(5997,
					MESSAGES.getMessage("info.backup.license.empty"));
		}
		FileWriter fileWriter = null;
		BufferedWriter bufferedWriter = null;
		try {
			fileWriter = new FileWriter(argBackUpFile, argAppend);
			bufferedWriter = new BufferedWriter(fileWriter);
			// The licenses are written in the order the store returns them, one raw license
			// followed by Constants.NEW_LINE per entry.
			for (License theLicense : licenseList) {
				bufferedWriter.write(theLicense.getRawLicense() + Constants.NEW_LINE);
			}
		} catch (IOException ioException) {
			// Write failures become 5983 with the IOException text.
			throw new LicenseInstallException(
					5983,
					MESSAGES.getFormattedMessage("exception.backup.license.failed",
							ioException.toString()));
		} finally {
			// Closing the buffered writer flushes its pending text and, per BufferedWriter, closes
			// fileWriter too. If that close throws, 5983 is raised from the finally block and the
			// second close is not reached.
			if (!NullUtils.isNull(bufferedWriter)) {

				try {
					bufferedWriter.close();
				} catch (IOException ioException) {
					throw new LicenseInstallException(
							5983,
							MESSAGES.getFormattedMessage("info.backup.license.failed",
									ioException.toString()));
				}
			}
			if (!NullUtils.isNull(fileWriter)) {
				try {
					fileWriter.close();
				} catch (IOException ioException) {
					throw new LicenseInstallException(
							5983,
							MESSAGES.getFormattedMessage("info.backup.license.failed",
									ioException.toString()));
				}
			}
		}
	}

	/**
	 * Method to get ErrorDetails from cryptoExcption
	 * 
	 * @param argCryptoExcption
	 */
	public ErrorDetails getErrorDetailsFromCrypto(CryptoException argCryptoExcption) {

		// Returns the exception's own ErrorDetails object, so a wrapping install exception keeps
		// its code and messages.
		return argCryptoExcption.getAutopassJErrorDetails();
	}
	
	/***
	 * Method to add commuter licenses, read either from a file or given directly.
	 * @param argLicenseSource the license file path or the license itself
	 * @param argValidation the validate argument of the license
	 * @param argIsFromFile whether argLicenseSource is a file path
	 * 
	 */
	public AddLicenseResult addCommuterLicenses(String argLicenseSource, boolean argValidation, boolean argIsFromFile) throws AutopassJException{
		AddLicenseResult addLicenseResult =null;
		// A missing source is error 2010 whether or not it is meant as a file path.
		if(StringUtils.isNull(argLicenseSource)){
			throw new LicenseInstallException(2010,MESSAGES.getMessage("exception.install.file.is.null"));
		}
		
		LOG.info("addLicensesFromFile",MESSAGES.getFormattedMessage("info.add.license", argLicenseSource));
		ArrayList<String> licenseList = new ArrayList<String>();
		// File mode reads lines like the plain-text file branch, skipping '#', '!' and blank
		// lines, and it also drops exact duplicates; for example, the same line twice yields one
		// entry. Direct mode uses the source string as a single entry.
		if(argIsFromFile == true){
			File licenseFile = new File(argLicenseSource);
			if (!FileUtils.checkIfFileExists(licenseFile)) {
				throw new LicenseInstallException(2010,
						MESSAGES.getFormattedMessage("exception.install.file.not.exists",
								FileUtils.getCanonicalPath(licenseFile)));
			}
			FileInputStream fileInputStream = null;
			InputStreamReader inputStreamReader = null;
			BufferedReader bufferedReader = null;
			String readLine = null;
			try {
				fileInputStream = new FileInputStream(licenseFile);
				inputStreamReader = new InputStreamReader(fileInputStream);
				bufferedReader = new BufferedReader(inputStreamReader);
				while (!StringUtils.isNull(readLine = bufferedReader.readLine())) {
					if (!readLine.startsWith("#") && !readLine.startsWith("!")
							&& !readLine.trim().equals("")) {
						// The duplicate test compares untrimmed lines, so two copies that differ
						// only by trailing spaces are both kept.
						if(!licenseList.contains(readLine)){
							licenseList.add(readLine);
						}
					}
				}
			} catch (NullPointerException nullPointerException) {
				// Read failures become 5907 with the original exception's text.
				throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", nullPointerException.toString()));
			} catch (FileNotFoundException fileNotFoundException) {
				throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", fileNotFoundException.toString()));
			} catch (UnsupportedEncodingException unsupportedEncodingException) {
				throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", unsupportedEncodingException.toString()));
			} catch (IOException ioException) {
				throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", ioException.toString()));
			} finally {
				// Close the BufferReader 
				if (!NullUtils.isNull(bufferedReader)) {
					try {
						// The reader chain is closed outermost first. A failing close throws 5907
						// from the finally block.
						bufferedReader.close();
					} catch (IOException e) {
						throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", e.toString()));
					}
				}
				// Close the InputStreamReader
				if (!NullUtils.isNull(inputStreamReader)) {
					try {
						inputStreamReader.close();
					} catch (IOException e) {
						throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", e.toString()));
					}
				}
				// Close the stream
				if (!NullUtils.isNull(fileInputStream)) {
					try {
						fileInputStream.close();
					} catch (IOException e) {
						throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", e.toString()));
					}
				}
			}	
		}else{
			licenseList.add(argLicenseSource);
		}
		// The collected entries go to the private overload, which reports each one as valid or
		// invalid in the returned result.
		addLicenseResult = addCommuterLicenses(licenseList, argValidation);
		LOG.info("addLicensesFromFile", MESSAGES.getMessage("info.add.license.done"));
		return addLicenseResult;
	}
	
	/**
	 * Method to add a commuter license and notify store to add to registry.
	 * 
	 * @param argLicenseList the arg license list
	 * @param argValidation the arg validation
	 * @return AddLicenseResult
	 * @throws LicenseStoreException 
	 */
	private AddLicenseResult addCommuterLicenses(ArrayList<String> argLicenseList, boolean argValidation) throws LicenseStoreException{
		AddLicenseResult licensesAddedResult = new AddLicenseResult();
		// Refreshes the cached configuration bean for the group. installInstantOn also reads this
		// field.
		m_configurationBean = ConfigurationManager.getConfiguration(m_autopassGroup);
		CommuterLicenseStore commuterLicenseStore = m_configurationBean.getCommuterLicenseStore();
		// The raw texts of the commuter licenses already stored are copied into tempList for
		// duplicate detection. The list object is then cleared and reused to collect the licenses
		// accepted in this call.
		List<License> commuterLicenses = commuterLicenseStore.getAllLicenses();
		CommuterSecretKey licenseTracking = m_configurationBean.getCommuterSecretKeyHandler();
		License floatingLicense = null;
		List<String> tempList = new ArrayList<String>();
		for(License license : commuterLicenses){
			tempList.add(license.getRawLicense());
		}
		commuterLicenses.clear();
		DescriptionBean newDescription = null;
		List<UniqueIdBean> uidList = null;
		UniqueIdBean newUid = null;
		String toRegistry =null;
		String registry = null;
		for(String licenseString : argLicenseList){
			newDescription = new DescriptionBean();
			uidList = new ArrayList<UniqueIdBean>();
			newUid = new UniqueIdBean();
			try{
				// Each entry is "<uniqueId>|<license>"; the description is the unique id up to its last ':'
				String[] licenseDetails = licenseString.split("\\|");				
				// Index 1 is the license text and index 0 the unique id. For example,
				// "abc:7|LICTEXT" gives description "abc" and unique id "abc:7". An entry without
				// '|' or without ':' in its id throws, and the catch below reports it as 5999.
				if(!tempList.contains(licenseDetails[1])){
						newDescription.setDescription(licenseDetails[0].substring(0, licenseDetails[0].lastIndexOf(58)));
						newUid.setUniqueId(licenseDetails[0]);
						uidList.add(newUid);
						newDescription.setuIds(uidList);
						floatingLicense = new FloatingLicense(licenseDetails[1]);
						// The signature of the raw license is the key into the commuter tracking
						// registry. Any value stored there means the license is already checked
						// in, which is reported as 563 together with that value.
						toRegistry = SignatureCalculator.signature(floatingLicense.getRawLicense());
						registry = licenseTracking.get(toRegistry);
						if(null != registry){
							licensesAddedResult.addInvalidLicense(licenseString,
									new LicenseInstallException(
											563,
											MESSAGES.getFormattedMessage(
													"exception.license.already.checked.in",
													licenseString, registry)));		
							continue;
						}
						if(argValidation){
							// With validation on, only password types 201 and 301 are accepted and
							// every other type is reported as 5999. Without validation every
							// parsed license is accepted.
							if (floatingLicense.getPasswordType() == 201 || floatingLicense.getPasswordType() == 301) {
								commuterLicenses.add(floatingLicense);
								licensesAddedResult.addValidLicense(licenseString);
							}else{
								licensesAddedResult.addInvalidLicense(licenseString,
										new LicenseInstallException(
												5999,
												MESSAGES.getFormattedMessage(
														"exception.invalid.password",
														licenseString)));								
							}
						}else{
							licensesAddedResult.addValidLicense(licenseString);
							commuterLicenses.add(floatingLicense);
						}
						
					// The store is called once per accepted entry, with that entry's license and
					// description.
					if(!commuterLicenses.isEmpty() && commuterLicenses.get(commuterLicenses.size() - 1) == floatingLicense){
							// Reached only when this entry's license is the last element of
							// commuterLicenses. The list grows only when an entry is accepted, so
							// identity with its last element shows this entry was just accepted.
							commuterLicenseStore.addLicense(Collections.singletonList(floatingLicense), newDescription, FloatingLicenseStatusManager.LicenseAction.INSTALL_COMMUTER);
					}						
				}else if(tempList.contains(licenseDetails[1])){
					// An entry matching a commuter license stored before the call is reported as
					// 563. tempList is not extended during the loop, so two equal entries in one
					// input are both processed.
					licensesAddedResult.addInvalidLicense(licenseString,
							new LicenseInstallException(
									563,
									MESSAGES.getFormattedMessage(
											"info.license.already.exists",
											licenseString)));
				}
			
			}catch(Exception argException){
				// Any exception, including a failure inside the store's addLicense, marks the
				// entry invalid with 5999. Nothing is re-thrown from inside the loop, and
				// processing moves on to the next entry.
				licensesAddedResult.addInvalidLicense(licenseString,
						new LicenseInstallException(
								5999,
								MESSAGES.getFormattedMessage(
										"exception.invalid.password",
										licenseString)));
			}			
		}
		// After all entries are handled, each accepted license is announced to every event manager
		// for its feature ID and version that listens for REMOTE_COMMUTER_LICENSE_ADDED.
		if(commuterLicenses.size() > 0){
			for(License lic : commuterLicenses){
				List<AutopassEventManager> anAutopassEventManagerList = ConfigurationManager
						.getConfiguration(m_autopassGroup).getAutopassEventManager(
								lic.getFeatureID(), lic.getFeatureVersion());
				for (AutopassEventManager anAutopassEventManager : anAutopassEventManagerList) {					
					if (anAutopassEventManager
							.isListeningTo(EventType.REMOTE_COMMUTER_LICENSE_ADDED)) {						
						String productCode = anAutopassEventManager.getProductCode();
						String productVersion = anAutopassEventManager.getProductVersion();
						String productDescription = anAutopassEventManager.getProductDescription();
						// Each event carries the manager's own product code, version and
						// description, the group, the license with its feature ID and version, the
						// explicit feature type and a new Lock.
						AutopassEvent aCheckOutvent = new FloatingEvent(
								EventType.REMOTE_COMMUTER_LICENSE_ADDED,
								m_autopassGroup, productCode, productVersion,
								productDescription, lic,
								lic.getFeatureID(),
								lic.getFeatureVersion(),
								AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE, new Lock());
						anAutopassEventManager.queueEvent(aCheckOutvent);
					}
				}
			}
		}
		return licensesAddedResult;
	}

	/**
	 * Public path to the lock-taking details worker with the caller's validate flag. Unlike
	 * addLicensesAndGetDetails(list, lock), it logs nothing and does not translate a
	 * NullPointerException.
	 */
	public AddLicenseResult addLicensesAndGetDetails(ArrayList<String> licenseList, boolean argValidate,
			Lock argLock) throws LicenseInstallException {
		return addLicenseAndGetDetails(licenseList, argValidate , argLock);
	}
	
	/**
	 * Returns the live map, so later add calls and clearLicenseException change what the caller
	 * holds.
	 */
	public HashMap<License, AutopassJException> getLicenseExceptions(){
			return licenseNotAdded;
	}
	
	/**
	 * Empties the rejection map in place. A map obtained earlier from getLicenseExceptions is
	 * emptied as well.
	 */
	public void clearLicenseException(){
		if(licenseNotAdded != null)
			licenseNotAdded.clear();
	}
	
}
