/*
 * Checked AutopassJException subtype whose constructors only forward.
 */
package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when an overage request cannot be met.
 */
public class OverageUsageException extends AutopassJException {
	/**
	 * getAutopassJErrorDetails then reports code 0; the standard message is the catalogue's
	 * error.0 text, or this text if there is none.
	 */
	public OverageUsageException(String argMessage) {
		super(argMessage);
	}

	public OverageUsageException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public OverageUsageException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
