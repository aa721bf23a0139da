package com.hp.autopassj.core;

/**
 * Capacity use of one license: available, used, overage and allowed overage capacity.
 */
public class LicenseUsageDetails {

	/**
	 * The license these figures belong to, kept as the string given; it is not parsed here.
	 */
	private String m_rawLicense;
	/**
	 * The four capacities are set independently: nothing here derives overage from used and
	 * available, or checks that a figure is non-negative or within the allowed overage.
	 */
	private long m_availableCapacity;
	private long m_usedCapacity;
	private long m_overageCapacity;
	private long m_overageAllowedCapacity;

	/** @return the license string */
	public String getRawLicense() {
		return m_rawLicense;
	}

	/** @param argRawLicense the license string */
	public void setRawLicense(String argRawLicense) {
		m_rawLicense = argRawLicense;
	}

	/** @return the available capacity */
	public long getAvailableCapacity() {
		return m_availableCapacity;
	}

	/** @param argAvailableCapacity the available capacity */
	public void setAvailableCapacity(long argAvailableCapacity) {
		m_availableCapacity = argAvailableCapacity;
	}

	/** @return the used capacity */
	public long getUsedCapacity() {
		return m_usedCapacity;
	}

	/** @param argUsedCapacity the used capacity */
	public void setUsedCapacity(long argUsedCapacity) {
		m_usedCapacity = argUsedCapacity;
	}

	/** @return the capacity used beyond the available capacity */
	public long getOverageCapacity() {
		return m_overageCapacity;
	}

	/** @param argOverageCapacity the capacity used beyond the available capacity */
	public void setOverageCapacity(long argOverageCapacity) {
		m_overageCapacity = argOverageCapacity;
	}

	/** @return the overage capacity allowed */
	public long getOverageAllowedCapacity() {
		return m_overageAllowedCapacity;
	}

	/** @param argOverageAllowedCapacity the overage capacity allowed */
	public void setOverageAllowedCapacity(long argOverageAllowedCapacity) {
		m_overageAllowedCapacity = argOverageAllowedCapacity;
	}
}
