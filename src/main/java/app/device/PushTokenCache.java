package app.device;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Which sites have push turned on for a device (address and MAC): the push server is told only when
 * the first site turns it on, and when the last one turns it off.
 */
public class PushTokenCache {

    private static final PushTokenCache INSTANCE = new PushTokenCache();

    private final HashMap<String, HashSet<String>> tokens = new HashMap<String, HashSet<String>>();

    private PushTokenCache() {
    }

    public static PushTokenCache getInstance() {
        return INSTANCE;
    }

    public static String buildKey(byte[] macAddress, String deviceId) {
        StringBuilder key = new StringBuilder(deviceId).append('/');
        for (byte b : macAddress) {
            key.append(String.format("%02X", b & 0xff));
        }
        return key.toString();
    }

    public synchronized void register(String deviceId, byte[] macAddress, String token) {
        String key = buildKey(macAddress, deviceId);
        HashSet<String> set = tokens.get(key);
        if (set == null) {
            set = new HashSet<String>();
            tokens.put(key, set);
        }
        set.add(token);
    }

    public synchronized void unregister(String deviceId, byte[] macAddress, String token) {
        String key = buildKey(macAddress, deviceId);
        HashSet<String> set = tokens.get(key);
        if (set != null) {
            set.remove(token);
            if (set.isEmpty()) {
                tokens.remove(key);
            }
        }
    }

    /** No site has push on for the device yet. */
    public synchronized boolean isNew(String deviceId, byte[] macAddress) {
        return !tokens.containsKey(buildKey(macAddress, deviceId));
    }

    /** At most one site has push on for the device. */
    public synchronized boolean isUnique(String deviceId, byte[] macAddress) {
        HashSet<String> set = tokens.get(buildKey(macAddress, deviceId));
        return set == null || set.size() <= 1;
    }

    public synchronized void clear() {
        tokens.clear();
    }
}
