package com.hp.autopassj.common.interfaces;

/**
 * Asks the server to release every license issued to this client.
 */
public interface ReleaseRequest {

	/**
	 * The only field. It names the client whose licenses are all released.
	 */
	String getUniqueID();

	void setUniqueID(String argUniqueID);
}
