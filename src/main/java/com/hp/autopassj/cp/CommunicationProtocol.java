package com.hp.autopassj.cp;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A payload cipher shared by client and server: AES/CBC/PKCS5Padding, where the encrypted form is
 * the 16-byte random IV followed by the cipher text. Built by CommunicationProtocolFactory.
 */
public class CommunicationProtocol {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private static final int IV_LENGTH = 16;

	/**
	 * One generator serves every IV; a SecureRandom may be shared by several threads.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	private final String m_name;

	private final int m_minimumVersion;

	private final SecretKeySpec m_key;

	CommunicationProtocol(String argName, int argMinimumVersion, byte[] argKey) {
		m_name = argName;
		m_minimumVersion = argMinimumVersion;
		m_key = new SecretKeySpec(argKey, "AES");
	}

	/**
	 * Returns the name sent in the Content-Encryption header.
	 */
	public String getEncryptionName() {
		return m_name;
	}

	/**
	 * Tells whether a server of the given communication protocol version (e.g. "9.1") can use this
	 * protocol: its major version must be at least the minimum this protocol supports.
	 */
	public boolean isCompatible(String argVersion) {
		// Keeps only the leading digits: "9.1" gives "9" and " 10 " gives "10". Text without
		// leading digits stays as it is and fails the next check.
		String major = argVersion == null ? "" : argVersion.trim().replaceFirst("^(\\d+).*$", "$1");
		// At most nine digits, so parseInt cannot overflow. Null, empty or non-numeric versions
		// are never compatible.
		return major.matches("\\d{1,9}") && Integer.parseInt(major) >= m_minimumVersion;
	}

	/**
	 * Returns a cipher ready to encrypt with a fresh random IV; {@code getIV()} gives the IV to
	 * write before the cipher text.
	 */
	public Cipher getEncryptCipher() throws IOException {
		byte[] iv = new byte[IV_LENGTH];
		RANDOM.nextBytes(iv);
		return getCipher(Cipher.ENCRYPT_MODE, iv);
	}

	/**
	 * Encrypts the data; the result starts with the IV.
	 */
	public byte[] encrypt(byte[] argData) throws IOException {
		Cipher cipher = getEncryptCipher();
		try {
			byte[] encrypted = cipher.doFinal(argData);
			byte[] result = new byte[IV_LENGTH + encrypted.length];
			// The IV goes first so decrypt can read it back from the first 16 bytes.
			System.arraycopy(cipher.getIV(), 0, result, 0, IV_LENGTH);
			System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
			return result;
		} catch (GeneralSecurityException argException) {
			throw new IOException(argException);
		}
	}

	/**
	 * Decrypts data made by {@link #encrypt(byte[])} or EncryptedOutputStream.
	 */
	public byte[] decrypt(byte[] argData) throws IOException {
		// This checks only that the IV is present. An empty or partial cipher text fails in
		// doFinal and surfaces as an IOException.
		if (argData.length < IV_LENGTH) {
			throw new IOException("Encrypted data too short");
		}
		byte[] iv = new byte[IV_LENGTH];
		System.arraycopy(argData, 0, iv, 0, IV_LENGTH);
		try {
			return getCipher(Cipher.DECRYPT_MODE, iv).doFinal(argData, IV_LENGTH, argData.length - IV_LENGTH);
		} catch (GeneralSecurityException argException) {
			throw new IOException(argException);
		}
	}

	private Cipher getCipher(int argMode, byte[] argIV) throws IOException {
		try {
			// A new Cipher on each call, since a Cipher keeps state and is not thread-safe.
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(argMode, m_key, new IvParameterSpec(argIV));
			return cipher;
		} catch (GeneralSecurityException argException) {
			throw new IOException(argException);
		}
	}
}
