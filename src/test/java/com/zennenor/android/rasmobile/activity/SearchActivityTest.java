/*
 * Runs each playback job of SearchActivity on a site named Shop with cameras Entrance, Counter and
 * Storage and recordings on three March 2024 days, through the SearchTestSupport helpers. A test
 * opens playback, drives it by view id and checks frame times and page layout through panel. Child
 * screens are opened with openStarted after the screen that starts them is paused, and their
 * result is returned with returnResult, in that order. tearDown destroys a playback screen that is
 * still alive and closes what Launch opened, so the next test starts clean.
 */
package com.zennenor.android.rasmobile.activity;

import static com.zennenor.android.rasmobile.activity.SearchTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.data.BaseSiteEntry;

import com.zennenor.android.redx.RDate;

import launcher.Launch;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.brilerel.PlaybackSearcher;
import app.event.ui.CameraSelectView;
import app.event.ui.EventRowView;
import app.event.ui.SpeedIndicatorView;

/** The playback jobs, each reached from the site list, against the engine stand-in's "Front shop NVR". */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private ActivityController<SearchActivity> search;

	@After
	public void tearDown() throws Exception {
		if (search != null && !search.get().isDestroyed())
			search.pause().stop().destroy();
		Launch.closeAll();
		SettingsTestSupport.settle(300);
	}

	@Test
	public void opensPlaybackAtTheLatestRecording() throws Exception {
		search = openPlayback();
		SearchActivity activity = search.get();

		assertTrue(PlaybackSearcher.getInstance().isConnected());
		// Three recorded days, which the calendar test shows as the 11th, 12th and 14th.
		RDate[] dates = PlaybackSearcher.getInstance().getState().getDates();
		assertEquals(3, dates.length);
		// the frame of the latest recorded second, for the cameras of the first page (the 4-split)
		long latest = time(2024, 3, 14, 22, 59, 59);
		assertEquals(latest, panel(activity).getLastFrameTime());
		// Page type 1 is the four-pane layout; page type 0 shows one camera.
		assertEquals(1, panel(activity).getPageType());
		// Only indexes 0 to 2 are checked, the three named cameras.
		for (int camera = 0; camera < 3; camera++)
			assertEquals(latest, panel(activity).getFrameTime(camera));
		List<String> shown = texts(panel(activity));
		assertTrue(shown.toString(), shown.contains("Entrance") && shown.contains("Counter") && shown.contains("Storage"));
		// connected: no progress left, the playback buttons and the menu can be used
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(activity.findViewById(11213614).isEnabled());
		assertTrue(activity.findViewById(11213513).isEnabled());
		assertTrue(activity.findViewById(11213512).isEnabled());
	}

	@Test
	public void picksADayAndHourOnTheCalendarAndGoesThere() throws Exception {
		search = openPlayback();
		SearchActivity activity = search.get();

		tap(activity, 11213513);
		search.pause();
		ActivityController<SearchCalendarActivity> calendar = openStarted(activity, SearchCalendarActivity.class);
		View screen = calendar.get().getWindow().getDecorView();
		// the month of the shown frame; only the recorded days can be picked
		assertTrue(texts(screen).contains("2024.03"));
		// Only day cells that are enabled and have a click listener count, so unrecorded days are
		// left out.
		assertEquals(Arrays.asList("11", "12", "14"), clickableDays(screen));
		// the timeline shows the recorded hours of the day already selected, the shown frame's
		assertEquals(Arrays.asList(13, 14, 22), recordedHours(calendar.get()));

		day(screen, "11").performClick();
		// Hour 8 becoming visible, the first recorded hour on the 11th, signals that the 11th's
		// hours have loaded.
		Launch.await(() -> calendar.get().findViewById(1045504 + 8).getVisibility() == View.VISIBLE, 5000);
		assertEquals(Arrays.asList(8, 9, 10, 11, 12, 13, 14, 15, 16, 17), recordedHours(calendar.get()));

		// Tapping hour 9 opens a go-to dialog; confirming it finishes the calendar, and playback
		// then lands at 09:00:00 on the 11th.
		calendar.get().findViewById(1045504 + 9).performClick();
		AlertDialog goTo = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(goTo.isShowing());
		goTo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.await(() -> calendar.get().isFinishing(), 3000);
		assertTrue(calendar.get().isFinishing());

		returnResult(calendar.get(), search);
		awaitState(-10);
		assertEquals(time(2024, 3, 11, 9, 0, 0), panel(activity).getLastFrameTime());

		// another day browsed, then Back without a time: |<< still goes to the first hour of the day shown
		tap(activity, 11213513);
		search.pause();
		SearchCalendarActivity browsed = openStarted(activity, SearchCalendarActivity.class).get();
		day(browsed.getWindow().getDecorView(), "14").performClick();
		Launch.await(() -> recordedHours(browsed).contains(22), 5000);
		browsed.onBackPressed();
		returnResult(browsed, search);
		tap(activity, 11213611);
		awaitState(-10);
		assertEquals(time(2024, 3, 11, 8, 0, 0), panel(activity).getLastFrameTime());
	}

	@Test
	public void playsPausesSeeksAndStepsWithTheTimelineFollowing() throws Exception {
		search = openPlayback();
		SearchActivity activity = search.get();

		tap(activity, 11213611); // to the first recording of the day
		awaitState(-10);
		assertEquals(time(2024, 3, 14, 13, 0, 0), panel(activity).getLastFrameTime());
		tap(activity, 11213616); // one step on
		awaitState(-10);
		// A step forward or back moves the frame by one second.
		assertEquals(time(2024, 3, 14, 13, 0, 1), panel(activity).getLastFrameTime());
		tap(activity, 11213612); // one step back
		awaitState(-10);
		assertEquals(time(2024, 3, 14, 13, 0, 0), panel(activity).getLastFrameTime());

		tap(activity, 11213614); // play
		// The state is read through a static call on SearchActivity.PlaybackState: 2 while
		// playing, 3 when fast-forwarding, -3 when rewinding.
		assertEquals(2, SearchActivity.PlaybackState.getState());
		assertTrue(activity.findViewById(11213614).isSelected());
		// Stepping on is disabled while playing.
		assertFalse(activity.findViewById(11213616).isEnabled());
		Launch.await(() -> panel(activity).getLastFrameTime() >= time(2024, 3, 14, 13, 0, 2), 5000);
		assertTrue(panel(activity).getLastFrameTime() >= time(2024, 3, 14, 13, 0, 2));
		tap(activity, 11213614); // pause
		awaitState(-10);
		long paused = panel(activity).getLastFrameTime();
		// After pausing, a second with no change shows that the frames have stopped.
		Launch.await(() -> false, 600);
		assertEquals(paused, panel(activity).getLastFrameTime());
		assertFalse(activity.findViewById(11213614).isSelected());

		tap(activity, 11213615); // fast forward, x2 shown
		assertEquals(3, SearchActivity.PlaybackState.getState());
		assertSpeedShown(activity, R.drawable.play_p_ff_x2);
		Launch.await(() -> panel(activity).getLastFrameTime() >= paused + 2000, 5000);
		tap(activity, 11213615); // faster, x4 shown
		assertSpeedShown(activity, R.drawable.play_p_ff_x4);
		// Only upper bounds are checked, because rate rounds to whole-second frames over a
		// two-second window.
		double fast = rate(activity);
		assertTrue("x4 runs at " + fast, fast < 5.5);
		tap(activity, 11213614); // back to play, at x1
		double play = rate(activity);
		assertTrue("play runs at " + play, play < 2);
		tap(activity, 11213614); // and pause
		awaitState(-10);

		final long before = panel(activity).getLastFrameTime();
		tap(activity, 11213613); // rewind, x2 shown
		assertEquals(-3, SearchActivity.PlaybackState.getState());
		assertSpeedShown(activity, R.drawable.play_p_rw_x2);
		Launch.await(() -> panel(activity).getLastFrameTime() < before, 5000);
		assertTrue(panel(activity).getLastFrameTime() < before);
		// From rewind, the first tap returns to play and the second pauses, as with fast forward
		// above.
		tap(activity, 11213614);
		tap(activity, 11213614);
		awaitState(-10);

		tap(activity, 11213617); // to the last recording
		awaitState(-10);
		assertEquals(time(2024, 3, 14, 22, 59, 59), panel(activity).getLastFrameTime());
	}

	@Test
	public void searchesEventsAndPlaysFromTheOneOpened() throws Exception {
		search = openPlayback();
		SearchActivity activity = search.get();

		tap(activity, 11213512);
		search.pause();
		ActivityController<SearchEventListActivity> list = openStarted(activity, SearchEventListActivity.class);
		// no events were searched yet: the filter opens first, from the first to the last recording
		ActivityController<SearchEventQueryActivity> query = openStarted(list.get(), SearchEventQueryActivity.class);
		View form = query.get().getWindow().getDecorView();
		CameraSelectView cameras = all(form, CameraSelectView.class).get(0);
		// Assumes all four cameras start selected, so toggling 1, 3 and 4 leaves only camera 2.
		for (Button camera : all(cameras, Button.class))
			if (Arrays.asList("1", "3", "4").contains(camera.getText().toString()))
				camera.performClick(); // only camera 2 stays selected
		query.get().getContainer().findViewById(11210412).performClick(); // Search
		assertTrue(query.get().isFinishing());
		list.pause();
		returnResult(query.get(), list);

		final ListView rows = all(list.get().getWindow().getDecorView(), ListView.class).get(0);
		Launch.await(() -> rows.getAdapter().getCount() > 1, 5000);
		// the events of camera 2 in the recordings, latest first
		assertEquals(2 + rows.getFooterViewsCount(), rows.getAdapter().getCount());
		EventRowView latest = (EventRowView) rows.getAdapter().getView(0, null, rows);
		EventRowView alarm = (EventRowView) rows.getAdapter().getView(1, null, rows);
		assertTrue(texts(latest).toString(), texts(latest).contains("Intrusion"));
		assertTrue(texts(alarm).toString(), texts(alarm).contains("Alarm-in 1"));
		// Button labels are one above indexes: camera "2" is index 1.
		assertEquals(1, alarm.getCamera());

		alarm.performClick();
		Launch.await(() -> list.get().isFinishing(), 5000);
		assertTrue(list.get().isFinishing());
		returnResult(list.get(), search);
		final long eventTime = time(2024, 3, 11, 10, 2, 0);
		// Waits up to 10000 ms for camera index 1 to reach the event's time, 10:02:00 on the 11th.
		Launch.await(() -> panel(activity).getFrameTime(1) == eventTime, 10000);
		awaitState(-10);
		// camera 2 alone, from the time of the event
		assertEquals(0, panel(activity).getPageType());
		assertEquals(1, panel(activity).getFirstCameraInCurrentPage());
		assertEquals(eventTime, panel(activity).getFrameTime(1));
	}

	@Test
	public void picksCamerasAndLayoutZoomsSavesAStillAndGoesLive() throws Exception {
		search = openPlayback();
		SearchActivity activity = search.get();
		long latest = time(2024, 3, 14, 22, 59, 59);

		tap(activity, 11213511); // layout
		tap(activity, 11213210); // one camera
		awaitState(-10);
		assertEquals(0, panel(activity).getPageType());
		assertEquals(0, panel(activity).getFirstCameraInCurrentPage());

		tap(activity, 11213514); // camera list
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(list.isShowing());
		// Index 2 is the third camera, and changing camera keeps the latest frame time.
		shadowOf(list).clickOnItem(2);
		awaitState(-10);
		assertEquals(2, panel(activity).getFirstCameraInCurrentPage());
		assertEquals(latest, panel(activity).getFrameTime(2));

		tap(activity, 11213511);
		tap(activity, 11213211); // four cameras
		awaitState(-10);
		assertEquals(1, panel(activity).getPageType());

		// a tap on a pane zooms to that camera, back returns to the four
		touch(pane(activity, 1), 400);
		awaitState(-10);
		assertEquals(0, panel(activity).getPageType());
		assertEquals(1, panel(activity).getFirstCameraInCurrentPage());
		// a double tap switches the picture between the screen's and the video's ratio
		View pane = pane(activity, 1);
		touch(pane, 100);
		touch(pane, 400);
		assertEquals(activity.getString(R.string.RS_SCREEN_RATIO), ShadowToast.getTextOfLatestToast());
		activity.onBackPressed();
		awaitState(-10);
		assertEquals(1, panel(activity).getPageType());

		// a still of the camera shown alone
		touch(pane(activity, 2), 400);
		awaitState(-10);
		shadowOf(activity).clickMenuItem(1010);
		GLSurfaceView surface = all(panel(activity), GLSurfaceView.class).get(0);
		// GLSurfaceView does not expose its renderer, so it is read from the private field
		// mRenderer; the surface is then created, sized 320 by 320 and drawn once, in the order GL
		// callbacks arrive.
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(surface, "mRenderer");
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 320, 320);
		renderer.onDrawFrame(null); // what the GL thread (none under Robolectric) does
		Launch.await(() -> ShadowToast.getLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("Shop_camera-3_"), 5000);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Shop_camera-3_"));

		// live view of the same site and camera
		shadowOf(activity).clickMenuItem(1000);
		Intent live = shadowOf(activity).getNextStartedActivity();
		assertEquals(WatchActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("Shop", live.getStringExtra("SITE_INFO_SITEKEY"));
		// The source type travels as the enum's name string.
		assertEquals(BaseSiteEntry.SourceType.DEVICE.name(), live.getStringExtra("HOST_INFO_TYPE"));
		assertEquals(2, live.getIntExtra("INITIAL_CAMERA", -1));
		// The playback screen finishes once live view is started.
		assertTrue(activity.isFinishing());
	}

	private static void assertSpeedShown(SearchActivity activity, int icon) {
		// Takes the first SpeedIndicatorView in the tree and compares the resource id its first
		// child's background was created from.
		SpeedIndicatorView speed = all(activity.getWindow().getDecorView(), SpeedIndicatorView.class).get(0);
		assertEquals(View.VISIBLE, speed.getVisibility());
		assertEquals(icon, shadowOf(((ViewGroup) speed).getChildAt(0).getBackground()).getCreatedFromResId());
	}

	/** How many times the clock the shown frames move at, over two seconds (frame times are whole seconds). */
	private static double rate(SearchActivity activity) throws Exception {
		// Worked: frame times moving by 8000 over 2000 ms of wall time give 4.0; abs makes rewind
		// positive too.
		long from = panel(activity).getLastFrameTime(), start = System.currentTimeMillis();
		Launch.await(() -> false, 2000);
		return Math.abs(panel(activity).getLastFrameTime() - from) / (double) (System.currentTimeMillis() - start);
	}

	/** The hours shown as recorded on the calendar's timeline. */
	private static List<Integer> recordedHours(SearchCalendarActivity calendar) {
		List<Integer> hours = new ArrayList<Integer>();
		// One view per hour, found at a fixed base id plus the hour (0 to 23), and counted when
		// visible.
		for (int hour = 0; hour < 24; hour++)
			if (calendar.findViewById(1045504 + hour).getVisibility() == View.VISIBLE)
				hours.add(hour);
		return hours;
	}

	/**
	 * Day cells are matched by simple class name and collected in tree order, so the list follows
	 * the calendar layout.
	 */
	private static List<String> clickableDays(View screen) {
		List<String> days = new ArrayList<String>();
		for (View v : all(screen))
			if (v.getClass().getSimpleName().equals("DayCellView") && v.isEnabled() && v.hasOnClickListeners())
				days.add(((TextView) v).getText().toString());
		return days;
	}

	/**
	 * Returns the first day cell whose text equals day, and fails the test naming the day if there
	 * is none.
	 */
	private static View day(View screen, String day) {
		for (View v : all(screen))
			if (v.getClass().getSimpleName().equals("DayCellView") && ((TextView) v).getText().toString().equals(day))
				return v;
		throw new AssertionError("no day " + day);
	}
}
