/*
 * Shows the splash layout for 3000 ms, then routes by stored preferences: to language choice if
 * none was picked, to city search if there is no saved state, to the home tabs once start-up is
 * done, otherwise to the start-up screen. Routing runs once after the delay and again on each
 * later resume.
 */
package com.dorvero.xssecure.trackmybus

import android.os.Bundle
import android.os.Handler
import com.dorvero.xssecure.trackmybus.api.comman_apis._updateLanguageContent
import com.dorvero.xssecure.trackmybus.language.ChangeLaguageActivity
import com.dorvero.xssecure.trackmybus.ui.app_startup.AppStartUpActivity
import com.dorvero.xssecure.trackmybus.ui.tab_search.TabSearchHome
import com.dorvero.xssecure.trackmybus.ui.user.SearchUserCity
import com.dorvero.xssecure.trackmybus.utils.C
import com.dorvero.xssecure.trackmybus.utils.getAppVersion
import com.dorvero.xssecure.trackmybus.utils.open

class SplashActivity : BaseActivity() {
    /**
     * Stays false until the delayed run, so an onResume before the delay ends does no routing.
     */
    private var splashDelayDone = false
    /** Runs the delayed doWork; its pending task is removed when the splash is destroyed. */
    private val handler = Handler()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splah)
        handler.postDelayed(
            {
                doWork()
                splashDelayDone = true
            }, 3000
        )
    }

    override fun onResume() {
        super.onResume()
        if (splashDelayDone) {
            doWork()
        }
    }

    override fun onDestroy() {
        // Removing the pending task before super stops doWork from running on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun doWork() {

        if (!session.getB(C.IS_LANGUAGE)) {
            val bundle = Bundle().also { it.putBoolean("_code", true) }
            open(ChangeLaguageActivity::class.java, true, bundle)
            return
        }

        if(session.state==null){
            val bundle = Bundle().also { it.putBoolean("_code", true) }
            open(SearchUserCity::class.java, true, bundle)
            return
        }

        if (session.getB("start_up")) {
            // A plain string comparison, so any difference, not only a newer version, triggers the
            // language-content refresh with the stored language id.
            if (getAppVersion() != session.getS(C.VERSION)) {
                _updateLanguageContent(session.getS(C.LANGID))
            }
            open(TabSearchHome::class.java, true)
            return
        }
        open(AppStartUpActivity::class.java, true)
    }
}
