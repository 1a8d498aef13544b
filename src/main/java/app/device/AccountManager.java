/*
 * Keeps one process-wide set of connection parameters and the site record built from them. The
 * parameters are filled by parsing a URL path or a route with its query, or by copying a SiteInfo,
 * and each parse replaces them whole. The getters return the ConnectionParams defaults while
 * nothing is loaded. loadSiteInfo needs parameters first: it runs a blocking device scan with them
 * and builds the SiteInfo that getSiteInfo returns. buildUrl writes the query keys that the
 * parsers read back.
 */
package app.device;

import com.zennenor.android.rasmobile.ScreenScaler;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.redx.RDeviceInfo;
import com.zennenor.android.redx.RScanInfo;
import com.zennenor.android.redx.core.RCore;
import com.zennenor.android.redx.scanner.RScanner;
import com.zennenor.android.redx.scanner.RScannerListener;
import app.util.CodecUtil;

import java.util.Arrays;

public final class AccountManager
{
	/**
	 * EMPTY is reported only by getPageType, and only while no parameters are loaded.
	 */
	public enum AccountState
	{
		EMPTY, WATCH, SEARCH, REGISTER
	}


	/**
	 * parseRoute matches the path segment against these names exactly: w gives WATCH, s gives
	 * SEARCH and register gives REGISTER.
	 */
	private static enum Route
	{
		w, s, register
	}

	private static enum ParamKey
	{
		/**
		 * Query keys are matched by exact, case-sensitive constant name, so renaming a constant
		 * changes the accepted query format.
		 */
		name, trackID, basic_auth, encrypt_auth, userid
	}


	/**
	 * Turns the listener-based scanner into a blocking call that waits until onScanFinished fires.
	 * Each instance supports one scan, because scan destroys its scanner and sets it to null.
	 */
	private static class DeviceScanner implements RScannerListener
	{
		/**
		 * volatile so the false written in onScanFinished is seen by the polling loop in scan,
		 * even if the callback runs on another thread.
		 */
		public volatile boolean scanning = false;
		public RScanner scanner = null;
		public RDeviceInfo deviceInfo = null;

		public DeviceScanner() {
			scanner = new RScanner();
			scanner.setListener(this);
		}

		public RDeviceInfo scan(ConnectionParams params)
		{
			if (!RCore.getInstance().isFenClientManagerStarted()) {
				RCore.getInstance().startupFenClientManager();
			}

			// The relay server is configured only in relay mode; direct scans leave it as it was.
			if (params.dvrnsEnabled) {
				RCore.getInstance().setDvrnsServer(params.serverHost, params.serverPort);
			}

			RScanInfo scanInfo = new RScanInfo();
			scanInfo.set(params.dvrnsEnabled ? 1 : 0 , params.host, params.port);
			scanning = true;
			scanner.doScan(scanInfo);
			// Polls every 200 ms. An interrupt is caught and the loop goes on, so only
			// onScanFinished ends the wait.
			while (scanning) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// The listener is detached before destroy, so no callback reaches this object once the
			// scanner is gone.
			scanner.setListener(null);
			scanner.destroy();
			scanner = null;

			// This is the last device reported by onDeviceScanned, or null if none was reported.
			return deviceInfo;
		}

		@Override
		public void onDeviceAuthenticated(boolean authenticated, RDeviceInfo info) {}

		@Override
		public void onDeviceScanned(int scanId, RDeviceInfo deviceInfo) {
			this.deviceInfo = deviceInfo;
		}

		@Override
		public void onScanFinished(int scanId, int result) {
			scanning = false;
		}

		@Override
		public void onScanProgress(int percent, int scanId) {}
	}


	/**
	 * These defaults match the fallbacks the getters return when no parameters are loaded: 10088,
	 * 8016, 0 and -1.
	 */
	private static class ConnectionParams
	{
		public AccountState pageType = AccountState.WATCH;

		public String serverHost = "";
		public int serverPort = 10088;
		public boolean dvrnsEnabled = false;

		public String host = "";
		public int port = 8016;
		public String userId = "";
		public String password = "";
		public boolean encrypted = false;

		public int trackId = 0;
		public int trackIndex = -1;

		public String displayName = "";
	}


	/**
	 * INSTANCE is created when this holder class is first initialized, which happens on the first
	 * getInstance call.
	 */
	private static final class InstanceHolder
	{
		/* package */ static AccountManager getInstance()
		{
			return INSTANCE;
		}

		private static final AccountManager INSTANCE = new AccountManager();
	};

	/**
	 * Example: with isUseFen true, address "cam1" and watch port 8016, the result is
	 * "<slug>://cam1:8016/name=cam1&trackID=0&basic_auth=<encoded name2:password>". The name pair
	 * is written only in relay mode.
	 */
	public static String buildUrl(SiteInfo info)
	{
		byte[] basicAuth = null;

		// . basicAuth
		{
			String authInfo = String.format("%s:%s", info.getName2(), info.getPassword());

			// encode runs twice: the first call only supplies the length that sizes basicAuth, and
			// the second fills it.
			int length = CodecUtil.encode(basicAuth, authInfo.getBytes());
			basicAuth = new byte[length];
			CodecUtil.encode(basicAuth, authInfo.getBytes());

			// . copy into a buffer of the encoded length
			byte[] buffer = new byte[length];
			System.arraycopy(basicAuth, 0, buffer, 0, length);
			basicAuth = buffer;
		}

		// Converts the encoded bytes with the platform default charset.
		String basicAuthString = new String(basicAuth);


		String oemSlug = ScreenScaler.OemFeatures.getOemSlug();
		String name = info.getAddress();
		int trackId = info.getWatchPort();
		StringBuilder builder = new StringBuilder();
		{
			builder.append(String.format("%s://%s:%d/", oemSlug, name, trackId));
			if (info.isUseFen()) {
				builder.append(String.format("%s=%s", ParamKey.name.name(), name));
				builder.append("&");
			}

			// trackID is always written as 0, whatever the site holds.
			builder.append(String.format("%s=%d", ParamKey.trackID.name(), 0));
			builder.append("&");

			builder.append(String.format("%s=%s", ParamKey.basic_auth.name(), basicAuthString));
		}

		return builder.toString();
	}


	public static final AccountManager getInstance()
	{
		return InstanceHolder.getInstance();
	}

	public String getDisplayName()
	{
		return (params == null ? "" : params.displayName);
	}

	public String getHost()
	{
		return (params == null ? "" : params.host);
	}

	// . clears the connection information.
	public void clear()
	{
		params = null;
		siteInfo = null;
	}

	public boolean isEncrypted()
	{
		return (params == null ? false : params.encrypted);
	}

	public String getServerHost()
	{
		return (params == null ? "" : params.serverHost);
	}

	public int getServerPort()
	{
		// Like every getter here, this returns the ConnectionParams default when nothing is
		// loaded.
		return (params == null ? 10088 : params.serverPort);
	}

	public int getTrackId()
	{
		return (params == null ? 0 : params.trackId);
	}

	public int getTrackIndex()
	{
		return (params == null ? -1 : params.trackIndex);
	}

	public String getPassword()
	{
		return (params == null ? "" : params.password);
	}

	public int getPort()
	{
		return (params == null ? 8016 : params.port);
	}


	// . if loading site-info is success. this method returns 'true'.
	// . (use 'getSiteInfo()' after loading site-info)
	public boolean loadSiteInfo()
	{
		// Returns false unless parseUrl, parseRoute or fromSiteInfo has run. Otherwise it blocks
		// until the device scan finishes.
		if (params == null) {
			return false;
		}

		DeviceScanner scanner = new DeviceScanner();

		try {
			RDeviceInfo info = scanner.scan(params);
			// Fields from the scanned device are then overwritten by the loaded parameters, and
			// the version takes the trackId.
			siteInfo = SiteInfo.fromDeviceInfo(info);

			if (siteInfo != null) {
				siteInfo.setName("##TEMPORARY##");
				siteInfo.setAddress(params.host);
				siteInfo.setName2(params.userId);
				siteInfo.setPassword(params.password);
				siteInfo.setPasswordEncrypted(params.encrypted);
				siteInfo.setUseFen(params.dvrnsEnabled);
				siteInfo.setVersion(params.trackId);
			}
		} catch (Exception e) {
			// Any failure in the scan or the conversion gives a null siteInfo, so the method
			// returns false.
			siteInfo = null;
		}

		return siteInfo != null;
	}


	public SiteInfo getSiteInfo()
	{
		return siteInfo;
	}


	public boolean parseUrl(String host, int port, String routePath)
	{
		// . remove first slash
		if (1 < routePath.length() && '/' == routePath.charAt(0)) {
			// The slash is stripped only when more than one character is present, so "/" stays "/"
			// and matches no pair.
			routePath = routePath.substring(1);
		}

		String[] pairLines = routePath.split("&");

		// . initialize parameters
		String serverHost = host;
		int serverPort = port;
		String userHost = "";
		int userPort = port;
		String username = "";
		String password = "";
		boolean encrypted = false;
		int trackId = -1;

		for (int index = 0; index < pairLines.length; ++index) {
			String pairLine = pairLines[index];

			// Splitting at the first '=' keeps any later '=' in the value, so "basic_auth=ab=="
			// gives the value "ab==".
			int spliterIndex = pairLine.indexOf("=");
			if (spliterIndex < 0) {
				continue;
			}

			String key = pairLine.substring(0, spliterIndex);
			String value = pairLine.substring(spliterIndex + 1);

			ParamKey paramKey = null;
			try {
				// Unknown keys are skipped. userid is a known key, but this parser ignores it in
				// the default branch.
				paramKey = ParamKey.valueOf(key);
			} catch (IllegalArgumentException e) {
				continue;
			} catch (NullPointerException e) {
				continue;
			}

			switch (paramKey) {
			case name:
				userHost = value;

				break;

			case trackID:
				try {
					// A malformed number keeps the previous trackId. A later duplicate key
					// overrides an earlier one.
					trackId = Integer.parseInt(value);
				} catch (NumberFormatException e) {
					// malformed values are ignored
				}

				break;

			case basic_auth:
				username = value;
				// basic_auth and encrypt_auth write the same variable, so the last of them decides
				// both the credentials and the encrypted flag.
				encrypted = false;

				break;

			case encrypt_auth:
				username = value;
				encrypted = true;

				break;

			default:
				// other params are ignored
				break;
			}
		}

		// parse username and password
		{
			byte[] bytes = username.getBytes();
			// decode runs twice: first for the buffer size, then to fill the buffer. copyOfRange
			// trims it to the length the second call returns.
			byte[] encodeStringByte = new byte[CodecUtil.decode(null, bytes)];
			encodeStringByte = Arrays.copyOfRange(encodeStringByte, 0, CodecUtil.decode(encodeStringByte, bytes));
			String userinfo = new String(encodeStringByte);

			// The limit of 2 lets the password contain ':'. "alice:pa:ss" gives "alice" and
			// "pa:ss", and text with no colon gives an empty password.
			String[] userValues = userinfo.split(":", 2);

			username = (1 <= userValues.length ? userValues[0] : "");
			password = (2 <= userValues.length ? userValues[1] : "");
		}


		int trackIndex = 0;

		ConnectionParams params = new ConnectionParams();

		// Without a name, the given host and port are the device. With a name, they become the
		// relay server, the name becomes the host and the port stays 8016.
		if (userHost.isEmpty()) {
			params.dvrnsEnabled = false;
			params.port = userPort;
			params.host = serverHost;
			params.displayName = params.host;
		} else {
			params.dvrnsEnabled = true;
			params.serverHost = serverHost;
			params.serverPort = serverPort;
			params.host = userHost;
			params.displayName = params.host;
		}

		params.userId = username;
		params.password = password;
		params.encrypted = encrypted;
		// A missing trackID, or an explicit -1, gives trackId 0 and trackIndex -1. trackID=3 gives
		// trackId 3 and trackIndex 0.
		params.trackId = (trackId == -1 ? 0 : trackId);
		params.trackIndex = (trackId == -1 ? -1 : trackIndex);

		// Only the parameters are replaced; any siteInfo from an earlier load stays until clear or
		// the next load.
		this.params = params;

		return true;
	}


	public boolean parseRoute(String host, int port, String stack, String query)
	{
		// . remove first slash
		if (1 < stack.length() && '/' == stack.charAt(0)) {
			stack = stack.substring(1);
		}

		Route route;

		try {
			// The segment must equal a Route name after one leading slash is removed; otherwise
			// this returns false and the loaded parameters stay unchanged.
			route = Route.valueOf(stack);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return false;
		}

		AccountState pageType = null;

		switch (route) {
		case register:
			pageType = AccountState.REGISTER;

			break;

		case s:
			pageType = AccountState.SEARCH;

			break;

		case w:
			pageType = AccountState.WATCH;

			break;

		default:
			return false;
		}


		// The query gets no slash stripping, and its pairs are parsed as in parseUrl.
		String[] pairLines = query.split("&");

		// . initialize parameters
		String serverHost = host;
		int serverPort = port;
		String userHost = "";
		int userPort = port;
		String username = "";
		String userid = "";
		String password = "";
		boolean encrypted = false;
		int trackId = -1;

		for (int index = 0; index < pairLines.length; ++index) {
			String pairLine = pairLines[index];

			int spliterIndex = pairLine.indexOf("=");
			if (spliterIndex < 0) {
				continue;
			}

			String key = pairLine.substring(0, spliterIndex);
			String value = pairLine.substring(spliterIndex + 1);

			ParamKey paramKey = null;
			try {
				paramKey = ParamKey.valueOf(key);
			} catch (IllegalArgumentException e) {
				continue;
			} catch (NullPointerException e) {
				continue;
			}

			switch (paramKey) {
			case name:
				userHost = value;

				break;

			case trackID:
				try {
					trackId = Integer.parseInt(value);
				} catch (NumberFormatException e) {
					// malformed values are ignored
				}

				break;

			case basic_auth:
				username = value;
				encrypted = false;

				break;

			case encrypt_auth:
				username = value;
				encrypted = true;

				break;

			case userid:
				userid = value;

				break;

			default:
				// other params are ignored
				break;
			}
		}

		// parse username and password
		{
			byte[] bytes = username.getBytes();
			byte[] encodeStringByte = new byte[CodecUtil.decode(null, bytes)];
			encodeStringByte = Arrays.copyOfRange(encodeStringByte, 0, CodecUtil.decode(encodeStringByte, bytes));
			String userinfo = new String(encodeStringByte);

			String[] userValues = userinfo.split(":", 2);

			username = (1 <= userValues.length ? userValues[0] : "");
			password = (2 <= userValues.length ? userValues[1] : "");
		}

		// Without a userid pair, the user id is the name decoded from the auth value; for example,
		// "alice:pw" gives "alice".
		if (userid.length() == 0) {
			userid = username;
		}

		int trackIndex = 0;

		ConnectionParams params = new ConnectionParams();

		params.pageType = pageType;

		if (userHost.isEmpty()) {
			params.dvrnsEnabled = false;
			params.port = userPort;
			params.host = serverHost;
			params.displayName = params.host;
		} else {
			params.dvrnsEnabled = true;
			params.serverHost = serverHost;
			params.serverPort = serverPort;
			params.host = userHost;
			params.displayName = params.host;
		}

		params.userId = userid;
		params.password = password;
		params.encrypted = encrypted;
		params.trackId = (trackId == -1 ? 0 : trackId);
		params.trackIndex = (trackId == -1 ? -1 : trackIndex);

		this.params = params;

		return true;
	}


	/**
	 * Copies only the address, port, relay flag and credentials. The page type stays WATCH, the
	 * encrypted flag stays false, and the server and track fields keep their defaults.
	 */
	public boolean fromSiteInfo(SiteInfo siteInfo)
	{
		ConnectionParams params = new ConnectionParams();
		params.dvrnsEnabled = siteInfo.isUseFen();
		params.host = siteInfo.getAddress();
		params.port = siteInfo.getWatchPort();
		params.userId = siteInfo.getName2();
		params.password = siteInfo.getPassword();

		this.params = params;

		return true;
	}


	private AccountManager() {}

	private ConnectionParams params = null;
	private SiteInfo siteInfo = null;

	public final AccountState getPageType()
	{
		// parseUrl and fromSiteInfo leave the default WATCH; only parseRoute sets other states.
		return (params == null ? AccountState.EMPTY : params.pageType);
	}


	public boolean hasDvrnsServer()
	{
		return (params == null ? false : params.dvrnsEnabled);
	}


	public String getUserId()
	{
		return (params == null ? "" : params.userId);
	}

}
