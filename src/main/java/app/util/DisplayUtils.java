/*
 * Static helpers that report screen size and density from a Context stored once through
 * setContext. The getters built on DisplayMetrics return 0 while no context is set.
 * getRawScreenSize, getRealScreenSize and getAspectRatio read the context directly, so they need
 * setContext to have run first. getShortSide and dipToPixels derive their results from the same
 * metrics.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DisplayUtils
{
	private static int cachedHeight;
	private static int cachedWidth;
	private static Context context;

	/**
	 * Height in pixels from the current DisplayMetrics, or 0 until setContext has supplied a
	 * context.
	 */
	public static int getScreenHeight()
	{
		if (context != null)
			return context.getResources().getDisplayMetrics().heightPixels;
		return 0;
	}

	// Reads the raw size through the hidden Display methods via reflection
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static Point getRawScreenSize()
	{
		// Both values stay 0 if either hidden method is missing or the call fails, so callers get
		// Point(0, 0) rather than an exception.
		int width = 0;
		int height = 0;

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		Method mGetRawH = null;
		Method mGetRawW = null;

		try
		{
			mGetRawW = Display.class.getMethod("getRawWidth");
			mGetRawH = Display.class.getMethod("getRawHeight");
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}

		try
		{
			// The methods are invoked only when both lookups succeeded, so width and height always
			// come from the same source.
			if (mGetRawW != null && mGetRawH != null)
			{
				width = (Integer) mGetRawW.invoke(display);
				height = (Integer) mGetRawH.invoke(display);
			}
		}
		catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
		{
			e.printStackTrace();
		}
		return new Point(width, height);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static Point getRealScreenSize()
	{
		Point realSize = new Point();
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// getRealSize fills the point with the full display size, including areas used by system
		// decorations.
		display.getRealSize(realSize);
		return realSize;
	}

	// Return smaller screen dimension
	public static int getShortSide()
	{
		int screenHeight = getScreenHeight();
		int screenWidth = getScreenWidth();
		// For example, 1080 wide by 1920 tall gives 1080, and with no context both sides are 0, so
		// the result is 0.
		return screenWidth < screenHeight ? screenWidth : screenHeight;
	}

	public static int getScreenWidth()
	{
		if (context != null)
			return context.getResources().getDisplayMetrics().widthPixels;
		return 0;
	}

	public static int dipToPixels(float dip)
	{
		// Scales by the density factor and truncates toward zero, so 10 dp at density 2.75 gives
		// 27.5, returned as 27.
		if (context != null)
			return (int) (dip * context.getResources().getDisplayMetrics().density);
		return 0;
	}

	public static int dpToPixels(float dp)
	{
		return dipToPixels(dp);
	}

	public static float getAspectRatio()
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Float division of height by width, so 1920 by 1080 gives about 1.78. A width of 0 gives
		// Infinity or NaN rather than an exception.
		return (float) dm.heightPixels / dm.widthPixels;
	}

	public static int getCachedWidth()
	{
		return cachedWidth;
	}

	public static int getCachedHeight()
	{
		return cachedHeight;
	}

	public static boolean isLandscape()
	{
		return (getScreenHeight() > getScreenWidth());
	}

	public static boolean isPortrait()
	{
		return getScreenHeight() > getScreenWidth();
	}

	/**
	 * Every method here shares this context, and a later call replaces it for all of them.
	 */
	public static void setContext(Context context)
	{
		DisplayUtils.context = context;
	}
}
