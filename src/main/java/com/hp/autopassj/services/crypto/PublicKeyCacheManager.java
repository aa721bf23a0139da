package com.hp.autopassj.services.crypto;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The public keys registered through {@link HPCrypto#addPublicKey}, by common name. There are no
 * built-in keys.
 */
public final class PublicKeyCacheManager {

	/**
	 * Concurrent, because registration and verification may run on different threads. Each name
	 * holds one key.
	 */
	private static final Map<String, PublicKey> s_keys = new ConcurrentHashMap<String, PublicKey>();

	private PublicKeyCacheManager() {
	}

	/**
	 * @param argCommonName the common name a certificate was registered under
	 * @return its public key, or null
	 */
	public static PublicKey getPublicKeyWithCN(String argCommonName) {
		// ConcurrentHashMap rejects null keys, so a null name returns null here instead of
		// throwing.
		return argCommonName == null ? null : s_keys.get(argCommonName);
	}

	static void putPublicKey(String argCommonName, PublicKey argKey) {
		s_keys.put(argCommonName, argKey);
	}

	static List<PublicKey> getAllPublicKeys() {
		// This is a copy: keys registered later are not seen by a verification already under way.
		return new ArrayList<PublicKey>(s_keys.values());
	}

	static void clear() {
		s_keys.clear();
	}
}
