/*
 * Lists the first folder handed to execute() on a worker thread and delivers the list to the
 * callback on the main thread, or reports cancellation instead. The protected constructor adds an
 * optional FileFilter and Comparator, and the public constructor passes neither.
 */
package tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import interfaces.FileLoadCallback;

/**
 * Lists the folder given to execute() in the background. As created here it keeps every entry in
 * File.listFiles() order, the order of the gallery's screenshot tab, so a grid position opens the
 * same file in the pager. Subclasses narrow and sort the list.
 */
public class FileLoaderTask extends AsyncTask<File, Void, List<File>> {
    private final FileLoadCallback callback;
    private final FileFilter filter;
    private final Comparator<File> order;

    public FileLoaderTask(Context context, FileLoadCallback callback) {
        this(callback, null, null);
    }

    protected FileLoaderTask(FileLoadCallback callback, FileFilter filter, Comparator<File> order) {
        this.callback = callback;
        this.filter = filter;
        this.order = order;
    }

    @Override
    protected List<File> doInBackground(File... folders) {
        // Only folders[0] is read, so execute() needs at least one folder. A null filter keeps
        // every entry.
        File[] files = folders[0].listFiles(filter);
        // listFiles gives null for a missing or unreadable folder. That becomes an empty list, so
        // onFilesLoaded never receives null.
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        // List.sort is stable, so files the comparator ranks as equal keep their listFiles order.
        if (order != null) list.sort(order);
        return list;
    }

    @Override
    protected void onPostExecute(List<File> files) {
        callback.onFilesLoaded(files);
    }

    @Override
    protected void onCancelled() {
        callback.onLoadCancelled();
    }
}
