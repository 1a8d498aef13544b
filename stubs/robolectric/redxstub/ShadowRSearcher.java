/*
 * Stand-in for the vendor's native engine libREDX_jni, which can't be had: the natives of RSearcher (playback).
 * It logs in to a device of devices.json and plays its recordings: date and hour lists, seeking, stepping,
 * play / fast-forward / rewind with frames of the selected cameras, and the event query.
 */
package redxstub;

import com.zennenor.android.redx.CameraStatus;
import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.REvent;
import com.zennenor.android.redx.REventQueryCondition;
import com.zennenor.android.redx.RNetworkUsage;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.RTime;
import com.zennenor.android.redx.searcher.EndOfCommand;
import com.zennenor.android.redx.searcher.RSearcher;
import com.zennenor.android.redx.searcher.RSearcherListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NavigableSet;
import java.util.concurrent.Future;
import java.util.function.Function;

@Implements(RSearcher.class)
public class ShadowRSearcher extends Channel {
	@RealObject
	private RSearcher real;

	private boolean[] selection = new boolean[0];
	/** The day of the last hour list or frame. */
	private LocalDate day;
	/** Time of the last frames shown. */
	private LocalDateTime position;
	/** EndOfCommand of the running play / fast-forward / rewind, -1 when not moving. */
	private int mode = -1;
	private int run;
	/** Times the clock that the running play moves at; below 0 backwards. */
	private double rate = 1;
	private Future<?> player;
	private long bytes;

	private RSearcherListener listener() {
		return ReflectionHelpers.getField(real, "_listener");
	}

	@Override
	void onIdle() {
		stopPlayer();
		selection = new boolean[0];
		day = null;
		position = null;
	}

	/** A new search starts at the end of the latest recording, where the first camera list is shown. */
	@Override
	void onLoggedIn(FakeEngine.Device d) {
		selection = new boolean[d.cameras.size()];
		bytes = 0;
		position = d.hours().isEmpty() ? null : d.hours().last().plusHours(1).minusSeconds(1);
		day = position == null ? null : position.toLocalDate();
	}

	@Override
	void deliverConnected(int s, FakeEngine.Device d) {
		RSearcherListener l = listener();
		if (l != null)
			l.onConnected();
		l = listener();
		if (l != null && current(s)) {
			l.onReceiveDateList(FakeEngine.dates(d));
			if (!d.hours().isEmpty()) // the hours of the day it starts on
				l.onReceiveTimeList(d.hourFlags(d.hours().last().toLocalDate()));
		}
	}

	@Override
	void deliverDisconnected(int why) {
		RSearcherListener l = listener();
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
	protected int nativeConnect(int model, RString ip, int port, RString id, RString password, RString token,
			int decryptionMode, boolean supportRedm, boolean supportHevc) {
		return open(model == 1, ip.toString(), port, "search", id.toString(), password.toString());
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
	protected int[] nativeGetSupportEvents() {
		FakeEngine.Device d = connected();
		return d == null ? new int[0] : d.supportEvents.clone();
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
	protected void nativeRequestTimeList(RDate date) {
		final FakeEngine.Device d = connected();
		final LocalDate requested = FakeEngine.local(date);
		if (d == null || requested == null)
			return;
		final int s;
		synchronized (lock) {
			day = requested;
			s = session;
		}
		FakeEngine.post(() -> {
			RSearcherListener l = listener();
			if (l != null && current(s))
				l.onReceiveTimeList(d.hourFlags(requested));
		});
	}

	/** A new selection is shown at once at the current position (while not playing). */
	@Implementation
	protected void nativeSetCameraList(boolean[] cameras) {
		synchronized (lock) {
			sync();
			if (state != CONNECTED)
				return;
			selection = Arrays.copyOf(cameras, device.cameras.size());
			if (position != null && mode < 0) {
				final int s = session;
				final FakeEngine.Device d = device;
				final LocalDateTime at = position;
				FakeEngine.post(() -> show(s, d, at, false));
			}
		}
	}

	@Implementation
	protected void nativeSetSpeed(int speed) {
		synchronized (lock) {
			rate = speed / 10.0;
		}
	}

	@Implementation
	protected void nativeMoveTo(RTime time) {
		final int h = time.hour(), m = time.minute(), sec = time.second();
		seek(d -> {
			LocalDate base = baseDay(d);
			LocalDateTime t = base == null ? null : base.atTime(h, m, sec);
			return t != null && d.recorded(t) ? t : null;
		});
	}

	/** The nearest recorded hour from the given time on (or, if none is later, the last one before it). */
	@Implementation
	protected void nativeMoveToHour(RTime time) {
		final int h = time.hour(), m = time.minute(), sec = time.second();
		seek(d -> {
			LocalDate base = baseDay(d);
			if (base == null)
				return null;
			LocalDateTime t = base.atTime(h, m, sec);
			if (d.recorded(t))
				return t;
			LocalDateTime next = d.hours().ceiling(t);
			return next != null ? next : d.hours().floor(t);
		});
	}

	@Implementation
	protected void nativeMoveToFirst() {
		seek(d -> {
			NavigableSet<LocalDateTime> hours = range(d);
			return hours.isEmpty() ? null : hours.first();
		});
	}

	@Implementation
	protected void nativeMoveToLast() {
		seek(d -> {
			NavigableSet<LocalDateTime> hours = range(d);
			return hours.isEmpty() ? null : hours.last().plusHours(1).minusSeconds(1);
		});
	}

	@Implementation
	protected void nativeMoveToNext() {
		seek(d -> position == null ? null : d.advance(position, 1000));
	}

	@Implementation
	protected void nativeMoveToPrevious() {
		seek(d -> position == null ? null : d.advance(position, -1000));
	}

	@Implementation
	protected void nativePlay() {
		move(EndOfCommand.END_OF_PLAY, 1);
	}

	/** speed 0..2: two, four or eight times the clock. */
	@Implementation
	protected void nativeFastforward(int speed) {
		move(EndOfCommand.END_OF_FASTFORWARD, 2 << speed);
	}

	@Implementation
	protected void nativeRewind(int speed) {
		move(EndOfCommand.END_OF_REWIND, -(2 << speed));
	}

	@Implementation
	protected void nativeStop() {
		final int stopped, s;
		synchronized (lock) {
			sync();
			stopped = mode;
			s = session;
			stopPlayer();
		}
		if (stopped >= 0) {
			FakeEngine.post(() -> {
				RSearcherListener l = listener();
				if (l != null && current(s))
					l.onFrameStopped(stopped);
			});
		}
	}

	@Implementation
	protected void nativeQueryEvent(REventQueryCondition condition) {
		final FakeEngine.Device d = connected();
		if (d == null)
			return;
		final int s = session();
		final boolean[] cameras = condition.cameras().clone();
		final int[] types = condition.events().clone();
		final LocalDateTime from = FakeEngine.local(condition.begin(), LocalDateTime.MIN);
		final LocalDateTime to = FakeEngine.local(condition.end(), LocalDateTime.MAX);
		FakeEngine.post(() -> {
			List<REvent> found = new ArrayList<>();
			for (int i = 0; i < d.events.size(); i++) {
				FakeEngine.Event e = d.events.get(i);
				LocalDateTime t = LocalDateTime.parse(e.time, FakeEngine.EVENT_TIME);
				if (e.camera < cameras.length && cameras[e.camera] && contains(types, e.type)
						&& !t.isBefore(from) && !t.isAfter(to))
					found.add(FakeEngine.event(i, e));
			}
			RSearcherListener l = listener();
			if (l != null && current(s))
				l.onReceiveEventList(found.toArray(new REvent[0]));
		});
	}

	private static boolean contains(int[] values, int value) {
		for (int v : values)
			if (v == value)
				return true;
		return false;
	}

	/** Under lock: the day seeks refer to; before any, the last recorded day. */
	private LocalDate baseDay(FakeEngine.Device d) {
		if (day != null)
			return day;
		return d.hours().isEmpty() ? null : d.hours().last().toLocalDate();
	}

	/** Under lock: the recorded hours of the current day, or all of them when it has none. */
	private NavigableSet<LocalDateTime> range(FakeEngine.Device d) {
		if (day != null) {
			NavigableSet<LocalDateTime> ofDay = d.hours().subSet(day.atStartOfDay(), true, day.plusDays(1).atStartOfDay(), false);
			if (!ofDay.isEmpty())
				return ofDay;
		}
		return d.hours();
	}

	/** Stops moving and, on the engine thread, shows the frames at the time found (or reports that none is there). */
	private void seek(Function<FakeEngine.Device, LocalDateTime> where) {
		final FakeEngine.Device d;
		final int s;
		synchronized (lock) {
			sync();
			if (state != CONNECTED)
				return;
			stopPlayer();
			d = device;
			s = session;
		}
		FakeEngine.post(() -> {
			LocalDateTime t;
			synchronized (lock) {
				if (s != session)
					return;
				t = where.apply(d);
			}
			if (t != null) {
				show(s, d, t, true);
			} else {
				RSearcherListener l = listener();
				if (l != null && current(s))
					l.onNoFrameLoaded();
			}
		});
	}

	/** Moves through the recordings, one step every frameIntervalMs, until stopped or past the end. */
	private void move(final int command, final int factor) {
		final long interval = FakeEngine.world().frameIntervalMs;
		synchronized (lock) {
			sync();
			if (state != CONNECTED)
				return;
			stopPlayer();
			mode = command;
			rate = factor;
			final int s = session, r = run;
			final FakeEngine.Device d = device;
			player = FakeEngine.repeat(() -> step(s, r, d, command, interval), interval, interval);
		}
	}

	private void step(int s, int r, FakeEngine.Device d, int command, long interval) {
		LocalDateTime t;
		synchronized (lock) {
			if (s != session || r != run)
				return;
			if (position == null) {
				NavigableSet<LocalDateTime> hours = range(d);
				t = hours.isEmpty() ? null : rate > 0 ? hours.first() : hours.last().plusHours(1).minusSeconds(1);
			} else {
				t = d.advance(position, (long) (interval * rate));
			}
			if (t == null)
				stopPlayer();
		}
		if (t != null) {
			show(s, d, t.truncatedTo(ChronoUnit.MILLIS), true);
		} else {
			RSearcherListener l = listener();
			if (l != null && current(s))
				l.onFrameStopped(command);
		}
	}

	/** Under lock. */
	private void stopPlayer() {
		FakeEngine.cancel(player);
		player = null;
		mode = -1;
		run++;
	}

	/** Sends the frames of the selected cameras at t; moved: t is the new position (a redisplay keeps the day asked for). */
	private void show(int s, FakeEngine.Device d, LocalDateTime t, boolean moved) {
		boolean[] cameras;
		synchronized (lock) {
			if (s != session || state != CONNECTED)
				return;
			if (moved) {
				position = t;
				day = t.toLocalDate();
			}
			cameras = selection.clone();
		}
		for (int i = 0; i < cameras.length; i++) {
			FakeEngine.Camera cam = d.cameras.get(i);
			if (!cameras[i] || cam.status != CameraStatus.CS_ACTIVE)
				continue;
			RSearcherListener l = listener();
			if (l == null || !current(s))
				return;
			FakeEngine.Frame f = FakeEngine.frame(cam);
			synchronized (lock) {
				bytes += f.length;
			}
			l.onFrameLoaded(i, FakeEngine.rs(cam.name), FakeEngine.dateTime(t), f.ptr, f.converted, f.original, 0);
			ShadowRRenderer.textureUpdated(i);
		}
	}
}
