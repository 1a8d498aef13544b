/*
 * Places year, month and day WheelViews side by side and routes all three through one relay
 * listener, which recomputes the day wheel's range before forwarding each change to the caller's
 * listener. Months run 1 to 12 here, so updateDays subtracts one before passing the month to
 * Calendar. A new picker starts at 1970, month 1, day 1, since setValues selects the first value
 * of each wheel.
 */
package app.widget;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.Calendar;

import app.util.DisplayUtils;

/**
 * Year / month (1-12) / day wheels; the day wheel follows the length of the chosen month.
 */
public class DatePickerView extends LinearLayout {
	private static final int MIN_YEAR = 1970;
	private static final int MAX_YEAR = 2037;

	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private final WheelView dayWheel;
	private WheelView.OnPositionChangedListener listener;

	public DatePickerView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);

		yearWheel = new WheelView(context, 0);
		yearWheel.setValues(range(MIN_YEAR, MAX_YEAR));
		monthWheel = new WheelView(context, 1);
		monthWheel.setValues(range(1, 12));
		dayWheel = new WheelView(context, 2);
		dayWheel.setValues(range(1, 31));

		WheelView.OnPositionChangedListener relay = new WheelView.OnPositionChangedListener() {
			@Override
			public void onPositionChanged(int wheelIndex, int newPosition) {
				// Only year and month changes can alter the month length; a day change skips the
				// recompute.
				if (wheelIndex != 2) {
					updateDays();
				}
				if (listener != null) {
					listener.onPositionChanged(wheelIndex, newPosition);
				}
			}
		};
		int width = DisplayUtils.dipToPixels(80.0F);
		for (WheelView wheel : new WheelView[] { yearWheel, monthWheel, dayWheel }) {
			wheel.setOnPositionChangedListener(relay);
			// 80dp minus 2 px plus the 1 px margins on each side gives each wheel an 80dp slot.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width - 2, LayoutParams.WRAP_CONTENT);
			params.setMargins(1, 0, 1, 0);
			addView(wheel, params);
		}
	}

	/**
	 * Inclusive on both ends: range(1, 12) has 12 values; to = from - 1 gives an empty array and
	 * anything lower throws NegativeArraySizeException.
	 */
	static int[] range(int from, int to) {
		int[] values = new int[to - from + 1];
		for (int i = 0; i < values.length; i++) {
			values[i] = from + i;
		}
		return values;
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(getYear(), getMonth() - 1, 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (dayWheel.getValues().length != days) {
			// E.g. day 31 with the month moved to February 2023: days is 28, the wheel is rebuilt
			// with 1..28 and 28 is selected.
			int day = Math.min(getDay(), days);
			dayWheel.setValues(range(1, days));
			dayWheel.setValue(day);
		}
	}

	public void setYear(int year) {
		yearWheel.setValue(year);
	}

	public void setMonth(int month) {
		monthWheel.setValue(month);
	}

	public void setDay(int day) {
		dayWheel.setValue(day);
	}

	public int getYear() {
		return yearWheel.getValue();
	}

	public int getMonth() {
		return monthWheel.getValue();
	}

	public int getDay() {
		return dayWheel.getValue();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		yearWheel.setEnabled(enabled);
		monthWheel.setEnabled(enabled);
		dayWheel.setEnabled(enabled);
	}

	/** The listener first gets the current position of each wheel, then every change. */
	public void setOnPostionChangedListener(WheelView.OnPositionChangedListener listener) {
		this.listener = listener;
		if (listener != null) {
			listener.onPositionChanged(0, yearWheel.getPosition());
			listener.onPositionChanged(1, monthWheel.getPosition());
			listener.onPositionChanged(2, dayWheel.getPosition());
		}
	}
}
