/*
 * Shows one month at a time, starting with the current month, and lets the user move by month and
 * pick a day. The shown month (year, month) and the picked date (selectedYear, selectedMonth,
 * selectedDay) are kept apart. Each showMonth call rebuilds the availability from recordedDates
 * and highlights the picked day only when it lies in the shown month. A pick in the grid is stored
 * before the listener hears it, so paging away and back keeps it highlighted.
 */
package app.event.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennenor.android.redx.RDate;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.color.FontUtils;
import app.util.CalendarUtils;
import app.util.DisplayUtils;

/**
 * Month calendar of the recorded dates: a title with previous / next month buttons, the week day names and the
 * day grid. Only days with recordings can be picked. Months are 1-based, as in RDate.
 */
public class CalendarView extends LinearLayout {

	public interface DateSelectListener {
		void onDateSet(int year, int month, int day);
	}

	/** The days of one month that have recordings. */
	public static class DayAvailability {
		private final Set<Integer> days = new HashSet<Integer>();

		/**
		 * A null array or null entries give no days; only dates in exactly this year and month
		 * count.
		 */
		DayAvailability(RDate[] recordedDates, int year, int month) {
			if (recordedDates != null) {
				for (RDate date : recordedDates) {
					if (date != null && date.year() == year && date.month() == month) {
						days.add(date.day());
					}
				}
			}
		}

		public Set<Integer> getDays() {
			return days;
		}
	}

	private final RDate[] recordedDates;
	private final TextView titleView;
	private final MonthCalendarView monthView;
	private GestureDetector gestureDetector;
	private DateSelectListener listener;
	private int year;
	private int month;
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;

	public CalendarView(Context context, RDate[] recordedDates) {
		super(context);
		this.recordedDates = recordedDates;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.TRANSPARENT);

		java.util.Calendar now = java.util.Calendar.getInstance();
		year = now.get(java.util.Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to match the 1-based months used here.
		month = now.get(java.util.Calendar.MONTH) + 1;

		LinearLayout titleRow = new LinearLayout(context);
		titleRow.setGravity(Gravity.CENTER_VERTICAL);
		Button previous = new Button(context);
		previous.setText("<");
		previous.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// January steps back to December of the year before, e.g. 2024.01 becomes 2023.12;
				// the next button below mirrors this, from December to January of the next year.
				showMonth(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
			}
		});
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.rgb(221, 221, 221));
		titleView.setTypeface(FontUtils.getTypeface(1));
		Button next = new Button(context);
		next.setText(">");
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMonth(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
			}
		});
		titleRow.addView(previous, new LinearLayout.LayoutParams(DisplayUtils.dipToPixels(48), LayoutParams.WRAP_CONTENT));
		titleRow.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		titleRow.addView(next, new LinearLayout.LayoutParams(DisplayUtils.dipToPixels(48), LayoutParams.WRAP_CONTENT));
		addView(titleRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout weekRow = new LinearLayout(context);
		int firstDayOfWeek = CalendarUtils.getFirstDayOfWeek();
		for (int i = 0; i < 7; i++) {
			TextView name = new TextView(context);
			name.setGravity(Gravity.CENTER);
			name.setTextColor(Color.rgb(160, 160, 160));
			// Rotates the seven names so the grid starts on the locale's first day, e.g. a first
			// day of 1 gives the indices 1, 2, 3, 4, 5, 6, 0.
			name.setText(CalendarUtils.WeekUtils.getDayName((firstDayOfWeek + i) % 7));
			weekRow.addView(name, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
		addView(weekRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// MonthCalendarView takes (year, month) in the parameters it names (month, year)
		monthView = new MonthCalendarView(context, year, month);
		monthView.setOnMintCalendarMonthListener(new MonthCalendarView.DaySelectListener() {
			@Override
			public void onDaySelected(int shownYear, int shownMonth, int day) {
				// Stored first, so a later showMonth of this month marks the same day again.
				selectedYear = shownYear;
				selectedMonth = shownMonth;
				selectedDay = day;
				if (listener != null) {
					listener.onDateSet(shownYear, shownMonth, day);
				}
			}
		});
		addView(monthView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The selected fields still hold 0 here, so the first month shows no selection.
		showMonth(year, month);
	}

	/** Shows the month of that date with the day selected. */
	public void setDate(int year, int month, int day) {
		selectedYear = year;
		selectedMonth = month;
		selectedDay = day;
		showMonth(year, month);
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	private void showMonth(int year, int month) {
		// An out-of-range month is ignored and the current month stays shown.
		if (month < 1 || month > 12) {
			return;
		}
		this.year = year;
		this.month = month;
		titleView.setText(String.format(Locale.getDefault(), "%04d.%02d", year, month));
		// -1 stands for no selected day in this month.
		int day = (year == selectedYear && month == selectedMonth) ? selectedDay : -1;
		monthView.bindDays(year, month, day, new DayAvailability(recordedDates, year, month));
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (gestureDetector != null) {
			// The detector only watches; the intercept result stays the base class's, so the day
			// cells still get their touches.
			gestureDetector.onTouchEvent(event);
		}
		return super.onInterceptTouchEvent(event);
	}

	public void setOnMintCalendarListener(DateSelectListener listener) {
		this.listener = listener;
	}
}
