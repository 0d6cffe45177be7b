/*
 * Holds process-wide static state: string keys shared between screens, screen metrics, save folder
 * paths under the external storage root, the last screenshot bitmap and saved path, and two flags.
 */
package ads;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

public class AppState {
    public static String
            imageIndexKey = "img_index",
            launchedFromNotifKey = "launchedFromNotif",
            flagKey = "flag",
            imagesListKey = "imagesList",
            FROM_SCREEN = "fromScreen";
    static String adDataFileName = "adDataFile";

    public static int screenWidth, screenHeight, screenDensity;
    /**
     * appFolder is an absolute path fixed when the class loads; the other three start with
     * File.separator, so each is a suffix to append to appFolder.
     */
    public static final String appFolder = Environment.getExternalStorageDirectory().getPath() + File.separator + "Easy Screenshot",
            screenshotsFolder = File.separator + "Screenshots",
            videosFolder = File.separator + "Videos",
            tempFolder = File.separator + ".temp";
    public static Bitmap screenshot;
    public static String lastSavedPath = "";

    public static boolean isInterstitialShowing = false;
    public static boolean isServiceRunning=false;
    /**
     * The HandWritingActivity tool in use.
     */
    public static int brushType;
}
