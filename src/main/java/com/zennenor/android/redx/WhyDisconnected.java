package com.zennenor.android.redx;

public class WhyDisconnected {

	// Common client side reasons
	public static final int UNSUPPORTED_PRODUCT = -1000;	/*!< Unsupported product. */
	public static final int UNKNOWN = 0;					/*!< Disconnecte for unknown(unspecified) reason. */
	public static final int LOGOUT = 1;						/*!< User logout on purpose. */
	public static final int FULL_CHANNEL = 2;				/*!< No more channel(No more client or stream) to connect. */

	public static final int INVALID_VERSION = 3;			/*!< invalid version of the program to upgrade.*/
	public static final int LOGIN_FAIL = 4;					/*!< login failed(for internal usages).*/
	public static final int NO_CHANNEL = 8;					/*!< no channel found.*/

	// Common network related reasons.
	public static final int NET_DOWN = 11;					/*!< network(subnet) down. */
	public static final int NET_UNREACHABLE = 12;			/*!< network unreachable. */
	public static final int CONN_TIMEOUT = 13;				/*!< TCP connection timed out. */
	public static final int CONN_RESET = 14;				/*!< TCP connection reset. */
	public static final int HOST_DOWN = 15;					/*!< remote host is down. */
	public static final int HOST_UNREACHABLE = 16;			/*!< remote host is unreachable. */
	public static final int CONN_ABORTED = 17;				/*!< TCP connection aborted. */
	public static final int CONN_CANCEL = 20;				/*!< TCP connection cancel. */
	public static final int NET_NORESPONSE = 21;			/*!< no response from the remote host. */
	public static final int NET_NOISY = 22;					/*!< wating for responses of other socket requests has blocked this socket */
	public static final int SEND_OVERFLOW = 23;				/*!< windows socket send buffer overflow. */
	public static final int NET_TIMEOUT = 28;				/*!< network timed out. */
	public static final int HOST_TIMEOUT = 29;				/*!< host timed out. */
	public static final int NOT_SUPPORT_RTP_TCP = 30;		/*!< live stream type is not supported(TCP). */
	public static final int SOCKET_ERROR_OCCURRED = 31;		/*!< general socket error occured(unspecified). */

	// Common p2p related reasons.

	public static final int OLD_FEN_RENDEZ_CONN_FAILED = 32;	/*!< Fen Rendezevous Connect error. */
	public static final int OLD_FEN_RENDEZ_NO_ELEMENT = 33;	/*!< Fen Rendezevous Register Element error. */
	public static final int OLD_FEN_RELAY_CONN_FAILED = 34;	/*!< Fen Relay Connect error. */
	public static final int OLD_FEN_RELAY_NOT_AVAILABLE = 35;	/*!< Fen Relay Authority error. */
	public static final int OLD_FEN_DIRECT_CONN_DOWN = 36;		/*!< Fen Direct Down. */
	public static final int OLD_FEN_UDT_CONN_DOWN = 37;		/*!< Fen UDT Down. */
	public static final int OLD_FEN_RELAY_CONN_DOWN = 38;		/*!< Fen Relay Down. */

	public static final int FEN_RENDEZ_CONN_FAILED = 1000;	/*!< Fen Rendezevous Connect error. */
	public static final int FEN_RENDEZ_NO_ELEMENT = 1001;	/*!< Fen Rendezevous Register Element error. */
	public static final int FEN_RELAY_CONN_FAILED = 1002;	/*!< Fen Relay Connect error. */
	public static final int FEN_RELAY_NOT_AVAILABLE = 1003;	/*!< Fen Relay Authority error. */
	public static final int FEN_DIRECT_CONN_DOWN = 1004;	/*!< Fen Direct Down. */
	public static final int FEN_UDT_CONN_DOWN = 1005;		/*!< Fen UDT Down. */
	public static final int FEN_RELAY_CONN_DOWN = 1006;		/*!< Fen Relay Down. */

	public static final int ALIVE_CHECK_TICKOUT = 1102;			/*!< DVR Port KeepAlive No Response. */
	public static final int INVALID_RECEIVE_PACKET_BUFFER = 1100;	/*!< Received invalid packet buffer. */
	public static final int INVALID_SEND_PACKET_BUFFER = 1101;		/*!< Try to send invalid packet buffer. */
	public static final int NOT_ACCEPTABLE_AT_THIS_TIME = 1011;		/*!< A client or stream connection request is not acceptable at this time. */
	public static final int SERVER_SESSION_TIMEOUT = 1010; 			/*!< Server's client session timed out. */
	public static final int PASSWORD_RESET_REQUIRED = 1013; 		/*!< Cloud Password Reset. */
	public static final int PASSWORD_RESET_AUTH_FAILED = 1020; 		/*!< Cloud Password Reset Error. */
	public static final int REPETITIVE_CONNECTION = 1012;			/*!< Repetitive connection. */
	/** Admin reasons */
	public static final int ADMIN_CLOSE = 5; // server side case
	public static final int ADMIN_TIMEOUT = 6; // server side case

	public static final int LOGIN_FAIL_INCORRECT_TIMES_FMT = 2000;	/*!< login fail count (Success-processing : subtract 2000 from error cause, remaining count of data processing : subtract 2000 from error cause). */

	public static final int NO_SERVER = 10;					/*!< no DVR server found. */
	public static final int SYS_SHUTDOWN = 7; 				/*!< DVR shuts down. */
	public static final int INVALID_OEM = 24;
	public static final int NO_AUTHORITY = 25;				/*!< no authority(for non-console clients). */
	public static final int PORT_USED = 26;
	public static final int SSL_CONNECTION_FAILED = 27;

	public static boolean isNatTypeDiscoveryRequiredReason(int reason) {

		return reason == FEN_RELAY_NOT_AVAILABLE ||
				reason == OLD_FEN_RELAY_NOT_AVAILABLE;
	}
}
