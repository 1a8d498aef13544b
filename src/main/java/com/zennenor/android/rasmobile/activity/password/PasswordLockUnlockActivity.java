/*
 * Asks for the stored lock password and cannot be cancelled. It finishes when PasswordCodec.verify
 * returns 5, and otherwise redraws in mode 3 with the codec's state. The static showing flag lets
 * other code ask whether a prompt is up and makes a second instance finish on create.
 * finishOnCancel chooses between closing the prompt and moving the whole task to the back on
 * confirm. onDestroy clears both statics.
 */
package com.zennenor.android.rasmobile.activity.password;

import android.os.Bundle;

import security.PasswordCodec;
import security.PasswordLockBaseActivity;

import com.zennenor.android.rasmobile.data.AppSettings;

public class PasswordLockUnlockActivity extends PasswordLockBaseActivity
{
	private static boolean showing = false;
	private static boolean finishOnCancel = false;
	
	private PasswordCodec passwordModel = null;
	
	public static void clearFinishOnCancel ()
	{
		finishOnCancel = false;
	}
	
	public static boolean isShowing ()
	{
		return showing;
	}

	@Override
	public boolean isCancellable ()
	{
		return false;
	}

	@Override
	protected void onConfirm ()
	{
		final int state = passwordModel.getState();
		setResult (state);
		
		if (finishOnCancel)
		{
			// Go back to the last activity or callee
			finish ();
		}
		else
		{
			// Sends the whole task to the background and leaves the prompt on top, so returning to
			// the app still shows it.
			moveTaskToBack (true);
		}
	}

	@Override
	protected void onSubmit ()
	{
		final int action = passwordModel.verify (getEnteredPassword ());
		setResult (action);

		if (action == 5)
		{
			finish ();
		}
		else
		{
			refreshView ();
			applyState (3, passwordModel.getState ());
		}
	}

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		
		final Bundle bundle = getIntent ().getExtras ();
		
		if (bundle != null)
		{
			// Extras are optional, and without them finishOnCancel keeps its current static value.
			finishOnCancel = bundle.getBoolean ("LOCK_OPTION_ENABLE_GO_BACK_TO_THE_LAST_ACTIVITY_IF_CANCELED");
		}
		
		// Only one prompt at a time: a new instance finishes when another is already showing.
		if (showing)
		{
			finish ();
		}
		
		showing = true;
		passwordModel = new PasswordCodec (AppSettings.getInstance ().getPassword ());
		applyState (3, passwordModel.getState ());
	}

	@Override
	protected void onDestroy ()
	{
		super.onDestroy ();
		showing = false;
		finishOnCancel = false;
	}
}
