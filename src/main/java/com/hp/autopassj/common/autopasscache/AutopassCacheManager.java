package com.hp.autopassj.common.autopasscache;

import com.hp.autopassj.exception.core.IPAddressException;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cache of values that are costly to look up, kept once per JVM: the addresses of the local
 * network interfaces.
 */
public final class AutopassCacheManager {

	/**
	 * Created eagerly, so every caller shares one cache.
	 */
	private static final AutopassCacheManager INSTANCE = new AutopassCacheManager();

	private final LocalNetworkInterface m_networkInterface = new LocalNetworkInterface();

	private AutopassCacheManager() {
	}

	public static AutopassCacheManager getAutopassCacheManager() {
		return INSTANCE;
	}

	public LocalNetworkInterface getNetworkInterface() {
		return m_networkInterface;
	}

	/**
	 * The addresses of all local network interfaces, read on first use.
	 */
	public static final class LocalNetworkInterface {

		private List<InetAddress> m_addresses;

		/**
		 * Returns the addresses of all local network interfaces.
		 * 
		 * @throws IPAddressException
		 *             if the interfaces cannot be read
		 */
		public synchronized List<InetAddress> getInetAddresses() throws IPAddressException {
			// Filled once. Synchronized so that concurrent first calls do not read the interfaces
			// twice or see a half-built list.
			if (m_addresses == null) {
				List<InetAddress> addresses = new ArrayList<InetAddress>();
				try {
					for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
						addresses.addAll(Collections.list(networkInterface.getInetAddresses()));
					}
				} catch (SocketException e) {
					// On failure the cache stays null, so the next call tries again.
					throw new IPAddressException(5990, "Local network interfaces cannot be read: " + e.getMessage());
				}
				// Unmodifiable because the same list is handed to every caller.
				m_addresses = Collections.unmodifiableList(addresses);
			}
			return m_addresses;
		}
	}
}
