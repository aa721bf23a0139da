/*
 * Contract for a check-out request: a client unique ID, the feature groups wanted, a request time,
 * a description and custom properties. Each is exposed as a getter and setter pair.
 */
package com.hp.autopassj.common.interfaces;

import java.util.List;

/**
 * Asks for licenses of the features in each group.
 */
public interface CheckOutRequest {

	String getUniqueID();

	void setUniqueID(String argUniqueID);

	List<Groups> getGroups();

	void setGroups(List<Groups> argGroups);

	long getRequestTime();

	void setRequestTime(long argRequestTime);

	String getCheckOutDescription();

	void setCheckOutDescription(String argDescription);

	Properties[] getCustomProperties();

	void setCustomProperties(Properties[] argProperties);
}
