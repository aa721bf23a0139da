package com.hp.autopassj.exception;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TreeSet;

/**
 * The error catalogue: the standard message of each error code, read from the keys
 * error.&lt;code&gt; of this package's messages.properties, and the codes listed per demo API
 * under api.&lt;number&gt;.codes.
 */
public final class ExceptionUtility {
	/**
	 * The bundle base name comes from this package, so messages.properties must sit in the same
	 * package as this class.
	 */
	private static final String CATALOGUE = ExceptionUtility.class.getPackage().getName() + ".messages";
	private static final String ERROR_PREFIX = "error.";

	private ExceptionUtility() {
	}

	/**
	 * Returns details with the code, the custom message and the code's standard message
	 * (the custom message when the code has none).
	 */
	public static ErrorDetails getErrorDetails(int argErrorCode, String argCustomMessage) {
		// An unknown code borrows the custom message as its standard message, so getErrorMessage
		// is non-null whenever a custom message is given.
		ErrorDetails details = getErrorDetail(argErrorCode);
		if (details.getErrorMessage() == null) {
			details.setErrorMessage(argCustomMessage);
		}
		details.setCustomMessage(argCustomMessage);
		return details;
	}

	/**
	 * Returns the code with its standard message; the message is null for an unknown code.
	 */
	public static ErrorDetails getErrorDetail(int argErrorCode) {
		ErrorDetails details = new ErrorDetails();
		details.setErrorCode(argErrorCode);
		details.setErrorMessage(getText(ERROR_PREFIX + argErrorCode));
		return details;
	}

	/**
	 * Returns every code of the catalogue with its standard message, in code order.
	 */
	public static List<ErrorDetails> getErrorDetails() {
		List<ErrorDetails> list = new ArrayList<ErrorDetails>();
		ResourceBundle catalogue = getCatalogue();
		if (catalogue == null) {
			return list;
		}
		// A sorted set returns the codes in numeric order and lists keys naming the same number
		// once.
		TreeSet<Integer> codes = new TreeSet<Integer>();
		for (String key : catalogue.keySet()) {
			if (key.startsWith(ERROR_PREFIX)) {
				// A suffix that is not an integer throws NumberFormatException.
				codes.add(Integer.valueOf(key.substring(ERROR_PREFIX.length())));
			}
		}
		for (Integer code : codes) {
			list.add(getErrorDetail(code.intValue()));
		}
		return list;
	}

	/**
	 * Prints the codes and standard messages listed for the given demo API number.
	 */
	public static void getApiErrorDetails(int argApiNumber) {
		String codes = getText("api." + argApiNumber + ".codes");
		if (codes == null) {
			System.out.println("No error codes are listed for API " + argApiNumber);
			return;
		}
		// A comma-separated list, with spaces allowed around entries. A non-numeric entry throws
		// NumberFormatException.
		for (String code : codes.split(",")) {
			ErrorDetails details = getErrorDetail(Integer.parseInt(code.trim()));
			System.out.println("Error Code : " + details.getErrorCode());
			System.out.println("Error Message : " + details.getErrorMessage());
		}
	}

	private static String getText(String argKey) {
		ResourceBundle catalogue = getCatalogue();
		return catalogue != null && catalogue.containsKey(argKey) ? catalogue.getString(argKey) : null;
	}

	private static ResourceBundle getCatalogue() {
		try {
			// A missing bundle counts as an empty catalogue, not as an error.
			return ResourceBundle.getBundle(CATALOGUE);
		} catch (MissingResourceException e) {
			return null;
		}
	}
}
