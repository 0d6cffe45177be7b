/*
 * Sends every message at debug priority through android.util.Log under the given tag. The class is
 * static-only.
 */
package logging;

import android.util.Log;

/**
 * The app's one logger: debug-level lines under the caller's tag.
 */
public final class AppLogger {
    private AppLogger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
