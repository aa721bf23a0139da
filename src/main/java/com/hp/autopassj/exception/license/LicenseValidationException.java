/*
 * LicenseStoreException subtype; its constructors pass their arguments unchanged up to
 * AutopassJException.
 */
package com.hp.autopassj.exception.license;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a license fails validation.
 */
public class LicenseValidationException extends LicenseStoreException {
	public LicenseValidationException(String argMessage) {
		super(argMessage);
	}

	/**
	 * The code and this text are stored, plus the code's catalogue message if any.
	 */
	public LicenseValidationException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public LicenseValidationException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
