/*
 * Stand-in for the vendor's native engine libREDX_jni, which can't be had (used by the Robolectric shadows of
 * this package). It holds the small fake DVR world read from devices.json, the single "redx-engine" thread on
 * which every callback is delivered, the frame buffers handed out by pointer, and fills the engine's Java
 * objects by reflection as the JNI code would.
 */
package redxstub;

import com.google.gson.Gson;
import com.zennenor.android.redx.CameraStatus;
import com.zennenor.android.redx.ImageFormat;
import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RDeviceInfo;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.REvent;
import com.zennenor.android.redx.RPtzPreset;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RStatus;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.TwoFactorAuthentication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class FakeEngine {
	static final String DATA = "/redxstub/devices.json";
	/** Callbacks come this long after the native call returned. */
	static final long DELAY_MS = 20;
	static final DateTimeFormatter EVENT_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	// ---- the world of devices.json ----

	static final class World {
		int frameIntervalMs = 250;
		/** The phone's network, as RCore's NAT discovery numbers it (1 open ... 9 mobile). */
		int natType;
		/** Hosts that answer a ping. */
		List<String> reachableHosts = new ArrayList<>();
		List<Device> devices = new ArrayList<>();
		Nsok nsok = new Nsok();
		PushServer pushServer = new PushServer();
	}

	static final class Ports {
		int admin, watch, search, audio, rtsp, web;
	}

	static final class User {
		String id = "", password = "";
	}

	static final class TwoFactor {
		boolean supported;
		String code = "";
		int maxClients;
		List<String> registered = new ArrayList<>();
	}

	static final class SelfGuard {
		/** 0 unknown, 1 guarding, 2 not guarding. */
		int state;
		boolean doorOpen;
	}

	static final class Camera {
		String name = "", color = "#808080";
		int status = CameraStatus.CS_ACTIVE, ptz, width = 640, height = 360;
		boolean audio;
		List<String> presets = new ArrayList<>();
	}

	static final class Recording {
		String date;
		int[] hours = new int[0];
	}

	static final class Event {
		String time, label = "";
		int camera, type;
	}

	static final class Nsok {
		List<User> accounts = new ArrayList<>();
	}

	static final class PushServer {
		int port;
		boolean answers;
	}

	static final class Device {
		String name = "", address = "", fenName = "", natType = "", mac = "00:00:00:00:00:00", productName = "";
		int deviceType = RDeviceInfo.DEVICE_TYPE.DEVICE_UNKNOWN, alarmOuts, connectionType;
		boolean supportSearch = true;
		Ports ports = new Ports();
		List<User> users = new ArrayList<>();
		int[] features = new int[0], supportEvents = new int[0];
		TwoFactor twoFactor = new TwoFactor();
		SelfGuard selfGuard = new SelfGuard();
		List<Camera> cameras = new ArrayList<>();
		List<Recording> recordings = new ArrayList<>();
		List<Event> events = new ArrayList<>();

		// what the device keeps while a test runs
		private transient int[] alarmOutStates;
		private transient int invalidLogins;
		private transient TreeSet<LocalDateTime> hours;

		boolean supports(int feature) {
			for (int f : features)
				if (f == feature)
					return true;
			return false;
		}

		boolean hasPort(int port) {
			return port == ports.admin || port == ports.watch || port == ports.search || port == ports.audio
					|| port == ports.rtsp || port == ports.web;
		}

		/** The password may also come as the hex SHA-256 of the stored one (an "encrypted" site password). */
		synchronized boolean login(String id, String password) {
			for (User u : users) {
				if (u.id.equals(id) && (u.password.equals(password) || sha256Hex(u.password).equalsIgnoreCase(password))) {
					invalidLogins = 0;
					return true;
				}
			}
			invalidLogins++;
			return false;
		}

		synchronized int invalidLogins() {
			return invalidLogins;
		}

		/** {result, register result} as TwoFactorAuthentication.Result / RegisterResult. */
		synchronized int[] registerClient(String client) {
			if (!twoFactor.supported)
				return new int[] {TwoFactorAuthentication.Result.DISABLED, TwoFactorAuthentication.RegisterResult.NOT_SUPPORT_TWOFA};
			if (twoFactor.registered.contains(client))
				return new int[] {TwoFactorAuthentication.Result.FAILED, TwoFactorAuthentication.RegisterResult.ALREADY_REGISTERED_DEVICE};
			if (twoFactor.registered.size() >= twoFactor.maxClients)
				return new int[] {TwoFactorAuthentication.Result.FAILED, TwoFactorAuthentication.RegisterResult.EXCEED_DEVICE_COUNT};
			twoFactor.registered.add(client);
			return new int[] {TwoFactorAuthentication.Result.OK, 0};
		}

		/** {result, verification result} as TwoFactorAuthentication.Result / VerificationResult. */
		synchronized int[] verifyClient(String client, String code) {
			if (!twoFactor.supported)
				return new int[] {TwoFactorAuthentication.Result.DISABLED, TwoFactorAuthentication.VerificationResult.NOT_SUPPORT_TWOFA};
			if (!twoFactor.registered.contains(client))
				return new int[] {TwoFactorAuthentication.Result.FAILED, TwoFactorAuthentication.VerificationResult.NOT_REGISTERED_DEVICE};
			if (!twoFactor.code.equals(code))
				return new int[] {TwoFactorAuthentication.Result.FAILED, 0};
			return new int[] {TwoFactorAuthentication.Result.OK, 0};
		}

		/**
		 * Self-guard command: 0 start guarding (refused with 4 while a door is open), 1 stop, 2 report the state,
		 * 3/4 status notifications off/on, 5 start even with a door open.
		 * Returns {command response or -1 for none, state to report or -1 for none}.
		 */
		synchronized int[] selfGuard(int command) {
			switch (command) {
				case 0:
					if (selfGuard.doorOpen)
						return new int[] {4, -1};
					selfGuard.state = 1;
					return new int[] {0, 1};
				case 5:
					selfGuard.state = 1;
					return new int[] {0, 1};
				case 1:
					selfGuard.state = 2;
					return new int[] {0, 2};
				case 2:
					return new int[] {-1, selfGuard.state};
				default:
					return new int[] {-1, -1};
			}
		}

		synchronized int[] alarmOutStates() {
			if (alarmOutStates == null)
				alarmOutStates = new int[alarmOuts];
			return alarmOutStates.clone();
		}

		synchronized void setAlarmOut(int index, boolean on) {
			alarmOutStates();
			alarmOutStates[index] = on ? 1 : 0;
		}

		/** Start of every recorded hour. */
		synchronized TreeSet<LocalDateTime> hours() {
			if (hours == null) {
				hours = new TreeSet<>();
				for (Recording r : recordings)
					for (int h : r.hours)
						hours.add(LocalDate.parse(r.date).atTime(h, 0));
			}
			return hours;
		}

		boolean recorded(LocalDateTime t) {
			return hours().contains(t.truncatedTo(ChronoUnit.HOURS));
		}

		boolean[] hourFlags(LocalDate day) {
			boolean[] flags = new boolean[24];
			for (int h = 0; h < 24; h++)
				flags[h] = recorded(day.atTime(h, 0));
			return flags;
		}

		/** Moves through the recordings, jumping over what is not recorded; null past either end. */
		LocalDateTime advance(LocalDateTime from, long millis) {
			LocalDateTime t = from.plus(millis, ChronoUnit.MILLIS);
			if (recorded(t))
				return t;
			if (millis > 0)
				return hours().ceiling(t);
			LocalDateTime start = hours().floor(t);
			return start == null ? null : start.plusHours(1).minusSeconds(1);
		}
	}

	// ---- engine state: one world and one engine thread per test ----

	private static final Object lock = new Object();
	private static Object test;
	private static int epoch;
	private static World world;
	private static ScheduledExecutorService thread;
	private static long nextPeer = 1;

	/**
	 * The world of the running test. Robolectric makes a temp directory for every test, so a new one means a
	 * new test: the world is read again and the work left by the last test is dropped.
	 */
	static World world() {
		synchronized (lock) {
			Object current = RuntimeEnvironment.getTempDirectory();
			if (world == null || current != test) {
				if (thread != null)
					thread.shutdownNow();
				thread = Executors.newSingleThreadScheduledExecutor(r -> {
					Thread t = new Thread(r, "redx-engine");
					t.setDaemon(true);
					t.setContextClassLoader(FakeEngine.class.getClassLoader());
					return t;
				});
				world = load();
				test = current;
				epoch++;
				synchronized (memory) {
					memory.clear();
				}
			}
			return world;
		}
	}

	/** Changes with every new world; channels use it to start a test idle. */
	static int epoch() {
		synchronized (lock) {
			world();
			return epoch;
		}
	}

	static long newPeer() {
		synchronized (lock) {
			return nextPeer++;
		}
	}

	private static World load() {
		InputStream in = FakeEngine.class.getResourceAsStream(DATA);
		if (in == null)
			throw new IllegalStateException(DATA + " is not on the test class path (stubs/robolectric as a test resource root)");
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return new Gson().fromJson(reader, World.class);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static Future<?> post(Runnable work) {
		return post(work, DELAY_MS);
	}

	static Future<?> post(Runnable work, long delayMs) {
		ScheduledExecutorService t;
		synchronized (lock) {
			world();
			t = thread;
		}
		return t.schedule(guard(work), delayMs, TimeUnit.MILLISECONDS);
	}

	static Future<?> repeat(Runnable work, long firstDelayMs, long periodMs) {
		ScheduledExecutorService t;
		synchronized (lock) {
			world();
			t = thread;
		}
		return t.scheduleWithFixedDelay(guard(work), firstDelayMs, periodMs, TimeUnit.MILLISECONDS);
	}

	static void cancel(Future<?> work) {
		if (work != null)
			work.cancel(false);
	}

	/** Work of a test that has ended is dropped: it must not reach the app objects of the next test. */
	private static Runnable guard(Runnable work) {
		final Object owner;
		synchronized (lock) {
			owner = test;
		}
		return () -> {
			if (RuntimeEnvironment.getTempDirectory() != owner)
				return;
			try {
				work.run();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		};
	}

	/**
	 * The device answering at host:port. Port 0 or a null kind accepts any port of the device; with fen the host
	 * may also be the device's DVRNS/FEN name.
	 */
	static Device find(String host, boolean fen, int port, String kind) {
		for (Device d : world().devices) {
			if (fen && d.fenName.equalsIgnoreCase(host))
				return d;
			if (!d.address.equalsIgnoreCase(host))
				continue;
			if (port == 0 || ("watch".equals(kind) ? port == d.ports.watch
					: "search".equals(kind) ? port == d.ports.search : d.hasPort(port)))
				return d;
		}
		return null;
	}

	static Device findByMac(byte[] mac) {
		for (Device d : world().devices)
			if (Arrays.equals(mac(d.mac), mac))
				return d;
		return null;
	}

	// ---- frames: a solid picture of the camera's colour in the image format RCore was set to ----

	static final class Frame {
		final long ptr;
		final int length;
		final RSize converted, original;

		Frame(long ptr, int length, RSize converted, RSize original) {
			this.ptr = ptr;
			this.length = length;
			this.converted = converted;
			this.original = original;
		}
	}

	private static final Map<Long, byte[]> memory = new LinkedHashMap<Long, byte[]>() {
		@Override
		protected boolean removeEldestEntry(Map.Entry<Long, byte[]> eldest) {
			return size() > 32;
		}
	};
	private static long nextPtr = 0x10000;

	/** Keeps data in the engine's memory, as PeerMemory hands it out; returns its pointer. */
	static long store(byte[] data) {
		synchronized (memory) {
			long ptr = nextPtr;
			nextPtr += (data.length + 0x1fff) & ~0xfff;
			memory.put(ptr, data);
			return ptr;
		}
	}

	/** The camera of the last frame made (on the engine thread): what a texture update takes. */
	static volatile Camera lastFrame;

	static Frame frame(Camera cam) {
		lastFrame = cam;
		RSize original = new RSize(cam.width, cam.height);
		RSize converted = ShadowRCore.imageWidth > 0 && ShadowRCore.imageHeight > 0
				? new RSize(ShadowRCore.imageWidth, ShadowRCore.imageHeight) : new RSize(cam.width, cam.height);
		byte[] data = image(cam.color, converted.width(), converted.height(), ShadowRCore.imageFormat);
		return new Frame(store(data), data.length, converted, original);
	}

	/** A copy of len bytes at ptr, as PeerMemory.allocateByteArray; null for a pointer the engine did not give. */
	static byte[] read(long ptr, long len) {
		byte[] data;
		synchronized (memory) {
			data = memory.get(ptr);
		}
		return data == null ? null : Arrays.copyOf(data, (int) len);
	}

	static byte[] image(String color, int width, int height, int format) {
		int rgb = Integer.parseInt(color.substring(1), 16);
		int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
		if (format == ImageFormat.YUV420) {
			// planar Y, then U, then V (BT.601)
			int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
			int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
			int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
			byte[] out = new byte[(width * height / 2) * 3];
			int ySize = width * height, cSize = (out.length - ySize) / 2;
			Arrays.fill(out, 0, ySize, (byte) y);
			Arrays.fill(out, ySize, ySize + cSize, (byte) u);
			Arrays.fill(out, ySize + cSize, out.length, (byte) v);
			return out;
		}
		// RGB565, in the byte order Bitmap.copyPixelsFromBuffer reads
		int pixel = (r >> 3) << 11 | (g >> 2) << 5 | (b >> 3);
		byte[] out = new byte[width * height * 2];
		for (int i = 0; i < out.length; i += 2) {
			out[i] = (byte) pixel;
			out[i + 1] = (byte) (pixel >> 8);
		}
		return out;
	}

	// ---- the engine's Java objects, filled as the JNI code would ----

	static RString rs(String value) {
		RString result = new RString();
		result.fromString(value == null ? "" : value);
		return result;
	}

	static RDateTime dateTime(LocalDateTime t) {
		RDateTime result = new RDateTime();
		result.date().set(t.getYear(), t.getMonthValue(), t.getDayOfMonth());
		result.time().set(t.getHour(), t.getMinute(), t.getSecond());
		return result;
	}

	/** The time an RDateTime names, or fallback when it names none. */
	static LocalDateTime local(RDateTime t, LocalDateTime fallback) {
		try {
			return LocalDateTime.of(t.date().year(), t.date().month(), t.date().day(),
					t.time().hour(), t.time().minute(), t.time().second());
		} catch (DateTimeException e) {
			return fallback;
		}
	}

	/** The day an RDate names, or null when it names none. */
	static LocalDate local(RDate d) {
		try {
			return LocalDate.of(d.year(), d.month(), d.day());
		} catch (DateTimeException e) {
			return null;
		}
	}

	static RDate[] dates(Device d) {
		TreeSet<LocalDate> days = new TreeSet<>();
		for (LocalDateTime h : d.hours())
			days.add(h.toLocalDate());
		List<RDate> result = new ArrayList<>();
		for (LocalDate day : days)
			result.add(new RDate(day.getYear(), day.getMonthValue(), day.getDayOfMonth()));
		return result.toArray(new RDate[0]);
	}

	static RDisconnectInfo disconnectInfo() {
		return ReflectionHelpers.callConstructor(RDisconnectInfo.class);
	}

	static RStatus status(Device d) {
		int n = d.cameras.size();
		int[] states = new int[n], ptz = new int[n], audio = new int[n];
		RString[] names = new RString[n];
		for (int i = 0; i < n; i++) {
			Camera cam = d.cameras.get(i);
			states[i] = cam.status;
			ptz[i] = cam.ptz;
			audio[i] = cam.audio ? 1 : 0;
			names[i] = rs(cam.name);
		}
		RStatus status = new RStatus();
		ReflectionHelpers.setField(status, "_cameraCount", n);
		ReflectionHelpers.setField(status, "_cameraStatus", states);
		ReflectionHelpers.setField(status, "_ptz", ptz);
		ReflectionHelpers.setField(status, "_cameraDescription", names);
		ReflectionHelpers.setField(status, "_audioInStatus", audio);
		ReflectionHelpers.setField(status, "_audioOutStatus", audio.clone());
		ReflectionHelpers.setField(status, "_alarmOutCount", d.alarmOutStates());
		ReflectionHelpers.setField(status, "_multiStreamStatus", new int[n]);
		ReflectionHelpers.setField(status, "_lowStreamStatus", new int[n]);
		return status;
	}

	/** What a scan reports of a device; address is what the scan asked for (the device's own on a LAN scan). */
	static RDeviceInfo deviceInfo(Device d, int scanType, String address) {
		RDeviceInfo info = new RDeviceInfo();
		ReflectionHelpers.setField(info, "_deviceName", rs(d.name));
		ReflectionHelpers.setField(info, "_productName", rs(d.productName));
		ReflectionHelpers.setField(info, "_address", rs(address));
		ReflectionHelpers.setField(info, "_addressType", scanType == 1 ? 1 : 0);
		ReflectionHelpers.setField(info, "_deviceType", d.deviceType);
		ReflectionHelpers.setField(info, "_port", new int[] {d.ports.admin, d.ports.watch, d.ports.search, d.ports.audio});
		ReflectionHelpers.setField(info, "_macAddress", mac(d.mac));
		ReflectionHelpers.setField(info, "_connectable", true);
		ReflectionHelpers.setField(info, "_pushSupport", d.supports(0));
		ReflectionHelpers.setField(info, "_useFen", scanType == 1);
		ReflectionHelpers.setField(info, "_cameraCount", d.cameras.size());
		ReflectionHelpers.setField(info, "_2FASupport", d.twoFactor.supported);
		ReflectionHelpers.setField(info, "_supportSearch", d.supportSearch);
		ReflectionHelpers.setField(info, "_selfGuardSupport", d.supports(105));
		return info;
	}

	static REvent event(int index, Event e) {
		REvent event = new REvent();
		ReflectionHelpers.setField(event, "_index", index);
		ReflectionHelpers.setField(event, "_type", e.type);
		ReflectionHelpers.setField(event, "_camera", e.camera);
		ReflectionHelpers.setField(event, "_dateTime", dateTime(LocalDateTime.parse(e.time, EVENT_TIME)));
		ReflectionHelpers.setField(event, "_label", rs(e.label));
		return event;
	}

	static RPtzPreset preset(int index, String name) {
		RPtzPreset preset = new RPtzPreset();
		ReflectionHelpers.setField(preset, "_index", index);
		ReflectionHelpers.setField(preset, "_name", rs(name));
		return preset;
	}

	static byte[] mac(String text) {
		String[] parts = text.split("[:-]");
		byte[] result = new byte[6];
		for (int i = 0; i < 6 && i < parts.length; i++)
			result[i] = (byte) Integer.parseInt(parts[i], 16);
		return result;
	}

	static String sha256Hex(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private FakeEngine() {
	}
}
