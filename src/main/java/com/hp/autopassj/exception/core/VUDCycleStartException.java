/*
 * Checked AutopassJException subtype with no fields; all three constructors hand their arguments
 * to the base.
 */
package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when the VUD cycle start cannot be set.
 */
public class VUDCycleStartException extends AutopassJException {
	/**
	 * The text serves as both exception message and custom message, with error code 0.
	 */
	public VUDCycleStartException(String argMessage) {
		super(argMessage);
	}

	public VUDCycleStartException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public VUDCycleStartException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
