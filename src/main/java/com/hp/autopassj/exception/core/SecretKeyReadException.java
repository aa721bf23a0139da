/*
 * Subtype of SecretKeyException that only passes its arguments up the hierarchy.
 */
package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a secret key cannot be read.
 */
public class SecretKeyReadException extends SecretKeyException {
	public SecretKeyReadException(String argMessage) {
		super(argMessage);
	}

	public SecretKeyReadException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	/**
	 * A null argument gives empty details rather than null.
	 */
	public SecretKeyReadException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
