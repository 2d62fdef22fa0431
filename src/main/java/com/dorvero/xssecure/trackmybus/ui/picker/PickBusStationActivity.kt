/*
 * Lets the user search bus stops and hands the chosen stop back to the caller. onCreate needs a
 * session state, runs an empty-query search to fill the list, and then reruns the search on every
 * text change. Each reply replaces the RecyclerView adapter, and tapping an item ends the activity
 * with that item as its result.
 */
package com.dorvero.xssecure.trackmybus.ui.picker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvero.xssecure.trackmybus.BaseActivity
import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.language
import com.dorvero.xssecure.trackmybus.api.Api
import com.dorvero.xssecure.trackmybus.language.lng_search_bus_stop
import com.dorvero.xssecure.trackmybus.ui.searchbus.citysearch.CityAdapter
import com.dorvero.xssecure.trackmybus.ui.searchbus.citysearch.afterTextChanged
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_route_search.*
import com.dorvero.xssecure.trackmybus.utils.ApiCode
import com.dorvero.xssecure.trackmybus.utils.Route

class PickBusStationActivity : BaseActivity() {

    /**
     * Set from the session's "_is_local" flag to either the local or the interstate route id.
     */
    lateinit var ROUTE_TYPE:String

    lateinit var stateID: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_route_search)
        recycleView.layoutManager = LinearLayoutManager(activity)

        // Without a session state there is nothing to search, so onCreate stops here with a
        // NullPointerException.
        stateID = session?.state?.stateID?:throw NullPointerException()


        // An empty query fills the list before the user types anything.
        onFamousLocationSearch()

        ROUTE_TYPE = if(session.getB("_is_local")) { Route.LOCAL_ROUTE_ID } else { Route.INTERSTATE_ROUTE_ID }

        edtSearch.requestFocus()

        edtSearch.afterTextChanged() { onFamousLocationSearch(it) }

    }

    override fun onResume() {
        super.onResume()
        edtSearch.hint = language(lng_search_bus_stop)
    }

    private fun onFamousLocationSearch(query: String = "") {

        // Runs the search on the io scheduler and handles the reply on the main thread, where the
        // views may be touched.
        dispose(api.searchStoppages(query, session.state?.stateID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it != null && it.code == ApiCode.SUCCESS) {
                        recycleView.adapter = CityAdapter(it.data) {
                            val data = Intent()
                            val params = Bundle()
                            // The caller reads the tapped item back as the Serializable "_data"
                            // inside the "_bundle" extra.
                            params.putSerializable("_data", it)
                            data.putExtra("_bundle", params)
                            setResult(Activity.RESULT_OK, data)
                            finish()
                        }
                    } else {
                        // A null reply, a non-success code or an error all clear the list, so
                        // results from an older query are not left showing.
                        recycleView.adapter = null
                    }
                }, {
                    recycleView.adapter = null
                }))
    }
}
