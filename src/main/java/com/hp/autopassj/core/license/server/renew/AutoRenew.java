/*
 * Acts as a heartbeat listener that renews the floating licenses of one autopass group before they
 * lapse. Before each heartbeat, beforeHeartBeat scans the licenses held from that heartbeat's
 * server. If any has passed the configured share of its lifetime and is within its product's
 * concurrent expiry window, it rewrites the outgoing request into a RENEW request carrying their
 * raw license strings. After the heartbeat, afterHeartBeat parses licenses from responses with
 * code 200, removes store entries with the same license ID, adds the new licenses and reports both
 * sets. The enabled flag is re-read in both callbacks, while the renewal percentage is fixed at
 * construction.
 */
package com.hp.autopassj.core.license.server.renew;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.impl.LicenseRequestDataImpl;
import com.hp.autopassj.common.impl.RenewRequestImpl;
import com.hp.autopassj.common.interfaces.ClientRequest;
import com.hp.autopassj.common.interfaces.ClientResponse;
import com.hp.autopassj.common.interfaces.LicenseRequestData;
import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.common.interfaces.RenewRequest;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.interfaces.Response;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.config.DefaultValues;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.server.FloatingLicense;
import com.hp.autopassj.core.license.server.LicenseStore;
import com.hp.autopassj.core.notify.FloatingLicenseStatusManager;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionCacheFactory;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.net.HeartBeat;
import com.hp.autopassj.net.HeartBeatListener;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class AutoRenew
    implements HeartBeatListener
{
    private static final Package PACKAGE = AutoRenew.class.getPackage();
    private static final String CLASS = AutoRenew.class.getName();
    private static MessageImpl MESSAGES = MessageFactory.getMessageSource( PACKAGE );
    private static final Logger LOG = Logger.getLogger( CLASS );
    /**
     * String form of the RENEW action, written into the request when licenses are due.
     */
    private static final String RENEW = Request.Action.RENEW.toString();
    /**
     * Overwritten from configuration at construction and at the start of each callback, so its
     * value only matters within one call.
     */
    private boolean isAutoRenewalEnabled = false;
    /**
     * Share of a license's lifetime, in percent, after which it may be renewed; it stays 0 if
     * renewal was disabled at construction, even if it is enabled later.
     */
    private int m_autoRenewalPercentage = 0;
    private String m_autopassGroup;
    public AutoRenew(String argAutopassGroup)
    {
        m_autopassGroup = argAutopassGroup;
        init();
    }

    /**
     * Reads the renewal percentage only when renewal is enabled, so the percentage is never
     * validated otherwise.
     */
    private void init()
    {
        isAutoRenewalEnabled = ConfigurationManager.getConfiguration( m_autopassGroup ).getConfigurationManager().isAutoRenewEnabled();

        if( isAutoRenewalEnabled )
        {
            int renewalTimeProvided = ConfigurationManager.getConfiguration( m_autopassGroup ).getConfigurationManager().getAutoRenewalTime();
            int defaultAutoRenewTime = DefaultValues.getDefaultAutoRenewalTime();
            int maxDefaultAutoRenewTime = DefaultValues.getMaxDefaultAutoRenewalTime();

            m_autoRenewalPercentage = renewalTimeProvided;
            // Keeps a configured value only in the range from the default (inclusive) up to the
            // maximum (exclusive). For example, with a default of D and a maximum of M, a value of
            // D-1 or M is replaced by D, with a warning.
            if(( renewalTimeProvided < defaultAutoRenewTime ) ||
               ( renewalTimeProvided >= maxDefaultAutoRenewTime ))
            {
                LOG.warn( "AutoRenew.init()", MESSAGES.getFormattedMessage(
                                                                               "warn.auto.renew.default.time.taken",  defaultAutoRenewTime ) );
                m_autoRenewalPercentage = defaultAutoRenewTime;
            }
        }
    }

    @Override
    public void beforeHeartBeat(HeartBeat argHeartBeat, Request argRequest) {
        // Left holding the definition of the last license scanned, because it is read again after
        // the loop to fill the request's product fields.
        ProductDefinition productContext = null;
        List<License> licenseToRenewList = null;

        // Re-read the auto-renew setting on each heartbeat.
        isAutoRenewalEnabled = ConfigurationManager.getConfiguration( m_autopassGroup ).getConfigurationManager().isAutoRenewEnabled();

        if( isAutoRenewalEnabled )
        {
            try
            {
                // Created before the store call so that, if the store throws, the list is empty
                // and the isEmpty check below skips the renewal.
                licenseToRenewList = new ArrayList<License>();

                LicenseServer licenseServer = argHeartBeat.getLicenseServer();
                List<License> liveLicenseList = ConfigurationManager.getConfiguration( m_autopassGroup ).getFloatingLicenseStore().getAllLicenses( licenseServer );

                for ( License license : liveLicenseList )
                {
                    // Licenses from the floating store are treated as FloatingLicense to read the
                    // product number and the extended start and expiry dates.
                    FloatingLicense floatingLicense = ( FloatingLicense ) license;
                    productContext = ProductDefinitionCacheFactory.getProductDefinition( floatingLicense.getProductNumber() );
                    // Converts the product's concurrent expiry time from minutes to milliseconds
                    // in int arithmetic; for example, 30 minutes gives 1,800,000.
                    int concurrentTime = ( productContext.getConcurrentExpiryTime() * 60 * 1000 );
                    long licenseStartTime = floatingLicense.getExtStartDate();
                    long licenseExpiryTime = floatingLicense.getExtExpiryDate();
                    long timeDifference = licenseExpiryTime - licenseStartTime;

                    // The start and expiry dates are in seconds, since they are multiplied by 1000
                    // below to compare with the millisecond clock. For example, start 1000 and
                    // expiry 4600 give a lifetime of 3600; at 75 percent, licenseRenewTime is
                    // 2700, which truncates by integer division, and AutoRenewTime is 3,700,000
                    // ms.
                    long licenseRenewTime = ( ( timeDifference * m_autoRenewalPercentage ) / 100L );
                    long AutoRenewTime = ( licenseStartTime + licenseRenewTime )*1000L;	
                    long currentTime = System.currentTimeMillis();
                    long currentLife = ( ( licenseExpiryTime*1000L ) - currentTime );

                    // A license is chosen only if it has not yet expired, has passed its renewal
                    // point and has no more time left than the concurrent window. In the example
                    // above, with the clock at 4,000,000 ms, currentLife is 600,000, which is
                    // within a 1,800,000 window, so the license is renewed.
                    if( ( ( licenseExpiryTime*1000L ) > currentTime ) && ( currentTime >= AutoRenewTime ) && ( currentLife <= concurrentTime ) )
                    {
                        licenseToRenewList.add( license );
                    }
                }
            }
            catch( LicenseStoreException argException )
            {
                LOG.error( "beforeHeartBeat", argException.toString() );
            }

            if( !licenseToRenewList.isEmpty() )
            {
                // The heartbeat's own request object is changed in place, so the heartbeat sends a
                // renew request instead of its usual content.
                argRequest.setAction( RENEW );
                argRequest.setLocaleLanguage( ConfigurationManager.getConfiguration( m_autopassGroup ).getAutopassJConfigData().getUserDefinedLocale().toString() );
                RenewRequest renewRequest = new RenewRequestImpl();
                // The existing client request is reused and only gets the renew request attached,
                // so its other fields are kept.
                ClientRequest clientRequest = argRequest.getClientRequest();
                List<LicenseRequestData> licenseRequestDataList = new ArrayList<LicenseRequestData>();
                LicenseRequestData licenseRequestData = new LicenseRequestDataImpl();
                // All due licenses go into a single LicenseRequestData entry, in scan order.
                licenseRequestData.setServerLicenses( getServerLicenseRawList(licenseToRenewList ) );
                licenseRequestDataList.add( licenseRequestData );
                renewRequest.setLicenseRequestData( licenseRequestDataList );
                renewRequest.setUniqueID("");
                renewRequest.setCustomProperties( new Properties[0] );
                renewRequest.setRequestTime( System.currentTimeMillis() );
                clientRequest.setRenewRequest( renewRequest );
                argRequest.setClientRequest( clientRequest );
                // The pdf ID, product code and versions come from productContext, which holds the
                // definition of the last license scanned, whether or not that license was chosen.
                argRequest.setPdfID( productContext.getPdfId() );
                argRequest.setPdfCurrentVersion( Float.toString( productContext.getPdfCurrentVersion() ) );
                argRequest.setProductCode( productContext.getProductCode() );
                argRequest.setProductVersion( productContext.getProductCurrentVersionStr() );
            }
        }
    }
    /**
     * Returns one raw license string per license, in the same order as the input.
     */
    private List<String> getServerLicenseRawList( List<License> argLicenseCheckInList )
    {
        List<String> rawLicenseList = new ArrayList<String>();
        for ( License license : argLicenseCheckInList )
        {
            rawLicenseList.add( license.getRawLicense() );
        }
        return rawLicenseList;
    }
    @Override
    public void afterHeartBeat( HeartBeat argHeartBeat, Response argResponse )
    {
        // As in beforeHeartBeat, renewal can be switched on or off between heartbeats.
        isAutoRenewalEnabled = ConfigurationManager.getConfiguration( m_autopassGroup ).getConfigurationManager().isAutoRenewEnabled();
        LicenseStore licenseStore = ConfigurationManager.getConfiguration( m_autopassGroup ).getFloatingLicenseStore();
        List<License> licenseList = new ArrayList<License>();
        List<License> notifyRemoveLics = new ArrayList<License>();
        try
        {
            // The store's licenses are read once, before any response is processed, and removals
            // are matched against this snapshot.
            List<License> storeLicenses = licenseStore.getAllLicenses();
            // With renewal disabled or a null response, both lists stay empty, so nothing is
            // removed, added or reported.
            if( isAutoRenewalEnabled && ( argResponse != null ) )
            {
                List<ClientResponse> clientResponses = argResponse.getClientResponse();
                for ( ClientResponse clientResponse : clientResponses )
                {
                    // Only responses with code 200 are treated as carrying renewed licenses.
                    if( clientResponse.getClientResponseCode() ==  200 )
                    {
                        List<String> renewedLicenseList = clientResponse.getLicenses();
                        if ( ( renewedLicenseList != null ) )
                        {
                            int size =  renewedLicenseList.size();
                            if( size != 0 ) 
                            {
                                // Raw strings that fail to parse are dropped, so this list may be
                                // shorter than renewedLicenseList.
                                List<License> locallicenseList = getFloatingLicense( renewedLicenseList );
                                // Collect the renewed licenses for the auto-renew notification
                                licenseList.addAll( locallicenseList );
                                FloatingLicense storeLicense = null;
                                FloatingLicense temp = null;
                                // Synchronizing on this instance serializes store changes between
                                // concurrent callbacks of the same AutoRenew.
                                synchronized (this)
                                {
                                    for ( License newLicenses : locallicenseList )
                                    {
                                        temp = ( FloatingLicense )newLicenses;
                                        for ( License license : storeLicenses )
                                        {
                                            storeLicense = ( FloatingLicense )license;

                                            // Matching is by license ID. The loop breaks at the
                                            // first match, so at most one store entry is removed
                                            // for each new license.
                                            if( temp.getLicenseID().equals( storeLicense.getLicenseID() ))
                                            {
                                                licenseStore.removeLicense( license,null);
                                                // Add the License to Notification list for removing them from Client
                                                notifyRemoveLics.add( license );
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // This check runs inside the response loop, and licenseList accumulates across
                    // responses, so each addLicense call receives every license parsed so far.
                    // With two successful responses, the first response's licenses are passed on
                    // both calls.
                    if( !licenseList.isEmpty() )
                    {
                        synchronized (this)
                        {
                            licenseStore.addLicense( licenseList, null );
                        }
                    }
                }
            }
        }
        catch( LicenseStoreException argException )
        {
            // A store failure ends processing of the remaining responses, but whatever was
            // collected before it is still reported below.
            LOG.error( "afterHeartBeat", argException.toString() );
        }
        // Notify for the Autorenewal status to the client
        if( ( notifyRemoveLics.size() != 0 ) || ( licenseList.size() != 0 ) )
        {
            // Reports the removed and added licenses together in a single notification per
            // heartbeat.
            FloatingLicenseStatusManager.notifyAutoRenew( notifyRemoveLics, licenseList );
        }
    }

    /**
     * Keeps the input order and skips strings that getLicense could not parse.
     */
    private List<License> getFloatingLicense(List<String> argLicenseList) {
        List<License> licenseList = new ArrayList<License>();
        for (String rawString : argLicenseList) {
            License lic = getLicense(rawString);
            if (lic != null) {
                licenseList.add(lic);
            }
        }
        return licenseList;
    }

    /**
     * Returns null, after logging a warning, when the raw string is not a valid floating license.
     */
    private License getLicense(String argRawLicense) {
        License floatingLicense = null;

        try {
            floatingLicense = new FloatingLicense(argRawLicense);
        } catch (InvalidLicenseException argException) {
            LOG.warn("AutoRenew", MESSAGES.getFormattedMessage("exception.lic.decrypt.fail", argRawLicense)); 
        }

        return floatingLicense;
    }
}
