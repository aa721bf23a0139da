/*
 * Checked AutopassJException subtype; each constructor forwards its arguments and adds nothing.
 */
package com.hp.autopassj.exception.pa;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a product activation key is not valid.
 */
public class InvalidActivationKeyException extends AutopassJException {
	public InvalidActivationKeyException(String argMessage) {
		super(argMessage);
	}

	public InvalidActivationKeyException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	/**
	 * The message is taken from the details' custom message, falling back to their standard
	 * message; null details give a null message.
	 */
	public InvalidActivationKeyException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
