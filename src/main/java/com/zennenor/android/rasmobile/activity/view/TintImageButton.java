/*
 * Image button that applies a color filter while pressed and keeps the last drawable set, so
 * enabling it again puts that drawable back.
 */
package com.zennenor.android.rasmobile.activity.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class TintImageButton extends ImageButton {
	private float xOffset = 0.0f;
	private float yOffset = 0.0f;
	
    private Drawable enabledImage;
    private Drawable disabledImage;

	public TintImageButton(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Applies the press filter on ACTION_DOWN and a zero filter on ACTION_UP or ACTION_CANCEL;
		// moves leave it as is, and a disabled button is never tinted.
		if (isEnabled()) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN)
				setColorFilter(0xaa111111);
			else if (MotionEvent.ACTION_UP == ev.getAction() || MotionEvent.ACTION_CANCEL == ev.getAction())
				setColorFilter(0x00000000);
		}

		super.dispatchTouchEvent(ev);
		// Returns true whatever super returned, so the parent treats every event as consumed.
		return true;
	}

	public float getXOffset() {
		return xOffset;
	}

	public float getYOffset() {
		return yOffset;
	}

	@Override
	public void setEnabled(boolean enabled) {
        if (enabled) {
            if (enabledImage != null)
                super.setImageDrawable(enabledImage);
        } else
		    if (disabledImage != null)
                super.setImageDrawable(disabledImage);
		super.setEnabled(enabled);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
        // Each drawable set here is kept as enabledImage for setEnabled(true) to restore.
        enabledImage = drawable;
		super.setImageDrawable(drawable);
	}
}
