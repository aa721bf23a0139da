package com.hp.autopassj.common.util;

import com.hp.autopassj.common.impl.PropertiesImpl;
import com.hp.autopassj.common.impl.PropertyImpl;
import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.common.interfaces.Properties.Property;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Properties of this client sent to license servers: host name, OS, IP address, MAC address,
 * user name, device id, client id and the context property. The IPv6 setting, when true, makes
 * the client use its IPv6 address.
 */
public class ClientProperties {
	/**
	 * Shared by the full property list and the single address entries, so servers see one name.
	 */
	private static final String IP_ADDRESS = "client.ipaddress";

	private final String m_deviceId;
	private final String m_uniqueId;
	private final Map<Integer, List<String>> m_lockMap;
	private final boolean m_ipv6;
	private final String m_contextPropName;
	private final String m_contextValue;
	/**
	 * When set, sent as client.unique.id instead of the configured unique id.
	 */
	private String m_argClientId;
	private long m_clientServerTimeDifference;

	/**
	 * Client properties with nothing configured.
	 */
	public ClientProperties() {
		this(null, null, null, null, null, null);
	}

	public ClientProperties(String argDeviceId, String argUniqueId, Map<Integer, List<String>> argLockMap,
			String argIPv6Setting, String argContextPropName, String argContextValue) {
		m_deviceId = argDeviceId;
		m_uniqueId = argUniqueId;
		m_lockMap = argLockMap;
		// Only "true", in any case and with surrounding spaces, selects IPv6; null or any other
		// text selects IPv4.
		m_ipv6 = StringUtils.getBoolean(argIPv6Setting);
		m_contextPropName = argContextPropName;
		m_contextValue = argContextValue;
	}

	/**
	 * Returns the client's properties for requests that carry no lock.
	 */
	public Properties getDefaultClientProperties() {
		// Uses the configured lock map, so locked values replace the detected ones.
		return getProperties(m_lockMap);
	}

	/**
	 * Returns the IPv4 and IPv6 address entries. The IPv6 entry is null when IPv6 is configured
	 * but the system has no IPv6 address.
	 */
	public Properties getProperties() {
		Property ipv6 = getIPAddress(true);
		return new PropertiesImpl(new Property[] { getIPAddress(false),
				m_ipv6 && ipv6.getValue()[0] == null ? null : ipv6 });
	}

	/**
	 * Returns the client's properties. A lock type in the map (1 IP address, 2 host name,
	 * 4 device id, 8 MAC address) gives the values of its property; the map may be null.
	 */
	public Properties getProperties(Map<Integer, List<String>> argLockMap) {
		// The order is fixed: host name, OS, IP, MAC, user, device id. OS and user name pass no
		// map (type 0), so a lock never replaces them.
		return new PropertiesImpl(new Property[] {
				property("client.hostname", argLockMap, 2, getHostName()),
				property("client.os", null, 0, System.getProperty("os.name")),
				property(IP_ADDRESS, argLockMap, 1, findAddress(m_ipv6)),
				property("client.mac.address", argLockMap, 8, getMacAddress()),
				property("client.user.name.with.domain", null, 0, getUserName()),
				property("client.device.id", argLockMap, 4, m_deviceId) });
	}

	/**
	 * Returns the context property and the client id.
	 */
	public Properties getContextCustomPropertiesWithClientId() {
		List<Property> list = new ArrayList<Property>();
		if (m_contextPropName != null) {
			list.add(new PropertyImpl(m_contextPropName, new String[] { m_contextValue }));
		}
		// Example: with client id "c1" set the value is ["c1"]; unset, it is the configured unique
		// id, which may be null.
		list.add(new PropertyImpl("client.unique.id",
				new String[] { m_argClientId != null ? m_argClientId : m_uniqueId }));
		return new PropertiesImpl(list.toArray(new Property[list.size()]));
	}

	/**
	 * Returns this system's IPv6 or IPv4 address; the value is null when there is none.
	 */
	public Property getIPAddress(boolean argIPv6) {
		return new PropertyImpl(IP_ADDRESS, new String[] { findAddress(argIPv6) });
	}

	/**
	 * True when the host name or address text resolves to this client's IP address string, the
	 * address it sends as client.ipaddress.
	 */
	public static boolean sameIPInThisClientIPAddressString(String argHost) {
		if (StringUtils.isNullOrWhitespace(argHost)) {
			return false;
		}
		try {
			for (InetAddress address : InetAddress.getAllByName(argHost.trim())) {
				// Drops an IPv6 zone, e.g. "fe80::1%eth0" becomes "fe80::1", to match the text
				// findAddress returns.
				String text = address.getHostAddress().replaceFirst("%.*", "");
				// Both families are compared, whatever the IPv6 setting.
				if (text.equals(findAddress(false)) || text.equals(findAddress(true))) {
					return true;
				}
			}
		} catch (IOException e) {
			// An unknown host is not this client.
		}
		return false;
	}

	public void setArgClientId(String argClientId) {
		m_argClientId = argClientId;
	}

	public String getArgClientId() {
		return m_argClientId;
	}

	public void setClientServerTimeDifference(long argDifference) {
		m_clientServerTimeDifference = argDifference;
	}

	public long getClientServerTimeDifference() {
		return m_clientServerTimeDifference;
	}

	private static Property property(String argName, Map<Integer, List<String>> argLockMap, int argLockType,
			String argValue) {
		List<String> values = argLockMap == null ? null : argLockMap.get(Integer.valueOf(argLockType));
		return new PropertyImpl(argName, values == null || values.isEmpty() ? new String[] { argValue }
				: values.toArray(new String[values.size()]));
	}

	// The first address of the family that is neither loopback nor link-local, else the first
	// of the family; without the IPv6 scope suffix.
	private static String findAddress(boolean argIPv6) {
		InetAddress fallback = null;
		for (InetAddress address : getAddresses()) {
			// Only addresses of the requested family are considered.
			if ((address instanceof Inet6Address) == argIPv6) {
				if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
					fallback = address;
					break;
				}
				// A loopback or link-local address is kept only as the first fallback, used when
				// no other address exists.
				fallback = fallback == null ? address : fallback;
			}
		}
		// Example: "fe80::1%2" is returned as "fe80::1".
		return fallback == null ? null : fallback.getHostAddress().replaceFirst("%.*", "");
	}

	private static List<InetAddress> getAddresses() {
		List<InetAddress> list = new ArrayList<InetAddress>();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				list.addAll(Collections.list(ni.getInetAddresses()));
			}
		} catch (IOException e) {
			// No interfaces: no addresses.
		}
		return list;
	}

	private static String getMacAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				// The first non-loopback interface with a hardware address wins, in the order
				// getNetworkInterfaces gives.
				if (!ni.isLoopback() && mac != null && mac.length > 0) {
					StringBuilder text = new StringBuilder();
					for (byte b : mac) {
						// Uppercase hex pairs joined by '-', e.g. bytes 0x00 0x1A 0x2B give
						// "00-1A-2B".
						text.append(text.length() == 0 ? "" : "-").append(String.format("%02X", b));
					}
					return text.toString();
				}
			}
		} catch (IOException e) {
			// No interfaces: no MAC address.
		}
		return null;
	}

	private static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			return null;
		}
	}

	private static String getUserName() {
		String domain = System.getenv("USERDOMAIN");
		String user = System.getProperty("user.name");
		return domain == null ? user : domain + "\\" + user;
	}
}
