/*
 * Robolectric tests of ImportDialog. Each test shows the dialog over a fresh activity, clicks the
 * toggle-all button and then import or cancel, and checks which devices reach the ImportListener,
 * which collects them in imported. One test first types searches and waits for the list, because
 * the filter runs off the main thread.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.data.SiteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.device.DeviceListItem;
import launcher.Launch;

/** The settings import list: search filter, check all / none, import of the checked devices. */
@RunWith(RobolectricTestRunner.class)
public class ImportDialogTest {

	private static ArrayList<DeviceListItem> items(String... names) {
		ArrayList<DeviceListItem> items = new ArrayList<DeviceListItem>();
		for (int i = 0; i < names.length; i++) {
			// Ids follow the name order, and every device gets the same fixed connection fields,
			// so only the label tells them apart.
			items.add(new DeviceListItem(i, SiteInfo.create(names[i], "admin", "", "localhost", "", false, 8016, 10019, 8116, 8200, false, "")));
		}
		return items;
	}

	private static List<String> names(List<DeviceListItem> items) {
		List<String> names = new ArrayList<String>();
		for (DeviceListItem item : items) names.add(item.getLabel());
		return names;
	}

	/**
	 * JUnit makes a new test instance for each test, so this list starts empty in each one.
	 */
	private final List<DeviceListItem> imported = new ArrayList<DeviceListItem>();

	private ImportDialog open(ArrayList<DeviceListItem> items) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImportDialog dialog = new ImportDialog(activity, items);
		dialog.setListener(new ImportDialog.ImportListener() {
			@Override
			public void onImport(ArrayList<DeviceListItem> data) {
				imported.addAll(data);
			}
		});
		dialog.show();
		return dialog;
	}

	@Test
	public void everyDeviceIsCheckedAtFirstAndToggleAllUnchecksThem() {
		ImportDialog dialog = open(items("Office", "Shop", "Home"));
		dialog.findViewById(R.id.rasDataImportAllCheckButton).performClick();
		dialog.findViewById(R.id.rasDataImportButton).performClick();
		// All three devices start checked, so one toggle unchecks all of them and the import hands
		// over none.
		assertEquals(0, imported.size());
	}

	@Test
	public void toggleAllChecksAllWhenSomeAreUnchecked() {
		ArrayList<DeviceListItem> items = items("Office", "Shop", "Home");
		// With the second device set by setFavorite(false), the test expects one toggle to leave
		// all three checked.
		items.get(1).setFavorite(false);
		ImportDialog dialog = open(items);
		dialog.findViewById(R.id.rasDataImportAllCheckButton).performClick();
		dialog.findViewById(R.id.rasDataImportButton).performClick();
		assertEquals(3, imported.size());
	}

	@Test
	public void toggleAllWhileFilteringTouchesOnlyTheShownDevices() throws Exception {
		ImportDialog dialog = open(items("Office A", "Shop", "office B"));
		RecyclerView list = (RecyclerView) dialog.findViewById(R.id.rasDataImportSelectRecyclerView);
		// a search that matches no device shows none; the filter runs on its own thread
		((EditText) dialog.findViewById(R.id.rasDataImportSearchEditText)).setText("garage");
		// Waits through Launch.await, with 2000 as its limit, for the search that matches nothing
		// to empty the list.
		Launch.await(() -> list.getAdapter().getItemCount() == 0, 2000);
		assertEquals(0, list.getAdapter().getItemCount());
		((EditText) dialog.findViewById(R.id.rasDataImportSearchEditText)).setText("office");
		// Up to 200 rounds of a 10 ms sleep plus idling the main looper, about two seconds in all,
		// so that results posted back to the main thread get applied; "office" is expected to
		// match both office names regardless of case.
		for (int i = 0; i < 200 && list.getAdapter().getItemCount() != 2; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(2, list.getAdapter().getItemCount());
		dialog.findViewById(R.id.rasDataImportAllCheckButton).performClick();
		dialog.findViewById(R.id.rasDataImportButton).performClick();
		// The toggle unchecks only the two shown devices; Shop, hidden by the filter, stays
		// checked and is the only one imported.
		assertEquals(java.util.Arrays.asList("Shop"), names(imported));
	}

	@Test
	public void cancelImportsNothing() {
		ImportDialog dialog = open(items("Office"));
		// Cancel closes without calling the listener, so imported stays empty.
		dialog.findViewById(R.id.rasDataImportCancelButton).performClick();
		assertEquals(0, imported.size());
	}
}
