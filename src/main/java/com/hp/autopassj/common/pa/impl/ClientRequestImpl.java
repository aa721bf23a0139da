/*
 * Mutable wrapper for one ActivationRequest, which a Request carries as its client request.
 */
package com.hp.autopassj.common.pa.impl;

import com.hp.autopassj.common.pa.interfaces.ActivationRequest;
import com.hp.autopassj.common.pa.interfaces.ClientRequest;

/**
 * The body of a product activation request.
 */
public class ClientRequestImpl implements ClientRequest {

	private ActivationRequest m_activationRequest;

	public ActivationRequest getActivationRequest() {
		return m_activationRequest;
	}

	/**
	 * The lowercase a in setactivationRequest matches the ClientRequest interface, so renaming it
	 * here alone would break the implementation.
	 */
	public void setactivationRequest(ActivationRequest argActivationRequest) {
		m_activationRequest = argActivationRequest;
	}
}
