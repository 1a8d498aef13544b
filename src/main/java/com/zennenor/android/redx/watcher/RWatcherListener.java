/*
 * Callback interface for a watcher session, reporting connection changes, frames, events and
 * status, audio, remote configuration and upgrade results, PTZ presets and auto-focus, sensor
 * data, and password and two-factor account replies. The interface and each of its methods are
 * marked @JNIimplement. Many results come as integer codes, often beside R-prefixed value objects
 * or arrays of them.
 */
package com.zennenor.android.redx.watcher;

import com.zennenor.android.redx.RAudioFormat;
import com.zennenor.android.redx.RCRMResponse;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.REvent;
import com.zennenor.android.redx.RPtzPreset;
import com.zennenor.android.redx.RSetupAvailable;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RStatus;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.RTemperatureSensorData;
import com.zennenor.android.redx.RUpgradeDevice;
import com.zennenor.android.redx.RUpgradeFile;
import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public interface RWatcherListener {
	@JNIimplement
	void onConnected();
	/**
	 * Reports a closed connection with a feature code, an error code and a detail object, whereas
	 * onConnected takes no arguments.
	 */
	@JNIimplement
	void onDisconnected(int feature, int error, RDisconnectInfo sub_string);
	@JNIimplement
	void onFrameLoaded(int channel_index, RString name, RDateTime datetime, long timeout, RSize size, RSize resolution);
	@JNIimplement
	void onEventLoaded(REvent event);
	@JNIimplement
	void onStatusLoaded(RStatus event);

	@JNIimplement
	void onReceiveSelfGuardStatus(int status);
	@JNIimplement
	void onReceiveSelfGuardCommandResponse(int status, int subtype);
	
	/**
	 * Separate callbacks carry the audio format for the outgoing and the incoming direction.
	 */
	@JNIimplement
	void onReceiveSendingAudioFormat(RAudioFormat format);
	@JNIimplement
	void onReceiveReceivingAudioFormat(RAudioFormat format);
	@JNIimplement
	void onAudioConnected();
	/**
	 * Audio has its own connect and disconnect callbacks, the latter with a failure code, apart
	 * from the main connection.
	 */
	@JNIimplement
	void onAudioDisconnected(int failure);
	@JNIimplement
	void onReceiveAudioData(byte[] audio);
	@JNIimplement
	void onReceivePushEnabledResult(int result);
	@JNIimplement
	void onReceivePushEnabledStatus(boolean enabled);
	/**
	 * Gives only an id and a length, not the protocol bytes themselves.
	 */
	@JNIimplement
	void onReceiveRawProtocol(long id,  int len);
	
	@JNIimplement
	void onReceiveResponseConfigurationCapability(RSetupAvailable property);
	/**
	 * Configuration get and modify replies each carry an id with an integer result.
	 */
	@JNIimplement
	void onReceiveResponseGetRemoteConfiguration(long id, int result);
	@JNIimplement
	void onReceiveResponseModifyRemoteConfiguration(long id, int result);
	@JNIimplement
	void onReceiveFormatResult(int result);
	/**
	 * Upgrade replies come as separate callbacks for device check, cancel, file information and
	 * progress status.
	 */
	@JNIimplement
	void onReceiveRemoteUpgradeDeviceCheck(int result, RUpgradeDevice[] upgradeDevices);
	@JNIimplement
	void onReceiveRemoteUpgradeDeviceCancel(int result, int upgradeType);
	@JNIimplement
	void onReceiveRemoteUpgradeDeviceFileInfos(RUpgradeFile[] upgradeFiles);
	@JNIimplement
	void onReceiveRemoteUpgradeStatus(int type, int error, boolean flag, int status);
	@JNIimplement
	void onReceiveCrmRemoteControlResponse(RCRMResponse response);
	@JNIimplement
	void onReceivePtzPreset(int channel, RPtzPreset[] presets);
	@JNIimplement
	void onReceiveUwbCommandResponse(long id, int result);
	@JNIimplement
	void onReceiveResponseModifyGpbSetupResult(long type, int result);
	@JNIimplement
	void onReceiveResponseGpbSetup(long type, int result);
	/**
	 * Auto-focus begin and end arrive as separate callbacks, each with a channel index.
	 */
	@JNIimplement
	void onReceivePtzAutoFocusBegin(int channel);
	@JNIimplement
	void onReceivePtzAutoFocusEnd(int channel);
	@JNIimplement
	void onReceiveTemperatureSensorData(RTemperatureSensorData[] data);
    /**
     * Password reissue replies each lead with a fail code, followed by the user id or other
     * details for that step.
     */
    @JNIimplement
    void onReceivePasswordReissueAuthConfirmResponse(int failcode, RString username, RString email);
    @JNIimplement
    void onReceivePasswordResetResponse(int failCode, int[] subCodes);
    @JNIimplement
    void onReceivePasswordReissueStartResponse(int failcode, RString userId, int minute);
    @JNIimplement
    void onReceivePasswordReissueStatusResponse(int failcode, RString userId, int status, int merminationWaitTime);
    @JNIimplement
    void onReceivePasswordReissueResponse(int failcode, RString userId, RString reissueId);
    @JNIimplement
    void onReceivePasswordReissueCancelResponse(int failcode, RString userId);
	/**
	 * Two-factor registration and verification results each report an error or fail code first.
	 */
	@JNIimplement
	void onReceiveTwoFactorAuthenticationRegisterResult(int errCode, int subCode);
	@JNIimplement
	void onReceiveTwoFactorAuthenticationVerificationResult(int failcode, int couponTimeout);
	@JNIimplement
	void onReceivePasswordResetStartResponse(RString authMethod);
}
