/*
 * Process-wide single instance that forwards bitmap requests to one BitmapPool2, which is built
 * with the RGB_565 configuration and the argument 0x180000.
 */
package app.widget;

import android.graphics.Bitmap;
import android.util.SparseArray;

public class BitmapPool {

    public static BitmapPool getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Holder idiom: INSTANCE is created when this nested class is first initialized, which the JVM
     * does once and thread-safely on the first getInstance call.
     */
    private static final class InstanceHolder {

        private static final BitmapPool INSTANCE = new BitmapPool();

        static BitmapPool getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Private, so the holder's INSTANCE stays the only object.
     */
    private BitmapPool() {}

    public Bitmap getBitmap(int ID, int width, int height) {
        Bitmap bitmap = pool.getBitmap(ID, width, height);
        return bitmap;
    }

    public Bitmap getCachedBitmap(int ID) {
        return pool.get2(ID);
    }

    /**
     * RGB_565
     */
    private BitmapPool2 pool = new BitmapPool2(0x180000, Bitmap.Config.RGB_565);

    private SparseArray<Bitmap> sparseBitmaps = new SparseArray<>();
}
