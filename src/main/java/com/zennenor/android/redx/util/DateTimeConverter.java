/*
 * Converts between epoch milliseconds, java.util.Date, int arrays and the RDate, RTime and
 * RDateTime types. The long-based conversions build a Date, optionally shift it, then read its
 * fields through the deprecated Date getters, which use the default time zone. The reverse
 * conversions build a Date from fields, also in the default zone. The one-argument overloads pass
 * localTime as false.
 */
package com.zennenor.android.redx.util;

import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RTime;

import java.util.Date;
import java.util.TimeZone;

public class DateTimeConverter {
	private static final String TAG = "DateTimeConverter";
	private static final boolean DEBUG_LOG = false;

	public static RDate longToDate(long value) {
		return longToDate(value, false);
	}

	public static RDateTime longToDateTime(long value) {
		return longToDateTime(value, false);
	}

	public static RTime longToTime(long value) {
		return longToTime(value, false);
	}

	public static RDate longToDate(long value, boolean localTime) {
		Date d = new Date(value);

		// With localTime set, the instant moves back by the zone offset at that instant, so the
		// getters then show UTC fields: with an offset of +9 hours, 12:00 UTC reads as 21:00
		// locally, and as 12:00 after the shift.
		if (localTime) {
			TimeZone timeZone = TimeZone.getDefault();
			int offset = timeZone.getOffset(d.getTime());
			d = new Date(d.getTime() - offset);
		}
		return javaDateToDate(d);
	}

	public static RDateTime longToDateTime(long value, boolean localTime) {
		Date d = new Date(value);
		if (localTime) {
			TimeZone timeZone = TimeZone.getDefault();
			int offset = timeZone.getOffset(d.getTime());
			d = new Date(d.getTime() - offset);
		}

		RDateTime result = new RDateTime();
		result.setDate(javaDateToDate(d));
		result.setTime(javaDateToTime(d));
		return result;
	}

	public static RTime longToTime(long value, boolean localTime) {
		Date d = new Date(value);

		if (localTime) {
			TimeZone timeZone = TimeZone.getDefault();
			int offset = timeZone.getOffset(d.getTime());
			d = new Date(d.getTime() - offset);
		}

		return javaDateToTime(d);
	}

	/**
	 * Expects at least six elements in the order year, month, day, hour, minute, second, which is
	 * the layout dateTimeToIntArray produces.
	 */
	public static RDateTime dateTimeFromIntArray(int[] value) {
		RDateTime dateTime = new RDateTime();
		dateTime.date().set(value[0], value[1], value[2]);
		dateTime.time().set(value[3], value[4], value[5]);
		return dateTime;
	}

	public static int[] dateTimeToIntArray(RDateTime dateTime) {
		int[] result = new int[] { dateTime.date().year(), dateTime.date().month(), dateTime.date().day(),
				dateTime.time().hour(), dateTime.time().minute(), dateTime.time().second() };
		return result;
	}

	public static Date dateTimeToJavaDate(RDateTime dateTime) {
		// The Date constructor takes the year minus 1900 and a zero-based month, so month 1
		// becomes 0; the fields are read in the default zone.
		Date d = new Date(dateTime.date().year() - 1900, dateTime.date().month() - 1, dateTime.date().day(),
				dateTime.time().hour(), dateTime.time().minute(), dateTime.time().second());
		return d;
	}

	public static long dateTimeToLong(RDateTime dateTime) {
		return dateTimeToJavaDate(dateTime).getTime();
	}

	public static Date dateToJavaDate(RDate date) {
		return new Date(date.year() - 1900, date.month() - 1, date.day(), 0, 0, 0);
	}

	private static RDate javaDateToDate(Date date) {
		return new RDate(date.getYear() + 1900, date.getMonth() + 1, date.getDate());
	}

	private static RTime javaDateToTime(Date date) {
		return new RTime(date.getHours(), date.getMinutes(), date.getSeconds());
	}
}
