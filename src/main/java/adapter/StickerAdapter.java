/*
 * Shows Drawables in a RecyclerView and marks at most one as selected with an indicator image. A
 * selectedPosition of -1 means nothing is marked. A tap stores the index, reports it through
 * CompleteListener.onStickerSelected and rebinds all rows so only the tapped one shows the
 * indicator.
 */
package adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.symedor.easyscreenshot.R;

import java.util.ArrayList;

import listener.CompleteListener;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    private Context context;
    private ArrayList<Drawable> drawables = new ArrayList<>();
    private CompleteListener listener;
    /**
     * The field is public so callers can clear or change the selection, but they must then call
     * notifyDataSetChanged themselves for the indicators to update.
     */
    public int selectedPosition = -1;

    public StickerAdapter(Context context, CompleteListener completeListener) {
        this.context = context;
        this.listener = completeListener;
    }

    @Override
    public void onBindViewHolder(StickerViewHolder stickerViewHolder, final int position) {
        // The fixed 5px padding is reapplied on every bind, so recycled views never keep other
        // padding.
        stickerViewHolder.image.setPadding(5, 5, 5, 5);
        if (this.selectedPosition == position) {
            stickerViewHolder.selectedIndicator.setVisibility(View.VISIBLE);
        } else {
            stickerViewHolder.selectedIndicator.setVisibility(View.GONE);
        }
        stickerViewHolder.image.setImageDrawable(this.drawables.get(position));
        // The lambda captures the bind-time position. The full rebind after each tap gives every
        // row a fresh listener.
        stickerViewHolder.image.setOnClickListener(view -> {
            StickerAdapter.this.selectedPosition = position;
            StickerAdapter.this.listener.onStickerSelected(position);
            StickerAdapter.this.notifyDataSetChanged();
        });
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_sticker, parent, false));
    }

    /**
     * The selection index is kept when the list is replaced, so it can point at a different
     * sticker or none.
     */
    public void setDrawables(ArrayList<Drawable> drawables) {
        this.drawables = drawables;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.drawables.size();
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView image;
        AppCompatImageView selectedIndicator;

        StickerViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.ivFilter);
            this.selectedIndicator = view.findViewById(R.id.ivSelected);
        }
    }
}
