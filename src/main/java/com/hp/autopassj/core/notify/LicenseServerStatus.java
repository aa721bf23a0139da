/*
 * Heartbeat listener that detects license server status changes for one autopass group. Before
 * each heartbeat it records the server's current status as its previous status. After the
 * heartbeat, if the status now differs, it hands the server to the group's
 * LicenseServerStatusManager, or to a newly built one when the configuration returns none.
 */
package com.hp.autopassj.core.notify;

import com.hp.autopassj.bean.AutopassServer;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.interfaces.Response;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.net.HeartBeat;
import com.hp.autopassj.net.HeartBeatListener;

public class LicenseServerStatus implements HeartBeatListener {

	String m_autopassGroup = null;
	
	public LicenseServerStatus(String argAutopassGroup) {
		m_autopassGroup = argAutopassGroup;
	}

	public void beforeHeartBeat(HeartBeat argArgHeartBeat,
			Request argArgRequest) {

		// afterHeartBeat compares against this snapshot; without it there would be no earlier
		// value to detect a change from.
		AutopassServer.Status previousStatus = argArgHeartBeat
				.getLicenseServer().getStatus();
		argArgHeartBeat.getLicenseServer().setPreviousStatus(previousStatus);
	}

	public void afterHeartBeat(HeartBeat argArgHeartBeat,
			Response argArgResponse) {

		AutopassServer.Status previousStatus = argArgHeartBeat
				.getLicenseServer().getPreviousStatus();
		// The equality check here means notifyStatusChange is reached only for a real change,
		// which it checks again itself.
		if (!argArgHeartBeat.getLicenseServer().getStatus()
				.equals(previousStatus)) {
			LicenseServerStatusManager lsServerStatusMgr = 
				ConfigurationManager.getConfiguration(m_autopassGroup).getLicenseServerStatusManager();

			if (lsServerStatusMgr != null) {
				lsServerStatusMgr.notifyStatusChange(argArgHeartBeat
						.getLicenseServer());
			} else {
				lsServerStatusMgr = new LicenseServerStatusManager(m_autopassGroup);
				lsServerStatusMgr.notifyStatusChange(argArgHeartBeat
						.getLicenseServer());
			}
		}
	}
}
