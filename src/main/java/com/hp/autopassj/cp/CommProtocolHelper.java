package com.hp.autopassj.cp;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collection;

/**
 * Encrypts texts, such as the lines of commuter key files, into one line of the form
 * {@code <protocol name>:<base64 of the encrypted UTF-8 text>}, and back.
 */
public final class CommProtocolHelper {

	private static final char SEPARATOR = ':';

	private CommProtocolHelper() {
	}

	/**
	 * Encrypts the text with the first known protocol of the given names.
	 * @throws IOException if none of the names is known or encryption fails.
	 */
	public static String encrypt(String argText, Collection<String> argProtocolNames) throws IOException {
		// Names are tried in iteration order and unknown ones are skipped. The name used is
		// written in front, so decryption picks the same protocol. An empty collection throws.
		for (String name : argProtocolNames) {
			CommunicationProtocol protocol = CommunicationProtocolFactory.getCommunicationProtocol(name);
			if (protocol != null) {
				return name + SEPARATOR + Base64.getEncoder().encodeToString(
						protocol.encrypt(argText.getBytes(StandardCharsets.UTF_8)));
			}
		}
		throw new IOException("No known communication protocol in " + argProtocolNames);
	}

	/**
	 * Decrypts a line made by {@link #encrypt(String, Collection)}.
	 * @throws IOException if the protocol is unknown or the line is not valid.
	 */
	public static String decrpytToString(String argEncrypted) throws IOException {
		// Splits at the first colon only, so a protocol name cannot contain a colon. Without a
		// colon the line is rejected as unknown.
		int separator = argEncrypted.indexOf(SEPARATOR);
		CommunicationProtocol protocol = separator < 0 ? null
				: CommunicationProtocolFactory.getCommunicationProtocol(argEncrypted.substring(0, separator));
		if (protocol == null) {
			throw new IOException("Unknown communication protocol");
		}
		try {
			// Trimming lets a trailing line end or spaces pass the Base64 decoder.
			byte[] data = Base64.getDecoder().decode(argEncrypted.substring(separator + 1).trim());
			return new String(protocol.decrypt(data), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException argException) {
			throw new IOException(argException);
		}
	}
}
