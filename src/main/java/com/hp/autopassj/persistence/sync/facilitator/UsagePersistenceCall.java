/*
 * Runs as a Callable task that builds a usage persistence store and reports either the store or a
 * failure through the callback set with setReturner. call chooses how the store is built: the
 * "autopassj.usage.persistence.datasource.type" property names a class directly; without it,
 * configUsagePersistenceLocalStore uses the external implementation named in the product XML
 * configuration, or falls back to the built-in local database service and opens its connection.
 * Once a store exists, configureEventTypeListStore wraps it in a UsagePersistenceListener and
 * registers that listener for the configured event types and feature capacity parameters. The
 * returner, configuration bean and properties are read by call, so they are set before it runs.
 */
package com.hp.autopassj.persistence.sync.facilitator;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.task.scheduler.RequestStop;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.config.ConfigurationBean;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.config.xml.Events;
import com.hp.autopassj.core.config.xml.PersistenceDB;
import com.hp.autopassj.core.config.xml.XMLProductConfigurationManager;
import com.hp.autopassj.core.events.AutopassEventListener;
import com.hp.autopassj.core.events.EventListenerRegistrar;
import com.hp.autopassj.core.events.EventType;
import com.hp.autopassj.core.usage.AutoPassUsagePersistanceServiceStore;
import com.hp.autopassj.core.usage.AutoPassUsagePersistence;
import com.hp.autopassj.core.usage.UsagePersistenceListener;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.services.logger.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Class that makes UsagePersistence call.
 */
public class UsagePersistenceCall implements Callable, RequestStop {

    /**
     * Callback.
     */
    private UsagePersistenceCallBackInterface returner;
    /**
     * The Configuration Bean.
     */
    private ConfigurationBean configurationBean;
    /**
     * The Group name.
     */
    private String groupName;
    /**
     * The Product's Autopass properties.
     */
    private Properties argAutopassJProperties;
    /**
     * The package of the current class.
     */
    private static final Package PACKAGE = UsagePersistenceCall.class
            .getPackage();
    /**
     * Class name.
     */
    private static final String CLASS = UsagePersistenceCall.class.getName();
    /**
     * The <code>MessageImpl</code> object.
     */
    private static MessageImpl MESSAGES;
    /**
     * The logger.
     */
    private static final Logger LOG = Logger.getLogger(CLASS);
    /**
     * Stop flag.
     */
    private boolean stopTask = false;

    static {
        // Resolved once, when the class loads, from this package's message source; each error text
        // below is formatted from one of its keys, with the exception message and/or the
        // configured class name as arguments.
        MESSAGES = MessageFactory
                .getMessageSource(PACKAGE);
    }

    /**
     * Stopping works only before the work starts: call reads the flag once on entry, so a stop
     * requested while call is running does not interrupt it, including the 30-second wait in the
     * local store path.
     */
    @Override
    public void requestStop() {
        stopTask = true;

    }

    /**
     * call method for UsagePersistenceCall.
     *
     * @return Object.
     */
    @Override
    public Object call() throws Exception {

        // When a stop was requested, or the properties or configuration bean are null, call
        // returns null without invoking the callback, so a caller waiting for the callback gets no
        // report at all.
        if (!stopTask) {
            if ((argAutopassJProperties != null) && (configurationBean != null)) {
                AutoPassUsagePersistanceServiceStore autopassUsagePersistenceStore = null;
                    // Any non-null value selects the direct-class branch below; only when the
                    // property is absent is the product XML configuration consulted through
                    // configUsagePersistenceLocalStore.
                    String autopassUsagePersistenceDataSourceType = argAutopassJProperties.getProperty("autopassj.usage.persistence.datasource.type");
                    if (autopassUsagePersistenceDataSourceType != null) {
                        //Check that the configured class exists and implements
                        //AutoPassUsagePersistanceServiceStore
                        Class AutopassUsagePersistenceDataSourceType = null;
                        try {
                            // Class.forName loads and initialises the named class; any failure
                            // here, such as an unknown class name or an error in its static
                            // initialiser, is reported with code 14521 and the call ends.
                            AutopassUsagePersistenceDataSourceType = Class.forName(autopassUsagePersistenceDataSourceType);
                        } catch (Exception ex) {
                            String message = MESSAGES.getFormattedMessage("exception.config.autopass.usage.persistence.store.access", ex.getMessage(), autopassUsagePersistenceDataSourceType);
                            LOG.error("ConfigurationManager.performUsagePersistenceConfiguration(...)", message);
                            returner.onUsageConfiguration(null, new AutopassJException(14521, message));
                            return null;
                        }
                        // check the instance of autopass usage configuration
                        if (AutopassUsagePersistenceDataSourceType == null) {
                            String message = MESSAGES.getFormattedMessage("exception.config.autopass.usage.persistence.store.not.found", autopassUsagePersistenceDataSourceType);
                            LOG.error("ConfigurationManager.performUsagePersistenceConfiguration(...)", message);
                            returner.onUsageConfiguration(null, new AutopassJException(14521, message));
                            return null;
                        }
                        // getInterfaces returns only the interfaces the class declares itself, so
                        // a class that inherits the interface from a superclass does not pass this
                        // check.
                        Class[] AutopassUsagePeristencesDataSourceInterfaces = AutopassUsagePersistenceDataSourceType.getInterfaces();
                        Class AutopassUsagePersistenceInterface = null;
                        // The match is on simple name only, so an interface of that name from any
                        // package is accepted; the loop does not break and keeps the last match.
                        for (Class autopassUsagePersistenceInterface : AutopassUsagePeristencesDataSourceInterfaces) {
                            if (autopassUsagePersistenceInterface.getSimpleName()
                                    .equals("AutoPassUsagePersistanceServiceStore")) {
                                AutopassUsagePersistenceInterface = autopassUsagePersistenceInterface;
                            }
                        }
                        // The error is reported through the callback and the call ends here.
                        if (AutopassUsagePersistenceInterface == null) {
                            String message = MESSAGES.getFormattedMessage("exception.config.autopass.usage.persistence.interface.not.implemented", autopassUsagePersistenceDataSourceType);
                            LOG.error("ConfigurationManager.performUsagePersistenceConfiguration(...)", message);
                            returner.onUsageConfiguration(null, new AutopassJException(14521, message));
                            return null;
                        }

                        try {
                            // newInstance needs an accessible no-argument constructor; a failure
                            // there, or a ClassCastException when the matched interface was a
                            // different type with the same simple name, is caught and reported
                            // with code 14521.
                            autopassUsagePersistenceStore = (com.hp.autopassj.core.usage.AutoPassUsagePersistanceServiceStore) Class.forName(AutopassUsagePersistenceDataSourceType.getName()).newInstance();
                        } catch (Exception ex) {
                            String message = MESSAGES.getFormattedMessage("exception.config.autopass.usage.persistence.store.instance.creation.error", ex.getMessage(), autopassUsagePersistenceDataSourceType);
                            LOG.error("ConfigurationManager.performUsagePersistenceConfiguration(...)", message);
                            // After this report the call ends without configuring events or
                            // invoking the callback again.
                            returner.onUsageConfiguration(null, new AutopassJException(14521, message));
                            return null;
                        }

                    } else {
                        // An AutopassJException from the local store path is reported through the
                        // callback and the call ends here.
                        try {
                            // On success this waits 30 seconds before returning, and it may return
                            // null when the built-in local service is chosen but no local database
                            // configuration exists; that null then reaches the callback as (null,
                            // null).
                            autopassUsagePersistenceStore = configUsagePersistenceLocalStore(argAutopassJProperties, configurationBean);
                        } catch (AutopassJException ex) {
                            returner.onUsageConfiguration(null, ex);
                            return null;
                        }
                    }

                    // autopass event type list configuration store
                    configureEventTypeListStore(autopassUsagePersistenceStore, argAutopassJProperties, configurationBean);
                
                // Reached only on the paths that reported no error, so the callback is called once
                // for one run.
                returner.onUsageConfiguration(autopassUsagePersistenceStore,
                        null);
            }
        }
        // Every path returns null, so the store reaches the caller only through the callback. An
        // AutopassJException thrown by configureEventTypeListStore propagates out of call before
        // the success callback, so in that case the callback is not invoked.
        return null;
    }

    /**
     * Configures the usage persistence store from the product configuration,
     * falling back to the local database service when no external
     * implementation is configured.
     *
     * @param argAutopassJProperties the AutopassJ Properties
     * @param argConfigurationBean  the Configuration Bean
     * @return AutoPassUsagePersistanceServiceStore store
     * @throws AutopassJException the Autopass Exception
     */
    private AutoPassUsagePersistanceServiceStore configUsagePersistenceLocalStore(Properties argAutopassJProperties,
            ConfigurationBean argConfigurationBean)
            throws AutopassJException {
        // Set only when the built-in local service class is used; just that branch reads the local
        // database configuration and opens a connection.
        boolean localDB = false;
        AutoPassUsagePersistanceServiceStore autopassUsagePersistenceStore = null;
        XMLProductConfigurationManager anXMLProductConfigurationManager = argConfigurationBean.getXMLProductConfigurationManager();
        // A null or whitespace-only external implementation name in the product XML configuration
        // selects the built-in local service class instead.
        String autopassUsagePersistenceLocalDataSourceType = anXMLProductConfigurationManager.getExternalUsageImpl();
        if (StringUtils.isNullOrWhitespace(autopassUsagePersistenceLocalDataSourceType)) {
            autopassUsagePersistenceLocalDataSourceType = "com.hp.autopassj.core.usage.localdb.AutopassUsagePersistenceLocalService";
            localDB = true;
        }
        //Check that the configured class exists and implements
        //AutoPassUsagePersistanceServiceStore
        Class AutopassUsagePersistenceLocalDataSourceType = null;
        try {
            // A class that cannot be loaded fails the configuration with code 14522, as the other
            // failures below do.
            AutopassUsagePersistenceLocalDataSourceType = Class.forName(autopassUsagePersistenceLocalDataSourceType);
        } catch (Exception ex) {
            String message = MESSAGES.getFormattedMessage("exception.config.autopass.usage.persistence.local.store.access", ex.getMessage(), autopassUsagePersistenceLocalDataSourceType);
            LOG.error("ConfigurationManager.configUsagePersistenceLocalStore(...)", message);
            throw new AutopassJException(14522, message);
        }
        if (AutopassUsagePersistenceLocalDataSourceType == null) {
            String message = MESSAGES.getFormattedMessage("exception.config.autopass.usage.persistence.local.store.not.found", autopassUsagePersistenceLocalDataSourceType);
            LOG.info("ConfigurationManager.configUsagePersistenceLocalStore(...)", message);
        } else {
            // For the built-in service, the interface check, instantiation and connection all
            // depend on the local database configuration being present.
            if (localDB) {
                PersistenceDB anAutopassUsagePeristenceLocalDB = anXMLProductConfigurationManager.getAutopassUsagePersistenceLocalDBConfig();
                // Without a local database configuration nothing is created and no exception is
                // thrown; the method still waits 30 seconds and returns null.
                if (anAutopassUsagePeristenceLocalDB != null) {
                    // Same check as in call: only directly declared interfaces, matched on simple
                    // name, with the last match kept.
                    Class[] AutopassUsagePeristencesLocalDataSourceInterfaces = AutopassUsagePersistenceLocalDataSourceType.getInterfaces();
                    Class AutopassUsagePersistenceLocalInterface = null;
                    for (Class autopassUsagePersistenceLocalInterface : AutopassUsagePeristencesLocalDataSourceInterfaces) {
                        if (autopassUsagePersistenceLocalInterface.getSimpleName()
                                .equals("AutoPassUsagePersistanceServiceStore")) {
                            AutopassUsagePersistenceLocalInterface = autopassUsagePersistenceLocalInterface;
                        }
                    }
                    if (AutopassUsagePersistenceLocalInterface == null) {
                        String message = MESSAGES.getFormattedMessage("exception.config.autopass.usage.persistence.local.interface.not.implemented", autopassUsagePersistenceLocalDataSourceType);
                        LOG.error("ConfigurationManager.configUsagePersistenceLocalStore(...)", message);
                        throw new AutopassJException(14522, message);
                    }
                    try {
                        // The store is instantiated before the connection is attempted; if the
                        // connection fails the instance is discarded and only the exception leaves
                        // this method.
                        autopassUsagePersistenceStore = (com.hp.autopassj.core.usage.AutoPassUsagePersistanceServiceStore) Class.forName(
                                AutopassUsagePersistenceLocalDataSourceType.getName()).newInstance();
                    } catch (Exception ex) {
                        String message = MESSAGES.getFormattedMessage("exception.config.autopass.usage.persistence.local.store.instance.creation.error", ex.getMessage(), autopassUsagePersistenceLocalDataSourceType);
                        LOG.error("ConfigurationManager.configUsagePersistenceLocalStore(...)", message);
                        throw new AutopassJException(14522, message);
                    }

                    anXMLProductConfigurationManager.getEventList();
                    // The connection details come from the local database configuration.
                    String url = anAutopassUsagePeristenceLocalDB.getUrl();
                    String userName = anAutopassUsagePeristenceLocalDB.getUserName();
                    String password = anAutopassUsagePeristenceLocalDB.getPassword();
                    String dbschema = anAutopassUsagePeristenceLocalDB.getDbschema();

                    try {
                        // SQLException is turned into code 14522 without being logged, and the
                        // message carries only the class name, not the SQL error text.
                        autopassUsagePersistenceStore.createConnection(url, userName, password, dbschema, false);
                    } catch (SQLException argException) {
                        String message = MESSAGES.getFormattedMessage("exception.config.autopass.usage.database.not.connected", autopassUsagePersistenceLocalDataSourceType);
                        throw new AutopassJException(14522, message);
                    }
                }
            } else {
                // For an external implementation only the interface check and instantiation happen
                // here; this method opens no connection for it.
                Class[] AutopassUsagePeristencesLocalDataSourceInterfaces = AutopassUsagePersistenceLocalDataSourceType.getInterfaces();
                Class AutopassUsagePersistenceLocalInterface = null;
                for (Class autopassUsagePersistenceLocalInterface : AutopassUsagePeristencesLocalDataSourceInterfaces) {
                    if (autopassUsagePersistenceLocalInterface.getSimpleName()
                            .equals("AutoPassUsagePersistanceServiceStore")) {
                        AutopassUsagePersistenceLocalInterface = autopassUsagePersistenceLocalInterface;
                    }
                }
                if (AutopassUsagePersistenceLocalInterface == null) {
                    String message = MESSAGES.getFormattedMessage("exception.config.autopass.usage.persistence.local.interface.not.implemented", autopassUsagePersistenceLocalDataSourceType);
                    LOG.error("ConfigurationManager.configUsagePersistenceLocalStore(...)", message);
                    throw new AutopassJException(14522, message);
                }

                try {
                    autopassUsagePersistenceStore = (com.hp.autopassj.core.usage.AutoPassUsagePersistanceServiceStore) Class.forName(
                            AutopassUsagePersistenceLocalDataSourceType.getName()).newInstance();
                } catch (Exception ex) {
                    String message = MESSAGES.getFormattedMessage("exception.config.autopass.usage.persistence.local.store.instance.creation.error", ex.getMessage(), autopassUsagePersistenceLocalDataSourceType);
                    LOG.error("ConfigurationManager.configUsagePersistenceLocalStore(...)", message);
                    throw new AutopassJException(14522, message);
                }
            }
        }
        try {
            // Every call through this method that does not throw blocks the task thread for 30
            // seconds before the store is returned; an interrupt cuts the wait short, is logged,
            // and the interrupt flag is not restored.
            Thread.sleep(30000L);
        } catch (InterruptedException argException) {
            LOG.error("configUsagePersistenceLocalStore(...)", argException.getMessage());
        }
        // Null only on the built-in path when the local database configuration is absent; every
        // failure above throws instead of returning.
        return autopassUsagePersistenceStore;
    }

    /**
     * Method to configure the event type listener.
     *
     * @param autopassUsagePersistenceStore the usage store instance
     * @param argAutopassJProperties the autopassj properties
     * @param argConfigurationBean the Configuration Bean
     * @throws AutopassJException the Autopass Exception
     */
    private void configureEventTypeListStore(AutoPassUsagePersistence autopassUsagePersistenceStore, Properties argAutopassJProperties,
            ConfigurationBean argConfigurationBean)
            throws AutopassJException {
        EventListenerRegistrar autopassEventListenerRegistrar = null;
        List<com.hp.autopassj.core.events.FeatureCapacityEventParameters> featureCapacityEventParametersList
                = new ArrayList<com.hp.autopassj.core.events.FeatureCapacityEventParameters>();
        // A null store registers nothing and throws nothing, which is the path taken when the
        // local store path returned null.
        if (autopassUsagePersistenceStore != null) {
            XMLProductConfigurationManager anXMLProductConfigurationManager = argConfigurationBean.getXMLProductConfigurationManager();
            Events eventList = anXMLProductConfigurationManager.getEventList();
            // The parameter list stays empty unless the configuration holds at least one feature
            // capacity event parameter; an empty list is still passed to the registrar below.
            if ((anXMLProductConfigurationManager.getFeatureCapacityEventParameterList() != null)
                    && (anXMLProductConfigurationManager.getFeatureCapacityEventParameterList().getFeatureCapacityEventParameter() != null)
                    && (anXMLProductConfigurationManager.getFeatureCapacityEventParameterList()
                    .getFeatureCapacityEventParameter().size() > 0)) {
                featureCapacityEventParametersList = ConfigurationManager.getFeatureCapacityEventParameters(
                        anXMLProductConfigurationManager.getFeatureCapacityEventParameterList()
                        .getFeatureCapacityEventParameter());
            }
            List<String> events = new ArrayList<String>();
            // A missing event list gives an empty list of names to getEventTypeSet rather than
            // null.
            if (eventList != null) {
                for (String event : eventList.getEvent()) {
                    events.add(event);
                }

            }
            Set<EventType> eventType = ConfigurationManager.getEventTypeSet(events);
            // One listener instance is shared by the event type registration and the feature
            // capacity registration.
            AutopassEventListener anAutopassEventListener = new UsagePersistenceListener(autopassUsagePersistenceStore);
            // The event manager is looked up with the value of the "autopassj.pd.file.path"
            // property.
            autopassEventListenerRegistrar = argConfigurationBean.getAutopassEventManager(argAutopassJProperties.getProperty("autopassj.pd.file.path"));
            try {
                // A registration failure is rethrown with code 14525; its message includes the
                // failure text and the registrar's string form.
                autopassEventListenerRegistrar.registerEventListeners(anAutopassEventListener, eventListDetails(eventType));
            } catch (AutopassJException argException1) {
                String message = MESSAGES.getFormattedMessage("exception.config.autopass.usage.event.type.store.instance.creation.error", argException1.getMessage(), autopassEventListenerRegistrar);
                throw new AutopassJException(14525, message);
            }
            // Reached only after the event type registration succeeded; exceptions from this call
            // are not wrapped.
            autopassEventListenerRegistrar.registerFeatureCapacityChangeEventListener(anAutopassEventListener, featureCapacityEventParametersList);
        }
    }

    /**
     * Converts the event type set to a list.
     *
     * @param eventTypeSet the event types
     * @return the list of event types.
     */
    private List<EventType> eventListDetails(Set<EventType> eventTypeSet) {
        // The list follows the iteration order of the set returned by getEventTypeSet, which
        // depends on that set's implementation.
        List<EventType> eventTypeList = new ArrayList<EventType>();
        for (EventType event : eventTypeSet) {
            eventTypeList.add(event);
        }
        return eventTypeList;

    }

    /**
     * Sets the return class.
     *
     * @param argReturner the UsagePersistenceCallBackInterface
     */
    public void setReturner(UsagePersistenceCallBackInterface argReturner) {

        // Each reporting path in call dereferences this reference, so it is set before the task
        // runs.
        this.returner = argReturner;

    }

    /**
     * Gets the return class.
     *
     * @return UsagePersistenceCallBackInterface
     */
    public UsagePersistenceCallBackInterface getReturner() {
        return returner;
    }

    /**
     * Sets the configuration bean.
     *
     * @param argConfigurationBean the Configuration Bean
     */
    public void setConfigurationBean(ConfigurationBean argConfigurationBean) {
        this.configurationBean = argConfigurationBean;
    }

    /**
     * Sets the group name.
     *
     * @param argGroupName the groupname
     */
    public void setGroupName(String argGroupName) {
        this.groupName = argGroupName;
    }

    /**
     * Sets the properties.
     *
     * @param argProperties the properties
     */
    public void setProperties(Properties argProperties) {
        // call reads the "autopassj.usage.persistence.datasource.type" key from these properties
        // and configureEventTypeListStore reads "autopassj.pd.file.path".
        this.argAutopassJProperties = argProperties;
    }

}
