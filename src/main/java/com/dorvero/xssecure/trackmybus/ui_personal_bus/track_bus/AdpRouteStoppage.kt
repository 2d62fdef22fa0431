/*
 * Fills a list of route stops, one row per DBusRoute, showing each stop's number counting from 1
 * and an address looked up from its location, with dotted connectors that bind trims at both ends
 * of the route.
 */
package com.dorvero.xssecure.trackmybus.ui_personal_bus.track_bus

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.model.DBusRoute
import com.dorvero.xssecure.trackmybus.ui.searchbus.inflate
import com.dorvero.xssecure.trackmybus.ui_personal_bus.utils.DottedLine
import com.dorvero.xssecure.trackmybus.utils.getAddress

import android.widget.TextView

import ui.searchbus.invisible
import ui.searchbus.show

class AdpRouteStoppage(val data: List<DBusRoute>) :
    RecyclerView.Adapter<AdpRouteStoppage.ViewAdp>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewAdp {
        return ViewAdp(parent inflate R.layout.bottomsheet_rv2)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewAdp, position: Int) {
        holder.bind(data[position])
    }

    inner class ViewAdp(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: DBusRoute) {

            // Hide the connector above the first stop and below the last stop
            itemView.findViewById<DottedLine>(R.id.dottedView1).show()
            itemView.findViewById<DottedLine>(R.id.dottedView2).show()
            // With a single stop only this branch runs, so its lower line stays visible.
            if (adapterPosition == 0) {
                itemView.findViewById<DottedLine>(R.id.dottedView1).invisible()
            } else if (adapterPosition == data.size - 1) {
                itemView.findViewById<DottedLine>(R.id.dottedView2).invisible()
            }


            // Position 0 shows 1, position 4 shows 5.
            itemView.findViewById<TextView>(R.id.imgCircle).text = (adapterPosition + 1).toString()

            itemView.findViewById<TextView>(R.id.busstatus).text = item.location().getAddress(itemView.context)

        }
    }

}
