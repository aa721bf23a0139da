/*
 * Mutable holder for a check-in: the raw license strings to hand back and the client's unique ID.
 * Both are stored exactly as passed to the setters and stay null until set.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.CheckInRequest;
import java.util.List;

/**
 * A check-in request.
 */
public class CheckInRequestImpl implements CheckInRequest {

	private List<String> m_serverLicenses;
	private String m_uniqueID;

	public List<String> getServerLicenses() {
		return m_serverLicenses;
	}

	public void setServerLicenses(List<String> argServerLicenses) {
		m_serverLicenses = argServerLicenses;
	}

	public String getUniqueID() {
		return m_uniqueID;
	}

	public void setUniqueID(String argUniqueID) {
		m_uniqueID = argUniqueID;
	}
}
