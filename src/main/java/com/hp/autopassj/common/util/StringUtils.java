package com.hp.autopassj.common.util;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * String checks and conversions. The number conversions return -1 for missing or unparsable text.
 */
public final class StringUtils {
	private StringUtils() {
	}

	/**
	 * True only for null (an empty string is not null).
	 */
	public static boolean isNull(String argValue) {
		return argValue == null;
	}

	/**
	 * True for null, empty or whitespace-only text.
	 */
	public static boolean isNullOrWhitespace(String argValue) {
		return argValue == null || argValue.trim().isEmpty();
	}

	/**
	 * Returns the trimmed text as an int, or -1.
	 */
	public static int getIntegerValue(String argValue) {
		try {
			// Null text throws a NullPointerException, caught here, so null also gives -1.
			return Integer.parseInt(argValue.trim());
		} catch (RuntimeException e) {
			// The text "-1" gives the same -1, so callers cannot tell it from a failure.
			return -1;
		}
	}

	/**
	 * Returns the trimmed text as a long, or -1.
	 */
	public static long getLongValue(String argValue) {
		try {
			return Long.parseLong(argValue.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/**
	 * Returns the trimmed text as a float, or -1.
	 */
	public static float getFloatValue(String argValue) {
		try {
			// Also accepts "NaN", "Infinity" and suffixes such as "1.5f"; those do not give -1.
			return Float.parseFloat(argValue.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/**
	 * Returns the trimmed text as a double, or -1.
	 */
	public static double getDoubleValue(String argValue) {
		try {
			return Double.parseDouble(argValue.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/**
	 * True when the trimmed text is "true", in any case.
	 */
	public static boolean getBoolean(String argValue) {
		// Example: " TRUE " gives true; "yes" or null gives false.
		return argValue != null && Boolean.parseBoolean(argValue.trim());
	}

	/**
	 * Returns the trimmed text; null stays null.
	 */
	public static String trimText(String argValue) {
		return argValue == null ? null : argValue.trim();
	}

	/**
	 * Returns the text without any spaces; null stays null.
	 */
	public static String removeSpace(String argValue) {
		// Only the space character is removed; tabs and line breaks stay.
		return argValue == null ? null : argValue.replace(" ", "");
	}

	/**
	 * Returns the non-empty tokens between the delimiter characters; never null.
	 */
	public static ArrayList<String> getTokens(String argValue, String argDelimiters) {
		ArrayList<String> tokens = new ArrayList<String>();
		if (argValue != null) {
			// Every character of argDelimiters separates, and empty tokens are dropped: "a,,b"
			// with "," gives [a, b].
			StringTokenizer tokenizer = new StringTokenizer(argValue, argDelimiters);
			while (tokenizer.hasMoreTokens()) {
				tokens.add(tokenizer.nextToken());
			}
		}
		return tokens;
	}
}
