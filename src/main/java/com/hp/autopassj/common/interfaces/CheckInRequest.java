package com.hp.autopassj.common.interfaces;

import java.util.List;

/**
 * Returns the given raw licenses to the server.
 */
public interface CheckInRequest {

	/**
	 * Raw license strings as the server issued them.
	 */
	List<String> getServerLicenses();

	void setServerLicenses(List<String> argLicenses);

	String getUniqueID();

	void setUniqueID(String argUniqueID);
}
