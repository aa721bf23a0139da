package com.hp.autopassj.core.pdf.helper;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The lock types of a product definition with their sub-types.
 */
public class ProductLock {

	/**
	 * Lock types, numbered as the node types of the product definition and the types of
	 * {@link com.hp.autopassj.core.license.Lock}.
	 */
	public enum LockType {
		/**
		 * The numbers are the single bits 1 to 16. NONE is -1 and matches no node type.
		 */
		IP_ADDRESS(1), HOST_ID(2), DEVICE_ID(4), MAC_ADDRESS(8), CLOUD_ID(16), NONE(-1);

		private final int m_lockType;

		LockType(int argLockType) {
			m_lockType = argLockType;
		}

		/** @return the node type number */
		public int getLockType() {
			return m_lockType;
		}
	}

	/**
	 * Holds one entry per lock type, and setting a type again replaces its sub-types. The list is
	 * stored as given, so later changes to it by the caller show here.
	 */
	private final Map<LockType, List<String>> m_subLockTypes = new EnumMap<LockType, List<String>>(LockType.class);

	/**
	 * @param argLockType the lock type
	 * @param argSubTypes its sub-types
	 */
	public void setSubLockType(LockType argLockType, List<String> argSubTypes) {
		m_subLockTypes.put(argLockType, argSubTypes);
	}

	/**
	 * @param argLockType the lock type
	 * @return its sub-types, or null when the product has no such lock type
	 */
	public List<String> getSubLockType(LockType argLockType) {
		return m_subLockTypes.get(argLockType);
	}
}
