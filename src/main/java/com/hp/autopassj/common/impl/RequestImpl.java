/*
 * Mutable bean behind the Request interface. It holds the header of a call to a license server
 * (protocol version, action, product and definition details, locale, properties) plus the
 * ClientRequest body that carries the sub-requests. Each field is written only by its setter and
 * read back unchanged. Nothing is validated, so an action string matching no Action name is kept
 * as is, and arrays and the body are held by reference.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.ClientRequest;
import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.common.interfaces.Request;

/**
 * A license server request.
 */
public class RequestImpl implements Request {

	private String m_version;
	/**
	 * Stored as free text rather than as the Action enum, so nothing here ties the value to an
	 * enum constant.
	 */
	private String m_action;
	private String m_subAction;
	/**
	 * Zero until set; a signed long that this class only stores and returns, without adjusting any
	 * times.
	 */
	private long m_clientServerTimeDifference;
	private int m_pdfID;
	private String m_pdfCurrentVersion;
	private String m_productCode;
	private String m_productVersion;
	/**
	 * Request properties and custom properties are two independent arrays, set and read separately
	 * and never merged here.
	 */
	private Properties[] m_requestProperties;
	private Properties[] m_customProperties;
	private String m_localeLanguage;
	/**
	 * Field behind getPD and setPD; it stays null when no product definition is set for this
	 * request.
	 */
	private String m_pD;
	/**
	 * The request body; it stays null until set, in which case the request carries no
	 * sub-requests.
	 */
	private ClientRequest m_clientRequest;

	public String getVersion() {
		return m_version;
	}

	public void setVersion(String argVersion) {
		m_version = argVersion;
	}

	public String getAction() {
		return m_action;
	}

	public void setAction(String argAction) {
		m_action = argAction;
	}

	public String getSubAction() {
		return m_subAction;
	}

	public void setSubAction(String argSubAction) {
		m_subAction = argSubAction;
	}

	public long getClientServerTimeDifference() {
		return m_clientServerTimeDifference;
	}

	public void setClientServerTimeDifference(long argClientServerTimeDifference) {
		m_clientServerTimeDifference = argClientServerTimeDifference;
	}

	public int getPdfID() {
		return m_pdfID;
	}

	public void setPdfID(int argPdfID) {
		m_pdfID = argPdfID;
	}

	public String getPdfCurrentVersion() {
		return m_pdfCurrentVersion;
	}

	public void setPdfCurrentVersion(String argPdfCurrentVersion) {
		m_pdfCurrentVersion = argPdfCurrentVersion;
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

	public Properties[] getRequestProperties() {
		return m_requestProperties;
	}

	public void setRequestProperties(Properties[] argRequestProperties) {
		m_requestProperties = argRequestProperties;
	}

	public Properties[] getCustomProperties() {
		return m_customProperties;
	}

	public void setCustomProperties(Properties[] argCustomProperties) {
		m_customProperties = argCustomProperties;
	}

	public String getLocaleLanguage() {
		return m_localeLanguage;
	}

	public void setLocaleLanguage(String argLocaleLanguage) {
		m_localeLanguage = argLocaleLanguage;
	}

	public String getPD() {
		return m_pD;
	}

	public void setPD(String argPD) {
		m_pD = argPD;
	}

	public ClientRequest getClientRequest() {
		return m_clientRequest;
	}

	public void setClientRequest(ClientRequest argClientRequest) {
		m_clientRequest = argClientRequest;
	}
}
