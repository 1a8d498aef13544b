/*
 * Turns a numeric disconnect reason into a localized message, and two NAT type numbers into one
 * combined message. getMessage first treats codes from LOGIN_FAIL_INCORRECT_TIMES_FMT upward as a
 * tries-left count, then maps the remaining codes through a switch in which many low-level network
 * codes share one text; any unmatched code gets the unknown text. When no tries are left,
 * getLockedMessage builds the lock text from the optional RDisconnectInfo, adding the wait time
 * and the last login only when they are available. All texts come from string resources through
 * ContextStrings.
 */
package app.util;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.WhyDisconnected;

import java.util.Locale;

/**
 * Texts shown to the user for a WhyDisconnected reason.
 */
public class DisconnectMessages {

	public static String getMessage(int whyDisconnected, RDisconnectInfo attachment) {
		// Checked before the switch, so every code at or above this base is read as a count and
		// never reaches a case label.
		if (whyDisconnected >= WhyDisconnected.LOGIN_FAIL_INCORRECT_TIMES_FMT) {
			// E.g. base + 3 gives triesLeft 3 and the tries message with 3; the base itself gives
			// 0 and falls to the locked message.
			int triesLeft = whyDisconnected - WhyDisconnected.LOGIN_FAIL_INCORRECT_TIMES_FMT;
			if (triesLeft > 0) {
				return String.format(Locale.getDefault(), ContextStrings.getStringById(R.string.RS_DISCONNECT_LOGIN_FAIL_TRIES), triesLeft);
			}
			return getLockedMessage(attachment);
		}

		// Each case returns at once, so labels with no statements fall through to the shared text
		// of the group below them.
		switch (whyDisconnected) {
			case WhyDisconnected.UNSUPPORTED_PRODUCT:
				return ContextStrings.getStringById(R.string.RS_UNSUPPORTED_PRODUCT);
			case WhyDisconnected.LOGOUT:
				return ContextStrings.getStringById(R.string.RS_DISCONNECT_LOGOUT);
			case WhyDisconnected.FULL_CHANNEL:
				return ContextStrings.getStringById(R.string.RS_DISCONNECT_FULL_CHANNEL);
			case WhyDisconnected.INVALID_VERSION:
				return ContextStrings.getStringById(R.string.RS_DISCONNECT_INVALID_VERSION);
			case WhyDisconnected.LOGIN_FAIL:
				return ContextStrings.getStringById(R.string.RS_DISCONNECT_LOGIN_FAIL);
			case WhyDisconnected.NO_CHANNEL:
				return ContextStrings.getStringById(R.string.RS_DISCONNECT_NO_CHANNEL);
			case WhyDisconnected.ADMIN_CLOSE:
				return ContextStrings.getStringById(R.string.RS_DISCONNECT_ADMIN_CLOSE);
			case WhyDisconnected.ADMIN_TIMEOUT:
				return ContextStrings.getStringById(R.string.RS_DISCONNECT_ADMIN_TIMEOUT);
			case WhyDisconnected.SYS_SHUTDOWN:
				return ContextStrings.getStringById(R.string.RS_DISCONNECT_SYS_SHUTDOWN);
			case WhyDisconnected.NO_SERVER:
				return ContextStrings.getStringById(R.string.RS_DISCONNECT_NO_SERVER);
			case WhyDisconnected.INVALID_OEM:
				return ContextStrings.getStringById(R.string.RS_DISCONNECT_INVALID_OEM);
			case WhyDisconnected.NO_AUTHORITY:
				return ContextStrings.getStringById(R.string.RS_CONNECTION_NOT_PERMITTED);
			case WhyDisconnected.PORT_USED:
				return ContextStrings.getStringById(R.string.RS_DISCONNECT_PORT_USED);
			case WhyDisconnected.SSL_CONNECTION_FAILED:
				return ContextStrings.getStringById(R.string.RS_DISCONNECT_SSL_FAILED);

			// Connection-level network failures all share the general network message.
			case WhyDisconnected.NET_DOWN:
			case WhyDisconnected.NET_UNREACHABLE:
			case WhyDisconnected.CONN_RESET:
			case WhyDisconnected.HOST_DOWN:
			case WhyDisconnected.HOST_UNREACHABLE:
			case WhyDisconnected.CONN_ABORTED:
			case WhyDisconnected.CONN_CANCEL:
			case WhyDisconnected.NET_NOISY:
			case WhyDisconnected.SEND_OVERFLOW:
			case WhyDisconnected.NOT_SUPPORT_RTP_TCP:
			case WhyDisconnected.SOCKET_ERROR_OCCURRED:
				return ContextStrings.getStringById(R.string.RS_DISCONNECT_NETWORK);

			// Every timeout-type code, including the alive check and server session expiry, shows
			// one timeout message.
			case WhyDisconnected.CONN_TIMEOUT:
			case WhyDisconnected.NET_NORESPONSE:
			case WhyDisconnected.NET_TIMEOUT:
			case WhyDisconnected.HOST_TIMEOUT:
			case WhyDisconnected.ALIVE_CHECK_TICKOUT:
			case WhyDisconnected.SERVER_SESSION_TIMEOUT:
				return ContextStrings.getStringById(R.string.RS_DISCONNECT_TIMEOUT);

			// The OLD_FEN_ and FEN_ codes share a single message.
			case WhyDisconnected.OLD_FEN_RENDEZ_CONN_FAILED:
			case WhyDisconnected.OLD_FEN_RENDEZ_NO_ELEMENT:
			case WhyDisconnected.OLD_FEN_RELAY_CONN_FAILED:
			case WhyDisconnected.OLD_FEN_RELAY_NOT_AVAILABLE:
			case WhyDisconnected.OLD_FEN_DIRECT_CONN_DOWN:
			case WhyDisconnected.OLD_FEN_UDT_CONN_DOWN:
			case WhyDisconnected.OLD_FEN_RELAY_CONN_DOWN:
			case WhyDisconnected.FEN_RENDEZ_CONN_FAILED:
			case WhyDisconnected.FEN_RENDEZ_NO_ELEMENT:
			case WhyDisconnected.FEN_RELAY_CONN_FAILED:
			case WhyDisconnected.FEN_RELAY_NOT_AVAILABLE:
			case WhyDisconnected.FEN_DIRECT_CONN_DOWN:
			case WhyDisconnected.FEN_UDT_CONN_DOWN:
			case WhyDisconnected.FEN_RELAY_CONN_DOWN:
				return ContextStrings.getStringById(R.string.RS_DISCONNECT_FEN);

			case WhyDisconnected.INVALID_RECEIVE_PACKET_BUFFER:
			case WhyDisconnected.INVALID_SEND_PACKET_BUFFER:
				return ContextStrings.getStringById(R.string.RS_DISCONNECT_INVALID_PACKET);
			case WhyDisconnected.NOT_ACCEPTABLE_AT_THIS_TIME:
				return ContextStrings.getStringById(R.string.RS_DISCONNECT_NOT_ACCEPTABLE);
			case WhyDisconnected.REPETITIVE_CONNECTION:
				return ContextStrings.getStringById(R.string.RS_DISCONNECT_REPETITIVE);
			case WhyDisconnected.PASSWORD_RESET_REQUIRED:
				return ContextStrings.getStringById(R.string.RS_DISCONNECT_PASSWORD_RESET_REQUIRED);
			case WhyDisconnected.PASSWORD_RESET_AUTH_FAILED:
				return ContextStrings.getStringById(R.string.RS_DISCONNECT_PASSWORD_RESET_FAILED);

			// UNKNOWN is listed with default, so it and any code not named above give the same
			// text.
			case WhyDisconnected.UNKNOWN:
			default:
				return ContextStrings.getStringById(R.string.RS_DISCONNECT_UNKNOWN);
		}
	}

	// no tries left: the account is locked for attachment.tryAfter() seconds
	private static String getLockedMessage(RDisconnectInfo attachment) {
		// Without an attachment, or with a wait of zero or less, only the plain locked text can be
		// shown.
		if (attachment == null || attachment.tryAfter() <= 0) {
			return ContextStrings.getStringById(R.string.RS_DISCONNECT_LOGIN_LOCKED);
		}
		String message = String.format(ContextStrings.getStringById(R.string.RS_DISCONNECT_LOGIN_LOCKED_TRY_AFTER),
				DateTimeFormatter.formatDuration(attachment.tryAfter()));
		// The last-login line is appended only when the time is present and valid, so a lock
		// message has one or two lines.
		RDateTime lastLogin = attachment.lastLoginTime();
		if (lastLogin != null && lastLogin.isValid()) {
			// Date and time are formatted separately and joined with a space to fill the single
			// placeholder of the last-login text.
			DateTimeFormatter formatter = DateTimeFormatter.getShared();
			message += "\n" + String.format(ContextStrings.getStringById(R.string.RS_DISCONNECT_LAST_LOGIN),
					formatter.formatDate(lastLogin.date()) + " " + formatter.formatTime(lastLogin.time()));
		}
		return message;
	}

	/**
	 * The local NAT name fills the first placeholder and the peer's the second.
	 */
	public static String getNatTypeMessage(int localNatType, int peerNatType) {
		return String.format(ContextStrings.getStringById(R.string.RS_DISCONNECT_NAT_TYPE),
				getNatTypeName(localNatType), getNatTypeName(peerNatType));
	}

	// NAT type numbers as RCore reports them (see NatDiscoveryActivity)
	private static String getNatTypeName(int natType) {
		// Numbers 1 to 9 have their own names; 0 and every other value, negatives included, give
		// the unknown name.
		switch (natType) {
			case 1: return ContextStrings.getStringById(R.string.RS_NAT_TYPE_OPEN);
			case 2: return ContextStrings.getStringById(R.string.RS_NAT_TYPE_FULL_CONE);
			case 3: return ContextStrings.getStringById(R.string.RS_NAT_TYPE_RESTRICTED_CONE);
			case 4: return ContextStrings.getStringById(R.string.RS_NAT_TYPE_PORT_RESTRICTED_CONE);
			case 5: return ContextStrings.getStringById(R.string.RS_NAT_TYPE_SYMMETRIC);
			case 6: return ContextStrings.getStringById(R.string.RS_NAT_TYPE_SYMMETRIC_FIREWALL);
			case 7: return ContextStrings.getStringById(R.string.RS_NAT_TYPE_UDP_BLOCKED);
			case 8: return ContextStrings.getStringById(R.string.RS_NAT_TYPE_FAILED);
			case 9: return ContextStrings.getStringById(R.string.RS_NAT_TYPE_MOBILE);
			case 0:
			default: return ContextStrings.getStringById(R.string.RS_NAT_TYPE_UNKNOWN);
		}
	}
}
