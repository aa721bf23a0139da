package com.hp.autopassj.bean;

import com.hp.autopassj.common.util.Version;
import com.hp.autopassj.core.config.AutopassJPropertyKeys;
import com.hp.autopassj.exception.core.InvalidLicenseServer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A license server: host, port and protocol, plus its redundant (secondary) servers. Two servers
 * are equal when host, port and protocol are equal, ignoring case.
 * <p>
 * Text form, read by {@link #getInstanceFromString(String)}:
 * {@code hostname~port~protocol~version~status~order~lastPollTime~lastActiveTime}, where only the
 * host name is mandatory; secondaries follow their primary after {@code #}. {@link #toString()}
 * writes {@code hostname~port~protocol}; {@link #display()} adds version and status.
 * </p>
 */
public class LicenseServer extends AutopassServer {

	/**
	 * Order in which configured primary and secondary servers are tried.
	 */
	public enum Sequence {
		PRIMARY, SECONDARY
	}

	/** Port used when none is given. */
	public static final int DEFAULT_PORT = 8080;

	/** Protocol used when none is given. */
	public static final String DEFAULT_PROTOCOL = "http";

	/** Path of the product feature web service. */
	private static final String WEB_SERVICE_PATH = "/autopass/ws/productfeature";

	/**
	 * Error code of every InvalidLicenseServer thrown here.
	 */
	private static final int INVALID_LICENSE_SERVER = 10115;

	private List<LicenseServer> m_secondaryList = new ArrayList<LicenseServer>();

	/**
	 * Creates a server on the default port and protocol.
	 */
	public LicenseServer(String argHostName) {
		this(argHostName, DEFAULT_PORT, DEFAULT_PROTOCOL);
	}

	public LicenseServer(String argHostName, int argPort, String argProtocol) {
		super(argHostName, argPort, argProtocol);
	}

	/**
	 * Parses the text form given in the class comment, with any secondaries after {@code #}.
	 * @throws InvalidLicenseServer if the host is missing or a field cannot be read.
	 */
	public static LicenseServer getInstanceFromString(String argServer) throws InvalidLicenseServer {
		if (argServer == null || argServer.trim().isEmpty()) {
			throw new InvalidLicenseServer(INVALID_LICENSE_SERVER, "License server not given");
		}
		// Each '#'-separated part is one server; the first is the primary and empty parts after it
		// are skipped. Example: "a~8080#b~8443~https" gives primary a with secondary b on 8443
		// over https.
		String[] servers = argServer.trim().split("#");
		LicenseServer primary = parse(servers[0], argServer);
		for (int i = 1; i < servers.length; i++) {
			if (!servers[i].trim().isEmpty()) {
				primary.getSecondaryList().add(parse(servers[i], argServer));
			}
		}
		return primary;
	}

	private static LicenseServer parse(String argText, String argServer) throws InvalidLicenseServer {
		// Limit -1 keeps trailing empty fields, so "host~~" gives three fields; empty ones fall
		// back to defaults through value().
		String[] field = argText.split("~", -1);
		String host = field[0].trim();
		try {
			String protocol = value(field, 2) == null ? DEFAULT_PROTOCOL : value(field, 2).toLowerCase(Locale.ENGLISH);
			// A host containing ':' is accepted only if it has nothing but hex digits, colons and
			// dots. The protocol must be http or https after lower-casing.
			if (host.isEmpty() || host.contains(":") && !host.matches("[0-9A-Fa-f:.]+")
					|| !(protocol.equals("http") || protocol.equals("https"))) {
				throw new IllegalArgumentException(argText);
			}
			// The port must be within 1..65535. A non-numeric port throws NumberFormatException, a
			// subclass of IllegalArgumentException, so it lands in the catch below.
			int port = value(field, 1) == null ? DEFAULT_PORT : Integer.parseInt(value(field, 1));
			if (port < 1 || port > 65535) {
				throw new IllegalArgumentException(argText);
			}
			LicenseServer server = new LicenseServer(host, port, protocol);
			if (value(field, 3) != null) {
				server.setVersion(new Version(value(field, 3)));
			}
			if (value(field, 4) != null) {
				// Status names match ignoring case; an unknown name throws
				// IllegalArgumentException.
				server.setStatus(Status.valueOf(value(field, 4).toUpperCase(Locale.ENGLISH)));
			}
			// Field 5, the order, is not read.
			if (value(field, 6) != null) {
				server.setLastPollTime(Long.parseLong(value(field, 6)));
			}
			if (value(field, 7) != null) {
				server.setLastActiveTime(Long.parseLong(value(field, 7)));
			}
			return server;
		} catch (IllegalArgumentException argException) {
			throw new InvalidLicenseServer(INVALID_LICENSE_SERVER, "Invalid license server: " + argServer);
		}
	}

	private static String value(String[] argFields, int argIndex) {
		// Missing and blank fields both count as absent.
		return argIndex < argFields.length && !argFields[argIndex].trim().isEmpty()
				? argFields[argIndex].trim() : null;
	}

	/**
	 * Returns the client request URL of the server, for logging; the text form if it cannot be built.
	 */
	public static String getServerurl(LicenseServer argLicenseServer) {
		try {
			return argLicenseServer.getURL().toString();
		} catch (MalformedURLException argException) {
			// Falls back to the host~port~protocol text.
			return String.valueOf(argLicenseServer);
		}
	}

	/**
	 * Returns {@code <protocol>://<host>:<port>/autopass/cs/clientrequest}.
	 */
	public URL getURL() throws MalformedURLException {
		return new URL(getProtocol(), getHostName(), getPort(), AutopassJPropertyKeys.CLIENT_REQUEST_URL);
	}

	/**
	 * Returns the URL of the product feature web service of this server.
	 */
	public URL getWEBURL() throws MalformedURLException {
		return new URL(getProtocol(), getHostName(), getPort(), WEB_SERVICE_PATH);
	}

	/**
	 * Returns the redundant servers; never null, and changes to it change this server.
	 */
	public List<LicenseServer> getSecondaryList() {
		return m_secondaryList;
	}

	public void setSecondaryList(List<LicenseServer> argSecondaryList) {
		// Null resets to an empty list so getSecondaryList stays non-null; a given list is kept,
		// not copied.
		m_secondaryList = argSecondaryList == null ? new ArrayList<LicenseServer>() : argSecondaryList;
	}

	@Override
	public boolean equals(Object argObject) {
		if (!(argObject instanceof LicenseServer)) {
			return false;
		}
		LicenseServer other = (LicenseServer) argObject;
		// Host and protocol are compared trimmed and lower-cased. Secondaries, version and status
		// play no part.
		return getPort() == other.getPort() && key(getHostName()).equals(key(other.getHostName()))
				&& key(getProtocol()).equals(key(other.getProtocol()));
	}

	@Override
	public int hashCode() {
		// Uses the same normalized keys as equals, so servers that are equal hash alike.
		return (key(getHostName()).hashCode() * 31 + getPort()) * 31 + key(getProtocol()).hashCode();
	}

	private static String key(String argText) {
		return argText == null ? "" : argText.trim().toLowerCase(Locale.ENGLISH);
	}
}
