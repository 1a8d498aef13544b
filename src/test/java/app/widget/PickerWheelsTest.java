/*
 * Exercises the wheel widgets directly: a TimeWheel built from 24 hour flags, and a DatePickerView
 * whose day wheel is checked against month lengths. The hour test moves the first WheelView into
 * its own FrameLayout and drives it with raw touch events. It then reads the wheel's value and the
 * position reports the TimeWheel's listener received.
 */
package app.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The wheels of the go-to-time (TimeSelectDialog) and date (DatePickerDialog) pickers. */
@RunWith(RobolectricTestRunner.class)
public class PickerWheelsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Marks the given hours in a 24-entry array; an hour outside 0 to 23 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static boolean[] hours(int... recorded) {
		boolean[] flags = new boolean[24];
		for (int h : recorded) flags[h] = true;
		return flags;
	}

	private static WheelView hourWheel(TimeWheel wheel) {
		return (WheelView) wheel.getChildAt(0);
	}

	@Test
	public void draggingAWheelStepsThroughItsValuesAndReportsTheWheel() {
		// Hours 3, 7 and 22 are recorded, and the test expects two steps from the start position
		// to land on 22.
		TimeWheel wheel = new TimeWheel(context, hours(3, 7, 22));
		final List<int[]> reports = new ArrayList<int[]>();
		wheel.setOnPostionChangedListener(new WheelView.OnPositionChangedListener() {
			@Override
			public void onPositionChanged(int wheelIndex, int newPosition) {
				reports.add(new int[] { wheelIndex, newPosition });
			}
		});
		// the listener first gets each wheel's current position
		assertEquals(3, reports.size());
		reports.clear();

		WheelView hours = hourWheel(wheel);
		FrameLayout parent = new FrameLayout(context);
		// The wheel is moved into a plain parent before the touches, and the listener set on the
		// TimeWheel still receives its reports.
		wheel.removeView(hours);
		parent.addView(hours);
		// One step is taken as 40 density-independent pixels. The moves go 1.2 and then 2.4 steps
		// up, crossing one step boundary and then a second.
		float step = context.getResources().getDisplayMetrics().density * 40;
		long t = SystemClock.uptimeMillis();
		hours.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		// dragging up brings the next value
		hours.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 300 - step * 1.2f, 0));
		hours.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 300 - step * 2.4f, 0));
		hours.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 300 - step * 2.4f, 0));
		assertEquals(22, hours.getValue());
		assertEquals(2, reports.size());
		assertArrayEquals(new int[] { 0, 1 }, reports.get(0));
		assertArrayEquals(new int[] { 0, 2 }, reports.get(1));
	}

	@Test
	public void dayWheelFollowsTheLengthOfTheMonth() {
		DatePickerView picker = new DatePickerView(context);
		picker.setYear(2023);
		picker.setMonth(1);
		picker.setDay(31);
		assertEquals(31, picker.getDay());
		// Moving from a 31-day month to February clamps day 31 to 28. In a leap year the day stays
		// 28 until 29 is chosen, and a 30-day month keeps 29 and offers 30 values.
		picker.setMonth(2);
		assertEquals(28, picker.getDay());
		picker.setYear(2024);
		assertEquals(28, picker.getDay());
		picker.setDay(29);
		assertEquals(29, picker.getDay());
		picker.setMonth(4);
		assertEquals(29, picker.getDay());
		assertEquals(30, ((WheelView) picker.getChildAt(2)).getValues().length);
	}
}
