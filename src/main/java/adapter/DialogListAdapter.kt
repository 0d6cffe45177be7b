/*
 * Shows a list of DialogListModel rows, each with a selected or unselected icon and a text label,
 * and reports row taps to a DialogListListener. RecyclerView calls onCreateViewHolder to inflate
 * item_dialog_list, then onBindViewHolder for each position in dialogs. Selection state lives in
 * the models, so the adapter only draws what isSelected says.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.symedor.easyscreenshot.R
import com.symedor.easyscreenshot.datalayers.model.DialogListModel


import listeners.DialogListListener

class DialogListAdapter(
    private val context: Context,
    private var dialogs: List<DialogListModel>,
    private val listener: DialogListListener
) :
    RecyclerView.Adapter<DialogListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_dialog_list, parent, false)
        )
    }

    /**
     * Views are looked up by id on every bind because ViewHolder keeps no references. Both icon
     * branches set an image, so a recycled row never keeps the previous row's icon.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = dialogs[position]
        if (model.isSelected) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.iIsSelected)
                .setImageResource(R.drawable.ic_selected)
        } else {
            holder.itemView.findViewById<AppCompatImageView>(R.id.iIsSelected)
                .setImageResource(R.drawable.ic_unselected)
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.txtLabel).text = model.text
        // The lambda captures position and model as they were at bind time.
        holder.itemView.setOnClickListener {
            listener.onDialogItemClick(position, model)
        }
    }

    override fun getItemCount(): Int {
        return dialogs.size
    }
}
