/*
 * Builds the single-choice play-speed dialog for DialogManager from the given labels. Their order
 * must match the row-to-speed mapping in SpeedChoiceListener.
 */
package com.zennenor.android.rasmobile.activity;

import android.app.AlertDialog;
import android.app.Dialog;

import app.dialog.DialogManager;

class SpeedDialogBuilder implements DialogManager.DialogFactory {

	final SearchActivity activity;
	final String[]		 speeds;

	SpeedDialogBuilder(SearchActivity activity, String[] speeds) {
		this.activity = activity;
		this.speeds = speeds;
	}

	@Override
	public Dialog create() {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Play Speed");

		// -1 leaves no row checked at first.
		builder.setSingleChoiceItems(speeds, -1, new SpeedChoiceListener(this));
		AlertDialog alert = builder.create();

		return alert;
	}

}
