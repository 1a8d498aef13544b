/*
 * Shows the license page bundled in the app's assets in a full-screen WebView under a title bar.
 * onCreate builds the view with fixed ids, and onResume finds the WebView by id and loads the page
 * each time the screen resumes.
 */
package com.zennenor.android.rasmobile.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.activity.view.TitleBarBase;

import app.util.DeviceInfo;

/**
 * @brief 오픈소스 라이센스 보여주는 화면
 */
public class OpenSourceLicensesActivity extends BaseActivity
{
    @Override
    protected int getBackgroundResource() {
        return R.drawable.common_title_addedit;
    }

    @Override
    protected ViewGroup createContainer() {
        TitleBarBase title = new TitleBarBase(this);
        title.setId(11210100);
        title.setText(getString(R.string.RS_OPEN_SOURCE_LICENSES));
        return title;
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Portrait is forced only when the device does not use the tablet layout.
        if (!DeviceInfo.isTabletLayout()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setId(780);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(linearLayout);
        
        WebView webView = new WebView(this);
        // onResume finds the WebView by this id, so the two values must stay in step.
        webView.setId(790);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.addView(webView);
        
        setTitle(getString(R.string.RS_OPEN_SOURCE_LICENSES));
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        WebView webView = (WebView)findViewById(790);
        // Loaded in onResume rather than onCreate, so the page is reloaded every time the screen
        // returns to the foreground.
        webView.loadUrl("file:///android_asset/open_source_licenses.html");
    }
}
