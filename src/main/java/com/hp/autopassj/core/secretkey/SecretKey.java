package com.hp.autopassj.core.secretkey;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Holds one product's usage record: install, first-use and last-use dates, used day count and
 * elapsed time, plus validity and migration flags.
 */
public class SecretKey {
	Calendar installDate;
	Calendar firstUseDate;
	TimeZone utcTz;
	Calendar lastUseDate;
	
	int daysUsed;
	int elapsedTime;

	boolean bIsValidSecretKey;
	
	boolean bIsMigrated;
	/**
	 * Sets the date of installation.
	 * 
	 * @param objInstallDate
	 *            the date of installation
	 */
	public void setDateOfInstallation(Calendar objInstallDate) {
		installDate = objInstallDate;
	}

	/**
	 * Sets the date of first use.
	 * 
	 * @param objFirstUse
	 *            the date of first use
	 */
	public void setDateOfFirstUse(Calendar objFirstUse) {
		firstUseDate = objFirstUse;
	}

	/**
	 * Sets the date of last use.
	 * 
	 * @param objLastUse
	 *            the date of last use
	 */
	public void setDateOfLastUse(Calendar objLastUse) {
		lastUseDate = objLastUse;
	}

	/**
	 * Sets the used day count.
	 * 
	 * @param iDayCount
	 *            the new used day count
	 */
	public void setUsedDayCount(int iDayCount) {
		daysUsed = iDayCount;
	}

	/**
	 * Sets the time elapsed.
	 * 
	 * @param iTimeElapsed
	 *            the new time elapsed
	 */
	public void setTimeElapsed(int iTimeElapsed) {
		elapsedTime = iTimeElapsed;
	}

	/**
	 * Gets the date of installation.
	 * 
	 * @return the date of installation
	 */
	public Calendar getDateOfInstallation() {
		// The getter itself clears hour, minute and second on the stored Calendar, so callers
		// always see the install date at the start of its day. Calendar.HOUR is the 12-hour field,
		// so the AM/PM field is left as it was.
		installDate.set(Calendar.HOUR, 0);
		installDate.set(Calendar.MINUTE, 0);
		installDate.set(Calendar.SECOND, 0);
		return installDate;
	}

	/**
	 * Gets the date of first use.
	 * 
	 * @return the date of first use
	 */
	public Calendar getDateOfFirstUse() {
		return firstUseDate;
	}

	/**
	 * Gets the date of last use.
	 * 
	 * @return the date of last use
	 */
	public Calendar getDateOfLastUse() {
		return lastUseDate;
	}

	/**
	 * Gets the used day count.
	 * 
	 * @return the used day count
	 */
	public int getUsedDayCount() {
		return daysUsed;
	}

	/**
	 * Gets the time elapsed.
	 * 
	 * @return the time elapsed
	 */
	public int getTimeElapsed() {
		return elapsedTime;
	}

	/**
	 * To string.
	 * 
	 * @return the string
	 */
	@Override
	public String toString() {
		// Fields are joined with no separator, and a null date would throw here.
		return (installDate.toString() + firstUseDate.toString() + lastUseDate
				.toString() + daysUsed + elapsedTime);
	}

	/**
	 * Initialize secret key object
	 */
	public SecretKey() {
		// Install and first-use dates use the default time zone, while last-use is kept in UTC.
		// This matches the reader, which parses last-use with getUTCDate.
		installDate = new GregorianCalendar();
		firstUseDate = new GregorianCalendar();
		utcTz = TimeZone.getTimeZone("Etc/UTC");
		lastUseDate = new GregorianCalendar(utcTz);
		// -1 marks a used day count that was never read or set. The writer compares this count
		// against the stored one, so -1 never overwrites a stored record.
		daysUsed = -1;
		elapsedTime = 0;
		// Starts valid. The reader clears this on the first missing, malformed or tampered field.
		bIsValidSecretKey = true;
		bIsMigrated = false;
	}

	/**
	 * @return the bIsValidSecretKey
	 */
	public boolean isBIsValidSecretKey() {
		return bIsValidSecretKey;
	}

	/**
	 * @param isValidSecretKey
	 *            the bIsValidSecretKey to set
	 */
	public void setBIsValidSecretKey(boolean isValidSecretKey) {
		bIsValidSecretKey = isValidSecretKey;
	}

	public boolean isbIsMigrated() {
		return bIsMigrated;
	}

	public void setbIsMigrated(boolean argBIsMigrated) {
		this.bIsMigrated = argBIsMigrated;
	}
}
