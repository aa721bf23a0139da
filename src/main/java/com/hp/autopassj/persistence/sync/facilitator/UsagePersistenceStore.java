/*
 * Creates a usage persistence store from the class name given to setClassTypeName and reports the
 * result through the callback set with setReturnTo. With setLocalDB(true) it looks up the group's
 * configuration by the name from setGroupName, opens a connection from the local database settings
 * and hands the store the crypto type, symmetric key, public certificate and common name from the
 * group's configuration data; otherwise it only instantiates the class. Any exception on the way
 * is passed to the callback together with whatever store was created up to that point.
 */
package com.hp.autopassj.persistence.sync.facilitator;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.task.scheduler.RequestStop;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.config.xml.PersistenceDB;
import com.hp.autopassj.core.config.xml.XMLProductConfigurationManager;
import com.hp.autopassj.core.usage.AutoPassUsagePersistanceServiceStore;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.services.logger.Logger;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * Task that creates the usage persistence store and reports it through the callback.
 */
public class UsagePersistenceStore implements Callable, RequestStop {

    /**
     * The package of the current class.
     */
    private final Package PACKAGE = UsagePersistenceStore.class
            .getPackage();
    /**
     * Class name.
     */
    private final String CLASS = UsagePersistenceStore.class.getName();
    /**
     * The <code>MessageImpl</code> object.
     */
    private MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    /**
     * The logger.
     */
    private final Logger LOG = Logger.getLogger(CLASS);
    /**
     * The UsagePersistenceCallBackInterface reference.
     */
    private UsagePersistenceCallBackInterface returnTo;
    /**
     * Stop flag.
     */
    private boolean stopTask = false;
    /**
     * The AutoPassUsagePersistanceServiceStore instance.
     */
    private AutoPassUsagePersistanceServiceStore autopassUsagePersistenceStore = null;
    /**
     * group name.
     */
    private String groupName = null;
    /**
     * Class Type Name.
     */
    private String classTypeName = null;
    /**
     * Local DB.
     */
    private boolean localDB = false;

    /**
     * Sets the returnTo reference.
     *
     * @param argReturner the UsagePersistenceCallBackInterface reference.
     */
    public void setReturnTo (UsagePersistenceCallBackInterface argReturner) {
        // The callback is dereferenced on both the success and the error path of call, so it is
        // set before the task runs.
        this.returnTo = argReturner;
    }
     /**
     * Requests the task to stop.
     */
    @Override
    public void requestStop() {
        // The flag is read once at the start of call; a stop requested after that has no effect on
        // the running call.
        stopTask = true;
    }

    /**
     * Sets the class type name.
     *
     * @param argClassTypeName the class type name.
     */
    public void setClassTypeName (String argClassTypeName) {
        this.classTypeName = argClassTypeName;
    }

      /**
     * Sets Local DB.
     *
     * @param argLocalDB local data base.
     */
    public void setLocalDB(boolean argLocalDB) {
        this.localDB = argLocalDB;
    }

     /**
     * Sets the group name.
     *
     * @param argGroupName the group name.
     */
    public void setGroupName(String argGroupName) {
        this.groupName = argGroupName;
    }

    /**
     * call method for UsagePersistenceStore.
     *
     * @return Object.
     */
    public Object call() throws Exception {
        if (!stopTask) {
            // A null or empty class name makes call return null with no callback at all.
            if (classTypeName != null && !classTypeName.isEmpty()) {
                try {
                    Class AutopassUsagePersistenceLocalDataSourceType = null;
                    // Loads the class up front; a ClassNotFoundException here reaches the callback
                    // unwrapped through the outer catch, not as code 14522.
                    AutopassUsagePersistenceLocalDataSourceType = Class.forName(classTypeName);
                    // Only the local path needs the group name, because the configuration is
                    // looked up through ConfigurationManager with it.
                    if (localDB) {
                        XMLProductConfigurationManager anXMLProductConfigurationManager
                                = ConfigurationManager.getConfiguration(groupName).getXMLProductConfigurationManager();
                        if (anXMLProductConfigurationManager != null) {
                            PersistenceDB anAutopassUsagePeristenceLocalDB = anXMLProductConfigurationManager.getAutopassUsagePersistenceLocalDBConfig();
                            // When the XML manager or its local database configuration is missing,
                            // no store is created and the callback receives (null, null).
                            if (anAutopassUsagePeristenceLocalDB != null) {

                                try {
                                    // The field is set before connecting, so if the connection
                                    // fails the callback receives this unconnected instance
                                    // together with the exception.
                                    autopassUsagePersistenceStore = (com.hp.autopassj.core.usage.AutoPassUsagePersistanceServiceStore) Class.forName(classTypeName).newInstance();
                                } catch (Exception ex) {
                                    String message = MESSAGES.getFormattedMessage("exception.config.autopass.usage.persistence.local.store.instance.creation.error", ex.getMessage(), classTypeName);
                                    LOG.error("ConfigurationManager.configUsagePersistenceLocalStore(...)", message);
                                    throw new AutopassJException(14522, message);
                                }

                                String url = anAutopassUsagePeristenceLocalDB.getUrl();
                                String userName = anAutopassUsagePeristenceLocalDB.getUserName();
                                String password = anAutopassUsagePeristenceLocalDB.getPassword();
                                String dbschema = anAutopassUsagePeristenceLocalDB.getDbschema();

                                try {
                                    // The four setters run only after the connection succeeds;
                                    // each one looks up the group's configuration again. Only
                                    // SQLException is converted here; other exceptions go straight
                                    // to the outer catch.
                                    autopassUsagePersistenceStore.createConnection(url, userName, password, dbschema, false);
                                    autopassUsagePersistenceStore.setEnableCryptoType(ConfigurationManager.getConfiguration(groupName).getAutopassJConfigData().getEnableAutoPassCryptoType());
                                    autopassUsagePersistenceStore.setSymmetricKey(ConfigurationManager.getConfiguration(groupName).getAutopassJConfigData().getSymmetricKey());
                                    autopassUsagePersistenceStore.setPublicKey(ConfigurationManager.getConfiguration(groupName).getAutopassJConfigData().getPublicCertificate());
                                    autopassUsagePersistenceStore.setCommonName(ConfigurationManager.getConfiguration(groupName).getAutopassJConfigData().getCommonName());
                                } catch (SQLException argException) {
                                    // The converted message carries only the class name, not the
                                    // SQL error text, and is not logged here.
                                    String message = MESSAGES.getFormattedMessage("exception.config.autopass.usage.database.not.connected", classTypeName);
                                    throw new AutopassJException(14522, message);
                                }
                            }
                        }
                    } else {
                        try {
                            // On the non-local path the store is only instantiated; no connection
                            // is opened and no group configuration is read.
                            autopassUsagePersistenceStore = (com.hp.autopassj.core.usage.AutoPassUsagePersistanceServiceStore) Class.forName(
                            AutopassUsagePersistenceLocalDataSourceType.getName()
                            ).newInstance();
                        } catch (Exception ex) {
                            String message = MESSAGES.getFormattedMessage("exception.config.autopass.usage.persistence.local.store.instance.creation.error", ex.getMessage(), classTypeName);
                            LOG.error("ConfigurationManager.configUsagePersistenceLocalStore(...)", message);
                            throw new AutopassJException(14522, message);
                        }
                    }

                } catch (Exception ex) {
                    // After the error callback, the task returns without a second callback.
                    returnTo.onUsageConfiguration(autopassUsagePersistenceStore, ex);
                    // Returning here keeps the success callback below from also running after an
                    // error.
                    return null;
                }
                // This call happens only on success.
                returnTo.onUsageConfiguration(autopassUsagePersistenceStore, null);
            }
        }
        // The task result is always null; the store is delivered only through the callback.
        return null;
    }
}
