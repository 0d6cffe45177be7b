/*
 * Static helpers shared by the file-based tests. setUp must run before an activity is built: it
 * pins the storage root, clears static state left by earlier tests and makes AsyncTask work run at
 * once. idle and click advance the main looper after an action. tapRow finds a list row by its
 * text, and delete removes a folder tree in tearDown.
 */
package com.symedor.easyscreenshot.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.FileProvider;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import ads.FileUtils;
import butterknife.internal.DebouncingOnClickListener;

/** The host for the image grid, save location and more-apps tests. */
final class SavedFilesHost {
    private SavedFilesHost() {}

    /**
     * One external storage for the whole run, as on a device (the app keeps its paths in statics
     * computed once); folder listings run at once; statics of earlier tests are reset.
     */
    static void setUp() throws Exception {
        // Every test in the run shares this one storage root, because FileUtils computes its paths
        // once, in statics.
        ShadowEnvironment.setExternalStorageDirectory(FileUtils.externalStorageDir.toPath());
        clearProviderCache();
        // ButterKnife's debouncer clears this static flag on each click and sets it again only
        // from a posted task; if a test ends before that task runs, later clicks are ignored, so
        // it is forced back to true.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // AsyncTask work now runs on the calling thread, so a folder listing is finished when the
        // click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** FileProvider keeps its roots in a static; each test has its own storage folders. */
    static void clearProviderCache() throws Exception {
        // The reflection depends on this private field name; clearing the map makes FileProvider
        // build its roots again from the current storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static void idle() {
        // Advancing the paused looper's clock by 100 ms also runs tasks posted with a delay inside
        // that window, which a plain idle would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /** Taps the row that shows the given folder name. */
    static void tapRow(RecyclerView list, String name) {
        // Only attached children are searched, so a row scrolled out of view is not found. Each
        // row must have android.R.id.text1, or findViewById returns null and the next line throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(android.R.id.text1);
            if (row.getText().toString().equals(name)) {
                click(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        // Children go first because File.delete fails on a non-empty folder; failures are ignored.
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }
}
