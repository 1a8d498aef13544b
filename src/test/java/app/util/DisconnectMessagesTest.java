/*
 * Checks the text DisconnectMessages builds for failed logins. A positive count added to the
 * format code ends with the number of tries left. The bare code with a lock time names the lock
 * and spells 90 seconds as 1 minute 30 seconds.
 */
package app.util;

import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.WhyDisconnected;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login lockout reasons the connection screens read: tries left, and the lock time when none are. */
@RunWith(RobolectricTestRunner.class)
public class DisconnectMessagesTest {

	/**
	 * The Parcel is laid out as a null parcelable followed by the seconds, then rewound to
	 * position 0 so the constructor reads from the start.
	 */
	private static RDisconnectInfo lockedFor(int seconds) {
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(null, 0);
		parcel.writeInt(seconds);
		parcel.setDataPosition(0);
		RDisconnectInfo info = new RDisconnectInfo(parcel);
		parcel.recycle();
		return info;
	}

	@Test
	public void failedLoginTellsHowManyTriesAreLeft() {
		String text = DisconnectMessages.getMessage(WhyDisconnected.LOGIN_FAIL_INCORRECT_TIMES_FMT + 3, null);
		assertTrue(text, text.endsWith("Remaining attempts: 3"));
	}

	@Test
	public void noTriesLeftTellsWhenLoginIsPossibleAgain() {
		String text = DisconnectMessages.getMessage(WhyDisconnected.LOGIN_FAIL_INCORRECT_TIMES_FMT, lockedFor(90));
		assertTrue(text, text.contains("locked"));
		assertTrue(text, text.contains("1 minute 30 seconds"));
	}
}
