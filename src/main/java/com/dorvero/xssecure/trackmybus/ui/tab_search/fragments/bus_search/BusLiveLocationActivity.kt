/*
 * Shows where one vehicle is on a map. The screen waits for the map fragment to deliver its map,
 * then asks the API for the location of the vehicle whose id came in the intent. A good reply
 * replaces the pin and moves the camera onto it, and a failed request shows a snackbar. The
 * subscription is passed to dispose.
 */
package com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.bus_search

import android.os.Bundle

import com.dorvero.xssecure.trackmybus.BaseActivity
import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.language
import com.dorvero.xssecure.trackmybus.language.lng_bus_location
import com.dorvero.xssecure.trackmybus.language.lng_internet_connection_error
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import utils.addMarker
import com.dorvero.xssecure.trackmybus.utils.ApiCode

class BusLiveLocationActivity : BaseActivity(), OnMapReadyCallback {

    lateinit var googleMap: GoogleMap
    var marker: Marker? = null
    lateinit var vehicleID: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_map)
        (supportFragmentManager.findFragmentById(R.id.mapView) as SupportMapFragment?)!!.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        // onMapReady only runs after getMapAsync has delivered the map, so googleMap is set before
        // liveBusLocation uses it.
        this.googleMap = googleMap!!
        val id = intent?.getBundleExtra("_bundle")?.getString("_data")!!
        vehicleID = id
        liveBusLocation(id)
    }

    private fun liveBusLocation(id: String) {
        // The request runs on the io scheduler, and its result comes back on the main thread,
        // where the map and the snackbar are touched.
        val disposable = api.getVehicleLocation(id).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A null reply or any code other than ApiCode.SUCCESS is dropped with no marker
                // and no message, and only the error path shows the snackbar.
                if (it != null && it.code == ApiCode.SUCCESS) {
                    val data = it.data
                    // The old pin is removed first, so a repeat call leaves at most one marker on
                    // the map.
                    marker?.remove()
                    val location = LatLng(data.latitude, data.longitude)
                    marker = googleMap.addMarker(location, R.drawable.ic_bus_pin, language(lng_bus_location))
                    val cameraPosition = CameraPosition.Builder()
                        .target(location)
                        .zoom(17f)
                        .bearing(90f)
                        .tilt(30f)
                        .build()
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
                }
            }, {
                snack(language(lng_internet_connection_error))
            })
        dispose(disposable)
    }


}
