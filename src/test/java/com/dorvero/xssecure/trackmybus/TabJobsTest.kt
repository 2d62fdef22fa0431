/*
 * Robolectric tests for the route, arrival-times and bus-number pages of TabSearchHome, driven
 * through the views as a user would. Each test first calls home(), which starts the local server
 * with startServer, saves a state, builds the screen and clicks one tab. It then polls with
 * waitUntil until the network-fed adapters fill, and asserts on rows, map markers, colours and the
 * intents the screen starts. Child screens opened for a result are built from the recorded request
 * intent, and their result code and intent are passed back with receiveResult. home() sets the
 * shared controller field, so it must run before pickStop.
 */
package com.dorvero.xssecure.trackmybus

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper.getMainLooper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorvero.smartparent.PersonalBusActivity
import com.dorvero.xssecure.trackmybus.model.DResult
import com.dorvero.xssecure.trackmybus.model.DState
import com.dorvero.xssecure.trackmybus.model.DTrackList
import com.dorvero.xssecure.trackmybus.model.formatPlate
import com.dorvero.xssecure.trackmybus.ui.picker.PickBusStationActivity
import com.dorvero.xssecure.trackmybus.ui.searchbus.RouteDetailsActivity
import com.dorvero.xssecure.trackmybus.ui.tab_search.TabSearchHome
import com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.eta.EtaStationFragment
import com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.route_search.RouteNameSearchActivity
import com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.route_search.RouteSearchFragment
import com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.route_search.adp.BusesOfRouteAdp
import com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.route_search.adp.WaypointAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/** The route tab, the arrival-times tab and the bus-number tab, inside TabSearchHome's pager. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp") // tall enough that the lists under the map lay out their rows
class TabJobsTest {

    /** The tab screen with a saved state (and extra session values), on the given tab. */
    private lateinit var controller: ActivityController<TabSearchHome>

    /**
     * Order matters here: the server and session values must be in place before setup(), because
     * the screen reads them while it is created and resumed. The state code is used for both the
     * ID and the name of the saved DState.
     */
    private fun home(state: String, tab: Int, prefs: SessionPref.() -> Unit = {}): TabSearchHome {
        startServer()
        GlobalApp.session.saveState(DState(state, state, ""))
        // Runs the caller's lambda with the session as receiver, so values such as "_is_local" or
        // the login flags are saved before the activity is built.
        GlobalApp.session.prefs()
        controller = Robolectric.buildActivity(TabSearchHome::class.java).setup()
        val home = controller.get()
        // Clicking the tab's view selects its page in the pager. The page's fragment is then read
        // from home.list by index: 1 for route, 2 for arrival times and 3 for bus number, as the
        // tests below use them.
        home.findViewById<View>(tab).performClick()
        return home
    }

    /**
     * Advances the main looper's clock by 20 ms and runs what falls due, so delayed layout work
     * runs between scroll steps.
     */
    private fun frame() = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20))

    /**
     * RecyclerView only has holders for rows it has laid out, so findViewHolderForAdapterPosition
     * gives null until row i is bound and on screen. The wait guarantees the !! below succeeds; if
     * the row never appears, waitUntil throws after its timeout instead.
     */
    private fun RecyclerView.row(i: Int): View {
        waitUntil { frame(); findViewHolderForAdapterPosition(i) != null }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.rv(id: Int) = findViewById<RecyclerView>(id)

    /**
     * peekNextStartedActivity leaves the intent queued, and nextStartedActivity then removes it,
     * so a second call returns the next started screen rather than the same one.
     */
    private fun started(a: Activity): Intent {
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        return shadowOf(a).nextStartedActivity
    }

    /** Picks the stop in row [i] of PickBusStationActivity while the tab screen waits stopped behind it, as on a device. */
    private fun pickStop(home: TabSearchHome, v: View, i: Int) {
        // The click starts the picker for a result; the recorded request intent is reused both to
        // build the picker and to route its answer back to the screen.
        v.findViewById<View>(R.id.cardStoppageInfo).performClick()
        val request = shadowOf(home).nextStartedActivityForResult.intent
        controller.pause().stop()
        val picker = Robolectric.buildActivity(PickBusStationActivity::class.java, request).setup().get()
        val stops = picker.findViewById<RecyclerView>(R.id.recycleView)
        // Row indexes passed by callers count within these seven stops: 1 gives Anand Vihar ISBT
        // and 6 gives Dhaula Kuan.
        waitUntil { stops.adapter?.itemCount == 7 } // DL's stops
        stops.row(i).performClick()
        // The result is delivered while the screen is still stopped, and only afterwards is it
        // restarted and resumed.
        shadowOf(home).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        controller.restart().resume()
    }

    @Test
    fun routeTab_famousRouteShowsStopsLineBusesAndSwaps() {
        val home = home("DL", R.id.route)
        val f = home.list[1] as RouteSearchFragment
        val v = f.requireView()
        // The first list shows famous routes until one is picked. Its adapter then becomes a
        // WaypointAdapter listing that route's stops, which the condition below waits for.
        waitUntil { v.rv(R.id.recycleView).adapter?.itemCount == 4 } // DL's famous routes
        v.rv(R.id.recycleView).row(0).performClick() // Delhi Darshan 101
        waitUntil {
            v.rv(R.id.recycleView).adapter is WaypointAdapter && v.findViewById<View>(R.id.mBottomSheet).visibility == View.VISIBLE &&
                f.googleMap.polylines.size == 1 && f.googleMap.markers.size == 9 // 5 stops, 2 end labels, 2 buses
        }
        assertEquals("Delhi Darshan 101", v.text(R.id.edtSearch))
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.imgSwap).visibility)
        val stops = v.rv(R.id.recycleView)
        // Row and label ids differ by position: the two end rows use cardTitleTag ("Start",
        // "Finish"), and middle rows use cardTitleTagNormal with their stop number, so row 2 of
        // five shows "3".
        assertEquals(listOf("Start", "3", "Finish"), listOf(stops.row(0).text(R.id.cardTitleTag), stops.row(2).text(R.id.cardTitleTagNormal), stops.row(4).text(R.id.cardTitleTag)))
        // The five stop markers come first, in route order, ahead of the end labels and bus
        // markers counted in the wait above.
        assertEquals(listOf("Kashmere Gate ISBT", "Connaught Place", "India Gate", "AIIMS", "Sarai Kale Khan ISBT"), f.googleMap.markers.take(5).map { it.title })
        assertEquals("2 Buses Available", v.text(R.id.txtCountName))
        // Tapping a bus opens RouteDetailsActivity with the chosen DResult parcelled as "_data"
        // inside the "_bundle" extra.
        v.rv(R.id.busRecycleView).row(0).performClick()
        val details = started(home)
        assertEquals(RouteDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("P1", details.getBundleExtra("_bundle")!!.getParcelable<DResult>("_data")!!.routePlanID)

        // A bus row reused for a same-day bus hides the day label of a bus two days long.
        val buses = BusesOfRouteAdp(GlobalApp.api.findRoutes("ST01", "ST22").blockingFirst().data + (v.rv(R.id.busRecycleView).adapter as BusesOfRouteAdp).list)
        val bus = buses.createViewHolder(v.rv(R.id.busRecycleView), 0)
        buses.bindViewHolder(bus, 0)
        buses.bindViewHolder(bus, 1)
        assertEquals(View.GONE, bus.itemView.findViewById<View>(R.id.txtNextDay).visibility)

        v.findViewById<View>(R.id.imgSwap).performClick() // the other side starts at the old finish
        waitUntil { stops.row(0).text(R.id.txtStopName) == "Sarai Kale Khan ISBT" }
        assertEquals("Kashmere Gate ISBT", stops.row(4).text(R.id.txtStopName))
        // A marker count of nine again shows that the first side's markers and line were removed
        // rather than added to.
        waitUntil { f.googleMap.polylines.size == 1 && f.googleMap.markers.size == 9 } // this side's only
        assertEquals("Sarai Kale Khan ISBT", f.googleMap.markers[0].title)
        v.findViewById<View>(R.id.imgSwap).performClick() // and back
        waitUntil { stops.row(0).text(R.id.txtStopName) == "Kashmere Gate ISBT" }
    }

    /**
     * At this height only part of the five-stop list fits, so scrolling binds recycled rows to new
     * positions.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's height: the stops list reuses its rows as it scrolls
    fun routeTab_scrolledStopsKeepTheirLinesAndTags() {
        val f = home("DL", R.id.route).list[1] as RouteSearchFragment
        val stops = f.requireView().rv(R.id.recycleView)
        waitUntil { stops.adapter?.itemCount == 4 }
        stops.row(0).performClick()
        waitUntil { stops.adapter is WaypointAdapter && stops.childCount > 0 }
        val wrong = mutableSetOf<String>()
        // 40 steps of 20 px down, then 40 back up, ending at the top. frame() after each step lets
        // the list lay out the newly bound rows.
        for (dy in List(40) { 20 } + List(40) { -20 }) {
            stops.scrollBy(0, dy)
            frame()
            for (c in (0 until stops.childCount).map { stops.getChildAt(it) }) {
                val p = stops.getChildAdapterPosition(c)
                val shown = listOf(R.id.topLine, R.id.bottomLine, R.id.cardTitle, R.id.cardTitleTagNormal).map { c.findViewById<View>(it).visibility == View.VISIBLE }
                // Expected visibilities per position p of five rows (0 to 4): top line on all but
                // the first, bottom line on all but the last, cardTitle only at the ends, and the
                // numbered tag only on rows 1 to 3. For p = 0 that is [false, true, true, false].
                // Mismatches go into a set, so the assertion reports every distinct one at once.
                if (shown != listOf(p != 0, p != 4, p == 0 || p == 4, p in 1..3)) wrong += "$p $shown"
            }
        }
        assertEquals(emptySet<String>(), wrong)
    }

    @Test
    fun routeNameSearch_sendsRouteTypeAndState_pickLoadsOneWayRoute() {
        val home = home("DL", R.id.route) { save("_is_local", true) }
        val f = home.list[1] as RouteSearchFragment
        val v = f.requireView()
        waitUntil { v.rv(R.id.recycleView).adapter?.itemCount == 4 } // the famous routes have come
        // Opens RouteNameSearchActivity for a result; the search activity is then built from that
        // same request.
        v.findViewById<View>(R.id.cardRouteInfo).performClick()
        val request = shadowOf(home).nextStartedActivityForResult.intent
        val search = Robolectric.buildActivity(RouteNameSearchActivity::class.java, request).setup().get()
        val list = search.findViewById<RecyclerView>(R.id.recycleView)
        search.findViewById<EditText>(R.id.edtSearch).setText("Delhi")
        // Waits only for an adapter; row() below waits for its first row to be bound.
        waitUntil { list.adapter != null } // local routes of Delhi only
        assertEquals("Delhi Darshan 101", list.row(0).text(R.id.txtTitle))
        assertEquals(1, list.adapter!!.itemCount)
        search.findViewById<EditText>(R.id.edtSearch).setText("534")
        // A new query replaces the list, so the wait is on the first title changing rather than on
        // an adapter appearing.
        waitUntil { list.row(0).text(R.id.txtTitle).startsWith("Anand Vihar") }
        list.row(0).performClick()
        // Picking a row sets a result and finishes the search, and that result is handed back to
        // the route page by hand below.
        assertTrue(search.isFinishing)
        shadowOf(home).receiveResult(request, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        waitUntil { v.findViewById<View>(R.id.mBottomSheet).visibility == View.VISIBLE }
        assertEquals(View.GONE, v.findViewById<View>(R.id.imgSwap).visibility) // one-way route
        // The one-way route lists three stops and shows no swap button.
        assertEquals(3, v.rv(R.id.recycleView).adapter!!.itemCount)
        assertEquals("One Bus available", v.text(R.id.txtCountName))

        // Interstate routes within another state: the state's ID goes with the search.
        GlobalApp.session.saveState(DState("HP", "Himachal Pradesh", ""))
        GlobalApp.session.save("_is_local", false)
        // Built without an intent, this search reads the state and "_is_local" value saved just
        // above.
        val hp = Robolectric.buildActivity(RouteNameSearchActivity::class.java).setup().get()
        hp.findViewById<EditText>(R.id.edtSearch).setText("Delhi")
        val hpList = hp.findViewById<RecyclerView>(R.id.recycleView)
        waitUntil { hpList.adapter != null }
        assertEquals(listOf("Himsuta Delhi - Leh"), (0 until hpList.adapter!!.itemCount).map { hpList.row(it).text(R.id.txtTitle) })
    }

    @Test
    fun etaTab_stateStopTimingsAndPickedStop() {
        val home = home("DL", R.id.location)
        val v = (home.list[2] as EtaStationFragment).requireView()
        val list = v.rv(R.id.mRecycleview)
        waitUntil { list.adapter != null }
        // Before any stop is picked, the page shows the saved state's default stop and its
        // departures.
        assertEquals("Lothian Road, Kashmere Gate, Delhi 110006", v.text(R.id.txtBusStationName))
        assertEquals(4, list.adapter!!.itemCount) // departures from ST01
        val row = list.row(0)
        // The message argument is the actual text, so a failed match shows what the row displayed.
        assertTrue(row.text(R.id.txtHintTiming), Regex("\\d\\d:\\d\\d [AP]M Departure").matches(row.text(R.id.txtHintTiming)))
        assertEquals("12", row.text(R.id.txtBusCounter))
        // Green marks Departure mode; the red checks below belong to Arrival mode.
        assertEquals(ContextCompat.getColor(home, R.color.green), row.findViewById<TextView>(R.id.txtHintTiming).currentTextColor)

        pickStop(home, v, 1) // Anand Vihar ISBT
        waitUntil { v.text(R.id.txtBusStationName) == "Anand Vihar, Delhi 110092" && list.adapter?.itemCount == 2 }
        assertEquals("4", list.row(0).text(R.id.txtBusCounter))

        // In Arrival mode, a picked stop still lists arrivals.
        v.findViewById<View>(R.id.cardSwitch).performClick()
        pickStop(home, v, 6) // Dhaula Kuan
        waitUntil { v.text(R.id.txtBusStationName) == "Ring Road, Dhaula Kuan, Delhi 110010" && list.adapter?.itemCount == 2 }
        assertEquals("Arrival", v.text(R.id.txtTiming))
        assertTrue(list.row(0).text(R.id.txtHintTiming), Regex("\\d\\d:\\d\\d [AP]M Arrival").matches(list.row(0).text(R.id.txtHintTiming)))
        assertEquals(ContextCompat.getColor(home, R.color.red), list.row(0).findViewById<TextView>(R.id.txtHintTiming).currentTextColor)
    }

    @Test
    fun etaTab_locationButtonPermissionGpsNearestStop_toggleAndErrorView() {
        val home = home("DL", R.id.location)
        val v = (home.list[2] as EtaStationFragment).requireView()
        val list = v.rv(R.id.mRecycleview)
        waitUntil { list.adapter != null }
        val gps = shadowOf(home.getSystemService(LocationManager::class.java))
        // No location permission has been granted yet, so the click must start nothing. frame()
        // lets posted work run before asserting that.
        v.findViewById<View>(R.id.dropDown).performClick() // permission refused: nothing happens
        frame()
        assertNull(shadowOf(home).nextStartedActivity)
        shadowOf(home.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // With permission granted but GPS off, the button opens the system location settings
        // instead of searching.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        v.findViewById<View>(R.id.dropDown).performClick()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(home).action)

        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // A simulated fix near Leh makes that the nearest stop. It has no departures, so the error
        // layout shows and no adapter is set.
        gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 34.16; longitude = 77.58 })
        v.findViewById<View>(R.id.dropDown).performClick() // nearest stop: Leh, where buses only arrive
        val error = v.findViewById<View>(R.id.errorLayout)
        waitUntil { v.text(R.id.txtBusStationName) == "Polo Ground Road, Leh, Ladakh 194101" && error.visibility == View.VISIBLE }
        assertNull(list.adapter)

        val red = ContextCompat.getColor(home, R.color.red)
        // Arrival mode finds buses at the same stop, hides the error view and colours the switch
        // red.
        v.findViewById<View>(R.id.cardSwitch).performClick() // Arrival
        waitUntil { list.adapter != null }
        assertEquals(View.GONE, error.visibility)
        assertEquals("Arrival", v.text(R.id.txtTiming))
        assertEquals(red, v.findViewById<CardView>(R.id.cardSwitch).cardBackgroundColor.defaultColor)
        val row = list.row(0)
        // "--" is shown in place of a counter number for this stop.
        assertEquals(listOf("HP63AB7777", "05:00 PM Arrival", "--"), listOf(row.text(R.id.txtBusNumber), row.text(R.id.txtHintTiming), row.text(R.id.txtBusCounter)))
        assertEquals(red, row.findViewById<TextView>(R.id.txtHintTiming).currentTextColor)

        v.findViewById<View>(R.id.cardSwitch).performClick() // back to Departure
        // Switching back to Departure brings the empty state back, with the error view shown and
        // the adapter removed.
        waitUntil { error.visibility == View.VISIBLE && list.adapter == null }
        assertEquals("Departure", v.text(R.id.txtTiming))
        assertEquals(ContextCompat.getColor(home, R.color.green), v.findViewById<CardView>(R.id.cardSwitch).cardBackgroundColor.defaultColor)
    }

    @Test
    fun busTab_plateSearchOpensCurrentRoute() {
        val home = home("DL", R.id.bus)
        val v = home.list[3].requireView()
        val list = v.rv(R.id.mRecycleview)
        // Until anything is typed, the list shows every vehicle of the saved state.
        waitUntil { list.adapter?.itemCount == 3 } // DL's vehicles
        assertEquals("DL01 PC 1234", list.row(0).text(R.id.txtTitle))
        assertEquals(View.GONE, v.findViewById<View>(R.id.recycleMyTrack).visibility) // not logged in
        // The query is lower case and has no space, yet it narrows the list to the plate shown as
        // "DL01 PC 5678".
        v.findViewById<EditText>(R.id.edtSearchBus).setText("pc5678")
        waitUntil { list.adapter?.itemCount == 1 }
        list.row(0).performClick()
        val details = started(home)
        assertEquals(RouteDetailsActivity::class.java.name, details.component!!.className)
        val route = details.getBundleExtra("_bundle")!!.getParcelable<DResult>("_data")!!
        // The opened route carries the vehicle's ID and its registration number without spaces.
        assertEquals(listOf("V2", "DL01PC5678"), listOf(route.vehicleID, route.registrationNumber))
    }

    @Test
    fun busTab_noRouteMessage_loggedInTracks_formatPlate() {
        // The "is_otp" and "login_phone_number" values make the page treat the user as logged in,
        // which shows the saved-tracks list.
        val home = home("HR", R.id.bus) { save("is_otp", true); save("login_phone_number", "9876543210") }
        val v = home.list[3].requireView()
        val list = v.rv(R.id.mRecycleview)
        waitUntil { list.adapter?.itemCount == 1 }
        assertEquals("HR55 AK 0001", list.row(0).text(R.id.txtTitle))
        list.row(0).performClick() // a bus without a route
        // The snackbar view may not exist yet, hence the safe calls. Without a route, the tap
        // shows a message and starts no screen.
        waitUntil { home.window.decorView.findViewById<TextView>(R.id.snackbar_text)?.text?.toString() == "No related route found" }
        assertNull(shadowOf(home).nextStartedActivity)

        val tracks = v.rv(R.id.recycleMyTrack)
        assertEquals(View.VISIBLE, tracks.visibility)
        waitUntil { tracks.adapter?.itemCount == 2 }
        tracks.row(1).performClick()
        val personal = started(home)
        assertEquals(PersonalBusActivity::class.java.name, personal.component!!.className)
        // Tracks are passed as a Serializable DTrackList, not as a Parcelable like routes.
        assertEquals("TRK1002", (personal.getBundleExtra("_bundle")!!.getSerializable("_data") as DTrackList).couponcode)

        // Six characters give four, a space, two, and a trailing space where nothing follows. Five
        // characters make formatPlate throw.
        assertEquals("AB12 CD ", "AB12CD".formatPlate()) // shortest plate it takes
        assertTrue(runCatching { "AB12C".formatPlate() }.isFailure)
    }
}
