package com.hp.autopassj.exception.license;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a license cannot be built from its text.
 */
public class LicenseConstructException extends LicenseStoreException {
	public LicenseConstructException(String argMessage) {
		super(argMessage);
	}

	/**
	 * The code picks the catalogue message. Handlers of LicenseStoreException catch this one too.
	 */
	public LicenseConstructException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public LicenseConstructException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
