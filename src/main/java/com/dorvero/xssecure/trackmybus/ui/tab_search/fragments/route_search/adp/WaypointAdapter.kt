/*
 * Draws a route's stops as a vertical timeline from a list of DRoutePoints. The first row gets a
 * green start card and no top line. The last row gets a red finish card and no bottom line. Rows
 * in between hide the title card and show a gray tint and a stop number. WPView hides the time and
 * stopped-duration views once, when the holder is created. bind resets the lines and cards, then
 * picks the case from adapterPosition and list.size. coloringView tints the card through
 * colorList, using the adapter's context.
 */
package com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.route_search.adp

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.language
import com.dorvero.xssecure.trackmybus.language.lng_finish
import com.dorvero.xssecure.trackmybus.language.lng_start
import com.dorvero.xssecure.trackmybus.language.lng_stop
import com.dorvero.xssecure.trackmybus.model.DRoutePoints
import com.dorvero.xssecure.trackmybus.ui.searchbus.colorList
import com.dorvero.xssecure.trackmybus.ui.searchbus.inflate

import android.widget.TextView

import ui.searchbus.hide
import ui.searchbus.show

class WaypointAdapter(val context: Context, val list: List<DRoutePoints>) : RecyclerView.Adapter<WaypointAdapter.WPView>()
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WPView {
        return  WPView(parent.inflate(R.layout.item_complete_route))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: WPView, position: Int) {
        holder.bind(list[position])
    }

    inner class WPView(v: View) : RecyclerView.ViewHolder(v)
    {
        init {
            itemView.findViewById<TextView>(R.id.txtTime).hide()
            itemView.findViewById<TextView>(R.id.txtStoppedDuration).hide()
        }
        fun bind(data: DRoutePoints)
        {
            // A recycled holder may come from another position, so lines and cards start as laid out.
            itemView.findViewById<View>(R.id.topLine).show()
            itemView.findViewById<View>(R.id.bottomLine).show()
            itemView.findViewById<CardView>(R.id.cardTitle).show()
            itemView.findViewById<TextView>(R.id.cardTitleTagNormal).hide()
            // Position 0 is checked before the last position. In a one-item list, the row shows
            // the start card and keeps its bottom line.
            if (adapterPosition == 0)
            {
                itemView.findViewById<View>(R.id.topLine).hide()
                coloringView(R.color.green)
                itemView.findViewById<TextView>(R.id.cardTitleTag).text = language(lng_start)
            } else if (adapterPosition == list.size-1)
            {
                itemView.findViewById<View>(R.id.bottomLine).hide()
                coloringView(R.color.red)
                itemView.findViewById<TextView>(R.id.cardTitleTag).text = language(lng_finish)
            }
            else
            {
                itemView.findViewById<TextView>(R.id.cardTitleTagNormal).show()
                itemView.findViewById<CardView>(R.id.cardTitle).hide()
                // Middle rows are numbered position plus one, so the row at position 2 shows "3"
                // and the start stop counts as 1.
                itemView.findViewById<TextView>(R.id.cardTitleTagNormal).text = (adapterPosition+1).toString()
                // The tint still goes to cardTitle, which this branch hides. The first and last
                // branches each set their own color, so a recycled card never keeps the gray.
                coloringView(R.color.gray)
            }
            itemView.findViewById<TextView>(R.id.txtStopName).text = data.source
            itemView.findViewById<TextView>(R.id.txtAddress).text = data.address
            itemView.findViewById<TextView>(R.id.txtStop).text = language(lng_stop)
        }
        /**
         * color is a color resource id. colorList turns it into a value using the adapter's
         * context.
         */
        private fun coloringView(color: Int)
        {
            itemView.findViewById<CardView>(R.id.cardTitle).setCardBackgroundColor(context.colorList(color))
        }
    }
}
