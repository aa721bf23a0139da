package com.hp.autopassj.core.license.host;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.List;

/**
 * An IP address of this machine, as matched against the IP ranges of node-locked licenses.
 */
public abstract class IPaddress {

	private final InetAddress m_address;

	protected IPaddress(InetAddress argAddress) {
		m_address = argAddress;
	}

	public InetAddress getIPaddress() {
		return m_address;
	}

	/**
	 * Tells whether this address must not be used to match licenses: the wildcard address, a
	 * multicast address, or one inside a filter range of the product definition.
	 */
	public abstract boolean checkUnAllowedIPAddressTypes();

	/**
	 * The check of {@link #checkUnAllowedIPAddressTypes()} against the given filter ranges.
	 */
	protected boolean isUnAllowed(List<String> argFilters) {
		// Wildcard and multicast addresses are refused before any filter is looked at.
		if (m_address.isAnyLocalAddress() || m_address.isMulticastAddress()) {
			return true;
		}
		if (argFilters != null) {
			for (String filter : argFilters) {
				// A filter that is not a valid range has family 0 and never matches, so it is
				// ignored.
				if (new IPRange(filter).isMember(this)) {
					return true;
				}
			}
		}
		return false;
	}

	int getAddressFamily() {
		return m_address instanceof Inet4Address ? 4 : 6;
	}

	BigInteger toNumber() {
		// The same unsigned number IPRange uses, so the two compare directly.
		return new BigInteger(1, m_address.getAddress());
	}

	@Override
	public String toString() {
		return m_address.getHostAddress();
	}
}
