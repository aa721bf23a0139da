/*
 * Subtype of LicenseStoreException whose constructors pass their arguments up to
 * AutopassJException unchanged.
 */
package com.hp.autopassj.exception.license;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a data source cannot be written.
 */
public class DataSourcePersistException extends LicenseStoreException {
	/**
	 * Leads to error code 0 in the details.
	 */
	public DataSourcePersistException(String argMessage) {
		super(argMessage);
	}

	public DataSourcePersistException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public DataSourcePersistException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
