package com.hp.autopassj.common.interfaces;

import java.util.List;

/**
 * A license server's answer: an overall code and one client response per requested item.
 */
public interface Response {

	/**
	 * Only the code and client responses can be set through this interface; the rest is read-only.
	 */
	int getResponseCode();

	void setResponseCode(int argCode);

	String getResponseMessage();

	String getVersion();

	String getCheckOutId();

	List<ClientResponse> getClientResponse();

	void setClientResponse(List<ClientResponse> argClientResponses);
}
