package gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Touch gestures on the video (CameraOverlayView) and on the PTZ pad (PtzTouchHandler). */
@RunWith(RobolectricTestRunner.class)
public class GestureHandlerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static GestureHandler.Point p(float x, float y) {
		return new GestureHandler.Point(x, y, 0f);
	}

	@Test
	public void directionCountsClockwiseFromUp() {
		GestureHandler.Point start = p(100, 100);
		assertEquals(0, start.getDirection(p(100, 0), 10));
		assertEquals(1, start.getDirection(p(200, 0), 10));
		assertEquals(2, start.getDirection(p(200, 100), 10));
		assertEquals(3, start.getDirection(p(200, 200), 10));
		assertEquals(4, start.getDirection(p(100, 200), 10));
		assertEquals(5, start.getDirection(p(0, 200), 10));
		assertEquals(6, start.getDirection(p(0, 100), 10));
		assertEquals(7, start.getDirection(p(0, 0), 10));
	}

	@Test
	public void aMoveShorterThanTheThresholdHasNoDirection() {
		assertEquals(-1, p(100, 100).getDirection(p(105, 100), 10));
	}

	@Test
	public void spreadingAndClosingFingersAreTheZoomDirections() {
		GestureHandler.Point start = new GestureHandler.Point(100, 100, 50);
		assertEquals(8, start.getDirection(new GestureHandler.Point(101, 100, 150), 10));
		assertEquals(9, start.getDirection(new GestureHandler.Point(101, 100, 20), 10));
	}

	@Test
	public void oneFingerDragReportsTheStartPointAndEnds() {
		GestureHandler handler = new GestureHandler(context);
		final List<String> calls = new ArrayList<String>();
		handler.setDragListener(new GestureHandler.DragListener() {
			@Override
			public void onDrag(GestureHandler.TouchPoint key, GestureHandler.TouchPoint start, GestureHandler.TouchPoint current) {
				calls.add("drag " + key.toPoint().getDirection(current.toPoint(), 10));
			}

			@Override
			public void onDragEnd(GestureHandler.TouchPoint point) {
				calls.add("end");
			}
		});
		long t = SystemClock.uptimeMillis();
		assertTrue(handler.handleTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0)));
		handler.handleTouch(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 160, 0));
		handler.handleTouch(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 160, 160, 0));
		handler.handleTouch(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 160, 160, 0));
		assertEquals(java.util.Arrays.asList("drag 4", "drag 3", "end"), calls);
	}

	@Test
	public void tapDoubleTapAndLongPressAreTold() {
		GestureHandler handler = new GestureHandler(context);
		final List<String> calls = new ArrayList<String>();
		handler.setOnTapListener(new GestureHandler.OnTapListener() {
			@Override
			public void onTap(GestureHandler.TouchPoint point) {
				calls.add("tap");
			}
		});
		handler.setOnDoubleTapListener(new GestureHandler.OnDoubleTapListener() {
			@Override
			public void onDoubleTap(GestureHandler.TouchPoint point) {
				calls.add("double");
			}
		});
		handler.setOnLongPressListener(new GestureHandler.OnLongPressListener() {
			@Override
			public void onLongPress(GestureHandler.TouchPoint point) {
				calls.add("long");
			}
		});
		long t = SystemClock.uptimeMillis();
		handler.handleTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		handler.handleTouch(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(java.util.Arrays.asList("tap"), calls);

		calls.clear();
		t = SystemClock.uptimeMillis();
		handler.handleTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		handler.handleTouch(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		handler.handleTouch(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 50, 50, 0));
		handler.handleTouch(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, 50, 50, 0));
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(java.util.Arrays.asList("double"), calls);

		calls.clear();
		t = SystemClock.uptimeMillis();
		handler.handleTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(java.util.Arrays.asList("long"), calls);
	}

	@Test
	public void twoFingerSpreadIsAPinchWithGrowingDistance() {
		GestureHandler handler = new GestureHandler(context);
		final List<Float> distances = new ArrayList<Float>();
		final List<String> ends = new ArrayList<String>();
		handler.setGestureListener(new GestureHandler.GestureListener() {
			@Override
			public void onPinch(GestureHandler.TouchPoint key, GestureHandler.TouchPoint start, GestureHandler.TouchPoint current) {
				distances.add(current.getDistance() - key.getDistance());
			}

			@Override
			public void onPinchEnd(GestureHandler.TouchPoint point) {
				ends.add("end");
			}
		});
		long t = SystemClock.uptimeMillis();
		handler.handleTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		handler.handleTouch(twoFingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200));
		handler.handleTouch(twoFingers(t, t + 20, MotionEvent.ACTION_MOVE, 80, 220));
		handler.handleTouch(twoFingers(t, t + 30, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 220));
		handler.handleTouch(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 80, 100, 0));
		assertEquals(1, distances.size());
		assertEquals(40f, distances.get(0), 0.01f);
		assertEquals(1, ends.size());
	}

	private static MotionEvent twoFingers(long down, long time, int action, float y0, float y1) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		props[0].id = 0;
		props[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = 100;
		coords[0].y = y0;
		coords[1].x = 100;
		coords[1].y = y1;
		return MotionEvent.obtain(down, time, action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
	}
}
