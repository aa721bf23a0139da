/*
 * Checked AutopassJException subtype; each constructor only forwards to the base class.
 */
package com.hp.autopassj.exception.config.xml;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Thrown when the XML product configuration cannot be read or written.
 */
public class XMLProductConfigurationException extends AutopassJException {
	public XMLProductConfigurationException(String argMessage) {
		super(argMessage);
	}

	/**
	 * The standard message comes from catalogue key error.<code>, or is the custom text when that
	 * key is absent.
	 */
	public XMLProductConfigurationException(int argErrorCode, String argMessage) {
		super(argErrorCode, argMessage);
	}

	public XMLProductConfigurationException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}
}
