package com.hp.autopassj.core.license.host;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A range of IPv4 or IPv6 addresses, as written in license locks and product definition filters:
 * a single address ({@code 10.1.2.3}, {@code fe80::1}), a wildcard per part ({@code 10.1.*.*},
 * {@code *.*.*.*}), a prefix ({@code 10.1.0.0/16}) or two ends ({@code 10.1.2.3-10.1.2.99}).
 * Square brackets are ignored. Only literal addresses are read, so no name lookup is done; text
 * that is none of these forms gives address family 0 and matches nothing.
 */
public class IPRange {

	private int m_family;

	private BigInteger m_start;

	private BigInteger m_end;

	public IPRange(String argRange) {
		// Null becomes empty text, which fails parsing and gives family 0.
		String text = argRange == null ? "" : argRange.trim().replace("[", "").replace("]", "");
		try {
			parse(text);
		} catch (UnknownHostException | RuntimeException argException) {
			m_family = 0;
		}
	}

	private void parse(String argText) throws UnknownHostException {
		int slash = argText.indexOf('/');
		int dash = argText.indexOf('-');
		if (slash >= 0) {
			InetAddress address = literal(argText.substring(0, slash));
			int bits = address instanceof Inet4Address ? 32 : 128;
			int prefix = Integer.parseInt(argText.substring(slash + 1));
			if (prefix < 0 || prefix > bits) {
				throw new IllegalArgumentException(argText);
			}
			BigInteger hostPart = BigInteger.ONE.shiftLeft(bits - prefix).subtract(BigInteger.ONE);
			m_start = number(address).andNot(hostPart);
			m_end = m_start.or(hostPart);
			m_family = bits == 32 ? 4 : 6;
		} else if (dash >= 0) {
			InetAddress first = literal(argText.substring(0, dash));
			InetAddress last = literal(argText.substring(dash + 1));
			// Both ends must be the same family, and the first no greater than the last.
			if (first.getClass() != last.getClass() || number(first).compareTo(number(last)) > 0) {
				throw new IllegalArgumentException(argText);
			}
			set(first);
			m_end = number(last);
		} else if (argText.contains("*")) {
			boolean ipv6 = argText.contains(":");
			String[] parts = argText.split(ipv6 ? ":" : "\\.", -1);
			// Wildcards need every part written out, four for IPv4 and eight for IPv6, so the ::
			// shorthand is not accepted.
			if (parts.length != (ipv6 ? 8 : 4)) {
				throw new IllegalArgumentException(argText);
			}
			int bits = ipv6 ? 16 : 8;
			m_start = BigInteger.ZERO;
			m_end = BigInteger.ZERO;
			for (String part : parts) {
				boolean any = part.equals("*");
				long value = any ? 0 : Long.parseLong(part, ipv6 ? 16 : 10);
				if (value < 0 || value >= 1 << bits) {
					throw new IllegalArgumentException(argText);
				}
				m_start = m_start.shiftLeft(bits).add(BigInteger.valueOf(value));
				m_end = m_end.shiftLeft(bits).add(BigInteger.valueOf(any ? (1 << bits) - 1 : value));
			}
			m_family = ipv6 ? 6 : 4;
		} else {
			set(literal(argText));
		}
	}

	private void set(InetAddress argAddress) {
		m_family = argAddress instanceof Inet4Address ? 4 : 6;
		m_start = number(argAddress);
		m_end = m_start;
	}

	/**
	 * Reads a literal address; the text is checked here because the JDK would look up an invalid
	 * one as a host name.
	 */
	private static InetAddress literal(String argText) throws UnknownHostException {
		String text = argText.trim();
		// Only hex digits, colons and dots, so getByName reads a literal and never does a lookup;
		// a zone ID with % is refused.
		if (text.contains(":") && text.matches("[0-9A-Fa-f:.]+")) {
			return InetAddress.getByName(text);
		}
		String[] parts = text.split("\\.", -1);
		if (parts.length != 4) {
			throw new UnknownHostException(text);
		}
		byte[] address = new byte[4];
		for (int i = 0; i < 4; i++) {
			// Parts are decimal, so 010 is 10.
			int value = Integer.parseInt(parts[i]);
			if (value < 0 || value > 255) {
				throw new UnknownHostException(text);
			}
			address[i] = (byte) value;
		}
		return InetAddress.getByAddress(address);
	}

	private static BigInteger number(InetAddress argAddress) {
		return new BigInteger(1, argAddress.getAddress());
	}

	/**
	 * Returns 4 or 6, or 0 if the text was not a valid range.
	 */
	public int getAddressFamily() {
		return m_family;
	}

	/**
	 * Tells whether the address lies in this range.
	 */
	public boolean isMember(IPaddress argAddress) {
		return m_family != 0 && argAddress != null && argAddress.getAddressFamily() == m_family
				&& contains(argAddress.toNumber(), argAddress.toNumber());
	}

	/**
	 * Tells whether the whole of the other range lies in this range.
	 */
	public boolean isMember(IPRange argRange) {
		return m_family != 0 && argRange != null && argRange.m_family == m_family
				&& contains(argRange.m_start, argRange.m_end);
	}

	private boolean contains(BigInteger argStart, BigInteger argEnd) {
		return argStart.compareTo(m_start) >= 0 && argEnd.compareTo(m_end) <= 0;
	}
}
