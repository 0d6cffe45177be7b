/*
 * Edge rules of PathSelectionActivity. At the root, tapping the first row shows a notice dialog
 * and stays put. A folder created twice under one name gives an error toast the second time, and
 * the new folder is listed without reloading. Saving into a subfolder of the old location copies
 * the old files once, not into themselves. The activity is built after the fixture folders exist,
 * so its first listing includes them, and tearDown removes them.
 */
package com.symedor.easyscreenshot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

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

import ads.FileUtils;

/** The save-location screen's rules: the root's first row, an existing folder, a copy into its own subfolder. */
@RunWith(RobolectricTestRunner.class)
public class SaveLocationRulesTest {
    private final File root = FileUtils.externalStorageDir;
    /**
     * This folder makes sure the root listing has a row at position 0 to tap.
     */
    private final File first = new File(root, "0first");
    private final File old = new File(FileUtils.screenshotDirPath);
    private PathSelectionActivity activity;

    @Before
    public void setUp() throws Exception {
        AppPref.getInstance(RuntimeEnvironment.getApplication()).clear();
        SavedFilesHost.setUp();
        first.mkdirs();
        // The inner folder sits inside the old location, so the last test can choose a target
        // nested in the folder being copied.
        new File(old, "inner").mkdirs();
        new File(old, "shot.png").createNewFile();
        activity = Robolectric.buildActivity(PathSelectionActivity.class).setup().get();
        // Idling after setup lets the root listing load before the tests read rows.
        SavedFilesHost.idle();
    }

    @After
    public void tearDown() {
        SavedFilesHost.delete(first);
        SavedFilesHost.delete(old);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.tvActionBarTitle)).getText().toString();
    }

    @Test
    public void theRootsFirstRowShowsANoticeInsteadOfOpening() {
        RecyclerView list = activity.findViewById(R.id.rvFileList);
        SavedFilesHost.click(list.findViewHolderForAdapterPosition(0).itemView);
        // The title still shows the root, so the tap did not open the folder.
        assertEquals(root.getAbsolutePath(), title());
        // The notice is a dialog left showing on top of the list.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private void createFolder(String name) {
        SavedFilesHost.click(activity.findViewById(R.id.ivCreateNewFolder));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtNewFolderName)).setText(name);
        SavedFilesHost.click(dialog.findViewById(R.id.tvOk));
    }

    @Test
    public void aNewFolderIsListedAtOnceAndNotCreatedTwice() {
        RecyclerView list = activity.findViewById(R.id.rvFileList);
        // tapRow only finds a row at this level, so the old location must be a direct child of the
        // storage root.
        SavedFilesHost.tapRow(list, old.getName());
        createFolder("made");
        createFolder("made");
        // The second creation under the same name fails, and this toast is the only sign.
        assertEquals("Something went wrong, Please try again!", ShadowToast.getTextOfLatestToast());
        // Finding the row here proves the folder was listed right after it was created.
        SavedFilesHost.tapRow(list, "made");
        assertEquals(new File(old, "made").getAbsolutePath(), title());
        // The new folder is empty: its parent's rows are gone.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void savingIntoASubfolderOfTheOldLocationCopiesOnce() {
        RecyclerView list = activity.findViewById(R.id.rvFileList);
        SavedFilesHost.tapRow(list, old.getName());
        SavedFilesHost.tapRow(list, "inner");
        SavedFilesHost.click(activity.findViewById(R.id.btnSave));
        File inner = new File(old, "inner");
        assertEquals(inner.getAbsolutePath(), AppPref.getInstance(activity).getSaveLocation());
        assertTrue(new File(inner, "shot.png").isFile());
        // Exactly one entry, the screenshot: the copy did not put a nested copy of inner inside
        // itself.
        assertEquals(1, inner.list().length);
    }
}
