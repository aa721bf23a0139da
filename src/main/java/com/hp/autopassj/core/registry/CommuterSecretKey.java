package com.hp.autopassj.core.registry;

import java.util.Map;
import java.util.Set;

/**
 * Durable store of the check-in data of commuter licences, keyed by licence checksum.
 */
public interface CommuterSecretKey {

	/**
	 * Stores one value under the key.
	 */
	public void put(String argKey, String argValue);

	/**
	 * Stores every entry of the map.
	 */
	public void put(Map<String, String> argKeyValueMap);

	/**
	 * Reads the values of the keys.
	 */
	public Map<String, String> get(Set<String> argKeySet);

	/**
	 * Reads the value stored under the key, or null.
	 */
	public String get(String argKey);

}
