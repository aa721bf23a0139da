package com.hp.autopassj.exception;

/**
 * Checked exception of AutopassJ. It carries an ErrorDetails with the error code, the standard
 * message of that code and the custom message given when it was thrown.
 */
public class AutopassJException extends Exception {
	private final ErrorDetails m_errorDetails;

	/**
	 * Creates the exception with a message and no error code (0).
	 */
	public AutopassJException(String argMessage) {
		// Code 0 means no specific code. The standard message is the catalogue entry for 0 if
		// there is one, otherwise this message.
		this(0, argMessage);
	}

	/**
	 * Creates the exception with an error code and a custom message.
	 */
	public AutopassJException(int argErrorCode, String argMessage) {
		super(argMessage);
		m_errorDetails = ExceptionUtility.getErrorDetails(argErrorCode, argMessage);
	}

	/**
	 * Creates the exception from existing details, which are kept unchanged.
	 */
	public AutopassJException(ErrorDetails argErrorDetails) {
		// The message is the custom message, else the standard message. Null details give a null
		// message.
		super(argErrorDetails == null ? null : argErrorDetails.getCustomMessage() != null
				? argErrorDetails.getCustomMessage() : argErrorDetails.getErrorMessage());
		m_errorDetails = argErrorDetails == null ? new ErrorDetails() : argErrorDetails;
	}

	/**
	 * Returns the error details; never null.
	 */
	public ErrorDetails getAutopassJErrorDetails() {
		return m_errorDetails;
	}
}
