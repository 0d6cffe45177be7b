/*
 * Collects edge-case rules for the gallery, the single-image viewer, the image editor, the text
 * screen and the drawing screen, each test building its own activity. Files are created through
 * the files() and png() helpers. Static AppState fields are set before an activity is built,
 * because the screens read them during setup. The open helpers of EditImageJobTest,
 * DrawOnImageJobTest and TextStickerJobTest start the editors the same way their job tests do.
 * Native graphics mode is on, so bitmaps can be compared with sameAs and their pixels read.
 */
package com.symedor.easyscreenshot.activities;

import static com.symedor.easyscreenshot.activities.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.view.View;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.symedor.easyscreenshot.R;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import java.io.*;
import ads.AppState;
import ads.AppUtils;
import filters.FilterEffects;

/** Rules of the gallery, the viewer and the editors. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryAndEditorRulesTest {

    @Test
    public void backLeavesTheSelectionFirstThenFromPostCaptureOpensHome() throws Exception {
        files("a.png", "b.png");
        // FROM_SCREEN names the post-capture screen, which decides where back leads once nothing
        // is selected.
        ScreenshotAndScreenRecordingStorageActivity gallery = gallery(
                new Intent().putExtra(AppState.FROM_SCREEN, "ScreenShotsGenerateActivity")).get();
        ((RecyclerView) gallery.findViewById(R.id.custom_recycler_view)).getChildAt(0).performLongClick();
        // The first back only leaves selection mode: the activity stays open and the delete icon
        // hides.
        gallery.onBackPressed();
        assertFalse(gallery.isFinishing());
        assertEquals(View.GONE, gallery.findViewById(R.id.ivDelete).getVisibility());
        // With nothing selected, the second back opens MainActivity and finishes, because the
        // gallery was opened from the post-capture screen.
        gallery.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void recordingBeingWrittenIsLeftOutAndEmptyTabsSaySo() throws Exception {
        File videos = new File(files().getParentFile(), "Videos");
        videos.mkdirs();
        File recording = new File(videos, "Video_2.mp4");
        recording.createNewFile();
        // The only recording is marked as the file still being written, so the recordings list
        // must leave it out, giving zero items and the empty view.
        AppState.lastSavedPath = recording.getPath();
        ScreenshotAndScreenRecordingStorageActivity gallery = gallery(new Intent()).get();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.ll_preview).getVisibility());
        assertEquals(0, recordings(gallery).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void viewerDeletingTheLastPageStepsBackAndTheOnlyImageCloses() throws Exception {
        File shots = files("a.png", "b.png");
        // The viewer opens on index 1, the last of two images, so deleting that page must move the
        // pager back to 0.
        DisplaySingleImage viewer = Robolectric.buildActivity(DisplaySingleImage.class,
                new Intent().putExtra(AppState.imageIndexKey, 1)).setup().get();
        ViewPager pager = viewer.findViewById(R.id.vpViewPager);
        until(() -> pager.getAdapter() != null);
        assertEquals(1, pager.getCurrentItem());
        click(viewer.findViewById(R.id.llDelete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvOkay));
        // Deleting the last page shows the previous one instead of closing the viewer.
        assertEquals(0, pager.getCurrentItem());
        assertFalse(viewer.isFinishing());
        click(viewer.findViewById(R.id.llDelete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvOkay));
        // Deleting the only remaining image finishes the viewer and leaves the folder empty.
        assertTrue(viewer.isFinishing());
        assertEquals(0, shots.listFiles().length);

        // With no image left to show, delete does nothing.
        DisplaySingleImage empty = Robolectric.buildActivity(DisplaySingleImage.class, new Intent()).setup().get();
        settle();
        click(empty.findViewById(R.id.llDelete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvOkay));
        assertFalse(empty.isFinishing());
    }

    @Test
    public void anImageThatCannotBeDecodedClosesTheEditorWithAToast() throws Exception {
        // This file cannot be decoded as an image, so the editor must finish on its own and show
        // the generic error toast.
        File broken = new File(files("broken.png"), "broken.png");
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ImageEditActivity.class).putExtra("imagePath", broken.getPath())).setup().get();
        // The failure shows up after setup, so the test waits for finishing before it reads the
        // toast.
        until(editor::isFinishing);
        assertTrue(editor.isFinishing());
        assertEquals(editor.getString(R.string.something_went_wrong_please_try_again_later), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingTheTextSizeBarWithoutMovingItKeepsTheSize() throws Exception {
        TextActivity screen = TextStickerJobTest.open();
        ((TextView) screen.findViewById(R.id.edtText)).setText("Hello");
        click(screen.findViewById(R.id.rlStyle));
        settle();
        SeekBar size = screen.findViewById(R.id.sbTextSize);
        TextView text = screen.findViewById(R.id.tvText);
        float before = text.getTextSize();
        // Aims at 30% of the track between the paddings; for example a width of 200 with paddings
        // of 10 gives 10 + 0.3 * 180 = 64, and a tap there sets progress 30.
        float at = size.getPaddingLeft() + 0.3f * (size.getWidth() - size.getPaddingLeft() - size.getPaddingRight());
        stroke(size, at, size.getHeight() / 2f);
        assertEquals(30, size.getProgress());
        // The tap moves the bar to 30, yet the text size must stay at its value from before the
        // tap.
        assertEquals(before, text.getTextSize(), 0.01f);
    }

    @Test
    public void aPenToolDrawsAtItsOwnSizeAfterALargeEraser() throws Exception {
        HandWritingActivity screen = DrawOnImageJobTest.open();
        click(screen.findViewById(R.id.ivColorPiker));
        pickRed();
        click(screen.findViewById(R.id.ivEraser));
        ((SeekBar) screen.findViewById(R.id.eraserSize)).setProgress(40);
        click(screen.findViewById(R.id.ivBrush));
        click(screen.findViewById(R.id.ivMarker));
        stroke(screen.findViewById(R.id.drawing), 20, 100, 150, 100, 280, 100);
        Bitmap seen = AppUtils.captureView(screen.findViewById(R.id.rlImageArea));
        assertTrue(reddish(seen.getPixel(200, 100)));
        // A pixel 12 below the stroke must stay unpainted, so the marker keeps its own width
        // rather than the size-40 eraser's.
        assertFalse(reddish(seen.getPixel(200, 112)));
    }

    @Test
    public void backWithEditsAsksAndDiscardWritesNothing() throws Exception {
        File original = png(new File(files(), "Screenshot_r.png"), 40, 20);
        ImageEditActivity editor = EditImageJobTest.editor(original);
        click(editor.findViewById(R.id.tvRotateImage));
        // One rotation counts as an edit, so back opens the discard dialog instead of finishing.
        click(editor.findViewById(R.id.tvRotateLeft));
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvDiscard));
        assertTrue(editor.isFinishing());
        // After discard the folder still holds only the original file, so nothing was written.
        assertArrayEquals(new File[]{original}, original.getParentFile().listFiles());
    }

    @Test
    public void rotatingAndDrawingKeepTheChosenFilter() throws Exception {
        ImageEditActivity editor = EditImageJobTest.editor(
                png(new File(files(), "Screenshot_f.png"), 40, 20));
        Bitmap plain = EditImageJobTest.preview(editor);
        click(editor.findViewById(R.id.tvFilter));
        until(() -> editor.findViewById(R.id.rvFilter).getVisibility() == View.VISIBLE);
        // The test pairs list position 3 with FilterEffects.thirdFilter.
        click(((RecyclerView) editor.findViewById(R.id.rvFilter)).getChildAt(3).findViewById(R.id.ivFilter));
        click(editor.findViewById(R.id.tvRotateImage));
        click(editor.findViewById(R.id.tvRotateRight));
        // Rotating with a filter chosen must equal the filter applied to the rotated plain bitmap,
        // so the filter is applied once, neither lost nor doubled.
        assertTrue(new FilterEffects().thirdFilter(editor, AppUtils.rotateBitmap(plain, 90))
                .sameAs(EditImageJobTest.preview(editor)));

        click(editor.findViewById(R.id.tvDrawOnImage));
        Intent draw = shadowOf(editor).getNextStartedActivity();
        Bitmap drawn = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
        drawn.eraseColor(Color.YELLOW);
        AppState.screenshot = drawn;
        shadowOf(editor).receiveResult(draw, Activity.RESULT_OK, null);
        // A returned drawing is shown with the chosen filter applied to it, equal to thirdFilter
        // of the drawn bitmap.
        assertTrue(new FilterEffects().thirdFilter(editor, drawn).sameAs(EditImageJobTest.preview(editor)));
    }
}
