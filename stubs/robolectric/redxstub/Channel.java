/*
 * Stand-in for the vendor's native engine libREDX_jni, which can't be had: the login part that the RWatcher
 * and RSearcher shadows share (connect, connection state, disconnect), with callbacks on the engine thread.
 */
package redxstub;

import com.zennenor.android.redx.WhyDisconnected;

import java.util.concurrent.Future;

abstract class Channel {
	static final int IDLE = 0, CONNECTING = 1, CONNECTED = 2;

	final Object lock = new Object();
	int state = IDLE;
	FakeEngine.Device device;
	/** Changes with every connect and disconnect, so engine work of an older connection does nothing. */
	int session;
	private int epoch;
	private Future<?> login;

	/** Called under lock when the channel goes idle: stop what runs for the connection. */
	abstract void onIdle();

	/** Called under lock when the login succeeded. */
	abstract void onLoggedIn(FakeEngine.Device d);

	/** On the engine thread, after a successful login. */
	abstract void deliverConnected(int session, FakeEngine.Device d);

	/** On the engine thread, after a failed login or a disconnect. */
	abstract void deliverDisconnected(int why);

	/** Under lock: a channel that an app singleton kept from an earlier test starts the new test idle. */
	void sync() {
		int current = FakeEngine.epoch();
		if (epoch != current) {
			epoch = current;
			state = IDLE;
			device = null;
			session++;
			onIdle();
		}
	}

	int open(boolean fen, String host, int port, String kind, String user, String password) {
		synchronized (lock) {
			sync();
			if (state != IDLE)
				return -1;
			state = CONNECTING;
			final int s = ++session;
			login = FakeEngine.post(() -> login(s, fen, host, port, kind, user, password));
			return 0;
		}
	}

	private void login(int s, boolean fen, String host, int port, String kind, String user, String password) {
		FakeEngine.Device d = FakeEngine.find(host, fen, port, kind);
		int why = d == null ? WhyDisconnected.NO_SERVER : d.login(user, password) ? 0 : WhyDisconnected.LOGIN_FAIL;
		synchronized (lock) {
			if (s != session)
				return;
			if (why != 0) {
				state = IDLE;
			} else {
				state = CONNECTED;
				device = d;
				onLoggedIn(d);
			}
		}
		if (why != 0)
			deliverDisconnected(why);
		else
			deliverConnected(s, d);
	}

	void hangUp() {
		synchronized (lock) {
			sync();
			if (state == IDLE)
				return;
			close();
		}
		FakeEngine.post(() -> deliverDisconnected(WhyDisconnected.LOGOUT));
	}

	void release() {
		synchronized (lock) {
			if (state != IDLE)
				close();
		}
	}

	private void close() {
		state = IDLE;
		device = null;
		session++;
		FakeEngine.cancel(login);
		onIdle();
	}

	int state() {
		synchronized (lock) {
			sync();
			return state;
		}
	}

	/** The device while connected, else null. */
	FakeEngine.Device connected() {
		synchronized (lock) {
			sync();
			return state == CONNECTED ? device : null;
		}
	}

	int session() {
		synchronized (lock) {
			return session;
		}
	}

	boolean current(int s) {
		synchronized (lock) {
			return s == session && state == CONNECTED;
		}
	}
}
