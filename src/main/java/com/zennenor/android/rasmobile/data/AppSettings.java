/*
 * Keeps the app's settings in one process-wide AppSettings instance, writes them to "settings.xml"
 * as XML, and tells one registered listener when certain values change. load reads the file
 * through the nested SAX handler, which fills a fresh AppSettings from each element; onParsed then
 * copies that object into the singleton. When the file cannot be loaded, load applies
 * OEM-dependent defaults and writes them out at once. Most getters and setters lock on the
 * instance, and buildXml locks the same monitor, so a save sees values that no other locked setter
 * is changing. Several setters only store a value, so callers must call save for a change to
 * persist.
 */
package com.zennenor.android.rasmobile.data;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.ScreenScaler.OemCapabilities;
import com.zennenor.android.rasmobile.ScreenScaler.OemFeatures;
import com.zennenor.android.rasmobile.push.OemPushConfig.CustomPushConfig;
import com.zennenor.android.rasmobile.push.PushManager;

import java.util.Calendar;
import java.util.Date;

import app.device.FileStore;
import app.util.CalendarUtils;
import app.util.DeviceInfo;
import app.util.LocaleCharsets;
import app.core.AppInfo;
import app.core.OemId;
import app.security.PasswordCodec;

/**
 * Implements the parse callback so that load can register this object with the shared handler and
 * receive the parsed copy.
 */
public class AppSettings implements XmlSaxHandler.ParseListener<AppSettings> {
    private static final String TAG = "c";
    /**
     * Never null: it starts as "", applyDvrnsAddress turns null into "", and the parser only
     * assigns non-blank text.
     */
    private String dvrnsAddress;
    private int dvrnsPort;
    /**
     * Still read from COUNTRY_CODE and copied by copyFrom, but buildXml does not write it, so it
     * survives only until the next save.
     */
    @SuppressWarnings("unused")
    @Deprecated
    private int countryCode;
    @SuppressWarnings("unused")
    @Deprecated
    private int languageCode;
    /**
     * A value of 0 given to applyCodePage is replaced by the code page derived from the current
     * locale.
     */
    private int codePage;
    /**
     * Filled only from PUSH_ADDRESS while parsing. buildXml saves the address held by the push
     * configuration, not this field.
     */
    private String pushAddress;
    private boolean disclaimer;
    private boolean networkBadWarning;
    private boolean pushVibrate;
    private boolean pushSound;
    private boolean wifiOnly;
    private boolean lowNetwork;
    private boolean ptzReverseGesture;
    private boolean passwordLock;
    /**
     * Held as plain text in memory; buildXml writes it through PasswordCodec.encodeBase64.
     */
    private String password;
    @SuppressWarnings("unused")
    @Deprecated
    private boolean enableUeip;
    /**
     * Still round-tripped as ENABLE_UEIP and LAST_UEIP_CONFIRMATION_TIME even though nothing shown
     * here reads it.
     */
    @SuppressWarnings("unused")
    @Deprecated
    private long ueipConfirmationTime;

    /**
     * Assigned only from the VERSION element. buildXml always writes 112, so after any save, a
     * reload reports 112.
     */
    private int version;
    private String phoneNumber;
    private String deviceName;
    /**
     * Epoch milliseconds from Calendar; 0 means no time has been recorded.
     */
    private long noticeDisabledTime;
    private int timeInterval;
    private int secondStream;
    private boolean enable2fa;
    private boolean dualTrack;
    private String uuid;
    private boolean disclaimerUpdateNewApp;

    /**
     * Only one listener at a time; setListener replaces any earlier one.
     */
    private SettingsListener listener;
    /**
     * Becomes true at the end of load, on both the loaded and the default branch.
     */
    private boolean initialized = false;
    /**
     * Not written to XML and not copied by copyFrom, so it lasts only as long as this object.
     */
    private boolean debugMode;

    /**
     * Private: instances come only from SettingsHolder (the singleton) and from createItem (one
     * per parse). Blank XML elements leave these defaults in place.
     */
    private AppSettings() {
        dvrnsAddress = "";
        dvrnsPort = 0;
        countryCode = 0;
        languageCode = 0;
        codePage = 0;
        disclaimer = true;
        networkBadWarning = true;
        disclaimerUpdateNewApp = true;
        pushVibrate = true;
        pushSound = true;
        // The default is 5 when OemCapabilities.isApollo() is true and 0 otherwise; a
        // TIME_INTERVAL element in the file overrides it.
        timeInterval = OemCapabilities.isApollo() ? 5 : 0;
        secondStream = 0;
        enable2fa = false;
        dualTrack = false;
        uuid = "";

        pushAddress = "";

        // DEVICE SPECIFIC SETTINGS
        wifiOnly = true;
        lowNetwork = false;
        ptzReverseGesture = false;

        // USER SPECIFIC SETTINGS
        passwordLock = false;
        password = "";

        // PLATFORM SPECIFIC SETTINGS
        enableUeip = false;
        ueipConfirmationTime = 0;

        phoneNumber = "";

        // Taken from the device rather than left empty, which matches how setDeviceName and the
        // parser treat empty names.
        deviceName = DeviceInfo.DeviceName.getDeviceName();
        noticeDisabledTime = 0;

        debugMode = false;
    }

    public int getCodePage() {
        synchronized (this) {
            return codePage;
        }
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public int getDvrnsPort() {
        synchronized (this) {
            return dvrnsPort;
        }
    }

    /**
     * Returns the stored flag only when OemCapabilities.isNotNsokPlatform() is true; otherwise it
     * returns false whatever was saved.
     */
    public boolean isPasswordLock() {
        if (OemCapabilities.isNotNsokPlatform()) {
            synchronized (this) {
                return passwordLock;
            }
        } else {
            return false;
        }
    }

    public int getTimeInterval() {
        synchronized (this) {
            return timeInterval;
        }
    }

    public boolean isWifiOnly() {
        synchronized (this) {
            return wifiOnly;
        }
    }

    public int getSecondStream() {
        synchronized (this) {
            return secondStream;
        }
    }

    public String getPassword() {
        synchronized (this) {
            return password;
        }
    }

    public boolean isPtzReverseGesture() {
        synchronized (this) {
            return ptzReverseGesture;
        }
    }

    public boolean isLowNetwork() {
        synchronized (this) {
            return lowNetwork;
        }
    }

    public String getDvrnsAddress() {
        synchronized (this) {
            return dvrnsAddress;
        }
    }

    public boolean isNetworkBadWarning() {
        synchronized (this) {
            return networkBadWarning;
        }
    }

    public boolean isDisclaimer() {
        synchronized (this) {
            return disclaimer;
        }
    }

    public boolean isDisclaimerUpdateNewApp() {
        synchronized (this) {
            return disclaimerUpdateNewApp;
        }
    }

    public boolean isPushSound() {
        synchronized (this) {
            return pushSound;
        }
    }

    public boolean isPushVibrate() {
        synchronized (this) {
            return pushVibrate;
        }
    }

    public int getVersion() {
        synchronized (this) {
            return version;
        }
    }

    public boolean isEnable2fa() {
        return enable2fa;
    }

    public boolean isDualTrack() {
        return dualTrack;
    }

    public String getUuid() {
        return uuid;
    }

    public void setDualTrack(boolean dualTrack) {
        this.dualTrack = dualTrack;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Copies every persisted field, but not listener, initialized or debugMode, so the target
     * keeps its own registration and state. It reads src without locking src.
     */
    private void copyFrom(AppSettings src, boolean notify) {
        synchronized (this) {
            this.codePage = src.codePage;
            this.countryCode = src.countryCode;
            this.deviceName = src.deviceName;
            this.dvrnsAddress = src.dvrnsAddress;
            this.dvrnsPort = src.dvrnsPort;
            this.enableUeip = src.enableUeip;
            this.languageCode = src.languageCode;
            this.ueipConfirmationTime = src.ueipConfirmationTime;
            this.password = src.password;
            this.phoneNumber = src.phoneNumber;
            this.pushAddress = src.pushAddress;
            this.pushSound = src.pushSound;
            this.networkBadWarning = src.networkBadWarning;
            this.disclaimer = src.disclaimer;
            this.wifiOnly = src.wifiOnly;
            this.lowNetwork = src.lowNetwork;
            this.ptzReverseGesture = src.ptzReverseGesture;
            this.passwordLock = src.passwordLock;
            this.pushVibrate = src.pushVibrate;
            this.version = src.version;
            this.noticeDisabledTime = src.noticeDisabledTime;
            this.timeInterval = src.timeInterval;
            this.secondStream = src.secondStream;
            this.enable2fa = src.enable2fa;
            this.dualTrack = src.dualTrack;
            this.uuid = src.uuid;
            this.disclaimerUpdateNewApp = src.disclaimerUpdateNewApp;
        }

        // Notifies after the monitor is released, so the listener can call back into the locked
        // getters without holding this lock.
        if (notify && listener != null) {
            listener.onSettingsChanged();
        }
    }

    public void setCodePage(int codePage) {
        applyCodePage(codePage, true);
    }

    /**
     * Stores the value and optionally notifies, both while still holding the lock.
     */
    public void applyCodePage(int codePage, boolean notify) {
        synchronized (this) {
            // For example, 0 is replaced by charsetForLanguage(language, country).toCodePage(),
            // while any non-zero value such as 949 is stored unchanged.
            this.codePage = codePage == 0 ? LocaleCharsets.charsetForLanguage(LocaleCharsets.getLanguage2(), LocaleCharsets.getCountry2()).toCodePage() : codePage;

            if (notify && listener != null) {
                listener.onSettingsChanged();
            }
        }
    }

    public void setDeviceName(String deviceName) {
        // An empty name falls back to the device's own name. deviceName must not be null, because
        // isEmpty is called on it.
        this.deviceName = deviceName.isEmpty() ? DeviceInfo.DeviceName.getDeviceName() : deviceName;

        if (listener != null) {
            listener.onSettingsChanged();
        }
    }

    public void setTimeInterval(int timeInterval) {
        synchronized (this) {
            // Notifies while still holding the lock, so the listener runs inside this monitor.
            this.timeInterval = timeInterval;
            listener.onSettingsChanged();
        }
    }

    /**
     * Not persisted; see the field.
     */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Sets both parts without notifying, then notifies once, so the listener never sees a new
     * address paired with the old port.
     */
    public void setDvrnsServer(String dvrnsAddress, int dvrnsPort) {
        applyDvrnsAddress(dvrnsAddress, false);
        applyDvrnsPort(dvrnsPort, false);

        if (listener != null) listener.onSettingsChanged();
    }

    public void setDvrnsAddress(String dvrnsAddress) {
        applyDvrnsAddress(dvrnsAddress, true);
    }

    public void applyDvrnsAddress(String dvrnsAddress, boolean notify) {
        synchronized (this) {

            this.dvrnsAddress = dvrnsAddress;
            // Null is stored as "", which keeps the field non-null for getters and buildXml.
            if (dvrnsAddress == null) {
                this.dvrnsAddress = "";
            }
        }

        if (notify && listener != null) {
            listener.onSettingsChanged();
        }
    }

    public void setDvrnsPort(int port) {
        applyDvrnsPort(port, true);
    }

    public void applyDvrnsPort(int port, boolean notify) {
        synchronized (this) {
            this.dvrnsPort = port;
        }

        if (notify && listener != null) {
            listener.onSettingsChanged();
        }
    }

    /**
     * Like the other boolean setters below, this only stores the value: no listener call and no
     * save.
     */
    public void setNetworkBadWarning(boolean networkBadWarning) {
        synchronized (this) {
            this.networkBadWarning = networkBadWarning;
        }
    }

    public void setDisclaimer(boolean disclaimer) {
        synchronized (this) {
            this.disclaimer = disclaimer;
        }
    }

    public void setDisclaimerUpdateNewApp(boolean disclaimerUpdateNewApp) {
        synchronized (this) {
            this.disclaimerUpdateNewApp = disclaimerUpdateNewApp;
        }
    }

    public void setPushVibrate(boolean pushVibrate) {
        synchronized (this) {
            this.pushVibrate = pushVibrate;
        }
    }

    public void setPushSound(boolean pushSound) {
        synchronized (this) {
            this.pushSound = pushSound;
        }
    }

    public void setWifiOnly(boolean wifiOnly) {
        synchronized (this) {
            this.wifiOnly = wifiOnly;
        }
    }

    public void setSecondStream(int secondStream) {
        synchronized (this) {
            // Notifies while still holding the lock, like setTimeInterval.
            this.secondStream = secondStream;
            listener.onSettingsChanged();
        }
    }

    public void setLowNetwork(boolean lowNetwork) {
        synchronized (this) {
            this.lowNetwork = lowNetwork;
        }
    }

    public void setPtzReverseGesture(boolean ptzReverseGesture) {
        synchronized (this) {
            this.ptzReverseGesture = ptzReverseGesture;
        }
    }

    public void setPasswordLock(boolean passwordLock) {
        synchronized (this) {
            this.passwordLock = passwordLock;
        }
    }

    /**
     * The value is kept as given; encoding happens only when buildXml writes it.
     */
    public void setPassword(String password) {
        synchronized (this) {
            this.password = password;
        }
    }

    public void setEnable2fa(boolean enable2fa) {
        this.enable2fa = enable2fa;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Neither this nor getPhoneNumber takes the lock, unlike most other accessors.
     */
    public void setPhoneNumber(String number) {
        this.phoneNumber = number;

        if (listener != null) {
            listener.onSettingsChanged();
        }
    }

    // UUID
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Builds the XML and writes the file under the same lock that the setters use, so a locked
     * setter cannot run halfway through a save.
     */
    public void save(Context context) {
        synchronized (this) {
            FileStore.writeFile(context, SettingsXmlHandler.toXml(this), "settings.xml");
        }
    }

    /**
     * Registers this object with the shared handler before loading, so the handler's parse
     * callback reaches onParsed. The whole load runs under this monitor, and the nested save and
     * setters re-enter it because Java monitors are reentrant.
     */
    public void load(Context context) {
        synchronized (this) {
            SettingsXmlHandler.getInstance().setListener(this);
            boolean loaded = FileStore.loadXml(context, SettingsXmlHandler.getInstance(), "settings.xml");
            // This branch runs when FileStore.loadXml reports that nothing was loaded. It builds
            // defaults and then saves them, so the next launch takes the loaded branch.
            if (!loaded) {

                // For every OEM except OEM_ID_SIEMENS, the default DVRNS address and port come
                // from string resources, and the port string is parsed with Integer.valueOf. For
                // Siemens they stay "" and 0.
                if (AppInfo.getOemId() != OemId.OEM_ID_SIEMENS) {
                    setDvrnsAddress(context.getString(R.string.APP_DVRNS_ADDRESS));
                    setDvrnsPort(Integer.valueOf(context.getString(R.string.APP_DVRNS_PORT)));
                }
                // The disclaimer flag defaults to true except for OEM_ID_SECURIX.
                if (AppInfo.getOemId() != OemId.OEM_ID_SECURIX) {
                    setDisclaimer(true);
                } else {
                    setDisclaimer(false);
                }

                // init locale setting
                setCodePage(LocaleCharsets.charsetForLanguage(LocaleCharsets.getLanguage2(), LocaleCharsets.getCountry2()).toCodePage());

                // Writes the defaults just applied, including the locale code page set on the line
                // above.
                this.save(context);
            } else {
                // For OEM_ID_ATV, the values just loaded into the singleton are compared with the
                // current resource address. OemFeatures.needsAtvUpdate decides whether the stored
                // address is replaced.
                if (AppInfo.getOemId() == OemId.OEM_ID_ATV) {
                    int oldVersion = AppSettings.getInstance().getVersion();
                    String oldDvrns = AppSettings.getInstance().getDvrnsAddress();
                    String newDvrns = context.getString(R.string.APP_DVRNS_ADDRESS);

                    if (OemFeatures.needsAtvUpdate(oldVersion, oldDvrns, newDvrns)) {
                        Log.i(TAG, "oldVersion = " + oldVersion);
                        // 112 here is the same constant that buildXml writes as VERSION.
                        Log.i(TAG, "newVersion = 112");
                        Log.i(TAG, "oldDvrns = " + oldDvrns);
                        Log.i(TAG, "defaultDvrns = " + newDvrns);

                        String dvrnsAddress = newDvrns;

                        // setDvrnsAddress notifies the listener, but this branch does not call
                        // save afterward.
                        AppSettings.getInstance().setDvrnsAddress(dvrnsAddress);

                        String msg = String.format("Default DVRNS server address has been changed from %s to %s", oldDvrns, newDvrns);
                        // Shows the old and new addresses to the user as a short toast.
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Set last so that isInitialized turns true only after the file or the defaults have
            // been applied.
            initialized = true;
        }
    }

    public void setPushAddress(String pushAddress) {
        applyPushAddress(pushAddress, true);
    }

    /**
     * Does nothing at all unless OemFeatures.hasLegacyFeature() is true. In that case the address
     * goes to the push manager's config, not to the pushAddress field.
     */
    public void applyPushAddress(String pushAddress, boolean notify) {
        if (OemFeatures.hasLegacyFeature()) {
            // The config is cast to CustomPushConfig. If it is null, no server is set, but the
            // listener is still notified.
            CustomPushConfig customConfig = (CustomPushConfig) PushManager.getInstance().getConfig();

            synchronized (this) {
                if (customConfig != null) {
                    customConfig.setCustomServer(pushAddress);
                }
            }

            if (notify && listener != null) {
                listener.onSettingsChanged();
            }
        }
    }

    /**
     * Called with a parsed AppSettings whose fields were filled by onEndElement. Its listener is
     * null, so the setCodePage call below notifies nobody.
     */
    @Override
    public void onParsed(AppSettings value) {
        // Replaces whatever CODEPAGE the file held with the code page derived from the current
        // locale before anything is copied.
        value.setCodePage(LocaleCharsets.charsetForLanguage(LocaleCharsets.getLanguage2(), LocaleCharsets.getCountry2()).toCodePage());

        // Copies into the singleton rather than into this, and notifies its listener.
        AppSettings.getInstance().copyFrom(value, true);
        // Apply the loaded push address to the push configuration.
        setPushAddress(pushAddress);
    }

    /**
     * Lazy holder: the instance is created on first use, and the JVM's class initialization makes
     * that creation thread-safe.
     */
    public static final AppSettings getInstance() {
        return SettingsHolder.getInstance();
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Records the current time only when checked is false; true leaves the stored time unchanged.
     * Nothing is saved here.
     */
    public void updateNoticeDisabledTime(boolean checked) {
        if (!checked) {
            // save current time
            Calendar calendar = Calendar.getInstance();
            noticeDisabledTime = calendar.getTimeInMillis();
        }
    }

    /**
     * Returns false whenever OemFeatures.isKtPostJan2017() is false, whatever time is stored.
     */
    public boolean isNoticeDisabledToday() {
        if (!OemFeatures.isKtPostJan2017()) {
            return false;
        }

        // With no recorded time (0), it returns true.
        if (noticeDisabledTime == 0) {
            return true;
        } else {
            Date date = new Date();
            date.setTime(noticeDisabledTime);
            Log.v(TAG, date.toString());

            // Date.getMonth is zero-based and getYear counts from 1900, hence the +1900. The
            // result is true when the recorded day is not the day CalendarUtils.isSameDay compares
            // against.
            boolean ret = !CalendarUtils.isSameDay(date.getDate(), date.getMonth(), date.getYear() + 1900);

            return ret;
        }
    }

    /**
     * Replaces the single listener. Passing null stops the notifications that check for null.
     */
    public void setListener(SettingsListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the singleton so that it is built only when getInstance is first called.
     */
    @SuppressWarnings("deprecation")
    private static final class SettingsHolder {
        private static final AppSettings INSTANCE = new AppSettings();

        static AppSettings getInstance() {
            return INSTANCE;
        }
    }

    /**
     * The callback fired by the notifying setters, copyFrom and applyPushAddress.
     */
    public interface SettingsListener {
        void onSettingsChanged();
    }

    /**
     * Converts between AppSettings and the SETTINGS XML. One shared instance is used, and load
     * attaches its listener before each load.
     */
    public static final class SettingsXmlHandler extends XmlSaxHandler<AppSettings> {

        public static final SettingsXmlHandler getInstance() {
            return SettingsXmlHandlerHolder.getInstance();
        }

        /**
         * Writes elements in a fixed order under a SETTINGS root. The PUSH block and
         * NOTICE_DISABLED_TIME appear only when their OEM feature checks pass.
         */
        private static String buildXml(AppSettings settings) {
            // Locks the same monitor that the setters use, so the snapshot cannot mix values from
            // before and after a locked setter.
            synchronized (settings) {
                //noinspection StringBufferMayBeStringBuilder
                StringBuffer xml = new StringBuffer();
                xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
                XmlSaxHandler.appendOpenTag(xml, "SETTINGS");
                // Always 112, never settings.version.
                XmlSaxHandler.appendIntElement(xml, "VERSION", 112);

                // DVRNS
                XmlSaxHandler.appendOpenTag(xml, "DVRNS");
                XmlSaxHandler.appendElement(xml, "DVRNS_ADDRESS", settings.dvrnsAddress);
                XmlSaxHandler.appendIntElement(xml, "DVRNS_PORT", settings.dvrnsPort);
                XmlSaxHandler.appendCloseTag(xml, "DVRNS");

                // LOCALE
                XmlSaxHandler.appendOpenTag(xml, "LOCALE");
                XmlSaxHandler.appendIntElement(xml, "CODEPAGE", settings.codePage);
                XmlSaxHandler.appendCloseTag(xml, "LOCALE");

                // Device Settings
                XmlSaxHandler.appendBooleanElement(xml, "DISCLAIMER", settings.disclaimer);
                XmlSaxHandler.appendBooleanElement(xml, "NETWORK_BAD_WARNNING", settings.networkBadWarning);
                XmlSaxHandler.appendBooleanElement(xml, "USE_PUSH_VIBRATE", settings.pushVibrate);
                XmlSaxHandler.appendBooleanElement(xml, "USE_PUSH_SOUND", settings.pushSound);
                XmlSaxHandler.appendBooleanElement(xml, "IS_WIFI_ONLY", settings.wifiOnly);
                XmlSaxHandler.appendBooleanElement(xml, "USE_PTZ_REVERSE_GESTURE", settings.ptzReverseGesture);

                if (OemFeatures.hasLegacyFeature()) {
                    // PUSH settings
                    XmlSaxHandler.appendOpenTag(xml, "PUSH");
                    // The saved address comes from the push configuration, not from
                    // settings.pushAddress.
                    XmlSaxHandler.appendElement(xml, "PUSH_ADDRESS", PushManager.getInstance().getConfig().getServerAddress());
                    XmlSaxHandler.appendCloseTag(xml, "PUSH");
                }

                // User Settings
                XmlSaxHandler.appendBooleanElement(xml, "USE_PASSWORD_LOCK", settings.passwordLock);
                XmlSaxHandler.appendBooleanElement(xml, "USE_LOW_NETWORK", settings.lowNetwork);

                // Platform Settings
                XmlSaxHandler.appendBooleanElement(xml, "ENABLE_UEIP", settings.enableUeip);
                XmlSaxHandler.appendLongElement(xml, "LAST_UEIP_CONFIRMATION_TIME", settings.ueipConfirmationTime);
                XmlSaxHandler.appendElement(xml, "PHONE_NUMBER", settings.phoneNumber);
                XmlSaxHandler.appendElement(xml, "DEVICE_NAME", settings.deviceName);

                // Written only when the KT feature check passes, which is the same condition under
                // which isNoticeDisabledToday uses the value.
                if (OemFeatures.isKtPostJan2017()) {
                    XmlSaxHandler.appendLongElement(xml, "NOTICE_DISABLED_TIME", settings.noticeDisabledTime);
                }

                // Only the base64 form is written. The parser still accepts PASSWORD as well.
                XmlSaxHandler.appendElement(xml, "PASSWORD_WITH_BASE64", PasswordCodec.encodeBase64(settings.password));

                XmlSaxHandler.appendIntElement(xml, "TIME_INTERVAL", settings.timeInterval);
                XmlSaxHandler.appendIntElement(xml, "USE_SECOND_STREAM", settings.secondStream);
                XmlSaxHandler.appendBooleanElement(xml, "ENABLE_2FA", settings.enable2fa);
                XmlSaxHandler.appendBooleanElement(xml, "ENABLE_DUAL_TRACK_RECORING", settings.dualTrack);
                XmlSaxHandler.appendElement(xml, "UUID", settings.uuid);
                XmlSaxHandler.appendBooleanElement(xml, "DISCLAIMER_UPDATE_NEW_APP", settings.disclaimerUpdateNewApp);

                XmlSaxHandler.appendCloseTag(xml, "SETTINGS");

                return xml.toString();
            }
        }

        /**
         * The package-visible entry point that save uses.
         */
        static String toXml(AppSettings settings) {
            return buildXml(settings);
        }

        /**
         * Each parse starts from a new object with the constructor defaults, so any element
         * missing from the file keeps its default.
         */
        @Override
        protected AppSettings createItem() {
            return new AppSettings();
        }

        @Override
        protected void onStartElement(AppSettings item, String localName) {
            // Nothing going to happen here
        }

        /**
         * Tag names match regardless of case, and unknown tags are ignored. Numeric tags use
         * Integer.valueOf, Integer.parseInt or Long.parseLong on the untrimmed text, which throws
         * NumberFormatException for values such as "abc" or " 5".
         */
        @Override
        protected void onEndElement(AppSettings item, String localname, String value) {
            // Blank or whitespace-only text is skipped, leaving that field at its default.
            if (value.trim().equals("")) {
                // do not process
            } else if (localname.equalsIgnoreCase("VERSION")) {
                item.version = Integer.valueOf(value);
            } else if (localname.equalsIgnoreCase("DVRNS_ADDRESS")) {
                item.dvrnsAddress = value;
            } else if (localname.equalsIgnoreCase("DVRNS_PORT")) {
                item.dvrnsPort = Integer.valueOf(value);
            } else if (localname.equalsIgnoreCase("COUNTRY_CODE")) {
                item.countryCode = Integer.parseInt(value);
            } else if (localname.equalsIgnoreCase("LANGUAGE_CODE")) {
                item.languageCode = Integer.parseInt(value);
            } else if (localname.equalsIgnoreCase("CODEPAGE")) {
                item.codePage = Integer.valueOf(value);
            } else if (localname.equalsIgnoreCase("DISCLAIMER")) {
                // Any text other than exactly "0" reads as true, so "1" and "true" both give true.
                // The other boolean tags follow the same rule.
                item.disclaimer = !"0".equals(value);
            } else if (localname.equalsIgnoreCase("NETWORK_BAD_WARNNING")) {
                item.networkBadWarning = !"0".equals(value);
            } else if (localname.equalsIgnoreCase("USE_PUSH_VIBRATE")) {
                item.pushVibrate = !"0".equals(value);
            } else if (localname.equalsIgnoreCase("USE_PUSH_SOUND")) {
                item.pushSound = !"0".equals(value);
            } else if (localname.equalsIgnoreCase("IS_WIFI_ONLY")) {
                item.wifiOnly = !"0".equals(value);
            } else if (localname.equalsIgnoreCase("USE_PTZ_REVERSE_GESTURE")) {
                item.ptzReverseGesture = !"0".equals(value);
            } else if (localname.equalsIgnoreCase("PUSH_ADDRESS")) {
                item.pushAddress = value;
            } else if (localname.equalsIgnoreCase("USE_PASSWORD_LOCK")) {
                item.passwordLock = !"0".equals(value);
            } else if (localname.equalsIgnoreCase("PASSWORD")) {
                // PASSWORD goes through PasswordCodec.decrypt and PASSWORD_WITH_BASE64 through
                // decodeBase64. If both tags are present, the later one in the document wins.
                item.password = PasswordCodec.decrypt(value);

            } else if (localname.equalsIgnoreCase("PASSWORD_WITH_BASE64")) {

                item.password = PasswordCodec.decodeBase64(value);
            } else if (localname.equalsIgnoreCase("USE_LOW_NETWORK")) {
                item.lowNetwork = !"0".equals(value);
            } else if (localname.equalsIgnoreCase("ENABLE_UEIP")) {
                item.enableUeip = !"0".equals(value);
            } else if (localname.equalsIgnoreCase("LAST_UEIP_CONFIRMATION_TIME")) {
                item.ueipConfirmationTime = Long.parseLong(value);
            } else if (localname.equalsIgnoreCase("PHONE_NUMBER")) {
                item.phoneNumber = value;
            } else if (localname.equalsIgnoreCase("DEVICE_NAME")) {
                // An empty value falls back to the device name, although the blank check above
                // already catches empty text.
                item.deviceName = value.isEmpty() ? DeviceInfo.DeviceName.getDeviceName() : value;
            } else if (localname.equalsIgnoreCase("NOTICE_DISABLED_TIME")) {
                item.noticeDisabledTime = Long.parseLong(value);

            } else if (localname.equalsIgnoreCase("TIME_INTERVAL")) {
                item.timeInterval = Integer.valueOf(value);
            } else if (localname.equalsIgnoreCase("USE_SECOND_STREAM")) {
                item.secondStream = Integer.valueOf(value);
            } else if (localname.equalsIgnoreCase("ENABLE_2FA")) {
                item.enable2fa = !"0".equals(value);
            } else if (localname.equalsIgnoreCase("ENABLE_DUAL_TRACK_RECORING")) {
                item.dualTrack = !"0".equals(value);
            } else if (localname.equalsIgnoreCase("UUID")) {
                item.uuid = value;
            } else if (localname.equalsIgnoreCase("DISCLAIMER_UPDATE_NEW_APP")) {
                item.disclaimerUpdateNewApp = !"0".equals(value);
            }
        }

        @Override
        protected void onText(AppSettings item, String text) {
        }

        /**
         * The same root name that buildXml writes.
         */
        @Override
        protected String getRootElement() {
            return "SETTINGS";
        }

        /**
         * Lazily creates the single handler instance, using the same holder idiom as
         * SettingsHolder.
         */
        private static final class SettingsXmlHandlerHolder {
            private static final SettingsXmlHandler INSTANCE = new SettingsXmlHandler();

            static SettingsXmlHandler getInstance() {
                return INSTANCE;
            }
        }
    }
}
