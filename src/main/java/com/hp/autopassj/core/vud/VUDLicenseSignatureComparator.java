package com.hp.autopassj.core.vud;

import com.hp.autopassj.core.license.License;

import java.util.Comparator;
import java.util.Map;

/**
 * Implements {@link Comparator} for sorting license signatures in order of
 * License expiry date/start date.
 *
 */
public class VUDLicenseSignatureComparator implements Comparator<String> {
    
    /**
     * Mapping from license signature to corresponding {@link License} 
     * object required for sorting in order of expiration
     */
    private Map<String, License> sigLicenseMap;

    /**
     * Constructs the comparator with an appropriate mapping from license 
     * signature to {@link License} object
     * @param argSigLicenseMap Mapping from license signature to 
     * corresponding {@link License} object
     */
    public VUDLicenseSignatureComparator(Map<String, License> argSigLicenseMap) {
        // Every signature passed to compare must be a key in this map; a missing key gives a null
        // License and compare throws NullPointerException.
        this.sigLicenseMap = argSigLicenseMap;
    }
    
    /**
     * Gets the mapping from license signature to corresponding 
     * {@link License} object used for sorting in order of expiration
     * @return Mapping from license signature to corresponding 
     * {@link License} object required for sorting in order of expiration
     */
    public Map<String, License> getSigLicenseMap() {
        return this.sigLicenseMap;
    }

    /**
     * Sets the mapping from license signature to corresponding 
     * {@link License} object required for sorting in order of expiration
     * @param sigLicenseMap Mapping from license signature to corresponding
     * {@link License} object
     */
    public void setSigLicenseMap(
            Map<String, License> sigLicenseMap) {
        this.sigLicenseMap = sigLicenseMap;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int compare(String signature1, String signature2) {
        
        License lic1, lic2;
        // Both lookups go through the current map, so replacing it with setSigLicenseMap changes
        // later orderings.
        lic1 = this.sigLicenseMap.get(signature1);
        lic2 = this.sigLicenseMap.get(signature2);
        
        long lic1ExpiryDate = lic1.getExtExpiryDate();
        long lic2ExpiryDate = lic2.getExtExpiryDate();
        
        long lic1StartDate = lic1.getExtStartDate();
        long lic2StartDate = lic2.getExtStartDate();
        
        // Left at 1 when both dates are equal, so equal licenses never compare as 0 and compare(a,
        // b) and compare(b, a) both return 1.
        int retVal = 1;
        
        // 900703 marks a permanent (non-expiring) license
        if(lic1ExpiryDate == 900703L) {
            // Place at end
            
            if(lic2ExpiryDate == 900703L) {
                // Write out in order of start date
                if(lic2StartDate != lic1StartDate) {
                    // Both permanent: order by start date, earliest first.
                    retVal = (int)(lic1StartDate - lic2StartDate);
                }
            }
            else {
                // Only lic1 is permanent, so it sorts after lic2.
                retVal = 1;
            }
            
        }
        else if(lic2ExpiryDate == 900703L) {
            // Place at end
            
            retVal = -1;
        }
        else {
            // Neither is permanent: order by expiry date, with ties broken by start date.
            if(lic1ExpiryDate == lic2ExpiryDate) {
                // Write out in order of start date
                if(lic2StartDate != lic1StartDate) {
                    retVal = (int)(lic1StartDate - lic2StartDate);
                }
            }
            else {
                // The long difference is cast to int, so only its low 32 bits decide the sign; a
                // gap of 2^32 becomes 0.
                retVal = (int)(lic1ExpiryDate - lic2ExpiryDate);
            }
        }
        return retVal;
    }
}
