package com.zennenor.android.rasmobile.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennenor.android.rasmobile.ScreenScaler;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;
import app.core.AppInfo;
import app.util.DisplayUtils;

import java.io.BufferedReader;
import java.io.FileReader;

public class AboutView extends RelativeLayout {
	private TextView statusText;
	private int paddingLeft; // dp
	private int paddingTop; // dp
	private int paddingRight; // dp
	private int paddingBottom; // dp
	private int marginLeft; //dp
	private int marginTop; // dp
	private int marginRight; // dp
	private int marginBottom; // dp
	
	private static final String logTag = "d";
	private static final String siteListPath = Environment.getExternalStorageDirectory().getPath() + "/_siteList.txt";
	/**
	 * Static, so one count is shared by every AboutView instance; each constructor resets it, so a
	 * new screen starts counting from zero.
	 */
	private static int clickCount = 0;
	
	public AboutView(Context context) {
		super(context);
		
		paddingLeft = 15;
		paddingTop = 15;
		paddingRight = 15;
		paddingBottom = 15;
		
		marginLeft = 0;
		marginTop = 0;
		marginRight = 0;
		marginBottom = 15;
		
		statusText = null;
		
		clickCount = 0;
		
		int w = ViewGroup.LayoutParams.MATCH_PARENT;
		int h = ViewGroup.LayoutParams.MATCH_PARENT;
		
		this.setLayoutParams(new ViewGroup.LayoutParams(w, h));
		this.setBackgroundColor(Color.WHITE);
		this.setPadding(DisplayUtils.dipToPixels(paddingLeft), DisplayUtils.dipToPixels(paddingTop),
				DisplayUtils.dipToPixels(paddingRight), DisplayUtils.dipToPixels(paddingBottom));
		
		/* scroll view */
		
		ScrollView scrollView = new ScrollView(context);
		{
			scrollView.setId(1234);
			
			LayoutParams params = null;
			w = ViewGroup.LayoutParams.MATCH_PARENT;
			h = ViewGroup.LayoutParams.WRAP_CONTENT;
			
			params = new LayoutParams(w, h);
			scrollView.setLayoutParams(params);
			
			this.addView(scrollView);			
		}
		
		
		/* relative layout */
		
		RelativeLayout relativeLayout = new RelativeLayout(context);
		{
			relativeLayout.setId(2200);
			
			FrameLayout.LayoutParams params = null;
			w = ViewGroup.LayoutParams.MATCH_PARENT;
			h = ViewGroup.LayoutParams.WRAP_CONTENT;
			
			params = new FrameLayout.LayoutParams(w, h);
			relativeLayout.setLayoutParams(params);
			
			// A scroll view takes a single child, so all content goes into this inner layout and
			// scrolls as one when taller than the screen.
			scrollView.addView(relativeLayout);
		}
		
		/* image view: logo */
		
		ImageView imageView = new ImageView(context);
		{
			// This id and the ones below are what the BELOW rules refer to, so each must differ
			// from its siblings' ids.
			imageView.setId(3000);
			imageView.setBackgroundColor(Color.WHITE);
			imageView.setImageResource(ScreenScaler.OemCapabilities.getLogoResId());
			imageView.setFocusable(false);
			imageView.setFocusableInTouchMode(false);
			
			imageView.setClickable(true);
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					AboutView.this.setClickCount(AboutView.this.getClickCount() + 1);
					// Uses ==, so only the tenth tap runs the import; taps 11 and later do nothing
					// until a new AboutView resets the counter.
					if(AboutView.this.getClickCount() == 10) {
						TextView tv = statusTextOf(AboutView.this);
						tv.setText(AppInfo.getVersionString(true));
						
						// the tenth tap imports the site list from external storage
						try {
							BufferedReader br = null;
							
							br = new BufferedReader(new FileReader(getSiteListPath()));
							
						    for(String line; (line = br.readLine()) != null; ) {
						    	// Each line needs at least seven fields separated by a comma and a
						    	// space. Fields 0 to 3 pass through as strings, field 4 is true
						    	// only when it equals "1", and fields 5 and 6 are parsed as ints;
						    	// "a, b, c, d, 1, 10, 20" gives true, 10 and 20.
						    	String[] ar = line.split(", ");
						    	
						    	SiteInfo e = SiteInfo.createWithDefaultAdminPort(
						    			ar[0],
						    			ar[1],
						    			ar[2],
						    			ar[3],
						    			"",
						    			ar[4].equals("1"),
						    			Integer.parseInt(ar[5]),
						    			Integer.parseInt(ar[6]),
						    			8116, false, "");
								
								// Saving after every added site keeps the sites read before a bad
								// line, even if a later line throws.
								SiteManager.getInstance().addSite(e);
								SiteManager.getInstance().save(context);
						    }
						    
						    br.close();
						    
						    Toast.makeText(context, "Press Home key, then restart the App.", Toast.LENGTH_SHORT).show();
						}catch(Exception e) {
							// A missing file, a short line or a non-numeric field ends up here. It
							// is only logged, and the restart toast is not shown.
							Log.w(getLogTag(), e.toString());
						}
					}
				}
			});
			imageView.setAdjustViewBounds(true);
			
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(params);
			
			// Pins the logo to the top of the inner layout and centres it; the rest of the stack
			// hangs below it.
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.setMargins(
					DisplayUtils.dipToPixels(marginLeft),
					DisplayUtils.dipToPixels(marginTop),
					DisplayUtils.dipToPixels(marginRight),
					DisplayUtils.dipToPixels(marginBottom));
			
			relativeLayout.addView(imageView);
		}
		
		/* text view: app name */		
		
		String appName = AppInfo.getAppName();
		TextView appNameTextView = null;		
		
		appNameTextView = new TextView(context, null,
				android.R.attr.textAppearanceMedium);
		{
			appNameTextView.setId(3010);
			
			appNameTextView.setText(appName);
			appNameTextView.setTextColor(Color.BLACK);
			appNameTextView.setTypeface(null, Typeface.BOLD);
			appNameTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			
			w = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			h = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					w, h);
			appNameTextView.setLayoutParams(params);
			params.addRule(RelativeLayout.BELOW, imageView.getId());
			params.setMargins(
					DisplayUtils.dipToPixels(marginLeft),
					DisplayUtils.dipToPixels(marginTop),
					DisplayUtils.dipToPixels(marginRight),
					DisplayUtils.dipToPixels(marginBottom));
			
			relativeLayout.addView(appNameTextView);
		}
		
		/* text view: version */

		statusText = new TextView(context);
		{
			statusText.setId(3020);
			
			statusText.setText(AppInfo.getVersionString(true));
			statusText.setTextColor(Color.BLACK);
			statusText.setGravity(Gravity.CENTER_HORIZONTAL);
			
			w = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			h = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					w, h);
			statusText.setLayoutParams(params);
			params.addRule(RelativeLayout.BELOW, appNameTextView.getId());
			params.setMargins(
					DisplayUtils.dipToPixels(marginLeft),
					DisplayUtils.dipToPixels(marginTop),
					DisplayUtils.dipToPixels(marginRight),
					DisplayUtils.dipToPixels(marginBottom));
			
			relativeLayout.addView(statusText);
		}
		
		/* text view: copyright */

		TextView textView = new TextView(context);
		{
			textView.setId(3030);
			
			textView.setText(AppInfo.getCopyrightInfo());
			textView.setTextColor(Color.BLACK);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			
			w = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			h = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					w, h);
			textView.setLayoutParams(params);
			// Has no margins of its own, so it sits just under the version line's 15 dp bottom
			// margin.
			params.addRule(RelativeLayout.BELOW, statusText.getId());
			
			relativeLayout.addView(textView);
		}
	}
	
	/**
	 * Returns the version line of the given instance; the logo's click listener uses it to rewrite
	 * that line on the tenth tap.
	 */
	static TextView statusTextOf(AboutView aboutView) {
		return aboutView.statusText;
	}
	
	static String getSiteListPath() {
		return siteListPath;
	}
	
	static String getLogTag() {
		return logTag;
	}
	
	/**
	 * Read and incremented by the logo's click listener; the count belongs to the class, not to a
	 * single view.
	 */
	static int getClickCount() {
		return clickCount;
	}
	
	static void setClickCount(int clickCount) {
		AboutView.clickCount = clickCount;
	}
}
