/*
 * Shows texture thumbnails loaded by Glide from integer resource ids, with an indicator on the
 * selected one. selectedPosition starts at -1, so no row is marked until a tap. A tap stores the
 * index, calls onTextureSelected on the FontSelectionListener and rebinds every row. The field is
 * public, so callers who change it directly must trigger the refresh themselves.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.symedor.easyscreenshot.R;

import java.util.ArrayList;

import listener.FontSelectionListener;

public class TextureAdapter extends RecyclerView.Adapter<TextureAdapter.TextureViewHolder> {
    private Context context;
    private FontSelectionListener listener;
    public int selectedPosition = -1;
    private ArrayList<Integer> textures = new ArrayList<>();

    public TextureAdapter(Context context, FontSelectionListener fontSelectionListener) {
        this.context = context;
        this.listener = fontSelectionListener;
    }

    @Override
    public void onBindViewHolder(TextureViewHolder textureViewHolder, final int position) {
        if (this.selectedPosition == position) {
            textureViewHolder.selectedIndicator.setVisibility(View.VISIBLE);
        } else {
            textureViewHolder.selectedIndicator.setVisibility(View.GONE);
        }
        // Glide treats an Integer model as a resource id. Its memory and disk caches are both
        // skipped, so each bind decodes the texture again.
        Glide.with(this.context).applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).load(this.textures.get(position)).into(textureViewHolder.texture);
        // The position is captured at bind time. The full rebind below refreshes every row's
        // listener.
        textureViewHolder.texture.setOnClickListener(view -> {
            TextureAdapter.this.selectedPosition = position;
            TextureAdapter.this.listener.onTextureSelected(position);
            TextureAdapter.this.notifyDataSetChanged();
        });
    }

    @Override
    public TextureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextureViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_texture, parent, false));
    }

    /**
     * The caller's list reference is stored as is, and the selection index carries over to the new
     * list.
     */
    public void setTextures(ArrayList<Integer> textures) {
        this.textures = textures;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.textures.size();
    }

    class TextureViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView selectedIndicator;
        AppCompatImageView texture;

        TextureViewHolder(View view) {
            super(view);
            this.texture = view.findViewById(R.id.ivTexture);
            this.selectedIndicator = view.findViewById(R.id.ivSelected);
        }
    }
}
