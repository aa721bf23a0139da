/*
 * Serializes a client Request to XML once and posts it over HTTP to a series of license servers,
 * moving on to the next server when a post fails, the server answers 404, every client response
 * inside a 200 reply failed, or the reply carries code 9500 or 9504. The server list starts from
 * the group's ConfigurationManager or from setLicenseServer. It can grow at run time with servers
 * from auto discovery or from a redirect message. A shared cursor (index), the flag tryCheckOut
 * and the map alreadyContactedLicenseServer decide which server comes next and when to stop, and
 * processClientRequest calls itself once per further attempt. The request and the final response
 * go to an AuditHandler under one transaction id, and processWSRequest uses the same cursor to
 * post to a server's web URL and unmarshal a ProductFeature with JAXB.
 */
package com.hp.autopassj.core.license.client;

import com.hp.autopassj.bean.AutopassServer;
import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.Base64;
import com.hp.autopassj.common.axa.ObjectToXmlMapping;
import com.hp.autopassj.common.axa.XmlToObjectProxy;
import com.hp.autopassj.common.cf.CommunicationException;
import com.hp.autopassj.common.cf.net.HttpClient;
import com.hp.autopassj.common.cf.net.HttpResponse;
import com.hp.autopassj.common.cf.net.RequestParam;
import com.hp.autopassj.common.impl.ClientResponseImpl;
import com.hp.autopassj.common.impl.ResponseImpl;
import com.hp.autopassj.common.interfaces.ClientResponse;
import com.hp.autopassj.common.interfaces.LicenseRequestData;
import com.hp.autopassj.common.interfaces.RenewRequest;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.interfaces.Response;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.ClientProperties;
import com.hp.autopassj.common.util.FileUtils;
import com.hp.autopassj.common.util.GuidGenerator;
import com.hp.autopassj.common.xml.XMLUtils;
import com.hp.autopassj.core.auto.discover.DiscoverListenerImpl;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.server.FloatingLicense;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.ExceptionUtility;
import com.hp.autopassj.ls.ws.ProductFeature;
import com.hp.autopassj.services.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

/**
 * This class is a proxy object and is responsible for making the request on
 * behalf of the client
 */

public class ClientRequestResponseHandler {
    private static final Package PACKAGE = ClientRequestResponseHandler.class
            .getPackage();
    private static final String CLASS = ClientRequestResponseHandler.class
            .getName();
    /**
     * Log and error texts are looked up by key, such as info.request.sentTo, in the message source
     * resolved for this class's package.
     */
    private static final MessageImpl MESSAGES = MessageFactory
            .getMessageSource(PACKAGE);
    private static final Logger LOG = Logger.getLogger(CLASS);

    /**
     * The request being sent; on a 555 reply its PD field is filled in and the body is serialized
     * again.
     */
    private Request m_request = null;

    /**
     * URL of the server currently being tried; it is set to null before a recursive retry so that
     * the next attempt selects a new server.
     */
    private URL m_url = null;
    /**
     * Web service counterpart of m_url, set by getNetxtWebUrl.
     */
    private URL m_weburl = null;

    private String m_contentType = null;

    /**
     * Serialized request body shared by every attempt; it is reset before each post and rebuilt
     * only after the product definition is attached.
     */
    private InputStream m_inputStream = null;

    private Properties m_autopassjProperties = null;

    private AuditHandler m_auditHandler = null;
    /**
     * Audit properties (transid and client.hostname) passed to the AuditHandler with the request
     * and with the response; created in initCommunication.
     */
    private Map<String, String> propertyMap = null;

    /**
     * Cursor into m_orderedLicenseServersToContact; getNetxtUrl and getNetxtWebUrl advance it, and
     * the 555 branch moves it back by one.
     */
    private int index = 0;
    /**
     * Size of the server list as last recorded; createUrlURL compares index with it to choose
     * between the next listed server and discovery, so it is refreshed after every change to the
     * list.
     */
    private int numberOfConfiguredLs = 0;
    // when auto discovery is enabled
    private boolean discoveredAlready = false;
    /**
     * True while another server may still be tried; the failure branches of processClientRequest
     * retry only while it is set, and getNetxtUrl recomputes it each time it runs.
     */
    private boolean tryCheckOut = true;
    /**
     * Read from the configuration in initCommunication; decides whether an exhausted list falls
     * back to discovery.
     */
    boolean isAutoDiscoverEnabled = false;

    // The order of attempts to contact LS servers define according to their User's preference list or discovery order.(may be primary or secondary servers)
    private LicenseServer m_licenseServer = null;
    LicenseServer server;
    /**
     * Servers in the order they are tried; discovery results, redirect targets and
     * setLicenseServer extend or replace it.
     */
    private List<LicenseServer> m_orderedLicenseServersToContact = new ArrayList<LicenseServer>();
    /**
     * SECONDARY places each server's secondaries right after it, PRIMARY puts all primaries first;
     * the constructor replaces this default with the configured fallback order.
     */
    private Enum<LicenseServer.Sequence> m_sequence = LicenseServer.Sequence.SECONDARY;
    /**
     * Set only by the three-argument constructor; read when a server answers 555.
     */
    private ProductDefinition m_productDefinition;

    // only used in case of discovery.
    private boolean discoverComplete = false;
    /**
     * Listener passed to discover(); it is then polled for the discovery state, the last
     * discovered server and the queue of found servers.
     */
    DiscoverListenerImpl messageListnerImpl = null;
    private String m_autopassGroup;
    private ConfigurationManager m_configurationManager;

    /**
     * URL strings already posted to; processClientRequest skips a URL found here, and getURL
     * refuses one once tryCheckOut is false.
     */
    public List<String> alreadyContacted = new ArrayList<String>();
    /**
     * Each server handed out by getNetxtUrl or getNetxtWebUrl, mapped to null until a 200 reply
     * stores its parsed Response; a stored code 404 makes that server and its secondaries be
     * skipped.
     */
    private Map<LicenseServer, Response> alreadyContactedLicenseServer = new HashMap<LicenseServer, Response>();
    /**
     * Last raw HTTP reply; the 9500 branch parses it again to find the redirect target.
     */
    HttpResponse m_httpResponse = null;
    /**
     * Last parsed response, returned when no further server can be tried after a failure.
     */
    Response m_response = null;

    /**
     * Constructor
     *
     * @param argRequest
     * @throws CommunicationException
     *             throws if any communication exception.
     * @throws AutopassJException
     *             throws if any other exception.
     */
    public ClientRequestResponseHandler(Request argRequest,
                                        String argAutopassGroup) throws AutopassJException {
        m_request = argRequest;
        m_autopassGroup = argAutopassGroup;
        // m_autopassGroup must be set before this call because it reads the group's configuration;
        // it also creates propertyMap and m_auditHandler, which the next three statements use.
        initCommunication();
        callAuditRequestInit();
        initLicenseServers();
        // The request is audited before any server is contacted, with the transid and
        // client.hostname gathered just above.
        m_auditHandler.onRequest(m_request, propertyMap);

        //process client failover order based on the property
        m_sequence = ConfigurationManager.getConfiguration(argAutopassGroup)
                .getConfigurationManager().getFallbackOrder();
        messageListnerImpl = new DiscoverListenerImpl();

    }

    /**
     * Constructor
     *
     * @param argRequest
     * @param argProductDefinition
     * @throws CommunicationException
     *             throws if any communication problem.
     * @throws AutopassJException
     *             throws if any other problem.
     */
    public ClientRequestResponseHandler(Request argRequest,
                                        ProductDefinition argProductDefinition, String argGroupName)
            throws CommunicationException, AutopassJException {
        // All setup runs in the other constructor, so m_productDefinition is still null while it
        // executes.
        this(argRequest, argGroupName);
        // used to resend the product definition when the server lacks it
        m_productDefinition = argProductDefinition;
    }

    /**
     * Replaces the list with the group's configured order and records its size; index still starts
     * at 0.
     */
    private void initLicenseServers() {
        // initialize the license server from the configuration
        m_orderedLicenseServersToContact = ConfigurationManager
                .getConfiguration(m_autopassGroup).getConfigurationManager()
                .getOrderedLicenseServers();
        numberOfConfiguredLs = m_orderedLicenseServersToContact.size();
    }

    /**
     * Hands out the URL of the server at index and advances index, recursing past a server that
     * was already handed out or that equals, or is a secondary of, a server whose stored response
     * has code 404. For example, with list [A, A2] where A2 is a secondary of A and A's 200 reply
     * carried code 404, the call for A2 finds A's entry, matches A2 in A's secondary list and
     * moves on to index 2. It then recomputes tryCheckOut and returns m_url.
     */
    private URL getNetxtUrl() {
        // Can happen for the first time request.
        if (index < m_orderedLicenseServersToContact.size()) {
            try {

                // An entry whose host is null or the text "null" is not consumed: index stays
                // where it is and m_url keeps its previous value.
                if (m_orderedLicenseServersToContact.get(index).getHostName() != null
                        && !m_orderedLicenseServersToContact.get(index)
                        .getHostName().trim().equalsIgnoreCase("null")) {

                    LicenseServer nextServer = m_orderedLicenseServersToContact
                            .get(index++);
                    Response l_response;
                    for (Iterator<Map.Entry<LicenseServer, Response>> licServersStatus = alreadyContactedLicenseServer
                            .entrySet().iterator(); licServersStatus.hasNext();) {
                        Map.Entry<LicenseServer, Response> licServerStatus = licServersStatus
                                .next();
                        l_response = licServerStatus.getValue();

                        // Entries still mapped to null (handed out, no 200 reply yet) and entries
                        // with redirect code 9500 never cause a skip.
                        if (l_response != null
                                && l_response.getResponseCode() == 9500
                                || l_response == null) {
                            continue;
                        }

                        // A stored 404 blocks both the server itself and every server in its
                        // secondary list.
                        if (l_response.getResponseCode() == 404) {
                            if (licServerStatus.getKey().equals(nextServer)) {
                                return getNetxtUrl();

                            }

                            else {
                                for (Iterator<LicenseServer> secondaryIterator = licServerStatus
                                        .getKey().getSecondaryList().iterator(); secondaryIterator
                                        .hasNext();) {
                                    LicenseServer licenseServer = secondaryIterator
                                            .next();
                                    if (licenseServer.equals(nextServer))
                                        return getNetxtUrl();
                                }

                            }

                        }

                    }

                    // A server already handed out is skipped by recursing to the next index.
                    if (alreadyContactedLicenseServer.containsKey(nextServer))
                        return getNetxtUrl();

                    // Marks the server as handed out with no response yet; processClientRequest
                    // stores its Response after a 200 reply.
                    alreadyContactedLicenseServer.put(nextServer, null);
                    m_url = nextServer.getURL();
                }
            }

            catch (MalformedURLException argException) {
                // Indicate quit;
                m_url = null;
            }
        }

        // When the list is used up, further tries are allowed only if discovery is enabled, no
        // server came from setLicenseServer and discovered servers have not yet been merged;
        // before the end they are always allowed.
        if (index == m_orderedLicenseServersToContact.size()) { // tried by user.

            if (isAutoDiscoverEnabled) {
                tryCheckOut = true; // try autodiscover to find LS;
            } else {
                tryCheckOut = false;
            }
            // if server is added in run time then re-contact that server.
            if (m_licenseServer != null) {
                tryCheckOut = false;
            }
            // discovered servers have all been tried
            if (discoverComplete) {
                tryCheckOut = false;
            }
        } else {
            tryCheckOut = true;
        }

        return m_url;
    }

    /**
     * Example with [A (secondary A1), B (secondary B1)]: SECONDARY gives A, A1, B, B1 and PRIMARY
     * gives A, B, A1, B1; any other sequence value gives only A, B.
     */
    private List<LicenseServer> getOrderedLicenseServers(
            List<LicenseServer> argLicenseServers) {
        List<LicenseServer> orderedLicenseServersToContact = new ArrayList<LicenseServer>();

        for (int i = 0; i < argLicenseServers.size(); i++) {
            orderedLicenseServersToContact.add(argLicenseServers.get(i));
            // find if any secondary.
            if (m_sequence.equals(LicenseServer.Sequence.SECONDARY))
                orderedLicenseServersToContact.addAll(argLicenseServers.get(i)
                        .getSecondaryList());

        }
        if (m_sequence.equals(LicenseServer.Sequence.PRIMARY))
            for (int i = 0; i < argLicenseServers.size(); i++) {

                orderedLicenseServersToContact.addAll(argLicenseServers.get(i)
                        .getSecondaryList());
            }
        return orderedLicenseServersToContact;
    }

    /**
     * Needs propertyMap from initCommunication. Each handler gets a fresh GUID as transid, and a
     * client.hostname property with a non-null value contributes its first value.
     */
    public void callAuditRequestInit() {
        propertyMap.put("transid", GuidGenerator.getGuidFromDefault());
        if (m_request.getRequestProperties() != null) {
            com.hp.autopassj.common.interfaces.Properties[] prop = m_request.getRequestProperties();
            for (com.hp.autopassj.common.interfaces.Properties propi : prop) {
                com.hp.autopassj.common.interfaces.Properties.Property[] property = propi.getProperty();
                for (com.hp.autopassj.common.interfaces.Properties.Property eachProp : property) {
                    if (eachProp.getName().equals("client.hostname")) {
                        if (eachProp.getValue() != null) {
                            propertyMap.put("client.hostname",
                                    eachProp.getValue()[0]);
                            // The break leaves only the inner loop, so a client.hostname in a
                            // later Properties block overwrites an earlier one.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Serializes the request once here so every server receives the same body, and reads the audit
     * properties and the discovery switch from the group's configuration.
     */
    private void initCommunication() throws CommunicationException {
        m_configurationManager = ConfigurationManager
                .getConfiguration(m_autopassGroup).getConfigurationManager();
        m_contentType = getContentType();
        // preparing input stream for http post method
        m_inputStream = getInputStream();
        // auditing stuff
        m_autopassjProperties = m_configurationManager.getAutopassJProperties();
        m_auditHandler = new AuditHandler(m_autopassjProperties);
        propertyMap = new HashMap<String, String>();
        isAutoDiscoverEnabled = m_configurationManager
                .isAutoDiscoverEnabled();
    }

    /**
     * Sends the request to the license servers, falling back to the next
     * server on failure.
     *
     * @return Response the response of the license server
     * @throws AutopassJException
     *             throws if any exception.
     */
    public Response processClientRequest() throws AutopassJException {
        // getURL runs outside the try, so a selection failure in this frame goes straight to the
        // caller, which may be an outer frame of this method.
        HttpClient httpClient = null;
        m_url = getURL();

        // A URL already posted to, for example the same host reached through two list entries, is
        // replaced by the next one; only one extra step is taken.
        if (alreadyContacted.contains(m_url.toString())) {
            m_url = getURL();
        }
        try {
            httpClient = new HttpClient();
            LOG.info(
                    "ClientRequestResponseHandler.processClientRequest()",
                    MESSAGES.getFormattedMessage("info.request.sentTo",
                            m_url.toString()));

            // Rewinds the shared body so each attempt sends the whole request from its start.
            m_inputStream.reset();

            // Recorded before posting, so a post that fails also counts as contacted.
            alreadyContacted.add(m_url.toString());
            m_httpResponse = httpClient.executePostMethod(m_url, m_contentType,
                    m_inputStream);
            // if response is success
            int statusCode = m_httpResponse.getStatusCode();
            // On HTTP 200 the reply is parsed and also stored against each handed-out server with
            // the same URL, which lets getNetxtUrl skip servers whose reply carried code 404.
            if (statusCode == 200) {
                LOG.info("ClientRequestResponseHandler.processClientRequest()",
                        MESSAGES.getFormattedMessage(
                                "info.success.client.response",
                                statusCode));
                m_response = getResponse(m_httpResponse);

                Map.Entry<LicenseServer, Response> licServerStatus;
                for (Iterator<Map.Entry<LicenseServer, Response>> licServersStatus = alreadyContactedLicenseServer
                        .entrySet().iterator(); licServersStatus.hasNext();) {
                    licServerStatus = licServersStatus.next();
                    if (m_url.toString().equals(
                            licServerStatus.getKey().getURL().toString())) {
                        // Each matching entry gets its own parse of the same reply document
                        // instead of sharing m_response.
                        Response l_response = getResponse(m_httpResponse);
                        alreadyContactedLicenseServer.put(
                                licServerStatus.getKey(), l_response);
                    }
                }

                /*
                 * Reprocess if return code is 404.
                 */
                if (m_response.getResponseCode() == 404) {
                    // Once no further server may be tried, the 404 response is kept and returned
                    // as it is.
                    if (tryCheckOut)
                        m_response = processClientRequest();
                }

                /*
                 * if the get licenses is failed because of PD is not present
                 * then retry after setting the PD by setting reprocess
                 */
                if (m_response.getResponseCode() == 555) {
                    // PD is not present so set it and resend to the same server
                    ProductDefinitionStore store = ProductDefinitionStore
                            .getInstance();

                    String pdFilePath = store
                            .getProductDefinitionKey(m_productDefinition);
                    try {
                        String result = getPDContentAsBase64EncodedString(pdFilePath);
                        m_request.setPD(result);
                        m_inputStream = getInputStream();
                        // Moves the cursor back one step and drops the URL from alreadyContacted
                        // so that it is not refused as already posted to.
                        --index;
                        tryCheckOut = true;
                        alreadyContacted.remove(m_url.toString());
                        m_response = processClientRequest();
                    } catch (IOException argException) {
                        throw new CommunicationException(
                                6002,
                                argException.getMessage());
                    }
                }

                /**
                 * If postMethod gets 200 but LS gets failure for all request
                 * then allow client to communicate with next Server.
                 */
                if (m_response.getResponseCode() == 200) {
                    List<ClientResponse> clientResponses = m_response
                            .getClientResponse();
                    boolean checkIfAllRequestFailed = false;
                    for (ClientResponse clientResponse : clientResponses) {
                        if (clientResponse.getClientResponseCode() == 200) {
                            checkIfAllRequestFailed = true;
                            break;
                        }
                    }
                    if (!checkIfAllRequestFailed) {
                        m_response = processClientRequest();
                    }
                }
            } else if (statusCode == 555) {
                m_response = getResponse(m_httpResponse);
            } else if (statusCode == 404) {

                // With no server left the last parsed response is returned, which may be null; any
                // other status code leaves m_response as it was and falls through to the audit
                // below.
                if (!tryCheckOut) {
                    return m_response; // sending back last successful response
                }

                m_url = null;
                m_response = processClientRequest();

            }

        } catch (IOException ioException) {
            if (!tryCheckOut) {
                LOG.debug(
                        "ClientRequestResponseHandler.processClientRequest()",
                        MESSAGES.getFormattedMessage("debug.error.client.response1",
                                ioException.toString()));
                if (m_response != null) {
                    return m_response;
                }
                if (m_request.getAction().equals(
                        Request.Action.CHECK_IN.toString())
                        || m_request.getAction().equals(
                                Request.Action.RENEW.toString())
                        || m_request.getAction().equals(
                                Request.Action.COMMUTER_CI.toString())
                        || m_request.getAction().equals(
                                Request.Action.REMOTE_CI.toString())) {
                    // The built response reports overall code 200 and carries the failure in one
                    // client response per license.
                    m_response = new ResponseImpl();
                    m_response.setResponseCode(200);
                    List<ClientResponse> clientResponseList = new ArrayList<ClientResponse>();
                    ClientResponse clientResponse = null;
                    FloatingLicense floatingLicense = null;
                    List<String> floatingLicenseList = new ArrayList<String>();

                    // Checking for both checkin and renew in case of EXTRA licenses
                    if (m_request.getClientRequest().getCheckInRequest() != null) {
                        if (m_request.getClientRequest().getCheckInRequest()
                                .getServerLicenses() != null) {
                            floatingLicenseList = m_request
                                    .getClientRequest().getCheckInRequest()
                                    .getServerLicenses();
                        }
                    } else if (m_request.getClientRequest().getRenewRequest() != null) {
                        RenewRequest renewRequest = m_request.getClientRequest()
                                .getRenewRequest();
                        List<LicenseRequestData> licenseRequestDatas = renewRequest
                                .getLicenseRequestData();
                        for (LicenseRequestData licenseRequestData : licenseRequestDatas) {
                            floatingLicenseList.addAll(licenseRequestData.getServerLicenses());
                        }
                    }

                    ErrorDetails errorDetails = ExceptionUtility
                            .getErrorDetails(
                                    6002,
                                    MESSAGES.getFormattedMessage("debug.error.client.response1", "")
                                    + ioException.toString() + (m_url != null ? (m_url
                                            .getProtocol() + "://" + m_url.getHost() + ":" + m_url
                                            .getPort()) : ""));
                    List<String> licenses = null;
                    // One client response per license string, each with a one-element license
                    // list; two licenses give two client responses.
                    for (String license : floatingLicenseList) {
                        licenses = new ArrayList<String>();
                        licenses.add(license);
                        clientResponse = new ClientResponseImpl();
                        // The license is unlocked in the group's floating license store before its
                        // failure is reported.
                        floatingLicense = new FloatingLicense(license);
                        // unlocking the floating license if its locked

                        ConfigurationManager
                                .getConfiguration(m_autopassGroup)
                                .getFloatingLicenseStore()
                                .unlockLicense(floatingLicense);
                        clientResponse
                                .setErrorCode(404);
                        clientResponse
                                .setErrorCode(6002);
                        clientResponse.setErrorMessage(errorDetails
                                .getErrorMessage());
                        clientResponse.setCustomMessage(errorDetails
                                .getCustomMessage());
                        clientResponse
                                .setFeatureID(floatingLicense.getFeatureID());
                        clientResponse.setFeatureVersion(floatingLicense
                                .getFeatureVersion());
                        clientResponse.setLicenses(licenses);
                        clientResponseList.add(clientResponse);
                    }
                    m_response.setClientResponse(clientResponseList);
                    return m_response;
                } else {
                    throw new CommunicationException(
                            6002,
                            MESSAGES.getFormattedMessage("debug.error.client.response1", "")
                            + ioException.toString() + (m_url != null ? (m_url
                                    .getProtocol() + "://" + m_url.getHost() + ":" + m_url
                                    .getPort()) : ""));
                }
            }
            // While further servers may be tried, the current URL is dropped and the next server
            // is tried.
            m_url = null;
            m_response = processClientRequest();

        } catch (AutopassJException e) {
            if (!tryCheckOut) {
                LOG.debug(
                        "ClientRequestResponseHandler.processClientRequest()",
                        MESSAGES.getFormattedMessage("debug.error.client.response1", e.toString()));
                if (m_response != null) {
                    return m_response;
                }
                throw e;
            }
            m_url = null;
            m_response = processClientRequest();

        } catch (Exception e) {

            if (!tryCheckOut) {
                LOG.debug(
                        "ClientRequestResponseHandler.processClientRequest()",
                        MESSAGES.getFormattedMessage("debug.error.client.response1", e.toString()));
                if (m_response != null) {
                    return m_response;
                }
                throw new CommunicationException(
                        6002, e.toString());
            }
            m_url = null;
            m_response = processClientRequest();

        }

        // Each frame that reaches this point audits its m_response, so a chain of retries reports
        // the response once per frame.
        m_auditHandler.onResponse(m_response, propertyMap);

        // On 9500 the last HTTP reply is parsed again and the redirect target is inserted at
        // index, so it is the next server tried; a target already in the list is not added again.
        if (m_response != null && m_response.getResponseCode() == 9500) {
            m_response = getResponse(m_httpResponse);
            LicenseServer tempServer = getRedirectServer(m_response);

            if (tempServer != null
                    && !m_orderedLicenseServersToContact.contains(tempServer)) {
                m_orderedLicenseServersToContact.add(index, tempServer);
            }
            numberOfConfiguredLs = m_orderedLicenseServersToContact.size();
            // The log names the server from setLicenseServer, not the redirect target.
            if (m_licenseServer != null)
                LOG.info(
                        "ClientRequestResponseHandler.processClientRequest()",
                        MESSAGES.getMessage("info.redirecting.to.redundant.server")
                        + m_licenseServer.toString());
            else
                LOG.info(
                        "ClientRequestResponseHandler.processClientRequest()",
                        MESSAGES.getMessage("info.redundantprimary.unsupported"));
            m_response = processClientRequest();
        }

        else if (m_response != null && m_response.getResponseCode() == 9504) {
            // Code 9504 moves straight on to the next server.
            m_response = processClientRequest();
        }

        return m_response;
    }

    /**
     * Reads the first client response's custom message as three colon-separated fields; "p:h:8080"
     * splits into ["p", "h", "8080"] and gives new LicenseServer("h", 8080, "p"). Fields after the
     * third are ignored, and a missing message, fewer than three fields, or a port that is not a
     * number or lies outside 0 to 65535 gives null.
     */
    private LicenseServer getRedirectServer(Response argResponse) {
        if (argResponse == null || argResponse.getClientResponse() == null
                || argResponse.getClientResponse().isEmpty()) {
            return null;
        }
        String customMessage = argResponse.getClientResponse().get(0)
                .getCustomMessage();
        if (customMessage == null) {
            return null;
        }
        String[] primaryInfo = customMessage.split(":");
        if (primaryInfo.length < 3) {
            return null;
        }
        int port;
        try {
            port = Integer.parseInt(primaryInfo[2]);
        } catch (NumberFormatException e) {
            return null;
        }
        if (port < 0 || port > 65535) {
            return null;
        }
        return new LicenseServer(primaryInfo[1], port, primaryInfo[0]);
    }

    /**
     * Once no more tries are allowed, a URL already posted to is refused with 6002 instead of
     * being sent again.
     */
    private URL getURL() throws CommunicationException, AutopassJException {

        m_url = createUrlURL();

        if (!tryCheckOut
                && alreadyContacted.contains(m_url.toString())) {
            m_url = null;
        }
        if (m_url == null) {
            throw new CommunicationException(
                    6002,
                    MESSAGES.getMessage("info.url.couldnot.formed"));
        } else {
            return m_url;
        }

    }

    /**
     * Picks the next listed server while index is below the recorded count, then discovery while
     * tryCheckOut holds. After that it either gives up with 6002 and clears tryCheckOut, when a
     * set server or discovery applies and the list is non-empty, or raises 7072. It never returns
     * null.
     */
    private URL createUrlURL() throws CommunicationException,
            AutopassJException {
        if (index < numberOfConfiguredLs) {
            m_url = getNetxtUrl();
        } else {
            if (tryCheckOut) {
                m_url = getUrlFromAutoDiscovery();
            } else {
                // if there are no configured server, return error as no LS
                // configured
                if ((m_licenseServer != null || isAutoDiscoverEnabled)
                        && numberOfConfiguredLs != 0) {
                    m_url = null;
                } else {
                    ErrorDetails discoverError = new ErrorDetails();
                    discoverError
                            .setErrorCode(7072);
                    discoverError
                            .setErrorMessage(MESSAGES
                                    .getMessage("info.ls.not.configured.autodiscover.dissabled"));
                    discoverError
                            .setCustomMessage(MESSAGES
                                    .getMessage("info.ls.not.configured.autodiscover.dissabled"));
                    // failure
                    AutopassJException exception = new AutopassJException(
                            discoverError);
                    throw exception;
                }
            }
        }
        if (m_url != null) {

            // check for orignator is LS. in Borrow, Commute check out, Remote
            // check out request
            if (m_request
                    .getAction()
                    .equalsIgnoreCase(Request.Action.BORROWING.toString())
                    || m_request.getAction().equalsIgnoreCase(
                            Request.Action.COMMUTER_CO.toString())
                    || m_request.getAction().equalsIgnoreCase(
                            Request.Action.REMOTE_CO.toString())) {
                try {
                    if (ClientProperties
                            .sameIPInThisClientIPAddressString(m_url.getHost()))
                        throw new AutopassJException(
                                7079,
                                MESSAGES.getMessage("info.url.commute.couldnot.request"));

                } catch (AutopassJException exception) {
                    throw exception;

                } catch (Exception e) {
                    throw new CommunicationException(
                            6002,
                            MESSAGES.getMessage("info.url.couldnot.formed")
                            + e.toString());
                }
            }
            return m_url;
        } else {
            tryCheckOut = false;
            throw new CommunicationException(
                    6002,
                    MESSAGES.getFormattedMessage("debug.error.client.response1", ""));
        }

    }

    /**
     * The first call starts discovery, throwing 7072 when it is disabled, and marks it as started.
     */
    private URL getUrlFromAutoDiscovery() throws AutopassJException {

        ArrayBlockingQueue<LicenseServer> discoveredList = null;

        if (!discoveredAlready) {
            // if auto discovery disabled
            if (!isAutoDiscoverEnabled) {
                ErrorDetails discoverError = new ErrorDetails();
                discoverError
                        .setErrorCode(7072);
                discoverError
                        .setErrorMessage(MESSAGES
                                .getMessage("info.ls.not.configured.autodiscover.dissabled"));
                discoverError
                        .setCustomMessage(MESSAGES
                                .getMessage("info.ls.not.configured.autodiscover.dissabled"));
                // failure
                AutopassJException exception = new AutopassJException(
                        discoverError);
                throw exception;
            }
            ConfigurationManager.getConfiguration(m_autopassGroup)
                    .getLicenseServerManager()
                    .discover(messageListnerImpl);

            discoveredAlready = true;

            // With SECONDARY order the first server found while discovery runs is used at once, or
            // the next listed one if the list is not used up; with PRIMARY order the loop does
            // nothing but poll until discovery ends.
            while (messageListnerImpl.isDiscovering()) {
                if (m_sequence.equals(LicenseServer.Sequence.SECONDARY)) {
                    if (index == m_orderedLicenseServersToContact.size()
                            || m_orderedLicenseServersToContact.isEmpty()) {
                        return getLastDiscovered(messageListnerImpl);
                    } else {
                        return getNetxtUrl();
                    }
                }
            }
        }

        // On later calls, while discovery still runs, the most recently discovered server is used.
        if (messageListnerImpl.isDiscovering()) {
            return getLastDiscovered(messageListnerImpl);
        }

        discoveredList = messageListnerImpl.getDiscoveredQueue();

        // Discovery ended with nothing found: no more tries are allowed and the URL is cleared.
        if (discoveredList == null || discoveredList.isEmpty()) {
            tryCheckOut = false;
            m_url = null;
        } else {
            List<LicenseServer> tempList = new ArrayList<LicenseServer>();
            // drainTo empties the queue, so a later call cannot append the same servers twice.
            discoveredList.drainTo(tempList);
            m_orderedLicenseServersToContact
                    .addAll(getOrderedLicenseServers(tempList));
            numberOfConfiguredLs = m_orderedLicenseServersToContact
                    .size();
            discoverComplete = true;
        }

        return getNetxtUrl();
    }

    /**
     * Appends the last discovered server and its secondaries when its status is ACTIVE or UNKNOWN.
     * For commuter and remote check-out a server on this host is skipped, and an error from the
     * address check is logged and also skips it. It then hands out the next URL through
     * getNetxtUrl.
     */
    private URL getLastDiscovered(DiscoverListenerImpl argMessageListnerImpl) {
        LicenseServer licenseServer = argMessageListnerImpl.getLastDiscovered();

        if (licenseServer != null) {
            if (licenseServer.getStatus().equals(AutopassServer.Status.ACTIVE)
                    || licenseServer.getStatus().equals(AutopassServer.Status.UNKNOWN)) {

                // skip the server if it is this host, for Commute check out
                // and Remote check out requests
                if (m_request.getAction().equalsIgnoreCase(
                        Request.Action.COMMUTER_CO.toString())
                        || m_request.getAction().equalsIgnoreCase(
                                Request.Action.REMOTE_CO.toString())) {

                    try {
                        if (!ClientProperties
                                .sameIPInThisClientIPAddressString(licenseServer
                                        .getHostName())) {
                            m_orderedLicenseServersToContact
                                    .add(licenseServer);
                            m_orderedLicenseServersToContact
                                    .addAll(licenseServer.getSecondaryList());
                        }
                    } catch (Exception e) {
                        LOG.error("getLastDiscovered", e.toString());
                    }
                } else {
                    m_orderedLicenseServersToContact.add(licenseServer);
                    m_orderedLicenseServersToContact.addAll(licenseServer
                            .getSecondaryList());
                }
            }
        }
        numberOfConfiguredLs = m_orderedLicenseServersToContact.size();
        // While nothing has been added and discovery still runs, the method calls itself again
        // before handing out the next URL.
        if (numberOfConfiguredLs == 0 && argMessageListnerImpl.isDiscovering())
            getLastDiscovered(argMessageListnerImpl); // retry while discovery
                                                      // is still running
        return getNetxtUrl();
    }

    /**
     * Maps the reply's XML document onto a Response through XmlToObjectProxy.
     */
    private Response getResponse(HttpResponse argHttpResponse) {
        Document document = argHttpResponse.getDocument();
        XmlToObjectProxy xmlToObjectProxy = new XmlToObjectProxy(document,
                Response.class);
        Response response = (Response) xmlToObjectProxy
                .getImplementationObject();
        return response;
    }

    /**
     * Builds a DOM from the request with ObjectToXmlMapping and turns it into a stream; parser and
     * transformer errors become CommunicationException 6001.
     */
    private InputStream getInputStream() throws CommunicationException {
        InputStream inputStream = null;

        try {
            ObjectToXmlMapping otxm = new ObjectToXmlMapping(m_request,
                    Request.class);
            Document document = otxm.getDocument();
            inputStream = XMLUtils.getDocumentAsStream(document);
            return inputStream;

        } catch (ParserConfigurationException parserConfigurationException) {
            throw new CommunicationException(
                    6001, "Request tampered  -"
                    + parserConfigurationException.toString());

        } catch (TransformerException transformerException) {
            throw new CommunicationException(
                    6001,
                    "Request XML error -" + transformerException.toString());

        }

    }

    /**
     * This method returns the content type
     *
     * @return the Content type
     */

    private String getContentType() {
        // Every post of the serialized request uses this XML content type.
        return "text/xml";
    }

    /**
     * This method sets the license server
     *
     * @param argLicenseServer
     *            the license server
     */
    public void setLicenseServer(LicenseServer argLicenseServer) {
        // Replaces the list with the given server followed by its secondaries, whatever m_sequence
        // is; index is not reset, so call this before processClientRequest.
        m_orderedLicenseServersToContact = new ArrayList<LicenseServer>();
        m_orderedLicenseServersToContact.add(argLicenseServer);
        m_orderedLicenseServersToContact.addAll(argLicenseServer
                .getSecondaryList());
        numberOfConfiguredLs = m_orderedLicenseServersToContact.size();
        // A non-null m_licenseServer stops the discovery fallback once these servers are used up.
        m_licenseServer = argLicenseServer;
    }

    /**
     * Reads the whole file in 512-byte chunks, closes it through copyAndClose and returns it
     * Base64-encoded; a missing file raises an IOException.
     */
    private String getPDContentAsBase64EncodedString(String argPDPath)
            throws IOException {
        FileInputStream fis = new FileInputStream(argPDPath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        FileUtils.copyAndClose(fis, baos, 512);
        return Base64.byteArrayToBase64(baos.toByteArray());
    }

    //WebService
    /**
     * @param url
     * @param methodType
     * @param responsObject
     * @return the product feature read from the web service
     * @throws AutopassJException
     */
    public ProductFeature processWSRequest(String url, String methodType,
            ProductFeature responsObject) throws AutopassJException {
        // Selects the server's web URL with the same cursor and skip rules as
        // processClientRequest; selection errors propagate, and the URL is not added to
        // alreadyContacted.
        m_weburl = getWEBURL();

        if (alreadyContacted.contains(m_weburl.toString())) {
            m_weburl = getWEBURL();
        }

        // The url argument is a path appended to the server's web base URL.
        url = m_weburl.toString() + url;

        HttpClient httpClient = new HttpClient();
        // Compression and encryption are switched off for this post.
        httpClient.setZipEnable(false);
        httpClient.setEncryptionEnabled(false);
        String hubUserName = "admin";
        String hubPassword = "<HUB_PASSWORD>";

        String userpassword = hubUserName + ":" + hubPassword;
        // The header value is "Basic " plus the Base64 of name:password, with bytes in the
        // platform default charset.
        String encodedAuthorization = java.util.Base64.getEncoder().encodeToString(userpassword.getBytes());

        List<RequestParam> requestParamList = new ArrayList<RequestParam>();
        RequestParam requestParam = new RequestParam("Authorization");
        requestParam.addParamValue("Basic " + encodedAuthorization);
        requestParamList.add(requestParam);

        try {
            // A malformed URL raises MalformedURLException, an IOException, so it also ends in the
            // null return.
            URL requestedUrl = new URL(url);
            m_httpResponse = httpClient.executePostMethod(requestedUrl,
                    requestParamList);
            responsObject = getWSProductFeatureResponse(m_httpResponse);
            return responsObject;

        } catch (IOException argException) {
            argException.printStackTrace();
        }
        return null;

    }

    /**
     * @param httpResponse
     * @return the unmarshalled product feature, or null on failure
     */
    public ProductFeature getWSProductFeatureResponse(HttpResponse httpResponse) {
        // Builds a new JAXBContext on each call and unwraps the JAXBElement returned by the
        // unmarshaller. Any failure, including a root that is not a JAXBElement, is printed and
        // null is returned.
        JAXBContext jaxbContext = null;
        Unmarshaller jaxbUnmarshaller = null;
        ProductFeature productFeature = null;
        InputStream inputStream = httpResponse.getInputStream();
        try {

            jaxbContext = JAXBContext.newInstance(ProductFeature.class);
            jaxbUnmarshaller = jaxbContext.createUnmarshaller();
            productFeature = new ProductFeature();
            productFeature = (ProductFeature) ((JAXBElement) jaxbUnmarshaller
                    .unmarshal(inputStream)).getValue();

            return productFeature;

        } catch (Exception argException) {
            argException.printStackTrace();

        }
        return null;

    }

    /**
     * Same rule as getURL: once no more tries are allowed, a web URL already posted to is refused
     * with 6002.
     */
    private URL getWEBURL() throws CommunicationException, AutopassJException {

        m_weburl = createWEBUrlURL();

        if (!tryCheckOut
                && alreadyContacted.contains(m_weburl.toString())) {
            m_weburl = null;
        }
        if (m_weburl == null) {
            throw new CommunicationException(
                    6002,
                    MESSAGES.getMessage("info.url.couldnot.formed"));
        } else {
            return m_weburl;
        }

    }

    /**
     * Same choice between listed servers, discovery and failure as createUrlURL, without the
     * own-host check.
     */
    private URL createWEBUrlURL() throws CommunicationException,
            AutopassJException {
        if (index < numberOfConfiguredLs) {
            m_weburl = getNetxtWebUrl();
        } else {
            if (tryCheckOut) {
                m_weburl = getUrlFromAutoDiscovery();
            } else {
                // if there are no configured server, return error as no LS
                // configured
                if ((m_licenseServer != null || isAutoDiscoverEnabled)
                        && numberOfConfiguredLs != 0) {
                    m_weburl = null;
                } else {
                    ErrorDetails discoverError = new ErrorDetails();
                    discoverError
                            .setErrorCode(7072);
                    discoverError
                            .setErrorMessage(MESSAGES
                                    .getMessage("info.ls.not.configured.autodiscover.dissabled"));
                    discoverError
                            .setCustomMessage(MESSAGES
                                    .getMessage("info.ls.not.configured.autodiscover.dissabled"));
                    // failure
                    AutopassJException exception = new AutopassJException(
                            discoverError);
                    throw exception;
                }
            }
        }
        if (m_weburl != null) {

            return m_weburl;
        } else {
            tryCheckOut = false;
            throw new CommunicationException(
                    6002,
                    MESSAGES.getFormattedMessage("debug.error.client.response1", ""));
        }

    }

    /**
     * Works like getNetxtUrl but returns the server's web URL. It shares index and
     * alreadyContactedLicenseServer with getNetxtUrl, so a server handed out by either one is not
     * handed out again by the other.
     */
    private URL getNetxtWebUrl() {
        // Can happen for the first time request.
        if (index < m_orderedLicenseServersToContact.size()) {
            try {

                if (m_orderedLicenseServersToContact.get(index).getHostName() != null
                        && !m_orderedLicenseServersToContact.get(index)
                        .getHostName().trim().equalsIgnoreCase("null")) {

                    LicenseServer lic = m_orderedLicenseServersToContact
                            .get(index++);
                    Response l_response;
                    for (Iterator<Map.Entry<LicenseServer, Response>> licServersStatus = alreadyContactedLicenseServer
                            .entrySet().iterator(); licServersStatus.hasNext();) {
                        Map.Entry<LicenseServer, Response> licServerStatus = licServersStatus
                                .next();
                        l_response = licServerStatus.getValue();

                        if (l_response != null
                                && l_response.getResponseCode() == 9500
                                || l_response == null) {
                            continue;
                        }

                        if (l_response.getResponseCode() == 404) {
                            if (licServerStatus.getKey().equals(lic)) {
                                return getNetxtWebUrl();

                            }

                            else {
                                for (Iterator<LicenseServer> secondaryIterator = licServerStatus
                                        .getKey().getSecondaryList().iterator(); secondaryIterator
                                        .hasNext();) {
                                    LicenseServer licenseServer = secondaryIterator
                                            .next();
                                    if (licenseServer.equals(lic))
                                        return getNetxtWebUrl();
                                }

                            }

                        }

                    }

                    if (alreadyContactedLicenseServer.containsKey(lic))
                        return getNetxtWebUrl();

                    alreadyContactedLicenseServer.put(lic, null);
                    m_weburl = lic.getWEBURL();
                }
            }

            catch (MalformedURLException argException) {
                // Indicate quit;
                m_weburl = null;
            }
        }

        if (index == m_orderedLicenseServersToContact.size()) { // tried by user.

            if (isAutoDiscoverEnabled) {
                tryCheckOut = true; // try autodiscover to find LS;
            } else {
                tryCheckOut = false;
            }
            // if server is added in run time then re-contact that server.
            if (m_licenseServer != null) {
                tryCheckOut = false;
            }
            // discovered servers have all been tried
            if (discoverComplete) {
                tryCheckOut = false;
            }
        } else {
            tryCheckOut = true;
        }

        return m_weburl;
    }

}
