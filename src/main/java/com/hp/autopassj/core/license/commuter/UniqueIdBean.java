package com.hp.autopassj.core.license.commuter;

/**
 * The unique (check-out) ID of stored commuter licenses.
 */
public class UniqueIdBean {

	private String m_uniqueId;

	/**
	 * Spelled getuniqueId; CommuterTextDataSource.persist calls it by this name.
	 */
	public String getuniqueId() {
		return m_uniqueId;
	}

	public void setUniqueId(String argUniqueId) {
		m_uniqueId = argUniqueId;
	}
}
