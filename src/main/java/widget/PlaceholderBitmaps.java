/*
 * Lazily decodes three placeholder images from drawable resources and caches each in a static
 * field, so later calls with any Context return the same Bitmap.
 */
package widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zennenor.android.irasmobilekorea.R;

public class PlaceholderBitmaps {
	private static Bitmap deprecatedBitmap = null;
	private static Bitmap noVideoBitmap = null;
	private static Bitmap networkErrorBitmap = null;
	
	public static Bitmap getDeprecatedBitmap(Context context) {
		// Only the first call decodes. There is no synchronisation, so calls that race on the
		// first use may each decode, and the last assignment stays.
		if (deprecatedBitmap == null)
			deprecatedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.deprecated);
		return deprecatedBitmap;
	}
	
	public static Bitmap getNetworkErrorBitmap(Context context) {
		if (networkErrorBitmap == null)
			networkErrorBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.network_error);
		return networkErrorBitmap;
	}
	
	public static Bitmap getNoVideoBitmap(Context context) {
		if (noVideoBitmap == null)
			noVideoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_video);
		return noVideoBitmap;
	}
}
