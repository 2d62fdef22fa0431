/*
 * Lets the user search routes by name and returns the chosen one to the calling activity. onCreate
 * fixes the state ID and the route type from the session. After that, each text change calls
 * searchRouteByName, which shows the progress bar, queries api.searchRoute on an IO thread and
 * handles the reply on the main thread. A success reply for the current text replaces the list
 * with a RouteAdp, and a tap on a route ends the activity with that route as the result.
 */
package com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.route_search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.searchbus.hide
import com.dorvero.xssecure.trackmybus.BaseActivity
import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.ui.searchbus.citysearch.afterTextChanged
import com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.route_search.adp.RouteAdp
import android.widget.EditText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import ui.searchbus.show
import com.dorvero.xssecure.trackmybus.utils.ApiCode
import com.dorvero.xssecure.trackmybus.utils.Route

class RouteNameSearchActivity : BaseActivity() {
    /**
     * Both are set in onCreate before the text listener exists, so every search sees them
     * initialised.
     */
    lateinit var stateID: String;lateinit var ROUTE_TYPE: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_route_search)
        Log.e("ggggg", "gfgfgfgg")
        val layoutManager = LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = layoutManager

        // With no state in the session, onCreate ends with a NullPointerException, so a state has
        // to be chosen before this screen opens.
        stateID = session.state?.stateID ?: throw NullPointerException()
        // The "_is_local" flag picks local or interstate route IDs, and that choice holds for the
        // whole life of the activity.
        ROUTE_TYPE = if (session.getB("_is_local")) Route.LOCAL_ROUTE_ID
        else Route.INTERSTATE_ROUTE_ID
        findViewById<EditText>(R.id.edtSearch).requestFocus()
        findViewById<EditText>(R.id.edtSearch).afterTextChanged {
            searchRouteByName(it)
        }
    }

    private fun searchRouteByName(query: String) {
        // The bar is shown for every query, but only the reply or error for the current text hides
        // it, so it stays visible while typing until the latest answer arrives.
        findViewById<ProgressBar>(R.id.progress).show()
        dispose(
            api.searchRoute(query, ROUTE_TYPE, stateID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // A late reply for an older query is dropped; the current text's own reply counts.
                    if (query != findViewById<EditText>(R.id.edtSearch).text.toString()) return@Consumer
                    // A reply without SUCCESS keeps the old list on screen, and the progress bar
                    // is still hidden below.
                    if (it != null && it.code == ApiCode.SUCCESS) {
                        val adapter = RouteAdp(activity, it.data) {
                            val data = Intent()
                            val bundle = Bundle()
                            // The chosen route goes back to the caller under "_data", inside a
                            // bundle stored as "_bundle", with RESULT_OK.
                            bundle.putParcelable("_data", it)
                            data.putExtra("_bundle", bundle)
                            setResult(Activity.RESULT_OK, data)
                            finish()
                        }
                        findViewById<RecyclerView>(R.id.recycleView).adapter = adapter
                    }
                    findViewById<ProgressBar>(R.id.progress).hide()
                }, Consumer {
                    if (query != findViewById<EditText>(R.id.edtSearch).text.toString()) return@Consumer
                    findViewById<ProgressBar>(R.id.progress).hide()
                })
        )
    }

    override fun onResume() {
        super.onResume()
        // The safe calls do nothing before the first search has set an adapter; otherwise the rows
        // are bound again on return.
        findViewById<RecyclerView>(R.id.recycleView)?.adapter?.notifyDataSetChanged()
    }
}
