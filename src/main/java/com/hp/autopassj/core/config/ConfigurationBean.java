/*
 * Holds one set of references to shared components, such as license stores, managers, schedulers
 * and listeners, so other code can reach each through a single object. Most members are plain
 * getter and setter pairs that neither create nor check what they hold. Each getter returns null
 * until its setter has run, so setup code must call the setters before anything reads them. The
 * only logic sits in the event manager lookups. They turn a feature, a product code and version,
 * or a ProductDefinition into the context key through ProductDefinitionCacheFactory and
 * ProductDefinitionStore, then read the context-to-manager map. No member synchronizes, and both
 * maps are plain HashMaps.
 */
package com.hp.autopassj.core.config;

import com.hp.autopassj.common.task.scheduler.SchedulerStarter;
import com.hp.autopassj.core.AutopassJTracker;
import com.hp.autopassj.core.LicenseHandler;
import com.hp.autopassj.core.auto.discover.LicenseServerManager;
import com.hp.autopassj.core.autopasstracker.TrackerManager;
import com.hp.autopassj.core.blacklist.license.BlackListFilterStore;
import com.hp.autopassj.core.config.xml.XMLProductConfigurationManager;
import com.hp.autopassj.core.consumable.ConsumableManager;
import com.hp.autopassj.core.events.AutopassEventListener;
import com.hp.autopassj.core.events.AutopassEventManager;
import com.hp.autopassj.core.events.EventAccessor;
import com.hp.autopassj.core.events.FeatureCapacityEventParameters;
import com.hp.autopassj.core.license.ClockTamper;
import com.hp.autopassj.core.license.LicenseGlobalStore;
import com.hp.autopassj.core.license.LicenseStore;
import com.hp.autopassj.core.license.commuter.CommuterLicenseStore;
import com.hp.autopassj.core.license.server.ExplicitImplicitStore;
import com.hp.autopassj.core.license.server.LicenseServerList;
import com.hp.autopassj.core.license.subscription.SubscriptionStore;
import com.hp.autopassj.core.notify.LicenseServerStatusManager;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionCacheFactory;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.core.registry.CommuterSecretKey;
import com.hp.autopassj.core.secretkey.SecretKeyStore;
import com.hp.autopassj.core.usage.AutoPassScheduler;
import com.hp.autopassj.core.usage.AutoPassUsagePersistence;
import com.hp.autopassj.core.vud.VUDManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Configuration Bean manages all the managers likes LicenseHandler, LicenseServerManager.
 * It also keeps the product definition to AutopassEventManager map.
 */
public class ConfigurationBean {

  /**
   * Client-side license store, typed with the imported LicenseStore. It is separate from
   * m_floatingLicenseStore, whose class has the same simple name in another package.
   */
  private LicenseStore m_licenseStore;
  
  private CommuterLicenseStore m_CommuterLicenseStore;
  
  private CommuterSecretKey m_commuterSecretKeyHandler;
  
  private AutopassJConfigData m_autopassJConfigData;

  private ConfigurationManager m_configurationManager;

  private LicenseHandler m_licenseHandler;

  private LicenseServerManager m_licenseServerManager;

  private TrackerManager m_trackingManager;

  private ConsumableManager m_consumableManager;

  private BlackListFilterStore m_blackListFilterStore;
  
  /**
   * Needs the fully qualified type because the simple name LicenseStore already refers to the
   * imported class used by m_licenseStore.
   */
  private com.hp.autopassj.core.license.server.LicenseStore m_floatingLicenseStore; //Server License store.
  
  private ExplicitImplicitStore m_explicitImplicitStore;
  
  private LicenseServerList m_licenseServerList;
  
  private SecretKeyStore m_secretKeyStore;
  
  private VUDManager m_vudManager;
  
  /**
   * Explicitly null, which matches the default every other reference field here already has.
   */
  private XMLProductConfigurationManager m_XMLProductConfigurationManager = null; 
  
  private SubscriptionStore m_SubscriptionStore;
  
  private AutoPassUsagePersistence m_AutopassUsagePersistence;
  
  private AutoPassScheduler autoPassScheduler;

  /**
   * The setter stores the caller's list itself, so later changes the caller makes to that list are
   * seen through this bean.
   */
  private List<String> m_tenantList;
  
  private ClockTamper m_clockTampering;
  
  private AutopassJTracker m_autopassJTracker;
  
  /**
   * Maps a product definition context string to its event manager. Entries are added or replaced
   * by setAutopassEventManager and never removed by this class. Despite the s_ prefix it is an
   * instance field, so each bean has its own map.
   */
  private Map<String, AutopassEventManager> s_pdfToEventManagerMap=  new HashMap<String, AutopassEventManager>();

  /**
   * Keyed by PDF path, a key space separate from the context keys of s_pdfToEventManagerMap; the
   * two maps are filled independently.
   */
  private Map<String, EventAccessor> m_EventAccessorMap = new HashMap<String, EventAccessor>();

  private SchedulerStarter m_SchedulerStarter;
  
  /**
   * Stays null until the setter runs, so a reader must handle null rather than expect an empty
   * list.
   */
  private List<FeatureCapacityEventParameters> intermeidateFeatureCapacityEventList = null;
  
  /**
   * Instance field despite the s_ prefix; a null here means no global store has been set yet.
   */
  private LicenseGlobalStore s_globalLicenses = null;
  
  private AutopassEventListener m_autopassUsagePersistenceListener;
  
  private LicenseServerStatusManager m_licenseServerStatusManager;
  
  public List<String> getTenantList() {
    return m_tenantList;
  }

  public void setTenantList(List<String> argTenantList) {
    m_tenantList = argTenantList;
  }

  public AutopassEventListener getAutopassUsagePersistenceListener() {
    return m_autopassUsagePersistenceListener;
  }

  public void setAutopassUsagePersistenceListener(AutopassEventListener argAutopassUsagePersistenceListener) {
    this.m_autopassUsagePersistenceListener = argAutopassUsagePersistenceListener;
  }

  public AutopassJTracker getAutopassJTracker()
  {
  	return m_autopassJTracker;
  }
  
  public void setAutopassJTracker(AutopassJTracker argAutopassJTracker)
  {
  	m_autopassJTracker = argAutopassJTracker;
  }

  public LicenseServerStatusManager getLicenseServerStatusManager() {
    return m_licenseServerStatusManager;
  }

  public void setLicenseServerStatusManager(LicenseServerStatusManager argLicenseServerStatusManager) {
    this.m_licenseServerStatusManager = argLicenseServerStatusManager;
  }

  
  public ClockTamper getClockTampering() {
    return m_clockTampering;
  }


  public void setClockTampering(ClockTamper argClockTampering) {
    this.m_clockTampering = argClockTampering;
  }

  public LicenseStore getLicenseStore() {

    return m_licenseStore;
  }

  public void setLicenseStore(LicenseStore argLicenseStore) {

    m_licenseStore = argLicenseStore;
  }

  /**
   * Retrieves the AutopassEventManager based on the Product Definition Context provided.
   *     
   * @param argProductDefinitionContext as ProductDefinition Context
   * 
   * @return the instance of {@link AutopassEventManager}
   *      
   */
  public AutopassEventManager getAutopassEventManager(String argProductDefinitionContext){
    // Returns null when no manager is registered for the context. Since HashMap allows a null key,
    // a null context finds only a manager that was stored under null.
    return s_pdfToEventManagerMap.get(argProductDefinitionContext);
  }
  
  public void setAutopassEventManager(AutopassEventManager argAutopassEventManager , String argProductDefinitionContext){
    // Argument order is manager first, then context, the reverse of the map's put. A second call
    // with the same context replaces the earlier manager.
    s_pdfToEventManagerMap.put(argProductDefinitionContext, argAutopassEventManager);
  }
  
  /**
   * Checks every registered context and collects the managers whose product definition has the
   * feature. A new list is built on each call and is empty when nothing matches. Example: contexts
   * A and B are registered, and feature 5 version 1.0 exists only in B's definition, so the call
   * with 5 and 1.0 returns a list holding only B's manager.
   */
  public List<AutopassEventManager> getAutopassEventManager(int argFeatureId, String argFeatureVersion){
    List<AutopassEventManager> eventManagers = new ArrayList<AutopassEventManager>();
    AutopassEventManager eventManager = null;
    for(String procuctContext : s_pdfToEventManagerMap.keySet()){
      // Each registered context must have a cache from ProductDefinitionCacheFactory, because the
      // returned cache is used directly to look up the feature.
      if(ProductDefinitionCacheFactory.getInstance()
          .getProductDefinitionCache(procuctContext)
          .getFeature(argFeatureId, argFeatureVersion) != null){      
          eventManager= s_pdfToEventManagerMap.get(procuctContext);
        // A context can map to null if setAutopassEventManager was given a null manager, and such
        // entries are left out of the result.
        if(eventManager != null){
          eventManagers.add(eventManager);
        }
      }
    }
    return eventManagers;
  }
  
  /**
   * This methods returns AutopassEventManager instance based on product code and product version.
   * 
   * @param argProductCode as String
   * 
   * @param argProductVersion as String
   * 
   * @return the instance of {@link AutopassEventManager}
   *      
   */
  public AutopassEventManager getAutopassEventManagerPerProductInfo(String argProductCode , String argProductVersion){
    // Resolves code and version to a ProductDefinition, then asks ProductDefinitionStore for its
    // key. That key must equal the context used when the manager was registered, or the lookup
    // returns null.
    ProductDefinition productDefinitionFile = ProductDefinitionCacheFactory.getInstance().getProductDefinitionByProductInfo(argProductCode, argProductVersion);
    if(productDefinitionFile != null){
      return s_pdfToEventManagerMap.get(ProductDefinitionStore.getInstance().getProductDefinitionKey(productDefinitionFile));
    }   
    // No product definition matched the code and version, so no map lookup is made.
    return null;
  }
  
  /**
   * This methods returns AutopassEventManager instance based on the product definition.
   * 
   * @param argProductDefinitionFile {@link ProductDefinition}
   * 
   * @return the instance of {@link AutopassEventManager}
   *      
   */
  public AutopassEventManager getAutopassEventManagerPerProductInfo(ProductDefinition argProductDefinitionFile){
    // Same key derivation as the code/version overload, but without the cache search. A null
    // definition returns null without touching the store.
    if(argProductDefinitionFile != null){
      return s_pdfToEventManagerMap.get(ProductDefinitionStore.getInstance().getProductDefinitionKey(argProductDefinitionFile));
    }   
    return null;
  }
  
  /**
   * returns Product definition to AutopassEventManager map.
   * @return Map<String, AutopassEventManager>
   *       
   */
  Map<String, AutopassEventManager> getPdfEventManagerMap(){
    // Package-private, and returns the map itself rather than a copy, so changes made through it
    // alter this bean's registrations.
    return s_pdfToEventManagerMap;
  }
  
  public XMLProductConfigurationManager getXMLProductConfigurationManager() {
    return m_XMLProductConfigurationManager;
  }

  public void setXMLProductConfigurationManager(XMLProductConfigurationManager argXMLProductConfigurationManager) {
    m_XMLProductConfigurationManager = argXMLProductConfigurationManager;
  }
		
  public CommuterLicenseStore getCommuterLicenseStore(){
    return m_CommuterLicenseStore;
  }
  
  public void setCommuterLicenseStore(CommuterLicenseStore argCommuterLicenseStore){
    m_CommuterLicenseStore = argCommuterLicenseStore;
  }
  
  public CommuterSecretKey getCommuterSecretKeyHandler(){
    return m_commuterSecretKeyHandler;
  }
  
  public void setCommuterSecretKeyHandler(CommuterSecretKey argCommuterSecretKeyHandler){
    m_commuterSecretKeyHandler = argCommuterSecretKeyHandler;
  }
  
  public AutopassJConfigData getAutopassJConfigData(){
    return m_autopassJConfigData;
  }
  
  public void setAutopassJConfigData(AutopassJConfigData argAutopassJConfigData){
    m_autopassJConfigData=argAutopassJConfigData;
  }

  public ConfigurationManager getConfigurationManager() {
    return m_configurationManager;
  }

  public void setConfigurationManager(ConfigurationManager argConfigurationManager) {
    m_configurationManager=argConfigurationManager;
  }
  
  public void setLicenseHandler(LicenseHandler argLicenseHandler){
    this.m_licenseHandler=argLicenseHandler;
  }

  public LicenseHandler getLicenseHandler(){
    return m_licenseHandler;
  }

  public void setLicenseServerManager(com.hp.autopassj.core.auto.discover.LicenseServerManager argLicenseServermanager){
    this.m_licenseServerManager=argLicenseServermanager;
  }

  public com.hp.autopassj.core.auto.discover.LicenseServerManager getLicenseServerManager(){
    return m_licenseServerManager;
  }

  public void setTrackingManager(TrackerManager argTrackingManager){
    this.m_trackingManager=argTrackingManager;
  }

  public TrackerManager getTrackingManager(){
    return m_trackingManager;
  }

  public void setConsumableManager(ConsumableManager argConsumableManager){
    this.m_consumableManager=argConsumableManager;
  }

  public ConsumableManager getConsumableManager(){
    return m_consumableManager;
  }

  public void setBlackListFilterStore(BlackListFilterStore argBlackListFilterStore)
  {
    this.m_blackListFilterStore = argBlackListFilterStore;
  }

  public BlackListFilterStore getBlackListFilterStore()
  {
    return m_blackListFilterStore;
  }
  
  public void setFloatingLicenseStore(com.hp.autopassj.core.license.server.LicenseStore argLicenseStore)
  {
    this.m_floatingLicenseStore=argLicenseStore;
  }
  
  public void setExplicitImplicitStore(ExplicitImplicitStore argExplicitImplicitStore){
    this.m_explicitImplicitStore=argExplicitImplicitStore;
  }

  public com.hp.autopassj.core.license.server.LicenseStore getFloatingLicenseStore()
  {
    return m_floatingLicenseStore;
  }
  
  public ExplicitImplicitStore getExplicitImplicitStore(){
    return m_explicitImplicitStore;
  }
  
  public void setLicenseServerList(LicenseServerList argLicenseServerList)
  {
    this.m_licenseServerList = argLicenseServerList;
  }

  public LicenseServerList getLicenseServerList()
  {
    return m_licenseServerList;
  }
  
  public SecretKeyStore getSecretKeyStore(){
    return m_secretKeyStore;
  }
  
  public void setSecretKeyStore(SecretKeyStore argSecretKeyStore){
    this.m_secretKeyStore=argSecretKeyStore;
  }
  
  public void setVUDManager(VUDManager argVudManager)
  {
    this.m_vudManager = argVudManager;
  }

  public VUDManager getVUDManager()
  {
    return m_vudManager;
  }
  

  public SubscriptionStore getSubscriptionStore()
  {
    return m_SubscriptionStore;
  }

  public void setSubscriptionStore(SubscriptionStore argSubscriptionStore)
  {
    this.m_SubscriptionStore = argSubscriptionStore;
  }

  public void setAutopassUsagePersistence(AutoPassUsagePersistence autopassUsagePersistence) {
    this.m_AutopassUsagePersistence = autopassUsagePersistence;
  }
  
  public AutoPassUsagePersistence getAutopassUsagePersistence() {
    return m_AutopassUsagePersistence;
  }
  
  public AutoPassScheduler getAutoPassScheduler() {
    return autoPassScheduler;
  }

  public void setAutoPassScheduler(AutoPassScheduler argAutoPassScheduler) {
    this.autoPassScheduler = argAutoPassScheduler;
  }
  
  public EventAccessor getEventAccessor(String argPdfPath) {
    // Returns null for a path with no accessor set.
    return m_EventAccessorMap.get(argPdfPath);
  }

  public void setEventAccessor(String argPdfPath, EventAccessor argEventAccessor) {
    // Replaces any accessor already stored for the same path.
    m_EventAccessorMap.put(argPdfPath, argEventAccessor);
  }
  
  /**
   * 
   * Returns the autopassEventManager Collection.
   * 
   * @return Collection of AutopassEventManager
   */
  public Collection<AutopassEventManager> getAllAutopassEventManagers()
  {
    // HashMap.values() is a view backed by the map. Later registrations appear in it, and removing
    // an element through the view removes that mapping from the bean.
    return s_pdfToEventManagerMap.values();
  }
  
  public void setSchedulerStarter(SchedulerStarter argSchedulerStarter) {
    m_SchedulerStarter = argSchedulerStarter;
  }

  public SchedulerStarter getSchedulerStarter() {
    return m_SchedulerStarter;
  }

  /**
   * Returns the stored list reference, or null if none was set.
   */
  public List<FeatureCapacityEventParameters> getFeatureCapacityEventParametersLst(){
    return intermeidateFeatureCapacityEventList;
  }
  
  public void setFeatureCapacityEventParametersLst(List<FeatureCapacityEventParameters> argLst){
    intermeidateFeatureCapacityEventList = argLst;
  }
  
  public LicenseGlobalStore getGlobalLicenses(){
    return s_globalLicenses;
  }
  
  /**
   * Stores the reference as given; passing null clears it, so later reads return null.
   */
  public void setGlobalLicenses(LicenseGlobalStore globalLicenses){
    s_globalLicenses = globalLicenses;
  }
}
