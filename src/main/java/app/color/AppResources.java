/*
 * Holds the process-wide AssetManager and Resources that BitmapLoader and FontUtils read. Both
 * stay null until their setters run, so those setters must be called first.
 */
package app.color;

import android.content.res.AssetManager;
import android.content.res.Resources;

public class AppResources {
    private AssetManager assetManager = null;
    private Resources resources = null;

    /**
     * The singleton is built when getInstance first loads this holder class, and JVM class
     * initialization guards its creation.
     */
    private static final class InstanceHolder {
        private static final AppResources instance = new AppResources();

        static AppResources get() {
            return instance;
        }
    }

    public static final AppResources getInstance() {
        return InstanceHolder.get();
    }

    private AppResources() {
    }

    public final AssetManager getAssetManager() {
        return assetManager;
    }

    public final Resources getResources() {
        return resources;
    }

    public void setAssetManager(AssetManager newAssetManager) {
        assetManager = newAssetManager;
    }

    public void setResources(Resources newResources) {
        resources = newResources;
    }
}
