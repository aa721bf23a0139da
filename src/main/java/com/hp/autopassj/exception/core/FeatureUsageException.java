package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a feature cannot be used in the requested way.
 */
public class FeatureUsageException extends AutopassJException {
	public FeatureUsageException(String argMessage) {
		super(argMessage);
	}

	/**
	 * Code and message go through the catalogue, and getAutopassJErrorDetails then reports both
	 * messages.
	 */
	public FeatureUsageException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public FeatureUsageException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
