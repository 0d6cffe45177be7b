/*
 * FileLoadTask calls onLoadStarted before loading and onFilesLoaded with the found folders.
 */
package base.app.common.listener;

import java.io.File;
import java.util.List;

public interface FileLoadListener {
    void onLoadStarted();

    void onFilesLoaded(List<File> files);
}
