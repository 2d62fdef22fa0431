/*
 * Checks journey rules of the bus-search side under Robolectric: the date and duration string
 * helpers, the store of recent searches and recent cities, parcelling of a search result, and how
 * the result list and route timeline screens mark extra days, pick-up and drop stops. Trips come
 * from GlobalApp.api.findRoutes through find, so the screen checks rest on what that service
 * returns for the given stop ids and dates. Before each test the server is started, the database
 * reference is cleared and a Delhi state is put in the session. Screens get their input in a
 * "_bundle" extra and are read back through their views.
 */
package com.dorvero.xssecure.trackmybus

import android.content.Intent
import android.os.Bundle
import android.os.Looper.getMainLooper
import android.os.Parcel
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import com.dorvero.xssecure.trackmybus.model.*
import com.dorvero.xssecure.trackmybus.room.DbController
import com.dorvero.xssecure.trackmybus.ui.searchbus.*
import com.dorvero.xssecure.trackmybus.utils.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters

@RunWith(RobolectricTestRunner::class)
class JourneyRulesTest {
    /**
     * Day without padding and month with two digits: 5 March 2024 formats as "5/03/2024", the form
     * both the helpers and findRoutes take.
     */
    private val dmy = DateTimeFormatter.ofPattern("d/MM/yyyy")

    @Before
    fun setUp() {
        startServer()
        DbController.database = null
        // The session state holds code DL and name Delhi, and every route search in this class
        // runs with it in place.
        GlobalApp.session.saveState(DState("DL", "Delhi", ""))
    }

    /**
     * Blocks on the first emission of the route search and returns its data list; callers then
     * pick trips by index.
     */
    private fun find(from: String, to: String, on: LocalDate) = GlobalApp.api.findRoutes(from, to, on.format(dmy)).blockingFirst().data
    /**
     * Wraps the bundle in the "_bundle" extra and drives the activity through Robolectric's setup
     * (create, start, resume, visible) before returning it.
     */
    private fun <T : android.app.Activity> launch(cls: Class<T>, b: Bundle) =
        buildActivity(cls, Intent(getApplicationContext(), cls).putExtra("_bundle", b)).setup().get()
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun shown(v: View, id: Int) = v.findViewById<View>(id).visibility == View.VISIBLE
    /** The rows of a list, each read after scrolling it into view. */
    private fun <T> rows(a: android.app.Activity, id: Int, count: Int, read: (View) -> T): List<T> {
        val rv = a.findViewById<RecyclerView>(id)
        // The data can arrive after setup, so the adapter must reach the expected size before any
        // row is read.
        waitUntil { rv.adapter?.itemCount == count }
        return (0 until count).map {
            rv.scrollToPosition(it)
            // Advancing the main looper lets the scroll lay the row out; without it
            // findViewHolderForAdapterPosition returns null and the !! throws.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
            read(rv.findViewHolderForAdapterPosition(it)!!.itemView)
        }
    }

    @Test
    fun dateAndTimeHelpers() {
        assertEquals(listOf("05 Mar 2024", "Tuesday", "Mar", "05"), listOf("5/03/2024".convertIt(), "5/03/2024".day(), "5/03/2024".month(), "5/03/2024".date()))
        assertEquals("09:05 PM", "2024-03-05 21:05:00".convertAP())
        assertEquals(1, ChronoUnit.DAYS.between(LocalDate.parse(nowDate(), dmy), LocalDate.parse(tomorrowDate(), dmy)))
        // Receiver minus argument in milliseconds, across the leap day: 29 Feb 21:00 to 1 Mar
        // 05:30 is 8 h 30 min, which is 510 minutes. An argument one minute later gives minus one
        // minute.
        assertEquals(510 * 60000L, "2024-03-01 05:30:00".timeDifference("2024-02-29 21:00:00"))
        assertEquals(-60000L, "2024-03-01 05:30:00".timeDifference("2024-03-01 05:31:00"))
        // Hours never wrap into days (1500 minutes is "25h 0m"). Under an hour only minutes show,
        // and 59 seconds rounds down to "0 min".
        assertEquals(listOf("8h 30m", "25h 0m", "45 min", "0 min"), listOf(510 * 60000L, 1500 * 60000L, 45 * 60000L, 59000L).map { it.toTime() })
    }

    @Test
    fun recentSearchKeyReplacesAndOrdersRecentCitiesByAddress() {
        val db = DbController.getInstance(getApplicationContext())
        db.saveRecentSearch(DSearchStopped("ST09", "Panipat", ""), DSearchStopped("ST01", "Kashmere Gate", ""))
        db.saveRecentSearch(DSearchStopped("ST01", "Kashmere Gate", ""), DSearchStopped("ST13", "Amritsar", ""))
        // Saving the pair ST09 to ST01 again with a new source name keeps one entry under key
        // ST09-ST01, and that entry takes the new name.
        db.saveRecentSearch(DSearchStopped("ST09", "Panipat Bus Stand", ""), DSearchStopped("ST01", "Kashmere Gate", ""))
        val recent = db.getRecentSearch()
        assertEquals(listOf("ST01-ST13", "ST09-ST01"), recent.map { it.key })
        assertEquals(listOf("Panipat Bus Stand", "ST09", "Kashmere Gate", "ST01"), recent[1].run { listOf(source, sourceID, destination, destinationID) })
        db.saveRecentCity(DSearchStopped("ST05", "India Gate", "Akbar Road"))
        db.saveRecentCity(DSearchStopped("ST04", "Connaught Place", null))
        db.saveRecentCity(DSearchStopped("ST06", "AIIMS", "Ansari Nagar"))
        // ST05 is saved twice yet listed once. ST04, with a null address, comes first, then Ansari
        // Nagar, then Rajpath.
        db.saveRecentCity(DSearchStopped("ST05", "India Gate", "Rajpath"))
        assertEquals(listOf("ST04", "ST06", "ST05"), db.getRecentCity().map { it.routeWayPointID })
    }

    @Test
    fun dResultParcelRoundTrip() {
        val full = find("ST01", "ST13", LocalDate.now())[0]
        val bare = full.copy(stopDuration = null, vehicleID = null, isSleeper = null, registrationNumber = null, day = null, seats = null,
            sittingPlanID = null, reachDay = null, distance = null, latitude = null, longitude = null, facilities = null, tripID = null)
        // All nullable fields set to null and an empty facilities list are separate cases, so the
        // parcel must keep null apart from empty.
        val empty = full.copy(facilities = emptyList())
        val p = Parcel.obtain()
        listOf(full, bare, empty).forEach { it.writeToParcel(p, 0) }
        p.setDataPosition(0)
        assertEquals(listOf(full, bare, empty), List(3) { DResult.createFromParcel(p) })
        // Three records read back equal with no bytes left over, so each read takes exactly what
        // its write put in.
        assertEquals(0, p.dataAvail())
    }

    @Test
    fun resultDayMarksAndCountWord() {
        // next gives the Monday strictly after today, so the search date is always a Monday and
        // never today.
        val monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY))
        val trips = arrayListOf(find("ST01", "ST22", monday)[0], find("ST01", "ST13", monday)[0], find("ST01", "ST03", monday)[0])
        val a = launch(ResultActivity::class.java, Bundle().apply { putParcelableArrayList("_data", trips) })
        assertEquals("3 Results", text(a.window.decorView, R.id.resultCount))
        val rv = a.findViewById<RecyclerView>(R.id.recycleView)
        // Rows are created and bound straight through the adapter, so all three can be checked
        // without scrolling or layout.
        val bound = trips.indices.map { i -> rv.adapter!!.createViewHolder(rv, 0).also { rv.adapter!!.bindViewHolder(it, i) }.itemView }
        // Only the first trip shows the extra-day mark, as "+2 Days", and only the second shows
        // the next-day mark. The last two rows' end times are checked in 12-hour form.
        assertEquals(listOf(true, false, false), bound.map { shown(it, R.id.txtExtraDay) })
        assertEquals("+2 Days", text(bound[0], R.id.txtExtraDay))
        assertEquals(listOf(false, true, false), bound.map { shown(it, R.id.txtNextDay) })
        assertEquals(listOf("05:30 AM", "08:25 AM"), bound.drop(1).map { text(it, R.id.txtEndime) })
        val one = launch(ResultActivity::class.java, Bundle().apply { putParcelableArrayList("_data", arrayListOf(trips[1])) })
        assertEquals("1 Result", text(one.window.decorView, R.id.resultCount))
    }

    @Test
    fun timelinePickDropColoursAndPassedStops() {
        val ctx = getApplicationContext<android.content.Context>()
        // The colour resources are resolved to ints so they compare directly with each card's
        // default background colour.
        val (green, red, gray) = listOf(R.color.green, R.color.red, R.color.gray).map { ctx.getColor(it) }
        fun colour(v: View, id: Int) = v.findViewById<CardView>(id).cardBackgroundColor.defaultColor
        val past = launch(RouteDetailsActivity::class.java, Bundle().apply { putParcelable("_data", find("ST04", "ST06", LocalDate.now().minusDays(1))[0]) })
        // For yesterday's trip, each title is read from the normal tag when it is shown, else from
        // the coloured tag. Pick-up is green, drop is red and the other stops are gray, with the
        // middle stop showing its number 3.
        assertEquals(listOf("Start" to gray, "Pick" to green, "3" to gray, "Drop" to red, "Finish" to gray), rows(past, R.id.mRecycleview, 5) {
            text(it, if (shown(it, R.id.cardTitleTagNormal)) R.id.cardTitleTagNormal else R.id.cardTitleTag) to colour(it, R.id.cardTitle) })
        // Every light on the horizontal strip is red for the past trip, while tomorrow's trip has
        // only its first light green.
        assertEquals(List(5) { red }, rows(past, R.id.recycleViewHori, 5) { colour(it, R.id.cardLight) })
        val next = launch(RouteDetailsActivity::class.java, Bundle().apply { putParcelable("_data", find("ST04", "ST06", LocalDate.now().plusDays(1))[0]) })
        assertEquals(listOf(green, gray, gray, gray, gray), rows(next, R.id.recycleViewHori, 5) { colour(it, R.id.cardLight) })
    }
}
