package app.event.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zennenor.android.redx.RDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The search calendar (CalendarView) moving to another month. */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

	/**
	 * Depth first, adds every DayCellView in child order; no cell is left out.
	 */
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
		// Offset from the first cell showing 1, e.g. start 3 and day 5 gives index 7.
		return cells.get(start + day - 1);
	}

	@Test
	public void theNextMonthShowsItsOwnRecordedDays() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RDate[] recorded = { new RDate(2024, 3, 5), new RDate(2024, 4, 2) };
		CalendarView calendar = new CalendarView(activity, recorded);
		// Months are 1-based: after 3 comes 4, and before 1 comes 12 of the year before.
		calendar.setDate(2024, 3, 5);
		ViewGroup titleRow = (ViewGroup) calendar.getChildAt(0);
		// Child 2 of the title row moves forward, child 0 moves back.
		titleRow.getChildAt(2).performClick();
		assertEquals(4, calendar.getMonth());
		// April records only day 2, so day 5, recorded in March, is disabled.
		assertTrue(cellOf(calendar, 2).isEnabled());
		assertFalse(cellOf(calendar, 5).isEnabled());
		// going back from January reaches December of the year before
		calendar.setDate(2024, 1, 1);
		titleRow.getChildAt(0).performClick();
		assertEquals(12, calendar.getMonth());
		assertEquals(2023, calendar.getYear());
	}
}
