/*
 * Stores a site that supports the self-guard and opens the site list. It clicks the site's guard
 * button and works the dialog that launches: it waits for the guard-off report, switches the guard
 * on and off with the guard image, presses the siren image and closes the dialog. The list row's
 * button background and the saved site's status are then checked.
 */
package com.zennenor.android.rasmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;

import launcher.Launch;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The IoT guard dialog, opened from the site's row, connects, shows and switches the self-guard; the row shows its result. */
@RunWith(RobolectricTestRunner.class)
public class IotDialogActivityTest {

	@Before
	public void setUp() {
		// Settings are reset before this site is stored and again after the test, so the site does
		// not remain for other tests.
		SettingsTestSupport.reset();
		Application app = RuntimeEnvironment.getApplication();
		SiteInfo site = SettingsTestSupport.frontShop("Front shop");
		site.setSupportSelfguard(true);
		SiteManager.getInstance().addSite(site);
		SiteManager.getInstance().save(app);
	}

	@After
	public void tearDown() {
		Launch.closeAll();
		SettingsTestSupport.reset();
	}

	/**
	 * Returns the drawable resource the guard button's background was created from; this is how
	 * the test reads what the row shows.
	 */
	private static int guardButton(Activity home) {
		return shadowOf(home.findViewById(11211419).getBackground()).getCreatedFromResId();
	}

	@Test
	public void connectsShowsAndSwitchesTheSelfGuardThenTheRowShowsIt() throws Exception {
		SiteListActivity home = SettingsTestSupport.home();
		assertTrue(home.findViewById(11211419).isShown());
		// Before the dialog has run, the row shows the unknown-state image.
		assertEquals(R.drawable.btn_selfguard_unknown, guardButton(home));
		home.findViewById(11211419).performClick();
		final iotDialogActivity iot = (iotDialogActivity) Launch.next(home, 2000);
		final TextView status = (TextView) iot.findViewById(R.id.iotGuardStatusText);
		final String on = iot.getString(R.string.RS_SELF_GUARD_ON), off = iot.getString(R.string.RS_SELF_GUARD_OFF);

		// connected: the device reports it is not guarding
		Launch.await(() -> off.contentEquals(status.getText()), 3000);
		// Each wait is followed by an assert on the same text, which fails the test if that text
		// never appeared.
		assertEquals(off, status.getText().toString());

		iot.findViewById(R.id.selfGuardImage).performClick();
		Launch.await(() -> on.contentEquals(status.getText()), 3000);
		assertEquals(on, status.getText().toString());
		// While the guard is on, the label beside the guard image offers the stop action.
		assertEquals(iot.getString(R.string.RS_EVENT_SELF_GUARD_STOP), ((TextView) iot.findViewById(R.id.selfGuardText)).getText().toString());

		iot.findViewById(R.id.selfGuardImage).performClick();
		Launch.await(() -> off.contentEquals(status.getText()), 3000);
		assertEquals(off, status.getText().toString());

		// siren off
		iot.findViewById(R.id.sirenImage).performClick();

		iot.findViewById(R.id.iotGuardClose).performClick();
		// The dialog must be finishing before the list is resumed.
		Launch.await(iot::isFinishing, 3000);
		assertTrue(iot.isFinishing());
		// the dialog's result is handed back to the site list, whose row then shows the guard off
		Launch.resume(home);
		assertEquals(R.drawable.btn_selfguard_off, guardButton(home));
		// Reloading from storage shows the status was saved and not only displayed: the site reads
		// 2 after the guard was switched off.
		SiteManager.getInstance().load(RuntimeEnvironment.getApplication());
		assertEquals(2, SiteManager.getInstance().getSite("Front shop").getStatusSelfguard());
	}
}
