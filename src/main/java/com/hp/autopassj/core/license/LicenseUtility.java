package com.hp.autopassj.core.license;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.SignatureCalculator;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.config.ConfigurationBean;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.host.Host;
import com.hp.autopassj.core.license.subscription.LicenseBean;
import com.hp.autopassj.core.license.subscription.SubscriptionParameter;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.exception.core.IPAddressException;
import com.hp.autopassj.exception.license.LicenseNotFoundException;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.exception.license.LicenseValidationException;
import com.hp.autopassj.services.logger.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * License checks and lookups: dates, node locks, duplicates, and the licenses of a product by kind.
 * Dates of a license are seconds since the epoch; an expiry of 900703 never passes.
 */
public final class LicenseUtility {

	private static final String CLASS = LicenseUtility.class.getName();
	private static final Logger LOG = Logger.getLogger(CLASS);
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(LicenseUtility.class.getPackage());

	/** Password type of a live floating license. */
	private static final int FLOATING = 101;

	/** The last failure to read licenses, until reported by {@link #logLicenseException(String)}. */
	private static volatile LicenseStoreException s_licenseException;

	private LicenseUtility() {
	}

	// ---------------------------------------------------------------- validation

	/**
	 * {@link #validate(ProductDefinition, License, Lock, Date, String)} at the current time.
	 */
	public static boolean validate(ProductDefinition argProductDefinition, License argLicense, Lock argLock, String argGroup)
			throws LicenseValidationException {
		// The current time is taken once, so every date check in this call compares against the
		// same instant.
		return validate(argProductDefinition, argLicense, argLock, new Date(), argGroup);
	}

	/**
	 * A license is valid on a date when its feature is in the product definition, it has started,
	 * it has not expired and it is valid on this node.
	 * @return whether the license is valid
	 * @throws LicenseValidationException if a needed lock value is missing
	 */
	public static boolean validate(ProductDefinition argProductDefinition, License argLicense, Lock argLock, Date argDate,
			String argGroup) throws LicenseValidationException {
		// A null product definition skips the feature check, and later the node check falls back
		// to the license's own lock types.
		if (argLicense == null || (argProductDefinition != null
				&& !ProductDefinitionUtility.isLicenseBelongs(argProductDefinition, argLicense.getFeatureID(), argLicense.getFeatureVersion()))) {
			return false;
		}
		// An instant-on license must also pass its instant-on start date. Any other license is
		// checked only against its start date.
		boolean started = argLicense.isIOLicense() ? validateStartDateForIO(argLicense, argDate, argGroup)
				: validateStartDate(argLicense, argDate);
		// The node check runs last because of short-circuiting, so host name or IP lookups happen
		// only for licenses whose dates pass.
		return started && validateExpDate(argLicense, argDate) && validateNode(argProductDefinition, argLock, argLicense, argGroup);
	}

	/**
	 * @return whether the license has started now
	 */
	public static boolean validateStartDate(License argLicense) {
		return validateStartDate(argLicense, new Date());
	}

	/**
	 * @return whether the license's start date is not after the given date
	 */
	public static boolean validateStartDate(License argLicense, Date argDate) {
		// Dates are seconds and Date is milliseconds. The 1000L keeps the product in long
		// arithmetic, so 1 700 000 000 s becomes 1 700 000 000 000 ms without int overflow.
		return argLicense.getExtStartDate() * 1000L <= argDate.getTime();
	}

	/**
	 * An instant-on license has started when its start date and its instant-on start date (if set)
	 * are not after the given date.
	 */
	public static boolean validateStartDateForIO(License argLicense, Date argDate, String argGroup) {
		return validateStartDate(argLicense, argDate)
				&& (argLicense.getIOStartDate() <= 0 || argLicense.getIOStartDate() * 1000L <= argDate.getTime());
	}

	/**
	 * @return whether the license has not expired now
	 */
	public static boolean validateExpDate(License argLicense) {
		return validateExpDate(argLicense, new Date());
	}

	private static boolean validateExpDate(License argLicense, Date argDate) {
		// PERMANENT is tested first so it is never compared as a date. The bound is inclusive: an
		// expiry equal to the given millisecond is still valid.
		return argLicense.getExtExpiryDate() == License.PERMANENT || argLicense.getExtExpiryDate() * 1000L >= argDate.getTime();
	}

	/**
	 * Checks the license's node locks against this node. The product definition's node types (or,
	 * without them, the license's lock types) are checked in order and combined by the node type
	 * validations between them: "AND" needs both, anything else either. A node type matches when the
	 * license is locked to it with a wildcard ("any", "*.*.*.*"), when the lock gives such a wildcard
	 * (as the managers do to accept any node) or when it is locked to a value of this node. The
	 * node's values are the lock's values for the type (else its default value); without them the IP
	 * addresses and host name of this machine are used. A license with no lock types is valid on any
	 * node.
	 * @return whether the license is valid on this node
	 * @throws LicenseValidationException if a device ID lock has no device ID to compare with
	 */
	public static boolean validateNode(ProductDefinition argProductDefinition, Lock argLock, License argLicense, String argGroup)
			throws LicenseValidationException {
		List<Integer> lockedTypes = argLicense.getLockedTypeList();
		// With no lock types the license is valid everywhere, even when the product definition
		// lists node types.
		if (lockedTypes == null || lockedTypes.isEmpty()) {
			return true;
		}
		List<Integer> nodeTypes = new ArrayList<Integer>();
		List<String> operators = new ArrayList<String>();
		if (argProductDefinition != null && argProductDefinition.getNodeType() != null && !argProductDefinition.getNodeType().isEmpty()) {
			for (String nodeType : argProductDefinition.getNodeType()) {
				// A node type that is not a number throws NumberFormatException, which is not
				// caught in this method.
				nodeTypes.add(Integer.valueOf(nodeType.trim()));
			}
			if (argProductDefinition.getNodeTypeValidation() != null) {
				operators.addAll(argProductDefinition.getNodeTypeValidation());
			}
		}
		else {
			// Without definition node types the operator list stays empty, so the license's lock
			// types are combined by OR: a match on any of them is enough.
			nodeTypes.addAll(lockedTypes);
		}
		boolean valid = false;
		for (int i = 0; i < nodeTypes.size(); i++) {
			// A node type the license is not locked to counts as no match, which fails an AND.
			boolean match = lockedTypes.contains(nodeTypes.get(i))
					&& matchesNode(argProductDefinition, argLock, argLicense, nodeTypes.get(i), argGroup);
			// operators.get(i - 1) joins type i - 1 and type i, and a missing operator means OR.
			// The types are folded left to right without precedence, so types [a, b, c] with
			// ["AND", "OR"] give (a && b) || c.
			valid = i == 0 ? match : (i - 1 < operators.size() && "AND".equalsIgnoreCase(operators.get(i - 1).trim()) ? valid && match : valid || match);
		}
		return valid;
	}

	private static boolean matchesNode(ProductDefinition argProductDefinition, Lock argLock, License argLicense, int argType,
			String argGroup) throws LicenseValidationException {
		List<String> licenseValues = new ArrayList<String>();
		// An unknown lock type never matches. A MAC lock has only the single value and no list.
		switch (argType) {
		case Lock.IP_ADDRESS:
			addValues(licenseValues, argLicense.getIPAddress(), argLicense.getIpAddresses());
			break;
		case Lock.HOST_ID:
			addValues(licenseValues, argLicense.getHostID(), argLicense.getHostIDs());
			break;
		case Lock.DEVICE_ID:
			addValues(licenseValues, argLicense.getDeviceID(), argLicense.getDeviceIDs());
			break;
		case Lock.MAC_ADDRESS:
			addValues(licenseValues, argLicense.getMACAdd(), null);
			break;
		case Lock.CLOUD_ID:
			addValues(licenseValues, argLicense.getCloudID(), argLicense.getCloudIDs());
			break;
		default:
			return false;
		}
		// A wildcard in the license accepts any node before any node value is looked up, so no
		// local lookup or exception happens for it.
		for (String value : licenseValues) {
			if (Lock.WILD_CARD_IP_ADDRESS.equals(value) || "any".equalsIgnoreCase(value)) {
				return true;
			}
		}
		List<String> nodeValues = new ArrayList<String>();
		// The lock's default value is used only when the lock gives nothing for this type.
		if (argLock != null) {
			addValues(nodeValues, null, argLock.getValue(argType));
			if (nodeValues.isEmpty()) {
				addValues(nodeValues, null, argLock.getValue(Lock.DEFAULT_KEY));
			}
		}
		try {
			// Without lock values, the local machine is used. IP goes through Host, host ID uses
			// the local host name, device ID fails, and MAC or cloud ID leave the list empty and
			// never match.
			if (nodeValues.isEmpty()) {
				if (argType == Lock.IP_ADDRESS) {
					Host host = argProductDefinition == null ? new Host() : new Host(argProductDefinition, argGroup);
					host.initialiseLocalHostIPaddresses();
					return host.isValidIP(licenseValues);
				}
				if (argType == Lock.HOST_ID) {
					nodeValues.add(InetAddress.getLocalHost().getHostName());
				}
				else if (argType == Lock.DEVICE_ID) {
					throw new LicenseValidationException(7041, MESSAGES.getMessage("exception.license.deviceID.lock.value.not.passed"));
				}
			}
			for (String licenseValue : licenseValues) {
				for (String nodeValue : nodeValues) {
					// A wildcard from the lock accepts any license value. IP values are compared
					// through Host. Other values are compared ignoring case.
					if (Lock.WILD_CARD_IP_ADDRESS.equals(nodeValue) || "any".equalsIgnoreCase(nodeValue)
							|| (argType == Lock.IP_ADDRESS ? new Host().isValidIP(licenseValue, nodeValue) : licenseValue.equalsIgnoreCase(nodeValue))) {
						return true;
					}
				}
			}
		}
		catch (IPAddressException | UnknownHostException | RuntimeException argException) {
			// Lookup failures and runtime errors are only logged at debug level and count as no
			// match, so such a node fails validation instead of throwing.
			LOG.debug("validateNode", argException.toString());
		}
		return false;
	}

	private static void addValues(List<String> argTarget, String argValue, List<String> argValues) {
		// Values are trimmed and blanks are dropped. Only list values are checked against entries
		// already present.
		if (argValue != null && argValue.trim().length() > 0) {
			argTarget.add(argValue.trim());
		}
		if (argValues != null) {
			for (String value : argValues) {
				if (value != null && value.trim().length() > 0 && !argTarget.contains(value.trim())) {
					argTarget.add(value.trim());
				}
			}
		}
	}

	/**
	 * Moves the expiry date of a license that expires to midnight (00:00 local time) of its day.
	 */
	public static void setExpiryDateToMidnight(License argLicense) {
		long expiry = argLicense.getExtExpiryDate();
		// Permanent and non-positive expiries are left as they are. The day is taken in the
		// default time zone.
		if (expiry != License.PERMANENT && expiry > 0) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(expiry * 1000L);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			// Because validateExpDate compares with >=, an expiry of 15:30 becomes 00:00 that same
			// day, and the license stops being valid at the start of that day.
			argLicense.setExtExpiryDate(calendar.getTimeInMillis() / 1000L);
		}
	}

	// ---------------------------------------------------------------- license strings

	/**
	 * Special characters are control characters other than tab and line breaks, and characters
	 * outside ASCII.
	 * @return whether the string contains one
	 */
	public static boolean doesLicenseContainsSpecialChar(String argLicense) {
		// A null string has no special characters.
		return argLicense != null && !argLicense.equals(removeSpecialChars(argLicense));
	}

	private static String removeSpecialChars(String argLicense) {
		// Keeps tab, CR, LF and printable ASCII 0x20 to 0x7E. DEL, other control characters and
		// all non-ASCII characters are removed.
		return argLicense.replaceAll("[^\\t\\r\\n\\x20-\\x7E]", "");
	}

	/**
	 * @return the string without special characters and, for a plain key line, without the
	 *         annotation (the text from the first double quote on)
	 */
	public static String getStringWithSpecialCharRemovedAndAnnotationRemoved(String argLicense) {
		if (argLicense == null) {
			return null;
		}
		String text = removeSpecialChars(argLicense).trim();
		int quote = text.indexOf('"');
		// XML (text starting with '<') keeps its quotes. For other text, ABC "note" becomes ABC.
		return text.startsWith("<") || quote < 0 ? text : text.substring(0, quote).trim();
	}

	/**
	 * Splits a text of licenses into license strings: an XML license is one string, otherwise each
	 * line that is not blank and does not start with '#' is one.
	 */
	public static List<String> getConsumableLicenseList(String argLicenses) {
		List<String> licenses = new ArrayList<String>();
		String text = argLicenses == null ? "" : argLicenses.trim();
		// Null or blank input gives an empty list. Text starting with '<' is taken whole, even if
		// it has several lines.
		if (text.startsWith("<")) {
			licenses.add(text);
			return licenses;
		}
		// Splits on LF or CRLF. A lone CR does not end a line.
		for (String line : text.split("\r?\n")) {
			if (line.trim().length() > 0 && !line.trim().startsWith("#")) {
				licenses.add(line.trim());
			}
		}
		return licenses;
	}

	/**
	 * Two licenses are duplicates when their signatures are equal or, without signatures, their
	 * license strings are equal apart from special characters and annotation.
	 */
	public static boolean isDuplicateLicense(License argFirst, License argSecond) {
		// Two nulls count as duplicates.
		if (argFirst == argSecond) {
			return true;
		}
		if (argFirst == null || argSecond == null) {
			return false;
		}
		// When both licenses have a signature it alone decides. When only one has one, the license
		// strings are compared instead.
		if (argFirst.getSignature() != null && argSecond.getSignature() != null) {
			return argFirst.getSignature().equals(argSecond.getSignature());
		}
		return argFirst.getRawLicense() != null && argSecond.getRawLicense() != null
				&& getStringWithSpecialCharRemovedAndAnnotationRemoved(argFirst.getRawLicense())
						.equals(getStringWithSpecialCharRemovedAndAnnotationRemoved(argSecond.getRawLicense()));
	}

	/**
	 * @return whether the list holds a duplicate of the license
	 */
	public static boolean doesLicenseListContainsLicense(List<License> argLicenses, License argLicense) {
		return !getAllMatchingLicenseFromList(argLicenses, argLicense).isEmpty();
	}

	/**
	 * @return whether the list holds a duplicate of the license
	 */
	public static boolean doesListContainsLicense(List<License> argLicenses, License argLicense) {
		return doesLicenseListContainsLicense(argLicenses, argLicense);
	}

	/**
	 * @return the duplicates of the license in the list
	 */
	public static List<License> getAllMatchingLicenseFromList(List<License> argLicenses, License argLicense) {
		List<License> matches = new ArrayList<License>();
		if (argLicenses != null) {
			for (License license : argLicenses) {
				if (isDuplicateLicense(license, argLicense)) {
					matches.add(license);
				}
			}
		}
		return matches;
	}

	/**
	 * @param argStrings black-listed license strings or license IDs
	 * @return whether the license's string or ID is among them
	 */
	public static boolean doesStringListContainsLicense(List<String> argStrings, License argLicense, String argGroup) {
		if (argStrings != null && argLicense != null) {
			for (String string : argStrings) {
				if (string != null && (string.trim().equals(argLicense.getLicenseID())
						|| (argLicense.getRawLicense() != null && string.trim().equals(argLicense.getRawLicense().trim())))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @param argWanted the licenses asked for, or null for all
	 * @param argLicenses the licenses to choose from
	 * @return the licenses of argLicenses that duplicate one asked for
	 */
	public static List<License> getMatchedLicenseList(List<License> argWanted, List<License> argLicenses) {
		List<License> matches = new ArrayList<License>();
		if (argLicenses != null) {
			for (License license : argLicenses) {
				// A null wanted list keeps every license. An empty wanted list keeps none.
				if (argWanted == null || doesLicenseListContainsLicense(argWanted, license)) {
					matches.add(license);
				}
			}
		}
		return matches;
	}

	/**
	 * @return a hash of the license string, as kept in tracking stores
	 */
	public static String getLicenseSignature(License argLicense) {
		try {
			// Returns null when the hash algorithm is unavailable, so callers must handle null.
			return SignatureCalculator.signature(argLicense.getRawLicense());
		}
		catch (NoSuchAlgorithmException argException) {
			LOG.error("getLicenseSignature", argException.toString());
			return null;
		}
	}

	/**
	 * @return the licenses grouped by feature, in list order
	 */
	public static Map<Feature, List<License>> computeFeatureLicenseListMap(List<License> argLicenses) {
		Map<Feature, List<License>> map = new LinkedHashMap<Feature, List<License>>();
		// argLicenses must not be null. LinkedHashMap keeps features in the order they first
		// appear.
		for (License license : argLicenses) {
			map.computeIfAbsent(new Feature(license.getFeatureID(), license.getFeatureVersion()), k -> new ArrayList<License>()).add(license);
		}
		return map;
	}

	/**
	 * @return the usage infos grouped by the feature of their license, in list order
	 */
	public static Map<Feature, List<VUDLicenseCycleUsageInfo>> computeFeatureVUDLicenseCycleUsageInfoMap(List<VUDLicenseCycleUsageInfo> argInfos) {
		Map<Feature, List<VUDLicenseCycleUsageInfo>> map = new LinkedHashMap<Feature, List<VUDLicenseCycleUsageInfo>>();
		for (VUDLicenseCycleUsageInfo info : argInfos) {
			License license = info.getVUDLicense();
			map.computeIfAbsent(new Feature(license.getFeatureID(), license.getFeatureVersion()), k -> new ArrayList<VUDLicenseCycleUsageInfo>())
					.add(info);
		}
		return map;
	}

	// ---------------------------------------------------------------- subscriptions

	private static boolean isSameSubscription(SubscriptionParameter argFirst, SubscriptionParameter argSecond) {
		return argFirst.getID() == argSecond.getID() && argFirst.getTenantID() == argSecond.getTenantID()
				&& argFirst.getServiceID() == argSecond.getServiceID() && argFirst.getPackageID() == argSecond.getPackageID()
				&& argFirst.getCustomerID() == argSecond.getCustomerID();
	}

	/**
	 * @return whether the list holds the subscription (same IDs)
	 */
	public static boolean doesSubscriptionListContainsSubscription(List<SubscriptionParameter> argList, SubscriptionParameter argSubscription) {
		return !getAllMatchingSubscriptionsFromList(argList, argSubscription).isEmpty();
	}

	/**
	 * @return the subscriptions of the list with the same IDs
	 */
	public static List<SubscriptionParameter> getAllMatchingSubscriptionsFromList(List<SubscriptionParameter> argList,
			SubscriptionParameter argSubscription) {
		List<SubscriptionParameter> matches = new ArrayList<SubscriptionParameter>();
		// argList must not be null.
		for (SubscriptionParameter subscription : argList) {
			if (isSameSubscription(subscription, argSubscription)) {
				matches.add(subscription);
			}
		}
		return matches;
	}

	/**
	 * @return for each matching subscription of the list, its licenses with the license's ID
	 */
	public static Map<SubscriptionParameter, List<LicenseBean>> getAllMatchingSubscriptionsFromList(List<SubscriptionParameter> argList,
			SubscriptionParameter argSubscription, LicenseBean argLicense) {
		Map<SubscriptionParameter, List<LicenseBean>> matches = new LinkedHashMap<SubscriptionParameter, List<LicenseBean>>();
		for (SubscriptionParameter subscription : getAllMatchingSubscriptionsFromList(argList, argSubscription)) {
			if (subscription.getLicenses() != null && subscription.getLicenses().getLicenses() != null) {
				for (LicenseBean license : subscription.getLicenses().getLicenses()) {
					if (license.getLicenseID() == argLicense.getLicenseID()) {
						matches.computeIfAbsent(subscription, k -> new ArrayList<LicenseBean>()).add(license);
					}
				}
			}
		}
		return matches;
	}

	/**
	 * @return whether a matching subscription of the list holds a license with the license's ID
	 */
	public static boolean doesSubscriptionListContainsLicense(List<SubscriptionParameter> argList, SubscriptionParameter argSubscription,
			LicenseBean argLicense) {
		return !getAllMatchingSubscriptionsFromList(argList, argSubscription, argLicense).isEmpty();
	}

	// ---------------------------------------------------------------- licenses of a product

	/**
	 * @return the product context (path) under which the product definition is stored, or null
	 */
	public static String getProductDefinitionContext(ProductDefinition argProductDefinition, String argGroup) {
		for (Map.Entry<String, ProductDefinition> entry : ProductDefinitionStore.getInstance().getAllProductContext().entrySet()) {
			// Compared by identity: only the instance held by the store is found, and an equal
			// copy gives null.
			if (entry.getValue() == argProductDefinition) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * @return the licenses of the group's license store whose feature is in the product
	 *         definition, by license string
	 */
	public static HashMap<String, License> getLicenses(ProductDefinition argProductDefinition, String argGroup)
			throws LicenseNotFoundException, LicenseStoreException {
		return getAllSeatLicenses(argProductDefinition, argGroup);
	}

	/**
	 * @param argLock when not null, only licenses valid on this node now are returned
	 * @return the seat and live floating licenses of the product definition at the path
	 */
	public static Map<String, License> getLicenses(String argProductDefinitionPath, Lock argLock, String argGroup)
			throws LicenseNotFoundException, LicenseStoreException, LicenseValidationException {
		ProductDefinition productDefinition = ProductDefinitionStore.getInstance().getProductDefinition(argProductDefinitionPath);
		// The maps are keyed by license string, so a floating license with the same string as a
		// seat license replaces it.
		Map<String, License> licenses = getAllSeatAndNormalConcurrentLicenses(productDefinition, argGroup);
		if (argLock != null) {
			// The loop runs over a copy because removing from the map while iterating its values
			// would throw ConcurrentModificationException.
			for (License license : new ArrayList<License>(licenses.values())) {
				if (!validate(productDefinition, license, argLock, argGroup)) {
					licenses.values().remove(license);
				}
			}
		}
		return licenses;
	}

	/**
	 * @return the licenses of the group's license store whose feature is in the product definition
	 */
	public static HashMap<String, License> getAllSeatLicenses(ProductDefinition argProductDefinition, String argGroup)
			throws LicenseNotFoundException, LicenseStoreException {
		LicenseStore store = configuration(argProductDefinition, argGroup).getLicenseStore();
		try {
			// -1 means no password type filter. A missing store gives an empty map.
			return byLicenseString(argProductDefinition, store == null ? null : store.getLicenses(), -1);
		}
		catch (LicenseStoreException argException) {
			// The failure is kept for logLicenseException and is still rethrown to the caller.
			s_licenseException = argException;
			throw argException;
		}
	}

	/**
	 * @return the live floating licenses (password type 101) of the product definition
	 */
	public static HashMap<String, License> getAllNomalConcurrentLicenses(ProductDefinition argProductDefinition, String argGroup)
			throws LicenseNotFoundException, LicenseStoreException {
		// This is the server package's LicenseStore, a different class from the LicenseStore
		// imported here.
		com.hp.autopassj.core.license.server.LicenseStore store = configuration(argProductDefinition, argGroup).getFloatingLicenseStore();
		return byLicenseString(argProductDefinition, store == null ? null : store.getAllLicenses(argProductDefinition), FLOATING);
	}

	/**
	 * @return the commuter licenses of the product definition
	 */
	public static HashMap<String, License> getAllCommuterLicenses(ProductDefinition argProductDefinition, String argGroup)
			throws LicenseNotFoundException, LicenseStoreException {
		com.hp.autopassj.core.license.server.LicenseStore store = configuration(argProductDefinition, argGroup).getCommuterLicenseStore();
		HashMap<String, License> licenses = byLicenseString(argProductDefinition, store == null ? null : store.getAllLicenses(argProductDefinition), -1);
		// Live floating licenses in the commuter store are removed. getAllConcurrentLicenses takes
		// them from the floating store instead.
		licenses.values().removeIf(license -> license.getPasswordType() == FLOATING);
		return licenses;
	}

	/**
	 * @param argValue feature ID, or feature description when argIsDescription; blank for all
	 * @return the commuter licenses of the product definition for that feature
	 */
	public static HashMap<String, License> getAllCommuterLicenses(ProductDefinition argProductDefinition, String argValue,
			boolean argIsDescription, String argGroup) throws LicenseNotFoundException, LicenseStoreException {
		HashMap<String, License> licenses = getAllCommuterLicenses(argProductDefinition, argGroup);
		if (argValue != null && argValue.trim().length() > 0) {
			// The argument is trimmed but the license value is not. A feature ID is compared as a
			// decimal string, and a null description never matches.
			licenses.values().removeIf(license -> !argValue.trim().equals(argIsDescription ? license.getFeatureDescription()
					: String.valueOf(license.getFeatureID())));
		}
		return licenses;
	}

	/**
	 * @return the live floating and commuter licenses of the product definition
	 */
	public static HashMap<String, License> getAllConcurrentLicenses(ProductDefinition argProductDefinition, String argGroup)
			throws LicenseNotFoundException, LicenseStoreException {
		HashMap<String, License> licenses = getAllNomalConcurrentLicenses(argProductDefinition, argGroup);
		// When a key appears in both maps, the commuter entry replaces the floating one.
		licenses.putAll(getAllCommuterLicenses(argProductDefinition, argGroup));
		return licenses;
	}

	/**
	 * @return the seat and live floating licenses of the product definition
	 */
	public static HashMap<String, License> getAllSeatAndNormalConcurrentLicenses(ProductDefinition argProductDefinition, String argGroup)
			throws LicenseNotFoundException, LicenseStoreException {
		HashMap<String, License> licenses = getAllSeatLicenses(argProductDefinition, argGroup);
		licenses.putAll(getAllNomalConcurrentLicenses(argProductDefinition, argGroup));
		return licenses;
	}

	/**
	 * @return the seat and commuter licenses of the product definition
	 */
	public static HashMap<String, License> getAllSeatAndCommuterLicenses(ProductDefinition argProductDefinition, String argGroup)
			throws LicenseNotFoundException, LicenseStoreException {
		HashMap<String, License> licenses = getAllSeatLicenses(argProductDefinition, argGroup);
		licenses.putAll(getAllCommuterLicenses(argProductDefinition, argGroup));
		return licenses;
	}

	/**
	 * @return the seat, live floating and commuter licenses of the product definition
	 */
	public static HashMap<String, License> getAllSeatAndConncurrentLicenses(ProductDefinition argProductDefinition, String argGroup)
			throws LicenseNotFoundException, LicenseStoreException {
		HashMap<String, License> licenses = getAllSeatLicenses(argProductDefinition, argGroup);
		licenses.putAll(getAllConcurrentLicenses(argProductDefinition, argGroup));
		return licenses;
	}

	private static ConfigurationBean configuration(ProductDefinition argProductDefinition, String argGroup) throws LicenseNotFoundException {
		ConfigurationBean configuration = ConfigurationManager.getConfiguration(argGroup);
		// A null product definition or a group without configuration fails before any store is
		// asked.
		if (argProductDefinition == null || configuration == null) {
			throw new LicenseNotFoundException(5997, MESSAGES.getMessage("exception.no.license.found"));
		}
		return configuration;
	}

	private static HashMap<String, License> byLicenseString(ProductDefinition argProductDefinition, List<License> argLicenses, int argPasswordType) {
		// A LinkedHashMap keeps store order even though the declared type is HashMap.
		HashMap<String, License> licenses = new LinkedHashMap<String, License>();
		if (argLicenses != null) {
			for (License license : argLicenses) {
				if ((argPasswordType < 0 || license.getPasswordType() == argPasswordType)
						&& ProductDefinitionUtility.isLicenseBelongs(argProductDefinition, license.getFeatureID(), license.getFeatureVersion())) {
					// A later license with the same string replaces the earlier one but keeps the
					// earlier position.
					licenses.put(license.getRawLicense() == null ? license.toString() : license.getRawLicense(), license);
				}
			}
		}
		return licenses;
	}

	/**
	 * Logs the last failure to read licenses, if any, for the given method.
	 * @return whether a failure was logged
	 */
	public static boolean logLicenseException(String argMethod) {
		// The failure is read and cleared, so each failure is logged at most once.
		LicenseStoreException exception = s_licenseException;
		s_licenseException = null;
		if (exception != null) {
			LOG.error(argMethod, exception.toString());
		}
		return exception != null;
	}
}
