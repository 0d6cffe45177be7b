/*
 * Runs the image editor end to end. The editor is started with an "imagePath" extra, keeps its
 * working bitmap in ivPreview and draws stickers in stickerView. editor() builds the activity and
 * waits for the preview, preview() returns the bitmap behind it, and shown() captures the sticker
 * layer as it appears. The single test goes through rotate, filter, sticker, text and drawing in
 * that order, because later checks compare against bitmaps captured earlier. It then saves once as
 * a new file and once over the original. Text and drawing results reach the editor through the
 * statics TextActivity.textBitmap and AppState.screenshot, so each is set before its result is
 * delivered.
 */
package com.symedor.easyscreenshot.activities;

import static com.symedor.easyscreenshot.activities.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.symedor.easyscreenshot.R;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import java.io.*;
import ads.AppState;
import ads.AppUtils;

/** The editor rotates, mirrors, filters, adds stickers, text and drawing, and saves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageJobTest {

    static ImageEditActivity editor(File image) throws Exception {
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ImageEditActivity.class).putExtra("imagePath", image.getPath())).setup().get();
        // Decoding the file may finish after setup returns, so the helper waits for a drawable;
        // preview() is only valid after this.
        until(() -> ((ImageView) editor.findViewById(R.id.ivPreview)).getDrawable() != null);
        return editor;
    }

    /**
     * The cast holds only while the preview is set from a bitmap; it returns the bitmap object
     * itself, which lets the test check identity with AppState.screenshot later.
     */
    static Bitmap preview(Activity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.ivPreview)).getDrawable()).getBitmap();
    }

    /**
     * Captures what stickerView draws, so stickers and text laid over the image show up in the
     * comparisons.
     */
    private static Bitmap shown(Activity editor) {
        return AppUtils.captureView(editor.findViewById(R.id.stickerView));
    }

    @Test
    public void editsAndSavesAsNewThenReplaces() throws Exception {
        // The image is 200 wide and 100 high, so one right rotation must give a height of 200.
        File original = png(new File(files(), "Screenshot_e.png"), 200, 100);
        ImageEditActivity editor = editor(original);
        // Mirror puts blue on the left; rotating right makes it 100x200.
        click(editor.findViewById(R.id.tvRotateImage));
        click(editor.findViewById(R.id.tvRotateVertical));
        assertTrue(Color.blue(preview(editor).getPixel(20, 50)) > 200);
        // Rotating right swaps the sides: 200x100 becomes 100x200.
        click(editor.findViewById(R.id.tvRotateRight));
        assertEquals(200, preview(editor).getHeight());
        click(editor.findViewById(R.id.ivRotateDone));

        click(editor.findViewById(R.id.tvFilter));
        RecyclerView filters = editor.findViewById(R.id.rvFilter);
        until(() -> filters.getVisibility() == View.VISIBLE);
        // The filter list has 14 entries; choosing child 2 must give a bitmap different from the
        // unfiltered one.
        assertEquals(14, filters.getAdapter().getItemCount());
        // This is kept as the rotated, unfiltered image; the drawing screen must later receive
        // this same object.
        Bitmap plain = preview(editor);
        click(filters.getChildAt(2).findViewById(R.id.ivFilter));
        assertFalse(plain.sameAs(preview(editor)));
        click(editor.findViewById(R.id.ivFilterDone));

        // A sticker from the list, then a text sticker and a drawing coming back as results.
        Bitmap before = shown(editor);
        click(editor.findViewById(R.id.tvSticker));
        // The sticker list fills after the panel opens, so pending work runs before its first
        // child is read.
        settle();
        click(((RecyclerView) editor.findViewById(R.id.rvSticker)).getChildAt(0).findViewById(R.id.ivFilter));
        Bitmap withSticker = shown(editor);
        assertFalse(before.sameAs(withSticker));

        click(editor.findViewById(R.id.tvText));
        Intent text = shadowOf(editor).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), text.getComponent().getClassName());
        // The text result is read from TextActivity.textBitmap, so it is set before RESULT_OK is
        // delivered; a 60x20 green block must change the captured view.
        TextActivity.textBitmap = Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888);
        TextActivity.textBitmap.eraseColor(Color.GREEN);
        shadowOf(editor).receiveResult(text, Activity.RESULT_OK, text);
        assertFalse(withSticker.sameAs(shown(editor)));

        click(editor.findViewById(R.id.tvDrawOnImage));
        Intent draw = shadowOf(editor).getNextStartedActivity();
        assertEquals(HandWritingActivity.class.getName(), draw.getComponent().getClassName());
        // Drawing starts from the unfiltered bitmap itself, not from a filtered copy.
        assertSame(plain, AppState.screenshot);
        // The drawing result is read back from AppState.screenshot, so it is replaced before
        // RESULT_OK; its 100x200 size matches the rotated image.
        AppState.screenshot = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        AppState.screenshot.eraseColor(Color.YELLOW);
        shadowOf(editor).receiveResult(draw, Activity.RESULT_OK, null);
        // The drawing comes back under the chosen filter (sepia keeps yellow's red and green).
        until(() -> Color.green(shown(editor).getPixel(2, 2)) > 200);

        // Save as new: a new file in the screenshot folder, its path returned; the original stays.
        click(editor.findViewById(R.id.ivNext));
        // Cancel in the save dialog saves as a new file, and its path comes back in the result's
        // imagePath extra.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        File saved = new File(shadowOf(editor).getResultIntent().getStringExtra("imagePath"));
        assertEquals(original.getParentFile(), saved.getParentFile());
        // Pixel (2,2) must have red and green above 200, so the saved file holds the filtered
        // yellow drawing.
        int corner = BitmapFactory.decodeFile(saved.getPath()).getPixel(2, 2);
        assertTrue(Color.red(corner) > 200 && Color.green(corner) > 200);
        assertTrue(editor.isFinishing() && original.exists() && !saved.equals(original));

        // Replace: the edit is written over the original path.
        ImageEditActivity again = editor(original);
        click(again.findViewById(R.id.tvRotateImage));
        click(again.findViewById(R.id.tvRotateRight));
        click(again.findViewById(R.id.ivNext));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvSet));
        assertEquals(original.getPath(), shadowOf(again).getResultIntent().getStringExtra("imagePath"));
        Bitmap replaced = BitmapFactory.decodeFile(original.getPath());
        // The original was 200x100, so a file that is now taller than wide shows the rotation was
        // written.
        assertTrue(replaced.getHeight() > replaced.getWidth());
    }
}
