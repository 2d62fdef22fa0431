/*
 * Shows one bus route from a DResult passed in the launching intent: it fills the header texts,
 * then waits for the map before loading anything else. When the map is ready it requests the
 * route's waypoints, puts a numbered marker on the map for each one, and fills a vertical and a
 * horizontal timeline adapter with them. It also requests the bus's current location. pickPoint
 * and dropPoint are set from the waypoint response, and only then is getRouteCoordinates called,
 * because the route drawing reads both. list and markerStoppages are filled in the same order, so
 * one index selects both a stop and its marker.
 */
package com.dorvero.xssecure.trackmybus.ui.searchbus

import android.content.Context
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.widget.TextView
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvero.xssecure.trackmybus.BaseActivity
import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.language
import com.dorvero.xssecure.trackmybus.api.comman_apis._getRouteCoordinates
import com.dorvero.xssecure.trackmybus.language.lng_currently_live_location_
import com.dorvero.xssecure.trackmybus.language.lng_drop
import com.dorvero.xssecure.trackmybus.language.lng_finish
import com.dorvero.xssecure.trackmybus.language.lng_km
import com.dorvero.xssecure.trackmybus.language.lng_live_track
import com.dorvero.xssecure.trackmybus.language.lng_pick
import com.dorvero.xssecure.trackmybus.language.lng_start
import com.dorvero.xssecure.trackmybus.language.lng_stop
import com.dorvero.xssecure.trackmybus.model.toLatLng
import com.dorvero.xssecure.trackmybus.model.DResult
import com.dorvero.xssecure.trackmybus.model.DRoutePoints
import com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.bus_search.BusLiveLocationActivity
import com.dorvero.xssecure.trackmybus.utils.SpanningLinearLayoutManager
import com.dorvero.xssecure.trackmybus.utils.convertAP
import com.dorvero.xssecure.trackmybus.utils.open
import com.dorvero.xssecure.trackmybus.utils.timeDifference
import com.dorvero.xssecure.trackmybus.utils.toTime
import com.dorvero.xssecure.trackmybus.utils.toStringDateTime
import com.dorvero.xssecure.trackmybus.utils.snack
import com.dorvero.xssecure.trackmybus.utils.slideView
import com.dorvero.xssecure.trackmybus.utils.mapinfo.DecodeAddress
import com.dorvero.xssecure.trackmybus.utils.mapinfo.DecodeRoute
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date
import kotlinx.android.synthetic.main.activity_complete_route.*
import kotlinx.android.synthetic.main.item_complete_route.view.*
import kotlinx.android.synthetic.main.item_cimplete_route_hori.view.*
import ui.searchbus.Print
import ui.searchbus.hide
import ui.searchbus.invisible
import ui.searchbus.show
import utils.bounds
import utils.zoomIt
import utils.addMarker
import utils.toIcon
import utils.busIcon
import com.dorvero.xssecure.trackmybus.utils.ApiCode

/**
 * Screen state lives in lateinit fields that are filled in a fixed order: route is set in
 * onCreate, googleMap in onMapReady, and pickPoint and dropPoint in the waypoint callback.
 */
class RouteDetailsActivity : BaseActivity(), OnMapReadyCallback {

    private val PICK = "PICK"
    private val DROP = "DROP"
    private val START = "START"
    private val FINISH = "FINISH"

    /**
     * Taken from the launching intent in onCreate; every click handler, network call and adapter
     * reads it.
     */
    private lateinit var route: DResult
    /**
     * Replaced by the waypoint response; its indexes match markerStoppages and both adapters.
     */
    var list = arrayListOf<DRoutePoints>()
    /**
     * Holds one marker per waypoint, added in list order, so zoomStation can use the same index
     * for a stop and its marker.
     */
    var markerStoppages = arrayListOf<Marker>()

    /**
     * Both points stay uninitialised until the waypoint response contains exactly one match for
     * each of the route's start and end address IDs.
     */
    lateinit var dropPoint: DRoutePoints
    lateinit var pickPoint: DRoutePoints

    private lateinit var googleMap: GoogleMap

    /**
     * The bus marker; it stays null if there is no vehicle or no successful location response, and
     * each response replaces it.
     */
    private var marker: Marker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_complete_route)

        // The listener is set before route is assigned, but it reads route only when tapped, and
        // by then onCreate has finished.
        txtLiveBus.setOnClickListener {
            if (route.vehicleID == null) {
                snack.snack(language(lng_currently_live_location_))
                return@setOnClickListener
            }

            val bundle = Bundle()
            bundle.putString("_data", route.vehicleID)
            activity.open(BusLiveLocationActivity::class.java, bundle = bundle)
        }

        // The !! throws if the "_bundle" extra or its "_data" parcel is missing, so the screen
        // cannot start without a route.
        route = intent
            ?.getBundleExtra("_bundle")
            ?.getParcelable<DResult>("_data")!!

        txtStartTime.text = route.startTime?.convertAP()
        txtSource.text = route.startAddress
        txtDestination.text = route.endAddress
        txtTravellerName.text = route.ownerName

        info.text = route.description
        txtBusProvider.text = route.ownerName
        txtBusReg.text = route.registrationNumber
        // toInt truncates the distance, so 12.8 shows as "12" followed by the km label.
        txtDistanceTaken.text = "${route.distance?.toInt()} ${language(lng_km)}"

        // The trip length is reachTime measured against startTime; if reachTime is null, the time
        // text is set to null.
        val totalTime: Long? = route.reachTime?.timeDifference(route.startTime)
        txtTimeTaken.text = totalTime?.toTime()


        val fragment = supportFragmentManager.findFragmentById(R.id.mapView) as SupportMapFragment
        // onMapReady is called later and starts every network request, because each one draws on
        // googleMap.
        fragment.getMapAsync(this)

        mRecycleview.layoutManager = LinearLayoutManager(this)


        tip.setOnClickListener {

            val bottomSheetBehavior = BottomSheetBehavior.from(mBottomSheet)

            // Each tap on the tip flips the sheet: a sheet that is not expanded expands, and an
            // expanded sheet collapses.
            if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            } else {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }

        }


        // Toggles between the full route view and the zoomed-in bus view
        btnFullMap.setOnClickListener {
            // An app bar at or below the 150sdp height counts as the zoomed-in view, so a tap
            // grows it to 400sdp and fits pick and drop on screen; any taller bar is shrunk back
            // to 150sdp around the bus.
            if (appBar.height <= resources.getDimension(R.dimen._150sdp)) {

                // Pick and drop are set once the waypoints have loaded.
                if (::pickPoint.isInitialized && ::dropPoint.isInitialized) googleMap.bounds(pickPoint.position, dropPoint.position)

                btnFullMap.setImageResource(R.drawable.ic_zoom_in)
                appBar.slideView(resources.getDimension(R.dimen._400sdp).toInt())

            } else {

                // With no bus marker, only the bar size changes and the camera stays where it is.
                if (marker != null) {
                    googleMap.zoomIt(marker!!.position)
                }

                btnFullMap.setImageResource(R.drawable.ic_zoom_out)
                appBar.slideView(resources.getDimension(R.dimen._150sdp).toInt())

            }
        }

        // The app bar must not be collapsed by dragging
        val params = appBar.layoutParams as CoordinatorLayout.LayoutParams
        // A fresh behavior with a drag callback that always returns false replaces the layout's
        // own behavior.
        val behavior = AppBarLayout.Behavior()
        behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return false
            }
        })
        params.behavior = behavior
    }//onCreate()

    override fun onResume() {
        super.onResume()
        // The label is read again each time the screen resumes, not only once at creation.
        txtLiveBus.text = language(lng_live_track)
    }

    /**
     * Called from either timeline with a row index. That index is valid for both list and
     * markerStoppages because both were filled in the same loop.
     */
    fun zoomStation(position: Int) {
        if (list.size > 0) {
            val dataModel = list[position]
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(dataModel.position, 15f))
            markerStoppages[position].showInfoWindow()
        }
    }


    override fun onMapReady(googleMap: GoogleMap) {
        // Stored before either request starts, since both success callbacks add markers and move
        // this map's camera.
        this.googleMap = googleMap
        getCompletePointsOfRoute()
        // The bus marker is added to the map too, so its location is requested here as well.
        route.vehicleID?.let { liveBusLocation(it) }
    }

    private fun getCompletePointsOfRoute() {
        // show() is matched by hide() in both the success and the error callback.
        show()
        val request = api.getRouteWayPoint(
            route.routePlanID,
            route.permitID,
            route.routePlanSide,
            route.tripID,
            route.startTime
        )

        val disposable = request
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                hide()

                list = it?.data!!
                // Pre-incrementing gives 1-based labels, so the first stop's marker reads "1", the
                // same number the horizontal row shows.
                var i = 0

                for (point in list) {

                    val marker = googleMap.addMarker(point.position, activity.count((++i).toString()))
                    marker.title = point.source
                    markerStoppages.add(marker)
                }

                mRecycleview.adapter = TimeLine(list) { position ->
                    zoomStation(position)
                }

                // Routes with fewer than 8 stops use the spanning manager; routes with 8 or more
                // stops get a plain horizontal list.
                if (list.size < 8) {
                    recycleViewHori.layoutManager = SpanningLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                } else {
                    recycleViewHori.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                }


                recycleViewHori.adapter = TimeLineHori(list) { position -> zoomStation(position) }

                // single throws unless exactly one waypoint matches, and in that case
                // getRouteCoordinates is never reached.
                pickPoint = list.single { it.routeWayPointID == route.startAddressID }
                dropPoint = list.single { it.routeWayPointID == route.endAddressID }

                // This must come after the two assignments above, because getRouteCoordinates
                // builds its end labels from pickPoint and dropPoint.
                getRouteCoordinates()

            }, {
                hide()
                snack.snack(it.message)
            })
        dispose(disposable)
    }

    /**
     * Makes a single request for the position; it does not poll. Errors are ignored, and a
     * response that is null or has a non-success code leaves the map unchanged.
     */
    private fun liveBusLocation(vehicleID: String) {

        val request = api.getVehicleLocation(vehicleID)
        val disposable = request
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                if (it != null && it.code == ApiCode.SUCCESS) {

                    val data = it.data
                    // The old marker is removed first, so the map never shows two buses.
                    marker?.remove()

                    val latlng = LatLng(data.latitude, data.longitude)

                    marker = googleMap.addMarker(
                        latlng,
                        activity.busIcon(route.registrationNumber!!).toIcon(activity)
                    )

                    // The camera centres on the bus at zoom 17, rotated to a 90° bearing and
                    // tilted 30°.
                    val cameraPosition = CameraPosition.Builder().target(latlng).zoom(17f).bearing(90f).tilt(30f).build()
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
                }

            }, {})
        dispose(disposable)
    }

    /**
     * A null response draws nothing. Otherwise the coordinates go to DecodeRoute, with pick as the
     * source in green and drop as the destination in red, the same colours the vertical timeline
     * uses.
     */
    fun getRouteCoordinates() {
        activity._getRouteCoordinates(route.routePlanID!!) {
            if (it == null) {
                return@_getRouteCoordinates
            }

            val latilongi = it.toLatLng()

            Print("The Point size is ${latilongi.size}")

            val decodeRoute = DecodeRoute(activity, googleMap, latilongi)

            decodeRoute.sourceAddress = DecodeAddress(
                pickPoint.source,
                pickPoint.arival?.convertAP(),
                this colorList R.color.green,
                pickPoint.position
            )

            decodeRoute.destinationAddress = DecodeAddress(
                dropPoint.source,
                dropPoint.arival?.convertAP(),
                this colorList R.color.red,
                dropPoint.position
            )

            decodeRoute.start()
        }
    }

    /**
     * This is an inner class so it can read route and the language strings while binding.
     */
    inner class TimeLine(private val listData: List<DRoutePoints>, val onClick: (Int) -> Unit) :
        RecyclerView.Adapter<TimeLine.TLView>() {

        inner class TLView(view: View) : RecyclerView.ViewHolder(view) {

            init {
                itemView.setOnClickListener {
                    // adapterPosition is read when the tap happens, so a recycled holder reports
                    // its current row.
                    onClick(adapterPosition)
                }
            }

            fun bind(data: DRoutePoints) {

                itemView.txtStop.text = language(lng_stop)

                // The connector line above the first stop and the one below the last stop are
                // hidden, so the timeline has open ends. A recycled row starts with both shown.
                itemView.topLine.visibility = View.VISIBLE
                itemView.bottomLine.visibility = View.VISIBLE
                // Because of the else-if, a one-stop list hides only the top line of its single
                // row.
                if (adapterPosition == 0) {
                    itemView.topLine.visibility = View.INVISIBLE
                } else if (adapterPosition == listData.size - 1) {
                    itemView.bottomLine.visibility = View.INVISIBLE
                }

                // The title card is reset to shown on every bind, because middle rows hide it and
                // show the plain number instead.
                itemView.cardTitle.show()
                itemView.cardTitleTagNormal.hide()
                when {
                    // The pick and drop checks run before the position checks, so a pick stop at
                    // row 0 is green and labelled pick, not gray and labelled start.
                    route.startAddressID == data.routeWayPointID -> {
                        coloringView(R.color.green)
                        itemView.cardTitleTag.text = language(lng_pick)
                    }
                    route.endAddressID == data.routeWayPointID -> {
                        coloringView(R.color.red)
                        itemView.cardTitleTag.text = language(lng_drop)
                    }
                    else -> {

                        when (adapterPosition) {
                            0 -> {
                                coloringView(R.color.gray)
                                itemView.cardTitleTag.text = language(lng_start)
                            }
                            listData.size - 1 -> {
                                coloringView(R.color.gray)
                                itemView.cardTitleTag.text = language(lng_finish)
                            }
                            else -> {
                                itemView.cardTitleTagNormal.show()
                                itemView.cardTitle.hide()
                                // The number is position + 1, which matches the label on that
                                // stop's map marker.
                                itemView.cardTitleTagNormal.text = (adapterPosition + 1).toString()
                                coloringView(R.color.gray)
                            }
                        }
                    }
                }

                itemView.txtTime.text = data.arival?.convertAP()
                // The stop duration is the time from arrival to departure; it stays null when
                // either value is missing.
                itemView.txtStoppedDuration.text = data.departure?.timeDifference(data.arival)?.toTime()
                itemView.txtStopName.text = data.source
                itemView.txtAddress.text = data.address

            }

            private fun coloringView(color: Int) {
                itemView.cardTitle.setCardBackgroundColor(
                    this@TimeLine.context colorList color
                )
            }

        }

        /**
         * Set in onCreateViewHolder, which runs before any bind, so coloringView always finds it
         * assigned.
         */
        lateinit var context: Context
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TLView {
            context = parent.context
            return TLView(parent inflate R.layout.item_complete_route)
        }

        override fun getItemCount(): Int {
            return listData.size
        }

        override fun onBindViewHolder(holder: TLView, position: Int) {
            holder.bind(listData[position])
        }

    }//Timeline

    /**
     * This is a nested class, not an inner one, so it cannot see route. It colours rows by
     * departure time only and tracks the tapped row itself.
     */
    class TimeLineHori(val data: List<DRoutePoints>, val onClik: (Int) -> Unit) :
        RecyclerView.Adapter<TimeLineHori.TLHView>() {

        /**
         * No row index equals 1000 in a list of up to 1000 stops, so no row shows its time card
         * until one is tapped.
         */
        var selectedStop = 1000
        /**
         * This is set once, on the first stop whose departure is not behind the current time, and
         * is reset when a tap rebinds every row.
         */
        var isNextSourceFound = false //Need to find what is the first next source the of the bus have to travel

        lateinit var context: Context
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TLHView {
            context = parent.context
            return TLHView(parent inflate R.layout.item_cimplete_route_hori)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: TLHView, position: Int) {
            holder.bind(data[position])
        }

        inner class TLHView(view: View) : RecyclerView.ViewHolder(view) {

            init {

                // A tap moves the camera, records the row and clears the next-stop flag.
                // notifyDataSetChanged then rebinds every row, so the time card and the green row
                // are worked out again.
                itemView.setOnClickListener {
                    onClik(adapterPosition)
                    selectedStop = adapterPosition
                    isNextSourceFound = false
                    notifyDataSetChanged()
                }
            }

            fun bind(item: DRoutePoints) {


                // invisible keeps the card's space in the layout, so rows do not change height
                // when the selection moves.
                if (selectedStop == adapterPosition) {
                    itemView.cardTime.show()
                } else {
                    itemView.cardTime.invisible()
                }

                // A blank departure clears the recycled view's previous time text.
                if (!item.departure.isNullOrBlank()) {
                    itemView.txtTimeOfStop.text = item.departure?.convertAP()
                } else {
                    itemView.txtTimeOfStop.text = ""
                }
                itemView.txtHori.text = "${adapterPosition + 1}"
                // A negative difference means the departure is already past, and that row turns
                // red. The first row with a departure now or later turns green; later rows turn
                // gray. With a null difference, the row keeps whatever colours it had before.
                val difference: Long? = item.departure?.timeDifference((Date().toStringDateTime()))

                if (difference != null) {
                    if (difference < 0) {

                        itemView.lineHori.setBackgroundResource(R.color.red)
                        coloringView(R.color.red)

                    } else if (!isNextSourceFound) {
                        itemView.lineHori.setBackgroundResource(R.color.green)
                        coloringView(R.color.green)
                        isNextSourceFound = true
                    } else {
                        itemView.lineHori.setBackgroundResource(R.color.gray)
                        coloringView(R.color.gray)
                    }
                }

            }

            private fun coloringView(color: Int) {
                itemView.cardLight.setCardBackgroundColor(
                    this@TimeLineHori.context colorList color
                )
            }

        }


    }
}

/**
 * Draws the txt_count layout into a bitmap for use as a numbered marker icon. A label of up to 3
 * characters gives a 50×50 image. A longer label, such as "1000", gives a 230×50 image with a dark
 * tint.
 */
fun Activity.count(count: String): Bitmap {
  val v    = LayoutInflater.from(this).inflate(R.layout.txt_count, null, false)
  val txt  = v.findViewById<TextView>(R.id.txtCounter)
  // The label gets a space on each side.
  txt.text = " $count "

  var width = 50
  if (count.length > 3) {
    width = 230
    v.backgroundTintList = colorList(R.color.colorPrimaryDark)
  }
  val dm = DisplayMetrics()

  windowManager.defaultDisplay.getMetrics(dm)
  v.layoutParams = ViewGroup.LayoutParams(width, 50)
  // The view is measured and laid out using the display size, then drawn onto a canvas whose size
  // matches the bitmap, which sets the final image size.
  v.measure(dm.widthPixels, dm.heightPixels)
  v.layout(dm.widthPixels / 2, dm.heightPixels / 2, dm.widthPixels, dm.heightPixels)
  val bm = Bitmap.createBitmap(width, 50, Bitmap.Config.ARGB_8888)
  val b  = Canvas(bm)
  v.draw(b)

  return bm
}
