/*
 * Runs the floating and commuter license operations for one product definition, client lock and
 * configuration group. These are checkout, check-in (by license, by feature, by description or
 * unique ID, and for another client), renew, reissue, release-all and remote commuter transfer.
 * Checkout and reissue send one Request through ClientRequestResponseHandler. Check-in, renew and
 * release build one Request per license server and run them in parallel as CheckIn or Renew
 * callables on a fixed thread pool. Responses become Result objects, which update the floating or
 * commuter license store and queue events on the event managers registered for each feature. The
 * feature-based and description-based check-ins add to the shared m_resultList field, which is
 * only ever appended to or has single entries removed, so earlier results on the same instance
 * stay visible to later calls.
 */
package com.hp.autopassj.core.license.server;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.cf.CommunicationException;
import com.hp.autopassj.common.impl.CheckInRequestImpl;
import com.hp.autopassj.common.impl.CheckOutRequestImpl;
import com.hp.autopassj.common.impl.ClientRequestImpl;
import com.hp.autopassj.common.impl.FeatureDataImpl;
import com.hp.autopassj.common.impl.GroupsImpl;
import com.hp.autopassj.common.impl.LicenseRequestDataImpl;
import com.hp.autopassj.common.impl.PropertyImpl;
import com.hp.autopassj.common.impl.ReleaseRequestImpl;
import com.hp.autopassj.common.impl.RenewRequestImpl;
import com.hp.autopassj.common.impl.RequestImpl;
import com.hp.autopassj.common.impl.ServerLicenseImpl;
import com.hp.autopassj.common.interfaces.CheckInRequest;
import com.hp.autopassj.common.interfaces.CheckOutRequest;
import com.hp.autopassj.common.interfaces.ClientRequest;
import com.hp.autopassj.common.interfaces.ClientResponse;
import com.hp.autopassj.common.interfaces.FeatureData;
import com.hp.autopassj.common.interfaces.Groups;
import com.hp.autopassj.common.interfaces.LicenseRequestData;
import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.common.interfaces.ReleaseRequest;
import com.hp.autopassj.common.interfaces.RenewRequest;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.interfaces.Response;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.FeatureDetails;
import com.hp.autopassj.core.LicenseDetails;
import com.hp.autopassj.core.Result;
import com.hp.autopassj.core.auto.discover.LicenseServerManager;
import com.hp.autopassj.core.config.AutopassJConfigData;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.events.AutopassEvent;
import com.hp.autopassj.core.events.AutopassEventManager;
import com.hp.autopassj.core.events.EventType;
import com.hp.autopassj.core.events.FloatingEvent;
import com.hp.autopassj.core.events.InsufficientCapacityEvent;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.client.ClientRequestResponseHandler;
import com.hp.autopassj.core.license.commuter.CommuterLicenseStore;
import com.hp.autopassj.core.license.commuter.DescriptionBean;
import com.hp.autopassj.core.license.commuter.RemoteCommuterHandler;
import com.hp.autopassj.core.license.commuter.UniqueIdBean;
import com.hp.autopassj.core.license.server.checkin.CheckIn;
import com.hp.autopassj.core.license.server.renew.Renew;
import com.hp.autopassj.core.notify.FloatingLicenseStatusManager;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionCache;
import com.hp.autopassj.core.pdf.ProductDefinitionCacheFactory;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.ExceptionUtility;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.services.logger.Logger;

import java.io.File;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The job of the FloatingLicenseHandler object is to process floating
 * licenses-checkout, checkin, renew, remotecheckin. The implementation first
 * creates the request object and sends it to the relevant LicenseServer. The
 * implementation then processes the Response and notifies the clients of the
 * same. Check-in and renew requests are sent to the license servers in
 * parallel through ExecutorServices.
 * 
 * @see CheckIn
 * @see CheckInData
 * @see ClientRequestResponseHandler
 * @see RenewData
 * @see Result
 */
public class FloatingLicenseHandler {

    /**
     * Floating license store of the configuration group. It is set in the constructor and fetched
     * again by checkout, renew, reissue and response processing, so those paths use whatever store
     * the group's configuration returns at that moment.
     */
    private LicenseStore m_licenseStore;
    /**
     * Commuter license store of the group. It holds licenses checked out with a description and
     * unique ID, and is chosen whenever a license's password type is not 101 or the simple flag is
     * false. Like the floating store, several methods fetch it again before use.
     */
    private CommuterLicenseStore m_commuterLicenseStore;
    /**
     * Store of mappings between explicit and implicit features. Feature-based check-in and renew
     * use it to expand an implicit feature into the explicit features whose licenses really back
     * it. Check-in response handling may remove mappings from it.
     */
    private ExplicitImplicitStore m_explicitImplicitStore;
    /**
     * Product definition that supplies the feature list, the server lock types and the PDF ID, PDF
     * version, product code and version written into every request this handler builds.
     */
    private ProductDefinition m_productDefinition = null;
    /**
     * Client lock whose values, looked up per server lock type, are sent as client properties and
     * used to filter licenses in validateLicensesWithLock. releaseAll replaces it with a
     * wildcard-only lock, and later calls on the same handler then use that lock.
     */
    private Lock m_lock = null;
    /**
     * Results shared by the feature-based and description-based check-ins and filled in part by
     * getcheckInDetails. It has default (package) access and is returned directly, so a caller
     * holding the returned list sees later additions, and results from earlier calls stay in it.
     */
    List<Result> m_resultList = new ArrayList<Result>();

    /** Package of class. */
    private static final Package PACKAGE = FloatingLicenseHandler.class
            .getPackage();

    /** The Constant MESSAGES. */
    private static final MessageImpl MESSAGES = MessageFactory
            .getMessageSource(PACKAGE);

    /** The Constant CLASS. */
    private static final String CLASS = FloatingLicenseHandler.class.getName();

    /** The Constant Log. */
    private static final Logger LOG = Logger
            .getLogger(FloatingLicenseHandler.CLASS);

    /**
     * Configuration data of the group. It is fetched again before each request is built, so the
     * server-instance flag and the user locale come from the current configuration and not from
     * construction time.
     */
    private AutopassJConfigData m_autopassjConfigData;
    /**
     * Name of the configuration group. Every ConfigurationManager lookup, event manager lookup and
     * callable in this class is keyed by it, so one handler works entirely inside one group.
     */
    private String m_autopassGroup;

    /**
     * Takes the product definition, lock and group as given and fetches the three stores once from
     * the group's configuration. Several operations fetch the stores again later, so the stores
     * fetched here matter only to the methods that do not.
     */
    public FloatingLicenseHandler(ProductDefinition argProductDefinition,
            Lock lock, String argAutopassGroup) {
        m_productDefinition = argProductDefinition;
        m_lock = lock;
        m_autopassGroup = argAutopassGroup;
        // getConfiguration is called once per store. Each call goes through the same group key, so
        // all three stores come from the same group's configuration.
        m_licenseStore = ConfigurationManager
                .getConfiguration(m_autopassGroup).getFloatingLicenseStore();
        m_commuterLicenseStore = ConfigurationManager
                .getConfiguration(m_autopassGroup).getCommuterLicenseStore();
        m_explicitImplicitStore = ConfigurationManager
                .getConfiguration(m_autopassGroup).getExplicitImplicitStore();
    }

    /**
     * Gets the license from the AutopassJ server for the given feature IDs and
     * versions.
     * 
     * @param isSimpleCheckOut
     * @param argGroupList
     * @param argCheckOutDescription
     * @param argLicenseServer
     * @param argIsExplicit
     * @param argFeatureDetails
     * @param argLock
     * @return Result object
     * @throws AutopassJException
     */
    private List<Result> checkOut(boolean isSimpleCheckOut,
            List<Groups> argGroupList, String argCheckOutDescription,
            LicenseServer argLicenseServer, boolean argIsExplicit,
            List<FeatureDetails> argFeatureDetails, Lock argLock)
            throws AutopassJException {

        // Builds a single checkout request that carries every feature group at once, so one server
        // exchange answers all requested features together.
        Request request = getRequest(isSimpleCheckOut, argGroupList,
                argCheckOutDescription);
        // The handler is given the request, product definition and group. When argLicenseServer is
        // null, setLicenseServer is skipped and the handler's own default server choice applies.
        ClientRequestResponseHandler clientRequestResponseHandler = new ClientRequestResponseHandler(
                request, m_productDefinition, m_autopassGroup);

        if (argLicenseServer != null) {
            clientRequestResponseHandler.setLicenseServer(argLicenseServer);
        }

        // The response is converted right after the exchange. A null response makes
        // getLicensesFromResponse throw CommunicationException, which propagates out of checkOut
        // before any event is queued.
        Response response = clientRequestResponseHandler.processClientRequest();
        // Passing the primitive flag autoboxes it, so the value is never null here. The null-flag
        // branch of addResponseLicense is reached only from reIssueTokens.
        List<Result> resultList = getLicensesFromResponse(request, response,
                isSimpleCheckOut);
        // Events are queued only when at least one result came back. queueFloatingEvent also
        // ignores invalid results, so a list made only of errors queues nothing even though this
        // check passes.
        if (resultList != null && resultList.size() > 0) {
            // Simple checkouts raise FLOATING_CHECKOUT and all other checkouts raise
            // COMMUTER_CHECKOUT, whichever action getRequest chose for the request.
            if (isSimpleCheckOut) {
                queueFloatingEvent(EventType.FLOATING_CHECKOUT, resultList,
                        argLock);
            } else {
                queueFloatingEvent(EventType.COMMUTER_CHECKOUT, resultList,
                        argLock);
            }
        }

        return resultList;
    }

    /**
     * 
     * @param argRequest
     * @param argResponse
     * @param argIsSimpleCheckOut
     * @return List<Result>
     * @throws AutopassJException
     */
    private List<Result> getLicensesFromResponse(Request argRequest,
            Response argResponse, Boolean argIsSimpleCheckOut)
            throws AutopassJException {

        // Starts as an empty list, so a 200 response with no client responses returns an empty
        // list rather than null.
        List<Result> results = new ArrayList<Result>();
        // Only a missing response is treated as a communication failure. Every non-null response
        // is converted into results, even one that reports errors.
        if (argResponse != null) {
            /* check the response code */
            if (argResponse.getResponseCode() == 200) {
                // Response code 200 means the request as a whole was handled. Individual client
                // responses can still fail, and addResponseLicense turns those into invalid
                // results next to the valid ones.
                results = addResponseLicense(argResponse, argIsSimpleCheckOut);
            } else {
                // Any other response code marks every client response as failed. Each one becomes
                // an invalid result carrying its feature and error fields.
                results = getErrorDetails(argResponse);
            }
        } else {
            // A null response is raised as CommunicationException with a localized message, not
            // returned as an empty list, so callers can tell no reply from a reply with no
            // licenses.
            throw new CommunicationException(
                    MESSAGES.getMessage("info.Could.not.process.Request.response.null"));
        }
        return results;
    }

    /**
     * 
     * @param argResponse
     * @return
     */
    private List<Result> getErrorDetails(Response argResponse) {
        // Builds one invalid Result per client response. The feature ID and version are copied
        // from the response so callers can match each error to a requested feature, and no license
        // is set.
        List<Result> errorResults = new ArrayList<Result>();
        Result result = null;
        FeatureDetails featureDetails = null;
        ErrorDetails errorDetails = null;

        for (ClientResponse clientResponse : argResponse.getClientResponse()) {
            // New ErrorDetails and Result objects are created on every pass, so no result shares
            // its error object with another.
            errorDetails = new ErrorDetails();
            result = new Result();
            result.setValid(false);

            /* get the featuredetails from client response */
            featureDetails = new FeatureDetails();
            // Feature ID and version come from the client response, not from the request, so they
            // show what the server reported for that entry.
            featureDetails.setFeatureID(clientResponse.getFeatureID());
            featureDetails.setFeatureVersion(clientResponse
                    .getFeatureVersion());
            result.setFeatureDetails(featureDetails);

            /* create and set error details */
            errorDetails.setCustomMessage(clientResponse.getCustomMessage());
            errorDetails.setErrorCode(clientResponse.getErrorCode());
            errorDetails.setErrorMessage(clientResponse.getErrorMessage());
            result.setErrorDetails(errorDetails);

            /* add it to result set */
            errorResults.add(result);
        }
        return errorResults;
    }

    /**
     * Gets the licenses from the response and wraps them, or the errors of the
     * failed client responses, into results.
     * 
     * @param argResponse
     * @return List<Result>
     */
    private List<Result> addResponseLicense(Response argResponse,
            Boolean argIsSimpleCheckOut) {

        // Produces one valid Result per raw license in each successful client response and one
        // invalid Result per failed client response. A response with one success carrying three
        // licenses and one failure gives four results.
        List<Result> resultsList = new ArrayList<Result>();
        List<ClientResponse> clientResponses = argResponse.getClientResponse();
        // The checkout ID is read once for the whole response. On the checkout path it is stamped
        // on every license; on the reissue path each license supplies its own ID.
        String uniqueId = argResponse.getCheckOutId();
        Result result = null;
        License license = null;
        // Replaced by each successful client response's own license list, so the empty list
        // created here is never iterated.
        List<String> serverLicenses = new ArrayList<String>();
        String temp[] = null;
        FeatureDetails featureDetails = null;
        ErrorDetails errorDetails = null;

        for (ClientResponse clientResponse : clientResponses) {
            // Client response code 200 is checked per entry, independent of the overall response
            // code that brought control here.
            if (clientResponse.getClientResponseCode() == 200) {
                serverLicenses = clientResponse.getLicenses();

                for (String rawLicense : serverLicenses) {
                    result = new Result();
                    result.setValid(true);
                    // The result is added to the list before its license is parsed. A license that
                    // fails to parse therefore stays in the list as a valid result with no
                    // license, and getFloatingLicense skips such results when storing licenses.
                    resultsList.add(result);

                    // A non-null flag means a normal or commuter checkout: the response-wide
                    // checkout ID applies and the raw string is the license itself. A null flag
                    // marks the reissue path.
                    if (argIsSimpleCheckOut != null) {
                        if (argIsSimpleCheckOut) {
                        }
                        result.setCheckOutId(uniqueId);
                        license = getLicense(rawLicense);
                    } else {
                        // On the reissue path each raw entry holds a checkout ID and a license
                        // separated by Constants.RE_ISSUE_DELIMITER_SPLIT. The first piece becomes
                        // the result's checkout ID and the second is parsed as the license.
                        temp = rawLicense.split(Constants.RE_ISSUE_DELIMITER_SPLIT);
                        result.setCheckOutId(temp[0]);
                        license = getLicense(temp[1]);

                        if (license.getPasswordType() == 101) {
                            // live license
                        }
                    }
                    // A license that failed to parse leaves the result without a license rather
                    // than storing null explicitly.
                    if (license != null) {
                        result.setLicense(license);
                    }
                }

            } else {

                // Failed client responses give an invalid result with the reported feature ID,
                // version and error fields, the same shape getErrorDetails builds for a failed
                // overall response.
                result = new Result();
                result.setValid(false);

                /* get the featuredetails from client response */
                featureDetails = new FeatureDetails();
                featureDetails.setFeatureID(clientResponse.getFeatureID());
                featureDetails.setFeatureVersion(clientResponse
                        .getFeatureVersion());
                result.setFeatureDetails(featureDetails);

                /* create and set error details */
                errorDetails = new ErrorDetails();
                errorDetails.setCustomMessage(clientResponse
                        .getCustomMessage());
                errorDetails.setErrorCode(clientResponse.getErrorCode());
                errorDetails.setErrorMessage(clientResponse.getErrorMessage());
                result.setErrorDetails(errorDetails);

                /* add it to result set */
                resultsList.add(result);
            }
        }
        return resultsList;
    }

    /**
     * Getting the license from the string.
     * 
     * @param argRawLicense
     *            String.
     * @return the FloatingLicense object.
     */
    private License getLicense(String argRawLicense) {

        // Turns a parse failure into null instead of an exception and logs the raw text with the
        // error. Every caller must therefore check for null before using the license.
        FloatingLicense floatingLicense = null;
        try {
            floatingLicense = new FloatingLicense(argRawLicense);
            // Copies the long capacity parsed from the license text into the license's capacity
            // field before the license is handed out.
            floatingLicense.setCapacity(floatingLicense.getCapacityLong());
        } catch (InvalidLicenseException argException) {
            LOG.error("getLicense", argException.toString(), argRawLicense);
        }
        if (floatingLicense != null) {
            return floatingLicense;
        }
        return null;
    }

    /**
     * @param isSimpleCheckOut
     * @param argGroupList
     * @param argCheckOutDescription
     * @return Request
     */
    private Request getRequest(boolean isSimpleCheckOut,
            List<Groups> argGroupList, String argCheckOutDescription) {
        // Configuration data is fetched fresh for each request, so changes to the server-instance
        // flag or the locale take effect on the next checkout.
        m_autopassjConfigData = ConfigurationManager
                .getConfiguration(m_autopassGroup).getAutopassJConfigData();
        // Only the exact value "Y" marks this client as a server instance. A missing key, "N", or
        // lowercase "y" all count as not a server instance and lead to a commuter checkout action
        // below.
        boolean isServerInstance = m_autopassjConfigData
                .getValue("autopassj.server.instance") != null
                && m_autopassjConfigData.getValue("autopassj.server.instance")
                        .equals("Y");

        // Maps each server lock type named in the product definition, parsed as an integer, to
        // this client's lock values for that type. A lock type string that is not a number makes
        // parseInt throw NumberFormatException and no request is built.
        Map<Integer, List<String>> lockMap = new HashMap<Integer, List<String>>();
        List<String> serverLockList = m_productDefinition.getServerLockType();
        for (String serverLock : serverLockList) {
            lockMap.put(Integer.parseInt(serverLock), m_lock.getValue(Integer
                    .parseInt(serverLock)));
        }
        // A fresh RequestImpl is built for each call, so no request object is shared between
        // checkouts.
        Request request = new RequestImpl();
        /* Set the request versions */
        request.setVersion("9.0");
        request.setVersion("AutopassJ Client");
        // Every request carries the client-server time difference stored by the group's
        // configuration manager, together with the request time set below.
        request.setClientServerTimeDifference(ConfigurationManager
                .getConfiguration(m_autopassGroup).getConfigurationManager()
                .getClientServerTimeDifference());
        /* Create the client request */
        CheckOutRequest checkOutRequest = new CheckOutRequestImpl();
        ClientRequest clientRequest = new ClientRequestImpl();

        /* Set the PDF ID, PDF version, productCode and product version */
        request.setPdfID(m_productDefinition.getPdfId());
        // The PDF version is a float and is sent as its Float.toString text, for example 2.5
        // becomes "2.5".
        request.setPdfCurrentVersion(Float.toString(m_productDefinition
                .getPdfCurrentVersion()));
        request.setProductCode(m_productDefinition.getProductCode());
        request.setProductVersion(m_productDefinition.getProductCurrentVersionStr());

        /* Set the request properties */
        request.setRequestProperties(new Properties[] { ConfigurationManager
                .getConfiguration(m_autopassGroup).getConfigurationManager()
                .getClientProperties(lockMap) });

        /* set message properties */
        request.setLocaleLanguage(m_autopassjConfigData.getUserDefinedLocale()
                .toString());

        /* Set the context's custom properties */
        request.setCustomProperties(new Properties[] { ConfigurationManager
                .getConfiguration(m_autopassGroup).getConfigurationManager()
                .getClientProperties(null) });

        /* Set the request time, unique ID, and groups */
        checkOutRequest.setUniqueID("");
        checkOutRequest.setGroups(argGroupList);
        // The request time is the client's current time in milliseconds since the epoch.
        checkOutRequest.setRequestTime(System.currentTimeMillis());
        // A null description is not set at all, leaving the check-out request's own default.
        if (argCheckOutDescription != null) {
            checkOutRequest.setCheckOutDescription(argCheckOutDescription);
        }

        /* Set the context custom properties and the client's properties */
        checkOutRequest.setCustomProperties(new Properties[] {
                ConfigurationManager.getConfiguration(m_autopassGroup)
                        .getConfigurationManager().getContextCustomProperties(),
                ConfigurationManager.getConfiguration(m_autopassGroup)
                        .getConfigurationManager().getClientProperties(null) });

        /* create the client request and set the checkout request */
        clientRequest.setCheckOutRequest(checkOutRequest);

        /* set the client request */
        request.setClientRequest(clientRequest);

        // The action decides the kind of checkout. The simple flag gives CHECK_OUT; otherwise a
        // server instance gives BORROWING and any other client COMMUTER_CO. reIssueTokens passes
        // false and then replaces the chosen action with RE_ISSUE.
        if (isSimpleCheckOut) {
            request.setAction(Request.Action.CHECK_OUT.toString());
        } else if (isServerInstance) {
            request.setAction(Request.Action.BORROWING.toString());
        } else {
            request.setAction(Request.Action.COMMUTER_CO.toString());
        }

        return request;
    }

    /**
     * Create the featuredata.
     * 
     * @param argFeature
     *            - Feature.
     * @return featuredata - FeatureData.
     */
    private FeatureData getFeatureData(Feature argFeature) {

        // Converts a product feature into the data sent with a checkout: its ID, version, commuter
        // days, required capacity, and its concurrent expiry in milliseconds.
        FeatureData featureData = new FeatureDataImpl();
        featureData.setFeatureID(argFeature.getFeatureID());
        featureData.setFeatureVersion(argFeature.getFeatureVersion());
        featureData.setCommuterNoOfDays(argFeature.getCommuterNoOfDays());
        // Minutes are converted to milliseconds by multiplying by 60 and 1000, so an expiry of 30
        // minutes is sent as 1,800,000.
        featureData.setExpiryInMillis(argFeature.getConcurrentExpiryInMinutes()
                * 60 * 1000);
        featureData.setCapacity(argFeature.getRequiredCapacity());
        return featureData;
    }

    /**
     * 
     * @param isSimpleCheckOut
     * @param argFeaturesList
     * @param argCheckOutDescription
     * @param argLicenseServer
     * @param argIsExplicit
     * @param argFeatureDetails
     * @param argLock
     * @return List<Result>
     * @throws AutopassJException
     */
    public List<Result> getFloatingLicense(boolean isSimpleCheckOut,
            List<List<Feature>> argFeaturesList, String argCheckOutDescription,
            LicenseServer argLicenseServer, boolean argIsExplicit,
            List<FeatureDetails> argFeatureDetails, Lock argLock)
            throws AutopassJException {

        // Both stores are fetched again so the licenses returned by this checkout go into the
        // stores currently configured for the group.
        m_licenseStore = ConfigurationManager
                .getConfiguration(m_autopassGroup).getFloatingLicenseStore();
        m_commuterLicenseStore = ConfigurationManager
                .getConfiguration(m_autopassGroup).getCommuterLicenseStore();
        List<Result> licensesFromServer = new ArrayList<Result>();
        List<License> licenses = new ArrayList<License>();
        List<Groups> featureGroupsList = new ArrayList<Groups>();
        Groups groups = null;
        List<FeatureData> featuresToCheckOut = null;

        // Each inner feature list becomes one Groups entry of the checkout request. Empty inner
        // lists are dropped, so the input [[A, B], [], [C]] sends two groups: one with A and B,
        // and one with C.
        for (List<Feature> featuresList : argFeaturesList) {

            featuresToCheckOut = new ArrayList<FeatureData>();
            /* process all the features and create responses */
            for (Feature feature : featuresList) {

                featuresToCheckOut.add(getFeatureData(feature));
            }
            if (!featuresToCheckOut.isEmpty()) {
                groups = new GroupsImpl();
                groups.setFeatures(featuresToCheckOut);
                featureGroupsList.add(groups);
            }
        }

        // With no features at all, no request is sent and an empty result list is returned.
        if (!featureGroupsList.isEmpty()) {
            licensesFromServer = checkOut(isSimpleCheckOut, featureGroupsList,
                    argCheckOutDescription, argLicenseServer, argIsExplicit,
                    argFeatureDetails, argLock);

            // Insufficient-capacity events are matched to argFeatureDetails by the position of
            // each result in the list, so the results must come back in the order the features
            // were requested.
            queueInsufficientCapacity(licensesFromServer, argLock,
                    argFeatureDetails, argIsExplicit);

            // The description and unique-ID beans are used only when commuter licenses are stored.
            // A simple checkout builds them but does not pass them on.
            DescriptionBean descriptionBean = new DescriptionBean();
            UniqueIdBean uidBean = new UniqueIdBean();
            descriptionBean.setDescription(argCheckOutDescription);
            // Becomes true once one configured server has been given a secondary. Later licenses
            // of the same checkout then skip the server matching and only add to the list of
            // licenses to store.
            boolean isLicenseServerformed = false;
            // The first configured license server matching the issuing server
            // (or its redundant server) gets the other one as its secondary
            if (!licensesFromServer.isEmpty()) {
                for (Result rs : licensesFromServer) {
                    // Results that are invalid, or valid but without a parsed license, are neither
                    // stored nor used to update server settings.
                    if (rs.getLicense() == null || !rs.isValid()) {
                        continue;
                    }
                    licenses.add(rs.getLicense());
                    // Only the first valid result's checkout ID is kept, so all licenses of this
                    // checkout are stored under a single unique ID even when several groups were
                    // requested.
                    if (uidBean.getuniqueId() == null) {
                        uidBean.setUniqueId(rs.getCheckOutId());
                    }
                    if (isLicenseServerformed) {
                        continue;
                    }
                    // Licenses built by getLicense are FloatingLicense instances, so the cast
                    // holds for every result produced by this checkout.
                    FloatingLicense lic = (FloatingLicense) rs.getLicense();
                    LicenseServerManager manager = ConfigurationManager
                            .getConfiguration(m_autopassGroup)
                            .getLicenseServerManager();
                    List<LicenseServer> licenseServersList = manager
                            .getLicenseServers();
                    InetAddress configuredLs = null;
                    InetAddress obtainedLs = null;
                    // Each configured server is resolved and compared with the license's primary
                    // host. On a match, the license's redundant host becomes that server's only
                    // secondary. Otherwise the redundant host is resolved and, on a match, the
                    // primary host becomes the secondary. A host that is null, blank or the text
                    // "null" is never made a secondary.
                    for (LicenseServer licenseServer : licenseServersList) {
                        try {
                            configuredLs = InetAddress.getByName(licenseServer
                                    .getHostName());
                            obtainedLs = InetAddress.getByName(lic
                                    .getServerHostName());
                            // InetAddress.equals compares resolved IP addresses, so two different
                            // names for one machine match, and the same name resolving to
                            // different addresses does not.
                            if (configuredLs.equals(obtainedLs)) {
                                if (lic.getRedundantServerHostName() == null
                                        || lic.getRedundantServerHostName()
                                                .trim().equalsIgnoreCase("null")
                                        || lic.getRedundantServerHostName()
                                                .trim().isEmpty()) {
                                    continue;
                                } else {
                                    LicenseServer redundant = new LicenseServer(
                                            lic.getRedundantServerHostName()
                                                    .trim());
                                    // A secondary already recorded means nothing changes for this
                                    // server. The loop then goes on to the next configured server,
                                    // and the manager is not rewritten on its account.
                                    if (licenseServer.getSecondaryList()
                                            .contains(redundant)) {
                                        continue;
                                    }
                                    // Clearing before adding leaves exactly one secondary,
                                    // replacing whatever list the configured server had before.
                                    licenseServer.getSecondaryList().clear();
                                    licenseServer.getSecondaryList().add(
                                            redundant);
                                    isLicenseServerformed = true;
                                    break;
                                }
                            } else {
                                // If the redundant host cannot be resolved, the exception is
                                // ignored and obtainedLs keeps the primary's address. That address
                                // already differed from configuredLs, so the comparison below
                                // fails and this server is passed over.
                                try {
                                    obtainedLs = InetAddress.getByName(lic
                                            .getRedundantServerHostName());
                                } catch (Exception argException) {
                                }
                                if (obtainedLs != null
                                        && configuredLs.equals(obtainedLs)) {
                                    if (lic.getServerHostName() == null
                                            || lic.getServerHostName().trim()
                                                    .equalsIgnoreCase("null")
                                            || lic.getServerHostName().trim()
                                                    .isEmpty()) {
                                        continue;
                                    } else {
                                        LicenseServer redundant = new LicenseServer(
                                                lic.getServerHostName().trim());
                                        if (licenseServer.getSecondaryList()
                                                .contains(redundant)) {
                                            continue;
                                        }
                                        licenseServer.getSecondaryList()
                                                .clear();
                                        licenseServer.getSecondaryList().add(
                                                redundant);
                                        isLicenseServerformed = true;
                                        break;
                                    }
                                }
                            }
                        } catch (UnknownHostException argException) {
                            // A configured or license host that cannot be resolved is logged, and
                            // the next configured server is tried. The checkout itself is not
                            // failed.
                            LOG.error("getFloatingLicense",
                                    argException.toString());
                            continue;
                        }
                    }// End of inner for
                    // The configured server list is written back to the manager only when some
                    // secondary actually changed, so an unchanged list causes no update.
                    if (isLicenseServerformed) {
                        manager.setLicenseServers(licenseServersList, false);
                    }
                }
                // The unique-ID list always holds exactly one bean, possibly with a null ID when
                // no valid result supplied a checkout ID.
                List<UniqueIdBean> uids = new ArrayList<UniqueIdBean>();
                uids.add(uidBean);
                descriptionBean.setuIds(uids);
                // Commuter checkouts store the licenses with the description and unique ID, so
                // they can later be checked in by either. Simple checkouts store them in the
                // floating store with the CHECKOUT action.
                if (!licenses.isEmpty()) {
                    if (!isSimpleCheckOut) {
                        m_commuterLicenseStore.addLicense(licenses,
                                descriptionBean,
                                FloatingLicenseStatusManager.LicenseAction.CHECKOUT);
                    } else {
                        m_licenseStore.addLicense(licenses,
                                FloatingLicenseStatusManager.LicenseAction.CHECKOUT);
                    }
                }
            }
        }
        // Invalid results are returned as well as valid ones, so callers see per-feature errors
        // next to the licenses obtained.
        return licensesFromServer;
    }

    /**
     * Checkin process for the passed licenses.
     * 
     * @param argFloatingLicenseList
     *            List<FloatingLicense>.
     * @return List<Result>.
     * @throws AutopassJException
     */
    public List<Result> checkIn(List<FloatingLicense> argFloatingLicenseList)
            throws AutopassJException {
        // Checks in the caller's own licenses. Existence in the store and the lock filter both
        // apply, and the lock-based client properties and the handler's product details are used
        // in the request.
        return checkIn(argFloatingLicenseList, false, null, null, null);
    }

    /**
     * 
     * @param argFloatingLicenseList
     * @param argCheckInForOthers
     * @param argClientProperties
     * @param argCustomClientProperties
     * @param argPdfDetails
     * @return List<Result>
     * @throws AutopassJException
     */
    public List<Result> checkIn(List<FloatingLicense> argFloatingLicenseList,
            boolean argCheckInForOthers, Properties argClientProperties,
            Properties argCustomClientProperties, String[] argPdfDetails)
            throws AutopassJException {

        // The outer check-in: it validates each given license, builds one CheckInData per distinct
        // license, groups them by server, sends the requests and converts the replies. Rejected
        // licenses get invalid results and never reach a server.
        List<Result> resultList = new ArrayList<Result>();
        int checkInPasswordType = 0;
        boolean isSimpleCheckIn = false;
        boolean currentCheckIn = false;
        // Stays empty in this method, so the two loops below that build not-found results over it
        // add nothing.
        List<FeatureDetails> argFeatureDetails = new ArrayList<FeatureDetails>();
        List<CheckInData> checkInDataList = new ArrayList<CheckInData>();
        int count = 0;
        // Product features are used only to attach the matching explicit feature to each
        // CheckInData.
        List<Feature> features = m_productDefinition.getFeatures();
        Feature feature = null;
        // Starts true. For a check-in on behalf of another client the store check below is
        // skipped, so every license passed in counts as present.
        boolean isLicenseAvailable = true;

        /*
         * to verify that the floatinglicenses passed are all either of live or
         * commuter type not a combination
         */
        for (FloatingLicense floatingLicense : argFloatingLicenseList) {
            // Licenses are decrypted first when needed, because the password type, feature ID,
            // version and raw text are read from them below.
            if (!floatingLicense.isDecrypted) {
                floatingLicense.decrypt();
            }

            checkInPasswordType = floatingLicense.getPasswordType();
            FeatureDetails featureDetails = new FeatureDetails();
            featureDetails.setFeatureID(floatingLicense.getFeatureID());
            featureDetails.setFeatureVersion(floatingLicense.getFeatureVersion());
            // A caller's own license must exist in the store that matches its password type: 101
            // in the floating store, any other type in the commuter store. Missing ones get error
            // 567.
            if (!argCheckInForOthers) {
                if (checkInPasswordType == 101) {
                    isLicenseAvailable = m_licenseStore
                            .checkIfLicenseExists(floatingLicense);
                } else {
                    isLicenseAvailable = m_commuterLicenseStore
                            .checkIfLicenseExists(floatingLicense);
                }
            }

            if (!isLicenseAvailable) {
                ErrorDetails errorDetails = ExceptionUtility.getErrorDetails(
                        567, MESSAGES
                                .getMessage("error.license.not.available"));
                resultList.add(getNotValidCheckin(featureDetails, errorDetails));
                continue;
            }

            // A license already locked in the floating store is rejected with code 584 and not
            // sent again. getServerLicenseMap sets this lock before a check-in is sent.
            if (m_licenseStore.isLicenseLocked(floatingLicense)) {
                ErrorDetails errorDetails = ExceptionUtility.getErrorDetails(
                        584, MESSAGES
                                .getMessage("error.license.locked"));
                resultList.add(getNotValidCheckin(featureDetails, errorDetails));
                continue;
            }
            // The first accepted license fixes the kind of check-in: password type 101 or not. Any
            // later license of the other kind is rejected with code 576. For the input types 101,
            // 100, 101 the first and third are checked in and the second is rejected.
            if (count != 0) {
                currentCheckIn = (checkInPasswordType == 101 ? true : false);
                if (isSimpleCheckIn != currentCheckIn) {
                    ErrorDetails ed = ExceptionUtility
                            .getErrorDetails(
                                    576,
                                    MESSAGES.getFormattedMessage(
                                            "info.different.license.type.found",
                                            featureDetails.toString()));
                    resultList.add(getNotValidCheckin(featureDetails, ed));
                    continue;
                }
            } else {
                isSimpleCheckIn = (checkInPasswordType == 101 ? true : false);
            }
            /*
             * To handle the case where the same license is passed twice to the
             * checkin handler
             */
            count++;
            // Duplicates are found by comparing the first raw license of each CheckInData built so
            // far, ignoring case. Each CheckInData here is built from one license, so a license
            // passed twice is sent once.
            boolean addedAlready = false;
            for (CheckInData checkinData : checkInDataList) {
                if (checkinData.getLicenseList().get(0).getRawLicense()
                        .equalsIgnoreCase(floatingLicense.getRawLicense())) {
                    addedAlready = true;
                    break;
                }
            }
            if (addedAlready) {
                continue;
            }
            // Looks up the product feature with the same ID and version and records it as the
            // explicit feature of the check-in.
            for (Feature localFeature : features) {
                if (localFeature.getFeatureID() == featureDetails.getFeatureID()) {
                    if (localFeature.getFeatureVersion().equals(
                            featureDetails.getFeatureVersion())) {
                        feature = localFeature;
                        break;
                    }
                }
            }
            CheckInData checkInData = new CheckInData();
            checkInData.setSimpleCheckIn(isSimpleCheckIn);
            checkInData.setImplicitFeature(null);
            checkInData.setExplicitFeature(feature);
            checkInData.setFeatureDetails(featureDetails);
            // Remove code 3 selects the third case of the switch in processCheckInResponse.
            checkInData.setRemove(3);
            List<License> argLicenseeList = new ArrayList<License>();
            argLicenseeList.add(floatingLicense);
            // The caller's own licenses are filtered by the client lock. Licenses checked in for
            // another client are sent as given, without a lock check.
            if (!argCheckInForOthers) {
                checkInData
                        .setLicenseList(validateLicensesWithLock(argLicenseeList));
            } else {
                checkInData.setLicenseList(argLicenseeList);
            }
            checkInDataList.add(checkInData);
        }
        
        
        if (checkInDataList.isEmpty()) {
            for (FeatureDetails featureDetails : argFeatureDetails) {
                ErrorDetails errorDetails = getErrorDetails(
                        567,
                        MESSAGES.getMessage("info.Licenses.not.found.checkin.feature"),
                        " ");
                resultList
                        .add(getNotValidCheckin(featureDetails, errorDetails));
            }
        }
        // Checking in for another client uses the REMOTE_CI action. The caller's own licenses use
        // CHECK_IN.
        String action = Request.Action.CHECK_IN.toString();
        if (argCheckInForOthers) {
            action = Request.Action.REMOTE_CI.toString();
        }
        // getCheckInRequest locks each license it groups in the floating store.
        // getInvalidCheckInResult unlocks the license named in a failed response.
        Map<LicenseServer, Request> requestMap = getCheckInRequest(
                checkInDataList, action, argClientProperties,
                argCustomClientProperties, argPdfDetails);

        // No server request could be formed, for example when every license was locked or had
        // feature ID 11111, so no server is contacted.
        if (requestMap.size() == 0) {
            for (FeatureDetails featureDetails : argFeatureDetails) {
                ErrorDetails errorDetails = getErrorDetails(
                        567,
                        MESSAGES.getMessage("info.Licenses.not.found.checkin.feature"),
                        " ");
                resultList
                        .add(getNotValidCheckin(featureDetails, errorDetails));
            }
            return resultList;
        }
        // One request per server is sent in parallel. A server that times out or fails gives no
        // response and therefore no results for its licenses.
        List<Response> responseList = sendCheckInRequest(requestMap);

        for (Response response : responseList) {
            // The caller's own check-ins update the stores through processCheckInResponse.
            // Check-ins for another client only build results through getResultsFromResponse.
            if (!argCheckInForOthers) {
                resultList.addAll(processCheckInResponse(response,
                        checkInDataList, isSimpleCheckIn));
            } else {
                resultList.addAll(getResultsFromResponse(response,
                        checkInDataList));
            }
        }
        if (resultList != null && resultList.size() > 0) {
            // The event type follows the kind fixed by the first accepted license. Only valid
            // results lead to queued events.
            if (isSimpleCheckIn) {
                queueFloatingEvent(EventType.FLOATING_CHECKIN, resultList,
                        m_lock);
            } else {
                queueFloatingEvent(EventType.COMMUTER_CHECKIN, resultList,
                        m_lock);
            }
        }
        return resultList;
    }

    /**
     * @param argResponse
     * @param argCheckInDataList
     * @return List<Result>
     * @throws InvalidLicenseException
     */
    private List<Result> getResultsFromResponse(Response argResponse,
            List<CheckInData> argCheckInDataList)
            throws InvalidLicenseException {
        // Builds results for a check-in made for another client, without touching any store. Every
        // client response is paired with every CheckInData.
        List<Result> resultsList = new ArrayList<Result>();
        if (argResponse != null) {
            List<ClientResponse> clientResponses = argResponse
                    .getClientResponse();
            // Holds raw licenses already reported, so a returned license gets one valid result,
            // credited to the first CheckInData it is paired with.
            List<String> duplicateCheckList = new ArrayList<String>();
            for (ClientResponse clientResponse : clientResponses) {
                for (CheckInData checkInData : argCheckInDataList) {
                    // A failed client response gives one invalid result per CheckInData. With two
                    // licenses sent and one failed response, two invalid results appear.
                    if (clientResponse.getClientResponseCode() == 200) {
                        List<String> checkedInLicenses = clientResponse
                                .getLicenses();
                        FloatingLicense license = null;
                        for (String checkedInLicense : checkedInLicenses) {
                            // Parsing failures throw InvalidLicenseException out of this method,
                            // and the remaining responses are not processed.
                            license = new FloatingLicense(checkedInLicense);
                            if (!duplicateCheckList.contains(checkedInLicense)) {
                                resultsList.add(getValidCheckInResult(
                                        checkInData, license));
                                duplicateCheckList.add(checkedInLicense);
                            }
                        }
                    } else {
                        resultsList.add(getInvalidCheckInResult(clientResponse,
                                checkInData));
                    }
                }
            }
        }
        return resultsList;
    }

    /**
     * Checkin for checkin based on description or uniqueId.
     * 
     * @param isCheckInOnDescription
     * @param argValue
     * @return List<Result>
     * @throws AutopassJException
     */
    public List<Result> checkIn(boolean isCheckInOnDescription, String argValue,
            Lock argLock) throws AutopassJException {
        // getCheckInData throws when the commuter store has no license for the value. An empty
        // list here means every match was locked or belonged to no product feature.
        List<CheckInData> checkInDataList = getCheckInData(
                isCheckInOnDescription, argValue);
        if (checkInDataList.isEmpty()) {
            ErrorDetails errorDetails = ExceptionUtility.getErrorDetails(
                    567, MESSAGES
                            .getFormattedMessage(
                                    "info.Licenses.not.found.checkin",
                                    argValue));
            // This case is reported by throwing, unlike the empty request map below, which returns
            // an invalid result.
            throw new AutopassJException(errorDetails);
        }

        Map<LicenseServer, Request> requestMap = getCheckInRequest(
                checkInDataList, Request.Action.CHECK_IN.toString(), null,
                null, null);

        // No server request was formed, so a single invalid result without feature details is
        // appended to m_resultList and the shared list is returned.
        if (requestMap.size() == 0) {
            ErrorDetails errorDetails = ExceptionUtility.getErrorDetails(
                    567, MESSAGES
                            .getFormattedMessage(
                                    "info.Licenses.not.found.checkin",
                                    argValue));

            Result result = new Result();
            result.setValid(false);
            result.setErrorDetails(errorDetails);
            m_resultList.add(result);
            return m_resultList;
        }

        List<Response> responseList = sendCheckInRequest(requestMap);

        for (Response response : responseList) {
            // false sends processing down the commuter path, so matched licenses are removed from
            // the commuter store.
            m_resultList
                    .addAll(processCheckInResponse(response, checkInDataList,
                            false));
        }
        // Licenses of every valid result in m_resultList are gathered, which includes valid
        // results kept from earlier calls on this handler.
        if (m_resultList.size() > 0) {
            List<License> licenseList = new ArrayList<License>();
            for (Result result : m_resultList) {
                if (result.isValid()) {
                    licenseList.add(result.getLicense());
                }
            }
            if (licenseList.size() > 0) {
                // Commuter check-in events are queued per license with the caller's lock.
                queueCommuterEvent(EventType.COMMUTER_CHECKIN, licenseList,
                        argLock);
            } else {
                licenseList = null;
            }
        }
        return m_resultList;
    }

    /**
     * Checkin of the licenses held for the given features.
     * 
     * @param isSimpleCheckIn
     * @param isExplicit
     * @param isForceCheckIn
     * @param argFeatureDetails
     * @param argLock
     * @return List<Result>
     * @throws AutopassJException
     */
    public List<Result> checkIn(boolean isSimpleCheckIn, boolean isExplicit,
            boolean isForceCheckIn, List<FeatureDetails> argFeatureDetails,
            Lock argLock) throws AutopassJException {

        // getcheckInDetails can already append invalid results to m_resultList for features it
        // cannot check in, before any request is sent.
        List<CheckInData> checkInDataList = getcheckInDetails(isSimpleCheckIn,
                isExplicit, isForceCheckIn, argFeatureDetails);

        if (checkInDataList.isEmpty()) {
            // When nothing can be checked in, each requested feature gets a not-found result
            // (567). The exception is a feature that m_resultList already holds with the same ID
            // and version and a non-zero error code, since that result already explains the
            // failure.
            for (FeatureDetails featureDetails : argFeatureDetails) {
                ErrorDetails errorDetails = getErrorDetails(
                        567,
                        MESSAGES.getMessage("info.Licenses.not.found.checkin.feature"),
                        " ");
                boolean processed = false;
                for (Result result : m_resultList) {
                    if (result.getFeatureDetails() == null) {
                        continue;
                    }
                    // The non-short-circuit & evaluates both comparisons, and both must be true
                    // for a match.
                    if ((result.getFeatureDetails().getFeatureID() == featureDetails
                            .getFeatureID())
                            & result.getFeatureDetails().getFeatureVersion()
                                    .equals(featureDetails.getFeatureVersion())) {
                        if (result.getErrorDetails() != null) {
                            if (result.getErrorDetails().getErrorCode() != 0) {
                                processed = true;
                            }
                        }
                    }
                }
                if (!processed) {
                    // Removes one earlier result for the same feature before adding the not-found
                    // result, so the feature is reported once.
                    ifFeatureExistsInResultSetRemoveIt(featureDetails);
                    m_resultList.add(getNotValidCheckin(featureDetails,
                            errorDetails));
                }
            }
        } else {
            String actionType = Request.Action.CHECK_IN.toString();
            if (!isSimpleCheckIn) {
                actionType = Request.Action.COMMUTER_CI.toString();
            }

            // The requests are grouped per server from the collected CheckInData.
            Map<LicenseServer, Request> requestMap = getCheckInRequest(
                    checkInDataList, Request.Action.CHECK_IN.toString(), null,
                    null, null);
            // No request could be formed, for example because every license was already locked, so
            // the same per-feature not-found handling as above applies and no server is contacted.
            if (requestMap.size() == 0) {
                for (FeatureDetails featureDetails : argFeatureDetails) {
                    ErrorDetails errorDetails = getErrorDetails(
                            567,
                            MESSAGES.getMessage("info.Licenses.not.found.checkin.feature"),
                            " ");
                    boolean processed = false;
                    for (Result result : m_resultList) {
                        if (result.getFeatureDetails() == null) {
                            continue;
                        }
                        if ((result.getFeatureDetails().getFeatureID() == featureDetails
                                .getFeatureID())
                                & result.getFeatureDetails()
                                        .getFeatureVersion()
                                        .equals(featureDetails
                                                .getFeatureVersion())) {
                            if (result.getErrorDetails() != null) {
                                if (result.getErrorDetails().getErrorCode() != 0) {
                                    processed = true;
                                }
                            }
                        }
                    }
                    if (!processed) {
                        ifFeatureExistsInResultSetRemoveIt(featureDetails);
                        m_resultList.add(getNotValidCheckin(featureDetails,
                                errorDetails));
                    }
                }
                return m_resultList;
            }

            List<Response> responseList = sendCheckInRequest(requestMap);

            for (Response response : responseList) {
                // Results are appended to m_resultList, after any error results getcheckInDetails
                // added for other features.
                m_resultList.addAll(processCheckInResponse(response,
                        checkInDataList, isSimpleCheckIn));
            }
        }
        // Simple check-ins queue events only when results exist. Commuter check-ins always call
        // queueFloatingEvent, which queues nothing when no result is valid.
        if (isSimpleCheckIn) {
            if (m_resultList != null && m_resultList.size() > 0) {
                queueFloatingEvent(EventType.FLOATING_CHECKIN, m_resultList,
                        argLock);
            }
        } else {
            queueFloatingEvent(EventType.COMMUTER_CHECKIN, m_resultList, argLock);
        }
        return m_resultList;
    }

    /**
     * @param isSimpleCheckIn
     * @param isExplicit
     * @param isForceCheckIn
     * @param argFeatureDetails
     * @return List<CheckInData>
     * @throws AutopassJException
     */
    private List<CheckInData> getcheckInDetails(boolean isSimpleCheckIn,
            boolean isExplicit, boolean isForceCheckIn,
            List<FeatureDetails> argFeatureDetails) throws AutopassJException {

        // Builds the CheckInData list for feature-based check-in. Explicit features are checked in
        // directly with remove code 2. Implicit features are expanded into their mapped explicit
        // features in the current product context, with the reference rules below.
        List<CheckInData> checkInDataList = new ArrayList<CheckInData>();
        if (isExplicit) {
            for (FeatureDetails fd : argFeatureDetails) {

                Feature explicitFeature = getFeature(fd);
                try {
                    // A feature without matching licenses makes getCheckInData throw. The error
                    // becomes an invalid result, and the remaining features are still processed.
                    checkInDataList.add(getCheckInData(isSimpleCheckIn, null,
                            explicitFeature, fd, 2));
                } catch (AutopassJException e) {
                    m_resultList.add(getNotValidCheckin(fd,
                            e.getAutopassJErrorDetails()));
                }
            }
        } else {
            // The product context key selects the mappings that belong to this product definition.
            String argProductContext = ConfigurationManager
                    .getProductDefinitionStore().getProductDefinitionKey(
                            m_productDefinition);
            for (FeatureDetails fd : argFeatureDetails) {
                Feature implicitfeature = getFeature(fd);
                List<Feature> explicitFeatures = m_explicitImplicitStore
                        .getAllExplicitFeatures(implicitfeature,
                                argProductContext, m_lock);

                // An implicit feature with no mapped explicit feature cannot be checked in and
                // gets a 566 result.
                if (explicitFeatures.isEmpty()) {
                    ErrorDetails ed = getErrorDetails(
                            566,
                            MESSAGES.getMessage("info.no.Mapping.explicit.feature.exists.Feature.cant.checkedin"),
                            fd.toString());
                    m_resultList.add(getNotValidCheckin(fd, ed));
                    continue;
                }

                // Force check-in takes every mapped explicit feature, even those shared with other
                // implicit features.
                if (isForceCheckIn) {
                    /* checkedin all mapped explict licenses for implicit */
                    for (Feature explicitFeature : explicitFeatures) {
                        try {
                            checkInDataList.add(getCheckInData(isSimpleCheckIn,
                                    implicitfeature, explicitFeature, fd, 2));
                        } catch (AutopassJException e) {
                            // Only the first failure for a requested feature is recorded, judged
                            // by FeatureDetails equality with results already in m_resultList.
                            if (!checkListContainsImplicit(m_resultList, fd)) {
                                m_resultList.add(getNotValidCheckin(fd,
                                        e.getAutopassJErrorDetails()));
                            }
                        }
                    }
                } else {
                    /* no force checkin */
                    for (Feature explicitFeature : explicitFeatures) {
                        // Without force, the set of features mapped to the explicit feature
                        // decides. One entry equal to this implicit feature: check in. One entry
                        // for another feature: code 565. Several entries: this implicit feature's
                        // mapping is removed and 565 is reported, so the shared license stays
                        // held. No entries: check in. An explicit feature shared by A and B (count
                        // 2) is therefore not checked in for A.
                        Set<Feature> expImpMappingSet = m_explicitImplicitStore
                                .getExplicitImplicitMappingSet(explicitFeature);
                        int referenceCount = expImpMappingSet.size();
                        if (referenceCount == 1) {
                            if (expImpMappingSet.contains(implicitfeature)) {
                                try {
                                    checkInDataList
                                            .add(getCheckInData(
                                                    isSimpleCheckIn,
                                                    implicitfeature,
                                                    explicitFeature, fd, 2));
                                } catch (AutopassJException e) {
                                    if (!checkListContainsImplicit(m_resultList,
                                            fd)) {
                                        m_resultList
                                                .add(getNotValidCheckin(fd,
                                                        e.getAutopassJErrorDetails()));
                                    }
                                }
                            } else {
                                /* mapping to some other feature */
                                ErrorDetails ed = getErrorDetails(
                                        565,
                                        MESSAGES.getMessage("info.Mapping.explicit.feature.exists.Feature.cant.checkedin"),
                                        fd.toString());
                                m_resultList.add(getNotValidCheckin(fd, ed));
                            }
                        } else if (referenceCount > 1) {
                            // Dropping this mapping lowers the reference count, so the explicit
                            // license stays with the other implicit features and is not checked in
                            // here.
                            m_explicitImplicitStore
                                    .removeMapping(explicitFeature,
                                            implicitfeature, argProductContext);
                            ErrorDetails ed = getErrorDetails(
                                    565,
                                    MESSAGES.getMessage("info.Mapping.explicit.feature.exists.Feature.cant.checkedin"),
                                    fd.toString());
                            m_resultList.add(getNotValidCheckin(fd, ed));
                        } else {
                            /* no mapping recorded so add the corresponding data */
                            try {
                                // An empty mapping set means no reference was recorded, so the
                                // license is checked in for this implicit feature.
                                checkInDataList.add(getCheckInData(
                                        isSimpleCheckIn, implicitfeature,
                                        explicitFeature, fd, 2));
                            } catch (AutopassJException e) {
                                if (!checkListContainsImplicit(m_resultList, fd)) {
                                    m_resultList.add(getNotValidCheckin(fd,
                                            e.getAutopassJErrorDetails()));
                                }
                            }
                        }
                    }
                }
            }
        }
        return checkInDataList;
    }

    /**
     * @param argResultList
     * @param argFd
     * @return boolean
     */
    private boolean checkListContainsImplicit(List<Result> argResultList,
            FeatureDetails argFd) {
        // Compares by FeatureDetails.equals, so it depends on how that class defines equality.
        for (Result result : argResultList) {
            if (result.getFeatureDetails().equals(argFd)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method creates the CheckInData object for the feature passed.
     * 
     * @param isSimpleCheckIn
     * @param argImplicitfeature
     * @param argExplicitfeature
     * @param argFeatureDetails
     * @param argSuccessAction
     * @return CheckInData
     */
    private CheckInData getCheckInData(boolean isSimpleCheckIn,
            Feature argImplicitfeature, Feature argExplicitfeature,
            FeatureDetails argFeatureDetails, int argSuccessAction)
            throws AutopassJException {

        // argSuccessAction is stored as the remove code that processCheckInResponse reads after a
        // successful check-in.
        CheckInData checkInData = new CheckInData();
        checkInData.setSimpleCheckIn(isSimpleCheckIn);
        checkInData.setImplicitFeature(argImplicitfeature);
        checkInData.setExplicitFeature(argExplicitfeature);
        checkInData.setFeatureDetails(argFeatureDetails);
        checkInData.setRemove(argSuccessAction);
        // Simple check-ins take licenses from the floating store and others from the commuter
        // store. Either way, only licenses that match the client lock are kept.
        if (isSimpleCheckIn) {
            checkInData.setLicenseList(validateLicensesWithLock(m_licenseStore.getLicense(argExplicitfeature)));
        } else {
            checkInData.setLicenseList(validateLicensesWithLock(m_commuterLicenseStore.getLicense(argExplicitfeature)));
        }

        // No matching license throws code 5997 with the feature appended to the message. Callers
        // catch it and turn it into an invalid result for the feature.
        if (checkInData.getLicenseList().isEmpty()) {
            throw new AutopassJException(5997, MESSAGES.getMessage("info.Licenses.not.found.checkin.feature")
                    + " " + argExplicitfeature);
        }
        return checkInData;
    }

    /**
     * Keeps licenses that match the client lock for the product's server lock types. Type 1
     * compares the license IP address, or accepts the wildcard *.*.*.*. Type 2 compares the host
     * ID, and type 4 the device ID, each accepting the wildcard "any". A missing or empty lock
     * value accepts the license, and any other lock type adds nothing.
     */
    private List<License> validateLicensesWithLock(List<License> argLicenseList) {

        List<License> tempList = new ArrayList<License>();
        List<String> serverLockList = new ArrayList<String>();
        List<String> lockValues = new ArrayList<String>();
        serverLockList = m_productDefinition.getServerLockType();
        for (License license : argLicenseList) {
            for (String serverLock : serverLockList) {
                int lockType = Integer.parseInt(serverLock);
                // Lock values are read from the handler's lock, not the caller's, so after
                // releaseAll the wildcard lock applies here too.
                lockValues = m_lock.getValue(lockType);

                // No values for this lock type means this type does not restrict the license.
                if (lockValues == null) {
                    tempList.add(license);
                    continue;
                }
                for (String lockValue : lockValues) {
                    if (lockValue == null || lockValue.isEmpty()) {
                        tempList.add(license);
                        continue;
                    }
                    if (lockType == 1) {
                        if (lockValue.equals("*.*.*.*")
                                || license.getIPAddress().equals(lockValue)) {
                            tempList.add(license);
                        }

                    } else if (lockType == 2) {
                        if (lockValue.equals("any")
                                || license.getHostID().equals(lockValue)) {
                            tempList.add(license);
                        }
                    } else if (lockType == 4) {
                        if (lockValue.equals("any")
                                || license.getDeviceID().equals(lockValue)) {
                            tempList.add(license);
                        }
                    }
                }
            }
        }
        return tempList;
    }

    /**
     * This method creates the Checkin data object from the unique ID or
     * description provided.
     * 
     * @param isCheckInOnDescription
     * @param argValue
     * @return List<CheckInData>
     */
    private List<CheckInData> getCheckInData(boolean isCheckInOnDescription,
            String argValue) throws AutopassJException {

        // The commuter store is fetched again because description-based lookups only search
        // commuter licenses.
        m_commuterLicenseStore = ConfigurationManager
                .getConfiguration(m_autopassGroup).getCommuterLicenseStore();
        // The boolean chooses whether argValue is matched as a description or as a unique ID.
        List<License> argFloatingLicenseList = m_commuterLicenseStore
                .getLicense(isCheckInOnDescription, argValue);

        // No stored license matches, so code 567 is thrown with the searched value in the message.
        if (argFloatingLicenseList.isEmpty()) {
            ErrorDetails errorDetails = ExceptionUtility.getErrorDetails(
                    567, MESSAGES
                            .getFormattedMessage(
                                    "info.Licenses.not.found.checkin",
                                    argValue));
            throw new AutopassJException(errorDetails);
        }
        List<Feature> features = m_productDefinition.getFeatures();
        Feature feature = null;
        List<CheckInData> checkInDataList = new ArrayList<CheckInData>();
        boolean isFeatureAvailable = false;
        for (License floatingLicense : argFloatingLicenseList) {
            FeatureDetails featureDetails = new FeatureDetails();
            featureDetails.setFeatureID(floatingLicense.getFeatureID());
            featureDetails.setFeatureVersion(floatingLicense
                    .getFeatureVersion());
            // Licenses locked in the floating store are skipped without a result, which can leave
            // the returned list empty.
            if (m_licenseStore.isLicenseLocked(floatingLicense)) {
                continue;
            }
            // isFeatureAvailable ends true only when a product feature has the same ID and
            // version. Licenses of features not in the product are left out silently.
            for (Feature localFeature : features) {
                if (localFeature.getFeatureID() == featureDetails
                        .getFeatureID()
                        && localFeature.getFeatureVersion()
                                .equals(featureDetails.getFeatureVersion())) {
                    feature = localFeature;
                    isFeatureAvailable = true;
                    break;
                }
                isFeatureAvailable = false;
            }
            if (isFeatureAvailable) {
                CheckInData checkInData = new CheckInData();
                checkInData.setSimpleCheckIn(false);
                checkInData.setImplicitFeature(null);
                checkInData.setExplicitFeature(feature);
                checkInData.setFeatureDetails(featureDetails);
                checkInData.setRemove(3); // remove both features
                List<License> argLicenseeList = new ArrayList<License>();
                argLicenseeList.add(floatingLicense);
                checkInData.setLicenseList(validateLicensesWithLock(argLicenseeList));
                checkInDataList.add(checkInData);
            }
        }
        return checkInDataList;
    }

    /**
     * This method sends the checkin requests to the license servers and gets
     * the responses.
     * 
     * @param argRequestMap
     *            Map<LicenseServer, Request>
     * @return List<Response>
     * @see CheckIn#call()
     */
    private List<Response> sendCheckInRequest(
            Map<LicenseServer, Request> argRequestMap) {

        // Sends every request at once, one thread per server, then waits on each future in turn. A
        // server that times out, fails or is interrupted is logged and left out of the returned
        // list, and its request is not retried.
        List<Response> responseList = new ArrayList<Response>();
        Set<Map.Entry<LicenseServer, Request>> entryRequestMap = argRequestMap
                .entrySet();
        int size = entryRequestMap.size();

        // Executors.newFixedThreadPool rejects a pool size of zero with IllegalArgumentException,
        // so the map must hold at least one entry.
        ExecutorService executorService = Executors.newFixedThreadPool(size);
        List<Future<Response>> responseFutures = new ArrayList<Future<Response>>();

        for (Map.Entry<LicenseServer, Request> entry : entryRequestMap) {
            LicenseServer licenseServer = entry.getKey();
            Request request = entry.getValue();
            try {

                LOG.info("sendCheckInRequest()",
                        MESSAGES.getFormattedMessage(
                                "info.Creating.callable.object.sending.request.url",
                                licenseServer.toString()));
                // Each CheckIn callable gets its server, request, product definition and group.
                Callable<Response> callable = new CheckIn(licenseServer,
                        request, m_productDefinition, m_autopassGroup);
                Future<Response> future = executorService.submit(callable);
                responseFutures.add(future);
            } catch (Exception argException) {
                LOG.error("sendCheckInRequest", argException.toString());
            }
        }
        if (!responseFutures.isEmpty()) {
            for (Future<Response> future : responseFutures) {
                try {
                    // Each wait is capped at 21,100 ms, counted from when that future's get
                    // begins. With three servers that all hang, the total wait can reach about 3 ×
                    // 21,100 = 63,300 ms.
                    Response response = future.get(
                            21100L, TimeUnit.MILLISECONDS);
                    // A null response is not added, so callers never receive null entries.
                    if (response != null) {
                        responseList.add(response);
                    }
                } catch (InterruptedException argException) {
                    LOG.info("sendCheckInRequest",
                            MESSAGES.getFormattedMessage(
                                    "info.interrupted.exception.occured",
                                    argException.getMessage()));
                } catch (ExecutionException argException) {
                    LOG.info("sendCheckInRequest",
                            MESSAGES.getFormattedMessage(
                                    "info.error.occurred.communicating.with.client",
                                    argException.getMessage()));
                } catch (TimeoutException argException) {
                    LOG.info("sendCheckInRequest",
                            MESSAGES.getFormattedMessage(
                                    "info.timeout.exception.occured",
                                    argException.getMessage()));
                }
            }
        } else {
            LOG.info("sendCheckInRequest",
                    MESSAGES.getMessage("info.request.processed"));
        }
        // shutdown stops new submissions but lets running tasks finish. Tasks that timed out are
        // not cancelled and keep running in the background.
        executorService.shutdown();
        return responseList;
    }

    /**
     * This method process CheckIn response to make licenses invalid in license
     * store.
     * 
     * @param argResponse
     *            Response
     * @param argCheckInDataList
     *            List<CheckInData>
     * @param argIsSimpleCheckIn
     * @return List<Result>
     */
    private List<Result> processCheckInResponse(Response argResponse,
            List<CheckInData> argCheckInDataList, boolean argIsSimpleCheckIn)
            throws LicenseStoreException {

        // Matches each client response's first license to the requested licenses by license ID,
        // removes the matched license from the store chosen by the simple flag, and records a
        // result. Error code 563 removes the license locally but reports it as invalid. Any other
        // non-200 code leaves the store unchanged.
        List<Result> resultList = new ArrayList<Result>();
        int responseFeatureID = 0;
        int requestFeatureID = 0;
        Feature explicitFeature = null;
        Feature implicitFeature = null;

        // The stores are fetched again so the removal affects the group's current stores.
        m_licenseStore = ConfigurationManager
                .getConfiguration(m_autopassGroup).getFloatingLicenseStore();
        m_commuterLicenseStore = ConfigurationManager
                .getConfiguration(m_autopassGroup).getCommuterLicenseStore();
        m_explicitImplicitStore = ConfigurationManager
                .getConfiguration(m_autopassGroup).getExplicitImplicitStore();

        if (argResponse != null) {
            List<ClientResponse> clientResponses = argResponse
                    .getClientResponse();
            List<String> responseLicenses = new ArrayList<String>();
            List<License> licenses = new ArrayList<License>();
            FloatingLicense license = null;
            String rawLicense = null;
            for (ClientResponse clientResponse : clientResponses) {
                try {
                    // A client response without licenses cannot be matched to a request and is
                    // skipped, producing no result.
                    rawLicense = clientResponse.getLicenses().get(0);
                } catch (Exception e) {
                    continue;
                }
                // A raw license repeated across client responses is handled only once.
                if (!responseLicenses.contains(rawLicense)) {
                    responseLicenses.add(rawLicense);
                    for (CheckInData checkInData : argCheckInDataList) {
                        for (License requestLicenseObj : checkInData
                                .getLicenseList()) {
                            // Licenses with feature ID 11111 are never sent by
                            // getServerLicenseMap, so they are not matched here either.
                            if (requestLicenseObj.getFeatureID() == 11111) {
                                continue;
                            }
                            license = new FloatingLicense(rawLicense);
                            // Matching is by license ID, not raw text, so the returned license
                            // text is compared with the held license only through its ID.
                            if (!((FloatingLicense) requestLicenseObj).getLicenseID()
                                    .equals(license.getLicenseID())) {
                                continue;
                            }

                            try {
                                // Failures other than 563 give an invalid result, which also
                                // unlocks the license, and the store keeps it.
                                if (clientResponse.getClientResponseCode() != 200
                                        && clientResponse.getErrorCode() != 563) {
                                    resultList.add(getInvalidCheckInResult(
                                            clientResponse, checkInData));
                                    continue;
                                }
                                // Simple check-ins remove from the floating store and commuter
                                // check-ins from the commuter store, both with the CHECKIN action.
                                if (argIsSimpleCheckIn) {
                                    m_licenseStore.removeLicense(license,
                                            FloatingLicenseStatusManager.LicenseAction.CHECKIN);
                                } else {
                                    m_commuterLicenseStore.removeLicense(license,
                                            FloatingLicenseStatusManager.LicenseAction.CHECKIN);
                                }
                                if (clientResponse.getErrorCode() == 563) {
                                    resultList
                                            .add(getInvalidCheckInResult(
                                                    clientResponse, checkInData));
                                } else {
                                    resultList.add(getValidCheckInResult(
                                            checkInData, license));
                                }

                                // Remove code 1 also drops the explicit-implicit mapping once the
                                // floating store holds no license left for the explicit feature.
                                // Codes 2 and 3 change nothing more. Any other code adds a second,
                                // invalid result after the one recorded above.
                                switch (checkInData.getRemove()) {
                                case 1: {
                                    explicitFeature = checkInData
                                            .getExplicitFeature();
                                    implicitFeature = checkInData
                                            .getImplicitFeature();
                                    if (argIsSimpleCheckIn) {
                                        licenses = m_licenseStore
                                                .getLicense(explicitFeature);
                                        if (licenses == null
                                                || licenses.isEmpty()) {
                                            String argProductContext = ConfigurationManager
                                                    .getProductDefinitionStore()
                                                    .getProductDefinitionKey(
                                                            m_productDefinition);
                                            m_explicitImplicitStore
                                                    .removeMapping(
                                                            explicitFeature,
                                                            implicitFeature,
                                                            argProductContext);
                                        }
                                    }
                                    break;
                                }
                                case 2: {
                                    explicitFeature = checkInData
                                            .getExplicitFeature();
                                    implicitFeature = checkInData
                                            .getImplicitFeature();
                                    if (argIsSimpleCheckIn) {
                                        licenses = m_licenseStore
                                                .getLicense(explicitFeature);
                                        if (licenses == null || licenses.isEmpty()) {

                                        }
                                    }
                                    break;
                                }
                                case 3: {
                                    explicitFeature = checkInData
                                            .getExplicitFeature();
                                    if (argIsSimpleCheckIn) {
                                        licenses = m_licenseStore
                                                .getLicense(explicitFeature);
                                        if (licenses == null
                                                || licenses.isEmpty()) {

                                        }
                                    }
                                    break;
                                }
                                default: {
                                    resultList.add(getInvalidCheckInResult(
                                            clientResponse, checkInData));
                                    break;
                                }
                                }
                            } catch (LicenseStoreException argException) {
                                resultList.add(getInvalidCheckInResult(
                                        clientResponse, checkInData));
                            }

                        }
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * @param argCheckInData
     *            CheckInData
     * @param argFloatingLicense
     *            FloatingLicense
     * @return Result
     * @see FloatingLicenseHandler#processCheckInResponse(Response, List, boolean)
     */
    private Result getValidCheckInResult(CheckInData argCheckInData,
            FloatingLicense argFloatingLicense) {

        // Null check-in data leaves the feature details unset.
        Result result = new Result();
        result.setValid(true);
        result.setLicense(argFloatingLicense);
        if (argCheckInData != null) {
            result.setFeatureDetails(argCheckInData.getFeatureDetails());
        }
        return result;
    }

    /**
     * 
     * @param argClientResponse
     *            ClientResponse
     * @param argCheckInData
     *            CheckInData
     * @return Result
     * 
     */
    private Result getInvalidCheckInResult(ClientResponse argClientResponse,
            CheckInData argCheckInData) {

        // Builds an invalid result from a failed client response. It also unlocks the first
        // license named in the response in the floating store, undoing the lock
        // getServerLicenseMap took, so the license can be sent again later.
        Result result = new Result();
        result.setValid(false);
        result.setFeatureDetails(argCheckInData.getFeatureDetails());
        List<String> licenseList = argClientResponse.getLicenses();

        if (licenseList != null && !licenseList.isEmpty()) {
            // An empty first entry is treated as no license.
            if (!"".equals(licenseList.get(0))) {
                License lic = getLicense(licenseList.get(0));
                if (lic != null) {
                    m_licenseStore.unlockLicense(lic);
                    result.setLicense(lic);
                }
            }
        }
        // Error code, message and custom message are copied from the client response unchanged.
        ErrorDetails ed = getErrorDetails(argClientResponse.getErrorCode(),
                argClientResponse.getErrorMessage(),
                argClientResponse.getCustomMessage());
        result.setErrorDetails(ed);
        return result;
    }

    /**
     * @param argFeatureDetails
     * @param argErrorDetails
     * @return
     */
    private Result getNotValidCheckin(FeatureDetails argFeatureDetails,
            ErrorDetails argErrorDetails) {

        // Used for failures found before any request is sent, so the result has no license.
        Result result = new Result();
        result.setValid(false);
        result.setLicense(null);
        result.setFeatureDetails(argFeatureDetails);
        result.setErrorDetails(argErrorDetails);
        return result;
    }

    /**
     * @param argErrorCode
     * @param argErrorMessage
     * @param argCustomMessage
     * @return ErrorDetails
     */
    private ErrorDetails getErrorDetails(int argErrorCode,
            String argErrorMessage, String argCustomMessage) {

        // Assembles error details from the given parts without checking them, so null messages are
        // kept as null.
        ErrorDetails ed = new ErrorDetails();
        ed.setErrorCode(argErrorCode);
        ed.setErrorMessage(argErrorMessage);
        ed.setCustomMessage(argCustomMessage);
        return ed;
    }

    /**
     * 
     * @param argAction
     *            - String.
     * @param argClientProperties
     *            - Properties
     * @param argCustomProperties
     *            - Properties.
     * @param productDefinition
     *            String[]
     * @return The Request object.
     */
    private Request getRequestTemplate(String argAction,
            Properties argClientProperties, Properties argCustomProperties,
            String[] productDefinition) {

        // Builds the shared request skeleton for check-in, renew and release: action, time
        // difference, product fields, locale and properties. The lock map feeds the default client
        // properties.
        Map<Integer, List<String>> lockMap = new HashMap<Integer, List<String>>();
        List<String> serverLockList = m_productDefinition.getServerLockType();
        for (String serverLock : serverLockList) {
            lockMap.put(Integer.parseInt(serverLock), m_lock.getValue(Integer
                    .parseInt(serverLock)));
        }

        // Configuration data is fetched again so the locale matches the current configuration.
        m_autopassjConfigData = ConfigurationManager.getConfiguration(
                m_autopassGroup).getAutopassJConfigData();
        Request request = new RequestImpl();
        request.setAction(argAction);
        request.setClientServerTimeDifference(ConfigurationManager
                .getConfiguration(m_autopassGroup).getConfigurationManager()
                .getClientServerTimeDifference());

        // Product details supplied by the caller arrive as four strings in order: PDF ID, PDF
        // version, product code and product version. The array needs at least four entries.
        if (productDefinition != null) { // product details given by the caller
            request.setPdfID(StringUtils.getIntegerValue(productDefinition[0]));
            request.setPdfCurrentVersion(productDefinition[1]);
            request.setProductCode(productDefinition[2]);
            request.setProductVersion(productDefinition[3]);
        } else {
            request.setPdfID(m_productDefinition.getPdfId());
            request.setPdfCurrentVersion((Float.toString(m_productDefinition
                    .getPdfCurrentVersion())));
            request.setProductCode(m_productDefinition.getProductCode());
            request.setProductVersion(m_productDefinition.getProductCurrentVersionStr());
        }
        request.setLocaleLanguage(m_autopassjConfigData.getUserDefinedLocale()
                .toString());

        // Client properties supplied by the caller replace the lock-based client properties
        // entirely.
        if (argClientProperties != null) {
            request.setRequestProperties(new Properties[] { argClientProperties });
        } else {
            request.setRequestProperties(new Properties[] { ConfigurationManager
                    .getConfiguration(m_autopassGroup).getConfigurationManager()
                    .getClientProperties(lockMap) });
        }
        // Custom properties supplied by the caller take the place of the context's custom
        // properties. The default client properties, built with a null map, always come second.
        if (argCustomProperties != null) {
            request.setCustomProperties(new Properties[] { argCustomProperties,
                    ConfigurationManager.getConfiguration(m_autopassGroup)
                            .getConfigurationManager()
                            .getClientProperties(null) });
        } else {
            request.setCustomProperties(new Properties[] {
                    ConfigurationManager.getConfiguration(m_autopassGroup)
                            .getConfigurationManager()
                            .getContextCustomProperties(),
                    ConfigurationManager.getConfiguration(m_autopassGroup)
                            .getConfigurationManager()
                            .getClientProperties(null) });
        }
        return request;
    }

    /**
     * 
     * @param argCheckInDataList
     * @param argActionType
     * @param argClientProperties
     * @param argContextCustomProperties
     * @param argPdfileData
     * @return Map<LicenseServer, Request>
     */
    private Map<LicenseServer, Request> getCheckInRequest(
            List<CheckInData> argCheckInDataList, String argActionType,
            Properties argClientProperties, Properties argContextCustomProperties,
            String[] argPdfileData) {

        // One request per license server, each carrying every license grouped under that server.
        Map<LicenseServer, Request> checkInRequestMap = new HashMap<LicenseServer, Request>();
        Set<Map.Entry<LicenseServer, List<com.hp.autopassj.common.interfaces.ServerLicense>>> entryMap = getServerLicenseMap(
                argCheckInDataList).entrySet();

        for (Map.Entry<LicenseServer, List<com.hp.autopassj.common.interfaces.ServerLicense>> entry : entryMap) {
            checkInRequestMap.put(entry.getKey(),
                    formCheckInRequest(entry.getValue(), argActionType,
                            argClientProperties, argContextCustomProperties,
                            argPdfileData));
        }
        return checkInRequestMap;
    }

    /**
     * This method form checkin request.
     * 
     * @param argServerLicenseList
     *            List<{@link com.hp.autopassj.common.interfaces.ServerLicense}
     *            >
     * @param argActionType
     *            String
     * @param argClientProperties
     *            Properties
     * @param argContextCustomProperties
     *            Properties
     * @param argPdfileData
     *            String[]
     * @return Request
     * @see FloatingLicenseHandler#getServerLicenseRawList(List)
     * @see CheckInRequest#setServerLicenses(List)
     */
    private Request formCheckInRequest(
            List<com.hp.autopassj.common.interfaces.ServerLicense> argServerLicenseList,
            String argActionType, Properties argClientProperties,
            Properties argContextCustomProperties, String[] argPdfileData) {

        // Each request starts from the shared template and then gets a check-in body with the raw
        // text of its licenses.
        Request request = getRequestTemplate(argActionType, argClientProperties,
                argContextCustomProperties, argPdfileData);
        CheckInRequest checkInRequest = new CheckInRequestImpl();
        ClientRequest clientRequest = new ClientRequestImpl();
        checkInRequest
                .setServerLicenses(getServerLicenseRawList(argServerLicenseList));
        // The unique ID is empty because check-in identifies licenses by their raw text.
        checkInRequest.setUniqueID("");
        clientRequest.setCheckInRequest(checkInRequest);
        request.setClientRequest(clientRequest);
        return request;
    }

    /**
     * @param argServerLicenseCheckInList
     * @return List<String>
     */
    private List<String> getServerLicenseRawList(
            List<com.hp.autopassj.common.interfaces.ServerLicense> argServerLicenseCheckInList) {

        // Keeps the raw text of each server license in input order.
        List<String> rawLicenseList = new ArrayList<String>();
        for (com.hp.autopassj.common.interfaces.ServerLicense serverLicense : argServerLicenseCheckInList) {
            rawLicenseList.add(serverLicense.getRawLicense());
        }
        return rawLicenseList;
    }

    /**
     * This method gets Server license map. From the request which server has
     * which licenses.
     * 
     * @param argCheckInDataList
     *            List<CheckInData>
     * @return Map<{@link LicenseServer} , List<{@link com.hp.autopassj.common.interfaces.ServerLicense}>>
     * @see FloatingLicenseHandler#getLicenseServer(FloatingLicense)
     */
    public Map<LicenseServer, List<com.hp.autopassj.common.interfaces.ServerLicense>> getServerLicenseMap(
            List<CheckInData> argCheckInDataList) {

        // Groups licenses by the server derived from each license, relying on LicenseServer
        // equality for the map keys. Every license added is locked in the floating store first.
        // Licenses already locked or with feature ID 11111 are left out, so a second call on the
        // same data returns an empty map until the licenses are unlocked.
        Map<LicenseServer, List<com.hp.autopassj.common.interfaces.ServerLicense>> serverURLLicenseMap = new HashMap<LicenseServer, List<com.hp.autopassj.common.interfaces.ServerLicense>>();
        List<com.hp.autopassj.common.interfaces.ServerLicense> serverLicenseList = null;
        LicenseServer licenseServer = null;
        com.hp.autopassj.common.interfaces.ServerLicense sl = null;
        FloatingLicense fl = null;

        for (CheckInData checkInData : argCheckInDataList) {
            for (License licenseToCheckin : checkInData.getLicenseList()) {
                if (licenseToCheckin.getFeatureID() == 11111) {
                    continue;
                }
                if (m_licenseStore.isLicenseLocked(licenseToCheckin)) {
                    continue;
                }
                // The lock is set before the license is sent. Later check-in attempts then reject
                // or skip it until it is unlocked.
                m_licenseStore.lockLicense(licenseToCheckin);
                sl = new ServerLicenseImpl();
                // Licenses in check-in data come from the stores or from FloatingLicense
                // arguments, and the cast assumes they are FloatingLicense instances.
                fl = (FloatingLicense) licenseToCheckin;
                sl.setRawLicense(fl.getRawLicense());

                licenseServer = getLicenseServer(fl);

                // Licenses whose derived servers are equal share one list and therefore one
                // request.
                if (serverURLLicenseMap.containsKey(licenseServer)) {
                    serverLicenseList = serverURLLicenseMap.get(licenseServer);
                    serverLicenseList.add(sl);
                } else {
                    serverLicenseList = new ArrayList<com.hp.autopassj.common.interfaces.ServerLicense>();
                    serverLicenseList.add(sl);
                    serverURLLicenseMap.put(licenseServer, serverLicenseList);
                }
            }
        }
        return serverURLLicenseMap;
    }

    /**
     * This method is used to the Object used contains all the Server details of
     * a checkin Object.
     * 
     * @param argFloatingLicense
     *            - FloatingLicense.
     * @return LicenseServer.
     */
    public LicenseServer getLicenseServer(FloatingLicense argFloatingLicense) {

        // The server is rebuilt from the protocol, port and hosts recorded in the license. The
        // redundant host, when present and not the text "null", becomes the only secondary and
        // uses the same port and protocol.
        String protocol = argFloatingLicense.getServerProtocol();
        int port = argFloatingLicense.getServerPort();
        String primaryHostName = argFloatingLicense.getServerHostName();
        String secondaryHostName = argFloatingLicense
                .getRedundantServerHostName();
        LicenseServer primarylicenseServer = new LicenseServer(primaryHostName,
                port, protocol);

        // A blank redundant host still becomes a secondary here, since only null and the text
        // "null" are excluded.
        if (secondaryHostName != null
                && !secondaryHostName.equalsIgnoreCase("null")) {
            LicenseServer secondaryLicenseServer = new LicenseServer(
                    secondaryHostName, port, protocol);
            List<LicenseServer> secondaryLicenseServerList = new ArrayList<LicenseServer>();
            secondaryLicenseServerList.add(secondaryLicenseServer);
            primarylicenseServer.setSecondaryList(secondaryLicenseServerList);
        }

        return primarylicenseServer;
    }

    /**
     * This method returns the client request URL of a license server.
     * 
     * @param argProtocol
     * @param argHostName
     * @param argPort
     * @return
     * @throws MalformedURLException
     */
    public URL getURL(String argProtocol, String argHostName, int argPort)
            throws MalformedURLException {

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(argProtocol);
        urlBuilder.append("://");
        urlBuilder.append(argHostName);
        urlBuilder.append(":");
        urlBuilder.append(argPort);
        urlBuilder.append("/autopass/cs/clientrequest");

        return new URL(urlBuilder.toString());
    }

    /**
     * @param argFd
     * @return Feature
     */
    private Feature getFeature(FeatureDetails argFd) {

        // Looks up the product feature for an ID and version through ProductDefinitionUtility.
        Feature feature = ProductDefinitionUtility.getFeature(
                m_productDefinition, argFd.getFeatureID(),
                argFd.getFeatureVersion());
        return feature;
    }

    /**
     * @param isSimpleRenew
     * @param isExplicit
     * @param argFeatureDetails
     * @param argLock
     * @return List<Result>
     * @throws AutopassJException
     */
    public List<Result> renew(boolean isSimpleRenew, boolean isExplicit,
            List<FeatureDetails> argFeatureDetails, Lock argLock)
            throws AutopassJException {

        // Renews licenses held for the given features. RenewData is built per feature, licenses
        // are grouped by server and feature, requests are sent in parallel, and the returned
        // licenses replace the held ones. Features with no licenses get invalid results before
        // anything is sent.
        List<Result> resultList = new ArrayList<Result>();
        List<RenewData> renewDataList = new ArrayList<RenewData>();
        String actionType = Request.Action.RENEW.toString();
        RenewData renewData = null;

        // Only a simple renew of implicit features expands through the explicit-implicit mappings.
        // Every other combination treats the given feature as explicit and reports 574 when it
        // holds no license.
        if (isSimpleRenew) {
            if (isExplicit) {
                for (FeatureDetails fd : argFeatureDetails) {

                    Feature explicitFeature = getFeature(fd);
                    // getRenewData returns null when the store has no license for the feature, and
                    // an empty list when the lock filter removes every license. Both lead to a 574
                    // result.
                    renewData = getRenewData(isSimpleRenew, null,
                            explicitFeature, fd);
                    if (renewData == null || renewData.getLicenseList().isEmpty()) {
                        ErrorDetails ed = getErrorDetails(
                                574,
                                MESSAGES.getMessage("info.concurrent.license.exists.Feature.cant.renewed"),
                                fd.toString());
                        resultList.add(getInValidRenewResult(fd, ed));
                        continue;
                    }
                    if (!renewDataList.contains(renewData)) {
                        renewDataList.add(renewData);
                    }
                }
            } else {
                String argProductContext = ConfigurationManager
                        .getProductDefinitionStore().getProductDefinitionKey(
                                m_productDefinition);

                for (FeatureDetails fd : argFeatureDetails) {
                    Feature implicitfeature = getFeature(fd);
                    // Every explicit feature mapped to the implicit feature is renewed. Explicit
                    // features without licenses are skipped without a result.
                    List<Feature> explicitFeatures = m_explicitImplicitStore
                            .getAllExplicitFeatures(implicitfeature,
                                    argProductContext, m_lock);
                    if (explicitFeatures.size() != 0) {
                        for (Feature explicitFeature : explicitFeatures) {
                            renewData = getRenewData(isSimpleRenew, null,
                                    explicitFeature, fd);
                            if (renewData == null
                                    || renewData.getLicenseList().isEmpty()) {
                                continue;
                            }
                            if (!renewDataList.contains(renewData)) {
                                renewDataList.add(renewData);
                            }
                        }
                    } else {
                        // An implicit feature with no mapping at all gets a 566 result.
                        ErrorDetails ed = getErrorDetails(
                                566,
                                MESSAGES.getMessage("info.concurrent.license.exists.Feature.cant.renewed"),
                                MESSAGES.getFormattedMessage("info.Feature.cant.renewed",
                                        fd.toString()));
                        resultList.add(getInValidRenewResult(fd, ed));
                    }
                }
            }
        } else {
            if (isExplicit) {
                for (FeatureDetails fd : argFeatureDetails) {

                    Feature explicitFeature = getFeature(fd);
                    renewData = getRenewData(isSimpleRenew, null,
                            explicitFeature, fd);
                    if (renewData == null || renewData.getLicenseList().isEmpty()) {
                        ErrorDetails ed = getErrorDetails(
                                574,
                                MESSAGES.getMessage("info.concurrent.license.exists.Feature.cant.renewed"),
                                fd.toString());
                        resultList.add(getInValidRenewResult(fd, ed));
                        continue;
                    }
                    if (!renewDataList.contains(renewData)) {
                        renewDataList.add(renewData);
                    }
                }
            } else {
                for (FeatureDetails fd : argFeatureDetails) {

                    Feature explicitFeature = getFeature(fd);
                    renewData = getRenewData(isSimpleRenew, null,
                            explicitFeature, fd);
                    if (renewData == null || renewData.getLicenseList().isEmpty()) {
                        ErrorDetails ed = getErrorDetails(
                                574,
                                MESSAGES.getMessage("info.concurrent.license.exists.Feature.cant.renewed"),
                                fd.toString());
                        resultList.add(getInValidRenewResult(fd, ed));
                        continue;
                    }
                    if (!renewDataList.contains(renewData)) {
                        renewDataList.add(renewData);
                    }
                }
            }
        }
        // Requests are built and sent only when something is left to renew. The request map built
        // from it must hold at least one server for sendRenewRequest.
        if (!renewDataList.isEmpty()) {
            Map<LicenseServer, Request> requestMap = getRenewRequestN(renewDataList,
                    actionType);
            List<Response> responseList = sendRenewRequest(requestMap);

            for (Response response : responseList) {
                resultList.addAll(processRenewResponse(response, renewDataList,
                        isSimpleRenew));
            }
        }

        // The event type follows the simple flag: floating or commuter renew.
        if (resultList != null && resultList.size() > 0) {
            if (isSimpleRenew) {
                queueFloatingEvent(EventType.FLOATING_RENEW, resultList, argLock);
            } else {
                queueFloatingEvent(EventType.COMMUTER_RENEW, resultList, argLock);
            }
        }
        return resultList;
    }

    /**
     * Renews the given licenses.
     * 
     * @param argIsSimpleCheckIn
     * @param argFloatingLicenseList
     * @return List<Result>
     * @throws LicenseStoreException
     * @see FloatingLicenseHandler#getRenewDataFromLicenses(boolean, List, List)
     */

    public List<Result> renew(boolean argIsSimpleCheckIn,
            List<FloatingLicense> argFloatingLicenseList)
            throws LicenseStoreException {

        List<Result> resultList = new ArrayList<Result>();
        List<RenewData> renewDataList = new ArrayList<RenewData>();
        String actionType = Request.Action.RENEW.toString();
        // Licenses missing from their store are reported in resultList by getRenewDataFromLicenses
        // and are not sent.
        renewDataList = getRenewDataFromLicenses(argIsSimpleCheckIn,
                argFloatingLicenseList, resultList);
        if (!renewDataList.isEmpty()) {
            Map<LicenseServer, Request> requestMap = getRenewRequestN(
                    renewDataList, actionType);

            List<Response> responseList = sendRenewRequest(requestMap);

            for (Response response : responseList) {
                resultList
                        .addAll(processRenewResponse(response, renewDataList,
                                argIsSimpleCheckIn));
            }
        }
        // Events are queued with the handler's own lock, even when resultList is empty, in which
        // case queueFloatingEvent queues nothing.
        if (argIsSimpleCheckIn) {
            queueFloatingEvent(EventType.FLOATING_RENEW, resultList, m_lock);
        } else {
            queueFloatingEvent(EventType.COMMUTER_RENEW, resultList, m_lock);
        }
        return resultList;
    }

    /**
     * Renews the given commuter licenses.
     * 
     * @param argLicenseDetailsList
     * @return List<Result>
     * @throws LicenseStoreException
     * @see FloatingLicenseHandler#getRenewDataFromLicenses(List, List)
     */

    public List<Result> renew(List<LicenseDetails> argLicenseDetailsList)
            throws LicenseStoreException {

        List<Result> resultList = new ArrayList<Result>();
        List<RenewData> renewDataList = new ArrayList<RenewData>();
        String actionType = Request.Action.RENEW.toString();
        // Only commuter licenses are handled here, so getRenewDataFromLicenses checks existence in
        // the commuter store alone.
        renewDataList = getRenewDataFromLicenses(argLicenseDetailsList,
                resultList);
        if (!renewDataList.isEmpty()) {

            Map<LicenseServer, Request> requestMap = getRenewRequestN(
                    renewDataList, actionType);
            List<Response> responseList = sendRenewRequest(requestMap);
            for (Response response : responseList) {
                // false processes the replies as commuter renewals, replacing licenses in the
                // commuter store.
                resultList.addAll(processRenewResponse(response, renewDataList,
                        false));
            }
        }

        queueFloatingEvent(EventType.COMMUTER_RENEW, resultList, m_lock);
        return resultList;
    }

    /**
     * Gives rawLicense to Remote machine to check out.
     * 
     * @param argIsCheckInOnDescription
     * @param argValue
     * @param argLock
     * @return List<String>
     * @throws AutopassJException
     */

    public List<String> remoteCommutercheckIn(boolean argIsCheckInOnDescription,
            String argValue, Lock argLock) throws AutopassJException {

        // The returned list starts with the product and client info line, followed by the raw text
        // of each license removed from the commuter store, so another machine can take them over.
        List<String> remoteCheckInList = new ArrayList<String>();
        List<License> licenseList = new ArrayList<License>();
        m_commuterLicenseStore = ConfigurationManager
                .getConfiguration(m_autopassGroup).getCommuterLicenseStore();
        // productDefinition Details
        RemoteCommuterHandler handler = new RemoteCommuterHandler(
                m_autopassGroup);

        // The info line is built from the product definition and the handler's lock.
        String productAndClientInfo = handler.getProductAndClientInfo(
                m_productDefinition, m_lock);
        remoteCheckInList.add(productAndClientInfo);

        // getCheckInData throws when no stored license matches the description or ID.
        List<CheckInData> checkedInList = getCheckInData(
                argIsCheckInOnDescription, argValue);
        if (checkedInList.isEmpty()) {
            ErrorDetails errorDetails = getErrorDetails(
                    567,
                    MESSAGES.getMessage("info.Licenses.not.found.checkin.feature"),
                    " ");
            throw new AutopassJException(errorDetails);
        }
        for (CheckInData checkInData : checkedInList) {
            List<License> licenses = checkInData.getLicenseList();

            for (License license : licenses) {
                if (license == null) {
                    continue;

                } else {
                    // Licenses with feature ID 11111 are neither removed nor returned.
                    if (license.getFeatureID() != 11111) {
                        // Each license is removed from the commuter store before its raw text is
                        // added, with the CHECKIN action.
                        m_commuterLicenseStore.removeLicense(license,
                                FloatingLicenseStatusManager.LicenseAction.CHECKIN);
                        remoteCheckInList.add(license.getRawLicense());
                        licenseList.add(license);
                    }
                }
            }
            if (licenses.isEmpty()) {
                remoteCheckInList.clear();
            }
        }
        // One remote check-in event per removed license is queued with the caller's lock.
        if (licenseList.size() > 0) {
            queueCommuterEvent(EventType.REMOTE_COMMUTER_CHECKIN, licenseList,
                    argLock);
        }
        return remoteCheckInList;
    }

    /**
     * @param isSimpleRenew
     * @param argImplicitfeature
     * @param argExplicitfeature
     * @param argFeatureDetails
     * @return RenewData
     */
    private RenewData getRenewData(boolean isSimpleRenew,
            Feature argImplicitfeature, Feature argExplicitfeature,
            FeatureDetails argFeatureDetails) throws LicenseStoreException {

        // Collects the held licenses of one explicit feature for renewal. It returns null rather
        // than an empty RenewData when the store holds no license for the feature, and callers
        // treat null and an empty filtered list the same way.
        RenewData renewData = new RenewData();
        renewData.setSimpleRenew(isSimpleRenew);
        renewData.setImplicitFeature(argImplicitfeature);
        renewData.setExplicitFeature(argExplicitfeature);
        renewData.setFeatureDetails(argFeatureDetails);
        // The stores are fetched again so the licenses come from the group's current stores.
        m_licenseStore = ConfigurationManager
                .getConfiguration(m_autopassGroup).getFloatingLicenseStore();
        m_commuterLicenseStore = ConfigurationManager
                .getConfiguration(m_autopassGroup).getCommuterLicenseStore();
        List<License> licensesToRenew = new ArrayList<License>();
        if (isSimpleRenew) {
            licensesToRenew = m_licenseStore.getLicense(argExplicitfeature);
        } else {
            licensesToRenew = m_commuterLicenseStore.getLicense(
                    argExplicitfeature);
        }
        if (licensesToRenew == null || licensesToRenew.isEmpty()) {
            return null;
        }
        // only the licenses matching the client lock are renewed
        renewData.setLicenseList(validateLicensesWithLock(licensesToRenew));

        return renewData;
    }

    /**
     * @param argFeatureDetails
     * @param argErrorDetails
     * @return
     */
    private Result getInValidRenewResult(FeatureDetails argFeatureDetails,
            ErrorDetails argErrorDetails) {

        Result result = new Result();
        result.setValid(false);
        result.setLicense(null);
        result.setFeatureDetails(argFeatureDetails);
        result.setErrorDetails(argErrorDetails);
        return result;
    }

    /**
     * @param argRenewDataList
     * @param argActionType
     * @return Map<LicenseServer, Request>
     */
    private Map<LicenseServer, Request> getRenewRequestN(
            List<RenewData> argRenewDataList, String argActionType) {

        // Renew requests are grouped per server. The null property arguments make
        // getRequestTemplate use the group's default client and custom properties.
        Map<LicenseServer, Request> renewRequestMap = new HashMap<LicenseServer, Request>();
        Set<Map.Entry<LicenseServer, List<RenewLicenseData>>> entryMap = getRenewServerLicenseMapN(
                argRenewDataList).entrySet();

        for (Map.Entry<LicenseServer, List<RenewLicenseData>> entry : entryMap) {
            renewRequestMap.put(entry.getKey(),
                    formRenewRequestN(entry.getValue(), argActionType, null,
                            null));
        }

        return renewRequestMap;
    }

    /**
     * @param argRenewLicenseDataList
     * @param argActionType
     * @param argClientProperties
     * @param argCustomProperties
     * @return Request
     * @see FloatingLicenseHandler#getRequestTemplate(String, Properties,
     *      Properties, String[])
     */
    private Request formRenewRequestN(
            List<RenewLicenseData> argRenewLicenseDataList, String argActionType,
            Properties argClientProperties, Properties argCustomProperties) {

        // Each RenewLicenseData becomes one LicenseRequestData that holds its licenses' raw text
        // and the feature data, so a server gets one entry per feature.
        Request request = getRequestTemplate(argActionType, argClientProperties,
                argCustomProperties, null);
        RenewRequest renewRequest = new RenewRequestImpl();
        ClientRequest clientRequest = new ClientRequestImpl();
        List<LicenseRequestData> licenseRequestDataList = new ArrayList<LicenseRequestData>();

        for (RenewLicenseData renewLicenseData : argRenewLicenseDataList) {
            LicenseRequestData licenseRequestData = new LicenseRequestDataImpl();
            licenseRequestData.setServerLicenses(getServerLicenseRawList(renewLicenseData
                    .getServerLicenseList()));
            licenseRequestData.setFeatureData(getFeatureDataList(renewLicenseData
                    .getFeatureDetails()));
            licenseRequestDataList.add(licenseRequestData);
        }

        renewRequest.setLicenseRequestData(licenseRequestDataList);
        renewRequest.setUniqueID("");
        // The renew request carries an empty custom property array, and its request time is the
        // current time in milliseconds.
        renewRequest.setCustomProperties(new Properties[] {});
        renewRequest.setRequestTime(System.currentTimeMillis());
        clientRequest.setRenewRequest(renewRequest);
        request.setClientRequest(clientRequest);
        return request;
    }

    /**
     * @param argFeatureDetails
     * @return FeatureData
     */
    private FeatureData getFeatureDataList(FeatureDetails argFeatureDetails) {

        // Builds the feature data for a renew entry from the requested feature details.
        FeatureData featureDataImpl = new FeatureDataImpl();
        featureDataImpl.setCapacity(argFeatureDetails.getCapacity());
        featureDataImpl.setCommuterNoOfDays(argFeatureDetails.getNoOfCommuterDays());
        // Minutes become milliseconds: an expiry of 60 minutes is sent as 3,600,000.
        featureDataImpl.setExpiryInMillis(argFeatureDetails.getExpiryInMinutes() * 60 * 1000);
        featureDataImpl.setFeatureID(argFeatureDetails.getFeatureID());
        featureDataImpl.setFeatureVersion(argFeatureDetails.getFeatureVersion());
        return featureDataImpl;
    }

    /**
     * Creates the server licence map for renew.
     * 
     * @param argRenewDataList
     *            - List<RenewData>.
     * @return Map<LicenseServer, RenewLicenseData> - The map of licenseserver
     *         vs RenewLicenseData.
     * @see LicenseServer
     * @see RenewLicenseData
     */
    public Map<LicenseServer, List<RenewLicenseData>> getRenewServerLicenseMapN(
            List<RenewData> argRenewDataList) {

        // Groups renewal licenses in two levels: by the server derived from each license, then by
        // the RenewData's FeatureDetails using equals. For example, licenses L1 and L2 of feature
        // F on server S and L3 of feature G on S give S → [F: L1, L2; G: L3].
        Map<LicenseServer, List<RenewLicenseData>> serverURLLicenseMap = new HashMap<LicenseServer, List<RenewLicenseData>>();
        RenewLicenseData renewLicenseData = null;
        List<com.hp.autopassj.common.interfaces.ServerLicense> serverLicenseList = null;

        for (RenewData renewData : argRenewDataList) {
            List<License> licenseList = renewData.getLicenseList();
            for (License licenseToCheckin : licenseList) {
                // Licenses with feature ID 11111 are never renewed.
                if (licenseToCheckin.getFeatureID() == 11111) {
                    continue;
                }
                com.hp.autopassj.common.interfaces.ServerLicense sl = new ServerLicenseImpl();
                FloatingLicense fl = (FloatingLicense) licenseToCheckin;
                sl.setRawLicense(fl.getRawLicense());

                LicenseServer licenseServer = getLicenseServer(fl);

                if (serverURLLicenseMap.containsKey(licenseServer)) {
                    /* Adding the serverLicense */
                    List<RenewLicenseData> existingRenewLicenseDataList = serverURLLicenseMap
                            .get(licenseServer);

                    /* append the license to the entry of the same feature */
                    boolean isExists = false;
                    // The first entry with equal feature details receives the license, so each
                    // feature keeps one entry per server.
                    for (RenewLicenseData existingRenewLicenseData : existingRenewLicenseDataList) {
                        if (renewData.getFeatureDetails().equals(
                                existingRenewLicenseData.getFeatureDetails())) {
                            serverLicenseList = existingRenewLicenseData
                                    .getServerLicenseList();
                            serverLicenseList.add(sl);
                            isExists = true;
                            break;
                        }
                    }
                    /* if not present corres feature then create new */
                    if (!isExists) {
                        renewLicenseData = new RenewLicenseData();
                        serverLicenseList = new ArrayList<com.hp.autopassj.common.interfaces.ServerLicense>();
                        serverLicenseList.add(sl);
                        renewLicenseData.setServerLicenseList(serverLicenseList);
                        renewLicenseData.setFeatureDetails(renewData
                                .getFeatureDetails());
                        existingRenewLicenseDataList.add(renewLicenseData);
                        serverURLLicenseMap.put(licenseServer,
                                existingRenewLicenseDataList);
                    }
                } else {
                    /* if server not exists create new */
                    renewLicenseData = new RenewLicenseData();
                    serverLicenseList = new ArrayList<com.hp.autopassj.common.interfaces.ServerLicense>();
                    serverLicenseList.add(sl);
                    renewLicenseData.setServerLicenseList(serverLicenseList);
                    renewLicenseData
                            .setFeatureDetails(renewData.getFeatureDetails());
                    List<RenewLicenseData> renewLicenseDataList = new ArrayList<RenewLicenseData>();
                    renewLicenseDataList.add(renewLicenseData);
                    serverURLLicenseMap.put(licenseServer, renewLicenseDataList);
                }
            }
        }
        return serverURLLicenseMap;
    }

    /**
     * @param argRequestMap
     * @return
     */
    private List<Response> sendRenewRequest(
            Map<LicenseServer, Request> argRequestMap) {

        // Follows the same pattern as sendCheckInRequest: one thread per server, each future
        // awaited in turn for up to 10,000 ms, and failures logged and left out. The pool size is
        // the map size, so the map must hold at least one entry.
        List<Response> responseList = new ArrayList<Response>();
        Set<Map.Entry<LicenseServer, Request>> entryRequestMap = argRequestMap
                .entrySet();
        int size = entryRequestMap.size();

        ExecutorService executorService = Executors.newFixedThreadPool(size);
        List<Future<Response>> responseFutures = new ArrayList<Future<Response>>();

        for (Map.Entry<LicenseServer, Request> entry : entryRequestMap) {
            LicenseServer licenseServer = entry.getKey();
            Request request = entry.getValue();

            try {
                LOG.info(
                        "sendRenewRequest()",
                        MESSAGES.getFormattedMessage(
                                "info.Creating.callable.object.sending.request.url",
                                licenseServer.toString()));
                // Each Renew callable gets its server, request, product definition and group.
                Callable<Response> callable = new Renew(licenseServer, request,
                        m_productDefinition, m_autopassGroup);
                Future<Response> future = executorService.submit(callable);
                responseFutures.add(future);
            } catch (Exception argException) {
                LOG.error("sendRenewRequest", argException.toString());
            }
        }
        if (!responseFutures.isEmpty()) {
            for (Future<Response> future : responseFutures) {
                try {
                    // Blocking call
                    Response response = future.get(
                            10000L, TimeUnit.MILLISECONDS);
                    if (response != null) {
                        responseList.add(response);
                    }
                } catch (InterruptedException argException) {
                    LOG.info("sendRenewRequest",
                            MESSAGES.getFormattedMessage(
                                    "info.interrupted.exception.occured",
                                    argException.getMessage()));
                } catch (ExecutionException argException) {
                    LOG.info("sendRenewRequest",
                            MESSAGES.getFormattedMessage(
                                    "info.error.occurred.communicating.with.client",
                                    argException.getMessage()));
                } catch (TimeoutException argException) {
                    LOG.info("sendRenewRequest",
                            MESSAGES.getFormattedMessage(
                                    "info.timeout.exception.occured",
                                    argException.getMessage()));
                }
            }
        } else {
            LOG.info("sendRenewRequest",
                    MESSAGES.getMessage("info.request.processed"));
        }
        executorService.shutdown();
        return responseList;
    }

    /**
     * @param argResponse
     * @param argRenewDataList
     * @param argIsSimpleCheckIn
     * @return List<Result>
     * @throws LicenseStoreException
     */
    private List<Result> processRenewResponse(Response argResponse,
            List<RenewData> argRenewDataList, boolean argIsSimpleCheckIn)
            throws LicenseStoreException {

        // Pairs each distinct client response with every RenewData of the same explicit feature
        // ID. For a successful response, each returned license whose license ID matches a held
        // license is compared by raw text: changed text queues an old-to-new replacement, and
        // unchanged text is dropped from the results. Replacements and the renew notification run
        // at the end, under the handler's monitor.
        List<Result> resultList = new ArrayList<Result>();
        Set<License> licenseList = new HashSet<License>();
        List<License> tempLicensesList = new ArrayList<License>();
        List<ClientResponse> clientResponseToProcess = new ArrayList<ClientResponse>();
        List<String> responseLicenses = new ArrayList<String>();
        List<License> licenseListToRemove = new ArrayList<License>();
        List<License> oldLicenseList = new ArrayList<License>();
        List<RenewLicenseBean> renewLicenseBeanList = new ArrayList<RenewLicenseBean>();
        // The stores are fetched again so replacements go into the group's current stores.
        m_licenseStore = ConfigurationManager
                .getConfiguration(m_autopassGroup).getFloatingLicenseStore();
        m_commuterLicenseStore = ConfigurationManager
                .getConfiguration(m_autopassGroup).getCommuterLicenseStore();

        m_autopassjConfigData = ConfigurationManager
                .getConfiguration(m_autopassGroup).getAutopassJConfigData();

        if (argResponse != null) {
            List<ClientResponse> clientResponses = argResponse
                    .getClientResponse();
            // Responses without licenses are all kept. Those with licenses are kept once per
            // distinct first raw license, so repeated entries are processed once.
            for (ClientResponse clientResponse : clientResponses) {
                String rawLicense = null;
                try {
                    rawLicense = clientResponse.getLicenses().get(0);
                } catch (Exception e) {
                }
                if (rawLicense == null) {
                    clientResponseToProcess.add(clientResponse);
                    continue;
                }
                if (!responseLicenses.contains(rawLicense)) {
                    clientResponseToProcess.add(clientResponse);
                    responseLicenses.add(rawLicense);
                }
            }

            for (ClientResponse clientResponse : clientResponseToProcess) {
                for (RenewData renewData : argRenewDataList) {
                    int responseFeatureID = clientResponse.getFeatureID();
                    int requestFeatureID = renewData.getExplicitFeature()
                            .getFeatureID();

                    // Matching is by feature ID only, not version.
                    if (responseFeatureID == requestFeatureID) {
                        renewData.getExplicitFeature();
                        // A failed client response gives an invalid result carrying its error and,
                        // if the response names one, its first license.
                        if (clientResponse.getClientResponseCode() != 200) {
                            resultList.add(getInValidRenewResult(
                                    clientResponse, renewData));
                            continue;
                        }
                        List<String> renewedLicenseList = clientResponse
                                .getLicenses();

                        // Simple renewals skip a null license list without a result. Commuter
                        // renewals report it as invalid.
                        if (argIsSimpleCheckIn) {
                            // for concurrent
                            if (renewedLicenseList == null) {
                                continue;
                            }

                            int size = renewedLicenseList.size();
                            if (size == 0) {
                                resultList.add(getInValidRenewResult(
                                        clientResponse, renewData));
                                continue;
                            }

                            // Returned licenses that fail to parse are dropped by
                            // getFloatingLicense.
                            List<License> locallicenseList = getFloatingLicense(renewedLicenseList);
                            List<License> noChangeLicenseList = new ArrayList<License>();
                            licenseListToRemove = renewData.getLicenseList();
                            // Every held license of the feature goes into oldLicenseList for the
                            // notification, whether or not it changed.
                            oldLicenseList.addAll(licenseListToRemove);
                            for (License renewedLicense : locallicenseList) {
                                for (License licenseToRemove : licenseListToRemove) {
                                    FloatingLicense floatingLicenseRenewed = (FloatingLicense) renewedLicense;
                                    FloatingLicense floatingLicenseToRemove = (FloatingLicense) licenseToRemove;
                                    if (floatingLicenseRenewed.getLicenseID()
                                            .equals(floatingLicenseToRemove
                                                    .getLicenseID())) {
                                        // Differing raw text with the same license ID means the
                                        // server issued new license text, so the old license is
                                        // replaced by the new one in the store.
                                        if (!licenseToRemove.getRawLicense()
                                                .equalsIgnoreCase(
                                                        renewedLicense
                                                                .getRawLicense())) {
                                            RenewLicenseBean renewLicenseBean = new RenewLicenseBean();
                                            renewLicenseBean
                                                    .setOldLicense(licenseToRemove);
                                            renewLicenseBean
                                                    .setNewLicense(renewedLicense);
                                            renewLicenseBeanList
                                                    .add(renewLicenseBean);
                                        } else {
                                            noChangeLicenseList
                                                    .add(renewedLicense);
                                        }
                                    }
                                }
                            }

                            if (noChangeLicenseList.size() > 0) {
                                // Unchanged licenses are removed, so only licenses whose text
                                // changed, or returned licenses with no held counterpart, become
                                // valid results. A renewal that returns identical text therefore
                                // yields no result for that license.
                                locallicenseList.removeAll(noChangeLicenseList);
                            }
                            licenseList.addAll(locallicenseList);

                            for (License license : locallicenseList) {
                                resultList.add(getValidRenewResult(renewData,
                                        (FloatingLicense) license));
                            }

                        } else {
                            // for commuter
                            if (renewedLicenseList == null) {
                                resultList.add(getInValidRenewResult(
                                        clientResponse, renewData));
                                continue;
                            }
                            int size = renewedLicenseList.size();
                            if (size == 0) {
                                resultList.add(getInValidRenewResult(
                                        clientResponse, renewData));
                                continue;
                            }
                            List<License> locallicenseList = getFloatingLicense(renewedLicenseList);
                            List<License> noChangeLicenseList = new ArrayList<License>();
                            licenseListToRemove = renewData.getLicenseList();
                            oldLicenseList.addAll(licenseListToRemove);
                            for (License renewedLicense : locallicenseList) {
                                for (License licenseToRemove : licenseListToRemove) {
                                    FloatingLicense floatingLicenseRenewed = (FloatingLicense) renewedLicense;
                                    FloatingLicense floatingLicenseToRemove = (FloatingLicense) licenseToRemove;
                                    if (floatingLicenseRenewed.getLicenseID()
                                            .equals(floatingLicenseToRemove
                                                    .getLicenseID())) {
                                        if (!licenseToRemove.getRawLicense()
                                                .equalsIgnoreCase(
                                                        renewedLicense
                                                                .getRawLicense())) {
                                            RenewLicenseBean renewLicenseBean = new RenewLicenseBean();
                                            renewLicenseBean
                                                    .setOldLicense(licenseToRemove);
                                            renewLicenseBean
                                                    .setNewLicense(renewedLicense);
                                            renewLicenseBeanList
                                                    .add(renewLicenseBean);
                                        } else {
                                            noChangeLicenseList
                                                    .add(renewedLicense);
                                        }
                                    }
                                }
                            }
                            if (noChangeLicenseList.size() > 0) {
                                locallicenseList.removeAll(noChangeLicenseList);
                            }
                            licenseList.addAll(locallicenseList);
                            for (License license : locallicenseList) {
                                resultList.add(getValidRenewResult(renewData,
                                        (FloatingLicense) license));
                            }
                        }
                    }
                }
            }
        }
        try {
            // Store replacements and the notification run while holding this handler's monitor, so
            // two calls of this method on the same instance do not interleave them.
            synchronized (this) {
                tempLicensesList.addAll(licenseList);
                if (!renewLicenseBeanList.isEmpty()) {
                    for (RenewLicenseBean renewLicenseBean : renewLicenseBeanList) {
                        if (argIsSimpleCheckIn) {
                            m_licenseStore.replace(
                                    renewLicenseBean.getOldLicense(),
                                    renewLicenseBean.getNewLicense());
                        } else {
                            m_commuterLicenseStore.replace(
                                    renewLicenseBean.getOldLicense(),
                                    renewLicenseBean.getNewLicense());
                        }
                    }
                }
                // Listeners are told about every held license of the renewed features and every
                // new license reported as renewed.
                FloatingLicenseStatusManager.notifyRenew(oldLicenseList,
                        tempLicensesList);
            }
        } catch (LicenseStoreException argException) {
            LOG.error("processRenewRequest", argException.toString());
        }
        tempLicensesList = null;
        return resultList;
    }

    /**
     * @param argLicenseList
     * @return List<License>
     */
    private List<License> getFloatingLicense(List<String> argLicenseList) {

        // Parses each raw string and keeps only those that parse, in input order.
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
     * @param argClientResponse
     * @param argRenewData
     * @return Result
     */
    private Result getInValidRenewResult(ClientResponse argClientResponse,
            RenewData argRenewData) {

        // Builds an invalid renew result from a failed client response. Unlike the check-in
        // variant, it unlocks nothing.
        Result result = new Result();
        result.setValid(false);
        result.setFeatureDetails(argRenewData.getFeatureDetails());
        List<String> licenseList = argClientResponse.getLicenses();

        if (licenseList != null && !licenseList.isEmpty()) {
            License lic = getLicense(licenseList.get(0));
            if (lic != null) {
                result.setLicense(lic);
            }
        }

        ErrorDetails ed = getErrorDetails(argClientResponse.getErrorCode(),
                argClientResponse.getErrorMessage(),
                argClientResponse.getCustomMessage());
        result.setErrorDetails(ed);
        return result;
    }

    /**
     * @param argRenewData
     * @param argFloatingLicense
     * @return Result
     */
    private Result getValidRenewResult(RenewData argRenewData,
            FloatingLicense argFloatingLicense) {

        // Valid renew results carry the new license and the feature details of the RenewData.
        Result result = new Result();
        result.setValid(true);
        result.setLicense(argFloatingLicense);
        result.setFeatureDetails(argRenewData.getFeatureDetails());
        return result;
    }

    /**
     * @param argLicenseDetailsList
     * @param resultList
     * @return List<RenewData>
     */
    private List<RenewData> getRenewDataFromLicenses(List<LicenseDetails> argLicenseDetailsList,
            List<Result> resultList) throws LicenseStoreException {

        // Groups commuter licenses into one RenewData per feature ID, checking existence in the
        // commuter store only. The map is keyed by feature ID alone, so a second version of the
        // same ID joins the entry of the first. The feature must be a floating feature of the
        // cached product definition with a matching version, otherwise the license is dropped
        // without a result.
        List<RenewData> renewDataList = new ArrayList<RenewData>();
        FeatureDetails featureDetails = null;
        Map<Integer, RenewData> duplicateCheck = new HashMap<Integer, RenewData>();
        boolean isLicenseAvailable = true;

        for (LicenseDetails licenseDetails : argLicenseDetailsList) {
            FloatingLicense floatingLicense = licenseDetails.getFloatingLicense();
            featureDetails = new FeatureDetails();
            featureDetails.setFeatureID(floatingLicense.getFeatureID());
            featureDetails.setFeatureVersion(floatingLicense.getFeatureVersion());
            // Capacity and commuter days travel in the feature details, and getFeatureDataList
            // sends them with the renew request.
            featureDetails.setCapacity(floatingLicense.getCapacityLong());
            featureDetails.setNoOfCommuterDays(licenseDetails.getCommuterNoOfDays());
            isLicenseAvailable = m_commuterLicenseStore
                    .checkIfLicenseExists(floatingLicense);

            // A license not held in the commuter store gets a 5997 result and is not sent.
            if (!isLicenseAvailable) {
                ErrorDetails ed = getErrorDetails(
                        5997,
                        MESSAGES.getMessage("info.conncurrent.license.does.not.exists.to.renew"),
                        MESSAGES.getFormattedMessage(
                                "info.license.cant.be.renewed",
                                featureDetails.toString()));
                resultList.add(getInValidRenewResult(featureDetails, ed));
            } else {
                if (duplicateCheck.containsKey(featureDetails.getFeatureID())) {
                    RenewData previousData = duplicateCheck.get(featureDetails
                            .getFeatureID());
                    List<License> licenseList = previousData.getLicenseList();
                    // A license already in the group is skipped, judged by License equality.
                    if (licenseList.contains(floatingLicense)) {
                        continue;
                    } else {
                        previousData.getLicenseList().add(floatingLicense);
                        // The whole group is filtered by the lock again after each addition.
                        previousData.setLicenseList(validateLicensesWithLock(previousData.getLicenseList()));
                    }
                } else {

                    ProductDefinitionCacheFactory productDefinitionCacheFactory = ProductDefinitionCacheFactory
                            .getInstance();
                    ProductDefinitionCache productDefinitionCache = productDefinitionCacheFactory
                            .getProductDefinitionCache(m_productDefinition);
                    List<Feature> features = productDefinitionCache
                            .getFloatingFeatures();
                    for (Feature feature : features) {
                        if (feature.getFeatureID() == featureDetails
                                .getFeatureID()) {
                            if (feature.getFeatureVersion().equals(
                                    featureDetails.getFeatureVersion())) {
                                List<License> license = new ArrayList<License>();
                                license.add(floatingLicense);
                                RenewData renewData = new RenewData();
                                renewData.setSimpleRenew(false);
                                renewData.setImplicitFeature(null);
                                renewData.setExplicitFeature(feature);
                                renewData.setFeatureDetails(featureDetails);
                                renewData.setLicenseList(validateLicensesWithLock(license));
                                duplicateCheck.put(
                                        featureDetails.getFeatureID(),
                                        renewData);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // The HashMap order is not defined, so the RenewData order need not follow the input
        // order.
        renewDataList.addAll(duplicateCheck.values());
        return renewDataList;
    }

    /**
     * @param argIsSimpleCheckIn
     * @param argFloatingLicenseList
     * @param resultList
     * @return List<RenewData>
     */
    private List<RenewData> getRenewDataFromLicenses(boolean argIsSimpleCheckIn,
            List<FloatingLicense> argFloatingLicenseList, List<Result> resultList)
            throws LicenseStoreException {

        // Same grouping by feature ID as the LicenseDetails variant. Here existence is checked in
        // the store that matches the password type, and features come from the product
        // definition's full feature list.
        List<RenewData> renewDataList = new ArrayList<RenewData>();
        FeatureDetails featureDetails = null;
        Map<Integer, RenewData> duplicateCheck = new HashMap<Integer, RenewData>();
        List<Feature> features = m_productDefinition.getFeatures();
        boolean isLicenseAvailable = true;

        for (FloatingLicense floatingLicense : argFloatingLicenseList) {
            featureDetails = new FeatureDetails();
            featureDetails.setFeatureID(floatingLicense.getFeatureID());
            featureDetails.setFeatureVersion(floatingLicense.getFeatureVersion());
            featureDetails.setCapacity(floatingLicense.getCapacityLong());

            // Password type 101 is checked in the floating store; any other type in the commuter
            // store.
            if (floatingLicense.getPasswordType() == 101) {
                isLicenseAvailable = m_licenseStore
                        .checkIfLicenseExists(floatingLicense);
            } else {
                isLicenseAvailable = m_commuterLicenseStore
                        .checkIfLicenseExists(floatingLicense);
            }
            if (!isLicenseAvailable) {
                ErrorDetails ed = getErrorDetails(
                        5997,
                        MESSAGES.getMessage("info.conncurrent.license.does.not.exists.to.renew"),
                        MESSAGES.getFormattedMessage(
                                "info.license.cant.be.renewed",
                                featureDetails.toString()));
                resultList.add(getInValidRenewResult(featureDetails, ed));
                continue;
            }
            // Unlike the LicenseDetails variant, a repeated license is added to the group again
            // without a contains check.
            if (duplicateCheck.containsKey(featureDetails.getFeatureID())) {
                RenewData previousData = duplicateCheck.get(featureDetails
                        .getFeatureID());
                previousData.getLicenseList().add(floatingLicense);
                previousData.setLicenseList(validateLicensesWithLock(previousData.getLicenseList()));
                continue;
            }
            for (Feature feature : features) {
                if (feature.getFeatureID() == featureDetails.getFeatureID()) {
                    if (feature.getFeatureVersion().equals(
                            featureDetails.getFeatureVersion())) {
                        List<License> license = new ArrayList<License>();
                        license.add(floatingLicense);
                        RenewData renewData = new RenewData();
                        renewData.setSimpleRenew(argIsSimpleCheckIn);
                        renewData.setImplicitFeature(null);
                        renewData.setExplicitFeature(feature);
                        renewData.setFeatureDetails(featureDetails);
                        renewData.setLicenseList(validateLicensesWithLock(license));
                        duplicateCheck.put(featureDetails.getFeatureID(),
                                renewData);
                    }
                }
            }
        }
        renewDataList.addAll(duplicateCheck.values());
        return renewDataList;
    }

    /**
     * This method is gives the results after getting the content of the license
     * file given by the remote client.
     * 
     * @param argFileName
     *            String.
     * @param argLicenseServer
     *            - LicenseServer.
     * @return List<Result> - List of results.
     * @throws AutopassJException.
     */
    public List<Result> remoteCommuterCheckOutForOtherClient(String argFileName,
            LicenseServer argLicenseServer) throws AutopassJException {

        // Builds the checkout request from the file through RemoteCommuterHandler, sends it, and
        // converts the response on the commuter path. Nothing is added to the local stores.
        List<Result> results = null;
        RemoteCommuterHandler handler = new RemoteCommuterHandler(
                m_autopassGroup);

        Request request = handler.remoteCheckOut(new File(argFileName));
        // The time difference is set on the file-built request, as on locally built requests.
        request.setClientServerTimeDifference(ConfigurationManager
                .getConfiguration(m_autopassGroup).getConfigurationManager()
                .getClientServerTimeDifference());
        Response response = null;
        ClientRequestResponseHandler clientRequestResponseHandler = new ClientRequestResponseHandler(
                request, m_autopassGroup);
        if (argLicenseServer != null) {
            clientRequestResponseHandler.setLicenseServer(argLicenseServer);
        }

        response = clientRequestResponseHandler.processClientRequest();

        if (response != null && response.getResponseCode() == 200) {
            results = addResponseLicense(response, false);
        } else {
            results = getErrorDetails(response);
        }
        return results;
    }

    /**
     * @param argLicenseServer
     * @return
     */
    public List<Result> reIssueTokens(LicenseServer argLicenseServer)
            throws AutopassJException {

        // Asks one server to reissue the licenses it holds for this client, then stores them
        // again. Password type 101 goes to the floating store; other types go to the commuter
        // store with their description and unique ID.
        m_licenseStore = ConfigurationManager
                .getConfiguration(m_autopassGroup).getFloatingLicenseStore();
        m_commuterLicenseStore = ConfigurationManager
                .getConfiguration(m_autopassGroup).getCommuterLicenseStore();
        // Reuses the checkout request with no groups or description. The action chosen by
        // getRequest is then replaced with RE_ISSUE.
        Request request = getRequest(false, null, null);
        Response response = null;
        List<License> liveLicenses = new ArrayList<License>();
        List<License> commuterLicenses = new ArrayList<License>();
        List<Result> licensesFromServer = new ArrayList<Result>();
        request.setAction(Request.Action.RE_ISSUE.toString());
        ClientRequestResponseHandler clientRequestResponseHandler = new ClientRequestResponseHandler(
                request, m_autopassGroup);
        clientRequestResponseHandler.setLicenseServer(argLicenseServer);
        response = clientRequestResponseHandler.processClientRequest();
        // The null flag makes addResponseLicense split each returned entry into its checkout ID
        // and its license.
        licensesFromServer = getLicensesFromResponse(request, response, null);
        if (!licensesFromServer.isEmpty()) {
            DescriptionBean descriptionBean = null;
            UniqueIdBean uidBean = null;
            License license = null;
            List<UniqueIdBean> uids = null;
            for (Result rs : licensesFromServer) {
                license = rs.getLicense();
                if (license == null) {
                    continue;
                }
                if (license.getPasswordType() == 101) {
                    liveLicenses.add(license);
                } else {
                    descriptionBean = new DescriptionBean();
                    // The description is the checkout ID up to its last colon: an ID of "desc:42"
                    // gives the description "desc".
                    descriptionBean.setDescription(rs.getCheckOutId()
                            .substring(0, rs.getCheckOutId().lastIndexOf(':')));
                    uidBean = new UniqueIdBean();
                    uidBean.setUniqueId(rs.getCheckOutId());
                    commuterLicenses.add(license);
                    uids = new ArrayList<UniqueIdBean>();
                    uids.add(uidBean);
                    descriptionBean.setuIds(uids);
                }
            }
            // All commuter licenses are stored together with the bean built for the last commuter
            // result seen.
            if (!commuterLicenses.isEmpty() && descriptionBean != null) {
                m_commuterLicenseStore.addLicense(commuterLicenses, descriptionBean,
                        FloatingLicenseStatusManager.LicenseAction.REISSUE);
            }
            if (!liveLicenses.isEmpty()) {
                m_licenseStore.addLicense(liveLicenses,
                        FloatingLicenseStatusManager.LicenseAction.REISSUE);
            }
        }
        return licensesFromServer;
    }

    /**
     * @param featureDetails
     */
    public void ifFeatureExistsInResultSetRemoveIt(FeatureDetails featureDetails) {
        // Removes only the first result with the same feature ID and version, then returns at
        // once, so the for-each loop does not continue over the modified list.
        if (m_resultList != null && m_resultList.size() > 0) {
            for (Result result : m_resultList) {
                FeatureDetails localFeatureDetails = result.getFeatureDetails();
                if (localFeatureDetails.getFeatureID() == featureDetails
                        .getFeatureID()) {
                    if (featureDetails.getFeatureVersion().equals(
                            localFeatureDetails.getFeatureVersion())) {
                        m_resultList.remove(result);
                        return;
                    }
                }
            }
        }
    }

    /**
     * This will release all the licenses issued to the given product context.
     * 
     * @return List<Result>.
     * @throws AutopassJException
     */
    public List<Result> releaseAll() throws AutopassJException {

        // Asks every relevant server to release all licenses for this product using a wildcard
        // lock. It then removes all of the product's local floating licenses and reports each as
        // valid, whether or not a server confirmed it.
        List<Result> resultList = new ArrayList<Result>();
        String action = Request.Action.RELEASE_ALL.toString();
        Set<LicenseServer> serversToContact = getLicenseServers();
        Map<LicenseServer, Request> requestMap = new HashMap<LicenseServer, Request>();

        // Only the product's first server lock type is used. The switch picks the client property
        // name and wildcard for it; type 2, for example, gives client.hostname = "any". Any other
        // type leaves the property, value and name null.
        int lockType = Integer.parseInt(m_productDefinition.getServerLockType().get(0));
        Properties.Property lockProperty = null;
        String lockValue = null;
        String propertyName = null;
        switch (lockType) {
        case 1:
            lockProperty = new PropertyImpl("client.ipaddress",
                    new String[] { "*.*.*.*" });
            lockValue = "*.*.*.*";
            propertyName = "client.ipaddress";
            break;
        case 2:
            lockProperty = new PropertyImpl("client.hostname",
                    new String[] { "any" });
            lockValue = "any";
            propertyName = "client.hostname";
            break;
        case 4:
            lockProperty = new PropertyImpl("client.device.id",
                    new String[] { "any" });
            lockValue = "any";
            propertyName = "client.device.id";
            break;
        case 8:
            lockProperty = new PropertyImpl("client.mac.address",
                    new String[] { "any" });
            lockValue = "any";
            propertyName = "client.mac.address";
            break;
        default:
            break;
        }

        // Replaces the handler's lock with one holding only the wildcard, so later calls on this
        // handler also use the wildcard lock.
        m_lock = new Lock();
        m_lock.putValue(lockType, lockValue);

        Request request = formreleaseAllRequest(action, null, null, null);

        // Any request property whose name matches the lock's property name is replaced in place by
        // the wildcard property.
        Properties[] properties = request.getRequestProperties();
        for (int i = 0, size = properties.length; i < size; i++) {
            Properties.Property[] property = properties[i].getProperty();
            for (int j = 0, len = property.length; j < len; j++) {
                if (property[j].getName().equals(propertyName)) {
                    property[j] = lockProperty;
                }
            }
        }

        // The same request object is sent to every server.
        for (LicenseServer ls : serversToContact) {
            requestMap.put(ls, request);
        }

        // Local licenses are read before sending, so the list is not affected by anything the
        // release processing changes.
        List<License> localLicenses = m_licenseStore.getAllLicenses(m_productDefinition);

        // Release requests go through sendCheckInRequest, so they share its 21,100 ms wait per
        // server.
        List<Response> responseList = sendCheckInRequest(requestMap);

        for (Response response : responseList) {
            resultList.addAll(processReleaseResponse(response));
        }

        // A local license already reported by a server response with the same raw text is not
        // added again.
        if (localLicenses != null) {
            for (License lic : localLicenses) {
                boolean add = true;
                for (Result result : resultList) {
                    if (result.getLicense() != null
                            && result.getLicense().getRawLicense().toString()
                                    .equals(lic.getRawLicense().toString())) {
                        add = false;
                    }
                }
                if (add) {
                    FloatingLicense fl = null;
                    try {
                        fl = new FloatingLicense(lic.getRawLicense());
                    } catch (Exception e) {
                        continue;
                    }
                    Result result = new Result();
                    result.setValid(true);
                    result.setLicense(fl);
                    FeatureDetails fd = new FeatureDetails();
                    fd.setFeatureID(fl.getFeatureID());
                    fd.setFeatureVersion(fl.getFeatureVersion());
                    result.setFeatureDetails(fd);
                    resultList.add(result);
                }
            }
            // All of the product's local licenses are removed with the RELEASE_ALL action, even
            // when servers failed to answer.
            m_licenseStore.removeLicense(localLicenses,
                    FloatingLicenseStatusManager.LicenseAction.RELEASE_ALL);
        }

        // No results at all give one invalid result with code 7003. The product-specific message
        // overwrites the generic one set just before.
        if (resultList.size() == 0) {
            Result result = new Result();
            result.setValid(false);
            ErrorDetails error = new ErrorDetails();
            error.setErrorCode(7003);
            error.setErrorMessage(MESSAGES.getMessage("no.issued.licenses"));
            error.setErrorMessage(MESSAGES.getFormattedMessage("no.issued.licenses.product",
                    ((m_productDefinition.getPdfId() + "_" + m_productDefinition
                            .getPdfCurrentVersion()
                            + m_productDefinition.getProductCode() + "_" + m_productDefinition.getProductVersion()))));
            result.setErrorDetails(error);
            resultList.add(result);
        }
        return resultList;
    }

    /**
     * @return Set<LicenseServer>
     * @throws LicenseStoreException
     */
    private Set<LicenseServer> getLicenseServers() throws LicenseStoreException {

        // Collects the servers to ask for release. These are the servers of licenses held in the
        // floating store, plus configured servers that resolve to an address different from all of
        // them. With no held licenses, every configured server is used.
        List<License> licenses = m_licenseStore.getAllLicenses();
        Set<LicenseServer> serversToContact = new HashSet<LicenseServer>();
        Set<LicenseServer> releaseServers = new HashSet<LicenseServer>();
        LicenseServer licenseServer = null;
        for (License licenseToCheckin : licenses) {
            if (licenseToCheckin.getFeatureID() == 11111) {
                continue;
            }
            FloatingLicense fl = null;
            fl = (FloatingLicense) licenseToCheckin;
            licenseServer = getLicenseServer(fl);
            // The first license's server is added without comparison.
            if (serversToContact.size() == 0) {
                serversToContact.add(licenseServer);
                continue;
            }
            // iterate over a copy since the set is extended inside the loop
            for (LicenseServer ls : new ArrayList<LicenseServer>(serversToContact)) {
                // A license's server is added when any collected server has a different host name.
                // The set's own equality then decides whether it really is a new entry.
                if (!(ls.getHostName().equals(licenseServer.getHostName()))) {
                    serversToContact.add(licenseServer);
                }
            }
        }

        releaseServers.addAll(serversToContact);
        List<LicenseServer> configuredLSs = ConfigurationManager.getConfiguration(
                m_autopassGroup).getLicenseServerManager().getLicenseServers();

        boolean add = false;
        if (serversToContact.size() == 0) {
            releaseServers.addAll(configuredLSs);
        } else {
            for (LicenseServer ls : configuredLSs) {
                add = true;
                for (LicenseServer checkoutLS : serversToContact) {
                    // Configured servers are compared with license servers by resolved address. A
                    // host that cannot be resolved never counts as a match, so the configured
                    // server is kept.
                    try {
                        InetAddress ipAddress = InetAddress.getByName(checkoutLS.getHostName());
                        InetAddress ipAddress1 = InetAddress.getByName(ls.getHostName());
                        if (!ipAddress.equals(ipAddress1)) {
                            continue;
                        } else {
                            add = false;
                            break;
                        }
                    } catch (UnknownHostException exc) {

                    }

                }
                if (add) {
                    releaseServers.add(ls);
                }
            }
        }
        return releaseServers;
    }

    /**
     * @param argAction
     * @param argClientProperties
     * @param argContextCustomProperties
     * @param argPdfileData
     * @return
     * @see FloatingLicenseHandler#getRequestTemplate(String, Properties,
     *      Properties, String[])
     */
    private Request formreleaseAllRequest(String argAction,
            Properties argClientProperties, Properties argContextCustomProperties,
            String[] argPdfileData) {

        // Uses the shared template with a release body whose unique ID is empty.
        Request request = getRequestTemplate(argAction, argClientProperties,
                argContextCustomProperties, argPdfileData);
        ReleaseRequest releaseRequest = new ReleaseRequestImpl();
        ClientRequest clientRequest = new ClientRequestImpl();
        releaseRequest.setUniqueID("");
        clientRequest.setReleaseRequest(releaseRequest);
        request.setClientRequest(clientRequest);
        return request;
    }

    /**
     * @param argResponse
     * @return List<Result>
     * @throws LicenseStoreException
     */
    private List<Result> processReleaseResponse(Response argResponse)
            throws LicenseStoreException {

        // Each successful client response gives one valid result for its first license, once per
        // distinct raw text. Failures give invalid results without feature details. An exception
        // while handling one response, such as a missing license list or unparsable text, drops
        // only that response.
        List<Result> resultList = new ArrayList<Result>();
        if (argResponse != null) {
            List<ClientResponse> clientResponses = argResponse
                    .getClientResponse();
            List<String> responseLicenses = new ArrayList<String>();
            String rawLicense = null;
            for (ClientResponse clientResponse : clientResponses) {
                try {
                    if (clientResponse.getClientResponseCode() == 200) {
                        rawLicense = clientResponse.getLicenses().get(0);
                        if (!responseLicenses.contains(rawLicense)) {
                            responseLicenses.add(rawLicense);
                            FloatingLicense fl = new FloatingLicense(rawLicense);
                            Result result = new Result();
                            result.setValid(true);
                            result.setLicense(fl);
                            FeatureDetails fd = new FeatureDetails();
                            fd.setFeatureID(fl.getFeatureID());
                            fd.setFeatureVersion(fl.getFeatureVersion());
                            result.setFeatureDetails(fd);
                            resultList.add(result);
                        }
                    } else {
                        Result result = new Result();
                        result.setValid(false);
                        ErrorDetails ed = getErrorDetails(
                                clientResponse.getErrorCode(),
                                clientResponse.getErrorMessage(),
                                clientResponse.getCustomMessage());
                        result.setErrorDetails(ed);
                        resultList.add(result);
                    }
                } catch (Exception e) {
                }
            }
        }
        return resultList;
    }

    /**
     * Takes the licenses of valid results and, for each one, queues a FloatingEvent on every event
     * manager registered for that feature ID and version that listens to the event type.
     */
    private void queueFloatingEvent(EventType argEventType,
            List<Result> resultList, Lock argLock) {
        List<License> licenseList = new ArrayList<License>();
        for (Result result : resultList) {
            if (result.isValid()) {
                licenseList.add(result.getLicense());
            }
        }
        int i = 0;
        if (licenseList.size() > 0) {
            for (License lic : licenseList) {
                // Get that feature's Event Manager
                List<AutopassEventManager> anAutopassEventManagerList = ConfigurationManager
                        .getConfiguration(m_autopassGroup)
                        .getAutopassEventManager(lic.getFeatureID(),
                                lic.getFeatureVersion());

                for (AutopassEventManager anAutopassEventManager : anAutopassEventManagerList) {
                    // Managers not listening to this event type are skipped, so a feature may get
                    // events on some managers and not others.
                    if (anAutopassEventManager.isListeningTo(argEventType)) {
                        String productCode = anAutopassEventManager
                                .getProductCode();
                        String productVersion = anAutopassEventManager
                                .getProductVersion();
                        String productDescription = anAutopassEventManager
                                .getProductDescription();

                        // Product code, version and description come from the manager, and the
                        // feature is always marked explicit.
                        AutopassEvent aCheckOutvent = new FloatingEvent(
                                argEventType, m_autopassGroup, productCode,
                                productVersion, productDescription, lic,
                                lic.getFeatureID(), lic.getFeatureVersion(),
                                AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE, argLock);
                        anAutopassEventManager.queueEvent(aCheckOutvent);
                    }
                }
                i++;
            }
        }
    }

    /**
     * Same as queueFloatingEvent but takes licenses directly. The events are still FloatingEvent
     * instances marked as explicit features.
     */
    private void queueCommuterEvent(EventType argEventType,
            List<License> licenseList, Lock argLock) {

        if (licenseList.size() > 0) {
            int i = 0;
            for (License lic : licenseList) {
                // Get that feature's Event Manager
                List<AutopassEventManager> anAutopassEventManagerList = ConfigurationManager
                        .getConfiguration(m_autopassGroup)
                        .getAutopassEventManager(lic.getFeatureID(),
                                lic.getFeatureVersion());

                for (AutopassEventManager anAutopassEventManager : anAutopassEventManagerList) {
                    if (anAutopassEventManager.isListeningTo(argEventType)) {
                        String productCode = anAutopassEventManager
                                .getProductCode();
                        String productVersion = anAutopassEventManager
                                .getProductVersion();
                        String productDescription = anAutopassEventManager
                                .getProductDescription();

                        AutopassEvent aCheckOutvent = new FloatingEvent(
                                argEventType, m_autopassGroup, productCode,
                                productVersion, productDescription, lic,
                                lic.getFeatureID(), lic.getFeatureVersion(),
                                AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE, argLock);
                        anAutopassEventManager.queueEvent(aCheckOutvent);
                    }
                }
                i++;
            }
        }
    }

    /**
     * Walks the results in order, keeping requestFeatureIndex equal to each result's position, and
     * treats error codes 302 to 306 as insufficient capacity. The requested feature and capacity
     * come from argFeatureDetails at that position, so the list must hold at least as many entries
     * as there are results up to the last such failure.
     */
    private void queueInsufficientCapacity(List<Result> resultList, Lock argLock,
            List<FeatureDetails> argFeatureDetails, boolean argIsExplicit) {
        int requestFeatureIndex = 0;
        int availableCapacity = -1;
        for (Result result : resultList) {
            if (!result.isValid()) {
                int errorCode = result.getErrorDetails().getErrorCode();
                if (errorCode == 303
                        || errorCode == 304
                        || errorCode == 305
                        || errorCode == 306
                        || errorCode == 302) {

                    int explicitfeatureID = 0;
                    int implicitfeatureID = 0;
                    String explicitfeatureVersion = "";
                    String implicitfeatureVersion = "";
                    int requestedCapacity = 0;
                    // For an explicit request the requested feature is the explicit one. For an
                    // implicit request, the failing result's feature is taken as the explicit
                    // feature and the requested one as implicit, so both get an event.
                    if (argIsExplicit) {
                        explicitfeatureID = argFeatureDetails.get(
                                requestFeatureIndex).getFeatureID();
                        explicitfeatureVersion = argFeatureDetails.get(
                                requestFeatureIndex).getFeatureVersion();
                    } else {
                        implicitfeatureID = argFeatureDetails.get(
                                requestFeatureIndex).getFeatureID();
                        implicitfeatureVersion = argFeatureDetails.get(
                                requestFeatureIndex).getFeatureVersion();
                        explicitfeatureID = result.getFeatureDetails().getFeatureID();
                        explicitfeatureVersion = result.getFeatureDetails().getFeatureVersion();
                    }
                    requestedCapacity = argFeatureDetails.get(
                            requestFeatureIndex).getCapacity(); // Requested
                    // Capacity
                    if (!argIsExplicit) {
                        List<AutopassEventManager> anAutopassEventManagerList = ConfigurationManager
                                .getConfiguration(m_autopassGroup)
                                .getAutopassEventManager(implicitfeatureID,
                                        implicitfeatureVersion);// getting
                                                                // event
                                                                // manager
                                                                // using
                                                                // feature
                                                                // iD and
                                                                // version
                        for (AutopassEventManager anAutopassEventManager : anAutopassEventManagerList) {
                            if (anAutopassEventManager
                                    .isListeningTo(EventType.INSUFFICIENT_CAPACITY)) {
                                String productCode = anAutopassEventManager
                                        .getProductCode();
                                String productVersion = anAutopassEventManager
                                        .getProductVersion();
                                String productDescription = anAutopassEventManager
                                        .getProductDescription();
                                // The event carries the requested capacity, with -1 and null in
                                // the two fields after it.
                                AutopassEvent aCheckoutEvent = new InsufficientCapacityEvent(
                                        EventType.INSUFFICIENT_CAPACITY,
                                        m_autopassGroup, productCode,
                                        productVersion, productDescription,
                                        implicitfeatureID,
                                        implicitfeatureVersion,
                                        AutopassEvent.FEATURE_TYPE.IMPLICIT_FEATURE,
                                        requestedCapacity, -1L, null, argLock);
                                anAutopassEventManager
                                        .queueEvent(aCheckoutEvent);
                            }
                        }
                    }
                    // The explicit feature's managers get an event in both cases.
                    List<AutopassEventManager> anAutopassEventManagerList = ConfigurationManager
                            .getConfiguration(m_autopassGroup)
                            .getAutopassEventManager(explicitfeatureID,
                                    explicitfeatureVersion);// getting event
                                                            // manager using
                                                            // feature iD and
                                                            // version
                    for (AutopassEventManager anAutopassEventManager : anAutopassEventManagerList) {
                        if (anAutopassEventManager
                                .isListeningTo(EventType.INSUFFICIENT_CAPACITY)) {
                            String productCode = anAutopassEventManager
                                    .getProductCode();
                            String productVersion = anAutopassEventManager
                                    .getProductVersion();
                            String productDescription = anAutopassEventManager
                                    .getProductDescription();
                            AutopassEvent aCheckoutEvent = new InsufficientCapacityEvent(
                                    EventType.INSUFFICIENT_CAPACITY,
                                    m_autopassGroup, productCode,
                                    productVersion, productDescription,
                                    explicitfeatureID, explicitfeatureVersion,
                                    AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE,
                                    requestedCapacity, -1L, null, argLock);
                            anAutopassEventManager.queueEvent(aCheckoutEvent);
                        }
                    }
                }
                // The index advances for every result, valid or not, so it stays aligned with the
                // requested features.
                requestFeatureIndex++;
            } else {
                requestFeatureIndex++;
            }
        }
    }
}
