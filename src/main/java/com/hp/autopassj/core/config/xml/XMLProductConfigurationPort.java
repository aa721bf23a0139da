/*
 * Declares the per-group configuration items that callers read and write as get/set pairs: two
 * license notification times, the local usage database settings, the event list, the external
 * usage implementation name and the feature capacity event parameters.
 */
package com.hp.autopassj.core.config.xml;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.config.xml.XMLProductConfigurationException;

public interface XMLProductConfigurationPort {
	
	/**
	 * In the manager, a missing notification time is replaced by a default that is also written
	 * back to the file.
	 */
	public long getLicensePreExpiryNotificationTime() throws AutopassJException;
	public void setLicensePreExpiryNotificationTime(long aLicensePreExpiryNotificationTime) throws AutopassJException;

	public long getLicensePostExpiryNotificationTime() throws AutopassJException;
	public void setLicensePostExpiryNotificationTime(long aLicensePostExpiryNotificationTime) throws AutopassJException;
	
	public PersistenceDB getAutopassUsagePersistenceLocalDBConfig() throws AutopassJException;
	public void setAutopassUsagePersistenceLocalDBConfig(PersistenceDB argPersistenceDB) throws AutopassJException;
	
	public Events getEventList() throws AutopassJException;
	public void setEventList(Events argEvents) throws AutopassJException;
	
	/**
	 * This pair alone declares the narrower XMLProductConfigurationException.
	 */
	public String getExternalUsageImpl() throws XMLProductConfigurationException;
	public void setExternalUsageImpl(String externalUsageImplString) throws XMLProductConfigurationException;
	public FeatureCapacityEventParameterList getFeatureCapacityEventParameterList() throws AutopassJException;
	public void setFeatureCapacityEventParameterList(FeatureCapacityEventParameterList featureCapacityEventParameterList) throws AutopassJException;
	
}
