/*
 * Builds and registers the runtime configuration of one licensing group. configureAutopassJ reads
 * a Properties object and takes each setting from the group itself, else from an already
 * registered "copy group", else from DefaultValues. It fills the group's ConfigurationBean with
 * license, secret key, tracking, floating and commuter stores, managers, schedulers and event
 * listeners, and stores the bean in the static s_groupInformation map only at the end. The group
 * map, the product definition store, the connector client, the version and the fallback order are
 * static and shared by every instance, while stores, flags and config data belong to one instance.
 * A ConfigurationBean must already be registered for the group before configureAutopassJ runs, and
 * a failed run puts the previous bean back or removes the group.
 */
package com.hp.autopassj.core.config;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.cloud.CloudFactory;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.task.scheduler.SchedulerStarter;
import com.hp.autopassj.common.util.ClientProperties;
import com.hp.autopassj.common.util.FileUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.common.util.Version;
import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.auto.discover.LicenseServerManager;
import com.hp.autopassj.core.autopasstracker.TrackerManager;
import com.hp.autopassj.core.autopasstracker.inmemory.InMemoryTrackingStoreFactory;
import com.hp.autopassj.core.config.scheduler.LicenseRemovalAfterExpiry;
import com.hp.autopassj.core.config.xml.Events;
import com.hp.autopassj.core.config.xml.FeatureCapacityEventParameter;
import com.hp.autopassj.core.config.xml.XMLFileProductConfiguration;
import com.hp.autopassj.core.config.xml.XMLProductConfiguration;
import com.hp.autopassj.core.config.xml.XMLProductConfigurationManager;
import com.hp.autopassj.core.connector.AutopassJCoreConnector;
import com.hp.autopassj.core.consumable.ConsumableManager;
import com.hp.autopassj.core.events.AutopassEventListener;
import com.hp.autopassj.core.events.AutopassEventManager;
import com.hp.autopassj.core.events.EventAccessor;
import com.hp.autopassj.core.events.EventListenerRegistrar;
import com.hp.autopassj.core.events.EventQueueManager;
import com.hp.autopassj.core.events.EventType;
import com.hp.autopassj.core.events.FeatureCapacityEventParameters;
import com.hp.autopassj.core.events.LifeCycleEvent;
import com.hp.autopassj.core.events.LockEvent;
import com.hp.autopassj.core.events.ProductEvent;
import com.hp.autopassj.core.external.AutopassJCoreExternal;
import com.hp.autopassj.core.license.ClockTamper;
import com.hp.autopassj.core.license.LicenseDataSource;
import com.hp.autopassj.core.license.LicenseDataSourceScheduler;
import com.hp.autopassj.core.license.LicenseGlobalStore;
import com.hp.autopassj.core.license.LicenseStore;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.commuter.CommuterDataSource;
import com.hp.autopassj.core.license.commuter.CommuterLicenseStore;
import com.hp.autopassj.core.license.server.ExplicitImplicitStore;
import com.hp.autopassj.core.license.server.ExplicitImplicitStoreImpl;
import com.hp.autopassj.core.license.server.FloatingLicenseStore;
import com.hp.autopassj.core.license.server.LicenseServerList;
import com.hp.autopassj.core.license.server.renew.AutoRenew;
import com.hp.autopassj.core.license.server.revoke.Revoke;
import com.hp.autopassj.core.license.subscription.SubscriptionDataSource;
import com.hp.autopassj.core.license.subscription.SubscriptionStore;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionCache;
import com.hp.autopassj.core.pdf.ProductDefinitionCacheFactory;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.registry.CommuterSecretKey;
import com.hp.autopassj.core.secretkey.SecretKeyAccessor;
import com.hp.autopassj.core.secretkey.SecretKeyDataSource;
import com.hp.autopassj.core.secretkey.SecretKeyScheduler;
import com.hp.autopassj.core.secretkey.SecretKeyStore;
import com.hp.autopassj.core.timestopper.TimeStopperCallReference;
import com.hp.autopassj.core.timestopper.TimeStopperCallback;
import com.hp.autopassj.core.trackingstore.TrackingStore;
import com.hp.autopassj.core.trackingstore.TrackingStoreFactory;
import com.hp.autopassj.core.trackingstore.VUDTrackingStore;
import com.hp.autopassj.core.trackingstore.registry.RegistryTrackingStoreFactory;
import com.hp.autopassj.core.trackingstore.registry.RegistryVUDTrackingStoreFactory;
import com.hp.autopassj.core.usage.AutoPassUsagePersistence;
import com.hp.autopassj.core.usage.UsagePersistenceListener;
import com.hp.autopassj.core.vud.VUDManager;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.config.PathConfigureFailedException;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.exception.secretkey.SecretKeyStoreException;
import com.hp.autopassj.net.HeartBeatManager;
import com.hp.autopassj.persistence.sync.facilitator.SchedulerPersistenceHandler;
import com.hp.autopassj.persistence.sync.facilitator.SychronizePersistenceListener;
import com.hp.autopassj.persistence.sync.facilitator.UsagePersistanceHandler;
import com.hp.autopassj.persistence.sync.facilitator.UsageStoreManager;
import com.hp.autopassj.services.crypto.HPCrypto;
import com.hp.autopassj.services.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

import javax.security.auth.login.Configuration;

public final class ConfigurationManager {

	/**
	 * Used only to look up the message source for this package, both in the static initializer and
	 * again inside configureAutopassJ.
	 */
	private static final Package PACKAGE = ConfigurationManager.class
			.getPackage();
	/**
	 * Fully qualified class name, used as the logger name and as the exception source recorded
	 * when the connector client cannot be created.
	 */
	private static final String CLASS = ConfigurationManager.class.getName();
	/**
	 * Static but not final, because configureAutopassJ reloads the message source for every
	 * configuration that passes the overwrite check.
	 */
	private static MessageImpl MESSAGES;

	private static final Logger LOG;

	/**
	 * One product definition store is shared by every instance and group; configureAutopassJ and
	 * createProductDefinitionStore both set it from ProductDefinitionStore.getInstance().
	 */
	private static ProductDefinitionStore s_productDefinitionStore = null;
	/**
	 * Despite the s_ prefix this is an instance field: each manager holds the license store it
	 * built or took from its copy group, and configureAutopassJ also copies it into the group's
	 * bean.
	 */
	private LicenseStore s_licenseStore = null;
	/**
	 * Rebuilt on every configuration that passes the overwrite check, from the license file name
	 * derived from the product definition.
	 */
	private LicenseGlobalStore s_globalLicenses = null;
	private SecretKeyStore s_secretKeyStore = null;
	private LicenseDataSource s_callback = null;
	/**
	 * Holds the first license data source scheduler seen by this instance; copy groups read it
	 * through getDatasourceSchedulerObject when they have no scheduler of their own.
	 */
	private LicenseDataSourceScheduler s_datasource_scheduler = null;
	private SecretKeyScheduler s_secretkey_scheduler = null;
	/**
	 * Secret key data source chosen during configuration; it stays null when the group reuses the
	 * copy group's secret key store.
	 */
	private SecretKeyDataSource secKey_callback = null;
	/**
	 * Filled by performVUDConfiguration from a class name; the "autopassj.vud.tracking.store" flag
	 * in the config data records whether that succeeded.
	 */
	private VUDTrackingStore vudTrackingStore = null;
	/**
	 * Filled by performConsumableConfiguration; configureConsumableManager uses it only while the
	 * consumable tracking store flag is true.
	 */
	private TrackingStore consumableTrackingStore = null;
	/**
	 * Filled by performTrackerConfiguration and read by configureTrackingManager while the tracker
	 * tracking store flag is true.
	 */
	private TrackingStore lcTrackingStore = null;
	/**
	 * Created once by configureHeartBeat and afterwards only given more listeners or a new proxy.
	 */
	private HeartBeatManager m_heartBeatManager = null;
	/**
	 * Built once per instance by configureClientProperties; the client id and time difference
	 * accessors need it to be set.
	 */
	private ClientProperties s_ClientProperties = null;
	/**
	 * Static, so the value set during configuration (or by setVersion) is visible to every group.
	 */
	private static Version m_version = null;
	/**
	 * Heart beat frequency used when the configured one is missing or falls outside 60000 to
	 * 300000; 120000 lies inside that range.
	 */
	private int m_heartBeatTimeOut = 120000;
	/**
	 * Static: a setFallbackOrder call on any instance changes the server order that every instance
	 * builds afterwards.
	 */
	private static Enum<LicenseServer.Sequence> m_sequence = LicenseServer.Sequence.SECONDARY;
	/**
	 * Group name to bean map shared by all instances; it is a plain HashMap read and written
	 * without locking.
	 */
	private static Map<String, ConfigurationBean> s_groupInformation = new HashMap<String, ConfigurationBean>();

	/**
	 * Non-null once configureSchedulers has run, which keeps performCommuterRelatedConfiguration
	 * from running it a second time.
	 */
	private LicenseRemovalAfterExpiry m_licenseRemovalAfterExpiry = null;

	/**
	 * Name of the group being configured; an absent or empty "autopassj.group" property becomes
	 * "AUTOPASS_DEFAULT_GROUP".
	 */
	private String m_autopassGroup = null;
	/**
	 * Group whose stores and settings are reused; null means no copy group.
	 */
	private String m_autopassCopyGroup = null;
	/**
	 * Starts as Proxy.NO_PROXY and is handed to the heart beat manager when it is created or when
	 * setProxy is called.
	 */
	private Proxy m_proxy = Proxy.NO_PROXY;
	/**
	 * Recreated for the group on every configureAutopassJ call and passed to a new heart beat
	 * manager.
	 */
	private LicenseServerList licenseServerList = null;
	private AutoPassUsagePersistence autopassUsagePersistenceStore = null;
	/**
	 * Set to true when usage persistence falls back to the local service; it is then passed to the
	 * handler and lowers the class lookup failures in
	 * getAutopassUsagePersistenceDataSourceTypeName from error to info. Nothing in this class sets
	 * it back to false.
	 */
	private boolean localDB = false;
	/**
	 * Starts at 1 and is only read and written through its accessors here.
	 */
	private Integer licenseModel = 1;

	public Integer getLicenseModel() {
		return this.licenseModel;
	}

	public void setLicenseModel(Integer argLicenseModel) {
		this.licenseModel = argLicenseModel;
	}

	/**
	 * Returns the live shared map, so changes made by a caller affect every instance.
	 */
	public static Map<String, ConfigurationBean> getGroupInformation() {
		return s_groupInformation;
	}

	/**
	 * Replaced on every performAutopassUsageRelatedConfiguration call;
	 * performUsagePersistenceConfiguration hands it the usage store manager, so the accessor must
	 * be created first.
	 */
	private EventAccessor eventAccessor;
	private TimeStopperCallback m_timeStopperCallback = null;

	/**
	 * Checkout order built by orderLicenseServersToCheckOut; the list object stays the same while
	 * its contents are replaced.
	 */
	private List<LicenseServer> m_orderedLicenseServers = new ArrayList<LicenseServer>();
	private boolean m_isAutoDiscoverEnabled = false;

	/**
	 * Holds this group's properties; configureAutopassJ loads it first because every getValue call
	 * in the class reads from it.
	 */
	AutopassJConfigData m_autopassJConfigData = new AutopassJConfigData();
	/**
	 * Starts true; setAutoPassExitProperties clears it, after which createProductDefinitionStore
	 * fetches the store instance again.
	 */
	private boolean s_isAutoPassJConfigured = true;

	/**
	 * Volatile so the double-checked lock in performConnectorRelatedConfiguration sees the update;
	 * shutdown resets it so the next configuration initialises the connector client again.
	 */
	private static volatile boolean isConnectorConfigured = false;
	/**
	 * Created once by the static initializer and shared by every group as an event listener and
	 * connector.
	 */
	private static AutopassJCoreExternal connectorCoreClient = null;
	/**
	 * Set when the connector client could not be created; every later configuration rethrows it
	 * before touching the client.
	 */
	private static AutopassJException connectorInstantiationException = null;
	/**
	 * Event types the connector is registered for before the product detected event is generated,
	 * so that event can reach it.
	 */
	private static final List<EventType> connectorListeningProductFeatureDetectedEventList = Arrays
			.asList(new EventType[] { EventType.PRODUCT_DETECTED,
					EventType.FEATURE_DETECTED });

	/**
	 * Event types the connector is registered for near the end of configuration, after the other
	 * stores and managers are in place.
	 */
	private static final List<EventType> connectorListeningEventList = Arrays
			.asList(new EventType[] { EventType.AUTOPASS_INST_INIT,
					EventType.LOCK_DETECTED, EventType.AUTOPASS_INST_EXIT,
					EventType.AUTOPASS_EXIT, EventType.INSUFFICIENT_CAPACITY,
					EventType.USAGE_EVENT, EventType.OVERAGE_EVENT,
					EventType.VUD_CONSUMPTION, EventType.VUD_CYCLE_END,
					EventType.VUD_PEAK_CONSUMPTION,
					EventType.CONSUMABLE_CONSUMPTION,
					EventType.TRACKER_CONSUMPTION, EventType.CUSTOM });

	static {
		LOG = Logger.getLogger(CLASS);
		MESSAGES = MessageFactory.getMessageSource(PACKAGE);
		// Runs after LOG and MESSAGES are set because initConnectorCoreClient uses both to report
		// a failed instantiation.
		initConnectorCoreClient();
	}

	/**
	 * Get the Configuration using the autopassGroup.
	 * 
	 * @return static ConfigurationBean
	 * 
	 */
	public static ConfigurationBean getConfiguration(String argGroupName) {
		// Returns null for a group that was never registered, including a null group name, since
		// the map is a HashMap.
		return s_groupInformation.get(argGroupName);
	}

	/**
	 * Set the Configuration using the autopassGroup.
	 * 
	 * @param argConfigurationBean
	 *            the configuration bean of the group
	 * 
	 */
	public static void setConfiguration(String argGroupName,
			ConfigurationBean argConfigurationBean) {
		// Replaces any bean already registered under the same group name.
		s_groupInformation.put(argGroupName, argConfigurationBean);
	}

	/**
	 * Marks AutopassJ as not configured and exits the license store.
	 * 
	 */
	public void setAutoPassExitProperties() {
		// Clearing the flag first lets createProductDefinitionStore fetch the store again after
		// exit; the license store is exited only if one was built.
		setAutoPassJConfigured(false);
		if (s_licenseStore != null) {
			s_licenseStore.exit();
		}
	}

	/**
	 * Configures AutopassJ with the given properties, license data source,
	 * schedulers and secret key data source, without a product definition
	 * path.
	 * 
	 */
	public void configureAutopassJ(Properties argAutopassJProperties,
			LicenseDataSource argCallback,
			LicenseDataSourceScheduler argDatasourceScheduler,
			SecretKeyScheduler argSecretKeyScheduler,
			SecretKeyDataSource argsecKeyDataSource) throws AutopassJException {
		// Passes a null product definition path, so the client properties step is skipped and the
		// product definition lookups receive null.
		configureAutopassJ(argAutopassJProperties, argCallback,
				argDatasourceScheduler, argSecretKeyScheduler,
				argsecKeyDataSource, null);

	}

	public List<LicenseServer> getOrderedLicenseServers() {
		return m_orderedLicenseServers;
	}

	public boolean isAutoDiscoverEnabled() {
		return m_isAutoDiscoverEnabled;
	}

	public String getSubscriptionLicenseFile() {
		return this.m_autopassJConfigData
				.getValue("autopassj.subscription.license.file");
	}

	/**
	 * Builds the ordered list of license servers used for checkout. In
	 * SECONDARY mode the secondary servers follow their primary, in PRIMARY
	 * mode they follow all primaries.
	 * 
	 * @param argLicenseServers
	 */
	public void orderLicenseServersToCheckOut(
			List<LicenseServer> argLicenseServers) {
		// Clearing first keeps repeated calls from piling up servers from an earlier
		// configuration.
		m_orderedLicenseServers.clear();
		// With primaries P1 (secondary S1) and P2 (secondary S2), SECONDARY gives P1, S1, P2, S2;
		// PRIMARY gives P1, P2 in this loop and then S1, S2 in the second loop.
		for (int i = 0; i < argLicenseServers.size(); i++) {
			m_orderedLicenseServers.add(argLicenseServers.get(i));
			if (m_sequence.equals(LicenseServer.Sequence.SECONDARY)) {
				for (LicenseServer secondary : argLicenseServers.get(i)
						.getSecondaryList()) {
					// A secondary entry is skipped when its host name is null, empty, or the text
					// "null" in any letter case.
					if (secondary.getHostName() != null
							&& !secondary.getHostName()
									.equalsIgnoreCase("null")
							&& !secondary.getHostName().isEmpty()) {
						m_orderedLicenseServers.add(secondary);
					}

				}
			}

		}
		// Only PRIMARY adds the secondaries after all primaries; any other sequence value adds
		// nothing here.
		if (m_sequence.equals(LicenseServer.Sequence.PRIMARY)) {
			for (int i = 0; i < argLicenseServers.size(); i++) {
				for (LicenseServer secondary : argLicenseServers.get(i)
						.getSecondaryList()) {
					if (secondary.getHostName() != null
							&& !secondary.getHostName()
									.equalsIgnoreCase("null")
							&& !secondary.getHostName().isEmpty()) {
						m_orderedLicenseServers.add(secondary);
					}
				}
			}
		}
	}

	/**
	 * Main entry point: resolves settings, builds the group's stores and listeners in a fixed
	 * order and registers the bean only after every step has succeeded.
	 */
	public void configureAutopassJ(Properties argAutopassJProperties,
			LicenseDataSource argCallback,
			LicenseDataSourceScheduler argDatasourceScheduler,
			SecretKeyScheduler argSecretKeyScheduler,
			SecretKeyDataSource argsecKeyDataSource, String productDefinitionPath)

	throws AutopassJException {
		LOG.info("ConfigurationManager", "Inside configureAutopassJ");
		ConfigurationBean confBean = null;
		// The group name comes straight from the argument properties, before they are loaded into
		// the config data.
		m_autopassGroup = argAutopassJProperties
				.getProperty("autopassj.group");
		if ((m_autopassGroup == null) || m_autopassGroup.isEmpty()) {
			m_autopassGroup = "AUTOPASS_DEFAULT_GROUP";
		}
		try {
			// Must come first: every later getValue, including the crypto provider check, reads
			// the loaded data.
			m_autopassJConfigData.loadProperties(argAutopassJProperties);
			LOG.debug("ConfigurationManager", "loadProperties success");

			// HPCrypto is given the provider only when the default provider is not in use;
			// otherwise its current provider is left as it is.
			if (!m_autopassJConfigData.isAutoPassDefaultProvider()) {
				HPCrypto.setProvider(
						m_autopassJConfigData.isAutoPassDefaultProvider(),
						m_autopassJConfigData.getCryptoProvider());

			}
			licenseServerList = new LicenseServerList(m_autopassGroup);

			// The old bean is remembered only if it already has a license store, so the catch
			// block restores a fully configured bean and otherwise removes the group.
			if ((getConfiguration(m_autopassGroup) != null)
					&& (getConfiguration(m_autopassGroup).getLicenseStore() != null)) {
				confBean = getConfiguration(m_autopassGroup);
			}
			m_autopassCopyGroup = this.m_autopassJConfigData
					.getValue("autopassj.copy.group");
			// An empty copy group refers to the default group; a missing
			// copy group stays null.

			if (m_autopassCopyGroup != null && m_autopassCopyGroup.isEmpty()) {
				m_autopassCopyGroup = "AUTOPASS_DEFAULT_GROUP";
			}
			LOG.info("configureAutopassJ",
					MESSAGES.getMessage("info.init.pdf.store"));
			// The shared store is fetched on every configuration, not only the first.
			s_productDefinitionStore = ProductDefinitionStore.getInstance();

			// The mode is taken from this group, then from the copy group's config data, then from
			// DefaultValues.
			String pdfMode = m_autopassJConfigData
					.getValue("autopassj.pd.datasource.type");
			if (StringUtils.isNullOrWhitespace(pdfMode)) {
				if ((getConfiguration(m_autopassCopyGroup) != null)
						&& (getConfiguration(m_autopassCopyGroup)
								.getAutopassJConfigData() != null)) {
					pdfMode = getConfiguration(m_autopassCopyGroup)
							.getAutopassJConfigData().getValue(
									"autopassj.pd.datasource.type");
				} else {
					pdfMode = getDefaultProductDefinitionMode();
				}
			}

			// Unlike mode and crypto type, the path has no default: without an own value or a copy
			// group value it stays blank.
			String pdfPath = m_autopassJConfigData
					.getValue("autopassj.pd.file.path");
			if (StringUtils.isNullOrWhitespace(pdfPath)) {
				if ((getConfiguration(m_autopassCopyGroup) != null)
						&& (getConfiguration(m_autopassCopyGroup)
								.getAutopassJConfigData() != null)) {
					pdfPath = getConfiguration(m_autopassCopyGroup)
							.getAutopassJConfigData().getValue(
									"autopassj.pd.file.path");
				}

			}

			// Resolved in the same order as the mode: own value, copy group value, default crypto
			// type.
			String pdfCryptoType = m_autopassJConfigData
					.getValue("autopassj.pd.crypto.type");
			if (StringUtils.isNullOrWhitespace(pdfCryptoType)) {
				if ((getConfiguration(m_autopassCopyGroup) != null)
						&& (getConfiguration(m_autopassCopyGroup)
								.getAutopassJConfigData() != null)) {
					pdfCryptoType = getConfiguration(m_autopassCopyGroup)
							.getAutopassJConfigData().getValue(
									"autopassj.pd.crypto.type");
				} else {
					pdfCryptoType = getDefaultProductDefinitionCryptoType();
				}
			}

			LOG.info("ConfigurationManager", "Inside configurationBean");
			// The group must already be registered in s_groupInformation; a missing bean makes
			// setClockTampering throw a NullPointerException.
			ConfigurationBean configurationBean1 = getConfiguration(m_autopassGroup);

			ClockTamper clockTamper = new ClockTamper(m_autopassGroup);
			configurationBean1.setClockTampering(clockTamper);

			LOG.info("ConfigurationManager", "After clockTampering");

			// setProductContext reads the clock tamper object set just above, so the two steps
			// must keep this order.
			setProductContext(pdfMode, pdfPath, pdfCryptoType);
			boolean overWrite = false;
			// Boolean.valueOf is true only for "true" in any letter case, so any other value means
			// no overwrite.
			if (m_autopassJConfigData.getValue("autopassj.overwrite.group") != null) {
				overWrite = Boolean.valueOf(m_autopassJConfigData
						.getValue("autopassj.overwrite.group"));
			}
			LOG.info("ConfigurationManager", "overWrite" + overWrite);
			// The whole block runs only for a bean with no configuration manager yet or when
			// overwrite is set; otherwise the earlier stores and schedulers stay while the VUD,
			// tracker, consumable and commuter steps below still run.
			if ((s_groupInformation.get(m_autopassGroup)
					.getConfigurationManager() == null) || overWrite) {

				// Callback Section
				LicenseDataSource s_licen = null;
				String dataSourceName = null;
				LOG.info("ConfigurationManager", "Inside overWrite");

				// Scheduler Section Start
				LOG.info("ConfigurationManager", "Before Data source scheduler");
				// With no argument scheduler and none stored, the copy group's scheduler is
				// adopted and the flag set to true; without that the flag is false and no
				// scheduler is kept.
				if ((argDatasourceScheduler == null)
						&& (s_datasource_scheduler == null)) {
					if ((m_autopassCopyGroup != null)
							&& (getConfiguration(m_autopassCopyGroup) != null)
							&& (getConfiguration(m_autopassCopyGroup)
									.getConfigurationManager()
									.getDatasourceSchedulerObject() != null)) {

						s_datasource_scheduler = getConfiguration(
								m_autopassCopyGroup).getConfigurationManager()
								.getDatasourceSchedulerObject();
						this.m_autopassJConfigData.setValue(
								"autopassj.enable.license.store.scheduler.flag",
								"true");

					} else {
						this.m_autopassJConfigData.setValue(
								"autopassj.enable.license.store.scheduler.flag",
								"false");
					}

				} else {

					this.m_autopassJConfigData.setValue(
							"autopassj.enable.license.store.scheduler.flag", "true");
					// The delay is copied into the configuration data here, from the argument or,
					// without one, from the scheduler stored by an earlier call;
					// getLicenseStoreSchedulerDelay later raises any value below the default up to
					// the default.
					this.m_autopassJConfigData.setValue(
							"autopassj.license.store.scheduler.delay.second",
							String.valueOf((argDatasourceScheduler != null ? argDatasourceScheduler
									: s_datasource_scheduler).getLicenseSchedulerDelay()));

					// An argument scheduler replaces nothing once a scheduler is set. The first
					// scheduler stored on this instance is kept, even though the flag and delay
					// above are taken from a new argument.
					if (null == s_datasource_scheduler) {
						// Double-checked lock on the class object, so two threads configuring at
						// once store one scheduler.
						synchronized (ConfigurationManager.class) {
							if (null == s_datasource_scheduler) {
								s_datasource_scheduler = argDatasourceScheduler;
							}
						}
					}
				}
				LOG.info("ConfigurationManager", "Before SecretKey Schedular");
				// Same resolution as for the license scheduler: argument, then stored scheduler,
				// then the copy group's, else the flag is false.
				if ((argSecretKeyScheduler == null)
						&& (s_secretkey_scheduler == null)) {
					if ((m_autopassCopyGroup != null)
							&& (getConfiguration(m_autopassCopyGroup) != null)
							&& (getConfiguration(m_autopassCopyGroup)
									.getConfigurationManager()
									.getSecretKeySchedulerObject() != null)) {

						s_secretkey_scheduler = getConfiguration(
								m_autopassCopyGroup).getConfigurationManager()
								.getSecretKeySchedulerObject();
						this.m_autopassJConfigData.setValue(
								"autopassj.enable.secret.key.store.scheduler.flag",
								"true");

					} else {

						this.m_autopassJConfigData
								.setValue(
										"autopassj.enable.secret.key.store.scheduler.flag",
										"false");
					}

				} else {

					this.m_autopassJConfigData.setValue(
							"autopassj.enable.secret.key.store.scheduler.flag", "true");
					this.m_autopassJConfigData
							.setValue(
									"autopassj.secret.key.store.scheduler.delay.second",
									String.valueOf((argSecretKeyScheduler != null ? argSecretKeyScheduler
											: s_secretkey_scheduler).getsecretKeySchedulerDelay()));

					// As with the license scheduler, the first secret key scheduler stored on this
					// instance is kept even when a new argument sets the delay above.
					if (null == s_secretkey_scheduler) {
						synchronized (ConfigurationManager.class) {
							if (null == s_secretkey_scheduler) {
								s_secretkey_scheduler = argSecretKeyScheduler;
							}
						}
					}
				}
				// The bean gets this config data and manager before later steps, which read
				// settings through getConfiguration(group).getAutopassJConfigData().
				configurationBean1.setAutopassJConfigData(m_autopassJConfigData);
				configurationBean1.setConfigurationManager(this);

				// Scheduler Section End
				// Secret Key Data Source Section Begin

				LOG.info("ConfigurationManager",
						"Before Secret key data source");

				// A null argument means the data source comes from getSecretKeyDataSource, which
				// returns null when the copy group's store should be reused.
				if (argsecKeyDataSource == null) {
					secKey_callback = this.getSecretKeyDataSource();
				} else {
					secKey_callback = argsecKeyDataSource;
				}

				// A new secret key store is built for this group only when there is a data source;
				// otherwise the copy group's store is shared.
				if (secKey_callback != null) {
					SecretKeyStore secretKeyStore = new SecretKeyStore(
							secKey_callback, m_autopassGroup);

					configurationBean1.setSecretKeyStore(secretKeyStore);
				} else {
					configurationBean1
							.setSecretKeyStore(getConfiguration(m_autopassCopyGroup)
									.getSecretKeyStore());
				}

				// Secret Key Data Source Section end
				// Autodetect properties Begin
				LOG.info("ConfigurationManager", "Before autoDetect");
				// Cloud setup runs only when "com.hp.autopass.auto.detect" is "Y"; a failure there
				// is logged and the run continues as on-premise.
				if (autoDetect()) {
					try {
						CloudFactory
								.initializeCloud(getCloudProperties(argAutopassJProperties));
					} catch (AutopassJException autopassJException) {
						LOG.info("configureAutopassJ",
								MESSAGES.getMessage("info.autopassj.not.on.cloud"));
						LOG.info(
								"configureAutopassJ",
								MESSAGES.getMessage("info.autopassj.deployment.type.on.premise"));
					}

				} else {
					LOG.info("configureAutopassJ",
							MESSAGES.getMessage("info.autopassj.not.on.cloud"));
					LOG.info(
							"configureAutopassJ",
							MESSAGES.getMessage("info.autopassj.deployment.type.on.premise"));

				}

				LOG.info("ConfigurationManager", "Before VUD merging");

				// The message source is fetched again before the remaining messages of this
				// configuration are produced.
				MESSAGES = MessageFactory.getMessageSource(PACKAGE);

				LOG.info("ConfigurationManager", "BeforeNewly added during MDS");
				// Client properties are built only when a product definition path is passed in,
				// and only once per instance.
				if (productDefinitionPath != null) {
					ProductDefinition productDefinition = getProductDefinitionStore()
							.getProductDefinition(productDefinitionPath);

					configureClientProperties(productDefinition);
				}
				LOG.info("ConfigurationManager", "After Newly added during MDS");
				m_version = new Version("9.1");
				// "ON" in any case turns auto discovery on; any other explicit value leaves the
				// flag as it was, and with no value the copy group's flag is taken.
				String dicoverProperty = this.m_autopassJConfigData
						.getValue("autopassj.license.server.autodiscover");
				if (dicoverProperty != null) {
					if (dicoverProperty.equalsIgnoreCase("ON")) {
						m_isAutoDiscoverEnabled = true;
					}

				} else {
					if ((m_autopassCopyGroup != null)
							&& (getConfiguration(m_autopassCopyGroup) != null)
							&& (getConfiguration(m_autopassCopyGroup)
									.getConfigurationManager() != null)) {

						m_isAutoDiscoverEnabled = getConfiguration(
								m_autopassCopyGroup).getConfigurationManager()
								.isAutoDiscoverEnabled();

					}
				}
				LOG.info("ConfigurationManager", "Before licenseServermanager");
				// The server manager is stored in the bean and its servers are ordered by the
				// current fallback sequence for checkout.
				LicenseServerManager licenseServermanager = new LicenseServerManager(
						m_autopassGroup);
				configurationBean1
						.setLicenseServerManager(licenseServermanager);
				orderLicenseServersToCheckOut(licenseServermanager
						.getLicenseServers());

				// The copy group's scheduler starter is shared when it has one, so tasks of both
				// groups run on the same starter.
				if ((m_autopassCopyGroup != null)
						&& (getConfiguration(m_autopassCopyGroup) != null)
						&& (getConfiguration(m_autopassCopyGroup)
								.getSchedulerStarter() != null)) {
					configurationBean1
							.setSchedulerStarter(getConfiguration(
									m_autopassCopyGroup).getSchedulerStarter());
				} else {
					SchedulerStarter m_ScheculerStarter = new SchedulerStarter();
					configurationBean1.setSchedulerStarter(m_ScheculerStarter);
				}

				// Creates the event manager for this product definition
				performAutopassEventRelatedConfiguration(pdfPath,
						configurationBean1);

				performConnectorRelatedConfiguration(argAutopassJProperties,
						configurationBean1, pdfPath);

				// Runs after the connector has been registered for PRODUCT_DETECTED, so a
				// listening connector receives the queued event.
				generateProductDetectedEvent(configurationBean1, pdfPath);

				// The file name is built from the definition found under the productDefinitionPath
				// argument, not under the resolved pdfPath.
				String licFile = constructLicenseFileName(getProductDefinitionStore()
						.getProductDefinition(productDefinitionPath));

				// The global store is opened with DefaultValues' file lock size, not the value
				// from "autopassj.file.lock.size".
				s_globalLicenses = new LicenseGlobalStore(licFile,
						DefaultValues.getDefaultFileLockSize());
				configurationBean1.setGlobalLicenses(s_globalLicenses);

				LOG.info("Value for callback", "s_callback or argCallback"
						+ s_callback + argCallback);
				// Without a callback the store's data source is chosen by class name: an explicit
				// "autopassj.datasource.impl" class, else a class named from the license data
				// source type.
				if ((argCallback == null) && (s_callback == null)) {

					LOG.info("ConfigurationManager", "Inside license store");
					this.m_autopassJConfigData.setValue(
							"autopassj.callback.enable.flag", "false");
					dataSourceName = m_autopassJConfigData
							.getValue("autopassj.datasource.impl");
					// The explicit implementation class must have a public no-argument
					// constructor; any reflection or store failure becomes LicenseStoreException
					// 5805.
					if ((dataSourceName != null) && !dataSourceName.isEmpty()) {
						try {
							s_licen = (LicenseDataSource) Class.forName(
									dataSourceName).newInstance();
							s_licenseStore = new LicenseStore(s_licen,
									m_autopassGroup);

						} catch (Exception argException) {
							throw new LicenseStoreException(
									5805,
									MESSAGES.getFormattedMessage(
											"exception.license.datasource.notfound",
											dataSourceName));
						}
					} else {
						LOG.info("ConfigurationManager",
								"Inside else license store");
						String dataSourceType = m_autopassJConfigData
								.getValue("autopassj.license.datasource.type");
						if ((dataSourceType == null)
								|| dataSourceType.isEmpty()) {
							dataSourceType = getDefaultLicenseDataSourceType();
						}
						// The class name is the LicenseStore package plus "License", the type and
						// "DataSource"; a type of "Text" would give
						// "<package>.LicenseTextDataSource".
						dataSourceName = LicenseStore.class.getPackage()
								.getName()
								+ ".License"
								+ dataSourceType
								+ "DataSource";

						// Without a license file the copy group's license store is shared when it
						// has one; otherwise the named class is created with its no-argument
						// constructor.
						if (StringUtils.isNullOrWhitespace(getLicenseFile())) {
							if ((m_autopassCopyGroup != null)
									&& (getConfiguration(m_autopassCopyGroup) != null)
									&& (getConfiguration(m_autopassCopyGroup)
											.getLicenseStore() != null)) {
								s_licenseStore = getConfiguration(
										m_autopassCopyGroup).getLicenseStore();
							} else {
								try {
									s_licen = (LicenseDataSource) Class
											.forName(dataSourceName)
											.newInstance();
									s_licenseStore = new LicenseStore(s_licen,
											m_autopassGroup);
								} catch (Exception argException) {
									throw new LicenseStoreException(
											5805,
											MESSAGES.getFormattedMessage(
													"exception.license.datasource.notfound",
													dataSourceName));
								}
							}

						} else {

							// With a license file the class must have a (String, Long)
							// constructor, which receives the file path and the default file lock
							// size.
							try {
								@SuppressWarnings({ "unchecked", "rawtypes" })
								Constructor tempConstructor = (java.lang.reflect.Constructor<LicenseDataSource>) Class
										.forName(dataSourceName)
										.getConstructor(String.class,
												Long.class);
								s_licen = (LicenseDataSource) tempConstructor
										.newInstance(getLicenseFile(),
												DefaultValues
														.getDefaultFileLockSize());
								s_licenseStore = new LicenseStore(s_licen,
										m_autopassGroup);
							} catch (LicenseStoreException licenseStoreException) {
								throw licenseStoreException;
							} catch (Exception argException) {
								argException.printStackTrace();

								throw new LicenseStoreException(
										5805,
										MESSAGES.getFormattedMessage(
												"exception.license.datasource.notfound",
												dataSourceName));
							}
						}

					}
				} else {
					// With a callback the flag is set to true and the store is built from
					// argCallback.
					this.m_autopassJConfigData.setValue(
							"autopassj.callback.enable.flag", "true");
					LOG.info("configureAutopassJ", "Inside LS else block"
							+ s_licenseStore);
					// A failure building the store from the callback is only printed; the field
					// keeps whatever value it had before.
					try {
						s_licenseStore = new LicenseStore(argCallback,
								m_autopassGroup);
					} catch (Exception argException) {
						LOG.info("configureAutopassJ", "Inside LS exception");
						argException.printStackTrace();
					}
					LOG.info("configureAutopassJ", "Inside else block"
							+ s_licenseStore);
				}
				LOG.info("configureAutopassJ", "Value for license store"
						+ s_licenseStore);

				// set the value in configurationBean1 for license store
				configurationBean1.setLicenseStore(s_licenseStore);

				// Retrieve the TimeStopper callback and add it to the
				// scheduler of this group
				if (argAutopassJProperties
						.containsKey("ds_timestopper")) {
					final TimeStopperCallReference timeStopperCallReference = new TimeStopperCallReference(
							m_autopassGroup);
					m_timeStopperCallback = (TimeStopperCallback) argAutopassJProperties
							.get("ds_timestopper");
					timeStopperCallReference
							.setTimeStopperCallback(m_timeStopperCallback);
					SchedulerStarter m_scheculerStarter = getConfiguration(
							m_autopassGroup).getSchedulerStarter();
					m_scheculerStarter.addTask(timeStopperCallReference);
				}
			}

			// VUD configuration
			performVUDRelatedConfiguration(argAutopassJProperties,
					configurationBean1);

			performTrackerRelatedConfiguration(argAutopassJProperties,
					configurationBean1);

			performConsumableRelatedConfiguration(argAutopassJProperties,
					configurationBean1);

			performCommuterRelatedConfiguration(argAutopassJProperties,
					configurationBean1);

			/*
			 * Registers the connector core client with the event manager of
			 * this pdf
			 */
			performConnectorListeningEventListConfiguration(configurationBean1,
					pdfPath);
			// The cache is looked up with the productDefinitionPath argument, which may differ
			// from the resolved pdfPath.
			ProductDefinitionCacheFactory productDefinitionCacheFactory = ProductDefinitionCacheFactory
					.getInstance();
			ProductDefinitionCache productDefinitionCache = productDefinitionCacheFactory
					.getProductDefinitionCache(productDefinitionPath);
			// configuring the SaaS scheduler if needed

			configureScheduler(argAutopassJProperties, configurationBean1,
					productDefinitionCache);
			// usage tracking configuration

			performAutopassUsageRelatedConfiguration(argAutopassJProperties,
					configurationBean1, pdfPath);

			// The copy group's properties are the base and this group's own values are laid over
			// them, so this group wins on every key both define. They are laid over a copy, so
			// the copy group keeps its own properties.
			if ((m_autopassCopyGroup != null)
					&& (getConfiguration(m_autopassCopyGroup) != null)
					&& (getConfiguration(m_autopassCopyGroup)
							.getAutopassJConfigData() != null)) {
				Properties properties = (Properties) getConfiguration(m_autopassCopyGroup)
						.getAutopassJConfigData().getAutopassJProperties().clone();
				properties.putAll(m_autopassJConfigData
						.getAutopassJProperties());
				m_autopassJConfigData.setAutopassJProperties(properties);
			}

			// Registering the bean here, at the end, means a failure in any earlier step never
			// leaves a half-built bean in the map.
			s_groupInformation.put(m_autopassGroup, configurationBean1);
		} catch (AutopassJException argException) {
			// exception occurred so restore the old ConfigurationBean
			if (confBean != null) {
				// Only AutopassJException is caught; other runtime exceptions leave the map as the
				// partial run left it.
				setConfiguration(m_autopassGroup, confBean);
			} else {
				s_groupInformation.remove(m_autopassGroup);
			}
			throw argException;
		}

	}

	/**
	 * With a copy group, the common name, public certificate and symmetric key are taken from the
	 * copy group's config data and registered with HPCrypto; otherwise they come from the
	 * properties.
	 */
	public void performSafeKeyConfiguration(
			Properties argAutopassJProperties,
			ConfigurationBean argConfigurationBean) throws AutopassJException {

		boolean overWrite = false;

		if ((m_autopassJConfigData
				.getValue("autopassj.overwrite.group")) != null) {
			overWrite = Boolean.valueOf(m_autopassJConfigData
					.getValue("autopassj.overwrite.group"));
		}

		if ((m_autopassCopyGroup != null)
				&& (getConfiguration(m_autopassCopyGroup) != null)) {

			// The copy group's common name is copied first, because adding the copy group's public
			// key below passes this bean's common name and stores the name returned by
			// HPCrypto.addPublicKey.
			if ((getConfiguration(m_autopassCopyGroup).getAutopassJConfigData()
					.getCommonName() != null)) {

				argConfigurationBean
						.getAutopassJConfigData()
						.setCommonName(
								getConfiguration(m_autopassCopyGroup)
										.getAutopassJConfigData()
										.getCommonName());
			}

			if ((getConfiguration(m_autopassCopyGroup).getAutopassJConfigData()
					.getPublicCertificate() != null)) {

				argConfigurationBean
						.getAutopassJConfigData()
						.setPublicCertificate(
								getConfiguration(m_autopassCopyGroup)
										.getAutopassJConfigData()
										.getPublicCertificate());

				String tempCommonName = HPCrypto
						.addPublicKey(
								getConfiguration(m_autopassCopyGroup)
										.getAutopassJConfigData()

										.getPublicCertificate(),
								argConfigurationBean.getAutopassJConfigData()
										.getCommonName());
				argConfigurationBean.getAutopassJConfigData().setCommonName(
						tempCommonName);
			}
			// The copy group's symmetric key is registered with HPCrypto before it is stored on
			// this bean.
			if ((getConfiguration(m_autopassCopyGroup).getAutopassJConfigData()
					.getSymmetricKey() != null)) {
				HPCrypto.addSecretkey(getConfiguration(m_autopassCopyGroup)
						.getAutopassJConfigData().getSymmetricKey());
				argConfigurationBean
						.getAutopassJConfigData()
						.setSymmetricKey(
								getConfiguration(m_autopassCopyGroup)
										.getAutopassJConfigData()
										.getSymmetricKey());
			}

		} else {
			String symmetricKey = argAutopassJProperties
					.getProperty("autopassj.symmetric.key");
			String certificatePath = argAutopassJProperties
					.getProperty("autopassj.public.certificate.path");
			String commonName = argAutopassJProperties
					.getProperty("autopassj.public.certificate.path");
			// A symmetric key from the properties is used only if the bean has none yet, so a key
			// set earlier is not replaced.
			if ((!StringUtils.isNullOrWhitespace(symmetricKey))
					&& (StringUtils.isNullOrWhitespace(argConfigurationBean
							.getAutopassJConfigData().getSymmetricKey()))) {

				HPCrypto.addSecretkey(symmetricKey);

				argConfigurationBean.getAutopassJConfigData().setSymmetricKey(
						symmetricKey);
			}

			if ((!StringUtils.isNullOrWhitespace(commonName))
					&& (StringUtils.isNullOrWhitespace(argConfigurationBean
							.getAutopassJConfigData().getCommonName()))) {

				argConfigurationBean.getAutopassJConfigData().setCommonName(
						commonName);
			}

			// The certificate file is loaded only when the path is set and the bean has no
			// certificate yet; a missing file raises PathConfigureFailedException 8023 before any
			// stream is opened.
			if (!StringUtils.isNullOrWhitespace(certificatePath)
					&& (argConfigurationBean.getAutopassJConfigData()
							.getPublicCertificate() == null)) {

				if (!FileUtils.checkIfFileExists(certificatePath)) {
					throw new PathConfigureFailedException(
							8023,
							MESSAGES.getFormattedMessage(
									"exception.public.certificate.path.missing",
									certificatePath));
				}

				InputStream publicCertificate = null;

				// The opened stream is handed to HPCrypto.addPublicKey and then stored in the
				// config data, so it is not closed here.
				try {
					publicCertificate = new FileInputStream(certificatePath);
					commonName = HPCrypto.addPublicKey(publicCertificate,
							commonName);
				} catch (FileNotFoundException fnfExcep) {
					throw new PathConfigureFailedException(
							8023,
							fnfExcep.getMessage());
				}

				argConfigurationBean.getAutopassJConfigData()
						.setPublicCertificate(publicCertificate);
				argConfigurationBean.getAutopassJConfigData().setCommonName(
						commonName);

			}

		}

	}

	/**
	 * Floating and explicit/implicit stores are set up for products with floating or tracker
	 * features or for server instances; commuter store, heart beat and expiry scheduling only for
	 * floating features or server instances.
	 */
	public void performCommuterRelatedConfiguration(
			Properties argAutopassJProperties,
			ConfigurationBean argConfigurationBean) throws AutopassJException {
		final ProductDefinitionCacheFactory productDefinitionCacheFactory = ProductDefinitionCacheFactory
				.getInstance();
		// The product definition cache is found by the pd path in the argument properties, not in
		// the merged config data.
		final ProductDefinitionCache productDefinitionCache = productDefinitionCacheFactory
				.getProductDefinitionCache(argAutopassJProperties
						.getProperty("autopassj.pd.file.path"));

		boolean overWrite = false;

		if ((m_autopassJConfigData
				.getValue("autopassj.overwrite.group")) != null) {
			overWrite = Boolean.valueOf(m_autopassJConfigData
					.getValue("autopassj.overwrite.group"));
		}
		List<Feature> floatingFeatures = productDefinitionCache
				.getFloatingFeatures();
		List<Feature> trackerFeatures = productDefinitionCache
				.getTrackerFeatures();
		// The server instance check needs the exact text "Y"; "y" or any other value counts as a
		// client.
		boolean isServerInstance = (null != getConfiguration(m_autopassGroup)
				.getAutopassJConfigData().getValue(
						"autopassj.server.instance"))
				&& getConfiguration(m_autopassGroup).getAutopassJConfigData()
						.getValue("autopassj.server.instance")
						.equals("Y");

		if ((floatingFeatures != null && floatingFeatures.size() > 0)
				|| (trackerFeatures != null && trackerFeatures.size() > 0)
				|| isServerInstance) {
			// A copy group that has a floating store shares both its floating and
			// explicit/implicit stores; otherwise new ones are built when missing or when
			// overwrite is set.
			if ((m_autopassCopyGroup != null)
					&& (getConfiguration(m_autopassCopyGroup) != null)
					&& (getConfiguration(m_autopassCopyGroup)
							.getFloatingLicenseStore() != null)) {
				argConfigurationBean.setFloatingLicenseStore(getConfiguration(
						m_autopassCopyGroup).getFloatingLicenseStore());
				argConfigurationBean.setExplicitImplicitStore(getConfiguration(
						m_autopassCopyGroup).getExplicitImplicitStore());
			} else if ((argConfigurationBean.getFloatingLicenseStore() == null)
					|| overWrite) {
				
				com.hp.autopassj.core.license.server.LicenseStore licenseStore = new FloatingLicenseStore(m_autopassGroup);
				ExplicitImplicitStore explicitImplicitStore = new ExplicitImplicitStoreImpl();
				// The explicit/implicit store is initialised for the group before it is stored on
				// the bean.
				explicitImplicitStore.init(m_autopassGroup);
				
				argConfigurationBean.setFloatingLicenseStore(licenseStore);
				argConfigurationBean.setExplicitImplicitStore(explicitImplicitStore);
			}
		}

		if ((floatingFeatures != null && floatingFeatures.size() > 0)
				|| isServerInstance) {

			// A commuter store is built only when missing or on overwrite; configureCommuterStore
			// falls back to the copy group's store when no data source can be made.
			if ((argConfigurationBean.getCommuterLicenseStore() == null)
					|| overWrite) {
				configureCommuterStore(argConfigurationBean);
			}
			// getAllLicenses is read once here as a load check; any exception, including a null
			// store, becomes AutopassJException 10781.
			try {
				CommuterLicenseStore licenseStore = getConfiguration(
						m_autopassGroup).getCommuterLicenseStore();
				licenseStore.getAllLicenses();
			} catch (Exception argException) {
				throw new AutopassJException(
						10781,
						argException.getMessage());
			}
			// When the copy group's floating store is shared, heart beat and expiry scheduling are
			// left to the copy group; only otherwise are they set up here.
			if ((m_autopassCopyGroup != null)
					&& (getConfiguration(m_autopassCopyGroup) != null)
					&& (getConfiguration(m_autopassCopyGroup)
							.getFloatingLicenseStore() != null)) {
			} else {
				// The first call creates and starts the heart beat manager; later calls add
				// AutoRenew and Revoke listeners if the list does not already contain equal ones.
				if (m_heartBeatManager == null) {
					configureHeartBeat();
				} else {

					boolean restart = false;
					AutoRenew reNew = new AutoRenew(m_autopassGroup);
					Revoke revokeNew = new Revoke(m_autopassGroup);
					// contains compares by equals, so whether a new AutoRenew or Revoke counts as
					// already present depends on those classes.
					if (m_heartBeatManager.getHeartBeatListeners() != null
							&& !m_heartBeatManager.getHeartBeatListeners()
									.contains(reNew)) {
						m_heartBeatManager.addHeartBeatListener(reNew);
						restart = true;

					}
					if (m_heartBeatManager.getHeartBeatListeners() != null
							&& !m_heartBeatManager.getHeartBeatListeners()
									.contains(revokeNew)) {
						m_heartBeatManager.addHeartBeatListener(revokeNew);
						restart = true;

					}
					// After a listener is added the manager is stopped if running and started
					// again, so it picks up the new listeners.
					if (restart) {
						if (m_heartBeatManager.isRunning()) {
							m_heartBeatManager.stop();
						}
						m_heartBeatManager.start();
					}

				}

				LOG.info("ConfigurationManager", "After configureHeartBeat");
				SchedulerStarter m_schedulerStarter = getConfiguration(
						m_autopassGroup).getSchedulerStarter();

				// configureSchedulers runs once per instance, since it always assigns the removal
				// task before returning or failing.
				if (m_schedulerStarter != null
						&& m_licenseRemovalAfterExpiry == null) {
					configureSchedulers();
				}
			}

		}
	}

	/**
	 * A consumable tracking store class is loaded only when the product has consumable features
	 * and the properties name one; the manager is built for any product with consumable features.
	 */
	public void performConsumableRelatedConfiguration(
			Properties argAutopassJProperties,
			ConfigurationBean argConfigurationBean) throws AutopassJException {
		final ProductDefinitionCacheFactory productDefinitionCacheFactory = ProductDefinitionCacheFactory
				.getInstance();
		final ProductDefinitionCache productDefinitionCache = productDefinitionCacheFactory
				.getProductDefinitionCache(argAutopassJProperties
						.getProperty("autopassj.pd.file.path"));
		boolean overWrite = false;

		if ((m_autopassJConfigData
				.getValue("autopassj.overwrite.group")) != null) {
			overWrite = Boolean.valueOf(m_autopassJConfigData
					.getValue("autopassj.overwrite.group"));
		}
		// Only the consumable features of the product definition
		List<Feature> consumableFeatures = productDefinitionCache
				.getConsumableFeatures();
		if ((consumableFeatures != null && consumableFeatures.size() > 0)
				&& (argAutopassJProperties.getProperty("autopassj.con.tracking.store.datasource.type") != null)) {
			// The store class is loaded again only when no store is enabled yet or overwrite is
			// set.
			if (!isConsumableTrackingStoreEnabled() || overWrite) {
				performConsumableConfiguration(argAutopassJProperties);
			}
		}

		// A new manager is made when the bean has none or overwrite is set;
		// configureConsumableManager decides between the configured, shared and default stores.
		if ((consumableFeatures != null && consumableFeatures.size() > 0)
				&& ((argConfigurationBean.getConsumableManager() == null) || overWrite)) {
			configureConsumableManager(argConfigurationBean);
		}
	}

	/**
	 * Tracker features or floating features both lead to a tracking manager; a server instance
	 * without one gets a store and manager regardless of features.
	 */
	public void performTrackerRelatedConfiguration(
			Properties argAutopassJProperties,
			ConfigurationBean argConfigurationBean) throws AutopassJException {
		final ProductDefinitionCacheFactory productDefinitionCacheFactory = ProductDefinitionCacheFactory
				.getInstance();
		final ProductDefinitionCache productDefinitionCache = productDefinitionCacheFactory
				.getProductDefinitionCache(argAutopassJProperties
						.getProperty("autopassj.pd.file.path"));
		boolean overWrite = false;

		if ((m_autopassJConfigData
				.getValue("autopassj.overwrite.group")) != null) {
			overWrite = Boolean.valueOf(m_autopassJConfigData
					.getValue("autopassj.overwrite.group"));
		}
		List<Feature> trackerFeatures = productDefinitionCache
				.getTrackerFeatures();
		List<Feature> floatingFeatures = productDefinitionCache
				.getFloatingFeatures();
		// The tracker store class is loaded only when the product has tracker features and the
		// property names a class.
		if ((trackerFeatures != null && trackerFeatures.size() > 0)
				&& (argAutopassJProperties.getProperty("autopassj.tracker.tracking.store.datasource.type") != null)) {
			if (!isLCTrackingStoreEnabled() || overWrite) {
				performTrackerConfiguration(argAutopassJProperties);
			}
		}

		if ((trackerFeatures != null && trackerFeatures.size() > 0)
				&& ((argConfigurationBean.getTrackingManager() == null) || overWrite)) {
			configureTrackingManager(argConfigurationBean);
		}
		// Floating features need a tracking manager too, so this repeats the manager step when the
		// tracker step above did not create one.
		if ((floatingFeatures != null && floatingFeatures.size() > 0)
				&& ((argConfigurationBean.getTrackingManager() == null) || overWrite)) {
			configureTrackingManager(argConfigurationBean);
		}
		boolean isServerInstance = (null != getConfiguration(m_autopassGroup)
				.getAutopassJConfigData().getValue(
						"autopassj.server.instance"))
				&& getConfiguration(m_autopassGroup).getAutopassJConfigData()
						.getValue("autopassj.server.instance")
						.equals("Y");
		// For a server instance performTrackerConfiguration runs even without the store property;
		// it then sets the tracker flag to false and the manager falls back to the copy group's or
		// the in-memory store.
		if (isServerInstance
				&& argConfigurationBean.getTrackingManager() == null) {
			performTrackerConfiguration(argAutopassJProperties);
			configureTrackingManager(argConfigurationBean);
		}

	}

	/**
	 * The VUD tracking store class is loaded only for products with VUD features and a configured
	 * class; the manager is built for any product with VUD features.
	 */
	public void performVUDRelatedConfiguration(
			Properties argAutopassJProperties,
			ConfigurationBean argConfigurationBean) throws AutopassJException {
		final ProductDefinitionCacheFactory productDefinitionCacheFactory = ProductDefinitionCacheFactory
				.getInstance();
		final ProductDefinitionCache productDefinitionCache = productDefinitionCacheFactory
				.getProductDefinitionCache(argAutopassJProperties
						.getProperty("autopassj.pd.file.path"));
		boolean overWrite = false;

		if ((m_autopassJConfigData
				.getValue("autopassj.overwrite.group")) != null) {
			overWrite = Boolean.valueOf(m_autopassJConfigData
					.getValue("autopassj.overwrite.group"));
		}
		List<Feature> vudFeatures = productDefinitionCache.getVUDFeatures();

		if (vudFeatures != null && vudFeatures.size() > 0
				&& (argAutopassJProperties.getProperty("autopassj.vud.tracking.store.datasource.type") != null)) {
			if (!isVUDTrackingStoreEnabled() || overWrite) {
				performVUDConfiguration(argAutopassJProperties);
			}

		}

		if ((vudFeatures != null && vudFeatures.size() > 0)
				&& ((argConfigurationBean.getVUDManager() == null) || overWrite)) {
			configureVUDManager(argConfigurationBean);
		}
	}

	/**
	 * The XML product configuration is set up first, because usage persistence reads the external
	 * usage implementation from its manager.
	 */
	public void performAutopassUsageRelatedConfiguration(
			Properties argAutopassJProperties,
			ConfigurationBean argConfigurationBean, String pdfPath)
			throws AutopassJException {

		performXMLProductConfiguration(argAutopassJProperties,
				argConfigurationBean);

		// The accessor wraps the event manager created earlier for this pdf and must exist before
		// performUsagePersistenceConfiguration gives it a usage store manager.
		eventAccessor = new EventAccessor(m_autopassGroup, pdfPath,
				argConfigurationBean.getAutopassEventManager(pdfPath));

		argConfigurationBean.setEventAccessor(pdfPath, eventAccessor);

		performUsagePersistenceConfiguration(argAutopassJProperties,
				argConfigurationBean);

	}

	/**
	 * A copy group that has an event manager for this pdf shares both that manager and its event
	 * accessor; otherwise a new manager is made when missing or on overwrite.
	 */
	public void performAutopassEventRelatedConfiguration(
			String argProductDefinitionPath,
			ConfigurationBean argConfigurationBean) {
		LOG.info("performAutopassEventRelatedConfiguration",
				"Inside performAutopassEventRelatedConfiguration");
		if ((m_autopassCopyGroup != null)
				&& (getConfiguration(m_autopassCopyGroup) != null)
				&& (getConfiguration(m_autopassCopyGroup).getAutopassEventManager(
						argProductDefinitionPath) != null)) {
			argConfigurationBean.setAutopassEventManager(
					getConfiguration(m_autopassCopyGroup)
							.getAutopassEventManager(argProductDefinitionPath),
					argProductDefinitionPath);
			argConfigurationBean.setEventAccessor(
					argProductDefinitionPath,
					getConfiguration(m_autopassCopyGroup).getEventAccessor(
							argProductDefinitionPath));
		} else {

			LOG.info("performAutopassEventRelatedConfiguration",
					"Inside else performAutopassEventRelatedConfiguration");
			boolean overWrite = false;
			if ((m_autopassJConfigData.getValue("autopassj.overwrite.group")) != null) {
				overWrite = Boolean.valueOf(m_autopassJConfigData
						.getValue("autopassj.overwrite.group"));
			}

			if ((argConfigurationBean
					.getAutopassEventManager(argProductDefinitionPath) == null)

					|| overWrite) {
				final AutopassEventManager eventManager = new AutopassEventManager(
						argProductDefinitionPath, m_autopassGroup);
				argConfigurationBean.setAutopassEventManager(eventManager,
						argProductDefinitionPath);
			}

		}

		LOG.info("performAutopassEventRelatedConfiguration",
				"Outside setAutopassEventManager");

	}

	/**
	 * Chooses the VUD manager's store: the configured VUD store if enabled, else the copy group's
	 * manager, else a default registry store.
	 */
	private void configureVUDManager(ConfigurationBean argConfigurationBean)
			throws AutopassJException {
		VUDManager vudManager = null;
		if (isVUDTrackingStoreEnabled()) {

			vudManager = new VUDManager(getVUDTrackingStore(), m_autopassGroup);

		} else if ((m_autopassCopyGroup != null)
				&& (getConfiguration(m_autopassCopyGroup) != null)
				&& (getConfiguration(m_autopassCopyGroup).getVUDManager() != null)) {

			argConfigurationBean
					.setVUDManager(getConfiguration(m_autopassCopyGroup)
							.getVUDManager());

		} else {

			// Default VUDTrackingStore which is a
			// RegistryVUDTrackingStore
			final RegistryVUDTrackingStoreFactory aTrackingStoreFactory = new RegistryVUDTrackingStoreFactory(
					m_autopassGroup);
			// The two literal arguments are passed unchanged to the registry factory.
			vudManager = new VUDManager(
					aTrackingStoreFactory
							.createVUDTrackingStore(
									"f769af97f94ecafcf10b3edf3cc569f5e3f42023",
									"j790b18df8ed3250fbc724006c7a931a87c42077"),
					m_autopassGroup);
		}
		if (vudManager != null) {
			argConfigurationBean.setVUDManager(vudManager);
		}

	}

	/**
	 * Chooses the consumable manager's store in the same order as for VUD: configured store, copy
	 * group's manager, default registry store.
	 */
	private void configureConsumableManager(
			ConfigurationBean argConfigurationBean) throws AutopassJException {
		TrackingStore theConsumableTrackingStore = null;
		boolean isConsumableTrackingStoreConfigured = isConsumableTrackingStoreEnabled();
		// A configured tracking store takes precedence over the copy group
		// and the default store.
		if (isConsumableTrackingStoreConfigured) {
			theConsumableTrackingStore = getConsumableTrackingStore();
		} else if ((m_autopassCopyGroup != null)
				&& (getConfiguration(m_autopassCopyGroup) != null)
				&& (getConfiguration(m_autopassCopyGroup)
						.getConsumableManager() != null)) {
			argConfigurationBean
					.setConsumableManager(getConfiguration(m_autopassCopyGroup)
							.getConsumableManager());

		} else {
			// Default RegistryTrackingStore
			final TrackingStoreFactory aTrackingStoreFactory = new RegistryTrackingStoreFactory(
					m_autopassGroup);
			theConsumableTrackingStore = aTrackingStoreFactory
					.createTrackingStore(
							"g7a4de83be6f04d384101c96dd38ac9759dd2c6c",
							"k18f94d08aecf4cdf41e1b9f22c293574d61b203",
							HPCrypto.EncryptionMode.CONSUMABLE);
			final ConsumableManager consumableManager = new ConsumableManager(
					theConsumableTrackingStore, m_autopassGroup);
			argConfigurationBean.setConsumableManager(consumableManager);
			// Nulling the local store keeps the final step from building a second manager over the
			// default store.
			theConsumableTrackingStore = null;

		}
		if (theConsumableTrackingStore != null) {
			final ConsumableManager consumableManager = new ConsumableManager(
					theConsumableTrackingStore, m_autopassGroup);
			argConfigurationBean.setConsumableManager(consumableManager);
		}
	}

	/**
	 * Chooses the tracker manager's store: the configured store if enabled, else the copy group's
	 * manager, else a default in-memory store.
	 */
	private void configureTrackingManager(ConfigurationBean argConfigurationBean)
			throws AutopassJException {
		TrackerManager trackingManager = null;
		boolean isLCTrackingStoreConfigured = isLCTrackingStoreEnabled();
		// A configured tracking store takes precedence over the copy group
		// and the default store.
		if (isLCTrackingStoreConfigured) {
			trackingManager = new TrackerManager(getLCTrackingStore(),
					m_autopassGroup);

		} else if ((m_autopassCopyGroup != null)
				&& (getConfiguration(m_autopassCopyGroup) != null)
				&& (getConfiguration(m_autopassCopyGroup).getTrackingManager() != null)) {

			// use TrackingStore of the copyGroup
			argConfigurationBean
					.setTrackingManager(getConfiguration(m_autopassCopyGroup)
							.getTrackingManager());

		} else {

			// Default in-memory tracking store
			final InMemoryTrackingStoreFactory aTrackingStoreFactory = new InMemoryTrackingStoreFactory(
					m_autopassGroup);
			trackingManager = new TrackerManager(
					aTrackingStoreFactory
							.createTrackingStore(
									"g7a4de83be6f04d384101c96dd38ac9759dd2c6c",
									"k18f94d08aecf4cdf41e1b9f22c293574d61b203",
									HPCrypto.EncryptionMode.TRACKER),
					m_autopassGroup);
		}
		if (trackingManager != null) {
			argConfigurationBean.setTrackingManager(trackingManager);
		}

	}

	/**
	 * Builds the commuter store from a configured implementation class, or from the default text
	 * data source with the commuter license file; with neither, the copy group's store and key
	 * handler are shared.
	 */
	private void configureCommuterStore(ConfigurationBean argConfigurationBean)
			throws AutopassJException {
		String commuterStoreImpl = "com.hp.autopassj.core.license.commuter.CommuterTextDataSource";
		String commuterSecretKeyImpl = "com.hp.autopassj.core.registry.LicenseTracking";

		CommuterDataSource m_commuterDataSource = null;
		CommuterSecretKey m_commuterSecretKey = null;

		try {
			if (m_autopassJConfigData
					.getValue("autopassj.concurrent.license.commuter.datasource.impl") != null) {
				commuterStoreImpl = m_autopassJConfigData
						.getValue("autopassj.concurrent.license.commuter.datasource.impl");
				// A configured implementation class must have a public no-argument constructor.
				m_commuterDataSource = (CommuterDataSource) Class.forName(
						commuterStoreImpl).newInstance();
			} else if (getCommuterLicenseFile() != null) {
				// The default data source class needs a String constructor taking the commuter
				// license file path.
				@SuppressWarnings({ "unchecked", "rawtypes" })
				Constructor tempConstructor = (java.lang.reflect.Constructor<CommuterDataSource>) Class
						.forName(commuterStoreImpl).getConstructor(
								String.class);
				m_commuterDataSource = (CommuterDataSource) tempConstructor
						.newInstance(getCommuterLicenseFile());
			}

			// The secret key handler class is the default one unless
			// "autopassj.concurrent.license.commuter.secret.key.impl" names another.
			if (m_autopassJConfigData
					.getValue("autopassj.concurrent.license.commuter.secret.key.impl") != null) {
				commuterSecretKeyImpl = m_autopassJConfigData
						.getValue("autopassj.concurrent.license.commuter.secret.key.impl");
			}

			if (m_commuterDataSource != null) {
				m_commuterSecretKey = (CommuterSecretKey) Class.forName(
						commuterSecretKeyImpl).newInstance();
				argConfigurationBean
						.setCommuterLicenseStore(new CommuterLicenseStore(
								m_commuterDataSource, m_commuterSecretKey,
								m_autopassGroup));
				argConfigurationBean
						.setCommuterSecretKeyHandler(m_commuterSecretKey);
			} else {
				// With no data source the copy group's store is used; any exception, including a
				// missing copy group, becomes AutopassJException 10781.
				argConfigurationBean.setCommuterLicenseStore(getConfiguration(
						m_autopassCopyGroup).getCommuterLicenseStore());
				argConfigurationBean
						.setCommuterSecretKeyHandler(getConfiguration(
								m_autopassCopyGroup)
								.getCommuterSecretKeyHandler());
			}
		} catch (Exception argException) {
			throw new AutopassJException(
					10781,
					argException.getMessage());
		}

	}

	/**
	 * A copy group's subscription store is shared when present; otherwise a configured class is
	 * created with no arguments, or the default text source with the subscription license file and
	 * the configured file lock size.
	 */
	private void configureSubscriptionStore(
			ConfigurationBean argConfigurationBean) throws AutopassJException {
		String subsStoreImpl = "com.hp.autopassj.core.license.subscription.SubscriptionTextDataSource";
		SubscriptionDataSource m_subscriptionDataSource = null;
		try {
			if ((m_autopassCopyGroup != null)
					&& (getConfiguration(m_autopassCopyGroup) != null)
					&& (getConfiguration(m_autopassCopyGroup)
							.getSubscriptionStore() != null)) {
				argConfigurationBean
						.setSubscriptionStore(getConfiguration(
								m_autopassCopyGroup).getSubscriptionStore());
			} else {

				if (m_autopassJConfigData
						.getValue("autopassj.subscription.datasource.impl") != null) {
					subsStoreImpl = m_autopassJConfigData
							.getValue("autopassj.subscription.datasource.impl");
					m_subscriptionDataSource = (SubscriptionDataSource) Class
							.forName(subsStoreImpl).newInstance();
				} else {

					@SuppressWarnings({ "unchecked", "rawtypes" })
					Constructor tempConstructor = (java.lang.reflect.Constructor<SubscriptionDataSource>) Class
							.forName(subsStoreImpl).getConstructor(
									String.class, Long.class);
					m_subscriptionDataSource = (SubscriptionDataSource) tempConstructor
							.newInstance(getSubscriptionLicenseFile(),
									getFileLockSize());
				}

				argConfigurationBean
						.setSubscriptionStore(new SubscriptionStore(
								m_subscriptionDataSource));
			}
		} catch (Exception argException) {
			throw new AutopassJException(
					10781,
					argException.getMessage());
		}

	}

	/**
	 * Creates the secret key data source, either the configured
	 * implementation or the default one.
	 * 
	 * @return secret key source, or null when the copy group's store is used
	 * @throws SecretKeyStoreException
	 */
	private SecretKeyDataSource getSecretKeyDataSource()

	throws SecretKeyStoreException {
		String secKeydataSourceName = m_autopassJConfigData
				.getValue("autopassj.secret.key.datasource.impl");
		// a configured secret key data source implementation takes
		// precedence over the default implementation
		if (null == secKeydataSourceName || secKeydataSourceName.isEmpty()) {
			// the secret key store of the copy group is used instead
			if (!StringUtils.isNullOrWhitespace(m_autopassCopyGroup)
					&& (getConfiguration(m_autopassCopyGroup) != null)
					&& getConfiguration(m_autopassCopyGroup)
							.getAutopassJConfigData() != null) {
				return null;

			}

			// The default class name is the SecretKeyAccessor package plus "SecretKey", the
			// default type and "DataSource", built with a (Long, String) constructor.
			secKeydataSourceName = SecretKeyAccessor.class.getPackage()
					.getName()
					+ ".SecretKey"
					+ getDefaultSecretKeyDataSourceType()
					+ "DataSource";
			try {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				final Constructor tempSecretKeyConstructor = Class.forName(
						secKeydataSourceName).getConstructor(Long.class,
						String.class);
				return (SecretKeyDataSource) tempSecretKeyConstructor
						.newInstance(getFileLockSize(), m_autopassGroup);
			} catch (final Exception e) {
				throw new SecretKeyStoreException(
						7019,
						MESSAGES.getFormattedMessage(
								"exception.seckey.datasource.notfound",
								secKeydataSourceName));
			}
		} else {
			try {
				return (SecretKeyDataSource) Class.forName(secKeydataSourceName)
						.newInstance();
			} catch (final Exception e) {
				throw new SecretKeyStoreException(
						7019,
						MESSAGES.getFormattedMessage(
								"exception.seckey.datasource.notfound",
								secKeydataSourceName));
			}
		}

	}

	/**
	 * Creation of HeartBeat object
	 * 
	 */

	private void configureHeartBeat() {
		// Heart beat defaults to on: it is skipped only when the property holds a value other than
		// "ON".
		if (isHeartBeatEnabled() && m_heartBeatManager == null) {
			synchronized (Configuration.class) {
				if (m_heartBeatManager == null) {
					String frequencyStr = this.m_autopassJConfigData
							.getValue("autopassj.license.server.heartbeat.frequency");
					// A missing or non-numeric value gives -1, which falls into the default
					// branch; 90000 is used as given, while 30000 or 600000 leads to the 120000
					// default.
					long frequency = StringUtils.getLongValue(frequencyStr);
					if (frequency != -1 && frequency >= 60000
							&& frequency <= 300000) {
						m_heartBeatManager = new HeartBeatManager(
								licenseServerList, frequency, m_proxy);
					} else {
						LOG.info(
								"configureHeartBeat",
								MESSAGES.getMessage("info.heartbeat.frequency.incorrect"));
						m_heartBeatManager = new HeartBeatManager(
								licenseServerList, m_heartBeatTimeOut, m_proxy);
					}
					// AutoRenew and Revoke listeners are added before start, so the first beat
					// already reaches them.
					m_heartBeatManager.addHeartBeatListener(new AutoRenew(
							m_autopassGroup));
					m_heartBeatManager.addHeartBeatListener(new Revoke(
							m_autopassGroup));
					m_heartBeatManager.start();
				}
			}
		}
	}

	/**
	 * Method is used to configure the LicenseRemovalAfterExpiry
	 * 
	 */
	private void configureSchedulers() {

		// The removal task is added only when removal after expiry is enabled and the starter does
		// not already contain it; a rejected task is logged and ignored.
		try {
			SchedulerStarter m_scheculerStarter = getConfiguration(
					m_autopassGroup).getSchedulerStarter();

			// The task is assigned even when removal is disabled, which marks the scheduler step
			// as done for this instance.
			m_licenseRemovalAfterExpiry = new LicenseRemovalAfterExpiry(
					m_autopassGroup);
			if (isLicenseRemovalAfterExpiryEnabled()
					&& !m_scheculerStarter
							.containsTask(m_licenseRemovalAfterExpiry)) {

				m_scheculerStarter.addTask(m_licenseRemovalAfterExpiry);
			}

		} catch (RejectedExecutionException argException) {
			LOG.info("configureSchedulers", "Error while running schedulers");
		}
	}

	/**
	 * Builds client properties once per instance from the device id, unique id, IPv6 address and
	 * user context, with an empty lock map.
	 */
	private void configureClientProperties(ProductDefinition productDefinition) {

		if (s_ClientProperties == null) {
			synchronized (ConfigurationManager.class) {
				if (s_ClientProperties == null) {

					Map<Integer, List<String>> lockMap = new HashMap<Integer, List<String>>();

					String strContext = this.m_autopassJConfigData
							.getValue("autopassj.user.context");

					String contextProp = "autopassj.user.context";

					s_ClientProperties = new ClientProperties(
							m_autopassJConfigData
									.getValue("client.device.id"),
							m_autopassJConfigData
									.getValue("client.unique.id"),
							lockMap,
							m_autopassJConfigData
									.getValue("autopassj.client.ip.ipv6"),
							contextProp, strContext);
				}
			}
		}

	}

	/**
	 * This is invoked with the Product Definition Mode, path, and crypto type.
	 * 
	 * @param argProductDefinitionMode
	 * @param argProductDefinitionPath
	 * @throws AutopassJException
	 */

	public void setProductContext(String argProductDefinitionMode,
			String argProductDefinitionPath,
			String argProductDefinitionCryptoType) throws AutopassJException {
		// Registers the product definition with mode, path, crypto type, the configured lock size
		// and the enable crypto type flag before it is read back below.
		s_productDefinitionStore.addProductDefinition(argProductDefinitionMode,
				argProductDefinitionPath, argProductDefinitionCryptoType,
				getFileLockSize(), m_autopassJConfigData.getEnableAutoPassCryptoType());

		ClockTamper clockTamper = getConfiguration(m_autopassGroup)
				.getClockTampering();

		// Clock tampering keys are created only when the registered product definition enables
		// them; otherwise an info message is logged.
		if (clockTamper
				.isClockTamperingEanabled(s_productDefinitionStore
						.getProductDefinition(argProductDefinitionPath))) {
			clockTamper.createClockTamperingKeys();
		} else {
			LOG.info("LicenseStore",
					MESSAGES.getMessage("ClockTampering.store.not.created.as.PD.file.doesnt"));
		}
	}

	/**
	 * This is invoked to get the callback object configured. Objects of the
	 * classes implementing LicenseDataSource interface are retrieved.
	 * 
	 */
	public LicenseDataSource getCallbackObject() {
		return s_callback;
	}

	/**
	 * This is invoked to get the objects implementing SecretKeyDataSource
	 * interface.
	 * 
	 */
	public SecretKeyDataSource getSecKeyCallbackObject() {
		return secKey_callback;
	}

	/**
	 * This is invoked to get the LicenseDataSourceScheduler object configured.
	 * Objects of the classes implementing LicenseDataSourceScheduler interface
	 * are retrieved.
	 * 
	 */
	public LicenseDataSourceScheduler getDatasourceSchedulerObject() {
		return s_datasource_scheduler;
	}

	/**
	 * This is invoked to get the SecretKeyScheduler object configured. Objects
	 * of the classes implementing SecretKeyScheduler interface are retrieved.
	 * 
	 */
	public SecretKeyScheduler getSecretKeySchedulerObject() {
		return s_secretkey_scheduler;
	}

	/**
	 * @return the ProductDefinitionStore
	 */
	public static ProductDefinitionStore getProductDefinitionStore() {
		return s_productDefinitionStore;
	}

	/**
	 * This method returns a LicenseStore object. This is invoked when the user
	 * wants to access the license store.
	 * 
	 * @return s_licenseStore
	 */

	public LicenseStore getLicenseStore() {
		LOG.info("Inside ConfigurationManeger getLicenseStore",
				"Inside getLicenseStore" + s_licenseStore);
		return s_licenseStore;
	}

	/**
	 * This method returns a object of SecretKeyStore class.
	 * 
	 * @return s_secretKeyStore
	 */

	public SecretKeyStore getSecretKeyStore() {
		return s_secretKeyStore;
	}

	/**
	 * This method gets the default productDefinition mode.
	 * 
	 * 
	 */
	public static String getDefaultProductDefinitionMode() {
		return DefaultValues.getDefaultProductDefinitionMode();
	}

	/**
	 * This method gets the default productDefinition Crypto Type.
	 * 
	 * 
	 */
	public static String getDefaultProductDefinitionCryptoType() {
		return DefaultValues.getDefaultProductDefinitionCryptoType();
	}

	/**
	 * This method gets the default SecretKey Datasource Type.
	 * 
	 * 
	 */
	public String getDefaultSecretKeyDataSourceType() {
		return DefaultValues.getDefaultSecretKeyDataSourceType();
	}

	/**
	 * This method gets the data directory configured for a product.
	 * 
	 * 
	 */
	public String getDataDir() {
		return this.m_autopassJConfigData
				.getValue("autopassj.data.dir");
	}

	/**
	 * This method gets the product definition file path configured for a
	 * product.
	 * 
	 * 
	 */
	public String getPdFile() {
		return this.m_autopassJConfigData
				.getValue("autopassj.pd.file.path");
	}

	/**
	 * This method gets the license file path for a product.
	 * 
	 * 
	 */
	public String getLicenseFile() {
		return this.m_autopassJConfigData
				.getValue("autopassj.license.file");
	}

	/**
	 * This method gets the default ClientType Configured.
	 * 
	 * 
	 */
	public String getDefaultClientType() {
		return DefaultValues.getDefaultClientType();
	}

	/**
	 * This method gets the ClientType Configured for a product.
	 * 
	 * 
	 */
	public String getClientType() {
		return this.m_autopassJConfigData
				.getValue("autopassj.client.type");
	}

	/**
	 * Returns false when the client type is blank or equals the default client type in any letter
	 * case, and true for any other value.
	 */
	public boolean isClient() {
		String clientType = getClientType();

		boolean isClient = true;
		if (StringUtils.isNullOrWhitespace(clientType)
				|| clientType.equalsIgnoreCase(getDefaultClientType())) {
			isClient = false;
		}
		return isClient;
	}

	/**
	 * Only "Y" in any case allows the keys; "N", a missing value or any other value gives false.
	 */
	public boolean allowAPSCLickeys() {
		String trackEnabled = this.m_autopassJConfigData
				.getValue("autopassj.allow.apsc.license.key");
		boolean enabled = false;
		if (trackEnabled == null
				|| trackEnabled
						.equalsIgnoreCase("N")) {
			enabled = false;
		} else if (trackEnabled.equalsIgnoreCase("Y")) {
			enabled = true;
		}
		return enabled;
	}

	public boolean autoDetect() {
		final String autoDetect = this.m_autopassJConfigData
				.getValue("com.hp.autopass.auto.detect");
		return (null != autoDetect && autoDetect
				.equalsIgnoreCase("Y"));
	}

	/**
	 * Copies only keys beginning with "com.hp.autopass.cloud"; propertyNames also walks the
	 * default properties, so inherited keys are copied too.
	 */
	public static Properties getCloudProperties(Properties argProperties) {
		final Properties cloudProperties = new Properties();
		final Enumeration<?> enumeration = argProperties.propertyNames();

		while (enumeration.hasMoreElements()) {
			final String key = (String) enumeration.nextElement();
			if (key.startsWith("com.hp.autopass.cloud")) {
				cloudProperties.put(key, argProperties.getProperty(key));
			}
		}
		return cloudProperties;
	}

	/**
	 * This method gets the bllicense file path for a product.
	 * 
	 * 
	 */
	public String getBLLicenseFile() {
		return this.m_autopassJConfigData
				.getValue("autopassj.license.bl.file");
	}

	/**
	 * This method gets the log directory configured for a product.
	 * 
	 * 
	 */
	public String getLogDir() {
		return this.m_autopassJConfigData
				.getValue("autopassj.log.dir");
	}

	/**
	 * This method returns AutopassJ properties object.
	 * 
	 * @return the AutopassJ properties
	 */
	public Properties getAutopassJProperties() {
		return m_autopassJConfigData.getAutopassJProperties();

	}

	/**
	 * This method gets the commuter file path for a product.
	 * 
	 * 
	 */
	public String getCommuterLicenseFile() {
		return this.m_autopassJConfigData
				.getValue("autopassj.commuter.license.file");
	}

	/**
	 * Auto renew is on only for "ON" in any case; a missing value, "OFF" or anything else is off.
	 */
	public boolean isAutoRenewEnabled() {

		String autoRenewEnabled = this.m_autopassJConfigData
				.getValue("autopassj.concurrent.license.auto.renew");
		boolean enabled = false;
		if (autoRenewEnabled == null
				|| autoRenewEnabled
						.equalsIgnoreCase("OFF")) {
			enabled = false;
		} else if (autoRenewEnabled.equalsIgnoreCase("ON")) {
			enabled = true;
		}
		return enabled;

	}

	/**
	 * Removal after expiry stays enabled unless the value is "OFF" in any case; a missing value or
	 * text such as "no" keeps it on.
	 */
	public boolean isLicenseRemovalAfterExpiryEnabled() {

		String licenseRemovalAfterExpiryEnabled = this.m_autopassJConfigData
				.getValue("autopassj.license.client.licenseremovalafterexpiry");
		boolean enabled = true;
		if (licenseRemovalAfterExpiryEnabled == null) {
			enabled = true;
		} else if (licenseRemovalAfterExpiryEnabled
				.equalsIgnoreCase("OFF")) {
			enabled = false;
		}
		return enabled;

	}

	/**
	 * A missing value or "ON" enables heart beat; any other value, such as "OFF" or "yes",
	 * disables it.
	 */
	public boolean isHeartBeatEnabled() {

		String isHeartBeatEnabled = this.m_autopassJConfigData
				.getValue("autopassj.concurrent.license.heartbeat");
		boolean enabled = false;
		if (isHeartBeatEnabled == null) {
			enabled = true;
		} else if (isHeartBeatEnabled
				.equalsIgnoreCase("ON")) {
			enabled = true;
		}
		return enabled;

	}

	public int getAutoRenewalTime() {
		return (StringUtils.getIntegerValue(this.m_autopassJConfigData
				.getValue("autopassj.concurrent.license.auto.renew.time")));
	}

	/**
	 * @return the version
	 */
	public static Version getVersion() {
		return m_version;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public static void setVersion(Version version) {
		ConfigurationManager.m_version = version;
	}

	/**
	 * method returns object of heart beat manager.
	 * 
	 * @return m_heartBeatManager
	 */

	public HeartBeatManager getHeartBeatManager() {
		return m_heartBeatManager;
	}

	/**
	 * method returns object of client properties.
	 * 
	 * @return s_ClientProperties
	 */

	public ClientProperties getClientProperties() {
		return s_ClientProperties;
	}

	/**
	 * Needs the client properties built by configureClientProperties, which configureAutopassJ
	 * runs only when a product definition path is passed.
	 */
	public com.hp.autopassj.common.interfaces.Properties getClientProperties(
			Map<Integer, List<String>> properties) {
		return s_ClientProperties.getProperties(properties);
	}

	public com.hp.autopassj.common.interfaces.Properties getContextCustomProperties() {

		return s_ClientProperties.getContextCustomPropertiesWithClientId();
	}

	/**
	 * This method shuts down the scheduler of the group and the event queue.
	 */
	public void shutdown() {

		// The copy group's scheduler starter is shut down when a copy group is set, since it may
		// be shared; otherwise the group's own starter is.
		if (m_autopassCopyGroup != null && !m_autopassCopyGroup.isEmpty()
				&& getConfiguration(m_autopassCopyGroup).getSchedulerStarter() != null) {

			getConfiguration(m_autopassCopyGroup).getSchedulerStarter()
					.shutdown();
		} else if (getConfiguration(m_autopassGroup).getSchedulerStarter() != null) {

			getConfiguration(m_autopassGroup).getSchedulerStarter().shutdown();
		}
		// The event queue is shut down for all groups, and the connector flag is cleared so the
		// next configuration initialises the connector again.
		EventQueueManager.shutDown();
		isConnectorConfigured = false;

	}

	/**
	 * Affects every instance, but only when orderLicenseServersToCheckOut runs again.
	 */
	public void setFallbackOrder(Enum<LicenseServer.Sequence> argSequence) {
		m_sequence = argSequence;

	}

	public Enum<LicenseServer.Sequence> getFallbackOrder() {
		return m_sequence;

	}

	public String getBackupFile() {
		return this.m_autopassJConfigData
				.getValue("autopassj.backup.file");
	}

	public String getHttpProxyFile() {
		return this.m_autopassJConfigData
				.getValue("autopassj.http.proxy.file");
	}

	public String getClusterIP() {
		return this.m_autopassJConfigData
				.getValue("autopassj.cluster.ip");
	}

	public String getAutopassJDefaultLanguageCode() {
		return DefaultValues.getDefaultLanguageCode();
	}

	public String getAutopassJDefaultCountryCode() {
		return DefaultValues.getDefaultCountryCode();
	}

	public Locale getSystemLocale() {
		return Locale.getDefault();
	}

	public Locale getAutopassJDefaultLocale() {
		return DefaultValues.getAutopassJDefaultLocale();
	}

	public Locale getUserLocale() {
		return m_autopassJConfigData.getUserDefinedLocale();
	}

	public String getLicenseDataSourceType() {
		String licenseDataSourceType = this.m_autopassJConfigData
				.getValue("autopassj.license.datasource.type");
		if (StringUtils.isNullOrWhitespace(licenseDataSourceType)) {
			licenseDataSourceType = getDefaultLicenseDataSourceType();
		}
		return licenseDataSourceType;
	}

	/**
	 * This method returns the default license data source type.
	 */

	public static String getDefaultLicenseDataSourceType() {
		return DefaultValues.getDefaultLicenseDataSourceType();
	}

	/**
	 *This method returns the license crypto type
	 */
	public String getLicenseCryptoType() {
		String licenseCryptoType = this.m_autopassJConfigData
				.getValue("autopassj.license.crypto.type");
		if (StringUtils.isNullOrWhitespace(licenseCryptoType)) {
			licenseCryptoType = getDefaultLicenseCryptoType();
		}
		return licenseCryptoType;
	}

	/**
	 *This method returns the default license crypto type
	 */
	public String getDefaultLicenseCryptoType() {
		return DefaultValues.getDefaultLicenseCryptoType();
	}

	public boolean isCallBackEnabled() {
		return StringUtils.getBoolean(this.m_autopassJConfigData
				.getValue("autopassj.callback.enable.flag"));
	}

	public boolean isSecKeyCallBackEnabled() {
		return StringUtils.getBoolean(this.m_autopassJConfigData
				.getValue("autopassj.seckey.callback.enable.flag"));
	}

	public String getLicenseServerURLName() {
		String licenseServerURLName = this.m_autopassJConfigData
				.getValue("autopassj.license.server.url");
		if (StringUtils.isNullOrWhitespace(licenseServerURLName)) {
			licenseServerURLName = getDefaultLicenseServerURLName();
		}
		return licenseServerURLName;

	}

	public String getDefaultLicenseServerURLName() {
		return DefaultValues.getDefaultLicenseServerURLName();

	}

	public String getDefaultSecretKeyCryptoType() {
		return DefaultValues.getDefaultLicenseCryptoType();
	}

	public String getDefaultTrackingStoreSourceType() {
		return DefaultValues.getDefaultTrackingStoreSourceType();
	}

	public static String getDefaultFloatingStoreSourceType() {
		return DefaultValues.getDefaultFloatingStoreSourceType();
	}

	public String getDefaultLCTrackingStoreSourceType() {
		return DefaultValues.getDefaultLCTrackingStoreSourceType();
	}

	public boolean isLicenseStoreSchedulerEnabled() {
		return StringUtils.getBoolean(this.m_autopassJConfigData
				.getValue("autopassj.enable.license.store.scheduler.flag"));
	}

	public boolean isSecretKeySchedulerEnabled() {
		return StringUtils.getBoolean(this.m_autopassJConfigData
				.getValue("autopassj.enable.secret.key.store.scheduler.flag"));
	}

	/**
	 * The delay comes from the config data; -1 for a missing value, or any value below the
	 * default, is replaced by the default, so 0 becomes the default.
	 */
	public long getLicenseStoreSchedulerDelay() {
		long schedulerDelay = StringUtils.getLongValue(this.m_autopassJConfigData
				.getValue("autopassj.license.store.scheduler.delay.second"));
		if ((schedulerDelay == -1)
				|| (schedulerDelay < DefaultValues
						.getLicenseStoreSchedulerDefaultDelay())) {
			schedulerDelay = DefaultValues
					.getLicenseStoreSchedulerDefaultDelay();
		}
		return schedulerDelay;
	}

	/**
	 * Values of 0 or less, or of 86400 and more, fall back to the default; 3600 is kept, 86400 is
	 * replaced.
	 */
	public long getSecretKeyStoreSchedulerDelay() {
		long schedulerDelay = StringUtils.getLongValue(this.m_autopassJConfigData
				.getValue("autopassj.secret.key.store.scheduler.delay.second"));
		if ((schedulerDelay <= 0)
				|| (schedulerDelay >= 86400L)) {
			schedulerDelay = DefaultValues
					.getSecretKeyStoreSchedulerDefaultDelay();
		}
		return schedulerDelay;
	}

	/**
	 * A missing or non-positive lock size falls back to DefaultValues' lock size.
	 */
	public long getFileLockSize() {

		long mountFileLockSize = StringUtils.getLongValue(this.m_autopassJConfigData
				.getValue("autopassj.file.lock.size"));
		if (mountFileLockSize <= 0) {
			mountFileLockSize = DefaultValues.getDefaultFileLockSize();
		}
		return mountFileLockSize;
	}

	// Method accessors that are used internally

	/**
	 * This method returns the trackingstore type configured which might either
	 * be from the argAutopassJProperties or from the default.
	 * 
	 * @return trackingStorType
	 */

	public String getTrackingStoreSourceType() {
		String trackingStoreSourceType = this.m_autopassJConfigData
				.getValue("autopassj.con.tracking.store.datasource.type");
		if (StringUtils.isNullOrWhitespace(trackingStoreSourceType)) {
			trackingStoreSourceType = getDefaultTrackingStoreSourceType();
		}
		return trackingStoreSourceType;
	}

	/**
	 * This method returns the trackingstore type configured which might either
	 * be from the argAutopassJProperties or from the default.
	 * 
	 * @return trackingStorType
	 */

	public String getFloatingStoreSourceType() {
		String trackingStoreSourceType = this.m_autopassJConfigData
				.getValue("autopassj.con.tracking.store.datasource.type");
		if (StringUtils.isNullOrWhitespace(trackingStoreSourceType)) {
			trackingStoreSourceType = getDefaultTrackingStoreSourceType();
		}
		return trackingStoreSourceType;
	}

	/**
	 * This method returns the VUDtrackingstore type configured which might
	 * either be from the argAutopassJProperties or from the default.
	 * 
	 * @return vudTrackingStoreDataSourceType
	 */

	public String getVUDTrackingStoreSourceType() {
		String vudTrackingStoreSourceType = this.m_autopassJConfigData
				.getValue("autopassj.vud.tracking.store.datasource.type");
		if (StringUtils.isNullOrWhitespace(vudTrackingStoreSourceType)) {
			vudTrackingStoreSourceType = getDefaultTrackingStoreSourceType();
		}
		return vudTrackingStoreSourceType;
	}

	/**
	 * This method returns the LCtrackingstore type configured which might
	 * either be from the argAutopassJProperties or from the default .
	 * 
	 * @return LCTrackingStorType
	 */

	public String getLCTrackingStoreSourceType() {
		String LC_TRACKING_STORE_DATA_SOURCE = this.m_autopassJConfigData
				.getValue("autopassj.tracker.tracking.store.datasource.type");
		if (StringUtils.isNullOrWhitespace(LC_TRACKING_STORE_DATA_SOURCE)) {
			LC_TRACKING_STORE_DATA_SOURCE = getDefaultLCTrackingStoreSourceType();
		}
		return LC_TRACKING_STORE_DATA_SOURCE;
	}

	/**
	 * This method specifies the vudtrackingstore is configured or not
	 * 
	 * 
	 */

	public boolean isVUDTrackingStoreEnabled() {
		// The flag is written by performVUDConfiguration and read by the VUD steps to decide
		// whether the configured store is used.
		return StringUtils.getBoolean(this.m_autopassJConfigData
				.getValue("autopassj.vud.tracking.store"));
	}

	/**
	 * Returns whether a ConsumableTrackingStore is enabled or not.
	 * 
	 * @return whether a consumableTrackingStore is enabled or not.
	 */

	public boolean isConsumableTrackingStoreEnabled() {
		// Written by performConsumableConfiguration; true only after a consumable store class was
		// loaded and instantiated.
		return StringUtils.getBoolean(this.m_autopassJConfigData
				.getValue("autopassj.consumable.tracking.store"));
	}

	/**
	 * This method specifies the lctrackingstore is configured or not
	 * 
	 * 
	 */

	public boolean isLCTrackingStoreEnabled() {
		// Written by performTrackerConfiguration; true only after a tracker store class was loaded
		// and instantiated.
		return StringUtils.getBoolean(this.m_autopassJConfigData
				.getValue("autopassj.tracker.tracking.store"));
	}

	/**
	 * This method returns the configured VUD tracking store.
	 * 
	 * 
	 */

	public VUDTrackingStore getVUDTrackingStore() {
		return vudTrackingStore;
	}

	/**
	 * This method returns the consumableTrackingStore configured.
	 * 
	 * @return consumableTrackingStore
	 */

	public TrackingStore getConsumableTrackingStore() {
		return consumableTrackingStore;
	}

	/**
	 * This method returns the LCtrackingstore configured.
	 * 
	 * 
	 */

	public TrackingStore getLCTrackingStore() {
		return lcTrackingStore;
	}

	/**
	 * This method will take in the argAutopassJProperties and from that it will
	 * updata the ConsumableTrackingStore Data Source Configuration
	 * 
	 * @param argAutopassJProperties
	 * @throws AutopassJException
	 */
	private void performConsumableConfiguration(
			Properties argAutopassJProperties) throws AutopassJException {
		// Loads the consumable store class named in the properties, checks it declares
		// TrackingStore, creates it with a no-argument constructor and sets the enabled flag; any
		// failure throws AutopassJException 5812.
		String consumableTrackingStoreDataSourceType = argAutopassJProperties
				.getProperty("autopassj.con.tracking.store.datasource.type");
		if (consumableTrackingStoreDataSourceType != null) {
			Class consumableTrackingStoreType = null;
			try {
				consumableTrackingStoreType = Class
						.forName(consumableTrackingStoreDataSourceType);
			} catch (final Exception ex) {
				final String message = MESSAGES
						.getFormattedMessage(
								"exception.config.consumable.tracking.store.access",
								ex.getMessage(),
								consumableTrackingStoreDataSourceType);
				LOG.error("ConfigurationManager.performConsumableConfiguration(...)",
						message);
				throw new AutopassJException(
						5812,
						message);
			}
			if (consumableTrackingStoreType == null) {
				final String message = MESSAGES
						.getFormattedMessage(
								"exception.config.consumable.tracking.store.not.found",
								consumableTrackingStoreDataSourceType);
				LOG.error("ConfigurationManager.performConsumableConfiguration(...)",
						message);
				throw new AutopassJException(
						5812,
						message);
			} else {
				// getInterfaces lists only interfaces the class declares itself, so a class that
				// gets TrackingStore only from a superclass or a sub-interface is rejected; the
				// match is by simple name only.
				final Class[] ITrackingStore = consumableTrackingStoreType
						.getInterfaces();
				Class IConsumableInterface = null;
				// Finding whether the consumable store implements the
				// TrackingStore interface or not.
				for (Class consumableInterface : ITrackingStore) {
					if (consumableInterface.getSimpleName().equals(
							"TrackingStore")) {
						IConsumableInterface = consumableInterface;
					}
				}

				if (IConsumableInterface == null) {
					final String message = MESSAGES
							.getFormattedMessage(
									"exception.config.consumable.tracking.store.interface.not.implemented",
									consumableTrackingStoreDataSourceType);
					LOG.error(
						"ConfigurationManager.performConsumableConfiguration(...)",
							message);
					throw new AutopassJException(
							5812,
							message);
				}
				try {
					// The class needs a public no-argument constructor; constructor failures are
					// wrapped with code 5812.
					consumableTrackingStore = (TrackingStore) Class.forName(
							consumableTrackingStoreType.getName())
							.newInstance();
				} catch (final Exception ex) {
					final String message = MESSAGES
							.getFormattedMessage(
									"exception.config.consumable.tracking.store.instance.creation.error",
									ex.getMessage(),
									consumableTrackingStoreDataSourceType);
					LOG.error(
						"ConfigurationManager.performConsumableConfiguration(...)",
							message);
					throw new AutopassJException(
							5812,
							message);
				}
				this.m_autopassJConfigData.setValue(
						"autopassj.consumable.tracking.store", "true");
			}
		} else {
			// No consumable store information was present
			this.m_autopassJConfigData.setValue(
					"autopassj.consumable.tracking.store", "false");
		}

	}

	/**
	 * This method will take in the argAutopassJProperties and from that it will
	 * update the VUDTrackingStore Data Source Configuration.
	 * 
	 * @param argAutopassJProperties
	 * @throws AutopassJException
	 */

	private void performVUDConfiguration(Properties argAutopassJProperties)
			throws AutopassJException {
		// Same steps as for the consumable store, for VUDTrackingStore and code 5811; the loop
		// stops at the first matching interface.
		String vudTrackingStoreDataSourceType = argAutopassJProperties
				.getProperty("autopassj.vud.tracking.store.datasource.type");
		if (vudTrackingStoreDataSourceType != null) {
			Class VUDTrackingStoreType = null;
			try {
				VUDTrackingStoreType = Class
						.forName(vudTrackingStoreDataSourceType);
			} catch (final Exception ex) {
				final String message = MESSAGES
						.getFormattedMessage(
								"exception.config.vud.tracking.store.access",
								ex.getMessage(),
								vudTrackingStoreDataSourceType);
				LOG.error("VUDManager.performVUDConfiguration(...)", message);
				throw new AutopassJException(
						5811,
						message);

			}
			if (VUDTrackingStoreType == null) {
				final String message = MESSAGES
						.getFormattedMessage(
								"exception.config.vud.tracking.store.not.found",
								vudTrackingStoreDataSourceType);
				LOG.error("VUDManager.performVUDConfiguration(...)", message);
				throw new AutopassJException(
						5811,
						message);

			} else {

				final Class[] IVUDTrackingStore = VUDTrackingStoreType
						.getInterfaces();

				Class IVUDInterface = null;
				// Finding whether the vud store implements the
				// VUDTrackingStore interface or not.
				for (Class vudInterface : IVUDTrackingStore) {
					if (vudInterface.getSimpleName().equals("VUDTrackingStore")) {
						IVUDInterface = vudInterface;
						break;
					}
				}

				if (IVUDInterface == null) {
					final String message = MESSAGES
							.getFormattedMessage(
									"exception.config.vud.tracking.store.interface.not.implemented",
									vudTrackingStoreDataSourceType);
					LOG.error("VUDManager.performVUDConfiguration(...)",
							message);
					throw new AutopassJException(
							5811,
							message);
				}

				try {
					vudTrackingStore = (VUDTrackingStore) Class.forName(
							VUDTrackingStoreType.getName()).newInstance();
				} catch (final Exception ex) {
					final String message = MESSAGES
							.getFormattedMessage(
									"exception.config.vud.tracking.store.instance.creation.error",
									ex.getMessage(),
									vudTrackingStoreDataSourceType);
					LOG.error("VUDManager.performVUDConfiguration(...)",
							message);
					throw new AutopassJException(
							5811,
							message);

				}

				this.m_autopassJConfigData.setValue(
						"autopassj.vud.tracking.store", "true");
			}
		} else {
			// No VUD tracking store information was present
			this.m_autopassJConfigData.setValue(
					"autopassj.vud.tracking.store", "false");
		}
	}

	/**
	 * This method will take in the argAutopassJProperties and from that it will
	 * update the TrackerTrackingStore Data Source Configuration.
	 * 
	 * @param argAutopassJProperties
	 * @throws AutopassJException
	 */

	private void performTrackerConfiguration(Properties argAutopassJProperties)
			throws AutopassJException {
		// Same steps for the tracker store class, which must declare TrackingStore itself;
		// failures use code 5814.
		String TrackerTrackingStoreDataSourceType = argAutopassJProperties
				.getProperty("autopassj.tracker.tracking.store.datasource.type");
		if (TrackerTrackingStoreDataSourceType != null) {
			Class TrackerTrackingStoreType = null;
			try {
				TrackerTrackingStoreType = Class
						.forName(TrackerTrackingStoreDataSourceType);
			} catch (final Exception ex) {
				final String message = MESSAGES
						.getFormattedMessage(
								"exception.config.tracker.tracking.store.access",
								ex.getMessage(),
								TrackerTrackingStoreDataSourceType);
				LOG.error("LCManager.performLCConfiguration(...)", message);
				throw new AutopassJException(
						5814,
						message);

			}
			if (TrackerTrackingStoreType == null) {
				final String message = MESSAGES
						.getFormattedMessage(
								"exception.config.tracker.tracking.store.not.found",
								TrackerTrackingStoreDataSourceType);
				LOG.error("LCManager.performLCConfiguration(...)", message);
				throw new AutopassJException(
						5814,
						message);

			} else {

				final Class[] ILCTrackingStore = TrackerTrackingStoreType
						.getInterfaces();
				Class ILCInterface = null;
				// Finding whether LC Store supports the
				// TrackingStore interface or not.
				for (Class lcInterface : ILCTrackingStore) {
					if (lcInterface.getSimpleName().equals("TrackingStore")) {
						ILCInterface = lcInterface;
					}
				}

				if (ILCInterface == null) {
					final String message = MESSAGES
							.getFormattedMessage(
									"exception.config.tracker.tracking.store.interface.not.implemented",
									TrackerTrackingStoreDataSourceType);
					LOG.error("VUDManager.performVUDConfiguration(...)",
							message);
					throw new AutopassJException(
							5814,
							message);
				}

				try {
					lcTrackingStore = (TrackingStore) Class.forName(
							TrackerTrackingStoreType.getName()).newInstance();
				} catch (final Exception ex) {
					final String message = MESSAGES
							.getFormattedMessage(
									"exception.config.tracker.tracking.store.instance.creation.error",
									ex.getMessage(),
									TrackerTrackingStoreDataSourceType);
					LOG.error("VUDManager.performVUDConfiguration(...)",
							message);
					throw new AutopassJException(
							5814,
							message);

				}

				this.m_autopassJConfigData.setValue(
						"autopassj.tracker.tracking.store", "true");
			}
		} else {
			// No tracker tracking store information was present
			this.m_autopassJConfigData.setValue(
					"autopassj.tracker.tracking.store", "false");
		}
	}

	public Proxy getProxy() {
		return m_proxy;
	}

	/**
	 * A heart beat manager that already exists gets the new proxy at once; otherwise the proxy is
	 * used when one is created.
	 */
	public void setProxy(Proxy argProxy) {
		this.m_proxy = argProxy;
		if (m_heartBeatManager != null) {
			m_heartBeatManager.setProxy(m_proxy);
		}
	}

	/**
	 * A copy group's XML configuration manager is shared when present; otherwise a new one is
	 * built when missing or on overwrite.
	 */
	private void performXMLProductConfiguration(
			Properties argAutopassJProperties,
			ConfigurationBean argConfigurationBean) throws AutopassJException {
		if ((m_autopassCopyGroup != null)
				&& (getConfiguration(m_autopassCopyGroup) != null)
				&& (getConfiguration(m_autopassCopyGroup)
						.getXMLProductConfigurationManager() != null)) {
			argConfigurationBean
					.setXMLProductConfigurationManager(getConfiguration(
							m_autopassCopyGroup)
							.getXMLProductConfigurationManager());
		} else {

			boolean overWrite = false;
			if ((m_autopassJConfigData
					.getValue("autopassj.overwrite.group")) != null) {
				overWrite = Boolean.valueOf(m_autopassJConfigData
						.getValue("autopassj.overwrite.group"));
			}

			if ((argConfigurationBean.getXMLProductConfigurationManager() == null)
					|| overWrite) {
				XMLProductConfiguration xmlProductConfigurationStore = computeXMLProductConfigurationStore(argAutopassJProperties);
				XMLProductConfigurationManager xmlProductConfigurationManager = new XMLProductConfigurationManager(
						xmlProductConfigurationStore, m_autopassGroup);
				argConfigurationBean
						.setXMLProductConfigurationManager(xmlProductConfigurationManager);
			}
		}

	}

	/**
	 * A configured class must declare XMLProductConfiguration itself and have a no-argument
	 * constructor, failing with code 14506; otherwise a file store reads the configured file path.
	 */
	private XMLProductConfiguration computeXMLProductConfigurationStore(
			Properties argAutopassJProperties) throws AutopassJException {

		XMLProductConfiguration xmlProductConfigurationStore = null;
		final String xmlProductConfigDataSourceType = argAutopassJProperties
				.getProperty("autopassj.xml.product.configuration.datasource.type");
		if (xmlProductConfigDataSourceType != null) {
			Class XMLProductConfigurationDataSourceType = null;
			try {
				XMLProductConfigurationDataSourceType = Class
						.forName(xmlProductConfigDataSourceType);
			} catch (final Exception ex) {
				final String message = MESSAGES
						.getFormattedMessage(
								"exception.config.xml.product.configuration.store.access",
								ex.getMessage(),
								xmlProductConfigDataSourceType);
				LOG.error("ConfigurationManager.performXMLProductConfiguration(...)",
						message);
				throw new AutopassJException(
						14506,
						message);

			}
			if (XMLProductConfigurationDataSourceType == null) {
				final String message = MESSAGES
						.getFormattedMessage(
								"exception.config.xml.product.configuration.store.not.found",
								xmlProductConfigDataSourceType);
				LOG.error("ConfigurationManager.performXMLProductConfiguration(...)",
						message);
				throw new AutopassJException(
						14506,
						message);

			} else {
				final Class[] IXMLProductConfiguration = XMLProductConfigurationDataSourceType
						.getInterfaces();
				Class IXMLProductConfigInterface = null;
				// Finding whether the XML product configuration store
				// implements the XMLProductConfiguration interface or not.
				for (Class xmlConfigInterface : IXMLProductConfiguration) {
					if (xmlConfigInterface.getSimpleName().equals(
							"XMLProductConfiguration")) {
						IXMLProductConfigInterface = xmlConfigInterface;
					}
				}
				if (IXMLProductConfigInterface == null) {
					final String message = MESSAGES
							.getFormattedMessage(
									"exception.config.xml.product.configuration.store.interface.not.implemented",
									XMLProductConfigurationDataSourceType);
					LOG.error(
						"ConfigurationManager.performXMLProductConfiguration(...)",
							message);
					throw new AutopassJException(
							14506,
							message);
				}
				try {
					xmlProductConfigurationStore = (XMLProductConfiguration) Class
							.forName(
									XMLProductConfigurationDataSourceType
											.getName()).newInstance();
				} catch (final Exception ex) {
					final String message = MESSAGES
							.getFormattedMessage(
									"exception.config.xml.product.configuration.store.instance.creation.error",
									ex.getMessage(),
									XMLProductConfigurationDataSourceType);
					LOG.error(
						"ConfigurationManager.performXMLProductConfiguration(...)",
							message);
					throw new AutopassJException(
							14506,
							message);
				}
				this.m_autopassJConfigData
						.setValue(
								"autopassj.xml.product.configuration.store",
								"true");
			}
		} else {
			final String xmlProductConfigurationFileName = argAutopassJProperties
					.getProperty("autopassj.xml.product.configuration.file.path");
			// Without a file path the default file name is placed in the data directory, so a data
			// dir of "/opt/ap" gives "/opt/ap" plus the separator plus the default name.
			if (xmlProductConfigurationFileName == null) {
				final String defaultXMLProductConfigurationFileName = getDataDir()
						+ File.separatorChar
						+ DefaultValues
								.getDefaultXMLProductConfigurationFileName();
				xmlProductConfigurationStore = new XMLFileProductConfiguration(
						defaultXMLProductConfigurationFileName);

			} else {
				xmlProductConfigurationStore = new XMLFileProductConfiguration(
						xmlProductConfigurationFileName);

			}
			this.m_autopassJConfigData
					.setValue(
							"autopassj.xml.product.configuration.store",
							"false");
		}
		return xmlProductConfigurationStore;

	}

	/**
	 * A copy group's usage persistence is shared when present; otherwise a handler is set up when
	 * none exists or on overwrite.
	 */
	private void performUsagePersistenceConfiguration(
			Properties argAutopassJProperties,
			ConfigurationBean argConfigurationBean) throws AutopassJException {
		if ((m_autopassCopyGroup != null)
				&& (getConfiguration(m_autopassCopyGroup) != null)
				&& (getConfiguration(m_autopassCopyGroup)
						.getAutopassUsagePersistence() != null)) {

			argConfigurationBean
					.setAutopassUsagePersistence(getConfiguration(
							m_autopassCopyGroup).getAutopassUsagePersistence());
		} else {

			boolean overWrite = false;
			if ((m_autopassJConfigData
					.getValue("autopassj.overwrite.group")) != null) {
				overWrite = Boolean.valueOf(m_autopassJConfigData
						.getValue("autopassj.overwrite.group"));
			}

			if ((argConfigurationBean.getAutopassUsagePersistence() == null)
					|| overWrite) {

				String autopassUsagePersistenceDataSourceTypeName = "";
				final String autopassUsagePersistenceDataSourceType = argAutopassJProperties
						.getProperty("autopassj.usage.persistence.datasource.type");
				// A class named in the properties is validated strictly and throws on lookup
				// failure; the XML manager's external implementation, or the local service
				// fallback, only logs lookup failures.
				if (autopassUsagePersistenceDataSourceType != null
						&& !autopassUsagePersistenceDataSourceType.isEmpty()) {
					autopassUsagePersistenceDataSourceTypeName = getAutopassUsagePersistenceDataSourceTypeName(
							autopassUsagePersistenceDataSourceType, true);
				} else {
					final XMLProductConfigurationManager anXMLProductConfigurationManager = argConfigurationBean
							.getXMLProductConfigurationManager();
					String externalUsageImpl = anXMLProductConfigurationManager
							.getExternalUsageImpl();
					if (StringUtils.isNullOrWhitespace(externalUsageImpl)) {
						externalUsageImpl = "com.hp.autopassj.core.usage.localdb.AutopassUsagePersistenceLocalService";
						localDB = true;
					}
					autopassUsagePersistenceDataSourceTypeName = getAutopassUsagePersistenceDataSourceTypeName(
							externalUsageImpl, false);
				}
				// An empty name after either path means no usable class was found, which becomes
				// AutopassJException 13008.
				if (autopassUsagePersistenceDataSourceTypeName == null
						|| autopassUsagePersistenceDataSourceTypeName
								.isEmpty()) {
					throw new AutopassJException(
							13008,
							MESSAGES.getMessage("exception.usagetracking.binary.not.found"));
				}

				// The synchronisation listener is registered before the handler is configured, so
				// the handler gets it before it runs.
				final SychronizePersistenceListener synchListener = computeUsageSynchronizationEventListener(
						argAutopassJProperties, argConfigurationBean);

				final UsagePersistanceHandler usagePerisistenceHandler = new UsagePersistanceHandler(
						autopassUsagePersistenceDataSourceTypeName,
						m_autopassGroup, argAutopassJProperties);
				usagePerisistenceHandler.setListnerToSynchronize(synchListener);
				usagePerisistenceHandler.setLocalDB(localDB);
				usagePerisistenceHandler.performUsageRelatedConfiguration();

				final UsageStoreManager usageStoreManager = new UsageStoreManager(
						usagePerisistenceHandler);
				// Relies on the event accessor created just before this step in
				// performAutopassUsageRelatedConfiguration.
				eventAccessor.setUsageStoreManager(usageStoreManager);
			}
		}
	}

	/**
	 * Returns the class name if the class can be loaded and declares
	 * AutoPassUsagePersistanceServiceStore itself; a lookup failure returns an empty string unless
	 * throwException is set, while a missing interface always throws 14521.
	 */
	private String getAutopassUsagePersistenceDataSourceTypeName(
			String autopassUsagePersistenceDataSourceType,
			boolean throwException) throws AutopassJException {
		String autopassUsagePersistenceDataSourceTypeName = "";
		if (autopassUsagePersistenceDataSourceType != null) {
			Class AutopassUsagePersistenceDataSourceType = null;
			try {
				AutopassUsagePersistenceDataSourceType = Class
						.forName(autopassUsagePersistenceDataSourceType);
			} catch (final Exception ex) {
				String message = MESSAGES
						.getFormattedMessage(
								"exception.config.autopass.usage.persistence.store.access",
								ex.getMessage(),
								autopassUsagePersistenceDataSourceType);
				// For the local database fallback a missing class is logged only at info level.
				if (localDB)
					LOG.info(
							"ConfigurationManager.getAutopassUsagePersistenceDataSourceTypeName(...)",
							message);
				else
					LOG.error(
							"ConfigurationManager.getAutopassUsagePersistenceDataSourceTypeName(...)",
							message);
				if (throwException)
					throw new AutopassJException(
							14521,
							message);
			}
			if (AutopassUsagePersistenceDataSourceType == null) {
				String message = MESSAGES
						.getFormattedMessage(
								"exception.config.autopass.usage.persistence.store.not.found",
								autopassUsagePersistenceDataSourceType);
				if (localDB)
					LOG.info(
							"ConfigurationManager.getAutopassUsagePersistenceDataSourceTypeName(...)",
							message);
				else
					LOG.error(
							"ConfigurationManager.getAutopassUsagePersistenceDataSourceTypeName(...)",
							message);
				if (throwException)
					throw new AutopassJException(
							14521,
							message);
			} else {
				final Class[] AutopassUsagePeristencesDataSourceInterfaces = AutopassUsagePersistenceDataSourceType
						.getInterfaces();
				Class AutopassUsagePersistenceInterface = null;
				// Finding whether the usage persistence class implements the
				// AutoPassUsagePersistanceServiceStore interface or not.
				for (Class autopassUsagePersistenceInterface : AutopassUsagePeristencesDataSourceInterfaces) {
					if (autopassUsagePersistenceInterface.getSimpleName()
							.equals("AutoPassUsagePersistanceServiceStore")) {
						AutopassUsagePersistenceInterface = autopassUsagePersistenceInterface;
					}
				}
				if (AutopassUsagePersistenceInterface == null) {
					String message = MESSAGES
							.getFormattedMessage(
									"exception.config.autopass.usage.persistence.interface.not.implemented",
									autopassUsagePersistenceDataSourceType);
					if (localDB)
						LOG.info(
								"ConfigurationManager.getAutopassUsagePersistenceDataSourceTypeName(...)",
								message);
					else
						LOG.error(
								"ConfigurationManager.getAutopassUsagePersistenceDataSourceTypeName(...)",
								message);
					throw new AutopassJException(
							14521,
							message);
				}
				autopassUsagePersistenceDataSourceTypeName = AutopassUsagePersistenceDataSourceType
						.getName();
			}
		}
		return autopassUsagePersistenceDataSourceTypeName;
	}

	/**
	 * A copy group's scheduler is shared when present; otherwise the SaaS scheduler is started
	 * when the bean has none or overwrite is set.
	 */
	private void configureScheduler(Properties argAutopassJProperties,
			ConfigurationBean argConfigurationBean,
			ProductDefinitionCache productDefinitionCache)
			throws AutopassJException {
		if ((m_autopassCopyGroup != null)
				&& (getConfiguration(m_autopassCopyGroup) != null)
				&& (getConfiguration(m_autopassCopyGroup).getAutoPassScheduler() != null)) {
			argConfigurationBean.setAutoPassScheduler(getConfiguration(
					m_autopassCopyGroup).getAutoPassScheduler());
		} else {
			boolean overWrite = false;
			if ((m_autopassJConfigData
					.getValue("autopassj.overwrite.group")) != null) {
				overWrite = Boolean.valueOf(m_autopassJConfigData
						.getValue("autopassj.overwrite.group"));
			}
			if ((argConfigurationBean.getAutoPassScheduler() == null)
					|| overWrite) {
				startSaasScheduler(argAutopassJProperties,
						argConfigurationBean, productDefinitionCache);
			}
		}
	}

	/**
	 * configure the SaaS connector specific scheduler
	 * 
	 * @param argAutopassJProperties
	 * @param argConfigurationBean
	 * @param productDefinitionCache
	 * @throws AutopassJException
	 */
	private void startSaasScheduler(Properties argAutopassJProperties,
			ConfigurationBean argConfigurationBean,
			ProductDefinitionCache productDefinitionCache)
			throws AutopassJException {
		// The scheduler class is optional: if it cannot be loaded nothing is configured and no
		// error is raised.
		String autopassSaasConnectorFileWatcher = "com.hp.autopass.scheduler.ConfigurationFileWatcherScheduler";
		Class autopassSaasSchedulerType = null;

		try {
			autopassSaasSchedulerType = Class
					.forName(autopassSaasConnectorFileWatcher);

		} catch (final Exception ex) {
			// the scheduler is optional
		}

		if (autopassSaasSchedulerType != null) {

			Class[] autopassSaasSchedulerInterfaces = autopassSaasSchedulerType
					.getInterfaces();
			Class autopassSaasSchedulerInterface = null;
			// checking the interface of AUTOPASS scheduler
			for (Class autopassUsagePersistenceLocalInterface : autopassSaasSchedulerInterfaces) {
				if (autopassUsagePersistenceLocalInterface.getSimpleName()
						.equals("AutoPassScheduler")) {

					autopassSaasSchedulerInterface = autopassUsagePersistenceLocalInterface;
				}
			}
			// A loaded class that does not declare AutoPassScheduler itself is logged as an error
			// and then skipped.
			if (autopassSaasSchedulerInterface == null) {
				final String message = MESSAGES
						.getFormattedMessage(
								"exception.saas.sch.class.no.impl",
								"com.hp.autopass.scheduler.ConfigurationFileWatcherScheduler");
				LOG.error("ConfigurationManager.startSaasScheduler",
						message);
			}

			if (autopassSaasSchedulerInterface != null) {
				// the scheduler implements AutoPassScheduler, so configure
				// the SaaS connector
				final SychronizePersistenceListener synchListener = configureUsageSynchronizeEventListner(
						argAutopassJProperties, argConfigurationBean);
				final SchedulerPersistenceHandler schedulerPersistenceHandler = new SchedulerPersistenceHandler(
						autopassSaasSchedulerType.getName(), m_autopassGroup,
						argAutopassJProperties);
				schedulerPersistenceHandler
						.setListnerToSynchronize(synchListener);
				schedulerPersistenceHandler
						.performSchedulerRelatedConfiguration();
			}
		}

	}

	/**
	 * This method registers a Synchronize Persistence Listener for all events
	 * and for feature capacity changes with the event manager of the pdf.
	 * 
	 * @param argAutopassJProperties
	 * @param argConfigurationBean
	 * @return the registered listener
	 * @throws AutopassJException
	 */
	private SychronizePersistenceListener configureUsageSynchronizeEventListner(
			Properties argAutopassJProperties,
			ConfigurationBean argConfigurationBean) throws AutopassJException {

		SychronizePersistenceListener intermediateSchedulerPersistenceListener = null;

		EventListenerRegistrar autopassEventListenerRegistrar = null;
		final List<String> eventList = new ArrayList<String>();
		eventList.add("ALL");
		final Set<EventType> eventTypeList = getEventTypeSet(eventList);
		final List<EventType> interestedRegistrationEvents = new ArrayList<EventType>();
		final ArrayList<EventType> interestedEventTypeSet = new ArrayList<EventType>();
		// The loop only drops FEATURE_CAPACITY_CHANGED, which getEventTypeSet has already removed
		// for "ALL".
		for (EventType eventType : eventTypeList) {
			if ((!interestedEventTypeSet.contains(eventType))
					&& ((!eventType.name().equals(
							EventType.FEATURE_CAPACITY_CHANGED.name())))) {
				interestedRegistrationEvents.add(eventType);
			}
		}
		interestedEventTypeSet.addAll(interestedRegistrationEvents);
		intermediateSchedulerPersistenceListener = new SychronizePersistenceListener();
		autopassEventListenerRegistrar = argConfigurationBean
				.getAutopassEventManager(argAutopassJProperties
						.getProperty("autopassj.pd.file.path"));
		try {
			autopassEventListenerRegistrar.registerEventListeners(
					intermediateSchedulerPersistenceListener,
					interestedEventTypeSet);
		} catch (final AutopassJException argException) {

			final String message = MESSAGES
					.getFormattedMessage(
							"exception.config.autopass.usage.event.type.store.instance.creation.error",
							argException.getMessage(),
							autopassEventListenerRegistrar);
			throw new AutopassJException(
					14523,
					message);

		}
		final ProductDefinitionCacheFactory productDefinitionCacheFactory = ProductDefinitionCacheFactory
				.getInstance();
		// The cache is found by the pd path in the config data here, while the event manager above
		// was found by the path in the argument properties.
		final ProductDefinitionCache productDefinitionCache = productDefinitionCacheFactory
				.getProductDefinitionCache(m_autopassJConfigData
						.getValue("autopassj.pd.file.path"));
		ArrayList<Feature> features = new ArrayList<Feature>();
		features.addAll(productDefinitionCache.getExplicitFeatures());
		features.addAll(productDefinitionCache.getImplicitFeatures());
		if (features != null && features.size() > 0) {

			ArrayList<FeatureCapacityEventParameter> featureList = new ArrayList<FeatureCapacityEventParameter>();
			for (Feature feature : features) {
				// Every explicit and implicit feature gets a percent change of 100, and the same
				// parameters are stored on the bean and registered.
				int defaultPerChange = 100;
				FeatureCapacityEventParameter featureCapChanged = new FeatureCapacityEventParameter();
				featureCapChanged.setFeatureId(feature.getFeatureID());
				featureCapChanged.setFeatureVersion(feature.getFeatureVersion());
				featureCapChanged.setPercentChange(defaultPerChange);
				featureList.add(featureCapChanged);
			}

			argConfigurationBean
					.setFeatureCapacityEventParametersLst(ConfigurationManager
							.getFeatureCapacityEventParameters(featureList));
			autopassEventListenerRegistrar
					.registerFeatureCapacityChangeEventListener(
							intermediateSchedulerPersistenceListener,
							getFeatureCapacityEventParameters(featureList));
		}

		return intermediateSchedulerPersistenceListener;
	}

	/**
	 * Returns null for a null list; "ALL" adds every event type except FEATURE_CAPACITY_CHANGED,
	 * blank names are skipped and an unknown name throws IllegalArgumentException.
	 */
	public static Set<EventType> getEventTypeSet(List<String> argEventTypeStrList) {
		Set<EventType> eventTypeSet = null;
		if (argEventTypeStrList != null) {
			eventTypeSet = new HashSet<EventType>(argEventTypeStrList.size());
			for (String eventTypeStr : argEventTypeStrList) {
				if (eventTypeStr.equals("ALL")) {
					final EventType[] eventTypes = EventType.values();
					eventTypeSet.addAll(Arrays.asList(eventTypes));
					eventTypeSet
							.remove(EventType.FEATURE_CAPACITY_CHANGED);
					continue;
				} else {
					try {
						// For ["LOCK_DETECTED", ""] the result holds only LOCK_DETECTED, because
						// the empty string is skipped.
						if (eventTypeStr != null && !eventTypeStr.isEmpty()) {
							final EventType anEventType = EventType
									.valueOf(eventTypeStr);
							eventTypeSet.add(anEventType);
						}
					} catch (IllegalArgumentException ex) {
						final StringBuilder sb = new StringBuilder();
						sb.append("Bad EventType string, \"");
						sb.append(eventTypeStr);
						sb.append("\", specified!");
						throw new IllegalArgumentException(sb.toString());
					}
				}
			}
		}
		return eventTypeSet;
	}

	/**
	 * Converts each parameter; one that fails validation is logged at info level and left out, so
	 * the result can be shorter than the input.
	 */
	public static List<FeatureCapacityEventParameters> getFeatureCapacityEventParameters(
			List<FeatureCapacityEventParameter> argFeatureCapacityEventParameter) {

		List<FeatureCapacityEventParameters> featureCapacityEventParametersList = null;
		if (argFeatureCapacityEventParameter != null) {

			featureCapacityEventParametersList = new ArrayList<FeatureCapacityEventParameters>(
					argFeatureCapacityEventParameter.size());

			for (FeatureCapacityEventParameter list : argFeatureCapacityEventParameter) {

				FeatureCapacityEventParameters featureCapacityEventParameters;

				try {
					featureCapacityEventParameters = new FeatureCapacityEventParameters(
							list.getFeatureId(), list.getFeatureVersion(),
							list.getPercentChange());
					featureCapacityEventParametersList
							.add(featureCapacityEventParameters);

				} catch (final AutopassJException argException) {
					final String message = MESSAGES
							.getFormattedMessage(
									"exception.config.autopass.usage.feature.capacity.event.parameters",
									argException.getMessage());
					LOG.info(
							"ConfigurationManager.getFeatureCapacityEventParameters",
							message);

				}
			}

		}
		return featureCapacityEventParametersList;
	}

	/**
	 * The list follows the set's iteration order, which a HashSet does not fix.
	 */
	public static List<EventType> eventListDetails(Set<EventType> eventTypeSet) {
		final List<EventType> eventTypeList = new ArrayList<EventType>();

		for (EventType event : eventTypeSet) {
			eventTypeList.add(event);
		}
		return eventTypeList;
	}

	private SychronizePersistenceListener getSynchronizationEventListener(
			Properties argAutopassJProperties) throws AutopassJException {

		return new SychronizePersistenceListener();

	}

	/**
	 * Registers a usage synchronization listener for the event types and
	 * feature capacity parameters of the XML product configuration with the
	 * event manager of the pdf.
	 * 
	 * @param argAutopassJProperties
	 * @param argConfigurationBean
	 * @return the registered listener, or null
	 * @throws AutopassJException
	 */

	private SychronizePersistenceListener computeUsageSynchronizationEventListener(
			Properties argAutopassJProperties,
			ConfigurationBean argConfigurationBean) throws AutopassJException {
		SychronizePersistenceListener usageSynchListener = null;
		EventListenerRegistrar autopassEventListenerRegistrar = null;
		List<FeatureCapacityEventParameters> featureCapacityEventParametersList = new ArrayList<FeatureCapacityEventParameters>();
		final XMLProductConfigurationManager anXMLProductConfigurationManager = argConfigurationBean
				.getXMLProductConfigurationManager();
		if (anXMLProductConfigurationManager != null) {
			final Events eventList = anXMLProductConfigurationManager
					.getEventList();
			autopassEventListenerRegistrar = argConfigurationBean
					.getAutopassEventManager(argAutopassJProperties
							.getProperty("autopassj.pd.file.path"));
			// use the feature capacity parameters of the product
			// configuration, if any
			if(	anXMLProductConfigurationManager.getFeatureCapacityEventParameterList()!=null && 
				anXMLProductConfigurationManager.getFeatureCapacityEventParameterList().getFeatureCapacityEventParameter()!=null &&
				anXMLProductConfigurationManager.getFeatureCapacityEventParameterList().getFeatureCapacityEventParameter().size()>0) {
				// Capacity parameters come only from the XML configuration; without them the
				// capacity registration below receives an empty list.
				featureCapacityEventParametersList = getFeatureCapacityEventParameters(anXMLProductConfigurationManager
						.getFeatureCapacityEventParameterList()
						.getFeatureCapacityEventParameter());
			}
			// collect the event types configured in the product
			// configuration
			final List<String> events = new ArrayList<String>();
			if (eventList != null) {
				for (String event : eventList.getEvent()) {
					events.add(event);
				}
				// register the listener for these event types
				final Set<EventType> eventType = getEventTypeSet(events);
				usageSynchListener = getSynchronizationEventListener(argAutopassJProperties);
				try {
					autopassEventListenerRegistrar.registerEventListeners(
							usageSynchListener, eventListDetails(eventType));
				} catch (final AutopassJException argException) {

					final String message = MESSAGES
							.getFormattedMessage(
									"exception.config.autopass.usage.event.type.store.instance.creation.error",
									argException.getMessage(),
									autopassEventListenerRegistrar);
					throw new AutopassJException(
							14525,
							message);

				}
			}
			// register the listener for feature capacity changes
			autopassEventListenerRegistrar
					.registerFeatureCapacityChangeEventListener(
							usageSynchListener,
							featureCapacityEventParametersList);
		}

		return usageSynchListener;
	}

	/**
	 * This method returns a usage persistence listener for the usage
	 * persistence store.
	 * 
	 * 
	 * @throws AutopassJException
	 */

	private AutopassEventListener computeEventTypeListStore(
			Properties argAutopassJProperties) throws AutopassJException {

		// Wraps the usage persistence store field in a new UsagePersistenceListener on each call.
		return new UsagePersistenceListener(
				autopassUsagePersistenceStore);
	}

	/*
	 * This method will update the ProductDefinitionStore
	 */
	public void createProductDefinitionStore() {
		// Fetches the store again only after setAutoPassExitProperties has marked AutopassJ as not
		// configured.
		if (!isAutoPassJConfigured()) {
			s_productDefinitionStore = ProductDefinitionStore.getInstance();
		}

	}

	/*
	 * This method set the clientId to be used
	 */
	public void setClientId(String argClientId) {
		// Needs the client properties from configureClientProperties.
		s_ClientProperties.setArgClientId(argClientId);
	}

	/*
	 * This method get the clientId to be used
	 */
	public String getClientId() {
		return s_ClientProperties.getArgClientId();
	}

	public void setClientServerTimeDifference(long argClientServerTimeDifference) {
		s_ClientProperties
				.setClientServerTimeDifference(argClientServerTimeDifference);
	}

	public long getClientServerTimeDifference() {
		return s_ClientProperties.getClientServerTimeDifference();
	}

	public boolean isAutoPassJConfigured() {
		return s_isAutoPassJConfigured;
	}

	public boolean setAutoPassJConfigured(boolean argConfigured) {
		s_isAutoPassJConfigured = argConfigured;
		return s_isAutoPassJConfigured;
	}

	private void performConnectorRelatedConfiguration(
			Properties argAutopassJProperties,
			ConfigurationBean argConfigurationBean, String argPdfPath)
			throws AutopassJException {
		// A failed connector instantiation in the static initializer is rethrown here, stopping
		// configuration of every group.
		if (connectorInstantiationException != null) {
			throw connectorInstantiationException;
		}
		// Double-checked lock: the connector is initialised once with the properties of the first
		// group configured after startup or shutdown.
		if (!isConnectorConfigured) {
			synchronized (ConfigurationManager.class) {
				if (!isConnectorConfigured) {
					connectorCoreClient.init(argAutopassJProperties);
					isConnectorConfigured = true;
				}
			}
		}
		LOG.info("performConnectorRelatedConfiguration",
				"Inside performConnectorRelatedConfiguration...");
		final AutopassEventManager eventManager = argConfigurationBean
				.getAutopassEventManager(argPdfPath);
		// Registers the connector for product and feature detected events before
		// configureAutopassJ queues the product detected event.
		eventManager
				.registerEventListeners(
						getConnectorCoreClient(),
						ConfigurationManager.connectorListeningProductFeatureDetectedEventList);
	}

	private void performConnectorListeningEventListConfiguration(
			ConfigurationBean argConfigurationBean, String argPdfPath)
			throws AutopassJException {

		final AutopassEventManager eventManager = argConfigurationBean
				.getAutopassEventManager(argPdfPath);
		// The rest of the connector's events are registered on the same event manager after all
		// stores and managers are built.
		eventManager
				.registerEventListeners(
						getConnectorCoreClient(),
						ConfigurationManager.connectorListeningEventList);
	}

	/**
	 * On failure the error is logged and kept as an AutopassJException with code 13009 instead of
	 * being thrown, so class loading still succeeds.
	 */
	public static void initConnectorCoreClient() {
		try {
			connectorCoreClient = (AutopassJCoreExternal) Class.forName(
					DefaultValues.getDefaultConnectorCoreClient())
					.newInstance();
		} catch (final Exception ex) {
			final ErrorDetails ed = new ErrorDetails();
			ed.setErrorCode(13009);
			ed.setExceptionSource(CLASS);
			final String formattedErrorMessage = MESSAGES
					.getFormattedMessage(
							"exception.config.connector.core.client.instantiation.error",
							DefaultValues.getDefaultConnectorCoreClient(), ex
									.toString());
			LOG.error(CLASS, formattedErrorMessage);
			ed.setErrorMessage(formattedErrorMessage);
			connectorInstantiationException = new AutopassJException(ed);
		}
	}

	/**
	 * The connector class must also implement AutopassEventListener and AutopassJCoreConnector, or
	 * these casts throw ClassCastException.
	 */
	private static AutopassEventListener getConnectorCoreClient() {
		return (AutopassEventListener) connectorCoreClient;
	}

	public static AutopassJCoreConnector getConnector() {
		return (AutopassJCoreConnector) connectorCoreClient;
	}

	public static AutopassJCoreExternal getConnectorExternal() {
		return connectorCoreClient;
	}

	/**
	 * Queues the event only when the manager listens to PRODUCT_DETECTED; any exception is printed
	 * and swallowed, so configuration continues.
	 */
	public void generateProductDetectedEvent(
			ConfigurationBean argConfigurationBean, String argPdfPath) {
		try {
			AutopassEventManager anAutopassEventManager = argConfigurationBean
					.getAutopassEventManager(argPdfPath);
			if (anAutopassEventManager != null
					&& anAutopassEventManager
							.isListeningTo(EventType.PRODUCT_DETECTED)) {
				ProductDefinition productDefinition = s_productDefinitionStore
						.getProductDefinition(argPdfPath);
				ProductEvent aProductEvent = new ProductEvent(
						EventType.PRODUCT_DETECTED, m_autopassGroup,
						productDefinition.getProductCode(),
						productDefinition.getProductVersion(),
						productDefinition.getProductDescription(),
						productDefinition);
				anAutopassEventManager.queueEvent(aProductEvent);
			}
		} catch (Exception argException) {
			argException.printStackTrace();
		}
	}

	/**
	 * Unlike the product detected event, failures here are not caught and reach the caller.
	 */
	public void generateAutopassInstanceInitEvent(AutopassJ argAutopassJ,
			ConfigurationBean argConfigurationBean, String argPdfPath) {
		AutopassEventManager anAutopassEventManager = argConfigurationBean
				.getAutopassEventManager(argPdfPath);
		if (anAutopassEventManager != null
				&& anAutopassEventManager
						.isListeningTo(EventType.AUTOPASS_INST_INIT)) {
			ProductDefinition productDefinition = s_productDefinitionStore
					.getProductDefinition(argPdfPath);
			LifeCycleEvent aLifeCycleEvent = new LifeCycleEvent(
					EventType.AUTOPASS_INST_INIT, m_autopassGroup,
					productDefinition.getProductCode(),
					productDefinition.getProductVersion(),
					productDefinition.getProductDescription(), argAutopassJ);
			anAutopassEventManager.queueEvent(aLifeCycleEvent);
		}
	}

	public void generateAutopassInstanceExitEvent(AutopassJ argAutopassJ,
			ConfigurationBean argConfigurationBean, String argPdfPath) {
		AutopassEventManager anAutopassEventManager = argConfigurationBean
				.getAutopassEventManager(argPdfPath);
		if (anAutopassEventManager != null
				&& anAutopassEventManager
						.isListeningTo(EventType.AUTOPASS_INST_EXIT)) {
			ProductDefinition productDefinition = s_productDefinitionStore
					.getProductDefinition(argPdfPath);
			LifeCycleEvent aLifeCycleEvent = new LifeCycleEvent(
					EventType.AUTOPASS_INST_EXIT, m_autopassGroup,
					productDefinition.getProductCode(),
					productDefinition.getProductVersion(),
					productDefinition.getProductDescription(), argAutopassJ);
			anAutopassEventManager.queueEvent(aLifeCycleEvent);
		}
	}

	/**
	 * Queues an AUTOPASS_EXIT event for each pdf event manager of the bean that listens to it,
	 * with no AutopassJ instance attached.
	 */
	public void generateAutopassExitEvent(
			ConfigurationBean argConfigurationBean, String autopassGroup) {
		Map<String, AutopassEventManager> pdfEventManagerMap = argConfigurationBean
				.getPdfEventManagerMap();
		if (pdfEventManagerMap != null) {
			for (Map.Entry<String, AutopassEventManager> entry : pdfEventManagerMap
					.entrySet()) {
				String productDefinitionContext = entry.getKey();
				AutopassEventManager autopassEventManager = entry.getValue();
				if (autopassEventManager.isListeningTo(EventType.AUTOPASS_EXIT)) {
					// Looks the definition up through ProductDefinitionStore.getInstance() rather
					// than the static field.
					ProductDefinition productDefinition = ProductDefinitionStore
							.getInstance().getProductDefinition(
									productDefinitionContext);
					String productCode = productDefinition.getProductCode();
					String productVersion = productDefinition
							.getProductVersion();
					String productDescription = productDefinition
							.getProductDescription();
					LifeCycleEvent aLifeCycleEvent = new LifeCycleEvent(
							EventType.AUTOPASS_EXIT, autopassGroup,
							productCode, productVersion, productDescription,
							null);
					autopassEventManager.queueEvent(aLifeCycleEvent);
				}
			}
		}
	}

	/**
	 * The lock event carries both the AutopassJ instance and the detected lock to listeners of
	 * LOCK_DETECTED.
	 */
	public void generateLockDetectedEvent(AutopassJ argAutopassJ,
			ConfigurationBean argConfigurationBean, String argPdfPath,
			Lock argLock) {
		AutopassEventManager anAutopassEventManager = argConfigurationBean
				.getAutopassEventManager(argPdfPath);
		if (anAutopassEventManager != null
				&& anAutopassEventManager
						.isListeningTo(EventType.LOCK_DETECTED)) {
			ProductDefinition productDefinition = s_productDefinitionStore
					.getProductDefinition(argPdfPath);
			LockEvent aLockEvent = new LockEvent(EventType.LOCK_DETECTED,
					m_autopassGroup, productDefinition.getProductCode(),
					productDefinition.getProductVersion(),
					productDefinition.getProductDescription(), argAutopassJ,
					argLock);
			anAutopassEventManager.queueEvent(aLockEvent);
		}
	}

	// Builds the license file name from the product family, or from the
	// product code when no family is set
	public static String constructLicenseFileName(
			ProductDefinition argProductDefinition) {
		StringBuilder sbDestinationFileName = new StringBuilder();
		String firstName = argProductDefinition.getProductFamily();
		String lastName = argProductDefinition.getProductFamilyVersion();
		if (firstName == null || lastName == null) {
			firstName = argProductDefinition.getProductCode();
			lastName = argProductDefinition.getProductCurrentVersionStr();
		}
		return sbDestinationFileName
				.append(StringUtils.removeSpace(firstName)).append("_")
				.append(lastName).append(".xml").toString();

	}

	/**
	 * To get Global Licenses
	 * 
	 * @return the global license store
	 */

	public LicenseGlobalStore getGlobalLicenses() {
		return s_globalLicenses;
	}
}
