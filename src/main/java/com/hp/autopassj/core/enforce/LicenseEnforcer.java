package com.hp.autopassj.core.enforce;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.cf.common.HttpMethod;
import com.hp.autopassj.common.impl.ClientRequestImpl;
import com.hp.autopassj.common.impl.RequestImpl;
import com.hp.autopassj.common.interfaces.ClientRequest;
import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.FeatureDetails;
import com.hp.autopassj.core.LicenseDetails;
import com.hp.autopassj.core.Result;
import com.hp.autopassj.core.config.AutopassJConfigData;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.events.AutopassEvent;
import com.hp.autopassj.core.events.AutopassEventManager;
import com.hp.autopassj.core.events.EventType;
import com.hp.autopassj.core.events.FloatingEvent;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.LockUnit;
import com.hp.autopassj.core.license.ProductFeature;
import com.hp.autopassj.core.license.client.ClientRequestResponseHandler;
import com.hp.autopassj.core.license.commuter.RemoteCommuterHandler;
import com.hp.autopassj.core.license.concurrent.ConcurrentLicense;
import com.hp.autopassj.core.license.concurrent.ConcurrentLicenseUtility;
import com.hp.autopassj.core.license.concurrent.RemoteCommuterCheckOutBean;
import com.hp.autopassj.core.license.host.IPRange;
import com.hp.autopassj.core.license.server.FloatingLicense;
import com.hp.autopassj.core.license.server.FloatingLicenseHandler;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.cp.CommProtocolHelper;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.core.IPAddressException;
import com.hp.autopassj.exception.core.LicenseEnforceException;
import com.hp.autopassj.exception.core.RemoteCommuterException;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.exception.license.LicenseValidationException;
import com.hp.autopassj.services.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Enforce license for a floating license based product.
 * <p>
 * The LicenseEnforcer class provides an interface to enforce licenses for floating license based
 * products. The floating license model can be explicit or implicit.
 * </p>
 */

public class LicenseEnforcer extends Enforcer
{

	/** caches the package from the class hierarchy. */
	private static final Package PACKAGE = LicenseEnforcer.class.getPackage();

	/** caches the class name. */
	private static final String CLASS = LicenseEnforcer.class.getName();

	/** Logger Instance. */
	private static final Logger LOG = Logger.getLogger(CLASS);

	/** This is the instance to used localized string messages. */
	private static final MessageImpl MESSAGES;

	static {

		// Localized message source shared by every instance; all warnings and exception texts
		// below are looked up through it.
		MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	}
	/** Represents a logical lock to bind license based on product/server attributes. */
	private Lock m_lock;

	/** Represents path of the PDF. Using this path PDF Object will be constructed. */
	private String m_productDefinitionPath;

	/** Represents List of {@code FeatureDetails}. */
	private List<FeatureDetails> m_featureDetails;

	/** Represents product definition object. */
	private ProductDefinition m_productDefinition;

	/** Represents description for checkout. */
	private String m_checkOutDescription;

	/**
	 * Represents the configuration group for this product. The default value of this field is
	 * the default AutoPass configuration group name.
	 */
	private String m_autopassGroup = "AUTOPASS_DEFAULT_GROUP";

	/**
	 * Enforcing constructor. Creates a LicenseEnforcer. The instance of this class
	 * is used to check out, check in, renew and validate licenses.
	 * @param argLock Lock to bind licenses.
	 * @param argProductDefinitionPath Represents the physical location of ProductDefinition.
	 * @param argFeatureDetailsList Represents the list of features. The order of features passed should
	 *        be same as the order in the ProductDefinition provided.
	 * @param argDescription Description for checkout.
	 * @param argAutopassGroup Defines the group into which to group this classes characteristics and
	 * finally named as the autopass group.
	 */
	public LicenseEnforcer (  final Lock argLock, final String argProductDefinitionPath, final List<FeatureDetails> argFeatureDetailsList, final String argDescription,
							final String argAutopassGroup ) {

		super(argAutopassGroup);
		this.m_lock = argLock;
		this.m_productDefinitionPath = argProductDefinitionPath;
		this.m_featureDetails = argFeatureDetailsList;
		// The product definition must be built before init() runs, because init() reads its
		// concurrent expiry time.
		this.m_productDefinition = this.getProductDefinition(this.m_productDefinitionPath);
		this.m_checkOutDescription = argDescription;
		this.m_autopassGroup = argAutopassGroup;
		// Expiry times are clamped here, so every later checkout sees only expiry values within
		// the product definition's concurrent expiry limit.
		this.init();
	}

	/**
	 * Enforcing constructor. Creates a LicenseEnforcer. The instance of this class
	 * is used to validate implicit license.
	 * @param argLock Lock to bind licenses.
	 * @param argProductDefinitionPath Represents the physical location of ProductDefinition.
	 * @param argAutopassGroup Defines the group into which to group this classes characteristics and
	 * finally named as the autopass group.
	 */
	public LicenseEnforcer ( final Lock argLock, final String argProductDefinitionPath, final String argAutopassGroup) {

		super(argAutopassGroup);
		this.m_lock = argLock;
		this.m_productDefinitionPath = argProductDefinitionPath;
		// This constructor has no feature details, so init() leaves the feature list null; the
		// methods that iterate it must not be called on such an instance.
		this.m_productDefinition = this.getProductDefinition(this.m_productDefinitionPath);
		this.m_autopassGroup = argAutopassGroup;
		this.init();
	}

	/**
	 * Enforcing constructor. Creates a LicenseEnforcer. The instance of this class
	 * is used to check out, check in, renew and validate licenses. Type of check out, implicit
	 * or explicit, will depend upon the feature details provided by the user.
	 * @param argLock Lock to bind licenses.
	 * @param argProductDefinitionPath Represents the physical location of ProductDefinition.
	 * @param argFeatureDetailsList Represents the list of features. The order of features passed should
	 *        be same as the order in the ProductDefinition provided.
	 * @param argAutopassGroup Defines the group into which to group this classes characteristics and
	 * finally named as the autopass group.
	 */
	public LicenseEnforcer ( final Lock argLock, final String argProductDefinitionPath, final List<FeatureDetails> argFeatureDetailsList, final String argAutopassGroup ) {

		super(argAutopassGroup);
		this.m_lock = argLock;
		this.m_productDefinitionPath = argProductDefinitionPath;
		// The product definition is built before init(), which needs its concurrent expiry time.
		this.m_productDefinition = this.getProductDefinition(this.m_productDefinitionPath);
		this.m_featureDetails = argFeatureDetailsList;
		this.m_autopassGroup = argAutopassGroup;
		this.init();
	}

	/**
	 * Enforcing constructor. Creates a LicenseEnforcer. The instance of this class should be
	 * used to fetch product feature map.
	 *
	 * @param argAutopassGroup Defines the group into which to group this classes characteristics and
	 * finally named as the autopass group.
	 * @param argProductDefinitionPath Represents the physical location of ProductDefinition.
	 */
	public LicenseEnforcer ( final String argAutopassGroup, final String argProductDefinitionPath ) {

		super(argAutopassGroup);
		this.m_productDefinitionPath = argProductDefinitionPath;
		// This constructor has no lock and does not call init(), so the feature list and lock stay
		// null. It is meant for product feature lookups, not checkout.
		this.m_productDefinition = this.getProductDefinition(this.m_productDefinitionPath);
	}

	/**
	 * Replaces expiry times of the feature details that are not within the concurrent expiry time
	 * of the product definition by that concurrent expiry time.
	 */
	private void init ( ) {

		// The original order of the feature details is kept, because checkout results are matched
		// back to this list by position.
		List<FeatureDetails> validFeatureDetails = new ArrayList<FeatureDetails>();
		int concurrentExpiryTime = this.m_productDefinition.getConcurrentExpiryTime();
		// A null or empty feature list is left untouched.
		if (this.m_featureDetails != null && this.m_featureDetails.size() > 0) {

			for (FeatureDetails featureDetails : this.m_featureDetails) {

				int expiryInMinutes = featureDetails.getExpiryInMinutes();
				// An expiry is kept only if it lies in the range 1 to the concurrent expiry time.
				// For example, with a limit of 60, a value of 30 stays, while 0 or 90 become 60
				// and a warning is logged.
				if (expiryInMinutes > 0 && expiryInMinutes <= concurrentExpiryTime) {

					validFeatureDetails.add(featureDetails);
				}
				else {

					// This changes the caller's FeatureDetails object in place, not a copy.
					featureDetails.setExpiryInMinutes(concurrentExpiryTime);
					validFeatureDetails.add(featureDetails);
					LicenseEnforcer.LOG.warn("LicenseEnforcer.init()", MESSAGES.getFormattedMessage("warning.concurrent.expiry.not.valid",
							featureDetails.toString(), Integer.valueOf(expiryInMinutes), Integer.valueOf(concurrentExpiryTime)));
				}
			}
			this.m_featureDetails = validFeatureDetails;
		}
	}

	/**
	 * Checks whether the features are supported by the license server.
	 * @param isExplicit Represents an explicit feature
	 * @param argLicenseServer Represents License Server.
	 * @return true if the checkout is supported. False otherwise.
	 * @throws AutopassJException If the feature details are invalid. An exception will be thrown.
	 */
	public boolean isFeatureSupported (final boolean isExplicit, final LicenseServer argLicenseServer) throws AutopassJException {

		if (this.m_productDefinition != null) {

			LicenseEnforcer.LOG.info(CLASS, MESSAGES.getMessage("info.enforce.PD.notnull"));
			// Lock validation runs before any server contact, so a bad lock fails early with a
			// lock error.
			this.validateLock();
			ConcurrentLicense cl = new ConcurrentLicense(this.m_productDefinitionPath, this.m_checkOutDescription, this.m_lock, this.m_autopassGroup);
			// Explicit support is checked only for the first feature detail.
			if (isExplicit) {

				// checkIfAllExplicit also throws if any feature is unknown or not floating.
				if (this.checkIfAllExplicit())
					return cl.isFeatureSupported(argLicenseServer, this.m_featureDetails.get(0));
			}
			else // Implicit
			{
				if (this.checkIfAllImplicit()) {

					// Features that have no product feature for today are missing from this map
					// and are not checked.
					Map<FeatureDetails, ProductFeature> featureProductFeatureMap = this.getProductFeatureMap(this.m_featureDetails,
							new Date());
					return cl.isFeatureSupported(argLicenseServer, featureProductFeatureMap);
				}
			}

			// This is reached when the features are not all of the requested kind (explicit or
			// implicit). The message names only the first feature.
			throw new AutopassJException(5985, MESSAGES.getFormattedMessage(
					"exception.invalid.feature", this.m_featureDetails.get(0).getFeatureID() + ":" + (this.m_featureDetails.get(0)).getFeatureVersion()));
		}
		else {

			throw new LicenseEnforceException(7004, MESSAGES.getFormattedMessage(
					"exception.pdf.builder.failed", MESSAGES.getMessage("info.enforce.pd.object.empty")));
		}
	}

	/**
	 * checks out licenses from cache, if not available queries for licenses.
	 * @param isExplicit Represents if the feature is explicit in nature or not.
	 * @param isSimpleCheckOut Represents a simple check out if true, a commuter check out otherwise.
	 * @param argLicenseServer LicenseServer from which licenses are to be fetched.
	 * @param lockForImlpicit Represents if the feature in implicit in nature it should be locked to license or not.
	 * @return List of {@code Result}.
	 * @throws AutopassJException If the internal call failed. An exception will be thrown.
	 */
	private List<Result> checkOut ( final boolean isExplicit, final boolean isSimpleCheckOut, final LicenseServer argLicenseServer, final boolean lockForImlpicit) throws AutopassJException {

		List<Result> resultList = new ArrayList<Result>();
		List<Result> resultsFromServer = new ArrayList<Result>();
		// Every public checkout path needs a product definition; without one, error 7004 is
		// thrown.
		if (this.m_productDefinition != null) {

			LicenseEnforcer.LOG.info(CLASS, MESSAGES.getMessage("info.enforce.PD.notnull"));
			this.validateLock();

			// Checked-out licenses are keyed by their trimmed raw text, so the same license
			// returned twice is stored once.
			Map<String, License> licenses = new HashMap<String, License>();
			ConcurrentLicense cl = new ConcurrentLicense(this.m_productDefinitionPath, this.m_checkOutDescription, this.m_lock, this.m_autopassGroup);
			if (isExplicit) {

				if (this.checkIfAllExplicit()) {

					try {

						// The explicit path passes the feature details list both as the request
						// and as the feature list.
						resultsFromServer = cl.getLicenses(isSimpleCheckOut, this.m_featureDetails, argLicenseServer, isExplicit, this.m_featureDetails ,this.m_lock);
					}
					catch (AutopassJException argAutopassJException) {

						// Server failures are passed on unchanged; no partial results are
						// returned.
						throw argAutopassJException;
					}
				}
				else {

					throw new AutopassJException(7071, MESSAGES
							.getMessage("all.features.not.explicit"));
				}
			}
			else {

				if (this.checkIfAllImplicit()) {

					Map<FeatureDetails, ProductFeature> featureProductFeatureMap = this.getProductFeatureMap(this.m_featureDetails, new Date());
					try {

						resultsFromServer = cl.getLicenses(isSimpleCheckOut, featureProductFeatureMap, argLicenseServer, isExplicit, this.m_featureDetails, this.m_lock);
					}
					catch (AutopassJException argAutopassJException) {

						throw argAutopassJException;
					}
				}
				else {

					throw new AutopassJException(7070, MESSAGES
							.getMessage("all.features.not.implicit"));
				}
			}

			String checkOutId = null;
			FeatureDetails argFeatureDetails = null;
			License license = null;
			Result result = null;
			List<Result> temp = new ArrayList<Result>();

			// The server results are read by position against m_featureDetails, so the server must
			// answer in request order, one result per feature.
			for ( int i = 0; i < resultsFromServer.size(); i++ ) {

				argFeatureDetails = this.m_featureDetails.get(i);
				result = resultsFromServer.get(i);
				if (result.isValid())
					try {

						// A clone is cached, so later changes to the capacity in getResultList do
						// not touch the Result's own license.
						license = (License) result.getLicense().clone();
						licenses.put(license.getRawLicense().trim(), license);

						// cache the license and use for lock validations
						if (lockForImlpicit && !isExplicit) {

							// Locking depends on the license model of the configuration group.
							// Simple checkouts lock for models 2, 4, 5 and 7; commuter checkouts
							// lock for models 3, 4, 6 and 7. Models 4 and 7 lock in both cases.
							int licenseModel = ConfigurationManager.getConfiguration(this.m_autopassGroup).getConfigurationManager().getLicenseModel();
							boolean lock = false;
							if (isSimpleCheckOut) {
								if (licenseModel == 2
										|| licenseModel == 4
										|| licenseModel == 5
										|| licenseModel == 7) {
									lock = true;
								}
							}
							else {

								if (licenseModel == 3
										|| licenseModel == 4
										|| licenseModel == 6
										|| licenseModel == 7) {
									lock = true;
								}
							}
							if (lock) {
								try {

									// The lock is recorded against the feature and version of the
									// license that was actually granted, which may differ from the
									// requested one.
									Feature explicitFeature = new Feature(license.getFeatureID(), license.getFeatureVersion());
									ConfigurationManager.getConfiguration(this.m_autopassGroup).getTrackingManager().lockToLicense(license, argFeatureDetails, explicitFeature, argFeatureDetails.getCapacity(),
											this.m_lock);
								}
								catch (Exception argException) {

									// A failed lock is only logged; the checkout result stays
									// valid.
									LicenseEnforcer.LOG.error("checkOut()", "License Lock failed for " + argFeatureDetails.getFeatureID() + ":" + argFeatureDetails.getFeatureVersion());
								}
							}
						}

						// Only the first valid result's checkout id is kept, and it is stamped on
						// every result built by getResultList.
						if (checkOutId == null)
							checkOutId = result.getCheckOutId();
					}
					catch (Exception argException) {

						// A failure while cloning or caching a valid license is logged, and that
						// license is left out of the results.
						LicenseEnforcer.LOG.error("checkOut", argException.toString());
					}
				else {

					temp.add(result); // failures
				}
			}

			// The final results are rebuilt from the cached licenses rather than from the raw
			// server results, so they may hold one entry per matching license instead of one per
			// feature.
			resultList = this.getResultList(isExplicit, this.m_productDefinition, licenses, checkOutId, lockForImlpicit);
			// Failed server results are merged in two passes. First they replace a same-position
			// entry with equal feature details; then any failure not yet present is appended.
			if (!temp.isEmpty()) {

				/*
				 * replace the failures in the respective positions and append the remaining failures at the end
				 */
				temp = this.getFailedResults(temp);
				// A snapshot is taken so the loop compares against the list as it was before
				// replacements.
				List<Result> localResultList = new ArrayList<Result>();
				localResultList.addAll(resultList);
				/*
				 * Replace the failed results in corresponding list
				 */
				for ( int i = 0; i < localResultList.size() && i < temp.size(); i++ )

				{

					// Matching is by position only. A failure at index i replaces result i only
					// when both carry equal feature details.
					if (temp.get(i) != null && temp.get(i).getFeatureDetails().equals(localResultList.get(i).getFeatureDetails()))
						resultList.set(i, temp.get(i));
				}

				/*
				 * now append the remaining failures at the end
				 */

				boolean found = false;
				// A new snapshot is taken, so failures placed by the first pass count as present.
				localResultList = new ArrayList<Result>();
				localResultList.addAll(resultList);
				for ( int j = 0; j < temp.size(); j++ ) {

					found = false;
					// A failure is appended only if no existing result has equal feature details,
					// so each failure appears at most once.
					for ( int i = 0; i < localResultList.size(); i++ )
						if (temp.get(j) != null && temp.get(j).getFeatureDetails().equals(localResultList.get(i).getFeatureDetails())) {

							found = true;
						}
					if (!found)
						resultList.add(temp.get(j));
				}

			}
		}
		else {

			throw new LicenseEnforceException(7004, MESSAGES.getFormattedMessage(
					"exception.pdf.builder.failed", MESSAGES.getMessage("info.enforce.pd.object.empty")));
		}

		return resultList;
	}

	private void validateLock ( ) throws AutopassJException {

		// When the group is configured as a server instance (value "Y"), lock validation is
		// skipped entirely.
		boolean isServerInstance = ConfigurationManager.getConfiguration(this.m_autopassGroup).getAutopassJConfigData().getValue("autopassj.server.instance") != null
				&& ConfigurationManager.getConfiguration(this.m_autopassGroup).getAutopassJConfigData().getValue("autopassj.server.instance").equals("Y");
		if (!isServerInstance) {

			int lockType;
			List<String> lockValue;
			try {

				// Only the first server lock type of the product definition is checked. A missing
				// or non-numeric type, or a failing lock lookup, is reported as error 13003.
				lockType = Integer.parseInt(this.m_productDefinition.getServerLockType().get(0));
				lockValue = this.m_lock.getValue(lockType);
			}
			catch (Exception e) {

				throw new AutopassJException(13003, MESSAGES
						.getMessage("exception.floating.license.feature.not.supported"));
			}
			// With no value for that lock type, the code falls back to the lock's value for type
			// -1 below.
			if (lockValue != null && !lockValue.equals("")) {

				switch (lockType) {

				// Lock type 1 needs a value that parses as an IPv4 or IPv6 range; any other
				// address family fails with error 7000.
				case 1: // IP address
					IPRange ipRange = new IPRange(lockValue.get(0));
					if (ipRange.getAddressFamily() == 4 || ipRange.getAddressFamily() == 6)
						break;
					throw new IPAddressException(7000, MESSAGES.getFormattedMessage(
							"exception.invalid.IPAddress", MESSAGES.getFormattedMessage("info.IPRange.IPv6.address", lockValue)));
				// Host name locks are accepted without further checks.
				case 2: // host name
					break;
				// A device ID lock must hold a non-empty value; an empty single value fails with
				// error 7041.
				case 4: // device ID
					if (lockValue.size() == 1) {
						String deviceID = lockValue.get(0);
						if (deviceID.length() == 0)
							throw new LicenseValidationException(7041, MESSAGES.getMessage("exception.license.deviceID.lock.value.not.passed"));
					}
					else if (lockValue.equals("") || lockValue.size() == 0)
						throw new LicenseValidationException(7041, MESSAGES.getMessage("exception.license.deviceID.lock.value.not.passed"));
					break;

				// Any other lock type is not supported here and fails with error 9506.
				default:

					throw new AutopassJException(9506, MESSAGES.getMessage("exception.unable.to.get.lock"));
				}
			}
			else {

				// If the lock has no value for the type -1 either, the product's lock type does
				// not match the supplied lock, and error 9506 is thrown.
				lockValue = this.m_lock.getValue(-1);
				if (lockValue == null) {

					throw new AutopassJException(9506, MESSAGES.getFormattedMessage(
							"exception.mismatch.in.server.lock.type", this.m_productDefinition.getServerLockType().get(0)));
				}
			}
		}
	}

	/**
	 * Gives each failed result the caller's FeatureDetails object with the same feature ID, so the
	 * merge steps can compare with equals(). Results with null feature details are left as they
	 * are.
	 */
	private List<Result> getFailedResults ( List<Result> argTemp ) {

		for (FeatureDetails featureDetails : this.m_featureDetails)
			for (Result result : argTemp) {

				// The match uses the feature ID only. If the caller passed two versions of the
				// same ID, the last one in m_featureDetails wins.
				if (result.getFeatureDetails() != null && result.getFeatureDetails().getFeatureID() == featureDetails.getFeatureID())
					result.setFeatureDetails(featureDetails);
			}

		return argTemp;
	}

	/**
	 * Checks out implicit licenses. The capacity available from the cached licenses is used first and
	 * only the missing capacity is checked out from the license server.
	 * @param argExpiryDate Expiry date of license is used to calculate the capacity for implicit counted license.
	 * @param lockToLicenseFlag Represents the lock when implicitly checking out admin enabled counted licenses. If the flag is true, upon check out
	 * capacity is locked to admin enabler else if the flag is false, the behavior is similar to non admin enabler case.
	 * @return List of {@code Result}.
	 * @throws AutopassJException If the product definition is invalid or the internal call failed. An exception will be thrown.
	 */
	public List<Result> checkOutWithValidation ( final Date argExpiryDate, final boolean lockToLicenseFlag ) throws AutopassJException {

		// Per feature, this compares the cached capacity with the required capacity and queues
		// only the shortfall for a live checkout.
		List<Result> resultsFromServer = new ArrayList<Result>();
		List<FeatureDetails> featuresToCheckOut = new ArrayList<FeatureDetails>();
		List<Result> resultList = new ArrayList<Result>();
		Map<FeatureDetails, Result> localResultMap = new HashMap<FeatureDetails, Result>();

		// Unlike the other checkout paths, this one uses a fixed message text for the missing
		// product definition.
		if (this.m_productDefinition == null)
			throw new LicenseEnforceException(7004, MESSAGES.getFormattedMessage(
					"exception.pdf.builder.failed", "PDF Object is empty"));
		this.validateLock();

		if (this.checkIfAllImplicit()) {

			/**
			 * Track licenses locked to capacity earlier
			 */

			String checkOutId = null;
			// Remembers how much capacity was locked per feature before the server request, so it
			// can be released again if the later server checkout or lock fails.
			Map<Feature, Long> featuresEarlierLockedToCapacity = new HashMap<Feature, Long>();
			for ( FeatureDetails featureDetails : this.m_featureDetails ) {

				List<License> licenses = new ArrayList<License>();
				long capacityAvailable = 0;
				String versionX = "X";
				int featureId = featureDetails.getFeatureID();
				String featureVersion = featureDetails.getFeatureVersion();
				long featureCapacityRequired = featureDetails.getCapacity();
				List<License> aggregatedLicenses = new ArrayList<License>();
				try {
					// The lookup uses the caller's expiry date, so licenses expiring before that
					// date do not count toward cached capacity.
					aggregatedLicenses = this.getAllAggregatedLicenses(featureId, featureVersion, this.m_productDefinitionPath, false, this.m_lock, argExpiryDate);

				}catch(AutopassJException argAutopassJException ) {
					// Error 5997 is treated as "nothing cached", and the full requirement is
					// queued. Other errors are ignored, leaving the list empty, which also queues
					// the full requirement.
					if(argAutopassJException.getAutopassJErrorDetails().getErrorCode() == 5997) {

						featuresToCheckOut.add(featureDetails);
						continue;
					}

				}
				int size = aggregatedLicenses.size();
				if (size == 0) {

					featuresToCheckOut.add(featureDetails);
					continue;
				}
				else {

					for ( int count = 0; count < size; count++ ) // collects the licenses matching the feature
					{
						License tempLicense = aggregatedLicenses.get(count);
						if (tempLicense.getFeatureID() == featureId) {
							String tempLicenseFeatureVersion = tempLicense.getFeatureVersion();
							// A version of "X" on either the license or the request matches any
							// version; otherwise the versions must be equal.
							if (tempLicenseFeatureVersion.equalsIgnoreCase(versionX) || featureVersion.equalsIgnoreCase(versionX) || tempLicenseFeatureVersion.equals(featureVersion))
								licenses.add(tempLicense);
						}
					}
					if (licenses.isEmpty()) {
						LicenseEnforcer.LOG.info("getLicenseDetail", MESSAGES.getMessage("info.no.license.found"));
						featuresToCheckOut.add(featureDetails);
						continue;
					}
				}

				// Worked example: cached licenses of 3 and 2 give 5 available. A requirement of 8
				// then queues a checkout of 3 below.
				for (License license : licenses)
					capacityAvailable += license.getCapacityLong();

				List<String> list = new ArrayList<String>();
				ProductFeature pf = null;
				List<Feature> featureDetailList = new ArrayList<Feature>();
				ProductDefinition productDef = ConfigurationManager.getProductDefinitionStore().getProductDefinition(this.m_productDefinitionPath);

				try {

					pf = new Enforcer(this.m_autopassGroup).getProductFeature(LicenseUtility.getProductDefinitionContext(productDef, this.m_autopassGroup), featureDetails.getFeatureID(), featureDetails
							.getFeatureVersion(), this.m_lock, new Date());
				}
				catch (Exception argException) {

				}

				// pf is assumed non-null here. The product feature lookup above swallows its
				// exceptions.
				list = pf.getEnablingLicenseListForInternaUse();
				int featureID;
				String fea;
				Feature featureDetail;
				for (String element : list) {
					fea = element;
					// Each enabling license entry is parsed as "[id:version]". For example,
					// "[12:1.0]" gives feature 12 with version "1.0". Duplicates are skipped.
					featureID = Integer.parseInt(fea.substring(1, fea.indexOf(":")));
					String localFeatureVersion = fea.substring(fea.indexOf(":") + 1, fea.indexOf("]"));
					featureDetail = new Feature(featureID, localFeatureVersion);
					if(!featureDetailList.contains(featureDetail)) {
						featureDetailList.add(featureDetail);
					}
				}
				// Shortfall case: only the missing capacity goes into a new FeatureDetails; the
				// original details keep the full requirement.
				if (featureCapacityRequired > capacityAvailable) {


						long capacityToCheckOut = featureCapacityRequired - capacityAvailable;
						FeatureDetails featureDetailsToCheckOut = new FeatureDetails();
						featureDetailsToCheckOut.setCapacity(capacityToCheckOut);
						featureDetailsToCheckOut.setExpiryInMinutes(featureDetails.getExpiryInMinutes());
						featureDetailsToCheckOut.setFeatureID(featureId);
						featureDetailsToCheckOut.setFeatureVersion(featureVersion);
						featureDetailsToCheckOut.setNoOfCommuterDays(featureDetails.getNoOfCommuterDays());
						featuresToCheckOut.add(featureDetailsToCheckOut);
						Integer licenseModel = ConfigurationManager.getConfiguration(this.m_autopassGroup).getConfigurationManager().getLicenseModel();
						// In the live models (2, 4, 5, 7) the cached part is locked now, and the
						// part checked out from the server is locked after the server call
						// succeeds.
						if(licenseModel == 2 || licenseModel == 4 ||
								licenseModel == 5 || licenseModel == 7)
						{
							if(lockToLicenseFlag) {
								try {

									LockUnit argLockUnit = new LockUnit(featureDetails.getFeatureID(), featureDetails.getFeatureVersion(), featureDetailList, this.m_lock, capacityAvailable);
									ConfigurationManager.getConfiguration(this.m_autopassGroup).getLicenseHandler().acquireCapacity(this.m_productDefinitionPath, argLockUnit);
									featuresEarlierLockedToCapacity.put(new Feature(featureDetails.getFeatureID(), featureDetails.getFeatureVersion()), capacityAvailable);
								}
								catch (AutopassJException argException) {
									Result localResult = new Result();
									localResult.setValid(false);
									FeatureDetails localFeatureDetails = new FeatureDetails();
									localFeatureDetails.setFeatureID(featureDetails.getFeatureID());
									localFeatureDetails.setFeatureVersion(featureDetails.getFeatureVersion());
									localResult.setFeatureDetails(localFeatureDetails);
									localResult.setErrorDetails(argException.getAutopassJErrorDetails());
									localResultMap.put(localFeatureDetails, localResult);
									LicenseEnforcer.LOG.error("checkOutWithValidation()", "Lock failed for " + featureDetails.getFeatureID() + ":" + featureDetails.getFeatureVersion());
									continue;
								}
							}
						}
						else {

							// For other license models nothing is locked here; the queued
							// shortfall is answered later with error 585.
							continue;
						}

				}else {

					// Enough capacity is cached, so the whole requirement is locked from the cache
					// and nothing is requested from the server.
					if(lockToLicenseFlag) {
						try {

							LockUnit argLockUnit = new LockUnit(featureDetails.getFeatureID(), featureDetails.getFeatureVersion(), featureDetailList, this.m_lock, featureCapacityRequired);
							ConfigurationManager.getConfiguration(this.m_autopassGroup).getLicenseHandler().acquireCapacity(this.m_productDefinitionPath, argLockUnit);
							featuresEarlierLockedToCapacity.put(new Feature(featureDetails.getFeatureID(), featureDetails.getFeatureVersion()), featureCapacityRequired);
						}
						catch (AutopassJException argException) {

							LicenseEnforcer.LOG.error("checkOutWithValidation()", "Lock failed for " + featureDetails.getFeatureID() + ":" + featureDetails.getFeatureVersion());
							Result localResult = new Result();
							localResult.setValid(false);
							FeatureDetails localFeatureDetails = new FeatureDetails();
							localFeatureDetails.setFeatureID(featureDetails.getFeatureID());
							localFeatureDetails.setFeatureVersion(featureDetails.getFeatureVersion());
							localResult.setFeatureDetails(localFeatureDetails);
							localResult.setErrorDetails(argException.getAutopassJErrorDetails());
							localResultMap.put(localFeatureDetails, localResult);

						}
					}
				}
			}

			// Features with no cached capacity were queued with their full requirement; shortfall
			// features were queued with the missing part only.
			int count = featuresToCheckOut.size();
			List<Result> temp = new ArrayList<Result>();
			// size != 0 implies the missing capacity has to be checked out from the server
			if(count != 0) {

				Integer licenseModel = ConfigurationManager.getConfiguration(this.m_autopassGroup).getConfigurationManager().getLicenseModel();
				if( licenseModel == 2 || licenseModel == 4 || licenseModel == 7 || licenseModel == 5) {


					// A simple implicit checkout with no explicit server, using a fixed checkout
					// description.
					ConcurrentLicense cl = new ConcurrentLicense(this.m_productDefinitionPath, "Live checkout", this.m_lock, this.m_autopassGroup);
					resultsFromServer = cl.getLicenses(true, this.getProductFeatureMap(featuresToCheckOut, argExpiryDate), null, false, featuresToCheckOut, this.m_lock);
					FeatureDetails argFeatureDetails = null;
					for ( int i = 0; i < resultsFromServer.size(); i++ ) {

						// Server results are matched to featuresToCheckOut by position, so the
						// order must stay the same.
						argFeatureDetails = featuresToCheckOut.get(i);
						Result result = resultsFromServer.get(i);
						if (result.isValid()) {
							List<Feature> featureDetailList = new ArrayList<Feature>();
							List<String> list = new ArrayList<String>();
							ProductFeature pf = null;
							ProductDefinition productDef = ConfigurationManager.getProductDefinitionStore().getProductDefinition(this.m_productDefinitionPath);
							try {

								pf = new Enforcer(this.m_autopassGroup).getProductFeature(LicenseUtility.getProductDefinitionContext(productDef, this.m_autopassGroup), argFeatureDetails.getFeatureID(),
										argFeatureDetails.getFeatureVersion(), this.m_lock, new Date());
							}
							catch (Exception argException) {

							}

							list = pf.getEnablingLicenseListForInternaUse();
							int featureID;
							String fea;
							Feature featureDetail;
							for (String element : list) {
								fea = element;
								featureID = Integer.parseInt(fea.substring(1, fea.indexOf(":")));
								String featureVersion = fea.substring(fea.indexOf(":") + 1, fea.indexOf("]"));
								featureDetail = new Feature(featureID, featureVersion);
								if(!featureDetailList.contains(featureDetail)) {
									featureDetailList.add(featureDetail);
								}
							}

							try {
								if(lockToLicenseFlag) {
									// Locks the newly checked-out capacity, which is the shortfall
									// or the full requirement, depending on how the feature was
									// queued.
									LockUnit argLockUnit = new LockUnit(argFeatureDetails.getFeatureID(), argFeatureDetails.getFeatureVersion(), featureDetailList, this.m_lock, argFeatureDetails.getCapacity());
									ConfigurationManager.getConfiguration(this.m_autopassGroup).getLicenseHandler().acquireCapacity(this.m_productDefinitionPath, argLockUnit);}
							}
							catch (AutopassJException argException) {

								// If the second lock fails, the capacity locked from the cache
								// earlier is released, so nothing stays partly locked.
								if (featuresEarlierLockedToCapacity.containsKey(argFeatureDetails.getFeature())) {

									long releaseCapacity = featuresEarlierLockedToCapacity.get(argFeatureDetails.getFeature());
									if (releaseCapacity > 0) {

										List<FeatureDetails> featuresToRelease = new ArrayList<FeatureDetails>();
										// This overwrites the capacity on the queued
										// FeatureDetails object, which is then reused as the
										// release request.
										argFeatureDetails.setCapacity(releaseCapacity);
										featuresToRelease.add(argFeatureDetails);
										if(lockToLicenseFlag) {
											try {

												ConfigurationManager.getConfiguration(this.m_autopassGroup).getLicenseHandler().releaseCapacity(this.m_productDefinitionPath, featuresToRelease, this.m_lock);
											}
											catch (Exception argException1) {

												LicenseEnforcer.LOG.error("checkOutWithValidation()", "releaseCapacity failed for " + argFeatureDetails.getFeatureID() + ":"
														+ argFeatureDetails.getFeatureVersion());
											}
										}
									}
								}
								Result localResult = new Result();
								localResult.setValid(false);
								FeatureDetails localFeatureDetails = new FeatureDetails();
								localFeatureDetails.setFeatureID(argFeatureDetails.getFeatureID());
								localFeatureDetails.setFeatureVersion(argFeatureDetails.getFeatureVersion());
								localResult.setFeatureDetails(localFeatureDetails);
								localResult.setErrorDetails(argException.getAutopassJErrorDetails());
								localResultMap.put(localFeatureDetails, localResult);
								LicenseEnforcer.LOG.error("checkOutWithValidation()", "Lock failed for " + argFeatureDetails.getFeatureID() + ":" + argFeatureDetails.getFeatureVersion());
							}

							// The first valid server result supplies the checkout id for all
							// results.
							if (checkOutId == null)
								checkOutId = result.getCheckOutId();
						}
						else {

							temp.add(result); // failures
							// A failed server checkout also releases the capacity that was locked
							// from the cache. Here a release failure propagates, unlike the catch
							// above.
							if (featuresEarlierLockedToCapacity.containsKey(argFeatureDetails.getFeature())) {

								long releaseCapacity = featuresEarlierLockedToCapacity.get(argFeatureDetails.getFeature());
								List<FeatureDetails> featuresToRelease = new ArrayList<FeatureDetails>();
								argFeatureDetails.setCapacity(releaseCapacity);
								featuresToRelease.add(argFeatureDetails);
								if(lockToLicenseFlag) {
									ConfigurationManager.getConfiguration(this.m_autopassGroup).getLicenseHandler().releaseCapacity(this.m_productDefinitionPath, featuresToRelease, this.m_lock);
								}
							}
						}
					}

				}
				else {

					// A license model without live checkout cannot fill the shortfall. Each queued
					// feature gets an invalid result with error code 585, and any earlier cache
					// lock is released.
					LicenseEnforcer.LOG.error("checkOutWithValidation", MESSAGES.getFormattedMessage("license.model.incorrect", licenseModel));
					for(FeatureDetails featureDetails : featuresToCheckOut) {
						Result localResult = new Result();
						localResult.setValid(false);
						FeatureDetails localFeatureDetails = new FeatureDetails();
						localFeatureDetails.setFeatureID(featureDetails.getFeatureID());
						localFeatureDetails.setFeatureVersion(featureDetails.getFeatureVersion());
						localResult.setFeatureDetails(localFeatureDetails);
						ErrorDetails errorDetails = new ErrorDetails();
						errorDetails.setCustomMessage(MESSAGES.getFormattedMessage("license.model.incorrect", licenseModel));
						errorDetails.setErrorCode(585);
						errorDetails.setErrorMessage(MESSAGES.getFormattedMessage("license.model.incorrect", licenseModel));
						localResult.setErrorDetails(errorDetails);
						temp.add(localResult);
						if (featuresEarlierLockedToCapacity.containsKey(featureDetails.getFeature())) {

							long releaseCapacity = featuresEarlierLockedToCapacity.get(featureDetails.getFeature());
							List<FeatureDetails> featuresToRelease = new ArrayList<FeatureDetails>();
							featureDetails.setCapacity(releaseCapacity);
							featuresToRelease.add(featureDetails);
							if(lockToLicenseFlag) {
								ConfigurationManager.getConfiguration(this.m_autopassGroup).getLicenseHandler().releaseCapacity(this.m_productDefinitionPath, featuresToRelease, this.m_lock);
							}
						}
					}
				}

			}
			/*
			 * fetch all valid licenses
			 */
			resultList = this.getResultList(false, this.m_productDefinition, LicenseUtility.getLicenses(this.m_productDefinitionPath, null, this.m_autopassGroup), checkOutId, lockToLicenseFlag);

			/*
			 * clean up issues
			 */
			List<Result> localResultList = new ArrayList<Result>();
			// Snapshot so replacements do not disturb the key lookup during iteration.
			localResultList.addAll(resultList);
			/*
			 * replace the valid/invalid results in corresponding positions
			 */
			for ( int i = 0; i < localResultList.size(); i++ )
				if (localResultMap.containsKey(localResultList.get(i).getFeatureDetails())) {

					// Lock failures recorded in localResultMap override the matching valid
					// results; the key is FeatureDetails equality on ID and version.
					resultList.set(i, localResultMap.get(localResultList.get(i).getFeatureDetails()));
				}

			if (!temp.isEmpty()) {

				/*
				 * replace the valid license results in respective positions
				 */
				temp = this.getFailedResults(temp);
				localResultList = new ArrayList<Result>();
				localResultList.addAll(resultList);
				/*
				 * Replace the failed results in corresponding list
				 */
				for ( int i = 0; i < localResultList.size() && i < temp.size(); i++ )

				{

					// Positional replacement first, then appending the failures not already
					// present, the same as in checkOut.
					if (temp.get(i) != null && temp.get(i).getFeatureDetails().equals(localResultList.get(i).getFeatureDetails()))
						resultList.set(i, temp.get(i));
				}

				/*
				 * now append the remaining failures at the end
				 */

				boolean found = false;
				localResultList = new ArrayList<Result>();
				localResultList.addAll(resultList);
				for ( int j = 0; j < temp.size(); j++ ) {

					found = false;
					for ( int i = 0; i < localResultList.size(); i++ )
						if (temp.get(j) != null && temp.get(j).getFeatureDetails().equals(localResultList.get(i).getFeatureDetails())) {

							found = true;
						}
					if (!found)
						resultList.add(temp.get(j));
				}
			}
		}
		else {

			// This path is only for implicit features; any explicit feature fails with error 7070.
			throw new AutopassJException(7070, MESSAGES.getMessage("all.features.not.implicit"));
		}
		return resultList;
	}

	/**
	 * checks out licenses from cache, if not available queries for licenses. Assumes feature ID and
	 * version is passed via the feature details object.
	 * @param isExplicit Represents if the feature is explicit in nature or not.
	 * @param lockForImlpicit Represents if the feature in implicit in nature it should be locked to license or not.
	 * @param argLicenseServer LicenseServer from which licenses are to be fetched.
	 * @return List of {@code Result}.
	 * @throws AutopassJException If the product definition is invalid or the internal call failed. An exception will be thrown.
	 */
	public List<Result> checkOut ( final boolean isExplicit, final LicenseServer argLicenseServer, final boolean lockForImlpicit) throws AutopassJException {

		// A simple, non-commuter checkout.
		return this.checkOut(isExplicit, true, argLicenseServer, lockForImlpicit);
	}

	public List<Result> checkOutCommuter ( final boolean isExplicit, final LicenseServer argLicenseServer, final boolean lockForImlpicit) throws AutopassJException {

		// A commuter checkout; the commuter lock models (3, 4, 6, 7) apply.
		return this.checkOut(isExplicit, false, argLicenseServer, lockForImlpicit);

	}

	/**
	 * Returns true for an empty list. An unknown feature fails with error 7064 instead of
	 * returning false.
	 */
	private boolean checkIfAllImplicit ( ) throws AutopassJException {

		boolean allImplicit = true;
		com.hp.autopassj.core.pdf.helper.Feature feature = null;
		for (FeatureDetails fd : this.m_featureDetails) {

			feature = ProductDefinitionUtility.getFeature(this.m_productDefinition, fd.getFeatureID(), fd.getFeatureVersion());
			if (feature == null)
				throw new AutopassJException(7064, MESSAGES.getFormattedMessage("exception.invalid.feature", fd
						.getFeatureID()
						+ ":" + fd.getFeatureVersion()));
			// One explicit feature is enough to make the answer false.
			if (feature.isExplicit()) {

				allImplicit = false;
				break;
			}
		}
		return allImplicit;
	}

	/**
	 * Returns true for an empty list. Unknown or non-floating features (license model other than
	 * 1) throw error 7064 before the explicit check.
	 */
	private boolean checkIfAllExplicit ( ) throws AutopassJException {

		boolean allExplicit = true;
		com.hp.autopassj.core.pdf.helper.Feature feature = null;
		for (FeatureDetails fd : this.m_featureDetails) {

			feature = ProductDefinitionUtility.getFeature(this.m_productDefinition, fd.getFeatureID(), fd.getFeatureVersion());
			if (feature == null)
				throw new AutopassJException(7064, MESSAGES.getFormattedMessage("exception.invalid.feature", fd
						.getFeatureID()
						+ ":" + fd.getFeatureVersion()));
			// only floating features can be explicit
			if (feature.getLicenseModel() != 1)
				throw new AutopassJException(7064, MESSAGES.getFormattedMessage("exception.feature.not.floating", feature.getFeatureID()
						+ ":" + feature.getFeatureVersion()));
			if (!feature.isExplicit()) {

				allExplicit = false;
				break;
			}
		}
		return allExplicit;
	}

	/**
	 * Maps the given feature details to their product features. Features without a product feature are left out.
	 * @param argFeatureDetails Feature details to map.
	 * @param argExpDate Date for which the product features are fetched.
	 * @return Map of feature details to product features, in the order of the feature details.
	 */
	private Map<FeatureDetails, ProductFeature> getProductFeatureMap ( final List<FeatureDetails> argFeatureDetails, final Date argExpDate ) {

		// LinkedHashMap keeps the request order. Features whose lookup fails or returns null are
		// left out silently, so the map can be smaller than the input.
		Map<FeatureDetails, ProductFeature> featureProductFeatureMap = new LinkedHashMap<FeatureDetails, ProductFeature>();
		ProductFeature productFeature = null;
		for (FeatureDetails featureDetails : argFeatureDetails) {

			productFeature = null;
			try {

				productFeature = this.getProductFeature(this.m_productDefinitionPath, featureDetails.getFeatureID(), featureDetails.getFeatureVersion(), this.m_lock, argExpDate);
				if (productFeature != null)
					featureProductFeatureMap.put(featureDetails, productFeature);
			}
			catch (AutopassJException argAutopassJException) {

			}
		}
		return featureProductFeatureMap;
	}

	/**
	 * Returns the key used to check out licenses remotely.
	 * @param argIsExplict Represents if the features are explicit in nature or not.
	 * @return The key contents, or null if the product definition is not available.
	 * @throws AutopassJException If the features are invalid or the internal call failed. An exception will be thrown.
	 */
	public String getKeyToRemoteCheckOut ( final boolean argIsExplict ) throws AutopassJException {

		// The product definition is rebuilt here instead of using the cached field; the result is
		// null when it cannot be built.
		ProductDefinition productDefinition = this.getProductDefinition(this.m_productDefinitionPath);
		String fileContents = null;
		if (productDefinition != null) {

			LicenseEnforcer.LOG.info(CLASS, MESSAGES.getMessage("info.enforce.PD.notnull"));
			this.validateLock();
			// The lock is validated before the key is built, so an invalid lock fails before any
			// key content exists.
			ConcurrentLicense concurrentLicense = new ConcurrentLicense(this.m_productDefinitionPath, null, this.m_lock, this.m_autopassGroup);
			if (argIsExplict) {

				if (this.checkIfAllExplicit()) {

					fileContents = concurrentLicense.getKeyToRemoteCheckOut(this.m_featureDetails, this.m_checkOutDescription);
				}
				else {

					throw new AutopassJException(7071, MESSAGES.getMessage("all.features.not.explicit"));
				}
			}
			else {

				if (this.checkIfAllImplicit()) {

					Map<FeatureDetails, ProductFeature> featureProductFeatureMap = this.getProductFeatureMap(this.m_featureDetails, new Date());
					fileContents = concurrentLicense.getKeyToRemoteCheckOut(featureProductFeatureMap, this.m_checkOutDescription);
				}
				else {

					throw new AutopassJException(7070, MESSAGES.getMessage("all.features.not.implicit"));
				}
			}
		}
		return fileContents;
	}

	private List<Result> getResultList ( boolean isExplicit, final ProductDefinition argProductDefinition, final Map<String, License> argLicenses, final String argCheckOutId,
										 final boolean lockForImlpicit ) throws AutopassJException {

		List<Result> resultList = new ArrayList<Result>();
		ArrayList<License> aggregatedExplicitLicenses = new ArrayList<License>();
		ArrayList<License> finalLicenses = new ArrayList<License>();
		License license = null;
		Result result = null;
		if (isExplicit) {

			// Explicit case: each license pairs with the first requested feature that has the same
			// ID (version not compared), and its actual capacity is set to 0.
			for (License lic : argLicenses.values())
				for (FeatureDetails featureDetails : this.m_featureDetails) {

					license = lic;
					result = new Result();
					if (license.getFeatureID() == featureDetails.getFeatureID()) {

						result.setValid(true);
						license.setActualCapacity(0L);
						result.setLicense(license);
						result.setFeatureDetails(featureDetails);
						result.setCheckOutId(argCheckOutId);
						resultList.add(result);
						break;
					}
				}
		}
		else {

			try {
				// A LicenseEnforceException from aggregation or the rule engine is swallowed,
				// leaving finalLicenses empty, so no implicit results are produced.
				aggregatedExplicitLicenses = this.getAllExplicitAggregatedLicenses(argProductDefinition, this.getTempLicensesMap(argLicenses), this.m_lock, new Date());
				finalLicenses = this.applyRuleEngine(argProductDefinition, aggregatedExplicitLicenses);
			}catch(LicenseEnforceException argLicenseEnforceException) {}
			List<License> newAggregatedLicenses = this.getAggregatedLicenses(argProductDefinition, finalLicenses, false, this.m_lock, this.m_productDefinitionPath);
			String versionX = "X";
			int size = newAggregatedLicenses.size();
			String licenseFeatureVersion = null;
			for (FeatureDetails featureDetails : this.m_featureDetails)
				for ( int count = 0; count < size; count++ ) {

					result = new Result();
					license = newAggregatedLicenses.get(count);
					licenseFeatureVersion = license.getFeatureVersion();
					// Every matching aggregated license produces its own result, so one feature
					// can yield several results, or none.
					if (license.getFeatureID() == featureDetails.getFeatureID() && (licenseFeatureVersion.equalsIgnoreCase(versionX) || featureDetails.getFeatureVersion().equalsIgnoreCase(versionX) || licenseFeatureVersion
							.equals(featureDetails.getFeatureVersion()))) {

						result.setValid(true);
						// When capacity is locked to the license, the reported capacity is 0 on
						// the shared license object.
						if (lockForImlpicit)
							license.setCapacity(0L);
						result.setLicense(license);
						result.setFeatureDetails(featureDetails);
						result.setCheckOutId(argCheckOutId);
						resultList.add(result);
					}
				}
		}
		return resultList;
	}

	/**
	 * Enforcing construct. Checks in floating licenses into the license server.
	 *
	 * @param isSimpleCheckIn If the argument is true then it enables simple check-in or else multi-step check-in.
	 * @param isExplicit If the argument is false, then do an implicit check-in.
	 * @param isForceCheckIn Represents a forced check-in.
	 * @param argLock Based on the lock data, the licenses will be associated with the client.
	 * @return Result for the check-in operation.
	 * @throws AutopassJException If the product definition is invalid or the internal call failed. An exception will be thrown.
	 */
	public List<Result> checkIn ( final boolean isSimpleCheckIn, boolean isExplicit, final boolean isForceCheckIn, final Lock argLock) throws AutopassJException {

		List<Result> resultList = new ArrayList<Result>();
		if (this.m_productDefinition != null) {

			LicenseEnforcer.LOG.info(CLASS, MESSAGES.getMessage("info.enforce.PD.notnull"));
			this.validateLock();

			FloatingLicenseHandler flh = new FloatingLicenseHandler(this.m_productDefinition, this.m_lock, this.m_autopassGroup);
			if (isExplicit) {

				if (this.checkIfAllExplicit()) {

					resultList = flh.checkIn(isSimpleCheckIn, isExplicit, isForceCheckIn, this.m_featureDetails, argLock);
				}
				else {

					throw new AutopassJException(7071, MESSAGES
							.getMessage("all.features.not.explicit"));
				}
			}
			else {

				if (this.checkIfAllImplicit()) {

					// Simple implicit check-in goes straight to the handler with the requested
					// features.
					if (isSimpleCheckIn) {

						resultList = flh.checkIn(isSimpleCheckIn, isExplicit, isForceCheckIn, this.m_featureDetails, argLock);
					}
					else {

						// Multi-step implicit check-in is turned into an explicit check-in of
						// every valid enabling feature of the requested product features.
						List<com.hp.autopassj.core.pdf.helper.Feature> featuresList = new ArrayList<com.hp.autopassj.core.pdf.helper.Feature>();
						Map<FeatureDetails, ProductFeature> productFeaturemap = this.getProductFeatureMap(this.m_featureDetails, new Date());

						for (ProductFeature productFeature : productFeaturemap.values())
							featuresList.addAll(ConcurrentLicenseUtility.getAllValidEnablers(this.m_productDefinition, productFeature));
						// The flag is switched on purpose, so the handler treats the enabler list
						// as explicit features.
						isExplicit = true;
						resultList = flh.checkIn(isSimpleCheckIn, isExplicit, isForceCheckIn, this.getFeatureDetails(featuresList), argLock);
					}
				}
				else {

					throw new AutopassJException(7070, MESSAGES
							.getMessage("all.features.not.implicit"));
				}
			}
		}
		else {

			throw new LicenseEnforceException(7004, MESSAGES.getFormattedMessage(
					"exception.pdf.builder.failed", MESSAGES.getMessage("info.enforce.pd.object.empty")));
		}

		return resultList;
	}

	/**
	 * Gets the feature details based on the feature valid enabling licenses for a PDF.
	 *
	 * @param argFeaturesList The argument array of feature details.
	 * @return List of valid feature details.
	 */
	private List<FeatureDetails> getFeatureDetails ( final List<com.hp.autopassj.core.pdf.helper.Feature> argFeaturesList ) {

		List<FeatureDetails> featureDetailsList = new ArrayList<FeatureDetails>();
		FeatureDetails featureDetail = null;
		for (com.hp.autopassj.core.pdf.helper.Feature feature : argFeaturesList) {

			featureDetail = new FeatureDetails();
			featureDetail.setFeatureID(feature.getFeatureID());
			featureDetail.setFeatureVersion(feature.getFeatureVersion());
			// The commuter days come from the product definition feature, not from the caller's
			// request.
			featureDetail.setNoOfCommuterDays(feature.getCommuterNoOfDays());
			featureDetailsList.add(featureDetail);
		}

		return featureDetailsList;
	}

	/**
	 * Enforcing construct. Remote Commuter checkin operation.
	 * @param argIsCheckInOnDescription Tells if the checkin is based on description or the unique id
	 * @param argValue The description or the unique id value based on which the checkin operation happens
	 * @param argLock Based on the lock data, the licenses will be associated with the client.
	 * @return List of checked in licenses
	 * @throws AutopassJException If the product definition is invalid or the internal call failed. An exception will be thrown.
	 */
	public List<String> remoteCommuterCheckIn ( final boolean argIsCheckInOnDescription, final String argValue, final Lock argLock) throws AutopassJException {

		List<String> checkInLicenses = null;

		if (this.m_productDefinition != null) {

			LicenseEnforcer.LOG.info(CLASS, MESSAGES.getMessage("info.enforce.PD.notnull"));
			this.validateLock();

			FloatingLicenseHandler flh = new FloatingLicenseHandler(this.m_productDefinition, this.m_lock, this.m_autopassGroup);
			// The check-in uses the lock passed in; the field lock is only used for validation and
			// the handler.
			checkInLicenses = flh.remoteCommutercheckIn(argIsCheckInOnDescription, argValue, argLock);
			return checkInLicenses;
		}
		throw new LicenseEnforceException(7004, MESSAGES.getFormattedMessage(
				"exception.pdf.builder.failed", MESSAGES.getMessage("info.enforce.pd.object.empty")));
	}

	/**
	 * Enforcing construct. Checks-in the licenses defined by the argument list into the license server.
	 *
	 * @param argFloatingLicenseList FloatingLicense object list initialized with license information.
	 * @return Operation result against each floating license object.
	 * @throws AutopassJException If the product definition is invalid or the internal call failed. An exception will be thrown.
	 */
	public List<Result> checkIn ( final List<FloatingLicense> argFloatingLicenseList) throws AutopassJException {

		List<Result> resultList = new ArrayList<Result>();
		if (this.m_productDefinition != null) {

			LicenseEnforcer.LOG.info(CLASS, MESSAGES.getMessage("info.enforce.PD.notnull"));
			this.validateLock();

			FloatingLicenseHandler flh = new FloatingLicenseHandler(this.m_productDefinition, this.m_lock, this.m_autopassGroup);
			// A null or empty list fails with error 7026, after the lock has already been
			// validated.
			if (argFloatingLicenseList == null || argFloatingLicenseList.isEmpty())
				throw new AutopassJException(7026, MESSAGES.getFormattedMessage(
						"exception.license.list.is.null", argFloatingLicenseList));
			resultList = flh.checkIn(argFloatingLicenseList);
		}
		else {

			throw new LicenseEnforceException(7004, MESSAGES.getFormattedMessage(
					"exception.pdf.builder.failed", MESSAGES.getMessage("info.enforce.pd.object.empty")));
		}
		return resultList;
	}

	/**
	 * Enforcing construct. Renews the specified features.
	 *
	 * @param isSimpleCheckIn If the argument is true then it enables simple renewal or else multi-step renewal.
	 * @param isExplicit If the argument is false, then do an implicit renewal.
	 * @param argLock Based on the lock data, the licenses will be associated with the client.
	 * @return Result for the renew operation.
	 * @throws AutopassJException If the product definition is invalid or the internal call failed. An exception will be thrown.
	 */
	public List<Result> renew ( final boolean isSimpleCheckIn, final boolean isExplicit, final Lock argLock) throws AutopassJException {

		List<Result> resultList = new ArrayList<Result>();
		if (this.m_productDefinition != null) {

			LicenseEnforcer.LOG.info(CLASS, MESSAGES.getMessage("info.enforce.PD.notnull"));
			this.validateLock();

			FloatingLicenseHandler flh = new FloatingLicenseHandler(this.m_productDefinition, this.m_lock, this.m_autopassGroup);
			if (isExplicit) {
				if (this.checkIfAllExplicit())
					resultList = flh.renew(isSimpleCheckIn, isExplicit, this.m_featureDetails, argLock);
				else
					throw new AutopassJException(7071, MESSAGES
							.getMessage("all.features.not.explicit"));
			}
			else {

				if (this.checkIfAllImplicit()) {

					// Simple implicit renewal uses the requested features directly.
					if(isSimpleCheckIn) {
						resultList = flh.renew(isSimpleCheckIn, isExplicit, this.m_featureDetails, argLock);
					}else {

						Map<FeatureDetails, ProductFeature> map = this.getProductFeatureMap(this.m_featureDetails, new Date());
						List<com.hp.autopassj.core.pdf.helper.Feature> featureList = new ArrayList<com.hp.autopassj.core.pdf.helper.Feature>();
						Set<Map.Entry<FeatureDetails, ProductFeature>> entryMap = map.entrySet();
						List<com.hp.autopassj.core.pdf.helper.Feature> features = null;
						for (Map.Entry<FeatureDetails, ProductFeature> entry : entryMap) {
							// Multi-step implicit renewal renews every valid enabler, copying the
							// commuter days from the requesting feature onto each enabler.
							features = ConcurrentLicenseUtility.getAllValidEnablers(this.m_productDefinition, entry.getValue());
							for (com.hp.autopassj.core.pdf.helper.Feature feature : features)
								feature.setCommuterNoOfDays(entry.getKey().getNoOfCommuterDays());
							featureList.addAll(features);
						}
						List<FeatureDetails> featureDetails = this.getFeatureDetails(featureList);
						resultList = flh.renew(isSimpleCheckIn, isExplicit, featureDetails, argLock);

					}
				}
				else {

					throw new AutopassJException(7070, MESSAGES
							.getMessage("all.features.not.implicit"));
				}
			}
		}
		else {

			throw new LicenseEnforceException(7004, MESSAGES.getFormattedMessage(
					"exception.pdf.builder.failed", MESSAGES.getMessage("info.enforce.pd.object.empty")));
		}

		return resultList;
	}

	/**
	 * Enforcing construct. Renews the licenses defined by the argument list into the license server, provided the renewal data is valid.
	 *
	 * @param argIsSimpleCheckIn If the argument is true then it enables simple renewal or else multi-step renewal.
	 * @param argFloatingLicenseList FloatingLicense object list initialized with license information.
	 * @return Operation result against each floating license object.
	 * @throws AutopassJException If the product definition is invalid or the internal call failed. An exception will be thrown.
	 */
	public List<Result> renew ( final boolean argIsSimpleCheckIn, final List<FloatingLicense> argFloatingLicenseList) throws AutopassJException {

		List<Result> resultList = new ArrayList<Result>();
		if (this.m_productDefinition != null) {

			LicenseEnforcer.LOG.info(CLASS, MESSAGES.getMessage("info.enforce.PD.notnull"));
			this.validateLock();

			FloatingLicenseHandler flh = new FloatingLicenseHandler(this.m_productDefinition, this.m_lock, this.m_autopassGroup);
			resultList = flh.renew(argIsSimpleCheckIn, argFloatingLicenseList);
		}
		else {

			throw new LicenseEnforceException(7004, MESSAGES.getFormattedMessage(
					"exception.pdf.builder.failed", MESSAGES.getMessage("info.enforce.pd.object.empty")));
		}
		return resultList;
	}

	/**
	 * Enforcing construct. Renews the licenses defined by the argument list into the license server, provided the renewal data is valid.
	 *
	 * @param argLicenseDetailsList LicenseDetails object list initialized with license information.
	 * @return Operation result against each license detail object.
	 * @throws AutopassJException If the product definition is invalid or the internal call failed. An exception will be thrown.
	 */
	public List<Result> renew ( final List<LicenseDetails> argLicenseDetailsList) throws AutopassJException {

		List<Result> resultList = new ArrayList<Result>();
		if (this.m_productDefinition != null) {

			LicenseEnforcer.LOG.info(CLASS, MESSAGES.getMessage("info.enforce.PD.notnull"));
			this.validateLock();

			FloatingLicenseHandler flh = new FloatingLicenseHandler(this.m_productDefinition, this.m_lock, this.m_autopassGroup);
			resultList = flh.renew(argLicenseDetailsList);
		}
		else {

			throw new LicenseEnforceException(7004, MESSAGES.getFormattedMessage(
					"exception.pdf.builder.failed", MESSAGES.getMessage("info.enforce.pd.object.empty")));
		}
		return resultList;
	}

	/**
	 * Enforcing construct. Issues a request to the license server to checkin commuter licenses for both explicit and implicit licenses.
	 *
	 * @param argIsCheckInOnDescription If this flag is set to true, then the description argument represents the logical grouping of licenses instead of
	 *        unique identifier.
	 * @param argValue Represents unique Id or description value to identity checked out licenses.
	 * @param argLock Based on the lock data, the licenses will be associated with the client.
	 * @return Result of the operation on the licenses passed as argument.
	 * @throws LicenseEnforceException If the initialization failed.
	 * @throws LicenseStoreException If the license database status fetch failed.
	 * @throws AutopassJException If the internal call failed. An exception will be thrown.
	 */
	public List<Result> commuterCheckIn ( final boolean argIsCheckInOnDescription, final String argValue, final Lock argLock) throws LicenseEnforceException, LicenseStoreException,
			AutopassJException {

		// Check-in by description or by unique id, as selected by the flag.
		if (this.m_productDefinition != null) {

			LicenseEnforcer.LOG.info(CLASS, "productDefinition is not null");
			this.validateLock();

			FloatingLicenseHandler flh = new FloatingLicenseHandler(this.m_productDefinition, this.m_lock, this.m_autopassGroup);
			return flh.checkIn(argIsCheckInOnDescription, argValue, argLock);
		}
		throw new LicenseEnforceException(7004, MESSAGES.getFormattedMessage(
				"exception.pdf.builder.failed", MESSAGES.getMessage("info.enforce.pd.object.empty")));
	}

	/**
	 * Enforcing construct. Check-out the commuter licenses for other clients.
	 *
	 * @param argFileName File containing header details
	 * @param argOutputFile Output file name
	 * @param argLicenseServer License Server object to use
	 * @return Commuter Check Out Bean object
	 * @throws AutopassJException If the output file cannot be written or the internal call failed. An exception will be thrown.
	 */
	public RemoteCommuterCheckOutBean remoteCommuterCheckOutForOtherClient ( final String argFileName, final String argOutputFile, final LicenseServer argLicenseServer)
			throws AutopassJException {

		RemoteCommuterCheckOutBean commuterCheckOutBean = new RemoteCommuterCheckOutBean();
		FloatingLicenseHandler floatingLicenseHandler = new FloatingLicenseHandler(this.m_productDefinition, this.m_lock, this.m_autopassGroup);
		// The output file is created before any checkout, so an unwritable path fails with error
		// 1008 before licenses are taken.
		File outputFile = new File(argOutputFile);
		try {

			outputFile.createNewFile();
		}
		catch (IOException argException) {

			LicenseEnforcer.LOG.info(CLASS, MESSAGES.getFormattedMessage("exception.unable.to.write.key.into.file", outputFile.getAbsolutePath()) + argException);
			throw new AutopassJException(1008, MESSAGES.getFormattedMessage(
					"exception.unable.to.write.key.into.file", outputFile.getAbsolutePath()));
		}
		// Valid results are written to the file; invalid ones are returned in the bean.
		List<Result> allResults = floatingLicenseHandler.remoteCommuterCheckOutForOtherClient(argFileName, argLicenseServer);
		List<Result> validResults = this.getResults(allResults, true);
		List<Result> invalidResults = this.getResults(allResults, false);

		try {

			FileOutputStream os = new FileOutputStream(outputFile);
			StringBuffer license = new StringBuffer();
			List<AutopassEventManager> anAutopassEventManagerList;
			AutopassEvent aCheckOutvent;
			AutopassEventManager anAutopassEventManager;
			for (Result result : validResults) {
				// one line per license: "<checkOutId>|<raw license>"
				license.setLength(0);
				// One line per license in the form "<checkOutId>|<raw license>", written in the
				// platform default charset.
				license.append(result.getCheckOutId()).append("|").append(result.getLicense().getRawLicense() + "\n");
				os.write(license.toString().getBytes());
				// The bean takes its unique id and description from the first valid result only.
				if (commuterCheckOutBean.getDescription() == null) {

					commuterCheckOutBean.setUniqueId(result.getCheckOutId());
					// The description is the checkout id up to its last colon; for example,
					// "desc:17" gives "desc". A checkout id without a colon makes substring throw.
					commuterCheckOutBean.setDescription(result.getCheckOutId().substring(0, result.getCheckOutId().lastIndexOf(':')));
				}

				License lic = result.getLicense();
				anAutopassEventManagerList = ConfigurationManager.getConfiguration(this.m_autopassGroup).getAutopassEventManager(lic.getFeatureID(), lic.getFeatureVersion());
				for (Iterator<AutopassEventManager> iterator = anAutopassEventManagerList.iterator(); iterator.hasNext();) {
					anAutopassEventManager = iterator.next();
					// Events are queued only for the managers listening to remote commuter
					// checkout.
					if (anAutopassEventManager.isListeningTo(EventType.REMOTE_COMMUTER_CHECKOUT)) {
						String productCode = anAutopassEventManager.getProductCode();
						String productVersion = anAutopassEventManager.getProductVersion();
						String productDescription = anAutopassEventManager.getProductDescription();
						aCheckOutvent = new FloatingEvent(EventType.REMOTE_COMMUTER_CHECKOUT, this.m_autopassGroup, productCode, productVersion, productDescription, lic, lic.getFeatureID(), lic
								.getFeatureVersion(), AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE, new Lock());
						anAutopassEventManager.queueEvent(aCheckOutvent);
					}
				}

			}

			// The stream is closed only on the success path; an IOException while writing becomes
			// error 1008.
			os.flush();
			os.close();
			commuterCheckOutBean.setCheckOutfile(outputFile);
			commuterCheckOutBean.setErrorResults(invalidResults);
		}
		catch (IOException argException) {

			LicenseEnforcer.LOG.info(CLASS, MESSAGES.getFormattedMessage("exception.unable.to.write.key.into.file", outputFile.getAbsolutePath()) + argException);
			throw new AutopassJException(1008, MESSAGES.getFormattedMessage(
					"exception.unable.to.write.key.into.file", outputFile.getAbsolutePath()));
		}
		// If no result was valid, the bean has no unique id or description, and the file is empty.
		return commuterCheckOutBean;
	}

	/**
	 * Filters the valid or invalid results from list of results.
	 *
	 * @param argAllResults List of valid and invalid results.
	 * @param argResultTye If true, the valid results will be extracted. Else the invalid results.
	 * @return List of valid or invalid results.
	 */
	private List<Result> getResults ( final List<Result> argAllResults, final boolean argResultTye ) {

		List<Result> results = new ArrayList<Result>();
		for (Result result : argAllResults) {

			// Keeps results whose validity equals the flag, in their original order.
			if (result.isValid() == argResultTye)
				results.add(result);
		}

		return results;
	}

	/**
	 * Reissues the licenses of the license server.
	 *
	 * @param argLicenseServer Server to which the request need to be posted. It is an optional input.
	 * @return Result of the reissue request.
	 * @throws AutopassJException If the internal call failed. An exception will be thrown.
	 */
	public List<Result> reIssueLicenses ( final LicenseServer argLicenseServer) throws AutopassJException {

		// The lock is validated before the reissue request is sent.
		this.validateLock();
		FloatingLicenseHandler floatingLicenseHandler = new FloatingLicenseHandler(this.m_productDefinition, this.m_lock, this.m_autopassGroup);
		return floatingLicenseHandler.reIssueTokens(argLicenseServer);
	}

	/**
	 * Enforcing construct. Check-in license for other client.
	 *
	 * @param argFileName File containing the check-out information
	 * @return Result of the various checkins.
	 * @throws AutopassJException If the file cannot be read or the internal call failed. An exception will be thrown.
	 */
	public List<Result> remoteCommuterCheckInForOtherClient ( final String argFileName) throws AutopassJException {

		// Reads a file whose lines are each decrypted separately: the first line holds the client
		// information, and every later line holds one floating license.
		RemoteCommuterHandler remoteCommuterHandler = new RemoteCommuterHandler(this.m_autopassGroup);
		String decryptedString = null;
		List<FloatingLicense> floatingLicenseList = new ArrayList<FloatingLicense>();
		int index = 0;
		String clientInformation = null;
		try {
			FileReader fileReader = new FileReader(argFileName);
			BufferedReader bufferReader = new BufferedReader(fileReader);
			String line = null;
			FloatingLicense license = null;
			try {

				// the first line holds the client information, the following lines the licenses
				while ( (line = bufferReader.readLine()) != null ) {

					decryptedString = CommProtocolHelper.decrpytToString(line.toString());
					if (index == 0) {

						index++;
						clientInformation = decryptedString;
					}
					else {

						license = new FloatingLicense(decryptedString);
						floatingLicenseList.add(license);
					}
				}
			}
			catch (IOException e) {
				// Read errors, a missing file and decryption or parse failures all become error
				// 7074.
				throw new RemoteCommuterException(7074, MESSAGES.getMessage("info.remote.commuter.file.currupted"));
			}
		}
		catch (FileNotFoundException e1) {
			throw new RemoteCommuterException(7074, MESSAGES.getMessage("info.remote.commuter.file.currupted"));
		}
		catch (Exception e) {

			throw new RemoteCommuterException(7074, MESSAGES.getMessage("info.remote.commuter.file.currupted"));
		}

		// The client information must have at least three "::"-separated parts: the context, the
		// product definition details joined by "%-%", and the client properties. An empty file
		// leaves clientInformation null.
		String[] clientInfo = clientInformation.split("::");
		String context = clientInfo[0];
		Properties customProperties = remoteCommuterHandler.getClientId(clientInfo[2]);
		Properties clientProperties = remoteCommuterHandler.getProperties(clientInfo[2]);
		String[] pdfDetails = clientInfo[1].split("%-%");
		FloatingLicenseHandler floatingLicenseHandler = new FloatingLicenseHandler(this.m_productDefinition, this.m_lock, this.m_autopassGroup);
		// The licenses are checked in on behalf of the remote client, using that client's
		// properties rather than the local ones.
		return floatingLicenseHandler.checkIn(floatingLicenseList, true, clientProperties, customProperties, pdfDetails);
	}

	/**
	 * Releases all the checked out licenses.
	 *
	 * @return Result of the release operation.
	 * @throws AutopassJException If the internal call failed. An exception will be thrown.
	 */
	public List<Result> releaseAll ( ) throws AutopassJException {
		List<Result> resultList = new ArrayList<Result>();
		// Release does not depend on the lock, so null is passed and no lock validation is done.
		FloatingLicenseHandler flh = new FloatingLicenseHandler(this.m_productDefinition, null, this.m_autopassGroup);
		resultList = flh.releaseAll();
		return resultList;
	}

	/**
	 * Returns Product Features based on the product definition.
	 * @param argLicenseServer to search for features.
	 * @return Product Feature
	 */
	public com.hp.autopassj.ls.ws.ProductFeature getProductFeatureDetails ( final LicenseServer argLicenseServer ) {
		return this.getProductFeature(argLicenseServer);
	}

	/**
	 * Returns the initialized request parameters in an object
	 */
	private Request getRequestForWS ( ) {

		AutopassJConfigData m_autopassjConfigData = ConfigurationManager.getConfiguration(this.m_autopassGroup).getAutopassJConfigData();
		HashMap<Properties, Object> propertiesMap = new HashMap<Properties, Object>();
		this.m_productDefinition.getServerLockType();
		Request request = new RequestImpl();
		// The second setVersion call replaces the value set by the first.
		request.setVersion("9.0");
		request.setVersion("AutopassJ Client");
		request.setClientServerTimeDifference(ConfigurationManager.getConfiguration(this.m_autopassGroup).getConfigurationManager().getClientServerTimeDifference());
		ClientRequest clientRequest = new ClientRequestImpl();
		request.setPdfID(this.m_productDefinition.getPdfId());
		request.setPdfCurrentVersion(Float.toString(this.m_productDefinition.getPdfCurrentVersion()));
		request.setProductCode(this.m_productDefinition.getProductCode());
		request.setProductVersion(this.m_productDefinition.getProductCurrentVersionStr());
		request.setLocaleLanguage(m_autopassjConfigData.getUserDefinedLocale().toString());
		// Custom properties are taken from the group's client properties, looked up with a null
		// argument.
		request.setCustomProperties(new Properties[] { ConfigurationManager.getConfiguration(this.m_autopassGroup).getConfigurationManager().getClientProperties(null) });
		request.setClientRequest(clientRequest);
		return request;
	}

	/**
	 * Creates the content for rest call to fetch the ProductFeature details for a particular product and product version
	 **/
	public com.hp.autopassj.ls.ws.ProductFeature getProductFeature ( final LicenseServer argLicenseServer ) {

		String productid = this.m_productDefinition.getProductCode();
		String productVersion = this.m_productDefinition.getProductCurrentVersionStr();
		try {
			// Product code and version are URL-encoded for the query string. If UTF-8 encoding
			// failed, the unencoded values set above would be used.
			productid = URLEncoder.encode(this.m_productDefinition.getProductCode(), "UTF-8");
			productVersion = URLEncoder.encode(this.m_productDefinition.getProductCurrentVersionStr(), "UTF-8");
		}
		catch (UnsupportedEncodingException argException) {
		}
		// The pdf id and version go into the query unencoded; only the product id and version are
		// encoded.
		String url = "?pdfId=" + this.m_productDefinition.getPdfId() + "&pdfVersion=" + this.m_productDefinition.getPdfCurrentVersion() + "&productId=" + productid + "&productVersion="
				+ productVersion;
		Request request = this.getRequestForWS();
		try {
			ClientRequestResponseHandler clientRequestResponseHandler = new ClientRequestResponseHandler(request, this.m_autopassGroup);
			// With no server given, the handler uses the server configured for the group.
			if (argLicenseServer != null)
				clientRequestResponseHandler.setLicenseServer(argLicenseServer);
			com.hp.autopassj.ls.ws.ProductFeature productFeature = new com.hp.autopassj.ls.ws.ProductFeature();
			productFeature = clientRequestResponseHandler.processWSRequest(url, HttpMethod.POST.name(), productFeature);
			return productFeature;
		}
		catch (AutopassJException argException) {
			argException.printStackTrace();
		}
		// Returns null when the request fails; the exception is only printed.
		return null;
	}
}
