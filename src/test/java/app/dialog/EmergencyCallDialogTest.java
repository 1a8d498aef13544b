/*
 * Robolectric tests of EmergencyCallDialog. Picking a service hides the choice panel and shows
 * that service's confirmation panel without starting anything. Confirming the fire station starts
 * an ACTION_DIAL intent for tel:119, and cancelling the police confirmation returns to the choice
 * with nothing started.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zennenor.android.irasmobilekorea.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The emergency call choice of the playback title bar: choose, confirm, then the dialer. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyCallDialogTest {

	private Activity activity() {
		// setup() takes the activity through create, start and resume, so the dialog can be shown
		// over it.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void fireStationIsDialedAs119AfterConfirming() {
		Activity activity = activity();
		EmergencyCallDialog dialog = new EmergencyCallDialog(activity);
		dialog.show();
		dialog.findViewById(R.id.select_firestation).performClick();
		assertEquals(View.GONE, dialog.findViewById(R.id.selectDialog).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.confirmFireStation).getVisibility());
		// Null here shows that choosing a service alone starts no activity before it is confirmed.
		assertNull(shadowOf(activity).getNextStartedActivity());

		dialog.findViewById(R.id.call_to_firestation).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		// ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:119", dial.getData().toString());
	}

	@Test
	public void cancelGoesBackToTheChoiceWithoutDialing() {
		Activity activity = activity();
		EmergencyCallDialog dialog = new EmergencyCallDialog(activity);
		dialog.show();
		dialog.findViewById(R.id.select_police).performClick();
		dialog.findViewById(R.id.cancel_police).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.selectDialog).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.confirmPolice).getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
