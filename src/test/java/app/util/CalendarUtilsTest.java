package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

/** Date rules of the month grid (MonthCalendarView) and of the date-bound notices (AppSettings, ScreenScaler). */
public class CalendarUtilsTest {
	private final Locale saved = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(saved);
	}

	@Test
	public void weekStartsOnTheLocaleFirstDayCountedFromSunday() {
		Locale.setDefault(Locale.US);
		assertEquals(0, CalendarUtils.getFirstDayOfWeek());
		Locale.setDefault(Locale.GERMANY);
		assertEquals(1, CalendarUtils.getFirstDayOfWeek());
	}

	@Test
	public void dayNamesCountFromSunday() {
		Locale.setDefault(Locale.US);
		assertEquals("Sun", CalendarUtils.WeekUtils.getDayName(0));
		assertEquals("Mon", CalendarUtils.WeekUtils.getDayName(1));
		assertEquals("Sat", CalendarUtils.WeekUtils.getDayName(6));
	}

	@Test
	public void todayTakesAZeroBasedMonth() {
		Calendar now = Calendar.getInstance();
		int day = now.get(Calendar.DAY_OF_MONTH), month = now.get(Calendar.MONTH), year = now.get(Calendar.YEAR);
		assertTrue(CalendarUtils.isToday(day, month, year));
		assertTrue(CalendarUtils.isSameDay(day, month, year));
		assertFalse(CalendarUtils.isToday(day, month + 1, year));
		assertFalse(CalendarUtils.isToday(day, month, year - 1));
	}

	@Test
	public void afterDateHoldsFromThatDayOn() {
		Calendar now = Calendar.getInstance();
		assertTrue(CalendarUtils.isAfterDate(now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH), now.get(Calendar.YEAR)));
		assertTrue(CalendarUtils.isAfterDate(1, 1, 2017));
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		assertFalse(CalendarUtils.isAfterDate(tomorrow.get(Calendar.DAY_OF_MONTH), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.YEAR)));
	}
}
