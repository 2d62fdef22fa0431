/*
 * Drives the parent-facing flows under Robolectric: the settings page of TabSearchHome, the
 * phone-and-code login of LoginActivity, and the live tracking screen PersonalBusActivity. Every
 * test runs with StubServer started, and the main looper only moves when a test calls idle or
 * idleFor, so snackbar lifetimes, the 10 s tracking polls and marker animations happen at known
 * points. The screens read GlobalApp.session when they are created, so settings() and tracking()
 * save the login and state keys first and build the activity after. The small helpers read views,
 * snackbars and the next started activity from Robolectric shadows, and the failure test uses
 * StubServer.fail and heal to break one request at a time.
 */
package com.dorvero.xssecure.trackmybus

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dorvero.smartparent.PersonalBusActivity
import com.dorvero.xssecure.trackmybus.language.ChangeLaguageActivity
import com.dorvero.xssecure.trackmybus.model.DState
import com.dorvero.xssecure.trackmybus.model.DTrackList
import com.dorvero.xssecure.trackmybus.ui.tab_search.TabSearchHome
import com.dorvero.xssecure.trackmybus.ui.user.SearchUserCity
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.FragmentsGroups
import com.dorvero.xssecure.trackmybus.ui_personal_bus.login.LoginActivity
import com.dorvero.xssecure.trackmybus.utils.C
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import utils.getBearing
import java.time.Duration
import java.time.Instant
import kotlin.math.hypot

@RunWith(RobolectricTestRunner::class)
class ParentJobsTest {
    /**
     * A getter, so each use fetches the shadow of the main looper afresh instead of keeping one
     * instance in a field.
     */
    private val looper get() = shadowOf(getMainLooper())
    /**
     * Also a getter, so each use reads whatever session GlobalApp holds at that moment.
     */
    private val session get() = GlobalApp.session

    /**
     * Runs before every test, so any request a screen makes while it is being created finds the
     * server already up.
     */
    @Before
    fun setUp() = startServer()

    /**
     * findViewById returns a platform type, so an id missing from the layout fails here with a
     * NullPointerException, not with a failed assertion.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    private fun color(id: Int) = ContextCompat.getColor(ApplicationProvider.getApplicationContext(), id)
    /**
     * nextStartedActivity removes the intent it returns, so a second call gives the next launch.
     * The result is null when nothing was started.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className

    /** The text of the snackbar now shown on the screen, if any. */
    private fun snack(a: Activity): String? {
        // Snackbars are added as children of the decor view or one of its descendants.
        val decor = a.window.decorView as ViewGroup
        // Searches from the last child to the first, so the most recently added bar, the one drawn
        // on top, is the one read.
        for (i in decor.childCount - 1 downTo 0) decor.getChildAt(i).findViewById<TextView>(R.id.snackbar_text)?.let { return it.text.toString() }
        return null
    }

    /** Waits for a snackbar, checks its text, and lets it run out (LENGTH_LONG) so the next one shows at once. */
    private fun snackShown(a: Activity, msg: String) {
        waitUntil { snack(a) != null }
        assertEquals(msg, snack(a))
        // 4 s is more than the 2750 ms a LENGTH_LONG snackbar stays on screen, and the extra time
        // covers its exit animation.
        looper.idleFor(Duration.ofSeconds(4))
    }

    // ---- settings ----

    private fun settings(): Pair<TabSearchHome, View> {
        // Saved before the activity is built, because the settings page takes its city and
        // language labels from these keys.
        session.saveState(DState("DL", "Delhi", ""))
        session.save(C.LANG_SELECT, "English")
        val home = buildActivity(TabSearchHome::class.java).setup().get()
        home.findViewById<View>(R.id.tabMenu).findViewById<View>(R.id.setting).performClick()
        // 500 ms lets the pager change pages and the settings fragment create its view before
        // requireView is called.
        looper.idleFor(Duration.ofMillis(500))
        // Index 4 of home.list is the fragment that the setting tab brings up.
        return home to home.list[4].requireView()
    }

    @Test
    fun settingsRowsOpenTheirScreensShareAndLogin() {
        val (home, view) = settings()
        val label = { id: Int -> view.findViewById<TextView>(id).text.toString() }
        // With no login keys saved, the logout row reads "LogIn" and the phone row stays hidden.
        assertEquals(listOf("Delhi", "English", "LogIn"), listOf(label(R.id.txtCityName), label(R.id.txtLang), label(R.id.txtLogout)))
        assertEquals(View.GONE, view.findViewById<View>(R.id.userPhoneNumber).visibility)
        val opens = listOf(R.id.rlChangeState to SearchUserCity::class.java, R.id.changeLanguage to ChangeLaguageActivity::class.java,
            R.id.rlExit to LoginActivity::class.java)
        // Because started() removes each intent, every pass of the loop checks only the screen
        // that its own click opened. When the user is logged out, rlExit goes straight to
        // LoginActivity.
        for ((row, screen) in opens) {
            view.findViewById<View>(row).performClick()
            assertEquals(screen.name, started(home))
        }
        // Share does not open an app screen. It sends an ACTION_SEND intent whose text carries the
        // store link.
        view.findViewById<View>(R.id.rlShare).performClick()
        val share = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("Hey check out Bus Tracking app at : https://play.google.com/store/apps/details?id=com.dorvero.xssecure.trackmybus",
            share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun logoutAsksThenClearsOnlyLoginKeysAndRepaints() {
        // These three keys make the settings page render as logged in, so they must be saved
        // before settings().
        session.save("is_otp", true)
        session.save("login_phone_number", "9876543210")
        session.save("password_key", "gv7781")
        val (home, view) = settings()
        val phone = view.findViewById<TextView>(R.id.userPhoneNumber)
        assertEquals("Logout", view.findViewById<TextView>(R.id.txtLogout).text.toString())
        assertEquals(View.VISIBLE to "9876543210", phone.visibility to phone.text.toString())
        view.findViewById<View>(R.id.rlExit).performClick()
        // When the user is logged in, rlExit opens no screen. It shows a confirmation dialog
        // instead.
        assertNull(started(home))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        looper.idle()
        assertTrue(session.getB("is_otp"))
        view.findViewById<View>(R.id.rlExit).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        looper.idle()
        assertFalse(session.getB("is_otp"))
        // The logout clears only the login keys. The saved state and the chosen language survive
        // it.
        assertEquals(listOf("", "", "Delhi", "English"),
            listOf(session.getS("login_phone_number"), session.getS("password_key"), session.state!!.state, session.getS(C.LANG_SELECT)))
        // The open fragment updates its labels itself, without being rebuilt.
        assertEquals("LogIn", view.findViewById<TextView>(R.id.txtLogout).text.toString())
        assertEquals(View.GONE, phone.visibility)
    }

    // ---- login ----

    private fun loginScreen(): LoginActivity {
        val a = buildActivity(LoginActivity::class.java).setup().get()
        // The country comes from a server request, so this waits until India is filled in before
        // checking its code.
        waitUntil { text(a, R.id.txtCountryName) == "India" }
        assertEquals("+91", text(a, R.id.txtCountryCode))
        return a
    }

    private fun sendCode(a: Activity, phone: String) {
        a.findViewById<EditText>(R.id.edtPhoneNumber).setText(phone)
        click(a, R.id.btnCardLogin)
        // The OTP card becomes visible only after the server has accepted the number and sent a
        // code.
        waitUntil { a.findViewById<View>(R.id.cardOTP).visibility == View.VISIBLE }
    }

    @Test
    fun codeSentVerifiedSessionSavedAndFirstTrackOpened() {
        val a = loginScreen()
        sendCode(a, "9876543210")
        assertEquals("OTP is sent on 9876543210", text(a, R.id.txtDesc))
        assertFalse(a.findViewById<View>(R.id.edtPhoneNumber).isEnabled)
        // StubServer.lastOtp returns the code that was issued for this number, so the correct code
        // can be typed.
        a.findViewById<EditText>(R.id.edtOtp).setText(StubServer.lastOtp("9876543210"))
        click(a, R.id.btnVerifyOTP)
        // A successful verification finishes LoginActivity and opens tracking on the parent's
        // first track, sent in "_bundle" under "_data".
        waitUntil { a.isFinishing }
        val next = shadowOf(a).nextStartedActivity
        assertEquals(PersonalBusActivity::class.java.name, next.component!!.className)
        assertEquals("TRK1001", (next.getBundleExtra("_bundle")!!.getSerializable("_data") as DTrackList).couponcode)
        assertTrue(session.getB("is_otp"))
        // The phone number and the password key returned by the server are both stored in the
        // session.
        assertEquals("9876543210" to "gv7781", session.getS("login_phone_number") to session.getS("password_key"))
    }

    @Test
    fun phoneLengthFollowsChosenCountryAndUnknownPhoneIsRefused() {
        val a = loginScreen()
        click(a, R.id.rlChooseCountry)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)
        assertEquals("+971" to "United Arab Emirates", text(a, R.id.txtCountryCode) to text(a, R.id.txtCountryName))
        assertEquals(9, a.findViewById<TextInputLayout>(R.id.inputLayout).counterMaxLength)
        val phone = a.findViewById<EditText>(R.id.edtPhoneNumber)
        phone.setText("9876543210")
        click(a, R.id.btnCardLogin)
        // Ten digits exceed the 9-digit limit, so the number is refused on the device before any
        // request is made.
        snackShown(a, "Please enter valid phone number")
        phone.setText("987654321")
        click(a, R.id.btnCardLogin)
        // Nine digits pass the local check, but the server does not know the number, so the OTP
        // card stays hidden.
        snackShown(a, "Mobile number 987654321 is not registered")
        assertEquals(View.GONE, a.findViewById<View>(R.id.cardOTP).visibility)
    }

    @Test
    fun shortAndWrongCodesEditAndParentWithoutTracks() {
        val a = loginScreen()
        sendCode(a, "9000000001")
        val otp = a.findViewById<EditText>(R.id.edtOtp)
        // A 3-digit code is refused locally. "0000" is sent, and the server rejects it.
        otp.setText("123")
        click(a, R.id.btnVerifyOTP)
        snackShown(a, "Please enter valid OTP")
        otp.setText("0000")
        click(a, R.id.btnVerifyOTP)
        snackShown(a, "Invalid or expired OTP")
        // Neither wrong code logs the user in.
        assertFalse(session.getB("is_otp"))
        // txtPhoneChange goes back to phone entry: the OTP card is hidden and the number can be
        // edited again.
        click(a, R.id.txtPhoneChange)
        assertEquals(View.GONE, a.findViewById<View>(R.id.cardOTP).visibility)
        assertTrue(a.findViewById<View>(R.id.edtPhoneNumber).isEnabled)
        sendCode(a, "9000000001")
        otp.setText(StubServer.lastOtp("9000000001"))
        click(a, R.id.btnVerifyOTP)
        // A parent with no tracks still gets logged in, and the screen finishes. No tracking
        // screen opens; a snackbar reports that there is no coupon.
        waitUntil { a.isFinishing }
        waitUntil { snack(a) != null }
        assertEquals("No Track coupon find", snack(a))
        assertNull(started(a))
        assertTrue(session.getB("is_otp"))
    }

    /**
     * dialog is the loading dialog from BaseActivity. The !! throws if the activity never created
     * one.
     */
    private fun noLoading(a: BaseActivity) = assertFalse("loading dialog left on screen", a.dialog!!.isShowing)

    @Test
    fun failedCountryLoginAndVerifyRequestsHideTheLoadingDialog() {
        // The country request fails first. The error snackbar appears right at startup, and the
        // loading dialog must already be gone.
        StubServer.fail("parent/getcountry", 500)
        val a = buildActivity(LoginActivity::class.java).setup().get()
        snackShown(a, "Error to get country.Please try again")
        noLoading(a)
        StubServer.heal()
        // Clicking rlChooseCountry after heal retries the country request.
        click(a, R.id.rlChooseCountry)
        waitUntil { text(a, R.id.txtCountryName) == "India" }
        // Each of the following steps breaks exactly one request with a 500 error. The server is
        // healed before the next step, so only the intended request fails.
        StubServer.fail("parent/registerlogin", 500)
        a.findViewById<EditText>(R.id.edtPhoneNumber).setText("9876543210")
        click(a, R.id.btnCardLogin)
        snackShown(a, "Internet connection error")
        noLoading(a)
        StubServer.heal()
        sendCode(a, "9876543210")
        StubServer.fail("parent/matchactivationcode", 500)
        a.findViewById<EditText>(R.id.edtOtp).setText(StubServer.lastOtp("9876543210"))
        click(a, R.id.btnVerifyOTP)
        snackShown(a, "Internet connection error")
        noLoading(a)
    }

    // ---- personal tracking ----

    /** PersonalBusActivity as the login opens it: the parent's first track in the bundle. */
    private fun trackScreen() = tracking().get()

    private fun tracking(): ActivityController<PersonalBusActivity> {
        // These keys are saved as a finished login would leave them, before the activity reads
        // them.
        session.save("is_otp", true)
        session.save("login_phone_number", "9876543210")
        session.save("password_key", "gv7781")
        val first = DTrackList("rohit.sharma@example.com", "Green Valley School", "Aarav Sharma", "DL01PB3003", "Active",
            "2030-03-31 23:59:59", "2030-03-31 23:59:59", "TRK1001")
        val intent = Intent(ApplicationProvider.getApplicationContext(), PersonalBusActivity::class.java)
            .putExtra("_bundle", Bundle().apply { putSerializable("_data", first) })
        // Returns the controller rather than the activity, so a test can drive the lifecycle
        // itself, as leavingTheScreenStopsThePolling does.
        return buildActivity(PersonalBusActivity::class.java, intent).setup()
    }

    private fun map(a: PersonalBusActivity): GoogleMap {
        // getMapAsync may deliver the map after it returns, so the callback stores it and the test
        // waits for it.
        var map: GoogleMap? = null
        (a.supportFragmentManager.findFragmentById(R.id.mapView) as SupportMapFragment).getMapAsync { map = it }
        waitUntil { map != null }
        return map!!
    }

    /**
     * Only the bus marker uses ic_yellowbus. Every other marker stands for a stop.
     */
    private fun buses(m: GoogleMap) = m.markers.filter { it.icon?.resourceId == R.drawable.ic_yellowbus }
    private fun row(rv: RecyclerView, i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView
    /**
     * The selected track's card is colorPrimaryDark and the other card is white.
     */
    private fun cards(rv: RecyclerView) = (0..1).map { row(rv, it).findViewById<CardView>(R.id.card).cardBackgroundColor.defaultColor }
    /**
     * A flat distance in degrees. It is only used to compare two distances in the same area, so
     * map projection does not matter.
     */
    private fun far(a: LatLng, b: LatLng) = hypot(a.latitude - b.latitude, a.longitude - b.longitude)

    @Test
    fun tracksLiveBusMovedByAnimationStopsAndAddress() {
        val a = trackScreen()
        val m = map(a)
        val tracks = a.findViewById<RecyclerView>(R.id.mRecycleview)
        val stops = a.findViewById<RecyclerView>(R.id.recycleStoppage)
        // Five markers are the one bus plus the 4 stops in the stop list.
        waitUntil { tracks.adapter?.itemCount == 2 && stops.adapter?.itemCount == 4 && buses(m).size == 1 && m.markers.size == 5 }
        looper.idle()
        assertEquals("DL01PB3003" to "Green Valley School", text(a, R.id.vehicleNum) to text(a, R.id.schoolname))
        assertEquals(listOf(color(R.color.colorPrimaryDark), color(R.color.white)), cards(tracks))
        // The speed must be a positive whole number followed by " Km/h".
        assertTrue(text(a, R.id.vehicleSpeed).matches(Regex("[1-9]\\d* Km/h")))
        assertEquals("No address found", text(a, R.id.tvCurrentAddress))
        val first = buses(m).single()
        val p0 = first.position
        // When the first fix arrives, the camera is centred on the bus.
        assertEquals(p0, m.cameraPosition.target)
        // the next fix, 10 s later: a turned marker moving from the old position to the new one (the stand-in
        // server moves the bus by its real clock's seconds, so one is let pass)
        Thread.sleep(1000 - Instant.now().toEpochMilli() % 1000)
        looper.idleFor(Duration.ofSeconds(10))
        // A new fix replaces the marker with a new Marker object, rather than moving the old one.
        waitUntil { buses(m).single() !== first }
        val bus = buses(m).single()
        val p1 = m.cameraPosition.target
        assertNotEquals(p0, p1)
        // The camera jumps straight to the new fix, while the new marker starts at the old
        // position, turned by the bearing from p0 to p1.
        assertEquals(p0, bus.position)
        assertEquals((p0 getBearing p1).toFloat(), bus.rotation, 0.01f)
        looper.idleFor(Duration.ofMillis(9800))
        // After 9.8 s the marker has covered more than 99% of the way from p0 to p1, and no extra
        // markers are left behind.
        assertTrue(far(bus.position, p1) < far(p0, p1) / 100)
        assertEquals(5, m.markers.size)
        // The stop row is scrolled into view first so that its view holder exists.
        stops.scrollToPosition(3)
        looper.idleFor(Duration.ofMillis(50))
        assertEquals("4" to "No address found", row(stops, 3).findViewById<TextView>(R.id.imgCircle).text.toString() to
            row(stops, 3).findViewById<TextView>(R.id.busstatus).text.toString())
    }

    @Test
    fun switchedTrackWithSilentDeviceIsStaleAndSameDeviceTimeLeavesMarker() {
        val a = trackScreen()
        val m = map(a)
        val tracks = a.findViewById<RecyclerView>(R.id.mRecycleview)
        waitUntil { tracks.adapter?.itemCount == 2 && m.markers.size == 5 }
        looper.idle()
        // Selecting the second track repaints the card colours and reloads the map. It gets one
        // bus marker, and 4 markers in all.
        row(tracks, 1).performClick()
        // "-- Km/h" marks a device whose last fix is old.
        waitUntil { text(a, R.id.vehicleSpeed) == "-- Km/h" && m.markers.size == 4 && buses(m).size == 1 }
        looper.idle()
        assertEquals("DL01PB4110", text(a, R.id.vehicleNum))
        // The time of that last fix, formatted as day, short month, two-digit year and 12-hour
        // time.
        assertEquals("10 Jan 25 07:45 AM", text(a, R.id.datetime))
        assertEquals(listOf(color(R.color.white), color(R.color.colorPrimaryDark)), cards(tracks))
        looper.idleFor(Duration.ofSeconds(10))
        val first = buses(m).single()
        waitUntil { buses(m).single() !== first }
        // the device keeps sending the same fix: the next poll leaves the marker alone
        val kept = buses(m).single()
        // The speed text is cleared so that waiting for "-- Km/h" to return shows that the next
        // poll has run.
        a.findViewById<TextView>(R.id.vehicleSpeed).text = ""
        looper.idleFor(Duration.ofSeconds(10))
        waitUntil { text(a, R.id.vehicleSpeed) == "-- Km/h" }
        // When a fix has the same device time, the marker object is kept, not replaced.
        assertSame(kept, buses(m).single())
    }

    @Test
    fun mapTypeTrafficRecentreAndLeaveManagement() {
        val a = trackScreen()
        val m = map(a)
        waitUntil { buses(m).size == 1 }
        val bus = buses(m).single().position
        // Moves the camera far away so that the recentre below has an effect to show.
        m.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(0.0, 0.0), 5f))
        click(a, R.id.btnBusLocation)
        // btnBusLocation puts the camera back on the bus at zoom 15.
        assertEquals(bus to 15f, m.cameraPosition.target to m.cameraPosition.zoom)
        val traffic = a.findViewById<ImageView>(R.id.btnTraffic)
        // Each click toggles traffic: red tint when it is on, blue when it is off.
        for ((on, tint) in listOf(true to R.color.red, false to R.color.blue)) {
            traffic.performClick()
            assertEquals(on to color(tint), m.isTrafficEnabled to traffic.imageTintList!!.defaultColor)
        }
        click(a, R.id.btnMapType)
        looper.idle()
        // The map-type button opens a popup list with three entries. Picking position 1 switches
        // the map to satellite.
        val menu = shadowOf(a.application).latestPopupWindow.contentView as AdapterView<*>
        assertEquals(3, menu.adapter.count)
        menu.performItemClick(null, 1, 1)
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, m.mapType)
        assertEquals("Leave Management", text(a, R.id.txtlLeaveManagement))
        click(a, R.id.txtlLeaveManagement)
        assertEquals(FragmentsGroups::class.java.name, started(a))
    }

    @Test
    fun leavingTheScreenStopsThePolling() {
        val c = tracking()
        val m = map(c.get())
        waitUntil { buses(m).size == 1 }
        // Runs the whole shutdown, through destroy, after the first fix has been shown.
        c.pause().stop().destroy()
        looper.idleFor(Duration.ofSeconds(20))
        // After 20 s, two poll periods, the looper has nothing left scheduled, so no poll was
        // queued again.
        assertEquals(Duration.ZERO, looper.nextScheduledTaskTime)
    }
}
