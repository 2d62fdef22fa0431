/*
 * Feeds a RecyclerView from a fixed in-memory list of driver names, one row per entry. Each bind
 * fills a row with the name, a picture fetched by Glide and a distance. The picture and distance
 * are drawn at random on every bind, so a row scrolled away and back can show different values.
 */
package com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.taxi_booking

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.language
import com.dorvero.xssecure.trackmybus.language.lng_km
import com.dorvero.xssecure.trackmybus.ui.searchbus.inflate
import com.mikhaellopez.circularimageview.CircularImageView
import android.widget.TextView
import kotlin.random.Random

class TaxiDriverAdp : RecyclerView.Adapter<TaxiDriverAdp.ViewTD>() {


    var names = arrayListOf<String>(
        "Arlo",
        "Bram Ostrow",
        "Dorian Keswick",
        "Emrys Calloway",
        "Fennick Stroud",
        "Gideon Marlowe",
        "Hollis Brandt",
        "Cyrus Wendell",
        "Bram Tolliver",
        "Arlo Penfield",
        "Cyrus Halvard"
    )


    inner class ViewTD(val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(name: String) {

            // The photo id is the row position plus 1 to 199, because the upper bound of nextInt
            // is exclusive. For example, row 3 gets an id from 4 to 202.
            val url =
                "https://i.picsum.photos/id/${adapterPosition + Random.nextInt(1, 200)}/250/250.jpg"

            view.context.let {
                Glide.with(it)
                    .load(url)
                    .into(itemView.findViewById<CircularImageView>(R.id.driverPic))
            }

            itemView.findViewById<TextView>(R.id.driverName).text = name

            // The distance is a random 1 to 14 followed by the localized km unit.
            itemView.findViewById<TextView>(R.id.driverDistance).text =
                "${Random.nextInt(1, 15)} ${language(lng_km)}"

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewTD {
        return ViewTD(parent.inflate(R.layout.item_card_driver_info))
    }

    override fun getItemCount(): Int {

        return names.size
    }

    override fun onBindViewHolder(holder: ViewTD, position: Int) {

        holder.bind(names.get(position))
    }
}
