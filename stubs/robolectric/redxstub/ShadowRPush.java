/*
 * Stand-in for the vendor's native engine libREDX_jni, which can't be had: the natives of RPush (push
 * management server client). A registration is answered as devices.json's pushServer says, when it is sent
 * to that server's port with a token.
 */
package redxstub;

import com.zennenor.android.redx.RPushDevice;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.push.RPush;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RPush.class)
public class ShadowRPush {
	private String server = "";
	private int port;

	@Implementation
	protected void nativeSetPushManageServer(RString address, int port) {
		synchronized (this) {
			this.server = address.toString();
			this.port = port;
		}
	}

	@Implementation
	protected boolean nativeRegisterDeviceToken(RString token, RString deviceId, RString deviceKey, RString packageName) {
		return answer(token);
	}

	@Implementation
	protected boolean nativeRegisterPushService(RString regId, RString preRegId, RString deviceId, byte[] deviceKey,
			boolean secured, RString packageName) {
		return answer(regId);
	}

	@Implementation
	protected boolean nativeRegisterPushOnDeviceList(RString regId, RString preRegId, RString packageName, RPushDevice[] devices) {
		return devices != null && devices.length > 0 && answer(regId);
	}

	private boolean answer(RString token) {
		FakeEngine.PushServer push = FakeEngine.world().pushServer;
		synchronized (this) {
			return !server.isEmpty() && port == push.port && !token.toString().isEmpty() && push.answers;
		}
	}
}
