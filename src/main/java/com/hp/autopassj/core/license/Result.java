package com.hp.autopassj.core.license;

import java.util.ArrayList;

/**
 * The outcome of reading a license data source: success and the license strings read.
 */
public class Result {

	private boolean m_success;
	/**
	 * Starts as an empty list rather than null.
	 */
	private ArrayList<String> m_licFromDS = new ArrayList<String>();

	/** @return whether the operation succeeded */
	public boolean isSuccess() {
		return m_success;
	}

	/** @param argSuccess whether the operation succeeded */
	public void setSuccess(boolean argSuccess) {
		m_success = argSuccess;
	}

	/** @return the license strings read from the data source */
	public ArrayList<String> getLicFromDS() {
		return m_licFromDS;
	}

	/** @param argLicFromDS the license strings read from the data source */
	public void setLicFromDS(ArrayList<String> argLicFromDS) {
		// The list is kept as given, not copied, so later changes by the caller show here.
		m_licFromDS = argLicFromDS;
	}
}
