/*
 * Lets the user search stoppages by text and lists the matches in a RecyclerView. Every text
 * change, and every resume with an empty query, starts a call to api.searchStoppages for the
 * session's state. The previous call is disposed first, so only the latest reply sets the adapter.
 * A success reply fills the list with a CityAdapter, and any other reply or an error clears it.
 * onResume and onPause also show and hide the back image, with one handler holding the delayed
 * show.
 */
package com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.location

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.ui.searchbus.citysearch.CityAdapter
import com.dorvero.xssecure.trackmybus.ui.searchbus.citysearch.afterTextChanged
import com.dorvero.xssecure.trackmybus.ui.tab_search.BaseFragment
import com.dorvero.xssecure.trackmybus.utils.animateIt
import com.daimajia.androidanimations.library.Techniques
import android.widget.EditText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import ui.searchbus.hide
import ui.searchbus.show
import com.dorvero.xssecure.trackmybus.utils.ApiCode

class LocationSearchFragment : BaseFragment() {
    /** Shows the back image after resume; onPause removes a show still pending. */
    private val handler = Handler()
    /** The search still running; a newer one cancels it, so an older reply can't replace the list. */
    private var search: Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_location_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(activity)
        // The layout manager is set once here, and later searches only swap the adapter.
        requireView().findViewById<RecyclerView>(R.id.mRecycleview).layoutManager = layoutManager
        requireView().findViewById<EditText>(R.id.edtSearchAddress).afterTextChanged {
            // Each edit sends the field's full current text as a new query, which replaces any
            // search still running.
            onFamousLocationSearch(it)
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs with the empty default query, so the list is loaded again each time the fragment
        // comes back into view.
        onFamousLocationSearch()
        // After 100 ms, the back image is shown, slid in, then dimmed to 0.3 alpha. onPause hides
        // it again, and drops the show if it has not run yet.
        handler.postDelayed({
            requireView().findViewById<AppCompatImageView>(R.id.imageBack).show()
            requireView().findViewById<AppCompatImageView>(R.id.imageBack)
                .animateIt(Techniques.SlideInUp)
            requireView().findViewById<AppCompatImageView>(R.id.imageBack).alpha = 0.3f

        }, 100)
    }

    override fun onPause() {
        super.onPause()
        // A null token removes every pending callback and message on this handler, including the
        // delayed show of the back image.
        handler.removeCallbacksAndMessages(null)
        requireView().findViewById<AppCompatImageView>(R.id.imageBack).hide()
    }

    private fun onFamousLocationSearch(query: String = "") {
        search?.dispose()
        // The state ID is passed as it is, so it is null when the session holds no state.
        search = api.searchStoppages(query, session.state?.stateID).subscribeOn(
            Schedulers.io()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // A null reply and a non-SUCCESS code are handled like an error: the adapter is
                // set to null, which empties the list.
                if (it != null && it.code == ApiCode.SUCCESS) {
                    requireView().findViewById<RecyclerView>(R.id.mRecycleview).adapter =
                        CityAdapter(it.data) {
                        }
                } else requireView().findViewById<RecyclerView>(R.id.mRecycleview).adapter = null
            }, Consumer { requireView().findViewById<RecyclerView>(R.id.mRecycleview).adapter = null })
        dispose(search!!)
    }
}
