/*
 * Runs three folder loaders over the same fixture folder and checks what each one hands its
 * listener: the pager task gets the raw listing, the image grid gets only image files oldest
 * first, and the folder picker gets the visible subfolders by name. Each test builds the folder
 * with folder, runs the task through run so that its callbacks have fired, and then compares the
 * delivered list. The events list records which start or cancel callbacks fired.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.core.listener.ImagesLoadListener;
import app.common.core.task.ImagesLoadTask;
import base.app.common.listener.FileLoadListener;
import base.app.common.task.FileLoadTask;
import interfaces.FileLoadCallback;

@RunWith(RobolectricTestRunner.class)
public class FileLoaderTaskTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private final List<String> events = new ArrayList<>();
    /**
     * The list the task last delivered to its listener; it stays null if no result callback ran,
     * and names would then throw.
     */
    private List<File> loaded;

    private File folder() throws Exception {
        File dir = temp.getRoot();
        // Each file is stamped 1000 ms earlier than the one before, so b.PNG gets 999,999,000,
        // a.jpg 999,998,000, notes.txt 999,997,000 and c.webp 999,996,000, which makes c.webp the
        // oldest and b.PNG the newest.
        long time = 1_000_000_000L;
        for (String name : new String[]{"b.PNG", "a.jpg", "notes.txt", "c.webp"}) {
            File file = new File(dir, name);
            file.createNewFile();
            file.setLastModified(time -= 1000);
        }
        // Three folders, one hidden by its leading dot, so the picker test can check both the
        // hiding rule and the name order.
        for (String name : new String[]{"beta", "Alpha", ".hidden"}) new File(dir, name).mkdir();
        return dir;
    }

    /**
     * execute starts the task from this thread, get blocks until the background work is done, and
     * idling the main looper then runs what the task posted there, so the listener has been called
     * before any assertion.
     */
    private void run(AsyncTask<File, ?, ?> task, File dir) throws Exception {
        task.execute(dir);
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (File file : loaded) names.add(file.getName());
        return names;
    }

    @Test
    public void pagerListsTheFolderInTheGalleryOrder() throws Exception {
        File dir = folder();
        run(new FileLoaderTask(RuntimeEnvironment.getApplication(), new FileLoadCallback() {
            public void onFilesLoaded(List<File> files) { loaded = files; }
            public void onLoadCancelled() { events.add("cancelled"); }
        }), dir);
        // The pager list must match File.listFiles element for element: same order and nothing
        // filtered, so the text file, the folders and the hidden folder are all included.
        assertEquals(Arrays.asList(dir.listFiles()), loaded);
    }

    @Test
    public void imageGridGetsImagesOldestFirst() throws Exception {
        File dir = folder();
        run(new ImagesLoadTask(RuntimeEnvironment.getApplication(), new ImagesLoadListener() {
            public void onLoadStarted() { events.add("started"); }
            public void onImagesLoaded(List<File> files) { loaded = files; }
        }), dir);
        assertEquals(Arrays.asList("started"), events);
        // Only the three image files, in rising modification time (999,996,000, then 999,998,000,
        // then 999,999,000); notes.txt is dropped and the upper-case PNG extension is kept.
        assertEquals(Arrays.asList("c.webp", "a.jpg", "b.PNG"), names());
    }

    @Test
    public void folderPickerGetsVisibleFoldersByName() throws Exception {
        File dir = folder();
        run(new FileLoadTask(RuntimeEnvironment.getApplication(), new FileLoadListener() {
            public void onLoadStarted() { events.add("started"); }
            public void onFilesLoaded(List<File> files) { loaded = files; }
        }), dir);
        assertEquals(Arrays.asList("started"), events);
        // Only the two visible folders: .hidden and all plain files are left out, and Alpha comes
        // before beta.
        assertEquals(Arrays.asList("Alpha", "beta"), names());
    }
}
