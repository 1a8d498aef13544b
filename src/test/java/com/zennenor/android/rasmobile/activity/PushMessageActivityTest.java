/*
 * Feeds two push messages through FCMService and opens PushMessageActivity from the first posted
 * notification's content intent. It then checks the rows in the list and the intents the connect
 * dialog starts. setUp resets the shared dialog, site, push store and event registry singletons,
 * then saves one site whose address equals the deviceAddress each message carries. open taps a
 * row, picks an item in the newest alert and returns the started intent. The test finally launches
 * WatchActivity and SearchActivity with those intents to see that both screens start for the site.
 */
package com.zennenor.android.rasmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;
import com.zennenor.android.rasmobile.push.FCMService;
import com.zennenor.android.redx.RDateTime;

import java.util.ArrayList;
import java.util.List;

import launcher.Launch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.brilerel.PlaybackSearcher;
import app.device.PushDataStore;
import app.device.PushEventRegistry;
import app.dialog.DialogManager;

/** The push message list shows the stored messages and opens live view or playback of one. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageActivityTest {

    /**
     * Robolectric's application, set again before each test, used for strings and the notification
     * service.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        // Closes any dialog that the shared DialogManager still shows from another test.
        DialogManager.getInstance().dismissDialog();
        SiteManager.getInstance().clearAll();
        // The only site, so every message with the address "localhost" refers to it.
        SiteManager.getInstance().addSite(SiteInfo.create("Front shop", "admin", "admin1234", "localhost",
                "00:1F:2A:10:20:01", false, 8016, 10019, 8116, 8200, true, ""));
        SiteManager.getInstance().save(app);
        PushDataStore.getInstance().clearItems();
        PushEventRegistry.getInstance().release();
    }

    /**
     * Builds a RemoteMessage from a Bundle of string fields, the form in which FCM hands over a
     * data payload, and passes it to onMessageReceived; eventCh is always "0", and channels is a
     * comma-separated list.
     */
    private static void deliver(String eventType, String label, String time, String channels) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "123456789012");
        bundle.putString("eventType", eventType);
        bundle.putString("deviceAddress", "localhost");
        bundle.putString("eventLabel", label);
        bundle.putString("time", time);
        bundle.putString("eventCh", "0");
        bundle.putString("associatedChannels", channels);
        // Each call creates and starts a new service instance, so the service object itself shares
        // nothing between messages.
        Robolectric.buildService(FCMService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    /**
     * Same depth-first collector as in the login test: matching views in tree order, appended to
     * found and returned.
     */
    private static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                views(((ViewGroup) root).getChildAt(i), type, found);
        return found;
    }

    /**
     * Joins the text of every TextView under row, each followed by '|', for example "A|B|C|"; a
     * row's first field is read by cutting at the first '|', and neighbouring fields are matched
     * with contains("|x|y|").
     */
    private static String texts(View row) {
        StringBuilder sb = new StringBuilder();
        for (TextView tv : views(row, TextView.class, new ArrayList<TextView>()))
            sb.append(tv.getText()).append('|');
        return sb.toString();
    }

    /** Taps a message and picks an entry of the connect dialog; returns the activity started. */
    private static Intent open(PushMessageActivity activity, ListView list, int row, int choice) {
        // getView with a null convertView builds a detached row, so performClick reaches only the
        // row's own click listener and not the list's item-click handling.
        list.getAdapter().getView(row, null, list).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The dialog entry is chosen by position; in this test 0 leads to live view and 1 to
        // playback.
        shadowOf(dialog).clickOnItem(choice);
        // Runs the posted click handling, so the start is recorded before it is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsStoredMessagesAndOpensWatchOrSearch() throws Exception {
        // the app runs, on Wi-Fi, when the messages come
        SettingsTestSupport.onWifi();
        SettingsTestSupport.home();
        // The second message carries the later time, which is why it becomes row 0 in the list.
        deliver("3", "Motion", "1710148530", "2,3");
        deliver("1", "Alarm-in 1", "1710152120", "1");
        ShadowLooper.idleMainLooper();

        // opened from the notification, as the user would
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only one notification is needed, because the test only uses it to reach the list through
        // its content intent.
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        // getSavedIntent returns the intent wrapped by the PendingIntent, so the activity gets the
        // same extras a tap on the notification gives.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        PushMessageActivity activity = Robolectric.buildActivity(PushMessageActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        ListView list = views(activity.getWindow().getDecorView(), ListView.class, new ArrayList<ListView>()).get(0);
        // One row per delivered message; the clear in setUp keeps the count at exactly 2.
        assertEquals(2, list.getAdapter().getCount());
        // newest first: event name, time, site, label
        String newest = texts(list.getAdapter().getView(0, null, list));
        // Row 0's first field is the name for event type "1", the type of the later message.
        assertEquals(app.getString(R.string.RS_EVENT_1), newest.substring(0, newest.indexOf('|')));
        assertTrue(newest, newest.contains("|Front shop|Alarm-in 1|"));
        String oldest = texts(list.getAdapter().getView(1, null, list));
        assertEquals(app.getString(R.string.RS_EVENT_3), oldest.substring(0, oldest.indexOf('|')));

        // Row 1 is the Motion message with channels "2,3"; live view opens on INITIAL_CAMERA 2,
        // the first listed channel taken as is.
        Intent watch = open(activity, list, 1, 0);
        assertEquals(WatchActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("Front shop", watch.getStringExtra("SITE_INFO_SITEKEY"));
        assertEquals("DEVICE", watch.getStringExtra("HOST_INFO_TYPE"));
        assertEquals(2, watch.getIntExtra("INITIAL_CAMERA", -1));
        assertEquals(0, watch.getIntExtra("INITIAL_LAYOUT", -1));
        // Only presence is checked; the typed getParcelableExtra overload needs API 33 or later in
        // the emulated platform.
        assertNotNull(watch.getParcelableExtra("DATE_TIME", RDateTime.class));

        // Row 0 is the Alarm-in 1 message on channel "1", so playback gets INITIAL_CAMERA 1.
        Intent search = open(activity, list, 0, 1);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Front shop", search.getStringExtra("SITE_INFO_SITEKEY"));
        assertEquals(1, search.getIntExtra("INITIAL_CAMERA", -1));

        // both screens start for the site
        ActivityController<WatchActivity> live = Robolectric.buildActivity(WatchActivity.class, watch).setup();
        ShadowLooper.idleMainLooper();
        assertFalse(live.get().isFinishing());
        // Live view is fully torn down before the playback screen is built, so only one of the two
        // is alive while playback connects.
        live.pause().stop().destroy();
        ActivityController<SearchActivity> playback = Robolectric.buildActivity(SearchActivity.class, search).setup();
        SearchTestSupport.showsOnTop(playback.get());
        ShadowLooper.idleMainLooper();
        assertFalse(playback.get().isFinishing());
        // playback connects on the message's camera, off the first page, and the progress goes away
        Launch.await(() -> PlaybackSearcher.getInstance().isConnected() && !ShadowDialog.getLatestDialog().isShowing(), 5000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        SearchTestSupport.pane(playback.get(), 1);
        playback.pause().stop().destroy();
    }
}
