/*
 * Lists route search results as one-line titles and passes the tapped row's RouteSearchModel to
 * the click callback given to the constructor. onBindViewHolder only writes routeName. The holder
 * sets its listener once, in init, and looks up data by adapterPosition when tapped, so the
 * callback gets the model at the row's current position.
 */
package com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.route_search.adp

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.model.RouteSearchModel
import com.dorvero.xssecure.trackmybus.ui.searchbus.inflate

import android.widget.TextView

class RouteAdp(val context: Context, val data: List<RouteSearchModel>, val click: (RouteSearchModel) ->Unit) : RecyclerView.Adapter<RouteAdp.RAView>()
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RAView {
        return RAView(parent.inflate(R.layout.item_title_text))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RAView, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.txtTitle).text = data[position].routeName
    }

    inner class RAView(view: View) : RecyclerView.ViewHolder(view)
    {
        init
        {
            itemView.setOnClickListener()
            {
                click(data[adapterPosition])
            }
        }
    }
}
