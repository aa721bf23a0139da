package com.hp.autopassj.common.util;

/**
 * Facts about the operating system and the user.
 */
public final class PlatformUtils {
	private PlatformUtils() {
	}

	/**
	 * True on Windows.
	 */
	public static boolean isWindows() {
		// A missing os.name gives false instead of a NullPointerException.
		return System.getProperty("os.name", "").startsWith("Windows");
	}

	/**
	 * Returns the os.version system property.
	 */
	public static String getOSVersion() {
		// Null when the property is unset.
		return System.getProperty("os.version");
	}

	/**
	 * Returns the user's home directory, or "" when unknown.
	 */
	public static String getUserHome() {
		return System.getProperty("user.home", "");
	}
}
