/*
 * Stand-in for the vendor's native engine libREDX_jni, which can't be had: the natives of RWatcher (live view).
 * It logs in to a device of devices.json, reports its status, streams frames of the selected cameras and
 * answers PTZ presets, two-factor registration/verification, self-guard, alarm-out and audio requests: a camera's
 * sound is a tone whose pitch follows the camera's number, and the sound the app sends is counted.
 */
package redxstub;

import com.zennenor.android.redx.CameraStatus;
import com.zennenor.android.redx.RAudioFormat;
import com.zennenor.android.redx.RNetworkUsage;
import com.zennenor.android.redx.RPtzPreset;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.watcher.RWatcher;
import com.zennenor.android.redx.watcher.RWatcherListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

@Implements(RWatcher.class)
public class ShadowRWatcher extends Channel {
	private static final int FEATURE_AUDIO = 2, FEATURE_ALARM_OUT = 4, FEATURE_BEEP = 5, FEATURE_SELF_GUARD = 105;
	/** The sound both ways: 16-bit mono PCM at 8 kHz, in blocks of 40 ms. */
	private static final int SAMPLING = 8000, SEGMENT = 320;

	@RealObject
	private RWatcher real;

	private boolean[] selection = new boolean[0];
	private Future<?> stream, sound;
	private long bytes, talked;
	private int basePaneIndex;
	private boolean audioConnected, sendingAudio;

	private RWatcherListener listener() {
		return ReflectionHelpers.getField(real, "_listener");
	}

	@Override
	void onIdle() {
		FakeEngine.cancel(stream);
		FakeEngine.cancel(sound);
		stream = sound = null;
		selection = new boolean[0];
		audioConnected = sendingAudio = false;
	}

	@Override
	void onLoggedIn(FakeEngine.Device d) {
		selection = new boolean[d.cameras.size()];
		bytes = talked = 0;
	}

	@Override
	void deliverConnected(int s, FakeEngine.Device d) {
		RWatcherListener l = listener();
		if (l != null)
			l.onConnected();
		l = listener();
		if (l != null && current(s))
			l.onStatusLoaded(FakeEngine.status(d));
	}

	@Override
	void deliverDisconnected(int why) {
		RWatcherListener l = listener();
		if (l != null)
			l.onDisconnected(why, 0, FakeEngine.disconnectInfo());
	}

	@Implementation
	protected long create() {
		return FakeEngine.newPeer();
	}

	@Implementation
	protected void destroy(long peer) {
		release();
	}

	@Implementation
	protected int nativeConnect(int feature, RString address, int port, RString id, RString password, RString mac,
			int timeout, boolean secure, boolean useJson) {
		return open(feature == 1, address.toString(), port, "watch", id.toString(), password.toString());
	}

	@Implementation
	protected void nativeDisconnect() {
		hangUp();
	}

	@Implementation
	protected boolean nativeIsConnected() {
		return state() == CONNECTED;
	}

	@Implementation
	protected boolean nativeIsConnecting() {
		return state() == CONNECTING;
	}

	@Implementation
	protected int nativeCameraCount() {
		FakeEngine.Device d = connected();
		return d == null ? 0 : d.cameras.size();
	}

	@Implementation
	protected boolean nativeIsSupport(int feature) {
		FakeEngine.Device d = connected();
		return d != null && d.supports(feature);
	}

	@Implementation
	protected void nativeSetBasePaneIndex(int index) {
		synchronized (lock) {
			basePaneIndex = index;
		}
	}

	@Implementation
	protected int nativeGetBasePaneIndex() {
		synchronized (lock) {
			return basePaneIndex;
		}
	}

	/** Frames of the selected cameras come every frameIntervalMs until the selection changes. */
	@Implementation
	protected boolean nativeSetCameraList(boolean[] list, int count) {
		synchronized (lock) {
			sync();
			if (state != CONNECTED)
				return false;
			selection = Arrays.copyOf(list, device.cameras.size());
			FakeEngine.cancel(stream);
			stream = null;
			boolean any = false;
			for (boolean selected : selection)
				any |= selected;
			if (any) {
				final int s = session;
				final FakeEngine.Device d = device;
				final boolean[] cameras = selection.clone();
				stream = FakeEngine.repeat(() -> sendFrames(s, d, cameras), FakeEngine.DELAY_MS, FakeEngine.world().frameIntervalMs);
			}
			return true;
		}
	}

	private void sendFrames(int s, FakeEngine.Device d, boolean[] cameras) {
		LocalDateTime now = LocalDateTime.now();
		for (int i = 0; i < cameras.length; i++) {
			FakeEngine.Camera cam = d.cameras.get(i);
			if (!cameras[i] || cam.status != CameraStatus.CS_ACTIVE)
				continue;
			RWatcherListener l = listener();
			if (l == null || !current(s))
				return;
			FakeEngine.Frame f = FakeEngine.frame(cam);
			synchronized (lock) {
				bytes += f.length;
			}
			l.onFrameLoaded(i, FakeEngine.rs(cam.name), FakeEngine.dateTime(now), f.ptr, f.converted, f.original);
			ShadowRRenderer.textureUpdated(i);
		}
	}

	@Implementation
	protected boolean nativeGetNetworkUsage(RNetworkUsage usage) {
		synchronized (lock) {
			sync();
			if (state != CONNECTED)
				return false;
			ReflectionHelpers.setField(usage, "_bytes", bytes);
			return true;
		}
	}

	@Implementation
	protected boolean nativeRequestPTZPresetList(int channel) {
		FakeEngine.Device d = connected();
		if (d == null || channel < 0 || channel >= d.cameras.size())
			return false;
		final int s = session();
		final List<String> names = d.cameras.get(channel).presets;
		FakeEngine.post(() -> {
			RPtzPreset[] presets = new RPtzPreset[names.size()];
			for (int i = 0; i < presets.length; i++)
				presets[i] = FakeEngine.preset(i, names.get(i));
			RWatcherListener l = listener();
			if (l != null && current(s))
				l.onReceivePtzPreset(channel, presets);
		});
		return true;
	}

	private boolean hasPtz(int channel) {
		FakeEngine.Device d = connected();
		return d != null && channel >= 0 && channel < d.cameras.size() && d.cameras.get(channel).ptz != 0;
	}

	@Implementation
	protected boolean nativeMovePTZ(int channel, int command, int speed) {
		return hasPtz(channel);
	}

	@Implementation
	protected boolean nativeUsePTZ(int channel, int step, int pseudoId) {
		return hasPtz(channel);
	}

	@Implementation
	protected boolean nativeMovePTZPreset(int channel, int preset) {
		return hasPtz(channel) && preset >= 0 && preset < connected().cameras.get(channel).presets.size();
	}

	@Implementation
	protected boolean nativeSendTwoFactorAuthenticationRegister(RString userId, RString phoneNumber) {
		final FakeEngine.Device d = connected();
		if (d == null)
			return false;
		final int s = session();
		final String client = userId.toString();
		FakeEngine.post(() -> {
			int[] result = d.registerClient(client);
			RWatcherListener l = listener();
			if (l != null && current(s))
				l.onReceiveTwoFactorAuthenticationRegisterResult(result[0], result[1]);
		});
		return true;
	}

	@Implementation
	protected boolean nativeSendTwoFactorAuthenticationVerification(RString userId, RString code) {
		final FakeEngine.Device d = connected();
		if (d == null)
			return false;
		final int s = session();
		final String client = userId.toString(), given = code.toString();
		FakeEngine.post(() -> {
			int[] result = d.verifyClient(client, given);
			RWatcherListener l = listener();
			if (l != null && current(s))
				l.onReceiveTwoFactorAuthenticationVerificationResult(result[0], result[1]);
		});
		return true;
	}

	@Implementation
	protected boolean nativeSendSelfGuardCommandRequest(int command) {
		final FakeEngine.Device d = connected();
		if (d == null || !d.supports(FEATURE_SELF_GUARD))
			return false;
		final int s = session();
		FakeEngine.post(() -> {
			int[] answer = d.selfGuard(command);
			RWatcherListener l = listener();
			if (l == null || !current(s))
				return;
			if (answer[0] >= 0)
				l.onReceiveSelfGuardCommandResponse(command, answer[0]);
			if (answer[1] >= 0)
				l.onReceiveSelfGuardStatus(answer[1]);
		});
		return true;
	}

	@Implementation
	protected boolean nativeSendSirenOff() {
		FakeEngine.Device d = connected();
		return d != null && d.supports(FEATURE_SELF_GUARD);
	}

	/** The device's alarm outputs; a change comes back as a new status. */
	@Implementation
	protected boolean nativeSetAlarmOut(int channel, boolean value) {
		final FakeEngine.Device d = connected();
		if (d == null || !d.supports(FEATURE_ALARM_OUT) || channel < 0 || channel >= d.alarmOuts)
			return false;
		d.setAlarmOut(channel, value);
		final int s = session();
		FakeEngine.post(() -> {
			RWatcherListener l = listener();
			if (l != null && current(s))
				l.onStatusLoaded(FakeEngine.status(d));
		});
		return true;
	}

	@Implementation
	protected boolean nativeSetBeepControl(boolean control) {
		FakeEngine.Device d = connected();
		return d != null && d.supports(FEATURE_BEEP);
	}

	private boolean hasAudio() {
		FakeEngine.Device d = connected();
		return d != null && d.supports(FEATURE_AUDIO);
	}

	@Implementation
	protected boolean nativeConnectAudio(int audioChannel) {
		if (!hasAudio())
			return false;
		final int s;
		synchronized (lock) {
			audioConnected = true;
			s = session;
		}
		FakeEngine.post(() -> {
			RWatcherListener l = listener();
			if (l != null && current(s))
				l.onAudioConnected();
		});
		return true;
	}

	@Implementation
	protected void nativeDisconnectAudio() {
		final boolean wasConnected;
		final int s;
		synchronized (lock) {
			wasConnected = audioConnected;
			audioConnected = false;
			s = session;
			FakeEngine.cancel(sound);
			sound = null;
		}
		if (wasConnected) {
			FakeEngine.post(() -> {
				RWatcherListener l = listener();
				if (l != null && current(s))
					l.onAudioDisconnected(0);
			});
		}
	}

	private static RAudioFormat audioFormat() {
		RAudioFormat format = new RAudioFormat();
		format._sampling = SAMPLING;
		format._channel = 1;
		format._segment = SEGMENT;
		format._bitsPerSample = 16;
		format._bitrate = SAMPLING * 16;
		return format;
	}

	/** The format of the sound the device takes comes back. */
	@Implementation
	protected boolean nativeStartSendingAudio(int version) {
		if (!hasAudio())
			return false;
		final int s;
		synchronized (lock) {
			sendingAudio = true;
			s = session;
		}
		FakeEngine.post(() -> {
			RWatcherListener l = listener();
			if (l != null && current(s))
				l.onReceiveSendingAudioFormat(audioFormat());
		});
		return true;
	}

	@Implementation
	protected void nativeStopSendingAudio(int flag) {
		synchronized (lock) {
			sendingAudio = false;
		}
	}

	/** The sound of the camera (flag) comes after its format, a block every 40 ms, until stopped. */
	@Implementation
	protected boolean nativeStartReceivingAudio(int flag) {
		if (!hasAudio())
			return false;
		synchronized (lock) {
			FakeEngine.cancel(sound);
			final int s = session;
			final long[] sample = {0};
			sound = FakeEngine.repeat(() -> sendSound(s, flag, sample), FakeEngine.DELAY_MS, SEGMENT * 1000 / SAMPLING);
		}
		return true;
	}

	/** A block of a tone of 400 Hz times the camera's number. */
	private void sendSound(int s, int camera, long[] sample) {
		RWatcherListener l = listener();
		if (l == null || !current(s))
			return;
		if (sample[0] == 0)
			l.onReceiveReceivingAudioFormat(audioFormat());
		byte[] pcm = new byte[SEGMENT * 2];
		for (int i = 0; i < SEGMENT; i++, sample[0]++) {
			short v = (short) (8000 * Math.sin(2 * Math.PI * 400 * (camera + 1) * sample[0] / SAMPLING));
			pcm[2 * i] = (byte) v;
			pcm[2 * i + 1] = (byte) (v >> 8);
		}
		l.onReceiveAudioData(pcm);
	}

	@Implementation
	protected void nativeStopReceivingAudio(int flag) {
		synchronized (lock) {
			FakeEngine.cancel(sound);
			sound = null;
		}
	}

	/** The app passes the sound, its length and the channel. */
	@Implementation
	protected boolean nativeSendAudio(byte[] data, int length, int channel) {
		synchronized (lock) {
			if (state != CONNECTED || !sendingAudio)
				return false;
			talked += length;
			return true;
		}
	}

	/** Bytes of sound the app sent to the device since the login. */
	public long talkedBytes() {
		synchronized (lock) {
			return talked;
		}
	}
}
