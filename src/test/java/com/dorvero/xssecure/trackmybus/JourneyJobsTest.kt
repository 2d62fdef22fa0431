/*
 * Drives the bus-search journeys end to end under Robolectric against a stub server, covering the
 * search home, stop search, date picker, results list, route details map and live bus screen.
 * Before each test, setUp starts the server, drops the database handle and saves Delhi as the
 * state. The tests then launch real activities, click their views and feed back activity results
 * by hand, because a started screen is only recorded, never run. Screens pass their data in a
 * Bundle under the "_bundle" extra. Most steps wait through waitUntil until a list or a map
 * reaches the expected state.
 */
package com.dorvero.xssecure.trackmybus

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import com.dorvero.xssecure.trackmybus.model.*
import com.dorvero.xssecure.trackmybus.room.DbController
import com.dorvero.xssecure.trackmybus.ui.searchbus.*
import com.dorvero.xssecure.trackmybus.ui.searchbus.citysearch.CitySearchActivity
import com.dorvero.xssecure.trackmybus.ui.tab_search.TabSearchHome
import com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.bus_search.BusLiveLocationActivity
import com.dorvero.xssecure.trackmybus.ui.user.SearchUserCity
import com.dorvero.xssecure.trackmybus.utils.*
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers.getField
import stubserver.StubServer
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class JourneyJobsTest {
    /**
     * Read fresh on each use. idleFor runs the main looper's posted work, such as binds and
     * animations, for up to that much clock time.
     */
    private val looper get() = shadowOf(getMainLooper())

    @Before
    fun setUp() {
        startServer()
        // Reset before each test, because the recent-search checks below expect exact contents.
        DbController.database = null
        GlobalApp.session.saveState(DState("DL", "Delhi", ""))
    }

    private val kg = "Kashmere Gate ISBT"
    private val sk = "Sarai Kale Khan ISBT"
    private fun stop(id: String, name: String) = DSearchStopped(id, name, "")
    private fun bundle(k: String, v: Any) = Bundle().apply {
        // Handles only String, DResult as a Parcelable, and Serializable values. Any other type
        // fails the cast.
        if (v is String) putString(k, v) else if (v is DResult) putParcelable(k, v) else putSerializable(k, v as java.io.Serializable)
    }
    private fun <T : Activity> launch(cls: Class<T>, b: Bundle) =
        buildActivity(cls, Intent(getApplicationContext(), cls).putExtra("_bundle", b)).setup().get()
    private fun extras(i: Intent) = i.getBundleExtra("_bundle")!!
    private fun click(v: View, id: Int) = v.findViewById<View>(id).performClick()
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Gathers the text of every TextView under a view, depth first, so a message shown anywhere in
     * the window can be found.
     */
    private fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())
    /** Row i of a list once it holds count rows, scrolled into view. */
    private fun row(rv: RecyclerView, count: Int, i: Int = 0): View {
        waitUntil { rv.adapter?.itemCount == count }
        rv.scrollToPosition(i)
        // Scrolling only requests a layout. Idling 50 ms lets that layout run, so a holder for row
        // i exists.
        looper.idleFor(Duration.ofMillis(50))
        // Returns null for a row that is not laid out, which is why the scroll comes first.
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }
    private fun started(a: Activity, cls: Class<*>): Intent {
        var found: Intent? = null
        // Pulls recorded intents until one targets cls. Intents for other screens are consumed and
        // lost along the way, so each check must ask in the order the screens were started.
        waitUntil { found = generateSequence { shadowOf(a).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }; found != null }
        return found!!
    }
    private fun home(): Pair<TabSearchHome, View> {
        val home = buildActivity(TabSearchHome::class.java).setup().get()
        // The first tab's view may not exist right after setup, so it is awaited.
        waitUntil { home.list[0].view != null }
        looper.idleFor(Duration.ofMillis(50))
        return home to home.list[0].requireView()
    }
    private fun pick(home: Activity, v: View, field: Int, s: DSearchStopped) {
        click(v, field)
        // Stands in for the stop search screen. The tap must start it, and its result arrives as
        // if the user had picked s.
        shadowOf(home).receiveResult(started(home, CitySearchActivity::class.java), RESULT_OK, Intent().putExtra("_bundle", bundle("_data", s)))
    }
    private fun mapOf(a: FragmentActivity): GoogleMap {
        var map: GoogleMap? = null
        (a.supportFragmentManager.findFragmentById(R.id.mapView) as SupportMapFragment).getMapAsync { map = it }
        waitUntil { map != null }
        return map!!
    }

    @Test
    fun pickSwapDateSearchOpensResultsAndKeepsIt() {
        val (home, v) = home()
        pick(home, v, R.id.txtSource, stop("ST01", kg))
        pick(home, v, R.id.txtDestination, stop("ST03", sk))
        // The swap exchanges the two stops, so Sarai Kale Khan becomes the source.
        click(v, R.id.imgSwip)
        assertEquals(sk, text(v, R.id.txtSource))
        click(v, R.id.txtTomorrow)
        // Tapping Tomorrow changes the day number the home screen shows.
        assertEquals(tomorrowDate().date(), text(v, R.id.txtDateNumber))
        click(v, R.id.rlSelectDate)
        val toPicker = started(home, DateChooseActivity::class.java)
        // The picker is handed the current choice, which is now tomorrow.
        assertEquals(tomorrowDate(), extras(toPicker).getString("_data"))
        // Formatted as day without padding and two-digit month, the same form the date picker
        // returns.
        val later = LocalDate.now().plusDays(3).format(DateTimeFormatter.ofPattern("d/MM/yyyy"))
        shadowOf(home).receiveResult(toPicker, RESULT_OK, Intent().putExtra("_bundle", bundle("_data", later)))
        click(v, R.id.btnSearch)
        val b = extras(started(home, ResultActivity::class.java))
        // After the swap, the source is Sarai Kale Khan and the destination is Kashmere Gate. The
        // date is the one the picker returned, not tomorrow.
        assertEquals(listOf(later, sk, kg), listOf("_date", "_source", "_destination").map { b.getString(it) })
        assertEquals(2, b.getParcelableArrayList<DResult>("_data")!!.size)
        // The recent key is the source id then the destination id, after the swap: ST03-ST01.
        assertEquals(listOf("ST03-ST01"), DbController.getInstance(home).getRecentSearch().map { it.key })
        // A fresh home screen shows the stops of the last search.
        val next = home().second
        assertEquals(listOf(sk, kg), listOf(text(next, R.id.txtSource), text(next, R.id.txtDestination)))
    }

    @Test
    fun failureMessageRecentAndFamousReplaySwitchAndCity() {
        // Seeded before home opens, so the recent list holds exactly one row.
        DbController.getInstance(getApplicationContext()).saveRecentSearch(stop("ST02", "Anand Vihar ISBT"), stop("ST07", "Dhaula Kuan"))
        val (home, v) = home()
        pick(home, v, R.id.txtSource, stop("ST04", "Connaught Place"))
        click(v, R.id.btnSearch)
        // Only a source was picked. The refusal text must appear somewhere among the window's
        // texts.
        waitUntil { "Unknown source or destination stop" in texts(home.window.decorView) }
        // Tapping the recent row starts results for the stored pair, not for the half-filled
        // fields.
        row(v.findViewById(R.id.recycleRecent), 1).performClick()
        assertEquals("Anand Vihar ISBT", extras(started(home, ResultActivity::class.java)).getString("_source"))
        // The famous routes list has four rows, and its first starts at Kashmere Gate.
        row(v.findViewById(R.id.recycleFamousRoute), 4).performClick()
        assertEquals(kg, extras(started(home, ResultActivity::class.java)).getString("_source"))
        click(v, R.id.switchLocal)
        // The switch persists local mode in the session under _is_local and relabels the search.
        assertTrue(GlobalApp.session.getB("_is_local"))
        assertEquals("Local search", text(v, R.id.txtSearchChange))
        click(v, R.id.btnChangeCity)
        // Only checks that the city screen is started.
        started(home, SearchUserCity::class.java)
    }

    @Test
    fun stopsAsYouTypeChipsClearAndPick() {
        // Starts in local mode. The row counts below change once it is switched off.
        GlobalApp.session.save("_is_local", true)
        val a = buildActivity(CitySearchActivity::class.java).setup().get()
        val edt = a.findViewById<EditText>(R.id.edtSearchAddress)
        val rv = a.findViewById<RecyclerView>(R.id.mRecycleview)
        // The chip writes Delhi into the field, which by itself fires a lookup that returns seven
        // rows.
        a.findViewById<View>(R.id.chip1).performClick()
        assertEquals("Delhi", edt.text.toString())
        row(rv, 7)
        // Clearing the field removes the adapter instead of emptying it.
        edt.setText("")
        assertNull(rv.adapter)
        edt.setText("road")
        row(rv, 3)
        GlobalApp.session.save("_is_local", false)
        // Setting the same text again still fires the text watcher, so the lookup runs again
        // without local mode and returns twelve rows instead of three.
        edt.setText("road")
        row(rv, 12).performClick()
        // The first row is Kashmere Gate with its full address. The row's tap returns it under
        // _data and finishes the screen.
        assertEquals(stop("ST01", kg).copy(address = "Lothian Road, Kashmere Gate, Delhi 110006"), extras(shadowOf(a).resultIntent).getSerializable("_data"))
        assertTrue(a.isFinishing)
        // Picking also records the stop as a recent city.
        assertEquals(listOf("ST01"), DbController.getInstance(a).getRecentCity().map { it.routeWayPointID })
    }

    @Test
    fun datePickerPreselectsRefusesPastAndReturnsPick() {
        val a = launch(DateChooseActivity::class.java, bundle("_data", tomorrowDate()))
        val cal = a.findViewById<CalendarView>(R.id.calender)
        assertEquals(tomorrowDate(), Date(cal.date).toStringDate())
        assertEquals(tomorrowDate().convertIt(), a.findViewById<TextView>(R.id.txtSelectedDate).text)
        // The picker preselects the passed date, shows it converted, and sets today as the
        // earliest selectable day.
        assertEquals(nowDate(), Date(cal.minDate).toStringDate())
        val year = LocalDate.now().year + 1
        // CalendarView has no public way to fire a day change, so its listener is taken from the
        // delegate by reflection. The month argument is zero-based, so 2 means March.
        getField<CalendarView.OnDateChangeListener>(getField<Any>(cal, "mDelegate"), "mOnDateChangeListener").onSelectedDayChange(cal, year, 2, 5)
        a.findViewById<View>(R.id.btnSelectDate).performClick()
        // Day 5 of March comes back as 5/03 followed by the year.
        assertEquals("5/03/$year", extras(shadowOf(a).resultIntent).getString("_data"))
    }

    @Test
    fun resultsTimesFacilitiesSheetAndDetails() {
        // Takes the results straight from the stub through the real API, blocking for the first
        // emission.
        val found = GlobalApp.api.findRoutes("ST01", "ST03", nowDate()).blockingFirst().data
        val a = launch(ResultActivity::class.java, Bundle().apply { putParcelableArrayList("_data", found) })
        assertEquals("2 Results", a.findViewById<TextView>(R.id.resultCount).text)
        val r = row(a.findViewById(R.id.recycleView), 2)
        // 07:00 AM to 08:25 AM gives 1h 25m. The distance shows whole kilometres, with the
        // fraction cut off by toInt.
        assertEquals(listOf("07:00 AM", "08:25 AM", "1h 25m", "${found[0].distance!!.toInt()} km"),
            listOf(R.id.txtStartTime, R.id.txtEndime, R.id.txtTimeTaken, R.id.txtDistanceTaken).map { text(r, it) })
        // Tapping the first facility opens the bottom sheet. Idling 500 ms lets the sheet finish
        // expanding.
        row(r.findViewById(R.id.facilityRecycle), 2).performClick()
        looper.idleFor(Duration.ofMillis(500))
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(a.findViewById<View>(R.id.bottomView)).state)
        // The sheet lists two facilities, the first titled GPS Tracking.
        assertEquals("GPS Tracking", text(row(a.findViewById(R.id.rlFacility), 2), R.id.txtIconTitle))
        r.performClick()
        // The details screen receives the tapped result, compared by equality.
        assertEquals(found[0], extras(started(a, RouteDetailsActivity::class.java)).getParcelable<DResult>("_data"))

        // A trip arriving two days later shows its reach time beside the "+2 Days" badge.
        val leh = GlobalApp.api.findRoutes("ST01", "ST22", "").blockingFirst().data
        // This trip arrives two days after it leaves, so the extra-day badge sits between the two
        // times.
        val far = row(launch(ResultActivity::class.java, Bundle().apply { putParcelableArrayList("_data", leh) }).findViewById(R.id.recycleView), 1)
        assertEquals(listOf("02:30 PM", "+2 Days", "05:00 PM"), listOf(R.id.txtStartTime, R.id.txtExtraDay, R.id.txtEndime).map { text(far, it) })

        // A row reused for a later result shows only that result's day badge and facility icons.
        val mixed = arrayListOf(leh[0], found[0].copy(day = 1, facilities = emptyList()), found[1])
        val rv = launch(ResultActivity::class.java, Bundle().apply { putParcelableArrayList("_data", mixed) }).findViewById<RecyclerView>(R.id.recycleView)
        // Binding by hand, one after another, to a single holder shows what a reused row keeps
        // from its previous result.
        @Suppress("UNCHECKED_CAST") val adp = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val h = adp.createViewHolder(rv, 0)
        // Reads each bind right after it: the extra-day badge, the next-day badge, and the
        // facility count.
        val shown = mixed.indices.map { i -> adp.bindViewHolder(h, i)
            listOf(R.id.txtExtraDay, R.id.txtNextDay).map { h.itemView.findViewById<View>(it).visibility == View.VISIBLE } +
                (h.itemView.findViewById<RecyclerView>(R.id.facilityRecycle).adapter?.itemCount ?: 0) }
        // The two-day trip shows only the extra-day badge. The day-1 copy shows only next day and
        // no facilities. The last result shows neither badge.
        assertEquals(listOf(listOf(true, false, leh[0].facilities!!.size), listOf(false, true, 0), listOf(false, false, found[1].facilities!!.size)), shown)
    }

    @Test
    fun routeDetailsMapFullMapAndLiveTrack() {
        val route = GlobalApp.api.findRoutes("ST04", "ST06", nowDate()).blockingFirst().data[0]
        val a = launch(RouteDetailsActivity::class.java, bundle("_data", route))
        val map = mapOf(a)
        // Waits for eight markers and one route line before checking them.
        waitUntil { map.markers.size == 8 && map.polylines.size == 1 }
        // Five of the markers carry titles, in stop order.
        assertEquals(listOf(kg, "Connaught Place", "India Gate", "AIIMS", sk), map.markers.mapNotNull { it.title })
        val pick = LatLng(28.6315, 77.2167)
        val drop = LatLng(28.5672, 77.21)
        val bus = LatLng(28.63, 77.218)
        // Pickup and drop are each marked twice, and the bus once.
        assertEquals(listOf(2, 2, 1), listOf(pick, drop, bus).map { p -> map.markers.count { it.position == p } })
        // The one route line holds eleven points.
        assertEquals(11, map.polylines[0].points.size)
        a.findViewById<View>(R.id.btnFullMap).performClick()
        looper.idleFor(Duration.ofMillis(300))
        // The first tap centres between pickup and drop: (28.6315 + 28.5672) / 2 = 28.59935.
        assertEquals((pick.latitude + drop.latitude) / 2, map.cameraPosition.target.latitude, 1e-9)
        a.findViewById<View>(R.id.btnFullMap).performClick()
        looper.idleFor(Duration.ofMillis(300))
        // The second tap moves the camera back to the bus.
        assertEquals(bus, map.cameraPosition.target)
        a.findViewById<View>(R.id.txtLiveBus).performClick()
        // Live tracking is handed the route's vehicle id.
        assertEquals("V1", extras(started(a, BusLiveLocationActivity::class.java)).getString("_data"))
        val none = launch(RouteDetailsActivity::class.java, bundle("_data", route.copy(vehicleID = null)))
        none.findViewById<View>(R.id.txtLiveBus).performClick()
        waitUntil { "Currently live location not found" in texts(none.window.decorView) }
        // Without a vehicle id, the tap only shows the message and starts no screen.
        assertNull(shadowOf(none).nextStartedActivity)

        // Tapping a stop of the strip rebinds it: the next stop ahead stays the one green stop.
        val trip = launch(RouteDetailsActivity::class.java, bundle("_data", GlobalApp.api.findRoutes("ST01", "ST22", "").blockingFirst().data[0]))
        val hori = trip.findViewById<RecyclerView>(R.id.recycleViewHori)
        val green = ContextCompat.getColor(trip, R.color.green)
        // Counts the laid-out stop cards whose background is green.
        fun greens() = (0 until hori.childCount).count { hori.getChildAt(it).findViewById<CardView>(R.id.cardLight).cardBackgroundColor.defaultColor == green }
        row(hori, 6).performClick()
        looper.idleFor(Duration.ofMillis(50))
        // After the tap, exactly one card is still green.
        assertEquals(1, greens())

        // Full map while the stops could not load (network down) only opens the map.
        StubServer.fail("bus/Routes/getWayDetail", 0)
        val down = launch(RouteDetailsActivity::class.java, bundle("_data", route))
        // Waits until the loading dialog is hidden after the stop request fails.
        waitUntil { down.dialog?.isShowing == false }
        // With no stops loaded, the tap must still return normally.
        down.findViewById<View>(R.id.btnFullMap).performClick()
        // Undone at the end, so later requests reach the stub normally again.
        StubServer.heal()
    }

    @Test
    fun liveBusMarkerAndCamera() {
        val map = mapOf(launch(BusLiveLocationActivity::class.java, bundle("_data", "V4")))
        waitUntil { map.markers.size == 1 }
        val at = LatLng(30.63, 76.56)
        // The single marker sits at the bus position with its title, and the camera centres on it
        // at zoom 17.
        assertEquals(listOf(at, "Bus location", at, 17f), map.markers[0].run { listOf(position, title) } + map.cameraPosition.run { listOf(target, zoom) })
    }
}
