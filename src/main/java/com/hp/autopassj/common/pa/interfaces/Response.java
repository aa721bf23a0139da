package com.hp.autopassj.common.pa.interfaces;

/**
 * A product activation response; it holds a single client response.
 */
public interface Response {

	/**
	 * The single client response with code, license and error details.
	 */
	ClientResponse getClientResponse();
}
