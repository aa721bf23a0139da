/*
 * Runs a console check of consumable-license use. main builds an AutopassJ engine from a
 * Properties set and obtains its consumable interface. It then consumes two capacity requests
 * against one lock, and after each request it prints that lock's licenses twice: once through
 * reportLicenseSet and once through getLicenseDetailSet. printLicenses groups a list through
 * reportLicenseType and sends each group to one of two printers by key, and the date helpers turn
 * stored times into readable text. Every call goes through the engine object built inside the try
 * block, so its construction must come before any consume or report call.
 */
package com.hp.autopassj.core.consumable;

import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.AutopassJConsumable;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.license.ConsumableLicense;
import com.hp.autopassj.core.license.ConsumedUnit;
import com.hp.autopassj.core.license.ConsumptionUnit;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.exception.AutopassJException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class TestConsumableStore {

	/**
	 * SUCCESS and FAILURE use 0 for success and 1 for failure, while the API_ pair reverses this,
	 * so a caller must pick the pair that matches the value it compares.
	 */
	public static int SUCCESS = 0;
	public static int FAILURE = 1;	
	public static int API_SUCCESS = 1;
	public static int API_FAILURE = 0;
	public static final String SPACE = " ";
	/**
	 * Both converters return this for an input of -1, and the day and month lookups return it for
	 * any input outside their cases.
	 */
	public static final String EMPTY_STRING = "";
	public static final String COLON = ":";
	public static final String FOREVER = "Forever";
	public static final String NEW_LINE = "\n";
	public static final String QUOTE = "\"";
	public static final String HASH = "#" ;
	public static final String EXCL = "!" ;	
	/**
	 * Sentinel checked by both date converters; a stored date equal to it prints as the word
	 * Forever instead of a calendar date.
	 */
	public static final long LONG_DATE = 900703;	
	

	/**
	 * 
	 * main method 
	 * 
	 * @param args
	 */
	
	public static void main(String[] args) {
		
		Class objType = TestConsumableStore.class;
		ConsumedUnit aConsumedUnit = null;
		ConsumedUnit aConsumedUnit1 = null;
		ConsumptionUnit aConsumptionUnit = null;
		ConsumptionUnit aConsumptionUnit1 = null;

		// Configuration handed to the AutopassJ constructor: the keys give the data directory,
		// license file and pd file path, and the last flag is set to "Y".
		Properties properties = new Properties();
		
		properties.setProperty("autopassj.data.dir", "C:\\AutoPassCoreData\\TestEnvironment\\Consumable\\data");
		properties.setProperty("autopassj.license.file", "C:\\AutoPassCoreData\\TestEnvironment\\Consumable\\license\\LicFile.txt");
		properties.setProperty("autopassj.pd.file.path", "C:\\AutoPassCoreData\\TestEnvironment\\Consumable\\pdf\\LR_POC.pd");		
		properties.setProperty("autopassj.allow.apsc.license.key", "Y");

		
		// Both consumption units below share this list, so both requests name the same two
		// explicit features.
		List<Feature> explicitFeatureList = new ArrayList<Feature>(); 
		Feature E1 = new Feature(7218, "1" );
		Feature E2 = new Feature(7220, "1" );		
		explicitFeatureList.add(E1);
		explicitFeatureList.add(E2);		
		
		// One lock serves both consumptions and every report call, so each report lists licenses
		// for the same lock the consumption was charged against.
		Lock aLock = new Lock();
		aLock.putValue(2, "any");
		
		AutopassJConsumable anAutopass = null;
		
		try {
			// If construction throws AutopassJException, nothing else in the block runs and only
			// the error line from the catch is printed.
			AutopassJ apj = new AutopassJ(properties); 
			anAutopass = apj.getAutopassJConsumable();
			
			
			// The two units differ only in their last argument, 10 and 20, which is the capacity
			// requested; consuming cu1 and reporting before cu2 lets the output show state after
			// one and then after both consumptions.
			ConsumptionUnit cu1 = new ConsumptionUnit(7105, "X", explicitFeatureList, aLock, 10L);
			ConsumptionUnit cu2 = new ConsumptionUnit(7105, "X", explicitFeatureList, aLock, 20L);
			ConsumedUnit ConsumedUnit1 = null;
			ConsumedUnit ConsumedUnit2 = null;

			ConsumedUnit1 = anAutopass.consume(cu1); 
			// The printed capacity and feature are read from the request unit, not from the
			// returned ConsumedUnit.
			System.out.println("Consumed a capacity of - " + cu1.getCapacityLong() + " for feature - " + cu1.getFeatureId());
			
			// reportLicenseSet and getLicenseDetailSet get the same lock and flag, and their
			// results are printed back to back so the two views can be compared after each
			// consumption.
			ArrayList<License> LicensesList = anAutopass.getAutopassJ().reportLicenseSet(aLock, true);
			printLicenses(anAutopass, LicensesList);

			LicensesList = anAutopass.getAutopassJ().getLicenseDetailSet(aLock, true);
			
			printLicenses(anAutopass, LicensesList);
			
			
			ConsumedUnit2 = anAutopass.consume(cu2); 
			System.out.println("Consumed a capacity of - " + cu2.getCapacityLong() + " for feature - " + cu2.getFeatureId());
			LicensesList = anAutopass.getAutopassJ().reportLicenseSet(aLock, true);
			
			printLicenses(anAutopass, LicensesList);
			LicensesList = anAutopass.getAutopassJ().getLicenseDetailSet(aLock, true);
			printLicenses(anAutopass, LicensesList);

		} catch (AutopassJException exc) {
			// Any AutopassJException from construction, consume or reporting ends the run here,
			// printing error code, error message and custom message separated by dashes.
			System.out.println("Autopass Exception --> " + exc.getAutopassJErrorDetails().getErrorCode() + " - " + exc.getAutopassJErrorDetails().getErrorMessage() + " - " + exc.getAutopassJErrorDetails().getCustomMessage());
		}
		
	}
	
	
	/**
	 * 
	 * prints the license details for the given lock
	 * 
	 * @param anAutopassNVUD
	 * @param aLock
	 */
	
	private static void listGetLicenseDetails(AutopassJConsumable anAutopassNVUD, Lock aLock) {
		
		List<License> licenses = null;
		
		try {

			// The lock passed in gets a value under key 4 before the query, so the caller's Lock
			// object carries that value afterwards; any exception ends the method with nothing
			// printed past that point.
			aLock.putValue (4, "any");
			licenses = anAutopassNVUD.getAutopassJ().getLicenseDetailSet(aLock, true);		
			
			System.out.println("Printing the result on calling getLicenseDetailSet()...");
			printLicenses(anAutopassNVUD, licenses);

		} catch (Exception ex) {
		}
	}
	
	/**
	 * 
	 * prints licenses grouped by license type
	 * 
	 * @param anAutopassNVUD
	 * @param argLicenseList
	 * @throws AutopassJException
	 */
	
	private  static void printLicenses(AutopassJConsumable anAutopassNVUD, List<License> argLicenseList) throws AutopassJException {		
		
        // reportLicenseType returns licenses keyed by type name; iterating a HashMap's entry set
        // means groups print in no fixed order.
        HashMap<String,ArrayList<License>> mapLicenses = anAutopassNVUD.getAutopassJ().reportLicenseType(argLicenseList);
   	 	Iterator hmIterator = mapLicenses.entrySet().iterator();
		

		while (hmIterator.hasNext())
		{
		    // With a raw Map.Entry, the value must be cast to ArrayList<License> unchecked below;
		    // a different value type would only fail at run time.
		    Map.Entry tmpEntry = (Map.Entry)hmIterator.next();
	   		// Groups with a null or empty key are skipped, so none of their licenses are printed.
	   		if(tmpEntry.getKey() == null || tmpEntry.getKey().equals(""))
	   		{
	   			continue;
	   		}
	   		else if(tmpEntry.getKey().equals("VUD_LICENSE"))
	   		{
				// Both VUD_LICENSE and CONSUMABLE_LICENSE groups go to
				// printConsumableLicenseDetails, which casts each license to ConsumableLicense.
				for(License l : (ArrayList<License>)tmpEntry.getValue())
	   			{
	   				printConsumableLicenseDetails(l);
	   			}
	   		}
	   		else if(tmpEntry.getKey().equals("CONSUMABLE_LICENSE"))
	   		{
				for(License l : (ArrayList<License>)tmpEntry.getValue())
	   			{
	   				printConsumableLicenseDetails(l);
	   			}
	   		}
	   		else
	   		{
				// Any other key uses the generic printer, which has no last-consumption line and
				// labels getCapacityLong as plain Capacity.
				for(License l : (ArrayList<License>)tmpEntry.getValue())
	   			{	
					printLicenseObject(l);
	   			}
	   		}
		}
		
	}
	
	/**
	 * 
	 * prints license details
	 * 
	 * @param argLicense
	 */
	
	private static void printLicenseObject(License argLicense)
	{
		// Each field prints only when it differs from its unset marker, null for object fields and
		// -1 for numeric ones, so a numeric field whose real value is -1 is not shown.
		if(argLicense.getRawLicense()!=null){
			System.out.println("\tLicense string        : " + argLicense.getRawLicense());
		}
			
		if(argLicense.getPasswordType()!=-1) {
			
			System.out.println("\ttPassword type        : " + argLicense.getPasswordType());
		}
			
		if(argLicense.getFeatureID()!=-1) {
			System.out.println("\tFeature ID            : " + argLicense.getFeatureID());
		}
			
		if(argLicense.getFeatureVersion()!=null) {
			
			System.out.println("\tFeature version       : " + argLicense.getFeatureVersion());
		}
			
		if(argLicense.getFeatureDescription()!=null) {
			System.out.println("\tFeature description   : " + argLicense.getFeatureDescription());
		}
							
		if(argLicense.getProductNumber()!=null) {
			System.out.println("\tProduct number        : " + argLicense.getProductNumber());
		}

		if(argLicense.getIPAddress()!=null) {
			System.out.println("\tIP address            : " + argLicense.getIPAddress());
		}
		
		if(argLicense.getLTU()!=-1) {
			System.out.println("\tLTU                   : " + argLicense.getLTU());
		}

		if(argLicense.getCapacityLong() != -1) {
			System.out.println("\tCapacity              : " + argLicense.getCapacityLong());
		}
		
		if(argLicense.getLockedTypeList()!=null) {
			System.out.println("\tNode type(Locking)    : " + argLicense.getLockedTypeList());
		}
		
		// Ext start, expiry, created and instant-on start dates are treated as seconds and go
		// through convertLongDateToString, which scales them by 1000.
		if(argLicense.getExtStartDate() != -1) {
			System.out.println("\tFuture date           : " + convertLongDateToString(argLicense.getExtStartDate()));
		}
		
		if(argLicense.getExtExpiryDate() != -1) {
			System.out.println("\tExpiration date       : " + convertLongDateToString(argLicense.getExtExpiryDate()));
		}
		
		if(argLicense.getIODuration() !=-1) {
			System.out.println("\tInstant on duration   : " + argLicense.getIODuration());
		}
		
		if(argLicense.getIODaysRemaining() !=-1) {
			System.out.println("\tIO days remaining      : " + argLicense.getIODaysRemaining());
		}
		
        if(argLicense.getHostID()!=null) {
        	System.out.println("\tHost ID               : " + argLicense.getHostID());
        }

        if(argLicense.getDeviceID()!=null) {
			System.out.println("\tDisk ID               : " + argLicense.getDeviceID());
		}
		

        if(argLicense.getMACAdd()!=null) {
        	System.out.println("\tMAC address           : " + argLicense.getMACAdd());
        }
        
        if(argLicense.getAnnotation()!=null) {
        	System.out.println("\tAnnotation            : " + argLicense.getAnnotation());
        }
        
        if(argLicense.getCreatedTime() !=-1 ) {
        	System.out.println("\tCreated time          : " + convertLongDateToString(argLicense.getCreatedTime()));
        }
        
        if(argLicense.getIOStartDate() != -1) {
        	System.out.println("\tInstant on start date : " + convertLongDateToString(argLicense.getIOStartDate()));
        }     
		
		if(argLicense.getActualCapacityLong() != -1) {
			System.out.println("\tActual Capacity       : " + argLicense.getActualCapacityLong());
		}       

        // A star line closes each generic license block, while consumable blocks end with a blank
        // line instead.
        System.out.println("**********************");

	}

	/**
	 * 
	 * prints consumable license details
	 * 
	 * @param argLicense
	 */
	
	public static void printConsumableLicenseDetails(License argLicense)

	{
		// Casting through Object compiles whatever the declared type, but throws
		// ClassCastException at run time if the license is not a ConsumableLicense, so only
		// consumable groups should be routed here.
		ConsumableLicense vudObj = (ConsumableLicense) (Object) argLicense;
		
		if(vudObj.getRawLicense()!=null){
			System.out.println("\tLicense string        : " + vudObj.getRawLicense());
		}
			
		if(vudObj.getPasswordType()!=-1) {
			
			System.out.println("\tPassword type         : " + vudObj.getPasswordType());
		}
			
		if(vudObj.getFeatureID()!=-1) {
			
			System.out.println("\tFeature ID            : " + vudObj.getFeatureID());
		}
			
		if(vudObj.getFeatureVersion()!=null) {
			
			System.out.println("\tFeature version       : " + vudObj.getFeatureVersion());
		}
			
		if(vudObj.getFeatureDescription()!=null) {
			System.out.println("\tFeature description   : " + vudObj.getFeatureDescription());
		}
							
		if(vudObj.getProductNumber()!=null) {
			System.out.println("\tProduct number        : " + vudObj.getProductNumber());
		}
		
		if(vudObj.getIPAddress()!= null) {
			System.out.println("\tIP address            : " + vudObj.getIPAddress());
		}
		
		if(vudObj.getLTU()!=-1) {
			System.out.println("\tLTU                   : " + vudObj.getLTU());
		}

		if(vudObj.getLockedTypeList()!=null) {
			System.out.println("\tNode type(Locking)    : " + vudObj.getLockedTypeList());
		}
		
		if(vudObj.getExtStartDate() != -1) {
			System.out.println("\tFuture date           : " + convertLongDateToString(vudObj.getExtStartDate()));
		}
		
		if(vudObj.getExtExpiryDate() != -1) {
			System.out.println("\tExpiration date       : " + convertLongDateToString(vudObj.getExtExpiryDate()));
		}
		
		if(vudObj.getIODuration() !=-1) {
			System.out.println("\tInstant on duration   : " + vudObj.getIODuration());
		}
		
		if(vudObj.getIODaysRemaining() !=-1) {
			System.out.println("\tIO days remaining      : " + vudObj.getIODaysRemaining());
		}
		
        if(vudObj.getHostID()!=null) {
        	System.out.println("\tHost ID               : " + vudObj.getHostID());
        }

        if(vudObj.getDeviceID()!=null) {
			System.out.println("\tDisk ID               : " + vudObj.getDeviceID());
		}
		
        if(vudObj.getMACAdd()!=null) {
        	System.out.println("\tMAC address           : " + vudObj.getMACAdd());
        }
        
        if(vudObj.getAnnotation()!=null) {
        	System.out.println("\tAnnotation            : " + vudObj.getAnnotation());
        }
        
        if(vudObj.getCreatedTime() !=-1 ) {
        	System.out.println("\tCreated time          : " + convertLongDateToString(vudObj.getCreatedTime()));
        }
        
        if(vudObj.getIOStartDate() != -1) {
        	System.out.println("\tInstant on start date : " + convertLongDateToString(vudObj.getIOStartDate()));
        }
        
        // Time of last consumption is treated as milliseconds, so it uses
        // convertLongVUDDateToString, which hands the value to Date unscaled, unlike the
        // second-based dates above.
        if(vudObj.getTimeOfLastConsumption() != -1) {
        	System.out.println("\tLast Consumption      : " + convertLongVUDDateToString(vudObj.getTimeOfLastConsumption()));
        }        
		
		if(vudObj.getActualCapacityLong() != -1) {
			System.out.println("\tActual Capacity       : " + vudObj.getActualCapacityLong());
		}
		
		// Here getCapacityLong is labelled Available Capacity and printed after Actual Capacity.
		if(vudObj.getCapacityLong() != -1) {
			System.out.println("\tAvailable Capacity    : " + vudObj.getCapacityLong());
		}

        System.out.println();
        

}
	
	/**
	 * 
	 * converts a long date in seconds to a string
	 * 
	 * @param argDate
	 * @return string date
	 */
	
	public static String convertLongDateToString(long argDate){
		// There are three outcomes: -1 gives the empty string, the LONG_DATE sentinel gives
		// Forever, and any other value becomes a calendar date in the default time zone.
		String stringDate = null;
		if(argDate == -1){
			stringDate = EMPTY_STRING;
		}else if(argDate == LONG_DATE){
			stringDate = FOREVER;
		}else{
			GregorianCalendar gregorianCalendar = new GregorianCalendar();
			// Seconds are scaled to milliseconds for Date; for example, 86400 becomes 86400000 ms,
			// one day after the epoch.
			gregorianCalendar.setTime(new Date(argDate*1000));
			// The output shape is weekday, month, day, hour:minute:second and year with no zero
			// padding; for example, 86400 in UTC gives "Fri Jan 2 0:0:0 1970".
			stringDate = "" + getDayOfWeek(gregorianCalendar.get(Calendar.DAY_OF_WEEK)) + SPACE +
					getMonthOfYear(gregorianCalendar.get(Calendar.MONTH)) + SPACE +
					gregorianCalendar.get(Calendar.DAY_OF_MONTH)+ SPACE  +
					gregorianCalendar.get(Calendar.HOUR_OF_DAY) + COLON +
					gregorianCalendar.get(Calendar.MINUTE) + COLON +
					gregorianCalendar.get(Calendar.SECOND) + SPACE +
					gregorianCalendar.get(Calendar.YEAR);

		}
		return stringDate;
	}
	
	/**
	 * 
	 * converts a long date in milliseconds to a string
	 * 
	 * @param argDate
	 * @return string date
	 */

	public static String convertLongVUDDateToString(long argDate){
		String stringDate = null;
		if(argDate == -1){
			stringDate = EMPTY_STRING;
		}else if(argDate == LONG_DATE){
			stringDate = FOREVER;
		}else{
			GregorianCalendar gregorianCalendar = new GregorianCalendar();
			// The value is already in milliseconds and goes to Date unchanged; the same sentinel
			// check applies, so a millisecond value equal to LONG_DATE still prints Forever.
			gregorianCalendar.setTime(new Date(argDate));
			stringDate = "" + getDayOfWeek(gregorianCalendar.get(Calendar.DAY_OF_WEEK)) + SPACE +
					getMonthOfYear(gregorianCalendar.get(Calendar.MONTH)) + SPACE +
					gregorianCalendar.get(Calendar.DAY_OF_MONTH)+ SPACE  +
					gregorianCalendar.get(Calendar.HOUR_OF_DAY) + COLON +
					gregorianCalendar.get(Calendar.MINUTE) + COLON +
					gregorianCalendar.get(Calendar.SECOND) + SPACE +
					gregorianCalendar.get(Calendar.YEAR);

		}
		return stringDate;
	}
		
	/**
	 * 
	 * gets the day of the week
	 * 
	 * @param dayOfWeek
	 * @return string day of week
	 */
	
	private static String getDayOfWeek(int dayOfWeek){
		String strDayOfWeek = EMPTY_STRING ;
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; any other input leaves
		// the empty string.
		switch (dayOfWeek) {
			case 1:		strDayOfWeek = "Sun";	break;
			case 2:		strDayOfWeek = "Mon";	break;
			case 3:		strDayOfWeek = "Tue";	break;
			case 4:		strDayOfWeek = "Wed";	break;
			case 5:		strDayOfWeek = "Thu";	break;
			case 6:		strDayOfWeek = "Fri";	break;
			case 7:		strDayOfWeek = "Sat";	break;
		}
		return strDayOfWeek;		
	}
	
	/**
	 * 
	 * gets the month of the year
	 * 
	 * @param monthOfYear
	 * @return string month of year
	 */
	
	private static String getMonthOfYear(int monthOfYear){
		String strMonthOfYear = EMPTY_STRING ;
		// Calendar.MONTH is zero-based, 0 for January through 11 for December; values outside that
		// range give the empty string.
		switch (monthOfYear) {
			case 0:		strMonthOfYear = "Jan";	break;
			case 1:		strMonthOfYear = "Feb";	break;
			case 2:		strMonthOfYear = "Mar";	break;
			case 3:		strMonthOfYear = "Apr";	break;
			case 4:		strMonthOfYear = "May";	break;
			case 5:		strMonthOfYear = "Jun";	break;
			case 6:		strMonthOfYear = "Jul";	break;
			case 7:		strMonthOfYear = "Aug";	break;
			case 8:		strMonthOfYear = "Sep";	break;
			case 9:		strMonthOfYear = "Oct";	break;
			case 10:	strMonthOfYear = "Nov";	break;
			case 11:	strMonthOfYear = "Dec";	break;
		}
		return strMonthOfYear;		
	}

}
