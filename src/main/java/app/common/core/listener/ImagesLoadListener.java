/*
 * ImagesLoadTask calls onLoadStarted before loading and onImagesLoaded with the found files.
 */
package app.common.core.listener;

import java.io.File;
import java.util.List;

public interface ImagesLoadListener {
    void onLoadStarted();

    void onImagesLoaded(List<File> files);
}
