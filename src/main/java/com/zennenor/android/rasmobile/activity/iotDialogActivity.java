/*
 * Shows a popup that connects to one device site through an RWatcher, shows that site's self-guard
 * state and lets the user toggle guarding, send a siren-off command or close. onCreate reads the
 * launch extras, looks the site up in SiteManager and calls connectSite. After onConnected,
 * onReceiveSelfGuardStatus sets the guardMode and guardState fields and redraws the views on the
 * UI thread. onClick then uses guardMode to choose the next self-guard command. Any disconnect
 * reaches onDisconnected, which returns the launch extras as the result and finishes.
 */
package com.zennenor.android.rasmobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.data.BaseSiteEntry;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;
import com.zennenor.android.redx.RAudioFormat;
import com.zennenor.android.redx.RCRMResponse;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.REvent;
import com.zennenor.android.redx.RPtzPreset;
import com.zennenor.android.redx.RSetupAvailable;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RStatus;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.RTemperatureSensorData;
import com.zennenor.android.redx.RUpgradeDevice;
import com.zennenor.android.redx.RUpgradeFile;
import com.zennenor.android.redx.watcher.RWatcher;
import com.zennenor.android.redx.watcher.RWatcherListener;

import app.device.QueryResultCache;
import app.dialog.DialogManager;

public class iotDialogActivity extends Activity implements View.OnClickListener, RWatcherListener {
    /**
     * Kept so the anonymous dialog factory in onReceiveSelfGuardCommandResponse can build its
     * AlertDialog with this activity as context.
     */
    private Context context;
    private TextView statusText, selfGuardText, sirenText, sirenStatusText;
    private ImageButton selfGuardButton, sirenButton, closeButton;
    private LinearLayout totalLayout;
    private RWatcher watcher;

    /**
     * Starts at 1, so a guard tap before any status has arrived sends command 0. Status 0 or 1
     * sets it to 0, and status 2 sets it to 1.
     */
    private int guardMode = 1;
    private BaseSiteEntry siteInfo = null;
    /**
     * Set only in onConnected and never cleared here. Until then, siren taps are ignored.
     */
    private boolean connected = false;

    /**
     * Static and public, so its value is shared by all instances. It is reset to 0 by connectSite
     * and by a response of 0, and otherwise holds the last status that was 1 or 2.
     */
    public static int guardState = 0;

    /**
     * Applies the cached address to the object returned by SiteInfo.copy, then connects with that
     * object's address type, address, watch port, name, password, token and flags rather than the
     * argument's.
     */
    public void connectSite(SiteInfo site) {
        guardState = 0;
        SiteInfo cloned = SiteInfo.copy(site);
        QueryResultCache.getInstance().applyCachedAddress(cloned);
        watcher.connect(cloned.getAddressType(), cloned.getAddress(),
                cloned.getWatchPort(), cloned.getName2(), cloned.getPassword(),
                cloned.getConnectToken(), cloned.isUnity(), cloned.isPasswordEncrypted());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.popup_iot);
        context = this;

        totalLayout = findViewById(R.id.popupIotTotalLayout);
        statusText = findViewById(R.id.iotGuardStatusText);
        selfGuardButton = findViewById(R.id.selfGuardImage);
        sirenButton = findViewById(R.id.sirenImage);
        closeButton = findViewById(R.id.iotGuardClose);
        selfGuardText = findViewById(R.id.selfGuardText);
        sirenText = findViewById(R.id.sirenText);
        sirenStatusText = findViewById(R.id.sirenStatusText);

        selfGuardText.setTextColor(Color.rgb(0,0,0));
        sirenText.setTextColor(Color.rgb(0,0,0));
        sirenStatusText.setTextColor(Color.rgb(0,0,0));

        selfGuardButton.setOnClickListener(this);
        sirenButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Outside taps do not dismiss the popup, so the user leaves through the close button.
        setFinishOnTouchOutside(false);

        watcher = new RWatcher();

        // The listener is set before connectSite runs, so connection and status callbacks reach
        // this activity.
        watcher.setListener(this);

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                String siteInfoSiteKey = bundle.getString("SITE_INFO_SITEKEY");
                String sourceType = bundle.getString("HOST_INFO_TYPE");

                // A site is loaded only when HOST_INFO_TYPE matches the DEVICE source type,
                // ignoring case. Otherwise siteInfo stays null and no connection is attempted.
                if (BaseSiteEntry.SourceType.DEVICE.name().equalsIgnoreCase(sourceType)) {
                    siteInfo = SiteManager.getInstance().getSite(siteInfoSiteKey);
                }
            }
        }

        if(siteInfo != null) {
            // Cast because connectSite needs the SiteInfo address and credential getters.
            connectSite((SiteInfo) siteInfo);
        }
    }

    @Override
    protected void onDestroy() {
        if (watcher != null) {
            // The listener is cleared before disconnecting, so later watcher callbacks do not
            // reach a destroyed activity.
            watcher.setListener(null);
            watcher.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Required by RWatcherListener. General status and events are not used by this popup.
     */
    @Override
    public void onStatusLoaded(RStatus status) {

    }

    @Override
    public void onEventLoaded(REvent event) {

    }

    @Override
    public void onConnected() {
        // This is the only place connected becomes true, which enables siren taps.
        connected = true;
        // Requests 2 and then 4 are sent only when the watcher reports support for 105. Without
        // that support, no status is requested and the buttons keep their layout defaults.
        if(watcher.isSupport(105)) {
            watcher.sendSelfGuardCommandRequest(2);
            watcher.sendSelfGuardCommandRequest(4);

        }
    }

    @Override
    public void onDisconnected(int i, int i1, RDisconnectInfo rDisconnectInfo) {
        // The result carries the launch extras, including SITE_INFO_SITEKEY, so the caller can
        // tell which site closed. Every disconnect ends the activity.
        Intent intent = new Intent();

        if(getIntent() != null) {
            Bundle bundle = getIntent().getExtras();

            if(bundle != null) {
                bundle.getString("SITE_INFO_SITEKEY");
                intent.putExtras(bundle);
            }

        }

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Setup, configuration, upgrade, format, sensor, frame and audio callbacks below are empty,
     * because this popup uses only connection and self-guard messages.
     */
    @Override
    public void onReceiveResponseGpbSetup(long l, int i) {

    }

    @Override
    public void onReceiveResponseModifyGpbSetupResult(long l, int i) {

    }

    @Override
    public void onReceiveResponseConfigurationCapability(RSetupAvailable rSetupAvailable) {

    }

    @Override
    public void onReceiveResponseGetRemoteConfiguration(long l, int i) {

    }

    @Override
    public void onReceiveResponseModifyRemoteConfiguration(long l, int i) {

    }

    @Override
    public void onReceiveRemoteUpgradeDeviceCheck(int i, RUpgradeDevice[] rUpgradeDeviceList) {

    }

    @Override
    public void onReceiveRemoteUpgradeDeviceFileInfos(RUpgradeFile[] rUpgradeFileList) {

    }

    @Override
    public void onReceiveRemoteUpgradeStatus(int i, int i1, boolean b, int i2) {

    }

    @Override
    public void onReceiveFormatResult(int i) {

    }

    @Override
    public void onReceiveCrmRemoteControlResponse(RCRMResponse rcrmResponse) {

    }

    @Override
    public void onReceiveTemperatureSensorData(RTemperatureSensorData[] rTemperatureSensorDataList) {

    }

    @Override
    public void onReceiveUwbCommandResponse(long l, int i) {

    }

    @Override
    public void onFrameLoaded(int i, RString rStrings, RDateTime rDateTime, long l, RSize rSize, RSize rSize1) {

    }

    @Override
    public void onReceiveRawProtocol(long l, int i) {

    }

    @Override
    public void onAudioConnected() {

    }

    @Override
    public void onAudioDisconnected(int i) {

    }

    @Override
    public void onReceiveRemoteUpgradeDeviceCancel(int i, int i1) {

    }

    @Override
    public void onReceiveSelfGuardCommandResponse(int siteKey, int response) {
        // Response 4 opens a confirmation dialog. Its positive button sends command 5 and its
        // negative button only dismisses. Response 0 resets guardState, and other responses are
        // ignored.
        if(response == 4) {
            // Posted to the UI thread because dialogs may only be shown there. runOnUiThread runs
            // the task at once if the caller is already on that thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogManager.getInstance().showDialog(new DialogManager.DialogFactory() {
                        @Override
                        public Dialog create() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(getString(R.string.RS_SELF_GUARD_FAIL_DOOR_OPEN));
                            builder.setMessage(getString(R.string.RS_FORCE_SELF_GUARD_START));
                            builder.setPositiveButton(getString(R.string.RS_OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    watcher.sendSelfGuardCommandRequest(5);
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton(getString(R.string.RS_CANCEL), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            return builder.create();
                        }
                    });
                }
            });
        } else if(response == 0) {
            guardState = 0;
        }
    }

    @Override
    public void onReceiveSelfGuardStatus(int currentGuardState) {
        // Every status report, even an unrecognised value, first makes totalLayout clickable and
        // resets the siren icon to off.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                totalLayout.setClickable(true);
                sirenButton.setBackgroundResource(R.drawable.lgui_siren_off);
            }
        });
        // Values other than 0, 1 or 2 get only the reset above, and guardMode and guardState keep
        // their previous values.
        switch (currentGuardState) {
            case 0:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fields are set inside the Runnable, so they change on the UI thread
                        // after this callback returns. That is the thread where onClick reads
                        // guardMode.
                        guardMode = 0;
                        guardState = 0;
                        selfGuardButton.setBackgroundResource(R.drawable.lgui_guard_unkouwn_btn);
                        // Status 0 leaves statusText unchanged, so it keeps whatever the previous
                        // status wrote.
                        selfGuardText.setText(getString(R.string.RS_NETWORK_ALARM_USER_TYPE_IOT_UNKNOWN)+"\n");
                        selfGuardText.setTextColor(Color.rgb(0,0,0));
                    }
                });
                break;
            case 1:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: status 1 sets guardMode to 0, so the next guard tap sends
                        // command 1.
                        guardMode = 0;
                        guardState = 1;
                        selfGuardButton.setBackgroundResource(R.drawable.lgui_guard_on_btn);
                        statusText.setText(getString(R.string.RS_SELF_GUARD_ON));
                        selfGuardText.setText(getString(R.string.RS_EVENT_SELF_GUARD_STOP));
                        selfGuardText.setTextColor(Color.rgb(0,0,0));

                    }
                });
                break;
            case 2:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: status 2 sets guardMode to 1, so the next guard tap sends
                        // command 0.
                        guardMode = 1;
                        guardState = 2;
                        selfGuardButton.setBackgroundResource(R.drawable.lgui_guard_off_btn);
                        statusText.setText(getString(R.string.RS_SELF_GUARD_OFF));
                        selfGuardText.setText(getString(R.string.RS_EVENT_SELF_GUARD_START));
                        selfGuardText.setTextColor(Color.rgb(0,0,0));
                    }
                });
                break;
        }
    }

    /**
     * Authentication, password, push and PTZ callbacks are also unused here and left empty.
     */
    @Override
    public void onReceiveTwoFactorAuthenticationVerificationResult(int i, int i1) {

    }

    @Override
    public void onReceiveTwoFactorAuthenticationRegisterResult(int i, int i1) {

    }

    @Override
    public void onReceivePasswordResetResponse(int i, int[] intList) {

    }

    @Override
    public void onReceivePasswordResetStartResponse(RString rString) {

    }

    @Override
    public void onReceivePasswordReissueCancelResponse(int i, RString rString) {

    }

    @Override
    public void onReceivePasswordReissueStartResponse(int i, RString rString, int i1) {

    }

    @Override
    public void onReceivePasswordReissueAuthConfirmResponse(int i, RString rString, RString rString1) {

    }

    @Override
    public void onReceivePasswordReissueResponse(int i, RString rString, RString rString1) {

    }

    @Override
    public void onReceivePasswordReissueStatusResponse(int i, RString rString, int i1, int i2) {

    }

    @Override
    public void onReceivePushEnabledResult(int i) {

    }

    @Override
    public void onReceivePushEnabledStatus(boolean b) {

    }

    @Override
    public void onReceiveSendingAudioFormat(RAudioFormat rAudioFormat) {

    }

    @Override
    public void onReceiveReceivingAudioFormat(RAudioFormat rAudioFormat) {

    }

    @Override
    public void onReceiveAudioData(byte[] bytes) {

    }

    @Override
    public void onReceivePtzPreset(int i, RPtzPreset[] rPtzPresetList) {

    }

    @Override
    public void onReceivePtzAutoFocusBegin(int i) {

    }

    @Override
    public void onReceivePtzAutoFocusEnd(int i) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sirenImage:
                // Siren taps before onConnected are dropped so no command goes to an unopened
                // watcher.
                if(!connected)
                    return;
                watcher.sendSirenOff();
                break;
            case R.id.iotGuardClose:
                // Close has no connected check. It sends command 3 and disconnects without calling
                // finish, so the activity ends only through onDisconnected.
                watcher.sendSelfGuardCommandRequest(3);
                watcher.disconnect();

                break;
            case R.id.selfGuardImage:
                // guardMode values other than 0 or 1 send nothing. Taps before the first status
                // use the initial value 1.
                switch (guardMode) {
                    case 0:
                        watcher.sendSelfGuardCommandRequest(1);
                        break;
                    case 1:
                        watcher.sendSelfGuardCommandRequest(0);
                        break;
                }
                break;
        }
    }
}
