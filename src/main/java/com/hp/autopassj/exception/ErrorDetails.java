package com.hp.autopassj.exception;

import java.io.Serializable;

/**
 * Error code, standard error message, custom message and source of an error. Code 0 means no error.
 */
public class ErrorDetails implements Serializable {
	/**
	 * Stays 0, the no-error code, until set.
	 */
	private int m_errorCode;
	/**
	 * Null when the catalogue has no entry for the code, unless ExceptionUtility.getErrorDetails
	 * filled in the custom message.
	 */
	private String m_errorMessage;
	private String m_customMessage;
	private String m_exceptionSource;

	public int getErrorCode() {
		return m_errorCode;
	}

	public void setErrorCode(int argErrorCode) {
		m_errorCode = argErrorCode;
	}

	/**
	 * Returns the standard message of the error code.
	 */
	public String getErrorMessage() {
		return m_errorMessage;
	}

	public void setErrorMessage(String argErrorMessage) {
		m_errorMessage = argErrorMessage;
	}

	/**
	 * Returns the message specific to this occurrence of the error.
	 */
	public String getCustomMessage() {
		return m_customMessage;
	}

	public void setCustomMessage(String argCustomMessage) {
		m_customMessage = argCustomMessage;
	}

	public String getExceptionSource() {
		return m_exceptionSource;
	}

	public void setExceptionSource(String argExceptionSource) {
		m_exceptionSource = argExceptionSource;
	}
}
