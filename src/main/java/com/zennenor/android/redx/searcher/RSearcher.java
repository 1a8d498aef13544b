package com.zennenor.android.redx.searcher;

import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.REDFramework;
import com.zennenor.android.redx.REventQueryCondition;
import com.zennenor.android.redx.RMotionCommand;
import com.zennenor.android.redx.RNetworkUsage;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.RTime;
import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RSearcher {

	private static final String TAG = RSearcher.class.getSimpleName();
	private static final boolean DEBUG_LOG = false;
	static {
		REDFramework.load();
	}

	/*
	 * Member Variable Start *******************************************************************************
	 */
	@JNIimplement
	private long _peer;
	@JNIimplement
	private RSearcherListener _listener;
	/*
	 * Member Variable End *******************************************************************************
	 */
	/*
	 * JNI Method Start *******************************************************************************
	 */
	@JNIimplement
	private native long create();

	@JNIimplement
	private native void destroy(long ptr);

	@JNIimplement
	private native int nativeCameraCount();

	@JNIimplement
	private native int nativeConnect(int model, RString ip, int port, RString id, RString password, RString edmName, int decryption_mode,
			boolean support_redm, boolean supportHevc);

	@JNIimplement
	private native void nativeDisconnect();

	@JNIimplement
	private native void nativeFastforward(int speed);

	@JNIimplement
	private native boolean nativeGetCameraNetworkUsage(RNetworkUsage usage, int channel);

	@JNIimplement
	private native boolean[] nativeGetCameraList();

	@JNIimplement
	private native int nativeGetDropFrameRate();

	@JNIimplement
	private native boolean nativeGetNetworkUsage(RNetworkUsage usage);

	@JNIimplement
	private native int[] nativeGetSupportEvents();

	@JNIimplement
	private native boolean nativeIsConnected();

	@JNIimplement
	private native boolean nativeIsConnecting();

	@JNIimplement
	private native boolean nativeIsHdr1600();

	@JNIimplement
	private native boolean nativeIsSupport(int feature);

	@JNIimplement
	private native boolean nativeMovePTZ(int channel, int x, int y);

	@JNIimplement
	private native void nativeMoveTo(RTime time);

	@JNIimplement
	private native void nativeMoveToEvent(int event_id);

	@JNIimplement
	private native void nativeMoveToFirst();

	@JNIimplement
	private native void nativeMoveToHour(RTime time);

	@JNIimplement
	private native void nativeMoveToLast();

	@JNIimplement
	private native void nativeMoveToNext();

	@JNIimplement
	private native void nativeMoveToPrevious();

	@JNIimplement
	private native void nativePlay();

	@JNIimplement
	private native int nativeProductModel();

	@JNIimplement
	private native void nativeQueryEvent(REventQueryCondition condition);

	@JNIimplement
	private native void nativeRequestDateList();

	@JNIimplement
	private native void nativeRequestMinuteList(RDateTime date);

	@JNIimplement
	private native void nativeRequestTimeList(RDate date);

	@JNIimplement
	private native boolean nativeResetNetworkUsage();

	@JNIimplement
	private native void nativeRewind(int speed);

	@JNIimplement
	private native void nativeSetCameraList(boolean[] cameras);

	@JNIimplement
	private native void nativeSetDropFrameRate(int droprate);

	@JNIimplement
	private native boolean nativeSetMotionCommand(int channel, RMotionCommand cmd);

	@JNIimplement
	private native void nativeSetPlayDualStream(boolean dual);

	@JNIimplement
	private native void nativeSetSpeed(int speed);

	@JNIimplement
	private native void nativeStop();

	@JNIimplement
	private native boolean nativeUsePTZ(int channel, int pan, int tilt);

	/*
	 * JNI Method End *******************************************************************************
	 */
	@JNIimplement
	public RSearcher() {
		_peer = 0;
		_listener = null;

		_peer = create();
	}

	public int cameraCount() {
		return nativeCameraCount();
	}

	/**
	 * Connect to iRAS.
	 * 
	 * @param model Value that represents device model.
	 * @param ip IP address of iRAS.
	 * @param port Port of iRAS.
	 * @param id User id.
	 * @param password User password.
	 * @param token Token.
	 * @param isSecuredConnection True for a secured connection.
	 * @return Connect result.
	 */
	public int connect(int model, String ip, int port, String id, String password, String token, boolean isSecuredConnection) {
		return connect(model, ip, port, id, password, token, isSecuredConnection, false);
	}

	/**
	 * Connect to iRAS.
	 * 
	 * @param model Value that represents device model.
	 * @param ip IP address of iRAS.
	 * @param port Port of iRAS.
	 * @param id User id.
	 * @param password User password.
	 * @param token Token.
	 * @param isSecuredConnection True for a secured connection.
	 * @param supportHevc True when supports Hevc api.
	 * @return Connect result.
	 */
	public int connect(int model, String ip, int port, String id, String password, String token, boolean isSecuredConnection, boolean supportHevc) {
		RString r_ip = new RString();
		RString r_id = new RString();
		RString r_password = new RString();
		RString r_token = new RString();
		r_ip.fromString(ip);
		r_id.fromString(id);
		r_password.fromString(password);
		r_token.fromString(token);
		return nativeConnect(model, r_ip, port, r_id, r_password, r_token, -1, isSecuredConnection, supportHevc);
	}

	/**
	 * Disconnect from iRAS.
	 */
	public void disconnect() {
		nativeDisconnect();
	}

	/**
	 * Releases the native peer, disconnecting first if needed.
	 */
	public final synchronized void destroy() {
		if (_peer != 0) {
			if (isConnected() || isConnecting()) {
				disconnect();
			}
			destroy(_peer);
			_peer = 0;
		}
	}

	@Override
	protected final void finalize() throws Throwable {
		try {
			destroy();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			super.finalize();
		}
	}

	/**
	 * Fastforward. 
	 */
	public void fastforward() {
		nativeFastforward(0);
	}

	/**
	 * Fastforward. 
	 * 
	 * @param speed Speed value of fastforward. Maximum value is 2.
	 */
	public void fastforward(int speed) {
		if(2<speed) speed = 2;
		nativeFastforward(speed);
	}

	/**
	 * Gets all cameras's network usages
	 * 
	 * @param networkUsages This is type of class including network usage.
	 * @param channelCount Count of channel.
	 * 
	 * @return True if operation success.
	 */
	public boolean getCameraNetworkUsage(RNetworkUsage networkUsages, int channelCount) {
		boolean result = false;
		result = nativeGetCameraNetworkUsage(networkUsages, channelCount);
		return result;
	}

	/**
	 * Gets all cameras.
	 * 
	 * @return Boolean arrays of all cameras.
	 */
	public boolean[] getCameraList() {
		return nativeGetCameraList();
	}

	/**
	 * Gets amount of dropped frames.
	 */
	public int getDropFrameRate() {
		return nativeGetDropFrameRate();
	}

	/**
	 * Gets network usage.
	 * 
	 * @param networkUsages This is type of class including network usage.
	 * @return True if operation success.
	 */
	public boolean getNetworkUsage(RNetworkUsage networkUsages) {
		return nativeGetNetworkUsage(networkUsages);
	}

	/**
	 * Gets supporting event types.
	 * 
	 * @return Array of event codes that occur in iRAS.
	 */
	public int[] getSupportEvents() {
		return nativeGetSupportEvents();
	}

	/**
	 * Is connected or not.
	 * 
	 * @return True if connected.
	 */
	public boolean isConnected() {
		return nativeIsConnected();
	}

	public boolean isConnecting() {
		return nativeIsConnecting();
	}

	public boolean isHdr1600() {
		return nativeIsHdr1600();
	}

	/**
	 * Is iRAS support or not.
	 * 
	 * @param feature Feature of iRAS.
	 * 
	 * @return True if iRAS supports a specific feature.
	 */
	public boolean isSupport(int feature) {
		return nativeIsSupport(feature);
	}

	/**
	 * Controls PTZ.
	 * 
	 * @param channel Camera channel
	 * @param zoomRate PTZ zoom rate.
	 * @param panTiltMoveType PTZ move type.
	 * 
	 * @return True if operation success.
	 */
	public boolean movePTZ(int channel, int zoomRate, int panTiltMoveType) {
		return nativeMovePTZ(channel, zoomRate, panTiltMoveType);
	}

	/**
	 * Move to time.
	 * 
	 * @param time Target time.
	 */
	public void moveTo(RTime time) {
		nativeMoveTo(time);
	}

	/**
	 * Move to event.
	 * 
	 * @param id Event id.
	 */
	public void moveToEvent(int id) {
		nativeMoveToEvent(id);
	}

	/**
	 * Move to first.
	 */
	public void moveToFirst() {
		nativeMoveToFirst();
	}

	/**
	 * Move to hour.
	 * 
	 * @param hourSec Target hour.
	 */
	public void moveToHour(RTime hourSec) {
		nativeMoveToHour(hourSec);
	}

	/**
	 * Move to last.
	 */
	public void moveToLast() {
		nativeMoveToLast();
	}

	/**
	 * Move to next.
	 */
	public void moveToNext() {
		nativeMoveToNext();
	}

	/**
	 * Move to previous.
	 */
	public void moveToPrevious() {
		nativeMoveToPrevious();
	}

	/**
	 * Play.
	 */
	public void play() {
		nativePlay();
	}

	/**
	 * Reads product model from iRAS.
	 * 
	 * @return Product model value.
	 */
	public int productModel() {
		return nativeProductModel();
	}

	/**
	 * Query event.
	 * 
	 * @param condition Event query condition.
	 */
	public void queryEvent(REventQueryCondition condition) {
		nativeQueryEvent(condition);
	}

	public void queryEvent(boolean[] cameras, RDateTime fromDateTime, RDateTime toDateTime, int[] eventTypes) {
		REventQueryCondition condition = REventQueryCondition.create(cameras, fromDateTime, toDateTime, eventTypes);
		nativeQueryEvent(condition);
	}

	/**
	 * Requests list of dates that can be played from in device.
	 */
	public void requestDateList() {
		nativeRequestDateList();
	}

	/**
	 * Requests list of minutes that can be played from in device.
	 */
	public void requestMinuteList(RDateTime hour) {
		nativeRequestMinuteList(hour);
	}

	/**
	 * Requests list of hours that can be played from in device.
	 */
	public void requestTimeList(RDate date) {
		nativeRequestTimeList(date);
	}

	/**
	 * Requests list of hours that can be played from in device.
	 * 
	 * @param month Zero-based month.
	 */
	public void requestTimeList(int year, int month, int day) {
		RDate r_date = new RDate(year, month + 1, day);
		requestTimeList(r_date);
	}

	/**
	 * Resets network usage of all cameras to zero.
	 * 
	 * @return True if operation succeed.
	 */
	public boolean resetNetworkUsage() {
		return nativeResetNetworkUsage();
	}

	/**
	 * Rewind.
	 */
	public void rewind() {
		nativeRewind(0);
	}

	/**
	 * Rewind.
	 * 
	 * @param speed Speed value of rewind. Maximum value is 2.
	 */
	public void rewind(int speed) {
		if(2<speed) speed = 2;
		nativeRewind(speed);
	}

	/**
	 * Sets cameras that you want to play.
	 * 
	 * @param cameras Boolean arrays of cameras.
	 */
	public void setCameraList(boolean[] cameras) {
		nativeSetCameraList(cameras);
	}

	/**
	 * Sets frequency of dropped frames.
	 */
	public void setDropFrameRate(int droprate) {
		nativeSetDropFrameRate(droprate);
	}

	/**
	 * Sets searcher listener.
	 * 
	 * @param listener This is a listener for receiving event from iRAS.
	 */
	public void setListener(RSearcherListener listener) {
		_listener = listener;
	}

	public boolean setMotionCommand(int channel, RMotionCommand cmd) {
		return nativeSetMotionCommand(channel, cmd);
	}

	/**
	 * Sets PlayDualStream
	 * 
	 * @param dual option that supports play dual stream.
	 */
	public void setPlayDualStream(boolean dual) {
		nativeSetPlayDualStream(dual);
	}

	/**
	 * Sets playback speed.
	 * 
	 * @param speedMode Speed mode.
	 */
	public void setSpeed(int speedMode) {
		nativeSetSpeed(speedMode);
	}

	/**
	 * Stops playing.
	 */
	public void stop() {
		nativeStop();
	}

	/**
	 * Controls PTZ for pan and tilt.
	 * 
	 * @param pan Pan speed for PTZ.
	 * @param tilt Tilt speed for PTZ.
	 * @param wheel Wheel for PTZ.
	 * @return True if operation success.
	 */
	public boolean usePTZ(int pan, int tilt, int wheel) {
		return nativeUsePTZ(pan, tilt, wheel);
	}
}
