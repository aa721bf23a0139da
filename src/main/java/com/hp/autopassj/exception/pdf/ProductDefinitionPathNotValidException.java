/*
 * ProductDefinitionException subtype, so handlers of that type or of AutopassJException catch it;
 * its constructors only forward.
 */
package com.hp.autopassj.exception.pdf;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a product definition path is not valid.
 */
public class ProductDefinitionPathNotValidException extends ProductDefinitionException {
	public ProductDefinitionPathNotValidException(String argMessage) {
		super(argMessage);
	}

	public ProductDefinitionPathNotValidException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public ProductDefinitionPathNotValidException(ErrorDetails argErrorDetails) {
		// Keeps the given details object itself.
		super(argErrorDetails);
	}
}
