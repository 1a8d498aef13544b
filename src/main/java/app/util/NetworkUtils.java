/*
 * Reports whether Wi-Fi, mobile, WiMAX or Ethernet networks are available or connected, using the
 * ConnectivityManager of a Context stored by setContext. Each check asks for the NetworkInfo of
 * one network type and returns false when that info is missing. The Ethernet and WiMAX checks
 * first test the SDK level through DeviceInfo.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkUtils
{
	private static Context context;

	private static ConnectivityManager getConnectivityManager()
	{
		// Looked up again on every call, and the context must already be set.
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static boolean isEthernetConnected()
	{
		// TYPE_ETHERNET exists only from API 13, so older devices return false before it is used.
		if (!DeviceInfo.isSdkAtLeast13())
		{
			return false;
		}
		ConnectivityManager cm = getConnectivityManager();
		if (cm == null)
		{
			return false;
		}
		NetworkInfo netinfo = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		if (netinfo == null)
		{
			return false;
		}
		return netinfo.isConnected();
	}

	public static boolean isMobileConnected()
	{
		ConnectivityManager cm = getConnectivityManager();
		NetworkInfo netinfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (netinfo == null)
		{
			return false;
		}
		return netinfo.isConnected();
	}

	public static boolean isWimaxConnected()
	{
		// TYPE_WIMAX is only queried on SDK 8 or later.
		if (DeviceInfo.SdkVersion.sdkInt < 8)
		{
			return false;
		}
		ConnectivityManager cm = getConnectivityManager();
		if (cm == null)
		{
			return false;
		}
		NetworkInfo netinfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
		if (netinfo == null)
		{
			return false;
		}
		return netinfo.isConnected();
	}

	public static boolean isWifiAvailable()
	{
		ConnectivityManager cm = getConnectivityManager();
		if (cm == null)
		{
			return false;
		}
		NetworkInfo netinfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (netinfo == null)
		{
			return false;
		}
		// isAvailable means the network could be used, not that it is connected, and
		// isWifiConnected checks the connection itself.
		return netinfo.isAvailable();
	}

	public static boolean isWifiConnected()
	{
		ConnectivityManager cm = getConnectivityManager();
		if (cm == null)
		{
			return false;
		}
		NetworkInfo netinfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (netinfo == null)
		{
			return false;
		}
		return netinfo.isConnected();
	}

	public static void setContext(Context context)
	{
		NetworkUtils.context = context;
	}
}
