/*
 * Mutable holder for a license server's reply: an overall response code and message, protocol
 * version, check-out ID and one ClientResponse per requested item. Fields start at 0 or null, and
 * the list of client responses is kept by reference as set.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.ClientResponse;
import com.hp.autopassj.common.interfaces.Response;
import java.util.List;

/**
 * A license server response.
 */
public class ResponseImpl implements Response {

	private int m_responseCode;
	private String m_responseMessage;
	private String m_version;
	private String m_checkOutId;
	/**
	 * Null until setClientResponse is called, so readers must handle a response that has no
	 * per-item answers.
	 */
	private List<ClientResponse> m_clientResponse;

	public int getResponseCode() {
		return m_responseCode;
	}

	public void setResponseCode(int argResponseCode) {
		m_responseCode = argResponseCode;
	}

	public String getResponseMessage() {
		return m_responseMessage;
	}

	public void setResponseMessage(String argResponseMessage) {
		m_responseMessage = argResponseMessage;
	}

	public String getVersion() {
		return m_version;
	}

	public void setVersion(String argVersion) {
		m_version = argVersion;
	}

	public String getCheckOutId() {
		return m_checkOutId;
	}

	public void setCheckOutId(String argCheckOutId) {
		m_checkOutId = argCheckOutId;
	}

	public List<ClientResponse> getClientResponse() {
		return m_clientResponse;
	}

	public void setClientResponse(List<ClientResponse> argClientResponse) {
		m_clientResponse = argClientResponse;
	}
}
