/*
 * Parent of six license exceptions in this package, so catching it covers them; its constructors
 * only forward.
 */
package com.hp.autopassj.exception.license;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when the license store or its data source fails.
 */
public class LicenseStoreException extends AutopassJException {
	public LicenseStoreException(String argMessage) {
		super(argMessage);
	}

	public LicenseStoreException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	/**
	 * Null details become an empty ErrorDetails with code 0.
	 */
	public LicenseStoreException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
