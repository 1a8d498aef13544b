/*
 * Refreshes widgets one at a time: ids wait in the static pending deque, and updating holds the
 * single id being refreshed through WidgetUpdater, with 0 meaning none. Update broadcasts and
 * orientation changes queue ids, a matching Done event frees the slot and starts the next, and
 * PerformUpdate makes the image tappable. Refresh taps send the standard update broadcast back
 * here, so they re-enter the same queue. Both static fields are only read or written under the
 * pending lock.
 */
package widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.data.SiteManager;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Set;
import java.util.TreeSet;

import app.device.QueryResultCache;
import app.dispatch.ConfigurationDispatcher;
import app.dispatch.ConfigurationDispatcher.ConfigurationEvent.ConfigurationEventType;
import app.widget.CameraState;
import app.widget.CameraStateStore;

/**
 * Home-screen widget showing a still of one camera of a site. The widgets are brought up to date one after
 * another through {@link WidgetUpdater}; its events come back through {@link ConfigurationDispatcher}.
 */
public class CameraWidgetProvider extends AppWidgetProvider {

	private static final Deque<Integer> pending = new ArrayDeque<Integer>();
	/**
	 * 0 is AppWidgetManager.INVALID_APPWIDGET_ID, so it cannot clash with a real widget id.
	 */
	private static int updating = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		QueryResultCache.setContext(context.getApplicationContext());
		if (!SiteManager.getInstance().isLoaded())
			SiteManager.getInstance().load(context);

		// Anything but a configuration event goes to AppWidgetProvider, which dispatches to
		// onUpdate, onDeleted and the rest.
		if (!ConfigurationDispatcher.ACTION_CONFIGURATION_EVENT.equals(intent.getAction())) {
			super.onReceive(context, intent);
			return;
		}
		int widgetId = intent.getIntExtra(ConfigurationDispatcher.EXTRA_WIDGET_ID, 0);
		// Enum.valueOf throws when the event type extra is missing or unknown, so senders must
		// always include a valid one.
		switch (ConfigurationEventType.valueOf(intent.getStringExtra(ConfigurationDispatcher.EXTRA_EVENT_TYPE))) {
			case ChangeOrientation: {
				// A rotation re-queues every stored widget, in ascending id order from the
				// TreeSet.
				Set<Integer> ids = CameraStateStore.getInstance().getWidgetIds(context, new TreeSet<Integer>());
				for (int id : ids)
					enqueue(context, id);
				break;
			}
			case PerformUpdate:
				setRefreshOnTap(context, widgetId);
				break;
			case Done:
				synchronized (pending) {
					// A Done for any widget but the current one leaves the slot taken, so the
					// following updateNext call returns without starting anything.
					if (updating == widgetId)
						updating = 0;
				}
				updateNext(context);
				break;
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int id : appWidgetIds)
			enqueue(context, id);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int id : appWidgetIds)
			CameraStateStore.getInstance().removeWidget(context, id);
	}

	private static void enqueue(Context context, int widgetId) {
		synchronized (pending) {
			// An id already waiting or being refreshed is not queued a second time.
			if (!pending.contains(widgetId) && updating != widgetId)
				pending.add(widgetId);
		}
		updateNext(context);
	}

	/** Connects for the next widget waiting, unless one is being brought up to date. */
	private static void updateNext(Context context) {
		// Loops only to skip ids with no saved state; it returns after starting one connection, or
		// when the queue is empty or the slot is busy.
		while (true) {
			int widgetId;
			synchronized (pending) {
				if (updating != 0 || pending.isEmpty())
					return;
				widgetId = pending.poll();
			}
			CameraState state = CameraStateStore.getInstance().loadWidgetInfo(context, widgetId);
			if (state == null)
				continue; // not configured (yet)
			synchronized (pending) {
				// Claimed before connect, so concurrent enqueue calls see the slot as busy.
				updating = widgetId;
			}
			showRefresh(context, widgetId);
			WidgetUpdater.getInstance().connect(context.getApplicationContext(), widgetId, state.getSiteName(),
					state.getSelectedCamera());
			return;
		}
	}

	/** A tap on the widget brings its still up to date again. */
	private static void setRefreshOnTap(Context context, int widgetId) {
		RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.widget);
		widget.setOnClickPendingIntent(R.id.widgetImageViewFrame, refreshIntent(context, widgetId));
		// partiallyUpdateAppWidget changes only the click handler and keeps the current image.
		AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(widgetId, widget);
	}

	/** The refresh button, shown on the loading and placeholder screens until a still arrives, does the same. */
	private static void showRefresh(Context context, int widgetId) {
		RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.widget);
		widget.setViewVisibility(R.id.widgetRefresh, View.VISIBLE);
		widget.setOnClickPendingIntent(R.id.widgetRefresh, refreshIntent(context, widgetId));
		AppWidgetManager.getInstance(context).updateAppWidget(widgetId, widget);
	}

	private static PendingIntent refreshIntent(Context context, int widgetId) {
		Intent intent = new Intent(context, CameraWidgetProvider.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widgetId });
		// Using widgetId as the request code keeps one PendingIntent per widget;
		// FLAG_UPDATE_CURRENT refreshes its extras.
		return PendingIntent.getBroadcast(context, widgetId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** Asks the provider to bring these widgets up to date. */
	static void requestUpdate(Context context, int... widgetIds) {
		Intent intent = new Intent(context, CameraWidgetProvider.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
		// Sent as an explicit broadcast to this class, so AppWidgetProvider routes it to onUpdate
		// with these ids.
		context.sendBroadcast(intent);
	}
}
