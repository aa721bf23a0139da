/*
 * Subtype of ProductDefinitionException that forwards every constructor argument unchanged.
 */
package com.hp.autopassj.exception.pdf;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a product definition cannot be decrypted.
 */
public class ProductDefinitionDecryptException extends ProductDefinitionException {
	/**
	 * The base records error code 0 and uses this text as the message.
	 */
	public ProductDefinitionDecryptException(String argMessage) {
		super(argMessage);
	}

	public ProductDefinitionDecryptException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public ProductDefinitionDecryptException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
