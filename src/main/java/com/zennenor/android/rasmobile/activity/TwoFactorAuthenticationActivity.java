/*
 * Shows the stored sites in a list where each row can reset its two-factor (TFA) state or connect
 * to the device to register or verify this phone. Callbacks from DeviceConnector are not handled
 * where they arrive. Instead they are repackaged as numbered messages through
 * MessageActivity.dispatchMessage, and onMessage handles them once onInitialize has subscribed to
 * those message types. onMessage updates the site's TFA status, refreshes the adapter and
 * disconnects. The refresh menu item opens ScanDialog, which scans the sites one at a time on
 * background threads to record whether each supports TFA, then saves and rebuilds the list when it
 * is dismissed.
 */
package com.zennenor.android.rasmobile.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.activity.site.SiteListAdapter2;
import com.zennenor.android.rasmobile.activity.view.TitleBarBase;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;
import com.zennenor.android.rasmobile.data.SiteSorter;
import com.zennenor.android.rasmobile.ScreenScaler.OemCapabilities;
import com.zennenor.android.redx.RDeviceInfo;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.RScanInfo;
import com.zennenor.android.redx.core.RCore;
import com.zennenor.android.redx.scanner.RScanner;
import com.zennenor.android.redx.scanner.RScannerListener;

import app.color.ThemeColors;
import app.device.DeviceId;
import app.device.QueryResultCache;
import app.dialog.DialogManager;
import app.brilerel.DeviceConnector;
import ui.widget.HeaderView;
import ui.widget.SiteListItem;
import app.util.DeviceInfo;
import app.util.DisconnectMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one DeviceConnector at a time in presenter. It is created in onCreate and onAppForeground,
 * and destroyed and set to null in onAppBackground and onDestroy, so handlers that use it assume
 * the app is in the foreground.
 */
public class TwoFactorAuthenticationActivity extends MessageActivity implements DeviceConnector.ConnectionListener {
	private HeaderView headerView = null;
	private ListView listView = null;
	private SiteListAdapter2 adapter = null;
	private DeviceConnector presenter = null;
	private ProgressDialog progressDialog = null;
	private ScanDialog scanDialog = null;

	/**
	 * Callback from ScanDialog to the activity: onDataChanged fires after each scanned device
	 * updates a site in place, and onSitesReloaded fires once the dialog is dismissed and the rows
	 * must be rebuilt.
	 */
	private interface ScanDialogListener {
		void onDataChanged();

		void onSitesReloaded();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Phone layouts are locked to portrait; tablet layouts keep free orientation.
		if (!DeviceInfo.isTabletLayout()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		RelativeLayout rl = new RelativeLayout(this);
		rl.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rl.setBackgroundColor(ThemeColors.getThemeColor(11212000));
		setContentView(rl);

		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listView.setItemsCanFocus(false);
		listView.setDivider(getResources().getDrawable(R.drawable.mint_list_divider));
		listView.setDividerHeight(2);
		listView.setBackgroundColor(ThemeColors.getThemeColor(11212000));


		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(lp);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rl.addView(listView);

		// Initial rows come from the filtered query sorted by name with flag true. The same query
		// is repeated after a reset and after a scan, so the list keeps this order.
		List<SiteInfo> result = new ArrayList<SiteInfo>();
		result.addAll(SiteManager.getInstance().getSitesFiltered(SiteSorter.SortKey.NAME, true));

		SiteListAdapter2.ItemActionListener listener = new SiteListAdapter2.ItemActionListener() {
			@Override
			public void onLeftButtonClicked(final String id, final SiteListItem item) {
				final SiteInfo site = SiteManager.getInstance().getSite(id);
				if (site == null) {
					return;
				}

				DialogManager.getInstance().showDialog(new DialogManager.DialogFactory() {
					@Override
					public Dialog create() {
						AlertDialog.Builder builder = new AlertDialog.Builder(TwoFactorAuthenticationActivity.this);

						builder.setIcon(android.R.drawable.ic_dialog_alert); // 알람 아이콘 버튼
						builder.setTitle(getString(R.string.RS_RESET_SITE_CONFIRM)); // 제목

						builder.setMessage(getString(R.string.RS_RESET_SITE_CONFIRM_MESSAGE)); // 내용

						builder.setPositiveButton(getString(R.string.RS_OK), new DialogInterface.OnClickListener() { // 예(Yes) 버튼
							public void onClick(DialogInterface dialog, int which) {
								site.setStatusTfa(DeviceConnector.TfaMode.Register.getCode());
								SiteManager.getInstance().save(TwoFactorAuthenticationActivity.this);

								List<SiteInfo> result = new ArrayList<SiteInfo>();
								result.addAll(SiteManager.getInstance().getSitesFiltered(SiteSorter.SortKey.NAME, true));
								adapter.filterSites(result);
								adapter.notifyDataSetChanged();
								dialog.dismiss();
							}
						});
						builder.setNegativeButton(getString(R.string.RS_CANCEL), new DialogInterface.OnClickListener() { // 아니오(No) 버튼
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

						return builder.create();
					}
				});
			}

			@Override
			public void onRightButtonClicked(String id, SiteListItem item) {
				if (!presenter.isConnected() && !presenter.isConnecting()) {
					SiteInfo siteInfo = SiteManager.getInstance().getSite(id);
					if (siteInfo == null) {
						return;
					}

					progressDialog.show();

					// For address type 1, the DVRNS server address and port from AppSettings are
					// set on RCore before connecting.
					if (siteInfo.getAddressType() == 1) {
						RCore.getInstance().setDvrnsServer(AppSettings.getInstance().getDvrnsAddress(), AppSettings.getInstance().getDvrnsPort());
					}

					SiteInfo site = SiteInfo.copy(siteInfo);
					QueryResultCache.getInstance().applyCachedAddress(site);

					int result = presenter.connect(siteInfo);
					if (result < 0) {
						progressDialog.hide();
					}
				}
			}
		};

		adapter = new SiteListAdapter2(TwoFactorAuthenticationActivity.this, result, listener);

		headerView = new HeaderView(this);
		headerView.setBackgroundColor(ThemeColors.getThemeColor(11212100));

		headerView.getText().setTextColor(ThemeColors.getThemeColor(11212110));
		headerView.getText().setText(String.format("%s : %s", getString(R.string.RS_DEVICE_NAME), AppSettings.getInstance().getDeviceName()));
		headerView.setVisibility(View.VISIBLE);

		// The header is added before setAdapter, which older Android versions require for list
		// headers.
		listView.addHeaderView(headerView);

		listView.setAdapter(adapter);

		// Set title
		setTitle(getString(R.string.RS_TFA));

		// Created after the row listener, which only reaches it on clicks after onCreate has
		// finished. It is not cancelable, so only message handling or a failed connect hides it.
		progressDialog = new ProgressDialog(TwoFactorAuthenticationActivity.this);
		progressDialog.setMessage(getString(R.string.RS_PLEASE_WAIT_A_FEW_SECONDS));
		progressDialog.setCancelable(false);

		presenter = new DeviceConnector();
		presenter.setListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// presenter is already null here when onAppBackground tore it down.
		if (presenter == null) {
			return;
		}
		// The listener is cleared first so that callbacks caused by the disconnect below do not
		// reach this closing activity.
		presenter.setListener(null);
		if (presenter.isConnected() || presenter.isConnecting()) {
			presenter.disconnect();
		}
		presenter.destroy();
		presenter = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the header on every resume so it shows the current AppSettings device name.
		headerView.getText().setText(String.format("%s : %s", getString(R.string.RS_DEVICE_NAME), AppSettings.getInstance().getDeviceName()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves site changes, such as TFA status set in onMessage (which does not save), whenever
		// the screen is paused.
		SiteManager.getInstance().save(TwoFactorAuthenticationActivity.this);
	}

	@Override
	protected void onAppBackground() {
		// Same teardown as onDestroy but without a null check, so it relies on onAppForeground
		// having recreated presenter after any earlier background.
		presenter.setListener(null);
		if (presenter.isConnected() || presenter.isConnecting()) {
			presenter.disconnect();
		}
		presenter.destroy();
		presenter = null;
		super.onAppBackground();
	}

	@Override
	protected void onAppForeground() {
		super.onAppForeground();
		// A fresh connector replaces the one destroyed in onAppBackground.
		presenter = new DeviceConnector();
		presenter.setListener(this);
	}

	@Override
	protected void onReleaseResources() {
		// Must stay in step with the four types subscribed in onInitialize and dispatched by the
		// connector callbacks below.
		unsubscribe(589824);
		unsubscribe(589825);
		unsubscribe(589826);
		unsubscribe(589827);
	}

	@Override
	public void onInitialize() {
		subscribe(589824);
		subscribe(589825);
		subscribe(589826);
		subscribe(589827);
	}

	@Override
	public void onMessage(int type, Bundle data) {
		// This device name is sent with both register and verify requests.
		String name = AppSettings.getInstance().getDeviceName();
		switch (type) {
			// connected
			case 589824:
				// After connecting, a site whose TFA status is 0 gets a registration request, and
				// any other status gets a verification request. Both carry this device's id and
				// name.
				if (presenter.getSite().getStatusTfa() == 0) {
					presenter.sendTwoFactorRegister(DeviceId.getDeviceId(this), name);
				} else {
					presenter.sendTwoFactorVerification(DeviceId.getDeviceId(this), name);
				}
				break;

			// disconnected
			case 589825: {
				progressDialog.hide();
				int whyDisconnect = data.getInt("whyDisconnect");
				RDisconnectInfo extra = data.getParcelable("attachment");
				// Disconnect reason 1 shows no toast; any other reason is turned into text by
				// DisconnectMessages.
				if (whyDisconnect != 1) {
					String result = DisconnectMessages.getMessage(whyDisconnect, extra);
					Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
				}
			}
			break;

			// register result
			case 589826: {
				progressDialog.hide();
				int result = data.getInt("result");
				int registerResult = data.getInt("registerResult");

				// If either code equals 1, the site gets the Verify mode code; otherwise it falls
				// back to the Register mode code.
				if (result == 1 || registerResult == 1) {
					presenter.getSite().setStatusTfa(DeviceConnector.TfaMode.Verify.getCode());
				} else {
					presenter.getSite().setStatusTfa(DeviceConnector.TfaMode.Register.getCode());
				}

				adapter.notifyDataSetChanged();

				// The toast joins the general result text and the register-specific text on a new
				// line, or shows only the first when the second is empty.
				String msg = DeviceConnector.getResultText(this, result);
				String msg2 = DeviceConnector.getRegisterResultText(this, registerResult);
				if (!msg2.isEmpty()) {
					msg = String.format("%s\n%s", msg, msg2);
				}
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

				// Each register result closes the connection.
				presenter.disconnect();
			}
			break;

			// verification result
			case 589827: {
				progressDialog.hide();
				int result = data.getInt("result");
				int verificationResult = data.getInt("verificationResult");

				// Verification result 1 moves the site back to the Register mode code, and 3
				// clears its TFA support flag while leaving the status alone. Any other value
				// changes neither.
				if (verificationResult == 1) {
					presenter.getSite().setStatusTfa(DeviceConnector.TfaMode.Register.getCode());
				} else if (verificationResult == 3) {
					presenter.getSite().setSupportTfa(false);
				}

				adapter.notifyDataSetChanged();

				String msg = DeviceConnector.getResultText(this, result);
				String msg2 = DeviceConnector.getVerificationResultText(this, verificationResult);
				if (!msg2.isEmpty()) {
					msg = String.format("%s\n%s", msg, msg2);
				}
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

				presenter.disconnect();
			}
			break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		// The menu is rebuilt each time with a single refresh item, id 1000, which
		// onOptionsItemSelected matches.
		menu.add(Menu.NONE, 1000, Menu.NONE, getString(R.string.RS_REFRESH));
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = super.onOptionsItemSelected(item);
		int id = item.getItemId();

		// refresh
		if (id == 1000) {
			// A new ScanDialog is built on each refresh. Its listener refreshes rows after each
			// device scan and rebuilds them from a fresh query once the dialog closes.
			scanDialog = new ScanDialog(this, new TwoFactorAuthenticationActivity.ScanDialogListener() {
				@Override
				public void onDataChanged() {
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onSitesReloaded() {
					List<SiteInfo> result = new ArrayList<SiteInfo>();
					result.addAll(SiteManager.getInstance().getSitesFiltered(SiteSorter.SortKey.NAME, true));

					adapter.filterSites(result);
					adapter.notifyDataSetChanged();
				}
			});

			scanDialog.setCanceledOnTouchOutside(false);
			scanDialog.show();
		}

		return result;
	}

	@Override
	public void onConnected() {
		// Like the three callbacks below, this only dispatches a message whose integer type is
		// handled in onMessage, which does the UI work.
		MessageActivity.dispatchMessage(589824, null);
	}

	@Override
	public void onDisconnected(int why, int reason, RDisconnectInfo extra) {
		Bundle data = new Bundle();
		data.putInt("whyDisconnect", why);
		data.putParcelable("attachment", extra);
		MessageActivity.dispatchMessage(589825, data);
	}

	@Override
	public void onReceiveTwoFactorAuthenticationRegisterResult(int result, int registerResult) {
		Bundle data = new Bundle();
		data.putInt("result", result);
		data.putInt("registerResult", registerResult);
		MessageActivity.dispatchMessage(589826, data);
	}

	@Override
	public void onTwoFactorVerificationResult(int result, int verificationResult) {
		Bundle data = new Bundle();
		data.putInt("result", result);
		data.putInt("verificationResult", verificationResult);
		MessageActivity.dispatchMessage(589827, data);
	}

	@Override
	protected ViewGroup createContainer() {
		TitleBarBase titleBar = new TitleBarBase(this);
		titleBar.setId(11210100);
		titleBar.setText(getString(R.string.RS_TFA));

		return titleBar;
	}

	@Override
	protected int getBackgroundResource() {
		// Korea OEM builds use the screen title background, generic OEM builds the list
		// background, and any other build the add/edit background.
		return OemCapabilities.isIrasKorea() ? R.drawable.common_title_screen : (OemCapabilities.isGenericOem() ? R.drawable.common_title_list : R.drawable.common_title_addedit);
	}

	/**
	 * sites holds the sites still to scan, with the current one at index 0. It is guarded by
	 * synchronizing on itself because scanner callbacks and the UI thread both change it.
	 */
	private class ScanDialog extends ProgressDialog implements RScannerListener {
		private RScanner scanner = null;
		private List<SiteInfo> sites = null;
		/**
		 * Total number of sites at the start, shown as name (step/total).
		 */
		private int siteCount = 0;
		private ScanDialogListener listener;

		@Override
		public void onBackPressed() {
			super.onBackPressed();

			// Emptying the queue makes the next onScanFinished dismiss instead of starting another
			// scan.
			synchronized (sites) {
				sites.clear();
			}

			if (scanner.isScanning()) {
				scanner.doCancel();
			}
		}

		public ScanDialog(Context context, ScanDialogListener listener) {
			super(context);

			this.listener = listener;

			scanner = new RScanner();
			scanner.setListener(this);

			setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// The scanner is released only on dismiss; then sites are saved and the
					// activity rebuilds its rows.
					scanner.setListener(null);
					scanner.destroy();

					SiteManager.getInstance().save(getContext());
					ScanDialog.this.listener.onSitesReloaded();
				}
			});
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		public void show() {
			// With no sites, a toast is shown and the dialog never opens, so no scan or dismiss
			// callback follows.
			sites = SiteManager.getInstance().getSitesSorted();
			if (sites.isEmpty()) {
				Toast.makeText(getContext(), R.string.RS_NO_SITE_EXISTS, Toast.LENGTH_SHORT).show();
				return;
			}

			final SiteInfo info = sites.get(0);
			siteCount = sites.size();

			super.show();

			// The first site is labelled step 1, for example name (1/3) when there are three
			// sites.
			setMessage(String.format("%s (%d/%d)", info.getName(), 1, siteCount));

			final RScanInfo scanInfo = new RScanInfo();
			scanInfo.set(info.getAddressType(), info.getAddress(), info.getWatchPort());

			// The scan runs off the UI thread; results come back through the RScannerListener
			// methods below.
			new Thread() {
				public void run() {
					scanner.doScan(scanInfo);
				};
			}.start();
		}

		@Override
		public void onDeviceScanned(int errorCode, final RDeviceInfo info) {
			synchronized (sites) {
				// The head of the queue is the site being scanned, so its support flag is taken
				// from the scanned device info.
				sites.get(0).setSupportTfa(info.is2FASupport());
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onDataChanged();
				}
			});
		}

		@Override
		public void onDeviceAuthenticated(boolean authenticated, RDeviceInfo info) {

		}

		@Override
		public void onScanFinished(int numOfDevices, int numOfSP2Devices) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final SiteInfo nextSite;
					final int step;

					synchronized (sites) {
						if (!sites.isEmpty()) {
							// Drops the finished site and picks the next one. step counts the
							// sites started so far: with siteCount 3 and two left after removal,
							// step is 3 - 2 + 1 = 2.
							sites.remove(0);
						}

						if (!sites.isEmpty()) {
							nextSite = sites.get(0);
							step = siteCount - sites.size() + 1;
						} else {
							nextSite = null;
							step = 0;
						}
					}

					// An empty queue, whether finished or cleared by a back press, closes the
					// dialog and triggers the reload in onDismiss.
					if (nextSite == null) {
						dismiss();
						return;
					}

					setMessage(String.format("%s (%d/%d)", nextSite.getName(), step, siteCount));

					final RScanInfo info = new RScanInfo();
					info.set(nextSite.getAddressType(), nextSite.getAddress(), nextSite.getWatchPort());

					new Thread() {
						@Override
						public void run() {
							// Resets the scanner's scanning state before scanning the next site.
							scanner.clearScanning();
							scanner.doScan(info);
						}
					}.start();
				}
			});
		}

		@Override
		public void onScanProgress(int progress, int total) {

		}
	}
}
