package com.hp.autopassj.core.license.client;

import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.interfaces.Response;
import com.hp.autopassj.services.logger.Logger;

import java.util.Map;
import java.util.Properties;

/**
 * Writes an audit record of each licence server request and its response to the log, tagged
 * with the values of the audit map (transaction ID, client host name).
 */
class AuditHandler {

	/**
	 * Only the audit values go to the log; the request itself is not written.
	 */
	private static final Logger LOG = Logger.getLogger(AuditHandler.class.getName());

	AuditHandler(Properties argAutopassJProperties) {
	}

	/**
	 * Records a request about to be sent.
	 */
	void onRequest(Request argRequest, Map<String, String> argAuditValues) {
		LOG.debug("AuditHandler.onRequest", "request " + argAuditValues);
	}

	/**
	 * Records the response received, null when no server answered.
	 */
	void onResponse(Response argResponse, Map<String, String> argAuditValues) {
		// A null response logs "none" instead of a code, so nothing is called on null.
		LOG.debug("AuditHandler.onResponse", "response " + (argResponse == null ? "none" : "code " + argResponse.getResponseCode()) + " " + argAuditValues);
	}
}
