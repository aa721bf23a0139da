/*
 * ProductDefinitionException subtype with forwarding constructors and no state.
 */
package com.hp.autopassj.exception.pdf;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a product definition cannot be parsed.
 */
public class ProductDefinitionParseException extends ProductDefinitionException {
	public ProductDefinitionParseException(String argMessage) {
		super(argMessage);
	}

	/**
	 * An unknown code keeps this text as the standard message too.
	 */
	public ProductDefinitionParseException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public ProductDefinitionParseException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
