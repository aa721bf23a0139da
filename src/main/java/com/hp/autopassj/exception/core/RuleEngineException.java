/*
 * Checked AutopassJException subtype with no state of its own; its constructors forward to the
 * base.
 */
package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a product definition rule cannot be evaluated.
 */
public class RuleEngineException extends AutopassJException {
	public RuleEngineException(String argMessage) {
		super(argMessage);
	}

	public RuleEngineException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	/**
	 * The given details object is kept as is, not copied.
	 */
	public RuleEngineException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
