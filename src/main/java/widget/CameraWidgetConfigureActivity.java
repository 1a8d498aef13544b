/*
 * Configures a widget in two passes over one ListView: first the site names from SiteManager, then
 * the camera names that ConnectionHelper reports for the chosen site through onStatusUpdate.
 * Picking a camera saves a CameraState for the widget id, asks CameraWidgetProvider for an update
 * and returns RESULT_OK; any other exit keeps the RESULT_CANCELED set at startup. Connection
 * callbacks move their view and toast work onto the UI thread with runOnUiThread.
 */
package widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;
import com.zennenor.android.redx.RDisconnectInfo;

import java.util.ArrayList;
import java.util.List;

import app.device.QueryResultCache;
import app.util.DisconnectMessages;
import app.widget.CameraState;
import app.widget.CameraStateStore;

/**
 * Sets up a new camera widget: the user picks a site, the site's cameras are read from the device, then the
 * user picks the camera whose still the widget shows.
 */
public class CameraWidgetConfigureActivity extends Activity implements ConnectionHelper.StatusCallback {

	private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	private ListView list = null;
	private SiteInfo site = null;
	private final List<String> cameras = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so that backing out, or finishing before a camera is picked, tells the host
		// the widget was not configured.
		setResult(RESULT_CANCELED);
		widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		// Without a widget id there is nothing to configure, so the activity closes at once.
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
			return;
		}
		QueryResultCache.setContext(getApplicationContext());
		// Sites are loaded only if not loaded yet, before showSites reads the list.
		if (!SiteManager.getInstance().isLoaded())
			SiteManager.getInstance().load(this);

		list = new ListView(this);
		setContentView(list);
		showSites();
	}

	private void showSites() {
		final List<SiteInfo> sites = SiteManager.getInstance().getAllSites();
		List<String> names = new ArrayList<String>();
		for (SiteInfo s : sites)
			names.add(s.getName());
		if (names.isEmpty())
			Toast.makeText(this, R.string.RS_NO_SITE_EXISTS, Toast.LENGTH_SHORT).show();
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// sites is the same list that built the adapter, so position indexes the chosen
				// site directly.
				readCameras(sites.get(position));
			}
		});
	}

	private void readCameras(SiteInfo chosen) {
		// Taps are ignored while the shared helper reports busy, so a new connection is not
		// started over a running one.
		if (ConnectionHelper.getInstance().isBusy())
			return;
		site = chosen;
		ConnectionHelper helper = ConnectionHelper.getInstance();
		if (!helper.isCreated())
			helper.create();
		helper.setListener(this);
		// A negative return from connect is handled like a lost connection with reason 0 and no
		// details, which shows a toast.
		if (helper.connect(site) < 0)
			onConnectionLost(0, null);
	}

	@Override
	public void onStatusUpdate(final ArrayList<String> camDescription, int[] camStatus) {
		// The camera names are all this screen uses, so the listener is cleared and the connection
		// dropped at once.
		ConnectionHelper.getInstance().setListener(null);
		ConnectionHelper.getInstance().disconnect();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				cameras.clear();
				for (int i = 0; i < camDescription.size(); i++) {
					String name = camDescription.get(i);
					// Null or empty names fall back to the camera label plus a 1-based number, so
					// index 2 gets the number 3.
					cameras.add(name == null || name.isEmpty() ? getString(R.string.RS_CAM) + (i + 1) : name);
				}
				setTitle(R.string.RS_CAMERA_LIST);
				list.setAdapter(new ArrayAdapter<String>(CameraWidgetConfigureActivity.this,
						android.R.layout.simple_list_item_1, cameras));
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						saveWidget(position);
					}
				});
			}
		});
	}

	@Override
	public void onConnectionLost(final int reason, final RDisconnectInfo disconnectInfo) {
		ConnectionHelper.getInstance().setListener(null);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CameraWidgetConfigureActivity.this, DisconnectMessages.getMessage(reason, disconnectInfo),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void saveWidget(int camera) {
		CameraState state = new CameraState(widgetId);
		state.setSiteName(site.getName());
		state.setCameraCount(cameras.size());
		state.setSelectedCamera(camera);
		state.setCameraTitle(cameras.get(camera));
		CameraStateStore.getInstance().saveWidgetInfo(this, widgetId, state);
		CameraWidgetProvider.requestUpdate(this, widgetId);
		setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
		finish();
	}

	@Override
	protected void onDestroy() {
		// Detaches from the shared helper so it stops calling back into this destroyed activity.
		ConnectionHelper.getInstance().setListener(null);
		super.onDestroy();
	}
}
