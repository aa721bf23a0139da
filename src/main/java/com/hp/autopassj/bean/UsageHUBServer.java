package com.hp.autopassj.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A usage hub server found by discovery, with its redundant servers.
 */
public class UsageHUBServer extends AutopassServer {

	/**
	 * Final and created here, so it is never null; callers fill it through getSecondaryList.
	 */
	private final List<UsageHUBServer> m_secondaryList = new ArrayList<UsageHUBServer>();

	public UsageHUBServer(String argHostName, int argPort, String argProtocol) {
		super(argHostName, argPort, argProtocol);
	}

	/**
	 * Returns the redundant servers; never null.
	 */
	public List<UsageHUBServer> getSecondaryList() {
		return m_secondaryList;
	}
}
