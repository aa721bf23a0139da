/*
 * One named property and its values, both fixed at construction. The values array is shared, not
 * copied, so changes made by the caller or by a reader of getValue show through.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.Properties;

/**
 * One named property with its values.
 */
public class PropertyImpl implements Properties.Property {

	private final String m_name;
	private final String[] m_value;

	public PropertyImpl(String argName, String[] argValue) {
		m_name = argName;
		m_value = argValue;
	}

	public String getName() {
		return m_name;
	}

	public String[] getValue() {
		return m_value;
	}
}
