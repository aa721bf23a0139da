/*
 * Holds a feature's id and version, parsed by addFeature from an "id:version" string, plus string
 * properties added one at a time; equals compares only against a String in that same form.
 */
package com.hp.autopassj.core.pdf.helper;

import java.util.HashMap;

public class FeatureProperty {

	private int m_featureID = 0;
	private String m_featureVersion = null;
	private HashMap<String, String> propertiesList = new HashMap<String, String>();
	
	/**
	 * @return the m_featureID
	 */
	public int getFeatureID() {
		return m_featureID;
	}

	/**
	 * @return the m_featureVersion
	 */
	public String getFeatureVersion() {
		return m_featureVersion;
	}

	/**
	 * @return the propertiesList
	 */
	public HashMap<String, String> getPropertiesList() {
		return propertiesList;
	}
	
	public void addProperty(String argKey, String argValue)
	{
		this.propertiesList.put(argKey, argValue);
	}
	
	public void addFeature(String featureIDAndVesrion)
	{
		// For "12:1.0" this gives id 12 and version "1.0"; a string with no colon throws at index
		// 1.
		String[] featureDetails = featureIDAndVesrion.split(":");
		m_featureID = Integer.parseInt(featureDetails[0]);
		m_featureVersion = featureDetails[1];
	}
	
	public boolean equals(Object argFeatureDetails)
	{
		if(argFeatureDetails instanceof String)
		{
			// Before addFeature runs, this reads "0:null".
			String featureInfo = m_featureID + ":" + m_featureVersion;
			String inputFeatureInfo = (String) argFeatureDetails;
			return featureInfo.equals(inputFeatureInfo);
		}
		return false;
	}

}
