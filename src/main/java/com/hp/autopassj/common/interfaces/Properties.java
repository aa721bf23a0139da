package com.hp.autopassj.common.interfaces;

/**
 * A set of named, multi-valued properties sent with a request.
 */
public interface Properties {

	/** One property: a name and its values. */
	interface Property {

		String getName();

		/**
		 * Several values may share one name.
		 */
		String[] getValue();
	}

	Property[] getProperty();
}
