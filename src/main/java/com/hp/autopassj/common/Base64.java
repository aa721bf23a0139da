package com.hp.autopassj.common;

/**
 * Base64 text of binary data.
 */
public final class Base64 {
	private Base64() {
	}

	/**
	 * Returns the standard Base64 text of the bytes.
	 */
	public static String byteArrayToBase64(byte[] argData) {
		// Standard alphabet with '=' padding and no line breaks; null input throws.
		return java.util.Base64.getEncoder().encodeToString(argData);
	}
}
