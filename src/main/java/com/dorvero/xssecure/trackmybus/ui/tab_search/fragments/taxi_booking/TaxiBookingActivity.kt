/*
 * A Fragment that inflates a layout holding a RecyclerView and shows TaxiDriverAdp's entries in it
 * as a vertical list.
 */
package com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.taxi_booking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvero.xssecure.trackmybus.R

class TaxiBookingActivity : Fragment() {


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.activity_taxibooking, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // No data is passed in, because the adapter supplies its own fixed list. The layout
        // manager takes the hosting activity as its context.
        requireView().findViewById<RecyclerView>(R.id.mRecycleview).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.mRecycleview).adapter = TaxiDriverAdp()


    }
}
