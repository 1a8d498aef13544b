/*
 * Covers edge cases of the playback screen using the SearchTestSupport helpers. One test checks
 * that a wrong password ends in the login-failed message, one the long-press menu in landscape,
 * and one that the event filter refuses an empty camera choice while the event list filters rows
 * by its search text. Each test keeps its controller in search, so tearDown can destroy the
 * activity if it is still alive. tearDown then calls Launch.closeAll and settles before the next
 * test.
 */
package com.zennenor.android.rasmobile.activity;

import static com.zennenor.android.rasmobile.activity.SearchTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.redx.WhyDisconnected;

import launcher.Launch;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.DisconnectMessages;

/** Rules and branches the playback jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityRulesTest {

	/**
	 * Assigned by each test; tearDown copes with it still being null.
	 */
	private ActivityController<SearchActivity> search;

	@After
	public void tearDown() throws Exception {
		if (search != null && !search.get().isDestroyed())
			search.pause().stop().destroy();
		Launch.closeAll();
		SettingsTestSupport.settle(300);
	}

	@Test
	public void aWrongPasswordEndsInTheLoginFailedMessage() throws Exception {
		search = openPlayback(SiteInfo.create("Shop", "admin", "not-the-password", "localhost", "00:1F:2A:10:20:01",
				false, 8016, 10019, 8116, 8200, false, ""), 4000L * 1000 * 1000);
		// Waits up to 10000 ms for a showing alert that is not the ProgressDialog shown while
		// connecting, since that one is an AlertDialog too.
		Launch.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The expected text comes from DisconnectMessages for LOGIN_FAIL with a null second
		// argument, so the check follows that mapping rather than a fixed string.
		assertEquals(DisconnectMessages.getMessage(WhyDisconnected.LOGIN_FAIL, null), shadowOf(dialog).getMessage().toString());
		assertFalse(search.get().findViewById(11213614).isEnabled());
	}

	@Test
	public void inLandscapeALongPressOffersTheMenuAndTheCameras() throws Exception {
		search = openPlayback();
		SearchActivity activity = search.get();
		tap(activity, 11213511);
		tap(activity, 11213210); // one camera
		awaitState(-10);

		// setQualifiers only changes the configuration; configurationChange is what delivers it to
		// the running activity.
		RuntimeEnvironment.setQualifiers("+land");
		search.configurationChange();
		assertFalse(activity.findViewById(11213513).isShown()); // the menu bar gives way to the picture
		assertTrue(activity.findViewById(11213614).isShown());

		View pane = pane(activity, 0);
		// Down and up events share downTime t and are 1000 ms apart in event time, both at
		// (10,10); the never-true await between them serves as a one-second pause, so the press
		// counts as long.
		long t = android.os.SystemClock.uptimeMillis();
		pane.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		Launch.await(() -> false, 1000);
		pane.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(menu.isShowing());
		// Item labels are compared as plain strings: the capture entry plus the three camera
		// names.
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++)
			items.add(menu.getListView().getAdapter().getItem(i).toString());
		assertTrue(items.toString(), items.containsAll(Arrays.asList(activity.getString(R.string.RS_CAPTURE), "Entrance", "Counter", "Storage")));

		// The item is picked by its index in the collected labels, so the check does not depend on
		// the menu's order.
		shadowOf(menu).clickOnItem(items.indexOf("Storage"));
		awaitState(-10);
		// Choosing Storage puts camera index 2 first on the page, in line with Entrance 0 and
		// Counter 1.
		assertEquals(2, panel(activity).getFirstCameraInCurrentPage());
	}

	@Test
	public void theEventFilterNeedsACameraAndTheListFiltersByText() throws Exception {
		search = openPlayback();
		SearchActivity activity = search.get();
		tap(activity, 11213512);
		// The playback screen is paused before its child screen is opened, as it would be behind
		// another activity.
		search.pause();
		ActivityController<SearchEventListActivity> list = openStarted(activity, SearchEventListActivity.class);
		ActivityController<SearchEventQueryActivity> query = openStarted(list.get(), SearchEventQueryActivity.class);

		// no camera: the filter says so and stays open
		for (android.widget.Button camera : all(query.get().getWindow().getDecorView(), android.widget.Button.class))
			if (Arrays.asList("1", "2", "3", "4").contains(camera.getText().toString()))
				camera.performClick();
		query.get().getContainer().findViewById(11210412).performClick();
		// With no camera chosen, the filter only shows the toast and stays open.
		assertEquals(activity.getString(R.string.RS_NO_CAMERA_SELECTED), ShadowToast.getTextOfLatestToast());
		assertFalse(query.get().isFinishing());

		for (android.widget.Button camera : all(query.get().getWindow().getDecorView(), android.widget.Button.class))
			if (Arrays.asList("1", "2", "3", "4").contains(camera.getText().toString()))
				camera.performClick();
		query.get().getContainer().findViewById(11210412).performClick();
		list.pause();
		returnResult(query.get(), list);
		final ListView rows = all(list.get().getWindow().getDecorView(), ListView.class).get(0);
		Launch.await(() -> rows.getAdapter().getCount() > 1, 5000);
		// The adapter counts footer views too, so every expected count adds getFooterViewsCount();
		// with all four cameras there are 5 events.
		assertEquals(5 + rows.getFooterViewsCount(), rows.getAdapter().getCount());

		// the search box keeps the events whose name, time or label has the text
		all(list.get().getWindow().getDecorView(), android.widget.EditText.class).get(0).setText("alarm");
		assertEquals(1 + rows.getFooterViewsCount(), rows.getAdapter().getCount());
		// "3/11/24" matches the three events whose time text contains that date.
		all(list.get().getWindow().getDecorView(), android.widget.EditText.class).get(0).setText("3/11/24");
		assertEquals(3 + rows.getFooterViewsCount(), rows.getAdapter().getCount());
	}
}
