/*
 * Stand-in for the vendor's native engine libREDX_jni, which can't be had: the natives of RCore (engine
 * settings). It keeps what the app sets and returns it; frames are made in the image format and size set here.
 * The NAT type is the one devices.json gives the phone's network; a STUN server it can't reach fails (8).
 */
package redxstub;

import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.core.RCore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RCore.class)
public class ShadowRCore {
	// RCore is a singleton that lives as long as the app's classes, and so do its settings
	static volatile int imageFormat, imageWidth, imageHeight;
	private static volatile String clientDeviceId;
	private static volatile boolean fenClientManagerStarted;
	private static volatile String dvrnsAddress;
	private static volatile int dvrnsPort;

	/** Push event codes the app does not know are passed on as they are. */
	@Implementation
	protected int nativeGetEventFromUnknownPushEvent(int rawEventCode) {
		return rawEventCode;
	}

	@Implementation
	protected void nativeSetImageFormat(int format) {
		imageFormat = format;
	}

	@Implementation
	protected int nativeGetImageFormat() {
		return imageFormat;
	}

	@Implementation
	protected int nativeGetNatType() {
		return FakeEngine.world().natType;
	}

	@Implementation
	protected int nativeGetLocalNatType(String serverAddress) {
		return ShadowDomainName.ping(serverAddress) ? FakeEngine.world().natType : 8;
	}

	@Implementation
	protected void nativeSetImageSize(int width, int height) {
		imageWidth = width;
		imageHeight = height;
	}

	@Implementation
	protected RSize nativeGetImageSize() {
		return new RSize(imageWidth, imageHeight);
	}

	@Implementation
	protected void nativeSetClientDeviceId(String id) {
		clientDeviceId = id;
	}

	@Implementation
	protected String nativeGetClientDeviceId() {
		return clientDeviceId;
	}

	@Implementation
	protected boolean nativeIsFenClientManagerStarted() {
		return fenClientManagerStarted;
	}

	@Implementation
	protected void nativeStartupFenClientManager() {
		fenClientManagerStarted = true;
	}

	@Implementation
	protected void nativeCleanupFenClientManager() {
		fenClientManagerStarted = false;
	}

	@Implementation
	protected void nativeSetDvrnsServer(String address, int port) {
		dvrnsAddress = address;
		dvrnsPort = port;
	}

	@Implementation
	protected String nativeDvrnsServerAddress() {
		return dvrnsAddress;
	}

	@Implementation
	protected int nativeDvrnsServerPort() {
		return dvrnsPort;
	}
}
