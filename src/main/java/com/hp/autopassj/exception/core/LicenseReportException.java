/*
 * Checked subtype of AutopassJException; all three constructors forward to the matching base
 * constructor.
 */
package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when licenses cannot be reported.
 */
public class LicenseReportException extends AutopassJException {
	public LicenseReportException(String argMessage) {
		super(argMessage);
	}

	/**
	 * Builds fresh ErrorDetails holding the code and both messages.
	 */
	public LicenseReportException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public LicenseReportException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
