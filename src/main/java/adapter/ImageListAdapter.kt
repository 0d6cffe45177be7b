/*
 * Shows screenshot files as thumbnails loaded from StorageModel.filePath, with a check mark on
 * selected items, and forwards taps and long presses to an ItemSelectionListener. RecyclerView
 * inflates item_images for each holder and binds each position from screenshots. Selection is read
 * from model.isSelected, so the marks only change when the models change and the rows are rebound.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.symedor.easyscreenshot.R
import com.symedor.easyscreenshot.datalayers.model.StorageModel


import com.bumptech.glide.load.engine.DiskCacheStrategy

import listener.ItemSelectionListener

import com.bumptech.glide.request.RequestOptions

class ImageListAdapter(
    private val context: Context,
    private var screenshots: List<StorageModel>,
    private val listener: ItemSelectionListener
) :
    RecyclerView.Adapter<ImageListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_images, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = screenshots[position]
        // Both branches set visibility, so a recycled row never shows the last row's mark.
        if (model.isSelected) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.iSelected).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<AppCompatImageView>(R.id.iSelected).visibility = View.GONE
        }
        // The disk cache is disabled and the memory cache is skipped, so Glide decodes the file at
        // filePath on every bind instead of reusing an earlier thumbnail for that path.
        Glide.with(context).applyDefaultRequestOptions(
            RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
        )
            .load(model.filePath)
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.iImage))
        holder.itemView.setOnClickListener {
            listener.onItemClick(position, model)
        }
        // Returning true marks the long press as consumed.
        holder.itemView.setOnLongClickListener {
            listener.onItemLongClick(position, model)
            return@setOnLongClickListener true
        }
    }

    override fun getItemCount(): Int {
        return screenshots.size
    }
}
