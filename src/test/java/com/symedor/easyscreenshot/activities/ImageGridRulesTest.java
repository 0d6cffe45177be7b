/*
 * Checks the image grid's edge rules against a folder of two PNGs. These are deleting only one of
 * the selected images, an empty folder, the two-step Back after a capture, and sharing from a save
 * location set in preferences. open creates the images and starts the activity with the given
 * intent. tearDown deletes whichever folder the test used.
 */
package com.symedor.easyscreenshot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.io.File;
import java.util.ArrayList;

import ads.AppState;
import ads.FileUtils;

/** The image grid's rules: partial delete, Back, and sharing from a chosen save location. */
@RunWith(RobolectricTestRunner.class)
public class ImageGridRulesTest {
    /**
     * The field is not final because imagesInAChosenSaveLocationCanBeShared points it at another
     * folder, and tearDown must then delete that folder.
     */
    private File folder = new File(FileUtils.screenshotDirPath);

    /**
     * The intent may be null, and then the activity starts as if it had been launched plainly.
     * Files are created before the build so the first load sees both a.png and b.png.
     */
    private DisplayImagesActivity open(Intent intent) throws Exception {
        folder.mkdirs();
        new File(folder, "a.png").createNewFile();
        new File(folder, "b.png").createNewFile();
        DisplayImagesActivity activity = Robolectric.buildActivity(DisplayImagesActivity.class, intent).setup().get();
        SavedFilesHost.idle();
        return activity;
    }

    private static RecyclerView grid(DisplayImagesActivity activity) {
        return activity.findViewById(R.id.rvGridImages);
    }

    @Before
    public void setUp() throws Exception {
        AppPref.getInstance(RuntimeEnvironment.getApplication()).clear();
        SavedFilesHost.setUp();
    }

    @After
    public void tearDown() throws Exception {
        SavedFilesHost.clearProviderCache();
        SavedFilesHost.delete(folder);
    }

    @Test
    public void deletingOneImageKeepsTheOther() throws Exception {
        DisplayImagesActivity activity = open(null);
        // Only position 0 is selected, so deleting removes one of the two files and the grid stays
        // visible with one item.
        grid(activity).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        SavedFilesHost.click(activity.findViewById(R.id.iBtnDeleteImages));
        SavedFilesHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tvOkay));
        assertEquals(1, grid(activity).getAdapter().getItemCount());
        assertEquals(1, folder.list().length);
        assertEquals(View.VISIBLE, grid(activity).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llEmptyViewMain).getVisibility());
    }

    @Test
    public void anEmptyFolderShowsItsNoticeWithoutAButton() {
        // The folder exists but holds nothing, so the empty notice shows, while btnEmpty is not
        // shown on this screen.
        folder.mkdirs();
        DisplayImagesActivity activity = Robolectric.buildActivity(DisplayImagesActivity.class).setup().get();
        SavedFilesHost.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llEmptyViewMain).getVisibility());
        assertFalse(activity.findViewById(R.id.btnEmpty).isShown());
    }

    @Test
    public void backFirstClearsTheSelectionThenGoesHomeAfterACapture() throws Exception {
        // Marking the screen as opened from ScreenShotsGenerateActivity is what makes the final
        // Back start MainActivity.
        Intent intent = new Intent().putExtra(AppState.FROM_SCREEN, "ScreenShotsGenerateActivity");
        DisplayImagesActivity activity = open(intent);
        grid(activity).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // The first Back only leaves selection mode: the activity stays open and the delete button
        // turns INVISIBLE.
        SavedFilesHost.click(activity.findViewById(R.id.iBtnNavigationBack));
        assertFalse(activity.isFinishing());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iBtnDeleteImages).getVisibility());

        // The second Back, now with nothing selected, finishes the screen and starts MainActivity.
        SavedFilesHost.click(activity.findViewById(R.id.iBtnNavigationBack));
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void imagesInAChosenSaveLocationCanBeShared() throws Exception {
        // The grid reads its folder from the saved location preference. open then writes a.png and
        // b.png there instead of into the default folder.
        folder = new File(FileUtils.externalStorageDir, "Chosen");
        AppPref.getInstance(RuntimeEnvironment.getApplication()).setSaveLocation(folder.getAbsolutePath());
        DisplayImagesActivity activity = open(null);
        grid(activity).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        SavedFilesHost.click(activity.findViewById(R.id.iBtnShareImages));
        Intent target = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> uris = target.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Only the long-pressed image is selected, so one URI is shared even though the folder
        // holds two images.
        assertEquals(1, uris.size());
    }
}
