package com.zennenor.android.rasmobile.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.zennenor.android.rasmobile.activity.SiteInfoActivity;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;


import launcher.Launch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.device.PushTokenCache;
import redxstub.ShadowRPush;

/** The app registers for push at start, and turning push on for a site registers the site. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // let the start this app instance already made settle first
        ShadowLooper.idleMainLooper();
        ShadowRPush.sent.clear();
    }

    @Test
    public void startGetsTheTokenStoresItAndRegistersItWithThePushServer() {
        // A fixed ANDROID_ID, which the expected "token" line carries as its second field.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // a fresh process: no push configuration yet, no key stored by an earlier run
        ReflectionHelpers.setField(PushManager.getInstance(), "config", null);
        // commit() rather than apply(), so the removal is written before onCreate reads the key.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().remove("PUSH_REGISTRATION_KEY").commit();

        app.onCreate();
        // The stub token task completes through a main-looper post, so registration happens only
        // once the looper idles.
        ShadowLooper.idleMainLooper();

        String key = PushManager.getInstance().getStoredRegistrationKey(app);
        assertFalse(key.isEmpty());
        // sent to the OEM's push server (server-b.example for this OEM) or to the one set in Settings
        String server = " @" + PushManager.getInstance().getConfig().getServerAddress() + ":8211";
        assertEquals("org.example.app14", PushManager.getInstance().getConfig().getPackageName());
        assertEquals(1, ShadowRPush.sent.size());
        // There is no previous key on a first start, so that field is empty and two spaces come
        // before the package.
        assertEquals("token a1b2c3d4e5f60718 " + key + "  org.example.app14" + server, ShadowRPush.sent.get(0));

        // the next start hands the key kept from this one on as the previous key
        ReflectionHelpers.setField(PushManager.getInstance(), "config", null);
        // Keeps the first start's send out of sent.get(0) below.
        ShadowRPush.sent.clear();
        app.onCreate();
        ShadowLooper.idleMainLooper();
        // The previous-key field now holds the key stored by the first start.
        assertEquals("token a1b2c3d4e5f60718 " + key + " " + key + " org.example.app14" + server, ShadowRPush.sent.get(0));
    }

    @Test
    public void turningPushOnForASiteRegistersItWithThePushServer() throws Exception {
        // Empty sites and cache, so the device counts as new and turning push on must register it.
        SiteManager.getInstance().clearAll();
        PushTokenCache.getInstance().clear();
        SiteInfo site = SiteInfo.create("Front shop", "admin", "admin1234", "localhost", "00:1F:2A:10:20:01",
                false, 8016, 10019, 8116, 8200, false, "");
        SiteManager.getInstance().addSite(site);
        SiteManager.getInstance().save(app);

        Intent intent = new Intent(app, SiteInfoActivity.class).putExtra("SITE_INFO_TYPE", 1)
                .putExtra("SITE_INFO_SITEKEY", "Front shop");
        SiteInfoActivity activity = Robolectric.buildActivity(SiteInfoActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        View pushRow = activity.findViewById(11212021);
        assertNotNull(pushRow);
        pushRow.findViewById(11212211).performClick();

        Launch.await(() -> SiteManager.getInstance().getSite("Front shop").isUsePushService(), 5000);
        assertTrue(SiteManager.getInstance().getSite("Front shop").isUsePushService());
        String token = PushManager.getInstance().getToken();
        String preKey = PushManager.getInstance().getStoredRegistrationKey(app);
        String server = " @" + PushManager.getInstance().getConfig().getServerAddress() + ":8211";
        // The message prints every send, so a failure shows what was sent instead.
        assertTrue(ShadowRPush.sent.toString(), ShadowRPush.sent.contains(
                "service " + token + " " + preKey + " localhost true org.example.app14" + server));
        // the device now counts as registered: another site on it needs no new registration
        assertFalse(PushTokenCache.getInstance().isNew("localhost", new byte[] { 0x00, 0x1F, 0x2A, 0x10, 0x20, 0x01 }));
    }
}
