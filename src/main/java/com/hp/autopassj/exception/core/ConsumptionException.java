/*
 * Checked AutopassJException subtype that adds no state; its constructors forward their arguments
 * unchanged.
 */
package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when capacity cannot be consumed or released.
 */
public class ConsumptionException extends AutopassJException {
	/**
	 * Records error code 0, because the base constructor delegates with that code.
	 */
	public ConsumptionException(String argMessage) {
		super(argMessage);
	}

	public ConsumptionException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public ConsumptionException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
