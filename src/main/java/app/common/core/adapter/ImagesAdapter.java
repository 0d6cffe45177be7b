/*
 * Keeps the image list, a set of selected files and a selection-mode flag. Every selection change
 * goes through changed, which sets the flag, redraws all rows and tells the subclass whether the
 * mode is on and whether every image is selected. Rows show a mark on selected files. A tap
 * toggles in selection mode and opens the image otherwise, while a long press always toggles, so
 * it both enters the mode and works within it.
 */
package app.common.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.symedor.easyscreenshot.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Image grid with multi-select. A long press enters selection mode, where a tap toggles an image
 * instead of opening it; unselecting the last image leaves the mode.
 */
public abstract class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ImageViewHolder> {
    private final Context context;
    private final List<File> images = new ArrayList<>();
    /**
     * Always a subset of images, since files enter it only from images; that is what lets changed
     * compare sizes to decide all-selected.
     */
    private final Set<File> selected = new HashSet<>();
    private boolean selectionMode;

    public ImagesAdapter(Context context) {
        this.context = context;
    }

    public abstract void onImageClicked(File file, int position);

    public abstract void onSelectionChanged(boolean inSelectionMode, boolean allSelected);

    /** A new list starts with nothing selected. */
    public void setImages(List<File> files) {
        images.clear();
        images.addAll(files);
        selected.clear();
        selectionMode = false;
        notifyDataSetChanged();
    }

    /** The selected images in grid order. */
    public ArrayList<File> getSelectedImages() {
        ArrayList<File> list = new ArrayList<>();
        for (File file : images) {
            if (selected.contains(file)) list.add(file);
        }
        return list;
    }

    public boolean isInSelectionMode() {
        return selectionMode;
    }

    public void selectAll() {
        selected.addAll(images);
        // On an empty grid the mode stays off and allSelected is reported false.
        changed(!images.isEmpty());
    }

    public void deselectAll() {
        selected.clear();
        // Leaves selection mode too, although no image was tapped.
        changed(false);
    }

    /** Drops the selected images from the grid, e.g. after they were deleted. */
    public void removeSelected() {
        // removeAll matches through File.equals, which compares paths.
        images.removeAll(selected);
        selected.clear();
        changed(false);
    }

    private void toggle(File file) {
        // remove returns false when the file was not selected, so one call either unselects or
        // selects. Example: selecting two images and unselecting one keeps the mode on;
        // unselecting the second turns it off.
        if (!selected.remove(file)) selected.add(file);
        changed(!selected.isEmpty());
    }

    private void changed(boolean inSelectionMode) {
        selectionMode = inSelectionMode;
        notifyDataSetChanged();
        // allSelected needs a non-empty grid, so an empty grid never reports all selected.
        onSelectionChanged(inSelectionMode, !images.isEmpty() && selected.size() == images.size());
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_images, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        File file = images.get(position);
        Glide.with(context).load(file).into(holder.image);
        holder.mark.setVisibility(selected.contains(file) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(view -> {
            if (selectionMode) toggle(file);
            else onImageClicked(file, holder.getBindingAdapterPosition());
        });
        holder.itemView.setOnLongClickListener(view -> {
            toggle(file);
            return true;
        });
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView mark;

        ImageViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iImage);
            mark = view.findViewById(R.id.iSelected);
        }
    }
}
