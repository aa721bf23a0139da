/*
 * Converts secret key dates between Calendar objects and month/day/year text. getDateString builds
 * the string by hand with zero-padded month and day. getDate parses the same shape with
 * SimpleDateFormat in the default time zone, and getUTCDate parses the US short date style in UTC.
 * Failures are logged and rethrown as SecretKeyNotValidException 7014.
 */
package com.hp.autopassj.core.secretkey;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.exception.core.SecretKeyNotValidException;
import com.hp.autopassj.services.logger.Logger;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class SecretKeyUtility {

	/**
	 * SecretKeyAccessor shares this package, so the message source is this package's own.
	 */
	private static final Package PACKAGE = SecretKeyAccessor.class.getPackage();
	private static final String CLASS = SecretKeyUtility.class.getName();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

	public static final String DATE_FORMAT_MMDDYYY = "MM/dd/yyyy";

	/**
	 * This method returns the date as a string in mm/dd/yyyy format
	 * @param calDate the date to format
	 * @return the formatted date
	 * @throws com.hp.autopassj.exception.core.SecretKeyNotValidException
	 */
	public static String getDateString(final Calendar calDate)
		throws SecretKeyNotValidException {
		
		final StringBuffer strbufRetValue;
		String strTemp;
		int iTemp = 0;

		strbufRetValue = new StringBuffer();
		strTemp = "";
		iTemp = 0;

		try {
			// month => 2 digits
			iTemp = calDate.get(Calendar.MONTH) + 1;

			if (iTemp < 10)
			{
				strTemp = "0" + iTemp;
			}
			else
			{
				// strTemp is empty here, so this yields the plain decimal, e.g. 12 gives "12".
				strTemp += iTemp;
			}

			strbufRetValue.append(strTemp);
			strbufRetValue.append("/");
			strTemp = "";

			// day of month => 2 digits
			iTemp = calDate.get(Calendar.DAY_OF_MONTH);

			if (iTemp < 10)
			{
				strTemp = "0" + iTemp;
			}
			else{
				strTemp += iTemp;
			}

			strbufRetValue.append(strTemp);
			strbufRetValue.append("/");

			// year => 4 digits
			strbufRetValue.append(calDate.get(Calendar.YEAR));


		} catch (ArrayIndexOutOfBoundsException excArrayIOBE) {
			final Logger LOG = Logger.getLogger(CLASS);
			LOG.error("getDateString: ", MESSAGES.getMessage("info.Failed.converting.date.string"), excArrayIOBE.toString());
			throw new SecretKeyNotValidException(7014,MESSAGES.getMessage("exception.seckey.read"));
		}

		return strbufRetValue.toString();
	}

	/**
	 * This method returns a calendar object for a date as a string in mm/dd/yyyy format
	 * @param strDate the date string to parse
	 * @return the parsed date
	 * @throws com.hp.autopassj.exception.core.SecretKeyNotValidException
	 */
	public static Calendar getDate(String strDate)
		throws SecretKeyNotValidException {

		try {
			final SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_MMDDYYY);
			final ParsePosition pos = new ParsePosition(0);
			// Parsing with a ParsePosition never throws ParseException. Unparseable text yields
			// null, and setTime(null) then throws the NullPointerException mapped below, as does a
			// null strDate. Text after a valid date is ignored, and the default lenient parsing
			// rolls month 13 into the next year.
			final Date date = sdf.parse(strDate.trim(),pos);
			final Calendar tempCalendar = new GregorianCalendar();
			tempCalendar.setTime(date);
			return tempCalendar;

		} catch (NullPointerException npe) {

			final Logger LOG = Logger.getLogger(CLASS);
			LOG.error("getDate: ", MESSAGES.getMessage("info.Failed.converting.string.date"), npe.toString());
			throw new SecretKeyNotValidException(7014,MESSAGES.getMessage("exception.seckey.read"));
		}
	}

    public static Calendar getUTCDate(String strDate)
            throws SecretKeyNotValidException {

        try {
            // short US date format, parsed in UTC
            DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, new Locale("en", "US"));
            TimeZone utcTz = TimeZone.getTimeZone("Etc/UTC");
            df.setTimeZone(utcTz);
            ParsePosition pos = new ParsePosition(0);
            Date date = df.parse(strDate.trim(),pos);
            // The calendar uses UTC like the parser, so its fields give the parsed day rather than
            // one shifted by the default time zone.
            final Calendar tempCalendar = new GregorianCalendar(utcTz);
            tempCalendar.setTime(date);

            return tempCalendar;

        } catch (NullPointerException npe) {

            final Logger LOG = Logger.getLogger(CLASS);
            LOG.error("getDate: ", MESSAGES.getMessage("info.Failed.converting.string.date"), npe.toString());
            throw new SecretKeyNotValidException(7014,MESSAGES.getMessage("exception.seckey.read"));
        }
    }
}
