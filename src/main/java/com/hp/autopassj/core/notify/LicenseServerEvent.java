/*
 * Mutable record of one license server's status transition: the server, its state before and
 * after, and when the change was seen.
 */
package com.hp.autopassj.core.notify;

import com.hp.autopassj.bean.AutopassServer;
import com.hp.autopassj.bean.LicenseServer;

public class LicenseServerEvent {
	/**
	 * Whole seconds since the epoch when filled by LicenseServerStatusManager.notifyStatusChange;
	 * 0 until set.
	 */
	private long m_eventTime=0;
	/**
	 * Null until set; when built by notifyStatusChange it always differs from the current state.
	 */
	private AutopassServer.Status m_previousState = null ;
	private AutopassServer.Status m_currentState = null;
	private LicenseServer m_licenseServer = null;
	
	public long getEventTime() {
		return m_eventTime;
	}
	public void setEventTime(long eventTime) {
		this.m_eventTime = eventTime;
	}
	public AutopassServer.Status getPreviousState() {
		return m_previousState;
	}
	public void setPreviousState(AutopassServer.Status previousState) {
		this.m_previousState = previousState;
	}
	public AutopassServer.Status getCurrentState() {
		return m_currentState;
	}
	public void setCurrentState(AutopassServer.Status currentState) {
		this.m_currentState = currentState;
	}
	public LicenseServer getLicenseServer() {
		return m_licenseServer;
	}
	public void setLicenseServer(LicenseServer licenseServer) {
		this.m_licenseServer = licenseServer;
	}

}
