package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a VUD store value is negative, corrupted or fails its signature check.
 */
public class VUDStoreElementValueException extends AutopassJException {
	public VUDStoreElementValueException(String argMessage) {
		super(argMessage);
	}

	/**
	 * Both the standard and the custom message are stored. getMessage returns the custom one
	 * passed here.
	 */
	public VUDStoreElementValueException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public VUDStoreElementValueException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
