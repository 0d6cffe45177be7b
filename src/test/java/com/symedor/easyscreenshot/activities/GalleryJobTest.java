/*
 * Walks the gallery's main flow on one set of files: three images in the screenshot folder, and
 * one MP4 and one text file in a sibling Videos folder. The screenshot grid must list all three
 * images and open the viewer at the tapped index. It must share only the selected files and delete
 * everything after select-all. The recordings list is then checked for the MP4 alone. Finally the
 * controller takes the activity through pause, stop and destroy.
 */
package com.symedor.easyscreenshot.activities;

import static com.symedor.easyscreenshot.activities.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.Uri;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.symedor.easyscreenshot.R;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import java.io.*;
import java.util.ArrayList;
import ads.AppState;

/** The gallery lists the screenshots and the recordings; select, share, delete, open. */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobTest {

    @Test
    public void galleryListsSelectsSharesDeletesAndOpens() throws Exception {
        File shots = files("Screenshot_1.png", "Screenshot_2.png", "Screenshot_3.jpg");
        File videos = new File(shots.getParentFile(), "Videos");
        videos.mkdirs();
        new File(videos, "Video_1.mp4").createNewFile();
        new File(videos, "notes.txt").createNewFile();
        // This is read before the gallery opens; the share check expects the grid in the same
        // order as this listing.
        File[] listed = shots.listFiles();
        ActivityController<ScreenshotAndScreenRecordingStorageActivity> controller = gallery(new Intent());
        ScreenshotAndScreenRecordingStorageActivity gallery = controller.get();
        RecyclerView grid = gallery.findViewById(R.id.custom_recycler_view);
        // The .jpg is counted with the two .png files, so both image types are listed.
        assertEquals(3, grid.getAdapter().getItemCount());

        click(grid.getChildAt(1));
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(DisplaySingleImage.class.getName(), open.getComponent().getClassName());
        // The tapped position is passed as imageIndexKey, which the viewer uses as its starting
        // page.
        assertEquals(1, open.getIntExtra(AppState.imageIndexKey, -1));

        // A long press starts the selection; share sends only the selected files.
        grid.getChildAt(0).performLongClick();
        // The long press selected child 0 and this tap adds child 2, so share must send exactly
        // those two.
        click(grid.getChildAt(2));
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.ivShare).getVisibility());
        click(gallery.findViewById(R.id.ivShare));
        // Share wraps the send intent in a chooser, so the file URIs are in the inner intent's
        // EXTRA_STREAM list.
        ArrayList<Uri> sent = shadowOf(gallery).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, sent.size());
        assertTrue(sent.get(0).toString().endsWith("/" + listed[0].getName()));
        assertTrue(sent.get(1).toString().endsWith("/" + listed[2].getName()));

        // A fresh long press starts the selection again before select-all, so delete covers all
        // three files.
        grid.getChildAt(1).performLongClick();
        click(gallery.findViewById(R.id.ivSelectAll));
        click(gallery.findViewById(R.id.ivDelete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvOkay));
        // Deletion may complete after the click returns, so the test waits for an empty adapter
        // before checking the folder.
        until(() -> grid.getAdapter().getItemCount() == 0);
        assertEquals(0, shots.listFiles().length);
        assertEquals(0, grid.getAdapter().getItemCount());

        RecyclerView recordings = recordings(gallery);
        // Only Video_1.mp4 is listed; notes.txt in the same folder is left out.
        assertEquals(1, recordings.getAdapter().getItemCount());
        click(recordings.getChildAt(0));
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the full file path in the videoPath extra.
        assertEquals(new File(videos, "Video_1.mp4").getPath(), play.getStringExtra("videoPath"));
        controller.pause().stop().destroy();
    }
}
