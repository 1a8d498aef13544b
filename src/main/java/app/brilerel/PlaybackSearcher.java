/*
 * Wraps one RSearcher in an app-wide singleton that drives recorded-video playback: it forwards
 * connect, seek, playback and PTZ requests to the searcher and receives the searcher's listener
 * callbacks. Incoming date, hour and event lists are stored in a shared SearchState, and a
 * registered PlaybackCallback is notified after each update. When connect gets a bundle holding
 * "DATE_TIME", three deferred commands (select camera, request the hour list for the date, move to
 * the time) are queued and later released from onFrameLoaded through the callback's runCommand.
 * initSearcher has to run first, because most forwarding calls do nothing or return a default
 * while no searcher exists; onDisconnected resets the state and drops any pending commands.
 */
package app.brilerel;

import android.os.Bundle;
import android.util.Log;

import app.device.ImageInfo;
import app.device.QueryResultCache;
import app.util.ContextStrings;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.ScreenScaler.OemFeatures;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.redx.EventType;
import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.REvent;
import com.zennenor.android.redx.REventQueryCondition;
import com.zennenor.android.redx.RMotionCommand;
import com.zennenor.android.redx.RNetworkUsage;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.RTime;
import com.zennenor.android.redx.searcher.RSearcher;
import com.zennenor.android.redx.searcher.RSearcherListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class PlaybackSearcher implements RSearcherListener {
    private static final String TAG = "g";
    /**
     * Created by initSearcher and nulled by release; every method that uses it checks for null
     * first.
     */
    private RSearcher m_searcher = null;
    private Timer m_timer = null;
    private SearchState m_state = new SearchState();

    /**
     * Holder idiom: the nested class is initialized on the first getInstance call, so the single
     * instance is created lazily and exactly once under the JVM's class-initialization rules.
     */
    private static final class InstanceHolder {
        private static final PlaybackSearcher instance = new PlaybackSearcher();

        static PlaybackSearcher get() {
            return InstanceHolder.instance;
        }
    }

    public static final PlaybackSearcher getInstance() {
        return InstanceHolder.get();
    }

    private PlaybackSearcher() {
    }

    /**
     * May stay null; each listener method checks it before notifying.
     */
    private PlaybackCallback m_callback = null;

    /**
     * Produces the hours to try for a given time, starting with the requested hour and then
     * spreading outward over hours flagged as having recordings.
     */
    public static class HourIterator {
        private ArrayList<Integer> m_hours = new ArrayList();
        private int m_index = 0;
        private RTime m_time = null;

        public HourIterator(RTime time) {
            this.m_time = time;
            // The flags are read once, here, so a later hour list does not change the order of an
            // iterator that already exists.
            boolean[] hours = PlaybackSearcher.getInstance().getState().getHourFlags();
            int endHour = 24;
            // The requested hour always comes first, whether or not its flag is set.
            this.m_hours.add(time.hour());

            // Candidate hours alternate upward and downward from the requested hour
            for(int i = 1; i < endHour; ++i) {
                // Example: hour 10 with flags set at 8, 11 and 12 gives i=1 adding 11, i=2 adding
                // 12 then 8, so the order is 10, 11, 12, 8.
                int hour = time.hour() + i;
                int lowerHour = time.hour() - i;
                if (hour < 24 && hours[hour]) {
                    this.m_hours.add(hour);
                }
                if (lowerHour >= 0 && hours[lowerHour]) {
                    this.m_hours.add(lowerHour);
                }
            }

        }

        /**
         * Sets the hour on the same RTime passed to the constructor and returns it, so every
         * earlier result changes too; returns null once all candidates are used.
         */
        public RTime next() {
            if (this.m_index < this.m_hours.size()) {
                this.m_time.setHour(this.m_hours.get(this.m_index++));
                return this.m_time;
            } else {
                return null;
            }
        }
    }

    /**
     * FIFO of deferred actions tagged with a type, so onFrameLoaded can inspect the type at the
     * head before deciding how many to take.
     */
    public static class CommandQueue {
        private LinkedBlockingQueue<Command> m_queue = new LinkedBlockingQueue();

        public static class Command {
            public CommandQueue.CommandType type = CommandQueue.CommandType.UNDEFINED;
            public Runnable action;

            public Command(CommandQueue.CommandType type, Runnable action) {
                this.type = type;
                this.action = action;
            }
        }

        public enum CommandType {
            UNDEFINED,
            SET_CAMERA_LIST,
            REQUEST_TIME_LIST,
            MOVE_TO
        }

        /**
         * Values are read from the bundle now and captured in final locals; each Runnable calls
         * back into the singleton only when it is later run. Types not listed in the switch are
         * ignored, and an interrupt during put is only logged.
         */
        public void enqueue(CommandQueue.CommandType type, Bundle data) {
            try {
                LinkedBlockingQueue cmdQueue = m_queue;
                Object command;
                final RDateTime dateTime;
                switch(type) {
                    case SET_CAMERA_LIST:
                        // A missing key gives camera 0; selectCamera also turns an index beyond
                        // the camera count into 0.
                        final int camera = data.getInt("INITIAL_CAMERA", 0);
                        command = new CommandQueue.Command(type, new Runnable() {
                            public void run() {
                                PlaybackSearcher.getInstance().selectCamera(camera);
                            }
                        });
                        cmdQueue.put(command);
                        break;
                    case REQUEST_TIME_LIST:
                        // Only the date part of the stored RDateTime is used by this command.
                        dateTime = data.getParcelable("DATE_TIME");
                        command = new CommandQueue.Command(type, new Runnable() {
                            public void run() {
                                // seekDate returns false when the date is not in the received date
                                // list; clearing the queue then keeps the pending MOVE_TO from
                                // running.
                                if (!PlaybackSearcher.getInstance().seekDate(dateTime.date(), false)) {
                                    CommandQueue.this.m_queue.clear();
                                }

                            }
                        });
                        cmdQueue.put(command);
                        break;
                    case MOVE_TO:
                        dateTime = data.getParcelable("DATE_TIME");
                        command = new CommandQueue.Command(type, new Runnable() {
                            public void run() {
                                PlaybackSearcher.getInstance().moveTo(dateTime.time());
                            }
                        });
                        cmdQueue.put(command);
                        break;
                    default:
                        break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
            }

        }

        /**
         * Returns UNDEFINED for an empty queue, so element() is only reached when a head exists.
         */
        public CommandQueue.CommandType peekType() {
            return this.isEmpty() ? CommandQueue.CommandType.UNDEFINED : this.m_queue.element().type;
        }

        public boolean isEmpty() {
            return this.m_queue.isEmpty();
        }

        /**
         * Blocks until a command is available; returns null if the wait is interrupted.
         */
        public CommandQueue.Command take() {
            CommandQueue.Command command = null;

            try {
                command = this.m_queue.take();
            } catch (InterruptedException e) {
                Log.e(TAG, e.toString());
                e.printStackTrace();
            }

            return command;
        }

        public void clear() {
            this.m_queue.clear();
        }
    }

    /**
     * Per-connection data filled in by listener callbacks and read by the UI; reset to defaults on
     * construction and after each disconnect.
     */
    public static class SearchState {
        private SiteInfo m_site = null;
        /**
         * Fixed 64 name slots; only the first m_camCount are reported as active.
         */
        private final String[] m_camNames = new String[64];
        private int m_camIdx = 0;
        private RDate[] m_dates = null;
        /**
         * One flag per hour of the day, filled in place by onReceiveTimeList.
         */
        private boolean[] m_hours = new boolean[24];
        private REvent[] m_events = null;
        private REventQueryCondition m_eventQuery = null;
        private boolean m_frameSkipped = false;
        /**
         * Installed by setTime, dropped when a frame loads; onNoFrameLoaded pulls retry hours from
         * it.
         */
        private HourIterator m_timeIt = null;
        private int m_camCount = 0;

        public SearchState() {
            this.reset();
        }

        public void clearTimeIterator() {
            this.m_timeIt = null;
        }

        public REvent[] getEvents() {
            return this.m_events;
        }

        /**
         * Returns a copy of the first m_camCount names, so a count of 0 gives an empty array.
         */
        public String[] getActiveCameraNames() {
            String[] names = new String[this.m_camCount];
            System.arraycopy(this.m_camNames, 0, names, 0, this.m_camCount);
            return names;
        }

        /**
         * Each call advances the iterator; null when no iterator exists or it is used up.
         */
        public RTime getTime() {
            return this.m_timeIt != null ? this.m_timeIt.next() : null;
        }

        public REventQueryCondition getEventQuery() {
            return this.m_eventQuery;
        }

        public RDate[] getDates() {
            return this.m_dates;
        }

        void setDates(RDate[] dates) {
            this.m_dates = dates;
        }

        /**
         * Returns the live array, which onReceiveTimeList writes into and HourIterator reads.
         */
        public boolean[] getHourFlags() {
            return this.m_hours;
        }

        /**
         * A null time leaves the previous iterator in place.
         */
        void setTime(RTime time) {
            if (time != null) {
                this.m_timeIt = new HourIterator(time);
            }

        }

        public void reset() {
            this.m_site = null;

            for(int i = 0; i < this.m_camNames.length; ++i) {
                // Default names are the localized camera label followed by a 1-based number, so
                // slot 0 ends with "1" and slot 63 with "64".
                this.m_camNames[i] = ContextStrings.getStringById(R.string.RS_CAM) + (i + 1);
            }

            this.m_camIdx = 0;
            this.m_dates = null;
            Arrays.fill(this.m_hours, false);
            this.m_events = null;
            this.m_eventQuery = null;
            this.m_frameSkipped = false;
            this.m_timeIt = null;
            this.m_camCount = 0;
        }

        public SiteInfo getSiteInfo() {
            return this.m_site;
        }

        void setSiteInfo(SiteInfo info) {
            this.m_site = info;
        }

        boolean isFrameSkipped() {
            return this.m_frameSkipped;
        }

        void setFrameSkipped(boolean skipped) {
            this.m_frameSkipped = skipped;
        }

        /**
         * The live array, overwritten with received names in onFrameLoaded.
         */
        String[] getCameraNames() {
            return this.m_camNames;
        }

        int getCameraCount() {
            return this.m_camCount;
        }

        void setCameraCount(int count) {
            this.m_camCount = count;
        }

        void setCameraIndex(int index) {
            this.m_camIdx = index;
        }

        void setEvents(REvent[] events) {
            this.m_events = events;
        }

        void setEventQuery(REventQueryCondition query) {
            this.m_eventQuery = query;
        }
    }

    /**
     * UI-side receiver of playback events; runCommand receives each queued action as a Runnable
     * and decides where it runs.
     */
    public interface PlaybackCallback {
        void onFrameSkipped(int camIndex);

        void onFrame(ImageInfo info);

        void onFrameStopped(int camIndex);

        void onNoFrame();

        void onNoFrameLoaded();

        void onDateListReceived();

        void onTimeListReceived();

        void onReceiveWaitingForTwoFactorAuthenticationVerification(int reserved, int callerId);

        void onEventListReceived();

        void onDateSelected(RDate date);

        void onCameraCountReady(int count);

        void onHdrDetected();

        void onDisconnected(int event, int errorCode, RDisconnectInfo info);

        void runCommand(Runnable command);
    }

    /**
     * Started when a connection is made, stopped and reset on disconnect.
     */
    private Stopwatch m_connTime = new Stopwatch();
    private CommandQueue m_queuedCmds = new CommandQueue();
    private boolean m_isSearcherReady = false;
    /**
     * Set by disconnect() and cleared at the start of each connect.
     */
    private boolean m_kicked = false;
    private AtomicInteger m_mainCam = new AtomicInteger(-1);

    public SearchState getState() {
        return this.m_state;
    }

    /**
     * Synchronized with release so the check and the creation happen as one step.
     */
    public synchronized void initSearcher() {
        if (m_searcher == null) {
            m_searcher = new RSearcher();
            m_searcher.setListener(this);
        }
    }

    public synchronized void release() {
        if (m_searcher != null) {
            // The listener is detached before destroy so no further callbacks reach this object.
            m_searcher.setListener(null);
            m_searcher.destroy();
            m_searcher = null;
        }

    }

    public int getCameraCount() {
        return this.m_searcher != null ? this.m_searcher.cameraCount() : 0;
    }

    public void setCallback(PlaybackCallback callback) {
        this.m_callback = callback;
    }

    public boolean usePtz(int cam, int iMode, int size) {
        return m_searcher == null ? false : m_searcher.usePTZ(cam, iMode, size);
    }

    public boolean movePtz(int payload, int value, int duration) {
        return m_searcher == null ? false : m_searcher.movePTZ(payload, value, duration);
    }

    public boolean setMotionCommand(int agentIndex, RMotionCommand command) {
        return m_searcher == null ? false : m_searcher.setMotionCommand(agentIndex, command);
    }

    /**
     * Returns -1 without a searcher, otherwise the searcher's connect result.
     */
    public int connect(SiteInfo siteInfo, Bundle quickAccess) {
        if (m_searcher == null) {
            return -1;
        }
        m_isSearcherReady = false;
        m_kicked = false;
        m_connTime.reset();
        m_state.setSiteInfo(siteInfo);
        if (quickAccess.containsKey("DATE_TIME")) {
            // The order matters: onFrameLoaded expects SET_CAMERA_LIST to be followed by
            // REQUEST_TIME_LIST and takes both together.
            m_queuedCmds.enqueue(CommandQueue.CommandType.SET_CAMERA_LIST, quickAccess);
            m_queuedCmds.enqueue(CommandQueue.CommandType.REQUEST_TIME_LIST, quickAccess);
            m_queuedCmds.enqueue(CommandQueue.CommandType.MOVE_TO, quickAccess);
        }
        // Passed to connect as 1 when set, 0 otherwise.
        boolean use_nat_able = m_state.getSiteInfo().isUseFen();

        if (OemFeatures.shouldShowLocalSetting())
            m_searcher.setPlayDualStream(AppSettings.getInstance().getSecondStream() == 1 ? true : false);

        // applyCachedAddress works on this copy rather than on the SiteInfo kept in the state.
        SiteInfo info = SiteInfo.copy(m_state.getSiteInfo());
        QueryResultCache.getInstance().applyCachedAddress(info);
        return m_searcher.connect(use_nat_able?1:0, info.getAddress(),
                info.getSearchPort(), info.getName2(), info.getPassword(), info.getConnectToken(),
                info.isUnity(), info.isPasswordEncrypted());
    }

    public void disconnect() {
        // Set even when no searcher exists.
        m_kicked = true;
        if (m_searcher != null) {
            m_searcher.disconnect();
        }

    }

    public void moveTo(RTime time) {
        if (m_searcher != null) {
            m_searcher.moveTo(time);
        }

    }

    /**
     * Unlike moveTo, this also installs an HourIterator, so onNoFrameLoaded can try other recorded
     * hours if this time yields no frame.
     */
    public void seekTo(RTime time) {
        if (m_searcher != null) {
            m_state.setTime(time);
            m_searcher.moveTo(time);
        }

    }

    public void setCurrentTime(RTime time) {
        m_state.setTime(time);
    }

    public void moveToFirst() {
        if (m_searcher != null) {
            m_searcher.moveToFirst();
        }

    }

    public void moveToHour(RTime time) {
        if (m_searcher != null) {
            m_searcher.moveToHour(time);
        }

    }

    public void moveToLast() {
        if (m_searcher != null) {
            m_searcher.moveToLast();
        }

    }

    public void moveToNext() {
        if (m_searcher != null) {
            m_searcher.moveToNext();
        }

    }

    public void moveToPrevious() {
        if (m_searcher != null) {
            m_searcher.moveToPrevious();
        }

    }

    /**
     * A manual choice marks the next loaded frame as skipped, so onFrameLoaded reports
     * onFrameSkipped for it instead of onFrame.
     */
    public void requestTimeList(RDate date, boolean isSelectedManually) {
        if (m_searcher != null) {
            if (isSelectedManually) {
                this.m_state.setFrameSkipped(true);
            }

            m_searcher.requestTimeList(date);
        }

    }

    public void play() {
        if (m_searcher != null) {
            m_searcher.play();
        }

    }

    public void rewind() {
        if (m_searcher != null) {
            m_searcher.rewind();
        }

    }

    public void fastForward() {
        if (m_searcher != null) {
            m_searcher.fastforward();
        }

    }

    public void setCameraList(boolean[] checkList) {
        if (m_searcher != null) {
            // The first checked index becomes the current camera; an all-false list leaves the
            // previous index.
            for(int i = 0; i < checkList.length; ++i) {
                if (checkList[i]) {
                    this.m_state.setCameraIndex(i);
                    break;
                }
            }

            m_searcher.setCameraList(checkList);
        }

    }

    public void setSpeed(int speed) {
        if (m_searcher != null) {
            m_searcher.setSpeed(speed);
        }

    }

    public void selectCamera(int camIdx) {
        if (m_searcher != null) {
            // Example: with 4 cameras, an index of 7 or -1 becomes 0.
            if (camIdx == -1 || camIdx >= this.m_state.getCameraCount()) {
                camIdx = 0;
            }

            this.m_state.setCameraIndex(camIdx);
            // Builds a list with only the chosen camera checked.
            boolean[] selectedList = new boolean[this.m_state.getCameraCount()];
            Arrays.fill(selectedList, false);
            selectedList[camIdx] = true;
            this.m_searcher.setCameraList(selectedList);
        }

    }

    public void stop() {
        if (m_searcher != null) {
            m_searcher.stop();
        }

    }

    public void queryEvent(REventQueryCondition query) {
        if (m_searcher != null) {
            // Old events are cleared first, so getEvents returns null until onReceiveEventList
            // delivers the new result.
            this.m_state.setEvents((REvent[])null);
            this.m_state.setEventQuery(query);
            this.m_searcher.queryEvent(query);
        }

    }

    public List<EventType> getSupportedEventTypes() {
        if (m_searcher == null) {
            return new ArrayList<>();
        } else {
            // Each integer code is mapped through EventType.fromInteger, keeping the searcher's
            // order.
            int[] supportedEvts = m_searcher.getSupportEvents();
            List<EventType> types = new ArrayList<>();

            for (int supportedEvt : supportedEvts) {
                types.add(EventType.fromInteger(supportedEvt));
            }

            return types;
        }
    }

    /** True when the last logout was asked for by this client. */
    public boolean isKicked() {
        return m_kicked;
    }

    public boolean isConnected() {
        return this.m_searcher != null ? this.m_searcher.isConnected() : false;
    }

    public boolean isConnecting() {
        return this.m_searcher != null ? this.m_searcher.isConnecting() : false;
    }

    public boolean isSearcherReady() {
        return this.m_isSearcherReady;
    }

    public boolean isHdr1600() {
        return this.m_searcher != null ? this.m_searcher.isHdr1600() : false;
    }

    public boolean isSupported(int commandIdx) {
        return this.m_searcher != null ? this.m_searcher.isSupport(commandIdx) : false;
    }

    public boolean getNetworkUsage(RNetworkUsage usage) {
        return this.m_searcher != null ? this.m_searcher.getNetworkUsage(usage) : false;
    }

    @Override
    public void onReceiveDateList(RDate[] dateArr) {
        this.m_state.setDates(dateArr);
        if (this.m_callback != null) {
            this.m_callback.onDateListReceived();
        }

    }

    @Override
    public void onReceiveTimeList(boolean[] time) {
        // Copies exactly 24 flags into the shared array in place, so HourIterators built
        // afterwards see the new hours.
        System.arraycopy(time, 0, this.m_state.getHourFlags(), 0, 24);
        if (this.m_callback != null) {
            this.m_callback.onTimeListReceived();
        }

    }

    @Override
    public void onReceiveEventList(REvent[] evts) {
        this.m_state.setEvents(evts);
        if (this.m_callback != null) {
            this.m_callback.onEventListReceived();
        }

    }

    @Override
    public void onReceiveMinuteList(RDateTime date, byte[] time) {
    }

    @Override
    public void onReceiveWaitingForTwoFactorAuthenticationVerification(int reserved, int callerId) {
        if (this.m_callback != null) {
            this.m_callback.onReceiveWaitingForTwoFactorAuthenticationVerification(reserved, callerId);
        }

    }

    @Override
    public void onConnected() {
        this.m_connTime.start();
        int camCount = getCameraCount();
        this.m_state.setCameraCount(camCount);
        if (this.m_callback != null) {
            // HDR1600 devices get onHdrDetected instead of onCameraCountReady.
            if (this.isHdr1600()) {
                this.m_callback.onHdrDetected();
            } else {
                this.m_callback.onCameraCountReady(camCount);
            }
        }

    }

    @Override
    public void onDisconnected(int event, int errorCode, RDisconnectInfo info) {
        this.m_connTime.stop();
        // The receiver is notified before the reset, so it can still read the ended session's
        // state.
        if (this.m_callback != null) {
            this.m_callback.onDisconnected(event, errorCode, info);
        }

        this.m_state.reset();
        this.m_connTime.reset();
        // Pending quick-access commands belong to the ended connection and are dropped.
        this.m_queuedCmds.clear();
    }

    @Override
    public void onNoFrameLoaded() {
        // With dates known, the next candidate hour is tried; for seekTo at 10 with hours 10, 11,
        // 12, 8, the first miss moves to hour 10, the next to 11, and after 8 the callback gets
        // onNoFrameLoaded. Without dates, onNoFrame is sent.
        if (this.m_state.getDates() != null && this.m_state.getDates().length != 0) {
            RTime time = this.m_state.getTime();
            if (time != null) {
                PlaybackSearcher.getInstance().moveToHour(time);
            } else if (this.m_callback != null) {
                this.m_callback.onNoFrameLoaded();
            }
        } else if (this.m_callback != null) {
            this.m_callback.onNoFrame();
        }

    }

    /**
     * Returns false without a searcher. A date missing from the received list is reported through
     * onDateSelected and returns false; a listed date triggers requestTimeList and returns true.
     */
    public boolean seekDate(RDate date, boolean isSelectedManually) {
        if (this.m_searcher == null) {
            return false;
        } else {
            boolean isContained = false;
            RDate[] dates = this.getState().getDates();

            for (RDate d : dates) {
                // Matching uses RDate.equals, scanning the list in order.
                if (d.equals(date)) {
                    isContained = true;
                    break;
                }
            }

            if (!isContained) {
                if (this.m_callback != null) {
                    this.m_callback.onDateSelected(date);
                }

                return false;
            } else {
                this.requestTimeList(date, isSelectedManually);
                return true;
            }
        }
    }

    @Override
    public void onFrameLoaded(int camIndex, RString camName, RDateTime time, long playTime, RSize videoSize,
                              RSize screenSize, int unusedStrings) {
        // A frame arrived, so retrying other hours is no longer needed.
        this.m_state.clearTimeIterator();
        // Commands queued on connect run once the first frames arrive
        if (!this.m_queuedCmds.isEmpty()) {
            CommandQueue.CommandType type = this.m_queuedCmds.peekType();
            CommandQueue.Command cmd;
            // Takes two commands, the camera selection and the time-list request queued right
            // after it, and returns without reporting this frame; MOVE_TO is left for a later
            // frame load.
            if (type == CommandQueue.CommandType.SET_CAMERA_LIST) {
                cmd = this.m_queuedCmds.take();
                if (this.m_callback != null) {
                    this.m_callback.runCommand(cmd.action);
                }

                cmd = this.m_queuedCmds.take();
                if (this.m_callback != null) {
                    this.m_callback.runCommand(cmd.action);
                }

                return;
            }

            // Runs the queued move on the next frame load, again without reporting that frame.
            if (type == CommandQueue.CommandType.MOVE_TO) {
                cmd = this.m_queuedCmds.take();
                if (this.m_callback != null) {
                    this.m_callback.runCommand(cmd.action);
                }

                return;
            }
        }

        // The skip flag applies to one frame only and is cleared after reporting it.
        if (this.m_state.isFrameSkipped()) {
            if (this.m_callback != null) {
                this.m_callback.onFrameSkipped(camIndex);
            }

            this.m_state.setFrameSkipped(false);
        } else {
            this.m_state.getCameraNames()[camIndex] = camName.toString();
            // An empty received name falls back to the default label and 1-based number.
            if (this.m_state.getCameraNames()[camIndex].isEmpty()) {
                this.m_state.getCameraNames()[camIndex] = ContextStrings.getStringById(R.string.RS_CAM) + (camIndex + 1);
            }

            // On HDR1600 devices frames update the name but are not passed to onFrame.
            if (!this.isHdr1600()) {
                if (this.m_callback != null) {
                    ImageInfo imgInfo = new ImageInfo(camIndex, this.m_state.getCameraNames()[camIndex], time, playTime, videoSize, screenSize);
                    this.m_callback.onFrame(imgInfo);
                }

            }
        }
    }

    @Override
    public void onFrameStopped(int camIndex) {
        // Forwarded unchanged; no state is touched here.
        if (this.m_callback != null) {
            this.m_callback.onFrameStopped(camIndex);
        }

    }

}
