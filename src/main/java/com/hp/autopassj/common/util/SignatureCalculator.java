package com.hp.autopassj.common.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signatures of store values and keys: the SHA-1 digest as lowercase hex.
 */
public final class SignatureCalculator {
	private SignatureCalculator() {
	}

	/**
	 * Returns the signature of the text's UTF-8 bytes.
	 */
	public static String signature(String argData) throws NoSuchAlgorithmException {
		return signature(argData.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Returns the signature of the stream's bytes.
	 */
	public static String signature(ByteArrayOutputStream argData) throws NoSuchAlgorithmException {
		return signature(argData.toByteArray());
	}

	private static String signature(byte[] argData) throws NoSuchAlgorithmException {
		StringBuilder hex = new StringBuilder();
		// SHA-1 gives 20 bytes, so the result is always 40 hex characters.
		for (byte b : MessageDigest.getInstance("SHA-1").digest(argData)) {
			// %02x keeps leading zeros: byte 0x0a becomes "0a", not "a".
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
