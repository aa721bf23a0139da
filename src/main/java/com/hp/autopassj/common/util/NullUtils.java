package com.hp.autopassj.common.util;

/**
 * Null check for any object.
 */
public final class NullUtils {
	private NullUtils() {
	}

	/**
	 * True when the reference is null.
	 */
	public static boolean isNull(Object argObject) {
		// An empty string is not null here.
		return argObject == null;
	}
}
