package com.hp.autopassj.core.license.server;

import com.hp.autopassj.core.license.TrackerLicense;
import com.hp.autopassj.exception.license.InvalidLicenseException;

import java.util.List;

/**
 * A license issued by a license server (floating or commuter). It is built from the license string
 * the server sent, which must pass the same verification as any license string; the server fields
 * (serverHostName, redundantServerHostName, serverPort, serverProtocol,
 * enableSystemClockExpiration) are fields of that string.
 */
public class FloatingLicense extends TrackerLicense implements ServerLicense {

	private long m_elapsedTicks;

	/**
	 * @param argRawLicense the license string sent by the server
	 * @throws InvalidLicenseException if the string cannot be verified
	 */
	public FloatingLicense(String argRawLicense) throws InvalidLicenseException {
		// The raw string is set before decrypt() runs; if verification fails the constructor
		// throws and no instance is made.
		setRawLicense(argRawLicense);
		decrypt();
	}

	private String field(String argName) {
		List<String> values = getAttibuteList().get(argName);
		// Only the first value counts, trimmed; a missing or empty list gives null.
		return values == null || values.isEmpty() ? null : values.get(0).trim();
	}

	@Override
	public String getServerHostName() {
		return field("serverHostName");
	}

	@Override
	public String getRedundantServerHostName() {
		return field("redundantServerHostName");
	}

	@Override
	public int getServerPort() {
		String port = field("serverPort");
		// One to five digits, else -1: "8080" gives 8080, "80a" or a blank gives -1.
		return port == null || !port.matches("\\d{1,5}") ? -1 : Integer.parseInt(port);
	}

	@Override
	public String getServerProtocol() {
		return field("serverProtocol");
	}

	/** @return whether expiry follows the system clock rather than elapsed ticks */
	public boolean isEnableSystemClockExpiration() {
		// On unless the field is "false" in any case; a missing field leaves it on.
		return !"false".equalsIgnoreCase(field("enableSystemClockExpiration"));
	}

	/** @param argElapsedTicks the seconds counted since the license was received */
	public void setElapsedTicks(long argElapsedTicks) {
		m_elapsedTicks = argElapsedTicks;
	}
}
