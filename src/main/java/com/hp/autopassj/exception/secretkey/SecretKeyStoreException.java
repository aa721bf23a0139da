package com.hp.autopassj.exception.secretkey;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when the secret key store or its data source is not available.
 */
public class SecretKeyStoreException extends AutopassJException {
	public SecretKeyStoreException(String argMessage) {
		super(argMessage);
	}

	/**
	 * This extends AutopassJException directly, so a catch of ProductDefinitionException never
	 * takes it; the code is passed on unchanged.
	 */
	public SecretKeyStoreException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public SecretKeyStoreException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
