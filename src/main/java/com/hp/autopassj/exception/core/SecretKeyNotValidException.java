/*
 * SecretKeyException subtype with forwarding constructors; a SecretKeyException handler receives
 * it too.
 */
package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a secret key is not valid.
 */
public class SecretKeyNotValidException extends SecretKeyException {
	public SecretKeyNotValidException(String argMessage) {
		super(argMessage);
	}

	/**
	 * The code's catalogue message, if present, becomes the standard message beside this custom
	 * one.
	 */
	public SecretKeyNotValidException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public SecretKeyNotValidException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
