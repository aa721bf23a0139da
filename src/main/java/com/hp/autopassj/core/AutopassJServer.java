package com.hp.autopassj.core;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.communicator.DiscoverListener;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.auto.discover.LicenseServerManager;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.notify.LicenseServerStatusListener;
import com.hp.autopassj.core.notify.LicenseServerStatusManager;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.services.logger.Logger;

import java.net.Proxy;
import java.util.List;

/**
 * This class acts as a public interface for License server operations
 */
public class AutopassJServer {

    /** The class name. */
    private static final String CLASS = AutopassJServer.class.getName();

    /** The PACKAGE */
    private static final Package PACKAGE = AutopassJServer.class.getPackage();

    /** the LOG */
    private static final Logger LOG = Logger.getLogger(CLASS);

    /** MESSAGES */
    private static MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

    /** The autopassj. */
    protected AutopassJ m_autopassJ;

    /** The license handler. */
    protected LicenseHandler m_licenseHandler;

    /** The license server manager. */
    protected LicenseServerManager m_licenseServerManager = null;

    /**
     * Public constructor
     * 
     * @param argAutopassJ
     *            : AutopassJ core library component
     */
    public AutopassJServer(AutopassJ argAutopassJ) {
        // The handler and server manager are resolved once, here, from the group's configuration.
        // Later replacement of them in the configuration is not seen by this object.
        this.m_autopassJ = argAutopassJ;
        this.m_licenseHandler = ConfigurationManager
                .getConfiguration(argAutopassJ.getAutopassGroup()).getLicenseHandler();
        this.m_licenseServerManager = ConfigurationManager
                .getConfiguration(argAutopassJ.getAutopassGroup()).getLicenseServerManager();
    }

    /**
     * discover the LicenseServer.
     * 
     * @return the discovered license servers
     * @throws AutopassJException
     *             the autopass j exception
     */
    public List<LicenseServer> discover() throws AutopassJException {
        // This is a blocking form of discovery that returns the servers found. The listener
        // overloads below report results through the callback instead.
        return m_licenseServerManager.discover();
    }

    /**
     * discover the LicenseServer.
     * 
     * @param argDiscoverListener
     *            : DiscoverListener
     * @throws AutopassJException
     *             the autopass j exception
     */
    public void discover(final DiscoverListener argDiscoverListener) throws AutopassJException {
        m_licenseServerManager.discover(argDiscoverListener);
    }

    /**
     * discover the LicenseServer.
     * 
     * @param argDiscoverListener
     *            : DiscoverListener
     * @param argtimeOut
     *            the argtime out: timeout in ms
     * @throws AutopassJException
     *             the autopass j exception
     */
    public void discover(DiscoverListener argDiscoverListener, final int argtimeOut)
            throws AutopassJException {
        // The timeout argument is in milliseconds and is passed on unchanged.
        m_licenseServerManager.discover(argDiscoverListener, argtimeOut);
    }

    /**
     * Returns List of Configured LicenseServer.
     * 
     * @return the license servers
     */
    public List<LicenseServer> getLicenseServers() {
        return m_licenseServerManager.getLicenseServers();
    }

    /**
     * set License Servers.
     * 
     * @param arglicenseServers
     *            : List<LicenseServer>
     * @param validate
     *            the validate
     * @return Returns the list of LicenseServer that is added to the existing list of LicenseServer
     *         for the configuration
     * @throws AutopassJException
     *             the autopass j exception
     */
    public List<LicenseServer> setLicenseServers(List<LicenseServer> arglicenseServers,
            boolean validate) throws AutopassJException {
        // This delegates to the manager. The validate flag decides whether servers are checked
        // before being stored.
        return m_licenseServerManager.setLicenseServers(arglicenseServers, validate);
    }

    /**
     * Add LicenseServers.
     * 
     * @param arglicenseServers
     *            : List<LicenseServer> that has to be added to the existing list.
     * @param validate
     *            the validate
     * @return Returns the LicenseServers that could not be added to the existing list of
     *         LicenseServer for the configuration
     * @throws AutopassJException
     *             the autopass j exception
     */
    public List<LicenseServer> addLicenseServers(List<LicenseServer> arglicenseServers,
            boolean validate) throws AutopassJException {
        // This adds to, rather than replaces, the configured list. The return value is the list of
        // servers that were not added.
        return m_licenseServerManager.addLicenseServer(arglicenseServers, validate);
    }

    /**
     * Remove LicenseServer.
     * 
     * @param arglicenseServers
     *            : List<LicenseServer> that has to be removed from the existing list.
     * @throws AutopassJException
     *             the autopass j exception
     */
    public void removeLicenseServer(List<LicenseServer> arglicenseServers)
            throws AutopassJException {
        m_licenseServerManager.removeLicenseServer(arglicenseServers);
    }

    /**
     * Remove all LicenseServers.
     * 
     * @throws AutopassJException
     *             the autopass j exception
     */
    public void removeAllLicenseServer() throws AutopassJException {
        m_licenseServerManager.removeAllLicenseServers();
    }

    /**
     * remove License Server.
     * 
     * @param arglicenseServer
     *            : LicenseServer that has to be removed from the existing list.
     * @throws AutopassJException
     *             the autopass j exception
     */
    public void removeLicenseServer(LicenseServer arglicenseServer) throws AutopassJException {

        m_licenseServerManager.removeLicenseServer(arglicenseServer);

    }

    /**
     * Add LicenseServer.
     * 
     * @param arglicenseServer
     *            LicenseServer that has to be added to the existing list.
     * @param validate
     *            : pass true to validate the server
     * @throws AutopassJException
     *             the autopass j exception
     */
    public void addLicenseServer(LicenseServer arglicenseServer, boolean validate)
            throws AutopassJException {

        m_licenseServerManager.addLicenseServer(arglicenseServer, validate);

    }

    /**
     * Set the proxy server configuration for this http client to use to establish the remote
     * connection.
     * 
     * @param argProxy
     *            : Proxy .
     * @throws AutopassJException
     *             the autopass j exception
     */
    public void setProxy(Proxy argProxy) throws AutopassJException {
        // A null proxy is rejected with error 9501 and the stored proxy is left unchanged. A
        // non-null proxy is stored in the group's configuration and logged.
        if (null != argProxy) {
            ConfigurationManager.getConfiguration(this.m_autopassJ.getAutopassGroup())
                    .getConfigurationManager().setProxy(argProxy);
            LOG.info("AutopassJServer.setProxy()",
                    MESSAGES.getFormattedMessage("info.proxy.set.success", argProxy.toString()));

        } else {
            // This is logged before throwing, so the failure is recorded even if the caller
            // swallows the exception.
            LOG.error("AutopassJServer.setProxy()",
                    MESSAGES.getFormattedMessage("exception.invalid.proxy", null));
            throw new AutopassJException(9501, MESSAGES.getMessage("exception.invalid.proxy"));
        }

    }

    /**
     * retrieve the proxy server configuration for the client.
     * 
     * @return Proxy : the Http client proxy configuration.
     */
    public Proxy getProxy() {
        return ConfigurationManager.getConfiguration(this.m_autopassJ.getAutopassGroup())
                .getConfigurationManager().getProxy();
    }

    /**
     * Set how AutopassJ should try to use Sequence methods when discovering License Servers.
     * 
     * @param argSequence
     *            : Sequence option
     */
    public void setSequence(Enum<LicenseServer.Sequence> argSequence) {
        // The sequence is stored per group as the fallback order used during discovery.
        ConfigurationManager.getConfiguration(this.m_autopassJ.getAutopassGroup())
                .getConfigurationManager().setFallbackOrder(argSequence);
    }

    /**
     * get the Sequence methods when discovering License Servers.
     * 
     * @return : Sequence methods
     */
    public Enum<LicenseServer.Sequence> getSequence() {
        return ConfigurationManager.getConfiguration(this.m_autopassJ.getAutopassGroup())
                .getConfigurationManager().getFallbackOrder();
    }

    /**
     * Register License Server Notify.
     * 
     * @param argLicenseServerNotify
     *            : LicenseServerStatusListener Object
     */
    public void registerLicenseServerStatusListener(
            final LicenseServerStatusListener argLicenseServerNotify) {
        // This may return null when the group has no configuration. Registration is then silently
        // skipped.
        LicenseServerStatusManager lsServerStatusManager = getLicenseServerStatusManager(this.m_autopassJ
                .getAutopassGroup());

        if (lsServerStatusManager != null) {
            lsServerStatusManager.registerLicenseServerListener(argLicenseServerNotify);
        }
    }

    /**
     * Unregister License Server Notify.
     * 
     * @param argLicenseServerNotify
     *            : LicenseServerStatusListener Object
     */
    public void unregisterLicenseServerStatusListener(
            final LicenseServerStatusListener argLicenseServerNotify) {
        // Unregistering goes through the same lookup, which can create an empty manager only to
        // remove nothing from it.
        LicenseServerStatusManager lsServerStatusManager = getLicenseServerStatusManager(this.m_autopassJ
                .getAutopassGroup());

        if (lsServerStatusManager != null) {
            lsServerStatusManager.unregisterLicenseServerListener(argLicenseServerNotify);
        }
    }

    /**
     * Unregister all License Server Notify.
     */
    public void unregisterAllLicenseServerStatusListener() {
        LicenseServerStatusManager lsServerStatusManager = getLicenseServerStatusManager(this.m_autopassJ
                .getAutopassGroup());

        if (lsServerStatusManager != null) {
            lsServerStatusManager.unregisterAllLicenseServerListener();
        }
    }

    /**
     * Sets the client server time difference.
     * 
     * @param argClientServerTimeDifference
     *            the new client server time difference
     */
    public void setClientServerTimeDifference(final long argClientServerTimeDifference) {
        // The value is stored per group and returned unchanged by the getter below.
        ConfigurationManager.getConfiguration(this.m_autopassJ.getAutopassGroup())
                .getConfigurationManager()
                .setClientServerTimeDifference(argClientServerTimeDifference);
    }

    /**
     * Gets the client server time difference. Returns the client server time different that is
     * used.
     * 
     * @return the client server time difference
     */
    public long getClientServerTimeDifference() {
        return ConfigurationManager.getConfiguration(this.m_autopassJ.getAutopassGroup())
                .getConfigurationManager().getClientServerTimeDifference();
    }

    /**
     * private method: getLicenseServerStatusManager() Returns instance of
     * LicenseServerStatusManager itoperates.
     * 
     * @param argGroupName
     *            String the argument, group name that it should operate on.
     * 
     * @return an instance of LicenseServerStatusManager
     */
    private LicenseServerStatusManager getLicenseServerStatusManager(final String argGroupName) {
        // The manager is created lazily on first use and stored in the group's configuration, so
        // all later calls for that group share one instance.
        LicenseServerStatusManager lsStatusManager = null;

        // The configuration is fetched three times. The null check guards only the first fetch.
        if (null != ConfigurationManager.getConfiguration(argGroupName)) {
            lsStatusManager = ConfigurationManager.getConfiguration(argGroupName)
                    .getLicenseServerStatusManager();
            if (null == lsStatusManager) {
                lsStatusManager = new LicenseServerStatusManager(argGroupName);
                ConfigurationManager.getConfiguration(argGroupName).setLicenseServerStatusManager(
                        lsStatusManager);
            }
        }

        return lsStatusManager;
    }
}
