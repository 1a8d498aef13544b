/*
 * Keeps one shared session object that opens site connections and routes two-way audio for the
 * selected slot. It also forwards PTZ and device commands to the right connection and relays
 * connection events to a single SessionListener. connectSite creates the connections and builds a
 * CameraStatusCache sized from the connected slots; the audio and status methods read that cache,
 * which stays null until connectSite succeeds. Most caller-facing methods use currentIndex, which
 * applyChannelSelection sets, and map it to a connection and channel through getConnectionAt and
 * getIdAt. Audio state is shared under lock2 between caller methods and event callbacks: format
 * events store the negotiated format and reconfigure the recorder or player, incoming data goes to
 * the recorder, and the player pulls outgoing data through playbackCallback.
 */
package app.brilerel;

import android.util.Log;

import app.audio.AudioPlayer;
import app.audio.AudioRecorder;
import app.device.ImageInfo;

import com.zennenor.android.rasmobile.ScreenScaler;
import com.zennenor.android.rasmobile.data.BaseSiteEntry;
import com.zennenor.android.redx.RAudioFormat;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.RMotionCommand;
import com.zennenor.android.redx.RNetworkUsage;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RStatus;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.RTemperatureSensorData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 접속, 오디오, PTZ 제어를 관리하는 싱글톤 매니저
 */
public class MediaSessionManager extends ConnectionManager implements PaneWatcher.PaneListener {

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialization makes that construction happen once even with concurrent callers.
     */
    private static final class InstanceHolder {
        private static final MediaSessionManager instance = new MediaSessionManager();

        static MediaSessionManager get() {
            return instance;
        }
    }

    /**
     * Slot of the selected pane, used by audio, playback and most command methods;
     * applyChannelSelection sets it to the first checked slot, or -1 when nothing is checked.
     */
    private int currentIndex = 0;
    private CameraStatusCache stateTracker = null;

    /**
     * Guards audioConnected and both formats, and serializes audio start and stop calls against
     * the format events that reconfigure the recorder and player.
     */
    private final Object lock2 = new Object();
    private boolean audioConnected = false;
    private RAudioFormat outputFormat = null;
    private RAudioFormat inputFormat = null;

    private Timer timer = null;

    private SessionListener listener = null;
    private AtomicInteger pendingIndex = new AtomicInteger(-1);

    /**
     * Public press state used by sendZoomCommand and sendPanTiltCommand to suppress repeated press
     * actions for the same key.
     */
    public boolean zoomActive = false;
    public int lastZoomCode = -1;
    public boolean panTiltActive = false;
    public int lastMoveCode = -1;

    /**
     * The player calls onData with a buffer and length, and they are sent as outgoing audio on the
     * current slot's channel; currentIndex is read on every call, so changing the selection
     * redirects the stream, and false is returned when that slot has no connection.
     */
    private AudioPlayer.PlaybackCallback playbackCallback = new AudioPlayer.PlaybackCallback() {
        @Override
        public boolean onData(byte[] data, int length) {
            PaneWatcher connection = (PaneWatcher) getConnectionAt(currentIndex);

            if(connection == null) return false;

            return connection.sendAudio(data, length, getIdAt(currentIndex));
        }
    };

    /**
     * Stays true until a connectSite call gets at least one connection from connect().
     */
    private boolean firstRun = true;

    private final AudioRecorder audioInput = new AudioRecorder();
    private final AudioPlayer audioOutput = new AudioPlayer();

    private MediaSessionManager() {
    }

    public static final MediaSessionManager getInstance() {
        return MediaSessionManager.InstanceHolder.get();
    }

    /* 조작권한 체크 */
    public boolean hasAlarmOutAuthority() {
        // Checks the feature set held by the base manager, not a single connection's set.
        return getFeatures().contains(FeatureSet.FeatureType.AUTHORITY_ALARM_OUT_CONTROL);
    }

    public boolean hasAudioAuthority() {
        return getFeatures().contains(FeatureSet.FeatureType.AUTHORITY_AUDIO);
    }

    /**
     * 접속 시작
     */
    public int connectSite(BaseSiteEntry siteEntry) {
        // A null entry returns -1 without touching any state.
        if(siteEntry == null) return -1;
        // 커넥션 생성 및 접속
        int connected = connect(siteEntry);
        // 접속 불가 인 경우 종료
        if(connected < 0) return -1;

        // 최초 실행 상태를 아님으로 설정
        firstRun = false;
        // The cache is rebuilt on every successful connect, so slot states from a previous session
        // are dropped; its size, names and groups come from the connections just created.
        stateTracker = new CameraStatusCache(getSize(), getNames(), getGroups());

        // 사이트 접속
        int result = 0;
        int successCount = 0;
        // Connects each created pane in id order; result keeps the value from the latest pane that
        // was connected.
        for(int i = 0; i < connected; i++) {
            PaneWatcher pane = (PaneWatcher) getConnectionById(i);
            if(pane != null) {
                result = pane.connect();
            }
            if(result >= 0) successCount++;
        }

        // With several connections the call succeeds only when more than one pane connected: for 3
        // connections, 2 successes give 0 and 1 success gives -1; with a single connection that
        // pane's own result is returned.
        if(connected > 1) {
            return successCount > 1 ? 0 : -1;
        }

        return result;
    }

    /**
     * Opens the audio connection for the current slot; without site info nothing is opened and
     * true is returned.
     */
    public boolean startStream() {

        PaneWatcher connection = (PaneWatcher) getConnectionAt(currentIndex);
        if(connection == null) return false;

        if(connection.getSiteInfo() != null) {
            int port = 0;
            // Unity sites keep port 0; otherwise audio port 5000 with watch port 4000 selects
            // 5000, and both at 4000 selects 4000.
            if(!connection.getSiteInfo().isUnity()) {
                if(connection.getSiteInfo().getAudioPort() != connection.getSiteInfo().getWatchPort()) {
                    port = connection.getSiteInfo().getAudioPort();
                } else {
                    port = connection.getSiteInfo().getWatchPort();
                }
            }
            return connection.connectAudio(port);
        }

        return true;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void reset() {
        disconnectAll();
    }

    /**
     * 음성 연결 종료
     */
    public void stopAudioStreams() {
        // The flag is cleared under the lock and the teardown runs outside it; a second call finds
        // the flag false and returns, so the teardown runs once per audio connection.
        synchronized (lock2) {
            if(!audioConnected) {
                return;
            }

            audioConnected = false;
        }

        PaneWatcher connection = (PaneWatcher) getConnectionAt(currentIndex);
        if(connection == null) return;

        // Receive and send are stopped on the slot's channel before the audio connection itself is
        // closed.
        int channel = getIdAt(currentIndex);
        connection.stopAudioReceive(channel);
        connection.stopAudioSend(channel);
        connection.disconnectAudio();
    }

    /**
     * 서버 -> 클라이언트 음성 수신 시작
     * @param beginStart beginStart == true 면 시작
     *                   beginStart == false 이면 종료
     */
    public boolean setAudioInputEnabled(boolean beginStart) {

        if(audioInput == null) {
            return false;
        }
        synchronized (lock2) {

            PaneWatcher connection = (PaneWatcher) getConnectionAt(currentIndex);
            if(connection == null) return false;

            int channel = getIdAt(currentIndex);
            // Requires the cache to report audio input for the current slot; otherwise false is
            // returned and nothing changes.
            if(!stateTracker.isAudioIn(currentIndex)) {
                return false;
            }

            if(beginStart) {
                // Starting is skipped when the connection is already receiving; the recorder is
                // switched to the last negotiated format first so the data written by onAudioData
                // matches it.
                if(!(connection.isReceivingAudio())) {
                    if(inputFormat != null && !inputFormat.equals(audioInput.getFormat())) {
                        audioInput.setFormat(inputFormat);
                    }
                    connection.startAudioReceive(channel);
                }
            } else {
                // Stopping halts the connection's receive before the local recorder.
                connection.stopAudioReceive(channel);
                audioInput.stop();
            }
        }
        return true;
    }

    /**
     * 추가 채널의 서버 -> 클라이언트 음성 수신 시작
     * @param beginStart beginStart == true 면 시작
     *                   beginStart == false 이면 종료
     */
    public boolean setExtraChannelInEnabled(boolean beginStart) {

        if(audioInput == null) {
            return false;
        }
        synchronized (lock2) {

            PaneWatcher connection = (PaneWatcher) getConnectionAt(currentIndex);
            if(connection == null) return false;

            FeatureSet features = connection.getFeatureSet();
            // The extra channel is gated on the connection's own feature set rather than the
            // status cache.
            if(!features.contains(FeatureSet.FeatureType.AUDIO_EXTRA_CHANNEL_IN)) {
                return false;
            }

            // The extra channel id equals the camera count, so a device reporting 4 cameras uses
            // channel 4.
            int channel = connection.getCameraCount();

            if(beginStart) {
                if(!(connection.isReceivingAudio())) {
                    if(inputFormat != null && !inputFormat.equals(audioInput.getFormat())) {
                        audioInput.setFormat(inputFormat);
                    }
                    connection.startAudioReceive(channel);
                }
            } else {
                connection.stopAudioReceive(channel);
                audioInput.stop();
            }
        }
        return true;
    }

    /**
     * 클라이언트 -> 서버 음성 전송 시작
     * @param beginStart beginStart == true 면 시작
     *                   beginStart == false 이면 종료
     */
    public boolean setAudioOutputEnabled(boolean beginStart) {
        
        if(audioOutput == null) {
            return false;
        }
        synchronized (lock2) {

            PaneWatcher connection = (PaneWatcher) getConnectionAt(currentIndex);
            if(connection == null) return false;

            int channel = getIdAt(currentIndex);
            // Requires the cache to report audio output for the current slot.
            if(!stateTracker.isAudioOut(currentIndex)) {
                return false;
            }

            // Starting only asks the connection to send; the player is started later by
            // onSendingAudioFormat once a format arrives.
            if(beginStart) {
                if(!(connection.isSendingAudio())) {
                    connection.startAudioSend(channel);
                }
            } else {
                // The local player is stopped before the connection stops sending.
                audioOutput.stop();
                connection.stopAudioSend(channel);
            }
        }

        return true;
    }

    /**
     * 추가 채널의 클라이언트 -> 서버 음성 전송 시작
     * @param beginStart beginStart == true 면 시작
     *                   beginStart == false 이면 종료
     */
    public boolean setExtraChannelOutEnabled(boolean beginStart) {

        if(audioOutput == null) {
            return false;
        }
        synchronized (lock2) {

            PaneWatcher connection = (PaneWatcher) getConnectionAt(currentIndex);
            if(connection == null) return false;

            FeatureSet features = connection.getFeatureSet();
            if(!features.contains(FeatureSet.FeatureType.AUDIO_EXTRA_CHANNEL_OUT)) {
                return false;
            }

            int channel = connection.getCameraCount();

            if(beginStart) {
                if(!(connection.isSendingAudio())) {
                    connection.startAudioSend(channel);
                }
            } else {
                audioOutput.stop();
                connection.stopAudioSend(channel);
            }
        }

        return true;
    }

    @Override
    public void onPtzPresets(int id, int channel, String[] texts) {
        // findSlot maps a connection id and channel to a displayed slot; -1 means no slot shows
        // that channel and the event is dropped.
        int slot = findSlot(id, channel);
        if(slot == -1) return;

        SessionListener listener = this.listener;
        if(listener != null) {
            listener.onText(slot, texts);
        }
    }

    /**
     * 이미지 수신 이벤트
     * @param id 접속 인덱스
     * @param channel 채널 인덱스
     */
    @Override
    public void onFrameLoaded2(int id, int channel, RString objectGuid, RDateTime objectName,
                               long date, RSize result, RSize resolupixelLength) {
        int slot = findSlot(id, channel);
        if(slot == -1) return;

        // The first frame for a slot in an unknown state marks it ACTIVE; the listener hears of it
        // only when setState reports an actual change.
        if(stateTracker.isUnknown(slot)) {
            if(stateTracker.getState(slot) != VideoState.ACTIVE) {
                if(stateTracker.setState(slot, VideoState.ACTIVE)) {
                    // 상태 변경 기록
                    SessionListener listener = this.listener;
                    if(listener != null) {
                        listener.onStatusChanged();
                    }
                }
            }
        }

        SessionListener listener = this.listener;
        if(listener != null) {
            // The image event carries the slot, not the connection id and channel it arrived on.
            ImageInfo image = new ImageInfo(
                    slot,
                    objectGuid,
                    objectName,
                    date,
                    result,
                    resolupixelLength
            );

            listener.onEvent(image);
        }
    }

    /* 주고 받은 네트워크 용량 */
    public boolean reportNetworkUsage(RNetworkUsage usage) {
        // Network usage is only fetched when there is a single connection; with several, false is
        // returned and the usage object is not passed on.
        if(hasMultipleChannels()) {
            return false;
        }

        PaneWatcher connection = (PaneWatcher) getConnectionAt(currentIndex);
        if(connection == null) return false;

        return connection.fetchNetworkUsage(usage);
    }

    // 수신 음성 포맷 이벤트
    @Override
    public void onReceivingAudioFormat(int id, int channel, RAudioFormat format) {
        if(audioInput == null) return;
        int slot = findSlot(id, channel);
        if(slot == -1) return;
        PaneWatcher connection = (PaneWatcher) getConnectionById(id);
        if(connection == null) return;
        synchronized (lock2) {
            // A null or invalid format keeps the previously stored one.
            if(format != null && format.isValid()) {
                inputFormat = format;
            }

            // The recorder is reconfigured only while the connection is receiving and the format
            // actually differs, so repeated identical events do nothing.
            if(connection.isReceivingAudio()) {
                if(inputFormat != null) {
                    if (!inputFormat.equals(audioInput.getFormat())) {
                        audioInput.setFormat(inputFormat);
                    }
                }
            }
        }
    }

    /**
     * 이벤트 핸들러
     */
    @Override
    public void onStatusChanged(int id, RStatus status) {
        // 해당 id에 접속한 채널수 만큼 상태를 갱신한다.
        for(int slot : getSlotsInGroup(id)) {
            // Visits every slot that belongs to connection id; a slot without a channel (-1) is
            // skipped.
            int channel = getIdAt(slot);

            if(channel == -1) continue;
            stateTracker.updateState(slot, status, channel);
            stateTracker.updateDescription(slot, status, channel);
            stateTracker.updatePtz(slot, status, channel);
            // Audio capabilities are refreshed only with a single connection; with several, the
            // cache keeps whatever it held before.
            if(!hasMultipleChannels()) {
                stateTracker.updateAudioIn(slot, status, channel);
                stateTracker.updateAudioOut(slot, status, channel);
            }
        }

        if(!hasMultipleChannels()) {
            // Alarm outputs are tracked per connection id, and only in single-connection mode.
            stateTracker.updateAlarmOuts(id, status);
        }

        SessionListener listener = this.listener;
        if(listener != null) {
            listener.onStatusChanged();
        }
    }

    public boolean isAudioConnected() {
        synchronized (lock2) {
            return audioConnected;
        }
    }

    @Override
    public void onAudioData(int id, int channel, byte[] sound) {
        if(audioInput == null) return;

        int slot = findSlot(id, channel);
        if(slot == -1) return;
        PaneWatcher connection = (PaneWatcher) getConnectionById(id);
        if(connection == null) return;

        // Data is written only when the OEM audio feature is enabled and either the slot has audio
        // input or the connection wants to receive; otherwise it is dropped.
        if(ScreenScaler.OemFeatures.isAudioEnabled()) {
            if(stateTracker.isAudioIn(slot) || connection.isReceiveAudioWanted()) {
                audioInput.writeData(sound);
            }
        }
    }

    /**
     * 채널 수
     */
    public boolean hasChannels() {
        // True when at least one connection is connected.
        return getConnectedCount() > 0;
    }

    @Override
    public void onAudioConnected2(int id, int channel) {
        // Only this connection event sets the flag; startStream does not, so isAudioConnected
        // becomes true when the server confirms.
        synchronized (lock2) {
            audioConnected = true;
        }

        SessionListener listener = this.listener;
        if(listener != null) {
            listener.onAudioConnected();
        }
    }

    /**
     * 연결된 채널수가 다를 경우
     */
    public boolean isChannelCountChanged() {
        // No connections counts as unchanged; 3 connections with 2 connected gives true.
        int total = getConnectionCount();
        if(total == 0) return false;

        int count = getConnectedCount();
        return count != total;
    }

    // 송신 음성 포맷 이벤트
    @Override
    public void onSendingAudioFormat(int id, int channel, RAudioFormat format) {
        if(audioOutput == null) return;
        int slot = findSlot(id, channel);
        if(slot == -1) return;
        PaneWatcher connection = (PaneWatcher) getConnectionById(id);
        if(connection == null) return;

        synchronized (lock2) {
            if(format != null && format.isValid()) {
                outputFormat = format;
            }

            // While sending, a new format restarts the player: if 8 kHz is playing and 16 kHz
            // arrives, the player is stopped and replayed with the new format and
            // playbackCallback, then started if not yet running.
            if(connection.isSendingAudio()) {
                if(outputFormat != null) {
                    if (!outputFormat.equals(audioOutput.getFormat())) {
                        if(audioOutput.isPlaying()) audioOutput.stop();
                        audioOutput.play(outputFormat, playbackCallback);
                    }
                }
                if(!audioOutput.isPlaying()) audioOutput.start();
            }
        }
    }

    /**
     * Read-only view of the flag that connectSite clears.
     */
    public boolean isFirstRun() {return firstRun; }

    /**
     * 음성 연결이 끊어졌을 경우 발생하는 이벤트 입니다.
     */
    @Override
    public void onAudioDisconnected2(int id, int channel, int reason) {
        // Clears the flag first, then stops both local devices and the connection's send and
        // receive on the reported channel.
        synchronized (lock2) {
            audioConnected = false;
        }

        if(audioInput != null) audioInput.stop();
        if(audioOutput != null) audioOutput.stop();

        PaneWatcher connection = (PaneWatcher) getConnectionById(id);
        if(connection != null) {
            connection.stopAudioSend(channel);
            connection.stopAudioReceive(channel);
        }

        // Both formats are cleared so the next session's format events set them from scratch
        // rather than comparing against stale ones.
        synchronized (lock2) {
            outputFormat = null;
            inputFormat = null;
        }

        SessionListener listener = this.listener;
        if(listener != null) {
            listener.onAudioDisconnected(reason);
        }
    }

    /**
     * 멀티 채널 : 접속한 채널 수가 1개 초과 됌.
     */
    public boolean hasMultipleChannels() {
        // Based on created connections, not on how many are connected.
        return getConnectionCount() > 1;
    }

    /**
     * 기능 지원 여부
     */
    public boolean hasFeature(int feature) {
        // Checks the feature on the current slot's connection; false when there is none.
        PaneWatcher connection = (PaneWatcher) getConnectionAt(currentIndex);
        if(connection == null) return false;
        return connection.isFeatureSupported(feature);
    }

    /**
     * 줌 이동 명령 수행
     */
    public boolean sendZoomCommand(int slot, int key, int action) {
        PaneWatcher connection;

        // Key 8 with action 0, or a press with a new key, clears the flag; while it is set,
        // further commands return true unsent. Trace: press 5 sends and sets it; press 5 again is
        // skipped; press 6 clears, sends and sets it again; release 5 is skipped while the flag
        // stays set.
        if((key == 8) && (action == 0)) {zoomActive = false;}
        if((lastZoomCode != key) && (action == 1)) {zoomActive = false;}

        if (zoomActive) {
            return true;
        }

        if(action == 1) {
            zoomActive = true;
        }

        // The key is recorded even when no connection exists for the slot.
        lastZoomCode = key;

        connection = (PaneWatcher) getConnectionAt(slot);

        if(connection == null) return false;

        return connection.movePtz(getIdAt(slot), key, action);
    }

    /**
     * 프리셋 이동 명령 수행
     */
    public boolean checkCapability(int index, int key) {
        // Sends a preset move with key to the connection of slot index, using that slot's channel.
        PaneWatcher connection = (PaneWatcher) getConnectionAt(index);
        if(connection == null) return false;

        return connection.movePtzPreset(getIdAt(index), key);
    }

    /**
     * PTZ 프리셋 목록 요청
     */
    public boolean requestPtzPresets() {
        // Presets arrive later through onPtzPresets and reach the listener as onText.
        PaneWatcher connection = (PaneWatcher) getConnectionAt(currentIndex);
        if(connection == null) return false;
        return connection.requestPtzPresets();
    }

    public void requestTemperatures() {
        PaneWatcher connection = (PaneWatcher) getConnectionAt(currentIndex);
        if(connection == null) return;
        connection.requestTemperatures();
    }

    /**
     * Each of these forwards to the current slot's connection and returns false, or does nothing,
     * when there is none.
     */
    public boolean sendSelfGuardCommand(int t) {
        PaneWatcher connection = (PaneWatcher) getConnectionAt(currentIndex);
        if(connection == null) return false;
        return connection.sendSelfGuardCommand(t);
    }

    public boolean setAlarmOut(int t, boolean flag) {
        PaneWatcher connection = (PaneWatcher) getConnectionAt(currentIndex);
        if(connection == null) return false;
        return connection.setAlarmOut(t, flag);
    }

    @Override
    public void onReceiveSelfGuardCommandResponse(int t, int flag) {
        // Relays are read into a local first so a concurrent setListener(null) between the check
        // and the call does not break the call.
        SessionListener listener = this.listener;
        if(listener != null) {
            listener.onReceiveSelfGuardCommandResponse(t, flag);
        }
    }

    @Override
    public void onReceiveSelfGuardStatus(int t) {
        SessionListener listener = this.listener;
        if(listener != null) {
            listener.onReceiveSelfGuardStatus(t);
        }
    }

    @Override
    public void onReceiveTemperatureSensorData(RTemperatureSensorData[] data) {
        SessionListener listener = this.listener;
        if(listener != null) {
            listener.onReceiveTemperatureSensorData(data);
        }
    }

    public boolean setAudioMuted(boolean isMuted) {
        PaneWatcher connection = (PaneWatcher) getConnectionAt(currentIndex);
        if(connection == null) return false;
        // The mute flag is passed as the beep setting.
        return connection.setBeep(isMuted);
    }

    @Override
    protected void onFeaturesChanged(int id, FeatureSet features) {
        // Passes the base manager's id through unchanged, unlike slot-based events.
        SessionListener listener = this.listener;
        if(listener != null) {
            listener.onChannelStateChanged(id, features);
        }
    }

    @Override
    protected ConnectionBase createConnection(int id, ConnectionBase.ConnectionListener listener) {
        // Called by the base manager for each connection; passing this as the pane listener routes
        // every pane event into the handlers above.
        return PaneWatcher.create(id, listener, this);
    }

    @Override
    protected void onDisconnected(int id, int channel, RDisconnectInfo info) {
        SessionListener listener = this.listener;
        if(listener != null) {
            listener.onDisconnected(id, channel, info);
        }
    }

    /**
     * selection is indexed by slot; checked slots are grouped by their connection, then each live
     * connection gets a per-channel check array.
     */
    public boolean applyChannelSelection(boolean[] selection) {
        if(selection == null) return false;

        // 접속별로 선택된 채널 정보
        TreeMap<Integer, ArrayList<Integer>> checkedChannels
                = new TreeMap<Integer, ArrayList<Integer>>();
        // 첫 번째로 선택된 채널의 식별번호
        int selectedId = -1;
        // Example: selection {false, true, true} with slots 1 and 2 in group 0 on channels 3 and 0
        // gives group 0 the list {3, 0} and sets currentIndex to 1.
        for(int id = 0; id < selection.length; id++) {
            if(!selection[id]) continue;

            if(selectedId == -1) {
                selectedId = id;
            }

            int index = getGroupAt(id);
            // Slots with no group still count for currentIndex but select no channel.
            if(index == -1) {
                continue;
            }
            // The group key doubles as the connection id in the second loop, which looks lists up
            // by id.
            ArrayList<Integer> list = checkedChannels.get(index);

            if(list == null) {
                list = new ArrayList<Integer>();
                checkedChannels.put(index, list);
            }

            list.add(getIdAt(id));
        }

        // -1 when no slot was checked, which makes later getConnectionAt calls look up slot -1.
        currentIndex = selectedId;
        // 접속을 유지한 채널만 채널 리스트를 지정
        int total = getConnectionCount();
        for(int id = 0; id < total; id++) {
            PaneWatcher connection = (PaneWatcher) getConnectionById(id);
            // Connections that are missing, disconnected, without status or without cameras keep
            // their previous channel list.
            if(connection == null) continue;
            // 연결이 끊어진 경우 무시
            if(!connection.isConnected()) continue;
            // 장비 상태 정보가 없는 경우 무시
            if(connection.getStatus() == null) continue;
            // 장비에 접속한 채널 수
            int channels = connection.getCameraCount();
            if(channels == 0) {
                continue;
            }
            // 체크된 채널 정보
            boolean[] items = new boolean[channels];
            // 디폴트로 모든 채널을 미체크 상태로 설정
            java.util.Arrays.fill(items, false);

            // 체크된 블럭이 있으면 지정
            ArrayList<Integer> list = checkedChannels.get(id);
            if(list != null && !list.isEmpty()) {
                for (Integer check : list) {
                    // Every stored channel must be below the device's camera count, or indexing
                    // the array throws ArrayIndexOutOfBoundsException.
                    items[check] = true;
                }
            }
            // 체크 정보를 갱신
            connection.setCameraList(items, channels);
        }

        return true;
    }

    /**
     * 모든 접속의 채널 현황 리스트 초기화
     */
    public void clearAllCameraLists() {
        // Clears the channel list on each created connection, including disconnected ones.
        int total = getConnectionCount();
        for(int id = 0; id < total; id++) {
            PaneWatcher connection = (PaneWatcher) getConnectionById(id);
            if(connection != null) connection.clearCameraList();
        }
    }

    public boolean sendPanTiltCommand(int slot, int key, int action) {
        PaneWatcher connection;

        // Same suppression as sendZoomCommand, but a release of key 17 or 18 clears the flag.
        if((key == 17) && (action == 0)) {panTiltActive = false;}
        if((key == 18) && (action == 0)) {panTiltActive = false;}

        if((lastMoveCode != key) && (action == 1)) {panTiltActive = false;}

        if (panTiltActive) {
            return true;
        }

        if(action == 1) {
            panTiltActive = true;
        }

        lastMoveCode = key;

        connection = (PaneWatcher) getConnectionAt(slot);

        if(connection == null) return false;

        // Logs the flag value after the check, before the command is sent.
        Log.d("PTZ", "" + panTiltActive);
        return connection.controlPtz(getIdAt(slot), key, action);
    }

    public void setListener(SessionListener listener) {
        // Holds one listener; a new call replaces the previous one, and null stops all
        // notifications.
        this.listener = listener;
    }

    public boolean sendMotionCommand(int id, RMotionCommand command) {
        // id is treated as a slot index and mapped to its connection and channel.
        PaneWatcher connection = (PaneWatcher) getConnectionAt(id);
        if(connection == null) return false;
        return connection.setMotionCommand(getIdAt(id), command);
    }

    /**
     * Null until the first successful connectSite.
     */
    public CameraStatusCache getStateTracker() {
        return stateTracker;
    }

    /**
     * Receives session events; image, preset and status notifications are keyed by slot, while
     * onChannelStateChanged and onDisconnected carry the ids passed in by the base manager.
     */
    public interface SessionListener {
        void onStatusChanged();
        void onEvent(ImageInfo image);
        void onChannelStateChanged(int id, FeatureSet features);
        void onText(int slot, String[] text);
        void onAudioConnected();
        void onAudioDisconnected(int reason);
        void onDisconnected(int id, int channel, RDisconnectInfo info);
        void onReceiveSelfGuardCommandResponse(int t, int flag);
        void onReceiveSelfGuardStatus(int t);
        void onReceiveTemperatureSensorData(RTemperatureSensorData[] data);
    }
}
