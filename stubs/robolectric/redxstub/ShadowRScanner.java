/*
 * Stand-in for the vendor's native engine libREDX_jni, which can't be had: the natives of RScanner. A scan
 * finds the device of devices.json at the address asked for (direct or DVRNS/FEN name) or, on a LAN scan,
 * every device; authentication checks the user and password put into the RDeviceInfo against the file.
 */
package redxstub;

import com.zennenor.android.redx.RDeviceInfo;
import com.zennenor.android.redx.RScanInfo;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.WhyDisconnected;
import com.zennenor.android.redx.scanner.RScanner;
import com.zennenor.android.redx.scanner.RScannerListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

@Implements(RScanner.class)
public class ShadowRScanner {
	private static final int SCAN_LAN = 2;
	/** Devices answer a scan a little later than a plain request. */
	private static final long SCAN_MS = 100;

	@RealObject
	private RScanner real;

	private final Object lock = new Object();
	private Future<?> scan;

	private RScannerListener listener() {
		return ReflectionHelpers.getField(real, "_listener");
	}

	@Implementation
	protected long create() {
		return FakeEngine.newPeer();
	}

	@Implementation
	protected void destroy(long peer) {
		synchronized (lock) {
			FakeEngine.cancel(scan);
			scan = null;
		}
	}

	@Implementation
	protected void nativeDoScan(RScanInfo scanInfo) {
		final int type = ReflectionHelpers.getField(scanInfo, "_scanType");
		final String address = ReflectionHelpers.<RString>getField(scanInfo, "_address").toString();
		final int port = ReflectionHelpers.getField(scanInfo, "_port");
		synchronized (lock) {
			FakeEngine.cancel(scan);
			scan = FakeEngine.post(() -> scan(type, address, port), SCAN_MS);
		}
	}

	private void scan(int type, String address, int port) {
		List<FakeEngine.Device> found = new ArrayList<>();
		if (type == SCAN_LAN) {
			found.addAll(FakeEngine.world().devices);
		} else {
			FakeEngine.Device d = FakeEngine.find(address, type == 1, port, null);
			if (d != null)
				found.add(d);
		}
		for (FakeEngine.Device d : found) {
			RScannerListener l = listener();
			if (l != null)
				l.onDeviceScanned(0, FakeEngine.deviceInfo(d, type, type == SCAN_LAN ? d.address : address));
		}
		finish(found.isEmpty() ? WhyDisconnected.NO_SERVER : 0);
	}

	private void finish(int result) {
		synchronized (lock) {
			scan = null;
		}
		ReflectionHelpers.setField(real, "_scanning", false);
		RScannerListener l = listener();
		if (l != null)
			l.onScanFinished(0, result);
	}

	/** A scan that has not run yet ends at once, with result 0. */
	@Implementation
	protected void nativeDoCancel() {
		boolean stopped;
		synchronized (lock) {
			stopped = scan != null && scan.cancel(false);
			scan = null;
		}
		if (stopped)
			FakeEngine.post(() -> finish(0));
	}

	@Implementation
	protected void nativeDoAuthenticate(RDeviceInfo info) {
		FakeEngine.post(() -> {
			FakeEngine.Device d = FakeEngine.findByMac(info.macAddress());
			if (d == null)
				d = FakeEngine.find(info.address().toString(), info.useFen(), info.portWatch(), null);
			boolean ok = d != null && d.login(info.userId().toString(), info.password().toString());
			info.setAuthenticated(ok);
			ReflectionHelpers.setField(info, "_authFailReason",
					ok ? 0 : d == null ? WhyDisconnected.NO_SERVER : WhyDisconnected.LOGIN_FAIL);
			ReflectionHelpers.setField(info, "_invalidLoginCount", d == null ? 0 : d.invalidLogins());
			RScannerListener l = listener();
			if (l != null)
				l.onDeviceAuthenticated(ok, info);
		});
	}
}
