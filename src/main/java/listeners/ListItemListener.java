/*
 * A row callback with an extra int listId, so one implementation can serve several lists.
 */
package listeners;

import com.symedor.easyscreenshot.datalayers.model.DialogListModel;

public interface ListItemListener {
    void onItemSelected(int listId, int position, DialogListModel item);
}
