/*
 * Turns second counts, clock times, millisecond timestamps and dates into display strings whose
 * wording or pattern depends on the device's language. formatDuration stands alone and splits
 * seconds into days, hours, minutes and seconds with singular or plural unit strings. Time
 * formatting runs through one path: formatDateTime asks getPatternForLocale for a type number from
 * a language table, getTimePattern turns that number into a SimpleDateFormat pattern, and the
 * pattern is applied to the Date. A single shared instance holds the table, and the static context
 * set by initialize is needed before formatDate is called.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RTime;
import com.zennenor.android.redx.util.DateTimeConverter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateTimeFormatter {
	private static final String TAG = "q";
	/**
	 * Shared by all callers and set only by initialize; formatDate reads it, so initialize has to
	 * run before any date is formatted.
	 */
	private static Context appContext;

	/**
	 * Maps a language code to a type number that getTimePattern understands; filled once by
	 * loadLocalePatterns.
	 */
	private HashMap<String, Integer> localePatterns = null;
	int count = 0;
	int index = 0;

	private DateTimeFormatter(){
		init();
	}
	
	/**
	 * Each unit past the largest one is shown only up to the last nonzero unit, so 3600 gives one
	 * hour but 3605 gives 1 hour, 0 minutes and 5 seconds. Negative input falls into the first
	 * branch and uses the plural seconds string.
	 */
	public static String formatDuration(int totalSeconds) {
		StringBuilder result = new StringBuilder();
		
		if (totalSeconds < 60) {
			result.append(String.format(Locale.getDefault(), "%d %s", totalSeconds, totalSeconds == 1 ? ContextStrings.getStringById(R.string.RS_DURATION_SECOND) : ContextStrings.getStringById(R.string.RS_DURATION_SECONDS)));
		} else if (totalSeconds < 3600) {
			int minutes = (int)(totalSeconds / 60);
			int seconds = totalSeconds % 60;
			
			if (seconds == 0) {
				result.append(String.format(Locale.getDefault(), "%d %s", minutes, minutes == 1 ? ContextStrings.getStringById(R.string.RS_DURATION_MINUTE) : ContextStrings.getStringById(R.string.RS_DURATION_MINUTES)));
			} else {
				result.append(String.format(Locale.getDefault(), "%d %s %d %s", minutes, minutes == 1 ? ContextStrings.getStringById(R.string.RS_DURATION_MINUTE) : ContextStrings.getStringById(R.string.RS_DURATION_MINUTES), seconds, seconds == 1 ? ContextStrings.getStringById(R.string.RS_DURATION_SECOND) : ContextStrings.getStringById(R.string.RS_DURATION_SECONDS)));
			}
		} else if (totalSeconds < 86400) {
			// Trace for 3725: minutes = 62, hours = 1, minutes becomes 2, seconds = 5, which
			// reaches the three-unit branch.
			int minutes = (int)(totalSeconds / 60);
			int hours = (int)(minutes / 60);
			minutes = minutes % 60;
			int seconds = totalSeconds % 60;
			
			if ((minutes == 0) && (seconds == 0)) {
				result.append(String.format(Locale.getDefault(), "%d %s", hours, hours == 1 ? ContextStrings.getStringById(R.string.RS_DURATION_HOUR) : ContextStrings.getStringById(R.string.RS_DURATION_HOURS)));
			} else if (seconds == 0) {
				result.append(String.format(Locale.getDefault(), "%d %s %d %s", hours, hours == 1 ? ContextStrings.getStringById(R.string.RS_DURATION_HOUR) : ContextStrings.getStringById(R.string.RS_DURATION_HOURS), minutes, minutes == 1 ? ContextStrings.getStringById(R.string.RS_DURATION_MINUTE) : ContextStrings.getStringById(R.string.RS_DURATION_MINUTES)));
			} else {
				result.append(String.format(Locale.getDefault(), "%d %s %d %s %d %s", hours, hours == 1 ? ContextStrings.getStringById(R.string.RS_DURATION_HOUR) : ContextStrings.getStringById(R.string.RS_DURATION_HOURS), minutes, minutes == 1 ? ContextStrings.getStringById(R.string.RS_DURATION_MINUTE) : ContextStrings.getStringById(R.string.RS_DURATION_MINUTES), seconds, seconds == 1 ? ContextStrings.getStringById(R.string.RS_DURATION_SECOND) : ContextStrings.getStringById(R.string.RS_DURATION_SECONDS)));
			}
		} else {
			// Trace for 90000: minutes = 1500, hours = 25, days = 1, hours becomes 1, minutes and
			// seconds are 0, giving the day and hour form.
			int minutes = (int)(totalSeconds / 60);
			int hours = (int)(minutes / 60);
			int days = (int)(hours / 24);
			hours = hours % 24;
			minutes = minutes % 60;
			int seconds = totalSeconds % 60;
			
			if ((hours == 0) && (minutes == 0) && (seconds == 0)) {
				result.append(String.format(Locale.getDefault(), "%d %s", days, days == 1 ? ContextStrings.getStringById(R.string.RS_DURATION_DAY) : ContextStrings.getStringById(R.string.RS_DURATION_DAYS)));
			} else if ((minutes == 0) && (seconds == 0)) {
				result.append(String.format(Locale.getDefault(), "%d %s %d %s", days, days == 1 ? ContextStrings.getStringById(R.string.RS_DURATION_DAY) : ContextStrings.getStringById(R.string.RS_DURATION_DAYS), hours, hours == 1 ? ContextStrings.getStringById(R.string.RS_DURATION_HOUR) : ContextStrings.getStringById(R.string.RS_DURATION_HOURS)));
			} else if (seconds == 0) {
				result.append(String.format(Locale.getDefault(), "%d %s %d %s %d %s", days, days == 1 ? ContextStrings.getStringById(R.string.RS_DURATION_DAY) : ContextStrings.getStringById(R.string.RS_DURATION_DAYS), hours, hours == 1 ? ContextStrings.getStringById(R.string.RS_DURATION_HOUR) : ContextStrings.getStringById(R.string.RS_DURATION_HOURS), minutes, minutes == 1 ? ContextStrings.getStringById(R.string.RS_DURATION_MINUTE) : ContextStrings.getStringById(R.string.RS_DURATION_MINUTES)));
			} else {
				result.append(String.format(Locale.getDefault(), "%d %s %d %s %d %s %d %s", days, days == 1 ? ContextStrings.getStringById(R.string.RS_DURATION_DAY) : ContextStrings.getStringById(R.string.RS_DURATION_DAYS), hours, hours == 1 ? ContextStrings.getStringById(R.string.RS_DURATION_HOUR) : ContextStrings.getStringById(R.string.RS_DURATION_HOURS), minutes, minutes == 1 ? ContextStrings.getStringById(R.string.RS_DURATION_MINUTE) : ContextStrings.getStringById(R.string.RS_DURATION_MINUTES), seconds, seconds == 1 ? ContextStrings.getStringById(R.string.RS_DURATION_SECOND) : ContextStrings.getStringById(R.string.RS_DURATION_SECONDS)));
			}
		}		
		
		return result.toString();
	}
	
	public final static DateTimeFormatter getShared() {
		return InstanceHolder.getInstance();
	}

	public static DateTimeFormatter initialize(Context context) {
		appContext = context;
		return getShared();
	}

	/**
	 * The holder class is initialised only on the first getInstance call, so the single instance
	 * is built lazily, and the JVM's class-initialisation rules keep two threads from each
	 * building one.
	 */
	private final static class InstanceHolder {
		private static final DateTimeFormatter INSTANCE = new DateTimeFormatter();
		
		static DateTimeFormatter getInstance() {
			return INSTANCE;
		}
	}

	/**
	 * In these patterns H is the 0 to 23 hour, HH pads it to two digits, h is the 1 to 12 hour and
	 * a is the AM/PM marker. Any number outside 0 to 9, including the -1 used for unknown
	 * languages, falls to the default.
	 */
	public static String getTimePattern(int dateType, boolean sysTwentyFourHours) {
		switch (dateType) {
			case 0: return !sysTwentyFourHours ? "h:mm:ss a" : "HH:mm:ss"; // AM/PM
			case 1: return !sysTwentyFourHours ? "h:mm:ss a" : "H:mm:ss"; // AM/PM
			case 2: return !sysTwentyFourHours ? "h.mm.ss a" : "HH.mm.ss";// AM/PM
			case 3: return sysTwentyFourHours ? "HH:mm:ss" : "h.mm.ss a";
			case 4: return sysTwentyFourHours ? "H.mm.ss" : "h.mm.ss a";
			case 5: return sysTwentyFourHours ? "HH:mm:ss" : "a h:mm:ss"; // AM/PM
			case 6: return !sysTwentyFourHours ? "h:mm:ssa" : "H:mm:ss";
			case 7: return sysTwentyFourHours ? "H:mm:ss" : "a h:mm:ss"; // AM/PM
			// Quoted text is literal, so the 24-hour form prints a letter h between hours and
			// minutes and a single quote mark between minutes and seconds.
			case 8: return sysTwentyFourHours ? "H'h'mm''ss" : "h:mm:ss a";
			case 9: return !sysTwentyFourHours ? "h:mm:ss a" : "HH.mm.ss";
			
			default: return !sysTwentyFourHours ? "h:mm:ss a" : "HH:mm:ss";// AM/PM
		}
	}

	/**
	 * Returns at once when the table is already filled, so repeat calls through init do no work.
	 */
	private void loadLocalePatterns() {
		if (localePatterns != null && localePatterns.size() > 0) {
			return;
		}

		// language code -> pattern type used by getTimePattern
		localePatterns = new HashMap<String, Integer>();
		// A later put for the same key replaces the earlier one, so hu ends as 5 and zh ends as 1.
		localePatterns.put("az", 0);
		localePatterns.put("cs", 0);
		localePatterns.put("en", 0);
		localePatterns.put("hu", 0);
		localePatterns.put("it", 0);
		localePatterns.put("lv", 0);
		localePatterns.put("mk", 0);
		localePatterns.put("nl", 0);
		localePatterns.put("sk", 0);
		localePatterns.put("tr", 0);
		localePatterns.put("tt", 0);
		localePatterns.put("uz", 0);
		localePatterns.put("zh", 0);

		localePatterns.put("af", 1);
		localePatterns.put("am", 1);
		localePatterns.put("ar", 1);
		localePatterns.put("bg", 1);
		localePatterns.put("ca", 1);
		localePatterns.put("de", 1);
		localePatterns.put("et", 1);
		localePatterns.put("el", 1);
		localePatterns.put("es", 1);
		localePatterns.put("et", 1);
		localePatterns.put("fa", 1);
		localePatterns.put("fr", 1);
		localePatterns.put("hi", 1);
		localePatterns.put("hr", 1);
		localePatterns.put("in", 1);
		localePatterns.put("iw", 1);
		localePatterns.put("lt", 1);
		localePatterns.put("pl", 1);
		localePatterns.put("rm", 1);
		localePatterns.put("ro", 1);
		localePatterns.put("ru", 1);
		localePatterns.put("sl", 1);
		localePatterns.put("sv", 1);
		localePatterns.put("sw", 1);
		localePatterns.put("th", 1);
		localePatterns.put("tl", 1);
		localePatterns.put("uk", 1);
		localePatterns.put("vi", 1);
		localePatterns.put("zh", 1);
		localePatterns.put("zu", 1);

		localePatterns.put("be", 2);
		localePatterns.put("nb", 2);

		localePatterns.put("da", 3);
		localePatterns.put("fi", 4);
		localePatterns.put("hu", 5);
		localePatterns.put("ja", 6);
		localePatterns.put("ko", 7);
		localePatterns.put("pt", 8);
		localePatterns.put("sr", 9);
	}

	/**
	 * Always asks for the 24-hour pattern, whatever the device setting.
	 */
	public String formatTime(RTime time) {
		return formatTimeOfDay(time, true);
	}

	public String formatDate(RDate value) {
		// Uses the Android date format for the stored context, so it follows the device's date
		// settings and not the language table.
		java.text.DateFormat dateFormat = DateFormat.getDateFormat(appContext);
		return dateFormat.format(DateTimeConverter.dateToJavaDate(value));
	}

	@SuppressLint("DefaultLocale")
	public String getPatternForLocale(String language, String country, boolean sysTwentyFourHours) {
		// The constructor has already filled the table, so this only matters if the table is
		// somehow still null.
		if (localePatterns == null) {
			loadLocalePatterns();
		}

		Integer storedType = localePatterns.get(language);
		// A language not in the table becomes -1, which getTimePattern maps to its default
		// pattern.
		int dateType = storedType != null ? storedType : -1;
		// Only type 5 paired with a country equal, ignoring case, to rHU falls back to type 0;
		// other countries keep type 5.
		if (dateType == 5 && country.equalsIgnoreCase("rHU")) {
			dateType = 0;
		}
		return getTimePattern(dateType, sysTwentyFourHours);
	}

	public String formatTimeMillis(long mills, boolean sysTwentyFourHours) {
		Date date = new Date(mills);
		return formatDateTime(date, sysTwentyFourHours, false);
	}

	/**
	 * Same as formatTimeMillis except that the caller picks whether to format in GMT.
	 */
	public String formatTimeMillisUtc(long mills, boolean sysTwentyFourHours, boolean isUtc) {
		Date date = new Date(mills);
		return formatDateTime(date, sysTwentyFourHours, isUtc);
	}

	public String formatTimeOfDay(RTime time, boolean sysTwentyFourHours) {
		// The deprecated constructor counts years from 1900 and treats day 0 as the day before the
		// first, but every pattern from getTimePattern holds only time fields, so just the hour,
		// minute and second show.
		Date date = new Date(0, 0, 0, time.hour(), time.minute(), time.second());
		return formatDateTime(date, sysTwentyFourHours, false);
	}

	public String formatDateTime(Date date, boolean sysTwentyFourHours, boolean isUtc) {
		// The language and country codes come from LocaleCharsets and are used as keys for the
		// table and the country check.
		String language = LocaleCharsets.getLanguage2();
		String country = LocaleCharsets.getCountry2();

		java.text.DateFormat dateFormatWrapper = null;
		String pattern = getPatternForLocale(language, country, sysTwentyFourHours);
		try {
			// A new formatter is built on each call because SimpleDateFormat keeps mutable state,
			// and building one per call keeps calls from sharing it.
			dateFormatWrapper = new SimpleDateFormat(pattern);
		} catch (IllegalArgumentException illegalArgument) {
			illegalArgument.printStackTrace();
			Log.w(TAG, pattern);
			dateFormatWrapper = null;
		}

		// Without this the formatter uses the device's default time zone, so the same millisecond
		// value can show a different hour.
		if (isUtc) {
			dateFormatWrapper.setTimeZone(TimeZone.getTimeZone("GMT"));
		}

		return dateFormatWrapper.format(date);
	}

	public void init() {
		loadLocalePatterns();
	}

	/**
	 * Reports true in every case; no state is checked.
	 */
	public boolean isAvailable() {
		return true;
	}

}
