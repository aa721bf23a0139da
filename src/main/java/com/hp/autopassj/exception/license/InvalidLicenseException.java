/*
 * LicenseStoreException subtype with forwarding constructors only.
 */
package com.hp.autopassj.exception.license;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a license is not valid.
 */
public class InvalidLicenseException extends LicenseStoreException {
	public InvalidLicenseException(String argMessage) {
		super(argMessage);
	}

	public InvalidLicenseException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	/**
	 * The message is the custom message of the details, or their standard message when that is
	 * null.
	 */
	public InvalidLicenseException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
