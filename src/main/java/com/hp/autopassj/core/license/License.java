package com.hp.autopassj.core.license;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import com.hp.autopassj.services.crypto.HPCrypto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A license: the feature it grants, capacity, dates (seconds since the epoch; expiry 900703 means
 * never), node locks and its source string. Licenses from a license string are built by
 * {@link HPCrypto#decryptLicense(String, int)} only after the string is verified. Two licenses with
 * a source string are equal when the source strings are equal; others only to themselves.
 */
public class License implements Cloneable {

	/** Formats of license strings. */
	public enum LicenseFormat {
		OVKEY4, HPLICENSE
	}

	/** Expiry date meaning "never expires". */
	public static final long PERMANENT = 900703L;

	/** Whether the fields were taken from the verified license string. */
	public boolean isDecrypted;

	private String m_rawLicense;
	private LicenseFormat m_licenseFormat = LicenseFormat.OVKEY4;
	private String m_licenseID;
	private String m_signature;
	private String m_decryptedLicense;
	private String m_annotation;
	private String m_syncFlag = Constants.LICENSE_DEFAULT;
	private int m_featureID;
	private String m_featureVersion;
	private String m_featureDescription;
	private String m_productNumber;
	private String m_productBundle;
	private int m_passwordType = 1;
	private int m_licenseModel;
	private int m_encryptionType;
	private boolean m_valid = true;
	private boolean m_apscGenerated;
	private boolean m_bIOStartFlag;
	private long m_capacity;
	private long m_actualCapacity;
	private long m_lockedCapacity;
	private long m_ltu;
	private long m_createdTime;
	private long m_extStartDate;
	/**
	 * A license built through setters never expires until another expiry date is set.
	 */
	private long m_extExpiryDate = PERMANENT;
	/**
	 * This and m_ioDaysRemaining start at -1 until set, which keeps them apart from a real value
	 * of 0.
	 */
	private long m_ioStartDate = -1;
	private int m_ioDuration;
	private int m_ioDaysRemaining = -1;
	private String m_ipAddress = "";
	private String m_hostID = "";
	private String m_deviceID = "";
	private String m_macAdd = "";
	private String m_cloudID = "";
	private List<String> m_ipAddresses = new ArrayList<String>();
	private List<String> m_hostIDs = new ArrayList<String>();
	private List<String> m_deviceIDs = new ArrayList<String>();
	private List<String> m_cloudIDs = new ArrayList<String>();
	private List<Integer> m_lockedTypeList = new ArrayList<Integer>();
	private List<String> m_dependsOn = new ArrayList<String>();
	private List<String> m_overrides = new ArrayList<String>();
	/**
	 * The constructor from fields stores the caller's map itself here, and copies and clones share
	 * it. A change to that map therefore shows in all of them.
	 */
	private Map<String, List<String>> m_attributes = new LinkedHashMap<String, List<String>>();
	private List<License> m_capacityLicense = new ArrayList<License>();
	private Map<String, License> m_enablerLicense = new LinkedHashMap<String, License>();

	/**
	 * An empty license, filled through its setters.
	 */
	public License() {
	}

	/**
	 * A copy of the given license.
	 * @param argLicense the license to copy
	 */
	public License(License argLicense) {
		copyFrom(argLicense);
	}

	/**
	 * A license from the fields of a verified license string. Only {@link HPCrypto} calls this,
	 * after verifying the string.
	 * @param argRawLicense the license string
	 * @param argFormat its format
	 * @param argSignature its signature
	 * @param argSignedContent the content the signature covers
	 * @param argFields its fields by name: licenseID, featureID, featureVersion, capacity, ltu,
	 *        creation, activation, expiration, description, system, passwordType, licenseModel,
	 *        productNumber, productBundle, annotation, ioDuration, bioStartFlag, dependsOn, overrides and
	 *        lock.&lt;type&gt; (ipAddress, hostName, deviceID, macAddress, cloudID)
	 * @throws InvalidLicenseException if a field value is malformed
	 */
	public License(String argRawLicense, LicenseFormat argFormat, String argSignature, String argSignedContent,
			Map<String, List<String>> argFields) throws InvalidLicenseException {
		m_rawLicense = argRawLicense;
		m_licenseFormat = argFormat;
		m_signature = argSignature;
		m_decryptedLicense = argSignedContent;
		// Must be set before any first, all or lock call below, since they read from it. A null
		// field map makes the first read fail inside the try, which gives error 1010.
		m_attributes = argFields;
		try {
			m_licenseID = first("licenseID", null);
			// featureID has no default. When it is absent, parseInt gets null and throws
			// NumberFormatException, which the catch turns into error 1010.
			m_featureID = Integer.parseInt(first("featureID", null));
			m_featureVersion = first("featureVersion", null);
			m_featureDescription = first("description", null);
			m_capacity = Long.parseLong(first("capacity", "0"));
			// Actual capacity starts equal to the stated capacity; only a setter changes it later.
			m_actualCapacity = m_capacity;
			m_ltu = Long.parseLong(first("ltu", "0"));
			// Creation and activation become 0 when absent or FOREVER, while expiration becomes
			// PERMANENT. A plain number such as "1500" is taken as 1500 seconds.
			m_createdTime = parseDate(first("creation", "0"), 0);
			m_extStartDate = parseDate(first("activation", "0"), 0);
			m_extExpiryDate = parseDate(first("expiration", "FOREVER"), PERMANENT);
			m_passwordType = Integer.parseInt(first("passwordType", "1"));
			m_licenseModel = Integer.parseInt(first("licenseModel", "0"));
			m_ioDuration = Integer.parseInt(first("ioDuration", "0"));
		}
		catch (RuntimeException | ParseException argException) {
			throw new InvalidLicenseException(1010, "Malformed license field: " + argException.getMessage());
		}
		// Outside the try because none of these can throw on a bad value. parseBoolean gives false
		// for anything but "true" in any case, and a missing system field gives false.
		m_bIOStartFlag = Boolean.parseBoolean(first("bioStartFlag", "false"));
		m_apscGenerated = "APSC".equals(first("system", null));
		m_annotation = first("annotation", null);
		m_productNumber = first("productNumber", null);
		m_productBundle = first("productBundle", null);
		m_dependsOn = all("dependsOn");
		m_overrides = all("overrides");
		// Each lock call also adds its lock type to m_lockedTypeList, only for types that have
		// values. Types appear in the order of these calls.
		m_ipAddresses = lock(Lock.IP_ADDRESS, "ipAddress");
		m_hostIDs = lock(Lock.HOST_ID, "hostName");
		// Host IDs come from both lock.hostName and lock.hostID, with hostName values first. lock
		// returns a fresh list, so adding to it leaves m_attributes unchanged.
		m_hostIDs.addAll(lock(Lock.HOST_ID, "hostID"));
		m_deviceIDs = lock(Lock.DEVICE_ID, "deviceID");
		m_cloudIDs = lock(Lock.CLOUD_ID, "cloudID");
		// MAC addresses are kept only as the first value in m_macAdd; no list field holds them.
		List<String> macs = lock(Lock.MAC_ADDRESS, "macAddress");
		// Each single-value field takes the first value of its list. It gets "" when the license
		// has no lock of that type, the same as the field defaults.
		m_ipAddress = m_ipAddresses.isEmpty() ? "" : m_ipAddresses.get(0);
		m_hostID = m_hostIDs.isEmpty() ? "" : m_hostIDs.get(0);
		m_deviceID = m_deviceIDs.isEmpty() ? "" : m_deviceIDs.get(0);
		m_cloudID = m_cloudIDs.isEmpty() ? "" : m_cloudIDs.get(0);
		m_macAdd = macs.isEmpty() ? "" : macs.get(0);
		// Set last, after every field is filled. On an exception above the constructor throws, so
		// a half-filled license is never marked decrypted.
		isDecrypted = true;
	}

	/**
	 * Returns the first value trimmed, or the default when the name is absent or has no values.
	 * Only this first value is trimmed; all returns values untrimmed.
	 */
	private String first(String argName, String argDefault) {
		List<String> values = m_attributes.get(argName);
		return values == null || values.isEmpty() ? argDefault : values.get(0).trim();
	}

	/**
	 * Always a new list, empty when the name is absent, so callers may change it without touching
	 * m_attributes.
	 */
	private List<String> all(String argName) {
		List<String> values = m_attributes.get(argName);
		return values == null ? new ArrayList<String>() : new ArrayList<String>(values);
	}

	private List<String> lock(int argLockType, String argName) {
		List<String> values = all("lock." + argName);
		// hostName and hostID both map to HOST_ID, so the contains check keeps that type from
		// being listed twice.
		if (!values.isEmpty() && !m_lockedTypeList.contains(argLockType)) {
			m_lockedTypeList.add(argLockType);
		}
		return values;
	}

	/**
	 * Dates are seconds since the epoch, "FOREVER"/"permanent" (never) or MM/dd/yyyy'T'HH:mm:ssZ.
	 */
	private static long parseDate(String argDate, long argForever) throws ParseException {
		// Checked in this order: FOREVER or permanent in any case, then a whole number taken as
		// seconds ("-1" gives -1), then the formatted form. The formatted form's milliseconds are
		// divided by 1000, dropping any remainder, and text matching none of these throws
		// ParseException. A new SimpleDateFormat is made on each call because that class is not
		// thread-safe.
		if ("FOREVER".equalsIgnoreCase(argDate) || "permanent".equalsIgnoreCase(argDate)) {
			return argForever;
		}
		if (argDate.matches("-?\\d+")) {
			return Long.parseLong(argDate);
		}
		return new SimpleDateFormat("MM/dd/yyyy'T'HH:mm:ssZ").parse(argDate).getTime() / 1000L;
	}

	/**
	 * Scalars are copied. The lock, dependency and override lists and the field map are shared
	 * with the source. The capacity and enabler collections get new containers holding the same
	 * licenses, so adding to one license's collection leaves the other's alone.
	 */
	private void copyFrom(License argLicense) {
		isDecrypted = argLicense.isDecrypted;
		m_rawLicense = argLicense.m_rawLicense;
		m_licenseFormat = argLicense.m_licenseFormat;
		m_licenseID = argLicense.m_licenseID;
		m_signature = argLicense.m_signature;
		m_decryptedLicense = argLicense.m_decryptedLicense;
		m_annotation = argLicense.m_annotation;
		m_syncFlag = argLicense.m_syncFlag;
		m_featureID = argLicense.m_featureID;
		m_featureVersion = argLicense.m_featureVersion;
		m_featureDescription = argLicense.m_featureDescription;
		m_productNumber = argLicense.m_productNumber;
		m_productBundle = argLicense.m_productBundle;
		m_passwordType = argLicense.m_passwordType;
		m_licenseModel = argLicense.m_licenseModel;
		m_encryptionType = argLicense.m_encryptionType;
		m_valid = argLicense.m_valid;
		m_apscGenerated = argLicense.m_apscGenerated;
		m_bIOStartFlag = argLicense.m_bIOStartFlag;
		m_capacity = argLicense.m_capacity;
		m_actualCapacity = argLicense.m_actualCapacity;
		m_lockedCapacity = argLicense.m_lockedCapacity;
		m_ltu = argLicense.m_ltu;
		m_createdTime = argLicense.m_createdTime;
		m_extStartDate = argLicense.m_extStartDate;
		m_extExpiryDate = argLicense.m_extExpiryDate;
		m_ioStartDate = argLicense.m_ioStartDate;
		m_ioDuration = argLicense.m_ioDuration;
		m_ioDaysRemaining = argLicense.m_ioDaysRemaining;
		m_ipAddress = argLicense.m_ipAddress;
		m_hostID = argLicense.m_hostID;
		m_deviceID = argLicense.m_deviceID;
		m_macAdd = argLicense.m_macAdd;
		m_cloudID = argLicense.m_cloudID;
		m_ipAddresses = argLicense.m_ipAddresses;
		m_hostIDs = argLicense.m_hostIDs;
		m_deviceIDs = argLicense.m_deviceIDs;
		m_cloudIDs = argLicense.m_cloudIDs;
		m_lockedTypeList = argLicense.m_lockedTypeList;
		m_dependsOn = argLicense.m_dependsOn;
		m_overrides = argLicense.m_overrides;
		m_attributes = argLicense.m_attributes;
		m_capacityLicense = new ArrayList<License>(argLicense.m_capacityLicense);
		m_enablerLicense = new LinkedHashMap<String, License>(argLicense.m_enablerLicense);
	}

	/**
	 * Takes the fields from the verified license string, if not done yet.
	 * @throws InvalidLicenseException if the string cannot be verified
	 */
	public void decrypt() throws InvalidLicenseException {
		// Runs at most once per license. If decryptLicense throws, nothing has changed yet. The
		// string and sync flag are saved first because copyFrom overwrites them with the returned
		// license's values; they are put back after, so this license keeps its own string and sync
		// state.
		if (isDecrypted) {
			return;
		}
		String raw = m_rawLicense;
		String syncFlag = m_syncFlag;
		try {
			copyFrom(HPCrypto.decryptLicense(raw, 0));
		}
		catch (CryptoException argException) {
			throw new InvalidLicenseException(argException.getAutopassJErrorDetails());
		}
		m_rawLicense = raw;
		m_syncFlag = syncFlag;
	}

	/**
	 * super.clone shares every field. Only the capacity and enabler containers are renewed, as in
	 * copyFrom, so the lists and field map stay shared with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		License license = (License) super.clone();
		license.m_capacityLicense = new ArrayList<License>(m_capacityLicense);
		license.m_enablerLicense = new LinkedHashMap<String, License>(m_enablerLicense);
		return license;
	}

	/**
	 * A license without a string is equal only to itself. With a string, only the string counts,
	 * so copies and clones equal their source; hashCode follows the same split.
	 */
	@Override
	public boolean equals(Object argObject) {
		return this == argObject
				|| (m_rawLicense != null && argObject instanceof License && m_rawLicense.equals(((License) argObject).m_rawLicense));
	}

	/**
	 * setRawLicense changes this hash. A license must not get a new string while it is a hash set
	 * member or a map key.
	 */
	@Override
	public int hashCode() {
		return m_rawLicense == null ? System.identityHashCode(this) : m_rawLicense.hashCode();
	}

	@Override
	public String toString() {
		// For example, feature 100, version "1.0" and ID "L1" give "100:1.0 L1"; unset fields show
		// as null.
		return m_featureID + ":" + m_featureVersion + " " + m_licenseID;
	}

	/** @return the license string */
	public String getRawLicense() {
		return m_rawLicense;
	}

	/** @param argRawLicense the license string */
	public void setRawLicense(String argRawLicense) {
		m_rawLicense = argRawLicense;
	}

	/** @return the format of the license string */
	public LicenseFormat getLicenseFormat() {
		return m_licenseFormat;
	}

	/** @return the license ID */
	public String getLicenseID() {
		return m_licenseID;
	}

	/** @return the signature of the license string */
	public String getSignature() {
		return m_signature;
	}

	/** @return the verified content of the license string */
	public String getDecryptedLicense() {
		return m_decryptedLicense;
	}

	/** @return the annotation of the license string */
	public String getAnnotation() {
		return m_annotation;
	}

	/** @return the synchronisation flag (Constants.LICENSE_DEFAULT, _ADDED or _REMOVED) */
	public String getSyncFlag() {
		return m_syncFlag;
	}

	/** @param argSyncFlag the synchronisation flag */
	public void setSyncFlag(String argSyncFlag) {
		m_syncFlag = argSyncFlag;
	}

	/** @return all fields of the license string by name */
	public Map<String, List<String>> getAttibuteList() {
		// Never returns null; the empty map cannot be changed.
		return m_attributes == null ? Collections.<String, List<String>>emptyMap() : m_attributes;
	}

	/** @return the IDs of the licenses this license depends on */
	public List<String> getDependsOnLicenseList() {
		return m_dependsOn;
	}

	/** @return the IDs of the licenses this license overrides */
	public List<String> getOverridesLicenseList() {
		return m_overrides;
	}

	/** @return the feature ID */
	public int getFeatureID() {
		return m_featureID;
	}

	/** @param argFeatureID the feature ID */
	public void setFeatureID(int argFeatureID) {
		m_featureID = argFeatureID;
	}

	/** @return the feature version */
	public String getFeatureVersion() {
		return m_featureVersion;
	}

	/** @param argFeatureVersion the feature version */
	public void setFeatureVersion(String argFeatureVersion) {
		m_featureVersion = argFeatureVersion;
	}

	/** @return the feature description */
	public String getFeatureDescription() {
		return m_featureDescription;
	}

	/** @param argFeatureDescription the feature description */
	public void setFeatureDescription(String argFeatureDescription) {
		m_featureDescription = argFeatureDescription;
	}

	/** @return the product number */
	public String getProductNumber() {
		return m_productNumber;
	}

	/** @return the product bundle */
	public String getProductBundle() {
		return m_productBundle;
	}

	/** @return the password type (0 instant-on, 101 floating, 201/301 commuter) */
	public int getPasswordType() {
		return m_passwordType;
	}

	/** @param argPasswordType the password type */
	public void setPasswordType(int argPasswordType) {
		m_passwordType = argPasswordType;
	}

	/** @return the license model */
	public int getLicenseModel() {
		return m_licenseModel;
	}

	/** @return the encryption type */
	public int getEncryptionType() {
		return m_encryptionType;
	}

	/** @param argEncryptionType the encryption type */
	public void setEncryptionType(int argEncryptionType) {
		m_encryptionType = argEncryptionType;
	}

	/** @return whether the license is valid */
	public boolean isValid() {
		return m_valid;
	}

	/** @param argValid whether the license is valid */
	public void setValid(boolean argValid) {
		m_valid = argValid;
	}

	/** @return whether the license was generated by APSC */
	public boolean isApscGenerated() {
		return m_apscGenerated;
	}

	/** @return whether the instant-on period starts at installation */
	public boolean isBIOStartFlag() {
		return m_bIOStartFlag;
	}

	/** @return whether this is an instant-on license (password type 0) */
	public boolean isIOLicense() {
		// Password type defaults to 1, so a license is instant-on only once 0 is set or parsed.
		return m_passwordType == 0;
	}

	/** @return the capacity */
	public long getCapacityLong() {
		return m_capacity;
	}

	/** @param argCapacity the capacity */
	public void setCapacity(long argCapacity) {
		m_capacity = argCapacity;
	}

	/** @return the actual capacity */
	public long getActualCapacityLong() {
		return m_actualCapacity;
	}

	/** @param argActualCapacity the actual capacity */
	public void setActualCapacity(long argActualCapacity) {
		m_actualCapacity = argActualCapacity;
	}

	/** @return the capacity locked */
	public long getLockedCapacityLong() {
		return m_lockedCapacity;
	}

	/** @param argLockedCapacity the capacity locked */
	public void setLockedCapacity(long argLockedCapacity) {
		m_lockedCapacity = argLockedCapacity;
	}

	/** @return the LTU */
	public long getLTU() {
		return m_ltu;
	}

	/** @param argLTU the LTU */
	public void setLTU(long argLTU) {
		m_ltu = argLTU;
	}

	/** @return the creation time in seconds */
	public long getCreatedTime() {
		return m_createdTime;
	}

	/** @param argCreatedTime the creation time in seconds */
	public void setCreatedTime(long argCreatedTime) {
		m_createdTime = argCreatedTime;
	}

	/** @return the start date in seconds */
	public long getExtStartDate() {
		return m_extStartDate;
	}

	/** @param argExtStartDate the start date in seconds */
	public void setExtStartDate(long argExtStartDate) {
		m_extStartDate = argExtStartDate;
	}

	/** @return the expiry date in seconds, 900703 for never */
	public long getExtExpiryDate() {
		return m_extExpiryDate;
	}

	/** @param argExtExpiryDate the expiry date in seconds, 900703 for never */
	public void setExtExpiryDate(long argExtExpiryDate) {
		m_extExpiryDate = argExtExpiryDate;
	}

	/** @return the instant-on start date in seconds */
	public long getIOStartDate() {
		return m_ioStartDate;
	}

	/** @param argIOStartDate the instant-on start date in seconds */
	public void setIOStartDate(long argIOStartDate) {
		m_ioStartDate = argIOStartDate;
	}

	/** @return the instant-on duration in days */
	public int getIODuration() {
		return m_ioDuration;
	}

	/** @param argIODuration the instant-on duration in days */
	public void setIODuration(int argIODuration) {
		m_ioDuration = argIODuration;
	}

	/** @return the instant-on days remaining */
	public int getIODaysRemaining() {
		return m_ioDaysRemaining;
	}

	/** @param argIODaysRemaining the instant-on days remaining */
	public void setIODaysRemaining(int argIODaysRemaining) {
		m_ioDaysRemaining = argIODaysRemaining;
	}

	/** @return the lock types the license is bound to (Lock.IP_ADDRESS, ...) */
	public List<Integer> getLockedTypeList() {
		return m_lockedTypeList;
	}

	/** @param argLockedTypeList the lock types the license is bound to */
	public void setLockedTypeList(List<Integer> argLockedTypeList) {
		m_lockedTypeList = argLockedTypeList;
	}

	/** @return the IP address locked to */
	public String getIPAddress() {
		return m_ipAddress;
	}

	/** @param argIPAddress the IP address locked to */
	public void setIPAddress(String argIPAddress) {
		m_ipAddress = argIPAddress;
	}

	/** @return all IP addresses locked to */
	public List<String> getIpAddresses() {
		return m_ipAddresses;
	}

	/** @param argIpAddresses all IP addresses locked to */
	public void setIpAddresses(List<String> argIpAddresses) {
		m_ipAddresses = argIpAddresses;
	}

	/** @return the host ID locked to */
	public String getHostID() {
		return m_hostID;
	}

	/** @param argHostID the host ID locked to */
	public void setHostID(String argHostID) {
		m_hostID = argHostID;
	}

	/** @return all host IDs locked to */
	public List<String> getHostIDs() {
		return m_hostIDs;
	}

	/** @param argHostIDs all host IDs locked to */
	public void setHostIDs(List<String> argHostIDs) {
		m_hostIDs = argHostIDs;
	}

	/** @return the device ID locked to */
	public String getDeviceID() {
		return m_deviceID;
	}

	/** @param argDeviceID the device ID locked to */
	public void setDeviceID(String argDeviceID) {
		m_deviceID = argDeviceID;
	}

	/** @return all device IDs locked to */
	public List<String> getDeviceIDs() {
		return m_deviceIDs;
	}

	/** @param argDeviceIDs all device IDs locked to */
	public void setDeviceIDs(List<String> argDeviceIDs) {
		m_deviceIDs = argDeviceIDs;
	}

	/** @return the MAC address locked to */
	public String getMACAdd() {
		return m_macAdd;
	}

	/** @param argMACAdd the MAC address locked to */
	public void setMACAdd(String argMACAdd) {
		m_macAdd = argMACAdd;
	}

	/** @return the cloud ID locked to */
	public String getCloudID() {
		return m_cloudID;
	}

	/** @param argCloudID the cloud ID locked to */
	public void setCloudID(String argCloudID) {
		m_cloudID = argCloudID;
	}

	/** @return all cloud IDs locked to */
	public List<String> getCloudIDs() {
		return m_cloudIDs;
	}

	/** @param argCloudIDs all cloud IDs locked to */
	public void setCloudIDs(List<String> argCloudIDs) {
		m_cloudIDs = argCloudIDs;
	}

	/** @return the licenses that supply this license's capacity */
	public List<License> getCapacityLicense() {
		// The live list: changes made to it change this license.
		return m_capacityLicense;
	}

	/** @param argCapacityLicense licenses to add to the capacity licenses */
	public void copyCapacityLicense(List<License> argCapacityLicense) {
		// Adds to the current list and never replaces it, so passing the same licenses twice lists
		// them twice.
		m_capacityLicense.addAll(argCapacityLicense);
	}

	/** @return the explicit licenses that enable this license, by license string */
	public Map<String, License> getEnablerLicense() {
		return m_enablerLicense;
	}

	/** @param argEnablerLicense licenses to add to the enabler licenses */
	public void copyEnablerLicense(Map<String, License> argEnablerLicense) {
		// Adds to the current map. An entry whose license string is already present replaces that
		// entry's license.
		m_enablerLicense.putAll(argEnablerLicense);
	}
}
