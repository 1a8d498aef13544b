package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.WhyDisconnected;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Texts the connection screens show for a disconnect reason. */
@RunWith(RobolectricTestRunner.class)
public class DisconnectMessagesTest {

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
		text = DisconnectMessages.getMessage(WhyDisconnected.LOGIN_FAIL_INCORRECT_TIMES_FMT + 1, null);
		assertTrue(text, text.endsWith("Remaining attempts: 1"));
	}

	@Test
	public void noTriesLeftTellsWhenLoginIsPossibleAgain() {
		String text = DisconnectMessages.getMessage(WhyDisconnected.LOGIN_FAIL_INCORRECT_TIMES_FMT, lockedFor(90));
		assertTrue(text, text.contains("locked"));
		assertTrue(text, text.contains("1 minute 30 seconds"));
	}

	@Test
	public void noTriesLeftWithoutLockTimeOnlySaysLocked() {
		String text = DisconnectMessages.getMessage(WhyDisconnected.LOGIN_FAIL_INCORRECT_TIMES_FMT, null);
		assertEquals("Login is locked after too many failed attempts.", text);
	}

	@Test
	public void eachReasonGroupHasItsOwnText() {
		assertEquals("Login failed. Check the user ID and password.", DisconnectMessages.getMessage(WhyDisconnected.LOGIN_FAIL, null));
		assertEquals("Unsupported product.", DisconnectMessages.getMessage(WhyDisconnected.UNSUPPORTED_PRODUCT, null));
		assertEquals("Connection Not Permitted", DisconnectMessages.getMessage(WhyDisconnected.NO_AUTHORITY, null));
		assertEquals("The device did not respond.", DisconnectMessages.getMessage(WhyDisconnected.CONN_TIMEOUT, null));
		assertEquals("The device did not respond.", DisconnectMessages.getMessage(WhyDisconnected.ALIVE_CHECK_TICKOUT, null));
		assertEquals("The connection through FEN failed.", DisconnectMessages.getMessage(WhyDisconnected.FEN_RELAY_CONN_FAILED, null));
		assertEquals("The connection through FEN failed.", DisconnectMessages.getMessage(WhyDisconnected.OLD_FEN_RELAY_CONN_DOWN, null));
		assertEquals("The device cannot accept more connections.", DisconnectMessages.getMessage(WhyDisconnected.FULL_CHANNEL, null));
	}

	@Test
	public void unknownReasonGetsTheGeneralText() {
		assertEquals("The connection was closed for an unknown reason.", DisconnectMessages.getMessage(987, null));
		assertEquals("The connection was closed for an unknown reason.", DisconnectMessages.getMessage(WhyDisconnected.UNKNOWN, null));
	}

	@Test
	public void natMessageNamesBothNatTypes() {
		String text = DisconnectMessages.getNatTypeMessage(5, 7);
		assertTrue(text, text.contains("local Symmetric"));
		assertTrue(text, text.contains("remote UDP blocked"));
	}
}
