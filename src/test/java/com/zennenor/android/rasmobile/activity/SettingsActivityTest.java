/*
 * Drives the Settings screen, opened from the site list's setup button, through its real rows and
 * edit dialogs, then checks AppSettings, the push configuration and the saved settings.xml. The
 * round-trip test flips five switches and edits three text rows. It destroys the screen,
 * overwrites the in-memory values and opens Settings again, expecting the rows to show what was
 * saved. setUp and tearDown both reset the app, so each test starts with no sites, no password
 * lock and no open dialog.
 */
package com.zennenor.android.rasmobile.activity;

import static com.zennenor.android.rasmobile.activity.SettingsTestSupport.byId;
import static com.zennenor.android.rasmobile.activity.SettingsTestSupport.edits;
import static com.zennenor.android.rasmobile.activity.SettingsTestSupport.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.push.PushManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.core.FeatureFlags;
import ui.widget.CheckBoxView;
import ui.widget.TwoLineItem;

/** Each Settings row changes AppSettings, which is saved and shown again after a restart. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * AppSettings and SiteManager are reached through getInstance, so their state outlives one
	 * test; resetting first keeps earlier tests out.
	 */
	@Before
	public void setUp() {
		SettingsTestSupport.reset();
	}

	/**
	 * Reset again so the sites and settings saved here are not seen by tests that run later.
	 */
	@After
	public void tearDown() {
		SettingsTestSupport.reset();
	}

	/**
	 * byId walks the whole window; views with the id that are not a CheckBoxView are skipped, and
	 * the test fails when none is found.
	 */
	private static CheckBoxView switchOf(SettingsActivity s, int id) {
		for (View v : byId(s.getWindow().getDecorView(), id))
			if (v instanceof CheckBoxView)
				return (CheckBoxView) v;
		throw new AssertionError("no switch " + id);
	}

	/**
	 * The click goes to the inner view with id 11212211, not to the row itself.
	 */
	private static void toggle(CheckBoxView item) {
		item.findViewById(11212211).performClick();
	}

	/**
	 * A click on the shown row opens its dialog. The text goes into the dialog's first visible
	 * edit field, and the positive button confirms it. The looper is drained after each click, so
	 * the dialog exists and the value is applied before the caller asserts.
	 */
	private static void editRow(SettingsActivity s, int id, String value) {
		assertTrue(s.findViewById(id).isShown());
		s.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		edits(dialog.getWindow().getDecorView()).get(0).setText(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The second line of a TwoLineItem row holds the current value.
	 */
	private static String valueOf(SettingsActivity s, int id) {
		return ((TwoLineItem) s.findViewById(id)).getText2().getText().toString();
	}

	@Test
	public void rowsChangeTheSettingsWhichAreSavedAndShownAgainAfterARestart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<SettingsActivity> controller = openSettings();
		SettingsActivity s = controller.get();
		AppSettings settings = AppSettings.getInstance();

		// Starting values are recorded instead of assumed, so each toggle must invert whatever
		// reset left; for example, wifiOnly false must become true.
		boolean wifiOnly = settings.isWifiOnly(), low = settings.isLowNetwork(), reverse = settings.isPtzReverseGesture();
		boolean vibrate = settings.isPushVibrate(), sound = settings.isPushSound();

		// The asserts below check AppSettings straight after the taps, with no save in between.
		toggle(switchOf(s, R.id.settings_wifi_only));
		toggle(switchOf(s, R.id.settings_low_network));
		toggle(switchOf(s, R.id.settings_ptz_reverse));
		toggle(switchOf(s, R.id.settings_vibrate));
		toggle(switchOf(s, R.id.settings_push_message));
		assertEquals(!wifiOnly, settings.isWifiOnly());
		assertEquals(!low, settings.isLowNetwork());
		assertEquals(!reverse, settings.isPtzReverseGesture());
		assertEquals(!vibrate, settings.isPushVibrate());
		assertEquals(!sound, settings.isPushSound());

		editRow(s, R.id.settings_dvrns_address, "dvrns.example.net");
		editRow(s, R.id.settings_dvrns_port, "10088");
		assertEquals("dvrns.example.net", settings.getDvrnsAddress());
		// The port typed as the text "10088" is kept as the int 10088.
		assertEquals(10088, settings.getDvrnsPort());

		// the hidden push server row appears with a tap on the push messages header
		View pushSection = (View) s.findViewById(R.id.settings_push_server).getParent();
		s.findViewById(R.id.settings_push_message).performClick();
		assertEquals(View.VISIBLE, pushSection.getVisibility());
		editRow(s, R.id.settings_push_server_address, "push.example.net");
		// The push server address lands in PushManager's config, not in AppSettings.
		assertEquals("push.example.net", PushManager.getInstance().getConfig().getServerAddress());

		// The file is read only after the screen is destroyed, and by then it must hold both
		// edited addresses.
		controller.pause().stop().destroy();
		String xml = new String(Files.readAllBytes(new File(app.getFilesDir(), "settings.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("dvrns.example.net") && xml.contains("push.example.net"));

		// a restart: what is in memory goes, the screen shows what was saved
		settings.setWifiOnly(wifiOnly);
		settings.setLowNetwork(low);
		settings.setPtzReverseGesture(reverse);
		settings.setPushVibrate(vibrate);
		settings.setPushSound(sound);
		// The in-memory address and port are set to other values, so the checks below fail unless
		// the reopened screen shows the saved ones.
		settings.setDvrnsAddress("other");
		settings.setDvrnsPort(1);

		ActivityController<SettingsActivity> again = openSettings();
		SettingsActivity s2 = again.get();
		ShadowLooper.idleMainLooper();
		assertEquals(!wifiOnly, switchOf(s2, R.id.settings_wifi_only).getChecked());
		assertEquals(!low, switchOf(s2, R.id.settings_low_network).getChecked());
		assertEquals(!reverse, switchOf(s2, R.id.settings_ptz_reverse).getChecked());
		assertEquals(!vibrate, switchOf(s2, R.id.settings_vibrate).getChecked());
		// The push message switch reflects the push sound setting, the same pairing the toggles
		// above showed.
		assertEquals(!sound, switchOf(s2, R.id.settings_push_message).getChecked());
		assertEquals("dvrns.example.net", valueOf(s2, R.id.settings_dvrns_address));
		assertEquals("10088", valueOf(s2, R.id.settings_dvrns_port));
		assertEquals("push.example.net", valueOf(s2, R.id.settings_push_server_address));
		assertFalse(s2.isFinishing());
		again.pause().stop().destroy();
	}

	/** A hidden command typed as the FEN address sets what its app.core task sets, and is not kept as the address. */
	@Test
	public void aCommandTypedAsTheFenAddressTurnsOnItsFeature() throws Exception {
		ActivityController<SettingsActivity> controller = openSettings();
		String address = AppSettings.getInstance().getDvrnsAddress();
		// The flag starts off, so only the edit below can turn it on.
		assertFalse(FeatureFlags.uriSchemeEnabled);
		editRow(controller.get(), R.id.settings_dvrns_address, "create uri scheme");
		assertTrue(FeatureFlags.uriSchemeEnabled);
		// The address is unchanged: the command text is not kept as the address.
		assertEquals(address, AppSettings.getInstance().getDvrnsAddress());
		controller.pause().stop().destroy();
	}
}
