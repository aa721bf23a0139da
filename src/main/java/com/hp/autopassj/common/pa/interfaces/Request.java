package com.hp.autopassj.common.pa.interfaces;

/**
 * A product activation request, sent as XML through
 * {@link com.hp.autopassj.common.axa.ObjectToXmlMapping}.
 */
public interface Request {

	/** The product activation actions. */
	enum Action {
		ACTIVATION
	}

	String getAction();

	/**
	 * Takes the text form of an action, such as Action.ACTIVATION.name().
	 */
	void setAction(String argAction);

	ClientRequest getClientRequest();

	void setClientRequest(ClientRequest argClientRequest);

	int getPdfID();

	void setPdfID(int argPdfID);

	String getProductCode();

	void setProductCode(String argProductCode);

	String getProductVersion();

	void setProductVersion(String argProductVersion);
}
