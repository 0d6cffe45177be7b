/*
 * Configures FileLoaderTask with a visible-directory filter and a case-insensitive name order, and
 * forwards its result to FileLoadListener after onPreExecute has called onLoadStarted.
 */
package base.app.common.task;

import android.content.Context;

import java.io.File;
import java.util.Comparator;
import java.util.List;

import base.app.common.listener.FileLoadListener;
import interfaces.FileLoadCallback;
import tasks.FileLoaderTask;

/**
 * The visible subfolders of a folder, by name ignoring case, for the save-folder picker.
 * A cancelled load reports nothing.
 */
public class FileLoadTask extends FileLoaderTask {
    private final FileLoadListener listener;

    public FileLoadTask(Context context, FileLoadListener listener) {
        // Example order: Camera, docs, Pictures; plain files and hidden folders, such as dot-named
        // ones, are left out.
        super(new FileLoadCallback() {
            @Override
            public void onFilesLoaded(List<File> files) {
                listener.onFilesLoaded(files);
            }

            @Override
            public void onLoadCancelled() {
                // The listener has no cancel callback.
            }
        }, file -> file.isDirectory() && !file.isHidden(), Comparator.comparing(File::getName, String.CASE_INSENSITIVE_ORDER));
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onLoadStarted();
    }
}
