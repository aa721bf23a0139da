/*
 * Holds a Property array fixed at construction; getProperty returns that same array, so its
 * elements can still be replaced.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.Properties;

/**
 * A fixed set of properties.
 */
public class PropertiesImpl implements Properties {

	private final Property[] m_property;

	public PropertiesImpl(Property[] argProperty) {
		m_property = argProperty;
	}

	public Property[] getProperty() {
		return m_property;
	}
}
