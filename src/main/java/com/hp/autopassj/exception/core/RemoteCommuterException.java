package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a remote commuter file or request is not valid.
 */
public class RemoteCommuterException extends AutopassJException {
	public RemoteCommuterException(String argMessage) {
		super(argMessage);
	}

	/**
	 * The standard message comes from the catalogue key "error." followed by this code.
	 */
	public RemoteCommuterException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public RemoteCommuterException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
