/*
 * LicenseStoreException subtype, so a LicenseStoreException handler also catches it; its
 * constructors only forward.
 */
package com.hp.autopassj.exception.license;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a data source is not found.
 */
public class DataSourceNotFoundException extends LicenseStoreException {
	public DataSourceNotFoundException(String argMessage) {
		super(argMessage);
	}

	/**
	 * An unknown code keeps this text as the standard message.
	 */
	public DataSourceNotFoundException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public DataSourceNotFoundException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
