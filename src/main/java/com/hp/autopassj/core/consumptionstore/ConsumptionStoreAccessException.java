package com.hp.autopassj.core.consumptionstore;

/**
 * Thrown when a consumption store cannot be read or written.
 */
public class ConsumptionStoreAccessException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * ConsumptionStoreMap passes the failing file's location as the message.
	 */
	public ConsumptionStoreAccessException(String message, Throwable cause) {
		super(message, cause);
	}
}
