/*
 * Runnable posted with a 500 ms delay that hides the activity's screen-ratio toast after it has
 * shown.
 */
package com.zennenor.android.rasmobile.activity;

class CancelScreenRatioToastTask implements Runnable {

	final PlaybackCallback callback;

	CancelScreenRatioToastTask(PlaybackCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		this.callback.activity.screenRatioToast.cancel();
	}

}
