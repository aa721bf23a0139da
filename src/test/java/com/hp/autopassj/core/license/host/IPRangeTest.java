/*
 * Checks IPRange membership for IPv4 addresses written in three notations, for one range held
 * inside another, and the address family of a five-group pattern.
 */
package com.hp.autopassj.core.license.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.Test;

public class IPRangeTest {

	/**
	 * Wildcard, prefix and two-ended ranges match the addresses inside them and reject the others.
	 */
	@Test
	public void rangesMatchAddressesInsideAndRejectOthers() throws Exception {
		IPaddress inside = new IPv4address(InetAddress.getByName("10.1.2.3"));
		IPaddress outside = new IPv4address(InetAddress.getByName("10.2.0.1"));
		for (String range : new String[] {"10.1.*.*", "10.1.0.0/16", "10.1.2.1-10.1.2.9"}) {
			assertTrue(range, new IPRange(range).isMember(inside));
			assertFalse(range, new IPRange(range).isMember(outside));
		}
		assertTrue(new IPRange("*.*.*.*").isMember(new IPRange("10.1.2.3")));
		// An IPv6 prefix range does not contain an IPv4 address.
		assertFalse(new IPRange("fe80::/10").isMember(inside));
		// A pattern with five groups is expected to report address family 0.
		assertEquals(0, new IPRange("*.*.*.*.*").getAddressFamily());
	}
}
