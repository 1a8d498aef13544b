package app.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.collection.LruCache;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import app.util.DeviceInfo;

/**
 * Pool of bitmaps kept in an LruCache by ID; bitmaps that leave the cache are kept as soft
 * references so findReusable can hand them out again.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public final class BitmapPool2 {

	static Set getReferences(BitmapPool2 bitmapPool2) {
		return bitmapPool2.softReferences;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static int getBitmapSize(Bitmap bitmap) {
		// A null bitmap counts as zero bytes.
		if (bitmap == null) return 0;
		if (DeviceInfo.isSdkAtLeast19()) return (bitmap.getAllocationByteCount());
		// On earlier versions, the amount of memory allocated for the bitmap is approximate one.
		if (DeviceInfo.isSdkAtLeast12()) return (bitmap.getByteCount());
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	public static int getBytesPerPixel(Bitmap.Config config) {
		if (config == Bitmap.Config.ARGB_8888) return 4;
		if (config == Bitmap.Config.RGB_565) return 2;
		if (config == Bitmap.Config.ARGB_4444)  return 2;
		if (config == Bitmap.Config.ALPHA_8) return 1;
		// Any other or null config is counted as one byte per pixel.
		return 1;
	}

	private Set<SoftReference<Bitmap>> softReferences = Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());
	private LruCache<Integer, Bitmap> lruCache = null;
	private Bitmap.Config config;

	public BitmapPool2(int maxSize, Bitmap.Config config) {
		this.config = config;
		initCache(maxSize, config);
	}

	private void initCache(int maxSize, Bitmap.Config config) {
		lruCache = new LruCache<Integer, Bitmap>(maxSize) {

			@Override
			protected void entryRemoved(boolean evicted, Integer key, Bitmap oldValue, Bitmap newValue) {
				// Every bitmap leaving the cache, whether evicted or replaced under the same key,
				// is blacked out and offered for reuse.
				oldValue.eraseColor(0xFF000000);
				getReferences(BitmapPool2.this).add(new SoftReference<Bitmap>(oldValue));
				super.entryRemoved(evicted, key, oldValue, newValue);
			}

			/**
			 * Measures the size of the specified {@code value} in terms of the maximum
			 * size of this cache (see {@link #maxSize}). This default implementation
			 * returns one. If the size of a cache item is in terms of the maximum size,
			 * e.g. the amount of memory, then this method should be overridden.
			 * 
			 * A cache's size must the sum of the sizes of its items and must be less
			 * than or equal to the maximum size.
			 */
			@Override
			protected int sizeOf(Integer ID, Bitmap bitmap) {
				int size = getBitmapSize(bitmap);
				// Never returns zero, so each entry takes at least one unit of maxSize.
				return size == 0 ? 1 : size;
			}
		};
	}

	/**
	 * 후보 bitmap 을 지정된 크기와 설정으로 재사용할 수 있는지 판단한다.
	 */
	@TargetApi(19)
	public static boolean canReuse(Bitmap candidate, int targetWidth, int targetHeight, Bitmap.Config targetConfig) {
		if (candidate == null) return (false);

		if (DeviceInfo.canUseKitKatFeatures()) {
			int byteCount = getBytesPerPixel(targetConfig);
			// Example: 100x50 in ARGB_8888 needs 100*50*4 = 20000 bytes of existing allocation.
			int border = targetWidth * targetHeight * byteCount;
			if (candidate.getAllocationByteCount() >= border) return (true);
			return (false);
		}

		// Before KitKat the dimensions must match exactly; below API 14 nothing is reused.
		if (DeviceInfo.canUseApi14Features() && candidate.getWidth() == targetWidth && candidate.getHeight() == targetHeight) {
			return (true);
		}
		return (false);
	}

	public Bitmap get2(int ID) {
		return (lruCache.get(ID));
	}

	public Bitmap getBitmap(int ID, int width, int height) {
		Bitmap bitmap = findReusable(width, height);

		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(width, height, config);
		}
		// A bitmap larger than maxSize would be evicted right after put, and entryRemoved would
		// erase the bitmap being returned.
		if (getBitmapSize(bitmap) <= lruCache.maxSize()) {
			lruCache.put(ID, bitmap);
		}
		return bitmap;
	}

	@SuppressLint("NewApi")
	protected Bitmap findReusable(int width, int height) {
		// Iterating a synchronizedSet needs a manual lock on the set itself.
		synchronized (softReferences) {
			if (!softReferences.isEmpty()) {
				Iterator<SoftReference<Bitmap>> iterator = softReferences.iterator();
				while (iterator.hasNext()) {
					SoftReference<Bitmap> softReference = iterator.next();

					Bitmap bitmap = softReference.get();

					if (bitmap != null && bitmap.isMutable()) {
						if (canReuse(bitmap, width, height, config)) {
							// 크기가 다르면 요청된 크기로 재구성한다.
							if (DeviceInfo.canUseKitKatFeatures()) {
								boolean sameDimension = bitmap.getWidth() == width && bitmap.getHeight() == height;
								if (!sameDimension) {
									bitmap.eraseColor(0xFF000000);
									bitmap.reconfigure(width, height, config);
								}
							}

							// Taken out of the set so the same bitmap is never handed out twice.
							iterator.remove();
							return (bitmap);
						}
					}
					else {
						// Drops cleared references and immutable bitmaps, which cannot be reused.
						iterator.remove();
					}
				}
			}
		}

		return (null);
	}
}
