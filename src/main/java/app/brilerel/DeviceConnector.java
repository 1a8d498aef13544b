/*
 * Wraps one RWatcher, created in the constructor with this object as its listener, and exposes
 * connect, disconnect, connection state and two-factor requests on top of it. Of the watcher's
 * callbacks, only connection, disconnection and the two two-factor results are passed on to a
 * single optional ConnectionListener; all others are ignored. connect keeps the caller's SiteInfo
 * but dials with a copy that has the cached address applied. Static helpers and the TfaMode enum
 * turn numeric codes into localized strings.
 */
package app.brilerel;

import android.content.Context;

import app.device.QueryResultCache;
import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.data.SiteInfo;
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
import com.zennenor.android.redx.watcher.RWatcher;
import com.zennenor.android.redx.watcher.RWatcherListener;

public class DeviceConnector implements RWatcherListener {
	/**
	 * Created once in the constructor and never replaced, so after destroy this connector cannot
	 * connect again.
	 */
	private RWatcher watcher = null;
	/**
	 * May be null at any time; every forwarding callback checks it before calling.
	 */
	private ConnectionListener listener = null;
	/**
	 * Holds the SiteInfo passed to connect, not the copy the watcher dials with; null until
	 * connect is first called.
	 */
	private SiteInfo site = null;

	public DeviceConnector() {
		watcher = new RWatcher();
		watcher.setListener(this);
	}

	/**
	 * Codes 1 to 4 map to their register result strings; any other code, including 0, gives an
	 * empty string.
	 */
	public static String getRegisterResultText(Context context, int result) {
		String result2;

		switch (result) {
			case 1:
				result2 = context.getString(R.string.RS_TFA_REGISTER_RESULT_1);
				break;
			case 2:
				result2 = context.getString(R.string.RS_TFA_REGISTER_RESULT_2);
				break;
			case 3:
				result2 = context.getString(R.string.RS_TFA_REGISTER_RESULT_3);
				break;
			case 4:
				result2 = context.getString(R.string.RS_TFA_REGISTER_RESULT_4);
				break;
			default:
				result2 = "";
				break;
		}

		return result2;
	}

	/**
	 * Unlike the other two helpers, code 0 has a string here; codes 0 to 3 map to text and
	 * anything else gives an empty string.
	 */
	public static String getResultText(Context context, int result) {
		String resultText;
		switch (result) {
			case 0:
				resultText = context.getString(R.string.RS_TFA_RESULT_0);
				break;
			case 1:
				resultText = context.getString(R.string.RS_TFA_RESULT_1);
				break;
			case 2:
				resultText = context.getString(R.string.RS_TFA_RESULT_2);
				break;
			case 3:
				resultText = context.getString(R.string.RS_TFA_RESULT_3);
				break;
			default:
				resultText = "";
				break;
		}

		return resultText;
	}

	/**
	 * Codes 1 to 3 map to verification strings; 0 or any other value gives an empty string.
	 */
	public static String getVerificationResultText(Context context, int result) {
		String resultText;

		switch (result) {
			case 1:
				resultText = context.getString(R.string.RS_TFA_VERIFICATION_RESULT_1);
				break;
			case 2:
				resultText = context.getString(R.string.RS_TFA_VERIFICATION_RESULT_2);
				break;
			case 3:
				resultText = context.getString(R.string.RS_TFA_VERIFICATION_RESULT_3);
				break;
			default:
				resultText = "";
				break;
		}

		return resultText;
	}


	public int connect(SiteInfo site) {
		// Stored before any lookup, so getSite returns the caller's object rather than the dialled
		// copy.
		this.site = site;

		// The cached address is applied to the copy, so the stored site is not passed to the
		// cache.
		SiteInfo copied = SiteInfo.copy(site);
		QueryResultCache.getInstance().applyCachedAddress(copied);

		// The watcher's return value is passed back unchanged; the connection outcome arrives
		// later through onConnected or onDisconnected.
		return watcher.connect(copied.getAddressType(),
				copied.getAddress(),
				copied.getWatchPort(),
				copied.getName2(),
				copied.getPassword(),
				copied.getConnectToken(),
				copied.isUnity());
	}

	/**
	 * The listener is detached before the watcher is destroyed, so that the watcher no longer
	 * points at this connector while it shuts down.
	 */
	public void destroy() {
		watcher.setListener(null);
		watcher.destroy();
	}

	public void disconnect() {
		watcher.disconnect();
	}

	public boolean isConnected() {
		return watcher.isConnected();
	}

	public boolean isConnecting() {
		return watcher.isConnecting();
	}

	/**
	 * Replaces any earlier listener; passing null stops all forwarding.
	 */
	public void setListener(ConnectionListener listener) {
		this.listener = listener;
	}

	public SiteInfo getSite() {
		return site;
	}

	/**
	 * Returns the watcher's send result only; the registration outcome is passed on through
	 * onReceiveTwoFactorAuthenticationRegisterResult.
	 */
	public boolean sendTwoFactorRegister(String userId, String email) {
		return watcher.sendTwoFactorAuthenticationRegister(userId, email);
	}

	/**
	 * As with registration, the boolean reports the send; the verification outcome comes through
	 * onReceiveTwoFactorAuthenticationVerificationResult.
	 */
	public boolean sendTwoFactorVerification(String id, String authCode) {
		return watcher.sendTwoFactorAuthenticationVerification(id, authCode);
	}

	@Override
	public void onConnected() {
		if (listener != null) {
			listener.onConnected();
		}
	}

	@Override
	public void onDisconnected(int errorCode, int disconnectCause, RDisconnectInfo info) {
		if (listener != null) {
			listener.onDisconnected(errorCode, disconnectCause, info);
		}
	}

	/**
	 * From here on, callbacks other than the two two-factor results are intentionally empty,
	 * because ConnectionListener has no matching methods.
	 */
	@Override
	public void onAudioConnected() {
	}

	@Override
	public void onAudioDisconnected(int errorCode) {
	}

	@Override
	public void onReceiveResponseGetRemoteConfiguration(long counter, int code) {
	}

	@Override
	public void onReceiveResponseModifyRemoteConfiguration(long counter, int code) {
	}

	@Override
	public void onReceiveResponseConfigurationCapability(RSetupAvailable remoteSetupAvailable) {
	}

	@Override
	public void onEventLoaded(REvent event) {
	}

	@Override
	public void onFrameLoaded(final int channel, final RString path, final RDateTime timeStamp, final long searchTimeStamp, final RSize stamp, final RSize resolution) {
	}

	@Override
	public void onStatusLoaded(final RStatus status) {
	}

	@Override
	public void onReceiveCrmRemoteControlResponse(RCRMResponse response) {
	}

	@Override
	public void onReceiveUwbCommandResponse(long counter, int code) {
	}

	@Override
	public void onReceiveFormatResult(int code) {
	}

	@Override
	public void onReceivePtzPreset(int channel, final RPtzPreset[] presets) {
	}

	@Override
	public void onReceivePushEnabledResult(int result) {
	}

	@Override
	public void onReceivePushEnabledStatus(boolean enabled) {
	}

	@Override
	public void onReceivePtzAutoFocusBegin(int channel) {
	}

	@Override
	public void onReceivePtzAutoFocusEnd(int channel) {
	}

	@Override
	public void onReceiveSendingAudioFormat(RAudioFormat format) {
	}

	@Override
	public void onReceiveReceivingAudioFormat(RAudioFormat format) {
	}

	@Override
	public void onReceiveRemoteUpgradeStatus(int transferCode, int upgradeCode, boolean percent, int result) {
	}

	@Override
	public void onReceiveRemoteUpgradeDeviceFileInfos(RUpgradeFile[] upgradeFiles) {
	}

	@Override
	public void onReceiveRemoteUpgradeDeviceCheck(int errorcode, RUpgradeDevice[] upgradeDevices) {
	}

	@Override
	public void onReceiveRemoteUpgradeDeviceCancel(int errorcode, int remoteUpgradeServerType) {
	}

	@Override
	public void onReceivePasswordReissueResponse(int type, RString id, RString email) {
	}

	@Override
	public void onReceivePasswordReissueAuthConfirmResponse(int type, RString id, RString key) {
	}

	@Override
	public void onReceivePasswordReissueStartResponse(int type, RString id, int maxTryCount) {
	}

	@Override
	public void onReceivePasswordReissueStatusResponse(int type, RString id, int maxTryCount, int failCount) {
	}

	@Override
	public void onReceivePasswordReissueCancelResponse(int type, RString id) {
	}

	@Override
	public void onReceivePasswordResetStartResponse(RString id) {
	}

	@Override
	public void onReceivePasswordResetResponse(int type, int[] cameraIds) {
	}

	@Override
	public void onReceiveSelfGuardCommandResponse(int type, int errorcode) {
	}

	@Override
	public void onReceiveSelfGuardStatus(int errorcode) {
	}

	@Override
	public void onReceiveResponseGpbSetup(long counter, int result) {
	}

	@Override
	public void onReceiveResponseModifyGpbSetupResult(long counter, int result) {
	}

	@Override
	public void onReceiveTwoFactorAuthenticationRegisterResult(int type, int count) {
		if (listener != null) {
			listener.onReceiveTwoFactorAuthenticationRegisterResult(type, count);
		}
	}

	/**
	 * The listener method has a shorter name, onTwoFactorVerificationResult, but receives the same
	 * type and count.
	 */
	@Override
	public void onReceiveTwoFactorAuthenticationVerificationResult(int type, int count) {
		if (listener != null) {
			listener.onTwoFactorVerificationResult(type, count);
		}
	}

	@Override
	public void onReceiveTemperatureSensorData(final RTemperatureSensorData[] temperatureSensorInfo) {
	}

	@Override
	public void onReceiveAudioData(byte[] receivingAudioData) {
	}

	@Override
	public void onReceiveRawProtocol(long type, int length) {
	}

	/**
	 * Numeric codes are 0 for Register and 1 for Verify, matching what fromCode accepts.
	 */
	public enum TfaMode {
		Register(0),
		Verify(1);

		private int code;

		TfaMode(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Any code other than 0 falls back to Verify, so for example 1, 2 or -1 all give Verify.
		 */
		public static TfaMode fromCode(int code) {
			switch (code) {
				case 0:
					return Register;
				case 1:
					return Verify;
			}

			return Verify;
		}

		/**
		 * The default branch can only run if a constant is added to the enum; it then shows the
		 * register label.
		 */
		public String getLabel(Context context) {
			int resId;
			switch (this) {
				case Register:
					resId = R.string.RS_TFA_REGISTER;
					break;
				case Verify:
					resId = R.string.RS_TFA_VERIFICATION;
					break;
				default:
					resId = R.string.RS_TFA_REGISTER;
			}

			return context.getString(resId);
		}
	}

	/**
	 * Only these four events from the watcher reach callers; implementations run on whatever
	 * thread the watcher calls back on.
	 */
	public interface ConnectionListener {
		public void onConnected();
		public void onDisconnected(int errorCode, int disconnectCause, RDisconnectInfo info);
		public void onReceiveTwoFactorAuthenticationRegisterResult(int type, int count);
		public void onTwoFactorVerificationResult(int type, int count);
	}
}
