/*
 * Draws its first child rotated by the set angle about the group's centre and sizes itself to the
 * rotated shape. onMeasure swaps or widens the child's bounds according to the angle. onLayout
 * centres the child and rebuilds the rotation matrix when it is stale. dispatchDraw rotates the
 * canvas, and dispatchTouchEvent maps touches back through the matrix. setAngle marks the matrix
 * stale and requests a new layout and redraw.
 */
package com.zennenor.android.rasmobile.activity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.core.StyleableIds;

public class RotatableLayout extends ViewGroup {
    /**
     * Rotation by +angle about the centre, rebuilt in onLayout; it stays identity until the first
     * layout pass.
     */
    private final Matrix matrix = new Matrix();
    private final Rect clipRect = new Rect();
    private final RectF bounds = new RectF();
    private final RectF rotatedBounds = new RectF();
    private final float[] touchPoints = new float[2];
    private final float[] mappedPoints = new float[2];

    private int angle = 0;
    private boolean layoutDirty = true;

    public RotatableLayout(Context context) {
        this(context, null);
    }

    public RotatableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotatableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, StyleableIds.rotatableLayoutAttrs);
        angle = styledAttributes.getInt(0, 0);
        styledAttributes.recycle();

        setWillNotDraw(false);
    }

    /**
     * Degrees to radians, e.g. 90 × 2π / 360 = π/2.
     */
    private Double angleRadians() {
        return angle * 2.0 * Math.PI / 360.0;
    }

    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Children are drawn rotated by -angle around the centre; save/restore keeps that rotation
        // from affecting later drawing on this canvas.
        canvas.rotate(-angle, getWidth() / 2.0F, getHeight() / 2.0F);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Map the touch point into the rotated child's space, then restore it afterwards
        touchPoints[0] = ev.getX();
        touchPoints[1] = ev.getY();
        // matrix rotates by +angle, the inverse of the drawing rotation, so a screen point lands
        // where the child drew it in its own unrotated frame.
        matrix.mapPoints(mappedPoints, touchPoints);
        ev.setLocation(mappedPoints[0], mappedPoints[1]);
        boolean dispatched = super.dispatchTouchEvent(ev);
        // The event object is shared, so its original coordinates are put back for any handler
        // that sees it after this group.
        ev.setLocation(touchPoints[0], touchPoints[1]);
        return dispatched;
    }

    public int getAngle() {
        return angle;
    }

    public View getView() {
        if (getChildCount() > 0)
            return getChildAt(0);
        return null;
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = right - left;
        int h = bottom - top;

        if (layoutDirty || changed) {
            bounds.set(0.0F, 0.0F, (float) w, (float) h);
            matrix.setRotate(angle, bounds.centerX(), bounds.centerY());
            matrix.mapRect(rotatedBounds, bounds);
            rotatedBounds.round(clipRect);
            layoutDirty = false;
        }

        View view = getView();

        if (view != null) {
            // Centres the child by its measured size, e.g. w = 200 and a 120-wide child give ml =
            // 40, mr = 160; a child wider than the group gets a negative offset and overflows both
            // sides.
            int ml = (w - view.getMeasuredWidth()) / 2;
            int mt = (h - view.getMeasuredHeight()) / 2;
            int mr = ml + view.getMeasuredWidth();
            int mb = mt + view.getMeasuredHeight();
            view.layout(ml, mt, mr, mb);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = getView();
        int mw;
        int mh;

        if (view != null) {
            // abs(angle % 180) folds in negative angles, so 90, 270 and -90 all swap the specs,
            // letting the child measure its width against the group's height.
            if (Math.abs(angle % 180) == 90) {
                measureChild(view, heightMeasureSpec, widthMeasureSpec);
                mw = View.resolveSize(view.getMeasuredHeight(), widthMeasureSpec);
                mh = view.getMeasuredWidth();

            } else {
                if (Math.abs(angle % 180) == 0) {
                    measureChild(view, widthMeasureSpec, heightMeasureSpec);
                    mw = View.resolveSize(view.getMeasuredWidth(), widthMeasureSpec);
                    mh = view.getMeasuredHeight();

                } else {
                    // Other angles measure the child unconstrained and take its rotated bounding
                    // box, e.g. 100×20 at 30° gives ceil(86.6 + 10) = 97 wide and ceil(50 + 17.3)
                    // = 68 tall.
                    measureChild(view, MeasureSpec.makeMeasureSpec(0, 0), MeasureSpec.makeMeasureSpec(0, 0));
                    int boxWidth = (int) Math.ceil(view.getMeasuredWidth() * Math.abs(Math.cos(angleRadians())) + view.getMeasuredHeight() * Math.abs(Math.sin(angleRadians())));
                    int boxHeight = (int) Math.ceil(view.getMeasuredWidth() * Math.abs(Math.sin(angleRadians())) + view.getMeasuredHeight() * Math.abs(Math.cos(angleRadians())));
                    mw = View.resolveSize(boxWidth, widthMeasureSpec);
                    mh = boxHeight;
                }
            }

            setMeasuredDimension(mw, View.resolveSize(mh, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * An unchanged angle does nothing; otherwise layoutDirty makes onLayout rebuild the matrix,
     * requestLayout re-measures, and invalidate redraws.
     */
    public void setAngle(int angle) {
        if (this.angle != angle) {
            this.angle = angle;
            layoutDirty = true;
            requestLayout();
            invalidate();
        }
    }
}
