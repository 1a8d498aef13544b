/*
 * Handles intents that reach the app: it copies an attached import file into app-private storage,
 * checks whether a file starts with the device-information marker, and turns custom-scheme URIs
 * into connection requests or G2ClientSiteInfo entries. copyImportFile calls isDeviceInfoFile to
 * pick the stored file's suffix, and both refuse plain file paths that resolve inside the app's
 * own data directory. connectFromIntent passes host, port, path and query on to AccountManager.
 * parseG2ClientIntent reads query parameters and matches them against SiteManager's sites. It
 * reports its outcome through the static G2ClientSiteInfo.currentState and also sets
 * lastSessionState and lastProtocolState, which later steps read.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import app.device.AccountManager;

import com.zennenor.android.rasmobile.ScreenScaler;
import com.zennenor.android.rasmobile.data.BaseSiteEntry;
import com.zennenor.android.rasmobile.data.G2ClientSiteInfo;
import com.zennenor.android.rasmobile.data.G2ClientSiteInfo.ConnectionState;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class IntentHelper
{
	private static final String TAG = "h";
	/**
	 * Text that the first line of a device-information file must start with; isDeviceInfoFile
	 * tests only that line.
	 */
	private static final String IMPORT_IDO_MARKER = "IDIS.G2C.DeviceInformationFile";


	public static boolean isIpAddress(String source)
	{
		final String patternBlock = "(0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)";
		final String IP_ADDRESS = "^(" + patternBlock + "\\.)" + "{3}" + patternBlock + "$";
		return source.matches(IP_ADDRESS);
	}

	/**
	 * Used for query values such as port and chs, so "abc" or an empty value gives the default
	 * instead of throwing.
	 */
	private static int parseIntOrDefault(String value, int defaultValue)
	{
		try
		{
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links, so "dataDir/../pkg/files/x" is still
	 * caught. Adding the separator keeps a sibling such as "/data/data/pkg2" from matching the
	 * prefix "/data/data/pkg".
	 */
	private static boolean isInsideAppData(Context context, File file) throws IOException
	{
		String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
		String target = file.getCanonicalPath();
		return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
	}

	/**
	 * Returns true only when the stream opens and its first line starts with the marker; a missing
	 * file, a file inside app data, an empty stream or any exception gives false.
	 */
	public static boolean isDeviceInfoFile(Context context, Uri uri, boolean isContent)
	{
		try
		{
			InputStream is;
			if (isContent)
			{
				ContentResolver cr = context.getContentResolver();
				is = cr.openInputStream(uri);
			}
			else
			{
				// For file URIs the encoded path is used as the file system path.
				File f = new File(uri.getEncodedPath());
				if (f.exists() && !isInsideAppData(context, f))
				{
					is = new FileInputStream(f);
				}
				else
				{
					is = null;
				}
			}
			if (is != null)
			{
				// BufferedReader with InputStreamReader
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				boolean flag = false;
				// only the first line carries the marker
				String line = reader.readLine();
				if (line != null)
				{
					flag = line.startsWith(IMPORT_IDO_MARKER);
				}
				// close the reader
				reader.close();
				is.close();
				return flag;
			}
		}
		catch (Exception e)
		{
			return false;
		}
		return false;
	}

	/**
	 * Returns the private file name written ("Setup.import.dat" for a device-information file,
	 * otherwise "Setup.import." plus the OEM id), or an empty string when the intent or its data
	 * is missing, access is refused, or an I/O error occurs. Any earlier file with the same name
	 * is overwritten.
	 */
	public static String copyImportFile(Context context, Intent intent)
	{
		boolean isContent = false;
		String path = "";
		String fileName = "";

		if (intent == null) return fileName;
		Uri uri = intent.getData();
		if (uri == null) return fileName;

		final String scheme = intent.getScheme();
		if (scheme != null)
			isContent = scheme.compareTo(ContentResolver.SCHEME_CONTENT) == 0;
		// An octet-stream attachment is read through the ContentResolver even when its scheme is
		// not content, unless the scheme is file.
		if (intent.getType() != null && intent.getType().compareTo("application/octet-stream") == 0 && !ContentResolver.SCHEME_FILE.equals(scheme))
			isContent = true;

		if (isContent)
		{
			ContentResolver cr = context.getContentResolver();
			InputStream inputStream;
			try
			{
				inputStream = cr.openInputStream(uri);
				if (inputStream == null)
				{
					Log.e(TAG, "cannot access attachment");
					return fileName;
				}
				// isDeviceInfoFile opens its own stream on the same URI, so this copy stream still
				// starts at the first byte.
				String importName = "Setup.import." + (isDeviceInfoFile(context, uri, true) ? "dat" : ScreenScaler.OemFeatures.getOemId());
				FileOutputStream fileOutput = context.openFileOutput(importName, Context.MODE_PRIVATE);
				// write to private storage
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream, so the loop ends there; the buffer holds at
				// most 1024 bytes per pass.
				while ((length = inputStream.read(buffer)) > 0)
				{
					fileOutput.write(buffer, 0, length);
				}
				fileOutput.close();
				inputStream.close();
				return importName;
			}
			catch (FileNotFoundException e2)
			{
				e2.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// Falls back to the decoded path when the encoded form is empty.
			path = uri.getEncodedPath();
			if (path.length() == 0)
			{
				path = uri.getPath();
			}

			try
			{
				// Refuses to copy a file that lies inside the app's own data directory, so an
				// intent cannot make the app re-import its private files.
				if (isInsideAppData(context, new File(path)))
				{
					Log.e(TAG, "cannot access attachment");
					return fileName;
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return fileName;
			}

			fileName = "Setup.import." + (isDeviceInfoFile(context, uri, false) ? "dat" : ScreenScaler.OemFeatures.getOemId());
			try
			{
				FileInputStream fis = new FileInputStream(path);

				OutputStream output = context.openFileOutput(fileName, Context.MODE_PRIVATE);

				// Transfer bytes from in to out
				byte[] buffer = new byte[1024];
				int length;
				while ((length = fis.read(buffer)) > 0)
				{
					output.write(buffer, 0, length);
				}
				output.close();
				fis.close();
				return fileName;
			}
			catch (FileNotFoundException e2)
			{
				e2.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return "";
	}

	/**
	 * True only when the data URI parses as a java.net.URI and its scheme equals "g2client"
	 * exactly (case-sensitive); a parse error or missing data gives false.
	 */
	public static boolean isG2ClientIntent(Intent intent)
	{
		if (intent == null) return false;
		Uri uri = intent.getData();
		URI u = null;
		try
		{
			if (uri != null)
			{
				u = new URI(uri.toString());
			}
		}
		catch (URISyntaxException e)
		{
			e.printStackTrace();
		}
		if (u == null) return false;

		ScreenScaler.OemFeatures.getOemSlug();

		final String scheme = u.getScheme();
		if (0 == scheme.compareTo("g2client"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Accepts a URI whose scheme equals the OEM slug or the resource prefix. It then delegates to
	 * AccountManager: parseUrl when there is no query, parseRoute with the query otherwise, and
	 * returns that call's result.
	 */
	public static boolean connectFromIntent(Intent intent)
	{
		if (intent == null) return false;
		Uri uri = intent.getData();
		URI u = null;
		try
		{
			if (uri != null)
			{
				u = new URI(uri.toString());
			}
		}
		catch (URISyntaxException e)
		{
			e.printStackTrace();
		}
		if (u == null) return false;

		final String oemSlug = ScreenScaler.OemFeatures.getOemSlug();
		final String resourcePrefix = ScreenScaler.OemFeatures.getResourcePrefix();

		final String scheme = u.getScheme();
		if (scheme == null || scheme.length() == 0)
		{
			return false;
		}

		if (0 != oemSlug.compareTo(scheme) && 0 != resourcePrefix.compareTo(scheme))
		{
			return false;
		}
		else
		{
			String host = u.getHost();
			int port = u.getPort();
			final String path = u.getPath();
			String query = u.getQuery();

			// Brackets are kept when the query mentions "name", so that host reaches parseRoute
			// unchanged.
			boolean isNameQuery = (query != null) && (!query.isEmpty()) && (query.indexOf("name") != -1);
			if (!isNameQuery)
			{
				// strip the brackets of an IPv6 host
				if (host != null && !host.isEmpty() && host.charAt(0) == '[')
				{
					// For example "[::1]" becomes "::1", which is the form the URI parser returns
					// brackets around.
					host = host.substring(1, host.length() - 1);
				}
			}
			if (query == null || query.isEmpty())
			{
				return AccountManager.getInstance().parseUrl(host, port, path);
			}
			else
			{
				return AccountManager.getInstance().parseRoute(host, port, path, query);
			}
		}
	}

	public static G2ClientSiteInfo parseG2ClientIntent(Intent intent)
	{
		G2ClientSiteInfo info = new G2ClientSiteInfo(BaseSiteEntry.SourceType.G2CLIENT_URI);

		if (intent == null) return info;
		Uri uri = intent.getData();
		URI u = null;
		try
		{
			if (uri != null)
			{
				u = new URI(uri.toString());
			}
		}
		catch (URISyntaxException e)
		{
			e.printStackTrace();
		}
		if (u == null) return info;

		ScreenScaler.OemFeatures.getOemSlug();

		ConnectionState state = ConnectionState.PARSING;

		final String scheme = u.getScheme();
		final String host = u.getHost();
		final String path = u.getPath();

		String auth;
		String fen;
		String address;
		String queryFen;
		String queryAddress;
		String time = "0";
		String ts = "0";

		String query;

		int port = 8016;
		int channelNumber = 0;
		boolean regFlag = false;

		boolean fenFieldsCombined = false;
		boolean authFieldsCombined = false;

		if ((host == null) ||//
				(host.isEmpty()) ||//
				(0 != scheme.compareTo("g2client")) ||//
				(0 != host.compareTo("proto")))
		{
			state = ConnectionState.PROTOCAL;
		}
		else
		{
			if ((path == null) ||//
					(path.isEmpty()) ||//
					(0 != path.compareTo("/live") && 0 != path.compareTo("/play")))
			{
				state = ConnectionState.SESSION;
			}
			else
			{
				// 0 = live, 1 = playback
				if (path.compareTo("/live") == 0)
				{
					// Set before the query is read; the channel parsing and every site-matching
					// loop below branch on this value.
					G2ClientSiteInfo.lastSessionState = 0;
				}
				else if (path.compareTo("/play") == 0)
				{
					G2ClientSiteInfo.lastSessionState = 1;
				}

				query = u.getQuery();

				if (query != null && !query.isEmpty() && (query.contains("address") || query.contains("fen")))
				{

					// Reparsed as an Android Uri because getQueryParameter decodes and splits the
					// query by name.
					uri = Uri.parse(u.toString());
					queryFen = uri.getQueryParameter("fen");
					queryAddress = uri.getQueryParameter("address");

					if (queryFen == null)
					{
						// A missing fen clears the secure flag, which skips Base64 decoding and
						// the fen-only lookup below.
						info.setSecure(false);
					}

					if (queryAddress == null)
					{
						info.setEnabled(false);
					}

					// When both parameters are present, the fen-only and address-only loops are
					// skipped and the combined block further down tries fen first, then address.
					if ((queryFen != null) && (queryAddress != null))
					{
						fenFieldsCombined = true;
						authFieldsCombined = true;
					}

					fen = queryFen;
					address = queryAddress;

					if (info.getSecure())
					{
						try
						{
							// If decoding throws, fen keeps the raw query value.
							byte[] data = Base64.decode(fen, android.util.Base64.DEFAULT);
							fen = new String(data, "UTF-8");
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}

					if (info.getEnabled())
					{
						auth = address;
						// Only the address must be dotted IPv4; a failure returns at once, before
						// any port or site checks.
						if (!isIpAddress(auth))
						{
							state = ConnectionState.IPADDRESS;
							G2ClientSiteInfo.currentState = state;
							return info;
						}
					}

					String portStr = uri.getQueryParameter("port");
					if (portStr != null)
					{
						// An absent or unparseable port falls back to 8016.
						port = parseIntOrDefault(portStr, 8016);
					}
					else
					{
						port = 8016;
					}

					String chsStr = uri.getQueryParameter("chs");
					if (chsStr != null)
					{
						if (G2ClientSiteInfo.lastSessionState == 0)
						{
							if (chsStr.contains(","))
							{
								// Only the first channel of a list is kept: "chs=3,5" gives
								// channel 3, with lastProtocolState -3 in live mode, while a
								// single "chs=3" gives -2. Playback sets -4 in both cases.
								channelNumber = parseIntOrDefault(chsStr.split(",")[0], 0);
								G2ClientSiteInfo.lastProtocolState = -3;
							}
							else
							{
								channelNumber = parseIntOrDefault(chsStr, 0);
								G2ClientSiteInfo.lastProtocolState = -2;
							}
						}
						else if (G2ClientSiteInfo.lastSessionState == 1)
						{
							if (chsStr.contains(","))
							{
								channelNumber = parseIntOrDefault(chsStr.split(",")[0], 0);
							}
							else
							{
								channelNumber = parseIntOrDefault(chsStr, 0);
							}
							G2ClientSiteInfo.lastProtocolState = -4;
						}
					}

					String timeStr = uri.getQueryParameter("time");
					if (timeStr != null)
					{
						time = timeStr;
					}

					String tsStr = uri.getQueryParameter("ts");
					if (tsStr != null)
					{
						ts = tsStr;
					}

					String lafStr = uri.getQueryParameter("laf");
					if (lafStr != null)
					{
						// Boolean.valueOf is true only for "true" (ignoring case); any other value
						// gives false.
						regFlag = Boolean.valueOf(lafStr);
					}

					List<SiteInfo> sites = SiteManager.getInstance().getAllSites();

					if (info.getSecure() && !fenFieldsCombined)
					{
						// Every matching site overwrites the fields, so the last match in the list
						// wins. The IP comes from the first name that getNamesByGroup returns for
						// fen.
						for (SiteInfo site : sites)
						{
							if (site.getAddress().equals(fen) && G2ClientSiteInfo.lastSessionState == 0)
							{
								info.setIpAddress((String) SiteManager.getInstance().getNamesByGroup(fen).get(0));
								info.setUsername(fen);
								info.setPort(port);
								info.setFenNumber(channelNumber);
							}
							else if (site.getAddress().equals(fen) && G2ClientSiteInfo.lastSessionState == 1)
							{
								info.setIpAddress((String) SiteManager.getInstance().getNamesByGroup(fen).get(0));
								info.setUsername(fen);
								info.setPort(port);
								info.setFenNumber(channelNumber);
								info.setSession(time);
								info.setProtocol(ts);
								info.setRegFlag(regFlag);
							}
						}
					}

					if (info.getEnabled() && !authFieldsCombined)
					{
						for (SiteInfo site : sites)
						{
							// In live mode a matching address whose admin port differs from the
							// requested port ends parsing with state PORT.
							if (site.getAddress().equals(address) && G2ClientSiteInfo.lastSessionState == 0)
							{
								if (site.getAdminPort() != port)
								{
									state = ConnectionState.PORT;
									G2ClientSiteInfo.currentState = state;
									return info;
								}
								else
								{
									info.setIpAddress((String) SiteManager.getInstance().getNamesByGroup(address).get(0));
									info.setUsername(address);
									info.setPort(port);
									info.setFenNumber(channelNumber);
								}
							}
							else if (site.getAddress().equals(address) && G2ClientSiteInfo.lastSessionState == 1)
							{
								// A playback match whose fen setting differs from the request's
								// secure flag stops the scan, leaving any later sites unchecked.
								if (site.isUseFen() != info.getSecure())
								{
									break;
								}
								else
								{
									if (site.getAdminPort() != port)
									{
										state = ConnectionState.PORT;
										G2ClientSiteInfo.currentState = state;
										return info;
									}
									else
									{
										info.setIpAddress((String) SiteManager.getInstance().getNamesByGroup(address).get(0));
										info.setUsername(address);
										info.setPort(port);
										info.setFenNumber(channelNumber);
										info.setSession(time);
										info.setProtocol(ts);
										info.setRegFlag(regFlag);
									}
								}
							}
						}
					}

					if (fenFieldsCombined)
					{
						for (SiteInfo site : sites)
						{
							if (site.getAddress().equals(fen) && G2ClientSiteInfo.lastSessionState == 0)
							{
								info.setIpAddress((String) SiteManager.getInstance().getNamesByGroup(fen).get(0));
								info.setUsername(fen);
								info.setPort(port);
								info.setFenNumber(channelNumber);
							}
							else if (site.getAddress().equals(fen) && G2ClientSiteInfo.lastSessionState == 1)
							{
								info.setIpAddress((String) SiteManager.getInstance().getNamesByGroup(fen).get(0));
								info.setUsername(fen);
								info.setPort(port);
								info.setFenNumber(channelNumber);
								info.setSession(time);
								info.setProtocol(ts);
								info.setRegFlag(regFlag);
							}
						}

						// An empty IP address here means the fen lookup matched no site, so the
						// address is tried next with the same port check.
						if (info.getIpAddress().equals(""))
						{
							for (SiteInfo site : sites)
							{
								if (site.getAddress().equals(address) && G2ClientSiteInfo.lastSessionState == 0)
								{
									if (site.getAdminPort() != port)
									{
										state = ConnectionState.PORT;
										G2ClientSiteInfo.currentState = state;
										return info;
									}
									else
									{
										info.setIpAddress((String) SiteManager.getInstance().getNamesByGroup(address).get(0));
										info.setUsername(address);
										info.setPort(port);
										info.setFenNumber(channelNumber);
									}
								}
								else if (site.getAddress().equals(address) && G2ClientSiteInfo.lastSessionState == 1)
								{
									if (site.getAdminPort() != port)
									{
										state = ConnectionState.PORT;
										G2ClientSiteInfo.currentState = state;
										return info;
									}
									else
									{
										info.setIpAddress((String) SiteManager.getInstance().getNamesByGroup(address).get(0));
										info.setUsername(address);
										info.setPort(port);
										info.setFenNumber(channelNumber);
										info.setSession(time);
										info.setProtocol(ts);
										info.setRegFlag(regFlag);
									}
								}
							}
						}
					}

					// Reached with an empty IP only when no loop matched a site; the partly filled
					// info is still returned.
					if (info.getIpAddress().equals(""))
					{
						state = ConnectionState.NO_REG;
						G2ClientSiteInfo.currentState = state;
					}

					return info;
				}
			}
		}
		// Reached for the PROTOCAL and SESSION cases and for a query that names neither address
		// nor fen, which leaves PARSING.
		G2ClientSiteInfo.currentState = state;
		return info;
	}

}
