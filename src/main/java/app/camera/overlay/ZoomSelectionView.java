/*
 * Draws a yellow outlined rectangle that follows a one-finger drag and, on release, passes it to a
 * RoiListener in view pixels together with the view size. A touch down sets the anchor corner,
 * moves update the rectangle, and release or cancel either reports it or, when it is under one
 * pixel wide or high, erases it and reports a clear.
 */
package app.camera.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user drag a rectangle over a pane and reports it as the region of interest.
 */
public class ZoomSelectionView extends View
{
    private final Paint paint = new Paint();
    private final RectF selection = new RectF();
    private float startX = 0;
    private float startY = 0;
    private boolean dragging = false;
    private CameraOverlayView.RoiListener listener = null;

    public ZoomSelectionView(Context context)
    {
        super(context);
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    public void setListener(CameraOverlayView.RoiListener listener)
    {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                selection.set(startX, startY, startX, startY);
                dragging = true;
                invalidate();
                // Returning true on down is what makes the view receive the move and up events
                // that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging)
                {
                    // Min and max order the corners, so dragging up or to the left still gives a
                    // positive width and height.
                    selection.set(Math.min(startX, event.getX()), Math.min(startY, event.getY()),
                            Math.max(startX, event.getX()), Math.max(startY, event.getY()));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An up with no earlier down on this view has nothing to report.
                if (!dragging)
                    return true;
                dragging = false;
                if (listener != null)
                {
                    // A tap with no movement gives a zero-size rectangle, which is erased and
                    // reported as a clear.
                    if (selection.width() < 1 || selection.height() < 1)
                    {
                        selection.setEmpty();
                        listener.onRoiCleared();
                    }
                    else
                    {
                        // Coordinates are in this view's pixels, so the view's width and height
                        // are passed with them.
                        listener.onRoiChanged(selection.left, selection.top, selection.width(), selection.height(),
                                getWidth(), getHeight());
                    }
                }
                invalidate();
                return true;
        }
        // Other actions, such as a second pointer going down, fall through to View's own handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // An empty rectangle, as after a clear, draws nothing.
        if (!selection.isEmpty())
            canvas.drawRect(selection, paint);
    }
}
