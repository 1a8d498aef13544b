package app.event.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zennenor.android.rasmobile.activity.view.RecordedTimeSelectListener;
import com.zennenor.android.redx.RDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Picking a recorded day (CalendarView) and a recorded hour (TimelineScrollView) on the search calendar. */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

	private static List<DayCellView> daysOfMonth(View view, List<DayCellView> out) {
		if (view instanceof DayCellView) {
			DayCellView cell = (DayCellView) view;
			// cells of the shown month are the ones whose text colour is not the dimmed one, i.e. numbered in order
			out.add(cell);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				daysOfMonth(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	private static DayCellView cellOf(CalendarView calendar, int day) {
		List<DayCellView> cells = daysOfMonth(calendar, new ArrayList<DayCellView>());
		// the first cell numbered 1 starts the month
		int start = -1;
		for (int i = 0; i < cells.size(); i++) {
			if (cells.get(i).getDay() == 1) {
				start = i;
				break;
			}
		}
		return cells.get(start + day - 1);
	}

	@Test
	public void onlyRecordedDaysCanBePickedAndThePickIsReportedWithA1BasedMonth() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RDate[] recorded = { new RDate(2024, 3, 5), new RDate(2024, 3, 17), new RDate(2024, 4, 2) };
		CalendarView calendar = new CalendarView(activity, recorded);
		calendar.setDate(2024, 3, 17);
		final List<int[]> picked = new ArrayList<int[]>();
		calendar.setOnMintCalendarListener(new CalendarView.DateSelectListener() {
			@Override
			public void onDateSet(int year, int month, int day) {
				picked.add(new int[] { year, month, day });
			}
		});

		assertTrue(cellOf(calendar, 5).isEnabled());
		assertTrue(cellOf(calendar, 17).isSelected());
		assertFalse(cellOf(calendar, 6).isEnabled());
		cellOf(calendar, 6).performClick();
		assertEquals(0, picked.size());

		cellOf(calendar, 5).performClick();
		assertEquals(1, picked.size());
		assertArrayEquals(new int[] { 2024, 3, 5 }, picked.get(0));
		assertTrue(cellOf(calendar, 5).isSelected());
		assertFalse(cellOf(calendar, 17).isSelected());
	}

	@Test
	public void theNextMonthShowsItsOwnRecordedDays() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RDate[] recorded = { new RDate(2024, 3, 5), new RDate(2024, 4, 2) };
		CalendarView calendar = new CalendarView(activity, recorded);
		calendar.setDate(2024, 3, 5);
		ViewGroup titleRow = (ViewGroup) calendar.getChildAt(0);
		titleRow.getChildAt(2).performClick();
		assertEquals(4, calendar.getMonth());
		assertTrue(cellOf(calendar, 2).isEnabled());
		assertFalse(cellOf(calendar, 5).isEnabled());
		// going back from January reaches December of the year before
		calendar.setDate(2024, 1, 1);
		titleRow.getChildAt(0).performClick();
		assertEquals(12, calendar.getMonth());
		assertEquals(2023, calendar.getYear());
	}

	@Test
	public void timelineOffersOnlyRecordedHoursAndReportsTheHour() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TimelineScrollView timeline = new TimelineScrollView(activity);
		boolean[] hours = new boolean[24];
		hours[9] = true;
		timeline.setRecordedTimes(hours);
		final List<Integer> chosen = new ArrayList<Integer>();
		timeline.setOnRecodedTimeSelect(new RecordedTimeSelectListener() {
			@Override
			public void onValueChanged(int hour) {
				chosen.add(hour);
			}
		});
		assertEquals(View.INVISIBLE, timeline.findViewById(1045504 + 8).getVisibility());
		View nine = timeline.findViewById(1045504 + 9);
		assertEquals(View.VISIBLE, nine.getVisibility());
		nine.performClick();
		assertEquals(java.util.Arrays.asList(9), chosen);
	}
}
