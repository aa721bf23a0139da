/*
 * Extends AutopassJException directly rather than LicenseStoreException, so a
 * LicenseStoreException handler does not catch it.
 */
package com.hp.autopassj.exception.license;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a license is not found.
 */
public class LicenseNotFoundException extends AutopassJException {
	/**
	 * Forwards to the base, which records error code 0.
	 */
	public LicenseNotFoundException(String argMessage) {
		super(argMessage);
	}

	public LicenseNotFoundException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public LicenseNotFoundException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
