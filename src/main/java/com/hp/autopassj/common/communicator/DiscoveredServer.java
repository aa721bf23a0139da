package com.hp.autopassj.common.communicator;

/**
 * Result of one discovery, passed with each server found.
 */
public class DiscoveredServer {
}
