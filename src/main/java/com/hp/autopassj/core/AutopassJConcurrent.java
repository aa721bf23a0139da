package com.hp.autopassj.core;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.AddLicenseResult;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.LockUnit;
import com.hp.autopassj.core.license.LockedUnit;
import com.hp.autopassj.core.license.ReleasedUnit;
import com.hp.autopassj.core.license.commuter.CommuterDataSource;
import com.hp.autopassj.core.license.concurrent.CheckOutBean;
import com.hp.autopassj.core.license.concurrent.RemoteCommuterCheckOutBean;
import com.hp.autopassj.core.license.server.FloatingLicense;
import com.hp.autopassj.core.notify.FloatingLicenseStatusListener;
import com.hp.autopassj.core.notify.FloatingLicenseStatusManager;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.ls.ws.ProductFeature;
import com.hp.autopassj.services.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * This class is handler for the concurrent (floating) AutoPass licenses. If
 * any error occurs during the operation, an {@link AutopassJException
 * AutopassJException} is thrown.
 */
public class AutopassJConcurrent extends AutopassJServer {

	/**
	 * Package and class name are resolved once, so the message source and logger are keyed to this
	 * class rather than to the caller.
	 */
	private static final Package PACKAGE = AutopassJConcurrent.class.getPackage();
	private static final String CLASS = AutopassJConcurrent.class.getName();

	private static MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static final Logger LOG = Logger.getLogger(CLASS);

	/**
	 * An instance can only be built when the product definition declares explicit floating
	 * features, or when the group's configuration marks this process as a server instance.
	 */
	public AutopassJConcurrent(AutopassJ argAutopassJ) {
		super(argAutopassJ);
		ProductDefinition productDefinition = ConfigurationManager.getProductDefinitionStore().getProductDefinition(argAutopassJ.getProductDefinitionPath());
		HashSet<Feature> floatingFeatures = ProductDefinitionUtility.getExplicitFloatingFeature(productDefinition);
		// A null set and an empty set are treated alike: both count as "no floating features".
		if (floatingFeatures == null || floatingFeatures.size() == 0) {
			final String autoPassGroup = argAutopassJ.getAutopassGroup();
			// Only the exact value "Y" marks a server instance; a missing key, "y" or any other
			// value counts as a client.
			final boolean isServerInstance = ConfigurationManager.getConfiguration(autoPassGroup).getAutopassJConfigData().getValue("autopassj.server.instance") != null && ConfigurationManager.getConfiguration(autoPassGroup).getAutopassJConfigData().getValue("autopassj.server.instance").equals("Y");
			if (!isServerInstance) {
				ErrorDetails err = new ErrorDetails();
				err.setErrorCode(13003);
				err.setErrorMessage(MESSAGES.getMessage("exception.floating.features.not.present"));
				AutopassJException apj = new AutopassJException(err);
				// The checked AutopassJException is wrapped in a RuntimeException because a
				// constructor here declares no checked exceptions; callers must unwrap the cause
				// to get the error code and message.
				throw new RuntimeException(apj);
			}
		}
		init();
	}

	private void init() {
	}
	
	/**
	 * Checks out floating licenses for the requested features.
	 * 
	 * @exception AutopassJException
	 *                If the check out fails
	 * 
	 * @return list of results which contains the information about checked out
	 *         licenses.
	 */

	public List<Result> checkOut(boolean isExplicit, Lock argLock, List<FeatureDetails> argFeatureDetailsList) throws AutopassJException {
		
		// The null is typed as a LicenseServer, since a boolean cannot be null, so this goes to
		// the overload that takes a server and leaves lockForImlpicit false.
		return checkOut(isExplicit, argLock, argFeatureDetailsList, null);
	}
	public List<Result> checkOut(boolean isExplicit, Lock argLock, List<FeatureDetails> argFeatureDetailsList, boolean lockForImlpicit) throws AutopassJException {
		
		// Passing null as the server lets the license handler pick the server itself, while the
		// caller's lockForImlpicit flag is kept.
		return checkOut(isExplicit, argLock, argFeatureDetailsList, null, lockForImlpicit);
	}
	/**
	 * Checks out floating licenses for the requested features from the given
	 * license server.
	 * 
	 * @exception AutopassJException
	 *                If the check out fails
	 * 
	 * @return list of results which contains the information about checked out
	 *         licenses.
	 */
	
	public List<Result> checkOut(boolean isExplicit, Lock argLock, List<FeatureDetails> argFeatureDetailsList, LicenseServer argLicenseServer) throws AutopassJException {
		return checkOut(isExplicit, argLock, argFeatureDetailsList, argLicenseServer, false);
	}

	/**
	 * All list-based check out overloads end here. The lock detected event is raised before the
	 * handler is asked for licenses, so listeners see the lock even when the check out then fails.
	 */
	public List<Result> checkOut(boolean isExplicit, Lock argLock, List<FeatureDetails> argFeatureDetailsList, LicenseServer argLicenseServer, boolean lockForImlpicit) throws AutopassJException {
		
		m_autopassJ.generateLockDetectedEvent(argLock);
		return m_licenseHandler.checkOut(isExplicit, argLock, argFeatureDetailsList, m_autopassJ.getProductDefinitionPath(), argLicenseServer, lockForImlpicit);
	}
	
	/**
	 * Single-feature form with no explicit server and lockForImlpicit false.
	 */
	public Result checkOut(boolean isExplicit, Lock argLock, FeatureDetails argFeatureDetails) throws AutopassJException {
		
		return checkOut(isExplicit, argLock, argFeatureDetails, null);
	}
	/**
	 * Checks out a floating license for a single feature.
	 * 
	 * @exception AutopassJException
	 *                If the check out fails
	 * 
	 * @return result includes errors if any
	 */

	public Result checkOut(boolean isExplicit, Lock argLock, FeatureDetails argFeatureDetails, LicenseServer argLicenseServer) throws AutopassJException {
		
		// The single feature is wrapped in a one-element list so the list-based path does all the
		// work; the first entry of the returned list is taken as this feature's result.
		List<FeatureDetails> tempList = new ArrayList<FeatureDetails>();
		tempList.add(argFeatureDetails);
		return checkOut( isExplicit, argLock, tempList, argLicenseServer).get(0);
	}

	/**
	 * Checks out commuter licenses for the requested features.
	 * 
	 * @exception AutopassJException
	 *                If the check out fails
	 * 
	 * @return bean which contains the results, description and check out id.
	 */
	public CheckOutBean checkOutCommuter(String argDescription, Lock argLock, List<FeatureDetails> argFeatureDetailsList, boolean isExplicit) throws AutopassJException {
		
		return checkOutCommuter(argDescription, argLock, argFeatureDetailsList, isExplicit, null);
	}
	/**
	 * Checks out a commuter license for a single feature.
	 * 
	 * @exception AutopassJException
	 *                If the check out fails
	 * 
	 * @return bean which contains the results, description and check out id.
	 */
	public CheckOutBean checkOutCommuter(String argDescription, Lock argLock, FeatureDetails argFeatureDetails, boolean isExplicit) throws AutopassJException {
		
		return checkOutCommuter(argDescription, argLock, argFeatureDetails, isExplicit, null);
	}
	
	/**
	 * Checks out commuter licenses for the requested features from the given
	 * license server.
	 * 
	 * @exception AutopassJException
	 *                If the check out fails
	 * 
	 * @return bean which contains the results, description and check out id.
	 */
	public CheckOutBean checkOutCommuter(String argDescription, Lock argLock, List<FeatureDetails> argFeatureDetailsList, boolean isExplicit, 
																															LicenseServer argLicenseServer) throws AutopassJException {
		
		return checkOutCommuter(argDescription, argLock, argFeatureDetailsList, isExplicit, argLicenseServer, false);
	}
	/**
	 * All commuter check out overloads end here. The returned bean bundles the handler's results
	 * with the caller's description and a single check out id.
	 */
	public CheckOutBean checkOutCommuter(String argDescription, Lock argLock, List<FeatureDetails> argFeatureDetailsList, boolean isExplicit, 
			LicenseServer argLicenseServer, boolean lockForImlpicit) throws AutopassJException {

		m_autopassJ.generateLockDetectedEvent(argLock);
		CheckOutBean checkOutBean = new CheckOutBean();
		List<Result> results = m_licenseHandler.checkOutCommuter(argDescription, isExplicit, argLock, argFeatureDetailsList, m_autopassJ.getProductDefinitionPath(), argLicenseServer, lockForImlpicit);
		checkOutBean.setResults(results);
		checkOutBean.setCheckOutDescription(argDescription);
		// the first result carrying a check out id identifies the whole check out
		String checkOutId = null;
		// Results are scanned in order. With an empty list, or when no result has an id, the
		// bean's check out id stays null.
		for (Result result : results) {
			checkOutId = result.getCheckOutId();
			if (checkOutId != null)
				break;
		}
		checkOutBean.setCheckOutId(checkOutId);
		return checkOutBean;
	}
	
	public CheckOutBean checkOutCommuter(String argDescription, Lock argLock, FeatureDetails argFeatureDetails, boolean isExplicit, LicenseServer argLicenseServer) throws AutopassJException {
		
		// The single feature is wrapped in a one-element list; lockForImlpicit defaults to false
		// on this path.
		List<FeatureDetails> featureDetailsList = new ArrayList<FeatureDetails>();
		featureDetailsList.add(argFeatureDetails);
		return checkOutCommuter(argDescription, argLock, featureDetailsList, isExplicit, argLicenseServer);
	}
	
	/**
	 * Rather than checking out directly, this asks the handler for a file to be carried to the
	 * license server. The file name is handed through unchanged.
	 */
	public File checkOutRemoteCommuter(boolean argIsExplict, String argCheckOutDescription, Lock argLock, List<FeatureDetails> argFeatureDetailsList, String argFileName) throws AutopassJException {
		
		m_autopassJ.generateLockDetectedEvent(argLock);
		return m_licenseHandler.getKeyToCheckOutRemoteCommuter(argIsExplict, argCheckOutDescription, argLock, argFeatureDetailsList, m_autopassJ.getProductDefinitionPath(), argFileName);
	}

	/**
	 * This method will install commuter license from input file.
	 * 
	 * @exception AutopassJException
	 *                If the installation fails
	 * 
	 * @return result which contains the information about current result of
	 *         license installation
	 */

	public AddLicenseResult installCommuterLicenseFromFile(String argFilePath, boolean argValidation) throws AutopassJException {
		
		// The true flag tells the handler that the first argument is a file path. The string
		// variant below passes false for the same argument.
		return m_licenseHandler.installCommuterLicense(argFilePath, argValidation, true, m_autopassJ.getProductDefinitionPath());
	}

	/**
	 * This method will install commuter license from input string.
	 * 
	 * @exception AutopassJException
	 *                If the installation fails
	 * 
	 * @return result which contains the information about current result of
	 *         license installation
	 */

	public AddLicenseResult installCommuterLicense(String argCommuterLicenseString, boolean argValidation) throws AutopassJException {
		
		// The false flag tells the handler that the argument is the license content itself, not a
		// path.
		return m_licenseHandler.installCommuterLicense(argCommuterLicenseString, argValidation, false, m_autopassJ.getProductDefinitionPath());
	}

	/**
	 * Checks in the licenses of the given features.
	 * 
	 * @throws AutopassJException
	 *             If the check in fails
	 * 
	 * @return list of results of the check in
	 */

	public List<Result> checkIn(boolean isExplicit, boolean isForceCheckIn, Lock argLock, List<Feature> argFeatureList) throws AutopassJException {
		
		// A public feature check in is always a simple check in (first flag true), and the caller
		// controls forcing.
		return checkIn(true, isExplicit, isForceCheckIn, argLock, argFeatureList);
	}

	/**
	 * Checks in the commuter licenses of the given features.
	 * 
	 * @exception AutopassJException
	 *                If the check in fails
	 * 
	 * @return list of results of the check in
	 */

	public List<Result> checkInCommuter(boolean isExplicit, Lock argLock, List<Feature> argFeatureList) throws AutopassJException {
		
		// A commuter check in by feature uses the non-simple path and is always forced; the caller
		// cannot turn forcing off here.
		return checkIn(false, isExplicit, true, argLock, argFeatureList);
	}

	/**
	 * Checks in the commuter licenses checked out with the given description.
	 * 
	 * @exception AutopassJException
	 *                If the check in fails
	 * 
	 * @return list of results of the check in
	 */

	public List<Result> checkInCommuterOnDescription(Lock argLock, String argDescription) throws AutopassJException {
		
		m_autopassJ.generateLockDetectedEvent(argLock);
		// The true flag makes the handler match on the check out description; the unique id
		// variant passes false.
		return m_licenseHandler.commuterCheckIn(argLock, m_autopassJ.getProductDefinitionPath(), true, argDescription);
	}

	/**
	 * Checks in the commuter licenses checked out with the given unique id.
	 * 
	 * @exception AutopassJException
	 *                If the check in fails
	 * 
	 * @return list of results of the check in
	 */

	public List<Result> checkInCommuterOnUniqueId(Lock argLock, String argUniqueId) throws AutopassJException {
		
		m_autopassJ.generateLockDetectedEvent(argLock);
		// The false flag makes the handler match the string as a unique id rather than as a
		// description.
		return m_licenseHandler.commuterCheckIn(argLock, m_autopassJ.getProductDefinitionPath(), false, argUniqueId);
	}

	/**
	 * Checks in the license of the given feature id and version.
	 * 
	 * @exception AutopassJException
	 *                If the check in fails
	 * 
	 * @return list of results of the check in
	 */

	public List<Result> checkIn(boolean isExplicit, boolean isForceCheckIn, Lock argLock, int argFeatureID, String argFeatureVersion) throws AutopassJException {
		
		// A feature id and version are turned into a one-element feature list and checked in as a
		// simple check in.
		return checkIn(true, isExplicit, isForceCheckIn, argLock, getFeatureList(argFeatureID, argFeatureVersion));
	}

	/**
	 * Builds a single-element feature list so the id/version overloads can reuse the list-based
	 * methods.
	 */
	private List<Feature> getFeatureList(int argFeatureID, String argFeatureVersion) {
		
		List<Feature> featureList = new ArrayList<Feature>();
		Feature feature = new Feature(argFeatureID, argFeatureVersion);
		featureList.add(feature);
		return featureList;
	}
	
	/**
	 * Builds a single-element list so single-license overloads can reuse the list-based methods.
	 */
	private List<FloatingLicense> getFloatingLicenseList(FloatingLicense argFloatingLicense) {
		
		List<FloatingLicense> floatingLicenseList = new ArrayList<FloatingLicense>();
		floatingLicenseList.add(argFloatingLicense);
		return floatingLicenseList;
	}

	/**
	 * Checks in the given floating license.
	 * 
	 * @exception AutopassJException
	 *                If the check in fails
	 * 
	 * @return list of results of the check in
	 */

	public List<Result> checkIn(Lock argLock, FloatingLicense argFloatingLicense) throws AutopassJException {
		
		return checkIn(argLock, getFloatingLicenseList(argFloatingLicense) );
	}
	
	/**
	 * Checks in the given floating licenses.
	 * 
	 * @exception AutopassJException
	 *                If the check in fails
	 * 
	 * @return list of results of the check in
	 */

	public List<Result> checkIn(Lock argLock, List<FloatingLicense> argFloatingLicenseList) throws AutopassJException {
		
		m_autopassJ.generateLockDetectedEvent(argLock);
		return m_licenseHandler.checkIn(argLock, argFloatingLicenseList, m_autopassJ.getProductDefinitionPath());
	}
	
	/**
	 * Checks in the given commuter floating licenses.
	 * 
	 * @exception AutopassJException
	 *                If the check in fails
	 * 
	 * @return list of results of the check in
	 */

	public List<Result> checkInCommuter(Lock argLock, List<FloatingLicense> argFloatingLicenseList) throws AutopassJException {
		
		// Commuter floating licenses take exactly the same path as ordinary floating licenses; no
		// commuter-specific flag is passed.
		return checkIn(argLock, argFloatingLicenseList);
	}

	/**
	 * Checks in the licenses of the given features.
	 * 
	 * @exception AutopassJException
	 *                If the check in fails
	 * 
	 * @return list of results of the check in
	 */

	private List<Result> checkIn(boolean isSimpleCheckIn, boolean isExplicit, boolean isForceCheckIn, Lock argLock, List<Feature> argFeatureList) throws AutopassJException {
		
		// The lock event is raised before the handler runs, as on every lock-taking path here.
		m_autopassJ.generateLockDetectedEvent(argLock);
		return m_licenseHandler.checkIn(isSimpleCheckIn, isExplicit, argLock, argFeatureList, isForceCheckIn, m_autopassJ.getProductDefinitionPath());
	}

	/**
	 * @exception AutopassJException
	 *                If the remote check in fails
	 * 
	 * @return file produced by the remote check in
	 */

	public File remoteCheckInOnDescription(Lock argLock, String argDescription, String argFileName) throws AutopassJException, CryptoException {
		
		m_autopassJ.generateLockDetectedEvent(argLock);
		// The true flag selects matching by description; the file name is handed through
		// unchanged.
		return m_licenseHandler.remoteCheckin(argLock, m_autopassJ.getProductDefinitionPath(), true, argDescription, argFileName);
	}

	/**
	 * @exception AutopassJException
	 *                If the remote check in fails
	 * 
	 * @return file produced by the remote check in
	 */

	public File remoteCheckInOnUniqueId(Lock argLock, String argUniqueId, String argFileName) throws AutopassJException, CryptoException {
		
		m_autopassJ.generateLockDetectedEvent(argLock);
		// The false flag selects matching by unique id.
		return m_licenseHandler.remoteCheckin(argLock, m_autopassJ.getProductDefinitionPath(), false, argUniqueId, argFileName);
	}

	/**
	 * Reports all concurrent licenses.
	 * 
	 * @return licenseList
	 * 
	 * @throws AutopassJException
	 *             If the report fails
	 */
	public List<License> reportAllConcurrentLicense(Lock argLock, boolean argIncludeExpiredPasswords, int argFetaureID, String argFeatureVersion) throws AutopassJException {
		
		m_autopassJ.generateLockDetectedEvent(argLock);
		// The leading code passed to reportLicense is the only thing that separates the all,
		// commuter and live reports; the other arguments are the same.
		return m_licenseHandler.reportLicense(4, m_autopassJ.getProductDefinitionPath(), argLock, argIncludeExpiredPasswords, argFetaureID, argFeatureVersion);
	}

	/**
	 * Reports commuter concurrent licenses.
	 * 
	 * @return licenseList
	 * 
	 * @throws AutopassJException
	 *             If the report fails
	 */
	public List<License> reportCommuterConcurrentLicense(Lock argLock, boolean argIncludeExpiredPasswords, int argFetaureID, String argFeatureVersion) throws AutopassJException {
		
		m_autopassJ.generateLockDetectedEvent(argLock);
		return m_licenseHandler.reportLicense(3, m_autopassJ.getProductDefinitionPath(), argLock, argIncludeExpiredPasswords, argFetaureID, argFeatureVersion);
	}

	/**
	 * Reports live concurrent licenses.
	 * 
	 * @return licenseList
	 * 
	 * @throws AutopassJException
	 *             If the report fails
	 */
	public List<License> reportLiveConcurrentLicense(Lock argLock, boolean argIncludeExpiredPasswords, int argFetaureID, String argFeatureVersion) throws AutopassJException {
		
		m_autopassJ.generateLockDetectedEvent(argLock);
		return m_licenseHandler.reportLicense(2, m_autopassJ.getProductDefinitionPath(), argLock, argIncludeExpiredPasswords, argFetaureID, argFeatureVersion);
	}

	/**
	 * Reports all concurrent license sets.
	 * 
	 * @return licenseList
	 * 
	 * @throws AutopassJException
	 *             If the report fails
	 */
	public List<License> reportAllConcurrentLicenseSet(Lock argLock, boolean argIncludeExpiredPasswords) throws AutopassJException {
		
		m_autopassJ.generateLockDetectedEvent(argLock);
		// The set reports use the same leading codes as the matching per-feature reports above.
		return m_licenseHandler.reportLicenseSet(4, m_autopassJ.getProductDefinitionPath(), argLock, argIncludeExpiredPasswords);
	}

	/**
	 * Reports commuter concurrent license sets.
	 * 
	 * @return licenseList
	 * 
	 * @throws AutopassJException
	 *             If the report fails
	 */
	public List<License> reportCommuterConcurrentLicenseSet(Lock argLock, boolean argIncludeExpiredPasswords) throws AutopassJException {
		
		m_autopassJ.generateLockDetectedEvent(argLock);
		return m_licenseHandler.reportLicenseSet(3, m_autopassJ.getProductDefinitionPath(), argLock, argIncludeExpiredPasswords);
	}

	/**
	 * Reports live concurrent license sets.
	 * 
	 * @return licenseList
	 * 
	 * @throws AutopassJException
	 *             If the report fails
	 */
	public List<License> reportLiveConcurrentLicenseSet(Lock argLock, boolean argIncludeExpiredPasswords) throws AutopassJException {
		
		m_autopassJ.generateLockDetectedEvent(argLock);
		return m_licenseHandler.reportLicenseSet(2, m_autopassJ.getProductDefinitionPath(), argLock, argIncludeExpiredPasswords);
	}

	/**
	 * All public feature-list renewals reach the handler through here after the lock event.
	 */
	private List<Result> renew(boolean isSimpleCheckIn, boolean isExplicit, Lock argLock, List<Feature> argFeatureList) throws AutopassJException {
		
		m_autopassJ.generateLockDetectedEvent(argLock);
		return m_licenseHandler.renew(isSimpleCheckIn, isExplicit, argLock, argFeatureList, m_autopassJ.getProductDefinitionPath());
	}
	
	private List<Result> renewFloatingLicense(boolean isSimpleCheckIn, Lock argLock, List<FloatingLicense> argFloatingLicenseList ) throws AutopassJException {
		
		m_autopassJ.generateLockDetectedEvent(argLock);
		return m_licenseHandler.renew(isSimpleCheckIn, argLock, argFloatingLicenseList, m_autopassJ.getProductDefinitionPath());
	}
	

	/**
	 * Renews the licenses of the given features.
	 */

	public List<Result> renew(boolean isExplicit, Lock argLock, List<Feature> argFeatureList) throws AutopassJException {
		
		// A public feature renewal is always a simple renewal.
		return renew(true, isExplicit, argLock, argFeatureList);
	}

	public List<Result> renew(boolean isExplicit, Lock argLock, int argFeatureID, String argFeatureVersion) throws AutopassJException {
		
		return renew(true, isExplicit, argLock, getFeatureList(argFeatureID, argFeatureVersion));
	}
	
	public List<Result> renew(Lock argLock,  FloatingLicense argFloatingLicense) throws AutopassJException {
		
		return renew(argLock,  getFloatingLicenseList(argFloatingLicense));
	}
	
	public List<Result> renew(Lock argLock,  List<FloatingLicense> argFloatingLicenseList) throws AutopassJException {
		
		// A public floating license renewal is always a simple renewal.
		return renewFloatingLicense(true, argLock,  argFloatingLicenseList);
	}
	

	public List<Result> renewCommuter(boolean isExplicit, Lock argLock, List<FeatureDetails> argFeatureDetailsList) throws AutopassJException {
		
		m_autopassJ.generateLockDetectedEvent(argLock);
		// A commuter renewal by feature details passes false where the simple renewals pass true;
		// note that the product definition path comes first in this overload.
		return m_licenseHandler.renew(m_autopassJ.getProductDefinitionPath(), false, isExplicit, argLock, argFeatureDetailsList);
	}

	public List<Result> renewCommuter(boolean isExplicit, Lock argLock, FeatureDetails argFeatureDetails) throws AutopassJException {
		
		List<FeatureDetails> featureDetailsList = new ArrayList<FeatureDetails>();
		featureDetailsList.add(argFeatureDetails);
		return renewCommuter(isExplicit, argLock, featureDetailsList);
	}

	/**
	 * The number of commuter days is attached to the license through a one-element LicenseDetails
	 * list.
	 */
	public List<Result> renewCommuter(Lock argLock,  FloatingLicense argFloatingLicense, int argCommuterNoOfDays) throws AutopassJException {
		
		return renewCommuter(argLock, getLicenseDetailsList(argFloatingLicense, argCommuterNoOfDays));
	}
	
	public List<Result> renewCommuter(Lock argLock, List<LicenseDetails> argLicenseDetailsList ) throws AutopassJException {
		
		return renewFloatingLicense(argLock, argLicenseDetailsList);
	}

	private List<Result>  renewFloatingLicense(Lock argLock, List<LicenseDetails> argLicenseDetailsList ) throws AutopassJException {
		
		m_autopassJ.generateLockDetectedEvent(argLock);
		return m_licenseHandler.renew(argLock, argLicenseDetailsList, m_autopassJ.getProductDefinitionPath());
	}

	/**
	 * Pairs one floating license with its commuter day count so the list-based commuter renewal
	 * can be reused.
	 */
	private List<LicenseDetails> getLicenseDetailsList(FloatingLicense argFloatingLicense, int argCommuterNoOfDays) {
		
		List<LicenseDetails> licenseDetailsList = new ArrayList<LicenseDetails>();
		LicenseDetails licenseDetails = new LicenseDetails();
		licenseDetails.setFloatingLicense( argFloatingLicense );
		licenseDetails.setCommuterNoOfDays( argCommuterNoOfDays);
		licenseDetailsList.add(licenseDetails );
		
		return licenseDetailsList;
	}
	
	public List<License> reportCommuterLicensesPerDescription(boolean argIncludeExpiredlicence, Lock argLock, String argDescription) throws AutopassJException {
		
		m_autopassJ.generateLockDetectedEvent(argLock);
		// The trailing true selects lookup by description; the unique id variant passes false.
		return m_licenseHandler.reportCommuterLicense(m_autopassJ.getProductDefinitionPath(), argIncludeExpiredlicence, argLock, argDescription, true);
	}

	public List<License> reportCommuterLicensesPerUniqueId(boolean argIncludeExpiredlicence, Lock argLock, String argUniqueId) throws AutopassJException {
		
		m_autopassJ.generateLockDetectedEvent(argLock);
		return m_licenseHandler.reportCommuterLicense(m_autopassJ.getProductDefinitionPath(), argIncludeExpiredlicence, argLock, argUniqueId, false);
	}
	
	public RemoteCommuterCheckOutBean remoteCommuterCheckOutForOtherClient(String argFileName, String argOutputFile ) throws AutopassJException {
		
		// With a null server, the handler chooses the server itself.
		return remoteCommuterCheckOutForOtherClient(argFileName, argOutputFile, null);
	}
	
	public RemoteCommuterCheckOutBean remoteCommuterCheckOutForOtherClient(String argFileName, String argOutputFile, LicenseServer argLicenseServer ) throws AutopassJException {
		
		// Serves a request file produced by another client. No lock event is raised, because no
		// Lock is involved.
		return m_licenseHandler.remoteCommuterCheckOutForOtherClient(m_autopassJ.getProductDefinitionPath(), argFileName, argOutputFile, argLicenseServer);
	}
	

	public List<Result> reIssueLicenses(Lock argLock, LicenseServer argLicenseServer) throws AutopassJException {
		
		m_autopassJ.generateLockDetectedEvent(argLock);
		return m_licenseHandler.reIssueLicenses(m_autopassJ.getProductDefinitionPath(), argLock, argLicenseServer);
	}
	
	/**
	 * Only the first server returned by getLicenseServers is used. A null or empty list ends in an
	 * exception instead of a result.
	 */
	public List<Result> reIssueLicenses(Lock argLock) throws AutopassJException {
		
		m_autopassJ.generateLockDetectedEvent(argLock);
		List<LicenseServer> licenseServers = getLicenseServers();
		if (licenseServers != null && !licenseServers.isEmpty() )
			return m_licenseHandler.reIssueLicenses(m_autopassJ.getProductDefinitionPath(), argLock, licenseServers.get(0));
		throw new AutopassJException(MESSAGES.getMessage("info.autodiscover.client.LS.notconfigured"));
	}
	
	/**
	 * No lock event is raised. The handler decides which of the given servers to return.
	 */
	public List<LicenseServer> validateLicenseServers(List<LicenseServer> argLicenseServerList ){
		
		return m_licenseHandler.validateLicenseServers(m_autopassJ.getProductDefinitionPath(), argLicenseServerList);
	}
	
	public List<Result> remoteCommuterCheckInForOtherClient(String argFileName ) throws AutopassJException {
		
		return m_licenseHandler.remoteCommuterCheckInForOtherClient(m_autopassJ.getProductDefinitionPath(), argFileName);
	}
	
	/**
	 * The method name keeps its spelling as it stands, while the handler method is
	 * isFeatureSupported.
	 */
	public boolean isFeaturedSupported(boolean argIsExplicit, int argFeatureId, String argFeatureVersion, LicenseServer argLicenseServer) throws AutopassJException {
		
		return m_licenseHandler.isFeatureSupported(argIsExplicit, argFeatureId, argFeatureVersion, argLicenseServer, m_autopassJ.getProductDefinitionPath());
	}
	
	/**
	 * Asks the group's commuter data source for all details with the description flag set and no
	 * filter. The returned list replaces the empty one built above.
	 */
	public List<String> getAllCheckedOutDescriptions() throws AutopassJException {
		
		List<String> descriptionList = new ArrayList<String>();
		CommuterDataSource commuterDataSource = ConfigurationManager.getConfiguration(m_autopassJ.getAutopassGroup()).getAutopassJConfigData().getCommuterDataSourceImpl();
		descriptionList = commuterDataSource.getAllCheckedOutDetails(true, null);
		return descriptionList;
	}
	
	/**
	 * Same data source as above, but with the flag off and filtered by the given description.
	 */
	public List<String> getAllCheckedOutDetails(String argDescription) throws AutopassJException {
		
		List<String> descriptionList = new ArrayList<String>();
		CommuterDataSource commuterDataSource = ConfigurationManager.getConfiguration(m_autopassJ.getAutopassGroup()).getAutopassJConfigData().getCommuterDataSourceImpl();
		descriptionList = commuterDataSource.getAllCheckedOutDetails( false, argDescription);
		return descriptionList;
	}
	
	/**
	 * The lock is read from the unit, so argLockUnit must not be null; the event is raised before
	 * any capacity is acquired.
	 */
	public LockedUnit acquireCapacity(LockUnit argLockUnit) throws AutopassJException {

		m_autopassJ.generateLockDetectedEvent(argLockUnit.getLock());

		return m_licenseHandler.acquireCapacity(m_autopassJ.getProductDefinitionPath(), argLockUnit);
	}

	public List<ReleasedUnit> releaseCapacity(Lock argLock, List<FeatureDetails> argFeatureDetailsList) throws AutopassJException {

		m_autopassJ.generateLockDetectedEvent(argLock);

		return m_licenseHandler.releaseCapacity(m_autopassJ.getProductDefinitionPath(), argFeatureDetailsList, argLock);
	}
	
	/**
	 * Registration goes to the static FloatingLicenseStatusManager, so a listener is not tied to
	 * this instance.
	 */
	public void registerFloatingLicenseListener( FloatingLicenseStatusListener argLicenseNotify) {
		
		FloatingLicenseStatusManager.registerFloatingLicenseListener( argLicenseNotify);
	}
	
	public void unregisterFloatingLicenseListener(FloatingLicenseStatusListener argLicenseNotify) {
		
		FloatingLicenseStatusManager.unregisterFloatingLicenseListener( argLicenseNotify);
	}
	
	/**
	 * This removes every listener held by the static manager, including those registered through
	 * other instances.
	 */
	public void unregisterAllFloatingLicenseListener() {
		
		FloatingLicenseStatusManager.unregisterAllFloatingLicenseListener();
	}
	
	public List<Result> releaseAll() throws AutopassJException {
		
		// This runs without a lock and without a lock event; only the product definition path
		// scopes the release.
		return m_licenseHandler.releaseAll(m_autopassJ.getProductDefinitionPath());
		
	}
	
	/**
	 * The client id is stored in the group's configuration, so every instance sharing the autopass
	 * group sees the change.
	 */
	public void setClientId(String argClientId) {
		
		ConfigurationManager.getConfiguration(m_autopassJ.getAutopassGroup()).getConfigurationManager().setClientId(argClientId);
	}
	
	public String getClientId() {
		
		return ConfigurationManager.getConfiguration(m_autopassJ.getAutopassGroup()).getConfigurationManager().getClientId();
	}
	
	public ProductFeature getProductFeatureDetails() {
		
		// With a null server, the handler chooses where to read the feature details from.
		return getProductFeatureDetails(null);
	}
	
	public ProductFeature getProductFeatureDetails(LicenseServer argLicenseServer ) {
		
		return m_licenseHandler.getProductFeatureDetails(m_autopassJ.getProductDefinitionPath(), argLicenseServer);
	}
}
