package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import app.util.DisplayUtils;

/**
 * A vertical number wheel: shows the selected value between its neighbours; dragging up or down steps through
 * the values. A wheel knows its index inside its picker, which the listener gets back.
 */
public class WheelView extends View {

	public interface OnPositionChangedListener {
		void onPositionChanged(int wheelIndex, int newPosition);
	}

	private final int wheelIndex;
	private int[] values = new int[0];
	private int position = -1;
	private OnPositionChangedListener listener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private float lastY;
	private float dragged;

	public WheelView(Context context, int wheelIndex) {
		super(context);
		this.wheelIndex = wheelIndex;
		itemHeight = Math.max(1, DisplayUtils.dipToPixels(40));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(itemHeight / 2f);
		setMinimumHeight(itemHeight * 3);
	}

	/** Replaces the values, keeping the selected value when it is still offered. */
	public void setValues(int[] newValues) {
		int old = getValue();
		values = newValues.clone();
		position = -1;
		if (values.length > 0) {
			position = 0;
			setValue(old);
		}
		invalidate();
	}

	public int[] getValues() {
		return values.clone();
	}

	/** Selects value, or the nearest offered value above it (the last one when none is above). */
	public void setValue(int value) {
		if (values.length == 0) {
			return;
		}
		int pos = values.length - 1;
		for (int i = 0; i < values.length; i++) {
			if (values[i] >= value) {
				pos = i;
				break;
			}
		}
		setPosition(pos);
	}

	/** The selected value, or -1 when the wheel offers none. */
	public int getValue() {
		return position < 0 ? -1 : values[position];
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int newPosition) {
		if (values.length == 0) {
			return;
		}
		newPosition = Math.max(0, Math.min(values.length - 1, newPosition));
		if (newPosition != position) {
			position = newPosition;
			invalidate();
			if (listener != null) {
				listener.onPositionChanged(wheelIndex, position);
			}
		}
	}

	public void setOnPositionChangedListener(OnPositionChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				dragged = 0;
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				dragged += event.getY() - lastY;
				lastY = event.getY();
				// dragging down brings the previous value, dragging up the next one
				int steps = (int) (dragged / itemHeight);
				if (steps != 0) {
					dragged -= steps * itemHeight;
					setPosition(position - steps);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(itemHeight * 3, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float baseline = (paint.descent() + paint.ascent()) / 2f;
		for (int offset = -1; offset <= 1; offset++) {
			int pos = position + offset;
			if (position < 0 || pos < 0 || pos >= values.length) {
				continue;
			}
			paint.setColor(offset == 0 && isEnabled() ? Color.rgb(221, 221, 221) : Color.rgb(128, 128, 128));
			canvas.drawText(String.valueOf(values[pos]), getWidth() / 2f, centerY + offset * itemHeight - baseline, paint);
		}
	}
}
