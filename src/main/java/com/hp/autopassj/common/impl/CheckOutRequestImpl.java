/*
 * Mutable holder for a check-out request. Each setter stores its argument as given, with lists and
 * arrays kept by reference and not copied. Every field stays null or zero until its setter is
 * called.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.CheckOutRequest;
import com.hp.autopassj.common.interfaces.Groups;
import com.hp.autopassj.common.interfaces.Properties;
import java.util.List;

/**
 * A check-out request.
 */
public class CheckOutRequestImpl implements CheckOutRequest {

	private String m_uniqueID;
	private List<Groups> m_groups;
	/**
	 * Zero until setRequestTime is called; nothing in this class stamps it.
	 */
	private long m_requestTime;
	private String m_checkOutDescription;
	/**
	 * Same Properties[] type that RequestImpl carries at request level, but here it belongs to the
	 * check-out part only and is set and read separately.
	 */
	private Properties[] m_customProperties;

	public String getUniqueID() {
		return m_uniqueID;
	}

	public void setUniqueID(String argUniqueID) {
		m_uniqueID = argUniqueID;
	}

	public List<Groups> getGroups() {
		return m_groups;
	}

	public void setGroups(List<Groups> argGroups) {
		m_groups = argGroups;
	}

	public long getRequestTime() {
		return m_requestTime;
	}

	public void setRequestTime(long argRequestTime) {
		m_requestTime = argRequestTime;
	}

	public String getCheckOutDescription() {
		return m_checkOutDescription;
	}

	public void setCheckOutDescription(String argCheckOutDescription) {
		m_checkOutDescription = argCheckOutDescription;
	}

	public Properties[] getCustomProperties() {
		return m_customProperties;
	}

	public void setCustomProperties(Properties[] argCustomProperties) {
		m_customProperties = argCustomProperties;
	}
}
