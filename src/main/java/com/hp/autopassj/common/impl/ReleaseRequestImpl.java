/*
 * Holds only the unique ID of the client whose licenses a release-all request frees; null until
 * set.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.ReleaseRequest;

/**
 * A release-all request.
 */
public class ReleaseRequestImpl implements ReleaseRequest {

	private String m_uniqueID;

	public String getUniqueID() {
		return m_uniqueID;
	}

	public void setUniqueID(String argUniqueID) {
		m_uniqueID = argUniqueID;
	}
}
