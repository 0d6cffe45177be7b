/*
 * Helpers shared by the gallery, viewer, editor and text tests. They set up the app's storage,
 * wait for background work by running the main looper frame by frame, and send clicks and finger
 * strokes that take effect at once. files must run before an activity reads the screenshot folder.
 * until and settle hold the timing rules that the other helpers use. png and reddish make and
 * check a red-and-blue test image.
 */
package com.symedor.easyscreenshot.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.os.Looper;
import android.view.*;
import androidx.recyclerview.widget.RecyclerView;
import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import java.io.*;
import java.util.function.BooleanSupplier;
import ads.AppState;

/** What the host and a user's finger do in the gallery, viewer and editor tests. */
final class Ui {
    /** Fresh prefs, the external volume the host gives the app, and only these files in its screenshot folder. */
    static File files(String... names) throws Exception {
        // Resets prefs and the last saved path, so no earlier test's choice or file survives into
        // the next one.
        AppPref.getInstance(RuntimeEnvironment.getApplication()).clear();
        AppState.lastSavedPath = "";
        // Without a registered external directory there is no external media directory to put the
        // folder in.
        ShadowEnvironment.addExternalDir("sdcard");
        File media = RuntimeEnvironment.getApplication().getExternalMediaDirs()[0], folder = new File(media, "Screenshots");
        for (String sub : new String[]{"Screenshots", "Videos"}) {
            // Only files directly inside Screenshots and Videos are removed, so a folder nested in
            // either would stay. listFiles returns null when a folder does not exist, and the loop
            // then skips it.
            File[] old = new File(media, sub).listFiles();
            for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        }
        folder.mkdirs();
        // The files are empty, so they stand for entries in the list and cannot be decoded as
        // images.
        for (String name : names) new File(folder, name).createNewFile();
        return folder;
    }

    static ActivityController<ScreenshotAndScreenRecordingStorageActivity> gallery(Intent intent) throws Exception {
        ActivityController<ScreenshotAndScreenRecordingStorageActivity> controller = Robolectric.buildActivity(
                ScreenshotAndScreenRecordingStorageActivity.class, intent).setup();
        // The list's adapter is set only after the files are loaded in the background, so its
        // presence means the first load is done.
        until(() -> ((RecyclerView) controller.get().findViewById(R.id.custom_recycler_view)).getAdapter() != null);
        return controller;
    }

    /** Runs the main thread a frame at a time until background work has brought this about (10 s at most). */
    static void until(BooleanSupplier done) throws Exception {
        // Each pass sleeps 20 ms and runs the main looper, with at most 500 passes, so about 10 s
        // in all. Once the condition holds it keeps going for 10 more passes that meet it, about
        // 200 ms, so follow-up work can finish. When time runs out it returns quietly and the
        // caller's assertions then fail.
        for (int i = 0, after = 0; i < 500 && after < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) after++;
        }
    }

    static void settle() throws Exception {
        // With a condition that is always true, this runs exactly 10 passes, about 200 ms of
        // frames.
        until(() -> true);
    }

    static RecyclerView recordings(Activity gallery) throws Exception {
        click(gallery.findViewById(R.id.cvRecordings));
        // The recordings list is created after the tab is clicked, so the code checks both that it
        // exists and that it has an adapter.
        until(() -> gallery.findViewById(R.id.recordingList) != null
                && ((RecyclerView) gallery.findViewById(R.id.recordingList)).getAdapter() != null);
        return gallery.findViewById(R.id.recordingList);
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger moving along (x0, y0, x1, y1, ...) in the view, one event a frame. */
    static void stroke(View view, float... xy) {
        // last is the index of the final (x, y) pair. At least one pair is needed, or the first
        // event reads past the array.
        int last = xy.length - 2;
        for (int i = 0; i <= last + 2; i += 2) {
            // The first pair gives DOWN, pairs in the middle give MOVE, and one extra pass repeats
            // the final point as UP. For (x0, y0, x1, y1): DOWN at x0, MOVE at x1, then UP at x1.
            // The loop index also serves as the event time.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int at = Math.min(i, last);
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, xy[at], xy[at + 1], 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void drag(View seekBar, float fraction) {
        // Drags along the vertical middle, from the left padding where the track begins to the
        // given fraction of the full width. Padding therefore makes the final progress smaller
        // than the fraction.
        float y = seekBar.getHeight() / 2f;
        stroke(seekBar, seekBar.getPaddingLeft(), y, seekBar.getWidth() * fraction, y);
    }

    /** Taps the colour picker's swatch in row 1, column 0 (pure red), then OK. */
    static void pickRed() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Child 1 of the dialog's view is the row of swatches, and its first child is the red
        // swatch. The OK button then applies the colour.
        click(((ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(1)).getChildAt(0));
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** A PNG, left half red and right half blue. */
    static File png(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The whole bitmap is first filled with blue, then red is drawn only inside a clip over
        // columns 0 to width/2. With width 5 that means columns 0 and 1, so for odd widths the
        // right half gets the extra column.
        bitmap.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, width / 2, height);
        canvas.drawColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static boolean reddish(int pixel) {
        // Loose limits accept scaled or blended red while still rejecting blue, white and
        // transparent pixels.
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60 && Color.alpha(pixel) > 200;
    }
}
