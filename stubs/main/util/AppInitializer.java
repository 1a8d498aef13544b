// Plain stand-in for Google's Firebase app initialisation (FirebaseApp.initializeApp), which can't be had here.
// MainApp calls it as the Firebase app-init point; there is no Firebase to set up.
package util;

import android.app.Application;

public final class AppInitializer {

    private AppInitializer() {
    }

    public static void initialize(Application application) {
    }
}
