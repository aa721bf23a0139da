/*
 * Stand-in for a class of another product (its subscription manager's constants), which cannot be
 * had. Only the member this library calls is here: the name of that product's configuration file,
 * whose presence starts the optional external scheduler (SchedulerPersistance).
 */
package com.hp.autopass.common.sm;

public final class SMConstants {

	private SMConstants() {
	}

	/**
	 * Name of the subscription manager's configuration file, relative to the working directory.
	 */
	public static String getConfigurationFileName() {
		return "sm.properties";
	}
}
