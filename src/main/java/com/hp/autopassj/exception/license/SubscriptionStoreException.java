/*
 * Parent of the subscription construct, subscription not-found and tenant not-found exceptions;
 * its constructors forward to AutopassJException.
 */
package com.hp.autopassj.exception.license;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when the subscription store or its data source fails.
 */
public class SubscriptionStoreException extends AutopassJException {
	public SubscriptionStoreException(String argMessage) {
		super(argMessage);
	}

	/**
	 * The standard message comes from error.<code>, or is this text when that key is absent.
	 */
	public SubscriptionStoreException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public SubscriptionStoreException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
