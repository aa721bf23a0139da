package com.hp.autopassj.exception.config;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a configured path, file or folder cannot be used.
 */
public class PathConfigureFailedException extends AutopassJException {
	public PathConfigureFailedException(String argMessage) {
		super(argMessage);
	}

	public PathConfigureFailedException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	/**
	 * The details are kept as given, so their code and messages are reported unchanged. Null gives
	 * code 0.
	 */
	public PathConfigureFailedException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
