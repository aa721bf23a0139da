/*
 * Parent of the construct, decrypt, parse, path-not-valid and read exceptions for product
 * definitions; its constructors forward to AutopassJException.
 */
package com.hp.autopassj.exception.pdf;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a product definition cannot be built or used.
 */
public class ProductDefinitionException extends AutopassJException {
	public ProductDefinitionException(String argMessage) {
		super(argMessage);
	}

	public ProductDefinitionException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	/**
	 * Null details are replaced by an empty ErrorDetails.
	 */
	public ProductDefinitionException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
