/*
 * ProductDefinitionException subtype, so a ProductDefinitionException handler also catches it; its
 * constructors only forward.
 */
package com.hp.autopassj.exception.pdf;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a product definition cannot be constructed.
 */
public class ProductDefinitionConstructException extends ProductDefinitionException {
	public ProductDefinitionConstructException(String argMessage) {
		super(argMessage);
	}

	/**
	 * Stores the code, this text and the code's catalogue message.
	 */
	public ProductDefinitionConstructException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public ProductDefinitionConstructException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
