/*
 * Checked AutopassJException subtype with forwarding constructors and no fields of its own.
 */
package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a license cannot be enforced.
 */
public class LicenseEnforceException extends AutopassJException {
	public LicenseEnforceException(String argMessage) {
		super(argMessage);
	}

	public LicenseEnforceException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	/**
	 * The message becomes the details' custom message when set, else their standard message.
	 */
	public LicenseEnforceException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
