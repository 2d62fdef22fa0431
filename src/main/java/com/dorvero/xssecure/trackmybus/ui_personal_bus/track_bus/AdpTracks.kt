/*
 * Shows tracks as cards with asset name, group name and expiry date, and highlights the one whose
 * couponcode matches selectedTrack. A click passes the track to onClick, records it as
 * selectedTrack and redraws every row so the highlight moves.
 */
package com.dorvero.xssecure.trackmybus.ui_personal_bus.track_bus

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.language
import com.dorvero.xssecure.trackmybus.language.lng_expire_on
import com.dorvero.xssecure.trackmybus.model.DTrackList
import com.dorvero.xssecure.trackmybus.ui.searchbus.colorList
import com.dorvero.xssecure.trackmybus.ui.searchbus.inflate
import com.dorvero.xssecure.trackmybus.utils.convertIt

import android.widget.TextView

/**
 * selectedTrack holds the highlighted track. It starts as the value passed in and is replaced on
 * each click.
 */
class AdpTracks(
    val data: List<DTrackList>,
    var selectedTrack: DTrackList?,
    val onClick: (DTrackList) -> Unit
) :
    RecyclerView.Adapter<AdpTracks.VHTrack>() {

    /**
     * Set in onCreateViewHolder; RecyclerView creates a holder before binding it, so bind can read
     * it for the card colors.
     */
    lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHTrack {
        context = parent.context
        return VHTrack(parent inflate R.layout.item_coupon_details)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: VHTrack, position: Int) {
        holder.bind(data[position])
    }

    inner class VHTrack(view: View) : RecyclerView.ViewHolder(view) {
        init {
            // adapterPosition is read when the click happens, so it points at the row's current
            // item even after the holder has been rebound.
            itemView.setOnClickListener {
                onClick.invoke(data[adapterPosition])
                selectedTrack = data[adapterPosition]
                // Every row is rebound because the previously highlighted card may be anywhere in
                // the list.
                notifyDataSetChanged()
            }
        }

        fun bind(item: DTrackList) {

            // Highlight the card whose coupon matches the current selection
            if (selectedTrack?.couponcode == item.couponcode) {
                itemView.findViewById<CardView>(R.id.card).setCardBackgroundColor(
                    context.colorList(R.color.colorPrimaryDark)
                )
            } else
                itemView.findViewById<CardView>(R.id.card).setCardBackgroundColor(
                    context.colorList(R.color.white)
                )

            itemView.findViewById<TextView>(R.id.txtVehicleNumber).text = item.assetName
            itemView.findViewById<TextView>(R.id.txtChildName).text = item.groupName
            // The stored value in year-month-day hour:minute:second form is shown as day, short
            // month name and year after the localized expiry label.
            itemView.findViewById<TextView>(R.id.txtExpireDateTime).text = "${language(
                lng_expire_on
            )} ${item.expireDate.convertIt("yyyy-MM-dd HH:mm:ss",
                "dd MMM yyyy")}"
        }
    }

}
