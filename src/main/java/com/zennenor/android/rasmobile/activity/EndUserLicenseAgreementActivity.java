/*
 * Shows the end-user license agreement. onCreate builds a vertical layout holding a full-size
 * WebView with id 790, and onResume finds that WebView by id and loads the bundled eula.html asset
 * into it. Phones are locked to portrait.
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

public class EndUserLicenseAgreementActivity extends BaseActivity
{
	@Override
	protected int getBackgroundResource() {
		return R.drawable.common_title_addedit;
	}
	
	@Override
	protected ViewGroup createContainer() {
		TitleBarBase container = new TitleBarBase(this);

		container.setId(11210100);
		container.setText(getString(R.string.RS_EULA));
		
		return container;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		if(!DeviceInfo.isTabletLayout())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		LinearLayout layout = new LinearLayout(this);
		layout.setId(780);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(layout);

		WebView webView = new WebView(this);
		webView.setId(790);
		webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		layout.addView(webView);
	}
	
	/**
	 * The page is loaded here rather than in onCreate, so it reloads each time the screen comes
	 * back to the foreground. The lookup depends on onCreate having added the view with id 790.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		WebView view = (WebView) findViewById(790);
		view.loadUrl("file:///android_asset/eula.html");
	}
}
