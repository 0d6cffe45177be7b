/*
 * Copies a file list into the adapter, shows each name in the platform's one-line list row and
 * passes taps to the ItemClickListener given at construction. setFiles replaces the whole list and
 * redraws every row.
 */
package base.app.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One row per file, showing its name; a tap reports the file and its row.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {
    private final Context context;
    private final ItemClickListener listener;
    /**
     * A private copy; the caller's list is read only inside setFiles.
     */
    private final List<File> files = new ArrayList<>();

    public interface ItemClickListener {
        void onItemClick(File file, int position);
    }

    public FileListAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setFiles(List<File> list) {
        files.clear();
        files.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        File file = files.get(position);
        holder.name.setText(file.getName());
        // The position is read at tap time, so it follows moves; it is RecyclerView.NO_POSITION
        // once the row is gone, while file stays the one that was bound.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(file, holder.getBindingAdapterPosition()));
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        FileViewHolder(View view) {
            super(view);
            // text1 is the TextView id inside simple_list_item_1.
            name = view.findViewById(android.R.id.text1);
        }
    }
}
