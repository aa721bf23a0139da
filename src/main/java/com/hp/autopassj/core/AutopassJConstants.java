/*
 * Defines fixed string keys as public constants, for lookup by other code; the ds_ and sch_ groups
 * each pair a secret-key name with a license name.
 */
package com.hp.autopassj.core;

public class AutopassJConstants {
	
	public static final String DS_SECRET_KEY = "ds_secretkey";
	
	public static final String DS_LICENSE = "ds_license";
	
	public static final String SCH_SECRET_KEY = "sch_secretkey";
	
	public static final String SCH_LICENSE = "sch_license";
	
	public static final String DS_BLACK_LIST = "ds_blacklist";
	
	public static final String DS_TIME_STOPPER = "ds_timestopper";
	
	public static final String DS_LICENSE_PRESENT = "ds_license_present";

}
