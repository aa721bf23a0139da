package com.hp.autopassj.bean;

import com.hp.autopassj.common.util.Version;

/**
 * A server the client talks to: its address, the protocol version it reported and the status that
 * the heartbeat and discovery keep for it. The status starts as UNKNOWN and is never null.
 */
public abstract class AutopassServer {

	/**
	 * Status of a server as seen by the client.
	 */
	public enum Status {
		ACTIVE, INACTIVE, DOWN, UNKNOWN, UNSUPPORTED
	}

	private final String m_hostName;
	private final int m_port;
	private final String m_protocol;
	/**
	 * Volatile so status, version and times written by one thread are seen by others without
	 * locking.
	 */
	private volatile Status m_status = Status.UNKNOWN;
	private volatile Status m_previousStatus = Status.UNKNOWN;
	/**
	 * Null until a version is known; display() then leaves the version part out.
	 */
	private volatile Version m_version;
	private volatile long m_lastActiveTime;
	private volatile long m_lastPollTime;

	protected AutopassServer(String argHostName, int argPort, String argProtocol) {
		m_hostName = argHostName;
		m_port = argPort;
		m_protocol = argProtocol;
	}

	public String getHostName() {
		return m_hostName;
	}

	public int getPort() {
		return m_port;
	}

	public String getProtocol() {
		return m_protocol;
	}

	public Status getStatus() {
		return m_status;
	}

	public void setStatus(Status argStatus) {
		m_status = argStatus;
	}

	public Status getPreviousStatus() {
		return m_previousStatus;
	}

	public void setPreviousStatus(Status argStatus) {
		m_previousStatus = argStatus;
	}

	public Version getVersion() {
		return m_version;
	}

	public void setVersion(Version argVersion) {
		m_version = argVersion;
	}

	/**
	 * Records the time in milliseconds of the last answer from the server.
	 */
	public void setLastActiveTime(long argTime) {
		m_lastActiveTime = argTime;
	}

	/**
	 * Records the time in milliseconds of the last poll of the server.
	 */
	public void setLastPollTime(long argTime) {
		m_lastPollTime = argTime;
	}

	/**
	 * Returns a one-line description for display: address, protocol, version and status.
	 */
	public String display() {
		// Example: "lic1:8080 (http) UNKNOWN" when no version is set.
		return m_hostName + ":" + m_port + " (" + m_protocol + ")"
				+ (m_version == null ? "" : " version " + m_version) + " " + m_status;
	}

	/**
	 * Returns {@code host~port~protocol}, the form LicenseServer.getInstanceFromString reads back.
	 */
	@Override
	public String toString() {
		// Version, status and times are not written, so reading this back gives only address and
		// protocol, with status UNKNOWN.
		return m_hostName + "~" + m_port + "~" + m_protocol;
	}
}
