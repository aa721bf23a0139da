/*
 * Subtype of ProductDefinitionException whose constructors pass their arguments straight up.
 */
package com.hp.autopassj.exception.pdf;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a product definition cannot be read.
 */
public class ProductDefinitionReadException extends ProductDefinitionException {
	/**
	 * Ends up with error code 0 in its details.
	 */
	public ProductDefinitionReadException(String argMessage) {
		super(argMessage);
	}

	public ProductDefinitionReadException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public ProductDefinitionReadException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
