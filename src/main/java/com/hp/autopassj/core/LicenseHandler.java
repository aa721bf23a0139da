package com.hp.autopassj.core;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.core.HPLicenseCleanupModelType;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.autopasstracker.TrackerManager;
import com.hp.autopassj.core.config.ConfigurationBean;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.consumable.ConsumableManager;
import com.hp.autopassj.core.enforce.Enforcer;
import com.hp.autopassj.core.enforce.LicenseEnforcer;
import com.hp.autopassj.core.events.AutopassEvent;
import com.hp.autopassj.core.events.AutopassEventManager;
import com.hp.autopassj.core.events.EventType;
import com.hp.autopassj.core.events.InsufficientCapacityEvent;
import com.hp.autopassj.core.events.OverageCache;
import com.hp.autopassj.core.events.OverageCacheFactory;
import com.hp.autopassj.core.events.OverageEvent;
import com.hp.autopassj.core.events.UsageEvent;
import com.hp.autopassj.core.install.Installer;
import com.hp.autopassj.core.license.AddLicenseResult;
import com.hp.autopassj.core.license.ClockTamper;
import com.hp.autopassj.core.license.ClockTamperingListener;
import com.hp.autopassj.core.license.ConsumableRevertUnit;
import com.hp.autopassj.core.license.ConsumedUnit;
import com.hp.autopassj.core.license.ConsumptionUnit;
import com.hp.autopassj.core.license.Enabler;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseDataSource;
import com.hp.autopassj.core.license.LicenseDataSourceScheduler;
import com.hp.autopassj.core.license.LicenseFactory;
import com.hp.autopassj.core.license.LicenseListener;
import com.hp.autopassj.core.license.LicenseStore;
import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.LockUnit;
import com.hp.autopassj.core.license.LockedUnit;
import com.hp.autopassj.core.license.ProductFeature;
import com.hp.autopassj.core.license.ReleasedUnit;
import com.hp.autopassj.core.license.UnReportedLicenseStore;
import com.hp.autopassj.core.license.UnReportedLicenseType;
import com.hp.autopassj.core.license.concurrent.RemoteCommuterCheckOutBean;
import com.hp.autopassj.core.license.host.Host;
import com.hp.autopassj.core.license.server.FloatingLicense;
import com.hp.autopassj.core.pa.ProductActivation;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.core.report.Reporter;
import com.hp.autopassj.core.secretkey.SecretKeyDataSource;
import com.hp.autopassj.core.secretkey.SecretKeyScheduler;
import com.hp.autopassj.core.secretkey.SecretKeyStore;
import com.hp.autopassj.core.vud.VUDManager;
import com.hp.autopassj.cp.CommProtocolHelper;
import com.hp.autopassj.cp.CommunicationProtocolFactory;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.core.FeatureUsageException;
import com.hp.autopassj.exception.core.LicenseReportException;
import com.hp.autopassj.exception.core.OverageUsageException;
import com.hp.autopassj.exception.core.SecretKeyReadException;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.exception.secretkey.SecretKeyStoreException;
import com.hp.autopassj.services.crypto.HPCrypto;
import com.hp.autopassj.services.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * The LicenseHandler is used to host/execute the implementation of the AutopassJ APIs.
 * 
 */

public final class LicenseHandler implements Cloneable 
{
	/**
	 * Package-private constructor
	 */
	LicenseHandler() 
	{
	}

	/***********************************************************************
	 * 
	 * 		 Private Data Fields 
	 * 
	 ***********************************************************************/
					
	/** Singleton License Handler instance */
	private static LicenseHandler s_licenseHandler 									= null;  // at any point of time we need only 1 instance for License Handler/Autopass 
				
	private ConfigurationManager m_configurationManager 								= new ConfigurationManager();

	private String m_autopassGroup														= null;
		
	Enforcer enforcer;
	Reporter m_reporter;
	private static OverageCacheFactory theOverageCache = null;
	
	/** defines the Package, Class and Message Source */
	private static final Package PACKAGE  = LicenseHandler.class.getPackage();
	private static final String CLASS     = LicenseHandler.class.getName();
	private static MessageImpl      MESSAGES  = MessageFactory.getMessageSource(PACKAGE);
	
	/** Logger reference */
	private static final Logger    LOG       = Logger.getLogger(CLASS);	
	 
	/** Consumable manager reference */
	private static ConsumableManager m_consumableManager	= null; 

	/** Tracker manager reference */
	private static TrackerManager m_lcManager = null;  

	/**
	 * Clone is disabled to protect Singleton pattern
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
	        // Always refuses cloning, so no copy of the registered handler can exist.
	        throw new CloneNotSupportedException();
	}
	
	/**
	 * Initializes the Autopass License Handler with the given Properties object (HashMap) with default product definition path
	 * 
	 * @param argAutopassJProperties - read the AutopassJProperties.java
	 * @param argCallback - Reference to an interface implementation for Product Definition Data Source (can be ignored by passing null) 
	 * @param argDatasourceScheduler - Reference to an interface implementation Product Definition Data Source Scheduler (can be ignored by passing null)
	 * @param argSecretKeyScheduler - Reference to an interface implementation Secret Key Scheduler (can be ignored by passing null)
	 * @param argsekKeyDataSource - Reference to an interface implementation Secret Key Data Source (can be ignored by passing null)
	 * @throws AutopassJException if any issue is encountered 
	 */
	
	public void init(final Properties argAutopassJProperties, final LicenseDataSource argCallback, final LicenseDataSourceScheduler argDatasourceScheduler, final SecretKeyScheduler argSecretKeyScheduler, final SecretKeyDataSource argsekKeyDataSource) throws AutopassJException{
		// The product definition path comes from "autopassj.pd.file.path" and may be null if that
		// property is unset.
		init(argAutopassJProperties, argCallback, argDatasourceScheduler, argSecretKeyScheduler, argsekKeyDataSource, argAutopassJProperties.getProperty("autopassj.pd.file.path"));
		MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	}
	
	/**
	 * Initializes the Autopass License Handler with the given Properties object (HashMap) & product definition path
	 * @param argAutopassJProperties - read the AutopassJProperties.java
	 * @param argCallback - Reference to an interface implementation for Product Definition Data Source (can be ignored by passing null) 
	 * @param argDatasourceScheduler - Reference to an interface implementation Product Definition Data Source Scheduler (can be ignored by passing null)
	 * @param argSecretKeyScheduler - Reference to an interface implementation Secret Key Scheduler (can be ignored by passing null)
	 * @param argsekKeyDataSource - Reference to an interface implementation Secret Key Data Source (can be ignored by passing null)
	 * @param productDefinitionPath - product definition path
	 * @throws AutopassJException if any issue is encountered 
	 */
	public void init(final Properties argAutopassJProperties, final LicenseDataSource argCallback, final LicenseDataSourceScheduler argDatasourceScheduler, final SecretKeyScheduler argSecretKeyScheduler, final SecretKeyDataSource argsekKeyDataSource, String productDefinitionPath) throws AutopassJException{
		LOG.info("LicenseHandler", "Inside init");
		initGroup(argAutopassJProperties);
		m_configurationManager.configureAutopassJ(argAutopassJProperties, argCallback, argDatasourceScheduler, argSecretKeyScheduler, argsekKeyDataSource, productDefinitionPath);
		// The enforcer and reporter are bound to the group chosen in initGroup, so initGroup must
		// run first.
		enforcer = new Enforcer(m_autopassGroup);
		m_reporter = new Reporter(m_autopassGroup);
		MESSAGES = MessageFactory.getMessageSource(PACKAGE);		
	}

	/**
	 * get stored product definition file mode details
	 * 
	 * @param argAutopassJProperties - read the AutopassJProperties.java
	 * @return String containing productdefinition file mode details
	 */
	public String getProductDefinitionMode(final Properties argAutopassJProperties)
	{
		return argAutopassJProperties.getProperty("autopassj.pd.datasource.type");
	}

	private void initGroup(final Properties argAutopassJProperties)
	{
		// The group is read from "autopassj.group". A missing or empty value falls back to
		// "AUTOPASS_DEFAULT_GROUP".
		m_autopassGroup = argAutopassJProperties.getProperty("autopassj.group");
		boolean overWriteExistingAutopassGroup = false;
		if(argAutopassJProperties.getProperty("autopassj.overwrite.group") != null && !argAutopassJProperties.getProperty("autopassj.overwrite.group").isEmpty()){
			// Boolean.valueOf treats any text other than "true", in any case, as false.
			overWriteExistingAutopassGroup = Boolean.valueOf(argAutopassJProperties.getProperty("autopassj.overwrite.group")).booleanValue();
		}

		if(m_autopassGroup == null || m_autopassGroup.isEmpty()){
			m_autopassGroup = "AUTOPASS_DEFAULT_GROUP";
		}
		// Without the overwrite flag, an already registered group keeps its existing handler, and
		// this instance is not registered.
		if(!overWriteExistingAutopassGroup && ConfigurationManager.getGroupInformation().containsKey(m_autopassGroup))
		{
			//Do not overwrite the existing license handler.
			s_licenseHandler = ConfigurationManager.getConfiguration(m_autopassGroup).getLicenseHandler();
		}
		else
		{
			// Registers this instance as the handler for the group, replacing any earlier
			// registration.
			ConfigurationBean configurationBean = new ConfigurationBean();
			configurationBean.setLicenseHandler(this);
			s_licenseHandler = this;
			ConfigurationManager.setConfiguration(m_autopassGroup, configurationBean);
		}
	}
		
	/**
	 * Execute on Shut down of Autopass License Handler 
	 */
	public void exit() {
		// The product definition store is reset before the schedulers are stopped.
		ProductDefinitionStore.getInstance().resetProductDefinitionStore();
		if(m_configurationManager.isSecretKeySchedulerEnabled()) {		
			SecretKeyStore tempSecKeyStore = ConfigurationManager.getConfiguration(m_autopassGroup).getSecretKeyStore();
			// The secret key scheduler is stopped only when one was started, which is when its
			// executor is set.
			if(null!=tempSecKeyStore && null!=tempSecKeyStore.executor) { //stop the secret key scheduler			
				tempSecKeyStore.stopSecKeyStoreScheduler();				
			}
		}		
		if(m_configurationManager.isLicenseStoreSchedulerEnabled()) {//stop the license store scheduler			
			LicenseStore tempLicStore = ConfigurationManager.getConfiguration(m_autopassGroup).getLicenseStore();		
			if(null!=tempLicStore) {//stop the license store scheduler		
				tempLicStore.stopLicStoreScheduler();				
			}
		}				
				
		//unset the application properties
		m_configurationManager.setAutoPassExitProperties();
		
		//free the memory by setting the references to null
		s_licenseHandler = null;
	}
	
				
	/**
  	 * <p>Returns a product license from the aggregated implicit and explicit licenses, preferring a normal password type.</p>
  	 * <p><i>All callers must validate the argument list</i></p>
	 * @param argProductContext - Current Product Context
	 * @param argLock - Lock values
	 * @return License
	 * @throws AutopassJException if any issue is encountered
	 */
	public License getLicenseStatus(final String argProductContext, final Lock argLock) throws AutopassJException
	{
		License license = null;
		final boolean explicit = false;		
		//Handle for All Error Cases with Descriptive Message
		if(NullUtils.isNull(s_licenseHandler))
		{
			
			throw new AutopassJException(6000, "s_licenseHandler is null" );
			
		}
		//Calling Enforcer 
		final Enforcer enforcer=new Enforcer(m_autopassGroup);
				
		LOG.info( "getLicenseStatus", MESSAGES.getMessage("info.get.license.status") );
		ArrayList<License> aggregatedLicenses = enforcer.getAllAggregatedLicenses(argProductContext, explicit, getLock(argLock));          
		if(aggregatedLicenses.isEmpty()) {
			throw new AutopassJException(5997, MESSAGES.getMessage("exception.no.license.found") ) ;
		}
		final int size=aggregatedLicenses.size();
		final int licenseMode = ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().getLicenseModel();
		// In license model 2, each license with password type 101 is visited. The FeatureDetails
		// built here are not kept.
		if (licenseMode== 2) 
		{
		         for (int count= 0; count<size; count++) 
		         {
				final License newLicense= aggregatedLicenses.get(count);
				if (newLicense.getPasswordType() == 101)
				{
					final FeatureDetails featureDetails = new FeatureDetails();
					featureDetails.setFeatureID(newLicense.getFeatureID());
					featureDetails.setFeatureVersion(newLicense.getFeatureVersion());
				}
			}

		}
		//Assigning the License Details displayed after call
		for(int count=0; count<size; count++) {
			license = aggregatedLicenses.get(count);
			if(license.getPasswordType() == 0)
			{
				break;
			}
		}
		
		LOG.info( "getLicenseStatus", MESSAGES.getMessage("info.get.license.status.done") );
		//Query successful returning License Details
		return license;
		
	}

	/**
  	 * <p>Provides a list of all licenses that meet the optional argument criteria.</p>
  	 * <p><i>All callers must validate the argument list</i></p>
	 * @param argProductContext - Current Product Context
	 * @param argLock - Lock values
	 * @param argFeatureID - Feature ID from product definition
	 * @param argFeatureVersion - Feature Version from product definition
	 * @return ArrayList containing detailed license list
	 * @throws AutopassJException if any issue is encountered
	 */
	public ArrayList<License> getLicenseDetail(final String argProductContext, final Lock argLock, final int argFeatureID, final String argFeatureVersion) throws AutopassJException
	{
		ArrayList<License> licenses = new ArrayList<License>();
		final boolean explicit = false;		
		final String versionX="X";
		// Uses the current time as the expiry reference date.
		final Date ExpDate = new Date();
		//Handle for All Error Cases with Descriptive Message
		if(NullUtils.isNull(s_licenseHandler))
		{
			
			throw new AutopassJException(6000, "s_licenseHandler is null" );
			
		}
		//Calling Enforcer 
		final Enforcer enforcer=new Enforcer(m_autopassGroup);
				
		LOG.info( "getLicenseDetail", MESSAGES.getMessage("info.get.license.status.detail") );
		ArrayList<License> aggragatedLicenses = enforcer.getAllAggregatedLicenses(argProductContext,explicit,getLock(argLock), ExpDate);
		if(aggragatedLicenses.isEmpty()) {
			throw new AutopassJException(5997, MESSAGES.getMessage("exception.no.license.found") ) ;
		}
		final int size=aggragatedLicenses.size();
		for(int count=0; count<size; count++) {
			final License tempLicense = aggragatedLicenses.get(count);
			if(tempLicense.getFeatureID() == argFeatureID) {
				final String tempLicenseFeatureVersion = tempLicense.getFeatureVersion();
				// A license matches on feature ID plus version. A version of "X" on either side,
				// in any case, matches any version, and otherwise the versions must be equal
				// (case-sensitive).
				if(tempLicenseFeatureVersion.equalsIgnoreCase(versionX) || (argFeatureVersion.equalsIgnoreCase(versionX)) || (tempLicenseFeatureVersion.equals(argFeatureVersion))) {
					if(tempLicense.getPasswordType() == 101) {
						final FeatureDetails featureDetails = new FeatureDetails();
						featureDetails.setFeatureID(tempLicense.getFeatureID());
						featureDetails.setFeatureVersion(tempLicense.getFeatureVersion());
					}
					licenses.add(tempLicense);
				}
			}
		}
		// Failing the feature filter is reported with the same code 5997 as finding no licenses at
		// all.
		if(licenses.isEmpty()) {
			LOG.info( "getLicenseDetail", MESSAGES.getMessage("info.no.license.found") );
			throw new AutopassJException(5997, MESSAGES.getMessage("info.no.license.found") ) ;
		}
		//Query successful
		
		LOG.info( "getLicenseDetail", MESSAGES.getMessage("info.get.license.status.detail.done") );
		return licenses;
		
	}
	
	/**
  	 * <p>Provides a list of all licenses that meet the optional argument criteria.</p>
  	 * <p><i>All callers must validate the argument list</i></p>
	 * @param argProductContext - Current Product Context
	 * @param argLock - Lock values
	 * @param argFeatureID - Feature ID from product definition
	 * @param argFeatureVersion - Feature Version from product definition
	 * @param argExpDate - License Expiry Date
	 * @return ArrayList containing detailed license list
	 * @throws AutopassJException if any issue is encountered
	 */
	public ArrayList<License> getLicenseDetail(final String argProductContext, final Lock argLock, final int argFeatureID, final String argFeatureVersion, final Date argExpDate) throws AutopassJException
	{
		ArrayList<License> licenses = new ArrayList<License>();
		final boolean explicit = false;		
		final String versionX="X";
		
		//Handle for All Error Cases with Descriptive Message
		if(NullUtils.isNull(s_licenseHandler))
		{
			
			throw new AutopassJException(6000, "s_licenseHandler is null" );
			
		}
		if(NullUtils.isNull(argExpDate) ) {
			throw new AutopassJException(7025, MESSAGES.getMessage("exception.date.is.null") );
		}
		//Calling Enforcer 
		final Enforcer enforcer=new Enforcer(m_autopassGroup);

		LOG.info( "getLicenseDetail", MESSAGES.getMessage("info.get.license.status.detail") );
		final ArrayList<License> aggragatedLicenses = enforcer.getAllAggregatedLicenses(argProductContext,explicit,getLock(argLock), argExpDate);
		if(aggragatedLicenses.isEmpty()) {
			throw new AutopassJException(5997, MESSAGES.getMessage("exception.no.license.found") ) ;
		}
		final int size=aggragatedLicenses.size();
		for(int count=0; count<size; count++) {
			final License tempLicense = aggragatedLicenses.get(count);
			if(tempLicense.getFeatureID() == argFeatureID) {
				final String tempLicenseFeatureVersion = tempLicense.getFeatureVersion();
				if(tempLicenseFeatureVersion.equalsIgnoreCase(versionX) || (argFeatureVersion.equalsIgnoreCase(versionX)) || (tempLicenseFeatureVersion.equals(argFeatureVersion))) {
					if(tempLicense.getPasswordType() == 101) {
						final FeatureDetails featureDetails = new FeatureDetails();
						featureDetails.setFeatureID(tempLicense.getFeatureID());
						featureDetails.setFeatureVersion(tempLicense.getFeatureVersion());
					}
					licenses.add(tempLicense);
				}
			}
		}
		if(licenses.isEmpty()) {
			LOG.info( "getLicenseDetail", MESSAGES.getMessage("info.no.license.found") );
			throw new AutopassJException(5997, MESSAGES.getMessage("info.no.license.found") ) ;
		}
		//Query successful
		
		LOG.info( "getLicenseDetail", MESSAGES.getMessage("info.get.license.status.detail.done") );
		return licenses;
		
	}
	
	/**
  	 * <p>Validates the requested features and checks them out against the expiry date.</p>
  	 * <p><i>All callers must validate the argument list</i></p>
	 * @param argProductContext - Current Product Context
	 * @param argLock - Lock values
	 * @param argExpDate - Product Definition Expiry Date
	 * @param argFeatureDetailsList - List of Feature ID and Feature Versions as FeatureDetails object as input to the API
	 * @param lockToLicenseFlag 
	 * @return List of results, including the invalid requests
	 * @throws AutopassJException if any issue is encountered
	 */
	public List<Result> getLicenseDetail(final String argProductContext, final Lock argLock, final Date argExpDate, final List<FeatureDetails> argFeatureDetailsList, boolean lockToLicenseFlag) throws AutopassJException
	{
		
		if(NullUtils.isNull(s_licenseHandler))
		{
			
			throw new AutopassJException(6000, "s_licenseHandler is null" );
			
		}
		if(NullUtils.isNull(argExpDate) ) {
			throw new AutopassJException(7025, MESSAGES.getMessage("exception.date.is.null") );
		}
		List<Result> finalResultList = new ArrayList<Result>();
		LOG.info("getLicenseDetail",MESSAGES.getMessage("info.get.license.status.detail"));
		
		// Invalid requests skip enforcement and are appended after the enforced results, so the
		// results are not in input order.
		final List<Result> resultList = validateFeatures(argFeatureDetailsList, true,false);
		final List<FeatureDetails>  validFeatures = getValidFeaturesToProcess(resultList); // get list of valid requests
		// If every request is invalid, only the validation results are returned and no enforcer is
		// created.
		if(validFeatures.isEmpty()){
			return resultList;
		}
		final LicenseEnforcer licenseEnforcer = new LicenseEnforcer(getLock(argLock), argProductContext, validFeatures, m_autopassGroup);
		
		finalResultList = licenseEnforcer.checkOutWithValidation(argExpDate,lockToLicenseFlag);
		final List<Result> inValidRequestList = getInValidRequest(resultList);
		if(!inValidRequestList.isEmpty()){
			finalResultList.addAll(inValidRequestList);
		}
		LOG.info("getLicenseDetail",MESSAGES.getMessage("info.get.license.status.detail.done"));
		return finalResultList;

	
		}
	
	private List<License> getAggregatedLicenses(final int argFeatureID, final String argFeatureVersion, final String argProductContext, final boolean argExplicit, final Lock argLock, final Date argExpDate) throws AutopassJException
	{
		List<License> aggragatedLicenses = new ArrayList<License>();
	 
		if(NullUtils.isNull(s_licenseHandler))
		{
			
			throw new AutopassJException(6000, "s_licenseHandler is null" );
			
		}
		if(NullUtils.isNull(argExpDate) ) {
			throw new AutopassJException(7025, MESSAGES.getMessage("exception.date.is.null") );
		}
		final Lock lock = getLock(argLock);

		aggragatedLicenses  = new Enforcer(m_autopassGroup).getAllAggregatedLicenses(argFeatureID, argFeatureVersion, argProductContext, argExplicit, lock, argExpDate);          
		if(aggragatedLicenses.isEmpty()) {
			throw new AutopassJException(5997, MESSAGES.getMessage("exception.no.license.found") ) ;
		}
			
		
		return aggragatedLicenses;

	}
	
	/**
  	 * <p>Provides a particular instance of ProductFeature for a feature ID and version </p>
  	 * <p><i>All callers must validate the argument list</i></p>
	 * @param argProductContext - Current Product Context
	 * @param argLock - Lock values
	 * @param argFeatureID - Feature ID from product definition
	 * @param argFeatureVersion - Feature Version from product definition
	 * @return ProductFeature
	 * @throws AutopassJException if any issue is encountered
	 */
	public ProductFeature getProductFeature(final String argProductContext, final Lock argLock, final int argFeatureID, final String argFeatureVersion) throws AutopassJException
	{
		final Date ExpDate = new Date();
		// Handle for All Error Cases with Descriptive Message
		if (NullUtils.isNull(s_licenseHandler)) 
		{
			throw new AutopassJException(6000, "s_licenseHandler is null");
		}
		// Calling Enforcer
		final Enforcer enforcer = new Enforcer(m_autopassGroup);

		LOG.info("getProductFeature",MESSAGES.getMessage("info.get.license.status.detail"));
		final ProductFeature objProductFeature = enforcer.getProductFeature(argProductContext, argFeatureID, argFeatureVersion, getLock(argLock), ExpDate);			
		LOG.info("getProductFeature",MESSAGES.getMessage("info.get.license.status.detail.done"));	
				
		return objProductFeature;
	}


	/**
  	 * <p>Provides a particular instance of ProductFeature for a feature ID and version </p>
  	 * <p><i>All callers must validate the argument list</i></p>
	 * @param argProductContext - Current Product Context
	 * @param argLock - Lock values
	 * @param argFeatureID - Feature ID from product definition
	 * @param argFeatureVersion - Feature Version from product definition
	 * @param ExpDate - License Expiry Date
	 * @return ProductFeature
	 * @throws AutopassJException if any issue is encountered
	 */
	public ProductFeature getProductFeature(final String argProductContext, final Lock argLock, final int argFeatureID, final String argFeatureVersion, final Date ExpDate) throws AutopassJException
	{
		// Handle for All Error Cases with Descriptive Message
		if (NullUtils.isNull(s_licenseHandler)) 
		{
			throw new AutopassJException(6000, "s_licenseHandler is null");
		}
		if(NullUtils.isNull(ExpDate) ) {
			throw new AutopassJException(7025, MESSAGES.getMessage("exception.date.is.null") );
		}
		// Calling Enforcer
		final Enforcer enforcer = new Enforcer(m_autopassGroup);
		
		LOG.info("getProductFeature",MESSAGES.getMessage("info.get.license.status.detail"));
		final ProductFeature objProductFeature = enforcer.getProductFeature(argProductContext, argFeatureID, argFeatureVersion, getLock(argLock), ExpDate);			
		LOG.info("getProductFeature",MESSAGES.getMessage("info.get.license.status.detail.done"));				
		return objProductFeature;
	}	
		
	/**
  	 * <p>Provides the aggregated licenses for the argument criteria </p>
  	 * <p><i>All callers must validate the argument list</i></p>
	 * @param argProductContext - Current Product Context
	 * @param argLock - Lock values
	 * @param argExplcit - whether to report only explicit licenses or not
	 * @return ArrayList containing detailed license list
	 * @throws AutopassJException if any issue is encountered
	 */
	public ArrayList<License> getLicenseDetailSet(final String argProductContext, final Lock argLock, final boolean argExplcit) throws AutopassJException
	{
		// Handle for All Error Cases with Descriptive Message
		if (NullUtils.isNull(s_licenseHandler)) 
		{
			throw new AutopassJException(6000, "s_licenseHandler is null");
		}
		
		LOG.info("getLicenseDetailSet",MESSAGES.getMessage("info.get.license.status.set"));						
		// A feature ID of -1 and a null version ask for all features, checked against the current
		// time.
		final List<License> aggragatedLicenses = getAggregatedLicenses(-1,null, argProductContext, argExplcit, getLock(argLock), new Date());
		if(aggragatedLicenses.isEmpty()) {
			throw new AutopassJException(5997, MESSAGES.getMessage("exception.no.license.found") ) ;
		}
		
		LOG.info("getLicenseDetailSet",MESSAGES.getMessage("info.get.license.status.set.done"));

		// Relies on getAggregatedLicenses returning an ArrayList at run time.
		return (ArrayList<License>) aggragatedLicenses;
	}
	
	
	/**
	 * It will take the licensing model from configuration manager and report the licenses for it.
	 * 
	 * @param argProductContext - Current Product Context
	 * @param argLock - Lock values
	 * @param argIncludeExpiredPasswords - Boolean whether to include expired license or not
	 * @param argFeatureID - Feature ID from product definition
	 * @param argFeatureVersion - Feature Version from product definition
	 * @return the ArrayList containing detailed license list
	 * @throws AutopassJException if any issue is encountered  
	 */
	
	public ArrayList<License> reportLicense(final String argProductContext, final Lock argLock, final boolean argIncludeExpiredPasswords, final int argFeatureID, final String argFeatureVersion) throws AutopassJException 
	{
		final int licenseMode = ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().getLicenseModel();
		return reportLicense(licenseMode, argProductContext, argLock, argIncludeExpiredPasswords, argFeatureID, argFeatureVersion);
	}
	
	/**
 	 * <p> The input attributes of this API are considered specific. </p> 
	 * Reports all licenses for the given licensing model.
	 * @param argLicenseModel - HP AutoPass JLicense Model Types
	 * @param argProductDefinitionPath - Product Definition Path
	 * @param argLock - Lock values
	 * @param argIncludeExpiredPasswords - Boolean whether to include expired license or not
	 * @param argFeatureID - Feature ID from product definition
	 * @param argFeatureVersion - Feature Version from product definition
	 * @return ArrayList containing detailed license list
	 * @throws AutopassJException if any issue is encountered 
	 */
	public ArrayList<License> reportLicense(final int argLicenseModel, final String argProductDefinitionPath, final Lock argLock, final boolean argIncludeExpiredPasswords, final int argFeatureID, final String argFeatureVersion) throws AutopassJException 
	{

		if (NullUtils.isNull(s_licenseHandler)) 
		{
			throw new AutopassJException(6000, "s_licenseHandler is null");
		}
		
		ArrayList<License> licenses = new ArrayList<License>();
		LOG.info("reportLicense", MESSAGES.getMessage("info.get.license.report"));
		final Lock lock = getLock(argLock);
		licenses = m_reporter.getAllLicensesPerMode(argLicenseModel, argIncludeExpiredPasswords, lock, argFeatureID, argFeatureVersion,argProductDefinitionPath);      
		
		/*
		 * When the machine clock has been tampered with and the grace period is exceeded,
		 * the clock tampered licenses are removed from the result.
		 */	
		
		final ClockTamper clockTamper = ConfigurationManager.getConfiguration(m_autopassGroup).getClockTampering();
		// Clock-tampered licenses are removed only when tampering is detected and the grace period
		// is exceeded.
		if(clockTamper.checkIfMachineIsClockTampered() && clockTamper.checkIfExceedsGracePeriod(false))
		{				
			ClockTamper.removeClockTamperLicense(licenses,m_autopassGroup);
		}				
		// If a license exception was logged, an empty result is reported as a permission error
		// instead of "no license found".
		final boolean loggedException = LicenseUtility.logLicenseException("reportLicense(String argProductContext, Lock argLock, boolean argIncludeExpiredPasswords, "
				+ "int argFeatureID, String argFeatureVersion");
		
		// if list is empty it will return with message, no license found
		if (licenses == null || licenses.isEmpty()) 
		{	
			if(loggedException){
				throw new AutopassJException(5997, MESSAGES.getMessage("exception.permission.denied.to.view.license.details"));
			}
			else{
				throw new AutopassJException(5997, MESSAGES.getMessage("exception.no.license.found") ) ;
			}
		}
			
		else 
		{
			LOG.info("reportLicense", MESSAGES.getMessage("info.get.license.report.done"));			
			return licenses;
		}

	}

	/**
	 * It will take the licensing model from configuration manager and report all licenses for it.
	 * @param argProductContext - Current Product Context
	 * @param argLock - Lock values
	 * @param argIncludeExpiredPasswords - Boolean whether to include expired license or not
	 * @return ArrayList<License>
	 * @throws AutopassJException if any issue is encountered  
	 */
	public ArrayList<License> reportLicenseSet(final String argProductContext, final Lock argLock, final boolean argIncludeExpiredPasswords) throws AutopassJException 
	{
		final int licenseMode = ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().getLicenseModel();
		return reportLicenseSet(licenseMode, argProductContext, argLock, argIncludeExpiredPasswords);		
	}
	
	/**
 	 * <p> The input attributes of this API are considered specific. Reports all licenses
 	 * for the given licensing model. </p>
	 * @param argLicenseMode - HP AutoPass JLicense Model Types
	 * @param argProductContext - Current Product Context
	 * @param argLock - Lock values
	 * @param argIncludeExpiredPasswords - Boolean whether to include expired license or not
	 * @return ArrayList<License>
	 * @throws AutopassJException if any issue is encountered  
	 */
	public ArrayList<License> reportLicenseSet(final int argLicenseMode, final String argProductContext, final Lock argLock, final boolean argIncludeExpiredPasswords) throws AutopassJException 
	{
		LOG.info("reportLicenseSet", MESSAGES.getMessage("info.get.license.report.set"));		
		// A feature ID of -1 with an empty version selects all features.
		final ArrayList<License> licenses = reportLicense(argLicenseMode, argProductContext, argLock, argIncludeExpiredPasswords, -1, "");		
		LOG.info("reportLicenseSet", MESSAGES.getMessage("info.get.license.report.set.done"));
		return licenses;
		
	}
		
	/**
	 * Installs the instant on licenses for the product context.
	 * @param argProductContext - Current Product Context
	 * @throws AutopassJException if any issue is encountered 
	 */
	public void installInstantOnLicense(final String argProductContext) throws AutopassJException
	{				
		//Handle for All Error Cases with Descriptive Message
		if(NullUtils.isNull(s_licenseHandler))
		{
			
			throw new AutopassJException(6000, "s_licenseHandler is null" );
			
		}
		
		final Installer autopassJLicenseInstaller = new Installer(argProductContext,m_autopassGroup);
		LOG.info("installInstantOnLicense", MESSAGES.getMessage("info.install.instant.on"));			
		autopassJLicenseInstaller.installInstantOn();
		LOG.info("installInstantOnLicense", MESSAGES.getMessage("info.install.instant.on.done"));

	}
	/**
	 * Installs the instant on license for the given feature.
	 * @param argProductContext - Current Product Context
	 * @param argFeatureID - Feature ID from product definition
	 * @param argFeatureVersion - Feature Version from product definition
	 * @throws AutopassJException if any issue is encountered 
	 */
	public void installInstantOnLicense(final String argProductContext,final int argFeatureID, String argFeatureVersion) throws AutopassJException
	{				
		//Handle for All Error Cases with Descriptive Message
		if(NullUtils.isNull(s_licenseHandler))
		{
			
			throw new AutopassJException(6000, "s_licenseHandler is null" );
			
		}
		
		final Installer autopassJLicenseInstaller = new Installer(argProductContext,m_autopassGroup);
		LOG.info("installInstantOnLicense", MESSAGES.getMessage("info.install.instant.on"));			
		autopassJLicenseInstaller.installInstantOn(argFeatureID, argFeatureVersion);
		LOG.info("installInstantOnLicense", MESSAGES.getMessage("info.install.instant.on.done"));
	
	}


	/**
	 * This api returns all the Instant On password in the configured license Store.
	 * @param argProductContext - Current Product Context
	 * @return List<License> containing Instand on passwords.
	 * @throws AutopassJException if any issue is encountered  
	 */
	public List<License> getAllInstantOnPassword(final String argProductContext) throws AutopassJException
	{
		//Handle for All Error Cases with Descriptive Message
		if(NullUtils.isNull(s_licenseHandler))
		{
			
			throw new AutopassJException(6000, "s_licenseHandler is null" );
			
		}
		
		final Installer autopassJLicenseInstaller = new Installer(argProductContext,m_autopassGroup);		
		return autopassJLicenseInstaller.getIOPasswordsDetails();
	}
	
	/**
 	 * <p> The input attributes of this API are considered specific </p> 
	 * This will install multiple licenses in the license store
	 * 
	 * @param argProductContext - Current Product Context
	 * @param licenseList - List of license as a part of Array List
	 * @param argLock - Lock values
	 * @return AddLicenseResult containing add license output details
	 * @throws AutopassJException if any issue is encountered
	 */
	public AddLicenseResult addLicenses(final String argProductContext, final ArrayList<String> licenseList, final Lock argLock) throws AutopassJException {

		AddLicenseResult addLicsResult = null;

		// Handle for All Error Cases with Descriptive Message
		if (NullUtils.isNull(s_licenseHandler))
		{
			throw new AutopassJException(6000, "s_licenseHandler is null");

		}

		// A null or empty license list is refused with code 7026 before any installer is created.
		if (!NullUtils.isNull(licenseList) && licenseList.size()!=0) {

			final Installer autopassJLicenseInstaller = new Installer(argProductContext, m_autopassGroup);
			LOG.info("addLicenses", MESSAGES.getFormattedMessage("info.install.license.from.array", licenseList));
			addLicsResult = autopassJLicenseInstaller.addLicensesAndGetDetails(licenseList, getLock(argLock));

			LOG.info("addLicenses", MESSAGES.getFormattedMessage("info.install.license.from.array.done", licenseList));

		} else {
			throw new AutopassJException(7026, MESSAGES.getMessage("exception.license.list.null"));
		}
		return addLicsResult;

	}

	/**
	 * This will install multiple licenses in the license store
	 * @param argProductContext - Current Product Context
	 * @param licenseList - List of license as a part of Array List
	 * @return AddLicenseResult containing add license output details
	 * @throws AutopassJException if any issue is encountered
	 */
	public AddLicenseResult addLicenses(final String argProductContext, final ArrayList<String> licenseList) throws AutopassJException {

		AddLicenseResult addLicsResult = null;

		// Handle for All Error Cases with Descriptive Message
		if (NullUtils.isNull(s_licenseHandler))
		{
			throw new AutopassJException(6000, "s_licenseHandler is null");

		}

		if (!NullUtils.isNull(licenseList) && licenseList.size()!=0) {

			final Installer autopassJLicenseInstaller = new Installer(argProductContext, m_autopassGroup);
			LOG.info("addLicenses", MESSAGES.getFormattedMessage("info.install.license.from.array", licenseList));
			addLicsResult = autopassJLicenseInstaller.addLicensesAndGetDetails(licenseList);

			LOG.info("addLicenses", MESSAGES.getFormattedMessage("info.install.license.from.array.done", licenseList));

		} else {
			throw new AutopassJException(7026, MESSAGES.getMessage("exception.license.list.null"));
		}
		return addLicsResult;
						
	}
	
	/**
 	 * <p> The input attributes of this API are considered specific </p> 
	 * This will install multiple licenses in the license store, optionally validating each license
	 *   
	 * @param argProductContext - Current Product Context
	 * @param licenseList - List of license as a part of Array List
	 * @param argValidation - Boolean whether to validate or not
	 * @return AddLicenseResult containing add license output details
	 * @throws AutopassJException if any issue is encountered
	 */
	public AddLicenseResult addLicenses(final String argProductContext, final ArrayList<String> licenseList, final boolean argValidation) throws AutopassJException {
	
		AddLicenseResult addLicsResult = null;

		// Handle for All Error Cases with Descriptive Message
		if (NullUtils.isNull(s_licenseHandler)) {
			throw new AutopassJException(6000, "s_licenseHandler is null");

		}

		if (!NullUtils.isNull(licenseList) && licenseList.size()!=0) {

			final Installer autopassJLicenseInstaller = new Installer(argProductContext, m_autopassGroup);
			LOG.info("addLicenses", MESSAGES.getFormattedMessage("info.install.license.from.array", licenseList));
			// A fresh empty lock is used, so this path never applies a caller's lock values.
			addLicsResult = autopassJLicenseInstaller.addLicensesAndGetDetails(licenseList, argValidation, getLock(new Lock()));

			LOG.info("addLicenses", MESSAGES.getFormattedMessage("info.install.license.from.array.done", licenseList));

		} else {
			throw new AutopassJException(7026, MESSAGES.getMessage("exception.license.list.null"));
		}
		return addLicsResult;
		
	}
	
	/**
	 * this api will add licenses from a given file and it will install to the license store.
	 * @param argProductContext - Current Product Context
	 * @param argNewLicenseFilePath - new License file Path from where the licenses have to be installed
	 * @param argValidation - Boolean whether to validate or not
	 * @return int license count which provides count of number of licenses installed
	 * @throws AutopassJException if any issue is encountered
	 */
	public int addLicenseFromFile(final String argProductContext, final String argNewLicenseFilePath, final boolean argValidation) throws AutopassJException
	{
		//Handle for All Error Cases with Descriptive Message
		if(NullUtils.isNull(s_licenseHandler))
		{
			
			throw new AutopassJException(6000, "s_licenseHandler is null" );
			
		}		
		

		final Installer autopassJLicenseInstaller = new Installer(argProductContext,m_autopassGroup);
		LOG.info("addLicenseFromFile", MESSAGES.getFormattedMessage("info.install.license.from.file", argNewLicenseFilePath));
		final int licenseCount= autopassJLicenseInstaller.addLicensesFromFile(argNewLicenseFilePath,argValidation);
		
		LOG.info("addLicenseFromFile", MESSAGES.getFormattedMessage("info.install.license.from.file.done", argNewLicenseFilePath));
		// Per-license install errors are logged and then cleared from the installer. They do not
		// fail the call.
		logLicenseException(autopassJLicenseInstaller);
		return licenseCount;	
		
	}
	
		
	/**
 	 * <p> The input attributes of this API are considered specific </p> 
	 * install license from a file, optionally validating each license.
	 * @param argProductContext - Current Product Context
	 * @param argNewLicenseFilePath - new License file Path from where the licenses have to be installed
	 * @param argValidation - Boolean whether to validate or not
	 * @return AddLicenseResult containing add license output details
	 * @throws AutopassJException if any issue is encountered
	 */
	public AddLicenseResult addLicenses(final String argProductContext, final String argNewLicenseFilePath, final boolean argValidation) throws AutopassJException
	{
		//Handle for All Error Cases with Descriptive Message
		if(NullUtils.isNull(s_licenseHandler))
		{
			
			throw new AutopassJException(6000, "s_licenseHandler is null" );
			
		}
			
			

			final Installer autopassJLicenseInstaller = new Installer(argProductContext,m_autopassGroup);
			LOG.info("addLicenseFromFile", MESSAGES.getFormattedMessage("info.install.license.from.file", argNewLicenseFilePath));
			AddLicenseResult addLicenseResult = autopassJLicenseInstaller.addLicenseFromFileAndGetDetails(argNewLicenseFilePath,argValidation);
			
			LOG.info("addLicenseFromFile", MESSAGES.getFormattedMessage("info.install.license.from.file.done", argNewLicenseFilePath));
			return addLicenseResult;


	}
	/**
 	 * <p> The input attributes of this API are considered specific </p> 
	 * backs up a license file to the file path provided.
	 * @param argProductContext - Current Product Context
	 * @param argBackUpFile - Fully qualified file name and path.
	 * @param argOverWrite - Boolean whether to overwrite an existing backup file or not
	 * @throws AutopassJException if any issue is encountered
	 */
	public void backUpLicenseFile(final String argProductContext, final String argBackUpFile, final boolean argOverWrite) throws AutopassJException
	{
		//Handle for All Error Cases with Descriptive Message
		if(NullUtils.isNull(s_licenseHandler))
		{
			
			throw new AutopassJException(6000, "s_licenseHandler is null" );
			
		}
		
		final Installer autopassJLicenseInstaller = new Installer(argProductContext,m_autopassGroup);
		LOG.info("backUpLicenseFile", MESSAGES.getFormattedMessage("info.backup.license", argBackUpFile));
		autopassJLicenseInstaller.backUpLicenseFile(argBackUpFile,argOverWrite);
		LOG.info("backUpLicenseFile", MESSAGES.getFormattedMessage("info.backup.license.done", argBackUpFile));

	}

	/**
 	 * <p> The input attributes of this API are considered specific </p> 
	 * This will take license strings array list as input , which needs to be removed from the license store.
	 * @param argProductContext - Current Product Context
	 * @param argLicenseStringList - List of license strings required for deletion
	 * @return ArrayList containing deleted license list
	 * @throws AutopassJException if any issue is encountered
	 */
	public ArrayList<License> removeLicenseList(final String argProductContext, final List<String> argLicenseStringList) throws AutopassJException
	{
		//Handle for All Error Cases with Descriptive Message
		if(NullUtils.isNull(s_licenseHandler))
		{
			
			throw new AutopassJException(6000, "s_licenseHandler is null" );
			
		}
		ArrayList<License> licenses = new ArrayList<License>();
		LOG.info("removeLicense", MESSAGES.getMessage("info.license.remove"));				
		licenses = m_reporter.removeLicensesList(argProductContext,  argLicenseStringList);      
	
		if(licenses.isEmpty()) {
			throw new AutopassJException(5997, MESSAGES.getMessage("exception.no.license.found") ) ;
		}
		
		LOG.info("removeLicense", MESSAGES.getMessage("info.license.remove.done"));
		return licenses;
	}	

	/**
	 * <p> The input attributes of this API are considered specific </p> 
     * Given a product context and feature ID, it will delete the licenses.
   	 * @param argProductContext - Current Product Context
     * @param argLock - Lock values
     * @param argFeatureID - Feature ID from product definition
     * @param argFeatureVersion - Feature Version from product definition
     * @return ArrayList containing deleted license list.
     * @exception AutopassJException if any issue is encountered
     */
	public ArrayList<License> removeLicense(final String argProductContext, final Lock argLock, final int argFeatureID, final String argFeatureVersion) throws AutopassJException
	{
		//Handle for All Error Cases with Descriptive Message
		if(NullUtils.isNull(s_licenseHandler))
		{
			
			throw new AutopassJException(6000, "s_licenseHandler is null" );
			
		}
		
		ArrayList<License> licenses = new ArrayList<License>();
		LOG.info("removeLicense", MESSAGES.getMessage("info.license.remove"));				
		final Lock lock=getLock(argLock);
		licenses = m_reporter.removeLicenses(argProductContext, lock, argFeatureID,argFeatureVersion);      
	
		if(licenses.isEmpty()) {
			throw new AutopassJException(5997, MESSAGES.getMessage("exception.no.license.found") ) ;
		}
		
		LOG.info("removeLicense", MESSAGES.getMessage("info.license.remove.done"));
		return licenses;
	}	
	
	/**
     * Delete all licenses from the store for the given argument context
  	 * @param argProductContext - Current Product Context
  	 * @param argLock - Lock values
     * @return ArrayList containing deleted license list
     * @exception AutopassJException if any issue is encountered
     */
	public ArrayList<License> removeLicenseSet(final String argProductContext, final Lock argLock) throws AutopassJException
	{
		LOG.info("removeLicenseSet", MESSAGES.getMessage("info.license.remove.set"));				
		// A feature ID of -1 with an empty version removes licenses of every feature.
		final ArrayList<License> licenses = removeLicense(argProductContext, argLock, -1, "");      
		LOG.info("removeLicenseSet", MESSAGES.getMessage("info.license.remove.set.done"));
		return licenses;
	}	
	
	/**
	 * Calls the ConfigManager setProductContext
	 * @param argProductDefinitionMode - Product Definition Mode
	 * @param argProductDefinitionPath - Product Definition Path
	 * @param argProductDefinitionCryptoType - Indicates whether the PDF is encrypted or not.
	 * @throws AutopassJException if any issue is encountered
	 */
	public void setProductContext(final String argProductDefinitionMode, final String argProductDefinitionPath, final String argProductDefinitionCryptoType) throws AutopassJException
	{
		//Handle for All Error Cases with Descriptive Message
		if(NullUtils.isNull(s_licenseHandler))
		{
			
			throw new AutopassJException(6000, "s_licenseHandler is null" );
			
		}
		
		m_configurationManager.setProductContext(argProductDefinitionMode, argProductDefinitionPath, argProductDefinitionCryptoType);
		
	}	
	
	/**
 	 * <p>Provides a list of explicit features that exist in the current product definition. </p>
  	 * <p><i>All callers must validate the argument list</i></p>
	 * @param argProductDefinitionPath - Product Definition Path
	 * @return HashMap containing Explicit Features.
	 */
	public HashMap<Integer, ArrayList<String>> getExplicitFeaturesList(final String argProductDefinitionPath)
	{
		return m_reporter.getExplicitFeaturesList(argProductDefinitionPath);
	}

	/**
 	 * <p>Provides a list of implicit features that exist in the current product definition. </p>
  	 * <p><i>All callers must validate the argument list</i></p>
	 * @param argProductDefinitionPath - Product Definition Path
	 * @return HashMap containing Implicit Features.
	 */
	public HashMap<Integer, ArrayList<String>> getImplicitFeaturesList(final String argProductDefinitionPath)
	{
		return m_reporter.getImplicitFeaturesList(argProductDefinitionPath);
	}
	
	
	private Lock getLock(final Lock argLock)
	{

		// A lock without values gets an empty value under key -1, so later lookups find an entry.
		if(argLock.isNull()){
			argLock.putValue(-1, "");
		}
		else
		{
			// Empty strings in the key -1 values are skipped. Only non-empty values are copied
			// into the lock value, and the last one wins.
			final List<String> lockValueList = argLock.getValue(-1);
			
			// when lock value is initiated then we are putting blank string as a lock value
			// but validation for blank string in list is failing while reading data file , so we need to remove that at the time of calling checkout API
			if (lockValueList!=null && !lockValueList.isEmpty())
			{
				for(final String lockValue : lockValueList){
					if (lockValue!=null && !"".equals(lockValue)){
						argLock.setLockValue(lockValue);
					}
				}
			}
		}		
		// The caller's Lock object is modified in place and returned, not copied.
		return argLock;
	}
	
	/**
	 * Checks whether the given feature is supported.
	 * @param isExplicit To indicate whether the given feature is explicit or not
	 * @param argFeatureId - Feature ID from product definition
	 * @param argFeatureVersion - Feature Version from product definition
	 * @param argLicenseServer - License Server IP address and Port details
	 * @param argProductContext - Current Product Context
	 * @return whether the feature is supported
	 * @throws AutopassJException if any issue is encountered
	 */
	public boolean isFeatureSupported(final boolean isExplicit, final Integer argFeatureId, final String argFeatureVersion, final LicenseServer argLicenseServer, final String argProductContext) throws AutopassJException{
			
		if(NullUtils.isNull(s_licenseHandler))
		{
			throw new AutopassJException(6000, "s_licenseHandler is null" );
		}

		final List<FeatureDetails> featureDetailsList = new ArrayList<FeatureDetails>();
			
		final FeatureDetails featureDetails = new FeatureDetails();
		// A support probe asks for a capacity of 1, with no expiry and no commuter days.
		featureDetails.setCapacity(1L);
		featureDetails.setExpiryInMinutes(0);
		featureDetails.setFeatureID(argFeatureId);
		featureDetails.setFeatureVersion(argFeatureVersion);
		featureDetails.setNoOfCommuterDays(0);

		featureDetailsList.add(featureDetails);	
		final LicenseEnforcer licenseEnforcer = new LicenseEnforcer(getLock(new Lock()), argProductContext, featureDetailsList, m_autopassGroup);
		return licenseEnforcer.isFeatureSupported(isExplicit, argLicenseServer);
		
	}

	
	private List<Result> checkOut(final String argDescription,final boolean isSimpleCheckOut, final boolean isExplicit, final Lock argLock, final List<FeatureDetails> argFeatureDetailsList, final String argProductContext, final LicenseServer argLicenseServer, boolean lockForImlpicit) throws AutopassJException{
		
		//Handle for All Error Cases with Descriptive Message
		if(NullUtils.isNull(s_licenseHandler))
		{
			
			throw new AutopassJException(6000, "s_licenseHandler is null" );
			
		}
		// The description may hold at most 16 characters. Anything longer fails with code 7878
		// before any validation.
		if(argDescription != null && argDescription.length() > 16){
			final ErrorDetails error = new ErrorDetails();
			error.setErrorCode(7878);
			error.setErrorMessage(MESSAGES.getFormattedMessage("exception.checkout.description.is.too.long",argDescription,Integer.valueOf(16)));
			error.setCustomMessage(MESSAGES.getFormattedMessage("exception.checkout.description.is.too.long",argDescription,Integer.valueOf(16)));
			throw new AutopassJException(error);
		}
		LOG.info("checkOut", MESSAGES.getMessage("info.checkout.multiple"));
		
		LicenseEnforcer licenseEnforcer = null;

		final List<Result> resultList = validateFeatures(argFeatureDetailsList, isSimpleCheckOut,false);
		final List<FeatureDetails>  validFeatures = getValidFeaturesToProcess(resultList); // get list of valid requests
		
		if(validFeatures.isEmpty()){
			return resultList;
		}
		licenseEnforcer = new LicenseEnforcer(getLock(argLock), argProductContext, validFeatures, argDescription, m_autopassGroup);
		List<Result> finalResultList = new ArrayList<Result>();
		// Both simple and commuter checkouts go through the same validation. The flag only selects
		// which enforcer call is made.
		if(isSimpleCheckOut){
			finalResultList = licenseEnforcer.checkOut(isExplicit,argLicenseServer,lockForImlpicit);
		}else{
			finalResultList = licenseEnforcer.checkOutCommuter(isExplicit,argLicenseServer,lockForImlpicit);
		}
		final List<Result> inValidRequestList = getInValidRequest(resultList);
		if(!inValidRequestList.isEmpty()){
			finalResultList.addAll(inValidRequestList);
		}
		return finalResultList;
	
	}

	/**
	 * Performs simple checkout operation
	 * @param isExplicit Is a explicit feature
	 * @param argLock Locking parameters
	 * @param argFeatureDetailsList the features which needs to be checked out
	 * @param argProductContext Current Product Context
	 * @param argLicenseServer License Server IP address and Port details
	 * @param lockForImlpicit 
	 * @return returns the result for each checkout operation.
	 * @throws AutopassJException if any issue is encountered
	 */	
	public List<Result> checkOut(final boolean isExplicit, final Lock argLock, final List<FeatureDetails> argFeatureDetailsList, final String argProductContext, final LicenseServer argLicenseServer, boolean lockForImlpicit) throws AutopassJException{
		LOG.info("checkOut", MESSAGES.getMessage("info.checkout.multiple"));
		return checkOut(null, true, isExplicit, argLock, argFeatureDetailsList, argProductContext, argLicenseServer, lockForImlpicit);
	}

	/**
	 * Performs commuter (offline )checkout operation for both explicit and implicit licenses 
	 * @param argDescription Checkout description 
	 * @param isExplicit Is a explicit feature
	 * @param argLock Locking parameters
	 * @param argFeatureDetailsList the features which needs to be checked out
	 * @param argProductContext Current Product Context
	 * @param argLicenseServer License Server IP address and Port details
	 * @param lockForImlpicit 
	 * @return returns the result for each checkout operation.
	 * @throws AutopassJException if any issue is encountered
	 */
	public List<Result> checkOutCommuter(final String argDescription, final boolean isExplicit, final Lock argLock, final List<FeatureDetails> argFeatureDetailsList, final String argProductContext, final LicenseServer argLicenseServer, boolean lockForImlpicit) throws AutopassJException{
		LOG.info("checkOut", MESSAGES.getMessage("info.checkout.commuter"));
		return checkOut(argDescription, false, isExplicit, argLock, argFeatureDetailsList, argProductContext, argLicenseServer, lockForImlpicit);
	}

	private List<Result> getInValidRequest(final List<Result> argResultList) {
		final List<Result> invalidResultList = new ArrayList<Result>();
		for(final Result result : argResultList){
			if(!result.isValid()){
				invalidResultList.add(result);
			}
		}
		return invalidResultList;
	}

	private List<FeatureDetails> getValidFeaturesToProcess(final List<Result> argResultList) {
		final List<FeatureDetails> validFeatures = new ArrayList<FeatureDetails>();
		for(final Result result : argResultList){
			if(result.isValid()){
				validFeatures.add(result.getFeatureDetails());
			}
		}
		return validFeatures;
	}

	/**
	 * Performs validation of input features 
	 * @param argFeatureDetailsList list of input features to validate.
	 * @param isSimpleCheckOut Is this a simple checkout operation
	 * @param isCheckIn  
	 * @return Returns the result by Validating the input arguments provided
	 * @throws AutopassJException if any issue is encountered
	 */	
	public List<Result> validateFeatures(final List<FeatureDetails> argFeatureDetailsList, final boolean isSimpleCheckOut, final boolean isCheckIn) throws AutopassJException
	{
		// A null list fails with 7063 and an empty list with 7062. Per-feature problems do not
		// throw but become invalid results.
		if(argFeatureDetailsList == null){
			throw new AutopassJException(7063, MESSAGES.getMessage("exception.invalid.input"));
		}
		if (argFeatureDetailsList != null && argFeatureDetailsList.isEmpty()) {
			throw new AutopassJException(7062, MESSAGES.getMessage("exception.invalid.input"));
		}
				
		final List<Result> resultList = new ArrayList<Result>();
		for (final FeatureDetails featureDetails : argFeatureDetailsList) {
			boolean isFeatureDetailsValid = true;
			final int fid = featureDetails.getFeatureID();
			final ErrorDetails ed = new ErrorDetails();
			final Result result = new Result();
			// Feature IDs must be positive, so 0 and negatives fail with 7066. A blank version
			// fails with 7067 only when the ID is valid.
			if (fid <= 0 ) {
				ed.setErrorCode(7066);
				isFeatureDetailsValid = false;
				ed.setErrorMessage(MESSAGES.getFormattedMessage("info.featureid.invalid", Integer.valueOf(fid)));
			}
			else if(StringUtils.isNullOrWhitespace(featureDetails.getFeatureVersion())){
				ed.setErrorCode(7067);
				isFeatureDetailsValid = false;
				ed.setErrorMessage(MESSAGES.getFormattedMessage("info.featureversion.invalid.featureid", Integer.valueOf(fid)));
			}

			if (!isFeatureDetailsValid) {
				result.setErrorDetails(ed);
			} else {
				result.setErrorDetails(null);
			}

			result.setValid(isFeatureDetailsValid);
			result.setFeatureDetails(featureDetails);
			resultList.add(result);
					
		}
		return resultList;
	}
	
	/**
	 * This will install the commuter licenses in the license store 
	 * @param argLicenseSource the name and location of file which needs to be installed / license(s)
	 * @param argValidation true the product definition links gets validated .
	 * @param argIsFromFile if true the then considered commuter  license source is a file, else it is assumed to be license(s).
	 * @param argProductContext Current  Product Context
	 * @return returns the result of installing the licenses.
	 * @throws AutopassJException if any issue is encountered
	 */	
	public AddLicenseResult installCommuterLicense(final String argLicenseSource, final boolean argValidation, final boolean argIsFromFile, final String argProductContext) throws AutopassJException
	 {
		final Installer autopassJLicenseInstaller = new Installer(argProductContext, m_autopassGroup);
		LOG.info("addLicenseFromFile", MESSAGES.getFormattedMessage("info.install.license.from.file", argLicenseSource));
		final AddLicenseResult licenseCount = autopassJLicenseInstaller.addCommuterLicenses(argLicenseSource, argValidation, argIsFromFile);
		LOG.info("addLicenseFromFile", MESSAGES.getFormattedMessage("info.install.license.from.file.done", argLicenseSource));
		return licenseCount;	
	 }	

	/**
	 * Generates the key for a remote commuter checkout and stores it in a file whose name and path
	 * is passed as an argument. 
	 * It is the responsibility of the caller to move this file to remote 
	 * client, where remote check out needs to be done.
	 * @param argIsExplict whether the features are explicit
	 * @param argCheckOutDescription of the commuter license to be checked out.
	 * @param argLock Lock details of the commuter licenses.
	 * @param argFeatureList the features to be checked out
	 * @param argProductDefinitionPath 
	 * @param argFileName name and location of the file the generated key needs to be written into.
	 * @return File the name and location of the file the generated key is written into.
	 * @exception AutopassJException if any issue is encountered
	 * */
	
	public File getKeyToCheckOutRemoteCommuter(final boolean argIsExplict, final String argCheckOutDescription, final Lock argLock, 
			final List<FeatureDetails> argFeatureList, final String argProductDefinitionPath, final String argFileName) throws AutopassJException
	{
		//Create license enforcer Instance
		final LicenseEnforcer licenseEnforcer = new LicenseEnforcer(getLock(argLock), argProductDefinitionPath, argFeatureList, argCheckOutDescription, m_autopassGroup);
		//Generate the key
		final String fileContent=licenseEnforcer.getKeyToRemoteCheckOut(argIsExplict);
		//If code reaches here, generation was success

		LOG.info( "License Handler.getKeyToRemoteCheckOut()", MESSAGES.getMessage("info.remote.commuter.generating.key.success" ) );

		final File file = new File(argFileName);
		//Write the key into the file
		FileOutputStream os = null;
		
		try {
			// An existing file is truncated rather than appended to.
			os = new FileOutputStream(file, false);
			
		}
		catch(FileNotFoundException argException ) {
			
			throw new AutopassJException( 1008,
					 MESSAGES.getFormattedMessage("exception.unable.to.write.key.into.file", file.getAbsolutePath(), argException.toString()) );
		}
		try {
			// The key is written with the platform default charset.
			os.write(fileContent.getBytes());
		}
		catch(IOException argException) 
		{
			
			throw new AutopassJException( 1008,
					 MESSAGES.getFormattedMessage("exception.unable.to.write.key.into.file", file.getAbsolutePath(), argException.toString()) );
		}
		finally{
			// Close errors are reported with the same code 1008 as write errors.
			try {
				if(os!=null) {
					os.flush();
					os.close();
				}
			}catch(IOException argException){
				throw new AutopassJException( 1008,
						 MESSAGES.getFormattedMessage("exception.unable.to.write.key.into.file", file.getAbsolutePath(), argException.toString()) );
			}
		}
		
		return file;
	}
	
	/**
	 * Performs simple / commuter checkin for explicit / implicit licenses  
	 * @param isSimpleCheckIn true if it is a simple checkin (License Server) Entry 
	 * @param isExplicit Explicit / Implicit feature
	 * @param argLock Locking parameters
	 * @param argFeatureList the features which needs to be checked in
	 * @param isForceCheckIn when you want to forcefully remove the checkin entry; always true for explicit features
	 * @param argProductContext Current Product Context
	 * @return returns the result for each checkin operation.
	 * @throws AutopassJException if any issue is encountered
	 */	
	public List<Result> checkIn(final boolean isSimpleCheckIn, final boolean isExplicit, final Lock argLock, final List<Feature> argFeatureList, boolean isForceCheckIn, final String argProductContext) throws AutopassJException
	 {
		
		//Handle for All Error Cases with Descriptive Message
		if(NullUtils.isNull(s_licenseHandler))
		{
			
			throw new AutopassJException(6000, "s_licenseHandler is null" );
			
		}
		
		LOG.info("checkIn", MESSAGES.getMessage("info.checkin.multiple"));
		
		LicenseEnforcer licenseEnforcer = null;
		
		// Check-in validates with the simple-checkout flag set, whatever isSimpleCheckIn says.
		final List<Result> resultList = validateFeatures(getFeatureDetailsList(argFeatureList), true,true);
		final List<FeatureDetails>  validFeatures = getValidFeaturesToProcess(resultList); // get list of valid requests
		
		if(validFeatures.isEmpty()){
			return resultList;
		}
		
		licenseEnforcer = new LicenseEnforcer(getLock(argLock), argProductContext, validFeatures, null, m_autopassGroup);
		if(isExplicit){
			
			// Explicit features are always force-checked-in, whatever the caller passes.
			isForceCheckIn = true;
		}
		final List<Result> finalResultList = licenseEnforcer.checkIn(isSimpleCheckIn, isExplicit, isForceCheckIn,argLock);
		final List<Result> inValidRequestList = getInValidRequest(resultList);
		if(!inValidRequestList.isEmpty()){
			finalResultList.addAll(inValidRequestList);
		}
		
		return finalResultList;
	 }

	
	/**
	 * Performs commuter checkin for floating instance
	 * @param argLock Locking parameters
	 * @param argFloatingLicenseList the features and commuter ids which needs to be checked in.
	 * @param argProductContext Current Product Context
	 * @return returns the result for each checkin operation of commuters
	 * @throws AutopassJException if any issue is encountered
	 */	
	public List<Result> checkIn(final Lock argLock, final List<FloatingLicense> argFloatingLicenseList, final String argProductContext) throws AutopassJException
	 {
		
		//Handle for All Error Cases with Descriptive Message
		if(NullUtils.isNull(s_licenseHandler))
		{
			
			throw new AutopassJException(6000, "s_licenseHandler is null" );
			
		}
		
		LicenseEnforcer licenseEnforcer = null;
		
		LOG.info("checkIn", MESSAGES.getMessage("info.checkin.multiple.floating"));
						
		licenseEnforcer = new LicenseEnforcer(getLock(argLock), argProductContext, null, null, m_autopassGroup);
					
		return licenseEnforcer.checkIn(argFloatingLicenseList);
	 }

	/**
	 * Renews the checked out features
	 * @param argProductContext Current Product Context
	 * @param isSimpleCheckIn true if it is a simple checkin (License Server) Entry
	 * @param isExplicit Explicit / Implicit feature
	 * @param argLock Locking parameters
	 * @param argFeatureDetailsList the features which needs to be renewed
	 * @return returns the result for each renew operation.
	 * @throws AutopassJException if any issue is encountered
	 */
	public List<Result> renew(final String argProductContext, final boolean isSimpleCheckIn, final boolean isExplicit, final Lock argLock, final List<FeatureDetails> argFeatureDetailsList) throws AutopassJException
	{
		
		//Handle for All Error Cases with Descriptive Message
		if(NullUtils.isNull(s_licenseHandler))
		{
			
			throw new AutopassJException(6000, "s_licenseHandler is null" );
			
		}
		
		LOG.info("renew", MESSAGES.getMessage("info.renew.multiple"));
		
		LicenseEnforcer licenseEnforcer = null;

		final List<Result> resultList = validateFeatures(argFeatureDetailsList, true, true);
		final List<FeatureDetails>  validFeatures = getValidFeaturesToProcess(resultList); // get list of valid requests
		
		if(validFeatures.isEmpty()){
			return resultList;
		}
		
		licenseEnforcer = new LicenseEnforcer(getLock(argLock), argProductContext, validFeatures, null, m_autopassGroup);
		final List<Result> finalResultList = licenseEnforcer.renew(isSimpleCheckIn, isExplicit, argLock);
		final List<Result> inValidRequestList = getInValidRequest(resultList);
		if(!inValidRequestList.isEmpty()){
			finalResultList.addAll(inValidRequestList);
		}
		return finalResultList;
	 }
	
	public List<Result> renew(final boolean isSimpleCheckIn, final boolean isExplicit, final Lock argLock, final List<Feature> argFeatureList, final String argProductContext) throws AutopassJException
	{
		return renew(argProductContext, isSimpleCheckIn, isExplicit, argLock, getFeatureDetailsList(argFeatureList));
	}
	
	public List<Result> renew(final boolean isSimpleCheckIn, final Lock argLock, final List<FloatingLicense> argFloatingLicenseList, final String argProductContext) throws AutopassJException
	 {
		
		//Handle for All Error Cases with Descriptive Message
		if(NullUtils.isNull(s_licenseHandler))
		{
			
			throw new AutopassJException(6000, "s_licenseHandler is null" );
			
		}
		
		LicenseEnforcer licenseEnforcer = null;
		
		LOG.info("checkIn", MESSAGES.getMessage("info.renew.multiple.floating"));
		
		if(argFloatingLicenseList == null || argFloatingLicenseList.isEmpty())
		{
			throw new AutopassJException(5997,
					MESSAGES.getMessage("info.nolic.to.renew" ) );
		}
						
		licenseEnforcer = new LicenseEnforcer(getLock(argLock), argProductContext, null, null, m_autopassGroup);
					
		return licenseEnforcer.renew(isSimpleCheckIn, argFloatingLicenseList);
	 }
	
	public List<Result> renew(final Lock argLock, final List<LicenseDetails> argLicenseDetailsList, final String argProductContext) throws AutopassJException
	 {
		
		//Handle for All Error Cases with Descriptive Message
		if(NullUtils.isNull(s_licenseHandler))
		{
			
			throw new AutopassJException(6000, "s_licenseHandler is null" );
			
		}
		
		LicenseEnforcer licenseEnforcer = null;
		
		LOG.info("checkIn", MESSAGES.getMessage("info.renew.multiple.floating"));
		
		if(argLicenseDetailsList == null || argLicenseDetailsList.isEmpty())
		{
			throw new AutopassJException(5997,
					MESSAGES.getMessage("info.nolic.to.renew" ) );
		}
						
		licenseEnforcer = new LicenseEnforcer(getLock(argLock), argProductContext, null, null, m_autopassGroup);
					
		return licenseEnforcer.renew(argLicenseDetailsList);
	 }
	
	private List<FeatureDetails> getFeatureDetailsList(final List<Feature> argFeatureList){
		
		final List<FeatureDetails> featureDetailsList = new ArrayList<FeatureDetails>();
		for(final Feature feature : argFeatureList){
			final FeatureDetails	featureDetails = new FeatureDetails();
			featureDetails.setFeatureID(feature.getFeatureID());
			featureDetails.setFeatureVersion(feature.getFeatureVersion());
			featureDetailsList.add(featureDetails);
		}
		
		return featureDetailsList;
	}
	
	
	/**
	 * This method returns the explicit features enabled by the currently valid licenses of the given feature
	 * @param argProductContext - Current Product Context 
	 * @param argLock - Lock values
	 * @param argFeatureID - Feature ID from product definition
	 * @param argFeatureVersion - Feature Version from product definition
	 * @return List<Feature> containing explicit features
	 * @throws AutopassJException if any issue is encountered 
	 */
	public List<Feature> getEnabledExplicitLicenses(final String argProductContext, final Lock argLock, final int argFeatureID, final String argFeatureVersion) throws AutopassJException{
		
		//Handle for All Error Cases with Descriptive Message
		if(NullUtils.isNull(s_licenseHandler))
		{
			
			throw new AutopassJException(6000, "s_licenseHandler is null" );
			
		}
		
		LOG.info("getEnabledExplicitLicenses", MESSAGES.getMessage("info.enabled.explicit.licenses.status"));				
		final ProductFeature productFeatureData = getProductFeature(argProductContext, getLock(argLock), argFeatureID, argFeatureVersion);
		final 	List<Feature>  explicitFeatureList = getEnablingLicense(argProductContext, argFeatureID, argFeatureVersion, argLock, productFeatureData);
		
		LOG.info("getEnabledExplicitLicenses", MESSAGES.getMessage("info.enabled.explicit.licenses.done"));	
		return explicitFeatureList;

	}
	
	/**
	 * This method returns the explicit features of the enabling licenses
	 * of the given feature, setting the lock to "any" for on demand nodes without a lock value.
	 * @param argProductContext - Current Product Context
	 * @param argLock - Lock values
	 * @param argFeatureID - Feature ID from product definition
	 * @param argFeatureVersion - Feature Version from product definition
	 * @return List<Feature> containing all explicit features
	 * @throws AutopassJException if any issue is encountered
	 */
	public List<Feature> getAllExplicitFeature(final String argProductContext, final Lock argLock, final int argFeatureID,
			final String argFeatureVersion) throws AutopassJException {

		List<String> list = new ArrayList<String>();
		final List<Feature>  listNew = new ArrayList<Feature>();

		final ProductDefinition productDef = ConfigurationManager.getProductDefinitionStore().getProductDefinition(argProductContext);

		if (argLock.isNull())
		{
			argLock.putValue(-1, "");
		}

		final List<String> LockValue = argLock.getValue(-1);
		
		final List<String> nodeTypeList = productDef.getNodeType();
		// The first node type of the product definition decides lock handling. For type 4, an
		// empty lock value is replaced by "any".
		final int iKey = Integer.parseInt(nodeTypeList.get(0));
	
		 if(LockValue != null && !LockValue.isEmpty())
		 {
			for(String lockVal: LockValue)
				{
					// Only an empty lock value is replaced. A lock that already has a real value
					// is left as given.
					if (lockVal.equals("") &&   iKey == 4)
						argLock.setLockValue("any");					
					
				}
		 }
		 else 
		 {
			 if(iKey == 4) 
				 argLock.setLockValue("any");
		 }
		

		final ProductFeature productFeatureData = getProductFeature(argProductContext, argLock, argFeatureID, argFeatureVersion);
		LOG.info("getAllExplicitFeature", MESSAGES.getMessage("info.all.explicit.licenses.status"));

		final List<com.hp.autopassj.core.pdf.helper.Feature> feature = productFeatureData.getProductDefinition().getFeatures();

		list = productFeatureData.getEnablingLicenseListForInternaUse();
		
		for (final String fea : list) {
			
			// Each enabling entry has the form "[id:version]". The ID is the text between the
			// first character and the colon, so "[12:1.0]" yields 12.
			final int index = fea.indexOf(":");
			final String featureId = fea.substring(1, index);
			final Integer intValue = Integer.parseInt(featureId);

			
			for (final com.hp.autopassj.core.pdf.helper.Feature featureData : feature) {

				if (intValue.intValue() == featureData.getFeatureID()) {
					final Feature featureObj = new Feature(featureData.getFeatureID(),
							featureData.getFeatureVersion());
					listNew.add(featureObj);
				}
			}
		}

		LOG.info("getAllExplicitFeature", MESSAGES.getMessage("info.all.explicit.licenses.done"));
		return listNew;

	}

	/**
	 * This method returns the explicit features of the enabling licenses of the given feature,
	 * grouping AND combinations together and listing single / OR features each on their own.
	 * @param argProductContext - Current Product Context
	 * @param argFeature - Feature
	 * @return List<ArrayList<Features>> Collection of Expicit Features
	 * @throws AutopassJException if any issue is encountered
	 */
	public List<ArrayList<Feature>> getAllExplicitFeature(final String argProductContext, final Feature argFeature) throws AutopassJException {

		List<String> list = new ArrayList<String>();
		final Lock argLock = new Lock();
		final List<ArrayList<Feature>> listNew = new ArrayList<ArrayList<Feature>>();

		final ProductDefinition productDef = ConfigurationManager.getProductDefinitionStore().getProductDefinition(argProductContext);

		if (argLock.isNull())
		{
			argLock.putValue(-1, "");
		}

		final List<String> LockValue = argLock.getValue(-1);
		
		final List<String> nodeTypeList = productDef.getNodeType();
		final int iKey = Integer.parseInt(nodeTypeList.get(0));
		
		if( (LockValue == null  || LockValue.equals(""))   &&  iKey == 4)
			argLock.setLockValue("any");
		

		final ProductFeature productFeatureData = getProductFeature(argProductContext, argLock, argFeature.getFeatureID(), argFeature.getFeatureVersion());
		LOG.info("getAllExplicitFeature", MESSAGES.getMessage("info.all.explicit.licenses.status"));
		
		ArrayList<Feature> orORSingleFeatures = new ArrayList<Feature>();
		
		list = productFeatureData.getEnablingLicenseListForInternaUse();
		
			for (String featuerString : list) 
			{


			// An entry with neither "][" nor "," is a single or OR feature. Anything else is
			// treated as an AND group made of several bracketed pairs.
			if(!featuerString.contains("][") && !featuerString.contains(","))
			{
			int index = featuerString.indexOf(":");
				String featureId = featuerString.substring(1, index);
				// The version is the text after the colon, with the closing bracket removed.
				// "[12:1.0]" yields "1.0".
				String featureVersion = featuerString.substring(index + 1,featuerString.length()-1);
				Integer intValue = Integer.parseInt(featureId);
				Feature featureObj = null;
				if (orORSingleFeatures.size() != 0)
				{
					boolean add = true;
					for(Feature f:orORSingleFeatures)
					{
						// Duplicates are skipped by ID and case-insensitive version, so each
						// single feature is listed once.
						if (f.getFeatureID() == intValue.intValue() && f.getFeatureVersion().equalsIgnoreCase(featureVersion))
							add = false;
					}
					if (add)
					{
						featureObj = new Feature(intValue.intValue(), featureVersion);
						orORSingleFeatures.add(featureObj);
					}
				} else
				{
					featureObj = new Feature(intValue.intValue(), featureVersion);
					orORSingleFeatures.add(featureObj);

				}
			}
			else
			{
				
				ArrayList<Feature> andFeatures = new ArrayList<Feature>();
				ArrayList<String> stringFeat = new  ArrayList<String>();
						// Splits "[1:1.0][2:2.0]" into "1:1.0" and "2:2.0" by repeatedly cutting
						// at the next closing bracket.
						while(featuerString.length() != 0)
						{
							stringFeat.add(featuerString.substring(featuerString.indexOf("[")+1, featuerString.indexOf("]")));
						featuerString = featuerString.substring(featuerString.indexOf("]")+1 , featuerString.length());
						}
						for(String fe : stringFeat)
						{
							
							StringTokenizer fidfver = new StringTokenizer(fe, ":"); 
							String featureId = fidfver.nextToken();
							Integer intValue = Integer.parseInt(featureId);
							String featureVersion = fidfver.nextToken();
							Feature featureObj = null;
							if (andFeatures.size() != 0)
							{
								boolean add = true;
								for(Feature f:andFeatures)
								{
									if (f.getFeatureID() == intValue.intValue() && f.getFeatureVersion().equalsIgnoreCase(featureVersion))
										add = false;
								}
								if (add)
								{
									featureObj = new Feature(intValue.intValue(), featureVersion);
									andFeatures.add(featureObj);
								}
							} else
							{
								featureObj = new Feature(intValue.intValue(), featureVersion);
								andFeatures.add(featureObj);

							}
						}
						// Each AND group becomes its own inner list. The single features are
						// appended afterwards, one per inner list.
						listNew.add(andFeatures);
					}

			
				
				
		}
		for(Feature f:orORSingleFeatures)
		{
			ArrayList<Feature> singleFeatures = new ArrayList<Feature>();
			singleFeatures.add(f);
			listNew.add(singleFeatures);
		}

			
		LOG.info("getAllExplicitFeature", MESSAGES.getMessage("info.all.explicit.licenses.done"));
		return listNew;

	}
	
	/**
	 * This method enumerates over the current valid licenses and the enablers and returns
	 * the features whose IDs match an enabler license
	 * @param argProductContext - Current Product Context 
	 * @param argFeatureID - Feature ID from product definition
	 * @param argFeatureVersion - Feature Version from product definition
	 * @param argLock - Lock values
	 * @param argProductFeatureData Product Feature
	 * @return List<Feature> Collection of Explicit Features
	 * @throws AutopassJException if any issue is encountered 
	 */
	List<Feature> getEnablingLicense(final String argProductContext, final int argFeatureID, final String argFeatureVersion, final Lock argLock, final ProductFeature argProductFeatureData) throws AutopassJException {	
		
		HashMap<String,License> tempLicenses = new HashMap<String,License>();
		final List<Feature> feature = new ArrayList<Feature>();
		final ProductFeature productFeatureData = argProductFeatureData;		
		
		final List<License> aggragatedLicenses = productFeatureData.getCurrentValidLicense();
		final List<Enabler> listReportLic = productFeatureData.getEnablerList();
		
		if(aggragatedLicenses != null)
		{
			final Iterator<License> ia = aggragatedLicenses.iterator();
			while (ia.hasNext()) 
			{	
				final License fea =  ia.next();	
				for(final Enabler licenseMap : listReportLic)	
				{
					tempLicenses = (HashMap<String,License>) licenseMap.getLicenseMap();
					for (final Map.Entry<String, License> entry : tempLicenses.entrySet())
					{
						if(entry.getKey() != null && !entry.getKey().equals(""))	
						{
							if(fea.getFeatureID() == entry.getValue().getFeatureID())
							{
								final Feature featureExplicitLicense = new Feature(fea.getFeatureID(),fea.getFeatureVersion());
								if (!feature.contains(featureExplicitLicense))
									feature.add(featureExplicitLicense);
							}						                                                                     
						}
					}					
				}								
			}
		}
		return feature;
	}
	
	/**
	 * This method returns the all the features present in the product definition 
	 * @param argPDContext - Current Product Context
	 * @return List of all Respective Product Features
	 */
	public List<com.hp.autopassj.core.pdf.helper.Feature> getAllFeatures(final String argPDContext){
		final ProductDefinitionStore pDefStore = ConfigurationManager.getProductDefinitionStore();
		final ProductDefinition pd = pDefStore.getProductDefinition(argPDContext);
		return pd.getFeatures();
	}
	
	/**
	 * Checks in the commuters and writes the resulting keys, encrypted, into the given file.
	 * @param argLock with the value of a mentioned attribute.
	 * @param argProductContext for which all commuter will be checked in.
	 * @param argIsCheckInOnDescription the parameter to decide whether to
	 *  checkin all commuters with out description or with only matching description
	 * @param argValue for description string
	 * @param argFileName name and location of the file the generated key needs to be written into.
	 * @return file for which check in of commuters is performed. 
	 * @exception AutopassJException if any issue is encountered
	 * @throws CryptoException if any issue while encrypting is encountered
	 */	
	public File remoteCheckin(final Lock argLock,final String argProductContext,
			final boolean argIsCheckInOnDescription, final String argValue, final String argFileName)
					throws AutopassJException, CryptoException 
	{

		//Handle for All Error Cases with Descriptive Message
		if(NullUtils.isNull(s_licenseHandler))
		{

			throw new AutopassJException(6000, "s_licenseHandler is null" );

		}

		LOG.info("checkIn", "In Multiple checkIn");

		LicenseEnforcer licenseEnforcer = null;
		licenseEnforcer = new LicenseEnforcer(getLock(argLock), argProductContext, m_autopassGroup);
		final List<String> fileContent = licenseEnforcer.remoteCommuterCheckIn(argIsCheckInOnDescription, argValue, argLock);
		final File file = new File(argFileName);
		FileOutputStream os = null;
		PrintWriter p = null;
		try
		{
			os = new FileOutputStream(file, false);
			p = new PrintWriter(os);
			// encrypt each line with the preferred communication protocols
			Collection<String> protocolNames = CommunicationProtocolFactory.getPreferredCommunicationProtocolsNames();
			for (String line : fileContent) {
				// Each line is encrypted separately with the preferred protocols and written on
				// its own line.
				p.println(CommProtocolHelper.encrypt(line,protocolNames));
			}
		}
		catch(final FileNotFoundException argException )
		{
			throw new AutopassJException( 1008,
					MESSAGES.getFormattedMessage("exception.unable.to.write.key.into.file", file.getAbsolutePath(), argException.toString()) );
		}
		catch(final IOException argException)
		{
			throw new AutopassJException( 1008,
					MESSAGES.getFormattedMessage("exception.unable.to.write.key.into.file", file.getAbsolutePath(), argException.toString()) );
		}
		finally
		{
			// The writer is closed before the stream. A write error from PrintWriter is not
			// thrown, so it does not reach the IOException handler.
			if (p != null)
			{
				p.close();
			}
			try 
			{
				if (os != null)
				{
					os.close();
				}
			}catch(final IOException argException) 
			{
				throw new AutopassJException( 1008,
						MESSAGES.getFormattedMessage("exception.unable.to.write.key.into.file", file.getAbsolutePath(), argException.toString()) );
			}
		}

		LOG.info( "License Handler.remoteCheckin()", MESSAGES.getMessage("info.remote.commuter.generating.key.success" ) );

		return file;		
	}
	
	/**
	 * Checks in the commuters of the product context.
	 * @param argLock with the value of a mentioned attribute.
	 * @param argProductContext for which all commuter will be checked in.
	 * @param argIsCheckInOnDescription the parameter to decide whether to
	 *  checkin all commuters with out description or with only matching description
	 * @param argValue for description string
	 * @return List for Result Object
	 * @throws AutopassJException if any issue is encountered
	 */		
	public List<Result> commuterCheckIn(final Lock argLock,final String argProductContext,
			final boolean argIsCheckInOnDescription, final String argValue)throws AutopassJException 
	{
		final LicenseEnforcer licenseEnforcer = new LicenseEnforcer(getLock(argLock), argProductContext, m_autopassGroup);
		return licenseEnforcer.commuterCheckIn(argIsCheckInOnDescription,argValue,argLock);
	}
	
	/**
	 * Returns details of the checked-out commuter licenses.
	 * @param argProductContext for which commuter license will be fetched.
	 * @param argIncludeExpiredLicenes whether expired licenses to be shown
	 * @param argLock with the value of a mentioned attribute
	 * @param argArgValue for description string
	 * @param argIsDescription the parameter to decide whether to
	 *  return all commuter with out description or with only matching description
	 * @return ArrayList<License>
	 * @throws LicenseStoreException
	 * @throws LicenseReportException if any issue is encountered
	 * @throws AutopassJException if any issue is encountered
	 */	
	
	public ArrayList<License> reportCommuterLicense(final String argProductContext,
			 final boolean argIncludeExpiredLicenes, final Lock argLock,
			final String argArgValue, final boolean argIsDescription) throws LicenseStoreException, LicenseReportException, AutopassJException 
	{
		return m_reporter.reportCommuterLicenses(argProductContext, argIncludeExpiredLicenes, getLock(argLock), argArgValue, argIsDescription);
	}
	
	/**
	 * Checks out licenses for a remote client using the given file and
	 * writes the generated key into the output file.
	 * @param argProductDefinitionPath 
	 * @param argFileName file name for which it needs to checked out
	 * @param argOutputFile file which needs to generated after checkout
	 * @param argLicenseServer License Server IP address and Port details
	 * @return RemoteCommuterCheckOutBean Information bean
	 * @throws AutopassJException if any issue is encountered
	 * */
	
	public RemoteCommuterCheckOutBean remoteCommuterCheckOutForOtherClient(final String argProductDefinitionPath,
			final String argFileName,final String argOutputFile,final LicenseServer argLicenseServer) throws AutopassJException 
	{

		final LicenseEnforcer licenseEnforcer = new LicenseEnforcer(getLock(new Lock()), argProductDefinitionPath, m_autopassGroup);
		
		return licenseEnforcer.remoteCommuterCheckOutForOtherClient(argFileName,argOutputFile, argLicenseServer);
	}
	
	/**
	 * <p>Forcefully re-issue of checked out licenses, then refreshes the license status with the
	 * license model temporarily switched; the previous license model is restored afterwards.</p>  
	 * @param argProductDefinitionPath - Product definition path
	 * @param argLock - Lock values
	 * @param argLicenseServer - License Server details containing protocol type, IP address and Port number
	 * @return List<Result> Collection of License Output Details
	 * @throws AutopassJException if any issue is encountered
	 */
	
	public List<Result> reIssueLicenses(final String argProductDefinitionPath, final Lock argLock, final LicenseServer argLicenseServer) throws AutopassJException {

		final LicenseEnforcer licenseEnforcer = new LicenseEnforcer(getLock(argLock), argProductDefinitionPath, m_autopassGroup);

		final List<Result> resultList = licenseEnforcer.reIssueLicenses(argLicenseServer);
		// The current license model is saved so the finally block can restore it after the
		// temporary switch to model 2.
		final int licenseMode = ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().getLicenseModel();
		try {
			ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().setLicenseModel(2);
			getLicenseStatus(argProductDefinitionPath, argLock);
		} catch (final Exception e) {
			LOG.error("reIssueLicenses", e.toString());
			return resultList;
		} finally {
			ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().setLicenseModel(licenseMode);
		}

		return resultList;
	}
	
	/**
	 * Validates the configured license server list.
	 * @param argProductDefinitionPath - Product definition path
	 * @param argLicenseServerList - License servers to validate
	 * @return List<LicenseServer>
	 */

	public List<LicenseServer> validateLicenseServers(final String argProductDefinitionPath, final List<LicenseServer> argLicenseServerList) 
	{
		return ConfigurationManager.getConfiguration(m_autopassGroup).getLicenseServerManager().validateLicenseServers(argLicenseServerList);
	}

	
	/**
	 * <p>Checks in the remote commuter licenses of the keys read from the given file.</p>
	 * @param argProductDefinitionPath - Product definition path
	 * @param argFileName file name for which it needs to checked in
	 * @return List<Result>
	 * @throws AutopassJException if any issue is encountered
	 */
	
	public List<Result> remoteCommuterCheckInForOtherClient(final String argProductDefinitionPath,final String argFileName)
			throws AutopassJException 
	{
		final LicenseEnforcer licenseEnforcer = new LicenseEnforcer(getLock(new Lock()), 
				argProductDefinitionPath, m_autopassGroup);
		return licenseEnforcer.remoteCommuterCheckInForOtherClient(argFileName);
	}
	
	/**
	 * this method returns the licenses grouped by license type
	 * @param argProductContext - Current Product Context
	 * @param argLicenses collections of licenses
	 * @return HashMap<String, ArrayList<License>> Collection based on license type
	 */
	public HashMap<String, ArrayList<License>> getLicenseType(final String argProductContext, final List<License> argLicenses)
	{
		// Uses the enforcer created in init, so init must have run first.
		return enforcer.getLicenseType(argProductContext, argLicenses);
		 
	}
	
	/**
	 * Get the VUD Store Manager Instance
	 * @return VUDManager*/
	private VUDManager getVUDStoreManagerInstance() throws AutopassJException {
	
		LOG.info("LicenseHandler.getVUDStoreManagerInstance()","Calling vudmanager");
		return ConfigurationManager.getConfiguration(m_autopassGroup).getVUDManager();		
	}
		
	/**
	 * this method will return start time minute of vud cycle
	 * @return Date Returns the Date Object of Start Time of VUD Cycle
	 * @throws AutopassJException if any issue is encountered
	 */
	public Date getVUDStartMinute() throws AutopassJException
	{
		// Formats the time in UTC and parses it back in the default zone. This shifts the Date so
		// its local fields show the UTC clock time.
		final DateFormat dateFormatGmt = new SimpleDateFormat();
		dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));
				 
		if(NullUtils.isNull(getVUDStoreManagerInstance()))
		{
			throw new AutopassJException( 6000, "m_vudManager instance is null" );

		}
			
		Date dateToReturn = null;
		final DateFormat dateFormat = new SimpleDateFormat();
		try {
			dateToReturn = dateFormat.parse(dateFormatGmt.format(new Date(getVUDStoreManagerInstance().getVUDCycleStartTime())));
		} catch (final ParseException e) {
			// the text was produced with the same default pattern
		}
		
		return dateToReturn;
	}

	/**
	 * this method will set start time minute of vud cycle
	 * @param argVUDStartMinute
	 * @throws AutopassJException if any issue is encountered
	 */
	public void setVUDStartMinute(final Date argVUDStartMinute) throws AutopassJException
	{
		if(NullUtils.isNull(getVUDStoreManagerInstance()))
		{
			throw new AutopassJException( 6000, "m_vudManager instance is null" );

		}

		Date vudUTCStartTime = null;
		final DateFormat dateFormatGmt = new SimpleDateFormat();
		dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));
		//Convert the local time to UTC (GMT)
		final DateFormat dateFormat = new SimpleDateFormat();
		try{
			vudUTCStartTime = dateFormat.parse(dateFormatGmt.format(argVUDStartMinute));
		}
		catch(final ParseException pe){
			// If the parse fails, vudUTCStartTime stays null and is passed to Calendar.setTime.
			LOG.error("setVUDStartMinute", pe.toString());
		}

		//Now convert the UTC (GMT) into minutes
		final Calendar objCal = Calendar.getInstance();	
		objCal.setTime(vudUTCStartTime);
		// Minutes since UTC midnight. A start of 14:30 UTC gives 14*60 + 30 = 870.
		final int vudStartMinute = (objCal.get(Calendar.HOUR_OF_DAY) * 60) + objCal.get(Calendar.MINUTE);

		getVUDStoreManagerInstance().setVUDStartMinute(vudStartMinute);
	}
	
	/**
	 * Release the allocated consumption unit
	 * @param argConsumedUnit
	 * @throws AutopassJException if any issue is encountered
	 */
	public void release(final ConsumedUnit argConsumedUnit) throws AutopassJException
	{
		if(NullUtils.isNull(getVUDStoreManagerInstance()))
		{
			throw new AutopassJException( 6000, "m_vudManager instance is null" );

		}

		getVUDStoreManagerInstance().release(argConsumedUnit);
	}
	
	public ConsumedUnit consume(final String argProductContext, final ConsumptionUnit argConsumptionUnit) throws AutopassJException
	{
		if(NullUtils.isNull(getVUDStoreManagerInstance()))
		{
			throw new AutopassJException( 6000, MESSAGES.getMessage("error.vud.store.not.available") );
		}

		return getVUDStoreManagerInstance().consume(argProductContext, argConsumptionUnit);		
	}
	
	
	/**
	 * Get the Consumable License Manager Instance
	 * @return ConsumableManager
	 * @throws AutopassJException if any issue is encountered
	 */
	private ConsumableManager getConsumableStoreManagerInstance() throws AutopassJException {
		return ConfigurationManager.getConfiguration(m_autopassGroup).getConsumableManager();		
	}

	/**
	 * Get the Tracker Manager Instance
	 * @return TrackerManager
	 * @throws AutopassJException if any issue is encountered
	 */
	private TrackerManager getLCStoreManagerInstance() throws AutopassJException {
		return ConfigurationManager.getConfiguration(m_autopassGroup).getTrackingManager();		
	}
	
	/**
	 * Consumes the consumable license based on the provided consumption unit
	 * @param argProductContext - Current Product Definition Context
	 * @param argConsumptionUnit - the consumption unit
	 * @return ConsumedUnit
	 * @throws AutopassJException if any issue is encountered
	 */
	public ConsumedUnit plainConsume(final String argProductContext,final ConsumptionUnit argConsumptionUnit) throws AutopassJException
	{
		if(NullUtils.isNull(getConsumableStoreManagerInstance()))
		{
			throw new AutopassJException( 6000, MESSAGES.getMessage("error.vud.store.not.available") );
		}
		
		// The consumption unit's lock is normalised in place before consuming.
		final Lock lockObject = getLock(argConsumptionUnit.getLock());
		argConsumptionUnit.setLock(lockObject);
		return getConsumableStoreManagerInstance().consume(argProductContext, argConsumptionUnit);		
	}
	
	
	/**
	 * Release the locked capacity license
	 * @param argLockedUnit the lockedUnit
	 * @return ReleasedUnit after the releaseCapcity request
	 * @throws AutopassJException if any issue is encountered
	 */
	public ReleasedUnit releaseCapacity(final LockedUnit argLockedUnit) throws AutopassJException
	{
		return getLCStoreManagerInstance().releaseCapacity(argLockedUnit);
	}

	/**
	 * Locks the capacity for the given feature
	 * @param argProductContext - Product Context
	 * @param argLockUnit the lockUnit object for generating the lockedUnit object
	 * @return LockedUnit after the acquireCapcity request
	 * @throws AutopassJException if any issue is encountered
	 */
	public LockedUnit acquireCapacity(final String argProductContext, final LockUnit argLockUnit) throws AutopassJException
	{
		return getLCStoreManagerInstance().acquireCapacity(argProductContext,argLockUnit,TrackerManager.Lock_On.EXPLICIT);
	}

	/**
	 * <p>Locks the capacity for the given features</p>
	 * @param argLock - Lock details
	 * @param argFeatureDetails - List of Feature ID and Feature Versions
	 * @param argProductContext - Product Context
	 * @return List<LockedUnit> after the acquireCapcity request
	 * @throws AutopassJException if any issue is encountered
	 */
	public List<LockedUnit> acquireCapacity(final Lock argLock, final List<FeatureDetails> argFeatureDetails, final String argProductContext) throws AutopassJException
	{
		return getLCStoreManagerInstance().acquireCapacity(argLock,argFeatureDetails, argProductContext);
	}

	/**
	 * <p>Releases the locked capacity for the given features</p>
	 * @param argProductContext - Current Product Context
	 * @param argFeatureDetails - List of Product Definition default features necessary 
	 * @param argLock - Lock values necessary
	 * @return List<ReleasedUnit> which contains the list of successfully released capacity
	 * @throws AutopassJException if any issue is encountered
	 */
	public List<ReleasedUnit> releaseCapacity(final String argProductContext, final List<FeatureDetails> argFeatureDetails, Lock argLock) throws AutopassJException
	{
		return getLCStoreManagerInstance().releaseCapacity(argLock,argFeatureDetails,argProductContext);

	}

	/**
	 * Register license listener implementation with Autopass API.
	 * @param argLicenseListener OEM need to implement this interface 
	 * @throws AutopassJException if any issue is encountered
	 */
	public void registerListener(final LicenseListener argLicenseListener) throws AutopassJException
	{
		final LicenseFactory mLicenseFactory = new LicenseFactory();
		mLicenseFactory.registerListener(argLicenseListener);
	}

	/**
	 * Remove license listener from Autopass API.
	 * @param argLicenseListener - Reference to already implemented interface 
	 * @throws AutopassJException if any issue is encountered
	 */
	public void removeListener(final LicenseListener argLicenseListener) throws AutopassJException
	{
		final LicenseFactory mLicenseFactory = new LicenseFactory();
		mLicenseFactory.removeListener(argLicenseListener);
	}

	private List<ClockTamperingListener> clockTamperingListenerList;
	
	/**
	 * Register Clock Tampering Listener
	 * @param argClockTamperingListener - Reference to already implemented interface
	 */
	public synchronized void registerClockTamperingListener(final ClockTamperingListener argClockTamperingListener){
		// The listener list is created lazily. All access is synchronized on this handler.
		if(clockTamperingListenerList == null){
			clockTamperingListenerList = new ArrayList<ClockTamperingListener>(); 
		}
		clockTamperingListenerList.add(argClockTamperingListener);
	}
	
	/**
	 * Unregister Clock Tampering Listener
	 * @param argClockTamperingListener - Reference to already implemented interface
	 */
	public synchronized void removeClockTamperingListener(final ClockTamperingListener argClockTamperingListener){
		if(clockTamperingListenerList != null){
			clockTamperingListenerList.remove(argClockTamperingListener);
		}
	}
	
	/**
	 * Notifies the clock tampering event 
	 * @param lastAccessTime - Last access time
	 * @param currentAccessTime - Current access time
	 */
	public synchronized void clockTamperingNotification(final Date lastAccessTime,
			final Date currentAccessTime){
		if(clockTamperingListenerList != null){
			for (final ClockTamperingListener listener : clockTamperingListenerList) {
				listener.clockTamperingNotification(lastAccessTime,currentAccessTime);
			}
		}
	}
	
	/**
	 * performs cleanup of the Secret Key Store, VUD Store, clock tampering state, consumable store or tracker store based on the license passed to this method.
	 * @param argLicenseKey - cleanup license key
	 * @return String: indicating which type of clean is performed
	 * @throws AutopassJException if any issue is encountered
	 */
	public String performCleanup(final String argLicenseKey) throws AutopassJException{

		int cleanupType= 100;
		List<String> productBundleTypes = null;
		// Only the first license in the supplied key is used for cleanup.
		final String cleanupLicense = LicenseUtility.getConsumableLicenseList(argLicenseKey).get(0);
		final License license = validateCleanupLicenseKey(cleanupLicense);

		int useSafeKeyOnly = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassJConfigData().getEnableAutoPassCryptoType();
		//When user set to use only safekey for all cryptography operation
		//Throw an exception when key4 type is used for cleanup operation
		if(useSafeKeyOnly == 2 && 
				license.getLicenseFormat() == License.LicenseFormat.OVKEY4){
			LOG.error("performCleanup", MESSAGES.getFormattedMessage("exception.invalid.license.type",License.LicenseFormat.OVKEY4.toString(),argLicenseKey));
			throw new AutopassJException(8025, MESSAGES.getFormattedMessage("exception.invalid.license.type",License.LicenseFormat.OVKEY4.toString(),argLicenseKey));
		}

		//When user set to use only safekey for all cryptography operation
		//Routing cleanup licenses using hplicensemodeltype
		if(useSafeKeyOnly == 2 &&	license.getLicenseFormat() == License.LicenseFormat.HPLICENSE){

			//Handling hplicense cleanup licenses using product bundle here
			final Map<String, List<String>> hpLicenseCleanupAttrList = license.getAttibuteList();
			final Iterator<Map.Entry<String, List<String>>> hpLicenseModelIter = hpLicenseCleanupAttrList.entrySet().iterator();
			while(hpLicenseModelIter.hasNext()){
				final Map.Entry<String,List<String>> keyVal = hpLicenseModelIter.next();
				// The bundle types come from the attribute whose name matches the cleanup model
				// attribute.
				if(keyVal.getKey().toString().compareTo(HPLicenseCleanupModelType.getAttributeName()) ==0)
					productBundleTypes  = keyVal.getValue();   
			}

		}
		else if(useSafeKeyOnly == 0){  
			// product bundle information will be bundle type when the license
			// format is hplicense else it will be m_productBundle   

			if(license.getLicenseFormat() == License.LicenseFormat.OVKEY4){
				// A key4 license supplies a single bundle type from its product bundle.
				final String productBundleInformation = license.getProductBundle();
				productBundleTypes = new ArrayList<String>();
				productBundleTypes.add(productBundleInformation);
			}
			else{
				//Handling hplicense cleanup licenses using product bundle here
				final Map<String, List<String>> hpLicenseCleanupAttrList = license.getAttibuteList();
				final Iterator<Map.Entry<String, List<String>>> hpLicenseModelIter = hpLicenseCleanupAttrList.entrySet().iterator();
				while(hpLicenseModelIter.hasNext()){
					final Map.Entry<String,List<String>> keyVal = hpLicenseModelIter.next();
					if(keyVal.getKey().toString().compareTo(HPLicenseCleanupModelType.getAttributeName()) ==0)
						productBundleTypes  = keyVal.getValue();   
				}

			}

		}	
	
	
		//which can be either hplicense type or keytype 4 license format 
		String result = null;
		// Each bundle type runs one cleanup. 0 runs all except the tracker store, 1 the secret
		// keys, 2 the VUD store, 3 clock tampering, 4 the consumable store and 5 the tracker
		// store. Any other value throws 8202.
		for(String productBundle : productBundleTypes){
			cleanupType = Integer.parseInt(productBundle);
			switch (cleanupType) {
				case 0:
					performAllCleanup();
					result = MESSAGES.getMessage("info.all.cleanup.successful");
					break;
				case 1:
					performSecretKeyCleanup();
					result = MESSAGES.getMessage("info.secret.key.cleanup.successful");
					break;
				case 2:
					performVUDStoreCleanup();
					result = MESSAGES.getMessage("info.vud.store.cleanup.successful");
					break;
				case 3:
					peformClockTamperingCleanup();
					result = MESSAGES.getMessage("info.clock.tampered.licenses.released");
					break;
				case 4:
					peformConsumableStoreCleanup();
					result = MESSAGES.getMessage("info.consumable.store.licenses.successful");
					break;
				case 5:
					performTrackerStoreCleanup();
					result = MESSAGES.getMessage("info.tracker.store.licenses.successful");
					break;
				default:
					LOG.error("performCleanup", MESSAGES.getFormattedMessage("exception.invalid.cleanup.type.license",Integer.valueOf(cleanupType), argLicenseKey));
					throw new AutopassJException(8202, MESSAGES.getFormattedMessage("exception.invalid.cleanup.type",Integer.valueOf(cleanupType)));	
			}
		}

		// With several bundle types, only the message of the last cleanup is returned.
		return result;
	}
	

	private License validateCleanupLicenseKey(final String argLicenseKey) throws AutopassJException{
		License cleanupLicense = null;
		try {
			final int cryptoType = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassJConfigData().getEnableAutoPassCryptoType();
			cleanupLicense = HPCrypto.decryptLicense(argLicenseKey,cryptoType);
		} catch (final AutopassJException ex) {
			LOG.error("validateLicenseKey", MESSAGES.getFormattedMessage("exception.invalid.cleanup.license", argLicenseKey));
			throw ex;
		}

		final int cleanupFeatureID = cleanupLicense.getFeatureID();
		// Only a license for feature 22222 is accepted as a cleanup license.
		if(cleanupFeatureID != 22222){
			LOG.error("validateLicenseKey", MESSAGES.getFormattedMessage("exception.invalid.cleanup.feature.id.license", Integer.valueOf(cleanupFeatureID), argLicenseKey));
			throw new AutopassJException(8203, 
					MESSAGES.getFormattedMessage("exception.invalid.cleanup.feature.id",Integer.valueOf(cleanupFeatureID)));
		}

		if(!LicenseUtility.validateStartDate(cleanupLicense)){
			LOG.error("validateLicenseKey", MESSAGES.getFormattedMessage("exception.invalid.cleanup.start.date.license", argLicenseKey));
			throw new AutopassJException(8205, 
					MESSAGES.getMessage("exception.invalid.cleanup.start.date"));	
		}

		if(!LicenseUtility.validateExpDate(cleanupLicense)){
			LOG.error("validateLicenseKey", MESSAGES.getFormattedMessage("exception.invalid.cleanup.expiry.date.license", argLicenseKey));
			throw new AutopassJException(8206, 
					MESSAGES.getMessage("exception.invalid.cleanup.expiry.date"));	
		}

		final String ipAddress = cleanupLicense.getIPAddress();
		final List<String> ipAddresses = cleanupLicense.getIpAddresses();
		final Host thisHost = new Host();
		thisHost.initialiseLocalHostIPaddresses();
		// The license is accepted when either its main IP or any IP in its list belongs to this
		// host. Otherwise it fails with 8204.
		if(!thisHost.isIPBelongsToHost(ipAddress)){
			if (ipAddresses == null || ipAddresses.isEmpty()) {
				LOG.error("validateLicenseKey", MESSAGES.getFormattedMessage("exception.invalid.cleanup.ip.address.license", ipAddress, argLicenseKey));
				throw new AutopassJException(8204,
						MESSAGES.getFormattedMessage("exception.invalid.cleanup.ip.address", ipAddress));
			} else {
				boolean isValidIP = false;

				for (String strIPAddress : ipAddresses) {
					if (thisHost.isIPBelongsToHost(strIPAddress)) {
						isValidIP = true;
						break;
					}
				}
				if (!isValidIP) {
					LOG.error("validateLicenseKey", MESSAGES.getFormattedMessage("exception.invalid.cleanup.ip.address.license", ipAddress, argLicenseKey));
					throw new AutopassJException(8204,
							MESSAGES.getFormattedMessage("exception.invalid.cleanup.ip.address", ipAddress));
				}
			}

		}

		return cleanupLicense;
	}

	/**
	 * performs secret key cleanup, vud cleanup store, clock tampering cleanup and consumable cleanup
	 * @throws AutopassJException if any issue is encountered
	 */
	private void performAllCleanup() throws AutopassJException
	{
		// Full cleanup runs in this order and does not include the tracker store.
		performSecretKeyCleanup();
		performVUDStoreCleanup();
		peformClockTamperingCleanup();
		peformConsumableStoreCleanup();
	}

	/**
	 * performs secret key cleanup
	 * @throws AutopassJException if any issue is encountered
	 */
	private void performSecretKeyCleanup() throws SecretKeyReadException,
	SecretKeyStoreException, AutopassJException 
	{
		ConfigurationManager.getConfiguration(m_autopassGroup).getSecretKeyStore().deleteSecretKeys();
	}

	/**
	 * performs vud cleanup
	 * @throws TrackingStoreAccessException
	 * @throws AutopassJException if any issue is encountered
	 */
	private void performVUDStoreCleanup() throws TrackingStoreAccessException, AutopassJException 
	{			
		
		LOG.info("LicenseHandler.getVUDStoreManagerInstance()","Inside performVUDStoreCleanup");
		if(getVUDStoreManagerInstance() != null){
			getVUDStoreManagerInstance().clearVUDTrackingStore();
		}
	}

	/**
	 * performs clock tampering cleanup
	 * @throws LicenseStoreException
	 */
	private void peformClockTamperingCleanup() throws LicenseStoreException
	{		
		ConfigurationManager.getConfiguration(m_autopassGroup).getClockTampering().updateLicenseStoreLastAccessTime();
	}


	/**
	 * performs consumable store cleanup
	 * @throws TrackingStoreAccessException
	 * @throws AutopassJException if any issue is encountered
	 */
	private void peformConsumableStoreCleanup() throws TrackingStoreAccessException, AutopassJException 
	{
		if(ConfigurationManager.getConfiguration(m_autopassGroup).getConsumableManager() != null){
			ConfigurationManager.getConfiguration(m_autopassGroup).getConsumableManager().clearConsumableStore();
		}
	}
		
	/**
	 * performs tracker store cleanup
	 * @throws TrackingStoreAccessException
	 * @throws AutopassJException if any issue is encountered
	 */
	private void performTrackerStoreCleanup() throws TrackingStoreAccessException,
	AutopassJException 
	{
		ConfigurationManager.getConfiguration(m_autopassGroup).getTrackingManager().clearTrackerTrackingStore();		 
	}
	

	
	/**
	 * returns the clock tampered licenses.
  	 * <p><i>All callers must validate the argument list</i></p>
	 * @param argProductContext - Current Product Context
	 * @param argLock - Lock values required
	 * @return List<License> Collection of clock tampered licenses
	 * @throws AutopassJException if any issue is encountered
	 */
	
	public List<License> getAllClockTamperedLicenseKeys(final String argProductContext, final Lock argLock) throws AutopassJException {
		return ConfigurationManager.getConfiguration(m_autopassGroup).getClockTampering().getClockTamperedLicenseKeys(argProductContext , getLock(argLock));

	}
	
	/**
	 * (Internal Use only).Clear and reset vud tracking map object.
	 * @throws AutopassJException if any issue is encountered
	 */
	public void releaseAll() throws AutopassJException
	{
		if(NullUtils.isNull(getVUDStoreManagerInstance()))
		{
			throw new AutopassJException( 6000, "m_vudManager instance is null" );

		}

		getVUDStoreManagerInstance().releaseAllConsumptionMap();
	}
	/**
	 * <p>Provides the ProductFeature instances for the given features </p>
	 * <p><i>All callers must validate the argument list</i></p>
	 * @param argProductContext - Current Product Context
	 * @param argLock - Lock values
	 * @param argFeatureList - List of Feature Objects
	 * @return List<ProductFeature> Collection of Product Feature Objects
	 * @throws AutopassJException if any issue is encountered
	 */
	public  List<ProductFeature> getProductFeatureList(final String argProductContext, final Lock argLock, final List<Feature> argFeatureList) throws AutopassJException
	{
			final Date ExpDate = new Date();
			// Handle for All Error Cases with Descriptive Message
			if (NullUtils.isNull(s_licenseHandler)) {

				throw new AutopassJException(6000,
						"s_licenseHandler is null");

			}
		
		
		LOG.info("getProductFeature", MESSAGES.getMessage("info.get.license.status.detail"));
		final List<ProductFeature> objProductFeature = enforcer.getProductFeatureList(argProductContext, argFeatureList,
				getLock(argLock), ExpDate);
		LOG.info("getProductFeature", MESSAGES.getMessage("info.get.license.status.detail.done"));

		return objProductFeature;

	}
	
	/**
 	 * <p>Provides the ProductFeature instances for the given features </p>
  	 * <p><i>All callers must validate the argument list</i></p>
	 * @param argProductContext - Current Product Context
	 * @param argLock - Lock values
	 * @param argFeatureList - List of Feature Objects
	 * @param ExpDate - License Expiry Date
	 * @return List<ProductFeature> Collection of Product Feature Objects
	 * @throws AutopassJException if any issue is encountered
	 */
	public List<ProductFeature> getProductFeatureList(final String argProductContext, final Lock argLock, final List<Feature> argFeatureList, final Date ExpDate)
			throws AutopassJException {
		// Handle for All Error Cases with Descriptive Message
		if (NullUtils.isNull(s_licenseHandler)) {

			throw new AutopassJException(6000,
					"s_licenseHandler is null");

		}

		
		LOG.info("getProductFeature", MESSAGES.getMessage("info.get.license.status.detail"));
		final List<ProductFeature> objProductFeature = enforcer.getProductFeatureList(argProductContext, argFeatureList,
				getLock(argLock), ExpDate);
		LOG.info("getProductFeature", MESSAGES.getMessage("info.get.license.status.detail.done"));

		return objProductFeature;

	}	
	
	
	/**
	 * this api will add licenses from a given file and it will install to the license store.
	 * @param argProductContext - Current Product Context
	 * @param argNewLicenseFilePath - new License file Path from where the licenses have to be installed
	 * @param argLock - Lock values
	 * @return int license count which provides count of number of licenses installed
	 * @throws AutopassJException if any issue is encountered
	 */	
	public int addLicenseFromFile(final String argProductContext, final String argNewLicenseFilePath, final Lock argLock) throws AutopassJException
	{
		//Handle for All Error Cases with Descriptive Message
		if(NullUtils.isNull(s_licenseHandler))
		{
			
			throw new AutopassJException(6000, "s_licenseHandler is null" );
			
		}
		
		final Installer autopassJLicenseInstaller = new Installer(argProductContext,m_autopassGroup);
		LOG.info("addLicenseFromFile", MESSAGES.getFormattedMessage("info.install.license.from.file", argNewLicenseFilePath));
		final int licenseCount= autopassJLicenseInstaller.addLicensesFromFile(argNewLicenseFilePath,getLock(argLock));
				
		LOG.info("addLicenseFromFile", MESSAGES.getFormattedMessage("info.install.license.from.file.done", argNewLicenseFilePath));

		logLicenseException(autopassJLicenseInstaller);
		return licenseCount;	

	}
	
	/**
 	 * <p> The input attributes of this API are considered specific 
 	 * This will install multiple licenses present in the license file to license store, optionally validating each license
	 * @param argProductContext - Current Product Context
	 * @param argNewLicenseFilePath - new License file Path from where the licenses have to be installed
	 * @param argValidation - Boolean whether to validate or not
	 * @param argLock - Lock values required
	 * @return AddLicenseResult containing add license output details
	 * @throws AutopassJException if any issue is encountered
	 */	
	
	public AddLicenseResult addLicenses(final String argProductContext, final String argNewLicenseFilePath, final boolean argValidation, final Lock argLock) throws AutopassJException
	{
		//Handle for All Error Cases with Descriptive Message
		if(NullUtils.isNull(s_licenseHandler))
		{
			
			throw new AutopassJException(6000, "s_licenseHandler is null" );
		}

		final Installer autopassJLicenseInstaller = new Installer(argProductContext,m_autopassGroup);
		LOG.info("addLicenseFromFile", MESSAGES.getFormattedMessage("info.install.license.from.file", argNewLicenseFilePath));
		final AddLicenseResult addLicenseResult = autopassJLicenseInstaller.addLicenseFromFileAndGetDetails(argNewLicenseFilePath,argValidation,getLock(argLock));

		LOG.info("addLicenseFromFile", MESSAGES.getFormattedMessage("info.install.license.from.file.done", argNewLicenseFilePath));
		return addLicenseResult;
	}	
	
	public ArrayList<License> getLicenseDetailSet(final String argProductContext, final Lock argLock, final boolean argExplcit, final Date argDate) throws AutopassJException
	{
		//Handle for All Error Cases with Descriptive Message
		if(NullUtils.isNull(s_licenseHandler))
		{
			
			throw new AutopassJException(6000, "s_licenseHandler is null" );
		}
		
		LOG.info( "getLicenseDetailSet", MESSAGES.getMessage("info.get.license.status.set") );
		final ArrayList<License> aggragatedLicenses = enforcer.getAllAggregatedLicenses(argProductContext,argExplcit,getLock(argLock),argDate);
		if(aggragatedLicenses.isEmpty()) {
			throw new AutopassJException(5997, MESSAGES.getMessage("exception.no.license.found") ) ;
		}
			final int size=aggragatedLicenses.size();		
		final int licenseMode = ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().getLicenseModel();		
		if (licenseMode== 2) 
		{
		         for (int count= 0; count<size; count++) 
		         {
				final License license= aggragatedLicenses.get(count);
				if (license.getPasswordType() == 101)
				{
					final FeatureDetails featureDetails = new FeatureDetails();
					featureDetails.setFeatureID(license.getFeatureID());
					featureDetails.setFeatureVersion(license.getFeatureVersion());
				}
			}

		}
		LOG.info( "getLicenseDetailSet", MESSAGES.getMessage("info.get.license.status.set.done") );

		return aggragatedLicenses;
				
	}
	
	/**
 	 * <p> The input attributes of this API are considered specific 
	 * Provides the aggregated licenses for the argument criteria.</p>
  	 * <p><i>All callers must validate the argument list</i></p>
	 * @param argProductContext - Current Product Context
	 * @param argLock - Lock values required
	 * @param argExplcit whether to report only explicit licenses or not
	 * @param flag - Evaluation of features based on checkbooks 
	 * @param argDate - License Expiry Date
	 * @return ArrayList containing detailed license list
	 * @throws AutopassJException if any issue is encountered
	 */
	public ArrayList<License> getLicenseDetailSet(final String argProductContext, final Lock argLock, final boolean argExplcit, final String flag, final Date argDate) throws AutopassJException
	{
		ArrayList<License> licenses = new ArrayList<License>();
		
		final String versionX="X";
		
		//Handle for All Error Cases with Descriptive Message
		if(NullUtils.isNull(s_licenseHandler))
		{
			
			throw new AutopassJException(6000, "s_licenseHandler is null" );
			
		}
		
		LOG.info( "getLicenseDetailSet", MESSAGES.getMessage("info.get.license.status.set") );
		final ArrayList<License> aggragatedLicenses = enforcer.getAllAggregatedLicenses(argProductContext,argExplcit,getLock(argLock), flag, argDate);
		if(aggragatedLicenses.isEmpty()) {
			throw new AutopassJException(5997, MESSAGES.getMessage("exception.no.license.found") ) ;
		}
		final int size=aggragatedLicenses.size();		
		final int licenseMode = ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().getLicenseModel();		
		if (licenseMode== 2) 
		{
			for (int count= 0; count<size; count++) 
		         {
				final License license= aggragatedLicenses.get(count);
				if (license.getPasswordType() == 101)
				{
					final FeatureDetails featureDetails = new FeatureDetails();
					featureDetails.setFeatureID(license.getFeatureID());
					featureDetails.setFeatureVersion(license.getFeatureVersion());
				}
			}

		}
		LOG.info( "getLicenseDetailSet", MESSAGES.getMessage("info.get.license.status.set.done") );

		return aggragatedLicenses;

	}	
	
	/**
	 * (Internal Use Only) To clear the VUD consumption map
	 * @throws AutopassJException
	 */
	public void clearVUDCache() throws AutopassJException
	{

		if(getVUDStoreManagerInstance() != null){
			getVUDStoreManagerInstance().clearVUDConsumptionMap();
		}
	}
	

	public void createProductDefinitionStore()
	{
		ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().createProductDefinitionStore();
	}
	
	/**
  	 * <p> This API is for internal use purpose only </p>
  	 * <p><i>All callers must validate the argument list</i></p>
	 * @param argProductContext Current Product Context
	 * @return List<Result> containing the results of releasing the licenses.
	 * @throws AutopassJException if any issue is encountered
	 */
	public List<Result> releaseAll(final String argProductContext) throws AutopassJException {
	
		//Handle for All Error Cases with Descriptive Message
		if(NullUtils.isNull(s_licenseHandler))
		{
			throw new AutopassJException(6000, "s_licenseHandler is null" );
		}

		LicenseEnforcer licenseEnforcer = null;

		LOG.info("checkIn", MESSAGES.getMessage("info.checkin.multiple.floating"));

		// A null lock and null feature lists are passed, so the enforcer works on the whole
		// product context.
		licenseEnforcer = new LicenseEnforcer(null, argProductContext, null, null, m_autopassGroup);

		return licenseEnforcer.releaseAll();
	 }

	/**
	 * This API performs product activation operation using the configured crypto type, symmetric key and public certificate.
	 * 
	 * @param argLicenseKey License key for activating the product
	 * @param argCapacity    Capacity for which the product needs to be activated. 
	 * @param argProductContext Current Product Context
	 * @return Error or Success message 
	 * @throws AutopassJException if any issue is encountered
	 */
	public com.hp.autopassj.core.pa.Result activate(String argLicenseKey, int argCapacity, final String argProductContext) throws AutopassJException{

		int cryptoType = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassJConfigData().getEnableAutoPassCryptoType();
		String secretKey = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassJConfigData().getSymmetricKey();
		InputStream publicKey = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassJConfigData().getPublicCertificate();
		ProductActivation pa = new ProductActivation(argProductContext, cryptoType ,secretKey, publicKey);
		return pa.activate(argLicenseKey,argCapacity);
	}

	/**
	 * This API will update the Cache Object with Maximum Overage Percentage Value
	 * 
	 * @param argProductContext     Product Context
	 * @param argFeature            Feature
	 * @param argOverageCapacityInPercentage	Overage Percentage
	 */
	public void setMaxOverageAllowed(String argProductContext, Feature argFeature,
			int argOverageCapacityInPercentage) {

		if (theOverageCache == null) {
			theOverageCache = OverageCacheFactory.getInstance();
		}

		// A percentage of Integer.MAX_VALUE is read by the useFeature methods as unlimited
		// overage.
		theOverageCache.putOverageCache(argProductContext, argFeature, argOverageCapacityInPercentage);
	}
	
	/**
 	 * <p>Enforces capacity against a feature and queues the usage event. 
	 * When Overage/PostPaidModel is allowed the Overage/PostPaidModel events are queued as well</p>
  	 * <p><i>All callers must validate the argument list</i></p>
	 * @param argProductContext Current Product Context
	 * @param argFeature Feature Object
	 * @param argUsedCapacity Used Capacity Value
	 * @param argLock Lock Values
	 * @throws AutopassJException if any issue is encountered
	 */
	public void useFeature(String argProductContext, Feature argFeature, int argUsedCapacity, Lock argLock) throws AutopassJException{
		//Handle for All Error Cases with Descriptive Message
		if(NullUtils.isNull(s_licenseHandler))
		{
			throw new AutopassJException(6000, "s_licenseHandler is null" );
		}
		Date argDate = null;
		// A null date leaves the event time unchanged and selects the dated-less license lookup in
		// getFeatureAvailableCapacity.
		s_licenseHandler.useFeature(argProductContext,argFeature,argUsedCapacity,argLock, argDate);
	}
	
	
	
	public void useFeature(String argProductContext, Feature argFeature, long argUsedCapacity, Lock argLock, Date argDate) throws AutopassJException{
		
		com.hp.autopassj.core.pdf.helper.Feature m_feature = null;
		String licenseSignature = null;
		String isExplicit = null;
		ProductDefinitionStore aPDStore = ProductDefinitionStore.getInstance();
		ProductDefinition m_ProductDefinition = aPDStore.getProductDefinition(argProductContext);
		if (argFeature != null)
			m_feature = ProductDefinitionUtility.getFeature(m_ProductDefinition, argFeature.getFeatureID());
		if(argFeature == null || m_feature == null){
			LOG.error("LicenseHandler.useFeature",MESSAGES.getMessage("exception.feature.not.found"));
			throw new AutopassJException(7037,MESSAGES.getMessage("exception.feature.not.found"));
		}

		if (m_feature != null) {
			if (!NullUtils.isNull(m_feature)) {
				if (m_feature.isExplicit())
					isExplicit = "true";
				else
					isExplicit = "false";
			}
		}
		
		// Under the post-paid model, usage is never checked against capacity. Available, requested
		// and used capacity are all reported as the used value, and overage is reported as
		// Integer.MAX_VALUE.
		if(m_ProductDefinition.isPostPaidModelAllowed()){
			queueUsageEvent(argLock, argFeature, argUsedCapacity, argUsedCapacity, argUsedCapacity, Integer.MAX_VALUE, m_feature.isExplicit(), argDate, licenseSignature);
			LOG.info("LicenseHandler.useFeature", MESSAGES.getMessage("info.postpaidmodel.usage.event"));
		}
		else if(isExplicit.equals("true")){
			// Available capacity is 0 when no matching license is found, because
			// getFeatureAvailableCapacity swallows the lookup exception.
			final long m_AvailableCapacity = getFeatureAvailableCapacity(argProductContext,argFeature, argLock, m_feature.isExplicit(), argDate);
			long m_OverageAllowedCapacity = 0;

			// 0: no overage allowed, 1: percentage based overage, Integer.MAX_VALUE: infinite overage
			int overage = 0;
			    // The overage cache is created on first use, so overage works even if
			    // setMaxOverageAllowed was never called.
			    if (theOverageCache==null)
					theOverageCache=OverageCacheFactory.getInstance();
			    
			    OverageCache overageCacheObj = theOverageCache.getOverageCache(argProductContext,argFeature);
			    // A cached overage limit for this context and feature takes precedence over the
			    // product definition's overage percentage.
			    if(overageCacheObj!=null) {
			    	if (overageCacheObj.getFeature().equals(argFeature)){
			    		if(overageCacheObj.getCapacity() == Integer.MAX_VALUE){
			    			m_OverageAllowedCapacity = Integer.MAX_VALUE;
			    		}
			    		else{
			    			// Overage ceiling from the cached percentage: available plus the
			    			// percentage of it, rounded up. For 100 available and 15 percent this
			    			// is 100 + ceil(15.0) = 115. A capacity of Integer.MAX_VALUE in the
			    			// cache is handled above as unlimited.
			    			m_OverageAllowedCapacity = m_AvailableCapacity + new Double(Math.ceil(m_AvailableCapacity*overageCacheObj.getCapacity()/100.0)).intValue();
			    		} 
			    		// A positive cached limit means overage is allowed (mode 1). This covers
			    		// the unlimited case too, because that limit is Integer.MAX_VALUE.
			    		if(m_OverageAllowedCapacity > 0){
			    			overage = 1;
			    		}
			    	}
			    }
			    else{
			    	// Maps the product definition percentage to an overage mode. 0 means no
			    	// overage, 1 means a percentage limit, and Integer.MAX_VALUE means unlimited
			    	// overage.
			    	if (m_ProductDefinition.getOveragePercentage() > 0 && m_ProductDefinition.getOveragePercentage() < Integer.MAX_VALUE){
						overage = 1;
					}
					else if (m_ProductDefinition.getOveragePercentage() == Integer.MAX_VALUE){
						overage = Integer.MAX_VALUE;
					}
					else if (m_ProductDefinition.getOveragePercentage() <= 0){
						overage = 0;
					}
					switch (overage) {

					case 0:
							m_OverageAllowedCapacity = 0;
							break;
					case 1:
							long m_OveragePercentageCapacity=0;
							// Percentage overage from the product definition, rounded up. For 40
							// available and 10 percent this is 40 + ceil(4.0) = 44, and for 7
							// available and 10 percent it is 7 + ceil(0.7) = 8.
							m_OveragePercentageCapacity = m_AvailableCapacity
								+ new Double(Math.ceil(m_AvailableCapacity * m_ProductDefinition.getOveragePercentage() / 100.0))
										.longValue();
							m_OverageAllowedCapacity = m_OveragePercentageCapacity;
							break;
					case Integer.MAX_VALUE:
							m_OverageAllowedCapacity = Integer.MAX_VALUE;
							break;
					default:
							break;

					}
			    }
			// Usage within the available capacity raises only a usage event. Above it, an overage
			// event is queued before the usage event, or the request is refused.
			if(argUsedCapacity <= m_AvailableCapacity)
				queueUsageEvent(argLock, argFeature, argUsedCapacity, m_AvailableCapacity, argUsedCapacity, m_OverageAllowedCapacity, m_feature.isExplicit(), argDate, licenseSignature);
			else{
				switch(overage){
					case Integer.MAX_VALUE:
							// With unlimited overage every excess is accepted. For example, 130
							// used against 100 available queues an overage of 30.
							long m_OverageCapacity = argUsedCapacity - m_AvailableCapacity;
							queueOverageEvent(argLock, argFeature, m_OverageCapacity, m_OverageAllowedCapacity, argUsedCapacity, m_feature.isExplicit(), argDate, licenseSignature);
							queueUsageEvent(argLock, argFeature, argUsedCapacity, m_AvailableCapacity, argUsedCapacity, m_OverageAllowedCapacity, m_feature.isExplicit(), argDate, licenseSignature);
							LOG.info("LicenseHandler.useFeature", MESSAGES.getMessage("info.inside.infinite.overage.allowed"));
							break;
						case 0:
						case 1:
							// For modes 0 and 1 the excess is accepted only up to the computed
							// ceiling. In mode 0 that ceiling is 0, so any usage above the
							// available capacity is refused here.
							if(argUsedCapacity <= m_OverageAllowedCapacity){
								m_OverageCapacity = argUsedCapacity - m_AvailableCapacity;
								queueOverageEvent(argLock, argFeature, m_OverageCapacity, m_OverageAllowedCapacity, argUsedCapacity, m_feature.isExplicit(), argDate, licenseSignature);
								queueUsageEvent(argLock, argFeature, argUsedCapacity, m_AvailableCapacity, argUsedCapacity, m_OverageAllowedCapacity, m_feature.isExplicit(), argDate, licenseSignature);
							}
							else{
								LOG.error("LicenseHandler.useFeature", MESSAGES.getMessage("exception.overage.event.insufficient.capacity"));
								// The insufficient-capacity event is queued for listeners before
								// the exception is thrown, so they see the rejected request.
								reportInsufficientCapacityEvent(argFeature, true, argLock, argUsedCapacity, m_OverageAllowedCapacity);
								throw new OverageUsageException(13000, MESSAGES.getMessage("exception.overage.event.insufficient.capacity"));
							}
							break;
						default:
							break;
				}
			}
		}
		else if (isExplicit.equals("false"))
			queueUsageEvent(argLock, argFeature, argUsedCapacity, argUsedCapacity, argUsedCapacity, Integer.MAX_VALUE, m_feature.isExplicit(), argDate, licenseSignature);

	}
	
	private void queueUsageEvent(Lock argLock, Feature argFeature, long argUsedCapacity, long argAvailableCapacity, long argRequestedCapacity, long argOverageAllowedCapacity, boolean isExplicit, Date argDate, String argRawLicense)
	{
		List<AutopassEventManager> anAutopassEventManagerListEvent = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassEventManager(argFeature.getFeatureID(), argFeature.getFeatureVersion());
		for (AutopassEventManager anAutopassEventManager:anAutopassEventManagerListEvent){
			if(anAutopassEventManager.isListeningTo(EventType.USAGE_EVENT)){
				String productCode = anAutopassEventManager.getProductCode();
				String productVersion = anAutopassEventManager.getProductVersion();
				String productDescription = anAutopassEventManager.getProductDescription();
				UsageEvent aUsageEvent = null;
				try {
					aUsageEvent = new UsageEvent(EventType.USAGE_EVENT, m_autopassGroup, productCode, productVersion, productDescription,
							argFeature.getFeatureID(), argFeature.getFeatureVersion(), isExplicit? AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE:AutopassEvent.FEATURE_TYPE.IMPLICIT_FEATURE, 
									argUsedCapacity, argAvailableCapacity, argRequestedCapacity, argOverageAllowedCapacity, argLock, argRawLicense);
				} catch (AutopassJException argException) {
				}
				// A non-null date overrides the event timestamp. This lets usage be recorded for a
				// past or future moment.
				if(argDate!=null){
					//Before firing the event override the time
					aUsageEvent.setEventTimeMillis(argDate.getTime());
				}
				anAutopassEventManager.queueEvent(aUsageEvent);
			}
		}
	}
	
	private void queueOverageEvent(Lock argLock, Feature argFeature, long argOverageCapacity, long argOverageAllowedCapacity, long argUsedCapacity, boolean isExplicit, Date argDate, String argRawLicense)
	{
		OverageEvent aOverageEvent;
		List<AutopassEventManager> anAutopassEventManagerListEvent = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassEventManager(argFeature.getFeatureID(), argFeature.getFeatureVersion());
		for (AutopassEventManager anAutopassEventManager:anAutopassEventManagerListEvent){
			if(anAutopassEventManager.isListeningTo(EventType.OVERAGE_EVENT)){
				String productCode = anAutopassEventManager.getProductCode();
				String productVersion = anAutopassEventManager.getProductVersion();
				String productDescription = anAutopassEventManager.getProductDescription();
				aOverageEvent = null;
				try {
					aOverageEvent = new OverageEvent(EventType.OVERAGE_EVENT, m_autopassGroup, productCode, productVersion, productDescription,
							argFeature.getFeatureID(), argFeature.getFeatureVersion(), isExplicit? AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE:AutopassEvent.FEATURE_TYPE.IMPLICIT_FEATURE, 
									argOverageCapacity, argUsedCapacity, argOverageAllowedCapacity, argLock, argRawLicense);
				} catch (AutopassJException argException) {
				}
				if(argDate!=null){
					//Before firing the event override the time
					aOverageEvent.setEventTimeMillis(argDate.getTime());
				}
				anAutopassEventManager.queueEvent(aOverageEvent);
			}
		}
	}
	
	private long getFeatureAvailableCapacity(String argProductContext, Feature argFeature, Lock argLock, boolean isExplicit, Date argDate){
		long availableCapacity = 0;
		List<License> licenseList = null;
		// Implicit features always report an available capacity of 0.
		if(isExplicit){
			try {
				if(argDate !=null){
					licenseList = getLicenseDetailSet(argProductContext, argLock, true, argDate);
				}
				else{
					licenseList = getLicenseDetailSet(argProductContext, argLock, true);
				}
				for(License ls:licenseList){
					if(ls.getFeatureID() == argFeature.getFeatureID() 
							&& ls.getFeatureVersion().equals(argFeature.getFeatureVersion())){
						// only the first matching license is taken into account
						availableCapacity += ls.getCapacityLong();
						break;
					}
				}
			} 
			catch(AutopassJException argException) 
			{
				String message = MESSAGES.getMessage("info.not.able.to.find.feature.available.capacity");
				LOG.info("LicenseHandler.getFeatureAvailableCapacity(...)", message);
			}
		}
		return availableCapacity;
	}

	public void useFeature(String argProductContext, Feature argFeature, int argUsedCapacity, List<License> argLicenseList, Lock argLock) throws AutopassJException{
		//Handle for All Error Cases with Descriptive Message
				if(NullUtils.isNull(s_licenseHandler))
				{
					
					throw new AutopassJException(6000, "s_licenseHandler is null" );
				}
				Date argDate = new Date();
				// The date passed on is the current time, so events carry the time of the call.
				s_licenseHandler.useFeature(argProductContext,argFeature,argUsedCapacity,argLicenseList,argLock, argDate);
	}
	
	
	public void useFeature(String argProductContext, Feature argFeature, int argUsedCapacity, List<License> argLicenseList, Lock argLock, Date argDate) throws AutopassJException{
		ProductDefinitionStore aPDStore = ProductDefinitionStore.getInstance();
		ProductDefinition m_ProductDefinition = aPDStore.getProductDefinition(argProductContext);
		
		// A null license list is allowed through. An empty list, or a list holding a null entry,
		// is refused.
		if(argLicenseList != null){
			if(argLicenseList.isEmpty()){
				throw new AutopassJException(5999, MESSAGES.getMessage("exception.license.list.empty"));
			}
			for(License license:argLicenseList){
				if(license == null){
					throw new AutopassJException(5999, MESSAGES.getMessage("exception.license.list.empty"));
				}
			}
		}
		
		// Only features declared explicit in the product definition, with an exact version match,
		// may be used through this path.
		if(!isValidExplicitFeature(argFeature,m_ProductDefinition)){
			throw new FeatureUsageException(7064, 
					MESSAGES.getFormattedMessage("exception.invalid.feature", argFeature.getFeatureID()+":"+argFeature.getFeatureVersion()));
		}
		
		// The matched licenses are drawn from the reported licenses with expired passwords
		// included. Each is then validated against the lock and date before its capacity counts.
		List<License> licenseList = reportLicense(argProductContext, argLock, true, argFeature.getFeatureID(), argFeature.getFeatureVersion());
		List<License> matchedLicenseListWithExpPass = LicenseUtility.getMatchedLicenseList(argLicenseList, licenseList);
		List<License> matchedLicenseListWithoutExpPass = new ArrayList<License>();
		int availableCapacity = 0;

		if(matchedLicenseListWithExpPass.isEmpty()){
			throw new AutopassJException(5999, MESSAGES.getMessage("exception.license.list.empty"));
		}
		Map<Integer,LicenseUsageDetails> licenseUsageMap = new HashMap<Integer,LicenseUsageDetails>();
		
		for(License license:matchedLicenseListWithExpPass){
			if(LicenseUtility.validate(m_ProductDefinition, license, argLock, argDate,m_autopassGroup)){
				matchedLicenseListWithoutExpPass.add(license);
				// Capacity is narrowed to int, so a total above Integer.MAX_VALUE does not fit.
				availableCapacity = (int) (availableCapacity + license.getCapacityLong());
				LicenseUsageDetails licenseUsageDetails = new LicenseUsageDetails();
				licenseUsageDetails.setAvailableCapacity(license.getCapacityLong());
				licenseUsageDetails.setRawLicense(license.getRawLicense());
				// Usage details are keyed by the license hash code. Two licenses with equal hash
				// codes share one entry, and the later one overwrites the earlier.
				licenseUsageMap.put(license.hashCode(), licenseUsageDetails);
			}
		}
		
		int m_OverageAllowedCapacityInCache = 0;
		
		// Lookup in overage cache to see if the user has already specified the limits
		if (theOverageCache == null)
			theOverageCache = OverageCacheFactory.getInstance();
		OverageCache overageCacheObj = theOverageCache.getOverageCache(argProductContext, argFeature);
		if (overageCacheObj != null) {
			if (overageCacheObj.getFeature().equals(argFeature)) {
				if (overageCacheObj.getCapacity() == Integer.MAX_VALUE) {
					m_OverageAllowedCapacityInCache = Integer.MAX_VALUE;
				} else {
					// Cached percentage ceiling on the summed capacity of the valid matching
					// licenses. For two licenses of 50 and 30 at 20 percent this is 80 +
					// ceil(16.0) = 96.
					m_OverageAllowedCapacityInCache = availableCapacity + new Double(Math
							.ceil(availableCapacity
									* overageCacheObj.getCapacity() / 100.0))
							.intValue();
				}

			}
			// A request above the cached ceiling is refused. When the cache entry yields 0, no
			// ceiling check is made here.
			if (m_OverageAllowedCapacityInCache > 0) {
				if (argUsedCapacity > m_OverageAllowedCapacityInCache) {
					reportInsufficientCapacityEvent(argFeature, true, null, argUsedCapacity, m_OverageAllowedCapacityInCache);
					throw new OverageUsageException(13000, MESSAGES.getMessage("exception.overage.event.insufficient.capacity"));
				}
			}
		}
		else if (m_ProductDefinition.getOveragePercentage() >= 0 && m_ProductDefinition.getOveragePercentage() < Integer.MAX_VALUE){ 
			int m_OverageAllowedCapacity = availableCapacity + new Double(Math
					.ceil(availableCapacity * m_ProductDefinition
							.getOveragePercentage() / 100.0)).intValue();						
			if (argUsedCapacity > m_OverageAllowedCapacity){
				reportInsufficientCapacityEvent(argFeature, true, null, argUsedCapacity, m_OverageAllowedCapacity);
				throw new OverageUsageException(13000, MESSAGES.getMessage("exception.overage.event.insufficient.capacity"));
			}
		}
		// Excess usage is spread across the licenses in list order. Each license takes up to its
		// own overage share until the total excess is used up.
		if(argUsedCapacity > availableCapacity){
			int totalOverageCapacity = argUsedCapacity - availableCapacity;
			for(License license:matchedLicenseListWithoutExpPass){
				LicenseUsageDetails licenseUsageDetails = licenseUsageMap.get(license.hashCode());
				long overageCapacity = 0;
				long overageAllowedCapacity = 0;
				if(m_OverageAllowedCapacityInCache > 0 && m_OverageAllowedCapacityInCache < Integer.MAX_VALUE){
					// Per-license overage share. For 50 available at 20 percent it is ceil(10.0) =
					// 10, so that license may reach 60.
					overageCapacity = new Double(Math.ceil(licenseUsageDetails.getAvailableCapacity()*overageCacheObj.getCapacity()/100.0)).intValue();
					overageAllowedCapacity = licenseUsageDetails.getAvailableCapacity() + overageCapacity;
				}
				else if(m_OverageAllowedCapacityInCache == Integer.MAX_VALUE){
					overageCapacity = Integer.MAX_VALUE;
					overageAllowedCapacity = Integer.MAX_VALUE;
				}
				else if (m_ProductDefinition.getOveragePercentage() > 0 && m_ProductDefinition.getOveragePercentage() < Integer.MAX_VALUE){
					overageCapacity = new Double(Math.ceil(licenseUsageDetails.getAvailableCapacity()*m_ProductDefinition.getOveragePercentage()/100.0)).intValue();
					overageAllowedCapacity = licenseUsageDetails.getAvailableCapacity() + overageCapacity;
				} else if (m_ProductDefinition.getOveragePercentage() == Integer.MAX_VALUE) {
					overageCapacity = Integer.MAX_VALUE;
					overageAllowedCapacity = Integer.MAX_VALUE;
				}
				// With no overage configured anywhere, each license is reported as fully used,
				// with its available capacity as its overage limit.
				if(m_ProductDefinition.getOveragePercentage() <= 0 && m_OverageAllowedCapacityInCache <= 0){
					licenseUsageDetails.setUsedCapacity(licenseUsageDetails.getAvailableCapacity());
					licenseUsageDetails.setOverageAllowedCapacity(licenseUsageDetails.getAvailableCapacity());
				}
				else{
					licenseUsageDetails.setOverageAllowedCapacity(overageAllowedCapacity);
					// Example: a total excess of 15 over licenses with shares of 10 and 10 gives
					// the first 10 and the second 5. Later licenses get no overage.
					if(totalOverageCapacity > overageCapacity){
						licenseUsageDetails.setOverageCapacity(overageCapacity);
						totalOverageCapacity = (int) (totalOverageCapacity-overageCapacity);
					}
					else if(totalOverageCapacity > 0){
						licenseUsageDetails.setOverageCapacity(totalOverageCapacity);
						totalOverageCapacity = 0;
					}
					licenseUsageDetails.setUsedCapacity(licenseUsageDetails.getAvailableCapacity() + licenseUsageDetails.getOverageCapacity());
				}
			}
		}
		else{
			// Without excess, usage fills the licenses in order. For 70 used over 50 and 30, the
			// first is recorded at 50 and the second at 20, and any remaining licenses stay unset.
			int tempUsedCapacity = argUsedCapacity;
			for(License license:matchedLicenseListWithoutExpPass){
				LicenseUsageDetails licenseUsageDetails = licenseUsageMap.get(license.hashCode());
				if(tempUsedCapacity > licenseUsageDetails.getAvailableCapacity()){
					licenseUsageDetails.setUsedCapacity(licenseUsageDetails.getAvailableCapacity());
					tempUsedCapacity = (int) (tempUsedCapacity-licenseUsageDetails.getAvailableCapacity());
				}
				else if(tempUsedCapacity > 0){
					licenseUsageDetails.setUsedCapacity(tempUsedCapacity);
					tempUsedCapacity = 0;
				}
			}
		}
		
		raiseEventsForLicenseUsage(m_ProductDefinition, argProductContext, argFeature, argUsedCapacity, argLock, argDate, licenseUsageMap);
	}
	
	private void reportInsufficientCapacityEvent(Feature argFeature, boolean argIsExplicit, Lock argLock, long argUsedCapacity, long argOverageAllowedCapacity){
		List<AutopassEventManager> anAutopassEventManagerListForInsufficientCapcityEvent = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassEventManager(argFeature.getFeatureID(), argFeature.getFeatureVersion());
		for (AutopassEventManager anAutopassEventManager:anAutopassEventManagerListForInsufficientCapcityEvent){
			if(anAutopassEventManager.isListeningTo(EventType.INSUFFICIENT_CAPACITY)){
				String productCode = anAutopassEventManager.getProductCode();
				String productVersion = anAutopassEventManager.getProductVersion();
				String productDescription = anAutopassEventManager.getProductDescription();
				AutopassEvent aConsumableConsumptionEvent = new InsufficientCapacityEvent(EventType.INSUFFICIENT_CAPACITY, m_autopassGroup, productCode, productVersion, productDescription,
						argFeature.getFeatureID(), argFeature.getFeatureVersion(), argIsExplicit? AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE:AutopassEvent.FEATURE_TYPE.IMPLICIT_FEATURE, 
								argUsedCapacity, argOverageAllowedCapacity, null, argLock);
				anAutopassEventManager.queueEvent(aConsumableConsumptionEvent);
			}
		}
	}
	
	private void raiseEventsForLicenseUsage(ProductDefinition m_ProductDefinition, String argProductContext, Feature argFeature, int argUsedCapacity, Lock argLock, Date argDate, Map<Integer,LicenseUsageDetails> argLicenseUsageMap){
		Iterator<Integer> licenseUsageIterator = argLicenseUsageMap.keySet().iterator();
		while(licenseUsageIterator.hasNext()){
			LicenseUsageDetails licenseUsageDetails = argLicenseUsageMap.get(licenseUsageIterator.next());
			// One set of events is raised per license entry. An overage event is added only for
			// licenses that were given a positive overage share.
			if(m_ProductDefinition.isPostPaidModelAllowed()){
				queueUsageEvent(argLock, argFeature, licenseUsageDetails.getUsedCapacity(), licenseUsageDetails.getAvailableCapacity(), argUsedCapacity, 
						licenseUsageDetails.getOverageAllowedCapacity(), true, argDate, licenseUsageDetails.getRawLicense());
				LOG.info("LicenseHandler.useFeature", MESSAGES.getMessage("info.postpaidmodel.usage.event"));
			} else {
			if(licenseUsageDetails.getOverageCapacity() > 0){
				queueUsageEvent(argLock, argFeature, licenseUsageDetails.getUsedCapacity(), licenseUsageDetails.getAvailableCapacity(), 
						argUsedCapacity, licenseUsageDetails.getOverageAllowedCapacity(),
						true, argDate, licenseUsageDetails.getRawLicense());
				queueOverageEvent(argLock, argFeature, licenseUsageDetails.getOverageCapacity(), licenseUsageDetails.getOverageAllowedCapacity(), argUsedCapacity,
						true, argDate, licenseUsageDetails.getRawLicense());
			}
			else{
				queueUsageEvent(argLock, argFeature, licenseUsageDetails.getUsedCapacity(), licenseUsageDetails.getAvailableCapacity(), 
						argUsedCapacity, licenseUsageDetails.getOverageAllowedCapacity(),
						true, argDate, licenseUsageDetails.getRawLicense());
				}
			}
		}
	}
	
	private boolean isValidExplicitFeature(Feature argFeature, ProductDefinition m_ProductDefinition){
		Map<Integer, ArrayList<String>> explicitFeatureListMap = ProductDefinitionUtility.getExplicitFeaturesList(m_ProductDefinition);
		if(explicitFeatureListMap != null){
			List<String> versionsList = explicitFeatureListMap.get(argFeature.getFeatureID());
			if(versionsList !=null && !versionsList.isEmpty()){
				for(String version:versionsList){
					// The version must match exactly and case-sensitively, and there is no "X"
					// wildcard here.
					if(argFeature.getFeatureVersion().equals(version)){
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Releases the consumable license based on the provided revert unit
	 * @param argProductDefinitionPath
	 * @param argConsumableRevertUnit - the consumable revert unit
	 * @return Map<String,Long> containing features and its respective capacity
	 * @throws AutopassJException if any issue is encountered
	 */
	public Map<String,Long> plainRelease(final String argProductDefinitionPath,final ConsumableRevertUnit argConsumableRevertUnit) throws AutopassJException
	{
		if(NullUtils.isNull(getConsumableStoreManagerInstance()))
		{
			throw new AutopassJException( 6000, 
					MESSAGES.getMessage("exception.consumable.license.manager.uninitialized") );
		}
		
		final Lock lockObject = getLock(argConsumableRevertUnit.getLock());
		argConsumableRevertUnit.setLock(lockObject);
		return getConsumableStoreManagerInstance().release(argProductDefinitionPath, argConsumableRevertUnit);
		
	}
	
	
	private void logLicenseException(Installer autopassJLicenseInstaller){
		if(autopassJLicenseInstaller.getLicenseExceptions() != null && !autopassJLicenseInstaller.getLicenseExceptions().isEmpty()){
			for (Map.Entry<License, AutopassJException> entry : autopassJLicenseInstaller.getLicenseExceptions().entrySet()) {
				AutopassJException exception = entry.getValue();
				if(exception != null && exception.getAutopassJErrorDetails() != null){
					LOG.error("addLicenseFromFile","Error Code :"+exception.getAutopassJErrorDetails().getErrorCode()+
							"Error Message :"+exception.getAutopassJErrorDetails().getErrorMessage()+
							"Custom Message :"+exception.getAutopassJErrorDetails().getCustomMessage());
				}
			}
			// The installer's exception map is cleared once it has been logged, so the errors are
			// not logged again.
			autopassJLicenseInstaller.clearLicenseException();
		}
	}
	
	/**
     * To get reported licenses for which system failed to report them.
  	 * @param unReportedLicenseType - AUtopass Unreported License Types
     * @return Map of the unreported licenses
     * @exception AutopassJException if any issue is encountered
     */
	public Map<UnReportedLicenseType,List<License>> getUnReportedLicenses(UnReportedLicenseType unReportedLicenseType) throws AutopassJException {
		Map<UnReportedLicenseType,List<License>> map = new HashMap<UnReportedLicenseType, List<License>>(); 
		//getting the list of DependsOn licenses
		if(unReportedLicenseType.equals(UnReportedLicenseType.DEPENDS_ON)){
			map.put(UnReportedLicenseType.DEPENDS_ON, UnReportedLicenseStore.getDependsOnlicenses());
		}
		//getting the list of Overridden licenses
		else if(unReportedLicenseType.equals(UnReportedLicenseType.OVERRIDDEN)){
			map.put(UnReportedLicenseType.OVERRIDDEN, UnReportedLicenseStore.getOverridenLicenses());
		}
		//getting the list of Invalid licenses
		else if(unReportedLicenseType.equals(UnReportedLicenseType.INVALID_LICENSE)){
			map.put(UnReportedLicenseType.INVALID_LICENSE, UnReportedLicenseStore.getInvalidLicenses());
		}
		//getting all the UnReported Licenses
		else if(unReportedLicenseType.equals(UnReportedLicenseType.ALL)){
			// ALL fills all three categories. Any other type returns an empty map.
			map.put(UnReportedLicenseType.DEPENDS_ON, UnReportedLicenseStore.getDependsOnlicenses());
			map.put(UnReportedLicenseType.OVERRIDDEN, UnReportedLicenseStore.getOverridenLicenses());
			map.put(UnReportedLicenseType.INVALID_LICENSE, UnReportedLicenseStore.getInvalidLicenses());
		}
		return map;
	}
	
	public com.hp.autopassj.ls.ws.ProductFeature getProductFeatureDetails(final String argProductContext,final LicenseServer argLicenseServer){
		final LicenseEnforcer licenseEnforcer = new LicenseEnforcer(m_autopassGroup, argProductContext);
		return licenseEnforcer.getProductFeatureDetails(argLicenseServer);
	}

}
