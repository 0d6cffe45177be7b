/*
 * Runs the app's one-time start work in a fixed order. The default Firebase app is set up from the
 * application first, then the interstitial ad manager is created against the same application. The
 * class holds no state and cannot be instantiated.
 */
package helpers;

import com.google.firebase.FirebaseApp;
import com.symedor.easyscreenshot.application.BaseApplication;

import ads.InterstitialAdManager;

/**
 * What the app sets up once at start, after the screen size is known.
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void initialize(BaseApplication app) {
        // No merged manifest brings Firebase's own init provider, so the default app is made here
        // from the google-services values. Without them this only logs and returns null.
        FirebaseApp.initializeApp(app);
        // Made now, so it already follows the activities when the app first returns from the
        // background.
        InterstitialAdManager.Instance.from(app);
    }
}
