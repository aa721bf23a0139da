/*
 * Checked AutopassJException subtype; its constructors forward, so the message and ErrorDetails
 * come from the base class.
 */
package com.hp.autopassj.exception.crypto;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when an encryption, decryption or signature operation fails.
 */
public class CryptoException extends AutopassJException {
	public CryptoException(String argMessage) {
		super(argMessage);
	}

	public CryptoException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	/**
	 * Existing details, with their code and source, are kept unchanged.
	 */
	public CryptoException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
