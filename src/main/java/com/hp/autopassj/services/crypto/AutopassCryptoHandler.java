package com.hp.autopassj.services.crypto;

import com.hp.autopassj.exception.crypto.CryptoException;

/**
 * Encrypts local store values (registry keys and values, last access times) with the key of a
 * crypto type; the cipher is the one described in {@link HPCrypto}.
 */
public final class AutopassCryptoHandler {

	/** Crypto types, each with its own key. */
	public enum CryptoType {
		/**
		 * The key label is "AutopassCryptoHandler." plus this constant's name, so renaming a
		 * constant changes its key and values stored under the old name no longer decrypt.
		 */
		PDF
	}

	private AutopassCryptoHandler() {
	}

	/**
	 * @param argType whose key to use
	 * @param argText the value
	 * @return the encrypted value (the same for the same input)
	 * @throws CryptoException if encryption fails
	 */
	public static String getEncryptedString(CryptoType argType, String argText) throws CryptoException {
		// The label prefix differs from HPCrypto's "HPCrypto.", so a type here never shares a key
		// with an EncryptionMode of the same name.
		return HPCrypto.localCipher(true, "AutopassCryptoHandler." + argType, argText);
	}

	/**
	 * @param argType whose key to use
	 * @param argText a value from {@link #getEncryptedString(CryptoType, String)}
	 * @return the value
	 * @throws CryptoException if the text was not encrypted with that type
	 */
	public static String getDecryptedString(CryptoType argType, String argText) throws CryptoException {
		return HPCrypto.localCipher(false, "AutopassCryptoHandler." + argType, argText);
	}
}
