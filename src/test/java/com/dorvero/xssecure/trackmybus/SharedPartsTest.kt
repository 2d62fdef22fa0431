/*
 * Checks the shared helpers that the screen tests do not reach: the session store, the GoogleMap
 * extension functions and bearing, LineView, SpanningLinearLayoutManager, and the View animation
 * and snackbar extensions. Each test builds only what it needs: the application context, a
 * GoogleMap created directly, or an empty AppCompatActivity with a FrameLayout. It then steps the
 * main looper with idle until a delayed or animated result can be read. Expected values follow
 * from the inputs, such as padding subtracted before an equal split, or the midpoint of two points
 * as the camera target.
 */
package com.dorvero.xssecure.trackmybus

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper.getMainLooper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Transformation
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.akexorcist.googledirection.model.Leg
import com.akexorcist.googledirection.model.Route
import com.daimajia.androidanimations.library.Techniques
import com.dorvero.xssecure.trackmybus.View.LineView
import com.dorvero.xssecure.trackmybus.ui.searchbus.color
import com.dorvero.xssecure.trackmybus.utils.*
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import utils.*
import java.time.Duration

/** Rules of the shared parts that the screen tests don't reach. */
@RunWith(RobolectricTestRunner::class)
class SharedPartsTest {
    /**
     * The application context, cast to GlobalApp.
     */
    private val app = ApplicationProvider.getApplicationContext<GlobalApp>()
    /**
     * Steps the main looper by the given number of milliseconds, running any animations and posted
     * tasks that fall due.
     */
    private fun idle(ms: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun sessionReadsNothingSavedAsNullAndToCamelCapitalisesWords() {
        val s = GlobalApp.session
        // Reading a search key that was never saved returns null.
        assertNull(s.getLastSearch("_source"))
        // Saving a null search, or a null state, reads back as null as well.
        s.saveSearch("_source", null)
        assertNull(s.getLastSearch("_source"))
        s.saveState(null)
        assertNull(s.state)
        assertEquals("New Delhi Bus", "new delhi bus".toCamel())
        // the other SessionPref keeps its own file
        val other = com.dorvero.xssecure.trackmybus.utils.SessionPref(app)
        // An int saved in this second instance is not visible through GlobalApp.session, which
        // reads 0 for the missing key.
        other.save("n", 5)
        assertEquals(5, other.getI("n"))
        assertEquals(0, s.getI("n"))
        // The value stored under "n" is an int, so reading it as a String throws
        // ClassCastException.
        assertThrows(ClassCastException::class.java) { other.getS("n") }
    }

    @Test
    fun mapHelpersPlaceMarkersCameraLinesAndRoutes() {
        val map = GoogleMap()
        val a = LatLng(28.60, 77.20); val b = LatLng(28.70, 77.30)
        // With no icon or title given, the marker uses ic_yellowbus and an empty title.
        val m1 = map.addMarker(a)
        assertEquals(R.drawable.ic_yellowbus, m1.icon.resourceId)
        assertEquals("", m1.title)
        val m2 = map.addMarker(b, R.drawable.ic_bus_pin, "Bus")
        assertEquals(R.drawable.ic_bus_pin, m2.icon.resourceId)
        assertEquals("Bus", m2.title)
        // A marker added with a title also has its info window opened.
        assertTrue(m2.isInfoWindowShown)
        val bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        assertSame(bmp, map.addMarker(a, bmp).icon.bitmap)
        // A null position throws NullPointerException, and no marker is added, so only the 3
        // earlier markers are counted.
        assertThrows(NullPointerException::class.java) { map.addMarker(null as LatLng?) }
        assertEquals(3, map.markers.size)

        map.bounds(a, b)
        // bounds centres the camera on the midpoint: (28.60 + 28.70) / 2 = 28.65 and (77.20 +
        // 77.30) / 2 = 77.25. The zoom lands somewhere between 8 and 13.
        assertEquals(28.65, map.cameraPosition.target.latitude, 1e-9)
        assertEquals(77.25, map.cameraPosition.target.longitude, 1e-9)
        assertTrue(map.cameraPosition.zoom in 8f..13f)
        map.zoomIt(a)
        // zoomIt uses zoom 15.
        assertEquals(a, map.cameraPosition.target); assertEquals(15f, map.cameraPosition.zoom)
        map.zoomMap(b, zoom = 12f)
        // zoomMap sets the bearing to 90 when none is passed.
        assertEquals(b, map.cameraPosition.target); assertEquals(90f, map.cameraPosition.bearing)
        map.zoomMapWithBearing(a, 45f)
        // zoomMapWithBearing changes only the bearing and keeps the zoom of 12 set by zoomMap.
        assertEquals(12f, map.cameraPosition.zoom); assertEquals(45f, map.cameraPosition.bearing)

        val line = map.mPolyline(app, arrayListOf(a, b), Color.RED)
        assertEquals(listOf(a, b), line.points); assertEquals(Color.RED, line.color); assertEquals(8f, line.width)

        var route: Route? = null
        // toRoute hands its Route to the callback later, so the test waits for it.
        a.toRoute(b) { route = it }
        waitUntil { route != null }
        assertEquals(listOf(a, b), route!!.positionList())
        val c = LatLng(28.8, 77.4)
        // positionList joins the points of all legs in order, here [a, b] followed by [c].
        assertEquals(listOf(a, b, c), Route(listOf(Leg(arrayListOf(a, b)), Leg(arrayListOf(c)))).positionList())

        // Bearings are in degrees clockwise from north, between -180 and 180. Due east gives 90,
        // due west -90, and due north 0.
        assertEquals(90.0, LatLng(28.6, 77.2) getBearing LatLng(28.6, 77.3), 1.0)
        assertEquals(-90.0, LatLng(28.6, 77.3) getBearing LatLng(28.6, 77.2), 1.0)
        assertEquals(0.0, a getBearing LatLng(28.7, 77.2), 1.0)
    }

    @Test
    fun lineViewAnimatesItsDashFromHiddenToWholeLine() {
        val line = LineView(app)
        // The length of the path, about 850 px.
        assertEquals(850f, line.length, 0.5f)
        idle(1000)
        // During the first second the view logs the dash phase under the "pathview" tag. The phase
        // falls from 1, where the line is hidden, to 0, where it is complete.
        val phases = ShadowLog.getLogsForTag("pathview").map { it.msg.substringAfter(":").toFloat() }
        assertEquals(1f, phases.first()); assertEquals(0f, phases.last())
        assertNotNull(line.paint.pathEffect)
        val canvas = Canvas()
        line.draw(canvas)
        // A single draw paints the path once, using the paint's current path effect.
        assertEquals(1, shadowOf(canvas).pathPaintHistoryCount)
        assertSame(line.paint.pathEffect, shadowOf(canvas).getDrawnPathPaint(0).pathEffect)
    }

    @Test
    fun spanningLayoutManagerGivesEveryItemAnEqualShare() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        fun lay(orientation: Int, w: Int, h: Int): RecyclerView {
            val rv = RecyclerView(activity)
            // Sets 30 px of padding on the left and right and 20 px at the top and bottom. This
            // padding is taken off before the space is split.
            rv.setPadding(30, 20, 30, 20)
            rv.layoutManager = SpanningLinearLayoutManager(activity, orientation, false)
            rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = 3
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                    android.view.LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}
            }
            activity.setContentView(FrameLayout(activity).apply { addView(rv, FrameLayout.LayoutParams(w, h)) })
            idle(100)
            return rv
        }
        val h = lay(LinearLayoutManager.HORIZONTAL, 900, 200)
        // (900 - 30 - 30) / 3 = 280 px for each of the 3 items. Because everything fits, the list
        // cannot scroll.
        assertEquals(listOf(280, 280, 280), (0 until h.childCount).map { h.getChildAt(it).width })
        assertFalse(h.layoutManager!!.canScrollHorizontally())
        val v = lay(LinearLayoutManager.VERTICAL, 200, 640)
        // (640 - 20 - 20) / 3 = 200 px tall for each item, and no vertical scrolling.
        assertEquals(listOf(200, 200, 200), (0 until v.childCount).map { v.getChildAt(it).height })
        assertFalse(v.layoutManager!!.canScrollVertically())
    }

    @Test
    fun animationsRotateRevealSlideAndSnackOnTop() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val view = View(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(view, FrameLayout.LayoutParams(300, 400)) })
        idle(100)

        view.animateIt(Techniques.FadeOut)
        // FadeOut has finished by 800 ms, leaving the view fully transparent.
        idle(800); assertEquals(0f, view.alpha)

        view.rotateMe(180f)
        val t = Transformation()
        // The animation is initialised and its transformation read by hand at 0 ms and at 800 ms.
        view.animation.initialize(300, 400, 300, 400)
        view.animation.getTransformation(0, t); view.animation.getTransformation(800, t)
        val p = floatArrayOf(0f, 0f); t.matrix.mapPoints(p)
        // A 180° turn about the centre (150, 200) of the 300×400 view moves the corner (0, 0) to
        // (300, 400).
        assertEquals(300f, p[0], 0.5f); assertEquals(400f, p[1], 0.5f)

        view.visibility = View.GONE
        view.revealShow()
        // revealShow makes a GONE view visible at once.
        idle(50); assertEquals(View.VISIBLE, view.visibility)
        idle(400)
        view.revealHide()
        // revealHide sets the view to GONE only after its animation ends.
        idle(400); assertEquals(View.GONE, view.visibility)

        view.visibility = View.VISIBLE
        view.slideView(120)
        idle(300)
        // slideView animates the height to the given 120 px.
        assertEquals(120, view.height)

        activity.window.decorView.snack(null)
        idle(100)
        // A null message shows no snackbar.
        assertNull(activity.findViewById<View>(R.id.snackbar_text))
        activity.window.decorView.snack("No route")
        idle(500)
        val text = activity.findViewById<TextView>(R.id.snackbar_text)
        assertEquals("No route", text.text.toString())
        assertEquals(Color.WHITE, text.currentTextColor)
        // The bar is two levels above its text view. Its background is red and it is pinned to the
        // top.
        val bar = text.parent.parent as View
        assertEquals(app.color(R.color.red), (bar.background as ColorDrawable).color)
        assertEquals(Gravity.TOP, (bar.layoutParams as FrameLayout.LayoutParams).gravity)
        // a view inside a coordinator: the snackbar goes there, on top as well
        val coordinator = CoordinatorLayout(activity).apply { addView(View(activity)) }
        activity.setContentView(coordinator)
        // Called on a view inside a CoordinatorLayout, the snackbar is placed in that layout,
        // again at the top.
        coordinator.getChildAt(0).snack("No stop")
        idle(1000)
        val inner = coordinator.findViewById<TextView>(R.id.snackbar_text)
        assertEquals("No stop", inner.text.toString())
        assertEquals(Gravity.TOP, ((inner.parent.parent as View).layoutParams as CoordinatorLayout.LayoutParams).gravity)
    }
}
