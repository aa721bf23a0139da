/*
 * SubscriptionStoreException subtype with forwarding constructors only.
 */
package com.hp.autopassj.exception.license;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a tenant is not found.
 */
public class TenantNotFoundException extends SubscriptionStoreException {
	public TenantNotFoundException(String argMessage) {
		super(argMessage);
	}

	/**
	 * The catalogue lookup for the code happens in AutopassJException through ExceptionUtility.
	 */
	public TenantNotFoundException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public TenantNotFoundException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
