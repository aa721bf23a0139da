package com.hp.autopassj.common.communicator;

/**
 * Result of a discovery of usage hub servers.
 */
public class DiscoveredUsageHUBServer extends DiscoveredServer {
}
