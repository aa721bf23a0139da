package com.hp.autopassj.common.cloud;

import com.hp.autopassj.exception.AutopassJException;

/**
 * Thrown when the cloud the client runs on cannot be determined.
 */
public class CloudException extends AutopassJException {

	/**
	 * The message names the missing setting or the metadata service URL that did not answer.
	 */
	public CloudException(String argMessage) {
		super(argMessage);
	}
}
