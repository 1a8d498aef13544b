/*
 * Fetches one snapshot frame from a remote site for a home-screen widget and puts it into the
 * widget's RemoteViews. connect binds the widget and camera under lock, shows a loading view and
 * connects through WatcherManager with this object as listener. onStatusLoaded reads the chosen
 * camera's status and posts one follow-up: either selecting that camera at a small resolution, or
 * showing a placeholder and disconnecting. onFrame copies the frame into a pooled bitmap, stores
 * its time, shows it and disconnects. onDisconnected clears the binding, shows an error image
 * unless reason is 1, dispatches PerformUpdate and Done events, and destroys the manager.
 */
package widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RStatus;
import com.zennenor.android.redx.core.RCore;
import com.zennenor.android.redx.util.DateTimeConverter;
import com.zennenor.android.redx.util.PeerMemory;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import app.device.ImageInfo;
import app.dispatch.ConfigurationDispatcher;
import app.dispatch.ConfigurationDispatcher.ConfigurationEvent;
import app.dispatch.ConfigurationDispatcher.ConfigurationEvent.ConfigurationEventType;
import app.widget.BitmapPool;
import app.widget.CameraState;
import app.widget.CameraStateStore;
import app.util.DeviceInfo;

public class WidgetUpdater implements WatcherManager.FrameListener {
	/**
	 * Guards context, widgetId and cameraIndex, which callbacks copy together into locals before
	 * use.
	 */
	private final Object lock = new Object();
	
	private Context context = null;
	/**
	 * Zero means no widget is bound. connect returns -1 while this is non-zero, and reset sets it
	 * back to zero.
	 */
	private int widgetId = 0;
	
	private int cameraIndex = 0;
	
	/**
	 * Set by the first onStatusLoaded after connect or reset, so that later status reports post
	 * nothing.
	 */
	private AtomicBoolean statusPending = new AtomicBoolean(false);
	
	/**
	 * Resolution that was in effect before new_CamLoadedRunnable switched to defaultSize. onFrame
	 * restores it and then clears this field.
	 */
	private RSize pendingResolution = null;
	
	private static final class InstanceHolder {
		private static final WidgetUpdater INSTANCE = new WidgetUpdater();
		
		static WidgetUpdater getInstance() { return INSTANCE; } 
	}
	
	public static final WidgetUpdater getInstance() {
		return InstanceHolder.getInstance();
	}

	@Override
	public void onFrame(ImageInfo frame) {
		Context ctx;
		final int id;
		
		synchronized (lock) {
			ctx = context;
			id = widgetId;
		}
		
		Bitmap bitmap = null;
		
		try {
			// The cast makes the call link to Buffer.position, which exists on every runtime.
			// Position 0 makes copyPixelsFromBuffer read from the start of the frame bytes.
			ByteBuffer buffer = ByteBuffer.wrap(PeerMemory.allocateByteArray(frame.sequence, frame.dataSize));
			((Buffer) buffer).position(0);
			
			// Takes a pooled bitmap keyed by widget id at the converted frame size. Any exception
			// is printed below; if it is thrown before this assignment, bitmap stays null and the
			// widget is not updated.
			bitmap = BitmapPool.getInstance().getBitmap(id, frame.convertedSize.width(), frame.convertedSize.height());
			
        	bitmap.copyPixelsFromBuffer(buffer);
        } catch (Exception e) {
        	e.printStackTrace();
        }
		
		final Bitmap frame32 = bitmap;
		
		if (frame32 != null) {
			// Stores the image-updated flag and the frame time for this widget.
			CameraState camState = CameraStateStore.getInstance().loadWidgetInfo(ctx, id);
			camState.setImageUpdated(true);
			camState.setDateTime(DateTimeConverter.longToDateTime(frame.dateMillis));
			CameraStateStore.getInstance().saveWidgetInfo(ctx, id, camState);
			
			final String status = CameraState.formatDate(ctx, frame.dateMillis);
			
			// After the view shows the frame, disconnect drops this listener, so a single frame
			// completes the update.
			ConfigurationDispatcher.post(new Runnable() {
				@Override
				public void run() {
					RemoteViews widget = new RemoteViews(ctx.getPackageName(), R.layout.widget);
					widget.setViewVisibility(R.id.widgetLoadingImage, View.GONE);
					widget.setViewVisibility(R.id.widgetImageViewFrame, View.VISIBLE);
					widget.setImageViewBitmap(R.id.widgetImageViewFrame, frame32);
					widget.setTextViewText(R.id.widgetOSDStatus, status);
					widget.setViewVisibility(R.id.widgetRefresh, View.GONE);
					AppWidgetManager widgetManager = AppWidgetManager.getInstance(ctx);
					widgetManager.updateAppWidget(id, widget);
					
					disconnect();
				}
			});
		}
		
		// Replaces the camera selection with a single unselected entry.
		boolean[] camList = new boolean[1];
		Arrays.fill(camList, false);
		WatcherManager.getInstance().setCameraList(camList, 1);
		
		// Restores the resolution saved before capture. The image format becomes 2 when the GLES2
		// check passes and 1 otherwise.
		if (pendingResolution != null) {
			RCore.getInstance().setResolution(pendingResolution);
			if (DeviceInfo.supportsGlEs2Check())
				RCore.getInstance().setImageFormat(2);
			else
				RCore.getInstance().setImageFormat(1);
			pendingResolution = null;
		}
	}

	@Override
	public void onCameraCount(int cameraCount) { }
	
	/**
	 * Returns -1 without connecting while another widget is bound; otherwise returns the code from
	 * WatcherManager. The manager is created first if needed, even when -1 follows.
	 */
	public int connect(Context ctx, final int id, String serial, int camIdx) {
		if (!WatcherManager.getInstance().isCreated())
			WatcherManager.getInstance().create();
		
		if (this.widgetId != 0)
			return -1;
		
		synchronized (lock) {
			this.context = ctx;
			this.widgetId = id;
			this.cameraIndex = camIdx;
		}
		// Cleared so that the first status report of this connection is acted on.
		statusPending.set(false);
		
		ConfigurationDispatcher.post(new Runnable() {
			@Override
			public void run() {
				RemoteViews widget = new RemoteViews(ctx.getPackageName(), R.layout.widget);
				widget.setViewVisibility(R.id.widgetLoadingImage, View.VISIBLE);
		    	widget.setViewVisibility(R.id.widgetImageViewFrame, View.GONE);
		    	widget.setTextViewText(R.id.widgetOSDStatus, "");
				AppWidgetManager widgetManager = AppWidgetManager.getInstance(ctx);
				widgetManager.updateAppWidget(id, widget);
			}
		});
		
		SiteInfo siteInfo = SiteManager.getInstance().getSite(serial);
		int errCode = WatcherManager.getInstance().connect(siteInfo, this);
		
		// A negative code is handled by posting onDisconnected with reason 0. That shows the
		// network-error image and clears the binding.
		if (errCode < 0) {
			ConfigurationDispatcher.post(new Runnable() {
				@Override
				public void run() {
					onDisconnected(0, 0, null);
				}
			});
		}
		
		return errCode;
	}
	
	/**
	 * Removes only this listener from WatcherManager. The binding itself is cleared by reset,
	 * which onDisconnected calls.
	 */
	public void disconnect() {
		WatcherManager.getInstance().disconnectListener(this);
	}
	
	public void reset() {
		synchronized (lock) {
			this.context = null;
			this.widgetId = 0;
			this.cameraIndex = 0;
		}
		statusPending.set(false);
	}

	@Override
	public void onDisconnected(int reason, int detail, RDisconnectInfo disconnectInfo) {
		Context ctx;
		final int id;
		synchronized (lock) {
			ctx = this.context;
			id = this.widgetId;
		}
		
		// reset runs before the null check, so the binding is cleared in every case. The locals
		// keep ctx and id for the posts below.
		reset();
		
		// ctx is null when no widget was bound, for example after an earlier reset, so nothing is
		// shown or dispatched.
		if (ctx == null)
			return;
		
		// Reason 1 leaves the current image in place. Any other reason, including 0 from a failed
		// connect, shows the network-error image.
		if (reason != 1) {
			ConfigurationDispatcher.post(new Runnable() {
				@Override
				public void run() {
					RemoteViews widget = new RemoteViews(ctx.getPackageName(), R.layout.widget);
					widget.setViewVisibility(R.id.widgetLoadingImage, View.GONE);
			    	widget.setViewVisibility(R.id.widgetImageViewFrame, View.VISIBLE);
			    	widget.setImageViewBitmap(R.id.widgetImageViewFrame, PlaceholderBitmaps.getNetworkErrorBitmap(ctx));
					AppWidgetManager widgetManager = AppWidgetManager.getInstance(ctx);
					widgetManager.updateAppWidget(id, widget);					
				}
			});
		}
		
		// PerformUpdate is dispatched before Done for the same widget id.
		ConfigurationEvent task = new ConfigurationEvent(ConfigurationEventType.PerformUpdate, id);
		ConfigurationDispatcher.dispatch(task, ctx);
		
		task = new ConfigurationEvent(ConfigurationEventType.Done, id);
		ConfigurationDispatcher.dispatch(task, ctx);
		
		ConfigurationDispatcher.post(new Runnable() {
			@Override
			public void run() {
				WatcherManager.getInstance().destroy();
			}
		});
	}

	@Override
	public void onStatusLoaded(final RStatus status) {
		Context ctx;
		final int id, camIdx;
		synchronized (lock) {
			ctx = context;
			id = widgetId;
			camIdx = this.cameraIndex;
		}
		
		int[] statusSet = status.cameraStatus();
		
		// A null array, or one too short for camIdx (for example camIdx 2 with two entries),
		// cannot describe this camera. The listener is dropped and the widget is left as it is.
		if (statusSet == null || statusSet.length <= camIdx) {
			disconnect();
			return;
		}
		
		// The status is saved on every report, even when the dispatch below is skipped.
		CameraState camState = CameraStateStore.getInstance().loadWidgetInfo(ctx, id);
		camState.setCameraStatus(statusSet[camIdx]);
		CameraStateStore.getInstance().saveWidgetInfo(ctx, id, camState);
		
		Runnable nextAction;
		// Status 1 selects the camera to get a frame, 2 shows no-video, and 3 or 4 show the
		// deprecated image. Any other value shows the not-connected text over the deprecated
		// image.
		switch (statusSet[camIdx]) {
		case 1:
			nextAction = new_CamLoadedRunnable(status, camIdx);
			break;
		case 2: nextAction = new_LostRunnable(ctx, id); break;
		case 3:
		case 4: nextAction = new_DeprecatedRunnable(ctx, id); break;
		default: nextAction = new_NotConnectedRunnable(ctx, id); break;
		}
		
		// only the first status report after connecting is acted upon
		if (!statusPending.getAndSet(true)) {
			ConfigurationDispatcher.post(nextAction);
		}
	}
	
	/**
	 * Shows the deprecated image with an empty status text, then drops this listener.
	 */
	private Runnable new_DeprecatedRunnable(final Context ctx, final int id) {
		return new Runnable() {
			@Override
			public void run() {
				RemoteViews widget = new RemoteViews(ctx.getPackageName(), R.layout.widget);
				widget.setViewVisibility(R.id.widgetLoadingImage, View.GONE);
		    	widget.setViewVisibility(R.id.widgetImageViewFrame, View.VISIBLE);
		    	widget.setImageViewBitmap(R.id.widgetImageViewFrame, PlaceholderBitmaps.getDeprecatedBitmap(ctx));
		    	widget.setTextViewText(R.id.widgetOSDStatus, "");
				AppWidgetManager widgetManager = AppWidgetManager.getInstance(ctx);
				widgetManager.updateAppWidget(id, widget);
				
				disconnect();
			}
		};
	}
	
	/**
	 * Selects only camIdx in a list sized by cameraCount; for example, count 4 and camIdx 2 gives
	 * false, false, true, false. The current resolution is saved in pendingResolution before
	 * switching to defaultSize and format 1, so onFrame can restore it. When camIdx is not below
	 * cameraCount, nothing is selected and no placeholder is shown.
	 */
	private Runnable new_CamLoadedRunnable(final RStatus status, final int camIdx) {
		return new Runnable() {
			@Override
			public void run() {
				if (camIdx < status.cameraCount()) {
					boolean[] camList = new boolean[status.cameraCount()];
					Arrays.fill(camList, false);
					camList[camIdx] = true;
					pendingResolution = RCore.getInstance().getResolution(); 
					RCore.getInstance().setResolution(defaultSize);
					
					RCore.getInstance().setImageFormat(1);
					WatcherManager.getInstance().setCameraList(camList, status.cameraCount());
				}
			}
		};
	}
	
	/**
	 * Shows the no-video image and the RS_NO_VIDEO text, then drops this listener.
	 */
	private Runnable new_LostRunnable(final Context ctx, final int id) {
		return new Runnable() {
			@Override
			public void run() {
				RemoteViews widget = new RemoteViews(ctx.getPackageName(), R.layout.widget);
				widget.setViewVisibility(R.id.widgetLoadingImage, View.GONE);
		    	widget.setViewVisibility(R.id.widgetImageViewFrame, View.VISIBLE);
		    	widget.setImageViewBitmap(R.id.widgetImageViewFrame, PlaceholderBitmaps.getNoVideoBitmap(ctx));
		    	widget.setTextViewText(R.id.widgetOSDStatus, ctx.getString(R.string.RS_NO_VIDEO));
				AppWidgetManager widgetManager = AppWidgetManager.getInstance(ctx);
				widgetManager.updateAppWidget(id, widget);
				
				disconnect();
			}
		};
	}
	
	/**
	 * Reuses the deprecated image but shows the RS_NOT_CONNECTED text, then drops this listener.
	 */
	private Runnable new_NotConnectedRunnable(final Context ctx, final int id) {
		return new Runnable() {
			@Override
			public void run() {
				RemoteViews widget = new RemoteViews(ctx.getPackageName(), R.layout.widget);
				widget.setViewVisibility(R.id.widgetLoadingImage, View.GONE);
		    	widget.setViewVisibility(R.id.widgetImageViewFrame, View.VISIBLE);
		    	widget.setImageViewBitmap(R.id.widgetImageViewFrame, PlaceholderBitmaps.getDeprecatedBitmap(ctx));
		    	widget.setTextViewText(R.id.widgetOSDStatus, ctx.getString(R.string.RS_NOT_CONNECTED));
				AppWidgetManager widgetManager = AppWidgetManager.getInstance(ctx);
				widgetManager.updateAppWidget(id, widget);
				
				disconnect();
			}
		};
	}
	
	/**
	 * Capture size of 512 by 256 used for the single widget snapshot.
	 */
	private static final RSize defaultSize = new RSize(512, 256);
}
