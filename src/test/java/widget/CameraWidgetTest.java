/*
 * Tests drive CameraWidgetProvider through Robolectric's AppWidgetManager shadow, in the order a
 * launcher would. A widget id is created, the configure activity picks a site and then a camera,
 * and CameraStateStore then keeps that choice per id. Updates run asynchronously, so each test
 * polls with Launch.await for up to ten seconds. The test waits until the stored state says a
 * still was taken and WatcherManager reports no connection. Shared state is the SiteManager set up
 * in setUp, with a working site and a "Wrong" site on the same address but a different password.
 * Tests that expect a newer still first sleep just over a second and then compare stillTime
 * values.
 */
package widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.activity.SettingsTestSupport;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;

import launcher.Launch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import com.zennenor.android.redx.util.DateTimeConverter;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.TreeSet;

import app.widget.CameraState;
import app.widget.CameraStateStore;

/** The home-screen camera widget, added, configured, updated and removed as the launcher does it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraWidgetTest {

	private Application app;
	/**
	 * Creates widget ids without configuring them and returns the view each widget currently
	 * shows.
	 */
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The "Wrong" site uses the same address and MAC as the working site; only its password
		// differs, which is what makes its connection fail in the error test.
		SettingsTestSupport.reset();
		SiteManager.getInstance().addSite(SettingsTestSupport.frontShop("Shop"));
		SiteManager.getInstance().addSite(SiteInfo.create("Wrong", "admin", "not-the-password", "localhost",
				"00:1F:2A:10:20:01", false, 8016, 10019, 8116, 8200, false, ""));
		SiteManager.getInstance().save(app);
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	/** The launcher places a widget and opens its configuration screen; the user picks site and camera. */
	private int addWidget(int site, int camera) throws Exception {
		// A bare id with the widget layout; nothing is stored for it until the configure activity
		// finishes.
		final int id = widgets.createWidget(CameraWidgetProvider.class, R.layout.widget);
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.setClass(app, CameraWidgetConfigureActivity.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		ActivityController<CameraWidgetConfigureActivity> controller =
				Robolectric.buildActivity(CameraWidgetConfigureActivity.class, configure).setup();
		Activity activity = controller.get();
		// The activity's list is the first child of its content view.
		final ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The site name is read before the click, because the click fills the same list with
		// camera names.
		String chosen = (String) list.getAdapter().getItem(site);
		shadowOf(list).performItemClick(site);
		// "Entrance" at position 0 signals that the camera list for the chosen site has loaded;
		// four cameras are expected.
		Launch.await(() -> "Entrance".equals(list.getAdapter().getItem(0)), 10000);
		assertEquals("Entrance", list.getAdapter().getItem(0));
		assertEquals(4, list.getAdapter().getCount());
		shadowOf(list).performItemClick(camera);
		// Picking a camera has to finish the activity with RESULT_OK and the widget id, which is
		// what the launcher needs to keep the widget.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		CameraState state = CameraStateStore.getInstance().loadWidgetInfo(app, id);
		assertEquals(chosen, state.getSiteName());
		assertEquals(camera, state.getSelectedCamera());
		return id;
	}

	private ImageView image(int id) {
		return (ImageView) widgets.getViewFor(id).findViewById(R.id.widgetImageViewFrame);
	}

	private View refresh(int id) {
		return widgets.getViewFor(id).findViewById(R.id.widgetRefresh);
	}

	private String status(int id) {
		return ((TextView) widgets.getViewFor(id).findViewById(R.id.widgetOSDStatus)).getText().toString();
	}

	/** Waits until the widget's update is over: still shown, connection closed. */
	private void awaitStill(final int id) throws Exception {
		// All three conditions must hold together: the stored state says the image was updated, a
		// status text is shown, and WatcherManager reports no connection.
		Launch.await(() -> CameraStateStore.getInstance().loadWidgetInfo(app, id).isImageUpdated()
				&& status(id).length() > 0 && !WatcherManager.getInstance().isCreated(), 10000);
		assertTrue("still shown", status(id).length() > 0);
		assertTrue("update over", !WatcherManager.getInstance().isCreated());
	}

	private long stillTime(int id) {
		// Turns the stored date and time into a long so that two stills can be compared as older
		// or newer.
		return DateTimeConverter.dateTimeToLong(CameraStateStore.getInstance().loadWidgetInfo(app, id).getDateTime());
	}

	@Test
	public void aConfiguredWidgetShowsAStillOfItsCamera() throws Exception {
		int id = addWidget(0, 1);
		awaitStill(id);
		assertEquals(View.VISIBLE, image(id).getVisibility());
		assertTrue(image(id).getDrawable() instanceof BitmapDrawable);
		android.graphics.Bitmap still = ((BitmapDrawable) image(id).getDrawable()).getBitmap();
		assertEquals(512, still.getWidth());
		// The mask clears the low three bits of red and blue and the low two bits of green, so
		// only the upper bits of each channel are compared.
		assertEquals(0xFF43A047 & 0xFFF8FCF8, still.getPixel(10, 10) & 0xFFF8FCF8); // "Counter" is green
		// The status text must contain at least one digit.
		assertTrue(status(id), status(id).matches(".*\\d.*"));
	}

	@Test
	public void aTapOnTheWidgetTakesANewStill() throws Exception {
		final int id = addWidget(0, 0);
		awaitStill(id);
		final long first = stillTime(id);
		Thread.sleep(1100);
		// the launcher holds the widget's tap action (Robolectric's widget host shows no partial update)
		Intent tap = new Intent(app, CameraWidgetProvider.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// With FLAG_NO_CREATE, getBroadcast returns null unless a matching PendingIntent with
		// request code id already exists, so a null here means the provider set no tap action for
		// this widget.
		PendingIntent refresh = PendingIntent.getBroadcast(app, id, tap, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		assertNotNull("the widget has a tap action", refresh);
		refresh.send();
		Launch.await(() -> stillTime(id) > first && !WatcherManager.getInstance().isCreated(), 10000);
		assertTrue(stillTime(id) > first);
	}

	@Test
	public void aPeriodicUpdateBringsEachOfSeveralWidgetsUpToDate() throws Exception {
		final int first = addWidget(0, 0);
		awaitStill(first);
		final int second = addWidget(0, 1);
		awaitStill(second);
		final long firstTime = stillTime(first), secondTime = stillTime(second);
		Thread.sleep(1100);
		// the system's periodic update (updatePeriodMillis) of the app's widgets
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, CameraWidgetProvider.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { first, second }));
		// Right after the broadcast, the first widget shows its loading image and refresh button
		// while the update is still running.
		ShadowLooper.idleMainLooper();
		assertEquals("loading", View.VISIBLE, widgets.getViewFor(first).findViewById(R.id.widgetLoadingImage).getVisibility());
		assertEquals(View.VISIBLE, refresh(first).getVisibility());
		Launch.await(() -> stillTime(first) > firstTime && stillTime(second) > secondTime
				&& !WatcherManager.getInstance().isCreated(), 10000);
		assertTrue(stillTime(first) > firstTime);
		assertTrue(stillTime(second) > secondTime);
		// Once the update is over, the refresh button is hidden again.
		assertEquals(View.GONE, refresh(second).getVisibility());
	}

	@Test
	public void aWidgetOfASiteThatCannotConnectShowsTheNetworkError() throws Exception {
		final int id = widgets.createWidget(CameraWidgetProvider.class, R.layout.widget);
		// The state is written directly, without the configure activity, so the widget points at
		// the site that fails to connect.
		CameraState state = new CameraState(id);
		state.setSiteName("Wrong");
		state.setSelectedCamera(0);
		CameraStateStore.getInstance().saveWidgetInfo(app, id, state);
		CameraWidgetProvider.requestUpdate(app, id);
		Launch.await(() -> image(id).getDrawable() != null && !WatcherManager.getInstance().isCreated(), 10000);
		assertTrue(image(id).getDrawable() instanceof BitmapDrawable);
		// On failure, an image is still drawn, but the status text stays empty and the state is
		// not marked updated.
		assertEquals(0, status(id).length());
		assertTrue(!CameraStateStore.getInstance().loadWidgetInfo(app, id).isImageUpdated());

		// once the site's password is put right, the refresh button shown on the error brings the still
		assertEquals(View.VISIBLE, refresh(id).getVisibility());
		// The password is changed only in the SiteManager in memory; the click makes the widget
		// retry with it.
		SiteManager.getInstance().getSite("Wrong").setPassword("admin1234");
		refresh(id).performClick();
		awaitStill(id);
		assertEquals(View.GONE, refresh(id).getVisibility());

		// a widget of a site since deleted leaves the next widget free to connect
		final int gone = widgets.createWidget(CameraWidgetProvider.class, R.layout.widget);
		state = new CameraState(gone);
		state.setSiteName("Gone");
		CameraStateStore.getInstance().saveWidgetInfo(app, gone, state);
		CameraWidgetProvider.requestUpdate(app, gone);
		Launch.await(() -> image(gone).getDrawable() != null, 10000);
		awaitStill(addWidget(0, 0));
	}

	@Test
	public void rotatingTheScreenRedrawsTheWidgets() throws Exception {
		final int id = addWidget(0, 2);
		awaitStill(id);
		final long first = stillTime(id);
		Thread.sleep(1100);
		Configuration landscape = new Configuration(app.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Passing a landscape configuration to the application has to start a new update, seen as
		// a newer still time.
		app.onConfigurationChanged(landscape);
		Launch.await(() -> stillTime(id) > first && !WatcherManager.getInstance().isCreated(), 10000);
		assertTrue(stillTime(id) > first);
	}

	@Test
	public void removingTheWidgetForgetsIt() throws Exception {
		int id = addWidget(0, 0);
		awaitStill(id);
		// Sends the broadcast a launcher sends when a widget is removed.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, CameraWidgetProvider.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		ShadowLooper.idleMainLooper();
		assertNull(CameraStateStore.getInstance().loadWidgetInfo(app, id));
		// getWidgetIds is given an empty set, and the removed id must not be among the ids it
		// returns.
		assertTrue(!CameraStateStore.getInstance().getWidgetIds(app, new TreeSet<Integer>()).contains(id));
	}
}
