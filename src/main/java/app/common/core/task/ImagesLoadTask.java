/*
 * Configures FileLoaderTask with an image-extension filter and a last-modified order, and adapts
 * its callback to ImagesLoadListener. onPreExecute calls onLoadStarted before any result arrives.
 */
package app.common.core.task;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.common.core.listener.ImagesLoadListener;
import interfaces.FileLoadCallback;
import tasks.FileLoaderTask;

/**
 * The image files of a folder, oldest first (the grid reverses them to show the newest first).
 * A cancelled load reports nothing.
 */
public class ImagesLoadTask extends FileLoaderTask {
    /**
     * Compared lowercase, so IMG.PNG matches; videos and names with other endings are skipped.
     */
    private static final List<String> EXTENSIONS = Arrays.asList("png", "jpg", "jpeg", "webp", "gif", "bmp");
    private final ImagesLoadListener listener;

    public ImagesLoadTask(Context context, ImagesLoadListener listener) {
        super(new FileLoadCallback() {
            @Override
            public void onFilesLoaded(List<File> files) {
                listener.onImagesLoaded(files);
            }

            @Override
            public void onLoadCancelled() {
                // The listener has no cancel callback.
            }
        }, file -> file.isFile() && EXTENSIONS.contains(extension(file)), Comparator.comparingLong(File::lastModified));
        this.listener = listener;
    }

    private static String extension(File file) {
        String name = file.getName();
        // Worked example: "shot.JPG" gives "jpg"; a name with no dot gives the whole name
        // lowercased, since lastIndexOf returns -1 and the substring starts at 0.
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    @Override
    protected void onPreExecute() {
        listener.onLoadStarted();
    }
}
