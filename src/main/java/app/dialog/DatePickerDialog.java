/*
 * Shows a date chooser in which a header row of three labelled value boxes for year, month and day
 * sits above a DatePickerView wheel. The dialog is built inside a DialogManager factory from the
 * values captured by the constructor. Moving a wheel copies that wheel's current value into its
 * header box. Confirm closes the dialog and reports the picker's year, month and day to the
 * listener, while Cancel only closes it.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennenor.android.irasmobilekorea.R;

import app.util.DisplayUtils;
import app.widget.DatePickerView;
import app.widget.WheelView;

public class DatePickerDialog {


    static final String TAG = TimeSelectDialog.class.getSimpleName();
    /**
     * These fields are read only inside the factory's create(), where they set the picker's
     * starting date and the button labels.
     */
    Context context;
    DateSetListener listener;
    int year;
    int month;
    int day;
    String confirmText;
    String cancelText;


    public DatePickerDialog(Context context, int year, int month, int day, String confirmText, DateSetListener listener) {
        this.context = context;
        this.year = year;
        this.month = month;
        this.day = day;
        this.confirmText = confirmText;
        // The cancel label always comes from the RS_CANCEL resource, while the caller supplies the
        // confirm label.
        this.cancelText = context.getString(R.string.RS_CANCEL);
        this.listener = listener;
    }


    public interface DateSetListener {
        void onDateSet(int year, int month, int day);
    }


    public void show() {

        // Created outside the factory and captured by it; create() puts the whole control tree
        // into it and sets it as the dialog's view.
        final LinearLayout linearLayout = new LinearLayout(this.context);
        DialogManager.getInstance().showDialog(new DialogManager.DialogFactory() {
            @Override
            public Dialog create() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.RS_SEARCH);
                LinearLayout controlLayout = new LinearLayout(context);
                controlLayout.setOrientation(LinearLayout.VERTICAL);

                RelativeLayout relativeLayout = new RelativeLayout(context);
                LinearLayout layout = new LinearLayout(context);

                // Height in pixels of each value box, derived from 60dp; the value text below is
                // sized at half of this.
                int bottomHeight = DisplayUtils.dipToPixels(60.0F);
                String[] texts = new String[]{"Year", "Month", "Day"};
                final TextView[] textViews = new TextView[3];
                // Builds one frame per field, with a centred caption on top and a value box below;
                // each box's TextView is kept in textViews so the wheel listener can fill it.
                for (int i = 0; i < 3; i++) {
                    LinearLayout frame = new LinearLayout(context);
                    frame.setOrientation(LinearLayout.VERTICAL);

                    TextView title = new TextView(context);
                    title.setText(texts[i]);
                    // 17 is Gravity.CENTER, and -1 and -2 in the layout params are MATCH_PARENT
                    // and WRAP_CONTENT.
                    title.setGravity(17);
                    title.setTextColor(Color.rgb(221, 221, 221));
                    title.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                    frame.addView(title);

                    TextView valueText = new TextView(context);
                    valueText.setGravity(Gravity.CENTER_HORIZONTAL);
                    // Unit 0 is raw pixels, so the text is half the box height: a 120-pixel box
                    // gets 60-pixel text.
                    valueText.setTextSize(0, bottomHeight * 5 / 10);
                    valueText.setTextColor(Color.rgb(221, 221, 221));
                    valueText.setLayoutParams(new LinearLayout.LayoutParams(-1, bottomHeight));
                    frame.addView(valueText);
                    textViews[i] = valueText;

                    int width = DisplayUtils.dipToPixels(80.0F);
                    // The width is 80dp minus the 1-pixel left and right margins, so each frame
                    // plus its margins spans 80dp.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width - 2, -2);
                    layoutParams.setMargins(1, 0, 1, 0);
                    frame.setLayoutParams(layoutParams);
                    frame.setBackgroundColor(Color.argb(187, 85, 85, 85));
                    layout.addView(frame);
                }
                // Centres the header row and adds 10dp of space above and below it.
                RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(-2, -2);
                rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
                rparams.setMargins(0, DisplayUtils.dipToPixels(10.0F), 0, DisplayUtils.dipToPixels(10.0F));
                layout.setLayoutParams(rparams);

                relativeLayout.addView(layout);
                controlLayout.addView(relativeLayout);

                LinearLayout layout2 = new LinearLayout(context);
                final DatePickerView picker = new DatePickerView(context);
                picker.setYear(year);
                picker.setMonth(month);
                picker.setDay(day);
                picker.setEnabled(true);
                picker.setOnPostionChangedListener(new WheelView.OnPositionChangedListener() {
                    @Override
                    public void onPositionChanged(int i, int newPosition) {
                        // Wheel indexes 0, 1 and 2 map to year, month and day, and any other index
                        // is ignored. A header box stays blank until its wheel first moves.
                        if (0 == i) {
                            textViews[0].setText("" + picker.getYear());
                        } else if (1 == i) {
                            textViews[1].setText("" + picker.getMonth());
                        } else if (2 == i) {
                            textViews[2].setText("" + picker.getDay());
                        }
                    }
                });
                layout2.addView(picker);
                controlLayout.addView(layout2);

                linearLayout.addView(controlLayout);
                builder.setView(linearLayout);
                builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The reported date is whatever the three wheels show at the moment of the
                        // tap, not the values passed to the constructor.
                        listener.onDateSet(picker.getYear(), picker.getMonth(), picker.getDay());
                    }
                });
                builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                return builder.create();
            }
        });
    }
}
