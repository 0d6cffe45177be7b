/*
 * The two ways a FileLoaderTask ends: with the listed files, which are never null, or with a
 * cancellation.
 */
package interfaces;

import java.io.File;
import java.util.List;

/**
 * Result of a tasks.FileLoaderTask, on the main thread.
 */
public interface FileLoadCallback {
    void onFilesLoaded(List<File> files);

    void onLoadCancelled();
}
