/*
 * Writes PNGs of known widths and opens the post-capture screen on one of them, then reads the
 * width back from the shown bitmap to tell which image is on screen. Edit starts the editor for a
 * result with the path and a flag, and an OK result with a new path replaces the shown image.
 * Gallery starts the storage activity marked as coming from this screen and finishes it.
 */
package com.symedor.easyscreenshot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.symedor.easyscreenshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import ads.AppState;

/** The post-capture screen shows the image; edit and gallery open with the right extras. */
@RunWith(RobolectricTestRunner.class)
public class PostCaptureScreenJobTest {
    /**
     * Writes a width by 20 ARGB PNG into the app's files directory and returns its path. The width
     * alone identifies the image later.
     */
    private static String png(Application app, String name, int width) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * The cast assumes the ImageView holds a BitmapDrawable, and it throws ClassCastException if
     * the image is shown any other way.
     */
    private static int shownWidth(Activity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.ivImage)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void showsImageOpensEditorAndGallery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String path = png(app, "Screenshot1.png", 30);
        Intent start = new Intent(app, ScreenShotsGenerateActivity.class).putExtra("imagePath", path);
        ScreenShotsGenerateActivity a = Robolectric.buildActivity(ScreenShotsGenerateActivity.class, start).setup().get();
        assertEquals(30, shownWidth(a));

        // The editor is started for a result, carrying the image path and formScreenshotGenerate
        // set to true.
        a.findViewById(R.id.tvEdit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ImageEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(path, edit.intent.getStringExtra("imagePath"));
        assertTrue(edit.intent.getBooleanExtra("formScreenshotGenerate", false));
        String edited = png(app, "Screenshot2.png", 40);
        // An OK result with a 40-wide image makes the screen show that image, so the shown width
        // moves from 30 to 40.
        shadowOf(a).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("imagePath", edited));
        assertEquals(40, shownWidth(a));

        // Gallery tags the intent with FROM_SCREEN and closes this screen.
        a.findViewById(R.id.tvGallery).performClick();
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(ScreenshotAndScreenRecordingStorageActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("ScreenShotsGenerateActivity", gallery.getStringExtra(AppState.FROM_SCREEN));
        assertTrue(a.isFinishing());
    }
}
