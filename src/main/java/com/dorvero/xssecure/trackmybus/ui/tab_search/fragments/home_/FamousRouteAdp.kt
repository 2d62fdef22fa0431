/*
 * Shows each famous route as a list row with its name and an image loaded by Glide, and passes a
 * tapped row's route to onClick.
 */
package com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.home_

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.model.DFamousRoute
import com.dorvero.xssecure.trackmybus.ui.searchbus.inflate
import android.widget.TextView

class FamousRouteAdp(val context: Context, val data: List<DFamousRoute>, val onClick: (DFamousRoute) -> Unit) :
    RecyclerView.Adapter<FamousRouteAdp.FRView>() {
    inner class FRView(view: View) : RecyclerView.ViewHolder(view) {
        init {
            // The position is read when the tap happens, not when the holder is made, because a
            // holder is reused for other rows; the route handed to onClick is the entry of data at
            // that moment's position.
            itemView.setOnClickListener { onClick(data[adapterPosition]) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FRView {
        return FRView(parent.inflate(R.layout.item_famous_route))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: FRView, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.txtSourceDestination).text =
            data[position].routeName

        // The image is loaded through the adapter's context into the row's imgTint view, so a
        // recycled row gets the image of its new position.
        Glide.with(context)
            .load(data[position].image)
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.imgTint))
    }

}
