package com.hp.autopassj.common.communicator;

import com.hp.autopassj.bean.AutopassServer;
import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.util.Version;
import com.hp.autopassj.exception.core.InvalidLicenseServer;
import com.hp.autopassj.services.logger.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds license servers over UDP. It sends the discovery message to an address and port (a
 * multicast group or a single host) and reads answers on the client port until the timeout. A
 * server answers with one line {@code APS <version> <host~port~protocol>}.
 * <p>
 * Building a client does no network I/O. Each discover() serves the listeners registered since the
 * previous one: they get discoveryStart() before discover() returns, then, from a background
 * thread, discovered(...) once per server and discoveryEnd() at the end.
 * </p>
 */
public class AutoDiscoverClient {

	/** UDP port of the servers when none is given: the default license server port. */
	public static final int DEFAULT_SERVER_PORT = LicenseServer.DEFAULT_PORT;

	private static final String ANSWER = "APS";

	private static final Logger LOG = Logger.getLogger(AutoDiscoverClient.class.getName());

	private final String m_address;

	private final int m_serverPort;

	private final int m_clientPort;

	private final List<DiscoverListener> m_listeners = new ArrayList<DiscoverListener>();

	public AutoDiscoverClient(String argAddress) {
		this(argAddress, DEFAULT_SERVER_PORT);
	}

	public AutoDiscoverClient(String argAddress, int argServerPort) {
		this(argAddress, argServerPort, 0);
	}

	/**
	 * @param argClientPort local port for the answers; 0 takes any free port.
	 */
	public AutoDiscoverClient(String argAddress, int argServerPort, int argClientPort) {
		m_address = argAddress;
		m_serverPort = argServerPort;
		m_clientPort = argClientPort;
	}

	/**
	 * Registers a listener for the next discovery.
	 */
	public synchronized void register(DiscoverListener argListener) {
		// Adding the same listener twice still gives it one set of calls.
		if (!m_listeners.contains(argListener)) {
			m_listeners.add(argListener);
		}
	}

	/**
	 * Starts a discovery in the background and returns.
	 * @param argMessage message sent to the servers
	 * @param argTimeOut time in milliseconds to wait for answers
	 * @param argResendCount how many times the message is sent again, spread over the timeout
	 */
	public void discover(String argMessage, int argTimeOut, int argResendCount) {
		List<DiscoverListener> listeners;
		synchronized (this) {
			// The list is copied and cleared under the lock, so listeners registered during a run
			// wait for the next discover().
			listeners = new ArrayList<DiscoverListener>(m_listeners);
			m_listeners.clear();
		}
		for (DiscoverListener listener : listeners) {
			listener.discoveryStart();
		}
		// A negative resend count is treated as 0, so the message is still sent once.
		Thread thread = new Thread(() -> run(argMessage, argTimeOut, Math.max(0, argResendCount), listeners),
				"AutoDiscoverClient " + m_address);
		// A daemon thread, so an unfinished discovery does not keep the JVM running.
		thread.setDaemon(true);
		thread.start();
	}

	private void run(String argMessage, int argTimeOut, int argResendCount, List<DiscoverListener> argListeners) {
		DiscoveredLicenseServer found = new DiscoveredLicenseServer();
		// The socket is closed however the loop ends; port 0 takes any free port.
		try (DatagramSocket socket = new DatagramSocket(m_clientPort)) {
			byte[] data = argMessage.getBytes(StandardCharsets.UTF_8);
			DatagramPacket request = new DatagramPacket(data, data.length, InetAddress.getByName(m_address), m_serverPort);
			long end = System.currentTimeMillis() + argTimeOut;
			// Example: timeout 3000 and resend count 2 give interval 1000, with sends near 0, 1000
			// and 2000 ms. The minimum of 1 keeps the interval above zero when the timeout is
			// smaller than the number of sends.
			long interval = Math.max(1, argTimeOut / (argResendCount + 1));
			long nextSend = 0;
			int sent = 0;
			// Longer answers are cut to 1024 bytes by the packet.
			byte[] buffer = new byte[1024];
			for (long now = System.currentTimeMillis(); now < end; now = System.currentTimeMillis()) {
				// The message goes out resend count + 1 times in all: the first send plus the
				// resends.
				if (sent <= argResendCount && now >= nextSend) {
					socket.send(request);
					sent++;
					nextSend = now + interval;
				}
				// Waits until the next send or the end, whichever comes first. At least 1 ms,
				// because a timeout of 0 would block forever.
				socket.setSoTimeout((int) Math.max(1, (sent <= argResendCount ? Math.min(end, nextSend) : end) - now));
				DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
				try {
					socket.receive(answer);
				} catch (SocketTimeoutException argException) {
					// Goes back to recheck the clock, which decides whether to send again or stop.
					continue;
				}
				LicenseServer server = getServer(new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8));
				// A server already in the list is not reported again, so repeated sends do not
				// give repeated callbacks.
				if (server != null && !found.getLicenseServerList().contains(server)) {
					found.getLicenseServerList().add(server);
					for (DiscoverListener listener : argListeners) {
						// Listeners run on the discovery thread, not the caller's.
						listener.discovered(found, server);
					}
				}
			}
		} catch (IOException argException) {
			// A socket or address failure ends the discovery early. The listeners still get
			// discoveryEnd.
			LOG.error("AutoDiscoverClient.discover()", m_address + ":" + m_serverPort + " " + argException);
		} finally {
			// Always runs, so each listener gets exactly one discoveryEnd per discoveryStart.
			for (DiscoverListener listener : argListeners) {
				listener.discoveryEnd();
			}
		}
	}

	/**
	 * Reads an answer; returns null if it is not one.
	 */
	private static LicenseServer getServer(String argAnswer) {
		// Example: "APS 9.3 host~5814~https" gives three parts.
		String[] part = argAnswer.trim().split("\\s+");
		// Anything but exactly three fields starting with APS is ignored, not an error.
		if (part.length != 3 || !ANSWER.equals(part[0])) {
			return null;
		}
		try {
			LicenseServer server = LicenseServer.getInstanceFromString(part[2]);
			server.setVersion(new Version(part[1]));
			server.setStatus(AutopassServer.Status.ACTIVE);
			return server;
		} catch (InvalidLicenseServer argException) {
			LOG.debug("AutoDiscoverClient.discover()", argException.toString());
			return null;
		}
	}
}
