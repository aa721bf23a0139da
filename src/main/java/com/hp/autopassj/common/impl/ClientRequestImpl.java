/*
 * Holds the sub-requests that make up a request body, with one slot for each kind: check-out,
 * check-in, renew, release, revoke and heartbeat. The slots are independent, so setting one leaves
 * the others untouched. Nothing here limits which combinations are filled, so several slots may be
 * set at once. Any slot never set stays null, so code that reads a request has to null-check each
 * getter.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.CheckInRequest;
import com.hp.autopassj.common.interfaces.CheckOutRequest;
import com.hp.autopassj.common.interfaces.ClientRequest;
import com.hp.autopassj.common.interfaces.ReleaseRequest;
import com.hp.autopassj.common.interfaces.RenewRequest;
import com.hp.autopassj.common.interfaces.RevokeRequest;
import com.hp.autopassj.net.interfaces.HeartBeatRequest;

/**
 * The sub-requests of a request.
 */
public class ClientRequestImpl implements ClientRequest {

	private CheckOutRequest m_checkOutRequest;
	private CheckInRequest m_checkInRequest;
	private RenewRequest m_renewRequest;
	private ReleaseRequest m_releaseRequest;
	private RevokeRequest m_revokeRequest;
	/**
	 * The only slot whose type comes from the net interfaces package rather than
	 * common.interfaces.
	 */
	private HeartBeatRequest m_heartBeatRequest;

	public CheckOutRequest getCheckOutRequest() {
		return m_checkOutRequest;
	}

	public void setCheckOutRequest(CheckOutRequest argCheckOutRequest) {
		m_checkOutRequest = argCheckOutRequest;
	}

	public CheckInRequest getCheckInRequest() {
		return m_checkInRequest;
	}

	public void setCheckInRequest(CheckInRequest argCheckInRequest) {
		m_checkInRequest = argCheckInRequest;
	}

	public RenewRequest getRenewRequest() {
		return m_renewRequest;
	}

	public void setRenewRequest(RenewRequest argRenewRequest) {
		m_renewRequest = argRenewRequest;
	}

	public ReleaseRequest getReleaseRequest() {
		return m_releaseRequest;
	}

	public void setReleaseRequest(ReleaseRequest argReleaseRequest) {
		m_releaseRequest = argReleaseRequest;
	}

	public RevokeRequest getRevokeRequest() {
		return m_revokeRequest;
	}

	public void setRevokeRequest(RevokeRequest argRevokeRequest) {
		m_revokeRequest = argRevokeRequest;
	}

	public HeartBeatRequest getHeartBeatRequest() {
		return m_heartBeatRequest;
	}

	public void setHeartBeatRequest(HeartBeatRequest argHeartBeatRequest) {
		m_heartBeatRequest = argHeartBeatRequest;
	}
}
