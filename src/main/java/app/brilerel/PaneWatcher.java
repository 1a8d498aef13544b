/*
 * Wraps one RWatcher connection for a display pane. It carries ConnectionBase's connect and
 * disconnect to the watcher, exposes commands for PTZ, alarms, camera lists and audio, and relays
 * watcher callbacks to a PaneListener tagged with the connection id. Most commands return false or
 * 0 instead of calling a missing or disconnected watcher. Audio send and receive each keep a flag
 * under their own lock. A devid at or above cameraCount additionally sets a wanted flag, which
 * changes the channel sendAudio uses. onReset detaches and destroys the watcher, after which the
 * guarded commands return false.
 */
package app.brilerel;

import android.util.Log;

import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.redx.RAudioFormat;
import com.zennenor.android.redx.RCRMResponse;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.REvent;
import com.zennenor.android.redx.RMotionCommand;
import com.zennenor.android.redx.RNetworkUsage;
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

import app.device.QueryResultCache;

import java.util.Arrays;

public class PaneWatcher extends ConnectionBase implements RWatcherListener {

    public static final String TAG = "q";
    private RWatcher watcher = null;
    private PaneListener listener2 = null;
    private int cameraCount = 0;
    /**
     * First camera marked in the last setCameraList call; reset to 0 on connect and on site
     * change. It is the device id reported with audio, format and disconnect callbacks and the
     * camera asked for in requestPtzPresets.
     */
    private int selectedIndex = 0;
    private RStatus status = null;
    /**
     * Set when a connection reports zero cameras, so the disconnect that follows with cause 1 is
     * reported as -1000.
     */
    private boolean noCamera = false;
    private final Object audioSendLock = new Object();
    private boolean sendingAudio = false;
    private final Object audioReceiveLock = new Object();
    private boolean receivingAudio = false;
    /**
     * Set by a successful start for a devid at or above cameraCount, and cleared by the matching
     * stop or by onAudioDisconnected.
     */
    private boolean receiveAudioWanted = false;
    private boolean sendAudioWanted = false;

    private PaneWatcher(int paneIndex, ConnectionListener listener, PaneListener listener2) {
        super(paneIndex, listener);
        watcher = new RWatcher();
        watcher.setBasePaneIndex(paneIndex);
        watcher.setListener(this);
        this.listener2 = listener2;
        Log.i(TAG, String.format("[%d] getBasePaneIndex = %d", paneIndex, watcher.getBasePaneIndex()));
    }

    public static PaneWatcher create(int connectionId, ConnectionListener listener,
            PaneListener listener2) {
        return new PaneWatcher(connectionId, listener, listener2);
    }

    public boolean connectAudio(int cameraIndex) {
        // The ternaries short-circuit: a null or disconnected watcher yields false without being
        // called. The single-line commands below follow the same pattern, returning 0 instead of
        // false for getPtzType.
        return watcher == null ? false : !watcher.isConnected() ? false : watcher.connectAudio(cameraIndex);
    }

    public void disconnectAudio() {
        if (watcher == null)
            return;
        if (!watcher.isConnected())
            return;
        watcher.disconnectAudio();
    }

    public boolean fetchNetworkUsage(RNetworkUsage usage) {
        return watcher == null ? false : !watcher.isConnected() ? false : watcher.getNetworkUsage(usage);
    }

    public int getPtzType(int cameraIndex) {
        return watcher == null ? 0 : !watcher.isConnected() ? 0 : watcher.getPtzType(cameraIndex);
    }

    public boolean isReceivingAudio() {
        synchronized (audioReceiveLock) {
            return receivingAudio;
        }
    }

    public boolean isSendingAudio() {
        synchronized (audioSendLock) {
            return sendingAudio;
        }
    }

    public boolean isReceiveAudioWanted() {
        return receiveAudioWanted;
    }

    public boolean movePtz(int cameraIndex, int command, int speed) {
        return watcher == null ? false : !watcher.isConnected() ? false : watcher.movePTZ(cameraIndex, command, speed);
    }

    public boolean movePtzPreset(int cameraIndex, int presetIndex) {
        return watcher == null ? false : !watcher.isConnected() ? false : watcher.movePTZPreset(cameraIndex, presetIndex);
    }

    public boolean requestPtzPresets() {
        // Asks for the presets of selectedIndex, not of a caller-chosen camera; the names arrive
        // through onReceivePtzPreset.
        return watcher == null ? false : !watcher.isConnected() ? false : watcher.requestPTZPresetList(selectedIndex);
    }

    public void requestTemperatures() {
        // Results arrive through onReceiveTemperatureSensorData.
        watcher.requestTemperatureSensorData();
    }

    public boolean sendAudio(byte[] buffer, int length, int channel) {
        return watcher == null
                ? false
                : !watcher.isConnected()
                        ? false
                        : watcher.sendAudio(buffer, length, sendAudioWanted ? getCameraCount() : channel);
    }

    public boolean sendSelfGuardCommand(int command) {
        // The answer arrives through onReceiveSelfGuardCommandResponse.
        return watcher.sendSelfGuardCommandRequest(command);
    }

    public RStatus getStatus() {
        return status;
    }

    public boolean setAlarmOut(int id, boolean on) {
        return watcher == null ? false : !watcher.isConnected() ? false : watcher.setAlarmOut(id, on);
    }

    public boolean setBeep(boolean on) {
        return watcher == null ? false : !watcher.isConnected() ? false : watcher.setBeepControl(on);
    }

    public boolean setCameraList(boolean[] list, int breakdownDevid) {
        if (watcher == null)
            return false;
        if (!watcher.isConnected())
            return false;
        // selectedIndex becomes the first true entry, so {false, true, true} selects 1. An
        // all-false list leaves it unchanged.
        for (int i = 0; i < list.length; ++i) {
            if (list[i]) {
                selectedIndex = i;
                break;
            }
        }
        return this.watcher.setCameraList(list, breakdownDevid);
    }

    public void clearCameraList() {
        if (this.watcher == null)
            return;
        if (!this.watcher.isConnected())
            return;
        // Sends an all-false list of cameraCount entries, with cameraCount as the breakdown devid,
        // and leaves selectedIndex as it is.
        boolean[] cameras = new boolean[this.cameraCount];
        Arrays.fill(cameras, false);
        this.watcher.setCameraList(cameras, this.cameraCount);
    }

    public boolean setMotionCommand(int devid, RMotionCommand command) {
        return watcher == null ? false : !watcher.isConnected() ? false : watcher.setMotionCommand(devid, command);
    }

    public boolean startAudioReceive(int devid) {
        synchronized (audioReceiveLock) {
            if (watcher == null)
                return false;
            if (!watcher.isConnected())
                return false;
            receivingAudio = true;
            // The watcher's answer replaces the preset true, so receivingAudio ends false if the
            // start failed.
            receivingAudio = watcher.startReceivingAudio(devid);
            // A devid at or above cameraCount, such as 8 with 8 cameras, sets receiveAudioWanted,
            // but only after a successful start.
            if (receivingAudio && cameraCount <= devid)
                receiveAudioWanted = true;
            return receivingAudio;
        }
    }

    public boolean startAudioSend(int devid) {
        synchronized (audioSendLock) {
            if (watcher == null)
                return false;
            if (!watcher.isConnected())
                return false;
            sendingAudio = true;
            // Same pattern as receive: sendingAudio ends as the watcher's result, and a successful
            // start at devid at or above cameraCount sets sendAudioWanted, which redirects
            // sendAudio's channel.
            sendingAudio = watcher.startSendingAudio(devid);
            if (sendingAudio && cameraCount <= devid)
                sendAudioWanted = true;
            return sendingAudio;
        }
    }

    public void stopAudioReceive(int devid) {
        synchronized (audioReceiveLock) {
            // The local flag drops before the connection checks, so it is cleared even when the
            // watcher is gone or disconnected.
            receivingAudio = false;
            if (cameraCount >= devid)
                receiveAudioWanted = false;
            if (watcher == null)
                return;
            if (!watcher.isConnected())
                return;
            watcher.stopReceivingAudio(devid);
            if (cameraCount <= devid)
                receiveAudioWanted = false;
        }
    }

    public void stopAudioSend(int devid) {
        synchronized (audioSendLock) {
            // Cleared before the checks for the same reason as in stopAudioReceive;
            // sendAudioWanted, however, is only cleared after the watcher was told to stop.
            sendingAudio = false;
            if (watcher == null)
                return;
            if (!watcher.isConnected())
                return;
            watcher.stopSendingAudio(devid);
            if (cameraCount <= devid)
                sendAudioWanted = false;
        }
    }

    public boolean controlPtz(int index, int actionId, int action) {
        return watcher == null ? false : !watcher.isConnected() ? false : watcher.usePTZ(index, actionId, action);
    }

    @Override
    protected int getProtocolVersion() {
        return watcher.cameraCount();
    }

    @Override
    protected int doConnect() {
        if (watcher == null)
            return -1;
        // Statistics restart from zero for each connection attempt.
        getStatistics().reset();
        SiteInfo siteInfo = SiteInfo.copy(getSiteInfo());
        QueryResultCache.getInstance().applyCachedAddress(siteInfo);
        // Returns the watcher's connect result, or -1 when there is no watcher. isUseFen is passed
        // as 1 or 0.
        return watcher.connect(siteInfo.isUseFen() ? 1 : 0, siteInfo.getAddress(), siteInfo.getWatchPort(),
                siteInfo.getName2(), siteInfo.getPassword(), siteInfo.getConnectToken(),
                siteInfo.isUnity(), siteInfo.isPasswordEncrypted());
    }

    @Override
    protected void doDisconnect() {
        if (watcher == null)
            return;
        // The camera list is emptied before the disconnect; clearCameraList does nothing once the
        // watcher reports it is not connected.
        clearCameraList();
        watcher.disconnect();
    }

    @Override
    protected void onSiteInfoChanged() {
        // A new site starts with no cameras, no selection and an empty RStatus.
        cameraCount = 0;
        selectedIndex = 0;
        status = new RStatus();
        noCamera = false;
    }

    @Override
    public void onAudioConnected() {
        if (listener2 != null)
            listener2.onAudioConnected2(getConnectionId(), selectedIndex);
    }

    @Override
    public void onAudioDisconnected(int cause) {
        if (listener2 != null)
            listener2.onAudioDisconnected2(getConnectionId(), selectedIndex, cause);
        // All four audio flags are cleared after the listener is told, so a listener that queries
        // during the call still sees the earlier values.
        sendingAudio = false;
        receivingAudio = false;
        receiveAudioWanted = false;
        sendAudioWanted = false;
    }

    @Override
    public void onConnected() {
        selectedIndex = 0;
        // The count is read before onConnected2 runs, so code reached from there already sees the
        // new value.
        cameraCount = watcher.cameraCount();
        onConnected2();
        getStatistics().start();
        // A site with zero cameras is dropped at once and flagged, so onDisconnected can report it
        // with its own cause.
        if (cameraCount == 0) {
            noCamera = true;
            this.disconnect();
        }
    }

    @Override
    public void onDisconnected(int cause, int reconnectTimeout, RDisconnectInfo disconnectInfo) {
        int index = cause;
        if (cause == 1) {
            // a site without cameras is reported with its own cause
            if (noCamera) {
                noCamera = false;
                index = -1000;
            }
        }
        // Statistics are stopped and reset only after the base class is told, so a handler inside
        // onDisconnected4 can still read the final numbers.
        onDisconnected4(index, reconnectTimeout, disconnectInfo);
        getStatistics().stop();
        getStatistics().reset();
    }

    @Override
    public void onEventLoaded(REvent evt) {
    }

    @Override
    public void onFrameLoaded(int devid, RString json, RDateTime timestamp, long serverTimestamp,
            RSize size, RSize screenSize) {
        if (listener2 != null)
            listener2.onFrameLoaded2(getConnectionId(), devid, json, timestamp, serverTimestamp, size, screenSize);
    }

    @Override
    public void onReceiveAudioData(byte[] pBuf) {
        if (listener2 != null)
            listener2.onAudioData(getConnectionId(), selectedIndex, pBuf);
    }

    @Override
    public void onReceiveCrmRemoteControlResponse(RCRMResponse crmRemoteControlResponse) {
    }

    @Override
    public void onReceiveFormatResult(int deviceId) {
    }

    @Override
    public void onReceivePtzAutoFocusEnd(int deviceId) {
    }

    @Override
    public void onReceivePtzAutoFocusBegin(int deviceId) {
    }

    @Override
    public void onReceivePasswordReissueAuthConfirmResponse(int result, RString title,
            RString details) {
    }

    @Override
    public void onReceivePasswordReissueCancelResponse(int result, RString title) {
    }

    @Override
    public void onReceivePasswordReissueResponse(int result, RString title, RString details) {
    }

    @Override
    public void onReceivePasswordReissueStartResponse(int result, RString title, int deviceId) {
    }

    @Override
    public void onReceivePasswordReissueStatusResponse(int result, RString title, int deviceId,
            int userId) {
    }

    @Override
    public void onReceivePasswordResetResponse(int result, int[] userIds) {
    }

    @Override
    public void onReceivePasswordResetStartResponse(RString title) {
    }

    @Override
    public void onReceivePtzPreset(int deviceId, RPtzPreset[] presets) {
        // A null preset array becomes an empty name array, so the listener gets an array rather
        // than null.
        String[] strs = new String[presets != null ? presets.length : 0];
        for (int i = 0; i < strs.length; ++i)
            strs[i] = presets[i].name();
        if (listener2 != null)
            listener2.onPtzPresets(getConnectionId(), deviceId, strs);
    }

    @Override
    public void onReceivePushEnabledResult(int deviceId) {
    }

    @Override
    public void onReceivePushEnabledStatus(boolean enabled) {
    }

    @Override
    public void onReceiveRawProtocol(long timestamp, int size) {
    }

    @Override
    public void onReceiveReceivingAudioFormat(RAudioFormat format) {
        if (listener2 != null)
            listener2.onReceivingAudioFormat(getConnectionId(), selectedIndex, format);
    }

    @Override
    public void onReceiveRemoteUpgradeDeviceCancel(int result, int deviceId) {
    }

    @Override
    public void onReceiveRemoteUpgradeDeviceCheck(int errCode, RUpgradeDevice[] pUpgradeDevice) {
    }

    @Override
    public void onReceiveRemoteUpgradeDeviceFileInfos(RUpgradeFile[] pUpgradeFile) {
    }

    @Override
    public void onReceiveRemoteUpgradeStatus(int result, int percentage, boolean success,
            int deviceId) {
    }

    @Override
    public void onReceiveResponseConfigurationCapability(RSetupAvailable setupAvailable) {
    }

    @Override
    public void onReceiveResponseGetRemoteConfiguration(long sessionId, int result) {
    }

    @Override
    public void onReceiveResponseGpbSetup(long sessionId, int result) {
    }

    @Override
    public void onReceiveResponseModifyGpbSetupResult(long sessionId, int result) {
    }

    @Override
    public void onReceiveResponseModifyRemoteConfiguration(long sessionId, int result) {
    }

    @Override
    public void onReceiveSelfGuardCommandResponse(int deviceId, int result) {
        listener2.onReceiveSelfGuardCommandResponse(deviceId, result);
    }

    @Override
    public void onReceiveSelfGuardStatus(int result) {
        listener2.onReceiveSelfGuardStatus(result);
    }

    @Override
    public void onReceiveSendingAudioFormat(RAudioFormat format) {
        if (listener2 != null)
            listener2.onSendingAudioFormat(getConnectionId(), selectedIndex, format);
    }

    @Override
    public void onReceiveTemperatureSensorData(RTemperatureSensorData[] temperatures) {
        listener2.onReceiveTemperatureSensorData(temperatures);
    }

    @Override
    public void onReceiveTwoFactorAuthenticationRegisterResult(int result, int errorCode) {
    }

    @Override
    public void onReceiveTwoFactorAuthenticationVerificationResult(int result, int errorCode) {
    }

    @Override
    public void onReceiveUwbCommandResponse(long sessionId, int result) {
    }

    @Override
    public void onStatusLoaded(RStatus rstatus) {
        // The latest status is stored for getStatus before the listener hears of it; a null
        // listener skips only the notification.
        status = rstatus;
        if (listener2 != null)
            listener2.onStatusChanged(getConnectionId(), status);
    }

    @Override
    protected void onReset() {
        // The listener is detached from the watcher before it is destroyed, then both references
        // are dropped; the guarded methods then return false or 0.
        if (watcher != null) {
            listener2 = null;
            watcher.setListener(null);
            watcher.destroy();
            watcher = null;
        }
    }

    @Override
    protected boolean isFeatureSupported(int index) {
        return watcher.isSupport(index);
    }

    public int getCameraCount() {
        return cameraCount;
    }

    /**
     * paneIndex is always the connection id. deviceId is selectedIndex for the audio and format
     * callbacks, and the watcher's own device id for frames and PTZ presets.
     */
    public interface PaneListener {

        void onAudioConnected2(int paneIndex, int deviceId);

        void onAudioDisconnected2(int paneIndex, int deviceId, int cause);

        void onAudioData(int paneIndex, int deviceId, byte[] data);

        void onFrameLoaded2(int paneIndex, int deviceId, RString json, RDateTime timestamp,
                long serverTimestamp, RSize size, RSize screenSize);

        void onPtzPresets(int paneIndex, int deviceId, String[] names);

        void onReceivingAudioFormat(int paneIndex, int deviceId, RAudioFormat format);

        void onSendingAudioFormat(int paneIndex, int deviceId, RAudioFormat format);

        void onReceiveSelfGuardStatus(int result);

        void onReceiveSelfGuardCommandResponse(int deviceId, int result);

        void onStatusChanged(int paneIndex, RStatus status);

        void onReceiveTemperatureSensorData(RTemperatureSensorData[] temperatures);
    }
}
