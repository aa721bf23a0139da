package com.hp.autopassj.common.interfaces;

/**
 * A request sent to a license server. Its XML form on the wire is written through this
 * interface by {@link com.hp.autopassj.common.axa.ObjectToXmlMapping}.
 */
public interface Request {

	/** The actions a license server is asked to perform; the name is sent as text. */
	enum Action {
		/**
		 * The constant names are sent as text, so renaming a constant changes what the server
		 * receives.
		 */
		CHECK_OUT, BORROWING, COMMUTER_CO, CHECK_IN, COMMUTER_CI, REMOTE_CI, REMOTE_CO, RENEW, REVOKE,
		RELEASE_ALL, RE_ISSUE, IS_FEATURE_SUPPORTED, HEARTBEAT
	}

	String getVersion();

	void setVersion(String argVersion);

	/** @return the name of an {@link Action}, or null for a plain heartbeat */
	String getAction();

	/**
	 * Takes any string. Callers pass an Action name, or null for a plain heartbeat.
	 */
	void setAction(String argAction);

	/** @return the sub action, {@link Action#HEARTBEAT} for a heartbeat */
	String getSubAction();

	void setSubAction(String argSubAction);

	/**
	 * Carried with every request alongside the action.
	 */
	long getClientServerTimeDifference();

	void setClientServerTimeDifference(long argDifference);

	int getPdfID();

	void setPdfID(int argPdfID);

	String getPdfCurrentVersion();

	void setPdfCurrentVersion(String argVersion);

	String getProductCode();

	void setProductCode(String argProductCode);

	String getProductVersion();

	void setProductVersion(String argProductVersion);

	Properties[] getRequestProperties();

	void setRequestProperties(Properties[] argProperties);

	Properties[] getCustomProperties();

	void setCustomProperties(Properties[] argProperties);

	String getLocaleLanguage();

	void setLocaleLanguage(String argLocale);

	/** @return the base64 product definition, sent when the server lacks it */
	String getPD();

	void setPD(String argPD);

	ClientRequest getClientRequest();

	void setClientRequest(ClientRequest argClientRequest);
}
