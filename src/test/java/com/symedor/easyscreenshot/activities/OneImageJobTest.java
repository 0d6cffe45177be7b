/*
 * Builds a gallery of three screenshots and taps the second one, then opens the single-image pager
 * with the intent that the gallery started. It checks that the pager starts on that image, and
 * that sharing, editing and deleting all act on it. A successful result from the editor then makes
 * the viewer report OK and close.
 */
package com.symedor.easyscreenshot.activities;

import static com.symedor.easyscreenshot.activities.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.symedor.easyscreenshot.R;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import java.io.*;

/** A tap in the gallery opens the pager on that image; share, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class OneImageJobTest {

    @Test
    public void pagerOpensOnTheTappedImageAndSharesEditsDeletes() throws Exception {
        // The test assumes the pager's order matches this listFiles order, since listed[1] is
        // expected to be the tapped and shared image.
        File[] listed = files("Screenshot_a.png", "Screenshot_b.png", "Screenshot_c.png").listFiles();
        ActivityController<ScreenshotAndScreenRecordingStorageActivity> gallery = gallery(new Intent());
        // Child 1 is the second thumbnail. The intent it starts is reused to build the viewer, and
        // the gallery is torn down first.
        click(((RecyclerView) gallery.get().findViewById(R.id.custom_recycler_view)).getChildAt(1));
        Intent open = shadowOf(gallery.get()).getNextStartedActivity();
        gallery.pause().stop().destroy();

        DisplaySingleImage viewer = Robolectric.buildActivity(DisplaySingleImage.class, open).setup().get();
        ViewPager pager = viewer.findViewById(R.id.vpViewPager);
        // The pager's adapter is set after loading finishes, so the test waits until it exists.
        until(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        click(viewer.findViewById(R.id.llShare));
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the end of the stream URI is checked, against the current file's name.
        assertTrue(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/" + listed[1].getName()));

        click(viewer.findViewById(R.id.llEdit));
        Intent edit = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets the file path of the current image, not a content URI.
        assertEquals(listed[1].getPath(), edit.getStringExtra("imagePath"));

        // Deleting the current image removes the file and drops the pager from 3 pages to 2.
        click(viewer.findViewById(R.id.llDelete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvOkay));
        assertFalse(listed[1].exists());
        assertEquals(2, pager.getAdapter().getCount());

        // The editor's saved image comes back: the viewer reports OK to the gallery and closes.
        shadowOf(viewer).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("imagePath", listed[0].getPath()));
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
    }
}
