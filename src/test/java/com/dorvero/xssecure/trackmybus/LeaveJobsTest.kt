/*
 * Drives the parent-side child and leave screens under Robolectric against the stub server:
 * listing and adding children, choosing a provider and category, requesting full- and half-day
 * leave, and listing and cancelling leaves. login writes the session keys the screens read.
 * parentApi replaces GlobalApp.apiParent with a Retrofit client whose callbacks run on a chosen
 * executor, so a test can point it at a closed port or hold answers back. StubServer.fail makes
 * one endpoint answer with an HTTP error until StubServer.heal. Most checks wait through await,
 * which advances the main looper on each poll so posted callbacks and spinner selections run, and
 * leaves reads the server's leave list directly to check what a screen sent.
 */
package com.dorvero.xssecure.trackmybus

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.os.Handler
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import com.dorvero.xssecure.trackmybus.api.ParentApi
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.ActivityFilterResult
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.AddChildDialogActvt
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.E_Date
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.E_showAttendance
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.FragmentsGroups
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.E_getAttendanceList
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.PojoViewChild
import com.dorvero.xssecure.trackmybus.ui_personal_bus.leave_managment.pojo.Pojo_FilteredList
import com.squareup.timessquare.CalendarCellView
import com.squareup.timessquare.CalendarPickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubserver.StubServer
import java.time.Duration
import java.time.LocalDate
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class LeaveJobsTest {
    /**
     * Fetched on each use; idling it runs whatever was posted to the main thread up to the
     * advanced clock.
     */
    private val looper get() = shadowOf(getMainLooper())
    /**
     * Only the latest toast counts, so a check for a message passes as soon as that message is the
     * last one shown.
     */
    private val toast get() = ShadowToast.getTextOfLatestToast()
    /**
     * The newest AlertDialog: once a button opens a second dialog this points at the new one,
     * which the half-day checks rely on.
     */
    private val dialog: AlertDialog get() = ShadowAlertDialog.getLatestAlertDialog()

    @Before
    fun setUp() = startServer()

    /**
     * The default number is the one leaves queries, so leave requests sent by the screens show up
     * in its reads. Other numbers select other server answers, such as no children or a 409
     * refusal.
     */
    private fun login(phone: String = "9876543210") {
        GlobalApp.session.save("is_otp", true)
        GlobalApp.session.save("login_phone_number", phone)
        GlobalApp.session.save("password_key", "gv7781")
    }

    /** The parents' server as unreachable (nothing listens on port 1). */
    private fun offline() = parentApi("http://127.0.0.1:1/parent/") { Handler(getMainLooper()).post(it) }

    /**
     * The executor decides where Retrofit delivers the callbacks of enqueued calls. The new client
     * replaces the shared GlobalApp.apiParent for every screen built afterwards.
     */
    private fun parentApi(url: String, answers: Executor) {
        GlobalApp.apiParent = Retrofit.Builder().baseUrl(url).callbackExecutor(answers)
            .addConverterFactory(GsonConverterFactory.create()).build().create(ParentApi::class.java)
    }

    /** Like waitUntil, with the clock moving so that layout passes (spinner selections) run. */
    private fun await(condition: () -> Boolean) = waitUntil { looper.idleFor(Duration.ofMillis(20)); condition() }

    /**
     * Synchronous call with the default phone number. A missing body throws on the !!, and null
     * data gives an empty list.
     */
    private fun leaves(uniqueID: String): List<E_getAttendanceList> =
        GlobalApp.apiParent.getAttendance("9876543210", uniqueID).execute().body()!!.data.orEmpty()

    private fun <T : View> View.find(id: Int) = findViewById<T>(id)
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    private fun vis(a: Activity, id: Int) = a.findViewById<View>(id).visibility
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Searches depth-first, checking the view itself first; a matching view is returned without
     * searching inside it.
     */
    private fun <T : View> all(v: View, c: Class<T>): List<T> = when {
        c.isInstance(v) -> listOf(c.cast(v)!!)
        v is ViewGroup -> (0 until v.childCount).flatMap { all(v.getChildAt(it), c) }
        else -> emptyList()
    }

    /** Taps a day cell of the calendar as the user would. */
    private fun tap(calendar: CalendarPickerView, day: LocalDate) {
        val now = LocalDate.now()
        // Counts the months from today's month to the day's month, used as the calendar adapter
        // position. With today in November and the day in June of the next year, this is 1 × 12 +
        // 6 − 11 = 7.
        val month = (day.year - now.year) * 12 + day.monthValue - now.monthValue
        // The month view is built fresh from the adapter. Cells of neighbouring months carry the
        // same day numbers, so only cells of the shown month are matched.
        all(calendar.adapter.getView(month, null, calendar), CalendarCellView::class.java)
            .first { it.isCurrentMonth && it.dayOfMonthTextView.text == "${day.dayOfMonth}" }.performClick()
    }

    /**
     * E_Date reads the elementID extra; E1 is the id the children panel sends for the first child.
     */
    private fun leaveScreen(elementID: String = "E1") =
        buildActivity(E_Date::class.java, Intent().putExtra("elementID", elementID)).setup().get()

    /**
     * Builds the row from the adapter without a recycled view, so rows can be read without any
     * layout pass.
     */
    private fun listText(list: ListView, i: Int, id: Int) = list.adapter.getView(i, null, list).find<TextView>(id).text.toString()

    @Test
    fun childrenPanelLeaveAttendanceAndAddChild() {
        login()
        val a = buildActivity(FragmentsGroups::class.java).setup().get()
        val list = a.findViewById<ListView>(R.id.myrecycleView)
        // The list is both visible and filled only once the server's answer has come.
        await { list.visibility == View.VISIBLE && list.adapter != null }
        assertEquals("Aarav Sharma", listText(list, 0, R.id.sub_providerCategory))
        assertEquals("Class 3 - A", listText(list, 0, R.id.sub_ProviderName))
        // Finds the row by name, not by position, so it still works after the list reloads. It
        // opens the slide panel, presses one of the panel's buttons and returns the intent of the
        // screen that starts.
        fun open(name: String, button: Int): Intent {
            list.performItemClick(null, (0 until list.adapter.count).first { listText(list, it, R.id.sub_providerCategory) == name }, 0)
            assertEquals(View.VISIBLE, vis(a, R.id.slideView))
            assertEquals(name, text(a, R.id.name))
            a.findViewById<View>(button).performClick()
            return shadowOf(a).nextStartedActivity
        }
        assertEquals("E1", open("Aarav Sharma", R.id.tvLeave).getStringExtra("elementID"))
        val attendance = open("Aarav Sharma", R.id.tvAttendance)
        assertEquals(E_showAttendance::class.java.name, attendance.component!!.className)
        assertEquals("GVS-1001", attendance.getStringExtra("uniqeID"))

        // The add-child button starts AddChildDialogActvt for a result.
        click(a, R.id.request_Coupon_action)
        val add = shadowOf(a).nextStartedActivityForResult
        assertEquals(AddChildDialogActvt::class.java.name, add.intent.component!!.className)
        // what AddChildDialogActvt returns: category C2, unique id GVS-1002
        shadowOf(a).receiveResult(add.intent, 110, Intent().putExtra("CHILDDATALIST", arrayListOf(PojoViewChild("C2", "GVS-1002"))))
        // The returned child is looked up and shown in a dialog before it is linked.
        await { dialog.findViewById<TextView>(R.id.tname)?.text == "Diya Sharma" }
        assertEquals("Class 5 - B", dialog.findViewById<TextView>(R.id.clas).text)
        assertEquals("03 September 2014", dialog.findViewById<TextView>(R.id.dob).text)
        // Confirming links the child, after which the list reloads with two rows.
        dialog.findViewById<View>(R.id.eSubscribe).performClick()
        await { list.adapter.count == 2 }
        assertEquals("Diya Sharma associated successfully", toast)
        // the id lists follow the reloaded rows
        assertEquals("E2", open("Diya Sharma", R.id.tvLeave).getStringExtra("elementID"))
        assertEquals("GVS-1002", open("Diya Sharma", R.id.tvAttendance).getStringExtra("uniqeID"))
    }

    @Test
    fun noChildOrNoConnectionShowsThePanelAndOtherResultsAreIgnored() {
        // This number has no children on the stub server.
        login("9000000001")
        val a = buildActivity(FragmentsGroups::class.java).setup().get()
        await { vis(a, R.id.request_Coupon_error) == View.VISIBLE }
        assertEquals(View.GONE, vis(a, R.id.myrecycleView))
        assertEquals("No Child Subscribed", text(a, R.id.errorText))
        // a cancelled add-child screen comes back without data: nothing happens
        click(a, R.id.request_Coupon_action)
        // The result comes back with code 0 and no intent. The check is that the screen takes it
        // without error.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, 0, null)

        // HTTP errors are failures: the panel and the toast say so, the progress dialog goes
        StubServer.fail("parent/getelementlist", 500)
        StubServer.fail("parent/findelement", 500)
        val c = buildActivity(FragmentsGroups::class.java).setup().get()
        await { text(c, R.id.errorText) == "Connection error" }
        // The progress dialog shown during loading is also dismissed on failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        click(c, R.id.request_Coupon_action)
        // A valid child result arrives while both endpoints fail, and the screen answers with a
        // toast alone.
        shadowOf(c).receiveResult(shadowOf(c).nextStartedActivityForResult.intent, 110, Intent().putExtra("CHILDDATALIST", arrayListOf(PojoViewChild("C2", "GVS-1002"))))
        await { toast == "Internet Connection Error" }

        // back on the screen before the list came: no progress dialog stays once both lists come
        val held = mutableListOf<Runnable>()
        // Callbacks are stored instead of run, so both answers arrive only after the pause and
        // resume have happened.
        parentApi(a.getString(R.string.base_url_parent)) { synchronized(held) { held += it } }
        buildActivity(FragmentsGroups::class.java).setup().pause().resume()
        // Two held callbacks, one per list, are then run together on the test thread.
        waitUntil { synchronized(held) { held.size == 2 } }
        held.forEach { it.run() }
        // No dialog from any of the screens may still be showing.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })

        // A refused connection gives the same panel text as an HTTP error.
        offline()
        val b = buildActivity(FragmentsGroups::class.java).setup().get()
        await { text(b, R.id.errorText) == "Connection error" }
        assertEquals(View.VISIBLE, vis(b, R.id.request_Coupon_error))
    }

    @Test
    fun addChildPicksProviderCategoryAndReturnsTheChild() {
        login()
        val a = buildActivity(AddChildDialogActvt::class.java).setup().get()
        val providers = a.findViewById<Spinner>(R.id.spn_provider)
        val categories = a.findViewById<Spinner>(R.id.spn_category)
        // The three providers and the first provider's categories must arrive before the test goes
        // on.
        await { providers.adapter?.count == 3 && categories.adapter?.getItem(0) == "Class 3 - A" }

        click(a, R.id.layout_selectgroupChild)
        val search = shadowOf(a).nextStartedActivityForResult
        // The filter screen is started by hand with the intent the add-child screen sent, so its
        // result can be fed back.
        val f = buildActivity(ActivityFilterResult::class.java, search.intent).setup().get()
        val rv = f.findViewById<RecyclerView>(R.id.filter_rv)
        val query = f.findViewById<EditText>(R.id.etsearch)
        // The mixed-case text still ends up matching "Delhi Public School Sector 12", so the
        // filter ignores case.
        query.setText("dElh")
        Thread.sleep(300) // the filter thread is done: the rows change only when the main thread runs
        // Still empty: the filter's result is posted to the main looper, which has not run yet.
        assertEquals(0, rv.adapter!!.itemCount)
        // Idling the looper delivers the match, and the row must also be laid out before it can be
        // read.
        await { rv.adapter!!.itemCount == 1 && rv.findViewHolderForAdapterPosition(0) != null }
        query.setText("Gre") // filters from 4 letters only: the matches stay
        Thread.sleep(100)
        // Gives any posted filter result the chance to land before the row is read again.
        looper.idleFor(Duration.ofMillis(100))
        assertEquals("Delhi Public School Sector 12", rv.findViewHolderForAdapterPosition(0)!!.itemView.find<TextView>(R.id.et_txt).text)
        assertEquals(1, rv.adapter!!.itemCount)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.find<View>(R.id.et_txt).performClick()
        // The filter screen sets its result code equal to the request code it was started with.
        assertEquals(search.requestCode, shadowOf(f).resultCode)
        // LIST holds the picked rows as a serializable list: one row, with provider id A2.
        val picked = shadowOf(f).resultIntent.getSerializableExtra("LIST") as List<*>
        assertEquals("A2", (picked.single() as Pojo_FilteredList).id)

        // Feeding the result back names the group and reloads the categories for that provider.
        shadowOf(a).receiveResult(search.intent, shadowOf(f).resultCode, shadowOf(f).resultIntent)
        assertEquals("Delhi Public School Sector 12", text(a, R.id.tvGroupNameChild))
        await { categories.adapter?.count == 2 && categories.adapter.getItem(1) == "Class 8 - A" }
        categories.setSelection(1)
        a.findViewById<EditText>(R.id.pintext).setText("DPS-2002")
        // Lets the spinner's selection callback record category 1 before submitting.
        looper.idleFor(Duration.ofMillis(100))
        click(a, R.id.btn_sub)
        assertTrue(a.isFinishing)
        // 110 marks success, the code the children panel waits for.
        assertEquals(110, shadowOf(a).resultCode)
        val child = (shadowOf(a).resultIntent.getSerializableExtra("CHILDDATALIST") as List<*>).single() as PojoViewChild
        // uniqueid carries the chosen category's id C4, and pin carries the typed id.
        assertEquals("C4" to "DPS-2002", child.uniqueid to child.pin)
    }

    @Test
    fun missingCategoryOrUniqueIdKeepsTheScreenOpen() {
        login()
        val a = buildActivity(AddChildDialogActvt::class.java).setup().get()
        await { a.findViewById<Spinner>(R.id.spn_category).adapter?.count == 2 }
        // Lets the first category's selection run, so that only the missing id is left to refuse.
        looper.idleFor(Duration.ofMillis(100))
        click(a, R.id.btn_sub)
        // Messages are compared exactly, leading space included.
        assertEquals(" Enter valid unique id", toast)
        assertFalse(a.isFinishing)
        val providers = a.findViewById<Spinner>(R.id.spn_provider)
        val categories = a.findViewById<Spinner>(R.id.spn_category)
        StubServer.fail("parent/getcategories", 500) // no category list: the earlier one goes
        providers.setSelection(1)
        // Changing the provider while the category call fails leaves the category spinner with no
        // adapter.
        await { categories.adapter == null }
        StubServer.heal()
        providers.setSelection(0)
        await { categories.adapter?.count == 2 }
        looper.idleFor(Duration.ofMillis(100))
        providers.setSelection(2) // no category: the first provider's category no longer counts
        await { toast == "No category associated with provider " }
        a.findViewById<EditText>(R.id.pintext).setText("GVS-1001")
        click(a, R.id.btn_sub)
        // The first provider's category is no longer kept once a provider without categories is
        // chosen.
        assertEquals(" Category id in not available", toast)
        assertFalse(a.isFinishing)

        // When providers fail at start, the progress dialog still closes.
        StubServer.fail("parent/getproviders", 500)
        buildActivity(AddChildDialogActvt::class.java).setup()
        await { !ShadowDialog.getLatestDialog().isShowing }

        // With the server unreachable there is no provider list, so neither submitting nor the
        // search screen can go ahead.
        offline()
        val b = buildActivity(AddChildDialogActvt::class.java).setup().get()
        b.findViewById<EditText>(R.id.pintext).setText("GVS-1001")
        click(b, R.id.btn_sub)
        assertEquals(" Category id in not available", toast)
        click(b, R.id.layout_selectgroupChild)
        assertEquals("Connection error. Unable to get providers.", toast)
        // Without providers the search screen is not started.
        assertNull(shadowOf(b).nextStartedActivity)
        assertFalse(b.isFinishing)
    }

    @Test
    fun fullDayPicksSentOneRequestPerDay() {
        login()
        val a = leaveScreen()
        val full = a.findViewById<Button>(R.id.multiple)
        val reasons = a.findViewById<Spinner>(R.id.reasonSpinner)
        // Waits for the leave types to label the mode buttons and for four reasons to load.
        await { full.text == "Full Day" && reasons.adapter?.count == 4 }
        assertEquals("Half Day", text(a, R.id.half))
        assertEquals("Sick", reasons.adapter.getItem(0))
        full.performClick()
        val calendar = a.findViewById<CalendarPickerView>(R.id.calendar_view)
        // Days 200 to 202 from today; this class also uses days 203 and 210, so the date-filtered
        // leave lists never overlap.
        val days = (200L..202L).map { LocalDate.now().plusDays(it) }
        days.forEach { tap(calendar, it) }
        tap(calendar, days[1]) // unselected again: its entry is dropped
        click(a, R.id.btnSubmit)
        // One request is sent per selected day. Each success shows a dialog with "Leave request
        // sent", and two such dialogs are awaited.
        await { ShadowDialog.getShownDialogs().count { d -> all(d.window!!.decorView, TextView::class.java).any { it.text == "Leave request sent" } } == 2 }
        val sent = listOf(days[0], days[2]).map { it.toString() }
        // Of the three tapped days, the server holds only the first and third, in server order.
        val got = leaves("GVS-1001").filter { it.leaveDate in days.map(LocalDate::toString) }
        assertEquals(sent, got.map { it.leaveDate })
        // Each request carries the full-day type and the first reason, Sick.
        assertEquals(listOf("Full Day" to "Sick", "Full Day" to "Sick"), got.map { it.leaveTypeName to it.description })
        // With the leave endpoint failing, the request for one more day ends in a toast.
        StubServer.fail("parent/seteleavemngmnt", 500)
        tap(calendar, LocalDate.now().plusDays(203))
        click(a, R.id.btnSubmit)
        await { toast == "Unable to send request for leave" }
    }

    @Test
    fun halfDayTimesRefusedUntilStartIsBeforeEnd() {
        login()
        val a = leaveScreen()
        await { text(a, R.id.half) == "Half Day" }
        // Submitting with no day picked is refused.
        click(a, R.id.btnSubmit)
        assertEquals("You didn't choose any date", toast)
        click(a, R.id.half)
        val day = LocalDate.now().plusDays(210)
        tap(a.findViewById(R.id.calendar_view), day)
        /** Sets the half-day dialog's times through the time pickers, presses OK; true when a new one asks again. */
        fun times(start: Pair<Int, Int>, end: Pair<Int, Int>?): Boolean {
            val d = dialog
            // The start and stop fields each open a time picker dialog, which becomes the latest
            // dialog. A null time leaves that field untouched.
            listOf(R.id.starttime to start, R.id.stoptme to end).forEach { (id, t) ->
                if (t != null) {
                    d.findViewById<View>(id).performClick()
                    dialog.findViewById<TimePicker>(R.id.timePicker).apply { hour = t.first; minute = t.second }
                    dialog.getButton(BUTTON_POSITIVE).performClick()
                    looper.idle()
                }
            }
            // Presses OK on the half-day dialog itself, captured before the pickers opened.
            d.getButton(BUTTON_POSITIVE).performClick()
            looper.idle()
            // Refused times reopen the half-day dialog as a new instance that again holds the
            // start field.
            return dialog !== d && dialog.findViewById<View>(R.id.starttime) != null
        }
        assertTrue(times(9 to 0, null)) // midnight end
        assertEquals("Select time first.", toast)
        assertTrue(times(13 to 30, 13 to 30)) // start not before end
        // The start time stays in tvFrom as HH:mm:ss even though the pair was refused.
        assertEquals("13:30:00", text(a, R.id.tvFrom))
        // Accepted: no new dialog opens, and both times are shown.
        assertFalse(times(9 to 5, 12 to 30))
        assertEquals("09:05:00" to "12:30:00", text(a, R.id.tvFrom) to text(a, R.id.tvTo))
        click(a, R.id.btnSubmit)
        // The half-day request appears on the server for that day.
        await { leaves("GVS-1001").any { it.leaveDate == day.toString() } }
        assertEquals(listOf("Half Day"), leaves("GVS-1001").filter { it.leaveDate == day.toString() }.map { it.leaveTypeName })
    }

    @Test
    fun refusedOrUnreachableServerHidesCalendarAndSubmit() {
        login("9999999999") // not registered: 409
        val a = leaveScreen()
        // When the server refuses the number, the calendar and the submit button are hidden.
        await { vis(a, R.id.calendarlayout) == View.GONE }
        assertEquals(View.GONE, vis(a, R.id.btnSubmit))
        // Back to the registered number for the remaining screens.
        login()
        // HTTP errors are failures too; the mode buttons then have no type to set
        StubServer.fail("parent/geteleavetype", 500)
        val c = leaveScreen()
        await { vis(c, R.id.btnSubmit) == View.GONE }
        // The mode buttons are pressed with no leave types loaded; the check is only that they do
        // not throw.
        click(c, R.id.half)
        click(c, R.id.multiple)
        StubServer.heal()
        // With leave types healed and the message endpoint failing, a toast appears and the
        // calendar stays hidden.
        StubServer.fail("parent/geteleavemsg", 500)
        val d = leaveScreen()
        await { toast == "Connection Error." }
        assertEquals(View.GONE, vis(d, R.id.calendarlayout))
        // With the server unreachable, the calendar and submit are hidden as well.
        offline()
        val b = leaveScreen()
        await { vis(b, R.id.btnSubmit) == View.GONE }
        assertEquals(View.GONE, vis(b, R.id.calendarlayout))
    }

    @Test
    fun childLeavesListedAndOneCancelled() {
        login()
        val a = buildActivity(E_showAttendance::class.java, Intent().putExtra("uniqeID", "GVS-1001")).setup().get()
        val list = a.findViewById<ListView>(R.id.attendanceList)
        // The adapter is set once the leave list has come.
        await { list.adapter != null }
        val before = leaves("GVS-1001")
        assertEquals(before.size, list.adapter.count)
        assertEquals(before[0].leaveDate, listText(list, 0, R.id.leaveDate))
        assertEquals(before[0].leaveTypeName, listText(list, 0, R.id.leaveType))
        // The cancel button works on a row built straight from the adapter, so its click handler
        // is attached when the row is made.
        list.adapter.getView(0, null, list).find<View>(R.id.leaveCancel).performClick()
        await { list.adapter.count == before.size - 1 }
        assertEquals("Leave cancelled", toast)
        // The first leave is the one removed on the server, and the rest keep their order.
        assertEquals(before.drop(1).map { it.leaveID }, leaves("GVS-1001").map { it.leaveID })
    }
}
