/*
 * Holds the tracked usage for one license, made up of available capacity, time of last consumption
 * and an implementation-to-capacity text, together with its signed string form. One constructor
 * checks and parses a stored string, and the other validates the fields and builds that string.
 * The stored form is capacity~time~map~signature. The signature is computed over the license
 * signature followed by the first three parts, so a value only verifies against the license it was
 * written for.
 */
package com.hp.autopassj.core.autopasstracker;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.SignatureCalculator;
import com.hp.autopassj.exception.core.TrackerStoreElementValueException;
import com.hp.autopassj.services.logger.Logger;

import java.security.NoSuchAlgorithmException;

public class TrackerStoreElementValue {

	private static final Package PACKAGE = TrackerStoreElementValue.class.getPackage();
	private static final String CLASS = TrackerStoreElementValue.class.getName();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static final Logger LOG = Logger.getLogger(CLASS);
	
	private String licenseSignature;
	private long availableCapacity;
	private long timeOfLastConsumption;
	/**
	 * Serialized, signed form returned by toString; set by either constructor.
	 */
	private String strRep;

	private String mapBetweenImplAndCapacity;// map Between Impl and Capacity

	private static final char DELIMITER = '~';
	private static final String DELIMITER_STR = "~";

	/**
	 * Set only by parse, so it stays null when the object is built from separate fields.
	 */
	private TrackerTrackingInfo vudInfo;

	/**
	 * A stored value is rejected with a logged error before parsing if its trailing signature does
	 * not match, so a string signed for another license never reaches parse.
	 */
	public TrackerStoreElementValue(String licSignature, String valueStr)
			throws TrackerStoreElementValueException,
			NoSuchAlgorithmException {
		/*Check the length of the valueStr and whether the signature matches*/
		if (valueStr.length() < 0 || !checkSignature(licSignature, valueStr)) {
			String message = MESSAGES
					.getFormattedMessage(
							"exception.tracker.store.element.value.signature.check.failed",
							licSignature, valueStr);
			LOG.error("TrackerStoreElementValue", message);
			throw new TrackerStoreElementValueException(
							8084,
							message);
		}
		this.licenseSignature = licSignature;
		this.strRep = valueStr;
		// Fields are filled from strRep only after the signature check has passed.
		parse();
	}

	public TrackerStoreElementValue(String licSignature,
			long availableCapacity, long peakConsumption,
			long timeOfLastConsumption, String mapBetweenImplAndCapacity)
			throws TrackerStoreElementValueException,
			NoSuchAlgorithmException {
		// Negative capacity or time is refused with a logged error, while zero is allowed.
		if (availableCapacity < 0) {
			String message = MESSAGES
					.getFormattedMessage(
							"exception.tracker.store.element.value.specified.available.capacity.negative",
							availableCapacity, licSignature);
			LOG.error("TrackerStoreElementValue", message);
			throw new TrackerStoreElementValueException(
							8083,
							message);
		}
		if (timeOfLastConsumption < 0) {
			String message = MESSAGES
					.getFormattedMessage(
							"exception.tracker.store.element.value.specified.time.of.last.consumption.negative",
							timeOfLastConsumption, licSignature);
			LOG.error("TrackerStoreElementValue", message);
			throw new TrackerStoreElementValueException(
							8085,
							message);
		}
		this.licenseSignature = licSignature;
		this.availableCapacity = availableCapacity;
		this.timeOfLastConsumption = timeOfLastConsumption;

		this.mapBetweenImplAndCapacity = mapBetweenImplAndCapacity;

		// Builds and signs strRep from the fields just set; a null map is written as the text
		// null.
		buildStrRepresentation();
	}

	private boolean checkSignature(String licSignature, String value)
			throws NoSuchAlgorithmException {

		// The signature is taken after the last '~' so the tracking fields before it keep their
		// own delimiters: for "10~500~m~S" the signed text is "10~500~m" and the expected
		// signature is "S". A value with no '~' fails at once.
		int preSignatureIndex = value.lastIndexOf(DELIMITER);
		
		if (preSignatureIndex == -1) {
			return false;
		}
		
		String trackingInfoStr = value.substring(0, preSignatureIndex);
		String valueSignature = value.substring(preSignatureIndex + 1);
		
		String computedSignature = computeSignature(licSignature,
				trackingInfoStr);
		
		if (!computedSignature.equals(valueSignature)) {
			return false;
		}
		return true;
	}

	private void parse() throws TrackerStoreElementValueException {
		// Expects exactly four parts: capacity, time, map and signature. A map text containing '~'
		// changes the count and makes the value count as corrupted. An empty map still yields four
		// parts because the signature follows it.
		String[] elements = strRep.split(DELIMITER_STR);
		
		if (elements.length != 4) {
			String message = MESSAGES.getFormattedMessage(
					"exception.tracker.store.element.value.corrupted",
					licenseSignature);
			LOG.error("TrackerStoreElementValue()", message);
			throw new TrackerStoreElementValueException(
							8086,
							message);
		}

		try {
			// A non-numeric capacity or time is reported with the same corrupted-value error as a
			// wrong part count.
			availableCapacity = Long.parseLong(elements[0]);
			timeOfLastConsumption = Long
					.parseLong(elements[1]);
			mapBetweenImplAndCapacity = elements[2];
		} catch (NumberFormatException e) {
			String message = MESSAGES.getFormattedMessage(
					"exception.tracker.store.element.value.corrupted",
					licenseSignature);
			LOG.error("TrackerStoreElementValue()", message);
			throw new TrackerStoreElementValueException(
							8086,
							message);
		}
		
		vudInfo = new TrackerTrackingInfo(availableCapacity,
				timeOfLastConsumption);
	}

	private void buildStrRepresentation() throws NoSuchAlgorithmException {
		String availableCapacityStr = String.valueOf(availableCapacity);
		String timeOfLastConsumptionStr = String
				.valueOf(timeOfLastConsumption);
		StringBuilder sb = new StringBuilder(availableCapacityStr);
		sb.append(DELIMITER);
		sb.append(timeOfLastConsumptionStr);
		sb.append(DELIMITER);
		sb.append(mapBetweenImplAndCapacity);
		// The signature covers the license signature plus the text built so far, which matches
		// what checkSignature recomputes on read.
		String signature = computeSignature(licenseSignature, sb.toString());
		sb.append(DELIMITER);
		sb.append(signature);
		strRep = sb.toString();
	}
	
	private String computeSignature(String licSignature, String trackingInfoStr) throws NoSuchAlgorithmException {
		return SignatureCalculator.signature(licSignature + trackingInfoStr);
	}
	
	public String toString() {
		return strRep;
	}

	/**
	 * Narrows to int, so values beyond the int range come back changed; getAvailableCapacityLong
	 * returns the stored value as is.
	 */
	@SuppressWarnings("deprecation")
	public int getAvailableCapacity() {
		return (int) this.availableCapacity;
	}
	
	public long getAvailableCapacityLong() {
		return this.availableCapacity;
	}

	public long getTimeOfLastConsumption() {
		return this.timeOfLastConsumption;
	}


	public TrackerTrackingInfo getLCTrackingInfo() {
		return this.vudInfo;
	}

	public String getMapBetweenImplAndCapacity() {
		return mapBetweenImplAndCapacity;
	}

	/**
	 * Changes only the field; strRep and its signature keep the earlier value.
	 */
	public void setMapBetweenImplAndCapacity(String argMapBetweenImplAndCapacity) {
		mapBetweenImplAndCapacity = argMapBetweenImplAndCapacity;
	}

}
