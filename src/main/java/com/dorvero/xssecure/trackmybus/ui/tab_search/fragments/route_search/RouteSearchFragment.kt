/*
 * Lets the user choose a bus route, either from a search screen or from a two-column grid of
 * popular routes, and then shows that route's stops, path and buses. Choosing a route stores it in
 * routeModel with side "SIDE-A" and calls getRouteWayPoint. On success, that method lists and
 * numbers the waypoints on the map, then starts getRouteCoordinates and getBusesOnThisRoute with
 * the first and last waypoint. The shared state is routeModel and googleMap. googleMap is set only
 * when the asynchronous map callback fires, so every map call depends on that callback having run
 * first.
 */
package com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.route_search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.language
import com.dorvero.xssecure.trackmybus.api.comman_apis._famousRoutes
import com.dorvero.xssecure.trackmybus.api.comman_apis._findRouteById
import com.dorvero.xssecure.trackmybus.api.comman_apis._getRouteCoordinates
import com.dorvero.xssecure.trackmybus.language.lng_buses_available
import com.dorvero.xssecure.trackmybus.language.lng_one_bus_available
import com.dorvero.xssecure.trackmybus.language.lng_search_route
import com.dorvero.xssecure.trackmybus.model.DRoutePoints
import com.dorvero.xssecure.trackmybus.model.HResult
import com.dorvero.xssecure.trackmybus.model.HRoutePoints
import com.dorvero.xssecure.trackmybus.model.RouteSearchModel
import com.dorvero.xssecure.trackmybus.model.toLatLng
import com.dorvero.xssecure.trackmybus.ui.searchbus.colorList
import com.dorvero.xssecure.trackmybus.ui.searchbus.count
import com.dorvero.xssecure.trackmybus.ui.tab_search.BaseFragment
import com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.home_.FamousRouteAdp
import com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.route_search.adp.BusesOfRouteAdp
import com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.route_search.adp.WaypointAdapter
import com.dorvero.xssecure.trackmybus.utils.snack
import com.dorvero.xssecure.trackmybus.utils.mapinfo.DecodeAddress
import com.dorvero.xssecure.trackmybus.utils.mapinfo.DecodeRoute
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.appbar.AppBarLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_route_search.view.*

import ui.searchbus.hide
import ui.searchbus.show

import utils.addMarker
import utils.busIcon
import utils.toIcon
import com.dorvero.xssecure.trackmybus.utils.ApiCode

/**
 * Each Rx subscription is handed to the base class's dispose helper, and the api property used for
 * requests also comes from BaseFragment.
 */
class RouteSearchFragment : BaseFragment(), OnMapReadyCallback {
    /**
     * Holds the root inflated in onCreateView; onResume reaches the search field through it rather
     * than through requireView.
     */
    lateinit var mView: View
    /**
     * Request code passed when opening RouteNameSearchActivity; onActivityResult checks only the
     * result code, not this value.
     */
    val ROUTE_CODE = 100
    /**
     * Assigned only in onMapReady; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var googleMap: GoogleMap
    /**
     * Null until a route is chosen; the request parameters are read with safe calls, so a null
     * model sends null ids and side.
     */
    var routeModel: RouteSearchModel? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView =
            inflater.inflate(R.layout.fragment_route_search, container, false)
        return mView
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        this.googleMap = googleMap!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(activity)
        requireView().busRecycleView.layoutManager = layoutManager
        // getMapAsync later calls onMapReady on this fragment, which is what fills googleMap.
        val mapFragment = childFragmentManager.findFragmentById(R.id.mapView) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)
        // Raises the route card above its siblings so it stays visible and clickable over the map.
        requireView().findViewById<CardView>(R.id.cardRouteInfo).bringToFront()
        requireView().findViewById<CardView>(R.id.cardRouteInfo)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    startActivityForResult(
                        Intent(activity, RouteNameSearchActivity::class.java),
                        ROUTE_CODE
                    )
                }
            })

        requireView().findViewById<AppCompatImageView>(R.id.imgSwap)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    routeModel?.let {
                        // Swap toggles between SIDE-A and SIDE-B; a new route pick resets SIDE-A.
                        it.sideBy = if (it.sideBy == "SIDE-B") "SIDE-A" else "SIDE-B"
                    }
                    getRouteWayPoint()
                }
            })

        val appBarLayout = requireView().findViewById<AppBarLayout>(R.id.appBar)
        val layoutParams = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        // A fresh Behavior replaces whatever the layout declared, and it is installed only after
        // its drag callback is set.
        val behavior = AppBarLayout.Behavior()
        // The app bar cannot be dragged by the user
        behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return false
            }
        })
        layoutParams.behavior = behavior

        // Fills recycleView with the popular-routes grid; a chosen route later swaps the same
        // RecyclerView to a linear waypoint list.
        getFamousRoute()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Reads the parcelable stored under "_data" inside the "_bundle" extra; if either is
            // missing, routeModel becomes null.
            routeModel = data?.getBundleExtra("_bundle")?.getParcelable("_data")
            routeModel?.let {
                it.sideBy = "SIDE-A"
            }
            // Runs even when routeModel ended up null, so the request goes out with null
            // parameters.
            getRouteWayPoint()
        }
    }

    fun getRouteWayPoint() {
        // The swap icon is shown only for wayType "2"; any other value, including a null model,
        // hides it.
        if (routeModel?.wayType == "2") requireView().imgSwap.show() else requireView().imgSwap.hide()
        requireView().edtSearch.text = routeModel?.routeName
        val disposable = api
            .getRouteDetail(
                routeModel?.routePlanID,
                routeModel?.permitID,
                routeModel?.sideBy
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<HRoutePoints> {
                if (it != null) {
                    if (it.code == ApiCode.SUCCESS) {
                        val value = it.data
                        val layoutManager = LinearLayoutManager(activity)
                        // Replacing the layout manager turns the two-column popular-routes grid
                        // into a single-column waypoint list.
                        requireView().recycleView.layoutManager = layoutManager
                        requireView().recycleView.adapter = WaypointAdapter(activity, it.data)

                        // The endpoints drive both the route line and the bus search that follow.
                        val firstPoint = value.first();
                        val lastPoint = value.last();

                        // Markers are numbered from one, so waypoint index 0 shows "1"; the
                        // previous route's markers and line are cleared first.
                        googleMap.clear()
                        value.forEachIndexed { index, dRoutePoints ->
                            googleMap.addMarker(
                                dRoutePoints.position,
                                activity.count((index + 1).toString())
                            ).title = dRoutePoints.source

                        }

                        // Both follow-up requests start right after the markers are drawn and
                        // finish independently.
                        getRouteCoordinates(firstPoint, lastPoint, routeModel?.routePlanID)
                        getBusesOnThisRoute(
                            firstPoint.routeWayPointID!!,
                            lastPoint.routeWayPointID!!
                        )
                    }

                }
            }, Consumer { requireView().content.snack(it?.message) })

        dispose(disposable)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes whatever adapter is attached at that moment, which is either the
        // popular-routes grid or the waypoint list.
        requireView().recycleView?.let {
            it.adapter?.notifyDataSetChanged()
        }
        // The hint is set again on every resume, so it follows the current language() value.
        mView.edtSearch.hint = language(lng_search_route)

    }

    /**
     * Fetches the path points for the route plan and converts them with toLatLng. DecodeRoute
     * draws them with a green "Start" label on the first waypoint and a red "END" label on the
     * last. A null response returns without drawing anything.
     */
    private fun getRouteCoordinates(
        startPoint: DRoutePoints,
        finishPoint: DRoutePoints,
        routePlanID: String?
    ) {

        activity._getRouteCoordinates(routePlanID!!) {
            if (it == null) return@_getRouteCoordinates

            val cordinatesList = it.toLatLng()
            DecodeRoute(activity, googleMap, cordinatesList).apply {
                sourceAddress = DecodeAddress(
                    startPoint.source, "Start", colorList(R.color.green),
                    startPoint.position
                )
                destinationAddress = DecodeAddress(
                    finishPoint.source, "END", colorList(R.color.red),
                    finishPoint.position
                )
            }.start()
        }
    }

    private fun getBusesOnThisRoute(sourceID: String, destinationID: String) {
        // The sheet stays hidden unless the call returns 1001; a failed request shows its message.
        requireView().mBottomSheet.hide()
        val disposable = api
            .findRoutes(sourceID, destinationID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<HResult> {
                if (it != null) {
                    if (it.code == ApiCode.SUCCESS) {

                        requireView().mBottomSheet.show()

                        // For example, 3 buses gives "3 " followed by the buses-available text.
                        // Exactly 1 gives the single-bus text, and 0 also takes the plural form as
                        // "0 ...".
                        val size = it.data.size
                        (if (size != 1) {
                            requireView().txtCountName.text =
                                size.toString() + " " + language(lng_buses_available)
                        } else {
                            requireView().txtCountName.text =
                                language(lng_one_bus_available)
                        })

                        it.data.forEach {

                            // No clear here, so bus markers are added on top of the waypoint
                            // markers that getRouteWayPoint drew after its own clear.
                            googleMap.addMarker(
                                it.position,
                                activity.busIcon(it.ownerName!!).toIcon(activity)
                            )
                        }
                        val adapter = BusesOfRouteAdp(it.data)
                        requireView().busRecycleView.adapter = adapter

                    }

                }

            }, Consumer { requireView().content.snack(it?.message) }
            )

        dispose(disposable)
    }

    /**
     * Loads popular routes into a two-column grid. Tapping one resolves its source and destination
     * through _findRouteById into a permit. That permit builds a new routeModel on side "SIDE-A",
     * which then runs the same waypoint flow as a search result.
     */
    private fun getFamousRoute() {
        activity._famousRoutes {
            requireView().recycleView.layoutManager = GridLayoutManager(activity, 2)
            requireView().recycleView.adapter =
                FamousRouteAdp(activity, it) { route ->
                    activity._findRouteById(
                        route.sourceID,
                        route.destinationID
                    ) { permit ->
                        routeModel = RouteSearchModel(
                            "", permit.routePlanID!!,
                            permit.permitID!!, route.routeName!!,
                            "", "SIDE-A", route.wayType
                        )

                        getRouteWayPoint()

                    }
                }
        }
    }
}
