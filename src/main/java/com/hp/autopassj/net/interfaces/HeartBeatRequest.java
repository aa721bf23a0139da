package com.hp.autopassj.net.interfaces;

/**
 * Marks a client request as a heartbeat; it carries no data.
 */
public interface HeartBeatRequest {
}
