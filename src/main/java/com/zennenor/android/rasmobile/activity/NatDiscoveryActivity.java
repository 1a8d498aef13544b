/*
 * Shows the NAT type that the RCore singleton reports, under a title bar. Each press of the query
 * button reads the current integer and writes a label for it into a large centred text view. Codes
 * 0 to 9 have labels; any other value clears the text.
 */
package com.zennenor.android.rasmobile.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.color.FontUtils;

import app.color.ThemeColors;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.activity.view.TitleBarBase;
import com.zennenor.android.redx.core.RCore;

import app.util.DisplayUtils;

public class NatDiscoveryActivity extends BaseActivity
{
    private Button    queryButton   = null;
    /**
     * Created in onCreate before any click can happen, and written by the query button's listener.
     */
    private TextView  natResultView = null;

    @Override
    protected int getBackgroundResource() {
        return R.drawable.common_title_addedit;
    }

    @Override
    protected ViewGroup createContainer() {
        TitleBarBase title = new TitleBarBase(this);
        title.setId(11210100);
        title.setText("NAT Discovery");

        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout mainLayout     = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        // The same theme colour is used for this outer layout and the scrolled layout inside it.
        mainLayout.setBackgroundColor(ThemeColors.getThemeColor(11212200));

        setContentView(mainLayout);

        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.TRANSPARENT);
        mainLayout.addView(scrollView);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(ThemeColors.getThemeColor(11212200));
        scrollView.addView(layout);

        queryButton = new Button(this);
        queryButton.setText(getString(R.string.RS_QUERY));
        queryButton.setTypeface(FontUtils.getTypeface(0));
        queryButton.setBackgroundResource(R.drawable.mint_default_btn);
        queryButton.setTextColor(getResources().getColorStateList(R.color.mint_default_btn_text));
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts empty, so a code outside 0 to 9 clears the result view. For example, 4
                // shows "Port restricted cone" and 12 shows nothing.
                String msg = "";
                RCore core = RCore.getInstance();
                switch (core.getNatType()) {
                    case 0 : msg = "UNKNOWN"; break;
                    case 1 : msg = "Open internet"; break;
                    case 2 : msg = "Full cone"; break;
                    case 3 : msg = "Restricted cone"; break;
                    case 4 : msg = "Port restricted cone"; break;
                    case 5 : msg = "Symmetric"; break;
                    case 6 : msg = "Symmetric UDP firewall"; break;
                    case 7 : msg = "UDP Blocked"; break;
                    case 8 : msg = "Discoverty Failed"; break;
                    case 9 : msg = "Mobile"; break;
                }

                natResultView.setText(msg);
            }
        });

        LinearLayout.LayoutParams rootLayoutParam = new LinearLayout.LayoutParams(-1, -2);
        // Places the result 80 dp below the button.
        rootLayoutParam.topMargin = DisplayUtils.dipToPixels(80);

        natResultView = new TextView(this);
        natResultView.setLayoutParams(rootLayoutParam);
        natResultView.setBackgroundColor(Color.WHITE);
        // The size is given in pixels from a 30 dp conversion, so the text scales with screen
        // density.
        natResultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dipToPixels(30));
        natResultView.setTextColor(Color.BLACK);
        natResultView.setGravity(Gravity.CENTER);
        natResultView.setTypeface(FontUtils.getTypeface(0));

        layout.addView(queryButton);
        layout.addView(natResultView);
    }
}
