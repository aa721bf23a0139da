/*
 * SecretKeyException subtype; each constructor forwards unchanged to SecretKeyException.
 */
package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a secret key cannot be written.
 */
public class SecretKeyWriteException extends SecretKeyException {
	public SecretKeyWriteException(String argMessage) {
		super(argMessage);
	}

	/**
	 * Details are looked up by code through ExceptionUtility in the base class.
	 */
	public SecretKeyWriteException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public SecretKeyWriteException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
