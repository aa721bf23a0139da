package com.hp.autopassj.cp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the communication protocols this client supports, in order of preference.
 */
public final class CommunicationProtocolFactory {

	/** Lowest major server protocol version the protocols below accept. */
	private static final int MINIMUM_VERSION = 8;

	/**
	 * Insertion order is the order of preference that the getters below return.
	 */
	private static final Map<String, CommunicationProtocol> PROTOCOLS = new LinkedHashMap<String, CommunicationProtocol>();

	static {
		add("AES-128-CBC");
	}

	private CommunicationProtocolFactory() {
	}

	private static void add(String argName) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(
					("com.hp.autopassj.cp." + argName).getBytes(StandardCharsets.UTF_8));
			// Each name maps to one protocol. Adding the same name again replaces the entry but
			// keeps its position.
			PROTOCOLS.put(argName, new CommunicationProtocol(argName, MINIMUM_VERSION, Arrays.copyOf(digest, 16)));
		} catch (NoSuchAlgorithmException argException) {
			// Every Java platform must provide SHA-256; if it is absent, class initialisation
			// fails.
			throw new IllegalStateException(argException);
		}
	}

	/**
	 * Returns the protocol of the given name, or null if there is none.
	 */
	public static CommunicationProtocol getCommunicationProtocol(String argName) {
		return PROTOCOLS.get(argName);
	}

	/**
	 * Returns the protocols in order of preference.
	 */
	public static Collection<CommunicationProtocol> getPreferredCommunicationProtocols() {
		return Collections.unmodifiableCollection(PROTOCOLS.values());
	}

	/**
	 * Returns the names of the protocols in order of preference.
	 */
	public static Collection<String> getPreferredCommunicationProtocolsNames() {
		return Collections.unmodifiableCollection(PROTOCOLS.keySet());
	}
}
