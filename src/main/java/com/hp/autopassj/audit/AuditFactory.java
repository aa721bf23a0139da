package com.hp.autopassj.audit;

/**
 * Process-wide control of auditing. Audit records are only written to the log (see
 * core.license.client.AuditHandler), so nothing is kept open that stopping would have to close.
 */
public final class AuditFactory {

	/**
	 * Only static methods; the class is never instantiated.
	 */
	private AuditFactory() {
	}

	/**
	 * Stops auditing when the library exits; there is nothing to release.
	 */
	public static void stopAudit() {
	}
}
