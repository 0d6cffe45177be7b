/*
 * Fills the screenshot folder with two images and one text file, opens the image grid and checks
 * that only the images are listed. It then selects all, shares and deletes them. The test covers
 * the full path from the selection mode through the share chooser and the confirm dialog to the
 * empty notice and the toast.
 */
package com.symedor.easyscreenshot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import ads.FileUtils;

/** The image grid lists the saved images; select all, share and delete them. */
@RunWith(RobolectricTestRunner.class)
public class ImageGridJobTest {
    private final File folder = new File(FileUtils.screenshotDirPath);

    @Before
    public void setUp() throws Exception {
        AppPref.getInstance(RuntimeEnvironment.getApplication()).clear();
        SavedFilesHost.setUp();
        folder.mkdirs();
        // notes.txt is not an image, so the grid counts 2 items and not 3.
        new File(folder, "old.png").createNewFile();
        new File(folder, "new.jpg").createNewFile();
        new File(folder, "notes.txt").createNewFile();
        // Giving old.png an older modification time makes new.jpg come first, which is what the
        // first-URI assertion below relies on.
        new File(folder, "old.png").setLastModified(1_000_000_000L);
    }

    @After
    public void tearDown() throws Exception {
        SavedFilesHost.clearProviderCache();
        // Empties the shared folder so the next test starts with no leftover files.
        for (File file : folder.listFiles()) file.delete();
    }

    @Test
    public void savedImagesAreListedSharedAndDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        DisplayImagesActivity activity = Robolectric.buildActivity(DisplayImagesActivity.class).setup().get();
        SavedFilesHost.idle();
        RecyclerView grid = activity.findViewById(R.id.rvGridImages);
        assertEquals(2, grid.getAdapter().getItemCount());

        // A long press enters selection mode, and that is what makes the share button visible.
        grid.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iBtnShareImages).getVisibility());
        SavedFilesHost.click(activity.findViewById(R.id.cbSelectAll));
        SavedFilesHost.click(activity.findViewById(R.id.iBtnShareImages));
        // The share button starts a chooser, and the actual send intent is carried inside it as
        // EXTRA_INTENT.
        Intent target = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, target.getAction());
        ArrayList<Uri> uris = target.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The file is shared through the app's provider authority under the legacy_save path and
        // not as a file path. It is new.jpg because of the modification times set in setUp.
        assertEquals("content://com.symedor.easyscreenshot.provider/legacy_save/new.jpg", uris.get(0).toString());
        assertEquals(2, uris.size());

        // Delete asks first, and the files go only after tvOkay in the dialog is clicked.
        SavedFilesHost.click(activity.findViewById(R.id.iBtnDeleteImages));
        SavedFilesHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tvOkay));
        assertFalse(new File(folder, "new.jpg").exists());
        assertFalse(new File(folder, "old.png").exists());
        assertEquals(0, grid.getAdapter().getItemCount());
        // With no items left, the grid shows the empty view and the toast confirms the deletion.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llEmptyViewMain).getVisibility());
        assertEquals(app.getString(R.string.images_are_deleted), ShadowToast.getTextOfLatestToast());
    }
}
