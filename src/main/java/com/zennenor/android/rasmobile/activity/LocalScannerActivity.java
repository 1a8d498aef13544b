/*
 * Scans the local network for devices, lists them, and opens a viewing screen for the one the user
 * picks. Scanner callbacks store each device as a SiteInfo in the siteInfos map, keyed by its
 * MAC-based name. They then post a message whose code is a ScanEvent ordinal, and onMessage uses
 * it to update the adapter and buttons. The adapter holds only keys and reads row details from
 * siteInfos, so an entry must be in the map before its message is dispatched. Each Scan press
 * builds a fresh scanner, and the lifecycle hooks cancel and release it.
 */
package com.zennenor.android.rasmobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.activity.view.TitleBarBase;
import com.zennenor.android.rasmobile.data.BaseSiteEntry;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;
import com.zennenor.android.redx.RDeviceInfo;
import com.zennenor.android.redx.RScanInfo;
import com.zennenor.android.redx.scanner.RScanner;
import com.zennenor.android.redx.scanner.RScannerListener;

import app.color.ThemeColors;
import app.dialog.ConnectionInfoDialog;
import app.util.DisplayUtils;
import app.util.NetworkUtils;

import ui.widget.TwoLineItem;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalScannerActivity extends MessageActivity implements RScannerListener, AdapterView.OnItemClickListener {

	/**
	 * Current scanner; null before the first scan and after onAppBackground or onDestroy releases
	 * it.
	 */
	private RScanner scanner = null;
	
	private DeviceListAdapter adapter = new DeviceListAdapter();
	private ListView listView = null;
	
	/**
	 * Device details keyed by site name, which onDeviceScanned sets to the MAC address string;
	 * every access locks the map because scanner callbacks and list rendering both use it.
	 */
	private HashMap<String, SiteInfo> siteInfos = new HashMap<String, SiteInfo>();
	
	private Button scanButton = null;
	private Button cancelButton = null;
	
	/**
	 * Message codes: each constant's ordinal is the int passed to subscribe and dispatchMessage,
	 * and onMessage maps it back with values()[code], so both sides must keep using ordinal().
	 */
	private enum ScanEvent
	{
		onDeviceScanned,
		onScanProgress,
		onScanFinished,
		onDeviceAuthenticated,
	};
	
	/**
	 * List adapter whose rows are site keys; each row's text is looked up in siteInfos when the
	 * row is drawn.
	 */
	private class DeviceListAdapter extends BaseAdapter
	{
		private ArrayList<String> items = new ArrayList<String>();
		
		/**
		 * Keys are not checked for duplicates, so a device reported twice gets two rows pointing
		 * at the same map entry.
		 */
		public void addItem(String key)
		{
			synchronized (items)
			{
				items.add(key);
			}

			notifyDataSetChanged();
		}
		
		/**
		 * Called by the Scan button together with clearing siteInfos, so the rows and the details
		 * they read stay in step.
		 */
		public void clear2()
		{
			synchronized (items)
			{
				items.clear();
			}

			notifyDataSetChanged();
		}
		
		@Override
		public int getCount()
		{
			synchronized (items)
			{
				return items.size();
			}
		}

		@Override
		public Object getItem(int position)
		{
			synchronized (items)
			{
				return items.get(position);
			}
		}

		@Override
		public long getItemId(int position)
		{
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Reuses convertView when the list offers one; only a newly made row gets the
			// TwoLineItem and theme background, and a reused row keeps both.
			View view = convertView;

			if (view == null)
			{
				view = new TwoLineItem(LocalScannerActivity.this);
				view.setBackgroundColor(ThemeColors.getThemeColor(11211400));
			}

			String key = null;

			synchronized (items)
			{
				key = items.get(position);
			}

			// The key is resolved in siteInfos; line one shows the device address and line two its
			// product name.
			SiteInfo info = null;

			synchronized (siteInfos)
			{
				info = siteInfos.get(key);
			}

			TwoLineItem twolineItem = (TwoLineItem) view;
			TextView text1 = twolineItem.getText1();
			TextView text2 = twolineItem.getText2();

			text1.setText(info.getAddress());
			text2.setText(info.getProductName());

			return view;
		}
	}
	
	/**
	 * Cancels a running scan unless a cancel is already pending, then detaches and destroys the
	 * scanner so it sends no more callbacks, and resets the buttons to Scan on, Cancel off.
	 */
	@Override
	protected void onAppBackground() {
		
		if (scanner != null)
		{
			if (scanner.isScanning())
			{
				if (!scanner.isCancelRequested())
				{
					scanner.doCancel();
				}
			}
			
			scanner.setListener(null);
			scanner.destroy();
			scanner = null;
			
			scanButton.setEnabled(true);
			cancelButton.setEnabled(false);
		}
		
		super.onAppBackground();
	}

	@Override
	protected void onAppForeground() {
		
		if (scanner != null)
		{
			scanner = new RScanner();
			scanner.setListener(this);
		}
		
		super.onAppForeground();
	}

	@Override
	protected int getBackgroundResource()
	{
		return R.drawable.common_title_addedit;
	}
	
	/**
	 * A titled bar is returned as the screen's container.
	 */
	@Override
	protected ViewGroup createContainer()
	{
		TitleBarBase titlebar = new TitleBarBase(this);
		
		titlebar.setId(11210100);
		
		titlebar.setText("LAN Scanner");
		
		return titlebar;
	}

	/**
	 * Cancels an active scan and drops the four subscriptions made in onInitialize; the scanner
	 * itself is released in onDestroy.
	 */
	@Override
	protected void onReleaseResources() {
		
		if (scanner != null)
		{
			if (scanner.isScanning())
			{
				if (!scanner.isCancelRequested())
				{
					scanner.doCancel();
				}
			}
		}
		
		unsubscribe(ScanEvent.onDeviceScanned.ordinal());
		unsubscribe(ScanEvent.onScanProgress.ordinal());
		unsubscribe(ScanEvent.onScanFinished.ordinal());
		unsubscribe(ScanEvent.onDeviceAuthenticated.ordinal());
	}

	/**
	 * Registers each ScanEvent code so that dispatchMessage calls from the scanner callbacks reach
	 * onMessage.
	 */
	@Override
	public void onInitialize() {
		
		subscribe(ScanEvent.onDeviceScanned.ordinal());
		subscribe(ScanEvent.onScanProgress.ordinal());
		subscribe(ScanEvent.onScanFinished.ordinal());
		subscribe(ScanEvent.onDeviceAuthenticated.ordinal());
	}

	
	@Override
	public void onMessage(int code, Bundle data)
	{
		// The code is an ordinal from dispatchMessage; for example, code 2 maps to onScanFinished.
		ScanEvent event =ScanEvent.values()[code];
		
		switch (event)
		{
		// Only the device and finish events change the UI; progress and authentication codes match
		// no case and do nothing.
		case onDeviceScanned:
		{
			String key = data.getString("SITE_INFO_SITEKEY");
			
			adapter.addItem(key);
			break;
		}
		case onScanFinished:
		{
			scanButton.setEnabled(true);
			cancelButton.setEnabled(false);
			break;
		}
		}
	}
	
	/**
	 * While a scan runs with no cancel pending, Back cancels it instead of leaving; once a cancel
	 * is pending, Back closes the activity.
	 */
	@Override
	public void onBackPressed()
	{
		if (scanner != null && scanner.isScanning() && !scanner.isCancelRequested())
		{
			scanner.doCancel();
		}
		else
			super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Vertical layout: a 48dp button bar holding Cancel and Scan sits above a device list that
		// fills the rest.
		LinearLayout container = new LinearLayout(this);
		container.setBackgroundColor(Color.TRANSPARENT);
		container.setOrientation(LinearLayout.VERTICAL);
		setContentView(container);
		
		LinearLayout buttonBar = new LinearLayout(this);
		LinearLayout.LayoutParams lpButtonbar =
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						DisplayUtils.dipToPixels(48.0f));
		
		buttonBar.setLayoutParams(lpButtonbar);
		buttonBar.setBackgroundColor(Color.TRANSPARENT);
		container.addView(buttonBar);
		
		LinearLayout.LayoutParams lpCancel =
				new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		// A width of 0 with weight 1 on both buttons splits the bar evenly between them.
		lpCancel.weight = 1.0f;
		   
		cancelButton = new Button(this);
		cancelButton.setText("Cancel");
		cancelButton.setLayoutParams(lpCancel);
		cancelButton.setClickable(true);
		cancelButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (scanner != null)
				{
					if (scanner.isScanning())
					{
						if (!scanner.isCancelRequested())
						{
							// Cancel is disabled at once so it can't be pressed again; Scan is
							// re-enabled only when onScanFinished reaches onMessage.
							cancelButton.setEnabled(false);
							scanner.doCancel();
						}
					}
				}
			}
		});
		cancelButton.setEnabled(false);
		buttonBar.addView(cancelButton);
		
		LinearLayout.LayoutParams lpScan =
				new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		lpScan.weight = 1.0f;
		
		scanButton = new Button(this);
		scanButton.setText("Scan");
		scanButton.setLayoutParams(lpScan);
		scanButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Scanning needs Wi-Fi or Ethernet; otherwise the dialog's only button closes the
				// activity.
				if(NetworkUtils.isWifiConnected() || NetworkUtils.isEthernetConnected())
				{
					
					cancelButton.setEnabled(true);
					scanButton.setEnabled(false);
					
					// Earlier results are cleared before the new scanner starts, so rows from the
					// last scan don't mix with the new ones.
					adapter.clear2();
					synchronized (siteInfos)
					{
						siteInfos.clear();
					}
					
					// The previous scanner is cancelled and detached so its later callbacks no
					// longer reach this activity.
					if (scanner != null)
					{
						scanner.doCancel();
						scanner.setListener(null);
					}
					
					RScanInfo scanInfo = new RScanInfo();
					
					scanInfo.set(2, "", 0);
						
					scanner = new RScanner();
					scanner.setListener(LocalScannerActivity.this);
					scanner.doScan(scanInfo);
				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(LocalScannerActivity.this);
					builder.setCancelable(false);
					builder.setIcon(android.R.drawable.ic_dialog_alert);
					builder.setTitle(R.string.RS_CONNECTION_NOT_PERMITTED);
					builder.setMessage("Configure local network");
					builder.setPositiveButton(getString(R.string.RS_OK),
							new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							LocalScannerActivity.this.finish();
						}
					});
					builder.show();
				}
			}

			
		});
		buttonBar.addView(scanButton);
		
		listView = new ListView(this);
		listView.setAdapter(adapter);
		listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		listView.setOnItemClickListener(this);
		container.addView(listView);
	}
	
	/**
	 * Releases the scanner after the base teardown in the same order as onAppBackground: cancel if
	 * needed, detach, destroy.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if (scanner != null)
		{
			if (scanner.isScanning())
			{
				if (!scanner.isCancelRequested())
				{
					scanner.doCancel();
				}
			}
			
			scanner.setListener(null);
			scanner.destroy();
			scanner = null;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	/**
	 * The device is stored before the message is dispatched, so getView finds it when onMessage
	 * adds the key. Its name becomes the MAC string and serves as the map key, so a device
	 * reported again overwrites its entry.
	 */
	@Override
	public void onDeviceScanned(int scanId, RDeviceInfo deviceInfo)
	{
		SiteInfo siteInfo = SiteInfo.fromDeviceInfo(deviceInfo);
		siteInfo.setName(siteInfo.getMacAddressString());
		siteInfo.setAddress(deviceInfo.address().toString());
		
		Bundle data = new Bundle();
		data.putString("SITE_INFO_SITEKEY", siteInfo.getName());
		
		synchronized (siteInfos)
		{
			siteInfos.put(siteInfo.getName(), siteInfo);
		}
		
		dispatchMessage(ScanEvent.onDeviceScanned.ordinal(), data);
	}
	
	/**
	 * The result goes under "INT", but onMessage ignores it and only resets the buttons.
	 */
	@Override
	public void onScanFinished(int scanId, int result)
	{
		Bundle data = new Bundle();
		data.putInt("INT", result);
		
		dispatchMessage(ScanEvent.onScanFinished.ordinal(), data);
	}
	
	@Override
	public void onScanProgress(int scanId, int progress)
	{
		
	}
	
	@Override
	public void onDeviceAuthenticated(boolean success, RDeviceInfo deviceInfo)
	{
		
	}

	/**
	 * Looks up the tapped device and adds it to SiteManager, updating the stored entry when
	 * addSite returns false. It then shows a connection dialog filled with the address, port and
	 * saved credentials.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View itemView,
			int position, long iD)
	{
		String key = (String) adapter.getItem(position);
		SiteInfo info = null;
		
		if (key != null)
		{
			synchronized (siteInfos)
			{
				info = siteInfos.get(key);
			}
		}
		
		
		if(!SiteManager.getInstance().addSite(info))
			SiteManager.getInstance().updateSite(info.getName(), info);
		
		if (info != null) {
			final SiteInfo siteInfo = info;
			ConnectionInfoDialog.showConnectionDialog(this, 2, "Connect", info.getAddress(), info.getWatchPort(), info.getName2(),
					info.getPassword(), new ConnectionInfoDialog.ConnectionInfoListener() {
					
				@Override
				public void onConfirm(String apAddress, int apPort, boolean requestAccessControl, boolean requestVideoWallControl,
					String apId, String apPw) {
					// On confirm the entered id and password are saved to the site. WatchActivity
					// then opens with that site key, camera 0, layout 0, the device source type
					// and request code 5.
					siteInfo.setName2(apId);
					siteInfo.setPassword(apPw);
				
					
					SiteManager.getInstance().updateSite(siteInfo.getName(), siteInfo);
					
					Bundle bundle = new Bundle();
					bundle.putString("SITE_INFO_SITEKEY", siteInfo.getName());
					bundle.putInt("INITIAL_CAMERA", 0);
					bundle.putInt("INITIAL_LAYOUT", 0);
					bundle.putString("HOST_INFO_TYPE", BaseSiteEntry.SourceType.DEVICE.name());
					
					Intent intent = new Intent(LocalScannerActivity.this,
							WatchActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 5);
					
				}
			});
			
		}
	}
}
