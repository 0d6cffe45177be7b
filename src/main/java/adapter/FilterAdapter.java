/*
 * Shows a list of Bitmap previews in a RecyclerView and highlights one as selected.
 * selectedPosition starts at 0, so the first row is highlighted before any tap. A tap stores the
 * new index, reports it through CompleteListener.onFilterSelected and rebinds every row so the old
 * highlight clears. setItems swaps in the caller's list reference and refreshes, but keeps the
 * current selection index.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.symedor.easyscreenshot.R;

import java.util.ArrayList;

import listener.CompleteListener;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    private Context context;
    private ArrayList<Bitmap> items = new ArrayList<>();
    private CompleteListener listener;
    private int selectedPosition = 0;

    public FilterAdapter(Context context, CompleteListener completeListener) {
        this.context = context;
        this.listener = completeListener;
    }

    @Override
    public void onBindViewHolder(FilterViewHolder filterViewHolder, @SuppressLint({"RecyclerView"}) final int position) {
        try {
            // Disk caching is turned off because the source is an in-memory Bitmap, not a file or
            // URL.
            Glide.with(this.context).applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).load(this.items.get(position)).into(filterViewHolder.image);
            if (this.selectedPosition == position) {
                // The selected row gets 7px padding over a primary-colour background, which shows
                // as a frame. Unselected rows use 20px padding on a transparent background.
                filterViewHolder.container.setPadding(7, 7, 7, 7);
                filterViewHolder.container.setBackgroundColor(this.context.getResources().getColor(R.color.colorPrimary));
            } else {
                filterViewHolder.container.setPadding(20, 20, 20, 20);
                filterViewHolder.container.setBackgroundColor(this.context.getResources().getColor(R.color.transparent));
            }
            // position is captured at bind time. The full rebind below gives every row a fresh
            // listener with its current position.
            filterViewHolder.image.setOnClickListener(view -> {
                // The selection is stored before notifyDataSetChanged, so the rebind that follows
                // draws the highlight on the tapped row.
                FilterAdapter.this.selectedPosition = position;
                FilterAdapter.this.listener.onFilterSelected(position);
                FilterAdapter.this.notifyDataSetChanged();
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_filter, parent, false));
    }

    /**
     * selectedPosition is not reset. If the new list is shorter than the old index, no row matches
     * it and nothing is highlighted.
     */
    public void setItems(ArrayList<Bitmap> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        AppCompatImageView image;

        FilterViewHolder(View view) {
            super(view);
            this.container = view.findViewById(R.id.rlFilter);
            this.image = view.findViewById(R.id.ivFilter);
        }
    }
}
