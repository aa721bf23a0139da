package com.hp.autopassj.common.interfaces;

import com.hp.autopassj.net.interfaces.HeartBeatRequest;

/**
 * The body of a {@link Request}: one or more sub-requests (a heartbeat may carry renew and
 * revoke requests as well).
 */
public interface ClientRequest {

	/**
	 * Any mix of sub-requests may be set. Those left unset return null.
	 */
	CheckOutRequest getCheckOutRequest();

	void setCheckOutRequest(CheckOutRequest argRequest);

	CheckInRequest getCheckInRequest();

	void setCheckInRequest(CheckInRequest argRequest);

	RenewRequest getRenewRequest();

	void setRenewRequest(RenewRequest argRequest);

	ReleaseRequest getReleaseRequest();

	void setReleaseRequest(ReleaseRequest argRequest);

	RevokeRequest getRevokeRequest();

	void setRevokeRequest(RevokeRequest argRequest);

	/**
	 * May come together with renew and revoke requests in one body.
	 */
	HeartBeatRequest getHeartBeatRequest();

	void setHeartBeatRequest(HeartBeatRequest argRequest);
}
