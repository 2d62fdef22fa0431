/*
 * Searches buses by vehicle number and opens the current route of a vehicle the user taps. Each
 * text change in the search field, and each resume, runs searchBusNo, which replaces the vehicle
 * list on the main thread. Tapping a vehicle calls findVehicleRoute, which fetches routes and
 * opens the first one in RouteDetailsActivity. onResume also sets the localized hint, slides in
 * the back image after 100 ms and, depending on a session flag, fills the horizontal track list;
 * onPause drops that pending show and hides the image. Both requests are handed to dispose from
 * BaseFragment.
 */
package com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.bus_search

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorvero.smartparent.PersonalBusActivity
import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.language
import com.dorvero.xssecure.trackmybus.api.comman_apis._getTrackCouponList
import com.dorvero.xssecure.trackmybus.language.lng_no_related_route_found
import com.dorvero.xssecure.trackmybus.language.lng_internet_connection_error
import com.dorvero.xssecure.trackmybus.language.lng_search_bus
import com.dorvero.xssecure.trackmybus.model.DVehicle
import com.dorvero.xssecure.trackmybus.ui.searchbus.RouteDetailsActivity
import com.dorvero.xssecure.trackmybus.ui.searchbus.citysearch.afterTextChanged
import com.dorvero.xssecure.trackmybus.ui.tab_search.BaseFragment
import com.dorvero.xssecure.trackmybus.utils.open
import com.dorvero.xssecure.trackmybus.utils.animateIt
import com.dorvero.xssecure.trackmybus.utils.snack
import com.dorvero.xssecure.trackmybus.ui_personal_bus.track_bus.AdpTracks
import com.daimajia.androidanimations.library.Techniques


import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers


import ui.searchbus.hide
import ui.searchbus.show
import com.dorvero.xssecure.trackmybus.utils.ApiCode

class BusSearchFragment : BaseFragment() {


    /**
     * Set in onCreateView and read by every other method, so those methods must run only after the
     * view has been inflated.
     */
    lateinit var mView: View
    /** Shows the back image after resume; onPause removes a show still pending. */
    private val handler = Handler()
    /** The search still running; a newer one cancels it, so an older reply can't replace the list. */
    private var search: Disposable? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        mView = inflater.inflate(R.layout.fragment_bus_search, container, false)
        return mView


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(activity)
        mView.findViewById<RecyclerView>(R.id.mRecycleview).layoutManager = layoutManager
        // Each edit starts a new search with the full current text, and searchBusNo cancels the
        // one before it, so only the reply for the latest text fills the list.
        mView.findViewById<EditText>(R.id.edtSearchBus).afterTextChanged {
            searchBusNo(it)
        }

    }

    override fun onResume() {
        mView.findViewById<EditText>(R.id.edtSearchBus).hint = language(lng_search_bus)

        // Called without an argument, so the query is the empty string rather than the text in the
        // field; after a resume the list shows the empty-query result.
        searchBusNo()
        super.onResume()
        // The 100 ms delay runs the show, the SlideInUp animation and the 0.3 alpha together after
        // resume; onPause removes this callback if it has not run yet.
        handler.postDelayed({
            mView.findViewById<AppCompatImageView>(R.id.imageBack).show()
            mView.findViewById<AppCompatImageView>(R.id.imageBack)
                .animateIt(Techniques.SlideInUp)
            mView.findViewById<AppCompatImageView>(R.id.imageBack).alpha = .3F

        }, 100)


        // The horizontal track list appears only when the session flag "is_otp" is set; a null
        // or empty result leaves it shown without an adapter.
        if (session.getB("is_otp")) {
            mView.findViewById<RecyclerView>(R.id.recycleMyTrack).show()
            activity._getTrackCouponList { it ->
                if (it.isNullOrEmpty()) return@_getTrackCouponList
                mView.findViewById<RecyclerView>(R.id.recycleMyTrack).layoutManager =
                    LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                mView.findViewById<RecyclerView>(R.id.recycleMyTrack).adapter =
                    AdpTracks(it, it[0], {
                        val bundle = Bundle()
                        bundle.putSerializable("_data", it)
                        activity.open(PersonalBusActivity::class.java, bundle)
                    })
            }
        } else {
            mView.findViewById<RecyclerView>(R.id.recycleMyTrack).hide()
        }

        // Refreshes an adapter that is already attached; if none has been set yet, the ?. calls
        // make this line do nothing.
        mView.findViewById<RecyclerView>(R.id.recycleMyTrack)?.adapter?.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacksAndMessages(null)
        mView.findViewById<AppCompatImageView>(R.id.imageBack).hide()
    }

    private fun searchBusNo(vehicleNo: String = "") {
        // stateID is null when the session holds no state, and it is passed to the request as it
        // is.
        val stateID = session.state?.stateID
        mView.findViewById<ProgressBar>(R.id.progress).show()
        // Cancels the previous search before starting a new one, so a slower earlier reply cannot
        // overwrite newer results.
        search?.dispose()
        val disposable =
            api.searchBusVehicle(vehicleNo, stateID).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mView.findViewById<ProgressBar>(R.id.progress).hide()
                    // On a null or non-success reply the progress bar is hidden but the previous
                    // list stays on screen.
                    if (it == null || !it.code.equals(ApiCode.SUCCESS)) return@subscribe
                    mView.findViewById<RecyclerView>(R.id.mRecycleview).adapter =
                        BusAdp(activity, it.data) {

                            findVehicleRoute(it)

                        }


                }, {
                    mView.findViewById<ProgressBar>(R.id.progress).hide()

                })
        search = disposable
        dispose(disposable)
    }

    /**
     * Unlike searchBusNo, this keeps no handle to cancel an earlier request. A non-success reply
     * shows the "no related route" snack, and a request error shows the connection-error snack.
     */
    fun findVehicleRoute(vehicle: DVehicle) {

        mView.findViewById<ProgressBar>(R.id.progress).show()

        val disposable = api.getCurrentRoutes(vehicle.vehicleID).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                mView.findViewById<ProgressBar>(R.id.progress).hide()
                if (it == null || !it.code.equals(ApiCode.SUCCESS)) {
                    activity.window.decorView.snack(language(lng_no_related_route_found))
                    return@subscribe
                }
                val bundle = Bundle()
                // Only the first returned route is opened. The tapped vehicle's registrationNumber
                // is copied onto it before it is put into the bundle.
                val route = it.data[0]
                route.registrationNumber = vehicle.registrationNumber
                bundle.putParcelable("_data", route)
                activity.open(RouteDetailsActivity::class.java, bundle)
            }, {
                mView.findViewById<ProgressBar>(R.id.progress).hide()

                activity.window.decorView.snack(language(lng_internet_connection_error))
            })

        dispose(disposable)
    }


}
