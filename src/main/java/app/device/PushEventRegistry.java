package app.device;

import com.zennenor.android.rasmobile.push.PushManager.PushEvent;
import com.zennenor.android.redx.EventType;

import app.util.EventTextMapper;

import java.util.HashMap;

/**
 * Push events received since the user last looked at the push message list, by device address.
 */
public class PushEventRegistry {

    private static final PushEventRegistry INSTANCE = new PushEventRegistry();

    private final HashMap<String, PushEvent> lastEvents = new HashMap<String, PushEvent>();

    private PushEventRegistry() {
    }

    public static PushEventRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void add(PushEvent pushEvent) {
        lastEvents.put(pushEvent.deviceAddress, pushEvent);
    }

    public synchronized boolean contains(String address) {
        return lastEvents.containsKey(address);
    }

    /** The text of the last event of the device. */
    public synchronized String getDescription(String address) {
        PushEvent pushEvent = lastEvents.get(address);
        if (pushEvent == null) {
            return "";
        }
        return EventTextMapper.getEventName(EventType.fromInteger(Integer.parseInt(pushEvent.eventType)))
                + " - " + pushEvent.eventLabel;
    }

    public synchronized void release() {
        lastEvents.clear();
    }
}
