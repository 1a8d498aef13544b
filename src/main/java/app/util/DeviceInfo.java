/*
 * Answers device questions from static state: Build fields for the device name and SDK level, plus
 * a Context stored by setContext for GL ES, tablet and resource checks. The Context-based methods
 * and ScreenInfo read appContext directly, so setContext has to run before them. Many of the later
 * methods simply forward to the isSdkAtLeast checks.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.os.Build;

import com.zennenor.android.irasmobilekorea.R;

public class DeviceInfo {

	private static Context appContext;

	public static class DeviceName {

		/**
		 * Only the first character is upper-cased and the rest is kept as given; null or empty
		 * input yields an empty string.
		 */
		private static String capitalize(String str) {
			if(str == null || str.length() == 0){
				return "";
			}

			char first = str.charAt(0);
			if (Character.isUpperCase(first)) {
				return str;
			} else {
				return Character.toUpperCase(first) + str.substring(1);
			}
		}

		public static String getDeviceName() {
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			// When the model already starts with the manufacturer, the name is not repeated; e.g.
			// manufacturer "abc" with model "abc X1" gives "Abc X1", while model "Z2" gives "Abc
			// Z2".
			if (model.startsWith(manufacturer)) {
				return capitalize(model);
			} else {
				return capitalize(manufacturer) + " " + model;
			}
		}
	}

	public static class SdkVersion {
		public final static int sdkInt = Build.VERSION.SDK_INT;
	}

	static Context getAppContext() {
		return appContext;
	}

	public static boolean supportsGlEs2() {
		final ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
		final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
		// reqGlEsVersion packs the major version in the upper 16 bits, so 0x20000 means OpenGL ES
		// 2.0 or higher.
		return configurationInfo.reqGlEsVersion >= 0x20000;
	}

	public static boolean isSdkAtLeast11() {
		return SdkVersion.sdkInt >= 11;
	}
	public static boolean isSdkAtLeast12() {
		return SdkVersion.sdkInt >= 12;
	}
	public static boolean isSdkAtLeast13() {
		return SdkVersion.sdkInt >= 13;
	}
	public static boolean isSdkAtLeast14() {
		return SdkVersion.sdkInt >= 14;
	}
	public static boolean isSdkAtLeast16() {
		return SdkVersion.sdkInt >= 16;
	}
	public static boolean isSdkAtLeast17() {
		return SdkVersion.sdkInt >= 17;
	}
	public static boolean isSdkAtLeast19() {
		return SdkVersion.sdkInt >= 19;
	}
	public static boolean isSdkAtLeast21() {
		return SdkVersion.sdkInt >= 21;
	}
	public static boolean isSdkAtLeast23() {
		return SdkVersion.sdkInt >= 23;
	}

	public static boolean isSdkInRange11To13() {
		return SdkVersion.sdkInt == 11 || SdkVersion.sdkInt == 12 || SdkVersion.sdkInt == 13;
	}

	public static boolean isTablet() {
		return appContext.getResources().getBoolean(R.bool.IS_TABLET);
	}
	public static String getDipDescription() {
		return appContext.getResources().getString(R.string.DIP_DESCRIPSION);
	}

	public static class ScreenInfo {
		/**
		 * Computed once when ScreenInfo is first touched, so the Context must already be set by
		 * then, and later configuration changes are not reflected.
		 */
		public final static int screenLayoutSize = DeviceInfo.getAppContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	public static boolean isTabletLayout() {
		// Short-circuits below SDK 11, so ScreenInfo is never initialized on those devices by this
		// check.
		return SdkVersion.sdkInt >= 11 && ScreenInfo.screenLayoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static void setContext(Context context) {
		DeviceInfo.appContext = context;
	}

	public static boolean isHoneycombOrNewer() {
		return isSdkAtLeast11();
	}

	public static boolean canUseApi13Features() {
		return isSdkAtLeast13();
	}

	public static boolean canUseKitKatFeatures() {
		return isSdkAtLeast19();
	}

	public static boolean supportsGlEs2Check() {
		return supportsGlEs2();
	}

	public static boolean canUseApi14Features() {
		return isSdkAtLeast14();
	}

	public static boolean canUseApi14FeaturesAlt() {
		return isSdkAtLeast14();
	}

	// 버전 확인 결과와 상관없이 항상 false를 반환
	public static boolean isApi16Unsupported() {
		isSdkAtLeast16();
		return false;
	}

	public static boolean canUseApi17Features() {
		return isSdkAtLeast17();
	}
}
