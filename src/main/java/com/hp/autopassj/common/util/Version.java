package com.hp.autopassj.common.util;

/**
 * Version of AutopassJ or of a license server, as given (e.g. "9.1").
 */
public class Version {
	private final String m_version;

	public Version(String argVersion) {
		m_version = argVersion;
	}

	/**
	 * Returns the version text that communication protocols check for compatibility.
	 */
	public String getCommunicationProtocolVersion() {
		// The text as given, not parsed: "9.1" stays "9.1", and null stays null.
		return m_version;
	}

	@Override
	public String toString() {
		return m_version;
	}
}
