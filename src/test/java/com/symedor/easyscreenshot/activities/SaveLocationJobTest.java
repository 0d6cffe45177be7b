/*
 * End-to-end test of PathSelectionActivity. It browses from the external storage root into
 * Pictures, creates a folder through the dialog and saves. It then checks that Pictures became the
 * save location, that the existing screenshot was copied there, and that the activity finished
 * with RESULT_OK. SavedFilesHost fixes the storage root and runs listings at once, and tearDown
 * deletes both trees so later tests see clean storage.
 */
package com.symedor.easyscreenshot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import java.io.File;

import ads.FileUtils;

/** Browse to a folder, create a folder in it, save: the location pref is set and the files are copied. */
@RunWith(RobolectricTestRunner.class)
public class SaveLocationJobTest {
    private final File pictures = new File(FileUtils.externalStorageDir, "Pictures");
    /**
     * screenshotDirPath is the save location before the change; the screenshot that must be copied
     * lives there.
     */
    private final File oldLocation = new File(FileUtils.screenshotDirPath);

    @Before
    public void setUp() throws Exception {
        AppPref.getInstance(RuntimeEnvironment.getApplication()).clear();
        // This runs before any file is made, so the shadow storage root is the FileUtils root the
        // folders are built on.
        SavedFilesHost.setUp();
        new File(pictures, "Trips").mkdirs();
        oldLocation.mkdirs();
        new File(oldLocation, "shot.png").createNewFile();
    }

    @After
    public void tearDown() {
        SavedFilesHost.delete(pictures);
        SavedFilesHost.delete(oldLocation);
    }

    @Test
    public void chosenFolderBecomesTheSaveLocation() {
        PathSelectionActivity activity = Robolectric.buildActivity(PathSelectionActivity.class).setup().get();
        // Idling lets the first folder listing reach the list before rows are read.
        SavedFilesHost.idle();
        RecyclerView list = activity.findViewById(R.id.rvFileList);
        TextView title = activity.findViewById(R.id.tvActionBarTitle);
        // The action bar title shows the absolute path of the folder being browsed.
        assertEquals(FileUtils.externalStorageDir.getAbsolutePath(), title.getText().toString());

        SavedFilesHost.tapRow(list, "Pictures");
        assertEquals(pictures.getAbsolutePath(), title.getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());

        SavedFilesHost.click(activity.findViewById(R.id.ivCreateNewFolder));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtNewFolderName)).setText(" Saved ");
        SavedFilesHost.click(dialog.findViewById(R.id.tvOk));
        assertTrue(new File(pictures, "Saved").isDirectory());

        // Save is pressed while Pictures is the current folder; the new folder is never entered,
        // so Pictures becomes the location.
        SavedFilesHost.click(activity.findViewById(R.id.btnSave));
        assertEquals(pictures.getAbsolutePath(), AppPref.getInstance(activity).getSaveLocation());
        // The screenshot from the old location must now also exist in Pictures.
        assertTrue(new File(pictures, "shot.png").isFile());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
