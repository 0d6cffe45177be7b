/*
 * Lists FontModel entries as text labels, each drawn in its own typeface. A label is coloured aqva
 * when its model reports selected and white otherwise. Selection state lives in the models, not
 * the adapter. A tap only forwards the position to FontSelectionListener.onFontSelected, so the
 * highlight changes only after the caller updates the models and triggers a refresh.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.model.FontModel;

import java.util.ArrayList;

import listener.FontSelectionListener;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
    private Context context;
    private ArrayList<FontModel> fonts = new ArrayList<>();
    private FontSelectionListener listener;

    public FontAdapter(Context context, FontSelectionListener fontSelectionListener) {
        this.context = context;
        this.listener = fontSelectionListener;
    }

    @Override
    public void onBindViewHolder(FontViewHolder fontViewHolder, final int position) {
        FontModel fontModel = this.fonts.get(position);
        fontViewHolder.label.setTypeface(fontModel.getTypeface());
        if (fontModel.isSelected()) {
            fontViewHolder.label.setTextColor(this.context.getResources().getColor(R.color.aqva_color));
        } else {
            fontViewHolder.label.setTextColor(this.context.getResources().getColor(R.color.white));
        }
        // The listener sees the position from bind time and does not call notifyDataSetChanged
        // itself.
        fontViewHolder.label.setOnClickListener(view -> FontAdapter.this.listener.onFontSelected(position));
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_font, parent, false));
    }

    /**
     * Only the reference is stored, so later changes to the caller's list appear only after
     * another notify call.
     */
    public void setFonts(ArrayList<FontModel> fonts) {
        this.fonts = fonts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.fonts.size();
    }

    class FontViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView label;

        FontViewHolder(View view) {
            super(view);
            this.label = view.findViewById(R.id.tvFont);
        }
    }
}
