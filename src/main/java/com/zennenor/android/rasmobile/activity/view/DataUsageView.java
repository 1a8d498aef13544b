/*
 * Shows a received-data label in a single right-aligned white text line, refreshed once a second
 * by a background thread. startUpdating starts a low-priority worker that polls the delegate given
 * to setDataUsageUpdateDelegate. The worker builds the text from the byte count, plus speed and
 * connection type when FeatureFlags allow, and posts it to the UI thread. stopUpdating clears the
 * running flag, so the loop ends after its current sleep. setVisibility stops polling while hidden
 * and restarts it on showing if it was running before.
 */
package com.zennenor.android.rasmobile.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.core.FeatureFlags;
import app.color.FontUtils;
import app.util.DisplayUtils;
import com.zennenor.android.irasmobilekorea.R;

import java.util.Locale;

public class DataUsageView extends FrameLayout {
	private TextView valueText = null;
	private String labelPrefix = "";
	private DataUsageDelegate dataUsageProvider = null;
	/**
	 * Remembers across hidden periods whether polling was active, so showing the view again can
	 * resume it.
	 */
	private boolean wasRunning = false;
	private volatile boolean running = false;
	/**
	 * Volatile because the worker thread reads these fields while UI-thread calls change them.
	 */
	private volatile Thread worker = null;

	public DataUsageView(Context context) {
		super(context);
		
		Resources res = getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		
		labelPrefix = res.getString(R.string.RS_RECEIVED_DATA) + " : ";

		valueText = new TextView(context);
		valueText.setTypeface(FontUtils.getTypeface(0));
		valueText.setSingleLine();
		valueText.setBackgroundColor(Color.TRANSPARENT);
		valueText.setTextColor(Color.WHITE);
		valueText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

		LayoutParams layoutParams = null;
		// The text spans the full screen width at a fixed 20 dp height.
		layoutParams = new FrameLayout.LayoutParams(DisplayUtils.getScreenWidth(), DisplayUtils.dipToPixels(20.0F));
		layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		layoutParams.setMargins((int)(metrics.density * 2f), (int)(metrics.density * 2f),
				(int)(metrics.density * 2f), (int)(metrics.density * 2f));
		addView(valueText, layoutParams);
	}

	@SuppressLint("DefaultLocale") 
	private String formatBytes(long bytes)
	{
		float value;
		String unit;

		// The thresholds are strict, so exactly 1048576 bytes falls to the kilobyte branch and
		// reads 1024.0; 1536 bytes gives 1.5 with the kilobyte unit.
		if(bytes > 1024 * 1024 * 1024)
		{
			value = (float)bytes / (float)(1024 * 1024 * 1024);
			unit = getContext().getString(R.string.GIGA_BYTE);
		}else if(bytes > 1024 * 1024)
		{
			value = (float)bytes / (float)(1024 * 1024);
			unit = getContext().getString(R.string.MEGA_BYTE);
		}else if(bytes > 1024)
		{
			value = (float)bytes / (float)1024;
			unit = getContext().getString(R.string.KILO_BYTE);
		}else
		{
			value = (float)bytes;
			unit = getContext().getString(R.string.BYTE);
		}

		String result = "";

		// Zero bytes returns an empty string, leaving out the prefix as well.
		if(value > 0f)
			result = labelPrefix + String.format("%.1f%s", value, unit);

		return result;
	}
	
	private String describeConnectionType(int connectionType) {
		switch(connectionType) {
		case 1:
			return "TCP Direct External";
		case 2:
			return "TCP Direct Internal";
		case 3:
			return "UDP Hole Punching";
		case 4:
			return "Relay";
		default:
			return "Unkown";
		}
	}
	
	private String formatSpeed(float speed)
	{
		String result = "";
		
		result = String.format(Locale.getDefault(), "(%.2f)", speed);
			
		return result;
	}

	public void startUpdating()
	{
		running = true;
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				final int sleepMilliSecs = 1000;
				// Checking the current thread makes a repeated startUpdating retire the older
				// loop, so only the newest worker keeps posting.
				while(running && worker == Thread.currentThread())
				{
					if(dataUsageProvider != null)
					{
						StringBuilder s = new StringBuilder();
						s.append(formatBytes(dataUsageProvider.getTotalBytes()));
						
						if (FeatureFlags.throughputEnabled)
							s.append(formatSpeed(dataUsageProvider.getSpeed()));
						
						if (FeatureFlags.connectionTypeEnabled) {
							s.append(" ");
							s.append(describeConnectionType(dataUsageProvider.getConnectionType()));
						}
						
						final String text = s.toString();
						
						// Text can be empty only when no bytes were received and both flags are
						// off, so the label keeps its previous value.
						if(text.length() > 0)
						{
							// The TextView is changed only through post, which runs the update on
							// the UI thread.
							post(new Runnable()
							{
								@Override
								public void run()
								{
									valueText.setText(text);
								}
							});
						}
					}

					try
					{
						Thread.sleep(sleepMilliSecs);
					}catch(InterruptedException ex)
					{
						// An interrupt only cuts the sleep short; the loop then checks the flags
						// again.
						;
					}
				}
			}
		};

		t.setPriority(Thread.MIN_PRIORITY);
		worker = t;
		t.start();
	}

	public void stopUpdating()
	{
		running = false;
	}

	public void setDataUsageUpdateDelegate(DataUsageDelegate delegate)
	{
		dataUsageProvider = delegate;
	}
	
	@Override
	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
		
		if(visibility == View.VISIBLE)
		{
			if(wasRunning && !running)
			{
				startUpdating();
			}
			wasRunning = false;
		}else
		{
			// Stays true through repeated hide calls, even after the first one has cleared
			// running.
			wasRunning = wasRunning || running;
			
			if(running)
			{
				stopUpdating();
			}
		}
	}

	public interface DataUsageDelegate
	{
		long getTotalBytes();
		
		float getSpeed();
		
		int getConnectionType();
	}
}
