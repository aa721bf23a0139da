package com.hp.autopassj.core.autopasstracker;

import com.hp.autopassj.core.license.License;

import java.util.Comparator;
import java.util.Map;

/**
 * This class is responsible for comparing the expiry dates of the licenses on
 * the basis of the signatures.
 * The ordering of the licenses is done on the basis of the expiry date of the
 * licenses, looked up through their signatures.
 * 
 */
public class TrackerLicenseSignatureComparator implements Comparator<String> {

	private Map<String, License> sigLicenseMap;

	public TrackerLicenseSignatureComparator(Map<String, License> argSigLicenseMap) {
		this.sigLicenseMap = argSigLicenseMap;
	}

	public Map<String, License> getSigLicenseMap() {
		return sigLicenseMap;
	}

	public void setSigLicenseMap(Map<String, License> sigLicenseMap) {
		this.sigLicenseMap = sigLicenseMap;
	}

	/**
	 * Compares the first License related to first signature with the second
	 * License related to second signature and returns the differences between
	 * them.
	 * 
	 * @param signature1
	 *            first signature.
	 * @param signature2
	 *            second signature.
	 * 
	 * @return a negative integer, zero, or a positive integer as the first
	 *         License signature is less than, equal to, or greater than the
	 *         second License signature.
	 */
	@Override
	public int compare(String signature1, String signature2) {

		// Starts at 1, so ties on start date put the first signature after the second rather than
		// reporting equality.
		int result = 1;
		// Both signatures must be keys of the map; a missing one yields a null license and the
		// date reads below fail.
		License lic1 = sigLicenseMap.get(signature1);
		License lic2 = sigLicenseMap.get(signature2);
		long lic1ExpiryDate = lic1.getExtExpiryDate();
		long lic2ExpiryDate = lic2.getExtExpiryDate();
		long lic1StartDate = lic1.getExtStartDate();
		long lic2StartDate = lic2.getExtStartDate();

		// An expiry of 900703 marks a permanent license; permanent licenses sort after every
		// expiring one.
		if (lic1ExpiryDate == 900703L) { // permanent
											// license
			if (lic2ExpiryDate == 900703L) {
				/*
				 * both License are permanent and the permanent license that
				 * starts first should be checked first
				 */
				if (lic2StartDate == lic1StartDate)
					result = 1; // if same start date, randomly pick one of them
				else
					result = (int) (lic1StartDate - lic2StartDate); // first
																	// License
																	// from the
																	// two
																	// permanent
																	// License
																	// before.
			} else {
				// other license is not permanent, therefore, permanent license
				// should be checked at the end (randomly)
				result = 1;
			}
		} else if (lic2ExpiryDate == 900703L) {
			// 1st license not permanent, 2nd permanent
			/*
			 * first license's expiry is sooner than 2nd license's perm
			 * therefore, should be checked first
			 */
			result = -1;
		} else if (lic1ExpiryDate == lic2ExpiryDate) {
			/*
			 * begin date of license starting first that expires sooner should
			 * be checked first because if one license is parent of another, the
			 * first starting license should be checked first.
			 */
			if (lic2StartDate == lic1StartDate)
				result = 1; // if same start date, randomly pick one of them
			else
				result = (int) (lic1StartDate - lic2StartDate); // earlier start first
		} else {
			/*
			 * no license is permanent, therefore, just return the difference
			 * between the two expiry dates and order on that basis
			 */
			result = (int) (lic1ExpiryDate - lic2ExpiryDate);
		}
		// Differences are cast from long to int, so very large date gaps can wrap and flip the
		// sign.
		return result;
	}
}
