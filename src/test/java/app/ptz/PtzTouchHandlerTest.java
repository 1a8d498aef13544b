/*
 * Feeds synthetic MotionEvents to a PtzTouchHandler and records, in one ordered list of strings,
 * every ToolbarHost callback it makes and every command it dispatches. Two-finger gestures are
 * built as finger down, second finger down, one move, second finger up and finger up. The tests
 * compare the recorded sequence for a pan, a mirrored pan, a spread, dewarp mode and a one-finger
 * drag. The reverse-gesture setting is read through AppSettings.getInstance, so tests that depend
 * on it set it first.
 */
package app.ptz;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.redx.RMotionCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import command.CommandListener;
import command.ToolbarHost;

/** PTZ by gestures on the video: two fingers pan / zoom, one finger steps, lifting stops. */
@RunWith(RobolectricTestRunner.class)
public class PtzTouchHandlerTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Both fakes write into this list, so its order shows how host callbacks and dispatched
	 * commands interleave.
	 */
	private final List<String> calls = new ArrayList<String>();

	/**
	 * Each host method records its name and arguments and returns true, so the handler sees every
	 * request accepted.
	 */
	private final ToolbarHost host = new ToolbarHost() {
		@Override
		public void onDragEnd(CommandListener listener) {
			calls.add("dragEnd");
		}

		@Override
		public boolean onMotion(RMotionCommand command) {
			calls.add("motion");
			return true;
		}

		@Override
		public boolean onLongPress() {
			calls.add("hold");
			return true;
		}

		@Override
		public boolean onPtzStart(int direction, boolean longPressed, CommandListener listener) {
			calls.add("start " + direction);
			return true;
		}

		@Override
		public boolean onPtzDrag(int direction, boolean longPressed, CommandListener listener) {
			calls.add("step " + direction);
			return true;
		}

		@Override
		public boolean onPtzRelease() {
			calls.add("release");
			return true;
		}
	};

	private final CommandListener commands = new CommandListener() {
		@Override
		public void dispatchCommand(int command, Bundle data) {
			// Records the command id and the REPEAT flag; a dispatch with null extras would throw
			// here.
			calls.add("command " + command + " repeat=" + data.getBoolean("REPEAT"));
		}
	};

	/**
	 * The first three flags are true in every test; only the last one varies, and it is on in the
	 * dewarp test.
	 */
	private PtzTouchHandler handler(boolean dewarp) {
		PtzTouchHandler handler = new PtzTouchHandler(context, host, commands);
		handler.setEnabledFlags(true, true, true, dewarp);
		return handler;
	}

	/**
	 * Builds a two-pointer event centred on (x, y) with the fingers spread horizontally. For x 300
	 * and spread 100, the fingers sit at 250 and 350 at the same y.
	 */
	private static MotionEvent two(long down, long time, int action, float x, float y, float spread) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		// Pointer 1 gets id 1 so the handler can tell the two fingers apart.
		props[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = x - spread / 2;
		coords[0].y = y;
		coords[1].x = x + spread / 2;
		coords[1].y = y;
		return MotionEvent.obtain(down, time, action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
	}

	private void twoFingerMove(PtzTouchHandler handler, float toX, float toY, float toSpread) {
		long t = SystemClock.uptimeMillis();
		// Shifting pointer index 1 into the action marks the second finger as the one going down
		// or up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// The first finger lands at 250, the left finger's position in the following event centred
		// at 300 with spread 100, so the gesture starts without a jump.
		handler.onTouch(null, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 500, 0));
		handler.onTouch(null, two(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | second, 300, 500, 100));
		// A single move carries the whole change of centre and spread; the handler sees no
		// intermediate positions.
		handler.onTouch(null, two(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, toSpread));
		handler.onTouch(null, two(t, t + 30, MotionEvent.ACTION_POINTER_UP | second, toX, toY, toSpread));
		handler.onTouch(null, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void twoFingersUpPanUpUntilLifted() {
		AppSettings.getInstance().setPtzReverseGesture(false);
		// Moving the centre from (300, 500) to (300, 100) at the same spread is a pure 400-pixel
		// move upward.
		twoFingerMove(handler(false), 300, 100, 100);
		// The stop command is expected after the host's release callback, not before it.
		assertEquals(Arrays.asList("start 0", "release", "command 11213319 repeat=false"), calls);
	}

	@Test
	public void reverseGestureSettingMirrorsTheDirection() {
		AppSettings.getInstance().setPtzReverseGesture(true);
		twoFingerMove(handler(false), 300, 100, 100);
		assertEquals("start 4", calls.get(0));
		// Set back to false so that later tests start from the normal direction.
		AppSettings.getInstance().setPtzReverseGesture(false);
	}

	@Test
	public void spreadingTwoFingersIsZoom() {
		AppSettings.getInstance().setPtzReverseGesture(false);
		// The centre stays fixed while the spread widens from 100 to 600, so the gesture is a zoom
		// with no pan.
		twoFingerMove(handler(false), 300, 500, 600);
		assertEquals("start 11", calls.get(0));
	}

	@Test
	public void inDewarpModeMovesBecomeMotionCommands() {
		// Only two motion callbacks are expected, with no start, release or command.
		twoFingerMove(handler(true), 300, 100, 100);
		assertEquals(Arrays.asList("motion", "motion"), calls);
	}

	@Test
	public void oneFingerDragStepsAndEnds() {
		AppSettings.getInstance().setPtzReverseGesture(false);
		PtzTouchHandler handler = handler(false);
		long t = SystemClock.uptimeMillis();
		// A 300-pixel one-finger drag to the right records a step in direction 2 and, on lift, a
		// drag end, with no start or release.
		handler.onTouch(null, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		handler.onTouch(null, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 400, 100, 0));
		handler.onTouch(null, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 400, 100, 0));
		assertEquals(Arrays.asList("step 2", "dragEnd"), calls);
	}
}
