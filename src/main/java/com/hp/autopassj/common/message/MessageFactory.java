package com.hp.autopassj.common.message;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives the message source of a package: the resource bundle "&lt;package&gt;.messages".
 * Never throws; a package without a bundle gets a source that returns the keys.
 */
public final class MessageFactory {
	/**
	 * Sources are cached per package name and locale, so each bundle is loaded only once.
	 */
	private static final ConcurrentHashMap<String, MessageImpl> SOURCES = new ConcurrentHashMap<String, MessageImpl>();

	private MessageFactory() {
	}

	/**
	 * Returns the message source of the package in the default locale.
	 */
	public static MessageImpl getMessageSource(Package argPackage) {
		return getMessageSource(argPackage == null ? "" : argPackage.getName(), Locale.getDefault());
	}

	/**
	 * Returns the message source of the named package in the given locale, falling back to the
	 * base bundle.
	 */
	public static MessageImpl getMessageSource(String argPackageName, Locale argLocale) {
		Locale locale = argLocale == null ? Locale.getDefault() : argLocale;
		// The cache key joins name and locale, e.g. "com.x|en_US"; computeIfAbsent builds one
		// source per key even under concurrent calls.
		return SOURCES.computeIfAbsent(argPackageName + "|" + locale,
				k -> new MessageImpl(argPackageName + ".messages", locale));
	}
}
