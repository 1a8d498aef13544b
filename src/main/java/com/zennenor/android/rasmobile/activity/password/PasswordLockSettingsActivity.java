/*
 * Builds a settings screen with a lock on/off row, a change-password row and a notice text, and
 * routes taps either straight into AppSettings or into PasswordLockResetActivity. When a lock is
 * already set, onCreate first puts PasswordLockUnlockActivity in mode 3 on top, and this screen
 * closes unless that returns 5. Request codes reuse the row view IDs, so onActivityResult can tell
 * which row started a reset screen. BusyFlag is held from a tap until the matching result or
 * onDestroy, so a second reset screen cannot be started while one is pending.
 */
package com.zennenor.android.rasmobile.activity.password;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.color.FontUtils;
import app.color.ThemeColors;
import app.util.DisplayUtils;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.ScreenScaler;
import com.zennenor.android.rasmobile.activity.BaseActivity;
import com.zennenor.android.rasmobile.activity.view.TitleBarBase;
import com.zennenor.android.rasmobile.data.AppSettings;

import ui.widget.ListItem;

public class PasswordLockSettingsActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Static guard shared by every instance of this screen, used to ignore repeated taps while a
	 * reset screen is pending. onClick checks it with isHeld and then acquires it.
	 */
	private static class BusyFlag
	{
		private static Boolean flag = false;

		public static synchronized void acquire ()
		{
			synchronized (flag)
			{
				flag = true;
			}
		}

		public static synchronized void release ()
		{
			synchronized (flag)
			{
				flag = false;
			}
		}

		public static boolean isHeld ()
		{
			return flag;
		}
	}
	
	private ListItem toggleButton = null;
	private ListItem changeButton = null;
	
	/**
	 * Generic-OEM builds get a 2-pixel drawable divider, and all others get a 1-pixel light grey
	 * line. Both heights are raw pixels, not dip.
	 */
	private View createDivider ()
	{
		final View divider = new View (this);
		
		if (ScreenScaler.OemCapabilities.isGenericOem ())
		{
			divider.setLayoutParams (new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, 2));
			divider.setBackgroundResource (R.drawable.mint_list_divider);
		}
		else
		{
			divider.setLayoutParams (new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, 1));
			divider.setBackgroundColor (Color.rgb (0xca, 0xca, 0xca));
		}
		
		return divider;
	}
	
	@Override
	protected int getBackgroundResource ()
	{
		return R.drawable.common_title_addedit;
	}

	@Override
	protected ViewGroup createContainer ()
	{
		final TitleBarBase titleBar = new TitleBarBase (this);
		titleBar.setId (11210100);
		titleBar.setText (getString (R.string.RS_PASSWORD_LOCK));
		
		return titleBar;
	}
	
	/**
	 * Uses the toggleButton and changeButton fields, so it must not run before onCreate has
	 * created them. The change row is visible only while a lock is on.
	 */
	public void updateToggleLabels ()
	{
		if (AppSettings.getInstance ().isPasswordLock ())
		{
			toggleButton.getText ().setText (getString (R.string.RS_PASSWORD_LOCK_TURN_OFF));
			changeButton.setVisibility (View.VISIBLE);
		}
		else
		{
			toggleButton.getText ().setText (getString (R.string.RS_PASSWORD_LOCK_TURN_ON));
			changeButton.setVisibility (View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult (requestCode, resultCode, data);
		
		// A result from either reset request releases the busy flag, whatever the outcome. Only
		// result 5 persists: the reset screen has already written the new lock state into
		// AppSettings before finishing with 5, so this call saves it and refreshes the row labels.
		if (requestCode == 11217111
				|| requestCode == 11217113
				|| requestCode == 11217112)
		{
			BusyFlag.release ();
			
			if (resultCode == 5)
			{
				AppSettings.getInstance ().save (this);
				updateToggleLabels ();
			}
		}
		else if (requestCode == 11217114)
		{
			// Request 11217114 is the unlock gate started in onCreate. Any result other than 5
			// closes the settings screen as well.
			if (resultCode != 5)
			{
				finish ();
			}
		}
	}

	@Override
	public void onClick (View v)
	{
		if (v.getId () == 11217111)
		{
			if (BusyFlag.isHeld ())
			{
				return;
			}
			
			BusyFlag.acquire ();

			// Turning the lock off needs no password entry. It clears the flag and the password,
			// saves them, and releases the busy flag at once. Turning it on launches the reset
			// screen in mode 0 and keeps the flag held until onActivityResult.
			if (AppSettings.getInstance ().isPasswordLock ())
			{
				AppSettings.getInstance ().setPasswordLock (false);
				AppSettings.getInstance ().setPassword ("");
				AppSettings.getInstance ().save (PasswordLockSettingsActivity.this);
				updateToggleLabels ();
				BusyFlag.release ();
			}
			else
			{
				final Intent intent = new Intent (this, PasswordLockResetActivity.class);
				intent.putExtra ("LOCK_MODE", 0);
				startActivityForResult (intent, 11217111);
			}
		}
		else if (v.getId () == 11217112)
		{
			// Taps on the change row are ignored while no lock is set. Otherwise the reset screen
			// opens in mode 1 under the same busy guard.
			if (AppSettings.getInstance ().isPasswordLock ())
			{
				if (BusyFlag.isHeld ())
				{
					return;
				}
				
				BusyFlag.acquire ();
				
				final Intent intent = new Intent (this, PasswordLockResetActivity.class);
				intent.putExtra ("LOCK_MODE", 1);
				startActivityForResult (intent, 11217112);
			}
		}
	}
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);

		final LinearLayout root = new LinearLayout (this);
		root.setOrientation (LinearLayout.VERTICAL);
		root.setBackgroundColor (Color.TRANSPARENT);
		root.setBackgroundColor (ThemeColors.getThemeColor (11212000));
		setContentView (root);
		
		toggleButton = new ListItem (this);
		toggleButton.setId (11217111);
		toggleButton.setLayoutParams (new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		toggleButton.getText ().setText (getString (R.string.RS_PASSWORD_LOCK_TURN_ON));
		toggleButton.setOnClickListener (this);
		root.addView (toggleButton);
		
		root.addView (createDivider ());
		
		changeButton = new ListItem (this);
		changeButton.setId (11217112);
		changeButton.setLayoutParams (new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		changeButton.getText ().setText (getString (R.string.RS_PASSWORD_LOCK_CHANGE));
		changeButton.setOnClickListener (this);
		root.addView (changeButton);
		
		root.addView (createDivider ());
		
		final TextView importantText = new TextView (this);
		importantText.setId (11217115);
		importantText.setTypeface (FontUtils.getTypeface (0));
		importantText.setGravity (Gravity.CENTER_VERTICAL);
		importantText.setTextColor (ThemeColors.getThemeColor (11217115));
		importantText.setText (R.string.RS_PASSWORD_LOCK_IMPORTANT);
		importantText.setPadding (DisplayUtils.dipToPixels (16.0f), DisplayUtils.dipToPixels (8.0f), DisplayUtils.dipToPixels (16.0f), 0);
		root.addView (importantText);
		
		// Runs after both rows exist, and replaces the initial TURN_ON text when a lock is already
		// set.
		updateToggleLabels ();
		
		// With the go-back option set, cancelling the unlock screen finishes it instead of moving
		// the task to the back. onActivityResult then closes this screen because the result is not
		// 5.
		if (AppSettings.getInstance ().isPasswordLock ())
		{
			final Intent intent = new Intent (this, PasswordLockUnlockActivity.class);
			intent.putExtra ("LOCK_MODE", 3);
			intent.putExtra ("LOCK_OPTION_ENABLE_GO_BACK_TO_THE_LAST_ACTIVITY_IF_CANCELED", true);
			startActivityForResult (intent, 11217114);
		}
	}
	
	@Override
	protected void onDestroy ()
	{
		super.onDestroy ();
		// Releasing here keeps a flag left held by a pending reset screen from blocking the next
		// instance of this screen.
		BusyFlag.release ();
	}
}
