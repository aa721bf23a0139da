package com.hp.autopassj.services.logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

/**
 * AutopassJ logger on java.util.logging. Each call names its source (usually the method) and
 * the message; the logger name is the class name. Configuration is left to java.util.logging.
 */
public final class Logger {
	/**
	 * There is one wrapper per name, shared across threads. computeIfAbsent makes concurrent first
	 * calls for a name end up with the same instance.
	 */
	private static final ConcurrentHashMap<String, Logger> LOGGERS = new ConcurrentHashMap<String, Logger>();

	private final java.util.logging.Logger m_logger;
	private final String m_name;

	private Logger(String argName) {
		m_name = argName;
		m_logger = java.util.logging.Logger.getLogger(argName);
	}

	/**
	 * Returns the logger of the given name, one per name.
	 */
	public static Logger getLogger(String argName) {
		// ConcurrentHashMap refuses null keys, so null is mapped to the empty name.
		// java.util.logging treats the empty name as the root logger.
		String name = argName == null ? "" : argName;
		return LOGGERS.computeIfAbsent(name, Logger::new);
	}

	public void trace(String argSource, String argMessage) {
		// logp states the class and method outright. Records therefore show m_name and argSource
		// instead of a caller inferred from this wrapper's frame.
		m_logger.logp(Level.FINEST, m_name, argSource, argMessage);
	}

	public void debug(String argSource, String argMessage) {
		m_logger.logp(Level.FINE, m_name, argSource, argMessage);
	}

	public void debug(String argSource, String argMessage, Throwable argThrowable) {
		m_logger.logp(Level.FINE, m_name, argSource, argMessage, argThrowable);
	}

	public void debug(String argSource, String argMessage, String argDetail) {
		m_logger.logp(Level.FINE, m_name, argSource, join(argMessage, argDetail));
	}

	public void info(String argSource, String argMessage) {
		m_logger.logp(Level.INFO, m_name, argSource, argMessage);
	}

	public void warn(String argSource, String argMessage) {
		m_logger.logp(Level.WARNING, m_name, argSource, argMessage);
	}

	public void error(String argSource, String argMessage) {
		m_logger.logp(Level.SEVERE, m_name, argSource, argMessage);
	}

	public void error(String argSource, String argMessage, Throwable argThrowable) {
		m_logger.logp(Level.SEVERE, m_name, argSource, argMessage, argThrowable);
	}

	public void error(String argSource, String argMessage, String argDetail) {
		m_logger.logp(Level.SEVERE, m_name, argSource, join(argMessage, argDetail));
	}

	// The detail is appended as text, not as a {0} parameter, since messages may hold braces.
	private static String join(String argMessage, String argDetail) {
		// A null or empty detail leaves the message as it is, with no trailing space.
		return argDetail == null || argDetail.isEmpty() ? argMessage : argMessage + " " + argDetail;
	}
}
