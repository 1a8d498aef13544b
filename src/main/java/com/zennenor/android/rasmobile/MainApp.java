/*
 * Sets up process-wide state when the application starts. onCreate reads the device's total RAM,
 * then calls the static initialize, which hands the context to utility classes, picks debug mode
 * by comparing RAM with a threshold, wires authentication for the OEM_ID_NSOK build, optionally
 * starts push handling, configures the RCore engine and loads settings. After that, onCreate
 * creates notification channels and runs AppInitializer. The static fields are shared across
 * calls: the RAM reading must exist before initialize compares it, and the initialized flag keeps
 * engine configuration to a single run.
 */
package com.zennenor.android.rasmobile;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import app.color.AppResources;
import app.core.AppInfo;
import app.core.FeatureFlags;
import app.core.OemId;
import app.camera.overlay.PageLayout2;
import app.device.DeviceId;
import app.device.PushDataStore;
import app.brilerel.NsokSession;
import util.AppInitializer;
import app.util.ContextStrings;
import app.util.DateTimeFormatter;
import app.util.DeviceInfo;
import app.util.DisplayUtils;
import app.util.LocaleCharsets;
import app.util.NetworkUtils;

import com.zennenor.android.rasmobile.activity.BaseActivity;
import com.zennenor.android.rasmobile.activity.SiteListActivity;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.push.PushManager;
import com.zennenor.android.redx.CharacterSet;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.core.RCore;

import app.dispatch.ConfigurationDispatcher;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainApp extends Application {
    
    private static final String TAG = "MainApp";

    /**
     * Set only at the end of configureRasEngine, even when its body threw, so engine setup is
     * never retried; isInitialized reads it.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Debug mode is enabled only when total RAM in MB is strictly above this value; initialize
     * lowers it to 1500 for OEM_ID_SCSKT, and being static the lowered value persists.
     */
    private static int memoryThresholdMb = 3500;
    /**
     * Stays 0 until readTotalMemory runs; a call to initialize before that sees 0, which never
     * exceeds the threshold, so debug mode is off.
     */
    private static long totalMemoryMb = 0;
    
    /**
     * Converts bytes to MB by two integer divisions, truncating: 4,294,967,296 bytes gives 4096
     * MB, above 3500, so debug mode turns on; 3,670,016,000 bytes gives exactly 3500, which is not
     * above 3500, so it stays off.
     */
    private void readTotalMemory() {
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        totalMemoryMb = mi.totalMem / 1024 / 1024;
    }

    /**
     * Synchronized on the class, so concurrent callers run one at a time; every call repeats the
     * whole body except the engine setup, which configureRasEngine guards.
     */
    public static synchronized void initialize(final Context context) {
        try {
            // Loading the class by name runs its static initializers on the calling thread, which
            // is the main thread when reached from onCreate; a failure is only printed.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        // These classes get the context before anything reads device or display data, including
        // the DIP/tablet log and the GL check in configureRasEngine.
        DeviceInfo.setContext(context);
        DisplayUtils.setContext(context);
        ContextStrings.setContext(context);
        NetworkUtils.setContext(context);
        
        DateTimeFormatter.initialize(context);

        // AppInfo.init must come before every getOemId call below, including the threshold choice
        // and the authentication branch.
        AppInfo.init(context);
        if (AppInfo.getOemId() == OemId.OEM_ID_SCSKT) memoryThresholdMb = 1500;

        if (totalMemoryMb > memoryThresholdMb) {
            AppSettings.getInstance().setDebugMode(true);
        } else {
            AppSettings.getInstance().setDebugMode(false);
        }

        // Activity classes are looked up by name; if a lookup throws, the variable stays null and
        // is passed on as is.
        if (AppInfo.getOemId() == OemId.OEM_ID_NSOK) {
            Class loginActivityClazz = null;
            Class activityClazz = null;
            try {
                activityClazz = Class.forName("com.zennenor.android.rasmobile.activity.SiteListActivity");
                loginActivityClazz = Class.forName("com.zennenor.android.rasmobile.activity.NSOKLoginActivity");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            NsokSession.getInstance();
            BaseActivity.setAuthActivityClass(activityClazz);
            // Copied into an effectively final local so the anonymous handler below can capture
            // it.
            Class finalLoginActivityClazz = loginActivityClazz;
            // The handler delegates to the session singleton: backgrounding calls reset,
            // authentication state comes from isLoggedIn, and the login activity class is what it
            // reports as the auth activity.
            BaseActivity.setAuthHandler(new BaseActivity.AuthenticationHandler() {
                @Override
                public void onBackgrounded() {
                    NsokSession.getInstance().reset();
                }

                @Override
                public boolean isAuthenticated() {
                    return NsokSession.getInstance().isLoggedIn();
                }

                @Override
                public Class<? extends BaseActivity> getAuthActivityClass() {
                    return finalLoginActivityClazz;
                }
            });
        } else {
            // Other OEMs get SiteListActivity directly and no authentication handler is set here.
            BaseActivity.setAuthActivityClass(SiteListActivity.class);
        }

        Log.i(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++" +
                "\n\tresource dip description = " + DeviceInfo.getDipDescription() +
                "\n\tresource isTablet = " + DeviceInfo.isTablet() +
                "\n\tisTablet = " + DeviceInfo.isTablet() +
                "\n++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");

        FeatureFlags.initFlags(context);
        AppResources.getInstance().setAssetManager(context.getAssets());
        AppResources.getInstance().setResources(context.getResources());

        // The push data store is initialized before PushManager, which also receives the OEM id;
        // both are skipped unless the legacy feature is on.
        if(ScreenScaler.OemFeatures.hasLegacyFeature()) {
            PushDataStore.getInstance().init(context);
            PushManager.getInstance().initialize(context, AppInfo.getOemId());
        }

        PageLayout2.initScreenMetrics(context);

        Locale.getDefault();
        configureRasEngine(context);
        AppSettings.getInstance().load(context);
    }

    /**
     * Returns at once after the first completed run; any exception in the body is printed, and the
     * flag is still set, so a failed setup counts as done.
     */
    private static synchronized void configureRasEngine(Context context) {
        if(initialized.get()) return;
        try {
            Locale.getDefault();
            // The same LocaleCharsets.getLanguage2 value is passed for both arguments to pick the
            // engine's default character set.
            CharacterSet charSet = LocaleCharsets.charsetForLanguage(LocaleCharsets.getLanguage2(), LocaleCharsets.getLanguage2());

            RCore.getInstance().setDefaultCharSet(charSet);

            String deviceId;
            deviceId = DeviceId.getDeviceId(context);

            // A null or empty id is only logged as an error; it is still passed to
            // setClientDeviceId.
            if (deviceId != null && !deviceId.isEmpty()) Log.i(TAG, "client device id : " + deviceId);
            else Log.e(TAG, "Invalid deviceId");
            RCore.getInstance().setClientDeviceId(deviceId);
            RCore.getInstance().setOEM(AppInfo.getOemId().getCode());
            RCore.getInstance().setLowNetwork(AppSettings.getInstance().isLowNetwork());
            if (ScreenScaler.OemFeatures.shouldUseHdLayout()) RCore.getInstance().setEnabledMultiSearchLayout(true);
            else RCore.getInstance().setEnabledMultiSearchLayout(false);

            // With GL ES 2 support the engine gets image format 2, a 0×0 resolution and a pool of
            // 4 buffers of 20 × 1024 × 1024 = 20,971,520 bytes each, 83,886,080 bytes in total;
            // otherwise only image format 1 is set and the other values stay as RCore has them.
            if (DeviceInfo.supportsGlEs2Check()) {
                Log.i(TAG, String.format(Locale.getDefault(), "supports OpenGL ES version larger than 2.0"));
                RCore.getInstance().setImageFormat(2);
                RCore.getInstance().setResolution(new RSize(0, 0));
                RCore.getInstance().setDecodedBufferPoolSize(4);
                RCore.getInstance().setDecodedBufferSize(20 * 1024 * 1024);
            } else {
                RCore.getInstance().setImageFormat(1);
            }

            // Dewarping is only ever switched on here, never explicitly off.
            if (ScreenScaler.OemFeatures.hasExtendedFeatures()) RCore.getInstance().setDewarpingEnable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initialized.set(true);
    }

    /**
     * Becomes true after the first configureRasEngine call returns, whether or not its body
     * succeeded.
     */
    public static boolean isInitialized() {
        return initialized.get();
    }

    /**
     * Notification channels exist only from API 26 (O), so older devices skip all of this;
     * getOemId is valid here because onCreate calls initialize first.
     */
    private void createNotificationChannels() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (AppInfo.getOemId() == OemId.OEM_ID_SCSKT) {
                // One builder serves all four sound channels; build() is called once per channel.
                AudioAttributes.Builder attrs = new AudioAttributes.Builder();
                attrs.setUsage(AudioAttributes.USAGE_NOTIFICATION);
                attrs.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);

                //Channel GURADSTARTCHANNEL
                String GURADSTARTCHANNEL = "GURADSTARTCHANNEL";
                String GURADSTARTSOUND = "guardstart";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                CharSequence name = "channel_name";
                String description = "channel description";
                NotificationChannel mChannel;
                mChannel = new NotificationChannel(GURADSTARTCHANNEL, name, importance);
                mChannel.setDescription(description);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                mChannel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + getResources().getIdentifier(GURADSTARTSOUND, "raw", getPackageName())), attrs.build());
                mNotificationManager.createNotificationChannel(mChannel);

                //Channel GURADCANCELCHANNEL
                String GURADCANCELCHANNEL = "GURADCANCELCHANNEL";
                String GURADCANCELSOUND = "guardcancel";
                importance = NotificationManager.IMPORTANCE_HIGH;
                name = "channel_name";
                description = "channel description";
                mChannel = new NotificationChannel(GURADCANCELCHANNEL, name, importance);
                mChannel.setDescription(description);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                mChannel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + getResources().getIdentifier(GURADCANCELSOUND, "raw", getPackageName())), attrs.build());
                mNotificationManager.createNotificationChannel(mChannel);

                //Channel GURADFAILCHANNEL
                String GURADFAILCHANNEL = "GURADFAILCHANNEL";
                String GURADFAILSOUND = "guardfail";
                importance = NotificationManager.IMPORTANCE_HIGH;
                name = "channel_name";
                description = "channel description";
                mChannel = new NotificationChannel(GURADFAILCHANNEL, name, importance);
                mChannel.setDescription(description);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                mChannel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + getResources().getIdentifier(GURADFAILSOUND, "raw", getPackageName())), attrs.build());
                mNotificationManager.createNotificationChannel(mChannel);

                //Channel GURADEVENTCHANNEL
                String GURADEVENTCHANNEL = "GURADEVENTCHANNEL";
                String GURADEVENTSOUND = "eventup";
                importance = NotificationManager.IMPORTANCE_HIGH;
                name = "channel_name";
                description = "channel description";
                mChannel = new NotificationChannel(GURADEVENTCHANNEL, name, importance);
                mChannel.setDescription(description);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                mChannel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + getResources().getIdentifier(GURADEVENTSOUND, "raw", getPackageName())), attrs.build());
                mNotificationManager.createNotificationChannel(mChannel);
            }

            //Channel NOTIHIGHCHANNEL
            String NOTIHIGHCHANNEL = "NOTIHIGHCHANNEL";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            CharSequence name = "channel_name";
            String description = "channel description";
            NotificationChannel mChannel = new NotificationChannel(NOTIHIGHCHANNEL, name, importance);
            mChannel.setDescription(description);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mNotificationManager.createNotificationChannel(mChannel);

            //Channel NOTICHANNEL
            String NOTICHANNEL = "NOTICHANNEL";
            importance = NotificationManager.IMPORTANCE_DEFAULT;
            name = "channel_name";
            description = "channel description";
            mChannel = new NotificationChannel(NOTICHANNEL, name, importance);
            mChannel.setDescription(description);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Every configuration change, not just rotation, is sent as a ChangeOrientation event with
        // 0, and this happens before the superclass handles it.
        if (ScreenScaler.OemFeatures.isIdisFamilyOnModernSdk()) {
            final ConfigurationDispatcher.ConfigurationEvent event = new ConfigurationDispatcher.ConfigurationEvent(
                    ConfigurationDispatcher.ConfigurationEvent.ConfigurationEventType.ChangeOrientation, 0);
            ConfigurationDispatcher.dispatch(event, MainApp.this);
        }

        super.onConfigurationChanged(newConfig);
    }


    /**
     * RAM is read before initialize so the threshold check sees the real value; channels are
     * created after initialize because they depend on the OEM id that AppInfo.init sets, and
     * AppInitializer runs last.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        readTotalMemory();
        MainApp.initialize(getBaseContext());
        createNotificationChannels();
        AppInitializer.initialize(MainApp.this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

}
