/*
 * Checks a capacity change percent and pairs it with a Feature built from a feature id and
 * version. The object is used as a value key: the constructor computes the hash once from the
 * feature and the percent, and equals compares those same two values, so equal objects always
 * share a hash. Neither value has a setter, so the cached hash stays in step with them.
 */
package com.hp.autopassj.core.events;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.exception.AutopassJException;

/**
 * FeatureCapacityEventParameter takes featureId, featureVersion and capacity change percent as parameter and
 * construct the feature object.
 */
public class FeatureCapacityEventParameters {
	private static final Package PACKAGE = FeatureCapacityEventParameters.class.getPackage();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	
    private int           percentChange;
    private Feature aFeature;
           
    private static final int HASH_MULTIPLIER = 31;
    private final int hashCode;
    
    public FeatureCapacityEventParameters(int featureId, String featureVersion, int percentChange) throws AutopassJException {
    	// Only values from -100 up, excluding 0, pass. For example, -100 and 5 are accepted, while
    	// -101 and 0 throw error 11001 with the formatted message.
    	if((percentChange < -100) || (percentChange == 0)) {
			String message = MESSAGES.getFormattedMessage("exception.invalid.feature.capacity.change.percent.specified",percentChange);
			throw new AutopassJException(11001,message);			
		} else {
			aFeature        = new Feature (featureId, featureVersion);
			this.percentChange = percentChange;
			
			// The hash is 31 times the feature hash plus the percent. A feature hash of 7 and a
			// percent of 20 give 237, and int overflow simply wraps.
			int result = HASH_MULTIPLIER * aFeature.hashCode();
			result     = result + percentChange;
			hashCode    = result;
		}
    }
        
    public Feature getFeature() {
        return aFeature;
    }
    
    public int getPercentChange() { 
        return percentChange;
    }
    
    public int hashCode() {
        return hashCode;
    }
    
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // The getClass comparison means an instance of a subclass never equals an instance of this
        // class.
        if ((obj == null) || (getClass() != obj.getClass()) ) {
            return false;
        }
        
        FeatureCapacityEventParameters aFCEP = (FeatureCapacityEventParameters) (obj);                
        return (aFeature.equals(aFCEP.getFeature())) && (percentChange==aFCEP.percentChange);
    }
}
