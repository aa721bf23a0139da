/*
 * LicenseStoreException subtype; catching LicenseStoreException also catches it, and its
 * constructors only forward.
 */
package com.hp.autopassj.exception.license;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a license already exists.
 */
public class LicenseAlreadyExistException extends LicenseStoreException {
	public LicenseAlreadyExistException(String argMessage) {
		super(argMessage);
	}

	/**
	 * The code selects the standard message from the catalogue key error.<code>.
	 */
	public LicenseAlreadyExistException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public LicenseAlreadyExistException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
