package com.hp.autopassj.core.demo;

import com.hp.autopassj.bean.AutopassServer;
import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.bean.UsageHUBServer;
import com.hp.autopassj.common.communicator.DiscoverListener;
import com.hp.autopassj.common.communicator.DiscoveredLicenseServer;
import com.hp.autopassj.common.communicator.DiscoveredServer;
import com.hp.autopassj.common.communicator.DiscoveredUsageHUBServer;
import com.hp.autopassj.common.util.ClientProperties;
import com.hp.autopassj.common.util.Version;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.cp.CommunicationProtocol;
import com.hp.autopassj.cp.CommunicationProtocolFactory;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Sample implementation of {@link com.hp.autopassj.common.communicator.DiscoverListener}
 * 
 */
public class DiscoverListenerDemoImpl implements DiscoverListener {

	/**
	 * True while discovery is in progress.
	 */
	private volatile boolean isDiscovering = true;

	/** A collection to remove duplicates on the discovered Servers. */
	private ArrayList<String> duplicatecheckSet = new ArrayList<String>();
        
        private Version m_version = ConfigurationManager.getVersion();

	/**
	 * An instance of the Logger used for writing log messages to a log.  
	 */
	Logger LOG = Logger.getLogger(DiscoverListenerDemoImpl.class.getName());
	  
	private DiscoveredLicenseServer discoveredLS;
    private DiscoveredUsageHUBServer discoveredUsageHubServer;
    private Collection<CommunicationProtocol> communicationProtocolList;

    public DiscoverListenerDemoImpl() {
        super();
        discoveredLS = new DiscoveredLicenseServer();
        discoveredUsageHubServer = new DiscoveredUsageHUBServer();
        communicationProtocolList = CommunicationProtocolFactory.getPreferredCommunicationProtocols();
   }
    
    

    public DiscoveredLicenseServer getDiscoveredLS() {
        return discoveredLS;
    }

    public void setDiscoveredLS(DiscoveredLicenseServer argDiscoveredLS) {
        discoveredLS = argDiscoveredLS;
    }
        
	/*
	 * Sample implementation of discovered method. It simply prints out discovered
	 * LicenseServers.
	 * Note : Override OtherClassName.toString() method in order to give 
	 * your preferred print format. 
	 * 
	 */
	public void discoveredLS(DiscoveredLicenseServer argDiscoveredLicenseServer, final LicenseServer argLicenseServer) {

            if (argLicenseServer == null) {
                return;
            }
            // Servers are deduplicated by host name across license and usage hub servers alike, so
            // a usage hub on the same host as a listed license server is skipped until
            // discoveryEnd clears the list.
            if (duplicatecheckSet.contains(argLicenseServer.getHostName())) {
                return;
            }
            // The same timestamp is used for both fields so last-active and last-poll times match
            // for a newly seen server.
            long time = System.currentTimeMillis();
            argLicenseServer.setLastActiveTime(time);
            argLicenseServer.setLastPollTime(time);

            // A server counts as supported if any preferred protocol accepts its protocol version;
            // an empty protocol list marks every server UNSUPPORTED.
            boolean notValidProtocol = true;
            Iterator<CommunicationProtocol> iterCP = communicationProtocolList.iterator();
            while (iterCP.hasNext()) {
               CommunicationProtocol currentCP = iterCP.next();
               // A server whose getVersion() returns null would throw here, outside the try block,
               // and would not be recorded as seen.
               if (currentCP.isCompatible(argLicenseServer.getVersion().getCommunicationProtocolVersion())) {
                  // One of the server versions is supported so we can connect
                  notValidProtocol = false;
                  break;
               }            
            }           
            if (notValidProtocol == true) {
               argLicenseServer.setStatus(AutopassServer.Status.UNSUPPORTED);
            }
        
		// Print only servers that are not local OR the client's local server.  
		try {
			// Servers whose host name matches this client's own address are not printed, but they
			// are still added to the duplicate list below.
			if(!ClientProperties.sameIPInThisClientIPAddressString(argLicenseServer.getHostName())){
				System.out.println(argLicenseServer.display());
			
				// Print redundant servers
				if(!(argLicenseServer.getSecondaryList().isEmpty())) {
					for(LicenseServer secondary:argLicenseServer.getSecondaryList()){
						System.out.println("Redundant Server - "+secondary.toString());
					}
				}
			}
		} catch (Exception argException) {
			// A failure while printing is only logged, so the server is still recorded as seen and
			// is not reported again during this discovery.
			LOG.error("DiscoverListenerDemoImpl.discovered", argException.toString());
		}    
                    
                
		// Add to the duplicate check list.
		duplicatecheckSet.add(argLicenseServer.getHostName());
		// Only the most recent discovered holder is kept; each call replaces the previous value.
		discoveredLS = argDiscoveredLicenseServer;
	}


    /*
     * This method is called when discovery starts.
     */
    public void discoveryStart() {
        isDiscovering = true;
    }

    /*
     * This method is called when discovery ends.
     */
    public void discoveryEnd() {
        // Clearing here lets the next discovery run report the same hosts again.
        isDiscovering = false;
	// Clear the duplicate check list.
	duplicatecheckSet.clear();
    }

    /*
     * Return true if currently in discovering mode.
     */
    public boolean isDiscovering() {
        return isDiscovering;
    }
    
    /*
     * This method is called when AutopassServer is discovered.
     * @see com.hp.autopassj.common.communicator.DiscoverListener#discovered(com.hp.autopassj.common.communicator.DiscoveredServer, com.hp.autopassj.bean.AutopassServer)
     */
    @Override
    public void discovered(DiscoveredServer argArgDiscoveredServer, AutopassServer argArgServer) {
        // Anything that is not a license server pair is cast to the usage hub types, so any other
        // server type throws ClassCastException.
        if (argArgDiscoveredServer instanceof DiscoveredLicenseServer && argArgServer instanceof LicenseServer) {
           discoveredLS((DiscoveredLicenseServer) argArgDiscoveredServer, (LicenseServer) argArgServer);
        } else {
           discoveredUHServer((DiscoveredUsageHUBServer) argArgDiscoveredServer, (UsageHUBServer) argArgServer);           
        }
    }
    
    /**
     * Same flow as discoveredLS, except it does not set the last-active or last-poll times.
     */
    public void discoveredUHServer(DiscoveredUsageHUBServer argDiscoveredUsageHUBServer, UsageHUBServer argUsageHUBServer) {

            if (argUsageHUBServer == null) {
                return;
            }
            if (duplicatecheckSet.contains(argUsageHUBServer.getHostName())) {
                return;
            }
            // This timestamp is read but never applied to the server.
            long time = System.currentTimeMillis();

            boolean notValidProtocol = true;
            Iterator<CommunicationProtocol> iterCP = communicationProtocolList.iterator();
            while (iterCP.hasNext()) {
               CommunicationProtocol currentCP = iterCP.next();
               if (currentCP.isCompatible(argUsageHUBServer.getVersion().getCommunicationProtocolVersion())) {
                  // One of the server versions is supported so we can connect
                  notValidProtocol = false;
                  break;
               }            
            }           
            if (notValidProtocol == true) {
               argUsageHUBServer.setStatus(AutopassServer.Status.UNSUPPORTED);
            }

		// Print only servers that are not local OR the client's local server.  
		try {
			if(!ClientProperties.sameIPInThisClientIPAddressString(argUsageHUBServer.getHostName())){
				System.out.println(argUsageHUBServer.display());
			
				// Print redundant servers
				if(!(argUsageHUBServer.getSecondaryList().isEmpty())) {
					for(UsageHUBServer secondary:argUsageHUBServer.getSecondaryList()){
						System.out.println("Redundant Server - "+secondary.toString());
					}
				}
			}
		} catch (Exception argException) {
			LOG.error("DiscoverListenerDemoImpl.discovered", argException.toString());
		}    
                    
                
		// Add to the duplicate check list.
		duplicatecheckSet.add(argUsageHUBServer.getHostName());
		discoveredUsageHubServer = argDiscoveredUsageHUBServer;                
    }

    public DiscoveredUsageHUBServer getDiscoveredUsageHubServer() {
        return discoveredUsageHubServer;
    }

    public void setDiscoveredUsageHubServer(DiscoveredUsageHUBServer argDiscoveredUsageHubServer) {
        discoveredUsageHubServer = argDiscoveredUsageHubServer;
    }
    
    
}
