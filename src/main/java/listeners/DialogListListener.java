/*
 * Called with the tapped dialog row's position and its DialogListModel.
 */
package listeners;

import com.symedor.easyscreenshot.datalayers.model.DialogListModel;

public interface DialogListListener {
    void onDialogItemClick(int position, DialogListModel item);
}
