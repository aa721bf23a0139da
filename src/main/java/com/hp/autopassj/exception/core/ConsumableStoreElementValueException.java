package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a consumable store value is negative, corrupted or fails its signature check.
 */
public class ConsumableStoreElementValueException extends AutopassJException {
	public ConsumableStoreElementValueException(String argMessage) {
		super(argMessage);
	}

	public ConsumableStoreElementValueException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	/**
	 * Passing null details yields empty details with code 0, and getMessage then returns null.
	 */
	public ConsumableStoreElementValueException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
