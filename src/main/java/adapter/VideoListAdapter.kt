/*
 * Shows screen recordings from StorageModel entries as image previews that Glide loads from
 * filePath, with a selection mark, and passes taps and long presses to a RecordingItemListener.
 * Binding reads each model's isSelected and path, and the adapter keeps no selection state of its
 * own.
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


import listener.RecordingItemListener

class VideoListAdapter(
    private val context: Context,
    private var videos: List<StorageModel>,
    private val listener: RecordingItemListener
) :
    RecyclerView.Adapter<VideoListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_videos, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = videos[position]

        // Both branches set visibility, so a recycled row does not keep the previous item's mark.
        if (model.isSelected) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.iSelected).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<AppCompatImageView>(R.id.iSelected).visibility = View.GONE
        }

        // Unlike ImageListAdapter, this leaves Glide's default caching in place, so a cached
        // preview for a path may be reused.
        Glide.with(context).load(model.filePath)
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.iImage))

        holder.itemView.setOnClickListener {
            listener.onItemClick(position, model)
        }

        // Returns true so the long press counts as handled.
        holder.itemView.setOnLongClickListener {
            listener.onItemLongClick(position, model)
            return@setOnLongClickListener true
        }
    }

    override fun getItemCount(): Int {
        return videos.size
    }
}
