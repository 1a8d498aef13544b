/*
 * Stand-in for the vendor's native engine libREDX_jni, which can't be had: the natives of RPush (push
 * management server client). A registration is answered as devices.json's pushServer says, when it is sent
 * to that server's port with a token. The server keeps what it was sent (sent), newest last.
 */
package redxstub;

import com.zennenor.android.redx.RPushDevice;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.push.RPush;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(RPush.class)
public class ShadowRPush {
	/** "token <token> <deviceId> <deviceKey> <package>", "service <regId> <preRegId> <deviceId> <secured> <package>", "list <regId> <preRegId> <package> <devices>", each with "@server:port". */
	public static final List<String> sent = new CopyOnWriteArrayList<>();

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
		note("token " + token + " " + deviceId + " " + deviceKey + " " + packageName);
		return answer(token);
	}

	@Implementation
	protected boolean nativeRegisterPushService(RString regId, RString preRegId, RString deviceId, byte[] deviceKey,
			boolean secured, RString packageName) {
		note("service " + regId + " " + preRegId + " " + deviceId + " " + secured + " " + packageName);
		return answer(regId);
	}

	@Implementation
	protected boolean nativeRegisterPushOnDeviceList(RString regId, RString preRegId, RString packageName, RPushDevice[] devices) {
		note("list " + regId + " " + preRegId + " " + packageName + " " + (devices == null ? 0 : devices.length));
		return devices != null && devices.length > 0 && answer(regId);
	}

	private void note(String request) {
		synchronized (this) {
			sent.add(request + " @" + server + ":" + port);
		}
	}

	private boolean answer(RString token) {
		FakeEngine.PushServer push = FakeEngine.world().pushServer;
		synchronized (this) {
			return !server.isEmpty() && port == push.port && !token.toString().isEmpty() && push.answers;
		}
	}
}
