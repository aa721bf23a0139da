package com.hp.autopassj.common.message;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message texts of one package. A missing bundle or key gives the key itself.
 */
public class MessageImpl {
	private final ResourceBundle m_bundle;
	private final Locale m_locale;

	MessageImpl(String argBaseName, Locale argLocale) {
		ResourceBundle bundle = null;
		try {
			// This class's loader is used so the lookup does not depend on the calling thread's
			// loader.
			bundle = ResourceBundle.getBundle(argBaseName, argLocale, MessageImpl.class.getClassLoader());
		} catch (MissingResourceException e) {
			// No texts for this package: keys are returned as they are.
		}
		m_bundle = bundle;
		m_locale = argLocale;
	}

	/**
	 * Returns the text of the key, or the key when there is none.
	 */
	public String getMessage(String argKey) {
		String text = getText(argKey);
		return text == null ? argKey : text;
	}

	/**
	 * Returns the text of the key with {0}, {1}... filled by MessageFormat; for a missing key or
	 * a bad pattern, the key followed by the arguments.
	 */
	public String getFormattedMessage(String argKey, Object... argArgs) {
		Object[] args = argArgs == null ? new Object[0] : argArgs;
		String text = getText(argKey);
		if (text != null) {
			try {
				// The locale decides how number and date arguments are written; quotes and braces
				// in the text follow MessageFormat rules.
				return new MessageFormat(text, m_locale).format(args);
			} catch (IllegalArgumentException e) {
				// Falls through to the key and arguments.
			}
		}
		// Example: key "err.io" with arguments 3 and "x" gives "err.io [3, x]".
		return args.length == 0 ? argKey : argKey + " " + Arrays.toString(args);
	}

	private String getText(String argKey) {
		// containsKey is checked first because getString throws for a missing key.
		if (m_bundle == null || argKey == null || !m_bundle.containsKey(argKey)) {
			return null;
		}
		return m_bundle.getString(argKey);
	}
}
