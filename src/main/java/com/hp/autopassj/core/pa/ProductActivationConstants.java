/*
 * Shared names for the activation certificate and key files, plus the two activation states.
 */
package com.hp.autopassj.core.pa;

public class ProductActivationConstants {

	public static final String PA_CERTIFICATE = "autopass_pa.pem";

	public static final String ACTIVATION_FILE = "activationkey.txt";

	public enum ActivationStatus {
		ACTIVE, DEACTIVE
	}

}
