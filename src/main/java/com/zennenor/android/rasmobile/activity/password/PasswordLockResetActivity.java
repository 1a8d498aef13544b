/*
 * Runs the screen for setting or changing the lock password on top of PasswordLockBaseActivity.
 * onCreate seeds a PasswordCodec from the LOCK_MODE extra: modes 0 and 1 start empty, and mode 2
 * starts from the stored password. onSubmit hands each entry to verify. It passes the returned
 * action both to setResult and to applyState, so the caller and the screen see the same value.
 * Action 5 writes the lock setting into AppSettings and closes the screen, and action 2 restarts
 * entry with a fresh codec.
 */
package com.zennenor.android.rasmobile.activity.password;

import android.os.Bundle;

import security.PasswordCodec;
import security.PasswordLockBaseActivity;

import com.zennenor.android.rasmobile.data.AppSettings;

public class PasswordLockResetActivity extends PasswordLockBaseActivity
{
	private int lockMode = 0;
	private PasswordCodec passwordModel = null;
	
	@Override
	public boolean isCancellable ()
	{
		return true;
	}

	@Override
	protected void onConfirm ()
	{
		final int state = passwordModel.getState();
		setResult (state);
		
		// Any state other than 1 closes the screen, and RESULT_OK replaces the state result set
		// just above. State 1 instead restarts entry from an empty codec.
		if (state != 1)
		{
			setResult (RESULT_OK);
			finish ();
		}
		else
		{
			passwordModel = new PasswordCodec ("");
			applyState (lockMode, passwordModel.getState ());
		}
	}
	
	@Override
	protected void onSubmit ()
	{
		final int action = passwordModel.verify (getEnteredPassword ());
		setResult (action);

		// On action 2, applyState redraws the screen with that action before the codec is
		// replaced, so the next entry starts from scratch.
		if (action != 2)
		{
			if (action == 5)
			{
				// Modes 0 and 1 store the entered password; any other mode turns the lock off.
				if (lockMode != 0 && lockMode != 1)
				{
					AppSettings.getInstance ().setPasswordLock (false);
					AppSettings.getInstance ().setPassword ("");
				}
				else
				{
					AppSettings.getInstance ().setPasswordLock (true);
					AppSettings.getInstance ().setPassword (passwordModel.getPassword ());
				}
			
				finish ();
			}
			else
			{
				applyState (lockMode, action);
			}
		}
		else
		{
			applyState (lockMode, action);
			passwordModel = new PasswordCodec ("");
		}
	}

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		
		// The launching intent must carry extras, since getExtras is dereferenced directly. A
		// missing LOCK_MODE key reads as 0.
		lockMode = getIntent ().getExtras ().getInt ("LOCK_MODE");

		if (lockMode == 0 || lockMode == 1)
		{
			passwordModel = new PasswordCodec ("");
		}
		else if (lockMode == 2)
		{
			passwordModel = new PasswordCodec (AppSettings.getInstance ().getPassword ());
		}
		
		applyState (lockMode, passwordModel.getState ());
	}
}
