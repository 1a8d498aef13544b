/*
 * Manages up to four site connections and maps up to 64 display slots onto them: each slot records
 * a connection index (group) and a camera id. connect picks a single-device or a layout setup and
 * fills those tables under lock, creating connections through the subclass factory with the shared
 * EventThread as their listener. State changes from connections update the connected and
 * disconnected id sets, then the follow-up work is posted to the EventThread's looper. That work
 * merges feature sets, reports to the subclass, and drives ReconnectMonitor, which retries dropped
 * connections once per second until all are connected again or the session ends.
 */
package app.brilerel;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zennenor.android.rasmobile.data.BaseSiteEntry;
import com.zennenor.android.rasmobile.data.Layout;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;
import com.zennenor.android.redx.RDisconnectInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ConnectionManager {
	private Object lock = new Object();       
	private static EventThread eventThread;   
	private AtomicInteger connectionCount = new AtomicInteger(0);   
	private ConnectionBase[] connections = new ConnectionBase[4];   
	private Set<Integer> activeIds = new TreeSet<>();
	private Set<Integer> connectedIds = new TreeSet<>();
	private Set<Integer> disconnectedIds = new TreeSet<>();
	/**
	 * Per slot: groups holds the index into connections, or -1 for none; ids holds the camera id
	 * for that slot.
	 */
	private int[] groups = new int[64];
	private int[] ids = new int[64];
	private int slotCount = 0;
	private FeatureSet features = null;
	private ReconnectMonitor monitor = new ReconnectMonitor();

	protected ConnectionManager() {
		eventThread = new EventThread();
		eventThread.start();
		
		// Clears the per-instance tables, while the static eventThread is replaced and started for
		// each new manager.
		Arrays.fill(connections, null);
		activeIds.clear();
		connectedIds.clear();
		disconnectedIds.clear();
	}

	private final void createConnections(int count) {
		synchronized(lock) {
			for (int i = 0; i < 4 && i < count; i++) {
				if (connections[i] == null) {
					connections[i] = createConnection(i, eventThread);
				}
			}
			
			// A fresh FeatureSet per session; handleConnected merges each connection's features
			// into it.
			features = new FeatureSet();
		}
	}

	/**
	 * References are collected under lock and reset outside it, so reset never runs while lock is
	 * held.
	 */
	private final void releaseConnections() {
		List<ConnectionBase> list = new ArrayList<ConnectionBase>();
		synchronized(lock) {
			for (int i = 0; i < 4; i++) {
				if (connections[i] != null) {
					list.add(connections[i]);
					connections[i] = null;
				}
			}
		}

		for (ConnectionBase connection : list) {
			connection.reset();
		}
	}

	private final int connectSites(Layout layout) {
		synchronized(lock) {
			// A call while any connection is active only tears the session down and returns -1;
			// the caller must connect again afterwards.
			if (!activeIds.isEmpty()) {
				disconnectAll();
				return -1;
			}

			clearStates();
			
			List<Layout.LayoutItem> layouts = layout.getEntries();
			List<String> siteNames = layout.getDistinctNames();

			createConnections(siteNames.size());

			int count = 0;
			List<String> knownNames = new ArrayList<String>();
			// Only names known to SiteManager get a connection, numbered in order, so an index in
			// knownNames equals the connection index.
			for (String siteName : siteNames) {
				SiteInfo site = SiteManager.getInstance().getSite(siteName);
				if (site != null) {
					knownNames.add(siteName);
					connections[count].setSiteInfo(site);
					activeIds.add(count);
					count++;
				}
			}
			
			connectionCount.set(count);
			slotCount = 0;
			
			// Example: entries A/cam 2, B/cam 5, A/cam 3 with B unknown give ids [2,5,3], groups
			// [0,-1,0] and slotCount 3; the B slot has no connection.
			for (Layout.LayoutItem item : layouts) {
				int g = siteNames.indexOf(item.getName());
				ids[slotCount] = item.getCamera();
				groups[slotCount] = knownNames.indexOf(item.getName());
				slotCount++;
			}
		}

		return connectionCount.get();
	}

	private final int connectDevice(SiteInfo site) {
		synchronized(lock) {
			if (!activeIds.isEmpty()) {
				disconnectAll();
				return -1;
			}

			clearStates();
			
			createConnections(1);

			Arrays.fill(groups, 0);
			// Device mode: slot i shows camera i and every slot belongs to connection 0.
			for (int i = 0; i < 64; i++) {
				ids[i] = i;
				groups[i] = 0;
			}

			connections[0].setSiteInfo(site);
			activeIds.add(0);

			// A camera count of zero falls back to all 64 slots; onVersionChanged may later
			// replace it.
			slotCount = site.getCameraCount();
			if (slotCount == 0) {
				slotCount = 64; 
			}

			connectionCount.set(1);
		}

		return connectionCount.get();
	}

	private final void clearStates() {
		synchronized(connectedIds) {
			connectedIds.clear();
		}
		
		synchronized (disconnectedIds) {
			disconnectedIds.clear();
		}
	}

	public final int getDisconnectedCount() {
		synchronized (disconnectedIds) {
			return disconnectedIds.size();
		}
	}

	public final int getConnectedCount() {
		synchronized(connectedIds) {
			return connectedIds.size();
		}
	}

	/**
	 * Stops retrying first so the monitor cannot reconnect what is about to be dropped. Active ids
	 * are copied and the slot tables reset under lock, then disconnect is called outside it on
	 * each non-idle connection.
	 */
	protected final void disconnectAll() {
		if (monitor.isRunning()) {
			monitor.stop();
			monitor.clearIds();
		}
		
		List<Integer> list = new ArrayList<Integer>();
		synchronized(lock) {
			for (int i : activeIds) {
				list.add(i);
			}

			activeIds.clear();

			Arrays.fill(groups, -1);
			Arrays.fill(ids, -1);
			slotCount = 0;
		}

		for (int i : list) {
			ConnectionBase connection = connections[i];
			if (connection != null && !connection.isIdle()) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Also true when no connection exists, since both counts are zero then.
	 */
	public final boolean isAllDisconnected() {
		return getConnectionCount() == getDisconnectedCount();
	}

	/**
	 * A slot whose group is -1 yields null, because getConnectionById only returns ids in
	 * activeIds.
	 */
	public final ConnectionBase getConnectionAt(int slot) {
		synchronized(lock) {
			ConnectionBase connection = null;
			if (slot >= 0 && slot < groups.length) {
				connection = getConnectionById(getGroupAt(slot));
			}
			
			return connection;
		}
	}

	public final ConnectionBase getConnectionById(int id) {
		synchronized(lock) {
			if (activeIds.contains(id)) {
				return connections[id];
			} else {
				return null;
			}
		}
	}

	public final int getIdAt(int slot) {
		synchronized(lock) {
			if (slot >= 0 && slot < ids.length) {
				return ids[slot];
			} else {
				return -1;
			}
		}
	}
	
	public final int getConnectionCount() {
		return connectionCount.get();
	}

	
	public final int getGroupAt(int slot) {
		synchronized(lock) {
			if (slot >= 0 && slot < groups.length) {
				return groups[slot];
			} else {
				return -1;
			}
		}
	}

	/**
	 * DEVICE entries connect directly; other entries are treated as layouts and connect only when
	 * their priority is non-zero. Null and zero-priority entries return -1.
	 */
	protected final int connect(BaseSiteEntry site) {
		if (site == null) {
			return -1;
		}
		
		if (site.getSource() == BaseSiteEntry.SourceType.DEVICE) {
			return connectDevice((SiteInfo)site);
		} else {
			if (site.getPriority() != 0) {
				return connectSites((Layout)site);
			}
		}
		
		return -1;
	}

	public final FeatureSet getFeatures() {
		return features;
	}

	/**
	 * Returns the first slot in the group showing the given camera id, or -1 if none matches.
	 */
	public final int findSlot(int groupId, int id) {
		int slot = -1;
		synchronized(lock) {
			for (Integer i : getSlotsInGroup(groupId)) {
				if (ids[i] == id) {
					return i;
				}
			}
		}
		
		return slot;
	}

	public final int getSize() {
		synchronized(lock) {
			return slotCount;
		}
	}

	/**
	 * Slots without a connection or site info keep an empty name.
	 */
	public final String[] getNames() {
		String[] names = new String[getSize()];
		Arrays.fill(names, "");
		
		synchronized(lock) {
			for (int i = 0; i < getSize(); i++) {
				ConnectionBase connection = getConnectionAt(i);
				if (connection != null) {
					BaseSiteEntry site = connection.getSiteInfo();
					if (site != null) {
						names[i] = site.getName();
					}
				}
			}
		}
		return names;
	}

	public final int[] getGroups() {
		int size = getSize();
		int[] groups = new int[size];
		
		synchronized(lock) {
			for (int i = 0; i < size; i++) {
				groups[i] = getGroupAt(i);
			}
		}
		return groups;
	}

	public final List<Integer> getSlotsInGroup(int groupId) {
		List<Integer> slots = new ArrayList<Integer>();
		
		synchronized(lock) {
			for (int i = 0; i < getSize(); i++) {
				if (groupId == groups[i]) {
					slots.add(i);
				}
			}
		}
		return slots;
	}

	protected abstract ConnectionBase createConnection(int index, ConnectionBase.ConnectionListener listener);
	protected abstract void onDisconnected(int diagnosisCode, int diagnosisReason, RDisconnectInfo info);
	protected abstract void onFeaturesChanged(int cameraCount, FeatureSet features);

	/**
	 * Polls the pending ids every second and calls reconnect on each active connection that is
	 * still retryable.
	 */
	private class ReconnectMonitor {
		private String tag = ReconnectMonitor.class.getSimpleName();
		private boolean debug = false;
		private Set<Integer> pending = new TreeSet<>();
		private AtomicBoolean running = new AtomicBoolean(false);
		private Thread thread = null;
		private Runnable loop = new Runnable() {

			@Override
			public void run() {
				// running is the only exit besides an interrupt; after stop the loop ends once its
				// current sleep finishes.
				while (running.get()) {
					// The snapshot lets addId and removeId proceed while reconnects run under
					// lock.
					Set<Integer> set = new TreeSet<>();
					synchronized (pending) {
						set.addAll(pending);
					}

					if (debug) {
						Log.v(tag, "run");
					}

					for (int id : set) {
						synchronized(lock) {
							ConnectionBase connection = getConnectionById(id);
							if (connection != null && connection.isRetryable()) {
								if (debug) {
									Log.v(tag, "reconnect " + id);
								}
								connection.reconnect();
							}
						}
					}

					try {
						Thread.sleep(1000);
						Thread.yield();
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}

		};
		
		public void addId(int id) {
			synchronized (pending) {
				if (debug) {
					Log.v(tag, "add " + id);
				}
				pending.add(id);
			}
		}
		
		public void clearIds() {
			synchronized (pending) {
				if (debug) {
					Log.v(tag, "clear");
				}
				pending.clear();
			}
		}
		
		public boolean isRunning() {
			return running.get();
		}
		
		/**
		 * Synchronized so two callers cannot both create a thread; a new thread is made only after
		 * stop has cleared the reference.
		 */
		public synchronized void start() {
			if (thread == null) {
				if (!running.getAndSet(true)) {
					if (debug) {
						Log.v(tag, "start");
					}
					thread = new Thread(loop);
					thread.start();
				}
			}
		}

		public void stop() {
			// Only clears the flag and the reference; the loop thread is not interrupted or
			// joined.
			if (running.getAndSet(false) || thread != null) {
				if (debug) {
					Log.v(tag, "quit");
				}
				
				thread = null;
			}
		}
		
		public void removeId(int id) {
			synchronized (pending) {
				if (debug) {
					Log.v(tag, "remove " + id);
				}
				pending.remove(id);
			}
			
		}
	}
	
	/* >>>>>>>>>>>>>>>>>>>>>>>>>> EventThread <<<<<<<<<<<<<<<<<<<<<<<<<< */
	public class EventThread extends Thread implements ConnectionBase.ConnectionListener {
		private Handler handler = null;
		
		@Override
		public void onStateChanged(final int id, ConnectionBase.ConnectionState state) {
			switch (state) {
			case RECONNECTING:
				synchronized (disconnectedIds) {
					disconnectedIds.remove(id);
				}
				break;
				
			// finish is true when this drop makes the disconnected count reach the number of
			// connections.
			case DISCONNECTED:
				int dis = 0;
				
				synchronized(disconnectedIds) {
					disconnectedIds.add(id);
					dis = disconnectedIds.size();
				}
				
				handleDisconnected(id, dis == getConnectionCount());
				break;
				
			// first is true only when the set grows from empty to one id; a repeated CONNECTED for
			// the same id leaves the size unchanged.
			case CONNECTED:
				boolean first = false;
				
				final int con;
				synchronized(connectedIds) {
					int before = connectedIds.size();
					
					connectedIds.add(id);
					
					int after = connectedIds.size();
					
					if (before == 0 && after == 1) {
						first = true;
					}
					
					con = after;
				}
				
				handleConnected(id, first, con);
				break;
			}
		}
		
		private void handleDisconnected(final int id, final boolean finish) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Last connection down: reads the error details of this id, stops retrying,
					// reports to the subclass, and frees the connections if nothing has
					// reconnected meanwhile.
					if (finish) {
						final int led;
						final int code;
						RDisconnectInfo info = null;
						
						synchronized(lock) {
							ConnectionBase connection = getConnectionById(id);
							if (connection != null) {
								led = connection.getErrorCode();
								code = connection.getDisconnectCause();
								info = connection.getDisconnectInfo();
							} else {
								led = 0;
								code = 0;
							}
						}
						
						monitor.clearIds();
						monitor.stop();
						
						onDisconnected(led, code, info);
						
						if (isAllDisconnected()) {
							ConnectionManager.this.releaseConnections();
						}
					} else {
						// A partial drop is queued for retry only when its error code is 16 and
						// the connection is retryable.
						boolean recon = false;
						synchronized(lock) {
							ConnectionBase connection = getConnectionById(id);
							if (connection != null && connection.getErrorCode() == 16 && connection.isRetryable()) {
								recon = true;
							}
						}
						
						if (recon) {
							monitor.addId(id);
							monitor.start();
						}
					}
				}
				
			});
		}

		private void handleConnected(final int id, final boolean first, final int count) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					synchronized(lock) {
						ConnectionBase connection = getConnectionById(id);
						if (connection != null) {
							features.addAll(connection.getFeatureSet());
						}
					}
					
					// The first connection reports the slot count and features, and starts the
					// monitor when other connections may still need retries.
					if (first) {
						onFeaturesChanged(getSize(), features);
						
						if (getConnectionCount() > 1) {
							monitor.start();
						}
					} else {
						// Later connections leave the retry queue; once all are connected the
						// monitor stops.
						monitor.removeId(id);
						
						if (count == getConnectionCount()) {
							monitor.stop();
						}
					}
				}
				
			});
		}
		@Override
		public void onVersionChanged(int id, int supportedCameras) {
			synchronized (lock) {
				// Only a single-connection session adopts the camera count reported by the
				// connection.
				if (getConnectionCount() == 1 && slotCount != supportedCameras) {
					slotCount = supportedCameras;
				}
			}
		}
		@Override
		public void run() {
			super.run();
			
			// The handler is created after Looper.prepare so it binds to this thread's looper,
			// where every posted runnable then runs in order.
			Looper.prepare();
			
			if (handler == null) {
				handler = new Handler();
			}
			
			Looper.loop();
		}		
	}
}
