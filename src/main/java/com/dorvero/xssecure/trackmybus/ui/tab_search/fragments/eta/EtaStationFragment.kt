/*
 * Shows bus arrival or departure timings for one bus stop. A stop can come from three places: a
 * search by the session's state ID when the view is created, a search by one location fix when the
 * drop-down is tapped, or the result of the picker activity. Each of these stores the stop in
 * searchedStopped and calls validateData. validateData shows the stop's address and loads timings
 * for currentFlag. Tapping cardSwitch flips currentFlag and reloads the timings for the same stop.
 * Both network calls run on the io scheduler, deliver their results on the main thread, and pass
 * their subscriptions to dispose.
 */
package com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.eta

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.language
import com.dorvero.xssecure.trackmybus.language.lng_arrival
import com.dorvero.xssecure.trackmybus.language.lng_bus_stop
import com.dorvero.xssecure.trackmybus.language.lng_departure
import com.dorvero.xssecure.trackmybus.language.lng_no_data_found
import com.dorvero.xssecure.trackmybus.language.lng_search_bus_station
import com.dorvero.xssecure.trackmybus.model.DSearchStopped
import com.dorvero.xssecure.trackmybus.ui.picker.PickBusStationActivity
import com.dorvero.xssecure.trackmybus.ui.searchbus.colorList
import com.dorvero.xssecure.trackmybus.ui.tab_search.BaseFragment
import com.dorvero.xssecure.trackmybus.utils.rotateMe
import com.google.android.gms.maps.GoogleMap
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission

import io.nlopez.smartlocation.SmartLocation
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_eta_location_search.*
import kotlinx.android.synthetic.main.fragment_eta_location_search.view.*

import ui.searchbus.Print
import ui.searchbus.hide
import ui.searchbus.show
import com.dorvero.xssecure.trackmybus.utils.ApiCode

class EtaStationFragment : BaseFragment() {
    companion object {
        const val DEPARTURE = "Departure"
        const val ARRIVAL = "Arrival"
    }

    lateinit var mView: View
    lateinit var google: GoogleMap
    /**
     * The stop whose timings are shown. It stays null until a search or the picker returns one,
     * and while it is null getBusTimings receives a null route waypoint ID.
     */
    var searchedStopped: DSearchStopped? = null
    /**
     * Always DEPARTURE or ARRIVAL. It is sent as-is to getBusTimings and picks the label text in
     * onResume.
     */
    var currentFlag = DEPARTURE
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_eta_location_search, container, false)
        return mView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val reLayoutManager = LinearLayoutManager(activity)
        val recyclerView: RecyclerView = view.findViewById(R.id.mRecycleview);
        recyclerView.setLayoutManager(reLayoutManager);

        // A location is read at once only when fine location is already granted. Otherwise the
        // request goes through listener, which calls getLocation on grant and does nothing on
        // denial.
        view.dropDown.setOnClickListener {

            if (TedPermission.isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                getLocation()
            } else {

                TedPermission.with(activity)
                    .setPermissionListener(listener)
                    .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                    .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .check()
            }
        }

        view.cardStoppageInfo.setOnClickListener {

            val intent = Intent(activity, PickBusStationActivity::class.java);
            startActivityForResult(intent, 100);
        }

        // Switches to the other mode and changes the icon tint, arrow rotation, label and card
        // colour to match. It then refetches timings, so the list always follows currentFlag.
        view.cardSwitch.setOnClickListener {
            if (currentFlag == DEPARTURE) {

                Log.e("red", txtTiming.text.toString())
                searchIcon.imageTintList = colorList(R.color.red)
                imgArvTime.rotateMe(180f)
                txtTiming.text =  language(lng_arrival)
                Log.e("textttt", language(lng_arrival))
                cardSwitch.setCardBackgroundColor(activity.colorList(R.color.red))
                currentFlag = ARRIVAL

            } else {
                Log.e("green", txtTiming.text.toString())
                searchIcon.imageTintList = colorList(R.color.green)
                imgArvTime.rotateMe(360f, 180f)
                txtTiming.text = language(lng_departure)
                cardSwitch.setCardBackgroundColor(activity.colorList(R.color.green))
                currentFlag = DEPARTURE
            }

            getEtaInformationOfStoppage()

        }

        // The first search uses no location, so it is scoped by the session's state ID instead.
        getSearchStation(null)

        view.findViewById<TextView>(R.id.txtErrorKnow).setOnClickListener {}

    }

    fun getLocation() {
        Print("getLocation ")
        val state = SmartLocation.with(context).location().state()
        // Without GPS the system location settings screen opens, and no search runs until the
        // drop-down is tapped again.
        if (!state.isGpsAvailable) {
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        } else {
            // oneFix asks for a single location update and passes that location straight to the
            // stop search.
            SmartLocation
                .with(context).location()
                .oneFix().start {
                    getSearchStation(it)
                }

        }
    }


    private val listener = object : PermissionListener {
        override fun onPermissionGranted() {
            getLocation()
        }

        override fun onPermissionDenied(deniedPermissions: List<String>) {
        }
    }

    /**
     * Function get Station
     */

    private fun getSearchStation(location: Location?) {
        // The search is scoped either by state or by coordinates. With a location the state ID is
        // null; without one, lat() and lng() give empty strings.
        val disposable = api.searchStoppages("", if (location == null) session.state?.stateID else null, location.lat(), location.lng())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only the first matching stop is kept. A null response, a non-success code, an
                // empty list or an error shows errorLayout and leaves the previous stop in place.
                if (it != null && it.code == ApiCode.SUCCESS && it.data.isNotEmpty()) {
                    searchedStopped = it.data[0]

                    validateData()
                } else errorLayout.show()
            }, {
                errorLayout.show()
            })
        dispose(disposable)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // Reads the stop the picker put under _data inside the _bundle extra. A missing bundle
            // sets searchedStopped to null before the timings are fetched.
            val bundle = data?.getBundleExtra("_bundle");
            searchedStopped = bundle?.getSerializable("_data") as DSearchStopped?;
            validateData()
        }


    }

    /**
     * Resets every language-dependent text on each resume and redraws any rows already shown.
     */
    override fun onResume() {
        super.onResume()
        getView()?.findViewById<RecyclerView>(R.id.mRecycleview)?.adapter?.notifyDataSetChanged()
        // The label is rebuilt from currentFlag, so the chosen mode is not lost.
        mView.txtTiming.text = language(if (currentFlag == ARRIVAL) lng_arrival else lng_departure)
        mView.txtBusStationName.setHint(language(lng_search_bus_station))
        mView.txtBusStop.setHint(language(lng_bus_stop))
        mView.txtErrorMsg.text=language(lng_no_data_found)
    }

    private fun validateData() {

        txtBusStationName.text = searchedStopped?.address
        getEtaInformationOfStoppage()
    }

    private fun getEtaInformationOfStoppage() {

        // Clears any earlier error before the request. Both failure paths show it again and remove
        // the adapter so outdated timings disappear.
        errorLayout.hide()
        val disposable = api.getBusTimings(searchedStopped?.routeWayPointID, currentFlag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it != null && it.code == ApiCode.SUCCESS) {

                    // The adapter receives the current label text, which is the arrival or
                    // departure word in the active language.
                    getView()?.findViewById<RecyclerView>(R.id.mRecycleview)?.adapter = ETAAdapter(activity, it.data, txtTiming.text.toString())

                } else {
                    errorLayout.show()
                    getView()?.findViewById<RecyclerView>(R.id.mRecycleview)?.adapter = null
                }
            }, {
                errorLayout.show()
                getView()?.findViewById<RecyclerView>(R.id.mRecycleview)?.adapter = null
            })
        dispose(disposable)
    }
}
