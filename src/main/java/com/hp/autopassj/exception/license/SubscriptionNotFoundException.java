/*
 * SubscriptionStoreException subtype, so a SubscriptionStoreException handler also catches it; its
 * constructors only forward.
 */
package com.hp.autopassj.exception.license;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a subscription is not found.
 */
public class SubscriptionNotFoundException extends SubscriptionStoreException {
	public SubscriptionNotFoundException(String argMessage) {
		super(argMessage);
	}

	public SubscriptionNotFoundException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	/**
	 * Details are stored by reference, so later changes to them show through.
	 */
	public SubscriptionNotFoundException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
