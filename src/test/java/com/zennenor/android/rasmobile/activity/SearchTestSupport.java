package com.zennenor.android.rasmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;

import launcher.Launch;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.camera.overlay.CameraOverlayView;
import app.camera.overlay.VideoPageView;

/** Opens the playback screens the way the app does, against the engine stand-in's "Front shop NVR". */
final class SearchTestSupport {

	/** Saves the site "Shop", starts the app and taps the site's playback button in the site list (a 4 GB phone). */
	static ActivityController<SearchActivity> openPlayback() throws Exception {
		return openPlayback(4000L * 1000 * 1000);
	}

	static ActivityController<SearchActivity> openPlayback(long totalMemory) throws Exception {
		ActivityController<SearchActivity> controller = openPlayback(SettingsTestSupport.frontShop("Shop"), totalMemory);
		awaitState(-10);
		return controller;
	}

	/** Saves the site, starts the app and taps the site's playback button, without waiting for the connection. */
	static ActivityController<SearchActivity> openPlayback(SiteInfo site, long totalMemory) throws Exception {
		SettingsTestSupport.reset();
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = totalMemory;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		SiteManager.getInstance().addSite(site);
		SiteManager.getInstance().save(app);
		SettingsTestSupport.onWifi();
		SiteListActivity home = SettingsTestSupport.home();
		SettingsTestSupport.byId(home.getWindow().getDecorView(), 11211512).get(0).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
		showsOnTop(controller.get());
		return controller;
	}

	/** Waits, with the app's clock running, until the playback state machine of SearchActivity is in the state. */
	static void awaitState(final int state) throws Exception {
		Launch.await(() -> false, 300); // the engine takes up the last command
		Launch.await(() -> SearchActivity.PlaybackState.getState() == state, 10000);
		Launch.await(() -> false, 100);
		assertEquals(state, SearchActivity.PlaybackState.getState());
	}

	static VideoPageView panel(SearchActivity activity) {
		return SearchActivity.getVideoPanel(activity);
	}

	/** Local time in milliseconds, as the app keeps frame times. */
	static long time(int year, int month, int day, int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, minute, second);
		return c.getTimeInMillis();
	}

	/** Taps a button of the playback control bar, as a user can: only while it is enabled and shown. */
	static void tap(Activity activity, int id) throws Exception {
		View button = activity.findViewById(id);
		assertTrue("button " + id + " can be tapped", button.isEnabled() && button.isShown());
		button.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** What the system reports as the top activity of the app's task (Robolectric reports no task by itself). */
	static void showsOnTop(Activity activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity.getComponentName();
		ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setTasks(Collections.singletonList(task));
	}

	/** Opens, through the launcher, the activity that the app asked for with startActivityForResult. */
	static <T extends Activity> ActivityController<T> openStarted(Activity from, Class<T> cls) throws Exception {
		Activity opened = Launch.next(from, 2000);
		assertEquals(cls, opened.getClass());
		showsOnTop(opened);
		return Launch.controller(cls.cast(opened));
	}

	/** Lets the launcher hand the result of a finished activity back to the one that started it, which comes back. */
	static void returnResult(Activity finished, ActivityController<? extends Activity> to) throws Exception {
		showsOnTop(to.get());
		Launch.await(finished::isDestroyed, 2000);
		to.resume();
		ShadowLooper.idleMainLooper();
	}

	static View pane(SearchActivity activity, int camera) {
		for (CameraOverlayView pane : all(activity.getWindow().getDecorView(), CameraOverlayView.class))
			if (pane.getCameraIndex() == camera && pane.isShown())
				return pane;
		throw new AssertionError("camera " + camera + " is not shown");
	}

	/** A finger down and up on the view, then the app's clock runs on for afterMs. */
	static void touch(View view, long afterMs) throws Exception {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10, 0));
		ShadowLooper.idleMainLooper(afterMs, TimeUnit.MILLISECONDS);
	}

	/** Every view under root, in layout order. */
	static List<View> all(View root) {
		List<View> out = new ArrayList<View>();
		out.add(root);
		for (int i = 0; i < out.size(); i++)
			if (out.get(i) instanceof ViewGroup)
				for (int j = 0; j < ((ViewGroup) out.get(i)).getChildCount(); j++)
					out.add(((ViewGroup) out.get(i)).getChildAt(j));
		return out;
	}

	/** The views of a class under root. */
	static <T extends View> List<T> all(View root, Class<T> cls) {
		List<T> out = new ArrayList<T>();
		for (View v : all(root))
			if (cls.isInstance(v))
				out.add(cls.cast(v));
		return out;
	}

	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		texts(view, out);
		return out;
	}

	private static void texts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}

	private SearchTestSupport() {
	}
}
