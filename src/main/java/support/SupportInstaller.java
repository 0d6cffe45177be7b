/*
 * Sets a static AppCompatDelegate flag, so it covers every view inflated afterward, and calling
 * install() again changes nothing.
 */
package support;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Installs the AppCompat support the app's screens rely on, once at start.
 */
public final class SupportInstaller {
    private SupportInstaller() {
    }

    public static void install(Context context) {
        // Vector drawables referenced from resources (e.g. compound drawables of TextViews) also
        // load through AppCompat on platforms without native support.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
