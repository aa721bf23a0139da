/*
 * SecretKeyException subtype, so a catch of SecretKeyException or AutopassJException also takes
 * it; its constructors only forward.
 */
package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a secret key is not found.
 */
public class SecretKeyNotFoundException extends SecretKeyException {
	/**
	 * Error code 0 is recorded for this form.
	 */
	public SecretKeyNotFoundException(String argMessage) {
		super(argMessage);
	}

	public SecretKeyNotFoundException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public SecretKeyNotFoundException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
