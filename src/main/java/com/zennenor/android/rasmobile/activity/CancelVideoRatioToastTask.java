/*
 * Runnable posted with a 500 ms delay that hides the activity's video-ratio toast after it has
 * shown.
 */
package com.zennenor.android.rasmobile.activity;

class CancelVideoRatioToastTask implements Runnable {

	final PlaybackCallback callback;

	CancelVideoRatioToastTask(PlaybackCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		this.callback.activity.videoRatioToast.cancel();
	}

}
