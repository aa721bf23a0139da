package com.hp.autopassj.core.license.host;

import com.hp.autopassj.common.autopasscache.AutopassCacheManager;
import com.hp.autopassj.common.cloud.Cloud;
import com.hp.autopassj.common.cloud.CloudException;
import com.hp.autopassj.common.cloud.CloudFactory;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.exception.core.IPAddressException;
import com.hp.autopassj.services.logger.Logger;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds this machine's IPv4 and IPv6 addresses, minus those filtered out by
 * checkUnAllowedIPAddressTypes, and matches license IP ranges against them. The lists are never
 * cleared, so calling initialiseLocalHostIPaddresses twice adds every address again.
 */
public class Host {
	ProductDefinition objProdDefn;
	private ArrayList<IPaddress> arrayIPv6Address = new ArrayList<IPaddress>();
	private ArrayList<IPaddress> arrayIPv4Address = new ArrayList<IPaddress>();
	
	private String objHostName;
    private String objOSName;
    
    private static final String CLASS = Host.class.getName();
	private static final Logger LOG = Logger.getLogger(CLASS);
	
	private static final Package PACKAGE = Host.class.getPackage();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	
	ConfigurationManager configurationManager;
	
	public Host(ProductDefinition productDefinition, String argGroupName) {
		this.configurationManager = ConfigurationManager.getConfiguration(argGroupName).getConfigurationManager();
		this.objProdDefn = productDefinition;
		// The filters are set through static methods, so every Host built later replaces them for
		// all Host instances.
		IPv4address.setIPv4Filters(productDefinition);
		IPv6address.setIPv6Filters(productDefinition);
	}
	
	/**
	 * Default constructor.
	 */
	public Host() {
		// This constructor leaves configurationManager null, so the single-string isValidIP throws
		// NullPointerException on such an instance.
		this.objProdDefn = null;
	}
	
	/**
	 * Fills the address lists from the cached network interface and, on Amazon, from the cloud's
	 * machine addresses, then records host and OS names. A failed host name lookup or an
	 * unresolvable cloud address becomes IPAddressException 5990.
	 */
	public void initialiseLocalHostIPaddresses() throws IPAddressException
	{
		try
		{
			//Retrieve Host Name
			String strHostName = InetAddress.getLocalHost().getHostName();
			this.objHostName = strHostName;
			List<InetAddress> arrayIPAddress = getInetAddresses();

			// put the address into their separate arrays
			for (int counter = 0, size = arrayIPAddress.size(); counter < size; counter++) 
			{
				InetAddress inetAddress = arrayIPAddress.get(counter);
				if (inetAddress instanceof Inet4Address)
				{
					IPaddress ipAddress = new IPv4address(inetAddress);
					// Call this instance filter
					if(!ipAddress.checkUnAllowedIPAddressTypes())
					{
						LOG.debug("getLocalHost",MESSAGES.getFormattedMessage("info.IPRange.detected.IPv4", ipAddress.getIPaddress().toString()));
						arrayIPv4Address.add(ipAddress);
					}
				} 
				else if (inetAddress instanceof Inet6Address)
				{
					IPaddress ipAddress = new IPv6address(inetAddress);
					// Unlike the IPv4 branch, IPv6 addresses are logged before filtering, so
					// rejected ones also show up in the debug log.
					LOG.debug("getLocalHost", MESSAGES.getFormattedMessage("info.IPRange.detected.IPv6", ipAddress.getIPaddress().toString()));
					// Call this instance filter
					if (!ipAddress.checkUnAllowedIPAddressTypes()) 
					{
						arrayIPv6Address.add(ipAddress);
					}					
				}
			}

			// On Amazon, also add the machine IP addresses reported by the cloud.
			Cloud cloud = null;
			// A cloud lookup failure is only logged; the local addresses collected so far are
			// still used.
			try {
				cloud = CloudFactory.getCloud();
			} catch (CloudException e) {
				LOG.debug("initialiseLocalHostIPaddresses", e.toString());
			}
			List<String> elasticIPList;
			if (cloud != null
					&& cloud.getCloudType() == Cloud.CloudType.AMAZON) {
				elasticIPList = cloud.getMachineIPAddress();
				if (elasticIPList != null && !elasticIPList.isEmpty()) {
					for (String elasticIP : elasticIPList) {
						// getByName may do a DNS lookup when the entry is not a literal address.
						// UnknownHostException here aborts the whole method, past the os.name
						// step.
						InetAddress inetAddress = InetAddress.getByName(elasticIP);
						if (inetAddress instanceof Inet4Address) {
							IPaddress ipAddress = new IPv4address(inetAddress);
							// Call this instance filter
							if (!ipAddress.checkUnAllowedIPAddressTypes()) {
								arrayIPv4Address.add(ipAddress);
							}
						} else if (inetAddress instanceof Inet6Address) {
							IPaddress ipAddress = new IPv6address(inetAddress);
							// Call this instance filter
							if (!ipAddress.checkUnAllowedIPAddressTypes()) {
								arrayIPv6Address.add(ipAddress);
							}
						}
					}
				}
			}
			objOSName=System.getProperty("os.name");
			LOG.debug("getLocalHost", " OS Name ="+objOSName);
			
		} catch (UnknownHostException obj) {
			throw new IPAddressException(5990, MESSAGES.getMessage("info.unknown.host"));
		}
	}

	/**
	 * This function checks whether the given collection of IP Address
	 * matches with the machine's IP Address.
	 * @param lstIPAddress Collection of List
	 * @return true if one of the IP address matches.
	 * @throws IPAddressException 
	 */

	public boolean isValidIP(List<String> lstIPAddress) throws IPAddressException
	{
		boolean isValid = false;
		// Null or blank entries are skipped. An empty list, or one with only blanks, returns
		// false.
		for (String ipAddress : lstIPAddress) {
			if (ipAddress == null || ipAddress.trim().isEmpty())
				continue;
			isValid = isValidIP(ipAddress);
			if (isValid) { // break if one of match happens.
				break;
			}
		}
		return isValid;
	}
	
	
	/**
	 * Without a cluster IP, the license range is matched against this host's filtered addresses of
	 * the same family. With one, only the cluster IP is compared and host addresses are ignored.
	 */
	public boolean isValidIP(String strLicenseIP) throws IPAddressException
    {
		boolean iRetCode = false; // Return False Initially
		String ipAddress =  configurationManager.getClusterIP();

		// A license string whose address family is neither 4 nor 6 matches nothing and returns
		// false.
		if(NullUtils.isNull(ipAddress) || ipAddress.length()==0)
		{
			IPRange objIPRange = new IPRange(strLicenseIP);
			IPaddress TempIPv6addressBin;
			IPaddress TempIPv4addressBin;
			//First Check for IPv6 IP address 
			if(objIPRange.getAddressFamily() == 6)
			{
				// Special case: the only IPv6 address on the machine is the
				// loopback address.
				if(arrayIPv6Address.size() == 1)
				{
					TempIPv6addressBin = arrayIPv6Address.get(0);
					if(TempIPv6addressBin.getIPaddress().isLoopbackAddress())
					{
						LOG.debug("isValidIP", MESSAGES.getMessage("info.IPRange.IPv6.loopback"));
						iRetCode = true;
					}
				}
				if(!iRetCode)
				{
					// Find out only filtered IP addresses can be part of trusted host IP ranges
					ArrayList<IPaddress> filteredIPv6Addresses = getAllfilteredIPAddresses(arrayIPv6Address);
					for(int i = 0; i < filteredIPv6Addresses.size(); i++)
					{
						if(objIPRange.isMember(filteredIPv6Addresses.get(i)))
						{
							LOG.debug("isValidIP", MESSAGES.getFormattedMessage("info.IPRange.found.IPv6.address", filteredIPv6Addresses.get(i).toString()));
							iRetCode = true;
							break;
						}
					}
				}
			}
			else if(objIPRange.getAddressFamily() == 4)
			{
				// Special case: the only IPv4 address on the machine is the
				// loopback address.
				if(arrayIPv4Address.size() == 1)
				{
					TempIPv4addressBin = arrayIPv4Address.get(0);
					if(TempIPv4addressBin.getIPaddress().isLoopbackAddress())
					{
						// The IPv4 path logs the IPv6 loopback message key.
						LOG.debug("isValidIP", MESSAGES.getMessage("info.IPRange.IPv6.loopback"));
						iRetCode = true;
					}
				}
				if(!iRetCode)
				{
					// Find out only filtered IP addresses can be part of trusted host IP ranges
					ArrayList<IPaddress> filteredIPv4Addresses = getAllfilteredIPAddresses(arrayIPv4Address);
					for(int i = 0; i < filteredIPv4Addresses.size(); i++)
					{
						if(objIPRange.isMember(filteredIPv4Addresses.get(i)))
						{
							LOG.debug("isValidIP", MESSAGES.getFormattedMessage("info.IPRange.found.IPv4.address", filteredIPv4Addresses.get(i).toString()));
							iRetCode = true;
							break;
						}
					}
				}
			}
		}
		else
		{
			// A cluster IP is configured: compare the license IP against it
			if(isValidIP(strLicenseIP, ipAddress))
			{
				LOG.debug("isValidIP", MESSAGES.getMessage("info.Registered.cluster.IP"));
				iRetCode = true;
			}
		}
		if(!iRetCode)
		{
			LOG.debug("isValidIP", MESSAGES.getMessage("info.lic.string.IPaddress"));
		}	
		
		return iRetCode;
	}	
	
	/**
	 * Description: This function takes two ip addresses as input parameter and 
	 * checks whether the first one's range contains the second, after removing
	 * any square brackets from both.
	 * 
	 * @param strIPAddress1, input string to be compared
	 * @param strIPAddress2, ip address string which will compared with strIPAddress1.
	 * @return boolean, true if two ip address matches otherwise false
	 * @throws IPAddressException
	 */
	public boolean isValidIP(String strIPAddress1, String strIPAddress2)
			throws IPAddressException {
		boolean iRetCode = false;

		// Brackets are stripped so that bracketed IPv6 forms such as "[::1]" parse as plain
		// addresses. Both arguments must be non-null.
		if (strIPAddress1.contains("["))
			strIPAddress1 = strIPAddress1.replaceAll("\\[", "");
		if (strIPAddress1.contains("]"))
			strIPAddress1 = strIPAddress1.replaceAll("\\]", "");
		if (strIPAddress2.contains("["))
			strIPAddress2 = strIPAddress2.replaceAll("\\[", "");
		if (strIPAddress2.contains("]"))
			strIPAddress2 = strIPAddress2.replaceAll("\\]", "");

		IPRange objIPRange1 = new IPRange(strIPAddress1);
		IPRange objIPRange2 = new IPRange(strIPAddress2);
		// Order matters: the first argument is the containing range and the second is the tested
		// address. Swapping them changes the result for ranges.
		if (objIPRange1.isMember(objIPRange2)) {
			LOG.debug("compareTwoIPs", MESSAGES.getMessage("info.api.passed.IPaddress.matched.one"));
			iRetCode = true;
		}

		if (!iRetCode) {
			LOG.debug("compareTwoIPs", MESSAGES.getMessage("info.api.passed.IPaddress.not.matched.any"));
		}

		return iRetCode;

	}
	/**
	* Method is used to get IP address. 
	*/
	static List<InetAddress> getInetAddresses() throws IPAddressException {
		// The empty list is overwritten straight away; the result is whatever the cache manager's
		// network interface returns.
		List<InetAddress> arrayIPAddress = Collections.emptyList();	
		AutopassCacheManager acm = AutopassCacheManager.getAutopassCacheManager();
		arrayIPAddress = acm.getNetworkInterface().getInetAddresses();
		
		return arrayIPAddress;
	}	
	
	/**
	 * Method to process an array of IP addresses and selectively add IPaddress entries matching the complex filter
	 * testing rules into the a new return ArrayList
	 * @param argIpAddresses	IPaddress[] array of 1 or more IPaddress objects to be processed.
	 * @return ArrayList<IPaddress>		The ArrayList of filtered IPaddress objects (may be empty).
	 */
	ArrayList<IPaddress> getAllfilteredIPAddresses(ArrayList<IPaddress> argIpAddresses)
	{
		ArrayList<IPaddress> tempArrayIPaddress = new ArrayList<IPaddress>();
		IPaddress TempIPaddressBin;

		for(int i = 0; i < argIpAddresses.size(); i++)
		{
			TempIPaddressBin = argIpAddresses.get(i);
			//Check For Unallowed IP Address Addresses Types
			if(TempIPaddressBin.checkUnAllowedIPAddressTypes())
				continue;

			if(TempIPaddressBin.getIPaddress().isLoopbackAddress())
			{
				// Loopback addresses are not matched against trusted IP ranges.
				continue;
			}

			LOG.debug("getAllfilteredIPAddresses", MESSAGES.getMessage("info.adding.filtered.address"), TempIPaddressBin.getIPaddress().toString());
			tempArrayIPaddress.add(TempIPaddressBin);			
		}

		return tempArrayIPaddress;
	}
	
	/**
	 * Returns the allowed local host addresses, IPv4 first and then IPv6,
	 * initialising them first if none have been collected yet.
	 * @return List<InetAddress>, list of inetAddress entries.
	 * @throws IPAddressException
	 */
	public List<InetAddress> getFilteredLocalHostInetAddresses() throws IPAddressException 
	{
		List<InetAddress> filteredInetAddresses = new ArrayList<InetAddress>();
		if (this.arrayIPv4Address.isEmpty() && this.arrayIPv6Address.isEmpty()) {
			this.initialiseLocalHostIPaddresses();
		}
		for (IPaddress anIPv4Address : this.arrayIPv4Address) {
			filteredInetAddresses.add(anIPv4Address.getIPaddress());
		}
		for (IPaddress anIPv6Address : this.arrayIPv6Address) {
			filteredInetAddresses.add(anIPv6Address.getIPaddress());
		}
		return filteredInetAddresses;		
	}

	public String getHostName() {
		return this.objHostName;
	}	

	/**
	 * Checks whether the given license IP range contains one of this host's
	 * addresses, without the cluster IP and address filtering of isValidIP.
	 */
	public boolean isIPBelongsToHost(String strLicenseIP) throws IPAddressException
    {
		boolean iRetCode = false; // Return False Initially
		IPRange objIPRange = new IPRange(strLicenseIP);
		IPaddress TempIPv6addressBin;	
		IPaddress TempIPv4addressBin;

		//First Check for IPv6 IP address
		if(objIPRange.getAddressFamily() == 6)
		{

			// Special case: the only IPv6 address on the machine is the
			// loopback address.
			if(arrayIPv6Address.size() == 1)
			{
				TempIPv6addressBin = arrayIPv6Address.get(0);
				if(TempIPv6addressBin.getIPaddress().isLoopbackAddress())
				{
					LOG.debug("isValidIP", MESSAGES.getMessage("IPv6.Loopback.address.Found.Returning.SUCCESS"));
					iRetCode = true;
				}
			}
			if(!iRetCode)
			{
				for(int i = 0; i < arrayIPv6Address.size(); i++)
				{
					if(objIPRange.isMember(arrayIPv6Address.get(i)))
					{
						LOG.debug("isValidIP", MESSAGES.getFormattedMessage("Found.IPv6.address.in.the.system.which.matches.with.License.File.IPv6.Address", arrayIPv6Address.get(i).toString()));
						iRetCode = true;
						break;
					}
				}
			}
		}
		else if(objIPRange.getAddressFamily() == 4)
		{
			// Special case: the only IPv4 address on the machine is the
			// loopback address.
			if(arrayIPv4Address.size() == 1)
			{
				TempIPv4addressBin = arrayIPv4Address.get(0);
				if(TempIPv4addressBin.getIPaddress().isLoopbackAddress())
				{
					LOG.debug("isValidIP", MESSAGES.getMessage("IPv4.Loopback.address.Found.Returning.SUCCESS"));
					iRetCode = true;
				}
			}
			if(!iRetCode)
			{
				for(int i = 0; i < arrayIPv4Address.size(); i++)
				{
					if(objIPRange.isMember(arrayIPv4Address.get(i)))
					{
						LOG.debug("isValidIP", MESSAGES.getFormattedMessage("Found.IPv4.address.in.the.system.which.matches.with.License.File.IPv4.Address", arrayIPv4Address.get(i).toString()));
						iRetCode = true;
						break;
					}
				}
			}
		}
		return iRetCode;
	}//end function isIPBelongsToHost

    /**
     * This function checks whether one of the given IP addresses
     * matches the given IP address.
     * @param argIpAddresses Collection of IP addresses
     * @param argStrIPParam IP address to compare against
     * @return true if one of the IP address matches.
     * @throws IPAddressException 
     */

    public boolean isValidIP(ArrayList<String> argIpAddresses, String argStrIPParam)
                    throws IPAddressException {
          boolean isValid = false;
          for (String ipAddress : argIpAddresses) {
                if (ipAddress == null || ipAddress.trim().isEmpty())
                      continue;
                isValid = isValidIP(ipAddress, argStrIPParam);
                if (isValid) { // break if one of match happens.
                      break;
                }
          }
          return isValid;
    }
    
}
