package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a tracker store value is negative, corrupted or fails its signature check.
 */
public class TrackerStoreElementValueException extends AutopassJException {
	public TrackerStoreElementValueException(String argMessage) {
		super(argMessage);
	}

	/**
	 * The code selects the standard message from the catalogue. An unknown code reuses this custom
	 * message instead.
	 */
	public TrackerStoreElementValueException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public TrackerStoreElementValueException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
