/*
 * License event whose feature type is always EXPLICIT_FEATURE, fixed by both constructors, with a
 * list of associated licenses. A feature description and a license model are not constructor
 * inputs; they stay null and 0 until their setters are called after construction.
 */
package com.hp.autopassj.core.events;

import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;

import java.util.List;

public class LicenseEvent extends AbstractAutopassEvent {     
    private List<License> associatedLicenseList = null;
    private String featureDescription = null;
    private int licenseModel = 0;
    
    public LicenseEvent(EventType argEventType, String argAutopassGroup, 
            String argProductCode, String argProductVersion, String argProductDescription,
            int argFeatureId, String argFeatureVersion, List<License> licenseList, Lock argLock) {           
        
        // The feature type is hard-coded here rather than taken from the caller.
        super(argEventType, argAutopassGroup, argProductCode, argProductVersion, argProductDescription, argFeatureId, argFeatureVersion, AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE, argLock);        
        // The list is kept by reference without copying, so getAssociatedLicenses returns the
        // caller's own list.
        associatedLicenseList = licenseList;
    }
    
    public LicenseEvent(EventType argEventType, String argAutopassGroup, 
            String argProductCode, String argProductVersion, String argProductDescription,
            int argFeatureId, String argFeatureVersion, List<License> licenseList, Lock argLock , String argEventId, long argEventTimeMillis) {           
        
        super(argEventType, argAutopassGroup, argProductCode, argProductVersion, argProductDescription, argFeatureId, argFeatureVersion, AutopassEvent.FEATURE_TYPE.EXPLICIT_FEATURE, argLock , argEventId , argEventTimeMillis);        
        associatedLicenseList = licenseList;
    }
    
    public List<License> getAssociatedLicenses() {
        return associatedLicenseList;
    } 
    
    public void setFeatureDescription(String featureDescription) {
        this.featureDescription = featureDescription;
    } 
    
    /**
     * Returns null unless setFeatureDescription has been called.
     */
    public String getFeatureDescription() {
        return featureDescription;
    }
    
    
    public void setLicenseModel(int licenseModel) {
        this.licenseModel = licenseModel;
    } 
    
    /**
     * Returns 0 until setLicenseModel is called, so 0 also serves as the value meaning that no
     * model has been set.
     */
    public int getLicenseModel() {
        return licenseModel;
    }
    
}
