/*
 * Turns feature requests into groups of product-definition features and hands them on in one of
 * three ways: to a floating-license handler for concurrent check-out, to a remote-commuter handler
 * for a remote check-out key, or to a client request handler for a feature-supported query against
 * a given license server. Explicit requests go through getExplicitFeaturesToCheckOut, which makes
 * one single-feature group per request. Implicit requests go through ConcurrentLicenseUtility,
 * which makes one group of enablers per map entry. The product definition, lock, check-out
 * description and group name are fixed at construction and shared by every call. The group name
 * selects the configuration that decides whether this process is a server instance.
 */
package com.hp.autopassj.core.license.concurrent;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.impl.CheckOutRequestImpl;
import com.hp.autopassj.common.impl.ClientRequestImpl;
import com.hp.autopassj.common.impl.FeatureDataImpl;
import com.hp.autopassj.common.impl.GroupsImpl;
import com.hp.autopassj.common.impl.RequestImpl;
import com.hp.autopassj.common.interfaces.CheckOutRequest;
import com.hp.autopassj.common.interfaces.ClientRequest;
import com.hp.autopassj.common.interfaces.ClientResponse;
import com.hp.autopassj.common.interfaces.FeatureData;
import com.hp.autopassj.common.interfaces.Groups;
import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.interfaces.Response;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.FeatureDetails;
import com.hp.autopassj.core.Result;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.ProductFeature;
import com.hp.autopassj.core.license.client.ClientRequestResponseHandler;
import com.hp.autopassj.core.license.commuter.RemoteCommuterHandler;
import com.hp.autopassj.core.license.server.FloatingLicenseHandler;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 *          Provides the following important functionalities.
 *          <ul>
 *               <li> Module to get concurrent licenses.</li>
 *               <li> Module to get licenses across network.</li>
 *          </ul>
 * </p>
 * <p>
 *           Provides the following important functionalities.
 *          <ul>
 *               <li> getLicenses() method to use concurrent check out.</li>
 *               <li> Initializes the ConcurrentCheckOut attributes.</li>
 *               <li> Chooses features to check out when transfer from client to server takes place.</li>
 * </ul>
 */

public class ConcurrentLicense {

    /**
     * Package and class name key the message source and logger, so they are declared first; static
     * fields initialize in declaration order.
     */
    private static final Package PACKAGE = ConcurrentLicense.class.getPackage();    
    private static final String CLASS = ConcurrentLicense.class.getName();       
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    private static final Logger LOG = Logger.getLogger(CLASS);
    
	/**
	 * Path used to look up the product definition; it is set once in the constructor and read only
	 * by getProductDefinition.
	 */
	private String m_productDefinitionPath = null;
    /**
     * Resolved once at construction; feature lookups receive it, and outgoing requests read its
     * pdf id, versions and product code from it.
     */
    private ProductDefinition m_productDefinition = null;

    //Key to validate LicenseServer
    private Lock m_lock = null;
    
    /**
     * Passed unchanged to each floating check-out; stays null when the three-argument constructor
     * is used.
     */
    private String m_checkOutDescription = null;

    /**
     * Selects the configuration used for server-instance checks, handlers and request properties;
     * it is also given to the utility so both classes read the same configuration.
     */
    private String m_autopassGroup;
    
    /**
     * Built in the constructor from the group name and reused by the implicit check-out and
     * remote-key paths.
     */
    ConcurrentLicenseUtility m_concurrentLicenseUtility;
    
    /**
     * Initializes the ConcurrentCheckOut attributes.
     * 
     * @param argProductContext
     * @param argCheckOutDescription
     * @param lock
     * @param argautopassGroup
     */
    public ConcurrentLicense(final String argProductContext,
                                             final String argCheckOutDescription,
                                             final Lock lock,
                                             final String argautopassGroup) {
        // Must be assigned before the next line, because getProductDefinition reads this path
        // field.
        this.m_productDefinitionPath = argProductContext; //TODO:use ProductCode to get
        this.m_productDefinition = getProductDefinition();
        this.m_checkOutDescription = argCheckOutDescription;
        this.m_lock = lock;
        this.m_autopassGroup =  argautopassGroup;
        // Created after the group field is set so the utility receives the final group name.
        this.m_concurrentLicenseUtility = new ConcurrentLicenseUtility(this.m_autopassGroup);
    }

    
    /**
     * Delegates with a null check-out description, so floating check-outs made through this
     * instance carry no description.
     */
    public ConcurrentLicense(final String argProductContext,
									final Lock lock,
									final String argAutopassGroup) {
		this(argProductContext, null, lock, argAutopassGroup);
    }
    /**
     * Gets all features to check out from server, called when the server is autoDiscovered
     * 
     * @param argFeatureDetailsList,
     *            feature details based on explicit mapping
     * @param argLicenseServer,
     *            License server autodiscovered
     * @param argIsExplicit,
     *            Boolean identifying explicit or Implicit checkout
     * @return the list of results for explicit feature check out
     * @throws AutopassJException,
     *             when the features cannot be checked out
     */

    public List<Result> getLicenses(boolean isSimpleCheckOut, List<FeatureDetails> argFeatureDetailsList,
                                                              LicenseServer argLicenseServer,
                                                              boolean argIsExplicit,
                                                              List<FeatureDetails> argFeatureDetails,
                                                              Lock argLock) throws AutopassJException {
    	// Explicit entry point: the first list becomes single-feature groups, while the second
    	// list and the lock are passed through untouched to the floating-license handler.
    	return getExplicitLicenses(isSimpleCheckOut, argFeatureDetailsList, argLicenseServer, argIsExplicit, argFeatureDetails, argLock);
    }


    /**
     * Gets all explicitLicenses based on features to check out from this
     * method
     * 
     * @param argFeatureDetailsList,
     *            feature details based on explicit mapping
     * @return the list of results for explicit feature check out
     * @throws AutopassJException,
     *             when no feature can be checked out with the requested commuter days
     */
    private List<Result> getExplicitLicenses(boolean isSimpleCheckOut, List<FeatureDetails> argFeatureDetailsList,
                                                                       LicenseServer argLicenseServer,
                                                                       boolean argIsExplicit,
                                                                       List<FeatureDetails> argFeatureDetails,
                                                                       Lock argLock) throws AutopassJException {
        // Any request that cannot be mapped raises AutopassJException here, before any server is
        // contacted.
        List<List<Feature>> featuresList = getExplicitFeaturesToCheckOut(argFeatureDetailsList);
        return getAllConcurrentLicenses(isSimpleCheckOut, featuresList,argLicenseServer, argIsExplicit, argFeatureDetails, argLock);
    }
    
    /**
     * Gets explicitLicenses features to be checked out
     * 
     * @param argFeatureDetailsList,
     *            feature details based on explicit mapping
     * @return List of features
     */
    private List<List<Feature>> getExplicitFeaturesToCheckOut(List<FeatureDetails> argFeatureDetailsList) throws AutopassJException {
    
    	// One inner list per requested feature, in input order; each inner list holds at most one
    	// feature.
    	List<List<Feature>> featuresList = new ArrayList<List<Feature>>();
        List<Feature> features = null;
    	int commuterDays = 0;
        Feature tempFeature = null;
        // True only when the value configured under this key for the group equals "Y"; a missing
        // value counts as false.
        boolean isServerInstance = (ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassJConfigData().getValue("autopassj.server.instance") != null) 
        							&& ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassJConfigData().getValue("autopassj.server.instance").equals("Y");
        
        for (FeatureDetails featureDetails : argFeatureDetailsList) {
            features = new ArrayList<Feature>();
            try {
            	// Works on a clone so the capacity, expiry and commuter settings below are made on
            	// a separate object from the one the product definition returns.
            	tempFeature = ProductDefinitionUtility.getFeature(m_productDefinition, featureDetails.getFeatureID(), featureDetails.getFeatureVersion()).clone();
            } catch (CloneNotSupportedException argException) {
                LOG.error("getExplicitFeaturesToCheckOut", argException.toString());
            }
            // Captures the definition's commuter days before any override, for the selection below
            // and the error message.
            commuterDays = tempFeature.getCommuterNoOfDays();
            // A positive requested capacity is used as given; zero or negative falls back to the
            // feature's minimum capacity, e.g. a request of 0 against a minimum of 1 yields 1.
            if (featureDetails.getCapacity()>0) { //TODO: validation against max capacity of a feature
                tempFeature.setRequiredCapacity(featureDetails.getCapacity());
            } else {
                tempFeature.setRequiredCapacity(tempFeature.getMinCapacity());
            }
            tempFeature.setConcurrentExpiryMinutes(featureDetails.getExpiryInMinutes());
            
            // Server instances accept every feature and take the requested commuter days as given,
            // even when they are zero or negative.
            if (isServerInstance) {
            	tempFeature.setCommuterNoOfDays(featureDetails.getNoOfCommuterDays());
                features.add(tempFeature);
            } else {
            	// Client selection: flag 2 with zero commuter days passes unchanged; any other
            	// flag passes, with the requested days applied only when they are positive. The
            	// only case left out is flag 2 with non-zero commuter days, e.g. flag 2 with 3
            	// days, which leaves the group empty.
            	if ((commuterDays == 0) && (tempFeature.getCommuterFlag() == 2)) {
                    features.add(tempFeature);
            	}else if (featureDetails.getNoOfCommuterDays() <= 0 && tempFeature.getCommuterFlag() != 2) {
                    features.add(tempFeature);
                } else if (featureDetails.getNoOfCommuterDays() > 0 && tempFeature.getCommuterFlag() != 2) {
                	tempFeature.setCommuterNoOfDays(featureDetails.getNoOfCommuterDays());
                	features.add(tempFeature);                    	
                }
            }
            
            // An empty group aborts the whole call, so one unsupported feature fails every request
            // in the list.
            if (features.isEmpty()) {
            	if (isServerInstance) {
            		throw new AutopassJException(7024,
						        				MESSAGES.getMessage("exception.unable.to.get.explict.featureDetails"));
            	} else {
	            	if (commuterDays == 0) {
			            throw new AutopassJException(7024, 
			            								MESSAGES.getFormattedMessage("exception.commuter..not.supported",
		            										(tempFeature.getFeatureID() + " : " + tempFeature.getFeatureVersion())));
            		} else {
            			// The message uses the definition's commuter days with singular or plural
            			// wording, e.g. 1 gives "1 day " and 3 gives "3 days ".
            			throw new AutopassJException(9509,
			            								MESSAGES.getFormattedMessage("exception.commuter.number.of.days.not.supported",
		            									(tempFeature.getFeatureID() + " : " + tempFeature.getFeatureVersion()), commuterDays > 1 ? (commuterDays + " days ") : (commuterDays + " day ")));
            		}
            	}
            }
          	
          featuresList.add(features);
        }
        
        return featuresList;
    }
    /**
     * calls getAllImplicitLicenses method by framing featuresList using all the
     * required enablers as per the rule
     * 
     * @param argFeatureProductFeatureMap,
     *            feature details based on implicit mapping map
     * @return the list of results for implicit feature check out
     * @throws AutopassJException
     */
    public List<Result> getLicenses(boolean isSimpleCheckOut, Map<FeatureDetails, ProductFeature> argFeatureProductFeatureMap,
                                                              LicenseServer argLicenseServer,
                                                              boolean argIsExplicit,
                                                              List<FeatureDetails> argFeatureDetails,
                                                              Lock argLock) throws AutopassJException {
        // Implicit entry point: the utility expands the map into enabler groups, which then follow
        // the same floating check-out path as the explicit form.
        return getAllImplicitLicenses(isSimpleCheckOut, argFeatureProductFeatureMap,argLicenseServer, argIsExplicit, argFeatureDetails, argLock);
    }

    /**
     * Gets all implicitLicenses features to check out from server
     * 
     * @param argFeatureProductFeatureMap,
     *            Features to check out from implicit map
     * @return the list of results for implicit feature check
     *         out
     * @throws AutopassJException
     */
    private List<Result> getAllImplicitLicenses( boolean isSimpleCheckOut, Map<FeatureDetails, ProductFeature> argFeatureProductFeatureMap,
                                                                                            LicenseServer argLicenseServer,
                                                                                            boolean argIsExplicit,
                                                                                            List<FeatureDetails> argFeatureDetails,
                                                                                             Lock argLock) throws AutopassJException {
    	// One group per map entry, holding that entry's enablers with capacity, expiry and
    	// commuter days applied; the utility throws if an entry yields no usable enabler.
    	List<List<Feature>> featuresList = m_concurrentLicenseUtility.getFeaturesToCheckOut(m_productDefinition,argFeatureProductFeatureMap);
        return getAllConcurrentLicenses(isSimpleCheckOut, featuresList,argLicenseServer, argIsExplicit, argFeatureDetails, argLock);
    }
    
    
    /**
     * Gets the License from server
     * 
     * @param argFeaturesList,
     *            Features to check out
     * @param argLicenseServer,
     *            Autodiscovered server using License manager
     * @return the list of results for explicit or implicit license
     * @throws AutopassJException
     */
    private List<Result> getAllConcurrentLicenses(boolean isSimpleCheckOut, List<List<Feature>> argFeaturesList,
                                                                            LicenseServer argLicenseServer,
                                                                            boolean argIsExplicit,
                                                                            List<FeatureDetails> argFeatureDetails,
                                                                            Lock argLock) throws AutopassJException {
    
        List<Result> floatingLicenseList = new ArrayList<Result>();
        
        // An empty group list returns an empty result without creating a handler or contacting the
        // server; this happens for an empty request list or an empty map.
        if (!argFeaturesList.isEmpty()) {
            // The handler is built with the lock given at construction, while the per-call lock
            // argument is passed separately along with the request data.
            FloatingLicenseHandler floatingLicenseHandler = new FloatingLicenseHandler(m_productDefinition, m_lock, m_autopassGroup);
            floatingLicenseList = floatingLicenseHandler.getFloatingLicense(isSimpleCheckOut, argFeaturesList, m_checkOutDescription, argLicenseServer, argIsExplicit, argFeatureDetails, argLock);
        }
        
        return floatingLicenseList;
    }
    
    
    /**
     * Returns PDF object from Configuration Manager
     * 
     * @return ProductDefinition
     */
    private ProductDefinition getProductDefinition() {
        // Looked up from the shared product definition store by the stored path; within this class
        // it is called only from the constructor.
        return ConfigurationManager.getProductDefinitionStore().getProductDefinition(m_productDefinitionPath);
    }
	

	/**
	 * getKeyToRemoteCheckOut()
	 * @return key
	 */
	public String getKeyToRemoteCheckOut(Map<FeatureDetails, ProductFeature> argFeatureProductFeatureMap,
										 String argCheckOutDescription) throws AutopassJException {
		
		// Builds the same enabler groups as implicit check-out, but instead of checking out, asks
		// the remote commuter handler for a key tagged with the REMOTE_CO action. It uses the
		// description passed here rather than the one held by this instance.
		List<List<Feature>> featuresList = m_concurrentLicenseUtility.getFeaturesToCheckOut(m_productDefinition, argFeatureProductFeatureMap);
		RemoteCommuterHandler remoteCommuterHandler = new RemoteCommuterHandler(m_autopassGroup);
		return 	remoteCommuterHandler.getUniqueKey(argCheckOutDescription, featuresList, Request.Action.REMOTE_CO.toString(), m_productDefinition, m_lock);
	}
	
	
	/**
	 * getKeyToRemoteCheckOut()
	 * @return key
	 */
	public String getKeyToRemoteCheckOut(List<FeatureDetails> argFeatureDetails, String argCheckOutDescription) throws AutopassJException {
		
		// Same as the map form but with single-feature groups from the explicit mapping, so the
		// same server-instance and commuter-day rules and exceptions apply.
		List<List<Feature>> featuresList = getExplicitFeaturesToCheckOut(argFeatureDetails);
		RemoteCommuterHandler remoteCommuterHandler = new RemoteCommuterHandler(m_autopassGroup);
		
		return 	remoteCommuterHandler.getUniqueKey(argCheckOutDescription, featuresList, Request.Action.REMOTE_CO.toString(), m_productDefinition, m_lock);
	}

	/**
	 * Checks one explicitly named feature; the definition's feature is used directly, so its own
	 * capacity, expiry and commuter days go into the query rather than values from the request
	 * details.
	 */
	public boolean isFeatureSupported(LicenseServer argLicenseServer,
									  FeatureDetails argFeatureDetails) throws AutopassJException {
		Feature feature = ProductDefinitionUtility.getFeature(m_productDefinition, argFeatureDetails.getFeatureID(), argFeatureDetails.getFeatureVersion());
		List<FeatureData> featureData = new ArrayList<FeatureData>();
		featureData.add(getFeatureData(feature));
		return isFeaturedSupported(argLicenseServer, featureData);
	}


	/**
	 * Flattens every enabler group into one list, so the server is asked about all enablers of all
	 * entries within a single group.
	 */
	public boolean isFeatureSupported(LicenseServer argLicenseServer,
									  Map<FeatureDetails, ProductFeature> argFeatureProductFeatureMap) throws AutopassJException {
		List<List<Feature>> featuresList = new ConcurrentLicenseUtility(m_autopassGroup).getFeaturesToCheckOut(m_productDefinition, argFeatureProductFeatureMap);
		List<FeatureData> featureDataList = new ArrayList<FeatureData>();

		for (List<Feature> featureList : featuresList) {
			for (Feature feature : featureList) {
				featureDataList.add(getFeatureData(feature));
			}
		}

		return isFeaturedSupported(argLicenseServer, featureDataList);
	}

	/**
	 * Copies the fields the server needs; expiry is converted from minutes to milliseconds, e.g.
	 * 15 minutes becomes 15*60*1000 = 900000.
	 */
	private FeatureData getFeatureData(final Feature argFeature) {
		FeatureData featureData = new FeatureDataImpl();

		featureData.setFeatureID(argFeature.getFeatureID());
		featureData.setFeatureVersion(argFeature.getFeatureVersion());
		featureData.setCommuterNoOfDays(argFeature.getCommuterNoOfDays());
		featureData.setExpiryInMillis(argFeature.getConcurrentExpiryInMinutes()*60*1000);
		featureData.setCapacity(argFeature.getRequiredCapacity());

		return featureData;
	}

	/**
	 * Sends one IS_FEATURE_SUPPORTED request whose single group holds all given features. It
	 * returns true only when both the overall response code and the first client response code are
	 * 200.
	 */
	public boolean isFeaturedSupported(LicenseServer argLicenseServer,
									   List<FeatureData> argFeatureDataList) throws AutopassJException {

		Boolean status = false;
		Response response = null;
		CheckOutRequest checkOutRequest = new CheckOutRequestImpl();
		List<Groups> featureGroupsList = new ArrayList<Groups>();
		Groups groups = new GroupsImpl();

		groups.setFeatures(argFeatureDataList);
		featureGroupsList.add(groups);

		checkOutRequest.setGroups(featureGroupsList);
		// Request time is the local clock; the configured client-server time difference is sent
		// alongside it.
		checkOutRequest.setRequestTime(System.currentTimeMillis());

		Request request = new RequestImpl();
		ClientRequest clientRequest = new ClientRequestImpl();
		clientRequest.setCheckOutRequest(checkOutRequest);

		request.setAction(Request.Action.IS_FEATURE_SUPPORTED.toString());
		request.setClientRequest(clientRequest);
		request.setPdfID(m_productDefinition.getPdfId());
		request.setPdfCurrentVersion(Float.toString(m_productDefinition.getPdfCurrentVersion()));
		request.setProductCode(m_productDefinition.getProductCode());
		request.setRequestProperties(new Properties[]{ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().getClientProperties(null)});
		request.setLocaleLanguage(ConfigurationManager.getConfiguration(m_autopassGroup).getAutopassJConfigData().getUserDefinedLocale().toString());
		request.setProductVersion(m_productDefinition.getProductCurrentVersionStr());
		request.setClientServerTimeDifference(ConfigurationManager.getConfiguration(m_autopassGroup).getConfigurationManager().getClientServerTimeDifference());

		ClientRequestResponseHandler clientRequestResponseHandler = new ClientRequestResponseHandler(request, m_productDefinition, m_autopassGroup);

		// A null server is rejected only after the request is built, but before anything is sent.
		if(argLicenseServer == null){
			AutopassJException autoPassjException = new AutopassJException(MESSAGES.getMessage("info.autodiscover.client.LS.null"));
			throw autoPassjException;
		}

		clientRequestResponseHandler.setLicenseServer(argLicenseServer);
		response = clientRequestResponseHandler.processClientRequest();

		// A 200 response with no client response list, or with a first client response other than
		// 200, returns false instead of throwing.
		if (response.getResponseCode() == 200) {
			if (response.getClientResponse() != null && response.getClientResponse().get(0).getClientResponseCode() == 200) {
				status = true;
			}

			return status;
		} else {
			// On any other response code, error details come from the first client response when
			// one exists, otherwise from the top-level code and message. They are then thrown as
			// an AutopassJException.
			List<ClientResponse> responses = response.getClientResponse();
			ErrorDetails errorDetails = new ErrorDetails();

			if (responses != null && !responses.isEmpty()) {
				ClientResponse clientResponse = responses.get(0);
				errorDetails.setErrorCode(clientResponse.getErrorCode());
				errorDetails.setErrorMessage(clientResponse.getErrorMessage());
				errorDetails.setCustomMessage(clientResponse.getCustomMessage());
			} else {
				errorDetails.setErrorCode(response.getResponseCode());
				errorDetails.setErrorMessage(response.getResponseMessage());
			}

			throw new AutopassJException(errorDetails);
		}
	}
}
