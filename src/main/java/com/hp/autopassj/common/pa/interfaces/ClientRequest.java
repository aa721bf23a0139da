package com.hp.autopassj.common.pa.interfaces;

/**
 * The body of a product activation request.
 */
public interface ClientRequest {

	ActivationRequest getActivationRequest();

	/**
	 * The lowercase 'a' is part of the contract; implementations must match it.
	 */
	void setactivationRequest(ActivationRequest argActivationRequest);
}
