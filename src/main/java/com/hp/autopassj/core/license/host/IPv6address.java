package com.hp.autopassj.core.license.host;

import com.hp.autopassj.core.pdf.ProductDefinition;

import java.net.InetAddress;
import java.util.List;

/**
 * An IPv6 address of this machine.
 */
public class IPv6address extends IPaddress {

	/**
	 * Static and volatile: one list for all instances, and a new product definition is seen by
	 * every thread at once.
	 */
	private static volatile List<String> s_filters;

	public IPv6address(InetAddress argAddress) {
		super(argAddress);
	}

	/**
	 * Takes the IPv6 filter ranges of the product definition (GS:IP:Filter:IPv6) for all
	 * instances; null clears them.
	 */
	public static void setIPv6Filters(ProductDefinition argProductDefinition) {
		s_filters = argProductDefinition == null ? null : argProductDefinition.getIpv6Filters();
	}

	@Override
	public boolean checkUnAllowedIPAddressTypes() {
		return isUnAllowed(s_filters);
	}
}
