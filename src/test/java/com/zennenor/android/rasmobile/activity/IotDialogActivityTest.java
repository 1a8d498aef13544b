package com.zennenor.android.rasmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.TextView;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.data.BaseSiteEntry;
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
import org.robolectric.shadows.ShadowActivity;

/** Issue 7, job 3: the IoT guard dialog connects, shows and switches the self-guard, and returns its result. */
@RunWith(RobolectricTestRunner.class)
public class IotDialogActivityTest {

	@Before
	public void setUp() {
		SettingsTestSupport.reset();
		Application app = RuntimeEnvironment.getApplication();
		SiteManager.getInstance().addSite(SettingsTestSupport.frontShop("Front shop"));
		SiteManager.getInstance().save(app);
	}

	@After
	public void tearDown() {
		SettingsTestSupport.reset();
	}

	@Test
	public void connectsShowsAndSwitchesTheSelfGuardThenReturnsItsResult() throws Exception {
		SiteListActivity home = SettingsTestSupport.home();
		Bundle config = new Bundle();
		config.putString("SITE_INFO_SITEKEY", "Front shop");
		config.putString("HOST_INFO_TYPE", BaseSiteEntry.SourceType.DEVICE.name());
		home.onSelected(11211419, config);
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(iotDialogActivity.class.getName(), started.intent.getComponent().getClassName());

		ActivityController<iotDialogActivity> controller = Robolectric.buildActivity(iotDialogActivity.class, started.intent).setup();
		final iotDialogActivity iot = controller.get();
		final TextView status = (TextView) iot.findViewById(R.id.iotGuardStatusText);
		final String on = iot.getString(R.string.RS_SELF_GUARD_ON), off = iot.getString(R.string.RS_SELF_GUARD_OFF);

		// connected: the device reports it is not guarding
		Launch.await(() -> off.contentEquals(status.getText()), 3000);
		assertEquals(off, status.getText().toString());

		iot.findViewById(R.id.selfGuardImage).performClick();
		Launch.await(() -> on.contentEquals(status.getText()), 3000);
		assertEquals(on, status.getText().toString());
		assertEquals(iot.getString(R.string.RS_EVENT_SELF_GUARD_STOP), ((TextView) iot.findViewById(R.id.selfGuardText)).getText().toString());

		iot.findViewById(R.id.selfGuardImage).performClick();
		Launch.await(() -> off.contentEquals(status.getText()), 3000);
		assertEquals(off, status.getText().toString());

		// siren off
		iot.findViewById(R.id.sirenImage).performClick();

		iot.findViewById(R.id.iotGuardClose).performClick();
		Launch.await(iot::isFinishing, 3000);
		assertTrue(iot.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(iot).getResultCode());
		assertEquals("Front shop", shadowOf(iot).getResultIntent().getStringExtra("SITE_INFO_SITEKEY"));
		controller.pause().stop().destroy();
	}
}
