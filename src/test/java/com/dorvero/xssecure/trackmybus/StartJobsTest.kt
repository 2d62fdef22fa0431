/*
 * Covers the start of the app under Robolectric with StubServer running. This includes the splash
 * routing and its 3 s delay, the language and state pickers, the intro pages, and the tab home
 * with its back-press rules. splashRoute builds SplashActivity, steps the looper across the 3 s
 * boundary and returns the intent it fires. launch then builds the next screen from that intent,
 * so the screen sees the extras it gets in real use. Session keys saved before each splashRoute
 * decide where it goes. rows waits for the adapter count the server data should give, then lets
 * layout catch up.
 */
package com.dorvero.xssecure.trackmybus

import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dorvero.xssecure.trackmybus.language.ChangeLaguageActivity
import com.dorvero.xssecure.trackmybus.model.DState
import com.dorvero.xssecure.trackmybus.ui.app_startup.AppStartUpActivity
import com.dorvero.xssecure.trackmybus.ui.tab_search.TabSearchHome
import com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.bus_search.BusSearchFragment
import com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.eta.EtaStationFragment
import com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.home_.SourceDestSearchFragment
import com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.route_search.RouteSearchFragment
import com.dorvero.xssecure.trackmybus.ui.tab_search.fragments.setting.SettingFragment
import com.dorvero.xssecure.trackmybus.ui.user.SearchUserCity
import com.dorvero.xssecure.trackmybus.utils.C
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.rd.PageIndicatorView
import io.reactivex.plugins.RxJavaPlugins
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    /**
     * A getter, so each use takes the shadow of the current main looper.
     */
    private val looper get() = shadowOf(getMainLooper())
    private val session get() = GlobalApp.session

    @Before
    fun setUp() = startServer()

    /** Starts SplashActivity as the launcher does and returns the screen it opens after its 3 s. */
    private fun splashRoute(): Intent {
        val splash = buildActivity(SplashActivity::class.java).setup().get()
        // At 2900 ms nothing has been started yet. The next 100 ms crosses 3 s, when the next
        // screen opens and the splash finishes.
        looper.idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(splash).nextStartedActivity)
        looper.idleFor(Duration.ofMillis(100))
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity
    }

    /**
     * Builds the activity from the given intent, so it sees the same extras the splash put in.
     */
    private fun <T : Activity> launch(cls: Class<T>, intent: Intent) = buildActivity(cls, intent).setup().get()

    private fun rows(rv: RecyclerView, count: Int): RecyclerView {
        waitUntil { rv.adapter?.itemCount == count }
        // The extra 50 ms lets the new rows lay out, so findViewHolderForAdapterPosition can find
        // them.
        looper.idleFor(Duration.ofMillis(50))
        return rv
    }

    /**
     * The !! fails if the row has no laid-out view holder.
     */
    private fun row(rv: RecyclerView, i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView

    @Test
    fun splashRoutesInOrderLanguageStateStartUp() {
        session.save("start_up", true)
        // Without IS_LANGUAGE the splash goes to language selection first, with "_code" set to
        // true in "_bundle".
        val toLanguage = splashRoute()
        assertEquals(ChangeLaguageActivity::class.java.name, toLanguage.component!!.className)
        assertTrue(toLanguage.getBundleExtra("_bundle")!!.getBoolean("_code"))
        session.save(C.IS_LANGUAGE, true)
        // Once a language is chosen but no state is saved, the state picker comes next, also with
        // "_code" true.
        val toState = splashRoute()
        assertEquals(SearchUserCity::class.java.name, toState.component!!.className)
        assertTrue(toState.getBundleExtra("_bundle")!!.getBoolean("_code"))
        session.saveState(DState("DL", "Delhi", ""))
        session.save(C.VERSION, "1.0")
        // With both saved and start_up true, the splash goes to TabSearchHome. With start_up false
        // it shows the intro pages instead.
        assertEquals(TabSearchHome::class.java.name, splashRoute().component!!.className)
        session.save("start_up", false)
        assertEquals(AppStartUpActivity::class.java.name, splashRoute().component!!.className)
        // back during the 3 s: the splash is gone and opens nothing afterwards
        val left = buildActivity(SplashActivity::class.java).setup()
        // Going back and destroying the activity before 3 s cancels the delayed launch, so nothing
        // opens afterwards.
        left.get().onBackPressed()
        left.pause().stop().destroy()
        looper.idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(left.get()).nextStartedActivity)
    }

    @Test
    fun languageTextsRefreshOnlyWhenVersionDiffers() {
        session.save(C.IS_LANGUAGE, true)
        session.saveState(DState("DL", "Delhi", ""))
        session.save("start_up", true)
        // Language 2 is saved with version "1.0". While the server's texts carry the same version,
        // no texts are fetched.
        session.save(C.LANGID, "2")
        session.save(C.VERSION, "1.0")
        splashRoute()
        Thread.sleep(300)
        looper.idle()
        // Nothing was fetched, so language returns the key itself.
        assertEquals("Change language", language("Change language"))
        // A different saved version makes the next splash fetch the texts.
        session.save(C.VERSION, "0.9")
        // a failed refresh is no crash (no undelivered Rx error) and stays due
        val errors = mutableListOf<Throwable>()
        // Collects errors that RxJava would otherwise report as undelivered, so the test can check
        // that none occurred.
        RxJavaPlugins.setErrorHandler { errors += it }
        StubServer.fail("bus/Language/getLanguagesContent", 500)
        try {
            splashRoute()
            // The sleep lets the background request finish before the main looper is idled.
            Thread.sleep(1000)
            looper.idle()
            assertEquals(listOf<Throwable>(), errors)
            // The failed fetch keeps the old version, so the next start tries again.
            assertEquals("0.9", session.getS(C.VERSION))
        } finally {
            // Restores RxJava's default error handler and heals the server, even when an assertion
            // above has failed.
            RxJavaPlugins.reset()
            StubServer.heal()
        }
        assertEquals(TabSearchHome::class.java.name, splashRoute().component!!.className)
        // After the successful fetch the version becomes "1.0", and the stored Hindi text is
        // returned for the key.
        waitUntil { session.getS(C.VERSION) == "1.0" }
        assertEquals("भाषा बदलें", language("Change language"))
    }

    @Test
    fun firstRunPickStoresLanguageAndContinuesToSplash() {
        val screen = launch(ChangeLaguageActivity::class.java, splashRoute())
        // In first-run mode the back button is hidden and the label reads "Select language".
        assertEquals(View.GONE, screen.findViewById<View>(R.id.btnBack).visibility)
        assertEquals("Select language", screen.findViewById<TextView>(R.id.txtLabel).text.toString())
        // In first-run mode, back does not close the screen.
        screen.onBackPressed()
        assertFalse(screen.isFinishing)
        val rv = rows(screen.findViewById(R.id.mRecycleview), 2)
        assertEquals("English", row(rv, 0).findViewById<TextView>(R.id.txtName).text.toString())
        // Row 1 is Hindi. Picking it stores the language id, name and version, sets IS_LANGUAGE,
        // restarts the splash and finishes.
        row(rv, 1).performClick()
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(SplashActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
        assertEquals("2", session.getS(C.LANGID))
        assertEquals("Hindi", session.getS(C.LANG_SELECT))
        assertEquals("1.0", session.getS(C.VERSION))
        assertTrue(session.getB(C.IS_LANGUAGE))
        assertEquals("भाषा बदलें", language("Change language"))
        // The screen's own label switches to the new language before it closes, and a toast
        // confirms the change.
        assertEquals("भाषा बदलें", screen.findViewById<TextView>(R.id.txtLabel).text.toString())
        assertEquals("भाषा सफलतापूर्वक बदली गई", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fromSettingsClosesBackRuleAndServerDownShowsError() {
        // language(key) falls back to the key itself while nothing is stored
        assertEquals("Select language", language("Select language"))
        // Built without "_code", so the screen behaves as opened from settings.
        val settings = buildActivity(ChangeLaguageActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.btnBack).visibility)
        assertEquals("Change language", settings.findViewById<TextView>(R.id.txtLabel).text.toString())
        // Picking row 0 stores language id "1" and closes the screen without starting another one.
        row(rows(settings.findViewById(R.id.mRecycleview), 2), 0).performClick()
        waitUntil { settings.isFinishing }
        assertNull(shadowOf(settings).nextStartedActivity)
        assertEquals("1", session.getS(C.LANGID))
        val back = buildActivity(ChangeLaguageActivity::class.java).setup().get()
        // Opened from settings, back closes the screen.
        back.onBackPressed()
        assertTrue(back.isFinishing)

        // With the server stopped, the list request fails and the error view shows the connection
        // message.
        StubServer.stop()
        try {
            val down = buildActivity(ChangeLaguageActivity::class.java).setup().get()
            val error = down.findViewById<View>(R.id.errorView)
            waitUntil { error.visibility == View.VISIBLE }
            assertEquals("Internet connection error", down.findViewById<TextView>(R.id.errorMessage).text.toString())
        } finally {
            // Starts the server again, even if the check above failed.
            startServer()
        }
    }

    @Test
    fun topStatesSearchAndPickSavesState() {
        session.save(C.IS_LANGUAGE, true)
        val screen = launch(SearchUserCity::class.java, splashRoute())
        val rv = rows(screen.findViewById(R.id.mRecycleview), 5)
        // The 5 top states are shown in a grid of 3 columns, once their icons have loaded.
        assertEquals(3, (rv.layoutManager as GridLayoutManager).spanCount)
        assertEquals("Delhi", row(rv, 0).findViewById<TextView>(R.id.txtStateName).text.toString())
        waitUntil { row(rv, 0).findViewById<ImageView>(R.id.imgStateIcon).drawable != null }
        // In first-run mode, back does not close the state picker.
        screen.onBackPressed()
        assertFalse(screen.isFinishing)

        val search = screen.findViewById<EditText>(R.id.edtSearchAddress)
        search.setText("pradesh")
        // Searching switches to a plain list of the 2 matches. Clearing the search brings back the
        // grid of 5.
        rows(rv, 2)
        assertFalse(rv.layoutManager is GridLayoutManager)
        assertEquals("Himachal Pradesh", row(rv, 1).findViewById<TextView>(R.id.txtTitle).text.toString())
        search.setText("")
        rows(rv, 5)
        assertTrue(rv.layoutManager is GridLayoutManager)
        // Only one item decoration is present after the grid comes back, not one more each time.
        assertEquals(1, rv.itemDecorationCount)
        // Row 2 of the top states saves stateID "PB", then restarts the splash and finishes.
        row(rv, 2).performClick()
        assertEquals("PB", session.state!!.stateID)
        assertEquals(SplashActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun noMatchClearsListAndFromSettingsPickCloses() {
        val screen = buildActivity(SearchUserCity::class.java).setup().get()
        val rv = rows(screen.findViewById(R.id.mRecycleview), 5)
        screen.findViewById<EditText>(R.id.edtSearchAddress).setText("zzz")
        // When nothing matches, the adapter is removed rather than left empty.
        waitUntil { rv.adapter == null }
        screen.findViewById<EditText>(R.id.edtSearchAddress).setText("delhi")
        // Opened without "_code", picking a state saves it and closes the screen without opening
        // anything.
        row(rows(rv, 1), 0).performClick()
        assertEquals("DL", session.state!!.stateID)
        assertTrue(screen.isFinishing)
        assertNull(shadowOf(screen).nextStartedActivity)
        val again = buildActivity(SearchUserCity::class.java).setup().get()
        // Opened from settings, back closes the state picker.
        again.onBackPressed()
        assertTrue(again.isFinishing)
    }

    @Test
    fun introPagesIndicatorAndStartButton() {
        session.save(C.IS_LANGUAGE, true)
        session.saveState(DState("DL", "Delhi", ""))
        val screen = launch(AppStartUpActivity::class.java, splashRoute())
        val pager = screen.findViewById<ViewPager>(R.id.viewPager)
        val indicator = screen.findViewById<PageIndicatorView>(R.id.indicator)
        val button = screen.findViewById<FloatingActionButton>(R.id.btnCode)
        // The pager and the indicator both have 4 pages, and the start button is hidden on the
        // first page.
        assertEquals(4, pager.adapter!!.count)
        assertEquals(4, indicator.count)
        assertEquals(View.GONE, button.visibility)
        // Visiting page 3, then 2, then 3 again checks that the button shows only on the last page
        // and hides again after leaving it.
        for (page in listOf(1, 3, 2, 3)) {
            pager.currentItem = page
            looper.idleFor(Duration.ofSeconds(1))
            assertEquals(page, indicator.selection)
            assertEquals(page == 3, button.visibility == View.VISIBLE)
        }
        // The start button saves start_up as true, opens TabSearchHome and finishes.
        button.performClick()
        assertTrue(session.getB("start_up"))
        assertEquals(TabSearchHome::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun tabsShowTheirPagesAndBackRules() {
        session.saveState(DState("DL", "Delhi", ""))
        val screen = buildActivity(TabSearchHome::class.java).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.contentLayout)
        val tabs = screen.findViewById<View>(R.id.tabMenu)
        val pages = listOf(
            R.id.route to RouteSearchFragment::class.java, R.id.location to EtaStationFragment::class.java,
            R.id.bus to BusSearchFragment::class.java, R.id.setting to SettingFragment::class.java,
            R.id.home to SourceDestSearchFragment::class.java
        )
        // Each tab click must land on its own fragment class and leave that fragment resumed.
        for ((id, cls) in pages) {
            tabs.findViewById<View>(id).performClick()
            looper.idleFor(Duration.ofMillis(500))
            val shown = screen.list[pager.currentItem]
            assertEquals(cls, shown.javaClass)
            assertTrue(shown.isResumed)
        }
        // From any page other than the first, back returns to page 0 and does not close the
        // screen.
        tabs.findViewById<View>(R.id.location).performClick()
        screen.onBackPressed()
        assertEquals(0, pager.currentItem)
        assertFalse(screen.isFinishing)
        // The first back on page 0 does not close the screen. After 2100 ms the chance to exit has
        // passed, so the next back again does not close it.
        screen.onBackPressed()
        looper.idleFor(Duration.ofMillis(2100))
        screen.onBackPressed()
        assertFalse(screen.isFinishing)
        // A second back that comes soon enough after the one before closes the screen.
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }
}
