package com.hp.autopassj.core.license.commuter;

import java.util.List;

/**
 * The description and unique IDs under which commuter licenses are stored.
 */
public class DescriptionBean {

	private String m_description;
	private List<UniqueIdBean> m_uIds;

	public String getDescription() {
		return m_description;
	}

	public void setDescription(String argDescription) {
		m_description = argDescription;
	}

	/**
	 * CommuterTextDataSource.persist stores only the first of these IDs; null or an empty list
	 * stores none.
	 */
	public List<UniqueIdBean> getuIds() {
		return m_uIds;
	}

	public void setuIds(List<UniqueIdBean> argUIds) {
		m_uIds = argUIds;
	}
}
