package com.hp.autopassj.core.license;

import com.hp.autopassj.exception.AutopassJException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The outcome of adding licenses: the licenses added and, for each license not added, the reason.
 */
public class AddLicenseResult {

	private final List<String> m_addedLicenses = new ArrayList<String>();
	/**
	 * Keyed by license string in insertion order. Recording the same string again replaces its
	 * reason but keeps its first place, so this count covers distinct strings while the added
	 * count covers every call.
	 */
	private final Map<String, AutopassJException> m_notAddedLicenses = new LinkedHashMap<String, AutopassJException>();

	/**
	 * Records a license that was added.
	 * @param argLicense the license string
	 */
	public void addValidLicense(String argLicense) {
		m_addedLicenses.add(argLicense);
	}

	/**
	 * Records a license that was not added.
	 * @param argLicense the license string
	 * @param argReason why it was not added
	 */
	public void addInvalidLicense(String argLicense, AutopassJException argReason) {
		m_notAddedLicenses.put(argLicense, argReason);
	}

	/** @return the number of licenses added */
	public int getNoOfLicensesAdded() {
		return m_addedLicenses.size();
	}

	/** @return the number of licenses not added */
	public int getNoOfLicensesNotAdded() {
		return m_notAddedLicenses.size();
	}

	/** @return the licenses not added, each with its reason */
	public Map<String, AutopassJException> getNotAddedLicenseList() {
		return m_notAddedLicenses;
	}
}
