/*
 * Decides how the app looks and behaves for whichever OEM identifier AppInfo reports, and adapts
 * the splash screen to the device's display. SplashConfig builds a fresh splash description
 * (drawable, size, background colour, orientation, flags) from one of several factory methods, and
 * forCurrentOem picks which one. OemCapabilities and OemFeatures are stateless predicates and
 * string lookups, and FenStrings builds user-facing labels from string resources. None of them
 * cache anything: every call reads AppInfo.getOemId() again, and some also read AppSettings or
 * FeatureFlags, so results follow whatever identifier and settings are current when they are
 * called.
 */
package com.zennenor.android.rasmobile;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.view.WindowManager;

import com.zennenor.android.irasmobilekorea.R;

import app.core.AppInfo;
import app.core.FeatureFlags;
import app.core.OemId;
import app.util.CalendarUtils;
import app.util.ContextStrings;
import app.util.DeviceInfo;
import app.util.DisplayUtils;
import com.zennenor.android.rasmobile.data.AppSettings;

/**
 * Holds only static helpers and static nested classes; nothing reads or writes instance state.
 */
public class ScreenScaler
{
    /**
     * Package-private entry point; createAspectSplash uses it to fit a 16:9 box to the display's
     * long side.
     */
    static Point scaleToAspectRatio(int width, int aspectWidth, int aspectHeight)
    {
        return computeScaledPoint(width, aspectWidth, aspectHeight);
    }

    /**
     * The returned point keeps the given width and derives the height from the ratio
     * aspectHeight/aspectWidth.
     */
    private static Point computeScaledPoint(int width, int aspectWidth, int aspectHeight)
    {
        // Multiplies before dividing so integer division truncates only once, e.g. width 1920 at
        // 16:9 gives 1920*9/16 = 1080 and width 2340 gives 21060/16 = 1316 (1316.25 truncated). An
        // aspectWidth of zero throws ArithmeticException, and a product above Integer.MAX_VALUE
        // wraps before the division.
        int h = (width * aspectHeight) / aspectWidth;
        return new Point(width, h);
    }

    /**
     * Plain mutable holder for splash settings; instances come only from the private factories
     * below, reached through forCurrentOem, so each caller gets its own object and can change
     * fields without affecting other callers.
     */
    public static final class SplashConfig
    {
        public boolean hasSplash = false;
        /**
         * Initial value for every factory that doesn't set it: a tablet layout leaves orientation
         * unspecified, a phone is locked to portrait. Only createAspectSplash overrides it.
         */
        public int screenOrientation = DeviceInfo.isTabletLayout() ?
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        /**
         * Zero means no drawable has been chosen; factories that want an image overwrite it.
         */
        public int splashResId = 0;
        public int height = 0;
        public int width = 0;
        /**
         * Starts transparent, but every factory shown replaces it with an opaque colour.
         */
        public int backgroundColor = Color.TRANSPARENT;
        public boolean translucent = false;
        public int displayOptions = 0;
        public int displayFlags = 0;

        /**
         * Private so configurations can only be made by the factories, which fill the fields in
         * after the field initialisers run.
         */
        private SplashConfig()
        {

        }

        /**
         * Sizes the splash to the physical screen: picks the closest of three known ratios, uses
         * the matching drawable only on an exact match, and otherwise keeps the default drawable
         * in a 16:9 box as wide as the screen's long side.
         */
        private static SplashConfig createAspectSplash()
        {
            SplashConfig result = new SplashConfig();
            int x = DisplayUtils.getScreenWidth();
            int y = DisplayUtils.getScreenHeight();

            // Swaps so x is always the long side and the ratio is at least 1 whatever the current
            // rotation; a 1080x1920 portrait screen is handled as 1920x1080.
            if (x < y)
            {
                int temp = x;
                x = y;
                y = temp;
            }
            // Float division; for 1920x1080 this gives the same float as 16/9f, and for 2560x1600
            // the same as 16/10f, which is what lets the exact-match test below succeed.
            float aspect = (float) x / y;
            // The ratio array and the drawable array are parallel: index i of one belongs to index
            // i of the other, so both must change together.
            float testAspectRatios[] = new float[]{16 / 9f, 16 / 10f, 5 / 3f};
            int aspectResources[] = new int[]{R.drawable.splash, R.drawable.splash_16_10, R.drawable.splash_5_3};

            int aspectResult = 0;
            int splashDrawable = R.drawable.splash;

            // Starting at Float.MAX_VALUE guarantees the first finite difference replaces it, so
            // aspectResult points at a real candidate after the loop.
            float minAspectDistance = Float.MAX_VALUE;
            for (int i = 0; i < aspectResources.length; ++i)
            {
                float diff = Math.abs(aspect - testAspectRatios[i]);

                // Strict comparison means that on a tie the earlier entry wins, so 16:9 is
                // preferred over 16:10 and 5:3.
                if (diff < minAspectDistance)
                {
                    minAspectDistance = diff;
                    aspectResult = i;
                }
            }

            // Only an exact float match chooses a ratio-specific drawable. For 2340x1080 (ratio
            // about 2.17) the nearest candidate is 16:9, but the distance isn't zero, so the
            // default splash is used and the box becomes 2340x1316.
            if (minAspectDistance == 0.0f)
            {
                splashDrawable = aspectResources[aspectResult];
            } else
            {
                // Rebuilds the box as 16:9 from the long side, so the reported height can differ
                // from the real short side.
                Point size = scaleToAspectRatio(x, 16, 9);
                y = size.y;
                x = size.x;
            }//end else clause

            // Tablets use the sensor-driven portrait setting so the splash can flip upside down,
            // while phones stay fixed in portrait.
            int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            if (DeviceInfo.isTabletLayout())
            {
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            }

            result.hasSplash = true;
            result.screenOrientation = screenOrientation;
            result.splashResId = splashDrawable;
            result.height = y;
            result.width = x;
            // Opaque ARGB value: the leading 0xff byte makes the colour fully opaque.
            result.backgroundColor = 0xff394143;
            result.translucent = false;
            result.displayFlags = 0;
            result.displayOptions = 0;

            return result;
        }

        /**
         * Fallback used by forCurrentOem for unmatched identifiers; hasSplash keeps its field
         * default of false and the size is WRAP_CONTENT in both directions.
         */
        private static SplashConfig createDefault()
        {
            SplashConfig result = new SplashConfig();

            result.splashResId = R.drawable.splash;
            result.height = WindowManager.LayoutParams.WRAP_CONTENT;
            result.width = WindowManager.LayoutParams.WRAP_CONTENT;
            result.backgroundColor = Color.BLACK;
            result.translucent = false;
            // Unlike the other factories, which all set displayFlags to 0, this one sets -1.
            result.displayFlags = -1;
            result.displayOptions = 0;

            return result;
        }

        /**
         * Same as the other theme factories except for a white background; orientation keeps the
         * field initialiser's value.
         */
        private static SplashConfig createWhiteTheme()
        {
            SplashConfig result = new SplashConfig();

            result.hasSplash = true;
            result.splashResId = R.drawable.splash;
            result.translucent = false;
            result.displayFlags = 0;
            result.displayOptions = 0;
            result.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            result.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            result.backgroundColor = android.graphics.Color.rgb(255, 255, 255);

            return result;
        }

        /**
         * Chooses the drawable from DisplayUtils.getAspectRatio(): a ratio of 1.6 or more gives
         * splash, anything below gives splash_5_3, so 1.5 selects splash_5_3 and exactly 1.6
         * selects splash.
         */
        private static SplashConfig createBrownTheme()
        {
            SplashConfig result = new SplashConfig();

            result.hasSplash = true;
            // The comparison promotes the float or int result to double against the literal 1.6.
            result.splashResId = DisplayUtils.getAspectRatio() >= 1.6 ? R.drawable.splash : R.drawable.splash_5_3;
            result.translucent = false;
            result.displayFlags = 0;
            result.displayOptions = 0;
            result.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            result.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            result.backgroundColor = android.graphics.Color.rgb(28, 19, 17);

            return result;
        }

        /**
         * Teal background with the default drawable; size is WRAP_CONTENT, so the image keeps its
         * own dimensions.
         */
        private static SplashConfig createTealTheme()
        {
            SplashConfig result = new SplashConfig();

            result.hasSplash = true;
            result.splashResId = R.drawable.splash;
            result.translucent = false;
            result.displayFlags = 0;
            result.displayOptions = 0;
            result.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            result.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            result.backgroundColor = android.graphics.Color.rgb(44, 187, 182);

            return result;
        }

        /**
         * Sets every field except splashResId, which keeps the value from the field initialiser.
         */
        private static SplashConfig createCreamTheme()
        {
            SplashConfig result = new SplashConfig();

            result.hasSplash = true;
            result.translucent = false;
            result.displayFlags = 0;
            result.displayOptions = 0;
            result.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            result.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            result.backgroundColor = android.graphics.Color.rgb(248, 246, 230);

            return result;
        }

        /**
         * Near-black background with the default drawable; the only difference from
         * createWhiteTheme and createTealTheme is the colour.
         */
        private static SplashConfig createDarkTheme()
        {
            SplashConfig result = new SplashConfig();

            result.hasSplash = true;
            result.splashResId = R.drawable.splash;
            result.translucent = false;
            result.displayFlags = 0;
            result.displayOptions = 0;
            result.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            result.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            result.backgroundColor = android.graphics.Color.rgb(30, 30, 30);

            return result;
        }

        /**
         * Maps the current OEM identifier to one factory, checked top to bottom; the first
         * matching branch wins and any identifier not listed falls through to createDefault. Each
         * call returns a new object.
         */
        public static SplashConfig forCurrentOem()
        {
            SplashConfig result;
            // Both IDIS identifiers share createDefault, which gives the same result as the final
            // else branch.
            if (OemId.OEM_ID_IDIS == AppInfo.getOemId() ||
                    OemId.OEM_ID_IDIS_KOREA == AppInfo.getOemId())
            {
                result = createDefault();
            } else if (OemId.OEM_ID_KT == AppInfo.getOemId() || OemId.OEM_ID_TYPE1 == AppInfo.getOemId())
            {
                // The two identifiers here are the only ones that get the screen-measured splash
                // and the explicit orientation choice.
                result = createAspectSplash();
            } else if (OemId.OEM_ID_NSOK == AppInfo.getOemId())
            {
                result = createCreamTheme();
            } else if (OemId.OEM_ID_JSS == AppInfo.getOemId())
            {
                result = createBrownTheme();
            } else if (OemId.OEM_ID_SCSKT == AppInfo.getOemId())
            {
                result = createTealTheme();
            } else if (OemId.OEM_ID_SKYREX == AppInfo.getOemId())
            {
                result = createWhiteTheme();
            } else if (OemId.OEM_ID_IRAS_KOREA == AppInfo.getOemId())
            {
                result = createDarkTheme();
            } else
            {
                result = createDefault();
            }
            return result;
        }
    }

    /**
     * Yes/no capability checks keyed on the OEM identifier; several constant-returning methods
     * give the same answer for every OEM, so callers don't need to branch.
     */
    public static class OemCapabilities
    {
        /**
         * Returns the launcher icon by default and the company logo drawable only for the two
         * identifiers tested.
         */
        public static int getLogoResId()
        {
            int comResId = R.mipmap.icon;

            // Reads AppInfo.getOemId() twice; both reads see the same value only while nothing
            // changes the identifier in between.
            if (AppInfo.getOemId() == OemId.OEM_ID_SECURIX ||
                    AppInfo.getOemId() == OemId.OEM_ID_SIEMENS)
            {
                comResId = R.drawable.company_logo;
            }

            return comResId;
        }

        public static boolean isIdis()
        {
            return (OemId.OEM_ID_IDIS == AppInfo.getOemId()) ||
                    (OemId.OEM_ID_IDIS_KOREA == AppInfo.getOemId());
        }

        /**
         * Wider than isIdis: adds OEM_ID_SCSKT and OEM_ID_IRAS_KOREA. useTransparentBackground,
         * isHighlightTheme and isCustomTheme all delegate here, so changing this set changes all
         * three.
         */
        public static boolean isIdisFamilyExtended()
        {
            return (OemId.OEM_ID_IDIS == AppInfo.getOemId()) ||
                    (OemId.OEM_ID_IDIS_KOREA == AppInfo.getOemId()) ||
                    (OemId.OEM_ID_SCSKT == AppInfo.getOemId()) ||
                    (OemId.OEM_ID_IRAS_KOREA == AppInfo.getOemId());
        }

        /**
         * True for every identifier except the four excluded, so a newly added identifier gets the
         * standard layout automatically.
         */
        public static boolean hasStandardLayout()
        {
            boolean result = AppInfo.getOemId() != OemId.OEM_ID_SIEMENS &&
                    AppInfo.getOemId() != OemId.OEM_ID_SKT &&
                    AppInfo.getOemId() != OemId.OEM_ID_KT &&
                    AppInfo.getOemId() != OemId.OEM_ID_NSOK;

            return result;
        }

        public static boolean isIdisBrand()
        {
            return AppInfo.getOemId() == OemId.OEM_ID_IDIS ||
                    AppInfo.getOemId() == OemId.OEM_ID_IDIS_KOREA;
        }

        public static boolean isNsokExcluded()
        {
            return !(AppInfo.getOemId() == OemId.OEM_ID_NSOK);
        }

        public static boolean isNsokAllowed()
        {
            return !(AppInfo.getOemId() == OemId.OEM_ID_NSOK);
        }

        public static boolean isKtPlatform()
        {
            return (OemId.OEM_ID_KT == AppInfo.getOemId());
        }

        public static boolean isNotKtPlatform()
        {
            return !isKtPlatform();
        }

        public static boolean isNotKt()
        {
            return !isKtPlatform();
        }

        public static boolean isKt()
        {
            return (OemId.OEM_ID_KT == AppInfo.getOemId());
        }

        /**
         * True for any identifier outside the IDIS pair, OEM_ID_KT and OEM_ID_HDPRO; e.g.
         * OEM_ID_SPECO counts as generic, while OEM_ID_SCSKT does too, because only isIdis is
         * consulted, not isIdisFamilyExtended.
         */
        public static boolean isGenericOem()
        {
            return !isIdis() && !isKt() && !isHdpro();
        }

        public static boolean isKtOrSpeco()
        {
            return isKt() || isSpeco();
        }

        public static boolean isSpeco()
        {
            return OemId.OEM_ID_SPECO == AppInfo.getOemId();
        }

        public static boolean isApollo()
        {
            return (AppInfo.getOemId() == OemId.OEM_ID_APOLLO);
        }

        public static boolean isCostar()
        {
            return (AppInfo.getOemId() == OemId.OEM_ID_COSTAR);
        }

        public static boolean isSecurix()
        {
            return (OemId.OEM_ID_SECURIX == AppInfo.getOemId());
        }

        public static boolean isScskt()
        {
            return OemId.OEM_ID_SCSKT == AppInfo.getOemId();
        }

        public static boolean isIrasKorea()
        {
            return (OemId.OEM_ID_IRAS_KOREA == AppInfo.getOemId());
        }

        public static boolean isHdpro()
        {
            return (OemId.OEM_ID_HDPRO == AppInfo.getOemId());
        }

        public static boolean isKtVariant()
        {
            return isKt();
        }

        public static boolean isNsok()
        {
            return AppInfo.getOemId() == OemId.OEM_ID_NSOK;
        }

        public static boolean isNotNsokDevice()
        {
            return AppInfo.getOemId() != OemId.OEM_ID_NSOK;
        }

        public static boolean isNotNsokPlatform()
        {
            return AppInfo.getOemId() != OemId.OEM_ID_NSOK;
        }

        /**
         * Returns false for every identifier, so any code guarded by it never runs.
         */
        public static boolean isUnsupported()
        {
            return false;
        }
        public static boolean addsDefaultSite()
        {
            return false;
        }

        public static boolean renamesDuplicateSites()
        {
            return false;
        }

        public static boolean hidesReadOnlySites()
        {
            return false;
        }

        public static boolean useTransparentBackground()
        {
            return isIdisFamilyExtended();
        }

        public static boolean isHighlightTheme()
        {
            return isIdisFamilyExtended();
        }

        /**
         * Covers only OEM_ID_IRAS_KOREA and OEM_ID_SCSKT, the two identifiers isIdisFamilyExtended
         * adds on top of isIdis.
         */
        public static boolean isSecondaryOem()
        {
            return isIrasKorea() || isScskt();
        }

        public static boolean isEditRestricted()
        {
            return false;
        }

        public static boolean isCustomTheme()
        {
            return isIdisFamilyExtended();
        }

        public static boolean isPlainBackground()
        {
            return false;
        }

        /**
         * Uses the narrow IDIS pair, not the extended family, so OEM_ID_SCSKT gets the themed
         * background but not the custom font.
         */
        public static boolean useCustomFont()
        {
            return isIdisBrand();
        }

        public static boolean useAddEditTitle()
        {
            return true;
        }

        public static boolean supportsBackup()
        {
            return true;
        }

        public static boolean supportsPasswordLock()
        {
            return true;
        }

        public static boolean supportsPtz()
        {
            return true;
        }

        /**
         * Only OEM_ID_KT reports auto-logout; every other capability in this block ending with a
         * literal is fixed for all OEMs.
         */
        public static boolean supportsAutoLogout()
        {
            return isKt();
        }
    }//end OemCapabilities

    /**
     * Feature switches and OEM-specific identifiers and strings; some depend on AppSettings or
     * FeatureFlags as well as the OEM identifier.
     */
    public static class OemFeatures
    {
        /**
         * True only for OEM_ID_ATV, a currentVersion below 107 and two time strings that aren't
         * equal, e.g. version 106 with different strings returns true, version 107 returns false.
         */
        public static boolean needsAtvUpdate(int currentVersion, String builtTime, String latesTime)
        {
            // The && chain short-circuits, so latesTime is dereferenced only when the OEM and
            // version checks pass; a null latesTime is tolerated for other OEMs but throws
            // NullPointerException for an older ATV build, as does a null builtTime.
            return ((AppInfo.getOemId() == OemId.OEM_ID_ATV &&
                    currentVersion < 107) && latesTime.compareTo(builtTime) != 0);
        }

        public static boolean isPacom()
        {
            return (AppInfo.getOemId() == OemId.OEM_ID_PACOM);
        }

        public static boolean isInitOem()
        {
            return (AppInfo.getOemId() == OemId.OEM_ID_INIT);
        }

        /**
         * Any identifier other than OEM_ID_KT returns false before the calendar is checked, so the
         * date comparison only affects OEM_ID_KT.
         */
        public static boolean isKtPostJan2017()
        {
            if (AppInfo.getOemId() != OemId.OEM_ID_KT)
            {
                return false;
            }
            return CalendarUtils.isAfterDate(1, 1, 2017);
        }

        /**
         * Reads the two-factor flag from the AppSettings singleton at call time; the OEM
         * identifier plays no part.
         */
        public static boolean isPrivateSettingOn()
        {
            return AppSettings.getInstance().isEnable2fa();
        }

        /**
         * The four identifiers listed always show the local setting; every other OEM follows the
         * dual-track setting in AppSettings.
         */
        public static boolean shouldShowLocalSetting()
        {
            if (AppInfo.getOemId() == OemId.OEM_ID_NSOK ||
                    AppInfo.getOemId() == OemId.OEM_ID_TYPE1 ||
                    AppInfo.getOemId() == OemId.OEM_ID_IDIS ||
                    AppInfo.getOemId() == OemId.OEM_ID_IDIS_KOREA)
            {
                return true;
            }

            return AppSettings.getInstance().isDualTrack();
        }

        public static boolean isDisabledFeature()
        {
            return false;
        }

        /**
         * Fixed list of thirteen identifiers; any identifier not named here, including new ones,
         * gets false.
         */
        public static boolean hasLegacyFeature()
        {
            return (AppInfo.getOemId() == OemId.OEM_ID_REVO ||
                    AppInfo.getOemId() == OemId.OEM_ID_SYSCOM ||
                    AppInfo.getOemId() == OemId.OEM_ID_SECURIX ||
                    AppInfo.getOemId() == OemId.OEM_ID_S1 ||
                    AppInfo.getOemId() == OemId.OEM_ID_IDIS ||
                    AppInfo.getOemId() == OemId.OEM_ID_IDIS_KOREA ||
                    AppInfo.getOemId() == OemId.OEM_ID_KT ||
                    AppInfo.getOemId() == OemId.OEM_ID_PACOM ||
                    AppInfo.getOemId() == OemId.OEM_ID_COSTAR ||
                    AppInfo.getOemId() == OemId.OEM_ID_SCSKT ||
                    AppInfo.getOemId() == OemId.OEM_ID_SKYREX ||
                    AppInfo.getOemId() == OemId.OEM_ID_GLNT_A ||
                    AppInfo.getOemId() == OemId.OEM_ID_IRAS_KOREA);
        }

        public static boolean isNotNsok()
        {
            return AppInfo.getOemId() != OemId.OEM_ID_NSOK;
        }

        public static boolean isNsokSupported()
        {
            return AppInfo.getOemId() != OemId.OEM_ID_NSOK;
        }

        public static boolean isNotNsokFeature()
        {
            return AppInfo.getOemId() != OemId.OEM_ID_NSOK;
        }

        public static boolean isNotKtOem()
        {
            return OemId.OEM_ID_KT != AppInfo.getOemId();
        }

        public static boolean isNsok()
        {
            return AppInfo.getOemId() == OemId.OEM_ID_NSOK;
        }

        /**
         * Layout, layout rename, dewarp and smart filter all delegate to hasExtendedFeatures, so
         * they are enabled or disabled together.
         */
        public static boolean isLayoutEnabled()
        {
            return hasExtendedFeatures();
        }

        public static boolean isLayoutRenameEnabled()
        {
            return hasExtendedFeatures();
        }

        public static boolean isFenOptionVisible()
        {
            return isNotNsok();
        }

        public static boolean showEtcSection()
        {
            return false;
        }

        public static boolean supportsDewarp()
        {
            return hasExtendedFeatures();
        }

        /**
         * True for the isIdisOrIrasFamily set in any mode; OEM_ID_KT qualifies only through
         * shouldUseHdLayout, so only while debug mode is on.
         */
        public static boolean supportsLayoutChange()
        {
            return shouldUseHdLayout() || isIdisOrIrasFamily();
        }

        public static boolean supportsSmartFilter()
        {
            return hasExtendedFeatures();
        }

        public static boolean isAudioEnabled()
        {
            return true;
        }

        public static boolean isNotSiemensOrSkt()
        {
            return AppInfo.getOemId() != OemId.OEM_ID_SIEMENS && AppInfo.getOemId() != OemId.OEM_ID_SKT;
        }

        /**
         * Thirteen identifiers; compared with isIdisOrIrasFamily this adds OEM_ID_PACOM,
         * OEM_ID_TBEYE, OEM_ID_JSS, OEM_ID_SKYREX and OEM_ID_GLNT_A.
         */
        public static boolean hasExtendedFeatures()
        {
            return (AppInfo.getOemId() == OemId.OEM_ID_TYPE1) ||
                    (AppInfo.getOemId() == OemId.OEM_ID_IDIS) ||
                    (AppInfo.getOemId() == OemId.OEM_ID_IDIS_KOREA) ||
                    (AppInfo.getOemId() == OemId.OEM_ID_PACOM) ||
                    (AppInfo.getOemId() == OemId.OEM_ID_COSTAR) ||
                    (AppInfo.getOemId() == OemId.OEM_ID_TBEYE) ||
                    (AppInfo.getOemId() == OemId.OEM_ID_APOLLO) ||
                    (AppInfo.getOemId() == OemId.OEM_ID_JSS) ||
                    (AppInfo.getOemId() == OemId.OEM_ID_SCSKT) ||
                    (AppInfo.getOemId() == OemId.OEM_ID_SKYREX) ||
                    (AppInfo.getOemId() == OemId.OEM_ID_GLNT_A) ||
                    (AppInfo.getOemId() == OemId.OEM_ID_IRAS_KOREA) ||
                    (AppInfo.getOemId() == OemId.OEM_ID_REVO);
        }

        /**
         * Subset of hasExtendedFeatures; every identifier here also passes that method.
         */
        public static boolean isIdisOrIrasFamily()
        {
            return (AppInfo.getOemId() == OemId.OEM_ID_TYPE1) ||
                    (AppInfo.getOemId() == OemId.OEM_ID_IDIS) ||
                    (AppInfo.getOemId() == OemId.OEM_ID_IDIS_KOREA) ||
                    (AppInfo.getOemId() == OemId.OEM_ID_COSTAR) ||
                    (AppInfo.getOemId() == OemId.OEM_ID_APOLLO) ||
                    (AppInfo.getOemId() == OemId.OEM_ID_SCSKT) ||
                    (AppInfo.getOemId() == OemId.OEM_ID_IRAS_KOREA) ||
                    (AppInfo.getOemId() == OemId.OEM_ID_REVO);
        }

        /**
         * The static FeatureFlags switch can turn on KT styling for any OEM; OEM_ID_KT gets it
         * whatever the flag.
         */
        public static boolean isKtStyle()
        {
            return AppInfo.getOemId() == OemId.OEM_ID_KT || FeatureFlags.ktStyleEnabled;
        }

        /**
         * The parenthesised OR group must hold and debug mode must be on: OEM_ID_KT with debug off
         * returns false, and any OEM with multiChannelSearchEnabled and debug on returns true.
         */
        public static boolean shouldUseHdLayout()
        {
            return (AppInfo.getOemId() == OemId.OEM_ID_KT ||
                    AppInfo.getOemId() == OemId.OEM_ID_SCSKT ||
                    AppInfo.getOemId() == OemId.OEM_ID_IRAS_KOREA ||
                    FeatureFlags.multiChannelSearchEnabled) &&
                    AppSettings.getInstance().isDebugMode();
        }

        /**
         * Like shouldUseHdLayout but limited to two identifiers and not affected by FeatureFlags;
         * debug mode is still required.
         */
        public static boolean shouldUseScsktLayout()
        {
            return (AppInfo.getOemId() == OemId.OEM_ID_SCSKT ||
                    AppInfo.getOemId() == OemId.OEM_ID_IRAS_KOREA) &&
                    AppSettings.getInstance().isDebugMode();
        }

        /**
         * Requires both an SDK level of 16 or higher and one of three identifiers; OEM_ID_IDIS on
         * SDK 15 returns false.
         */
        public static boolean isIdisFamilyOnModernSdk()
        {
            return ((DeviceInfo.SdkVersion.sdkInt >= 16) &&
                    (AppInfo.getOemId() == OemId.OEM_ID_IDIS ||
                            AppInfo.getOemId() == OemId.OEM_ID_IDIS_KOREA ||
                            AppInfo.getOemId() == OemId.OEM_ID_IRAS_KOREA));
        }

        /**
         * Starts from a default package name and replaces it only for the six ordinals listed;
         * every other ordinal keeps the default.
         */
        public static String getPackageName()
        {
            String packageName = "com.zennenor.android.idismobileplus";

            // Cases are OemId ordinals
            switch (AppInfo.getOemId().ordinal())
            {
                // Because the cases use ordinal numbers rather than constant names, reordering or
                // inserting OemId constants silently changes which OEM matches here.
                case 24:
                    packageName = "com.jss.android.jssmobileplus";
                    break;

                case 2:
                    packageName = "com.revo.android.revomobileplus";
                    break;

                case 0:
                    packageName = "com.zennenor.android.inexmobileplus";
                    break;

                case 17:
                    packageName = "com.luminator.android.roadrunnermobileplus.paid";
                    break;

                case 18:
                    packageName = "com.costar.android.starnetmobileplus";
                    break;

                case 21:
                    packageName = "com.mgv.android.saltmobileplus";
                    break;
            }

            return packageName;
        }

        /**
         * Lower-case code for the current OEM, defaulting to "ras" for identifiers not listed;
         * getMimeType builds on it.
         */
        public static String getOemId()
        {
            String oemId = "ras";

            // A switch on an enum uses the unqualified constant names in its case labels.
            switch (AppInfo.getOemId())
            {
                case OEM_ID_IDIS:
                case OEM_ID_IDIS_KOREA:
                    oemId = "idis";
                    break;

                case OEM_ID_SIEMENS:
                    oemId = "siemens";
                    break;

                case OEM_ID_KT:
                    oemId = "kttelecop";
                    break;

                case OEM_ID_REVO:
                    oemId = "revo";
                    break;

                case OEM_ID_SPECO:
                    oemId = "speco";
                    break;

                case OEM_ID_ADT:
                    oemId = "adt";
                    break;

                case OEM_ID_TIS:
                    oemId = "tis";
                    break;

                case OEM_ID_ATV:
                    oemId = "atv";
                    break;

                case OEM_ID_SECURIX:
                    oemId = "securix";
                    break;

                case OEM_ID_COSTAR:
                    oemId = "costar";
                    break;

                case OEM_ID_GLNT_A:
                    oemId = "glnta";
                    break;

                case OEM_ID_HDPRO:
                    oemId = "hdpro";
                    break;

                case OEM_ID_APOLLO:
                    oemId = "apollo";
                    break;

                case OEM_ID_PACOM:
                    oemId = "pacom";
                    break;

                case OEM_ID_TYPE1:
                    oemId = "rasmobile";
                    break;

                case OEM_ID_JSS:
                    oemId = "jss";
                    break;

                case OEM_ID_SKT:
                    oemId = "skt";
                    break;

                case OEM_ID_S1:
                    oemId = "s1";
                    break;

                case OEM_ID_TBEYE:
                    oemId = "tbeye";
                    break;

                case OEM_ID_SYSCOM:
                    oemId = "syscom";
                    break;

                case OEM_ID_SCSKT:
                    oemId = "ktscs";
                    break;

                case OEM_ID_NSOK:
                    oemId = "nsok";
                    break;

                case OEM_ID_SKYREX:
                    oemId = "skyrex";
                    break;

                // Maps to the same code as the IDIS pair, so these three identifiers can't be told
                // apart from this value.
                case OEM_ID_IRAS_KOREA:
                    oemId = "idis";
                    break;
            }

            return oemId;
        }

        /**
         * Appends the code from getOemId, e.g. OEM_ID_IDIS_KOREA gives "application/idis" and an
         * unlisted identifier gives "application/ras".
         */
        public static String getMimeType()
        {
            return "application/" + getOemId();
        }

        public static String getServiceUrl()
        {
            return "https://www.oem-partner.example/front/customer/serviceApp.jsp";
        }

        /**
         * Same ordinal-keyed scheme as getPackageName and subject to the same dependence on OemId
         * declaration order; unlisted ordinals return "rmras".
         */
        public static String getResourcePrefix()
        {
            // Cases are OemId ordinals
            switch (AppInfo.getOemId().ordinal())
            {
                case 24:
                    return "rmjss";

                case 2:
                    return "rmrevo";

                // Ordinals 12 and 13 fall through to one prefix.
                case 12:
                case 13:
                    return "rmu";

                case 17:
                    return "rmapollo";

                case 18:
                    return "rmcostar";

                case 21:
                    return "rmktscs";

                default:
                    return "rmras";
            }
        }

        /**
         * Upper-case name with separate values for OEM_ID_IDIS and OEM_ID_IDIS_KOREA, unlike the
         * lower-case codes, which merge them; unlisted identifiers keep "RAS".
         */
        public static String getOemDisplayName()
        {
            String oemId = "RAS";

            switch (AppInfo.getOemId())
            {
                case OEM_ID_IDIS:
                    oemId = "IDISGLOBAL";
                    break;

                case OEM_ID_IDIS_KOREA:
                    oemId = "IDISKOR";
                    break;

                case OEM_ID_KT:
                    oemId = "KTTELECOP";
                    break;

                case OEM_ID_REVO:
                    oemId = "REVO";
                    break;

                case OEM_ID_SPECO:
                    oemId = "SPECO";
                    break;

                case OEM_ID_ADT:
                    oemId = "ADT";
                    break;

                case OEM_ID_TIS:
                    oemId = "TIS";
                    break;

                case OEM_ID_ATV:
                    oemId = "ATV";
                    break;

                case OEM_ID_SECURIX:
                    oemId = "SECURIX";
                    break;

                case OEM_ID_COSTAR:
                    oemId = "COSTAR";
                    break;

                case OEM_ID_HDPRO:
                    oemId = "HDPRO";
                    break;

                case OEM_ID_GLNT_A:
                    oemId = "GLNTA";
                    break;

                case OEM_ID_JSS:
                    oemId = "JSS";
                    break;

                case OEM_ID_APOLLO:
                    oemId = "APOLLO";
                    break;

                case OEM_ID_SYSCOM:
                    oemId = "SYSCOM";
                    break;

                case OEM_ID_S1:
                    oemId = "S1";
                    break;

                case OEM_ID_PACOM:
                    oemId = "PACOM";
                    break;

                case OEM_ID_TYPE1:
                    oemId = "RAS";
                    break;

                case OEM_ID_SKT:
                    oemId = "SKT";
                    break;

                case OEM_ID_TBEYE:
                    oemId = "TBEYE";
                    break;

                case OEM_ID_SCSKT:
                    oemId = "KTSCS";
                    break;

                case OEM_ID_NSOK:
                    oemId = "NSOK";
                    break;

                case OEM_ID_SKYREX:
                    oemId = "SKYREX";
                    break;

                // Differs from OEM_ID_IDIS's value, though getOemId gives both the same code.
                case OEM_ID_IRAS_KOREA:
                    oemId = "IDIS";
                    break;

                case OEM_ID_SIEMENS:
                    oemId = "SIEMENS";
                    break;
            }

            return oemId;
        }

        /**
         * Matches getOemId except for two entries: OEM_ID_TYPE1 yields "ras" instead of
         * "rasmobile", and OEM_ID_SIEMENS yields a capitalised name instead of "siemens".
         */
        public static String getOemSlug()
        {
            String oemId = "ras";

            switch (AppInfo.getOemId())
            {
                case OEM_ID_IDIS:
                case OEM_ID_IDIS_KOREA:
                    oemId = "idis";
                    break;

                case OEM_ID_KT:
                    oemId = "kttelecop";
                    break;

                case OEM_ID_REVO:
                    oemId = "revo";
                    break;

                case OEM_ID_SPECO:
                    oemId = "speco";
                    break;

                case OEM_ID_ADT:
                    oemId = "adt";
                    break;

                case OEM_ID_TIS:
                    oemId = "tis";
                    break;

                case OEM_ID_ATV:
                    oemId = "atv";
                    break;

                case OEM_ID_SECURIX:
                    oemId = "securix";
                    break;

                case OEM_ID_COSTAR:
                    oemId = "costar";
                    break;

                case OEM_ID_HDPRO:
                    oemId = "hdpro";
                    break;

                case OEM_ID_GLNT_A:
                    oemId = "glnta";
                    break;

                case OEM_ID_JSS:
                    oemId = "jss";
                    break;

                case OEM_ID_APOLLO:
                    oemId = "apollo";
                    break;

                case OEM_ID_SYSCOM:
                    oemId = "syscom";
                    break;

                case OEM_ID_S1:
                    oemId = "s1";
                    break;

                case OEM_ID_PACOM:
                    oemId = "pacom";
                    break;

                case OEM_ID_TYPE1:
                    oemId = "ras";
                    break;

                case OEM_ID_SKT:
                    oemId = "skt";
                    break;

                case OEM_ID_TBEYE:
                    oemId = "tbeye";
                    break;

                case OEM_ID_SCSKT:
                    oemId = "ktscs";
                    break;

                case OEM_ID_NSOK:
                    oemId = "nsok";
                    break;

                case OEM_ID_SKYREX:
                    oemId = "skyrex";
                    break;

                case OEM_ID_IRAS_KOREA:
                    oemId = "idis";
                    break;

                case OEM_ID_SIEMENS:
                    oemId = "Vectis";
                    break;
            }

            return oemId;
        }
    }//end OemFeatures

    /**
     * Builds labels from string resources via ContextStrings; several labels put the OEM-specific
     * name from getFenName into a format template.
     */
    public static class FenStrings
    {
        /**
         * Five identifiers have their own resource, five more share FEN_OLD, and every other
         * identifier, listed or falling to default, resolves to FEN_IDIS. The string is looked up
         * again on every call.
         */
        public static String getFenName()
        {
            String fenString;

            switch (AppInfo.getOemId())
            {
                case OEM_ID_KT:
                    fenString = ContextStrings.getStringById(R.string.FEN_KT);
                    break;

                case OEM_ID_IDIS:
                    fenString = ContextStrings.getStringById(R.string.FEN_IDIS);
                    break;

                case OEM_ID_REVO:
                case OEM_ID_SPECO:
                case OEM_ID_ADT:
                case OEM_ID_TIS:
                case OEM_ID_ATV:
                    fenString = ContextStrings.getStringById(R.string.FEN_OLD);
                    break;

                case OEM_ID_HDPRO:
                    fenString = ContextStrings.getStringById(R.string.FEN_HDPRO);
                    break;

                case OEM_ID_GLNT_A:
                    fenString = ContextStrings.getStringById(R.string.FEN_GLNT_A);
                    break;

                case OEM_ID_S1:
                    fenString = ContextStrings.getStringById(R.string.FEN_S1);
                    break;

                case OEM_ID_JSS:
                    fenString = ContextStrings.getStringById(R.string.FEN_JSS);
                    break;

                // This and the following cases give the same resource as default; removing any of
                // them wouldn't change the result.
                case OEM_ID_TYPE1:
                    fenString = ContextStrings.getStringById(R.string.FEN_IDIS);
                    break;

                case OEM_ID_PACOM:
                    fenString = ContextStrings.getStringById(R.string.FEN_IDIS);
                    break;

                case OEM_ID_TBEYE:
                    fenString = ContextStrings.getStringById(R.string.FEN_IDIS);
                    break;

                case OEM_ID_SKT:
                    fenString = ContextStrings.getStringById(R.string.FEN_IDIS);
                    break;

                case OEM_ID_SIEMENS:
                    fenString = ContextStrings.getStringById(R.string.FEN_IDIS);
                    break;

                case OEM_ID_SYSCOM:
                    fenString = ContextStrings.getStringById(R.string.FEN_IDIS);
                    break;

                case OEM_ID_COSTAR:
                    fenString = ContextStrings.getStringById(R.string.FEN_IDIS);
                    break;

                case OEM_ID_SCSKT:
                    fenString = ContextStrings.getStringById(R.string.FEN_IDIS);
                    break;

                case OEM_ID_SKYREX:
                    fenString = ContextStrings.getStringById(R.string.FEN_IDIS);
                    break;

                case OEM_ID_NSOK:
                    fenString = ContextStrings.getStringById(R.string.FEN_IDIS);
                    break;

                case OEM_ID_APOLLO:
                    fenString = ContextStrings.getStringById(R.string.FEN_IDIS);
                    break;

                case OEM_ID_IRAS_KOREA:
                    fenString = ContextStrings.getStringById(R.string.FEN_IDIS);
                    break;

                case OEM_ID_SECURIX:
                    fenString = ContextStrings.getStringById(R.string.FEN_IDIS);
                    break;

                default:
                    fenString = ContextStrings.getStringById(R.string.FEN_IDIS);
                    break;
            }

            return fenString;
        }

        /**
         * With shortCut the label is the RS_FEN_NAME template filled with the FEN name; without
         * it, the plain address resource. String.format uses the default locale, and if the
         * template has no format specifier the extra argument is ignored.
         */
        public static String getAddressLabel(boolean shortCut)
        {
            return shortCut ?
                    String.format(ContextStrings.getStringById(R.string.RS_FEN_NAME), FenStrings.getFenName()) :
                    ContextStrings.getStringById(R.string.RS_ADDRESS);
        }

        /**
         * Same pattern as getAddressLabel but falls back to the IP address resource; the result
         * depends only on shortCut and the OEM identifier.
         */
        public static String getIpAddressLabel(final Context context, final boolean shortCut)
        {
            return shortCut ?
                    String.format(ContextStrings.getStringById(R.string.RS_FEN_NAME), FenStrings.getFenName()) :
                    ContextStrings.getStringById(R.string.RS_IP_ADDRESS);
        }

        public static String getDataUsageWarning()
        {
            return ContextStrings.getStringById(R.string.RS_DATA_USAGE_WARNING_MSG);
        }

        /**
         * Calls getFenName, so the title shows whichever name the current OEM maps to.
         */
        public static String getEditFenAddressTitle()
        {
            return String.format(ContextStrings.getStringById(R.string.RS_EDIT_FEN_ADDRESS), getFenName());
        }

        public static String getEditFenPortTitle()
        {
            return String.format(ContextStrings.getStringById(R.string.RS_EDIT_FEN_PORT), getFenName());
        }

        public static String getSearchLabel()
        {
            return ContextStrings.getStringById(getSearchStringId());
        }

        public static String getUseFenText()
        {
            return String.format(ContextStrings.getStringById(R.string.RS_USE_FEN), getFenName());
        }

        /**
         * OEM_ID_KT gets a fixed English literal that isn't read from resources, so it isn't
         * localised; every other OEM gets the resource from getWatchStringId.
         */
        public static String getWatchOrLiveLabel()
        {
            return AppInfo.getOemId() == OemId.OEM_ID_KT ? "Live" : ContextStrings.getStringById(getWatchStringId());
        }

        public static int getSearchStringId()
        {
            return OemId.OEM_ID_TYPE1 == AppInfo.getOemId() ? R.string.RS_SEARCH : R.string.RS_SEARCH;
        }

        public static int getWatchStringId()
        {
            return OemId.OEM_ID_TYPE1 == AppInfo.getOemId() ? R.string.RS_WATCH : R.string.RS_WATCH;
        }
    }//end FenStrings


}
