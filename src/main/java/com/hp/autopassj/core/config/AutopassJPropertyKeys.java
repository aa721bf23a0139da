/*
 * Collects, as string constants, the names under which settings are looked up in Java system
 * properties or a properties file, so callers refer to a setting by constant rather than by a
 * literal. The class only holds constants, with no state or methods. Most values are dotted key
 * names grouped by area: data stores, callbacks and schedulers, license server discovery and
 * switching, auto renew, blacklist, commuter and subscription stores, usage persistence,
 * cryptography and the usage hub connector. A few constants hold something else: a URL path, a
 * literal value, or a fully qualified class name.
 */
package com.hp.autopassj.core.config;

/**
 * This class consists of all the valid property keys to be supplied via the Java System
 * properties or via the properties file.
 * 
 */
@SuppressWarnings("javadoc")
public final class AutopassJPropertyKeys {

  /**
   * The string value, not the constant name, is what must appear in a properties file or system
   * property. Renaming a value stops existing configuration from matching, while renaming only the
   * constant does not.
   */
  public static final String DATA_DIR = "autopassj.data.dir";
  public static final String LIC_FILE = "autopassj.license.file";
  public static final String USER_CONTEXT = "autopassj.user.context";
  public static final String CLUSTER_IP = "autopassj.cluster.ip";
  public static final String COMMUTER_LIC_FILE ="autopassj.commuter.license.file";
  /**
   * Its value uses a different prefix from the keys around it, so it has to be written exactly as
   * given here.
   */
  public static final String AUTOPASS_PROPERTY_FILE ="autopass.autopass.properties";
  public static final String CLIENT_TYPE = "autopassj.client.type";
  public static final String PDF_MODE ="autopassj.pd.datasource.type";
  public static final String PDF_PATH ="autopassj.pd.file.path";
  public static final String PDF_CRYPTO_TYPE = "autopassj.pd.crypto.type";
  public static final String LANGUAGE_CODE = "autopassj.language.code";
  public static final String COUNTRY_CODE = "autopassj.country.code";
  public static final String LICENSE_DATA_SOURCE ="autopassj.license.datasource.type";
  public static final String LICENSE_CRYPTO_TYPE = "autopassj.license.crypto.type";
  /**
   * Constant names here are used as they stand; only the quoted key string matters for lookup.
   */
  public static final String CALLLBACK_ENABLE = "autopassj.callback.enable.flag";
  public static final String SECKEY_CALLLBACK_ENABLE = "autopassj.seckey.callback.enable.flag";
  public static final String LICENSE_SERVER_URL ="autopassj.license.server.url";
  public static final String LSS_ENABLE = "autopassj.enable.license.store.scheduler.flag";
  /**
   * Pairs by name with LSS_ENABLE on the line above; the two are separate keys and each is looked
   * up on its own.
   */
  public static final String LSS_DELAY = "autopassj.license.store.scheduler.delay.second";
  public static final String SKS_ENABLE = "autopassj.enable.secret.key.store.scheduler.flag";
  public static final String SKS_DELAY = "autopassj.secret.key.store.scheduler.delay.second";
  public static final String HEARTBEAT_FREQUENCY ="autopassj.license.server.heartbeat.frequency";  
  public static final String LOG_DIR = "autopassj.log.dir";
  public static final String BACKUP_FILE = "autopassj.backup.file";
  public static final String HTTP_PROXY_FILE = "autopassj.http.proxy.file";
  public static final String IS_SERVER_INSTANCE = "autopassj.server.instance";
  public static final String VUD_TRACKING_STORE = "autopassj.vud.tracking.store";
  public static final String DATA_SOURCE_IMPL =  "autopassj.datasource.impl";
  public static final String XML_PRODUCT_CONFIGURATION_STORE = "autopassj.xml.product.configuration.store";
  public static final String USAGE_PERSISTENCE_STORE ="autopassj.usage.persistence.store";
  public static final String CONSUMABLE_TRACKING_STORE = "autopassj.consumable.tracking.store";
  public static final String TRACKER_TRACKING_STORE = "autopassj.tracker.tracking.store";
  public static final String FILE_LOCK_SIZE = "autopassj.file.lock.size";
  /**
   * Has the same string as ALLOW_APSC_GENERATED_KEY further down. Both constants therefore name
   * one property, and a value set under that name answers to either.
   */
  public static final String TRACK_APSC_LICKEY = "autopassj.allow.apsc.license.key";


  // Auto Discovery Of License Server
  public static final String CLIENT_REQUEST_URL = "/autopass/cs/clientrequest";
  public static final String IS_AUTODISCOVERY_ENABLED = "autopassj.license.server.autodiscover";
  /**
   * Keys in this group contain camelCase segments (timeOut, multicastAddress, resendCount).
   * Property lookup matches exact strings, so a file must use the same letter case.
   */
  public static final String TIME_OUT= "autopassj.license.server.discover.timeOut";
  public static final String IPV4_IPADDRESS= "autopassj.license.server.discover.ipv4.multicastAddress";
  public static final String IPV6_IPADDRESS = "autopassj.license.server.discover.ipv6.multicastAddress";
  public static final String SERVER_PORT = "autopassj.license.server.discover.serverport";
  public static final String CLIENT_PORT = "autopassj.license.server.discover.clientport";
  public static final String NO_RESEND = "autopassj.license.server.discover.resendCount";
  
  /**
   * Unlike the keys around it, this name has no scheduler or license segment, only a ui segment.
   */
  public static final String CONFIGURED_LICENSE_SERVERS = "autopassj.ui.server";
  
  // Auto Renew License on License Server
  public static final String AUTO_RENEW = "autopassj.concurrent.license.auto.renew";  // true / false
  public static final String AUTO_RENEW_TIME = "autopassj.concurrent.license.auto.renew.time";
  
  public static final String HEART_BEAT_FLAG = "autopassj.concurrent.license.heartbeat"; // true / false
  
  public final static String CLIENT_SERVER_FLAG = "autopassj.license.server.switching"; //true / false
  /**
   * Holds the literal value "false" rather than a dotted property name, unlike the other constants
   * in this class.
   */
  public static final String LICENSE_SERVER_STATUS = "false"; //true / false
  
  public static final String LICENSE_REMOVAL_AFTER_EXPIRY = "autopassj.license.client.licenseremovalafterexpiry";
  public static final String LICENSE_REMOVAL_AFTER_EXPIRY_FREQUENCY = "autopassj.license.client.licenseremovalafterexpiry.frequency";
  
  /**
   * The trailing comment gives the kind of value expected for this key.
   */
  public static final String LIC_BL_FILE = "autopassj.license.bl.file"; //Blacklisted license file path
  
  public static final String TRACKING_STORE_DATA_SOURCE= "autopassj.tracking.store.datasource.type";
  /**
   * Holds a fully qualified class name, not a key. If that class is moved or renamed, this string
   * must change with it, since nothing ties the two together at compile time.
   */
  public static final String DEFAULT_COMMUTER_STORE = "com.hp.autopassj.core.license.commuter.CommuterTextDataSource";
  public static final String COMMUTER_DATA_SOURCE_IMPL = "autopassj.concurrent.license.commuter.datasource.impl";
  /**
   * Another fully qualified class name rather than a key. It sits next to COMMUTER_SECRET_KEY,
   * whose value is a real property name.
   */
  public static final String DEFAULT_COMMUTER_SECRET_KEY = "com.hp.autopassj.core.registry.LicenseTracking";
  public static final String COMMUTER_SECRET_KEY = "autopassj.concurrent.license.commuter.secret.key.impl";
  public static final String VUD_TRACKING_STORE_DATA_SOURCE = "autopassj.vud.tracking.store.datasource.type";
  public static final String CONSUMABLE_TRACKING_STORE_DATA_SOURCE = "autopassj.con.tracking.store.datasource.type";
  public static final String TRACKER_TRACKING_STORE_DATA_SOURCE = "autopassj.tracker.tracking.store.datasource.type";
  public static final String SECRET_KEY_DAT_SOURCE_IMPL ="autopassj.secret.key.datasource.impl";

  /**
   * This key and CLOUD_PROPERTY share a prefix different from the rest of the file, so they cannot
   * be found by searching for the common prefix.
   */
  public static final String AUTO_DETECT = "com.hp.autopass.auto.detect";
  /**
   * AutopassJ running as cloud or not propery.
   */
  public static final String CLOUD_PROPERTY = "com.hp.autopass.cloud";
  /**
   * Three group-related keys. Each is read separately, and none of their values is fixed here.
   */
  public static final String COPY_GROUP="autopassj.copy.group";
  public static final String GROUP_NAME="autopassj.group";
  public static final String OVER_WRITE_GROUP="autopassj.overwrite.group";
  
	/**
	 * Tab-indented lines like this one still belong to the same class and are ordinary constants.
	 */
	public static final String XML_PRODUCT_CONFIGURATION_DATA_SOURCE = "autopassj.xml.product.configuration.datasource.type";
	public static final String XML_PRODUCT_CONFIGURATION_FILE_PATH = "autopassj.xml.product.configuration.file.path";
	
	public static final String USAGE_PERSISTENCE_DATA_STORE = "autopassj.usage.persistence.datasource.type";
  public static final String USAGE_PERSISTENCE_LOCALDB = "autopassj.usage.persistence.localdb";	
  public static final String SCHEDULER_PERSISTENCE_DATA_STORE = "autopassj.scheduler.persistence.datasource.type";
  public static final String SCHEDULER_PERSISTENCE_LOCALDB = "autopassj.scheduler.persistence.localdb"; 
  
  public static final String SUBSCRIPTION_LIC_FILE = "autopassj.subscription.license.file"; //Subscription license file path
  /**
   * Fully qualified class name, like DEFAULT_COMMUTER_STORE, and subject to the same rule if that
   * class moves.
   */
  public static final String DEFAULT_SUBSCRIPTION_STORE = "com.hp.autopassj.core.license.subscription.SubscriptionTextDataSource";
  public static final String SUBSCRIPTION_DATA_SOURCE_IMPL = "autopassj.subscription.datasource.impl";
  
  /**
   * Duplicate string of TRACK_APSC_LICKEY. Changing one without the other would split them into
   * two properties.
   */
  public static final String ALLOW_APSC_GENERATED_KEY = "autopassj.allow.apsc.license.key";
  // Properties for cryptography enablement
  public static final String ENABLE_CRYPTO_TYPE = "autopassj.enable.crypto.type";  // true / false
  public static final String SYMMETRIC_KEY = "autopassj.symmetric.key";  // symmetric key string
  public static final String PUBIC_CERT_PATH = "autopassj.public.certificate.path";  // file path
  public static final String CRYPTO_PROVIDER_NAME = "autopassj.crypto.provider.name";  // string for provider name
  /**
   * The key string is spelled comman, and lookups must use that spelling even though the constant
   * is named COMMON_NAME.
   */
  public static final String COMMON_NAME = "autopassj.comman.name";  // string  
  public static final String USAGE_HUB_URL = "autopassj.usage.hub.url";
  public static final String USAGE_HUB_USER_NAME = "autopassj.usage.hub.username";
  public static final String USAGE_HUB_PASSWORD = "autopassj.usage.hub.password";
  /**
   * The unit named at the end of this key and the next is part of the key text only; nothing here
   * enforces it.
   */
  public static final String CONNECTOR_SCHEDULER_POST_TO_SERVER_TIME_PERIOD_MINS = "autopassj.connector.scheduler.post.to.server.time.period.mins";
  public static final String CONNECTOR_SCHEDULER_ANALYTICS_FREQUENCY_IN_MINS = "autopassj.connector.scheduler.analytics.frequency.in.mins";
  public static final String CONNECTOR_DATA_DIRECTORY = "autopassj.connector.data.directory";
  public static final String CONNECTOR_USAGE_SWITCH = "autopassj.connector.usage.analytics.switch.flag";
  public static final String CONNECTOR_REQUEST_ORIGIN ="autopassj.connector.request.origin";
  /**
   * Last key in the class; new keys can be added anywhere, since only the string values matter.
   */
  public static final String CONNECTOR_EVENT_QUEUE_SIZE = "autopassj.connector.event.queue.size"; 
  public static final String CONNECTOR_HUB_AUTO_DISCOVER="autopassj.connector.hub.autodiscovery";
}
