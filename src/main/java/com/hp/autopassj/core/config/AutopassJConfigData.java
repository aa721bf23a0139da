package com.hp.autopassj.core.config;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.FileUtils;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.common.util.ResourceUtil;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.license.commuter.CommuterDataSource;
import com.hp.autopassj.core.registry.CommuterSecretKey;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.config.PathConfigureFailedException;
import com.hp.autopassj.services.crypto.HPCrypto;
import com.hp.autopassj.services.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.security.Provider;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * loadProperties() method parses autopassj.properties and holds configurable property values.
 */
public final class AutopassJConfigData
{
	/**
	 * Messages file for config package.
	 */
	private static final Package PACKAGE = AutopassJConfigData.class
			.getPackage();

	/**
	 * ClassName to store it in the context info.
	 */
	private static final String CLASS = AutopassJConfigData.class.getName();

	/**
	 * Autopassj logger
	 */
	private static final Logger LOG = Logger.getLogger(AutopassJConfigData.CLASS);

	/**
	 * Properties for autopassj properties.
	 */
	private Properties s_autopassjProperties = new Properties();

	/**
	 * Properties for autopass property file..
	 */
	private Properties s_autopassProperties = new Properties();

	/**
	 * Holds whether AutoPassJ has been configured.
	 */
	private boolean s_isAutoPassJConfigured = false;
	/**
	 * Holds the user defined locale
	 */
	private Locale s_autopassJLocale = DefaultValues.getAutopassJDefaultLocale();

	/**
	 * Enables or Disables CryptoType
	 */
	private int enableAutoPassCryptoType = 2;
	/**
	 * this holds the concurrent commuter datasource implementation object.
	 */
	private CommuterDataSource m_commuterDataSource = null;

	/**
	 * holds the secret key implementation for commuter files.
	 */
	private CommuterSecretKey m_commuterSecretKey = null;

	/**
	 * Directory to hold the log messages.
	 */
	private final String LOG_DIRECTORY = "log";

	/**
	 * Constant has the backup file name which hold the required backup
	 * information.
	 */
	private final String BACKUP_FILE_NAME = ".backup";

	/*
	 * loading messages from file.
	 */
	private MessageImpl MESSAGES;

	/**
	 * commonname to retrieve the public key and private key.
	 */
	private String commonName = null;

	/**
	 * symmetricKey to encrypt/decrypt data.
	 */
	private String symmetricKey = null;

	/**
	 * to load certificate from resource folder,classPath as well as from other location which mentioned in autopassj.properties.
	 */
	private InputStream publicCertificate = null;

	/**
	 * Crypto Provider name
	 */
	private Provider cryptoProvider = null;

	/**
	 * AutoPass default provider status
	 */
	private boolean isAutoPassDefaultProvider = true;

	/**
	 * This Method parses the given autopassj.properties and stores
	 * configuration data.
	 *
	 * @param argAutopassJProperties is an input the stream of autopassj.properties
	 * @throws AutopassJException encapsulates the error messages coming from validation of configuration parameters
	 */
	public void loadProperties(Properties argAutopassJProperties)
			throws AutopassJException
	{
		String methodName = "loadProperties";


		//Step1: check whether the autopassj properties are passed
		if (NullUtils.isNull(argAutopassJProperties))
		{
			// MESSAGES has to be built here because the locale step below has not run yet; without
			// it the exception message below could not be formatted.
			MESSAGES = MessageFactory.getMessageSource(PACKAGE.getName(), getUserDefinedLocale());

			throw new PathConfigureFailedException(
					2011,
					MESSAGES.getFormattedMessage(
							"exception.config.file.missing",
							argAutopassJProperties));
		}

		//Step 2: Assign autopassj properties to the s_autopassjProperties.
		s_autopassjProperties = argAutopassJProperties;

		//Step 3: Copy group name is read from the property
		String copyFrom = getValue("autopassj.copy.group");
		// Only a present but blank copy group falls back to AUTOPASS_DEFAULT_GROUP; an absent key
		// leaves copyFrom null, and the data directory, license file and commuter fallbacks that
		// need a copy group are then skipped or raise their errors.
		if (copyFrom != null && copyFrom.isEmpty()) {
			copyFrom = "AUTOPASS_DEFAULT_GROUP";
		}

		//Step 4: Set the locale and load the messages for it
		setUserDefinedLocale();
		// Must come after setUserDefinedLocale and before any log or exception text, since every
		// later message is resolved through this source.
		MESSAGES = MessageFactory.getMessageSource(PACKAGE.getName(), getUserDefinedLocale());

		LOG.info(methodName, MESSAGES.getMessage("info.configure.autopassj"));

		//Step 5: Data directory: read ,validate and if not valid try to reuse from copy group
		String dataDir = getValue("autopassj.data.dir");

		// A data directory that is missing or does not exist on disk is taken from the copy
		// group's configuration instead; every file and folder created below sits under this
		// directory.
		if (!validatePath(dataDir))
		{
			// data dir is null or wrong path fetch the data dir from copy conf
			if( copyFrom == null || ConfigurationManager.getConfiguration(copyFrom) == null
					|| ConfigurationManager.getConfiguration(copyFrom).getAutopassJConfigData() == null)
			{
				//Invalid path or data dir does not exist.
				throw new PathConfigureFailedException(
						2004,
						MESSAGES.getFormattedMessage(
								"exception.data.dir.missing",
								dataDir));
		 	}

			// The copy group's data directory is read through its configuration manager, while the
			// checks above test only that the group and its config data exist.
			dataDir = ConfigurationManager.getConfiguration(copyFrom).getConfigurationManager().getDataDir();
		}

		LOG.info(
				methodName,
				MESSAGES.getFormattedMessage(
						"info.found.data.dir", dataDir));


		// Step 6: Get License file
		String datsourceImp = null;
		if(argAutopassJProperties.getProperty("ds_license_present") != null)
			{
				datsourceImp = argAutopassJProperties.getProperty("ds_license_present");
			}
		// Unless ds_license_present is "Y" in any letter case, a license file path is resolved; an
		// absent or other value means the license is file based.
		if(datsourceImp == null || !datsourceImp.equalsIgnoreCase("Y"))
		{
			String licenseFilePath = getValue("autopassj.license.file");
			if(!validatePath(licenseFilePath))
			{
				String dataSourceType = getValue("autopassj.license.datasource.type");
				String defaultDataSourceType = DefaultValues.getDefaultLicenseDataSourceType();

				//if data source type is the default one, the license file has to come from the copy group.
				if(dataSourceType==null || dataSourceType.equalsIgnoreCase(defaultDataSourceType)){
					// licence file not present get from copy group
					if( copyFrom == null || ConfigurationManager.getConfiguration(copyFrom) == null
							|| ConfigurationManager.getConfiguration(copyFrom).getAutopassJConfigData() == null)
					{
						throw new PathConfigureFailedException(
								5994,
								MESSAGES.getFormattedMessage(
										"exception.license.file.missing",
										licenseFilePath));
					}

					// The copy group's raw property value is taken as it is and is not checked
					// with validatePath again.
					licenseFilePath = ConfigurationManager.getConfiguration(copyFrom).getAutopassJConfigData().getValue("autopassj.license.file");
				}
			}
			LOG.info(methodName,MESSAGES.getFormattedMessage("info.found.lic.file", licenseFilePath));
		}

		/*******************Set the default data directory path for property autopassj.commuter.license.file.
		 * Creates a default commuter text file under data directory.
		 * Sets the write permission for the commuter file to write the commuter licenses.*****************
		 */
		String commuterLicenseFilePath = getValue("autopassj.commuter.license.file");
		//if the commuter license file is invalid definitely either create new commuter file or to get file from copy group

		if (!validatePath(commuterLicenseFilePath)) {

			// The implementation counts as configured only when the property is present and, after
			// trimming, not empty.
			boolean commuterDatasourceImpl = getValue(
					"autopassj.concurrent.license.commuter.datasource.impl") != null;

			if (commuterDatasourceImpl) {
				commuterDatasourceImpl = !(getValue(
						"autopassj.concurrent.license.commuter.datasource.impl")
						.isEmpty());
			}

			// A default commuter file is created in the data directory only when there is no valid
			// file path, no data source implementation and no copy group commuter store; in every
			// other case commuterLicenseFilePath keeps its configured value, which may be null.
			if (!commuterDatasourceImpl) {
				// if commuter file location is also not configured and
				// configuration from copy group failed then create new commuter
				// file
				if( copyFrom == null || ConfigurationManager.getConfiguration(copyFrom) == null
						|| ConfigurationManager.getConfiguration(copyFrom).getCommuterLicenseStore() == null)
				{
					//Creates the commuter file only when autopassj.commuter.license.file is not present
					//and commuter license store implementation is not registered.
					commuterLicenseFilePath = FileUtils.getFilePath(dataDir,DefaultValues.getDefaultCommuterLicenseFileName());
					LOG.info(methodName, 
							MESSAGES.getFormattedMessage(
							"info.commuter.license.file.creation", commuterLicenseFilePath));
					try{
						FileUtils.createFile(dataDir, DefaultValues.getDefaultCommuterLicenseFileName());
						try {
							FileUtils.setWritePermission(commuterLicenseFilePath);
							// The generated path is written back so later lookups of
							// autopassj.commuter.license.file see the new file.
							s_autopassjProperties.setProperty("autopassj.commuter.license.file",commuterLicenseFilePath);
						} catch (InterruptedException interpExcObj) {
							throw new PathConfigureFailedException(
									2017,
									MESSAGES.getFormattedMessage(
											"info.failed.permission",
											commuterLicenseFilePath));
						} catch (IOException IOexcpObj) {
							throw new PathConfigureFailedException(
									2017,
									MESSAGES.getFormattedMessage(
											"info.failed.permission",
											commuterLicenseFilePath));
						}
					}catch(Exception argException)
					{
						throw new PathConfigureFailedException(
								2017,
								MESSAGES.getFormattedMessage(
										"info.failed.create",
										commuterLicenseFilePath));
					}
				}
			}
		}

		// Load the commuter data source and secret key implementations, configured ones or the defaults
		try
		{
			String commuterStoreImpl = "com.hp.autopassj.core.license.commuter.CommuterTextDataSource";
			String commuterSecretKeyImpl = "com.hp.autopassj.core.registry.LicenseTracking";

			// use the configured commuter data source implementation if there is one
			if(getValue("autopassj.concurrent.license.commuter.datasource.impl") != null)
			{
				commuterStoreImpl = getValue("autopassj.concurrent.license.commuter.datasource.impl");
				// A configured data source is built with its no-argument constructor, so it never
				// receives commuterLicenseFilePath.
				m_commuterDataSource = (CommuterDataSource)Class.forName(commuterStoreImpl).newInstance();
			}

			// use the configured commuter secret key implementation if there is one
			if(getValue("autopassj.concurrent.license.commuter.secret.key.impl") != null)
			{
				commuterSecretKeyImpl = getValue("autopassj.concurrent.license.commuter.secret.key.impl");
				m_commuterSecretKey = (CommuterSecretKey)Class.forName(commuterSecretKeyImpl).newInstance();
			}

			// Only the default text data source is built with the commuter file path as its single
			// String constructor argument.
			if(m_commuterDataSource == null)
			{

				Constructor temp = Class.forName(commuterStoreImpl).getConstructor(String.class);
				m_commuterDataSource = (CommuterDataSource) temp.newInstance(commuterLicenseFilePath);
			}

			if(m_commuterSecretKey == null)
			{
				m_commuterSecretKey = (CommuterSecretKey)Class.forName(commuterSecretKeyImpl).newInstance();
			}
		} catch(Exception argException)
		{
			// Any reflection failure, such as class not found, a wrong type in the cast or a
			// missing constructor, is reported as code 10781 with only the cause's message.
			throw new AutopassJException(
					10781,
					argException.getMessage());
		}

		/*************************Read Cluster IP; it must not contain wildcards.****************/
		String clusterIP = getValue("autopassj.cluster.ip");

		// checkForWildcard returns true for null or blank, so an absent cluster IP passes; only
		// values holding '*' or '/' are rejected.
		if (!checkForWildcard(clusterIP))
		{
			throw new PathConfigureFailedException(
					2005,
					MESSAGES.getFormattedMessage(
							"exception.cluster.ip.invalid",
							clusterIP));
		}

		LOG.info(
				methodName,
				MESSAGES.getFormattedMessage(
						"info.cluster.ip", clusterIP));

		/** Creates 'log' directory if it is not is not present under dataDirectory. Sets the write permission.**/
		String logDir;

		File dir = null;

		dir = new File(FileUtils.getFilePath(dataDir, LOG_DIRECTORY));

		// Existence is recorded before createLogDir so write permission is set only on a directory
		// this call created, not on one already there.
		boolean LogDirectoryAlreadyExist = dir.exists();

		logDir = createLogDir(dataDir, LOG_DIRECTORY);
		LOG.info(methodName,MESSAGES.getFormattedMessage("info.created.log.folder", logDir));

		if(!LogDirectoryAlreadyExist){
			try{
				FileUtils.setWritePermission(logDir);
			}catch (Exception exception){
				throw new PathConfigureFailedException(
						2008,
						MESSAGES.getFormattedMessage(
								"info.failed.permission.Directory",
								logDir));

			}
		}
		// create auto pass property file
		String propertyFile = null;
		try {
			// The autopass property file is created in the data directory, its path is stored
			// under autopass.autopass.properties for saveAutopassProperty, and its contents are
			// loaded into s_autopassProperties.
			propertyFile = FileUtils.createFile(dataDir,
					DefaultValues.getDefaultAutopassPropertyFileName());

			FileUtils.setWritePermission(propertyFile);
			s_autopassjProperties.setProperty("autopass.autopass.properties", propertyFile);

			FileInputStream fis = new FileInputStream(new File(propertyFile));
			s_autopassProperties.load(fis);
			// The stream is closed only on success; if load throws, the stream stays open when the
			// exception is converted below.
			fis.close();
		} catch (InterruptedException interpExcObj) {
			throw new PathConfigureFailedException(
					7073,
					MESSAGES.getFormattedMessage(
							"info.failed.create.autopass.peoperty",
							propertyFile));
		} catch (IOException IOexcpObj) {
			throw new PathConfigureFailedException(
					7073,
					MESSAGES.getFormattedMessage(
							"info.failed.create.autopass.peoperty",
							propertyFile));
		} catch (Exception argException) {
			throw new PathConfigureFailedException(
					7073,
					MESSAGES.getFormattedMessage(
							"info.failed.create.autopass.peoperty",
							propertyFile));
		}

		// As with the log directory, the check comes before creation so permission is set only on
		// a newly created backup file.
		boolean BackupFileAlreadyPresent = FileUtils.checkIfFileExists(FileUtils.getFilePath(dataDir, BACKUP_FILE_NAME));

		String backupFile = createBackupFile(dataDir, BACKUP_FILE_NAME);
		LOG.info(methodName,MESSAGES.getFormattedMessage("info.created.backup.file", backupFile));

		if(!BackupFileAlreadyPresent) {
			try {
				FileUtils.setWritePermission(backupFile);
			} catch (Exception exception) {
				throw new PathConfigureFailedException(
						5983,
						MESSAGES.getFormattedMessage(
								"info.failed.permission",
								backupFile));

			}
		}

		// The log and backup paths are stored only after every creation step has succeeded.
		s_autopassjProperties.setProperty("autopassj.log.dir",
				logDir);
		s_autopassjProperties.setProperty("autopassj.backup.file",
				backupFile);

		// Set before the optional crypto settings below, so a failure there still leaves the
		// instance marked as configured.
		s_isAutoPassJConfigured = true;

		// sets the enable crypto type
		if (getValue("autopassj.enable.crypto.type") != null && (!getValue("autopassj.enable.crypto.type").substring(0).equals("")))
		{
			// A non-numeric value is logged and the current crypto type, 2 by default, is kept
			// instead of failing configuration.
			try {
				setEnableAutoPassCryptoType(
						Integer.parseInt(getValue("autopassj.enable.crypto.type")));
			} catch (NumberFormatException argException) {
				LOG.error(methodName, "Trying to assign invalid number to ENABLE_CRYPTO_TYPE so we are setting to default ENABLE_CRYPTO_TYPE");
			}

		}

		// sets the secretKey to use to encrypt/decrypt data
		if (getValue("autopassj.symmetric.key") != null && getValue("autopassj.symmetric.key").trim().length()>0) {
			symmetricKey = getValue("autopassj.symmetric.key");
			// The key is handed to HPCrypto as soon as it is read, so it takes effect before the
			// certificate step below.
			HPCrypto.addSecretkey(symmetricKey);
		}

		// sets the common name of certificate
		if (getValue("autopassj.comman.name") != null && getValue("autopassj.comman.name").trim().length()>0) {
			commonName = getValue("autopassj.comman.name");
		}

		// sets the public certificate to use to encrypt/decrypt data
		if (getValue("autopassj.public.certificate.path") != null && getValue("autopassj.public.certificate.path").trim().length()>0) {

			String publicCertPath = getValue("autopassj.public.certificate.path");

			// loading public certificate as a resource.
			publicCertificate = ResourceUtil.getResourceAsStream(publicCertPath);
			// Classpath resources are tried first; the value is treated as a file system path only
			// when no resource is found.
			if(publicCertificate == null) {
				//loading public certificate from the file path configured in autopassj.properties if it is not found as a resource
				if (!FileUtils.checkIfFileExists(publicCertPath)) {
					throw new PathConfigureFailedException(
							8023,
							MESSAGES.getFormattedMessage(
									"exception.public.certificate.path.missing",
									publicCertPath));
				}
				try {
					publicCertificate = new FileInputStream(publicCertPath);
				} catch (FileNotFoundException fnfExcep) {
					throw new PathConfigureFailedException(
							8023,fnfExcep.getMessage());
				}
			}
			// The returned name replaces commonName, so the configured autopassj.comman.name is
			// only the starting value.
			commonName = HPCrypto.addPublicKey(publicCertificate, commonName);
		}

		// sets the cryptoProvider name
		String strCryptoProvider = getValue("autopassj.crypto.provider.name");
		// An absent provider property keeps the field defaults: cryptoProvider null and
		// isAutoPassDefaultProvider true.
		if(strCryptoProvider != null)
		{
			if(strCryptoProvider.trim().length() > 0)
			{
				// The configured name is compared with the default provider's class name, which is
				// then loaded by reflection.
				if(strCryptoProvider.trim().equalsIgnoreCase(DefaultValues.getDefaultAutoPassCryptoProvider()))
				{
					isAutoPassDefaultProvider = true;
					try
					{
						cryptoProvider = (Provider)Class.forName(DefaultValues.getDefaultAutoPassCryptoProvider()).newInstance();
					} catch(Exception argException)
					{
						throw new AutopassJException(
								13007,
								argException.getMessage());
					}
				}
				else if(strCryptoProvider.trim().equalsIgnoreCase(DefaultValues.getJRECryptoProvider())){
					/* DO NOTHING,as it will take JRE crypto Provider implementation */
					isAutoPassDefaultProvider = false;
				}
				else
				{
					isAutoPassDefaultProvider = false;
					try
					{
						// Any other value is taken as a Provider class name and needs a public
						// no-argument constructor.
						cryptoProvider = (Provider)Class.forName(strCryptoProvider).newInstance();
					} catch(Exception argException)
					{
						throw new AutopassJException(
								13007,
								argException.getMessage());
					}
				}
			}
			else
			{
				// A property that is present but blank is an error, unlike an absent one.
				throw new AutopassJException(
						13007,
						MESSAGES.getMessage("exception.crypto.provider.missing"));
			}
		}

		LOG.info(methodName,MESSAGES.getMessage("info.autopassj.configure.done"));

	}

	/**
	 * Method returns true if there are no wildcard(/,*) present in Cluster ip or if it is null or blank.
	 * @param argClusterIP - cluster ip passed as a string.
	 * @return - boolean.
	 */
	private boolean checkForWildcard(String argClusterIP)
	{

		//checks whether the parameter passed is null.
		boolean isClusterIPValid = true;

		// Null or whitespace-only input counts as valid; only '*' and '/' are treated as
		// wildcards.
		if (!StringUtils.isNullOrWhitespace(argClusterIP)) {
			isClusterIPValid = !(argClusterIP.contains("*") || argClusterIP
					.contains("/"));
		}

		return isClusterIPValid;
	}

	/**
	 * This Method checks the given path for file(s)
	 */
	private boolean validatePath(String argThePath)
	{
		// True only when the path names an existing file or folder, as judged by FileUtils.
		return FileUtils.checkIfFileExists(argThePath);
	}

	/**
	 * Creates the file under the parent folder and returns its path; any failure becomes code 2012
	 * naming both folder and file.
	 */
	private String createBackupFile(String argParentFolder,
			String argFileToCreate) throws AutopassJException
	{
		try{
			return FileUtils.createFile(argParentFolder, argFileToCreate);
		}catch(Exception exception){
			throw new PathConfigureFailedException(
					2012,
					MESSAGES.getFormattedMessage(
							"exception.creating.backup.file",
							argParentFolder, argFileToCreate));
		}
	}

	/**
	 * This Method creates log directory under the data directory
	 */
	private String createLogDir(String argParentFolder, String argChildFolder)
			throws AutopassJException
	{
		try{
			return FileUtils.createFolder(argParentFolder, argChildFolder);
		}catch(Exception exception){
			throw new PathConfigureFailedException(
					2013,
					MESSAGES.getFormattedMessage(
							"exception.folder.create",
							argChildFolder, argParentFolder));
		}
	}

	/**
	 * This Method returns true if AutoPassJ is configured.
	 *
	 * @return boolean value whether AutoPassJ is configured or not
	 */
	public boolean isAutoPassJConfigured()
	{
		return s_isAutoPassJConfigured;
	}

	/**
	 * This method sets the configured status.
	 *
	 * @return the configured status that was set
	 */
	public boolean setAutoPassJConfigured(boolean argConfigured)
	{
		s_isAutoPassJConfigured = argConfigured;
		return s_isAutoPassJConfigured;
	}
	/**
	 * This Method returns particular property value for given key encoded as String
	 *
	 * @param argKey property key to search
	 * @return the trimmed property value
	 */


	public String getValue(String argKey)
	{
		// Reads the live properties object, so values written back by loadProperties or setValue
		// show up here.
		String value = s_autopassjProperties.getProperty(argKey);
		// The value is trimmed, so callers compare against text without surrounding spaces.
		return StringUtils.trimText(value);
	}

	/**
	 * This Method stores a value in the autopass properties for given key
	 *
	 * @param argKey property key to set
	 * @param argValue property value
	 */
	public void setAutopassPropertyValue(String argKey,String argValue)
	{
		s_autopassProperties.setProperty(argKey, argValue);
	}

	/**
	 * This Method returns particular autopass property value for given key encoded as String
	 *
	 * @param argKey property key to search
	 * @return the trimmed property value
	 */
	public String getAutopassPropertyValue(String argKey)
	{
		String value = s_autopassProperties.getProperty(argKey);
		return StringUtils.trimText(value);
	}

	/**
	 * This method saves autpass.property file
	 * @throws IOException
	 */
	public synchronized boolean saveAutopassProperty() throws IOException
	{
		boolean saved = false;
		// Depends on loadProperties having stored autopass.autopass.properties; the file is
		// overwritten as a whole with a timestamp comment.
		File autoPassProp = new File(
		getValue("autopass.autopass.properties"));

		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(autoPassProp);
			s_autopassProperties.store(fos, Calendar
				.getInstance().getTime().toString());
			saved = true;
		}
		finally
		{
			// The stream is closed even when store fails; saved stays false only when an exception
			// is thrown.
			FileUtils.close(fos);
		}

		return saved;

	}
	/**
	 * This Method stores the value of particular property with given key
	 * encoded as String
	 *
	 * @param argKey property key whose value need to store
	 * @param argValue new property value with which key value replaced
	 */
	public void setValue(String argKey, String argValue)
	{
		s_autopassjProperties.setProperty(argKey, argValue);
	}

	private void setUserDefinedLocale()
	{
		try
		{
			// The locale is set to French (France) whether or not the bundle lookup succeeds, so
			// the lookup has no effect on the result.
			s_autopassJLocale = new Locale("fr", "FR");
			ResourceBundle.getBundle("Locale_resource",
					Locale.getDefault());
		} catch (Exception e){
			s_autopassJLocale = new Locale("fr", "FR");
		}
	}

	/**
	 * Method to get AutoPassJ locale.
	 *
	 * @return locale.
	 */
	public Locale getUserDefinedLocale()
	{
		return s_autopassJLocale;
	}

	/**
	 * This Method returns AutopassJ properties
	 *
	 * @return argAutopassJProperties Properties object
	 */
	public Properties getAutopassJProperties()
	{
		return s_autopassjProperties;
	}

	/**
	 * This Method stores AutopassJ properties
	 *
	 * @param argProperties Properties object
	 */
	public void setAutopassJProperties(Properties argProperties)
	{
		// Replaces the object that getValue reads from, not a copy.
		s_autopassjProperties = argProperties;
	}
	/**
	 * This Method returns commuter license store object.
	 *
	 * @return CommuterDataSource  - commuter store where commuter licences are stored
	 */
	public CommuterDataSource getCommuterDataSourceImpl()
	{
		return m_commuterDataSource;
	}
	/**
	 * This Method returns secret key  implementation class object.
	 *
	 * @return CommuterSecretKey  - secret key for commuter feature
	 */
	public CommuterSecretKey getCommuterSecretKeyImpl()
	{
		return m_commuterSecretKey;
	}

	/**
	 * Enables or Disbales AutoPass CryptoType
	 * @return the crypto type
	 */
	public int getEnableAutoPassCryptoType()
	{
		return enableAutoPassCryptoType;
	}

	/**
	 * Enables or Disbales AutoPass CryptoType
	 * @param argEnableAutoPassCryptoType the crypto type to set
	 */
	public void setEnableAutoPassCryptoType(int argEnableAutoPassCryptoType)
	{
		// No range check; any int is stored as it is.
		this.enableAutoPassCryptoType = argEnableAutoPassCryptoType;
	}

	/**
	 * Returns the secretKey configured in autopassJ.properties
	 * @return secretKey , secretKeystring
	 */

	public String getSymmetricKey()
	{
		return symmetricKey;
	}

	/**
	 * Sets the secret key to get encrypt/decrypt password
	 * @param argSymmetricKey : the secretKey to set
	 */
	public void setSymmetricKey(String argSymmetricKey)
	{
		this.symmetricKey = argSymmetricKey;
	}

	/**
	 * Returns the public certificate stream configured in autopassJ.properties
	 * @return the public certificate stream
	 */
	public InputStream getPublicCertificate()
	{
		return publicCertificate ;
	}

	/**
	 * Sets the public certificate stream to get encrypt/decrypt password
	 * @param argPublicCertPath  : the public certificate stream to set
	 */
	public void setPublicCertificate(InputStream argPublicCertPath)
	{
		this.publicCertificate = argPublicCertPath;
	}

	/**
	 * Returns the crypto provider configured in autopassJ.properties
	 * @return the crypto provider
	 */
	public Provider getCryptoProvider()
	{
		return cryptoProvider ;
	}

	/**
	 * Sets the Crypto Provider configured in autopassJ.properties
	 * @param argCryptoProvider  : the cryptoProvider  to set
	 */
	public void setCryptoProvider(Provider argCryptoProvider)
	{
		this.cryptoProvider = argCryptoProvider;
	}

	/**
	 * Returns true if the AutoPass default crypto provider is used
	 * @return  true , if the AutoPass default crypto provider is used
	 */
	public boolean isAutoPassDefaultProvider()
	{
		return isAutoPassDefaultProvider;
	}

	/**
	 * This method is to get common name
	 * @return the commonName
	 */
	public String getCommonName()
	{
		return commonName;
	}

	/**
	 * This method is to set the common-name
	 * @param argCommonName the commonName to set
	 */
	public void setCommonName(String argCommonName)
	{
		this.commonName = argCommonName;
	}
}
