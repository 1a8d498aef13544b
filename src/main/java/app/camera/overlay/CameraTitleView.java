/*
 * Shows a single-line title and a multi-line status text, both yellow with a dark shadow and
 * right-aligned; the title is pinned to the top and the status fills the space below it down to
 * the bottom.
 */
package app.camera.overlay;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CameraTitleView extends RelativeLayout
{
    /**
     * Only touched in clear, under the view's own lock.
     */
    List<String> items = new ArrayList<String>();

    private TextView	titleText = null;
    private TextView	statusText = null;

    public CameraTitleView(Context context)
    {
        super(context);

        setBackgroundColor(0x00000000);

        RelativeLayout.LayoutParams	titlePrm = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titlePrm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titlePrm.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        titleText = new TextView(context);
        // A fixed id lets the status text's BELOW rule refer to this view.
        titleText.setId(909090);
        titleText.setLayoutParams(titlePrm);
        titleText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        titleText.setSingleLine();
        titleText.setTextColor(Color.rgb(255, 204, 0));
        titleText.setShadowLayer(2, 1, 1, 0xFF000000);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);

        addView(titleText);

        RelativeLayout.LayoutParams	statusPrm = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        statusPrm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // BELOW together with ALIGN_PARENT_BOTTOM stretches the status area from under the title
        // to the bottom edge.
        statusPrm.addRule(RelativeLayout.BELOW, titleText.getId());
        statusPrm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        statusText = new TextView(context);
        statusText.setLayoutParams(statusPrm);
        statusText.setGravity(Gravity.RIGHT);
        statusText.setTextColor(Color.rgb(255, 204, 0));
        statusText.setShadowLayer(2, 1, 1, 0xFF000000);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        statusText.setSingleLine(false);

        addView(statusText);
    }

    public void setTitle(String title)
    {
        titleText.setText(title);
    }

    public void clear()
    {
        // The item list and status text are cleared while holding this view's monitor; the title
        // is cleared after it is released.
        synchronized (this)
        {
            items.clear();
            statusText.setText("");
        }

        titleText.setText("");
    }
}
