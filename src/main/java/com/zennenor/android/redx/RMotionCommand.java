package com.zennenor.android.redx;

import android.graphics.PointF;

import com.zennenor.android.redx.annotation.JNIimplement;

/** Dewarp (drag) and scale (pinch) gestures, handed to the engine by setMotionCommand. */
@JNIimplement
public class RMotionCommand {
	private static final int TYPE_DEWARP = 1;
	private static final int TYPE_DEWARP_STOP = 2;
	private static final int TYPE_SCALE = 3;
	private static final int TYPE_SCALE_STOP = 4;

	@JNIimplement
	private int _type;
	@JNIimplement
	private float _x1;
	@JNIimplement
	private float _y1;
	@JNIimplement
	private float _x2;
	@JNIimplement
	private float _y2;

	private RMotionCommand(int type, float x1, float y1, float x2, float y2) {
		_type = type;
		_x1 = x1;
		_y1 = y1;
		_x2 = x2;
		_y2 = y2;
	}

	public static RMotionCommand createDewarpCommand(PointF start, PointF end) {
		return new RMotionCommand(TYPE_DEWARP, start.x, start.y, end.x, end.y);
	}

	public static RMotionCommand createDewarpStopCommand() {
		return new RMotionCommand(TYPE_DEWARP_STOP, 0, 0, 0, 0);
	}

	/** The distances between the two fingers at the start and now. */
	public static RMotionCommand createScaleCommand(float startDistance, float endDistance) {
		return new RMotionCommand(TYPE_SCALE, startDistance, 0, endDistance, 0);
	}

	public static RMotionCommand createScaleStopCommand() {
		return new RMotionCommand(TYPE_SCALE_STOP, 0, 0, 0, 0);
	}

	/** Scales the coordinates to 0..1 of the screen (distances to 0..1 of its diagonal). */
	public void normalize(int screenWidth, int screenHeight) {
		if (screenWidth <= 0 || screenHeight <= 0)
			return;

		if (_type == TYPE_SCALE) {
			float diagonal = (float) Math.hypot(screenWidth, screenHeight);
			_x1 /= diagonal;
			_x2 /= diagonal;
		} else {
			_x1 /= screenWidth;
			_y1 /= screenHeight;
			_x2 /= screenWidth;
			_y2 /= screenHeight;
		}
	}
}
