/*
 * Binds a copied list of server ads to rows, loads each logo with Glide and passes taps to the
 * subclass's onItemClicked. The adapter owns its list: the constructor and setAds copy their
 * argument, so later changes to the caller's list show only after setAds.
 */
package app.common.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.model.AdsOfThisCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's house ads, one layout_demo_banner row each (logo, name, description); a tap reports
 * the ad.
 */
public abstract class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.AdViewHolder> {
    private final Context context;
    private final List<AdsOfThisCategory> ads = new ArrayList<>();

    public AdsAdapter(Context context, List<AdsOfThisCategory> list) {
        this.context = context;
        ads.addAll(list);
    }

    /**
     * position is the holder's adapter position at tap time, which can differ from the bound one
     * or be RecyclerView.NO_POSITION if the row was removed; ad is the item bound to the row.
     */
    public abstract void onItemClicked(int position, AdsOfThisCategory ad);

    public void setAds(List<AdsOfThisCategory> list) {
        ads.clear();
        ads.addAll(list);
        // Redraws every row; nothing is diffed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent but not attached, because RecyclerView attaches the view itself.
        return new AdViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_demo_banner, parent, false));
    }

    @Override
    public void onBindViewHolder(AdViewHolder holder, int position) {
        AdsOfThisCategory ad = ads.get(position);
        Glide.with(context).load(ad.getAppLogo()).into(holder.logo);
        holder.name.setText(ad.getAppName());
        holder.description.setText(ad.getShortDescription());
        holder.itemView.setOnClickListener(view -> onItemClicked(holder.getBindingAdapterPosition(), ad));
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView name;
        final TextView description;

        AdViewHolder(View view) {
            super(view);
            logo = view.findViewById(R.id.ivLogo);
            name = view.findViewById(R.id.tvName);
            description = view.findViewById(R.id.tvDescription);
        }
    }
}
