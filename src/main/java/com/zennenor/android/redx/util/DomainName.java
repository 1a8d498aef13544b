/*
 * Checks reachability by running the system ping binary once, and turns a host name into a dotted
 * IPv4 string. ping is synchronized, so only one ping runs at a time.
 */
package com.zennenor.android.redx.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class DomainName {
	private static final String TAG = "DomainName";
	private static final boolean DEBUG_LOG = false;

	public static boolean isInternetAvailable() {
		return ping("8.8.8.8");
	}

	/**
	 * True only on exit status 0; if exec fails or the wait is interrupted, result stays -1 and
	 * false is returned.
	 */
	public static synchronized boolean ping(String url)
	{
		Runtime runtime = Runtime.getRuntime();
		Process pingProcess =null;
		int result = -1;
		try {
			
			// The host is passed as a single argument so it cannot add options.
			pingProcess = runtime.exec(new String[] { "/system/bin/ping", "-c", "1", url });

			result = pingProcess.waitFor();
			
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}

		if (result == 0) {
			return true;
		} else {
			return false;
		}
	}

	public static String resolve(String host) {
		InetAddress address = null;
		try {
			address = InetAddress.getByName(host);
		} catch (UnknownHostException e) {
			// An unresolvable host yields an empty string.
			return "";
		}
		if (address == null)
			return "";
		byte bytes[] = address.getAddress();
		int a = bytes[0];
		int b = bytes[1];
		int c = bytes[2];
		int d = bytes[3];
		// Java bytes are signed; (b + 256) % 256 maps -64 to 192 and leaves 10 as 10.
		a = (a + 256) % 256;
		b = (b + 256) % 256;
		c = (c + 256) % 256;
		d = (d + 256) % 256;
		return Integer.toString(a) + "." + Integer.toString(b) + "." + Integer.toString(c) + "."
				+ Integer.toString(d);
	}
}
