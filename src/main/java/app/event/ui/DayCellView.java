/*
 * Draws one grid day whose look comes from three sources: the fields set by bind, the enabled
 * state, and the selected state. Text color is recomputed in refreshColor whenever bind or
 * setEnabled runs. Selection changes only the background, and underlining changes only the paint
 * flags, so the three can be combined freely.
 */
package app.event.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import app.color.FontUtils;

/**
 * One day of the month grid: dimmed outside the month or without recordings, bold for today, underlined when
 * the day has recordings, filled when selected.
 */
class DayCellView extends TextView {
	private static final int COLOR_DAY = Color.rgb(221, 221, 221);
	private static final int COLOR_OTHER = Color.rgb(110, 110, 110);
	private static final int COLOR_TODAY = Color.rgb(80, 200, 190);
	private static final int COLOR_SELECTED = Color.argb(160, 80, 200, 190);

	private int day;
	private boolean inCurrentMonth;
	private boolean today;

	DayCellView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.TRANSPARENT);
	}

	void bind(int day, String dayName, boolean inCurrentMonth, boolean isToday) {
		this.day = day;
		this.inCurrentMonth = inCurrentMonth;
		// A day from a neighbouring month is never drawn as today, even on the same date.
		this.today = isToday && inCurrentMonth;
		setText(String.valueOf(day));
		setContentDescription(dayName + " " + day);
		setTypeface(FontUtils.getTypeface(today ? Typeface.BOLD : Typeface.NORMAL));
		refreshColor();
	}

	int getDay() {
		return day;
	}

	void setUnderLined(boolean underlined) {
		if (underlined) {
			setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		} else {
			setPaintFlags(getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		}
	}

	boolean isUnderLined() {
		return (getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The text color depends on isEnabled(), so it must be refreshed after each change.
		refreshColor();
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		setBackgroundColor(selected ? COLOR_SELECTED : Color.TRANSPARENT);
	}

	private void refreshColor() {
		// Order of precedence: outside the month is always dimmed, then today's color even when
		// disabled, then normal or dimmed by enabled state.
		if (!inCurrentMonth) {
			setTextColor(COLOR_OTHER);
		} else if (today) {
			setTextColor(COLOR_TODAY);
		} else {
			setTextColor(isEnabled() ? COLOR_DAY : COLOR_OTHER);
		}
	}
}
