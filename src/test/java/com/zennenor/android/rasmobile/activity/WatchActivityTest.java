/*
 * Tests the live view activity from start to end. It is opened the way the site list opens it:
 * onSelected receives a Bundle holding the site key and the source type, and the next started
 * intent is launched. Each test waits for the video panel (view id 100) to report playing. It then
 * feeds touches, menu items and dialog clicks, and checks the result on the panel, on the
 * connection at slot 0 of MediaSessionManager, or on the RWatcher shadow. finger sends real
 * MotionEvents through the decor view, so they are routed to views as a screen touch would be.
 * PtzRecorder logs the PTZ calls into a static list that the PTZ test clears first. tearDown
 * closes every activity that Launch opened.
 */
package com.zennenor.android.rasmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.opengl.GLSurfaceView;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.activity.view.DataUsageView;

import com.zennenor.android.rasmobile.data.BaseSiteEntry;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;

import launcher.Launch;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import com.zennenor.android.redx.watcher.RWatcher;
import redxstub.ShadowRWatcher;
import app.alarm.view.PushToTalkButton;
import app.brilerel.PaneWatcher;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.brilerel.MediaSessionManager;
import app.camera.overlay.VideoPageView;

/** The live view, started as the site list starts it, against the engine stand-in's "Front shop NVR". */
@RunWith(RobolectricTestRunner.class)
public class WatchActivityTest {

	@Before
	public void setUp() {
		SettingsTestSupport.reset();
		// Every test starts from reset settings, with the network set up by onWifi, before any
		// screen is created.
		SettingsTestSupport.onWifi();
	}

	/** The sites the user registered: the stand-in's "Front shop NVR", once with a wrong password. */
	private static void registerSites() {
		Application app = RuntimeEnvironment.getApplication();
		// "Wrong" uses the same host, port 8016 and user "admin" that the connection info test
		// expects for "Shop", but a different password, so connecting to it fails at login.
		SiteManager.getInstance().addSite(SettingsTestSupport.frontShop("Shop"));
		SiteManager.getInstance().addSite(SiteInfo.create("Wrong", "admin", "not-the-password", "localhost",
				"00:1F:2A:10:20:01", false, 8016, 10019, 8116, 8200, false, ""));
		SiteManager.getInstance().save(app);
	}

	@After
	public void tearDown() throws Exception {
		Launch.closeAll();
		// Gives the closed live views 300 ms to wind down before the next test starts.
		SettingsTestSupport.settle(300);
	}

	/** Starts the app and opens the site's live view the way the site list's "live" button does. */
	private WatchActivity watch(String site) throws Exception {
		SiteListActivity home = SettingsTestSupport.home();
		// The sites are registered only after the site list screen exists, in the same order that
		// the disconnect test follows.
		registerSites();
		return watch(home, site);
	}

	private static WatchActivity watch(SiteListActivity home, String site) throws Exception {
		Bundle config = new Bundle();
		// These two keys, with the source type given by its enum name, are what the later search
		// test expects to see passed on.
		config.putString("SITE_INFO_SITEKEY", site);
		config.putString("HOST_INFO_TYPE", BaseSiteEntry.SourceType.DEVICE.name());
		home.onSelected(11211511, config);
		// onSelected must start WatchActivity; that intent is checked and then opened through
		// Launch.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(WatchActivity.class.getName(), intent.getComponent().getClassName());
		return (WatchActivity) Launch.open(intent);
	}

	/** Waits until the live view shows frames of the device. */
	private static void awaitFrames(final WatchActivity activity) throws Exception {
		// Polls isPlaying for up to 10 s; the assert that follows turns a timeout into a clear
		// failure, and the 300 ms settle lets the first frames lay out.
		Launch.await(() -> panel(activity).isPlaying(), 10000);
		assertTrue("no frame arrived", panel(activity).isPlaying());
		SettingsTestSupport.settle(300);
	}

	private static void texts(View view, List<String> out) {
		// A view that is not VISIBLE is skipped together with its whole subtree, so only texts the
		// screen shows are collected, in depth-first order; empty texts are dropped.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}

	private static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		texts(view, out);
		return out;
	}

	private static VideoPageView panel(WatchActivity activity) {
		return (VideoPageView) activity.findViewById(100);
	}

	@Test
	public void watchesASiteLive() throws Exception {
		final WatchActivity activity = watch("Shop");
		awaitFrames(activity);
		List<String> shown = texts(panel(activity));
		assertTrue(shown.toString(), shown.contains("Entrance") && shown.contains("Counter"));
		// Besides the two camera titles, some pane must show the no-video text.
		assertTrue(shown.toString(), shown.contains(activity.getString(com.zennenor.android.irasmobilekorea.R.string.RS_NO_VIDEO)));
		// A frame time above zero for camera index 0 shows that a frame from that camera was
		// received.
		assertTrue(panel(activity).getFrameTime(0) > 0);
	}

	/** Then the user, back on the site list, watches the right site. */
	@Test
	public void aWrongPasswordEndsInTheDisconnectMessage() throws Exception {
		SiteListActivity home = SettingsTestSupport.home();
		registerSites();
		WatchActivity refused = watch(home, "Wrong");
		// ProgressDialog is a subclass of AlertDialog, so the wait must skip the progress dialog
		// shown while connecting and stop only at the dialog that follows it.
		Launch.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		String message = shadowOf(dialog).getMessage().toString();
		// The message must equal the text DisconnectMessages gives for LOGIN_FAIL with a null
		// second argument.
		assertEquals(app.util.DisconnectMessages.getMessage(com.zennenor.android.redx.WhyDisconnected.LOGIN_FAIL, null), message);

		// Confirming must destroy the refused live view within 5 s; after that the site list is
		// resumed and "Shop" must still stream, so a failed login does not block the next
		// connection.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Launch.await(refused::isDestroyed, 5000);
		Launch.resume(home);
		awaitFrames(watch(home, "Shop"));
	}

	/** The stand-in's RWatcher, also noting the PTZ calls that reach the device. */
	@Implements(RWatcher.class)
	public static class PtzRecorder extends ShadowRWatcher {
		/**
		 * Static, so every shadow instance adds to the same list; it is synchronized so that
		 * additions and the test's reads and clear cannot interleave. Each entry has the form
		 * "kind channel args result".
		 */
		static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

		@Implementation
		@Override
		protected boolean nativeMovePTZ(int channel, int command, int speed) {
			// The real shadow runs first, so each entry records the value it returned; entries
			// keep the order of the calls.
			boolean ok = super.nativeMovePTZ(channel, command, speed);
			calls.add("move " + channel + " " + command + " " + speed + " " + ok);
			return ok;
		}

		@Implementation
		@Override
		protected boolean nativeUsePTZ(int channel, int step, int pseudoId) {
			boolean ok = super.nativeUsePTZ(channel, step, pseudoId);
			calls.add("use " + channel + " " + step + " " + pseudoId + " " + ok);
			return ok;
		}

		@Implementation
		@Override
		protected boolean nativeMovePTZPreset(int channel, int preset) {
			boolean ok = super.nativeMovePTZPreset(channel, preset);
			calls.add("preset " + channel + " " + preset + " " + ok);
			return ok;
		}
	}

	private static PaneWatcher pane() {
		// Slot 0 holds the live connection; the home test waits for it to become null once the
		// view is left.
		return (PaneWatcher) MediaSessionManager.getInstance().getConnectionAt(0);
	}

	private static List<Button> buttons(View view, String text, List<Button> out) {
		// Collects every Button whose text equals the given text, searching depth first through
		// the whole tree, hidden buttons included, and returns the list it was given.
		if (view instanceof Button && text.contentEquals(((Button) view).getText()))
			out.add((Button) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				buttons(((ViewGroup) view).getChildAt(i), text, out);
		return out;
	}

	private static List<String> paneTitles(WatchActivity activity) {
		return texts(panel(activity));
	}

	/** A finger on the middle of a view as the screen shows it: held for holdMs, moved right by dx, lifted. */
	private static void finger(WatchActivity activity, View view, long holdMs, int dx) {
		// Touch coordinates are taken from the view's layout, so a hidden or unmeasured view fails
		// here rather than receiving a touch at a wrong spot.
		assertTrue(view + " is on the screen", view.isShown() && view.getWidth() > 0);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The point is the view's centre in window coordinates, because the events go to the decor
		// view and reach the target only through normal dispatch.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		View screen = activity.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Runs the main looper for the hold time, so delayed handlers such as press-and-hold
		// repeats fire while the finger is still down.
		ShadowLooper.idleMainLooper(holdMs, TimeUnit.MILLISECONDS);
		// Four moves, 20 ms apart, each a quarter of dx further; with dx 200 they land at x+50,
		// x+100, x+150 and x+200, and the finger lifts at x+dx, holdMs+100 ms after the press.
		for (int i = 1; i <= 4; i++)
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4f, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
		// Runs whatever the release posted before the caller checks the result.
		ShadowLooper.idleMainLooper();
	}

	private static void tap(WatchActivity activity, int id) {
		finger(activity, activity.findViewById(id), 0, 0);
	}

	/** Picks 1x1 (11213210) to 4x4 (11213213) on the Layout button's bar; the button stays down after a pick. */
	private static void pickLayout(final WatchActivity activity, int id) throws Exception {
		// Taps the Layout button at most twice until the wanted choice is shown, because the
		// button stays down after a pick and one tap may close the bar instead of opening it.
		for (int i = 0; i < 2 && !activity.findViewById(id).isShown(); i++)
			tap(activity, 11213110);
		tap(activity, id);
		// The page type is the id's offset: 11213210 gives 0 and shows one camera; 11213211 gives
		// 1 and shows cameras 0 to 3.
		final int pageType = id - 11213210;
		Launch.await(() -> panel(activity).getPageType() == pageType, 5000);
		assertEquals(pageType, panel(activity).getPageType());
	}

	@Test
	public void changesTheLayoutAndPicksACamera() throws Exception {
		final WatchActivity activity = watch("Shop");
		awaitFrames(activity);
		// The live view opens at page type 1, which the last step of this test shows to hold four
		// cameras.
		assertEquals(1, panel(activity).getPageType());

		pickLayout(activity, 11213210);
		assertEquals("[0]", Arrays.toString(panel(activity).getCameraListInCurrentPage()));
		// a swipe right on the first page goes nowhere; the next swipe left still turns the page
		finger(activity, panel(activity), 0, 200);
		finger(activity, panel(activity), 0, -panel(activity).getWidth() / 2);
		Launch.await(() -> panel(activity).getFirstCameraInCurrentPage() == 1, 3000);
		assertEquals(1, panel(activity).getFirstCameraInCurrentPage());
		SettingsTestSupport.settle(400); // the page slides into place

		shadowOf(activity).clickMenuItem(1070); // camera list
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// Picking the third entry of the camera list makes camera index 2 the first camera on the
		// page.
		shadowOf(list).clickOnItem(2);
		Launch.await(() -> panel(activity).getFirstCameraInCurrentPage() == 2, 5000);
		assertEquals(2, panel(activity).getFirstCameraInCurrentPage());
		// The frame time has to grow after the switch, so frames from the picked camera keep
		// arriving.
		final long before = panel(activity).getFrameTime(2);
		Launch.await(() -> panel(activity).getFrameTime(2) > before, 5000);
		assertTrue("frames of camera 3", panel(activity).getFrameTime(2) > before);
		assertTrue(paneTitles(activity).toString(), paneTitles(activity).contains("Storage"));

		pickLayout(activity, 11213211);
		assertEquals("[0, 1, 2, 3]", Arrays.toString(panel(activity).getCameraListInCurrentPage()));
	}

	@Test
	@Config(shadows = PtzRecorder.class)
	public void ptzButtonsAndPresetsReachTheDevice() throws Exception {
		// The list is static and outlives earlier tests, so it is cleared before the PTZ calls are
		// counted.
		PtzRecorder.calls.clear();
		final WatchActivity activity = watch("Shop");
		awaitFrames(activity);
		pickLayout(activity, 11213210); // the PTZ camera "Entrance" alone
		tap(activity, 11213113); // PTZ mode
		// In PTZ mode the Layout button is no longer shown.
		assertFalse(activity.findViewById(11213110).isShown());

		tap(activity, 11213310); // the arrow pad
		finger(activity, activity.findViewById(11213311), 600, 0); // up, held
		tap(activity, 11213331); // zoom in
		// The list is compared in full: the held arrow produces the two move calls and the zoom
		// tap the use call, all on channel 0, so any extra or missing call fails.
		assertEquals("[move 0 0 1 true, move 0 8 0 true, use 0 11 0 true]", PtzRecorder.calls.toString());

		tap(activity, 11213310); // no arrow pad: a drag on the video turns the camera
		// With the arrow pad closed, a 120 px drag to the right on the video must reach the device
		// as a move call. The page type stays 0, so the drag did not turn the page.
		finger(activity, panel(activity), 0, 120);
		assertTrue(PtzRecorder.calls.toString(), PtzRecorder.calls.contains("move 0 2 0 true"));
		assertEquals("the video stays as it is", 0, panel(activity).getPageType());

		tap(activity, 11213113); // PTZ mode off
		tap(activity, 11213114); // presets of the device
		// The preset dialog is built once the device's presets arrive, so the wait continues until
		// its list holds all three.
		Launch.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null
				&& ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() == 3, 5000);
		AlertDialog presets = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("2. Counter", presets.getListView().getAdapter().getItem(1).toString());
		shadowOf(presets).clickOnItem(1);
		// Clicking the second preset sends preset number 1 on channel 0.
		assertTrue(PtzRecorder.calls.toString(), PtzRecorder.calls.contains("preset 0 1 true"));
	}

	@Test
	public void switchesAnAlarmOutputOnAndOff() throws Exception {
		final WatchActivity activity = watch("Shop");
		awaitFrames(activity);
		shadowOf(activity).clickMenuItem(1030);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Three ON buttons are expected, per the assertion message; index 1 is used for the output
		// whose state is then read at slot 1.
		List<Button> on = buttons(dialog.getWindow().getDecorView(), activity.getString(R.string.RS_ON), new ArrayList<Button>());
		assertEquals("two alarm outputs and the beep", 3, on.size());
		on.get(1).performClick();
		// The state tracker gets the device's state without a fixed delay, so the test polls it
		// for up to 5 s.
		Launch.await(() -> MediaSessionManager.getInstance().getStateTracker().getAlarmOuts(0)[1] == 1, 5000);
		assertEquals("[0, 1]", Arrays.toString(MediaSessionManager.getInstance().getStateTracker().getAlarmOuts(0)));

		dialog.dismiss();
		// The dialog is opened again to check that it shows the state the device now reports, with
		// the ON button of output 1 selected.
		shadowOf(activity).clickMenuItem(1030);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		on = buttons(dialog.getWindow().getDecorView(), activity.getString(R.string.RS_ON), new ArrayList<Button>());
		assertTrue("the device's state is shown", on.get(1).isSelected());
		buttons(dialog.getWindow().getDecorView(), activity.getString(R.string.RS_OFF), new ArrayList<Button>()).get(1).performClick();
		Launch.await(() -> MediaSessionManager.getInstance().getStateTracker().getAlarmOuts(0)[1] == 0, 5000);
		assertEquals("[0, 0]", Arrays.toString(MediaSessionManager.getInstance().getStateTracker().getAlarmOuts(0)));
	}

	@Test
	public void listensAndTalks() throws Exception {
		final WatchActivity activity = watch("Shop");
		awaitFrames(activity);
		// The audio connection must be up before the single-camera layout is picked and listening
		// starts.
		Launch.await(() -> MediaSessionManager.getInstance().isAudioConnected(), 5000);
		pickLayout(activity, 11213210); // the camera with audio alone

		final List<byte[]> heard = Collections.synchronizedList(new ArrayList<byte[]>());
		// Every buffer written to an AudioTrack is captured, so played sound can be detected
		// without real output.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> heard.add(data));
		shadowOf(activity).clickMenuItem(1040); // listen
		assertTrue(pane().isReceivingAudio());
		Launch.await(() -> !heard.isEmpty(), 5000);
		assertFalse("the camera's sound is played", heard.isEmpty());
		// A second click on the same menu item stops listening.
		shadowOf(activity).clickMenuItem(1040);
		assertFalse(pane().isReceivingAudio());

		shadowOf(activity).clickMenuItem(1050); // push to talk
		View talk = null;
		// Views without an id are scanned, and the last PushToTalkButton found is used.
		for (View v : SettingsTestSupport.byId(activity.getWindow().getDecorView(), View.NO_ID))
			if (v instanceof PushToTalkButton)
				talk = v;
		assertNotNull(talk);
		assertEquals(View.VISIBLE, talk.getVisibility());
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(pane().isSendingAudio());
		// The shadow is reached through the pane's private "watcher" field; its talkedBytes count
		// shows whether sound reached the device.
		final ShadowRWatcher device = Shadow.extract(ReflectionHelpers.getField(pane(), "watcher"));
		Launch.await(() -> device.talkedBytes() > 0, 5000);
		assertTrue("the device takes the sound", device.talkedBytes() > 0);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		assertFalse(pane().isSendingAudio());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void savesAStill() throws Exception {
		final WatchActivity activity = watch("Shop");
		awaitFrames(activity);
		pickLayout(activity, 11213210);
		ContentResolver resolver = activity.getContentResolver();
		shadowOf(resolver).setNextDatabaseIdForInserts(0);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// The JPEG that the capture writes to the image URI ending in /1 goes into this in-memory
		// stream, so its pixels can be decoded below.
		shadowOf(resolver).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), jpeg);

		shadowOf(activity).clickMenuItem(1010); // capture
		// the GL thread of the preview surface (Robolectric runs none) draws a frame
		GLSurfaceView surface = null;
		for (View v : SettingsTestSupport.byId(panel(activity), View.NO_ID))
			if (v instanceof GLSurfaceView)
				surface = (GLSurfaceView) v;
		assertNotNull(surface);
		// The renderer is read from GLSurfaceView's private mRenderer field and driven by hand:
		// created, sized to 320 by 320, then made to draw one frame.
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(surface, "mRenderer");
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 320, 320);
		renderer.onDrawFrame(null);

		Launch.await(() -> ShadowToast.getLatestToast() != null, 5000);
		String saved = ShadowToast.getTextOfLatestToast();
		assertTrue(saved, saved.startsWith(activity.getString(R.string.RS_SAVE_IMAGE_SUCCESS)));
		// The saved name holds the site name and "camera-1" for camera index 0, the only camera
		// shown after the 1x1 pick.
		assertTrue(saved, saved.contains("Shop_camera-1_"));
		Bitmap picture = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
		int pixel = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
		// The centre pixel is compared channel by channel within 6 of E5, 39 and 35, because JPEG
		// compression changes colours slightly.
		assertEquals("the red of \"Entrance\" (#E53935)", 0xE5, Color.red(pixel), 6);
		assertEquals(0x39, Color.green(pixel), 6);
		assertEquals(0x35, Color.blue(pixel), 6);
	}

	@Test
	public void showsConnectionInfoAndDataUsage() throws Exception {
		final WatchActivity activity = watch("Shop");
		awaitFrames(activity);
		DataUsageView usageView = null;
		for (View v : SettingsTestSupport.byId(activity.getWindow().getDecorView(), View.NO_ID))
			if (v instanceof DataUsageView)
				usageView = (DataUsageView) v;
		assertNotNull("data usage line", usageView);
		final TextView usage = (TextView) usageView.getChildAt(0);
		final String label = activity.getString(R.string.RS_RECEIVED_DATA);
		// The data usage text is filled in later, so the test waits for the label and then
		// requires " : ", a number and a unit ending in B.
		Launch.await(() -> usage.getText().toString().startsWith(label), 5000);
		assertTrue(usage.getText().toString(), usage.getText().toString().matches(label + " : [0-9.]+.*B.*"));

		shadowOf(activity).clickMenuItem(1060);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		// The info dialog's edit fields are read in order: host, port, then user, matching what
		// "Shop" was stored with.
		List<EditText> fields = SettingsTestSupport.edits(info.getWindow().getDecorView());
		assertEquals("localhost", fields.get(0).getText().toString());
		assertEquals("8016", fields.get(1).getText().toString());
		assertEquals("admin", fields.get(2).getText().toString());
	}

	@Test
	public void homeReturnsToTheSiteList() throws Exception {
		final WatchActivity activity = watch("Shop");
		awaitFrames(activity);
		// The container's button must start SiteListActivity, finish this activity and, within 5
		// s, leave no connection in slot 0.
		activity.getContainer().findViewById(11210212).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SiteListActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		Launch.await(() -> pane() == null, 5000);
		assertNull("the live connection ended", pane());
	}

	@Test
	public void searchOpensThePlaybackOfTheSameSite() throws Exception {
		final WatchActivity activity = watch("Shop");
		awaitFrames(activity);
		shadowOf(activity).clickMenuItem(1000);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		// The search screen receives the same site key and source type that opened the live view,
		// and the live view finishes.
		assertEquals("Shop", next.getStringExtra("SITE_INFO_SITEKEY"));
		assertEquals(BaseSiteEntry.SourceType.DEVICE.name(), next.getStringExtra("HOST_INFO_TYPE"));
		assertTrue(activity.isFinishing());
	}
}
