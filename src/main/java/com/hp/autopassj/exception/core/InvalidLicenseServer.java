/*
 * Extends AutopassJException directly, so a handler needs that type or this one; the constructors
 * only forward.
 */
package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a license server description is not valid.
 */
public class InvalidLicenseServer extends AutopassJException {
	public InvalidLicenseServer(String argMessage) {
		super(argMessage);
	}

	public InvalidLicenseServer(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	/**
	 * A null argument yields empty details and a null message.
	 */
	public InvalidLicenseServer(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
