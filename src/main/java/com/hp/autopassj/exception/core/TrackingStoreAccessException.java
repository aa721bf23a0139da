package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a tracking store cannot be created, read or written.
 */
public class TrackingStoreAccessException extends AutopassJException {
	public TrackingStoreAccessException(String argMessage) {
		super(argMessage);
	}

	public TrackingStoreAccessException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	/**
	 * Null details become empty details with code 0. Otherwise the code and messages are reported
	 * unchanged.
	 */
	public TrackingStoreAccessException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
