/*
 * Extends AutopassJException directly, not SubscriptionStoreException, so handlers of the latter
 * miss it; its constructors only forward.
 */
package com.hp.autopassj.exception.license;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a subscription is not valid.
 */
public class SubscriptionValidationException extends AutopassJException {
	/**
	 * Recorded with error code 0 and this text as the custom message.
	 */
	public SubscriptionValidationException(String argMessage) {
		super(argMessage);
	}

	public SubscriptionValidationException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public SubscriptionValidationException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
