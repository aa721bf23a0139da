package com.hp.autopassj.core.license.server.revoke;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.impl.RevokeRequestImpl;
import com.hp.autopassj.common.interfaces.ClientRequest;
import com.hp.autopassj.common.interfaces.ClientResponse;
import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.interfaces.Response;
import com.hp.autopassj.common.interfaces.RevokeRequest;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.events.AutopassEvent;
import com.hp.autopassj.core.events.AutopassEventManager;
import com.hp.autopassj.core.events.EventType;
import com.hp.autopassj.core.events.FloatingEvent;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.server.FloatingLicense;
import com.hp.autopassj.core.license.server.LicenseStore;
import com.hp.autopassj.core.notify.FloatingLicenseStatusManager;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.net.HeartBeat;
import com.hp.autopassj.net.HeartBeatListener;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to handle auto-revoke functionality on client. Before client will send Heart-Beat, client will
 * send revoke request along with license information. if any license is revoked then license server will send back
 * list of revoked licenses. if we found that some licenses are revoked on server then we will remove these licenses on
 * client.
 */
public class Revoke implements HeartBeatListener {

    /** Local Class Data */
    private static final Package PACKAGE = Revoke.class.getPackage();
    private static final String CLASS = Revoke.class.getName();

    /* Messages */
    private static MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

    /* Logger */
    private static final Logger LOG = Logger.getLogger(CLASS);

    private static final String REVOKE = Request.Action.REVOKE.toString();

    private String m_autopassGroup;

    /**
     *
     * @param argGroupName The Autopass group
     */
    public Revoke(final String argGroupName) {
        super();
        this.m_autopassGroup = argGroupName;
    }

    /**
     * This method is used to send list of revoked licenses before heart-beat process.
     *
     * @param argArgHeartBeat  heart-beat object,
     * @param argArgRequest    request object
     */
    @Override
    public void beforeHeartBeat(final HeartBeat argArgHeartBeat, final Request argArgRequest) {
        
        /** List to hold license IDs */
        List<String> revokeLicenseIDList = new ArrayList<String>();
     
       /*
        * Get license server details
        */
        final LicenseServer licenseServer = argArgHeartBeat.getLicenseServer();

        // A store failure is only logged, so the heart-beat still goes out, just without a revoke
        // request.
        try {
            /*Get current licences & license server from store */
            final List<License> liveLicenseList = ConfigurationManager.getConfiguration(m_autopassGroup).getFloatingLicenseStore().getAllLicenses(licenseServer);

            /*Read all the licenses from live licenses */
            for (License license : liveLicenseList) {
                /**
                 * Send only non expired licenses to license server
                 */
                if ((license.getExtExpiryDate() * 1000L) > System.currentTimeMillis()) { 
                    /*Add licenses to an list*/
                    final FloatingLicense floatingLicense = (FloatingLicense) license;
                    revokeLicenseIDList.add(floatingLicense.getLicenseID());
                }
            }
        } catch (LicenseStoreException argException) {
            LOG.error("beforeHeartBeat", argException.toString());
        }

        /*
        * Update header and set status as revoke
        */
        if(!revokeLicenseIDList.isEmpty()) {
            // An action already set by another listener is kept; REVOKE is only filled in when
            // none is set.
            if(argArgRequest.getAction() == null) {
                argArgRequest.setAction(REVOKE);
            }

            // Language to use in error messages
            argArgRequest.setLocaleLanguage(ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassJConfigData().getUserDefinedLocale().toString());

           /*
            * Create revoke request
            */
            final RevokeRequest revokeRequest = new RevokeRequestImpl();

           /*
            * Get client request, and set revoke request
            */
            final ClientRequest clientRequest = argArgRequest.getClientRequest();
            // The server answers with the subset of these IDs it has revoked, which afterHeartBeat
            // then removes.
            revokeRequest.setLicenseIdList(revokeLicenseIDList);
            revokeRequest.setUniqueID("");
            revokeRequest.setCustomProperties(new Properties[0]);
            clientRequest.setRevokeRequest(revokeRequest);
            // Setting the client request back makes sure the request carries the modified object,
            // whatever getClientRequest returned.
            argArgRequest.setClientRequest(clientRequest);
        }
    }

    /**
     * This method is used to process response and remove revoked licenses on client.
     *
     * @param argArgHeartBeat heart-beat object,
     * @param argResponse     response object
     */
    @Override
    public void afterHeartBeat(final HeartBeat argArgHeartBeat, final Response argResponse) {
        // Removal goes through this store instance, while the live list below is fetched again
        // from the configuration.
        final LicenseStore licenseStore = ConfigurationManager.getConfiguration(m_autopassGroup).getFloatingLicenseStore();

       /*
        * Validate response
        */
        if (argResponse != null) {
            /*
             * Check for client response
             */
            final List<ClientResponse> clientResponses = argResponse.getClientResponse();
            for (final ClientResponse clientResponse : clientResponses) {
               /*
                * Check for valid response code
                */
                if (clientResponse.getClientResponseCode() == 200) {
                    final LicenseServer licenseServer = argArgHeartBeat.getLicenseServer();
                    final List<String> revokedLicenseIDList = clientResponse.getRevokedLicenseIDList();

                   /*check revoked license are not empty*/
                    if ((revokedLicenseIDList != null) && (!revokedLicenseIDList.isEmpty())) {
                        try {
                           /*Get current licences & license server from store */
                            final List<License> liveLicenseList = ConfigurationManager.getConfiguration(m_autopassGroup).getFloatingLicenseStore().getAllLicenses(licenseServer);

                           /*
                            * Live licenses which were revoked on the server
                            */
                            final List<License> licensesToRevoke = getFloatingLicense(liveLicenseList, revokedLicenseIDList);
                            for (final License license : licensesToRevoke) {

                                /*
                                 * Remove revoked licences
                                 * synchronized to prevent changes to store from other threads
                                 */
                                synchronized (this) {
                                    licenseStore.removeLicense(license, FloatingLicenseStatusManager.LicenseAction.REVOKE);
                                }
                            }

                            /**Raise revoke event**/
                            if (licensesToRevoke.size() > 0) {
                                final Lock aLock = new Lock();
                                queueFloatingEvent(EventType.FLOATING_REVOKE, licensesToRevoke, aLock);
                            }
                        } catch (LicenseStoreException argException) {
                            // A failure part-way leaves already removed licenses removed, and no
                            // event is raised for them.
                            LOG.error("afterHeartBeat", argException.toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * Queue a FloatingEvent
     *
     * @param argEventType    the type of FloatingEvent
     * @param licenseList     the List of licenses
     * @param argLock         the lock
     */
    private void queueFloatingEvent(final EventType argEventType, final List<License> licenseList, final Lock argLock) {
        // Each license can reach several event managers, one per product registered for its
        // feature ID and version.
        for (final License lic : licenseList) {
            final java.util.List<AutopassEventManager> anAutopassEventManagerList
                    = ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassEventManager(lic.getFeatureID(), lic.getFeatureVersion());
            for (final AutopassEventManager anAutopassEventManager : anAutopassEventManagerList) {
                // Managers not listening to this event type get nothing.
                if (anAutopassEventManager.isListeningTo(argEventType)) {
                    final String productCode = anAutopassEventManager.getProductCode();
                    final String productVersion = anAutopassEventManager.getProductVersion();
                    final String productDescription = anAutopassEventManager.getProductDescription();
                    final AutopassEvent aCheckOutvent = new FloatingEvent(argEventType, m_autopassGroup,
                            productCode, productVersion, productDescription, lic,
                            lic.getFeatureID(), lic.getFeatureVersion(),
                            AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE, argLock);
                    anAutopassEventManager.queueEvent(aCheckOutvent);
                }
            }
        }
    }

    /**
     * This method is used compare 'Live Licenses' list with 'Revoked Licenses' list.
     *
     * @param argLiveLicenseList     live license
     * @param argRevokedLicenseIDList  revoked license
     * @return live licenses whose IDs are in the revoked list
     */
    private List<License> getFloatingLicense(final List<License> argLiveLicenseList, final List<String> argRevokedLicenseIDList) {

        /** List to hold licenses */
        List<License> licenseList = new ArrayList<License>();
        for (final String licenseID : argRevokedLicenseIDList) {
            for (final License license : argLiveLicenseList) {
                final FloatingLicense floatingLicense = (FloatingLicense) license;
                // IDs are matched case-insensitively; the break keeps only the first match for
                // each ID.
                if (licenseID.equalsIgnoreCase(floatingLicense.getLicenseID())) {
                    licenseList.add(license);
                    break;
                }
            }
        }

        return licenseList;
    }
}
