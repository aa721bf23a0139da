package com.hp.autopassj.common;

import com.hp.autopassj.common.util.FileUtils;

import java.io.File;

/**
 * Constants shared by the stores and the license server client.
 */
public final class Constants {
	public static final String FILE_SEPERATOR = File.separator;
	public static final String NEW_LINE = System.lineSeparator();

	/** Sync flags of licenses and subscriptions in their stores. */
	public static final String LICENSE_ADDED = "LICENSE_ADDED";
	public static final String LICENSE_DEFAULT = "LICENSE_DEFAULT";
	public static final String LICENSE_REMOVED = "LICENSE_REMOVED";

	/** Regex between the check-out id and the license text of a re-issued license. */
	public static final String RE_ISSUE_DELIMITER_SPLIT = "@@";

	/** Classes whose packages name the preferences nodes of the stores (system, user, clock tamper). */
	public static final Class<?> primaryStorePath = Constants.class;
	/**
	 * Only the package of each class is used, so moving one of these classes changes where its
	 * store is kept.
	 */
	public static final Class<?> secondaryStorePath = Base64.class;
	public static final Class<?> clockTamperingStorePath = FileUtils.class;

	/** File, under /usr/share/com.hp.autopass/, that records product definition paths. */
	public static final String linux_pdFileProperties = "pdfile.properties";

	private Constants() {
	}
}
