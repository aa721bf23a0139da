/*
 * Mutable product activation request holding the action text, the ClientRequest body, the product
 * code and version, and pdfID. It nests a ClientRequest, which nests an ActivationRequest. Fields
 * hold whatever the setters give them.
 */
package com.hp.autopassj.common.pa.impl;

import com.hp.autopassj.common.pa.interfaces.ClientRequest;
import com.hp.autopassj.common.pa.interfaces.Request;

/**
 * A product activation request.
 */
public class RequestImpl implements Request {

	/**
	 * The action is kept as text; Request.Action has ACTIVATION as its only constant.
	 */
	private String m_action;
	private ClientRequest m_clientRequest;
	/**
	 * A primitive int, so an unset pdfID reads 0, not null.
	 */
	private int m_pdfID;
	private String m_productCode;
	private String m_productVersion;

	public String getAction() {
		return m_action;
	}

	public void setAction(String argAction) {
		m_action = argAction;
	}

	public ClientRequest getClientRequest() {
		return m_clientRequest;
	}

	public void setClientRequest(ClientRequest argClientRequest) {
		m_clientRequest = argClientRequest;
	}

	public int getPdfID() {
		return m_pdfID;
	}

	public void setPdfID(int argPdfID) {
		m_pdfID = argPdfID;
	}

	public String getProductCode() {
		return m_productCode;
	}

	public void setProductCode(String argProductCode) {
		m_productCode = argProductCode;
	}

	public String getProductVersion() {
		return m_productVersion;
	}

	public void setProductVersion(String argProductVersion) {
		m_productVersion = argProductVersion;
	}
}
