/*
 * Decodes a drawable resource with the Resources registered on AppResources, which must be set
 * beforehand.
 */
package app.color;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {
    public static Bitmap loadBitmap(int resId) {
        return BitmapFactory.decodeResource(AppResources.getInstance().getResources(), resId);
    }
}
