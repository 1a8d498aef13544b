/*
 * Starts the app through the Launch helper and follows it from the splash screen to the site list.
 * One test checks the stored sites and the visible content of the list. The other simulates an
 * earlier microphone refusal and walks through the rationale dialog and the grant. Launch.closeAll
 * runs after each test.
 */
package com.zennenor.android.rasmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import launcher.Launch;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void closeApp() {
        Launch.closeAll();
    }

    @Test
    public void splashOpensTheSiteListWithTheStoredSites() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SiteManager sites = SiteManager.getInstance();
        // Sites are cleared, added and saved, then cleared from memory again, so the two names can
        // reach the list only through the saved copy.
        sites.clearAll();
        sites.addSite(SiteInfo.create("Office", "admin", "1234", "localhost", "", false, 8016, 10019, 8116, 8200, false, ""));
        sites.addSite(SiteInfo.create("Warehouse", "admin", "1234", "localhost", "", false, 8016, 10019, 8116, 8200, false, ""));
        sites.save(app);
        sites.clearAll();

        Activity splash = Launch.startApp();
        assertTrue(splash instanceof SplashActivity);
        Activity list = Launch.next(splash, 6000);
        assertTrue(list instanceof SiteListActivity);
        String screen = Launch.screen(list);
        assertTrue(screen, screen.contains("Office") && screen.contains("Warehouse"));
        // each image on the screen is more than a dot, and each button has a word
        for (View view : SearchTestSupport.all(list.getWindow().getDecorView())) {
            // Hidden views are skipped, so only what is on screen is judged.
            if (!view.isShown())
                continue;
            Drawable image = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
            if (image != null)
                assertTrue(view + " shows a dot", image.getIntrinsicWidth() > 1 && image.getIntrinsicHeight() > 1);
            if (view instanceof Button)
                assertTrue(view + " has no word", ((Button) view).getText().length() > 0);
        }
    }

    @Test
    public void aStartAfterTheMicrophoneWasDeniedAsksAgainAndGoesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage is granted before start while the microphone stays ungranted, with the rationale
        // flag set as it would be after an earlier refusal.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);

        Activity splash = Launch.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // the user reads why the app needs it, then the system asks again
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the request queued by the dialog's button run before it is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // The system's permission screen is removed from the queue of started activities.
        shadowOf(app).getNextStartedActivity(); // the system's permission screen
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The result is delivered by hand with the splash's own request code, as the system would
        // do once the permission is granted.
        splash.onRequestPermissionsResult(SplashActivity.PermissionType.RECORD_AUDIO.getRequestCode(), new String[] { Manifest.permission.RECORD_AUDIO },
                new int[] { PackageManager.PERMISSION_GRANTED });
        assertTrue(Launch.next(splash, 6000) instanceof SiteListActivity);
    }
}
