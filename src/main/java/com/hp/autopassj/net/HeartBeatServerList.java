package com.hp.autopassj.net;

import com.hp.autopassj.bean.LicenseServer;

import java.util.List;

/**
 * Supplies the license servers that each heartbeat round polls.
 */
public interface HeartBeatServerList {

	/**
	 * Returns the servers to poll in this round.
	 */
	List<LicenseServer> getServerList();
}
