/*
 * Tests hand a RemoteMessage built from a Bundle straight to FCMService.onMessageReceived, as
 * Firebase would, and check three results: what PushDataStore keeps, what NotificationManager
 * shows, and how the site list marks the event. Before each test, siteWithPush resets the
 * SiteManager, PushDataStore and PushEventRegistry singletons. Those singletons hold all the state
 * shared between tests, so every test calls siteWithPush first. After delivery, each test idles
 * the main looper so queued work runs before the assertions.
 */
package com.zennenor.android.rasmobile.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.activity.PushMessageActivity;
import com.zennenor.android.rasmobile.activity.SiteListActivity;
import com.zennenor.android.rasmobile.activity.view.PushableView;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.device.PushDataStore;
import app.device.PushEventRegistry;

/** A push message is stored, notified on MainApp's channels and marked on the site list. */
@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {

    /**
     * Taken from Robolectric in setUp and handed to the helpers that save sites through a Context.
     */
    private Application app;
    private NotificationManager notifications;

    /** A push message as the push server sends it for a DVR event. */
    static RemoteMessage eventMessage(String eventType, String address, String label, String time) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "123456789012");
        // The message id ends with the event time, so two calls with equal arguments build
        // identical messages; the first test relies on this to send a duplicate.
        bundle.putString("google.message_id", "0:1710148530%" + time);
        bundle.putString("eventType", eventType);
        bundle.putString("deviceAddress", address);
        bundle.putString("eventLabel", label);
        bundle.putString("time", time);
        bundle.putString("eventCh", "1");
        bundle.putString("associatedChannels", "1,2");
        return new RemoteMessage(bundle);
    }

    /** A clean start: one site with push on (Front shop NVR of the engine stand-in), no stored messages. */
    static void siteWithPush(Application app, boolean push) {
        // Clearing first leaves exactly one site, whose address "localhost" is what the tests pass
        // as deviceAddress; the push argument becomes that site's push flag.
        SiteManager.getInstance().clearAll();
        SiteManager.getInstance().addSite(SiteInfo.create("Front shop", "admin", "admin1234", "localhost",
                "00:1F:2A:10:20:01", false, 8016, 10019, 8116, 8200, push, ""));
        SiteManager.getInstance().save(app);
        // Both stores are singletons that outlive a single test, so they are emptied here together
        // with the sites rather than in setUp.
        PushDataStore.getInstance().clearItems();
        PushEventRegistry.getInstance().release();
    }

    static void deliver(RemoteMessage message) {
        // Each delivery builds a new service and runs its onCreate before the message is passed
        // in.
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        service.onMessageReceived(message);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs whatever the application queued on the main looper at start, so that work doesn't
        // run in the middle of a test.
        ShadowLooper.idleMainLooper();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void messageIsStoredNotifiedAndMarkedOnTheSiteList() {
        siteWithPush(app, true);
        // The site list is built before any delivery so the test can see its event button change
        // from list_btn_event to list_btn_event_new.
        SiteListActivity home = Robolectric.buildActivity(SiteListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        PushableView eventButton = (PushableView) home.getWindow().getDecorView().findViewById(11211112);
        assertEquals(R.drawable.list_btn_event, createdFrom(eventButton.getViewParams().normalImage));

        deliver(eventMessage("3", "localhost", "Motion", "1710148530"));
        deliver(eventMessage("3", "localhost", "Motion", "1710148530")); // sent again
        // A single idle after both deliveries lets the queued notification and UI work run before
        // anything is checked.
        ShadowLooper.idleMainLooper();

        // stored once
        List<PushManager.PushEvent> items = PushDataStore.getInstance().getItems();
        assertEquals(1, items.size());
        assertEquals("localhost", items.get(0).deviceAddress);
        assertEquals("Motion", items.get(0).eventLabel);
        assertEquals("1,2", items.get(0).associatedChannels);

        // notified, on a channel MainApp made, opening the push message list
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // Event type "3" lands on NOTICHANNEL; the next test shows type "34" landing on
        // NOTIHIGHCHANNEL.
        assertEquals("NOTICHANNEL", notification.getChannelId());
        // getNotificationChannel returns null for a channel that was never created, so this checks
        // that the channel exists and not just that it is named.
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        assertEquals(app.getString(R.string.RS_EVENT_3), shadowOf(notification).getContentTitle().toString());
        // The text joins the site name and the event label with " - ", for example "Front shop"
        // and "Motion".
        assertEquals("Front shop - Motion", shadowOf(notification).getContentText().toString());
        // Robolectric keeps the Intent a PendingIntent was made from, which lets the test read
        // which activity a tap opens.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushMessageActivity.class.getName(), opens.getComponent().getClassName());

        // the site list's event button shows the new-event mark
        assertEquals(R.drawable.list_btn_event_new, createdFrom(eventButton.getViewParams().normalImage));
        // The registry is keyed by device address, here the site's "localhost".
        assertTrue(PushEventRegistry.getInstance().contains("localhost"));
    }

    @Test
    public void guardEventGoesOnTheHighPriorityChannel() {
        siteWithPush(app, true);

        deliver(eventMessage("34", "localhost", "Door", "1710148600"));
        ShadowLooper.idleMainLooper();

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("NOTIHIGHCHANNEL", notification.getChannelId());
        assertNotNull(notifications.getNotificationChannel("NOTIHIGHCHANNEL"));
    }

    @Test
    public void messagesTheAppDoesNotTakeAreDropped() {
        siteWithPush(app, true);

        // a message with no event data
        Bundle empty = new Bundle();
        empty.putString("from", "123456789012");
        empty.putString("google.message_id", "0:1710148530%empty");
        deliver(new RemoteMessage(empty));
        // an event of a device no site has
        deliver(eventMessage("3", "unknown-dvr.example", "Motion", "1710148530"));
        ShadowLooper.idleMainLooper();
        assertTrue(PushDataStore.getInstance().getItems().isEmpty());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // an event of a site whose push is off
        siteWithPush(app, false);
        deliver(eventMessage("3", "localhost", "Motion", "1710148530"));
        ShadowLooper.idleMainLooper();
        assertTrue(PushDataStore.getInstance().getItems().isEmpty());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    private static int createdFrom(Bitmap bitmap) {
        // Robolectric records which resource a bitmap was decoded from, so button images can be
        // compared by resource id.
        return shadowOf(bitmap).getCreatedFromResId();
    }
}
