/*
 * Extends the two-line list row with a check box at its left edge. The check box shows state but
 * takes no clicks or focus itself, so taps reach the row. The Checkable methods forward to that
 * check box, which lets code that handles Checkable rows read, set or toggle the mark.
 */
package ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.activity.view.CheckBox2;

import app.color.FontUtils;

public class CheckItem extends TwoLineItem
        implements Checkable{

    private CheckBox2 checkBox;

    public CheckItem(Context context) {
        super(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // The check box is 28 x 29 dp, centred vertically and 10 dp from the left; at density 3.0
        // that is 84 x 87 px with a 30 px margin.
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams((int) (28.0f * metrics.density), (int) (29.0f * metrics.density));
        ((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.CENTER_VERTICAL);
        ((RelativeLayout.LayoutParams)params).setMargins((int) (10.0f * metrics.density), 0, 0, 0);

        checkBox = new CheckBox2(context);
        checkBox.setLayoutParams(params);
        checkBox.setBackgroundColor(Color.TRANSPARENT);
        checkBox.setBackgroundResource(R.drawable.mint_check_box);
        checkBox.setTypeface(FontUtils.getTypeface(0));
        checkBox.setTextColor(Color.BLACK);
        checkBox.setId(1020);
        checkBox.setClickable(false);
        checkBox.setFocusable(false);

        // Edits the first line's existing params in place to put it right of the check box (id
        // 1020). The second line follows, because TwoLineItem aligns it to the first line's left
        // edge.
        RelativeLayout.LayoutParams textParam = (RelativeLayout.LayoutParams) getText1().getLayoutParams();
        textParam.addRule(RelativeLayout.RIGHT_OF, checkBox.getId());

        setBackgroundColor(Color.WHITE);

        addView(checkBox);
    }
    public Button getCheckBox(){
        return checkBox;
    }
    @Override
    public boolean isChecked() {
        if(checkBox!=null){
            return checkBox.isChecked();
        }
        return false;
    }

    @Override
    public void setChecked(boolean checked) {
        if(checkBox!=null){
            checkBox.setChecked(checked);
        }
    }

    @Override
    public void toggle() {
        if(checkBox!=null)
        checkBox.toggle();
    }

}
