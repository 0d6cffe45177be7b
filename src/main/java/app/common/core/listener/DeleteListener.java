/*
 * Callbacks a delete reports to: progress while running, then one success flag.
 */
package app.common.core.listener;

/**
 * Progress and outcome of deleting the selected images.
 */
public interface DeleteListener {
    void onDeleteProgress(int progress);

    void onDeleteFinished(boolean isDeleted);
}
