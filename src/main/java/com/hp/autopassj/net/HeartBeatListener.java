package com.hp.autopassj.net;

import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.interfaces.Response;

/**
 * Called around each heartbeat request; listeners may add to the request before it is sent.
 */
public interface HeartBeatListener {

	/**
	 * Called before the request is serialised and sent.
	 */
	void beforeHeartBeat(HeartBeat argHeartBeat, Request argRequest);

	/**
	 * Called after the heartbeat; the response is null when none could be read.
	 */
	void afterHeartBeat(HeartBeat argHeartBeat, Response argResponse);
}
