/*
 * Lets the user pick an hour, minute and second on a TimeWheel inside an alert dialog shown
 * through the shared DialogManager. The constructors only store the starting time, button labels,
 * callback and optional enabled flags, and show() builds the views each time it is called. Above
 * the wheel, three labeled readout cells mirror the wheel column that last moved. The positive
 * button closes the dialog and passes the wheel's values to the callback, while the negative
 * button only closes it.
 */
package app.dialog;

import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennenor.android.irasmobilekorea.R;

import app.util.DisplayUtils;
import app.widget.TimeWheel;
import app.widget.WheelView;

public class TimeSelectDialog
{
    public interface TimeListener
    {
        public void onTimeSet(int hour, int minute, int second);
    }


    Context context;
    int hour;
    int minute;
    int second;
    TimeListener callback;
    String positiveText;
    String negativeText;
    /**
     * Stays null unless the seven-argument constructor is used, and it is passed unchanged to the
     * TimeWheel.
     */
    boolean[] enabledFlags = null;

    public TimeSelectDialog(Context context, int hour, int minute, int second, String positiveText, TimeListener callback)
    {
        this.context = context;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.positiveText = positiveText;
        // In both constructors the negative label is the Cancel string, fixed at construction.
        this.negativeText = context.getString(R.string.RS_CANCEL);
        this.callback = callback;
    }

    public TimeSelectDialog(Context context, int hour, int minute, int second, String positiveText, TimeListener callback, boolean enableFlags[])
    {
        this.context = context;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.positiveText = positiveText;
        this.negativeText = context.getString(R.string.RS_CANCEL);
        this.callback = callback;
        this.enabledFlags = enableFlags;
    }

    public void show()
    {
        // A new root is made on each show() call, so each dialog gets its own view tree. If
        // DialogManager refuses to show, create never runs and root is dropped.
        final LinearLayout root = new LinearLayout(context);

        DialogManager.getInstance().showDialog(new DialogManager.DialogFactory()
        {
            @Override
            public Dialog create()
            {
                Builder builder = new Builder(context);
                builder.setTitle(R.string.RS_SEARCH);

                LinearLayout v1 = new LinearLayout(context);
                v1.setOrientation(LinearLayout.VERTICAL);

                RelativeLayout v2 = new RelativeLayout(context);

                LinearLayout timerLayout = new LinearLayout(context);
                int height = DisplayUtils.dipToPixels(60.0F);
                String[] leftTitle = {"Hour", "Minute", "Second"};
                // Readouts start empty and get text only when the wheel reports a position change
                // in their column.
                TextView value[] = new TextView[3];
                for (int i = 0; i < leftTitle.length; i++)
                {
                    LinearLayout sub = new LinearLayout(context);
                    sub.setOrientation(LinearLayout.VERTICAL);

                    TextView title = new TextView(context);
                    title.setText(leftTitle[i]);
                    title.setGravity(Gravity.CENTER);
                    title.setTextColor(Color.rgb(221, 221, 221));
                    title.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    sub.addView(title);

                    TextView time = new TextView(context);
                    time.setGravity(Gravity.CENTER_HORIZONTAL);
                    // Text size is half the 60dp cell height in pixels: if dipToPixels gives 120,
                    // the size is 120 * 5 / 10 = 60 px.
                    time.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 5 / 10);
                    time.setTextColor(Color.rgb(221, 221, 221));
                    time.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
                    sub.addView(time);

                    value[i] = time;


                    int cellWidth = DisplayUtils.dipToPixels(80.0F);
                    // Width is reduced by 2 px to offset the 1 px left and right margins, so each
                    // cell still spans the full 80dp; at 160 px that is 158 + 1 + 1.
                    LayoutParams param = new LayoutParams(cellWidth - 2, LayoutParams.WRAP_CONTENT);
                    param.setMargins(1, 0, 1, 0);
                    sub.setLayoutParams(param);
                    sub.setBackgroundColor(Color.argb(187, 85, 85, 85));

                    timerLayout.addView(sub);
                }
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The row of three cells is centered in v2, with 10dp above and below.
                param.addRule(RelativeLayout.CENTER_IN_PARENT);
                param.setMargins(0, DisplayUtils.dipToPixels(10.0F), 0, DisplayUtils.dipToPixels(10.0F));
                timerLayout.setLayoutParams(param);
                v2.addView(timerLayout);
                v1.addView(v2);

                LinearLayout v3 = new LinearLayout(context);

                final TimeWheel wheel = new TimeWheel(context, enabledFlags);
                // Starting values go to the wheel only; the hour, minute and second fields are not
                // updated as the wheel turns.
                wheel.setHour(hour);
                wheel.setMinute(minute);
                wheel.setSecond(second);
                wheel.setEnabled(true);

                wheel.setOnPostionChangedListener(new WheelView.OnPositionChangedListener()
                {
                    @Override
                    public void onPositionChanged(int index, int selected)
                    {
                        // index picks the column (0 hour, 1 minute, 2 second), matching
                        // leftTitle's order. The text is read back from the wheel's getters rather
                        // than from selected, and any other index is ignored.
                        if (index == 0)
                        {
                            value[0].setText("" + wheel.getHour());
                        }
                        else if (1 == index)
                        {
                            value[1].setText("" + wheel.getMinute());
                        }
                        else if (2 == index)
                        {
                            value[2].setText("" + wheel.getSecond());
                        }
                    }
                });

                v3.addView(wheel);

                v1.addView(v3);
                root.addView(v1);

                builder.setView(root);

                builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The dialog is dismissed first, then the callback gets the wheel's
                        // current values, not the stored starting time.
                        dialog.dismiss();
                        callback.onTimeSet(wheel.getHour(), wheel.getMinute(), wheel.getSecond());
                    }
                });
                builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });

                return builder.create();
            }
        });
    }
}
