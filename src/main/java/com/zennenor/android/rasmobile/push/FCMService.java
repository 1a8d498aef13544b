/*
 * Receives Firebase data messages, turns each key-value payload into a push event, and shows a
 * system notification only when the event's device address matches a stored site that has push
 * enabled. onMessageReceived first makes sure site data and app settings are loaded.
 * handlePushEvent then finds the site, records the event in PushDataStore and, only when the store
 * reports it as added, builds the title and message. showNotification picks channel, sound and
 * priority from the OEM id and the numeric event type, and always posts under notification id 0.
 */
package com.zennenor.android.rasmobile.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.activity.PushMessageActivity;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;
import com.zennenor.android.redx.EventType;

import app.core.AppInfo;
import app.core.OemId;
import app.device.PushDataStore;
import app.util.EventTextMapper;

import java.util.List;

public class FCMService extends FirebaseMessagingService {

    /**
     * Returns silently for a null event, which fromMap gives for an empty payload, and for an
     * address that matches no site with push enabled; the first matching site's name prefixes the
     * message.
     */
    private void handlePushEvent(PushManager.PushEvent pushEvent) {
        if (pushEvent == null) {
            return;
        }

        String siteName = "";
        List<SiteInfo> sites = SiteManager.getInstance().getAllSites(); // load all site information
        boolean registedPushEvent = false;
        for(SiteInfo site : sites) {
            // A null deviceAddress, possible when the payload lacks that key, never matches,
            // because equals(null) is false.
            if(site.getAddress().equals(pushEvent.deviceAddress) && site.isUsePushService()) {
                registedPushEvent = true;
                siteName = site.getName();
                break;
            }
        }

        if(!registedPushEvent) {
            return;
        }

        // Locking on the service instance keeps the add-to-store check and the notification
        // together, so two messages handled at once cannot interleave between them.
        synchronized (this) {
            if (PushDataStore.getInstance().addItem(pushEvent)) {
                // A missing or non-numeric eventType makes parseInt throw NumberFormatException
                // before anything is shown; "35" becomes 35, which also selects a special branch
                // in showNotification.
                int eventType = Integer.parseInt(pushEvent.eventType);
                String evtName = EventTextMapper.getEventName(EventType.fromInteger(eventType));
                // Example: site "Office" and label "Door 1" give "Office - Door 1".
                String message = siteName + " - " + pushEvent.eventLabel;
                showNotification(evtName, message, eventType);
            }
        }
    }

    private void showNotification(String title, String message, int eventType) {
        Intent intent = new Intent(this, PushMessageActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a PushMessageActivity already on top of the task
        // instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With the fixed request code 0 and FLAG_CANCEL_CURRENT, each call cancels the previous
        // PendingIntent and replaces it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* requestcode */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE);

        boolean vibe = AppSettings.getInstance().isPushVibrate();
        boolean sound = AppSettings.getInstance().isPushSound();

        // Special event branches below replace this builder with one on another channel; the
        // default branches keep "NOTICHANNEL".
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(this, "NOTICHANNEL");
        Uri soundUri;
        NotificationCompat.Builder builder = null;
        if (AppInfo.getOemId() == OemId.OEM_ID_SCSKT || AppInfo.getOemId() == OemId.OEM_ID_IRAS_KOREA){
            // these event codes get their own channel and alarm sound
            switch (eventType) {
                // Example: event 35 under the second OEM id gets "NOTIHIGHCHANNEL", the default
                // notification ringtone and PRIORITY_MAX; under the first OEM id it gets a raw
                // sound resource found by name and addressed by an android.resource URI.
                case 34:
                case 35:
                    if (AppInfo.getOemId() == OemId.OEM_ID_SCSKT) {
                        notiBuilder = new NotificationCompat.Builder(this, "GURADEVENTCHANNEL");
                        soundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/"
                                + getResources().getIdentifier("eventup", "raw", getPackageName()));
                    }
                    else {
                        notiBuilder = new NotificationCompat.Builder(this, "NOTIHIGHCHANNEL");
                        soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    }
                    builder = notiBuilder
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(R.drawable.push_72x72)
                            .setTicker(message)
                            .setSound(soundUri)
                            .setWhen(System.currentTimeMillis())
                            .setPriority(Notification.PRIORITY_MAX);

                    break;
                case 1260000000:
                    if (AppInfo.getOemId() == OemId.OEM_ID_SCSKT) {
                        notiBuilder = new NotificationCompat.Builder(this, "GURADSTARTCHANNEL");
                        soundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/"
                                + getResources().getIdentifier("guardstart", "raw", getPackageName()));
                    }
                    else {
                        notiBuilder = new NotificationCompat.Builder(this, "NOTIHIGHCHANNEL");
                        soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    }
                    builder = notiBuilder
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(R.drawable.push_72x72)
                            .setTicker(message)
                            .setSound(soundUri)
                            .setWhen(System.currentTimeMillis())
                            .setPriority(Notification.PRIORITY_MAX);

                    break;
                case 1260000001:
                    if (AppInfo.getOemId() == OemId.OEM_ID_SCSKT) {
                        notiBuilder = new NotificationCompat.Builder(this, "GURADCANCELCHANNEL");
                        soundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/"
                                + getResources().getIdentifier("guardcancel", "raw", getPackageName()));
                    }
                    else {
                        notiBuilder = new NotificationCompat.Builder(this, "NOTIHIGHCHANNEL");
                        soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    }
                    builder = notiBuilder
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(R.drawable.push_72x72)
                            .setTicker(message)
                            .setSound(soundUri)
                            .setWhen(System.currentTimeMillis())
                            .setPriority(Notification.PRIORITY_MAX);

                    break;
                // Other event types keep "NOTICHANNEL" and use DEFAULT_ALL for sound, vibration
                // and lights, at default priority.
                default:
                    builder = notiBuilder
                            .setContentIntent(pendingIntent)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setSmallIcon(R.drawable.push_72x72)
                            .setTicker(message)
                            .setWhen(System.currentTimeMillis())
                            .setPriority(Notification.PRIORITY_DEFAULT);

                    break;
            }
            // Every branch, default included, assigns builder, and none sets auto-cancel, so it is
            // added once here.
            builder.setAutoCancel(true);
        }
        else {
            // Any other OEM id gets the same result as the default case above.
            builder = notiBuilder
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.push_72x72)
                    .setTicker(message)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setAutoCancel(true);
        }

        Notification notification = builder
                .setContentTitle(title)
                .setContentText(message)
                .build();

        NotificationManagerCompat mgr = NotificationManagerCompat.from(this);
        // Every notification uses id 0, so a new one replaces the one still showing instead of
        // adding a second.
        mgr.notify(0, notification);
    }

    /**
     * Loads SiteManager and AppSettings on demand, because handlePushEvent reads the site list and
     * showNotification reads settings, and they may not yet be loaded in this process.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        int size = message.getData().size();
        String body = message.getNotificationBody();

        if(!SiteManager.getInstance().isLoaded()) {
            SiteManager.getInstance().load(this);
        }
        if(!AppSettings.getInstance().isInitialized()) {
            AppSettings.getInstance().load(this);
        }

        handlePushEvent(PushManager.PushEvent.fromMap(message.getData()));
    }
}
