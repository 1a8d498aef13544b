package app.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Hands the home-screen widget's lifecycle events (rotation, update, update finished) to the widget
 * component as a broadcast, and runs widget work on the main thread.
 */
public final class ConfigurationDispatcher {

	public static final String ACTION_CONFIGURATION_EVENT = "app.dispatch.CONFIGURATION_EVENT";
	public static final String EXTRA_EVENT_TYPE = "EVENT_TYPE";
	public static final String EXTRA_WIDGET_ID = "WIDGET_ID";

	private static final Handler handler = new Handler(Looper.getMainLooper());

	private ConfigurationDispatcher() {
	}

	public static void post(Runnable r) {
		handler.post(r);
	}

	public static void dispatch(ConfigurationEvent event, final Context context) {
		final Intent intent = new Intent(ACTION_CONFIGURATION_EVENT);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_EVENT_TYPE, event.getType().name());
		intent.putExtra(EXTRA_WIDGET_ID, event.getWidgetId());
		// sent from the main thread, so that it arrives after the work already posted there, as on a phone
		post(new Runnable() {
			@Override
			public void run() {
				context.sendBroadcast(intent);
			}
		});
	}

	public static class ConfigurationEvent {

		public enum ConfigurationEventType {
			ChangeOrientation, PerformUpdate, Done
		}

		private final ConfigurationEventType type;
		private final int widgetId;

		public ConfigurationEvent(ConfigurationEventType type, int widgetId) {
			this.type = type;
			this.widgetId = widgetId;
		}

		public ConfigurationEventType getType() {
			return type;
		}

		public int getWidgetId() {
			return widgetId;
		}
	}
}
