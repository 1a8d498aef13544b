/*
 * Shows an image with a single-line text to its right inside a RelativeLayout and reports press
 * and release to one OnTouchableButtonListener. A touch down sets the shared touched flag. While
 * the flag is set, the container and both children each add the custom state_touched attribute to
 * their drawable state, so selectors can draw a pressed look. Touches are handled only when a
 * listener is set, and plain OnTouchListeners are ignored.
 */
package com.zennenor.android.rasmobile.activity.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennenor.android.irasmobilekorea.R;

import app.color.FontUtils;
import app.util.DisplayUtils;

public class TouchableButton extends RelativeLayout {
    public interface OnTouchableButtonListener {
        public void onPress();

        public void onRelease();
    }

    /**
     * Extra drawable state merged into each view's state while touched is true.
     */
    private static final int[] TOUCHED_STATE = new int[]{R.attr.state_touched};
    private OnTouchableButtonListener listener = null;
    private ImageView imageView;
    private TextView textView;
    /**
     * Read by the container and by the anonymous child overrides, which reach it through the
     * enclosing instance.
     */
    private boolean touched = false;

    public TouchableButton(Context context) {
        super(context);
        // Setup image view
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        imageView = new ImageView(context) {
            @Override
            public int[] onCreateDrawableState(int extraSpace) {
                if (touched) {
                    // Asking for one extra slot leaves room for mergeDrawableStates to append the
                    // touched state.
                    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
                    mergeDrawableStates(drawableState, TOUCHED_STATE);
                    return drawableState;
                } else {
                    return super.onCreateDrawableState(extraSpace);
                }
            }
        };
        imageView.setId(0x0032);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(params);
        addView(imageView);

        // Setup text view
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Anchors the text to the right of the image by the id set on the image above.
        params.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        textView = new TextView(context) {
            @Override
            public int[] onCreateDrawableState(int extraSpace) {
                if (touched) {
                    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
                    mergeDrawableStates(drawableState, TOUCHED_STATE);
                    return drawableState;
                } else {
                    return super.onCreateDrawableState(extraSpace);
                }
            }
        };
        textView.setTypeface(FontUtils.getTypeface(0));
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setLayoutParams(params);
        // Caps the text width at 100dp, converted to pixels for the current display.
        textView.setMaxWidth(DisplayUtils.dipToPixels(100.0F));
        addView(textView);
    }

    // Returns the image view object
    public final ImageView getImageView() {
        return imageView;
    }

    // Returns the texview object
    public final TextView getTextView() {
        return textView;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        if (touched) {
            // Same as the children: one reserved slot, then the touched state merged in, so the
            // container's own background reacts as well.
            final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, TOUCHED_STATE);
            return drawableState;
        } else {
            return super.onCreateDrawableState(extraSpace);
        }
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return super.onInterceptHoverEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener, the down event is not consumed, so the button shows no touched state
        // and does not receive the rest of the gesture.
        if (listener == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setTouched(true);
                listener.onPress();
                break;

            // A cancel counts as a release, so every onPress is matched by an onRelease and the
            // touched look is cleared when the gesture is taken away.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setTouched(false);
                listener.onRelease();
                break;

            // Move and other actions are reported as not handled and leave the touched state
            // unchanged.
            default:
                return false;
        }
        return true;
    }

    /**
     * Left empty so outside touch listeners are dropped and touches go through onTouchEvent and
     * the button listener.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
    }

    public void setOnTouchableButtonListener(OnTouchableButtonListener onTouch) {
        listener = onTouch;
    }

    /**
     * Refreshes only on a change. Each child builds its own drawable state from the touched flag
     * rather than copying its parent's, so all three views are refreshed.
     */
    public void setTouched(boolean value) {
        if (touched != value) {
            touched = value;
            refreshDrawableState();
            textView.refreshDrawableState();
            imageView.refreshDrawableState();
        }
    }
}
