/*
 * Holds per-camera status for one connection in fixed 64-slot arrays, plus alarm output lists in
 * four slots. The update methods copy fields from an RStatus into the slot given by devid. The
 * getters read them back bounded by count and return fallbacks past it. Each array is guarded by a
 * lock on that array itself. clone takes those locks one after another, so a clone is not one
 * snapshot across all arrays.
 */
package app.brilerel;

import android.content.Context;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.redx.RStatus;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

public final class CameraStatusCache {

    private String[] names = new String[64];
    private int count = 0;
    private int[] cameraIds = new int[64];
    private VideoState[] states = new VideoState[64];
    private String[] descriptions = new String[64];
    private int[] ptzTypes = new int[64];
    private int[] audioInStatuses = new int[64];
    private int[] audioOutStatuses = new int[64];
    private int[][] alarmOuts = new int[4][];
    /**
     * Devids that have reported an unknown state once; guarded by the states lock.
     */
    private Set<Integer> unknownCameras = new TreeSet<>();

    /**
     * Inputs are copied into the 64-slot arrays, so names and cameraIds must have at most 64
     * entries. States start as CONNECTING, descriptions as empty and PTZ and audio values as 0.
     */
    public CameraStatusCache(int cameraCount, String[] names, int[] cameraIds) {
        this.count = cameraCount;
        System.arraycopy(names, 0, this.names, 0, names.length);
        System.arraycopy(cameraIds, 0, this.cameraIds, 0, cameraIds.length);
        Arrays.fill(states, VideoState.CONNECTING);
        Arrays.fill(descriptions, "");
        Arrays.fill(ptzTypes, 0);
        Arrays.fill(audioInStatuses, 0);
        Arrays.fill(audioOutStatuses, 0);
        unknownCameras.clear();
    }
    
    /**
     * Maps the index to its camera id, then returns a copy of that id's alarm output list, or null
     * when the id is 4 or more or nothing was stored. Callers may change the copy without
     * affecting the cache.
     */
    public final int[] getAlarmOuts(int index) {
        synchronized(alarmOuts) {
            int id = getId(index);
            int[] alarms = id < alarmOuts.length ? alarmOuts[id] : null;
            if (alarms == null)
                return null;
            int[] to = new int[alarms.length];
            System.arraycopy(alarms, 0, to, 0, alarms.length);
            return to;
        }
    }

    public final int getCount() {
        return count;
    }
    
    public final VideoState getState(int index) {
        synchronized (states) {
            // Indexes at or past count read as INACTIVE instead of the stored slot.
            return index < getCount() ? states[index] : VideoState.INACTIVE;
        }
    }
    
    public final VideoState[] getStates() {
        synchronized (states) {
            VideoState[] r = new VideoState[getCount()];
            for (int i = 0; i < getCount(); ++i)
                r[i] = getState(i);
            return r;
        }
    }
    
    public final String getDisplayName(Context context, int index) {
        synchronized (descriptions) {
            String desc = index < getCount() ? descriptions[index] : "";
            // A null or empty description falls back to the camera label plus the 1-based number,
            // so index 2 gives that label followed by 3.
            if (desc == null || desc.isEmpty())
                return context.getString(R.string.RS_CAM) + (index + 1);
            return desc;
        }
    }
    
    public final String[] getDisplayNames(Context context) {
        synchronized (descriptions) {
            String[] r = new String[getCount()];
            Arrays.fill(r, "");
            for (int i = 0; i < getCount(); ++i)
                r[i] = getDisplayName(context, i);
            return r;
        }
    }
    
    @Override
    public CameraStatusCache clone() {
        // The new cache starts from the same count, names and ids; the copies below then overwrite
        // its default states and values.
        CameraStatusCache r = new CameraStatusCache(count, names, cameraIds);
        synchronized (states) {
            System.arraycopy(states, 0, r.states, 0, states.length);
            r.unknownCameras.addAll(unknownCameras);
        }
        synchronized (descriptions) {
            System.arraycopy(descriptions, 0, r.descriptions, 0, descriptions.length);
        }
        synchronized (ptzTypes) {
            System.arraycopy(ptzTypes, 0, r.ptzTypes, 0, ptzTypes.length);
        }
        synchronized (audioInStatuses) {
            System.arraycopy(audioInStatuses, 0, r.audioInStatuses, 0, audioInStatuses.length);
        }
        synchronized (audioOutStatuses) {
            System.arraycopy(audioOutStatuses, 0, r.audioOutStatuses, 0, audioOutStatuses.length);
        }
        synchronized(alarmOuts) {
            for (int i = 0; i < alarmOuts.length; ++i) {
                // Empty and absent alarm lists both become null in the copy.
                if (alarmOuts[i] == null || alarmOuts[i].length <= 0) {
                    r.alarmOuts[i] = null;
                } else {
                    r.alarmOuts[i] = new int[alarmOuts[i].length];
                    System.arraycopy(alarmOuts[i], 0, r.alarmOuts[i], 0, r.alarmOuts[i].length);
                }
            }
        }
        return r;
    }
    
    public final boolean isAudioOut(int index) {
        synchronized(audioOutStatuses) {
            // False past count; any nonzero stored status counts as present.
            return audioOutStatuses == null
                    ? false
                    : getCount() <= index
                    ? false
                    : audioOutStatuses[index] != 0;
        }
    }
    
    public final boolean isAudioIn(int index) {
        synchronized(audioInStatuses) {
            return audioInStatuses == null
                    ? false
                    : getCount() <= index
                    ? false
                    : audioInStatuses[index] != 0;
        }
    }
    
    public final boolean hasAudio(int index) {
        return isAudioIn(index) || isAudioOut(index);
    }
    
    public final boolean isUnknown(int index) {
        synchronized (states) {
            // True once setState has received UNKNOWN for this number.
            return !unknownCameras.isEmpty() && unknownCameras.contains(index);
        }
    }
    
    public final int getPtzCapability(int devid, int index) {
        int r = 0;
        synchronized(ptzTypes) {
            // Unlike the other getters, this bounds the index by the array length of 64 rather
            // than by count.
            r |= ptzTypes == null
                    ? 0
                    : index < ptzTypes.length
                    ? ptzTypes[index]
                    : 0;
        }
        // The dewarping result is ORed into the stored PTZ bits, so either source can add
        // capability bits.
        r |= RendererController.getInstance().isDewarpingEnabled(devid, index);
        return r;
    }
    
    public final int[] getPtzCapabilities(int devid) {
        // Each entry also queries the RendererController singleton while the ptzTypes lock is
        // held.
        synchronized(ptzTypes) {
            int[] types = new int[getCount()];
            Arrays.fill(types, 0);
            for (int i = 0; i < getCount(); ++i)
                types[i] = getPtzCapability(devid, i);
            return types;
        }
    }
    
    public final int getId(int index) {
        // There is no bounds check: an index outside 0 to 63 throws.
        return cameraIds[index];
    }
    
    public final void updateAlarmOuts(int devid, RStatus status) {
        synchronized(alarmOuts) {
            int[] msg = status.alarmOutCount();
            // A null or empty list from the status leaves the stored list unchanged. The stored
            // array is allocated at the length of the first non-empty list and reused by later
            // copies.
            if (msg != null && msg.length > 0) {
                if (alarmOuts[devid] == null)
                    alarmOuts[devid] = new int[msg.length];
                System.arraycopy(msg, 0, alarmOuts[devid], 0, msg.length);
            }
        }
    }
    
    public final void updateAudioIn(int devid, RStatus status, int channel) {
        synchronized(audioInStatuses) {
            audioInStatuses[devid] = status.audioInStatus(channel);
        }
    }
    
    public final void updateAudioOut(int devid, RStatus status, int channel) {
        synchronized(audioOutStatuses) {
            audioOutStatuses[devid] = status.audioOutStatus(channel);
        }
    }
    
    public final boolean updateState(int devid, RStatus status, int channel) {
        synchronized(states) {
            // Maps the raw camera status code for the channel to a VideoState and returns
            // setState's answer, which is false only for a repeated UNKNOWN.
            VideoState newState = VideoState.fromCode(status.cameraStatus(channel));
            return setState(devid, newState);
        }
    }
    
    public final boolean setState(int devid, VideoState newState) {
        synchronized (states) {
            // an unknown state is taken only once; the camera is then shown as inactive
            if (newState == VideoState.UNKNOWN) {
                if (unknownCameras.contains(devid))
                    return false;
                unknownCameras.add(devid);
                states[devid] = VideoState.INACTIVE;
                return true;
            }
            // Any other state overwrites the slot and returns true even if it is unchanged. The
            // devid stays in unknownCameras, so isUnknown keeps reporting it.
            states[devid] = newState;
            return true;
        }
    }
    
    public final void updateDescription(int devid, RStatus status, int channel) {
        synchronized(descriptions) {
            // Stored as text; an empty result makes getDisplayName fall back to the numbered
            // label.
            descriptions[devid] = status.cameraDescription(channel).toString();
        }
    }
    
    public final void updatePtz(int devid, RStatus status, int channel) {
        synchronized(ptzTypes) {
            ptzTypes[devid] = status.ptz(channel);
        }
    }
}
