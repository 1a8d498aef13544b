/*
 * Tests the two-factor authentication screen that the site list's title button opens. setUp stores
 * two sites, flags only "Front shop" for two-factor support and turns on the app-wide two-factor
 * setting. The test then reads the screen's list and its one site row. press clicks that row's
 * right button and returns the toast it produces. Before each press the test changes the device
 * name in AppSettings, and the expected toast and the site's status depend on that value.
 */
package com.zennenor.android.rasmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;

import launcher.Launch;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.brilerel.DeviceConnector;
import ui.widget.SiteListItem;

/** Two-factor authentication registers this phone on a site and verifies the code through DeviceConnector. */
@RunWith(RobolectricTestRunner.class)
public class TwoFactorAuthenticationActivityTest {

	@Before
	public void setUp() {
		// Both setUp and tearDown call reset, so every test starts and ends on the state it
		// leaves.
		SettingsTestSupport.reset();
		Application app = RuntimeEnvironment.getApplication();
		SiteInfo tfa = SettingsTestSupport.frontShop("Front shop");
		// Only this site is flagged; the "Warehouse" site added next is not, which is why the
		// screen's list later counts just the header plus one row.
		tfa.setSupportTfa(true);
		SiteManager.getInstance().addSite(tfa);
		SiteManager.getInstance().addSite(SiteInfo.create("Warehouse", "operator", "op-pass-77", "localhost", "", false, 9016, 11019, 9116, 9200, false, ""));
		// Sites and settings are saved before any screen is opened, so the site list and the
		// two-factor screen see them from their first start.
		SiteManager.getInstance().save(app);
		AppSettings.getInstance().setEnable2fa(true);
		AppSettings.getInstance().save(app);
	}

	@After
	public void tearDown() {
		SettingsTestSupport.reset();
	}

	/**
	 * Searches the view tree depth first and returns the first ListView it finds, or null when
	 * there is none; a root that is itself a ListView is returned before any children are checked.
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

	/** Taps the site's right button and waits for the toast of the result. */
	private static String press(TwoFactorAuthenticationActivity screen, ListView listView) throws Exception {
		// Clears earlier toasts so the wait below ends only on the toast of this click.
		ShadowToast.reset();
		ListAdapter adapter = listView.getAdapter();
		// position 0 is the header
		SiteListItem item = (SiteListItem) adapter.getView(1, null, listView);
		item.getButtonRight().performClick();
		// Waits up to 3000 ms for a toast, then settles 200 ms so work the click started can
		// finish before the site's status is read.
		Launch.await(() -> ShadowToast.getLatestToast() != null, 3000);
		SettingsTestSupport.settle(200);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registersThePhoneThenVerifiesTheCodeAndRefusesAWrongOne() throws Exception {
		SiteListActivity home = SettingsTestSupport.home();
		// The title button with this id must lead to an intent for
		// TwoFactorAuthenticationActivity, which is then built with that same intent.
		Intent intent = SettingsTestSupport.tapTitleButton(home, 11211116);
		assertEquals(TwoFactorAuthenticationActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<TwoFactorAuthenticationActivity> controller = Robolectric.buildActivity(TwoFactorAuthenticationActivity.class, intent).setup();
		TwoFactorAuthenticationActivity screen = controller.get();
		ListView listView = list(screen.getWindow().getDecorView());
		// the header and the one site supporting two-factor authentication
		assertEquals(2, listView.getAdapter().getCount());
		SiteInfo site = SiteManager.getInstance().getSite("Front shop");
		// Before any press, the flagged site's status equals the Register mode's code.
		assertEquals(DeviceConnector.TfaMode.Register.getCode(), site.getStatusTfa());

		// register this phone
		AppSettings.getInstance().setDeviceName("Phone of the owner");
		// The first press is made with a plain device name; a success toast must follow and the
		// status must move to Verify.
		String toast = press(screen, listView);
		assertEquals(DeviceConnector.getResultText(screen, 1), toast);
		assertEquals(DeviceConnector.TfaMode.Verify.getCode(), site.getStatusTfa());

		// a wrong code is refused
		AppSettings.getInstance().setDeviceName("111111");
		// With this device name the press fails with "Request failed." and the status stays at
		// Verify.
		toast = press(screen, listView);
		assertEquals("Request failed.", toast);
		assertEquals(DeviceConnector.TfaMode.Verify.getCode(), site.getStatusTfa());

		// the code the device expects
		AppSettings.getInstance().setDeviceName("246810");
		// This value gets the same success text as registration, and the status still reads Verify
		// afterwards.
		toast = press(screen, listView);
		assertEquals(DeviceConnector.getResultText(screen, 1), toast);
		assertEquals(DeviceConnector.TfaMode.Verify.getCode(), site.getStatusTfa());
		// Runs the rest of the lifecycle so the activity does not outlive the test.
		controller.pause().stop().destroy();
	}
}
