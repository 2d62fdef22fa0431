/*
 * Shows a list of Changes handed over in the launching intent and opens route details for the row
 * that is tapped. onCreate reads the parcelable list stored as "_data" inside the "_bundle" extra
 * and gives it to the nested Adapter. The Adapter inflates an item_bus row for each entry and
 * fills it in bind. A row's click listener looks up the same list by position and passes that
 * single item to RouteDetailsActivity, again under "_data". The header text is set in onResume.
 */
package com.dorvero.xssecure.trackmybus.ui.searchbus.multiplestopes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorvero.xssecure.trackmybus.BaseActivity
import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.language
import com.dorvero.xssecure.trackmybus.language.lng_bus_change
import com.dorvero.xssecure.trackmybus.model.Changes
import com.dorvero.xssecure.trackmybus.ui.searchbus.RouteDetailsActivity
import com.dorvero.xssecure.trackmybus.ui.searchbus.inflate
import com.dorvero.xssecure.trackmybus.utils.convertAP
import com.dorvero.xssecure.trackmybus.utils.open

import android.widget.TextView

import kotlinx.android.synthetic.main.app_recycleview.*
import kotlinx.android.synthetic.main.item_bus.view.*

// Bundle passed to the activity under the "_bundle" extra
fun Intent.myBundle(): Bundle? = getBundleExtra("_bundle")

class MultipleStopActivity : BaseActivity() {

    // Set once in onCreate; the adapter receives this same list reference.
    lateinit var data: ArrayList<Changes>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_recycleview)
        btnBack.setOnClickListener { finish() }

        // The !! makes onCreate throw if the bundle or its "_data" list is absent, so callers must
        // always supply both.
        data = intent.myBundle()?.getParcelableArrayList<Changes>("_data")!!

        val layoutManager = LinearLayoutManager(this)
        mRecycleview.layoutManager = layoutManager
        mRecycleview.adapter = Adapter(data)



    }

    override fun onResume() {
        super.onResume()
        // Done in onResume, so the label is read again each time the screen comes back to the
        // foreground.
        txtLabel.text =  language(lng_bus_change)
    }

    class Adapter(val data: ArrayList<Changes>): RecyclerView.Adapter<Adapter.BusView>() {
        /**
         * Captured from the parent when a holder is created; click listeners depend on it, and no
         * click can happen before a holder exists.
         */
        lateinit var context: Context
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
                BusView {
            context = parent.context
            return BusView(
                parent.inflate(
                    R.layout.item_bus
                )
            )
        }

        override fun getItemCount() = data.size
        override fun onBindViewHolder(holder: BusView, position: Int) {
            data[position].let {
                holder.bind(it)
            }
        }

        /**
         * Inner, so that it can reach the adapter's data and context.
         */
        inner class BusView(val view: View): RecyclerView.ViewHolder(view) {

            init {
                // Registered once per holder; the item is looked up by adapterPosition at click
                // time, so a recycled holder opens the entry it currently shows.
                itemView.setOnClickListener {
                    context.open(RouteDetailsActivity::class.java , Bundle().apply {
                        putParcelable("_data", data[adapterPosition])
                    })
                }
            }

            fun bind(item: Changes)
            {
                // A null startTime leaves the text null, which a TextView displays as empty.
                itemView.txtStartTime.text = item.startTime?.convertAP()
                itemView.txtSource.text = item.startAddress
                itemView.txtDestination.text = item.endAddress
                itemView.txtTravellerName.text = item.ownerName
                itemView.info.text = item.description
            }
        }
    }
}
