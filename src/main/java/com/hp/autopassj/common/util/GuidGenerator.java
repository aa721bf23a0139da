package com.hp.autopassj.common.util;

import java.util.UUID;

/**
 * Generates unique ids.
 */
public final class GuidGenerator {
	private GuidGenerator() {
	}

	/**
	 * Returns a new random unique id.
	 */
	public static String getGuidFromDefault() {
		// 36 characters: hex groups of 8-4-4-4-12 joined by hyphens.
		return UUID.randomUUID().toString();
	}
}
