package com.hp.autopassj.core.blacklist.license;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * Supplied by an application to be told when the black list file does not match its signature in
 * the product definition, is missing, or cannot be read.
 */
public interface BlackListSignCallBack {

	/**
	 * @param argErrorDetails what is wrong (8103 file deleted, 8104 signature missing, 8105 file
	 *        unreadable, or the signature check's error)
	 */
	void onBlackListSignMismatch(ErrorDetails argErrorDetails);
}
