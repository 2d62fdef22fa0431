/*
 * Lists DSearchStopped entries in a RecyclerView, one title and subtitle row each, and passes a
 * tapped entry to onCityClick. Each CAView gets its click listener once, when it is created, while
 * bind refills its text every time the holder is reused.
 */
package com.dorvero.xssecure.trackmybus.ui.searchbus.citysearch

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.model.DSearchStopped
import com.dorvero.xssecure.trackmybus.ui.searchbus.inflate

import android.widget.TextView

class CityAdapter(private val list:List<DSearchStopped>, val onCityClick:(data:DSearchStopped)->Unit):RecyclerView.Adapter<CityAdapter.CAView>() {
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CAView  = CAView(parent.inflate(R.layout.item_layout_title_subtitle))

  override fun getItemCount(): Int = list.size

  override fun onBindViewHolder(holder: CAView, position: Int) {
    holder.bind(list[position])
    print("Hi Im printing")
  }

  inner class CAView(view:View):RecyclerView.ViewHolder(view){
    init {
      itemView.setOnClickListener {
        // The position is read when the tap happens, not stored during bind, so a reused holder
        // reports the entry it shows now.
        onCityClick(list[adapterPosition])
      }
    }
    fun bind(data: DSearchStopped) = with(itemView){
      findViewById<TextView>(R.id.txtTitle).text = data.source
      findViewById<TextView>(R.id.txtSubTitle).text = data.address
    }
  }
}
