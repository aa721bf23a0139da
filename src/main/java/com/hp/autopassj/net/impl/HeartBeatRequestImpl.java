package com.hp.autopassj.net.impl;

import com.hp.autopassj.net.interfaces.HeartBeatRequest;

/**
 * The heartbeat marker of a client request.
 */
public class HeartBeatRequestImpl implements HeartBeatRequest {
}
