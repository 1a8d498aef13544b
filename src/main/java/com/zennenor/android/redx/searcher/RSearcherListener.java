package com.zennenor.android.redx.searcher;

import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.REvent;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public interface RSearcherListener {

	/**
	 * Callback when connect to iRAS.
	 */
	@JNIimplement
	public void onConnected();

	/**
	 * Callback when disconnect from iRAS.
	 */
	@JNIimplement
	public void onDisconnected(int extra, int result, RDisconnectInfo disconnectInfo);

	/**
	 * Callback when frame is loaded.
	 * 
	 * @param channel Camera channel.
	 * @param filePath File path.
	 * @param time Time of loaded frame.
	 * @param type Type of frame.
	 * @param arSize Aspect ratio size.
	 * @param displaySize Size of display.
	 * @param rotation Rotation of displayed video.
	 */
	@JNIimplement
	public void onFrameLoaded(int channel, RString filePath, RDateTime time, long type, RSize arSize,
			RSize displaySize, int rotation);

	/**
	 * Callback when playing is stopped.
	 * 
	 * @param type Event code.
	 */
	@JNIimplement
	public void onFrameStopped(int type);

	/**
	 * Callback when no frame is loaded.
	 */
	@JNIimplement
	public void onNoFrameLoaded();

	/**
	 * Callback when request Date List.
	 * 
	 * @param list List of dates.
	 */
	@JNIimplement
	public void onReceiveDateList(RDate[] list);

	/**
	 * Callback when request Event List.
	 * 
	 * @param list List of events.
	 */
	@JNIimplement
	public void onReceiveEventList(REvent[] list);

	/**
	 * Callback when request Minute List.
	 * 
	 * @param time Time value.
	 * @param data Minute data.
	 */
	@JNIimplement
	public void onReceiveMinuteList(RDateTime time, byte[] data);

	/**
	 * Callback when request Time List.
	 * 
	 * @param times Boolean value of time.
	 */
	@JNIimplement
	public void onReceiveTimeList(boolean[] times);

	/**
	 * Callback when iRAS waits for two-factor authentication verification.
	 */
	@JNIimplement
	public void onReceiveWaitingForTwoFactorAuthenticationVerification(int channel, int timeout);
}
