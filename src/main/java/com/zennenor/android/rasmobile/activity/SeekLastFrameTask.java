/*
 * Deferred seek for devices under the memory threshold. One second after a touch page change, it
 * refreshes the camera selection, applies state 101 and moves playback to the panel's last frame
 * time.
 */
package com.zennenor.android.rasmobile.activity;

import com.zennenor.android.redx.RTime;
import com.zennenor.android.redx.util.DateTimeConverter;

import app.brilerel.PlaybackSearcher;

class SeekLastFrameTask implements Runnable {

	final PlaybackCallback callback;

	SeekLastFrameTask(PlaybackCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		SearchActivity.updateCameraSelection(this.callback.activity);
		SearchActivity.applyStateOf(this.callback.activity, 101);
		long lastTime = SearchActivity.getVideoPanel(this.callback.activity).getLastFrameTime();
		RTime moveTime = DateTimeConverter.longToTime(lastTime);
		PlaybackSearcher.getInstance().moveTo(moveTime);
	}

}
