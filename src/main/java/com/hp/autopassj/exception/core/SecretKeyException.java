/*
 * Base of the SecretKey not-found, not-valid, read and write exceptions, so catching it covers
 * those four.
 */
package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a secret key operation fails.
 */
public class SecretKeyException extends AutopassJException {
	public SecretKeyException(String argMessage) {
		super(argMessage);
	}

	/**
	 * Forwards to AutopassJException, which fills in the details.
	 */
	public SecretKeyException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public SecretKeyException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
