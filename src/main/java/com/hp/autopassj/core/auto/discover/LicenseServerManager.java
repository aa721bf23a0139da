package com.hp.autopassj.core.auto.discover;

import com.hp.autopassj.bean.AutopassServer;
import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.communicator.AutoDiscoverClient;
import com.hp.autopassj.common.communicator.DiscoverListener;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.config.AutopassJConfigData;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.server.LicenseServerList;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.core.InvalidLicenseServer;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * <B>Purpose.</B>
 * <p>
 * The AUTO DISCOVERY module is used to discover the <b> <a href ="#" > License
 * server(s) </a> </b> automatically. During discovery, it sends the message
 * "APC 8.0" to an IPV4 and/or IPV6 multicast address (224.1.2.3 and ff02::1 by
 * default) and notifies the registered DiscoverListener about the servers that
 * answer.
 * </p>
 * 
 * It also manages the list of configured <a href ="#" > License server(s)
 * </a>, which is kept in the "autopassj.ui.server" property, and can validate
 * servers before they are added.
 * 
 * <p>
 * <b>Note:</b>
 * </p>
 * <p>
 * The multicast addresses, ports, time out and resend count can be configured
 * with the autopassj.license.server.discover.* properties.
 * </p>
 * 
 * <p>
 * <b>Methods used in this Class: </b>
 * </p>
 * <ol>
 * <li><b>discover(DiscoverListener discoverLister, int timeOut)</b></li>
 * <li><b>discover(DiscoverListener discoverLister)</b></li>
 * <li><b>init()</b></li>
 * <li><b>readPropertyFile()</b></li>
 * </ol>
 */
public class LicenseServerManager {

	/** The m_license servers list. */
	private static List<LicenseServer> m_licenseServesList = null;

	/** The m_time out. */
	private int m_timeOut = 5 * 1000;

	/** The m_resend count. */
	private int m_resendCount = 2;

	/** The m_multicast msg. */
	private String m_multicastMsg = "APC 8.0";

	/** The m_ipv4_multicast ip. (ipv4 default value is given) */
	private String m_ipv4_multicastIp = "224.1.2.3";

	/** The m_ipv6_multicast ip. (ipv6 default value is given) */
	private String m_ipv6_multicastIp = "ff02::1";

	/** The m_client port. */
	private int m_clientPort = 0;

	/** The m_server port. */
	private int m_serverPort = 0;

	/**
	 * The IPV4 auto Discovery Client - for discovering IPV4 License server(s)s
	 * in a given network.
	 */

	AutoDiscoverClient m_ipv4_client = null;

	/**
	 * The IPV6 auto Discovery Client - for discovering IPV6 License server(s)s
	 * in a given network.
	 */
	AutoDiscoverClient m_ipv6_client = null;

	/** The LOG. */
	private static Logger LOG = Logger
			.getLogger(LicenseServerManager.class.getName());

	/** The Constant COMMA. */
	private static final String COMMA = ",";

	/** The Constant EMPTY_STRING. */
	private static final String EMPTY_STRING = "";

	/** The Constant PACKAGE. */
	private static final Package PACKAGE = LicenseServerManager.class
			.getPackage();

	/** The messages. */
	private static MessageImpl MESSAGES = MessageFactory
			.getMessageSource(PACKAGE);

	/** The m_autopass group. */
	private String m_autopassGroup;

	/** The m_autopass j config data. */
	AutopassJConfigData m_autopassJConfigData;

	/** The instance. */
	private static LicenseServerManager instance = null;

	/**
	 * Instantiates a new license server manager.
	 * 
	 * @param groupName
	 *            the group name
	 */
	public LicenseServerManager(String groupName) {

		// set the group name
		m_autopassGroup = groupName;

		// now configure the license server manager
		this.configureLs();

		// property initialization.
		this.init();
	}

	/**
	 * Within this function, it reads the IP or Hostname contained in the
	 * attribute "autopassj.ui.server" of the group configuration and create a
	 * License Server instance for each.
	 */

	private void configureLs() {

		// get the autopassJ data
		m_autopassJConfigData = ConfigurationManager.getConfiguration(
				m_autopassGroup).getAutopassJConfigData();

		// retrieve the property value
		String configuredLs = m_autopassJConfigData
				.getAutopassPropertyValue("autopassj.ui.server");

		// Reset on every pass of the loop, so a token that fails to parse does not add the
		// previous server a second time.
		LicenseServer licenseServer = null;

		// With no property set, the static list keeps whatever value it had before, which may be a
		// list set by an earlier instance.
		if (configuredLs != null) {
			// The static list is replaced only after the whole string has been parsed, so readers
			// never see a list that is only partly filled.
			List<LicenseServer> licenseServesList = new ArrayList<LicenseServer>();

			// Consecutive commas produce no empty tokens. For example, "a,,b" gives the two tokens
			// "a" and "b".
			StringTokenizer token = new StringTokenizer(configuredLs, COMMA);

			while (token.hasMoreElements()) {
				// Cleared before each parse, so a token that fails cannot leave the previous
				// server behind to be added again.
				licenseServer = null;
				try {

					// get the server from token
					licenseServer = LicenseServer.getInstanceFromString(token
							.nextToken());
				} catch (InvalidLicenseServer exception) {
					// An entry that cannot be parsed is only logged at debug level and skipped,
					// and building the list carries on.
					LOG.debug("configureLs()", exception.toString());
				}

				// Unparseable tokens are dropped, so the list may be shorter than the number of
				// tokens.
				if (licenseServer != null) {
					// Duplicate tokens are not filtered out and each one is added again.
					licenseServesList.add(licenseServer);
				}
			}
			// now set the retrieved server list to m_licenseServerList
			m_licenseServesList = licenseServesList;
		}
	}

	/**
	 * This method used to read the property file and sets the IPV4 and IPV6
	 * Multicast addresses, client and server port numbers for multi casting
	 * multicast messages.
	 * 
	 */
	private void readPropertyFile() {

		// get the property helper for specified group.
		m_autopassJConfigData = ConfigurationManager.getConfiguration(
				m_autopassGroup).getAutopassJConfigData();

		// retrieve the time out property value
		if (m_autopassJConfigData
				.getValue("autopassj.license.server.discover.timeOut") != null) {

			// set the time out property value.
			m_timeOut = Integer
					.parseInt(m_autopassJConfigData
							.getValue("autopassj.license.server.discover.timeOut"));
		}

		// retrieve the ipv4 multicast address value and set it.
		if (m_autopassJConfigData
				.getValue("autopassj.license.server.discover.ipv4.multicastAddress") != null) {

			// A configured value replaces the default address.
			m_ipv4_multicastIp = m_autopassJConfigData
					.getValue("autopassj.license.server.discover.ipv4.multicastAddress");
		}

		// retrieve the ipv6 multicast address value and set it.
		if (m_autopassJConfigData
				.getValue("autopassj.license.server.discover.ipv6.multicastAddress") != null) {

			// set the ipv6 multicast address
			m_ipv6_multicastIp = m_autopassJConfigData
					.getValue("autopassj.license.server.discover.ipv6.multicastAddress");
		}

		// retrieve the client port and set it.
		if (m_autopassJConfigData
				.getValue("autopassj.license.server.discover.clientport") != null) {
			// A value that is not a number throws NumberFormatException out of the constructor. A
			// client port of 0 selects the client constructor without a client port.
			m_clientPort = Integer
					.parseInt(m_autopassJConfigData
							.getValue("autopassj.license.server.discover.clientport"));
		}

		// retrieve the server port and set it.
		if (m_autopassJConfigData
				.getValue("autopassj.license.server.discover.serverport") != null) {
			// A server port of 0 selects the client constructor with only the address.
			m_serverPort = Integer
					.parseInt(m_autopassJConfigData
							.getValue("autopassj.license.server.discover.serverport"));
		}

		// retrieve the re count and set to the m_resendCount.
		if (m_autopassJConfigData
				.getValue("autopassj.license.server.discover.resendCount") != null) {

			// set the resend count
			m_resendCount = Integer
					.parseInt(m_autopassJConfigData
							.getValue("autopassj.license.server.discover.resendCount"));
		}

		// log the information
		LOG.debug("AutoDiscoveringClient.readPropertyFile() --->", MESSAGES
				.getMessage("Properties.initialized"));
	}

	/**
	 * This method finally used to initialized the IPV4 and IPV6 client(s) with
	 * the available addresses. If the system supports only IPV4, then only IPV4
	 * client will be initialized. If the system supports only IPV6, then only
	 * IPV6 client will be initialized. if the system support both IPV4 and
	 * IPV6, then both IPV4 and IPV6 clients will be initialized.
	 */
	private void init() {

		// read the property file.
		this.readPropertyFile();

		// get whether the ip address is available for the system or not, if
		// available, then ip address return as a valid value, otherwise null
		if (ConfigurationManager.getConfiguration(m_autopassGroup)
				.getConfigurationManager().getClientProperties().getIPAddress(
						false).getValue()[0] != null) {

			// since valid ipv4 address is available in the system, then print
			// this information as an info msg.
			LOG.info("AutoDiscoveringClient.init()", MESSAGES
					.getMessage("info.system.supports.ipv4"));

			// check whether the IPV4 address is configured properly
			if ((m_ipv4_multicastIp != null) && (m_serverPort != 0)
					&& (m_clientPort != 0)) {

				// create the IPV4 auto discovery client instance
				m_ipv4_client = new AutoDiscoverClient(m_ipv4_multicastIp,
						m_serverPort, m_clientPort);
			} else if ((m_ipv4_multicastIp != null) && (m_serverPort != 0)) {

				// create the IPV4 auto discovery client instance
				m_ipv4_client = new AutoDiscoverClient(m_ipv4_multicastIp,
						m_serverPort);
			} else if (m_ipv4_multicastIp != null) {

				// create the IPV4 auto discovery client instance
				m_ipv4_client = new AutoDiscoverClient(m_ipv4_multicastIp);
			}
		}

		// get whether the ip address is available for the system or not, if
		// available, then ip address return as a valid value, otherwise null
		if (ConfigurationManager.getConfiguration(m_autopassGroup)
				.getConfigurationManager().getClientProperties().getIPAddress(
						true).getValue()[0] != null) {

			// since valid ipv6 address is available in the system, then print
			// this information as an info msg.
			LOG.info("AutoDiscoveringClient.init()", MESSAGES
					.getMessage("info.system.supports.ipv6"));

			// check whether the IPV6 address is configured properly
			if ((m_ipv6_multicastIp != null) && (m_serverPort != 0)
					&& (m_clientPort != 0)) {

				// create the IPV6 auto discovery client instance
				m_ipv6_client = new AutoDiscoverClient(m_ipv6_multicastIp,
						m_serverPort, m_clientPort);
			} else if ((m_ipv6_multicastIp != null) && (m_serverPort != 0)) {

				// create the IPV6 auto discovery client instance
				m_ipv6_client = new AutoDiscoverClient(m_ipv6_multicastIp,
						m_serverPort);
			} else if (m_ipv6_multicastIp != null) {

				// create the IPV6 auto discovery client instance
				m_ipv6_client = new AutoDiscoverClient(m_ipv6_multicastIp);
			}
		}
	}

	/**
	 * This method used to discover the Licences server, which are configured
	 * for the system IPV4 and IPV6 addresses (If the available). The given
	 * listener is registered with the available clients and is notified of
	 * the discovered servers.
	 * 
	 * <p>
	 * <b>Example:</b>
	 * </p>
	 * <i> LicenseServerManager manager = new LicenseServerManager(groupName);
	 * manager.discover(new DiscoverListenerImpl());</i>
	 * 
	 * @param discoverListener
	 *            - the discover listener
	 */

	public void discover(DiscoverListener discoverListener)  {

		// register the discoverListener to IPV4 and IPV6 client
		if (m_ipv4_client != null) {

			// register the listener to IPV4 client
			m_ipv4_client.register(discoverListener);

			// log the information
			LOG.info("AutoDiscoveringClient.discover()", MESSAGES
					.getMessage(" info.ipv4.multicasting"));
		}

		// register the listener to IPV6 client
		if (m_ipv6_client != null) {

			// register the same for IPV6
			m_ipv6_client.register(discoverListener);

			// log the information
			LOG.info("AutoDiscoveringClient.discover()", MESSAGES
					.getMessage(" info.ipv6.multicasting"));
		}

		// discover license server from IPV4
		if (m_ipv4_client != null) {

			// discover the license servers
			m_ipv4_client.discover(m_multicastMsg, m_timeOut, m_resendCount);

			// log the information
			LOG.info("AutoDiscoveringClient.discover()", MESSAGES
					.getMessage(" info.ipv4.multicasting"));
		}

		// discover license server from IPV6
		if (m_ipv6_client != null) {

			// discover the license servers
			m_ipv6_client.discover(m_multicastMsg, m_timeOut, m_resendCount);

			// log the information
			LOG.info("AutoDiscoveringClient.discover()", MESSAGES
					.getMessage(" info.ipv6.multicasting"));
		}
	}

	/**
	 * This method is overloaded method of discover. It has the input parameters
	 * as discoverListener and Timeout value, which is used instead of the
	 * configured time out.
	 * 
	 * This method is used to discover the Licences server, which are configured
	 * for the system IPV4 and IPV6 addresses (If the available).
	 * 
	 * <p>
	 * <b>Example:</b>
	 * </p>
	 * <i> LicenseServerManager manager = new LicenseServerManager(groupName);
	 *  manager.discover(new DiscoverListenerImpl(),5*1000);</i>
	 * 
	 * @param discoverListener
	 *            - implemented of DiscoverListener interface. It specified from
	 *            each caller. This listener will be notified each time when the
	 *            new license server is discovered.
	 * 
	 * @param timeOut
	 *            - time in milli seconds.
	 */
	public void discover(DiscoverListener discoverListener, int timeOut) {

		// discover license server from IPV4
		if (m_ipv4_client != null) {

			// log the information
			LOG.info("AutoDiscoveringClient.discover()", MESSAGES
					.getMessage(" info.ipv4.multicasting"));

			// register the listener to IPV4 client
			m_ipv4_client.register(discoverListener);

			// discover the license servers
			m_ipv4_client.discover(m_multicastMsg, timeOut, m_resendCount);
		}

		// discover license server from IPV6
		if (m_ipv6_client != null) {

			// log the information
			LOG.info("AutoDiscoveringClient.discover()", MESSAGES
					.getMessage(" info.ipv6.multicasting"));

			// register the listener to IPV6 client
			m_ipv6_client.register(discoverListener);

			// discover the license servers
			m_ipv6_client.discover(m_multicastMsg, timeOut, m_resendCount);
		}
	}

	/**
	 * This method used to remove the list of the specified License server(s)
	 * from the configured license server list and saves the remaining ones.
	 * 
	 * 
	 * <p>
	 * <b>Example:</b>
	 * </p>
	 * <i> LicenseServerManager manager = new LicenseServerManager(groupName);
	 * List<LicenseServer> remLicenseServers = new ArrayList<LicenseServer>();
	 * remLicenseServers.add(new LicenseServer("10.17.19.105"));
	 * remLicenseServers.add(new LicenseServer("10.17.19.103"));
	 * manager.removeLicenseServer(remLicenseServers); </i>
	 * 
	 * @param licenseServers
	 *            - List of License servers to remove.
	 * @throws AutopassJException
	 *             - if a server is not configured or any error occurs.
	 */
	public void removeLicenseServer(List<LicenseServer> licenseServers)
			throws AutopassJException {
		// The list returned by getLicenseServers() is changed in place here.
		List<LicenseServer> existingLicenseServers;
		try {
			// get the existing servers
			existingLicenseServers = getLicenseServers();

			// Servers are removed one at a time. A later invalid entry throws before anything is
			// saved, so no removal is written to the configuration.
			for (LicenseServer licSer : licenseServers) {

				// A null entry or a server that is not configured makes the whole call fail with
				// error 10115.
				if ((licSer != null)
						&& (existingLicenseServers.contains(licSer))) {

					// List.remove(Object) removes only the first matching entry.
					existingLicenseServers.remove(licSer);
				} else {
					// throw the exception
					throw new AutopassJException(
							10115,
							MESSAGES
									.getMessage("Invalid.License.Server.errorMessage"));
				}
			}

			// save the license servers
			this.saveLicenseServers(existingLicenseServers);
		} catch (AutopassJException exception) {
			// Rethrown unchanged so that it is not wrapped again by the generic handler below.
			throw (exception);
		} catch (Exception exception) {
			// Any other failure, including a null argument list, is reported as error 10115 and
			// the original cause is dropped.
			throw new AutopassJException(
					10115, MESSAGES
							.getMessage("Invalid.License.Server.errorMessage"));
		}
	}

	/**
	 * This method sets the specified License server(s) as the configured
	 * license server list. If validate is true, only the servers found active
	 * are saved (and nothing is saved if none is active).
	 * 
	 * <p>
	 * <b>Example:</b>
	 * </p>
	 * <i> LicenseServerManager manager = new LicenseServerManager(groupName);
	 * List<LicenseServer> addLicenseServers = new ArrayList<LicenseServer>();
	 * addLicenseServers.add(new LicenseServer("10.17.19.100"));
	 * addLicenseServers.add(new LicenseServer("10.17.19.101"));
	 * addLicenseServers.add(new LicenseServer("10.17.19.102"));
	 * manager.setLicenseServers(addLicenseServers,true); </i>
	 * 
	 * @param licenseServers
	 *            - List of License server(s)
	 * @param validate
	 *            - whether the servers are validated first
	 * @return the servers which failed the validation
	 * @throws AutopassJException
	 */
	public List<LicenseServer> setLicenseServers(
			List<LicenseServer> licenseServers, boolean validate)
			throws AutopassJException {
		// Both lists start empty, so the result is empty when validate is false.
		List<LicenseServer> validServers = new ArrayList<LicenseServer>();
		List<LicenseServer> failedServers = new ArrayList<LicenseServer>();
		if (validate) {
			// only validate the servers else directly save it.
			validServers = getValidLicenseServers(licenseServers);

			// If no server is active, the stored list stays as it was instead of being cleared.
			if ((validServers.size() != 0)) {
				this.saveLicenseServers(validServers);
			}

			// Found with contains(), so a failed server is one the active list does not hold
			// according to equals(). Duplicates in the input are reported more than once.
			for (LicenseServer ls : licenseServers) {
				if (!validServers.contains(ls)) {
					failedServers.add(ls);
				}
			}
		} else {
			// save the license servers
			this.saveLicenseServers(licenseServers);
		}
		// Always empty when validate is false.
		return failedServers;
	}

	/**
	 * This method validates the provided License servers and returns those
	 * whose status is active.
	 * 
	 * @param servers
	 *            - the servers
	 * 
	 * @return the active servers
	 */
	private List<LicenseServer> getValidLicenseServers(
			List<LicenseServer> servers) {

		// Collects only the servers that have ACTIVE status after validation.
		List<LicenseServer> activeServers = new ArrayList<LicenseServer>();

		// Never used.
		List<LicenseServer> tempServers = new ArrayList<LicenseServer>();

		// Blocks until every server has been checked. The statuses are updated in place on the
		// same objects.
		List<LicenseServer> validatedServers = validateLicenseServers(servers);
		for (LicenseServer licSer : validatedServers) {
			// If a server has a null status this throws NullPointerException.
			if (licSer.getStatus().equals(AutopassServer.Status.ACTIVE)) {
				activeServers.add(licSer);
			}
		}

		// Holds the same instances as the input, so contains() in the callers matches them.
		return activeServers;
	}

	/**
	 * This method used to validate the list of License server(s) in parallel
	 * and returns the same list with their updated status.
	 * 
	 * @param licenseServerList
	 *            - List of License server(s)
	 * 
	 * @return List of license servers with updated status
	 */
	public List<LicenseServer> validateLicenseServers(
			List<LicenseServer> licenseServerList) {

		// get the server size
		int size = licenseServerList.size();

		// Reused for each server in the submit loop below.
		LicenseServer licnseServer;

		// Creates one thread per server so that all checks run at the same time. An empty list
		// throws IllegalArgumentException, because the pool size must be greater than 0.
		ExecutorService executorService = Executors.newFixedThreadPool(size);

		// Assigned a new ValidateServers instance for each server.
		Callable<LicenseServer> callable = null;

		// Holds the future of the task that was just submitted.
		Future<LicenseServer> lic;

		// Keeps the futures in the same order as the servers were submitted.
		List<Future<LicenseServer>> futureList = new ArrayList<Future<LicenseServer>>();

		// submit one validation task per server
		for (int i = 0; i < size; i++) {

			// Indexed access, so the list should support fast get(i).
			licnseServer = licenseServerList.get(i);

			// log the information
			LOG.info("FloatingLicenseHandler.validate LicenseServers()",
					MESSAGES.getFormattedMessage(
							"info.validating.license.server", LicenseServer
									.getServerurl(licnseServer)));

			// create an instance of Callable implementation
			callable = new ValidateServers(licnseServer);
			// Submitted tasks start at once because each one has its own thread.
			lic = executorService.submit(callable);

			// Kept so that the loop below can wait for every task to finish.
			futureList.add(lic);
		}

		// Waits for each task in the order they were submitted. The total wait is about as long as
		// the slowest heartbeat.
		for (Future<LicenseServer> future : futureList) {
			// A failed task is only logged and waiting goes on, so its server keeps whatever
			// status the heartbeat left on it.
			try {
				// The returned value is not needed because the server objects are updated in
				// place.
				future.get();
			} catch (InterruptedException exception) {
				// The interrupt is logged and not restored, and the loop moves on to the next
				// future.
				LOG.error("validateLicenseServers", exception.toString());
			} catch (ExecutionException exception) {
				// A heartbeat that threw is only logged, and its server keeps the status it had.
				LOG.error("validateLicenseServers", exception.toString());
			}
		}
		// exit all the threads
		executorService.shutdown();
		// Returns the caller's own list, not a copy.
		return licenseServerList;
	}

	/**
	 * This method used to save the list of License server(s), which are passed
	 * from the caller, in the "autopassj.ui.server" property. Servers are
	 * separated by commas and their redundant servers are appended with '#'.
	 * <b> *** Please note that this method won't do any validation for
	 * server while saving. </b>
	 * 
	 * @param servers
	 *            - the servers
	 * 
	 * @throws AutopassJException
	 *             - if there is any exception while updating property file.
	 */
	private void saveLicenseServers(List<LicenseServer> servers)
			throws AutopassJException {
		// get the autopassj data
		m_autopassJConfigData = ConfigurationManager.getConfiguration(
				m_autopassGroup).getAutopassJConfigData();

		// Format: each primary server, then "#secondary" for each redundant server, with entries
		// separated by commas. For example: "a#b,c".
		StringBuilder licenseServers = new StringBuilder();
		// Any failure in this block, including a null server or a null secondary list, is turned
		// into error 10115.
		try {
			// Servers are written in list order, and that order is also passed on for checkout
			// below.
			for (LicenseServer ls : servers) {
				// A host that is null or the text "null" is left out of the saved string, along
				// with its secondary servers.
				if ((ls.getHostName() != null)
						&& (!ls.getHostName().trim().equalsIgnoreCase("null"))) {
					// The text written for each server comes from its toString().
					licenseServers.append(ls.toString());
					// Must not be null, or the loop below throws.
					List<LicenseServer> redundantList = ls.getSecondaryList();
					// Each secondary server is checked for a null or "null" host before it is
					// written.
					for (LicenseServer redundantServer : redundantList) {
						if ((redundantServer.getHostName() != null)
								&& (!redundantServer.getHostName().trim()
										.equalsIgnoreCase("null"))) {
							// Secondary servers follow their primary, separated by "#".
							licenseServers.append("#");
							// Written with toString(), the same as a primary server.
							licenseServers.append(redundantServer.toString());
						}
					}
					// A comma follows every entry, including the last one, which is cut off below.
					licenseServers.append(COMMA);
				}

			}
			// Removes the trailing comma. For example, "a,c," becomes "a,c".
			if (licenseServers.length() > 0)
				m_autopassJConfigData
						.setAutopassPropertyValue(
								"autopassj.ui.server",
								licenseServers.substring(0, licenseServers
										.length() - 1));

			else {
				// An empty list, or one with only null hosts, clears the property.
				m_autopassJConfigData.setAutopassPropertyValue(
						"autopassj.ui.server", "");
			}

			// The property is written to storage before the cached list is updated, so a failed
			// save leaves the cache as it was.
			m_autopassJConfigData.saveAutopassProperty();
			// The caller's list object itself becomes the cached static list, and that includes
			// any entries that were skipped above.
			m_licenseServesList = servers;
			// The servers are reordered for checkout in the same order in which they were given.
			ConfigurationManager.getConfiguration(m_autopassGroup)
					.getConfigurationManager().orderLicenseServersToCheckOut(
							servers);
		} catch (Exception exception) {
			// The original exception is dropped, and only code 10115 and the messages are passed
			// on.
			ErrorDetails ed = new ErrorDetails();
			// The same code as the other license server failures in this class.
			ed.setErrorCode(10115);
			// The standard message for error 10115.
			ed.setErrorMessage(MESSAGES
					.getMessage("Invalid.License.Server.errorMessage"));
			// A separate custom message that is attached to the error.
			ed.setCustomMessage(MESSAGES
					.getMessage("Invalid.License.Server"));
			// Thrown in place of any failure that happened during the save.
			throw new AutopassJException(ed);
		}
	}

	/**
	 * This method returns the list of license server(s) from the service
	 * layer (LicenseServerList.java), updated with the configured servers.
	 * 
	 * @return the license servers
	 */
	public List<LicenseServer> getLicenseServers() {
		// Created lazily for each configuration group.
		LicenseServerList licenseServerList = ConfigurationManager
				.getConfiguration(m_autopassGroup).getLicenseServerList();
		// The first call for a group creates the group's list and registers it.
		if (licenseServerList == null) {
			// Built for the same group as this manager.
			licenseServerList = new LicenseServerList(m_autopassGroup);
			// Registered so that later calls reuse this instance.
			ConfigurationManager.getConfiguration(m_autopassGroup)
					.setLicenseServerList(licenseServerList);
		}

		// Merges in the cached configured list, which may still be null if no server was ever
		// configured.
		return ConfigurationManager.getConfiguration(m_autopassGroup)
				.getLicenseServerList().getUpdatedServerList(
						m_licenseServesList);
	}

	/**
	 * This method used to add the specified License server(s) to the
	 * configured license server list. A server already in the list is moved
	 * to its end. If validate is true, only active servers are added.
	 * 
	 * <p>
	 * <b>Example:</b>
	 * </p>
	 * <i> LicenseServerManager manager = new LicenseServerManager(groupName);
	 * manager.addLicenseServer(licenseServers, true); </i>
	 * 
	 * @param licenseServers
	 *            - the license servers
	 * @param validate
	 *            - whether the servers are validated first
	 * 
	 * @return the failed servers
	 * 
	 * @throws AutopassJException
	 *             - if there is any error.
	 */
	public List<LicenseServer> addLicenseServer(
			List<LicenseServer> licenseServers, boolean validate)
			throws AutopassJException {
		// Starts empty and is filled by validation or set to the input.
		List<LicenseServer> serversToConfigure = new ArrayList<LicenseServer>();
		// Stays empty when validate is false.
		List<LicenseServer> failedServers = new ArrayList<LicenseServer>();
		// With validation, only active servers are added and the others are returned as failed.
		if (validate) {
			// A list that is empty makes the thread pool throw IllegalArgumentException, and that
			// exception is not caught here.
			serversToConfigure = getValidLicenseServers(licenseServers);
			// Get the failed servers to intimate the user about the invalid
			// servers
			for (LicenseServer ls : licenseServers) {
				// Matched with equals() on the same instances that were validated.
				if (!serversToConfigure.contains(ls)) {
					failedServers.add(ls);
				}
			}
			// Also true when the input is empty, so nothing is saved in that case.
			if (failedServers.size() == licenseServers.size()) {
				// it means all servers added by the user is not valid, so no
				// point in adding new servers to the license server list.
				return failedServers;
			}
		} else {
			// no validation needed, so save the license servers
			serversToConfigure = licenseServers;
		}

		// Any failure other than AutopassJException becomes error 10115.
		try {
			// get the existing license servers
			List<LicenseServer> existingLicenseServers = getLicenseServers();

			// if the license server is not already available, add it to list
			// and sets the updated one to server list.
			for (LicenseServer ls : serversToConfigure) {
				// A server that is already present is moved to the end instead of being
				// duplicated.
				if (existingLicenseServers.contains(ls)) {
					// Removes the first matching entry.
					existingLicenseServers.remove(ls);
					// The new instance replaces the old one, so its newer details are the ones
					// stored.
					existingLicenseServers.add(ls);
				} else {
					// New servers are appended in the order they were given.
					existingLicenseServers.add(ls);
				}
			}

			// Saves the merged list, which also replaces the cached static list.
			this.saveLicenseServers(existingLicenseServers);
		} catch (AutopassJException exception) {
			// Rethrown unchanged.
			throw (exception);
		} catch (Exception exception) {
			// Any other failure is reported as error 10115.
			throw new AutopassJException(
					10115,
					MESSAGES.getMessage("Invalid.License.Server.errorMessage"));
		}
		// Empty when validate is false.
		return failedServers;
	}

	/**
	 * This method used to add the specified License server to the configured
	 * license server list.
	 * 
	 * <p>
	 * <b>Example:</b>
	 * </p>
	 * <i> LicenseServerManager manager = new LicenseServerManager(groupName);
	 * manager.addLicenseServer(new LicenseServer("10.17.19.105"), true); </i>
	 * 
	 * @param licenseServer
	 *            - the license server
	 * @param validate
	 *            - whether the server is validated first
	 * 
	 * @throws AutopassJException
	 *             - if there is any error.
	 */
	public void addLicenseServer(LicenseServer licenseServer, boolean validate)
			throws AutopassJException {
		// Wraps the single server in a list so it can use the list overload.
		List<LicenseServer> tempList = new ArrayList<LicenseServer>();
		// A null server here is passed on to the list overload, which decides what to do with it.
		tempList.add(licenseServer);
		// The list of failed servers that comes back is ignored, so a server that fails validation
		// is dropped without any error.
		addLicenseServer(tempList, validate);
	}

	/**
	 * This method used remove the specified License server from the
	 * configured license server list.
	 * 
	 * 
	 * @param licenseServer
	 *            - the license server
	 * 
	 * @throws AutopassJException
	 *             - if there is any error.
	 */
	public void removeLicenseServer(LicenseServer licenseServer)
			throws AutopassJException {
		// Wraps the single server in a list so it can use the list overload.
		List<LicenseServer> tempList = new ArrayList<LicenseServer>();
		// A null server makes the list overload throw error 10115.
		tempList.add(licenseServer);
		// Throws error 10115 if the server is not configured.
		removeLicenseServer(tempList);
	}

	/**
	 * Saving an empty list clears the property and sets the cached list to empty.
	 */
	public void removeAllLicenseServers() throws AutopassJException {
		// An empty list makes the property be written as an empty string.
		List<LicenseServer> tempList = new ArrayList<LicenseServer>();
		// Fails with error 10115 if the save fails.
		this.saveLicenseServers(tempList);
	}

	/**
	 * This method used to call when license server discovery required to be
	 * done from util code. It waits for the configured time out (5 seconds by
	 * default) and returns the discovered servers.
	 * <p>
	 * <b>Example:</b>
	 * </p>
	 * <i>LicenseServerManager manager = new LicenseServerManager(groupName);
	 * List<LicenseServer> discoveredServers = manager.discover();</i>
	 * 
	 * @return the list
	 */
	public List<LicenseServer> discover() {
		// Filled from the configured timeout value below.
		long timeOut;

		// Used when the configured value is missing or not positive.
		long defaultTimeOut = 5 * 1000;// milli sec equals to 5 sec;

		// get the time out value
		String timeOutStr = ConfigurationManager.getConfiguration(
				m_autopassGroup).getAutopassJConfigData()
				.getValue(
						"autopassj.license.server.discover.timeOut");

		// The result of this call is only checked for being greater than zero, so any value of
		// zero or less falls back to the default.
		timeOut = StringUtils.getLongValue(timeOutStr);

		// A new listener is used for each call, so servers found by earlier calls are not
		// included.
		DiscoverListenerImpl discoverListenerImpl = new DiscoverListenerImpl();

		// discover the license servers
		this.discover(discoverListenerImpl);

		// The discovery clients report servers to the listener while this thread sleeps.
		try {
			// A value of zero or less uses the default of 5000 ms.
			if (timeOut > 0) {
				// Blocks the calling thread for the whole timeout, even if servers answer early.
				Thread.sleep(timeOut);
			} else {
				// The default wait is 5000 ms.
				Thread.sleep(defaultTimeOut);
			}
		} catch (InterruptedException exception) {
			// When interrupted, the servers found so far are returned and the interrupt flag is
			// not restored.
			LOG.error(" List<LicenseServer> discover()", exception.toString());
		}
		// Returns the listener's own list. Discovery may still add to it after this returns.
		return discoverListenerImpl.getDiscoverList();
	}
}
