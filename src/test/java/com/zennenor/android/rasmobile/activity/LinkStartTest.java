/*
 * Opens the app with VIEW intents carrying links and checks where each one lands after the splash
 * screen and the site list. Links naming a page, with Base64 credentials for the device at
 * localhost, open the live, search or register screen. A failed login, an unknown page or a live
 * link without a site stops at the site list. A live link naming a stored site by its Base64
 * address opens that site with the requested camera.
 */
package com.zennenor.android.rasmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;

import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.device.AccountManager;
import launcher.Launch;

@RunWith(RobolectricTestRunner.class)
public class LinkStartTest {

    /**
     * Base64 of a user:password pair, encoded with NO_WRAP so no line break ends up inside the
     * query parameter.
     */
    private static final String AUTH = Base64.encodeToString("admin:admin1234".getBytes(), Base64.NO_WRAP);

    @After
    public void closeApp() {
        Launch.closeAll();
    }

    @Test
    public void aRasLinkLogsInToTheDeviceAndOpensThePageItNames() throws Exception {
        // After the w page opens WatchActivity, the account manager holds the address taken from
        // the link.
        Activity watch = Launch.next(openLink("rmras://localhost:8016/w?basic_auth=" + AUTH), 3000);
        assertTrue(watch instanceof WatchActivity);
        assertEquals("TEMPORAL_DEVICE", watch.getIntent().getStringExtra("HOST_INFO_TYPE"));
        assertEquals("localhost", AccountManager.getInstance().getSiteInfo().getAddress());

        Activity search = Launch.next(openLink("idis://localhost:8016/s?basic_auth=" + AUTH), 3000);
        assertTrue(search instanceof SearchActivity);

        // The register page opens the site form with SITE_INFO_TYPE 2 and the link's address
        // already in the address field.
        Activity register = Launch.next(openLink("rmras://localhost:8016/register?basic_auth=" + AUTH), 3000);
        assertTrue(register instanceof SiteInfoActivity);
        assertEquals(2, register.getIntent().getIntExtra("SITE_INFO_TYPE", -1));
        assertEquals("localhost", ((EditText) register.findViewById(11212024).findViewById(11212311)).getText().toString());
    }

    @Test
    public void aLinkWhoseLoginFailsOpensThePlainSiteList() throws Exception {
        // With port 7777 the login fails, so the list opens with START_TYPE 0 and launches nothing
        // further.
        Activity list = openLink("rmras://localhost:7777/w?basic_auth=" + AUTH);
        assertEquals(0, list.getIntent().getIntExtra("START_TYPE", -1));
        assertNull(Launch.next(list, 2000));
    }

    @Test
    public void aG2ClientLinkOpensLiveViewOnTheSiteItNames() throws Exception {
        // The stored site's address is what the Base64 fen parameter names, and chs=2 becomes
        // INITIAL_CAMERA 2.
        SiteManager.getInstance().clearAll();
        SiteManager.getInstance().addSite(SiteInfo.create("Office", "admin", "admin1234", "localhost", "", false,
                8016, 10019, 8116, 8200, false, ""));
        SiteManager.getInstance().save(RuntimeEnvironment.getApplication());
        String fen = Base64.encodeToString("localhost".getBytes(), Base64.NO_WRAP);
        Activity watch = Launch.next(openLink("g2client://proto/live?fen=" + fen + "&chs=2"), 3000);
        assertTrue(watch instanceof WatchActivity);
        assertEquals("Office", watch.getIntent().getStringExtra("SITE_INFO_SITEKEY"));
        assertEquals(2, watch.getIntent().getIntExtra("INITIAL_CAMERA", -1));
    }

    @Test
    public void aLinkToAPageTheAppDoesNotHaveIsNotFollowed() throws Exception {
        // after an earlier import of a setup file, the link offers no import again
        File setup = File.createTempFile("Setup", ".idis");
        // A setup file with one site is opened as a file link first, and the list starts with
        // START_TYPE 1 for it.
        try (FileWriter out = new FileWriter(setup)) {
            out.write("{\"SITELIST\":[{\"NAME\":\"Garage\",\"ADDRESS\":\"localhost\"}]}");
        }
        assertEquals(1, openLink(Uri.fromFile(setup).toString()).getIntent().getIntExtra("START_TYPE", -1));
        // Each link runs in a fresh app start, so everything the previous one opened is closed
        // first.
        Launch.closeAll();
        Activity list = openLink("idis://localhost:8016/zoom?basic_auth=" + AUTH);
        assertEquals(0, list.getIntent().getIntExtra("START_TYPE", -1));
        // The unknown zoom page leaves the list with START_TYPE 0 and launches nothing after it.
        assertNull(Launch.next(list, 2000));
        Launch.closeAll();
        // a live link that names no site
        assertNull(Launch.next(openLink("g2client://proto/live"), 2000));
    }

    /** Opens the app with a link, as Android does for a VIEW intent, and returns the site list it reaches. */
    private static Activity openLink(String link) throws Exception {
        // Naming SplashActivity as the target makes the link enter through the splash screen,
        // which then hands on to the site list that the caller inspects.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        // If the splash screen does not reach the site list, the instanceof check fails the test.
        Activity list = Launch.next(Launch.startApp(view), 8000);
        assertTrue(list instanceof SiteListActivity);
        return list;
    }
}
