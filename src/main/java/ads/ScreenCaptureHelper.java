/*
 * Starts the system screen-capture consent screen from an activity; the user's answer returns to
 * that activity's onActivityResult under the given request code. INSTANCE holds no state.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

public class ScreenCaptureHelper {
    public static final ScreenCaptureHelper INSTANCE = new ScreenCaptureHelper();

    private ScreenCaptureHelper() {}

    public static void requestScreenCapture(Activity activity, int requestCode) {
        MediaProjectionManager projectionManager =
                (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        Intent intent = projectionManager.createScreenCaptureIntent();
        activity.startActivityForResult(intent, requestCode);
    }
}
