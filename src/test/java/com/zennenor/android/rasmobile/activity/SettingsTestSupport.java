package com.zennenor.android.rasmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.dialog.DialogManager;
import launcher.Launch;

/** Opens the screens of the settings area the way the app does, from its launcher. */
public final class SettingsTestSupport {

	/** Front shop NVR of the engine stand-in's devices.json (self-guard and two-factor capable). */
	public static SiteInfo frontShop(String name) {
		return SiteInfo.create(name, "admin", "admin1234", "localhost", "00:1F:2A:10:20:01", false, 8016, 10019, 8116, 8200, false, "");
	}

	/** The phone is on Wi-Fi. */
	public static void onWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi connected and available, sub-type 0.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** A clean app state: no sites, no password lock, no dialog left by another test. */
	public static void reset() {
		Application app = RuntimeEnvironment.getApplication();
		DialogManager.getInstance().dismissDialog();
		SiteManager.getInstance().clearAll();
		// Each clear is saved, so the file matches memory; a later load would otherwise bring back
		// old sites or the lock.
		SiteManager.getInstance().save(app);
		AppSettings.getInstance().setPasswordLock(false);
		AppSettings.getInstance().setPassword("");
		AppSettings.getInstance().setEnable2fa(false);
		AppSettings.getInstance().save(app);
	}

	/** Starts the app from its launcher and returns the site list it shows. */
	public static SiteListActivity home() throws Exception {
		Activity splash = Launch.startApp();
		// Waits up to 6000 ms for the splash screen to move on. The cast fails the test if
		// anything but the site list comes next.
		Activity next = Launch.next(splash, 6000);
		return (SiteListActivity) next;
	}

	/** Taps a button of the site list's title bar (11211113 setup, 11211116 two-factor authentication). */
	public static Intent tapTitleButton(SiteListActivity home, int id) {
		home.getContainer().findViewById(id).performClick();
		// Returns the intent the tap started instead of launching it, so the caller builds the
		// activity; null if nothing was started.
		return shadowOf(home).getNextStartedActivity();
	}

	/** Opens Settings with the site list's setup button. */
	public static ActivityController<SettingsActivity> openSettings() throws Exception {
		SiteListActivity home = home();
		Intent intent = tapTitleButton(home, 11211113);
		// Checks that the tap opens Settings, then builds the activity from that same intent.
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
		// Runs the work posted during setup before the caller reads the screen.
		ShadowLooper.idleMainLooper();
		return controller;
	}

	public static void settle(long ms) throws Exception {
		// The condition never holds, so this waits the full time. Then the looper clock moves on
		// by the same amount, so delayed posts also run.
		Launch.await(() -> false, ms);
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** The visible edit fields under a view, in layout order. */
	public static List<EditText> edits(View root) {
		List<EditText> out = new ArrayList<EditText>();
		collectEdits(root, out);
		return out;
	}

	private static void collectEdits(View view, List<EditText> out) {
		// A view that is not VISIBLE drops its whole subtree, so fields under hidden parents are
		// never returned.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof EditText)
			out.add((EditText) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectEdits(((ViewGroup) view).getChildAt(i), out);
	}

	/** Every view with the id under root, in layout order. */
	public static List<View> byId(View root, int id) {
		List<View> out = new ArrayList<View>();
		collectById(root, id, out);
		return out;
	}

	private static void collectById(View view, int id, List<View> out) {
		// The search goes on below a match, so nested views with the same id are all returned.
		if (view.getId() == id)
			out.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectById(((ViewGroup) view).getChildAt(i), id, out);
	}

	public static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private SettingsTestSupport() {
	}
}
