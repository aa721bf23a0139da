/*
 * Keeps three process-wide license lists (depends-on, overridden and invalid) in static fields
 * that every caller reads and replaces through paired getters and setters. The getters return the
 * shared list object itself, so callers that add to it change what all others see.
 */
package com.hp.autopassj.core.license;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class saves the dependent, overridden and invalid licenses.
 *
 */
public class UnReportedLicenseStore {
	
	/**
	 * Each list starts empty and wrapped by Collections.synchronizedList.
	 */
	private static List<License> dependsOnlicenses = Collections.synchronizedList(new ArrayList<License>());
	private static List<License> overridenLicenses = Collections.synchronizedList(new ArrayList<License>());
	private static List<License> invalidLicenses = Collections.synchronizedList(new ArrayList<License>());
	
	public static List<License> getInvalidLicenses() {
    	return invalidLicenses;
    }
	
	/**
	 * Swaps in the given list object rather than copying its contents, so later reads return
	 * exactly this list.
	 */
	public static void setInvalidLicenses(List<License> argInvalidLicenses) {
    	UnReportedLicenseStore.invalidLicenses = argInvalidLicenses;
    }
	
	public static List<License> getDependsOnlicenses() {
    	return dependsOnlicenses;
    }
	
	public static void setDependsOnlicenses(List<License> argDependsOnlicenses) {
    	UnReportedLicenseStore.dependsOnlicenses = argDependsOnlicenses;
    }
	public static List<License> getOverridenLicenses() {
    	return overridenLicenses;
    }
	
	public static void setOverridenLicenses(List<License> argOverridenLicenses) {
    	UnReportedLicenseStore.overridenLicenses = argOverridenLicenses;
    }

}
