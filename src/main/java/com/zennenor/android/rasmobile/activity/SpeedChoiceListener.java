/*
 * Applies a play-speed pick. It shows the chosen label as a toast, maps row 0 to speed 5 with each
 * later row doubling up to 160 at row 5, sends that value to PlaybackSearcher and closes the
 * dialog.
 */
package com.zennenor.android.rasmobile.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import app.brilerel.PlaybackSearcher;

class SpeedChoiceListener implements DialogInterface.OnClickListener {

	final SpeedDialogBuilder builder;

	SpeedChoiceListener(SpeedDialogBuilder builder) {
		this.builder = builder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText(this.builder.activity, this.builder.speeds[which], Toast.LENGTH_SHORT).show();

		int speedValue = 0;
		switch (which) {
			case 0:
				speedValue = 5;
				break;

			case 1:
				speedValue = 10;
				break;

			case 2:
				speedValue = 20;
				break;

			case 3:
				speedValue = 40;
				break;

			case 4:
				speedValue = 80;
				break;
			case 5:
				speedValue = 160;
				break;
			// Any other row sends 0.
			default:
				break;
		}

		PlaybackSearcher.getInstance().setSpeed(speedValue);

		dialog.dismiss();

	}

}
