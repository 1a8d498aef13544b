/*
 * Memoizes decoded bitmaps by resource id and loads misses through BitmapLoader.
 */
package app.color;

import android.graphics.Bitmap;
import android.util.SparseArray;

public class BitmapCache {
    private SparseArray<Bitmap> bitmaps = new SparseArray<>();

    public BitmapCache() {
    }

    public Bitmap getBitmap(int resId) {
        Bitmap bitmap = bitmaps.get(resId);
        if (bitmap != null) {
            return bitmap;
        }

        // A null decode is stored too, but SparseArray.get then reports a miss, so that id is
        // decoded again on the next call.
        bitmap = BitmapLoader.loadBitmap(resId);
        bitmaps.put(resId, bitmap);

        return bitmap;
    }

    @Override
    protected void finalize() {
        try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        bitmaps.clear();
    }
}
