package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when an IP address or host is not valid.
 */
public class IPAddressException extends AutopassJException {
	public IPAddressException(String argMessage) {
		super(argMessage);
	}

	public IPAddressException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	/**
	 * Keeps these details as they are. The exception message is their custom message if one is
	 * set.
	 */
	public IPAddressException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
