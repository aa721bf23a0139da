/*
 * A console driver that builds an AutopassJ instance from fixed properties and prints the license
 * model. It lists and prints the licenses that match a wildcard lock, acquires capacity three
 * times for one feature set, and then prints the licenses again so the two listings can be
 * compared. Printing first groups licenses through reportLicenseType and then sends each group to
 * one of three printers chosen by the group key. Each printer shows only the fields whose getter
 * does not return -1 or null, and passes date fields to a seconds-based or a milliseconds-based
 * converter.
 */
package com.hp.autopassj.core;

import com.hp.autopassj.core.consumable.TestConsumableStore;
import com.hp.autopassj.core.license.ConsumedUnit;
import com.hp.autopassj.core.license.ConsumptionUnit;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.LockUnit;
import com.hp.autopassj.core.license.LockedUnit;
import com.hp.autopassj.core.license.TrackerLicense;
import com.hp.autopassj.core.license.VUDLicense;
import com.hp.autopassj.exception.AutopassJException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class TestTrackerStore {

	/**
	 * Status constants; the API_ pair uses the opposite numbering, with 1 meaning success, so the
	 * two pairs must not be mixed.
	 */
	public static int SUCCESS = 0;
	public static int FAILURE = 1;
	
	public static int API_SUCCESS = 1;
	public static int API_FAILURE = 0;

	public static final String SPACE = " ";
	public static final String EMPTY_STRING = "";
	public static final String COLON = ":";
	public static final String FOREVER = "Forever";
	public static final String NEW_LINE = "\n";

	public static final String QUOTE = "\"";
	public static final String HASH = "#";
	public static final String EXCL = "!";
	
	
	/**
	 * Sentinel checked by both date converters before any calendar conversion; an argument equal
	 * to it prints as FOREVER instead of a date.
	 */
	public static final long LONG_DATE = 900703;

	/**
	 * Runs the steps in order: configure, construct, list licenses, acquire three times, list
	 * again. Any AutopassJException from any step skips all remaining steps and goes to the single
	 * catch at the end.
	 */
	public static void main(String[] args) {
		
		Class objType = TestConsumableStore.class;				
				
		ConsumedUnit aConsumedUnit = null;
		ConsumedUnit aConsumedUnit1 = null;
		ConsumptionUnit aConsumptionUnit = null;
		ConsumptionUnit aConsumptionUnit1 = null;
		
	    // These keys are read by the AutopassJ constructor below, so each must be set before that
	    // call; the paths point at the data directory, license file and pd file of one test
	    // environment.
	    Properties properties = new Properties();	      
	    
	    properties.setProperty("autopassj.data.dir", "C:\\AutoPassCoreData\\TestEnvironment\\Consumable\\data");
		properties.setProperty("autopassj.license.file", "C:\\AutoPassCoreData\\TestEnvironment\\Consumable\\license\\LicFile.txt");
		properties.setProperty("autopassj.pd.file.path", "C:\\AutoPassCoreData\\TestEnvironment\\Consumable\\pdf\\LCTest_New_002.pd");
		// Set to "Y" so the constructor is configured to allow that key type when it loads
		// licenses.
		properties.setProperty("autopassj.allow.apsc.license.key", "Y");
		
		LockUnit argLockUnit = null;
		// The same explicit feature list is passed to every LockUnit below, so all three
		// acquisitions ask for the same two features.
		List<Feature> explicitFeatureList = new ArrayList<>();
		
		Feature E1 = new Feature(8586, "1");
		Feature E2 = new Feature(5518, "1");
		
		explicitFeatureList.add(E1);
		explicitFeatureList.add(E2);

		// One Lock with key 1 mapped to a wildcard pattern is shared by the license listing and
		// every acquisition, so each uses the same lock.
		Lock aLock = new Lock();
		aLock.putValue(1, "*.*.*.*.*");
		
		ArrayList LicensesList = null;
		AutopassJTracker anAutopass = null;
		
	    try{
			// The tracker is taken from the configured AutopassJ, and later calls go back to that
			// instance through getAutopassJ().
			AutopassJ apj = new AutopassJ(properties);
			anAutopass = apj.getAutopassJTracker();
			
			System.out.println(anAutopass.getAutopassJ().getLicenseModel());
			// The raw ArrayList is passed to printLicenses as a List<License> through an unchecked
			// conversion, so its elements must be License objects.
			LicensesList = anAutopass.getAutopassJ().getLicenseDetailSet(aLock, false);
			printLicenses(anAutopass, LicensesList);
			
			// The three LockUnits differ only in the final amount: 10, 20 and then 30. Each
			// acquireCapacity call runs, but ConsumedUnit1 is overwritten each time, so only the
			// third result is printed.
			argLockUnit = new LockUnit(5517, "X", explicitFeatureList, aLock, 10L);
			
			LockedUnit ConsumedUnit1 = anAutopass.acquireCapacity(argLockUnit);
			
			 argLockUnit = new LockUnit(5517, "X", explicitFeatureList, aLock, 20L);
					
			 ConsumedUnit1 = anAutopass.acquireCapacity(argLockUnit);
			
			argLockUnit = new LockUnit(5517, "X", explicitFeatureList, aLock, 30L);
			
			ConsumedUnit1 = anAutopass.acquireCapacity(argLockUnit);
			
			// Reports the lock map and total locked capacity of the third acquisition only; the
			// first two results are no longer referenced.
			System.out.println("Consumed a capacity of - " + ConsumedUnit1.getLockMap() + " for feature - " + ConsumedUnit1.getTotalLockedCapacityLong());
			
			// The listing is read again after the acquisitions so its capacity and consumption
			// fields can be compared with the first printout.
			LicensesList = anAutopass.getAutopassJ().getLicenseDetailSet(aLock, false);
			
			printLicenses(anAutopass, LicensesList);
			
		} catch (AutopassJException exc) {
			// Prints the error code, message and custom message from the exception's error
			// details. Only AutopassJException is caught; any runtime exception ends main with a
			// stack trace.
			System.out.println("Autopass Exception --> " + exc.getAutopassJErrorDetails().getErrorCode() + " - " + exc.getAutopassJErrorDetails().getErrorMessage() + " - " + exc.getAutopassJErrorDetails().getCustomMessage());
		} 
	}
	
	/**
	 * Groups the given licenses with reportLicenseType and prints each group. Entries with a null
	 * or empty key are skipped. VUD_LICENSE and CONSUMABLE_LICENSE groups go to the consumable
	 * printer, LC_LICENSE to the tracker printer, and any other key to the generic printer. Map
	 * iteration order decides which group prints first.
	 */
	private static void printLicenses(AutopassJTracker anAutopassNVUD, final List<License> argLicenseList) throws AutopassJException {
		
		HashMap<String, ArrayList<License>> mapLicenses = anAutopassNVUD.getAutopassJ().reportLicenseType(argLicenseList);

		for (Map.Entry<String, ArrayList<License>> entry : mapLicenses.entrySet()) {
			if(entry.getKey() != null && ! entry.getKey().equals("")) {
				if(entry.getKey().equals("VUD_LICENSE")) {
					for (License l : entry.getValue()) {
						// The consumable printer casts to VUDLicense, so an element of this group
						// that is not a VUDLicense throws ClassCastException and stops the
						// listing.
						printConsumableLicenseDetails(l);
					}
				} else if(entry.getKey().equals("CONSUMABLE_LICENSE")) {
					for (License l : entry.getValue()) {
						// CONSUMABLE_LICENSE uses the same VUDLicense printer as the VUD group, so
						// the same cast rule applies here.
						printConsumableLicenseDetails(l);
					}
				} else if(entry.getKey().equals("LC_LICENSE")) {
					for (License l : entry.getValue()) {
						// The tracker printer casts to TrackerLicense; any other License type in
						// this group throws ClassCastException.
						printTrackerDetails(l);
					}
				} else {
					for (License l : entry.getValue()) {
						printLicenseObject(l);
					}
				}
			}
		}
	}
	
	/**
	 * Generic printer for licenses of any other group. It needs no cast, and each field is printed
	 * only when its getter does not return the -1 or null sentinel. Unlike the two typed printers
	 * it prints no last-consumption or peak values, labels the capacity plainly, and ends with a
	 * row of asterisks instead of a blank line.
	 */
	private static void printLicenseObject(final License argLicense) {

		if (argLicense.getRawLicense() != null)
			System.out.println("\tLicense string        : " + argLicense.getRawLicense());

		if (argLicense.getPasswordType() != -1)
			System.out.println("\ttPassword type        : " + argLicense.getPasswordType());

		if (argLicense.getFeatureID() != -1)
			System.out.println("\tFeature ID            : " + argLicense.getFeatureID());

		if (argLicense.getFeatureVersion() != null)
			System.out.println("\tFeature version       : " + argLicense.getFeatureVersion());

		if (argLicense.getFeatureDescription() != null)
			System.out.println("\tFeature description   : " + argLicense.getFeatureDescription());

		if (argLicense.getProductNumber() != null)
			System.out.println("\tProduct number        : " + argLicense.getProductNumber());

		if (argLicense.getIPAddress() != null)
			System.out.println("\tIP address            : " + argLicense.getIPAddress());
		
		if (argLicense.getLTU() != -1)
			System.out.println("\tLTU                   : " + argLicense.getLTU());

		if (argLicense.getCapacityLong() != -1)
			System.out.println("\tCapacity              : " + argLicense.getCapacityLong());

		if (argLicense.getLockedTypeList() != null)
			System.out.println("\tNode type(Locking)    : " + argLicense.getLockedTypeList());

		// The start, expiry, created and instant-on start dates are read as seconds, so they go
		// through convertLongDateToString, which scales them to milliseconds.
		if (argLicense.getExtStartDate() != -1)
			System.out.println(
					"\tFuture date           : " + convertLongDateToString(argLicense.getExtStartDate()));

		if (argLicense.getExtExpiryDate() != -1)
			System.out.println(
					"\tExpiration date       : " + convertLongDateToString(argLicense.getExtExpiryDate()));
		
		if (argLicense.getIODuration() != -1)
			System.out.println(
					"\tInstant on duration   : " + argLicense.getIODuration());
		
		if (argLicense.getIODaysRemaining() != -1)
			System.out.println(
					"\tIO days remaining      : " + argLicense.getIODaysRemaining());
		
		if (argLicense.getHostID() != null)
			System.out.println("\tHost ID               : " + argLicense.getHostID());

		if (argLicense.getDeviceID() != null)
			System.out.println("\tDisk ID               : " + argLicense.getDeviceID());

		if (argLicense.getMACAdd() != null)
			System.out.println("\tMAC address           : " + argLicense.getMACAdd());

		if (argLicense.getAnnotation() != null)
			System.out.println("\tAnnotation            : " + argLicense.getAnnotation());

		if (argLicense.getCreatedTime() != -1)
			System.out.println(
					"\tCreated time          : " + convertLongDateToString(argLicense.getCreatedTime()));

		if (argLicense.getIOStartDate() != -1)
			System.out.println(
					"\tInstant on start date : " + convertLongDateToString(argLicense.getIOStartDate()));

		if (argLicense.getActualCapacityLong() != -1)
			System.out.println(
					"\tActual Capacity       : " + argLicense.getActualCapacityLong());

		System.out.println("**********************");

	}
	
	 /**
	  * Prints a license from the LC_LICENSE group after casting it to TrackerLicense. It prints
	  * the same sentinel-guarded fields as the generic printer plus the time of last consumption.
	  * Here getCapacityLong is labelled as available capacity, printed next to actual capacity.
	  */
	 public static void printTrackerDetails(final License argLicense) {
	        
	        TrackerLicense trackerObj = (TrackerLicense)argLicense;

	        if (trackerObj.getRawLicense() != null)
	            System.out.println("\tLicense string        : " + trackerObj.getRawLicense());

	        if (trackerObj.getPasswordType() != -1)
	            System.out.println("\tPassword type         : " + trackerObj.getPasswordType());

	        if (trackerObj.getFeatureID() != -1)
	            System.out.println("\tFeature ID            : " + trackerObj.getFeatureID());

	        if (trackerObj.getFeatureVersion() != null)
	            System.out.println("\tFeature version       : " + trackerObj.getFeatureVersion());

	        if (trackerObj.getFeatureDescription() != null)
	            System.out.println("\tFeature description   : " + trackerObj.getFeatureDescription());

	        if (trackerObj.getProductNumber() != null)
	            System.out.println("\tProduct number        : " + trackerObj.getProductNumber());

	        if (trackerObj.getIPAddress() != null)
	            System.out.println("\tIP address            : " + trackerObj.getIPAddress());
	        
	        if (trackerObj.getLTU() != -1)
	            System.out.println("\tLTU                   : " + trackerObj.getLTU());

	        if (trackerObj.getLockedTypeList() != null)
	            System.out.println("\tNode type(Locking)    : " + trackerObj.getLockedTypeList());

	        if (trackerObj.getExtStartDate() != -1)
	            System.out.println("\tFuture date           : " + convertLongDateToString(trackerObj.getExtStartDate()));

	        if (trackerObj.getExtExpiryDate() != -1)
	            System.out.println("\tExpiration date       : " + convertLongDateToString(trackerObj.getExtExpiryDate()));
	        
	        if (trackerObj.getIODuration() != -1)
	            System.out.println("\tInstant on duration   : " + trackerObj.getIODuration());
	        
	        if (trackerObj.getIODaysRemaining() != -1)
	            System.out.println("\tIO days remaining      : " + trackerObj.getIODaysRemaining());
	        
	        if (trackerObj.getHostID() != null)
	            System.out.println("\tHost ID               : " + trackerObj.getHostID());

	        if (trackerObj.getDeviceID() != null)
	            System.out.println("\tDisk ID               : " + trackerObj.getDeviceID());

	        if (trackerObj.getMACAdd() != null)
	            System.out.println("\tMAC address           : " + trackerObj.getMACAdd());

	        if (trackerObj.getAnnotation() != null)
	            System.out.println("\tAnnotation            : " + trackerObj.getAnnotation());

	        if (trackerObj.getCreatedTime() != -1)
	            System.out.println("\tCreated time          : " + convertLongDateToString(trackerObj.getCreatedTime()));

	        if (trackerObj.getIOStartDate() != -1)
	            System.out.println("\tInstant on start date : " + convertLongDateToString(trackerObj.getIOStartDate()));

	        // The last-consumption time is passed to the milliseconds converter, while every other
	        // date in this method goes through the seconds converter; using the wrong one would
	        // shift the printed date by a factor of 1000.
	        if (trackerObj.getTimeOfLastConsumption() != -1)
	            System.out.println("\tLast Consumption      : " + convertLongVUDDateToString(trackerObj.getTimeOfLastConsumption()));

	        if (trackerObj.getActualCapacityLong() != -1)
	            System.out.println("\tActual Capacity       : " + trackerObj.getActualCapacityLong());

	        if (trackerObj.getCapacityLong() != -1)
	            System.out.println("\tAvailable Capacity    : " + trackerObj.getCapacityLong());

	        System.out.println();
	    }
	 /**
	  * Prints licenses from the VUD and consumable groups after casting them to VUDLicense. It
	  * adds peak consumption to the tracker fields and ends with a blank line.
	  */
	 public static void printConsumableLicenseDetails(final License argLicense) {
	        
	        VUDLicense vudObj = (VUDLicense)argLicense;

	        if (vudObj.getRawLicense() != null)
	            System.out.println("\tLicense string        : " + vudObj.getRawLicense());

	        if (vudObj.getPasswordType() != -1)
	            System.out.println("\tPassword type         : " + vudObj.getPasswordType());

	        if (vudObj.getFeatureID() != -1)
	            System.out.println("\tFeature ID            : " + vudObj.getFeatureID());

	        if (vudObj.getFeatureVersion() != null)
	            System.out.println("\tFeature version       : " + vudObj.getFeatureVersion());

	        if (vudObj.getFeatureDescription() != null)
	            System.out.println("\tFeature description   : " + vudObj.getFeatureDescription());

	        if (vudObj.getProductNumber() != null)
	            System.out.println("\tProduct number        : " + vudObj.getProductNumber());

	        if (vudObj.getIPAddress() != null)
	            System.out.println("\tIP address            : " + vudObj.getIPAddress());
	        
	        if (vudObj.getLTU() != -1)
	            System.out.println("\tLTU                   : " + vudObj.getLTU());

	        if (vudObj.getLockedTypeList() != null)
	            System.out.println("\tNode type(Locking)    : " + vudObj.getLockedTypeList());

	        if (vudObj.getExtStartDate() != -1)
	            System.out.println("\tFuture date           : " + convertLongDateToString(vudObj.getExtStartDate()));

	        if (vudObj.getExtExpiryDate() != -1)
	            System.out.println("\tExpiration date       : " + convertLongDateToString(vudObj.getExtExpiryDate()));
	        
	        if (vudObj.getIODuration() != -1)
	            System.out.println("\tInstant on duration   : " + vudObj.getIODuration());
	        
	        if (vudObj.getIODaysRemaining() != -1)
	            System.out.println("\tIO days remaining      : " + vudObj.getIODaysRemaining());
	        
	        if (vudObj.getHostID() != null)
	            System.out.println("\tHost ID               : " + vudObj.getHostID());

	        if (vudObj.getDeviceID() != null)
	            System.out.println("\tDisk ID               : " + vudObj.getDeviceID());

	        if (vudObj.getMACAdd() != null)
	            System.out.println("\tMAC address           : " + vudObj.getMACAdd());

	        if (vudObj.getAnnotation() != null)
	            System.out.println("\tAnnotation            : " + vudObj.getAnnotation());

	        if (vudObj.getCreatedTime() != -1)
	            System.out.println("\tCreated time          : " + convertLongDateToString(vudObj.getCreatedTime()));

	        if (vudObj.getIOStartDate() != -1)
	            System.out.println("\tInstant on start date : " + convertLongDateToString(vudObj.getIOStartDate()));

	        // This field is read as milliseconds, like the tracker printer's last-consumption
	        // field, so it uses the VUD converter rather than the seconds one.
	        if (vudObj.getTimeOfLastConsumption() != -1)
	            System.out.println("\tLast Consumption      : " + convertLongVUDDateToString(vudObj.getTimeOfLastConsumption()));

	        if (vudObj.getActualCapacityLong() != -1)
	            System.out.println("\tActual Capacity       : " + vudObj.getActualCapacityLong());

	        if (vudObj.getCapacityLong() != -1)
	            System.out.println("\tAvailable Capacity    : " + vudObj.getCapacityLong());
	        
	        if(vudObj.getPeakConsumption() != -1)
	            System.out.println("\tPeek Capacity    : " + vudObj.getPeakConsumption());

	        System.out.println();
	    }
	
	 /**
	  * Formats a date given in seconds since the epoch as day, month, day-of-month, H:M:S and year
	  * in the default time zone. -1 is checked before LONG_DATE, so it always yields an empty
	  * string. Example in UTC: 86400 becomes 86400000 ms, which gives "Fri Jan 2 0:0:0 1970",
	  * because time parts are not zero-padded.
	  */
	 public static String convertLongDateToString(final long argDate) {

	        // convert long to string
	        String stringDate = null;

	        if (argDate == -1) {
	            stringDate = EMPTY_STRING;
	        } else if (argDate == LONG_DATE) {
	            stringDate = FOREVER;
	        } else {

	            //now set it to the calendar
	            GregorianCalendar gregorianCalendar = new GregorianCalendar();

	            // Multiplying by 1000L turns seconds into the milliseconds that Date expects; the
	            // long literal keeps the product in long arithmetic.
	            gregorianCalendar.setTime(new Date(argDate * 1000L));

	            stringDate = EMPTY_STRING + getDayOfWeek(gregorianCalendar.get(Calendar.DAY_OF_WEEK)) + SPACE + getMonthOfYear(gregorianCalendar.get(Calendar.MONTH)) + SPACE + gregorianCalendar.get(Calendar.DAY_OF_MONTH)
	                    + SPACE + gregorianCalendar.get(Calendar.HOUR_OF_DAY) + COLON + gregorianCalendar.get(Calendar.MINUTE) + COLON + gregorianCalendar.get(Calendar.SECOND) + SPACE + gregorianCalendar.get(Calendar.YEAR);

	        }

	        return stringDate;

	    }

	    /**
	     * Same format and sentinels as the seconds converter, but the argument is already
	     * milliseconds, so no scaling is done. In UTC, 86400000 prints "Fri Jan 2 0:0:0 1970".
	     * LONG_DATE is compared with the raw millisecond value.
	     */
	    public static String convertLongVUDDateToString(final long argDate) {

	        // convert long to string
	        String stringDate = null;

	        if (argDate == -1) {
	            stringDate = EMPTY_STRING;
	        } else if (argDate == LONG_DATE) {
	            stringDate = FOREVER;
	        } else {

	            //now set it to the calendar
	            GregorianCalendar gregorianCalendar = new GregorianCalendar();

	            gregorianCalendar.setTime(new Date(argDate));

	            stringDate = EMPTY_STRING + getDayOfWeek(gregorianCalendar.get(Calendar.DAY_OF_WEEK)) + SPACE + getMonthOfYear(gregorianCalendar.get(Calendar.MONTH)) + SPACE + gregorianCalendar.get(Calendar.DAY_OF_MONTH)
	                    + SPACE + gregorianCalendar.get(Calendar.HOUR_OF_DAY) + COLON + gregorianCalendar.get(Calendar.MINUTE) + COLON + gregorianCalendar.get(Calendar.SECOND) + SPACE + gregorianCalendar.get(Calendar.YEAR);

	        }

	        return stringDate;

	    }

	    /**
	     * Maps Calendar.DAY_OF_WEEK values, where 1 is Sunday and 7 is Saturday, to three-letter
	     * names. Any value outside 1 to 7 leaves the empty string, so the formatted date would
	     * start with a space.
	     */
	    private static String getDayOfWeek(final int dayOfWeek) {

	        String strDayOfWeek = EMPTY_STRING;

	        switch (dayOfWeek) {

	        case 1:
	            strDayOfWeek = "Sun";
	            break;
	        case 2:
	            strDayOfWeek = "Mon";
	            break;
	        case 3:
	            strDayOfWeek = "Tue";
	            break;
	        case 4:
	            strDayOfWeek = "Wed";
	            break;
	        case 5:
	            strDayOfWeek = "Thu";
	            break;
	        case 6:
	            strDayOfWeek = "Fri";
	            break;
	        case 7:
	            strDayOfWeek = "Sat";
	            break;

	        }

	        return strDayOfWeek;

	    }

	    /**
	     * Maps the zero-based Calendar.MONTH value, where 0 is January and 11 is December, to a
	     * three-letter name. Values outside 0 to 11 return the empty string.
	     */
	    private static String getMonthOfYear(final int monthOfYear) {

	        String strMonthOfYear = EMPTY_STRING;

	        switch (monthOfYear) {

	        case 0:
	            strMonthOfYear = "Jan";
	            break;
	        case 1:
	            strMonthOfYear = "Feb";
	            break;
	        case 2:
	            strMonthOfYear = "Mar";
	            break;
	        case 3:
	            strMonthOfYear = "Apr";
	            break;
	        case 4:
	            strMonthOfYear = "May";
	            break;
	        case 5:
	            strMonthOfYear = "Jun";
	            break;
	        case 6:
	            strMonthOfYear = "Jul";
	            break;
	        case 7:
	            strMonthOfYear = "Aug";
	            break;
	        case 8:
	            strMonthOfYear = "Sep";
	            break;
	        case 9:
	            strMonthOfYear = "Oct";
	            break;
	        case 10:
	            strMonthOfYear = "Nov";
	            break;
	        case 11:
	            strMonthOfYear = "Dec";
	            break;

	        }

	        return strMonthOfYear;

	    }

}
