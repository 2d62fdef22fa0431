/*
 * Shows a list of vehicles in a RecyclerView. Each row gets the formatted registration number as
 * its title, the name as its subtitle and the ac value in txtAcNon. Tapping a row hands that row's
 * vehicle to the click callback.
 */
package com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.bus_search

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.model.DVehicle
import com.dorvero.xssecure.trackmybus.model.formatPlate
import com.dorvero.xssecure.trackmybus.ui.searchbus.inflate

import kotlinx.android.synthetic.main.item_title_text.view.*

import ui.searchbus.show

class BusAdp(val context: Context, val data: List<DVehicle>, val click: (DVehicle) -> Unit) :
    RecyclerView.Adapter<BusAdp.BAView>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BAView {
        return BAView(parent.inflate(R.layout.item_title_text))
    }

    override fun getItemCount() = data.size

    /**
     * Every bound field is read from data[position] again, so a recycled row never keeps text from
     * the vehicle it showed before.
     */
    override fun onBindViewHolder(holder: BAView, position: Int) {
        holder.itemView.txtTitle.text = data[position].registrationNumber.formatPlate()
        holder.itemView.txtSubTitle.text = data[position].name
        holder.itemView.txtAcNon.show()
        holder.itemView.txtAcNon.text = data[position].ac
    }

    inner class BAView : RecyclerView.ViewHolder {
        constructor(view: View) : super(view) {
            itemView.apply {
                setOnClickListener {
                    // adapterPosition is read when the tap happens rather than stored at creation,
                    // so a reused holder reports the vehicle it now shows.
                    click(data[adapterPosition])
                }
            }
        }
    }

}
