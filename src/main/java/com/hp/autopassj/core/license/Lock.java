package com.hp.autopassj.core.license;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Represents Lock which governs the License usage.
 * 
 */
public class Lock
{

	/**
	 * Lock types are distinct powers of two: 1, 2, 4, 8 and 16. Each type keys its own value list
	 * in the map.
	 */
	public static final int LOCK_TYPE_UNKNOWN = -1;

	/**
	 * 128 lies outside the bits used by the lock types, so the default key never collides with a
	 * type key.
	 */
	public static final int DEFAULT_KEY = 128;

	public static final int IP_ADDRESS = 1;

	public static final int HOST_ID = 2;

	public static final int DEVICE_ID = 4;

	public static final int MAC_ADDRESS = 8;

	public static final int CLOUD_ID = 16;

	public static final String WILD_CARD_HOST_ID = "any";

	public static final String WILD_CARD_IP_ADDRESS = "*.*.*.*";

	public static final String WILD_CARD_DEVICE_ID = "any";

	public static final String WILD_CARD_MAC_ADDRESS = "any";

	public static final String WILD_CARD_CLOUD_ID = "any";

	private HashMap<Integer, List<String>> m_lockParamListMap = new HashMap<Integer, List<String>>();

	public Lock()
	{
	}

	/**
	 * This method is to set lock value with default lock key
	 * 
	 * @param argValue
	 */

	public void setLockValue(String argValue)
	{
		List<String> arglist = new ArrayList<String>();
		arglist.add(argValue);
		// Replaces any default value set earlier, rather than adding to it.
		m_lockParamListMap.put(DEFAULT_KEY, arglist);
	}

	/**
	 * This method to return value with particular with key
	 * 
	 * @param argKey
	 * @return
	 */
	public List<String> getValue(int argKey)
	{
		return m_lockParamListMap.get(argKey);
	}

	/**
	 * This method is to put value to inner map
	 * 
	 * @param argKey
	 * @param argValue
	 */
	public void putValue(int argKey, String argValue)
	{
		List<String> arglist = new ArrayList<String>();
		arglist.add(argValue);
		putValue(argKey, arglist);
	}

	/**
	 * This method is to put value to inner map
	 * 
	 * @param argKey
	 * @param argListValue
	 */
	public void putValue(int argKey, List<String> argListValue)
	{
		// Replaces any list already stored under the key; it does not append.
		m_lockParamListMap.put(argKey, argListValue);
	}

	/**
	 * This method to check Lock is null or not
	 * 
	 * @return
	 */
	public boolean isNull()
	{
		// An empty map means the lock carries no constraints.
		return m_lockParamListMap.isEmpty();
	}

	/**
	 * Method for getting inner Map
	 * 
	 * @return
	 */
	public HashMap<Integer, List<String>> getLockParamListMap()
	{
		// Returns the live map, so any change to it alters this Lock's equals and hashCode.
		return m_lockParamListMap;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Hash and equality depend only on the map contents.
		result = prime * result + ((m_lockParamListMap == null) ? 0 : m_lockParamListMap.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		Lock other = (Lock) obj;
		if (m_lockParamListMap == null)
		{
			if (other.m_lockParamListMap != null)
			{
				return false;
			}
		}
		else if (!m_lockParamListMap.equals(other.m_lockParamListMap))
		{
			return false;
		}
		return true;
	}
}
