/*
 * Feeds every MotionEvent to a GestureDetector for taps, double taps and long presses, then runs
 * its own mode machine for drag and pinch. A gesture starts in NONE, becomes DRAG once one finger
 * travels beyond the touch slop, becomes PINCH when a second finger lands, and becomes DONE when a
 * pinch loses a finger, which blocks further drag or pinch until the last finger lifts. key holds
 * the point where the current drag or pinch began, and last holds the point reported most
 * recently; both are kept by handleTouch and passed to the listeners.
 */
package gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Recognises tap, double tap, long press, a one-finger drag and a two-finger pinch on a view and reports them
 * as TouchPoints. A move callback gets the point where the gesture began, the previously reported point and
 * the current point.
 */
public class GestureHandler {

	/** A touch position; for two fingers the centre between them and their distance. */
	public static class TouchPoint {
		private final float x;
		private final float y;
		private final float distance;

		TouchPoint(float x, float y, float distance) {
			this.x = x;
			this.y = y;
			this.distance = distance;
		}

		public Point toPoint() {
			return new Point(x, y, distance);
		}

		/** Distance between the two fingers (0 for one finger). */
		public float getDistance() {
			return distance;
		}
	}

	/**
	 * PointF that also keeps the two-finger distance, so getDirection can tell a pinch from a
	 * move.
	 */
	public static class Point extends PointF {
		private final float distance;

		public Point(float x, float y, float distance) {
			super(x, y);
			this.distance = distance;
		}

		/**
		 * Direction of the move from this point to target: 0..7 clockwise from up (0 up, 2 right, 4 down, 6 left),
		 * 8 when two fingers spread apart, 9 when they close in, -1 when the move is shorter than threshold.
		 */
		public int getDirection(Point target, double threshold) {
			double dx = target.x - x;
			double dy = target.y - y;
			double move = Math.hypot(dx, dy);
			double spread = target.distance - distance;
			// A spread change wins when it exceeds the positional move and reaches threshold; e.g.
			// move 5, spread +30 and threshold 20 return 8.
			if (Math.abs(spread) > move && Math.abs(spread) >= threshold) {
				return spread > 0 ? 8 : 9;
			}
			if (move < threshold) {
				return -1;
			}
			// atan2(dx, -dy) measures clockwise from screen-up because y grows downward; e.g. dx
			// 10 and dy 10 give 135 degrees, and 135/45 = 3, which is down-right.
			double angle = Math.toDegrees(Math.atan2(dx, -dy));
			if (angle < 0) {
				angle += 360.0;
			}
			// The modulo folds angles from 337.5 up to 360 back to 0, which is up.
			return (int) Math.round(angle / 45.0) % 8;
		}
	}

	public interface OnTapListener {
		void onTap(TouchPoint point);
	}

	public interface OnDoubleTapListener {
		void onDoubleTap(TouchPoint point);
	}

	public interface OnLongPressListener {
		void onLongPress(TouchPoint point);
	}

	/** Two-finger gesture. */
	public interface GestureListener {
		void onPinch(TouchPoint key, TouchPoint start, TouchPoint current);

		void onPinchEnd(TouchPoint point);
	}

	/** One-finger drag. */
	public interface DragListener {
		void onDrag(TouchPoint key, TouchPoint start, TouchPoint current);

		void onDragEnd(TouchPoint point);
	}

	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_PINCH = 2;
	private static final int MODE_DONE = 3;

	private final GestureDetector detector;
	private final int touchSlop;

	private OnTapListener tapListener;
	private OnDoubleTapListener doubleTapListener;
	private OnLongPressListener longPressListener;
	private GestureListener gestureListener;
	private DragListener dragListener;

	private int mode = MODE_NONE;
	private TouchPoint key;
	private TouchPoint last;

	public GestureHandler(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (tapListener != null) {
					tapListener.onTap(pointOf(e));
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (doubleTapListener != null) {
					doubleTapListener.onDoubleTap(pointOf(e));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				// Fires only while no drag or pinch mode is active.
				if (mode == MODE_NONE && longPressListener != null) {
					longPressListener.onLongPress(pointOf(e));
				}
			}
		});
	}

	public void setOnTapListener(OnTapListener listener) {
		tapListener = listener;
	}

	public void setOnDoubleTapListener(OnDoubleTapListener listener) {
		doubleTapListener = listener;
	}

	public void setOnLongPressListener(OnLongPressListener listener) {
		longPressListener = listener;
	}

	public void setGestureListener(GestureListener listener) {
		gestureListener = listener;
	}

	public void setDragListener(DragListener listener) {
		dragListener = listener;
	}

	public boolean handleTouch(MotionEvent event) {
		detector.onTouchEvent(event);

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mode = MODE_NONE;
				key = pointOf(event);
				last = key;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				// Only a second finger starts a pinch, and only from NONE or DRAG; a third finger
				// or a finished pinch changes nothing.
				if (event.getPointerCount() == 2 && (mode == MODE_NONE || mode == MODE_DRAG)) {
					if (mode == MODE_DRAG) {
						endDrag(last);
					}
					mode = MODE_PINCH;
					// key is re-taken as the two-finger centre and spacing, so pinch values start
					// from here rather than from the first finger.
					key = pointOf(event);
					last = key;
				}
				break;

			case MotionEvent.ACTION_MOVE: {
				TouchPoint current = pointOf(event);
				if (mode == MODE_PINCH && event.getPointerCount() >= 2) {
					if (gestureListener != null) {
						gestureListener.onPinch(key, last, current);
					}
					last = current;
				} else if (mode == MODE_NONE && event.getPointerCount() == 1
						&& Math.hypot(current.x - key.x, current.y - key.y) > touchSlop) {
					// A drag needs more than touchSlop of travel from key; with a slop of 16, a
					// move of (10, 12) is about 15.6, so no drag starts yet.
					mode = MODE_DRAG;
				}
				// Checked after the switch, so the move that crosses the slop is itself reported
				// as a drag.
				if (mode == MODE_DRAG) {
					if (dragListener != null) {
						dragListener.onDrag(key, last, current);
					}
					last = current;
				}
				break;
			}

			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends the pinch at its last centre; DONE then keeps the
				// remaining fingers from starting a drag or a new pinch.
				if (mode == MODE_PINCH) {
					endPinch(last);
					mode = MODE_DONE;
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mode == MODE_DRAG) {
					// A drag ends at the lift position, while a pinch ends at last, the centre it
					// last reported.
					endDrag(pointOf(event));
				} else if (mode == MODE_PINCH) {
					endPinch(last);
				}
				mode = MODE_NONE;
				break;
		}
		return true;
	}

	private void endDrag(TouchPoint point) {
		if (dragListener != null) {
			dragListener.onDragEnd(point);
		}
	}

	private void endPinch(TouchPoint point) {
		if (gestureListener != null) {
			gestureListener.onPinchEnd(point);
		}
	}

	// one finger: its position; two or more: the centre of the first two and their distance
	private static TouchPoint pointOf(MotionEvent event) {
		// ACTION_POINTER_UP takes the single-finger branch, using pointer index 0 with distance 0.
		if (event.getPointerCount() >= 2 && event.getActionMasked() != MotionEvent.ACTION_POINTER_UP) {
			float x0 = event.getX(0), y0 = event.getY(0), x1 = event.getX(1), y1 = event.getY(1);
			// E.g. fingers at (0,0) and (60,80) give centre (30,40) and distance 100.
			return new TouchPoint((x0 + x1) / 2f, (y0 + y1) / 2f, (float) Math.hypot(x1 - x0, y1 - y0));
		}
		return new TouchPoint(event.getX(), event.getY(), 0f);
	}
}
