/*
 * Entry point for product activation: it keeps the product context and optional crypto settings,
 * and each activate call builds a ProductActivationHandler and returns its Result.
 */
package com.hp.autopassj.core.pa;

import com.hp.autopassj.common.cf.CommunicationException;
import com.hp.autopassj.exception.AutopassJException;

import java.io.InputStream;

public class ProductActivation {

	private String m_productContext = null;
	private int m_cryptoType = 0;
	private String m_secretKey = null;
	private InputStream m_publicCert = null;
	
	public ProductActivation(String argProductContext) {
		m_productContext = argProductContext;
	}
	
	/**
	 * A null or blank secret key together with a null stream makes the handler decrypt licenses by
	 * crypto type alone.
	 */
	public ProductActivation(String argProductContext,int cryptoType, String argSecretKey,InputStream argPublicStream) {

		m_productContext = argProductContext;
		m_cryptoType     = cryptoType;
		m_secretKey      = argSecretKey;
		m_publicCert     = argPublicStream;
	}
	
	/**
	 * Returns null when the handler throws CommunicationException; AutopassJException propagates
	 * to the caller.
	 */
	public Result activate(String argLicenseKey, int  argCapacity) throws AutopassJException {
		Result result = null;
		ProductActivationHandler prHandler = new ProductActivationHandler(
				m_productContext,  m_cryptoType,  m_secretKey, m_publicCert);
		String uniqueId = findUniqueID();
		try {
			result = prHandler.activation(uniqueId,argLicenseKey,argCapacity);
		} catch (CommunicationException e) {}
		return result;
	}

	private String findUniqueID() {
		return "uniqueid";
	}

}
