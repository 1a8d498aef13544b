/*
 * Opens Settings and types a command into the DVRNS address dialog to reveal a hidden row. It
 * clicks that row and builds the started activity with Robolectric. The scanner test scans, opens
 * one of the two devices found, logs in, and checks the stored site and the WatchActivity intent
 * before running that activity. The NAT test presses Query and looks for the NAT type among the
 * screen's texts. Each test starts from reset settings with onWifi applied.
 */
package com.zennenor.android.rasmobile.activity;

import static com.zennenor.android.rasmobile.activity.SettingsTestSupport.edits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.EditText;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.data.BaseSiteEntry;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;

import java.util.List;

import launcher.Launch;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import ui.widget.TwoLineItem;

/**
 * Settings' LAN scan lists the devices the engine reports; choosing one and logging in opens WatchActivity.
 * Settings' NAT discovery, in the same hidden part of Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalScannerActivityTest {

	@Before
	public void setUp() {
		SettingsTestSupport.reset();
		SettingsTestSupport.onWifi();
	}

	@After
	public void tearDown() {
		SettingsTestSupport.reset();
	}

	/**
	 * Depth-first search for the first Button whose text equals the given text. It returns null
	 * when none matches, so a caller that clicks the result would throw.
	 */
	private static Button button(View root, String text) {
		if (root instanceof Button && text.contentEquals(((Button) root).getText()))
			return (Button) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				Button b = button(((ViewGroup) root).getChildAt(i), text);
				if (b != null)
					return b;
			}
		return null;
	}

	/**
	 * Depth-first search for the first ListView under root; returns null if there is none.
	 */
	private static ListView list(View root) {
		if (root instanceof ListView)
			return (ListView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ListView l = list(((ViewGroup) root).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}

	/** Types a hidden command as the DVRNS address; the row it shows opens its activity. */
	private static <T extends android.app.Activity> ActivityController<T> openHiddenRow(SettingsActivity settings,
			String command, int rowId, Class<T> cls) {
		// Clicking the DVRNS row opens a dialog whose first EditText takes the command, and the
		// positive button submits it.
		settings.findViewById(R.id.settings_dvrns_address).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		edits(dialog.getWindow().getDecorView()).get(0).setText(command);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets Settings apply the command before the row is looked up.
		ShadowLooper.idleMainLooper();
		View row = settings.findViewById(rowId);
		// It is the row's parent that becomes visible, so the parent's visibility is checked.
		assertEquals(View.VISIBLE, ((View) row.getParent()).getVisibility());

		row.performClick();
		// The row starts its activity for a result. The test checks the target class and then
		// builds that activity itself from the same intent, because Robolectric does not run
		// started activities.
		ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started.intent).setup();
	}

	@Test
	public void scanListsTheDevicesAndLoginOpensWatch() throws Exception {
		ActivityController<SettingsActivity> settingsController = SettingsTestSupport.openSettings();
		// the hidden "Etc." section with the LAN scanner shows after the command typed as DVRNS address
		ActivityController<LocalScannerActivity> controller = openHiddenRow(settingsController.get(),
				"show me the scanner", R.id.settings_local_scanner, LocalScannerActivity.class);
		LocalScannerActivity scanner = controller.get();
		View root = scanner.getWindow().getDecorView();
		// The list and the button are found by type and by label, not by id.
		final ListView listView = list(root);
		final Button scan = button(root, "Scan");

		scan.performClick();
		// The scan is done when the adapter holds two devices and the button is enabled again; the
		// asserts that follow repeat both checks in case the wait ended without them.
		Launch.await(() -> listView.getAdapter().getCount() == 2 && scan.isEnabled(), 3000);
		assertEquals(2, listView.getAdapter().getCount());
		assertTrue(scan.isEnabled());

		View row = listView.getAdapter().getView(0, null, listView);
		String address = ((TwoLineItem) row).getText1().getText().toString();
		String product = ((TwoLineItem) row).getText2().getText().toString();
		assertEquals("localhost", address);
		// Either device may come first, so the product decides which credentials are typed below.
		assertTrue(product, product.equals("NR-1604") || product.equals("DR-2108"));
		// The adapter item is the site key, later used to look up the stored site and to match the
		// watch intent.
		String key = (String) listView.getAdapter().getItem(0);

		// Clicking the row opens a login dialog with exactly two fields, user first and password
		// second.
		listView.performItemClick(row, 0, 0);
		ShadowLooper.idleMainLooper();
		AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
		List<EditText> fields = edits(login.getWindow().getDecorView());
		assertEquals(2, fields.size());
		boolean front = product.equals("NR-1604");
		fields.get(0).setText(front ? "admin" : "operator");
		fields.get(1).setText(front ? "admin1234" : "op-pass-77");
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// A successful login stores the device as a site under that key, with the typed user
		// returned by getName2.
		SiteInfo site = SiteManager.getInstance().getSite(key);
		assertNotNull(site);
		assertEquals(front ? "admin" : "operator", site.getName2());
		ShadowActivity.IntentForResult watch = shadowOf(scanner).getNextStartedActivityForResult();
		assertNotNull(watch);
		// WatchActivity is started for a result with request code 5, the site key, and DEVICE as
		// the source type.
		assertEquals(5, watch.requestCode);
		assertEquals(WatchActivity.class.getName(), watch.intent.getComponent().getClassName());
		assertEquals(key, watch.intent.getStringExtra("SITE_INFO_SITEKEY"));
		assertEquals(BaseSiteEntry.SourceType.DEVICE.name(), watch.intent.getStringExtra("HOST_INFO_TYPE"));

		// The watch activity is built from that intent and given a second to settle; it must still
		// be running afterwards.
		ActivityController<WatchActivity> watchController = Robolectric.buildActivity(WatchActivity.class, watch.intent).setup();
		SettingsTestSupport.settle(1000);
		assertTrue(!watchController.get().isFinishing());
		// Each controller is taken down to destroy, newest first.
		watchController.pause().stop().destroy();
		controller.pause().stop().destroy();
		settingsController.pause().stop().destroy();
	}

	/** The hidden NAT section shows after its command; NAT discovery's query shows the NAT type of the phone's network. */
	@Test
	public void natDiscoveryShowsTheNatTypeOfTheNetwork() throws Exception {
		ActivityController<SettingsActivity> settingsController = SettingsTestSupport.openSettings();
		ActivityController<NatDiscoveryActivity> controller = openHiddenRow(settingsController.get(), "how am i",
				R.id.settings_nat_discovery, NatDiscoveryActivity.class);
		View root = controller.get().getWindow().getDecorView();
		// The query button is found by its label, taken from the NAT activity's string resources.
		button(root, controller.get().getString(R.string.RS_QUERY)).performClick();
		// The full list of screen texts is the failure message, so a wrong result shows what was
		// displayed.
		assertTrue(SearchTestSupport.texts(root).toString(), SearchTestSupport.texts(root).contains("Port restricted cone"));
		controller.pause().stop().destroy();
		settingsController.pause().stop().destroy();
	}
}
