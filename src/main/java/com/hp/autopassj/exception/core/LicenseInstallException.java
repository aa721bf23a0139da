package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when a license cannot be installed, backed up or restored.
 */
public class LicenseInstallException extends AutopassJException {
	public LicenseInstallException(String argMessage) {
		super(argMessage);
	}

	public LicenseInstallException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	/**
	 * When the details hold no custom message, the exception message falls back to the standard
	 * message.
	 */
	public LicenseInstallException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
