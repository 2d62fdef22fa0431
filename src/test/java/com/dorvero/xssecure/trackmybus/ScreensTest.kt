/*
 * Opens, under Robolectric, the screens that no other screen launches, each with the extras or the
 * host a caller would give it. Lists are read through RecyclerView.texts, which keeps stepping the
 * main looper in 20 ms frames until the list has laid out rows. Fragments are attached to an empty
 * RouteActivity by host. Only the tests that load data from the network start StubServer.
 */
package com.dorvero.xssecure.trackmybus

import android.content.Intent
import android.os.Bundle
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import com.bumptech.glide.Glide
import com.dorvero.xssecure.trackmybus.example.RecycleExample
import com.dorvero.xssecure.trackmybus.example.SearchCityEx
import com.dorvero.xssecure.trackmybus.model.Changes
import com.dorvero.xssecure.trackmybus.model.DState
import com.dorvero.xssecure.trackmybus.ui.routes.RouteActivity
import com.dorvero.xssecure.trackmybus.ui.searchbus.RouteDetailsActivity
import com.dorvero.xssecure.trackmybus.ui.searchbus.example
import com.dorvero.xssecure.trackmybus.ui.searchbus.multiplestopes.MultipleStopActivity
import com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.location.LocationSearchFragment
import com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.taxi_booking.TaxiBookingActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The screens no other screen opens, each opened as a caller would. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * One 20 ms step of the main looper, about one animation frame.
     */
    private fun frame() = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20))
    private fun RecyclerView.texts(id: Int): List<String> {
        // Steps the looper inside the wait, so queued layout passes run and children appear.
        waitUntil { frame(); adapter != null && childCount > 0 }
        // Reads only the attached children, not the whole adapter, so rows scrolled out of view
        // are left out.
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    /** A fragment shown in RouteActivity, the BaseActivity that has no content of its own. */
    private fun host(f: Fragment): RouteActivity {
        val a = Robolectric.buildActivity(RouteActivity::class.java).setup().get()
        // Glide's requests are paused, so no picture load is started during the test.
        Glide.with(a).pauseRequests() // driver pictures are on the internet: not loaded here
        // android.R.id.content is the root of the activity's content. commitNow attaches the
        // fragment at once, so requireView works right after host returns.
        a.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        return a
    }

    @Test
    fun multipleStops_listsTheChangesAndOpensOne() {
        // The second change has no start time, which is why its row shows an empty time further
        // down.
        val changes = arrayListOf(
            Changes("Kashmere Gate", "2024-05-01 07:05:00", "Kashmere Gate ISBT", "Panipat Bus Stand", "DTC", "Change at Panipat"),
            Changes("Panipat", null, "Panipat Bus Stand", "Ambala Cantt Bus Stand", "HRTC", null))
        val intent = Intent(getApplicationContext(), MultipleStopActivity::class.java)
            .putExtra("_bundle", Bundle().apply { putParcelableArrayList("_data", changes) })
        val a = Robolectric.buildActivity(MultipleStopActivity::class.java, intent).setup().get()
        assertEquals("Bus Change", a.findViewById<TextView>(R.id.txtLabel).text.toString())
        val list = a.findViewById<RecyclerView>(R.id.mRecycleview)
        // "2024-05-01 07:05:00" is shown as 12-hour time, and a null time becomes "".
        assertEquals(listOf("07:05 AM", ""), list.texts(R.id.txtStartTime))
        assertEquals(listOf("Panipat Bus Stand", "Ambala Cantt Bus Stand"), list.texts(R.id.txtDestination))
        assertEquals(listOf("DTC", "HRTC"), list.texts(R.id.txtTravellerName))
        // Clicking a row sends that row's own Changes object to RouteDetailsActivity.
        list.getChildAt(1).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(RouteDetailsActivity::class.java.name, next.component!!.className)
        assertEquals(changes[1], next.getBundleExtra("_bundle")!!.getParcelable<Changes>("_data"))
    }

    @Test
    fun example_listsTheStatesFoundForDelhi() {
        // The example screen loads its states from the server, so the server has to be up.
        startServer()
        val a = Robolectric.buildActivity(example::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.recycleView)
        waitUntil { list.adapter != null }
        assertEquals(listOf("Delhi"), list.texts(R.id.txtTitle))
    }

    @Test
    fun searchCityEx_showsItsSampleStateThroughTheBinding() {
        val a = Robolectric.buildActivity(SearchCityEx::class.java).setup().get()
        assertEquals(listOf("data", "image", "Created"),
            listOf(R.id.txtStateid, R.id.txtUrl, R.id.txtTitle).map { a.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun recycleExampleAndRouteActivity_open() {
        val r = Robolectric.buildActivity(RecycleExample::class.java).setup().get()
        // The first view in the content is the bottom track-bus layout, and its first child is the
        // title.
        val bottom = r.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup // layout_bottom_track_bus
        assertEquals("Track bus", (bottom.getChildAt(0) as TextView).text.toString())
        val route = Robolectric.buildActivity(RouteActivity::class.java).setup().get()
        assertFalse(route.isFinishing)
    }

    @Test
    fun locationSearch_listsTheStateStopsAndSearchesAsYouType() {
        startServer()
        GlobalApp.session.saveState(DState("DL", "Delhi", ""))
        val f = LocationSearchFragment()
        host(f)
        val list = f.requireView().findViewById<RecyclerView>(R.id.mRecycleview)
        // 7 is the number of stops for the saved state DL.
        waitUntil { list.adapter?.itemCount == 7 } // Delhi's stops
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(150))
        assertEquals(View.VISIBLE, f.requireView().findViewById<View>(R.id.imageBack).visibility)
        f.requireView().findViewById<EditText>(R.id.edtSearchAddress).setText("gate")
        waitUntil { list.adapter?.itemCount == 2 }
        // The search ignores case: "gate" finds both stops whose names contain "Gate".
        assertEquals(listOf("Kashmere Gate ISBT", "India Gate"), list.texts(R.id.txtTitle))
        f.requireView().findViewById<EditText>(R.id.edtSearchAddress).setText("zzz")
        // When nothing matches, the adapter is removed altogether instead of being left empty.
        waitUntil { list.adapter == null }
    }

    @Test
    fun taxiBooking_listsTheDriversWithTheirDistances() {
        val f = TaxiBookingActivity()
        host(f)
        val list = f.requireView().findViewById<RecyclerView>(R.id.mRecycleview)
        // The driver list is built in the fragment itself, with no server call, so its 11 rows are
        // present as soon as host returns.
        assertEquals(11, list.adapter!!.itemCount)
        assertEquals("Arlo", list.texts(R.id.driverName)[0])
        // Every distance must be a whole number of kilometres from 1 to 14.
        list.texts(R.id.driverDistance).forEach { assertTrue(it, Regex("([1-9]|1[0-4]) km").matches(it)) }
    }
}
