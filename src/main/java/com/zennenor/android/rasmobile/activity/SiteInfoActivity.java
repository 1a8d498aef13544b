/*
 * Builds and drives a form for adding or editing one site entry: name, address, FEN toggle,
 * watch/search/audio ports, user id, password and a push toggle. Save copies the form into the
 * shared siteInfo object and starts a background RScanner scan. Scanner callbacks store each
 * device in deviceRegistry and dispatch messages 32778–32781, and onMessage then authenticates the
 * scanned device, stores the upgraded site in SiteManager and returns RESULT_OK. Turning on the
 * push toggle runs the same scan, waits on the static ScanStatus state, and then hands the device
 * MAC to PushRegistrar. A static progress dialog, the static scanState and ScanStatus tie these
 * asynchronous steps together. applyMode must run after buildLayout, because it looks up the rows
 * that buildLayout creates.
 */
package com.zennenor.android.rasmobile.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.ScreenScaler;
import com.zennenor.android.rasmobile.activity.site.SiteViewFactory;
import com.zennenor.android.rasmobile.activity.view.TitleBarBase;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.data.LayoutManager;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;
import com.zennenor.android.rasmobile.push.PushRegistrationTask;
import com.zennenor.android.redx.RDeviceInfo;
import com.zennenor.android.redx.RScanInfo;
import com.zennenor.android.redx.core.RCore;
import com.zennenor.android.redx.scanner.RScanner;
import com.zennenor.android.redx.scanner.RScannerListener;
import com.zennenor.android.redx.util.DomainName;

import java.util.Locale;

import app.color.ThemeColors;
import ui.widget.CheckBoxView;
import ui.widget.EditTextItem;
import app.device.AccountManager;
import app.device.DeviceInfoRegistry;
import app.util.DeviceInfo;
import app.util.DisconnectMessages;
import app.util.DisplayUtils;
import app.util.LocaleCharsets;

public class SiteInfoActivity extends MessageActivity
                              implements View.OnClickListener, RScannerListener {

    /**
     * Form mode from the SITE_INFO_TYPE extra: 0 new site, 1 edit an existing site, 2 new site
     * prefilled from AccountManager; several steps branch on it.
     */
    private int     siteType;
    /**
     * Name of the edited site as SiteManager knows it; set only in mode 1 and left "" for new
     * sites, which also skips the layout rename after a save.
     */
    private String  siteKey = "";

    /**
     * The object the form reads into and populates from; readSiteInfoFromViews mutates and returns
     * this same instance rather than a new one.
     */
    private SiteInfo            siteInfo;
    /**
     * Copy of the stored site taken in edit mode; fillEditFields uses it to reset the form, and it
     * stays null in the new-site modes.
     */
    private SiteInfo            originalSiteInfo;
    /**
     * When true the user id and password rows are disabled, and a device that fails authentication
     * is still saved.
     */
    private boolean             hasStoredPassword;
    /**
     * Set in edit mode when the stored password is encrypted; previousUser then holds that stored
     * password so a save can detect an edited password.
     */
    private boolean             hadPreviousUser;
    private String              previousUser = "";

    private TitleBarBase        contentView;
    private Button              saveButton;
    private Button              cancelButton;

    /**
     * Mirrors the FEN checkbox (row 11212023), not the push row; it drives port visibility and the
     * address label, and it is written back with setUseFen after authentication.
     */
    private boolean             pushEnabled;
    /**
     * Taken from SiteInfo.isUnity(); while true the search and audio port rows stay hidden and a
     * watch port of 0 or less is accepted.
     */
    private boolean             useDefaultPorts = true;

    /**
     * Locale captured in onCreate; onResume finishes the activity when LocaleCharsets reports a
     * different language.
     */
    private Locale              locale;

    private static final String CLASS_NAME = SiteInfoActivity.class.getName();
    private static final int    MAX_SITE_NAME_LENGTH = 40;

    /**
     * Static, so a single progress dialog exists at a time; the show methods do nothing while it
     * is non-null and dismissProgress nulls it.
     */
    private static ProgressDialog   progressDialog;


    /**
     * Static three-value state shared by the push flow and the scan messages: 0 idle, 1 waiting
     * for a push-support scan, 2 after that scan found the device; only resetState leaves 2.
     */
    private static class ScanStatus {

        public static int state;

        /**
         * Drops 1 back to 0 while keeping 2; it is used after a failed or abandoned push scan,
         * which releases the wait loop in startScan.
         */
        public static void clearTransientState() {
            final int s = state;
            if (s == 2) {
                state = 2; // keep state 2 once it was set
            } else {
                state = 0;
            }
        }

        public static void setCancelState() {
            state = 2;
        }

        public static void resetState() {
            state = 0;
        }

        /**
         * Moves 0 to 1 but never lowers 2, so pushSwitchListener calls resetState first to make
         * sure the pending state can be reached.
         */
        public static void setPendingState() {
            final int s = state;
            if (s == 2) {
                state = 2; // keep state 2 once it was set
            } else {
                state = 1;
            }
        }

        public static int getState() {
            return state;
        }
    }


    /**
     * Holds the devices reported by the scanner callbacks, looked up by address; it is cleared at
     * creation, before each scan and on destroy.
     */
    private final DeviceInfoRegistry    deviceRegistry = DeviceInfoRegistry.create();
    /**
     * Static description of the current scan; each startScan replaces it, and onMessage reads it
     * when the scanner reports back.
     */
    private static ScanState            scanState;

    private PushRegistrar               pushRegistrar = new PushRegistrar();

    /**
     * Created in onInitialize and onAppForeground, destroyed and nulled in onReleaseResources and
     * onAppBackground.
     */
    private RScanner                    scanner = null;
    /**
     * Serializes readSiteInfoFromViews and populateFields, which both touch siteInfo and the form
     * rows.
     */
    private final Object                lock = new Object();



    /**
     * siteKey here holds the scanned address, not the activity's siteKey; onMessage uses it to
     * find the device in deviceRegistry.
     */
    private class ScanState {
        public String           siteKey = "";
        public RScanInfo        scanInfo = new RScanInfo();
        public RDeviceInfo      deviceInfo = null;
    };

    /**
     * Listener for the push row (11212021); that row is visible only in edit mode, so
     * originalSiteInfo is set whenever it fires.
     */
    private CheckBoxView.OnCheckListener    pushSwitchListener = new CheckBoxView.OnCheckListener() {

        @Override
        public void onCheckChanged(boolean checked) {

            // Clears a sticky 2 left by an earlier push scan so the pending state below can take
            // effect.
            ScanStatus.resetState();

            // In edit mode, state 1 makes startScan's worker wait and makes the scan-finished
            // message record push support instead of authenticating.
            if (siteType == 1) {
                setScanInProgressState();
            }

            // Resets the edit rows to the stored values before reading them, so a push change
            // never carries unsaved edits with it.
            fillEditFields();
            siteInfo = readSiteInfoFromViews();
            // Passing true disables the form rows and both buttons while the registration runs.
            setFieldsEnabled(true);
            // Starts a scan whose completion runnable registers or unregisters the device MAC.
            pushRegistrar.registerWithPush(checked);
        }
    };

    /**
     * Listener for the FEN row (11212023); it toggles port visibility and the address label
     * through setPushState.
     */
    private CheckBoxView.OnCheckListener    pushStateListener = new CheckBoxView.OnCheckListener() {

        @Override
        public void onCheckChanged(boolean checked) {
            pushEnabled = checked;
            setPushState(pushEnabled);
        }
    };

    /**
     * Registers or unregisters the scanned device with the push service and restores the form when
     * the service replies.
     */
    private class PushRegistrar implements PushRegistrationTask.RegistrationCallback {

        /**
         * Non-null while a registration started by startRegistration is outstanding; the callbacks
         * clear it.
         */
        private PushRegistrationTask    registrar = null;
        private Toast                   registrationToast = null;

        /**
         * Returns false without doing anything when a registration is already outstanding or no
         * MAC is known, and true otherwise.
         */
        private boolean startRegistration(byte[] macAddress) {
            synchronized (this) {
                if (registrar != null) {
                    return false;
                }
                if (macAddress == null) {
                    return false;
                }

                // Reads the form again to get the push-support flag that the scan-finished message
                // stored through setPushSupport.
                final SiteInfo site = readSiteInfoFromViews();
                final boolean supportPush = site.isSupportPush();

                if (supportPush) {
                    // The true flag in addDevice marks this request as an add, while
                    // finishRegistration passes false.
                    registrar = new PushRegistrationTask(PushRegistrationTask.RegistrationMode.REGISTRATION, this);
                    registrar.addDevice(siteKey, site.getAddress(), macAddress, true);
                    registrar.start(SiteInfoActivity.this);
                } else {
                    // The device lacks push support, so push is switched back off, the buttons and
                    // form are restored, and the progress dialog closes.
                    SiteInfoActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            siteInfo.setUsePushService(false);
                            populateFields(siteInfo);
                            saveButton.setClickable(true);
                            cancelButton.setClickable(true);
                            dismissProgress();
                            // State 2 means the scan found the device, so the toast tells the user
                            // that the device itself reported no push support.
                            if (ScanStatus.getState() == 2) {
                                Toast em = Toast.makeText(SiteInfoActivity.this, R.string.RS_REMOTE_HOST_NOT_SUPPORT_PUSH, Toast.LENGTH_SHORT);
                                em.show();
                            }
                            setFieldsEnabled(false);
                        }
                    });
                }
                // Also reached in the unsupported case, because the request was still handled,
                // only by reverting the form.
                return true;
            }
        }

        /**
         * Counterpart of startRegistration for turning push off; it does not check or set
         * registrar, so it is not gated by an outstanding add.
         */
        private void finishRegistration(byte[] macAddress) {
            if (macAddress == null) {
                return;
            }

            final SiteInfo site = readSiteInfoFromViews();
            final boolean supportPush = site.isSupportPush();

            if (supportPush) {
                // Sends the removal request; the result comes back through the same callbacks as
                // an add.
                final PushRegistrationTask r = new PushRegistrationTask(PushRegistrationTask.RegistrationMode.REGISTRATION,
                                                                        this);
                r.addDevice(siteKey, site.getAddress(), macAddress, false);
                r.start(SiteInfoActivity.this);
            } else {
                // Without push support only the form is unlocked and the dialog closed; siteInfo
                // keeps the push flag that was read from the form.
                SiteInfoActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        setFieldsEnabled(false);
                        saveButton.setClickable(true);
                        cancelButton.setClickable(true);
                        dismissProgress();
                        if (ScanStatus.getState() == 2) {
                            final Toast em = Toast.makeText(SiteInfoActivity.this, R.string.RS_REMOTE_HOST_NOT_SUPPORT_PUSH, Toast.LENGTH_SHORT);
                            em.show();
                        }
                    }
                });
            }
        }

        /**
         * pushEnabled here is the push-service state to restore, passed back by the task, and it
         * shadows the activity field of the same name.
         */
        @Override
        public void onRegistrationFailure(final String siteKey, final boolean pushEnabled) {
            // Posted to the activity's handler so the view updates run on the UI thread; the
            // isFinishing check skips them once the activity is closing.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }

                    // Updates the stored site too, so SiteManager agrees with the service even if
                    // the user then cancels; a site removed meanwhile is only logged.
                    final SiteInfo site = SiteManager.getInstance().getSite(siteKey);
                    if (site != null) {
                        site.setUsePushService(pushEnabled);
                    } else {
                        Log.w(CLASS_NAME, "onRegisterFailed : siteKey has gone");
                    }
                    siteInfo.setUsePushService(pushEnabled);

                    populateFields(siteInfo);
                    // Locks the form again if push stays on, and unlocks it if push ended up off.
                    setFieldsEnabled(pushEnabled);
                    saveButton.setClickable(true);
                    cancelButton.setClickable(true);
                    dismissProgress();
                    // The toast is created once and reused, so repeated failures show the same
                    // toast instead of stacking new ones.
                    if (registrationToast == null) {
                        registrationToast = Toast.makeText(SiteInfoActivity.this, R.string.RS_FAILED_TO_REGISTER_FOR_PUSH, Toast.LENGTH_SHORT);
                    }
                    registrationToast.show();
                    // Clearing registrar lets a later startRegistration run.
                    synchronized (this) {
                        registrar = null;
                    }
                }
            });
        }

        /**
         * Same restore steps as onRegistrationFailure without the toast, run through
         * runOnUiThread.
         */
        @Override
        public void onRegistrationSuccess(final String siteKey, final boolean pushEnabled) {
            SiteInfoActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // check for valid site info
                    final SiteInfo site = SiteManager.getInstance().getSite(siteKey);
                    if (site != null) {
                        site.setUsePushService(pushEnabled);
                    } else {
                        Log.w(CLASS_NAME, "onRegisterSucceeded : siteKey has gone");
                    }
                    siteInfo.setUsePushService(pushEnabled);

                    populateFields(siteInfo);
                    setFieldsEnabled(pushEnabled);
                    saveButton.setClickable(true);
                    cancelButton.setClickable(true);
                    dismissProgress();
                    synchronized (this) {
                        registrar = null;
                    }
                }
            });
        }

        /**
         * Shows a non-cancellable progress dialog and starts a scan, and the runnable runs
         * afterwards on the UI thread from onPostExecute.
         */
        public void registerWithPush(final boolean pushOn) {
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    // A scanned device for the current address supplies a fresh MAC; otherwise the
                    // MAC already stored in siteInfo is used.
                    final RDeviceInfo deviceInfo = deviceRegistry.getDevice(getSiteInfo().getAddress());
                    if (deviceInfo != null) {
                        final byte[] mac = deviceInfo.macAddress();
                        // Copies six bytes into the array that siteInfo holds, so siteInfo itself
                        // now carries the scanned MAC.
                        System.arraycopy(mac, 0, siteInfo.getMacAddress(), 0, 6);
                    }
                    final byte[] macAddr = SiteInfoActivity.this.getSiteInfo().getMacAddress();
                    if (pushOn) {
                        startRegistration(macAddr);
                    } else {
                        finishRegistration(macAddr);
                    }
                }
            };
            showProgress(getString(R.string.RS_REGISTERING));
            startScan(SiteInfoActivity.this.getSiteInfo(), r);
        }
    };



    /**
     * Re-validates the form on every keystroke in any row it is attached to, enabling or disabling
     * Save and the push row.
     */
    private class SiteTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // All four checks run on each change, and the name check can show a duplicate-name
            // toast on every keystroke.
            boolean descIsOk = isDescriptionValidNow();
            boolean hostIsOk = isHostFilledNow();
            // Only the watch port row is validated here; search and audio ports are not checked.
            boolean portIsOk = isPortValidNow(11212025);
            boolean idIsOk = isUserIdFilledNow();

            final CheckBoxView cbv
            = (CheckBoxView) SiteInfoActivity.this.findViewById(11212021);
            // Without the push row nothing is changed, so Save keeps its previous enabled state.
            if (cbv == null) {
                return;
            }

            if (descIsOk && hostIsOk && portIsOk && idIsOk) {
                saveButton.setEnabled(true);
                cbv.setEnabled(true);
            } else {
                saveButton.setEnabled(false);
                cbv.setEnabled(false);
            }

            // A checked push row keeps Save disabled even when every field is valid.
            if (cbv.getChecked()) {
                saveButton.setEnabled(false);
            }
        }
    };

    private SiteTextWatcher fieldWatcher = new SiteTextWatcher();


    /**
     * Returns the live object and not a copy, so callers that modify it change the form's model.
     */
    private SiteInfo getSiteInfo() {
        return siteInfo;
    }

    private SiteInfo getOriginalSiteInfo() {
        return originalSiteInfo;
    }

    /**
     * Writes originalSiteInfo into the name, address, watch port, user id and password editors and
     * the FEN row, then re-applies FEN-dependent visibility; it needs edit mode, where
     * originalSiteInfo is set.
     */
    private void fillEditFields() {
        View ev;
        EditText te;
        Button bv;

        // 11212311 is the edit text inside each row
        ev = findViewById(11212022);
        // Each row holds its EditText under the same child id, so the row has to be found first
        // and then the child inside it.
        te = (EditText) ev.findViewById(11212311);
        te.setText(getOriginalSiteInfo().getName());

        ev = findViewById(11212024);
        te = (EditText) ev.findViewById(11212311);
        te.setText(getOriginalSiteInfo().getAddress());

        ev = findViewById(11212025);
        te = (EditText) ev.findViewById(11212311);
        te.setText(Integer.toString(getOriginalSiteInfo().getWatchPort()));

        ev = findViewById(11212028);
        te = (EditText) ev.findViewById(11212311);
        te.setText(getOriginalSiteInfo().getName2());

        ev = findViewById(11212029);
        te = (EditText) ev.findViewById(11212311);
        te.setText(getOriginalSiteInfo().getPassword());

        ev = findViewById(11212023);
        bv = (Button) ev.findViewById(11212211);
        // The check graphic is set by hand on the row's inner button in addition to the checkbox
        // state.
        final int resId = getOriginalSiteInfo().isUseFen() ? R.drawable.common_check_on : R.drawable.common_check_off;
        bv.setBackgroundResource(resId);
        final CheckBoxView cv = (CheckBoxView) ev;
        cv.setChecked(getOriginalSiteInfo().isUseFen());

        setPushState(getOriginalSiteInfo().isUseFen());
    }

    /**
     * Scans for the site's address on a background AsyncTask; with onComplete null the flow goes
     * on through onMessage, and otherwise the worker waits before onComplete runs.
     */
    private void startScan(final SiteInfo siteInfo, final Runnable onComplete) {
        // Clearing first means a device found in deviceRegistry afterwards came from this scan.
        deviceRegistry.clear();

        // Scan type 1 is used when FEN is on and 0 otherwise, and DVRNS is configured only for
        // type 1.
        final int scanType = siteInfo.isUseFen() ? 1 : 0;
        final int port = siteInfo.getWatchPort();
        final String address = siteInfo.getAddress();

        // Replaced on every call, so a message from an earlier scan reads the newer scanState.
        scanState = new ScanState();
        scanState.siteKey = address;
        scanState.scanInfo.set(scanType, address, port);
        scanState.deviceInfo = deviceRegistry.getDevice(address);

        // The DVRNS settings are read on the calling thread and captured for the worker.
        final String dvrnsAddress = AppSettings.getInstance().getDvrnsAddress();
        final int dvrnsPort = AppSettings.getInstance().getDvrnsPort();

        final AsyncTask<Void, Void, Void> t = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... dummy) {
                try {
                    final int scanType = scanState.scanInfo.scanType();
                    // DVRNS is set only when the FEN scan type is used and the internet is
                    // reachable.
                    if (scanType == 1 && DomainName.isInternetAvailable()) {
                        RCore.getInstance().setDvrnsServer(dvrnsAddress, dvrnsPort);
                    }
                    scanner.doScan(scanState.scanInfo);
                    if (onComplete != null) {
                        // Polls every 100 ms until the scan is no longer running and ScanStatus
                        // has left 1; onScanFinished clears the scanning flag and the
                        // scan-finished message moves the state to 2 or 0.
                        while ((scanner.isScanning() || ScanStatus.getState() == 1)) {
                            Thread.sleep(100);
                        }
                    }
                } catch (Exception e) {
                }
                return null;
            }
            @Override
            protected void onPostExecute(Void dummy) {
                // onPostExecute runs on the UI thread, so onComplete can touch views directly.
                if (onComplete != null) {
                    onComplete.run();
                }
                super.onPostExecute(dummy);
            }
        };
        t.execute();
    }

    /**
     * Sets ScanStatus to 1 unless it is already 2.
     */
    private void setScanInProgressState() {
        ScanStatus.setPendingState();
    }

    /**
     * Copies every present row into siteInfo and returns that same object; an empty port row
     * becomes 0, for example "" gives port 0 and "554" gives 554.
     */
    private SiteInfo readSiteInfoFromViews() {
        synchronized (lock) {
            SiteInfo site = getSiteInfo();
            View ev;
            CheckBoxView cv;
            EditTextItem te;
            String text;

            ev = findViewById(11212022);
            if (ev != null) {
                te = (EditTextItem) ev;
                site.setName(te.getEditText());
            }

            // The push row is read only in edit mode, because it is hidden in the other modes.
            if (siteType == 1) {
                ev = findViewById(11212021);
                if (ev != null) {
                    cv = (CheckBoxView) ev;
                    site.setUsePushService(cv.getChecked());
                }
            }

            ev = findViewById(11212024);
            if (ev != null) {
                te = (EditTextItem) ev;
                site.setAddress(te.getEditText());
            }

            ev = findViewById(11212023);
            if (ev != null) {
                cv = (CheckBoxView) ev;
                site.setUseFen(cv.getChecked());
            }

            ev = findViewById(11212025);
            if (ev != null) {
                te = (EditTextItem) ev;
                text = te.getEditText();
                site.setWatchPort(text.length() > 0 ? Integer.parseInt(text) : 0);
            }

            ev = findViewById(11212026);
            if (ev != null) {
                te = (EditTextItem) ev;
                text = te.getEditText();
                site.setSearchPort(text.length() > 0 ? Integer.parseInt(text) : 0);
            }

            ev = findViewById(11212027);
            if (ev != null) {
                te = (EditTextItem) ev;
                text = te.getEditText();
                site.setAudioPort(text.length() > 0 ? Integer.parseInt(text) : 0);
            }

            ev = findViewById(11212028);
            if (ev != null) {
                te = (EditTextItem) ev;
                site.setName2(te.getEditText());
            }

            ev = findViewById(11212029);
            if (ev != null) {
                te = (EditTextItem) ev;
                site.setPassword(te.getEditText());
            }

            return site;
        }
    }

    /**
     * True when the address row's editor has any text; an EditText missing from the row gives
     * false.
     */
    private boolean isHostFilledNow() {
        View ev = findViewById(11212024);
        EditText te = (EditText) ev.findViewById(11212311);
        if (te == null) {
            return false;
        }
        Editable e = te.getText();
        if (e == null) {
            return false;
        }
        return te.length() > 0 ? true : false;
    }

    /**
     * Requires a non-empty name that no other site or layout already uses; for example with
     * siteKey "Office", typing "office" passes while "Lobby" fails when a site or layout named
     * Lobby exists.
     */
    private boolean isDescriptionValidNow() {
        View ev = findViewById(11212022);
        EditText te = (EditText) ev.findViewById(11212311);
        if (te == null) {
            return false;
        }
        Editable e = te.getText();
        if (e == null) {
            return false;
        }
        boolean isNotEmpty = (te.length() > 0) ? true : false;
        if (!isNotEmpty) {
            return false;
        }

        final String inputValue = te.getText().toString();
        // The site's own current name, compared without regard to case, is never a duplicate, so
        // an unchanged name passes in edit mode.
        boolean isDuplicate = (!siteKey.equalsIgnoreCase(inputValue))
                && (SiteManager.getInstance().getSite(inputValue) != null
                        || LayoutManager.getInstance().getLayout(inputValue) != null);
        if (isDuplicate) {
            final Toast toast = Toast.makeText(this, this.getString(R.string.RS_DUPLICATE_SITE_DESCRIPTION_EXISTS), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, toast.getXOffset(), toast.getYOffset());
            toast.show();
        }
        return !isDuplicate;
    }

    /**
     * Checks the port in the row with the given id; non-numeric text fails silently, and a value
     * of 0 or less fails with a toast only when useDefaultPorts is false.
     */
    private boolean isPortValidNow(int resId) {
        View ev = findViewById(resId);
        EditText te = (EditText) ev.findViewById(11212311);
        if (te == null) {
            return false;
        }
        Editable e = te.getText();
        if (e == null) {
            return false;
        }
        boolean isNotEmpty = (te.length() > 0) ? true : false;
        if (!isNotEmpty) {
            return false;
        }

        final String portValue = te.getText().toString();
        int port = 0;
        try {
            port = Integer.parseInt(portValue);
        } catch (NumberFormatException e1) {
            return false;
        }

        // Example: "0" is accepted while useDefaultPorts is true, but with it false the toast is
        // shown and the result is false.
        if (port <= 0 && !useDefaultPorts) {
            final Toast toast = Toast.makeText(this, this.getString(R.string.RS_INVALID_PORT), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, toast.getXOffset(), toast.getYOffset());
            toast.show();
            return false;
        }
        return true;
    }

    /**
     * True when the user id editor has any text; an empty password is allowed.
     */
    private boolean isUserIdFilledNow() {
        View ev = findViewById(11212028);
        EditText te = (EditText) ev.findViewById(11212311);
        if (te == null) {
            return false;
        }
        Editable e = te.getText();
        if (e == null) {
            return false;
        }
        return te.length() > 0 ? true : false;
    }

    /**
     * Writes every field of si into the rows that exist and then refreshes the address label for
     * the current FEN state; a null si changes nothing.
     */
    private void populateFields(SiteInfo si) {
        synchronized (lock) {
            if (si == null) {
                return;
            }
            View ev;
            CheckBoxView ci;
            EditTextItem et;

            // push service row
            ev = findViewById(11212021);
            if (ev != null) {
                ci = (CheckBoxView) ev;
                ci.setChecked(si.isUsePushService());
            }

            // site name row
            ev = findViewById(11212022);
            if (ev != null) {
                et = (EditTextItem) ev;
                et.setEditText(si.getName());
            }

            // address row
            ev = findViewById(11212024);
            if (ev != null) {
                et = (EditTextItem) ev;
                et.setEditText(si.getAddress());
            }

            // FEN row
            ev = findViewById(11212023);
            if (ev != null) {
                ci = (CheckBoxView) ev;
                ci.setChecked(si.isUseFen());
            }

            // watch, search and audio port rows
            ev = findViewById(11212025);
            if (ev != null) {
                Integer portValue = Integer.valueOf(si.getWatchPort());
                et = (EditTextItem) ev;
                et.setEditText(portValue.toString());
            }

            ev = findViewById(11212026);
            if (ev != null) {
                Integer portValue = Integer.valueOf(si.getSearchPort());
                et = (EditTextItem) ev;
                et.setEditText(portValue.toString());
            }

            ev = findViewById(11212027);
            if (ev != null) {
                Integer portValue = Integer.valueOf(si.getAudioPort());
                et = (EditTextItem) ev;
                et.setEditText(portValue.toString());
            }

            // user id and password rows
            ev = findViewById(11212028);
            if (ev != null) {
                et = (EditTextItem) ev;
                et.setEditText(si.getName2());
                // An account's stored encrypted credentials cannot be edited, so both credential
                // rows follow hasStoredPassword.
                et.setEnabled(!hasStoredPassword);
            }

            ev = findViewById(11212029);
            if (ev != null) {
                et = (EditTextItem) ev;
                et.setEditText(si.getPassword());
                et.setEnabled(!hasStoredPassword);
            }

            updateHostFields(pushEnabled);
        }
    }

    /**
     * The argument is inverted: true disables the listed rows and the Save and Cancel buttons (for
     * example while push is on), and false enables them.
     */
    public void setFieldsEnabled(boolean enabled) {
        final int[] fieldList = {11212012,
                11212022, 11212024, 11212023,
                11212025, 11212026, 11212027,
                11212013, 11212028, 11212029,
                11212041, 11212042};

        for (int id : fieldList) {
            View ev = findViewById(id);
            if (ev != null) {
                ev.setEnabled(!enabled);
            }
        }
        // After unlocking, port visibility and the address label are re-applied from the FEN
        // state.
        if (!enabled) {
            setPushState(pushEnabled);
        }
    }

    /**
     * Safe to call when no dialog is showing, and it nulls the static reference so the next show
     * call can open a new dialog.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Cancels any running scan and destroys the scanner while the app is in the background;
     * onAppForeground creates a new one.
     */
    @Override
    protected void onAppBackground() {
        if (null != scanner) {
            if (scanner.isScanning()) {
                scanner.doCancel();
            }
            // The listener is detached before destroy so no callback reaches this activity
            // afterwards.
            scanner.setListener(null);
            scanner.destroy();
            scanner = null;
        }
        super.onAppBackground();
    }

    @Override
    protected void onAppForeground() {
        super.onAppForeground();
        scanner = new RScanner();
        scanner.setListener(this);
    }

    @Override
    protected int getBackgroundResource() {
        return R.drawable.common_title_addedit;
    }

    @Override
    protected ViewGroup createContainer() {
        contentView = new TitleBarBase(this);
        return contentView;
    }

    /**
     * Sets up the form for a mode: title, push and FEN row visibility, the siteInfo source, and
     * the enabled state of the credential rows.
     */
    public void applyMode(int newMode) {
        siteType = newMode;
        // 0: new site, 1: edit existing site, 2: new site prefilled from the stored account
        contentView.setText(getString(newMode == 0 ||
                                      newMode == 2 ? R.string.RS_NEW_SITE : R.string.RS_EDIT));

        View ev;

        ev = findViewById(11212021);
        if (ev != null) {
            // The push row is shown only when the OEM feature flag is on and the mode is edit.
            if (ScreenScaler.OemFeatures.hasLegacyFeature()) {
                ev.setVisibility(siteType == 1 ? View.VISIBLE : View.GONE);
            } else {
                ev.setVisibility(View.GONE);
            }
        }

        ev = findViewById(11212023);
        if (ev != null) {
            ev.setVisibility(ScreenScaler.OemFeatures.isFenOptionVisible() ? View.VISIBLE : View.GONE);
        }

        // New-site modes start from an empty SiteInfo; mode 2 copies host, FEN flag, credentials,
        // port and display name from AccountManager.
        if (siteType != 1) {
            siteInfo = SiteInfo.createEmpty();

            if (siteType == 2) {
                siteInfo.setAddress(AccountManager.getInstance().getHost());
                siteInfo.setUseFen(AccountManager.getInstance().hasDvrnsServer());
                siteInfo.setName2(AccountManager.getInstance().getUserId());
                siteInfo.setPasswordEncrypted(AccountManager.getInstance().isEncrypted());
                siteInfo.setPassword(AccountManager.getInstance().getPassword());

                siteInfo.setWatchPort(AccountManager.getInstance().getPort());
                siteInfo.setName(AccountManager.getInstance().getDisplayName());

                // An encrypted account password cannot be shown for editing, so it also locks the
                // credential rows and allows saving without authentication.
                hasStoredPassword = siteInfo.isPasswordEncrypted();
            } else {
                siteInfo.setUseFen(false);
            }

            // New sites use unity mode, which sets useDefaultPorts and hides the search and audio
            // port rows.
            siteInfo.setUnity(true);
            siteInfo.setUsePushService(false);
            useDefaultPorts = siteInfo.isUnity();
            // pushEnabled follows the FEN flag, and setPushState(false) makes the rows match a
            // FEN-off start.
            pushEnabled = siteInfo.isUseFen();
            if (!pushEnabled) {
                setPushState(false);
            }
        } else {
            // Edit mode reads the stored site by siteKey and keeps two copies: one that the form
            // edits and one used to reset the form.
            final SiteInfo site = SiteManager.getInstance().getSite(siteKey);
            // check for encrypted password
            if (site.isPasswordEncrypted()) {
                // previousUser holds the stored encrypted password; onClick compares the typed
                // password with it.
                hadPreviousUser = true;
                previousUser = site.getPassword();
            }

            siteInfo = SiteInfo.copy(site);
            originalSiteInfo = SiteInfo.copy(site);
            useDefaultPorts = siteInfo.isUnity();
            pushEnabled = siteInfo.isUseFen();

            // A site with push on opens with the form locked.
            setFieldsEnabled(site.isUsePushService());
        }

        populateFields(siteInfo);

        // A checked push row also locks the credential rows, in addition to hasStoredPassword in
        // populateFields.
        CheckBoxView pushSwitchView = (CheckBoxView) findViewById(11212021);
        boolean pushSwitchSelected = pushSwitchView.getChecked();
        if (pushSwitchSelected) {
            EditTextItem userIdView = (EditTextItem) findViewById(11212028);
            EditTextItem passwordView = (EditTextItem) findViewById(11212029);
            userIdView.setEnabled(false);
            passwordView.setEnabled(false);
        }

        // Clears a leftover pending state (1) while keeping 2.
        ScanStatus.clearTransientState();
    }

    /**
     * The watch port row follows visible; the search and audio rows show only when visible is true
     * and useDefaultPorts is false, for example setPushState(false) with unity on keeps both
     * hidden.
     */
    public void setPortVisibility(boolean visible) {
        View ev;

        ev = findViewById(11212025);
        if (ev != null) {
            ev.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        ev = findViewById(11212026);
        if (ev != null) {
            ev.setVisibility(useDefaultPorts | !visible ? View.GONE : View.VISIBLE);
        }

        ev = findViewById(11212027);
        if (ev != null) {
            ev.setVisibility(useDefaultPorts | !visible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Non-cancellable spinner used during push registration, and ignored while another progress
     * dialog is open.
     */
    public void showProgress(String message) {
        if (progressDialog != null) {
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Do nothing
            }
        });
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Spinner used while saving; Back either restores the form after a push scan or asks the
     * scanner to cancel.
     */
    public void showCancellableProgress(String message, final String cancelMessage) {
        if (progressDialog != null) {
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // With ScanStatus non-zero the form is restored with push off, and returning false
                // passes Back on to the dialog's own handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    int scanStatus = ScanStatus.getState();
                    if (scanStatus != 0) {
                        setFieldsEnabled(false);
                        siteInfo.setUsePushService(false);
                        populateFields(siteInfo);
                        saveButton.setClickable(true);
                        cancelButton.setClickable(true);
                        ScanStatus.clearTransientState();
                        return false;
                    }
                    // When a scan is running, Back requests cancellation and swaps the message to
                    // cancelMessage; returning true keeps the dialog open until the scan-finished
                    // message dismisses it.
                    if (scanner.isScanning()) {
                        scanner.doCancel();
                        progressDialog.setMessage(cancelMessage);
                        return true;
                    }
                }
                return false;
            }
        });
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Do nothing
            }
        });
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Shows an alert whose text DisconnectMessages derives from the reason code, closed by a
     * single OK button.
     */
    public void showErrorDialog(String title, int reason) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        builder.setTitle(title);
        builder.setMessage(DisconnectMessages.getMessage(reason, null));
        builder.setPositiveButton(getString(R.string.RS_OK),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    /**
     * Destroys the scanner and drops the message subscriptions that onInitialize added, so no scan
     * message reaches this activity after release.
     */
    @Override
    protected void onReleaseResources() {
        if (scanner != null) {
            scanner.setListener(null);
            scanner.destroy();
        }

        scanner = null;

        // device scanned, scan progress, scan finished, device authenticated
        unsubscribe(32778);
        unsubscribe(32779);
        unsubscribe(32780);
        unsubscribe(32781);
    }

    /**
     * Creates the scanner with this activity as its listener and subscribes to the four scan
     * message ids that onMessage and the scanner callbacks use.
     */
    @Override
    public void onInitialize() {
        scanner = new RScanner();
        scanner.setListener(this);
        // device scanned, scan progress, device authenticated, scan finished
        subscribe(32778);
        subscribe(32779);
        subscribe(32780);
        subscribe(32781);
    }

    /**
     * Handles the scan messages that the scanner callbacks dispatch; the 32778 and 32779 messages
     * fall through to default and do nothing.
     */
    @Override
    public void onMessage(int message, Bundle data) {
        switch (message) {
            case 32781: {  // scan finished
                int reason = 0;
                // A null bundle counts as reason 0, the success path.
                if (data != null) {
                    reason = data.getInt("SITEINFO_REASON");
                }
                // A non-zero reason means the scan failed, and a pending push scan is abandoned
                // with the form restored and push off.
                if (reason != 0) {
                    dismissProgress();
                    showErrorDialog(getString(R.string.RS_LOG_IN), reason);
                    // Moving the state from 1 to 0 here also ends the wait loop in startScan, so
                    // the push runnable still runs afterwards.
                    if (ScanStatus.getState() == 1) {
                        setFieldsEnabled(false);
                        siteInfo.setUsePushService(false);
                        populateFields(siteInfo);
                        saveButton.setClickable(true);
                        cancelButton.setClickable(true);
                        ScanStatus.clearTransientState();
                    }
                } else {  // reason == 0
                    // A scan cancelled from the Back key only closes the progress dialog.
                    if (scanner.isCanceled()) {
                        dismissProgress();
                    } else {
                        // look up the scanned device
                        scanState.deviceInfo = deviceRegistry.getDevice(scanState.siteKey);
                        if (scanState.deviceInfo != null) {
                            final SiteInfo siteInfo = getSiteInfo();
                            // During a push scan only the device's push support is recorded, and
                            // the move to state 2 ends startScan's wait loop, so authentication is
                            // skipped.
                            if (ScanStatus.getState() == 1) {
                                getSiteInfo().setPushSupport(scanState.deviceInfo.pushSupport());
                                ScanStatus.setCancelState();
                                return;
                            }
                            // The typed credentials are given to the scanned device before
                            // authentication; the result arrives as message 32780.
                            scanState.deviceInfo.setUser(siteInfo.getName2(),
                                                          siteInfo.getPassword(),
                                                          siteInfo.isPasswordEncrypted());
                            scanner.doAuthenticate(scanState.deviceInfo);
                        } else {  // not found?
                            // The address produced no device, so the login error is shown with
                            // code 10 and a pending push scan is abandoned as above.
                            dismissProgress();
                            showErrorDialog(getString(R.string.RS_LOG_IN), 10);
                            if (ScanStatus.getState() == 1) {
                                setFieldsEnabled(false);
                                siteInfo.setUsePushService(false);
                                populateFields(siteInfo);
                                saveButton.setClickable(true);
                                cancelButton.setClickable(true);
                                ScanStatus.clearTransientState();
                            }
                        }
                    }
                }
            } break;
            // Authentication result; success, or an account with a stored encrypted password,
            // saves the site and closes the form.
            case 32780: {  // device authenticated
                dismissProgress();
                scanState.deviceInfo = deviceRegistry.getDevice(scanState.siteKey);

                if (scanState.deviceInfo.authenticated()
                        || hasStoredPassword) {
                    SiteInfo siteInfo = getSiteInfo();

                    // Merges data from the scanned device into siteInfo before the FEN flag and
                    // ports are set again from the form.
                    SiteInfo.upgradeFrom(siteInfo, scanState.deviceInfo);

                    siteInfo.setUseFen(pushEnabled);

                    // In edit mode the search and audio ports are read from their rows once more
                    // after upgradeFrom, so the typed values are what get stored.
                    if (siteType == 1) {
                        View ev;
                        String text;

                        ev = findViewById(11212026);
                        if (ev != null) {
                            text = ((EditTextItem) ev).getEditText();
                            siteInfo.setSearchPort(text.length() > 0 ? Integer.parseInt(text) : 0);
                        }

                        ev = findViewById(11212027);
                        if (ev != null) {
                            text = ((EditTextItem) ev).getEditText();
                            siteInfo.setAudioPort(text.length() > 0 ? Integer.parseInt(text) : 0);
                        }
                    }

                    // siteKey is "" for a new site, and for an edit it is the old name, which lets
                    // a renamed site replace its old entry.
                    SiteManager.getInstance().updateSite(siteKey, siteInfo);
                    // Layouts that refer to the site by name are renamed when the feature is on;
                    // compareTo is case-sensitive, so "Office" to "office" also triggers a rename.
                    if (ScreenScaler.OemFeatures.isLayoutRenameEnabled() && !siteKey.isEmpty()) {
                        if (siteKey.compareTo(siteInfo.getName()) != 0) {
                            LayoutManager.getInstance().renameSiteInLayouts(siteKey, siteInfo.getName());
                            LayoutManager.getInstance().save(this);
                        }
                    }
                    setResult(RESULT_OK);

                    // onBackPressed saves SiteManager to storage and then closes the activity with
                    // the RESULT_OK set above.
                    onBackPressed();
                } else {
                    String title = "";
                    int reason = 0;
                    // From five invalid logins on, the fixed code 2000 is shown instead of the
                    // device's own failure reason.
                    if (scanState.deviceInfo.invalidLoginCount() >= 5) {
                        title = getString(R.string.RS_LOG_IN);
                        reason = 2000;
                    } else {
                        title = getString(R.string.RS_LOG_IN);
                        reason = scanState.deviceInfo.authFailReason();
                    }
                    showErrorDialog(title, reason);
                }
            } break;
            default:
                break;
        }
    }

    /**
     * Hides the keyboard using the name editor's window token and saves SiteManager before
     * closing.
     */
    @Override
    public void onBackPressed() {
        View ev = findViewById(11212022);
        if (ev == null) {
            super.onBackPressed();
        }
        EditText te = (EditText) ev.findViewById(11212311);
        if (te != null) {
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(te.getWindowToken(), 0);
        }

        // Saving here persists any changes made while the form was open, including the
        // push-service flag set by the registration callbacks.
        SiteManager.getInstance().save(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Save opens the cancellable progress dialog and starts a scan with no completion
        // runnable, so the rest of the save runs through onMessage.
        if (v.getId() == 11212041) {  // save
            showCancellableProgress(getString(R.string.RS_CONNECTING), getString(R.string.RS_DISCONNECT));
            final SiteInfo site = readSiteInfoFromViews();
            // An edited encrypted password is kept as plain text; for example if the stored value
            // equals previousUser and the user types a new password, the flag is cleared so the
            // typed text is used as is.
            if (hadPreviousUser) {
                // if stored password has changed, store as plain text (non-encrypted)
                if (!site.getPassword().equals(previousUser)) {
                    site.setPasswordEncrypted(false);
                }
            }

            Runnable r = null;
            // A null runnable makes startScan skip its wait loop.
            startScan(site, r);
        } else if (v.getId() == 11212042) {  // cancel
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // The rows must exist before applyMode, which looks them up and fills them.
        buildLayout();

        deviceRegistry.clear();

        // The locale remembered here is compared again in onResume, and a missing locale falls
        // back to the system default.
        locale = LocaleCharsets.getLocale();
        if (locale == null) {
            LocaleCharsets.setLocale(locale = Locale.getDefault());
        }

        final Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            // Without extras the activity opens in mode 0, a blank new site; siteKey is read only
            // for mode 1.
            siteType = intentExtras.getInt("SITE_INFO_TYPE");
            if (siteType == 1) {
                siteKey = intentExtras.getString("SITE_INFO_SITEKEY");
            }
        } else {
            siteType = 0;
        }

        applyMode(siteType);
    }

    @Override
    protected void onDestroy() {
        deviceRegistry.clear();
        super.onDestroy();
    }

    /**
     * Scanner callback: records the result on the device and stores it, and the 32780 message lets
     * onMessage handle it.
     */
    @Override
    public void onDeviceAuthenticated(boolean success, RDeviceInfo deviceInfo) {
        deviceInfo.setAuthenticated(success);
        deviceRegistry.addDevice(deviceInfo);
        MessageActivity.dispatchMessage(32780, null);
    }

    /**
     * Stores each scanned device so the scan-finished handler can find it by address.
     */
    @Override
    public void onDeviceScanned(int code, RDeviceInfo deviceInfo) {
        deviceRegistry.addDevice(deviceInfo);
        MessageActivity.dispatchMessage(32778, null);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The shared locale is reset to the system default while paused, so onResume can tell
        // whether the language changed.
        LocaleCharsets.setLocale(Locale.getDefault());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A language change while away closes the form without an animation, and no state is kept
        // for the new language.
        if (!locale.getLanguage().equals(LocaleCharsets.getLanguage2())) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Clears the scanning and cancel-request flags before dispatching, which ends startScan's wait
     * loop unless ScanStatus is still 1.
     */
    @Override
    public void onScanFinished(int code, int reason) {
        scanner.clearScanning();
        scanner.clearCancelRequested();

        final Bundle args = new Bundle();
        args.putInt("SITEINFO_REASON", reason);

        MessageActivity.dispatchMessage(32781, args);
    }

    @Override
    public void onScanProgress(int numScanned, int numDiscovered) {
        MessageActivity.dispatchMessage(32779, null);
    }

    /**
     * Builds the form in code: a scroll view of rows above a bottom bar holding Save and Cancel,
     * with ids that the other methods look up.
     */
    @SuppressLint({ "ShowToast", "NewApi" })
    protected void buildLayout() {

        // Phones are locked to portrait, and tablet layouts may rotate.
        if (!DeviceInfo.isTabletLayout()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        RelativeLayout rl1 = new RelativeLayout(this);
        rl1.setBackgroundColor(Color.TRANSPARENT);
        rl1.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(rl1);

        ScrollView sv = new ScrollView(this);
        sv.setId(11212000);
        sv.setBackgroundColor(ThemeColors.getThemeColor(sv.getId()));
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The scroll view stops at the top of the bottom bar (11212040), whose id is set further
        // down.
        lp2.addRule(RelativeLayout.ABOVE, 11212040);
        rl1.addView(sv, lp2);

        LinearLayout rv1 = new LinearLayout(this);
        rv1.setId(11212001);
        rv1.setOrientation(LinearLayout.VERTICAL);
        rv1.setBackgroundColor(ThemeColors.getThemeColor(rv1.getId()));
        sv.addView(rv1);

        // The push row comes first, and applyMode hides it outside edit mode.
        final View cv0 = SiteViewFactory.createCheckRow(this, 11212021, getString(R.string.RS_USE_PUSH), false, pushSwitchListener);
        rv1.addView(cv0);

        View tv = SiteViewFactory.createTextRow(this,
                11212011, getString(R.string.RS_GENERAL));
        rv1.addView(tv);

        View ev1 = SiteViewFactory.createEditRow(this, 11212022,
                getString(R.string.RS_NAME), getString(R.string.RS_DESCRIPTION_HINT),
                fieldWatcher);
        rv1.addView(ev1);

        tv = SiteViewFactory.createTextRow(this, 11212012,
                getString(R.string.RS_CONNECTION_INFO));
        rv1.addView(tv);

        View ev2 = SiteViewFactory.createEditRow(this, 11212024,
                ScreenScaler.FenStrings.getAddressLabel(false),
                ScreenScaler.FenStrings.getIpAddressLabel(this, false), fieldWatcher);
        rv1.addView(ev2);

        // The FEN checkbox row; pushStateListener keeps pushEnabled and the port and address rows
        // in line with it.
        final View cv1 = SiteViewFactory.createCheckRow(this, 11212023, ScreenScaler.FenStrings.getUseFenText(), false, pushStateListener);
        rv1.addView(cv1);

        // The port rows use the full editor variant, and all editors share fieldWatcher, so any
        // edit re-validates the form.
        View ev3 = SiteViewFactory.createEditRowFull(this, 11212025,
                getString(R.string.RS_WATCH_PORT), "", true, false, fieldWatcher);
        rv1.addView(ev3);

        View ev4 = SiteViewFactory.createEditRowFull(this, 11212026,
                getString(R.string.RS_SEARCH_PORT), "", true, false, fieldWatcher);
        rv1.addView(ev4);

        View ev5 = SiteViewFactory.createEditRowFull(this, 11212027,
                getString(R.string.RS_AUDIO_PORT), "", true, false, fieldWatcher);
        rv1.addView(ev5);

        tv = SiteViewFactory.createTextRow(this,
                11212013, getString(R.string.RS_ACCOUNTS));
        rv1.addView(tv);

        View ev6 = SiteViewFactory.createEditRow(this, 11212028,
                getString(R.string.RS_USER_ID), getString(R.string.RS_USERID_HINT),
                fieldWatcher);
        rv1.addView(ev6);

        View ev7 = SiteViewFactory.createEditRowFull(this, 11212029,
                getString(R.string.RS_PASSWORD), getString(R.string.RS_PASSWORD_HINT), false, true, fieldWatcher);
        rv1.addView(ev7);

        LinearLayout layout = new LinearLayout(this);
        layout.setId(11212040);
        layout.setBackgroundResource(android.R.drawable.bottom_bar);
        layout.setPadding(DisplayUtils.dipToPixels(4.0F),
                DisplayUtils.dipToPixels(5.0F),
                DisplayUtils.dipToPixels(4.0F),
                DisplayUtils.dipToPixels(1.0F));
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pinned to the bottom so it stays visible while the rows scroll.
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        rl1.addView(layout, buttonLayoutParams);

        Button button = new Button(this);
        button.setOnClickListener(this);
        button.setId(11212041);
        button.setText(getString(R.string.RS_SAVE));
        // Equal weights of 1 give Save and Cancel half the bar each.
        LinearLayout.LayoutParams saveButtonLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        layout.addView(button, saveButtonLayoutParams);
        saveButton = button;

        button = new Button(this);
        button.setOnClickListener(this);
        button.setId(11212042);
        button.setText(getString(R.string.RS_CANCEL));
        LinearLayout.LayoutParams cancelButtonLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        layout.addView(button, cancelButtonLayoutParams);
        cancelButton = button;

        // Limits the site name to MAX_SITE_NAME_LENGTH (40) characters.
        EditTextItem description = (EditTextItem) findViewById(11212022);
        if (description != null) {
            description.setEditTextCharacterLimit(MAX_SITE_NAME_LENGTH);
        }
    }

    /**
     * Sets the address row's label and hint to the variant for the given FEN state.
     */
    public void updateHostFields(boolean pushEnabled) {
        final View addressRow = findViewById(11212024);
        if (addressRow != null) {
            final String addressText = ScreenScaler.FenStrings.getAddressLabel(pushEnabled);
            final String addressHint = ScreenScaler.FenStrings.getIpAddressLabel(this, pushEnabled);

            final EditTextItem view = (EditTextItem) addressRow;
            view.setText(addressText);
            view.setEditTextHint(addressHint);
        }
    }

    /**
     * Updates pushEnabled, then shows the port rows only when the flag is false and refreshes the
     * address label, for example true hides all three port rows.
     */
    public void setPushState(boolean enabled) {
        pushEnabled = enabled;
        setPortVisibility(!enabled);
        updateHostFields(pushEnabled);
    }

}
