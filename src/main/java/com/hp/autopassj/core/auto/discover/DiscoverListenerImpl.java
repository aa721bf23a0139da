package com.hp.autopassj.core.auto.discover;

import com.hp.autopassj.bean.AutopassServer;
import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.communicator.DiscoverListener;
import com.hp.autopassj.common.communicator.DiscoveredLicenseServer;
import com.hp.autopassj.common.communicator.DiscoveredServer;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.ClientProperties;
import com.hp.autopassj.common.util.Version;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.cp.CommunicationProtocol;
import com.hp.autopassj.cp.CommunicationProtocolFactory;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * This class is used to handle the list of discovered License servers. This
 * listener class will be called when discovering the license server(s). The
 * same listener can be registered with both the IPV4 and the IPV6
 * AutoDiscoverClient; a server already seen is ignored.
 * 
 * 
 * <p>
 * <b>For Example</b>
 * </p>
 * 
 * <p>
 * <i><a href="#" target="new"> DiscoverListener< /a> discoverListener = new
 * DiscoverListenerImpl(); </i>
 * </p>
 * 
 * 
 */

public class DiscoverListenerImpl implements DiscoverListener {

	/** The m_discovered list. */
	private ArrayBlockingQueue<LicenseServer> m_discoveredList = new ArrayBlockingQueue<LicenseServer>(
			50);

	/** The is discovering. */
	private volatile boolean isDiscovering = false;

	/** The m_duplicatecheck set. */
	private ArrayList<LicenseServer> m_duplicatecheckSet = new ArrayList<LicenseServer>();

	/** The m_full server list. */
	private ArrayList<LicenseServer> m_fullServerList = new ArrayList<LicenseServer>();

	/** The m_version. */
	private Version m_version = ConfigurationManager.getVersion();

	/** The LOG. */
	private static Logger LOG = Logger.getLogger(DiscoverListenerImpl.class
			.getName());

	/** The Constant PACKAGE. */
	private static final Package PACKAGE = DiscoverListenerImpl.class
			.getPackage();

	/** The messages. */
	private static MessageImpl MESSAGES = MessageFactory
			.getMessageSource(PACKAGE);

	/** The m_listener name. */
	// Default MessageListener Name
	private static String m_listenerName = "MESSAGE_LISTENER_FOR_AUTO_DISCOVER";

	/** The preferred communication protocol list. */
	private Collection<CommunicationProtocol> communicationProtocolList = CommunicationProtocolFactory
			.getPreferredCommunicationProtocols();

	/**
	 * This method is called every time when a discovered server is detected.
	 * A server that was already seen is ignored. Otherwise the server is
	 * remembered in m_duplicatecheckSet, marked as unsupported if no
	 * compatible communication protocol is available, and, unless it is this
	 * client's own address, added to the full server list and the discovered
	 * queue.
	 * 
	 * @param discoveredLicenseServer
	 *            - discovered licensed server
	 * @param licenseServer
	 *            - the discovered license server details
	 * @see com.hp.autopassj.common.communicator.DiscoverListener#discoveredLS(com.hp.autopassj.common.communicator.DiscoveredLicenseServer,
	 *      com.hp.autopassj.bean.LicenseServer)
	 */

	public void discoveredLS(DiscoveredLicenseServer discoveredLicenseServer,
			LicenseServer licenseServer) {

		// Stays true when no preferred protocol accepts the server's protocol version, including
		// when the preferred protocol list is empty, so such a server is marked unsupported.
		boolean notValidProtocol = true;

		// check whether the license server is already in the m_duplicatecheckSet
		if (!m_duplicatecheckSet.contains(licenseServer)) {
			// add m_duplicatecheckSet;
			m_duplicatecheckSet.add(licenseServer);
			// The server is already recorded as seen before this block runs, so a server that
			// throws here is not processed again when it is reported a second time.
			try {

				// retrieve current time
				long time = System.currentTimeMillis();
				// A null server is still added to the seen list once, so later null reports are
				// skipped without touching the lists.
				if (licenseServer != null) {
					// set the time to the server
					licenseServer.setLastActiveTime(time);
					// Both times get the same value, so a newly found server starts with equal
					// last active and last poll times.
					licenseServer.setLastPollTime(time);

					// this part of the code used to verify the validity of the
					// license server;
					for (CommunicationProtocol current : communicationProtocolList) {
						// Any exception from the version lookup, such as a server with no version,
						// is caught below and the server is left out of both lists.
						if (current
								.isCompatible(licenseServer.getVersion()
										.getCommunicationProtocolVersion())) {
							// set the flag to false
							notValidProtocol = false;
							// The first compatible protocol is enough to make the server
							// supported.
							break;
						}
					}

					// if there is no compatible protocol in autopassj,
					// set the status of the server to unsupported.
					if (notValidProtocol) {
						// Unsupported servers are still added to both lists below, so callers have
						// to check the status themselves.
						licenseServer.setStatus(AutopassServer.Status.UNSUPPORTED);
					}

					// if the discovered server is not a current ip, then add
					// the server to list
					if (!ClientProperties
							.sameIPInThisClientIPAddressString(licenseServer
									.getHostName())) {
						// add the server to full list and discovered list
						m_fullServerList.add(licenseServer);
						// The queue holds at most 50 servers, and add() throws
						// IllegalStateException when it is full. That exception is caught and
						// logged below, so a server that does not fit is already in the full list
						// but never reaches the queue.
						m_discoveredList.add(licenseServer);
					}
				}
			} catch (Exception exception) {

				// log the exception when the discovered server is invalid
				LOG
						.error(
								"MessageListenerImpl.message()",
								MESSAGES
										.getMessage("exception.discovered.invalid.license.seerver")
										+ exception.toString());
			}
		}
	}

	/**
	 * This method used to mark the listener as discovering servers.
	 * discoveryStart() set the discovering to true.
	 * 
	 * @see com.hp.autopassj.common.communicator.DiscoverListener#discoveryStart()
	 */
	public void discoveryStart() {

		// set the discovery to true.
		isDiscovering = true;
	}

	/**
	 * This method used to mark the end of the discovery. discoveryEnd() set
	 * the discovering to false.
	 * 
	 * @see com.hp.autopassj.common.communicator.DiscoverListener#discoveryEnd()
	 */
	public void discoveryEnd() {

		// set the discovery to false;
		isDiscovering = false;
	}

	/**
	 * This is the getter method for the isDiscovering field.
	 * 
	 * @return true - if the discovering is going on
	 * @return false - otherwise.
	 * @see com.hp.autopassj.common.communicator.DiscoverListener#isDiscovering()
	 */
	public boolean isDiscovering() {

		// return the discovering flag.
		return isDiscovering;
	}

	/**
	 * This is the getter method for the full list of the discovered server. It
	 * contains both supported and unsupported discovered servers.
	 * 
	 * @return the discover list
	 * @see com.hp.autopassj.common.communicator.DiscoverListener#getDiscoverList()
	 */
	public List<LicenseServer> getDiscoverList() {

		// return the full server list.
		return m_fullServerList;
	}

	/**
	 * This method returns the next discovered license server, one at a time.
	 * It waits up to one second for a server and returns null if none arrives
	 * or the wait is interrupted.
	 * 
	 * @see com.hp.autopassj.common.communicator.DiscoverListener#getLastDiscovered()
	 */

	public LicenseServer getLastDiscovered() {
		// Stays null if nothing arrives within the wait or the wait is interrupted.
		LicenseServer server = null;
		try {
			// retrieve each server from the m_discoveredList
			server = m_discoveredList.poll(1000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException exception) {
			// The interrupt flag is not restored, so callers cannot tell an interrupted wait from
			// a timeout.
			LOG.error("getLastDiscovered", exception.toString());
		}

		// return the server
		return server;
	}

	/**
	 * Method used to return the m_discoveredList.
	 * 
	 * @return the discovered queue
	 * @see com.hp.autopassj.common.communicator.DiscoverListener#getDiscoveredQueue()
	 */

	public ArrayBlockingQueue<LicenseServer> getDiscoveredQueue() {

		// return the m_discoveredList
		return m_discoveredList;
	}

	/**
	 * This method is called when the server get discovered
	 * 
	 * @see com.hp.autopassj.common.communicator.DiscoverListener#discovered(com.hp.autopassj.common.communicator.DiscoveredServer,
	 *      com.hp.autopassj.bean.AutopassServer)
	 */
	public void discovered(DiscoveredServer discoveredServer,
			AutopassServer server) {

		// Reports of any other kind, or servers that are not LicenseServer instances, are ignored.
		if (discoveredServer instanceof DiscoveredLicenseServer) {
			if (server instanceof LicenseServer) {
				// call the discoveredLS method
				this.discoveredLS(
						(DiscoveredLicenseServer) discoveredServer,
						(LicenseServer) server);
			}
		}
	}
}
