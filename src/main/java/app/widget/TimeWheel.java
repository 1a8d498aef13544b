/*
 * Places hour, minute and second WheelViews side by side and forwards each position change from
 * any of them, tagged with the wheel's index, to the caller's listener. The hour wheel offers only
 * the hours flagged in enabledHours, so an hour's position is its index in that filtered list, not
 * the hour itself; minutes and seconds always run 0 to 59.
 */
package app.widget;

import android.content.Context;
import android.widget.LinearLayout;

import app.util.DisplayUtils;

/**
 * Hour / minute / second wheels. With hour flags (24 booleans, e.g. the recorded hours) only the flagged hours
 * are offered; without them every hour is.
 */
public class TimeWheel extends LinearLayout {
	private final WheelView hourWheel;
	private final WheelView minuteWheel;
	private final WheelView secondWheel;
	private WheelView.OnPositionChangedListener listener;

	public TimeWheel(Context context, boolean[] enabledHours) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);

		hourWheel = new WheelView(context, 0);
		hourWheel.setValues(hours(enabledHours));
		minuteWheel = new WheelView(context, 1);
		minuteWheel.setValues(DatePickerView.range(0, 59));
		secondWheel = new WheelView(context, 2);
		secondWheel.setValues(DatePickerView.range(0, 59));

		// Unlike DatePickerView, changes only pass through here; no wheel adjusts another.
		WheelView.OnPositionChangedListener relay = new WheelView.OnPositionChangedListener() {
			@Override
			public void onPositionChanged(int wheelIndex, int newPosition) {
				if (listener != null) {
					listener.onPositionChanged(wheelIndex, newPosition);
				}
			}
		};
		int width = DisplayUtils.dipToPixels(80.0F);
		for (WheelView wheel : new WheelView[] { hourWheel, minuteWheel, secondWheel }) {
			wheel.setOnPositionChangedListener(relay);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width - 2, LayoutParams.WRAP_CONTENT);
			params.setMargins(1, 0, 1, 0);
			addView(wheel, params);
		}
	}

	private static int[] hours(boolean[] enabledHours) {
		if (enabledHours == null) {
			return DatePickerView.range(0, 23);
		}
		int count = 0;
		// Only the first 24 flags count, and a shorter array simply offers fewer candidate hours.
		for (int h = 0; h < 24 && h < enabledHours.length; h++) {
			if (enabledHours[h]) count++;
		}
		// Two passes: the first sizes the array exactly, the second fills it in hour order; e.g.
		// flags set at 9 and 13 give {9, 13}.
		int[] hours = new int[count];
		int i = 0;
		for (int h = 0; h < 24 && h < enabledHours.length; h++) {
			if (enabledHours[h]) hours[i++] = h;
		}
		// With no flag set the array is empty, so the hour wheel offers nothing and getHour
		// returns -1.
		return hours;
	}

	public void setHour(int hour) {
		hourWheel.setValue(hour);
	}

	public void setMinute(int minute) {
		minuteWheel.setValue(minute);
	}

	public void setSecond(int second) {
		secondWheel.setValue(second);
	}

	public int getHour() {
		return hourWheel.getValue();
	}

	public int getMinute() {
		return minuteWheel.getValue();
	}

	public int getSecond() {
		return secondWheel.getValue();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		hourWheel.setEnabled(enabled);
		minuteWheel.setEnabled(enabled);
		secondWheel.setEnabled(enabled);
	}

	/** The listener first gets the current position of each wheel, then every change. */
	public void setOnPostionChangedListener(WheelView.OnPositionChangedListener listener) {
		this.listener = listener;
		if (listener != null) {
			listener.onPositionChanged(0, hourWheel.getPosition());
			listener.onPositionChanged(1, minuteWheel.getPosition());
			listener.onPositionChanged(2, secondWheel.getPosition());
		}
	}
}
