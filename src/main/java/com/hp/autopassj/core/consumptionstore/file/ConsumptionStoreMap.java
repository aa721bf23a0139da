package com.hp.autopassj.core.consumptionstore.file;

import com.hp.autopassj.core.consumptionstore.ConsumptionStoreAccessException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * The entries of one consumption store file, read when the map is built.
 */
class ConsumptionStoreMap extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;

	/**
	 * Reads the key=value entries of the file at the location; a missing file gives an empty map.
	 */
	ConsumptionStoreMap(String location) throws ConsumptionStoreAccessException {
		// A missing path or a directory gives an empty map rather than an error.
		if (new File(location).isFile()) {
			Properties entries = new Properties();
			try (InputStream in = new FileInputStream(location)) {
				// Properties.load reads ISO 8859-1 text with backslash escapes; a read failure
				// surfaces with the location as message.
				entries.load(in);
			} catch (IOException e) {
				throw new ConsumptionStoreAccessException(location, e);
			}
			for (String key : entries.stringPropertyNames()) {
				put(key, entries.getProperty(key));
			}
		}
	}
}
