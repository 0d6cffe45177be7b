/*
 * It has the same two signatures as ItemSelectionListener, so one method pair in a class serves
 * both interfaces.
 */
package listener;

import com.symedor.easyscreenshot.datalayers.model.StorageModel;

public interface RecordingItemListener {
    void onItemClick(int position, StorageModel item);

    void onItemLongClick(int position, StorageModel item);
}
