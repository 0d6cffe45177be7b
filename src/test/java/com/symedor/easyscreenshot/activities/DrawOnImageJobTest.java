/*
 * Drives the hand-writing screen under Robolectric with native graphics, so drawn pixels can be
 * read back. open() puts a white 300x300 bitmap in the shared static AppState.screenshot before
 * the activity is built, because the screen's image comes from it, and then waits for the preview
 * to hold a drawable. The test picks red, draws marker strokes, erases part of them, clears
 * everything, draws a pencil stroke and confirms. The on-screen state is checked by capturing the
 * image area with AppUtils.captureView and reading pixels. The confirmed result is checked in
 * AppState.screenshot, which the screen replaces on confirm.
 */
package com.symedor.easyscreenshot.activities;

import static com.symedor.easyscreenshot.activities.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.view.View;
import android.widget.ImageView;
import com.symedor.easyscreenshot.R;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import ads.AppState;
import ads.AppUtils;

/** Strokes in the chosen colour over the image, eraser and clear, returned as a bitmap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawOnImageJobTest {

    /** The drawing screen over a white 300x300 image. */
    static HandWritingActivity open() throws Exception {
        // A white background makes every untouched pixel exactly Color.WHITE, which the check at
        // (150, 250) relies on.
        AppState.screenshot = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        AppState.screenshot.eraseColor(Color.WHITE);
        HandWritingActivity screen = Robolectric.buildActivity(HandWritingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HandWritingActivity.class)).setup().get();
        // The preview may be filled after setup returns, so the test polls until the ImageView
        // holds a drawable; drawing before that would act on an empty area.
        until(() -> ((ImageView) screen.findViewById(R.id.ivImagePreview)).getDrawable() != null);
        return screen;
    }

    @Test
    public void strokesEraserAndClearComeBackAsBitmap() throws Exception {
        HandWritingActivity screen = open();
        View area = screen.findViewById(R.id.rlImageArea), drawing = screen.findViewById(R.id.drawing);

        // The colour is chosen before the tool, so the marker stroke is drawn in red.
        click(screen.findViewById(R.id.ivColorPiker));
        pickRed();
        click(screen.findViewById(R.id.ivBrush));
        click(screen.findViewById(R.id.ivMarker));
        // The stroke runs through (20,100), (150,100) and (280,100), so (200,100) lies on it and
        // (150,250) lies far from it; the checks read the captured area at the same coordinates.
        stroke(drawing, 20, 100, 150, 100, 280, 100);
        Bitmap seen = AppUtils.captureView(area);
        assertTrue(reddish(seen.getPixel(200, 100)));
        assertEquals(Color.WHITE, seen.getPixel(150, 250));

        // Opening the eraser panel resizes the image area; the stroke stays until erased.
        click(screen.findViewById(R.id.ivEraser));
        // The eraser covers only x from 20 to 120, so (60,100) loses its red while (200,100),
        // outside that span, keeps it.
        stroke(drawing, 20, 100, 120, 100);
        seen = AppUtils.captureView(area);
        assertFalse(reddish(seen.getPixel(60, 100)));
        assertTrue(reddish(seen.getPixel(200, 100)));

        // Erase-all removes every stroke, so even the pixel that survived the eraser is no longer
        // red.
        click(screen.findViewById(R.id.btnEraseAll));
        assertFalse(reddish(AppUtils.captureView(area).getPixel(200, 100)));

        click(screen.findViewById(R.id.ivBrush));
        click(screen.findViewById(R.id.ivPencil));
        // This stroke at y=200 is drawn after the clear, so the result must show it but not the
        // cleared marker line at y=100.
        stroke(drawing, 20, 200, 280, 200);
        // Confirm writes the drawing into AppState.screenshot and finishes with RESULT_OK; the
        // result is sized to the image area's width.
        click(screen.findViewById(R.id.ivNext));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(area.getWidth(), AppState.screenshot.getWidth());
        assertTrue(reddish(AppState.screenshot.getPixel(150, 200)));
        assertFalse(reddish(AppState.screenshot.getPixel(200, 100)));
    }
}
