package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.zennenor.android.irasmobilekorea.R;

/**
 * 이 클래스의 멤버 변수,메소드들은 전역에서 사용된다.
 * {@link #init(Context)} should be called once before any information is used.
 * */

public class AppInfo
{
	private final static String logTag="a";

	private static PackageInfo packageInfo;
	private static Context appContext;

	/** OEM ID ({@code R.string.OEM_ID} 리소스에서 읽는다.) */
	private static OemId oemId = OemId.UNKNOWN;

	/**
	 * IRAS application에서 공용으로 쓰이는 정보를 초기화한다.
	 */
	public static void init(Context context)
	{
		appContext = context;
		resolveOemId();
		loadPackageInfo();
	}

	/**
	 * 브랜드 ID를 리턴한다.
	 */
	public static OemId getOemId()
	{
		resolveOemId();
		return oemId;
	}

	/**
	 * 브랜드 ID get
	 */
	private static void resolveOemId()
	{
		if (oemId == OemId.UNKNOWN)
			oemId = OemId.fromName(appContext.getString(R.string.OEM_ID));
	}

	/**
	 * 브랜드 명 get
	 */
	public static String getAppName()
	{
		if (getOemId() == OemId.OEM_ID_JSS) {
			return appContext.getString(R.string.APP_NAME) + "-\u30e2\u30d0\u30a4\u30eb";
		}
		else {
			return appContext.getString(R.string.APP_NAME);
		}
	}

	/**
	 * 설치된 패키지명을 get
	 */
	public static String getAppPackageName()
	{
		return appContext.getString(R.string.APP_PACKAGE_NAME);
	}

	// Build date of the application.
	public static String getBuildDate()
	{
		return appContext.getString(R.string.APP_BUILD_DATE);
	}

	/**
	 * 빌드된 어플리케이션 버전 코드를 get
	 */
	public static String getBuildVersionCode()
	{
		String versionCode = "";

		try
		{
			PackageManager packageManager = appContext.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
			versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? String.valueOf(packageInfo.getLongVersionCode()) : String.valueOf(packageInfo.versionCode);
		}
		catch (PackageManager.NameNotFoundException error)
		{
			Log.d(logTag, "getBuildVersionCode Error");
		}

		return versionCode;
	}

	/**
	 * 저작권 정보를 get
	 */
	public static String getCopyrightInfo()
	{
		return appContext.getString(R.string.APP_COPYRIGHT_INFO);
	}

	/**
	 * packageInfo 멤버변수 초기화
	 */
	private static void loadPackageInfo()
	{
		if (appContext == null)
		{
			return;
		}

		if (packageInfo == null)
		{
			String packageName = appContext.getString(R.string.APP_PACKAGE_NAME);
			try
			{
				packageInfo = appContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
			}
			catch (PackageManager.NameNotFoundException ignore)
			{
			}
		}
	}

	/**
	 * 버전 출력 메시지를 get
	 * @param isDetailedInfo true면 빌드 버전 코드와 빌드 날짜도 포함한다.
	 */
	public static String getVersionString(boolean isDetailedInfo)
	{
		loadPackageInfo();

		if (packageInfo == null)
		{
			return "Unknown";
		}

		String version = appContext.getString(R.string.RS_VERSION);
		getVersionName();

		if (isDetailedInfo)
		{
			return appContext.getString(R.string.RS_VERSION) + " " + getVersionName() + "\n" + getBuildVersionCode() + " " + getBuildDate();
		}

		else
		{
			return appContext.getString(R.string.RS_VERSION) + " " + getVersionName();
		}
	}

	/**
	 * 버전 정보 get
	 */
	public static String getVersionName()
	{
		loadPackageInfo();

		if (packageInfo == null)
		{
			return null;
		}

		return packageInfo.versionName;
	}
}
