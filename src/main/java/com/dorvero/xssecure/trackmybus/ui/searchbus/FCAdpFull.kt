/*
 * Binds a list of Facilities to rows, each showing an icon that Glide loads from facilityIcon and
 * the facility name as its title.
 */
package com.dorvero.xssecure.trackmybus.ui.searchbus

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.model.Facilities
import kotlinx.android.synthetic.main.item_image_text.view.*

class FCAdpFull(val context: Context, val data: List<Facilities>) : RecyclerView.Adapter<FCAdpFull.VFCAdp>() {
    // Every row uses the item_image_text layout, whatever the viewType.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VFCAdp {
        return VFCAdp(parent.inflate(R.layout.item_image_text))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: VFCAdp, position: Int) {
        Glide.with(context)
              .load(data.get(position).facilityIcon)
              .into(holder.itemView.imageIconFull)

        holder.itemView.txtIconTitle.text = data.get(position).facility
    }

    // Holds no view references; onBindViewHolder reaches the row views through itemView's
    // synthetic properties.
    inner class VFCAdp(view: View) : RecyclerView.ViewHolder(view)
}
