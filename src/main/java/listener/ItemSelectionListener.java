/*
 * Click and long-click callbacks that receive both the position and the StorageModel found there.
 */
package listener;

import com.symedor.easyscreenshot.datalayers.model.StorageModel;

public interface ItemSelectionListener {
    void onItemClick(int position, StorageModel item);

    void onItemLongClick(int position, StorageModel item);
}
