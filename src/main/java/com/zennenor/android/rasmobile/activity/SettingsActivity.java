/*
 * Builds and runs the settings screen. onCreate assembles a scroll view of vertical sections, each
 * built by a create…Section helper from header, divider, switch, edit and action rows, then hides
 * sections by OEM capability flags or by whether a hidden-command listener is registered on the
 * EventBus. Clicks go through onClick, which opens edit dialogs, pickers or sub-activities and
 * writes results into the AppSettings singleton, while switch rows persist through their own check
 * listeners. onResume loads AppSettings, sets this activity as its listener and refreshes the
 * rows; any change reported via onSettingsChanged is sent back to the main thread to rerun
 * refreshSettingValues, and settings are saved on pause and destroy. Text typed into the
 * server-address dialog is first offered to handleCommand, which can trigger hidden tools instead
 * of saving an address, and a static BusyGuard flag blocks a second export or guarded launch while
 * one is pending.
 */
package com.zennenor.android.rasmobile.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.color.ThemeColors;
import app.core.AppInfo;
import app.core.FeatureFlags;
import app.core.IpsTask;
import app.core.OemId;
import app.core.RunnableTask;
import app.core.QueryTask;
import app.core.ScannerTask;
import app.core.ActionTask;
import app.core.ConnectionTypeTask;
import app.core.HowAmITask;
import app.core.MultiChannelSearchTask;
import app.core.MultiCameraWatchTask;
import app.core.MultiDeviceWatchTask;
import app.core.PimpMyRedTask;
import app.core.UriSchemeTask;
import app.device.AccountPreferences;
import app.device.AccountPreferences.AccountData;
import app.device.SiteJsonCodec;
import app.dialog.DialogManager;
import app.dialog.DialogManager.DialogFactory;
import events.EventBus;
import events.EventBus.EventListener;
import app.brilerel.NsokSession;
import app.brilerel.DeviceConnector.TfaMode;
import app.util.DeviceInfo;
import app.util.DisplayUtils;
import app.util.LocaleCharsets;
import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.ScreenScaler;
import com.zennenor.android.rasmobile.ScreenScaler.OemCapabilities;
import com.zennenor.android.rasmobile.ScreenScaler.OemFeatures;
import com.zennenor.android.rasmobile.activity.password.PasswordLockSettingsActivity;
import com.zennenor.android.rasmobile.activity.view.AboutView;
import com.zennenor.android.rasmobile.activity.view.TitleBarBase;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;
import com.zennenor.android.rasmobile.push.PushManager;
import com.zennenor.android.redx.CharacterSet;
import com.zennenor.android.redx.core.RCore;
import ui.widget.CheckBoxView;
import ui.widget.CheckBoxView.OnCheckListener;
import ui.widget.HeaderView;
import ui.widget.ListItem;
import ui.widget.SplitListItem;
import ui.widget.TwoLineItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, AppSettings.SettingsListener {
	/**
	 * Log tag, used by onRequestPermissionsResult.
	 */
	private static final String tag = "SettingsActivity";
	/**
	 * Path at the shared external storage root ending in "/Setup"; exportSettingsFile appends
	 * ".idis" to it, while the e-mail export writes into the app's own external files directory
	 * and does not use this path.
	 */
	private static final String setupFilePath = Environment.getExternalStorageDirectory().getPath() + "/Setup";
	/**
	 * Static flag, so it is shared by every instance of this activity and outlives any one of
	 * them. Callers check isBusy, then acquire, and a later release clears it. The check and the
	 * acquire are separate calls; every caller shown runs from click handlers or lifecycle
	 * callbacks on the main thread.
	 */
	private static class BusyGuard {
		private static Boolean busy = false;
		public static synchronized void acquire() {
			synchronized (busy) {
				busy = true;
			}
		}
		public static synchronized void release() {
			synchronized (busy) {
				busy = false;
			}
		}
		public static boolean isBusy() {
			return busy;
		}
	}
	
	/**
	 * Switch rows are created inside their section builders and kept as fields so
	 * refreshSettingValues and onClick can set their checked state; they stay null until onCreate
	 * has built the sections.
	 */
	CheckBoxView vibrateSwitch = null;
	CheckBoxView soundSwitch = null;
	CheckBoxView cellularDataSwitch = null;
	CheckBoxView bandwidthLimitSwitch = null;
	CheckBoxView reverseSwitch = null;
	CheckBoxView extraSwitch = null;
	/**
	 * Split rows show a label on the left and the current value on the right; refreshSettingValues
	 * and refreshPasswordLockState rewrite the right-hand text through these fields.
	 */
	SplitListItem passwordLockItem = null;
	SplitListItem autoLogoutItem = null;
	SplitListItem streamPriorityItem = null;
	/**
	 * Section containers, built once in onCreate. Several are revealed later by EventBus listener
	 * callbacks, which test them for null because those listeners are registered before the
	 * sections exist.
	 */
	LinearLayout howToUseSection = null;
	LinearLayout serverSection = null;
	LinearLayout fenQuerierSection = null;
	LinearLayout natSection = null;
	LinearLayout encodingSection = null;
	LinearLayout pushServerSection = null;
	LinearLayout notificationSection = null;
	LinearLayout networkSection = null;
	LinearLayout ptzSection = null;
    LinearLayout backupSection = null;
	LinearLayout passwordSection = null;
	LinearLayout aboutSection = null;
	LinearLayout etcSection = null;
	LinearLayout autoLogoutSection = null;
	LinearLayout globalBackupSection = null;
	LinearLayout dualStreamSection = null;
	/**
	 * Constructed with no Looper argument while the activity object is created on the main thread,
	 * so it binds to the main looper and everything posted to it runs on the UI thread;
	 * scheduleRefresh depends on this to touch views.
	 */
	final Handler handler = new Handler();
	
	/**
	 * Single shared runnable that scheduleRefresh posts, so the row update runs on the handler's
	 * thread rather than the caller's.
	 */
	final Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			refreshSettingValues();
		}
	};
	
	/**
	 * Serialises every site, in sorted order, in the legacy JSON form, writes it to Setup.<OEM id>
	 * under the app's external files directory and offers it through a share chooser. It returns
	 * at once while BusyGuard is held. Every failure path shows the file I/O toast, releases the
	 * guard and returns; the success path leaves the guard held until onActivityResult for the
	 * chooser's request code releases it.
	 */
	private void exportSettingsByEmail() {
		if (BusyGuard.isBusy()) {
			return;
		}
		BusyGuard.acquire();
		
		// Stays null only when serialisation throws, and both catch blocks return before it could
		// be used.
		String jsonBuffer = null;
		try {
			jsonBuffer = SiteJsonCodec.toLegacyJson(SiteManager.getInstance().getSitesSorted());
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.RS_FILE_IO_FAILURE, Toast.LENGTH_SHORT).show();
			BusyGuard.release();
			return;
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.RS_FILE_IO_FAILURE, Toast.LENGTH_SHORT).show();
			BusyGuard.release();
			return;
		}
		
		// The file name carries the OEM id from OemFeatures, so each OEM build writes its own
		// backup name; an export with the same name replaces the previous file.
		File file = new File(getExternalFilesDir(null).getAbsolutePath() + "/Setup." + OemFeatures.getOemId());
		try {
			// FileOutputStream truncates any earlier export at this path; String.getBytes encodes
			// with the platform default charset.
			FileOutputStream out = new FileOutputStream(file);
			out.write(jsonBuffer.getBytes());
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.RS_FILE_IO_FAILURE, Toast.LENGTH_SHORT).show();
			BusyGuard.release();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.RS_FILE_IO_FAILURE, Toast.LENGTH_SHORT).show();
			BusyGuard.release();
			return;
		}
		
		// The authority is the package name plus ".provider" and has to match the FileProvider
		// declared for the app, otherwise getUriForFile throws IllegalArgumentException instead of
		// returning a URI.
		Uri uri = FileProvider.getUriForFile(getApplicationContext(), AppInfo.getAppPackageName() + ".provider", file);
		// Grants read access on the content URI to the app's own package; the receiving app gets
		// its access from FLAG_GRANT_READ_URI_PERMISSION added to the intent below.
		this.grantUriPermission(AppInfo.getAppPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
		
		// Current local time formatted as RFC 3339 with the time part included (false means not
		// all-day); it is used in the subject and is the whole message body.
		Time now = new Time();
		now.setToNow();
		String nowString = now.format3339(false);
		
		// Example: the subject becomes "[" + app name + "] Setting, " followed by the timestamp
		// from above.
		String subject = "[" +  getString(R.string.APP_NAME) + "] Setting, " + nowString;
		
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		// EXTRA_EMAIL gets a one-element array holding an empty string, so no recipient address is
		// chosen here.
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, nowString);
		intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// A second setType replaces the text/plain type set above, so the OEM-specific MIME type
		// from OemFeatures is what the chooser matches against.
		intent.setType(OemFeatures.getMimeType());
		// Started for result with R.id.settings_backup_export as request code; onActivityResult
		// releases BusyGuard when the chooser returns, whatever was picked.
		startActivityForResult(Intent.createChooser(intent, getString(R.string.RS_EXPORT_SETTINGS_CONFIRM)), R.id.settings_backup_export);
	}
	
	/**
	 * Writes the sorted sites in the current (non-legacy) JSON form to Setup.idis at the shared
	 * storage root, asks another app to open it with ACTION_VIEW and the application/idis type,
	 * then finishes this activity. Error paths release BusyGuard and return; on success the guard
	 * stays held until onDestroy, which runs after finish().
	 */
	private void exportSettingsFile() {
		if (BusyGuard.isBusy()) {
			return;
		}
		BusyGuard.acquire();
		
		// Stays null only when serialisation throws; both catches return before it is used.
		String jsonBuffer = null;
		try {
			jsonBuffer = SiteJsonCodec.toJson(SiteManager.getInstance().getSitesSorted());
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.RS_FILE_IO_FAILURE, Toast.LENGTH_SHORT).show();
			BusyGuard.release();
			return;
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.RS_FILE_IO_FAILURE, Toast.LENGTH_SHORT).show();
			BusyGuard.release();
			return;
		}
		
		// Lands at setupFilePath + ".idis"; getUriForFile below succeeds only if the provider's
		// path configuration covers this location.
		File file = new File(setupFilePath + ".idis");
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(jsonBuffer.getBytes());
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.RS_FILE_IO_FAILURE, Toast.LENGTH_SHORT).show();
			BusyGuard.release();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.RS_FILE_IO_FAILURE, Toast.LENGTH_SHORT).show();
			BusyGuard.release();
			return;
		}

		// Same ".provider" authority scheme as the e-mail export, here built from the application
		// context's package name.
		Uri uri = FileProvider.getUriForFile(getBaseContext(), getApplicationContext().getPackageName() + ".provider", file);
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/idis");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// finish() follows right after the viewer is launched, so this screen does not come back
		// when the viewer closes.
		startActivity(intent);
		finish();
	}

	/**
	 * Returns a fresh full-width separator: 2 px tall with a drawable background on generic-OEM
	 * builds, otherwise a 1 px solid grey line of RGB 202,202,202. A new view is made on every
	 * call because a view can have only one parent.
	 */
	private View createDivider() {
		View divider = new View(this);
		if (OemCapabilities.isGenericOem()) {
			divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 2));
			divider.setBackgroundResource(R.drawable.mint_list_divider);
		} else {
			divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
			divider.setBackgroundColor(Color.rgb(202, 202, 202));
		}
		return divider;
	}

	/**
	 * Builds the About section. Each optional row is added with its own trailing divider, and the
	 * licences row is always present. The device-name row is filled from AppSettings here and
	 * again by refreshSettingValues.
	 */
	private LinearLayout createAboutSection() {
		LinearLayout section = new LinearLayout(this);
		section.setOrientation(LinearLayout.VERTICAL);
		section.setBackgroundColor(0);

		section.addView(createHeader(R.id.settings_about, String.format(getString(R.string.RS_ABOUT), AppInfo.getAppName())));
		section.addView(createDivider());
		
		if (OemFeatures.isPrivateSettingOn()) {
			TwoLineItem editItem = createEditItem(R.id.settings_device_name, getString(R.string.RS_DEVICE_NAME), this);
			// Filled at build time so the row is not blank before the first refresh in onResume.
			editItem.getText2().setText(AppSettings.getInstance().getDeviceName());
			section.addView(editItem);
			section.addView(createDivider());
		}
		if (OemFeatures.isNotKtOem()) {
			section.addView(createActionItem(R.id.settings_about_copyright, getString(R.string.RS_COPYRIGHT)));
			section.addView(createDivider());
		}
		if (OemCapabilities.isNotKtPlatform()) {
			section.addView(createActionItem(R.id.settings_about_eula, getString(R.string.RS_EULA)));
			section.addView(createDivider());
		}
		// No divider follows this row directly, so when the isNsok() logout row is added it sits
		// right below it; the divider at the end closes the section in either case.
		section.addView(createActionItem(R.id.settings_about_licences, getString(R.string.RS_OPEN_SOURCE_LICENSES)));

		if (OemFeatures.isNsok()) {
			section.addView(createActionItem(R.id.settings_about_logout, getString(R.string.nsok_log_out)));
			section.addView(createDivider());
		}
		section.addView(createDivider());

		return section;
	}

	/**
	 * One action row whose click, via onClick, checks storage permission and then runs
	 * exportSettingsByEmail.
	 */
	private LinearLayout createBackupSection() {
		LinearLayout section = new LinearLayout(this);
		section.setOrientation(LinearLayout.VERTICAL);
		section.setBackgroundColor(0);
		
		section.addView(createHeader(R.id.settings_backup, getString(R.string.RS_BACKUP)));
		section.addView(createDivider());
		section.addView(createActionItem(R.id.settings_backup_export, getString(R.string.RS_EXPORT_SETTINGS)));
		section.addView(createDivider());
		
		return section;
	}

	/**
	 * Creates a switch row 66 dp tall with large text, vertically centred. The check listener
	 * receives each toggle and is where every caller persists the value. A white background is set
	 * only when AppInfo.getOemId() equals one specific OEM id, the same check the other row
	 * factories repeat.
	 */
	private CheckBoxView createSwitchItem(int id, String text, OnCheckListener listener) {
		CheckBoxView item = new CheckBoxView(this, false, listener, android.R.attr.textAppearanceLarge);
		item.setId(id);
		item.setText(text);
		item.setMinimumHeight(DisplayUtils.dipToPixels(66.0F));
		item.setGravity(Gravity.CENTER_VERTICAL);

		if (OemId.OEM_ID_IRAS_KOREA == AppInfo.getOemId()) {
			item.setBackgroundColor(Color.WHITE);
		}
		return item;
	}
	
	/**
	 * Header rows take their background and text colours from ThemeColors keys; the id lets
	 * onClick or the caller identify the row, and the network and notification headers get extra
	 * click listeners from their sections.
	 */
	private HeaderView createHeader(int id, String text) {
		HeaderView item = new HeaderView(this);
		item.setId(id);
		item.setBackgroundColor(ThemeColors.getThemeColor(11212100));
		item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		item.getText().setTextColor(ThemeColors.getThemeColor(11212110));
		item.getText().setText(text);
		item.setVisibility(View.VISIBLE);
		return item;
	}

	/**
	 * Every action row reports clicks to this activity's onClick, which switches on the id given
	 * here, so an id with no matching case there makes a row that does nothing when tapped.
	 */
	private ListItem createActionItem(int id, String text) {
		ListItem item = new ListItem(this);
		item.setId(id);
		item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		item.getText().setText(text);
		item.setOnClickListener(this);

		if (OemId.OEM_ID_IRAS_KOREA == AppInfo.getOemId()) {
			item.setBackgroundColor(Color.WHITE);
		}

		return item;
	}

	/**
	 * Two-line rows show the label in the first line and the current value in the second; the
	 * caller supplies the click listener, and the value is written later through getText2(),
	 * mostly by refreshSettingValues.
	 */
	private TwoLineItem createEditItem(int id, String text, View.OnClickListener listener) {
		TwoLineItem item = new TwoLineItem(this);
		item.setId(id);
		item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		item.getText1().setText(text);
		item.setOnClickListener(listener);

		if (OemId.OEM_ID_IRAS_KOREA == AppInfo.getOemId()) {
			item.setBackgroundColor(Color.WHITE);
		}

		return item;
	}

	/**
	 * Builds the dual-stream playback section with one priority row. A stored second-stream value
	 * of 0 shows the main-stream label and 1 the sub-stream label; any other value leaves the
	 * right text empty.
	 */
	private LinearLayout createDualStreamSection() {
		LinearLayout section = new LinearLayout(this);
		section.setOrientation(LinearLayout.VERTICAL);
		section.setBackgroundColor(0);
		
		String stream = "";
		switch(AppSettings.getInstance().getSecondStream()) {
		case 0:
			stream = getString(R.string.RS_MAIN_STREAM);
			break;
		case 1:
			stream = getString(R.string.RS_SUB_STREAM);
			break;
		}
		
		section.addView(createHeader(R.id.settings_dual_stream, getString(R.string.RS_DUAL_STREAM_PLAYBACK)));
		section.addView(createDivider());
		
		// Kept in a field so refreshSettingValues can rewrite the label after the picker in
		// onClick saves a new value.
		streamPriorityItem = new SplitListItem(this);
		streamPriorityItem.setId(R.id.settings_dual_stream_priority);
		streamPriorityItem.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		streamPriorityItem.getLeftText().setText(getString(R.string.RS_PRIORITY));
		streamPriorityItem.getRightText().setText(stream);
		streamPriorityItem.getRightText().setTextColor(ThemeColors.getThemeColor(11218132));
		streamPriorityItem.setOnClickListener(this);

		if (OemId.OEM_ID_IRAS_KOREA == AppInfo.getOemId()) {
			streamPriorityItem.setBackgroundColor(Color.WHITE);
		}

		section.addView(streamPriorityItem);
		section.addView(createDivider());
		
		return section;
	}
	
	/**
	 * Headerless section holding one row that opens FenQuerierActivity; onCreate hides it unless
	 * the QueryTask tag is registered, and the QueryTask callback shows it.
	 */
	private LinearLayout createFenQuerierSection() {
		LinearLayout section = new LinearLayout(this);
		section.setOrientation(LinearLayout.VERTICAL);
		section.setBackgroundColor(0);

		section.addView(createActionItem(R.id.settings_fen_querier, "FEN Querier"));
		section.addView(createDivider());

		return section;
	}

	/**
	 * Server section with address and port rows. Their values are not set here;
	 * refreshSettingValues fills them, and only when OemCapabilities.hasStandardLayout() is true.
	 */
	private LinearLayout createServerSection() {
		LinearLayout section = new LinearLayout(this);
		section.setOrientation(LinearLayout.VERTICAL);
		section.setBackgroundColor(0);

		section.addView(createHeader(R.id.settings_dvrns, ScreenScaler.FenStrings.getFenName() + " " + getString(R.string.RS_SERVER)));
		section.addView(createDivider());
		section.addView(createEditItem(R.id.settings_dvrns_address, getString(R.string.RS_ADDRESS), this));
		section.addView(createDivider());
		section.addView(createEditItem(R.id.settings_dvrns_port, getString(R.string.RS_PORT), this));
		section.addView(createDivider());

		return section;
	}

	/**
	 * Section whose row runs exportSettingsFile after the permission check; onCreate hides it
	 * unconditionally.
	 */
	private LinearLayout createGlobalBackupSection() {
		LinearLayout section = new LinearLayout(this);
		section.setOrientation(LinearLayout.VERTICAL);
		section.setBackgroundColor(0);
		
		section.addView(createHeader(R.id.settings_backup, "NORTHSTAR " + getString(R.string.RS_BACKUP)));
		section.addView(createDivider());
		// The label is a fixed literal prefix joined with the localised export text.
		section.addView(createActionItem(R.id.settings_global_backup_export, "NORTHSTAR\uc73c\ub85c " + getString(R.string.RS_EXPORT_SETTINGS)));
		section.addView(createDivider());
		
		return section;
	}
	
	/**
	 * Section whose header and guide row carry empty text. onCreate hides it unless
	 * OemCapabilities.isUnsupported() is true; the row opens HowToUseActivity under BusyGuard.
	 */
	private LinearLayout createHowToUseSection() {
		LinearLayout section = new LinearLayout(this);
		section.setOrientation(LinearLayout.VERTICAL);
		section.setBackgroundColor(0);

		section.addView(createHeader(R.id.settings_how_to_use, ""));
		section.addView(createDivider());
		section.addView(createActionItem(R.id.settings_how_to_use_guide, ""));
		section.addView(createDivider());
		
		return section;
	}
	
	/**
	 * Auto-logout section. The stored interval is in minutes; only 0 (disabled), 1, 5 and 10 have
	 * labels, and any other stored value leaves the right text empty.
	 */
	private LinearLayout createAutoLogoutSection() {
		LinearLayout section = new LinearLayout(this);
		section.setOrientation(LinearLayout.VERTICAL);
		section.setBackgroundColor(0);
		
		String disabled = "";
		switch(AppSettings.getInstance().getTimeInterval()) {
		case 0:
			disabled = getString(R.string.RS_DISABLED);
			break;
		case 1:
			disabled = getString(R.string.RS_MINUTE_1);
			break;
		case 5:
			disabled = getString(R.string.RS_MINUTE_5);
			break;
		case 10:
			disabled = getString(R.string.RS_MINUTE_10);
			break;
		}

		section.addView(createHeader(R.id.settings_auto_logout, getString(R.string.RS_AUTOLOGOUT)));
		section.addView(createDivider());
		
		// Kept in a field so refreshSettingValues can update the label after the picker saves a
		// new interval.
		autoLogoutItem = new SplitListItem(this);
		autoLogoutItem.setId(R.id.settings_auto_logout_timeinterval);
		autoLogoutItem.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		autoLogoutItem.getLeftText().setText(getString(R.string.RS_AUTOLOGOUT));
		autoLogoutItem.getRightText().setText(disabled);
		autoLogoutItem.getRightText().setTextColor(ThemeColors.getThemeColor(11218125));
		autoLogoutItem.setOnClickListener(this);
		section.addView(autoLogoutItem);
		
		section.addView(createDivider());
		
		return section;
	}
	
	/**
	 * Etc. section with a store-page shortcut and a LocalScannerActivity launcher; onCreate hides
	 * it unless OemFeatures.showEtcSection() is true or the ScannerTask tag is registered, and the
	 * ScannerTask callback can show it later.
	 */
	private LinearLayout createEtcSection() {
		LinearLayout section = new LinearLayout(this);
		section.setOrientation(LinearLayout.VERTICAL);
		section.setBackgroundColor(0);
		
		section.addView(createHeader(R.id.settings_etc, "Etc."));
		section.addView(createDivider());

		section.addView(createActionItem(R.id.settings_etc_bonjour, "Install Bonjour Browser"));
		
		section.addView(createDivider());
		
		section.addView(createActionItem(R.id.settings_local_scanner, "Local Scanner"));
		section.addView(createDivider());

		return section;
	}
	
	/**
	 * Headerless section with a NatDiscoveryActivity launcher, visible only once the HowAmITask
	 * tag is registered, either already at onCreate or when its callback fires.
	 */
	private LinearLayout createNatSection() {
		LinearLayout section = new LinearLayout(this);
		section.setOrientation(LinearLayout.VERTICAL);
		section.setBackgroundColor(0);

		section.addView(createActionItem(R.id.settings_nat_discovery, "NAT Discovery"));
		section.addView(createDivider());

		return section;
	}
	
	/**
	 * Network section. The switches are built first so they can be stored in fields and then added
	 * below. Each toggle is persisted immediately, and the bandwidth switch also passes the new
	 * value to RCore.
	 */
	private LinearLayout createNetworkSection() {
		// The checked state maps straight onto setWifiOnly(checked), and refreshSettingValues
		// reads it back from isWifiOnly().
		cellularDataSwitch = createSwitchItem(R.id.settings_wifi_only, getString(R.string.RS_CELLULAR_DATA), new CheckBoxView.OnCheckListener() {
			@Override
			public void onCheckChanged(boolean checked) {
				AppSettings.getInstance().setWifiOnly(checked);
			}
		});

		bandwidthLimitSwitch = createSwitchItem(R.id.settings_low_network, getString(R.string.RS_BANDWIDTH_LIMIT), new CheckBoxView.OnCheckListener() {
			@Override
			public void onCheckChanged(boolean checked) {
				AppSettings.getInstance().setLowNetwork(checked);
				RCore.getInstance().setLowNetwork(checked);
			}
		});

		LinearLayout section = new LinearLayout(this);
		section.setOrientation(LinearLayout.VERTICAL);
		section.setBackgroundColor(0);

		HeaderView networkHeader = createHeader(R.id.settings_network, getString(R.string.RS_NETWORK));
		// On builds without the standard layout the header becomes a hidden trigger: tapping it
		// posts RunnableTask.tag, whose callback registered in onCreate makes serverSection
		// visible.
		if (!OemCapabilities.hasStandardLayout()) {
			networkHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getInstance().post(RunnableTask.tag);
				}
			});
		}

		section.addView(networkHeader);
		section.addView(createDivider());
		section.addView(cellularDataSwitch);
		section.addView(createDivider());
		section.addView(bandwidthLimitSwitch);
		section.addView(createDivider());

		return section;
	}

	/**
	 * PTZ section with one switch that stores the reverse-gesture flag on every toggle.
	 */
	private LinearLayout createPtzSection() {
		reverseSwitch = createSwitchItem(R.id.settings_ptz_reverse, getString(R.string.RS_REVERSE), new CheckBoxView.OnCheckListener() {
			@Override
			public void onCheckChanged(boolean checked) {
				AppSettings.getInstance().setPtzReverseGesture(checked);
			}
		});

		LinearLayout section = new LinearLayout(this);
		section.setOrientation(LinearLayout.VERTICAL);
		section.setBackgroundColor(0);

		section.addView(createHeader(R.id.settings_ptz_gesture, getString(R.string.RS_PTZ_GESTURE)));
		section.addView(createDivider());
		section.addView(reverseSwitch);
		section.addView(createDivider());

		return section;
	}

	/**
	 * Password-lock section with one row showing On or Off. refreshPasswordLockState reads the
	 * passwordLockItem field, so it may only be called after that field is assigned, as at the end
	 * of this method.
	 */
	private LinearLayout createPasswordSection() {
		passwordLockItem = new SplitListItem(this);
		passwordLockItem.setId(R.id.settings_password_lock);
		passwordLockItem.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		passwordLockItem.getLeftText().setText(R.string.RS_PASSWORD_LOCK);
		// This initial On text is replaced by refreshPasswordLockState before the method returns.
		passwordLockItem.getRightText().setText(R.string.RS_ON);
		passwordLockItem.getRightText().setTextColor(ThemeColors.getThemeColor(11218103));
		passwordLockItem.setOnClickListener(this);

		if (OemId.OEM_ID_IRAS_KOREA == AppInfo.getOemId()) {
			passwordLockItem.setBackgroundColor(Color.WHITE);
		}

		LinearLayout section = new LinearLayout(this);
		section.setOrientation(LinearLayout.VERTICAL);
		section.setBackgroundColor(0);

		section.addView(createHeader(R.id.settings_password_lock_header, getString(R.string.RS_PASSWORD_LOCK)));
		section.addView(createDivider());
		section.addView(passwordLockItem);
		section.addView(createDivider());

		refreshPasswordLockState();

		return section;
	}

	/**
	 * Notification section. The vibrate and sound switches persist their flags on every toggle.
	 * The header is a hidden trigger: tapping it posts ActionTask.tag, whose callback registered
	 * in onCreate shows pushServerSection.
	 */
	private LinearLayout createNotificationSection() {
		vibrateSwitch = createSwitchItem(R.id.settings_vibrate, getString(R.string.RS_VIBRATE), new CheckBoxView.OnCheckListener() {
			@Override
			public void onCheckChanged(boolean checked) {
				AppSettings.getInstance().setPushVibrate(checked);
			}
		});
		soundSwitch = createSwitchItem(R.id.settings_push_message, getString(R.string.RS_SOUND), new CheckBoxView.OnCheckListener() {
			@Override
			public void onCheckChanged(boolean checked) {
				AppSettings.getInstance().setPushSound(checked);
			}
		});

		HeaderView pushMessagesHeader = createHeader(R.id.settings_push_message, getString(R.string.RS_PUSH_MESSAGES));
		pushMessagesHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getInstance().post(ActionTask.tag);
			}
		});

		LinearLayout section = new LinearLayout(this);
		section.setOrientation(LinearLayout.VERTICAL);
		section.setBackgroundColor(0);
		section.addView(pushMessagesHeader);
		
		// The recipient phone-number row, with the divider above it, exists only when
		// OemFeatures.isDisabledFeature() is true; refreshSettingValues looks it up by id and
		// skips it when absent.
		if (OemFeatures.isDisabledFeature()) {
			section.addView(createDivider());
			section.addView(createEditItem(R.id.settings_recipient_phone_number, getString(R.string.RS_EDIT_RECIPIENT_PHONE_NUMBER), this));
		}
		section.addView(createDivider());
		section.addView(vibrateSwitch);
		section.addView(createDivider());
		section.addView(soundSwitch);
		section.addView(createDivider());
		
		return section;
	}

	/**
	 * Single edit row for the push server address; refreshSettingValues fills it from
	 * PushManager's config when OemFeatures.hasLegacyFeature() is true.
	 */
	private LinearLayout createPushServerSection() {
		LinearLayout section = new LinearLayout(this);
		section.setOrientation(LinearLayout.VERTICAL);
		section.setBackgroundColor(0);

		section.addView(createHeader(R.id.settings_push_server, "Push Server"));
		section.addView(createDivider());
		section.addView(createEditItem(R.id.settings_push_server_address, getString(R.string.RS_ADDRESS), this));
		section.addView(createDivider());

		return section;
	}

	/**
	 * Character-encoding section. The current charset name is filled in by refreshSettingValues,
	 * and onCreate hides the section unconditionally.
	 */
	private LinearLayout createEncodingSection() {
		LinearLayout section = new LinearLayout(this);
		section.setOrientation(LinearLayout.VERTICAL);
		section.setBackgroundColor(0);

		section.addView(createHeader(R.id.settings_encoding_header, getString(R.string.RS_VIEW)));
		section.addView(createDivider());

		section.addView(createEditItem(R.id.settings_character_encoding, getString(R.string.RS_CHARACTER_ENCODING), this));
		section.addView(createDivider());

		return section;
	}

	/**
	 * Copies current values from AppSettings, PushManager and LocaleCharsets into the rows. It
	 * runs on the main thread from onResume and through refreshRunnable. The switch and split-row
	 * fields are dereferenced without checks, so it must not run before onCreate has built every
	 * section; rows looked up by id are skipped when absent.
	 */
	private void refreshSettingValues() {
		String dvrnsAddress = AppSettings.getInstance().getDvrnsAddress();
		int dvrnsPort = AppSettings.getInstance().getDvrnsPort();
		
		// Address and port are only written on standard-layout builds, even when the server
		// section has been revealed by the hidden header tap.
		if (OemCapabilities.hasStandardLayout()) {
			TwoLineItem editItem1 = (TwoLineItem)findViewById(R.id.settings_dvrns_address);
			if (null != editItem1) {
				editItem1.getText2().setText(dvrnsAddress);
			}

			TwoLineItem editItem2 = (TwoLineItem)findViewById(R.id.settings_dvrns_port);
			if (null != editItem2) {
				editItem2.getText2().setText(Integer.toString(dvrnsPort));
			}
		}
		
		// Values are re-read from AppSettings every time rather than cached, so a change made from
		// elsewhere and reported through onSettingsChanged appears here.
		vibrateSwitch.setChecked(AppSettings.getInstance().isPushVibrate());
		soundSwitch.setChecked(AppSettings.getInstance().isPushSound());
		cellularDataSwitch.setChecked(AppSettings.getInstance().isWifiOnly());
		bandwidthLimitSwitch.setChecked(AppSettings.getInstance().isLowNetwork());
		reverseSwitch.setChecked(AppSettings.getInstance().isPtzReverseGesture());
	
        // Unknown intervals leave the previous text in place, unlike createAutoLogoutSection,
        // which shows an empty string for them.
        switch(AppSettings.getInstance().getTimeInterval()) {
        case 0:
        	autoLogoutItem.getRightText().setText(getString(R.string.RS_DISABLED));
        	break;
        case 1:
        	autoLogoutItem.getRightText().setText(getString(R.string.RS_MINUTE_1));
        	break;
        case 5:
        	autoLogoutItem.getRightText().setText(getString(R.string.RS_MINUTE_5));
        	break;
        case 10:
        	autoLogoutItem.getRightText().setText(getString(R.string.RS_MINUTE_10));
        	break;
        }
        
        // Same rule for the stream priority: 0 and 1 have labels, and any other value leaves the
        // text untouched.
        switch(AppSettings.getInstance().getSecondStream()) {
        case 0:
        	streamPriorityItem.getRightText().setText(getString(R.string.RS_MAIN_STREAM));
        	break;
        case 1:
        	streamPriorityItem.getRightText().setText(getString(R.string.RS_SUB_STREAM));
        	break;
        }
                
		// The push server address is only shown on builds with the legacy feature, matching when
		// onCreate keeps the notification section.
		if (OemFeatures.hasLegacyFeature()) {
			String address = PushManager.getInstance().getConfig().getServerAddress();

			TwoLineItem editItem = (TwoLineItem)findViewById(R.id.settings_push_server_address);
			if (null != editItem) {
				editItem.getText2().setText(address);
			}
		}

		if (OemFeatures.isDisabledFeature()) {
			String recipientPhoneNumber = AppSettings.getInstance().getPhoneNumber();

			TwoLineItem editItem = (TwoLineItem)findViewById(R.id.settings_recipient_phone_number);
			if (null != editItem) {
				editItem.getText2().setText(recipientPhoneNumber);
			}
		}

		// The encoding row is created in every build (its section is only hidden), so this lookup
		// normally finds it.
		TwoLineItem item = (TwoLineItem)findViewById(R.id.settings_character_encoding);
		if (null != item) {
			String text = LocaleCharsets.getCharsetName(LocaleCharsets.getCurrentCharset());
			item.getText2().setText(text);
		}

		if (OemFeatures.isPrivateSettingOn()) {
			String deviceName = AppSettings.getInstance().getDeviceName();

			TwoLineItem item1 = (TwoLineItem)findViewById(R.id.settings_device_name);
			if (null != item1) {
				item1.getText2().setText(deviceName);
			}
		}

		// This only ever shows the dual-stream section; hiding it is done once in onCreate.
		if (OemFeatures.shouldShowLocalSetting()) {
			dualStreamSection.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Offers a typed string to each hidden-command task in turn and reports whether any took it.
	 * For each task whose tag is not yet registered, the command is dispatched to that tag, and it
	 * counts as handled if the tag is registered afterwards; tags already registered are skipped.
	 * Then the literal "ping;" prefix and "reset 2fa" are checked. Every check runs, so one string
	 * can trigger several, and a true result keeps the address dialog from saving it.
	 */
	private boolean handleCommand(String command) {
		boolean handled = false;

		if (!EventBus.getInstance().isRegistered(QueryTask.tag)) {
			EventBus.getInstance().dispatch(QueryTask.tag, command);
			// This is the first check, so plain assignment cannot overwrite an earlier true.
			handled = EventBus.getInstance().isRegistered(QueryTask.tag);
		}
		if (!EventBus.getInstance().isRegistered(ScannerTask.tag)) {
			EventBus.getInstance().dispatch(ScannerTask.tag, command);
			if (EventBus.getInstance().isRegistered(ScannerTask.tag)) {
				handled = true;
			}
		}
		if (!EventBus.getInstance().isRegistered(HowAmITask.tag)) {
			EventBus.getInstance().dispatch(HowAmITask.tag, command);
			if (EventBus.getInstance().isRegistered(HowAmITask.tag)) {
				handled = true;
			}
		}
		if (!EventBus.getInstance().isRegistered(IpsTask.tag)) {
			EventBus.getInstance().dispatch(IpsTask.tag, command);
			if (EventBus.getInstance().isRegistered(IpsTask.tag)) {
				handled = true;
			}
		}
		if (!EventBus.getInstance().isRegistered(MultiChannelSearchTask.tag)) {
			EventBus.getInstance().dispatch(MultiChannelSearchTask.tag, command);
			if (EventBus.getInstance().isRegistered(MultiChannelSearchTask.tag)) {
				handled = true;
			}
		}
		if (!EventBus.getInstance().isRegistered(MultiCameraWatchTask.tag)) {
			EventBus.getInstance().dispatch(MultiCameraWatchTask.tag, command);
			if (EventBus.getInstance().isRegistered(MultiCameraWatchTask.tag)) {
				handled = true;
			}
		}
		if (!EventBus.getInstance().isRegistered(MultiDeviceWatchTask.tag)) {
			EventBus.getInstance().dispatch(MultiDeviceWatchTask.tag, command);
			if (EventBus.getInstance().isRegistered(MultiDeviceWatchTask.tag)) {
				handled = true;
			}
		}
		if (!EventBus.getInstance().isRegistered(PimpMyRedTask.tag)) {
			EventBus.getInstance().dispatch(PimpMyRedTask.tag, command);
			if (EventBus.getInstance().isRegistered(PimpMyRedTask.tag)) {
				// Dropping the registration right after the dispatch means the not-registered test
				// above passes again next time, so the same command can be entered repeatedly.
				EventBus.getInstance().unregister(PimpMyRedTask.tag); // momentary
				handled = true;
			}
		}
		
		if (!EventBus.getInstance().isRegistered(UriSchemeTask.tag)) {
			EventBus.getInstance().dispatch(UriSchemeTask.tag, command);
			if (EventBus.getInstance().isRegistered(UriSchemeTask.tag)) {
				handled = true;
			}
		}
		if (!EventBus.getInstance().isRegistered(ConnectionTypeTask.tag)) {
			EventBus.getInstance().dispatch(ConnectionTypeTask.tag, command);
			if (EventBus.getInstance().isRegistered(ConnectionTypeTask.tag)) {
				handled = true;
			}
		}
		// Example: "ping;host" yields target "host" (everything after the 5-character prefix), and
		// a PingRunnable built with this activity and that target runs 500 ms later on the
		// handler's thread.
		if (command.startsWith("ping;")) {
			String target = command.substring(5);
			handler.postDelayed(new PingRunnable(this, target), 500);
			handled = true;
		}
		
		{
			// Exact match ignoring case. Every stored site gets its two-factor status set to
			// TfaMode.Register's code and its two-factor support flag cleared.
			if (command.equalsIgnoreCase("reset 2fa")) {
				for (SiteInfo site : SiteManager.getInstance().getSitesSorted()) {
					site.setStatusTfa(TfaMode.Register.getCode());
					site.setSupportTfa(false);
				}
				handled = true;
			}
		}

		return handled;
	}

	/**
	 * Supplies the background drawable that BaseActivity asks for.
	 */
	@Override
	protected int getBackgroundResource() {
		return R.drawable.common_title_addedit;
	}

	/**
	 * Provides the title bar, with the localised settings title, as the container BaseActivity
	 * requests.
	 */
	@Override
	protected ViewGroup createContainer() {
		TitleBarBase titleBar = new TitleBarBase(this);
		titleBar.setId(R.id.action_bar_layout);
		titleBar.setText(getString(R.string.RS_SETTINGS));
		return titleBar;
	}

	/**
	 * Called when the share chooser or any sub-activity started for result returns. For the
	 * password-lock screen the On/Off label is re-read, since that screen can change the setting.
	 * BusyGuard is released for every request code, including launches that never acquired it.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == R.id.settings_backup_export) {
			File file = new File(setupFilePath);
			file.exists();
		} else if (requestCode == R.id.settings_password_lock) {
			refreshPasswordLockState();
		}
		
		BusyGuard.release();
	}

	/**
	 * Central click dispatcher keyed on view id. Text settings open an AlertDialog with an
	 * EditText through DialogManager, the two pickers build and show their dialog directly, and
	 * other rows start sub-activities; the guarded launches return early while BusyGuard is held.
	 */
	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.settings_about_copyright:
			{
				DialogManager.getInstance().showDialog(new DialogFactory() {
					@Override
					public Dialog create() {
						AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
						builder.setTitle(getString(R.string.RS_COPYRIGHT));
						builder.setView(new AboutView(SettingsActivity.this));
						builder.setPositiveButton(getString(R.string.RS_OK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
							}
						});
						return builder.create();
					}
				});
			}
			break;
		case R.id.settings_about_eula:
			// A second tap before the licence screen returns is ignored; onActivityResult releases
			// the guard.
			if (BusyGuard.isBusy()) {
				return;
			}
			BusyGuard.acquire();
			{
				Intent intent = new Intent(SettingsActivity.this, EndUserLicenseAgreementActivity.class);
				startActivityForResult(intent, R.id.settings_about_eula);
			}
			break;
		case R.id.settings_about_licences:
			if (BusyGuard.isBusy()) {
				return;
			}
			BusyGuard.acquire();
			{
				Intent intent = new Intent(SettingsActivity.this, OpenSourceLicensesActivity.class);
				startActivityForResult(intent, R.id.settings_about_licences);
			}
			break;
		// The EditText and its wrapper are built outside the factory and captured by it; whatever
		// is typed, an empty string included, is saved as the device name on OK.
		case R.id.settings_device_name:
			{
				LinearLayout layoutEdit = new LinearLayout(this);
				layoutEdit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				final EditText editText = new EditText(this);
				editText.setText(AppSettings.getInstance().getDeviceName());
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				editText.setLayoutParams(params);
				// Margins are set after setLayoutParams, which still works because the same params
				// object is kept by the view and read at its next layout.
				params.setMargins(DisplayUtils.dipToPixels(6.0F), DisplayUtils.dipToPixels(0.0F), DisplayUtils.dipToPixels(6.0F), DisplayUtils.dipToPixels(0.0F));
				layoutEdit.addView(editText);

				DialogManager.getInstance().showDialog(new DialogFactory() {
					@Override
					public Dialog create() {
						AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
						builder.setTitle(getString(R.string.RS_DEVICE_NAME));
						builder.setView(layoutEdit);

						builder.setPositiveButton(getString(R.string.RS_OK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								String deviceName = editText.getText().toString();
								AppSettings.getInstance().setDeviceName(deviceName);

								// A java.util.Timer thread hides the keyboard 400 ms later, after
								// the dialog has been dismissed; each tap creates a new Timer.
								new Timer().schedule(new TimerTask() {
									@Override
									public void run() {
										InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
									}
								}, 400);

								dialogInterface.dismiss();
							}
						});

						builder.setNegativeButton(getString(R.string.RS_CANCEL), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								new Timer().schedule(new TimerTask() {
									@Override
									public void run() {
										InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
									}
								}, 400);

								dialogInterface.dismiss();
							}
						});

						// Scheduled when the factory builds the dialog, so the keyboard toggle
						// runs 300 ms later, after DialogManager has had the chance to show it.
						new Timer().schedule(new TimerTask() {
							@Override
							public void run() {
								InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
								if (null != imm) {
									imm.toggleSoftInput(0, 1);
								}
							}
						}, 300);

						return builder.create();
					}
				});
			}
			break;
		case R.id.settings_about_logout:
			{
				DialogManager.getInstance().showDialog(new DialogFactory() {
					@Override
					public Dialog create() {
						AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
						builder.setTitle(R.string.nsok_log_out);
						builder.setMessage(R.string.nsok_log_out_msg);
						builder.setPositiveButton(getString(R.string.RS_OK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Works on a copy of the account data: the saved password is
								// emptied and auto-login turned off, the copy is written back and
								// saved, then the login session is reset and the screen finishes
								// with RESULT_OK for the activity that started it.
								dialogInterface.dismiss();
								// reset account data and login session
								{
									AccountData data = AccountPreferences.getInstance().copyData();
									data.password = "";
									data.autoLogin = false;
									AccountPreferences.getInstance().updateData(data);
									AccountPreferences.getInstance().save(SettingsActivity.this);
								}
								NsokSession.getInstance().reset();
								setResult(RESULT_OK);
								finish();
							}
						});
						builder.setNegativeButton(R.string.RS_CANCEL, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
							}
						});
						return builder.create();
					}
				});
			}
			break;
		// Guarded launch; the guard is released when HowToUseActivity returns through
		// onActivityResult.
		case R.id.settings_how_to_use_guide:
			if (BusyGuard.isBusy()) {
				return;
			}
			BusyGuard.acquire();
			{
				Intent intent = new Intent(SettingsActivity.this, HowToUseActivity.class);
				startActivityForResult(intent, R.id.settings_how_to_use_guide);
			}
			break;
		// Not guarded by BusyGuard, though its result still releases the guard in
		// onActivityResult.
		case R.id.settings_fen_querier:
			{
				Intent intent = new Intent(SettingsActivity.this, FenQuerierActivity.class);
				startActivityForResult(intent, R.id.settings_fen_querier);
			}
			break;
		case R.id.settings_dvrns_address:
			{
				LinearLayout layoutEdit = new LinearLayout(this);
				layoutEdit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				final EditText editText = new EditText(this);
				editText.setSingleLine();
				editText.setText(AppSettings.getInstance().getDvrnsAddress());
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				editText.setLayoutParams(params);
				params.setMargins(DisplayUtils.dipToPixels(6.0F), DisplayUtils.dipToPixels(0.0F), DisplayUtils.dipToPixels(6.0F), DisplayUtils.dipToPixels(0.0F));
				layoutEdit.addView(editText);

				DialogManager.getInstance().showDialog(new DialogFactory() {
					@Override
					public Dialog create() {
						AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
						builder.setTitle(ScreenScaler.FenStrings.getEditFenAddressTitle());
						builder.setView(layoutEdit);

						builder.setPositiveButton(getString(R.string.RS_OK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Empty input falls back to the default address resource. The text
								// is then passed to handleCommand, and only when no hidden command
								// accepts it is it stored, so a command string never replaces the
								// configured address.
								String address = editText.getText().toString();
								if (address.isEmpty()) {
									address = getString(R.string.APP_DVRNS_ADDRESS);
								}
								if (!handleCommand(address)) {
									AppSettings.getInstance().setDvrnsAddress(address);
								}

								new Timer().schedule(new TimerTask() {
									@Override
									public void run() {
										InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
									}
								}, 400);

								dialogInterface.dismiss();
							}
						});

						builder.setNegativeButton(getString(R.string.RS_CANCEL), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								new Timer().schedule(new TimerTask() {
									@Override
									public void run() {
										InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
									}
								}, 400);
								
								dialogInterface.dismiss();
							}
						});
						
						new Timer().schedule(new TimerTask() {
							@Override
							public void run() {
								InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
								if (null != imm) {
									imm.toggleSoftInput(0, 1);
								}
							}
						}, 300);

						return builder.create();
					}
				});
			}
			break;
		case R.id.settings_dvrns_port:
			{
				LinearLayout layoutEdit = new LinearLayout(this);
				layoutEdit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				final EditText editText = new EditText(this);
				editText.setSingleLine();
				// Numeric keyboard; on OK the text is parsed with Integer.valueOf, and an empty
				// field falls back to the default port resource.
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				editText.setText(Integer.toString(AppSettings.getInstance().getDvrnsPort()));
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				editText.setLayoutParams(params);
				params.setMargins(DisplayUtils.dipToPixels(6.0F), DisplayUtils.dipToPixels(0.0F), DisplayUtils.dipToPixels(6.0F), DisplayUtils.dipToPixels(0.0F));
				layoutEdit.addView(editText);

				DialogManager.getInstance().showDialog(new DialogFactory() {
					@Override
					public Dialog create() {
						AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
						builder.setTitle(ScreenScaler.FenStrings.getEditFenPortTitle());
						builder.setView(layoutEdit);

						builder.setPositiveButton(getString(R.string.RS_OK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								String port = editText.getText().toString();
								if (port.isEmpty()) {
									port = getString(R.string.APP_DVRNS_PORT);
								}
								// Example: clearing the field and pressing OK stores the number
								// parsed from R.string.APP_DVRNS_PORT; typing 9000 stores 9000.
								AppSettings.getInstance().setDvrnsPort(Integer.valueOf(port));

								new Timer().schedule(new TimerTask() {
									@Override
									public void run() {
										InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
									}
								}, 400);
								
								dialogInterface.dismiss();
							}
						});

						builder.setNegativeButton(getString(R.string.RS_CANCEL), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								new Timer().schedule(new TimerTask() {
									@Override
									public void run() {
										InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
									}
								}, 400);

								dialogInterface.dismiss();
							}
						});
						
						new Timer().schedule(new TimerTask() {
							@Override
							public void run() {
								InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
								if (null != imm) {
									imm.toggleSoftInput(0, 1);
								}
							}
						}, 300);

						return builder.create();
					}
				});
			}
			break;
		case R.id.settings_nat_discovery:
			{
				Intent intent = new Intent(SettingsActivity.this, NatDiscoveryActivity.class);
				startActivityForResult(intent, R.id.settings_nat_discovery);
			}
			break;
		case R.id.settings_vibrate:
			{
				// Toggles from the switch's current state, persists the new value, then updates
				// the switch to match.
				boolean vibrate = !vibrateSwitch.getChecked();
				AppSettings.getInstance().setPushVibrate(vibrate);
				vibrateSwitch.setChecked(vibrate);
			}
			break;
		case R.id.settings_sound:
			{
				// Same toggle-persist-update order as the vibrate case.
				boolean sound = !soundSwitch.getChecked();
				AppSettings.getInstance().setPushSound(sound);
				soundSwitch.setChecked(sound);
			}
			break;
		case R.id.settings_character_encoding:
			{
				DialogManager.getInstance().showDialog(new DialogFactory() {
					@Override
					public Dialog create() {
						// The list position is used as a CharacterSet index both ways, toIndex()
						// choosing the checked item and fromIndex(which) converting the tap, so
						// getCharsetNames() has to list charsets in CharacterSet index order. The
						// choice is stored as a code page the moment it is tapped; there is no OK
						// button.
						String[] items = LocaleCharsets.getCharsetNames();
						
						AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
						builder.setTitle(getString(R.string.RS_CHARACTER_ENCODING));
						builder.setSingleChoiceItems(items, LocaleCharsets.getCurrentCharset().toIndex(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								CharacterSet charset = CharacterSet.fromIndex(which);
								int codePage = charset.toCodePage();
								AppSettings.getInstance().setCodePage(codePage);
								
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
			break;
		case R.id.settings_push_server_address:
			{
				LinearLayout layoutEdit = new LinearLayout(this);
				layoutEdit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				final EditText editText = new EditText(this);
				editText.setText(PushManager.getInstance().getConfig().getServerAddress());
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				editText.setLayoutParams(params);
				params.setMargins(DisplayUtils.dipToPixels(6.0F), DisplayUtils.dipToPixels(0.0F), DisplayUtils.dipToPixels(6.0F), DisplayUtils.dipToPixels(0.0F));
				layoutEdit.addView(editText);

				DialogManager.getInstance().showDialog(new DialogFactory() {
					@Override
					public Dialog create() {
						AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
						builder.setTitle("Edit push address");
						builder.setView(layoutEdit);

						builder.setPositiveButton(getString(R.string.RS_OK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Saved exactly as typed; unlike the server address, an empty
								// value has no default fallback.
								String address = editText.getText().toString();
								AppSettings.getInstance().setPushAddress(address);

								new Timer().schedule(new TimerTask() {
									@Override
									public void run() {
										InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
									}
								}, 400);
								
								dialogInterface.dismiss();
							}
						});
						builder.setNegativeButton(getString(R.string.RS_CANCEL), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								new Timer().schedule(new TimerTask() {
									@Override
									public void run() {
										InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
									}
								}, 400);

								dialogInterface.dismiss();
							}
						});
						
						new Timer().schedule(new TimerTask() {
							@Override
							public void run() {
								InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
								if (null != imm) {
									imm.toggleSoftInput(0, 1);
								}
							}
						}, 300);

						return builder.create();
					}
				});
			}
			break;
		case R.id.settings_recipient_phone_number:
			{
				LinearLayout layoutEdit = new LinearLayout(this);
				layoutEdit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				final EditText editText = new EditText(this);
				editText.setText(AppSettings.getInstance().getPhoneNumber());
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				editText.setLayoutParams(params);
				params.setMargins(DisplayUtils.dipToPixels(6.0F), DisplayUtils.dipToPixels(0.0F), DisplayUtils.dipToPixels(6.0F), DisplayUtils.dipToPixels(0.0F));
				layoutEdit.addView(editText);

				DialogManager.getInstance().showDialog(new DialogFactory() {
					@Override
					public Dialog create() {
						AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
						builder.setTitle(getString(R.string.RS_EDIT_RECIPIENT_PHONE_NUMBER));
						builder.setView(layoutEdit);

						builder.setPositiveButton(getString(R.string.RS_OK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Saved exactly as typed, with no fallback for an empty field.
								String phoneNumber = editText.getText().toString();
								AppSettings.getInstance().setPhoneNumber(phoneNumber);

								new Timer().schedule(new TimerTask() {
									@Override
									public void run() {
										InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
									}
								}, 400);
								
								dialogInterface.dismiss();
							}
						});

						builder.setNegativeButton(getString(R.string.RS_CANCEL), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								new Timer().schedule(new TimerTask() {
									@Override
									public void run() {
										InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
									}
								}, 400);

								dialogInterface.dismiss();
							}
						});
						
						new Timer().schedule(new TimerTask() {
							@Override
							public void run() {
								InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
								if (null != imm) {
									imm.toggleSoftInput(0, 1);
								}
							}
						}, 300);

						return builder.create();
					}
				});
			}
			break;
		// Guarded launch; on return, onActivityResult refreshes the On/Off label and releases the
		// guard.
		case R.id.settings_password_lock:
			if (BusyGuard.isBusy()) {
				return;
			}
			BusyGuard.acquire();
			{
				Intent intent = new Intent(SettingsActivity.this, PasswordLockSettingsActivity.class);
				startActivityForResult(intent, R.id.settings_password_lock);
			}
			break;
		// requestPermissionIfNeeded, from BaseActivity, gets the explanation dialog and this
		// request code. When it returns true the export runs at once; a grant delivered later to
		// onRequestPermissionsResult with this request code also starts exportSettingsByEmail.
		case R.id.settings_backup_export:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.RS_ANDROID_PERMISSION_DENIED);
				builder.setMessage(R.string.RS_ANDROID_PERMISSION_WRITE_EXTERNAL_STORAGE_MSG);
				builder.setPositiveButton(R.string.RS_OK, null);
				if (requestPermissionIfNeeded(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.id.settings_backup_export, builder.create())) {
					exportSettingsByEmail();
				}
			}
			break;
		case R.id.settings_global_backup_export:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.RS_ANDROID_PERMISSION_DENIED);
				builder.setMessage(R.string.RS_ANDROID_PERMISSION_WRITE_EXTERNAL_STORAGE_MSG);
				builder.setPositiveButton(R.string.RS_OK, null);
				// When the permission check passes, the shared-storage file is written and handed
				// to a viewer.
				if (requestPermissionIfNeeded(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.id.settings_backup_export, builder.create())) {
					exportSettingsFile();
				}
			}
			break;
		case R.id.settings_etc_bonjour:
			{
				// Opens the store details page for a fixed package through ACTION_VIEW.
				String feedUrl = String.format("market://details?id=%s", "com.grokkt.android.bonjour");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(feedUrl));
				startActivity(intent);
			}
			break;
		case R.id.settings_local_scanner:
			{
				// Not guarded by BusyGuard; the result still releases the guard in
				// onActivityResult.
				Intent intent = new Intent(SettingsActivity.this, LocalScannerActivity.class);
				startActivityForResult(intent, R.id.settings_local_scanner);
			}
			break;
		// The picker's positions 0 to 3 stand for 0, 1, 5 and 10 minutes. Example: a stored 5
		// starts the wheel at position 2, and choosing position 3 saves 10. A stored value outside
		// that set starts at position 0, which is Disabled.
		case R.id.settings_auto_logout_timeinterval:
			{
				LinearLayout.LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layout.gravity = Gravity.CENTER_VERTICAL;
				
				final NumberPicker picker = new NumberPicker(this);
				// Blocking descendant focus keeps the picker's inner text field from taking focus
				// and raising a keyboard, so values are chosen by scrolling only.
				picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				
				picker.setMinValue(0);
				picker.setMaxValue(3);
				
				switch (AppSettings.getInstance().getTimeInterval()) {
				case 0:
					picker.setValue(0);
					break;
				case 1:
					picker.setValue(1);
					break;
				case 5:
					picker.setValue(2);
					break;
				case 10:
					picker.setValue(3);
					break;
				default:
					picker.setValue(0);
					break;
				}
				// Exactly one label per position of the 0..3 range, in the same order as the
				// minute mapping above.
				picker.setDisplayedValues(new String[]{getString(R.string.RS_DISABLED),getString(R.string.RS_MINUTE_1),getString(R.string.RS_MINUTE_5),getString(R.string.RS_MINUTE_10)});
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				
				builder.setView(picker);
				builder.setTitle(getString(R.string.RS_AUTOLOGOUT_SETUP_MESSAGE));
				builder.setPositiveButton(R.string.RS_OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
                        	// Maps the picker position back to minutes; the last else cannot be
                        	// reached inside the 0..3 range and falls back to disabled.
                        	int settingValue;
                        	if (picker.getValue()==0) {
                        		settingValue = 0;
                        	} else {
	                        	if (picker.getValue()==1) {
	                        		settingValue = 1;
	                        	} else {
	                        		if (picker.getValue()==2) {
	                        			settingValue = 5;
	                        		} else {
	                        			if (picker.getValue()==3) {
	                        				settingValue = 10;
	                        			} else {
	                        				settingValue = 0;
	                        				}
	                        			}
	                        		}
                        	}
                        	// The row label is not touched here; refreshSettingValues rewrites it,
                        	// and that runs on onResume and whenever onSettingsChanged schedules
                        	// it.
                        	AppSettings.getInstance().setTimeInterval(settingValue);
					}
				});
				
				
				builder.setNegativeButton(R.string.RS_CANCEL, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
	                                   dialog.cancel();
						}
				});
				 
				// Built and shown directly rather than through DialogManager, unlike the edit
				// dialogs.
				AlertDialog dialog = builder.create(); 
				dialog.show();
			}
			break;
		// Same pattern with two positions: 0 is the main stream and 1 the sub stream, and any
		// other stored value starts the wheel at 0.
		case R.id.settings_dual_stream_priority:
			{
				LinearLayout.LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layout.gravity = Gravity.CENTER_VERTICAL;
				
				final NumberPicker picker = new NumberPicker(this);
				picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				picker.setMinValue(0);
				picker.setMaxValue(1);
				
				switch (AppSettings.getInstance().getSecondStream()) {
				case 0:
					picker.setValue(0);
					break;
				case 1:
					picker.setValue(1);
					break;
				default:
					picker.setValue(0);
					break;
				}
				picker.setDisplayedValues(new String[]{getString(R.string.RS_MAIN_STREAM), getString(R.string.RS_SUB_STREAM)});
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				
				builder.setView(picker);
				builder.setTitle(getString(R.string.RS_PRIORITY));
				builder.setPositiveButton(R.string.RS_OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						int settingValue;
						if (picker.getValue()==0) {
							settingValue = 0;
						} else {
							if (picker.getValue()==1) {
								settingValue = 1;
							} else {
								settingValue = 0;
							}
						}
                        
						// As with the interval, only the setting is saved; the label changes on
						// the next refresh.
						AppSettings.getInstance().setSecondStream(settingValue);
					}
				});

				builder.setNegativeButton(R.string.RS_CANCEL, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				 
				AlertDialog dialog = builder.create(); 
				dialog.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Resets BusyGuard, locks phones to portrait, registers the listeners that reveal hidden
	 * sections or flip feature flags, then builds the scroll view and every section, hides
	 * sections by OEM capability and listener registration, and adds them in display order. All
	 * section and row fields are set once this returns, which refreshSettingValues in onResume
	 * depends on.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// BusyGuard is static, so a flag left set by an earlier instance that never got its result
		// is cleared here.
		BusyGuard.release();

		if (!DeviceInfo.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// The callbacks below touch section fields that are still null at this point, hence their
		// null checks; once the sections exist, posting a tag reveals its section.
		EventBus.getInstance().register(ActionTask.tag, ActionTask.create(new Runnable() {
			@Override
			public void run() {
				if (null != pushServerSection) {
					pushServerSection.setVisibility(View.VISIBLE);
				}
			}
		}));
		EventBus.getInstance().register(RunnableTask.tag, RunnableTask.create(new Runnable() {
			@Override
			public void run() {
				if (null != serverSection) {
					serverSection.setVisibility(View.VISIBLE);
				}
			}
		}));
		EventBus.getInstance().register(QueryTask.tag, QueryTask.create(new Runnable() {
			@Override
			public void run() {
				if (null != fenQuerierSection) {
					fenQuerierSection.setVisibility(View.VISIBLE);
				}
			}
		}));
		EventBus.getInstance().register(HowAmITask.tag, HowAmITask.create(new Runnable() {
			@Override
			public void run() {
				if (null != natSection) {
					natSection.setVisibility(View.VISIBLE);
				}
			}
		}));
		EventBus.getInstance().register(ScannerTask.tag, ScannerTask.create(new Runnable() {
			@Override
			public void run() {
				if (null != etcSection) {
					etcSection.setVisibility(View.VISIBLE);
				}
			}
		}));
		EventBus.getInstance().register(IpsTask.tag, IpsTask.create(new Runnable() {
			@Override
			public void run() {
				// The first trigger enables and arms the checker in FeatureFlags; later triggers
				// only report that it is already on.
				if (!FeatureFlags.ipsCheckerEnabled) {
					FeatureFlags.ipsCheckerEnabled = true;
					FeatureFlags.ipsCheckerArmed = true;
					Toast.makeText(SettingsActivity.this, "IPS Checker is enabled", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SettingsActivity.this, "IPS Checker is already enabled", Toast.LENGTH_SHORT).show();
				}
			}
		}));
		EventBus.getInstance().register(ConnectionTypeTask.tag, ConnectionTypeTask.create(new Runnable() {
			@Override
			public void run() {
				// Sets the flag once; later triggers leave it true and show nothing.
				if (!FeatureFlags.connectionTypeEnabled) {
					FeatureFlags.connectionTypeEnabled = true;
				}
			}
		}));
		// These three register shared task objects rather than callbacks defined here.
		EventBus.getInstance().register(MultiChannelSearchTask.tag, MultiChannelSearchTask.task);
		EventBus.getInstance().register(MultiCameraWatchTask.tag, MultiCameraWatchTask.task);
		EventBus.getInstance().register(MultiDeviceWatchTask.tag, MultiDeviceWatchTask.task);
		
		// Matches the first argument, ignoring case, against a fixed set of names and applies the
		// chosen OemId's code to RCore. With null or empty args or an unrecognised name, the app's
		// own OEM id from AppInfo is applied again. The chosen enum name is shown in a toast
		// either way.
		EventBus.getInstance().register(PimpMyRedTask.tag, PimpMyRedTask.create(new EventListener() {
			@Override
			public void onEvent(List<String> args) {
				OemId oemId = AppInfo.getOemId();
				if (null != args && !args.isEmpty()) {
					String name = args.get(0);
					if (name.compareToIgnoreCase("type1") == 0) {
						oemId = OemId.OEM_ID_TYPE1;
					} else if (name.compareToIgnoreCase("kt") == 0) {
						oemId = OemId.OEM_ID_KT;
					} else if (name.compareToIgnoreCase("s1") == 0) {
						oemId = OemId.OEM_ID_S1;
					} else if (name.compareToIgnoreCase("siemens") == 0) {
						oemId = OemId.OEM_ID_SIEMENS;
					} else if (name.compareToIgnoreCase("revo") == 0) {
						oemId = OemId.OEM_ID_REVO;
					} else if (name.compareToIgnoreCase("speco") == 0) {
						oemId = OemId.OEM_ID_SPECO;
					} else if (name.compareToIgnoreCase("adt") == 0) {
						oemId = OemId.OEM_ID_ADT;
					} else if (name.compareToIgnoreCase("atv") == 0) {
						oemId = OemId.OEM_ID_ATV;
					} else if (name.compareToIgnoreCase("tis") == 0) {
						oemId = OemId.OEM_ID_TIS;
					} else if (name.compareToIgnoreCase("glnt") == 0) {
						oemId = OemId.OEM_ID_GLNT_A;
					} else if (name.compareToIgnoreCase("iras") == 0) {
						oemId = OemId.OEM_ID_IRAS_KOREA;
					}
				}
				RCore.getInstance().setOEM(oemId.getCode());
				Toast.makeText(SettingsActivity.this, oemId.name(), Toast.LENGTH_SHORT).show();
			}
		}));
		EventBus.getInstance().register(UriSchemeTask.tag, UriSchemeTask.task);

		// The scroll view sits inside a vertical LinearLayout that becomes the content view;
		// sections go into sectionContainer inside it because a ScrollView takes a single child.
		LinearLayout scrollContainer = new LinearLayout(this);
		scrollContainer.setOrientation(LinearLayout.VERTICAL);
		scrollContainer.setBackgroundColor(ThemeColors.getThemeColor(11212000));

		ScrollView scrollView = new ScrollView(this);
		scrollView.setId(R.id.settings_scroll_view);
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		scrollView.setBackgroundColor(ThemeColors.getThemeColor(11212000));
		scrollContainer.addView(scrollView);
		setContentView(scrollContainer);

		LinearLayout sectionContainer = new LinearLayout(this);
		sectionContainer.setId(R.id.settings_section_container);
		sectionContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		sectionContainer.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(sectionContainer);

		// Build order matters only where a builder reads a field it sets: createPasswordSection
		// calls refreshPasswordLockState after assigning passwordLockItem. Display order is set
		// separately by the addView calls below.
		howToUseSection = createHowToUseSection();
		serverSection = createServerSection();
		fenQuerierSection = createFenQuerierSection();
		natSection = createNatSection();
		encodingSection = createEncodingSection();
		pushServerSection = createPushServerSection();
		notificationSection = createNotificationSection();
		networkSection = createNetworkSection();
		ptzSection = createPtzSection();
		autoLogoutSection = createAutoLogoutSection();
		backupSection = createBackupSection();
		passwordSection = createPasswordSection();
		aboutSection = createAboutSection();
		etcSection = createEtcSection();
		globalBackupSection = createGlobalBackupSection();
		dualStreamSection = createDualStreamSection();

		// The how-to-use section stays visible only when OemCapabilities.isUnsupported() is true.
		if (!OemCapabilities.isUnsupported()) {
			howToUseSection.setVisibility(View.GONE);
		}
		// On non-standard layouts the server section starts hidden unless the RunnableTask tag is
		// registered; the network header tap can show it later.
		if (!OemCapabilities.hasStandardLayout()) {
			serverSection.setVisibility(View.GONE);
			if (EventBus.getInstance().isRegistered(RunnableTask.tag)) {
				serverSection.setVisibility(View.VISIBLE);
			}
		}
		if (!EventBus.getInstance().isRegistered(QueryTask.tag)) {
			fenQuerierSection.setVisibility(View.GONE);
		}
		if (!EventBus.getInstance().isRegistered(HowAmITask.tag)) {
			natSection.setVisibility(View.GONE);
		}
		// Without the legacy feature both push sections are hidden; with it, notifications stay
		// visible and the push server section appears only if the ActionTask tag is registered.
		if (!OemFeatures.hasLegacyFeature()) {
			notificationSection.setVisibility(View.GONE);
			pushServerSection.setVisibility(View.GONE);
		} else {
			pushServerSection.setVisibility(View.GONE);
			if (EventBus.getInstance().isRegistered(ActionTask.tag)) {
				pushServerSection.setVisibility(View.VISIBLE);
			}
		}
		if (!OemCapabilities.supportsBackup()) {
			backupSection.setVisibility(View.GONE);
		}
		if (!OemCapabilities.supportsPasswordLock()) {
			passwordSection.setVisibility(View.GONE);
		}
		// The etc. section is kept when either the OEM flag or the ScannerTask registration allows
		// it.
		if (!OemFeatures.showEtcSection() && !EventBus.getInstance().isRegistered(ScannerTask.tag)) {
			etcSection.setVisibility(View.GONE);
		}
		if (!OemCapabilities.supportsPtz()) {
			ptzSection.setVisibility(View.GONE);
		}
		if (!OemCapabilities.supportsAutoLogout()) {
			autoLogoutSection.setVisibility(View.GONE);
		}
		if (!OemFeatures.shouldShowLocalSetting()) {
			dualStreamSection.setVisibility(View.GONE);
		}
		// Both sections are hidden here regardless of OEM flags; none of the callbacks registered
		// above makes them visible.
		globalBackupSection.setVisibility(View.GONE);
		encodingSection.setVisibility(View.GONE);

		// Display order from top to bottom, which differs from the build order above: for example
		// globalBackupSection follows backupSection and etcSection comes last.
		sectionContainer.addView(howToUseSection);
		sectionContainer.addView(serverSection);
		sectionContainer.addView(fenQuerierSection);
		sectionContainer.addView(natSection);
		sectionContainer.addView(encodingSection);
		sectionContainer.addView(pushServerSection);
		sectionContainer.addView(notificationSection);
		sectionContainer.addView(networkSection);
		sectionContainer.addView(ptzSection);
		sectionContainer.addView(autoLogoutSection);
		sectionContainer.addView(backupSection);
		sectionContainer.addView(globalBackupSection);
		sectionContainer.addView(passwordSection);
		sectionContainer.addView(dualStreamSection);
		sectionContainer.addView(aboutSection);
		sectionContainer.addView(etcSection);
	}

	/**
	 * Releases BusyGuard, which ends the hold left by a successful exportSettingsFile, and saves
	 * the settings once more before teardown.
	 */
	@Override
	public void onDestroy() {
		BusyGuard.release();
		AppSettings.getInstance().save(this);
		super.onDestroy();
	}

	/**
	 * Saves on every pause, so changes made on this screen are stored even if the activity is
	 * never resumed.
	 */
	@Override
	public void onPause() {
		AppSettings.getInstance().save(this);
		super.onPause();
	}

	/**
	 * Only the backup-export request code is handled: a grant starts the e-mail export, a denial
	 * is only logged, and an empty result array, as when the request is interrupted, does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		Log.i(tag, "onRequestPermissionsResult");
		if (requestCode == R.id.settings_backup_export) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Log.i(tag, "onRequestPermissionsResult granted");

				exportSettingsByEmail();
			} else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
				Log.i(tag, "onRequestPermissionsResult denied");
			}
		}
	}
	
	/**
	 * Reloads settings from storage, then registers this activity as the settings listener and
	 * refreshes the rows; load has to come before the refresh or the rows would show stale values.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		AppSettings.getInstance().load(this);
		AppSettings.getInstance().setListener(this);
		refreshSettingValues();
	}

	/**
	 * Views are not touched here; the work is handed to scheduleRefresh, which runs it on the
	 * handler's thread.
	 */
	@Override
	public void onSettingsChanged() {
		scheduleRefresh();
	}
	
	/**
	 * Starts a short-lived maximum-priority thread whose only job is to post refreshRunnable to
	 * handler, so refreshSettingValues runs on the main thread whatever thread calls this. Each
	 * call posts one more refresh; repeated calls are not merged.
	 */
	public void scheduleRefresh() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				handler.post(refreshRunnable);
			}
		};
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}
	
	/**
	 * Reads the password-lock flag from AppSettings and sets the row text to On or Off. It needs
	 * passwordLockItem, so it must not run before createPasswordSection has assigned that field.
	 */
	public void refreshPasswordLockState() {
		int stringId = AppSettings.getInstance().isPasswordLock() ? R.string.RS_ON : R.string.RS_OFF;
		passwordLockItem.getRightText().setText(getString(stringId));
	}
	
}
