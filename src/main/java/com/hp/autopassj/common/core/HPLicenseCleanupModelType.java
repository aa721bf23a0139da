package com.hp.autopassj.common.core;

/**
 * The attribute of a cleanup license that lists its cleanup types ("0" to "5").
 */
public class HPLicenseCleanupModelType {
	/**
	 * Must match the key used in a license's attribute list, or the cleanup types are not found.
	 */
	private static final String ATTRIBUTE_NAME = "CleanupModelType";

	/**
	 * Returns the name of the cleanup model attribute in a license's attribute list.
	 */
	public static String getAttributeName() {
		return ATTRIBUTE_NAME;
	}
}
