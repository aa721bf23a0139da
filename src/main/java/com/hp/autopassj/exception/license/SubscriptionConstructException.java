package com.hp.autopassj.exception.license;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a subscription cannot be built from its data.
 */
public class SubscriptionConstructException extends SubscriptionStoreException {
	public SubscriptionConstructException(String argMessage) {
		super(argMessage);
	}

	/**
	 * A SubscriptionStoreException subtype. The code selects the standard message from the
	 * catalogue.
	 */
	public SubscriptionConstructException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public SubscriptionConstructException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
