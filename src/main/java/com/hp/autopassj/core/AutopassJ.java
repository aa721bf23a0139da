package com.hp.autopassj.core;

import com.hp.autopassj.audit.AuditFactory;
import com.hp.autopassj.common.cloud.CloudFactory;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.blacklist.license.BlackListFilter;
import com.hp.autopassj.core.blacklist.license.BlackListFilterStore;
import com.hp.autopassj.core.blacklist.license.BlackListSignCallBack;
import com.hp.autopassj.core.config.AutopassJConfigData;
import com.hp.autopassj.core.config.ConfigurationBean;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.config.DefaultValues;
import com.hp.autopassj.core.config.xml.XMLProductConfigurationPort;
import com.hp.autopassj.core.events.EventAccess;
import com.hp.autopassj.core.events.EventAccessor;
import com.hp.autopassj.core.events.EventListenerRegistrar;
import com.hp.autopassj.core.license.AddLicenseResult;
import com.hp.autopassj.core.license.ClockTamper;
import com.hp.autopassj.core.license.ClockTamperingListener;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseDataSource;
import com.hp.autopassj.core.license.LicenseDataSourceScheduler;
import com.hp.autopassj.core.license.LicenseFactory;
import com.hp.autopassj.core.license.LicenseListener;
import com.hp.autopassj.core.license.LicenseStore;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.ProductFeature;
import com.hp.autopassj.core.license.UnReportedLicenseType;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.core.productdefinition.ProductDefinition;
import com.hp.autopassj.core.secretkey.SecretKeyDataSource;
import com.hp.autopassj.core.secretkey.SecretKeyScheduler;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.net.HeartBeatManager;
import com.hp.autopassj.services.crypto.HPCrypto;
import com.hp.autopassj.services.crypto.PublicKeyCacheManager;
import com.hp.autopassj.services.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class AutopassJ {

        // ---------------------------------- [ Member variables ]
        // ----------------------------------
        protected LicenseHandler m_licenseHandler = null;
        private Properties m_properties = null;

        private LicenseDataSource   m_callBack                  = null;
        private SecretKeyDataSource m_secretKeyCallBack         = null;
        private LicenseDataSourceScheduler m_dataSourceScheduler = null;
        private SecretKeyScheduler  m_secretkey_scheduler       = null;

        public static final String DS_SECRET_KEY ="ds_secretkey";
        public static final String DS_LICENSE = "ds_license";
        public static final String SCH_SECRET_KEY = "sch_secretkey";
        public static final String SCH_LICENSE = "sch_license";

        private LicenseFactory            m_licenseFactory = null;
        private BlackListFilter           m_blackList      = null;
        private BlackListSignCallBack	  m_blackListCallback = null;
        private ProductDefinition prod_definition = null;
        private String m_pdfPath = null;

        private static final Package PACKAGE = AutopassJ.class.getPackage();
        private static final String CLASS = AutopassJ.class.getName();

        // ---------------------------------- MESSAGES
        private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

        private static final Logger LOG                 = Logger.getLogger(CLASS);

        private AutopassJTracker m_autopassJTracker = null;
        private AutopassJVUD m_autopassJVUD = null;
        private AutopassJConsumable m_autopassJConsumable = null;
        private String m_autopassGroup;
        private BlackListFilterStore m_blackListFilterStore = null;

        private int FLOATING_FEATURES_PRESENCE_NOT_CHECKED = -1;
        private int FLOATING_FEATURES_NOT_PRESENT = 0;
        private int FLOATING_FEATURES_PRESENT = 1;


        /**
         * The value -1 means not yet checked, 0 means no floating features and 1 means present.
         * setLicenseModel fills it in on its first call.
         */
        private int floatingFeaturesPresence = FLOATING_FEATURES_PRESENCE_NOT_CHECKED;

        /**
         * This is read from "autopassj.overwrite.group". Any value other than "true" (ignoring
         * case) means false.
         */
        private boolean overwriteGroup = false;

        public String getAutopassGroup() {
                return m_autopassGroup;
        }

        // ---------------------------------- [ Constructor ]
        // ----------------------------------
        /**
         * Creates the AutopassJ instance with configuration.
         * @param argAutopassJProperties -
         *            Configurations to be set. Please refer Configuration
         *            class.
         * @throws AutopassJException
         *             This exception occurs when the AutopassJ is not able to
         *             create instance
         */

        public AutopassJ(Properties argAutopassJProperties) throws AutopassJException {
               
        	   initAutopassJ(argAutopassJProperties);
               com.hp.autopassj.common.interfaces.Properties prop = ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().getClientProperties().getProperties();
		       if(prop.getProperty()[1]==null){
		    	   throw new AutopassJException(MESSAGES.getMessage("info.System.dont.have.IP6.Version.Please.configure.for.non.IPV6"));
		       }
		}

       private void initAutopassJ(Properties argAutopassJProperties) throws AutopassJException{
	       	
    	   		LOG.info("AutoPassJ","Inside initAutopassJ method");
	    	   	// Null or empty properties are rejected with error 36396 before any group state is
	    	   	// touched.
	    	   	if(argAutopassJProperties != null && !argAutopassJProperties.isEmpty()){
	    	   		
	    	   		// The flag is set only when a license data source was assigned before this
	    	   		// call. Constructors that take a data source also set it themselves.
	    	   		if(m_callBack!=null){
	    	   			argAutopassJProperties.setProperty("ds_license_present", "Y");
	    	   		}
	    		m_properties = argAutopassJProperties;
				init();
				// Construction always starts with license model 1. This is also the point where
				// the floating feature check first runs against the product definition.
				setLicenseModel(1);
				// The product definition store is filled before the blacklist and
				// ProductDefinition objects below, which read the same path.
				createPDStore();
				// The blacklist filter is created and attached to the group only when a non-empty
				// product definition path was configured.
				if(argAutopassJProperties.getProperty("autopassj.pd.file.path")!=null && !argAutopassJProperties.getProperty("autopassj.pd.file.path").equals("")){
					m_licenseFactory = new LicenseFactory();
					
					// A further instance of the group (API 2, SecretKeysUtility) shares the group's
					// store and its filter, so the exit of the group clears every filter it made.
					m_blackListFilterStore = ConfigurationManager.getConfiguration(m_autopassGroup).getBlackListFilterStore();
					if (m_blackListFilterStore == null) {
						m_blackListFilterStore = new BlackListFilterStore(m_autopassGroup);
					}
					
					// The filter store is registered on the group before the filter is created, so
					// the static clearBlackListStore can find it at exit.
					ConfigurationManager.getConfiguration(m_autopassGroup).setBlackListFilterStore(m_blackListFilterStore) ;
					AutopassJConfigData configData = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassJConfigData();
					m_blackList = m_blackListFilterStore.getBlackListFilter(m_licenseFactory,configData.getValue("autopassj.pd.file.path"),m_blackListCallback);
					
					LicenseStore licenseStore = ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().getLicenseStore();
					// Licenses already in the store are replayed to the new blacklist filter, so
					// it also sees licenses installed before it existed.
					licenseStore.notifyListenersForExistingLicenses(m_blackList);
									
					}
					m_pdfPath = getProductDefinitionPath();
					 
					// This is built for every instance, whether or not a blacklist was set up, and
					// is returned by getProductDefinition.
					prod_definition = new ProductDefinition(m_pdfPath);
					

					com.hp.autopassj.common.interfaces.Properties prop = ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().getClientProperties().getProperties();
					// If the second entry of the client properties is null, construction fails
					// with the IPv6 message. The constructors repeat the same check after this
					// method returns.
					if(prop.getProperty()[1]==null){
					 throw new AutopassJException(MESSAGES.getMessage("info.System.dont.have.IP6.Version.Please.configure.for.non.IPV6"));
					}

				ConfigurationBean configurationBean = ConfigurationManager.getConfiguration(m_autopassGroup);  
				
				// The instance init event is raised only after the group, the blacklist and the
				// product definition are ready.
				configurationBean.getConfigurationManager().generateAutopassInstanceInitEvent(this, configurationBean, m_pdfPath);
				
				LOG.info("AutoPassJ","Outside initAutopassJ method");
	    	   
			}else{
					 ErrorDetails er=new ErrorDetails();
				     er.setErrorCode(36396);
				     er.setErrorMessage(MESSAGES.getFormattedMessage("error.properties.not.correct", "Configuration file is null or empty"));
				     er.setCustomMessage("Please pass the valid configuration file");
				     throw new AutopassJException(er);
			}
		}

        /**
         * Creates the AutopassJ instance with configuration and
         * LicenseDataSource callback Object. This is the backend implementation
         * of an LicenseDataSource Interface.
         * @param argAutopassJProperties -
         *            Configurations to be set. Please refer Configuration
         *            class.
         * @param  argCallbackObject -
         *         Object of the class which implements LicenseDataSource
         *         interface.
         * @throws AutopassJException
         *             This exception occurs when the AutopassJ is not able to
         *             create instance
         */

        public AutopassJ(Properties argAutopassJProperties, LicenseDataSource argCallbackObject) throws AutopassJException {
                // A null data source leaves m_callBack null, yet the data source flag is still set
                // to "Y".
                if (argCallbackObject != null) {
                        m_callBack = argCallbackObject;
                }
                // The flag is written into the caller's Properties object, so the caller sees the
                // change.
                argAutopassJProperties.setProperty("ds_license_present", "Y");
                
                initAutopassJ(argAutopassJProperties);
                com.hp.autopassj.common.interfaces.Properties prop = ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().getClientProperties().getProperties();
                if(prop.getProperty()[1]==null){
                        throw new AutopassJException(MESSAGES.getMessage("info.System.dont.have.IP6.Version.Please.configure.for.non.IPV6"));
                }
                
        }

        /**
         * Creates the AutopassJ instance with configuration and
         * LicenseDataSource callback Object. This is the backend implementation
         * of an LicenseDataSourceScheduler Interface.
         * @param argAutopassJProperties -
         *            Configurations to be set. Please refer Configuration
         *            class.
         * @param  argSchedulerObject -
         *            Object of the class which implements
         *            LicenseDataSourceScheduler interface.
         * @throws AutopassJException
         *             This exception occurs when the AutopassJ is not able to
         *             create instance
         */


        public AutopassJ(Properties argAutopassJProperties, LicenseDataSourceScheduler argSchedulerObject) throws AutopassJException {
                // A null scheduler leaves the field null, and initialization continues without
                // one.
                if (argSchedulerObject != null) {
                        m_dataSourceScheduler = argSchedulerObject;
                }
                
                initAutopassJ(argAutopassJProperties);
                com.hp.autopassj.common.interfaces.Properties prop = ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().getClientProperties().getProperties();
                if(prop.getProperty()[1]==null){
                        throw new AutopassJException(MESSAGES.getMessage("info.System.dont.have.IP6.Version.Please.configure.for.non.IPV6"));
                }
        }

        /**
         * Creates the AutopassJ instance with configuration and
         * LicenseDataSource callback Object. This is the backend implementation
         * of an SecretKeyScheduler Interface.
         * @param argAutopassJProperties -
         *            Configurations to be set. Please refer Configuration
         *            class.
         * @param  argSecretKeyScheduler -
         *            Object of the class which implements SecretKeyScheduler
         *            interface.
         * @throws AutopassJException
         *             This exception occurs when the AutopassJ is not able to
         *             create instance
         */


        public AutopassJ(Properties argAutopassJProperties, SecretKeyScheduler argSecretKeyScheduler) throws AutopassJException {
                // A null scheduler leaves the field null, and initialization continues without
                // one.
                if (argSecretKeyScheduler != null) {
                        m_secretkey_scheduler = argSecretKeyScheduler;
                }
                
                initAutopassJ(argAutopassJProperties);
                com.hp.autopassj.common.interfaces.Properties prop = ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().getClientProperties().getProperties();
                if(prop.getProperty()[1]==null){
                        throw new AutopassJException(MESSAGES.getMessage("info.System.dont.have.IP6.Version.Please.configure.for.non.IPV6"));
                }
        }

        /**
         * Creates the AutopassJ instance with configuration and
         * LicenseDataSource callback Object. This is the backend implementation
         * of an LicenseDataSource Interface.
         * @param argAutopassJProperties -
         *            Configurations to be set. Please refer Configuration
         *            class.
         * @param argCallbackObject -
         *            Object of the class which implements LicenseDataSource
         *            interface.
         * @param argSchedulerObject -
         *            Object of the class which implements
         *            LicenseDataSourceScheduler interface.
         * @throws AutopassJException
         *             This exception occurs when the AutopassJ is not able to
         *             create instance
         */

        public AutopassJ(Properties argAutopassJProperties, LicenseDataSource argCallbackObject,
                        LicenseDataSourceScheduler argSchedulerObject) throws AutopassJException {
                if (argCallbackObject != null) {
                        m_callBack = argCallbackObject;
                }
                if (argSchedulerObject != null) {
                        m_dataSourceScheduler = argSchedulerObject;
                }
                argAutopassJProperties.setProperty("ds_license_present", "Y");

               
                initAutopassJ(argAutopassJProperties);
                
                com.hp.autopassj.common.interfaces.Properties prop = ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().getClientProperties().getProperties();
                if(prop.getProperty()[1]==null){
                        throw new AutopassJException(MESSAGES.getMessage("info.System.dont.have.IP6.Version.Please.configure.for.non.IPV6"));
                }
        }



        /**
         * Creates the AutopassJ instance with configuration and
         * LicenseDataSource callback Object. This is the backend implementation
         * of an LicenseDataSource and SecretKeyScheduler Interface.
         * @param argAutopassJProperties -
         *            Configurations to be set. Please refer Configuration
         *            class.
         * @param argCallbackObject -
         *            Object of the class which implements LicenseDataSource
         *            interface.
         * @param argSecretKeyScheduler -
         *            Object of the class which implements SecretKeyScheduler
         *            interface.
         * @throws AutopassJException
         *             This exception occurs when the AutopassJ is not able to
         *             create instance
         */

        public AutopassJ(Properties argAutopassJProperties, LicenseDataSource argCallbackObject,
                        SecretKeyScheduler argSecretKeyScheduler) throws AutopassJException {
                if (argCallbackObject != null) {
                        m_callBack = argCallbackObject;
                }
                if (argSecretKeyScheduler != null) {
                        m_secretkey_scheduler = argSecretKeyScheduler;
                }
                argAutopassJProperties.setProperty("ds_license_present", "Y");
                
                initAutopassJ(argAutopassJProperties);
                com.hp.autopassj.common.interfaces.Properties prop = ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().getClientProperties().getProperties();
                if(prop.getProperty()[1]==null){
                        throw new AutopassJException(MESSAGES.getMessage("info.System.dont.have.IP6.Version.Please.configure.for.non.IPV6"));
                }

        }


        /**
         * Creates the AutopassJ instance with configuration and
         * LicenseDataSource callback Object. This is the backend implementation
         * of an LicenseDataSourceScheduler and SecretKeyScheduler Interface.
         * @param argAutopassJProperties -
         *            Configurations to be set. Please refer Configuration
         *            class.
         * @param argSchedulerObject -
         *            Object of the class which implements
         *            LicenseDataSourceScheduler interface.
         * @param argSecretKeyScheduler -
         *            Object of the class which implements SecretKeyScheduler
         *            interface.
         * @throws AutopassJException
         *             This exception occurs when the AutopassJ is not able to
         *             create instance
         */

        public AutopassJ(Properties argAutopassJProperties, LicenseDataSourceScheduler argSchedulerObject,
                        SecretKeyScheduler argSecretKeyScheduler) throws AutopassJException {
                if (argSchedulerObject != null) {
                        m_dataSourceScheduler = argSchedulerObject;
                }
                if (argSecretKeyScheduler != null) {
                        m_secretkey_scheduler = argSecretKeyScheduler;
                }
                initAutopassJ(argAutopassJProperties);
 				
                com.hp.autopassj.common.interfaces.Properties prop = ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().getClientProperties().getProperties();
                if(prop.getProperty()[1]==null){
                        throw new AutopassJException(MESSAGES.getMessage("info.System.dont.have.IP6.Version.Please.configure.for.non.IPV6"));
                }
        }



        /**
         * Creates the AutopassJ instance with configuration and
         * LicenseDataSource callback Object. This is the backend implementation
         * of an LicenseDataSource and LicenseDataSourceScheduler and
         * SecretKeyScheduler Interface.
         * @param argAutopassJProperties -
         *            Configurations to be set. Please refer Configuration
         *            class.
         * @param argCallbackObject -
         *            Object of the class which implements LicenseDataSource
         *            interface.
         * @param argSchedulerObject -
         *            Object of the class which implements
         *            LicenseDataSourceScheduler interface.
         * @param argSecretKeyScheduler -
         *            Object of the class which implements SecretKeyScheduler
         *            interface.
         * @throws AutopassJException
         *             This exception occurs when the AutopassJ is not able to
         *             create instance.
         */

        public AutopassJ(Properties argAutopassJProperties, LicenseDataSource argCallbackObject,
                        LicenseDataSourceScheduler argSchedulerObject, SecretKeyScheduler argSecretKeyScheduler)
                        throws AutopassJException {
                if (argCallbackObject != null) {
                        m_callBack = argCallbackObject;
                }
                if (argSchedulerObject != null) {
                        m_dataSourceScheduler = argSchedulerObject;
                }
                if (argSecretKeyScheduler != null) {
                        m_secretkey_scheduler = argSecretKeyScheduler;
                }
                argAutopassJProperties.setProperty("ds_license_present", "Y");
                initAutopassJ(argAutopassJProperties);
                com.hp.autopassj.common.interfaces.Properties prop = ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().getClientProperties().getProperties();
                if(prop.getProperty()[1]==null){
                        throw new AutopassJException(MESSAGES.getMessage("info.System.dont.have.IP6.Version.Please.configure.for.non.IPV6"));
                }
        }


        /**
         * Creates the AutopassJ instance with configuration and
         * BlacklistSignCallBack callback Object. This is the backend
         * implementation of an BlackListSignCallBack Interface.
         *
         * @param argAutopassJProperties -
         *            Configurations to be set. Please refer Configuration
         *            class.
         * @param argBlackListSign -
         *            This object is a callback interface for manually signing
         *            the blacklist file into directory.
         * @throws AutopassJException
         *             This exception occurs when the AutopassJ is not able to
         *             create instance
         */

        public AutopassJ(Properties argAutopassJProperties, BlackListSignCallBack argBlackListSign)
                        throws AutopassJException {
                // The callback must be set before initAutopassJ, because the blacklist filter is
                // created inside it. The IPv6 check is done only once here, inside initAutopassJ.
                m_blackListCallback = argBlackListSign;
                initAutopassJ(argAutopassJProperties);
        }


        public AutopassJ(Properties argAutopassJProperties,
                        HashMap<String, Object> argAutopassJParams) throws AutopassJException {
                // Each key is optional, and a missing key leaves the matching field null. A value
                // of the wrong type fails with a ClassCastException here, before any
                // initialization.
                if(argAutopassJParams.containsKey(DS_SECRET_KEY)){
                        m_secretKeyCallBack = (SecretKeyDataSource)argAutopassJParams.get(DS_SECRET_KEY);
                }
                if(argAutopassJParams.containsKey(DS_LICENSE)){
                        m_callBack = (LicenseDataSource) argAutopassJParams.get(DS_LICENSE);
                }
                if(argAutopassJParams.containsKey(SCH_SECRET_KEY)){
                        m_secretkey_scheduler = (SecretKeyScheduler) argAutopassJParams.get(SCH_SECRET_KEY);
                }
                if(argAutopassJParams.containsKey(SCH_LICENSE)){
                        m_dataSourceScheduler = (LicenseDataSourceScheduler) argAutopassJParams.get(SCH_LICENSE);
                }
                // The blacklist callback key is the literal "ds_blacklist", because no constant is
                // declared for it.
                if(argAutopassJParams.containsKey("ds_blacklist")){
                        m_blackListCallback = (BlackListSignCallBack) argAutopassJParams.get("ds_blacklist");
                }
                
                initAutopassJ(argAutopassJProperties);
                com.hp.autopassj.common.interfaces.Properties prop = ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().getClientProperties().getProperties();
                if(prop.getProperty()[1]==null){
                        throw new AutopassJException(MESSAGES.getMessage("info.System.dont.have.IP6.Version.Please.configure.for.non.IPV6"));
                }

        }

        // ---------------------------------- [ Methods ]
        // ----------------------------------

        /**
         * Creates the instance of AutoPassJTracker with this instance of
         * autopassJ. It will encapsulate all the instances(internal classes) to
         * track the product usage.
         * @return Instance of AutopassJTracker.
         * @throws AutopassJException
         *             This exception occurs when the AutopassJTracker is not
         *             able to create instance.
         */

        public AutopassJTracker getAutopassJTracker() throws AutopassJException {
        	// The tracker is shared by the whole group. The first instance to ask creates it, and
        	// later instances get that same tracker.
        	if(ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassJTracker()==null){
        		m_autopassJTracker = new AutopassJTracker(this);
        		ConfigurationManager.getConfiguration(m_autopassGroup).setAutopassJTracker(m_autopassJTracker) ;
        		return m_autopassJTracker;
                }
                else {
                        return ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassJTracker();
                }
        }

        /**
         * Creates the instance of AutopassJVUD with this instance. It will
         * encapsulate all the instances(internal classes) to track the product
         * usage.
         * @param clearVUDCache This boolean indicate weather or not clearer the VUD Cache.
         * @return Instance of AutopassJVUD.
         * @throws AutopassJException
         *             This exception occurs when the AutopassJVUD is not
         *             able to create instance.
         */
        public AutopassJVUD getAutopassJVUD(boolean clearVUDCache) throws AutopassJException {
                // Unlike the tracker, the VUD object is kept per instance and created on first
                // use.
                if (m_autopassJVUD == null) {
                        m_autopassJVUD = new AutopassJVUD(this);
                }
                // The VUD cache lives in the license handler, so clearing it affects every
                // instance that shares this handler.
                if(clearVUDCache){
                        getLicenseHandlerInstance().clearVUDCache();
                }
                return m_autopassJVUD;
        }


        /**
        * Creates the instance of AutopassJConsumable with this instance. It will
        * encapsulate all the instances(internal classes) to track the product
        * consumable.
        * @return Instance of AutopassJConsumable.
        * @throws AutopassJException
        *             This exception occurs when the AutopassJConsumable is not
        *             able to create instance.
        */

       public AutopassJConsumable getAutopassJConsumable() throws AutopassJException {
               // The consumable object is created once per instance and reused on later calls.
               if (m_autopassJConsumable == null) {
                       m_autopassJConsumable = new AutopassJConsumable(this);
               }
               return m_autopassJConsumable;
       }
      
      
        /**
         *  This method returns the status of passwords(Permanent/Expire/Floating/Consumable/Trial)
         *  for all the features enabled in given lock.
         *  .
         *  @param argLock (Check created Lock instance)
         *  @return
         *        - Instance of  License. Please refer product autopassJ documentation document for more details.
         *
         *  @throws AutopassJException
         */
        public License getLicenseStatus(Lock argLock) throws AutopassJException {
        	
        	// Every lock-based call raises the lock detected event first, then delegates to the
        	// handler with the current product definition path.
        	generateLockDetectedEvent(argLock);
        	
                return m_licenseHandler.getLicenseStatus(getProductDefinitionPath(), argLock);
        }

        /**
         * This method returns a reference to a List containing objects of the
         * class License that represent the passwords (Permanent/Expire/Floating/
         * Consumable/Trial) for a given feature, feature version and lock. <br>
         * If an expiry date is specified all passwords expiring before this date
         * will be ignored.
         * <p>
         * Please refer product autopassj documentation document for more details.
         *
         * @param argLock (Check created Lock instance)
         * @param argFeatureID feature ID
         * @param argFeatureVersion featureVersion
         * @return List of License objects
         *
         * @throws AutopassJException
         */
        public ArrayList<License> getLicenseDetail(Lock argLock,int argFeatureID,String argFeatureVersion) throws AutopassJException {
                // Without an explicit date, the current time is used as the expiry cutoff.
                Date ExpDate = new Date();
                generateLockDetectedEvent(argLock);
                return m_licenseHandler.getLicenseDetail(getProductDefinitionPath(), argLock, argFeatureID, argFeatureVersion, ExpDate);
        }

        /**
         * This method returns a reference to a List containing objects of the
         * class License that represent the passwords (Permanent/Expire/Floating/
         * Consumable/Trial) for a given feature, feature version and lock. <br>
         * If an expiry date is specified all passwords expiring before this date
         * will be ignored.
         * <p>
         * Please refer product autopassj documentation document for more details.
         *
         * @param argLock (Check created Lock instance)
         * @param argFeatureID feature ID
         * @param argFeatureVersion featureVersion
         * @param argExpDate expiry Date
         * @return List of License objects
         *
         * @throws AutopassJException
         */
        public ArrayList<License> getLicenseDetail(Lock argLock,int argFeatureID,String argFeatureVersion,Date argExpDate) throws AutopassJException {
                generateLockDetectedEvent(argLock);
                return m_licenseHandler.getLicenseDetail(getProductDefinitionPath(), argLock, argFeatureID, argFeatureVersion, argExpDate);
        }

        /**
         * This method returns a list of passwords grouped by features for the
         * given list of FeatureDetails where each entry contains the Floating
         * features and the expire date.
         * @param argLock (Check created Lock instance)
         * @param argFeatureDetailsList list of feature details
         * @return List of ResultList
         * @throws AutopassJException
         */

        public List<Result> getLicenseDetail(Lock argLock, List<FeatureDetails> argFeatureDetailsList)
        throws AutopassJException {
        	generateLockDetectedEvent(argLock);
        	// The lock-to-license flag defaults to false in this overload.
        	return m_licenseHandler.getLicenseDetail(getProductDefinitionPath(), argLock, new Date(), argFeatureDetailsList, false);
        }
        
  	   /**
  	     * This method returns a list of passwords grouped by features for the
  	     * given list of FeatureDetails where each entry contains the Floating
  	     * features and the expire date.
  	     * @param argLock (Check created Lock instance)
  	     * @param argFeatureDetailsList list of feature details
  	     * @return List of ResultList
  	     * @throws AutopassJException
  	     */

        public List<Result> getLicenseDetail(Lock argLock, List<FeatureDetails> argFeatureDetailsList,boolean lockToLicenseFlag)
        throws AutopassJException {
        	generateLockDetectedEvent(argLock);
        	return m_licenseHandler.getLicenseDetail(getProductDefinitionPath(), argLock, new Date(), argFeatureDetailsList, lockToLicenseFlag);
        }

        /**
         * This method returns a reference to a List that contains all available
         * passwords for a given lock. The product feature ID value is set to -1
         * to represent a global password and 0 to represent an invalid value.
         *
         * @param argLock (Check created Lock instance)
         * @param argExplicit indicates whether explicit (AutoPass) features are requested
         *        if 'false', global(implicit passwords) are returned.
         *
         *        else feature details corresponding to the password are returned
         *
         * @return List of license objects
         *
         * @throws AutopassJException
         */
        public ArrayList<License> getLicenseDetailSet(Lock argLock,boolean argExplicit) throws AutopassJException {
                
        	generateLockDetectedEvent(argLock);
        	
        	return m_licenseHandler.getLicenseDetailSet(getProductDefinitionPath(), argLock, argExplicit);
        }

        /**
         * This method has the same functionality as getLicenseDetail(). The main
         * difference is that this method reports and returns back all licenses
         * including passwords which are going to expire and suspended passwords.
         * If the passwords are suspended they are not installed in the license
         * store.
         *
         * @param argLock (Check created Lock instance)
         * @param argIncludeExpiredPasswords indicate whether to include expired
         * passwords. If true, expired passwords are also returned.
         * @param argFetaureID safekey feature ID
         * @param argFeatureVersion feature version of safe key
         *
         * @return List of license objects
         * @throws AutopassJException
         */
        public ArrayList<License> reportLicense(Lock argLock,boolean argIncludeExpiredPasswords,int argFetaureID,String argFeatureVersion) throws AutopassJException {
                
        	generateLockDetectedEvent(argLock);
        	
        	return m_licenseHandler.reportLicense(getProductDefinitionPath(), argLock, argIncludeExpiredPasswords, argFetaureID, argFeatureVersion);
        }

        /**
         * This method has the same functionality as getLicenseDetailSet(). The
         * main difference is that this method reports and returns back all
         * license including passwords which are going to expire and suspended
         * passwords. If the passwords are suspended they are not installed in
         * the license store.
         * @param argLock (Check created Lock instance)
         * @param argIncludeExpiredPasswords indicate whether to include expired
         *        passwords.
         * @return List of license objects
         * @throws AutopassJException
         */

        public ArrayList<License> reportLicenseSet(Lock argLock,boolean argIncludeExpiredPasswords) throws AutopassJException {	
        	generateLockDetectedEvent(argLock);
        	return m_licenseHandler.reportLicenseSet(getProductDefinitionPath(), argLock, argIncludeExpiredPasswords);
        }

        /**
         * This method can be used to regenerate new implicit passwords with a new
         * InstantOn date attached if the current implicit passwords have expired.
         * This can be used to keep the new explicit features comparable with the
         * Global features.
         * @throws AutopassJException
         */
        public void installInstantOnLicense() throws AutopassJException {
                m_licenseHandler.installInstantOnLicense(getProductDefinitionPath());
        }

        /**
         * If an implicit password with a date attached expires or the InstantOn
         * trial expires, this interface can be used to log this information in the
         * tracking logs where an timestamp can be attached to the passwords.
         *
         * @param argFeatureID safekey feature ID to identify the license
         * @param argFeatureVersion feature version of safe key
         *
         * @throws AutopassJException
         */
        public void installInstantOnLicense(int argFeatureID,String argFeatureVersion) throws AutopassJException {
                m_licenseHandler.installInstantOnLicense(getProductDefinitionPath(), argFeatureID, argFeatureVersion);
        }

         /**
          * This method returns a reference to a List containing objects of the
          * class License that represent the InstantOn passwords used for the
          * license installs so far.
          *
          * @return List of license objects for InstantOn passwords
          *
          * @throws AutopassJException
          */
        public List<License> getAllInstantOnPassword() throws AutopassJException{
                return m_licenseHandler.getAllInstantOnPassword(getProductDefinitionPath());
        }

        /**
         * This method returns a Map of explicit features data to FeatureID.
         * Each feature data is a Vector of Strings having information about:
         * <UL>
         * <LI> feature name
         * <LI> feature version
         * <LI> description
         * <LI> default password
         * </UL>
         * @return a Map containing the data of the explicit features by ID
         */
        public HashMap<Integer, ArrayList<String>> getExplicitFeaturesList(){
                return  m_licenseHandler.getExplicitFeaturesList(getProductDefinitionPath());
        }

        /**
         * This method returns a Map of implicit features data referenced by FeatureID.
         * Each feature data is a Vector of Strings having information about:
         * <UL>
         * <LI> feature name
         * <LI> feature version
         * <LI> expiry date expressed as a String
         * <LI> default password
         * </UL>
         * @return a Map containing the data of the implicit/trial features
         */
        public HashMap<Integer, ArrayList<String>> getImplicitFeaturesList() {
                return m_licenseHandler.getImplicitFeaturesList(getProductDefinitionPath());
        }

        /**
         * This method adds the list of licenses to the persistent license store.
         * @param   licenseList List of license passwords as string
         * @return  AddLicenseResult(Added, Duplicate,Conflicts)
         *          Conflict: If there is a permanent license present and
         *                    if floating license is added.
         * @throws AutopassJException
         */
        public AddLicenseResult addLicenses(ArrayList<String> licenseList,Lock argLock) throws AutopassJException {  
        	generateLockDetectedEvent(argLock);
        	return m_licenseHandler.addLicenses(getProductDefinitionPath(), licenseList,argLock);
        }

        /**
         * This method adds the list of licenses to the persistent license store.
         * @param   licenseList List of license passwords as string
         * @return  AddLicenseResult(Added, Duplicate,Conflicts)
         *          Conflict: If there is a permanent license present and
         *                    if floating license is added.
         * @throws AutopassJException
         */
        public AddLicenseResult addLicenses(ArrayList<String> licenseList) throws AutopassJException {
                return m_licenseHandler.addLicenses(getProductDefinitionPath(), licenseList);
        }

        /**
         * This method adds the licenses specified in the text file to the
         * persistent license store for the specific lockID and product context.
         * @param   argLicenseFilePath license file path   (String)
         * @param   argLock (Check created Lock instance) (Lock)
         * @return  Returns the numerical value.<br>  0(zero): If no new license added to the current lock<br>  Negative integer: If no multiple conflicting licenses found.
         * @throws AutopassJException
         */
        public int addLicenseFromFile(String argLicenseFilePath,Lock argLock) throws AutopassJException {
        	
        	generateLockDetectedEvent(argLock);
        	
        	return m_licenseHandler.addLicenseFromFile(getProductDefinitionPath(), argLicenseFilePath,argLock);
        }

        /**
         * This method adds the list of passwords to the persistent license
         * store. If the licenses which are passed as argument are already
         * installed or conflicting with the existing passwords they will not be
         * added again to the license store.
         * @param   licenseList List of license passwords as a string
         * @param   argValidation boolean value to use the duplicate entries<br>   If it is true then duplicate password will be added
         * @return  AddLicenseResult(Added, Duplicate,Conflicts)<br>  Conflict- If there is a permanent license present and if floating license is added.
         * @throws AutopassJException
         */
        public AddLicenseResult addLicenses(ArrayList<String> licenseList,boolean argValidation) throws AutopassJException {
                return m_licenseHandler.addLicenses(getProductDefinitionPath(), licenseList, argValidation);
        }

        /**
         * This method works also with the filename and adds all the licenses in
         * the file to the persistent license store. If the licenses which are
         * passed as argument are already installed or conflicting with the
         * existing passwords they will not be added again to the license store.
         * @param   argLicenseFilePath license file path   (String)
         * @param   argValidation boolean value to use the duplicate entries<br>   If it is true then duplicate password will be added
         * @return  0(zero): If no new license added to the current lock<br>  Negative integer: If no multiple conflicting licenses found.
         * @throws AutopassJException
         */
        public int addLicenseFromFile(String argLicenseFilePath, boolean argValidation) throws AutopassJException {
                return m_licenseHandler.addLicenseFromFile(getProductDefinitionPath(), argLicenseFilePath, argValidation);
        }


       /**
        * This method works as the addLicense method which accepts a license key
        * list and works also with the filename. It adds all the licenses in the
        * file to the persistent license store. If the licenses which are passed
        * as argument are already installed or conflicting with the existing
        * passwords they will not be added again to the license store.
        * @param   argLicenseFilePath license file path   (String)
        * @param   argValidation boolean value to use the duplicate entries<br>   If it is true then duplicate password will be added
        * @return  AddLicenseResult(Added, Duplicate,Conflicts) Conflict: If there is a permanent license present and if floating license is added.
        * @throws AutopassJException
        */
        public AddLicenseResult addLicenses(String argLicenseFilePath, boolean argValidation) throws AutopassJException {
                return m_licenseHandler.addLicenses(getProductDefinitionPath(), argLicenseFilePath, argValidation);
        }

        /**
         *This method works as the addLicense method which accepts a license key
         *list and works also with the filename. It adds all the licenses in the
         *file to the persistent license store. If the licenses which are passed
         *as argument are already installed or conflicting with the existing
         *passwords they will not be added again to the license store.
         * @param   argLicenseFilePath license file path   (String)
         * @param   argLock (Check created Lock instance) (Lock)
         * @return  AddLicenseResult(Added, Duplicate,Conflicts) Conflict: If there is a permanent license present and if floating license is added.
         * @throws AutopassJException
         */
		public AddLicenseResult addLicenses(String argLicenseFilePath,
				Lock argLock) throws AutopassJException {
			
			generateLockDetectedEvent(argLock);
			
			return m_licenseHandler.addLicenses(getProductDefinitionPath(), argLicenseFilePath, true, argLock);
		}

        /**
         * This method saves the specified license File to the file specified in
         * the backupFile path. If the overWrite flag is set to true it will
         * overwrite the file otherwise will append the contents to the file.
         * @param argBackUpFile Name of File or file Path  where license info to be copied.
         * @param argOverWrite  Option for OverWriting  or Appending the license
         *         info to the existing file.
         * @throws AutopassJException
         */
        public void backUpLicenseFile(String argBackUpFile, boolean argOverWrite) throws AutopassJException {
                m_licenseHandler.backUpLicenseFile(getProductDefinitionPath(), argBackUpFile, argOverWrite);
        }

        /**
         * This method removes the licenses (if any) identified by the
         * combination of feature ID and feature version for the specified lock.
         * The method returns a reference to a List with the valid licenses
         * still available on the lock.
         * @param argLock (Check created Lock instance)
         * @param argFeatureID feature ID
         * @param argFeatureVersion feature version
         *
         * @return List of License objects which are left on the lock
         *
         * @throws AutopassJException
         */
        public ArrayList<License> removeLicense(Lock argLock, int argFeatureID, String argFeatureVersion) throws AutopassJException {
               
        	generateLockDetectedEvent(argLock);
        	
        	return m_licenseHandler.removeLicense(getProductDefinitionPath(), argLock, argFeatureID, argFeatureVersion);
        }

        /**
         * This method removes all licenses currently stored for the specified
         * lock. The method returns a reference to a List which contains no
         * licenses, objects.
         *
         * @param argLock (Check created Lock instance)
         * @return List of License objects
         *
         * @throws AutopassJException
         */
        public ArrayList<License> removeLicenseSet(Lock argLock) throws AutopassJException {
                
        	generateLockDetectedEvent(argLock);
        	
        	return m_licenseHandler.removeLicenseSet(getProductDefinitionPath(), argLock);
        }


        /**
         * This method removes the license identified by the given license string.
         *
         * @param argLicenseString license text password
         *
         * @return List of License objects
         *
         * @throws AutopassJException
         *
         */
        public ArrayList<License> removeLicense(String argLicenseString) throws AutopassJException{
           // A single key is wrapped in a one-element list so it goes through the same removal
           // path as removeLicenseList.
           ArrayList<String> licenseStringList = new ArrayList<String>();
           licenseStringList.add(argLicenseString);
           return removeLicenseList(licenseStringList);
        }


        /**
         * This method removes the licenses identified by the given license strings.
         *
         * @param   argLicenseStringList List of license text passwords
         *
         * @return List of License
         *
         * @throws AutopassJException
         */
        public ArrayList<License> removeLicenseList(List<String> argLicenseStringList) throws AutopassJException{
                return m_licenseHandler.removeLicenseList(getProductDefinitionPath(), argLicenseStringList);
        }

        /**
         * This method gets the information about the activated feature. If the
         * password expires on a future date, its status is inactive until this
         * date. If the password is about to expire, the object gets the
         * EXPIRING status. If it has
         * expired, its status is EXPIRED. If the feature is Floating or
         * consumable, it remains active. ProductFeature object contains date,
         * number of days before the expiration will occur specified as -1. A
         * product feature has the <b>value 0</b> if either the feature is not
         * installed in the lock or has an expired password.
         *
         * @param argLock (Check created Lock instance)
         * @param argFeatureID feature ID
         * @param argFeatureVersion feature version
         *
         * @return ProductFeature object
         * @throws AutopassJException
         */
        public ProductFeature getProductFeature(Lock argLock, int argFeatureID, String argFeatureVersion) throws AutopassJException{
                
        	generateLockDetectedEvent(argLock);
        	
        	return m_licenseHandler.
                                getProductFeature(getProductDefinitionPath(), argLock, argFeatureID, argFeatureVersion);
        }

        /**
         * This method gets the information about the activated feature. If the
         * password expires on a future date, its status is inactive until this
         * date. If the password is about to expire relative to the date
         * specified, the object gets the EXPIRING status. If it has
         * expired, its status is EXPIRED. If the feature is Floating or
         * consumable, it remains active. ProductFeature object contains date,
         * number of days before the expiration will occur specified as -1. A
         * product feature has the <b>value 0</b> if either the feature is not
         * installed in the lock or has an expired password.
         *
         * @param argLock (Check created Lock instance)
         * @param argFeatureID feature ID
         * @param argFeatureVersion feature version
         * @param argDate date of expiration
         *
         * @return ProductFeature object
         * @throws AutopassJException
         */
        public ProductFeature getProductFeature(Lock argLock, int argFeatureID, String argFeatureVersion,
                        Date argDate) throws AutopassJException{

        	generateLockDetectedEvent(argLock);
        	
        	return m_licenseHandler.
                                getProductFeature(getProductDefinitionPath(), argLock, argFeatureID, argFeatureVersion, argDate);
        }

        private void init() throws AutopassJException {
            m_autopassGroup = m_properties.getProperty("autopassj.group");
            overwriteGroup = Boolean.valueOf(m_properties.getProperty("autopassj.overwrite.group"));
            
         LOG.info("AutopassJ init()", "Value for overwriteGroup" + overwriteGroup);
            
            // A missing or empty group name selects the default group.
            if (m_autopassGroup == null || m_autopassGroup.isEmpty()) {
                m_autopassGroup = "AUTOPASS_DEFAULT_GROUP";
            }
            // A group that is already registered and already has a license store reuses that
            // group's license handler, unless "autopassj.overwrite.group" is true. Only this
            // branch resolves the product context and runs the per-area configuration steps here.
            // Otherwise a new handler is created and configures the group from the properties
            // itself.
            if (ConfigurationManager.getGroupInformation().containsKey(m_autopassGroup)
                            && ConfigurationManager.getGroupInformation().get(m_autopassGroup).getLicenseStore() != null && !overwriteGroup) {
                            m_licenseHandler = ConfigurationManager.getConfiguration(m_autopassGroup).getLicenseHandler();
                
            
            // This must run after m_licenseHandler is assigned, because setProductContext pushes
            // the resolved mode, path and crypto type into the handler.
            setProductContext();
            // This reads the configuration registered for the group, which the reused group
            // already has.
            ConfigurationBean m_configBean = ConfigurationManager.getConfiguration(m_autopassGroup); 
            
            // The event manager of a product definition new to the group, as the first
            // configuration creates it; the usage configuration below needs it.
            m_configBean.getConfigurationManager().performAutopassEventRelatedConfiguration(getProductDefinitionPath(), m_configBean);
            // Notifies listeners of the product definition in use.
            m_configBean.getConfigurationManager().generateProductDetectedEvent(m_configBean, getProductDefinitionPath());
            
            // The configuration steps below all read m_properties, which setProductContext has
            // just completed with the resolved product definition values. Keep them after that
            // call.
            m_configBean.getConfigurationManager().performSafeKeyConfiguration(m_properties, m_configBean);


            
            m_configBean.getConfigurationManager().performVUDRelatedConfiguration(m_properties, m_configBean);
            m_configBean.getConfigurationManager().performTrackerRelatedConfiguration(m_properties, m_configBean);
            m_configBean.getConfigurationManager().performConsumableRelatedConfiguration(m_properties, m_configBean);
            m_configBean.getConfigurationManager().performCommuterRelatedConfiguration(m_properties, m_configBean);
            m_configBean.getConfigurationManager().performAutopassUsageRelatedConfiguration(m_properties, m_configBean,getProductDefinitionPath());
            } else {
            	LOG.info("AutopassJ init()", "inside m_licenseHandler.init");
            	// A new license handler configures the group from the properties.
                m_licenseHandler = new LicenseHandler();
                // The callbacks and schedulers are passed here, so every constructor must set its
                // fields before calling initAutopassJ. Fields assigned later would be null at this
                // point.
                m_licenseHandler.init(m_properties, m_callBack, m_dataSourceScheduler, m_secretkey_scheduler, m_secretKeyCallBack, getProductDefinitionPath());
            }
        }

        /**
         * This method returns the instance of the LicenseHandler.
         *
         * @return the LicenseHandler
         *
         */
        protected LicenseHandler getLicenseHandlerInstance() {
                return m_licenseHandler;
        }

        private void setProductContext() throws AutopassJException {

                String m_autopassCopyGroup = m_properties.getProperty("autopassj.copy.group");
                // An empty copy group name means the default group. A null name stays null and is
                // passed to the lookups below unchanged.
                if(m_autopassCopyGroup!=null && m_autopassCopyGroup.isEmpty()){
                 m_autopassCopyGroup = "AUTOPASS_DEFAULT_GROUP";
                }

                String pdfMode = getProductDefinitionMode();

                // The mode falls back first to the copy group's stored value and then to the
                // library default. The default is used only when the copy group or its config data
                // is absent.
                if (StringUtils.isNullOrWhitespace(pdfMode)) {
                    if (ConfigurationManager.getConfiguration(m_autopassCopyGroup) == null || ConfigurationManager.getConfiguration(m_autopassCopyGroup).getAutopassJConfigData() == null){
                        pdfMode = DefaultValues.getDefaultProductDefinitionMode();
                        }
                    else {
                                    pdfMode = ConfigurationManager.getConfiguration(m_autopassCopyGroup).
                                    getAutopassJConfigData().getValue("autopassj.pd.datasource.type");
                    }
                }

                String pdfPath = getProductDefinitionPath();

                // The path falls back only to the copy group's stored value. With no copy group
                // config data, the path stays null or blank.
                if (StringUtils.isNullOrWhitespace(pdfPath)) {
                    if (ConfigurationManager.getConfiguration(m_autopassCopyGroup) != null && ConfigurationManager.getConfiguration(m_autopassCopyGroup).getAutopassJConfigData() != null) {
                pdfPath = ConfigurationManager.getConfiguration(m_autopassCopyGroup).
                    getAutopassJConfigData().getValue("autopassj.pd.file.path");
               }
                }
                String pdfCryptoType = getProductDefinitionCryptoType();

                // The crypto type follows the same order as the mode: the copy group's value, then
                // the library default.
                if (StringUtils.isNullOrWhitespace(pdfCryptoType)) {
                    if (ConfigurationManager.getConfiguration(m_autopassCopyGroup) != null && ConfigurationManager.getConfiguration(m_autopassCopyGroup).getAutopassJConfigData() != null) {
                pdfCryptoType = ConfigurationManager.getConfiguration(m_autopassCopyGroup).
                    getAutopassJConfigData().getValue("autopassj.pd.crypto.type");
                    }
                 else {
                pdfCryptoType = DefaultValues.getDefaultProductDefinitionCryptoType();
               }
                }

                this.m_licenseHandler.setProductContext(pdfMode, pdfPath, pdfCryptoType);
                // The resolved values are written back into m_properties so the getters below
                // return them from now on. Properties.put rejects null, so each value has to be
                // non-null at this point.
                this.m_properties.put("autopassj.pd.datasource.type", pdfMode);
                this.m_properties.put("autopassj.pd.file.path", pdfPath);
                this.m_properties.put("autopassj.pd.crypto.type", pdfCryptoType);
        }



        // ---------------------------------- [ Properties ]
        // ----------------------------------

        /**
         * This method returns the mode associated with Product Definition Store.
         *
         * @return the product definition mode
         *
         */
        public String getProductDefinitionMode() {
                return m_properties.getProperty("autopassj.pd.datasource.type");
        }

        /**
         * This method returns the path associated with Product Definition Store.
         *
         * @return the trimmed product definition path
         *
         */
        public String getProductDefinitionPath() {
              // A non-empty path is returned trimmed. A null or empty path is returned as it is.
              String pdfPath = m_properties.getProperty("autopassj.pd.file.path");
              if ( pdfPath != null && !pdfPath.isEmpty()){
                return StringUtils.trimText(pdfPath);
              }else {
              return pdfPath;
              }
        }

        /**
         * This method returns the CryptoType passed  associated with Product Definition Store.
         *
         * @return the product definition crypto type
         *
         */
        public String getProductDefinitionCryptoType() {
                return m_properties.getProperty("autopassj.pd.crypto.type");
        }

		/**
		 * This method clears the states of the default group when System exits.
		 * Please use void exit() for an instance.
		 */
        public static void exitAutoPass() {
        	// The static exit always acts on the default group. Instances in named groups have to
        	// use exit() instead.
        	String autopassGroup = "AUTOPASS_DEFAULT_GROUP";
        	ConfigurationBean configurationBean = ConfigurationManager.getConfiguration(autopassGroup);
        	if(configurationBean!=null){
        		// The exit event is raised before teardown, while the group's configuration is
        		// still available.
        		configurationBean.getConfigurationManager().generateAutopassExitEvent(configurationBean, autopassGroup);
        	}
        	exit(autopassGroup);
        }

		
		/**
		 * 
		 * This method clears the state when the System exits.
		 * 
		 */
		private static void exit(String argAutopassGroup) {
			// Nothing is done when the group is not registered, so calling exit twice for the same
			// group is harmless.
			if(ConfigurationManager.getConfiguration(argAutopassGroup) !=null){
				LOG.info("AutoPassJ ", "Inside exit");
				// Buffered connector data is flushed before the external connector is stopped.
				ConfigurationManager.getConnector().flush();
				ConfigurationManager.getConnectorExternal().stop();
				// The blacklist store is cleared while the group's configuration is still
				// registered, because it is looked up through that configuration.
				clearBlackListStore(argAutopassGroup);
				ConfigurationManager.getConfiguration(argAutopassGroup).getLicenseHandler().exit();
				HeartBeatManager heartBeatManager =ConfigurationManager.getConfiguration(argAutopassGroup).
                        getConfigurationManager().getHeartBeatManager();
                if(heartBeatManager!=null){
                        heartBeatManager.stop();
                }
				LOG.info("AutoPassJ ", "Inside exit after heart beat manager");
				ConfigurationManager.getConfiguration(argAutopassGroup).
						getConfigurationManager().shutdown();
				// Removing the group means a later AutopassJ for this name creates a new license
				// handler instead of reusing this one.
				ConfigurationManager.getGroupInformation().remove(argAutopassGroup);
				LOG.info("AutoPassJ ", "Inside exit");
				// Audit and crypto cleanup are process-wide, so they also affect any other group
				// still in use.
				AuditFactory.stopAudit();
				HPCrypto.cleanUP();
			}
		}


		/**
		 * 
		 * This method clears all the authorized license keys in the blacklist
		 * file.
		 */
		public void clearBlackListStore() {
			clearBlackListStore(m_autopassGroup);
		}
		
		
		/**
		 * 
		 * This method clears all the authorized license keys in the blacklist
		 * file.
		 */
		private static void clearBlackListStore(String argGroupName) {
			// No blacklist store is registered when no product definition path was configured, so
			// nothing is cleared in that case.
			if(ConfigurationManager.getConfiguration(argGroupName).getBlackListFilterStore() !=null){
				ConfigurationManager.getConfiguration(argGroupName).getBlackListFilterStore().clearAll();
			}
		}

		
		
        /**
         * This method sets the license model GLOBAL or EXCLUSIVE. Set the EXPLICIT for floating feature. This can be set for AutoPassJ instance.
         *
         * @param argLicenseModel requested license model.
         * @throws RuntimeException if a model other than 1 is requested and no floating features are present
         */
        public void setLicenseModel(int argLicenseModel) {
                // Whether floating features are present is worked out once per instance from the
                // product definition and cached in floatingFeaturesPresence. Later calls reuse the
                // cached answer.
                if(this.floatingFeaturesPresence == FLOATING_FEATURES_PRESENCE_NOT_CHECKED) {
                        com.hp.autopassj.core.pdf.ProductDefinition productDefinition = ConfigurationManager.getProductDefinitionStore().getProductDefinition(getProductDefinitionPath());
                        HashSet<Feature> floatingFeatures = ProductDefinitionUtility.getExplicitFloatingFeature(productDefinition);
                        if(floatingFeatures != null && floatingFeatures.size() != 0) {
                                this.floatingFeaturesPresence = FLOATING_FEATURES_PRESENT;
                        }else {
                                this.floatingFeaturesPresence = FLOATING_FEATURES_NOT_PRESENT;
                        }
                }
                // Model 1 is always accepted. Any other value is rejected when the product
                // definition has no explicit floating features. The error code 13003 is wrapped in
                // a RuntimeException, so callers see no checked exception.
                if(argLicenseModel != 1) {
                        if (floatingFeaturesPresence == FLOATING_FEATURES_NOT_PRESENT) {
                                        ErrorDetails err = new ErrorDetails();
                                    err.setErrorCode(13003);
                                    err.setErrorMessage(MESSAGES.getMessage("exception.floating.features.not.present"));
                                    AutopassJException apj = new AutopassJException(err);
                                    throw new RuntimeException(apj);
                        }
                }
                // The model is stored per group, so every instance in the same group sees the last
                // value set.
                ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().setLicenseModel(argLicenseModel);
                }

        /**
         * This method sets the clock tamper gracePeriod.
         *
         * @param argGracePeriod grace period in seconds.
         */
        public void setClockTamperGracePeriod(long argGracePeriod) {
                        ClockTamper clockTamper = ConfigurationManager.getConfiguration(m_autopassGroup).getClockTampering();


                        // The grace period is applied only when the product definition enables
                        // clock tampering checks. Otherwise the call has no effect.
                        if (clockTamper.isClockTamperingEanabled(ConfigurationManager.getProductDefinitionStore().getProductDefinition(getProductDefinitionPath())) && (argGracePeriod >= Long.MIN_VALUE && argGracePeriod <= Long.MAX_VALUE)) {
                        	
                                // The grace period is given in seconds and stored in milliseconds.
                                // For example, 30 seconds becomes 30000.
                                long lngGracePeriod = argGracePeriod*1000;
                                clockTamper.setGracePeriod(lngGracePeriod);
                        }
                }



        /**
         * This method gets the license model GLOBAL or EXCLUSIVE for AutoPassJ instance.
         *
         * @return the license model, 1 if none is set
         *
         */
        public int getLicenseModel() {
                                Integer integer = ConfigurationManager.getConfiguration(m_autopassGroup).
                                getConfigurationManager().getLicenseModel();
                                // When no model has been stored for the group, model 1 is
                                // reported.
                                if (integer == null) {
                                        integer = 1 ;
                                }

                        return integer;
                }


        /**
        * This method returns the instance of an AutopassJConcurrent
        *
        * @return AutopassJConcurrent
        *
        */
        public AutopassJConcurrent getAutopassJConcurrentInstance() {
                return new AutopassJConcurrent(this);
        }


        /**
        * This method returns a list of EnabledExplicitLicences for the given FeatureID and FeatureVersion.
        * The lock used here is the local lock.
        *
        * @param argFeatureID
                argFeatureVersion
        * @return List<Feature>
        *
        * License Installed
        * FeatureID                             FeatureVersion                           password
        * Local lock 1001
        * Remote Lock 1001 Instant-On-Trial
        * Remote Lock 1002 1.0                                        Permanent
        * Remote Lock 1001 Instant-On-Trial
        * Remote Lock 1007 1.0                                        Floating  2
        *
        *If you request for FeatureID 1001 and FeatureVersion Null, match found is Instant-On License.
        *It will come as first element in the match List. The second element will be the local permanent in the
        *list of Licenses returned in Feature.
        *
        */
        public List<Feature> getEnabledExplicitLicenses(int argFeatureID,
                        String argFeatureVersion) throws AutopassJException {
                // A new default Lock is used here, which the documentation describes as the local
                // lock.
                Lock argLock = new Lock();

                return getEnabledExplicitLicensesWithLock(argFeatureID, argFeatureVersion, argLock);
        }


        /**
        * This method returns a list of EnabledExplicitLicences for the given <FeatureID, FeatureVersion> and the Lock.
        *
        * @param argFeatureID
                argFeatureVersion
                argLock
        * @return List<Feature>
        *
        * License Installed
        * FeatureID                             FeatureVersion                           password
        * Local lock 1001
        * Remote Lock 1001 Instant-On-Trial 1.0
        * Remote Lock 1002
        * Remote Lock 1001 Instant-On-Trial 1.0
        * Remote Lock 1007 1.0                                        Floating  2
        *
        *If you request for FeatureID 1001 and FeatureVersion Null and Remote Lock, match found are two.
        *One is Instant-On license. The second will be the local permanent in the list of Licenses returned in Feature.
        *
        */
        public List<Feature> getEnabledExplicitLicensesWithLock(int argFeatureID, String argFeatureVersion, Lock argLock) throws AutopassJException {
        	
        	generateLockDetectedEvent(argLock);
        	
        	return m_licenseHandler.getEnabledExplicitLicenses(getProductDefinitionPath(), argLock, argFeatureID, argFeatureVersion);
        }


        /**
         * This method returns a list of Licenses for the given
         * FeatureID, FeatureVersion. The lock used here is the local lock.
         *
         * @param argFeatureID
         *
         * @param argFeatureVersion
         *
         * @return list of Licences for the given feature in Feature object.
         * @throws AutopassJException
         *
         */
        public List<Feature> getAllExplicitFeature(int argFeatureID, String argFeatureVersion) throws AutopassJException{
                // A new default Lock is used here, which the documentation describes as the local
                // lock.
                Lock argLock = new Lock();
                return getAllExplicitFeature(argFeatureID, argFeatureVersion, argLock);
        }

        /**
         * This method returns a list of Licenses for the given
         * FeatureID, FeatureVersion  and the lock.
         *
         * @param argFeatureID
         *
         * @param argFeatureVersion
         *
         * @return list of Licences for the given feature for all requested locks in Feature object.
         * @throws AutopassJException
         *
         */
        public List<Feature> getAllExplicitFeature(int argFeatureID, String argFeatureVersion, Lock argLock) throws AutopassJException {
        	generateLockDetectedEvent(argLock);
        	
        	return m_licenseHandler.getAllExplicitFeature(getProductDefinitionPath(), argLock, argFeatureID, argFeatureVersion);
        }


        /**
         * This method returns the explicit features matching the given feature.
         *
         * @param argFeature feature to look up
         *
         * @return List of Feature lists.
         * @throws AutopassJException
         *
         */
        public List<ArrayList<Feature>> getAllExplicitFeature(Feature argFeature) throws AutopassJException {
                return m_licenseHandler.getAllExplicitFeature(getProductDefinitionPath(), argFeature);
        }


        public HashMap<String, ArrayList<License>> reportLicenseType(List<License> argLicenses) throws AutopassJException{
            return m_licenseHandler.getLicenseType(getProductDefinitionPath(), argLicenses);
        }


        public void registerListener(LicenseListener argLicenseListener) throws AutopassJException{
            m_licenseHandler.registerListener(argLicenseListener);
        }


        public void removeListener(LicenseListener argLicenseListener) throws AutopassJException{
            m_licenseHandler.removeListener(argLicenseListener);
        }



        /**
         * This method returns the blackListed license keys.
         *
         * @return list of blacklisted license keys.
         *
         */
        public List<String> getAllBlackListedLicenseKeys() {
                List<String> blLicenseKeys = new ArrayList<String>();
                if(m_blackList!=null && !m_blackList.equals("")){
                        // With no blacklist filter, an empty list is returned.
                        blLicenseKeys = m_blackList.getAllBlackListedLicenseKeys();
                }
                return blLicenseKeys;
        }



        public void unRegisterBlackListFilter(){
                BlackListFilterStore store = ConfigurationManager.getConfiguration(m_autopassGroup).getBlackListFilterStore();
                // The listener is removed under the raw configured path, without the trimming that
                // getProductDefinitionPath applies.
                store.removeBlacklistListener(m_properties.getProperty("autopassj.pd.file.path"));
        }


        public boolean isBlackListFileTampered(){
                boolean isBlFileTampered = false;
                if(m_blackList!=null && !m_blackList.equals("")) {
                        // With no blacklist filter, the file is reported as not tampered.
                        isBlFileTampered  = m_blackList.isBlackListTempered();
                }
                return isBlFileTampered;
        }


        /**
         * This method registers the ClockTamperingListener.
         *
         * @param argClockTamperListener
         *
         */
        public void registerClockTamperingListener(ClockTamperingListener argClockTamperListener){
            m_licenseHandler.registerClockTamperingListener(argClockTamperListener);
        }


        /**
         * This method removes the ClockTamperingListener.
         *
         * @param argClockTamperListener
         *
         */
        public void removeClockTamperingListener(ClockTamperingListener argClockTamperListener) {
           m_licenseHandler.removeClockTamperingListener(argClockTamperListener);
        }



        /**
         * This method returns a list of Licenses that have an invalid clock
         * time stamp set for the given lock.
         *
         * @param
         *            argLock object for the given lock.
         *
         * @return List<License> containing the clock tampered
         *         license keys.
         * @throws AutopassJException
         *
         */
        public List<License> getAllClockTamperedLicenseKeys(Lock argLock)
                        throws AutopassJException {
        	
        	generateLockDetectedEvent(argLock);
        	
        	return m_licenseHandler.getAllClockTamperedLicenseKeys(getProductDefinitionPath(), argLock);
        }

        /**This method cleans the tampered licenses(Instant-On and Floating).
         *
         * @param argLicenseKey license key
            @return result of the cleanup
            @throws AutopassJException
         */
        public String performCleanup(String argLicenseKey) throws AutopassJException{
        	return m_licenseHandler.performCleanup(argLicenseKey);
        }

        /**
         * This method returns a list of ProductFeatures for the Lock specified.
         *
         * @param
         *            argLock and argFeature objects for the given lock.
         *
         * @return List of ProductFeatures for the Lock specified.
         *
         * @throws AutopassJException
         *
         */
        public List<ProductFeature> getProductFeatureList(Lock argLock,
                        List<Feature> argFeature) throws AutopassJException {
        	
        	generateLockDetectedEvent(argLock);
        	
        	return m_licenseHandler.getProductFeatureList(getProductDefinitionPath(), argLock, argFeature);
        }
        /**
         * This method returns a list of ProductFeatures for the Lock specified.
         *
         * @param
         *            argLock and argFeature and argDate objects for the given lock.
         *
         * @return List of ProductFeatures for the Lock specified.
         *
         * @throws AutopassJException
         *
         */
        public List<ProductFeature> getProductFeatureList(Lock argLock,List<Feature> argFeature,Date argDate)
                        throws AutopassJException {
        	
        	generateLockDetectedEvent(argLock);
        	
        	return m_licenseHandler.getProductFeatureList(getProductDefinitionPath(), argLock, argFeature,argDate);
        }

        /**
           This method when invoked returns a list of Feature in the Product Definition file.
        * @return List<com.hp.autopassj.core.pdf.helper.Feature>.
        */
        public List<com.hp.autopassj.core.pdf.helper.Feature> getAllFeatures(){
                return this.m_licenseHandler.getAllFeatures(getProductDefinitionPath());
        }

        /**
         * This method is a cumulative methods that returns Expired
         * and Active Implict passwords.
         *
         * @param   argExDate       expire date
         * @param   argLock (Check created Lock instance)
         * @return  list of implicit licenses.
         * @throws AutopassJException
         */
        public ArrayList<License> getAllImplicitLicenses(Date argExDate,Lock argLock) throws AutopassJException {
                // The "Expired" flag asks the handler to include expired implicit licenses
                // together with the active ones.
                String flag = "Expired";
                
                generateLockDetectedEvent(argLock);
                 
                return m_licenseHandler.getLicenseDetailSet(getProductDefinitionPath(),
                                argLock, false, flag, argExDate);
        }
        /**
         * This method will return the AutopassJ Version.
         *
         * @return String
         */

        public static String getVersion(){
                
                String version = null;
                String buildNumber= null;
                ClassLoader cl = AutopassJ.class.getClassLoader();
                InputStream is = cl.getResourceAsStream("com/hp/autopassj/core/version.properties");
                Properties prop = new Properties();
                try {
                        // A read failure is only logged. The lookups below then run on an empty
                        // Properties object.
                        prop.load(is);
                } catch (IOException e) {
                        LOG.error("getVersion",e.toString());
                }
                version = prop.getProperty("app.version");
                buildNumber = prop.getProperty("app.buildNumber");
                // The version string is the app version and the build number joined by an
                // underscore. For example, "2.1" and "45" give "2.1_45".
                return version.concat("_").concat(buildNumber);
        }
        
        
      public ProductDefinition getProductDefinition(){
    	  // This returns the object built during construction. It is never null once construction
    	  // has completed.
    	  return prod_definition;
      }   
      //Method to populate the PD object into the PD Store. 
	private void createPDStore() {
		// This fills the shared product definition store through the license handler.
		// setLicenseModel has already read from that store during init.
		m_licenseHandler.createProductDefinitionStore();
	}
      
	/**
	 * This API is used to forcefully refresh the XHC of the Aurora Cloud Server. Refreshing
	 * of the XHC will force retrieving cloud system details such as Revocation list of the cloud 
	 * blob from the Server .This is an one time functionality. If the local cached cloud blob already 
	 * consists of the latest revocation list, then the code redundancy is reduced as the call to Aurora 
	 * cloud server is not made and only the cache is used. 
	 *  
	 * @throws AutopassJException
	 */
	
	public static void refreshCloud() throws AutopassJException {

		// This will force refresh the cloud blob/ XHC from the cloud
		// server, if not available or old.
		
		CloudFactory.getCloud(true);

	}

	public void exit() {
    	// The instance exit event and the stop of the feature event task both need the group's
    	// configuration bean, so they come before exit, which removes the group.
    	String autopassGroup = getAutopassGroup();
    	ConfigurationBean configurationBean = ConfigurationManager.getConfiguration(autopassGroup);
    	if(configurationBean!=null){
    		configurationBean.getConfigurationManager().generateAutopassInstanceExitEvent(this,configurationBean,m_pdfPath);
    		// The event manager is looked up by the product definition path saved at construction
    		// time.
    		configurationBean.getAutopassEventManager(m_pdfPath).stopAutopassFeatureEventListenerTask();
    	}
    	exit(autopassGroup);
	}

	public EventListenerRegistrar getEventListenerRegistrar() {
		// Listeners are registered per product definition path within the group.
		return ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassEventManager(m_pdfPath);
	}

	public EventAccess getEventAccessor() {
		EventAccessor eventAccessor= ConfigurationManager.getConfiguration(m_autopassGroup).getEventAccessor(m_pdfPath);
		// The accessor is shared per group and product definition path. Each call rebinds it to
		// this instance.
		eventAccessor.setAutopass(this);
		return eventAccessor;
	}
	
	public XMLProductConfigurationPort getXMLProductConfigurationPort(){
		
		return ConfigurationManager.getConfiguration(m_autopassGroup).getXMLProductConfigurationManager();
	}
	
	public AutopassJProductActivation getProductActivationtInstance(){
		
		return new AutopassJProductActivation(this);
	}
	
    /**
     * This API is used to initialize the Aurora Cloud.
     * @param argProperties
     * @throws AutopassJException
     */
    public static void initializeCloud(Properties  argProperties) throws AutopassJException{
    	
    	// Cloud initialization is static and is not tied to any group.
    	CloudFactory.initializeCloud(argProperties);
    }
    
    /**
     * This API is used to get the Unreported Licenses.
     * @param unReportedLicenseType
     * @return List of Unreported Licenses
     * @throws AutopassJException
     */
    public Map <UnReportedLicenseType, List<License>> getUnReportedLicenses(UnReportedLicenseType unReportedLicenseType) throws AutopassJException{
    	
    	return m_licenseHandler.getUnReportedLicenses(unReportedLicenseType);
    }
    
    /**
	 * This method is used to get the PublicKey to be used for encrypting the cloud communication.
	 * Customer can give their own Common Name. If the Common Name is given, the corresponding
	 * PublicKey is returned. Otherwise the APSC PublicKey is returned if APSC license keys are
	 * allowed, else the Production PublicKey is returned.
	 * 
	 * @return PublicKey
	*/
	
	public PublicKey getPublicKey(){
		PublicKey publickey = null;
		String commonName = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassJConfigData().getValue("autopassj.comman.name");
		
		// The key is chosen in this order: a configured common name first, then the APSC key when
		// APSC license keys are allowed, and otherwise the production key. A blank common name
		// counts as not set.
		if(commonName !=null && !commonName.trim().equals("")){
			publickey = PublicKeyCacheManager.getPublicKeyWithCN(commonName);
		} else if(ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().allowAPSCLickeys()){
			publickey = PublicKeyCacheManager.getPublicKeyWithCN(HPCrypto.DefaultKeyID.APSC.getKeyId().toString());
		} else {
			publickey = PublicKeyCacheManager.getPublicKeyWithCN(HPCrypto.DefaultKeyID.PRODUCTION.getKeyId().toString());
		}

		return publickey;
	}
	
	public void flushConnectorBuffer() {
		LOG.trace("flushConnectorBuffer()", "In AutopassJ");
		ConfigurationManager.getConnector().flush();
	}

	
	@SuppressWarnings("unchecked")
	public Set<Lock> getLocks() {
		// The connector reports the locks known for this instance.
		return ConfigurationManager.getConnector().getLocks(this);
	}

	/**
	 * The event carries this instance, the group's configuration bean, the product definition path
	 * and the lock.
	 */
	public void generateLockDetectedEvent(Lock argLock) {
		ConfigurationBean configurationBean = ConfigurationManager.getConfiguration(m_autopassGroup);
		configurationBean.getConfigurationManager().generateLockDetectedEvent(this,configurationBean,getProductDefinitionPath(),argLock);
}
}
