/*
 * Picks typefaces and text sizes per OEM. When ScreenScaler.OemCapabilities.useCustomFont() allows
 * it, typefaces come from asset font files through TypefaceHolder; otherwise they are platform
 * defaults. Either path needs AppResources to hold an AssetManager. Text sizes come from two fixed
 * tables keyed by item id: one for OEM_ID_IDIS and OEM_ID_IDIS_KOREA, and one for every other OEM.
 */
package app.color;

import android.graphics.Typeface;

import app.core.AppInfo;
import app.core.OemId;
import com.zennenor.android.rasmobile.ScreenScaler;

public class FontUtils {
    public static Typeface getTypeface(int fontTypeface) {
        // Returns null whenever no AssetManager is set, even when only the platform defaults would
        // be used.
        if (AppResources.getInstance().getAssetManager() == null) {
            return null;
        }

        if (ScreenScaler.OemCapabilities.useCustomFont()) {
            return TypefaceHolder.getFont(fontTypeface);
        } else {
            // Only an exact Typeface.BOLD maps to bold; ITALIC and BOLD_ITALIC fall back to
            // Typeface.DEFAULT.
            return (fontTypeface == Typeface.BOLD) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        }
    }

    public static float getTextSize(int item) {
        // The two tables differ only for 11210112 (25 vs 23.3), 11211412 (19 vs 18) and 11211414
        // (16 vs 13.5). For example, 11211414 gives 16 under OEM_ID_IDIS and 13.5 elsewhere.
        // Unlisted ids give 10 in both tables.
        if (OemId.OEM_ID_IDIS == AppInfo.getOemId() || OemId.OEM_ID_IDIS_KOREA == AppInfo.getOemId()) {
            switch (item) {
                case 11210112:
                    return 25.f;

                case 11211211:
                    return 16.f;

                case 11211212:
                case 11211215:
                    return 12.5f;

                case 11211412:
                    return 19.f;

                case 11211413:
                    return 14.5f;

                case 11211414:
                    return 16.f;

                case 11211415:
                case 11211416:
                    return 14.5f;

                case 11212110:
                    return 15.f;

                case 11212210:
                case 11212310:
                case 11212311:
                    return 17.5f;

                default:
                    return 10.f;
            }
        } else {
            switch (item) {
                case 11210112:
                    return 23.3f;

                case 11211211:
                    return 16.f;

                case 11211212:
                case 11211215:
                    return 12.5f;

                case 11211412:
                    return 18.f;

                case 11211413:
                    return 14.5f;

                case 11211414:
                    return 13.5f;

                case 11211415:
                case 11211416:
                    return 14.5f;

                case 11212110:
                    return 15.f;

                case 11212210:
                case 11212310:
                case 11212311:
                    return 17.5f;

                default:
                    return 10.f;
            }
        }
    }

    private static class TypefaceHolder {
        private static Typeface regularTypeface;
        private static Typeface boldTypeface;

        public static Typeface getFont(int fontTypeface) {
            // Each font is created on first request and reused afterwards. NORMAL gets the regular
            // file, and any other style, italic included, gets the bold file.
            if (fontTypeface == Typeface.NORMAL) {
                if (regularTypeface == null) {
                    regularTypeface = Typeface.createFromAsset(AppResources.getInstance().getAssetManager(), "ArchivoNarrow-Regular.ttf");
                }
                return regularTypeface;
            } else {
                if (boldTypeface == null) {
                    boldTypeface = Typeface.createFromAsset(AppResources.getInstance().getAssetManager(), "ArchivoNarrow-Bold.ttf");
                }
                return boldTypeface;
            }
        }
    }
}
