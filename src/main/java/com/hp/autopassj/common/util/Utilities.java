package com.hp.autopassj.common.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads properties files.
 */
public final class Utilities {
	private Utilities() {
	}

	/**
	 * Returns the properties of the file, or null when the file cannot be read.
	 */
	public static Properties getProperties(String argPath) {
		if (argPath == null) {
			return null;
		}
		try (InputStream in = new FileInputStream(argPath)) {
			Properties properties = new Properties();
			properties.load(in);
			return properties;
		} catch (IOException | IllegalArgumentException e) {
			return null;
		}
	}
}
