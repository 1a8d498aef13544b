package app.util;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Date helpers for the calendar views and the date-bound notices. Months are 0-based, as in Calendar.
 */
public class CalendarUtils {

	// 0 = Sunday ... 6 = Saturday
	public static int getFirstDayOfWeek() {
		return Calendar.getInstance().getFirstDayOfWeek() - 1;
	}

	public static boolean isToday(int day, int month, int year) {
		Calendar today = Calendar.getInstance();
		return today.get(Calendar.YEAR) == year
				&& today.get(Calendar.MONTH) == month
				&& today.get(Calendar.DAY_OF_MONTH) == day;
	}

	public static boolean isSameDay(int day, int month, int year) {
		return isToday(day, month, year);
	}

	// true when today is that day or later
	public static boolean isAfterDate(int day, int month, int year) {
		Calendar date = Calendar.getInstance();
		date.clear();
		date.set(year, month, day);
		return !Calendar.getInstance().before(date);
	}

	public static class WeekUtils {
		// 0 = Sunday ... 6 = Saturday
		public static String getDayName(int dayOfWeek) {
			return DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.SUNDAY + dayOfWeek];
		}
	}
}
