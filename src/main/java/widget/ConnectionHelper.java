/*
 * Wraps the shared WatcherManager for callers that need connection status but not video. Each
 * lifecycle method forwards to the manager, and connect registers this singleton as the manager's
 * listener. Frames and camera counts are ignored. Status reports and disconnects are passed on to
 * the StatusCallback set with setListener, with camera descriptions converted to plain strings.
 */
package widget;

import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.RStatus;
import com.zennenor.android.redx.RString;

import java.util.ArrayList;

import app.device.ImageInfo;

public class ConnectionHelper implements WatcherManager.FrameListener {
	/**
	 * Holder idiom: INSTANCE is built the first time getInstance touches this class, and JVM class
	 * initialisation makes that thread-safe.
	 */
	private static final class InstanceHolder {
		private static final ConnectionHelper INSTANCE = new ConnectionHelper();
		
		static ConnectionHelper getInstance() { return INSTANCE; }
	}
	
	public static final ConnectionHelper getInstance() { return InstanceHolder.getInstance(); }

	@Override
	public void onFrame(ImageInfo frame) { }
	
	public int connect(SiteInfo site) {
		return WatcherManager.getInstance().connect(site, this);
	}
	
	public void create() {
		WatcherManager.getInstance().create();
	}
	
	public void destroy() {
		WatcherManager.getInstance().destroy();
	}
	
	public void release() {
		WatcherManager.getInstance().disconnectListener(this);
	}
	
	public void disconnect() {
		WatcherManager.getInstance().disconnect();
	}
	
	public boolean isCreated() {
		return WatcherManager.getInstance().isCreated();
	}
	
	public boolean isBusy() {
		// True while a connection exists or is still being set up.
		return (WatcherManager.getInstance().isConnected() || WatcherManager.getInstance().isConnecting());
	}

	private StatusCallback listener = null;
	public void setListener(StatusCallback l) { this.listener = l; }

	@Override
	public void onDisconnected(int reason, int detail, RDisconnectInfo disconnectInfo) {
		// Reads the field once, so a concurrent setListener(null) cannot clear it between the null
		// check and the call.
		StatusCallback l = listener;
		if (l != null)
			l.onConnectionLost(reason, disconnectInfo);
	}

	@Override
	public void onStatusLoaded(RStatus status) {
		if (listener != null) {
			RString[] camDescription = status.cameraDescription();
			// Keeps the order of cameraDescription(), so entry i here is description i there.
			ArrayList<String> camDescription2 = new ArrayList<String>();
			for (RString desc : camDescription)
				camDescription2.add(desc.toString());
			listener.onStatusUpdate(camDescription2, status.cameraStatus());
		}
	}

	@Override
	public void onCameraCount(int cameraCount) { }
	
	public interface StatusCallback {
		void onStatusUpdate(ArrayList<String> camDescription, int[] camStatus);
		void onConnectionLost(int reason, RDisconnectInfo disconnectInfo);
	}
}
