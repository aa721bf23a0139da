package com.hp.autopassj.core.config;

import java.util.Locale;

/**
 * Holds the built-in fallback values for configuration settings. Every member is static, and the
 * class is final, so it is meant to be used without an instance.
 */
public final class DefaultValues {

    private static final String DEFAULT_LANGUAGE_CODE = "en";
    private static final String DEFAULT_COUNTRY_CODE = "US";
    private static final String DEFAULT_CLIENT = "client";

    private static final String DEFAULT_LICENSE_SOURCE = "Text";
    /**
     * Fully qualified class name, kept as a string rather than a class reference, for the data
     * source implementation that backs the default "Text" license source.
     */
    public static final String DEFAULT_DATA_SOURCE_IMPL = "com.hp.autopassj.core.license.LicenseTextDataSource";
    private static final String DEFAULT_LICENSE_CRYPTO  = "OvKey4";
    private static final String DEFAULT_PDF_CRYPTO = "ProductDefinition";
    private static final String DEFAULT_SECRETKEY_CRYPTO = "SecretKey";
    private static final String DEFAULT_TRAKCING_STORE_SOURCE = "Registry";
    private static final String DEFAULT_FLOATING_STORE_SOURCE = "Registry";
    private static final String LC_DEFAULT_TRAKCING_STORE_SOURCE = "InMemory";
    private static final String DEFAULT_PDF_MODE= "Text";
    private static final String DEFAULT_SECKEY_SOURCE = "Text";

    private static final long DEFAULT_LSS_DELAY = 10;
    /**
     * Six hours expressed in seconds: 6 * 60 * 60 = 21600.
     */
    private static final long DEFAULT_SKS_DELAY = 6 * 60 * 60;
    /**
     * 500 * 1024 * 1024 = 524288000. This is evaluated in int arithmetic before being widened to
     * long. It fits in an int only while the factor stays below 2048 MB, so a larger value needs a
     * long literal to avoid overflow.
     */
    private static final long DEFAULT_FILE_LOCK_SIZE = 500*1024*1024;
    private static final int DEFAULT_AUTO_RENEWAL_TIME = 50;
    /**
     * Upper bound that pairs with DEFAULT_AUTO_RENEWAL_TIME. Keep the default at or below this
     * value.
     */
    private static final int DEFAULT_MAX_AUTO_RENEWAL_TIME = 90;
    private static final String DEFAULT_VERSION = "9.0";
    private static final String DEFAULT_LICENSE_SERVER_URL = "http://license-server.example/license.asp";

    /**
     * Built from the language and country codes above, so it represents en_US. The same shared
     * Locale instance is returned by getAutopassJDefaultLocale.
     */
    public static final Locale DEFAULT_AUTOPASSJ_LOCALE = new Locale(DEFAULT_LANGUAGE_CODE, DEFAULT_COUNTRY_CODE);

    private static final String DEFAULT_COMMUTER_LICENSE_FILE_NAME = "CommuterLicFile.xml";
    private static final String DEFAULT_AUTOPASS_PROPERTY_FILE_NAME = "autopass.properties";
    /**
     * Group id that ProductConfiguration assigns in its constructor when no group is given.
     */
    public static final String DEFAULT_GROUP = "AUTOPASS_DEFAULT_GROUP";
    private static final String DEFAULT_XML_PRODUCT_CONFIGURATION_FILE_NAME = "ProductConfigurations.xml";
    /**
     * One day in minutes: 60 * 24 = 1440.
     */
    private static final long DEFAULT_LICENSE_PRE_EXPIRY_NOTIFICATION_MIN = 60 * 24;
    private static final long DEFAULT_LICENSE_POST_EXPIRY_NOTIFICATION_MIN = 60 * 24;
    private static final String DEFAULT_AUTOPASS_CRYPTO_PROVIDER = "com.rsa.jsafe.provider.JsafeJCE";
    /**
     * This is a marker name rather than a provider class name, unlike
     * DEFAULT_AUTOPASS_CRYPTO_PROVIDER.
     */
    private static final String DEFAULT_JRE_CRYPTO_PROVIDER = "JRE_CRYPTO_PROVIDER";
    private static final String DEFAULT_CONNECTOR_CORE_CLIENT = "com.hp.autopassj.core.connector.clients.CoreClient";

    public static String getDefaultCommuterLicenseFileName(){
        return DEFAULT_COMMUTER_LICENSE_FILE_NAME;
    }
    public static String getDefaultAutopassPropertyFileName(){
        return DEFAULT_AUTOPASS_PROPERTY_FILE_NAME;
    }
    /**
     * Method to get default language code.
     *
     * @return default language code.
     */
    public static String getDefaultLanguageCode() {
        return DEFAULT_LANGUAGE_CODE;
    }

    /**
     * Method to get default country code.
     *
     * @return default country code.
     */
    public static String getDefaultCountryCode() {
        return DEFAULT_COUNTRY_CODE;
    }

    /**
     * Method to get default license data source type.
     *
     * @return default license data source type
     */
    public static String getDefaultLicenseDataSourceType() {
        return DEFAULT_LICENSE_SOURCE;
    }

    /**
     * Method to get default license crytpo type.
     *
     * @return default license crypto type
     */
    public static String getDefaultLicenseCryptoType() {
        return DEFAULT_LICENSE_CRYPTO;
    }

    /**
     * Method to get default product definition mode.
     *
     * @return default product definition mode.
     */
    public static String getDefaultProductDefinitionMode() {
        return DEFAULT_PDF_MODE;
    }

    /**
     * Method to get default product definition crypto type.
     *
     * @return default product definition crypto type
     */
    public static String getDefaultProductDefinitionCryptoType() {
        return DEFAULT_PDF_CRYPTO;
    }

    public static String getDefaultLicenseServerURLName() {
        return DEFAULT_LICENSE_SERVER_URL;
    }

    /**
     * Method to get default secretkey crytpo type.
     *
     * @return default secretkey crypto type
     */
    public static String getDefaultSecretKeyCryptoType() {
        return DEFAULT_SECRETKEY_CRYPTO;
    }

    /**
     * Method to get the Default locale for autopassJ
     *
     * @return the Default locale for autopassJ.
     */
    public static Locale getAutopassJDefaultLocale() {
        return DEFAULT_AUTOPASSJ_LOCALE;
    }

    /**
     * Method to get the Default long delay for LicenseStoreScheduler.
     *
     * @return the Default long delay for LicenseStoreScheduler.
     */
    public static long getLicenseStoreSchedulerDefaultDelay() {
        return DEFAULT_LSS_DELAY;
    }

    /**
     * Method to get the Default long delay for SecretKeyStoreScheduler.
     *
     * @return the Default long delay for SecretKeyStoreScheduler.
     */
    public static long getSecretKeyStoreSchedulerDefaultDelay() {
        return DEFAULT_SKS_DELAY;
    }

    /**
     * Method to get default secret key data source type.
     * 
     * @return default secret key data source type
     */
    public static String getDefaultSecretKeyDataSourceType() {
        return DEFAULT_SECKEY_SOURCE;
    }

    /**
     * Method to get default tracking store source type.
     * 
     * @return default tracking store source type
     */
    public static String getDefaultTrackingStoreSourceType() {
        return DEFAULT_TRAKCING_STORE_SOURCE;
    }

    /**
     * Method to get default floating store source type.
     * 
     * @return default floating store source type
     */
    public static String getDefaultFloatingStoreSourceType() {
        return DEFAULT_FLOATING_STORE_SOURCE;
    }

    /**
     * Method to get default file lock size
     * 
     * @return default file lock size
     */
    public static long getDefaultFileLockSize() {
        return DEFAULT_FILE_LOCK_SIZE;
    }

    /**
     * Method to get default commuter license tracking data source type.
     * 
     * @return default commuter license tracking data source type
     */
    public static String getDefaultLCTrackingStoreSourceType() {
        return LC_DEFAULT_TRAKCING_STORE_SOURCE;
    }

    public static String getDefaultClientType() {
        return DEFAULT_CLIENT;
    }

    /**
     * Method to get default Auto Renewal Time
     * 
     * @return default Auto Renewal Time
     */    
    public static int getDefaultAutoRenewalTime() {
        return DEFAULT_AUTO_RENEWAL_TIME;
    }

    /**
     * Method to get default Max Auto Renewal Time
     * 
     * @return default Max Auto Renewal Time
     */    
    public static int getMaxDefaultAutoRenewalTime() {
        return DEFAULT_MAX_AUTO_RENEWAL_TIME;
    }   

    /**
     * Method to get default version
     * 
     * @return default version
     */
    public static String getDefaultVersion() {
        return DEFAULT_VERSION;
    }

    /**
     * Method to get default product xml file name
     *
     * @return default product xml file name
     */
    public static String getDefaultXMLProductConfigurationFileName() {
        return DEFAULT_XML_PRODUCT_CONFIGURATION_FILE_NAME;
    }
    public static long getDefaultPreLicenseExpiryNotificationMinutes() {
        return DEFAULT_LICENSE_PRE_EXPIRY_NOTIFICATION_MIN;
    }

    public static long getDefaultPostLicenseExpiryNotificationMinutes() {
        return DEFAULT_LICENSE_POST_EXPIRY_NOTIFICATION_MIN;
    }

    /**
     * Method to get default AutoPass Crypto Provider
     *
     * @return default AutoPass Crypto Provider
     */
    public static String getDefaultAutoPassCryptoProvider() {
        return DEFAULT_AUTOPASS_CRYPTO_PROVIDER;
    }

    /**
     * Method to get JRE Crypto Provider
     *
     * @return JRE Crypto provider
     */
    public static String getJRECryptoProvider() {
        return DEFAULT_JRE_CRYPTO_PROVIDER;
    }

    /**
     * Method to get default Connector-Core Client
     *
     * @return default Connector-Core Client
     */
    public static String getDefaultConnectorCoreClient() {
        return DEFAULT_CONNECTOR_CORE_CLIENT;
    }

}
