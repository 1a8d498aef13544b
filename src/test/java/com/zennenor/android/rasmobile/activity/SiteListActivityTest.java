/*
 * Exercises the site list the way a user does: the app is started through the launcher, and each
 * test waits for the site list, then adds, edits, favours, deletes or imports sites through its
 * menus, dialogs and buttons. store seeds SiteManager and saves it before the app starts. Results
 * are checked both on the screen text from Launch.screen and on sites read back from the saved
 * store by reloaded. closeApp closes the launched activities after each test, so the next one
 * starts the app anew.
 */
package com.zennenor.android.rasmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

import launcher.Launch;

@RunWith(RobolectricTestRunner.class)
public class SiteListActivityTest {

    @After
    public void closeApp() {
        Launch.closeAll();
    }

    @Test
    public void addsASiteThroughTheDeviceTypeChoiceAndTheDeviceLogin() throws Exception {
        // With no names, store leaves an empty, saved site list.
        store();
        Activity list = siteList();
        // Menu item 1 opens the device type choice. Item 0 is picked here and item 1 in the next
        // test; both lead to SiteInfoActivity.
        shadowOf(list).clickMenuItem(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Activity info = Launch.next(list, 2000);
        assertTrue(info instanceof SiteInfoActivity);
        type(info, 11212022, "Front shop");
        type(info, 11212024, "localhost");
        type(info, 11212028, "admin");
        type(info, 11212029, "admin1234");
        info.findViewById(11212041).performClick();
        // Saving runs the device login, so the test waits up to ten seconds for the screen to
        // finish with RESULT_OK.
        Launch.await(info::isFinishing, 10000);
        assertTrue(info.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());

        Launch.resume(list);
        assertTrue(Launch.screen(list).contains("Front shop"));
        // The site is checked as read back from the saved file, and the password is kept as typed.
        SiteInfo saved = reloaded("Front shop");
        assertEquals("localhost", saved.getAddress());
        assertEquals("admin1234", saved.getPassword());
    }

    @Test
    public void anEmptyOrAlreadyUsedNameIsRefused() throws Exception {
        store("Office");
        Activity list = siteList();
        shadowOf(list).clickMenuItem(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Activity info = Launch.next(list, 2000);
        type(info, 11212024, "localhost");
        type(info, 11212028, "admin");
        View save = info.findViewById(11212041);
        // With no name typed yet, save stays disabled.
        assertFalse(save.isEnabled());
        type(info, 11212022, "Office");
        // Typing a stored site's name shows the duplicate toast and keeps save disabled, while
        // another name such as "Office 2" enables it.
        assertEquals(info.getString(R.string.RS_DUPLICATE_SITE_DESCRIPTION_EXISTS), ShadowToast.getTextOfLatestToast());
        assertFalse(save.isEnabled());
        type(info, 11212022, "Office 2");
        assertTrue(save.isEnabled());
    }

    @Test
    public void editsASiteFromItsRow() throws Exception {
        store("Office");
        Activity list = siteList();
        // Two clicks on the list, the second of which starts SiteInfoActivity for the stored site.
        list.findViewById(11211400).performClick();
        list.findViewById(11211514).performClick();
        Activity info = Launch.next(list, 2000);
        assertTrue(info instanceof SiteInfoActivity);
        type(info, 11212022, "Head office");
        info.findViewById(11212041).performClick();
        Launch.await(info::isFinishing, 10000);
        assertTrue(info.isFinishing());

        Launch.resume(list);
        String screen = Launch.screen(list);
        assertTrue(screen, screen.contains("Head office"));
        // Renaming replaces the site: the new name is in the saved store and the old one is gone
        // from SiteManager.
        assertNotNull(reloaded("Head office"));
        assertNull(SiteManager.getInstance().getSite("Office"));
    }

    @Test
    public void favouriteIsSavedAndTheHeaderSortsByFavouriteAndName() throws Exception {
        store("Alpha", "Beta");
        Activity list = siteList();
        // store adds Alpha, then Beta, and the list first shows them in that order.
        assertEquals("AB", names(list));
        View betaRow = row(list, "Beta");
        betaRow.findViewById(11211416).performClick();
        ShadowLooper.idleMainLooper();
        // The click in Beta's row is saved at once, because reloaded reads the file.
        assertTrue(reloaded("Beta").isFavorite());

        list.findViewById(11211216).performClick();
        ShadowLooper.idleMainLooper();
        String byFavourite = Launch.screen(list);
        // After the header click, the favourite Beta is listed before Alpha.
        assertTrue(byFavourite.indexOf("Beta") < byFavourite.indexOf("Alpha"));

        // Tapping the first child of this header container flips the order, so names reports BA.
        View arrange = ((ViewGroup) list.findViewById(11211201)).getChildAt(0);
        arrange.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("BA", names(list));

        // watch a site, then Home: the list comes back in the order its arrow shows
        row(list, "Alpha").findViewById(11211511).performClick();
        WatchActivity watch = (WatchActivity) Launch.next(list, 3000);
        watch.getContainer().findViewById(11210212).performClick();
        // Home opens a new site list, so list is reassigned. It keeps the BA order, and its
        // arrange control still flips it back to AB.
        list = Launch.next(watch, 3000);
        assertEquals("BA", names(list));
        arrange = ((ViewGroup) list.findViewById(11211201)).getChildAt(0);
        arrange.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("AB", names(list));
    }

    @Test
    public void deletesTheCheckedSites() throws Exception {
        store("Alpha", "Beta", "Gamma");
        Activity list = siteList();
        // Menu item 2 opens a separate delete screen. Its ListView, id 500, is checked by
        // position: 0 and 2 here, and the assertions show Alpha and Gamma are the ones removed.
        shadowOf(list).clickMenuItem(2);
        Activity delete = Launch.next(list, 2000);
        ListView sites = delete.findViewById(500);
        sites.setItemChecked(0, true);
        sites.setItemChecked(2, true);
        delete.findViewById(700).performClick();
        // Only the confirmation's positive button carries out the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Launch.resume(list);
        String screen = Launch.screen(list);
        assertTrue(screen, screen.contains("Beta") && !screen.contains("Alpha") && !screen.contains("Gamma"));
        // Alpha is gone from the saved file, while Beta is still in memory.
        assertNull(reloaded("Alpha"));
        assertNotNull(SiteManager.getInstance().getSite("Beta"));
    }

    @Test
    public void importsTheChosenSitesOfASetupFileOpenedWithTheApp() throws Exception {
        store("Office");
        // Three sites: Office matches a stored site, Warehouse has its own PORT 9016, and Garage
        // has only an address.
        File setup = File.createTempFile("Setup", ".idis");
        try (FileWriter out = new FileWriter(setup)) {
            out.write("{\"SITELIST\":[{\"NAME\":\"Office\",\"ADDRESS\":\"localhost\",\"USERID\":\"admin\",\"PASSWORD\":\"admin1234\"},"
                    + "{\"NAME\":\"Warehouse\",\"ADDRESS\":\"localhost\",\"USERID\":\"operator\",\"PORT\":9016},"
                    + "{\"NAME\":\"Garage\",\"ADDRESS\":\"localhost\"}]}");
        }
        // The file is opened with ACTION_VIEW on the splash activity, as another app would open it
        // with this one.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.fromFile(setup))
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        Activity list = Launch.next(Launch.startApp(open), 6000);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        Dialog choose = ShadowDialog.getLatestDialog();
        EditText filter = choose.findViewById(R.id.rasDataImportSearchEditText);
        filter.setText("Gar");
        ShadowLooper.idleMainLooper();
        // With "Gar" typed, the all-check button changes only Garage, which ends up not imported.
        // The filter is cleared before import, so Office and Warehouse go in.
        choose.findViewById(R.id.rasDataImportAllCheckButton).performClick();
        filter.setText("");
        ShadowLooper.idleMainLooper();
        choose.findViewById(R.id.rasDataImportButton).performClick();
        ShadowLooper.idleMainLooper();

        String screen = Launch.screen(list);
        // The imported Office clashes with the stored one and is listed as "Office (1)", and
        // Warehouse's PORT is read back as its watch port.
        assertTrue(screen, screen.contains("Office (1)") && screen.contains("Warehouse") && !screen.contains("Garage"));
        assertEquals(9016, reloaded("Warehouse").getWatchPort());
    }

    @Test
    public void aSiteThatSupportsTwoFactorAuthenticationShowsThe2faButton() throws Exception {
        AppSettings.getInstance().setEnable2fa(false);
        store("Office");
        Activity list = siteList();
        // With 2fa off and no site supporting it, the two-factor title button is hidden.
        assertFalse(list.findViewById(11211116).isShown());
        SiteManager.getInstance().getSite("Office").setSupportTfa(true);
        SiteManager.getInstance().save(list);
        Launch.resume(list);
        assertTrue(list.findViewById(11211116).isShown());
        // Marking the site as supporting it, saving and resuming shows the button and also turns
        // on the app's 2fa setting.
        assertTrue(AppSettings.getInstance().isEnable2fa());
    }

    /**
     * Clears SiteManager, adds one site per name with the same login, address and ports, and
     * saves. The launched app then starts with exactly these sites, in this order.
     */
    private static void store(String... names) {
        SiteManager sites = SiteManager.getInstance();
        sites.clearAll();
        for (String name : names) {
            sites.addSite(SiteInfo.create(name, "admin", "admin1234", "localhost", "", false,
                    8016, 10019, 8116, 8200, false, ""));
        }
        sites.save(RuntimeEnvironment.getApplication());
    }

    /** The site as read back from the saved file. */
    private static SiteInfo reloaded(String name) {
        // Loading first makes the lookup reflect the saved store rather than only memory.
        SiteManager.getInstance().load(RuntimeEnvironment.getApplication());
        return SiteManager.getInstance().getSite(name);
    }

    private static Activity siteList() throws Exception {
        // Launch.next waits up to six seconds for the screen that follows the start screen.
        Activity list = Launch.next(Launch.startApp(), 6000);
        assertTrue(list instanceof SiteListActivity);
        return list;
    }

    /**
     * Each form row is found by its id, and the edit field inside it by 11212311.
     */
    private static void type(Activity activity, int row, String text) {
        ((EditText) activity.findViewById(row).findViewById(11212311)).setText(text);
    }

    private static View row(Activity list, String name) {
        // Rows are the laid-out children of the ListView that is the content view's first child;
        // only rows laid out now are searched.
        ListView view = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (textOf(view.getChildAt(i)).contains(name)) return view.getChildAt(i);
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Joins all text in the subtree, depth first, with no separators.
     */
    private static String textOf(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof android.widget.TextView) out.append(((android.widget.TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(textOf(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The first letters of the listed sites, in order. */
    private static String names(Activity list) {
        String screen = Launch.screen(list);
        // Only AB or BA can come back. If a name is missing, indexOf gives -1, so that name counts
        // as first.
        return screen.indexOf("Alpha") < screen.indexOf("Beta") ? "AB" : "BA";
    }

}
