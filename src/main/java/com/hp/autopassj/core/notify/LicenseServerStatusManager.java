/*
 * Keeps the set of listeners for license server status changes in one autopass group and fans
 * change events out to them. The first registration creates the set and hooks a
 * LicenseServerStatus into the group's heartbeat manager, which later calls notifyStatusChange
 * when a heartbeat shows a new status. Each change builds one LicenseServerEvent and passes that
 * same instance to every listener.
 */
package com.hp.autopassj.core.notify;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.services.logger.Logger;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class LicenseServerStatusManager {

	/**
	 * Null until the first registration; as a HashSet, adding the same listener twice keeps one
	 * entry and delivery order is unspecified.
	 */
	private Set<LicenseServerStatusListener> m_licenseServerListener = null;
	private LicenseServerStatus m_licenseServerStatus = null;
	private String m_autopassGroup;
	private static final Package PACKAGE = LicenseServerStatusManager.class.getPackage ();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource (PACKAGE);
	private static final String CLASS = LicenseServerStatusManager.class.getName();
	private static final Logger LOG = Logger.getLogger(CLASS);
	
	public LicenseServerStatusManager(String argAutopassGroup) {
		m_autopassGroup = argAutopassGroup;
	}
	
	public void registerLicenseServerListener(LicenseServerStatusListener argLicenseServerNotification) {
		if (m_licenseServerListener == null) {
			m_licenseServerListener = new HashSet<LicenseServerStatusListener>();
			m_licenseServerListener.add(argLicenseServerNotification);

			// This branch runs only on the first registration, because the set is never reset to
			// null; clearing listeners later leaves the heartbeat hook in place.
			if(m_licenseServerStatus == null){
				m_licenseServerStatus = new LicenseServerStatus(m_autopassGroup);
				ConfigurationManager.getConfiguration(m_autopassGroup).
						getConfigurationManager().getHeartBeatManager().addHeartBeatListener(
					            m_licenseServerStatus);
				
			}
		} else {
			m_licenseServerListener.add(argLicenseServerNotification);
		}
	}

	public void unregisterLicenseServerListener(
			LicenseServerStatusListener argLicenseServerNotification) {
		if (m_licenseServerListener != null) {
			m_licenseServerListener.remove(argLicenseServerNotification);
		}
	}

	/**
	 * Empties the set but keeps it and the heartbeat hook, so later registrations take the else
	 * branch; the info message is logged even when nothing was registered.
	 */
	public void unregisterAllLicenseServerListener() {
		if (m_licenseServerListener != null) {
			m_licenseServerListener.clear();
		}
		LOG.info(CLASS,MESSAGES.getMessage("unregistered.all.license.server.notify"));
	}

	public void notifyStatusChange(LicenseServer argLicenseServer) {

		// Needs the previous status to be set, as LicenseServerStatus.beforeHeartBeat does; a null
		// previous status would throw here.
		if (!argLicenseServer.getPreviousStatus().equals(
				argLicenseServer.getStatus())) {
			LicenseServerEvent licServerEvent = new LicenseServerEvent();
			// Milliseconds divided by 1000 gives whole seconds, for example 12345 ms becomes 12.
			licServerEvent.setEventTime(new Date().getTime() / 1000);
			licServerEvent.setLicenseServer(argLicenseServer);
			licServerEvent.setPreviousState(
					argLicenseServer.getPreviousStatus());
			licServerEvent.setCurrentState(argLicenseServer.getStatus());
			if (m_licenseServerListener != null) {
				for (LicenseServerStatusListener licserNotify : m_licenseServerListener) {
					licserNotify.statusChange(licServerEvent);
				}
			}
		}
	}

}
