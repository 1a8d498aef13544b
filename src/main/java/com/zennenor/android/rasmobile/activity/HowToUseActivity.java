/*
 * Shows a bundled HTML help page. It gives BaseActivity a background drawable and a title bar
 * captioned "How to use" through its overrides. The content view is a vertical LinearLayout that
 * fills the screen and holds a single WebView. The WebView loads a page from the app's assets.
 * Layouts that are not tablet layouts are fixed to portrait.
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

public class HowToUseActivity extends BaseActivity {

	
	@Override
	protected int getBackgroundResource()
	{
		return R.drawable.common_title_addedit;
	}
	
	@Override
	protected ViewGroup createContainer()
	{
		TitleBarBase titlebar = new TitleBarBase(this);
		
		titlebar.setId(11210100);
		
		titlebar.setText("How to use");
		
		return titlebar;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!DeviceInfo.isTabletLayout()) 
		{
			// Non-tablet layouts are locked to portrait.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		LinearLayout container = new LinearLayout(this);
		container.setId(780);
		// The container matches its parent in both directions, and the WebView inside does too, so
		// the page fills the whole content area.
		ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(layoutParam);
		container.setOrientation(LinearLayout.VERTICAL);
		
		WebView webview = new WebView(this);
		webview.setId(790);
		LinearLayout.LayoutParams layoutvParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		webview.setLayoutParams(layoutvParam);
		webview.loadUrl("file:///android_asset/HowToUse.htm");
		container.addView(webview);
		
		setContentView(container);
		
	}

	@Override
	public void onResume()
	{
		// This override only calls through to the superclass.
		super.onResume();
	}
}
