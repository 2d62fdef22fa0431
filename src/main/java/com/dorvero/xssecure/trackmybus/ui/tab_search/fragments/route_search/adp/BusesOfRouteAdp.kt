/*
 * Shows a list of DResult trips as rows of item_bus_info, with the owner, the start and reach
 * times, and a next-day label, and opens RouteDetailsActivity for a tapped row. The adapter holds
 * the list. onCreateViewHolder inflates a row, and onBindViewHolder hands list[position] to
 * BORView.bind. The click listener is set once, in the holder's init. It reads the list by
 * adapterPosition when tapped, so it uses the row's current position rather than the one it was
 * bound with.
 */
package com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.route_search.adp

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import ui.searchbus.hide
import ui.searchbus.show
import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.language
import com.dorvero.xssecure.trackmybus.language.lng_days
import com.dorvero.xssecure.trackmybus.language.lng_next_day
import com.dorvero.xssecure.trackmybus.language.lng_on_route
import com.dorvero.xssecure.trackmybus.model.DResult
import com.dorvero.xssecure.trackmybus.ui.searchbus.RouteDetailsActivity
import com.dorvero.xssecure.trackmybus.ui.searchbus.inflate
import com.dorvero.xssecure.trackmybus.utils.convertAP
import com.dorvero.xssecure.trackmybus.utils.open

import android.widget.TextView

class BusesOfRouteAdp(val list: List<DResult>) : RecyclerView.Adapter<BusesOfRouteAdp.BORView>()
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BORView
    {
        return BORView(parent.inflate(R.layout.item_bus_info))
    }

    override fun getItemCount(): Int
    {
        return list.size
    }

    override fun onBindViewHolder(holder: BORView, position: Int)
    {
        holder.bind(list[position])
    }

    inner class BORView(view: View) : RecyclerView.ViewHolder(view)
    {
        init
        {
            itemView.setOnClickListener()
            {
                // The tapped item goes to the details screen as a Parcelable under the key
                // "_data".
                itemView.context.open(RouteDetailsActivity::class.java, Bundle().apply { putParcelable("_data",list[adapterPosition]) })
            }
        }
        fun bind(item: DResult)
        {
            // Labels come from language(...) on every bind, so each row shows the text current at
            // bind time.
            itemView.findViewById<TextView>(R.id.txtOnRoute).text = language(lng_on_route)
            itemView.findViewById<AppCompatTextView>(R.id.txtNextDay).text = language(lng_next_day)
            itemView.findViewById<TextView>(R.id.txtBusProvider).text = item.ownerName
            itemView.findViewById<AppCompatTextView>(R.id.txtStartTime).text = item.startTime?.convertAP();
            // The day value picks the label. A day of 2 or more replaces the label with a count;
            // for example, 3 gives "+3 " followed by the lng_days text. A day of 1 shows the label
            // with the lng_next_day text set above. If day is null, the !! throws.
            if (item.day!! >1)
            {
                itemView.findViewById<AppCompatTextView>(R.id.txtNextDay).show()
                itemView.findViewById<AppCompatTextView>(R.id.txtNextDay).text = "+${item.day} ${language(lng_days)}"
                itemView.findViewById<AppCompatTextView>(R.id.txtEndime).text = item.reachTime?.convertAP()
            }
            else if (item.day!! >0)
            {
                itemView.findViewById<AppCompatTextView>(R.id.txtNextDay).show()
                itemView.findViewById<AppCompatTextView>(R.id.txtEndime).text = item.reachTime?.convertAP()
            }
            else
            {
                // A day of 0 or less shows only the reach time, and hides a recycled row's
                // next-day label. A null reachTime leaves the text null.
                itemView.findViewById<AppCompatTextView>(R.id.txtNextDay).hide()
                itemView.findViewById<AppCompatTextView>(R.id.txtEndime).text = item.reachTime?.convertAP()
            }
        }
    }
}
