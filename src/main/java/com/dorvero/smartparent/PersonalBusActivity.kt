/*
 * Shows one tracked bus on a Google map, polling its live position every 10 seconds and listing
 * the stops on its route. `onCreate` builds the views and asks for the map. `onMapReady` picks a
 * track, either from the launching intent or as the first fetched track, and `onCouponTrack` then
 * resets the map, cancels the previous track's requests, restarts polling and loads the route and
 * position. Each new reading in `goTrack` replaces the marker with one that slides from
 * `oldPosition` to `newPosition`. These two positions, `mCrtMarker` and `deviceLastDataTime` are
 * state shared between successive polls.
 */
package com.dorvero.smartparent

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvero.xssecure.trackmybus.BaseActivity
import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.language
import com.dorvero.xssecure.trackmybus.api.comman_apis._getTrackCouponList
import com.dorvero.xssecure.trackmybus.language.lng_internet_connection_error
import com.dorvero.xssecure.trackmybus.language.lng_leave_management
import com.dorvero.xssecure.trackmybus.model.DLiveTracking
import com.dorvero.xssecure.trackmybus.model.DTrackList
import com.dorvero.xssecure.trackmybus.ui.searchbus.colorList
import com.dorvero.xssecure.trackmybus.ui.searchbus.count
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.FragmentsGroups
import com.dorvero.xssecure.trackmybus.ui_personal_bus.track_bus.AdpRouteStoppage
import com.dorvero.xssecure.trackmybus.ui_personal_bus.track_bus.AdpTracks
import com.dorvero.xssecure.trackmybus.ui_personal_bus.utils.LatLngInterpolator
import com.dorvero.xssecure.trackmybus.ui_personal_bus.utils.MarkerAnimation
import com.dorvero.xssecure.trackmybus.utils.color
import com.dorvero.xssecure.trackmybus.utils.convertIt
import com.dorvero.xssecure.trackmybus.utils.dateDifferenceInMillis
import com.dorvero.xssecure.trackmybus.utils.getAddress
import com.dorvero.xssecure.trackmybus.utils.open
import com.dorvero.xssecure.trackmybus.utils.toDate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import android.widget.TextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_track_bus.*
import utils.addMarker
import utils.getBearing
import utils.zoomMap

class PersonalBusActivity : BaseActivity(), OnMapReadyCallback {

    /**
     * Null until onMapReady runs; most uses go through safe calls so nothing is drawn before then.
     */
    private var googleMap: GoogleMap? = null

    lateinit var interpolator: LatLngInterpolator

    /**
     * The bus marker on screen; each changed reading removes it and adds a new one rather than
     * moving it.
     */
    private var mCrtMarker: Marker? = null

    lateinit var selectedTracking: DTrackList

    /**
     * Latest fetched location; the bus-location button zooms to it.
     */
    private var newPosition: LatLng? = null
    /**
     * Start point of the next marker animation; null means the next reading places a fresh marker
     * and zooms to it.
     */
    private var oldPosition: LatLng? = null
    private var handler = Handler()

    /**
     * Device time of the last reading handled; a reading whose deviceTime matches it, ignoring
     * case, is not redrawn.
     */
    private var deviceLastDataTime = "RANDOM"

    // The chosen track's live and route requests, cancelled when another track is chosen
    private val trackCalls = CompositeDisposable()

    // Polls the live bus position every 10 seconds
    private val runnable = object : Runnable {
        override fun run() {
            // Fetches first, then re-posts itself, so the loop runs until removeCallbacks is
            // called.
            goTrack()
            handler.postDelayed(this, 10000)
        }
    }

    @SuppressLint("MissingPermission", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display on while the bus is being watched.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_track_bus)
        interpolator = LatLngInterpolator.Linear()
        val mapFragment = supportFragmentManager.findFragmentById(R.id.mapView) as SupportMapFragment
        mapFragment.getMapAsync(this)

        val lay = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val mRecycleview = findViewById<RecyclerView>(R.id.mRecycleview)
        mRecycleview.layoutManager = lay

        btnMapType.setOnClickListener {
            showMapLayer()
        }

        btnBusLocation.setOnClickListener {
            newPosition?.let { position ->
                googleMap?.let { map ->
                    map.zoomMap(
                        position
                    )
                }
            }
        }

        btnTraffic.setOnClickListener {
            if (googleMap != null) {
                if (!googleMap!!.isTrafficEnabled) {
                    // The tint is chosen from the state before the toggle: turning traffic on sets
                    // red, turning it off sets blue.
                    btnTraffic.imageTintList = activity.colorList(R.color.red)
                } else {
                    btnTraffic.imageTintList = activity.colorList(R.color.blue)
                }
                googleMap?.isTrafficEnabled = !googleMap!!.isTrafficEnabled
            }
        }

        txtlLeaveManagement.setOnClickListener {
            open(FragmentsGroups::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on each resume so the label and lists pick up any language change made
        // elsewhere.
        txtlLeaveManagement.text = language(lng_leave_management)
        recycleStoppage?.adapter?.notifyDataSetChanged()
        mRecycleview?.adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the polling loop; without this the handler would keep calling goTrack after the
        // activity is gone.
        handler.removeCallbacks(runnable)
    }

    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMap: GoogleMap?) {
        this.googleMap = googleMap
        val bundle = intent.getBundleExtra("_bundle")

        // A track passed in the "_data" entry of the "_bundle" extra is tracked right away, before
        // the list arrives.
        if (bundle?.getSerializable("_data") != null) {
            selectedTracking = bundle.getSerializable("_data") as DTrackList
            onCouponTrack()
        }

        // A null or empty list leaves the track strip without an adapter. When a track was passed
        // in, it stays selected and is not restarted here.
        _getTrackCouponList {
            if (it.isNullOrEmpty())
                return@_getTrackCouponList
            if (bundle?.getSerializable("_data") == null) {
                selectedTracking = it[0]
                onCouponTrack()
            }
            // Tapping a track in the horizontal strip makes it current and restarts tracking for
            // it.
            mRecycleview.adapter = AdpTracks(it, selectedTracking) { track ->
                selectedTracking = track
                onCouponTrack()
            }
        }
    }

    internal fun onCouponTrack() {
        // Cleared so that the new track's first reading places its marker and zooms, instead of
        // animating from the old bus.
        oldPosition = null
        googleMap?.clear()
        // Removing any pending poll before posting keeps a single poll chain, and clearing
        // trackCalls drops in-flight requests for the old track so they can't draw on the new map.
        handler.removeCallbacks(runnable)
        trackCalls.clear()
        handler.postDelayed(runnable, 10000)
        vehicleNum.text = selectedTracking.assetName
        schoolname.text = selectedTracking.groupName
        getBusRoute()
        // Immediate fetch; the runnable posted above fetches again after 10 seconds.
        goTrack()
    }

    private fun goTrack() {
        dispose(apiParent
            .trackLiveBus(
                session.getS("login_phone_number"),
                session.getS("password_key"),
                selectedTracking.couponcode
            ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code == 200) {
                    val busdata = it.data
                    newPosition = busdata.location()
                    // Labels are updated even when the reading turns out to be unchanged below.
                    setInformation(busdata)
                    if (oldPosition == null) {
                        mCrtMarker = googleMap?.addMarker(newPosition)
                        oldPosition = newPosition
                        // First reading of a track: a plain marker and a zoom, with no animation
                        // because there is no earlier point.
                        googleMap?.zoomMap(newPosition!!)
                    } else {
                        // An unchanged device time means the device sent nothing new, so the
                        // marker stays where it is.
                        if (deviceLastDataTime.equals(busdata.deviceTime, ignoreCase = true)) {
                            oldPosition = newPosition
                            deviceLastDataTime = busdata.deviceTime
                            return@subscribe
                        }
                        mCrtMarker?.remove()
                        // The heading is the bearing from the previous point to the new one and is
                        // passed to the marker as its rotation.
                        mCrtMarker = addGoogleMarker(
                            oldPosition!! getBearing newPosition!!,
                            busdata.speedKPH
                        )
                        oldPosition = newPosition
                        deviceLastDataTime = busdata.deviceTime
                    }
                } else snack(it.message)
            }, {
                snack(language(lng_internet_connection_error))
            }).also { trackCalls.add(it) })
    }

    private fun getBusRoute() {
        dispose(apiParent
            .getRouteOfBus(
                session.getS("login_phone_number"),
                selectedTracking.couponcode
            ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Non-200 route replies are ignored without a message, unlike live tracking, which
                // shows a snackbar.
                if (it.code != 200)
                    return@subscribe
                recycleStoppage.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity)
                // Stops are labelled from 1 in list order, so the third stop gets "3".
                it.data.forEachIndexed { i, stp ->
                    googleMap?.addMarker(
                        stp.location(),
                        activity.count((i + 1).toString())
                    )
                }
                recycleStoppage.adapter = AdpRouteStoppage(it.data)
            }, {
                snack(language(lng_internet_connection_error))
            }).also { trackCalls.add(it) })
    }

    private fun addGoogleMarker(rotation: Double, speed: Int): Marker? {
        googleMap?.let {
            val cameraPosition = it.cameraPosition
            // Recentres on the new position while keeping the user's current zoom.
            it.animateCamera(CameraUpdateFactory.newLatLngZoom(newPosition, cameraPosition.zoom))
        }
        var locationMarker: Marker? = null
        googleMap?.let {
            // The marker starts at oldPosition, which goTrack always sets before calling here.
            locationMarker = it.addMarker(MarkerOptions().position(oldPosition!!).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_yellowbus)).flat(true))
        }
        locationMarker?.setAnchor(0.5f, 0.5f)
        locationMarker?.isFlat = true
        // The marker is rotated only while the bus moves, so a stopped bus keeps its default
        // heading.
        if (speed > 0) {
            locationMarker?.rotation = rotation.toFloat()
        }
        // The 10000 ms animation matches the poll interval, so the marker reaches its target about
        // when the next reading arrives.
        MarkerAnimation.animateMarkerToGB(locationMarker, newPosition, interpolator, 10000)
        return locationMarker
    }

    @SuppressLint("SetTextI18n")
    private fun setInformation(busdata: DLiveTracking) {
        // Parsed with the same pattern that is used for display below; the !! throws if parsing
        // returns null.
        val device_time = busdata.deviceTime.toDate("yyyy-MM-dd HH:mm:ss")!!
        val diff: Long = Date().dateDifferenceInMillis(device_time)
        val elapsedMinutes = TimeUnit.MILLISECONDS.toMinutes(diff).toInt()
        vehicleSpeed.text = busdata.speed

        datetime.text = busdata.deviceTime.convertIt("yyyy-MM-dd HH:mm:ss", "dd MMM yy hh:mm a")
        // A reading more than 5 minutes old, or one with a negative gap, counts as stale. For
        // example, 7 minutes shows "-- Km/h" and keeps the old address, while 3 minutes looks up a
        // new address.
        if (elapsedMinutes < 0 || 5 < elapsedMinutes) {
            vehicleSpeed.text = "-- Km/h"
        } else {
            tvCurrentAddress.text = busdata.location().getAddress(activity)
            addressBackground.setBackgroundColor(color(R.color.black))
        }
    }

    @SuppressLint("RestrictedApi")
    private fun showMapLayer() {
        // The popup is anchored to the map-type button; each menu item sets the matching map type,
        // and returning true marks the click as handled.
        val popupMenu = PopupMenu(activity, btnMapType)
        popupMenu.menuInflater.inflate(R.menu.map_type, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.normal -> googleMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
                R.id.satellite -> googleMap!!.mapType = GoogleMap.MAP_TYPE_SATELLITE
                R.id.terrain -> googleMap!!.mapType = GoogleMap.MAP_TYPE_TERRAIN
            }
            true
        }
        popupMenu.show()
    }
}
