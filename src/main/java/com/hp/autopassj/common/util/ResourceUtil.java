package com.hp.autopassj.common.util;

import java.io.InputStream;

/**
 * Classpath resource access.
 */
public final class ResourceUtil {
	private ResourceUtil() {
	}

	/**
	 * Returns the classpath resource, looked up with the context class loader and then this
	 * class's loader, or null when not found.
	 */
	public static InputStream getResourceAsStream(String argName) {
		if (argName == null) {
			return null;
		}
		// The context loader goes first and may be null, for example on threads that have none
		// set.
		ClassLoader context = Thread.currentThread().getContextClassLoader();
		InputStream in = context == null ? null : context.getResourceAsStream(argName);
		// This class's loader is the fallback when the context loader finds nothing.
		return in != null ? in : ResourceUtil.class.getClassLoader().getResourceAsStream(argName);
	}
}
