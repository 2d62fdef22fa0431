/*
 * Shows a list of DArrivel records as arrival rows in a RecyclerView, one row per record.
 * onCreateViewHolder inflates item_arrival_view, and onBindViewHolder passes the record at each
 * position to ETAView.bind, which fills the row's text fields. The type string is the same for
 * every row: it sets the timing label's color and is added after each formatted time.
 */
package com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.eta

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.language
import com.dorvero.xssecure.trackmybus.language.lng_arrival
import com.dorvero.xssecure.trackmybus.language.lng_counter_no
import com.dorvero.xssecure.trackmybus.model.DArrivel
import com.dorvero.xssecure.trackmybus.ui.searchbus.color
import com.dorvero.xssecure.trackmybus.ui.searchbus.inflate
import com.dorvero.xssecure.trackmybus.utils.convertIt

import kotlinx.android.synthetic.main.item_arrival_view.view.*

class ETAAdapter(val context: Context,
                  val data:List<DArrivel>,
                  val type:String): RecyclerView.Adapter<ETAAdapter.ETAView>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ETAView {
    return ETAView(parent.inflate(R.layout.item_arrival_view))
  }

  override fun getItemCount(): Int {
    return data.size
  }

  override fun onBindViewHolder(holder: ETAView, position: Int) {
    // The position stays within data because getItemCount reports data.size.
    holder.bind(data[position])
  }

  inner class ETAView(view: View):RecyclerView.ViewHolder(view){

    @SuppressLint("SetTextI18n")
    fun bind(item:DArrivel){
      // This label text is replaced by the time-and-type text set further down.
      itemView.txtHintTiming.setText(language(lng_arrival))
      itemView.txtCounterHint.setText(language(lng_counter_no))
      itemView.txtBusNumber.setText(item.registrationNumber)
      itemView.txtBusProvide.setText(item.owner)
      itemView.txtSource.setText(item.source)
      itemView.txtDestination.setText(item.destination)
      // Only an exact, case-sensitive match on the (localized) arrival label gets red; every other
      // type value gets green.
      itemView.txtHintTiming.setTextColor(if(type == language(lng_arrival)) context.color(R.color.red) else context.color(R.color.green))
      // The time goes from 24-hour to 12-hour form: "14:05:00" becomes "02:05 PM", then type is
      // added after it.
      itemView.txtHintTiming.setText("${item.time?.convertIt("HH:mm:ss","hh:mm a")} $type")
      itemView.txtBusTime.setText("${item.inTime}")
      // A null counter number shows as "--".
      itemView.txtBusCounter.setText(item.counterNo ?: "--")
    }

  }

}
