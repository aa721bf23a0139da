package com.hp.autopassj.core.license;

public enum UnReportedLicenseType {

	/**
	 * reports depends-on licenses
	 */
	DEPENDS_ON,
	
	/**
	 * reports overridden licenses
	 */
	OVERRIDDEN,
	
	/**
	 * reports depends-on and overridden licenses
	 */
	ALL,
	
	/**
	 * reports invalid licenses
	 */
	INVALID_LICENSE
	
}
