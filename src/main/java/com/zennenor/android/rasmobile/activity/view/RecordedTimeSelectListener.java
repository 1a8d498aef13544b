/*
 * Callback with one method that receives an int hot spot id.
 */
package com.zennenor.android.rasmobile.activity.view;

public interface RecordedTimeSelectListener {
	public void onValueChanged(final int hotSpotId);
}
