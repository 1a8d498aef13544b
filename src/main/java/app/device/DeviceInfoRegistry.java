/*
 * Keeps the devices of a scan in a map keyed by the string form of each device's address, so they
 * can be looked up by that string; each method locks the same instance.
 */
package app.device;

import com.zennenor.android.redx.RDeviceInfo;

import java.util.HashMap;

/**
 * Devices found by the last scan, looked up by their address.
 */
public final class DeviceInfoRegistry {

    private final HashMap<String, RDeviceInfo> devices = new HashMap<String, RDeviceInfo>();

    public static DeviceInfoRegistry create() {
        return new DeviceInfoRegistry();
    }

    public synchronized void addDevice(RDeviceInfo info) {
        // A second device with the same address replaces the first.
        devices.put(info.address().toString(), info);
    }

    public synchronized RDeviceInfo getDevice(String address) {
        return devices.get(address);
    }

    public synchronized void clear() {
        devices.clear();
    }
}
